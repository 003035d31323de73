/*
 * Records one unit type used in a battle: how many were spawned, slots per unit, type id, level
 * and whether it came from a clan. Setters and spawned change the values, and getTotalSlots
 * multiplies two of them. pack and unpack write and read a versioned text form ending in a stop
 * key, so a caller can chain sections. unpack fills fields in version order and returns where the
 * next section starts. The remaining methods expose fields and methods to haxe.lang.Runtime by
 * name.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class UsedUnit extends HxObject implements IConfigPacker
{
	/**
	 * Sets nothing; the empty-object path relies on a constructor body to apply defaults later if
	 * needed.
	 */
	public UsedUnit(EmptyObject empty)
	{
	}
	
	
	public UsedUnit()
	{
		nortavo.haxe.battle.result.UsedUnit.__hx_ctor_nortavo_haxe_battle_result_UsedUnit(this);
	}
	
	
	/**
	 * Field defaults: level starts at 1, and the others at zero or false.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_UsedUnit(nortavo.haxe.battle.result.UsedUnit unit)
	{
		unit.clanUnit = false;
		unit.level = 1;
		unit.slotsPerUnit = 0;
		unit.amountSpawned = 0;
		unit.typeId = 0;
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new UsedUnit(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	public static java.lang.Object __hx_create(Array arr)
	{
		return new UsedUnit();
	}
	
	
	/**
	 How many units of this type were spawned
	 **/
	public int amountSpawned;
	
	/**
	 * Packed as 1 or 0, and read back only from version 3 data.
	 */
	public boolean clanUnit;
	
	/**
	 * Starts at 1, and is read back only from data of version 2 or later.
	 */
	public int level;
	
	/**
	 How many slots each unit needs
	 **/
	public int slotsPerUnit;
	
	/**
	 Unit's type id
	 **/
	public int typeId;
	
	/**
	 * Adds one to amountSpawned per call.
	 */
	public final void spawned()
	{
		this.amountSpawned++;
	}
	
	
	/**
	 * Example: 3 slots per unit and 4 spawned give 12; if either value is zero, the total is 0.
	 */
	public int getTotalSlots()
	{
		return this.slotsPerUnit * this.amountSpawned;
	}
	
	
	public final void setSlotsPerUnit(int setTo)
	{
		this.slotsPerUnit = setTo;
	}
	
	
	public final void setAmountSpawned(int setTo)
	{
		this.amountSpawned = setTo;
	}
	
	
	/**
	 * A null argument counts as true, so calling it with no value marks the unit as a clan unit.
	 */
	public final void setClanUnit(Object isClanUnit)
	{
		this.clanUnit = (((haxe.lang.Runtime.eq(isClanUnit, null)))?(true):(haxe.lang.Runtime.toBool(isClanUnit)));
	}
	
	
	public final void setLevel(int setTo)
	{
		this.level = setTo;
	}
	
	
	public int getLevel()
	{
		return this.level;
	}
	
	
	public final void setTypeId(int setTo)
	{
		this.typeId = setTo;
	}
	
	
	/**
	 * Writes version 3, then five fields each followed by a backtick, then the stop key built from
	 * the number; a null number becomes 0. Example: 2 spawned, 1 slot, type 7, level 1 and not
	 * clan, with number 0, give 3^2`1`7`1`0`~0~.
	 */
	public java.lang.String pack(java.lang.Object appendInt)
	{
		if (haxe.lang.Runtime.eq(appendInt, null))
		{
			appendInt = 0;
		}
		
		int bits = haxe.lang.Runtime.toInt(appendInt);
		java.lang.String data = "3" + "^" + this.amountSpawned + "`" + this.slotsPerUnit + "`" + this.typeId + "`" + this.level + "`" + ((this.clanUnit)?("1"):("0")) + "`" + "~" + bits + "~";
		return data;
	}
	
	
	/**
	 * Reads from pos, which defaults to 0. It returns the index just past the stop key for
	 * catchBits, or the position after the last field read if the key is not found.
	 */
	public int unpack(java.lang.String data, java.lang.Object pos, java.lang.Object catchBits)
	{
		if (haxe.lang.Runtime.eq(catchBits, null))
		{
			catchBits = 0;
		}
		
		
		if (haxe.lang.Runtime.eq(pos, null))
		{
			pos = 0;
		}
		
		
		int bits = haxe.lang.Runtime.toInt(catchBits);
		int start = haxe.lang.Runtime.toInt(pos);
		int versionEnd = StringExt.indexOf(data, "^", start);
		// Everything between pos and the first ^ after it is parsed as the version.
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start, versionEnd)));
		int current = versionEnd + 1;
		// Fields are read in the order pack writes them, each up to the next backtick. Version 1
		// holds the first three, version 2 adds level and version 3 adds clanUnit; fields absent
		// from older data keep their current values.
		if (version >= 1)
		{
			int end = StringExt.indexOf(data, "`", current);
			this.amountSpawned = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
			current = end + 1;
			end = StringExt.indexOf(data, "`", current);
			this.slotsPerUnit = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
			current = end + 1;
			end = StringExt.indexOf(data, "`", current);
			this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
			current = end + 1;
			if (version >= 2)
			{
				end = StringExt.indexOf(data, "`", current);
				this.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
				current = end + 1;
				if (version >= 3)
				{
					end = StringExt.indexOf(data, "`", current);
					// Only the exact text 1 sets clanUnit.
					if (haxe.lang.Runtime.valEq(StringExt.substring(data, current, end), "1"))
					{
						this.clanUnit = true;
					}
					else
					{
						this.clanUnit = false;
					}
					
					current = end + 1;
				}
				
			}
			
		}
		
		// Continue right after the stop key when it is present
		java.lang.String stopKey = "~" + bits + "~";
		// Example: reading 3^2`1`7`1`0`~0~ from 0 with catchBits 0 leaves current at 12, the key
		// ~0~ is found at 12, and 15 is returned.
		int index = StringExt.indexOf(data, stopKey, current);
		return ( (index >= 0)?(index + stopKey.length()):(current) );
	}
	
	
	/**
	 * Known field names are converted through haxe.lang.Runtime before storing; other names go to
	 * HxObject.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "amountSpawned":
			{
				this.amountSpawned = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "clanUnit":
			{
				this.clanUnit = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "slotsPerUnit":
			{
				this.slotsPerUnit = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric setter for the int fields; the cast truncates. clanUnit is not handled here, so it
	 * falls through to HxObject.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "amountSpawned":
			{
				this.amountSpawned = ((int) (value) );
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			
			case "slotsPerUnit":
			{
				this.slotsPerUnit = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Method names return Closures bound to this unit; field names return their current values.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "spawned":
			{
				return new Closure(this, "spawned");
			}
			
			
			case "amountSpawned":
			{
				return this.amountSpawned;
			}
			
			
			case "setClanUnit":
			{
				return new Closure(this, "setClanUnit");
			}
			
			
			case "getTotalSlots":
			{
				return new Closure(this, "getTotalSlots");
			}
			
			
			case "typeId":
			{
				return this.typeId;
			}
			
			
			case "unpack":
			{
				return new Closure(this, "unpack");
			}
			
			
			case "setSlotsPerUnit":
			{
				return new Closure(this, "setSlotsPerUnit");
			}
			
			
			case "setAmountSpawned":
			{
				return new Closure(this, "setAmountSpawned");
			}
			
			
			case "pack":
			{
				return new Closure(this, "pack");
			}
			
			
			case "level":
			{
				return this.level;
			}
			
			
			case "setTypeId":
			{
				return new Closure(this, "setTypeId");
			}
			
			
			case "clanUnit":
			{
				return this.clanUnit;
			}
			
			
			case "slotsPerUnit":
			{
				return this.slotsPerUnit;
			}
			
			
			case "setLevel":
			{
				return new Closure(this, "setLevel");
			}
			
			
			case "getLevel":
			{
				return new Closure(this, "getLevel");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Each int field is widened to double; other names go to HxObject.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "amountSpawned":
			{
				return ((double) (this.amountSpawned) );
			}
			
			
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			
			case "level":
			{
				return ((double) (this.level) );
			}
			
			
			case "slotsPerUnit":
			{
				return ((double) (this.slotsPerUnit) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Runs the named method with arguments taken from the array by position, and void methods
	 * return null. unpack converts its first argument to a String and passes pos and catchBits
	 * through unchanged, so null still means 0.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field)
		{
			case "getTotalSlots":
			{
				return this.getTotalSlots();
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "spawned":
			{
				this.spawned();
				return null;
			}
			
			
			case "setSlotsPerUnit":
			{
				this.setSlotsPerUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			
			case "setLevel":
			{
				this.setLevel(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			
			case "setTypeId":
			{
				this.setTypeId(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			
			case "setClanUnit":
			{
				this.setClanUnit(dynargs.__get(0));
				return null;
			}
			
			
			case "setAmountSpawned":
			{
				this.setAmountSpawned(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			}
			
			
			case "getLevel":
			{
				return this.getLevel();
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists the five field names before the parent's.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("clanUnit");
		baseArr.push("level");
		baseArr.push("slotsPerUnit");
		baseArr.push("amountSpawned");
		baseArr.push("typeId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
