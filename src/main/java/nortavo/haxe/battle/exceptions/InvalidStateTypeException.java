/*
 * Signals a bad state type with the message "Invalid state type: " plus the given text. The
 * constructor hands EmptyObject.EMPTY to the superclass. It then calls the static __hx_ctor_
 * method, which sets the prefixed message and the previous error.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class InvalidStateTypeException extends haxe.root.Exception {
    
    public InvalidStateTypeException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public InvalidStateTypeException(java.lang.String message, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.InvalidStateTypeException.__hx_ctor_nortavo_haxe_battle_exceptions_InvalidStateTypeException(this, message, previous);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_InvalidStateTypeException(nortavo.haxe.battle.exceptions.InvalidStateTypeException __hx_this, java.lang.String message, java.lang.Object previous) {
		// The message "idle" yields "Invalid state type: idle". A null message yields "Invalid
		// state type: null".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Invalid state type: " + message)), previous);
    }
    
    
    /**
     * Rebuilds an instance from array slot 0, the message text, and slot 1, the previous error.
     */
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.exceptions.InvalidStateTypeException(haxe.lang.Runtime.toString(arr.__get(0)), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.InvalidStateTypeException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
