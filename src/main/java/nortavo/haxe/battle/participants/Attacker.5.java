package nortavo.haxe.battle.participants;

import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.spells.LaunchedSpell;

import haxe.ds.IntMap;
import haxe.root.Array;

public class Attacker extends Participant
{
	
	public IntMap<UnitsReserve> unitsReserves;
	public Array<Unit> units;
	public int totalUnitsReserve;
	public int totalSpellReserve;
	public boolean shouldSpawnAll;
	public Array<LaunchedSpell> launchedSpells;
	public Army army;
	public ClanUnits clanUnits;
	public int supportUnitsAlive;
	
	// Once the attacker has no units, spells or reserves left, spawns all remaining
	// reserved units (only the first time) and marks the battle as finished.
	public final void useArmy()
	{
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
		
		// By this point row, i and step1 have been overwritten with the later checks. The result
		// is true only when all of these hold: alive units do not exceed support units, there is
		// no unit or spell reserve, no spells have been launched, the army's reserves are empty
		// and the clan reserve is zero.
		areUnitsEnded = areUnitsEnded_col && areUnitsEnded_row && areUnitsEnded_i && areUnitsEnded_strength && areUnitsEnded_step1;
		if ((areUnitsEnded))
		{
			// The spawn-all step works on the battle's attacker, which may be a different object
			// from this one.
			Attacker attacker = this.battle.attacker;
			if ((attacker.shouldSpawnAll))
			{
				// The flag is cleared before spawning so that a later call does not spawn the
				// reserves again.
				attacker.shouldSpawnAll = false;
				Object keyIterator = attacker.unitsReserves.keys();
				while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keyIterator, "hasNext", null)))
				{
					int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keyIterator, "next", null));
					UnitsReserve reserve = ((UnitsReserve) (UnitsReserve) attacker.unitsReserves.get(key) );
					{
						int outerCount = 0;
						// The amount is read once before the loop, so changes made by
						// placeUnitFromReserve do not change how many times it runs.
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
									// Each placement is also replayed as a "spawn" command at
									// position (0, 0) with the reserve's army id.
									attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
								}
								
							}
							
						}
						
					}
					
				}
				
				Army attackerArmy = attacker.army;
				// The army is used again before its units are iterated, so that this pass sees the
				// army's current reserves.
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
			
			// The battle finishes once everything is used up, even when nothing was spawned.
			this.battle.finished = true;
		}
		
	}
	
	
}
