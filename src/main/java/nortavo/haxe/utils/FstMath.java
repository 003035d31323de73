/*
 * Static numeric helpers that turn doubles into ints by truncation, ceiling, floor or rounding,
 * test evenness, take square roots and take generic absolute values.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

public  class FstMath extends HxObject
{
		public    FstMath()
		{
			nortavo.haxe.utils.FstMath.__hx_ctor_nortavo_haxe_utils_FstMath(this);
		}
		
		
		public   FstMath(haxe.lang.EmptyObject empty)
		{
		}
		
		
		public static   void __hx_ctor_nortavo_haxe_utils_FstMath(nortavo.haxe.utils.FstMath math)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.FstMath(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.FstMath();
		}
		
		
		/**
		 * A Java cast truncates toward zero: 2.7 gives 2, -2.7 gives -2; NaN gives 0 and
		 * out-of-range values clamp to the int limits.
		 */
		public static  int _int(double value)
		{
			return ((int) (value) );
		}
		
		
		/**
		 * The low-bit test also holds for negatives in two's complement: -4 & 1 is 0, -3 & 1 is 1.
		 */
		public static  boolean isEven(int value)
		{
			return ( ( value & 1 ) == 0 );
		}
		
		
		public static  int ceil(double v)
		{
			return ((int) (java.lang.Math.ceil(v)) );
		}
		
		
		public static  int floor(double v)
		{
			return ((int) (java.lang.Math.floor(v)) );
		}
		
		
		/**
		 * Math.round rounds half up, so -2.5 gives -2; its long result is then narrowed to its low
		 * 32 bits.
		 */
		public static  int round(double v)
		{
			return ((int) (java.lang.Math.round(v)) );
		}
		
		
		public static  double sqrt(double v)
		{
			return java.lang.Math.sqrt(v);
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static <T> T abs(T v)
		{
			// A negative Double is negated as a double (-2.5 gives 2.5); other negative values are
			// negated through toInt. Integer.MIN_VALUE stays negative.
			return ( (( haxe.lang.Runtime.compare(v, 0) < 0 )) ? ( ( v instanceof java.lang.Double ) ? ((T) ((java.lang.Object) (-( haxe.lang.Runtime.toDouble(v) ))) ) : ((T) ((java.lang.Object) (-( haxe.lang.Runtime.toInt(v) ))) ) ) : (v) );
		}
		
		
}
