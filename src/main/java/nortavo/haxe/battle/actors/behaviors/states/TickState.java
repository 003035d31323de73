/*
 * Counts ticksLeft down once per tick while the actor is not stunned, and reports finished at zero
 * or below. StateBehavior drives both calls.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class TickState extends BasicState{
	/**
	 * Starts at 0, so an instance whose count is never set is finished before its first tick.
	 */
	public int ticksLeft;
	public TickState(nortavo.haxe.battle.actors.Actor actor){
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_TickState(this, actor);
	}
	public TickState(EmptyObject empty){
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_create(Array args){
		return new TickState((Actor) args.__get(0));
	}
	public static Object __hx_createEmpty(){
		return new TickState(EmptyObject.EMPTY);
	}
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_TickState(TickState state, Actor actor){
		// Set before the BasicState initialization runs.
		state.ticksLeft = 0;
		BasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BasicState(state, actor);
	}
	@Override public boolean finished(){
		// Example: ticksLeft 2 finishes after two unstunned ticks, and a stunned tick leaves the
		// count unchanged. Using <= means a count that has gone below zero still counts as
		// finished.
		return this.ticksLeft <= 0;
	}
	@Override public void tick(){
		if (this.actor.isStunned == false){
			// Nothing stops the decrement at zero, so a state that stays in the list keeps going
			// negative.
			this.ticksLeft--;
		}
	}
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties){
		switch (field){
			case "finished":
			{
				return new haxe.lang.Closure(this, "finished");
			}
			
			case "ticksLeft":
			{
				return this.ticksLeft;
			}
			
			case "tick":
			{
				return new haxe.lang.Closure(this, "tick");
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties){
		switch (field){
			case "ticksLeft":
			{
				return ((double) (this.ticksLeft) );
			}
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
				
			}
			
		}
		
	}
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties){
		switch (field){
			case "ticksLeft":
			{
				// The cast truncates toward zero, so 2.9 stores 2.
				this.ticksLeft = ((int) (value) );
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
			case "ticksLeft":
			{
				this.ticksLeft = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	@Override public void __hx_getFields(Array<String> baseArr){
		baseArr.push("ticksLeft");
		super.__hx_getFields(baseArr);
	}
	
}
