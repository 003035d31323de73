/*
 * Decides whether an actor yields an extra custom resource and records each drop in the battle
 * result. configure loads limits from a CustomDropConfig, and the chance shrinks with every
 * successful drop. tryDrop rolls against the battle's shared rndSeed, so each roll changes the
 * seed that later rolls use. The reflection overrides expose the same fields by name to the Haxe
 * runtime.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.HxObject;

public class CustomDropCounter extends HxObject
{
	public    CustomDropCounter(nortavo.haxe.battle.Battle battle)
	{
		nortavo.haxe.battle.actors.CustomDropCounter.__hx_ctor_nortavo_haxe_battle_actors_CustomDropCounter(this, battle);
	}
	
	
	/**
	 * Starts with canDrop false and lastActorId -1, so nothing drops until configure runs. The
	 * battle reference is the only value taken from the constructor.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_actors_CustomDropCounter(nortavo.haxe.battle.actors.CustomDropCounter __hx_this, nortavo.haxe.battle.Battle battle)
	{
		__hx_this.stars = 0;
		__hx_this.canDrop = false;
		__hx_this.lastActorId = -1;
		__hx_this.counter = 0;
		__hx_this.amount = 0;
		__hx_this.chanceModifier = 0.0;
		__hx_this.baseChanceModifier = 0.0;
		__hx_this.battle = battle;
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.CustomDropCounter(((nortavo.haxe.battle.Battle) (arr.__get(0)) ));
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.CustomDropCounter(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    CustomDropCounter(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Supplies result.stars, the result's loot lists, the events and the shared rndSeed; while it
	 * is null, canDrop stays false.
	 */
	public  nortavo.haxe.battle.Battle battle;
	/**
	 * Minimum star count that battle.result.stars must reach before tryDrop may drop.
	 */
	public  int stars;
	/**
	 * Drops still allowed. Each drop subtracts one, and canDrop turns false when this reaches 0.
	 */
	public  int amount;
	public  boolean canDrop;
	/**
	 * Actor of the last successful drop. The same actor cannot drop twice in a row, but it can
	 * drop again after another actor has dropped.
	 */
	public  int lastActorId;
	/**
	 * Drop threshold out of 10000, computed as 10000 * baseChanceModifier^(counter*counter).
	 */
	public  double chanceModifier;
	/**
	 * Drops counted so far, starting from the configured value. It is squared in the exponent, so
	 * the chance falls faster with every drop.
	 */
	public  int counter;
	public  double baseChanceModifier;
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "canDrop":
			{
				return this.canDrop;
			}
			
			
			case "baseChanceModifier":
			{
				return this.baseChanceModifier;
			}
			
			
			case "chanceModifier":
			{
				return this.chanceModifier;
			}
			
			
			case "lastActorId":
			{
				return this.lastActorId;
			}
			
			
			case "updateChance":
			{
				return new haxe.lang.Closure(this, "updateChance");
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "tryDrop":
			{
				return new haxe.lang.Closure(this, "tryDrop");
			}
			
			
			case "counter":
			{
				return this.counter;
			}
			
			
			case "amount":
			{
				return this.amount;
			}
			
			
			case "stars":
			{
				return this.stars;
			}
			
			
			case "battle":
			{
				return this.battle;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	
	
	/**
	 * Numeric fields are returned as double for the runtime's float path; the int fields widen
	 * without loss.
	 */
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean isCheck)
	{
		switch (field)
		{
			case "baseChanceModifier":
			{
				return this.baseChanceModifier;
			}
			
			
			case "chanceModifier":
			{
				return this.chanceModifier;
			}
			
			
			case "lastActorId":
			{
				return ((double) (this.lastActorId) );
			}
			
			
			case "counter":
			{
				return ((double) (this.counter) );
			}
			
			
			case "amount":
			{
				return ((double) (this.amount) );
			}
			
			
			case "stars":
			{
				return ((double) (this.stars) );
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
		}
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "canDrop":
			{
				this.canDrop = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "baseChanceModifier":
			{
				this.baseChanceModifier = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "chanceModifier":
			{
				this.chanceModifier = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "lastActorId":
			{
				this.lastActorId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "counter":
			{
				this.counter = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "stars":
			{
				this.stars = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "battle":
			{
				this.battle = ((nortavo.haxe.battle.Battle) (value) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
		}
	
	
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "baseChanceModifier":
			{
				this.baseChanceModifier = value;
				return value;
			}
			
			
			case "chanceModifier":
			{
				this.chanceModifier = value;
				return value;
			}
			
			
			case "lastActorId":
			{
				this.lastActorId = ((int) (value) );
				return value;
			}
			
			
			case "counter":
			{
				this.counter = ((int) (value) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (value) );
				return value;
			}
			
			
			case "stars":
			{
				this.stars = ((int) (value) );
				return value;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
		}
	
	
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("battle");
		baseArr.push("stars");
		baseArr.push("amount");
		baseArr.push("canDrop");
		baseArr.push("lastActorId");
		baseArr.push("chanceModifier");
		baseArr.push("counter");
		baseArr.push("baseChanceModifier");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "updateChance":
			{
				this.updateChance();
				return null;
			}
			
			
			case "configure":
			{
				this.configure(((nortavo.haxe.battle.configs.CustomDropConfig) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "tryDrop":
			{
				return this.tryDrop(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), haxe.lang.Runtime.toDouble(dynargs.__get(1)), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ));
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
		}
	
	
	public final   void configure(nortavo.haxe.battle.configs.CustomDropConfig config)
	{
		this.baseChanceModifier = config.baseChanceModifier;
		this.counter = config.counter;
		this.stars = config.stars;
		this.amount = config.amount;
		// Example with base 0.5: the chance is 10000 at counter 0, 5000 at 1, 625 at 2 and about
		// 19.5 at 3. With base 0 it is 10000 at counter 0, because pow(0, 0) is 1, and 0
		// afterwards.
		this.chanceModifier = (10000|0) * ((double) (java.lang.Math.pow(this.baseChanceModifier, (( (this.counter * this.counter) )))) );
		// At luck 1, any chance of 0.4 or less rounds to a threshold of 0 in tryDrop, so such
		// values are treated as unable to drop.
		this.canDrop = (( (( this.chanceModifier > 0.4 )) && !(( (this.battle == null) )) )) && (( this.amount > 0 ));
	}
	
	
	/**
	 * Recomputes the chance and canDrop after counter, amount or baseChanceModifier were changed
	 * directly, for example through __hx_setField; it uses the same formula as configure.
	 */
	public final   void updateChance()
	{
		this.chanceModifier = (10000|0) * ((double) (java.lang.Math.pow(this.baseChanceModifier, (( (this.counter * this.counter) )))) );
		this.canDrop = (( (( this.chanceModifier > 0.4 )) && !(( (this.battle == null) )) )) && (( this.amount > 0 ));
	}
	
	
	/**
	 * Returns true only when a drop happened. A drop needs canDrop, an actor different from the
	 * last drop, and battle.result.stars of at least stars. Luck scales the chance: chanceModifier
	 * 5000 with luck 0.3 gives threshold 1500, so a drop happens when the new seed is below 1500.
	 */
	public   boolean tryDrop(int actorId, double luck, int resourceId)
	{
		boolean drop = false;
		if (( ( this.canDrop && ((( actorId != this.lastActorId )) && (( this.stars <= this.battle.result.stars ))) ) ))
		{
			int threshold = ((int) (java.lang.Math.round(this.chanceModifier * luck)) );
			boolean isLuckyEnough = threshold > 0;
			boolean rolled = false;
			// The seed is advanced only when the threshold is positive, so calls with zero chance
			// leave the sequence unchanged for later rolls.
			if (isLuckyEnough)
			{
				// advance the battle's pseudo-random seed
				this.battle.rndSeed = (( (this.battle.rndSeed * 131071) ) % 10000);
				// Multiples of 25 are bumped by one. This stops a seed of 0 from staying 0
				// forever, since 0 * 131071 is 0.
				if (( ( this.battle.rndSeed % 25 ) == 0 ))
				{
					this.battle.rndSeed++;
				}
				
				rolled = this.battle.rndSeed < threshold;
			}
			
			drop = isLuckyEnough && rolled;
		}
		
		if (drop)
		{
			// Counter, amount and chance are updated together, so the very next call already sees
			// the reduced odds and the spent amount.
			this.lastActorId = actorId;
			this.counter = this.counter + 1;
			this.amount = this.amount - 1;
			this.chanceModifier = (10000|0) * ((double) (java.lang.Math.pow(this.baseChanceModifier, (( (this.counter * this.counter) )))) );
			this.canDrop = (( (( this.chanceModifier > 0.4 )) && !(( (this.battle == null) )) )) && (( this.amount > 0 ));
			nortavo.haxe.battle.events.Dispatcher events = this.battle.events;
			// The listener receives actorId, resourceId and a count of 1.0 in the numeric argument
			// slots, with undefined filling the object slots.
			if (( events._onLoot != null ))
			{
				events._onLoot.__hx_invoke3_o(actorId, haxe.lang.Runtime.undefined, resourceId, haxe.lang.Runtime.undefined, 1.0, haxe.lang.Runtime.undefined);
			}
			
			nortavo.haxe.battle.result.BattleResult result = this.battle.result;
			haxe.root.Array<nortavo.haxe.battle.result.LootResource> resources = result.resources;
			nortavo.haxe.battle.result.LootResource found = null;
			{
				int index = 0;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> list = resources;
				// Linear search for an existing entry with this resource id; the first match wins.
				while (( index < list.length ))
				{
					nortavo.haxe.battle.result.LootResource r = list.__get(index);
					index += 1;
					if (( r.id == resourceId ))
					{
						found = r;
						break;
					}
					
				}
				
			}
			
			// A resource not yet in the result gets a new entry, marked as not the defender's own
			// resource.
			if (( found == null ))
			{
				found = new nortavo.haxe.battle.result.LootResource();
				found.id = resourceId;
				found.isDefenderOwnResource = false;
				resources.push(found);
			}
			
			found.amount = found.amount + 1;
			// Each drop also appends the resource id, so customResources holds one entry per
			// dropped unit, duplicates included.
			result.customResources.push(resourceId);
			return true;
		}
		
		return false;
	}
	
	
}
