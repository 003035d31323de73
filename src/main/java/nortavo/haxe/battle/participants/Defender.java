/*
 * Runs the defending side of a battle. It builds Building actors from configs and places them on
 * the battle map. It applies stat and loot boosts, and cuts each building's resources and
 * starmoney into parts tagged with health values. Each tick it drives active turrets and the timed
 * effects, states and skills of buildings, and turns lost base HP into a progress percent,
 * top-event loot and stars. init creates the permanent lists, so it must have run before configure
 * feeds each BuildingConfig through addBuilding and then loads boosts. Removals found while a list
 * is being walked are queued in the ...ToRemove lists and applied after the loops.
 */
package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.FillBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.BeamAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.TrapAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.TurretAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior;
import nortavo.haxe.battle.actors.behaviors.life.InvincibleLifeBehavior;
import nortavo.haxe.battle.actors.behaviors.states.StateBehavior;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkillsList_Impl_;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.configs.AreaBoostFlagsConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.BuildingConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.configs.DefenderConfig;
import nortavo.haxe.battle.configs.ResourceConfig;
import nortavo.haxe.battle.configs.StarsResourceConfig;
import nortavo.haxe.battle.configs.TopEventConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.LootResource;
import nortavo.haxe.battle.result.Resource;
import nortavo.haxe.battle.result.ResourcePart;
import nortavo.haxe.battle.result.Starmoney;
import nortavo.haxe.battle.result.StarmoneyPart;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Extends Participant, which provides the battle, actorDieListeners and configureParticipant used
 * below. The switches at the end give reflective access to the members by name.
 */
public class Defender extends Participant {
	/**
	 * The superclass gets the empty marker, and the real setup runs through the static ctor, so
	 * the defaults below are set before Participant's own initialisation with the battle.
	 */
	public Defender(Battle battle) {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_participants_Defender(this, battle);
	}

