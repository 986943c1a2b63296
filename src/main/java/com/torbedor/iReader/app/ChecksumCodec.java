/*
 * Reversibly rewrites the decimal digits of a string and leaves every other character as it is.
 * encode maps each digit through inverseDigit, multiplies by 3, keeps the last digit and then adds
 * the "__" prefix. decode strips that prefix and undoes the step with permuteDigit followed by
 * inverseDigit. For example, encode("a12") gives "__a74", and decode turns it back into "a12".
 */
package com.torbedor.iReader.app;

public class ChecksumCodec {

	private static final String PREFIX = "__";

	public static String encode(String s) {
		// Null gives an empty string, not the prefix alone.
		if (s == null) {
			return "";
		}
		int length = s.length();
		StringBuilder encoded = new StringBuilder(length);
		encoded.append(PREFIX);
		for (int i = 0; i < length; i++) {
			int temp = s.charAt(i);
			if (temp >= 0x30 && temp <= 0x39) {
				temp -= 0x30;
				encoded.append(String.valueOf((inverseDigit(temp) * 3) % 10));
			} else {
				encoded.append(String.valueOf((char) temp));
			}
		}
		return encoded.toString();
	}

	public static String decode(String s) {
		if (s == null) {
			return "";
		}
		// Only a leading prefix is removed; text without it is still decoded digit by digit.
		if (s.startsWith(PREFIX)) {
			s = s.substring(s.indexOf(PREFIX) + PREFIX.length());
		}
		int length = s.length();
		StringBuilder decoded = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			int temp = s.charAt(i);
			if (temp >= 0x30 && temp <= 0x39) {
				temp -= 0x30;
				temp = permuteDigit(temp);
				temp = inverseDigit(temp);
				temp += 0x30;
			}
			decoded.append(String.valueOf((char) temp));
		}
		return decoded.toString();
	}

	@SuppressWarnings("unused")
	private static int scrambleDigit(int i) {
		return inverseDigit(permuteDigit(i));
	}

	/**
	 * Undoes the multiply-by-3 step. For example, encoding 2 gives inverse 8, 8×3=24, last digit
	 * 4, and this maps 4 back to 8.
	 */
	private static int permuteDigit(int i) {
		switch (i) {
		case 0:
			i = 0;
			break;

		case 1:
			i = 7;
			break;

		case 2:
			i = 4;
			break;

		case 3:
			i = 1;
			break;

		case 4:
			i = 8;
			break;

		case 5:
			i = 5;
			break;

		case 6:
			i = 2;
			break;

		case 7:
			i = 9;
			break;

		case 8:
			i = 6;
			break;

		case 9:
			i = 3;
			break;

		default:
			i = 0;
			break;
		}
		return i;
	}

	private static int inverseDigit(int i) {
		switch (i) {
		case 0:
			i = 0;
			break;

		case 1:
			i = 9;
			break;

		case 2:
			i = 8;
			break;

		case 3:
			i = 7;
			break;

		case 4:
			i = 6;
			break;

		case 5:
			i = 5;
			break;

		case 6:
			i = 4;
			break;

		case 7:
			i = 3;
			break;

		case 8:
			i = 2;
			break;

		case 9:
			i = 1;
			break;

		default:
			i = 0;
			break;
		}
		return i;
	}
}
