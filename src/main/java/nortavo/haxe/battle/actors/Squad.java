/*
 * Groups units into a squad with one leader and one shared target building, and turns that target
 * into orders: the leader attacks when in reach or moves towards it, while the other members are
 * halted. Target choice scans the defender's buildings (walls first for bombers) for the nearest
 * one, preferring priority types within visible range. onUnitStep reruns that choice when the
 * leader steps and the target is unlocked or dead, and may rebuild the leader's path, reusing a
 * nearby unit's path when far away. readyForOrders handles one idle unit, and whenever these
 * methods change a unit's target they move its dpt between the buildings' incomingDpt totals.
 */
package nortavo.haxe.battle.actors;

import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.skills.Skill;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * Fields are public so behaviours and the reflection methods below read and write them directly;
 * the order of units decides which member becomes leader.
 */
public class Squad extends HxObject
{
	/**
	 * Member that receives the squad's movement and attack orders; re-elected as the first
	 * non-supporting member in units, and it can stay null or supporting when no such member
	 * exists.
	 */
	public Unit leader;
	
	/**
	 * When true and the target is alive, onUnitStep keeps the current target instead of searching
	 * again; set by lockOnTarget and by the locked argument of setTarget.
	 */
	public boolean lockTarget;
	
	/**
	 * Building the squad is ordered against; null until one is chosen, and set back to null when
	 * validateTarget finds no candidate building.
	 */
	public Building target;
	
	/**
	 * Members in join order; each leader re-election picks the earliest non-supporting entry.
	 */
	public Array<Unit> units;
	
	/**
	 * Normal construction goes through the shared static constructor, so __hx_create yields the
	 * same starting state.
	 */
	public Squad()
	{
		Squad.__hx_ctor_nortavo_haxe_battle_actors_Squad(this);
	}
	
	/**
	 * Leaves every field at its Java default, so units stays null and any member access fails
	 * until a caller assigns it, for example through __hx_setField.
	 */
	public Squad(EmptyObject empty)
	{
	}
	
	/**
	 * Reflection factory that returns a squad with no members, no leader and no target.
	 */
	public static Object __hx_create(Array arr)
	{
		return new Squad();
	}
	
	/**
	 * Reflection factory for an uninitialised instance; see the EmptyObject constructor.
	 */
	public static Object __hx_createEmpty()
	{
		return new Squad(EmptyObject.EMPTY);
	}
	
