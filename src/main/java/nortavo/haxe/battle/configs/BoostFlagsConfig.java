/*
 * Holds an integer flag set and a floating-point value, and turns them into text and back so they
 * can sit inside a larger packed config string. pack writes "1^flags`value`~level~". unpack reads
 * the same layout from a given offset and returns the offset just past its end marker, so a caller
 * can go straight on to the next item. The __hx_ methods let the runtime read and write both
 * fields, and call the three methods, by name.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BoostFlagsConfig extends HxObject
		implements
			IConfigPacker
{
	/**
	 * Runs the static initializer, which sets nothing, so flags starts at 0 and value at 0.0.
	 */
	public BoostFlagsConfig()
	{
		nortavo.haxe.battle.configs.BoostFlagsConfig.__hx_ctor_nortavo_haxe_battle_configs_BoostFlagsConfig(this);
	}
	
	
	/**
	 * Skips the initializer; __hx_createEmpty uses this when the runtime builds an instance that
	 * it fills in itself.
	 */
	public    BoostFlagsConfig(EmptyObject empty)
	{
	}
	
	
	public static  void __hx_ctor_nortavo_haxe_battle_configs_BoostFlagsConfig(nortavo.haxe.battle.configs.BoostFlagsConfig __hx_this)
	{
	}
	
	
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.BoostFlagsConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * The argument array is ignored, so the instance is always built as if with no arguments.
	 */
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.BoostFlagsConfig();
	}
	
	
	public    int flags;
	
	public    double value;
	
	/**
	 * A method name returns a Closure bound to this instance so it can be called later, and a
	 * field name returns the field's current value boxed. Any other name goes to the base class.
	 */
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "unpack":
				return new Closure(this, "unpack");
			case "pack":
				return new Closure(this, "pack");
			case "flags":
				return this.flags;
			case "value":
				return this.value;
			case "getFlags":
				return new Closure(this, "getFlags");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Fast path for numeric reads; flags is widened to double, so a flags of 7 comes back as 7.0.
	 */
	@Override public   double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "value":
				return this.value;
			case "flags":
				return this.flags;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("value");
		baseArr.push("flags");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "getFlags":
				return this.getFlags();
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
	 * Converts the incoming value to the field's type before storing it, but returns the argument
	 * as it was passed, not the converted value.
	 */
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "value":
				this.value = haxe.lang.Runtime.toDouble(value);
				return value;
			case "flags":
				this.flags = haxe.lang.Runtime.toInt(value);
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
			case "value":
				this.value = value;
				return value;
			case "flags":
				// The cast truncates toward zero, so storing 2.9 into flags keeps 2.
				this.flags = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	public final  int getFlags()
	{
		return this.flags;
	}
	
	
	public   String pack(Object level)
	{
		// A null level counts as 0. Example: flags 5, value 0.5 and level 1 give "1^5`0.5`~1~".
		// The level in the end marker lets a parent that searches for its own marker skip past
		// this one.
		int level1 = ((haxe.lang.Runtime.eq(level, null)) ? (0) : (haxe.lang.Runtime.toInt(level)));
		String res = "1^";
		res = (res + this.flags);
		res = (res + "`");
		res = (res + haxe.lang.Runtime.toString(this.value));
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
		// Fields are read only for version 1 or later, each ending at the next backtick. Tracing
		// "1^5`0.5`~0~" from 0: version 1, then pos 2, flags "5", pos 4, value "0.5", pos 8.
		if (( version >= 1 ))
		{
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _flags = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.flags = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(_flags));
			pos = posNextItem + 1;
			posNextItem = haxe.lang.StringExt.indexOf(data, "`", pos);
			String _value = haxe.lang.StringExt.substring(data, pos, posNextItem);
			this.value = haxe.root.Std.parseFloat(_value);
			pos = posNextItem + 1;
		}
		
		// skip past the end marker of this nesting level
		String key = "";
		key = (key + "~");
		key = (key + level1);
		key = (key + "~");
		posNextItem = haxe.lang.StringExt.indexOf(data, key, pos);
		// In the trace above, "~0~" is found at 8, so 11 is returned, the full string length. If
		// the marker is missing, the position after the last field read is returned instead.
		int endPos = ( (( posNextItem >= 0 )) ? (( posNextItem + key.length() )) : (pos) );
		return endPos;
	}
	
	
}
