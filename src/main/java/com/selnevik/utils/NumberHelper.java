/*
 * Formats an int with at least two digits: 7 gives "07", and 123 stays "123".
 */
package com.selnevik.utils;

import java.text.DecimalFormat;

public class NumberHelper {
	public static String LeftPad_Tow_Zero(int str){
		DecimalFormat df = new DecimalFormat("00");
		return df.format(str);
	}	
}
