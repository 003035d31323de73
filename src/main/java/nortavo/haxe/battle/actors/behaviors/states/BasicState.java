/*
 * Base behavior for an actor state. It holds a state id and an optional list of blocker ids, and
 * the state counts as done only once every blocker is unlocked and finished() agrees. configure
 * copies the id and blockers from a StateConfig and may announce a view state through the battle's
 * event dispatcher. unlock then removes blockers one id at a time until the list is dropped. The
 * __hx_ methods expose the same fields and methods by name and hand unknown names to Behavior.
 */
package nortavo.haxe.battle.actors.behaviors.states;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.Behavior;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class BasicState extends Behavior
{
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Data fields return their value and methods return a Closure bound to this instance.
		switch (field)
		{
			case "blockers":
				return this.blockers;
			case "tick":
				return new Closure(this, "tick");
			case "hasBlockers":
				return new Closure(this, "hasBlockers");
			case "isFinished":
				return new Closure(this, "isFinished");
			case "stateId":
				return this.stateId;
			case "configure":
				return new Closure(this, "configure");
			case "unlock":
				return new Closure(this, "unlock");
			case "finished":
				return new Closure(this, "finished");
			default:
				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case -1897140852:
				if (field.equals("stateId"))
				{
					return ((double) (this.stateId) );
				}

				break;
		}

		return super.__hx_getField_f(field, throwErrors, isCheck);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("blockers");
		baseArr.push("stateId");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynamicArgs)
	{
		switch (field)
		{
			case "unlock":
				this.unlock(haxe.lang.Runtime.toInt(dynamicArgs.__get(0)));
				break;
			case "tick":
				this.tick();
				break;
			case "hasBlockers":
				return this.hasBlockers();
			case "isFinished":
				return this.isFinished();
			case "configure":
				this.configure(((StateConfig) (dynamicArgs.__get(0)) ));
				break;
			case "finished":
				return this.finished();
			default:
			{
				return super.__hx_invokeField(field, dynamicArgs);
			}
		}

		// Reached only by the methods with no result (unlock, tick, configure), which report null
		// to the caller.
		return null;
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1897140852:
				if (field.equals("stateId"))
				{
					this.stateId = haxe.lang.Runtime.toInt(value);
					return value;
				}

				break;
			case -664576583:
				if (field.equals("blockers"))
				{
					this.blockers = ((Array<Object>) (value) );
					return value;
				}

				break;
		}

		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1897140852:
				if (field.equals("stateId"))
				{
					this.stateId = ((int) (value) );
					return value;
				}

				break;
		}

		return super.__hx_setField_f(field, value, handleProperties);
	}

	public BasicState(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BasicState(this, actor);
	}

	public BasicState(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_createEmpty()
	{
		return new BasicState(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		return new BasicState(((Actor) (arr.__get(0))));
	}

	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BasicState(BasicState state, Actor params)
	{
		// stateId starts at 0 and keeps that value until configure assigns the configured id.
		state.stateId = 0;
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(state, params);
	}

	public final boolean hasBlockers()
	{
		return ! (blockers== null);
	}

	/**
	 * Ids still holding this state. null means none, and unlock sets the field back to null once
	 * the last id is removed rather than leaving an empty array.
	 */
	public Array<Object> blockers;

	public int stateId;

	public final boolean isFinished()
	{
		// Both conditions must hold: blockers cleared to null and finished() returning true. The
		// base finished() always returns true, so here only the blockers decide.
		return ( (blockers== null) && finished() );
	}

	public boolean finished()
	{
		return true;
	}

	public void configure(StateConfig config)
	{
		this.stateId = config.stateId;
		// Blockers are taken only when the config lists at least one id and its first entry is not
		// -1. For [-1], an empty list or a null list, the current blockers stay as they were. The
		// array is copied so that unlock's removals do not alter the config's own array.
		if ((( ((config.blockers != null) && (config.blockers.length > 0)) ) && (haxe.lang.Runtime.toInt(config.blockers.__get(0)) != -1)))
		{
			this.blockers = config.blockers.copy();
		}

		// A negative viewState skips the event. For 0 or more, the actor's id and the view state
		// go to _onActorState if a listener is set, with the other two arguments undefined.
		if ((config.viewState >= 0))
		{
			Dispatcher results = this.actor.owner.battle.events;
			if (results._onActorState!= null)
			{
				results._onActorState.__hx_invoke2_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, config.viewState, haxe.lang.Runtime.undefined);
			}

		}

	}

	public void tick()
	{
	}

	public final void unlock(int id)
	{
		// remove drops the first matching id and returns false when it is absent, so an unknown id
		// changes nothing. For example, with blockers [3,5], unlock(3) leaves [5], unlock(7)
		// leaves [5], and unlock(5) empties the list so blockers becomes null.
		if ( (((this.blockers != null) && this.blockers.remove(((int) (id) ) )) && (this.blockers.length <= 0)) )
		{
			this.blockers = null;
		}

	}

}
