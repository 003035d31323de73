/*
 * Holds the configuration of one building: its grid position and size, kind, target type, skill
 * bits, area boosts, resources, an optional fill and destroyed reward, and looted star money.
 * setKind, setTargetType and addSkill turn names into stored values, and the add methods append
 * new child configs to the lists. pack writes the whole object as one text record of
 * backtick-separated fields with nested child records, and unpack reads that record back in the
 * same order before passing the rest to ActorConfig. The __hx_ methods give access by name to the
 * same fields and methods through the haxe runtime.
 */
package nortavo.haxe.battle.configs;

public class BuildingConfig extends ActorConfig
{
	/**
	 * Grows through addLootedStarmoney and is written near the end of the packed record; unpack
	 * reads it only for format version 7 or later.
	 */
	public int lootedStarmoney;
	public boolean disabled;
	public int buildingId;
	public boolean underConstruction;
	public boolean flip;
	/**
	 * Height and width start at 1 only through the no-argument constructor. Objects made by
	 * __hx_createEmpty keep Java's 0 until unpack or a setter changes them.
	 */
	public int height;
	public int width;
	public int row;
	public int col;

	/**
	 * Stays null unless setKind receives "farm" or "warehouse" or unpack reads a fill record. When
	 * null, pack writes a lone backtick in its place.
	 */
	public nortavo.haxe.battle.configs.FillConfig fill;

	/**
	 * A bit set where addSkill ORs in 1, 2 or 4. pack writes it as a plain integer, so a value of
	 * 6 means bits 2 and 4 are set.
	 */
	public int buildingSkills;

	/**
	 * Holds a single value, 1, 2, 4 or 8, when set through setTargetType; each call replaces the
	 * value rather than combining it. The initializer's 1 is the same value that "building" maps
	 * to.
	 */
	public int targetType;

	/**
	 * When set through setKind this is one of the recognised names or "_". unpack and
	 * __hx_setField store any text exactly as given, without setKind's side effects.
	 */
	public String kind;

	public haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig> areaBoosts;

	public haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig> areaFlagBoosts;

	public haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> resources;

	/**
	 * Stays null until createDestroyedReward or unpack builds a RewardConfig.
	 */
	public nortavo.haxe.battle.configs.RewardConfig destroyedReward;

