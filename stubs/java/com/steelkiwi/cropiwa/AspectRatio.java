// Stand-in for CropIwa (com.steelkiwi:cropiwa), which no registry serves: written from the
// project's callers (PictureCropActivity), with only the members they call.
package com.steelkiwi.cropiwa;

/** The shape of the crop frame: width to height. */
public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getRatio() {
        return height == 0 ? 1f : (float) width / height;
    }
}
