/*
 * Delivers battle events to at most one listener per event. Each event has a public Function slot,
 * an onX method that stores a listener in it, and a fire method that calls that listener only when
 * the slot is non-null. A fire method copies the slot into a local, checks it, then invokes it
 * with the Haxe runtime's paired argument form: every int is widened to a double with
 * Runtime.undefined beside it, and strings, booleans, game objects and newly built Cell values go
 * in the object half with 0 beside them. Every slot starts null, so nothing is delivered until a
 * listener is registered, and registering again replaces the previous one. The reflection
 * overrides at the end expose the same slots and methods by name, so dynamic code can read or
 * replace listeners and fire events.
 */
package nortavo.haxe.battle.events;

import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.configs.RewardConfig;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.skills.SkillData;
import nortavo.haxe.battle.skills.SkillStartData;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Dispatcher extends HxObject
{
	/**
	 * Listener for armySelected, which passes the index as one double. It can be assigned by
	 * onArmySelected, by name through __hx_setField, or directly because the field is public;
	 * while it is null the event is dropped.
	 */
	public Function _onArmySelected;
	
	/**
	 * Called by unstick with the actor id as a single double; onUnstick replaces it.
	 */
	public Function _onUnstick;
	
	/**
	 * Called by stick with two doubles, id then duration; onStick replaces it.
	 */
	public Function _onStick;
	
	/**
	 * Called by changeVisible with the id as a double and the visibility flag boxed into the
	 * object half of the second argument.
	 */
	public Function _onChangeVisible;
	
	/**
	 * Called by stateError with three doubles in the order id, state, errorCode.
	 */
	public Function _onStateError;
	
	/**
	 * Called by actorState with id and state as doubles; set through onActorState.
	 */
	public Function _onActorState;
	
	/**
	 * Called by stun with the id as a double and the stunned flag as a boxed Boolean in the object
	 * half of the second argument.
	 */
	public Function _onStun;
	
	/**
	 * Called by actionDelay with id and duration as doubles.
	 */
	public Function _onActionDelay;
	
	/**
	 * Called by attackSpeedFactor; the factor is already a double, so it is passed unchanged,
	 * fractions included.
	 */
	public Function _onAttackSpeedFactor;
	
	/**
	 * Called by movementSpeedFactor with the id widened to double and the factor passed as given.
	 */
	public Function _onMovementSpeedFactor;
	
	/**
	 * Called by moveDurationChanged with id and moveDuration as doubles.
	 */
	public Function _onMoveDurationChanged;
	
	/**
	 * Called by rewardDropped with the id as a double, then the RewardConfig reference in the
	 * object half, so the listener receives the very instance the caller passed.
	 */
	public Function _onReward;
	
	/**
	 * Called by unitRelocated with the Unit object as its only argument, carried in the object
	 * half.
	 */
	public Function _onUnitRelocated;
	
	/**
	 * Called by newUnitTarget with id and targetId as doubles.
	 */
	public Function _onNewUnitTarget;
	
	/**
	 * Called by newPath with two objects, the Unit and then the Path, each paired with a numeric
	 * 0.
	 */
	public Function _onNewPath;
	
	/**
	 * Called by buildingActivated with buildingId, x and y as doubles.
	 */
	public Function _onBuildingActivated;
	
	/**
	 * Called by boostHp with id, hp and time as doubles.
	 */
	public Function _onBoostHp;
	
	/**
	 * Called by buildingDisabled with the id as one double.
	 */
	public Function _onBuildingDisabled;
	
	/**
	 * Called by effectProlonged with id and duration as doubles; the field is public, so it can be
	 * assigned directly or by name through __hx_setField.
	 */
	public Function _onEffectProlonged;
	
	/**
	 * Called by effectRemoved with id and type as doubles; the type arrives as a number here,
	 * while effectAdded and effectApplied hand it over as a String object.
	 */
	public Function _onEffectRemoved;
	
	/**
	 * Called by effectApplied with four arguments: id as a double, type as a String object, then
	 * level and duration as doubles.
	 */
	public Function _onEffectApplied;
	
	/**
	 * Called by effectAdded with id as a double, type as a String object and duration as a double.
	 */
	public Function _onEffectAdded;
	
	/**
	 * Called by skillProgress with id, skillId, amount and total as four doubles.
	 */
	public Function _onSkillProgress;
	
	/**
	 * Called by skillStarted with id, skillId and level as doubles and the SkillStartData object
	 * last.
	 */
	public Function _onSkillStarted;
	
	/**
	 * Called by skillApplied with id, targetId and level as doubles and the SkillData object last.
	 */
	public Function _onSkillApplied;
	
	/**
	 * Called by availableUnitsAmount with id, availableUnits and maximumUnits as doubles.
	 */
	public Function _onAvailableUnitsAmount;
	
	/**
	 * Called by clanFlagDeployed with actorId and flagId as doubles.
	 */
	public Function _onClanFlagDeployed;
	
	/**
	 * Called by clanUnitsAdded with no arguments.
	 */
	public Function _onClanUnitsAdded;
	
	/**
	 * Called by buildingFillChanged with the buildingId widened to double and the fill value
	 * passed unchanged.
	 */
	public Function _onBuildingFillChanged;
	
	/**
	 * Called by crystalAdded with id, h, resourceType as a String object, and resourceId, in that
	 * order.
	 */
	public Function _onCrystalAdded;
	
	/**
	 * Called by newPvpScoreValue with teamId and value as doubles.
	 */
	public Function _onNewPvpScoreValue;
	
	/**
	 * Called by spellNoPrice with the id as one double.
	 */
	public Function _onSpellNoPrice;
	
	/**
	 * Called by spellPrice with id and price as doubles.
	 */
	public Function _onSpellPrice;
	
	/**
	 * Called by progress with the stage as one double.
	 */
	public Function _onProgress;
	
	/**
	 * Called by starEarned with no arguments; set through onStar.
	 */
	public Function _onStar;
	
	/**
	 * Called by lootedStarsResource with id, type and amount as doubles.
	 */
	public Function _onLootStarsResource;
	
	/**
	 * Called by lootedCustom with id and lootId as doubles.
	 */
	public Function _onLootCustom;
	
	/**
	 * Called by lootedStarmoney with id and amount as doubles.
	 */
	public Function _onLootStarmoney;
	
	/**
	 * Called by looted with id, type and amount as doubles; set through onLoot.
	 */
	public Function _onLoot;
	
	/**
	 * Called by battleFinished with no arguments.
	 */
	public Function _onBattleFinished;
	
	/**
	 * Called by crystalEvent with the id as a double and eventName as a String object.
	 */
	public Function _onCrystalEvent;
	
	/**
	 * Called by move with id, cellX, cellY and time as doubles; set through onUnitMove.
	 */
	public Function _onUnitMove;
	
	/**
	 * Called by bulletLanded with the bulletId as one double.
	 */
	public Function _onBulletLanded;
	
	/**
	 * Called by fireTargetFrom with five arguments: fromId, a new Cell for the origin, targetId,
	 * damage and time.
	 */
	public Function _onFireTargetFrom;
	
	/**
	 * Called by fireTarget with fromId, targetId, damage and time as four doubles.
	 */
	public Function _onFireTarget;
	
	/**
	 * Called by fireCellFrom with five arguments, the second and fourth of which are Cell objects
	 * built from coordinate pairs.
	 */
	public Function _onFireCellFrom;
	
	/**
	 * Called by fireCell with fromId, cellX, cellY, damage and time as five doubles; the
	 * coordinates stay as separate numbers and are not wrapped in a Cell.
	 */
	public Function _onFireCell;
	
	/**
	 * Called by attackStarted with fromId, targetId and time as doubles; set through
	 * onStartAttack.
	 */
	public Function _onStartAttack;
	
	/**
	 * Called by actorHpChanged with id and hp as doubles.
	 */
	public Function _onActorHpChanged;
	
	/**
	 * Called by spellEnded with id, spellId, targetId and duration as doubles.
	 */
	public Function _onSpellEnded;
	
	/**
	 * Called by spellApplied with the same four-number shape as spellEnded.
	 */
	public Function _onSpellApplied;
	
	/**
	 * Called by spellStarted with id, spellId, x, y and duration as five doubles.
	 */
	public Function _onSpellStarted;
	
	/**
	 * Called by spellArrived with id, spellId and targetId as doubles.
	 */
	public Function _onSpellArrived;
	
	/**
	 * Called by spellLaunched with id, spellId, targetId and duration as doubles.
	 */
	public Function _onSpellLaunched;
	
	/**
	 * Called by spellBought with the id as one double; set through onSpellBuy.
	 */
	public Function _onSpellBuy;
	
	/**
	 * Called by spellAdded with the same five-number shape as spellStarted.
	 */
	public Function _onSpellAdded;
	
	/**
	 * Called by unitReplaced with fromId and toId as doubles and bySummoner as a boxed Boolean.
	 */
	public Function _onUnitReplaced;
	
	/**
	 * Called by unitSpawned with id, cellX, cellY and summonerId as doubles.
	 */
	public Function _onUnitSpawned;
	
	/**
	 * Called by unitCreated with id, unitTypeId and playerId as doubles.
	 */
	public Function _onUnitCreated;
	
	/**
	 * Called by summonTypeAdded with unitType and amount as doubles.
	 */
	public Function _onSummonTypeAdded;
	
	/**
	 * Called by unitTypeAdded with unitType, killerId, grade and hasLoot as four doubles; hasLoot
	 * is an int, so it arrives as a number rather than a Boolean.
	 */
	public Function _onUnitTypeAdded;
	
	/**
	 * Called by buildingSpawned with buildingId, x and y as doubles.
	 */
	public Function _onBuildingSpawned;
	
	/**
	 * Called by buildingCreated with six values packed into an Array, not through a paired invoke
	 * call.
	 */
	public Function _onBuildingCreated;
	
	/**
	 * Copies the slot into a local first, so the null check and the call use the same listener
	 * even if the slot is reassigned in between; with no listener the event is dropped. Each int
	 * is widened to double, which is exact for every int value, and paired with Runtime.undefined,
	 * so actorState(4, 2) reaches the listener as (4.0, 2.0). Unlike the other fire methods it is
	 * not final, so a subclass can override it.
	 */
	public void actorState(int id, int state) {
		Function handler = this._onActorState;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( state ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same pattern as actorState: actionDelay(9, 500) delivers (9.0, 500.0) to the listener
	 * registered by onActionDelay, or nothing if none is set.
	 */
	public final void actionDelay(int id, int duration) {
		Function handler = this._onActionDelay;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Forwards hp as given; no range check is made here, so zero or negative values reach the
	 * listener unchanged.
	 */
	public final void actorHpChanged(int id, int hp) {
		Function handler = this._onActorHpChanged;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( hp ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Single-pair form: armySelected(2) calls the listener with 2.0 and Runtime.undefined as its
	 * only argument.
	 */
	public final void armySelected(int index) {
		Function handler = this._onArmySelected;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( index ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Fires the slot named _onStartAttack, so the listener must be registered with onStartAttack;
	 * argument order is fromId, targetId, time.
	 */
	public final void attackStarted(int fromId, int targetId, int time) {
		Function handler = this._onStartAttack;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The factor skips widening because it is already a double, so 0.75 arrives as 0.75; only the
	 * id is converted.
	 */
	public final void attackSpeedFactor(int id, double factor) {
		Function handler = this._onAttackSpeedFactor;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, factor, haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Passes availableUnits and maximumUnits independently; nothing here checks how the two
	 * relate.
	 */
	public final void availableUnitsAmount(int id, int availableUnits, int maximumUnits) {
		Function handler = this._onAvailableUnitsAmount;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( availableUnits ) ), haxe.lang.Runtime.undefined, ((double) ( maximumUnits ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Zero-argument event: the listener is invoked through __hx_invoke0_o with nothing to convert.
	 */
	public final void battleFinished() {
		Function handler = this._onBattleFinished;
		if (( handler != null )) {
			handler.__hx_invoke0_o();
		}
	}
	
	
	/**
	 * Three numeric pairs in the order id, hp, time.
	 */
	public final void boostHp(int id, int hp, int time) {
		Function handler = this._onBoostHp;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( hp ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * buildingActivated(3, 10, 4) invokes the listener with (3.0, 10.0, 4.0).
	 */
	public final void buildingActivated(int buildingId, int x, int y) {
		Function handler = this._onBuildingActivated;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( buildingId ) ), haxe.lang.Runtime.undefined, ((double) ( x ) ), haxe.lang.Runtime.undefined, ((double) ( y ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The six values are not sent as numeric pairs; they are boxed into a new Array and passed
	 * through __hx_invokeDynamic. The listener therefore receives Integer and Boolean objects in
	 * the order id, x, y, typeId, isActive, isPlaced, and each call allocates a fresh array.
	 */
	public final void buildingCreated(int id, int x, int y, int typeId, boolean isActive, boolean isPlaced) {
		Function handler = this._onBuildingCreated;
		if (( handler != null )) {
			handler.__hx_invokeDynamic(new Array<Object>(new Object[]{Integer.valueOf(id), Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(typeId), Boolean.valueOf(isActive), Boolean.valueOf(isPlaced)}));
		}
	}
	
	
	/**
	 * One numeric pair carrying the id.
	 */
	public final void buildingDisabled(int id) {
		Function handler = this._onBuildingDisabled;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( id ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The fill double passes through unchanged, so buildingFillChanged(5, 0.5) delivers (5.0,
	 * 0.5).
	 */
	public final void buildingFillChanged(int buildingId, double fill) {
		Function handler = this._onBuildingFillChanged;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( buildingId ) ), haxe.lang.Runtime.undefined, fill, haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same shape as buildingActivated, but routed to _onBuildingSpawned.
	 */
	public final void buildingSpawned(int buildingId, int x, int y) {
		Function handler = this._onBuildingSpawned;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( buildingId ) ), haxe.lang.Runtime.undefined, ((double) ( x ) ), haxe.lang.Runtime.undefined, ((double) ( y ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * One numeric pair carrying the bulletId.
	 */
	public final void bulletLanded(int bulletId) {
		Function handler = this._onBulletLanded;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( bulletId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * A boolean cannot travel in the numeric half, so it is boxed into the object half of the
	 * second pair, with 0 in that pair's numeric half; changeVisible(12, false) passes 12.0 with
	 * undefined, then 0.0 with Boolean.FALSE.
	 */
	public final void changeVisible(int id, boolean isVisible) {
		Function handler = this._onChangeVisible;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), isVisible);
		}
	}
	
	
	/**
	 * Two numeric pairs, actorId then flagId.
	 */
	public final void clanFlagDeployed(int actorId, int flagId) {
		Function handler = this._onClanFlagDeployed;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( actorId ) ), haxe.lang.Runtime.undefined, ((double) ( flagId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * No-argument event, dispatched like battleFinished.
	 */
	public final void clanUnitsAdded() {
		Function handler = this._onClanUnitsAdded;
		if (( handler != null )) {
			handler.__hx_invoke0_o();
		}
	}
	
	
	/**
	 * The third pair carries resourceType as an object with 0 beside it, so crystalAdded(1, 2, t,
	 * 7) sends 1.0, 2.0, the string t, then 7.0.
	 */
	public final void crystalAdded(int id, int h, java.lang.String resourceType, int resourceId) {
		Function handler = this._onCrystalAdded;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( h ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), resourceType, ((double) ( resourceId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * eventName goes into the object half of the second pair, after the numeric id.
	 */
	public final void crystalEvent(int id, java.lang.String eventName) {
		Function handler = this._onCrystalEvent;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), eventName);
		}
	}
	
	
	/**
	 * type travels as a String object in the middle pair, between the numeric id and duration.
	 */
	public final void effectAdded(int id, java.lang.String type, int duration) {
		Function handler = this._onEffectAdded;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), type, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Four pairs: numeric id, String type, numeric level, numeric duration.
	 */
	public final void effectApplied(int id, java.lang.String type, int level, int duration) {
		Function handler = this._onEffectApplied;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), type, ((double) ( level ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and duration.
	 */
	public final void effectProlonged(int id, int duration) {
		Function handler = this._onEffectProlonged;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * type here is an int, so it is widened to double like the id.
	 */
	public final void effectRemoved(int id, int type) {
		Function handler = this._onEffectRemoved;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( type ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Five numeric pairs, the largest paired call any fire method here makes; the coordinates stay
	 * as two separate numbers.
	 */
	public final void fireCell(int fromId, int cellX, int cellY, int damage, int time) {
		Function handler = this._onFireCell;
		if (( handler != null )) {
			handler.__hx_invoke5_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( cellX ) ), haxe.lang.Runtime.undefined, ((double) ( cellY ) ), haxe.lang.Runtime.undefined, ((double) ( damage ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Seven parameters are folded into five arguments by building two new Cell objects, and damage
	 * keeps its place between them. For example, fireCellFrom(7, 2, 3, 40, 5, 6, 100) delivers
	 * 7.0, Cell(2, 3), 40.0, Cell(5, 6), 100.0.
	 */
	public final void fireCellFrom(int fromId, int fromX, int fromY, int damage, int cellX, int cellY, int time) {
		Function handler = this._onFireCellFrom;
		if (( handler != null )) {
			handler.__hx_invoke5_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), new Cell(fromX, fromY), ((double) ( damage ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), new Cell(cellX, cellY), ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Four numeric pairs: fromId, targetId, damage, time.
	 */
	public final void fireTarget(int fromId, int targetId, int damage, int time) {
		Function handler = this._onFireTarget;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( damage ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Only the origin is folded into a Cell and the target stays an id, so fireTargetFrom(7, 2, 3,
	 * 8, 40, 100) delivers 7.0, Cell(2, 3), 8.0, 40.0, 100.0.
	 */
	public final void fireTargetFrom(int fromId, int fromX, int fromY, int targetId, int damage, int time) {
		Function handler = this._onFireTargetFrom;
		if (( handler != null )) {
			handler.__hx_invoke5_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), new Cell(fromX, fromY), ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( damage ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Fires _onLoot with id, type and amount as three numeric pairs.
	 */
	public final void looted(int id, int type, int amount) {
		Function handler = this._onLoot;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( type ) ), haxe.lang.Runtime.undefined, ((double) ( amount ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and lootId.
	 */
	public final void lootedCustom(int id, int lootId) {
		Function handler = this._onLootCustom;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( lootId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and amount.
	 */
	public final void lootedStarmoney(int id, int amount) {
		Function handler = this._onLootStarmoney;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( amount ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same three-number shape as looted, but routed to _onLootStarsResource.
	 */
	public final void lootedStarsResource(int id, int type, int amount) {
		Function handler = this._onLootStarsResource;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( type ) ), haxe.lang.Runtime.undefined, ((double) ( amount ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Routed to _onUnitMove; move(4, 6, 9, 300) delivers (4.0, 6.0, 9.0, 300.0).
	 */
	public final void move(int id, int cellX, int cellY, int time) {
		Function handler = this._onUnitMove;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( cellX ) ), haxe.lang.Runtime.undefined, ((double) ( cellY ) ), haxe.lang.Runtime.undefined, ((double) ( time ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and moveDuration.
	 */
	public final void moveDurationChanged(int id, int moveDuration) {
		Function handler = this._onMoveDurationChanged;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( moveDuration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same shape as attackSpeedFactor, but fires _onMovementSpeedFactor.
	 */
	public final void movementSpeedFactor(int id, double factor) {
		Function handler = this._onMovementSpeedFactor;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, factor, haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Both values are objects, so each pair is 0 with the object; the listener receives the Unit
	 * and Path references themselves.
	 */
	public final void newPath(Unit unit, Path path) {
		Function handler = this._onNewPath;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( 0 ) ), unit, ((double) ( 0 ) ), path);
		}
	}
	
	
	/**
	 * Two numeric pairs, teamId then value.
	 */
	public final void newPvpScoreValue(int teamId, int value) {
		Function handler = this._onNewPvpScoreValue;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( teamId ) ), haxe.lang.Runtime.undefined, ((double) ( value ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id then targetId.
	 */
	public final void newUnitTarget(int id, int targetId) {
		Function handler = this._onNewUnitTarget;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Each setter stores one listener and drops whatever was there, so a second registration
	 * replaces the first and does not add to it; passing null turns the event off.
	 */
	public void onActionDelay(Function listener) {
		this._onActionDelay = listener;
	}
	
	
	public void onActorHpChanged(Function listener) {
		this._onActorHpChanged = listener;
	}
	
	
	public void onActorState(Function listener) {
		this._onActorState = listener;
	}
	
	
	public void onArmySelected(Function listener) {
		this._onArmySelected = listener;
	}
	
	
	public void onAttackSpeedFactor(Function listener) {
		this._onAttackSpeedFactor = listener;
	}
	
	
	public void onAvailableUnitsAmount(Function listener) {
		this._onAvailableUnitsAmount = listener;
	}
	
	
	public void onBattleFinished(Function listener) {
		this._onBattleFinished = listener;
	}
	
	
	public void onBoostHp(Function listener) {
		this._onBoostHp = listener;
	}
	
	
	public void onBuildingActivated(Function listener) {
		this._onBuildingActivated = listener;
	}
	
	
	/**
	 * Registers for buildingCreated, whose listener is reached through __hx_invokeDynamic with an
	 * argument array, not with numeric pairs.
	 */
	public void onBuildingCreated(Function listener) {
		this._onBuildingCreated = listener;
	}
	
	
	public void onBuildingDisabled(Function listener) {
		this._onBuildingDisabled = listener;
	}
	
	
	public void onBuildingFillChanged(Function listener) {
		this._onBuildingFillChanged = listener;
	}
	
	
	public void onBuildingSpawned(Function listener) {
		this._onBuildingSpawned = listener;
	}
	
	
	public void onBulletLanded(Function listener) {
		this._onBulletLanded = listener;
	}
	
	
	/**
	 * The listener registered here finds the visibility flag in the object half of its second
	 * argument.
	 */
	public void onChangeVisible(Function listener) {
		this._onChangeVisible = listener;
	}
	
	
	public void onClanFlagDeployed(Function listener) {
		this._onClanFlagDeployed = listener;
	}
	
	
	public void onClanUnitsAdded(Function listener) {
		this._onClanUnitsAdded = listener;
	}
	
	
	public void onCrystalAdded(Function listener) {
		this._onCrystalAdded = listener;
	}
	
	
	public void onCrystalEvent(Function listener) {
		this._onCrystalEvent = listener;
	}
	
	
	public void onEffectAdded(Function listener) {
		this._onEffectAdded = listener;
	}
	
	
	public void onEffectApplied(Function listener) {
		this._onEffectApplied = listener;
	}
	
	
	public void onEffectRemoved(Function listener) {
		this._onEffectRemoved = listener;
	}
	
	
	public void onFireCell(Function listener) {
		this._onFireCell = listener;
	}
	
	
	/**
	 * Registers for fireCellFrom, whose listener receives Cell objects as its second and fourth
	 * arguments.
	 */
	public void onFireCellFrom(Function listener) {
		this._onFireCellFrom = listener;
	}
	
	
	public void onFireTarget(Function listener) {
		this._onFireTarget = listener;
	}
	
	
	/**
	 * Registers for fireTargetFrom, whose listener receives a Cell object as its second argument.
	 */
	public void onFireTargetFrom(Function listener) {
		this._onFireTargetFrom = listener;
	}
	
	
	public void onLoot(Function listener) {
		this._onLoot = listener;
	}
	
	
	public void onLootCustom(Function listener) {
		this._onLootCustom = listener;
	}
	
	
	public void onLootStarmoney(Function listener) {
		this._onLootStarmoney = listener;
	}
	
	
	public void onLootStarsResource(Function listener) {
		this._onLootStarsResource = listener;
	}
	
	
	public void onMoveDurationChanged(Function listener) {
		this._onMoveDurationChanged = listener;
	}
	
	
	public void onMovementSpeedFactor(Function listener) {
		this._onMovementSpeedFactor = listener;
	}
	
	
	/**
	 * Registers for newPath; the listener receives object references in both arguments.
	 */
	public void onNewPath(Function listener) {
		this._onNewPath = listener;
	}
	
	
	public void onNewPvpScoreValue(Function listener) {
		this._onNewPvpScoreValue = listener;
	}
	
	
	public void onNewUnitTarget(Function listener) {
		this._onNewUnitTarget = listener;
	}
	
	
	public void onProgress(Function listener) {
		this._onProgress = listener;
	}
	
	
	/**
	 * Registers the listener fired by rewardDropped.
	 */
	public void onReward(Function listener) {
		this._onReward = listener;
	}
	
	
	public void onSkillApplied(Function listener) {
		this._onSkillApplied = listener;
	}
	
	
	public void onSkillProgress(Function listener) {
		this._onSkillProgress = listener;
	}
	
	
	public void onSkillStarted(Function listener) {
		this._onSkillStarted = listener;
	}
	
	
	public void onSpellAdded(Function listener) {
		this._onSpellAdded = listener;
	}
	
	
	public void onSpellApplied(Function listener) {
		this._onSpellApplied = listener;
	}
	
	
	public void onSpellArrived(Function listener) {
		this._onSpellArrived = listener;
	}
	
	
	/**
	 * Registers the listener fired by spellBought.
	 */
	public void onSpellBuy(Function listener) {
		this._onSpellBuy = listener;
	}
	
	
	public void onSpellEnded(Function listener) {
		this._onSpellEnded = listener;
	}
	
	
	public void onSpellLaunched(Function listener) {
		this._onSpellLaunched = listener;
	}
	
	
	public void onSpellNoPrice(Function listener) {
		this._onSpellNoPrice = listener;
	}
	
	
	public void onSpellPrice(Function listener) {
		this._onSpellPrice = listener;
	}
	
	
	public void onSpellStarted(Function listener) {
		this._onSpellStarted = listener;
	}
	
	
	/**
	 * Registers the listener fired by starEarned.
	 */
	public void onStar(Function listener) {
		this._onStar = listener;
	}
	
	
	/**
	 * Registers the listener fired by attackStarted.
	 */
	public void onStartAttack(Function listener) {
		this._onStartAttack = listener;
	}
	
	
	public void onStateError(Function listener) {
		this._onStateError = listener;
	}
	
	
	public void onStick(Function listener) {
		this._onStick = listener;
	}
	
	
	public void onStun(Function listener) {
		this._onStun = listener;
	}
	
	
	public void onSummonTypeAdded(Function listener) {
		this._onSummonTypeAdded = listener;
	}
	
	
	public void onUnitCreated(Function listener) {
		this._onUnitCreated = listener;
	}
	
	
	/**
	 * Registers the listener fired by move.
	 */
	public void onUnitMove(Function listener) {
		this._onUnitMove = listener;
	}
	
	
	public void onUnitRelocated(Function listener) {
		this._onUnitRelocated = listener;
	}
	
	
	public void onUnitReplaced(Function listener) {
		this._onUnitReplaced = listener;
	}
	
	
	public void onUnitSpawned(Function listener) {
		this._onUnitSpawned = listener;
	}
	
	
	public void onUnitTypeAdded(Function listener) {
		this._onUnitTypeAdded = listener;
	}
	
	
	public void onUnstick(Function listener) {
		this._onUnstick = listener;
	}
	
	
	/**
	 * One numeric pair carrying the stage.
	 */
	public final void progress(int stage) {
		Function handler = this._onProgress;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( stage ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The RewardConfig reference goes in the object half with 0 beside it, after the numeric id.
	 */
	public final void rewardDropped(int id, RewardConfig rewardData) {
		Function handler = this._onReward;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), rewardData);
		}
	}
	
	
	/**
	 * SkillData is the fourth argument, in the object half after three numeric pairs.
	 */
	public final void skillApplied(int id, int targetId, int level, SkillData skillData) {
		Function handler = this._onSkillApplied;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( level ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), skillData);
		}
	}
	
	
	/**
	 * Four numeric pairs in the order id, skillId, amount, total.
	 */
	public final void skillProgress(int id, int skillId, int amount, int total) {
		Function handler = this._onSkillProgress;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( skillId ) ), haxe.lang.Runtime.undefined, ((double) ( amount ) ), haxe.lang.Runtime.undefined, ((double) ( total ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Laid out like skillApplied, but the second number is skillId instead of targetId and the
	 * object is SkillStartData.
	 */
	public final void skillStarted(int id, int skillId, int level, SkillStartData skillData) {
		Function handler = this._onSkillStarted;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( skillId ) ), haxe.lang.Runtime.undefined, ((double) ( level ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), skillData);
		}
	}
	
	
	/**
	 * Five numeric pairs: id, spellId, x, y, duration.
	 */
	public final void spellAdded(int id, int spellId, int x, int y, int duration) {
		Function handler = this._onSpellAdded;
		if (( handler != null )) {
			handler.__hx_invoke5_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( x ) ), haxe.lang.Runtime.undefined, ((double) ( y ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Four numeric pairs: id, spellId, targetId, duration.
	 */
	public final void spellApplied(int id, int spellId, int targetId, int duration) {
		Function handler = this._onSpellApplied;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Three numeric pairs: id, spellId, targetId.
	 */
	public final void spellArrived(int id, int spellId, int targetId) {
		Function handler = this._onSpellArrived;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Fires _onSpellBuy with the id as one numeric pair.
	 */
	public final void spellBought(int id) {
		Function handler = this._onSpellBuy;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( id ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same four-number layout as spellApplied, routed to _onSpellEnded.
	 */
	public final void spellEnded(int id, int spellId, int targetId, int duration) {
		Function handler = this._onSpellEnded;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same four-number layout as spellApplied, routed to _onSpellLaunched.
	 */
	public final void spellLaunched(int id, int spellId, int targetId, int duration) {
		Function handler = this._onSpellLaunched;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( targetId ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * One numeric pair carrying the id.
	 */
	public final void spellNoPrice(int id) {
		Function handler = this._onSpellNoPrice;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( id ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and price.
	 */
	public final void spellPrice(int id, int price) {
		Function handler = this._onSpellPrice;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( price ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Same five-number layout as spellAdded, routed to _onSpellStarted.
	 */
	public final void spellStarted(int id, int spellId, int x, int y, int duration) {
		Function handler = this._onSpellStarted;
		if (( handler != null )) {
			handler.__hx_invoke5_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( spellId ) ), haxe.lang.Runtime.undefined, ((double) ( x ) ), haxe.lang.Runtime.undefined, ((double) ( y ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Fires _onStar with no arguments.
	 */
	public final void starEarned() {
		Function handler = this._onStar;
		if (( handler != null )) {
			handler.__hx_invoke0_o();
		}
	}
	
	
	/**
	 * Three numeric pairs: id, state, errorCode.
	 */
	public final void stateError(int id, int state, int errorCode) {
		Function handler = this._onStateError;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( state ) ), haxe.lang.Runtime.undefined, ((double) ( errorCode ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Two numeric pairs, id and duration.
	 */
	public final void stick(int id, int duration) {
		Function handler = this._onStick;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( duration ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The stunned flag is boxed into the object half of the second pair, so stun(5, true) passes
	 * 5.0, then 0.0 with Boolean.TRUE.
	 */
	public final void stun(int id, boolean stunned) {
		Function handler = this._onStun;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), stunned);
		}
	}
	
	
	/**
	 * Two numeric pairs, unitType and amount.
	 */
	public final void summonTypeAdded(int unitType, int amount) {
		Function handler = this._onSummonTypeAdded;
		if (( handler != null )) {
			handler.__hx_invoke2_o(((double) ( unitType ) ), haxe.lang.Runtime.undefined, ((double) ( amount ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Three numeric pairs: id, unitTypeId, playerId.
	 */
	public final void unitCreated(int id, int unitTypeId, int playerId) {
		Function handler = this._onUnitCreated;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( unitTypeId ) ), haxe.lang.Runtime.undefined, ((double) ( playerId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * The only argument is an object, so the single pair is 0 with the Unit reference.
	 */
	public final void unitRelocated(Unit target) {
		Function handler = this._onUnitRelocated;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( 0 ) ), target);
		}
	}
	
	
	/**
	 * Two numeric pairs followed by the bySummoner flag boxed into the object half of the third
	 * pair.
	 */
	public final void unitReplaced(int fromId, int toId, boolean bySummoner) {
		Function handler = this._onUnitReplaced;
		if (( handler != null )) {
			handler.__hx_invoke3_o(((double) ( fromId ) ), haxe.lang.Runtime.undefined, ((double) ( toId ) ), haxe.lang.Runtime.undefined, ((double) ( 0 ) ), bySummoner);
		}
	}
	
	
	/**
	 * Four numeric pairs: id, cellX, cellY, summonerId.
	 */
	public final void unitSpawned(int id, int cellX, int cellY, int summonerId) {
		Function handler = this._onUnitSpawned;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( id ) ), haxe.lang.Runtime.undefined, ((double) ( cellX ) ), haxe.lang.Runtime.undefined, ((double) ( cellY ) ), haxe.lang.Runtime.undefined, ((double) ( summonerId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Four numeric pairs; hasLoot is widened like the other ints, so a value of 1 arrives as 1.0.
	 */
	public final void unitTypeAdded(int unitType, int killerId, int grade, int hasLoot) {
		Function handler = this._onUnitTypeAdded;
		if (( handler != null )) {
			handler.__hx_invoke4_o(((double) ( unitType ) ), haxe.lang.Runtime.undefined, ((double) ( killerId ) ), haxe.lang.Runtime.undefined, ((double) ( grade ) ), haxe.lang.Runtime.undefined, ((double) ( hasLoot ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * One numeric pair carrying the actorId.
	 */
	public final void unstick(int actorId) {
		Function handler = this._onUnstick;
		if (( handler != null )) {
			handler.__hx_invoke1_o(((double) ( actorId ) ), haxe.lang.Runtime.undefined);
		}
	}
	
	
	/**
	 * Does nothing beyond allocation; every listener slot keeps Java's null default.
	 */
	public Dispatcher(EmptyObject empty) {
	}
	
	
	/**
	 * Runs the static constructor body, which sets nothing, so a new dispatcher has every slot
	 * null and fires no events until listeners are registered.
	 */
	public Dispatcher() {
		__hx_ctor_nortavo_haxe_battle_events_Dispatcher(this);
	}
	
	
	/**
	 * Empty: there is no state to initialise beyond the null defaults.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_events_Dispatcher(Dispatcher dispatcher) {
	}
	
	
	/**
	 * Returns an instance built through the EmptyObject constructor.
	 */
	public static Object __hx_createEmpty() {
		return new Dispatcher(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Ignores the argument array, since the constructor takes no parameters.
	 */
	public static Object __hx_create(Array arr) {
		return new Dispatcher();
	}
	
	
	// Reflection access: listener fields return their value, event and setter methods return a bound closure.
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		// Matches by exact string. A method name yields a new Closure bound to this instance, so
		// two lookups of the same name return distinct objects. A field name returns the stored
		// Function, which may be null. Any other name, including a mis-cased one, falls to the
		// default branch.
		switch (field) {
			case "onFireCell":
				return new Closure(this, "onFireCell");
			case "unitCreated":
				return new Closure(this, "unitCreated");
			case "summonTypeAdded":
				return new Closure(this, "summonTypeAdded");
			case "_onUnitRelocated":
				return this._onUnitRelocated;
			case "onActorHpChanged":
				return new Closure(this, "onActorHpChanged");
			case "onBulletLanded":
				return new Closure(this, "onBulletLanded");
			case "_onMoveDurationChanged":
				return this._onMoveDurationChanged;
			case "spellLaunched":
				return new Closure(this, "spellLaunched");
			case "spellApplied":
				return new Closure(this, "spellApplied");
			case "onStartAttack":
				return new Closure(this, "onStartAttack");
			case "_onUnitTypeAdded":
				return this._onUnitTypeAdded;
			case "spellArrived":
				return new Closure(this, "spellArrived");
			case "fireTargetFrom":
				return new Closure(this, "fireTargetFrom");
			case "clanFlagDeployed":
				return new Closure(this, "clanFlagDeployed");
			case "onUnitMove":
				return new Closure(this, "onUnitMove");
			case "attackStarted":
				return new Closure(this, "attackStarted");
			case "_onUnitReplaced":
				return this._onUnitReplaced;
			case "_onClanFlagDeployed":
				return this._onClanFlagDeployed;
			case "armySelected":
				return new Closure(this, "armySelected");
			case "onLootCustom":
				return new Closure(this, "onLootCustom");
			case "_onNewUnitTarget":
				return this._onNewUnitTarget;
			case "onMoveDurationChanged":
				return new Closure(this, "onMoveDurationChanged");
			case "unitRelocated":
				return new Closure(this, "unitRelocated");
			case "onFireTarget":
				return new Closure(this, "onFireTarget");
			case "onUnitCreated":
				return new Closure(this, "onUnitCreated");
			case "spellAdded":
				return new Closure(this, "spellAdded");
			case "spellEnded":
				return new Closure(this, "spellEnded");
			case "spellPrice":
				return new Closure(this, "spellPrice");
			case "onCrystalAdded":
				return new Closure(this, "onCrystalAdded");
			case "onCrystalEvent":
				return new Closure(this, "onCrystalEvent");
			case "unitTypeAdded":
				return new Closure(this, "unitTypeAdded");
			case "onSkillStarted":
				return new Closure(this, "onSkillStarted");
			case "_onProgress":
				return this._onProgress;
			case "_onEffectProlonged":
				return this._onEffectProlonged;
			case "onFireCellFrom":
				return new Closure(this, "onFireCellFrom");
			case "onEffectApplied":
				return new Closure(this, "onEffectApplied");
			case "_onFireTargetFrom":
				return this._onFireTargetFrom;
			case "onSpellNoPrice":
				return new Closure(this, "onSpellNoPrice");
			case "actorState":
				return new Closure(this, "actorState");
			case "onStick":
				return new Closure(this, "onStick");
			case "newUnitTarget":
				return new Closure(this, "newUnitTarget");
			case "onStateError":
				return new Closure(this, "onStateError");
			case "_onSkillProgress":
				return this._onSkillProgress;
			case "_onBuildingActivated":
				return this._onBuildingActivated;
			case "onNewPath":
				return new Closure(this, "onNewPath");
			case "looted":
				return new Closure(this, "looted");
			case "_onUnitSpawned":
				return this._onUnitSpawned;
			case "onSpellLaunched":
				return new Closure(this, "onSpellLaunched");
			case "onFireTargetFrom":
				return new Closure(this, "onFireTargetFrom");
			case "onSpellStarted":
				return new Closure(this, "onSpellStarted");
			case "onAvailableUnitsAmount":
				return new Closure(this, "onAvailableUnitsAmount");
			case "onLoot":
				return new Closure(this, "onLoot");
			case "onStar":
				return new Closure(this, "onStar");
			case "onStun":
				return new Closure(this, "onStun");
			case "progress":
				return new Closure(this, "progress");
			case "_onFireCell":
				return this._onFireCell;
			case "onBuildingActivated":
				return new Closure(this, "onBuildingActivated");
			case "_onChangeVisible":
				return this._onChangeVisible;
			case "unitReplaced":
				return new Closure(this, "unitReplaced");
			case "_onBuildingCreated":
				return this._onBuildingCreated;
			case "unitSpawned":
				return new Closure(this, "unitSpawned");
			case "skillProgress":
				return new Closure(this, "skillProgress");
			case "_onAttackSpeedFactor":
				return this._onAttackSpeedFactor;
			case "_onEffectRemoved":
				return this._onEffectRemoved;
			case "onUnitRelocated":
				return new Closure(this, "onUnitRelocated");
			case "_onUnitMove":
				return this._onUnitMove;
			case "onBuildingCreated":
				return new Closure(this, "onBuildingCreated");
			case "onUnitTypeAdded":
				return new Closure(this, "onUnitTypeAdded");
			case "fireTarget":
				return new Closure(this, "fireTarget");
			case "spellBought":
				return new Closure(this, "spellBought");
			case "onAttackSpeedFactor":
				return new Closure(this, "onAttackSpeedFactor");
			case "fireCell":
				return new Closure(this, "fireCell");
			case "changeVisible":
				return new Closure(this, "changeVisible");
			case "lootedStarmoney":
				return new Closure(this, "lootedStarmoney");
			case "_onBulletLanded":
				return this._onBulletLanded;
			case "_onUnstick":
				return this._onUnstick;
			case "onNewUnitTarget":
				return new Closure(this, "onNewUnitTarget");
			case "effectRemoved":
				return new Closure(this, "effectRemoved");
			case "onSkillApplied":
				return new Closure(this, "onSkillApplied");
			case "_onSpellAdded":
				return this._onSpellAdded;
			case "_onSpellEnded":
				return this._onSpellEnded;
			case "onUnitSpawned":
				return new Closure(this, "onUnitSpawned");
			case "_onSpellPrice":
				return this._onSpellPrice;
			case "unstick":
				return new Closure(this, "unstick");
			case "stateError":
				return new Closure(this, "stateError");
			case "availableUnitsAmount":
				return new Closure(this, "availableUnitsAmount");
			case "_onActorState":
				return this._onActorState;
			case "_onBoostHp":
				return this._onBoostHp;
			case "buildingFillChanged":
				return new Closure(this, "buildingFillChanged");
			case "_onCrystalAdded":
				return this._onCrystalAdded;
			case "move":
				return new Closure(this, "move");
			case "stun":
				return new Closure(this, "stun");
			case "_onCrystalEvent":
				return this._onCrystalEvent;
			case "_onSkillStarted":
				return this._onSkillStarted;
			case "onSpellApplied":
				return new Closure(this, "onSpellApplied");
			case "boostHp":
				return new Closure(this, "boostHp");
			case "onSkillProgress":
				return new Closure(this, "onSkillProgress");
			case "_onFireCellFrom":
				return this._onFireCellFrom;
			case "onSpellArrived":
				return new Closure(this, "onSpellArrived");
			case "stick":
				return new Closure(this, "stick");
			case "_onSpellNoPrice":
				return this._onSpellNoPrice;
			case "lootedCustom":
				return new Closure(this, "lootedCustom");
			case "clanUnitsAdded":
				return new Closure(this, "clanUnitsAdded");
			case "effectProlonged":
				return new Closure(this, "effectProlonged");
			case "onArmySelected":
				return new Closure(this, "onArmySelected");
			case "onChangeVisible":
				return new Closure(this, "onChangeVisible");
			case "bulletLanded":
				return new Closure(this, "bulletLanded");
			case "_onLootStarmoney":
				return this._onLootStarmoney;
			case "_onBuildingSpawned":
				return this._onBuildingSpawned;
			case "movementSpeedFactor":
				return new Closure(this, "movementSpeedFactor");
			case "_onSpellStarted":
				return this._onSpellStarted;
			case "onNewPvpScoreValue":
				return new Closure(this, "onNewPvpScoreValue");
			case "_onLootCustom":
				return this._onLootCustom;
			case "onEffectRemoved":
				return new Closure(this, "onEffectRemoved");
			case "_onSummonTypeAdded":
				return this._onSummonTypeAdded;
			case "_onFireTarget":
				return this._onFireTarget;
			case "onBuildingSpawned":
				return new Closure(this, "onBuildingSpawned");
			case "onSpellBuy":
				return new Closure(this, "onSpellBuy");
			case "onBuildingDisabled":
				return new Closure(this, "onBuildingDisabled");
			case "_onClanUnitsAdded":
				return this._onClanUnitsAdded;
			case "_onBuildingFillChanged":
				return this._onBuildingFillChanged;
			case "buildingCreated":
				return new Closure(this, "buildingCreated");
			case "crystalAdded":
				return new Closure(this, "crystalAdded");
			case "crystalEvent":
				return new Closure(this, "crystalEvent");
			case "onSummonTypeAdded":
				return new Closure(this, "onSummonTypeAdded");
			case "battleFinished":
				return new Closure(this, "battleFinished");
			case "skillStarted":
				return new Closure(this, "skillStarted");
			case "_onLootStarsResource":
				return this._onLootStarsResource;
			case "fireCellFrom":
				return new Closure(this, "fireCellFrom");
			case "buildingActivated":
				return new Closure(this, "buildingActivated");
			case "onClanUnitsAdded":
				return new Closure(this, "onClanUnitsAdded");
			case "spellNoPrice":
				return new Closure(this, "spellNoPrice");
			case "_onStateError":
				return this._onStateError;
			case "_onStick":
				return this._onStick;
			case "onUnitReplaced":
				return new Closure(this, "onUnitReplaced");
			case "onUnstick":
				return new Closure(this, "onUnstick");
			case "onLootStarsResource":
				return new Closure(this, "onLootStarsResource");
			case "onBuildingFillChanged":
				return new Closure(this, "onBuildingFillChanged");
			case "_onSkillApplied":
				return this._onSkillApplied;
			case "onClanFlagDeployed":
				return new Closure(this, "onClanFlagDeployed");
			case "_onActionDelay":
				return this._onActionDelay;
			case "_onAvailableUnitsAmount":
				return this._onAvailableUnitsAmount;
			case "spellStarted":
				return new Closure(this, "spellStarted");
			case "_onMovementSpeedFactor":
				return this._onMovementSpeedFactor;
			case "attackSpeedFactor":
				return new Closure(this, "attackSpeedFactor");
			case "_onEffectAdded":
				return this._onEffectAdded;
			case "starEarned":
				return new Closure(this, "starEarned");
			case "_onBattleFinished":
				return this._onBattleFinished;
			case "onBoostHp":
				return new Closure(this, "onBoostHp");
			case "onReward":
				return new Closure(this, "onReward");
			case "moveDurationChanged":
				return new Closure(this, "moveDurationChanged");
			case "actorHpChanged":
				return new Closure(this, "actorHpChanged");
			case "_onSpellApplied":
				return this._onSpellApplied;
			case "_onReward":
				return this._onReward;
			case "actionDelay":
				return new Closure(this, "actionDelay");
			case "_onSpellArrived":
				return this._onSpellArrived;
			case "_onStartAttack":
				return this._onStartAttack;
			case "onLootStarmoney":
				return new Closure(this, "onLootStarmoney");
			case "effectAdded":
				return new Closure(this, "effectAdded");
			case "onMovementSpeedFactor":
				return new Closure(this, "onMovementSpeedFactor");
			case "onBattleFinished":
				return new Closure(this, "onBattleFinished");
			case "_onEffectApplied":
				return this._onEffectApplied;
			case "_onNewPath":
				return this._onNewPath;
			case "_onLoot":
				return this._onLoot;
			case "_onStar":
				return this._onStar;
			case "_onStun":
				return this._onStun;
			case "_onSpellBuy":
				return this._onSpellBuy;
			case "_onArmySelected":
				return this._onArmySelected;
			case "onProgress":
				return new Closure(this, "onProgress");
			case "onSpellAdded":
				return new Closure(this, "onSpellAdded");
			case "onSpellEnded":
				return new Closure(this, "onSpellEnded");
			case "lootedStarsResource":
				return new Closure(this, "lootedStarsResource");
			case "onSpellPrice":
				return new Closure(this, "onSpellPrice");
			case "newPvpScoreValue":
				return new Closure(this, "newPvpScoreValue");
			case "newPath":
				return new Closure(this, "newPath");
			case "_onNewPvpScoreValue":
				return this._onNewPvpScoreValue;
			case "_onUnitCreated":
				return this._onUnitCreated;
			case "buildingDisabled":
				return new Closure(this, "buildingDisabled");
			case "_onSpellLaunched":
				return this._onSpellLaunched;
			case "rewardDropped":
				return new Closure(this, "rewardDropped");
			case "skillApplied":
				return new Closure(this, "skillApplied");
			case "onActorState":
				return new Closure(this, "onActorState");
			case "_onBuildingDisabled":
				return this._onBuildingDisabled;
			case "_onActorHpChanged":
				return this._onActorHpChanged;
			case "onActionDelay":
				return new Closure(this, "onActionDelay");
			case "buildingSpawned":
				return new Closure(this, "buildingSpawned");
			case "effectApplied":
				return new Closure(this, "effectApplied");
			case "onEffectAdded":
				return new Closure(this, "onEffectAdded");
			default:
				break;
		}
		// Unmatched names are resolved by HxObject with the caller's flags passed through
		// unchanged.
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Lists only the listener slots, not the methods, in declaration order, then appends whatever
	 * HxObject contributes.
	 */
	@Override
	public void __hx_getFields(Array<String> fields) {
		fields.push("_onArmySelected");
		fields.push("_onUnstick");
		fields.push("_onStick");
		fields.push("_onChangeVisible");
		fields.push("_onStateError");
		fields.push("_onActorState");
		fields.push("_onStun");
		fields.push("_onActionDelay");
		fields.push("_onAttackSpeedFactor");
		fields.push("_onMovementSpeedFactor");
		fields.push("_onMoveDurationChanged");
		fields.push("_onReward");
		fields.push("_onUnitRelocated");
		fields.push("_onNewUnitTarget");
		fields.push("_onNewPath");
		fields.push("_onBuildingActivated");
		fields.push("_onBoostHp");
		fields.push("_onBuildingDisabled");
		fields.push("_onEffectProlonged");
		fields.push("_onEffectRemoved");
		fields.push("_onEffectApplied");
		fields.push("_onEffectAdded");
		fields.push("_onSkillProgress");
		fields.push("_onSkillStarted");
		fields.push("_onSkillApplied");
		fields.push("_onAvailableUnitsAmount");
		fields.push("_onClanFlagDeployed");
		fields.push("_onClanUnitsAdded");
		fields.push("_onBuildingFillChanged");
		fields.push("_onCrystalAdded");
		fields.push("_onNewPvpScoreValue");
		fields.push("_onSpellNoPrice");
		fields.push("_onSpellPrice");
		fields.push("_onProgress");
		fields.push("_onStar");
		fields.push("_onLootStarsResource");
		fields.push("_onLootCustom");
		fields.push("_onLootStarmoney");
		fields.push("_onLoot");
		fields.push("_onBattleFinished");
		fields.push("_onCrystalEvent");
		fields.push("_onUnitMove");
		fields.push("_onBulletLanded");
		fields.push("_onFireTargetFrom");
		fields.push("_onFireTarget");
		fields.push("_onFireCellFrom");
		fields.push("_onFireCell");
		fields.push("_onStartAttack");
		fields.push("_onActorHpChanged");
		fields.push("_onSpellEnded");
		fields.push("_onSpellApplied");
		fields.push("_onSpellStarted");
		fields.push("_onSpellArrived");
		fields.push("_onSpellLaunched");
		fields.push("_onSpellBuy");
		fields.push("_onSpellAdded");
		fields.push("_onUnitReplaced");
		fields.push("_onUnitSpawned");
		fields.push("_onUnitCreated");
		fields.push("_onSummonTypeAdded");
		fields.push("_onUnitTypeAdded");
		fields.push("_onBuildingSpawned");
		fields.push("_onBuildingCreated");
		// The superclass is called last, so its names follow this class's names in the array.
		super.__hx_getFields(fields);
	}
	
	
	// Dynamic method calls by name; unknown names go to the superclass.
	@Override
	public Object __hx_invokeField(String field, Array args) {
		switch (field) {
			case "onFireCell":
				// The cast accepts null, and a null argument clears the listener, just as calling
				// the setter with null does.
				onFireCell((Function) args.__get(0));
				break;
			case "unitCreated":
				unitCreated(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "summonTypeAdded":
				summonTypeAdded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onActorHpChanged":
				onActorHpChanged((Function) args.__get(0));
				break;
			case "onBulletLanded":
				onBulletLanded((Function) args.__get(0));
				break;
			case "spellLaunched":
				spellLaunched(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "spellApplied":
				spellApplied(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "onStartAttack":
				onStartAttack((Function) args.__get(0));
				break;
			case "spellArrived":
				spellArrived(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "fireTargetFrom":
				fireTargetFrom(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toInt(args.__get(4)), haxe.lang.Runtime.toInt(args.__get(5)));
				break;
			case "clanFlagDeployed":
				clanFlagDeployed(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onUnitMove":
				onUnitMove((Function) args.__get(0));
				break;
			case "attackStarted":
				attackStarted(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "armySelected":
				armySelected(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "onLootCustom":
				onLootCustom((Function) args.__get(0));
				break;
			case "onMoveDurationChanged":
				onMoveDurationChanged((Function) args.__get(0));
				break;
			case "unitRelocated":
				// Direct cast: a value that is not a Unit fails here before unitRelocated runs.
				unitRelocated((Unit) args.__get(0));
				break;
			case "onFireTarget":
				onFireTarget((Function) args.__get(0));
				break;
			case "onUnitCreated":
				onUnitCreated((Function) args.__get(0));
				break;
			case "spellAdded":
				spellAdded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toInt(args.__get(4)));
				break;
			case "spellEnded":
				spellEnded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "spellPrice":
				spellPrice(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onCrystalAdded":
				onCrystalAdded((Function) args.__get(0));
				break;
			case "onCrystalEvent":
				onCrystalEvent((Function) args.__get(0));
				break;
			case "unitTypeAdded":
				unitTypeAdded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "onSkillStarted":
				onSkillStarted((Function) args.__get(0));
				break;
			case "onFireCellFrom":
				onFireCellFrom((Function) args.__get(0));
				break;
			case "onEffectApplied":
				onEffectApplied((Function) args.__get(0));
				break;
			case "onSpellNoPrice":
				onSpellNoPrice((Function) args.__get(0));
				break;
			case "actorState":
				actorState(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onStick":
				onStick((Function) args.__get(0));
				break;
			case "newUnitTarget":
				newUnitTarget(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onStateError":
				onStateError((Function) args.__get(0));
				break;
			case "onNewPath":
				onNewPath((Function) args.__get(0));
				break;
			case "looted":
				looted(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "onSpellLaunched":
				onSpellLaunched((Function) args.__get(0));
				break;
			case "onFireTargetFrom":
				onFireTargetFrom((Function) args.__get(0));
				break;
			case "onSpellStarted":
				onSpellStarted((Function) args.__get(0));
				break;
			case "onAvailableUnitsAmount":
				onAvailableUnitsAmount((Function) args.__get(0));
				break;
			case "onLoot":
				onLoot((Function) args.__get(0));
				break;
			case "onStar":
				onStar((Function) args.__get(0));
				break;
			case "onStun":
				onStun((Function) args.__get(0));
				break;
			case "progress":
				progress(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "onBuildingActivated":
				onBuildingActivated((Function) args.__get(0));
				break;
			case "unitReplaced":
				unitReplaced(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toBool(args.__get(2)));
				break;
			case "unitSpawned":
				unitSpawned(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "skillProgress":
				skillProgress(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "onUnitRelocated":
				onUnitRelocated((Function) args.__get(0));
				break;
			case "onBuildingCreated":
				onBuildingCreated((Function) args.__get(0));
				break;
			case "onUnitTypeAdded":
				onUnitTypeAdded((Function) args.__get(0));
				break;
			case "fireTarget":
				fireTarget(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "spellBought":
				spellBought(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "onAttackSpeedFactor":
				onAttackSpeedFactor((Function) args.__get(0));
				break;
			case "fireCell":
				fireCell(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toInt(args.__get(4)));
				break;
			case "changeVisible":
				changeVisible(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toBool(args.__get(1)));
				break;
			case "lootedStarmoney":
				lootedStarmoney(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onNewUnitTarget":
				onNewUnitTarget((Function) args.__get(0));
				break;
			case "effectRemoved":
				effectRemoved(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onSkillApplied":
				onSkillApplied((Function) args.__get(0));
				break;
			case "onUnitSpawned":
				onUnitSpawned((Function) args.__get(0));
				break;
			case "unstick":
				unstick(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "stateError":
				stateError(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "availableUnitsAmount":
				availableUnitsAmount(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toInt(args.__get(1)), haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "buildingFillChanged":
				buildingFillChanged(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toDouble(args.__get(1)));
				break;
			case "move":
				move(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "stun":
				stun(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toBool(args.__get(1)));
				break;
			case "onSpellApplied":
				onSpellApplied((Function) args.__get(0));
				break;
			case "boostHp":
				boostHp(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "onSkillProgress":
				onSkillProgress((Function) args.__get(0));
				break;
			case "onSpellArrived":
				onSpellArrived((Function) args.__get(0));
				break;
			case "stick":
				stick(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "lootedCustom":
				lootedCustom(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "clanUnitsAdded":
				clanUnitsAdded();
				break;
			case "effectProlonged":
				effectProlonged(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onArmySelected":
				onArmySelected((Function) args.__get(0));
				break;
			case "onChangeVisible":
				onChangeVisible((Function) args.__get(0));
				break;
			case "bulletLanded":
				bulletLanded(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "movementSpeedFactor":
				movementSpeedFactor(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toDouble(args.__get(1)));
				break;
			case "onNewPvpScoreValue":
				onNewPvpScoreValue((Function) args.__get(0));
				break;
			case "onEffectRemoved":
				onEffectRemoved((Function) args.__get(0));
				break;
			case "onBuildingSpawned":
				onBuildingSpawned((Function) args.__get(0));
				break;
			case "onSpellBuy":
				onSpellBuy((Function) args.__get(0));
				break;
			case "onBuildingDisabled":
				onBuildingDisabled((Function) args.__get(0));
				break;
			case "buildingCreated":
				buildingCreated(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toBool(args.__get(4)), haxe.lang.Runtime.toBool(args.__get(5)));
				break;
			case "crystalAdded":
				// resourceType goes through toString, not a cast, so a non-string argument is
				// converted rather than rejected.
				crystalAdded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toString(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "crystalEvent":
				crystalEvent(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toString(args.__get(1)));
				break;
			case "onSummonTypeAdded":
				onSummonTypeAdded((Function) args.__get(0));
				break;
			case "battleFinished":
				battleFinished();
				break;
			case "skillStarted":
				skillStarted(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), (SkillStartData) args.__get(3));
				break;
			case "fireCellFrom":
				fireCellFrom(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toInt(args.__get(4)), haxe.lang.Runtime.toInt(args.__get(5)),
						haxe.lang.Runtime.toInt(args.__get(6)));
				break;
			case "buildingActivated":
				buildingActivated(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "onClanUnitsAdded":
				onClanUnitsAdded((Function) args.__get(0));
				break;
			case "spellNoPrice":
				spellNoPrice(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "onUnitReplaced":
				onUnitReplaced((Function) args.__get(0));
				break;
			case "onUnstick":
				onUnstick((Function) args.__get(0));
				break;
			case "onLootStarsResource":
				onLootStarsResource((Function) args.__get(0));
				break;
			case "onBuildingFillChanged":
				onBuildingFillChanged((Function) args.__get(0));
				break;
			case "onClanFlagDeployed":
				onClanFlagDeployed((Function) args.__get(0));
				break;
			case "spellStarted":
				spellStarted(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)),
						haxe.lang.Runtime.toInt(args.__get(4)));
				break;
			case "attackSpeedFactor":
				attackSpeedFactor(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toDouble(args.__get(1)));
				break;
			case "starEarned":
				starEarned();
				break;
			case "onBoostHp":
				onBoostHp((Function) args.__get(0));
				break;
			case "onReward":
				onReward((Function) args.__get(0));
				break;
			case "moveDurationChanged":
				moveDurationChanged(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "actorHpChanged":
				actorHpChanged(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "actionDelay":
				actionDelay(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "onLootStarmoney":
				onLootStarmoney((Function) args.__get(0));
				break;
			case "effectAdded":
				effectAdded(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toString(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "onMovementSpeedFactor":
				onMovementSpeedFactor((Function) args.__get(0));
				break;
			case "onBattleFinished":
				onBattleFinished((Function) args.__get(0));
				break;
			case "onProgress":
				onProgress((Function) args.__get(0));
				break;
			case "onSpellAdded":
				onSpellAdded((Function) args.__get(0));
				break;
			case "onSpellEnded":
				onSpellEnded((Function) args.__get(0));
				break;
			case "lootedStarsResource":
				lootedStarsResource(haxe.lang.Runtime.toInt(args.__get(0)),
						haxe.lang.Runtime.toInt(args.__get(1)), haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "onSpellPrice":
				onSpellPrice((Function) args.__get(0));
				break;
			case "newPvpScoreValue":
				newPvpScoreValue(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
				break;
			case "newPath":
				// Both arguments are cast to their classes; a null in either position is passed on
				// as null.
				newPath((Unit) args.__get(0), (Path) args.__get(1));
				break;
			case "buildingDisabled":
				buildingDisabled(haxe.lang.Runtime.toInt(args.__get(0)));
				break;
			case "rewardDropped":
				rewardDropped(haxe.lang.Runtime.toInt(args.__get(0)), (RewardConfig) args.__get(1));
				break;
			case "skillApplied":
				skillApplied(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), (SkillData) args.__get(3));
				break;
			case "onActorState":
				onActorState((Function) args.__get(0));
				break;
			case "onActionDelay":
				onActionDelay((Function) args.__get(0));
				break;
			case "buildingSpawned":
				buildingSpawned(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)));
				break;
			case "effectApplied":
				effectApplied(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toString(args.__get(1)),
						haxe.lang.Runtime.toInt(args.__get(2)), haxe.lang.Runtime.toInt(args.__get(3)));
				break;
			case "onEffectAdded":
				onEffectAdded((Function) args.__get(0));
				break;
			default:
				// Unmatched names, including the listener field names themselves, are delegated,
				// and the superclass result is returned as is.
				return super.__hx_invokeField(field, args);
		}
		// Every handled name maps to a void method, so a handled dynamic call yields null.
		return null;
	}
	
	
	/**
	 * Accepts only the listener slots. Each case casts the value to Function, which fails with
	 * ClassCastException for any other class, and returns the value it was given.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			// Assigning by name has the same effect as the matching setter method; a null value
			// clears the slot.
			case "_onUnitRelocated":
				this._onUnitRelocated = (Function) value;
				return value;
			case "_onMoveDurationChanged":
				this._onMoveDurationChanged = (Function) value;
				return value;
			case "_onUnitTypeAdded":
				this._onUnitTypeAdded = (Function) value;
				return value;
			case "_onUnitReplaced":
				this._onUnitReplaced = (Function) value;
				return value;
			case "_onClanFlagDeployed":
				this._onClanFlagDeployed = (Function) value;
				return value;
			case "_onNewUnitTarget":
				this._onNewUnitTarget = (Function) value;
				return value;
			case "_onProgress":
				this._onProgress = (Function) value;
				return value;
			case "_onEffectProlonged":
				this._onEffectProlonged = (Function) value;
				return value;
			case "_onFireTargetFrom":
				this._onFireTargetFrom = (Function) value;
				return value;
			case "_onSkillProgress":
				this._onSkillProgress = (Function) value;
				return value;
			case "_onBuildingActivated":
				this._onBuildingActivated = (Function) value;
				return value;
			case "_onUnitSpawned":
				this._onUnitSpawned = (Function) value;
				return value;
			case "_onFireCell":
				this._onFireCell = (Function) value;
				return value;
			case "_onChangeVisible":
				this._onChangeVisible = (Function) value;
				return value;
			case "_onBuildingCreated":
				this._onBuildingCreated = (Function) value;
				return value;
			case "_onAttackSpeedFactor":
				this._onAttackSpeedFactor = (Function) value;
				return value;
			case "_onEffectRemoved":
				this._onEffectRemoved = (Function) value;
				return value;
			case "_onUnitMove":
				this._onUnitMove = (Function) value;
				return value;
			case "_onBulletLanded":
				this._onBulletLanded = (Function) value;
				return value;
			case "_onUnstick":
				this._onUnstick = (Function) value;
				return value;
			case "_onSpellAdded":
				this._onSpellAdded = (Function) value;
				return value;
			case "_onSpellEnded":
				this._onSpellEnded = (Function) value;
				return value;
			case "_onSpellPrice":
				this._onSpellPrice = (Function) value;
				return value;
			case "_onActorState":
				this._onActorState = (Function) value;
				return value;
			case "_onBoostHp":
				this._onBoostHp = (Function) value;
				return value;
			case "_onCrystalAdded":
				this._onCrystalAdded = (Function) value;
				return value;
			case "_onCrystalEvent":
				this._onCrystalEvent = (Function) value;
				return value;
			case "_onSkillStarted":
				this._onSkillStarted = (Function) value;
				return value;
			case "_onFireCellFrom":
				this._onFireCellFrom = (Function) value;
				return value;
			case "_onSpellNoPrice":
				this._onSpellNoPrice = (Function) value;
				return value;
			case "_onLootStarmoney":
				this._onLootStarmoney = (Function) value;
				return value;
			case "_onBuildingSpawned":
				this._onBuildingSpawned = (Function) value;
				return value;
			case "_onSpellStarted":
				this._onSpellStarted = (Function) value;
				return value;
			case "_onLootCustom":
				this._onLootCustom = (Function) value;
				return value;
			case "_onSummonTypeAdded":
				this._onSummonTypeAdded = (Function) value;
				return value;
			case "_onFireTarget":
				this._onFireTarget = (Function) value;
				return value;
			case "_onClanUnitsAdded":
				this._onClanUnitsAdded = (Function) value;
				return value;
			case "_onBuildingFillChanged":
				this._onBuildingFillChanged = (Function) value;
				return value;
			case "_onLootStarsResource":
				this._onLootStarsResource = (Function) value;
				return value;
			case "_onStateError":
				this._onStateError = (Function) value;
				return value;
			case "_onStick":
				this._onStick = (Function) value;
				return value;
			case "_onSkillApplied":
				this._onSkillApplied = (Function) value;
				return value;
			case "_onActionDelay":
				this._onActionDelay = (Function) value;
				return value;
			case "_onAvailableUnitsAmount":
				this._onAvailableUnitsAmount = (Function) value;
				return value;
			case "_onMovementSpeedFactor":
				this._onMovementSpeedFactor = (Function) value;
				return value;
			case "_onEffectAdded":
				this._onEffectAdded = (Function) value;
				return value;
			case "_onBattleFinished":
				this._onBattleFinished = (Function) value;
				return value;
			case "_onSpellApplied":
				this._onSpellApplied = (Function) value;
				return value;
			case "_onReward":
				this._onReward = (Function) value;
				return value;
			case "_onSpellArrived":
				this._onSpellArrived = (Function) value;
				return value;
			case "_onStartAttack":
				this._onStartAttack = (Function) value;
				return value;
			case "_onEffectApplied":
				this._onEffectApplied = (Function) value;
				return value;
			case "_onNewPath":
				this._onNewPath = (Function) value;
				return value;
			case "_onLoot":
				this._onLoot = (Function) value;
				return value;
			case "_onStar":
				this._onStar = (Function) value;
				return value;
			case "_onStun":
				this._onStun = (Function) value;
				return value;
			case "_onSpellBuy":
				this._onSpellBuy = (Function) value;
				return value;
			case "_onArmySelected":
				this._onArmySelected = (Function) value;
				return value;
			case "_onNewPvpScoreValue":
				this._onNewPvpScoreValue = (Function) value;
				return value;
			case "_onUnitCreated":
				this._onUnitCreated = (Function) value;
				return value;
			case "_onSpellLaunched":
				this._onSpellLaunched = (Function) value;
				return value;
			case "_onBuildingDisabled":
				this._onBuildingDisabled = (Function) value;
				return value;
			case "_onActorHpChanged":
				this._onActorHpChanged = (Function) value;
				return value;
			default:
				break;
		}
		// Any other name, method names included, is passed to HxObject's setter.
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
}
