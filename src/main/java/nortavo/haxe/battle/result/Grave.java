/*
 * Stores a grave's grid position (row, col), its level and its type id, and converts them to and
 * from a "count^fields`~packId~" text block. pack writes header 1 followed by four int fields in
 * the order col, level, row, typeId, which differs from declaration order. unpack reads them back
 * in that order and returns the offset just past the closing tag. The __hx_ methods expose the
 * four ints, pack and unpack to by-name access.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.StringExt;
import haxe.root.Std;

/**
* 墓碑(石碑)
*/
public class Grave extends haxe.lang.HxObject implements IConfigPacker
{
	/**
	 * Skips field defaults; __hx_createEmpty uses this form.
	 */
	public Grave(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public Grave()
	{
		nortavo.haxe.battle.result.Grave.__hx_ctor_nortavo_haxe_battle_result_Grave(this);
	}
	
	
	/**
	 * Sets all four ints to 0.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_result_Grave(nortavo.haxe.battle.result.Grave self)
	{
		self.row = 0;
		self.col = 0;
		self.level = 0;
		self.typeId = 0;
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.result.Grave(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.result.Grave();
	}
	
	
	public  int row;
	public  int col;
	public  int level;
	public  int typeId;
	
	/**
	 * Numeric write by name; the cast truncates any fraction (3.7 stores 3). The switch matches
	 * names directly, so an unknown name goes straight to the superclass.
	 */
	@Override
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "row":
			{
				this.row = ((int) (value) );
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			
			case "col":
			{
				this.col = ((int) (value) );
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Object write path: converts through Runtime.toInt and returns the value as passed.
	 */
	@Override
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "row":
			{
				this.row = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "col":
			{
				this.col = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "level":
			{
				this.level = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * For "pack" and "unpack" this returns a Closure bound to this object instead of calling the
	 * method.
	 */
	@Override
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "row":
			{
				return this.row;
			}
			
			
			case "typeId":
			{
				return this.typeId;
			}
			
			
			case "col":
			{
				return this.col;
			}
			
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			
			case "level":
			{
				return this.level;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Widens each int to double; other names go to the superclass.
	 */
	@Override
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "row":
			{
				return ((double) (this.row) );
			}
			
			
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			
			case "col":
			{
				return ((double) (this.col) );
			}
			
			
			case "level":
			{
				return ((double) (this.level) );
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Dispatches pack and unpack by name; unpack takes packData, fromIndex and packId from slots 0
	 * to 2.
	 */
	@Override
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		{
			switch (field.hashCode())
			{
				case -840336334:
				{
					if (field.equals("unpack"))
					{
						return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
					}
					
					break;
				}
				
				
				case 3432985:
				{
					if (field.equals("pack"))
					{
						return this.pack(dynargs.__get(0));
					}
					
					break;
				}
				
				
				default:
				{
					return super.__hx_invokeField(field, dynargs);
				}
				
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists the four own names first, then the superclass's.
	 */
	@Override
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("level");
		baseArr.push("typeId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * For example, col 4, level 2, row 9, typeId 11 and packId 0 give "1^4`2`9`11`~0~".
	 */
	public final   java.lang.String pack(java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			java.lang.String result;
			// col comes first, then level, then row; unpack depends on this exact order.
			result = ( (( (("1^") + this.col) + "`" )) + this.level ) + "`";
			result = ( (( result + this.row ) + "`" )) + this.typeId;
			result = (( result + "`" ));
			result = ( result + (( (("~") + packIdValue) + "~" )) );
			return result;
		}
		
	}
	
	
	/**
	 * A null fromIndex or packId is read as 0. Reading "1^4`2`9`11`~0~" from 0 with packId 0: n is
	 * 1, the fields give col 4, level 2, row 9, typeId 11, startIndex reaches 11, the tag is found
	 * there, and 14 is returned.
	 */
	public final   int unpack(java.lang.String packData, java.lang.Object fromIndex, java.lang.Object packId)
	{
		 {
			int packIdValue = ( ( packId == null )  ? (0) : (haxe.lang.Runtime.toInt(packId)) );
			int fromIndexValue = ( ( fromIndex == null )  ? (0) : (haxe.lang.Runtime.toInt(fromIndex)) );
			int i = StringExt.indexOf(packData, "^", fromIndexValue);
			int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, fromIndexValue, i)));
			int startIndex = ( i + 1 );
			{
				// With a header below 1 no field is read and the object keeps its prior values;
				// any header of 1 or more reads all four.
				if (( n >= 1 ))
				{
					int end = StringExt.indexOf(packData, "`", startIndex);
					this.col = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end)));
					startIndex = ( end + 1 );
					int end1 = StringExt.indexOf(packData, "`", startIndex);
					this.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end1)));
					startIndex = ( end1 + 1 );
					int end2 = StringExt.indexOf(packData, "`", startIndex);
					this.row = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end2)));
					startIndex = ( end2 + 1 );
					int end3 = StringExt.indexOf(packData, "`", startIndex);
					this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packData, startIndex, end3)));
					startIndex = ( end3 + 1 );
				}
				
			}
			
			java.lang.String idEnd = ( (("~") + packIdValue) + "~" );
			// If the tag is missing, the returned index is the position after the last field read.
			int idEndIndex = StringExt.indexOf(packData, idEnd, startIndex);
			return ( ( idEndIndex < 0 ) ? (startIndex) : (( idEndIndex + idEnd.length() )) );
		}
		
	}
	
	
}
