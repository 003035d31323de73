/*
 * Holds one battle participant's setup and converts it to and from a delimited text form: the
 * boost, flag, perk, pillage and skill lists, town hall level, PvP score, skins, summoned units,
 * hidden spells, and the optional visual boost and custom drop blocks. The builder methods append
 * new element configs to lists that the constructor helper creates, and the getters hand back
 * those same live lists. pack writes the sections in a fixed order, and unpack reads them back in
 * that order with one cursor, using the leading version number to decide how many sections to
 * read. The __hx_ overrides let the Haxe runtime read, write and call these members by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.boosts._BoostType.BoostType_Impl_;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * Extending HxObject is what lets dynamic Haxe code reach this class through the string-keyed
 * __hx_getField, __hx_setField and __hx_invokeField overrides below.
 */
public class ParticipantConfig extends HxObject implements IConfigPacker
{
	/**
	 * Skips all field setup, so every list and nested config stays null; unpack recreates each
	 * null list it reaches, so an instance built this way can be filled by unpack.
	 */
	public ParticipantConfig(EmptyObject empty) {}
	/**
	 * Sets the defaults through the static helper, which the runtime can also call on an instance
	 * it has already allocated.
	 */
	public ParticipantConfig() { __hx_ctor_nortavo_haxe_battle_configs_ParticipantConfig(this); }
	public static Object __hx_createEmpty() { return new ParticipantConfig(haxe.lang.EmptyObject.EMPTY); }
	/**
	 * The argument array is ignored; the object always starts with the default field values.
	 */
	public static Object __hx_create(Array arr) { return new ParticipantConfig(); }
	
	/**
	 * Sets pvpScore to 0 and townHallLevel to 1, and gives every list an empty array;
	 * customDropConfig and visualBoosts stay null, so pack writes a lone '`' for each of them
	 * until they are set.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_ParticipantConfig(ParticipantConfig config) {
		{
			config.pvpScore = ((int) (0) );
			config.townHallLevel = 1;
			config.boosts = new haxe.root.Array();
			config.flagBoosts = new haxe.root.Array();
			config.perkBoosts = new haxe.root.Array();
			config.nationalFlags = new haxe.root.Array();
			// Because summonUnits and hiddenSpells start non-null, pack writes a full "1^0!~n~"
			// block for each one rather than a null marker, unless a caller sets them to null.
			config.summonUnits = new nortavo.haxe.battle.configs.SummonUnitsConfig();
			config.hiddenSpells = new nortavo.haxe.battle.configs.HiddenSpellsConfig();
			config.skills = new haxe.root.Array();
			config.pillageBoosts = new haxe.root.Array();
			config.skins = new haxe.root.Array();
		}
	}
	
	
	/**
	 * Appended to by createBoost and packed first, directly after the version prefix.
	 */
	public Array<BoostConfig> boosts;
	
	/**
	 * unpack only reads this when the stream's version is 2 or higher; with version 1 the current
	 * value is kept.
	 */
	public int pvpScore;
	
	public int townHallLevel;
	
	public Array<BoostFlagsConfig> flagBoosts;
	
	public Array<PerkBoostConfig> perkBoosts;
	
	public Array<NationalFlagConfig> nationalFlags;
	
	public SummonUnitsConfig summonUnits;
	
	public HiddenSpellsConfig hiddenSpells;
	
	public Array<SkillConfig> skills;
	
	public Array<PillageBoostConfig> pillageBoosts;
	
	/**
	 * Holds boxed ints pushed by addSkin; pack and unpack convert each entry with Runtime.toInt
	 * and write no null marker for it.
	 */
	public Array<Object> skins;
	
	/**
	 * Null until addCustomDropConfig creates it; unpack reads it only from version 6 and sets it
	 * back to null when it meets a '`' in its place.
	 */
	public CustomDropConfig customDropConfig;
	
