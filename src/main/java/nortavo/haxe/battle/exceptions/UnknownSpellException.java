/*
 * Signals a spell number with no known spell. It takes the spell type as an int. Construction
 * skips superclass setup, then the static initialiser writes the number into the message, followed
 * by a period.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class UnknownSpellException extends haxe.root.Exception {
    
    public UnknownSpellException(int spellType, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.UnknownSpellException.__hx_ctor_nortavo_haxe_battle_exceptions_UnknownSpellException(this, spellType, previous);
    }
    
    
    public UnknownSpellException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_UnknownSpellException(nortavo.haxe.battle.exceptions.UnknownSpellException __hx_this, int spellType, java.lang.Object previous) {
		// Spell type 9 gives "Unknown spell: 9."
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Unknown spell: " + haxe.lang.Runtime.toString(((java.lang.Object) (spellType) ))) + "."), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Slot 0 is converted with Runtime.toInt, and slot 1 is kept as the previous error.
		return new nortavo.haxe.battle.exceptions.UnknownSpellException(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.UnknownSpellException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
