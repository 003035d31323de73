/*
 * Collects the purchase entries of one reserve and, at settlement, chooses which of them were
 * actually consumed. appendResult tries every combination of entries and picks the one with the
 * smallest total amount that still covers the spawned count. It spends the resources of that
 * subset, spends or saves those of the rest, and adds one PaidItem per entry to the battle result.
 */
package nortavo.haxe.battle.actors;

import haxe.root.Array;

public class UseCosts extends haxe.lang.HxObject
{
	public UseCosts(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public UseCosts()
	{
		nortavo.haxe.battle.actors.UseCosts.__hx_ctor_nortavo_haxe_battle_actors_UseCosts(this);
	}
	
	
	/**
	 * Starts with an empty costs list, which addCost and UnitsReserve.addAmount append to.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_UseCosts(nortavo.haxe.battle.actors.UseCosts __hx_this)
	{
		__hx_this.costs = new Array<nortavo.haxe.battle.actors.UseCost>();
	}
	
	
	public static   Object __hx_createEmpty()
	{
		return new UseCosts(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static   Object __hx_create(Array arr)
	{
		return new UseCosts();
	}
	
	
	public  Array<nortavo.haxe.battle.actors.UseCost> costs;
	
	public final   void addCost(int amount, Array<nortavo.haxe.battle.configs.ResourceConfig> resources)
	{
		this.costs.push(new nortavo.haxe.battle.actors.UseCost(amount, resources));
	}
	
	
	/**
	 * Returns early when there are no costs, when battle is null or when battle.result is null.
	 * Mask bit k-1 stands for costs[k-1]. Example: amounts 3, 5, 2 with amountSpawned 4 give sums
	 * 0, 3, 5, 8, 2, 5, 7, 10 for masks 0 to 7; mask 2 is the first to reach 4 with the least sum,
	 * 5, so only the second entry is used. Ties keep the lowest mask, and amountSpawned 0 picks
	 * mask 0 and uses nothing.
	 */
	public   void appendResult(int typeId, int amountSpawned, int level, nortavo.haxe.battle.Battle battle, int type)
	{
		int n = this.costs.length;
		if ( (( ( n > 0 ) ) && ( battle != null )) )
		{
			if ( ( battle.result == null ) )
			{
				return;
			}
			
			// Each bit of a mask selects one cost; find the cheapest subset whose amount covers amountSpawned.
			double count = java.lang.Math.pow(2, n);
			// min holds the chosen mask, -1 while no subset covers amountSpawned, and minS holds
			// its sum. The outer loop runs 2^n times, so the work doubles with each extra entry.
			int min = -1;
			int minS = 0;
			{
				int mask = 0;
				while (( mask < ((int) (java.lang.Math.round(count)) ) )){
					int i = mask++;
					int s = 0;
					Array<nortavo.haxe.battle.actors.UseCost> costs = this.costs;
					int k = 0;
					int b = 1;
					while (( k < costs.length )){
						k += 1;
						if ( (( i & b ) != 0) ){
							s += ( (nortavo.haxe.battle.actors.UseCost) (costs.__get((k - 1))) ).amount;
						}
						
						b *= 2;
					}
					
					if ( ( s >= amountSpawned ) )
					{
						if ( ( min >= 0 ) )
						{
							if ( ( s < minS ) )
							{
								min = i;
								minS = s;
							}
							
						}
						else
						{
							min = i;
							minS = s;
						}
						
					}
					
				}
				
			}
			
			// When no subset covers the spawned count, for example amounts 3, 5, 2 with 11
			// spawned, every bit is set and all entries count as used.
			if ( ( min < 0 ) )
			{
				min = ((int) (java.lang.Math.round(count)) ) - 1;
			}
			
			Array<nortavo.haxe.battle.actors.UseCost> costs = this.costs;
			int id = 0;
			// k walks the same bits as the search: 1, 2, 4 and so on, one per entry in list order.
			int k = 1;
			while (( id < costs.length )){
				nortavo.haxe.battle.actors.UseCost c = costs.__get(id);
				++ id;
				nortavo.haxe.battle.result.PaidItem item = new nortavo.haxe.battle.result.PaidItem();
				item.typeId = typeId;
				item.level = level;
				item.amount = c.amount;
				item.type = type;
				if ( (( min & k ) != 0) )
				{
					Array<nortavo.haxe.battle.configs.ResourceConfig> resources = c.resources;
					int id1 = 0;
					while (( id1 < resources.length )){
						nortavo.haxe.battle.configs.ResourceConfig res = resources.__get(id1);
						++ id1;
						battle.result.spendAttackerResource(res.id, res.amount);
					}
					
					item.used = true;
				}
				else
				{
					// Unused entries still have their resources spent when the attacker's
					// spendAllUseCost is true; otherwise those resources are saved.
					Array<nortavo.haxe.battle.configs.ResourceConfig> resources = c.resources;
					int id1 = 0;
					while (( id1 < resources.length )){
						nortavo.haxe.battle.configs.ResourceConfig res = resources.__get(id1);
						++ id1;
						if ( ( battle.attacker.spendAllUseCost == true ) )
						{
							battle.result.spendAttackerResource(res.id, res.amount);
						}
						else
						{
							battle.result.saveAttackerResource(res.id, res.amount);
						}
						
					}
					
					item.used = false;
				}
				
				// Every entry gets a PaidItem, in list order, whether it was used or not.
				battle.result.paidItems.push(item);
				k *= 2;
			}
			
		}
		
	}
	
	
	/**
	 * Calls addCost or appendResult by name, converting arguments through haxe.lang.Runtime; both
	 * return null.
	 */
	@Override public  Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case -1149082610:
			{
				if (field.equals("addCost"))
				{
					this.addCost(( (int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Array<nortavo.haxe.battle.configs.ResourceConfig>) (dynargs.__get(1)) ));
					return null;
				}
				
				break;
			}
			
			
			case 1273120727:
			{
				if (field.equals("appendResult"))
				{
					this.appendResult(( (int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ( (int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ( (int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((nortavo.haxe.battle.Battle) (dynargs.__get(3)) ), ( (int) (haxe.lang.Runtime.toInt(dynargs.__get(4))) ));
					return null;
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
	
	
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 94849606:
			{
				if (field.equals("costs"))
				{
					this.costs = ((Array<nortavo.haxe.battle.actors.UseCost>) (value) );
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
	 * Returns costs, or a haxe.lang.Closure for either method name; other names go to HxObject.
	 */
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 94849606:
			{
				if (field.equals("costs"))
				{
					return this.costs;
				}
				
				break;
			}
			
			
			case 1273120727:
			{
				if (field.equals("appendResult"))
				{
					return new haxe.lang.Closure(this, "appendResult");
				}
				
				break;
			}
			
			
			case -1149082610:
			{
				if (field.equals("addCost"))
				{
					return new haxe.lang.Closure(this, "addCost");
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
		baseArr.push("costs");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
