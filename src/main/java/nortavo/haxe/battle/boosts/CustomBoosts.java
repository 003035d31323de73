/*
 * Collects a battle's custom-kind boosts and turns the resource-bonus ones among them into
 * additive multipliers per resource id. configure or loadBoosts fill the boosts list. The three
 * multiplier lookups each sum a per-id value once, store it in resourceModifiers and reuse it, so
 * all boosts must be loaded before the first lookup, because stored entries are not recomputed.
 * getResourceMultiplier and getResourceMultiplierByParams also add the id-0 common bonus for some
 * sources and clamp with boostLimit. The __hx_ methods expose fields and methods by name to the
 * Haxe runtime's dynamic access.
 */
package nortavo.haxe.battle.boosts;

import nortavo.haxe.battle.configs.AttackerConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.BoostLimitConfig;
import nortavo.haxe.battle.configs.DefenderConfig;
import nortavo.haxe.battle.configs.ResourceConfig;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
* Данный класс отыскивает те буфы, которые не подпадают под обычные моды
* 1) Он не относится к суммированию, вычитанию, умножению урона
* 2) взаимодействуют с механикой движка
* Обработка всех этих флагов хранится внутри класса
* 
* 
**/
public class CustomBoosts extends HxObject {
	/**
	 * Skips the initializer, so an object from __hx_createEmpty has null boosts, boostLimit and
	 * resourceModifiers until they are set.
	 */
	public CustomBoosts(haxe.lang.EmptyObject empty) {
	}
	
	
	public CustomBoosts() {
		CustomBoosts.__hx_ctor_nortavo_haxe_battle_boosts_CustomBoosts(this);
	}
	
	
	/**
	 * Run by the no-argument constructor and by __hx_create: it gives an empty boost list, a fresh
	 * BoostLimit and an empty cache.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_boosts_CustomBoosts(nortavo.haxe.battle.boosts.CustomBoosts customBoosts) {
		customBoosts.boosts = new haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig>();
		customBoosts.boostLimit = new nortavo.haxe.battle.boosts.BoostLimit();
		customBoosts.resourceModifiers = new haxe.ds.IntMap<nortavo.haxe.battle.boosts.FloatResource>();
	}
	
	
	public static Object __hx_createEmpty() {
		return new CustomBoosts(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr) {
		return new CustomBoosts();
	}
	
	
	public BoostLimit boostLimit;
	
	/**
	 * Maps a resource id to its summed multiplier, and id 0 holds the common bonus. Entries are
	 * created on first lookup and never removed.
	 */
	public haxe.ds.IntMap<nortavo.haxe.battle.boosts.FloatResource> resourceModifiers;
	
	/**
	 * Holds only boosts with AFBoostCustom set: attacker ones without AFBoostDefensive and
	 * defender ones with it.
	 */
	public haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> boosts;
	
