/*
 * Pairs a unit count with the resources paid for it; UseCosts keeps a list of these and later
 * decides which ones were actually consumed.
 */
package nortavo.haxe.battle.actors;

import haxe.root.Array;

public class UseCost extends haxe.lang.HxObject
{
	/**
	 * Runs no setup, so amount is 0 and resources is null until they are set by name;
	 * __hx_createEmpty uses this form.
	 */
	public UseCost(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public UseCost(int amount, Array<nortavo.haxe.battle.configs.ResourceConfig> resources)
	{
		{
			nortavo.haxe.battle.actors.UseCost.__hx_ctor_nortavo_haxe_battle_actors_UseCost(this, amount, resources);
		}
		
	}
	
	
	/**
	 * A null resources argument becomes an empty array, so the loops in UseCosts.appendResult can
	 * read resources.length without a null check. A non-null array is stored as the same object,
	 * so later changes the caller makes to it show here.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_UseCost(nortavo.haxe.battle.actors.UseCost __hx_this, int amount, Array<nortavo.haxe.battle.configs.ResourceConfig> resources)
	{
		__hx_this.amount = 0;
		__hx_this.resources = resources;
		if ( ( resources == null ) )
		{
			__hx_this.resources = new Array<nortavo.haxe.battle.configs.ResourceConfig>();
		}
		
		__hx_this.amount = amount;
	}
	
	
	public static   Object __hx_createEmpty()
	{
		return new UseCost(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Reads amount from arr[0], converted with haxe.lang.Runtime, and resources from arr[1].
	 */
	public static   Object __hx_create(Array arr)
	{
		return new UseCost(( (int) (haxe.lang.Runtime.toInt(arr.__get(0))) ), ((Array<nortavo.haxe.battle.configs.ResourceConfig>) (arr.__get(1)) ));
	}
	
	
	public  int amount;
	
	public  Array<nortavo.haxe.battle.configs.ResourceConfig> resources;
	
	/**
	 * Only amount is numeric here; any other name goes to HxObject.
	 */
	@Override public  double __hx_setField_f(String field, double value, boolean handleProperties)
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
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Matches the name's hash and confirms with equals. resources is stored as given, so setting
	 * null here bypasses the constructor's empty-array default.
	 */
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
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
			
			
			case -1983070683:
			{
				if (field.equals("resources"))
				{
					this.resources = ((Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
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
	 * Numeric read of amount; any other name falls through to HxObject.
	 */
	@Override public  double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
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
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1983070683:
			{
				if (field.equals("resources"))
				{
					return this.resources;
				}
				
				break;
			}
			
			
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					return this.amount;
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
	
	
	@Override public  void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("resources");
		baseArr.push("amount");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
