/*
 * Holds one double, interval, starting at 0.0, as the result type of Skill.configure, whose base
 * version returns null rather than an instance. The __hx_ methods let the Haxe runtime read and
 * write interval by name and pass other names on to HxObject.
 */
package nortavo.haxe.battle.skills;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class SkillStartData extends HxObject
{
	/**
	 * Skips the setup call; interval still starts at Java's default of 0.0.
	 */
	public SkillStartData(EmptyObject empty) {
	}
	
	public SkillStartData() {
		SkillStartData.__hx_ctor_nortavo_haxe_battle_skills_SkillStartData(this);
	}
	
	public static Object __hx_createEmpty() {
		return new SkillStartData(EmptyObject.EMPTY);
	}
	
	/**
	 * arr is ignored; the no-argument constructor sets interval to 0.0.
	 */
	public static Object __hx_create(haxe.root.Array arr) {
		return new SkillStartData();
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_SkillStartData(SkillStartData data) {
		data.interval = 0.0;
	}
	
	
	public double interval;
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (( field.equals("interval") )) {
			return this.interval;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		if (( field.equals("interval") )) {
			return this.interval;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("interval");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		if (( field.equals("interval") )) {
			this.interval = haxe.lang.Runtime.toDouble(value);
			return value;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Stores the double as is, unlike the int fields of Skill, which truncate.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		if (( field.equals("interval") )) {
			this.interval = value;
			return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
}
