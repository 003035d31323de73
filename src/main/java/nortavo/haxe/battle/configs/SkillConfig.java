/*
 * Holds one skill's battle settings as seven int and five double slots, plus an optional nested
 * effects block and a list of skill ids, and converts them to and from a compact delimited text
 * form. pack writes the slots in alphabetical order of their names, separated by backticks, with
 * "^" and "!" count prefixes and a closing "~depth~" marker; unpack walks a string in the same
 * order and returns the position after the block, so callers can chain blocks. Nested EffectConfig
 * entries are packed and unpacked two levels deeper than the skill itself. Many get_/set_ alias
 * pairs read and write the same slots under other names. The __hx_ overrides let the Haxe dynamic
 * runtime read, write, list and invoke members by string name, routing alias names through those
 * accessors.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 * Implements IConfigPacker through pack and unpack. pack and unpack must stay in step: both visit
 * castTime, chance, duration, effects, factor, interval, range, skillId, skills, spawnId,
 * spawnLevel, targetTypes, type and value in that order, so adding or reordering a field on one
 * side alone breaks round trips.
 */
public class SkillConfig extends HxObject implements IConfigPacker
{
	/**
	 * Slot shared by the aliases spellId, fattiesFirst, towerId, resourceId, ricochetTarget,
	 * groupId and selfEffectId, so writing any of them changes all the others.
	 */
	public int spawnId;
	/**
	 * Slot shared by the aliases amount, damageBonus, targetUnitId, selfEffectViewId and
	 * startEffectId.
	 */
	public int value;
	/**
	 * Slot shared by the aliases spawnRange and endEffectId.
	 */
	public int range;
	
	/**
	 * Has no alias; it is packed between range and the skills list.
	 */
	public int skillId;
	/**
	 * Defaults to 1 through the no-arg constructor; the only alias is spellLevel.
	 */
	public int spawnLevel;
	/**
	 * Slot shared by the aliases targetFlags and maxAmount.
	 */
	public int targetTypes;
	/**
	 * Defaults to 1.0 through the no-arg constructor; shared by hpRestore, multiplier,
	 * summonAnimTime, over4Factor, bulletSpeed and startAttackMultiplier.
	 */
	public double factor;
	/**
	 * Slot shared by moveSpeed, endHpMultiplier, splashRange, aggroTime and healFactor2.
	 */
	public double interval;
	/**
	 * Slot shared by directionOffset, towerId2, startHpMultiplier, spawnAmount, defenceDuration
	 * and healFactor1.
	 */
	public double chance;
	/**
	 * Has no alias; it is the second-to-last value in the packed form, before value.
	 */
	public int type;
	
	/**
	 * Slot shared by the aliases speed and animDuration.
	 */
	public double duration;
	/**
	 * Slot shared by the aliases spawnDuration and healFactor3; it is the first value after the
	 * "1^" header.
	 */
	public double castTime;
	/**
	 * Null means no effects block; pack then writes a lone backtick and unpack sets it back to
	 * null. getTargetEffects creates it on demand.
	 */
	public EffectsConfig effects;
	/**
	 * Skill ids stored boxed in a Haxe Array; packed as a count, "!" and each id followed by a
	 * backtick.
	 */
	public Array<Object> skills;
	
	/**
	 * Leaves every field at its Java default: all numbers zero, effects and skills null. That
	 * means spawnLevel is 0 and factor is 0.0 rather than 1 and 1.0; __hx_createEmpty returns
	 * instances built this way.
	 */
	public SkillConfig(EmptyObject empty_object) {}
	
	/**
	 * Runs the shared initializer so the instance starts with the same defaults as one built by
	 * the runtime through __hx_create.
	 */
	public SkillConfig() {
		__hx_ctor_nortavo_haxe_battle_configs_SkillConfig(this);
	}
	
	/**
	 * Defaults whose values differ from Java's zeros are spawnLevel 1, factor 1.0 and a fresh
	 * empty skills list. effects stays null, so a freshly built config packs with the
	 * lone-backtick form until effects are attached.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_SkillConfig(final SkillConfig config) {
		config.spawnLevel = 1;
		config.skills = new Array<Object>();
		config.skillId = 0;
		config.type = 0;
		config.chance = 0.0;
		config.factor = 1.0;
		config.value = 0;
		config.interval = 0.0;
		config.range = 0;
		config.spawnId = 0;
		config.targetTypes = 0;
		config.castTime = 0.0;
		config.duration = 0.0;
	}
	
	/**
	 * Skips the initializer, so callers get null skills and zero spawnLevel and factor until they
	 * set them.
	 */
	public static Object __hx_createEmpty() {
		return new SkillConfig(EmptyObject.EMPTY);
	}
	
	/**
	 * The argument array is ignored; the result always has the no-arg defaults.
	 */
	public static Object __hx_create(final Array arr) {
		return new SkillConfig();
	}
	
