/*
 * Holds one battle action as a record: a kind string plus a type id, grid column and row, army id,
 * id and time. execute switches on kind to the matching operation on the battle's attacker. pack
 * writes the fields as text in a fixed order; unpack reads them back from any offset and returns
 * the position after the record, so several records can be read one after another from one string.
 * The __hx_ methods let the Haxe runtime read, write, list and call members by name: each hashes
 * the name, then confirms it with equals before acting.
 */
package nortavo.haxe.battle.commands;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 * Fields are public and are set either by name through __hx_setField/__hx_setField_f or by unpack;
 * execute only reads them.
 */
public class Command extends HxObject implements IConfigPacker
{
	public int id;
	public int time;
	public int typeId;
	/**
	 * Selects the branch taken by execute; it is the only field not set by the shared initializer,
	 * so it stays null until set.
	 */
	public String kind;
	public int col;
	public int row;
	public int armyId;
	
	/**
	 * Runs the shared static initializer, which sets every int field to 0 and leaves kind null.
	 */
	public Command()
	{
		__hx_ctor_nortavo_haxe_battle_commands_Command(this);
	}
	
	
	/**
	 * Skips all initialization; __hx_createEmpty uses it to get an instance whose fields are then
	 * filled in by name.
	 */
	public Command(EmptyObject empty)
	{
	}
	
	
	/**
	 * Static so the runtime can apply it to an already allocated instance; kind is left untouched.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_commands_Command(Command command)
	{
		command.armyId = 0;
		command.row = 0;
		command.col = 0;
		command.typeId = 0;
		command.time = 0;
		command.id = 0;
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new Command(EmptyObject.EMPTY);
	}
	
	/**
	 * The argument array is ignored; the object always starts with zeroed int fields.
	 */
	public static java.lang.Object __hx_create(Array arr)
	{
		return new Command();
	}
	