	/**
	 * Builds a fully initialised instance: the parent is built in its empty form, and the static
	 * initializer below then sets every default.
	 */
	public BuildingConfig()
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.configs.BuildingConfig.__hx_ctor_nortavo_haxe_battle_configs_BuildingConfig(this);
	}

	/**
	 * Skips the initializer, so primitives keep Java defaults (height, width and targetType are 0)
	 * and the arrays, fill and reward are null; unpack creates the missing arrays it needs.
	 */
	public BuildingConfig(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * Sets this class's primitive defaults, runs ActorConfig's initializer on the same object, and
	 * then creates the empty lists and the skill and target defaults.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_configs_BuildingConfig(nortavo.haxe.battle.configs.BuildingConfig config)
	{
		config.lootedStarmoney = 0;
		config.disabled = false;
		config.buildingId = 0;
		config.underConstruction = false;
		config.flip = false;
		config.height = 1;
		config.width = 1;
		config.row = 0;
		config.col = 0;
		nortavo.haxe.battle.configs.ActorConfig.__hx_ctor_nortavo_haxe_battle_configs_ActorConfig(config);
		config.areaBoosts = new haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig>();
		config.resources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
		config.areaFlagBoosts = new haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig>();
		// The skill bits start from BuildingSkillsList_Impl_._new(null); getSkills and addSkill
		// pass the stored value through the same call.
		config.buildingSkills = nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkillsList_Impl_._new(null);
		config.targetType = 1;
	}

	/**
	 * Returns an instance with no defaults applied, which suits callers that fill every field
	 * themselves, for example by calling unpack.
	 */
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.BuildingConfig(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * The arr argument is not read; the result is the same as calling the no-argument constructor.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.BuildingConfig();
	}

	/**
	 * Looks up a member by name. Method names return a Closure bound to this object and the name,
	 * field names return the current value, and any other name goes to ActorConfig.
	 */
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "addResource":
				return new haxe.lang.Closure(this, "addResource");
			case "addSkill":
				return new haxe.lang.Closure(this, "addSkill");
			case "underConstruction":
				return this.underConstruction;
			case "unpack":
				return new haxe.lang.Closure(this, "unpack");
			case "col":
				return this.col;
			case "flip":
				return this.flip;
			case "pack":
				return new haxe.lang.Closure(this, "pack");
			case "areaFlagBoosts":
				return this.areaFlagBoosts;
			case "getResources":
				return new haxe.lang.Closure(this, "getResources");
			case "resources":
				return this.resources;
			case "getAreaFlagBoosts":
				return new haxe.lang.Closure(this, "getAreaFlagBoosts");
			case "addBoost":
				return new haxe.lang.Closure(this, "addBoost");
			case "height":
				return this.height;
			case "addLootedStarmoney":
				return new haxe.lang.Closure(this, "addLootedStarmoney");
			case "lootedStarmoney":
				return this.lootedStarmoney;
			case "buildingId":
				return this.buildingId;
			case "row":
				return this.row;
			case "fill":
				return this.fill;
			case "kind":
				return this.kind;
			case "getAreaBoosts":
				return new haxe.lang.Closure(this, "getAreaBoosts");
			case "addBoostWithFlags":
				return new haxe.lang.Closure(this, "addBoostWithFlags");
			case "width":
				return this.width;
			case "getTargetType":
				return new haxe.lang.Closure(this, "getTargetType");
			case "disabled":
				return this.disabled;
			case "areaBoosts":
				return this.areaBoosts;
			case "targetType":
				return this.targetType;
			case "buildingSkills":
				return this.buildingSkills;
			case "getSkills":
				return new haxe.lang.Closure(this, "getSkills");
			case "setTargetType":
				return new haxe.lang.Closure(this, "setTargetType");
			case "createDestroyedReward":
				return new haxe.lang.Closure(this, "createDestroyedReward");
			case "destroyedReward":
				return this.destroyedReward;
			case "setKind":
				return new haxe.lang.Closure(this, "setKind");
			default:
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	}

	/**
	 * Numeric read path, covering only the int fields, each widened to double; booleans, strings,
	 * lists and other names go to ActorConfig.
	 */
	@Override
	public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "height":
				return (double) (this.height);
			case "lootedStarmoney":
				return (double) (this.lootedStarmoney);
			case "buildingId":
				return (double) (this.buildingId);
			case "row":
				return (double) (this.row);
			case "col":
				return (double) (this.col);
			case "width":
				return (double) (this.width);
			case "targetType":
				return (double) (this.targetType);
			case "buildingSkills":
				return (double) (this.buildingSkills);
			default:
				return super.__hx_getField_f(field, throwErrors, handleProperties);
		}
	}

	/**
	 * Writes a field by name. Ints and booleans go through Runtime conversions, kind through
	 * Runtime.toString, and lists and child configs are cast directly, so a value of the wrong
	 * class raises ClassCastException.
	 */
	@Override
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "underConstruction":
				this.underConstruction = haxe.lang.Runtime.toBool(value);
				// Each branch returns the value as passed in, not the converted field value.
				return value;
			case "areaFlagBoosts":
				this.areaFlagBoosts = ((haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig>) (value));
				return value;
			case "resources":
				this.resources = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value));
				return value;
			case "height":
				this.height = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "lootedStarmoney":
				this.lootedStarmoney = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "buildingId":
				this.buildingId = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "row":
				this.row = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "fill":
				this.fill = ((nortavo.haxe.battle.configs.FillConfig) (value));
				return value;
			case "kind":
				this.kind = haxe.lang.Runtime.toString(value);
				return value;
			case "width":
				this.width = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "disabled":
				this.disabled = haxe.lang.Runtime.toBool(value);
				return value;
			case "areaBoosts":
				this.areaBoosts = ((haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig>) (value));
				return value;
			case "targetType":
				this.targetType = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "buildingSkills":
				this.buildingSkills = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "col":
				this.col = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "flip":
				this.flip = haxe.lang.Runtime.toBool(value);
				return value;
			case "destroyedReward":
				this.destroyedReward = ((nortavo.haxe.battle.configs.RewardConfig) (value));
				return value;
			default:
				return super.__hx_setField(field, value, handleProperties);
		}
	}

	/**
	 * Numeric write path. Java's (int) cast truncates toward zero, so 2.9 stores 2 and -2.9 stores
	 * -2, and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
	 */
	@Override
	public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "height":
				this.height = ((int) (value));
				return value;
			case "lootedStarmoney":
				this.lootedStarmoney = ((int) (value));
				return value;
			case "buildingId":
				this.buildingId = ((int) (value));
				return value;
			case "row":
				this.row = ((int) (value));
				return value;
			case "col":
				this.col = ((int) (value));
				return value;
			case "width":
				this.width = ((int) (value));
				return value;
			case "targetType":
				this.targetType = ((int) (value));
				return value;
			case "buildingSkills":
				this.buildingSkills = ((int) (value));
				return value;
			default:
				return super.__hx_setField_f(field, value, handleProperties);
		}
	}

	/**
	 * Lists only data fields, not methods, and then lets ActorConfig append its own names to the
	 * same array.
	 */
	@Override
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("areaFlagBoosts");
		baseArr.push("lootedStarmoney");
		baseArr.push("destroyedReward");
		baseArr.push("disabled");
		baseArr.push("fill");
		baseArr.push("targetType");
		baseArr.push("buildingSkills");
		baseArr.push("buildingId");
		baseArr.push("resources");
		baseArr.push("areaBoosts");
		baseArr.push("underConstruction");
		baseArr.push("flip");
		baseArr.push("height");
		baseArr.push("width");
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("kind");
		super.__hx_getFields(baseArr);
	}

	/**
	 * Calls a method by name, converting each dynargs entry to the parameter type. Methods without
	 * a result return null, and unknown names go to ActorConfig.
	 */
	@Override
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "addResource":
				// The last argument is passed through unconverted, so a null entry keeps
				// addResource's default dropCount of 0.
				return this.addResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toBool(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)), dynargs.__get(4));
			case "addSkill":
				this.addSkill(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "addLootedStarmoney":
				this.addLootedStarmoney(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "setTargetType":
				this.setTargetType(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "setKind":
				this.setKind(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "getResources":
				return this.getResources();
			case "pack":
				// pack and unpack are dispatched through Runtime.slowCallField instead of a direct
				// call.
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "getAreaFlagBoosts":
				return this.getAreaFlagBoosts();
			case "addBoost":
				return this.addBoost(haxe.lang.Runtime.toString(dynargs.__get(0)), haxe.lang.Runtime.toString(dynargs.__get(1)), haxe.lang.Runtime.toDouble(dynargs.__get(2)), dynargs.__get(3));
			case "addBoostWithFlags":
				return this.addBoostWithFlags(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)), dynargs.__get(2));
			case "getSkills":
				return this.getSkills();
			case "unpack":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "getAreaBoosts":
				return this.getAreaBoosts();
			case "createDestroyedReward":
				return this.createDestroyedReward();
			case "getTargetType":
				return this.getTargetType();
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}

	/**
	 * Returns the stored bits after passing them through BuildingSkillsList_Impl_._new.
	 */
	public final int getSkills()
	{
		return nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkillsList_Impl_._new(this.buildingSkills);
	}

	public final int getTargetType()
	{
		return this.targetType;
	}

	/**
	 * Appends a new AreaBoostConfig, with target stored as its kind and stat as its type, and
	 * returns it so the caller can change it further. Equal boosts added twice give two entries.
	 */
	public nortavo.haxe.battle.configs.AreaBoostConfig addBoost(java.lang.String target, java.lang.String stat, double value, java.lang.Object range)
	{
		// A null range means 5; any other value goes through Runtime.toInt.
		int range1 = (int) 5;
		if (!haxe.lang.Runtime.eq(range, null))
		{
			range1 = haxe.lang.Runtime.toInt(range);
		}

		nortavo.haxe.battle.configs.AreaBoostConfig boost = new nortavo.haxe.battle.configs.AreaBoostConfig();
		boost.kind = target;
		boost.type = stat;
		boost.value = value;
		boost.range = range1;
		this.areaBoosts.push(boost);
		return boost;
	}

	/**
	 * Same as addBoost, but the boost is described by a flags integer and is appended to
	 * areaFlagBoosts. A null range again means 5.
	 */
	public nortavo.haxe.battle.configs.AreaBoostFlagsConfig addBoostWithFlags(int flags, double value, java.lang.Object range)
	{
		int range1 = (int) 5;
		if (!haxe.lang.Runtime.eq(range, null))
		{
			range1 = haxe.lang.Runtime.toInt(range);
		}

		nortavo.haxe.battle.configs.AreaBoostFlagsConfig boost = new nortavo.haxe.battle.configs.AreaBoostFlagsConfig();
		boost.value = value;
		boost.range = range1;
		boost.flags = flags;
		this.areaFlagBoosts.push(boost);
		return boost;
	}

	/**
	 * Adds the amount to the running total with Java int arithmetic, so a negative amount lowers
	 * the total and a sum beyond Integer.MAX_VALUE wraps to a negative value.
	 */
	public void addLootedStarmoney(int lootedStarmoney)
	{
		this.lootedStarmoney = (this.lootedStarmoney + lootedStarmoney);
	}

	/**
	 * Appends a new ResourceConfig built from the arguments and returns it. A null dropCount
	 * becomes 0, and there is no check for an existing entry with the same id.
	 */
	public nortavo.haxe.battle.configs.ResourceConfig addResource(int id, int amount, boolean isTakenFromDefender, int productionBuildingId, java.lang.Object dropCount)
	{
		int dropCount1 = (int) 0;
		if (!haxe.lang.Runtime.eq(dropCount, null))
		{
			dropCount1 = haxe.lang.Runtime.toInt(dropCount);
		}

		nortavo.haxe.battle.configs.ResourceConfig resource = new nortavo.haxe.battle.configs.ResourceConfig();
		resource.id = id;
		resource.amount = amount;
		resource.isTakenFromDefender = isTakenFromDefender;
		resource.productionBuildingId = productionBuildingId;
		resource.dropCount = dropCount1;
		this.resources.push(resource);
		return resource;
	}

	/**
	 * ORs the named skill's bit into buildingSkills. Adding a skill that is already present
	 * changes nothing: with 2 stored, adding beamAttack gives 2 | 2 = 2, while adding roundDamage
	 * gives 2 | 1 = 3.
	 */
	public void addSkill(java.lang.String skill)
	{
		int value = nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkillsList_Impl_._new(this.buildingSkills);
		int skill1 = (int) 0;
		// Each skill is a single bit in the skills list
		switch (skill)
		{
			case "beamAttack":
				{
					skill1 = 2;
					break;
				}

			case "fullDrop":
				{
					skill1 = 4;
					break;
				}

			case "roundDamage":
				{
					skill1 = 1;
					break;
				}

			default:
				{
					// An unrecognised name throws before buildingSkills is written, so the stored
					// bits stay as they were.
					throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidSkillException(skill, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkill_Impl_", "BuildingSkill.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{(double) (33)})));
				}

		}

		this.buildingSkills = (value | skill1);
	}

	/**
	 * Creates the reward only on the first call; later calls return the same instance, along with
	 * any values set on it since.
	 */
	public nortavo.haxe.battle.configs.RewardConfig createDestroyedReward()
	{
		if (this.destroyedReward == null)
		{
			this.destroyedReward = new nortavo.haxe.battle.configs.RewardConfig();
		}

		return this.destroyedReward;
	}

	/**
	 * Returns the stored list itself, so pushing to or editing the result changes this config
	 * directly; the same holds for the other two list getters.
	 */
	public haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig> getAreaBoosts()
	{
		return this.areaBoosts;
	}

	public haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig> getAreaFlagBoosts()
	{
		return this.areaFlagBoosts;
	}

	public haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> getResources()
	{
		return this.resources;
	}

	/**
	 * Builds the text record. spaceId marks how deeply this record is nested: children and inline
	 * sub-records are written with spaceId + 1, and this record ends with its own ~spaceId~
	 * marker. ActorConfig's record follows directly after.
	 */
	@Override
	public java.lang.String pack(java.lang.Object spaceId)
	{
		// A null spaceId means 0, the top level.
		int spaceId1 = (int) 0;
		if (!haxe.lang.Runtime.eq(spaceId, null))
		{
			spaceId1 = haxe.lang.Runtime.toInt(spaceId);
		}

		// Format version 8, followed by the fields in the order unpack reads them
		java.lang.String text = ("8^" + haxe.lang.Runtime.toString(((int) (this.areaBoosts.length)))) + "!";
		haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig> value = this.areaBoosts;
		int _g = 0;
		while (_g < value.length)
		{
			nortavo.haxe.battle.configs.AreaBoostConfig boost = value.__get(_g);
			(_g)++;
			// A null entry is written as a single backtick so that the entry count written before
			// the list still matches.
			if (boost == null)
			{
				text = (text + "`");
			}
			else
			{
				// Each child ends with a ~(spaceId+1)~ marker, which is distinct from this
				// record's closing ~spaceId~ marker.
				text = (text + boost.pack(spaceId1 + 1));
			}
		}

		// For example, with no area boosts, col 3, flip false and height 2, the record starts
		// "8^0!3`0`2`". Booleans are always written as 1 or 0.
		text = (((((text + haxe.lang.Runtime.toString(((int) (this.col)))) + "`") + (this.flip ? ("1") : ("0"))) + "`") + haxe.lang.Runtime.toString(((int) (this.height)))) + "`";
		// kind is written as is, so its text ends at the next backtick when unpack reads it back.
		text = (text + this.kind) + "`";
		text = (text + haxe.lang.Runtime.toString(((int) (this.resources.length)))) + "!";
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> resource = this.resources;
		int _g1 = 0;
		while (_g1 < resource.length)
		{
			nortavo.haxe.battle.configs.ResourceConfig resource1 = resource.__get(_g1);
			(_g1)++;
			if (resource1 == null)
			{
				text = (text + "`");
			}
			else
			{
				text = (text + resource1.pack(spaceId1 + 1));
			}
		}

		text = (((text + haxe.lang.Runtime.toString(((int) (this.row)))) + "`") + (this.underConstruction ? ("1") : ("0"))) + "`";
		text = (((text + haxe.lang.Runtime.toString(((int) (this.width)))) + "`") + haxe.lang.Runtime.toString(((int) (this.buildingId)))) + "`";
		text = (text + haxe.lang.Runtime.toString(((int) (this.buildingSkills)))) + "`";
		text = (text + haxe.lang.Runtime.toString(((int) (this.targetType)))) + "`";
		// Only a missing fill is written as one backtick; a present fill is written as a
		// sub-record tagged with version 1.
		if (this.fill == null)
		{
			text = (text + "`");
		}
		else
		{
			// The fill sub-record holds part and resourceId, closed by the child marker
			// ~(spaceId+1)~.
			java.lang.String text1 = (((("1^" + haxe.lang.Runtime.toString(this.fill.part)) + "`") + haxe.lang.Runtime.toString(((int) (this.fill.resourceId)))) + "`") + "~";
			text1 = (((text1 + haxe.lang.Runtime.toString(spaceId1 + 1)) + "~") + "");
			text = (text + text1);
		}

		text = (text + (this.disabled ? ("1") : ("0"))) + "`";
		// The destroyed reward is written inline with version 2. For example, shopItem 3 and
		// starmoney 50 at spaceId 0 give "2^3`50`~1~".
		if (this.destroyedReward == null)
		{
			text = (text + "`");
		}
		else
		{
			java.lang.String reward = (((("2^" + haxe.lang.Runtime.toString(((int) (this.destroyedReward.shopItem)))) + "`") + haxe.lang.Runtime.toString(((int) (this.destroyedReward.starmoney)))) + "`") + "~";
			reward = (((reward + haxe.lang.Runtime.toString(spaceId1 + 1)) + "~") + "");
			text = (text + reward);
		}

		// The flag boosts come last, with a count before them just like the other two lists.
		text = (((text + haxe.lang.Runtime.toString(((int) (this.lootedStarmoney)))) + "`") + haxe.lang.Runtime.toString(((int) (this.areaFlagBoosts.length)))) + "!";
		haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig> flag = this.areaFlagBoosts;
		int _g11 = 0;
		while (_g11 < flag.length)
		{
			nortavo.haxe.battle.configs.AreaBoostFlagsConfig flag1 = flag.__get(_g11);
			(_g11)++;
			if (flag1 == null)
			{
				text = (text + "`");
			}
			else
			{
				text = (text + flag1.pack(spaceId1 + 1));
			}
		}

		// The closing ~spaceId~ marker lets unpack find where ActorConfig's part begins.
		text = (((text + "~") + haxe.lang.Runtime.toString(((int) (spaceId1)))) + "~") + "";
		// ActorConfig's record is appended with the same spaceId, so both records share one
		// nesting level.
		return (text + super.pack((int) (spaceId1)));
	}

	/**
	 * Stores the kind and builds the sub-config that kind needs. "trap" and "turret" get a new
	 * attack config, "farm" and "warehouse" get a new fill, and "_", "wall" and "townhall" add
	 * nothing. Other text is replaced by "_".
	 */
	public void setKind(java.lang.String kind)
	{
		this.kind = kind;
		java.lang.String _g = haxe.lang.Runtime.toString(kind);
		// The switch compares String.hashCode values, and each case confirms the match with
		// equals, because different strings can share a hash. A failed equals breaks out to the
		// fallback below.
		switch (_g.hashCode())
		{
			case 3568429:
				{
					if (_g.equals("trap"))
					{
						// Each call creates a fresh AttackConfig, discarding any earlier one.
						// Moving to a kind that adds nothing leaves an existing attack or fill in
						// place.
						this.attack = new nortavo.haxe.battle.configs.AttackConfig();
						return;
					}

					break;
				}

			case 95:
				{
					if (_g.equals("_"))
					{
						return;
					}

					break;
				}

			case 3135542:
				{
					if (_g.equals("farm"))
					{
						// Like the attack config, the fill is replaced on every call, so setting
						// "farm" twice loses the first fill's values.
						this.fill = new nortavo.haxe.battle.configs.FillConfig();
						return;
					}

					break;
				}

			case 3641802:
				{
					if (_g.equals("wall"))
					{
						return;
					}

					break;
				}

			case -862424848:
				{
					if (_g.equals("turret"))
					{
						this.attack = new nortavo.haxe.battle.configs.AttackConfig();
						return;
					}

					break;
				}

			case -1997587773:
				{
					if (_g.equals("warehouse"))
					{
						this.fill = new nortavo.haxe.battle.configs.FillConfig();
						return;
					}

					break;
				}

			case -752119349:
				{
					if (_g.equals("townhall"))
					{
						return;
					}

					break;
				}

			// Unmatched hashes land here and fall through to the reset after the switch, which
			// overwrites the kind stored at the top of the method.
			default:
				{
				}

		}

		// Unknown kinds fall back to "_"
		this.kind = haxe.lang.Runtime.toString("_");
	}

	/**
	 * Maps a target name to its single value: building 1, wall 2, storage 4, defense 8.
	 */
	public void setTargetType(java.lang.String kind)
	{
		int value;
		switch (kind)
		{
			case "building":
				{
					value = 1;
					break;
				}

			case "defense":
				{
					value = 8;
					break;
				}

			case "storage":
				{
					value = 4;
					break;
				}

			case "wall":
				{
					value = 2;
					break;
				}

			default:
				{
					// Any other name throws InvalidTargetTypeException, wrapped as a
					// HaxeException, and targetType keeps its previous value.
					throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.InvalidTargetTypeException(kind, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetType_Impl_", "BuildingTargetType.hx", "code"}, new java.lang.String[]{"lineNumber"}, new double[]{(double) (35)})));
				}

		}

		this.targetType = value;
	}

	/**
	 * Reads a record written by pack, starting at indexStart, in the same field order. Each child
	 * unpack returns the position after its own record, and that position becomes the next read
	 * point. Fields that a lower version number lacks keep their current values.
	 */
	@Override
	public int unpack(java.lang.String text, java.lang.Object indexStart, java.lang.Object spaceId)
	{
		// Null arguments mean spaceId 0 and a start position of 0.
		int spaceId1 = (int) 0;
		if (!haxe.lang.Runtime.eq(spaceId, null))
		{
			spaceId1 = haxe.lang.Runtime.toInt(spaceId);
		}

		int indexStart1 = (int) 0;
		if (!haxe.lang.Runtime.eq(indexStart, null))
		{
			indexStart1 = haxe.lang.Runtime.toInt(indexStart);
		}

		// The leading number is the format version; each version adds more fields
		int index = haxe.lang.StringExt.indexOf(text, "^", indexStart1);
		// For "8^0!3`0`2`" the version is 8, the boost count is 0, col is 3, flip is false and
		// height is 2.
		int length = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index)));
		indexStart1 = index + 1;
		// A version below 1 reads none of this class's fields and goes straight to the search for
		// the closing marker.
		if (length >= 1)
		{
			// The lists can be null on objects made by __hx_createEmpty, so they are created
			// before anything is appended.
			if (this.areaBoosts == null)
			{
				this.areaBoosts = new haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostConfig>();
			}

			int index1 = haxe.lang.StringExt.indexOf(text, "!", indexStart1);
			int length1 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			int i = 0;
			while (i < length1)
			{
				i = (i + 1);
				nortavo.haxe.battle.configs.AreaBoostConfig boost = new nortavo.haxe.battle.configs.AreaBoostConfig();
				indexStart1 = boost.unpack(text, indexStart1, spaceId1 + 1);
				// Entries are appended to the existing list, not put in place of it, so unpacking
				// into an object that already holds boosts keeps the old ones in front.
				this.areaBoosts.push(boost);
			}

			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			this.col = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			// Only the exact text "1" gives true; any other text, including an empty field, gives
			// false.
			if (haxe.lang.Runtime.valEq(haxe.lang.StringExt.substring(text, indexStart1, index1), "1"))
			{
				this.flip = true;
			}
			else
			{
				this.flip = false;
			}

			indexStart1 = index1 + 1;
			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			this.height = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			// kind is stored as read, without calling setKind, so no attack config or fill is
			// created here.
			this.kind = haxe.lang.StringExt.substring(text, indexStart1, index1);
			indexStart1 = index1 + 1;
			if (this.resources == null)
			{
				this.resources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
			}

			index1 = haxe.lang.StringExt.indexOf(text, "!", indexStart1);
			int length2 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			int i1 = 0;
			while (i1 < length2)
			{
				i1 = (i1 + 1);
				nortavo.haxe.battle.configs.ResourceConfig resource = new nortavo.haxe.battle.configs.ResourceConfig();
				indexStart1 = resource.unpack(text, indexStart1, spaceId1 + 1);
				this.resources.push(resource);
			}

			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			this.row = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			if (haxe.lang.Runtime.valEq(haxe.lang.StringExt.substring(text, indexStart1, index1), "1"))
			{
				this.underConstruction = true;
			}
			else
			{
				this.underConstruction = false;
			}

			indexStart1 = index1 + 1;
			index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
			this.width = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
			indexStart1 = index1 + 1;
			// Each later version adds one more field group inside the block of the version before,
			// so a record with version n sets only the fields up to n.
			if (length >= 2)
			{
				index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
				this.buildingId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
				indexStart1 = index1 + 1;
				if (length >= 3)
				{
					index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
					this.buildingSkills = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
					indexStart1 = index1 + 1;
					if (length >= 4)
					{
						index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
						this.targetType = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
						indexStart1 = index1 + 1;
						if (length >= 5)
						{
							// A lone backtick marks a missing fill
							if ((indexStart1 < text.length() ? text.charAt(indexStart1) : -1) == 96)
							{
								this.fill = null;
								indexStart1 = indexStart1 + 1;
							}
							else
							{
								// An existing fill object is reused, and only its part and
								// resourceId are overwritten.
								if (this.fill == null)
								{
									this.fill = new nortavo.haxe.battle.configs.FillConfig();
								}

								nortavo.haxe.battle.configs.FillConfig fill = this.fill;
								index1 = haxe.lang.StringExt.indexOf(text, "^", indexStart1);
								int length3 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
								indexStart1 = index1 + 1;
								if (length3 >= 1)
								{
									index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
									fill.part = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(text, indexStart1, index1));
									indexStart1 = index1 + 1;
									index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
									fill.resourceId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
									indexStart1 = index1 + 1;
								}

								// The reader moves past the fill's ~(spaceId+1)~ marker, which
								// also skips any fill fields this code does not read. If the
								// marker is missing, the position stays where it is.
								java.lang.String text1 = ("~" + haxe.lang.Runtime.toString(spaceId1 + 1)) + "~";
								index1 = haxe.lang.StringExt.indexOf(text, text1, indexStart1);
								if (index1 >= 0)
								{
									indexStart1 = index1 + text1.length();
								}
							}

							if (length >= 6)
							{
								index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
								// disabled follows the same rule as flip: only "1" gives true.
								if (haxe.lang.Runtime.valEq(haxe.lang.StringExt.substring(text, indexStart1, index1), "1"))
								{
									this.disabled = true;
								}
								else
								{
									this.disabled = false;
								}

								indexStart1 = index1 + 1;
								if (length >= 7)
								{
									// A lone backtick marks a missing reward
									if ((indexStart1 < text.length() ? text.charAt(indexStart1) : -1) == 96)
									{
										this.destroyedReward = null;
										indexStart1 = indexStart1 + 1;
									}
									else
									{
										// As with the fill, an existing reward object is reused,
										// and starmoney is read only from reward version 2 or
										// later.
										if (this.destroyedReward == null)
										{
											this.destroyedReward = new nortavo.haxe.battle.configs.RewardConfig();
										}

										nortavo.haxe.battle.configs.RewardConfig reward = this.destroyedReward;
										index1 = haxe.lang.StringExt.indexOf(text, "^", indexStart1);
										int length4 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
										indexStart1 = index1 + 1;
										if (length4 >= 1)
										{
											index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
											reward.shopItem = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
											indexStart1 = index1 + 1;
											if (length4 >= 2)
											{
												index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
												reward.starmoney = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
												indexStart1 = index1 + 1;
											}
										}

										java.lang.String text2 = ("~" + haxe.lang.Runtime.toString(spaceId1 + 1)) + "~";
										index1 = haxe.lang.StringExt.indexOf(text, text2, indexStart1);
										if (index1 >= 0)
										{
											indexStart1 = index1 + text2.length();
										}
									}

									index1 = haxe.lang.StringExt.indexOf(text, "`", indexStart1);
									this.lootedStarmoney = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
									indexStart1 = index1 + 1;
									// The flag-boost list exists only from version 8, and it is
									// filled by appending in the same way as the other lists.
									if (length >= 8)
									{
										if (this.areaFlagBoosts == null)
										{
											this.areaFlagBoosts = new haxe.root.Array<nortavo.haxe.battle.configs.AreaBoostFlagsConfig>();
										}

										index1 = haxe.lang.StringExt.indexOf(text, "!", indexStart1);
										int length5 = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(text, indexStart1, index1)));
										indexStart1 = index1 + 1;
										int i2 = 0;
										while (i2 < length5)
										{
											i2 = (i2 + 1);
											nortavo.haxe.battle.configs.AreaBoostFlagsConfig areaBoost = new nortavo.haxe.battle.configs.AreaBoostFlagsConfig();
											indexStart1 = areaBoost.unpack(text, indexStart1, spaceId1 + 1);
											this.areaFlagBoosts.push(areaBoost);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The reader jumps to this record's own ~spaceId~ marker, which skips any fields that a
		// newer version placed before it. If the marker is not found, ActorConfig reads from the
		// current position.
		java.lang.String text3 = ("~" + haxe.lang.Runtime.toString(spaceId1)) + "~";
		int super_indexStart = haxe.lang.StringExt.indexOf(text, text3, indexStart1);
		if (super_indexStart >= 0)
		{
			indexStart1 = super_indexStart + text3.length();
		}

		// Returns the position handed back by ActorConfig's unpack, which continues at the same
		// nesting level.
		return super.unpack(text, indexStart1, (int) (spaceId1));
	}

}
