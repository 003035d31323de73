/*
 * Holds settings for clan units, a spawn interval, a pack capacity and a list of ClanUnitConfig
 * entries, and packs them into one string with each unit nested one level deeper. pack writes the
 * two numbers, then the unit count followed by "!", then each unit's packed text, then "~level~".
 * unpack reads these back in the same order. It builds and unpacks one ClanUnitConfig per counted
 * unit, passing the offset from each unit to the next. createUnit, getUnits and hasUnits let
 * callers build and inspect the same list directly.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ClanUnitsConfig extends HxObject
		implements
			IConfigPacker
{
	public ClanUnitsConfig()
	{
		nortavo.haxe.battle.configs.ClanUnitsConfig.__hx_ctor_nortavo_haxe_battle_configs_ClanUnitsConfig(this);
	}
	
	
	/**
	 * Leaves units null and both numbers at 0. unpack creates the list when it is null, but until
	 * then hasUnits and pack have no list to read.
	 */
	public    ClanUnitsConfig(EmptyObject empty)
	{
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_ClanUnitsConfig(nortavo.haxe.battle.configs.ClanUnitsConfig __hx_this)
	{
		// The defaults include an empty list, so hasUnits and pack can read units.length straight
		// away.
		__hx_this.spawnInterval = 0.5;
		__hx_this.packCapacity = 15;
		__hx_this.units = new haxe.root.Array<nortavo.haxe.battle.configs.ClanUnitConfig>();
	}
	
	
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.ClanUnitsConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.ClanUnitsConfig();
	}
	
	
	public    double spawnInterval;
	
	public    int packCapacity;
	
	/**
	 * One list is shared: getUnits hands out this same object, and both createUnit and unpack
	 * append to it.
	 */
	public    haxe.root.Array<nortavo.haxe.battle.configs.ClanUnitConfig> units;
	
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "unpack":
				return new Closure(this, "unpack");
			case "pack":
				return new Closure(this, "pack");
			case "units":
				return this.units;
			case "hasUnits":
				return new Closure(this, "hasUnits");
			case "packCapacity":
				return this.packCapacity;
			case "createUnit":
				return new Closure(this, "createUnit");
			case "spawnInterval":
				return this.spawnInterval;
			case "getUnits":
				return new Closure(this, "getUnits");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * packCapacity is widened to double on the numeric read path.
	 */
	@Override public   double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnInterval":
				return this.spawnInterval;
			case "packCapacity":
				return this.packCapacity;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("units");
		baseArr.push("spawnInterval");
		baseArr.push("packCapacity");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			case "pack":
				return this.pack(dynargs.__get(0));
			case "hasUnits":
				return this.hasUnits();
			case "createUnit":
				return this.createUnit();
			case "getUnits":
				return this.getUnits();
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * units is stored by a plain cast; the element type is not checked.
	 */
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "units":
				this.units = ((haxe.root.Array<nortavo.haxe.battle.configs.ClanUnitConfig>) (value) );
				return value;
			case "packCapacity":
				this.packCapacity = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnInterval":
				this.spawnInterval = haxe.lang.Runtime.toDouble(value);
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public   double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "spawnInterval":
				this.spawnInterval = value;
				return value;
			case "packCapacity":
				this.packCapacity = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	public final  haxe.root.Array< nortavo.haxe.battle.configs.ClanUnitConfig > getUnits()
	{
		return this.units;
	}
	
	
	/**
	 * Needs units to be non-null.
	 */
	public final  boolean hasUnits()
	{
		return ( this.units.length != 0 );
	}
	
	
	/**
	 * The new entry is appended before it is returned, so changes to the returned object show up
	 * in the stored list. It is returned typed as UnitConfig.
	 */
	public   nortavo.haxe.battle.configs.UnitConfig createUnit()
	{
		nortavo.haxe.battle.configs.ClanUnitConfig unitCfg = new nortavo.haxe.battle.configs.ClanUnitConfig();
		this.units.push(unitCfg);
		return unitCfg;
	}
	
	
	public final   String pack(Object level)
	{
		// A null level counts as 0. Example: the defaults with one unit at level 0 give
		// "1^15`0.5`1!", then that unit packed at level 1 (starting "1^~1~"), then "~0~".
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		String res = "1^";
		res = (res + this.packCapacity);
		res = (res + "`");
		res = (res + haxe.lang.Runtime.toString(this.spawnInterval));
		res = (res + "`");
		res = (res + this.units.length);
		res = (res + "!");
		haxe.root.Array<nortavo.haxe.battle.configs.ClanUnitConfig> _g = this.units;
		int _g1 = 0;
		while (( _g1 < _g.length ))
		{
			nortavo.haxe.battle.configs.ClanUnitConfig unitCfg = _g.__get(_g1);
			_g1 = (_g1 + 1);
			if (( unitCfg == null ))
			{
				res = (res + "`");
			}
			else
			{
				// Units are packed one level deeper, so their "~1~" markers are never taken for
				// this object's "~0~" when unpack searches for it.
				String unitData = unitCfg.pack(( level1 + 1 ));
				res = (res + unitData);
			}
			
		}
		
		res = (res + "~");
		res = (res + level1);
		res = (res + "~");
		return res;
	}
	
	
	public final   int unpack(String data, Object startPos, Object level)
	{
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		int pos = ((haxe.lang.Runtime.eq(startPos, null)) ? (0) : (haxe.lang.Runtime.toInt(startPos)));
		int posNextItem = haxe.lang.StringExt.indexOf(data, "^", pos);
		String versionStr = haxe.lang.StringExt.substring(data, pos, posNextItem);
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(versionStr));
		pos = posNextItem + 1;
		if (( version >= 1 ))
		{
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _packCapacity = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.packCapacity = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(_packCapacity));
			pos = posNextItem + 1;
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _spawnInterval = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.spawnInterval = haxe.root.Std.parseFloat(_spawnInterval);
			pos = posNextItem + 1;
			// The list is created only if it is null. Entries already in it are kept, and the
			// unpacked units are appended after them.
			if (( this.units == null ))
			{
				this.units = new haxe.root.Array<nortavo.haxe.battle.configs.ClanUnitConfig>();
			}
			
			// The unit count is the text up to the "!", which pack writes right after the count.
			posNextItem = haxe.lang.StringExt.indexOf(data, "!", pos);
			String itemsAmount = haxe.lang.StringExt.substring(data, pos, posNextItem);
			int amount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(itemsAmount));
			pos = posNextItem + 1;
			int i = 0;
			while (( i < amount ))
			{
				i = (i + 1);
				nortavo.haxe.battle.configs.ClanUnitConfig unitConfig = new nortavo.haxe.battle.configs.ClanUnitConfig();
				// Each unit's unpack returns the offset just past its own end marker, and that
				// offset becomes the start for the next unit. Units must therefore be read in
				// order, and exactly amount of them.
				pos = unitConfig.unpack(data, pos, ( level1 + 1 ));
				this.units.push(unitConfig);
			}
			
		}
		
		// skip past the end marker of this nesting level
		String key = "";
		key = (key + "~");
		key = (key + level1);
		key = (key + "~");
		// After the last unit, the search for this level's marker starts at the returned offset.
		// If the marker is not found, that offset itself is returned.
		posNextItem = haxe.lang.StringExt.indexOf(data, key, pos);
		int endPos = ( (( posNextItem >= 0 )) ? (( posNextItem + key.length() )) : (pos) );
		return endPos;
	}
	
	
}