	/**
	 * Returns a field's value, or a Closure bound to this object for a method name. Other names go
	 * to the superclass.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
		case "resourceModifiers":
		{
			return this.resourceModifiers;
		}
		
		case "getResourceMultiplier":
		{
			return new Closure(this, "getResourceMultiplier");
		}
		
		case "boosts":
		{
			return this.boosts;
		}
		
		case "configure":
		{
			return new Closure(this, "configure");
		}
		
		case "loadBoosts":
		{
			return new Closure(this, "loadBoosts");
		}
		
		case "getResourceIdMultiplier":
		{
			return new Closure(this, "getResourceIdMultiplier");
		}
		
		case "boostLimit":
		{
			return this.boostLimit;
		}
		
		case "getResourceMultiplierByParams":
		{
			return new Closure(this, "getResourceMultiplierByParams");
		}
		
		default:
		{
			return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
		
		}
		
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("boostLimit");
		baseArr.push("resourceModifiers");
		baseArr.push("boosts");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Calls a method by name with dynargs in declared order. The casts throw ClassCastException on
	 * wrong types, and void methods return null.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs) {
		switch (field) {
		case "getResourceMultiplier":
		{
			return this.getResourceMultiplier((ResourceConfig) dynargs.__get(0));
		}
		
		case "configure":
		{
			this.configure((AttackerConfig) dynargs.__get(0), (DefenderConfig) dynargs.__get(1), (BoostLimitConfig) dynargs.__get(2));
			return null;
		}
		
		case "loadBoosts":
		{
			this.loadBoosts((Array) dynargs.__get(0), haxe.lang.Runtime.toBool(dynargs.__get(1)));
			return null;
		}
		
		case "getResourceIdMultiplier":
		{
			return this.getResourceIdMultiplier(haxe.lang.Runtime.toInt(dynargs.__get(0)));
		}
		
		case "getResourceMultiplierByParams":
		{
			return this.getResourceMultiplierByParams(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toBool(dynargs.__get(1)), haxe.lang.Runtime.toBool(dynargs.__get(2)));
		}
		
		default:
		{
			return super.__hx_invokeField(field, dynargs);
		}
		
		}
		
	}
	
	
	/**
	 * Assigns a field by name through an unchecked cast and returns the given value.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
		case "boostLimit":
		{
			this.boostLimit = (BoostLimit) value;
			return value;
		}
		
		case "boosts":
		{
			this.boosts = (Array) value;
			return value;
		}
		
		case "resourceModifiers":
		{
			this.resourceModifiers = (IntMap) value;
			return value;
		}
		
		default:
		{
			return super.__hx_setField(field, value, handleProperties);
		}
		
		}
		
	}
	
	
	/**
	 * Configures boostLimit first, then appends the attacker's non-defensive custom boosts
	 * followed by the defender's defensive ones. Existing entries stay, so a second call adds
	 * duplicates that the lookups sum twice.
	 */
	public final void configure(AttackerConfig attackerInfo, DefenderConfig defenderInfo, BoostLimitConfig boostLimitInfo) {
		this.boostLimit.configure(boostLimitInfo);
		{
			Array attackerBoosts = attackerInfo.getFlagBoosts();
			int i = 0;
			while (( (i < attackerBoosts.length) )) {
				BoostFlagsConfig boost = (BoostFlagsConfig) attackerBoosts.__get(i);
				i++;
				if (( ( (( 0 == ((boost.flags & nortavo.haxe.battle.actors.ActorFlags.AFBoostDefensive)) )) && (( (boost.flags & nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom) != 0 )) ) )) {
					this.boosts.push(boost);
				}
				
			}
			
		}
		
		Array defenderBoosts = defenderInfo.getFlagBoosts();
		int j = 0;
		while (( (j < defenderBoosts.length) )) {
			BoostFlagsConfig boost1 = (BoostFlagsConfig) defenderBoosts.__get(j);
			j++;
			if (( ( (( 0 != ((nortavo.haxe.battle.actors.ActorFlags.AFBoostDefensive & boost1.flags)) )) && (( (boost1.flags & nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom) != 0 )) ) )) {
				this.boosts.push(boost1);
			}
			
		}
		
	}
	
	
	public final void loadBoosts(haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> boosts, boolean attack) {
		{
			int i = 0;
			while (( (i < boosts.length) )) {
				nortavo.haxe.battle.configs.BoostFlagsConfig boost = boosts.__get(i);
				i++;
				// The defensive test is compared to attack: true takes boosts without
				// AFBoostDefensive, false takes those with it. Neither the list nor the cache is
				// cleared.
				if (( ( ((( 0 == ((boost.flags & nortavo.haxe.battle.actors.ActorFlags.AFBoostDefensive)) )) == attack) && (( (boost.flags & nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom) != 0 )) ) )) {
					this.boosts.push(boost);
				}
				
			}
			
		}
		
	}
	
	
	/**
	* Множитель для ресурса с данным id, результат кешируется в resourceModifiers
	**/
	public final double getResourceIdMultiplier(int id) {
		nortavo.haxe.battle.boosts.FloatResource mod = this.resourceModifiers.get(id);
		if (( mod == null )) {
			mod = new nortavo.haxe.battle.boosts.FloatResource();
			mod.value = 1.0;
			{
				int i = 0;
				haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> boostList = this.boosts;
				while (( (i < boostList.length) )) {
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = boostList.__get(i);
					i++;
					// The id is read from the boost's data bits, so each boost counts toward
					// exactly one id, and data 0 marks the common bonus.
					if (( ( (( 0 != ((boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources)) )) && (( (boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == id )) ) )) {
						// Bonuses add rather than multiply: boosts 1.2 and 1.1 for one id give 1 +
						// 0.2 + 0.1 = 1.3. With no match the value stays 1.0.
						mod.value += ( boost.value - 1.0 );
					}
					
				}
				
			}
			
			this.resourceModifiers.set(id, mod);
		}
		
		// Returned without the id-0 common bonus and without boostLimit clamping.
		return mod.value;
	}
	
	
	/**
	* Функция достает все модификаторы для данного типа ресурса и пользуется ими
	* 
	**/
	public final double getResourceMultiplier(nortavo.haxe.battle.configs.ResourceConfig info) {
		int id = info.id;
		nortavo.haxe.battle.boosts.FloatResource mod = this.resourceModifiers.get(id);
		if (( mod == null )) {
			mod = new nortavo.haxe.battle.boosts.FloatResource();
			mod.value = 1.0;
			{
				int i = 0;
				haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> boostList = this.boosts;
				while (( (i < boostList.length) )) {
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = boostList.__get(i);
					i++;
					if (( ( (( 0 != ((boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources)) )) && (( (boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == id )) ) )) {
						mod.value += ( boost.value - 1.0 );
					}
					
				}
				
			}
			
			this.resourceModifiers.set(id, mod);
		}
		
		double finalMod = mod.value;
		boolean addCommonBonus;
		// Resources taken from the defender always get the common bonus, and others only when
		// productionBuildingId is nonzero.
		if (( !info.isTakenFromDefender )) {
			addCommonBonus = ( info.productionBuildingId != 0 );
		}
		else {
			addCommonBonus = true;
		}
		
		// ресурсы защитника и производственных зданий получают ещё и бонус с id 0
		if (addCommonBonus) {
			nortavo.haxe.battle.boosts.FloatResource mod1 = this.resourceModifiers.get(0);
			if (( mod1 == null )) {
				mod1 = new nortavo.haxe.battle.boosts.FloatResource();
				mod1.value = 1.0;
				{
					int j = 0;
					haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> commonBoosts = this.boosts;
					while (( (j < commonBoosts.length) )) {
						nortavo.haxe.battle.configs.BoostFlagsConfig boost1 = commonBoosts.__get(j);
						j++;
						if (( ( (( 0 != ((boost1.flags & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources)) )) && (( (boost1.flags & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == 0 )) ) )) {
							mod1.value += ( boost1.value - 1.0 );
						}
						
					}
					
				}
				
				this.resourceModifiers.set(0, mod1);
			}
			
			// The common bonus adds its excess over 1, so an id multiplier of 1.3 and a common one
			// of 1.1 give 1.4.
			finalMod += ( mod1.value - 1.0 );
		}
		
		{
			BoostLimit limit = this.boostLimit;
			// A limit of zero or below disables that bound. With maxModifier 1.25, the 1.4 above
			// becomes 1.25. The floor is applied after the cap, so a minModifier above maxModifier
			// wins.
			if (( limit.maxModifier > 0.0 )) {
				if (( limit.maxModifier < finalMod )) {
					finalMod = limit.maxModifier;
				}
				
			}
			
			if (( limit.minModifier > 0.0 )) {
				if (( limit.minModifier > finalMod )) {
					finalMod = limit.minModifier;
				}
				
			}
			
		}
		
		return finalMod;
	}
	
	
	/**
	* Производит полностью оценку базируясь на переданных параметрах
	* 
	**/
	public final double getResourceMultiplierByParams(int id, boolean isTakenFromDefender, boolean isTakenFromProductionBuilding) {
		// Same computation as getResourceMultiplier, with the source given as two booleans.
		// isTakenFromProductionBuilding stands in for a nonzero productionBuildingId and only
		// matters when isTakenFromDefender is false.
		nortavo.haxe.battle.boosts.FloatResource mod = this.resourceModifiers.get(id);
		if (( mod == null )) {
			mod = new nortavo.haxe.battle.boosts.FloatResource();
			mod.value = 1.0;
			{
				int i = 0;
				haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> boostList = this.boosts;
				while (( (i < boostList.length) )) {
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = boostList.__get(i);
					i++;
					if (( ( (( 0 != ((boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources)) )) && (( (boost.flags & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == id )) ) )) {
						mod.value += ( boost.value - 1.0 );
					}
					
				}
				
			}
			
			this.resourceModifiers.set(id, mod);
		}
		
		double finalMod = mod.value;
		boolean addCommonBonus;
		if (( !isTakenFromDefender )) {
			addCommonBonus = isTakenFromProductionBuilding;
		}
		else {
			addCommonBonus = true;
		}
		
		if (addCommonBonus) {
			// Shares cache entry 0 with getResourceMultiplier, so whichever method computes the
			// common bonus first fills it for both.
			nortavo.haxe.battle.boosts.FloatResource mod1 = this.resourceModifiers.get(0);
			if (( mod1 == null )) {
				mod1 = new nortavo.haxe.battle.boosts.FloatResource();
				mod1.value = 1.0;
				{
					int j = 0;
					haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> commonBoosts = this.boosts;
					while (( (j < commonBoosts.length) )) {
						nortavo.haxe.battle.configs.BoostFlagsConfig boost1 = commonBoosts.__get(j);
						j++;
						if (( ( (( 0 != ((boost1.flags & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources)) )) && (( (boost1.flags & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == 0 )) ) )) {
							mod1.value += ( boost1.value - 1.0 );
						}
						
					}
					
				}
				
				this.resourceModifiers.set(0, mod1);
			}
			
			finalMod += ( mod1.value - 1.0 );
		}
		
		{
			BoostLimit limit = this.boostLimit;
			if (( limit.maxModifier > 0.0 )) {
				if (( limit.maxModifier < finalMod )) {
					finalMod = limit.maxModifier;
				}
				
			}
			
			if (( limit.minModifier > 0.0 )) {
				if (( limit.minModifier > finalMod )) {
					finalMod = limit.minModifier;
				}
				
			}
			
		}
		
		return finalMod;
	}
	
	
}
