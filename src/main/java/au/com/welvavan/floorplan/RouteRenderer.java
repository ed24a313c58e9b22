/*
 * Draws a route onto a map image. It loads the bitmap named by mapSource, strokes a green path
 * through points, draws a marker bitmap at the last point, chosen by destinationMode and arrowUp,
 * and draws a filled circle at the first point, all sized by mapSource.scale. Callers set the
 * public fields before calling render.
 */
package au.com.welvavan.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welberia.iag18.R;

import java.util.ArrayList;

public class RouteRenderer {
    public MapSource mapSource;
    public boolean showStart = false;
    public boolean destinationMode = false;
    public boolean arrowUp = true;
    public ArrayList<MapLocation> points = new ArrayList<MapLocation>();

    /**
     * Returns null when the image cannot be loaded, and the loaded image unchanged when there are
     * fewer than two points. Drawing goes straight into the loaded bitmap, so it must be mutable
     * for the Canvas constructor to accept it.
     */
    public Bitmap render(Context context) {
        Bitmap bitmap = null;
        int scale = this.mapSource.scale;

        try {
            bitmap = BitmapUtils.loadBitmap(context, this.mapSource.imageFile);
        } catch (Exception e) { }

        if(bitmap == null) {
            return null;
        }

        if(this.points.size() > 1) {
            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(bitmap, 0, 0, null);

            Paint linePaint = new Paint();
            // Line width and corner rounding grow with scale; at scale 2 the stroke is 8 pixels
            // wide with 10-pixel rounded corners.
            linePaint.setStrokeWidth(scale * 4);
            linePaint.setColor(0xFF39B54A);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAntiAlias(true);
            linePaint.setPathEffect(new CornerPathEffect(scale * 5));
            linePaint.setDither(true);

            Path path = null;
            // The first point starts the path, and each later point adds a straight segment to it.
            for(MapLocation point : this.points) {
                if(path == null) {
                    path = new Path();
                    path.moveTo(point.x, point.y);
                    continue;
                }
                path.lineTo(point.x, point.y);
            }

            MapLocation point = this.points.get(this.points.size() - 1);
            path.setLastPoint(point.x, point.y);

            canvas.drawPath(path, linePaint);

            // Add circle for start
            Paint circlePaint = new Paint();
            circlePaint.setColor(0xFF39B54A);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setAntiAlias(true);

            Paint markerPaint = new Paint();
            markerPaint.setAntiAlias(true);
            markerPaint.setDither(true);

            Bitmap markerBitmap = null;
            RectF rect = null;

            // The destination marker's box has its bottom edge on the last point. At scale 1, a
            // last point of (100, 200) gives left 85, top 170, right 115 and bottom 200.
            if(this.destinationMode) {
                MapLocation location = this.points.get(this.points.size() - 1);
                float positionSize = 15 * scale;
                markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mapping_desination);
                rect = new RectF(location.x - positionSize,
                        location.y - positionSize - positionSize,
                        location.x + positionSize,
                        location.y);

            } else {
                // The arrow is centred on the last point, 24 pixels square at scale 1.
                MapLocation location = this.points.get(this.points.size() - 1);
                float positionSize = 12 * scale;
                markerBitmap = BitmapFactory.decodeResource(context.getResources(), this.arrowUp ? R.drawable.mapping_arrow_up: R.drawable.mapping_arrow_down);
                rect = new RectF(location.x - positionSize,
                        location.y - positionSize,
                        location.x + positionSize,
                        location.y + positionSize);
            }
            canvas.drawBitmap(markerBitmap, null, rect, markerPaint);

            // The start circle has radius 5 × scale and is drawn last, so it sits above both the
            // line and the marker.
            MapLocation startPoint = this.points.get(0);
            canvas.drawCircle(startPoint.x, startPoint.y, 5 * scale, circlePaint);
        }

        return bitmap;
    }
}
