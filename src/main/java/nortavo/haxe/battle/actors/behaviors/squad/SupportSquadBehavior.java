/*
 * Provides a squad behavior whose new squads are SupportSquad instances, and makes its squad
 * factory reachable by name. The actor constructor and __hx_create run the initializer chain up to
 * SquadBehavior. The EmptyObject constructor and __hx_createEmpty leave that chain unrun.
 */
package nortavo.haxe.battle.actors.behaviors.squad;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.SupportSquad;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class SupportSquadBehavior extends SquadBehavior
{
	public SupportSquadBehavior(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_squad_SupportSquadBehavior(this, actor);
	}

	public SupportSquadBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_createEmpty()
	{
		return new SupportSquadBehavior(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		// The single creation argument is read from index 0 and must be an Actor, or the cast
		// fails.
		return new SupportSquadBehavior(((Actor) (arr.__get(0))));
	}

	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_squad_SupportSquadBehavior(SupportSquadBehavior behavior, Actor params)
	{
		SquadBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_SquadBehavior(behavior, params);
	}

	@Override
	public Squad CreateNewSquad()
	{
		return new SupportSquad(unit);
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 1286746038:
				// Only the name CreateNewSquad is served here, as a closure bound to this
				// instance. Any other name falls through to the parent lookup, including one that
				// merely shares its hash.
				if (field.equals("CreateNewSquad"))
				{
					return new Closure(this, "CreateNewSquad");
				}

				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
}
