package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.ActorType;
import nortavo.haxe.battle.actors.Hero;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.configs.AttackerConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.result.UsedHero;
import nortavo.haxe.battle.spells.LaunchedSpell;
import nortavo.haxe.battle.spells.Spell;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Class responsible for storing state
 * of participant-attacker on single battle.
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
	 */
	public boolean spendAllUseCost;

	/**
	 * Star money of the attacker
	 */
	public int starMoney;

	/**
	 * Amount of alive support units of this attacker
	 */
	public int supportUnitsAlive;

	/**
	 * Total amount of spells in library of attacker
	 */
	public int totalSpellReserve;

	/**
	 * Total amount of units in reserve of attacker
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
	 */
	public boolean useEmptyCost;

	/**
	 * @param battle
	 */
	public Attacker(final Battle battle) {
		// The parent is built empty, and all real setup is done by the static ctor helper. This
		// keeps both constructors on a single initialisation path.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_participants_Attacker(this, battle);
	}

	// This leaves every field at its Java default (null, 0 or false). It is used for reflective
	// creation, and the caller then fills the fields in.
	public Attacker(final EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_create(final Array args) {
		// Only the first argument is read, and it must be a Battle or null.
		return new Attacker((Battle) args.__get(0));
	}

	public static Object __hx_createEmpty() {
		return new Attacker(EmptyObject.EMPTY);
	}

	public static void __hx_ctor_nortavo_haxe_battle_participants_Attacker(final Attacker __hx_this,
			final Battle battle) {

		// Set the defaults
		__hx_this.useEmptyCost = false;

		__hx_this.spendAllUseCost = false;

		// Heroes start with a fixed capacity factor of 10, which addSpawnedHero uses when it
		// adjusts spawnedCapacity.
		__hx_this.fixedHeroCapacity = 10;

		__hx_this.fixedSpellCapacity = 0;

		__hx_this.spawnedCapacity = 0;

		__hx_this.supportUnitsAlive = 0;

		__hx_this.shouldSpawnAll = false;

		__hx_this.totalSpellReserve = 0;

		__hx_this.totalUnitsReserve = 0;

		__hx_this.starMoney = 0;

		// Defaults are set first and the Participant setup runs last, so any field that the
		// parent's setup assigns overrides the values above.
		Participant.__hx_ctor_nortavo_haxe_battle_participants_Participant(__hx_this, battle);
	}

	@Override
	public Object __hx_getField(final String field, final boolean throwErrors,
			final boolean isCheck, final boolean handleProperties) {
		// Fields map to their values, and methods map to a new Closure on every lookup. Any
		// unknown name is passed on to Participant.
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

	@Override
	public double __hx_getField_f(final String field, final boolean throwErrors,
			final boolean handleProperties) {

		// Only the int fields are served as doubles here. Every other name goes to the superclass.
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

	@Override
	public void __hx_getFields(final Array<String> baseArr) {
		// The names useEmptyCost through starMoney are listed before the parent's fields, and
		// spendAllUseCost is listed only once.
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

	@Override
	public Object __hx_invokeField(final String field, final Array dynargs) {
		// Dispatch is on String.hashCode. The equals check inside each case protects against other
		// names with the same hash.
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
				// These five names share one case and are sent through slowCallField. In the last
				// check, "init" is compared without a hash guard.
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

		// Void methods that match return null. Anything unmatched is handled by the parent.
		if (notHandled != 0)
			return super.__hx_invokeField(field, dynargs);

		return null;

	}

	@Override
	public Object __hx_setField(final String field, final Object value, final boolean handleProperties) {
		// Object values are cast directly, and a wrong type fails with ClassCastException. Ints
		// and booleans are converted through Runtime instead.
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

	@Override
	public double __hx_setField_f(final String field, final double value, final boolean handleProperties) {
		switch (field) {
			case "fixedSpellCapacity":
				// Casting from double truncates toward zero, so 2.9 is stored as 2.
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
		// A null spell is dropped silently. launchedSpells must already exist before the first
		// non-null call.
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

		// A negative fixedHeroCapacity turns off capacity tracking, but the hero is still
		// recorded. For example, capacity 10 and baseHP 4 add 6, while baseHP 15 subtracts 5.
		final int heroCapacity = this.fixedHeroCapacity;
		if (heroCapacity >= 0)
			this.spawnedCapacity += (heroCapacity - baseHP);

		// Each hero is pushed even when it is already in the list, so a repeated call counts it
		// twice in battleFinished.
		this.spawnedHeroes.push(hero);

	}

	/**
	 * Stores hero results, spawns all remaining reserves if requested
	 * and appends unit and spell costs to the result.
	 */
	public final void battleFinished() {

		final Array<Hero> spawned = this.spawnedHeroes;

		int heroIndex = 0;
		while (heroIndex < spawned.length) {
			final Hero hero = spawned.__get(heroIndex);
			heroIndex++;
			final UsedHero result = (UsedHero) hero.result;
			// Stored hp is scaled by 1000 relative to the reported value: hp 25500 is written as
			// 25, and the integer division truncates any remainder.
			final int hp = hero.life.hp;
			// A dead or overkilled hero reports exactly 0 rather than a negative value, so the
			// result never goes below zero.
			if (hp <= 0)
				result.hp = 0;
			else
				result.hp = (hp / 1000);

		}

		// The flag is cleared before spawning so that a later battleFinished call cannot spawn the
		// reserves a second time.
		if (this.shouldSpawnAll) {
			this.shouldSpawnAll = false;
			final Object reserveKeys = this.unitsReserves.keys();
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
				final int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
				final UnitsReserve reserve = (UnitsReserve) this.unitsReserves.get(key);
				// The outer bound is read once from the reserve, while the inner bound is reread
				// on every pass. If placing units lowers reserve.amount, later passes place fewer
				// units. If it does not, amount 3 gives 3 x 3 = 9 placements.
				final int outerAmount = reserve.amount;
				int outer = 0;
				while (outer < outerAmount) {
					outer++;
					final int innerAmount = reserve.amount;
					int inner = 0;
					while (inner < innerAmount) {
						inner++;
						// The reserve is first drawn down locally at (0, 0), and then the same
						// spawn goes through the battle command runner. The two steps stay paired
						// so that the command record matches the units placed.
						this.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
						this.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0,
								reserve.armyId, false);
					}
				}

			}

			final Army army = this.army;
			// The army is marked as used before its reserves are drained. Its reserves are then
			// spawned the same way as the attacker's own reserves.
			army.useArmy();
			final Object armyUnits = army.units.iterator();
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
				final UnitsReserve reserve =
					(UnitsReserve) haxe.lang.Runtime.callField(armyUnits, "next", null);
				// Spawning goes through the army's own attacker and that attacker's battle, not
				// through this instance.
				final Attacker attacker = army.attacker;
				// The amount is read once before the loop, so placements that lower reserve.amount
				// do not shorten this loop.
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

		// Costs are appended only after any forced spawning, so the spawned counts include the
		// units placed above.
		final Object keys = this.unitsReserves.keys();
		while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
			final int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
			final UnitsReserve value = (UnitsReserve) this.unitsReserves.get(key);
			// A reserve without unitCosts adds nothing to the result.
			if (value.unitCosts == null)
				continue;
			// A reserve that was never used reports 0 spawned. Heroes and ordinary units are told
			// apart only by isHero.
			value.unitCosts.appendResult(value.typeId,
					(value.used == null) ? 0 : value.used.amountSpawned, value.level, this.battle,
					(value.isHero) ? ActorType.ATHero : ActorType.ATUnit);
		}

		// Spells follow the same rule: no useCosts means no entry, and no change record means 0
		// spent.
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
}
