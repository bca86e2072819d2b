// Part of the Google Maps stand-in (no class of the library): the plain view that shows what the
// stand-in GoogleMap holds, without tiles. Points are placed by the Web Mercator projection
// around the camera target (256 px world at zoom 0), markers as dots with their titles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * No tiles are drawn: the map is a flat background with markers as dots and polylines as paths.
 */
class MapCanvasView extends View {
    private final GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        markerPaint.setColor(Color.rgb(213, 0, 0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The map-loaded listener fires after the first layout here, not after tiles finish
        // rendering as in the library.
        map.onLaidOut();
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.getMapType() != GoogleMap.MAP_TYPE_NONE) {
            canvas.drawColor(Color.rgb(232, 229, 223));
        }
        CameraPosition camera = map.getCameraPosition();
        double scale = 256.0 * Math.pow(2.0, camera.zoom);
        double cx = worldX(camera.target);
        double cy = worldY(camera.target);
        float halfW = getWidth() / 2.0f;
        float halfH = getHeight() / 2.0f;
        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = (float) ((worldX(points.get(i)) - cx) * scale) + halfW;
                float y = (float) ((worldY(points.get(i)) - cy) * scale) + halfH;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = (float) ((worldX(marker.getPosition()) - cx) * scale) + halfW;
            float y = (float) ((worldY(marker.getPosition()) - cy) * scale) + halfH;
            canvas.drawCircle(x, y, radius, markerPaint);
            // Titles are always drawn here, while the library shows a marker's title only in its
            // info window.
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x, y - radius * 1.5f, textPaint);
            }
        }
    }
}