	/**
	 * Pushes this class's field names first, then lets the superclass append its own, so the list
	 * covers the whole hierarchy.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("armyId");
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("typeId");
		baseArr.push("kind");
		baseArr.push("time");
		baseArr.push("id");
		{
			super.__hx_getFields(baseArr);
		}
	}
	
	
	/**
	 * Different strings can share a hashCode, so each case re-checks the name with equals; a
	 * mismatch breaks out to the superclass call at the end, as the default does. unpack's first
	 * argument is converted to a String, and execute returns null because it has no result.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return this.pack(dynargs.__get(0));
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
				}
				
				break;
			}
			
			
			case -1319569547:
			{
				if (field.equals("execute"))
				{
					this.execute(((Battle) (dynargs.__get(0)) ));
					return null;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Numeric read path: only the int fields are listed, so kind and the method names fall through
	 * to the superclass.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					return this.armyId;
				}
				
				break;
			}
			
			
			case 98688:
			{
				if (field.equals("col"))
				{
					return this.col;
				}
				
				break;
			}
			
			
			case 113114:
			{
				if (field.equals("row"))
				{
					return this.row;
				}
				
				break;
			}
			
			
			case 3355:
			{
				if (field.equals("id"))
				{
					return this.id;
				}
				
				break;
			}
			
			
			case 3560141:
			{
				if (field.equals("time"))
				{
					return this.time;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					return this.typeId;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, isCheck);
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	
	/**
	 * Methods are returned as Closure objects bound to this, which the runtime can call later
	 * through __hx_invokeField.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return new Closure(this, "unpack");
				}
				
				break;
			}
			
			
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					return this.armyId;
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return new Closure(this, "pack");
				}
				
				break;
			}
			
			
			case 98688:
			{
				if (field.equals("col"))
				{
					return this.col;
				}
				
				break;
			}
			
			
			case 113114:
			{
				if (field.equals("row"))
				{
					return this.row;
				}
				
				break;
			}
			
			
			case 3560141:
			{
				if (field.equals("time"))
				{
					return this.time;
				}
				
				break;
			}
			
			
			case 3355:
			{
				if (field.equals("id"))
				{
					return this.id;
				}
				
				break;
			}
			
			
			case 3292052:
			{
				if (field.equals("kind"))
				{
					return this.kind;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					return this.typeId;
				}
				
				break;
			}
			
			
			case -1319569547:
			{
				if (field.equals("execute"))
				{
					return new Closure(this, "execute");
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * The double is cast to int, truncating toward zero (3.9 becomes 3, -3.9 becomes -3), but the
	 * original double is returned, not the stored int.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					this.armyId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 98688:
			{
				if (field.equals("col"))
				{
					this.col = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 113114:
			{
				if (field.equals("row"))
				{
					this.row = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 3355:
			{
				if (field.equals("id"))
				{
					this.id = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 3560141:
			{
				if (field.equals("time"))
				{
					this.time = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					this.typeId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Values pass through Runtime.toInt or Runtime.toString before storing, and the caller gets
	 * back the value as passed.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 98688:
			{
				if (field.equals("col"))
				{
					this.col = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 113114:
			{
				if (field.equals("row"))
				{
					this.row = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 3292052:
			{
				if (field.equals("kind"))
				{
					this.kind = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				break;
			}
			
			
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					this.armyId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 3560141:
			{
				if (field.equals("time"))
				{
					this.time = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 3355:
			{
				if (field.equals("id"))
				{
					this.id = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					this.typeId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Applies the command to battle b; a kind matching no case leaves the battle unchanged.
	 */
	public  void execute(Battle b)
	{
		java.lang.String kindName = haxe.lang.Runtime.toString(this.kind);
		switch (kindName.hashCode())
		{
			case -2012098773:
			{
				if (kindName.equals("finishBattle"))
				{
					{
						Attacker attacker = b.attacker;
						// Everything still held in reserve is spawned before the battle ends
						if (attacker.shouldSpawnAll)
						{
							// Clearing the flag before spawning means later finishBattle or
							// spawnClanFlag commands skip this block.
							attacker.shouldSpawnAll = false;
							{
								Object reserveTypes = attacker.unitsReserves.keys();
								while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveTypes, "hasNext", null)))
								{
									int type = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveTypes, "next", null));
									{
										UnitsReserve reserve = ((UnitsReserve) (attacker.unitsReserves.get(type)) );
										{
											// Both loop bounds are read from reserve.amount once
											// before their loop starts, so changes that
											// placeUnitFromReserve makes to the reserve do not
											// alter how many times either loop runs.
											int i = 0;
											int count = reserve.amount;
											while (( i < count ))
											{
												i = ( i + 1 );
												{
													int j = 0;
													int innerCount = reserve.amount;
													while (( j < innerCount ))
													{
														j = ( j + 1 );
														attacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
														// Each placement is followed by an internal "spawn"
														// command for the same type and army at column 0,
														// row 0, with false as the last argument.
														attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
							{
								Army army = attacker.army;
								// useArmy runs before army.units is walked, and placement here
								// goes through army.attacker rather than the battle's attacker
								// local.
								army.useArmy();
								{
									Object armyReserves = army.units.iterator();
									while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null)))
									{
										UnitsReserve reserve1 = ((UnitsReserve) (haxe.lang.Runtime.callField(armyReserves, "next", null)) );
										{
											Attacker armyAttacker = army.attacker;
											int i = 0;
											int count = reserve1.amount;
											while (( i < count ))
											{
												i = ( i + 1 );
												armyAttacker.placeUnitFromReserve(reserve1, 0, 0, reserve1.armyId);
												armyAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve1.typeId, 0, 0, reserve1.armyId, false);
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
						// Set whether or not the spawn-all block ran, so finishBattle always ends
						// the battle.
						b.finished = true;
					}
					
				}
				break;
			}
			
			
			case 109638523:
			{
				if (kindName.equals("spawn"))
				{
					{
						Attacker attacker = b.attacker;
						// Passes this command's type, position and army straight through; no
						// checks are made here.
						attacker.spawnUnit(this.typeId, this.col, this.row, this.armyId);
					}
					
				}
				break;
			}
			
			
			case 1569499005:
			{
				if (kindName.equals("spawnClanFlag"))
				{
					{
						Attacker attacker = b.attacker;
						// Called before the checks so the army reserve counts read below are the
						// ones after useArmy.
						attacker.army.useArmy();
						// The battle finishes when nothing is left to deploy besides the clan units
						boolean noSpawnedUnits = ( attacker.units.length <= attacker.supportUnitsAlive );
						if (noSpawnedUnits)
						{
							boolean noUnitsReserve = ( attacker.totalUnitsReserve <= 0 );
							if (noUnitsReserve)
							{
								boolean noLaunchedSpells = ( attacker.launchedSpells.length == 0 );
								if (noLaunchedSpells)
								{
									boolean noSpellReserve = ( attacker.totalSpellReserve <= 0 );
									if (noSpellReserve)
									{
										Army army = attacker.army;
										boolean armyEmpty = ( army.totalSpellReserve <= 0 && army.totalUnitsReserve <= 0 );
										// Clan units must be exactly zero here, while the other
										// reserves only need to be zero or below; all six
										// conditions must hold for the battle to end.
										if (( armyEmpty && attacker.clanUnits.totalUnitsReserve == 0 ))
										{
											{
												// Same spawn-all sequence as finishBattle, but
												// reached through attacker.battle instead of the b
												// parameter.
												Battle battle = attacker.battle;
												{
													Attacker battleAttacker = battle.attacker;
													if (battleAttacker.shouldSpawnAll)
													{
														battleAttacker.shouldSpawnAll = false;
														{
															Object reserveTypes = battleAttacker.unitsReserves.keys();
															while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveTypes, "hasNext", null)))
															{
																int type1 = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveTypes, "next", null));
																{
																	UnitsReserve reserve2 = ((UnitsReserve) (battleAttacker.unitsReserves.get(type1)) );
																	{
																		int i = 0;
																		int count = reserve2.amount;
																		while (( i < count ))
																		{
																			i = ( i + 1 );
																			{
																				int j = 0;
																				int innerCount = reserve2.amount;
																				while (( j < innerCount ))
																				{
																					j = ( j + 1 );
																					battleAttacker.placeUnitFromReserve(reserve2, 0, 0, reserve2.armyId);
																					battleAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve2.typeId, 0, 0, reserve2.armyId, false);
																				}
																				
																			}
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
														{
															Army battleArmy = battleAttacker.army;
															battleArmy.useArmy();
															{
																Object armyReserves = battleArmy.units.iterator();
																while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null)))
																{
																	UnitsReserve reserve3 = ((UnitsReserve) (haxe.lang.Runtime.callField(armyReserves, "next", null)) );
																	{
																		Attacker armyAttacker = battleArmy.attacker;
																		int i = 0;
																		int count = reserve3.amount;
																		while (( i < count ))
																		{
																			i = ( i + 1 );
																			armyAttacker.placeUnitFromReserve(reserve3, 0, 0, reserve3.armyId);
																			armyAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve3.typeId, 0, 0, reserve3.armyId, false);
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
													// Set inside the all-empty branch only, whether or
													// not shouldSpawnAll was still set.
													battle.finished = true;
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
						// Runs on every spawnClanFlag command, including one that has just
						// finished the battle above.
						attacker.clanUnits.deploy(this.col, this.row);
					}
					
				}
				break;
			}
			
			
			case 3046207:
			{
				if (kindName.equals("cast"))
				{
					{
						Attacker attacker = b.attacker;
						// typeId, col, row and armyId are all passed on; buySpell below uses
						// typeId alone.
						attacker.castSpell(this.typeId, this.col, this.row, this.armyId);
					}
					
				}
				break;
			}
			
			
			case -995314110:
			{
				if (kindName.equals("buySpell"))
				{
					{
						Attacker attacker = b.attacker;
						attacker.buySpell(this.typeId);
					}
					
				}
				break;
			}
			
			
			case 3002781:
			{
				if (kindName.equals("army"))
				{
					{
						// The army kind carries its value in armyId; no other field is used.
						int left = this.armyId;
						Army army = b.attacker.army;
						// A new selection is taken only when it differs, is positive and
						// army.current is negative. Example: selected 1, armyId 2, current -1
						// gives selected 2; with current 0, or armyId 0, nothing changes.
						if (( army.selected != left ))
						{
							if (( left > 0 ))
							{
								if (( army.current < 0 ))
								{
									army.selected = left;
								}
								
							}
							
						}
						
					}
					
				}
				break;
			}
			
			
			default:
			{
			}
			
		}
		
	}
	
	
	// Format: "2^" followed by the fields separated by '`', closed by "~<left>~"
	public final java.lang.String pack(java.lang.Object newLeft)
	{
		// A null argument is treated as 0; the number becomes the trailer between the two '~'
		// signs.
		int left = ( ( haxe.lang.Runtime.eq(newLeft, null) ) ? (0) : (((int) (haxe.lang.Runtime.toInt(newLeft)) )) );
		// Field order is col, id, kind, row, time, typeId, armyId; unpack reads them in this same
		// order, so both must change together. Example: col 5, id 7, kind "cast", row 3, time 120,
		// typeId 4, armyId 1, left 0 gives "2^5`7`cast`3`120`4`1`~0~".
		java.lang.String result = ( ( ( ( ("2^" + this.col) + "`" ) + this.id ) + "`" ) + this.kind );
		result = ( ( ( ( ( ( ( result + "`" ) + this.row ) + "`" ) + this.time ) + "`" ) + this.typeId ) + "`" );
		result = ( ( ( ( result + this.armyId ) + "`" ) + "~" ) + left );
		result = ( result + "~" );
		return result;
	}
	
	
	/**
	 * Reads a record starting at offset left and returns the offset just past it; right is the
	 * trailer number expected after the fields, and null for either means 0.
	 */
	public final int unpack(java.lang.String s, java.lang.Object newLeft, java.lang.Object newRight)
	{
		int right = ( ( haxe.lang.Runtime.eq(newRight, null) ) ? (0) : (((int) (haxe.lang.Runtime.toInt(newRight)) )) );
		int left = ( ( haxe.lang.Runtime.eq(newLeft, null) ) ? (0) : (((int) (haxe.lang.Runtime.toInt(newLeft)) )) );
		int index = StringExt.indexOf(s, "^", left);
		// The text before '^' is the format version; pack always writes 2.
		int version = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, left, index)));
		int i = ( index + 1 );
		// Version 0 or below reads no fields; only the trailer search below runs.
		if (( version >= 1 ))
		{
			int j = StringExt.indexOf(s, "`", i);
			this.col = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
			i = ( j + 1 );
			j = StringExt.indexOf(s, "`", i);
			this.id = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
			i = ( j + 1 );
			j = StringExt.indexOf(s, "`", i);
			// kind is taken up to the next '`', so it reads back unchanged only if it holds no
			// '`'.
			this.kind = haxe.lang.StringExt.substring(s, i, j);
			i = ( j + 1 );
			j = StringExt.indexOf(s, "`", i);
			this.row = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
			i = ( j + 1 );
			j = StringExt.indexOf(s, "`", i);
			this.time = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
			i = ( j + 1 );
			j = StringExt.indexOf(s, "`", i);
			this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
			i = ( j + 1 );
			// Version 1 records carry no armyId, and the field keeps its current value.
			if (( version >= 2 ))
			{
				j = StringExt.indexOf(s, "`", i);
				this.armyId = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(s, i, j)));
				i = ( j + 1 );
			}
			
		}
		
		// Example: for the string in pack's note, read from 0 with right 0, the fields end at
		// offset 21, "~0~" is found there, and 24 is returned, the string's length.
		java.lang.String delim = ( ( "~" + right ) + "~" );
		index = StringExt.indexOf(s, delim, i);
		// If the trailer is not found, the returned offset stays just after the last field read.
		if (( index >= 0 ))
		{
			int offset = ( index + delim.length() );
			i = offset;
		}
		
		return i;
	}
	
	
}
