// Stand-in for CropIwa (com.steelkiwi:cropiwa), which no registry serves: written from the
// project's callers (PictureCropActivity), with only the members they call. It does the crop for
// real with the platform's Bitmap, Canvas and Matrix.
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.steelkiwi.cropiwa.config.CropIwaImageViewConfig;
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image under a fixed crop frame. The user moves the image with one finger and zooms it
 * with two; crop() writes what lies inside the frame to the save config's uri.
 */
public class CropIwaView extends View {

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final RectF frame = new RectF();
    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig(this::fit);
    private final CropIwaImageViewConfig imageConfig = new CropIwaImageViewConfig(this::fit);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /** The scale at which the image just fills the frame. */
    private float fillScale = 1f;
    private float lastX;
    private float lastY;
    private CropSaveCompleteListener saveListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Shows the image at the uri; a null uri shows none. */
    public void setImageUri(Uri uri) {
        if (uri == null) {
            bitmap = null;
            fit();
            return;
        }
        // The image is opened and decoded at full size on the calling thread; CropIwa loads it in
        // a background task.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
        } catch (Exception e) {
            bitmap = null;
            post(() -> {
                if (errorListener != null) errorListener.onError(e);
            });
        }
        fit();
    }

    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    public CropIwaImageViewConfig configureImage() {
        return imageConfig;
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** Writes the part of the image inside the frame, scaled to the config's size, then tells the save listener. */
    public void crop(CropIwaSaveConfig config) {
        // The crop, the compression and the write to the uri all run here on the calling thread,
        // unlike CropIwa, which does them in a background task; only the listener calls are posted
        // to the view's thread.
        try {
            if (bitmap == null) {
                throw new IllegalStateException("No image to crop");
            }
            float scale = currentScale();
            int width = config.width > 0 ? config.width : Math.max(1, Math.round(frame.width() / scale));
            int height = config.height > 0 ? config.height : Math.max(1, Math.round(frame.height() / scale));
            Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Matrix toCropped = new Matrix(imageMatrix);
            toCropped.postTranslate(-frame.left, -frame.top);
            toCropped.postScale(width / frame.width(), height / frame.height());
            new Canvas(cropped).drawBitmap(bitmap, toCropped, bitmapPaint);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(config.dstUri)) {
                cropped.compress(config.compressFormat, config.quality, out);
            }
            post(() -> {
                if (saveListener != null) saveListener.onCroppedRegionSaved(config.dstUri);
            });
        } catch (Exception e) {
            post(() -> {
                if (errorListener != null) errorListener.onError(e);
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Places the frame, centred and as large as 80% of the view allows, and the image filling it. */
    private void fit() {
        float ratio = overlayConfig.getAspectRatio().getRatio();
        float maxWidth = getWidth() * 0.8f;
        float maxHeight = getHeight() * 0.8f;
        float frameWidth = Math.min(maxWidth, maxHeight * ratio);
        float frameHeight = frameWidth / ratio;
        frame.set((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2,
                (getWidth() + frameWidth) / 2, (getHeight() + frameHeight) / 2);
        if (bitmap != null && frameWidth > 0) {
            fillScale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            imageMatrix.setScale(fillScale, fillScale);
            imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * fillScale / 2,
                    frame.centerY() - bitmap.getHeight() * fillScale / 2);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms about the point, between the config's minimum and eight times the fill scale. */
    private void zoom(float factor, float x, float y) {
        float scale = currentScale();
        float target = Math.max(fillScale * imageConfig.getMinScale(), Math.min(fillScale * 8, scale * factor));
        imageMatrix.postScale(target / scale, target / scale, x, y);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
