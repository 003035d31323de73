/*
 * An effect type with no behaviour of its own: it inherits Effect's empty hooks and a compare that
 * always returns 0, so only the duration, group and type set by configure tell it apart. Its
 * two-argument constructor skips base setup and then runs the shared Effect initializer, which
 * gives it a fresh id.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.EmptyObject;
import haxe.root.Array;

@SuppressWarnings(value={"rawtypes"})
public class CounterEffect extends Effect
{
	
	public CounterEffect(Actor owner, Actor target)
	{
		super(EmptyObject.EMPTY);
		nortavo.haxe.battle.effects.CounterEffect.__hx_ctor_nortavo_haxe_battle_effects_CounterEffect(this, owner, target);
	}
	
	public CounterEffect(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_create(Array arr)
	{
		return new CounterEffect( ((nortavo.haxe.battle.actors.Actor) arr.__get(0) ), ((nortavo.haxe.battle.actors.Actor) arr.__get(1) ) );
	}
	
	public static Object __hx_createEmpty()
	{
		return new CounterEffect(EmptyObject.EMPTY);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_effects_CounterEffect(CounterEffect effect, Actor owner, Actor target)
	{
		nortavo.haxe.battle.effects.Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, owner, target);
	}

}
