// Replacement for the Haxe runtime's IntMap (the Haxe Java target's runtime, not in the repo):
// a map from int keys. Iteration runs in ascending key order, so it is the same on every run; keys()
// and iterator() return objects that answer "hasNext"/"next" through Runtime.callField and walk a
// snapshot taken when they are created.
package haxe.ds;

import haxe.lang.HxObject;
import haxe.root.Array;

import java.util.TreeMap;

public class IntMap<T> extends HxObject {
	private final TreeMap<Integer, T> map = new TreeMap<Integer, T>();

	public IntMap() {
	}

	/** null for a missing key. */
	public T get(int key) {
		return map.get(key);
	}

	public void set(int key, T value) {
		map.put(key, value);
	}

	public boolean exists(int key) {
		return map.containsKey(key);
	}

	public boolean remove(int key) {
		if (!map.containsKey(key)) return false;
		map.remove(key);
		return true;
	}

	/** Boxed keys in ascending order. */
	public Object keys() {
		return new Iter(map.keySet().toArray());
	}

	/** Values in ascending key order. */
	public Object iterator() {
		return new Iter(map.values().toArray());
	}

	private static final class Iter extends HxObject {
		private final Object[] items;
		private int pos;

		Iter(Object[] items) {
			this.items = items;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Object __hx_invokeField(String field, Array dynargs) {
			switch (field) {
				case "hasNext":
					return pos < items.length;
				case "next":
					return pos < items.length ? items[pos++] : null;
				default:
					return super.__hx_invokeField(field, dynargs);
			}
		}
	}
}
