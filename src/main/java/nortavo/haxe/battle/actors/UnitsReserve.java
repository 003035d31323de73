/*
 * Holds one unit type's configuration together with a count of units still available to spawn, and
 * links that stock to the battle result. createUnit builds and configures a Unit and lowers
 * amount. For non-summons it also registers one UsedUnit in the battle result on first use and
 * counts each later spawn on it. addAmount adds to the stock and, when resources are given or
 * useAllResources is set, records the purchase in unitCosts; appendResult later hands those costs
 * and the spawned count to UseCosts. getFlags derives a cached bitmask of traits, and the __hx_
 * methods let the Haxe runtime reach fields and methods by name.
 */
package nortavo.haxe.battle.actors;

import nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_;

import haxe.root.Array;

public class UnitsReserve extends nortavo.haxe.battle.configs.UnitConfig
{
	/**
	 * Used by __hx_createEmpty; unlike the no-argument constructor it runs no field setup, so
	 * situationalBoosts stays null until it is set by name.
	 */
	public UnitsReserve(haxe.lang.EmptyObject empty)
	{
		super( (haxe.lang.EmptyObject.EMPTY) );
	}
	
	
	public UnitsReserve()
	{
		super( (haxe.lang.EmptyObject.EMPTY) );
		nortavo.haxe.battle.actors.UnitsReserve.__hx_ctor_nortavo_haxe_battle_actors_UnitsReserve(this);
	}
	
	
	/**
	 * Sets this class's defaults, runs the UnitConfig setup, then creates an empty
	 * situationalBoosts array, which addSituationalBoost needs to exist.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_UnitsReserve(nortavo.haxe.battle.actors.UnitsReserve __hx_this)
	{
		__hx_this.armyId = 0;
		__hx_this.isSummon = false;
		__hx_this.isFlagsInited = false;
		__hx_this.flags = 0;
		__hx_this.isHero = false;
		__hx_this.originalHp = ((double) (0) );
		nortavo.haxe.battle.configs.UnitConfig.__hx_ctor_nortavo_haxe_battle_configs_UnitConfig(__hx_this);
		__hx_this.situationalBoosts = new Array<nortavo.haxe.battle.configs.BoostFlagsConfig>();
	}
	
	
	public static   Object __hx_createEmpty()
	{
		return new UnitsReserve(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Ignores arr and builds a fully initialised reserve.
	 */
	public static   Object __hx_create(Array arr)
	{
		return new UnitsReserve();
	}
	
	
	/**
	 * The result record shared by every unit spawned from this reserve; null until
	 * hookBattleResult runs, and always null for summons.
	 */
	public  nortavo.haxe.battle.result.UsedUnit used;
	
	/**
	 * Cached trait bitmask built by getFlags; meaningful only once isFlagsInited is true.
	 */
	public  int flags;
	
	/**
	 * While true, getFlags returns flags unchanged, so later changes to faction, movement, isHero,
	 * isSummon or skills are not reflected until this is set back to false.
	 */
	public  boolean isFlagsInited;
	
	public  boolean isHero;
	
	public  boolean isSummon;
	
	/**
	 * Above zero, spawned units are recorded in usedArmyUnits and the battle result takes this
	 * army id; zero or below records them in usedUnits.
	 */
	public  int armyId;
	
	/**
	 * hp as it was before init applied hpBoost.
	 */
	public  double originalHp;
	
	/**
	 * Purchase records; stays null until addAmount is called with resources or with
	 * useAllResources.
	 */
	public  nortavo.haxe.battle.actors.UseCosts unitCosts;
	
	public  Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts;
	
	public  nortavo.haxe.battle.client.model.UnitsReserveModel _model;
	
