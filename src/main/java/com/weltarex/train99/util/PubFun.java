/*
 * Static helpers used across the screens: coordinate and distance maths, stored location lookups,
 * string emptiness checks, list text styling, HTML with drawable images, date parsing and duration
 * text, logging and gzip inflation.
 */
package com.weltarex.train99.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.weltarex.train99.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPInputStream;

/**
 * 公用方法
 */
public class PubFun {

	// 度转为百度地图的微度
	public static int pointConvert(String degrees) {
		// Multiplies by a million and rounds, so "39.9087" becomes 39908700; text that is not a
		// number throws NumberFormatException.
		return (int) Math.round(Double.parseDouble(degrees) * 1E6);
	}

	// 最后一次定位的纬度、经度和城市, 没有时为""
	public static String getLocationByLat() {
		return ConfigHelper.getString(ConfigHelper.LAT, "");
	}

	public static String getLocationByLon() {
		return ConfigHelper.getString(ConfigHelper.LON, "");
	}

	public static String getLocationByCity() {
		return ConfigHelper.getString(ConfigHelper.CITY, "");
	}

	// 两点间的距离, 米
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// Haversine formula on a sphere with a radius of 6378137 m. One degree of latitude along a
		// meridian gives an h of about 7.6e-5 and a distance near 111319 m.
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	public static boolean strIsNotBlank(String str) {
		// For "  " this returns false while strIsNotEmpty returns true; null gives false in both
		// methods.
		return str != null && str.trim().length() > 0;
	}

	public static boolean strIsNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean strIsBlank(String str) {
		return !strIsNotBlank(str);
	}

	// 列表中文字的样式
	public static void setSytleToListTextView(TextView textView, CharSequence text, Context context) {
		textView.setText(text);
		// setTextSize(float) is in sp, while the padding values are raw pixels.
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 5, 10, 5);
	}

	// 把html中的<img src='名称' />换成同名的图片
	public static CharSequence getCharSequence(String html, final Context context) {
		return Html.fromHtml(html, new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				// The img source is looked up as a drawable name in this app's own package, and 0
				// means there is no such resource.
				int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
				if (id == 0)
					return null;
				Drawable drawable = context.getResources().getDrawable(id);
				// Bounds are set to the intrinsic size, because a drawable with empty bounds draws
				// nothing in the text.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
	}

	public static Calendar strToCalendar(String str) {
		return CommonUtils.strToCalendar(str);
	}

	// "yyyy-MM-dd HH:mm:ss"
	public static Date StrToDate(String str) {
		return MainActivity.StrToDate(str);
	}

	// 历时, 如"5小时20分"
	public static String dealDate(Date from, Date to) {
		// Counts whole minutes, dropping seconds, and splits them by integer division, so 320
		// minutes gives "5小时20分".
		long minutes = (to.getTime() - from.getTime()) / 60000;
		return minutes / 60 + "小时" + minutes % 60 + "分";
	}

	public static void printLog(String msg) {
		// Logs at verbose level under the tag train99.
		Log.v("train99", msg);
	}

	public static byte[] UnGZip(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int r;
		// Copies in 1024-byte chunks until read reports the end, so the whole inflated result is
		// held in memory.
		while ((r = gzip.read(buf)) > 0) {
			out.write(buf, 0, r);
		}
		gzip.close();
		return out.toByteArray();
	}
}
