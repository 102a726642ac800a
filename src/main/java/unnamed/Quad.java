package unnamed;

/**
 * 四元数据占位类
 */
public final class Quad {

  public Quad() {
  }

  /**
   * 构造函数，只检查数组，不保存数据。
   * @param values 一个短整型数组。
   */
  public Quad(short[] values) {
    // Holds no fields; a null or short array returns without throwing.
    if ((values == null) || (values.length < 4))
      return;
  }

}
