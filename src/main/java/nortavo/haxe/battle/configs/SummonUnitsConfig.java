/*
 * Holds a list of UnitConfig entries and converts it to and from a delimited string. pack writes a
 * version header, the entry count, each entry's packed text at depth plus one (or a backquote for
 * a null slot) and a closing "~depth~" marker. unpack reads that layout from a start position and
 * returns the position after it, so a caller can keep reading the same string. The __hx_ methods
 * expose the field and methods by name for dynamic access.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class SummonUnitsConfig extends HxObject implements IConfigPacker
{
	public SummonUnitsConfig()
	{
		nortavo.haxe.battle.configs.SummonUnitsConfig.__hx_ctor_nortavo_haxe_battle_configs_SummonUnitsConfig(this);
	}
	
	
	/**
	 * Builds an instance without the field setup, so units stays null until unpack or
	 * __hx_setField assigns it.
	 */
	public static Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.SummonUnitsConfig(EmptyObject.EMPTY);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_configs_SummonUnitsConfig(nortavo.haxe.battle.configs.SummonUnitsConfig __hx_this)
	{
		__hx_this.units = new haxe.root.Array<nortavo.haxe.battle.configs.UnitConfig>();
	}
	
	
	public SummonUnitsConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new nortavo.haxe.battle.configs.SummonUnitsConfig();
	}
	
	
	/**
	 * Entries may be null; pack and unpack store a null slot as a single backquote, so list
	 * positions survive a round trip.
	 */
	public haxe.root.Array<UnitConfig> units;
	
	/**
	 * Needs units to be non-null, which an instance from __hx_createEmpty does not meet until
	 * units is assigned.
	 */
	public final boolean hasUnits()
	{
		return ( this.units.length != 0 );
	}
	
	
	/**
	 * Appends a fresh entry and returns that same object, so the caller fills it in place.
	 */
	public UnitConfig createUnit()
	{
		UnitConfig unit = new UnitConfig();
		this.units.push(unit);
		return unit;
	}
	
	
	public final java.lang.String pack(Object delta)
	{
		// A null depth counts as 0, the outermost level.
		int _len_delta = ( (( delta == null )) ? (0) : (haxe.lang.Runtime.toInt(delta)) );
		// Example at depth 0 with one filled entry then a null: "1^2!" + the entry's text packed
		// at depth 1 + "`" + "~0~".
		java.lang.String result = ((( "1^" + (( (this.units.length) )) ) + "!" ));
		{
			int index = 0;
			haxe.root.Array<nortavo.haxe.battle.configs.UnitConfig> list = this.units;
			while (( index < list.length ))
			{
				nortavo.haxe.battle.configs.UnitConfig unit = list.__get(index);

				index++;
				if (( unit == null ))
				{
					result = ( result + "`" );
				}
				else
				{
					result = ( result + unit.pack(( _len_delta + 1 )) );
				}
			}
		}
		
		result = ( result + ((( ((( "~" + (( _len_delta )) )) + "~" )) )) );
		return result;
	}
	
	
	/**
	 * Reads the layout written by pack from startPos and returns the index just past it. Entries
	 * are appended to whatever units already holds, so unpacking into a filled object keeps its
	 * old entries.
	 */
	public final int unpack(java.lang.String dataStr, Object startPos, Object __delta__)
	{
		int _len_delta = ( (( __delta__ == null )) ? (0) : (haxe.lang.Runtime.toInt(__delta__)) );
		int _len_startPos = ( (( startPos == null )) ? (0) : (haxe.lang.Runtime.toInt(startPos)) );
		int versionEnd = StringExt.indexOf(dataStr, "^", _len_startPos);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(dataStr, _len_startPos, versionEnd)));
		int pos = ( versionEnd + 1 );
		int len = 0;
		int i = 0;
		// Below version 1 the list is skipped and only the end marker is looked for.
		if (( version >= 1 ))
		{
			if (( units == null ))
			{
				units = new haxe.root.Array<nortavo.haxe.battle.configs.UnitConfig>();
			}
			
			int lenEnd = StringExt.indexOf(dataStr, "!", pos);
			len = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(dataStr, pos, lenEnd)));
			pos = ( lenEnd + 1 );
			{
				int index = 0;
				while (( index < len ))
				{
					index++;
					// A backquote at the cursor marks a null slot and takes exactly one character.
					if (( dataStr.startsWith("`", pos) ))
					{
						units.push(null);
						pos++;
						continue;
					}
					
					nortavo.haxe.battle.configs.UnitConfig unit = new nortavo.haxe.battle.configs.UnitConfig();
					// The entry reads its own text and returns where it stopped, which becomes the
					// cursor for the next entry.
					pos = unit.unpack(dataStr, pos, ( _len_delta + 1 ));
					units.push(unit);
				}
			}
			
		}
		
		// Skip past the "~depth~" end marker when it is present
		java.lang.String marker = ( "~" + _len_delta + "~" );
		// The depth number makes this marker differ from markers written at depth plus one, and
		// the search starts at pos so earlier text cannot match.
		i = StringExt.indexOf(dataStr, marker, pos);
		if (( i >= 0 ))
		{
			pos = ( i + marker.length() );
		}
		
		return pos;
	}
	
	
	/**
	 * Calls a method by name with arguments taken from dynargs; unlisted names go to the
	 * superclass.
	 */
	@Override public Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "hasUnits":
			{
				return this.hasUnits();
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "createUnit":
			{
				return this.createUnit();
			}
			
			
			case "getUnits":
			{
				return this.getUnits();
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Methods come back as Closure objects bound to this instance; units is returned as the live
	 * list.
	 */
	@Override public Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "hasUnits":
			{
				return new Closure(this, "hasUnits");
			}
			
			
			case "pack":
			{
				return new Closure(this, "pack");
			}
			
			
			case "unpack":
			{
				return new Closure(this, "unpack");
			}
			
			
			case "units":
			{
				return this.units;
			}
			
			
			case "createUnit":
			{
				return new Closure(this, "createUnit");
			}
			
			
			case "getUnits":
			{
				return new Closure(this, "getUnits");
			}
			
			
			default:
				break;
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public Object __hx_setField(java.lang.String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			// The hash case is confirmed with equals, so another name sharing the hash falls
			// through to the superclass.
			case 111433583:
			{
				if (( field.equals("units") ))
				{
					return this.units = ((haxe.root.Array<nortavo.haxe.battle.configs.UnitConfig>) (value) );
				}
				
				break;
			}
			
			
		}
		
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("units");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	public final haxe.root.Array<UnitConfig> getUnits()
	{
		return this.units;
	}
	
	
}
