// Stand-in for CropIwa (com.steelkiwi:cropiwa), which no registry serves: written from the
// project's callers (PictureCropActivity), with only the members they call.
package com.steelkiwi.cropiwa.config;

/** The image's settings: how far it may be zoomed out, relative to filling the frame; apply() hands them to the view. */
public class CropIwaImageViewConfig {
    private final Runnable onApply;
    private float minScale = 1f;

    public CropIwaImageViewConfig(Runnable onApply) {
        this.onApply = onApply;
    }

    public CropIwaImageViewConfig setMinScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    public float getMinScale() {
        return minScale;
    }

    public void apply() {
        onApply.run();
    }
}
