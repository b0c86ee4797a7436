/*
 * Formats an int with at least two digits: 5 gives 05, 123 stays 123, and -5 gives -05.
 */
package com.weltarex.train99.util;

import java.text.DecimalFormat;

public class NumberHelper {
	//左补零 00
	public static String LeftPad_Tow_Zero(int value) {
		DecimalFormat format = new DecimalFormat("00");
		return format.format(value);
	}
}
