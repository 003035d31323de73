/*
 * Signals an attempt to place one actor on a cell already held by another. It takes both actors
 * and the cell's x and y. The constructor skips superclass setup. The static initialiser then
 * reads both actors' ids to build the message, so both actors must be non-null when it runs.
 */
package nortavo.haxe.battle.exceptions;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public  class WrongPlaceException extends haxe.root.Exception {
    
    public WrongPlaceException(nortavo.haxe.battle.actors.Actor newcomer, nortavo.haxe.battle.actors.Actor occupant, int x, int y, java.lang.Object previous) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.exceptions.WrongPlaceException.__hx_ctor_nortavo_haxe_battle_exceptions_WrongPlaceException(this, newcomer, occupant, x, y, previous);
    }
    
    
    public WrongPlaceException(haxe.lang.EmptyObject empty) {
		// boot constructor, skips initialization
		super(haxe.lang.EmptyObject.EMPTY);
    }
    
    
    public static  void __hx_ctor_nortavo_haxe_battle_exceptions_WrongPlaceException(nortavo.haxe.battle.exceptions.WrongPlaceException __hx_this, nortavo.haxe.battle.actors.Actor newcomer, nortavo.haxe.battle.actors.Actor occupant, int x, int y, java.lang.Object previous) {
		// A null newcomer or occupant, or a null actorData, raises a NullPointerException here
		// instead of this exception. If the ids render as 12 and 15 and the cell is [3,4], the
		// text is "Trying to place #12 at [3,4] while cell is already occupied by #15".
		haxe.root.Exception.__hx_ctor__Exception(__hx_this, (((((((("Trying to place #" + haxe.lang.Runtime.toString(newcomer.actorData.id)) + " at [") + haxe.lang.Runtime.toString(((java.lang.Object) (x) ))) + ",") + haxe.lang.Runtime.toString(((java.lang.Object) (y) ))) + "] while cell is already occupied by #") + haxe.lang.Runtime.toString(occupant.actorData.id))), previous);
    }
    
    
    public static  java.lang.Object __hx_create(haxe.root.Array arr) {
		// Slots 0 and 1 are cast to Actor, so a value of another type there raises a
		// ClassCastException. Slots 2 and 3 go through Runtime.toInt as x and y, and slot 4 is the
		// previous error.
		return new nortavo.haxe.battle.exceptions.WrongPlaceException(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ), ((nortavo.haxe.battle.actors.Actor) (arr.__get(1)) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(3))) ), ((java.lang.Object) (arr.__get(4)) ));
    }
    
    
    public static  java.lang.Object __hx_createEmpty() {
		// This instance skips __hx_ctor_, so no actor ids are read and no message is built.
		return new nortavo.haxe.battle.exceptions.WrongPlaceException(haxe.lang.EmptyObject.EMPTY);
    }
    
    
}
