// Plain stand-in for the map vendor's map view (a renderer): a plain view holding one AMap, its markers drawn as dots with titles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {
	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
	}

	public AMap getMap() {
		return map;
	}

	/** Each marker as a dot with its title, the markers' span fitted to the view; a title at a point already marked goes to its left. */
	@Override
	protected void onDraw(Canvas canvas) {
		double top = -90, bottom = 90, left = 180, right = -180;
		for (MarkerOptions m : map.markers) {
			top = Math.max(top, m.position.latitude);
			bottom = Math.min(bottom, m.position.latitude);
			left = Math.min(left, m.position.longitude);
			right = Math.max(right, m.position.longitude);
		}
		// Takes the larger of the two extents, at least 0.001, so one marker or none gives no
		// division by zero.
		double span = Math.max(0.001, Math.max(top - bottom, right - left));
		float size = Math.min(getWidth(), getHeight()) - 80;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(18);
		for (int i = 0; i < map.markers.size(); i++) {
			MarkerOptions m = map.markers.get(i);
			float x = getWidth() / 2f + (float) ((m.position.longitude - (left + right) / 2) / span * size);
			float y = getHeight() / 2f - (float) ((m.position.latitude - (top + bottom) / 2) / span * size);
			int under = 0;
			for (int k = 0; k < i; k++)
				if (Math.abs(map.markers.get(k).position.latitude - m.position.latitude) + Math.abs(map.markers.get(k).position.longitude - m.position.longitude) < 1e-5)
					under++;
			paint.setColor(Color.BLUE);
			canvas.drawCircle(x, y, 6, paint);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(under > 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(m.title, under > 0 ? x - 10 : x + 10, y + 6 + Math.max(0, under - 1) * 22, paint);
		}
	}

	/**
	 * These lifecycle calls do nothing here, while the AMap SDK's MapView needs them to create,
	 * pause and free its map.
	 */
	public void onCreate(Bundle state) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onDestroy() {
	}
}
