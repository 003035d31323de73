/*
 * Raises a skill's damage against walls. The constructor gives factor a neutral 1.0, configure
 * copies the real factor from its SkillConfig, and onAttack scales damage dealt to a wall by it,
 * firing the battle's skill-applied event when a listener is set. The __hx_ methods let dynamic
 * code build the skill, read and write factor, and call configure and onAttack by name, passing
 * every other field to Skill.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Multiplies the owner's damage by the configured factor when the attacked target is a wall.
 */
public class WallCrushSkill extends Skill {

	public double factor;
	
	public WallCrushSkill(Actor owner) {
		super(EmptyObject.EMPTY);
		
		__hx_ctor_nortavo_haxe_battle_skills_WallCrushSkill(this, owner);
	}
	
	/**
	 * Leaves the instance uninitialised, so factor stays 0.0 until the __hx_ctor method runs.
	 */
	public WallCrushSkill(EmptyObject e) {
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_createEmpty() {
		return new WallCrushSkill(EmptyObject.EMPTY);
	}
	
	/**
	 * The owner is taken from the first element of the argument array.
	 */
	public static Object __hx_create( Array arr) {
		return new WallCrushSkill(((Actor)(arr.__get(0))));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_WallCrushSkill(WallCrushSkill o, Actor owner) {
		// Neutral until configure sets the real factor.
		o.factor = 1.0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(o, owner );
		
	}
	
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "configure": return new Closure(this, "configure");
			case "onAttack": return new Closure(this, "onAttack");
			case "factor": return this.factor;
			default: break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "factor": return this.factor;
			default: break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("factor");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "factor":
				this.factor = Runtime.toDouble(value);
				return value;
			default: break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "factor":
				this.factor = value;
				return value;
			default: break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "configure":
			case "onAttack":
				// Calls by name go to Runtime.slowCallField together with the packed arguments.
				return Runtime.slowCallField(this, field, dynargs);
			default: break;
		}
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override
	public SkillStartData configure(SkillConfig config) {
		SkillStartData r = super.configure(config);
		// Runs after Skill.configure, so this value replaces the 1.0 set at construction; r is
		// returned as Skill built it.
		this.factor = config.factor;
		// ORs in the value 2, keeping whatever bits Skill.configure already set in actions.
		actions |= 2;
		return r;
	}
	
	
	@Override
	public int onAttack(int amount, Actor target) {
		// Only walls are crushed; every other target takes the damage unchanged.
		if( target == null || !Runtime.valEq(target.actorData.kind, "building")
				|| !Runtime.valEq(((Building) target).data.buildingKind, "wall") ) {
			return amount;
		}
		// The event is raised only for a live skill with an owner and a listener; the damage is
		// scaled either way.
		if( isAlive && owner != null ) {
			Dispatcher events = owner.owner.battle.events;
			if( events._onSkillApplied != null ) {
				events._onSkillApplied.__hx_invoke4_o( skillId, Runtime.undefined, type, Runtime.undefined, owner.actorData.id, Runtime.undefined, 0.0, null );
			}
		}
		// Rounds to the nearest int: a factor of 1.5 on 7 damage gives 10.5, which rounds to 11.
		return (int) Math.round(amount * this.factor);
	}

}
