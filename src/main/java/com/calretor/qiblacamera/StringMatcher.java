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

		// For example, match("aab", "ab") is false, because the first partial "a" breaks off at
		// the second "a".
		do {
			if (keyword.charAt(k) == value.charAt(v)) {
				v++;
				k++;
			} else {
				// Once a partial match breaks off, the search ends.
				if (k > 0)
					break;
				v++;
			}
		} while (v < value.length() && k < keyword.length());

		return k == keyword.length();
	}
}
