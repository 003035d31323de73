// Replacement for the Haxe runtime's Function (the Haxe Java target's runtime, not in the repo):
// base of callables. Each argument is a (double, Object) pair: a number travels in the double with
// Runtime.undefined in the Object slot, anything else in the Object slot. Subclasses override the
// __hx_invokeN_o form they implement; the comparators that Array.sort calls override
// __hx_invoke2_f instead. A form a class lacks fails.
package haxe.lang;

import haxe.root.Array;

public class Function extends HxObject {
	/** Arity and type are informative only; nothing checks them. */
	public Function(int arity, int type) {
	}

	private UnsupportedOperationException notImplemented(int n) {
		return new UnsupportedOperationException(getClass().getName() + " has no " + n + "-argument form");
	}

	public Object __hx_invoke0_o() {
		throw notImplemented(0);
	}

	public Object __hx_invoke1_o(double f0, Object o0) {
		throw notImplemented(1);
	}

	public Object __hx_invoke2_o(double f0, Object o0, double f1, Object o1) {
		throw notImplemented(2);
	}

	/** The form Array.sort calls: comparators override it, others answer through their _o form. */
	public double __hx_invoke2_f(double f0, Object o0, double f1, Object o1) {
		return Runtime.toDouble(__hx_invoke2_o(f0, o0, f1, o1));
	}

	public Object __hx_invoke3_o(double f0, Object o0, double f1, Object o1, double f2, Object o2) {
		throw notImplemented(3);
	}

	public Object __hx_invoke4_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3) {
		throw notImplemented(4);
	}

	public Object __hx_invoke5_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4) {
		throw notImplemented(5);
	}

	public Object __hx_invoke6_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4, double f5, Object o5) {
		throw notImplemented(6);
	}

	private static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : 0.0;
	}

	/** Dispatches by length; each element goes unchanged into its Object slot (numbers also in the double). */
	@SuppressWarnings("rawtypes")
	public Object __hx_invokeDynamic(Array args) {
		int n = args == null ? 0 : args.length;
		switch (n) {
			case 0:
				return __hx_invoke0_o();
			case 1:
				return __hx_invoke1_o(num(args.__get(0)), args.__get(0));
			case 2:
				return __hx_invoke2_o(num(args.__get(0)), args.__get(0), num(args.__get(1)), args.__get(1));
			case 3:
				return __hx_invoke3_o(num(args.__get(0)), args.__get(0), num(args.__get(1)), args.__get(1), num(args.__get(2)), args.__get(2));
			case 4:
				return __hx_invoke4_o(num(args.__get(0)), args.__get(0), num(args.__get(1)), args.__get(1), num(args.__get(2)), args.__get(2), num(args.__get(3)), args.__get(3));
			case 5:
				return __hx_invoke5_o(num(args.__get(0)), args.__get(0), num(args.__get(1)), args.__get(1), num(args.__get(2)), args.__get(2), num(args.__get(3)), args.__get(3), num(args.__get(4)), args.__get(4));
			case 6:
				return __hx_invoke6_o(num(args.__get(0)), args.__get(0), num(args.__get(1)), args.__get(1), num(args.__get(2)), args.__get(2), num(args.__get(3)), args.__get(3), num(args.__get(4)), args.__get(4), num(args.__get(5)), args.__get(5));
			default:
				throw new UnsupportedOperationException("Too many arguments: " + n);
		}
	}
}
