/*
 * Keeps the texture and colour of each side of one curl sheet. The side argument of the setters is
 * a bit mask, so setTexture(b, 3) tests 3 & 1 = 1 and 3 & 2 = 2 and stores b on both sides, while
 * side 0 changes nothing.
 */
package curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One sheet of the page-curl view: the bitmap or colour of its front (1) and back (2) sides, or
 * of both (3).
 */
public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap frontTexture;
    private Bitmap backTexture;
    private int frontColor = Color.WHITE;
    private int backColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            backTexture = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            frontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            backColor = color;
        }
    }

    public Bitmap getTexture(int side) {
        // Only exactly 2 reads the back; 1, 3 or any other value reads the front, so
        // getTexture(SIDE_BOTH) returns frontTexture.
        return side == SIDE_BACK ? backTexture : frontTexture;
    }

    public int getColor(int side) {
        return side == SIDE_BACK ? backColor : frontColor;
    }
}
