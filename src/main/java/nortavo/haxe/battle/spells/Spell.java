/*
 * Models one spell type a player holds in a battle: how many free and bought units remain, its
 * timing and targeting, the price list for buying more, and the spending record written into the
 * battle result. configure builds a spell from a SpellConfig, while configureArmySpell copies an
 * already configured Spell and points paid at it, so paid units are drawn from that source. launch
 * calls consume, which takes a paid unit through consumePaid when allowed and otherwise a free
 * unit. getChange lazily registers one SpellChange per spell in battle.result. Price methods shift
 * or slice the prices array and report the next price through battle.events callbacks, and the
 * __hx_ methods let the haxe.lang runtime read, write and call members by name.
 */
package nortavo.haxe.battle.spells;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.ActorType;
import nortavo.haxe.battle.actors.UseCost;
import nortavo.haxe.battle.actors.UseCosts;
import nortavo.haxe.battle.actors.behaviors._MovementKind.TargetMovementKinds_Impl_;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.client.model.SpellModel;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.ResourceConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.SpellLimitException;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.SpellChange;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * The constructor leaves prices, situationalBoosts and boostLimit null, so configure or
 * configureArmySpell must run before the price methods, canBuy or addSituationalBoost are used.
 */
public class Spell extends HxObject
{
	public Spell(Battle battle)
	{
		__hx_ctor_nortavo_haxe_battle_spells_Spell(this, battle);
	}
	
