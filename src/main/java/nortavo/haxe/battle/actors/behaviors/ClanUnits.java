/*
 * Holds an attacker's clan reinforcements as per-type reserves and releases them in packs from one
 * flag cell once deployed. The expected order is construct (pack capacity 15, interval 10, col and
 * row -1 meaning not deployed), then configure, then deploy, then tick every battle tick. After
 * deploy, each tick counts down; at zero it places units from the end of the sorted reserve list
 * until the pack's slot capacity is reached. totalUnitsReserve counts every unit still waiting
 * across all reserves and is what hasUnits, isExhausted and tick test.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.configs.ClanUnitConfig;
import nortavo.haxe.battle.configs.ClanUnitsConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.result.UsedUnit;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ClanUnits extends HxObject
{
	public ClanUnits(Attacker attacker) {
		ClanUnits.__hx_ctor_nortavo_haxe_battle_actors_behaviors_ClanUnits(this, attacker);
	}
	
	
	public ClanUnits(EmptyObject empty) {
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_ClanUnits(ClanUnits units, Attacker attacker) {
		units.totalUnitsReserve = 0;
		units.spawnIntervalTicksLeft = 0;
		units.spawnIntervalTicks = 10;
		units.packCapacity = 15;
		units.row = -1;
		units.col = -1;
		units.attacker = attacker;
		units.sortedUnitsReserves = new haxe.root.Array<UnitsReserve>();
	}
	
	
	public static Object __hx_createEmpty() {
		return new ClanUnits(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr) {
		return new ClanUnits(((Attacker) (arr.__get(0)) ));
	}
	
	
	public Attacker attacker;
	
	public int col;
	
	public int packCapacity;
	
	public int row;
	
	public haxe.root.Array<UnitsReserve> sortedUnitsReserves;
	
	public int spawnIntervalTicks;
	
	public int spawnIntervalTicksLeft;
	
	public int totalUnitsReserve;
	
	public final void configure(ClanUnitsConfig config) {
		this.packCapacity = config.packCapacity;
		// spawnInterval is multiplied by 1000 and divided by 50, rounded up: 1.2 gives 24 and 0.51
		// gives 11 (10.2 rounded up). The countdown starts at the same value, so with 24 the first
		// pack comes on the 25th tick after deploy, because tick spawns only once the countdown is
		// already 0.
		this.spawnIntervalTicksLeft = this.spawnIntervalTicks = ((int) (Math.ceil((((double) (config.spawnInterval) ) * 1000) / 50) ));
		this.configureUnits(config.units);
		// The result flag and the added event fire only when at least one unit was configured.
		// configureUnits adds to the existing reserves and total rather than replacing them.
		if (( this.totalUnitsReserve > 0 )) {
			this.attacker.battle.result.hadClanUnits = true;
			Dispatcher events = this.attacker.battle.events;
			if (( events._onClanUnitsAdded != null )) {
				events._onClanUnitsAdded.__hx_invoke0_o();
			}
			
		}
		
	}
	
	
	/**
	 * Sorts the caller's array in place by unitConfigSorter, so the configs with the most slots
	 * and highest level come first. The spawn loops take from the end, so the smallest units spawn
	 * first. Example: 5 slots/level 2, 1 slot/level 3 and 5 slots/level 1 sort to 5/2, 5/1, 1/3,
	 * and 1/3 spawns first.
	 */
	public void configureUnits(haxe.root.Array<ClanUnitConfig> units) {
		haxe.lang.Function sorter = new haxe.lang.Closure(this, "unitConfigSorter");
		units.sort(sorter);
		{
			int i = 0;
			while (( i < units.length )) {
				ClanUnitConfig ucfg = units.__get(i);
				(i)++;
				UnitsReserve reserve = ucfg.createReserve();
				// Adds the configured amount onto whatever amount createReserve gave the reserve;
				// the total counts the resulting amount.
				reserve.amount += ucfg.amount;
				this.sortedUnitsReserves.push(reserve);
				this.totalUnitsReserve += reserve.amount;
			}
			
		}
		
	}
	
	
	public void deploy(int col, int row) {
		// A col of 0 or more marks the flag as placed, so only the first deploy with a
		// non-negative col takes effect. A call with a negative col records the used units but
		// leaves isDeployed false, so a later call is not blocked.
		if (( this.col >= 0 )) {
			return;
		}
		
		this.col = col;
		this.row = row;
		{
			int i = 0;
			haxe.root.Array<UnitsReserve> reserves = this.sortedUnitsReserves;
			while (( i < reserves.length )) {
				UnitsReserve reserve = reserves.__get(i);
				(i)++;
				// One UsedUnit per reserve is recorded at deploy time, with amountSpawned set to
				// the whole reserve amount before any unit is placed. It is pushed before its
				// fields are filled, but the result holds the same object, so the later
				// assignments still reach it.
				UsedUnit usedUnit = new UsedUnit();
				usedUnit.typeId = reserve.typeId;
				usedUnit.slotsPerUnit = reserve.slots;
				this.attacker.battle.result.usedClanUnits.push(usedUnit);
				usedUnit.clanUnit = true;
				usedUnit.level = reserve.level;
				usedUnit.amountSpawned = reserve.amount;
			}
			
		}
		
		this.attacker.battle.result.clanFlagDeployed = true;
		Dispatcher events = this.attacker.battle.events;
		if (( events._onClanFlagDeployed != null )) {
			events._onClanFlagDeployed.__hx_invoke2_o(col, haxe.lang.Runtime.undefined, row, haxe.lang.Runtime.undefined);
		}
		
	}
	
	
	public final haxe.root.Array<UnitsReserve> getUnitsReserves() {
		return this.sortedUnitsReserves;
	}
	
	
	public final boolean hasUnits() {
		return ( this.totalUnitsReserve > 0 );
	}
	
	
	public final boolean isDeployed() {
		return ( this.col >= 0 );
	}
	
	
	public final boolean isExhausted() {
		return ( this.totalUnitsReserve == 0 );
	}
	
	
	public final void spawnNextPack() {
		// Fills one pack from the last reserve in the sorted list. A reserve whose slots would
		// overflow the remaining room ends the pack, unless the pack is still empty, so a unit
		// larger than packCapacity can still spawn alone. Example with capacity 15 and 4-slot
		// units: units go in at 0, 4 and 8 slots used; then 12+4=16 exceeds 15 and the loop stops
		// after 3 units.
		int packSlots = 0;
		while (( ( packSlots < this.packCapacity ) && ( this.sortedUnitsReserves.length > 0 ) )) {
			UnitsReserve reserve = this.sortedUnitsReserves.__get(( this.sortedUnitsReserves.length - 1 ));
			if ( ! ( ( ( ( reserve.slots + packSlots ) > this.packCapacity ) && ! ( ( packSlots == 0 ) ) ) ) ) {
				Unit unit = null;
				BattleMap map = this.attacker.battle.map;
				// Spawn only when the flag cell lies inside the map and is set
				if (( ( this.col >= 0 ) && ( this.col < map.cols ) && ( this.row >= 0 ) && ( this.row < map.rows ) && haxe.lang.Runtime.toBool(map.data.__get(this.col).__get(this.row)) )) {
					unit = this.attacker.placeUnitFromReserve(reserve, this.col, this.row, 0);
				}
				
				// A reserve is dropped when no unit was placed, or when it has no units left after
				// a placement. Before deploy col is -1, so a call here drops the last reserve with
				// all its units.
				boolean dropReserve = ( unit == null );
				if (! ( dropReserve )) {
					dropReserve = ( reserve.amount == 0 );
				}
				
				if (dropReserve) {
					// Subtracts what is left in the reserve: 0 when it was emptied, or every
					// unplaced unit when placement failed, so those units leave the total for
					// good.
					this.totalUnitsReserve -= reserve.amount;
					this.sortedUnitsReserves.pop();
				}
				
				// After a drop the pack ends even if it has room, so one pack never draws from two
				// reserves.
				boolean canBreak = dropReserve;
				if (( unit != null )) {
					// Each placed unit takes its reserve's slots in the pack and removes one unit
					// from the total.
					packSlots += reserve.slots;
					(this.totalUnitsReserve)--;
				}
				
				if (canBreak) {
					break;
				}
				
			}
			 else {
				break;
			}
			
		}
		
	}
	
	
	public final Battle get_battle() {
		return this.attacker.battle;
	}
	
	
	public final void tick() {
		// Does nothing before deploy or once every unit is spent. Otherwise it counts down; at 0
		// it resets the countdown and applies the same pack rule as spawnNextPack, with the room
		// check moved into the loop condition.
		if (( ( this.col >= 0 ) && ( this.totalUnitsReserve > 0 ) )) {
			if (( this.spawnIntervalTicksLeft <= 0 )) {
				this.spawnIntervalTicksLeft = this.spawnIntervalTicks;
				boolean dropReserve = false;
				int packSlots = 0;
				// Stops once a reserve has been dropped, the pack is full, no reserve remains, or
				// the last reserve's slots would overflow a non-empty pack.
				while (( !dropReserve && ( ( ( packSlots < this.packCapacity ) && ( this.sortedUnitsReserves.length > 0 ) ) && ! ( ( ( ( this.sortedUnitsReserves.__get(( this.sortedUnitsReserves.length - 1 ))).slots + packSlots ) > this.packCapacity ) && ! ( ( packSlots == 0 ) ) ) ) )) {
					UnitsReserve reserve = this.sortedUnitsReserves.__get(( this.sortedUnitsReserves.length - 1 ));
					Unit unit = null;
					BattleMap map = this.attacker.battle.map;
					// Spawn only when the flag cell lies inside the map and is set
					if (( ( this.col >= 0 ) && ( this.col < map.cols ) && ( this.row >= 0 ) && ( this.row < map.rows ) && haxe.lang.Runtime.toBool(map.data.__get(this.col).__get(this.row)) )) {
						unit = this.attacker.placeUnitFromReserve(reserve, this.col, this.row, 0);
					}
					
					dropReserve = ( unit == null );
					if (! ( dropReserve )) {
						dropReserve = ( reserve.amount == 0 );
					}
					
					if (dropReserve) {
						this.totalUnitsReserve -= reserve.amount;
						this.sortedUnitsReserves.pop();
					}
					
					if (( unit != null )) {
						packSlots += reserve.slots;
						(this.totalUnitsReserve)--;
					}
					
				}
				
				// Returning skips the decrement, so the countdown restarts at the full interval
				// and packs come every spawnIntervalTicks + 1 ticks.
				return;
			}
			
			(this.spawnIntervalTicksLeft)--;
		}
		
	}
	
	
	// Orders by slots, then by level, both descending
	public int unitConfigSorter(UnitConfig ucfg1, UnitConfig ucfg2) {
		// A negative result puts ucfg1 first. Example: ucfg1 with 3 slots against ucfg2 with 5
		// gives 5 - 3 = 2, so the 5-slot config goes first.
		if (( ucfg1.slots == ucfg2.slots )) {
			return ( ucfg2.level - ucfg1.level );
		}
		 else {
			return ( ucfg2.slots - ucfg1.slots );
		}
		
	}
	
	
	/**
	 * Stored fields return their values, "battle" returns get_battle(), and method names return a
	 * Closure bound to this instance; unknown names go to HxObject.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		{
			switch (field) {
				case "attacker":
				{
					return this.attacker;
				}
				
				
				case "col":
				{
					return this.col;
				}
				
				
				case "row":
				{
					return this.row;
				}
				
				
				case "tick":
				{
					return new haxe.lang.Closure(this, "tick");
				}
				
				
				case "configure":
				{
					return new haxe.lang.Closure(this, "configure");
				}
				
				
				case "battle":
				{
					return this.get_battle();
				}
				
				
				case "isExhausted":
				{
					return new haxe.lang.Closure(this, "isExhausted");
				}
				
				
				case "configureUnits":
				{
					return new haxe.lang.Closure(this, "configureUnits");
				}
				
				
				case "get_battle":
				{
					return new haxe.lang.Closure(this, "get_battle");
				}
				
				
				case "unitConfigSorter":
				{
					return new haxe.lang.Closure(this, "unitConfigSorter");
				}
				
				
				case "hasUnits":
				{
					return new haxe.lang.Closure(this, "hasUnits");
				}
				
				
				case "isDeployed":
				{
					return new haxe.lang.Closure(this, "isDeployed");
				}
				
				
				case "packCapacity":
				{
					return this.packCapacity;
				}
				
				
				case "getUnitsReserves":
				{
					return new haxe.lang.Closure(this, "getUnitsReserves");
				}
				
				
				case "spawnIntervalTicks":
				{
					return this.spawnIntervalTicks;
				}
				
				
				case "sortedUnitsReserves":
				{
					return this.sortedUnitsReserves;
				}
				
				
				case "totalUnitsReserve":
				{
					return this.totalUnitsReserve;
				}
				
				
				case "spawnNextPack":
				{
					return new haxe.lang.Closure(this, "spawnNextPack");
				}
				
				
				case "deploy":
				{
					return new haxe.lang.Closure(this, "deploy");
				}
				
				
				case "spawnIntervalTicksLeft":
				{
					return this.spawnIntervalTicksLeft;
				}
				
				
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Returns the int fields widened to double; other names go to the parent.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		{
			switch (field) {
				case "spawnIntervalTicks":
				{
					return ((double) (this.spawnIntervalTicks) );
				}
				
				
				case "col":
				{
					return ((double) (this.col) );
				}
				
				
				case "row":
				{
					return ((double) (this.row) );
				}
				
				
				case "spawnIntervalTicksLeft":
				{
					return ((double) (this.spawnIntervalTicksLeft) );
				}
				
				
				case "packCapacity":
				{
					return ((double) (this.packCapacity) );
				}
				
				
				case "totalUnitsReserve":
				{
					return ((double) (this.totalUnitsReserve) );
				}
				
				
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Int fields are converted with Runtime.toInt, and the value as given, not the converted int,
	 * is returned.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		{
			switch (field) {
				case "attacker":
				{
					return this.attacker = ((Attacker) (value) );
				}
				
				
				case "col":
				{
					this.col = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "row":
				{
					this.row = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "packCapacity":
				{
					this.packCapacity = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "spawnIntervalTicks":
				{
					this.spawnIntervalTicks = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "sortedUnitsReserves":
				{
					return this.sortedUnitsReserves = ((haxe.root.Array<UnitsReserve>) (value) );
				}
				
				
				case "totalUnitsReserve":
				{
					this.totalUnitsReserve = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "spawnIntervalTicksLeft":
				{
					this.spawnIntervalTicksLeft = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * The int cast drops any fraction toward zero, so 2.9 stores 2 and -1.5 stores -1.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		{
			switch (field) {
				case "col":
				{
					this.col = ((int) (value) );
					return value;
				}
				
				
				case "row":
				{
					this.row = ((int) (value) );
					return value;
				}
				
				
				case "packCapacity":
				{
					this.packCapacity = ((int) (value) );
					return value;
				}
				
				
				case "spawnIntervalTicks":
				{
					this.spawnIntervalTicks = ((int) (value) );
					return value;
				}
				
				
				case "totalUnitsReserve":
				{
					this.totalUnitsReserve = ((int) (value) );
					return value;
				}
				
				
				case "spawnIntervalTicksLeft":
				{
					this.spawnIntervalTicksLeft = ((int) (value) );
					return value;
				}
				
				
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<String> baseArr) {
		baseArr.push("battle");
		baseArr.push("totalUnitsReserve");
		baseArr.push("sortedUnitsReserves");
		baseArr.push("spawnIntervalTicksLeft");
		baseArr.push("spawnIntervalTicks");
		baseArr.push("packCapacity");
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("attacker");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Calls a method by name with arguments from dynargs; deploy's col and row go through
	 * Runtime.toInt, and void methods return null.
	 */
	@Override public Object __hx_invokeField(String field, haxe.root.Array dynargs) {
		{
			switch (field) {
				case "get_battle":
				{
					return this.get_battle();
				}
				
				
				case "unitConfigSorter":
				{
					return this.unitConfigSorter(((UnitConfig) (dynargs.__get(0)) ), ((UnitConfig) (dynargs.__get(1)) ));
				}
				
				
				case "getUnitsReserves":
				{
					return this.getUnitsReserves();
				}
				
				
				case "hasUnits":
				{
					return this.hasUnits();
				}
				
				
				case "isDeployed":
				{
					return this.isDeployed();
				}
				
				
				case "tick":
				{
					this.tick();
					return null;
				}
				
				
				case "configure":
				{
					this.configure(((ClanUnitsConfig) (dynargs.__get(0)) ));
					return null;
				}
				
				
				case "isExhausted":
				{
					return this.isExhausted();
				}
				
				
				case "configureUnits":
				{
					this.configureUnits(((haxe.root.Array<ClanUnitConfig>) (dynargs.__get(0)) ));
					return null;
				}
				
				
				case "spawnNextPack":
				{
					this.spawnNextPack();
					return null;
				}
				
				
				case "deploy":
				{
					this.deploy(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
					return null;
				}
				
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
