// Replacement for the Haxe runtime's Function (the Haxe Java target's runtime, not in the repo):
// base of callables. Each argument is a (double, Object) pair: a number travels in the double with
// Runtime.undefined in the Object slot, anything else in the Object slot. Subclasses override the
// __hx_invokeN_o or __hx_invokeN_f form they implement. The _f defaults call the _o form; the _o
// defaults call the _f form only when the class overrides it (else they fail), so nothing loops.
package haxe.lang;

import haxe.root.Array;

import java.util.concurrent.ConcurrentHashMap;

public class Function extends HxObject {
	/** Arity and type are informative only; nothing checks them. */
	public Function(int arity, int type) {
	}

	private UnsupportedOperationException notImplemented(int n) {
		return new UnsupportedOperationException(getClass().getName() + " has no " + n + "-argument form");
	}

	/** Per class: which __hx_invokeN_f forms it overrides. */
	private static final ConcurrentHashMap<Class<?>, boolean[]> OVERRIDES_F = new ConcurrentHashMap<Class<?>, boolean[]>();

	private boolean overridesF(int n) {
		boolean[] f = OVERRIDES_F.get(getClass());
		if (f == null) {
			f = new boolean[7];
			for (int i = 0; i < f.length; i++) {
				Class<?>[] types = new Class<?>[2 * i];
				for (int j = 0; j < i; j++) {
					types[2 * j] = double.class;
					types[2 * j + 1] = Object.class;
				}
				try {
					f[i] = getClass().getMethod("__hx_invoke" + i + "_f", types).getDeclaringClass() != Function.class;
				} catch (NoSuchMethodException e) {
					f[i] = false;
				}
			}
			OVERRIDES_F.put(getClass(), f);
		}
		return f[n];
	}

	public Object __hx_invoke0_o() {
		if (overridesF(0)) return __hx_invoke0_f();
		throw notImplemented(0);
	}

	public double __hx_invoke0_f() {
		return Runtime.toDouble(__hx_invoke0_o());
	}

	public Object __hx_invoke1_o(double f0, Object o0) {
		if (overridesF(1)) return __hx_invoke1_f(f0, o0);
		throw notImplemented(1);
	}

	public double __hx_invoke1_f(double f0, Object o0) {
		return Runtime.toDouble(__hx_invoke1_o(f0, o0));
	}

	public Object __hx_invoke2_o(double f0, Object o0, double f1, Object o1) {
		if (overridesF(2)) return __hx_invoke2_f(f0, o0, f1, o1);
		throw notImplemented(2);
	}

	public double __hx_invoke2_f(double f0, Object o0, double f1, Object o1) {
		return Runtime.toDouble(__hx_invoke2_o(f0, o0, f1, o1));
	}

	public Object __hx_invoke3_o(double f0, Object o0, double f1, Object o1, double f2, Object o2) {
		if (overridesF(3)) return __hx_invoke3_f(f0, o0, f1, o1, f2, o2);
		throw notImplemented(3);
	}

	public double __hx_invoke3_f(double f0, Object o0, double f1, Object o1, double f2, Object o2) {
		return Runtime.toDouble(__hx_invoke3_o(f0, o0, f1, o1, f2, o2));
	}

	public Object __hx_invoke4_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3) {
		if (overridesF(4)) return __hx_invoke4_f(f0, o0, f1, o1, f2, o2, f3, o3);
		throw notImplemented(4);
	}

	public double __hx_invoke4_f(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3) {
		return Runtime.toDouble(__hx_invoke4_o(f0, o0, f1, o1, f2, o2, f3, o3));
	}

	public Object __hx_invoke5_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4) {
		if (overridesF(5)) return __hx_invoke5_f(f0, o0, f1, o1, f2, o2, f3, o3, f4, o4);
		throw notImplemented(5);
	}

	public double __hx_invoke5_f(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4) {
		return Runtime.toDouble(__hx_invoke5_o(f0, o0, f1, o1, f2, o2, f3, o3, f4, o4));
	}

	public Object __hx_invoke6_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4, double f5, Object o5) {
		if (overridesF(6)) return __hx_invoke6_f(f0, o0, f1, o1, f2, o2, f3, o3, f4, o4, f5, o5);
		throw notImplemented(6);
	}

	public double __hx_invoke6_f(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4, double f5, Object o5) {
		return Runtime.toDouble(__hx_invoke6_o(f0, o0, f1, o1, f2, o2, f3, o3, f4, o4, f5, o5));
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