	/**
	 * Nothing in this class creates it except unpack; otherwise it is assigned through
	 * __hx_setField or directly.
	 */
	public VisualBoostsConfig visualBoosts;
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Data names return the current field value, with the two ints boxed; method names return
		// a Closure bound to this instance, which __hx_invokeField runs later under the same name;
		// any other name goes to the HxObject base with the flags unchanged.
		switch (field)
		{
			case "addSkillConfig":
				return new Closure(this, "addSkillConfig");
			case "summonUnits":
				return this.summonUnits;
			case "pvpScore":
				return this.pvpScore;
			case "boosts":
				return this.boosts;
			case "pillageBoosts":
				return this.pillageBoosts;
			case "townHallLevel":
				return this.townHallLevel;
			case "addFlag":
				return new Closure(this, "addFlag");
			case "addSkin":
				return new Closure(this, "addSkin");
			case "nationalFlags":
				return this.nationalFlags;
			case "skills":
				return this.skills;
			case "createPerkBoost":
				return new Closure(this, "createPerkBoost");
			case "getCustomDropConfig":
				return new Closure(this, "getCustomDropConfig");
			case "unpack":
				return new Closure(this, "unpack");
			case "hiddenSpells":
				return this.hiddenSpells;
			case "addPillageBoost":
				return new Closure(this, "addPillageBoost");
			case "createBoost":
				return new Closure(this, "createBoost");
			case "getFlagBoosts":
				return new Closure(this, "getFlagBoosts");
			case "flagBoosts":
				return this.flagBoosts;
			case "pack":
				return new Closure(this, "pack");
			case "skins":
				return this.skins;
			case "getBoosts":
				return new Closure(this, "getBoosts");
			case "getPerkBoosts":
				return new Closure(this, "getPerkBoosts");
			case "customDropConfig":
				return this.customDropConfig;
			case "addCustomDropConfig":
				return new Closure(this, "addCustomDropConfig");
			case "perkBoosts":
				return this.perkBoosts;
			case "visualBoosts":
				return this.visualBoosts;
			case "createFlagBoost":
				return new Closure(this, "createFlagBoost");
			case "getPillageBoosts":
				return new Closure(this, "getPillageBoosts");
			case "getFlags":
				return new Closure(this, "getFlags");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric fast path for the runtime, limited to the two int fields, which are widened to
	 * double; all other names go to the base class.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "townHallLevel":
				return this.townHallLevel;
			case "pvpScore":
				return this.pvpScore;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Adds the thirteen data field names but none of the method names, then lets the base class
	 * append its own.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("hiddenSpells");
		baseArr.push("skins");
		baseArr.push("customDropConfig");
		baseArr.push("visualBoosts");
		baseArr.push("pillageBoosts");
		baseArr.push("skills");
		baseArr.push("summonUnits");
		baseArr.push("nationalFlags");
		baseArr.push("perkBoosts");
		baseArr.push("flagBoosts");
		baseArr.push("pvpScore");
		baseArr.push("boosts");
		baseArr.push("townHallLevel");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Unboxes dynargs by position to match each Java signature; for example "createFlagBoost" with
	 * [3, 1.5] becomes createFlagBoost(3, 1.5). pack and unpack receive the raw level and start
	 * objects, so null still selects their 0 defaults, and void methods return null.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "addSkillConfig":
				return this.addSkillConfig(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
			case "addFlag":
				this.addFlag(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "addSkin":
				this.addSkin(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "createPerkBoost":
				return this.createPerkBoost(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
			case "getCustomDropConfig":
				return this.getCustomDropConfig();
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			case "addPillageBoost":
				this.addPillageBoost(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
				return null;
			case "createBoost":
				return this.createBoost(haxe.lang.Runtime.toString(dynargs.__get(0)), haxe.lang.Runtime.toString(dynargs.__get(1)), haxe.lang.Runtime.toDouble(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
			case "getFlagBoosts":
				return this.getFlagBoosts();
			case "pack":
				return this.pack(dynargs.__get(0));
			case "getBoosts":
				return this.getBoosts();
			case "getPerkBoosts":
				return this.getPerkBoosts();
			case "addCustomDropConfig":
				return this.addCustomDropConfig();
			case "createFlagBoost":
				return this.createFlagBoost(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
			case "getPillageBoosts":
				return this.getPillageBoosts();
			case "getFlags":
				return this.getFlags();
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Object fields are assigned with plain Java casts, so a value of the wrong class throws
	 * ClassCastException; the two int fields go through Runtime.toInt. The incoming value is
	 * returned as given.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "summonUnits":
				this.summonUnits = (SummonUnitsConfig) value;
				return value;
			case "pvpScore":
				this.pvpScore = haxe.lang.Runtime.toInt(value);
				return value;
			case "boosts":
				this.boosts = (Array) value;
				return value;
			case "pillageBoosts":
				this.pillageBoosts = (Array) value;
				return value;
			case "townHallLevel":
				this.townHallLevel = haxe.lang.Runtime.toInt(value);
				return value;
			case "nationalFlags":
				this.nationalFlags = (Array) value;
				return value;
			case "skills":
				this.skills = (Array) value;
				return value;
			case "hiddenSpells":
				this.hiddenSpells = (HiddenSpellsConfig) value;
				return value;
			case "flagBoosts":
				this.flagBoosts = (Array) value;
				return value;
			case "skins":
				this.skins = (Array) value;
				return value;
			case "customDropConfig":
				this.customDropConfig = (CustomDropConfig) value;
				return value;
			case "perkBoosts":
				this.perkBoosts = (Array) value;
				return value;
			case "visualBoosts":
				this.visualBoosts = (VisualBoostsConfig) value;
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "townHallLevel":
				// The cast truncates toward zero, so setting 2.9 stores 2, while the method still
				// returns 2.9.
				this.townHallLevel = ((int) (value) );
				return value;
			case "pvpScore":
				this.pvpScore = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Creates the drop config lazily, so repeated calls return the same instance;
	 * getCustomDropConfig, by contrast, returns null before the first call.
	 */
	public final CustomDropConfig addCustomDropConfig()
	{
		if (this.customDropConfig == null)
		{
			this.customDropConfig = new CustomDropConfig();
		}
		
		return this.customDropConfig;
	}
	
	
	/**
	 * Appends without checking for duplicates, so adding the same type id twice gives two entries;
	 * on an instance built with the EmptyObject constructor the list is null and push throws
	 * NullPointerException.
	 */
	public void addFlag(int type_id)
	{
		NationalFlagConfig national_flag_config = new NationalFlagConfig();
		national_flag_config.typeId = type_id;
		this.nationalFlags.push(national_flag_config);
	}
	
	
	/**
	 * The multiplier is stored in the config's value field, keyed by the resource id.
	 */
	public void addPillageBoost(int resource, double multiplier)
	{
		PillageBoostConfig pillage_boost_config = new PillageBoostConfig();
		pillage_boost_config.resourceId = resource;
		pillage_boost_config.value = multiplier;
		this.pillageBoosts.push(pillage_boost_config);
	}
	
	
	/**
	 * Returns the very object that was pushed, so the caller can fill the remaining skill fields
	 * in place and pack will see them.
	 */
	public nortavo.haxe.battle.configs.SkillConfig addSkillConfig(int id, int type)
	{
		SkillConfig skill_config = new SkillConfig();
		skill_config.skillId = id;
		skill_config.type = type;
		this.skills.push(skill_config);
		return skill_config;
	}
	
	
	public void addSkin(int skin_id)
	{
		// The int is boxed on the way into the Array<Object>.
		this.skins.push(((int) (skin_id) ));
	}
	
	
	/**
	 * validate runs before anything is built or appended, so if it throws, the boosts list is left
	 * unchanged; source is stored in the kind field.
	 */
	public nortavo.haxe.battle.configs.BoostConfig createBoost(String source, String boost_type, double value, int target_flags)
	{
		BoostType_Impl_.validate(boost_type);
		BoostConfig boost_config = new BoostConfig();
		boost_config.kind = source;
		boost_config.type = boost_type;
		boost_config.value = value;
		boost_config.flags = target_flags;
		this.boosts.push(boost_config);
		return boost_config;
	}
	
	
	/**
	 * Same shape as createPerkBoost, but it appends to flagBoosts; the returned object is the one
	 * held in the list.
	 */
	public BoostFlagsConfig createFlagBoost(int target_flag, double value)
	{
		BoostFlagsConfig boost_flags_config = new BoostFlagsConfig();
		boost_flags_config.flags = target_flag;
		boost_flags_config.value = value;
		this.flagBoosts.push(boost_flags_config);
		return boost_flags_config;
	}
	
	
	/**
	 * Appends to perkBoosts; the caller may adjust the returned object afterwards, since it is the
	 * one stored in the list.
	 */
	public PerkBoostConfig createPerkBoost(int target_flag, double value)
	{
		PerkBoostConfig perk_boost_config = new PerkBoostConfig();
		perk_boost_config.flags = target_flag;
		perk_boost_config.value = value;
		this.perkBoosts.push(perk_boost_config);
		return perk_boost_config;
	}
	
	
	/**
	 * Returns the live list, not a copy, so any change to it changes what pack writes.
	 */
	public Array<BoostConfig> getBoosts()
	{
		return this.boosts;
	}
	
	
	public final CustomDropConfig getCustomDropConfig()
	{
		return this.customDropConfig;
	}
	
	
	/**
	 * Returns the live list, so pushes made through it are packed.
	 */
	public Array<BoostFlagsConfig> getFlagBoosts()
	{
		return this.flagBoosts;
	}
	
	
	/**
	 * The list holds the entries added by addFlag and by unpack.
	 */
	public Array<NationalFlagConfig> getFlags()
	{
		return this.nationalFlags;
	}
	
	
	public Array<PerkBoostConfig> getPerkBoosts()
	{
		return this.perkBoosts;
	}
	
	
	public Array<PillageBoostConfig> getPillageBoosts()
	{
		return this.pillageBoosts;
	}
	
	
	// Text format: "<version>^", then fields closed by '`', list counts closed by '!',
	// a lone '`' for a null section, and each nested block closed by "~<level>~".
	public String pack(Object level)
	{
		// A null level means a top-level call, so this object's closing marker becomes "~0~".
		if (level == null)
		{
			level = 0;
		}
		
		int lvl = haxe.lang.Runtime.toInt(level);
		// Starts with the version 8 header, so unpack reads every gated section, followed by the
		// boost count; with two boosts at level 0 this gives "8^2!" and then each boost's own text
		// packed at level 1.
		String res = ("" + ("8") + "^" + (((int) (this.boosts.length) )) + "!");
		Array<nortavo.haxe.battle.configs.BoostConfig> boostsArr = this.boosts;
		int boostIdx = 0;
		while (boostIdx < boostsArr.length)
		{
			BoostConfig boost = boostsArr.__get(boostIdx);
			++ boostIdx;
			// A null entry is written as a single '`' but still counts toward the number written
			// before '!'.
			if (boost == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			// Children are packed one level deeper, so their end markers ("~1~" at top level)
			// differ from this object's "~0~".
			res += boost.pack(((int) (lvl + 1) ));
		}
		
		// Both ints are written as decimal text closed by '`', which is the version 1 and version
		// 2 data that unpack reads.
		res += ("" + ("") + ("" + (this.townHallLevel) + "`"));
		res += ("" + ("") + ("" + (this.pvpScore) + "`"));
		// flagBoosts, nationalFlags and perkBoosts must stay in this order, because unpack reads
		// them in this order inside its version 3 block.
		res += ("" + ("") + ("" + (this.flagBoosts.length) + "!"));
		Array<nortavo.haxe.battle.configs.BoostFlagsConfig> flagBoostsArr = this.flagBoosts;
		int flagBoostIdx = 0;
		while (flagBoostIdx < flagBoostsArr.length)
		{
			BoostFlagsConfig flagBoost = flagBoostsArr.__get(flagBoostIdx);
			++ flagBoostIdx;
			if (flagBoost == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			res += flagBoost.pack(((int) (lvl + 1) ));
		}
		
		res += ("" + ("") + ("" + (this.nationalFlags.length) + "!"));
		Array<nortavo.haxe.battle.configs.NationalFlagConfig> flagsArr = this.nationalFlags;
		int flagIdx = 0;
		while (flagIdx < flagsArr.length)
		{
			NationalFlagConfig flag = flagsArr.__get(flagIdx);
			++ flagIdx;
			if (flag == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			res += flag.pack(((int) (lvl + 1) ));
		}
		
		res += ("" + ("") + ("" + (this.perkBoosts.length) + "!"));
		Array<nortavo.haxe.battle.configs.PerkBoostConfig> perkBoostsArr = this.perkBoosts;
		int perkBoostIdx = 0;
		while (perkBoostIdx < perkBoostsArr.length)
		{
			PerkBoostConfig perkBoost = perkBoostsArr.__get(perkBoostIdx);
			++ perkBoostIdx;
			if (perkBoost == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			res += perkBoost.pack(((int) (lvl + 1) ));
		}
		
		// Skills are written inline rather than through a delegated pack; each one opens with its
		// own "1^" header and closes with "~(lvl+1)~".
		res += ("" + ("") + ("" + (this.skills.length) + "!"));
		Array<nortavo.haxe.battle.configs.SkillConfig> skillsArr = this.skills;
		int skillIdx = 0;
		while (skillIdx < skillsArr.length)
		{
			SkillConfig skill = skillsArr.__get(skillIdx);
			++ skillIdx;
			if (skill == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			// The levels nest: at top level a skill closes with "~1~", its effects block with
			// "~2~", and each effect is packed at level 3.
			int skillLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
			String skillRes = ("" + ("") + 1 + "^");
			String skillBody = "";
			// Float fields are written with Runtime.toString and int fields by string
			// concatenation, each closed by '`'; unpack reads them back in the same order.
			skillBody += ("" + (((haxe.lang.Runtime.toString(skill.castTime))) + "") + "`");
			skillBody += ("" + (((haxe.lang.Runtime.toString(skill.chance))) + "") + "`");
			skillBody += ("" + (((haxe.lang.Runtime.toString(skill.duration))) + "") + "`");
			// A missing effects block becomes one '`', which unpack detects by checking the first
			// character.
			if (skill.effects == null)
			{
				skillBody += ("" + ("") + "`");
			}
			else
			{
				EffectsConfig effects = skill.effects;
				int effectsLevel = haxe.lang.Runtime.toInt(((skillLevel + 1)));
				// The effects block has the form "1^count!", then each effect (or '`' for a null
				// one), then "~effectsLevel~".
				String effectsRes = ("" + ("") + 1 + "^");
				String effectsBody = "";
				effectsBody += ("" + (((int) (effects.effects.length) )) + "!");
				Array<EffectConfig> effectsArr = effects.effects;
				int effectIdx = 0;
				while (effectIdx < effectsArr.length)
				{
					EffectConfig effect = effectsArr.__get(effectIdx);
					++ effectIdx;
					if (effect == null)
					{
						effectsBody += ("" + ("") + "`");
						continue;
					}
					
					effectsBody += effect.pack(((int) (effectsLevel + 1) ));
				}
				
				effectsRes += effectsBody + "~" + effectsLevel + "~";
				skillBody += effectsRes;
			}
			
			skillBody += ("" + (((haxe.lang.Runtime.toString(skill.factor))) + "") + "`");
			skillBody += ("" + (((haxe.lang.Runtime.toString(skill.interval))) + "") + "`");
			skillBody += ("" + (((int) (skill.range) )) + "`");
			skillBody += ("" + (((int) (skill.skillId) )) + "`");
			// The nested id list is a count and then each id closed by '`'; for ids [4, 7] this
			// writes "2!4`7`".
			skillBody += ("" + (((int) (skill.skills.length) )) + "!");
			{
				Array<java.lang.Object> skillIdsArr = skill.skills;
				int skillIdIdx = 0;
				while (skillIdIdx < skillIdsArr.length)
				{
					Object skillId = skillIdsArr.__get(skillIdIdx);
					++ skillIdIdx;
					skillBody += ("" + (((int) (haxe.lang.Runtime.toInt(skillId)) )) + "`");
				}
				
			}
			
			// These five int fields close the skill body, in the order that unpack expects after
			// the id list.
			skillBody += ("" + (((int) (skill.spawnId) )) + "`");
			skillBody += ("" + (((int) (skill.spawnLevel) )) + "`");
			skillBody += ("" + (((int) (skill.targetTypes) )) + "`");
			skillBody += ("" + (((int) (skill.type) )) + "`");
			skillBody += ("" + (((int) (skill.value) )) + "`");
			skillRes += skillBody + "~" + skillLevel + "~";
			res += skillRes;
		}
		
		// Null summoned units become '`'; otherwise the block is "1^count!units~(lvl+1)~".
		if (this.summonUnits == null)
		{
			res += ("" + ("") + "`");
		}
		else
		{
			SummonUnitsConfig summon = this.summonUnits;
			int summonLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
			String summonRes = ("" + ("") + 1 + "^");
			String summonBody = "";
			summonBody += ("" + (((int) (summon.units.length) )) + "!");
			Array<UnitConfig> unitsArr = summon.units;
			int unitIdx = 0;
			while (unitIdx < unitsArr.length)
			{
				UnitConfig unit = unitsArr.__get(unitIdx);
				++ unitIdx;
				if (unit == null)
				{
					summonBody += ("" + ("") + "`");
					continue;
				}
				
				// Units are packed one level below the summon block, so at top level they close
				// with "~3~" while the block closes with "~2~" ... at top level the summon block
				// closes with "~1~" and each unit is packed at level 2.
				summonBody += unit.pack(((int) (summonLevel + 1) ));
			}
			
			summonRes += summonBody + "~" + summonLevel + "~";
			res += summonRes;
		}
		
		// Pillage boosts come right after the summon block; unpack reads them only from version 5.
		res += ("" + ("") + ("" + (this.pillageBoosts.length) + "!"));
		Array<nortavo.haxe.battle.configs.PillageBoostConfig> pillageArr = this.pillageBoosts;
		int pillageIdx = 0;
		while (pillageIdx < pillageArr.length)
		{
			PillageBoostConfig pillageBoost = pillageArr.__get(pillageIdx);
			++ pillageIdx;
			if (pillageBoost == null)
			{
				res += ("" + ("") + "`");
				continue;
			}
			
			res += pillageBoost.pack(((int) (lvl + 1) ));
		}
		
		// visualBoosts writes its own header and end marker, so only the null case is written
		// here.
		if (this.visualBoosts == null)
		{
			res += ("" + ("") + "`");
		}
		else
		{
			res += ("" + ("") + (this.visualBoosts.pack(((int) (lvl + 1) ))) + "");
		}
		
		// A set drop config is written as "1^amount`modifier`counter`stars`~(lvl+1)~"; at top
		// level with amount 3, counter 0 and stars 2 this is "1^3`<modifier>`0`2`~1~".
		if (this.customDropConfig == null)
		{
			res += ("" + ("") + "`");
		}
		else
		{
			CustomDropConfig drop = this.customDropConfig;
			int dropLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
			String dropRes = ("" + ("") + 1 + "^");
			String dropBody = "";
			dropBody += ("" + (((int) (drop.amount) )) + "`");
			dropBody += ("" + (((haxe.lang.Runtime.toString(drop.baseChanceModifier))) + "") + "`");
			dropBody += ("" + (((int) (drop.counter) )) + "`");
			dropBody += ("" + (((int) (drop.stars) )) + "`");
			dropRes += dropBody + "~" + dropLevel + "~";
			res += dropRes;
		}
		
		// Skins are a count and then each id closed by '`'; no null marker is possible, since
		// every entry is converted with Runtime.toInt.
		res += ("" + ("") + ("" + (this.skins.length) + "!"));
		{
			Array<java.lang.Object> skinsArr = this.skins;
			int skinIdx = 0;
			while (skinIdx < skinsArr.length)
			{
				Object skin = skinsArr.__get(skinIdx);
				++ skinIdx;
				res += ("" + (((int) (haxe.lang.Runtime.toInt(skin)) )) + "`");
			}
			
		}
		
		// Hidden spells are written as "1^count!" followed by the spells and then "~(lvl+1)~".
		if (this.hiddenSpells == null)
		{
			res += ("" + ("") + "`");
		}
		else
		{
			HiddenSpellsConfig hidden = this.hiddenSpells;
			int hiddenLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
			String hiddenRes = ("" + ("") + 1 + "^");
			String hiddenBody = "";
			hiddenBody += ("" + (((int) (hidden.spells.length) )) + "!");
			Array<SpellConfig> spellsArr = hidden.spells;
			int spellIdx = 0;
			while (spellIdx < spellsArr.length)
			{
				SpellConfig spell = spellsArr.__get(spellIdx);
				++ spellIdx;
				if (spell == null)
				{
					hiddenBody += ("" + ("") + "`");
					continue;
				}
				
				// Each spell carries a "4^" header, so unpack reads all four of its field groups;
				// at top level the spell closes with "~2~" and its target effects with "~3~".
				int spellLevel = haxe.lang.Runtime.toInt(((hiddenLevel + 1)));
				String spellRes = ("" + ("") + 4 + "^");
				String spellBody = "";
				spellBody += ("" + (((int) (spell.amount) )) + "`");
				spellBody += ("" + (((haxe.lang.Runtime.toString(spell.castTime))) + "") + "`");
				spellBody += ("" + (((int) (spell.level) )) + "`");
				spellBody += ("" + (((int) (spell.paidAmount) )) + "`");
				spellBody += ("" + (((int) (spell.power) )) + "`");
				spellBody += ("" + (((int) (spell.prices.length) )) + "!");
				{
					Array<java.lang.Object> pricesArr = spell.prices;
					int priceIdx = 0;
					while (priceIdx < pricesArr.length)
					{
						Object price = pricesArr.__get(priceIdx);
						++ priceIdx;
						spellBody += ("" + (((int) (haxe.lang.Runtime.toInt(price)) )) + "`");
					}
					
				}
				
				spellBody += ("" + (((int) (spell.radius) )) + "`");
				spellBody += ("" + (((int) (spell.typeId) )) + "`");
				// lifeTime, repeatInterval, the target effects and targetTypes form the group that
				// unpack reads when a spell's header is 2 or more.
				spellBody += ("" + (((haxe.lang.Runtime.toString(spell.lifeTime))) + "") + "`");
				spellBody += ("" + (((haxe.lang.Runtime.toString(spell.repeatInterval))) + "") + "`");
				if (spell.targetEffects == null)
				{
					spellBody += ("" + ("") + "`");
				}
				else
				{
					EffectsConfig targetEffects = spell.targetEffects;
					int targetLevel = haxe.lang.Runtime.toInt(((spellLevel + 1)));
					String targetRes = ("" + ("") + 1 + "^");
					String targetBody = "";
					targetBody += ("" + (((int) (targetEffects.effects.length) )) + "!");
					Array<EffectConfig> targetEffectsArr = targetEffects.effects;
					int targetEffectIdx = 0;
					while (targetEffectIdx < targetEffectsArr.length)
					{
						EffectConfig targetEffect = targetEffectsArr.__get(targetEffectIdx);
						++ targetEffectIdx;
						if (targetEffect == null)
						{
							targetBody += ("" + ("") + "`");
							continue;
						}
						
						targetBody += targetEffect.pack(((int) (targetLevel + 1) ));
					}
					
					targetRes += targetBody + "~" + targetLevel + "~";
					spellBody += targetRes;
				}
				
				// targetTypes ends group 2; group and targetFlags make up group 3, and the cost
				// list is group 4.
				spellBody += ("" + (((int) (spell.targetTypes) )) + "`");
				spellBody += ("" + (((int) (spell.group) )) + "`");
				spellBody += ("" + (((int) (spell.targetFlags) )) + "`");
				spellBody += ("" + (((int) (spell.cost.length) )) + "!");
				{
					Array<nortavo.haxe.battle.configs.ResourceConfig> costArr = spell.cost;
					int costIdx = 0;
					while (costIdx < costArr.length)
					{
						ResourceConfig resource = costArr.__get(costIdx);
						++ costIdx;
						if (resource == null)
						{
							spellBody += ("" + ("") + "`");
							continue;
						}
						
						// Resources are packed one level below the spell that owns them.
						spellBody += resource.pack(((int) (spellLevel + 1) ));
					}
					
				}
				
				spellRes += spellBody + "~" + spellLevel + "~";
				hiddenBody += spellRes;
			}
			
			hiddenRes += hiddenBody + "~" + hiddenLevel + "~";
			res += hiddenRes;
		}
		
		// The closing "~lvl~" lets a parent's unpack skip to the end of this object.
		return res + "~" + lvl + "~";
	}
	
	
	// Reads the format written by pack; the leading version number decides which sections are present.
	// Returns the position right after the consumed text.
	public int unpack(String packed, Object startPos, Object level)
	{
		// Null level and start values mean a top-level parse from the beginning of the string.
		if (level == null)
		{
			level = 0;
		}
		
		if (startPos == null)
		{
			startPos = 0;
		}
		
		int lvl = haxe.lang.Runtime.toInt(level);
		int start = haxe.lang.Runtime.toInt(startPos);
		// Parses fideIdx from the digits before the first '^' after start; each later gate
		// compares against it.
		int fideIdx = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, start, haxe.lang.StringExt.indexOf(packed, "^", start))));
		// curIdx is the single cursor that every section moves forward, always to just past the
		// delimiter it consumed.
		int curIdx = haxe.lang.StringExt.indexOf(packed, "^", start) + 1;
		// The gates are nested, so a version n stream reads sections 1 through n; for version 2
		// only the boosts, townHallLevel and pvpScore are read, and every later field keeps its
		// current value.
		if (((int) (fideIdx) ) >= 1)
		{
			// Recreated only when null; an existing list is appended to, not cleared, so unpacking
			// into a populated config adds to the items it already holds.
			if (this.boosts == null)
			{
				this.boosts = new haxe.root.Array();
			}
			
			// The count is the text between the cursor and the next '!'.
			int idx = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
			int count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx)));
			curIdx = idx + 1;
			{
				int boostNo = 0;
				while (boostNo < ((int) (count) ))
				{
					++ boostNo;
					BoostConfig boost = new BoostConfig();
					// Each child unpack returns the position after its own end marker, and that
					// position becomes the new cursor.
					curIdx = boost.unpack(packed, curIdx, ((int) (lvl + 1) ));
					this.boosts.push(boost);
				}
				
			}
			
			// The town hall level is the text up to the next '`'.
			int idx1 = haxe.lang.StringExt.indexOf(packed, "`", curIdx);
			this.townHallLevel = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx1)));
			curIdx = idx1 + 1;
			if (((int) (fideIdx) ) >= 2)
			{
				int idx2 = haxe.lang.StringExt.indexOf(packed, "`", curIdx);
				this.pvpScore = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx2)));
				curIdx = idx2 + 1;
				// Version 3 adds the three lists that pack writes after pvpScore.
				if (((int) (fideIdx) ) >= 3)
				{
					if (this.flagBoosts == null)
					{
						this.flagBoosts = new haxe.root.Array();
					}
					
					int idx3 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
					int count1 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx3)));
					curIdx = idx3 + 1;
					{
						int flagBoostNo = 0;
						while (flagBoostNo < ((int) (count1) ))
						{
							++ flagBoostNo;
							BoostFlagsConfig flagBoost = new BoostFlagsConfig();
							curIdx = flagBoost.unpack(packed, curIdx, ((int) (lvl + 1) ));
							this.flagBoosts.push(flagBoost);
						}
						
					}
					
					if (this.nationalFlags == null)
					{
						this.nationalFlags = new haxe.root.Array();
					}
					
					int idx4 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
					int count2 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx4)));
					curIdx = idx4 + 1;
					{
						int flagNo = 0;
						while (flagNo < ((int) (count2) ))
						{
							++ flagNo;
							NationalFlagConfig flag = new NationalFlagConfig();
							curIdx = flag.unpack(packed, curIdx, ((int) (lvl + 1) ));
							this.nationalFlags.push(flag);
						}
						
					}
					
