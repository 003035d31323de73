/*
 * Skill is the base for per-actor skills. It holds an owner Actor, a type and an id that configure
 * copies from a SkillConfig, an actions bit set and an isAlive flag. Its hook methods (onTick,
 * onAttack, onDamage and the rest) either do nothing or pass the damage value through unchanged.
 * onApply reports the skill to the battle's event Dispatcher, and remove ends its life by calling
 * clear, clearing isAlive and dropping the owner, after which onApply does nothing. The __hx_
 * methods let the Haxe runtime read, write and call these members by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.behaviors.attack.Bullet;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Skill extends HxObject
{
	/**
	 * Leaves every field at its Java default, so isAlive is false and owner is null until
	 * something sets them; __hx_createEmpty takes this path.
	 */
	public Skill(EmptyObject empty) {
	}
	
	public Skill(Actor owner) {
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(this, owner);
	}
	
	public static Object __hx_createEmpty() {
		return new Skill(EmptyObject.EMPTY);
	}
	
	/**
	 * The owner comes from element 0 of arr; anything there that is not an Actor fails the cast
	 * with a ClassCastException.
	 */
	public static Object __hx_create(haxe.root.Array arr) {
		return new Skill(((Actor) (arr.__get(0)) ));
	}
	
	/**
	 * Does the real setup for the Actor constructor: the skill starts alive, with no action flags,
	 * type 0 and id 0.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_Skill(Skill skill, Actor owner) {
		skill.isAlive = true;
		skill.actions = 0;
		skill.type = 0;
		skill.skillId = 0;
		skill.owner = owner;
	}
	
	
	/**
	 * Cleared only by remove; while it is false, onApply and further remove calls do nothing.
	 */
	public boolean isAlive;
	
	/**
	 * Used as bit flags; remove tests bit 0x100 (256) here.
	 */
	public int actions;
	
	public Actor owner;
	
	public int type;
	
	public int skillId;
	
	/**
	 * Method names answer a new Closure bound to this object on each lookup, field names answer
	 * current values, and unknown names go on to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "onBulletLanded": return new Closure(this, "onBulletLanded");
			case "onApply": return new Closure(this, "onApply");
			case "actions": return this.actions;
			case "onMove": return new Closure(this, "onMove");
			case "onStun": return new Closure(this, "onStun");
			case "onTick": return new Closure(this, "onTick");
			case "remove": return new Closure(this, "remove");
			case "configure": return new Closure(this, "configure");
			case "changeDamage": return new Closure(this, "changeDamage");
			case "onAttackStart": return new Closure(this, "onAttackStart");
			case "type": return this.type;
			case "clear": return new Closure(this, "clear");
			case "owner": return this.owner;
			case "onAttack": return new Closure(this, "onAttack");
			case "onDamage": return new Closure(this, "onDamage");
			case "onTarget": return new Closure(this, "onTarget");
			case "isAlive": return this.isAlive;
			case "skillId": return this.skillId;
			default: break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Covers only the int fields, widened to double; isAlive and owner fall through to HxObject.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "actions": return this.actions;
			case "type": return this.type;
			case "skillId": return this.skillId;
			default: break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Lists only the five data fields, not the methods, before HxObject adds its own.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("isAlive");
		baseArr.push("actions");
		baseArr.push("owner");
		baseArr.push("type");
		baseArr.push("skillId");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Unpacks dynargs by position and casts each value to the parameter type. Void methods answer
	 * null, while configure, changeDamage, onAttackStart and onAttack hand back their results.
	 * remove gets its argument uncast, so a null there still means not forced.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs) {
		switch (field) {
			case "onBulletLanded":
				this.onBulletLanded(((Bullet) (dynargs.__get(0)) ));
				return null;
			case "onApply":
				this.onApply(((SkillData) (dynargs.__get(0)) ));
				return null;
			case "onMove":
				this.onMove();
				return null;
			case "onStun":
				this.onStun();
				return null;
			case "onTick":
				this.onTick();
				return null;
			case "remove":
				this.remove(dynargs.__get(0));
				return null;
			case "configure":
				return this.configure(((SkillConfig) (dynargs.__get(0)) ));
			case "changeDamage":
				return this.changeDamage(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((Actor) (dynargs.__get(1)) ));
			case "onAttackStart":
				return this.onAttackStart(((Actor) (dynargs.__get(0)) ));
			case "clear":
				this.clear();
				return null;
			case "onAttack":
				return this.onAttack(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((Actor) (dynargs.__get(1)) ));
			case "onDamage":
				this.onDamage(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((Actor) (dynargs.__get(1)) ));
				return null;
			case "onTarget":
				this.onTarget(((Actor) (dynargs.__get(0)) ));
				return null;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}
	
	
	/**
	 * Converts the incoming value with Runtime.toInt or toBool, but returns the value as given
	 * rather than the converted one.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "actions":
				this.actions = haxe.lang.Runtime.toInt(value);
				return value;
			case "type":
				this.type = haxe.lang.Runtime.toInt(value);
				return value;
			case "owner":
				this.owner = ((Actor) (value) );
				return value;
			case "isAlive":
				this.isAlive = haxe.lang.Runtime.toBool(value);
				return value;
			case "skillId":
				this.skillId = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * The int cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
			case "actions":
				this.actions = ((int) (value) );
				return value;
			case "type":
				this.type = ((int) (value) );
				return value;
			case "skillId":
				this.skillId = ((int) (value) );
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * The default leaves damage untouched: changeDamage(50, t) returns 50.
	 */
	public int changeDamage(int dmg, Actor target) {
		return dmg;
	}
	
	
	/**
	 * remove calls this before owner is cleared, so an override can still reach owner here.
	 */
	public void clear() {
	}
	
	
	/**
	 * Only copies skillId and type; the base returns null, so callers must accept a null
	 * SkillStartData.
	 */
	public SkillStartData configure(SkillConfig skillConfig) {
		this.skillId = skillConfig.skillId;
		this.type = skillConfig.type;
		return null;
	}
	
	
	/**
	 * Fires only for a live skill that still has an owner, and only when a listener is set. The
	 * four arguments sent are skillId, type, the owner's actor id and extra. Being final, it
	 * cannot be changed by subclasses.
	 */
	public final void onApply(SkillData extra) {
		if (( this.isAlive && ( this.owner != null ) )) {
			Dispatcher ev = this.owner.owner.battle.events;
			if (( ev._onSkillApplied != null )) {
				ev._onSkillApplied.__hx_invoke4_o(((double) (this.skillId) ), haxe.lang.Runtime.undefined, ((double) (this.type) ), haxe.lang.Runtime.undefined, ((double) (this.owner.actorData.id) ), haxe.lang.Runtime.undefined, 0.0, extra);
			}
			
		}
		
	}
	
	
	/**
	 * Pass-through default, the same as changeDamage: the dmg given is the dmg returned.
	 */
	public int onAttack(int dmg, Actor target) {
		return dmg;
	}
	
	
	/**
	 * Default result is 0 for any target.
	 */
	public int onAttackStart(Actor target) {
		return 0;
	}
	
	
	public void onBulletLanded(Bullet bullet) {
	}
	
	
	public void onDamage(int dmg, Actor target) {
	}
	
	
	public void onMove() {
	}
	
	
	public void onStun() {
	}
	
	
	public void onTarget(Actor actor) {
	}
	
	
	public void onTick() {
	}
	
	
	// skills flagged with 0x100 in actions are only removed when forced
	public final void remove(Object force) {
		// A missing or null force counts as false; any other value goes through Runtime.toBool.
		boolean _force = (( haxe.lang.Runtime.eq(force, null) ) ? (false) : (haxe.lang.Runtime.toBool(force)) );
		// With actions 0x104, bit 256 is set, so remove(null) leaves the skill alive and only
		// remove(true) ends it; with actions 4 either call removes it. The isAlive check makes
		// repeated calls harmless.
		if ((( _force || ((( this.actions & 256 )) == 0) ) && this.isAlive)) {
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
		
	}
	
	
}
