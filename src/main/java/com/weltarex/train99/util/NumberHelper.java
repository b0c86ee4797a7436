package com.weltarex.train99.util;

import java.text.DecimalFormat;

public class NumberHelper {
	//左补零 00
	public static String LeftPad_Tow_Zero(int str) {
		DecimalFormat format = new DecimalFormat("00");
		return format.format(str);
	}
}
