package unnamed;

/**
 * Progress 已发送的购买短信条数
 * 保存在记录仓库 payRecode 中
 */
public final class Progress {

    // 已发送条数
    public static int sent = 0;

    /**
     * 构造函数，从记录仓库读取已发送条数
     */
    public Progress() {
        byte[] data = Game.readRecord("payRecode");
        if (data != null) {
            Progress.sent = MathUtils.readIntLE(data, 0);
        }
    }

    /**
     * 保存一个数值到记录仓库
     * @param value 数值
     * @param store 记录仓库名
     */
    public static void record(int value, String store) {
        Game.saveRecord(store, MathUtils.intToBytes(value));
    }
}
