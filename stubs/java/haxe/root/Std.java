// Replacement for the Haxe runtime's Std (the Haxe Java target's runtime, not in the repo):
// parseInt / parseFloat read back the text Runtime.toString writes; string and random.
package haxe.root;

import haxe.lang.Runtime;

public final class Std {
	private Std() {
	}

	public static String string(Object s) {
		return Runtime.toString(s);
	}

	/** Optional sign and leading decimal digits (or 0x hex), trailing text ignored; null when there are no digits. */
	public static Object parseInt(String x) {
		if (x == null) return null;
		int len = x.length();
		int i = 0;
		while (i < len && Character.isWhitespace(x.charAt(i))) i++;
		boolean neg = false;
		if (i < len && (x.charAt(i) == '-' || x.charAt(i) == '+')) {
			neg = x.charAt(i) == '-';
			i++;
		}
		int radix = 10;
		if (i + 1 < len && x.charAt(i) == '0' && (x.charAt(i + 1) == 'x' || x.charAt(i + 1) == 'X')) {
			radix = 16;
			i += 2;
		}
		long v = 0;
		int start = i;
		while (i < len) {
			int d = Character.digit(x.charAt(i), radix);
			if (d < 0) break;
			v = v * radix + d;
			i++;
		}
		if (i == start) return null;
		return (int) (neg ? -v : v);
	}

	/** The longest leading decimal number (with exponent), or NaN. */
	public static double parseFloat(String x) {
		if (x == null) return Double.NaN;
		String s = x.trim();
		if (s.equals("NaN")) return Double.NaN;
		if (s.startsWith("Infinity") || s.startsWith("+Infinity")) return Double.POSITIVE_INFINITY;
		if (s.startsWith("-Infinity")) return Double.NEGATIVE_INFINITY;
		int len = s.length();
		int i = 0;
		if (i < len && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
		int digits = 0;
		while (i < len && Character.isDigit(s.charAt(i))) {
			i++;
			digits++;
		}
		if (i < len && s.charAt(i) == '.') {
			i++;
			while (i < len && Character.isDigit(s.charAt(i))) {
				i++;
				digits++;
			}
		}
		if (digits == 0) return Double.NaN;
		int end = i;
		if (i < len && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
			int j = i + 1;
			if (j < len && (s.charAt(j) == '-' || s.charAt(j) == '+')) j++;
			int k = j;
			while (k < len && Character.isDigit(s.charAt(k))) k++;
			if (k > j) end = k;
		}
		return Double.parseDouble(s.substring(0, end));
	}

	/** Uniform in [0, x); 0 when x <= 0. */
	public static int random(int x) {
		if (x <= 0) return 0;
		return (int) Math.floor(Math.random() * x);
	}
}
