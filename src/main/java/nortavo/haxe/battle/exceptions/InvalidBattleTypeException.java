/*
 * Signals an unrecognised battle type with the message "Unknown battle type: " plus the given
 * text. Construction runs in two steps. The public constructor hands EmptyObject.EMPTY to the
 * superclass to skip its setup. The static __hx_ctor_ method then builds the message and passes
 * it, with the previous error, to haxe.root.Exception's initialiser.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class InvalidBattleTypeException extends haxe.root.Exception {
    
    public InvalidBattleTypeException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public InvalidBattleTypeException(java.lang.String message, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.InvalidBattleTypeException.__hx_ctor_nortavo_haxe_battle_exceptions_InvalidBattleTypeException(this, message, previous);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_InvalidBattleTypeException(nortavo.haxe.battle.exceptions.InvalidBattleTypeException __hx_this, java.lang.String message, java.lang.Object previous) {
		// A null message is joined as the text "null", giving "Unknown battle type: null".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Unknown battle type: " + message)), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.exceptions.InvalidBattleTypeException(haxe.lang.Runtime.toString(arr.__get(0)), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    /**
     * Goes through the boot constructor, so the message setup in __hx_ctor_ does not run for this
     * instance.
     */
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.InvalidBattleTypeException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
