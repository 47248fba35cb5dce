package com.calretor.qiblacamera;

public class StringMatcher {
	// return true if keyword string has match with the value string
	// for e.g. : keyword = "Mak"
	//            value   = "Makassar" ==> true
	//            value   = "Mkasar"   ==> false
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length())
			return false;

		int k = 0, v = 0;

		// For example, match("aab", "ab") is true: the partial "a" breaks off at the second "a",
		// and the search starts again from there.
		while (v < value.length() && k < keyword.length()) {
			if (keyword.charAt(k) == value.charAt(v)) {
				v++;
				k++;
			} else {
				// A broken partial match starts again one character after where it began.
				v = v - k + 1;
				k = 0;
			}
		}

		return k == keyword.length();
	}
}
