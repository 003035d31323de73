package nortavo.haxe.battle;

import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.actors.behaviors.attack.BulletManager;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.commands.Commander;
import nortavo.haxe.battle.configs.BattleConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.ResourceConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.InvalidBattleTypeException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.Resource;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Battle extends HxObject
{
	/**
	 * Tick length; with timeLeft in milliseconds, 50 gives 20 ticks per battle second.
	 */
	public static int TICK_INTERVAL = 50;
	public static int RND_MAX = 10000;
	public static int RND_DIVIDER = 25;
	public static int CAST_INT = 1000;
	public static int MAJOR_VERSION = 6;
	public static int MINOR_VERSION = 1;

	public int lastDefenderScore;
	public int lastAttackerScore;
	public int rndSeed;
	public boolean configured;
	public BattleMap map;
	public BulletManager bullets;
	public BattleConfig cfg;
	public CustomBoosts customBoosts;
	public boolean started;
	public boolean finished;
	public int time;
	public int timeLeft;
	public Dispatcher events;
	public Commander cmd;
	public Defender defender;
	public Attacker attacker;
	public BoostLimit boostLimit;
	public BattleResult result;

	public static String getVersion()
	{
		return "6565f1e1735b683abf7de0dd8bd930dc95a2909c";
	}
	
	/**
	 * Hands control to the named pilot, then ticks until the battle reports finished. At least one
	 * tick always runs, even if the battle is already finished, and the loop never returns if it
	 * never finishes.
	 */
	public void autoFight(String pilotName)
	{
		this.cmd.autoPilot(pilotName);
		do {
			this.tick();
		} while(!isFinished());	
	}
	
	public void configure(BattleConfig cfg)
	{
		this.cfg = cfg;
		String type = cfg.type;
		Object fileName = "BattleResult.hx";
		Object className = "nortavo.haxe.battle.result.BattleResult";
		Object methodName = "setBattleType";
		int lineNumber = 653;
		// Rejects unknown battle types before any state is changed, so a failed configure leaves
		// this battle untouched.
		switch(haxe.lang.Runtime.toString(type))
		{
			case "allianceAttack":
			case "allianceRevenge":
			case "bastion":
			case "crusade":
			case "mission":
			case "pvp":
			case "revenge":
			{
				
				break;
			}
			default:
			{
				InvalidBattleTypeException e = new InvalidBattleTypeException(type, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{className, fileName, methodName}, new String[]{"lineNumber"}, new double[]{((double)(lineNumber))}));
				throw HaxeException.wrap(e);
			}
			
		}
		this.result.battleType = type;
		this.result.pvpSettings = cfg.pvpSettings;
		this.result.topEvent = cfg.topEvent;
		this.result.fixedReward = cfg.attacker.getFixedReward();
		this.rndSeed = cfg.rndSeed;
		// cfg.duration is in seconds and timeLeft in milliseconds. Example: a duration of 180
		// gives 180000.
		this.timeLeft = (cfg.duration * 1000);
		this.map.configure(cfg.map);
		{
			CustomBoosts custom = this.customBoosts;
			custom.boostLimit.configure(cfg.boostLimitConfig);
			// offensive custom boosts of the attacker
			Array attackerBoosts = cfg.attacker.getFlagBoosts();
			int i = 0;
			while((i < attackerBoosts.length))
			{
				BoostFlagsConfig bf = ((BoostFlagsConfig)(attackerBoosts.__get(i)));
				i = (i + 1);
				// The attacker contributes only non-defensive custom boosts; the defender
				// contributes only defensive ones, below. Both go into the same list that the
				// resource bonuses read.
				if(((ActorFlags.AFBoostDefensive & bf.flags) == 0))
				{
					if(((bf.flags & ActorFlags.AFBoostCustom) != 0))
					{
						custom.boosts.push(bf);
					}
				}
			}
			// defensive custom boosts of the defender
			Array defenderBoosts = cfg.defender.getFlagBoosts();
			int j = 0;
			while((j < defenderBoosts.length))
			{
				BoostFlagsConfig bf1 = ((BoostFlagsConfig)(defenderBoosts.__get(j)));
				j = (j + 1);
				if(((ActorFlags.AFBoostDefensive & bf1.flags) != 0))
				{
					if(((bf1.flags & ActorFlags.AFBoostCustom) != 0))
					{
						custom.boosts.push(bf1);
					}
				}
			}
		}
		// Each side is configured with the other side's flag boosts as well as its own config.
		this.attacker.configure(cfg.attacker, cfg.defender.getFlagBoosts());
		this.defender.configure(cfg.defender, cfg.attacker.getFlagBoosts());
		{
			// Distribution runs after defender.configure, which is expected to fill
			// defender.buildings that the shares are divided over.
			Defender defender = this.defender;
			Array configs = cfg.getResourcesForDistribution();
			int resIndex = 0;
			while((resIndex < configs.length))
			{
				ResourceConfig rc = ((ResourceConfig)(configs.__get(resIndex)));
				resIndex = (resIndex + 1);
				int amount = rc.amount;
				CustomBoosts custom = defender.battle.customBoosts;
				int resId = rc.id;
				// The per-resource modifier is computed once and cached in resourceModifiers.
				// Later configs with the same id reuse it, so it only reflects the boosts present
				// at first use.
				FloatResource resModifier = ((FloatResource)(custom.resourceModifiers.get(resId)));
				if((resModifier == null))
				{
					FloatResource created = new FloatResource();
					created.value = 1.0;
					Array boosts = custom.boosts;
					int bi = 0;
					while((bi < boosts.length))
					{
						BoostFlagsConfig bf2 = ((BoostFlagsConfig)(boosts.__get(bi)));
						bi = (bi + 1);
						if(((bf2.flags & CustomFlags.CFBonusResources) != 0))
						{
							// The low bits under CFDataMask select the resource id the bonus
							// applies to.
							if(((bf2.flags & CustomFlags.CFDataMask) == resId))
							{
								// Each bonus adds its excess over 1.0, so boosts stack additively.
								// Example: values 1.2 and 1.3 give 1.0 + 0.2 + 0.3 = 1.5.
								created.value += (bf2.value - 1.0);
							}
						}
					}
					custom.resourceModifiers.set(resId, created);
					resModifier = created;
				}
				double modifier = resModifier.value;
				// Resources taken from the defender or tied to a production building also get the
				// general bonus cached under id 0. It is added as its excess over 1.0.
				if((rc.isTakenFromDefender || (rc.productionBuildingId != 0)))
				{
					FloatResource baseModifier = ((FloatResource)(custom.resourceModifiers.get(0)));
					if((baseModifier == null))
					{
						FloatResource createdBase = new FloatResource();
						createdBase.value = 1.0;
						Array boosts = custom.boosts;
						int bi = 0;
						while((bi < boosts.length))
						{
							BoostFlagsConfig bf3 = ((BoostFlagsConfig)(boosts.__get(bi)));
							bi = (bi + 1);
							if(((CustomFlags.CFBonusResources & bf3.flags) != 0))
							{
								if(((bf3.flags & CustomFlags.CFDataMask) == 0))
								{
									createdBase.value += (bf3.value - 1.0);
								}
							}
						}
						custom.resourceModifiers.set(0, createdBase);
						baseModifier = createdBase;
					}
					modifier += (baseModifier.value - 1.0);
				}
				BoostLimit limit = custom.boostLimit;
				// A limit of 0 or below means no cap. The max clamp runs before the min clamp, so
				// if minModifier exceeds maxModifier the result is minModifier.
				if((limit.maxModifier > 0.0))
				{
					if((limit.maxModifier < modifier))
					{
						modifier = limit.maxModifier;
					}
				}
				if((limit.minModifier > 0.0))
				{
					if((limit.minModifier > modifier))
					{
						modifier = limit.minModifier;
					}
				}
				// Rounds up, so a positive amount with a positive modifier never boosts to zero.
				// Example: 7 at 1.1 gives ceil(7.7) = 8.
				int boostedAmount = ((int)(Math.ceil(((double)(((double)(rc.amount)) * modifier)))));
				// Per-building shares are rounded up, so their sum can exceed the total. The last
				// buildings reached then get less, and the loop stops once the remainder no longer
				// exceeds one share. Example: 10 over 3 buildings is ceil(3.33) = 4, giving 4, 4
				// and then 2. With no buildings this divides by zero: the double result is
				// infinite and the int cast clamps it to Integer.MAX_VALUE.
				int amountPerBuilding = ((int)(Math.ceil(((double)(((double)(amount)) / ((double)(defender.buildings.length)))))));
				int boostedAmountPerBuilding = ((int)(Math.ceil(((double)(((double)(boostedAmount)) / ((double)(defender.buildings.length)))))));
				// spread the resource over the defender's buildings; the building reached last takes what is left
				{
					Array buildings = defender.buildings;
					int bIndex = 0;
					while((bIndex < buildings.length))
					{
						Building b = ((Building)(buildings.__get(bIndex)));
						bIndex = (bIndex + 1);
						// Both the plain and the boosted remainders must still exceed one share to
						// take the full-share branch. Otherwise the whole plain remainder goes to
						// this building and distribution stops.
						if((((amount > amountPerBuilding)) && ((boostedAmount > boostedAmountPerBuilding))))
						{
							int id = rc.id;
							boolean isTakenFromDefender = rc.isTakenFromDefender;
							int productionBuildingId = rc.productionBuildingId;
							int dropCount = rc.dropCount;
							// building skill flag 4 forces a single drop
							if(((b.buildingSkills & 4) != 0))
							{
								dropCount = 1;
							}
							boolean done = false;
							{
								Array resources = b.resources;
								int ri = 0;
								while((ri < resources.length))
								{
									Resource res = ((Resource)(resources.__get(ri)));
									ri = (ri + 1);
									// Entries merge only when id, source, production building and
									// drop count all match. A building whose drop count was forced
									// to 1 therefore keeps a separate entry from one holding the
									// configured count.
									if((res.id == id))
									{
										if((res.isTakenFromDefender == isTakenFromDefender))
										{
											if((res.productionBuildingId == productionBuildingId))
											{
												if((res.dropCount == dropCount))
												{
													// A merge adds only the plain amount; the existing
													// entry's boostedAmount is left as it was.
													res.amount += amountPerBuilding;
													done = true;
													break;
												}
											}
										}
									}
								}
							}
							if(!done)
							{
								Resource created = new Resource(b);
								created.id = id;
								created.amount = amountPerBuilding;
								created.boostedAmount = boostedAmountPerBuilding;
								created.isTakenFromDefender = isTakenFromDefender;
								created.productionBuildingId = productionBuildingId;
								created.dropCount = dropCount;
								b.resources.push(created);
							}
							// Clamped at zero so the remainders cannot go negative when a
							// rounded-up share exceeds what is left.
							boostedAmount = ((int)(Math.max(0.0, ((double)(boostedAmount - boostedAmountPerBuilding)))));
							amount = ((int)(Math.max(0.0, ((double)(amount - amountPerBuilding)))));
						}
						else
						{
							int id1 = rc.id;
							boolean isTakenFromDefender1 = rc.isTakenFromDefender;
							int productionBuildingId1 = rc.productionBuildingId;
							int dropCount1 = rc.dropCount;
							if(((b.buildingSkills & 4) != 0))
							{
								dropCount1 = 1;
							}
							boolean done1 = false;
							{
								Array resources = b.resources;
								int ri = 0;
								while((ri < resources.length))
								{
									Resource res = ((Resource)(resources.__get(ri)));
									ri = (ri + 1);
									if((res.id == id1))
									{
										if((res.isTakenFromDefender == isTakenFromDefender1))
										{
											if((res.productionBuildingId == productionBuildingId1))
											{
												if((res.dropCount == dropCount1))
												{
													res.amount += amount;
													done1 = true;
													break;
												}
											}
										}
									}
								}
							}
							if(!done1)
							{
								Resource created = new Resource(b);
								created.id = id1;
								created.amount = amount;
								// The final building records the per-building boosted share, not
								// the boosted remainder, while amount takes the whole plain
								// remainder.
								created.boostedAmount = boostedAmountPerBuilding;
								created.isTakenFromDefender = isTakenFromDefender1;
								created.productionBuildingId = productionBuildingId1;
								created.dropCount = dropCount1;
								b.resources.push(created);
							}
							// Leaves the loop, so buildings after this one get nothing of this
							// resource.
							break;
						}
					}
				}
			}
		}
		this.defender.addStarsResources(cfg.starsResources);
		this.result.attackerPvpScore = cfg.attacker.pvpScore;
		this.result.defenderPvpScore = cfg.defender.pvpScore;
		this.boostLimit.configure(cfg.boostLimitConfig);
		// A null battleCost means nothing is charged. Each listed cost is recorded as spent by the
		// attacker.
		if((cfg.battleCost != null))
		{
			{
				Array costs = cfg.battleCost;
				int ci = 0;
				while((ci < costs.length))
				{
					ResourceConfig rc1 = ((ResourceConfig)(costs.__get(ci)));
					ci = (ci + 1);
					this.result.spendAttackerResource(rc1.id, rc1.amount);
				}
			}
		}
		// Set only after all configuration succeeded, and before the scores are first reported.
		this.configured = true;
		this.reportPvpScores();
	}
	
	/**
	 * Reflective field access by name. Methods come back as closures bound to this instance, and
	 * unknown names are passed to the superclass.
	 */
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch(field)
		{
			case "attacker":
			{
				return this.attacker;
			}
			case "autoFight":
			{
				return new Closure(this, "autoFight");
			}
			case "boostLimit":
			{
				return this.boostLimit;
			}
			case "bullets":
			{
				return this.bullets;
			}
			case "cfg":
			{
				return this.cfg;
			}
			case "cmd":
			{
				return this.cmd;
			}
			case "configure":
			{
				return new Closure(this, "configure");
			}
			case "configured":
			{
				return this.configured;
			}
			case "customBoosts":
			{
				return this.customBoosts;
			}
			case "defender":
			{
				return this.defender;
			}
			case "events":
			{
				return this.events;
			}
			case "finish":
			{
				return new Closure(this, "finish");
			}
			case "finished":
			{
				return this.finished;
			}
			case "forceFinish":
			{
				return new Closure(this, "forceFinish");
			}
			case "forward":
			{
				return new Closure(this, "forward");
			}
			case "getBuilding":
			{
				return new Closure(this, "getBuilding");
			}
			case "getDefaultBoostLimit":
			{
				return new Closure(this, "getDefaultBoostLimit");
			}
			case "getNextTickTime":
			{
				return new Closure(this, "getNextTickTime");
			}
			case "getSpell":
			{
				return new Closure(this, "getSpell");
			}
			case "getUnit":
			{
				return new Closure(this, "getUnit");
			}
			case "getUnitsReserve":
			{
				return new Closure(this, "getUnitsReserve");
			}
			case "isFinished":
			{
				return new Closure(this, "isFinished");
			}
			case "lastAttackerScore":
			{
				return this.lastAttackerScore;
			}
			case "lastDefenderScore":
			{
				return this.lastDefenderScore;
			}
			case "map":
			{
				return this.map;
			}
			case "reportPvpScores":
			{
				return new Closure(this, "reportPvpScores");
			}
			case "result":
			{
				return this.result;
			}
			case "rnd":
			{
				return new Closure(this, "rnd");
			}
			case "rndHit":
			{
				return new Closure(this, "rndHit");
			}
			case "rndSeed":
			{
				return this.rndSeed;
			}
			case "start":
			{
				return new Closure(this, "start");
			}
			case "started":
			{
				return this.started;
			}
			case "tick":
			{
				return new Closure(this, "tick");
			}
			case "time":
			{
				return this.time;
			}
			case "timeLeft":
			{
				return this.timeLeft;
			}
			case "traceProfilerStats":
			{
				return new Closure(this, "traceProfilerStats");
			}
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
	}
	
	
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch(field)
		{
			case "lastAttackerScore":
			{
				return ((double)(this.lastAttackerScore));
			}
			case "lastDefenderScore":
			{
				return ((double)(this.lastDefenderScore));
			}
			case "rndSeed":
			{
				return ((double)(this.rndSeed));
			}
			case "time":
			{
				return ((double)(this.time));
			}
			case "timeLeft":
			{
				return ((double)(this.timeLeft));
			}
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
	}
	
	
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch(field)
		{
			case "attacker":
			{
				this.attacker = ((Attacker)(value));
				return value;
			}
			case "boostLimit":
			{
				this.boostLimit = ((BoostLimit)(value));
				return value;
			}
			case "bullets":
			{
				this.bullets = ((BulletManager)(value));
				return value;
			}
			case "cfg":
			{
				this.cfg = ((BattleConfig)(value));
				return value;
			}
			case "cmd":
			{
				this.cmd = ((Commander)(value));
				return value;
			}
			case "configured":
			{
				this.configured = haxe.lang.Runtime.toBool(value);
				return value;
			}
			case "customBoosts":
			{
				this.customBoosts = ((CustomBoosts)(value));
				return value;
			}
			case "defender":
			{
				this.defender = ((Defender)(value));
				return value;
			}
			case "events":
			{
				this.events = ((Dispatcher)(value));
				return value;
			}
			case "finished":
			{
				this.finished = haxe.lang.Runtime.toBool(value);
				return value;
			}
			case "lastAttackerScore":
			{
				this.lastAttackerScore = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			}
			case "lastDefenderScore":
			{
				this.lastDefenderScore = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			}
			case "map":
			{
				this.map = ((BattleMap)(value));
				return value;
			}
			case "result":
			{
				this.result = ((BattleResult)(value));
				return value;
			}
			case "rndSeed":
			{
				this.rndSeed = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			}
			case "started":
			{
				this.started = haxe.lang.Runtime.toBool(value);
				return value;
			}
			case "time":
			{
				this.time = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			}
			case "timeLeft":
			{
				this.timeLeft = ((int)(haxe.lang.Runtime.toInt(value)));
				return value;
			}
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
	}
	
	
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch(field)
		{
			case "lastAttackerScore":
			{
				this.lastAttackerScore = ((int)(value));
				return value;
			}
			case "lastDefenderScore":
			{
				this.lastDefenderScore = ((int)(value));
				return value;
			}
			case "rndSeed":
			{
				this.rndSeed = ((int)(value));
				return value;
			}
			case "time":
			{
				this.time = ((int)(value));
				return value;
			}
			case "timeLeft":
			{
				this.timeLeft = ((int)(value));
				return value;
			}
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
	}
	
	
	/**
	 * Lists the reflectable data fields; it must be kept in step with the cases in __hx_getField
	 * and __hx_setField.
	 */
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("lastDefenderScore");
		baseArr.push("lastAttackerScore");
		baseArr.push("customBoosts");
		baseArr.push("boostLimit");
		baseArr.push("rndSeed");
		baseArr.push("started");
		baseArr.push("finished");
		baseArr.push("cfg");
		baseArr.push("configured");
		baseArr.push("bullets");
		baseArr.push("result");
		baseArr.push("cmd");
		baseArr.push("events");
		baseArr.push("time");
		baseArr.push("timeLeft");
		baseArr.push("defender");
		baseArr.push("attacker");
		baseArr.push("map");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Dispatches dynamic calls by name. Void methods return null; arguments are taken by position
	 * from dynargs.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs)
	{
		switch(field)
		{
			case "autoFight":
			{
				autoFight(haxe.lang.Runtime.toString(dynargs.__get(0)));
				break;
			}
			case "configure":
			{
				configure(((BattleConfig)(dynargs.__get(0))));
				break;
			}
			case "forward":
			{
				forward(haxe.lang.Runtime.toString(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				break;
			}
			case "getBuilding":
			{
				return this.getBuilding(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			}
			case "getDefaultBoostLimit":
			{
				return this.getDefaultBoostLimit();
			}
			case "getNextTickTime":
			{
				return this.getNextTickTime();
			}
			case "getSpell":
			{
				return this.getSpell(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			}
			case "getUnit":
			{
				return this.getUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			}
			case "getUnitsReserve":
			{
				return this.getUnitsReserve(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			}
			case "isFinished":
			{
				return this.isFinished();
			}
			case "rnd":
			{
				return this.rnd();
			}
			case "rndHit":
			{
				return this.rndHit(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			}
			case "tick":
			{
				this.tick();
				break;
			}
			case "traceProfilerStats":
			{
				this.traceProfilerStats();
				break;
			}
			case "finish":
			{
				this.finish();
				break;
			}
			case "forceFinish":
			{
				this.forceFinish();
				break;
			}
			case "reportPvpScores":
			{
				this.reportPvpScores();
				break;
			}
			case "start":
			{
				this.start();
				break;
			}
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		return null;
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new Battle(((EmptyObject)(EmptyObject.EMPTY)));
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new Battle();
	}
	
	
	/**
	 * Leaves every field unset. It is used by __hx_createEmpty when the fields will be filled in
	 * later by reflection.
	 */
	public Battle(EmptyObject empty)
	{
	}
	
	
	public Battle()
	{
		__hx_ctor_nortavo_haxe_battle_Battle(this);
	}
	
	
	/**
	 * Builds every subsystem up front, so configure and tick can assume none of them is null. The
	 * commander and both participants receive this battle.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_Battle(Battle battle)
	{
		battle.lastDefenderScore = 0;
		battle.lastAttackerScore = 0;
		battle.rndSeed = 0;
		battle.started = false;
		battle.finished = false;
		battle.configured = false;
		battle.time = 0;
		battle.timeLeft = 0;
		battle.events = new Dispatcher();
		battle.cmd = new Commander(battle);
		battle.attacker = new Attacker(battle);
		battle.defender = new Defender(battle);
		battle.map = new BattleMap(((Array)(null)));
		battle.result = new BattleResult();
		battle.bullets = new BulletManager();
		battle.boostLimit = new BoostLimit();
		battle.customBoosts = new CustomBoosts();
	}
	
	
}
