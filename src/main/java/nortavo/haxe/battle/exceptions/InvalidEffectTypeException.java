/*
 * Signals an effect code that has no name. Unlike its text-based siblings, it takes the code as an
 * int. The constructor skips superclass setup, and the static initialiser turns the code into text
 * for the message.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class InvalidEffectTypeException extends haxe.root.Exception {
    
    public InvalidEffectTypeException(int effectType, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.InvalidEffectTypeException.__hx_ctor_nortavo_haxe_battle_exceptions_InvalidEffectTypeException(this, effectType, previous);
    }
    
    
    public InvalidEffectTypeException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_InvalidEffectTypeException(nortavo.haxe.battle.exceptions.InvalidEffectTypeException __hx_this, int effectType, java.lang.Object previous) {
		// Runtime.toString renders the int, so code 7 gives "Unknown effect type: 7".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Unknown effect type: " + haxe.lang.Runtime.toString(effectType))), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Slot 0 is converted with Runtime.toInt before the constructor runs, and slot 1 is passed
		// as the previous error.
		return new nortavo.haxe.battle.exceptions.InvalidEffectTypeException(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.InvalidEffectTypeException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
