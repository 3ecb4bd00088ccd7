// Stand-in for OpenCV's Core: the rotation by quarter turns, done on the Java-held pixels.
package org.opencv.core;

public class Core {

    public static final int ROTATE_90_CLOCKWISE = 0;
    public static final int ROTATE_180 = 1;
    public static final int ROTATE_90_COUNTERCLOCKWISE = 2;

    public static void rotate(Mat src, Mat dst, int rotateCode) {
        int rows = src.rows(), cols = src.cols(), ch = src.channels();
        byte[] in = new byte[rows * cols * ch];
        src.get(0, 0, in);
        boolean quarter = rotateCode != ROTATE_180;
        int outRows = quarter ? cols : rows, outCols = quarter ? rows : cols;
        byte[] out = new byte[in.length];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int nr, nc;
                if (rotateCode == ROTATE_90_CLOCKWISE) {
                    nr = c;
                    nc = rows - 1 - r;
                } else if (rotateCode == ROTATE_180) {
                    nr = rows - 1 - r;
                    nc = cols - 1 - c;
                } else {
                    nr = cols - 1 - c;
                    nc = r;
                }
                System.arraycopy(in, (r * cols + c) * ch, out, (nr * outCols + nc) * ch, ch);
            }
        }
        dst.create(outRows, outCols, (ch - 1) << 3);
        dst.put(0, 0, out);
    }
}
