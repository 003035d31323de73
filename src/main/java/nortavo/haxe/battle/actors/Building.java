/*
 * Models a building owned by a Defender in a battle. configure turns a BuildingConfig into life,
 * attack, state, fill, starmoney and resource holdings. prepareDropLoot (or prepareResources,
 * which skips starmoney) then splits each holding into parts tied to hit-point thresholds, and
 * dropLoot releases those parts as hp falls and records them in the battle result's loot lists and
 * events. Effects on the building are kept in groups per effect type: applyEffectBuilding merges
 * new effects and tick expires old ones, and both end with the same reset, append and apply pass
 * over the affected type. The __hx_ methods give access to fields and methods by name through
 * haxe.lang.Runtime.
 */
package nortavo.haxe.battle.actors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.behaviors.FillBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.BeamAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.TrapAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.TurretAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior;
import nortavo.haxe.battle.actors.behaviors.life.InvincibleLifeBehavior;
import nortavo.haxe.battle.actors.behaviors.states.StateBehavior;
import nortavo.haxe.battle.actors.data.BuildingData;
import nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkillsList_Impl_;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.client.model.BuildingModel;
import nortavo.haxe.battle.configs.AreaBoostConfig;
import nortavo.haxe.battle.configs.AreaBoostFlagsConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.BuildingConfig;
import nortavo.haxe.battle.configs.FillConfig;
import nortavo.haxe.battle.configs.ResourceConfig;
import nortavo.haxe.battle.configs.RewardConfig;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.participants.Participant;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.BuildingResult;
import nortavo.haxe.battle.result.LootProduction;
import nortavo.haxe.battle.result.LootResource;
import nortavo.haxe.battle.result.Resource;
import nortavo.haxe.battle.result.ResourcePart;
import nortavo.haxe.battle.result.Starmoney;
import nortavo.haxe.battle.result.StarmoneyPart;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Inherits life, attack, state, effects, skills, flags, situationalBoosts, crystals, boostLimit
 * and owner from Actor, and fills most of them in configure.
 */
public class Building extends Actor
{
	/**
	 * Normal construction path: builds through Actor's EmptyObject constructor, then runs the
	 * static initialiser, which sets the field defaults and Actor's setup in one place that
	 * __hx_create also reaches.
	 */
	public Building(Participant owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_Building(this, owner);
	}
	
