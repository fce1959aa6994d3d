// Stand-in for CropIwa (com.steelkiwi:cropiwa), which no registry serves: written from the
// project's callers (PictureCropActivity), with only the members they call.
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/** Where and how the cropped image is written: its uri, format, quality and size in pixels. */
public class CropIwaSaveConfig {
    public final Uri dstUri;
    public final Bitmap.CompressFormat compressFormat;
    public final int quality;
    public final int width;
    public final int height;

    private CropIwaSaveConfig(Builder builder) {
        dstUri = builder.dstUri;
        compressFormat = builder.compressFormat;
        quality = builder.quality;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private final Uri dstUri;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        private int quality = 90;
        private int width;
        private int height;

        public Builder(Uri dstUri) {
            this.dstUri = dstUri;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        /** 0 keeps the cropped region's own size. */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropIwaSaveConfig build() {
            return new CropIwaSaveConfig(this);
        }
    }
}
