/*
 * A state that finishes once the battle attacker's spawnedCapacity reaches spawnLimit. It
 * overrides no tick, so its progress comes only from changes on the attacker side.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class WaitSpawnState extends BasicState{
	/**
	 * Defaults to 0, so the state counts as finished whenever spawnedCapacity is zero or more.
	 */
	public int spawnLimit;
	public WaitSpawnState(nortavo.haxe.battle.actors.Actor actor){
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_WaitSpawnState(this, actor);
	}
	public WaitSpawnState(EmptyObject empty){
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_create(Array args){
		return new WaitSpawnState((Actor) args.__get(0));
	}
	public static Object __hx_createEmpty(){
		return new WaitSpawnState(EmptyObject.EMPTY);
	}
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_WaitSpawnState(WaitSpawnState state, Actor actor){
		state.spawnLimit = 0;
		BasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BasicState(state, actor);
	}
	@Override public boolean finished(){
		// Read fresh on every call, nothing cached. Example: with spawnLimit 10, a capacity of 7
		// is not finished, while 10 or more is. The chain actor.owner.battle.attacker must be set
		// before this runs.
		return this.actor.owner.battle.attacker.spawnedCapacity >= this.spawnLimit;
	}
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "spawnLimit":
			{
				return this.spawnLimit;
			}
			
			case "finished":
			{
				return new haxe.lang.Closure(this, "finished");
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties){
		switch (field){
			case "spawnLimit":
			{
				return ((double) (this.spawnLimit) );
			}
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
				
			}
			
		}
		
	}
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties){
		switch (field){
			case "spawnLimit":
			{
				// The cast truncates the double, as the other numeric setters do.
				this.spawnLimit = ((int) (value) );
				return value;
			}
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
				
			}
			
		}
		
	}
	@Override public java.lang.Object __hx_setField(String field, java.lang.Object value, boolean handleProperties){
		switch (field){
			case "spawnLimit":
			{
				this.spawnLimit = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("spawnLimit");
		super.__hx_getFields(baseArr);
	}
	
}
