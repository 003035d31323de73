/*
 * Defines a class with no fields or behaviour of its own. The no-argument constructor runs an
 * empty initializer and the EmptyObject constructor skips it. __hx_create and __hx_createEmpty let
 * the runtime build instances by reflection and ignore the argument array.
 */
package nortavo.haxe.utils;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ParseString extends HxObject {
	public    ParseString(EmptyObject empty) {
	}
	
	
	public    ParseString() {
		ParseString.__hx_ctor_nortavo_haxe_utils_ParseString(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_utils_ParseString(nortavo.haxe.utils.ParseString instance) {
	}
	
	
	public static   java.lang.Object __hx_create(Array arr) {
		return new nortavo.haxe.utils.ParseString();
	}
	
	
	public static   java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.utils.ParseString(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
}
