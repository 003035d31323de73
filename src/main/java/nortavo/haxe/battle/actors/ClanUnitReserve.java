/*
 * A unit reserve that reports its units as clan units in the battle result. It wraps the parent's
 * serialization in a version-and-id header: pack writes "1^~id~" before the parent's text, and
 * unpack skips that header before handing the rest to the parent.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.StringExt;
import haxe.root.Std;

public class ClanUnitReserve extends UnitsReserve
{
	public    ClanUnitReserve()
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		nortavo.haxe.battle.actors.ClanUnitReserve.__hx_ctor_nortavo_haxe_battle_actors_ClanUnitReserve(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_ClanUnitReserve(nortavo.haxe.battle.actors.ClanUnitReserve __hx_this)
	{
		nortavo.haxe.battle.actors.UnitsReserve.__hx_ctor_nortavo_haxe_battle_actors_UnitsReserve(__hx_this);
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.ClanUnitReserve();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.ClanUnitReserve(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    ClanUnitReserve(haxe.lang.EmptyObject empty)
	{
		super(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Switches on the name's hash first, then confirms with equals, so a different string with the
	 * same hash falls through to the parent lookup.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return new haxe.lang.Closure(this, "unpack");
				}
				
				break;
			}
			
			
			case -1013430344:
			{
				if (field.equals("hookBattleResult"))
				{
					return new haxe.lang.Closure(this, "hookBattleResult");
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return new haxe.lang.Closure(this, "pack");
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	
	
	/**
	 * Builds a fresh UsedUnit from this reserve's type, slot size and level, with clanUnit set.
	 * Unlike the hero reserve, it adds nothing to battle.result itself and only returns the
	 * record.
	 */
	@Override public   nortavo.haxe.battle.result.UsedUnit hookBattleResult(nortavo.haxe.battle.Battle battle)
	{
		nortavo.haxe.battle.result.UsedUnit res = new nortavo.haxe.battle.result.UsedUnit();
		res.typeId = this.typeId;
		res.slotsPerUnit = this.slots;
		res.level = this.level;
		res.clanUnit = true;
		return res;
	}
	
	
	@Override public   java.lang.String pack(java.lang.Object id_)
	{
		// A null id counts as 0. For id 7 the output starts with "1^~7~", followed by the parent's
		// packed text.
		int id = ( (( id_ == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(id_)) )));
		java.lang.String result = "1^~" + id + "~";
		java.lang.String result1 = super.pack(id);
		return result + result1;
	}
	
	
	@Override public   int unpack(java.lang.String serialized, java.lang.Object position, java.lang.Object id_)
	{
		int id = ( (( id_ == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(id_)) )));
		int offset = ( (( position == null )) ? (0) : (((int) (haxe.lang.Runtime.toInt(position)) )));
		int caretPos = StringExt.indexOf(serialized, "^", offset);
		// format version: parsed but not used
		haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(serialized, offset, caretPos)));
		offset = ( (caretPos + 1) );
		java.lang.String marker = "~" + id + "~";
		// Searches for the id marker from just after the caret. Example: "1^~7~..." read from
		// position 0 has the caret at 1 and the marker at 2, so parsing resumes at index 5. If the
		// marker is absent, the parent reads from just after the caret.
		int markerPos = StringExt.indexOf(serialized, marker, offset);
		if (( (( markerPos >= 0 )) ))
		{
			offset = ( (marker.length() + markerPos) );
		}
		
		return super.unpack(serialized, offset, id);
	}
	
	
}
