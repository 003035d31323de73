/*
 * Moves an actor one grid tile at a time. moveTo picks the neighbouring tile that steps toward a
 * target actor, sets a tick countdown and reports the move, and tick counts that countdown down.
 * When it reaches zero, tick moves the unit within the map's actor grid, activates turrets on the
 * new tile and runs move skills, and may convert a ranged unit to melee and regroup it into a
 * squad. While the countdown runs, getCol, getRow and distanceSquareFrom interpolate between the
 * stored tile and targetCol/targetRow.
 */
package nortavo.haxe.battle.actors.behaviors.movement;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class OneTileMovementBehavior extends MovementBehavior
{
	public OneTileMovementBehavior(Actor unit)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_movement_OneTileMovementBehavior(this, unit);
	}
	
	
	/**
	 * Sets _followingPath before the MovementBehavior setup runs, so the object starts idle.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_movement_OneTileMovementBehavior(nortavo.haxe.battle.actors.behaviors.movement.OneTileMovementBehavior behavior, nortavo.haxe.battle.actors.Actor unit)
	{
		behavior._followingPath = false;
		MovementBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_MovementBehavior(behavior, unit);
	}
	
	
	/**
	 * True from moveTo until the countdown ends in tick; it gates interpolation, tick work and
	 * move events.
	 */
	public boolean _followingPath;
	/**
	 * Tile being stepped onto; the unit's stored col/row only change to it when the countdown
	 * reaches zero.
	 */
	public int targetCol;
	public int targetRow;
	
	public OneTileMovementBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new OneTileMovementBehavior(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new OneTileMovementBehavior(((Actor) (arr.__get(0))));
	}
	
	
	/**
	 * Adds this class's three fields to the reflected field list, then lets the parent append its
	 * own.
	 */
	@Override
	public void  __hx_getFields(Array<String>  baseArr)
	{
		baseArr.push("_followingPath");
		baseArr.push("targetRow");
		baseArr.push("targetCol");
		super.__hx_getFields(baseArr); ;
		
	}
	
	/**
	 * Fields return their current values and methods return closures bound to this object; unknown
	 * names go to the parent.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "distanceSquareFrom":
				return new Closure(this, "distanceSquareFrom");
			
			
			case "stopMovement":
				return new Closure(this, "stopMovement");
			
			
			case "clearPath":
				return new Closure(this, "clearPath");
			
			
			case "getCol":
				return new Closure(this, "getCol");
			
			
			case "getRow":
				return new Closure(this, "getRow");
			
			
			case "moveTo":
				return new Closure(this, "moveTo");
			
			
			case "targetCol":
				return this.targetCol;
			
			
			case "targetRow":
				return this.targetRow;
			
			
			case "pathIsValid":
				return new Closure(this, "pathIsValid");
			
			
			case "tick":
				return new Closure(this, "tick");
			
			
			case "_followingPath":
				return this._followingPath;
			
			
			case "moveEvent":
				return new Closure(this, "moveEvent");
			
			
			case "get_followingPath":
				return new Closure(this, "get_followingPath");
			
			
		default:
		{
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
		}
	}
	
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case -815603153:if (field.equals("targetCol"))
							{
								return ((double) (this.targetCol));
							}
			
			
			case -815588727:if (field.equals("targetRow"))
							{
								return ((double) (this.targetRow));
							}
			
			
		default:
		{
			return super.__hx_getField_f(field, throwErrors, isCheck);
		}
		
		}
	}
	
	/**
	 * Converts the dynamic value with Runtime.toBool or Runtime.toInt and returns the original
	 * value, not the converted one.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 374139991:if (field.equals("_followingPath"))
							{
								boolean value1 = Runtime.toBool(value);
								this._followingPath = value1;
								return value;
							}
			
			
			case -815603153:if (field.equals("targetCol"))
							{
								int value2 = ((int) (Runtime.toInt(value)));
								this.targetCol = value2;
								return value;
							}
			
			
			case -815588727:if (field.equals("targetRow"))
							{
								int value3 = ((int) (Runtime.toInt(value)));
								this.targetRow = value3;
								return value;
							}
			
			
		default:
		{
			return super.__hx_setField(field, value, handleProperties);
		}
		
		}
	}
	
	
	/**
	 * The cast truncates toward zero (2.7 stores 2), yet the unrounded value is returned.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -815603153:if (field.equals("targetCol"))
							{
								this.targetCol = ((int) (value));
								return value;
							}
			
			
			case -815588727:if (field.equals("targetRow"))
							{
								this.targetRow = ((int) (value));
								return value;
							}
			
			
		default:
		{
			return super.__hx_setField_f(field, value, handleProperties);
		}
		
		}
	}
	
	
	@Override
	public void  clearPath()
	{
		this._followingPath = false;
	}
	
	
	/**
	 * Squared distance from the centre of the unit's current cell to (col,row). Example: stored
	 * tile (2,3), target (3,3), distanceTicksTotal 10, distanceTicksLeft 4 gives curCol = 2 +
	 * 1*(1-0.4) = 2.6; for col 3.1, row 3.5 both x and y are 0, so the result is 0.
	 */
	@Override
	public double  distanceSquareFrom(double col, double row)
	{
		boolean value;
		// Interpolation applies only while moving with a positive total, which also keeps the
		// division by distanceTicksTotal away from zero.
		if (this._followingPath)
		{
			value = this.distanceTicksTotal > 0;
		}
		else
		{
			value = false;
		}
		
		// current position, interpolated towards the target tile while moving
		double curCol;
		double curRow;
		if (value)
		{
			curCol = this.actor.actorData.col + (this.targetCol - this.actor.actorData.col) * (1 - (((double) (this.distanceTicksLeft)) / ((double) (this.distanceTicksTotal))));
			curRow = this.actor.actorData.row + (this.targetRow - this.actor.actorData.row) * (1 - (((double) (this.distanceTicksLeft)) / ((double) (this.distanceTicksTotal))));
		}
		else
		{
			curCol = this.actor.actorData.col;
			curRow = this.actor.actorData.row;
		}
		
		
		double x = curCol + 0.5 - col;
		double y = curRow + 0.5 - row;
		
		return x * x + y * y;
	}
	
	/**
	 * Same interpolation as distanceSquareFrom, plus 0.5 for the cell centre; getRow does the same
	 * on rows.
	 */
	@Override
	public double  getCol()
	{
		boolean value;
		if (this._followingPath)
		{
			value = this.distanceTicksTotal > 0;
		}
		else
		{
			value = false;
		}
		
		if (value)
		{
			return (this.actor.actorData.col + (this.targetCol - this.actor.actorData.col) * (1 - (((double) (this.distanceTicksLeft)) / ((double) (this.distanceTicksTotal))))) + 0.5;
		}
		else
		{
			return this.actor.actorData.col + 0.5;
		}
		
		
	}
	
	@Override
	public double  getRow()
	{
		boolean value;
		if (this._followingPath)
		{
			value = this.distanceTicksTotal > 0;
		}
		else
		{
			value = false;
		}
		
		if (value)
		{
			return (this.actor.actorData.row + (this.targetRow - this.actor.actorData.row) * (1 - (((double) (this.distanceTicksLeft)) / ((double) (this.distanceTicksTotal))))) + 0.5;
		}
		else
		{
			return this.actor.actorData.row + 0.5;
		}
		
		
	}
	
	@Override
	public  boolean  get_followingPath()
	{
		return this._followingPath;
	}
	
	
	/**
	 * Dispatches onUnitMove only while following a path and the unit has a life with hp above
	 * zero. eventOnNextTick is cleared either way.
	 */
	@Override
	public void  moveEvent()
	{
		boolean bOk = this._followingPath;
		boolean value;
		if (bOk)
		{
			value = this.unit.life != null;
		}
		else
		{
			value = bOk;
		}
		
		
		boolean sOk;
		if (value)
		{
			value = this.unit.life.hp > 0;
		}
		else
		{
			value = false;
		}
		
		
		boolean bOk1;
		if (value)
		{
			bOk1 = true;
		}
		else
		{
			bOk1 = false;
		}
		
		
		bOk = bOk1;
		sOk = this._followingPath;
		if (sOk)
		{
			sOk = bOk;
		}
		else
		{
			sOk = false;
		}
		
		
		if (sOk)
		{
			Dispatcher dp = this.actor.owner.battle.events;
			if (dp._onUnitMove != null)
			{
				// Sends the unit id, the remaining ticks times 50 and the target tile, each
				// argument paired with Runtime.undefined.
				dp._onUnitMove.__hx_invoke4_o(this.unit.actorData.id, Runtime.undefined, this.distanceTicksLeft * 50, Runtime.undefined, this.targetCol, Runtime.undefined, this.targetRow, Runtime.undefined);
			}
			
		}
		
		
		this.eventOnNextTick = false;
	}
	
	/**
	 * Only the target actor's position and size decide the step; the path argument is not read. On
	 * each axis: a larger target coordinate steps +1, a target whose extent still reaches the
	 * source stays put, otherwise it steps -1. Example: source col 5, target col 2 width 3 gives
	 * 2+2=4 < 5, so col 4; with width 4 it reaches 5 and keeps col 5.
	 */
	@Override
	public void  moveTo(Actor tile, Path path)
	{
		int srcCol = this.actor.actorData.col;
		int srcRow = this.actor.actorData.row;
		int trgCol = tile.actorData.col;
		int directionX = ((trgCol > srcCol) ? (srcCol + 1) : ((trgCol + (((tile.actorData.width > 0) ? (tile.actorData.width - 1) : tile.actorData.width)) >= srcCol) ? srcCol : (srcCol - 1)));
		int trgRow = tile.actorData.row;
		
		int directionY = ((trgRow > srcRow) ? (srcRow + 1) : ((trgRow + (((tile.actorData.height > 0) ? (tile.actorData.height - 1) : tile.actorData.height)) >= srcRow) ? srcRow : (srcRow - 1)));
		
		this.targetCol = directionX;
		this.targetRow = directionY;
		
		// a diagonal step takes sqrt(2) times longer
		int distanceSpeed = this.speed;
		if ((srcCol != directionX) && (srcRow != directionY))
		{
			distanceSpeed = ((int) (((double) (this.speed)) * 1.414213562));
		}
		
		this.distanceTicksTotal = distanceSpeed;
		this.distanceTicksLeft = this.distanceTicksTotal;
		
		// Must be set before moveEvent, which dispatches only while this flag is true.
		this._followingPath = true;
		
		this.moveEvent();
	}
	
	@Override
	public boolean  pathIsValid()
	{
		return true;
	}
	
	
	/**
	 * stopMovement and clearPath only clear the flag; target and countdown stay until the next
	 * moveTo resets them.
	 */
	@Override
	public void  stopMovement()
	{
		this._followingPath = false;
	}
	
	
	/**
	 * Does nothing unless following a path. Each call removes one tick, and at zero the step
	 * completes.
	 */
	@Override
	public void  tick()
	{
		
		if (this._followingPath)
		{
			--this.distanceTicksLeft;
			if (this.distanceTicksLeft <= 0)
			{
				BattleMap map = this.unit.owner.battle.map;
				// A unit with zero width and height sits in one cell; otherwise it is removed from
				// every cell of its width-by-height footprint.
				if ((this.unit.actorData.width == 0) && (this.unit.actorData.height == 0))
				{
					map.actors.__get(this.unit.actorData.col).__get(this.unit.actorData.row).remove(this.unit);
				}
				else
				{
					int maxCol = this.unit.actorData.col + this.unit.actorData.width;
					int maxRow = this.unit.actorData.row + this.unit.actorData.height;
					
					for (int ix = this.unit.actorData.col; ix < maxCol; )
					{
						int col = ix++;
						
						for (int iy = this.unit.actorData.row; iy < maxRow; )
						{
							int row1 = iy++;
							map.actors.__get(col).__get(row1).remove(this.unit);
							
							;
						}
					}
				}
				
				
				// The position changes only after removal, so the loops above clear the old cells;
				// the unit is then added to the single cell at its new column and row.
				this.unit.data.col = this.targetCol;
				this.unit.data.row = this.targetRow;
				
				Array<Actor> u2 = map.actors.__get(this.unit.actorData.col).__get(this.unit.actorData.row);
				
				u2.push(this.unit);
				
				if (this.unit.life != null)
				{
					
					// Turrets on the new tile activate unless bits 4 and 1 are both set in
					// aimingMode; each turret's owner is cast to Defender to do it.
					if ((((this.unit.life.aimingMode & ((int) (4))) == 0) || ((this.unit.life.aimingMode & ((int) (1))) == 0)))
					{
						int array_length = map.turrets.__get(this.unit.actorData.col).__get(this.unit.actorData.row).length;
						
						boolean tmp_result = array_length > 0;
						
						
						if (tmp_result)
						{
							Array<Building> turrets = map.turrets.__get(this.unit.actorData.col).__get(this.unit.actorData.row);
							
							Array<Building> tmp_array = turrets;
							
							for (int ix = 0; ix < tmp_array.length; )
							{
								Building turret = tmp_array.__get(ix);
								
								++ix;
								((Defender) (turret.owner)).activateTurret(turret, this.unit);
							}
						}
					}
				}
				
				if (this.unit.skills != null)
				{
					if (this.unit.skills.moveSkills != null)
					{
						Array<Skill> skills = this.unit.skills.moveSkills;
						
						Array<Skill> tmp_array1 = skills;
						int ix = 0;
						
						while (ix < tmp_array1.length)
						{
							Skill skill = tmp_array1.__get(ix);
							
							++ix;
							// Only skills still alive get onMove.
							if (skill.isAlive)
							{
								skill.onMove();
							}
							
							;
						}
					}
				}
				
				// The step ends here, before the melee switch, whose stopMovement and clearPath
				// calls clear the same flag.
				this._followingPath = false;
				
				// A ranged unit flagged to go melee after recharge is converted: range 1, bullet
				// speed 0, attack stopped.
				boolean isSwitchingToMelee = (this.unit.attack.setMeleeAfterRecharge == true) && this.unit.attack.isRanged;
				
				boolean tmp;
				
				if (isSwitchingToMelee)
				{
					this.unit.attack.radiusMax = 1;
					this.unit.attack.radiusMaxSquare = 1;
					this.unit.attack.bulletSpeed = 0;
					this.unit.attack.isRanged = false;
					this.unit.attack.setMeleeAfterRecharge = false;
					this.unit.attack.stopAttack();
					
					
					// For a unit, a pending nextPriorityTargets value replaces priorityTargets,
					// movement and attack stop, and it leaves its squad. If it was leader, the
					// first remaining member that is not supporting becomes leader; if there is
					// none, the squad has no leader.
					if (Runtime.valEq(this.unit.attack.actor.actorData.kind, "unit"))
					{
						
						Unit unit = ((Unit) (this.unit.attack.actor));
						if (!Runtime.eq(unit.nextPriorityTargets, null))
						{
							unit.priorityTargets = Runtime.toInt(unit.nextPriorityTargets);
							unit.nextPriorityTargets = null;
						}
						
						unit.movement.stopMovement();
						
						unit.attack.stopAttack();
						
						unit.movement.clearPath();
						
						SquadBehavior squadType = unit.squad;
						if (squadType.squad != null)
						{
							
							
							squadType.squad.units.remove(squadType.unit);
							if (squadType.unit == squadType.squad.leader)
							{
								
								
								squadType.squad.leader = null;
								
								
								
								Array<Unit> tmp_array2 = squadType.squad.units;
								int ix = 0;
								
								while (ix < tmp_array2.length)
								{
									Unit unit3 = tmp_array2.__get(ix);
									
									++ix;
									if (!unit3.attack.supporting)
									{
										squadType.squad.leader = unit3;
										
										break;
									}
									
									
								}
								
								
							}
							
							
							
							squadType.squad = null;
						}
					}
				}
				
				// Regrouping happens only for a converted unit that now has no squad.
				if (isSwitchingToMelee)
				{
					if (this.unit.squad.squad == null)
					{
						tmp = true;
					}
					else
					{
						tmp = false;
					}
				}
				else
				{
					tmp = isSwitchingToMelee;
				}
				
				
				if (tmp)
				{
					SquadBehavior squadType1 = this.unit.squad;
					
					// Joins the squad that find returns; if find returns none and the unit has no
					// squad, CreateNewSquad makes one. Joining first leaves any current squad,
					// passing on leadership as above, then adds the unit and makes it leader if
					// the squad has none.
					Squad sq = squadType1.find();
					if (sq != null)
					{
						if (squadType1.squad != null)
						{
							
							squadType1.squad.units.remove(squadType1.unit);
							if (squadType1.unit == squadType1.squad.leader)
							{
								squadType1.squad.leader = null;
								Array<Unit> tmp_array2 = squadType1.squad.units;
								int ix = 0;
								
								while (ix < tmp_array2.length)
								{
									Unit unit3 = tmp_array2.__get(ix);
									
									++ix;
									if (!unit3.attack.supporting)
									{
										squadType1.squad.leader = unit3;
										break;
									}
									
								}
								
							}
							
							
							
						}
						
						squadType1.squad = sq;
						squadType1.squad.units.push(squadType1.unit);
						
						if (squadType1.squad.leader == null)
						{
							squadType1.squad.leader = squadType1.unit;
						}
						
					}
					else
					{
						if (squadType1.squad == null)
						{
							sq = squadType1.CreateNewSquad();
							
							if (squadType1.squad != null)
							{
								
								
								squadType1.squad.units.remove(squadType1.unit);
								if (squadType1.unit == squadType1.squad.leader)
								{
									squadType1.squad.leader = null;
									
									
									Array<Unit> tmp_array2 = squadType1.squad.units;
									
									int ix = 0;
									
									while (ix < tmp_array2.length)
									{
										Unit unit3 = tmp_array2.__get(ix);
										
										++ix;
										if (!unit3.attack.supporting)
										{
											squadType1.squad.leader = unit3;
											break;
										}
										
									}
									
								}
								
							}
							
							squadType1.squad = sq;
							squadType1.squad.units.push(squadType1.unit);
							if (squadType1.squad.leader == null)
							{
								squadType1.squad.leader = squadType1.unit;
							}
							
						}
						
					}
					
				}
				
				
				// Each completed step ends by telling the unit's squad that the unit is ready for
				// orders.
				this.unit.squad.squad.readyForOrders(this.unit);
			}
			
			// Checked on every moving tick, even before the countdown ends. After completion
			// _followingPath is false, so moveEvent then only clears the flag.
			if (this.eventOnNextTick)
			{
				this.moveEvent();
			}
			
		}
		
		
	}
	
}
