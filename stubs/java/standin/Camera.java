// Stand-in for the device camera that gives ScanActivity its frames (no camera here): it hands the
// scanner the picture last set on it, as a camera hands over what is in front of it.
package standin;

import android.graphics.Bitmap;

public class Camera {
    private static Bitmap picture;

    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /** The frame the camera sees now; null when nothing is in front of it. */
    public static Bitmap takePicture() {
        return picture;
    }
}
