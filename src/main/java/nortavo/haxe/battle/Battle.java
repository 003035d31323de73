/*
 * Simulates one battle between an attacker and a defender in steps of 50 ms, with all randomness
 * drawn from one seeded sequence, so equal inputs and an equal call order give the same outcome.
 * configure must come first: it validates the battle type, fills the result, collects custom
 * boosts and spreads the configured resources over the defender's buildings. start, which tick
 * calls on its first run, resets the shared pathfinder cache, applies area boosts and splits each
 * building's loot into drop parts. Each tick runs scheduled commands, bullets, spells, clan drops,
 * units, effects and defender buildings, then calls finish once time runs out or the finished flag
 * is set. finish totals the loot, applies resource boosts and raises the battle-finished event.
 */
package nortavo.haxe.battle;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.ActorType;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.actors.Hero;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.Bullet;
import nortavo.haxe.battle.actors.behaviors.attack.BulletManager;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.client.model.BuildingModel;
import nortavo.haxe.battle.client.model.SpellModel;
import nortavo.haxe.battle.client.model.UnitModel;
import nortavo.haxe.battle.client.model.UnitsReserveModel;
import nortavo.haxe.battle.commands.Commander;
import nortavo.haxe.battle.configs.AreaBoostFlagsConfig;
import nortavo.haxe.battle.configs.BattleConfig;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.ResourceConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.InvalidBattleTypeException;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.map.Pathfinder;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.result.BattleResult;
import nortavo.haxe.battle.result.LootProduction;
import nortavo.haxe.battle.result.LootResource;
import nortavo.haxe.battle.result.Resource;
import nortavo.haxe.battle.result.ResourcePart;
import nortavo.haxe.battle.result.Starmoney;
import nortavo.haxe.battle.result.StarmoneyPart;
import nortavo.haxe.battle.result.UsedHero;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.battle.spells.LaunchedSpell;
import nortavo.haxe.battle.spells.Spell;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Holds the complete battle state and the per-tick logic. The components built in the constructor
 * each receive this instance, and the code below reaches shared state such as the map, random seed
 * and event dispatcher through fields like defender.battle and owner.battle. The __hx_ methods
 * expose fields and methods by name to the Haxe runtime for dynamic reads, writes and calls.
 */
public class Battle extends HxObject
{
	/**
	 * Milliseconds per tick. tick and getNextTickTime step time by the literal 50 rather than
	 * reading this field, so this value and those literals have to change together.
	 */
	public static int TICK_INTERVAL = 50;
	/**
	 * Upper bound of the random sequence. rnd, rndHit and start use the literal 10000 as the
	 * modulus in place of this field.
	 */
	public static int RND_MAX = 10000;
	/**
	 * Divisor checked in the random step. A result that is a multiple of 25, the literal used
	 * there, is bumped by one, so such values are never returned.
	 */
	public static int RND_DIVIDER = 25;
	public static int CAST_INT = 1000;
	public static int MAJOR_VERSION = 6;
	public static int MINOR_VERSION = 1;

	/**
	 * Defender score last sent through the new-pvp-score event. reportPvpScores compares against
	 * it and the attacker value, so the event fires only when either one changes.
	 */
	public int lastDefenderScore;
	public int lastAttackerScore;
	/**
	 * Current state of the pseudo-random sequence, copied from the config in configure. rnd,
	 * rndHit and the drop-part split in start each advance it, so adding or reordering any such
	 * call shifts every later random value.
	 */
	public int rndSeed;
	/**
	 * Set at the end of configure; start and tick in this class do not check it.
	 */
	public boolean configured;
	public BattleMap map;
	public BulletManager bullets;
	public BattleConfig cfg;
	public CustomBoosts customBoosts;
	/**
	 * Set at the end of start. tick calls start while it is false, and start throws if it is
	 * already true.
	 */
	public boolean started;
	/**
	 * Once true, tick returns without doing anything and start throws. finish and forceFinish set
	 * it, and tick also sets it when the attacker has run out of units and spells.
	 */
	public boolean finished;
	/**
	 * Milliseconds elapsed. tick adds 50 before doing any work, so the first tick runs at time 50.
	 */
	public int time;
	/**
	 * Milliseconds remaining, set to the configured duration times 1000. tick calls finish once it
	 * drops to zero or below.
	 */
	public int timeLeft;
	/**
	 * Holds optional callbacks. Every call site checks a callback for null before invoking it, so
	 * unset callbacks are skipped.
	 */
	public Dispatcher events;
	/**
	 * Owns the command schedule that tick drains and the autopilot used by autoFight and forward.
	 */
	public Commander cmd;
	public Defender defender;
	public Attacker attacker;
	/**
	 * Limit returned by getDefaultBoostLimit. It is configured from the same config as
	 * customBoosts.boostLimit, but the resource boost clamping in configure and finish reads only
	 * the latter.
	 */
	public BoostLimit boostLimit;
	public BattleResult result;

	/**
	 * Returns a fixed identifier string; it does not depend on MAJOR_VERSION or MINOR_VERSION.
	 */
	public static String getVersion()
	{
		return "6565f1e1735b683abf7de0dd8bd930dc95a2909c";
	}
	
	/**
	 * Hands control to the named autopilot, then ticks until the battle is finished. The loop
	 * relies on tick to finish the battle once timeLeft reaches zero. On a battle that is already
	 * finished, tick returns at once, so the loop exits after one pass.
	 */
	public void autoFight(String pilotName)
	{
		this.cmd.autoPilot(pilotName);
		do {
			this.tick();
		} while(!isFinished());	
	}
	
