/*
 * Truncates a float toward zero at seven decimal places and returns it as text.
 */
package com.torbedor.iReader.idea;

import java.math.BigDecimal;

public class FloatFormatter {

	public static String formatFloat(float f) {
		return String.valueOf(new BigDecimal(f).setScale(7, BigDecimal.ROUND_DOWN).floatValue());
	}
	
}
