/*
 * Holds three int values, hp, amount and boostedAmount, as public fields and also exposes them by
 * name through the Haxe runtime's reflective hooks on HxObject. The typed constructor routes
 * through a static helper that sets the fields, while __hx_createEmpty builds an instance that
 * skips the helper. Each by-name accessor switches on the String.hashCode of the requested name,
 * confirms the match with equals, and hands any name it does not own to the superclass.
 */
package nortavo.haxe.battle.result;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class ResourcePart extends HxObject
{
	public ResourcePart(int hp, int amount, int boostedAmount)
	{
		ResourcePart.__hx_ctor_nortavo_haxe_battle_result_ResourcePart(this, hp, amount, boostedAmount);
	}
	
	
	/**
	 * Every field is reset to 0 before the arguments are stored, so the end state depends only on
	 * the arguments; for example (50, 10, 15) leaves hp 50, amount 10 and boostedAmount 15.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_ResourcePart(ResourcePart resourcePart, int hp, int amount, int boostedAmount)
	{
		resourcePart.hp = 0;
		resourcePart.amount = 0;
		resourcePart.boostedAmount = 0;
		resourcePart.amount = amount;
		resourcePart.boostedAmount = boostedAmount;
		resourcePart.hp = hp;
	}
	
	
	/**
	 * Skips the initializing helper, so the fields keep the Java default of 0 until set.
	 */
	public static Object __hx_createEmpty()
	{
		return new ResourcePart(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Reads positional values in the order hp, amount, boostedAmount, converting each with
	 * Runtime.toInt.
	 */
	public static Object __hx_create(Array arr)
	{
		return new ResourcePart(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(2))) ));
	}
	
	
	public int hp;

	public int amount;

	public int boostedAmount;

	public ResourcePart(EmptyObject empty)
	{
	}


	/**
	 * The double is cast to int, which truncates toward zero (2.9 stores 2), yet the original
	 * double is what gets returned.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1413853096:
			{
				// The equals check guards against another name with the same hash; a mismatch
				// breaks out to the superclass call.
				if (field.equals("amount"))
				{
					this.amount = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 977135226:
			{
				if (field.equals("boostedAmount"))
				{
					this.boostedAmount = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 3336:
			{
				if (field.equals("hp"))
				{
					this.hp = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}


	/**
	 * Converts the boxed value with Runtime.toInt and returns the value as passed, not the stored
	 * int.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case 977135226:
			{
				if (field.equals("boostedAmount"))
				{
					this.boostedAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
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
			
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}


	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					return this.amount;
				}
				
				break;
			}
			
			
			case 977135226:
			{
				if (field.equals("boostedAmount"))
				{
					return this.boostedAmount;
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
			
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					return ((double) (this.amount) );
				}
				
				break;
			}
			
			
			case 977135226:
			{
				if (field.equals("boostedAmount"))
				{
					return ((double) (this.boostedAmount) );
				}
				
				break;
			}
			
			
			case 3336:
			{
				if (field.equals("hp"))
				{
					return ((double) (this.hp) );
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	/**
	 * Pushes this class's names before calling super, so they precede any inherited names in
	 * baseArr.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("boostedAmount");
		baseArr.push("amount");
		baseArr.push("hp");
		super.__hx_getFields(baseArr);
	}
	
	
}


/* EOF */
