/*
 * Ties a behavior to the actor it belongs to and reaches that actor's battle and battle map
 * through actor.owner.battle. The constructor that takes an actor runs the static initializer,
 * which sets actor. The EmptyObject constructor leaves actor null, so a subclass can build the
 * object first and then run its own initializer. The reflection overrides resolve names at
 * runtime: "actor" as a stored field, "map" and "battle" as computed properties, getter names as
 * bound closures, and any other name through HxObject.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.map.BattleMap;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
	Base class for actor behaviors.
**/

public class Behavior extends HxObject
{
	public Behavior(Actor actor) {
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(this, actor);
	}
	
	
	public Behavior(EmptyObject empty) {
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(Behavior behavior, Actor actor) {
		behavior.actor = actor;
	}
	
	
	public static Object __hx_createEmpty() {
		return new Behavior(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr) {
		return new Behavior(((Actor) (arr.__get(0)) ));
	}
	
	
	public Actor actor;
	
	/**
	 * If actor is null, as it is after __hx_createEmpty until actor is assigned, this getter and
	 * get_map throw NullPointerException.
	 */
	public final Battle get_battle() {
		return this.actor.owner.battle;
	}
	
	
	public final BattleMap get_map() {
		return this.actor.owner.battle.map;
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		{
			switch (field) {
				case "actor":
				{
					return this.actor;
				}
				
				
				case "get_map":
				{
					return new haxe.lang.Closure(this, "get_map");
				}
				
				
				case "map":
				{
					return this.get_map();
				}
				
				
				case "get_battle":
				{
					return new haxe.lang.Closure(this, "get_battle");
				}
				
				
				case "battle":
				{
					return this.get_battle();
				}
				
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		{
			switch (field) {
				case "actor":
				{
					return this.actor = ((Actor) (value) );
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Adds this class's names before calling the parent, so inherited names come last in the list.
	 */
	@Override public void __hx_getFields(haxe.root.Array<String> baseArr) {
		baseArr.push("actor");
		baseArr.push("map");
		baseArr.push("battle");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public Object __hx_invokeField(String field, haxe.root.Array dynargs) {
		{
			switch (field) {
				case "get_map":
				{
					return this.get_map();
				}
				
				
				case "get_battle":
				{
					return this.get_battle();
				}
				
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
