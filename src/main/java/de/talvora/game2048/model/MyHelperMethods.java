package de.talvora.game2048.model;

/**
 * Methods of static character
 *
 */
public class MyHelperMethods {
	/**
	 * Float comparison returning true if both values, rounded to hundredths, differ by at most 0,01
	 */
	static public boolean roughlyEqual(float f_a, float f_b) {
		// For example, 1.004 and 1.014 round to 100 and 101 and count as equal, while 1.004 and
		// 1.024 do not.
		boolean result = true;
		int roundedA = Math.round(f_a * 100);
		int roundedB = Math.round(f_b * 100);
		if (roundedA > roundedB) {
			if (roundedA > roundedB+1)
				result = false;
		} else {
			if (roundedA < roundedB-1)
				result = false;
		}
		return result;
	}
	/**
	 * Copies the values of the array into an array of simple values (single digits)
	 */
	static public Integer[][] backup(OneDigit[][] source) {
		// Assumes a square source; null cells stay null.
		Integer[][] rv = new Integer[source.length][source.length];
		for (int i = 0; i < source.length; i++) {
			for (int j = 0; j < source.length; j++) {
				if (source[i][j]!=null) {
					rv[i][j] = source[i][j].getValue();
				}
				else {
					rv[i][j] = null;
				}
			}
		}
		return rv;
	}
	
	/**
	 * Stops at the first differing cell. original must be at least as large as ifield in both
	 * dimensions.
	 */
	static public boolean isAnythingChanged(OneDigit[][] ifield, Integer[][] original) {
		for (int i = 0; i < ifield.length; i++) {
			for (int j = 0; j < ifield.length; j++) {
				if (!areDigitsSame(ifield[i][j], original[i][j]))
						return true;
			}
		}
		return false;
	}
	
	/**
	 * Two nulls count as the same; a single null counts as different.
	 */
	public static boolean areDigitsSame(OneDigit digit, Integer value) {
		boolean result = true;
		if (digit!=null || value!=null) {
			if (digit != null && value != null) {
				if (digit.getValue() != value)
					result = false;
			} else
				result = false;
		}
		return result;
	}
}
