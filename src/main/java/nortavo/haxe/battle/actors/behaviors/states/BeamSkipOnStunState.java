/*
 * Wraps the base beam state so that a stun cuts it short: while the actor is stunned, tick zeroes
 * the inherited ticksLeft countdown instead of running the base tick. Otherwise tick does exactly
 * what the base tick does.
 */
package nortavo.haxe.battle.actors.behaviors.states;

public class BeamSkipOnStunState extends BeamBasicState
{
	public BeamSkipOnStunState(nortavo.haxe.battle.actors.Actor actor)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamSkipOnStunState(this, actor);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamSkipOnStunState(nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState __hx_this, nortavo.haxe.battle.actors.Actor actor)
	{
		nortavo.haxe.battle.actors.behaviors.states.BeamBasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(((nortavo.haxe.battle.actors.behaviors.states.BeamBasicState) (__hx_this) ), actor);
	}
	
	
	public BeamSkipOnStunState(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamSkipOnStunState(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	public  void tick()
	{
		if (this.actor.isStunned)
		{
			// Zeroing instead of decrementing throws away whatever time was left, and the base
			// tick does not run on this tick at all.
			this.ticksLeft = 0;
		}
		else
		{
			super.tick();
		}
		
	}
	
	
	/**
	 * Only tick is resolved here; every other name, including other methods, goes to the base
	 * class.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			int hash = field.hashCode();
			switch (hash)
			{
				// Hash of "tick", confirmed with equals before the Closure is returned.
				case 3559837:
				{
					if (field.equals("tick"))
					{
						return new haxe.lang.Closure(this, "tick");
					}
					
					break;
				}
				
				
				default:
				{
					
					break;
				}
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
}
