// Replacement for the Haxe runtime's DynamicObject (the Haxe Java target's runtime, not in the repo):
// an anonymous object of named fields; the callers build position infos (className, fileName,
// methodName, lineNumber) and read them back through Runtime.getField / getField_f.
package haxe.lang;

public class DynamicObject extends HxObject {
	private final String[] objFields;
	private final Object[] objValues;
	private final String[] floatFields;
	private final double[] floatValues;

	public DynamicObject(String[] objFields, Object[] objValues, String[] floatFields, double[] floatValues) {
		this.objFields = objFields;
		this.objValues = objValues;
		this.floatFields = floatFields;
		this.floatValues = floatValues;
	}

	private static int find(String[] names, String field) {
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(field)) return i;
			}
		}
		return -1;
	}

	/** An absent field reads as null, whatever throwErrors says. */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		int i = find(objFields, field);
		if (i >= 0) return objValues[i];
		i = find(floatFields, field);
		if (i >= 0) return floatValues[i];
		return isCheck ? Runtime.undefined : null;
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		int i = find(floatFields, field);
		if (i >= 0) return floatValues[i];
		i = find(objFields, field);
		return i >= 0 ? Runtime.toDouble(objValues[i]) : 0.0;
	}
}
