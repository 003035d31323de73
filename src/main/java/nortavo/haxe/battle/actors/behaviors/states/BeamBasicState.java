/*
 * State that lasts while a tick counter stays above zero, tied to the actor's beam attack.
 * configure caches the actor's attack as a BeamAttackBehavior. Besides the base view-state event
 * for the actor, it sends the same view state for the beam's actor. tick lowers ticksLeft unless
 * the actor is stunned, and finished() reports true once the counter is zero or below; together
 * with cleared blockers, that completes the state. The __hx_ methods expose attack, ticksLeft and
 * these methods by name.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.attack.BeamAttackBehavior;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class BeamBasicState extends BasicState
{
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -804429082:
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}

				break;
			case -59389027:
				if (field.equals("ticksLeft"))
				{
					return this.ticksLeft;
				}

				break;
			case -245827378:
				if (field.equals("configureAttack"))
				{
					return new Closure(this, "configureAttack");
				}

				break;
			case -1407259064:
				if (field.equals("attack"))
				{
					return this.attack;
				}

				break;
			case 3559837:
				if (field.equals("tick"))
				{
					return new Closure(this, "tick");
				}

				break;
			case -673660814:
				if (field.equals("finished"))
				{
					return new Closure(this, "finished");
				}

				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case -59389027:
				if (field.equals("ticksLeft"))
				{
					return this.ticksLeft;
				}

				break;
		}

		return super.__hx_getField_f(field, throwErrors, isCheck);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("attack");
		baseArr.push("ticksLeft");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynamicArgs)
	{
		switch (field.hashCode())
		{
			case -245827378:
				if (field.equals("configureAttack"))
				{
					this.configureAttack(((StateConfig) (dynamicArgs.__get(0)) ));
				}
				else
				{
					return super.__hx_invokeField(field, dynamicArgs);
				}

				break;
			case -804429082:
				if (field.equals("configure"))
				{
					// configure, tick and finished are routed through Runtime.slowCallField
					// instead of direct calls, while configureAttack is called directly and yields
					// null.
					return haxe.lang.Runtime.slowCallField(this, field, dynamicArgs);
				}
				else
				{
					return super.__hx_invokeField(field, dynamicArgs);
				}
			case 3559837:
				if (field.equals("tick"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynamicArgs);
				}
				else
				{
					return super.__hx_invokeField(field, dynamicArgs);
				}
			case -673660814:
				if (field.equals("finished"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynamicArgs);
				}
				else
				{
					return super.__hx_invokeField(field, dynamicArgs);
				}
			default:
			{
				return super.__hx_invokeField(field, dynamicArgs);
			}
		}

		return null;
	}

	public BeamBasicState(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(this, actor);
	}

	public BeamBasicState(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_createEmpty()
	{
		return new BeamBasicState(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		return new BeamBasicState(((Actor) (arr.__get(0))));
	}

	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(BeamBasicState state, Actor params)
	{
		// ticksLeft starts at 0.0, so finished() already holds until something assigns a positive
		// count, for example through __hx_setField.
		state.attack =null;
		state.ticksLeft = 0.0;
		BasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BasicState(state, params);
	}

	/**
	 * Cached from actor.attack the first time configure or configureAttack sees it non-null. Later
	 * calls keep the cached object.
	 */
	public BeamAttackBehavior attack;

	public double ticksLeft;

	@Override
	public boolean finished()
	{
		// Uses <= rather than == because tick subtracts speedFactor and can overshoot: ticksLeft 1
		// with speedFactor 2 ends at -1, which still counts as finished.
		return (ticksLeft <= 0.0);
	}

	@Override
	public void configure(StateConfig config)
	{
		super.configure(config);
		if ( (this.attack == null) && (this.actor.attack != null) )
		{
			// The cast requires the actor's attack to be a BeamAttackBehavior; any other attack
			// type makes it throw ClassCastException.
			this.attack = ((BeamAttackBehavior) (this.actor.attack) );
		}

		// The beam's own actor gets the same viewState, so both the actor (from super.configure)
		// and its beam receive the event. Without a cached attack or a beam, only the actor's
		// event is sent.
		if ((( (this.attack != null) && (this.attack.beam != null) ) && (config.viewState >= 0)))
		{
			Dispatcher results = this.actor.owner.battle.events;
			if (results._onActorState!= null)
			{
				results._onActorState.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, config.viewState, haxe.lang.Runtime.undefined);
			}

		}

	}

	@Override
	public void tick()
	{
		// A stunned actor's countdown is frozen, so each stunned tick leaves ticksLeft unchanged.
		if (!this.actor.isStunned)
		{
			double ret;
			// The decrement is scaled by the actor's attack speed whenever the actor has an attack;
			// otherwise each tick subtracts exactly 1. For example, ticksLeft 10 with speedFactor 2
			// reaches 0 after 5 ticks in the first case and 10 in the second.
			if (this.actor.attack != null)
			{
				ret = (this.ticksLeft - this.actor.attack.speedFactor);
			}
			else
			{
				ret = (this.ticksLeft - 1);
			}

			this.ticksLeft = ret;
		}

	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -59389027:
				if (field.equals("ticksLeft"))
				{
					this.ticksLeft = value;
					return value;
				}

				break;
		}

		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -59389027:
				if (field.equals("ticksLeft"))
				{
					this.ticksLeft = haxe.lang.Runtime.toDouble(value);
					return value;
				}

				break;
			case -1407259064:
				if (field.equals("attack"))
				{
					this.attack = ((BeamAttackBehavior) (value) );
					return value;
				}

				break;
		}

		return super.__hx_setField(field, value, handleProperties);
	}

	public final void configureAttack(StateConfig config)
	{
		// Same caching step as configure, without the base configuration or any view-state events.
		if ( (this.attack == null) && (this.actor.attack != null) )
		{
			this.attack = ((BeamAttackBehavior) (this.actor.attack) );
		}

	}

}
