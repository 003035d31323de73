/*
 * Marks a path with no behaviour yet, and accepts an optional message. The constructor bypasses
 * superclass setup with EmptyObject.EMPTY. The static initialiser then chooses the message text
 * and passes it, with the previous error, to haxe.root.Exception.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class NotImplementedException extends haxe.root.Exception {
    
    public NotImplementedException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public NotImplementedException(java.lang.String message, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.NotImplementedException.__hx_ctor_nortavo_haxe_battle_exceptions_NotImplementedException(this, message, previous);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_NotImplementedException(nortavo.haxe.battle.exceptions.NotImplementedException __hx_this, java.lang.String message, java.lang.Object previous) {
		// A null message falls back to "Not implemented". A non-null message is used as given,
		// with no prefix added.
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, ( (( (( (message == null) )) ? ("Not implemented") : (message) ))), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.exceptions.NotImplementedException(haxe.lang.Runtime.toString(arr.__get(0)), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		// Because __hx_ctor_ is skipped, the "Not implemented" fallback is not applied to this
		// instance.
		return new nortavo.haxe.battle.exceptions.NotImplementedException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
