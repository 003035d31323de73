/*
 * Holds four integers named height, width, row and col, and converts them to and from a delimited
 * text string. pack and unpack share the same format as the other config packers: a version prefix
 * ending in "^", backtick-terminated values, and an end tag built from the caller's ver. The class
 * also exposes the four values to the runtime's by-name reflection.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Std;

public class RegionConfig extends HxObject
		implements
			nortavo.haxe.utils.IConfigPacker
{
	public    RegionConfig()
	{
		// Runs the shared routine that zeroes all four fields; the EmptyObject constructor skips
		// it.
		nortavo.haxe.battle.configs.RegionConfig.__hx_ctor_nortavo_haxe_battle_configs_RegionConfig(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_configs_RegionConfig(nortavo.haxe.battle.configs.RegionConfig config)
	{
		config.height = 0;
		config.width = 0;
		config.row = 0;
		config.col = 0;
	}
	
	
	public  int height;
	
	public  int width;
	
	public  int row;
	
	public  int col;
	
	// Format: "<format version>^" followed by "value`" per field, closed by "~<ver>~"
	public final  java.lang.String pack(java.lang.Object ver)
	{
		int verValue = ( (haxe.lang.Runtime.eq(ver, null)) ? (0) : (haxe.lang.Runtime.toInt(ver)) );
		// Format version 1, with fields written as col, height, row, width rather than in
		// declaration order; unpack reads them by position in this same order. Example: col 2,
		// height 5, row 1 and width 4 with ver 3 pack to "1^2`5`1`4`~3~".
		java.lang.String res = "1^" + this.col + "`";
		res += this.height + "`";
		res += this.row + "`";
		res += this.width + "`";
		res += "~" + verValue + "~";
		return res;
	}
	
	
	// Returns the position just after the "~<ver>~" end tag, or after the last parsed field if the tag is absent
	public final  int unpack(java.lang.String data, java.lang.Object i, java.lang.Object ver)
	{
		int verValue = ( (haxe.lang.Runtime.eq(ver, null)) ? (0) : (haxe.lang.Runtime.toInt(ver)) );
		// Worked example: unpacking "1^2`5`1`4`~3~" from offset 0 with ver 3 reads version 1 and
		// the four fields, leaving last at 10. "~3~" is found there, so the result is 13, the
		// string's length.
		int start = ( (haxe.lang.Runtime.eq(i, null)) ? (0) : (haxe.lang.Runtime.toInt(i)) );
		int pos = StringExt.indexOf(data, "^", start);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start, pos)));
		int last = pos + 1;
		// Data whose version is 0 or below reads no fields and only searches for the end tag,
		// leaving all four values unchanged.
		if (version >= 1)
		{
			pos = StringExt.indexOf(data, "`", last);
			this.col = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
			pos = StringExt.indexOf(data, "`", last);
			this.height = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
			pos = StringExt.indexOf(data, "`", last);
			this.row = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
			pos = StringExt.indexOf(data, "`", last);
			this.width = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, last, pos)));
			last = pos + 1;
		}
		int mv = last;
		java.lang.String endTag = "~" + verValue + "~";
		// If the tag for this ver is not found at or after last, the method returns last itself.
		int tagPos = StringExt.indexOf(data, endTag, last);
		if (tagPos >= 0)
		{
			mv = tagPos + endTag.length();
		}
		return mv;
	}
	
	
	public static  java.lang.Object __hx_createEmpty()
	{
		// No defaults run here; fields hold Java's zero, which equals the constructor defaults for
		// this class.
		return new nortavo.haxe.battle.configs.RegionConfig(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.RegionConfig();
	}
	
	
	public  RegionConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		// By-name write: values are converted with Runtime.toInt, the value passed in is returned,
		// and unknown names go to the superclass.
		switch (field)
		{
			case "height":
			{
				this.height = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "col":
			{
				this.col = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "row":
			{
				this.row = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "width":
			{
				this.width = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
		}
		
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// Double-valued write: each field takes a truncating cast, so 4.7 stores 4.
		switch (field)
		{
			case "height":
			{
				this.height = ((int) (value) );
				return value;
			}
			
			
			case "col":
			{
				this.col = ((int) (value) );
				return value;
			}
			
			
			case "row":
			{
				this.row = ((int) (value) );
				return value;
			}
			
			
			case "width":
			{
				this.width = ((int) (value) );
				return value;
			}
			
			
		}
		
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Returns the four values boxed, or a Closure bound to this object for pack and unpack,
		// which can then be called through __hx_invokeField.
		switch (field)
		{
			case "height":
			{
				return this.height;
			}
			
			
			case "col":
			{
				return this.col;
			}
			
			
			case "row":
			{
				return this.row;
			}
			
			
			case "width":
			{
				return this.width;
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
		}
		
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric read widens each int to double; any other name falls through to the superclass.
		switch (field)
		{
			case "height":
			{
				return ((double) (this.height) );
			}
			
			
			case "col":
			{
				return ((double) (this.col) );
			}
			
			
			case "row":
			{
				return ((double) (this.row) );
			}
			
			
			case "width":
			{
				return ((double) (this.width) );
			}
			
			
		}
		
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		// unpack takes data, offset and ver from dynargs positions 0 to 2, and pack takes ver from
		// position 0.
		switch (field)
		{
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
		}
		
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// Lists the four data fields, then lets the superclass append its own.
		baseArr.push("height");
		baseArr.push("width");
		baseArr.push("row");
		baseArr.push("col");
		super.__hx_getFields(baseArr);
	}
	
	
}
