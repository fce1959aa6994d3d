// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps, not served on Maven Central and
// needing Play services on the device), written from the app's callers. It draws no map: its view
// turns a tap or a long press into the point under it (Web Mercator around the camera), marks the
// chosen point, and shows the my-location button.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final MapView view;
    private final Button myLocationButton;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(Context context) {
        this.context = context;
        view = new MapView(context);
        myLocationButton = new Button(context);
        myLocationButton.setText("\u25ce");
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(v -> {
            // The listener's return value is ignored; in Google Maps, false lets the camera move
            // to the user's location, which this stub never does.
            if (myLocationButtonClickListener != null) myLocationButtonClickListener.onMyLocationButtonClick();
        });
        view.addView(myLocationButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** As on a device, the user's location may be shown only with a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        showMyLocationButton();
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.isMyLocationButtonEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Returns nothing here, while Google Maps' addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /** The world's width in pixels at the camera's zoom. */
    private double worldSize() {
        return 256.0 * Math.pow(2, zoom) * context.getResources().getDisplayMetrics().density;
    }

    private static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The point under the pixel (x, y) of the view. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(target) + (x - view.getWidth() / 2.0) / size;
        double wy = worldY(target) + (y - view.getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360.0 - 180.0);
    }

    private final class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestures;

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(0xe8, 0xee, 0xe4));
            paint.setColor(Color.RED);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Every tap goes to the map click listener, including a tap on a marker;
                    // Google Maps gives a tap on a marker to the marker click listener instead.
                    if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double size = worldSize();
            for (MarkerOptions marker : markers) {
                float x = (float) (getWidth() / 2.0 + (worldX(marker.getPosition()) - worldX(target)) * size);
                float y = (float) (getHeight() / 2.0 + (worldY(marker.getPosition()) - worldY(target)) * size);
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}