	/**
	 * Prepares the battle from cfg and has to run before the first tick, because start only splits
	 * loot that this method placed on buildings. The order matters: custom boosts are collected
	 * before resources are spread, since the modifiers are computed from them, and scores are
	 * reported last, from the filled result.
	 */
	public void configure(BattleConfig cfg)
	{
		this.cfg = cfg;
		String type = cfg.type;
		// These four values only supply the position record passed to the exception below.
		Object fileName = "BattleResult.hx";
		Object className = "nortavo.haxe.battle.result.BattleResult";
		Object methodName = "setBattleType";
		int lineNumber = 653;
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
			// Any other type string throws before anything but cfg has been stored, so the battle
			// is left unconfigured.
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
		// Duration is configured in seconds: for example, 180 becomes 180000 ms, which is 3600
		// ticks of 50 ms.
		this.timeLeft = (cfg.duration * 1000);
		this.map.configure(cfg.map);
		{
			CustomBoosts custom = this.customBoosts;
			// Custom boosts are gathered before the sides are configured and before resources are
			// spread, since the modifier lookup below builds its values from custom.boosts.
			custom.boostLimit.configure(cfg.boostLimitConfig);
			// offensive custom boosts of the attacker
			Array attackerBoosts = cfg.attacker.getFlagBoosts();
			int i = 0;
			while((i < attackerBoosts.length))
			{
				BoostFlagsConfig bf = ((BoostFlagsConfig)(attackerBoosts.__get(i)));
				i = (i + 1);
				// An attacker boost is kept only when it lacks the defensive flag and carries the
				// custom flag; a defensive attacker boost is ignored here.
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
				// Mirror rule for the defender: only boosts that carry both the defensive flag and
				// the custom flag are kept.
				if(((ActorFlags.AFBoostDefensive & bf1.flags) != 0))
				{
					if(((bf1.flags & ActorFlags.AFBoostCustom) != 0))
					{
						custom.boosts.push(bf1);
					}
				}
			}
		}
		// Each side receives its own config plus the opponent's flag boosts, so a boost held by
		// one side can act on the other.
		this.attacker.configure(cfg.attacker, cfg.defender.getFlagBoosts());
		this.defender.configure(cfg.defender, cfg.attacker.getFlagBoosts());
		{
			Defender defender = this.defender;
			// For each resource config, a boost modifier is computed and the boosted total
			// derived, and both totals are spread over the defender's buildings.
			Array configs = cfg.getResourcesForDistribution();
			int resIndex = 0;
			while((resIndex < configs.length))
			{
				ResourceConfig rc = ((ResourceConfig)(configs.__get(resIndex)));
				resIndex = (resIndex + 1);
				int amount = rc.amount;
				CustomBoosts custom = defender.battle.customBoosts;
				int resId = rc.id;
				// Modifiers are cached in resourceModifiers by resource id, so each id is computed
				// once and reused later by finish. A new modifier starts at 1.0 and adds value
				// minus 1 for every custom boost that has the bonus-resources flag and data bits
				// equal to the id. For example, boosts of 1.25 and 1.25 give 1.5.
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
							if(((bf2.flags & CustomFlags.CFDataMask) == resId))
							{
								created.value += (bf2.value - 1.0);
							}
						}
					}
					custom.resourceModifiers.set(resId, created);
					resModifier = created;
				}
				double modifier = resModifier.value;
				// Resources taken from the defender or tied to a production building also get the
				// general modifier cached under key 0, added in the same way: 1.5 plus a general
				// 1.25 gives 1.75.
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
				// A limit of zero or less means no bound. A positive maximum caps the modifier and
				// a positive minimum raises it; the minimum is checked last, so it wins if the two
				// cross.
				BoostLimit limit = custom.boostLimit;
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
				// Shares use ceiling division. With amount 100, a modifier of 1.5 and three
				// buildings, the boosted total is 150 and the shares are 34 and 50. With no
				// buildings the shares are not used, because the loop below never runs and nothing
				// is stored.
				int boostedAmount = ((int)(Math.ceil(((double)(((double)(rc.amount)) * modifier)))));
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
						// A building takes one full share only while both remainders still exceed
						// a share; otherwise it takes both whole remainders and the walk stops.
						// Tracing 100/150 over three buildings gives 34/50, 34/50, then 32/50.
						// With amount 1 and four buildings the share is 1, so the first building
						// takes everything.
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
									// If the building already has an entry with the same id,
									// source flag, production building and drop count, that entry
									// absorbs the share and no second entry is added. The drop
									// count compared is the one possibly forced to 1 above.
									if((res.id == id))
									{
										if((res.isTakenFromDefender == isTakenFromDefender))
										{
											if((res.productionBuildingId == productionBuildingId))
											{
												if((res.dropCount == dropCount))
												{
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
							// Clamped at zero, so a remainder never goes negative after the last
							// full share.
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
								// The final building records the boosted remainder, as amount takes
								// the whole plain remainder.
								created.boostedAmount = boostedAmount;
								created.isTakenFromDefender = isTakenFromDefender1;
								created.productionBuildingId = productionBuildingId1;
								created.dropCount = dropCount1;
								b.resources.push(created);
							}
							// Buildings after this one receive nothing of this resource.
							break;
						}
					}
				}
			}
		}
		// Star resources are added after the distribution, so the loop above does not split them.
		this.defender.addStarsResources(cfg.starsResources);
		this.result.attackerPvpScore = cfg.attacker.pvpScore;
		this.result.defenderPvpScore = cfg.defender.pvpScore;
		this.boostLimit.configure(cfg.boostLimitConfig);
		// Every configured cost is charged to the attacker in the result before the battle starts;
		// a null list means no cost.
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
		// Reported here so listeners get the starting scores; the event fires only if these differ
		// from the initial zeros.
		this.configured = true;
		this.reportPvpScores();
	}
	
	/**
	 * Maps a field name to its value for dynamic reads. Method names return a Closure bound to
	 * this instance, so the caller can invoke it later. Names not listed fall through to HxObject.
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
	
	
	/**
	 * Numeric read path: the five int fields are returned as doubles, and any other name falls
	 * through to HxObject.
	 */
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
	
	
	/**
	 * Dynamic write path. Object fields are cast, int fields are converted with Runtime.toInt and
	 * flags with Runtime.toBool. The value returned is the argument as given, not the converted
	 * value that was stored.
	 */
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
	
	
	/**
	 * Numeric write path. The cast truncates toward zero, so 2.9 stores 2 while 2.9 is returned.
	 */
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
	 * Lists the data field names for reflection, then lets HxObject append its own; methods are
	 * not listed.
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
	 * Calls a method by name, converting the positional arguments from dynargs with the Runtime
	 * helpers. Methods without a result break out and return null; the others return their result
	 * directly.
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
	
	
	/**
	 * Builds an instance through the EmptyObject constructor, which runs no initialisation. Every
	 * field keeps its Java default: null components, zero numbers and false flags.
	 */
	public static Object __hx_createEmpty()
	{
		return new Battle(((EmptyObject)(EmptyObject.EMPTY)));
	}
	
	
	/**
	 * Ignores arr and runs the full initialisation of the no-argument constructor.
	 */
	public static Object __hx_create(Array arr)
	{
		return new Battle();
	}
	
	
	public Battle(EmptyObject empty)
	{
	}
	
	
	public Battle()
	{
		__hx_ctor_nortavo_haxe_battle_Battle(this);
	}
	
	
	/**
	 * Sets every counter and flag to its start value and creates the components; Commander,
	 * Attacker and Defender receive this battle. The map has no data until configure passes it
	 * cfg.map.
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

	/**
	 * Closes the battle in order: clears pathfinder state, records hero hp and the costs of
	 * reserves and spells, marks the battle finished, then totals and boosts the loot. It assumes
	 * configure has run, since it reads the boost cache and result lists filled there. tick calls
	 * it only once, because the finished flag makes every later tick return at once.
	 */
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
			UsedHero used = (UsedHero) h.result;
			int hp = h.life.hp;
			// Hero hp is stored divided by 1000 using integer division, so 25500 becomes 25 and
			// 999 becomes 0. Dead heroes, with zero or negative hp, are stored as 0.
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
			// Reserves with a cost record append the spawned count, 0 when used is null, tagged
			// with the hero or unit actor type.
			if(r.unitCosts != null) {
				r.unitCosts.appendResult(r.typeId,r.used == null ? 0 : r.used.amountSpawned,r.level,attacker.battle,r.isHero ? ActorType.ATHero : ActorType.ATUnit);
			}
		}
		{
			Object spellIterator = attacker.spells.iterator();
			while(haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(spellIterator, "hasNext", null))) {
				Spell s = (Spell) haxe.lang.Runtime.callField(spellIterator, "next", null);
				// Spells with a cost record append the amount spent, 0 when change is null.
				if(s.useCosts != null) {
					s.useCosts.appendResult(s.typeId,s.change == null ? 0 : s.change.amountSpent,s.level,s.battle,ActorType.ATSpell);
				}
			}
		}
		this.finished = true;
		this.result.victory = this.attacker.isWinner();
		// Duration is stored in whole seconds rounded up: 12050 ms gives 13.
		this.result.duration = ((int)(Math.ceil(this.time / 1000.0) ));
		CustomBoosts customBoosts = this.customBoosts;
		// attackerResources is rebuilt from scratch. The resource loot, the defender resources and
		// the production loot are merged into one entry per id.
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
				// The first source that mentions an id sets that entry's isDefenderOwnResource;
				// later sources only add their amount.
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
				// Uses the modifier cache shared with configure, so an id already computed there
				// is reused. Otherwise the modifier is built with the same rule and stored.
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
					// Loot marked as the defender's own resource also gets the general modifier
					// under key 0, added as value minus 1.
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
				// Same clamping as in configure, then the amount is scaled and rounded up: 50 with
				// a modifier of 1.5 gives 75.
				BoostLimit limit = customBoosts.boostLimit;
				if(limit.maxModifier > 0 && limit.maxModifier < mod) {
					mod = limit.maxModifier;
				}
				if(limit.minModifier > 0 && limit.minModifier > mod) {
					mod = limit.minModifier;
				}
				loot.amount = ((int)(Math.ceil(mod * loot.amount) ));
			}
		}
		// Raised last, once the loot totals are final.
		if(this.events._onBattleFinished != null) {
			this.events._onBattleFinished.__hx_invoke0_o();
		}
	}

	/**
	 * Only spawns any remaining reserves and sets finished; it does not call finish. tick returns
	 * at once on a finished battle, so this method alone produces no loot totals, costs or
	 * battle-finished event.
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
	 * Hands control to the named autopilot, then ticks while time is at most until. From time 0
	 * with until 100, it ticks three times and stops at time 150.
	 */
	public  void forward(String command,int until) {
		this.cmd.autoPilot(command);
		while(true) {
			if(!(until >= this.time)) break;
			this.tick();
		}
	}

	/**
	 * Returns null for an unknown id. Otherwise the model is created on the first request and
	 * cached on the building, so later calls return the same instance.
	 */
	public  BuildingModel getBuilding(int id) {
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
	 * Returns the battle-wide limit itself, not a copy, so changes the caller makes affect the
	 * battle.
	 */
	public final BoostLimit getDefaultBoostLimit() {
		return this.boostLimit;
	}

	/**
	 * Time at which the next tick will run, matching the 50 ms step in tick.
	 */
	public final int getNextTickTime() {
		return this.time + 50;
	}

	/**
	 * Looks the spell up by id among the attacker's spells. Returns null for an unknown id,
	 * otherwise the cached model, which is created on the first request.
	 */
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

	/**
	 * Same lazy, cached model lookup for an attacker unit found by id.
	 */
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

	/**
	 * Same lazy, cached model lookup for a units reserve keyed by id.
	 */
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

	/**
	 * The defender score is the part of the maximum that the attacker has not earned, with a
	 * negative attacker score counted as zero. A maximum of 30 with attacker 12 gives 18; with
	 * attacker -5 it gives 30, while -5 itself is reported. The event fires only when either value
	 * has changed.
	 */
	public  void reportPvpScores() {
		int atk = this.result.getAttackerPvpScoreEarned();
		int maxAtk = this.result.getAttackerMaxPvpScoreEarn();
		int dfd = maxAtk - (atk < 0 ? 0 : atk);
		if(atk != this.lastAttackerScore || dfd != this.lastDefenderScore) {
			if(this.events._onNewPvpScoreValue != null) {
				this.events._onNewPvpScoreValue.__hx_invoke2_o(atk,haxe.lang.Runtime.undefined,dfd,haxe.lang.Runtime.undefined);
			}
			this.lastAttackerScore = atk;
			this.lastDefenderScore = dfd;
		}
	}

	/**
	 * Advances the seed to seed times 131071 modulo 10000, adds one when the result is a multiple
	 * of 25, and returns the new seed; from seed 1 this gives 1071. A non-negative seed yields
	 * values from 1 to 9999. After the first step the product stays within int range, but a large
	 * or negative configured seed can wrap or give negative values, because Java's remainder keeps
	 * the sign.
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
	 * Uses the same step as rnd and returns true when the new seed is below percent. Values run
	 * from 1 to 9999, so the argument is on that scale: 2500 hits for values 1 to 2499.
	 */
	public final boolean rndHit(int percent) {
		int ret = this.rndSeed * 131071 % 10000;
		this.rndSeed = ret;
		if(ret % 25 == 0) {
			this.rndSeed = ret + 1;
		}
		return this.rndSeed < percent;
	}

	/**
	 * Throws if the battle is finished or already started. Otherwise it clears pathfinder state,
	 * applies defensive area boosts and builds drop parts, in that order, so the parts are spaced
	 * by hp after any health boost.
	 */
	public void start() {
		if( this.isFinished() ) {
			throw HaxeException.wrap(new haxe.root.Exception("Cannot start finished battle.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.Battle", "Battle.hx", "start"}, new String[]{"lineNumber"}, new double[]{ 177 })));
		}
		if( this.started  ) {
			throw HaxeException.wrap(new haxe.root.Exception("Cannot start already started batle.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.Battle", "Battle.hx", "start"}, new String[]{"lineNumber"}, new double[]{ 178 })));
		}
		// Reset all cached pathfinding nodes
		{
			Array cache = Pathfinder.nodeCache;
			int ni = 0;
			while (( ni < cache.length )){
				Array nodes = (Array) cache.__get(ni);
				ni++;
				if ( nodes == null){
					continue;
				}
				int nj = 0;
				while (( nj < nodes.length )){
					PathNode n = (PathNode) nodes.__get(nj);
					nj++;
					if ( n == null){
						continue;
					}
					n.h = n.g = n.f = 0;
					n.needBuildingCheck = true;
					n.inClosed = n.inOpen = false;
					n.building = null;
					n.parent = null;
				}
			}
		}
		// Apply area flag boosts to the buildings in range of each boosting building
		{
			Defender obj = this.defender;
			Array buildings = obj.buildings;
			int bi = 0;
			while (( bi < buildings.length )){
				Building building = (Building) buildings.__get(bi);
				bi++;
				// Each area boost of each building is applied to every building listed in a cell
				// within the boost range of the source's centre.
				if ( building.areaFlagBoosts != null  && building.areaFlagBoosts.length > 0 ) {
					Array arr = building.areaFlagBoosts;
					int i = 0;
					while (( i < arr.length )){
						AreaBoostFlagsConfig boost = (AreaBoostFlagsConfig) arr.__get(i);
						{
							Array< Actor > processed = new Array< Actor >();
							Array< Actor > area = new Array< Actor >();
							{
								BattleMap obj1 = building.owner.battle.map;
								// The boost centre is the middle of the footprint, e.g. col 4 and
								// width 3 gives 5.0; the row offset uses the height.
								double col = ( ( (( building.actorData.width == 0 ))) ? building.actorData.col : ( building.actorData.col + 0.5 * (( building.actorData.width - 1 )) ) );
								double row = ( ( (( building.actorData.height == 0 ))) ? building.actorData.row : ( building.actorData.row + 0.5 * (( building.actorData.height - 1 )) ) );
								double range = boost.range;
								// The scan box is clamped to the map: starts are floored at zero
								// and ends are exclusive. A centre of 5.0 with range 2 scans
								// columns 3 to 7, and the distance test then keeps only cells
								// inside the circle.
								int sc = (int)( Math.floor( ( (( col - range ) > 0.0 ) ) ? ( (col - range) ) : ( 0.0 ) ) );
								int sr = (int)( Math.floor( ( (( row - range ) > 0.0 ) ) ? ( (row - range) ) : ( 0.0 ) ) );
								int ec = (int)( Math.ceil( ( (( col + range ) < ((double)( obj1.cols )) ) ) ? ( (col + range) + 1.0 ) : ( obj1.cols ) ) );
								int er = (int)( Math.ceil( ( (( row + range ) < ((double)( obj1.rows )) ) ) ? ( (row + range) + 1.0 ) : ( obj1.rows ) ) );
								Array< Cell> cells = new Array< Cell>();
								double rr = range * range;
								while (( sc < ec )){
									int r = sr;
									while (( r < er )){
										double dc = ( sc - col );
										double dr = ( r - row );
										double d = dc * dc + dr * dr;
										if ( 0.0 <= d  && d <= rr ) {
											// BattleMap.cells is a static cache of Cell objects
											// created on first use, so later scans reuse the same
											// instances.
											if ( BattleMap.cells.length <= sc  || BattleMap.cells.__get(sc) == null ) {
												BattleMap.cells.__set(sc, new Array< Cell >());
											}
											if ( BattleMap.cells.__get(sc).length <= r  || BattleMap.cells.__get(sc).__get(r) == null ) {
												BattleMap.cells.__get(sc).__set(r, new Cell(sc, r));
											}
											cells.push(((Cell) BattleMap.cells.__get(sc).__get(r)));
										}
										r++;
									}
									sc++;
								}

								int ci = 0;
								while (( ci < cells.length )){
									Cell c = (Cell) cells.__get(ci);
									ci++;
									{
										// The actors grid is indexed by column, then row; only
										// actors of kind building are collected.
										Array arrActor = obj1.actors.__get(c.col).__get(c.row);
										int i1 = 0;
										while (( i1 < arrActor.length )){
											Actor a = (Actor) arrActor.__get(i1);
											if ( Runtime.valEq( (a.actorData.kind), ( "building" )) ) {
												area.push(a);
											}

											i1++;
										}
									}
								}
							}
							int ai = 0;
							while (( ai < area.length )){
								Actor actor = (Actor) area.__get(ai);
								ai++;
								// An actor listed in more than one covered cell is boosted only
								// once per boost.
								if ( processed.indexOf(actor, null ) < 0 ) {
									processed.push(actor);
									{
										Building building1 = ((Building) (actor));
										// Only defensive boosts without the custom flag act here;
										// custom boosts were collected in configure instead.
										if ( ( (boost.flags & ActorFlags.AFBoostCustom) == 0 ) && ( (boost.flags & ActorFlags.AFBoostDefensive) != 0 ) ) {
											if (( (boost.flags & ActorFlags.AFBoostBuilding) != 0 )){
												// The building must have every flag that the boost
												// sets within AFBMask; mask bits that the boost
												// leaves clear are not checked.
												if ((( building1.flags ^ boost.flags ) & ( boost.flags & ActorFlags.AFBMask)) == 0){
													// Boosts that also carry unit flags are not applied
													// directly. If they boost attack, they are stored on
													// the building as situational boosts.
													if ( (boost.flags & ActorFlags.AFUMask)!= 0 ) {
														if ( ((boost.flags & ActorFlags.AFBoostAttack)!= 0)) {
															building1.situationalBoosts.push(boost);
														}

													}
													else if ( (boost.flags & ActorFlags.AFBoostHealth) != 0  ) {
														{
															LifeBehavior life = building1.life;
															// Adds base hp times value minus 1 to the current
															// hp, then scales max and current hp by the same
															// ratio. With hp 800, max 1000, base 1000 and value
															// 1.25, the new hp is 1050, the ratio 1.3125, max
															// becomes 1312 and hp becomes 1050.
															int newHp = (int) Math.round( life.hp + ((double)(building1.life.baseHp)) * ((boost.value - 1.0)) );
															double ratio = ((double)(newHp)) / ((double)(life.hp));
															life.maxHp = (int)( ((double)( life.maxHp )) * ratio );
															life.hp = (int)( ((double)( life.hp )) * ratio );
															Dispatcher dispatcher = life.actor.owner.battle.events;
															if( dispatcher._onBoostHp != null ) dispatcher._onBoostHp.__hx_invoke3_o(life.actor.actorData.id, Runtime.undefined, life.maxHp, Runtime.undefined, life.hp, Runtime.undefined);
														}

													}
													else if ( ( (boost.flags & ActorFlags.AFBoostAttack)!= 0 )  && building1.attack != null ) {
														// Adds the original power times value minus 1,
														// rounded, so several boosts add up rather than
														// compound: power 100 with boosts 1.25 and 1.5
														// becomes 125, then 175.
														building1.attack.power = (int) Math.round( building1.attack.power + ((double)(building1.attack.originalPower)) * ((boost.value - 1.0)) );
													}

												}

											}
											else if ( (boost.flags & ActorFlags.AFBoostAttack )!= 0 ) {
												// Attack boosts not aimed at buildings are kept as
												// situational boosts when the building's flags match
												// in the same way.
												if (( (( building1.flags ^ boost.flags ) & ( boost.flags & ActorFlags.AFBMask)) == 0 )) {
													building1.situationalBoosts.push(boost);
												}

											}

										}

									}

								}

							}

						}

						i++;
					}

				}

			}

		}
		// Split resources and starmoney of each building into drop parts
		{
			Defender obj8 = this.defender;
			Array buildings1 = obj8.buildings;
			int bi1 = 0;
			while (( bi1 < buildings1.length )){
				Building b1 = (Building) buildings1.__get(bi1);
				bi1++;
				Array resources = b1.resources;
				int ri = 0;
				while (( ri < resources.length )){
					Resource r = (Resource) resources.__get(ri);
					ri++;
					{
						r.parts = new Array< ResourcePart >();
						// A positive drop count is used as is. Zero or less draws 5 to 9 parts
						// from the seed with the rnd step written inline, so this consumes one
						// random value.
						int remainingParts = (int)(( r.dropCount ));
						if ( remainingParts <= 0 ) {
							Battle battle = r.building.owner.battle;
							battle.rndSeed *= 131071;
							battle.rndSeed %= 10000;
							if ((battle.rndSeed % 25 ) == 0 ) {
								++battle.rndSeed;
							}

							remainingParts = (int)(( (battle.rndSeed % 5 + 5) ));
						}
						// There are never more parts than units of the resource, so an amount of 0
						// leaves the part list empty.
						if ( remainingParts > r.amount  ) {
							remainingParts = (int)(( r.amount ));
						}

						// Parts are spaced by hp divided by the part count, and each takes the
						// rounded-up share. For hp 900, amount 100 and 3 parts, the offsets are 0,
						// 300 and 600 and each amount starts at 34.
						int partStep = (int)((  ( (int)(Math.round( (r.building.life.hp) / (double)(remainingParts ) )) ) ));
						int partAmountBase = (int)((  ( (int)(Math.ceil( (r.amount) / (double)(remainingParts ) )) ) ));
						int partAmountCorrection = (int)((  ( (int)(Math.ceil( (r.boostedAmount) / (double)(remainingParts ) )) ) ));
						int i = 0;
						while (( remainingParts-- > 0 )){
							{
								ResourcePart p = new ResourcePart(i, partAmountBase, partAmountCorrection);
								r.parts.push(p);
								i += partStep;
							}

						}

						// The last part absorbs the difference, which is zero or negative because
						// the shares round up, so 100 over 3 parts ends as 34, 34, 32. The boosted
						// amount is corrected the same way.
						if ( r.parts.length > 0 ) {
							ResourcePart p1 = r.parts.__get(r.parts.length - 1);
							p1.amount += r.amount - r.parts.length * partAmountBase;
							p1.boostedAmount += r.boostedAmount - r.parts.length * partAmountCorrection;
							r.carryShortfall();
						}

					}
				}

				{
					Starmoney starmoney = b1.starmoney;
					starmoney.parts = new Array< StarmoneyPart >();
					// Starmoney is split into at most 100 parts of the rounded-down share, each at
					// least 1, and the last part takes any rest. 250 gives 100 parts of 2 with 52
					// in the last part; 7 gives seven parts of 1.
					if ( starmoney.amount != 0 ) {
						int remainingParts2 = (int) ((  ( (int)(Math.min(starmoney.amount, 100)) ) ));
						int partStep2 = (int)((  ( (int)(Math.round( ((double)(starmoney.building.life.hp)) / ((double)(remainingParts2)) )) ) ));
						int partAmountBase2 = (int)((  ( (int)(Math.floor( (starmoney.amount) / (double)(remainingParts2 ) )) ) ));
						partAmountBase2 = (int)((  ( (int)(Math.floor( Math.max( partAmountBase2, 1 ) )) ) ));
						int correctedAmount = 0;
						int i1 = 0;
						while (( remainingParts2-- > 0 )){
							{
								StarmoneyPart p2 = new StarmoneyPart(i1, partAmountBase2);
								starmoney.parts.push(p2);
								i1 += partStep2;
								correctedAmount += partAmountBase2;
							}

						}

						if ( correctedAmount < starmoney.amount  ) {
							starmoney.parts.__get( starmoney.parts.length-1 ).amount += starmoney.amount - correctedAmount;
						}

					}

				}

			}

		}
		// Scores are reported again now that setup is done; the event fires only if they changed
		// since configure.
		this.started = true;
		this.reportPvpScores();

	}

	/**
	 * Advances the battle by one 50 ms step in a fixed order: commands, bullets, spells, clan
	 * drops, attacker units, defender turrets and effect buildings, and last the end check.
	 * Buildings hit by spells earlier in a tick are ticked by the defender section of the same
	 * tick.
	 */
	public void tick()
	{
		if (this.finished)
			return ;

		if (!this.started)
		{
			this.start();
		}

		// Time advances before commands run, so commands due at the new time execute in this tick.
		this.timeLeft -= 50;
		this.time += 50;
		Commander cmd = this.cmd;
		// Only the front entry is checked, so a due entry queued behind a later one waits. Each
		// entry is removed after it executes.
		while (cmd.schedule.length > 0 && cmd.schedule.__get(0).time <= cmd.battle.time)
		{
			cmd.schedule.__get(0).execute(cmd.battle);
			cmd.schedule.shift();
		}

		{
			BulletManager bulletManager = this.bullets;
			Array activeBullets = bulletManager.bullets;
			int deadBulletCount = 0;
			int c = 0;
			while (c < activeBullets.length)
			{
				Bullet b = (Bullet) activeBullets.__get(c);
				++c;
				// A non-negative delay counts down, and the bullet deploys when it reaches 0, so a
				// delay of 2 deploys on the third tick. After that, distanceLeft drops by speed
				// each tick, and the bullet hits on the tick it reaches zero or below.
				if (b.delayTicksLeft >= 0)
				{
					if (b.delayTicksLeft == 0)
					{
						b.deploy();
					}

					--b.delayTicksLeft;
				}
				else if (b.distanceLeft > 0)
				{
					b.distanceLeft -= b.speed;
					if (b.distanceLeft <= 0)
					{
						b.hit();
					}
				}

				// Spent bullets stay in the list and are skipped, because neither branch above
				// acts on them; they are only counted here.
				if (b.distanceLeft <= 0)
				{
					++deadBulletCount;
				}
			}

			// compact the bullet list once enough bullets are spent
			if (deadBulletCount >= 100)
			{
				// Live bullets are copied into a new list and spent ones are released. With fewer
				// than 100 spent bullets, nothing is removed.
				Array oldBullets = bulletManager.bullets;
				bulletManager.bullets = new Array<Bullet>();
				int c1 = 0;
				while (c1 < oldBullets.length)
				{
					Bullet b1 = (Bullet) oldBullets.__get(c1);
					++c1;
					if (b1.distanceLeft > 0)
					{
						bulletManager.bullets.push(b1);
					}
					else
					{
						b1.release();
					}
				}
			}
		}

		Attacker attacker = this.attacker;
		if (attacker.launchedSpells.length > 0)
		{
			Array endedSpells = null;
			Array launchedSpells = attacker.launchedSpells;
			int spellIndex = 0;
			while (spellIndex < launchedSpells.length)
			{
				LaunchedSpell spell = (LaunchedSpell) launchedSpells.__get(spellIndex);
				++spellIndex;
				// A positive arrival counter counts down, and zero means the spell arrives in this
				// tick. The value -1 marks an active spell, which counts down its removal and
				// repeat counters.
				boolean applyNow = false;
				if (spell.arrivalTicksLeft > 0)
				{
					--spell.arrivalTicksLeft;
				}
				else if (spell.arrivalTicksLeft != 0)
				{
					// While active, the spell reapplies each time the repeat counter reaches zero.
					// With a repeat interval of 4, it applies on the arrival tick and then every
					// fourth tick while removal ticks remain.
					if (spell.removeTicksLeft > 0)
					{
						--spell.removeTicksLeft;
						--spell.repeatTicksLeft;
						if (spell.repeatTicksLeft <= 0)
						{
							spell.repeatTicksLeft = spell.spell.repeatInterval;
							applyNow = true;
						}
					}
				}
				else
				{
					// the spell arrives on this tick
					spell.arrivalTicksLeft = -1;
					--spell.removeTicksLeft;
					spell.repeatTicksLeft = spell.spell.repeatInterval;
					applyNow = true;
				}

				if (applyNow)
				{
					Dispatcher spellEvents = spell.spell.battle.events;
					if (spellEvents._onSpellApplied != null)
					{
						spellEvents._onSpellApplied.__hx_invoke4_o(spell.id, haxe.lang.Runtime.undefined, spell.spell.typeId, haxe.lang.Runtime.undefined, spell.col, haxe.lang.Runtime.undefined, spell.row, haxe.lang.Runtime.undefined);
					}

					// The covered cells are found once, on the first application. The per-cell
					// actor lists themselves are stored, not copies, and every later application
					// uses them.
					if (spell.actorsInRange == null)
					{
						if (spellEvents._onSpellArrived != null)
						{
							spellEvents._onSpellArrived.__hx_invoke3_o(spell.spell.typeId, haxe.lang.Runtime.undefined, spell.col, haxe.lang.Runtime.undefined, spell.row, haxe.lang.Runtime.undefined);
						}

						spell.actorsInRange = new Array<>();
						BattleMap map = spell.spell.battle.map;
						double centerCol = spell.col;
						double centerRow = spell.row;
						double radius = spell.spell.radius;
						double minCol = centerCol - radius;
						if (minCol < 0.0)
						{
							minCol = 0.0;
						}

						double minRow = centerRow - radius;
						if (minRow < 0.0)
						{
							minRow = 0.0;
						}

						// Lower bounds are truncated and clamped at zero; upper bounds are
						// exclusive and clamped to the map size.
						int fromCol = (int) minCol;
						int fromRow = (int) minRow;
						double maxCol = centerCol + radius;
						int toCol = (int) Math.ceil(maxCol >= map.cols ? map.cols : maxCol + 1.0);
						double maxRow = centerRow + radius;
						int toRow = (int) Math.ceil(maxRow >= map.rows ? map.rows : maxRow + 1.0);
						Array cellsInRange = new Array<>();
						double radiusSquare = radius * radius;
						for (int col = fromCol; col < toCol; col++)
						{
							for (int row = fromRow; row < toRow; row++)
							{
								double dx = col - centerCol;
								double dy = row - centerRow;
								if (dx * dx + dy * dy <= radiusSquare)
								{
									if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null)
									{
										BattleMap.cells.__set(col, new Array<>());
									}

									if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null)
									{
										BattleMap.cells.__get(col).__set(row, new Cell(col, row));
									}

									cellsInRange.push((Cell) BattleMap.cells.__get(col).__get(row));
								}
							}
						}

						int cellIndex = 0;
						while (cellIndex < cellsInRange.length)
						{
							Cell cell = (Cell) cellsInRange.__get(cellIndex);
							++cellIndex;
							spell.actorsInRange.push(map.actors.__get(cell.col).__get(cell.row));
						}
					}

					Array hitActors = new Array<>();
					Array actorsInRange = spell.actorsInRange;
					int rangeIndex = 0;
					while (rangeIndex < actorsInRange.length)
					{
						Array cellActors = (Array) actorsInRange.__get(rangeIndex);
						++rangeIndex;
						int actorIndex = 0;
						while (actorIndex < cellActors.length)
						{
							Actor actor = (Actor) cellActors.__get(actorIndex);
							++actorIndex;
							// With targetTypes 0, the actor must have every bit in targetFlags and
							// must lack the building-boost, spell and custom-boost bits unless
							// targetFlags include them. Otherwise targetTypes must share a bit
							// with the actor's movement kind, and an actor without movement counts
							// as kind 1.
							boolean isTarget = spell.spell.targetTypes == 0
									? ((spell.spell.targetFlags ^ actor.flags) & (spell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0
									: (spell.spell.targetTypes & (actor.movement == null ? 1 : actor.movement.kind)) != 0;
							// hitActors keeps an actor listed in several cells from being hit
							// twice by one application.
							if (!isTarget || hitActors.indexOf(actor, null) >= 0)
							{
								continue;
							}

							if (spell.spell.targetEffects != null)
							{
								Array targetEffects = spell.spell.targetEffects;
								int configIndex = 0;
								while (configIndex < targetEffects.length)
								{
									EffectConfig config = (EffectConfig) targetEffects.__get(configIndex);
									++configIndex;
									if (actor == null)
									{
										continue;
									}

									Effect effect;
									// Effect types 1 to 6 map to the classes below, each created
									// with the actor as both owner and target; any other type
									// throws.
									switch (config.effectType)
									{
										case 1:
											effect = new MovementSpeedEffect(actor, actor);
											break;
										case 2:
											effect = new AttackSpeedEffect(actor, actor);
											break;
										case 3:
											effect = new VisualEffect(actor, actor);
											break;
										case 4:
											effect = new InvisibilityEffect(actor, actor);
											break;
										case 5:
											effect = new CounterEffect(actor, actor);
											break;
										case 6:
											effect = new StunEffect(actor, actor);
											break;
										default:
											throw HaxeException.wrap(new NotImplementedException(null,
													new DynamicObject(new String[]{"className", "fileName", "methodName"},
															new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
															new String[]{"lineNumber"}, new double[]{73.0})));
									}

									effect.configure(config);
									Effects effects;
									// A building that receives an effect is queued in its owner's
									// activation list. The defender part of this same tick moves
									// it into effectBuildigs, so the effect is then ticked.
									if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("building")))
									{
										Building building = (Building) actor;
										Defender owner = (Defender) building.owner;
										if (owner.buildingsToActivate == null)
										{
											owner.buildingsToActivate = new Array<>();
										}

										owner.buildingsToActivate.push(building);
										effects = building.effects;
									}
									else
									{
										effects = actor.effects;
									}

									// An effect joins the group whose best effect has the same
									// type and group number; if none matches, a new group is
									// created with the effect as its best.
									EffectGroup group = null;
									Array groups = effects.groups;
									int groupIndex = 0;
									while (groupIndex < groups.length)
									{
										EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
										++groupIndex;
										if (candidate.best.type == effect.type && candidate.best.group == effect.group)
										{
											group = candidate;
											break;
										}
									}

									EffectGroup changedGroup;
									if (group == null)
									{
										changedGroup = new EffectGroup(effect);
										effects.groups.push(changedGroup);
									}
									else
									{
										boolean added;
										// Groups with a negative group number, or of type 5,
										// stack. Other groups keep one best effect and may hold
										// weaker but longer effects beside it.
										if (group.best.group < 0 || group.best.type == 5)
										{
											// stacking group: an effect from the same owner is only prolonged
											added = true;
											Array applied = group.appliedEffects;
											int k = 0;
											while (k < applied.length)
											{
												Effect other = (Effect) applied.__get(k);
												++k;
												if (other.owner != effect.owner)
												{
													continue;
												}

												other.durationTicks = effect.durationTicks;
												other.infiniteDuration = effect.infiniteDuration;
												Dispatcher prolongEvents = other.owner.owner.battle.events;
												if (prolongEvents._onEffectProlonged != null)
												{
													prolongEvents._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												added = false;
												break;
											}

											if (added)
											{
												group.appliedEffects.push(effect);
												Dispatcher addEvents = effect.owner.owner.battle.events;
												if (addEvents._onEffectAdded != null)
												{
													addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												if (addEvents._onEffectApplied != null)
												{
													addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
										}
										else if (group.appliedEffects.length == 0)
										{
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher addEvents = effect.owner.owner.battle.events;
											if (addEvents._onEffectAdded != null)
											{
												addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											if (addEvents._onEffectApplied != null)
											{
												addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											added = true;
										}
										else
										{
											// A non-negative result keeps the current best. The
											// new effect then matters only if it outlasts the
											// best: it lasts longer than a finite best, or it is
											// infinite while the best is not.
											int compare = group.best.compare(effect);
											if (compare >= 0)
											{
												added = false;
												Effect best = group.best;
												if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
												{
													if (compare != 0)
													{
														// weaker but longer: kept beside the best one unless another effect covers it
														added = true;
														Array applied = group.appliedEffects;
														Array weaker = null;
														int k = 0;
														// For each non-best effect: if a stronger one lasts
														// at least as long, it covers the new effect, which
														// is not added. A weaker one that the new effect
														// outlasts is queued for removal. An equally strong
														// one takes the new duration when that is longer,
														// and the new effect is dropped.
														while (k < applied.length)
														{
															Effect other = (Effect) applied.__get(k);
															++k;
															if (other == group.best)
															{
																continue;
															}

															int otherCompare = other.compare(effect);
															if (otherCompare > 0)
															{
																if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration))
																{
																	continue;
																}
															}
															else if (otherCompare != 0)
															{
																if (other.infiniteDuration || effect.durationTicks <= other.durationTicks && (!effect.infiniteDuration || other.infiniteDuration))
																{
																	continue;
																}

																if (weaker == null)
																{
																	weaker = new Array<>();
																}

																weaker.push(other);
																continue;
															}
															else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration)
															{
																other.durationTicks = effect.durationTicks;
																other.infiniteDuration = effect.infiniteDuration;
																Dispatcher prolongEvents = other.owner.owner.battle.events;
																if (prolongEvents._onEffectProlonged != null)
																{
																	prolongEvents._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}

															added = false;
															break;
														}

														// The effect is added only if no other effect
														// covered it. Weaker effects it outlasts are removed
														// afterwards, so the list does not change during the
														// walk.
														if (added)
														{
															group.appliedEffects.push(effect);
														}

														if (weaker != null)
														{
															int w = 0;
															while (w < weaker.length)
															{
																Effect removed = (Effect) weaker.__get(w);
																++w;
																group.appliedEffects.remove(removed);
															}
														}
													}
													else
													{
														// An equally strong but longer effect is not added.
														// Instead the best takes its duration, and other
														// effects that the best now outlasts are dropped.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher prolongEvents = best.owner.owner.battle.events;
														if (prolongEvents._onEffectProlonged != null)
														{
															prolongEvents._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}

														if (group.best != null)
														{
															Array applied = group.appliedEffects;
															Array outlasted = null;
															int k = 0;
															while (k < applied.length)
															{
																Effect other = (Effect) applied.__get(k);
																++k;
																// An effect counts as outlasted when the best is
																// infinite, or when both are finite and the best has
																// at least as many ticks left.
																if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks))
																{
																	if (outlasted == null)
																	{
																		outlasted = new Array<>();
																	}

																	outlasted.push(other);
																}
															}

															if (outlasted != null)
															{
																int w = 0;
																while (w < outlasted.length)
																{
																	Effect removed = (Effect) outlasted.__get(w);
																	++w;
																	group.appliedEffects.remove(removed);
																}
															}
														}
													}
												}
											}
											else
											{
												// the new effect is stronger and becomes the best one
												Effect best = group.best;
												Actor bestTarget = best.target;
												// The remove event is raised only for a living
												// target. The old best stays in the list unless the
												// new best outlasts it.
												if (bestTarget.life != null && bestTarget.life.hp > 0)
												{
													Dispatcher removeEvents = best.owner.owner.battle.events;
													if (removeEvents._onEffectRemoved != null)
													{
														removeEvents._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}

												group.best = effect;
												if (group.best != null)
												{
													Array applied = group.appliedEffects;
													Array outlasted = null;
													int k = 0;
													while (k < applied.length)
													{
														Effect other = (Effect) applied.__get(k);
														++k;
														if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks))
														{
															if (outlasted == null)
															{
																outlasted = new Array<>();
															}

															outlasted.push(other);
														}
													}

													if (outlasted != null)
													{
														int w = 0;
														while (w < outlasted.length)
														{
															Effect removed = (Effect) outlasted.__get(w);
															++w;
															group.appliedEffects.remove(removed);
														}
													}
												}

												group.appliedEffects.push(effect);
												Dispatcher addEvents = effect.owner.owner.battle.events;
												if (addEvents._onEffectAdded != null)
												{
													addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												if (addEvents._onEffectApplied != null)
												{
													addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												added = true;
											}
										}

										// Null means the new effect was discarded, so no
										// recomputation follows.
										changedGroup = added ? group : null;
									}

									// The changed type is recomputed as a whole. The changed
									// group's best is reset, every group of that type appends its
									// part (only the best in exclusive groups, every applied
									// effect in stacking ones), and then the result is applied.
									if (changedGroup != null)
									{
										changedGroup.best.resetEffect();
										Array allGroups = effects.groups;
										int k = 0;
										while (k < allGroups.length)
										{
											EffectGroup other = (EffectGroup) allGroups.__get(k);
											++k;
											if (other.best.type == changedGroup.best.type)
											{
												if (other.best.group >= 0 && other.best.type != 5)
												{
													if (other.best != null)
													{
														other.best.appendEffect();
													}
												}
												else
												{
													Array applied = other.appliedEffects;
													int m = 0;
													while (m < applied.length)
													{
														Effect e = (Effect) applied.__get(m);
														++m;
														e.appendEffect();
													}
												}
											}
										}

										changedGroup.best.applyEffect();
									}
								}
							}

							// Every application deals damage to each matching actor, whether or
							// not the spell has target effects.
							actor.life.damage(BattleBoostMechanics.getSpellAttackPower(spell.spell, actor), haxe.lang.Runtime.toString("spellDamage"), null);
							hitActors.push(actor);
						}
					}
				}

				// A spell ends once it has arrived and its removal counter is used up. Ended
				// spells are removed after the walk, so the list does not change during it.
				if (spell.removeTicksLeft <= 0 && spell.arrivalTicksLeft < 0)
				{
					if (endedSpells == null)
					{
						endedSpells = new Array<>();
					}

					endedSpells.push(spell);
				}
			}

			if (endedSpells != null)
			{
				int endedIndex = 0;
				while (endedIndex < endedSpells.length)
				{
					LaunchedSpell endedSpell = (LaunchedSpell) endedSpells.__get(endedIndex);
					++endedIndex;
					Dispatcher endEvents = endedSpell.spell.battle.events;
					if (endEvents._onSpellEnded != null)
					{
						endEvents._onSpellEnded.__hx_invoke4_o(endedSpell.id, haxe.lang.Runtime.undefined, endedSpell.spell.typeId, haxe.lang.Runtime.undefined, endedSpell.col, haxe.lang.Runtime.undefined, endedSpell.row, haxe.lang.Runtime.undefined);
					}

					attacker.launchedSpells.remove(endedSpell);
				}

				// Checked only on ticks where some spell ended. The attacker is out when it has no
				// more units than live support units, no reserves of any kind and no launched
				// spells. In that case any spawn-all reserves are placed and the battle is marked
				// finished, so finish runs at the end of this tick.
				boolean nothingLeft = attacker.units.length <= attacker.supportUnitsAlive
						&& attacker.totalUnitsReserve <= 0
						&& attacker.launchedSpells.length == 0
						&& attacker.totalSpellReserve <= 0
						&& attacker.army.totalSpellReserve <= 0 && attacker.army.totalUnitsReserve <= 0
						&& attacker.clanUnits.totalUnitsReserve == 0;
				if (nothingLeft)
				{
					Battle battle = attacker.battle;
					Attacker battleAttacker = battle.attacker;
					if (battleAttacker.shouldSpawnAll)
					{
						battleAttacker.shouldSpawnAll = false;
						Object reserveKeys = battleAttacker.unitsReserves.keys();
						while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null)))
						{
							int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
							UnitsReserve reserve = (UnitsReserve) battleAttacker.unitsReserves.get(key);
							int amount = reserve.amount;
							int n = 0;
							while (n < amount)
							{
								++n;
								int innerAmount = reserve.amount;
								int m = 0;
								while (m < innerAmount)
								{
									++m;
									battleAttacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
									battleAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
								}
							}
						}

						Army army = battleAttacker.army;
						army.useArmy();
						Object armyReserves = army.units.iterator();
						while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null)))
						{
							UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(armyReserves, "next", null);
							Attacker armyOwner = army.attacker;
							int amount = reserve.amount;
							int n = 0;
							while (n < amount)
							{
								++n;
								armyOwner.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
								armyOwner.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
							}
						}
					}

					battle.finished = true;
				}
			}
		}

		{
			ClanUnits clanUnits = attacker.clanUnits;
			// Clan units drop only when a drop cell is set and units remain. With a spawn interval
			// of 3, a pack drops on one tick and again four ticks later, because the counter is
			// reset to the interval and has to count down to zero.
			if (clanUnits.col >= 0 && clanUnits.totalUnitsReserve > 0)
			{
				if (clanUnits.spawnIntervalTicksLeft <= 0)
				{
					clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
					int spawnedSlots = 0;
					boolean res;
					// Each drop takes units only from the last reserve in the sorted list. It
					// stops when the pack's slots are full, or when that reserve is used up or
					// cannot be placed. The first unit is placed even if its slots exceed the
					// capacity.
					do
					{
						if (spawnedSlots >= clanUnits.packCapacity || clanUnits.sortedUnitsReserves.length <= 0)
						{
							break;
						}

						UnitsReserve reserve = clanUnits.sortedUnitsReserves.__get(clanUnits.sortedUnitsReserves.length - 1);
						if (reserve.slots + spawnedSlots > clanUnits.packCapacity && spawnedSlots != 0)
						{
							break;
						}

						Attacker clanOwner = clanUnits.attacker;
						int col = clanUnits.col;
						int row = clanUnits.row;
						BattleMap map = clanOwner.battle.map;
						// If the drop cell is off the map or blocked, the reserve is dropped from
						// the list, and its units are deducted from totalUnitsReserve.
						boolean isFree = col >= 0 && col < map.cols && row >= 0 && row < map.rows
								&& haxe.lang.Runtime.toBool(map.data.__get(col).__get(row));
						Unit spawned = isFree ? clanOwner.placeUnitFromReserve(reserve, col, row, 0) : null;
						if (spawned == null)
						{
							res = true;
						}
						else
						{
							res = reserve.amount == 0;
						}

						if (res)
						{
							// Removing the reserve deducts whatever it still holds, which is zero
							// if it was used up.
							clanUnits.totalUnitsReserve -= reserve.amount;
							clanUnits.sortedUnitsReserves.pop();
						}

						if (spawned != null)
						{
							// With capacity 10 and 3 slots per unit, three units are placed,
							// filling 3, 6 and 9 slots. A fourth would reach 12, so it waits for
							// the next drop.
							spawnedSlots += reserve.slots;
							--clanUnits.totalUnitsReserve;
						}
					}
					while (!res);
				}
				else
				{
					--clanUnits.spawnIntervalTicksLeft;
				}
			}
		}

		{
			Array units = attacker.units;
			int unitIndex = 0;
			// Each attacker unit ticks its state, then acts if its action delay is over and it is
			// not stunned, then ticks its effects and skills. A stunned unit still has its effects
			// and skills ticked.
			while (unitIndex < units.length)
			{
				Unit u = (Unit) units.__get(unitIndex);
				++unitIndex;
				if (u.state != null)
				{
					u.state.tick();
				}

				if (u.actionDelay <= 0)
				{
					if (!u.isStunned)
					{
						if (u.squad.squad != null)
						{
							AttackBehavior attack = u.attack;
							// A unit in a squad keeps attacking while it has a target or a running
							// recharge or start delay. Otherwise it keeps moving along its path,
							// and only when idle does it ask its squad for orders.
							boolean busy = attack.target != null || attack.rechargeTicksLeft > 0 || attack.startDelayTicksLeft > 0;
							if (busy)
							{
								u.attack.tick();
							}
							else if (u.movement.get_followingPath())
							{
								u.movement.tick();
							}
							else if (!u.owner.battle.isFinished())
							{
								// A ranged unit flagged to turn melee after recharging switches
								// here: range 1, no bullets, attack stopped. It then leaves its
								// squad and joins one again below, so u.squad.squad is set again
								// before readyForOrders.
								boolean setMelee = attack.setMeleeAfterRecharge && attack.isRanged;
								if (setMelee)
								{
									attack.radiusMax = 1;
									attack.radiusMaxSquare = 1;
									attack.bulletSpeed = 0;
									attack.isRanged = false;
									attack.setMeleeAfterRecharge = false;
									attack.stopAttack();
									if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
									{
										Unit meleeUnit = (Unit) attack.actor;
										// A pending priority-target value replaces the current one
										// and is then cleared.
										if (!haxe.lang.Runtime.eq(meleeUnit.nextPriorityTargets, null))
										{
											meleeUnit.priorityTargets = haxe.lang.Runtime.toInt(meleeUnit.nextPriorityTargets);
											meleeUnit.nextPriorityTargets = null;
										}

										meleeUnit.movement.stopMovement();
										meleeUnit.attack.stopAttack();
										meleeUnit.movement.clearPath();
										SquadBehavior behavior = meleeUnit.squad;
										if (behavior.squad != null)
										{
											Squad s = behavior.squad;
											Unit member = behavior.unit;
											s.units.remove(member);
											// When the leaving unit led the squad, the first
											// remaining member that is not supporting becomes
											// leader; if there is none, the squad is left without
											// a leader.
											if (member == s.leader)
											{
												s.leader = null;
												Array squadUnits = s.units;
												int k = 0;
												while (k < squadUnits.length)
												{
													Unit candidate = (Unit) squadUnits.__get(k);
													++k;
													if (!candidate.attack.supporting)
													{
														s.leader = candidate;
														break;
													}
												}
											}

											behavior.squad = null;
										}
									}
								}

								if (setMelee && u.squad.squad == null)
								{
									SquadBehavior behavior = u.squad;
									// The unit joins the squad returned by find, or a newly
									// created one when none is found. The first unit to join a
									// leaderless squad leads it.
									Squad found = behavior.find();
									if (found != null)
									{
										if (behavior.squad != null)
										{
											Squad s = behavior.squad;
											Unit member = behavior.unit;
											s.units.remove(member);
											if (member == s.leader)
											{
												s.leader = null;
												Array squadUnits = s.units;
												int k = 0;
												while (k < squadUnits.length)
												{
													Unit candidate = (Unit) squadUnits.__get(k);
													++k;
													if (!candidate.attack.supporting)
													{
														s.leader = candidate;
														break;
													}
												}
											}
										}

										behavior.squad = found;
										Squad joined = behavior.squad;
										Unit member = behavior.unit;
										joined.units.push(member);
										if (joined.leader == null)
										{
											joined.leader = member;
										}
									}
									else if (behavior.squad == null)
									{
										Squad result = behavior.CreateNewSquad();
										if (behavior.squad != null)
										{
											Squad s = behavior.squad;
											Unit member = behavior.unit;
											s.units.remove(member);
											if (member == s.leader)
											{
												s.leader = null;
												Array squadUnits = s.units;
												int k = 0;
												while (k < squadUnits.length)
												{
													Unit candidate = (Unit) squadUnits.__get(k);
													++k;
													if (!candidate.attack.supporting)
													{
														s.leader = candidate;
														break;
													}
												}
											}
										}

										behavior.squad = result;
										Squad joined = behavior.squad;
										Unit member = behavior.unit;
										joined.units.push(member);
										if (joined.leader == null)
										{
											joined.leader = member;
										}
									}
								}

								u.squad.squad.readyForOrders(u);
							}
						}
						else if (!u.owner.battle.isFinished())
						{
							{
								// A unit without a squad joins or creates one first, then gets the
								// melee switch, then asks for orders.
								SquadBehavior behavior = u.squad;
								Squad found = behavior.find();
								if (found != null)
								{
									if (behavior.squad != null)
									{
										Squad s = behavior.squad;
										Unit member = behavior.unit;
										s.units.remove(member);
										if (member == s.leader)
										{
											s.leader = null;
											Array squadUnits = s.units;
											int k = 0;
											while (k < squadUnits.length)
											{
												Unit candidate = (Unit) squadUnits.__get(k);
												++k;
												if (!candidate.attack.supporting)
												{
													s.leader = candidate;
													break;
												}
											}
										}
									}

									behavior.squad = found;
									Squad joined = behavior.squad;
									Unit member = behavior.unit;
									joined.units.push(member);
									if (joined.leader == null)
									{
										joined.leader = member;
									}
								}
								else if (behavior.squad == null)
								{
									Squad result = behavior.CreateNewSquad();
									if (behavior.squad != null)
									{
										Squad s = behavior.squad;
										Unit member = behavior.unit;
										s.units.remove(member);
										if (member == s.leader)
										{
											s.leader = null;
											Array squadUnits = s.units;
											int k = 0;
											while (k < squadUnits.length)
											{
												Unit candidate = (Unit) squadUnits.__get(k);
												++k;
												if (!candidate.attack.supporting)
												{
													s.leader = candidate;
													break;
												}
											}
										}
									}

									behavior.squad = result;
									Squad joined = behavior.squad;
									Unit member = behavior.unit;
									joined.units.push(member);
									if (joined.leader == null)
									{
										joined.leader = member;
									}
								}
							}

							AttackBehavior attack = u.attack;
							boolean setMelee = attack.setMeleeAfterRecharge && attack.isRanged;
							if (setMelee)
							{
								attack.radiusMax = 1;
								attack.radiusMaxSquare = 1;
								attack.bulletSpeed = 0;
								attack.isRanged = false;
								attack.setMeleeAfterRecharge = false;
								attack.stopAttack();
								if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
								{
									Unit meleeUnit = (Unit) attack.actor;
									if (!haxe.lang.Runtime.eq(meleeUnit.nextPriorityTargets, null))
									{
										meleeUnit.priorityTargets = haxe.lang.Runtime.toInt(meleeUnit.nextPriorityTargets);
										meleeUnit.nextPriorityTargets = null;
									}

									meleeUnit.movement.stopMovement();
									meleeUnit.attack.stopAttack();
									meleeUnit.movement.clearPath();
									SquadBehavior behavior = meleeUnit.squad;
									if (behavior.squad != null)
									{
										Squad s = behavior.squad;
										Unit member = behavior.unit;
										s.units.remove(member);
										if (member == s.leader)
										{
											s.leader = null;
											Array squadUnits = s.units;
											int k = 0;
											while (k < squadUnits.length)
											{
												Unit candidate = (Unit) squadUnits.__get(k);
												++k;
												if (!candidate.attack.supporting)
												{
													s.leader = candidate;
													break;
												}
											}
										}

										behavior.squad = null;
									}
								}
							}

							if (setMelee && u.squad.squad == null)
							{
								SquadBehavior behavior = u.squad;
								Squad found = behavior.find();
								if (found != null)
								{
									if (behavior.squad != null)
									{
										Squad s = behavior.squad;
										Unit member = behavior.unit;
										s.units.remove(member);
										if (member == s.leader)
										{
											s.leader = null;
											Array squadUnits = s.units;
											int k = 0;
											while (k < squadUnits.length)
											{
												Unit candidate = (Unit) squadUnits.__get(k);
												++k;
												if (!candidate.attack.supporting)
												{
													s.leader = candidate;
													break;
												}
											}
										}
									}

									behavior.squad = found;
									Squad joined = behavior.squad;
									Unit member = behavior.unit;
									joined.units.push(member);
									if (joined.leader == null)
									{
										joined.leader = member;
									}
								}
								else if (behavior.squad == null)
								{
									Squad result = behavior.CreateNewSquad();
									if (behavior.squad != null)
									{
										Squad s = behavior.squad;
										Unit member = behavior.unit;
										s.units.remove(member);
										if (member == s.leader)
										{
											s.leader = null;
											Array squadUnits = s.units;
											int k = 0;
											while (k < squadUnits.length)
											{
												Unit candidate = (Unit) squadUnits.__get(k);
												++k;
												if (!candidate.attack.supporting)
												{
													s.leader = candidate;
													break;
												}
											}
										}
									}

									behavior.squad = result;
									Squad joined = behavior.squad;
									Unit member = behavior.unit;
									joined.units.push(member);
									if (joined.leader == null)
									{
										joined.leader = member;
									}
								}
							}

							u.squad.squad.readyForOrders(u);
						}
					}
				}
				else
				{
					// Actions are skipped while the delay is positive; it drops by one each tick.
					--u.actionDelay;
				}

				{
					// Every applied effect's duration drops by one each tick, and an effect
					// expires once it goes below zero, so an effect with 2 ticks left expires on
					// the third tick.
					Effects effects = u.effects;
					Array removedGroups = null;
					Array bestGroups = null;
					Array unitGroups = effects.groups;
					int c2 = 0;
					while (c2 < unitGroups.length)
					{
						EffectGroup g = (EffectGroup) unitGroups.__get(c2);
						++c2;
						boolean isUpdated;
						// In exclusive groups every applied effect counts down. Only the expiry
						// of the best one decides a change, so an expired non-best effect stays
						// listed.
						if (g.best.group >= 0 && g.best.type != 5)
						{
							// the best one is dropped if it is among the expired effects
							boolean bestExpired = false;
							Array applied = g.appliedEffects;
							int i6 = 0;
							while (i6 < applied.length)
							{
								Effect e = (Effect) applied.__get(i6);
								++i6;
								boolean isExpired;
								if (!e.infiniteDuration)
								{
									--e.durationTicks;
									isExpired = e.durationTicks < 0;
								}
								else
								{
									isExpired = false;
								}

								if (isExpired)
								{
									bestExpired = bestExpired || e == g.best;
								}
							}

							// The expired best is removed, with a remove event for a living
							// target. The remaining effect that compares highest becomes the new
							// best, the first of equals winning, and add and apply events are
							// raised for it.
							if (bestExpired)
							{
								Effect expiredBest = g.best;
								Actor expiredTarget = expiredBest.target;
								if (expiredTarget.life != null && expiredTarget.life.hp > 0)
								{
									Dispatcher removeEvents = expiredBest.owner.owner.battle.events;
									if (removeEvents._onEffectRemoved != null)
									{
										removeEvents._onEffectRemoved.__hx_invoke2_o(expiredBest.id, haxe.lang.Runtime.undefined, expiredBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}

								g.appliedEffects.remove(g.best);
								if (g.appliedEffects.length > 0)
								{
									Effect current = g.best;
									g.best = null;
									Array remaining = g.appliedEffects;
									int i7 = 0;
									while (i7 < remaining.length)
									{
										Effect ae = (Effect) remaining.__get(i7);
										++i7;
										if (g.best == null || ae.compare(g.best) > 0)
										{
											g.best = ae;
										}
									}

									if (g.best != null)
									{
										Effect newBest = g.best;
										Dispatcher addEvents = newBest.owner.owner.battle.events;
										if (addEvents._onEffectAdded != null)
										{
											addEvents._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}

										if (addEvents._onEffectApplied != null)
										{
											addEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.viewType, haxe.lang.Runtime.undefined, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									else
									{
										g.best = current;
									}
								}
							}

							isUpdated = bestExpired;
						}
						else
						{
							// In stacking groups, every expired effect is removed with its event,
							// and the first remaining effect becomes the best.
							Array applied = g.appliedEffects;
							Array expired = null;
							int i6 = 0;
							while (i6 < applied.length)
							{
								Effect e = (Effect) applied.__get(i6);
								++i6;
								boolean isExpired;
								if (!e.infiniteDuration)
								{
									--e.durationTicks;
									isExpired = e.durationTicks < 0;
								}
								else
								{
									isExpired = false;
								}

								if (isExpired)
								{
									if (expired == null)
									{
										expired = new Array<>();
									}

									expired.push(e);
								}
							}

							isUpdated = false;
							if (expired != null)
							{
								int i7 = 0;
								while (i7 < expired.length)
								{
									Effect e = (Effect) expired.__get(i7);
									++i7;
									Actor expiredTarget = e.target;
									if (expiredTarget.life != null && expiredTarget.life.hp > 0)
									{
										Dispatcher removeEvents = e.owner.owner.battle.events;
										if (removeEvents._onEffectRemoved != null)
										{
											removeEvents._onEffectRemoved.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}

									g.appliedEffects.remove(e);
								}

								if (g.appliedEffects.length > 0)
								{
									g.best = (Effect) g.appliedEffects.__get(0);
								}

								isUpdated = true;
							}
						}

						// Changed groups are kept one per effect type, since the recomputation
						// below covers all groups of that type. Groups left empty are removed
						// after the walk, so the list does not change during it.
						if (isUpdated)
						{
							if (bestGroups != null)
							{
								boolean exists = false;
								int i8 = 0;
								while (i8 < bestGroups.length)
								{
									EffectGroup g2 = (EffectGroup) bestGroups.__get(i8);
									++i8;
									if (g2.best.type == g.best.type)
									{
										exists = true;
										break;
									}
								}

								if (!exists)
								{
									bestGroups.push(g);
								}
							}
							else
							{
								bestGroups = new Array<EffectGroup>();
								bestGroups.push(g);
							}

							if (g.appliedEffects.length == 0)
							{
								if (removedGroups == null)
								{
									removedGroups = new Array<EffectGroup>();
								}

								removedGroups.push(g);
							}
						}
					}

					if (removedGroups != null)
					{
						int i9 = 0;
						while (i9 < removedGroups.length)
						{
							EffectGroup g3 = (EffectGroup) removedGroups.__get(i9);
							++i9;
							effects.groups.remove(g3);
						}
					}

					// Follows the same reset, append and apply order as for spell effects.
					if (bestGroups != null)
					{
						int i11 = 0;
						while (i11 < bestGroups.length)
						{
							EffectGroup g5 = (EffectGroup) bestGroups.__get(i11);
							++i11;
							g5.best.resetEffect();
							Array allGroups = effects.groups;
							int i12 = 0;
							while (i12 < allGroups.length)
							{
								EffectGroup g6 = (EffectGroup) allGroups.__get(i12);
								++i12;
								if (g6.best.type == g5.best.type)
								{
									if (g6.best.group >= 0 && g6.best.type != 5)
									{
										if (g6.best != null)
										{
											g6.best.appendEffect();
										}
									}
									else
									{
										int i13 = 0;
										Array a15 = g6.appliedEffects;
										while (i13 < a15.length)
										{
											Effect e1 = (Effect) a15.__get(i13);
											++i13;
											e1.appendEffect();
										}
									}
								}
							}

							g5.best.applyEffect();
						}
					}
				}

				// Only skills that are still alive run their per-tick step.
				if (u.skills != null)
				{
					Skills skills = u.skills;
					if (skills.tickSkills != null)
					{
						int skillIndex = 0;
						Array tickSkills = skills.tickSkills;
						while (skillIndex < tickSkills.length)
						{
							Skill s11 = (Skill) tickSkills.__get(skillIndex);
							++skillIndex;
							if (s11.isAlive)
							{
								s11.onTick();
							}
						}
					}
				}
			}
		}

		{
			// Turrets that are alive and enabled attack; the rest are queued and removed after the
			// walk.
			Defender defender = this.defender;
			int i14 = 0;
			Array activeTurrets = defender.activeTurrets;
			while (i14 < activeTurrets.length)
			{
				Building t = (Building) activeTurrets.__get(i14);
				++i14;
				if (t.life != null && t.life.hp > 0 && !t.disabled)
				{
					t.attack.tick();
					continue;
				}

				if (defender.activeTurretsToRemove == null)
				{
					defender.activeTurretsToRemove = new Array<Building>();
				}

				defender.activeTurretsToRemove.push(t);
			}

			// Buildings queued by spell effects in this tick join the effect list if they are
			// alive, enabled and not already present; the queue is then cleared.
			if (defender.buildingsToActivate != null)
			{
				int i15 = 0;
				Array buildingsToActivate = defender.buildingsToActivate;
				while (i15 < buildingsToActivate.length)
				{
					Building b2 = (Building) buildingsToActivate.__get(i15);
					++i15;
					if (b2.life != null && b2.life.hp > 0 && !b2.disabled && defender.effectBuildigs.indexOf(b2, null) < 0)
					{
						defender.effectBuildigs.push(b2);
					}
				}

				defender.buildingsToActivate = null;
			}

			int i16 = 0;
			Array effectBuildigs = defender.effectBuildigs;
			while (i16 < effectBuildigs.length)
			{
				Building b3 = (Building) effectBuildigs.__get(i16);
				++i16;
				// Dead or disabled buildings are queued for removal without being ticked.
				if (b3.life == null || b3.life.hp <= 0 || b3.disabled)
				{
					if (defender.effectBuildigsToRemove == null)
					{
						defender.effectBuildigsToRemove = new Array<Building>();
					}

					defender.effectBuildigsToRemove.push(b3);
					continue;
				}

				if (b3.state != null)
				{
					b3.state.tick();
				}

				{
					// Building effects expire and are recomputed by the same rules as unit
					// effects.
					Effects effects1 = b3.effects;
					Array removedGroups1 = null;
					Array bestGroups1 = null;
					Array buildingGroups = effects1.groups;
					int i17 = 0;
					while (i17 < buildingGroups.length)
					{
						EffectGroup g7 = (EffectGroup) buildingGroups.__get(i17);
						++i17;
						boolean isUpdated1;
						if (g7.best.group >= 0 && g7.best.type != 5)
						{
							// the best one is dropped if it is among the expired effects
							boolean bestExpired1 = false;
							Array applied = g7.appliedEffects;
							int i18 = 0;
							while (i18 < applied.length)
							{
								Effect e2 = (Effect) applied.__get(i18);
								++i18;
								boolean isExpired;
								if (!e2.infiniteDuration)
								{
									--e2.durationTicks;
									isExpired = e2.durationTicks < 0;
								}
								else
								{
									isExpired = false;
								}

								if (isExpired)
								{
									bestExpired1 = bestExpired1 || e2 == g7.best;
								}
							}

							if (bestExpired1)
							{
								Effect expiredBest = g7.best;
								Actor expiredTarget = expiredBest.target;
								if (expiredTarget.life != null && expiredTarget.life.hp > 0)
								{
									Dispatcher removeEvents = expiredBest.owner.owner.battle.events;
									if (removeEvents._onEffectRemoved != null)
									{
										removeEvents._onEffectRemoved.__hx_invoke2_o(expiredBest.id, haxe.lang.Runtime.undefined, expiredBest.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}

								g7.appliedEffects.remove(g7.best);
								if (g7.appliedEffects.length > 0)
								{
									Effect current1 = g7.best;
									g7.best = null;
									Array remaining = g7.appliedEffects;
									int i19 = 0;
									while (i19 < remaining.length)
									{
										Effect ae1 = (Effect) remaining.__get(i19);
										++i19;
										if (g7.best == null || ae1.compare(g7.best) > 0)
										{
											g7.best = ae1;
										}
									}

									if (g7.best != null)
									{
										Effect newBest = g7.best;
										Dispatcher addEvents = newBest.owner.owner.battle.events;
										if (addEvents._onEffectAdded != null)
										{
											addEvents._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}

										if (addEvents._onEffectApplied != null)
										{
											addEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.viewType, haxe.lang.Runtime.undefined, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									else
									{
										g7.best = current1;
									}
								}
							}

							isUpdated1 = bestExpired1;
						}
						else
						{
							Array applied = g7.appliedEffects;
							Array expired = null;
							int i18 = 0;
							while (i18 < applied.length)
							{
								Effect e2 = (Effect) applied.__get(i18);
								++i18;
								boolean isExpired;
								if (!e2.infiniteDuration)
								{
									--e2.durationTicks;
									isExpired = e2.durationTicks < 0;
								}
								else
								{
									isExpired = false;
								}

								if (isExpired)
								{
									if (expired == null)
									{
										expired = new Array<>();
									}

									expired.push(e2);
								}
							}

							isUpdated1 = false;
							if (expired != null)
							{
								int i19 = 0;
								while (i19 < expired.length)
								{
									Effect e2 = (Effect) expired.__get(i19);
									++i19;
									Actor expiredTarget = e2.target;
									if (expiredTarget.life != null && expiredTarget.life.hp > 0)
									{
										Dispatcher removeEvents = e2.owner.owner.battle.events;
										if (removeEvents._onEffectRemoved != null)
										{
											removeEvents._onEffectRemoved.__hx_invoke2_o(e2.id, haxe.lang.Runtime.undefined, e2.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}

									g7.appliedEffects.remove(e2);
								}

								if (g7.appliedEffects.length > 0)
								{
									g7.best = (Effect) g7.appliedEffects.__get(0);
								}

								isUpdated1 = true;
							}
						}

						if (isUpdated1)
						{
							if (bestGroups1 != null)
							{
								boolean exists1 = false;
								int i20 = 0;
								while (i20 < bestGroups1.length)
								{
									EffectGroup g8 = (EffectGroup) bestGroups1.__get(i20);
									++i20;
									if (g8.best.type == g7.best.type)
									{
										exists1 = true;
										break;
									}
								}

								if (!exists1)
								{
									bestGroups1.push(g7);
								}
							}
							else
							{
								bestGroups1 = new Array<EffectGroup>();
								bestGroups1.push(g7);
							}

							if (g7.appliedEffects.length == 0)
							{
								if (removedGroups1 == null)
								{
									removedGroups1 = new Array<EffectGroup>();
								}

								removedGroups1.push(g7);
							}
						}
					}

					if (removedGroups1 != null)
					{
						int i21 = 0;
						while (i21 < removedGroups1.length)
						{
							EffectGroup g9 = (EffectGroup) removedGroups1.__get(i21);
							++i21;
							effects1.groups.remove(g9);
						}
					}

					if (bestGroups1 != null)
					{
						int i23 = 0;
						while (i23 < bestGroups1.length)
						{
							EffectGroup g11 = (EffectGroup) bestGroups1.__get(i23);
							++i23;
							g11.best.resetEffect();
							Array allGroups = effects1.groups;
							int i24 = 0;
							while (i24 < allGroups.length)
							{
								EffectGroup g12 = (EffectGroup) allGroups.__get(i24);
								++i24;
								if (g12.best.type == g11.best.type)
								{
									if (g12.best.group >= 0 && g12.best.type != 5)
									{
										if (g12.best != null)
										{
											g12.best.appendEffect();
										}
									}
									else
									{
										int i25 = 0;
										Array a29 = g12.appliedEffects;
										while (i25 < a29.length)
										{
											Effect e3 = (Effect) a29.__get(i25);
											++i25;
											e3.appendEffect();
										}
									}
								}
							}

							g11.best.applyEffect();
						}
					}
				}

				if (b3.skills != null)
				{
					Skills skills = b3.skills;
					if (skills.tickSkills != null)
					{
						int skillIndex = 0;
						Array tickSkills = skills.tickSkills;
						while (skillIndex < tickSkills.length)
						{
							Skill s12 = (Skill) tickSkills.__get(skillIndex);
							++skillIndex;
							if (s12.isAlive)
							{
								s12.onTick();
							}
						}
					}
				}

				// a building with nothing left to tick leaves the effect list
				if (b3.state != null || b3.effects.groups.length > 0 || (b3.skills != null && b3.skills.tickSkills != null))
				{
					continue;
				}

				if (defender.effectBuildigsToRemove == null)
				{
					defender.effectBuildigsToRemove = new Array<Building>();
				}

				defender.effectBuildigsToRemove.push(b3);
			}

			// Removals are applied after both walks, so neither list changes while it is being
			// iterated.
			if (defender.activeTurretsToRemove != null)
			{
				int i26 = 0;
				Array activeTurretsToRemove = defender.activeTurretsToRemove;
				while (i26 < activeTurretsToRemove.length)
				{
					Building t1 = (Building) activeTurretsToRemove.__get(i26);
					++i26;
					defender.activeTurrets.remove(t1);
				}

				defender.activeTurretsToRemove = null;
			}

			if (defender.effectBuildigsToRemove != null)
			{
				int i27 = 0;
				Array effectBuildigsToRemove = defender.effectBuildigsToRemove;
				while (i27 < effectBuildigsToRemove.length)
				{
					Building b4 = (Building) effectBuildigsToRemove.__get(i27);
					++i27;
					defender.effectBuildigs.remove(b4);
				}

				defender.effectBuildigsToRemove = null;
			}
		}

		// Ends the battle when time runs out or when this tick set finished. finish sets the flag
		// as well, so later ticks return at once.
		if (this.timeLeft <= 0 || this.finished)
		{
			this.finish();
		}
	}

	/**
	 * Does nothing; it can also be called through __hx_invokeField.
	 */
	public void traceProfilerStats()
	{
	}
}
