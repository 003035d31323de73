/*
 * Computes a bonus amount of one resource for a battle result. The constructor reads the result's
 * top-event config and totals matching loot from the neutral and defender-lost resource lists with
 * calculateAmountIn. It then scales that total by a multiplier picked by the star count. When the
 * result has no top event, every field stays zero. The remaining methods let haxe.lang.Runtime
 * read, write and call the four fields and calculateAmountIn by name, and pass any other name to
 * HxObject.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.battle.configs.TopEventConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 Used to calculate how many `top event` bonus resource this instance worth
 **/
public class TopEventReward extends HxObject
{
	/**
	 * Sets nothing, so every field keeps its Java default; __hx_createEmpty builds instances this
	 * way.
	 */
	public TopEventReward(EmptyObject empty)
	{
	}
	
	
	public TopEventReward(BattleResult result)
	{
		nortavo.haxe.battle.result.TopEventReward.__hx_ctor_nortavo_haxe_battle_result_TopEventReward(this, result);
	}
	
	
	/**
	 * Shared constructor body. Fields are reset first, so the early return on a missing top event
	 * leaves amount, initialAmount, multiplier and resourceId at zero.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_TopEventReward(nortavo.haxe.battle.result.TopEventReward reward, BattleResult result)
	{
		reward.multiplier = 0.0;
		reward.initialAmount = 0;
		reward.amount = 0;
		reward.resourceId = 0;
		TopEventConfig topEvent = result.topEvent;
		if (topEvent == null)
		{
			return;
		}
		
		// resourceId must be set before calculateAmountIn runs, because that method matches
		// entries against this field.
		reward.resourceId = topEvent.resourceId;
		reward.initialAmount = reward.calculateAmountIn(result.getNeutralResources());
		// Neutral and defender-lost loot are added together; an id found in both lists counts from
		// each.
		reward.initialAmount += reward.calculateAmountIn(result.getDefenderLostResources());
		// Stars beyond the configured multipliers use the last one
		Array multipliers = topEvent.multipliers;
		// Example: with three multipliers, stars 1 uses index 1 and stars 5 is clamped to index 2.
		int multiplierIndex = (result.stars >= multipliers.length?multipliers.length - 1:result.stars);
		reward.multiplier = haxe.lang.Runtime.toDouble(multipliers.__get(multiplierIndex));
		// Math.round returns a long, which is narrowed to int. Example: initialAmount 150 at
		// multiplier 1.5 gives 225, and 101 at 1.25 gives 126.25, rounded to 126.
		reward.amount = ((int) (java.lang.Math.round(( (( ((double) (reward.initialAmount) )) * reward.multiplier ))) ) );
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new TopEventReward(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Reflective factory; the first array element must be a BattleResult or the cast throws.
	 */
	public static java.lang.Object __hx_create(Array arr)
	{
		return new TopEventReward(((BattleResult) (arr.__get(0)) ));
	}
	
	
	/**
	 * Final bonus, equal to initialAmount times multiplier, rounded.
	 */
	public int amount;
	
	/**
	 * Matching loot before the multiplier is applied.
	 */
	public int initialAmount;
	
	public double multiplier;
	
	public int resourceId;
	
	/**
	 * Sums amount over every entry whose id equals resourceId, so an empty list gives 0 and
	 * repeated ids add up. Example: entries (4, 10), (2, 5) and (4, 3) with resourceId 4 give 13.
	 */
	public final int calculateAmountIn(Array<LootResource> resources)
	{
		int amount = 0;
		int index = 0;
		while (index < resources.length)
		{
			LootResource resource = resources.__get(index);
			 ++ index;
			if (resource.id == this.resourceId)
			{
				amount += resource.amount;
			}
			
		}
		
		return amount;
	}
	
	
	/**
	 * Name-based setter. Known fields are converted through haxe.lang.Runtime before they are
	 * stored, and the value passed in is returned.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				this.resourceId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "initialAmount":
			{
				this.initialAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "multiplier":
			{
				this.multiplier = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric setter; the int fields take a narrowing cast that drops the fraction, so 2.9 stores
	 * 2.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				this.resourceId = ((int) (value) );
				return value;
			}
			
			
			case "initialAmount":
			{
				this.initialAmount = ((int) (value) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (value) );
				return value;
			}
			
			
			case "multiplier":
			{
				this.multiplier = value;
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Name-based getter; calculateAmountIn comes back as a Closure bound to this instance.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				return this.resourceId;
			}
			
			
			case "calculateAmountIn":
			{
				return new Closure(this, "calculateAmountIn");
			}
			
			
			case "initialAmount":
			{
				return this.initialAmount;
			}
			
			
			case "amount":
			{
				return this.amount;
			}
			
			
			case "multiplier":
			{
				return this.multiplier;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "resourceId":
			{
				return ((double) (this.resourceId) );
			}
			
			
			case "initialAmount":
			{
				return ((double) (this.initialAmount) );
			}
			
			
			case "amount":
			{
				return ((double) (this.amount) );
			}
			
			
			case "multiplier":
			{
				return this.multiplier;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * The switch picks a branch by the name's hash and the equals check confirms it, since
	 * different strings can share a hash. A mismatch goes to HxObject.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case 1901085987:
			{
				if (field.equals("calculateAmountIn"))
				{
					return this.calculateAmountIn(((Array<LootResource>) (dynargs.__get(0)) ));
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
	 * Adds this class's field names before the parent's.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("multiplier");
		baseArr.push("initialAmount");
		baseArr.push("amount");
		baseArr.push("resourceId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
