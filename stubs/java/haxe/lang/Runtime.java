// Replacement for the Haxe runtime's Runtime (the Haxe Java target's runtime, not in the repo):
// the static helpers the generated code calls for conversions, string forms, equality, and
// reflective field reads and method calls.
package haxe.lang;

import haxe.root.Array;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {
	private Runtime() {
	}

	/** Sentinel in the Object slot of an argument pair: the value is the double beside it. */
	public static final Object undefined = new Object() {
		@Override
		public String toString() {
			return "undefined";
		}
	};

	/** null gives 0; a double is truncated toward zero. */
	public static int toInt(Object obj) {
		if (obj == null) return 0;
		if (obj instanceof Boolean) return ((Boolean) obj) ? 1 : 0;
		return ((Number) obj).intValue();
	}

	public static double toDouble(Object obj) {
		if (obj == null) return 0.0;
		if (obj instanceof Boolean) return ((Boolean) obj) ? 1.0 : 0.0;
		return ((Number) obj).doubleValue();
	}

	public static boolean toBool(Object obj) {
		if (obj == null) return false;
		if (obj instanceof Number) return ((Number) obj).doubleValue() != 0.0;
		return (Boolean) obj;
	}

	/** A whole double prints without ".0" (600.0 gives "600"); null gives "null". */
	public static String toString(Object obj) {
		if (obj == null) return "null";
		if (obj instanceof String) return (String) obj;
		if (obj instanceof Double || obj instanceof Float) {
			double d = ((Number) obj).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
			return Double.toString(d);
		}
		return obj.toString();
	}

	private static boolean isNumber(Object o) {
		return o instanceof Number;
	}

	/** Same reference or both null; boxed numbers by value; other objects through equals. */
	public static boolean eq(Object v1, Object v2) {
		if (v1 == v2) return true;
		if (v1 == null || v2 == null) return false;
		if (isNumber(v1) && isNumber(v2)) return numEq((Number) v1, (Number) v2);
		return v1.equals(v2);
	}

	private static boolean numEq(Number a, Number b) {
		if ((a instanceof Integer || a instanceof Long) && (b instanceof Integer || b instanceof Long)) {
			return a.longValue() == b.longValue();
		}
		return a.doubleValue() == b.doubleValue();
	}

	/** Value equality: strings by content, boxed numbers by value; null-safe. */
	public static boolean valEq(Object v1, Object v2) {
		return eq(v1, v2);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int compare(Object v1, Object v2) {
		if (v1 == v2) return 0;
		if (v1 == null) return -1;
		if (v2 == null) return 1;
		if (isNumber(v1) && isNumber(v2)) {
			double a = ((Number) v1).doubleValue();
			double b = ((Number) v2).doubleValue();
			return a < b ? -1 : (a > b ? 1 : 0);
		}
		if (v1 instanceof Comparable) return ((Comparable) v1).compareTo(v2);
		throw new IllegalArgumentException("Cannot compare " + v1.getClass().getName() + " and " + v2.getClass().getName());
	}

	public static String concat(Object a, Object b) {
		return toString(a) + toString(b);
	}

	public static Object getField(Object obj, String field, boolean throwErrors) {
		if (obj == null) {
			if (throwErrors) throw new NullPointerException("Cannot access field '" + field + "' of null.");
			return null;
		}
		if (obj instanceof HxObject) {
			return ((HxObject) obj).__hx_getField(field, throwErrors, false, true);
		}
		Field f = findField(obj.getClass(), field);
		if (f == null) {
			if (throwErrors) throw new RuntimeException("Field not found: " + field + " on " + obj.getClass().getName());
			return null;
		}
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static double getField_f(Object obj, String field, boolean throwErrors) {
		if (obj instanceof HxObject) {
			return ((HxObject) obj).__hx_getField_f(field, throwErrors, true);
		}
		return toDouble(getField(obj, field, throwErrors));
	}

	/** args null means no arguments; Haxe objects dispatch through __hx_invokeField. */
	@SuppressWarnings("rawtypes")
	public static Object callField(Object obj, String field, Array args) {
		if (args == null) args = new Array();
		if (obj == null) throw new NullPointerException("Cannot call field '" + field + "' of null.");
		if (obj instanceof HxObject) {
			return ((HxObject) obj).__hx_invokeField(field, args);
		}
		return slowCallField(obj, field, args);
	}

	/**
	 * Calls the Java method of that name on the runtime class or a superclass, matched by argument
	 * count, with the arguments converted to the parameter types. Never goes back to __hx_invokeField.
	 */
	@SuppressWarnings("rawtypes")
	public static Object slowCallField(Object obj, String field, Array args) {
		if (obj == null) throw new NullPointerException("Cannot call field '" + field + "' of null.");
		int n = args == null ? 0 : args.length;
		Method m = findMethod(obj.getClass(), field, n);
		if (m == null) {
			Field f = findField(obj.getClass(), field);
			if (f != null && Function.class.isAssignableFrom(f.getType())) {
				try {
					Function fn = (Function) f.get(obj);
					if (fn != null) return fn.__hx_invokeDynamic(args == null ? new Array() : args);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			throw new RuntimeException("Method not found: " + field + " with " + n + " argument(s) on " + obj.getClass().getName());
		}
		Class<?>[] types = m.getParameterTypes();
		Object[] callArgs = new Object[n];
		for (int i = 0; i < n; i++) {
			callArgs[i] = convert(args.__get(i), types[i]);
		}
		try {
			return m.invoke(obj, callArgs);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw HaxeException.wrap(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == int.class || type == Integer.class) return (value == null && type == Integer.class) ? null : toInt(value);
		if (type == double.class || type == Double.class) return (value == null && type == Double.class) ? null : toDouble(value);
		if (type == boolean.class || type == Boolean.class) return (value == null && type == Boolean.class) ? null : toBool(value);
		if (type == float.class) return (float) toDouble(value);
		if (type == long.class) return (long) toDouble(value);
		if (type == String.class && value != null && !(value instanceof String)) return toString(value);
		return value;
	}

	/** Methods found by findMethod, per class, keyed by "name/argc". */
	private static final ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, Method>> METHODS = new ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, Method>>();

	private static Method findMethod(Class<?> cl, String name, int argc) {
		ConcurrentHashMap<String, Method> known = METHODS.get(cl);
		if (known == null) {
			known = new ConcurrentHashMap<String, Method>();
			ConcurrentHashMap<String, Method> prev = METHODS.putIfAbsent(cl, known);
			if (prev != null) known = prev;
		}
		String key = name + "/" + argc;
		Method m = known.get(key);
		if (m == null) {
			m = lookupMethod(cl, name, argc);
			if (m != null) known.put(key, m);
		}
		return m;
	}

	private static Method lookupMethod(Class<?> cl, String name, int argc) {
		for (Class<?> c = cl; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == argc && !m.isBridge()
						&& !java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		return null;
	}

	private static Field findField(Class<?> cl, String name) {
		for (Class<?> c = cl; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}
}