	/**
	 * Starting state is unlocked with an empty member list; leader and target stay null.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_Squad(Squad squad)
	{
		squad.lockTarget = false;
		squad.units = new Array<Unit>();
	}
	
	
	/**
	 * Moves the member held in unit.squad.unit into a squad of its own, unless its squad already
	 * has just that one member, then locks that squad on the target and issues the same leader
	 * orders as setTarget. A null unit or target does nothing. Example: from a three-member squad
	 * the member is removed, the old squad re-elects a leader if needed, and the member becomes
	 * sole member and leader of a new squad.
	 */
	public static void lockOnTarget(Unit unit, Building target)
	{
		if (unit == null)
			return;
		
		if (target == null)
			return;
		
		// A single-member squad is reused as is, so the split below happens only when the squad is
		// shared or missing.
		Squad squad = unit.squad.squad;
		if (( squad == null || ( squad.units.length > 1 ) ))
		{
			// The local reference is replaced as well, so everything after the split configures
			// the new squad rather than the old one.
			squad = new Squad();
			if (unit.squad.squad != null)
			{
				unit.squad.squad.units.remove(unit.squad.unit);
				// When the departing member led the old squad, the old squad takes its first
				// remaining non-supporting member as leader, or none when all remaining members
				// support.
				if (( unit.squad.unit == unit.squad.squad.leader ))
				{
					unit.squad.squad.leader = null;
					{
						Array<Unit> oldUnits = unit.squad.squad.units;
						int i = 0;
						while (( i < oldUnits.length ))
						{
							Unit u = oldUnits.__get(i);
							i++;
							if (( ! ( u.attack.supporting ) ))
							{
								unit.squad.squad.leader = u;
								break;
							}
							
						}
						
					}
					
				}
				
			}
			
			// As the only member of a squad that starts with a null leader, the member becomes its
			// leader.
			unit.squad.squad = squad;
			unit.squad.squad.units.push(unit.squad.unit);
			if (( unit.squad.squad.leader == null ))
			{
				unit.squad.squad.leader = unit.squad.unit;
			}
			
		}
		
		if (( squad != null ))
		{
			// Locking keeps onUnitStep from replacing this target while the target stays alive.
			squad.target = target;
			squad.lockTarget = true;
			if (( target != null ))
			{
				// The leader is halted before it gets the new attack or move order.
				Unit stopped = squad.leader;
				stopped.movement.stopMovement();
				stopped.attack.stopAttack();
				Unit leader = squad.leader;
				// The bookkeeping runs only when the leader's target actually changes, so
				// repeating the same order does not add the leader's dpt to the building twice.
				if (( leader.target != target ))
				{
					if (( leader.target != null ))
					{
						Building oldTarget = leader.target;
						// Takes the leader's dpt and one count back off the previous target, and
						// off the next obstacle reserved on its path if there is one; nextObstacle
						// is then cleared.
						oldTarget.incomingDpt -= leader.attack.dpt;
						oldTarget.incomingDptCount--;
						MovementBehavior movement = leader.movement;
						if (( movement.nextObstacle != null ))
						{
							Building obs = movement.nextObstacle;
							obs.incomingDpt -= movement.unit.attack.dpt;
							obs.incomingDptCount--;
						}
						
						movement.nextObstacle = null;
					}
					
					if (( target != null ))
					{
						// The leader is added to attackers once, and incomingDpt and
						// incomingDptCount grow by the leader's dpt and by one.
						if (( target.attackers.indexOf(leader, null) < 0 ))
						{
							target.attackers.push(leader);
						}
						
						target.incomingDpt += leader.attack.dpt;
						target.incomingDptCount++;
					}
					
					// Every live target skill of the leader is told about the new target.
					if (( leader.skills != null ))
					{
						if (( leader.skills.targetSkills != null ))
						{
							Array<Skill> skills = leader.skills.targetSkills;
							int i = 0;
							while (( i < skills.length ))
							{
								Skill s = skills.__get(i);
								i++;
								if (s.isAlive)
								{
									s.onTarget(target);
								}
								
							}
							
						}
						
					}
					
				}
				
				leader.target = target;
				boolean canAttack;
				int col = target.actorData.col;
				int row = target.actorData.row;
				double range = leader.attack.radiusMax;
				int leaderCol = leader.actorData.col;
				int targetWidth = target.actorData.width;
				// The footprint spans columns col to col+width-1, with a width of 0 treated like
				// 1, and horDist is the column gap to its nearest column, 0 inside it. Example: a
				// target at col 10 with width 3 covers 10 to 12; a leader at 15 gives 15-10-2 = 3,
				// at 8 gives 2, at 11 gives 0.
				int targetWidth1 = ( ( target.actorData.width > 0 ) ? ( targetWidth - 1 ) : targetWidth );
				int horDist;
				if (( leaderCol < col ))
				{
					horDist = ( leaderCol - col );
					if (( horDist < 0 ))
					{
						horDist = -(horDist) ;
					}
					
				}
				else if (( leaderCol < ( col + targetWidth1 ) ))
				{
					horDist = 0;
				}
				else
				{
					horDist = ( leaderCol - col - targetWidth1 );
					if (( horDist < 0 ))
					{
						horDist = -(horDist) ;
					}
					
				}
				
				int leaderRow = leader.actorData.row;
				int targetHeight = target.actorData.height;
				// The same gap measure along rows, using the target's height.
				int targetHeight1 = ( ( target.actorData.height > 0 ) ? ( targetHeight - 1 ) : targetHeight );
				int verDist;
				if (( leaderRow < row ))
				{
					verDist = ( leaderRow - row );
					if (( verDist < 0 ))
					{
						verDist = -(verDist) ;
					}
					
				}
				else if (( leaderRow < ( row + targetHeight1 ) ))
				{
					verDist = 0;
				}
				else
				{
					verDist = ( leaderRow - row - targetHeight1 );
					if (( verDist < 0 ))
					{
						verDist = -(verDist) ;
					}
					
				}
				
				// Range rule: a gap beyond range on either axis fails, and a Manhattan sum within
				// range passes; otherwise range 1 allows a Euclidean radius of 1.5 and other
				// ranges a Euclidean radius of range. Example: range 3 with gaps 2 and 2 sums to 4
				// but passes as 9 >= 8, while gaps 3 and 1 fail as 9 < 10.
				if (( ( ( horDist > range ) || ( verDist > range ) ) ))
				{
					canAttack = false;
				}
				else if (( ( ( horDist + verDist ) <= range ) ))
				{
					canAttack = true;
				}
				else if (( range == 1. ))
				{
					// melee range reaches the diagonal neighbours
					double r = range + 0.5;
					canAttack = ( r * r >= horDist * horDist + verDist * verDist );
				}
				else
				{
					canAttack = ( range * range >= horDist * horDist + verDist * verDist );
				}
				
				// In reach the leader attacks at once; otherwise it moves towards the target with
				// null passed as the path.
				if (canAttack)
				{
					leader.attack.setTarget(target);
				}
				else
				{
					leader.movement.moveTo(target, null);
				}
				
				{
					// Every other member is halted, leaving only the leader with an order.
					Array<Unit> members = squad.units;
					int i = 0;
					while (( i < members.length ))
					{
						Unit u = members.__get(i);
						i++;
						if (( u != squad.leader ))
						{
							u.movement.stopMovement();
							u.attack.stopAttack();
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Reflective read by name: method names yield a Closure bound to this squad, the four data
	 * fields yield their values, and unknown names go to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "onUnitStep":
				return new Closure(this, "onUnitStep");
			case "isBusy":
				return new Closure(this, "isBusy");
			case "updateLeader":
				return new Closure(this, "updateLeader");
			case "addUnit":
				return new Closure(this, "addUnit");
			case "chooseLeader":
				return new Closure(this, "chooseLeader");
			case "leader":
				return this.leader;
			case "target":
				return this.target;
			case "updatePaths":
				return new Closure(this, "updatePaths");
			case "readyForOrders":
				return new Closure(this, "readyForOrders");
			case "validateTarget":
				return new Closure(this, "validateTarget");
			case "count":
				return new Closure(this, "count");
			case "units":
				return this.units;
			case "setTarget":
				return new Closure(this, "setTarget");
			case "getCumulativeDpt":
				return new Closure(this, "getCumulativeDpt");
			case "lockTarget":
				return this.lockTarget;
			case "updateUnitTarget":
				return new Closure(this, "updateUnitTarget");
			case "removeUnit":
				return new Closure(this, "removeUnit");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	/**
	 * Adds the four data field names ahead of the inherited ones for reflective field listing.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("units");
		baseArr.push("lockTarget");
		baseArr.push("target");
		baseArr.push("leader");
		super.__hx_getFields(baseArr);
	}
	
	/**
	 * Reflective call by name: arguments are taken by position from dynargs and cast, void methods
	 * return null, and unknown names go to HxObject.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "onUnitStep":
				this.onUnitStep((Unit) dynargs.__get(0));
				return null;
			case "isBusy":
				return this.isBusy((Unit) dynargs.__get(0));
			case "updateLeader":
				this.updateLeader();
				return null;
			case "addUnit":
				this.addUnit((Unit) dynargs.__get(0));
				return null;
			case "chooseLeader":
				this.chooseLeader();
				return null;
			case "updatePaths":
				this.updatePaths((Building) dynargs.__get(0));
				return null;
			case "readyForOrders":
				this.readyForOrders((Unit) dynargs.__get(0));
				return null;
			case "validateTarget":
				return this.validateTarget();
			case "count":
				return this.count();
			case "setTarget":
				// The second argument goes through the runtime's boolean conversion because
				// dynargs holds dynamic values.
				this.setTarget((Building) dynargs.__get(0), haxe.lang.Runtime.toBool(dynargs.__get(1)));
				return null;
			case "getCumulativeDpt":
				return this.getCumulativeDpt((Actor) dynargs.__get(0));
			case "updateUnitTarget":
				this.updateUnitTarget((Unit) dynargs.__get(0), (Building) dynargs.__get(1));
				return null;
			case "removeUnit":
				this.removeUnit((Unit) dynargs.__get(0));
				return null;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}
	
	/**
	 * Reflective write: casts the value to the field's type and returns the value as given;
	 * lockTarget is converted with the runtime's boolean conversion.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "leader":
				this.leader = (Unit) value;
				return value;
			case "target":
				this.target = (Building) value;
				return value;
			case "units":
				this.units = (Array<Unit>) value;
				return value;
			case "lockTarget":
				this.lockTarget = haxe.lang.Runtime.toBool(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Appends without a duplicate check; the first member added while there is no leader becomes
	 * leader, even if its attack is supporting.
	 */
	public final void addUnit(Unit newUnit)
	{
		this.units.push(newUnit);
		if (( this.leader == null ))
		{
			this.leader = newUnit;
		}
		
	}
	
	
	/**
	 * Picks the earliest member whose attack is not supporting; with no such member the current
	 * leader is kept, whereas removeUnit leaves it null in that case.
	 */
	public final void chooseLeader()
	{
		{
			Array<Unit> members = this.units;
			int i = 0;
			while (( i < members.length ))
			{
				Unit u = members.__get(i);
				i++;
				if (( ! ( u.attack.supporting ) ))
				{
					this.leader = u;
					break;
				}
				
			}
			
		}
		
	}
	
	
	public final int count()
	{
		return this.units.length;
	}
	
	
	/**
	 * Sums attack.dpt over every member, for example 12 and 8 give 20; an empty squad gives 0.
	 */
	public final double getCumulativeDpt(Actor actor)
	{
		Array<Unit> members = this.units;
		double cumulativeDpt = 0.;
		int i = 0;
		while (( i < members.length ))
		{
			Unit u = members.__get(i);
			i++;
			cumulativeDpt += u.attack.dpt;
		}
		
		return cumulativeDpt;
	}
	
	
	/**
	 * Returns whether the unit is following a path or has an attack target.
	 */
	public final boolean isBusy(Unit unit)
	{
		// readyForOrders relies on this so that a unit already moving or attacking is not
		// redirected to the squad target.
		boolean followingPath = unit.movement.get_followingPath();
		boolean attacking = ( unit.attack.target != null );
		if (( followingPath || attacking ))
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Runs for a stepping unit; updateLeader goes first so the leader is a non-supporting member
	 * when one exists, and only the leader's steps go on. A locked, living target ends the call;
	 * otherwise a new target may be chosen, and when none is set and movement.secondStep is true
	 * the leader's path to the current target may be rebuilt.
	 */
	public final void onUnitStep(Unit unit)
	{
		this.updateLeader();
		if (( unit != this.leader ))
		{
			return;
		}
		
		boolean targetFinished;
		// The target counts as finished when it is not locked, missing, without life, or at 0 hp
		// or less.
		if (( ( !( this.lockTarget ) || ( this.target == null ) ) ))
		{
			targetFinished = true;
		}
		else
		{
			targetFinished = ( ( ( this.target.life == null ) || ( this.target.life.hp <= 0 ) ) );
		}
		
		if (targetFinished)
		{
			boolean isBomb = unit.isBomber();
			// Priority targeting applies only to non-bombers whose priorityTargets mask is
			// nonzero.
			boolean weaponTargeting = ( ( ! isBomb && ( unit.priorityTargets != 0 ) ) );
			Array<Building> ordered = null;
			// Bombers search the defender's walls and fall back to all buildings when there are no
			// walls.
			if (isBomb)
			{
				ordered = unit.owner.battle.defender.walls;
				if (( ordered.length == 0 ))
				{
					ordered = unit.owner.battle.defender.buildings;
				}
				
			}
			else
			{
				ordered = unit.owner.battle.defender.buildings;
			}
			
			// nearest building, preferring priority targets within visible range
			Building b = null;
			// hasTargetingWeapon tells whether the current best is a priority match inside visible
			// range, and bestDistSq is its squared gap.
			boolean hasTargetingWeapon = false;
			int bestDistSq = 0;
			{
				int i = 0;
				while (( i < ordered.length ))
				{
					Building other = ordered.__get(i);
					i++;
					int unitCol = unit.actorData.col;
					int otherCol = other.actorData.col;
					int otherWidth = ( ( other.actorData.width > 0 ) ? ( other.actorData.width - 1 ) : other.actorData.width );
					int horDist;
					if (( unitCol < otherCol ))
					{
						horDist = ( unitCol - otherCol );
						if (( horDist < 0 ))
						{
							horDist = -(horDist) ;
						}
						
					}
					else if (( unitCol < ( otherCol + otherWidth ) ))
					{
						horDist = 0;
					}
					else
					{
						horDist = ( unitCol - otherCol - otherWidth );
						if (( horDist < 0 ))
						{
							horDist = -(horDist) ;
						}
						
					}
					
					int unitRow = unit.actorData.row;
					int otherRow = other.actorData.row;
					int otherHeight = ( ( other.actorData.height > 0 ) ? ( other.actorData.height - 1 ) : other.actorData.height );
					int verDist;
					if (( unitRow < otherRow ))
					{
						verDist = ( unitRow - otherRow );
						if (( verDist < 0 ))
						{
							verDist = -(verDist) ;
						}
						
					}
					else if (( unitRow < ( otherRow + otherHeight ) ))
					{
						verDist = 0;
					}
					else
					{
						verDist = ( unitRow - otherRow - otherHeight );
						if (( verDist < 0 ))
						{
							verDist = -(verDist) ;
						}
						
					}
					
					// Per-axis footprint gaps as in the leader orders, squared and summed for
					// comparison with visibleRangeSquare.
					int dist = ( ( horDist * horDist ) + ( verDist * verDist ) );
					// The first building becomes the starting best whatever its distance.
					if (( b == null ))
					{
						if (( dist <= unit.visibleRangeSquare ))
						{
							if (( ( ( unit.priorityTargets & other.targetType ) != 0 ) ))
							{
								hasTargetingWeapon = true;
							}
							else
							{
								hasTargetingWeapon = false;
							}
							
						}
						
						b = other;
						bestDistSq = dist;
					}
					else if (( ( ( weaponTargeting && ( dist <= unit.visibleRangeSquare ) ) ) ))
					{
						// Inside visible range a priority building beats a non-priority best, or a
						// priority best that is farther; a non-priority building replaces only a
						// non-priority best, and only when strictly closer. Example: with
						// visibleRangeSquare 25, a priority building at 16 beats an ordinary one
						// at 4 in either order.
						if (( ( ( ( unit.priorityTargets & other.targetType ) != 0 ) ) ))
						{
							if (( ( ! ( hasTargetingWeapon ) || ( dist < bestDistSq ) ) ))
							{
								b = other;
								bestDistSq = dist;
								hasTargetingWeapon = true;
							}
							
							continue;
						}
						else
						{
							if (( ( dist < bestDistSq ) && ! ( hasTargetingWeapon ) ))
							{
								b = other;
								bestDistSq = dist;
							}
							
							continue;
						}
						
					}
					else if (( dist < bestDistSq ))
					{
						// Outside visible range, or without priority targeting, plain nearest
						// wins, and the strict comparison keeps the earlier building on a tie.
						b = other;
						bestDistSq = dist;
					}
					
				}
				
			}
			
			boolean retargeted = false;
			Building current = this.target;
			// A different candidate replaces the target only if the current one is dead, is not a
			// priority match, or the candidate is a priority match; a living priority target
			// otherwise stays, and setTarget clears the lock.
			if (( b != current ))
			{
				boolean priorityOnCurrent = ( ( current != null ) && ( ( current.targetType & unit.priorityTargets ) != 0 ) );
				boolean priorityOnNew = ( ( b != null ) && ( ( unit.priorityTargets & b.targetType ) != 0 ) );
				boolean currentDead = ( ( this.target.life == null ) || ( this.target.life.hp <= 0 ) );
				if (( currentDead || ! priorityOnCurrent || priorityOnNew ))
				{
					this.setTarget(b, false);
					retargeted = true;
				}
				
			}
			
			// Without a retarget and with movement.secondStep set, the leader's path to the
			// existing target is rebuilt.
			if (( ! retargeted && unit.movement.secondStep ))
			{
				MovementBehavior movement = unit.movement;
				Building t = this.target;
				int col = t.actorData.col;
				int row = t.actorData.row;
				// BattleMap.cells is filled lazily: the column array and the Cell are created on
				// first use, so the read below finds a Cell.
				if (( BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null ))
				{
					BattleMap.cells.__set(col, new Array<>());
				}
				
				if (( BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null ))
				{
					BattleMap.cells.__get(col).__set(row, new Cell(col, row));
				}
				
				Cell tcell = BattleMap.cells.__get(col).__get(row);
				Squad squad = movement.unit.squad.squad;
				// The squad's dpt total, the same sum as getCumulativeDpt, is passed to the full
				// path search below.
				double cumulativeDpt = 0.;
				{
					Array<Unit> members = squad.units;
					int i = 0;
					while (( i < members.length ))
					{
						Unit u = members.__get(i);
						i++;
						cumulativeDpt += u.attack.dpt;
					}
					
				}
				
				int c = movement.unit.actorData.col;
				int targetCol = t.actorData.col;
				int targetWidth = ( ( t.actorData.width > 0 ) ? ( t.actorData.width - 1 ) : t.actorData.width );
				int horDistBase;
				if (( c < targetCol ))
				{
					horDistBase = ( c - targetCol );
					if (( horDistBase < 0 ))
					{
						horDistBase = -(horDistBase) ;
					}
					
				}
				else if (( c < ( targetCol + targetWidth ) ))
				{
					horDistBase = 0;
				}
				else
				{
					horDistBase = ( c - targetCol - targetWidth );
					if (( horDistBase < 0 ))
					{
						horDistBase = -(horDistBase) ;
					}
					
				}
				
				int r = movement.unit.actorData.row;
				int targetRow = t.actorData.row;
				int targetHeight = ( ( t.actorData.height > 0 ) ? ( t.actorData.height - 1 ) : t.actorData.height );
				int verDistBase;
				if (( r < targetRow ))
				{
					verDistBase = ( r - targetRow );
					if (( verDistBase < 0 ))
					{
						verDistBase = -(verDistBase) ;
					}
					
				}
				else if (( r < ( targetRow + targetHeight ) ))
				{
					verDistBase = 0;
				}
				else
				{
					verDistBase = ( r - targetRow - targetHeight );
					if (( verDistBase < 0 ))
					{
						verDistBase = -(verDistBase) ;
					}
					
				}
				
				// Squared gap to the target footprint; above 100, for example gaps 8 and 7 giving
				// 113, a path of another unit is reused if possible before a full search.
				int dist = ( ( horDistBase * horDistBase ) + ( verDistBase * verDistBase ) );
				Path path = null;
				if (( dist > 100 ))
				{
					// far from the target: try to reuse the path of a unit heading to the same target
					BattleMap map = movement.actor.owner.battle.map;
					// The stepping unit's own cell is checked first.
					Array<Actor> cellActors = map.actors.__get(movement.unit.actorData.col).__get(movement.unit.actorData.row);
					{
						int i = 0;
						while (( i < cellActors.length ))
						{
							Actor u = cellActors.__get(i);
							i++;
							// Only actors of kind "unit" with a different id are considered.
							if (( ( u.actorData.id != movement.unit.actorData.id ) && haxe.lang.Runtime.valEq(u.actorData.kind, "unit") ))
							{
								Unit us = (Unit) u;
								// A unit qualifies when it targets the same building id, is
								// following a path, matches on whether movement.kind is 2 or
								// unitSkills & 1 is set, and has the same radiusMax.
								if (( us.target != null && us.target.actorData.id == t.actorData.id && us.movement != null && us.movement.get_followingPath()
										&& ( ( us.movement.kind == 2 || ( us.movement.unit.unitSkills & 1 ) != 0 ) == ( movement.kind == 2 || ( movement.unit.unitSkills & 1 ) != 0 ) )
										&& us.attack != null && us.attack.radiusMax == movement.unit.attack.radiusMax ))
								{
									// Nodes are read from the back, the next one at nodes.length -
									// nextIndex - 1, so the unvisited part is the front slice of
									// length nodes.length - nextIndex. Example: 10 nodes with
									// nextIndex 3 copies nodes 0 to 6; a finished source copies
									// only node 0 and no weight.
									Path source = u.movement.path;
									path = new Path(source.passabilityVersion);
									int remaining = ( source.nodes.length - source.nextIndex );
									if (( remaining <= 0 ))
									{
										path.nodes = new Array<>();
										path.nodes.push(source.nodes.__get(0));
									}
									else
									{
										path.nodes = source.nodes.slice(0, remaining);
										path.weight = source.weight;
									}
									
									// The first match on the own cell ends the search, and the
									// neighbour scan then does not run.
									break;
								}
								
							}
							
						}
						
					}
					
					if (( path == null ))
					{
						// x1 is col-1 clamped at 0 and x2, the exclusive end, is col+1 capped at
						// map.cols; rows are bounded the same way, and the unit's own cell is
						// skipped.
						int x1 = 0;
						if (( ( movement.unit.actorData.col - 1 ) > 0 ))
						{
							x1 = ( movement.unit.actorData.col - 1 );
						}
						
						int x2 = map.cols;
						if (( ( movement.unit.actorData.col + 1 ) < map.cols ))
						{
							x2 = ( movement.unit.actorData.col + 1 );
						}
						
						int y1 = 0;
						if (( ( movement.unit.actorData.row - 1 ) > 0 ))
						{
							y1 = ( movement.unit.actorData.row - 1 );
						}
						
						int y2 = map.rows;
						if (( ( movement.unit.actorData.row + 1 ) < map.rows ))
						{
							y2 = ( movement.unit.actorData.row + 1 );
						}
						
						for (int x = x1; x < x2; x++)
						{
							for (int y = y1; y < y2; y++)
							{
								if (( ( ( x != movement.unit.actorData.col ) || ( y != movement.unit.actorData.row ) ) ))
								{
									Array<Actor> neighbours = map.actors.__get(x).__get(y);
									int i = 0;
									while (( i < neighbours.length ))
									{
										Actor u1 = neighbours.__get(i);
										i++;
										if (haxe.lang.Runtime.valEq(u1.actorData.kind, "unit"))
										{
											Unit us1 = (Unit) u1;
											if (( us1.target != null && us1.target.actorData.id == t.actorData.id && us1.movement != null && us1.movement.get_followingPath()
													&& ( ( us1.movement.kind == 2 || ( us1.movement.unit.unitSkills & 1 ) != 0 ) == ( movement.kind == 2 || ( movement.unit.unitSkills & 1 ) != 0 ) )
													&& us1.attack != null && us1.attack.radiusMax == movement.unit.attack.radiusMax ))
											{
												// Copied the same way as above, except that a
												// qualifying unit without a path is skipped and the
												// scan goes on.
												if (( u1.movement != null && u1.movement.path != null ))
												{
													Path source = u1.movement.path;
													path = new Path(source.passabilityVersion);
													int remaining = ( source.nodes.length - source.nextIndex );
													if (( remaining <= 0 ))
													{
														path.nodes = new Array<>();
														path.nodes.push(source.nodes.__get(0));
													}
													else
													{
														path.nodes = source.nodes.slice(0, remaining);
														path.weight = source.weight;
													}
													
													// If the next node of the copy is the unit's own
													// cell it is stepped past; a copy that is then empty
													// or marked forcedFinish is dropped and the scan
													// goes on.
													int nextPos = ( path.nodes.length - path.nextIndex - 1 );
													PathNode node;
													if (( nextPos < 0 ))
													{
														node = null;
													}
													else
													{
														node = path.nodes.__get(nextPos);
													}
													
													if (( node.col == movement.unit.actorData.col && node.row == movement.unit.actorData.row ))
													{
														path.nextIndex++;
														if (( ! path.forcedFinish && ( path.nodes.length - path.nextIndex - 1 ) >= 0 ))
														{
															node = path.nodes.__get(( path.nodes.length - path.nextIndex - 1 ));
														}
														else
														{
															node = null;
															path = null;
														}
														
													}
													
													if (( node != null ))
													{
														// dc and dr are the column and row gaps between the
														// copy's next node and the unit.
														int dc = ( node.col - movement.unit.actorData.col );
														if (( dc < 0 ))
														{
															dc = -(dc) ;
														}
														
														int dr = ( node.row - movement.unit.actorData.row );
														if (( dr < 0 ))
														{
															dr = -(dr) ;
														}
														
														// the shared path does not start next to this unit: bridge the gap
														if (( dc > 1 || dr > 1 ))
														{
															// The bridge is searched to the node's cell with a 1
															// by 1 footprint and no dpt value, unlike the final
															// full search.
															int nodeCol = node.col;
															int nodeRow = node.row;
															if (( BattleMap.cells.length <= nodeCol || BattleMap.cells.__get(nodeCol) == null ))
															{
																BattleMap.cells.__set(nodeCol, new Array<>());
															}
															
															if (( BattleMap.cells.__get(nodeCol).length <= nodeRow || BattleMap.cells.__get(nodeCol).__get(nodeRow) == null ))
															{
																BattleMap.cells.__get(nodeCol).__set(nodeRow, new Cell(nodeCol, nodeRow));
															}
															
															Cell nodeCell = BattleMap.cells.__get(nodeCol).__get(nodeRow);
															Path bridge = map.pathfinder.findPath(movement.unit, nodeCell, 1, 1, false, null);
															PathNode end = path.nodes.__get(( path.nodes.length - 1 ));
															Array<PathNode> bridgeNodes = bridge.nodes;
															int k = 0;
															while (( k < bridgeNodes.length ))
															{
																PathNode n = bridgeNodes.__get(k);
																k++;
																// Bridge nodes are appended at the array end, which
																// is read first, skipping any on the same cell as
																// the copy's last node so that cell is not listed
																// twice.
																if (( end == null || end.col != n.col || end.row != n.row ))
																{
																	if (( path.nodes.length == 0 ))
																	{
																		path.weight = n.g;
																	}
																	
																	path.nodes.push(n);
																}
																
															}
															
														}
														
													}
													
												}
												else
												{
													path = null;
												}
												
												// The first usable copy ends all three loops.
												if (( path != null ))
												{
													break;
												}
												
											}
											
										}
										
									}
									
								}
								
								if (( path != null ))
								{
									break;
								}
								
							}
							
							if (( path != null ))
							{
								break;
							}
							
						}
						
					}
					
				}
				
				// With no usable copy, a full search runs to the target cell using its width,
				// height and the squad's dpt total.
				if (( path == null ))
				{
					path = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit, tcell, t.actorData.width, t.actorData.height, true, cumulativeDpt);
				}
				
				// keep the current path when the new one has the same remaining length
				boolean samePath = false;
				// Paths with the same remaining node count are treated as the same route; this
				// reads unit.movement.path, so the leader needs a current path here.
				if (( path != null ))
				{
					Path path1 = unit.movement.path;
					samePath = ( ( path.nodes.length - path.nextIndex - 1 ) == ( path1.nodes.length - path1.nextIndex - 1 ) );
				}
				
				// A new route is issued through moveTo and every other member is halted, as in
				// setTarget.
				if (( ! samePath ))
				{
					unit.movement.moveTo(this.target, path);
					{
						Array<Unit> members = this.units;
						int i = 0;
						while (( i < members.length ))
						{
							Unit u2 = members.__get(i);
							i++;
							if (( unit != u2 ))
							{
								u2.movement.stopMovement();
								u2.attack.stopAttack();
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Gives one unit an order: it is halted first, then a unit with unitSkills & 2 looks for an
	 * attacked wall to support, and otherwise it joins the squad target when not busy. On the
	 * unit's first call, _onNewUnitTarget on the battle dispatcher reports what it went for.
	 */
	public void readyForOrders(Unit unit)
	{
		unit.movement.stopMovement();
		unit.attack.stopAttack();
		boolean supportingWall = false;
		if (( ( unit.unitSkills & 2 ) != 0 ))
		{
			// look for a wall in range that someone else is already attacking
			BattleMap map = unit.owner.battle.map;
			// The search box reaches radiusMax cells around the unit, clamped to the map, with x2
			// and y2 exclusive; for example a unit at col 1 with radius 3 scans columns 0 to 4.
			int radius = unit.attack.radiusMax;
			int x1 = ( ( unit.actorData.col - radius < 0 ) ? 0 : ( unit.actorData.col - radius ) );
			int x2 = ( ( unit.actorData.col + radius + 1 > map.cols ) ? map.cols : ( unit.actorData.col + radius + 1 ) );
			int y1 = ( ( unit.actorData.row - radius < 0 ) ? 0 : ( unit.actorData.row - radius ) );
			int y2 = ( ( unit.actorData.row + radius + 1 > map.rows ) ? map.rows : ( unit.actorData.row + radius + 1 ) );
			Building wall = null;
			// Labelled so that a found wall leaves both loops at once.
			search:
			for (int x = x1; x < x2; x++)
			{
				for (int y = y1; y < y2; y++)
				{
					Array<Actor> cellActors = map.actors.__get(x).__get(y);
					// Empty cells are skipped before any distance work.
					if (( cellActors.length <= 0 ))
					{
						continue;
					}
					
					// The gap here is to the cell itself, not to a footprint, and the range rule
					// is the one used for leader orders.
					int horDist = ( unit.actorData.col - x );
					if (( horDist < 0 ))
					{
						horDist = -(horDist) ;
					}
					
					int verDist = ( unit.actorData.row - y );
					if (( verDist < 0 ))
					{
						verDist = -(verDist) ;
					}
					
					boolean inRange;
					if (( horDist <= radius && verDist <= radius ))
					{
						if (( horDist + verDist > radius ))
						{
							if (( radius == 1 ))
							{
								double r = radius + 0.5;
								inRange = ( r * r >= horDist * horDist + verDist * verDist );
							}
							else
							{
								inRange = ( radius * radius >= horDist * horDist + verDist * verDist );
							}
							
						}
						else
						{
							inRange = true;
						}
						
					}
					else
					{
						inRange = false;
					}
					
					if (( ! inRange ))
					{
						continue;
					}
					
					// Only the first actor in the cell is checked, and it has to be a building.
					Actor actor = cellActors.__get(0);
					if (( ! haxe.lang.Runtime.valEq(actor.actorData.kind, "building") ))
					{
						continue;
					}
					
					// A building counts as attacked when at least one of its attackers is alive,
					// aims its attack at it, and is neither supporting nor a bomber.
					Array<Actor> attackers = actor.attackers;
					boolean attacked = false;
					int i = 0;
					while (( i < attackers.length ))
					{
						Actor attacker = attackers.__get(i);
						i++;
						if (( ( attacker.life != null && attacker.life.hp > 0 ) && attacker.attack != null
								&& attacker.attack.target == actor && ! attacker.attack.supporting && ! attacker.isBomber() ))
						{
							attacked = true;
						}
						
					}
					
					if (( ! attacked ))
					{
						continue;
					}
					
					// The kind check comes last: an attacked non-wall is dropped and the scan goes
					// on, and the first attacked wall in column-then-row order ends it.
					wall = (Building) actor;
					if (( ! haxe.lang.Runtime.valEq(wall.data.buildingKind, "wall") ))
					{
						wall = null;
						continue;
					}
					
					break search;
				}
				
			}
			
			if (( wall != null ))
			{
				AttackBehavior attack = unit.attack;
				attack.setTarget(wall);
				// The supporting flag makes the leader choices in this class pass over this unit.
				attack.supporting = true;
				supportingWall = true;
			}
			
		}
		
		if (( ! supportingWall ))
		{
			// validateTarget may first pick and order a new squad target; the unit then joins it
			// through updateUnitTarget unless it already has a path or an attack target.
			this.validateTarget();
			Building current = this.target;
			if (( current != null ))
			{
				if (( ! this.isBusy(unit) ))
				{
					this.updateUnitTarget(unit, current);
				}
				
			}
			
		}
		
		// neverHadTarget is cleared at the end of this block whether or not an event was sent, so
		// a report can happen only on the first call.
		if (unit.neverHadTarget)
		{
			// An active attack target is reported before anything else.
			if (( unit.attack.target != null ))
			{
				Dispatcher events = unit.owner.battle.events;
				if (( events._onNewUnitTarget != null ))
				{
					events._onNewUnitTarget.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.attack.target.actorData.id, haxe.lang.Runtime.undefined);
				}
				
			}
			else if (( unit.target != null && unit.movement.get_followingPath() ))
			{
				MovementBehavior movement = unit.movement;
				// Units with movement kind 2 or unitSkills & 1 report their target directly.
				if (( movement.kind == 2 || ( movement.unit.unitSkills & 1 ) != 0 ))
				{
					Dispatcher events = unit.owner.battle.events;
					if (( events._onNewUnitTarget != null ))
					{
						events._onNewUnitTarget.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.target.actorData.id, haxe.lang.Runtime.undefined);
					}
					
				}
				else
				{
					// report the first living obstacle on the path instead of the target
					Path path = unit.movement.path;
					Building obstacle = null;
					if (path.hasObstacles)
					{
						// Walks from the next node down to index 0, which is travel order, and
						// stops at the first node whose building is alive.
						for (int i = ( path.nodes.length - path.nextIndex - 1 ); i >= 0; i--)
						{
							PathNode node = path.nodes.__get(i);
							if (( node.building != null ))
							{
								Building nodeBuilding = node.building;
								if (( nodeBuilding.life != null && nodeBuilding.life.hp > 0 ))
								{
									obstacle = node.building;
									break;
								}
								
							}
							
						}
						
						// With no living obstacle left, hasObstacles is cleared so later calls
						// skip this scan.
						if (( obstacle == null ))
						{
							path.hasObstacles = false;
						}
						
					}
					
					Dispatcher events = unit.owner.battle.events;
					if (( obstacle != null ))
					{
						if (( events._onNewUnitTarget != null ))
						{
							events._onNewUnitTarget.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, obstacle.actorData.id, haxe.lang.Runtime.undefined);
						}
						
					}
					else if (( events._onNewUnitTarget != null ))
					{
						events._onNewUnitTarget.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, unit.target.actorData.id, haxe.lang.Runtime.undefined);
					}
					
				}
				
			}
			
			unit.neverHadTarget = false;
		}
		
	}
	
	
	/**
	 * If the removed member led the squad, the first remaining non-supporting member takes over,
	 * or the leader becomes null when there is none.
	 */
	public final void removeUnit(Unit unit)
	{
		this.units.remove(unit);
		if (( unit == this.leader ))
		{
			this.leader = null;
			{
				Array<Unit> members = this.units;
				int i = 0;
				while (( i < members.length ))
				{
					Unit u = members.__get(i);
					i++;
					if (( ! ( u.attack.supporting ) ))
					{
						this.leader = u;
						break;
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Sets the squad target and orders the leader to attack it when in range
	 * or to move towards it otherwise; the other members stop.
	 */
	public final void setTarget(Building target, boolean locked)
	{
		// Both squad fields are set even for a null target, in which case no orders are issued; a
		// non-null target needs this.leader to be set.
		this.target = target;
		this.lockTarget = locked;
		if (( target != null ))
		{
			// The leader steps match lockOnTarget: halt, move the dpt bookkeeping, notify target
			// skills, then attack or move by the range rule.
			Unit stopped = this.leader;
			stopped.movement.stopMovement();
			stopped.attack.stopAttack();
			Unit leader = this.leader;
			if (( ( leader.target != target ) ))
			{
				if (( leader.target != null ))
				{
					Building oldTarget = leader.target;
					oldTarget.incomingDpt -= leader.attack.dpt;
					oldTarget.incomingDptCount--;
					MovementBehavior movement = leader.movement;
					if (( movement.nextObstacle != null ))
					{
						Building obs = movement.nextObstacle;
						obs.incomingDpt -= movement.unit.attack.dpt;
						obs.incomingDptCount--;
					}
					
					movement.nextObstacle = null;
				}
				
				if (( target != null ))
				{
					if (( target.attackers.indexOf(leader, null) < 0 ))
					{
						target.attackers.push(leader);
					}
					
					target.incomingDpt += leader.attack.dpt;
					target.incomingDptCount++;
				}
				
				if (( leader.skills != null ))
				{
					if (( leader.skills.targetSkills != null ))
					{
						Array<Skill> skills = leader.skills.targetSkills;
						int i = 0;
						while (( i < skills.length ))
						{
							Skill s = skills.__get(i);
							i++;
							if (s.isAlive)
							{
								s.onTarget(target);
							}
							
						}
						
					}
					
				}
				
			}
			
			leader.target = target;
			boolean canAttack;
			int col = target.actorData.col;
			int row = target.actorData.row;
			double range = leader.attack.radiusMax;
			int leaderCol = leader.actorData.col;
			int targetWidth = target.actorData.width;
			// Footprint gap as in lockOnTarget; for example a leader at row 4 and a target at row
			// 0 with height 2 gives a row gap of 4-0-1 = 3.
			int targetWidth1 = ( ( target.actorData.width > 0 ) ? ( targetWidth - 1 ) : targetWidth );
			int horDist;
			if (( leaderCol < col ))
			{
				horDist = ( leaderCol - col );
				if (( horDist < 0 ))
				{
					horDist = -(horDist) ;
				}
				
			}
			else if (( leaderCol < ( col + targetWidth1 ) ))
			{
				horDist = 0;
			}
			else
			{
				horDist = ( leaderCol - col - targetWidth1 );
				if (( horDist < 0 ))
				{
					horDist = -(horDist) ;
				}
				
			}
			
			int leaderRow = leader.actorData.row;
			int targetHeight = target.actorData.height;
			int targetHeight1 = ( ( target.actorData.height > 0 ) ? ( targetHeight - 1 ) : targetHeight );
			int verDist;
			if (( leaderRow < row ))
			{
				verDist = ( leaderRow - row );
				if (( verDist < 0 ))
				{
					verDist = -(verDist) ;
				}
				
			}
			else if (( leaderRow < ( row + targetHeight1 ) ))
			{
				verDist = 0;
			}
			else
			{
				verDist = ( leaderRow - row - targetHeight1 );
				if (( verDist < 0 ))
				{
					verDist = -(verDist) ;
				}
				
			}
			
			if (( ( ( horDist > range ) || ( verDist > range ) ) ))
			{
				canAttack = false;
			}
			else if (( ( ( horDist + verDist ) <= range ) ))
			{
				canAttack = true;
			}
			else if (( range == 1. ))
			{
				double r = range + 0.5;
				canAttack = ( r * r >= horDist * horDist + verDist * verDist );
			}
			else
			{
				canAttack = ( range * range >= horDist * horDist + verDist * verDist );
			}
			
			if (canAttack)
			{
				leader.attack.setTarget(target);
			}
			else
			{
				leader.movement.moveTo(target, null);
			}
			
			{
				// Every other member is halted, so only the leader acts on the new target.
				Array<Unit> members = this.units;
				int i = 0;
				while (( i < members.length ))
				{
					Unit u = members.__get(i);
					i++;
					if (( u != this.leader ))
					{
						u.movement.stopMovement();
						u.attack.stopAttack();
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Replaces the leader only when it is null or supporting, so a current non-supporting leader
	 * stays even if an earlier member would qualify; with no non-supporting member the leader is
	 * left as it is.
	 */
	public void updateLeader()
	{
		if (( ( this.leader == null ) || this.leader.attack.supporting ))
		{
			{
				Array<Unit> members = this.units;
				int i = 0;
				while (( i < members.length ))
				{
					Unit u = members.__get(i);
					i++;
					if (( ! ( u.attack.supporting ) ))
					{
						this.leader = u;
						break;
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Points the leader at the given building, attacking it when in range or
	 * moving towards it otherwise; the other members stop.
	 */
	public final void updatePaths(Building target)
	{
		// Unlike setTarget, this.target and lockTarget are left untouched and there is no null
		// check, so both target and leader must be non-null.
		Unit stopped = this.leader;
		stopped.movement.stopMovement();
		stopped.attack.stopAttack();
		Unit leader = this.leader;
		if (( leader.target != target ))
		{
			if (( leader.target != null ))
			{
				Building oldTarget = leader.target;
				oldTarget.incomingDpt -= leader.attack.dpt;
				oldTarget.incomingDptCount--;
				MovementBehavior movement = leader.movement;
				if (( movement.nextObstacle != null ))
				{
					Building obs = movement.nextObstacle;
					obs.incomingDpt -= movement.unit.attack.dpt;
					obs.incomingDptCount--;
				}
				
				movement.nextObstacle = null;
			}
			
			if (( target != null ))
			{
				if (( target.attackers.indexOf(leader, null) < 0 ))
				{
					target.attackers.push(leader);
				}
				
				target.incomingDpt += leader.attack.dpt;
				target.incomingDptCount++;
			}
			
			if (( leader.skills != null ))
			{
				if (( leader.skills.targetSkills != null ))
				{
					Array<Skill> skills = leader.skills.targetSkills;
					int i = 0;
					while (( i < skills.length ))
					{
						Skill s = skills.__get(i);
						i++;
						if (s.isAlive)
						{
							s.onTarget(target);
						}
						
					}
					
				}
				
			}
			
		}
		
		leader.target = target;
		boolean canAttack;
		int col = target.actorData.col;
		int row = target.actorData.row;
		double range = leader.attack.radiusMax;
		int leaderCol = leader.actorData.col;
		int targetWidth = target.actorData.width;
		int targetWidth1 = ( ( target.actorData.width > 0 ) ? ( targetWidth - 1 ) : targetWidth );
		int horDist;
		if (( leaderCol < col ))
		{
			horDist = ( leaderCol - col );
			if (( horDist < 0 ))
			{
				horDist = -(horDist) ;
			}
			
		}
		else if (( leaderCol < ( col + targetWidth1 ) ))
		{
			horDist = 0;
		}
		else
		{
			horDist = ( leaderCol - col - targetWidth1 );
			if (( horDist < 0 ))
			{
				horDist = -(horDist) ;
			}
			
		}
		
		int leaderRow = leader.actorData.row;
		int targetHeight = target.actorData.height;
		int targetHeight1 = ( ( target.actorData.height > 0 ) ? ( targetHeight - 1 ) : targetHeight );
		int verDist;
		if (( leaderRow < row ))
		{
			verDist = ( leaderRow - row );
			if (( verDist < 0 ))
			{
				verDist = -(verDist) ;
			}
			
		}
		else if (( leaderRow < ( row + targetHeight1 ) ))
		{
			verDist = 0;
		}
		else
		{
			verDist = ( leaderRow - row - targetHeight1 );
			if (( verDist < 0 ))
			{
				verDist = -(verDist) ;
			}
			
		}
		
		if (( ( ( horDist > range ) || ( verDist > range ) ) ))
		{
			canAttack = false;
		}
		else if (( ( ( horDist + verDist ) <= range ) ))
		{
			canAttack = true;
		}
		else if (( range == 1. ))
		{
			double r = range + 0.5;
			canAttack = ( r * r >= horDist * horDist + verDist * verDist );
		}
		else
		{
			canAttack = ( range * range >= horDist * horDist + verDist * verDist );
		}
		
		if (canAttack)
		{
			leader.attack.setTarget(target);
		}
		else
		{
			leader.movement.moveTo(target, null);
		}
		
		{
			Array<Unit> members = this.units;
			int i = 0;
			while (( i < members.length ))
			{
				Unit u = members.__get(i);
				i++;
				if (( u != this.leader ))
				{
					u.movement.stopMovement();
					u.attack.stopAttack();
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Sets the unit's target building, updating the incoming damage bookkeeping,
	 * and attacks it when in range or moves towards it otherwise.
	 */
	public final void updateUnitTarget(Unit unit, Building target)
	{
		// Unlike setTarget, the unit is not halted first and no other member is touched.
		if (( unit.target != target ))
		{
			if (( unit.target != null ))
			{
				Building oldTarget = unit.target;
				oldTarget.incomingDpt -= unit.attack.dpt;
				oldTarget.incomingDptCount--;
				MovementBehavior movement = unit.movement;
				if (( movement.nextObstacle != null ))
				{
					Building obs = movement.nextObstacle;
					obs.incomingDpt -= movement.unit.attack.dpt;
					obs.incomingDptCount--;
				}
				
				movement.nextObstacle = null;
			}
			
			if (( target != null ))
			{
				if (( target.attackers.indexOf(unit, null) < 0 ))
				{
					target.attackers.push(unit);
				}
				
				target.incomingDpt += unit.attack.dpt;
				target.incomingDptCount++;
			}
			
			if (( unit.skills != null ))
			{
				if (( unit.skills.targetSkills != null ))
				{
					Array<Skill> skills = unit.skills.targetSkills;
					int i = 0;
					while (( i < skills.length ))
					{
						Skill s = skills.__get(i);
						i++;
						if (s.isAlive)
						{
							s.onTarget(target);
						}
						
					}
					
				}
				
			}
			
		}
		
		unit.target = target;
		boolean canAttack;
		// target must be non-null here; gap and range rule match the leader orders, so a unit with
		// range 1 at gaps 1 and 1 attacks because 2.25 >= 2.
		int col = target.actorData.col;
		int row = target.actorData.row;
		double range = unit.attack.radiusMax;
		int unitCol = unit.actorData.col;
		int targetWidth = target.actorData.width;
		int targetWidth1 = ( ( target.actorData.width > 0 ) ? ( targetWidth - 1 ) : targetWidth );
		int horDist;
		if (( unitCol < col ))
		{
			horDist = ( unitCol - col );
			if (( horDist < 0 ))
			{
				horDist = -(horDist) ;
			}
			
		}
		else if (( unitCol < ( col + targetWidth1 ) ))
		{
			horDist = 0;
		}
		else
		{
			horDist = ( unitCol - col - targetWidth1 );
			if (( horDist < 0 ))
			{
				horDist = -(horDist) ;
			}
			
		}
		
		int unitRow = unit.actorData.row;
		int targetHeight = target.actorData.height;
		int targetHeight1 = ( ( target.actorData.height > 0 ) ? ( targetHeight - 1 ) : targetHeight );
		int verDist;
		if (( unitRow < row ))
		{
			verDist = ( unitRow - row );
			if (( verDist < 0 ))
			{
				verDist = -(verDist) ;
			}
			
		}
		else if (( unitRow < ( row + targetHeight1 ) ))
		{
			verDist = 0;
		}
		else
		{
			verDist = ( unitRow - row - targetHeight1 );
			if (( verDist < 0 ))
			{
				verDist = -(verDist) ;
			}
			
		}
		
		if (( ( ( horDist > range ) || ( verDist > range ) ) ))
		{
			canAttack = false;
		}
		else if (( ( ( horDist + verDist ) <= range ) ))
		{
			canAttack = true;
		}
		else if (( range == 1. ))
		{
			double r = range + 0.5;
			canAttack = ( r * r >= horDist * horDist + verDist * verDist );
		}
		else
		{
			canAttack = ( range * range >= horDist * horDist + verDist * verDist );
		}
		
		if (canAttack)
		{
			unit.attack.setTarget(target);
		}
		else
		{
			unit.movement.moveTo(target, null);
		}
		
	}
	
	
	/**
	 * Checks if the target is still valid and updates it if necessary.
	 */
	public final Building validateTarget()
	{
		// Only a missing or dead target triggers a new search; lockTarget is not consulted, so a
		// dead locked target is replaced too and setTarget clears the lock.
		boolean noTarget = ( this.target == null );
		boolean targetInvalid;
		if (noTarget)
		{
			targetInvalid = true;
		}
		else
		{
			targetInvalid = ( ( ( this.target.life == null ) || ( this.target.life.hp <= 0 ) ) );
		}
		
		if (targetInvalid)
		{
			// The search uses the leader's position and masks, so updateLeader runs first and the
			// squad needs a leader.
			this.updateLeader();
			Unit unit = this.leader;
			boolean isBomb = unit.isBomber();
			boolean weaponTargeting = ( ( ! isBomb && ( unit.priorityTargets != 0 ) ) );
			// Candidate list and selection are the same as in onUnitStep: walls first for bombers,
			// then nearest with priority preference inside visible range.
			Array<Building> ordered = null;
			if (isBomb)
			{
				ordered = unit.owner.battle.defender.walls;
				if (( ordered.length == 0 ))
				{
					ordered = unit.owner.battle.defender.buildings;
				}
				
			}
			else
			{
				ordered = unit.owner.battle.defender.buildings;
			}
			
			// nearest building, preferring priority targets within visible range
			Building b = null;
			boolean hasTargetingWeapon = false;
			int bestDistSq = 0;
			{
				int i = 0;
				while (( i < ordered.length ))
				{
					Building other = ordered.__get(i);
					i++;
					int unitCol = unit.actorData.col;
					int otherCol = other.actorData.col;
					int otherWidth = ( ( other.actorData.width > 0 ) ? ( other.actorData.width - 1 ) : other.actorData.width );
					int horDist;
					if (( unitCol < otherCol ))
					{
						horDist = ( unitCol - otherCol );
						if (( horDist < 0 ))
						{
							horDist = -(horDist) ;
						}
						
					}
					else if (( unitCol < ( otherCol + otherWidth ) ))
					{
						horDist = 0;
					}
					else
					{
						horDist = ( unitCol - otherCol - otherWidth );
						if (( horDist < 0 ))
						{
							horDist = -(horDist) ;
						}
						
					}
					
					int unitRow = unit.actorData.row;
					int otherRow = other.actorData.row;
					int otherHeight = ( ( other.actorData.height > 0 ) ? ( other.actorData.height - 1 ) : other.actorData.height );
					int verDist;
					if (( unitRow < otherRow ))
					{
						verDist = ( unitRow - otherRow );
						if (( verDist < 0 ))
						{
							verDist = -(verDist) ;
						}
						
					}
					else if (( unitRow < ( otherRow + otherHeight ) ))
					{
						verDist = 0;
					}
					else
					{
						verDist = ( unitRow - otherRow - otherHeight );
						if (( verDist < 0 ))
						{
							verDist = -(verDist) ;
						}
						
					}
					
					int dist = ( ( horDist * horDist ) + ( verDist * verDist ) );
					if (( b == null ))
					{
						if (( dist <= unit.visibleRangeSquare ))
						{
							if (( ( ( unit.priorityTargets & other.targetType ) != 0 ) ))
							{
								hasTargetingWeapon = true;
							}
							else
							{
								hasTargetingWeapon = false;
							}
							
						}
						
						b = other;
						bestDistSq = dist;
					}
					else if (( ( ( weaponTargeting && ( dist <= unit.visibleRangeSquare ) ) ) ))
					{
						if (( ( ( ( unit.priorityTargets & other.targetType ) != 0 ) ) ))
						{
							if (( ( ! ( hasTargetingWeapon ) || ( dist < bestDistSq ) ) ))
							{
								b = other;
								bestDistSq = dist;
								hasTargetingWeapon = true;
							}
							
							continue;
						}
						else
						{
							if (( ( dist < bestDistSq ) && ! ( hasTargetingWeapon ) ))
							{
								b = other;
								bestDistSq = dist;
							}
							
							continue;
						}
						
					}
					else if (( dist < bestDistSq ))
					{
						b = other;
						bestDistSq = dist;
					}
					
				}
				
			}
			
			// With no candidate building b is null, so the target becomes null and no orders are
			// issued.
			this.setTarget(b, false);
		}
		
		// Returns the target after any replacement, which may be null.
		return this.target;
	}
	
	
}
