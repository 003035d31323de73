/*
 * Groups nearby units into squads and keeps each squad's leader valid as units leave. Each
 * behavior holds its Unit and at most one Squad. Moving a unit between squads removes it from the
 * old squad's units, promotes a replacement leader if needed, then appends it to the new squad.
 * joinAnySquad uses find to locate an adjacent squad leader of the same type and range, and falls
 * back to CreateNewSquad. The __hx_ methods expose the members to the haxe.lang runtime by name.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class SquadBehavior extends Behavior
{
	/**
	 * Leaves unit and squad null without Behavior setup; used by __hx_createEmpty.
	 */
	public SquadBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	public SquadBehavior(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_SquadBehavior(this, actor);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new SquadBehavior(((Actor) (arr.__get(0))));
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new SquadBehavior(((EmptyObject) (EmptyObject.EMPTY)));
	}
	
	
	/**
	 * The actor must be a Unit, because it is cast and stored as unit after the Behavior setup.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_SquadBehavior(SquadBehavior behavior, Actor actor)
	{
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
		Unit unit = ((Unit) (actor) );
		behavior.unit = unit;
	}
	
	
	/**
	 * The same object as the behavior's actor, typed as Unit.
	 */
	public Unit unit;
	
	/**
	 * Null while the unit belongs to no squad.
	 */
	public Squad squad;
	
	public final boolean inSquad()
	{
		return ( this.squad != null );
	}
	
	
	/**
	 * Dereferences squad, so call it only while inSquad() is true.
	 */
	public final Unit getLeader()
	{
		return this.squad.leader;
	}
	
	
	public final Squad getSquad()
	{
		return this.squad;
	}
	
	
	/**
	 * Dereferences squad, so call it only while inSquad() is true.
	 */
	public final boolean isLeader()
	{
		return ( this.squad.leader == this.unit );
	}
	
	
	/**
	 * Does nothing outside a squad. If no non-supporting unit remains after removal, the leader
	 * stays null.
	 */
	public final void leaveSquad()
	{
		if (this.inSquad())
		{
			this.squad.units.remove(this.unit);
			if (( this.unit == this.squad.leader ))
			{
				// the first non-supporting unit left becomes the new leader
				this.squad.leader = null;
				Squad oldSquad = this.squad;
				Array units = oldSquad.units;
				int index = 0;
				{
					while (( index < units.length ))
					{
						Unit candidate = ((Unit) (units.__get(index)) );
						index = ( index + 1 );
						if ( false == candidate.attack.supporting )
						{
							oldSquad.leader = candidate;
							break;
						}
						
					}
					
				}
				
			}
			
			this.squad = null;
		}
		
	}
	
	
	/**
	 * Leaves any current squad first, with the same leader hand-over as leaveSquad, then appends
	 * the unit. The unit becomes leader only if the target squad has none.
	 */
	public final void join(Squad squad)
	{
		if (this.inSquad())
		{
			this.squad.units.remove(this.unit);
			if (( this.unit == this.squad.leader ))
			{
				this.squad.leader = null;
				Squad oldSquad = this.squad;
				Array units = oldSquad.units;
				int index = 0;
				{
					while (( index < units.length ))
					{
						Unit candidate = ((Unit) (units.__get(index)) );
						index = ( index + 1 );
						if ( false == candidate.attack.supporting )
						{
							oldSquad.leader = candidate;
							break;
						}
						
					}
					
				}
				
			}
			
		}
		
		this.squad = squad;
		squad.units.push(this.unit);
		if (( squad.leader == null ))
		{
			squad.leader = this.unit;
		}
		
	}
	
	
	/**
	 * Prefers a squad led by a matching neighbour. Failing that, a unit already in a squad stays
	 * put, and otherwise it joins a fresh squad from CreateNewSquad.
	 */
	public final void joinAnySquad()
	{
		Squad squad = this.find();
		if (( squad != null ))
		{
			if (this.inSquad())
			{
				this.squad.units.remove(this.unit);
				if (( this.unit == this.squad.leader ))
				{
					this.squad.leader = null;
					Squad oldSquad = this.squad;
					Array units = oldSquad.units;
					int index = 0;
					{
						while (( index < units.length ))
						{
							Unit candidate = ((Unit) (units.__get(index)) );
							index = ( index + 1 );
							if ( false == candidate.attack.supporting )
							{
								oldSquad.leader = candidate;
								break;
							}
							
						}
						
					}
					
				}
				
			}
			
			this.squad = squad;
			squad.units.push(this.unit);
			if (( squad.leader == null ))
			{
				squad.leader = this.unit;
			}
			
		}
		else
		{
			if (this.inSquad())
			{
				return;
			}
			
			squad = this.CreateNewSquad();
			if (this.inSquad())
			{
				this.squad.units.remove(this.unit);
				if (( this.unit == this.squad.leader ))
				{
					this.squad.leader = null;
					Squad oldSquad = this.squad;
					Array units = oldSquad.units;
					int index = 0;
					{
						while (( index < units.length ))
						{
							Unit candidate = ((Unit) (units.__get(index)) );
							index = ( index + 1 );
							if ( false == candidate.attack.supporting )
							{
								oldSquad.leader = candidate;
								break;
							}
							
						}
						
					}
					
				}
				
			}
			
			this.squad = squad;
			squad.units.push(this.unit);
			if (( squad.leader == null ))
			{
				squad.leader = this.unit;
			}
			
		}
		
	}
	
	
	/**
	 * Scans the 3×3 block of cells centred on the unit, clipped to the map, with exclusive upper
	 * bounds. At column 0 it covers columns 0 and 1; at column 9 of a 10-column map it covers 8
	 * and 9. Cells are visited column by column, then row by row, then in list order, and the
	 * first match is returned.
	 */
	public Squad find()
	{
		int lowerX;
		if (( ( this.unit.actorData.col - 1 ) < 0 ))
		{
			lowerX = 0;
		}
		else
		{
			int col = this.unit.actorData.col;
			lowerX = ( col - 1 );
		}
		
		int upperX;
		if (( ( this.unit.actorData.col + 2 ) > this.actor.owner.battle.map.cols ))
		{
			upperX = this.actor.owner.battle.map.cols;
		}
		else
		{
			int col1 = this.unit.actorData.col;
			upperX = ( col1 + 2 );
		}
		
		int lowerY;
		if (( ( this.unit.actorData.row - 1 ) < 0 ))
		{
			lowerY = 0;
		}
		else
		{
			int row = this.unit.actorData.row;
			lowerY = ( row - 1 );
		}
		
		int upperY;
		if (( ( this.unit.actorData.row + 2 ) > this.actor.owner.battle.map.rows ))
		{
			upperY = this.actor.owner.battle.map.rows;
		}
		else
		{
			int row1 = this.unit.actorData.row;
			upperY = ( row1 + 2 );
		}
		
		// look for a squad leader of the same kind in the surrounding cells
		{
			int x = lowerX;
			{
				while (( x < upperX ))
				{
					int cellX = x++;
					{
						int y = lowerY;
						{
							while (( y < upperY ))
							{
								int cellY = y++;
								// map.actors is indexed by column, then row, and holds every actor
								// in that cell.
								Array array = this.actor.owner.battle.map.actors.__get(cellX).__get(cellY);
								int index = 0;
								{
									while (( index < array.length ))
									{
										Actor actor = ((Actor) (array.__get(index)) );
										index = ( index + 1 );
										if (( ( ( actor != this.unit ) && ( haxe.lang.Runtime.valEq(actor.actorData.kind, "unit") ) ) && ( actor.actorData.typeId == this.unit.actorData.typeId ) ))
										{
											// The neighbour's squad field is read by name through
											// the runtime, and its inSquad, isLeader and getSquad
											// methods are called dynamically. A match also needs
											// the same attack.radiusMax.
											if (( ( actor.attack.radiusMax == this.unit.attack.radiusMax ) && ((haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(haxe.lang.Runtime.getField((Object) actor, "squad", true), "inSquad", null)))) ))
											{
												if ((haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(haxe.lang.Runtime.getField((Object) actor, "squad", true), "isLeader", null))))
												{
													Squad squad = ((Squad) (haxe.lang.Runtime.callField(haxe.lang.Runtime.getField((Object) actor, "squad", true), "getSquad", null)) );
													return squad;
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * Each call returns a new empty Squad, with no units and no leader.
	 */
	public  Squad CreateNewSquad()
	{
		return new Squad();
	}
	
	
	/**
	 * Fields return their current value, and method names return a Closure bound to this instance.
	 * Anything else goes to Behavior.
	 */
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			switch (field)
			{
				case "squad":
				{
					return this.squad;
				}
				
				
				case "unit":
				{
					return this.unit;
				}
				
				
				case "isLeader":
				{
					return new Closure(this, "isLeader");
				}
				
				
				case "CreateNewSquad":
				{
					return new Closure(this, "CreateNewSquad");
				}
				
				
				case "inSquad":
				{
					return new Closure(this, "inSquad");
				}
				
				
				case "getSquad":
				{
					return new Closure(this, "getSquad");
				}
				
				
				case "find":
				{
					return new Closure(this, "find");
				}
				
				
				case "joinAnySquad":
				{
					return new Closure(this, "joinAnySquad");
				}
				
				
				case "join":
				{
					return new Closure(this, "join");
				}
				
				
				case "getLeader":
				{
					return new Closure(this, "getLeader");
				}
				
				
				case "leaveSquad":
				{
					return new Closure(this, "leaveSquad");
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Appends squad and unit before the superclass fields.
	 */
	@Override public  void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("squad");
		baseArr.push("unit");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Calls the typed method by name. Void methods return null, and the rest return their result
	 * boxed as Object.
	 */
	@Override public  Object __hx_invokeField(String field, Array dynargs)
	{
		{
			switch (field)
			{
				case "leaveSquad":
				{
					this.leaveSquad();
					return null;
				}
				
				
				case "join":
				{
					this.join(((Squad) (dynargs.__get(0)) ));
					return null;
				}
				
				
				case "find":
				{
					return this.find();
				}
				
				
				case "getLeader":
				{
					return this.getLeader();
				}
				
				
				case "isLeader":
				{
					return this.isLeader();
				}
				
				
				case "CreateNewSquad":
				{
					return this.CreateNewSquad();
				}
				
				
				case "inSquad":
				{
					return this.inSquad();
				}
				
				
				case "joinAnySquad":
				{
					this.joinAnySquad();
					return null;
				}
				
				
				case "getSquad":
				{
					return this.getSquad();
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Assigns with a cast and no squad bookkeeping, so the units list and leader are not updated.
	 * The hashCode switch only narrows the name before equals confirms it.
	 */
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		{
			String name = field;
			int hash = name.hashCode();
			switch (hash)
			{
				case 109686842:
				{
					if (name.equals("squad"))
					{
						return this.squad = ((Squad) (value) );
					}
					
					break;
				}
				
				
				case 3594628:
				{
					if (name.equals("unit"))
					{
						return this.unit = ((Unit) (value) );
					}
					
					break;
				}
				
				
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
}
