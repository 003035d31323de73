/*
 * Turns battle commands, given by name or by numeric code, into timed Command objects, keeps them
 * in a time-ordered schedule and runs the ones that are due. run and runInt default and check the
 * targets, then runInternal asks the shared CommandLog to create the command, stamps its time and
 * target fields, inserts it and sets a flag. extractNextPart reads and clears that flag when it
 * packs the next log part. processSchedule executes due commands from the front, while autoPilot
 * instead fills the schedule from an unpacked log string. The __hx_ members expose fields and
 * methods by name to the Haxe runtime.
 */
package nortavo.haxe.battle.commands;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Attacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Commander extends HxObject
{
	
	public Commander(Battle battle)
	{
		__hx_ctor_nortavo_haxe_battle_commands_Commander(this, battle);
	}
	
	
	/**
	 * Leaves every field at its Java default (null or false), so the object is unusable until the
	 * fields are set; __hx_createEmpty uses it.
	 */
	public Commander(EmptyObject empty)
	{
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_commands_Commander(Commander commander, Battle battle)
	{
		commander.hasNewCommandsToExtract = false;
		commander.log = new CommandLog();
		commander.schedule = new Array<Command>();
		commander.battle = battle;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new Commander(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		// Expects the Battle at index 0 of the argument array.
		return new Commander(((Battle) (arr.__get(0)) ));
	}
	
	
	/**
	 * Set by runInternal whenever the log creates a command, and cleared by extractNextPart
	 * whether or not a part came back.
	 */
	public  boolean hasNewCommandsToExtract;
	
	public  CommandLog log;
	
	/**
	 * runInternal and addToSchedule keep this ordered by ascending time, and processSchedule
	 * relies on the earliest command being at index 0.
	 */
	public  Array<Command> schedule;
	
	public  Battle battle;
	
	public  void autoPilot(String finalCommand)
	{
		// Replaces the whole schedule with the log's commands; the extract flag is left as it was.
		this.log.unpack(finalCommand, null, null);
		this.schedule = this.log.getCommands();
	}
	
	
	public  java.lang.String extractNextPart()
	{
		CommandLog part = null;
		if (this.hasNewCommandsToExtract)
		{
			part = this.log.extractNextPart();
		}
		
		// Cleared even when the log returns no part, so a second call without new commands returns
		// null.
		this.hasNewCommandsToExtract = false;
		if (part == null)
		{
			return null;
		}
		else
		{
			return part.pack(null);
		}
		
	}
	
	
	public  java.lang.String getFullLog()
	{
		return this.log.pack(null);
	}
	
	
	public  int getLastCommandTime()
	{
		if (this.schedule.length > 0)
		{
			// Because insertions keep the schedule sorted, the last entry holds the latest time;
			// an empty schedule gives 0.
			return this.schedule.__get(( ( this.schedule.length - 1 ) )).time;
		}
		
		return 0;
	}
	
	
	public  boolean hasCommandsToExtract()
	{
		return this.hasNewCommandsToExtract;
	}
	
	
	public  void run(java.lang.String cmd, Object targetCategory, Object targetCol, Object targetRow, Object targetID)
	{
		// A null target becomes 0, so a command with no column or row passes the bounds check as
		// cell (0,0) on any map with at least one row and column.
		final int targetIDValue = (( (haxe.lang.Runtime.eq(targetID, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetID) )));
		final int targetRowValue = (( (haxe.lang.Runtime.eq(targetRow, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetRow) )));
		final int targetColValue = (( (haxe.lang.Runtime.eq(targetCol, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetCol) )));
		final int targetCategoryValue = (( (haxe.lang.Runtime.eq(targetCategory, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetCategory) )));
		final java.lang.String cmdName = haxe.lang.Runtime.toString(cmd);
		
		// all commands except these must target a cell inside the map
		boolean checkBounds = false;
		switch (cmdName)
		{
			case "finishBattle":
			{
				final Attacker attacker = this.battle.attacker;
				// The flag is cleared first, so a later finishBattle does not spawn the units
				// again.
				if (attacker.shouldSpawnAll)
				{
					// put every remaining reserve unit and army unit on the field
					attacker.shouldSpawnAll = false;
					final Object reserveIds = attacker.unitsReserves.keys();
					while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveIds, "hasNext", null)))
					{
						final int unitId = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveIds, "next", null));
						final UnitsReserve unit = ((UnitsReserve) (attacker.unitsReserves.get(unitId)) );
						final int amount = unit.amount;
						for (int i = 0; i < amount; i++)
						{
							final int currentAmount = unit.amount;
							for (int j = 0; j < currentAmount; j++)
							{
								attacker.placeUnitFromReserve(unit, 0, 0, unit.armyId);
								// Passes delayed as false, so each spawn is stamped with the
								// current battle time rather than 50 ahead, and targets cell
								// (0,0).
								attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), unit.typeId, 0, 0, unit.armyId, false);
							}
							
						}
						
					}
					
					final Army army = attacker.army;
					army.useArmy();
					final Object armyUnits = army.units.iterator();
					while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null)))
					{
						final UnitsReserve unit = ((UnitsReserve) (haxe.lang.Runtime.callField(armyUnits, "next", null)) );
						final Attacker armyAttacker = army.attacker;
						final int amount = unit.amount;
						for (int i = 0; i < amount; i++)
						{
							armyAttacker.placeUnitFromReserve(unit, 0, 0, unit.armyId);
							armyAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), unit.typeId, 0, 0, unit.armyId, false);
						}
						
					}
					
				}
				
				checkBounds = false;
				break;
			}
			
			
			case "buySpell":
			{
				checkBounds = false;
				break;
			}
			
			
			case "army":
			{
				// the army can only be chosen before the battle has started
				if (this.battle.time > 0)
				{
					// Returns before runInternal, so the army choice creates no command and leaves
					// the log and flag untouched.
					return;
				}
				
				checkBounds = false;
				break;
			}
			
			
			default:
			{
				checkBounds = true;
				break;
			}
			
		}
		
		if (checkBounds)
		{
			final BattleMap map = this.battle.map;
			// Columns must lie in [0, cols) and rows in [0, rows); on a 10-column map, column 10
			// fails and column 9 passes.
			if (!( targetColValue >= 0 && targetColValue < map.cols && targetRowValue >= 0 && targetRowValue < map.rows ))
			{
				// An out-of-range target is dropped silently, with nothing logged or scheduled.
				return;
			}
			
		}
		
		// Player commands go in as delayed, so they run 50 time units after the current battle
		// time.
		this.runInternal(cmd, targetCategoryValue, targetColValue, targetRowValue, targetIDValue, true);
	}
	
	
	public  void runInt(int cmdInt, Object targetCategory, Object targetCol, Object targetRow, Object targetID)
	{
		java.lang.String cmd = null;
		final int targetIDValue = (( (haxe.lang.Runtime.eq(targetID, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetID) )));
		final int targetRowValue = (( (haxe.lang.Runtime.eq(targetRow, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetRow) )));
		final int targetColValue = (( (haxe.lang.Runtime.eq(targetCol, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetCol) )));
		final int targetCategoryValue = (( (haxe.lang.Runtime.eq(targetCategory, null)) ) ? (( 0 )) : (( haxe.lang.Runtime.toInt(targetCategory) )));
		// Maps the numeric codes 1 to 6 onto command names, then goes through the same checks as a
		// call to run by name.
		switch (cmdInt)
		{
			case 1: 
			{
				cmd = "cast";
				break;
			}
			
			
			case 2: 
			{
				cmd = "buySpell";
				break;
			}
			
			
			case 3: 
			{
				cmd = "spawn";
				break;
			}
			
			
			case 4: 
			{
				cmd = "finishBattle";
				break;
			}
			
			
			case 5: 
			{
				cmd = "spawnClanFlag";
				break;
			}
			
			
			case 6: 
			{
				cmd = "army";
				break;
			}
			
			
			default: 
			{
				break;
			}
			
		}
		
		this.run(cmd, targetCategoryValue, targetColValue, targetRowValue, targetIDValue);
	}
	
	
	public  void runInternal(java.lang.String cmd, int targetCategory, int targetCol, int targetRow, int targetID, boolean delayed)
	{
		// When the log returns null, nothing is scheduled and the extract flag keeps its old
		// value.
		final Command cmdObj = this.log.createCommand(cmd, targetID);
		if (cmdObj != null)
		{
			this.hasNewCommandsToExtract = true;
			// delayed commands are scheduled 50 time units ahead
			cmdObj.time = (( (delayed) ) ? (( ( this.battle.time + 50 ) )) : (( this.battle.time )));
			cmdObj.typeId = targetCategory;
			cmdObj.col = targetCol;
			cmdObj.row = targetRow;
			cmdObj.armyId = targetID;
			// keep the schedule sorted by time, after commands with the same time
			if (this.schedule.length != 0)
			{
				// Scans from the end for the last command whose time is not later. With times
				// [10,20,20,30] and a new time of 20, index 3 (30) is skipped and index 2 (20)
				// matches, so the command goes in at 3, giving [10,20,20,new,30].
				boolean isInserted = false;
				int index = this.schedule.length;
				while (( index > 0 ))
				{
					index = ( index - 1 );
					if (this.schedule.__get(index).time <= cmdObj.time)
					{
						this.schedule.insert(( index + 1 ), cmdObj);
						isInserted = true;
						break;
					}
					
				}
				
				if (! ((isInserted) ) )
				{
					// Reached only when every scheduled command is later than the new one, so it
					// goes to the front.
					this.schedule.insert(0, cmdObj);
				}
				
			}
			else
			{
				this.schedule.push(cmdObj);
			}
			
		}
		
	}
	
	
	public final void processSchedule()
	{
		// A command is due when its time is at most the battle time: at time 100, a command
		// stamped 100 runs and one stamped 101 waits.
		while (( ( this.schedule.length > 0 ) && ( this.schedule.__get(0).time <= this.battle.time ) ))
		{
			// Runs the head before removing it, and the loop repeats until the head is not yet due
			// or the schedule is empty.
			this.schedule.__get(0).execute(this.battle);
			this.schedule.shift();
		}
		
	}
	
	
	/**
	 * Uses the same sorted insertion as runInternal, but sets no time and no extract flag, so the
	 * caller must set cmd.time first.
	 */
	public final void addToSchedule(Command cmd)
	{
		// keep the schedule sorted by time, after commands with the same time
		if (this.schedule.length != 0)
		{
			boolean isInserted = false;
			int index = this.schedule.length;
			while (( index > 0 ))
			{
				index = ( index - 1 );
				if (this.schedule.__get(index).time <= cmd.time)
				{
					this.schedule.insert(( index + 1 ), cmd);
					isInserted = true;
					break;
				}
				
			}
			
			if (! ((isInserted) ) )
			{
				this.schedule.insert(0, cmd);
			}
			
		}
		else
		{
			this.schedule.push(cmd);
		}
		
	}
	
	
	@Override public  Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Each data field returns its value, and each method returns a Closure bound to this
		// object. Any other name goes to the superclass.
		switch (field)
		{
			case "hasNewCommandsToExtract":
			{
				return this.hasNewCommandsToExtract;
			}
			
			
			case "battle":
			{
				return this.battle;
			}
			
			
			case "runInt":
			{
				return new Closure(this, "runInt");
			}
			
			
			case "runInternal":
			{
				return new Closure(this, "runInternal");
			}
			
			
			case "addToSchedule":
			{
				return new Closure(this, "addToSchedule");
			}
			
			
			case "schedule":
			{
				return this.schedule;
			}
			
			
			case "log":
			{
				return this.log;
			}
			
			
			case "run":
			{
				return new Closure(this, "run");
			}
			
			
			case "hasCommandsToExtract":
			{
				return new Closure(this, "hasCommandsToExtract");
			}
			
			
			case "getLastCommandTime":
			{
				return new Closure(this, "getLastCommandTime");
			}
			
			
			case "getFullLog":
			{
				return new Closure(this, "getFullLog");
			}
			
			
			case "processSchedule":
			{
				return new Closure(this, "processSchedule");
			}
			
			
			case "extractNextPart":
			{
				return new Closure(this, "extractNextPart");
			}
			
			
			case "autoPilot":
			{
				return new Closure(this, "autoPilot");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public  Object __hx_setField(java.lang.String field, Object value, boolean throwErrors)
	{
		// Only the four data fields can be set here; the value is cast to the field's type, and
		// the value passed in is returned.
		switch (field)
		{
			case "hasNewCommandsToExtract":
			{
				this.hasNewCommandsToExtract = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "battle":
			{
				this.battle = ((Battle) (value) );
				return value;
			}
			
			
			case "schedule":
			{
				this.schedule = ((Array<Command>) (value) );
				return value;
			}
			
			
			case "log":
			{
				this.log = ((CommandLog) (value) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, throwErrors);
	}
	
	
	@Override public  void __hx_getFields(Array<java.lang.String> baseArr)
	{
		// Lists only the data fields, not the methods.
		baseArr.push("hasNewCommandsToExtract");
		baseArr.push("schedule");
		baseArr.push("log");
		baseArr.push("battle");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public  Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		// Converts each dynamic argument to the parameter's type before the call. Void methods
		// return null, and unknown names go to the superclass.
		switch (field)
		{
			case "runInt":
			{
				this.runInt(haxe.lang.Runtime.toInt(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2), dynargs.__get(3), dynargs.__get(4));
				return null;
			}
			
			
			case "runInternal":
			{
				this.runInternal(haxe.lang.Runtime.toString(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)), haxe.lang.Runtime.toInt(dynargs.__get(4)), haxe.lang.Runtime.toBool(dynargs.__get(5)));
				return null;
			}
			
			
			case "addToSchedule":
			{
				this.addToSchedule(((Command) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "run":
			{
				this.run(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2), dynargs.__get(3), dynargs.__get(4));
				return null;
			}
			
			
			case "hasCommandsToExtract":
			{
				return this.hasCommandsToExtract();
			}
			
			
			case "getLastCommandTime":
			{
				return this.getLastCommandTime();
			}
			
			
			case "getFullLog":
			{
				return this.getFullLog();
			}
			
			
			case "processSchedule":
			{
				this.processSchedule();
				return null;
			}
			
			
			case "extractNextPart":
			{
				return this.extractNextPart();
			}
			
			
			case "autoPilot":
			{
				this.autoPilot(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
