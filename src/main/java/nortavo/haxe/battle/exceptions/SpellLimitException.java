/*
 * Signals that the buy limit for a spell has been reached. It takes the spell type as an int. The
 * constructor skips superclass setup, then the static initialiser formats the spell number into
 * the message.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class SpellLimitException extends haxe.root.Exception {
    
    public SpellLimitException(int spellType, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.SpellLimitException.__hx_ctor_nortavo_haxe_battle_exceptions_SpellLimitException(this, spellType, previous);
    }
    
    
    public SpellLimitException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_SpellLimitException(nortavo.haxe.battle.exceptions.SpellLimitException __hx_this, int spellType, java.lang.Object previous) {
		// Spell type 4 gives "Buy limit reached for spell #4".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (("Buy limit reached for spell #" + haxe.lang.Runtime.toString(((java.lang.Object) (spellType) )))), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Slot 0 is converted with Runtime.toInt to the spell type, and slot 1 becomes the
		// previous error.
		return new nortavo.haxe.battle.exceptions.SpellLimitException(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((java.lang.Object) (arr.__get(1)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.SpellLimitException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
