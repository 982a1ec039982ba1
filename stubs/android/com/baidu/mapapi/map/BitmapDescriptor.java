// Stand-in for the Baidu Map SDK's BitmapDescriptor: the image a marker is drawn with.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap m_Bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		m_Bitmap = bitmap;
	}
}
