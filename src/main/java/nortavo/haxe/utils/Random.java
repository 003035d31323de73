/*
 * Provides pseudo-random number helpers over an int seed. Each next method maps a seed to the
 * following seed of a linear congruential or Park–Miller sequence, and the to methods scale a seed
 * into a float or int range. No state is kept, so callers hold the seed themselves and feed each
 * result back in.
 */
package nortavo.haxe.utils;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Random extends HxObject {
	public    Random(EmptyObject empty) {
	}
	
	
	public    Random() {
		Random.__hx_ctor_nortavo_haxe_utils_Random(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_utils_Random(nortavo.haxe.utils.Random instance) {
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		return new nortavo.haxe.utils.Random();
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils.Random(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static   int nextLCG(int seed) {
		double num = ((double) (seed) );
		// For seed 1 this gives 1103515245 + 12345 = 1103527590, which is below the modulus and so
		// is returned as is. Because Java's % keeps the sign of its left operand, a negative seed
		// gives a negative result.
		return ((int) (((double) ((((num * 1103515245)) + 12345) % 2147483647.0)) ));
	}
	
	
	public static   int nextParkMiller(int seed) {
		double num = ((double) (seed) );
		// Seed 1 gives 16807, and seed 16807 gives 282475249.
		return ((int) (((double) ((num * 16807.0) % 2147483647.0)) ));
	}
	
	
	public static   int nextParkMiller31(int seed) {
		// Splits the seed into 16-bit halves so each partial product by 16807 fits in an int.
		// Because 2^31 leaves remainder 1 modulo 2^31 - 1, the high product's bits above 15 are
		// folded down by 15 instead of being shifted past bit 31. For seed 1, hi and lo are 0 here
		// and lo ends as 16807.
		int hi = (((seed >>> 16) ) * 16807);
		int lo = (((hi & 32767) << 16) + (hi >>> 15));
		
		lo += (((seed & 65535) ) * 16807);
		// a negative value means the unsigned sum went past 2^31 - 1
		if ((lo < 0))lo -= 2147483647;
		return lo;
	}
	
	
	public static   double toFloat(int seed) {
		double value = ((double) (seed) );
		// Seed 0 gives 0.0 and seed 2147483647 gives exactly 1.0.
		return (value / 2147483647.0);
	}
	
	
	public static   double toFloatRange(int seed, double min, double max) {
		double range = (max - min);
		double fraction = (((double) (seed) ) / 2147483647.0);
		// For seed 1073741823, min 10 and max 20, the fraction is about 0.5, so the result is
		// about 15.
		return (min + ((range * fraction)));
	}
	
	
	public static   int toIntRange(int seed, int min, int max) {
		// Widening the range by just under a half at each end gives min and max a share of seeds
		// close to that of the inner values after rounding. For min 1 and max 3, the range runs
		// from 0.5001 to 3.4999, so seed 0 rounds to 1 and seed 2147483647 rounds to 3.
		double upper = (max + 0.4999);
		double lower = (min - 0.4999);
		double scaled = (lower + (((upper - lower) * ((double) (seed) )) / 2147483647.0));
		return ((int) (java.lang.Math.round(scaled)) );
	}
	
	
	/**
	 * The multiplier and modulus that the methods above also write inline; none of them reads
	 * these fields.
	 */
	public static  double MINSTD = ((double) (16807) );
	
	public static  double MPM = ((double) (2147483647) );
	
	
}