	/**
	 * Sets defaults before the battle is stored: group -1 places the spell in no price group,
	 * armyId 0 marks it as the player's own spell rather than an army spell, and power and
	 * basePower start at 1.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_spells_Spell(Spell spell, Battle battle)
	{
		spell.consumablePaid = true;
		spell.armyId = 0;
		spell.group = -1;
		spell.targetFlags = 0;
		spell.lifeTime = 0;
		spell.repeatInterval = 0;
		spell.paidAmount = 0;
		spell.amount = 0;
		spell.castTime = 0;
		spell.radius = 0;
		spell.basePower = 1;
		spell.power = 1;
		spell.level = 1;
		spell.typeId = 0;
		spell.battle = battle;
		spell.targetTypes = TargetMovementKinds_Impl_._new(null);
	}
	
	
	/**
	 * Builds an instance without running the initializer, so every field keeps its Java default;
	 * consumablePaid is false and group is 0 rather than -1 until fields are set by name.
	 */
	public Spell(EmptyObject empty)
	{
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new Spell(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Rebuilds a spell from a runtime argument array whose first element must be the Battle.
	 */
	public static Object __hx_create(Array arr)
	{
		return new Spell(((Battle) (arr.__get(0)) ));
	}
	
	
	public int typeId;
	
	public int level;
	
	/**
	 * Current power, scaled by 1000 in configure; set_power changes only this field, so basePower
	 * keeps the configured value.
	 */
	public int power;
	
	public int basePower;
	
	public int radius;
	
	/**
	 * castTime, lifeTime and repeatInterval are held in 50 ms ticks, converted once in configure
	 * and copied unchanged by configureArmySpell.
	 */
	public int castTime;
	
	/**
	 * Units usable without drawing on bought units; consume takes from here when no paid unit is
	 * taken.
	 */
	public int amount;
	
	/**
	 * Units bought through prices; buy raises it, consumePaid lowers it, and setupPrices uses it
	 * to skip prices already paid.
	 */
	public int paidAmount;
	
	/**
	 * Source spell of an army copy; when set, paid consumption and the reported bought count come
	 * from its paidAmount instead of this one.
	 */
	public Spell paid;
	
	public int lifeTime;
	
	public int repeatInterval;
	
	public int targetTypes;
	
	public int targetFlags;
	
	/**
	 * Price group shared by several spells; a negative value means setupPrices slices only this
	 * spell's own prices.
	 */
	public int group;
	
	/**
	 * A positive value marks an army spell, which cannot buy, never spends its own paidAmount, and
	 * records its usage in usedArmySpells.
	 */
	public int armyId;
	
	/**
	 * When false, getPaidAmount and get_totalAmount ignore paidAmount, and consume skips paid
	 * units for a non-army spell.
	 */
	public boolean consumablePaid;
	
	/**
	 * Remaining prices in order; the head is the price of the next purchase and is removed by
	 * nextPrice.
	 */
	public Array<Object> prices;
	
	public BoostLimit boostLimit;
	
	public SpellModel _model;
	
	public UseCosts useCosts;
	
	public Battle battle;
	
	public Array<EffectConfig> targetEffects;
	
	/**
	 * Lazily created spending record, registered once in battle.result and reused for every later
	 * count.
	 */
	public SpellChange change;
	
	public Array<BoostFlagsConfig> situationalBoosts;
	
	/**
	 * Adds free and paid units and, when the grant is free or carries costs, records a UseCost
	 * holding only the free count add. For example addAmount(3, 1, costs, false) with one cost
	 * raises amount by 3, paidAmount by 1 and pushes UseCost(3, costs). A null or empty costs list
	 * with free false records nothing.
	 */
	public final void addAmount(int add, int addPaid, Array<ResourceConfig> costs, boolean free)
	{
		this.amount += add;
		this.paidAmount += addPaid;
		if (free || ( (( costs != null )) && ( (costs.length > 0) ) ))
		{
			// useCosts is created on first need, so it stays null for spells that never got a free
			// or costed grant, which appendResult and notifyType check.
			if (this.useCosts == null)
			{
				this.useCosts = new UseCosts();
			}
			
			this.useCosts.costs.push(new UseCost(add, costs));
		}
		
	}
	
	
	/**
	 * Requires situationalBoosts to exist, which only configure and configureArmySpell set up.
	 */
	public final void addSituationalBoost(BoostFlagsConfig boost)
	{
		this.situationalBoosts.push(boost);
	}
	
	
	/**
	 * Passes the cost entries to useCosts with the number of units spent, using 0 when the spell
	 * has no change record yet.
	 */
	public final void appendResult()
	{
		if (( (this.useCosts != null) ))
		{
			UseCosts costs = this.useCosts;
			int typeId = this.typeId;
			int amountSpent;
			SpellChange change = this.change;
			if (( (change == null) ))
			{
				amountSpent = 0;
			}
			else
			{
				amountSpent = change.amountSpent;
			}
			
			int level = this.level;
			Battle battle = this.battle;
			costs.appendResult(typeId, amountSpent, level, battle, ActorType.ATSpell);
		}
		
	}
	
	
	/**
	 * Records one purchase for a non-army spell by raising paidAmount and the change record's
	 * amountBought; an army spell is left untouched. The result is consumablePaid in both cases,
	 * not whether a purchase was recorded.
	 */
	public boolean buy()
	{
		if (this.armyId <= 0)
		{
			this.paidAmount++;
			this.getChange().amountBought++;
		}
		
		return this.consumablePaid;
	}
	
	
	/**
	 * A spell can be bought while prices remain and it is not an army spell; configureArmySpell
	 * empties prices, so army copies fail both checks.
	 */
	public boolean canBuy()
	{
		return ( (this.prices.length > 0) ) && ( (this.armyId <= 0) );
	}
	
	
	public void configure(SpellConfig config, Object notConsumable)
	{
		// A missing notConsumable flag counts as false, leaving paid units consumable.
		boolean isNotConsumable = ( (notConsumable == null) ) ? (false) : (haxe.lang.Runtime.toBool(notConsumable));
		this.typeId = config.typeId;
		this.level = config.level;
		// Power is scaled by 1000 to an int, so a configured 2 becomes 2000; basePower keeps this
		// value as the unchanged reference.
		int scaledPower = ((int) (( (( (config.power * 1000) )) )) );
		this.power = scaledPower;
		this.basePower = scaledPower;
		this.radius = config.radius;
		// seconds are converted to milliseconds, then to 50 ms ticks
		double castTimeMs = config.castTime * 1000.0;
		this.castTime = ((int) (Math.round(castTimeMs / 50)) );
		this.prices = config.prices;
		// Same conversion as castTime: 0.72 seconds gives 720 ms, 14.4 ticks, rounded to 14.
		double repeatIntervalMs = config.repeatInterval * 1000.0;
		this.repeatInterval = ((int) (Math.round(repeatIntervalMs / 50)) );
		double lifeTimeMs = config.lifeTime * 1000.0;
		this.lifeTime = ((int) (Math.round(lifeTimeMs / 50)) );
		this.targetTypes = TargetMovementKinds_Impl_._new(config.targetTypes);
		this.targetFlags = config.targetFlags;
		// Without configured effects the field keeps its previous value, which is null on a
		// freshly built spell.
		if (( (config.targetEffects != null) ))
		{
			this.targetEffects = config.targetEffects.effects;
		}
		
		this.group = config.group;
		// A new list drops any boosts added before reconfiguring.
		this.situationalBoosts = new Array<BoostFlagsConfig>();
		// Captured from the battle here, so getBoostLimit returns null until configure or
		// configureArmySpell runs.
		this.boostLimit = this.battle.boostLimit;
		this.consumablePaid = ! (isNotConsumable) ;
	}
	
	
	/**
	 * Turns this spell into an army copy of an already configured spell: timings and power are
	 * copied as already converted, prices are emptied so it cannot be bought, and paid is set to
	 * the source so paid units come from the source's paidAmount. consumablePaid false keeps this
	 * copy's own paidAmount out of totals.
	 */
	public void configureArmySpell(Spell config, int amount, int army)
	{
		this.armyId = army;
		this.amount = amount;
		this.typeId = config.typeId;
		this.level = config.level;
		this.power = config.power;
		this.basePower = config.basePower;
		this.radius = config.radius;
		this.castTime = config.castTime;
		this.paidAmount = 0;
		this.prices = new Array<Object>();
		this.paid = config;
		this.repeatInterval = config.repeatInterval;
		this.lifeTime = config.lifeTime;
		this.targetTypes = config.targetTypes;
		this.targetFlags = config.targetFlags;
		// The effect list is shared with the source spell, not copied.
		this.targetEffects = config.targetEffects;
		this.group = config.group;
		this.situationalBoosts = new Array<BoostFlagsConfig>();
		this.boostLimit = this.battle.boostLimit;
		this.consumablePaid = false;
	}
	
	
	/**
	 * Takes one unit for a launch. A non-army spell with consumablePaid false goes straight to the
	 * free amount; otherwise consumePaid is tried first and, if it succeeds, amount is untouched.
	 * On the free path it returns false at zero, else decrements and counts amountSpent. For
	 * example amount 2, paidAmount 1 and consumablePaid true spend the paid unit first, leaving
	 * amount at 2.
	 */
	public boolean consume()
	{
		if (( (this.armyId <= 0) && ( ! (this.consumablePaid) ) ) || ! (this.consumePaid()))
		{
			if (this.amount <= 0)
			{
				return false;
			}
			
			int x = this.amount;
			this.amount = x - 1;
			// Same lazy registration as getChange: army spells go into usedArmySpells and set
			// result.armyId, others into spells.
			if (( (this.change == null) ))
			{
				BattleResult result = this.battle.result;
				int armyId = this.armyId;
				SpellChange created = new SpellChange();
				created.typeId = this.typeId;
				created.level = this.level;
				if (armyId > 0)
				{
					if (result.armyId != armyId)
					{
						result.armyId = armyId;
					}
					
					result.usedArmySpells.push(created);
				}
				else
				{
					result.spells.push(created);
				}
				
				this.change = created;
			}
			
			this.change.amountSpent++;
		}
		
		return true;
	}
	
	
	/**
	 * Takes one bought unit. An army copy delegates to its source spell and, on success, counts
	 * amountSpentPaid on its own change record, not the source's. Without a source, only a
	 * non-army spell with paidAmount above zero can pay; anything else returns false without side
	 * effects.
	 */
	public boolean consumePaid()
	{
		if (( (this.paid != null) ))
		{
			boolean consumed = this.paid.consumePaid();
			if (consumed)
			{
				if (( (this.change == null) ))
				{
					BattleResult result = this.battle.result;
					int armyId = this.armyId;
					SpellChange created = new SpellChange();
					created.typeId = this.typeId;
					created.level = this.level;
					if (armyId > 0)
					{
						if (result.armyId != armyId)
						{
							result.armyId = armyId;
						}
						
						result.usedArmySpells.push(created);
					}
					else
					{
						result.spells.push(created);
					}
					
					this.change = created;
				}
				
				this.change.amountSpentPaid++;
			}
			
			return consumed;
		}
		
		if (( (this.paidAmount > 0) ) && ( (this.armyId <= 0) ))
		{
			int x = this.paidAmount;
			this.paidAmount = x - 1;
			if (( (this.change == null) ))
			{
				BattleResult result = this.battle.result;
				int armyId = this.armyId;
				SpellChange created = new SpellChange();
				created.typeId = this.typeId;
				created.level = this.level;
				if (armyId > 0)
				{
					if (result.armyId != armyId)
					{
						result.armyId = armyId;
					}
					
					result.usedArmySpells.push(created);
				}
				else
				{
					result.spells.push(created);
				}
				
				this.change = created;
			}
			
			this.change.amountSpentPaid++;
			return true;
		}
		
		return false;
	}
	
	
	public final BoostLimit getBoostLimit()
	{
		return this.boostLimit;
	}
	
	
	/**
	 * Creates the spell's result record on first use and appends it to battle.result, choosing
	 * usedArmySpells for army spells (also switching result.armyId to this army) or spells
	 * otherwise. Once cached, changing armyId does not move the record.
	 */
	public final SpellChange getChange()
	{
		if (( (this.change == null) ))
		{
			BattleResult result = this.battle.result;
			int armyId = this.armyId;
			SpellChange created = new SpellChange();
			created.typeId = this.typeId;
			created.level = this.level;
			if (armyId > 0)
			{
				if (result.armyId != armyId)
				{
					result.armyId = armyId;
				}
				
				result.usedArmySpells.push(created);
			}
			else
			{
				result.spells.push(created);
			}
			
			this.change = created;
		}
		
		return this.change;
	}
	
	
	/**
	 * Bought units available: the source's paidAmount for an army copy, else paidAmount only when
	 * consumablePaid is true. A source with consumablePaid false still reports its paidAmount
	 * here.
	 */
	public final int getPaidAmount()
	{
		if (( (this.paid != null) ))
		{
			return this.paid.paidAmount;
		}
		else
		{
			return ( ( (this.consumablePaid) ) ? (this.paidAmount) : (0) );
		}
		
	}
	
	
	public final Array<BoostFlagsConfig> getSituationalBoosts()
	{
		return this.situationalBoosts;
	}
	
	
	/**
	 * Builds the client model on first call and reuses it afterwards.
	 */
	public final SpellModel get_model()
	{
		if (( (this._model == null) ))
		{
			this._model = new SpellModel(this);
		}
		
		return this._model;
	}
	
	
	/**
	 * Free plus available bought units, by the same rule as getPaidAmount: amount 3 and paidAmount
	 * 2 give 5 with consumablePaid true and 3 with it false.
	 */
	public final int get_totalAmount()
	{
		return this.amount + ( ( (( this.paid != null )) ) ? (this.paid.paidAmount) : (( ( (this.consumablePaid) ) ? (this.paidAmount) : (0) )) );
	}
	
	
	/**
	 * Consumes a unit before creating the launch, so a null return means nothing was spent, while
	 * a non-null one has already updated amounts and the change record.
	 */
	public final LaunchedSpell launch(int x, int y)
	{
		if (this.consume())
		{
			return new LaunchedSpell(this, x, y, this.armyId);
		}
		else
		{
			return null;
		}
		
	}
	
	
	/**
	 * Removes and returns the head price, then announces the new head through _onSpellPrice or,
	 * when none remain, _onSpellNoPrice. With prices [10, 20] it returns 10 and reports 20; the
	 * next call returns 20 and reports no price. When canBuy fails it throws a SpellLimitException
	 * wrapped in a HaxeException.
	 */
	public int nextPrice()
	{
		if (this.canBuy())
		{
			Object price = this.prices.shift();
			if (this.prices.length > 0)
			{
				Dispatcher events = this.battle.events;
				int typeId = this.typeId;
				int next = haxe.lang.Runtime.toInt(this.prices.__get(0));
				// Callbacks are optional; each numeric argument is passed as a double with
				// Runtime.undefined filling its paired slot, and the result is ignored.
				Object notify = events._onSpellPrice != null ? events._onSpellPrice.__hx_invoke2_o(((double) (typeId) ), haxe.lang.Runtime.undefined, ((double) (next) ), haxe.lang.Runtime.undefined) : null;
				
			}
			else
			{
				Dispatcher events = this.battle.events;
				int typeId = this.typeId;
				Object notify = events._onSpellNoPrice != null ? events._onSpellNoPrice.__hx_invoke1_o(((double) (typeId) ), haxe.lang.Runtime.undefined) : null;
				
			}
			
			return ((int) (haxe.lang.Runtime.toInt(price)) );
		}
		else
		{
			throw HaxeException.wrap(new SpellLimitException(this.typeId, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.spells.Spell", "Spell.hx", "nextPrice"}, new String[]{"lineNumber"}, new double[]{184.0})));
		}
		
	}
	
	
	/**
	 * Reports the current head price without removing it, or that no price remains.
	 */
	public final void notifyPrice()
	{
		if (this.prices.length > 0)
		{
			Dispatcher events = this.battle.events;
			int typeId = this.typeId;
			int next = haxe.lang.Runtime.toInt(this.prices.__get(0));
			Object notify = events._onSpellPrice != null ? events._onSpellPrice.__hx_invoke2_o(((double) (typeId) ), haxe.lang.Runtime.undefined, ((double) (next) ), haxe.lang.Runtime.undefined) : null;
			
		}
		else
		{
			Dispatcher events = this.battle.events;
			int typeId = this.typeId;
			Object notify = events._onSpellNoPrice != null ? events._onSpellNoPrice.__hx_invoke1_o(((double) (typeId) ), haxe.lang.Runtime.undefined) : null;
			
		}
		
	}
	
	
	/**
	 * Announces the spell's units through _onSpellAdded: once per cost entry with that entry's
	 * unit count when costs were recorded, otherwise once with the whole amount. The bought count
	 * follows the getPaidAmount rule.
	 */
	public final void notifyType()
	{
		int bought = ( (( this.paid != null )) ) ? (this.paid.paidAmount) : (( ( (this.consumablePaid) ) ? (this.paidAmount) : (0) ));
		if (( (( this.useCosts != null )) ) && ( (this.useCosts.costs.length > 0) ))
		{
			{
				Array costs = this.useCosts.costs;
				int index = 0;
				while (( index < costs.length ))
				{
					UseCost cost = ((UseCost) (costs.__get(index)) );
					++index;
					Dispatcher events = this.battle.events;
					int typeId = this.typeId;
					int level = this.level;
					int amount = cost.amount;
					int boughtAmount = bought;
					int armyId = this.armyId;
					Object notify = events._onSpellAdded != null ? events._onSpellAdded.__hx_invoke5_o(((double) (typeId) ), haxe.lang.Runtime.undefined, ((double) (level) ), haxe.lang.Runtime.undefined, ((double) (amount) ), haxe.lang.Runtime.undefined, ((double) (boughtAmount) ), haxe.lang.Runtime.undefined, ((double) (armyId) ), haxe.lang.Runtime.undefined) : null;
					
					// the bought amount is reported only with the first cost entry
					bought = 0;
				}
				
			}
			
		}
		else
		{
			Dispatcher events = this.battle.events;
			int typeId = this.typeId;
			int level = this.level;
			int amount = this.amount;
			int boughtAmount = bought;
			int armyId = this.armyId;
			Object notify = events._onSpellAdded != null ? events._onSpellAdded.__hx_invoke5_o(((double) (typeId) ), haxe.lang.Runtime.undefined, ((double) (level) ), haxe.lang.Runtime.undefined, ((double) (amount) ), haxe.lang.Runtime.undefined, ((double) (boughtAmount) ), haxe.lang.Runtime.undefined, ((double) (armyId) ), haxe.lang.Runtime.undefined) : null;
			
		}
		
	}
	
	
	/**
	 * Switching between army and own spell changes which branches buy, consume and canBuy take,
	 * but a change record already created stays where it was registered.
	 */
	public final void setArmyId(int id)
	{
		this.armyId = id;
	}
	
	
	/**
	 * Updates only power and returns the stored value; the by-name setters route power through
	 * here when handleProperties is true.
	 */
	public final int set_power(int v)
	{
		this.power = v;
		return v;
	}
	
	
	/**
	 * For a spell in a group, skips as many prices as the group total stored in the map, which
	 * setupPrices builds by summing paidAmount over the spells sharing the group, then announces
	 * the resulting head price. Example: two spells in group 4 with paidAmount 1 and 2 leave 3 in
	 * the map, so prices [5, 6, 7, 8] become [8]. A missing or zero entry leaves prices as they
	 * are.
	 */
	public final void setupFinalPrices(haxe.ds.IntMap<Object> map)
	{
		if (this.group >= 0)
		{
			if (map.exists(this.group))
			{
				int price = haxe.lang.Runtime.toInt(map.get(this.group));
				if (( (price > 0) ) && ( (this.prices.length > 0) ))
				{
					this.prices = ((Array) (this.prices.slice(price, null)) );
				}
				
			}
			
		}
		
		if (this.prices.length > 0)
		{
			Dispatcher events = this.battle.events;
			int typeId = this.typeId;
			int next = haxe.lang.Runtime.toInt(this.prices.__get(0));
			Object notify = events._onSpellPrice != null ? events._onSpellPrice.__hx_invoke2_o(((double) (typeId) ), haxe.lang.Runtime.undefined, ((double) (next) ), haxe.lang.Runtime.undefined) : null;
			
		}
		else
		{
			Dispatcher events = this.battle.events;
			int typeId = this.typeId;
			Object notify = events._onSpellNoPrice != null ? events._onSpellNoPrice.__hx_invoke1_o(((double) (typeId) ), haxe.lang.Runtime.undefined) : null;
			
		}
		
	}
	
	
	/**
	 * Accounts for units already bought: an ungrouped spell drops its first paidAmount prices at
	 * once, while a grouped spell only adds paidAmount to the group's count in the map for
	 * setupFinalPrices to apply. Example: ungrouped with paidAmount 2, prices [10, 20, 30] become
	 * [30]. Nothing happens when paidAmount is zero or less.
	 */
	public void setupPrices(haxe.ds.IntMap<Object> map)
	{
		if (this.paidAmount > 0)
		{
			if (this.group < 0)
			{
				if (( (this.paidAmount > 0) ) && ( (this.prices.length > 0) ))
				{
					this.prices = ((Array) (this.prices.slice(this.paidAmount, null)) );
				}
				
			}
			else
			{
				int count = ( ( (map.exists(this.group)) ) ? (haxe.lang.Runtime.toInt(map.get(this.group))) : (( ((int) (0) )) ) );
				map.set(this.group, count + this.paidAmount);
			}
			
		}
		
	}
	
	
	/**
	 * Drops the first paid prices; a count of zero or less, or an empty list, leaves prices
	 * unchanged, and a count past the end leaves it empty.
	 */
	public final void slicePrices(int paid)
	{
		if (( (paid > 0) ) && ( (this.prices.length > 0) ))
		{
			this.prices = ((Array) (this.prices.slice(paid, null)) );
		}
		
	}
	
	
	/**
	 * Sets a numeric field by name from a double, truncating to int; power goes through set_power
	 * when handleProperties is true, and unknown names are passed to the superclass.
	 */
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (value) );
				return value;
			}
			
			
			case "targetTypes":
			{
				this.targetTypes = ((int) (value) );
				return value;
			}
			
			
			case "basePower":
			{
				this.basePower = ((int) (value) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (value) );
				return value;
			}
			
			
			case "armyId":
			{
				this.armyId = ((int) (value) );
				return value;
			}
			
			
			case "repeatInterval":
			{
				this.repeatInterval = ((int) (value) );
				return value;
			}
			
			
			case "radius":
			{
				this.radius = ((int) (value) );
				return value;
			}
			
			
			case "paidAmount":
			{
				this.paidAmount = ((int) (value) );
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = ((int) (value) );
				return value;
			}
			
			
			case "castTime":
			{
				this.castTime = ((int) (value) );
				return value;
			}
			
			
			case "group":
			{
				this.group = ((int) (value) );
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (value) );
				return value;
			}
			
			
			case "power":
			{
				int intValue = ((int) (value) );
				if (handleProperties)
				{
					this.set_power(intValue);
					return value;
				}
				
				this.power = intValue;
				return value;
			}
			
			
			case "lifeTime":
			{
				this.lifeTime = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Object-valued counterpart: numeric fields are converted with Runtime.toInt and object fields
	 * cast directly, so a value of the wrong type fails with a ClassCastException.
	 */
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "targetTypes":
			{
				this.targetTypes = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "basePower":
			{
				this.basePower = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "_model":
			{
				this._model = ((SpellModel) (value) );
				return value;
			}
			
			
			case "amount":
			{
				this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "armyId":
			{
				this.armyId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "battle":
			{
				this.battle = ((Battle) (value) );
				return value;
			}
			
			
			case "change":
			{
				this.change = ((SpellChange) (value) );
				return value;
			}
			
			
			case "repeatInterval":
			{
				this.repeatInterval = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "prices":
			{
				this.prices = ((Array) (value) );
				return value;
			}
			
			
			case "radius":
			{
				this.radius = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "paidAmount":
			{
				this.paidAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "typeId":
			{
				this.typeId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "useCosts":
			{
				this.useCosts = ((UseCosts) (value) );
				return value;
			}
			
			
			case "paid":
			{
				this.paid = ((Spell) (value) );
				return value;
			}
			
			
			case "castTime":
			{
				this.castTime = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "group":
			{
				this.group = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "level":
			{
				this.level = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "power":
			{
				int intValue = ((int) (haxe.lang.Runtime.toInt(value)) );
				if (handleProperties)
				{
					this.set_power(intValue);
					return value;
				}
				
				this.power = intValue;
				return value;
			}
			
			
			case "consumablePaid":
			{
				this.consumablePaid = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "targetEffects":
			{
				this.targetEffects = ((Array) (value) );
				return value;
			}
			
			
			case "lifeTime":
			{
				this.lifeTime = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "boostLimit":
			{
				this.boostLimit = ((BoostLimit) (value) );
				return value;
			}
			
			
			case "situationalBoosts":
			{
				this.situationalBoosts = ((Array) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Reads numeric fields by name as doubles; totalAmount is computed through get_totalAmount
	 * rather than stored.
	 */
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return ((double) (this.targetFlags) );
			}
			
			
			case "targetTypes":
			{
				return ((double) (this.targetTypes) );
			}
			
			
			case "basePower":
			{
				return ((double) (this.basePower) );
			}
			
			
			case "amount":
			{
				return ((double) (this.amount) );
			}
			
			
			case "armyId":
			{
				return ((double) (this.armyId) );
			}
			
			
			case "repeatInterval":
			{
				return ((double) (this.repeatInterval) );
			}
			
			
			case "totalAmount":
			{
				return ((double) (this.get_totalAmount()) );
			}
			
			
			case "radius":
			{
				return ((double) (this.radius) );
			}
			
			
			case "paidAmount":
			{
				return ((double) (this.paidAmount) );
			}
			
			
			case "typeId":
			{
				return ((double) (this.typeId) );
			}
			
			
			case "castTime":
			{
				return ((double) (this.castTime) );
			}
			
			
			case "group":
			{
				return ((double) (this.group) );
			}
			
			
			case "level":
			{
				return ((double) (this.level) );
			}
			
			
			case "power":
			{
				return ((double) (this.power) );
			}
			
			
			case "lifeTime":
			{
				return ((double) (this.lifeTime) );
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Reads any member by name: fields return their values and method names return a Closure bound
	 * to this spell. model goes through get_model and so is created on demand, while _model
	 * returns the raw field, possibly null.
	 */
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return this.targetFlags;
			}
			
			
			case "targetTypes":
			{
				return this.targetTypes;
			}
			
			
			case "basePower":
			{
				return this.basePower;
			}
			
			
			case "notifyPrice":
			{
				return new Closure(this, "notifyPrice");
			}
			
			
			case "setupPrices":
			{
				return new Closure(this, "setupPrices");
			}
			
			
			case "_model":
			{
				return this._model;
			}
			
			
			case "amount":
			{
				return this.amount;
			}
			
			
			case "armyId":
			{
				return this.armyId;
			}
			
			
			case "battle":
			{
				return this.battle;
			}
			
			
			case "canBuy":
			{
				return new Closure(this, "canBuy");
			}
			
			
			case "change":
			{
				return this.change;
			}
			
			
			case "repeatInterval":
			{
				return this.repeatInterval;
			}
			
			
			case "totalAmount":
			{
				return this.get_totalAmount();
			}
			
			
			case "getPaidAmount":
			{
				return new Closure(this, "getPaidAmount");
			}
			
			
			case "getSituationalBoosts":
			{
				return new Closure(this, "getSituationalBoosts");
			}
			
			
			case "notifyType":
			{
				return new Closure(this, "notifyType");
			}
			
			
			case "launch":
			{
				return new Closure(this, "launch");
			}
			
			
			case "prices":
			{
				return this.prices;
			}
			
			
			case "configureArmySpell":
			{
				return new Closure(this, "configureArmySpell");
			}
			
			
			case "radius":
			{
				return this.radius;
			}
			
			
			case "paidAmount":
			{
				return this.paidAmount;
			}
			
			
			case "consumePaid":
			{
				return new Closure(this, "consumePaid");
			}
			
			
			case "typeId":
			{
				return this.typeId;
			}
			
			
			case "configure":
			{
				return new Closure(this, "configure");
			}
			
			
			case "addSituationalBoost":
			{
				return new Closure(this, "addSituationalBoost");
			}
			
			
			case "addAmount":
			{
				return new Closure(this, "addAmount");
			}
			
			
			case "get_totalAmount":
			{
				return new Closure(this, "get_totalAmount");
			}
			
			
			case "useCosts":
			{
				return this.useCosts;
			}
			
			
			case "buy":
			{
				return new Closure(this, "buy");
			}
			
			
			case "paid":
			{
				return this.paid;
			}
			
			
			case "castTime":
			{
				return this.castTime;
			}
			
			
			case "setArmyId":
			{
				return new Closure(this, "setArmyId");
			}
			
			
			case "group":
			{
				return this.group;
			}
			
			
			case "level":
			{
				return this.level;
			}
			
			
			case "model":
			{
				return this.get_model();
			}
			
			
			case "power":
			{
				return this.power;
			}
			
			
			case "getChange":
			{
				return new Closure(this, "getChange");
			}
			
			
			case "consumablePaid":
			{
				return this.consumablePaid;
			}
			
			
			case "targetEffects":
			{
				return this.targetEffects;
			}
			
			
			case "set_power":
			{
				return new Closure(this, "set_power");
			}
			
			
			case "consume":
			{
				return new Closure(this, "consume");
			}
			
			
			case "lifeTime":
			{
				return this.lifeTime;
			}
			
			
			case "get_model":
			{
				return new Closure(this, "get_model");
			}
			
			
			case "nextPrice":
			{
				return new Closure(this, "nextPrice");
			}
			
			
			case "appendResult":
			{
				return new Closure(this, "appendResult");
			}
			
			
			case "getBoostLimit":
			{
				return new Closure(this, "getBoostLimit");
			}
			
			
			case "setupFinalPrices":
			{
				return new Closure(this, "setupFinalPrices");
			}
			
			
			case "slicePrices":
			{
				return new Closure(this, "slicePrices");
			}
			
			
			case "boostLimit":
			{
				return this.boostLimit;
			}
			
			
			case "situationalBoosts":
			{
				return this.situationalBoosts;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Calls a method by name, unpacking arguments by position from dynargs with Runtime.toInt or
	 * casts; methods returning void yield null.
	 */
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "notifyPrice":
			{
				this.notifyPrice();return null;
			}
			
			
			case "setupPrices":
			{
				this.setupPrices(((IntMap) (dynargs.__get(0)) ));return null;
			}
			
			
			case "canBuy":
			{
				return this.canBuy();
			}
			
			
			case "getPaidAmount":
			{
				return this.getPaidAmount();
			}
			
			
			case "getSituationalBoosts":
			{
				return this.getSituationalBoosts();
			}
			
			
			case "notifyType":
			{
				this.notifyType();return null;
			}
			
			
			case "launch":
			{
				return this.launch(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
			}
			
			
			case "configureArmySpell":
			{
				this.configureArmySpell(((Spell) (dynargs.__get(0)) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ));return null;
			}
			
			
			case "consumePaid":
			{
				return this.consumePaid();
			}
			
			
			case "configure":
			{
				this.configure(((SpellConfig) (dynargs.__get(0)) ), dynargs.__get(1));return null;
			}
			
			
			case "addSituationalBoost":
			{
				this.addSituationalBoost(((BoostFlagsConfig) (dynargs.__get(0)) ));return null;
			}
			
			
			case "addAmount":
			{
				this.addAmount(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((Array) (dynargs.__get(2)) ), haxe.lang.Runtime.toBool(dynargs.__get(3)));return null;
			}
			
			
			case "get_totalAmount":
			{
				return this.get_totalAmount();
			}
			
			
			case "buy":
			{
				return this.buy();
			}
			
			
			case "setArmyId":
			{
				this.setArmyId(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));return null;
			}
			
			
			case "getChange":
			{
				return this.getChange();
			}
			
			
			case "set_power":
			{
				return this.set_power(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
			}
			
			
			case "consume":
			{
				return this.consume();
			}
			
			
			case "get_model":
			{
				return this.get_model();
			}
			
			
			case "nextPrice":
			{
				return this.nextPrice();
			}
			
			
			case "appendResult":
			{
				this.appendResult();return null;
			}
			
			
			case "getBoostLimit":
			{
				return this.getBoostLimit();
			}
			
			
			case "setupFinalPrices":
			{
				this.setupFinalPrices(((IntMap) (dynargs.__get(0)) ));return null;
			}
			
			
			case "slicePrices":
			{
				this.slicePrices(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));return null;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
	/**
	 * Lists the names this class exposes, including the computed model and totalAmount, before
	 * adding the superclass's names.
	 */
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("useCosts");
		baseArr.push("paid");
		baseArr.push("consumablePaid");
		baseArr.push("armyId");
		baseArr.push("group");
		baseArr.push("targetFlags");
		baseArr.push("targetTypes");
		baseArr.push("lifeTime");
		baseArr.push("repeatInterval");
		baseArr.push("targetEffects");
		baseArr.push("change");
		baseArr.push("boostLimit");
		baseArr.push("situationalBoosts");
		baseArr.push("_model");
		baseArr.push("model");
		baseArr.push("prices");
		baseArr.push("battle");
		baseArr.push("totalAmount");
		baseArr.push("paidAmount");
		baseArr.push("amount");
		baseArr.push("castTime");
		baseArr.push("radius");
		baseArr.push("basePower");
		baseArr.push("power");
		baseArr.push("level");
		baseArr.push("typeId");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
