/*
 * Converts unit skill names to single-bit codes (ignoreWalls 1, support 2, healer 4) and back,
 * with the same hash-then-equals lookup and null-on-unknown decode as the building skills. support
 * scans a square of map cells around a unit, keeps the cells that pass a radius test, and returns
 * the first wall building that has a qualifying attacker.
 */
package nortavo.haxe.battle.actors.skills._UnitSkill;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.exceptions.InvalidSkillException;
import nortavo.haxe.battle.map.BattleMap;

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public final  class UnitSkill_Impl_
{
	public static int USIgnoreWalls = 1;
	
	public static int USSupport = 2;
	
	public static int USHealer = 4;
	
	public static int code(java.lang.String str)
	{
		java.lang.String skillName = ( (java.lang.String) (str) );
		// The hash picks a candidate and equals confirms it; an unmatched name throws a wrapped
		// InvalidSkillException, and a null name fails at hashCode.
		int hash = skillName.hashCode();
		int supportHash = -1854767153;
		
		java.lang.Integer step = null;
		if (( hash == supportHash )) 
		{
			if (skillName.equals("support")) 
			{
				step = 2;
			}
			
		}
		else if (( hash == -1221263211 )) 
		{
			if (skillName.equals("healer")) 
			{
				step = 4;
			}
			
		}
		else if (( hash == 1530629431 )) 
		{
			if (skillName.equals("ignoreWalls")) 
			{
				step = 1;
			}
			
		}
		
		if (( step != null )) 
		{
			return step;
		}
		
		throw HaxeException.wrap(new InvalidSkillException(str, new DynamicObject(new java.lang.String[]{ "className", "fileName", "methodName" }, new java.lang.Object[]{ "nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkill_Impl_", "UnitSkill.hx", "code" }, new java.lang.String[]{ "lineNumber" }, new double[]{ ((double) (33) ) })));
	}
	
	
	public static java.lang.String decode(int value)
	{
		java.lang.String step = null;
		// Only single flags decode; a combined value such as 6 returns null.
		switch (value)
		{
			case 1:
			{
				step = "ignoreWalls";
				break;
			}
			
			
			case 2:
			{
				step = "support";
				break;
			}
			
			
			case 4:
			{
				step = "healer";
				break;
			}
			
			
			default:
			{
				step = ( (java.lang.String) (null) );
				break;
			}
			
		}
		
		return step;
	}
	
	
	// Finds a wall within the unit's attack radius that is being attacked by a living, non-supporting, non-bomber actor.
	public static Building support(Unit unit)
	{
		BattleMap map1 = unit.owner.battle.map;
		int r = unit.attack.radiusMax;
		// The scan window is clamped to the map and its upper bounds are exclusive: a unit at
		// column 1 with radius 3 scans from column 0 up to column 5, capped at map1.cols.
		int mnX1 = ( ( ( unit.actorData.col - r ) < 0 ) ? 0 : ( unit.actorData.col - r ) );
		int mxX1 = ( ( ( unit.actorData.col + r ) + 1 > map1.cols ) ? map1.cols : ( ( unit.actorData.col + r ) + 1 ) );
		int mnY1 = ( ( ( unit.actorData.row - r ) < 0 ) ? 0 : ( unit.actorData.row - r ) );
		int mxY1 = ( ( ( unit.actorData.row + r ) + 1 > map1.rows ) ? map1.rows : ( ( unit.actorData.row + r ) + 1 ) );
		Building bestPath = null;
		{
			int col = mnX1;
			
			while (( col < mxX1 ))
			{
				int dX = col++;
				{
					int row = mnY1;
					
					while (( row < mxY1 ))
					{
						int dY = row++;
						{
							Array<Actor> cellActors = map1.actors.__get(dX).__get(dY);
							if (( cellActors.length > 0 )) 
							{
								// On every path d1 and d2 end up as the absolute column and row
								// offsets from the unit to the cell.
								int d1;
								if (( unit.actorData.col < dX )) 
								{
									d1 = ( ( ( unit.actorData.col - dX ) < 0 ) ? ( -( unit.actorData.col - dX ) ) : ( unit.actorData.col - dX ) );
								}
								else if (( unit.actorData.col < ( dX + 0 ) )) 
								{
									d1 = 0;
								}
								else 
								{
									d1 = ( ( ( ( unit.actorData.col - dX ) - 0 ) < 0 ) ? ( -( ( unit.actorData.col - dX ) - 0 ) ) : ( ( unit.actorData.col - dX ) - 0 ) );
								}
								
								int d2;
								if (( unit.actorData.row < dY )) 
								{
									d2 = ( ( ( unit.actorData.row - dY ) < 0 ) ? ( -( unit.actorData.row - dY ) ) : ( unit.actorData.row - dY ) );
								}
								else if (( unit.actorData.row < ( dY + 0 ) )) 
								{
									d2 = 0;
								}
								else 
								{
									d2 = ( ( ( ( unit.actorData.row - dY ) - 0 ) < 0 ) ? ( -( ( unit.actorData.row - dY ) - 0 ) ) : ( ( unit.actorData.row - dY ) - 0 ) );
								}
								
								// A cell is in range when neither offset exceeds r and either the
								// offsets sum to at most r or the squared distance is within r
								// squared, using (r+0.5) squared when r is 1. At r 1, offsets 1,1
								// pass (2.25 >= 2), so diagonals count; at r 2, offsets 2,1 fail
								// (sum 3, and 4 < 5).
								if (( ( ( d1 > r ) || ( d2 > r ) ) ? false : ( ( ( d1 + d2 ) <= r ) || ( ( r == 1 ) ? ( ( ( r + .5 ) * ( r + .5 ) ) >= ( ( d1 * d1 ) + ( d2 * d2 ) ) ) : ( ( r * r ) >= ( ( d1 * d1 ) + ( d2 * d2 ) ) ) ) ) )) 
								{
									// Only the first actor in a non-empty cell is examined.
									Actor actor = (Actor) cellActors.__get(0);
									java.lang.Object kind = actor.actorData.kind;
									if (haxe.lang.Runtime.valEq(kind, "building")) 
									{
										boolean attacked = false;
										{
											Array<Actor> attackers = actor.attackers;
											int index = 0;
											
											while (( index < attackers.length ))
											{
												Actor a = (Actor) attackers.__get(index);
												index++;
												if (( ( a.life == null ) ? false : ( a.life.hp > 0 ) )) 
												{
													// When a.attack is null this compares null with
													// actor and fails, so a.attack is non-null on the
													// next line.
													if (( ( ( a.attack == null ) ? null : a.attack.target ) == actor )) 
													{
														if (!( ( a.attack.supporting ) )) 
														{
															if (!( ( a.isBomber() ) )) 
															{
																attacked = true;
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
										if (attacked) 
										{
											// The actor is read as a Building here because its
											// kind is building.
											Building b = ( (Building) (actor) );
											java.lang.Object buildingKind = b.data.buildingKind;
											if (haxe.lang.Runtime.valEq(buildingKind, "wall")) 
											{
												bestPath = ( (Building) (b) );
												// This break leaves only the row loop; the check
												// after it ends the column loop, so the first match
												// in column-then-row order wins, not the nearest
												// one.
												break;
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
				if (!( ( bestPath == null ) )) 
				{
					break;
				}
				
			}
			
		}
		
		// Null when no cell in range holds such a wall.
		return bestPath;
	}
	
	
	public UnitSkill_Impl_()
	{
	}
	
	
}
