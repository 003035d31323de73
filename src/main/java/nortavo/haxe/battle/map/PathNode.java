/*
 * Holds per-cell search state for one grid position: the cost values f, g and h, open and closed
 * flags, a parent link for walking a path back, and an optional building with a flag saying
 * whether it still needs checking. reset clears the search state but keeps the building data, and
 * resetFull clears that too. getCell maps the node onto the static BattleMap.cells grid that every
 * node shares. The __hx_ methods expose the same fields and methods by name to the haxe.lang
 * runtime.
 */
package nortavo.haxe.battle.map;

import nortavo.haxe.battle.actors.Building;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class PathNode extends HxObject
{
	/**
	 * Leaves every field at its Java default, so needBuildingCheck starts false here, unlike with
	 * the col/row constructor.
	 */
	public PathNode(EmptyObject empty)
	{
	}
	
	public PathNode(Object col, Object row)
	{
		__hx_ctor_nortavo_haxe_battle_map_PathNode(this, col, row);
	}
	
	/**
	 * Coordinates arrive as boxed Objects so that a null can stand for an omitted argument; each
	 * null becomes 0, and any other value goes through Runtime.toInt. needBuildingCheck starts
	 * true, the same state resetFull restores.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_PathNode(PathNode node, Object col, Object row)
	{
		node.needBuildingCheck = true;
		node.inClosed = false;
		node.inOpen = false;
		node.h = 0.0;
		node.f = 0.0;
		node.g = 0.0;
		node.row = 0;
		node.col = 0;
		// missing coordinates default to 0
		int rowValue = ( haxe.lang.Runtime.eq(row, null) ? 0 : haxe.lang.Runtime.toInt(row) );
		node.col = ( haxe.lang.Runtime.eq(col, null) ? 0 : haxe.lang.Runtime.toInt(col) );
		node.row = rowValue;
	}
	
	public static Object __hx_createEmpty()
	{
		return new PathNode(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	public static Object __hx_create(Array arr)
	{
		// Takes col from position 0 and row from position 1 of the argument array, so the
		// constructor's null-to-0 handling applies to them.
		return new PathNode(arr.__get(0), arr.__get(1));
	}
	
	
	/**
	 * Name lookup for the runtime: field names return the current value, with primitives boxed,
	 * and method names return a Closure bound to this node. Any other name falls through to
	 * HxObject.
	 */
	public @Override Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "toString":
				return new Closure(this, "toString");
			case "building":
				return this.building;
			case "inOpen":
				return this.inOpen;
			case "parent":
				return this.parent;
			case "inClosed":
				return this.inClosed;
			case "getCell":
				return new Closure(this, "getCell");
			case "f":
				return this.f;
			case "g":
				return this.g;
			case "h":
				return this.h;
			case "col":
				return this.col;
			case "row":
				return this.row;
			case "reset":
				return new Closure(this, "reset");
			case "needBuildingCheck":
				return this.needBuildingCheck;
			case "resetFull":
				return new Closure(this, "resetFull");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric lookup path, where row and col are widened to double; booleans and object fields are
	 * left to the superclass.
	 */
	public @Override double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "f":
				return this.f;
			case "g":
				return this.g;
			case "h":
				return this.h;
			case "row":
				return this.row;
			case "col":
				return this.col;
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	public @Override void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("needBuildingCheck");
		baseArr.push("building");
		baseArr.push("inClosed");
		baseArr.push("inOpen");
		baseArr.push("parent");
		baseArr.push("h");
		baseArr.push("f");
		baseArr.push("g");
		baseArr.push("row");
		baseArr.push("col");
		super.__hx_getFields(baseArr);
	}
	
	
	public @Override Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "toString":
				return this.toString();
			case "getCell":
				return this.getCell();
			case "reset":
				this.reset();
				return null;
			case "resetFull":
				this.resetFull();
				return null;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}
	
	
	public @Override Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "building":
				this.building = ((Building) (value) );
				return value;
			case "inOpen":
				this.inOpen = haxe.lang.Runtime.toBool(value);
				return value;
			case "parent":
				this.parent = ((PathNode) (value) );
				return value;
			case "inClosed":
				this.inClosed = haxe.lang.Runtime.toBool(value);
				return value;
			case "f":
				this.f = haxe.lang.Runtime.toDouble(value);
				return value;
			case "g":
				this.g = haxe.lang.Runtime.toDouble(value);
				return value;
			case "h":
				this.h = haxe.lang.Runtime.toDouble(value);
				return value;
			case "col":
				this.col = haxe.lang.Runtime.toInt(value);
				return value;
			case "row":
				this.row = haxe.lang.Runtime.toInt(value);
				return value;
			case "needBuildingCheck":
				this.needBuildingCheck = haxe.lang.Runtime.toBool(value);
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * The int cast truncates, so setting row to 2.7 stores 2 while 2.7 is still returned.
	 */
	public @Override double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "f":
				this.f = value;
				return value;
			case "g":
				this.g = value;
				return value;
			case "h":
				this.h = value;
				return value;
			case "row":
				this.row = ((int) (value) );
				return value;
			case "col":
				this.col = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Looks up the Cell for this position in the static BattleMap.cells grid. A column array that
	 * is null or lies past the current length is created first. Then a missing or null Cell at row
	 * is created with the same col and row. Repeated calls for one position therefore return the
	 * same Cell instance.
	 */
	public final Cell getCell()
	{
		int col = this.col;
		int row = this.row;
		// cells are created lazily on first access
		if (( ( BattleMap.cells.length <= col ) || ( (( BattleMap.cells.__get(col) == null )) ) ))
		{
			BattleMap.cells.__set(col, new Array());
		}
		
		if (( ( BattleMap.cells.__get(col).length <= row ) || ( (( BattleMap.cells.__get(col).__get(row) == null )) ) ))
		{
			BattleMap.cells.__get(col).__set(row, new Cell(col, row));
		}
		
		return BattleMap.cells.__get(col).__get(row);
	}
	
	
	/**
	 * Clears the costs, the open and closed flags and the parent link, but keeps building and
	 * needBuildingCheck, so a later search sees the same building and check flag.
	 */
	public final void reset()
	{
		this.g = 0.0;
		this.f = 0.0;
		this.h = 0.0;
		this.inClosed = false;
		this.inOpen = false;
		this.parent = null;
	}
	
	
	/**
	 * Returns the node to its constructed state except for col and row: it also drops the building
	 * and sets needBuildingCheck back to true.
	 */
	public final void resetFull()
	{
		this.h = 0.0;
		this.g = 0.0;
		this.f = 0.0;
		this.needBuildingCheck = true;
		this.inClosed = false;
		this.inOpen = false;
		this.building = null;
		this.parent = null;
	}
	
	
	/**
	 * Prints col, row and f, and adds building.data.buildingKind only when a building is attached;
	 * col 3 and row 4 give text starting {col:3, row:4, f:.
	 */
	public @Override String toString()
	{
		if (( this.building != null ))
		{
			return ( ( ( ( ( ( ( ( "{col:" + this.col ) + "" ) + ", row:" ) + this.row ) + "" ) + ", f:" ) + haxe.lang.Runtime.toString(this.f) ) + ", building:" ) + this.building.data.buildingKind + "}";
		}
		
		return ( ( ( ( ( ( ( "{col:" + this.col ) + "" ) + ", row:" ) + this.row ) + "" ) + ", f:" ) + haxe.lang.Runtime.toString(this.f) ) + "}";
	}
	
	
	public Building building;
	
	public double f;
	
	public double g;
	
	public double h;
	
	public boolean inClosed;
	
	public boolean inOpen;
	
	/**
	 * Set true by the constructor and by resetFull; reset leaves it untouched.
	 */
	public boolean needBuildingCheck;
	
	/**
	 * Link to the node this one was reached from; both reset and resetFull set it to null.
	 */
	public PathNode parent;
	
	public int col;
	
	public int row;
	
	
}
