/*
 * Carries a single int, targetId, which starts at 0. It is the extra argument that Skill.onApply
 * forwards to the skill-applied listener. The __hx_ methods expose targetId by name to the Haxe
 * runtime and pass any other name on to HxObject.
 */
package nortavo.haxe.battle.skills;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class SkillData extends HxObject
{
	/**
	 * Skips the setup call, though targetId still gets Java's default of 0.
	 */
	public SkillData(EmptyObject empty) {
	}
	
	public SkillData() {
		SkillData.__hx_ctor_nortavo_haxe_battle_skills_SkillData(this);
	}
	
	public static Object __hx_createEmpty() {
		return new SkillData(EmptyObject.EMPTY);
	}
	
	/**
	 * arr is ignored, since the constructor takes no arguments.
	 */
	public static Object __hx_create(haxe.root.Array arr) {
		return new SkillData();
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_SkillData(SkillData data) {
		data.targetId = 0;
	}
	
	
	public int targetId;
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (( field.equals("targetId") )) {
			return this.targetId;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		if (( field.equals("targetId") )) {
			return this.targetId;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("targetId");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		// Runtime.toInt converts the value, yet the original object is what gets returned.
		if (( field.equals("targetId") )) {
			this.targetId = haxe.lang.Runtime.toInt(value);
			return value;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * The int cast cuts a double such as 7.8 down to 7.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		if (( field.equals("targetId") )) {
			this.targetId = ((int) (value) );
			return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
}
