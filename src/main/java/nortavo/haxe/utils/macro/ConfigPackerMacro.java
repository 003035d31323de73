/*
 * Declares a class that carries no fields or behaviour. Its constructors and the __hx_create and
 * __hx_createEmpty factories exist so the runtime can build instances reflectively, either through
 * the empty static initializer or by skipping it with the EMPTY marker.
 */
package nortavo.haxe.utils.macro;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ConfigPackerMacro extends HxObject {
	public    ConfigPackerMacro(EmptyObject empty) {
	}
	
	
	public    ConfigPackerMacro() {
		ConfigPackerMacro.__hx_ctor_nortavo_haxe_utils_macro_ConfigPackerMacro(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_utils_macro_ConfigPackerMacro(nortavo.haxe.utils.macro.ConfigPackerMacro instance) {
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		return new nortavo.haxe.utils.macro.ConfigPackerMacro();
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils.macro.ConfigPackerMacro(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
}