	// Reads the fields written by pack() starting at the given position and returns the position after the block.
	public final int unpack(final String data, final Object start, final Object level) {
		// Parses in place: each field is overwritten as its text is reached, and nested objects
		// are reused if already present. Any field after a failed parse keeps whatever value this
		// instance already had.
		SkillConfig me = this;
		// A null level counts as 0. The level selects the closing marker "~level~", and nested
		// effects use level+1 and level+2. It must equal the depth passed to pack, otherwise the
		// marker search looks for a different string.
		int currentLevel = haxe.lang.Runtime.eq(level, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(level)));
		// A null start means parsing begins at the first character of data.
		int pos = haxe.lang.Runtime.eq(start, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(start)));
		// The header is the text before the first "^" at or after pos. pack always writes 1 there.
		int divider = StringExt.indexOf(data, "^", pos);
		int length = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
		pos = divider + 1;
		// A header of 0 or less skips every field, leaving this object unchanged; only the
		// closing-marker search below runs. For example, "0^~0~" at level 0 just advances pos past
		// "~0~".
		if (length >= 1) {
			// Each scalar is read the same way: find the next backtick from pos, parse the text
			// between, then move pos one past the backtick. For example, "2.5`" sets castTime to
			// 2.5 and leaves pos on the next field.
			divider = StringExt.indexOf(data, "`", pos);
			me.castTime = Std.parseFloat(StringExt.substring(data, pos, divider));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.chance = Std.parseFloat(StringExt.substring(data, pos, divider));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.duration = Std.parseFloat(StringExt.substring(data, pos, divider));
			pos = divider + 1;
			// A lone backtick marks a missing effects block
			if ((pos < data.length() ? data.charAt(pos) : -1) == 96) {
				// Any previous effects object is dropped. Skipping the single backtick puts pos on
				// factor, matching pack's "``" after duration.
				me.effects = null;
				++pos;
			} else {
				// An existing EffectsConfig is reused and filled in rather than replaced.
				if (me.effects == null) {
					me.effects = new EffectsConfig();
				}
				EffectsConfig config = me.effects;
				// The effects block closes with "~level+1~", while its entries are unpacked at
				// level+2. This mirrors pack's depth1 and depth1+1.
				int effectsLevel = currentLevel + 1;
				divider = StringExt.indexOf(data, "^", pos);
				// The effects block carries its own "^" header, which pack writes as 1. A value of
				// 0 or less skips straight to the block's closing marker.
				int length1 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
				pos = divider + 1;
				if (length1 >= 1) {
					if (config.effects == null) {
						config.effects = new Array<>();
					}
					// The entry count is the text before "!". For example, "1^2!" is followed by
					// two EffectConfig blocks.
					divider = StringExt.indexOf(data, "!", pos);
					int length2 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
					pos = divider + 1;
					int i = 0;
					while (i < length2) {
						i = i + 1;
						// Each entry parses itself through EffectConfig.unpack, which returns the
						// position just after its own block, so the loop can continue from there.
						// Parsed entries are pushed after any already in the array.
						EffectConfig val = new EffectConfig();
						pos = val.unpack(data, pos, effectsLevel + 1);
						config.effects.push(val);
					}
				}
				// The search for the effects closing marker starts at pos. Any text before the
				// marker is skipped; if the marker is absent, pos is left as is. length is reused
				// here as the search result.
				String endBlock = "~" + effectsLevel + "~";
				length = StringExt.indexOf(data, endBlock, pos);
				if (length >= 0) {
					pos = length + endBlock.length();
				}
			}
			// The scalar fields resume here, in the same separator-terminated form as castTime.
			divider = StringExt.indexOf(data, "`", pos);
			me.factor = Std.parseFloat(StringExt.substring(data, pos, divider));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.interval = Std.parseFloat(StringExt.substring(data, pos, divider));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.range = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.skillId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			// Covers instances built through the EmptyObject constructor, whose skills list is
			// null. Parsed ids are pushed after any ids already in the list.
			if (me.skills == null) {
				me.skills = new Array<Object>();
			}
			// The count comes before "!". For example, "2!7`9`" pushes 7 and then 9, and leaves
			// pos just past the final backtick. "0!" adds nothing.
			divider = StringExt.indexOf(data, "!", pos);
			int length3 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			int j = 0;
			while (j < length3) {
				j = j + 1;
				// Each id ends with its own backtick, including the last one, so no separator
				// search is needed after the loop.
				divider = StringExt.indexOf(data, "`", pos);
				int id = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
				me.skills.push(id);
				pos = divider + 1;
			}
			// The last five int slots follow in alphabetical order; value's backtick is the final
			// one before the closing marker.
			divider = StringExt.indexOf(data, "`", pos);
			me.spawnId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.spawnLevel = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.targetTypes = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.type = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
			divider = StringExt.indexOf(data, "`", pos);
			me.value = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, pos, divider)));
			pos = divider + 1;
		}
		// Searches forward from pos for "~level~" and jumps past it, skipping any text in between.
		// If the marker is missing, pos stays just after the last field read.
		String endBlock = "~" + currentLevel + "~";
		divider = StringExt.indexOf(data, endBlock, pos);
		if (divider >= 0) {
			pos = divider + endBlock.length();
		}
		// The returned position lets a caller unpack a following block from the same string.
		return pos;
	}
	
	// Serializes as "1^" followed by backtick-separated fields, closed by "~depth~".
	public final String pack(final Object depth) {
		SkillConfig me = this;
		// A null depth counts as 0. The block ends with "~depth~", and unpack must be called with
		// the same level to find that marker.
		int currentDepth = haxe.lang.Runtime.eq(depth, null) ? 0 : ((int) (haxe.lang.Runtime.toInt(depth)));
		// The header is always 1, so unpack always reads the fields that follow.
		String result = "1^";
		// Doubles are written with the Haxe runtime's string form and read back by Std.parseFloat
		// in unpack.
		result = "" + result + "" + haxe.lang.Runtime.toString(Double.valueOf(me.castTime)) + "";
		result += "`";
		result = "" + result + "" + haxe.lang.Runtime.toString(Double.valueOf(me.chance)) + "";
		result += "`";
		result = "" + result + "" + haxe.lang.Runtime.toString(Double.valueOf(me.duration)) + "";
		result += "`";
		// With no effects, one extra backtick follows duration's separator, producing "``". unpack
		// detects that pair by testing the character after duration.
		if (me.effects == null) {
			result += "`";
		} else {
			// The effects block is marked one level deeper than this skill, and its entries two
			// levels deeper. unpack uses the same offsets.
			int depth1 = currentDepth + 1;
			result += "1";
			result += '^';
			// Reads me.effects.effects directly, so an attached EffectsConfig must have a non-null
			// effects array when pack runs.
			result = "" + result + "" + me.effects.effects.length + "";
			result += '!';
			Array effectList = me.effects.effects;
			int i = 0;
			while (i < effectList.length) {
				EffectConfig effect = (EffectConfig) effectList.__get(i);
				i = i + 1;
				// A null entry is written as a single backtick with no depth marker.
				if (effect == null) {
					result += "`";
				} else {
					// Each entry appends its own complete block, closed by "~depth+2~".
					result = "" + result + "" + effect.pack(depth1 + 1) + "";
				}
			}
			// The effects block ends with "~depth+1~". factor's text follows immediately, with no
			// separator, which matches unpack resuming right after the marker.
			String endBlock = "~" + depth1 + "~";
			result = "" + result + "" + endBlock + "";
		}
		result = "" + result + "" + haxe.lang.Runtime.toString(Double.valueOf(me.factor)) + "";
		result += "`";
		result = "" + result + "" + haxe.lang.Runtime.toString(Double.valueOf(me.interval)) + "";
		result += "`";
		result = "" + result + "" + me.range + "";
		result += "`";
		result = "" + result + "" + me.skillId + "";
		result += "`";
		// skills must be non-null here. For example, ids [7, 9] produce "2!7`9`" and an empty list
		// produces "0!".
		result = "" + result + "" + me.skills.length + "";
		result += '!';
		Array<Object> skillList = me.skills;
		int j = 0;
		while (j < skillList.length) {
			// Elements are stored boxed, so each one is converted back to an int before it is
			// written.
			int skill = haxe.lang.Runtime.toInt(skillList.__get(j));
			j = j + 1;
			result = "" + result + "" + skill + "";
			result += "`";
		}
		result = "" + result + "" + me.spawnId + "";
		result += "`";
		result = "" + result + "" + me.spawnLevel + "";
		result += "`";
		result = "" + result + "" + me.targetTypes + "";
		result += "`";
		result = "" + result + "" + me.type + "";
		result += "`";
		result = "" + result + "" + me.value + "";
		result += "`";
		// At depth 0 the block therefore ends with "…`<type>`<value>`~0~", matching the marker
		// unpack looks for at level 0.
		String endBlock = "~" + currentDepth + "~";
		result = "" + result + "" + endBlock + "";
		return result;
	}
	
	// Skill-specific names that alias the generic fields above.
	public final int get_spellId() {
		// Each setter in this group returns the assigned value, and writing through one alias
		// changes every alias of the same slot. For example, set_towerId(4) makes get_spellId()
		// and get_groupId() both return 4.
		return spawnId;
	}
	
	public final int set_spellId(final int value) {
		return this.spawnId = value;
	}
	
	public final int get_spellLevel() {
		return this.spawnLevel;
	}
	
	public final int set_spellLevel(final int value) {
		return this.spawnLevel = value;
	}
	
	public final int get_targetFlags() {
		return this.targetTypes;
	}
	
	public final int set_targetFlags(final int value) {
		return this.targetTypes = value;
	}
	
	/**
	 * speed and animDuration share duration, so they cannot hold different values at once.
	 */
	public final double get_speed() {
		return this.duration;
	}
	
	public final double set_speed(final double value) {
		return this.duration = value;
	}
	
	/**
	 * moveSpeed, endHpMultiplier, splashRange, aggroTime and healFactor2 all work on interval.
	 */
	public final double get_moveSpeed() {
		return this.interval;
	}
	
	public final double set_moveSpeed(final double value) {
		return this.interval = value;
	}
	
	public final double get_hpRestore() {
		return this.factor;
	}
	
	public final double set_hpRestore(final double value) {
		return this.factor = value;
	}
	
	public final double get_endHpMultiplier() {
		return this.interval;
	}
	
	public final double set_endHpMultiplier(final double value) {
		return this.interval = value;
	}
	
	public final int get_amount() {
		return this.value;
	}
	
	public final int set_amount(final int value) {
		return this.value = value;
	}
	
	/**
	 * spawnDuration and healFactor3 both work on castTime, the first value written by pack.
	 */
	public final double get_spawnDuration() {
		return this.castTime;
	}
	
	public final double set_spawnDuration(final double value) {
		return this.castTime = value;
	}
	
	public final int get_spawnRange() {
		return this.range;
	}
	
	public final int set_spawnRange(final int value) {
		return this.range = value;
	}
	
	/**
	 * Typed int like the other spawnId aliases; the value is whatever number spawnId holds.
	 */
	public final int get_fattiesFirst() {
		return spawnId;
	}
	
	public final int set_fattiesFirst(final int value) {
		return this.spawnId = value;
	}
	
	public final int get_towerId() {
		return spawnId;
	}
	
	public final int set_towerId(final int value) {
		return this.spawnId = value;
	}
	
	public final double get_multiplier() {
		return this.factor;
	}
	
	public final double set_multiplier(final double value) {
		return this.factor = value;
	}
	
	public final int get_resourceId() {
		return spawnId;
	}
	
	public final int set_resourceId(final int value) {
		return this.spawnId = value;
	}
	
	public final double get_directionOffset() {
		return this.chance;
	}
	
	public final double set_directionOffset(final double value) {
		return this.chance = value;
	}
	
	public final double get_animDuration() {
		return this.duration;
	}
	
	public final double set_animDuration(final double value) {
		return this.duration = value;
	}
	
	/**
	 * Unlike towerId, which works on the int spawnId, this pair works on the double chance slot.
	 */
	public final double get_towerId2() {
		return this.chance;
	}
	
	public final double set_towerId2(final double value) {
		return this.chance = value;
	}
	
	public final double get_startHpMultiplier() {
		return this.chance;
	}
	
	public final double set_startHpMultiplier(final double value) {
		return this.chance = value;
	}
	
	public final double get_summonAnimTime() {
		return this.factor;
	}
	
	public final double set_summonAnimTime(final double value) {
		return this.factor = value;
	}
	
	/**
	 * Shares targetTypes with targetFlags, so setting maxAmount also changes targetFlags.
	 */
	public final int get_maxAmount() {
		return this.targetTypes;
	}
	
	public final int set_maxAmount(final int value) {
		return this.targetTypes = value;
	}
	
	/**
	 * Shares chance with directionOffset, towerId2, startHpMultiplier, defenceDuration and
	 * healFactor1.
	 */
	public final double get_spawnAmount() {
		return this.chance;
	}
	
	public final double set_spawnAmount(final double value) {
		return this.chance = value;
	}
	
	public final int get_ricochetTarget() {
		return spawnId;
	}
	
	public final int set_ricochetTarget(final int value) {
		return this.spawnId = value;
	}
	
	public final double get_defenceDuration() {
		return this.chance;
	}
	
	public final double set_defenceDuration(final double value) {
		return this.chance = value;
	}
	
	public final double get_over4Factor() {
		return this.factor;
	}
	
	public final double set_over4Factor(final double value) {
		return this.factor = value;
	}
	
	public final double get_splashRange() {
		return this.interval;
	}
	
	public final double set_splashRange(final double value) {
		return this.interval = value;
	}
	
	public final int get_damageBonus() {
		return this.value;
	}
	
	public final int set_damageBonus(final int value) {
		return this.value = value;
	}
	
	public final int get_targetUnitId() {
		return this.value;
	}
	
	public final int set_targetUnitId(final int value) {
		return this.value = value;
	}
	
	/**
	 * Shares the int range slot with spawnRange.
	 */
	public final int get_endEffectId() {
		return this.range;
	}
	
	public final int set_endEffectId(final int value) {
		return this.range = value;
	}
	
	public final double get_bulletSpeed() {
		return this.factor;
	}
	
	public final double set_bulletSpeed(final double value) {
		return this.factor = value;
	}
	
	public final double get_aggroTime() {
		return this.interval;
	}
	
	public final double set_aggroTime(final double value) {
		return this.interval = value;
	}
	
	public final int get_groupId() {
		return spawnId;
	}
	
	public final int set_groupId(final int value) {
		return this.spawnId = value;
	}
	
	public final int get_selfEffectViewId() {
		return this.value;
	}
	
	public final int set_selfEffectViewId(final int value) {
		return this.value = value;
	}
	
	public final int get_startEffectId() {
		return this.value;
	}
	
	public final int set_startEffectId(final int value) {
		return this.value = value;
	}
	
	public final int get_selfEffectId() {
		return spawnId;
	}
	
	public final int set_selfEffectId(final int value) {
		return this.spawnId = value;
	}
	
	public final double get_startAttackMultiplier() {
		return this.factor;
	}
	
	public final double set_startAttackMultiplier(final double value) {
		return this.factor = value;
	}
	
	/**
	 * Creates the effects object on first call and returns the same instance afterwards. A later
	 * unpack that meets the lone-backtick form sets effects back to null, so the caller's
	 * reference is no longer attached.
	 */
	public final EffectsConfig getTargetEffects() {
		if (this.effects == null) {
			this.effects = new EffectsConfig();
		}
		return this.effects;
	}
	
	/**
	 * Appends to skills without checking for duplicates. It needs a non-null list, which the
	 * no-arg constructor provides but the EmptyObject constructor does not.
	 */
	public final void addSkill(final int skillId1) {
		this.skills.push(skillId1);
	}
	
	/**
	 * The three heal factors live in different slots: healFactor1 in chance, healFactor2 in
	 * interval and healFactor3 in castTime.
	 */
	public final double get_healFactor2() {
		return this.interval;
	}
	
	public final double set_healFactor2(final double value) {
		return this.interval = value;
	}
	
	public final double get_healFactor3() {
		return this.castTime;
	}
	
	public final double set_healFactor3(final double value) {
		return this.castTime = value;
	}
	
	public final double get_healFactor1() {
		return this.chance;
	}
	
	public final double set_healFactor1(final double value) {
		return this.chance = value;
	}
	
	@Override
	public Object __hx_getField(final String field, final boolean throwErrors,
			final boolean isCheck, final boolean handleProperties) {
		// Name-based read for the Haxe runtime. Slot names return the boxed field, alias names go
		// through their getter, and method names return a Closure bound to this instance.
		switch (field) {
			// A Closure records only this instance and the method name; calling it goes through
			// __hx_invokeField.
			case "pack" :
				return new Closure(this, "pack");
			case "summonAnimTime" :
				return get_summonAnimTime();
			case "unpack" :
				return new Closure(this, "unpack");
			// An int slot comes back boxed, so a caller receives an Integer here.
			case "type" :
				return type;
			case "bulletSpeed" :
				return get_bulletSpeed();
			case "value" :
				return value;
			case "spawnId" :
				return spawnId;
			case "set_bulletSpeed" :
				return new Closure(this, "set_bulletSpeed");
			case "get_bulletSpeed" :
				return new Closure(this, "get_bulletSpeed");
			case "castTime" :
				return castTime;
			case "directionOffset" :
				return get_directionOffset();
			case "duration" :
				return duration;
			case "effects" :
				return effects;
			case "range" :
				return range;
			case "multiplier" :
				return get_multiplier();
			case "speed" :
				return get_speed();
			case "healFactor2" :
				return get_healFactor2();
			case "get_healFactor2" :
				return new Closure(this, "get_healFactor2");
			case "healFactor3" :
				return get_healFactor3();
			case "get_healFactor3" :
				return new Closure(this, "get_healFactor3");
			case "get_healFactor1" :
				return new Closure(this, "get_healFactor1");
			case "healFactor1" :
				return get_healFactor1();
			case "startAttackMultiplier" :
				return get_startAttackMultiplier();
			case "set_startAttackMultiplier" :
				return new Closure(this, "set_startAttackMultiplier");
			case "get_startAttackMultiplier" :
				return new Closure(this, "get_startAttackMultiplier");
			case "resourceId" :
				return get_resourceId();
			case "set_resourceId" :
				return new Closure(this, "set_resourceId");
			case "get_resourceId" :
				return new Closure(this, "get_resourceId");
			case "selfEffectViewId" :
				return get_selfEffectViewId();
			case "endHpMultiplier" :
				return get_endHpMultiplier();
			case "get_selfEffectViewId" :
				return new Closure(this, "get_selfEffectViewId");
			case "spellId" :
				return get_spellId();
			case "set_selfEffectViewId" :
				return new Closure(this, "set_selfEffectViewId");
			case "chance" :
				return chance;
			case "startEffectId" :
				return get_startEffectId();
			case "get_startEffectId" :
				return new Closure(this, "get_startEffectId");
			case "set_startEffectId" :
				return new Closure(this, "set_startEffectId");
			case "get_spellId" :
				return new Closure(this, "get_spellId");
			case "set_spellId" :
				return new Closure(this, "set_spellId");
			case "startHpMultiplier" :
				return get_startHpMultiplier();
			case "get_startHpMultiplier" :
				return new Closure(this, "get_startHpMultiplier");
			case "set_startHpMultiplier" :
				return new Closure(this, "set_startHpMultiplier");
			case "set_spellLevel" :
				return new Closure(this, "set_spellLevel");
			case "get_spellLevel" :
				return new Closure(this, "get_spellLevel");
			case "spellLevel" :
				return get_spellLevel();
			case "set_fattiesFirst" :
				return new Closure(this, "set_fattiesFirst");
			case "get_fattiesFirst" :
				return new Closure(this, "get_fattiesFirst");
			case "fattiesFirst" :
				return get_fattiesFirst();
			case "aggroTime" :
				return get_aggroTime();
			case "factor" :
				return factor;
			case "skillId" :
				return skillId;
			case "set_towerId2" :
				return new Closure(this, "set_towerId2");
			case "get_towerId2" :
				return new Closure(this, "get_towerId2");
			case "get_towerId" :
				return new Closure(this, "get_towerId");
			case "set_towerId" :
				return new Closure(this, "set_towerId");
			case "towerId" :
				return get_towerId();
			case "get_endHpMultiplier" :
				return new Closure(this, "get_endHpMultiplier");
			case "set_endHpMultiplier" :
				return new Closure(this, "set_endHpMultiplier");
			case "get_aggroTime" :
				return new Closure(this, "get_aggroTime");
			case "set_aggroTime" :
				return new Closure(this, "set_aggroTime");
			case "set_groupId" :
				return new Closure(this, "set_groupId");
			case "get_groupId" :
				return new Closure(this, "get_groupId");
			case "groupId" :
				return get_groupId();
			case "set_speed" :
				return new Closure(this, "set_speed");
			case "get_speed" :
				return new Closure(this, "get_speed");
			case "selfEffectId" :
				return get_selfEffectId();
			case "set_selfEffectId" :
				return new Closure(this, "set_selfEffectId");
			case "get_selfEffectId" :
				return new Closure(this, "get_selfEffectId");
			case "get_spawnDuration" :
				return new Closure(this, "get_spawnDuration");
			case "set_spawnDuration" :
				return new Closure(this, "set_spawnDuration");
			case "set_multiplier" :
				return new Closure(this, "set_multiplier");
			case "get_multiplier" :
				return new Closure(this, "get_multiplier");
			case "get_summonAnimTime" :
				return new Closure(this, "get_summonAnimTime");
			case "set_summonAnimTime" :
				return new Closure(this, "set_summonAnimTime");
			case "ricochetTarget" :
				return get_ricochetTarget();
			case "targetTypes" :
				return targetTypes;
			case "set_ricochetTarget" :
				return new Closure(this, "set_ricochetTarget");
			case "get_ricochetTarget" :
				return new Closure(this, "get_ricochetTarget");
			case "get_defenceDuration" :
				return new Closure(this, "get_defenceDuration");
			case "set_defenceDuration" :
				return new Closure(this, "set_defenceDuration");
			case "damageBonus" :
				return get_damageBonus();
			case "get_damageBonus" :
				return new Closure(this, "get_damageBonus");
			case "set_damageBonus" :
				return new Closure(this, "set_damageBonus");
			case "defenceDuration" :
				return get_defenceDuration();
			case "animDuration" :
				return get_animDuration();
			case "get_animDuration" :
				return new Closure(this, "get_animDuration");
			case "set_over4Factor" :
				return new Closure(this, "set_over4Factor");
			case "get_over4Factor" :
				return new Closure(this, "get_over4Factor");
			case "over4Factor" :
				return get_over4Factor();
			case "spawnLevel" :
				return spawnLevel;
			case "set_animDuration" :
				return new Closure(this, "set_animDuration");
			case "get_hpRestore" :
				return new Closure(this, "get_hpRestore");
			case "set_hpRestore" :
				return new Closure(this, "set_hpRestore");
			case "spawnRange" :
				return get_spawnRange();
			case "get_splashRange" :
				return new Closure(this, "get_splashRange");
			case "splashRange" :
				return get_splashRange();
			case "set_splashRange" :
				return new Closure(this, "set_splashRange");
			case "skills" :
				return skills;
			case "set_spawnAmount" :
				return new Closure(this, "set_spawnAmount");
			case "get_spawnRange" :
				return new Closure(this, "get_spawnRange");
			case "set_spawnRange" :
				return new Closure(this, "set_spawnRange");
			case "spawnDuration" :
				return get_spawnDuration();
			case "get_spawnAmount" :
				return new Closure(this, "get_spawnAmount");
			case "spawnAmount" :
				return get_spawnAmount();
			case "endEffectId" :
				return get_endEffectId();
			case "get_endEffectId" :
				return new Closure(this, "get_endEffectId");
			case "set_endEffectId" :
				return new Closure(this, "set_endEffectId");
			case "set_targetFlags" :
				return new Closure(this, "set_targetFlags");
			case "get_targetFlags" :
				return new Closure(this, "get_targetFlags");
			case "targetFlags" :
				return get_targetFlags();
			case "get_targetUnitId" :
				return new Closure(this, "get_targetUnitId");
			case "targetUnitId" :
				return get_targetUnitId();
			case "set_targetUnitId" :
				return new Closure(this, "set_targetUnitId");
			case "get_moveSpeed" :
				return new Closure(this, "get_moveSpeed");
			case "moveSpeed" :
				return get_moveSpeed();
			case "set_moveSpeed" :
				return new Closure(this, "set_moveSpeed");
			case "hpRestore" :
				return get_hpRestore();
			case "get_amount" :
				return new Closure(this, "get_amount");
			case "set_amount" :
				return new Closure(this, "set_amount");
			case "amount" :
				return get_amount();
			case "set_directionOffset" :
				return new Closure(this, "set_directionOffset");
			case "get_directionOffset" :
				return new Closure(this, "get_directionOffset");
			case "addSkill" :
				return new Closure(this, "addSkill");
			case "maxAmount" :
				return get_maxAmount();
			case "get_maxAmount" :
				return new Closure(this, "get_maxAmount");
			case "set_maxAmount" :
				return new Closure(this, "set_maxAmount");
			case "towerId2" :
				return get_towerId2();
			case "getTargetEffects" :
				return new Closure(this, "getTargetEffects");
			case "interval" :
				return interval;
			case "set_healFactor1" :
				return new Closure(this, "set_healFactor1");
			case "set_healFactor2" :
				return new Closure(this, "set_healFactor2");
			case "set_healFactor3" :
				return new Closure(this, "set_healFactor3");
		}
		// Any name not matched above, including accessor names with no case here, is passed to
		// HxObject's lookup.
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	@Override
	public double __hx_getField_f(final String field, final boolean throwErrors,
			final boolean isCheck) {
		// Numeric read without boxing. int slots and aliases are widened to double; effects and
		// skills have no case here and fall through to the superclass.
		switch (field) {
			case "summonAnimTime" :
				return get_summonAnimTime();
			case "type" :
				// For example, a type of 3 is returned as 3.0.
				return ((double) (type));
			case "bulletSpeed" :
				return get_bulletSpeed();
			case "value" :
				return ((double) (value));
			case "spawnId" :
				return ((double) (spawnId));
			case "castTime" :
				return castTime;
			case "directionOffset" :
				return get_directionOffset();
			case "duration" :
				return duration;
			case "range" :
				return ((double) (range));
			case "multiplier" :
				return get_multiplier();
			case "speed" :
				return get_speed();
			case "healFactor2" :
				return get_healFactor2();
			case "healFactor3" :
				return get_healFactor3();
			case "healFactor1" :
				return get_healFactor1();
			case "resourceId" :
				return ((double) (get_resourceId()));
			case "selfEffectViewId" :
				return ((double) (get_selfEffectViewId()));
			case "endHpMultiplier" :
				return get_endHpMultiplier();
			case "spellId" :
				return ((double) (get_spellId()));
			case "chance" :
				return chance;
			case "startEffectId" :
				return ((double) (get_startEffectId()));
			case "startHpMultiplier" :
				return get_startHpMultiplier();
			case "spellLevel" :
				return ((double) (get_spellLevel()));
			case "fattiesFirst" :
				return ((double) (get_fattiesFirst()));
			case "aggroTime" :
				return get_aggroTime();
			case "factor" :
				return factor;
			case "skillId" :
				return ((double) (skillId));
			case "towerId" :
				return ((double) (get_towerId()));
			case "spawnDuration" :
				return get_spawnDuration();
			case "endEffectId" :
				return ((double) (get_endEffectId()));
			case "animDuration" :
				return get_animDuration();
			case "defenceDuration" :
				return get_defenceDuration();
			case "over4Factor" :
				return get_over4Factor();
			case "spawnLevel" :
				return ((double) (spawnLevel));
			case "hpRestore" :
				return get_hpRestore();
			case "spawnRange" :
				return ((double) (get_spawnRange()));
			case "splashRange" :
				return get_splashRange();
			case "targetFlags" :
				return ((double) (get_targetFlags()));
			case "amount" :
				return ((double) (get_amount()));
			case "groupId" :
				return ((double) (get_groupId()));
			case "towerId2" :
				return get_towerId2();
			case "damageBonus" :
				return ((double) (get_damageBonus()));
			case "moveSpeed" :
				return get_moveSpeed();
			case "maxAmount" :
				return ((double) (get_maxAmount()));
			case "ricochetTarget" :
				return ((double) (get_ricochetTarget()));
			case "targetUnitId" :
				return ((double) (get_targetUnitId()));
			case "selfEffectId" :
				return ((double) (get_selfEffectId()));
			case "spawnAmount" :
				return get_spawnAmount();
			case "targetTypes" :
				return ((double) (targetTypes));
			case "interval" :
				return interval;
			case "startAttackMultiplier" :
				return get_startAttackMultiplier();
		}
		// Names with no case above, including the effects and skills object fields, are handled by
		// HxObject's lookup.
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	@Override
	public Object __hx_setField(final String field, final Object value, final boolean handleProperties) {
		switch (field) {
			case "type" :
				this.type = haxe.lang.Runtime.toInt(value);
				return value;
			case "bulletSpeed" :
				this.set_bulletSpeed(haxe.lang.Runtime.toDouble(value));
				return value;
			case "value" :
				this.value = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnId" :
				this.spawnId = haxe.lang.Runtime.toInt(value);
				return value;
			case "castTime" :
				this.castTime = haxe.lang.Runtime.toDouble(value);
				return value;
			case "duration" :
				this.duration = haxe.lang.Runtime.toDouble(value);
				return value;
			case "effects" :
				// A value that is not an EffectsConfig makes this cast throw ClassCastException.
				this.effects = ((EffectsConfig) (value));
				return value;
			case "range" :
				this.range = haxe.lang.Runtime.toInt(value);
				return value;
			case "chance" :
				this.chance = haxe.lang.Runtime.toDouble(value);
				return value;
			case "skills" :
				// The caller's array reference is stored as is, so later changes the caller makes
				// to that array show up in skills.
				this.skills = ((Array<Object>) (value));
				return value;
			case "spawnLevel" :
				this.spawnLevel = haxe.lang.Runtime.toInt(value);
				return value;
			case "skillId" :
				this.skillId = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetTypes" :
				this.targetTypes = haxe.lang.Runtime.toInt(value);
				return value;
			case "interval" :
				this.interval = haxe.lang.Runtime.toDouble(value);
				return value;
			case "factor" :
				this.factor = haxe.lang.Runtime.toDouble(value);
				return value;
			// Alias names are written through their setters, so the shared slot changes for every
			// alias of it.
			case "targetFlags" :
				this.set_targetFlags(haxe.lang.Runtime.toInt(value));
				return value;
			case "spellId" :
				this.set_spellId(haxe.lang.Runtime.toInt(value));
				return value;
			case "summonAnimTime" :
				this.set_summonAnimTime(haxe.lang.Runtime.toDouble(value));
				return value;
			case "fattiesFirst" :
				this.set_fattiesFirst(haxe.lang.Runtime.toInt(value));
				return value;
			case "spellLevel" :
				this.set_spellLevel(haxe.lang.Runtime.toInt(value));
				return value;
			case "amount" :
				this.set_amount(haxe.lang.Runtime.toInt(value));
				return value;
			case "resourceId" :
				this.set_resourceId(haxe.lang.Runtime.toInt(value));
				return value;
			case "endHpMultiplier" :
				this.set_endHpMultiplier(haxe.lang.Runtime.toDouble(value));
				return value;
			case "towerId" :
				this.set_towerId(haxe.lang.Runtime.toInt(value));
				return value;
			case "spawnDuration" :
				this.set_spawnDuration(haxe.lang.Runtime.toDouble(value));
				return value;
			case "maxAmount" :
				this.set_maxAmount(haxe.lang.Runtime.toInt(value));
				return value;
			case "animDuration" :
				this.set_animDuration(haxe.lang.Runtime.toDouble(value));
				return value;
			case "defenceDuration" :
				this.set_defenceDuration(haxe.lang.Runtime.toDouble(value));
				return value;
			case "startEffectId" :
				this.set_startEffectId(haxe.lang.Runtime.toInt(value));
				return value;
			case "towerId2" :
				this.set_towerId2(haxe.lang.Runtime.toDouble(value));
				return value;
			case "targetUnitId" :
				this.set_targetUnitId(haxe.lang.Runtime.toInt(value));
				return value;
			case "healFactor1" :
				this.set_healFactor1(haxe.lang.Runtime.toDouble(value));
				return value;
			case "healFactor2" :
				this.set_healFactor2(haxe.lang.Runtime.toDouble(value));
				return value;
			case "healFactor3" :
				this.set_healFactor3(haxe.lang.Runtime.toDouble(value));
				return value;
			case "speed" :
				this.set_speed(haxe.lang.Runtime.toDouble(value));
				return value;
			case "aggroTime" :
				this.set_aggroTime(haxe.lang.Runtime.toDouble(value));
				return value;
			case "selfEffectViewId" :
				this.set_selfEffectViewId(haxe.lang.Runtime.toInt(value));
				return value;
			case "groupId" :
				this.set_groupId(haxe.lang.Runtime.toInt(value));
				return value;
			case "selfEffectId" :
				this.set_selfEffectId(haxe.lang.Runtime.toInt(value));
				return value;
			case "splashRange" :
				this.set_splashRange(haxe.lang.Runtime.toDouble(value));
				return value;
			case "over4Factor" :
				this.set_over4Factor(haxe.lang.Runtime.toDouble(value));
				return value;
			case "ricochetTarget" :
				this.set_ricochetTarget(haxe.lang.Runtime.toInt(value));
				return value;
			case "damageBonus" :
				this.set_damageBonus(haxe.lang.Runtime.toInt(value));
				return value;
			case "startHpMultiplier" :
				this.set_startHpMultiplier(haxe.lang.Runtime.toDouble(value));
				return value;
			case "moveSpeed" :
				this.set_moveSpeed(haxe.lang.Runtime.toDouble(value));
				return value;
			case "multiplier" :
				this.set_multiplier(haxe.lang.Runtime.toDouble(value));
				return value;
			case "startAttackMultiplier" :
				this.set_startAttackMultiplier(haxe.lang.Runtime.toDouble(value));
				return value;
			case "spawnRange" :
				this.set_spawnRange(haxe.lang.Runtime.toInt(value));
				return value;
			case "hpRestore" :
				this.set_hpRestore(haxe.lang.Runtime.toDouble(value));
				return value;
			case "directionOffset" :
				this.set_directionOffset(haxe.lang.Runtime.toDouble(value));
				return value;
			case "endEffectId" :
				this.set_endEffectId(haxe.lang.Runtime.toInt(value));
				return value;
			case "spawnAmount" :
				this.set_spawnAmount(haxe.lang.Runtime.toDouble(value));
				return value;
		}
		// Unmatched names, including accessor method names, go to HxObject's setter.
		return super.__hx_setField(field, value, handleProperties);
	}
	
	@Override
	public double __hx_setField_f(final String field, final double value,
			final boolean handleProperties) {
		// Unboxed numeric write. The (int) casts truncate toward zero, so 3.7 stores 3 and -2.5
		// stores -2, while the method still returns 3.7. Object fields have no case here.
		switch (field) {
			case "type" :
				this.type = ((int) (value));
				return value;
			case "bulletSpeed" :
				this.set_bulletSpeed(value);
				return value;
			case "value" :
				this.value = ((int) (value));
				return value;
			case "spawnId" :
				this.spawnId = ((int) (value));
				return value;
			case "castTime" :
				this.castTime = value;
				return value;
			case "duration" :
				this.duration = value;
				return value;
			case "range" :
				this.range = ((int) (value));
				return value;
			case "chance" :
				this.chance = value;
				return value;
			case "spawnLevel" :
				this.spawnLevel = ((int) (value));
				return value;
			case "skillId" :
				this.skillId = ((int) (value));
				return value;
			case "targetTypes" :
				this.targetTypes = ((int) (value));
				return value;
			case "interval" :
				this.interval = value;
				return value;
			case "factor" :
				this.factor = value;
				return value;
			case "targetFlags" :
				this.set_targetFlags((int) value);
				return value;
			case "spellId" :
				this.set_spellId((int) value);
				return value;
			case "summonAnimTime" :
				this.set_summonAnimTime(value);
				return value;
			case "fattiesFirst" :
				this.set_fattiesFirst((int) value);
				return value;
			case "spellLevel" :
				this.set_spellLevel((int) value);
				return value;
			case "amount" :
				this.set_amount((int) value);
				return value;
			case "resourceId" :
				this.set_resourceId((int) value);
				return value;
			case "endHpMultiplier" :
				this.set_endHpMultiplier(value);
				return value;
			case "towerId" :
				this.set_towerId((int) value);
				return value;
			case "spawnDuration" :
				this.set_spawnDuration(value);
				return value;
			case "maxAmount" :
				this.set_maxAmount((int) value);
				return value;
			case "animDuration" :
				this.set_animDuration(value);
				return value;
			case "defenceDuration" :
				this.set_defenceDuration(value);
				return value;
			case "startEffectId" :
				this.set_startEffectId((int) value);
				return value;
			case "towerId2" :
				this.set_towerId2(value);
				return value;
			case "targetUnitId" :
				this.set_targetUnitId((int) value);
				return value;
			case "healFactor1" :
				this.set_healFactor1(value);
				return value;
			case "healFactor2" :
				this.set_healFactor2(value);
				return value;
			case "healFactor3" :
				this.set_healFactor3(value);
				return value;
			case "speed" :
				this.set_speed(value);
				return value;
			case "aggroTime" :
				this.set_aggroTime(value);
				return value;
			case "selfEffectViewId" :
				this.set_selfEffectViewId((int) value);
				return value;
			case "groupId" :
				this.set_groupId((int) value);
				return value;
			case "selfEffectId" :
				this.set_selfEffectId((int) value);
				return value;
			case "splashRange" :
				this.set_splashRange(value);
				return value;
			case "over4Factor" :
				this.set_over4Factor(value);
				return value;
			case "ricochetTarget" :
				this.set_ricochetTarget((int) value);
				return value;
			case "damageBonus" :
				this.set_damageBonus((int) value);
				return value;
			case "startHpMultiplier" :
				this.set_startHpMultiplier(value);
				return value;
			case "moveSpeed" :
				this.set_moveSpeed(value);
				return value;
			case "multiplier" :
				this.set_multiplier(value);
				return value;
			case "startAttackMultiplier" :
				this.set_startAttackMultiplier(value);
				return value;
			case "spawnRange" :
				this.set_spawnRange((int) value);
				return value;
			case "hpRestore" :
				this.set_hpRestore(value);
				return value;
			case "directionOffset" :
				this.set_directionOffset(value);
				return value;
			case "endEffectId" :
				this.set_endEffectId((int) value);
				return value;
			case "spawnAmount" :
				this.set_spawnAmount(value);
				return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	@Override
	public void __hx_getFields(final Array<String> baseArr) {
		// Lists alias names alongside the real slot names, so code that enumerates fields sees the
		// same slot value under several names.
		baseArr.push("spellLevel");
		baseArr.push("fattiesFirst");
		baseArr.push("ricochetTarget");
		baseArr.push("spellId");
		baseArr.push("groupId");
		baseArr.push("resourceId");
		baseArr.push("towerId");
		baseArr.push("selfEffectId");
		baseArr.push("maxAmount");
		baseArr.push("targetFlags");
		baseArr.push("healFactor3");
		baseArr.push("spawnDuration");
		baseArr.push("speed");
		baseArr.push("animDuration");
		baseArr.push("spawnRange");
		baseArr.push("endEffectId");
		baseArr.push("splashRange");
		baseArr.push("moveSpeed");
		baseArr.push("healFactor2");
		baseArr.push("aggroTime");
		baseArr.push("endHpMultiplier");
		baseArr.push("amount");
		baseArr.push("damageBonus");
		baseArr.push("targetUnitId");
		baseArr.push("selfEffectViewId");
		baseArr.push("startEffectId");
		baseArr.push("bulletSpeed");
		baseArr.push("over4Factor");
		baseArr.push("multiplier");
		baseArr.push("hpRestore");
		baseArr.push("summonAnimTime");
		baseArr.push("startAttackMultiplier");
		baseArr.push("spawnAmount");
		baseArr.push("directionOffset");
		baseArr.push("healFactor1");
		baseArr.push("towerId2");
		baseArr.push("defenceDuration");
		baseArr.push("startHpMultiplier");
		// skills and effects are listed even though __hx_getField_f has no case for them; only
		// __hx_getField and __hx_setField handle them.
		baseArr.push("skills");
		baseArr.push("effects");
		baseArr.push("spawnLevel");
		baseArr.push("spawnId");
		baseArr.push("targetTypes");
		baseArr.push("castTime");
		baseArr.push("duration");
		baseArr.push("range");
		baseArr.push("interval");
		baseArr.push("value");
		baseArr.push("factor");
		baseArr.push("chance");
		baseArr.push("type");
		baseArr.push("skillId");
		// The superclass appends its own names after these.
		super.__hx_getFields(baseArr);
	}
	
	@Override
	public Object __hx_invokeField(final String field, final Array dynamicArgs) {
		// Name-based call with positional arguments taken from dynamicArgs by index. A missing
		// argument reaches the target method as whatever __get returns for that index.
		switch (field) {
			case "pack" :
				// The depth argument is passed unconverted, so a null depth packs at depth 0.
				return this.pack(dynamicArgs.__get(((int) (0))));
			case "unpack" :
				// The first argument is converted to a String; start and level are passed
				// unconverted, so nulls mean position 0 and level 0.
				return this.unpack(haxe.lang.Runtime.toString(dynamicArgs.__get(((int) (0)))), ((Object) (dynamicArgs.__get(((int) (1))))), ((Object) (dynamicArgs.__get(((int) (2))))));
			case "set_bulletSpeed" :
				// Setters receive their single argument converted to double or int to match the
				// slot. Each returns the stored value, which the runtime then boxes.
				return this.set_bulletSpeed(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_bulletSpeed" :
				return this.get_bulletSpeed();
			case "set_speed" :
				return this.set_speed(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_speed" :
				return this.get_speed();
			case "get_healFactor2" :
				return this.get_healFactor2();
			case "set_healFactor2" :
				return this.set_healFactor2(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_healFactor3" :
				return this.get_healFactor3();
			case "set_healFactor3" :
				return this.set_healFactor3(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_healFactor1" :
				return this.get_healFactor1();
			case "set_healFactor1" :
				return this.set_healFactor1(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_startAttackMultiplier" :
				return this.get_startAttackMultiplier();
			case "set_startAttackMultiplier" :
				return this.set_startAttackMultiplier(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_resourceId" :
				return this.get_resourceId();
			case "set_resourceId" :
				return this.set_resourceId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_selfEffectViewId" :
				return this.get_selfEffectViewId();
			case "set_selfEffectViewId" :
				return this.set_selfEffectViewId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_startEffectId" :
				return this.get_startEffectId();
			case "set_startEffectId" :
				return this.set_startEffectId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_spellId" :
				return this.get_spellId();
			case "set_spellId" :
				return this.set_spellId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_startHpMultiplier" :
				return this.get_startHpMultiplier();
			case "set_startHpMultiplier" :
				return this.set_startHpMultiplier(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "set_spellLevel" :
				return this.set_spellLevel(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_spellLevel" :
				return this.get_spellLevel();
			case "set_fattiesFirst" :
				return this.set_fattiesFirst(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_fattiesFirst" :
				return this.get_fattiesFirst();
			case "get_aggroTime" :
				return this.get_aggroTime();
			case "set_aggroTime" :
				return this.set_aggroTime(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_endEffectId" :
				return this.get_endEffectId();
			case "set_endEffectId" :
				return this.set_endEffectId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "set_towerId2" :
				return this.set_towerId2(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_towerId2" :
				return this.get_towerId2();
			case "get_towerId" :
				return this.get_towerId();
			case "set_towerId" :
				return this.set_towerId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_endHpMultiplier" :
				return this.get_endHpMultiplier();
			case "set_endHpMultiplier" :
				return this.set_endHpMultiplier(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_groupId" :
				return this.get_groupId();
			case "set_groupId" :
				return this.set_groupId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_selfEffectId" :
				return this.get_selfEffectId();
			case "set_selfEffectId" :
				return this.set_selfEffectId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_spawnDuration" :
				return this.get_spawnDuration();
			case "set_spawnDuration" :
				return this.set_spawnDuration(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "set_multiplier" :
				return this.set_multiplier(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_multiplier" :
				return this.get_multiplier();
			case "get_summonAnimTime" :
				return this.get_summonAnimTime();
			case "set_summonAnimTime" :
				return this.set_summonAnimTime(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "set_ricochetTarget" :
				return this.set_ricochetTarget(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_ricochetTarget" :
				return this.get_ricochetTarget();
			case "set_defenceDuration" :
				return this.set_defenceDuration(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_defenceDuration" :
				return this.get_defenceDuration();
			case "get_damageBonus" :
				return this.get_damageBonus();
			case "set_damageBonus" :
				return this.set_damageBonus(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "set_animDuration" :
				return this.set_animDuration(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_animDuration" :
				return this.get_animDuration();
			case "get_over4Factor" :
				return this.get_over4Factor();
			case "set_over4Factor" :
				return this.set_over4Factor(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_hpRestore" :
				return this.get_hpRestore();
			case "set_hpRestore" :
				return this.set_hpRestore(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_spawnRange" :
				return this.get_spawnRange();
			case "get_splashRange" :
				return this.get_splashRange();
			case "set_splashRange" :
				return this.set_splashRange(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "set_spawnAmount" :
				return this.set_spawnAmount(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "set_spawnRange" :
				return this.set_spawnRange(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_spawnAmount" :
				return this.get_spawnAmount();
			case "set_targetFlags" :
				return this.set_targetFlags(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_targetFlags" :
				return this.get_targetFlags();
			case "get_targetUnitId" :
				return this.get_targetUnitId();
			case "set_targetUnitId" :
				return this.set_targetUnitId(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "set_directionOffset" :
				return this.set_directionOffset(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_directionOffset" :
				return this.get_directionOffset();
			case "addSkill" :
				// addSkill returns nothing, so the dynamic call yields null.
				this.addSkill(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
				return null;
			case "get_amount" :
				return this.get_amount();
			case "set_amount" :
				return this.set_amount(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "get_moveSpeed" :
				return this.get_moveSpeed();
			case "set_moveSpeed" :
				return this.set_moveSpeed(haxe.lang.Runtime.toDouble(dynamicArgs.__get(((int) (0)))));
			case "get_maxAmount" :
				return this.get_maxAmount();
			case "set_maxAmount" :
				return this.set_maxAmount(haxe.lang.Runtime.toInt(dynamicArgs.__get(((int) (0)))));
			case "getTargetEffects" :
				return this.getTargetEffects();
		}
		// Names with no case here, for example set_hpRestore's siblings missing from this switch,
		// are delegated to HxObject.
		return super.__hx_invokeField(field, dynamicArgs);
	}
	
}
