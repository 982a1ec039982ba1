// Stand-in for the Baidu Map SDK's MapView: a plain view that draws its BaiduMap's markers and
// the user's position around the map centre (Web Mercator, 256-pixel tiles at the map's zoom),
// with zoom buttons when the options ask for them. No map tiles are drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap m_Map;
	private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean m_Paused;

	/**
	 * Touch gestures move nothing here; only the zoom buttons change the view, whereas the SDK's
	 * MapView pans and zooms by gesture.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setWillNotDraw(false);
		m_Map = new BaiduMap(this, options);
		if (options.m_ZoomControlsEnabled) {
			ZoomControls zoom = new ZoomControls(context);
			zoom.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Zoom(1);
				}
			});
			zoom.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Zoom(-1);
				}
			});
			addView(zoom, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	public BaiduMap getMap() {
		return m_Map;
	}

	public void onPause() {
		m_Paused = true;
	}

	public void onResume() {
		m_Paused = false;
		invalidate();
	}

	public void onDestroy() {
		m_Paused = true;
		m_Map.clear();
	}

	private void Zoom(int step) {
		MapStatus s = m_Map.m_MapStatus;
		m_Map.m_MapStatus = new MapStatus(s.target, Math.max(3, Math.min(19, s.zoom + step)), s.overlook);
		invalidate();
	}

	// Pixel position of a point relative to the view, with the map centre in the middle.
	private PointF ToScreen(double lat, double lng) {
		MapStatus s = m_Map.m_MapStatus;
		double size = 256 * Math.pow(2, s.zoom);
		return new PointF((float) (getWidth() / 2 + (X(lng) - X(s.target.longitude)) * size),
				(float) (getHeight() / 2 + (Y(lat) - Y(s.target.latitude)) * size));
	}

	private static double X(double lng) {
		return (lng + 180) / 360;
	}

	private static double Y(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_Paused)
			return;
		ArrayList<Marker> markers = new ArrayList<Marker>(m_Map.m_Markers);
		Collections.sort(markers, new Comparator<Marker>() {
			public int compare(Marker a, Marker b) {
				return a.m_ZIndex - b.m_ZIndex;
			}
		});
		for (Marker marker : markers) {
			if (marker.m_Icon == null)
				continue;
			Bitmap icon = marker.m_Icon.m_Bitmap;
			LatLng p = marker.getPosition();
			PointF pt = ToScreen(p.latitude, p.longitude);
			canvas.drawBitmap(icon, pt.x - marker.m_AnchorX * icon.getWidth(),
					pt.y - marker.m_AnchorY * icon.getHeight(), m_Paint);
		}
		MyLocationData data = m_Map.m_MyLocationData;
		if (m_Map.m_MyLocationEnabled && data != null) {
			PointF pt = ToScreen(data.latitude, data.longitude);
			MyLocationConfiguration config = m_Map.m_MyLocationConfiguration;
			if (config != null && config.customMarker != null) {
				Bitmap icon = config.customMarker.m_Bitmap;
				canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2f, pt.y - icon.getHeight() / 2f, m_Paint);
			} else {
				m_Paint.setColor(0xFF3385FF);
				canvas.drawCircle(pt.x, pt.y, 12, m_Paint);
			}
		}
	}
}
