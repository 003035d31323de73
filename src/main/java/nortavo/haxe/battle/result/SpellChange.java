/*
 * Records one spell's type id and level together with three counters, amountSpent, amountSpentPaid
 * and amountBought, each raised by one per call to spent, spentPaid or bought. pack writes the
 * state as a versioned text record, and unpack reads such a record back from a cursor and returns
 * the position where the next reader should continue. Fields and methods are also reachable by
 * name through the Haxe runtime hooks: a method name yields a Closure, and __hx_invokeField calls
 * the method with arguments taken from a dynamic array.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class SpellChange extends HxObject implements IConfigPacker
{
	public SpellChange()
	{
		SpellChange.__hx_ctor_nortavo_haxe_battle_result_SpellChange(this);
	}
	
	
	/**
	 * Counters and typeId start at 0 while level starts at 1, so an instance filled by unpack from
	 * a version 1 record keeps level 1 and amountSpentPaid 0.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_SpellChange(SpellChange spellChange)
	{
		spellChange.typeId = 0;
		spellChange.amountSpent = 0;
		spellChange.amountSpentPaid = 0;
		spellChange.amountBought = 0;
		spellChange.level = 1;
	}
	
	
	/**
	 * Bypasses the helper, so level stays at the Java default 0 here rather than 1.
	 */
	public static Object __hx_createEmpty()
	{
		return new SpellChange(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Ignores the array and builds a default instance through the no-argument constructor.
	 */
	public static Object __hx_create(Array arr)
	{
		return new SpellChange();
	}
	
	
	public int typeId;

	public int amountSpent;

	public int amountSpentPaid;

	public int amountBought;

	public int level;

	public SpellChange(EmptyObject empty)
	{
	}


	/**
	 * Stores the truncated int but returns the double as given; unknown names go to the
	 * superclass.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1222101002:
			{
				if (field.equals("amountSpent"))
				{
					this.amountSpent = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -135978014:
			{
				if (field.equals("amountSpentPaid"))
				{
					this.amountSpentPaid = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 282425187:
			{
				if (field.equals("amountBought"))
				{
					this.amountBought = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 102865796:
			{
				if (field.equals("level"))
				{
					this.level = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					this.typeId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}


	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1222101002:
			{
				if (field.equals("amountSpent"))
				{
					this.amountSpent = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case -135978014:
			{
				if (field.equals("amountSpentPaid"))
				{
					this.amountSpentPaid = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 282425187:
			{
				if (field.equals("amountBought"))
				{
					this.amountBought = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 102865796:
			{
				if (field.equals("level"))
				{
					this.level = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					this.typeId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}


	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1222101002:
			{
				if (field.equals("amountSpent"))
				{
					return this.amountSpent;
				}
				
				break;
			}
			
			
			// Method names resolve to a new Closure bound to this instance on each lookup, while
			// data fields return their current int value.
			case 1397578818:
			{
				if (field.equals("setLevel"))
				{
					return new Closure(this, "setLevel");
				}
				
				break;
			}
			
			
			case -135978014:
			{
				if (field.equals("amountSpentPaid"))
				{
					return this.amountSpentPaid;
				}
				
				break;
			}
			
			
			case -1383211797:
			{
				if (field.equals("bought"))
				{
					return new Closure(this, "bought");
				}
				
				break;
			}
			
			
			case 109642094:
			{
				if (field.equals("spent"))
				{
					return new Closure(this, "spent");
				}
				
				break;
			}
			
			
			case 102865796:
			{
				if (field.equals("level"))
				{
					return this.level;
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					return this.typeId;
				}
				
				break;
			}
			
			
			case 622594295:
			{
				if (field.equals("setTypeId"))
				{
					return new Closure(this, "setTypeId");
				}
				
				break;
			}
			
			
			case 282425187:
			{
				if (field.equals("amountBought"))
				{
					return this.amountBought;
				}
				
				break;
			}
			
			
			case -1370197670:
			{
				if (field.equals("spentPaid"))
				{
					return new Closure(this, "spentPaid");
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return new Closure(this, "unpack");
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return new Closure(this, "pack");
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1222101002:
			{
				if (field.equals("amountSpent"))
				{
					return ((double) (this.amountSpent) );
				}
				
				break;
			}
			
			
			case -135978014:
			{
				if (field.equals("amountSpentPaid"))
				{
					return ((double) (this.amountSpentPaid) );
				}
				
				break;
			}
			
			
			case 102865796:
			{
				if (field.equals("level"))
				{
					return ((double) (this.level) );
				}
				
				break;
			}
			
			
			case -858803723:
			{
				if (field.equals("typeId"))
				{
					return ((double) (this.typeId) );
				}
				
				break;
			}
			
			
			case 282425187:
			{
				if (field.equals("amountBought"))
				{
					return ((double) (this.amountBought) );
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	/**
	 * Dispatches a call by name with arguments unpacked from dynamicArgs; the void methods answer
	 * null, while pack and unpack return their own results.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynamicArgs)
	{
		switch (field.hashCode())
		{
			case 1397578818:
			{
				if (field.equals("setLevel"))
				{
					this.setLevel(((int) (haxe.lang.Runtime.toInt(dynamicArgs.__get(0))) ));
					return null;
				}
				
				break;
			}
			
			
			case 622594295:
			{
				if (field.equals("setTypeId"))
				{
					this.setTypeId(((int) (haxe.lang.Runtime.toInt(dynamicArgs.__get(0))) ));
					return null;
				}
				
				break;
			}
			
			
			case -1383211797:
			{
				if (field.equals("bought"))
				{
					this.bought();
					return null;
				}
				
				break;
			}
			
			
			case 109642094:
			{
				if (field.equals("spent"))
				{
					this.spent();
					return null;
				}
				
				break;
			}
			
			
			case -1370197670:
			{
				if (field.equals("spentPaid"))
				{
					this.spentPaid();
					return null;
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					// Argument 0 is converted to a String, while the cursor and entity id are
					// passed as given, so either may be null and fall back to 0 inside unpack.
					return this.unpack(haxe.lang.Runtime.toString(dynamicArgs.__get(0)), dynamicArgs.__get(1), dynamicArgs.__get(2));
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return this.pack(dynamicArgs.__get(0));
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_invokeField(field, dynamicArgs);
	}


	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("amountSpentPaid");
		baseArr.push("level");
		baseArr.push("amountBought");
		baseArr.push("amountSpent");
		baseArr.push("typeId");
		super.__hx_getFields(baseArr);
	}
	
	
	public final void spent()
	{
		this.amountSpent++;
	}
	
	
	public final void bought()
	{
		this.amountBought++;
	}
	
	
	public final void spentPaid()
	{
		this.amountSpentPaid++;
	}
	
	
	public final void setTypeId(int id)
	{
		this.typeId = id;
	}
	
	
	public final void setLevel(int level)
	{
		this.level = level;
	}
	
	
	/**
	 * Builds the record as the version tag 3 and a caret, then amountBought, amountSpent, typeId,
	 * level and amountSpentPaid, each followed by a backtick, and ends with the entity id between
	 * tildes. For example bought 2, spent 5, type 7, level 1, paid 3 and entity 4 give
	 * 3^2`5`7`1`3`~4~.
	 */
	public final String pack(Object entityId)
	{
		// A null entity id is written as 0, so unpack must be given null or 0 to find the same
		// marker.
		int entityId1 = ( (haxe.lang.Runtime.eq(entityId, null)) ? (0) : (haxe.lang.Runtime.toInt(entityId)) );
		String result = ("3^" + this.amountBought);
		result = result + "`";
		result = result + this.amountSpent;
		result = result + "`";
		result = result + this.typeId;
		result = result + "`";
		result = result + this.level;
		result = result + "`";
		result = result + this.amountSpentPaid;
		result = result + "`";
		result = result + "~";
		result = result + entityId1;
		result = result + "~";
		return result;
	}
	
	
	/**
	 * Reads a record laid out as pack writes it, starting at cursor (0 when null), and returns the
	 * index just past the record, so several records can be read from one string in turn. Tracing
	 * 3^2`5`7`1`3`~4~ from 0 with entity 4: the caret sits at 1, so the version is 3 and reading
	 * starts at 2; the five fields end at 12, where ~4~ is found, giving 15.
	 */
	public final int unpack(String data, Object cursor, Object entityId)
	{
		int entityId1 = ( (haxe.lang.Runtime.eq(entityId, null)) ? (0) : (haxe.lang.Runtime.toInt(entityId)) );
		int position = ( (haxe.lang.Runtime.eq(cursor, null)) ? (0) : (haxe.lang.Runtime.toInt(cursor)) );
		int index = StringExt.indexOf(data, "^", position);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index)));
		position = ( index + 1 );
		// Version 1 carries only bought, spent and type id, version 2 adds level, and version 3
		// adds amountSpentPaid; fields absent from an older record are left unchanged on this
		// instance.
		if (version >= 1)
		{
			// Each field runs from position up to the next backtick, and position then moves one
			// past that backtick.
			int index1 = StringExt.indexOf(data, "`", position);
			this.amountBought = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index1)));
			position = ( index1 + 1 );
			int index2 = StringExt.indexOf(data, "`", position);
			this.amountSpent = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index2)));
			position = ( index2 + 1 );
			int index3 = StringExt.indexOf(data, "`", position);
			this.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index3)));
			position = ( index3 + 1 );
			if (version >= 2)
			{
				int index4 = StringExt.indexOf(data, "`", position);
				this.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index4)));
				position = ( index4 + 1 );
				if (version >= 3)
				{
					int index5 = StringExt.indexOf(data, "`", position);
					this.amountSpentPaid = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, position, index5)));
					position = ( index5 + 1 );
				}
				
			}
			
		}
		
		// The marker is searched from the current position onward, so the first match at or after
		// the fields is used; if none is found, the returned position is the one just after the
		// last field read.
		String key = (("~" + entityId1) + "~");
		int keyIndex = StringExt.indexOf(data, key, position);
		return ( (keyIndex >= 0) ? (( keyIndex + key.length() )) : (position) );
	}
	
	
}


/* EOF */
