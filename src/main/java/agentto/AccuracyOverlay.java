/*
 * Draws a translucent circle with a stronger outline around a location on the map, sized by that
 * reading's accuracy. MapPointItem passes in the reading through updateLocation and then
 * invalidates the map, which calls draw; before the first update the coordinates are zero. The
 * radius is the horizontal pixel gap between the projected center and a point shifted east by a
 * multiple of the accuracy.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Overlays the map with a circle that
 * displays the accuracy of a location reading
 */
public class AccuracyOverlay extends Overlay {
	final BaseMapActivity mapActivity;
	
	/**
	 * Kept in millionths of a degree, the form GeoPoint uses, so draw only has to cast them back
	 * to int.
	 */
	double longitude;
	double latitude;
	float accuracy;
	
	private Paint paint;
	
	protected boolean visible = true;
	
	public AccuracyOverlay(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		// If we need to show the overlay...
		if (this.visible && !shadow) {
			// Draw the overlay with 
			// transparency
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			GeoPoint point = new GeoPoint((int) this.latitude, (int) this.longitude);
			Point center = new Point();
			mapView.getProjection().toPixels(point, center);
			
			// Get the location point for the edge
			// of the circle
			point = new GeoPoint((int) this.latitude, (int) (this.longitude + (9.090 * this.accuracy)));
			Point radius = new Point();
			mapView.getProjection().toPixels(point, radius);
			
			paint.setColor(0x51ECC39B);
			paint.setStyle(Paint.Style.FILL);
			// Only the x gap counts: a center at x=200 and an edge point at x=235 give a 35 pixel
			// radius.
			canvas.drawCircle(center.x, center.y, Math.abs(radius.x - center.x), paint);
			
			paint.setColor(0xCCECC39B);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			canvas.drawCircle(center.x, center.y, Math.abs(radius.x - center.x), paint);
		}
	}

	public void updateLocation(GeoPoint point, float accuracy) {
		if (point != null) {
			this.latitude = point.getLatitudeE6();
			this.longitude = point.getLongitudeE6();
			this.accuracy = accuracy;
			Logger.debug("BaseMapActivity", "Updating accuracy overlay, Lat: " + this.latitude + ", Lon: " + this.longitude + ", Accuracy: " + this.accuracy);
		}
	}
}
