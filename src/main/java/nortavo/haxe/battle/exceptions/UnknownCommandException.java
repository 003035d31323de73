/*
 * Signals an unrecognised command with the message "Unknown command: " plus the given text and a
 * closing period. The constructor passes EmptyObject.EMPTY upward. It then calls the static
 * __hx_ctor_ method to set the message and the previous error.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class UnknownCommandException extends haxe.root.Exception {
    
    public UnknownCommandException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public UnknownCommandException(java.lang.String message, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.UnknownCommandException.__hx_ctor_nortavo_haxe_battle_exceptions_UnknownCommandException(this, message, previous);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_UnknownCommandException(nortavo.haxe.battle.exceptions.UnknownCommandException __hx_this, java.lang.String message, java.lang.Object previous) {
		// The command "move" yields "Unknown command: move." A null command yields "Unknown
		// command: null."
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Unknown command: " + message) + "."), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Array slots follow the constructor order: command text, then previous error.
		return new nortavo.haxe.battle.exceptions.UnknownCommandException(haxe.lang.Runtime.toString(arr.__get(0)), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.UnknownCommandException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
