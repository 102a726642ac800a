/*
 * Holds product and service details loaded from two bundled resources. /hn/w.w supplies a serial,
 * a combined file-info string, and replacements for the key and seed defaults. /hn/u.u holds a
 * sequence of service records, and readRecord keeps one of them. The constructor reads /hn/w.w,
 * and if that yields nothing it sets both serial and fileInfo to "NOFILE".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 保存产品信息的类。
 */
public final class ProductInfo {

    /**
     * 校验计算，当前总是返回 0。
     * @param value 一个长整型数。
     * @param text 一个字符串。
     * @return 一个字节型数据。
     */
    private byte mix(long value, String text) {
        return 0;
    }

    private String secretKey = "X47"; // 默认值，可由 /hn/w.w 覆盖
    private long seed = 10667766L;  // 默认值，可由 /hn/w.w 覆盖
    private String serial = null;  // 序列号
    private String fileInfo = null;  // 文件信息

    public int serviceType = 1;  // 服务类型
    public String serviceName = null;  // 服务名称
    public String contactInfo = null;  // 联系方式
    public String priceText = null;  // 价格信息
    public String helpText = null;  // 帮助信息

    public static final String[] errorReasons = {"原因可能如下:",
            "并非中国移动用户",
            "电话卡已经过期",
            "余额不足",
            "信号不足",
            "其它"};  // 错误原因

    private static String gameWord = "游戏";  // 游戏名

    static {
        new StringBuffer()
                .append("如果按支付后,直接转到用户取消页面,请按下面步骤设置:^完全退出游戏,然后游戏->")
                .append(gameWord)
                .append("->右软键更多->权限->信息功能->选择'每次询问',")
                .append("再重新打开'").append(gameWord)
                .append("'就可以付费,并进行游戏.")
                .append("^本游戏收费暂时不支持索爱K700C,K300C,诺基亚的QD和7650")
                .toString();
    }

    /**
     * 构造函数。
     */
    public ProductInfo() {
        String s;
        // A null result covers both a missing resource and a failure before the file-info string
        // is built. In either case the "NOFILE" markers below overwrite any serial already read.
        if ((s = readFileInfo()) != null) {
            fileInfo = s;
            return;
        }
        serial = "NOFILE";
        fileInfo = "NOFILE";
    }

    // 读取 /hn/w.w，返回拼接后的文件信息；资源不存在时返回 null
    private String readFileInfo() {
        String s = null;
        InputStream resourceAsStream = getClass().getResourceAsStream("/hn/w.w");
        DataInputStream stream = new DataInputStream(resourceAsStream);
        if (resourceAsStream != null) {
            try {
                serial = String.valueOf(stream.readInt());
                // The string joins the serial, a second int and a long with no separator. For
                // example, 12, 34 and 5L give "12345".
                s = new StringBuffer().append(serial).append(stream.readInt()).append(stream.readLong()).toString();
                // If reading the key or seed fails, the defaults stay, but the file-info string is
                // already set and is still returned.
                secretKey = stream.readUTF();
                seed = stream.readLong();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    // 读取 /hn/u.u 中的记录，保留第 index 条
    public final void readRecord(int index) {
        InputStream resourceAsStream = getClass().getResourceAsStream("/hn/u.u");
        DataInputStream stream = new DataInputStream(resourceAsStream);
        if (resourceAsStream != null) {
            try {
                // The single header byte is skipped. Each record is then one byte for the type
                // followed by four UTF strings.
                stream.skipBytes(1);
                // Records are read in sequence, so the fields end up holding record number index,
                // counting from 1. For example, index 2 reads two records and keeps the second. An
                // index of 0 or less leaves the defaults, and a short file can leave fields from a
                // partly read record.
                for (int i = 0; i < index; i++) {
                    serviceType = stream.readByte();
                    serviceName = stream.readUTF();
                    contactInfo = stream.readUTF();
                    priceText = stream.readUTF();
                    helpText = stream.readUTF();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final byte getCheckResult() {
        return mix(seed, secretKey);
    }
}
