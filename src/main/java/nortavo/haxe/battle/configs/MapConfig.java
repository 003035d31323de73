/*
 * Holds grid dimensions and a list of blocked cell coordinates, and converts them to and from a
 * compact text form. setBlockingCell adds cells. pack writes each cell as a versioned col/row
 * record, then cols and rows. unpack reads that layout back into the current object. The __hx_
 * methods expose rows, cols and blockingCells to the Haxe runtime by name, with separate
 * double-valued accessors for the two integer fields.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class MapConfig extends HxObject implements IConfigPacker
{

	public MapConfig()
	{
		__hx_ctor_nortavo_haxe_battle_configs_MapConfig(this);
	}

	public static void __hx_ctor_nortavo_haxe_battle_configs_MapConfig(MapConfig config)
	{
		config.rows = 0;
		config.cols = 0;
		config.blockingCells = new Array<CoordinateConfig>();
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors,
								boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "pack":
				return new Closure(this, "pack");
			case "getBlockingCells":
				return new Closure(this, "getBlockingCells");
			case "setBlockingCell":
				return new Closure(this, "setBlockingCell");
			case "unpack":
				return new Closure(this, "unpack");
			case "rows":
				return this.rows;
			case "cols":
				return this.cols;
			case "blockingCells":
				return this.blockingCells;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors,
								  boolean handleProperties)
	{
		// Numeric reads of cols and rows return a double directly; the hash case picks the
		// candidate and equals confirms the name.
		switch (field.hashCode())
		{
			case 3059443:
				if (field.equals("cols"))
				{
					return (double) (this.cols);
				}
				break;
			case 3506649:
				if (field.equals("rows"))
				{
					return (double) (this.rows);
				}
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("blockingCells");
		baseArr.push("rows");
		baseArr.push("cols");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "pack":
				return this.pack(dynargs.__get(0));
			case "getBlockingCells":
				return this.getBlockingCells();
			case "setBlockingCell":
				this.setBlockingCell(haxe.lang.Runtime.toInt(
					dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(
					dynargs.__get(0)),
						dynargs.__get(1),
						dynargs.__get(2));
		}
		return super.__hx_invokeField(field, dynargs);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3059443:
				if (field.equals("cols"))
				{
					// The value is converted with toInt before storing, but the unconverted
					// argument is what gets returned.
					this.cols = haxe.lang.Runtime.toInt(value);
					return value;
				}
				break;
			case 3506649:
				if (field.equals("rows"))
				{
					this.rows = haxe.lang.Runtime.toInt(value);
					return value;
				}
				break;
			case -1758420964:
				if (field.equals("blockingCells"))
				{
					return this.blockingCells = ((Array<CoordinateConfig>) ((Array) (value)));
				}
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3059443:
				if (field.equals("cols"))
				{
					// The int cast truncates, so setting 3.9 stores 3 while 3.9 is returned.
					this.cols = ((int) (value));
					return value;
				}
				break;
			case 3506649:
				if (field.equals("rows"))
				{
					this.rows = ((int) (value));
					return value;
				}
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	public Array<CoordinateConfig> getBlockingCells()
	{
		return this.blockingCells;
	}

	/**
	 * With one blocked cell at col 2, row 3, cols 10, rows 8 and id 0 the output is
	 * "1^1!1^2`3`~1~10`8`~0~": list version and count, each cell as version 1 with col then row
	 * closed by ~id+1~, then cols, rows and the closing ~id~.
	 */
	public final String pack(Object stringId)
	{
		int sid = (haxe.lang.Runtime.eq(stringId, null) ? (0) : haxe.lang.Runtime.toInt(stringId));
		StringBuilder s = new StringBuilder();
		s.append(haxe.lang.Runtime.concat("1^", this.blockingCells.length));
		s.append("!");
		Array<CoordinateConfig> cells = this.blockingCells;
		int index = 0;
		while (index < cells.length)
		{
			CoordinateConfig x = cells.__get(index);
			index = (index + 1);
			// A null cell becomes a lone backquote instead of a record.
			if (x == null)
			{
				s.append("`");
			}
			else
			{
				s.append("1^");
				s.append(x.col);
				s.append("`");
				s.append(x.row);
				s.append("`");
				s.append(haxe.lang.Runtime.concat("~",
						haxe.lang.Runtime.concat(haxe.lang.Runtime.toString((sid + 1)), "~")));
			}

		}

		s.append(this.cols);
		s.append("`");
		s.append(this.rows);
		s.append("`");
		s.append(haxe.lang.Runtime.concat("~", haxe.lang.Runtime.toString(sid)));
		s.append("~");
		return haxe.lang.Runtime.toString(s);
	}

	public void setBlockingCell(int col, int row)
	{
		this.blockingCells.push(new CoordinateConfig(
			col,
			row));
	}

	/**
	 * Reads pack's layout from offset sidValue (0 when null) and returns the offset past the
	 * closing ~stringId~, or the current position when that marker is missing. Cells are appended,
	 * so unpacking twice into one object duplicates them.
	 */
	public final int unpack(String s, Object sidValue, Object stringIdValue)
	{
		int stringId = (haxe.lang.Runtime.eq(stringIdValue, null) ? (0) : haxe.lang.Runtime.toInt(stringIdValue));
		int sid = (haxe.lang.Runtime.eq(sidValue, null) ? (0) : haxe.lang.Runtime.toInt(sidValue));
		int i = StringExt.indexOf(s, "^", sid);
		int n0 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
		sid = (i + 1);
		// Below version 1 neither cells nor cols and rows are read, so all keep their prior
		// values.
		if (n0 >= 1)
		{
			if (this.blockingCells == null)
			{
				this.blockingCells = new Array<CoordinateConfig>();
			}

			i = StringExt.indexOf(s, "!", sid);
			int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
			sid = (i + 1);
			int count = 0;
			while (count < n)
			{
				count = (count + 1);
				// Filled from the record only when its version is at least 1; otherwise it is
				// pushed as constructed.
				CoordinateConfig x = new CoordinateConfig(null, null);
				i = StringExt.indexOf(s, "^", sid);
				int n1 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
				sid = (i + 1);
				if (n1 >= 1)
				{
					i = StringExt.indexOf(s, "`", sid);
					x.col = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.row = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
				}

				// skip the closing ~id~ marker of the cell
				String marker = "~" + (stringId + 1) + "~";
				// stringId+1 matches the sid+1 that pack uses to close each cell.
				i = StringExt.indexOf(s, marker, sid);
				if (i >= 0)
				{
					sid = i + marker.length();
				}
				this.blockingCells.push(x);
			}

			// cols is read before rows, the order pack writes them.
			i = StringExt.indexOf(s, "`", sid);
			this.cols = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
			sid = (i + 1);
			i = StringExt.indexOf(s, "`", sid);
			this.rows = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
			sid = (i + 1);
		}

		String marker = "~" + stringId + "~";
		i = StringExt.indexOf(s, marker, sid);
		return (i >= 0 ? i + marker.length() : sid);
	}

	public int rows;

	public int cols;

	public Array<CoordinateConfig> blockingCells;


	/**
	 * Leaves blockingCells unset, which is why unpack creates the list when it is null.
	 */
	public MapConfig(EmptyObject empty)
	{
	}


	public static Object __hx_createEmpty()
	{
		return new MapConfig(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		// The argument array is ignored, and the normal constructor gives a 0 by 0 grid with no
		// cells.
		return new MapConfig();
	}


}