	/**
	 * Leaves every field at its Java default (initialHp 0, disabled false); used by
	 * __hx_createEmpty when an instance is made without running the initialiser.
	 */
	public Building(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	/**
	 * Factory used by name-based creation: args[0] must be the owning Participant, and any other
	 * type fails the cast.
	 */
	public static Object
	__hx_create(Array args)
	{
		return new Building((Participant) args.__get(0));
	}
	
	public static Object
	__hx_createEmpty()
	{
		return new Building(EmptyObject.EMPTY);
	}
	
	/**
	 * Sets the defaults before Actor's initialiser runs. Because initialHp starts at 1 rather than
	 * 0, getHpPartLeft and the spell-damage share divide by a non-zero value until updateInitialHp
	 * stores the real figure.
	 */
	public static void
	__hx_ctor_nortavo_haxe_battle_actors_Building(Building building, Participant owner)
	{
		building.disabled = false;
		building.initialHp = 1;
		building.buildingId = 0;
		Actor.__hx_ctor_nortavo_haxe_battle_actors_Actor(building, owner);
	}
	
	/**
	 * The same object as Actor's actorData, typed as BuildingData; it is created in init and
	 * filled by configure.
	 */
	public BuildingData data;
	
	/**
	 * Must run before configure. It creates data and the resources list, which configure,
	 * addResource and the drop methods use without null checks.
	 */
	@Override
	public void init()
	{
		// Both references are assigned before super.init, so Actor and Building share one data
		// object from then on.
		actorData = data = new BuildingData();
		super.init();
		
		// Assigned after super.init, so these defaults override anything the parent left in the
		// shared object. configure later replaces width and height with the values from the
		// config.
		data.width = 1;
		data.height = 1;
		// applyAreaBoosts only considers actors whose kind equals "building", so this value is
		// what makes a building a target of area boosts.
		data.kind = Runtime.toString("building");
		resources = new Array<>();
		// Placeholder until configure copies config.targetType.
		targetType = 1;
	}
	
	// Fields
	public int buildingId;
	/**
	 * Loot holdings, merged by id, isTakenFromDefender, productionBuildingId and dropCount.
	 * prepareDropLoot rebuilds the parts list of each entry.
	 */
	public Array<Resource> resources;
	/**
	 * Null for walls, traps and any building never given starmoney; configure and addStarmoney
	 * create it on first use.
	 */
	public Starmoney starmoney;
	/**
	 * Set only when the config has a fill section. dropLoot and dropResources update it whenever
	 * its resourceId is looted.
	 */
	public FillBehavior fill;
	/**
	 * Reward that die announces and merges into the battle's droppedReward; null means there is no
	 * reward.
	 */
	public RewardConfig destroyedReward;
	/**
	 * Created lazily by getResult. Read it through getResult so that the entry is registered in
	 * the battle result.
	 */
	public BuildingResult result;
	/**
	 * Set from the config and by disableBuilding. A building configured as disabled gets no
	 * skills, states or attack.
	 */
	public boolean disabled;
	/**
	 * Denominator for getHpPartLeft and for the spell-damage share; it stays 1 until
	 * updateInitialHp copies life.hp.
	 */
	public int initialHp;
	/**
	 * Backing field for the model property. Use get_model, which creates the model on demand.
	 */
	public BuildingModel _model;
	
	/**
	 * Bit set built from config.buildingSkills. Bit value 2 gives a turret a beam attack, and bit
	 * value 4 forces the dropCount of every resource to 1.
	 */
	public int buildingSkills;
	public int targetType;
	
	// Boosts
	public Array<AreaBoostConfig> areaBoosts;
	/**
	 * Flag-based area boosts that applyAreaBoosts applies to nearby buildings. areaBoosts above is
	 * only stored and returned by getAreaBoosts.
	 */
	public Array<AreaBoostFlagsConfig> areaFlagBoosts;
	
	/**
	 * Reads a member by name. Plain fields return their value; the buildingKind, model and
	 * underConstruction properties return their getter's result; method names return a Closure
	 * bound to this object. Unknown names fall through to Actor.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "starmoney":
				return starmoney;
			case "getResources":
				return new Closure(this, "getResources");
			case "resources":
				return resources;
			case "getAreaFlagBoosts":
				return new Closure(this, "getAreaFlagBoosts");
			case "isTownHall":
				return new Closure(this, "isTownHall");
			case "_model":
				return _model;
			case "addResource":
				return new Closure(this, "addResource");
			case "areaFlagBoosts":
				return areaFlagBoosts;
			case "addSkill":
				return new Closure(this, "addSkill");
			case "isTrap":
				return new Closure(this, "isTrap");
			case "isWall":
				return new Closure(this, "isWall");
			case "prepareResources":
				return new Closure(this, "prepareResources");
			// Property read: it goes through the getter, so it reflects data.buildingKind rather
			// than a field of its own.
			case "buildingKind":
				return get_buildingKind();
			case "result":
				return result;
			case "underConstruction":
				return get_underConstruction();
			case "configure":
				return new Closure(this, "configure");
			case "get_buildingKind":
				return new Closure(this, "get_buildingKind");
			case "buildingId":
				return buildingId;
			case "dropLoot":
				return new Closure(this, "dropLoot");
			case "applyEffectBuilding":
				return new Closure(this, "applyEffectBuilding");
			case "initialHp":
				return initialHp;
			case "isTurret":
				return new Closure(this, "isTurret");
			case "getBoostedAmount":
				return new Closure(this, "getBoostedAmount");
			case "prepareDropLoot":
				return new Closure(this, "prepareDropLoot");
			case "dropStarmoney":
				return new Closure(this, "dropStarmoney");
			case "die":
				return new Closure(this, "die");
			case "data":
				return data;
			case "fill":
				return fill;
			case "init":
				return new Closure(this, "init");
			case "tick":
				return new Closure(this, "tick");
			case "getAreaBoosts":
				return new Closure(this, "getAreaBoosts");
			case "model":
				return get_model();
			case "dropResources":
				return new Closure(this, "dropResources");
			case "disableBuilding":
				return new Closure(this, "disableBuilding");
			case "disabled":
				return disabled;
			case "areaBoosts":
				return areaBoosts;
			case "targetType":
				return targetType;
			case "buildingSkills":
				return buildingSkills;
			case "getResult":
				return new Closure(this, "getResult");
			case "updateInitialHp":
				return new Closure(this, "updateInitialHp");
			case "isDefense":
				return new Closure(this, "isDefense");
			case "get_model":
				return new Closure(this, "get_model");
			case "getHpPartLeft":
				return new Closure(this, "getHpPartLeft");
			case "destroyedReward":
				return destroyedReward;
			case "applyAreaBoosts":
				return new Closure(this, "applyAreaBoosts");
			case "get_underConstruction":
				return new Closure(this, "get_underConstruction");
			case "isStorage":
				return new Closure(this, "isStorage");
			case "addStarmoney":
				return new Closure(this, "addStarmoney");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	/**
	 * Numeric variant for the four int fields, returned as double; any other name is resolved by
	 * Actor.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "buildingId":
				return buildingId;
			case "initialHp":
				return initialHp;
			case "targetType":
				return targetType;
			case "buildingSkills":
				return buildingSkills;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	/**
	 * Adds this class's field and property names ahead of Actor's; method names are not listed.
	 */
	@Override
	public void __hx_getFields(Array<String> fields)
	{
		fields.push("result");
		fields.push("disabled");
		fields.push("fill");
		fields.push("starmoney");
		fields.push("destroyedReward");
		fields.push("resources");
		fields.push("areaFlagBoosts");
		fields.push("areaBoosts");
		fields.push("initialHp");
		fields.push("data");
		fields.push("targetType");
		fields.push("buildingSkills");
		fields.push("buildingKind");
		fields.push("_model");
		fields.push("model");
		fields.push("underConstruction");
		fields.push("buildingId");
		super.__hx_getFields(fields);
	}
	
	/**
	 * Calls a method by name. Each argument is converted with Runtime.toInt, toBool or toString,
	 * or with a cast, so args must be in the declared order. Void methods return null.
	 */
	@Override
	public Object __hx_invokeField(String field, Array args)
	{
		switch (field)
		{
			case "getResources":
				return getResources();
			case "getAreaFlagBoosts":
				return getAreaFlagBoosts();
			case "isTownHall":
				return isTownHall();
			case "addResource":
				// The argument order is id, amount, isTakenFromDefender, productionBuildingId,
				// boostedAmount, dropCount.
				addResource(Runtime.toInt(args.__get(0)), Runtime.toInt(args.__get(1)),
						Runtime.toBool(args.__get(2)), Runtime.toInt(args.__get(3)),
						Runtime.toInt(args.__get(4)), Runtime.toInt(args.__get(5)));
				return null;
			// These three override Actor methods and are dispatched through Runtime.slowCallField
			// instead of a direct call.
			case "addSkill":
			case "die":
			case "init":
				return Runtime.slowCallField(this, field, args);
			case "isTrap":
				return isTrap();
			case "isWall":
				return isWall();
			case "prepareResources":
				prepareResources();
				return null;
			case "configure":
				configure((BuildingConfig) args.__get(0));
				return null;
			case "get_buildingKind":
				return get_buildingKind();
			case "dropLoot":
				dropLoot(Runtime.toString(args.__get(0)), Runtime.toInt(args.__get(1)));
				return null;
			case "applyEffectBuilding":
				applyEffectBuilding((Effect) args.__get(0));
				return null;
			case "isTurret":
				return isTurret();
			case "getBoostedAmount":
				return getBoostedAmount((ResourceConfig) args.__get(0));
			case "prepareDropLoot":
				prepareDropLoot();
				return null;
			case "dropStarmoney":
				dropStarmoney(Runtime.toString(args.__get(0)), Runtime.toInt(args.__get(1)));
				return null;
			case "tick":
				return tick();
			case "getAreaBoosts":
				return getAreaBoosts();
			case "dropResources":
				dropResources(Runtime.toString(args.__get(0)), Runtime.toInt(args.__get(1)));
				return null;
			case "disableBuilding":
				disableBuilding();
				return null;
			case "getResult":
				return getResult();
			case "updateInitialHp":
				updateInitialHp();
				return null;
			case "isDefense":
				return isDefense();
			case "get_model":
				return get_model();
			case "getHpPartLeft":
				return getHpPartLeft();
			case "applyAreaBoosts":
				applyAreaBoosts();
				return null;
			case "get_underConstruction":
				return get_underConstruction();
			case "isStorage":
				return isStorage();
			case "addStarmoney":
				addStarmoney(Runtime.toInt(args.__get(0)));
				return null;
			default:
				break;
		}
		return super.__hx_invokeField(field, args);
	}
	
	/**
	 * Writes a field by name and returns the value it was given. The read-only properties
	 * (buildingKind, model, underConstruction) have no case here and go to Actor.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "starmoney":
				starmoney = (Starmoney) value;
				return value;
			case "resources":
				resources = (Array) value;
				return value;
			case "_model":
				_model = (BuildingModel) value;
				return value;
			case "areaFlagBoosts":
				areaFlagBoosts = (Array) value;
				return value;
			case "result":
				result = (BuildingResult) value;
				return value;
			case "buildingId":
				buildingId = Runtime.toInt(value);
				return value;
			case "initialHp":
				initialHp = Runtime.toInt(value);
				return value;
			case "data":
				data = (BuildingData) value;
				return value;
			case "fill":
				fill = (FillBehavior) value;
				return value;
			case "disabled":
				disabled = Runtime.toBool(value);
				return value;
			case "areaBoosts":
				areaBoosts = (Array) value;
				return value;
			case "targetType":
				targetType = Runtime.toInt(value);
				return value;
			case "buildingSkills":
				buildingSkills = Runtime.toInt(value);
				return value;
			case "destroyedReward":
				destroyedReward = (RewardConfig) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Numeric write path: the int cast truncates toward zero, so 2.9 is stored as 2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "buildingId":
				buildingId = (int) value;
				return value;
			case "initialHp":
				initialHp = (int) value;
				return value;
			case "targetType":
				targetType = (int) value;
				return value;
			case "buildingSkills":
				buildingSkills = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	/**
	 * Returns the live list, not a copy. Changes a caller makes affect later loot drops.
	 */
	public final Array<Resource>
	getResources()
	{
		return resources;
	}
	
	// Properties
	public final BuildingModel
	get_model()
	{
		// Created on first read and reused afterwards, so the model exists only once something
		// asks for it.
		if (_model == null)
		{
			_model = new BuildingModel(this);
		}
		return _model;
	}
	/**
	 * Null until configure copies config.kind, because init sets only data.kind.
	 */
	public final String
	get_buildingKind()
	{
		return data.buildingKind;
	}
	public final boolean
	get_underConstruction()
	{
		return data.underConstruction;
	}
	/**
	 * The first call builds a BuildingResult with the current buildingId and appends it to the
	 * battle's result.buildings. Later calls return the same object, so the building appears only
	 * once in that list, and later changes to buildingId are not copied into it.
	 */
	public final BuildingResult
	getResult()
	{
		if (this.result == null)
		{
			final BuildingResult result = new BuildingResult();
			result.buildingId = buildingId;
			owner.battle.result.buildings.push(result);
			this.result = result;
		}
		return this.result;
	}
	
	// Public methods
	@Override
	public Skill
	addSkill(SkillConfig config)
	{
		// A skill whose actions has bit value 1 set also puts the building on the Defender's
		// activation queue. A null skill from Actor is returned unchanged.
		final Skill skill = super.addSkill(config);
		if (skill != null && (skill.actions & 1) != 0)
		{
			// The cast requires the owner to be a Defender; any other Participant fails here.
			final Defender owner = (Defender) this.owner;
			if (owner.buildingsToActivate == null)
			{
				owner.buildingsToActivate = new Array<>();
			}
			owner.buildingsToActivate.push(this);
		}
		
		return skill;
	}
	
	/**
	 * Adds loot to an existing holding with the same id, isTakenFromDefender, productionBuildingId
	 * and dropCount, or appends a new Resource. On a match only amount is added; boostedAmount
	 * keeps the value from the call that created the entry. Call this before prepareDropLoot,
	 * because parts are built only there.
	 */
	public final void
	addResource(int id, int amount, boolean isTakenFromDefender, int productionBuildingId, int boostedAmount, int dropCount)
	{
		// This is the same override configure applies, so holdings added here merge with
		// configured ones under the forced dropCount of 1.
		if ((buildingSkills & 4) != 0)
		{
			dropCount = 1;
		}
		boolean found = false;
		for (int r = 0; r < resources.length; r++)
		{
			final Resource resource = resources.__get(r);
			if (resource.id == id && resource.isTakenFromDefender == isTakenFromDefender
					&& resource.productionBuildingId == productionBuildingId && resource.dropCount == dropCount)
			{
				resource.amount += amount;
				found = true;
				break;
			}
		}
		if (!found)
		{
			final Resource resource = new Resource(this);
			resource.id = id;
			resource.amount = amount;
			resource.boostedAmount = boostedAmount;
			resource.isTakenFromDefender = isTakenFromDefender;
			resource.productionBuildingId = productionBuildingId;
			resource.dropCount = dropCount;
			resources.push(resource);
		}
	}
	
	public final void
	addStarmoney(int amount)
	{
		if (starmoney == null)
		{
			starmoney = new Starmoney(this);
		}
		starmoney.amount += amount;
	}
	
	/**
	 * Computes the boosted amount for a resource config. The per-id modifier starts at 1.0 and
	 * adds value − 1.0 for each custom boost that has CFBonusResources set and whose CFDataMask
	 * bits equal the id. Resources taken from the defender or made by a production building also
	 * add the global modifier minus 1.0. Example: two boosts of 1.25 give 1.5, a global 1.5 raises
	 * it to 2.0, a maxModifier of 1.75 caps it, and an amount of 100 yields ceil(175) = 175.
	 */
	public final int
	getBoostedAmount(ResourceConfig config)
	{
		final CustomBoosts customBoosts = owner.battle.customBoosts;
		final int key = config.id;
		// Modifiers are cached in customBoosts.resourceModifiers the first time an id is used, so
		// boosts added to customBoosts.boosts afterwards are not seen by later calls.
		FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(key);
		if (modifier == null)
		{
			modifier = new FloatResource();
			modifier.value = 1.0;
			final Array boosts = customBoosts.boosts;
			for (int k = 0; k < boosts.length; k++)
			{
				final BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(k);
				if ((boost.flags & CustomFlags.CFBonusResources) != 0 && (boost.flags & CustomFlags.CFDataMask) == key)
				{
					modifier.value += boost.value - 1.0;
				}
			}
			customBoosts.resourceModifiers.set(key, modifier);
		}
		
		double modifierValue = modifier.value;
		
		// The global entry sits in the same cache under key 0 and is built the same way, counting
		// only boosts whose CFDataMask bits are zero.
		if (config.isTakenFromDefender || config.productionBuildingId != 0)
		{
			FloatResource globalModifier = (FloatResource) customBoosts.resourceModifiers.get(0);
			if (globalModifier == null)
			{
				globalModifier = new FloatResource();
				globalModifier.value = 1.0;
				final Array boosts = customBoosts.boosts;
				for (int k = 0; k < boosts.length; k++)
				{
					final BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(k);
					if ((boost.flags & CustomFlags.CFBonusResources) != 0 && (boost.flags & CustomFlags.CFDataMask) == 0)
					{
						globalModifier.value += boost.value - 1.0;
					}
				}
				customBoosts.resourceModifiers.set(0, globalModifier);
			}
			modifierValue += globalModifier.value - 1.0;
		}
		
		final BoostLimit limiter = customBoosts.boostLimit;
		// A limit of zero or less disables that bound. The max cap is checked before the min
		// floor.
		if (limiter.maxModifier > 0.0 && limiter.maxModifier < modifierValue)
		{
			modifierValue = limiter.maxModifier;
		}
		if (limiter.minModifier > 0.0 && limiter.minModifier > modifierValue)
		{
			modifierValue = limiter.minModifier;
		}
		// ceil rounds any fraction up, so 1.5 × 3 = 4.5 becomes 5.
		return (int) Math.ceil(modifierValue * config.amount);
	}
	
	/**
	 * Share of initialHp still standing: hp 2500 with initialHp 10000 gives 0.25. The result can
	 * exceed 1.0 if hp was boosted after updateInitialHp ran.
	 */
	public final double
	getHpPartLeft()
	{
		return (double) life.hp / (double) initialHp;
	}
	
	/**
	 * Pays out the starmoney parts whose hit-point threshold the building has reached. It adds
	 * their sum to the battle's droppedReward.starmoney and fires onLootStarmoney once with that
	 * sum. It does nothing when there is no Starmoney or no part is due.
	 */
	public final void
	dropStarmoney(String damageType, int damage)
	{
		final Starmoney starmoney = this.starmoney;
		if (starmoney != null)
		{
			// Collect destroyed parts
			int amount = 0;
			// Parts are stored with thresholds rising toward the end of the list. Popping from the
			// end therefore releases the highest threshold first and stops at the first part whose
			// threshold the current hp is still above.
			while (starmoney.parts.length > 0
					&& starmoney.building.life.hp <= starmoney.parts.__get(starmoney.parts.length - 1).hp)
			{
				amount += ((StarmoneyPart) starmoney.parts.pop()).amount;
			}
			if (amount > 0)
			{
				final Battle battle = starmoney.building.owner.battle;
				final BattleResult result = battle.result;
				// This is the same object die merges the destroyed reward into.
				if (result.droppedReward == null)
				{
					result.droppedReward = new RewardConfig();
				}
				result.droppedReward.starmoney += amount;
				
				final Dispatcher dispatcher = battle.events;
				if (dispatcher._onLootStarmoney != null)
					dispatcher._onLootStarmoney.__hx_invoke2_o(starmoney.building.actorData.id, Runtime.undefined,
							amount, Runtime.undefined);
			}
		}
	}
	/**
	 * Splits every resource holding and the starmoney into parts tied to hit-point thresholds,
	 * based on the building's current hp; dropLoot later releases the parts as hp falls. The parts
	 * lists are rebuilt from scratch, so a second call discards whatever parts remain and starts
	 * again from the full amounts.
	 */
	public final void
	prepareDropLoot()
	{
		for (int r = 0; r < resources.length; r++)
		{
			final Resource resource = resources.__get(r);
			resource.parts = new Array<>();
			int partCount = resource.dropCount;
			// A dropCount of zero or less asks for a random part count from the battle's shared
			// seed. Each such resource advances the seed, so the order of resources and buildings
			// changes the outcome. Example: seed 3 becomes 393213 % 10000 = 3213, which is not a
			// multiple of 25, and 3213 % 5 + 5 gives 8 parts. For a non-negative seed the count
			// lies between 5 and 9.
			if (partCount <= 0)
			{
				final Battle battle = resource.building.owner.battle;
				battle.rndSeed = battle.rndSeed * 131071 % 10000;
				if (battle.rndSeed % 25 == 0)
					battle.rndSeed += 1;
				partCount = battle.rndSeed % 5 + 5;
			}
			// There are never more parts than units, so an amount of 3 with 8 parts requested
			// gives 3 parts of 1.
			if (partCount > resource.amount)
			{
				partCount = resource.amount;
			}
			
			// Example: hp 8000, amount 100, boostedAmount 150 and 3 parts give hpPart
			// round(2666.67) = 2667, amountPart ceil(33.33) = 34 and boostedAmountPart 50. The
			// thresholds come out as 0, 2667 and 5334.
			final int hpPart = (int) Math.round(resource.building.life.hp / (double) partCount);
			final int amountPart = (int) Math.ceil(resource.amount / (double) partCount);
			final int boostedAmountPart = (int) Math.ceil(resource.boostedAmount / (double) partCount);
			
			int hp = 0;
			while (partCount > 0)
			{
				final ResourcePart part = new ResourcePart(hp, amountPart, boostedAmountPart);
				resource.parts.push(part);
				partCount--;
				hp += hpPart;
			}
			// Rounding up made the parts too large in total, so the last part (highest threshold,
			// released first) absorbs the difference. In the example above it gets 100 − 3 × 34 =
			// −2 and ends at 32, while its boosted share gets 150 − 150 = 0 and stays 50.
			// carryShortfall then runs on the holding.
			if (resource.parts.length > 0)
			{
				final ResourcePart part = resource.parts.__get(resource.parts.length - 1);
				part.amount += resource.amount - resource.parts.length * amountPart;
				part.boostedAmount += resource.boostedAmount - resource.parts.length * boostedAmountPart;
				resource.carryShortfall();
			}
		}
		
		final Starmoney starmoney = this.starmoney;
		// Starmoney uses at most 100 parts of at least 1 unit each, and never a random count.
		if (starmoney != null)
		{
			starmoney.parts = new Array<>();
			if (starmoney.amount != 0)
			{
				double partCount = Math.min(starmoney.amount, 100.0);
				final int hpPart = (int) Math.round(starmoney.building.life.hp / partCount);
				// Example: 250 starmoney on 10000 hp gives 100 parts, hpPart 100 and amountPart
				// floor(2.5) = 2. The parts total 200, so the last part gets the other 50 and
				// holds 52. With 30 starmoney there are 30 parts of 1.
				final int amountPart = (int) Math.floor(Math.max((int) Math.floor(starmoney.amount / partCount), 1.0));
				
				int total = 0;
				int hp = 0;
				while (partCount > 0.0)
				{
					final StarmoneyPart part = new StarmoneyPart(hp, amountPart);
					starmoney.parts.push(part);
					partCount -= 1.0;
					hp += hpPart;
					total += amountPart;
				}
				if (total < starmoney.amount)
				{
					final StarmoneyPart part = starmoney.parts.__get(starmoney.parts.length - 1);
					part.amount += starmoney.amount - total;
				}
			}
		}
	}
	
	/**
	 * Splits resource holdings the same way as prepareDropLoot, advancing the same random seed,
	 * but leaves starmoney parts untouched.
	 */
	public final void
	prepareResources()
	{
		for (int r = 0; r < resources.length; r++)
		{
			final Resource resource = resources.__get(r);
			resource.parts = new Array<>();
			int partCount = resource.dropCount;
			if (partCount <= 0)
			{
				final Battle battle = resource.building.owner.battle;
				battle.rndSeed = battle.rndSeed * 131071 % 10000;
				if (battle.rndSeed % 25 == 0)
					battle.rndSeed += 1;
				partCount = battle.rndSeed % 5 + 5;
			}
			if (partCount > resource.amount)
			{
				partCount = resource.amount;
			}
			
			final int hpPart = (int) Math.round(resource.building.life.hp / (double) partCount);
			final int amountPart = (int) Math.ceil(resource.amount / (double) partCount);
			final int boostedAmountPart = (int) Math.ceil(resource.boostedAmount / (double) partCount);
			
			int hp = 0;
			while (partCount > 0)
			{
				final ResourcePart part = new ResourcePart(hp, amountPart, boostedAmountPart);
				resource.parts.push(part);
				partCount--;
				hp += hpPart;
			}
			if (resource.parts.length > 0)
			{
				final ResourcePart part = resource.parts.__get(resource.parts.length - 1);
				part.amount += resource.amount - resource.parts.length * amountPart;
				part.boostedAmount += resource.boostedAmount - resource.parts.length * boostedAmountPart;
				resource.carryShortfall();
			}
		}
	}
	/**
	 * Takes the current hp as the reference for getHpPartLeft and for spell-damage shares. Until
	 * this runs, initialHp stays at 1.
	 */
	public final void
	updateInitialHp()
	{
		initialHp = life.hp;
	}
	/**
	 * Releases loot for one hit. While the building stands, hero, air and ground damage release
	 * the parts whose threshold hp has reached. Spell damage does the same for holdings with a
	 * fixed dropCount and takes a proportional share of every part otherwise. Other damage types
	 * release nothing. When hp is zero or less, all remaining parts are released. Starmoney is
	 * always handled last, through dropStarmoney. prepareDropLoot must have built the parts first.
	 */
	public final void
	dropLoot(String damageType, int damage)
	{
		if (life != null && life.hp > 0)
		{
			switch (damageType)
			{
				case "heroDamage":
				case "airDamage":
				case "groundDamage":
				{
					for (int r = 0; r < resources.length; r++)
					{
						final Resource resource = resources.__get(r);
						int resourceDamage = 0;
						int boostedDamage = 0;
						
						// Example with thresholds 0, 2667 and 5334: a hit that leaves 5000 hp pops
						// only the 5334 part, and a later drop to 2000 pops the 2667 part.
						while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
						{
							final ResourcePart part = resource.parts.pop();
							
							boostedDamage += part.boostedAmount;
							resourceDamage += part.amount;
						}
						if (boostedDamage != 0 || resourceDamage != 0)
						{
							final Battle battle = resource.building.owner.battle;
							// Routing: raw amounts go to defenderResources for resources taken
							// from the defender, otherwise to result.resources unless the holding
							// comes from a production building. A production holding is also
							// totalled in productionLoot per id and building id. The boosted
							// amount always goes to attackerResources. Each list keeps one entry
							// per id (and building id for production), found by a linear search
							// and created on first use.
							if (resource.isTakenFromDefender)
							{
								final Array defenderResources = battle.result.defenderResources;
								LootResource resourceLoot = null;
								for (int k = 0; k < defenderResources.length; k++)
								{
									final LootResource value = (LootResource) defenderResources.__get(k);
									if (value.id == resource.id)
									{
										resourceLoot = value;
										break;
									}
								}
								if (resourceLoot == null)
								{
									resourceLoot = new LootResource();
									resourceLoot.id = resource.id;
									// isDefenderOwnResource is true for the same holdings that
									// read the global modifier in getBoostedAmount: those taken
									// from the defender or made by a production building.
									resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									defenderResources.push(resourceLoot);
								}
								resourceLoot.amount += resourceDamage;
							}
							else
							{
								if (resource.productionBuildingId == 0)
								{
									final Array resultResources = battle.result.resources;
									LootResource resourceLoot = null;
									for (int k = 0; k < resultResources.length; k++)
									{
										final LootResource value = (LootResource) resultResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										resultResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
							}
							
							if (resource.productionBuildingId != 0)
							{
								final Array productionLoots = battle.result.productionLoot;
								LootProduction productionLoot = null;
								for (int k = 0; k < productionLoots.length; k++)
								{
									final LootProduction value = (LootProduction) productionLoots.__get(k);
									if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
									{
										productionLoot = value;
										break;
									}
								}
								if (productionLoot == null)
								{
									productionLoot = new LootProduction();
									productionLoot.id = resource.id;
									productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									productionLoot.buildingId = resource.productionBuildingId;
									battle.result.productionLoot.push(productionLoot);
								}
								productionLoot.amount += resourceDamage;
							}
							
							final Battle battle1 = resource.building.owner.battle;
							final Array attackerResources = battle1.result.attackerResources;
							LootResource attackerLoot = null;
							for (int k = 0; k < attackerResources.length; k++)
							{
								final LootResource value = (LootResource) attackerResources.__get(k);
								if (value.id == resource.id)
								{
									attackerLoot = value;
									break;
								}
							}
							if (attackerLoot == null)
							{
								attackerLoot = new LootResource();
								attackerLoot.id = resource.id;
								attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
								attackerResources.push(attackerLoot);
							}
							attackerLoot.amount += boostedDamage;
							
							// onLoot reports the raw amount, not the boosted one, and only when it
							// is non-zero.
							if (resourceDamage != 0)
							{
								final Dispatcher dispatcher = battle1.events;
								if (dispatcher._onLoot != null)
									dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
											resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
							}
						}
						
						final FillBehavior fill = this.fill;
						// Only looted amounts of the fill's own resource move the fill gauge.
						if (fill != null && resourceDamage > 0 && resource.id == fill.resourceId)
						{
							// On the first loot, the gauge's starting amount becomes the sum of
							// all matching holdings of fill.actor at that moment. Example: 200 in
							// total, fill.part 1.0 and 50 looted leave amount 150 and currentPart
							// 0.75.
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							fill.amount -= resourceDamage;
							// The operands are converted to double first, so 150 / 200 gives 0.75
							// rather than 0.
							fill.currentPart = (double) fill.part * fill.amount / (double) fill.initialAmount;
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							// Update fill UI
							final Dispatcher dispatcher = ((Building) fill.actor).owner.battle.events;
							if (dispatcher._onBuildingFillChanged != null)
								dispatcher._onBuildingFillChanged.__hx_invoke2_o(((Building) fill.actor).actorData.id,
										Runtime.undefined, fill.currentPart, Runtime.undefined);
						}
					}
					break;
				}
				// Spell hits treat holdings by dropCount. Holdings with a configured count use the
				// threshold release; random-count holdings (dropCount ≤ 0) lose a share of every
				// part.
				case "spellDamage":
				{
					for (int r = 0; r < resources.length; r++)
					{
						final Resource resource = resources.__get(r);
						int resourceDamage;
						if (resource.dropCount <= 0)
						{
							// Drop a share of every part proportional to the damage
							final double coef = (double) damage / (double) resource.building.initialHp;
							final int length = resource.parts.length;
							resourceDamage = 0;
							int boostedDamage = 0;
							for (int k = 0; k < length; k++)
							{
								final ResourcePart part = resource.parts.__get(k);
								// Parts already emptied by earlier spells are skipped, so they add
								// nothing.
								if (part.amount == 0 && part.boostedAmount == 0)
									continue;
								
								final int amount = (int) Math.ceil(part.amount * coef);
								final int boostedAmount = (int) Math.ceil(part.boostedAmount * coef);
								
								part.amount -= amount;
								part.boostedAmount -= boostedAmount;
								
								resourceDamage += amount;
								boostedDamage += boostedAmount;
							}
							
							final Battle battle = resource.building.owner.battle;
							if (resource.isTakenFromDefender)
							{
								final Array defenderResources = battle.result.defenderResources;
								LootResource resourceLoot = null;
								for (int k = 0; k < defenderResources.length; k++)
								{
									final LootResource value = (LootResource) defenderResources.__get(k);
									if (value.id == resource.id)
									{
										resourceLoot = value;
										break;
									}
								}
								if (resourceLoot == null)
								{
									resourceLoot = new LootResource();
									resourceLoot.id = resource.id;
									resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									defenderResources.push(resourceLoot);
								}
								resourceLoot.amount += resourceDamage;
							}
							else
							{
								if (resource.productionBuildingId == 0)
								{
									final Array resultResources = battle.result.resources;
									LootResource resourceLoot = null;
									for (int k = 0; k < resultResources.length; k++)
									{
										final LootResource value = (LootResource) resultResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										resultResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
							}
							
							if (resource.productionBuildingId != 0)
							{
								final Array productionLoots = battle.result.productionLoot;
								LootProduction productionLoot = null;
								for (int k = 0; k < productionLoots.length; k++)
								{
									final LootProduction value = (LootProduction) productionLoots.__get(k);
									if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
									{
										productionLoot = value;
										break;
									}
								}
								if (productionLoot == null)
								{
									productionLoot = new LootProduction();
									productionLoot.id = resource.id;
									productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									productionLoot.buildingId = resource.productionBuildingId;
									battle.result.productionLoot.push(productionLoot);
								}
								productionLoot.amount += resourceDamage;
							}
							
							final Battle battle1 = resource.building.owner.battle;
							final Array attackerResources = battle1.result.attackerResources;
							LootResource attackerLoot = null;
							for (int k = 0; k < attackerResources.length; k++)
							{
								final LootResource value = (LootResource) attackerResources.__get(k);
								if (value.id == resource.id)
								{
									attackerLoot = value;
									break;
								}
							}
							if (attackerLoot == null)
							{
								attackerLoot = new LootResource();
								attackerLoot.id = resource.id;
								attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
								attackerResources.push(attackerLoot);
							}
							attackerLoot.amount += boostedDamage;
							
							if (resourceDamage != 0)
							{
								final Dispatcher dispatcher = battle1.events;
								if (dispatcher._onLoot != null)
									dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
											resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
							}
						}
						else
						{
							// Fixed-count holdings: the same threshold release as hero, air and
							// ground damage.
							resourceDamage = 0;
							int boostedDamage = 0;
							
							while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
							{
								final ResourcePart part = resource.parts.pop();
								
								boostedDamage += part.boostedAmount;
								resourceDamage += part.amount;
							}
							if (boostedDamage != 0 || resourceDamage != 0)
							{
								final Battle battle = resource.building.owner.battle;
								if (resource.isTakenFromDefender)
								{
									final Array defenderResources = battle.result.defenderResources;
									LootResource resourceLoot = null;
									for (int k = 0; k < defenderResources.length; k++)
									{
										final LootResource value = (LootResource) defenderResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										defenderResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
								else
								{
									if (resource.productionBuildingId == 0)
									{
										final Array resultResources = battle.result.resources;
										LootResource resourceLoot = null;
										for (int k = 0; k < resultResources.length; k++)
										{
											final LootResource value = (LootResource) resultResources.__get(k);
											if (value.id == resource.id)
											{
												resourceLoot = value;
												break;
											}
										}
										if (resourceLoot == null)
										{
											resourceLoot = new LootResource();
											resourceLoot.id = resource.id;
											resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
											resultResources.push(resourceLoot);
										}
										resourceLoot.amount += resourceDamage;
									}
								}
								
								if (resource.productionBuildingId != 0)
								{
									final Array productionLoots = battle.result.productionLoot;
									LootProduction productionLoot = null;
									for (int k = 0; k < productionLoots.length; k++)
									{
										final LootProduction value = (LootProduction) productionLoots.__get(k);
										if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
										{
											productionLoot = value;
											break;
										}
									}
									if (productionLoot == null)
									{
										productionLoot = new LootProduction();
										productionLoot.id = resource.id;
										productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										productionLoot.buildingId = resource.productionBuildingId;
										battle.result.productionLoot.push(productionLoot);
									}
									productionLoot.amount += resourceDamage;
								}
								
								final Battle battle1 = resource.building.owner.battle;
								final Array attackerResources = battle1.result.attackerResources;
								LootResource attackerLoot = null;
								for (int k = 0; k < attackerResources.length; k++)
								{
									final LootResource value = (LootResource) attackerResources.__get(k);
									if (value.id == resource.id)
									{
										attackerLoot = value;
										break;
									}
								}
								if (attackerLoot == null)
								{
									attackerLoot = new LootResource();
									attackerLoot.id = resource.id;
									attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									attackerResources.push(attackerLoot);
								}
								attackerLoot.amount += boostedDamage;
								
								if (resourceDamage != 0)
								{
									final Dispatcher dispatcher = battle1.events;
									if (dispatcher._onLoot != null)
										dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
												resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
								}
							}
						}
						
						final FillBehavior fill = this.fill;
						if (fill != null && resourceDamage > 0 && resource.id == fill.resourceId)
						{
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							fill.amount -= resourceDamage;
							fill.currentPart = (double) fill.part * fill.amount / (double) fill.initialAmount;
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							// Update fill UI
							final Dispatcher dispatcher = ((Building) fill.actor).owner.battle.events;
							if (dispatcher._onBuildingFillChanged != null)
								dispatcher._onBuildingFillChanged.__hx_invoke2_o(((Building) fill.actor).actorData.id,
										Runtime.undefined, fill.currentPart, Runtime.undefined);
						}
					}
					break;
				}
				// Other damage types release no resources while the building stands; dropStarmoney
				// still runs below.
				default:
					break;
			}
		}
		else
		{
			// Building is destroyed: drop the remaining parts
			for (int r = 0; r < resources.length; r++)
			{
				final Resource resource = resources.__get(r);
				int resourceDamage = 0;
				int boostedDamage = 0;
				
				// The lowest threshold prepareDropLoot sets is 0, so with hp at zero or below
				// every part left in the list is popped.
				while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
				{
					final ResourcePart part = resource.parts.pop();
					
					boostedDamage += part.boostedAmount;
					resourceDamage += part.amount;
				}
				
				// Holdings with nothing left produce no result entries and no event.
				if (boostedDamage == 0 && resourceDamage == 0)
					continue;
				
				final Battle battle = resource.building.owner.battle;
				if (resource.isTakenFromDefender)
				{
					final Array defenderResources = battle.result.defenderResources;
					LootResource resourceLoot = null;
					for (int k = 0; k < defenderResources.length; k++)
					{
						final LootResource value = (LootResource) defenderResources.__get(k);
						if (value.id == resource.id)
						{
							resourceLoot = value;
							break;
						}
					}
					if (resourceLoot == null)
					{
						resourceLoot = new LootResource();
						resourceLoot.id = resource.id;
						resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
						defenderResources.push(resourceLoot);
					}
					resourceLoot.amount += resourceDamage;
				}
				else
				{
					if (resource.productionBuildingId == 0)
					{
						final Array resultResources = battle.result.resources;
						LootResource resourceLoot = null;
						for (int k = 0; k < resultResources.length; k++)
						{
							final LootResource value = (LootResource) resultResources.__get(k);
							if (value.id == resource.id)
							{
								resourceLoot = value;
								break;
							}
						}
						if (resourceLoot == null)
						{
							resourceLoot = new LootResource();
							resourceLoot.id = resource.id;
							resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
							resultResources.push(resourceLoot);
						}
						resourceLoot.amount += resourceDamage;
					}
				}
				
				if (resource.productionBuildingId != 0)
				{
					final Array productionLoots = battle.result.productionLoot;
					LootProduction productionLoot = null;
					for (int k = 0; k < productionLoots.length; k++)
					{
						final LootProduction value = (LootProduction) productionLoots.__get(k);
						if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
						{
							productionLoot = value;
							break;
						}
					}
					if (productionLoot == null)
					{
						productionLoot = new LootProduction();
						productionLoot.id = resource.id;
						productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
						productionLoot.buildingId = resource.productionBuildingId;
						battle.result.productionLoot.push(productionLoot);
					}
					productionLoot.amount += resourceDamage;
				}
				
				final Battle battle1 = resource.building.owner.battle;
				final Array attackerResources = battle1.result.attackerResources;
				LootResource attackerLoot = null;
				for (int k = 0; k < attackerResources.length; k++)
				{
					final LootResource value = (LootResource) attackerResources.__get(k);
					if (value.id == resource.id)
					{
						attackerLoot = value;
						break;
					}
				}
				if (attackerLoot == null)
				{
					attackerLoot = new LootResource();
					attackerLoot.id = resource.id;
					attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
					attackerResources.push(attackerLoot);
				}
				attackerLoot.amount += boostedDamage;
				
				if (resourceDamage != 0)
				{
					final Dispatcher dispatcher = battle1.events;
					if (dispatcher._onLoot != null)
						dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
								resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
				}
			}
		}
		
		// Runs for every damage type and after destruction alike, releasing starmoney parts by
		// their own thresholds.
		dropStarmoney(damageType, damage);
	}
	/**
	 * Handles resources exactly as dropLoot does, but without the final dropStarmoney call, so
	 * starmoney parts stay in place.
	 */
	public final void
	dropResources(String damageType, int damage)
	{
		// Parts must already exist, as for dropLoot.
		if (life != null && life.hp > 0)
		{
			switch (damageType)
			{
				case "heroDamage":
				case "airDamage":
				case "groundDamage":
				{
					for (int r = 0; r < resources.length; r++)
					{
						final Resource resource = resources.__get(r);
						int resourceDamage = 0;
						int boostedDamage = 0;
						
						while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
						{
							final ResourcePart part = resource.parts.pop();
							
							boostedDamage += part.boostedAmount;
							resourceDamage += part.amount;
						}
						if (boostedDamage != 0 || resourceDamage != 0)
						{
							final Battle battle = resource.building.owner.battle;
							if (resource.isTakenFromDefender)
							{
								final Array defenderResources = battle.result.defenderResources;
								LootResource resourceLoot = null;
								for (int k = 0; k < defenderResources.length; k++)
								{
									final LootResource value = (LootResource) defenderResources.__get(k);
									if (value.id == resource.id)
									{
										resourceLoot = value;
										break;
									}
								}
								if (resourceLoot == null)
								{
									resourceLoot = new LootResource();
									resourceLoot.id = resource.id;
									resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									defenderResources.push(resourceLoot);
								}
								resourceLoot.amount += resourceDamage;
							}
							else
							{
								if (resource.productionBuildingId == 0)
								{
									final Array resultResources = battle.result.resources;
									LootResource resourceLoot = null;
									for (int k = 0; k < resultResources.length; k++)
									{
										final LootResource value = (LootResource) resultResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										resultResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
							}
							
							if (resource.productionBuildingId != 0)
							{
								final Array productionLoots = battle.result.productionLoot;
								LootProduction productionLoot = null;
								for (int k = 0; k < productionLoots.length; k++)
								{
									final LootProduction value = (LootProduction) productionLoots.__get(k);
									if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
									{
										productionLoot = value;
										break;
									}
								}
								if (productionLoot == null)
								{
									productionLoot = new LootProduction();
									productionLoot.id = resource.id;
									productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									productionLoot.buildingId = resource.productionBuildingId;
									battle.result.productionLoot.push(productionLoot);
								}
								productionLoot.amount += resourceDamage;
							}
							
							final Battle battle1 = resource.building.owner.battle;
							final Array attackerResources = battle1.result.attackerResources;
							LootResource attackerLoot = null;
							for (int k = 0; k < attackerResources.length; k++)
							{
								final LootResource value = (LootResource) attackerResources.__get(k);
								if (value.id == resource.id)
								{
									attackerLoot = value;
									break;
								}
							}
							if (attackerLoot == null)
							{
								attackerLoot = new LootResource();
								attackerLoot.id = resource.id;
								attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
								attackerResources.push(attackerLoot);
							}
							attackerLoot.amount += boostedDamage;
							
							if (resourceDamage != 0)
							{
								final Dispatcher dispatcher = battle1.events;
								if (dispatcher._onLoot != null)
									dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
											resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
							}
						}
						
						final FillBehavior fill = this.fill;
						if (fill != null && resourceDamage > 0 && resource.id == fill.resourceId)
						{
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							fill.amount -= resourceDamage;
							fill.currentPart = (double) fill.part * fill.amount / (double) fill.initialAmount;
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							// Update fill UI
							final Dispatcher dispatcher = ((Building) fill.actor).owner.battle.events;
							if (dispatcher._onBuildingFillChanged != null)
								dispatcher._onBuildingFillChanged.__hx_invoke2_o(((Building) fill.actor).actorData.id,
										Runtime.undefined, fill.currentPart, Runtime.undefined);
						}
					}
					break;
				}
				case "spellDamage":
				{
					for (int r = 0; r < resources.length; r++)
					{
						final Resource resource = resources.__get(r);
						int resourceDamage;
						// As in dropLoot, random-count holdings lose a share of each part, and
						// fixed-count holdings use the threshold release.
						if (resource.dropCount <= 0)
						{
							// Drop a share of every part proportional to the damage
							final double coef = (double) damage / (double) resource.building.initialHp;
							final int length = resource.parts.length;
							resourceDamage = 0;
							int boostedDamage = 0;
							for (int k = 0; k < length; k++)
							{
								final ResourcePart part = resource.parts.__get(k);
								if (part.amount == 0 && part.boostedAmount == 0)
									continue;
								
								final int amount = (int) Math.ceil(part.amount * coef);
								final int boostedAmount = (int) Math.ceil(part.boostedAmount * coef);
								
								part.amount -= amount;
								part.boostedAmount -= boostedAmount;
								
								resourceDamage += amount;
								boostedDamage += boostedAmount;
							}
							
							final Battle battle = resource.building.owner.battle;
							if (resource.isTakenFromDefender)
							{
								final Array defenderResources = battle.result.defenderResources;
								LootResource resourceLoot = null;
								for (int k = 0; k < defenderResources.length; k++)
								{
									final LootResource value = (LootResource) defenderResources.__get(k);
									if (value.id == resource.id)
									{
										resourceLoot = value;
										break;
									}
								}
								if (resourceLoot == null)
								{
									resourceLoot = new LootResource();
									resourceLoot.id = resource.id;
									resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									defenderResources.push(resourceLoot);
								}
								resourceLoot.amount += resourceDamage;
							}
							else
							{
								if (resource.productionBuildingId == 0)
								{
									final Array resultResources = battle.result.resources;
									LootResource resourceLoot = null;
									for (int k = 0; k < resultResources.length; k++)
									{
										final LootResource value = (LootResource) resultResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										resultResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
							}
							
							if (resource.productionBuildingId != 0)
							{
								final Array productionLoots = battle.result.productionLoot;
								LootProduction productionLoot = null;
								for (int k = 0; k < productionLoots.length; k++)
								{
									final LootProduction value = (LootProduction) productionLoots.__get(k);
									if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
									{
										productionLoot = value;
										break;
									}
								}
								if (productionLoot == null)
								{
									productionLoot = new LootProduction();
									productionLoot.id = resource.id;
									productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									productionLoot.buildingId = resource.productionBuildingId;
									battle.result.productionLoot.push(productionLoot);
								}
								productionLoot.amount += resourceDamage;
							}
							
							final Battle battle1 = resource.building.owner.battle;
							final Array attackerResources = battle1.result.attackerResources;
							LootResource attackerLoot = null;
							for (int k = 0; k < attackerResources.length; k++)
							{
								final LootResource value = (LootResource) attackerResources.__get(k);
								if (value.id == resource.id)
								{
									attackerLoot = value;
									break;
								}
							}
							if (attackerLoot == null)
							{
								attackerLoot = new LootResource();
								attackerLoot.id = resource.id;
								attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
								attackerResources.push(attackerLoot);
							}
							attackerLoot.amount += boostedDamage;
							
							if (resourceDamage != 0)
							{
								final Dispatcher dispatcher = battle1.events;
								if (dispatcher._onLoot != null)
									dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
											resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
							}
						}
						else
						{
							resourceDamage = 0;
							int boostedDamage = 0;
							
							while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
							{
								final ResourcePart part = resource.parts.pop();
								
								boostedDamage += part.boostedAmount;
								resourceDamage += part.amount;
							}
							if (boostedDamage != 0 || resourceDamage != 0)
							{
								final Battle battle = resource.building.owner.battle;
								if (resource.isTakenFromDefender)
								{
									final Array defenderResources = battle.result.defenderResources;
									LootResource resourceLoot = null;
									for (int k = 0; k < defenderResources.length; k++)
									{
										final LootResource value = (LootResource) defenderResources.__get(k);
										if (value.id == resource.id)
										{
											resourceLoot = value;
											break;
										}
									}
									if (resourceLoot == null)
									{
										resourceLoot = new LootResource();
										resourceLoot.id = resource.id;
										resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										defenderResources.push(resourceLoot);
									}
									resourceLoot.amount += resourceDamage;
								}
								else
								{
									if (resource.productionBuildingId == 0)
									{
										final Array resultResources = battle.result.resources;
										LootResource resourceLoot = null;
										for (int k = 0; k < resultResources.length; k++)
										{
											final LootResource value = (LootResource) resultResources.__get(k);
											if (value.id == resource.id)
											{
												resourceLoot = value;
												break;
											}
										}
										if (resourceLoot == null)
										{
											resourceLoot = new LootResource();
											resourceLoot.id = resource.id;
											resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
											resultResources.push(resourceLoot);
										}
										resourceLoot.amount += resourceDamage;
									}
								}
								
								if (resource.productionBuildingId != 0)
								{
									final Array productionLoots = battle.result.productionLoot;
									LootProduction productionLoot = null;
									for (int k = 0; k < productionLoots.length; k++)
									{
										final LootProduction value = (LootProduction) productionLoots.__get(k);
										if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
										{
											productionLoot = value;
											break;
										}
									}
									if (productionLoot == null)
									{
										productionLoot = new LootProduction();
										productionLoot.id = resource.id;
										productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
										productionLoot.buildingId = resource.productionBuildingId;
										battle.result.productionLoot.push(productionLoot);
									}
									productionLoot.amount += resourceDamage;
								}
								
								final Battle battle1 = resource.building.owner.battle;
								final Array attackerResources = battle1.result.attackerResources;
								LootResource attackerLoot = null;
								for (int k = 0; k < attackerResources.length; k++)
								{
									final LootResource value = (LootResource) attackerResources.__get(k);
									if (value.id == resource.id)
									{
										attackerLoot = value;
										break;
									}
								}
								if (attackerLoot == null)
								{
									attackerLoot = new LootResource();
									attackerLoot.id = resource.id;
									attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
									attackerResources.push(attackerLoot);
								}
								attackerLoot.amount += boostedDamage;
								
								if (resourceDamage != 0)
								{
									final Dispatcher dispatcher = battle1.events;
									if (dispatcher._onLoot != null)
										dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
												resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
								}
							}
						}
						
						final FillBehavior fill = this.fill;
						if (fill != null && resourceDamage > 0 && resource.id == fill.resourceId)
						{
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							fill.amount -= resourceDamage;
							fill.currentPart = (double) fill.part * fill.amount / (double) fill.initialAmount;
							if (!fill.initialized)
							{
								fill.initialized = true;
								fill.initialAmount = 0;
								final Array<Resource> fillResources = ((Building) fill.actor).resources;
								for (int k = 0; k < fillResources.length; k++)
								{
									final Resource fillResource = fillResources.__get(k);
									if (fillResource.id == fill.resourceId)
									{
										fill.initialAmount += fillResource.amount;
									}
								}
								fill.amount = fill.initialAmount;
							}
							// Update fill UI
							final Dispatcher dispatcher = ((Building) fill.actor).owner.battle.events;
							if (dispatcher._onBuildingFillChanged != null)
								dispatcher._onBuildingFillChanged.__hx_invoke2_o(((Building) fill.actor).actorData.id,
										Runtime.undefined, fill.currentPart, Runtime.undefined);
						}
					}
					break;
				}
				default:
					break;
			}
		}
		else
		{
			// Building is destroyed: drop the remaining parts
			for (int r = 0; r < resources.length; r++)
			{
				final Resource resource = resources.__get(r);
				int resourceDamage = 0;
				int boostedDamage = 0;
				
				// Destroyed building: every remaining part is popped and routed as in dropLoot.
				while (resource.parts.length > 0 && resource.building.life.hp <= resource.parts.__get(resource.parts.length - 1).hp)
				{
					final ResourcePart part = resource.parts.pop();
					
					boostedDamage += part.boostedAmount;
					resourceDamage += part.amount;
				}
				
				if (boostedDamage == 0 && resourceDamage == 0)
					continue;
				
				final Battle battle = resource.building.owner.battle;
				if (resource.isTakenFromDefender)
				{
					final Array defenderResources = battle.result.defenderResources;
					LootResource resourceLoot = null;
					for (int k = 0; k < defenderResources.length; k++)
					{
						final LootResource value = (LootResource) defenderResources.__get(k);
						if (value.id == resource.id)
						{
							resourceLoot = value;
							break;
						}
					}
					if (resourceLoot == null)
					{
						resourceLoot = new LootResource();
						resourceLoot.id = resource.id;
						resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
						defenderResources.push(resourceLoot);
					}
					resourceLoot.amount += resourceDamage;
				}
				else
				{
					if (resource.productionBuildingId == 0)
					{
						final Array resultResources = battle.result.resources;
						LootResource resourceLoot = null;
						for (int k = 0; k < resultResources.length; k++)
						{
							final LootResource value = (LootResource) resultResources.__get(k);
							if (value.id == resource.id)
							{
								resourceLoot = value;
								break;
							}
						}
						if (resourceLoot == null)
						{
							resourceLoot = new LootResource();
							resourceLoot.id = resource.id;
							resourceLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
							resultResources.push(resourceLoot);
						}
						resourceLoot.amount += resourceDamage;
					}
				}
				
				if (resource.productionBuildingId != 0)
				{
					final Array productionLoots = battle.result.productionLoot;
					LootProduction productionLoot = null;
					for (int k = 0; k < productionLoots.length; k++)
					{
						final LootProduction value = (LootProduction) productionLoots.__get(k);
						if (value.id == resource.id && value.buildingId == resource.productionBuildingId)
						{
							productionLoot = value;
							break;
						}
					}
					if (productionLoot == null)
					{
						productionLoot = new LootProduction();
						productionLoot.id = resource.id;
						productionLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
						productionLoot.buildingId = resource.productionBuildingId;
						battle.result.productionLoot.push(productionLoot);
					}
					productionLoot.amount += resourceDamage;
				}
				
				final Battle battle1 = resource.building.owner.battle;
				final Array attackerResources = battle1.result.attackerResources;
				LootResource attackerLoot = null;
				for (int k = 0; k < attackerResources.length; k++)
				{
					final LootResource value = (LootResource) attackerResources.__get(k);
					if (value.id == resource.id)
					{
						attackerLoot = value;
						break;
					}
				}
				if (attackerLoot == null)
				{
					attackerLoot = new LootResource();
					attackerLoot.id = resource.id;
					attackerLoot.isDefenderOwnResource = resource.isTakenFromDefender || resource.productionBuildingId != 0;
					attackerResources.push(attackerLoot);
				}
				attackerLoot.amount += boostedDamage;
				
				if (resourceDamage != 0)
				{
					final Dispatcher dispatcher = battle1.events;
					if (dispatcher._onLoot != null)
						dispatcher._onLoot.__hx_invoke3_o(resource.building.actorData.id, Runtime.undefined,
								resource.id, Runtime.undefined, resourceDamage, Runtime.undefined);
				}
			}
		}
	}
	
	/**
	 * The kind strings are compared with Runtime.valEq against data.buildingKind, which configure
	 * copies from config.kind.
	 */
	public final boolean
	isTownHall()
	{
		return Runtime.valEq(data.buildingKind, "townhall");
	}
	/**
	 * Checks warehouse and farm only; the AFBStorage flag set in configure also covers townhall.
	 */
	public final boolean
	isStorage()
	{
		return Runtime.valEq(data.buildingKind, "warehouse") || Runtime.valEq(data.buildingKind, "farm");
	}
	/**
	 * Same test as isTurret, so traps are not counted here, although configure gives traps the
	 * AFBDefense flag.
	 */
	public final boolean
	isDefense()
	{
		return Runtime.valEq(data.buildingKind, "turret");
	}
	
	public final boolean
	isWall()
	{
		return Runtime.valEq(data.buildingKind, "wall");
	}
	public final boolean
	isTurret()
	{
		return Runtime.valEq(data.buildingKind, "turret");
	}
	public final boolean
	isTrap()
	{
		return Runtime.valEq(data.buildingKind, "trap");
	}
	
	/**
	 * Per-tick update. It advances the state behaviour, counts down effect durations and drops
	 * ended effects, recomputes each effect type whose groups changed, then calls onTick on live
	 * tick skills. It returns true while the building has a state, any effect group or a
	 * tickSkills list.
	 */
	public final boolean
	tick()
	{
		if (state != null)
		{
			state.tick();
		}
		
		final Effects effects = this.effects;
		final Array groups = effects.groups;
		
		Array<EffectGroup> toRemove = null;
		Array<EffectGroup> toUpdate = null;
		for (int g = 0; g < groups.length; g++)
		{
			final EffectGroup group = (EffectGroup) groups.__get(g);
			boolean changed = false;
			// Grouped effects (group ≥ 0 and a type other than 5) contribute only through best,
			// while all ungrouped effects (negative group or type 5) contribute, so their expiry
			// is handled differently. The same test appears in applyEffectBuilding and in the
			// update pass.
			if (group.best.group >= 0 && group.best.type != 5)
			{
				// Grouped effects: only the expiry of the best one matters
				final Array appliedEffects = group.appliedEffects;
				for (int k = 0; k < appliedEffects.length; k++)
				{
					final Effect effect = (Effect) appliedEffects.__get(k);
					boolean ended = false;
					if (!effect.infiniteDuration)
					{
						// Durations count down before the check, so an effect with durationTicks 3
						// survives three ticks and ends on the fourth, when the value reaches −1.
						effect.durationTicks--;
						ended = effect.durationTicks < 0;
					}
					if (ended)
					{
						// Only the best's expiry counts. A later non-best effect ending after the
						// best does not reset changed. Ended non-best effects stay in the list.
						changed = changed || effect == group.best;
					}
				}
				
				// Only the expiry of best triggers a change; other ended effects stay in the list.
				if (changed)
				{
					final Effect best = group.best;
					// The removed event is not fired for a target with no life or with hp of zero
					// or less.
					if (best.target.life != null && best.target.life.hp > 0)
					{
						final Dispatcher dispatcher = best.owner.owner.battle.events;
						if (dispatcher._onEffectRemoved != null)
							dispatcher._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined,
									best.target.actorData.id, Runtime.undefined);
					}
					// If the list is now empty, best keeps pointing at the removed effect, so the
					// group's type is still known to the queueing and update steps below.
					group.appliedEffects.remove(group.best);
					if (group.appliedEffects.length > 0)
					{
						final Effect oldBest = group.best;
						group.best = null;
						final Array remaining = group.appliedEffects;
						for (int k = 0; k < remaining.length; k++)
						{
							final Effect effect = (Effect) remaining.__get(k);
							// Picks the effect that compares above all the others. On a tie the
							// earlier effect in the list wins, because only a strictly positive
							// compare replaces it.
							if (group.best == null || effect.compare(group.best) > 0)
							{
								group.best = effect;
							}
						}
						if (group.best != null)
						{
							// The new best is announced with onEffectAdded and onEffectApplied,
							// the same pair applyEffectBuilding fires for a freshly added effect.
							final Effect best1 = group.best;
							final Dispatcher dispatcher = best1.owner.owner.battle.events;
							final String typeName = EffectType_Impl_.toString(best1.type);
							if (dispatcher._onEffectAdded != null)
								dispatcher._onEffectAdded.__hx_invoke3_o(best1.id, Runtime.undefined, 0.0, typeName,
										best1.target.actorData.id, Runtime.undefined);
							final Dispatcher dispatcher1 = best1.owner.owner.battle.events;
							final String typeName1 = EffectType_Impl_.toString(best1.type);
							if (dispatcher1._onEffectApplied != null)
								dispatcher1._onEffectApplied.__hx_invoke4_o(best1.id, Runtime.undefined, 0.0, typeName1,
										best1.viewType, Runtime.undefined, best1.target.actorData.id, Runtime.undefined);
						}
						else
						{
							group.best = oldBest;
						}
					}
				}
			}
			else
			{
				// Ungrouped: every ended effect is collected first and removed afterwards, so the
				// list is not changed while it is being scanned.
				Array<Effect> toRemoveEffects = null;
				final Array appliedEffects = group.appliedEffects;
				for (int k = 0; k < appliedEffects.length; k++)
				{
					final Effect effect = (Effect) appliedEffects.__get(k);
					boolean ended = false;
					if (!effect.infiniteDuration)
					{
						effect.durationTicks--;
						ended = effect.durationTicks < 0;
					}
					if (ended)
					{
						if (toRemoveEffects == null)
						{
							toRemoveEffects = new Array<>();
						}
						toRemoveEffects.push(effect);
					}
				}
				if (toRemoveEffects != null)
				{
					for (int k = 0; k < toRemoveEffects.length; k++)
					{
						final Effect effect = toRemoveEffects.__get(k);
						// Each ended effect gets its own removed event if its target is still
						// alive.
						if (effect.target.life != null && effect.target.life.hp > 0)
						{
							final Dispatcher dispatcher = effect.owner.owner.battle.events;
							if (dispatcher._onEffectRemoved != null)
								dispatcher._onEffectRemoved.__hx_invoke2_o(effect.id, Runtime.undefined,
										effect.target.actorData.id, Runtime.undefined);
						}
						group.appliedEffects.remove(effect);
					}
					
					if (group.appliedEffects.length > 0)
					{
						// best becomes the first remaining effect, with no comparison. When
						// nothing remains, best keeps its previous value.
						group.best = (Effect) group.appliedEffects.__get(0);
					}
					changed = true;
				}
			}
			
			if (changed)
			{
				// Only one group per effect type is queued, because the update pass recomputes all
				// groups of that type together.
				if (toUpdate != null)
				{
					boolean found = false;
					for (int k = 0; k < toUpdate.length; k++)
					{
						final EffectGroup group1 = toUpdate.__get(k);
						if (group1.best.type == group.best.type)
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						toUpdate.push(group);
					}
				}
				else
				{
					toUpdate = new Array<>();
					toUpdate.push(group);
				}
				
				// Emptied groups are dropped after the loop, so the groups list is not changed
				// mid-scan.
				if (group.appliedEffects.length == 0)
				{
					if (toRemove == null)
					{
						toRemove = new Array<>();
					}
					toRemove.push(group);
				}
			}
		}
		if (toRemove != null)
		{
			for (int k = 0; k < toRemove.length; k++)
			{
				effects.groups.remove(toRemove.__get(k));
			}
		}
		// For each changed type: resetEffect on the queued group's best, appendEffect on each
		// contributor of that type across all remaining groups (best for grouped, every effect for
		// ungrouped), then applyEffect on the queued best. applyEffectBuilding ends with the same
		// sequence.
		if (toUpdate != null)
		{
			for (int k = 0; k < toUpdate.length; k++)
			{
				final EffectGroup group = toUpdate.__get(k);
				group.best.resetEffect();
				final Array allGroups = effects.groups;
				for (int g = 0; g < allGroups.length; g++)
				{
					final EffectGroup group1 = (EffectGroup) allGroups.__get(g);
					if (group1.best.type == group.best.type)
					{
						if (group1.best.group >= 0 && group1.best.type != 5)
						{
							if (group1.best != null)
							{
								group1.best.appendEffect();
							}
						}
						else
						{
							final Array appliedEffects = group1.appliedEffects;
							for (int e = 0; e < appliedEffects.length; e++)
							{
								((Effect) appliedEffects.__get(e)).appendEffect();
							}
						}
					}
				}
				group.best.applyEffect();
			}
		}
		
		// Only skills that are still alive get onTick.
		if (this.skills != null)
		{
			final Skills skills = this.skills;
			if (skills.tickSkills != null)
			{
				final Array tickSkills = skills.tickSkills;
				for (int k = 0; k < tickSkills.length; k++)
				{
					final Skill skill = (Skill) tickSkills.__get(k);
					if (skill.isAlive)
						skill.onTick();
				}
			}
		}
		
		return state != null || this.effects.groups.length > 0 || (this.skills != null && this.skills.tickSkills != null);
	}
	
	/**
	 * Marks the building disabled and fires onBuildingDisabled. Any attack, skills and state
	 * already created are left as they are.
	 */
	public final void
	disableBuilding()
	{
		disabled = true;
		final Dispatcher dispatcher = owner.battle.events;
		if (dispatcher._onBuildingDisabled != null)
			dispatcher._onBuildingDisabled.__hx_invoke1_o(actorData.id, Runtime.undefined);
	}
	
	/**
	 * Handles the destroyed reward before Actor's die and removes the building from its Defender
	 * afterwards, so the Defender still lists the building while the reward and Actor's death
	 * logic run.
	 */
	@Override
	public void
	die()
	{
		// The reward is reported with onReward and merged into droppedReward, the same object
		// dropStarmoney adds starmoney to.
		if (destroyedReward != null)
		{
			final Dispatcher dispatcher = owner.battle.events;
			if (dispatcher._onReward != null)
				dispatcher._onReward.__hx_invoke2_o(actorData.id, Runtime.undefined, 0.0, destroyedReward);
			
			final BattleResult result = owner.battle.result;
			if (result.droppedReward == null)
			{
				result.droppedReward = new RewardConfig();
			}
			result.droppedReward.merge(destroyedReward);
		}
		super.die();
		
		// The cast requires a Defender owner, as in addSkill.
		final Defender defender = (Defender) owner;
		defender.removeBuilding(this);
	}
	
	/**
	 * Adds an effect to the matching group (same type and group number) or starts a new group. It
	 * then decides whether the group's outcome changed and, if so, recomputes the whole effect
	 * type. The building is queued for activation on the Defender on every call, even when the
	 * effect changes nothing, so it can appear in that queue more than once.
	 */
	public final void
	applyEffectBuilding(Effect effect)
	{
		final Defender defender = (Defender) this.owner;
		if (defender.buildingsToActivate == null)
		{
			defender.buildingsToActivate = new Array<>();
		}
		defender.buildingsToActivate.push(this);
		
		final Effects effects = this.effects;
		EffectGroup initialEffectGroup = null;
		final Array groups = effects.groups;
		for (int g = 0; g < groups.length; g++)
		{
			final EffectGroup group = (EffectGroup) groups.__get(g);
			// Groups are matched through their current best, so the match uses the type and group
			// number of that effect.
			if (group.best.type == effect.type && group.best.group == effect.group)
			{
				initialEffectGroup = group;
				break;
			}
		}
		// A new group is always recomputed; this method fires no onEffectAdded or onEffectApplied
		// for it.
		if (initialEffectGroup == null)
		{
			initialEffectGroup = new EffectGroup(effect);
			effects.groups.push(initialEffectGroup);
		}
		else
		{
			// Whether the group has to be reapplied
			boolean changed;
			// Ungrouped rule: one effect per owner. A repeat from the same owner overwrites the
			// duration and fires onEffectProlonged without a recompute. An effect from a new owner
			// is added, announced and recomputed.
			if (initialEffectGroup.best.group < 0 || initialEffectGroup.best.type == 5)
			{
				// One effect per owner: prolong the owner's effect or add a new one
				Effect ownEffect = null;
				final Array appliedEffects = initialEffectGroup.appliedEffects;
				for (int k = 0; k < appliedEffects.length; k++)
				{
					final Effect effect1 = (Effect) appliedEffects.__get(k);
					if (effect1.owner == effect.owner)
					{
						ownEffect = effect1;
						break;
					}
				}
				if (ownEffect != null)
				{
					ownEffect.durationTicks = effect.durationTicks;
					ownEffect.infiniteDuration = effect.infiniteDuration;
					
					final Dispatcher dispatcher = ownEffect.owner.owner.battle.events;
					if (dispatcher._onEffectProlonged != null)
						dispatcher._onEffectProlonged.__hx_invoke2_o(ownEffect.id, Runtime.undefined,
								ownEffect.target.actorData.id, Runtime.undefined);
					changed = false;
				}
				else
				{
					initialEffectGroup.appliedEffects.push(effect);
					final Dispatcher dispatcher = effect.owner.owner.battle.events;
					final String typeName = EffectType_Impl_.toString(effect.type);
					if (dispatcher._onEffectAdded != null)
						dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName,
								effect.target.actorData.id, Runtime.undefined);
					final Dispatcher dispatcher1 = effect.owner.owner.battle.events;
					final String typeName1 = EffectType_Impl_.toString(effect.type);
					if (dispatcher1._onEffectApplied != null)
						dispatcher1._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, typeName1,
								effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
					changed = true;
				}
			}
			else if (initialEffectGroup.appliedEffects.length == 0)
			{
				// A grouped group left empty takes the new effect as best directly.
				initialEffectGroup.best = effect;
				initialEffectGroup.appliedEffects.push(effect);
				final Dispatcher dispatcher = effect.owner.owner.battle.events;
				final String typeName = EffectType_Impl_.toString(effect.type);
				if (dispatcher._onEffectAdded != null)
					dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName,
							effect.target.actorData.id, Runtime.undefined);
				final Dispatcher dispatcher1 = effect.owner.owner.battle.events;
				final String typeName1 = EffectType_Impl_.toString(effect.type);
				if (dispatcher1._onEffectApplied != null)
					dispatcher1._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, typeName1,
							effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
				changed = true;
			}
			else
			{
				// A compare result of 0 or more means the current best ranks at least as high as
				// the new effect. The new one can then matter only if it lasts longer; otherwise
				// it is dropped with no event.
				final int compareResult = initialEffectGroup.best.compare(effect);
				if (compareResult >= 0)
				{
					// Duration control
					changed = false;
					final Effect currentBest = initialEffectGroup.best;
					// Lasting longer means either a finite best with fewer ticks than the new
					// effect, or an infinite new effect against a finite best.
					if (!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks
							|| (effect.infiniteDuration && !currentBest.infiniteDuration))
					{
						// Weaker but longer-lasting: the new effect is kept as a backup unless
						// another stored effect makes it redundant. Example: with a stronger best
						// of 10 ticks, a weaker new effect of 30 ticks is added, and tick promotes
						// it when the best expires.
						if (compareResult != 0)
						{
							changed = true;
							Array<Effect> toRemove = null;
							final Array appliedEffects = initialEffectGroup.appliedEffects;
							for (int k = 0; k < appliedEffects.length; k++)
							{
								final Effect effect1 = (Effect) appliedEffects.__get(k);
								if (effect1 == initialEffectGroup.best)
									continue;
								
								final int compareResult1 = effect1.compare(effect);
								if (compareResult1 > 0)
								{
									// A stronger stored effect with more ticks than the new one,
									// or an infinite one against a finite new effect, makes the
									// new effect redundant, so nothing is added.
									if (effect.infiniteDuration || effect1.durationTicks <= effect.durationTicks
											&& (!effect1.infiniteDuration || effect.infiniteDuration))
										continue;
									changed = false;
									break;
								}
								else if (compareResult1 != 0)
								{
									// A weaker finite stored effect is removed after the scan when
									// the new effect has more ticks or is infinite.
									if (effect1.infiniteDuration || effect.durationTicks <= effect1.durationTicks
											&& (!effect.infiniteDuration || effect1.infiniteDuration))
										continue;
									if (toRemove == null)
									{
										toRemove = new Array<>();
									}
									toRemove.push(effect1);
								}
								else
								{
									// An equal-ranked stored effect takes the new duration if that
									// is longer, and the new effect itself is not added.
									if (!effect1.infiniteDuration && effect.durationTicks > effect1.durationTicks || (effect.infiniteDuration && !effect1.infiniteDuration))
									{
										// Prolong duration
										effect1.durationTicks = effect.durationTicks;
										effect1.infiniteDuration = effect.infiniteDuration;
										final Dispatcher dispatcher = effect1.owner.owner.battle.events;
										if (dispatcher._onEffectProlonged != null)
											dispatcher._onEffectProlonged.__hx_invoke2_o(effect1.id, Runtime.undefined,
													effect1.target.actorData.id, Runtime.undefined);
									}
									changed = false;
									break;
								}
							}
							// changed stays true only if no stronger or equal effect stopped the
							// scan. The group's best is unchanged, but the type is still
							// recomputed.
							if (changed)
							{
								initialEffectGroup.appliedEffects.push(effect);
							}
							if (toRemove != null)
							{
								for (int k = 0; k < toRemove.length; k++)
								{
									initialEffectGroup.appliedEffects.remove(toRemove.__get(k));
								}
							}
						}
						else
						{
							// Equal rank with a longer duration: best takes over the new duration,
							// and every other effect it now lasts at least as long as is removed.
							// No recompute follows, because changed stays false.
							final Effect best = initialEffectGroup.best;
							best.durationTicks = effect.durationTicks;
							best.infiniteDuration = effect.infiniteDuration;
							final Dispatcher dispatcher = best.owner.owner.battle.events;
							if (dispatcher._onEffectProlonged != null)
								dispatcher._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined,
										best.target.actorData.id, Runtime.undefined);
							if (initialEffectGroup.best != null)
							{
								final EffectGroup group2 = initialEffectGroup;
								Array<Effect> toRemove = null;
								final Array appliedEffects = group2.appliedEffects;
								for (int k = 0; k < appliedEffects.length; k++)
								{
									final Effect effect1 = (Effect) appliedEffects.__get(k);
									// Removes every effect other than best if best is infinite;
									// otherwise it removes only the finite ones with no more ticks
									// than best.
									if (effect1 != group2.best
											&& (group2.best.infiniteDuration || !effect1.infiniteDuration && group2.best.durationTicks >= effect1.durationTicks))
									{
										if (toRemove == null)
										{
											toRemove = new Array<>();
										}
										toRemove.push(effect1);
									}
								}
								if (toRemove != null)
								{
									for (int k = 0; k < toRemove.length; k++)
									{
										group2.appliedEffects.remove(toRemove.__get(k));
									}
								}
							}
						}
					}
				}
				else
				{
					// The new effect ranks above best. The old best is announced as removed (if
					// the target is alive), the new effect becomes best, and stored effects that
					// the new best lasts at least as long as are dropped. Example: an old best
					// with 30 ticks survives under a new best with 10, so tick can restore it
					// later.
					final Effect initialBest = initialEffectGroup.best;
					if (initialBest.target.life != null && initialBest.target.life.hp > 0)
					{
						final Dispatcher dispatcher = initialBest.owner.owner.battle.events;
						if (dispatcher._onEffectRemoved != null)
							dispatcher._onEffectRemoved.__hx_invoke2_o(initialBest.id, Runtime.undefined,
									initialBest.target.actorData.id, Runtime.undefined);
					}
					
					initialEffectGroup.best = effect;
					if (initialEffectGroup.best != null)
					{
						final EffectGroup group2 = initialEffectGroup;
						Array<Effect> toRemove = null;
						final Array appliedEffects = group2.appliedEffects;
						for (int k = 0; k < appliedEffects.length; k++)
						{
							final Effect effect1 = (Effect) appliedEffects.__get(k);
							if (effect1 != group2.best
									&& (group2.best.infiniteDuration || !effect1.infiniteDuration && group2.best.durationTicks >= effect1.durationTicks))
							{
								if (toRemove == null)
								{
									toRemove = new Array<>();
								}
								toRemove.push(effect1);
							}
						}
						if (toRemove != null)
						{
							for (int k = 0; k < toRemove.length; k++)
							{
								group2.appliedEffects.remove(toRemove.__get(k));
							}
						}
					}
					
					// The new best is also stored in the list, so tick finds it among
					// appliedEffects.
					initialEffectGroup.appliedEffects.push(effect);
					final Dispatcher dispatcher = effect.owner.owner.battle.events;
					final String typeName = EffectType_Impl_.toString(effect.type);
					if (dispatcher._onEffectAdded != null)
						dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, typeName,
								effect.target.actorData.id, Runtime.undefined);
					final Dispatcher dispatcher1 = effect.owner.owner.battle.events;
					final String typeName1 = EffectType_Impl_.toString(effect.type);
					if (dispatcher1._onEffectApplied != null)
						dispatcher1._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, typeName1,
								effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
					changed = true;
				}
			}
			// Unchanged outcomes skip the recompute below.
			if (!changed)
			{
				initialEffectGroup = null;
			}
		}
		final EffectGroup group = initialEffectGroup;
		if (group != null)
		{
			// Recompute for the effect type, matching the pass at the end of tick.
			group.best.resetEffect();
			final Array allGroups = effects.groups;
			for (int g = 0; g < allGroups.length; g++)
			{
				final EffectGroup group1 = (EffectGroup) allGroups.__get(g);
				if (group1.best.type == group.best.type)
				{
					if (group1.best.group >= 0 && group1.best.type != 5)
					{
						if (group1.best != null)
						{
							group1.best.appendEffect();
						}
					}
					else
					{
						final Array appliedEffects = group1.appliedEffects;
						for (int k = 0; k < appliedEffects.length; k++)
						{
							((Effect) appliedEffects.__get(k)).appendEffect();
						}
					}
				}
			}
			group.best.applyEffect();
		}
	}
	/**
	 * Applies each flag-based area boost to buildings that occupy any map cell within boost.range
	 * of this building's centre. Health and attack boosts flagged for buildings with no AFUMask
	 * bits change hp or power at once; the other accepted boosts are pushed onto the target's
	 * situationalBoosts. Nothing records that a boost was applied, so each call applies it again.
	 * Targets must already be configured, since configure creates situationalBoosts.
	 */
	public final void
	applyAreaBoosts()
	{
		// Activate area flag boosts
		if (areaFlagBoosts != null && areaFlagBoosts.length > 0)
		{
			final Array<AreaBoostFlagsConfig> boosts = areaFlagBoosts;
			for (int b = 0; b < boosts.length; b++)
			{
				// visited is kept per boost, so a building spanning several cells in range is
				// handled once per boost, while different boosts can each apply to it.
				final AreaBoostFlagsConfig boost = boosts.__get(b);
				// Buildings already handled by this boost
				final Array<Actor> visited = new Array<>();
				
				// Collect cells within the boost range
				final BattleMap map = owner.battle.map;
				final double viewRadius = boost.range;
				// The centre uses width for columns and height for rows. Example: col 4 and width 3
				// give a centre at 5.0.
				final double col = actorData.width == 0 ? actorData.col : actorData.col + (actorData.width - 1) * 0.5;
				final double row = actorData.height == 0 ? actorData.row : actorData.row + (actorData.height - 1) * 0.5;
				// Bounds are clipped to the map, and maxCol and maxRow are exclusive. Example:
				// centre col 5, range 2 and a wide map give columns 3 to 7. Distances are compared
				// squared, so a cell two columns away on the same row has distance 4, equal to
				// maxDistance 4, and is included.
				final int minCol = (int) Math.floor(col - viewRadius > 0.0 ? col - viewRadius : 0.0);
				final int minRow = (int) Math.floor(row - viewRadius > 0.0 ? row - viewRadius : 0.0);
				final int maxCol = (int) Math.ceil(col + viewRadius < map.cols ? col + viewRadius + 1.0 : map.cols);
				final int maxRow = (int) Math.ceil(row + viewRadius < map.rows ? row + viewRadius + 1.0 : map.rows);
				final Array<Cell> cells = new Array<>();
				final double maxDistance = viewRadius * viewRadius;
				for (int i = minCol; i < maxCol; i++)
				{
					for (int j = minRow; j < maxRow; j++)
					{
						final double colDiff = i - col;
						final double rowDiff = j - row;
						final double distance = colDiff * colDiff + rowDiff * rowDiff;
						if (0.0 <= distance && distance <= maxDistance)
						{
							// BattleMap.cells is static, so Cell objects are created on demand and
							// shared by all maps. Any missing column list or cell is filled in
							// here before use.
							if (BattleMap.cells.length <= i || BattleMap.cells.__get(i) == null)
							{
								BattleMap.cells.__set(i, new Array<>());
							}
							if (BattleMap.cells.__get(i).length <= j || BattleMap.cells.__get(i).__get(j) == null)
							{
								BattleMap.cells.__get(i).__set(j, new Cell(i, j));
							}
							cells.push((Cell) BattleMap.cells.__get(i).__get(j));
						}
					}
				}
				for (int c = 0; c < cells.length; c++)
				{
					final Cell cell = cells.__get(c);
					// Actors are looked up by the cell's column and row in this battle's map.
					final Array availableActors = owner.battle.map.actors.__get(cell.col).__get(cell.row);
					for (int a = 0; a < availableActors.length; a++)
					{
						final Actor actor = (Actor) availableActors.__get(a);
						// Only actors of kind "building" are considered, and each at most once per
						// boost.
						if (!Runtime.valEq(actor.actorData.kind, "building") || visited.indexOf(actor, null) >= 0)
							continue;
						
						visited.push(actor);
						final Building building = (Building) actor;
						final int flags = boost.flags;
						// Boosts flagged AFBoostCustom, or lacking AFBoostDefensive, are skipped
						// for every building.
						if ((flags & ActorFlags.AFBoostCustom) != 0 || (flags & ActorFlags.AFBoostDefensive) == 0)
							continue;
						
						if ((flags & ActorFlags.AFBoostBuilding) != 0)
						{
							// Every AFBMask bit set in the boost must also be set on the target.
							// The XOR marks bits that differ, and masking with the boost's own
							// bits ignores extra bits the building has. Example: a boost carrying
							// AFBWall only reaches buildings that configure flagged AFBWall.
							if (((building.flags ^ flags) & (flags & ActorFlags.AFBMask)) != 0)
								continue;
							// With no AFUMask bits, the boost changes the building immediately and
							// is not stored as situational.
							if ((flags & ActorFlags.AFUMask) == 0)
							{
								if ((flags & ActorFlags.AFBoostHealth) != 0)
								{
									final LifeBehavior life = building.life;
									// Adds baseHp × (value − 1) and scales maxHp and hp by the
									// same ratio. Example: hp 5000 of maxHp 10000, with baseHp
									// 10000 and value 1.5, gives 10000, a ratio of 2.0, so maxHp
									// becomes 20000 and hp 10000.
									final double boostedHp = (int) Math.round(life.hp + life.baseHp * (boost.value - 1.0));
									final double ratio = boostedHp / life.hp;
									life.maxHp = (int) (life.maxHp * ratio);
									life.hp = (int) (life.hp * ratio);
									
									final Dispatcher dispatcher = life.actor.owner.battle.events;
									if (dispatcher._onBoostHp != null)
										dispatcher._onBoostHp.__hx_invoke3_o(life.actor.actorData.id, Runtime.undefined,
												life.maxHp, Runtime.undefined, life.hp, Runtime.undefined);
								}
								else if ((flags & ActorFlags.AFBoostAttack) != 0 && building.attack != null)
								{
									// Adds originalPower × (value − 1), rounded: power 150 with
									// originalPower 100 and value 1.5 becomes 200. Skipped when
									// the building has no attack.
									building.attack.power = (int) Math.round(building.attack.power
											+ building.attack.originalPower * (boost.value - 1.0));
								}
								continue;
							}
							// Boosts with AFUMask bits are stored as situational only if they
							// carry AFBoostAttack.
							if ((flags & ActorFlags.AFBoostAttack) == 0)
								continue;
						}
						else
						{
							// Boosts not flagged for buildings must carry AFBoostAttack and match
							// the target's AFBMask bits to be stored.
							if ((flags & ActorFlags.AFBoostAttack) == 0)
								continue;
							if ((flags & ActorFlags.AFBMask & (building.flags ^ flags)) != 0)
								continue;
						}
						
						building.situationalBoosts.push(boost);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the stored list itself; changes a caller makes affect this building.
	 */
	public final Array<AreaBoostConfig>
	getAreaBoosts()
	{
		return areaBoosts;
	}
	/**
	 * Returns the stored list itself, which applyAreaBoosts iterates.
	 */
	public final Array<AreaBoostFlagsConfig>
	getAreaFlagBoosts()
	{
		return areaFlagBoosts;
	}
	/**
	 * Turns a BuildingConfig into the building's runtime state. init must have run, and the owner
	 * must be a Defender in a battle that has customBoosts and boostLimit. The kind string, copied
	 * first, decides the life type, attack type, starmoney and category flags. Calling it twice
	 * adds starmoney and resource amounts again and queues the building again.
	 */
	public final void
	configure(BuildingConfig config)
	{
		areaBoosts = config.getAreaBoosts();
		areaFlagBoosts = config.getAreaFlagBoosts();
		buildingId = config.buildingId;
		data.typeId = config.typeId;
		data.buildingKind = config.kind;
		data.col = config.col;
		data.row = config.row;
		data.width = config.width;
		data.height = config.height;
		data.underConstruction = config.underConstruction;
		data.level = config.level;
		// Traps get an InvincibleLifeBehavior and every other kind gets a BuildingLifeBehavior;
		// any earlier life object is replaced.
		life = Runtime.valEq(data.buildingKind, "trap") ? new InvincibleLifeBehavior(this) : new BuildingLifeBehavior(this);
		disabled = config.disabled;
		targetType = config.targetType;
		buildingSkills = BuildingSkillsList_Impl_._new(config.buildingSkills);
		
		// Config hp is scaled by 1000 into integer hit points, with the hp boost applied to maxHp
		// and hp but not to baseHp. Example: hp 10 and hpBoost 0.5 give hp and maxHp 15000 and
		// baseHp 10000, the base that area health boosts scale from.
		final double hp = config.hp + config.hp * config.hpBoost;
		life.aimingMode = 0;
		life.hp = (int) (hp * 1000.0);
		life.maxHp = life.hp;
		life.baseHp = (int) (config.hp * 1000.0);
		
		// Buildings under construction or disabled get no skills, states or attack, but still get
		// fill, starmoney, resources and flags.
		if (!data.underConstruction && !disabled)
		{
			final Array skillIds = config.skills;
			for (int k = 0; k < skillIds.length; k++)
			{
				appendSkill(Runtime.toInt(skillIds.__get(k)), owner);
			}
			
			// States are keyed by stateId, so a later config entry with the same id replaces an
			// earlier one.
			if (config.states.length > 0)
			{
				state = new StateBehavior(this);
				final Array states = config.states;
				for (int k = 0; k < states.length; k++)
				{
					final StateConfig info = (StateConfig) states.__get(k);
					state.states.set(info.stateId, info);
				}
			}
			if (config.attack != null)
			{
				if (Runtime.valEq(data.buildingKind, "turret"))
				{
					// Turrets use a beam attack when buildingSkills has bit value 2 and a turret
					// attack otherwise. Traps use a trap attack. Other kinds with an attack config
					// get no attack.
					attack = ((buildingSkills & 2) != 0) ? new BeamAttackBehavior(this) : new TurretAttackBehavior(this);
				}
				else if (Runtime.valEq(data.buildingKind, "trap"))
				{
					attack = new TrapAttackBehavior(this);
				}
				if (attack != null)
				{
					// The unboosted power is saved on config.attack as originalPower before
					// boosting, and the boost scales that base: power 100 with attackBoost 0.5
					// passes 150 to attack.configure.
					config.attack.originalPower = config.attack.power;
					final double power = config.attack.power + config.attack.originalPower * config.attackBoost;
					attack.configure(config.attack, power);
				}
			}
		}
		
		// The gauge starts full at fill.part; initialAmount is only measured on the first loot.
		if (config.fill != null)
		{
			fill = new FillBehavior(this);
			final FillConfig fillConfig = config.fill;
			fill.part = fillConfig.part;
			fill.currentPart = fill.part;
			fill.resourceId = fillConfig.resourceId;
		}
		
		// Buildings with states are queued for activation on the Defender, as addSkill and
		// applyEffectBuilding also do.
		if (state != null)
		{
			final Defender defender = (Defender) this.owner;
			if (defender.buildingsToActivate == null)
			{
				defender.buildingsToActivate = new Array<>();
			}
			defender.buildingsToActivate.push(this);
		}
		
		// Replaced with a new list, so any situational boosts stored earlier are dropped.
		situationalBoosts = new Array<>();
		crystals = config.getCrystals();
		destroyedReward = config.destroyedReward;
		
		// Walls and traps carry no starmoney. Other kinds add config.lootedStarmoney to any
		// existing amount.
		if (!Runtime.valEq(data.buildingKind, "wall") && !Runtime.valEq(data.buildingKind, "trap"))
		{
			if (starmoney == null)
			{
				starmoney = new Starmoney(this);
			}
			starmoney.amount += config.lootedStarmoney;
		}
		
		final Array resourceInfos = config.getResources();
		for (int r = 0; r < resourceInfos.length; r++)
		{
			final ResourceConfig resourceInfo = (ResourceConfig) resourceInfos.__get(r);
			final CustomBoosts customBoosts = owner.battle.customBoosts;
			final int key = resourceInfo.id;
			// Uses the same modifier calculation and cache as getBoostedAmount, applied to each
			// configured resource.
			FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(key);
			if (modifier == null)
			{
				modifier = new FloatResource();
				modifier.value = 1.0;
				final Array boosts = customBoosts.boosts;
				for (int k = 0; k < boosts.length; k++)
				{
					final BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(k);
					if ((boost.flags & CustomFlags.CFBonusResources) != 0 && (boost.flags & CustomFlags.CFDataMask) == key)
					{
						modifier.value += boost.value - 1.0;
					}
				}
				customBoosts.resourceModifiers.set(key, modifier);
			}
			
			double modifierValue = modifier.value;
			
			if (resourceInfo.isTakenFromDefender || resourceInfo.productionBuildingId != 0)
			{
				FloatResource globalModifier = (FloatResource) customBoosts.resourceModifiers.get(0);
				if (globalModifier == null)
				{
					globalModifier = new FloatResource();
					globalModifier.value = 1.0;
					final Array boosts = customBoosts.boosts;
					for (int k = 0; k < boosts.length; k++)
					{
						final BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(k);
						if ((boost.flags & CustomFlags.CFBonusResources) != 0 && (boost.flags & CustomFlags.CFDataMask) == 0)
						{
							globalModifier.value += boost.value - 1.0;
						}
					}
					customBoosts.resourceModifiers.set(0, globalModifier);
				}
				modifierValue += globalModifier.value - 1.0;
			}
			
			final BoostLimit limiter = customBoosts.boostLimit;
			if (limiter.maxModifier > 0.0 && limiter.maxModifier < modifierValue)
			{
				modifierValue = limiter.maxModifier;
			}
			if (limiter.minModifier > 0.0 && limiter.minModifier > modifierValue)
			{
				modifierValue = limiter.minModifier;
			}
			final int boostedAmount = (int) Math.ceil(modifierValue * resourceInfo.amount);
			
			final int id = resourceInfo.id;
			final int amount = resourceInfo.amount;
			final boolean isTakenFromDefender = resourceInfo.isTakenFromDefender;
			final int productionBuildingId = resourceInfo.productionBuildingId;
			// The forced dropCount of 1 applies before the merge search, matching addResource.
			final int dropCount = ((buildingSkills & 4) != 0) ? 1 : resourceInfo.dropCount;
			Resource filter = null;
			for (int k = 0; k < resources.length; k++)
			{
				final Resource res = resources.__get(k);
				if (res.id == id && res.isTakenFromDefender == isTakenFromDefender
						&& res.productionBuildingId == productionBuildingId && res.dropCount == dropCount)
				{
					filter = res;
					break;
				}
			}
			// On a match only amount grows; the existing holding's boostedAmount is kept.
			if (filter != null)
			{
				filter.amount += amount;
			}
			else
			{
				final Resource resource = new Resource(this);
				resource.id = id;
				resource.amount = amount;
				resource.boostedAmount = boostedAmount;
				resource.isTakenFromDefender = isTakenFromDefender;
				resource.productionBuildingId = productionBuildingId;
				resource.dropCount = dropCount;
				resources.push(resource);
			}
		}
		
		// Category flags: wall, storage (warehouse, farm and townhall) or defense (turret and
		// trap). Other kinds get none of the three. applyAreaBoosts matches boosts against these
		// bits.
		if (Runtime.valEq(data.buildingKind, "wall"))
		{
			flags |= ActorFlags.AFBWall;
		}
		else if (Runtime.valEq(data.buildingKind, "warehouse") || Runtime.valEq(data.buildingKind, "farm")
				|| Runtime.valEq(data.buildingKind, "townhall"))
		{
			flags |= ActorFlags.AFBStorage;
		}
		else if (Runtime.valEq(data.buildingKind, "turret") || Runtime.valEq(data.buildingKind, "trap"))
		{
			flags |= ActorFlags.AFBDefense;
		}
		
		// Each configured building gets exactly one of AFBTrap or AFBNonTrap.
		flags |= Runtime.valEq(data.buildingKind, "trap") ? ActorFlags.AFBTrap : ActorFlags.AFBNonTrap;
		
		flags |= ActorFlags.AFBoostBuilding;
		
		// Takes the battle's boost limit onto the actor; resource modifiers use
		// customBoosts.boostLimit instead.
		boostLimit = owner.battle.boostLimit;
	}
}
