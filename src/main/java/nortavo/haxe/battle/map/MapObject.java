/*
 * Holds a position and size on the battle map as a column, row, width and height, all ints that
 * start at zero. It has no behavior of its own; the overrides let the runtime read, write and list
 * those four fields by name. Any other name, including a reflective method call, is handled by
 * HxObject.
 */
package nortavo.haxe.battle.map;

import haxe.lang.HxObject;

public class MapObject
extends HxObject
{
	public MapObject()
	{
		MapObject.__hx_ctor_nortavo_haxe_battle_map_MapObject(this);
	}
	
	
	/**
	 * Every field is zeroed here; the empty constructor skips this but gets the same zeros from
	 * Java defaults, so both creation routes produce identical objects.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_MapObject(MapObject mapObject)
	{
		mapObject.row = 0;
		mapObject.col = 0;
		mapObject.height = 0;
		mapObject.width = 0;
	}
	
	public int row;
	
	public int col;
	
	public int height;
	
	public int width;
	
	
	public MapObject(@SuppressWarnings("unused") haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new MapObject(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * The argument array is ignored, so reflective creation always yields an object at column 0,
	 * row 0 with zero width and height.
	 */
	public static java.lang.Object __hx_create(@SuppressWarnings("unused") haxe.root.Array arr)
	{
		return new MapObject();
	}
	
	
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			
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
			
			
			case "height":
			{
				return this.height;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			
			case "width":
			{
				return ((double) (this.width) );
			}
			
			
			case "height":
			{
				return ((double) (this.height) );
			}
			
			
			case "row":
			{
				return ((double) (this.row) );
			}
			
			
			case "col":
			{
				return ((double) (this.col) );
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Values pass through Runtime.toInt before storage, and the original unconverted object is
	 * returned rather than the stored int.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			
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
			
			
			case "height":
			{
				this.height = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * A fractional double is truncated by the int cast, so setting width to 2.5 stores 2 while 2.5
	 * is returned.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			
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
			
			
			case "height":
			{
				this.height = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Names are pushed as row, col, height, width, and then the superclass appends its own.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("row");
		baseArr.push("col");
		baseArr.push("height");
		baseArr.push("width");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
