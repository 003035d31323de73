/*
 * Signals a spawn attempt on a cell that cannot be walked. It takes the unit type and the cell's x
 * and y as ints rather than free text. The constructor bypasses superclass setup, then the static
 * initialiser joins these numbers into one message.
 */
package nortavo.haxe.battle.exceptions;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class InvalidSpawnException extends haxe.root.Exception {
    
    public InvalidSpawnException(int unitType, int x, int y, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.InvalidSpawnException.__hx_ctor_nortavo_haxe_battle_exceptions_InvalidSpawnException(this, unitType, x, y, previous);
    }
    
    
    public InvalidSpawnException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_InvalidSpawnException(nortavo.haxe.battle.exceptions.InvalidSpawnException __hx_this, int unitType, int x, int y, java.lang.Object previous) {
		// Unit type 3 at x 4, y 5 gives "Cannot spawn unit type #3 at [4,5]. Cell is not
		// walkable."
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (((((("Cannot spawn unit type #" + haxe.lang.Runtime.toString(((java.lang.Object) (unitType) ))) + " at [") + haxe.lang.Runtime.toString(((java.lang.Object) (x) ))) + ",") + haxe.lang.Runtime.toString(((java.lang.Object) (y) ))) + "]. Cell is not walkable."), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Slots 0 to 2 are converted with Runtime.toInt as unit type, x and y, in that order. Slot
		// 3 is the previous error.
		return new nortavo.haxe.battle.exceptions.InvalidSpawnException(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(2))) ), ((java.lang.Object) (arr.__get(3)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.exceptions.InvalidSpawnException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