					if (this.perkBoosts == null)
					{
						this.perkBoosts = new haxe.root.Array();
					}
					
					int idx5 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
					int count3 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx5)));
					curIdx = idx5 + 1;
					{
						int perkBoostNo = 0;
						while (perkBoostNo < ((int) (count3) ))
						{
							++ perkBoostNo;
							PerkBoostConfig perkBoost = new PerkBoostConfig();
							curIdx = perkBoost.unpack(packed, curIdx, ((int) (lvl + 1) ));
							this.perkBoosts.push(perkBoost);
						}
						
					}
					
					// Version 4 adds skills and summoned units, both read inline here.
					if (((int) (fideIdx) ) >= 4)
					{
						if (this.skills == null)
						{
							this.skills = new haxe.root.Array();
						}
						
						int idx6 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
						int count4 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx6)));
						curIdx = idx6 + 1;
						{
							int skillNo = 0;
							while (skillNo < ((int) (count4) ))
							{
								++ skillNo;
								SkillConfig skill = new SkillConfig();
								// The skill's own header, skillFields, gates its body; if it is
								// below 1, only the end marker search below runs.
								int skillLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
								int skillStart = haxe.lang.Runtime.toInt(curIdx);
								int skillFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillStart, haxe.lang.StringExt.indexOf(packed, "^", skillStart))));
								int skillIdx = haxe.lang.StringExt.indexOf(packed, "^", skillStart) + 1;
								if (((int) (skillFields) ) >= 1)
								{
									int idx7 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									// Float fields use Std.parseFloat and int fields use
									// Std.parseInt, matching how pack wrote each one.
									skill.castTime = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, skillIdx, idx7));
									skillIdx = idx7 + 1;
									int idx8 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.chance = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, skillIdx, idx8));
									skillIdx = idx8 + 1;
									int idx9 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.duration = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, skillIdx, idx9));
									skillIdx = idx9 + 1;
									int idx10 = skillIdx;
									// 96 is '`', written in place of a null section
									if ((idx10 < packed.length() ? ((int) (packed.charAt(idx10)) ) : -1) == 96)
									{
										skill.effects = null;
										++ skillIdx;
									}
									else
									{
										// An effects object the skill already carries is reused;
										// otherwise a new one is created.
										if (skill.effects == null)
										{
											skill.effects = new EffectsConfig();
										}
										
										EffectsConfig effects = skill.effects;
										int effectsLevel = haxe.lang.Runtime.toInt(((skillLevel + 1)));
										int effectsStart = haxe.lang.Runtime.toInt(skillIdx);
										int effectsFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, effectsStart, haxe.lang.StringExt.indexOf(packed, "^", effectsStart))));
										int effectsIdx = haxe.lang.StringExt.indexOf(packed, "^", effectsStart) + 1;
										if (((int) (effectsFields) ) >= 1)
										{
											if (effects.effects == null)
											{
												effects.effects = new haxe.root.Array();
											}
											
											int idx11 = haxe.lang.StringExt.indexOf(packed, "!", effectsIdx);
											int count5 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, effectsIdx, idx11)));
											effectsIdx = idx11 + 1;
											{
												int effectNo = 0;
												while (effectNo < ((int) (count5) ))
												{
													++ effectNo;
													EffectConfig effect = new EffectConfig();
													effectsIdx = effect.unpack(packed, effectsIdx, ((int) (effectsLevel + 1) ));
													effects.effects.push(effect);
												}
												
											}
											
										}
										
										// Jumps past any text left unread up to "~effectsLevel~";
										// if that marker is missing, the cursor stays where
										// reading stopped.
										String endMarker = "~" + effectsLevel + "~";
										int idx12 = haxe.lang.StringExt.indexOf(packed, endMarker, effectsIdx);
										if (idx12 >= 0)
										{
											effectsIdx = idx12 + endMarker.length();
										}
										
										skillIdx = effectsIdx;
									}
									
									int idx13 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.factor = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, skillIdx, idx13));
									skillIdx = idx13 + 1;
									int idx14 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.interval = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, skillIdx, idx14));
									skillIdx = idx14 + 1;
									int idx15 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.range = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx15)));
									skillIdx = idx15 + 1;
									int idx16 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.skillId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx16)));
									skillIdx = idx16 + 1;
									if (skill.skills == null)
									{
										skill.skills = new haxe.root.Array();
									}
									
									// Nested skill ids are a count followed by that many
									// '`'-closed ints.
									int idx17 = haxe.lang.StringExt.indexOf(packed, "!", skillIdx);
									int count6 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx17)));
									skillIdx = idx17 + 1;
									{
										int skillIdNo = 0;
										while (skillIdNo < ((int) (count6) ))
										{
											++ skillIdNo;
											int idx18 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
											int skillId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx18)));
											skill.skills.push(skillId);
											skillIdx = idx18 + 1;
										}
										
									}
									
									int idx19 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.spawnId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx19)));
									skillIdx = idx19 + 1;
									int idx20 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.spawnLevel = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx20)));
									skillIdx = idx20 + 1;
									int idx21 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.targetTypes = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx21)));
									skillIdx = idx21 + 1;
									int idx22 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.type = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx22)));
									skillIdx = idx22 + 1;
									int idx23 = haxe.lang.StringExt.indexOf(packed, "`", skillIdx);
									skill.value = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, skillIdx, idx23)));
									skillIdx = idx23 + 1;
								}
								
								// Moves past the skill's "~skillLevel~" marker before the next
								// skill starts.
								String endMarker1 = "~" + skillLevel + "~";
								int idx24 = haxe.lang.StringExt.indexOf(packed, endMarker1, skillIdx);
								if (idx24 >= 0)
								{
									skillIdx = idx24 + endMarker1.length();
								}
								
								curIdx = skillIdx;
								this.skills.push(skill);
							}
							
						}
						
						int idx25 = curIdx;
						// A '`' here means summonUnits was written as null, and that replaces the
						// default object created by the constructor.
						if ((idx25 < packed.length() ? ((int) (packed.charAt(idx25)) ) : -1) == 96)
						{
							this.summonUnits = null;
							++ curIdx;
						}
						else
						{
							if (this.summonUnits == null)
							{
								this.summonUnits = new nortavo.haxe.battle.configs.SummonUnitsConfig();
							}
							
							SummonUnitsConfig summon = this.summonUnits;
							int summonStart = haxe.lang.Runtime.toInt(curIdx);
							// The summon block's own header gates its unit list, in the same way
							// skillFields gates a skill.
							int summonFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, summonStart, haxe.lang.StringExt.indexOf(packed, "^", summonStart))));
							int summonLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
							int summonIdx = haxe.lang.StringExt.indexOf(packed, "^", summonStart) + 1;
							if (((int) (summonFields) ) >= 1)
							{
								if (summon.units == null)
								{
									summon.units = new haxe.root.Array();
								}
								
								int idx26 = haxe.lang.StringExt.indexOf(packed, "!", summonIdx);
								int count7 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, summonIdx, idx26)));
								summonIdx = idx26 + 1;
								{
									int unitNo = 0;
									while (unitNo < ((int) (count7) ))
									{
										++ unitNo;
										// A '`' marks a null unit entry.
										if ((summonIdx < packed.length() ? ((int) (packed.charAt(summonIdx)) ) : -1) == 96)
										{
											// A null entry is kept in the list, so the unit count
											// and positions match what was packed.
											summon.units.push(null);
											++ summonIdx;
											continue;
										}
										
										UnitConfig unit = new UnitConfig();
										summonIdx = unit.unpack(packed, summonIdx, ((int) (summonLevel + 1) ));
										summon.units.push(unit);
									}
									
								}
								
							}
							
							// Skips to just after the summon block's "~(lvl+1)~" marker.
							String endMarker2 = "~" + summonLevel + "~";
							int idx27 = haxe.lang.StringExt.indexOf(packed, endMarker2, summonIdx);
							if (idx27 >= 0)
							{
								summonIdx = idx27 + endMarker2.length();
							}
							
							curIdx = summonIdx;
						}
						
						// Version 5 adds pillage boosts and the visual boost block.
						if (((int) (fideIdx) ) >= 5)
						{
							if (this.pillageBoosts == null)
							{
								this.pillageBoosts = new haxe.root.Array();
							}
							
							int idx28 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
							int count8 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx28)));
							curIdx = idx28 + 1;
							{
								int pillageNo = 0;
								while (pillageNo < ((int) (count8) ))
								{
									++ pillageNo;
									PillageBoostConfig pillageBoost = new PillageBoostConfig();
									curIdx = pillageBoost.unpack(packed, curIdx, ((int) (lvl + 1) ));
									this.pillageBoosts.push(pillageBoost);
								}
								
							}
							
							int idx29 = curIdx;
							if ((idx29 < packed.length() ? ((int) (packed.charAt(idx29)) ) : -1) == 96)
							{
								this.visualBoosts = null;
								++ curIdx;
							}
							else
							{
								if (this.visualBoosts == null)
								{
									this.visualBoosts = new nortavo.haxe.battle.configs.VisualBoostsConfig();
								}
								
								// The visual boost config parses its own header and marker and
								// returns the cursor.
								curIdx = this.visualBoosts.unpack(packed, curIdx, ((int) (lvl + 1) ));
							}
							
							// Version 6 adds the custom drop block.
							if (((int) (fideIdx) ) >= 6)
							{
								int idx30 = curIdx;
								if ((idx30 < packed.length() ? ((int) (packed.charAt(idx30)) ) : -1) == 96)
								{
									this.customDropConfig = null;
									++ curIdx;
								}
								else
								{
									if (this.customDropConfig == null)
									{
										this.customDropConfig = new nortavo.haxe.battle.configs.CustomDropConfig();
									}
									
									CustomDropConfig drop = this.customDropConfig;
									int dropStart = haxe.lang.Runtime.toInt(curIdx);
									int dropFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, dropStart, haxe.lang.StringExt.indexOf(packed, "^", dropStart))));
									int dropIdx = haxe.lang.StringExt.indexOf(packed, "^", dropStart) + 1;
									if (((int) (dropFields) ) >= 1)
									{
										int idx31 = haxe.lang.StringExt.indexOf(packed, "`", dropIdx);
										drop.amount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, dropIdx, idx31)));
										dropIdx = idx31 + 1;
										int idx32 = haxe.lang.StringExt.indexOf(packed, "`", dropIdx);
										drop.baseChanceModifier = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, dropIdx, idx32));
										dropIdx = idx32 + 1;
										int idx33 = haxe.lang.StringExt.indexOf(packed, "`", dropIdx);
										drop.counter = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, dropIdx, idx33)));
										dropIdx = idx33 + 1;
										int idx34 = haxe.lang.StringExt.indexOf(packed, "`", dropIdx);
										drop.stars = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, dropIdx, idx34)));
										dropIdx = idx34 + 1;
									}
									
									// The marker is rebuilt from lvl+1, the same level that pack
									// used for dropLevel.
									String endMarker3 = "~" + ((lvl + 1)) + "~";
									int idx35 = haxe.lang.StringExt.indexOf(packed, endMarker3, dropIdx);
									if (idx35 >= 0)
									{
										dropIdx = idx35 + endMarker3.length();
									}
									
									curIdx = dropIdx;
								}
								
								// Version 7 adds skins, read as a count followed by '`'-closed
								// ints.
								if (((int) (fideIdx) ) >= 7)
								{
									if (this.skins == null)
									{
										this.skins = new haxe.root.Array();
									}
									
									int idx36 = haxe.lang.StringExt.indexOf(packed, "!", curIdx);
									int count9 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx36)));
									curIdx = idx36 + 1;
									{
										int skinNo = 0;
										while (skinNo < ((int) (count9) ))
										{
											++ skinNo;
											int idx37 = haxe.lang.StringExt.indexOf(packed, "`", curIdx);
											int skinId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, curIdx, idx37)));
											this.skins.push(skinId);
											curIdx = idx37 + 1;
										}
										
									}
									
									// Version 8 adds hidden spells, the last section.
									if (((int) (fideIdx) ) >= 8)
									{
										int idx38 = curIdx;
										if ((idx38 < packed.length() ? ((int) (packed.charAt(idx38)) ) : -1) == 96)
										{
											this.hiddenSpells = null;
											++ curIdx;
										}
										else
										{
											if (this.hiddenSpells == null)
											{
												this.hiddenSpells = new nortavo.haxe.battle.configs.HiddenSpellsConfig();
											}
											
											HiddenSpellsConfig hidden = this.hiddenSpells;
											int hiddenStart = haxe.lang.Runtime.toInt(curIdx);
											int hiddenFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, hiddenStart, haxe.lang.StringExt.indexOf(packed, "^", hiddenStart))));
											int hiddenLevel = haxe.lang.Runtime.toInt(((lvl + 1)));
											int hiddenIdx = haxe.lang.StringExt.indexOf(packed, "^", hiddenStart) + 1;
											if (((int) (hiddenFields) ) >= 1)
											{
												if (hidden.spells == null)
												{
													hidden.spells = new haxe.root.Array();
												}
												
												int idx39 = haxe.lang.StringExt.indexOf(packed, "!", hiddenIdx);
												int count10 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, hiddenIdx, idx39)));
												hiddenIdx = idx39 + 1;
												{
													int spellNo = 0;
													while (spellNo < ((int) (count10) ))
													{
														++ spellNo;
														SpellConfig spell = new SpellConfig();
														// spellLevel is lvl+2, so at top level a spell
														// closes with "~2~".
														int spellLevel = haxe.lang.Runtime.toInt(((hiddenLevel + 1)));
														int spellStart = haxe.lang.Runtime.toInt(hiddenIdx);
														int spellFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellStart, haxe.lang.StringExt.indexOf(packed, "^", spellStart))));
														int spellIdx = haxe.lang.StringExt.indexOf(packed, "^", spellStart) + 1;
														// The spell groups are: 1 holds the base fields and
														// prices; 2 adds lifeTime, repeatInterval, target
														// effects and targetTypes; 3 adds group and
														// targetFlags; 4 adds the cost list.
														if (((int) (spellFields) ) >= 1)
														{
															int idx40 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.amount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx40)));
															spellIdx = idx40 + 1;
															int idx41 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.castTime = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, spellIdx, idx41));
															spellIdx = idx41 + 1;
															int idx42 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.level = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx42)));
															spellIdx = idx42 + 1;
															int idx43 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.paidAmount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx43)));
															spellIdx = idx43 + 1;
															int idx44 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.power = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx44)));
															spellIdx = idx44 + 1;
															if (spell.prices == null)
															{
																spell.prices = new haxe.root.Array();
															}
															
															int idx45 = haxe.lang.StringExt.indexOf(packed, "!", spellIdx);
															int count11 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx45)));
															spellIdx = idx45 + 1;
															{
																int priceNo = 0;
																while (priceNo < ((int) (count11) ))
																{
																	++ priceNo;
																	int idx46 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																	int price = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx46)));
																	spell.prices.push(price);
																	spellIdx = idx46 + 1;
																}
																
															}
															
															int idx47 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.radius = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx47)));
															spellIdx = idx47 + 1;
															int idx48 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
															spell.typeId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx48)));
															spellIdx = idx48 + 1;
															if (((int) (spellFields) ) >= 2)
															{
																int idx49 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																spell.lifeTime = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, spellIdx, idx49));
																spellIdx = idx49 + 1;
																int idx50 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																spell.repeatInterval = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(packed, spellIdx, idx50));
																spellIdx = idx50 + 1;
																int idx51 = spellIdx;
																// A '`' here means the spell has no target effects.
																if ((idx51 < packed.length() ? ((int) (packed.charAt(idx51)) ) : -1) == 96)
																{
																	spell.targetEffects = null;
																	++ spellIdx;
																}
																else
																{
																	if (spell.targetEffects == null)
																	{
																		spell.targetEffects = new EffectsConfig();
																	}
																	
																	EffectsConfig targetEffects = spell.targetEffects;
																	int targetLevel = haxe.lang.Runtime.toInt(((spellLevel + 1)));
																	int targetStart = haxe.lang.Runtime.toInt(spellIdx);
																	int targetFields = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, targetStart, haxe.lang.StringExt.indexOf(packed, "^", targetStart))));
																	int targetIdx = haxe.lang.StringExt.indexOf(packed, "^", targetStart) + 1;
																	if (((int) (targetFields) ) >= 1)
																	{
																		if (targetEffects.effects == null)
																		{
																			targetEffects.effects = new haxe.root.Array();
																		}
																		
																		int idx52 = haxe.lang.StringExt.indexOf(packed, "!", targetIdx);
																		int count12 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, targetIdx, idx52)));
																		targetIdx = idx52 + 1;
																		{
																			int targetEffectNo = 0;
																			while (targetEffectNo < ((int) (count12) ))
																			{
																				++ targetEffectNo;
																				EffectConfig targetEffect = new EffectConfig();
																				targetIdx = targetEffect.unpack(packed, targetIdx, ((int) (targetLevel + 1) ));
																				targetEffects.effects.push(targetEffect);
																			}
																			
																		}
																		
																	}
																	
																	// Skips to the end of the target effects block
																	// before reading targetTypes.
																	String endMarker4 = "~" + targetLevel + "~";
																	int idx53 = haxe.lang.StringExt.indexOf(packed, endMarker4, targetIdx);
																	if (idx53 >= 0)
																	{
																		targetIdx = idx53 + endMarker4.length();
																	}
																	
																	spellIdx = targetIdx;
																}
																
																int idx54 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																spell.targetTypes = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx54)));
																spellIdx = idx54 + 1;
																if (((int) (spellFields) ) >= 3)
																{
																	int idx55 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																	spell.group = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx55)));
																	spellIdx = idx55 + 1;
																	int idx56 = haxe.lang.StringExt.indexOf(packed, "`", spellIdx);
																	spell.targetFlags = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx56)));
																	spellIdx = idx56 + 1;
																	if (((int) (spellFields) ) >= 4)
																	{
																		if (spell.cost == null)
																		{
																			spell.cost = new haxe.root.Array();
																		}
																		
																		int idx57 = haxe.lang.StringExt.indexOf(packed, "!", spellIdx);
																		int count13 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(packed, spellIdx, idx57)));
																		spellIdx = idx57 + 1;
																		{
																			int costNo = 0;
																			while (costNo < ((int) (count13) ))
																			{
																				++ costNo;
																				ResourceConfig resource = new ResourceConfig();
																				spellIdx = resource.unpack(packed, spellIdx, ((int) (spellLevel + 1) ));
																				spell.cost.push(resource);
																			}
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
														// Moves past the spell's marker, so the next spell
														// starts at its own header.
														String endMarker5 = "~" + spellLevel + "~";
														int idx58 = haxe.lang.StringExt.indexOf(packed, endMarker5, spellIdx);
														if (idx58 >= 0)
														{
															spellIdx = idx58 + endMarker5.length();
														}
														
														hiddenIdx = spellIdx;
														hidden.spells.push(spell);
													}
													
												}
												
											}
											
											// Ends the hidden spells block by jumping past
											// "~hiddenLevel~".
											String endMarker6 = "~" + hiddenLevel + "~";
											int idx59 = haxe.lang.StringExt.indexOf(packed, endMarker6, hiddenIdx);
											if (idx59 >= 0)
											{
												hiddenIdx = idx59 + endMarker6.length();
											}
											
											curIdx = hiddenIdx;
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Searches forward from the cursor for this object's own "~lvl~" and returns the position
		// after it, so a parent can go on parsing from there.
		String endMarker7 = "~" + lvl + "~";
		int idx60 = haxe.lang.StringExt.indexOf(packed, endMarker7, curIdx);
		if (idx60 >= 0)
		{
			curIdx = idx60 + endMarker7.length();
		}
		
		return curIdx;
	}
	
	
}
