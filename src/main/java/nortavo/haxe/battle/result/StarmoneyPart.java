/*
 * Pairs an hp threshold with a starmoney amount. Starmoney.prepare creates these in rising
 * threshold order, and Starmoney.drop releases one once the building's hp reaches or falls below
 * its hp value. Both ints are also readable and writable by name through the Haxe runtime hooks,
 * which match a name by hashCode and equals and defer anything else to the superclass.
 */
package nortavo.haxe.battle.result;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class StarmoneyPart extends HxObject
{
	public StarmoneyPart(int hp, int amount)
	{
		StarmoneyPart.__hx_ctor_nortavo_haxe_battle_result_StarmoneyPart(this, hp, amount);
	}
	
	
	/**
	 * Both fields are zeroed and then set from the arguments, so the result depends only on (hp,
	 * amount).
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_StarmoneyPart(StarmoneyPart starmoneyPart, int hp, int amount)
	{
		starmoneyPart.hp = 0;
		starmoneyPart.amount = 0;
		starmoneyPart.amount = amount;
		starmoneyPart.hp = hp;
	}
	
	
	/**
	 * Skips the helper; both fields keep the Java default of 0.
	 */
	public static Object __hx_createEmpty()
	{
		return new StarmoneyPart(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Takes hp from index 0 and amount from index 1 of the array.
	 */
	public static Object __hx_create(Array arr)
	{
		return new StarmoneyPart(((int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(arr.__get(1))) ));
	}
	
	
	public int hp;

	/**
	 * Starmoney.prepare may raise this above the shared part size on the last part to absorb the
	 * rounding remainder.
	 */
	public int amount;

	public StarmoneyPart(EmptyObject empty)
	{
	}


	/**
	 * Truncates the double toward zero before storing it and returns the value as passed.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					this.amount = ((int) (value) );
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
	 * Adds amount and hp ahead of the inherited names.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("amount");
		baseArr.push("hp");
		super.__hx_getFields(baseArr);
	}
	
	
}


/* EOF */