	/**
	 * Builds an instance with no setup, as used by __hx_createEmpty. Fields keep their Java
	 * defaults until assigned.
	 */
	public Defender(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory: args[0] must be the Battle passed to the normal constructor.
	 */
	public static Object __hx_create(Array args) {
		return new Defender((Battle) args.__get(0));
	}

	public static Object __hx_createEmpty() {
		return new Defender(EmptyObject.EMPTY);
	}

	/**
	 * Clears both town-hall flags and both base-HP totals before Participant's ctor runs, so they
	 * start at false and 0 whatever that ctor does.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_participants_Defender(Defender defender, Battle battle) {
		defender.townHallDestroyed = false;
		defender.hasTownHall = false;
		defender.currentTotalBuildingBaseHp = 0;
		defender.initialTotalBuildingBaseHp = 0;
		Participant.__hx_ctor_nortavo_haxe_battle_participants_Participant(defender, battle);
	}

	/**
	 * Loot granted when a star is earned, grouped by star number. Lookups use the star about to be
	 * earned (stars so far + 1). Filled by addStarsResources.
	 */
	public IntMap<Array<StarsResourceConfig>> starsResources;

	/**
	 * Every building that is neither a wall nor a trap. Only these count toward base-HP progress.
	 * Its length is the divisor in shareResources, and the battle finishes once it is empty.
	 */
	public Array<Building> buildings;

	/**
	 * Buildings of kind "wall". They stay out of the base-HP totals, so destroying them does not
	 * move progress.
	 */
	public Array<Building> walls;

	/**
	 * Kind "turret" buildings. Each of them is also in buildings. loadBoosts reads this list for
	 * defense-category boosts.
	 */
	public Array<Building> turrets;

	/**
	 * Kind "trap" buildings. Like walls, they are kept out of the base-HP totals.
	 */
	public Array<Building> traps;

	/**
	 * Turrets and traps currently attacking. Each tick runs their attack while they are alive and
	 * enabled, and activateTurret adds each building at most once.
	 */
	public Array<Building> activeTurrets;

	/**
	 * Buildings whose states, effects and tick skills are run every tick. Entries join through
	 * buildingsToActivate and leave through effectBuildigsToRemove once dead, disabled or idle.
	 */
	public Array<Building> effectBuildigs;

	/**
	 * Lazily created queue for effectBuildigs; null means nothing is pending.
	 */
	public Array<Building> buildingsToActivate;

	/**
	 * Lazily created list of buildings to drop from effectBuildigs once the current walk is over;
	 * null means none.
	 */
	public Array<Building> effectBuildigsToRemove;

	/**
	 * Lazily created list of buildings to drop from activeTurrets once the current walk is over;
	 * null means none.
	 */
	public Array<Building> activeTurretsToRemove;

	/**
	 * Warehouses and farms only. Town halls get the storage flag but are not listed here.
	 */
	public Array<Building> storages;

	/**
	 * Becomes true once a town hall's base HP is subtracted. From then on it adds one to the star
	 * cap in every progress update.
	 */
	public boolean townHallDestroyed;

	/**
	 * Set when a town hall is added through addBuilding.
	 */
	public boolean hasTownHall;

	/**
	 * Sum of the base HP of the entries in buildings that are still standing. configure copies the
	 * initial total into it, and each removal or updateProgress call subtracts the lost building's
	 * baseHp.
	 */
	public int currentTotalBuildingBaseHp;

	/**
	 * Sum of the base HP of every entry in buildings at setup. It is the denominator of the
	 * progress percent.
	 */
	public int initialTotalBuildingBaseHp;

	/**
	 * Only queues the building. The alive, enabled and not-yet-listed checks happen when
	 * activateBuildings or tick drains the queue, so queuing the same building twice adds it once.
	 */
	public final void activateBuilding(Building building) {
		if(this.buildingsToActivate == null) {
			this.buildingsToActivate = new Array<Building>();
		}

		this.buildingsToActivate.push(building);
	}

	/**
	 * Drains the queue into effectBuildigs, skipping dead, disabled and already-listed buildings.
	 * tick does the same as its second step.
	 */
	public final void activateBuildings() {
		if(this.buildingsToActivate != null) {
			{
				int index = 0;
				Array<Building> pending = this.buildingsToActivate;
				while(index < pending.length) {
					Building building = pending.__get(index);
					++index;
					if(building.life != null && building.life.hp > 0 && building.disabled == false && this.effectBuildigs.indexOf(building, null) < 0) {
						this.effectBuildigs.push(building);
					}
				}
			}

			// Setting the queue to null lets activateBuilding start a fresh list on its next call.
			this.buildingsToActivate = null;
		}
	}

	/**
	 * Adds a living, enabled building that has an attack behaviour to activeTurrets, at most once,
	 * and announces it through _onBuildingActivated. A target blocks activation when its movement
	 * kind shares no bit with attack.targetTypes. A target without movement counts as kind 1, and
	 * a null target skips the check.
	 */
	public void activateTurret(Building building, Actor target) {
		if(building.life == null || building.life.hp <= 0 || building.disabled || building.attack == null) {
			return;
		}
		else if(target != null && ( ( ((target.movement == null) ? (1) : (target.movement.kind) ) & building.attack.targetTypes ) == 0 )) {
			return;
		}

		else if(this.activeTurrets.indexOf(building, null) < 0) {
			Dispatcher events = this.battle.events;
			// The splash radius is rounded for the event only: 1.5 becomes 2 and 1.4 becomes 1.
			int splashRadius = (int) Math.round(building.attack.bulletSplashRadius);
			if(events._onBuildingActivated != null) {
				events._onBuildingActivated.__hx_invoke3_o(building.actorData.id, haxe.lang.Runtime.undefined, splashRadius,
						haxe.lang.Runtime.undefined, building.attack.attackViewId, haxe.lang.Runtime.undefined);
			}
			this.activeTurrets.push(building);
		}

	}

	/**
	 * Builds one Building from its config and wires it into the structures later code reads: the
	 * category lists, the map's actor and passability grids, the turret coverage grid, the
	 * activation queue and the events. The order matters. Resources must exist before the fill
	 * amount is summed from them, and the attack must exist before its cells go into the turret
	 * grid.
	 */
	public void addBuilding(BuildingConfig config) {
		Building building = new Building(this);
		building.areaBoosts = config.getAreaBoosts();
		building.areaFlagBoosts = config.getAreaFlagBoosts();
		building.buildingId = config.buildingId;
		building.data.typeId = config.typeId;
		building.data.buildingKind = config.kind;
		building.data.col = config.col;
		building.data.row = config.row;
		building.data.width = config.width;
		building.data.height = config.height;
		building.data.underConstruction = config.underConstruction;
		building.data.level = config.level;
		// Traps get the invincible life behaviour; every other kind gets the building life
		// behaviour.
		building.life = (haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") ? (new InvincibleLifeBehavior(building)) : (new BuildingLifeBehavior(building)) );
		building.disabled = config.disabled;
		building.targetType = config.targetType;
		building.buildingSkills = BuildingSkillsList_Impl_._new(config.buildingSkills);
		// hpBoost is a fraction added on top of hp. For example, hp 200 with hpBoost 0.25 gives
		// 250, stored as 250000 below, while baseHp stays at the unboosted 200000 that the
		// progress totals use.
		double hpValue = config.hp + ( config.hp * config.hpBoost );
		// hit points are kept scaled by 1000
		building.life.aimingMode = 0;
		building.life.hp = ((int) (( hpValue * 1000.0 )) );
		// maxHp starts equal to hp; health boosts later scale both by the same ratio.
		building.life.maxHp = building.life.hp;
		building.life.baseHp = ((int) (( config.hp * 1000.0 )) );
		// Buildings under construction or disabled get no skills, no states and no attack, so they
		// never fire.
		if(building.data.underConstruction == false && building.disabled == false) {
			{
				int index = 0;
				Array skills = config.skills;
				while(index < skills.length) {
					int skill = haxe.lang.Runtime.toInt(skills.__get(index));
					++index;
					building.appendSkill(skill, building.owner);
				}
			}

			// A state behaviour exists only when at least one state is configured. Its presence
			// puts the building in the activation queue further down.
			if(config.states.length > 0) {
				building.state = new StateBehavior(building);
				{
					int index = 0;
					Array states = config.states;
					while(index < states.length) {
						StateConfig state = ((StateConfig) (states.__get(index)) );
						++index;
						building.state.states.set(state.stateId, state);
					}
				}

			}

			if(config.attack != null) {
				if(haxe.lang.Runtime.valEq(building.data.buildingKind, "turret")) {
					// Turrets with bit value 2 set in buildingSkills get a beam attack instead of
					// the turret attack. Kinds other than turret and trap get no attack, even when
					// an attack config is present.
					if(( building.buildingSkills & 2 ) == 0) {
						building.attack = new TurretAttackBehavior(building);
					}
					else {
						building.attack = new BeamAttackBehavior(building);
					}

				}
				else if(haxe.lang.Runtime.valEq(building.data.buildingKind, "trap")) {
					building.attack = new TrapAttackBehavior(building);
				}

				if(building.attack != null) {
					// originalPower is set from the config power, so attackBoost and later attack
					// boosts all scale from the unboosted base. For example, power 100 with
					// attackBoost 0.2 is configured as 120.
					config.attack.originalPower = config.attack.power;
					double attackPower = config.attack.power + ( config.attack.originalPower * config.attackBoost );
					building.attack.configure(config.attack, attackPower);
				}

			}

		}

		// Only the configured part and resource id are recorded here; the fill amounts are
		// computed once the resources below are in place.
		if(config.fill != null) {
			building.fill = new FillBehavior(building);
			building.fill.part = config.fill.part;
			building.fill.currentPart = building.fill.part;
			building.fill.resourceId = config.fill.resourceId;
		}

		// Does the same as activateBuilding on the owner cast to Defender, so buildings with
		// states enter effectBuildigs on the next tick or activateBuildings call.
		if(building.state != null) {
			{
				Defender owner = ((Defender) (building.owner) );
				if(owner.buildingsToActivate == null) {
					owner.buildingsToActivate = new Array<Building>();
				}

				owner.buildingsToActivate.push(building);
			}

		}

		building.situationalBoosts = new Array<>();
		building.crystals = config.getCrystals();
		building.destroyedReward = config.destroyedReward;
		// Walls and traps get no starmoney. Every other kind gets a Starmoney object even when
		// lootedStarmoney is 0, and startingBattle dereferences starmoney for every entry in
		// buildings.
		if(( haxe.lang.Runtime.valEq(building.data.buildingKind, "wall") == false && haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") == false )) {
			if(building.starmoney == null) {
				building.starmoney = new Starmoney(building);
			}

			building.starmoney.amount += config.lootedStarmoney;
		}

		{
			// Each configured resource gets the same multiplier as in getBoostedResourceAmount.
			// The per-id and common multipliers are cached in customBoosts.resourceModifiers the
			// first time they are needed, so boosts added to customBoosts.boosts afterwards are
			// not seen for ids already cached.
			int index = 0;
			Array resources = config.getResources();
			while(index < resources.length) {
				ResourceConfig res = ((ResourceConfig) (resources.__get(index)) );
				++index;
				CustomBoosts customBoosts = building.owner.battle.customBoosts;
				int id = res.id;
				FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(id);
				if(modifier == null) {
					modifier = new FloatResource();
					modifier.value = 1.0;
					{
						int boostIndex = 0;
						Array boosts = customBoosts.boosts;
						while(boostIndex < boosts.length) {
							BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(boostIndex);
							++boostIndex;
							int flags = mod.flags;
							// A boost counts for this id when it has CFBonusResources and its
							// CFDataMask bits equal the id. Each one adds value - 1, so values 1.2
							// and 1.1 give a multiplier of 1.3.
							if(( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == id ) )) {
								modifier.value += mod.value - 1.0;
							}

						}
					}

					customBoosts.resourceModifiers.set(id, modifier);
				}

				double resModifier = modifier.value;
				// Resources taken from the defender or tied to a production building also get the
				// common multiplier, cached under id 0 and built the same way. For example, 1.3
				// plus a common 1.1 gives 1.4.
				if(( res.isTakenFromDefender || res.productionBuildingId != 0 )) {
					FloatResource commonModifier = (FloatResource) customBoosts.resourceModifiers.get(0);
					if(commonModifier == null) {
						commonModifier = new FloatResource();
						commonModifier.value = 1.0;
						{
							int boostIndex = 0;
							Array boosts = customBoosts.boosts;
							while(boostIndex < boosts.length) {
								BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(boostIndex);
								++boostIndex;
								int flags = mod.flags;
								if(( ( ( flags & CustomFlags.CFBonusResources ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == 0 ) )) {
									commonModifier.value += mod.value - 1.0;
								}

							}
						}

						customBoosts.resourceModifiers.set(0, commonModifier);
					}

					resModifier += commonModifier.value - 1.0;
				}

				// Each limit applies only when it is positive, so a limit of 0 leaves that side
				// open. With maxModifier 1.25, the 1.4 above drops to 1.25.
				BoostLimit boostLimit = customBoosts.boostLimit;
				if(( boostLimit.maxModifier > 0.0 && boostLimit.maxModifier < resModifier )) {
					resModifier = boostLimit.maxModifier;
				}

				if(( boostLimit.minModifier > 0.0 && boostLimit.minModifier > resModifier )) {
					resModifier = boostLimit.minModifier;
				}

				// Rounded up: amount 10 at 1.25 gives 12.5, which becomes 13.
				int boostedAmount = ((int) (Math.ceil(( resModifier * ((double) (res.amount)) ))) );
				int resId = res.id;
				int resAmount = res.amount;
				boolean isTakenFromDefender = res.isTakenFromDefender;
				int productionBuildingId = res.productionBuildingId;
				int dropCount = res.dropCount;
				// Bit value 4 in buildingSkills forces a single drop, whatever dropCount is
				// configured.
				if(( ( building.buildingSkills & 4 ) != 0 )) {
					dropCount = 1;
				}

				boolean added = false;
				{
					int resourceIndex = 0;
					Array buildingResources = building.resources;
					while(resourceIndex < buildingResources.length) {
						Resource resource = (Resource) buildingResources.__get(resourceIndex);
						++resourceIndex;
						// An existing entry matches only when id, source flag, production building
						// and drop count are all equal. A match adds the raw amount to that entry;
						// boostedAmount is written only when a new entry is created.
						if((resource.id == resId && resource.isTakenFromDefender == isTakenFromDefender && resource.productionBuildingId == productionBuildingId && resource.dropCount == dropCount)) {
							resource.amount += resAmount;
							added = true;
							break;
						}

					}
				}

				if(added == false) {
					Resource resource = new Resource(building);
					resource.id = resId;
					resource.amount = resAmount;
					resource.boostedAmount = boostedAmount;
					resource.isTakenFromDefender = isTakenFromDefender;
					resource.productionBuildingId = productionBuildingId;
					resource.dropCount = dropCount;
					building.resources.push(resource);
				}

			}
		}

		// Kind decides the category flag: walls get AFBWall, warehouses, farms and town halls get
		// AFBStorage, and turrets and traps get AFBDefense. Boosts select buildings by comparing
		// their AFBMask bits against these.
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "wall")) {
			building.flags |= ActorFlags.AFBWall;
		}
		else if(( ( haxe.lang.Runtime.valEq(building.data.buildingKind, "warehouse") || haxe.lang.Runtime.valEq(building.data.buildingKind, "farm") ) || haxe.lang.Runtime.valEq(building.data.buildingKind, "townhall") )) {
			building.flags |= ActorFlags.AFBStorage;
		}
		else if(( haxe.lang.Runtime.valEq(building.data.buildingKind, "turret") || haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") )) {
			building.flags |= ActorFlags.AFBDefense;
		}

		// Each building also gets exactly one of AFBTrap or AFBNonTrap, plus AFBoostBuilding.
		building.flags |= ( haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") ? (ActorFlags.AFBTrap) : (ActorFlags.AFBNonTrap) );
		building.flags |= ActorFlags.AFBoostBuilding;
		building.boostLimit = building.owner.battle.boostLimit;
		// Walls and traps go to their own lists. Everything else goes to buildings and adds its
		// baseHp to the initial total; warehouses and farms also go to storages.
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "wall")) {
			this.walls.push(building);
		}
		else if(haxe.lang.Runtime.valEq(building.data.buildingKind, "trap")) {
			this.traps.push(building);
		}
		else {
			this.buildings.push(building);
			if(( haxe.lang.Runtime.valEq(building.data.buildingKind, "warehouse") || haxe.lang.Runtime.valEq(building.data.buildingKind, "farm") )) {
				this.storages.push(building);
			}

			if(haxe.lang.Runtime.valEq(building.data.buildingKind, "townhall")) {
				this.hasTownHall = true;
			}

			this.initialTotalBuildingBaseHp += building.life.baseHp;
		}

		// Lists the building in map.actors for every cell of its actorData footprint. For example,
		// width 2 and height 3 at col 4, row 1 covers cols 4 to 5 and rows 1 to 3.
		BattleMap map = this.battle.map;
		int endCol = building.actorData.col + building.actorData.width;
		int endRow = building.actorData.row + building.actorData.height;
		{
			int colIndex = building.actorData.col;
			while(colIndex < endCol) {
				int col = colIndex++;
				{
					int rowIndex = building.actorData.row;
					while(rowIndex < endRow) {
						int row = rowIndex++;
						map.actors.__get(col).__get(row).push(building);
					}
				}

			}
		}

		// everything except traps blocks its cells plus a one-cell border
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") == false) {
			// The one-cell border is clamped at 0 on the low side and at the size of map.data on
			// the high side. For example, a 2x2 building at col 0, row 5 on a 40-column grid
			// covers cols 0 to 2 and rows 4 to 7.
			int minCol = ( (( building.actorData.col <= 0 )) ? (0) : (building.actorData.col - 1) );
			int minRow = ( (( building.actorData.row <= 0 )) ? (0) : (building.actorData.row - 1) );
			int maxCol = endCol;
			int maxRow = endRow;
			if(maxCol < map.data.length) {
				++maxCol;
			}

			if(maxRow < map.data.__get(0).length) {
				++maxRow;
			}

			{
				int colIndex = minCol;
				while(colIndex < maxCol) {
					int col = colIndex++;
					{
						int rowIndex = minRow;
						while(rowIndex < maxRow) {
							int row = rowIndex++;
							map.data.__get(col).__set(row, false);
						}
					}

				}
			}

		}

		// The created, disabled and spawned events fire in that order, after the building is fully
		// placed. The hp they report includes hpBoost but not the boosts that loadBoosts applies
		// later.
		Dispatcher events = this.battle.events;
		if(events._onBuildingCreated != null) {
			events._onBuildingCreated.__hx_invokeDynamic(new Array<>(new Object[]{Integer.valueOf(building.actorData.id),
					Integer.valueOf(config.typeId), Integer.valueOf(config.level), Integer.valueOf(building.life.hp),
					Boolean.valueOf(config.flip), Boolean.valueOf(config.underConstruction)}));
		}
		if(building.disabled) {
			Dispatcher disabledEvents = this.battle.events;
			if(disabledEvents._onBuildingDisabled != null) {
				disabledEvents._onBuildingDisabled.__hx_invoke1_o(building.actorData.id, haxe.lang.Runtime.undefined);
			}
		}

		Dispatcher spawnEvents = this.battle.events;
		if(spawnEvents._onBuildingSpawned != null) {
			spawnEvents._onBuildingSpawned.__hx_invoke3_o(building.actorData.id, haxe.lang.Runtime.undefined,
					building.actorData.col, haxe.lang.Runtime.undefined, building.actorData.row,
					haxe.lang.Runtime.undefined);
		}
		{
			int index = 0;
			Array crystals = building.crystals;
			// One _onCrystalAdded event per configured crystal, with 0.0 passed in the third
			// position.
			while(index < crystals.length) {
				CrystalConfig crystal = (CrystalConfig) crystals.__get(index);
				++index;
				Dispatcher crystalEvents = building.owner.battle.events;
				if(crystalEvents._onCrystalAdded != null) {
					crystalEvents._onCrystalAdded.__hx_invoke4_o(building.actorData.id, haxe.lang.Runtime.undefined, crystal.id,
							haxe.lang.Runtime.undefined, 0.0, crystal.effect, crystal.level, haxe.lang.Runtime.undefined);
				}
			}
		}

		// The initial fill amount is the sum of the raw amounts of this building's resources whose
		// id equals fill.resourceId. The initialized flag stops a second pass from recounting it.
		if(building.fill != null) {
			if(building.fill.initialized == false) {
				building.fill.initialized = true;
				building.fill.initialAmount = 0;
				{
					int index = 0;
					Array fillResources = ((Building) (building.fill.actor) ).resources;
					while(index < fillResources.length) {
						Resource resource = (Resource) fillResources.__get(index);
						++index;
						if(resource.id == building.fill.resourceId) {
							building.fill.initialAmount += resource.amount;
						}

					}
				}

				building.fill.amount = building.fill.initialAmount;
			}

			Dispatcher fillEvents = ((Building) (building.fill.actor) ).owner.battle.events;
			if(fillEvents._onBuildingFillChanged != null) {
				fillEvents._onBuildingFillChanged.__hx_invoke2_o(((Building) (building.fill.actor) ).actorData.id,
						haxe.lang.Runtime.undefined, building.fill.currentPart, haxe.lang.Runtime.undefined);
			}
		}

		// A turret therefore sits in both buildings and turrets.
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "turret")) {
			this.turrets.push(building);
		}

		// The attack's cellsInRange, read through a TurretAttackBehavior cast, decides which
		// map.turrets cells list this building. A turret or trap without an attack, such as one
		// under construction, is listed in no cell.
		if(( haxe.lang.Runtime.valEq(building.data.buildingKind, "turret") || haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") )) {
			BattleMap map1 = this.battle.map;
			if(building.attack != null) {
				{
					int index = 0;
					Array cellsInRange = ((TurretAttackBehavior) (building.attack)).cellsInRange;
					while(index < cellsInRange.length) {
						Cell cell = (Cell) cellsInRange.__get(index);
						++index;
						map1.turrets.__get(cell.col).__get(cell.row).push(building);
					}
				}

			}

		}

		// Traps are reported as not visible as soon as they are created.
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "trap")) {
			Dispatcher trapEvents = this.battle.events;
			if(trapEvents._onChangeVisible != null) {
				trapEvents._onChangeVisible.__hx_invoke2_o(building.actorData.id, haxe.lang.Runtime.undefined, 0.0, false);
			}
		}

	}

	/**
	 * Groups configs by their stars value, appending to any existing group. Calling this twice
	 * with the same entries grants them twice.
	 */
	public void addStarsResources(Array<StarsResourceConfig> resources) {
		{
			int index = 0;
			while(index < resources.length) {
				StarsResourceConfig resource = resources.__get(index);
				++index;
				Array<StarsResourceConfig> arr = (Array<StarsResourceConfig>) this.starsResources.get(resource.stars);
				if(arr == null) {
					arr = new Array<StarsResourceConfig>();
					this.starsResources.set(resource.stars, arr);
				}

				arr.push(resource);
			}
		}

	}

	/**
	 * The defender has nothing to do when the battle finishes.
	 */
	public final void battleFinished() {
	}

	/**
	 * The same alive-and-enabled test that tick and activateBuildings use inline. A building
	 * without life never qualifies.
	 */
	public final boolean canBeActive(Building building) {
		return ( ( ( building.life != null && building.life.hp > 0 ) && building.disabled == false ) );
	}

	/**
	 * Applies the queued removals to activeTurrets and effectBuildigs while neither list is being
	 * walked, then drops both queues. tick ends with the same step.
	 */
	public final void clearBuildings() {
		if(this.activeTurretsToRemove != null) {
			{
				int index = 0;
				Array<Building> toRemove = this.activeTurretsToRemove;
				while(index < toRemove.length) {
					Building b = toRemove.__get(index);
					++index;
					this.activeTurrets.remove(b);
				}
			}

			this.activeTurretsToRemove = null;
		}

		if(this.effectBuildigsToRemove != null) {
			{
				int index = 0;
				Array<Building> toRemove = this.effectBuildigsToRemove;
				while(index < toRemove.length) {
					Building b = toRemove.__get(index);
					++index;
					this.effectBuildigs.remove(b);
				}
			}

			this.effectBuildigsToRemove = null;
		}

	}

	/**
	 * Buildings must exist before loadBoosts can reach them. The current base-HP total is copied
	 * only after every building has been summed. initialHp is captured after both boost passes, so
	 * it includes health boosts. The config's own flag boosts load with situational false, and the
	 * extra bonuses with true.
	 */
	public void configure(DefenderConfig config, Array<BoostFlagsConfig> bonuses) {
		this.configureParticipant(config);
		{
			int index = 0;
			Array<BuildingConfig> buildingConfigs = config.getBuildings();
			while(index < buildingConfigs.length) {
				BuildingConfig b = buildingConfigs.__get(index);
				++index;
				this.addBuilding(b);
			}
		}

		this.currentTotalBuildingBaseHp = this.initialTotalBuildingBaseHp;
		this.loadBoosts(config.getFlagBoosts(), false);
		this.loadBoosts(bonuses, true);
		{
			int index = 0;
			Array<Building> list = this.buildings;
			while(index < list.length) {
				Building b = list.__get(index);
				++index;
				// Only entries in buildings get initialHp here; walls and traps are left as they
				// are.
				b.initialHp = b.life.hp;
			}
		}

	}

	/**
	 * Deferred so that a building can be taken out while effectBuildigs is being walked. The
	 * removal happens in clearBuildings or at the end of tick.
	 */
	public final void disableBuildingLater(Building b) {
		if(this.effectBuildigsToRemove == null) {
			this.effectBuildigsToRemove = new Array<Building>();
		}

		this.effectBuildigsToRemove.push(b);
	}

	/**
	 * Deferred for the same reason as disableBuildingLater, but for activeTurrets.
	 */
	public final void disableTurretLater(Building b) {
		if(this.activeTurretsToRemove == null) {
			this.activeTurretsToRemove = new Array<Building>();
		}

		this.activeTurretsToRemove.push(b);
	}

	/**
	 * Searches buildings, then walls, then traps, in order, and returns the first match by actor
	 * id, or null when none matches.
	 */
	public Building findBuilding(int id) {
		{
			int index = 0;
			Array<Building> list = this.buildings;
			while(index < list.length) {
				Building b = list.__get(index);
				++index;
				if(b.actorData.id == id) {
					return b;
				}

			}
		}

		{
			int index = 0;
			Array<Building> list = this.walls;
			while(index < list.length) {
				Building b = list.__get(index);
				++index;
				if(b.actorData.id == id) {
					return b;
				}

			}
		}

		{
			int index = 0;
			Array<Building> list = this.traps;
			while(index < list.length) {
				Building b = list.__get(index);
				++index;
				if(b.actorData.id == id) {
					return b;
				}

			}
		}

		return null;
	}

	/**
	 * Returns the amount times its multiplier, rounded up. The multiplier starts at 1 and adds
	 * value - 1 for each resource boost for this id; defender-owned or produced resources also add
	 * the common id-0 multiplier minus 1. The result is then clamped to the positive limits. For
	 * example, a per-id boost of 1.5, a common 1.2 and a taken-from-defender amount of 7 give
	 * ceil(1.7 x 7) = 12.
	 */
	public final int getBoostedResourceAmount(ResourceConfig res) {
		CustomBoosts customBoosts = this.battle.customBoosts;
		int id = res.id;
		FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(id);
		if(modifier == null) {
			modifier = new FloatResource();
			modifier.value = 1.0;
			{
				int index = 0;
				Array boosts = customBoosts.boosts;
				while(index < boosts.length) {
					BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(index);
					++index;
					int flags = mod.flags;
					if(( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == id ) )) {
						modifier.value += mod.value - 1.0;
					}

				}
			}

			customBoosts.resourceModifiers.set(id, modifier);
		}

		double resModifier = modifier.value;
		if(( res.isTakenFromDefender || res.productionBuildingId != 0 )) {
			FloatResource commonModifier = (FloatResource) customBoosts.resourceModifiers.get(0);
			if(commonModifier == null) {
				commonModifier = new FloatResource();
				commonModifier.value = 1.0;
				{
					int index = 0;
					Array boosts = customBoosts.boosts;
					while(index < boosts.length) {
						BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(index);
						++index;
						int flags = mod.flags;
						if(( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == 0 ) )) {
							commonModifier.value += mod.value - 1.0;
						}

					}
				}

				customBoosts.resourceModifiers.set(0, commonModifier);
			}

			resModifier += commonModifier.value - 1.0;
		}

		BoostLimit boostLimit = customBoosts.boostLimit;
		if(( boostLimit.maxModifier > 0.0 && boostLimit.maxModifier < resModifier )) {
			resModifier = boostLimit.maxModifier;
		}

		if(( boostLimit.minModifier > 0.0 && boostLimit.minModifier > resModifier )) {
			resModifier = boostLimit.minModifier;
		}

		return ((int) (Math.ceil(( resModifier * ((double) (res.amount)) ))) );
	}

	/**
	 * Returns the live list itself, so changes the caller makes are seen by the defender.
	 */
	public final Array<Building> getBuildings() {
		return this.buildings;
	}

	/**
	 * Returns the live walls list, as getBuildings does for buildings.
	 */
	public final Array<Building> getWalls() {
		return this.walls;
	}

	/**
	 * Creates every permanent list and the stars map. The activation and removal queues stay null
	 * and are created on demand.
	 */
	@Override public void init() {
		super.init();
		this.walls = new Array<Building>();
		this.buildings = new Array<Building>();
		this.turrets = new Array<Building>();
		this.activeTurrets = new Array<Building>();
		this.effectBuildigs = new Array<Building>();
		this.storages = new Array<Building>();
		this.traps = new Array<Building>();
		this.starsResources = new IntMap<Array<StarsResourceConfig>>();
	}

	/**
	 * isWinner is false until the battle finishes, so the defender counts as the loser until then.
	 */
	@Override public boolean isLoser() {
		return this.isWinner() == false;
	}

	/**
	 * The defender wins only a finished battle in which the attacker earned no star.
	 */
	@Override public boolean isWinner() {
		return this.battle.isFinished() && this.battle.result.stars == 0;
	}

	/**
	 * Applies each boost to every building whose category bits match. Boosts without
	 * AFBoostBuilding are skipped. AFBDefense boosts reach only turrets and traps. Others reach
	 * buildings and traps, and reach walls only when each AFBMask bit of the boost is also set in
	 * AFBWall. For each building, AFUMask boosts are stored as situational when they carry attack;
	 * otherwise health boosts scale hp and attack boosts add power.
	 */
	public void loadBoosts(Array<BoostFlagsConfig> boosts, boolean situational) {
		{
			int index = 0;
			while(index < boosts.length) {
				BoostFlagsConfig boost = boosts.__get(index);
				++index;
				int boostFlags = boost.flags;
				// boosts without the defensive flag are loaded only when situational is set
				if(( ( ActorFlags.AFBoostDefensive & boostFlags ) != 0 ) == situational) {
					continue;
				}

				if(( ActorFlags.AFBoostBuilding & boostFlags ) == 0) {
					continue;
				}

				if(( ( ActorFlags.AFBDefense & boostFlags ) != 0 )) {
					Array<Building> arr = this.turrets;
					{
						int turretIndex = 0;
						while(turretIndex < arr.length) {
							Building turret = arr.__get(turretIndex);
							++turretIndex;
							int flags = boost.flags;
							// A building matches when it has every AFBMask bit that the boost
							// sets; a boost with no AFBMask bits matches all. For example, a boost
							// whose mask is only AFBDefense matches any turret.
							if(( ( turret.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
								continue;
							}

							// Boosts with any AFUMask bit are not applied now. Those that also
							// carry AFBoostAttack are stored in situationalBoosts, and the rest do
							// nothing for this building.
							if(( ActorFlags.AFUMask & flags ) != 0) {
								if(( flags & ActorFlags.AFBoostAttack ) != 0) {
									turret.situationalBoosts.push(boost);
								}

							}
							else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
								LifeBehavior life = turret.life;
								// The boost adds baseHp x (value - 1) to hp, and maxHp scales by
								// the same ratio. For example, hp 250000, baseHp 200000 and value
								// 1.5 give 350000, a ratio of 1.4, so maxHp 250000 also becomes
								// 350000.
								double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
								life.maxHp = (int) (life.maxHp * ratio);
								life.hp = (int) (life.hp * ratio);
								Dispatcher events = life.actor.owner.battle.events;
								if(events._onBoostHp != null) {
									events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
											haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined,
											life.hp, haxe.lang.Runtime.undefined);
								}
							}
							else if(( ActorFlags.AFBoostAttack & flags ) != 0 && turret.attack != null) {
								// Adds originalPower x (value - 1), so stacked boosts do not
								// compound: power 120 from a base of 100 with value 1.1 becomes
								// 130.
								double power = turret.attack.power + ( turret.attack.originalPower * ( boost.value - 1.0 ) );
								turret.attack.power = ((int) (Math.round(power)) );
							}

						}
					}

					// Traps get the same per-building handling as turrets.
					arr = this.traps;
					{
						int trapIndex = 0;
						while(trapIndex < arr.length) {
							Building trap = arr.__get(trapIndex);
							++trapIndex;
							int flags = boost.flags;
							if(( ( trap.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
								continue;
							}

							if(( ActorFlags.AFUMask & flags ) != 0) {
								if(( flags & ActorFlags.AFBoostAttack ) != 0) {
									trap.situationalBoosts.push(boost);
								}

							}
							else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
								LifeBehavior life = trap.life;
								double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
								life.maxHp = (int) (life.maxHp * ratio);
								life.hp = (int) (life.hp * ratio);
								Dispatcher events = life.actor.owner.battle.events;
								if(events._onBoostHp != null) {
									events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
											haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined,
											life.hp, haxe.lang.Runtime.undefined);
								}
							}
							else if(( flags & ActorFlags.AFBoostAttack ) != 0 && trap.attack != null) {
								double power = trap.attack.power + ( trap.attack.originalPower * ( boost.value - 1.0 ) );
								trap.attack.power = ((int) (Math.round(power)) );
							}

						}
					}

					// Defense boosts end here; they never reach buildings or walls.
					continue;
				}

				// Non-defense boosts reach buildings first, then traps. The trap pass still
				// filters by category bits, so a storage-only boost skips every trap.
				Array<Building> arr = this.buildings;
				{
					int buildingIndex = 0;
					while(buildingIndex < arr.length) {
						Building building = arr.__get(buildingIndex);
						++buildingIndex;
						int flags = boost.flags;
						if(( ( building.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
							continue;
						}

						if(( ActorFlags.AFUMask & flags ) != 0) {
							if(( flags & ActorFlags.AFBoostAttack ) != 0) {
								building.situationalBoosts.push(boost);
							}

						}
						else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
							LifeBehavior life = building.life;
							double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
							life.maxHp = (int) (life.maxHp * ratio);
							life.hp = (int) (life.hp * ratio);
							Dispatcher events = life.actor.owner.battle.events;
							if(events._onBoostHp != null) {
								events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
										haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined,
										life.hp, haxe.lang.Runtime.undefined);
							}
						}
						else if(( ActorFlags.AFBoostAttack & flags ) != 0 && building.attack != null) {
							double power = building.attack.power + ( building.attack.originalPower * ( boost.value - 1.0 ) );
							building.attack.power = ((int) (Math.round(power)) );
						}

					}
				}

				arr = this.traps;
				{
					int trapIndex = 0;
					while(trapIndex < arr.length) {
						Building trap = arr.__get(trapIndex);
						++trapIndex;
						int flags = boost.flags;
						if(( ( trap.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
							continue;
						}

						if(( ActorFlags.AFUMask & flags ) != 0) {
							if(( flags & ActorFlags.AFBoostAttack ) != 0) {
								trap.situationalBoosts.push(boost);
							}

						}
						else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
							LifeBehavior life = trap.life;
							double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
							life.maxHp = (int) (life.maxHp * ratio);
							life.hp = (int) (life.hp * ratio);
							Dispatcher events = life.actor.owner.battle.events;
							if(events._onBoostHp != null) {
								events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
										haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined,
										life.hp, haxe.lang.Runtime.undefined);
							}
						}
						else if(( flags & ActorFlags.AFBoostAttack ) != 0 && trap.attack != null) {
							double power = trap.attack.power + ( trap.attack.originalPower * ( boost.value - 1.0 ) );
							trap.attack.power = ((int) (Math.round(power)) );
						}

					}
				}

				// Checks the boost's category bits against AFBWall itself, so the wall list is
				// skipped entirely for boosts aimed at other categories.
				if(( ( ( ActorFlags.AFBWall ^ boostFlags ) & ( ActorFlags.AFBMask & boostFlags ) ) != 0 )) {
					continue;
				}

				arr = this.walls;
				{
					int wallIndex = 0;
					while(wallIndex < arr.length) {
						Building wall = arr.__get(wallIndex);
						++wallIndex;
						int flags = boost.flags;
						if(( ( wall.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
							continue;
						}

						if(( ActorFlags.AFUMask & flags ) != 0) {
							if(( flags & ActorFlags.AFBoostAttack ) != 0) {
								wall.situationalBoosts.push(boost);
							}

						}
						else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
							LifeBehavior life = wall.life;
							double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
							life.maxHp = (int) (life.maxHp * ratio);
							life.hp = (int) (life.hp * ratio);
							Dispatcher events = life.actor.owner.battle.events;
							if(events._onBoostHp != null) {
								events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
										haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined,
										life.hp, haxe.lang.Runtime.undefined);
							}
						}
						else if(( flags & ActorFlags.AFBoostAttack ) != 0 && wall.attack != null) {
							double power = wall.attack.power + ( wall.attack.originalPower * ( boost.value - 1.0 ) );
							wall.attack.power = ((int) (Math.round(power)) );
						}

					}
				}

			}
		}

	}

	/**
	 * Awards one star. progress is the number of stars so far, so the loot group granted is the
	 * one for progress + 1. Each entry is added to the matching loot entry in
	 * battle.result.resources, created when absent, and announced. Then stars rises by one and
	 * _onStar fires, even when no loot group exists for that star.
	 */
	public final void newStar(int progress) {
		Array resources = (Array) this.starsResources.get(progress + 1);
		if(resources != null) {
			{
				int index = 0;
				while(index < resources.length) {
					StarsResourceConfig resource = (StarsResourceConfig) resources.__get(index);
					++index;
					int id = resource.id;
					LootResource resStar = null;
					Array lootResources = this.battle.result.resources;
					{
						int lootIndex = 0;
						while(lootIndex < lootResources.length) {
							LootResource res = (LootResource) lootResources.__get(lootIndex);
							++lootIndex;
							if(res.id == id) {
								resStar = res;
								break;
							}

						}
					}

					if(resStar == null) {
						resStar = new LootResource();
						resStar.id = id;
						// The flag comes from whichever config first creates the entry; later
						// configs with the same id do not change it.
						resStar.isDefenderOwnResource = ( resource.isTakenFromDefender || resource.productionBuildingId != 0 );
						lootResources.push(resStar);
					}

					resStar.amount += resource.amount;
					Dispatcher events = this.battle.events;
					if(events._onLootStarsResource != null) {
						events._onLootStarsResource.__hx_invoke3_o(progress + 1, haxe.lang.Runtime.undefined, resource.id,
								haxe.lang.Runtime.undefined, resource.amount, haxe.lang.Runtime.undefined);
					}
				}
			}

			this.starsResources.remove(progress);
		}

		this.battle.result.stars++;
		Dispatcher events = this.battle.events;
		if(events._onStar != null) {
			events._onStar.__hx_invoke0_o();
		}
	}

	/**
	 * Notifies each die listener first. Turrets and traps leave activeTurrets, and every building
	 * leaves its category list. Only entries in buildings move progress, through the same steps as
	 * updateProgress written inline. Once buildings is empty, the battle finishes.
	 */
	public void removeBuilding(Building building) {
		{
			int index = 0;
			Array listeners = this.actorDieListeners;
			while(index < listeners.length) {
				ActorDieListener listener = (ActorDieListener) listeners.__get(index);
				++index;
				listener.onActorDie(building);
			}
		}

		if(( haxe.lang.Runtime.valEq(building.data.buildingKind, "turret") || haxe.lang.Runtime.valEq(building.data.buildingKind, "trap") )) {
			this.activeTurrets.remove(building);
		}

		// Bumped on every removal, walls and traps included, so anything comparing this version
		// sees that the map changed.
		this.battle.map.passabilityVersion++;
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "wall")) {
			this.walls.remove(building);
		}
		else if(haxe.lang.Runtime.valEq(building.data.buildingKind, "trap")) {
			this.traps.remove(building);
		}
		else {
			this.buildings.remove(building);
			this.currentTotalBuildingBaseHp -= building.life.baseHp;
			// The percent is the destroyed share of initial base HP, truncated: 1000 of 3000 gone
			// leaves 2000/3000, which gives 33.
			double progress = 1.0 - ( ((double) (this.currentTotalBuildingBaseHp)) / ((double) (this.initialTotalBuildingBaseHp)) );
			int percent = ((int) (( progress * 100.0 )) );
			if(this.battle.result.topEvent != null) {
				TopEventConfig e = this.battle.result.topEvent;
				// Pays custom loot only for the part of the range between the last recorded
				// progress and the new percent that lies inside progressStart to progressEnd. The
				// share at point p is round((p - progressStart) x totalAmount / width). For
				// example, with range 20 to 60, total 100, old progress 30 and new 45, round(62.5)
				// = 63 minus 25 pays 38.
				int start = ((( this.battle.result.progress < e.progressStart )) ? (e.progressStart) : (this.battle.result.progress) );
				int end = ((( percent > e.progressEnd )) ? (e.progressEnd) : (percent) );
				int delta = 0;
				if(start < end) {
					int endShare = 0;
					int startShare = 0;
					// An empty or inverted range leaves both shares at 0, so nothing is paid.
					if(e.progressEnd > e.progressStart) {
						double endAmount = ( end - e.progressStart ) * e.totalAmount;
						endShare = (int) Math.round(endAmount / (double) ( e.progressEnd - e.progressStart ));
						double startAmount = ( start - e.progressStart ) * e.totalAmount;
						startShare = (int) Math.round(startAmount / (double) ( e.progressEnd - e.progressStart ));
					}

					delta = endShare - startShare;
				}

				if(delta > 0) {
					BattleResult result = this.battle.result;
					LootResource top = null;
					int resId = this.battle.result.topEvent.resourceId;
					Array lootResources = result.resources;
					{
						int lootIndex = 0;
						while(lootIndex < lootResources.length) {
							LootResource res = (LootResource) lootResources.__get(lootIndex);
							++lootIndex;
							if(res.id == resId) {
								top = res;
								break;
							}

						}
					}

					// The top-event entry is never marked as the defender's own. Its id is pushed
					// to customResources on every payout, so that list can repeat an id.
					if(top == null) {
						top = new LootResource();
						top.id = resId;
						top.isDefenderOwnResource = false;
						lootResources.push(top);
					}

					top.amount += delta;
					result.customResources.push(resId);
					Dispatcher events = this.battle.events;
					if(events._onLootCustom != null) {
						events._onLootCustom.__hx_invoke2_o(this.battle.result.topEvent.resourceId,
								haxe.lang.Runtime.undefined, delta, haxe.lang.Runtime.undefined);
					}
				}

			}

			this.battle.result.progress = percent;
			Dispatcher progressEvents = this.battle.events;
			if(progressEvents._onProgress != null) {
				progressEvents._onProgress.__hx_invoke1_o(percent, haxe.lang.Runtime.undefined);
			}
			if(haxe.lang.Runtime.valEq(building.data.buildingKind, "townhall")) {
				this.townHallDestroyed = true;
			}

			// Star cap: 50% gives 1 and 100% gives 3, plus 1 once the town hall is down. The loop
			// also stops at 3 stars in total. For example, 60% with the town hall gone gives a cap
			// of 2, so from 0 stars two passes each pay loot and fire _onStar.
			int maxStars = ( (( percent >= 100 )) ? (3) : ( (( percent >= 50 )) ? (1) : (0) ) );
			maxStars += ( this.townHallDestroyed ? (1) : (0) );
			int star = this.battle.result.stars;
			// This is newStar inlined, with star as the local count; each pass grants the loot
			// group for star + 1.
			while(( ( star < maxStars && this.battle.result.stars < 3 ) )) {
				Array resources = (Array) this.starsResources.get(star + 1);
				if(resources != null) {
					{
						int index = 0;
						while(index < resources.length) {
							StarsResourceConfig resource = (StarsResourceConfig) resources.__get(index);
							++index;
							int id = resource.id;
							LootResource resStar = null;
							Array lootResources = this.battle.result.resources;
							{
								int lootIndex = 0;
								while(lootIndex < lootResources.length) {
									LootResource res = (LootResource) lootResources.__get(lootIndex);
									++lootIndex;
									if(res.id == id) {
										resStar = res;
										break;
									}

								}
							}

							if(resStar == null) {
								resStar = new LootResource();
								resStar.id = id;
								resStar.isDefenderOwnResource = ( resource.isTakenFromDefender || resource.productionBuildingId != 0 );
								lootResources.push(resStar);
							}

							resStar.amount += resource.amount;
							Dispatcher starEvents = this.battle.events;
							if(starEvents._onLootStarsResource != null) {
								starEvents._onLootStarsResource.__hx_invoke3_o(star + 1, haxe.lang.Runtime.undefined, resource.id,
										haxe.lang.Runtime.undefined, resource.amount, haxe.lang.Runtime.undefined);
							}
						}
					}

					this.starsResources.remove(star);
				}

				this.battle.result.stars++;
				Dispatcher starEvents = this.battle.events;
				if(starEvents._onStar != null) {
					starEvents._onStar.__hx_invoke0_o();
				}
				star++;
			}

			// Scores are reported after every removal of an entry in buildings.
			this.battle.reportPvpScores();
		}

		// no buildings left: spawn all remaining attacker units and finish the battle
		if(this.buildings.length == 0) {
			Battle battle = this.battle;
			Attacker attacker = battle.attacker;
			// Spawning happens once, because shouldSpawnAll is cleared before any unit is placed.
			// Each unit reserve is placed at (0, 0) and followed by an internal spawn command with
			// the same type and army. The inner count is read from reserve.amount again at the
			// start of each outer pass.
			if(attacker.shouldSpawnAll) {
				attacker.shouldSpawnAll = false;
				Object keys = attacker.unitsReserves.keys();
				// Keys are walked through the dynamic iterator, calling hasNext and then next by
				// name.
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
					int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
					UnitsReserve reserve = (UnitsReserve) attacker.unitsReserves.get(key);
					int amount = reserve.amount;
					int outer = 0;
					while(outer < amount) {
						outer++;
						int count = reserve.amount;
						int inner = 0;
						while(inner < count) {
							inner++;
							attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
							attacker.battle.cmd.runInternal("spawn", reserve.typeId, 0, 0, reserve.armyId, false);
						}
					}
				}
				// After useArmy, each reserve in the army's units is placed and spawned amount
				// times, in the same way.
				Army army = attacker.army;
				army.useArmy();
				Object units = army.units.iterator();
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(units, "hasNext", null))) {
					UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(units, "next", null);
					Attacker armyAttacker = army.attacker;
					int amount = reserve.amount;
					int spawned = 0;
					while(spawned < amount) {
						spawned++;
						armyAttacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						armyAttacker.battle.cmd.runInternal("spawn", reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}
			// The battle is marked finished whether or not any units were spawned.
			battle.finished = true;
		}

	}

	/**
	 * Spreads each configured resource across the entries in buildings, in list order. Each
	 * building gets one raw share and one boosted share while both remainders exceed a share. The
	 * first building where either remainder does not exceed a share takes both remainders in full,
	 * and the walk ends for that resource. With no buildings the walk never runs, so the resource
	 * is handed out nowhere.
	 */
	public final void shareResources(Array<ResourceConfig> resources) {
		{
			int index = 0;
			while(index < resources.length) {
				ResourceConfig res = resources.__get(index);
				++index;
				int remaining = res.amount;
				CustomBoosts customBoosts = this.battle.customBoosts;
				int id = res.id;
				FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(id);
				if(modifier == null) {
					modifier = new FloatResource();
					modifier.value = 1.0;
					{
						int boostIndex = 0;
						Array boosts = customBoosts.boosts;
						while(boostIndex < boosts.length) {
							BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(boostIndex);
							++boostIndex;
							int flags = mod.flags;
							if(( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == id ) )) {
								modifier.value += mod.value - 1.0;
							}

						}
					}

					customBoosts.resourceModifiers.set(id, modifier);
				}

				double resModifier = modifier.value;
				if(( res.isTakenFromDefender || res.productionBuildingId != 0 )) {
					FloatResource commonModifier = (FloatResource) customBoosts.resourceModifiers.get(0);
					if(commonModifier == null) {
						commonModifier = new FloatResource();
						commonModifier.value = 1.0;
						{
							int boostIndex = 0;
							Array boosts = customBoosts.boosts;
							while(boostIndex < boosts.length) {
								BoostFlagsConfig mod = (BoostFlagsConfig) boosts.__get(boostIndex);
								++boostIndex;
								int flags = mod.flags;
								if(( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == 0 ) )) {
									commonModifier.value += mod.value - 1.0;
								}

							}
						}

						customBoosts.resourceModifiers.set(0, commonModifier);
					}

					resModifier += commonModifier.value - 1.0;
				}

				BoostLimit boostLimit = customBoosts.boostLimit;
				if(( boostLimit.maxModifier > 0.0 && boostLimit.maxModifier < resModifier )) {
					resModifier = boostLimit.maxModifier;
				}

				if(( boostLimit.minModifier > 0.0 && boostLimit.minModifier > resModifier )) {
					resModifier = boostLimit.minModifier;
				}

				int amount = ((int) (Math.ceil(( resModifier * ((double) (res.amount)) ))) );
				// Shares are fixed from the starting totals and not recomputed as the remainders
				// shrink. For example, raw 10 over 4 buildings gives a share of 3, so the
				// buildings receive 3, 3, 3 and then the last 1.
				int share = ((int) (Math.ceil(( ((double) (remaining)) / ((double) (this.buildings.length)) ))) );
				int shareAmount = ((int) (Math.ceil(( ((double) (amount)) / ((double) (this.buildings.length)) ))) );
				{
					int buildingIndex = 0;
					Array<Building> list = this.buildings;
					while(buildingIndex < list.length) {
						Building building = list.__get(buildingIndex);
						++buildingIndex;
						// Both the raw and the boosted remainder must exceed a share to take the
						// even split.
						if(( ( ( remaining > share && amount > shareAmount ) ))) {
							int resId = res.id;
							int partAmount = share;
							boolean isTakenFromDefender = res.isTakenFromDefender;
							int shareBoostedAmount = shareAmount;
							int productionBuildingId = res.productionBuildingId;
							int dropCount = res.dropCount;
							// Bit value 4 forces a single drop here as in addBuilding, so the same
							// resource can land in different drop-count entries on different
							// buildings.
							if(( ( building.buildingSkills & 4 ) != 0 )) {
								dropCount = 1;
							}

							boolean added = false;
							{
								int resourceIndex = 0;
								Array buildingResources = building.resources;
								while(resourceIndex < buildingResources.length) {
									Resource resource = (Resource) buildingResources.__get(resourceIndex);
									++resourceIndex;
									if((resource.id == resId && resource.isTakenFromDefender == isTakenFromDefender && resource.productionBuildingId == productionBuildingId && resource.dropCount == dropCount)) {
										resource.amount += partAmount;
										added = true;
										break;
									}

								}
							}

							if(added == false) {
								Resource resource = new Resource(building);
								resource.id = resId;
								resource.amount = partAmount;
								resource.boostedAmount = shareBoostedAmount;
								resource.isTakenFromDefender = isTakenFromDefender;
								resource.productionBuildingId = productionBuildingId;
								resource.dropCount = dropCount;
								building.resources.push(resource);
							}

							// Math.max keeps both remainders at 0 or above.
							amount = ((int) (Math.max(0.0, ( amount - shareAmount ))) );
							remaining = ((int) (Math.max(0.0, ( remaining - share ))) );
						}
						else {
							int resId = res.id;
							// This building takes everything that is left. As in addBuilding, a
							// merge adds only the raw part, and boostedAmount is written only for
							// a new entry.
							int partAmount = remaining;
							boolean isTakenFromDefender = res.isTakenFromDefender;
							int shareBoostedAmount = amount;
							int productionBuildingId = res.productionBuildingId;
							int dropCount = res.dropCount;
							if(( ( building.buildingSkills & 4 ) != 0 )) {
								dropCount = 1;
							}

							boolean added = false;
							{
								int resourceIndex = 0;
								Array buildingResources = building.resources;
								while(resourceIndex < buildingResources.length) {
									Resource resource = (Resource) buildingResources.__get(resourceIndex);
									++resourceIndex;
									if((resource.id == resId && resource.isTakenFromDefender == isTakenFromDefender && resource.productionBuildingId == productionBuildingId && resource.dropCount == dropCount)) {
										resource.amount += partAmount;
										added = true;
										break;
									}

								}
							}

							if(added == false) {
								Resource resource = new Resource(building);
								resource.id = resId;
								resource.amount = partAmount;
								resource.boostedAmount = shareBoostedAmount;
								resource.isTakenFromDefender = isTakenFromDefender;
								resource.productionBuildingId = productionBuildingId;
								resource.dropCount = dropCount;
								building.resources.push(resource);
							}

							break;
						}

					}
				}

			}
		}

	}

	/**
	 * Runs two passes over buildings. The first spreads each building's area flag boosts to every
	 * building with a footprint cell inside the circle around the source's centre, once per
	 * building per boost. The second rebuilds the parts of every resource and of the starmoney.
	 * Each part carries a health value that steps by hp / parts from 0.
	 */
	public final void startingBattle() {
		{
			int index = 0;
			Array<Building> list = this.buildings;
			while(index < list.length) {
				Building building = list.__get(index);
				++index;
				if(( ( building.areaFlagBoosts == null || building.areaFlagBoosts.length <= 0 ) )) {
					continue;
				}

				{
					int boostIndex = 0;
					Array areaFlagBoosts = building.areaFlagBoosts;
					while(boostIndex < areaFlagBoosts.length) {
						AreaBoostFlagsConfig boost = (AreaBoostFlagsConfig) areaFlagBoosts.__get(boostIndex);
						++boostIndex;
						Array<Actor> boosted = new Array<Actor>();
						BattleMap map = building.owner.battle.map;
						double range = boost.range;
						// Centre of the footprint: a 3-wide building at col 10 has cx 11, and a
						// 2-wide one at col 10 has cx 10.5.
						double cx = ( ( (( building.actorData.width == 0 )) ? (building.actorData.col) : (( building.actorData.col + ( ( ((double) (( building.actorData.width - 1 ))) * 0.5 ) ) )) ) );
						double cy = ( ( (( building.actorData.height == 0 )) ? (building.actorData.row) : (( building.actorData.row + ( ( ((double) (( building.actorData.height - 1 ))) * 0.5 ) ) )) ) );
						// The scan box is clamped to 0 at the low end. At the high end it reaches
						// one past cx + range, or stops at map.cols or map.rows once that would be
						// passed.
						int minCol = ((int) (Math.floor(( cx - range ))) );
						if(( ( ( cx - range ) > 0.0 ) == false )) {
							minCol = 0;
						}

						int minRow = ((int) (Math.floor(( cy - range ))) );
						if(( ( ( cy - range ) > 0.0 ) == false )) {
							minRow = 0;
						}

						int maxCol = ((int) (Math.ceil(( ( ( cx + range ) < ((double) (map.cols)) ) ? (cx + range + 1.0) : ((double) (map.cols)) ))) );
						int maxRow = ((int) (Math.ceil(( ( ( cy + range ) < ((double) (map.rows)) ) ? (cy + range + 1.0) : ((double) (map.rows)) ))) );
						Array<Cell> cells = new Array<Cell>();
						// A cell is kept when its squared distance from the centre is at most
						// range squared. For example, with cx 11 and range 2, col 13 on the centre
						// row is kept and col 14 is not.
						double radiusSquared = range * range;
						{
							int colIndex = minCol;
							while(colIndex < maxCol) {
								int col = colIndex++;
								{
									int rowIndex = minRow;
									while(rowIndex < maxRow) {
										int row = rowIndex++;
										double dx = ((double) (col)) - cx;
										double dy = ((double) (row)) - cy;
										double d = ( dx * dx ) + ( dy * dy );
										if(( ( 0.0 <= d && d <= radiusSquared ) )) {
											// BattleMap.cells is a static cache of Cell objects
											// that grows on demand, so one Cell instance is shared
											// per column and row.
											if(( ( BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null ) )) {
												BattleMap.cells.__set(col, new Array<>());
											}

											if(( ( BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null ) )) {
												BattleMap.cells.__get(col).__set(row, new Cell(col, row));
											}

											cells.push((Cell) BattleMap.cells.__get(col).__get(row));
										}

									}
								}

							}
						}

						{
							int cellIndex = 0;
							while(cellIndex < cells.length) {
								Cell cell = cells.__get(cellIndex);
								++cellIndex;
								Array arr = building.owner.battle.map.actors.__get(cell.col).__get(cell.row);
								{
									int actorIndex = 0;
									while(actorIndex < arr.length) {
										Actor actor = (Actor) arr.__get(actorIndex);
										++actorIndex;
										// Only actors of kind "building" are counted. The boosted
										// list ensures that a building spanning several cells in
										// the circle is handled once per boost. The source
										// building itself can be among them.
										if(haxe.lang.Runtime.valEq(actor.actorData.kind, "building") == false) {
											continue;
										}
										else if(boosted.indexOf(actor, null) >= 0) {
											continue;
										}

										boosted.push(actor);
										Building b = ((Building) (actor) );
										int boostFlags = boost.flags;
										// Custom boosts and boosts without AFBoostDefensive are
										// skipped, though the building still counts as boosted for
										// this boost.
										if(( ActorFlags.AFBoostCustom & boostFlags ) != 0 || ( ActorFlags.AFBoostDefensive & boostFlags ) == 0) {
											continue;
										}

										// Building-category boosts follow the same rules as in
										// loadBoosts. Any other boost with AFBoostAttack is stored
										// as situational when the category bits match.
										if(( ActorFlags.AFBoostBuilding & boostFlags ) != 0) {
											int flags = boost.flags;
											if(( ( b.flags ^ flags ) & ( ActorFlags.AFBMask & flags ) ) != 0) {
												continue;
											}

											if(( ActorFlags.AFUMask & flags ) != 0) {
												if(( flags & ActorFlags.AFBoostAttack ) != 0) {
													b.situationalBoosts.push(boost);
												}

											}
											else if(( ActorFlags.AFBoostHealth & flags ) != 0) {
												LifeBehavior life = b.life;
												double ratio = ((int) Math.round(life.hp + life.baseHp * ( boost.value - 1.0 ))) / (double) life.hp;
												life.maxHp = (int) (life.maxHp * ratio);
												life.hp = (int) (life.hp * ratio);
												Dispatcher events = life.actor.owner.battle.events;
												if(events._onBoostHp != null) {
													events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id,
															haxe.lang.Runtime.undefined, life.maxHp,
															haxe.lang.Runtime.undefined, life.hp,
															haxe.lang.Runtime.undefined);
												}
											}
											else if(( ActorFlags.AFBoostAttack & flags ) != 0 && b.attack != null) {
												double power = b.attack.power + ( b.attack.originalPower * ( boost.value - 1.0 ) );
												b.attack.power = ((int) (Math.round(power)) );
											}

										}
										else if(( ActorFlags.AFBoostAttack & boostFlags ) != 0
												&& ( ( b.flags ^ boostFlags ) & ( ActorFlags.AFBMask & boostFlags ) ) == 0) {
											b.situationalBoosts.push(boost);
										}

									}
								}

							}
						}

					}
				}

			}
		}

		{
			int index = 0;
			Array<Building> list = this.buildings;
			while(index < list.length) {
				Building building = list.__get(index);
				++index;
				{
					int resourceIndex = 0;
					Array buildingResources = building.resources;
					while(resourceIndex < buildingResources.length) {
						Resource resource = (Resource) buildingResources.__get(resourceIndex);
						++resourceIndex;
						// The parts are rebuilt from scratch, so calling this again replaces the
						// earlier ones.
						resource.parts = new Array<>();
						int parts = resource.dropCount;
						// A dropCount of 0 or less picks 5 to 9 parts from the battle seed and
						// advances the seed. For example, seed 3 becomes 393213 % 10000 = 3213,
						// which is not a multiple of 25 and so is not bumped, and 3213 % 5 + 5
						// gives 8 parts.
						if(parts <= 0) {
							Battle rndBattle = resource.building.owner.battle;
							rndBattle.rndSeed = rndBattle.rndSeed * 131071 % 10000;
							if(rndBattle.rndSeed % 25 == 0) {
								++rndBattle.rndSeed;
							}

							parts = rndBattle.rndSeed % 5 + 5;
						}

						// There are never more parts than units, so an amount of 3 gets at most 3
						// parts, and an amount of 0 gets none.
						if(parts > resource.amount) {
							parts = resource.amount;
						}

						// Each part's amount rounds up. For example, amount 10 in 4 parts with hp
						// 8000 gives parts of 3 at health 0, 2000, 4000 and 6000, and the last one
						// is lowered to 1 below.
						int hp = ((int) (Math.round(( ((double) (resource.building.life.hp)) / ((double) (parts)) ))) );
						int part = ((int) (Math.ceil(( ((double) (resource.amount)) / ((double) (parts)) ))) );
						int boostedPart = ((int) (Math.ceil(( ((double) (resource.boostedAmount)) / ((double) (parts)) ))) );
						int health = 0;
						while(parts > 0) {
							ResourcePart resourcePart = new ResourcePart(health, part, boostedPart);
							resource.parts.push(resourcePart);
							--parts;
							health += hp;
						}

						// the last part takes the rounding remainder
						if(resource.parts.length > 0) {
							ResourcePart last = resource.parts.__get(resource.parts.length - 1);
							last.amount += resource.amount - resource.parts.length * part;
							last.boostedAmount += resource.boostedAmount - resource.parts.length * boostedPart;
							resource.carryShortfall();
						}

					}
				}

				// Each entry in buildings has starmoney from addBuilding. Its parts list is reset
				// even when the amount is 0.
				Starmoney sm = building.starmoney;
				sm.parts = new Array<>();
				if(sm.amount == 0) {
					continue;
				}

				// Uses at most 100 parts, each floor(amount / parts) and at least 1. Because parts
				// x part never exceeds the amount, the last part only grows. For example, 250
				// becomes 100 parts of 2 with the last raised to 52, and 30 becomes 30 parts of 1.
				double parts = Math.min(((double) (sm.amount)), 100.0);
				int hp = ((int) (Math.round(( ((double) (sm.building.life.hp)) / parts ))) );
				int part = ((int) (Math.floor(Math.max(((int) (Math.floor(( ((double) (sm.amount)) / parts ))) ), 1.0))) );
				int total = 0;
				int health = 0;
				while(( parts > 0.0 )) {
					StarmoneyPart starmoneyPart = new StarmoneyPart(health, part);
					sm.parts.push(starmoneyPart);
					--parts;
					health += hp;
					total += part;
				}

				if(( total < sm.amount )) {
					sm.parts.__get(sm.parts.length - 1).amount += sm.amount - total;
				}

			}
		}

	}

	/**
	 * One defender tick. It runs the attack of each living, enabled active turret, then moves
	 * queued buildings into effectBuildigs. For each listed building it advances the state, ages
	 * the effects, recomputes each effect type that changed, and ticks the skills. Dead, disabled
	 * or idle buildings are queued and removed from both lists only after the loops.
	 */
	public final void tick() {
		{
			int index = 0;
			Array<Building> list = this.activeTurrets;
			while(index < list.length) {
				Building building = list.__get(index);
				++index;
				if(building.life != null && building.life.hp > 0 && building.disabled == false) {
					// activateTurret lists only buildings that have an attack, which is why attack
					// is not checked for null here.
					building.attack.tick();
				}
				else {
					if(this.activeTurretsToRemove == null) {
						this.activeTurretsToRemove = new Array<Building>();
					}

					this.activeTurretsToRemove.push(building);
				}

			}
		}

		// Same as activateBuildings, so buildings queued since the last tick are processed in this
		// one.
		if(this.buildingsToActivate != null) {
			{
				int index = 0;
				Array<Building> list = this.buildingsToActivate;
				while(index < list.length) {
					Building building = list.__get(index);
					++index;
					if(building.life != null && building.life.hp > 0 && building.disabled == false && this.effectBuildigs.indexOf(building, null) < 0) {
						this.effectBuildigs.push(building);
					}
				}
			}

			this.buildingsToActivate = null;
		}

		{
			int index = 0;
			Array<Building> list = this.effectBuildigs;
			while(index < list.length) {
				Building building = list.__get(index);
				++index;
				if(building.life != null && building.life.hp > 0 && building.disabled == false) {
					if(building.state != null) {
						building.state.tick();
					}

					Effects effects = building.effects;
					Array changedGroups = null;
					Array emptyGroups = null;
					{
						int groupIndex = 0;
						Array groups = effects.groups;
						while(groupIndex < groups.length) {
							EffectGroup g = (EffectGroup) groups.__get(groupIndex);
							++groupIndex;
							boolean changed = false;
							// Groups whose best effect has a group index of 0 or more and a type
							// other than 5 are exclusive: only their best effect is re-added in
							// the recompute below, and when it expires the next best is chosen by
							// compare. Other groups stack all their effects and simply drop the
							// expired ones.
							if(g.best.group >= 0 && g.best.type != 5) {
								{
									int effectIndex = 0;
									Array appliedEffects = g.appliedEffects;
									while(effectIndex < appliedEffects.length) {
										Effect effect = (Effect) appliedEffects.__get(effectIndex);
										++effectIndex;
										boolean expired = false;
										// Durations drop by one per tick. An effect with 3 ticks
										// left expires on the fourth tick, when the count reaches
										// -1.
										if(effect.infiniteDuration == false) {
											effect.durationTicks--;
											expired = effect.durationTicks < 0;
										}

										if(expired) {
											// In an exclusive group, only the expiry of the best
											// effect marks the group as changed.
											changed = changed || effect == g.best;
										}

									}
								}

								if(changed) {
									Effect best = g.best;
									// Removal is announced only while the target is still alive.
									if(best.target.life != null && best.target.life.hp > 0) {
										Dispatcher events = best.owner.owner.battle.events;
										if(events._onEffectRemoved != null) {
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
													best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}

									g.appliedEffects.remove(g.best);
									// When the best was the group's last effect, the group keeps
									// the old best, is left empty and is dropped further down.
									if(g.appliedEffects.length > 0) {
										Effect prevBest = g.best;
										g.best = null;
										{
											int effectIndex = 0;
											Array appliedEffects = g.appliedEffects;
											while(effectIndex < appliedEffects.length) {
												Effect effect = (Effect) appliedEffects.__get(effectIndex);
												++effectIndex;
												// The highest-comparing remaining effect becomes
												// best, with the earlier one winning ties. Its
												// addition and application are then announced.
												if(g.best == null || effect.compare(g.best) > 0) {
													g.best = effect;
												}

											}
										}

										if(g.best != null) {
											Effect newBest = g.best;
											Dispatcher events = newBest.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(newBest.type);
											if(events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0,
														typeName, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher appliedEvents = newBest.owner.owner.battle.events;
											String appliedTypeName = EffectType_Impl_.toString(newBest.type);
											if(appliedEvents._onEffectApplied != null) {
												appliedEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined,
														0.0, appliedTypeName, newBest.viewType, haxe.lang.Runtime.undefined,
														newBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
										else {
											g.best = prevBest;
										}

									}

								}

							}
							else {
								// Expired effects are collected first and removed afterwards, so
								// appliedEffects is not altered while being walked. best is then
								// set to the first survivor.
								Array expiredEffects = null;
								{
									int effectIndex = 0;
									Array appliedEffects = g.appliedEffects;
									while(effectIndex < appliedEffects.length) {
										Effect effect = (Effect) appliedEffects.__get(effectIndex);
										++effectIndex;
										boolean expired = false;
										if(effect.infiniteDuration == false) {
											effect.durationTicks--;
											expired = effect.durationTicks < 0;
										}

										if(expired) {
											if(expiredEffects == null) {
												expiredEffects = new Array<>();
											}

											expiredEffects.push(effect);
										}

									}
								}

								if(expiredEffects != null) {
									{
										int effectIndex = 0;
										while(effectIndex < expiredEffects.length) {
											Effect effect = (Effect) expiredEffects.__get(effectIndex);
											++effectIndex;
											if(effect.target.life != null && effect.target.life.hp > 0) {
												Dispatcher events = effect.owner.owner.battle.events;
												if(events._onEffectRemoved != null) {
													events._onEffectRemoved.__hx_invoke2_o(effect.id, haxe.lang.Runtime.undefined,
															effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}

											g.appliedEffects.remove(effect);
										}
									}

									if(g.appliedEffects.length > 0) {
										g.best = g.appliedEffects.__get(0);
									}

									changed = true;
								}

							}

							if(changed) {
								// changedGroups keeps at most one group per effect type, because
								// the recompute below already walks every group of that type.
								boolean unique = true;
								if(changedGroups != null) {
									{
										int changedIndex = 0;
										while(changedIndex < changedGroups.length) {
											EffectGroup other = (EffectGroup) changedGroups.__get(changedIndex);
											++changedIndex;
											if(other.best.type == g.best.type) {
												unique = false;
												break;
											}

										}
									}

									if(unique) {
										changedGroups.push(g);
									}

								}
								else {
									changedGroups = new Array<>();
									changedGroups.push(g);
								}

								// Emptied groups are removed only after the walk over
								// effects.groups has finished.
								if(g.appliedEffects.length == 0) {
									if(emptyGroups == null) {
										emptyGroups = new Array<>();
									}

									emptyGroups.push(g);
								}

							}

						}
					}

					if(emptyGroups != null) {
						{
							int emptyIndex = 0;
							while(emptyIndex < emptyGroups.length) {
								EffectGroup g = (EffectGroup) emptyGroups.__get(emptyIndex);
								++emptyIndex;
								effects.groups.remove(g);
							}
						}

					}

					// recompute every effect type that changed in this tick
					if(changedGroups != null) {
						{
							int changedIndex = 0;
							while(changedIndex < changedGroups.length) {
								EffectGroup changedGroup = (EffectGroup) changedGroups.__get(changedIndex);
								++changedIndex;
								// resetEffect on the changed group's best starts that type afresh.
								// Then every group of the type re-adds its effects, only the best
								// one for exclusive groups, and applyEffect completes it. An
								// emptied group is already out of effects.groups, but its stored
								// best still drives the reset and the apply.
								changedGroup.best.resetEffect();
								{
									int groupIndex = 0;
									Array groups = effects.groups;
									while(groupIndex < groups.length) {
										EffectGroup g = (EffectGroup) groups.__get(groupIndex);
										++groupIndex;
										if(g.best.type == changedGroup.best.type) {
											if(g.best.group >= 0 && g.best.type != 5) {
												if(g.best != null) {
													g.best.appendEffect();
												}

											}
											else {
												{
													int effectIndex = 0;
													Array appliedEffects = g.appliedEffects;
													while(effectIndex < appliedEffects.length) {
														Effect effect = (Effect) appliedEffects.__get(effectIndex);
														++effectIndex;
														effect.appendEffect();
													}
												}

											}

										}

									}
								}

								changedGroup.best.applyEffect();
							}
						}

					}

					// Only skills still alive are ticked.
					if(building.skills != null) {
						Skills skills = building.skills;
						if(skills.tickSkills != null) {
							{
								int skillIndex = 0;
								Array tickSkills = skills.tickSkills;
								while(skillIndex < tickSkills.length) {
									Skill skill = (Skill) tickSkills.__get(skillIndex);
									++skillIndex;
									if(skill.isAlive) {
										skill.onTick();
									}

								}
							}

						}

					}

					// A building with no state, no effect groups and no tick-skill list has
					// nothing left to run, so it leaves effectBuildigs until it is queued again
					// through activateBuilding.
					boolean idle;
					if(( building.state == null && building.effects.groups.length <= 0 )) {
						idle = building.skills == null || building.skills.tickSkills == null;
					}
					else {
						idle = false;
					}

					if(idle) {
						if(this.effectBuildigsToRemove == null) {
							this.effectBuildigsToRemove = new Array<Building>();
						}

						this.effectBuildigsToRemove.push(building);
					}

				}
				else {
					if(this.effectBuildigsToRemove == null) {
						this.effectBuildigsToRemove = new Array<Building>();
					}

					this.effectBuildigsToRemove.push(building);
				}

			}
		}

		// Queued removals are applied only now, after every walk in this tick; clearBuildings does
		// the same.
		if(this.activeTurretsToRemove != null) {
			{
				int index = 0;
				Array<Building> toRemove = this.activeTurretsToRemove;
				while(index < toRemove.length) {
					Building building = toRemove.__get(index);
					++index;
					this.activeTurrets.remove(building);
				}
			}

			this.activeTurretsToRemove = null;
		}

		if(this.effectBuildigsToRemove != null) {
			{
				int index = 0;
				Array<Building> toRemove = this.effectBuildigsToRemove;
				while(index < toRemove.length) {
					Building building = toRemove.__get(index);
					++index;
					this.effectBuildigs.remove(building);
				}
			}

			this.effectBuildigsToRemove = null;
		}

	}

	/**
	 * Runs the same progress, top-event loot and star steps as the buildings branch of
	 * removeBuilding. It does not notify listeners, remove the building from lists, bump
	 * passability or check for the end of the battle. Using both for one building subtracts its
	 * baseHp twice.
	 */
	public final void updateProgress(Building building) {
		this.currentTotalBuildingBaseHp -= building.life.baseHp;
		double progress = 1.0 - ( ((double) (this.currentTotalBuildingBaseHp)) / ((double) (this.initialTotalBuildingBaseHp)) );
		int percent = ((int) (( progress * 100.0 )) );
		if(this.battle.result.topEvent != null) {
			TopEventConfig e = this.battle.result.topEvent;
			// start is the later of the recorded progress and progressStart, and end is the
			// earlier of the new percent and progressEnd. Shares are rounded at absolute points,
			// so the successive deltas add up to the rounded final share with no drift.
			int start = ((( this.battle.result.progress < e.progressStart )) ? (e.progressStart) : (this.battle.result.progress) );
			int end = ((( percent > e.progressEnd )) ? (e.progressEnd) : (percent) );
			int delta = 0;
			if(start < end) {
				int endShare = 0;
				int startShare = 0;
				if(e.progressEnd > e.progressStart) {
					double endAmount = ( end - e.progressStart ) * e.totalAmount;
					endShare = (int) Math.round(endAmount / (double) ( e.progressEnd - e.progressStart ));
					double startAmount = ( start - e.progressStart ) * e.totalAmount;
					startShare = (int) Math.round(startAmount / (double) ( e.progressEnd - e.progressStart ));
				}

				delta = endShare - startShare;
			}

			if(delta > 0) {
				BattleResult result = this.battle.result;
				LootResource top = null;
				int resId = this.battle.result.topEvent.resourceId;
				Array lootResources = result.resources;
				{
					int lootIndex = 0;
					while(lootIndex < lootResources.length) {
						LootResource res = (LootResource) lootResources.__get(lootIndex);
						++lootIndex;
						if(res.id == resId) {
							top = res;
							break;
						}

					}
				}

				if(top == null) {
					top = new LootResource();
					top.id = resId;
					top.isDefenderOwnResource = false;
					lootResources.push(top);
				}

				top.amount += delta;
				result.customResources.push(resId);
				Dispatcher events = this.battle.events;
				if(events._onLootCustom != null) {
					events._onLootCustom.__hx_invoke2_o(this.battle.result.topEvent.resourceId, haxe.lang.Runtime.undefined,
							delta, haxe.lang.Runtime.undefined);
				}
			}

		}

		this.battle.result.progress = percent;
		Dispatcher progressEvents = this.battle.events;
		if(progressEvents._onProgress != null) {
			progressEvents._onProgress.__hx_invoke1_o(percent, haxe.lang.Runtime.undefined);
		}
		if(haxe.lang.Runtime.valEq(building.data.buildingKind, "townhall")) {
			this.townHallDestroyed = true;
		}

		// For example, 100% gives a cap of 3, so three passes run if no star was earned yet. With
		// the town hall down the cap is 4, but the stars < 3 check stops the loop at 3.
		int maxStars = ( (( percent >= 100 )) ? (3) : ( (( percent >= 50 )) ? (1) : (0) ) );
		maxStars += ( this.townHallDestroyed ? (1) : (0) );
		int star = this.battle.result.stars;
		while(( ( star < maxStars && this.battle.result.stars < 3 ) )) {
			Array resources = (Array) this.starsResources.get(star + 1);
			if(resources != null) {
				{
					int index = 0;
					while(index < resources.length) {
						StarsResourceConfig resource = (StarsResourceConfig) resources.__get(index);
						++index;
						int id = resource.id;
						LootResource resStar = null;
						Array lootResources = this.battle.result.resources;
						{
							int lootIndex = 0;
							while(lootIndex < lootResources.length) {
								LootResource res = (LootResource) lootResources.__get(lootIndex);
								++lootIndex;
								if(res.id == id) {
									resStar = res;
									break;
								}

							}
						}

						if(resStar == null) {
							resStar = new LootResource();
							resStar.id = id;
							resStar.isDefenderOwnResource = ( resource.isTakenFromDefender || resource.productionBuildingId != 0 );
							lootResources.push(resStar);
						}

						resStar.amount += resource.amount;
						Dispatcher starEvents = this.battle.events;
						if(starEvents._onLootStarsResource != null) {
							starEvents._onLootStarsResource.__hx_invoke3_o(star + 1, haxe.lang.Runtime.undefined, resource.id,
									haxe.lang.Runtime.undefined, resource.amount, haxe.lang.Runtime.undefined);
						}
					}
				}

				this.starsResources.remove(star);
			}

			this.battle.result.stars++;
			Dispatcher starEvents = this.battle.events;
			if(starEvents._onStar != null) {
				starEvents._onStar.__hx_invoke0_o();
			}
			star++;
		}

		// Scores are reported on every call, even when the percent did not change.
		this.battle.reportPvpScores();
	}

	/**
	 * Reflective read by member name. Fields return their current value, boxed for ints and
	 * booleans. Methods return a Closure bound to this instance. Unknown names go to Participant.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch(field) {
			case "activeTurrets":
				return this.activeTurrets;
			case "starsResources":
				return this.starsResources;
			case "startingBattle":
				return new Closure(this, "startingBattle");
			case "getBuildings":
				return new Closure(this, "getBuildings");
			case "buildings":
				return this.buildings;
			case "initialTotalBuildingBaseHp":
				return this.initialTotalBuildingBaseHp;
			case "activateTurret":
				return new Closure(this, "activateTurret");
			case "findBuilding":
				return new Closure(this, "findBuilding");
			case "turrets":
				return this.turrets;
			case "configure":
				return new Closure(this, "configure");
			case "disableTurretLater":
				return new Closure(this, "disableTurretLater");
			case "loadBoosts":
				return new Closure(this, "loadBoosts");
			case "canBeActive":
				return new Closure(this, "canBeActive");
			case "shareResources":
				return new Closure(this, "shareResources");
			case "updateProgress":
				return new Closure(this, "updateProgress");
			case "isWinner":
				return new Closure(this, "isWinner");
			case "townHallDestroyed":
				return this.townHallDestroyed;
			case "activateBuildings":
				return new Closure(this, "activateBuildings");
			case "init":
				return new Closure(this, "init");
			case "tick":
				return new Closure(this, "tick");
			case "traps":
				return this.traps;
			case "walls":
				return this.walls;
			case "addStarsResources":
				return new Closure(this, "addStarsResources");
			case "getBoostedResourceAmount":
				return new Closure(this, "getBoostedResourceAmount");
			case "buildingsToActivate":
				return this.buildingsToActivate;
			case "effectBuildigsToRemove":
				return this.effectBuildigsToRemove;
			case "disableBuildingLater":
				return new Closure(this, "disableBuildingLater");
			case "battleFinished":
				return new Closure(this, "battleFinished");
			case "activateBuilding":
				return new Closure(this, "activateBuilding");
			case "effectBuildigs":
				return this.effectBuildigs;
			case "removeBuilding":
				return new Closure(this, "removeBuilding");
			case "currentTotalBuildingBaseHp":
				return this.currentTotalBuildingBaseHp;
			case "activeTurretsToRemove":
				return this.activeTurretsToRemove;
			case "clearBuildings":
				return new Closure(this, "clearBuildings");
			case "storages":
				return this.storages;
			case "newStar":
				return new Closure(this, "newStar");
			case "addBuilding":
				return new Closure(this, "addBuilding");
			case "getWalls":
				return new Closure(this, "getWalls");
			case "isLoser":
				return new Closure(this, "isLoser");
			case "hasTownHall":
				return this.hasTownHall;
			default:
				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path: only the two base-HP totals are served here, widened to double; other
	 * names go to Participant.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch(field) {
			case "currentTotalBuildingBaseHp":
				return ((double) (this.currentTotalBuildingBaseHp) );
			case "initialTotalBuildingBaseHp":
				return ((double) (this.initialTotalBuildingBaseHp) );
			default:
				break;
		}

		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Reflective write by member name. List and map fields are cast directly, while ints and
	 * booleans are converted through the runtime. The value passed in is returned, and unknown
	 * names go to Participant.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch(field) {
			case "activeTurrets":
				this.activeTurrets = ((Array<Building>) (value) );
				return value;
			case "starsResources":
				this.starsResources = ((IntMap<Array<StarsResourceConfig>>) (value) );
				return value;
			case "buildings":
				this.buildings = ((Array<Building>) (value) );
				return value;
			case "initialTotalBuildingBaseHp":
				this.initialTotalBuildingBaseHp = haxe.lang.Runtime.toInt(value);
				return value;
			case "turrets":
				this.turrets = ((Array<Building>) (value) );
				return value;
			case "townHallDestroyed":
				this.townHallDestroyed = haxe.lang.Runtime.toBool(value);
				return value;
			case "traps":
				this.traps = ((Array<Building>) (value) );
				return value;
			case "walls":
				this.walls = ((Array<Building>) (value) );
				return value;
			case "buildingsToActivate":
				this.buildingsToActivate = ((Array<Building>) (value) );
				return value;
			case "effectBuildigsToRemove":
				this.effectBuildigsToRemove = ((Array<Building>) (value) );
				return value;
			case "effectBuildigs":
				this.effectBuildigs = ((Array<Building>) (value) );
				return value;
			case "currentTotalBuildingBaseHp":
				this.currentTotalBuildingBaseHp = haxe.lang.Runtime.toInt(value);
				return value;
			case "activeTurretsToRemove":
				this.activeTurretsToRemove = ((Array<Building>) (value) );
				return value;
			case "storages":
				this.storages = ((Array<Building>) (value) );
				return value;
			case "hasTownHall":
				this.hasTownHall = haxe.lang.Runtime.toBool(value);
				return value;
			default:
				break;
		}

		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Storing into the int totals truncates toward zero, so 1500.9 becomes 1500.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch(field) {
			case "currentTotalBuildingBaseHp":
				this.currentTotalBuildingBaseHp = ((int) (value) );
				return value;
			case "initialTotalBuildingBaseHp":
				this.initialTotalBuildingBaseHp = ((int) (value) );
				return value;
			default:
				break;
		}

		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Adds this class's field names, then lets Participant append its own.
	 */
	@Override public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("starsResources");
		baseArr.push("traps");
		baseArr.push("buildingsToActivate");
		baseArr.push("effectBuildigsToRemove");
		baseArr.push("activeTurretsToRemove");
		baseArr.push("effectBuildigs");
		baseArr.push("activeTurrets");
		baseArr.push("turrets");
		baseArr.push("storages");
		baseArr.push("townHallDestroyed");
		baseArr.push("hasTownHall");
		baseArr.push("currentTotalBuildingBaseHp");
		baseArr.push("initialTotalBuildingBaseHp");
		baseArr.push("buildings");
		baseArr.push("walls");
		super.__hx_getFields(baseArr);
	}

	/**
	 * Calls a method by name, with arguments taken from dynargs by position; void methods return
	 * null. isLoser, isWinner and init go through slowCallField rather than a direct call, and
	 * unknown names go to Participant.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs) {
		switch(field) {
			case "startingBattle":
				this.startingBattle();
				return null;
			case "getBuildings":
				return this.getBuildings();
			case "activateTurret":
				this.activateTurret(((Building) (dynargs.__get(0)) ), ((Actor) (dynargs.__get(1)) ));
				return null;
			case "findBuilding":
				return this.findBuilding(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			case "configure":
				this.configure(((DefenderConfig) (dynargs.__get(0)) ), ((Array) (dynargs.__get(1)) ));
				return null;
			case "disableTurretLater":
				this.disableTurretLater(((Building) (dynargs.__get(0)) ));
				return null;
			case "loadBoosts":
				this.loadBoosts(((Array) (dynargs.__get(0)) ), haxe.lang.Runtime.toBool(dynargs.__get(1)));
				return null;
			case "canBeActive":
				return this.canBeActive(((Building) (dynargs.__get(0)) ));
			case "shareResources":
				this.shareResources(((Array) (dynargs.__get(0)) ));
				return null;
			case "updateProgress":
				this.updateProgress(((Building) (dynargs.__get(0)) ));
				return null;
			case "isLoser":
			case "isWinner":
			case "init":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "activateBuildings":
				this.activateBuildings();
				return null;
			case "tick":
				this.tick();
				return null;
			case "addStarsResources":
				this.addStarsResources(((Array) (dynargs.__get(0)) ));
				return null;
			case "getBoostedResourceAmount":
				return this.getBoostedResourceAmount(((ResourceConfig) (dynargs.__get(0)) ));
			case "disableBuildingLater":
				this.disableBuildingLater(((Building) (dynargs.__get(0)) ));
				return null;
			case "battleFinished":
				this.battleFinished();
				return null;
			case "activateBuilding":
				this.activateBuilding(((Building) (dynargs.__get(0)) ));
				return null;
			case "removeBuilding":
				this.removeBuilding(((Building) (dynargs.__get(0)) ));
				return null;
			case "clearBuildings":
				this.clearBuildings();
				return null;
			case "newStar":
				this.newStar(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "addBuilding":
				this.addBuilding(((BuildingConfig) (dynargs.__get(0)) ));
				return null;
			case "getWalls":
				return this.getWalls();
			default:
				break;
		}

		return super.__hx_invokeField(field, dynargs);
	}

}
