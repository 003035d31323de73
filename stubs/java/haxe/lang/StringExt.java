// Replacement for the Haxe runtime's StringExt (the Haxe Java target's runtime, not in the repo):
// Haxe String methods on java.lang.String, with Haxe's lenient bounds.
package haxe.lang;

public final class StringExt {
	private StringExt() {
	}

	/** Java indexOf from startIndex (null or negative means 0); -1 when not found. */
	public static int indexOf(String me, String str, Object startIndex) {
		int start = startIndex == null ? 0 : Runtime.toInt(startIndex);
		if (start < 0) start = 0;
		return me.indexOf(str, start);
	}

	/** Bounds clamp to [0, length], start > end swaps them, a null end means the end; never throws on -1. */
	public static String substring(String me, int startIndex, Object endIndex) {
		int len = me.length();
		int end = endIndex == null ? len : Runtime.toInt(endIndex);
		int start = startIndex;
		if (start < 0) start = 0;
		else if (start > len) start = len;
		if (end < 0) end = 0;
		else if (end > len) end = len;
		if (start > end) {
			int t = start;
			start = end;
			end = t;
		}
		return me.substring(start, end);
	}

	public static int length(String me) {
		return me.length();
	}
}
