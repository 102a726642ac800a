/*
 * Loads an image resource once, in the constructor, and caches its width and height. If loading
 * fails, the error is logged, image stays null and both sizes stay zero.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * SpriteImage 从资源中读取的一张图片
 * 保存图片及其宽高
 */
public final class SpriteImage {

    public Image image = null;
    public int width = 0;
    public int height = 0;

    /**
     * 构造函数，读取资源图片
     * @param path 图片资源路径
     */
    public SpriteImage(String path) {
        try {
            this.image = Image.createImage(path);
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
        } catch (Exception e) {
            SysUtil.log("load image error " + path);
            e.printStackTrace();
        }
    }
}
