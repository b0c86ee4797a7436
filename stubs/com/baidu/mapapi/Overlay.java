// Stand-in for the Baidu map SDK's overlay base class: something a MapView keeps in its overlay list.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {
	/** Nothing is drawn here: the stand-in map has no renderer. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
