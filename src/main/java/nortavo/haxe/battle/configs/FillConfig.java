/*
 * Holds a resource id and a fractional part value, and converts the pair to and from a
 * level-tagged text block. Name-based access goes through the __hx_* members. Each of them
 * switches on the name's hash, confirms the match with equals, and passes anything else to the
 * parent. pack writes a version header, both values ending in backticks, and a terminator for the
 * level. unpack reads them back and returns the position after the block, so a containing config
 * can keep parsing from there.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.Std;

public class FillConfig extends HxObject implements IConfigPacker
{
	public FillConfig(  )
	{
		FillConfig.__hx_ctor_nortavo_haxe_battle_configs_FillConfig(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_configs_FillConfig(FillConfig config)
	{
		// These are the same as Java's defaults. The EmptyObject constructor skips this step and
		// still ends up with 0 and 0.0.
		config.resourceId = 0;
		config.part = 0.0;
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_createEmpty()
	{
		return new FillConfig(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	@SuppressWarnings("unchecked")
	public static   Object __hx_create(Array arr)
	{
		return new FillConfig();
	}
	
	
	public FillConfig( EmptyObject empty )
	{
	}
	
	
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
		
			case 3433459:
			if (field.equals("part"))
			{
				return this.part;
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
			
			
			case -1345650231:
			if (field.equals("resourceId"))
			{
				return this.resourceId;
			}
			
			break;
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * This is the numeric read path. resourceId is widened to double, so a value of 7 reads as
	 * 7.0.
	 */
	@Override public   double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
		
			case -1345650231:
			if (field.equals("resourceId"))
			{
				return ((double) (this.resourceId) );
			}
			
			break;
			
			
			case 3433459:
			if (field.equals("part"))
			{
				return this.part;
			}
			
			break;
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public   void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("resourceId");
		baseArr.push("part");
		super.__hx_getFields(baseArr);
	}
	
	
	@Override public   Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
		
			case 3433459:
			if (field.equals("part"))
			{
				this.part = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			break;
			
			
			case -1345650231:
			if (field.equals("resourceId"))
			{
				this.resourceId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			break;
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * A double written to resourceId is truncated by the int cast. For example, 3.7 stores 3.
	 */
	@Override public   double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
		
			case 3433459:
			if (field.equals("part"))
			{
				this.part = value;
				return value;
			}
			
			break;
			
			
			case -1345650231:
			if (field.equals("resourceId"))
			{
				this.resourceId = ((int) (value) );
				return value;
			}
			
			break;
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Only pack and unpack can be invoked here. Any other name is passed to the parent.
	 */
	@Override public   Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field.hashCode())
		{
		
			case -840336334:
			if (field.equals("unpack"))
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			break;
			
			
			case 3432985:
			if (field.equals("pack"))
			{
				return this.pack(dynargs.__get(0));
			}
			
			break;
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	// Format: "1^<part>`<resourceId>`~<level>~".
	public final   String pack( Object level )
	{
		// A null level means 0. The level only changes the terminator text.
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		String result = ((((("") + "1") + "^") + haxe.lang.Runtime.toString(this.part) + "`"));
		// Worked example: resourceId 7 at level 0 gives "1^", then the text of part, then
		// "`7`~0~".
		result += ((((("") + this.resourceId) + "`")));
		result += ((((("") + "~") + _level) + "~"));
		return result;
	}
	
	
	// Returns the position right after the parsed block.
	public final   int unpack( String source, Object from, Object level )
	{
		int _level = ( (  haxe.lang.Runtime.eq(level, null) ) ? (0) : (haxe.lang.Runtime.toInt(level)) );
		// A null from starts at the beginning of source.
		int startPos = ( (  haxe.lang.Runtime.eq(from, null) ) ? (0) : (haxe.lang.Runtime.toInt(from)) );
		int middle = haxe.lang.StringExt.indexOf(source, "^", startPos);
		int i = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(source, startPos, middle)));
		startPos = ( middle + 1 );
		// A version below 1 leaves part and resourceId unchanged and only skips to the terminator.
		if (( i >= 1 ))
		{
			middle = haxe.lang.StringExt.indexOf(source, "`", startPos);
			// part runs up to the first backtick after "^". Std.parseFloat turns it into a double.
			this.part = Std.parseFloat(haxe.lang.StringExt.substring(source, startPos, middle));
			startPos = ( middle + 1 );
			middle = haxe.lang.StringExt.indexOf(source, "`", startPos);
			// resourceId runs up to the next backtick. The position is then moved past that
			// backtick, so the terminator search starts right after it.
			this.resourceId = haxe.lang.Runtime.toInt(Std.parseInt(haxe.lang.StringExt.substring(source, startPos, middle)));
			startPos = ( middle + 1 );
		}
		
		String end = ((((("") + "~") + _level) + "~"));
		int index = haxe.lang.StringExt.indexOf(source, end, startPos);
		if (( index >= 0 ))
		{
			// If the terminator is found, the position moves past it. If it is not found, the
			// position stays just after the second backtick.
			startPos = ( index + end.length() );
		}
		
		return startPos;
	}
	
	
	public double part;
	
	public int resourceId;
}
