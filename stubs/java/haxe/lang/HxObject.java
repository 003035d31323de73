// Replacement for the Haxe runtime's HxObject (the Haxe Java target's runtime, not in the repo):
// base of the generated classes. Subclasses override the __hx_* reflection members and pass unknown
// names to these defaults.
package haxe.lang;

import haxe.root.Array;

public class HxObject implements IHxObject {
	public HxObject() {
	}

	/** Unknown field: null, or an error when throwErrors. */
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (isCheck) return Runtime.undefined;
		if (throwErrors) throw new RuntimeException("Field not found: " + field + " on " + getClass().getName());
		return null;
	}

	/** Numeric read: falls back to the object form of the field. */
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		return Runtime.toDouble(__hx_getField(field, throwErrors, false, handleProperties));
	}

	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		throw new RuntimeException("Cannot set field " + field + " on " + getClass().getName());
	}

	/** Numeric write: falls back to the object form of the field. */
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		__hx_setField(field, value, handleProperties);
		return value;
	}

	public void __hx_getFields(Array<String> baseArr) {
	}

	/** Methods the override does not list are called by name through reflection. */
	@SuppressWarnings("rawtypes")
	public Object __hx_invokeField(String field, Array dynargs) {
		return Runtime.slowCallField(this, field, dynargs);
	}
}
