/*
 * Holds a beam state that never finishes through finished and reacts to the death of its own
 * actor. configure registers the state as a die listener on the actor's owner when an attack
 * exists. onActorDie acts only when the given actor is this state's own: it fires the battle's
 * unstick event and a change-visible event with false, both for the attack's beam. The name
 * lookups match the string's hash first and confirm with equals.
 */
package nortavo.haxe.battle.actors.behaviors.states;

public class BeamHideState extends BeamBasicState implements nortavo.haxe.battle.actors.listeners.ActorDieListener
{
	public BeamHideState(nortavo.haxe.battle.actors.Actor actor)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.actors.behaviors.states.BeamHideState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamHideState(this, actor);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamHideState(nortavo.haxe.battle.actors.behaviors.states.BeamHideState __hx_this, nortavo.haxe.battle.actors.Actor actor)
	{
		nortavo.haxe.battle.actors.behaviors.states.BeamBasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(((nortavo.haxe.battle.actors.behaviors.states.BeamBasicState) (__hx_this) ), actor);
	}
	
	
	public BeamHideState(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamHideState(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamHideState(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Always false, so this state never ends by reporting itself finished.
	 */
	public  boolean finished()
	{
		return false;
	}
	
	
	public  void configure(nortavo.haxe.battle.configs.states.StateConfig stateConfig)
	{
		super.configure(stateConfig);
		if (this.attack != null)
		{
			// Registered only when an attack exists, since onActorDie reads attack.beam; each
			// configure call pushes this state again.
			this.actor.owner.actorDieListeners.push(this);
		}
		
	}
	
	
	public  void onActorDie(nortavo.haxe.battle.actors.Actor actor)
	{
		// The listener may be handed other actors' deaths; only this state's own actor triggers
		// the events.
		if (( ( this.actor != null ) && ( this.actor == actor ) ))
		{
			// Both events carry the beam's actor id, not the dying actor's, and each fires only if
			// its handler is set.
			if ((this.attack != null) && (this.attack.beam != null))
			{
				if (this.actor.owner.battle.events._onUnstick != null)
				{
					this.actor.owner.battle.events._onUnstick.__hx_invoke1_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined);
				}
				
				if (this.actor.owner.battle.events._onChangeVisible != null)
				{
					this.actor.owner.battle.events._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0.0, false);
				}
				
			}
			
		}
		
	}
	
	
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			int hash = field.hashCode();
			switch (hash)
			{
				// Each hash case is confirmed with equals because different strings can share a
				// hashCode.
				case -804429082:
				{
					if (field.equals("configure"))
					{
						return new haxe.lang.Closure(this, "configure");
					}
					
					break;
				}
				
				
				case 1119372618:
				{
					if (field.equals("onActorDie"))
					{
						return new haxe.lang.Closure(this, "onActorDie");
					}
					
					break;
				}
				
				
				case -673660814:
				{
					if (field.equals("finished"))
					{
						return new haxe.lang.Closure(this, "finished");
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
	
	
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		{
			int hash = field.hashCode();
			switch (hash)
			{
				// Calls onActorDie directly with the first argument; configure and finished go
				// through Runtime.slowCallField.
				case 1119372618:
				{
					if (field.equals("onActorDie"))
					{
						this.onActorDie(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ));
						return null;
					}
					
					break;
				}
				
				
				case -804429082:
				{
					if (field.equals("configure"))
					{
						return haxe.lang.Runtime.slowCallField(this, field, dynargs);
					}
					
					break;
				}
				
				
				case -673660814:
				{
					if (field.equals("finished"))
					{
						return haxe.lang.Runtime.slowCallField(this, field, dynargs);
					}
					
					break;
				}
				
				
				default:
				{
					
					break;
				}
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
