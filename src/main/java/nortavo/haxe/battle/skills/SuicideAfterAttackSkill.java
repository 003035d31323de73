/*
 * Kills the owning actor after it has attacked a configured number of times. configure loads the
 * count from config.value and sets bit 2 in actions. onAttack counts down on each call; on
 * reaching zero it zeroes the owner's hp, calls die(), reports the hp change and the skill use
 * through the battle events, then disposes of the skill. The __hx_ field methods let counter,
 * configure and onAttack be read or written by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SuicideAfterAttackSkill extends Skill {

	/**
	 * Attacks left before the owner dies; it starts at 0 and configure overwrites it.
	 */
	public int counter;
	
	public SuicideAfterAttackSkill(Actor owner) {
		super(EmptyObject.EMPTY);
		
		__hx_ctor_nortavo_haxe_battle_skills_SuicideAfterAttackSkill(this, owner);
	}
	
	public SuicideAfterAttackSkill(EmptyObject e) {
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_createEmpty() {
		return new SuicideAfterAttackSkill(EmptyObject.EMPTY);
	}
	
	public static Object __hx_create( Array arr) {
		return new SuicideAfterAttackSkill(((Actor)(arr.__get(0))));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_SuicideAfterAttackSkill(SuicideAfterAttackSkill o, Actor owner) {
		o.counter = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(o, owner );
		
	}
	
	

	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}
				break;
			}
			case 957830652:
			{
				if (field.equals("counter"))
				{
					return counter;
				}
				break;
			}
			case 991151367:
			{
				if (field.equals("onAttack"))
				{
					return new Closure(this, "onAttack");
				}
				break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	

	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case 957830652:
			{
				if (field.equals("counter"))
				{
					return this.counter;
				}
				break;
			}
		}
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	

	public void __hx_getFields(Array<String> baseArr)
	{
		// counter is listed before the names that Skill adds.
		baseArr.push("counter");
		super.__hx_getFields(baseArr);
	}
	
	

	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 957830652:
			{
				if (field.equals("counter"))
				{
					// Runtime.toInt converts the boxed value, while __hx_setField_f below
					// truncates a double with a Java cast, so 2.7 becomes 2.
					this.counter = ( (int) (Runtime.toInt(value)) );
					return value;
				}
				break;
			}
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	

	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field.hashCode())
		{
			case 957830652:
			{
				if (field.equals("counter"))
				{
					this.counter = ((int)(value));
					return value;
				}
				break;
			}
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override
	public SkillStartData configure(SkillConfig config) {
		SkillStartData r = super.configure(config);
		this.counter = config.value;
		actions |= 2;
		return r;
	}
	
	
	@Override
	public int onAttack(int amount, Actor target) {
		counter--;
		// With config.value of 3, the first two attacks leave 2 and 1 and the third reaches 0 and
		// fires; a value of 0 or below fires on the first attack.
		if( counter <= 0 ) {
			if( owner != null && owner.life != null ) {
				// keep the behavior reference: die() may detach this skill from its owner
				LifeBehavior life = owner.life;
				life.hp = 0;
				life.actor.die();
				if( life.actor.owner.battle.events._onActorHpChanged != null ) {
					life.actor.owner.battle.events._onActorHpChanged.__hx_invoke2_o( life.actor.actorData.id, Runtime.undefined, life.hp, Runtime.undefined );
				}
				// The skill use is reported only if die() left this skill alive and attached.
				if( isAlive && owner != null ) {
					if( owner.owner.battle.events._onSkillApplied != null ) {
						owner.owner.battle.events._onSkillApplied.__hx_invoke4_o( skillId, Runtime.undefined, type, Runtime.undefined, owner.actorData.id, Runtime.undefined, 0.0, null );
					}
				} 
				if( (actions & 0x100) == 0 && isAlive ) {
					clear();
					owner = null;
					isAlive = false;
				}
			}
			
		}
		// The damage amount passes through unchanged; the skill only counts attacks.
		return amount;
	}

}
