// Stand-in for ZBar's Image: a frame of pixels handed to ImageScanner (grey "Y800" or a planar YUV format whose first plane is grey).
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
