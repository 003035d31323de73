// Replacement for the Haxe runtime's Closure (the Haxe Java target's runtime, not in the repo):
// a method of an object taken as a value; invoking it calls target.__hx_invokeField(methodName, args),
// with each numeric argument (Object slot == Runtime.undefined) boxed from its double.
package haxe.lang;

import haxe.root.Array;

/**
 * Two closures over the same object and method count as different values here, because this stub
 * overrides neither equals nor hashCode, unlike the Haxe runtime's Closure, which compares the
 * object and the method name.
 */
public class Closure extends Function {
	private final Object obj;
	private final String field;

	public Closure(Object obj, String field) {
		super(-1, -1);
		this.obj = obj;
		this.field = field;
	}

	private static Object arg(double f, Object o) {
		return o == Runtime.undefined ? (Object) f : o;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object __hx_invokeDynamic(Array args) {
		return Runtime.callField(obj, field, args);
	}

	@Override
	public Object __hx_invoke0_o() {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{}));
	}

	@Override
	public Object __hx_invoke1_o(double f0, Object o0) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0)}));
	}

	@Override
	public Object __hx_invoke2_o(double f0, Object o0, double f1, Object o1) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0), arg(f1, o1)}));
	}

	@Override
	public Object __hx_invoke3_o(double f0, Object o0, double f1, Object o1, double f2, Object o2) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0), arg(f1, o1), arg(f2, o2)}));
	}

	@Override
	public Object __hx_invoke4_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0), arg(f1, o1), arg(f2, o2), arg(f3, o3)}));
	}

	@Override
	public Object __hx_invoke5_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0), arg(f1, o1), arg(f2, o2), arg(f3, o3), arg(f4, o4)}));
	}

	@Override
	public Object __hx_invoke6_o(double f0, Object o0, double f1, Object o1, double f2, Object o2, double f3, Object o3, double f4, Object o4, double f5, Object o5) {
		return Runtime.callField(obj, field, new Array<Object>(new Object[]{arg(f0, o0), arg(f1, o1), arg(f2, o2), arg(f3, o3), arg(f4, o4), arg(f5, o5)}));
	}

}
