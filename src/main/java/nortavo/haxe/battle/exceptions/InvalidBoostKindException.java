/*
 * Signals a bad boost kind with the message "Invalid boost kind: " plus the given text. The
 * constructor skips superclass setup by passing EmptyObject.EMPTY. The static initialiser then
 * fills in the message and the previous error, so that call must follow the super call.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class InvalidBoostKindException extends haxe.root.Exception {
    
    public InvalidBoostKindException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public InvalidBoostKindException(java.lang.String message, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.InvalidBoostKindException.__hx_ctor_nortavo_haxe_battle_exceptions_InvalidBoostKindException(this, message, previous);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_InvalidBoostKindException(nortavo.haxe.battle.exceptions.InvalidBoostKindException __hx_this, java.lang.String message, java.lang.Object previous) {
		// For the message "speed" the result is "Invalid boost kind: speed".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Invalid boost kind: " + message)), previous);
    }
    
    
    /**
     * Rebuilds an instance from a positional array. Slot 0 becomes the message through
     * Runtime.toString, and slot 1 is the previous error.
     */
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.exceptions.InvalidBoostKindException(haxe.lang.Runtime.toString(arr.__get(0)), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.InvalidBoostKindException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
