package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.map.Cell;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Reflection hooks must name the same fields: __hx_getField, __hx_getField_f, __hx_getFields,
 * __hx_setField and __hx_setField_f. A field added to the class but left out of any of them cannot
 * be read or written by name through that path.
 */
public class SummonerSkill extends AnimatedTickSkill
{

	public int amountToSummon;
	public int bulletSpeed;
	public int range;
	public int spawnAmount;
	public int spawnId;
	public int spawnLevel;
	public int summonDelay;
	public Array<EffectConfig> summonEffects;
	public int summonInnerDelay;
	public Cell summonTargetCell;
	public Array<Actor> summons;
	public Array<EffectConfig> targetEffects;
	public int ticksToSummon;

	public SummonerSkill(Actor owner)
	{
		// The empty-object super call skips base initialisation, so the real setup happens once,
		// in the static constructor helper.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_SummonerSkill(this, owner);
	}

	// Creates an uninitialised instance; the Haxe runtime fills it in afterwards.
	public SummonerSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array args)
	{
		return new SummonerSkill((Actor) args.__get(0));
	}

	public static Object __hx_createEmpty()
	{
		return new SummonerSkill(EmptyObject.EMPTY);
	}

	/**
	 * Subclass defaults are assigned before the AnimatedTickSkill constructor runs. A value that
	 * the base constructor sets through an overridden hook is therefore not overwritten
	 * afterwards. summonDelay starts at -1, while every other counter starts at 0.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_SummonerSkill(SummonerSkill skill, Actor owner)
	{
		skill.ticksToSummon = 0;
		skill.summonInnerDelay = 0;
		skill.amountToSummon = 0;
		skill.summonDelay = -1;
		// bulletSpeed defaults to 5000. spawnAmount, spawnLevel and range default to 1, so a skill
		// that is never configured still summons one level-1 unit within range 1.
		skill.bulletSpeed = 5000;
		skill.spawnAmount = 1;
		skill.spawnLevel = 1;
		skill.spawnId = 0;
		skill.range = 1;
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(skill, owner);
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				return spawnId;
			case "getDistance":
				return new Closure(this, "getDistance");
			case "summons":
				return summons;
			case "summonDelay":
				return summonDelay;
			case "startSkill":
				return new Closure(this, "startSkill");
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "bulletSpeed":
				return bulletSpeed;
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "summonEffects":
				return summonEffects;
			case "summonTargetCell":
				return summonTargetCell;
			case "range":
				return range;
			case "summonInnerDelay":
				return summonInnerDelay;
			case "targetEffects":
				return targetEffects;
			case "ticksToSummon":
				return ticksToSummon;
			case "setSummonEffects":
				return new Closure(this, "setSummonEffects");
			case "amountToSummon":
				return amountToSummon;
			case "spawnLevel":
				return spawnLevel;
			case "createSummon":
				return new Closure(this, "createSummon");
			case "spawnAmount":
				return spawnAmount;
			case "pickTargetCell":
				return new Closure(this, "pickTargetCell");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Every numeric field here is an int and is widened to double on return, so its exact
		// value is kept.
		int value;
		switch (field)
		{
			case "spawnId":
				value = spawnId;
				return value;
			case "summonDelay":
				value = summonDelay;
				return value;
			case "bulletSpeed":
				value = bulletSpeed;
				return value;
			case "range":
				value = range;
				return value;
			case "summonInnerDelay":
				value = summonInnerDelay;
				return value;
			case "ticksToSummon":
				value = ticksToSummon;
				return value;
			case "amountToSummon":
				value = amountToSummon;
				return value;
			case "spawnLevel":
				value = spawnLevel;
				return value;
			case "spawnAmount":
				value = spawnAmount;
				return value;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("ticksToSummon");
		baseArr.push("summonInnerDelay");
		baseArr.push("amountToSummon");
		baseArr.push("summonTargetCell");
		baseArr.push("summonDelay");
		baseArr.push("summons");
		baseArr.push("summonEffects");
		baseArr.push("targetEffects");
		baseArr.push("bulletSpeed");
		baseArr.push("spawnAmount");
		baseArr.push("spawnLevel");
		baseArr.push("spawnId");
		baseArr.push("range");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		int hashCode = field.hashCode();
		// 1 while the call is still to be handed to the superclass
		int delegateToSuper = 1;
		switch (hashCode)
		{
			// Cases are chosen by the String hashCode of the field name, and each one then checks
			// the full name with equals, because different names can share a hash. If a name is
			// renamed, its case value must be recomputed.
			case -1928607381:
				if (field.equals("getDistance"))
				{
					return getDistance(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)),
							haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)),
							haxe.lang.Runtime.toInt(dynargs.__get(4)));
				}
				break;
			case -1584495857:
			case -1407253772:
			case -1012937700:
			case -804429082:
				// Java's && binds tighter than ||, so the last test is field.equals("configure")
				// on its own and also runs for the other three hash values. Any name matched by
				// this condition goes through the runtime's slow reflective call and never reaches
				// the superclass.
				if (hashCode == -1012937700 && field.equals("onTick")
						|| hashCode == -1407253772 && field.equals("applySkillEffect")
						|| hashCode == -1584495857 && field.equals("startSkill") || field.equals("configure"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				break;
			// setSummonEffects and createSummon return nothing, so delegateToSuper is cleared to
			// keep the call from also going to the superclass, and null is returned.
			case 1144939423:
				if (field.equals("setSummonEffects"))
				{
					setSummonEffects((Array) dynargs.__get(0));
					delegateToSuper = 0;
				}
				break;
			case 1536565501:
				if (field.equals("createSummon"))
				{
					createSummon();
					delegateToSuper = 0;
				}
				break;
			// pickTargetCell and getDistance return their result at once. A hash match whose name
			// does not match falls through to the superclass.
			case 1843045780:
				if (field.equals("pickTargetCell"))
				{
					return pickTargetCell();
				}
				break;
			default:
				break;
		}
		if (delegateToSuper != 0)
		{
			return super.__hx_invokeField(field, dynargs);
		}
		return null;
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnId":
				spawnId = haxe.lang.Runtime.toInt(value);
				return value;
			case "summons":
				summons = (Array) value;
				return value;
			case "summonDelay":
				summonDelay = haxe.lang.Runtime.toInt(value);
				return value;
			case "bulletSpeed":
				bulletSpeed = haxe.lang.Runtime.toInt(value);
				return value;
			case "summonEffects":
				summonEffects = (Array) value;
				return value;
			case "summonTargetCell":
				summonTargetCell = (Cell) value;
				return value;
			case "range":
				range = haxe.lang.Runtime.toInt(value);
				return value;
			case "summonInnerDelay":
				summonInnerDelay = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array) value;
				return value;
			case "ticksToSummon":
				ticksToSummon = haxe.lang.Runtime.toInt(value);
				return value;
			case "amountToSummon":
				amountToSummon = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnLevel":
				spawnLevel = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnAmount":
				spawnAmount = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		// A (int) cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1. NaN becomes 0,
		// and values outside the int range clamp to Integer.MIN_VALUE or MAX_VALUE. The uncast
		// double is what gets returned.
		switch (field)
		{
			case "spawnId":
				spawnId = (int) value;
				return value;
			case "summonDelay":
				summonDelay = (int) value;
				return value;
			case "bulletSpeed":
				bulletSpeed = (int) value;
				return value;
			case "range":
				range = (int) value;
				return value;
			case "summonInnerDelay":
				summonInnerDelay = (int) value;
				return value;
			case "ticksToSummon":
				ticksToSummon = (int) value;
				return value;
			case "amountToSummon":
				amountToSummon = (int) value;
				return value;
			case "spawnLevel":
				spawnLevel = (int) value;
				return value;
			case "spawnAmount":
				spawnAmount = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
}
