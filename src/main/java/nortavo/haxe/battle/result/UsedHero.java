/*
 * Extends a used-unit record with a hero's experience, death flag and health, and serialises them
 * in front of the unit data. pack writes a version-3 hero section and closes it with a stop key
 * built from the caller's number, then appends the parent's own section. unpack reads the hero
 * section, skips past the same stop key and hands the rest to the parent, so both calls must use
 * the same number. The reflective getters, setters and invokers expose the hero's fields and
 * methods by name and pass other names up to UsedUnit.
 */
package nortavo.haxe.battle.result;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 Keeps information about a hero, used in battle.
 **/
public class UsedHero extends UsedUnit
{
	/**
	 * No fields are set here or in the parent; __hx_createEmpty uses this path.
	 */
	public UsedHero(EmptyObject empty)
	{
		super(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * The parent is built with the empty marker, so its defaults are applied once, from inside the
	 * hero's constructor body.
	 */
	public UsedHero()
	{
		super(((EmptyObject) (EmptyObject.EMPTY) ));
		nortavo.haxe.battle.result.UsedHero.__hx_ctor_nortavo_haxe_battle_result_UsedHero(this);
	}
	
	
	/**
	 * Hero fields are reset first, then the parent body sets the unit defaults: level 1 and the
	 * rest zero or false.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_UsedHero(nortavo.haxe.battle.result.UsedHero hero)
	{
		hero.hp = 0;
		hero.dead = false;
		hero.xpEarned = 0;
		nortavo.haxe.battle.result.UsedUnit.__hx_ctor_nortavo_haxe_battle_result_UsedUnit(hero);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new UsedHero(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	public static java.lang.Object __hx_create(Array arr)
	{
		return new UsedHero();
	}
	
	
	public int hp;
	
	public boolean dead;
	
	public int xpEarned;
	
	public int getXpEarned()
	{
		return this.xpEarned;
	}
	
	
	/**
	 * Sets the death flag and zeroes hp in one step.
	 */
	public final void died()
	{
		this.dead = true;
		this.hp = 0;
	}
	
	
	/**
	 * Stores the value divided by 1000 using integer division, and stores 0 for zero or negative
	 * input. Example: 2500 gives 2 and 999 gives 0.
	 */
	public final void setHp(int hp)
	{
		this.hp = ( (( hp <= 0 ))?(0):(hp / 1000) );
	}
	
	
	/**
	 * A null number becomes 0. Example: xpEarned 40, alive, hp 5 and number 0, with a parent
	 * section of 3^2`1`7`1`0`~0~, give 3^40`0`5`~0~3^2`1`7`1`0`~0~.
	 */
	@Override public java.lang.String pack(java.lang.Object appendInt)
	{
		if (haxe.lang.Runtime.eq(appendInt, null))
		{
			appendInt = 0;
		}
		
		int bits = haxe.lang.Runtime.toInt(appendInt);
		java.lang.String data = "3" + "^" + this.xpEarned + "`" + ((this.dead)?("1"):("0")) + "`" + this.hp + "`" + "~" + bits + "~";
		return data + super.pack(bits);
	}
	
	
	/**
	 * Null pos and catchBits count as 0. The result is the position returned by UsedUnit.unpack,
	 * just past the parent's stop key.
	 */
	@Override public int unpack(java.lang.String data, java.lang.Object pos, java.lang.Object catchBits)
	{
		if (haxe.lang.Runtime.eq(catchBits, null))
		{
			catchBits = 0;
		}
		
		
		if (haxe.lang.Runtime.eq(pos, null))
		{
			pos = 0;
		}
		
		
		int bits = haxe.lang.Runtime.toInt(catchBits);
		int start = haxe.lang.Runtime.toInt(pos);
		int versionEnd = StringExt.indexOf(data, "^", start);
		// The version is the text between pos and the first ^ after it, parsed as an integer.
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start, versionEnd)));
		int current = versionEnd + 1;
		// xpEarned is read only when the version is at least 2, and dead and hp also need version
		// 3. Fields absent from older data keep the values the object already had.
		if (version >= 1 && version >= 2)
		{
			int end = StringExt.indexOf(data, "`", current);
			this.xpEarned = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
			current = end + 1;
			if (version >= 3)
			{
				end = StringExt.indexOf(data, "`", current);
				// Only the exact text 1 means dead; anything else reads as alive.
				if (haxe.lang.Runtime.valEq(StringExt.substring(data, current, end), "1"))
				{
					this.dead = true;
				}
				else
				{
					this.dead = false;
				}
				
				current = end + 1;
				end = StringExt.indexOf(data, "`", current);
				this.hp = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, current, end)));
				current = end + 1;
			}
			
		}
		
		// The parent's data starts right after this part's stop key
		java.lang.String stopKey = "~" + bits + "~";
		// The search starts at current, so it finds this section's key before the parent's
		// identical one. Without a match, the parent starts reading at current.
		int index = StringExt.indexOf(data, stopKey, current);
		return super.unpack(data, ( (index >= 0)?(index + stopKey.length()):(current) ), bits);
	}
	
	
	/**
	 * The hash switch plus equals check guards against names that share a hash; unmatched names
	 * are handled by UsedUnit.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3079268:
			{
				if (field.equals("dead"))
				{
					this.dead = haxe.lang.Runtime.toBool(value);
					return value;
				}
				
				break;
			}
			
			
			case 3336:
			{
				if (field.equals("hp"))
				{
					this.hp = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 1368505231:
			{
				if (field.equals("xpEarned"))
				{
					this.xpEarned = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Only the two numeric fields are handled here, and the cast drops any fraction.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3336:
			{
				if (field.equals("hp"))
				{
					this.hp = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 1368505231:
			{
				if (field.equals("xpEarned"))
				{
					this.xpEarned = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Method names return Closures bound to this hero; field names return their current values.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -848561915:
			{
				if (field.equals("getXpEarned"))
				{
					return new Closure(this, "getXpEarned");
				}
				
				break;
			}
			
			
			case 3083236:
			{
				if (field.equals("died"))
				{
					return new Closure(this, "died");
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
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return new Closure(this, "unpack");
				}
				
				break;
			}
			
			
			case 109327626:
			{
				if (field.equals("setHp"))
				{
					return new Closure(this, "setHp");
				}
				
				break;
			}
			
			
			case 3079268:
			{
				if (field.equals("dead"))
				{
					return this.dead;
				}
				
				break;
			}
			
			
			case 3336:
			{
				if (field.equals("hp"))
				{
					return this.hp;
				}
				
				break;
			}
			
			
			case 1368505231:
			{
				if (field.equals("xpEarned"))
				{
					return this.xpEarned;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 3336:
			{
				if (field.equals("hp"))
				{
					return ((double) (this.hp) );
				}
				
				break;
			}
			
			
			case 1368505231:
			{
				if (field.equals("xpEarned"))
				{
					return ((double) (this.xpEarned) );
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * pack and unpack are routed through haxe.lang.Runtime.slowCallField with the raw argument
	 * array. died and setHp return null after running.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case 3083236:
			{
				if (field.equals("died"))
				{
					this.died();
					return null;
				}
				
				break;
			}
			
			
			case 3432985:
			{
				if (field.equals("pack"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
			case -840336334:
			{
				if (field.equals("unpack"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
			case 109327626:
			{
				if (field.equals("setHp"))
				{
					this.setHp(haxe.lang.Runtime.toInt(dynargs.__get(0)));
					return null;
				}
				
				break;
			}
			
			
			case -848561915:
			{
				if (field.equals("getXpEarned"))
				{
					return this.getXpEarned();
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Hero field names are added before the unit's.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("hp");
		baseArr.push("dead");
		baseArr.push("xpEarned");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
