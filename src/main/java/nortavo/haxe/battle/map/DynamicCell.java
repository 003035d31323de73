/*
 * Represents a column and row offset and resolves it against a BattleMap. diff adds the offset to
 * a base position, rejects results outside the map's cols by rows bounds, and returns the Cell for
 * that square from the static BattleMap.cells grid, creating it on first request. The remaining
 * overrides give the runtime name-based access to the offset fields and to diff and toString.
 */
package nortavo.haxe.battle.map;

import haxe.lang.HxObject;

public class DynamicCell
extends HxObject
{
	public DynamicCell(int col, int row)
	{
		DynamicCell.__hx_ctor_nortavo_haxe_battle_map_DynamicCell(this, col, row);
	}
	
	
	/**
	 * The fields start at 0 and are then overwritten, so an offset built here always carries
	 * exactly the given values.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_DynamicCell(DynamicCell cell, int col, int row)
	{
		cell.row = 0;
		cell.col = 0;
		cell.row = row;
		cell.col = col;
	}
	
	public int col;
	
	public int row;
	
	/**
	 * Returns null when the shifted position is off the map. Bounds come from the passed map's
	 * cols and rows, while the cache is the static BattleMap.cells, so every map shares one grid
	 * of Cell objects. Example: offset {col:1, row:-1} applied to (3, 0) gives column 4, row -1,
	 * which fails the row check and returns null.
	 */
	public Cell diff(BattleMap battleMap, int col, int row)
	{
		int offsetCol = (col + this.col);
		int offsetRow = (row + this.row);
		if (((((offsetCol < 0) || (offsetCol >= battleMap.cols)) || (offsetRow < 0)) || (offsetRow >= battleMap.rows)))
		{
			return null;
		}
		 {
			// Cells are cached lazily in the shared BattleMap grid
			if (((BattleMap.cells.length <= offsetCol) || (BattleMap.cells.__get(offsetCol) == null)))
			{
				// A column slot past the end or holding null gets an empty array, so the row
				// lookup below has an array to work on.
				BattleMap.cells.__set(offsetCol, new haxe.root.Array<>());
			}
			if (((BattleMap.cells.__get(offsetCol).length <= offsetRow) || (BattleMap.cells.__get(offsetCol).__get(offsetRow) == null)))
			{
				// Only a missing or null entry gets a new Cell; later calls for the same square
				// return that same instance, so two lookups of one square yield the same object.
				BattleMap.cells.__get(offsetCol).__set(offsetRow, new Cell(offsetCol, offsetRow));
			}
			return ((nortavo.haxe.battle.map.Cell) (BattleMap.cells.__get(offsetCol).__get(offsetRow)) );
		}
		
	}
	
	
	public java.lang.String toString()
	{
		return (((("{col:" + this.col) + ", row:") + this.row) + "}");
	}
	
	
	public DynamicCell(@SuppressWarnings("unused") haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new DynamicCell(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new DynamicCell(haxe.lang.Runtime.toInt(arr.__get(0)), haxe.lang.Runtime.toInt(arr.__get(1)));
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
			
			
			case "diff":
			{
				return new haxe.lang.Closure(this, "diff");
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
			
			case "diff":
			{
				// Arguments are read by position: dynargs[0] is cast to BattleMap, and dynargs[1]
				// and dynargs[2] are converted to int as col and row.
				return this.diff(((nortavo.haxe.battle.map.BattleMap) (dynargs.__get(0)) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ));
			}
			
			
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
