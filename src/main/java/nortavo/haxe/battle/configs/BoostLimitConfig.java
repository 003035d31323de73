/*
 * Holds an upper and a lower modifier bound and turns them into text and back for a packed config
 * string. pack writes "1^max`min`~level~". unpack reads that layout from a given offset and
 * returns the offset just past its end marker. The __hx_ methods let the runtime reach both
 * fields, and the pack and unpack methods, by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BoostLimitConfig extends HxObject
		implements
			IConfigPacker
{
	/**
	 * Goes through the static initializer, which sets the defaults of -1.0 for maxModifier and
	 * 0.05 for minModifier.
	 */
	public BoostLimitConfig()
	{
		nortavo.haxe.battle.configs.BoostLimitConfig.__hx_ctor_nortavo_haxe_battle_configs_BoostLimitConfig(this);
	}
	
	
	/**
	 * Skips the initializer, so an instance from __hx_createEmpty has both bounds at 0.0 instead
	 * of the defaults until they are set or unpacked.
	 */
	public    BoostLimitConfig(EmptyObject empty)
	{
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_BoostLimitConfig(nortavo.haxe.battle.configs.BoostLimitConfig __hx_this)
	{
		__hx_this.maxModifier = -1.0;
		__hx_this.minModifier = 0.05;
	}
	
	
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.BoostLimitConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * The argument array is ignored; the no-argument constructor supplies the default bounds.
	 */
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.BoostLimitConfig();
	}
	
	
	public    double maxModifier;
	
	public    double minModifier;
	
	/**
	 * The two method names return Closures bound to this instance, and the two field names return
	 * their boxed values. Anything else falls through to the base class.
	 */
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "unpack":
				return new Closure(this, "unpack");
			case "pack":
				return new Closure(this, "pack");
			case "minModifier":
				return this.minModifier;
			case "maxModifier":
				return this.maxModifier;
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "maxModifier":
				return this.maxModifier;
			case "minModifier":
				return this.minModifier;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Adds only the two data field names, then lets the base class add its own.
	 */
	@Override public   void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("maxModifier");
		baseArr.push("minModifier");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "pack":
				return this.pack(dynargs.__get(0));
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Converts the value to double before storing it, but returns the original argument.
	 */
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "maxModifier":
				this.maxModifier = haxe.lang.Runtime.toDouble(value);
				return value;
			case "minModifier":
				this.minModifier = haxe.lang.Runtime.toDouble(value);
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
			case "maxModifier":
				this.maxModifier = value;
				return value;
			case "minModifier":
				this.minModifier = value;
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	public   String pack(Object level)
	{
		// A null level counts as 0. The level is written into the end marker, so with level 2 the
		// text ends in "~2~", which only a search at level 2 will match.
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		String res = "1^";
		res = (res + haxe.lang.Runtime.toString(this.maxModifier));
		res = (res + "`");
		res = (res + haxe.lang.Runtime.toString(this.minModifier));
		res = (res + "`");
		res = (res + "~");
		res = (res + level1);
		res = (res + "~");
		return res;
	}
	
	
	public   int unpack(String data, Object startPos, Object level)
	{
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		int pos = 0;
		if ( ! (haxe.lang.Runtime.eq(startPos, null)) )
		{
			pos = haxe.lang.Runtime.toInt(startPos);
		}
		
		// The version is the text before the first caret at or after pos.
		int posNextItem = haxe.lang.StringExt.indexOf(data, "^", pos);
		String versionStr = haxe.lang.StringExt.substring(data, pos, posNextItem);
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(versionStr));
		pos = posNextItem + 1;
		// For version 1 or later, maxModifier and then minModifier are read, each ending at the
		// next backtick and parsed with parseFloat.
		if (( version >= 1 ))
		{
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _maxModifier = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.maxModifier = haxe.root.Std.parseFloat(_maxModifier);
			pos = posNextItem + 1;
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _minModifier = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.minModifier = haxe.root.Std.parseFloat(_minModifier);
			pos = posNextItem + 1;
		}
		
		// skip past the end marker of this nesting level
		String key = "";
		key = (key + "~");
		key = (key + level1);
		key = (key + "~");
		// Tracing "1^2`0.5`~0~" from 0: version 1, max 2.0, min 0.5, pos 8. The marker is found at
		// 8, so 11 is returned. If the marker is missing, pos is returned unchanged.
		posNextItem = haxe.lang.StringExt.indexOf(data, key, pos);
		int endPos = ( (( posNextItem >= 0 )) ? (( posNextItem + key.length() )) : (pos) );
		return endPos;
	}
	
	
}
