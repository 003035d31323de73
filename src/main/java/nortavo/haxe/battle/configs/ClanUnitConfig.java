/*
 * A unit config whose reserve factory builds a ClanUnitReserve, and whose packed form puts a short
 * header "1^~level~" in front of whatever UnitConfig.pack writes at the same level. unpack steps
 * past that header and hands the rest of the string to UnitConfig.unpack.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.Closure;

public class ClanUnitConfig extends nortavo.haxe.battle.configs.UnitConfig
{
	/**
	 * Passes EMPTY to the base constructor so the base skips its own setup. The static initializer
	 * below then runs UnitConfig's initializer, so base setup happens once.
	 */
	public ClanUnitConfig()
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.battle.configs.ClanUnitConfig.__hx_ctor_nortavo_haxe_battle_configs_ClanUnitConfig(this);
	}
	
	
	/**
	 * Adds no fields of its own; it only runs the base initializer.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_configs_ClanUnitConfig(nortavo.haxe.battle.configs.ClanUnitConfig __hx_this)
	{
		nortavo.haxe.battle.configs.UnitConfig.__hx_ctor_nortavo_haxe_battle_configs_UnitConfig(__hx_this);
	}
	
	
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.ClanUnitConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.ClanUnitConfig();
	}
	
	
	/**
	 * Leaves both this class and UnitConfig uninitialised; __hx_createEmpty uses this.
	 */
	public    ClanUnitConfig(haxe.lang.EmptyObject empty)
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Only supplies Closures for the three overridden methods; field names are handled by the base
	 * class.
	 */
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "createEmptyReserve":
				return new Closure(this, "createEmptyReserve");
			case "unpack":
				return new Closure(this, "unpack");
			case "pack":
				return new Closure(this, "pack");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   nortavo.haxe.battle.actors.UnitsReserve createEmptyReserve()
	{
		return new nortavo.haxe.battle.actors.ClanUnitReserve();
	}
	
	
	@Override public   String pack(Object level)
	{
		// A null level counts as 0. Example: level 1 gives "1^~1~" followed by the base data. The
		// header carries only the version and this level's marker, and no fields.
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		String packingVersion = "1";
		String res = packingVersion;
		res = (res + "^");
		res = (res + "~");
		res = (res + level1);
		res = (res + "~");
		String data = super.pack(level1);
		res = (res + data);
		return res;
	}
	
	
	@Override public   int unpack(String data, Object startPos, Object level)
	{
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		int pos = 0;
		if ( ! (haxe.lang.Runtime.eq(startPos, null)) )
		{
			pos = haxe.lang.Runtime.toInt(startPos);
		}
		
		int posNextItem = haxe.lang.StringExt.indexOf(data, "^", pos);
		String versionStr = haxe.lang.StringExt.substring(data, pos, posNextItem);
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(versionStr));
		pos = posNextItem + 1;
		// skip past the end marker of this nesting level, then let the base class read its part
		String key = "";
		key = (key + "~");
		key = (key + level1);
		key = (key + "~");
		// Starting at 0 on "1^~1~…", pos becomes 2 after the caret and "~1~" is found at 2. So the
		// base class starts reading at 5, with the same level.
		posNextItem = haxe.lang.StringExt.indexOf(data, key, pos);
		int endPos = ( (( posNextItem >= 0 )) ? (( posNextItem + key.length() )) : (pos) );
		endPos = super.unpack(data, endPos, level1);
		return endPos;
	}
	
	
}
