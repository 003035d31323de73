/*
 * Splits a building's starmoney into parts, each tied to an hp threshold, and releases those parts
 * to the battle result as the building's hp falls. prepare must run before drop, since drop reads
 * the parts list that prepare builds. The list is ordered by rising threshold, so drop pops from
 * the end and takes the highest thresholds first. drop and reportAttackerDrop book amounts the
 * same way: they add to the battle result's droppedReward, which is created on first use, and fire
 * the loot starmoney event when a listener is set.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.RewardConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Starmoney extends HxObject
{
	public Starmoney(Building building)
	{
		Starmoney.__hx_ctor_nortavo_haxe_battle_result_Starmoney(this, building);
	}
	
	
	/**
	 * amount starts at 0 and must be set before prepare, or prepare leaves the part list empty.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_result_Starmoney(Starmoney starmoney, Building building)
	{
		starmoney.amount = 0;
		starmoney.building = building;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new Starmoney(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new Starmoney(((Building) (arr.__get(0)) ));
	}
	
	
	/**
	 * Caps how many parts prepare creates; it is read at each prepare call, so changing it alters
	 * only later splits.
	 */
	public static int MAX_PARTS_COUNT;
	
	static
	{
		Starmoney.MAX_PARTS_COUNT = 100;
	}
	
	
	public int amount;

	public Array<StarmoneyPart> parts;

	public Array<Object> hpLevels;

	public Building building;

	public Starmoney(EmptyObject empty)
	{
	}


	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		if (field.hashCode() == -1413853096)
		{
			if (field.equals("amount"))
			{
				this.amount = ((int) (value) );
				return value;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}


	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -542447465:
			{
				if (field.equals("hpLevels"))
				{
					this.hpLevels = ((Array<Object>) (((Object) (value) )) );
					return value;
				}
				
				break;
			}
			
			
			case -1413853096:
			{
				if (field.equals("amount"))
				{
					this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			case -1430646092:
			{
				if (field.equals("building"))
				{
					this.building = ((Building) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 106437344:
			{
				if (field.equals("parts"))
				{
					this.parts = ((Array<StarmoneyPart>) (((Object) (value) )) );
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
			case -542447465:
			{
				if (field.equals("hpLevels"))
				{
					return this.hpLevels;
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
			
			
			case 3092207:
			{
				if (field.equals("drop"))
				{
					return new Closure(this, "drop");
				}
				
				break;
			}
			
			
			case -1430646092:
			{
				if (field.equals("building"))
				{
					return this.building;
				}
				
				break;
			}
			
			
			case 106437344:
			{
				if (field.equals("parts"))
				{
					return this.parts;
				}
				
				break;
			}
			
			
			case -318370553:
			{
				if (field.equals("prepare"))
				{
					return new Closure(this, "prepare");
				}
				
				break;
			}
			
			
			case -267180840:
			{
				if (field.equals("reportAttackerDrop"))
				{
					return new Closure(this, "reportAttackerDrop");
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		if (field.hashCode() == -1413853096)
		{
			if (field.equals("amount"))
			{
				return ((double) (this.amount) );
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	@Override
	public Object __hx_invokeField(String field, Array dynamicArgs)
	{
		switch (field.hashCode())
		{
			case 3092207:
			{
				if (field.equals("drop"))
				{
					this.drop();
					return null;
				}
				
				break;
			}
			
			
			case -318370553:
			{
				if (field.equals("prepare"))
				{
					this.prepare();
					return null;
				}
				
				break;
			}
			
			
			case -267180840:
			{
				if (field.equals("reportAttackerDrop"))
				{
					this.reportAttackerDrop(((int) (haxe.lang.Runtime.toInt(dynamicArgs.__get(0))) ));
					return null;
				}
				
				break;
			}
			
			
			
		}
		
		return super.__hx_invokeField(field, dynamicArgs);
	}


	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("parts");
		baseArr.push("hpLevels");
		baseArr.push("building");
		baseArr.push("amount");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Makes min(amount, MAX_PARTS_COUNT) parts. Their thresholds are 0, s, 2s and so on, where s
	 * is the building's current hp divided by the part count and rounded, and each part gets
	 * floor(amount / count) starmoney. With amount 250 and hp 1000 there are 100 parts at 0 to 990
	 * holding 2 each, and the 50 left over is added to the part at 990.
	 */
	public final void prepare()
	{
		this.parts = new Array<StarmoneyPart>(new StarmoneyPart[]{  });
		// Returning here also keeps the part count from being 0, which the divisions below would
		// use as a divisor.
		if (this.amount == 0)
		{
			return ;
		}
		
		double partsCountTmp = ( ((double) (this.amount) ) );
		double partsCount = ( (( partsCountTmp < ( Starmoney.MAX_PARTS_COUNT ) )) ? (( partsCountTmp )) : (( Starmoney.MAX_PARTS_COUNT )) );
		int hpPartSize = ((int) (Math.round(( ((double) (this.building.life.hp) ) / partsCount ))) );
		int valuePartSize = ((int) (( (( 1.0 > ( Math.floor(( ((double) (this.amount) ) / partsCount )) )) ) ? (( 1.0 )) : (( Math.floor(( ((double) (this.amount) ) / partsCount )) )) )) );
		int commonAmount = 0;
		int hp = 0;
		while (( partsCount > 0 ))
		{
			StarmoneyPart part = new StarmoneyPart(hp, valuePartSize);
			this.parts.push(part);
			hp += hpPartSize;
			commonAmount += valuePartSize;
			partsCount--;
		}
		
		// Any remainder from flooring goes to the last part, the one with the highest threshold,
		// which drop releases first.
		if (commonAmount < this.amount)
		{
			this.parts.__get(( this.parts.length - 1 )).amount += ( this.amount - commonAmount );
		}
		
	}
	
	
	/**
	 * Pops parts while the building's current hp is at or below the threshold of the last part, so
	 * one call can release several parts after a large hit; with thresholds up to 990, hp falling
	 * to 975 releases the parts at 990 and 980 together.
	 */
	public final void drop()
	{
		int droppedStarmoney = 0;
		while (( ( this.parts.length > 0 ) && ( this.building.life.hp <= this.parts.__get(( this.parts.length - 1 )).hp ) ))
		{
			StarmoneyPart part = this.parts.pop();
			droppedStarmoney += part.amount;
		}
		
		// Nothing is booked and no event fires when no part was released.
		if (droppedStarmoney > 0)
		{
			Battle battle = this.building.owner.battle;
			BattleResult result = battle.result;
			if (result.droppedReward == null)
			{
				result.droppedReward = new RewardConfig();
			}
			
			result.droppedReward.starmoney += droppedStarmoney;
			Dispatcher events = battle.events;
			if (events._onLootStarmoney != null)
			{
				// The listener gets the building's actor id and the dropped amount, with undefined
				// for the other two slots.
				events._onLootStarmoney.__hx_invoke2_o(( this.building.actorData.id ), haxe.lang.Runtime.undefined, droppedStarmoney, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	/**
	 * Books a given amount the same way drop does, without reading or changing the parts list.
	 */
	public final void reportAttackerDrop(int droppedStarmoney)
	{
		Battle battle = this.building.owner.battle;
		BattleResult result = battle.result;
		if (result.droppedReward == null)
		{
			result.droppedReward = new RewardConfig();
		}
		
		result.droppedReward.starmoney += droppedStarmoney;
		Dispatcher events = battle.events;
		if (events._onLootStarmoney != null)
		{
			events._onLootStarmoney.__hx_invoke2_o(( this.building.actorData.id ), haxe.lang.Runtime.undefined, droppedStarmoney, haxe.lang.Runtime.undefined);
		}
		
	}
	
	
}


/* EOF */
