/*
 * Describes a hero as a kind of unit config. It supplies a HeroReserve where an empty reserve is
 * requested, and wraps the inherited unit data in one extra, empty text block. pack writes
 * "1^~<level>~" and then the inherited block at the same level. unpack skips that block and gives
 * the rest to UnitConfig.unpack, returning whatever position it returns.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.actors.HeroReserve;
import nortavo.haxe.battle.actors.UnitsReserve;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;
import haxe.root.Std;

public class HeroConfig extends UnitConfig
{
	public HeroConfig(  )
	{
		// Calls the parent constructor with the empty marker and then runs the UnitConfig
		// initializer through the static helper below.
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		HeroConfig.__hx_ctor_nortavo_haxe_battle_configs_HeroConfig(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_configs_HeroConfig(HeroConfig config)
	{
		UnitConfig.__hx_ctor_nortavo_haxe_battle_configs_UnitConfig(config);
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_createEmpty()
	{
		return new HeroConfig(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_create(Array arr)
	{
		return new HeroConfig();
	}
	
	
	public HeroConfig( haxe.lang.EmptyObject empty )
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Only these three names are handled here. Every other name, including unit fields, goes
		// to UnitConfig.
		switch (field.hashCode())
		{
		
			case -1302308405:
			if (field.equals("createEmptyReserve"))
			{
				return new Closure(this, "createEmptyReserve");
			}
			
			break;
			
			
			case 3432985:
			if (field.equals("pack"))
			{
				return new Closure(this, "pack");
			}
			
			break;
			
			
			case -840336334:
			if (field.equals("unpack"))
			{
				return new Closure(this, "unpack");
			}
			
			break;
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Callers that ask this config for an empty reserve get a HeroReserve. It is returned through
	 * the UnitsReserve type.
	 */
	@Override public   UnitsReserve createEmptyReserve()
	{
		return new HeroReserve();
	}
	
	
	// An empty "1^~<level>~" block followed by the unit data.
	@Override public   String pack( Object level )
	{
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		// Worked example: at level 0 this prefix is "1^~0~", and the inherited pack(0) output
		// follows it directly.
		String result = ((((("") + "1") + "^" + "~") + _level) + "~");
		result += super.pack(_level);
		return result;
	}
	
	
	@Override public   int unpack( String source, Object from, Object level )
	{
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		int startPos = ( (  haxe.lang.Runtime.eq(from, null) ) ? (0) : (haxe.lang.Runtime.toInt(from)) );
		int middle = haxe.lang.StringExt.indexOf(source, "^", startPos);
		// The version number is parsed but not used. The block has no body to read in any version.
		haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(source, startPos, middle)));
		startPos = ( middle + 1 );
		String end = ((((("") + "~") + _level) + "~"));
		// The unit block after this one uses the same level tag. The first match after "^" is
		// still this block's own terminator, because it follows the "^" directly.
		int index = haxe.lang.StringExt.indexOf(source, end, startPos);
		if (( index >= 0 ))
		{
			startPos = ( index + end.length() );
		}
		
		// The parent continues from just after the hero terminator at the same level, and its end
		// position is the result.
		return super.unpack(source, startPos, _level);
	}
	
	
}
