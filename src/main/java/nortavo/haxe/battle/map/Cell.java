/*
 * Stores a grid position as a column and row and prints it as {col:C, row:R}. Instances come
 * either from the constructor, which runs the static initializer, or from the runtime's reflective
 * factories. The overrides below let the runtime read, write, list and call the fields and
 * toString by name.
 */
package nortavo.haxe.battle.map;

import haxe.lang.HxObject;

public class Cell
extends HxObject
{
	public Cell(int col, int row)
	{
		Cell.__hx_ctor_nortavo_haxe_battle_map_Cell(this, col, row);
	}
	
	
	/**
	 * Both fields are set to -1 and then overwritten by the arguments, so a normally built cell
	 * always ends with the given col and row.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_Cell(Cell cell, int col, int row)
	{
		cell.row = -1;
		cell.col = -1;
		cell.row = row;
		cell.col = col;
	}
	
	public int col;
	
	public int row;
	
	
	public java.lang.String toString()
	{
		return (((("{col:" + this.col) + ", row:") + this.row) + "}");
	}
	
	
	/**
	 * Skips the static initializer, so a cell made this way keeps Java's default 0 for col and row
	 * rather than -1.
	 */
	public Cell(@SuppressWarnings("unused") haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new Cell(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reads arr[0] as the column and arr[1] as the row, each converted through Runtime.toInt; e.g.
	 * [3, 5] gives {col:3, row:5}.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new Cell(haxe.lang.Runtime.toInt(arr.__get(0)), haxe.lang.Runtime.toInt(arr.__get(1)));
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
			
			
			case "toString":
			{
				return new haxe.lang.Closure(this, "toString");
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
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * The int cast truncates toward zero (2.9 stores 2, -2.9 stores -2), yet the untruncated value
	 * is what gets returned.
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
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * This class's names go in before the superclass adds its own, so the list holds row and col
	 * first.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("row");
		baseArr.push("col");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			
			case "toString":
			{
				return this.toString();
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
}
