/*
 * Runs an attack for a building over a fixed set of map cells. configure computes the ring of
 * cells between radiusMin and radiusMax around the building's centre and stores, for each cell,
 * the map's actor list for that cell, so configure must run before any targeting or damage.
 * findTarget chooses a victim from those lists, trying an effect-aware search first when
 * unaffectedTargetPriority is set and falling back to the nearest-unit search. When the building's
 * skill bit 1 is set, direct hits and splash hits damage every matching unit in range instead, and
 * that damage, like applyRoundDamage, starts the suicideTicks countdown that tick advances until
 * the building is disabled. The __hx_ members expose fields and methods by name to the dynamic
 * runtime.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.configs.AttackConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class TurretAttackBehavior extends AttackBehavior
{
	/**
	 * One entry per entry of cellsInRange, at the same index: the actor list that the map keeps
	 * for that cell, stored by reference so later changes to those lists are seen here.
	 */
	public Array<Array<Actor>> actorsInRange;
	
	/**
	 * Cells whose squared offset from the building's centre lies in [radiusMin², radiusMax²];
	 * computed once in configure and not recomputed anywhere in this class.
	 */
	public Array<Cell> cellsInRange;
	
	/**
	 * The owning actor cast to Building in configure; its buildingSkills and disabled flag are
	 * read and written by the damage and tick methods.
	 */
	public Building turret;
	
	/**
	 * Damages every unit in range whose movement kind shares a bit with targetTypes, then starts
	 * the suicide countdown; the argument may be null.
	 */
	public final void applyRoundDamage (Object isCritical)
	{
		Object isCritical1 = isCritical;
		
		// A null flag is treated as a non-critical round.
		boolean isCritical2 = Runtime.toBool((Runtime.eq(isCritical1, null) ? ((Object) (false)) : isCritical1));
		Array<Array<Actor>> tmp = this.actorsInRange;
		int cellIndex = 0;
		while (cellIndex < tmp.length)
		{
			Array<Actor> c = tmp.__get(cellIndex);
			++ cellIndex;
			int i = c.length;
			int actorIndex = 0;
			while (actorIndex < i)
			{
				Actor a = c.__get(actorIndex);
				// Unlike checkTarget, this test reads a.movement.kind directly, with no default
				// for a missing movement.
				if (((Runtime.valEq(a.actorData.kind, Runtime.toString("unit"))) && ((this.targetTypes & a.movement.kind) != 0)))
				{
					this.targetDamage(a, isCritical2);
				}
				// the index only advances when no actor left the cell during the damage
				if (i > c.length)
				{
					// Example: a cell holds 3 actors and the one at index 1 dies and leaves, so
					// the length drops to 2; i becomes 2 and index 1 is read again, now holding
					// the actor that was at index 2.
					i = c.length;
				}
				else
				{
					++ actorIndex;
				}
				
			}
			
		}
		
		// Moving suicideTicks from -1 to 0 arms the countdown in tick; a countdown already running
		// (a positive value) is not restarted.
		if (((this.suicideAfterHitDelay >= 0) && (this.suicideTicks <= 0)))
		{
			this.suicideTicks = 0;
		}
		
	}
	
	
	/**
	 * -1 means the countdown is idle; from 0 upward it counts ticks since the first damaging
	 * round.
	 */
	public int suicideTicks;
	
	/**
	 * Starts at -1, then configure overwrites it with the converted config value; a value of 0 or
	 * below makes findTarget queue the turret for removal when it finds no target.
	 */
	public int suicideAfterHitDelay;
	
	public static Object __hx_create (Array arr)
	{
		return new TurretAttackBehavior(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Skips the initializing constructor, so both suicide fields keep the Java default 0 rather
	 * than -1.
	 */
	public static Object __hx_createEmpty ()
	{
		return new TurretAttackBehavior(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TurretAttackBehavior (TurretAttackBehavior __hx_this, Actor actor)
	{
		// Both fields are set before the parent initializer runs, so any parent code that reads
		// them sees -1.
		__hx_this.suicideTicks = - 1;
		__hx_this.suicideAfterHitDelay = - 1;
		nortavo.haxe.battle.actors.behaviors.AttackBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_AttackBehavior(__hx_this, actor);
	}
	
	
	public TurretAttackBehavior (Actor actor)
	{
		super(((EmptyObject) (EmptyObject.EMPTY) ));
		nortavo.haxe.battle.actors.behaviors.attack.TurretAttackBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TurretAttackBehavior(this, actor);
	}
	
	
	/**
	 * Runs no initialization at all; used by __hx_createEmpty.
	 */
	public TurretAttackBehavior (EmptyObject empty)
	{
		super(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Methods come back as Closure objects bound to this instance, fields as their current values;
	 * any other name is resolved by the parent.
	 */
	@Override public Object __hx_getField (String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetHitDamage":
				return new Closure(this, "targetHitDamage");
			case "suicideAfterHitDelay":
				return this.suicideAfterHitDelay;
			case "turret":
				return this.turret;
			case "configure":
				return new Closure(this, "configure");
			case "cellsInRange":
				return this.cellsInRange;
			case "tick":
				return new Closure(this, "tick");
			case "suicideTicks":
				return this.suicideTicks;
			case "applyRoundDamage":
				return new Closure(this, "applyRoundDamage");
			case "findTarget":
				return new Closure(this, "findTarget");
			case "findNearestTarget":
				return new Closure(this, "findNearestTarget");
			case "calcDistanceSquare":
				return new Closure(this, "calcDistanceSquare");
			case "checkTarget":
				return new Closure(this, "checkTarget");
			case "findNearestUnaffectedTarget":
				return new Closure(this, "findNearestUnaffectedTarget");
			case "actorsInRange":
				return this.actorsInRange;
			case "splashDamage":
				return new Closure(this, "splashDamage");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric fast path for the two int fields, widened to double.
	 */
	@Override public double __hx_getField_f (String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "suicideTicks":
				return this.suicideTicks;
			case "suicideAfterHitDelay":
				return this.suicideAfterHitDelay;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public void __hx_getFields (Array<String> baseArr)
	{
		baseArr.push("turret");
		baseArr.push("suicideTicks");
		baseArr.push("suicideAfterHitDelay");
		baseArr.push("actorsInRange");
		baseArr.push("cellsInRange");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Methods overridden here are sent through Runtime.slowCallField, while the others are called
	 * directly with arguments unpacked from dynargs.
	 */
	@Override public Object __hx_invokeField (String field, Array dynargs)
	{
		switch (field)
		{
			case "targetHitDamage":
			case "splashDamage":
			case "tick":
			case "checkTarget":
			case "findTarget":
			case "configure":
				return Runtime.slowCallField(this, field, dynargs);
			case "applyRoundDamage":
				this.applyRoundDamage(dynargs.__get(0));
				return null;
			case "findNearestTarget":
				return this.findNearestTarget();
			case "calcDistanceSquare":
				return this.calcDistanceSquare(((Actor) (dynargs.__get(0)) ));
			case "findNearestUnaffectedTarget":
				return this.findNearestUnaffectedTarget();
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Int fields are converted with Runtime.toInt; the object fields are cast and throw
	 * ClassCastException on a wrong type.
	 */
	@Override public Object __hx_setField (String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "suicideAfterHitDelay":
				this.suicideAfterHitDelay = Runtime.toInt(value);
				return value;
			case "turret":
				this.turret = ((Building) (value) );
				return value;
			case "cellsInRange":
				this.cellsInRange = ((Array<Cell>) (value) );
				return value;
			case "suicideTicks":
				this.suicideTicks = Runtime.toInt(value);
				return value;
			case "actorsInRange":
				this.actorsInRange = ((Array<Array<Actor>>) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public double __hx_setField_f (String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "suicideTicks":
				// The cast to int truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
				this.suicideTicks = ((int) (value) );
				return value;
			case "suicideAfterHitDelay":
				this.suicideAfterHitDelay = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Squared Euclidean distance between the two actors' centres, with no square root. A centre is
	 * col + (width - 1) * 0.5, so col 4 and width 3 give 5; width 0 uses col itself, and width is
	 * applied to both axes.
	 */
	public final double calcDistanceSquare (Actor target)
	{
		double targetX = ((double) (0) );
		double targetY = ((double) (0) );
		double ownX = ((double) (0) );
		double ownY = ((double) (0) );
		double dxSqr = ((double) (0) );
		double dySqr = ((double) (0) );
		if ((target.actorData.width == 0))
		{
			targetX = target.actorData.col;
		}
		else
		{
			double d = target.actorData.col;
			double d1 = ((target.actorData.width - 1) * 0.5);
			targetX = (d + d1);
		}
		
		if ((target.actorData.width == 0))
		{
			targetY = target.actorData.row;
		}
		else
		{
			double d = target.actorData.row;
			double d1 = ((target.actorData.width - 1) * 0.5);
			targetY = (d + d1);
		}
		
		if ((this.actor.actorData.width == 0))
		{
			ownX = this.actor.actorData.col;
		}
		else
		{
			double d = this.actor.actorData.col;
			double d1 = ((this.actor.actorData.width - 1) * 0.5);
			ownX = (d + d1);
		}
		
		if ((this.actor.actorData.width == 0))
		{
			ownY = this.actor.actorData.row;
		}
		else
		{
			double d = this.actor.actorData.row;
			double d1 = ((this.actor.actorData.width - 1) * 0.5);
			ownY = (d + d1);
		}
		
		dxSqr = ((targetX - ownX) * (targetX - ownX));
		dySqr = ((targetY - ownY) * (targetY - ownY));
		return (dxSqr + dySqr);
	}
	
	
	/**
	 * An actor with no movement counts as movement kind 1 for the targetTypes mask.
	 */
	@Override public boolean checkTarget (Actor target)
	{
		return (((super.checkTarget(target)) && (((target.movement == null ? 1 : target.movement.kind) & this.targetTypes) != 0)));
	}
	
	
	@Override public void configure (nortavo.haxe.battle.configs.AttackConfig config, double level)
	{
		// radiusMax and radiusMin are read only after the parent configure returns.
		super.configure(config, level);
		// The owning actor must be a Building, otherwise this cast throws.
		this.turret = ((Building) (this.actor) );
		nortavo.haxe.battle.map.BattleMap map = this.actor.owner.battle.map;
		Actor actor = this.actor;
		double r = this.radiusMax;
		double rMin = this.radiusMin;
		double centerCol = ((double) (0) );
		double centerRow = ((double) (0) );
		if ((actor.actorData.width == 0))
		{
			centerCol = actor.actorData.col;
		}
		else
		{
			double d = actor.actorData.col;
			double d1 = ((actor.actorData.width - 1) * 0.5);
			centerCol = (d + d1);
		}
		
		if ((actor.actorData.width == 0))
		{
			centerRow = actor.actorData.row;
		}
		else
		{
			double d = actor.actorData.row;
			double d1 = ((actor.actorData.width - 1) * 0.5);
			centerRow = (d + d1);
		}
		
		// Bounding box, right and bottom edges exclusive: centre 5, r 2.5 and 40 columns give lt =
		// floor(2.5) = 2 and rt = ceil(8.5) = 9, so columns 2 to 8 are tested.
		int lt = ( (int) (Math.floor((((centerCol - r) > 0) ? ((double) ((centerCol - r)) ) : ((double) (0) )))) );
		int tp = ( (int) (Math.floor((((centerRow - r) > 0) ? ((double) ((centerRow - r)) ) : ((double) (0) )))) );
		int rt = ( (int) (Math.ceil((((centerCol + r) < map.cols) ? ((double) (((centerCol + r) + 1)) ) : ((double) (map.cols) )))) );
		int bt = ( (int) (Math.ceil((((centerRow + r) < map.rows) ? ((double) (((centerRow + r) + 1)) ) : ((double) (map.rows) )))) );
		Array<Cell> cellsInRange_ = new Array<Cell>();
		double rMinSqr = (rMin * rMin);
		double rMaxSqr = (r * r);
		int col = lt;
		while ((col < rt))
		{
			{
				int row = tp;
				while ((row < bt))
				{
					double offsetCol = (col - centerCol);
					double offsetRow = (row - centerRow);
					// The offset is measured from the cell index to the building centre, so with
					// centre 5 and r 2.5, column 8 (offset 3) is rejected.
					double pp = ((offsetCol * offsetCol) + (offsetRow * offsetRow));
					// Both bounds are inclusive, so a cell exactly at radiusMin or radiusMax is
					// kept; radiusMin 0 keeps the centre cell.
					if (((rMinSqr <= pp) && (pp <= rMaxSqr)))
					{
						// the shared cell grid is filled lazily
						if (((nortavo.haxe.battle.map.BattleMap.cells.length <= col) || (nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null)))
						{
							nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
						}
						
						if (((nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row) || (nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null)))
						{
							// Cell objects come from the static BattleMap.cells grid, so every
							// turret that covers a cell gets the same instance.
							nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new Cell(col, row));
						}
						
						cellsInRange_.push(nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row));
					}
					
					++ row;
				}
				
			}
			
			++ col;
		}
		
		this.cellsInRange = cellsInRange_;
		this.actorsInRange = new Array<Array<Actor>>();
		{
			Array<Cell> cells = this.cellsInRange;
			int cellIndex = 0;
			while (cellIndex < cells.length)
			{
				Cell c = cells.__get(cellIndex);
				++ cellIndex;
				// Reads the map's actor list at the cell's column and row, so the map must have
				// that list in place at this point.
				this.actorsInRange.push(this.actor.owner.battle.map.actors.__get(c.col).__get(c.row));
			}
			
		}
		
		// The config value is multiplied by 1000 and divided by 50, then rounded; 1.5 gives 30
		// ticks of countdown.
		this.suicideAfterHitDelay = ( (int) (Math.round((config.suicideAfterHitDelay * 1000.0) / 50.0)) );
	}
	
	
	public Actor findNearestTarget ()
	{
		Actor nearestTarget = null;
		// Never compared before a candidate is found, because the test below also accepts any
		// candidate while nearestTarget is null.
		double nearestTargetSqrDistance = 0xFFFFFF;
		Array<Array<Actor>> tmp = this.actorsInRange;
		int cellIndex = 0;
		while (cellIndex < tmp.length)
		{
			Array<Actor> c = tmp.__get(cellIndex);
			++ cellIndex;
			int actorIndex = 0;
			while (actorIndex < c.length)
			{
				Actor a = c.__get(actorIndex);
				++ actorIndex;
				// Accepts a unit of a matching movement kind that has a life component whose
				// aimingMode lacks bit 4 (for a trap) or bit 1 (otherwise); an actor with no life
				// is never chosen.
				if ((((Runtime.valEq(a.actorData.kind, Runtime.toString("unit"))) && ((this.targetTypes & (a.movement == null ? 1 : a.movement.kind)) != 0)) && (((a.life == null) || ((((this.isTrap()) ? (a.life.aimingMode & 4) : (a.life.aimingMode & 1)) == 0) ? false : true)) == false)))
				{
					double targetX = ((double) (0) );
					double targetY = ((double) (0) );
					double ownX = ((double) (0) );
					double ownY = ((double) (0) );
					double dxSqr = ((double) (0) );
					double dySqr = ((double) (0) );
					double sqrDistance;
					if ((a.actorData.width == 0))
					{
						targetX = a.actorData.col;
					}
					else
					{
						double d = a.actorData.col;
						double d1 = ((a.actorData.width - 1) * 0.5);
						targetX = (d + d1);
					}
					
					if ((a.actorData.width == 0))
					{
						targetY = a.actorData.row;
					}
					else
					{
						double d = a.actorData.row;
						double d1 = ((a.actorData.width - 1) * 0.5);
						targetY = (d + d1);
					}
					
					if ((this.actor.actorData.width == 0))
					{
						ownX = this.actor.actorData.col;
					}
					else
					{
						double d = this.actor.actorData.col;
						double d1 = ((this.actor.actorData.width - 1) * 0.5);
						ownX = (d + d1);
					}
					
					if ((this.actor.actorData.width == 0))
					{
						ownY = this.actor.actorData.row;
					}
					else
					{
						double d = this.actor.actorData.row;
						double d1 = ((this.actor.actorData.width - 1) * 0.5);
						ownY = (d + d1);
					}
					
					dxSqr = ((targetX - ownX) * (targetX - ownX));
					dySqr = ((targetY - ownY) * (targetY - ownY));
					sqrDistance = (dxSqr + dySqr);
					// A trap takes the first eligible actor it meets, in cell order, without
					// comparing distances.
					if ((this.isTrap()))
					{
						return a;
					}
					
					// The strict comparison keeps the earlier candidate when two are equally far
					// away.
					if (((nearestTarget == null) || (nearestTargetSqrDistance > sqrDistance)))
					{
						nearestTargetSqrDistance = sqrDistance;
						nearestTarget = a;
					}
					
					// only the first suitable actor of each cell is considered
					break;
				}
				
			}
			
		}
		
		return nearestTarget;
	}
	
	
	public Actor findNearestUnaffectedTarget ()
	{
		Actor nearestTarget = null;
		double nearestTargetSqrDistance = 0xFFFFFF;
		nortavo.haxe.battle.configs.effects.EffectConfig effect = null;
		// Only the first configured target effect is checked; with none, every eligible actor is a
		// candidate.
		if ((((this.targetEffects != null) && (this.targetEffects.length > 0))))
		{
			effect = this.targetEffects.__get(0);
		}
		
		Array<Array<Actor>> tmp = this.actorsInRange;
		int cellIndex = 0;
		while (cellIndex < tmp.length)
		{
			Array<Actor> c = tmp.__get(cellIndex);
			++ cellIndex;
			int actorIndex = 0;
			while (actorIndex < c.length)
			{
				Actor a = c.__get(actorIndex);
				++ actorIndex;
				// Same eligibility test as findNearestTarget, but every actor in a cell is
				// considered and traps get no first-match shortcut.
				if ((((Runtime.valEq(a.actorData.kind, Runtime.toString("unit"))) && ((this.targetTypes & (a.movement == null ? 1 : a.movement.kind)) != 0)) && (((a.life == null) || ((((this.isTrap()) ? (a.life.aimingMode & 4) : (a.life.aimingMode & 1)) == 0) ? false : true)) == false)))
				{
					boolean check = ((effect != null));
					if (check)
					{
						int type = effect.getType();
						boolean affected = false;
						Array groups = a.effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							EffectGroup group = ((EffectGroup) (groups.__get(groupIndex)) );
							++ groupIndex;
							if ((group.best.group == effect.group))
							{
								// If the best effect of a matching group has a group of 0 or more
								// and a type other than 5, only that best type is compared;
								// otherwise every applied effect in the group is searched for the
								// same type.
								if (((group.best.group >= 0) && (group.best.type != 5)))
								{
									affected = (type == group.best.type);
								}
								else
								{
									Array appliedEffects = group.appliedEffects;
									int effectIndex = 0;
									while (effectIndex < appliedEffects.length)
									{
										Effect applied = ((Effect) (appliedEffects.__get(effectIndex)) );
										++ effectIndex;
										if ((type == applied.type))
										{
											affected = true;
											break;
										}
										
									}
									
								}
								
								// the first group sharing the effect's group decides
								break;
							}
							
						}
						
						// Actors already carrying an effect of this type are skipped, so the
						// nearest actor without it wins.
						check = !affected;
					}
					
					if (check)
					{
						double targetX = ((double) (0) );
						double targetY = ((double) (0) );
						double ownX = ((double) (0) );
						double ownY = ((double) (0) );
						double dxSqr = ((double) (0) );
						double dySqr = ((double) (0) );
						double sqrDistance;
						if ((a.actorData.width == 0))
						{
							targetX = a.actorData.col;
						}
						else
						{
							double d = a.actorData.col;
							double d1 = ((a.actorData.width - 1) * 0.5);
							targetX = (d + d1);
						}
						
						if ((a.actorData.width == 0))
						{
							targetY = a.actorData.row;
						}
						else
						{
							double d = a.actorData.row;
							double d1 = ((a.actorData.width - 1) * 0.5);
							targetY = (d + d1);
						}
						
						if ((this.actor.actorData.width == 0))
						{
							ownX = this.actor.actorData.col;
						}
						else
						{
							double d = this.actor.actorData.col;
							double d1 = ((this.actor.actorData.width - 1) * 0.5);
							ownX = (d + d1);
						}
						
						if ((this.actor.actorData.width == 0))
						{
							ownY = this.actor.actorData.row;
						}
						else
						{
							double d = this.actor.actorData.row;
							double d1 = ((this.actor.actorData.width - 1) * 0.5);
							ownY = (d + d1);
						}
						
						dxSqr = ((targetX - ownX) * (targetX - ownX));
						dySqr = ((targetY - ownY) * (targetY - ownY));
						sqrDistance = (dxSqr + dySqr);
						// As in findNearestTarget, the earlier of two equally distant candidates
						// is kept.
						if (((nearestTarget == null) || (nearestTargetSqrDistance > sqrDistance)))
						{
							nearestTargetSqrDistance = sqrDistance;
							nearestTarget = a;
						}
						
					}
					
				}
				
			}
			
		}
		
		return nearestTarget;
	}
	
	
	@Override public void findTarget ()
	{
		Actor nearestTarget = null;
		if (this.unaffectedTargetPriority)
		{
			// May return null when every eligible actor already has the effect, which sends
			// control to the plain nearest search.
			nearestTarget = this.findNearestUnaffectedTarget();
		}
		
		if (nearestTarget == null)
		{
			nearestTarget = this.findNearestTarget();
		}
		
		if (nearestTarget != null)
		{
			this.setTarget(nearestTarget);
			// The membership check keeps the turret from appearing twice in the target's attackers
			// list across repeated searches.
			if (nearestTarget.attackers.indexOf(this.actor, null) < 0)
			{
				nearestTarget.attackers.push(this.actor);
			}
			
		}
		else if ((this.suicideAfterHitDelay <= 0))
		{
			// The owner must be a Defender; its removal list is created on first use.
			nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (this.actor.owner) );
			if ((defender.activeTurretsToRemove == null))
			{
				defender.activeTurretsToRemove = new Array<Building>();
			}
			
			// Unlike the attackers list, this push has no membership check, so each search that
			// finds no target adds another entry.
			defender.activeTurretsToRemove.push(((Building) (this.actor) ));
		}
		
	}
	
	
	@Override public void splashDamage (Bullet target)
	{
		// Without skill bit 1 the parent's splash handling applies and the countdown is not
		// started here.
		int enhanceSet = (this.turret.buildingSkills & 1);
		if ((enhanceSet == 0))
		{
			super.splashDamage(target);
			return;
		}
		
		// Every unit hit by this splash shares the bullet's critical flag.
		boolean critical = target.criticalHit;
		int cellIndex = 0;
		Array<Array<Actor>> tmp = this.actorsInRange;
		while ((cellIndex < tmp.length))
		{
			Array<Actor> c = tmp.__get(cellIndex);
			++ cellIndex;
			int i1 = c.length;
			int actorIndex = 0;
			while ((actorIndex < i1))
			{
				Actor a = c.__get(actorIndex);
				// Same removal-safe loop as applyRoundDamage, so units that die and leave their
				// cell mid-loop are not skipped.
				if (((Runtime.valEq(a.actorData.kind, Runtime.toString("unit"))) && ((this.targetTypes & a.movement.kind) != 0)))
				{
					this.targetDamage(a, critical);
				}
				
				if ((i1 > c.length))
				{
					i1 = c.length;
				}
				else
				{
					++ actorIndex;
				}
				
			}
			
		}
		
		// Arms the countdown exactly as applyRoundDamage does.
		if (((this.suicideAfterHitDelay >= 0) && (this.suicideTicks <= 0)))
		{
			this.suicideTicks = 0;
		}
		
	}
	
	
	@Override public void targetHitDamage (Actor target, Object isCritical)
	{
		// A null flag is read as non-critical before it is passed on to either path.
		boolean isCritical1 = Runtime.toBool((Runtime.eq(isCritical, null) ? ((Object) (false)) : isCritical));
		// With skill bit 1 set, a single-target hit becomes damage to every matching unit in
		// range; the target argument is then unused.
		int enhanceSet = (this.turret.buildingSkills & 1);
		if ((enhanceSet == 0))
		{
			super.targetHitDamage(target, isCritical1);
			return;
		}
		
		boolean critical = isCritical1;
		int cellIndex = 0;
		Array<Array<Actor>> tmp = this.actorsInRange;
		while ((cellIndex < tmp.length))
		{
			Array<Actor> c = tmp.__get(cellIndex);
			++ cellIndex;
			int i1 = c.length;
			int actorIndex = 0;
			while ((actorIndex < i1))
			{
				Actor a = c.__get(actorIndex);
				if (((Runtime.valEq(a.actorData.kind, Runtime.toString("unit"))) && ((this.targetTypes & a.movement.kind) != 0)))
				{
					this.targetDamage(a, critical);
				}
				
				if ((i1 > c.length))
				{
					i1 = c.length;
				}
				else
				{
					++ actorIndex;
				}
				
			}
			
		}
		
		// Starts the countdown only on the area-damage path.
		if (((this.suicideAfterHitDelay >= 0) && (this.suicideTicks <= 0)))
		{
			this.suicideTicks = 0;
		}
		
	}
	
	
	@Override public void tick ()
	{
		super.tick();
		// Counts only while armed (0 or more), so an idle turret's -1 never reaches the threshold.
		if ((this.suicideTicks >= 0))
		{
			++ this.suicideTicks;
			// Example: a delay of 30 means the countdown is armed at 0 and the building is
			// disabled on the tick where it reaches 30; the >= test also holds on every later tick
			// while tick keeps being called.
			if ((this.suicideTicks >= this.suicideAfterHitDelay))
			{
				this.turret.disabled = true;
				Dispatcher events = this.turret.owner.battle.events;
				if ((events._onBuildingDisabled != null))
				{
					// The listener receives the building's id and Runtime.undefined as its second
					// argument, and is called only when one is registered.
					events._onBuildingDisabled.__hx_invoke1_o(this.turret.actorData.id, Runtime.undefined);
				}
				
			}
			
		}
		
	}
	
	
}