	/**
	 * Creates the model on first call and returns that same instance afterwards; the dynamic
	 * "model" field read also comes through here.
	 */
	public final  nortavo.haxe.battle.client.model.UnitsReserveModel get_model()
	{
		if (( this._model == null ))
		{
			this._model = new nortavo.haxe.battle.client.model.UnitsReserveModel(this);
		}
		
		return this._model;
	}
	
	
	/**
	 * Factory called by createUnit; it is not final, so a subclass can return its own Unit type
	 * while createUnit keeps the bookkeeping.
	 */
	public   nortavo.haxe.battle.actors.Unit createEmptyUnit(nortavo.haxe.battle.participants.Attacker attacker)
	{
		return new nortavo.haxe.battle.actors.Unit(attacker);
	}
	
	
	/**
	 * Builds the trait mask once and caches it. Faction adds at most one of the life, chaos or
	 * sand bits; movement kind 2 adds the air bit, kind 4 the ground bit, any other kind neither.
	 * The last four traits each add exactly one bit of a pair. Example: a non-hero, non-summon
	 * chaos unit with bulletSpeed 0 and kind 4 gets chaos, ground, melee, non-hero, non-summon and
	 * one of the support pair.
	 */
	public final int getFlags()
	{
		if ( ! ( this.isFlagsInited ) )
		{
			this.isFlagsInited = true;
			this.flags = 0;
			if ( haxe.lang.Runtime.valEq(this.faction, haxe.lang.Runtime.toString("life")) )
			{
				this.flags |= ActorFlags.AFUFactionLife;
			}
			else
			{
				if ( haxe.lang.Runtime.valEq(this.faction, haxe.lang.Runtime.toString("chaos")) )
				{
					this.flags |= ActorFlags.AFUFactionChaos;
				}
				else
				{
					if ( haxe.lang.Runtime.valEq(this.faction, haxe.lang.Runtime.toString("sand")) )
					{
						this.flags |= ActorFlags.AFUFactionSand;
					}
					
				}
				
			}
			
			if ( ( this.movement.kind == 2 ) )
			{
				this.flags |= ActorFlags.AFUMovementAir;
			}
			else
			{
				if ( ( this.movement.kind == 4 ) )
				{
					this.flags |= ActorFlags.AFUMovementGround;
				}
				
			}
			
			// Any bulletSpeed above zero counts as ranged; zero or negative counts as melee.
			this.flags |= ( (( this.attack.bulletSpeed > 0 )) ? ( ActorFlags.AFURanged ) : ( ActorFlags.AFUMelee ) );
			this.flags |= ( (( this.isHero )) ? ( ActorFlags.AFUHero ) : ( ActorFlags.AFUNonHero ) );
			this.flags |= ( (( this.isSummon )) ? ( ActorFlags.AFUSummon ) : ( ActorFlags.AFUNonSummon ) );
			// The support pair is chosen by whether the skills list value has the 4 bit set.
			this.flags |= ( (( (( UnitSkillsList_Impl_._new(this.unitSkills) & 4 )) != 0 )) ? ( ActorFlags.AFUSupport ) : ( ActorFlags.AFUNonSupport ) );
		}
		
		return this.flags;
	}
	
	
	/**
	 * Creates a UsedUnit copying typeId, level and slots and files it in the battle result. With
	 * armyId 3 it goes to usedArmyUnits and the result's armyId becomes 3, replacing any earlier
	 * one; with armyId 0 it goes to usedUnits and the result's armyId is untouched. Each call adds
	 * a new record, which is why callers check used == null first.
	 */
	public   nortavo.haxe.battle.result.UsedUnit hookBattleResult(nortavo.haxe.battle.Battle battle)
	{
		nortavo.haxe.battle.result.BattleResult battleResult = battle.result;
		int armyId = this.armyId;
		
		nortavo.haxe.battle.result.UsedUnit result = new nortavo.haxe.battle.result.UsedUnit();
		result.typeId = this.typeId;
		result.level = this.level;
		result.slotsPerUnit = this.slots;
		if ( ( armyId > 0 ) )
		{
			if ( ( battleResult.armyId != armyId ) )
			{
				battleResult.armyId = armyId;
			}
			
			battleResult.usedArmyUnits.push(result);
		}
		else
		{
			battleResult.usedUnits.push(result);
		}
		
		return result;
	}
	
	
	/**
	 * amount is added as given. A cost entry is pushed only when useAllResources is true or
	 * resources is non-empty; with null or empty resources and useAllResources false only the
	 * count changes. Each call adds its own UseCost, so three purchases give UseCosts three
	 * entries to choose among.
	 */
	public final   void addAmount(int amount, Array<nortavo.haxe.battle.configs.ResourceConfig> resources, boolean useAllResources)
	{
		this.amount += amount;
		if ( (useAllResources || (( (( resources != null )) && ( resources.length > 0 ) )) ) )
		{
			if ( ( this.unitCosts == null ) )
			{
				this.unitCosts = new nortavo.haxe.battle.actors.UseCosts();
			}
			
			this.unitCosts.costs.push(new nortavo.haxe.battle.actors.UseCost(amount, resources));
		}
		
	}
	
	
	public   void addSituationalBoost(nortavo.haxe.battle.configs.BoostFlagsConfig boost)
	{
		this.situationalBoosts.push(boost);
	}
	
	
	/**
	 * Returns the live array rather than a copy, so changes made by the caller affect this
	 * reserve.
	 */
	public   Array<nortavo.haxe.battle.configs.BoostFlagsConfig> getSituationalBoosts()
	{
		return this.situationalBoosts;
	}
	
	
	/**
	 * Snapshots hp and attack power, then scales them by the boost factors; a boost of zero or
	 * below leaves the value alone. Example: hp 100 with hpBoost 0.5 gives originalHp 100 and hp
	 * 150. Each call takes the current hp as the base, so a second call boosts the already boosted
	 * values again.
	 */
	public final   void init()
	{
		this.originalHp = this.hp;
		this.attack.originalPower = this.attack.power;
		int amount = this.amount;
		// Clears the stock: counts added before init are dropped, though cost entries already in
		// unitCosts remain.
		this.amount = 0;
		if ( ( this.hpBoost > 0 ) )
		{
			this.hp += ( this.originalHp * this.hpBoost );
		}
		
		if ( ( this.attackBoost > 0 ) )
		{
			this.attack.power += ( this.attack.originalPower * this.attackBoost );
		}
		
	}
	
	
	public final   void setArmyId(int army)
	{
		this.armyId = army;
	}
	
	
	public final   void setSummon()
	{
		this.isSummon = true;
	}
	
	
	/**
	 * Does nothing unless costs were recorded. The spawned count is 0 when no result was hooked,
	 * which is always so for summons, and UseCosts then marks no entry as used.
	 */
	public final   void appendResult(nortavo.haxe.battle.Battle battle)
	{
		if ( ( this.unitCosts != null ) )
		{
			this.unitCosts.appendResult(this.typeId, ( (( this.used == null )) ? ( 0 ) : ( this.used.amountSpawned ) ), this.level, battle, ( ( this.isHero ) ? ( ActorType.ATHero ) : ( ActorType.ATUnit ) ));
		}
		
	}
	
	
	/**
	 * Spawns one unit. For a non-summon the result record is hooked on the first spawn only, the
	 * unit points at it, its level is refreshed from the configured unit and amountSpawned rises
	 * by one; summons skip all of this and leave amount unchanged.
	 */
	public final   nortavo.haxe.battle.actors.Unit createUnit(nortavo.haxe.battle.participants.Attacker attacker)
	{
		if ( (!( this.isSummon ) && ( this.used == null )) )
		{
			this.used = this.hookBattleResult(attacker.battle);
		}
		
		nortavo.haxe.battle.actors.Unit unit = this.createEmptyUnit(attacker);
		// configure must run before actorData.level is read below, because the recorded level
		// comes from the configured unit rather than from this reserve.
		unit.configure(this);
		if ( ! ( this.isSummon ) )
		{
			unit.result = this.used;
			if ( ( this.used != null ) )
			{
				this.used.level = unit.actorData.level;
			}
			
			// There is no check that amount is positive; callers decide whether a spawn is
			// allowed, and amount can drop below zero.
			-- this.amount;
			if ( ( this.used != null ) )
			{
				++ this.used.amountSpawned;
			}
			
		}
		
		return unit;
	}
	
	
	/**
	 * Registers the result record without spawning, so a reserve that never spawns still appears
	 * in the battle result with amountSpawned 0; repeated calls, or a later createUnit, reuse the
	 * same record.
	 */
	public final   void forceHookResult(nortavo.haxe.battle.Battle battle)
	{
		if ( (!( this.isSummon ) && ( this.used == null )) )
		{
			this.used = this.hookBattleResult(battle);
		}
		
	}
	
	
	/**
	 * Calls a method by name with arguments taken from dynargs, converting numbers and booleans
	 * through haxe.lang.Runtime. Methods without a return value break out and yield null; unknown
	 * names go to UnitConfig.
	 */
	@Override public  Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "getSituationalBoosts":
			{
				return this.getSituationalBoosts();
			}
			
			
			case "createEmptyUnit":
			{
				return this.createEmptyUnit(((nortavo.haxe.battle.participants.Attacker) (dynargs.__get(0)) ));
			}
			
			
			case "addSituationalBoost":
			{
				this.addSituationalBoost(((nortavo.haxe.battle.configs.BoostFlagsConfig) (dynargs.__get(0)) ));
				break;
			}
			
			
			case "forceHookResult":
			{
				this.forceHookResult(((nortavo.haxe.battle.Battle) (dynargs.__get(0)) ));
				break;
			}
			
			
			case "getFlags":
			{
				return this.getFlags();
			}
			
			
			case "hookBattleResult":
			{
				return this.hookBattleResult(((nortavo.haxe.battle.Battle) (dynargs.__get(0)) ));
			}
			
			
			case "init":
			{
				this.init();
				break;
			}
			
			
			case "setArmyId":
			{
				this.setArmyId(( (int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
				break;
			}
			
			
			case "setSummon":
			{
				this.setSummon();
				break;
			}
			
			
			case "get_model":
			{
				return this.get_model();
			}
			
			
			case "appendResult":
			{
				this.appendResult(((nortavo.haxe.battle.Battle) (dynargs.__get(0)) ));
				break;
			}
			
			
			case "createUnit":
			{
				return this.createUnit(((nortavo.haxe.battle.participants.Attacker) (dynargs.__get(0)) ));
			}
			
			
			case "addAmount":
			{
				this.addAmount(( (int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Array<nortavo.haxe.battle.configs.ResourceConfig>) (dynargs.__get(1)) ), haxe.lang.Runtime.toBool(dynargs.__get(2)));
				break;
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * Numeric read path for flags, armyId and originalHp. The switch matches the name's hash and
	 * then confirms with equals, since different names can share a hash; any other name falls
	 * through to UnitConfig.
	 */
	@Override public  double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 97513095:
			{
				if (field.equals("flags"))
				{
					return ((double) (this.flags) );
				}
				
				break;
			}
			
			
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					return ((double) (this.armyId) );
				}
				
				break;
			}
			
			
			case -1883807047:
			{
				if (field.equals("originalHp"))
				{
					return this.originalHp;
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
	 * Returns a field value, or a haxe.lang.Closure bound to this object for a method name.
	 * "model" calls get_model and so creates the model if absent, while "_model" returns the raw
	 * field, which may be null.
	 */
	@Override public  Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "flags":
			{
				return this.flags;
			}
			
			
			case "isFlagsInited":
			{
				return this.isFlagsInited;
			}
			
			
			case "isHero":
			{
				return this.isHero;
			}
			
			
			case "isSummon":
			{
				return this.isSummon;
			}
			
			
			case "armyId":
			{
				return this.armyId;
			}
			
			
			case "used":
			{
				return this.used;
			}
			
			
			case "situationalBoosts":
			{
				return this.situationalBoosts;
			}
			
			
			case "originalHp":
			{
				return this.originalHp;
			}
			
			
			case "model":
			{
				return this.get_model();
			}
			
			
			case "_model":
			{
				return this._model;
			}
			
			
			case "getSituationalBoosts":
			{
				return new haxe.lang.Closure(this, "getSituationalBoosts");
			}
			
			
			case "createEmptyUnit":
			{
				return new haxe.lang.Closure(this, "createEmptyUnit");
			}
			
			
			case "unitCosts":
			{
				return this.unitCosts;
			}
			
			
			case "addSituationalBoost":
			{
				return new haxe.lang.Closure(this, "addSituationalBoost");
			}
			
			
			case "forceHookResult":
			{
				return new haxe.lang.Closure(this, "forceHookResult");
			}
			
			
			case "getFlags":
			{
				return new haxe.lang.Closure(this, "getFlags");
			}
			
			
			case "hookBattleResult":
			{
				return new haxe.lang.Closure(this, "hookBattleResult");
			}
			
			
			case "init":
			{
				return new haxe.lang.Closure(this, "init");
			}
			
			
			case "setArmyId":
			{
				return new haxe.lang.Closure(this, "setArmyId");
			}
			
			
			case "setSummon":
			{
				return new haxe.lang.Closure(this, "setSummon");
			}
			
			
			case "get_model":
			{
				return new haxe.lang.Closure(this, "get_model");
			}
			
			
			case "appendResult":
			{
				return new haxe.lang.Closure(this, "appendResult");
			}
			
			
			case "createUnit":
			{
				return new haxe.lang.Closure(this, "createUnit");
			}
			
			
			case "addAmount":
			{
				return new haxe.lang.Closure(this, "addAmount");
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Writes a field by name, converting through haxe.lang.Runtime. There is no "model" case, so
	 * that name passes to UnitConfig; writing "_model" replaces the model.
	 */
	@Override public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "flags":
			{
				this.flags = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "isFlagsInited":
			{
				this.isFlagsInited = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "isHero":
			{
				this.isHero = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "isSummon":
			{
				this.isSummon = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "armyId":
			{
				this.armyId = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "used":
			{
				this.used = ((nortavo.haxe.battle.result.UsedUnit) (value) );
				return value;
			}
			
			
			case "situationalBoosts":
			{
				this.situationalBoosts = ((Array<nortavo.haxe.battle.configs.BoostFlagsConfig>) (value) );
				return value;
			}
			
			
			case "originalHp":
			{
				this.originalHp = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "_model":
			{
				this._model = ((nortavo.haxe.battle.client.model.UnitsReserveModel) (value) );
				return value;
			}
			
			
			case "unitCosts":
			{
				this.unitCosts = ((nortavo.haxe.battle.actors.UseCosts) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric write path for the same three fields as __hx_getField_f; the double is truncated
	 * when stored in flags or armyId, so 2.9 becomes 2.
	 */
	@Override public  double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case 97513095:
			{
				if (field.equals("flags"))
				{
					this.flags = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -1409292392:
			{
				if (field.equals("armyId"))
				{
					this.armyId = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -1883807047:
			{
				if (field.equals("originalHp"))
				{
					this.originalHp = value;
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
	 * Adds this class's field names, including the "model" property, ahead of the names from
	 * UnitConfig.
	 */
	@Override public  void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("unitCosts");
		baseArr.push("armyId");
		baseArr.push("isSummon");
		baseArr.push("isFlagsInited");
		baseArr.push("flags");
		baseArr.push("isHero");
		baseArr.push("originalHp");
		baseArr.push("used");
		baseArr.push("situationalBoosts");
		baseArr.push("_model");
		baseArr.push("model");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
