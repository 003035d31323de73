/*
 * Keeps the attacking side of one battle: its unit reserves, spell library, launched spells, army
 * and clan units, plus the counters that decide when the attacker has nothing left to fight with.
 * init creates the collections, configure fills reserves and spells from an AttackerConfig, and
 * during play spawnUnit, castSpell and buySpell change those reserves. Every placement in this
 * class goes through placeUnitFromReserve. Each tick advances launched spells, spawns clan packs,
 * drives every unit and ages its effects. spawnUnit, removeUnit, useArmy, checkBattleFinish and
 * the spell phase of tick all run the same depletion test; when it holds they spawn pending
 * reserves if spawn-all was requested and then set battle.finished, while battleFinished writes
 * hero health and usage costs into the battle result.
 */
package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.ActorType;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Hero;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.UseCost;
import nortavo.haxe.battle.actors.UseCosts;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.actors.behaviors.states.StateBehavior;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.AttackerConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.ClanUnitsConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.configs.HeroConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.configs.states.StateConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.result.UsedHero;
import nortavo.haxe.battle.result.UsedUnit;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.battle.spells.LaunchedSpell;
import nortavo.haxe.battle.spells.Spell;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Class responsible for storing state
 * of participant-attacker on single battle.
 *
 * Attacker side of a battle: each tick advances launched spells, spawns clan reinforcements and
 * drives every unit through state, attack or movement, squad orders, effect expiry and skills.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Attacker extends Participant {
	/**
	 * Army reserve of the attacker
	 */
	public Army army;

	/**
	 * Clan units of the attacker
	 */
	public ClanUnits clanUnits;

	/**
	 * Fixed hero amount factor
	 */
	public int fixedHeroCapacity;

	/**
	 * Fixed spell amount factor
	 */
	public int fixedSpellCapacity;

	/**
	 * Array of active spells
	 * Все запущенные (установленные на поле) спеллы
	 */
	public Array<LaunchedSpell> launchedSpells;

	/**
	 * Marks to spawn all unused units in reserve
	 */
	public boolean shouldSpawnAll;

	/**
	 * Capacity accumulated from spawned heroes.
	 * Grows by fixedHeroCapacity minus the hero's value when fixedHeroCapacity >= 0
	 */
	public int spawnedCapacity;

	/**
	 * All units which were spawned with Hero type
	 */
	public Array<Hero> spawnedHeroes;

	/**
	 * Int map of spells library, value - spell instance
	 */
	public IntMap<Spell> spells;

	/**
	 * Should spent all money in bank
	 * Использовать все ресурсы
	 */
	public boolean spendAllUseCost;

	/**
	 * Star money of the attacker
	 * Количество звезд, доступное для покупки спеллов
	 */
	public int starMoney;

	/**
	 * Amount of alive support units of this attacker
	 */
	public int supportUnitsAlive;

	/**
	 * Total amount of spells in library of attacker
	 * Total amount of spell reserves, used to determine end of the
	 * Battle.
	 */
	public int totalSpellReserve;

	/**
	 * Total amount of units in reserve of attacker
	 * Total amount of units reserves, used to quickly determine
	 * if any unit is left (team wipeout check)
	 */
	public int totalUnitsReserve;

	/**
	 * Array of units currently on battlefield
	 */
	public Array<Unit> units;

	/**
	 * Int map of unit reserves
	 */
	public IntMap<UnitsReserve> unitsReserves;

	/**
	 * Use empty costs
	 * Записывать стоимость использования, даже если она пустая
	 */
	public boolean useEmptyCost;

	/**
	 * @param battle
	 */
	public Attacker(final Battle battle) {
		super(EmptyObject.EMPTY);
		// Hands over to the static construction routine, which assigns the field defaults before
		// the Participant setup runs for this battle.
		__hx_ctor_nortavo_haxe_battle_participants_Attacker(this, battle);
	}

	// Builds an instance without any setup: every field keeps its Java default (null, 0 or false),
	// so fixedHeroCapacity is 0 here rather than 10 and no collections exist until init runs.
	// __hx_createEmpty uses this path for reflective creation.
	public Attacker(final EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	// Reflective factory: the first element of args must be the Battle, and any further elements
	// are ignored.
	public static Object __hx_create(final Array args) {
		return new Attacker((Battle) args.__get(0));
	}

	public static Object __hx_createEmpty() {
		return new Attacker(EmptyObject.EMPTY);
	}

	// Shared constructor body. The defaults are assigned first and the Participant constructor
	// runs last, so these values are already in place while the Participant setup runs; reordering
	// the two would leave them at Java zeros during that setup.
	public static void __hx_ctor_nortavo_haxe_battle_participants_Attacker(final Attacker __hx_this,
			final Battle battle) {

		// Set the defaults
		__hx_this.useEmptyCost = false;

		__hx_this.spendAllUseCost = false;

		// Default hero capacity of 10: with it, addSpawnedHero adds 10 minus the hero's baseHP to
		// spawnedCapacity, while a negative value turns that adjustment off.
		__hx_this.fixedHeroCapacity = 10;

		__hx_this.fixedSpellCapacity = 0;

		__hx_this.spawnedCapacity = 0;

		__hx_this.supportUnitsAlive = 0;

		__hx_this.shouldSpawnAll = false;

		__hx_this.totalSpellReserve = 0;

		__hx_this.totalUnitsReserve = 0;

		__hx_this.starMoney = 0;

		Participant.__hx_ctor_nortavo_haxe_battle_participants_Participant(__hx_this, battle);
	}

	// Reflective read by name: plain fields return their current value with numbers and booleans
	// boxed, method names return a Closure bound to this instance, and any other name is passed on
	// to the Participant lookup with the same flags.
	@Override
	public Object __hx_getField(final String field, final boolean throwErrors,
			final boolean isCheck, final boolean handleProperties) {
		switch (field) {
			case "spendAllUseCost":
				return (spendAllUseCost);
			case "getUnitsReserve":
				return new Closure(this, "getUnitsReserve");
			case "enableSpawnAll":
				return new Closure(this, "enableSpawnAll");
			case "unitsReserves":
				return unitsReserves;
			case "selectArmy":
				return new Closure(this, "selectArmy");
			case "placeUnitFromReserve":
				return new Closure(this, "placeUnitFromReserve");
			case "addLaunchedSpell":
				return new Closure(this, "addLaunchedSpell");
			case "buySpell":
				return new Closure(this, "buySpell");
			case "checkBattleFinish":
				return new Closure(this, "checkBattleFinish");
			case "spells":
				return spells;
			case "spawnUnitFromReserve":
				return new Closure(this, "spawnUnitFromReserve");
			case "addSpawnedHero":
				return new Closure(this, "addSpawnedHero");
			case "forceSpawnReserve":
				return new Closure(this, "forceSpawnReserve");
			case "configure":
				return new Closure(this, "configure");
			case "loadBoosts":
				return new Closure(this, "loadBoosts");
			case "findUnit":
				return new Closure(this, "findUnit");
			case "fixedSpellCapacity":
				return (fixedSpellCapacity);
			case "spawnUnit":
				return new Closure(this, "spawnUnit");
			case "useEmptyCost":
				return (useEmptyCost);
			case "supportUnitsAlive":
				return (supportUnitsAlive);
			case "clanUnits":
				return clanUnits;
			case "useArmy":
				return new Closure(this, "useArmy");
			case "isWinner":
				return new Closure(this, "isWinner");
			case "army":
				return army;
			case "init":
				return new Closure(this, "init");
			case "tick":
				return new Closure(this, "tick");
			case "units":
				return units;
			case "fixedHeroCapacity":
				return (fixedHeroCapacity);
			case "configureSpells":
				return new Closure(this, "configureSpells");
			case "launchedSpells":
				return launchedSpells;
			case "battleFinished":
				return new Closure(this, "battleFinished");
			case "shouldSpawnAll":
				return (shouldSpawnAll);
			case "castSpell":
				return new Closure(this, "castSpell");
			case "deployClanUnits":
				return new Closure(this, "deployClanUnits");
			case "removeUnit":
				return new Closure(this, "removeUnit");
			case "totalSpellReserve":
				return (totalSpellReserve);
			case "setSpell":
				return new Closure(this, "setSpell");
			case "spawnedHeroes":
				return spawnedHeroes;
			case "spawnedCapacity":
				return (spawnedCapacity);
			case "configureUnit":
				return new Closure(this, "configureUnit");
			case "getReservedUnitsAmount":
				return new Closure(this, "getReservedUnitsAmount");
			case "getSpell":
				return new Closure(this, "getSpell");
			case "getUnits":
				return new Closure(this, "getUnits");
			case "isLoser":
				return new Closure(this, "isLoser");
			case "spawnAll":
				return new Closure(this, "spawnAll");
			case "starMoney":
				return (starMoney);
			case "totalUnitsReserve":
				return (totalUnitsReserve);
			default:
				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);

	}

	// Numeric read path: only the seven int fields answer here, widened to double; every other
	// name, including the boolean and object fields, goes to Participant.
	@Override
	public double __hx_getField_f(final String field, final boolean throwErrors,
			final boolean handleProperties) {

		switch (field) {
			case "fixedSpellCapacity":
				return (fixedSpellCapacity);
			case "supportUnitsAlive":
				return (supportUnitsAlive);
			case "fixedHeroCapacity":
				return (fixedHeroCapacity);
			case "totalSpellReserve":
				return (totalSpellReserve);
			case "spawnedCapacity":
				return (spawnedCapacity);
			case "starMoney":
				return (starMoney);
			case "totalUnitsReserve":
				return (totalUnitsReserve);
			default:
				break;
		}

		return super.__hx_getField_f(field, throwErrors, handleProperties);

	}

	// Adds this class's seventeen field names to baseArr and then hands the same array to
	// Participant, so the attacker names come before the ones the superclass adds.
	@Override
	public void __hx_getFields(final Array<String> baseArr) {
		baseArr.push("useEmptyCost");
		baseArr.push("spendAllUseCost");
		baseArr.push("army");
		baseArr.push("fixedHeroCapacity");
		baseArr.push("fixedSpellCapacity");
		baseArr.push("spawnedCapacity");
		baseArr.push("supportUnitsAlive");
		baseArr.push("shouldSpawnAll");
		baseArr.push("spawnedHeroes");
		baseArr.push("totalSpellReserve");
		baseArr.push("totalUnitsReserve");
		baseArr.push("units");
		baseArr.push("launchedSpells");
		baseArr.push("spells");
		baseArr.push("unitsReserves");
		baseArr.push("clanUnits");
		baseArr.push("starMoney");
		super.__hx_getFields(baseArr);
	}

	// Dynamic call by name. The switch is on the string hash and each case re-checks equals, so
	// two names sharing a hash cannot be confused. Value-returning methods return their result
	// directly, void methods mark the call handled and return null, and arguments are unboxed with
	// Runtime.toInt, Runtime.toBool or a cast in declaration order.
	@Override
	public Object __hx_invokeField(final String field, final Array dynargs) {
		final int hashCode = field.hashCode();
		// stays 1 when the call is not handled here and goes to the superclass
		int notHandled = 1;
		switch (hashCode) {
			case -1890749245:
				if (field.equals("getUnitsReserve"))
					return this.getUnitsReserve(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				break;
			case -1884918071:
				if (field.equals("enableSpawnAll")) {
					this.enableSpawnAll();
					notHandled = 0;
				}
				break;
			case -1656513351:
				if (field.equals("selectArmy")) {
					this.selectArmy(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					notHandled = 0;
				}
				break;
			case -1577271929:
			case -1575456363:
			case -113708535:
			case 3237136:
			case 2064566515:
				// These five names (placeUnitFromReserve, addLaunchedSpell, isLoser, isWinner,
				// init) are routed through Runtime.slowCallField instead of a direct call; init is
				// matched by equals alone, without the hash test the other four use.
				if (hashCode == -1577271929 && field.equals("placeUnitFromReserve")
						|| hashCode == -1575456363 && field.equals("addLaunchedSpell")
						|| hashCode == 2064566515 && field.equals("isLoser")
						|| hashCode == -113708535 && field.equals("isWinner") || field.equals("init"))
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				break;
			case -995314110:
				if (field.equals("buySpell")) {
					this.buySpell(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					notHandled = 0;
				}
				break;
			case -938652525:
				if (field.equals("checkBattleFinish")) {
					this.checkBattleFinish();
					notHandled = 0;
				}
				break;
			case -890114925:
				if (field.equals("spawnUnitFromReserve"))
					return this.spawnUnitFromReserve(
							(UnitsReserve) dynargs.__get(0),
							haxe.lang.Runtime.toInt(dynargs.__get(1)),
							haxe.lang.Runtime.toInt(dynargs.__get(2)),
							haxe.lang.Runtime.toInt(dynargs.__get(3)));
				break;
			case -865581805:
				if (field.equals("addSpawnedHero")) {
					this.addSpawnedHero((Hero) dynargs.__get(0),
							haxe.lang.Runtime.toInt(dynargs.__get(1)));
					notHandled = 0;
				}
				break;
			case -842942644:
				if (field.equals("forceSpawnReserve")) {
					this.forceSpawnReserve((UnitsReserve) dynargs.__get(0));
					notHandled = 0;
				}
				break;
			case -804429082:
				if (field.equals("configure")) {
					this.configure((AttackerConfig) dynargs.__get(0), (Array) dynargs.__get(1));
					notHandled = 0;
				}
				break;
			case -707183178:
				if (field.equals("loadBoosts")) {
					this.loadBoosts((Array) dynargs.__get(0), haxe.lang.Runtime.toBool(dynargs.__get(1)));
					notHandled = 0;
				}
				break;
			case -679166243:
				if (field.equals("findUnit"))
					return this.findUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				break;
			case -372962401:
				if (field.equals("spawnUnit"))
					return this.spawnUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)),
							haxe.lang.Runtime.toInt(dynargs.__get(1)),
							haxe.lang.Runtime.toInt(dynargs.__get(2)),
							haxe.lang.Runtime.toInt(dynargs.__get(3)));
				break;
			case -148574268:
				if (field.equals("useArmy")) {
					this.useArmy();
					notHandled = 0;
				}
				break;
			case 3559837:
				if (field.equals("tick")) {
					this.tick();
					notHandled = 0;
				}
				break;
			case 265367249:
				if (field.equals("configureSpells")) {
					return this.configureSpells((Array) dynargs.__get(0),
							haxe.lang.Runtime.toBool(dynargs.__get(1)));
				}
				break;
			case 878394698:
				if (field.equals("battleFinished")) {
					this.battleFinished();
					notHandled = 0;
				}
				break;
			case 1089324329:
				if (field.equals("castSpell")) {
					this.castSpell(haxe.lang.Runtime.toInt(dynargs.__get(0)),
							haxe.lang.Runtime.toInt(dynargs.__get(1)),
							haxe.lang.Runtime.toInt(dynargs.__get(2)),
							haxe.lang.Runtime.toInt(dynargs.__get(3)));
					notHandled = 0;
				}
				break;
			case 1091931538:
				if (field.equals("deployClanUnits")) {
					this.deployClanUnits(haxe.lang.Runtime.toInt(dynargs.__get(0)),
							haxe.lang.Runtime.toInt(dynargs.__get(1)));
					notHandled = 0;
				}
				break;
			case 1098605608:
				if (field.equals("removeUnit")) {
					this.removeUnit((Unit) dynargs.__get(0));
					notHandled = 0;
				}
				break;
			case 1404355046:
				if (field.equals("setSpell")) {
					this.setSpell((Spell) dynargs.__get(0));
					notHandled = 0;
				}
				break;
			case 1935527306:
				if (field.equals("configureUnit")) {
					this.configureUnit((UnitConfig) dynargs.__get(0));
					notHandled = 0;
				}
				break;
			case 1940059433:
				if (field.equals("getReservedUnitsAmount"))
					return this
							.getReservedUnitsAmount(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				break;
			case 1965467506:
				if (field.equals("getSpell"))
					return this.getSpell(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				break;
			case 1967259065:
				if (field.equals("getUnits"))
					return this.getUnits();
				break;
			case 2066159654:
				if (field.equals("spawnAll")) {
					this.spawnAll();
					notHandled = 0;
				}
				break;
			default:
				break;
		}

		if (notHandled != 0)
			return super.__hx_invokeField(field, dynargs);

		return null;

	}

	// Reflective write: int and boolean fields pass through Runtime.toInt or Runtime.toBool,
	// object fields are cast without a check, and the incoming value rather than the converted one
	// is returned. Unknown names go to Participant.
	@Override
	public Object __hx_setField(final String field, final Object value, final boolean handleProperties) {
		switch (field) {
			case "spendAllUseCost":
				spendAllUseCost = haxe.lang.Runtime.toBool(value);
				return value;
			case "unitsReserves":
				unitsReserves = (IntMap) value;
				return value;
			case "spells":
				spells = (IntMap) value;
				return value;
			case "fixedSpellCapacity":
				fixedSpellCapacity = haxe.lang.Runtime.toInt(value);
				return value;
			case "useEmptyCost":
				useEmptyCost = haxe.lang.Runtime.toBool(value);
				return value;
			case "supportUnitsAlive":
				supportUnitsAlive = haxe.lang.Runtime.toInt(value);
				return value;
			case "clanUnits":
				clanUnits = (ClanUnits) value;
				return value;
			case "army":
				army = (Army) value;
				return value;
			case "units":
				units = (Array) value;
				return value;
			case "fixedHeroCapacity":
				fixedHeroCapacity = haxe.lang.Runtime.toInt(value);
				return value;
			case "launchedSpells":
				launchedSpells = (Array) value;
				return value;
			case "shouldSpawnAll":
				shouldSpawnAll = haxe.lang.Runtime.toBool(value);
				return value;
			case "totalSpellReserve":
				totalSpellReserve = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnedHeroes":
				spawnedHeroes = (Array) value;
				return value;
			case "spawnedCapacity":
				spawnedCapacity = haxe.lang.Runtime.toInt(value);
				return value;
			case "starMoney":
				starMoney = haxe.lang.Runtime.toInt(value);
				return value;
			case "totalUnitsReserve":
				totalUnitsReserve = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}

		return super.__hx_setField(field, value, handleProperties);

	}

	// Numeric write: the int cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2, while
	// the untruncated double is what is returned.
	@Override
	public double __hx_setField_f(final String field, final double value, final boolean handleProperties) {
		switch (field) {
			case "fixedSpellCapacity":
				fixedSpellCapacity = (int) value;
				return value;
			case "supportUnitsAlive":
				supportUnitsAlive = (int) value;
				return value;
			case "fixedHeroCapacity":
				fixedHeroCapacity = (int) value;
				return value;
			case "totalSpellReserve":
				totalSpellReserve = (int) value;
				return value;
			case "spawnedCapacity":
				spawnedCapacity = (int) value;
				return value;
			case "starMoney":
				starMoney = (int) value;
				return value;
			case "totalUnitsReserve":
				totalUnitsReserve = (int) value;
				return value;
			default:
				break;
		}

		return super.__hx_setField_f(field, value, handleProperties);

	}

	/**
	 * Add launched spell to tracking
	 * @param spell
	 */
	@Override
	public void addLaunchedSpell(final LaunchedSpell spell) {
		// Null spells are dropped. Unlike castSpell, adding here changes neither totalSpellReserve
		// nor spawnedCapacity, so the only effect on the depletion checks is that a non-empty
		// launchedSpells keeps them from passing until tick removes the spell.
		if (spell != null) this.launchedSpells.push(spell);
	}

	/**
	 * Registers a spawned hero and updates the spawned capacity
	 * when fixedHeroCapacity is not negative.
	 * @param hero
	 * @param baseHP
	 */
	public final void addSpawnedHero(final Hero hero,
			final int baseHP) {

		// Example with the default capacity of 10: a hero spawned with baseHP 4 adds 6 to
		// spawnedCapacity, and one with baseHP 12 subtracts 2. A negative fixedHeroCapacity skips
		// the adjustment, but the hero is still recorded so battleFinished can report its health.
		final int heroCapacity = this.fixedHeroCapacity;
		if (heroCapacity >= 0)
			this.spawnedCapacity += (heroCapacity - baseHP);

		this.spawnedHeroes.push(hero);

	}

	/**
	 * Stores hero results, spawns all remaining reserves if requested
	 * and appends unit and spell costs to the result.
	 */
	public final void battleFinished() {

		// Heroes are reported first, then the optional spawn-all runs, then costs are appended.
		// Because placements raise used.amountSpawned, units placed by the spawn-all are already
		// counted when the unit costs are written below.
		final Array<Hero> spawned = this.spawnedHeroes;

		int heroIndex = 0;
		while (heroIndex < spawned.length) {
			final Hero hero = spawned.__get(heroIndex);
			heroIndex++;
			final UsedHero result = (UsedHero) hero.result;
			final int hp = hero.life.hp;
			// Health is reported in thousandths by integer division: hp 45500 gives 45, hp 999
			// gives 0, and any hp at or below zero is clamped to 0 instead of going negative.
			if (hp <= 0)
				result.hp = 0;
			else
				result.hp = (hp / 1000);

		}

		// Clearing the flag before spawning means spawnAll, which reads the same flag, will not
		// place these reserves a second time. Unlike the depletion checks, this path does not set
		// battle.finished.
		if (this.shouldSpawnAll) {
			this.shouldSpawnAll = false;
			final Object reserveKeys = this.unitsReserves.keys();
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
				final int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
				final UnitsReserve reserve = (UnitsReserve) this.unitsReserves.get(key);
				final int outerAmount = reserve.amount;
				int outer = 0;
				while (outer < outerAmount) {
					outer++;
					final int innerAmount = reserve.amount;
					int inner = 0;
					// Each placement from a non-summon reserve lowers reserve.amount, so the first
					// outer pass empties it and later passes read zero: amount 3 gives three
					// placements in pass one and none in passes two and three. Each placement is
					// paired with an internal "spawn" command at cell (0, 0) using the reserve's
					// armyId.
					while (inner < innerAmount) {
						inner++;
						this.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						this.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0,
								reserve.armyId, false);
					}
				}

			}

			// Army reserves are handled after the army is put into use. The count is read once per
			// reserve and each unit is placed at (0, 0) through the army's attacker with the
			// reserve's armyId.
			final Army army = this.army;
			army.useArmy();
			final Object armyUnits = army.units.iterator();
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
				final UnitsReserve reserve =
					(UnitsReserve) haxe.lang.Runtime.callField(armyUnits, "next", null);
				final Attacker attacker = army.attacker;
				final int amount = reserve.amount;
				int spawnedCount = 0;
				while (spawnedCount < amount) {
					spawnedCount++;
					attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
					attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0,
							reserve.armyId, false);
				}
			}

		}

		// Only reserves that recorded cost entries report them. A reserve that was never spawned
		// from reports 0 as its used amount, and the actor type passed along follows the reserve's
		// isHero flag.
		final Object keys = this.unitsReserves.keys();
		while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
			final int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
			final UnitsReserve value = (UnitsReserve) this.unitsReserves.get(key);
			if (value.unitCosts == null)
				continue;
			value.unitCosts.appendResult(value.typeId,
					(value.used == null) ? 0 : value.used.amountSpawned, value.level, this.battle,
					(value.isHero) ? ActorType.ATHero : ActorType.ATUnit);
		}

		// Spells follow the same rule: only spells with cost entries report, and the amount
		// reported is change.amountSpent, or 0 when the spell has no change record.
		final Object spellIterator = this.spells.iterator();
		while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
			final Spell spell = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
			if (spell.useCosts == null)
				continue;
			spell.useCosts.appendResult(spell.typeId,
					(spell.change == null) ? 0 : spell.change.amountSpent, spell.level, spell.battle,
					ActorType.ATSpell);
		}

	}

	/**
	 * Same order as the spawnClanFlag command: the army is put into use and the finish check runs
	 * before the clan flag is placed.
	 */
	public final void deployClanUnits(int col, int row) {
		this.army.useArmy();
		this.checkBattleFinish();
		// The clan flag is deployed even when the check above has just set battle.finished.
		this.clanUnits.deploy(col, row);
	}

	public final void enableSpawnAll() {
		// Only sets the flag. The reserves are placed later by spawnAll, battleFinished or the
		// first depletion check that passes, and each of these clears the flag before spawning.
		this.shouldSpawnAll = true;
	}

	/**
	 * Searches the units on the battlefield and returns the first id match or null.
	 */
	public final Unit findUnit(int id) {
		// Linear scan in placement order; if two units share an id, the one placed first is
		// returned.
		int index = 0;
		Array<Unit> list = this.units;
		while(index < list.length) {
			Unit unit = list.__get(index);
			++index;
			if(unit.actorData.id == id) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Places every unit left in the reserve at (0, 0), each paired with an internal spawn command.
	 */
	public final void forceSpawnReserve(UnitsReserve reserve) {
		// The count is read once before the loop. An ordinary reserve loses one per placement, so
		// 3 units leave it at 0; a summon reserve is not decremented, so it yields the snapshot
		// count and keeps its amount.
		int amount = reserve.amount;
		int i = 0;
		while(i < amount) {
			++i;
			this.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
			this.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
		}
	}

	public final int getReservedUnitsAmount(int typeId) {
		// An unknown type id reports 0 rather than failing; army reserves are not consulted.
		UnitsReserve reserve = ((UnitsReserve) (this.unitsReserves).get(typeId));
		return (reserve == null) ? 0 : reserve.amount;
	}

	public final Spell getSpell(int typeId) {
		// Returns null for a type that was never configured or set; army spells live in the army's
		// own library and are not found here.
		return ((Spell) (this.spells).get(typeId));
	}

	public final Array<Unit> getUnits() {
		// Returns the live list that placeUnitFromReserve appends to and removeUnit removes from,
		// so callers see later changes.
		return this.units;
	}

	public final UnitsReserve getUnitsReserve(int typeId) {
		// Returns null when the attacker has no reserve of that type; army reserves are not
		// searched.
		return ((UnitsReserve) (this.unitsReserves).get(typeId));
	}

	@Override
	public void init() {
		// Every collection, the army and the clan units are created here, and both the army and
		// the clan units receive this attacker. init therefore has to run before configure or any
		// spawn or cast, and calling it again discards all reserves, spells, units and launched
		// spells.
		super.init();
		this.units = new Array<Unit>();
		this.unitsReserves = new IntMap<UnitsReserve>();
		this.spells = new IntMap<Spell>();
		this.launchedSpells = new Array<LaunchedSpell>();
		this.spawnedHeroes = new Array<Hero>();
		this.army = new Army(this);
		this.clanUnits = new ClanUnits(this);
	}

	@Override
	public boolean isLoser() {
		// isWinner is false until the battle has finished, so the attacker counts as a loser
		// throughout the fight and not only after losing.
		return this.isWinner() == false;
	}

	@Override
	public boolean isWinner() {
		// The attacker wins once the battle has finished with at least one star.
		return this.battle.isFinished() && this.battle.result.stars > 0;
	}

	/**
	 * Loads the unit and spell boosts (not building or custom boosts) into the attacker's own
	 * reserves and spells and into its army. Same filter as Defender.loadBoosts; configure passes
	 * the attacker's own boosts with situational set and the defender's with it clear.
	 */
	public void loadBoosts(Array<BoostFlagsConfig> boosts, boolean situational) {
		// Each boost must pass two filters; one that passes is applied to every reserve and spell
		// the attacker holds and then to the army's units and spells.
		int index = 0;
		while(index < boosts.length) {
			BoostFlagsConfig boost = boosts.__get(index);
			++index;
			int boostFlags = boost.flags;
			// Keeps only boosts whose defensive flag differs from situational. With situational
			// true (the attacker's own list) defensive boosts are skipped; with situational false
			// (the defender's list) only defensive boosts remain.
			if(( ( ActorFlags.AFBoostDefensive & boostFlags ) != 0 ) == situational) {
				continue;
			}
			// Building and custom boosts never reach attacker units or spells, whatever the
			// defensive flag says.
			if(( ( ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom ) & boostFlags ) != 0) {
				continue;
			}
			Object reserveIterator = this.unitsReserves.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveIterator, "hasNext", null))) {
				BattleBoostMechanics.applyUnitBoost((UnitsReserve) haxe.lang.Runtime.callField(reserveIterator, "next", null), boost);
			}
			Object spellIterator = this.spells.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
				BattleBoostMechanics.applySpellBoost((Spell) haxe.lang.Runtime.callField(spellIterator, "next", null), boost);
			}
			this.army.boostUnits(boost);
			this.army.boostSpells(boost);
		}
	}

	public void configure (
		AttackerConfig config,
		Array<BoostFlagsConfig> defendBoosts
	) {
		// Star money is set before configureParticipant. Units, heroes, clan units and spells are
		// configured next in that order, and the boosts come last so they reach every reserve and
		// spell created above.
		this.starMoney = config.starMoney;
		configureParticipant(config);
		{
			// useEmptyCost is turned on only when spendAllUseCost is requested and the battle type
			// is "crusade". It must be set before the loops below, because configureUnit and
			// configureSpells read it to decide whether an empty cost list still gets a cost
			// entry.
			boolean crusadeSpendAll = false;
			if(config.spendAllUseCost) {
				boolean isCrusade = haxe.lang.Runtime.valEq(this.battle.result.battleType, haxe.lang.Runtime.toString("crusade"));
				crusadeSpendAll = isCrusade;
			}
			this.spendAllUseCost = config.spendAllUseCost;
			this.useEmptyCost = crusadeSpendAll;
		}
		Array<UnitConfig> unitConfigs = config.getUnits();
		int unitIndex = 0;
		while(unitIndex < unitConfigs.length) {
			UnitConfig unitConfig = unitConfigs.__get(unitIndex);
			++unitIndex;
			this.configureUnit(unitConfig);
		}
		// Hero configs go through the same configureUnit as units, so a hero and a unit with the
		// same typeId would merge into one reserve.
		Array<HeroConfig> heroConfigs = config.getHeroes();
		int heroIndex = 0;
		while(heroIndex < heroConfigs.length) {
			HeroConfig heroConfig = heroConfigs.__get(heroIndex);
			++heroIndex;
			this.configureUnit(heroConfig);
		}
		ClanUnits clanUnits = this.clanUnits;
		ClanUnitsConfig clanUnitsConfig = config.clanUnits;
		clanUnits.packCapacity = clanUnitsConfig.packCapacity;
		// Seconds are converted to ticks of 50 ms and rounded up: 2.5 s gives 50 ticks, and 0.07 s
		// gives 70 / 50 = 1.4, rounded to 2 ticks. The countdown starts at the full value, and
		// tick spawns a pack only once it has reached 0.
		clanUnits.spawnIntervalTicks = (int) Math.ceil(clanUnitsConfig.spawnInterval * 1000.0 / 50.0);
		clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
		clanUnits.configureUnits(clanUnitsConfig.units);
		// The result flag and the clan-units event are raised only when the configured clan
		// reserve holds at least one unit.
		if(clanUnits.totalUnitsReserve > 0) {
			clanUnits.attacker.battle.result.hadClanUnits = true;
			Dispatcher events = clanUnits.attacker.battle.events;
			if(events._onClanUnitsAdded != null) {
				events._onClanUnitsAdded.__hx_invoke0_o();
			}
		}
		// Whether any armies are configured changes how spells are set up and which are announced;
		// the buyable spells collected there are passed to army.configure only when armies exist.
		boolean hasArmies = config.armies.length > 0;
		IntMap<Spell> buyableSpells = this.configureSpells(config.getSpells(), hasArmies);
		if(hasArmies) {
			this.army.configure(config.armies, buyableSpells);
		}
		// The attacker's own boosts are loaded with situational true and the defender's with
		// false, so each list keeps only the kind that filter lets through.
		this.loadBoosts(config.getFlagBoosts(), true);
		this.loadBoosts(defendBoosts, false);
		this.battle.result.attackerMaxArmySize = config.maxArmySize;
	}

	public void buySpell (int typeId) {
		// An unknown typeId returns before the army is put into use or any price is touched.
		Spell spell = ((Spell) (this.spells).get(typeId));
		if(spell == null) {
			return;
		}
		this.army.useArmy();
		Object spellIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
			Spell member = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
			// Only buyable spells in the same group as the requested spell are visited, and the
			// requested spell itself is bought only when its own canBuy holds.
			if(member.canBuy() && spell.group == member.group) {
				if(member.typeId == typeId) {
					int price = member.nextPrice();
					// Example: with 5 star money and a next price of 3 the spell is bought, 2
					// stars remain and starMoneySpent grows by 3. At price 6 nothing is spent,
					// although nextPrice has still been called.
					if(this.starMoney >= price) {
						this.starMoney -= price;
						this.battle.result.starMoneySpent += price;
						member.buy();
						// A consumable paid spell adds to the attacker's own spell reserve and any
						// other bought spell adds to the army's; both totals are read by the
						// depletion checks.
						if(member.consumablePaid) {
							this.totalSpellReserve++;
						} else {
							this.army.totalSpellReserve++;
						}
						Dispatcher dispatcher = this.battle.events;
						if(dispatcher._onSpellBuy != null) {
							dispatcher._onSpellBuy.__hx_invoke1_o(typeId, haxe.lang.Runtime.undefined);
						}
					}
				} else if(spell.group >= 0) {
					// other buyable spells of the same group are asked for their next price too
					member.nextPrice();
				}
			}
		}
	}

	public void castSpell (int typeId, int x, int y, int armyId) {
		// The army is put into use and the finish check runs before the cast, so the check sees
		// the reserves as they were before this spell is consumed.
		this.army.useArmy();
		this.checkBattleFinish();
		Spell spell = ((Spell) (this.spells).get(typeId));
		// A positive armyId selects the army's spell library and is honoured only while that army
		// is the current one; otherwise the spell becomes null and the cast is ignored. An armyId
		// of 0 or below uses the attacker's own library.
		if(armyId > 0) {
			Army currentArmy = this.army;
			// army spells are only available while that army is the current one
			if(currentArmy.current >= 0 && currentArmy.current == armyId) {
				spell = ((Spell) (currentArmy.spells).get(typeId));
			} else {
				spell = null;
			}
		}
		if(spell == null) {
			return;
		}
		LaunchedSpell launched = null;
		// A LaunchedSpell exists only when consume succeeds; a failed consume leaves every counter
		// and list untouched.
		if(spell.consume()) {
			int spellArmyId = spell.armyId;
			launched = new LaunchedSpell(spell, x, y, spellArmyId);
		}
		if(launched != null) {
			// The reserve decremented follows the requested armyId, matching the library the spell
			// was taken from.
			if(armyId > 0) {
				this.army.totalSpellReserve--;
			} else {
				this.totalSpellReserve--;
			}
			this.launchedSpells.push(launched);
			// Each successful cast adds fixedSpellCapacity, 0 by default, to spawnedCapacity.
			this.spawnedCapacity += this.fixedSpellCapacity;
		}
	}

	public IntMap<Spell> configureSpells (Array<SpellConfig> configs, boolean hasArmies) {
		// filled by Spell.setupPrices: number of prices already used per spell group
		IntMap<Object> groupPriceOffsets = new IntMap<>();
		// Several configs for one typeId merge into a single Spell: the first creates and
		// configures it, and later ones only add their amount, paid amount and cost entry.
		IntMap<Spell> buyableSpells = new IntMap<>();
		int length = configs.length;
		for(int i = 0; i < length; i++) {
			SpellConfig config = configs.__get(i);
			Spell spell = ((Spell) (this.spells).get(config.typeId));
			if(spell == null) {
				spell = new Spell(this.battle);
				spell.configure(config, hasArmies);
				this.spells.set(spell.typeId, spell);
			}
			int addAmount = config.amount;
			Array addCost = config.cost;
			spell.amount += addAmount;
			spell.paidAmount += config.paidAmount;
			// A cost entry of (amount, cost) is kept when the cost list is non-empty, or always
			// when useEmptyCost is on; otherwise a null or empty cost list records nothing.
			if(this.useEmptyCost || addCost != null && addCost.length > 0) {
				if(spell.useCosts == null) {
					spell.useCosts = new UseCosts();
				}
				spell.useCosts.costs.push(new UseCost(addAmount, addCost));
			}
		}
		// Prices are set up one spell at a time with a single shared offsets map, so spells of one
		// group see how many prices earlier spells in the iteration used. The reserve total is
		// summed over every spell now in the library.
		Object spellIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
			Spell spell = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
			spell.setupPrices(groupPriceOffsets);
			if(spell.canBuy()) {
				buyableSpells.set(spell.typeId, spell);
			}
			// The paid reserve is paid.paidAmount when a paid record exists, otherwise paidAmount
			// for consumable paid spells, otherwise 0. Example: amount 2 with a paid record of 1
			// adds 3 to totalSpellReserve.
			int paidReserve = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
			this.totalSpellReserve += spell.amount + paidReserve;
		}
		Object eventIterator = this.spells.iterator();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(eventIterator, "hasNext", null))) {
			Spell spell = (Spell) haxe.lang.Runtime.callField(eventIterator, "next", null);
			// The group offset drops that many leading prices: prices [10, 20, 30] with offset 1
			// become [20, 30], and the price event below then reports 20. An offset of 0 or a
			// group with no entry leaves the prices as they are.
			if(spell.group >= 0 && groupPriceOffsets.exists(spell.group)) {
				int offset = haxe.lang.Runtime.toInt(groupPriceOffsets.get(spell.group));
				if(offset > 0 && spell.prices.length > 0) {
					spell.prices = spell.prices.slice(offset, null);
				}
			}
			// A spell with prices left announces its first price; a spell with none announces that
			// it has no price.
			if(spell.prices.length > 0) {
				Dispatcher events = spell.battle.events;
				if(events._onSpellPrice != null) {
					events._onSpellPrice.__hx_invoke2_o(spell.typeId, haxe.lang.Runtime.undefined,
							haxe.lang.Runtime.toInt(spell.prices.__get(0)), haxe.lang.Runtime.undefined);
				}
			} else {
				Dispatcher events = spell.battle.events;
				if(events._onSpellNoPrice != null) {
					events._onSpellNoPrice.__hx_invoke1_o(spell.typeId, haxe.lang.Runtime.undefined);
				}
			}
			boolean announce = true;
			if(hasArmies) {
				int paidReserve = spell.paid != null ? spell.paid.paidAmount : spell.consumablePaid ? spell.paidAmount : 0;
				// with armies only spells that are actually available are announced
				if(spell.amount + paidReserve <= 0) {
					announce = false;
				}
			}
			if(announce) {
				int paidAmount;
				if(spell.paid != null) {
					paidAmount = spell.paid.paidAmount;
				} else if(spell.consumablePaid) {
					paidAmount = spell.paidAmount;
				} else {
					paidAmount = 0;
				}
				// One added event is sent per cost entry, carrying the paid amount only on the
				// first: entries of 3 and 2 with paid amount 1 report (3, 1) and then (2, 0). A
				// spell without cost entries sends a single event with its total amount.
				if(spell.useCosts != null && spell.useCosts.costs.length > 0) {
					Array costs = spell.useCosts.costs;
					int costIndex = 0;
					while(costIndex < costs.length) {
						UseCost cost = (UseCost) costs.__get(costIndex);
						costIndex++;
						Dispatcher events = spell.battle.events;
						if(events._onSpellAdded != null) {
							events._onSpellAdded.__hx_invoke5_o(spell.typeId, haxe.lang.Runtime.undefined, spell.level,
									haxe.lang.Runtime.undefined, cost.amount, haxe.lang.Runtime.undefined, paidAmount,
									haxe.lang.Runtime.undefined, spell.armyId, haxe.lang.Runtime.undefined);
						}
						// the paid amount is reported with the first cost only
						paidAmount = 0;
					}
				} else {
					Dispatcher events = spell.battle.events;
					if(events._onSpellAdded != null) {
						events._onSpellAdded.__hx_invoke5_o(spell.typeId, haxe.lang.Runtime.undefined, spell.level,
								haxe.lang.Runtime.undefined, spell.amount, haxe.lang.Runtime.undefined, paidAmount,
								haxe.lang.Runtime.undefined, spell.armyId, haxe.lang.Runtime.undefined);
					}
				}
			}
		}
		// Only spells whose canBuy held right after setupPrices are returned.
		return buyableSpells;
	}

	public void configureUnit (UnitConfig config) {
		// Configs of the same typeId accumulate into one reserve, and createReserve runs only for
		// the first of them.
		UnitsReserve reserve = ((UnitsReserve) (this.unitsReserves).get(config.typeId));
		if(reserve == null) {
			reserve = config.createReserve();
			this.unitsReserves.set(config.typeId, reserve);
		}
		int addAmount = config.amount;
		Array addCost = config.cost;
		{
			int inc = addAmount;
			UnitsReserve reserveA = reserve;
			reserveA.amount = reserveA.amount + inc;
			if((this.useEmptyCost || ((addCost != null) && (addCost.length > 0)))) {
				if(reserve.unitCosts == null) {
					reserve.unitCosts = new UseCosts();
				}
				Array costs = addCost;
				UnitsReserve reserveB = reserve;
				reserveB.unitCosts.costs.push(new UseCost(addAmount, costs));
			}
		}
		Dispatcher dispatcher = this.battle.events;
		// The event carries this config's amount, not the reserve total: configs of 3 and 2 for
		// one type send 3 and then 2, while the reserve and totalUnitsReserve each grow by 5.
		if(dispatcher._onUnitTypeAdded != null) {
			dispatcher._onUnitTypeAdded.__hx_invoke4_o(reserve.typeId, haxe.lang.Runtime.undefined, reserve.level,
					haxe.lang.Runtime.undefined, config.amount, haxe.lang.Runtime.undefined, 0.0,
					haxe.lang.Runtime.undefined);
		}
		this.totalUnitsReserve += config.amount;
	}

	/** Проверка окончания боя за атакующую сторону */
	public final void checkBattleFinish () {
		// Support units are counted inside units, so units.length <= supportUnitsAlive means only
		// support units remain: 2 units that are both support give 2 <= 2. Every other term
		// requires that no own or army reserve, launched spell or clan unit is left.
		boolean nothingLeft = this.units.length <= this.supportUnitsAlive
				&& this.totalUnitsReserve <= 0
				&& this.launchedSpells.length == 0
				&& this.totalSpellReserve <= 0
				&& this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0
				&& this.clanUnits.totalUnitsReserve == 0;
		if(nothingLeft) {
			Battle battle = this.battle;
			Attacker attacker = battle.attacker;
			// Works on battle.attacker rather than this. When spawn-all was requested, the pending
			// reserves are placed before the battle is marked finished, and the flag is cleared
			// first so the placement happens once.
			if(attacker.shouldSpawnAll) {
				attacker.shouldSpawnAll = false;
				Object reserveKeys = attacker.unitsReserves.keys();
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
					int reserveKey = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
					UnitsReserve reserve = ((UnitsReserve) (attacker.unitsReserves).get(reserveKey));
					int amount = reserve.amount;
					for(int i = 0; i < amount; i++) {
						int innerAmount = reserve.amount;
						for(int j = 0; j < innerAmount; j++) {
							attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
							attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
						}
					}
				}
				Army attackerArmy = attacker.army;
				attackerArmy.useArmy();
				Object armyReserves = attackerArmy.units.iterator();
				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null))) {
					UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(armyReserves, "next", null);
					Attacker owner = attackerArmy.attacker;
					int amount = reserve.amount;
					for(int i = 0; i < amount; i++) {
						owner.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						owner.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}
			// The battle is marked finished whether or not spawn-all ran, and units placed just
			// above do not undo it.
			battle.finished = true;
		}
	}

	@Override
	public Unit placeUnitFromReserve(UnitsReserve reserve, int col, int row, int armyId) {
		// Returns null without side effects when the reserve is empty. Otherwise it builds and
		// registers a unit at (col, row) without checking the cell; spawnUnit,
		// spawnUnitFromReserve and the clan spawn in tick check bounds before calling, while the
		// spawn-all paths place at (0, 0).
		Unit unit = null;
		if (reserve.amount > 0) {
			// The battle-result record is hooked on the first non-summon placement from this
			// reserve and reused for every later one.
			if (!reserve.isSummon && reserve.used == null) {
				reserve.used = reserve.hookBattleResult(this.battle);
			}

			unit = reserve.createEmptyUnit(this);
			unit.configure(reserve);
			// Summon reserves neither lose amount nor get a result record, so they can be placed
			// again and again. Ordinary reserves hand their result record to the unit, store the
			// unit's level in it, lose one unit and count one more spawn.
			if (!reserve.isSummon) {
				UsedUnit used = reserve.used;
				unit.result = used;
				if (used != null) {
					used.level = unit.actorData.level;
				}

				--reserve.amount;
				if (reserve.used != null) {
					++reserve.used.amountSpawned;
				}
			}

			unit.data.col = col;
			unit.data.row = row;
			// The unit is added both to the attacker's list and to the actor list of its map cell;
			// launched spells read those cell lists when looking for targets.
			this.units.push(unit);
			BattleMap map = this.battle.map;
			map.actors.__get(unit.actorData.col).__get(unit.actorData.row).push(unit);
			// Turrets on the landing cell are activated by their defender owner unless the unit's
			// aimingMode has both bit 1 and bit 4 set; a unit without life never triggers them.
			if (unit.life != null && ((unit.life.aimingMode & 4) == 0 || (unit.life.aimingMode & 1) == 0) && map.turrets.__get(unit.actorData.col).__get(unit.actorData.row).length > 0) {
				Array turrets = map.turrets.__get(unit.actorData.col).__get(unit.actorData.row);
				int turretIndex = 0;

				while(turretIndex < turrets.length) {
					Building turret = (Building)turrets.__get(turretIndex);
					turretIndex++;
					((Defender)turret.owner).activateTurret(turret, unit);
				}
			}

			// The created and spawned events fire once the unit is on the map; the spawned event
			// carries the armyId passed in by the caller, not the reserve's.
			Dispatcher events = this.battle.events;
			if (events._onUnitCreated != null) {
				events._onUnitCreated.__hx_invoke3_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.actorData.typeId, haxe.lang.Runtime.undefined, unit.life.hp, haxe.lang.Runtime.undefined);
			}

			if (events._onUnitSpawned != null) {
				events._onUnitSpawned.__hx_invoke4_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.actorData.col, haxe.lang.Runtime.undefined, unit.actorData.row, haxe.lang.Runtime.undefined, armyId, haxe.lang.Runtime.undefined);
			}

			// One event is sent per crystal on the configured unit, through the events of the unit
			// owner's battle.
			Array crystals = unit.crystals;
			int crystalIndex = 0;

			while(crystalIndex < crystals.length) {
				CrystalConfig crystal = (CrystalConfig)crystals.__get(crystalIndex);
				crystalIndex++;
				Dispatcher ownerEvents = unit.owner.battle.events;
				if (ownerEvents._onCrystalAdded != null) {
					ownerEvents._onCrystalAdded.__hx_invoke4_o(unit.actorData.id, haxe.lang.Runtime.undefined, crystal.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect, crystal.level, haxe.lang.Runtime.undefined);
				}
			}

			// Reserve skills are appended with the unit's owner, and a StateBehavior is created
			// only when the reserve lists states; otherwise unit.state is left as configure set
			// it.
			Array skills = reserve.skills;
			int skillIndex = 0;

			while(skillIndex < skills.length) {
				int skill = haxe.lang.Runtime.toInt(skills.__get(skillIndex));
				skillIndex++;
				unit.appendSkill(skill, unit.owner);
			}

			if (reserve.states.length > 0) {
				unit.state = new StateBehavior(unit);
				Array states = reserve.states;
				int stateIndex = 0;

				while(stateIndex < states.length) {
					StateConfig state = (StateConfig)states.__get(stateIndex);
					stateIndex++;
					unit.state.states.set(state.stateId, state);
				}
			}

			// PvP scores are reported after each placement, before the support count and capacity
			// are updated.
			this.battle.reportPvpScores();
			// Units with skill bit 4 count as support; removeUnit lowers the count with the same
			// test, which keeps the units.length <= supportUnitsAlive comparison meaningful.
			if ((unit.unitSkills & 4) != 0) {
				++this.supportUnitsAlive;
			}

			// Every placement, summons and forced spawns included, adds the reserve's slots to
			// spawnedCapacity.
			this.spawnedCapacity += reserve.slots;
		}

		return unit;
	}

	public final void removeUnit(Unit unit) {
		// Die listeners are notified before the unit is removed, so while they run it is still in
		// units and the support count is unchanged.
		Array actorDieListeners = this.actorDieListeners;
		int listenerIndex = 0;

		while(listenerIndex < actorDieListeners.length) {
			ActorDieListener listener = (ActorDieListener)actorDieListeners.__get(listenerIndex);
			listenerIndex++;
			listener.onActorDie(unit);
		}

		if ((unit.unitSkills & 4) != 0) {
			--this.supportUnitsAlive;
		}

		// Only the attacker's list is changed here; the unit's entry in its map cell is not
		// touched by this method.
		this.units.remove(unit);
		// The finish test below matches checkBattleFinish term by term, built step by step so each
		// check is evaluated only when the earlier ones hold.
		boolean onlySupportUnitsLeft = this.units.length <= this.supportUnitsAlive;
		boolean reserveUnitsDepleted = onlySupportUnitsLeft;
		if (onlySupportUnitsLeft) {
			reserveUnitsDepleted = this.totalUnitsReserve <= 0;
		}

		boolean launchedSpellsDepleted = reserveUnitsDepleted;
		if (reserveUnitsDepleted) {
			launchedSpellsDepleted = this.launchedSpells.length == 0;
		}

		boolean reserveSpellsDepleted = launchedSpellsDepleted;
		if (launchedSpellsDepleted) {
			reserveSpellsDepleted = this.totalSpellReserve <= 0;
		}

		boolean armyReserveDepleted = reserveSpellsDepleted;
		if (reserveSpellsDepleted) {
			armyReserveDepleted = this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0;
		}

		boolean clanUnitsDepleted = armyReserveDepleted;
		if (armyReserveDepleted) {
			clanUnitsDepleted = this.clanUnits.totalUnitsReserve == 0;
		}

		// nothing left to fight with: spawn what is still pending and finish the battle
		if (onlySupportUnitsLeft && reserveUnitsDepleted && launchedSpellsDepleted && reserveSpellsDepleted && armyReserveDepleted && clanUnitsDepleted) {
			Battle battle = this.battle;
			Attacker attacker = battle.attacker;
			if (attacker.shouldSpawnAll) {
				attacker.shouldSpawnAll = false;
				Object keys = attacker.unitsReserves.keys();

				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
					int typeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
					UnitsReserve reserve = (UnitsReserve)attacker.unitsReserves.get(typeId);
					int amount = reserve.amount;
					int outer = 0;

					while(outer < amount) {
						outer++;
						int innerAmount = reserve.amount;
						int inner = 0;

						while(inner < innerAmount) {
							inner++;
							attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
							attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
						}
					}
				}

				Army army = attacker.army;
				army.useArmy();
				Object armyUnits = army.units.iterator();

				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
					UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
					Attacker spawnAttacker = army.attacker;
					int spawnAmount = spawnReserve.amount;
					int spawnCount = 0;

					while(spawnCount < spawnAmount) {
						spawnCount++;
						spawnAttacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
						spawnAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
					}
				}
			}

			battle.finished = true;
		}

	}

	public final void selectArmy(int selected) {
		Army army = this.army;
		// The selection changes only for a positive id that differs from the current selection,
		// and only while no army is current (current below 0); once an army is current the
		// selection stays as it is.
		if (army.selected != selected && selected > 0 && army.current < 0) {
			army.selected = selected;
		}
	}

	public final void setSpell(Spell spell) {
		// Replaces any spell of the same typeId; reserve totals, prices and events are not
		// updated.
		this.spells.set(spell.typeId, spell);
	}

	public final void spawnAll() {
		// Does nothing unless enableSpawnAll was called, and unlike the depletion checks it never
		// sets battle.finished.
		if (this.shouldSpawnAll) {
			this.shouldSpawnAll = false;
			Object keys = this.unitsReserves.keys();

			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
				int typeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
				UnitsReserve reserve = (UnitsReserve)this.unitsReserves.get(typeId);
				int amount = reserve.amount;
				int outer = 0;

				while(outer < amount) {
					outer++;
					int innerAmount = reserve.amount;
					int inner = 0;

					while(inner < innerAmount) {
						inner++;
						this.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						this.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}

			Army army = this.army;
			army.useArmy();
			Object armyUnits = army.units.iterator();

			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
				UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
				Attacker attacker = army.attacker;
				int spawnAmount = spawnReserve.amount;
				int spawnCount = 0;

				while(spawnCount < spawnAmount) {
					spawnCount++;
					attacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
					attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
				}
			}
		}

	}

	public Unit spawnUnit(int typeId, int col, int row, int armyId) {
		// The army is put into use and the depletion test runs before the requested unit is
		// placed, so the battle can be marked finished here while the spawn below still goes
		// ahead.
		this.army.useArmy();
		boolean onlySupportUnitsLeft = this.units.length <= this.supportUnitsAlive;
		boolean reserveUnitsDepleted = onlySupportUnitsLeft;
		if (onlySupportUnitsLeft) {
			reserveUnitsDepleted = this.totalUnitsReserve <= 0;
		}

		boolean launchedSpellsDepleted = reserveUnitsDepleted;
		if (reserveUnitsDepleted) {
			launchedSpellsDepleted = this.launchedSpells.length == 0;
		}

		boolean reserveSpellsDepleted = launchedSpellsDepleted;
		if (launchedSpellsDepleted) {
			reserveSpellsDepleted = this.totalSpellReserve <= 0;
		}

		boolean armyReserveDepleted = reserveSpellsDepleted;
		if (reserveSpellsDepleted) {
			armyReserveDepleted = this.army.totalSpellReserve <= 0 && this.army.totalUnitsReserve <= 0;
		}

		boolean clanUnitsDepleted = armyReserveDepleted;
		if (armyReserveDepleted) {
			clanUnitsDepleted = this.clanUnits.totalUnitsReserve == 0;
		}

		// nothing left to fight with: spawn what is still pending and finish the battle
		if (onlySupportUnitsLeft && reserveUnitsDepleted && launchedSpellsDepleted && reserveSpellsDepleted && armyReserveDepleted && clanUnitsDepleted) {
			Battle battle = this.battle;
			Attacker attacker = battle.attacker;
			if (attacker.shouldSpawnAll) {
				attacker.shouldSpawnAll = false;
				Object keys = attacker.unitsReserves.keys();

				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
					int reserveTypeId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
					UnitsReserve reserve = (UnitsReserve)attacker.unitsReserves.get(reserveTypeId);
					int amount = reserve.amount;
					int outer = 0;

					while(outer < amount) {
						outer++;
						int innerAmount = reserve.amount;
						int inner = 0;

						while(inner < innerAmount) {
							inner++;
							attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
							attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
						}
					}
				}

				Army army = attacker.army;
				army.useArmy();
				Object armyUnits = army.units.iterator();

				while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
					UnitsReserve spawnReserve = (UnitsReserve)haxe.lang.Runtime.callField(armyUnits, "next", null);
					Attacker spawnAttacker = army.attacker;
					int spawnAmount = spawnReserve.amount;
					int spawnCount = 0;

					while(spawnCount < spawnAmount) {
						spawnCount++;
						spawnAttacker.placeUnitFromReserve(spawnReserve, 0, 0, spawnReserve.armyId);
						spawnAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), spawnReserve.typeId, 0, 0, spawnReserve.armyId, false);
					}
				}
			}

			battle.finished = true;
		}

		UnitsReserve reserve;
		// A positive armyId draws only from the reserves of the current army; a mismatched or
		// inactive army yields null. An armyId of 0 or below uses the attacker's own reserves.
		if (armyId > 0) {
			Army army = this.army;
			if (army.current < 0 || army.current != armyId) {
				reserve = null;
			} else {
				reserve = (UnitsReserve)army.units.get(typeId);
			}
		} else {
			reserve = (UnitsReserve)this.unitsReserves.get(typeId);
		}

		if (reserve == null) {
			return null;
		} else {
			BattleMap map = this.battle.map;
			Unit unit;
			// The cell must lie inside the map and its map.data entry must be truthy; an
			// out-of-range or unset cell returns null and leaves the reserve and totals untouched.
			if (col >= 0 && col < map.cols && row >= 0 && row < map.rows && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row))) {
				unit = this.placeUnitFromReserve(reserve, col, row, armyId);
			} else {
				unit = null;
			}

			// Only a successful placement lowers the matching total, and the event reports the
			// amount left in the reserve afterwards: a reserve holding 4 before the spawn reports
			// 3.
			if (unit != null) {
				if (armyId > 0) {
					--this.army.totalUnitsReserve;
				} else {
					--this.totalUnitsReserve;
				}

				Dispatcher events = this.battle.events;
				if (events._onAvailableUnitsAmount != null) {
					events._onAvailableUnitsAmount.__hx_invoke3_o(reserve.typeId, haxe.lang.Runtime.undefined, reserve.amount, haxe.lang.Runtime.undefined, armyId, haxe.lang.Runtime.undefined);
				}
			}

			return unit;
		}
	}

	public final Unit spawnUnitFromReserve(UnitsReserve reserve, int col, int row, int armyId) {
		// Applies the same cell test as spawnUnit but skips the army, the finish check, the
		// reserve totals and the amount event.
		BattleMap map = this.battle.map;
		return col >= 0 && col < map.cols && row >= 0 && row < map.rows && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row)) ? this.placeUnitFromReserve(reserve, col, row, armyId) : null;
	}

	public final void tick() {
		// One battle tick in a fixed order: launched spells first, then clan packs, then units.
		// Units the clan step places are therefore driven in the same tick, because the unit loop
		// reads the list length as it goes.
		if (launchedSpells.length > 0) {
			Array<LaunchedSpell> unsettedSpells = null;
			for (int i = 0; i < launchedSpells.length; i++) {
				final LaunchedSpell launchedSpell = launchedSpells.__get(i);
				// Spell lifecycle: arrivalTicksLeft counts down to 0, and on the tick it is 0 the
				// spell is first applied and the field becomes -1. After that removeTicksLeft and
				// repeatTicksLeft count down together, with a new application each time
				// repeatTicksLeft reaches 0.
				if (launchedSpell.arrivalTicksLeft > 0) {
					--launchedSpell.arrivalTicksLeft;
				}
				else if (launchedSpell.arrivalTicksLeft == 0) {
					// Setting arrival to -1 and taking one tick off removeTicksLeft here means a
					// spell with removeTicksLeft 1 is applied once and removed at the end of this
					// same tick.
					launchedSpell.arrivalTicksLeft = -1;
					--launchedSpell.removeTicksLeft;
					// The repeat countdown restarts at repeatInterval: with an interval of 5, the
					// next application comes 5 ticks later.
					launchedSpell.repeatTicksLeft = launchedSpell.spell.repeatInterval;
					final Dispatcher spellEvents = launchedSpell.spell.battle.events;
					if (spellEvents._onSpellApplied != null) spellEvents._onSpellApplied.__hx_invoke4_o(launchedSpell.id, Runtime.undefined, launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
					// Cells in range are found only once per launched spell. Later applications
					// reuse the stored per-cell actor arrays, which are the map's own lists, so
					// actors added to those cells afterwards are reached too.
					if (launchedSpell.actorsInRange == null) {
						final Dispatcher arrivalEvents = launchedSpell.spell.battle.events;
						if (arrivalEvents._onSpellArrived != null) arrivalEvents._onSpellArrived.__hx_invoke3_o(launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
						launchedSpell.actorsInRange = new Array<Array<Actor>>();
						// The bounding box is clamped to the map, with its minimum at 0 and its
						// maximum exclusive at cols or rows. With cols 10, col 9 and radius 2, x
						// runs from 7 to 9.
						final int minX = (int)Math.max(0, launchedSpell.col - launchedSpell.spell.radius);
						final int minY = (int)Math.max(0, launchedSpell.row - launchedSpell.spell.radius);
						final int maxX = (int)Math.ceil((launchedSpell.col + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.cols) ? launchedSpell.spell.battle.map.cols : (launchedSpell.col + launchedSpell.spell.radius + 1));
						final int maxY = (int)Math.ceil((launchedSpell.row + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.rows) ? launchedSpell.spell.battle.map.rows : (launchedSpell.row + launchedSpell.spell.radius + 1));
						final Array<Cell> cellsInRange = new Array<Cell>();
						final double squareRad = (double) launchedSpell.spell.radius * launchedSpell.spell.radius;//square of effect radius
						// Only cells inside the circle are kept: radius 2 at (5, 5) on a large map
						// keeps 13 of the 25 cells in the box (5 in the centre column, 3 in each
						// neighbouring column, 1 in each outer column).
						for (int x = minX; x < maxX; x++) {
							for (int y = minY; y < maxY; y++) {
								//squared Euclidean distance from the spell center must not exceed squareRad
								if (((double)x - launchedSpell.col) * ((double)x - launchedSpell.col) + ((double)y - launchedSpell.row) * ((double)y - launchedSpell.row) <= squareRad) {
									// BattleMap.cells is a shared, lazily grown cache, so each (x,
									// y) is backed by a single Cell object.
									if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
										BattleMap.cells.__set(x, new Array<>());
									}
									if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
										BattleMap.cells.__get(x).__set(y, new Cell(x, y));
									}
									cellsInRange.push(BattleMap.cells.__get(x).__get(y));
								}
							}
						}
						if (cellsInRange.length > 0) {
							for (int k = 0; k < cellsInRange.length; k++) {
								final Cell cell = cellsInRange.__get(k);
								// Each cell contributes the map's actor array for that cell, not a
								// snapshot of its current contents.
								launchedSpell.actorsInRange.push(launchedSpell.spell.battle.map.actors.__get(cell.col).__get(cell.row));
							}
						}
					}
					// Tracks actors already handled in this application, so an actor listed in
					// more than one cell is affected and damaged only once.
					final Array<Actor> actors = new Array<Actor>();
					for (int p = 0; p < launchedSpell.actorsInRange.length; p++) {
						final Array<Actor> cellActors = launchedSpell.actorsInRange.__get(p);
						for (int q = 0; q < cellActors.length; q++) {
							final Actor actor = cellActors.__get(q);
							// With targetTypes 0 the actor must match targetFlags exactly on every
							// bit of targetFlags and of the building-boost, spell and custom-boost
							// flags. Otherwise targetTypes is a mask over the actor's movement
							// kind, where an actor without movement counts as kind 1.
							if (((launchedSpell.spell.targetTypes == 0) ? ((launchedSpell.spell.targetFlags ^ actor.flags) & (launchedSpell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0 : ((launchedSpell.spell.targetTypes & ((actor.movement == null) ? 1 : actor.movement.kind)) != 0))
									&& actors.indexOf(actor, null) < 0) {
								if (launchedSpell.spell.targetEffects != null) {
									for (int t = 0; t < launchedSpell.spell.targetEffects.length; t++) {
										final EffectConfig config = launchedSpell.spell.targetEffects.__get(t);
										if (actor != null && actor != null) {
											final Effect aura;
											// The effect class follows effectType 1 to 6; any
											// other value throws NotImplementedException, which
											// ends the tick at this point.
											switch (config.effectType) {
												case 1:
													aura = new MovementSpeedEffect(actor, actor);
													break;
												case 2:
													aura = new AttackSpeedEffect(actor, actor);
													break;
												case 3:
													aura = new VisualEffect(actor, actor);
													break;
												case 4:
													aura = new InvisibilityEffect(actor, actor);
													break;
												case 5:
													aura = new CounterEffect(actor, actor);
													break;
												case 6:
													aura = new StunEffect(actor, actor);
													break;
												default:
													throw HaxeException.wrap(new NotImplementedException(null,
															new DynamicObject(new String[]{"className", "fileName", "methodName"},
															new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
															new String[]{"lineNumber"}, new double[]{73.0})));
											}
											aura.configure(config);
											// For a non-building actor the new effect goes into
											// the group of the same type and group in the actor's
											// own Effects.
											if (!Runtime.valEq(actor.actorData.kind, "building")) {
												final Effects effects = actor.effects;
												EffectGroup eg = null;
												for (int g = 0; g < effects.groups.length; g++) {
													final EffectGroup check = effects.groups.__get(g);
													if (check.best.type == aura.type && check.best.group == aura.group) {
														eg = check;
														break;
													}
												}
												EffectGroup newGroup;
												// With no matching group, the effect starts a new
												// group as its best and goes straight to the
												// recompute below.
												if (eg == null) {
													newGroup = new EffectGroup(aura);
													effects.groups.push(newGroup);
												}
												else {
													boolean canApply = true;
													// Multi-type groups (group below 0, or type 5) keep
													// one effect per owner: a second effect from the
													// same owner only takes over its duration and raises
													// a prolonged event, while an effect from a new
													// owner is added.
													if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
														for (int k = 0; k < eg.appliedEffects.length; k++) {
															final Effect ef = eg.appliedEffects.__get(k);
															if (ef.owner == aura.owner) {
																ef.durationTicks = aura.durationTicks;
																ef.infiniteDuration = aura.infiniteDuration;
																final Dispatcher events = ef.owner.owner.battle.events;
																if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																canApply = false;
																break;
															}
														}
														if (canApply) {
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
													}
													else if (eg.appliedEffects.length == 0) {
														// A single-best group that is empty takes the new
														// effect as its best directly.
														eg.best = aura;
														eg.appliedEffects.push(aura);
														final Dispatcher events = aura.owner.owner.battle.events;
														final String typeName = EffectType_Impl_.toString(aura.type);
														if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
														if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
													}
													else {
														// Otherwise compare decides: 0 or more means the
														// current best is at least as strong as the new
														// effect, and below 0 means the new effect is
														// stronger and replaces it.
														final int compare = eg.best.compare(aura);
														if (compare >= 0) {
															canApply = false;
															// The new effect is ignored unless it outlasts the
															// current best, and a best with infinite duration is
															// never outlasted.
															if (!(eg.best.infiniteDuration || aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
																// Same strength and longer life: the best takes over
																// the new duration, and other entries that the
																// extended best now outlasts are dropped from the
																// group.
																if (compare == 0) {
																	eg.best.durationTicks = aura.durationTicks;
																	eg.best.infiniteDuration = aura.infiniteDuration;
																	final Dispatcher events = eg.best.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

																	Array<Effect> toRemove = null;
																	if (!(eg.best == null)) {
																		for (int k = 0; k < eg.appliedEffects.length; k++) {
																			final Effect ef = eg.appliedEffects.__get(k);
																			if (!(ef == eg.best)) {
																				if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																					if (toRemove == null) toRemove = new Array<Effect>();
																					toRemove.push(ef);
																				}
																			}
																		}
																		if (toRemove != null) {
																			for (int m = 0; m < toRemove.length; m++) {
																				eg.appliedEffects.remove(toRemove.__get(m));
																			}
																		}
																	}
																}
																else {
																	// Weaker but longer: the new effect is added under
																	// the best unless an entry that is both stronger and
																	// longer already exists. An equally strong entry is
																	// extended instead of adding, and weaker entries the
																	// new effect outlasts are dropped.
																	canApply = true;
																	Array<Effect> toRemove = null;
																	for (int k = 0; k < eg.appliedEffects.length; k++) {
																		final Effect ef = eg.appliedEffects.__get(k);
																		if (!(ef == eg.best)) {
																			final int compare2 = ef.compare(aura);
																			if (compare2 > 0) {
																				if (!aura.infiniteDuration && ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
																					canApply = false;
																					break;
																				}
																			}
																			else if (compare2 == 0) {
																				if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																					ef.durationTicks = aura.durationTicks;
																					ef.infiniteDuration = aura.infiniteDuration;
																					final Dispatcher events = ef.owner.owner.battle.events;
																					if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																				}
																				canApply = false;
																				break;
																			}
																			else {
																				if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																					if (toRemove == null) toRemove = new Array<Effect>();
																					toRemove.push(ef);
																				}
																			}
																		}
																	}
																	if (canApply) {
																		eg.appliedEffects.push(aura);
																	}
																	if (toRemove != null) {
																		for (int m = 0; m < toRemove.length; m++) {
																			eg.appliedEffects.remove(toRemove.__get(m));
																		}
																	}
																}
															}
														}
														else {
															// The replaced best gets a removal event only while
															// its target is still alive.
															if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
																final Dispatcher events = eg.best.owner.owner.battle.events;
																if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
															}
															// The stronger effect becomes best, entries it
															// outlasts are dropped, and it is added with added
															// and applied events.
															eg.best = aura;
															Array<Effect> toRemove2 = null;
															if (!(eg.best == null)) {
																for (int k = 0; k < eg.appliedEffects.length; k++) {
																	final Effect ef = eg.appliedEffects.__get(k);
																	if (!(ef == eg.best)) {
																		if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																			if (toRemove2 == null) toRemove2 = new Array<Effect>();
																			toRemove2.push(ef);
																		}
																	}
																}
																if (toRemove2 != null) {
																	for (int m = 0; m < toRemove2.length; m++) {
																		eg.appliedEffects.remove(toRemove2.__get(m));
																	}
																}
															}
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
													}
													// newGroup stays null when the new effect was
													// ignored or merged into an existing entry, which
													// skips the recompute below.
													newGroup = canApply ? eg : null;
												}
												if (newGroup != null) {
													// Recompute for the effect's type: the best is
													// reset, every group of the same type appends its
													// share (all entries for multi-type groups, only the
													// best otherwise), and then the best is applied.
													newGroup.best.resetEffect();
													for (int g = 0; g < effects.groups.length; g++) {
														final EffectGroup check = effects.groups.__get(g);
														if (check.best.type == newGroup.best.type) {
															if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
																for (int k = 0; k < check.appliedEffects.length; k++) {
																	check.appliedEffects.__get(k).appendEffect();
																}
															}
															else {
																if (check.best != null) {
																	check.best.appendEffect();
																}
															}
														}
													}
													newGroup.best.applyEffect();
												}
											}
											else {
												// Buildings are queued on their defender's
												// buildingsToActivate, a list created on first use,
												// before the same group rules run on the building's
												// effects.
												final Building building = (Building) actor;
												final Defender owner = (Defender) building.owner;
												if (owner.buildingsToActivate == null) {
													owner.buildingsToActivate = new Array<>();
												}
												owner.buildingsToActivate.push(building);
												final Effects effects = building.effects;
												EffectGroup eg = null;
												for (int g = 0; g < effects.groups.length; g++) {
													final EffectGroup check = effects.groups.__get(g);
													if (check.best.type == aura.type && check.best.group == aura.group) {
														eg = check;
														break;
													}
												}
												EffectGroup newGroup;
												if (eg == null) {
													newGroup = new EffectGroup(aura);
													effects.groups.push(newGroup);
												}
												else {
													boolean canApply = true;
													if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
														for (int k = 0; k < eg.appliedEffects.length; k++) {
															final Effect ef = eg.appliedEffects.__get(k);
															if (ef.owner == aura.owner) {
																ef.durationTicks = aura.durationTicks;
																ef.infiniteDuration = aura.infiniteDuration;
																final Dispatcher events = ef.owner.owner.battle.events;
																if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																canApply = false;
																break;
															}
														}
														if (canApply) {
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
													}
													else if (eg.appliedEffects.length == 0) {
														eg.best = aura;
														eg.appliedEffects.push(aura);
														final Dispatcher events = aura.owner.owner.battle.events;
														final String typeName = EffectType_Impl_.toString(aura.type);
														if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
														if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
													}
													else {
														final int compare = eg.best.compare(aura);
														if (compare >= 0) {
															canApply = false;
															if (!(eg.best.infiniteDuration || aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
																if (compare == 0) {
																	eg.best.durationTicks = aura.durationTicks;
																	eg.best.infiniteDuration = aura.infiniteDuration;
																	final Dispatcher events = eg.best.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

																	Array<Effect> toRemove = null;
																	if (!(eg.best == null)) {
																		for (int k = 0; k < eg.appliedEffects.length; k++) {
																			final Effect ef = eg.appliedEffects.__get(k);
																			if (!(ef == eg.best)) {
																				if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																					if (toRemove == null) toRemove = new Array<Effect>();
																					toRemove.push(ef);
																				}
																			}
																		}
																		if (toRemove != null) {
																			for (int m = 0; m < toRemove.length; m++) {
																				eg.appliedEffects.remove(toRemove.__get(m));
																			}
																		}
																	}
																}
																else {
																	canApply = true;
																	Array<Effect> toRemove = null;
																	for (int k = 0; k < eg.appliedEffects.length; k++) {
																		final Effect ef = eg.appliedEffects.__get(k);
																		if (!(ef == eg.best)) {
																			final int compare2 = ef.compare(aura);
																			if (compare2 > 0) {
																				if (!aura.infiniteDuration && ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
																					canApply = false;
																					break;
																				}
																			}
																			else if (compare2 == 0) {
																				if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																					ef.durationTicks = aura.durationTicks;
																					ef.infiniteDuration = aura.infiniteDuration;
																					final Dispatcher events = ef.owner.owner.battle.events;
																					if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																				}
																				canApply = false;
																				break;
																			}
																			else {
																				if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																					if (toRemove == null) toRemove = new Array<Effect>();
																					toRemove.push(ef);
																				}
																			}
																		}
																	}
																	if (canApply) {
																		eg.appliedEffects.push(aura);
																	}
																	if (toRemove != null) {
																		for (int m = 0; m < toRemove.length; m++) {
																			eg.appliedEffects.remove(toRemove.__get(m));
																		}
																	}
																}
															}
														}
														else {
															if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
																final Dispatcher events = eg.best.owner.owner.battle.events;
																if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
															}
															eg.best = aura;
															Array<Effect> toRemove2 = null;
															if (!(eg.best == null)) {
																for (int k = 0; k < eg.appliedEffects.length; k++) {
																	final Effect ef = eg.appliedEffects.__get(k);
																	if (!(ef == eg.best)) {
																		if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																			if (toRemove2 == null) toRemove2 = new Array<Effect>();
																			toRemove2.push(ef);
																		}
																	}
																}
																if (toRemove2 != null) {
																	for (int m = 0; m < toRemove2.length; m++) {
																		eg.appliedEffects.remove(toRemove2.__get(m));
																	}
																}
															}
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
													}
													newGroup = canApply ? eg : null;
												}
												if (newGroup != null) {
													newGroup.best.resetEffect();
													for (int g = 0; g < effects.groups.length; g++) {
														final EffectGroup check = effects.groups.__get(g);
														if (check.best.type == newGroup.best.type) {
															if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
																for (int k = 0; k < check.appliedEffects.length; k++) {
																	check.appliedEffects.__get(k).appendEffect();
																}
															}
															else {
																if (check.best != null) {
																	check.best.appendEffect();
																}
															}
														}
													}
													newGroup.best.applyEffect();
												}
											}
										}
									}
								}
								// Damage follows the effects for every matched actor, even when
								// the spell has no target effects; its amount comes from
								// BattleBoostMechanics for this spell and this actor.
								actor.life.damage(BattleBoostMechanics.getSpellAttackPower(launchedSpell.spell, actor), "spellDamage", null);
								actors.push(actor);
							}
						}
					}
				}
				else if (launchedSpell.removeTicksLeft > 0) {
					// Between applications both countdowns drop by one each tick.
					--launchedSpell.removeTicksLeft;
					--launchedSpell.repeatTicksLeft;
					// A repeat application runs the same range, filter, effect and damage steps as
					// the first one, with a fresh list of handled actors.
					if (launchedSpell.repeatTicksLeft <= 0) {
						launchedSpell.repeatTicksLeft = launchedSpell.spell.repeatInterval;
						final Dispatcher spellEvents = launchedSpell.spell.battle.events;
						if (spellEvents._onSpellApplied != null) spellEvents._onSpellApplied.__hx_invoke4_o(launchedSpell.id, Runtime.undefined, launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
						if (launchedSpell.actorsInRange == null) {
							final Dispatcher arrivalEvents = launchedSpell.spell.battle.events;
							if (arrivalEvents._onSpellArrived != null) arrivalEvents._onSpellArrived.__hx_invoke3_o(launchedSpell.spell.typeId, Runtime.undefined, launchedSpell.col, Runtime.undefined, launchedSpell.row, Runtime.undefined);
							launchedSpell.actorsInRange = new Array<Array<Actor>>();
							final int minX = (int)Math.max(0, launchedSpell.col - launchedSpell.spell.radius);
							final int minY = (int)Math.max(0, launchedSpell.row - launchedSpell.spell.radius);
							final int maxX = (int)Math.ceil((launchedSpell.col + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.cols) ? launchedSpell.spell.battle.map.cols : (launchedSpell.col + launchedSpell.spell.radius + 1));
							final int maxY = (int)Math.ceil((launchedSpell.row + launchedSpell.spell.radius >= launchedSpell.spell.battle.map.rows) ? launchedSpell.spell.battle.map.rows : (launchedSpell.row + launchedSpell.spell.radius + 1));
							final Array<Cell> cellsInRange = new Array<Cell>();
							final double squareRad = (double) launchedSpell.spell.radius * launchedSpell.spell.radius;//square of effect radius
							for (int x = minX; x < maxX; x++) {
								for (int y = minY; y < maxY; y++) {
									//squared Euclidean distance from the spell center must not exceed squareRad
									if (((double)x - launchedSpell.col) * ((double)x - launchedSpell.col) + ((double)y - launchedSpell.row) * ((double)y - launchedSpell.row) <= squareRad) {
										if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
											BattleMap.cells.__set(x, new Array<>());
										}
										if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
											BattleMap.cells.__get(x).__set(y, new Cell(x, y));
										}
										cellsInRange.push(BattleMap.cells.__get(x).__get(y));
									}
								}
							}
							if (cellsInRange.length > 0) {
								for (int k = 0; k < cellsInRange.length; k++) {
									final Cell cell = cellsInRange.__get(k);
									launchedSpell.actorsInRange.push(launchedSpell.spell.battle.map.actors.__get(cell.col).__get(cell.row));
								}
							}
						}
						final Array<Actor> actors = new Array<Actor>();
						for (int p = 0; p < launchedSpell.actorsInRange.length; p++) {
							final Array<Actor> cellActors = launchedSpell.actorsInRange.__get(p);
							for (int q = 0; q < cellActors.length; q++) {
								final Actor actor = cellActors.__get(q);
								if (((launchedSpell.spell.targetTypes == 0) ? ((launchedSpell.spell.targetFlags ^ actor.flags) & (launchedSpell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0 : ((launchedSpell.spell.targetTypes & ((actor.movement == null) ? 1 : actor.movement.kind)) != 0))
										&& actors.indexOf(actor, null) < 0) {
									if (launchedSpell.spell.targetEffects != null) {
										for (int t = 0; t < launchedSpell.spell.targetEffects.length; t++) {
											final EffectConfig config = launchedSpell.spell.targetEffects.__get(t);
											if (actor != null && actor != null) {
												final Effect aura;
												switch (config.effectType) {
													case 1:
														aura = new MovementSpeedEffect(actor, actor);
														break;
													case 2:
														aura = new AttackSpeedEffect(actor, actor);
														break;
													case 3:
														aura = new VisualEffect(actor, actor);
														break;
													case 4:
														aura = new InvisibilityEffect(actor, actor);
														break;
													case 5:
														aura = new CounterEffect(actor, actor);
														break;
													case 6:
														aura = new StunEffect(actor, actor);
														break;
													default:
														throw HaxeException.wrap(new NotImplementedException(null,
																new DynamicObject(new String[]{"className", "fileName", "methodName"},
																new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
																new String[]{"lineNumber"}, new double[]{73.0})));
												}
												aura.configure(config);
												// This branch tests for a building first; the two
												// cases follow the same rules as in the first
												// application.
												if (Runtime.valEq(actor.actorData.kind, "building")) {
													final Building building = (Building) actor;
													final Defender owner = (Defender) building.owner;
													if (owner.buildingsToActivate == null) {
														owner.buildingsToActivate = new Array<>();
													}
													owner.buildingsToActivate.push(building);
													final Effects effects = building.effects;
													EffectGroup eg = null;
													for (int g = 0; g < effects.groups.length; g++) {
														final EffectGroup check = effects.groups.__get(g);
														if (check.best.type == aura.type && check.best.group == aura.group) {
															eg = check;
															break;
														}
													}
													EffectGroup newGroup;
													if (eg == null) {
														newGroup = new EffectGroup(aura);
														effects.groups.push(newGroup);
													}
													else {
														boolean canApply = true;
														if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
															for (int k = 0; k < eg.appliedEffects.length; k++) {
																final Effect ef = eg.appliedEffects.__get(k);
																if (ef.owner == aura.owner) {
																	ef.durationTicks = aura.durationTicks;
																	ef.infiniteDuration = aura.infiniteDuration;
																	final Dispatcher events = ef.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																	canApply = false;
																	break;
																}
															}
															if (canApply) {
																eg.appliedEffects.push(aura);
																final Dispatcher events = aura.owner.owner.battle.events;
																final String typeName = EffectType_Impl_.toString(aura.type);
																if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
																if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
															}
														}
														else if (eg.appliedEffects.length == 0) {
															eg.best = aura;
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
														else {
															final int compare = eg.best.compare(aura);
															if (compare >= 0) {
																canApply = false;
																if (!(eg.best.infiniteDuration || aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
																	if (compare == 0) {
																		eg.best.durationTicks = aura.durationTicks;
																		eg.best.infiniteDuration = aura.infiniteDuration;
																		final Dispatcher events = eg.best.owner.owner.battle.events;
																		if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

																		Array<Effect> toRemove = null;
																		if (!(eg.best == null)) {
																			for (int k = 0; k < eg.appliedEffects.length; k++) {
																				final Effect ef = eg.appliedEffects.__get(k);
																				if (!(ef == eg.best)) {
																					if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																						if (toRemove == null) toRemove = new Array<Effect>();
																						toRemove.push(ef);
																					}
																				}
																			}
																			if (toRemove != null) {
																				for (int m = 0; m < toRemove.length; m++) {
																					eg.appliedEffects.remove(toRemove.__get(m));
																				}
																			}
																		}
																	}
																	else {
																		canApply = true;
																		Array<Effect> toRemove = null;
																		for (int k = 0; k < eg.appliedEffects.length; k++) {
																			final Effect ef = eg.appliedEffects.__get(k);
																			if (!(ef == eg.best)) {
																				final int compare2 = ef.compare(aura);
																				if (compare2 > 0) {
																					if (!aura.infiniteDuration && ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
																						canApply = false;
																						break;
																					}
																				}
																				else if (compare2 == 0) {
																					if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																						ef.durationTicks = aura.durationTicks;
																						ef.infiniteDuration = aura.infiniteDuration;
																						final Dispatcher events = ef.owner.owner.battle.events;
																						if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																					}
																					canApply = false;
																					break;
																				}
																				else {
																					if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																						if (toRemove == null) toRemove = new Array<Effect>();
																						toRemove.push(ef);
																					}
																				}
																			}
																		}
																		if (canApply) {
																			eg.appliedEffects.push(aura);
																		}
																		if (toRemove != null) {
																			for (int m = 0; m < toRemove.length; m++) {
																				eg.appliedEffects.remove(toRemove.__get(m));
																			}
																		}
																	}
																}
															}
															else {
																if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
																	final Dispatcher events = eg.best.owner.owner.battle.events;
																	if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
																}
																eg.best = aura;
																Array<Effect> toRemove2 = null;
																if (!(eg.best == null)) {
																	for (int k = 0; k < eg.appliedEffects.length; k++) {
																		final Effect ef = eg.appliedEffects.__get(k);
																		if (!(ef == eg.best)) {
																			if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																				if (toRemove2 == null) toRemove2 = new Array<Effect>();
																				toRemove2.push(ef);
																			}
																		}
																	}
																	if (toRemove2 != null) {
																		for (int m = 0; m < toRemove2.length; m++) {
																			eg.appliedEffects.remove(toRemove2.__get(m));
																		}
																	}
																}
																eg.appliedEffects.push(aura);
																final Dispatcher events = aura.owner.owner.battle.events;
																final String typeName = EffectType_Impl_.toString(aura.type);
																if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
																if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
															}
														}
														newGroup = canApply ? eg : null;
													}
													if (newGroup != null) {
														newGroup.best.resetEffect();
														for (int g = 0; g < effects.groups.length; g++) {
															final EffectGroup check = effects.groups.__get(g);
															if (check.best.type == newGroup.best.type) {
																if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
																	for (int k = 0; k < check.appliedEffects.length; k++) {
																		check.appliedEffects.__get(k).appendEffect();
																	}
																}
																else {
																	if (check.best != null) {
																		check.best.appendEffect();
																	}
																}
															}
														}
														newGroup.best.applyEffect();
													}
												}
												else {
													final Effects effects = actor.effects;
													EffectGroup eg = null;
													for (int g = 0; g < effects.groups.length; g++) {
														final EffectGroup check = effects.groups.__get(g);
														if (check.best.type == aura.type && check.best.group == aura.group) {
															eg = check;
															break;
														}
													}
													EffectGroup newGroup;
													if (eg == null) {
														newGroup = new EffectGroup(aura);
														effects.groups.push(newGroup);
													}
													else {
														boolean canApply = true;
														if (!(eg.best.group >= 0 && eg.best.type != 5)) {//isMultiType
															for (int k = 0; k < eg.appliedEffects.length; k++) {
																final Effect ef = eg.appliedEffects.__get(k);
																if (ef.owner == aura.owner) {
																	ef.durationTicks = aura.durationTicks;
																	ef.infiniteDuration = aura.infiniteDuration;
																	final Dispatcher events = ef.owner.owner.battle.events;
																	if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																	canApply = false;
																	break;
																}
															}
															if (canApply) {
																eg.appliedEffects.push(aura);
																final Dispatcher events = aura.owner.owner.battle.events;
																final String typeName = EffectType_Impl_.toString(aura.type);
																if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
																if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
															}
														}
														else if (eg.appliedEffects.length == 0) {
															eg.best = aura;
															eg.appliedEffects.push(aura);
															final Dispatcher events = aura.owner.owner.battle.events;
															final String typeName = EffectType_Impl_.toString(aura.type);
															if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
															if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
														}
														else {
															final int compare = eg.best.compare(aura);
															if (compare >= 0) {
																canApply = false;
																if (!(eg.best.infiniteDuration || aura.durationTicks <= eg.best.durationTicks && (!aura.infiniteDuration || eg.best.infiniteDuration))) {
																	if (compare == 0) {
																		eg.best.durationTicks = aura.durationTicks;
																		eg.best.infiniteDuration = aura.infiniteDuration;
																		final Dispatcher events = eg.best.owner.owner.battle.events;
																		if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);

																		Array<Effect> toRemove = null;
																		if (!(eg.best == null)) {
																			for (int k = 0; k < eg.appliedEffects.length; k++) {
																				final Effect ef = eg.appliedEffects.__get(k);
																				if (!(ef == eg.best)) {
																					if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																						if (toRemove == null) toRemove = new Array<Effect>();
																						toRemove.push(ef);
																					}
																				}
																			}
																			if (toRemove != null) {
																				for (int m = 0; m < toRemove.length; m++) {
																					eg.appliedEffects.remove(toRemove.__get(m));
																				}
																			}
																		}
																	}
																	else {
																		canApply = true;
																		Array<Effect> toRemove = null;
																		for (int k = 0; k < eg.appliedEffects.length; k++) {
																			final Effect ef = eg.appliedEffects.__get(k);
																			if (!(ef == eg.best)) {
																				final int compare2 = ef.compare(aura);
																				if (compare2 > 0) {
																					if (!aura.infiniteDuration && ef.durationTicks > aura.durationTicks || (ef.infiniteDuration && !aura.infiniteDuration)) {
																						canApply = false;
																						break;
																					}
																				}
																				else if (compare2 == 0) {
																					if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																						ef.durationTicks = aura.durationTicks;
																						ef.infiniteDuration = aura.infiniteDuration;
																						final Dispatcher events = ef.owner.owner.battle.events;
																						if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(ef.id, Runtime.undefined, ef.target.actorData.id, Runtime.undefined);
																					}
																					canApply = false;
																					break;
																				}
																				else {
																					if (!ef.infiniteDuration && aura.durationTicks > ef.durationTicks || (aura.infiniteDuration && !ef.infiniteDuration)) {
																						if (toRemove == null) toRemove = new Array<Effect>();
																						toRemove.push(ef);
																					}
																				}
																			}
																		}
																		if (canApply) {
																			eg.appliedEffects.push(aura);
																		}
																		if (toRemove != null) {
																			for (int m = 0; m < toRemove.length; m++) {
																				eg.appliedEffects.remove(toRemove.__get(m));
																			}
																		}
																	}
																}
															}
															else {
																if (eg.best.target.life != null && eg.best.target.life.hp > 0) {
																	final Dispatcher events = eg.best.owner.owner.battle.events;
																	if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(eg.best.id, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
																}
																eg.best = aura;
																Array<Effect> toRemove2 = null;
																if (!(eg.best == null)) {
																	for (int k = 0; k < eg.appliedEffects.length; k++) {
																		final Effect ef = eg.appliedEffects.__get(k);
																		if (!(ef == eg.best)) {
																			if (eg.best.infiniteDuration || !ef.infiniteDuration && eg.best.durationTicks >= ef.durationTicks) {
																				if (toRemove2 == null) toRemove2 = new Array<Effect>();
																				toRemove2.push(ef);
																			}
																		}
																	}
																	if (toRemove2 != null) {
																		for (int m = 0; m < toRemove2.length; m++) {
																			eg.appliedEffects.remove(toRemove2.__get(m));
																		}
																	}
																}
																eg.appliedEffects.push(aura);
																final Dispatcher events = aura.owner.owner.battle.events;
																final String typeName = EffectType_Impl_.toString(aura.type);
																if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(aura.id, Runtime.undefined, 0.0, typeName, aura.target.actorData.id, Runtime.undefined);
																if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(aura.id, Runtime.undefined, 0.0, typeName, aura.viewType, Runtime.undefined, aura.target.actorData.id, Runtime.undefined);
															}
														}
														newGroup = canApply ? eg : null;
													}
													if (newGroup != null) {
														newGroup.best.resetEffect();
														for (int g = 0; g < effects.groups.length; g++) {
															final EffectGroup check = effects.groups.__get(g);
															if (check.best.type == newGroup.best.type) {
																if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
																	for (int k = 0; k < check.appliedEffects.length; k++) {
																		check.appliedEffects.__get(k).appendEffect();
																	}
																}
																else {
																	if (check.best != null) {
																		check.best.appendEffect();
																	}
																}
															}
														}
														newGroup.best.applyEffect();
													}
												}
											}
										}
									}
									actor.life.damage(BattleBoostMechanics.getSpellAttackPower(launchedSpell.spell, actor), "spellDamage", null);
									actors.push(actor);
								}
							}
						}
					}
				}
				// Spells that have arrived and used up removeTicksLeft are collected here and
				// removed after the loop, so the list is not changed while it is being indexed.
				if (launchedSpell.removeTicksLeft <= 0 && launchedSpell.arrivalTicksLeft < 0) {
					((unsettedSpells == null) ? (unsettedSpells = new Array<LaunchedSpell>()) : unsettedSpells).push(launchedSpell);
				}
			}
			if (unsettedSpells != null) {
				for (int i = 0; i < unsettedSpells.length; i++) {
					final LaunchedSpell toRemove = unsettedSpells.__get(i);
					final Dispatcher events = toRemove.spell.battle.events;
					if (events._onSpellEnded != null) events._onSpellEnded.__hx_invoke4_o(toRemove.id, Runtime.undefined, toRemove.spell.typeId, Runtime.undefined, toRemove.col, Runtime.undefined, toRemove.row, Runtime.undefined);
					launchedSpells.remove(toRemove);
				}
				// The depletion test runs only on ticks that removed a spell, since ending the
				// last spell is what can make it pass at this point.
				if (supportUnitsAlive >= units.length && totalUnitsReserve <= 0 && launchedSpells.length == 0 && totalSpellReserve <= 0 && army.totalSpellReserve <= 0 && army.totalUnitsReserve <= 0 && clanUnits.totalUnitsReserve == 0) {
					final Attacker attacker = battle.attacker;
					if (attacker.shouldSpawnAll) {
						attacker.shouldSpawnAll = false;
						final Object it = attacker.unitsReserves.keys();
						while (Runtime.toBool(Runtime.callField(it, "hasNext", null))) {
							final int k = Runtime.toInt(Runtime.callField(it, "next", null));
							final UnitsReserve unitReserve = (UnitsReserve) attacker.unitsReserves.get(k);
							final int amount = unitReserve.amount;
							for (int i = 0; i < amount; i++) {
								final int innerAmount = unitReserve.amount;
								for (int j = 0; j < innerAmount; j++) {
									attacker.placeUnitFromReserve(unitReserve, 0, 0, unitReserve.armyId);
									attacker.battle.cmd.runInternal("spawn", unitReserve.typeId, 0, 0, unitReserve.armyId, false);
								}
							}
						}
						final Army attackerArmy = attacker.army;
						attackerArmy.useArmy();
						final Object armyIt = attackerArmy.units.iterator();
						while (Runtime.toBool(Runtime.callField(armyIt, "hasNext", null))) {
							final UnitsReserve r = (UnitsReserve) Runtime.callField(armyIt, "next", null);
							final Attacker armyAttacker = attackerArmy.attacker;
							final int amount = r.amount;
							for (int i = 0; i < amount; i++) {
								armyAttacker.placeUnitFromReserve(r, 0, 0, r.armyId);
								armyAttacker.battle.cmd.runInternal("spawn", r.typeId, 0, 0, r.armyId, false);
							}
						}
					}
					battle.finished = true;
				}
			}

		}
		// Clan packs spawn only after deployment has set a column (col at least 0) and while clan
		// units remain.
		if (clanUnits.col >= 0 && clanUnits.totalUnitsReserve > 0) {
			// At 0 or below a pack is spawned and the countdown restarts at spawnIntervalTicks;
			// otherwise it only drops by one.
			if (clanUnits.spawnIntervalTicksLeft <= 0) {
				clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
				int spawnedPackInBattle = 0;

				// The pack draws units from the last reserve in sortedUnitsReserves until their
				// slots would exceed packCapacity or no reserve is left.
				while (spawnedPackInBattle < clanUnits.packCapacity && clanUnits.sortedUnitsReserves.length > 0) {
					final UnitsReserve r = clanUnits.sortedUnitsReserves.__get(clanUnits.sortedUnitsReserves.length - 1);
					// The first unit of a pack always spawns, even if its slots alone exceed the
					// capacity. Example: capacity 10 and 4-slot units give 4, then 8, and the
					// third unit (12) ends the pack.
					if (r.slots + spawnedPackInBattle <= clanUnits.packCapacity || spawnedPackInBattle == 0) {
						final BattleMap map = clanUnits.attacker.battle.map;
						//spawn only inside the map on a cell that is set in map.data
						final Unit newUnit = (clanUnits.col >= 0 && clanUnits.col < map.cols && clanUnits.row >= 0 && clanUnits.row < map.rows && Runtime.toBool(map.data.__get(clanUnits.col).__get(clanUnits.row)))
								? clanUnits.attacker.placeUnitFromReserve(r, clanUnits.col, clanUnits.row, 0) : null;
						boolean stopped = false;
						// A failed placement or an emptied reserve removes the reserve from the
						// sorted list and its remaining units from the clan total, and ends this
						// pack even if capacity is left; the next pack starts with the next
						// reserve.
						if (newUnit == null || r.amount == 0) {
							clanUnits.totalUnitsReserve -= r.amount;
							clanUnits.sortedUnitsReserves.pop();
							stopped = true;
						}
						// A placed unit adds its slots to the pack and takes one from the clan
						// total; after a failed placement, the units still held by that reserve
						// were already subtracted above.
						if (newUnit != null) {
							spawnedPackInBattle += r.slots;
							--clanUnits.totalUnitsReserve;
						}
						if (stopped) {
							break;
						}
					}
					else {
						break;
					}
				}
			}
			else --clanUnits.spawnIntervalTicksLeft;
		}

		// The list length is read on every iteration, so units added during the loop are ticked as
		// well.
		for (int i = 0; i < units.length; i++) {
			final Unit u = units.__get(i);
			// The state behaviour ticks before any action, even for a unit that is delayed or
			// stunned.
			if (u.state != null) u.state.tick();
			// A positive actionDelay only counts down, and the unit acts again once it reaches 0.
			// Delayed or stunned units still age their effects and tick their skills below.
			if (u.actionDelay <= 0) {
				if (!u.isStunned) {
					if (u.squad.squad != null) {
						// A unit in a squad keeps attacking while it has a target or its recharge
						// or start delay is still running; when idle it follows its path, and only
						// with no path does it ask its squad for orders.
						boolean shouldAttack = u.attack.target != null || u.attack.rechargeTicksLeft > 0 || u.attack.startDelayTicksLeft > 0;
						if (shouldAttack) {
							u.attack.tick();
						}
						else if (u.movement.get_followingPath()) {
							u.movement.tick();
						}
						else {
							// No new orders are requested once the battle has finished.
							if (!u.owner.battle.isFinished()) {
								final AttackBehavior attack = u.attack;
								// A ranged attack flagged setMeleeAfterRecharge turns melee: range
								// 1, no bullet speed, and the current attack is stopped.
								final boolean isTransform = attack.setMeleeAfterRecharge && attack.isRanged;//ranged attack is switched to melee
								if (isTransform) {
									attack.radiusMax = 1;
									attack.radiusMaxSquare = 1;
									attack.bulletSpeed = 0;
									attack.isRanged = false;
									attack.setMeleeAfterRecharge = false;
									attack.stopAttack();
									// A transformed unit takes over its pending priority targets,
									// stops moving and attacking, clears its path and leaves its
									// squad.
									if (Runtime.valEq(attack.actor.actorData.kind, "unit")) {
										final Unit transformed = (Unit) attack.actor;
										if (!Runtime.eq(transformed.nextPriorityTargets, null)) {
											transformed.priorityTargets = Runtime.toInt(transformed.nextPriorityTargets);
											transformed.nextPriorityTargets = null;
										}
										transformed.movement.stopMovement();
										transformed.attack.stopAttack();
										transformed.movement.clearPath();
										final SquadBehavior actorSquad = transformed.squad;
										if (actorSquad.squad != null) {
											final Squad oldSquad = actorSquad.squad;
											final Unit leaving = actorSquad.unit;
											oldSquad.units.remove(leaving);
											// When the leader leaves, the first remaining member
											// that is not supporting becomes leader; if every
											// member is supporting, the squad stays without a
											// leader until a unit joins.
											if (leaving == oldSquad.leader) {
												oldSquad.leader = null;
												for (int k = 0; k < oldSquad.units.length; k++) {
													final Unit member = oldSquad.units.__get(k);
													if (!member.attack.supporting) {
														oldSquad.leader = member;
														break;
													}
												}
											}
											actorSquad.squad = null;
										}
									}
								}
								// A unit that left its squad through the transform joins a squad
								// that find returns, or a new one, so it has a squad again before
								// readyForOrders.
								boolean isMissed = isTransform && u.squad.squad == null;
								if (isTransform && isMissed) {
									final SquadBehavior missedBehavior = u.squad;
									final Squad missedFound = missedBehavior.find();
									if (missedFound != null) {
										if (missedBehavior.squad != null) {
											final Squad oldSquad = missedBehavior.squad;
											final Unit leaving = missedBehavior.unit;
											oldSquad.units.remove(leaving);
											if (leaving == oldSquad.leader) {
												oldSquad.leader = null;
												for (int k = 0; k < oldSquad.units.length; k++) {
													final Unit member = oldSquad.units.__get(k);
													if (!member.attack.supporting) {
														oldSquad.leader = member;
														break;
													}
												}
											}
										}
										missedBehavior.squad = missedFound;
										missedBehavior.squad.units.push(missedBehavior.unit);
										// A joining unit becomes leader only of a squad that has
										// none.
										if (missedBehavior.squad.leader == null) {
											missedBehavior.squad.leader = missedBehavior.unit;
										}
									}
									else if (missedBehavior.squad == null) {
										final Squad created = missedBehavior.CreateNewSquad();
										if (missedBehavior.squad != null) {
											final Squad oldSquad = missedBehavior.squad;
											final Unit leaving = missedBehavior.unit;
											oldSquad.units.remove(leaving);
											if (leaving == oldSquad.leader) {
												oldSquad.leader = null;
												for (int k = 0; k < oldSquad.units.length; k++) {
													final Unit member = oldSquad.units.__get(k);
													if (!member.attack.supporting) {
														oldSquad.leader = member;
														break;
													}
												}
											}
										}
										missedBehavior.squad = created;
										missedBehavior.squad.units.push(missedBehavior.unit);
										if (missedBehavior.squad.leader == null) {
											missedBehavior.squad.leader = missedBehavior.unit;
										}
									}
								}
								// The squad receives the unit itself and decides its next order.
								u.squad.squad.readyForOrders(u);
							}
						}
					}
					else if (!u.owner.battle.isFinished()) {
						// A unit without a squad first joins a squad that find returns or creates
						// one, then may transform, and then asks for orders, all only while the
						// battle is not finished.
						final SquadBehavior squadBehavior = u.squad;
						final Squad found = squadBehavior.find();
						if (found != null) {
							if (squadBehavior.squad != null) {
								final Squad oldSquad = squadBehavior.squad;
								final Unit leaving = squadBehavior.unit;
								oldSquad.units.remove(leaving);
								if (leaving == oldSquad.leader) {
									oldSquad.leader = null;
									for (int k = 0; k < oldSquad.units.length; k++) {
										final Unit member = oldSquad.units.__get(k);
										if (!member.attack.supporting) {
											oldSquad.leader = member;
											break;
										}
									}
								}
							}
							squadBehavior.squad = found;
							squadBehavior.squad.units.push(squadBehavior.unit);
							if (squadBehavior.squad.leader == null) {
								squadBehavior.squad.leader = squadBehavior.unit;
							}
						}
						else if (squadBehavior.squad == null) {
							final Squad created = squadBehavior.CreateNewSquad();
							if (squadBehavior.squad != null) {
								final Squad oldSquad = squadBehavior.squad;
								final Unit leaving = squadBehavior.unit;
								oldSquad.units.remove(leaving);
								if (leaving == oldSquad.leader) {
									oldSquad.leader = null;
									for (int k = 0; k < oldSquad.units.length; k++) {
										final Unit member = oldSquad.units.__get(k);
										if (!member.attack.supporting) {
											oldSquad.leader = member;
											break;
										}
									}
								}
							}
							squadBehavior.squad = created;
							squadBehavior.squad.units.push(squadBehavior.unit);
							if (squadBehavior.squad.leader == null) {
								squadBehavior.squad.leader = squadBehavior.unit;
							}
						}
						final AttackBehavior attack = u.attack;
						final boolean isTransform = attack.setMeleeAfterRecharge && attack.isRanged;//ranged attack is switched to melee
						if (isTransform) {
							attack.radiusMax = 1;
							attack.radiusMaxSquare = 1;
							attack.bulletSpeed = 0;
							attack.isRanged = false;
							attack.setMeleeAfterRecharge = false;
							attack.stopAttack();
							if (Runtime.valEq(attack.actor.actorData.kind, "unit")) {
								final Unit transformed = (Unit) attack.actor;
								if (!Runtime.eq(transformed.nextPriorityTargets, null)) {
									transformed.priorityTargets = Runtime.toInt(transformed.nextPriorityTargets);
									transformed.nextPriorityTargets = null;
								}
								transformed.movement.stopMovement();
								transformed.attack.stopAttack();
								transformed.movement.clearPath();
								final SquadBehavior actorSquad = transformed.squad;
								if (actorSquad.squad != null) {
									final Squad oldSquad = actorSquad.squad;
									final Unit leaving = actorSquad.unit;
									oldSquad.units.remove(leaving);
									if (leaving == oldSquad.leader) {
										oldSquad.leader = null;
										for (int k = 0; k < oldSquad.units.length; k++) {
											final Unit member = oldSquad.units.__get(k);
											if (!member.attack.supporting) {
												oldSquad.leader = member;
												break;
											}
										}
									}
									actorSquad.squad = null;
								}
							}
						}
						boolean isMissed = isTransform && u.squad.squad == null;
						if (isTransform && isMissed) {
							final SquadBehavior missedBehavior = u.squad;
							final Squad missedFound = missedBehavior.find();
							if (missedFound != null) {
								if (missedBehavior.squad != null) {
									final Squad oldSquad = missedBehavior.squad;
									final Unit leaving = missedBehavior.unit;
									oldSquad.units.remove(leaving);
									if (leaving == oldSquad.leader) {
										oldSquad.leader = null;
										for (int k = 0; k < oldSquad.units.length; k++) {
											final Unit member = oldSquad.units.__get(k);
											if (!member.attack.supporting) {
												oldSquad.leader = member;
												break;
											}
										}
									}
								}
								missedBehavior.squad = missedFound;
								missedBehavior.squad.units.push(missedBehavior.unit);
								if (missedBehavior.squad.leader == null) {
									missedBehavior.squad.leader = missedBehavior.unit;
								}
							}
							else if (missedBehavior.squad == null) {
								final Squad created = missedBehavior.CreateNewSquad();
								if (missedBehavior.squad != null) {
									final Squad oldSquad = missedBehavior.squad;
									final Unit leaving = missedBehavior.unit;
									oldSquad.units.remove(leaving);
									if (leaving == oldSquad.leader) {
										oldSquad.leader = null;
										for (int k = 0; k < oldSquad.units.length; k++) {
											final Unit member = oldSquad.units.__get(k);
											if (!member.attack.supporting) {
												oldSquad.leader = member;
												break;
											}
										}
									}
								}
								missedBehavior.squad = created;
								missedBehavior.squad.units.push(missedBehavior.unit);
								if (missedBehavior.squad.leader == null) {
									missedBehavior.squad.leader = missedBehavior.unit;
								}
							}
						}
						u.squad.squad.readyForOrders(u);
					}
				}

			}
			else --u.actionDelay;
			// Effect aging runs for every unit on every tick, whether or not it acted.
			final Effects ef = u.effects;
			final Array<EffectGroup> groups = ef.groups;
			Array<EffectGroup> toRemoveFromGroup = null;
			Array<EffectGroup> alteredFromGroup = null;
			for (int g = 0; g < groups.length; g++) {
				final EffectGroup eg = groups.__get(g);
				boolean anyRemoved = false;
				// In single-best groups only the best effect's expiry matters, whatever expires
				// after it in the list. Expired entries that are not the best are left in the
				// list.
				if (eg.best.group >= 0 && eg.best.type != 5) {
					//the best one is dropped if it is among the expired effects
					for (int k = 0; k < eg.appliedEffects.length; k++) {
						final Effect e = eg.appliedEffects.__get(k);
						// An effect with durationTicks n expires on its (n+1)-th decrement: 2
						// becomes 1, then 0, then -1, which counts as expired. Infinite effects
						// are never decremented.
						if (!e.infiniteDuration) {
							if (--e.durationTicks < 0) {
								anyRemoved = anyRemoved || e == eg.best;
							}
						}
					}
					if (anyRemoved) {
						final Effect expired = eg.best;
						if (expired.target.life != null && expired.target.life.hp > 0) {
							final Dispatcher events = expired.owner.owner.battle.events;
							if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(expired.id, Runtime.undefined, expired.target.actorData.id, Runtime.undefined);
						}
						// The expired best is removed, with a removal event if its target is
						// alive, and the strongest remaining entry becomes best; on ties the
						// earliest in the list wins, because compare must be strictly greater.
						eg.appliedEffects.remove(eg.best);
						if (eg.appliedEffects.length > 0) {
							final Effect previous = eg.best;
							eg.best = null;
							for (int k = 0; k < eg.appliedEffects.length; k++) {
								final Effect ef2 = eg.appliedEffects.__get(k);
								if (eg.best == null || ef2.compare(eg.best) > 0) {
									eg.best = ef2;
								}
							}
							if (eg.best == null) {
								eg.best = previous;
							}
							else {
								final Dispatcher events = eg.best.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(eg.best.type);
								if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(eg.best.id, Runtime.undefined, 0.0, typeName, eg.best.target.actorData.id, Runtime.undefined);
								if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(eg.best.id, Runtime.undefined, 0.0, typeName, eg.best.viewType, Runtime.undefined, eg.best.target.actorData.id, Runtime.undefined);
							}
						}
					}
				}
				else {
					// Multi-type groups drop every expired entry, each with a removal event while
					// its target lives, and the first remaining entry becomes best.
					Array<Effect> toRemoveFromSingle = null;
					for (int k = 0; k < eg.appliedEffects.length; k++) {
						final Effect e = eg.appliedEffects.__get(k);
						if (!e.infiniteDuration) {
							if (--e.durationTicks < 0) {
								if (toRemoveFromSingle == null) toRemoveFromSingle = new Array<Effect>();
								toRemoveFromSingle.push(e);
							}
						}
					}
					if (toRemoveFromSingle != null) {
						anyRemoved = true;
						for (int k = 0; k < toRemoveFromSingle.length; k++) {
							final Effect e = toRemoveFromSingle.__get(k);
							if (e.target.life != null && e.target.life.hp > 0) {
								final Dispatcher events = e.owner.owner.battle.events;
								if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
							}
							eg.appliedEffects.remove(e);
						}
						if (eg.appliedEffects.length > 0) eg.best = eg.appliedEffects.__get(0);
					}
				}
				// Altered groups are recorded once per effect type and emptied groups are queued;
				// both lists are handled after the loop so groups are not removed while being
				// indexed.
				if (anyRemoved) {
					EffectGroup existedFromGroup = null;
					if (alteredFromGroup != null) {
						for (int k = 0; k < alteredFromGroup.length; k++) {
							final EffectGroup check = alteredFromGroup.__get(k);
							if (check.best.type == eg.best.type) {
								existedFromGroup = check;
								break;
							}
						}
					}
					if (existedFromGroup == null) ((alteredFromGroup == null) ? (alteredFromGroup = new Array<EffectGroup>()) : alteredFromGroup).push(eg);
					if (eg.appliedEffects.length == 0) ((toRemoveFromGroup == null) ? (toRemoveFromGroup = new Array<EffectGroup>()) : toRemoveFromGroup).push(eg);
				}
			}
			if (toRemoveFromGroup != null) {
				for (int g = 0; g < toRemoveFromGroup.length; g++) ef.groups.remove(toRemoveFromGroup.__get(g));
			}
			// Each altered type is recomputed with the same reset, append and apply sequence used
			// when a spell adds an effect.
			if (alteredFromGroup != null) {
				for (int g = 0; g < alteredFromGroup.length; g++) {
					final EffectGroup eg = alteredFromGroup.__get(g);
					eg.best.resetEffect();
					for (int k = 0; k < ef.groups.length; k++) {
						final EffectGroup check = ef.groups.__get(k);
						if (check.best.type == eg.best.type) {
							if (!(check.best.group >= 0 && check.best.type != 5)) {//isMultiType
								for (int m = 0; m < check.appliedEffects.length; m++) {
									check.appliedEffects.__get(m).appendEffect();
								}
							}
							else {
								if (check.best != null) {
									check.best.appendEffect();
								}
							}
						}
					}
					eg.best.applyEffect();
				}
			}
			// Skill ticks run last for this unit, and only for skills that are still alive.
			if (u.skills != null) {
				final Skills skills = u.skills;
				if (skills.tickSkills != null) {
					for (int k = 0; k < skills.tickSkills.length; k++) {//skills tick
						final Skill s = skills.tickSkills.__get(k);
						if (s.isAlive) s.onTick();
					}
				}
			}
		}
	}

	// Once the attacker has no units, spells or reserves left, spawns all remaining
	// reserved units (only the first time) and marks the battle as finished.
	public final void useArmy()
	{
		// Puts the army into use and then runs the same depletion test as checkBattleFinish,
		// spawning pending reserves and finishing the battle when it holds.
		this.army.useArmy();
		// each check is only evaluated when the previous one holds
		boolean areUnitsEnded_col = this.units.length <= this.supportUnitsAlive;
		boolean areUnitsEnded_row = areUnitsEnded_col && !(this.totalUnitsReserve > 0);
		boolean areUnitsEnded_i = areUnitsEnded_row && !(this.launchedSpells.length != 0);
		boolean areUnitsEnded_strength = areUnitsEnded_i && !(this.totalSpellReserve > 0);
		boolean areUnitsEnded_step = false;
		boolean areUnitsEnded_step1 = false;
		boolean areUnitsEnded_step2 = false;
		boolean areUnitsEnded = false;
		if ((areUnitsEnded_col))
		{
			areUnitsEnded_step = areUnitsEnded_row;
			areUnitsEnded_step1 = areUnitsEnded_step;
			areUnitsEnded_step2 = areUnitsEnded_step1;
			if ((areUnitsEnded_step1))
			{
				areUnitsEnded_step2 = areUnitsEnded_i;
				areUnitsEnded_step = areUnitsEnded_step2;
				if ((areUnitsEnded_step2))
				{
					areUnitsEnded_step = areUnitsEnded_strength;
					areUnitsEnded_step1 = areUnitsEnded_step;
					areUnitsEnded_i = areUnitsEnded_step1;
					if ((areUnitsEnded_step1))
					{
						areUnitsEnded_i = (this.army.totalSpellReserve <= 0) && (this.army.totalUnitsReserve <= 0);
						areUnitsEnded_step1 = areUnitsEnded_i;
						areUnitsEnded_row = areUnitsEnded_step1;
						if ((areUnitsEnded_step1))
							areUnitsEnded_row = !(this.clanUnits.totalUnitsReserve != 0);

					}

				}

			}

		}

		// After the nested assignments above, this conjunction is true exactly when all seven
		// checks hold, as in checkBattleFinish; if an earlier check fails, at least one of these
		// variables stays false.
		areUnitsEnded = areUnitsEnded_col && areUnitsEnded_row && areUnitsEnded_i && areUnitsEnded_strength && areUnitsEnded_step1;
		if ((areUnitsEnded))
		{
			Attacker attacker = this.battle.attacker;
			if ((attacker.shouldSpawnAll))
			{
				attacker.shouldSpawnAll = false;
				Object keyIterator = attacker.unitsReserves.keys();
				while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keyIterator, "hasNext", null)))
				{
					int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keyIterator, "next", null));
					UnitsReserve reserve = ((UnitsReserve) (UnitsReserve) attacker.unitsReserves.get(key) );
					{
						int outerCount = 0;
						int outerAmount = reserve.amount;
						while ((outerCount < outerAmount))
						{
							outerCount++;
							{
								int innerCount = 0;
								int innerAmount = reserve.amount;
								while ((innerCount < innerAmount))
								{
									innerCount++;
									attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
									attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
								}

							}

						}

					}

				}

				Army attackerArmy = attacker.army;
				attackerArmy.useArmy();
				Object reserveIterator = attackerArmy.units.iterator();
				while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveIterator, "hasNext", null)))
				{
					UnitsReserve reserve1 = ((UnitsReserve) (UnitsReserve) haxe.lang.Runtime.callField(reserveIterator, "next", null) );
					Attacker owner = attackerArmy.attacker;
					{
						int count = 0;
						int amount = reserve1.amount;
						while ((count < amount))
						{
							count++;
							owner.placeUnitFromReserve(reserve1, 0, 0, reserve1.armyId);
							owner.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve1.typeId, 0, 0, reserve1.armyId, false);
						}

					}

				}

			}

			this.battle.finished = true;
		}

	}
}
