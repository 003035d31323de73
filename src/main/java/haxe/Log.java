/*
 * Holds the shared trace function in a static field. The static initializer fills that field once,
 * when the class loads, with the single Log_Anon_45__Fun instance, so Log.trace and that class's
 * __hx_current point at the same object. The constructors and factory methods make instances with
 * no state.
 */
package haxe;

import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Log extends HxObject {
	public    Log(EmptyObject empty) {
	}
	
	
	public    Log() {
		Log.__hx_ctor_haxe_Log(this);
	}
	
	
	public static   void __hx_ctor_haxe_Log(haxe.Log instance) {
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		return new haxe.Log();
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new haxe.Log(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Called with two arguments, the value and its position info; it is set during class loading,
	 * so it is non-null before any code can read it.
	 */
	public static  Function trace;
	
	// reuse the shared trace function instance if one already exists
	static {
		haxe.Log_Anon_45__Fun fun;
		if (haxe.Log_Anon_45__Fun.__hx_current != null) {
			fun = haxe.Log_Anon_45__Fun.__hx_current;
		}
		 else {
			fun = new haxe.Log_Anon_45__Fun();
			haxe.Log_Anon_45__Fun.__hx_current = fun;
		}
		trace = fun;
	}
	
	
}
