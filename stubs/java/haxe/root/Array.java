// Replacement for the Haxe runtime's Array (the Haxe Java target's runtime, not in the repo):
// Haxe's growable array. Reads past the end give null, a write past the end grows it (null holes),
// equality in remove/indexOf is Runtime.eq (boxed numbers by value), and sort is a stable merge sort.
package haxe.root;

import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.Runtime;

@SuppressWarnings("unchecked")
public class Array<T> extends HxObject {
	/** Number of elements; read by callers, kept up to date here. */
	public int length;
	private Object[] __a;

	public Array() {
		this.__a = new Object[4];
		this.length = 0;
	}

	/** A growable copy of the given elements. */
	public Array(T[] nativeArray) {
		this.__a = new Object[Math.max(4, nativeArray.length)];
		System.arraycopy(nativeArray, 0, this.__a, 0, nativeArray.length);
		this.length = nativeArray.length;
	}

	private void ensure(int size) {
		if (size > __a.length) {
			Object[] b = new Object[Math.max(size, __a.length * 2)];
			System.arraycopy(__a, 0, b, 0, length);
			__a = b;
		}
	}

	/** null outside [0, length). */
	public T __get(int idx) {
		if (idx < 0 || idx >= length) return null;
		return (T) __a[idx];
	}

	/** Writing at idx >= length grows the array to idx + 1. */
	public T __set(int idx, T v) {
		if (idx >= length) {
			ensure(idx + 1);
			length = idx + 1;
		}
		__a[idx] = v;
		return v;
	}

	public T __unsafe_get(int idx) {
		return (T) __a[idx];
	}

	public int push(T x) {
		ensure(length + 1);
		__a[length++] = x;
		return length;
	}

	public T pop() {
		if (length == 0) return null;
		T v = (T) __a[--length];
		__a[length] = null;
		return v;
	}

	public T shift() {
		if (length == 0) return null;
		T v = (T) __a[0];
		System.arraycopy(__a, 1, __a, 0, length - 1);
		__a[--length] = null;
		return v;
	}

	public void insert(int pos, T x) {
		if (pos < 0) {
			pos += length;
			if (pos < 0) pos = 0;
		}
		if (pos > length) pos = length;
		ensure(length + 1);
		System.arraycopy(__a, pos, __a, pos + 1, length - pos);
		__a[pos] = x;
		length++;
	}

	/** Removes the first element equal to x; false when there is none. */
	public boolean remove(T x) {
		for (int i = 0; i < length; i++) {
			if (Runtime.eq(__a[i], x)) {
				System.arraycopy(__a, i + 1, __a, i, length - i - 1);
				__a[--length] = null;
				return true;
			}
		}
		return false;
	}

	/** First index of x from fromIndex (null means 0); -1 when absent. */
	public int indexOf(T x, Object fromIndex) {
		int i = fromIndex == null ? 0 : Runtime.toInt(fromIndex);
		if (i < 0) {
			i += length;
			if (i < 0) i = 0;
		}
		for (; i < length; i++) {
			if (Runtime.eq(__a[i], x)) return i;
		}
		return -1;
	}

	/** Elements [pos, end), end null meaning the end; bounds clamp, negatives count from the end. */
	public Array<T> slice(int pos, Object end) {
		int e = end == null ? length : Runtime.toInt(end);
		if (pos < 0) {
			pos += length;
			if (pos < 0) pos = 0;
		}
		if (e < 0) e += length;
		if (e > length) e = length;
		Array<T> r = new Array<T>();
		for (int i = pos; i < e; i++) r.push((T) __a[i]);
		return r;
	}

	public Array<T> copy() {
		return slice(0, null);
	}

	public Array<T> concat(Array<T> a) {
		Array<T> r = copy();
		for (int i = 0; i < a.length; i++) r.push((T) a.__a[i]);
		return r;
	}

	/** Stable in-place sort by the sign of f(a, b). */
	public void sort(Function f) {
		if (length < 2) return;
		// Haxe's own Array.sort need not keep equal elements in order; this one always does.
		Object[] tmp = new Object[length];
		mergeSort(__a, tmp, 0, length, f);
	}

	private static void mergeSort(Object[] a, Object[] tmp, int lo, int hi, Function f) {
		if (hi - lo < 2) return;
		int mid = (lo + hi) >>> 1;
		mergeSort(a, tmp, lo, mid, f);
		mergeSort(a, tmp, mid, hi, f);
		int i = lo, j = mid, k = lo;
		while (i < mid && j < hi) {
			// Take from the right only when it is strictly smaller, which keeps equal elements in order.
			if (cmp(f, a[j], a[i]) < 0) tmp[k++] = a[j++];
			else tmp[k++] = a[i++];
		}
		while (i < mid) tmp[k++] = a[i++];
		while (j < hi) tmp[k++] = a[j++];
		System.arraycopy(tmp, lo, a, lo, hi - lo);
	}

	private static double cmp(Function f, Object x, Object y) {
		double fx = x instanceof Number ? ((Number) x).doubleValue() : 0.0;
		double fy = y instanceof Number ? ((Number) y).doubleValue() : 0.0;
		return f.__hx_invoke2_f(fx, x, fy, y);
	}

	/** Elements in Std.string form, separated by sep. */
	public String join(String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if (i > 0) sb.append(sep);
			sb.append(Runtime.toString(__a[i]));
		}
		return sb.toString();
	}
}
