// Stand-in for the Google Maps SDK (not runnable here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view that draws each marker's icon at its place (anchored at the icon's bottom
 * centre) and sends a tap to the marker under it, or else to the map.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> _callbacks = new ArrayList<>();
    private GoogleMap _map;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new MapView(requireContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _map = ((MapView) view).map;
        answer();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        _callbacks.add(callback);
        if (_map != null)
            answer();
    }

    private void answer() {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (!_callbacks.isEmpty())
                _callbacks.remove(0).onMapReady(_map);
        });
    }

    static class MapView extends View {
        final GoogleMap map = new GoogleMap(this);
        private final Paint _pin = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean _laidOut;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xED));
            _pin.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (!_laidOut && right > left) {
                _laidOut = true;
                map.onLaidOut();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = map.getProjection();
            for (Marker marker : map.getMarkers()) {
                if (!marker.isVisible())
                    continue;
                Point point = projection.toScreenLocation(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
                // With no icon, a circle with a radius of 12 pixels is drawn, not scaled by
                // density, where the SDK draws its default pin image.
                if (icon == null)
                    canvas.drawCircle(point.x, point.y - 12, 12, _pin);
                else
                    canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the finger lifting is handled, and it is not checked for movement, so drags and
            // pinches never pan or zoom the camera as on the SDK's map, and a drag counts as a
            // tap.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Projection projection = map.getProjection();
                Marker tapped = null;
                // The newest marker is drawn on top, so it is hit first.
                for (Marker marker : map.getMarkers()) {
                    if (marker.isVisible() && hits(marker, projection.toScreenLocation(marker.getPosition()), event))
                        tapped = marker;
                }
                map.onTap(tapped, projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
                performClick();
            }
            return true;
        }

        private boolean hits(Marker marker, Point point, MotionEvent event) {
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            int halfWidth = icon == null ? 12 : icon.getWidth() / 2;
            int height = icon == null ? 24 : icon.getHeight();
            return Math.abs(event.getX() - point.x) <= halfWidth && event.getY() <= point.y && event.getY() >= point.y - height;
        }
    }
}
