/*
 * Implements bit-flag helpers over a plain int value. _new turns a possibly null value into an
 * int, with null giving 0, flag builds a one-bit mask, and isClean, isNotClean and isSet test the
 * value.
 */
package nortavo.haxe.utils._BitFlags;

public final class BitFlags_Impl_ {
	public static   int _new(java.lang.Object flags) {
		if (haxe.lang.Runtime.eq(flags, null))return 0;
		 else return ((int) (haxe.lang.Runtime.toInt(flags)) );
	}
	
	
	public static   int flag(int bit) {
		int start = 1;
		// flag(3) gives 8, and because Java shifts use bit mod 32, flag(32) gives 1.
		return (start << bit);
	}
	
	
	public static   void clear(int this_flag) {
	}
	
	
	public static   boolean isClean(int _this_flag) {
		return (_this_flag == 0);
	}
	
	
	public static   boolean isNotClean(int _this_flag) {
		return (_this_flag != 0);
	}
	
	
	public static   void set(int this_flag, int bit) {
	}
	
	
	public static   boolean isSet(int _this_flag, int bit) {
		// bit is a mask, not an index, so pass flag(n); for example, isSet(5, flag(2)) is true
		// because 5 & 4 is 4.
		return ((_this_flag & bit) != 0);
	}
	
	
	public static   void unset(int this_flag, int bit) {
	}
	
	
	public static   int toInt(int _this_flag) {
		return _this_flag;
	}
	
	
}
