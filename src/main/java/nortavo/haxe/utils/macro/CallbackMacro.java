/*
 * Declares a class with no state or methods beyond the runtime's construction hooks. The plain
 * constructor calls an empty static initializer and the EmptyObject constructor bypasses it.
 * __hx_create ignores its argument array and returns a new instance.
 */
package nortavo.haxe.utils.macro;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class CallbackMacro extends HxObject {
	public    CallbackMacro(EmptyObject empty) {
	}
	
	
	public    CallbackMacro() {
		CallbackMacro.__hx_ctor_nortavo_haxe_utils_macro_CallbackMacro(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_utils_macro_CallbackMacro(nortavo.haxe.utils.macro.CallbackMacro instance) {
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		return new nortavo.haxe.utils.macro.CallbackMacro();
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils.macro.CallbackMacro(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
}
