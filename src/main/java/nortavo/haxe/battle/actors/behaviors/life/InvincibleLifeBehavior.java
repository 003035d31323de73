/*
 * Gives an actor a life behavior that ignores damage. Construction hands the actor to the
 * LifeBehavior setup, and damage returns without changing any state, whether it is called directly
 * or fetched by name as a closure.
 */
package nortavo.haxe.battle.actors.behaviors.life;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class InvincibleLifeBehavior extends LifeBehavior
{
	public InvincibleLifeBehavior(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_life_InvincibleLifeBehavior(this, actor);
	}
	
	
	public InvincibleLifeBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new InvincibleLifeBehavior(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new InvincibleLifeBehavior(((Actor) (arr.__get(0))));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_life_InvincibleLifeBehavior(InvincibleLifeBehavior behavior, Actor actor)
	{
		LifeBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_LifeBehavior(behavior, actor);
	}
	
	/**
	 * Only "damage" is answered here, as a closure bound to this object. Any other name falls
	 * through to the parent lookup, as does a hash match whose string differs.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1339126929:if (field.equals("damage"))
							{
								return new Closure(this, "damage");
							}
			
			
		default:
		{
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
		}
	}
	
	
	// all incoming damage is ignored
	@Override
	public  void  damage(int amount, String armortype, Actor src)
	{
	}
	
}
