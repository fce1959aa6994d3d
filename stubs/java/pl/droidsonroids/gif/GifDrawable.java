/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif). The library decodes GIFs
 * in a native library built for Android devices only, which cannot load under Robolectric on this
 * machine. Written from the app's callers, which load GIF resources with createFromResource and
 * show them in image views: the GIF is decoded with BitmapFactory and shown as its first frame.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running;

    public GifDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** The GIF resource as a drawable, or null if it cannot be decoded. */
    public static GifDrawable createFromResource(Resources res, int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId);
        return bitmap == null ? null : new GifDrawable(res, bitmap);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
