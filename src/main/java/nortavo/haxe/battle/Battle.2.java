package nortavo.haxe.battle;

import nortavo.haxe.battle.actors.ActorType;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.actors.Hero;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.client.model.BuildingModel;
import nortavo.haxe.battle.client.model.SpellModel;
import nortavo.haxe.battle.client.model.UnitModel;
import nortavo.haxe.battle.client.model.UnitsReserveModel;
import nortavo.haxe.battle.commands.Commander;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.map.Pathfinder;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.LootProduction;
import nortavo.haxe.battle.result.LootResource;
import nortavo.haxe.battle.result.UsedHero;
import nortavo.haxe.battle.spells.Spell;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Battle extends HxObject
{
	public void	finish() {
		// clean pathfinder data
		int cacheIndex = 0;
		Array nodeCache = Pathfinder.nodeCache;
		while(cacheIndex < nodeCache.length) {
			Array row = (Array) nodeCache.__get(cacheIndex);
			++cacheIndex;
			if(row == null) continue;
			int nodeIndex = 0;
			while(nodeIndex < row.length) {
				PathNode node = (PathNode) row.__get(nodeIndex);
				++nodeIndex;
				if(node == null) continue;
				node.g = 0;
				node.h = 0;
				node.f = 0;
				node.needBuildingCheck = true;
				node.inOpen = false;
				node.inClosed = false;
				node.parent = null;
				node.building = null;
			}
		}
		
		Attacker attacker = this.attacker;
		int heroIndex = 0;
		Array spawnedHeroes = attacker.spawnedHeroes;
		while(heroIndex < spawnedHeroes.length) {
			Hero h = (Hero) spawnedHeroes.__get(heroIndex);
			++heroIndex;
			// Hero hp is stored in thousandths and recorded as whole points. For example, 2500
			// becomes 2, and any non-positive hp is recorded as 0.
			UsedHero used = (UsedHero) h.result;
			int hp = h.life.hp;
			if(hp <= 0) {
				used.hp = 0;
			} else {
				used.hp = hp / 1000;
			}
		}
		// spawn units from reserve and/or army
		if(attacker.shouldSpawnAll) {
			attacker.shouldSpawnAll = false;
			
			// from reserve
			Object reserveKeys = attacker.unitsReserves.keys();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
				int i = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
				UnitsReserve reserve = (UnitsReserve) attacker.unitsReserves.get(i);
				int outer = 0;
				int outerCount = reserve.amount;
				while(outer < outerCount) {
					outer++;
					int inner = 0;
					int innerCount = reserve.amount;
					while(inner < innerCount) {
						inner++;
						attacker.placeUnitFromReserve(reserve,0,0,reserve.armyId);
						attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}
			
			// from army
			Army army = attacker.army;
			army.useArmy();
			Object armyUnits = army.units.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
				UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(armyUnits, "next", null);
				Attacker armyAttacker = army.attacker;
				int spawned = 0;
				int count = reserve.amount;
				while(spawned < count) {
					spawned++;
					armyAttacker.placeUnitFromReserve(reserve,0,0,reserve.armyId);
					armyAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
				}
			}
		}
		// record costs of used reserves
		Object reserveKeys = attacker.unitsReserves.keys();
		while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
			int i = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
			UnitsReserve r = (UnitsReserve) attacker.unitsReserves.get(i);
			if(r.unitCosts != null) {
				r.unitCosts.appendResult(r.typeId,r.used == null ? 0 : r.used.amountSpawned,r.level,attacker.battle,r.isHero ? ActorType.ATHero : ActorType.ATUnit);
			}
		}
		{
			Object spellIterator = attacker.spells.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
				Spell s = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
				if(s.useCosts != null) {
					s.useCosts.appendResult(s.typeId,s.change == null ? 0 : s.change.amountSpent,s.level,s.battle,ActorType.ATSpell);
				}
			}
		}
		// finished and the result fields are set before the resource boosts run and before
		// _onBattleFinished fires, so listeners see a complete result.
		this.finished = true;
		this.result.victory = this.attacker.isWinner();
		// Duration is whole seconds rounded up. For example, 1001 ms gives 2.
		this.result.duration = ((int)(Math.ceil(this.time / 1000.0) ));
		CustomBoosts customBoosts = this.customBoosts;
		// attackerResources is rebuilt from scratch on each call. Looted resources, defender
		// resources and production loot are summed per id into one entry each. A new entry takes
		// isDefenderOwnResource from the first source that has its id.
		this.result.attackerResources = new Array<>();
		{
			Array resources = this.result.resources;
			int current = 0;
			while(current < resources.length) {
				LootResource lr = (LootResource) resources.__get(current);
				++current;
				int searchId = lr.id;
				Array attackerResources = this.result.attackerResources;
				int index = 0;
				LootResource found = null;
				while(true) {
					if(!(index < attackerResources.length)) break;
					LootResource r = (LootResource) attackerResources.__get(index);
					++index;
					if(r.id == searchId) {
						found = r;
						break;
					}
				}
				if(found == null) {
					LootResource p = new LootResource();
					p.id = searchId;
					p.isDefenderOwnResource = lr.isDefenderOwnResource;
					this.result.attackerResources.push(p);
					found = p;
				}
				found.amount += lr.amount;
			}
		}
		{
			Array defenderResources = this.result.defenderResources;
			int current = 0;
			while(current < defenderResources.length) {
				LootResource lr = (LootResource) defenderResources.__get(current);
				++current;
				int searchId = lr.id;
				Array attackerResources = this.result.attackerResources;
				int index = 0;
				LootResource found = null;
				while(true) {
					if(!(index < attackerResources.length)) break;
					LootResource r = (LootResource) attackerResources.__get(index);
					++index;
					if(r.id == searchId) {
						found = r;
						break;
					}
				}
				if(found == null) {
					LootResource p = new LootResource();
					p.id = searchId;
					p.isDefenderOwnResource = lr.isDefenderOwnResource;
					this.result.attackerResources.push(p);
					found = p;
				}
				found.amount += lr.amount;
			}
		}
		{
			Array productionLoot = this.result.productionLoot;
			int current = 0;
			while(current < productionLoot.length) {
				LootProduction lp = (LootProduction) productionLoot.__get(current);
				++current;
				int searchId = lp.id;
				Array attackerResources = this.result.attackerResources;
				int index = 0;
				LootResource found = null;
				while(true) {
					if(!(index < attackerResources.length)) break;
					LootResource r = (LootResource) attackerResources.__get(index);
					++index;
					if(r.id == searchId) {
						found = r;
						break;
					}
				}
				if(found == null) {
					LootResource p = new LootResource();
					p.id = searchId;
					p.isDefenderOwnResource = lp.isDefenderOwnResource;
					this.result.attackerResources.push(p);
					found = p;
				}
				found.amount += lp.amount;
			}
		}
		{
			// apply resource boosts to the collected loot
			Array attackerResources = this.result.attackerResources;
			int current = 0;
			while(current < attackerResources.length) {
				LootResource loot = (LootResource) attackerResources.__get(current);
				++current;
				int key = loot.id;
				// Modifiers are computed once per resource id and cached in resourceModifiers, so
				// later lookups reuse them. Each matching boost adds its excess over 1.0. For
				// example, boosts of 1.5 and 1.2 give 1.0 + 0.5 + 0.2 = 1.7.
				FloatResource modifier = (FloatResource) customBoosts.resourceModifiers.get(key);
				if(modifier == null) {
					modifier = new FloatResource();
					modifier.value = 1.0;
					Array boosts = customBoosts.boosts;
					int boostIndex = 0;
					while(boostIndex < boosts.length) {
						BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(boostIndex);
						++boostIndex;
						int flag = boost.flags;
						if((CustomFlags.CFBonusResources & flag) != 0 && (flag & CustomFlags.CFDataMask) == key) {
							modifier.value += boost.value - 1.0;
						}
					}
					customBoosts.resourceModifiers.set(key,modifier);
				}
				double mod = modifier.value;
				if(loot.isDefenderOwnResource || loot.isDefenderOwnResource) {
					// The cache entry under key 0 holds boosts whose data bits are 0. Its excess
					// is added on top for defender-own resources. For example, 1.7 plus a key-0
					// modifier of 1.1 gives 1.8.
					FloatResource mod0 = (FloatResource) customBoosts.resourceModifiers.get(0);
					if(mod0 == null) {
						mod0 = new FloatResource();
						mod0.value = 1.0;
						Array boosts = customBoosts.boosts;
						int boostIndex = 0;
						while(boostIndex < boosts.length) {
							BoostFlagsConfig boost = (BoostFlagsConfig) boosts.__get(boostIndex);
							++boostIndex;
							int flag = boost.flags;
							if((CustomFlags.CFBonusResources & flag) != 0 && (flag & CustomFlags.CFDataMask) == 0) {
								mod0.value += boost.value - 1.0;
							}
						}
						customBoosts.resourceModifiers.set(0,mod0);
					}
					mod += mod0.value - 1.0;
				}
				// A limit of 0 or less disables that bound. The maximum is applied before the
				// minimum.
				BoostLimit limit = customBoosts.boostLimit;
				if(limit.maxModifier > 0 && limit.maxModifier < mod) {
					mod = limit.maxModifier;
				}
				if(limit.minModifier > 0 && limit.minModifier > mod) {
					mod = limit.minModifier;
				}
				// The boosted amount is rounded up. For example, 1.7 * 10 gives 17, and 1.05 * 10
				// gives 11.
				loot.amount = ((int)(Math.ceil(mod * loot.amount) ));
			}
		}
		if(this.events._onBattleFinished != null) {
			this.events._onBattleFinished.__hx_invoke0_o();
		}
	}
	
	/**
	 * This sets finished and spawns everything still pending, but fills in no result, costs or
	 * loot and fires no event.
	 */
	public final void forceFinish() {
		Attacker attacker = this.attacker;
		if(attacker.shouldSpawnAll) {
			attacker.shouldSpawnAll = false;
			Object reserveKeys = attacker.unitsReserves.keys();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null))) {
				int i = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
				UnitsReserve reserve = (UnitsReserve) attacker.unitsReserves.get(i);
				int outer = 0;
				int outerCount = reserve.amount;
				while(outer < outerCount) {
					outer++;
					int inner = 0;
					int innerCount = reserve.amount;
					while(inner < innerCount) {
						inner++;
						attacker.placeUnitFromReserve(reserve,0,0,reserve.armyId);
						attacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
					}
				}
			}
			Army army = attacker.army;
			army.useArmy();
			Object armyUnits = army.units.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyUnits, "hasNext", null))) {
				UnitsReserve reserve1 = (UnitsReserve) haxe.lang.Runtime.callField(armyUnits, "next", null);
				Attacker armyAttacker = army.attacker;
				int spawned = 0;
				int count = reserve1.amount;
				while(spawned < count) {
					spawned++;
					armyAttacker.placeUnitFromReserve(reserve1,0,0,reserve1.armyId);
					armyAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve1.typeId, 0, 0, reserve1.armyId, false);
				}
			}
		}
		this.finished = true;
	}
	
	/**
	 * Ticks run while time has not passed until, so the last tick runs when time equals until.
	 * getNextTickTime shows ticks are 50 ms apart.
	 */
	public  void forward(String command,int until) {
		this.cmd.autoPilot(command);
		while(true) {
			if(!(until >= this.time)) break;
			this.tick();
		}
	}
	
	public  BuildingModel getBuilding(int id) {
		// Models are created lazily on first request and cached on the actor, so repeated calls
		// return the same instance. An unknown id returns null.
		Building building = this.defender.findBuilding(id);
		if(building == null) {
			return null;
		}
		if(building._model == null) {
			building._model = new BuildingModel(building);
		}
		return building._model;
	}
	
	/**
	 * This returns the battle's own boostLimit field. finish() instead applies the limit held by
	 * customBoosts.
	 */
	public final BoostLimit getDefaultBoostLimit() {
		return this.boostLimit;
	}
	
	public final int getNextTickTime() {
		return this.time + 50;
	}
	
	public  SpellModel getSpell(int id) {
		Spell spell = (Spell) this.attacker.spells.get(id);
		if(spell == null) {
			return null;
		}
		if(spell._model == null) {
			spell._model = new SpellModel(spell);
		}
		return spell._model;
	}
	
	public  UnitModel getUnit(int id) {
		Unit unit = this.attacker.findUnit(id);
		if(unit == null) {
			return null;
		}
		if(unit._model == null) {
			unit._model = new UnitModel(unit);
		}
		return unit._model;
	}
	
	public  UnitsReserveModel getUnitsReserve(int id) {
		UnitsReserve r = (UnitsReserve) this.attacker.unitsReserves.get(id);
		if(r == null) {
			return null;
		}
		if(r._model == null) {
			r._model = new UnitsReserveModel(r);
		}
		return r._model;
	}
	
	public  boolean isFinished() {
		return this.finished;
	}
	
	public  void reportPvpScores() {
		int atk = this.result.getAttackerPvpScoreEarned();
		int maxAtk = this.result.getAttackerMaxPvpScoreEarn();
		// The defender's score is whatever the attacker could still earn. A negative attacker
		// score counts as 0 here but is reported unchanged.
		int dfd = maxAtk - (atk < 0 ? 0 : atk);
		// The event fires only when either value differs from the last one reported, so calling
		// this every tick does not repeat events.
		if(atk != this.lastAttackerScore || dfd != this.lastDefenderScore) {
			if(this.events._onNewPvpScoreValue != null) {
				this.events._onNewPvpScoreValue.__hx_invoke2_o(atk,haxe.lang.Runtime.undefined,dfd,haxe.lang.Runtime.undefined);
			}
			this.lastAttackerScore = atk;
			this.lastDefenderScore = dfd;
		}
	}
	
	public Dispatcher events;
	public BoostLimit boostLimit;
	public Defender defender;
	public Attacker attacker;
	/**
	 * Battle time in milliseconds. It is divided by 1000 for the duration and stepped by 50 per
	 * tick.
	 */
	public int time;
	public boolean finished;
	public Commander cmd;
	public int lastAttackerScore;
	public int lastDefenderScore;
	public BattleResult result;
	public CustomBoosts customBoosts;
	public int rndSeed;
	
	/**
	 * Each call replaces the seed with seed * 131071 % 10000. For example, seed 2 gives 262142 %
	 * 10000 = 2142. A result that is a multiple of 25 is bumped by one. Without that bump, a seed
	 * of 0 would stay 0 forever, so the returned value is never a multiple of 25.
	 */
	public final int rnd() {
		int ret = this.rndSeed * 131071 % 10000;
		this.rndSeed = ret;
		if(ret % 25 == 0) {
			this.rndSeed = ret + 1;
		}
		return this.rndSeed;
	}
	
	
	/**
	 * This advances the seed exactly as rnd() does, so every rnd() and rndHit() call moves the
	 * same sequence. The hit test compares the new seed, which is normally below 10000, so percent
	 * is read on that scale rather than out of 100.
	 */
	public final boolean rndHit(int percent) {
		int ret = this.rndSeed * 131071 % 10000;
		this.rndSeed = ret;
		if(ret % 25 == 0) {
			this.rndSeed = ret + 1;
		}
		return this.rndSeed < percent;
	}
}
