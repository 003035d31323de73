/*
 * Runs one actor's attack cycle in a tick-driven battle: it picks and checks a target, waits out a
 * start delay, lands a melee hit or launches a pooled bullet, then waits out a recharge before the
 * next attack. tick() moves through these phases using startDelayTicksLeft and rechargeTicksLeft,
 * and startAttack, fire and resetRecharge repeat the same landing-and-recharge steps. Damage goes
 * through strikeWithPower, which rolls crystal evasion on the battle's shared random seed, applies
 * boosts and attack skills, and then merges configured effects into the target's effect groups.
 * Start, fire, crystal and effect events go out through the battle dispatcher, and the reflection
 * methods at the end expose fields and methods by name.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors._MovementKind.TargetMovementKinds_Impl_;
import nortavo.haxe.battle.actors.behaviors.attack.Bullet;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.AttackConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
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
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.DynamicCell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class AttackBehavior extends Behavior
{
	//for crystals
	public static int CRITICAL_HIT_MULTIPLIER = 2;
	
	/**
	 * Static, so one counter is shared by every instance and hands out ids for attacks, bullets
	 * and fire events; nothing shown here resets it.
	 */
	public static int idAutoIncrement = 1;
	
	/**
	 * Builds an instance without the static init helper, so every field keeps its Java default
	 * (zero, false or null) until set; __hx_createEmpty uses this.
	 */
	public AttackBehavior(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * The base is built empty, then the static helper fills in the defaults and binds the actor.
	 */
	public AttackBehavior(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_AttackBehavior(this, actor);
	}
	
	/**
	 * These defaults hold until configure runs, for example a 300-tick recharge and a maximum
	 * radius of 1 with a square of 1. The base Behavior init runs after them, and damageType and
	 * the target mask built from null are written last.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_AttackBehavior(AttackBehavior behavior, Actor actor)
	{
		behavior.useFireCellEvent = false;
		behavior.setMeleeAfterRecharge = false;
		behavior.attackViewId = 0;
		behavior.speedFactor = 1.0;
		behavior.unaffectedTargetPriority = false;
		behavior.supporting = false;
		behavior.startDelayTicksLeft = 0;
		behavior.startDelayTicksInterval = 0;
		behavior.rechargeTicksLeft = 0;
		behavior.rechargeTicksInterval = 300;
		behavior.bulletSplashRadius = 0.0;
		behavior.bulletSpeed = 0;
		behavior.isRanged = false;
		behavior.radiusMin = 0;
		behavior.radiusMaxSquare = 1;
		behavior.radiusMax = 1;
		behavior.dpt = 0.0;
		behavior.originalPower = 0;
		behavior.power = 0;
		Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
		behavior.damageType = haxe.lang.Runtime.toString("groundDamage");
		behavior.targetTypes = TargetMovementKinds_Impl_._new(null);
	}
	
	/**
	 * Returns the current counter value and then advances it, so the first call returns 1.
	 */
	public static int nextAttackId()
	{
		return idAutoIncrement++;
	}
	
	
	/**
	 * When set, the next convertToMelee call, reached from startAttack, turns a ranged attack into
	 * a one-cell melee attack.
	 */
	public boolean setMeleeAfterRecharge;
	
	public boolean isRanged;
	
	/**
	 * Makes triggerFireEvent report a cell instead of a target, even for attacks that are not
	 * splash attacks.
	 */
	public boolean useFireCellEvent;
	
	/**
	 * Damage category passed to LifeBehavior.damage; configure picks it from the actor kind and
	 * movement kind.
	 */
	public String damageType;
	
	public int attackViewId;
	
	/**
	 * Set by configure to attackPower × 50, so an attack power of 20 gives 1000.
	 */
	public double dpt;
	
	/**
	 * Integer damage per hit. configure scales it by recharge time and 1000, while setPower stores
	 * its value as given.
	 */
	public int power;
	
	public int originalPower;
	
	/**
	 * Divides both the start-delay and the recharge tick counts, so a factor of 2 halves them.
	 */
	public double speedFactor;
	
	public boolean unaffectedTargetPriority;
	
	/**
	 * Above 1, targets within this distance are out of reach; 0 or 1 turns the minimum off.
	 */
	public int radiusMin;
	
	public int radiusMax;
	
	/**
	 * configure, setRange and convertToMelee keep this equal to radiusMax squared; change the two
	 * together.
	 */
	public int radiusMaxSquare;
	
	/**
	 * Start delay in ticks before speedFactor is applied.
	 */
	public int startDelayTicksInterval;
	
	/**
	 * Recharge in ticks before speedFactor is applied, counted after the start delay.
	 */
	public int rechargeTicksInterval;
	
	public double bulletSplashRadius;
	
	public int bulletSpeed;
	
	public boolean supporting;
	
	/**
	 * Bitmask of movement kinds this attack can hit. splashDamage tests it against each actor's
	 * movement kind, with 1 standing for an actor that has no movement.
	 */
	public int targetTypes;
	
	/**
	 * Counts down before the hit lands; tick only handles it while no recharge is running.
	 */
	public int startDelayTicksLeft;
	
	/**
	 * Counts down after the hit; tick checks it before anything else.
	 */
	public int rechargeTicksLeft;
	
	/**
	 * Effect configs applied on every hit that lands; null when the config has none.
	 */
	public Array<EffectConfig> targetEffects;
	
	/**
	 * The previous target, written each time target changes through set_target, setTarget or one
	 * of the clearing paths.
	 */
	public Actor lastTarget;
	
	/**
	 * The current target. It may change during the start delay without redirecting the hit already
	 * started.
	 */
	public Actor target;
	
	/**
	 * Fixed when an attack starts. The hit or bullet goes to it even if target changes before the
	 * delay ends, and it is cleared once the recharge starts.
	 */
	public Actor attackedTarget;
	
	/**
	 * Property setter used by reflection when handleProperties is set. It records the previous
	 * target but, unlike setTarget, neither clears supporting nor starts an attack.
	 */
	public Actor set_target(Actor value)
	{
		this.lastTarget = this.target;
		this.target = value;
		return value;
	}
	
	/**
	 * Example with rechargeTime 1.5 s, startDelay 0.5 s, attackPower 20 and bulletSpeed 0.8: power
	 * = round(1.5 × 20 × 1000) = 30000, startDelayTicksInterval = round(500 / 50) = 10,
	 * rechargeTicksInterval = round(1000 / 50) = 20, dpt = 1000, bulletSpeed = round(0.8 × 50000)
	 * = 40000, and isRanged becomes true. The delay is part of the recharge time, so the full
	 * cycle spans 30 ticks.
	 */
	public void configure(AttackConfig config, double attackPower)
	{
		// Buildings get turret damage. Actors with movement are treated as units: heroes get hero
		// damage, movement kind 2 gets air damage and kind 4 gets ground damage. Any other actor
		// keeps the type it already had.
		if (haxe.lang.Runtime.valEq(this.actor.actorData.kind, "building"))
		{
			this.damageType = haxe.lang.Runtime.toString("turretDamage");
		}
		else if (this.actor.movement != null)
		{
			// The cast assumes that every actor with movement is a Unit.
			if (((Unit) this.actor).isHero)
			{
				this.damageType = haxe.lang.Runtime.toString("heroDamage");
			}
			else
			{
				int kind = this.actor.movement.kind;
				if (kind == 2)
				{
					this.damageType = haxe.lang.Runtime.toString("airDamage");
				}
				else if (kind == 4)
				{
					this.damageType = haxe.lang.Runtime.toString("groundDamage");
				}
			}
		}
		// Replaces the previous mask completely; it is not merged with it.
		this.targetTypes = TargetMovementKinds_Impl_._new(config.targetTypes);
		this.power = (int) Math.round(config.rechargeTime * attackPower * 1000.0);
		this.originalPower = (int) Math.round(config.rechargeTime * config.originalPower * 1000.0);
		this.radiusMax = config.radiusMax;
		this.radiusMaxSquare = this.radiusMax * this.radiusMax;
		this.radiusMin = config.radiusMin;
		this.startDelayTicksInterval = (int) Math.round(config.startDelay * 1000.0 / 50.0);
		// Only the time after the start delay counts here, because the delay phase itself already
		// takes startDelayTicksInterval ticks.
		this.rechargeTicksInterval = (int) Math.round((config.rechargeTime - config.startDelay) * 1000.0 / 50.0);
		this.dpt = attackPower / 1000.0 * 50.0 * 1000.0;
		// Any positive bullet speed makes the attack ranged; with zero or less, melee hits land
		// directly.
		this.isRanged = config.bulletSpeed > 0.0;
		this.bulletSpeed = (int) Math.round(config.bulletSpeed * 10.0 * 50.0 * 10.0);
		this.bulletSplashRadius = config.splashRadius;
		this.unaffectedTargetPriority = config.unaffectedTargetPriority;
		this.attackViewId = config.attackViewId;
		// When the config has no effects, any earlier list is left in place.
		if (config.targetEffects != null)
		{
			this.targetEffects = config.targetEffects.effects;
		}
	}
	
	/**
	 * Called once per battle tick. A stunned actor freezes both counters. During recharge the
	 * counter drops by one, and on the tick it reaches zero the next attack begins at once, target
	 * or not, because the other branches are skipped. During the start delay the counter drops,
	 * and at zero the attack lands and the recharge starts. With nothing in progress and no
	 * target, findTarget is called instead.
	 */
	public void tick()
	{
		if (this.actor.isStunned)
		{
			return ;
		}
		if (this.rechargeTicksLeft > 0)
		{
			this.rechargeTicksLeft--;
			if (this.rechargeTicksLeft > 0)
			{
				return ;
			}
		}
		else if (this.startDelayTicksLeft > 0)
		{
			this.startDelayTicksLeft--;
			if (this.startDelayTicksLeft <= 0)
			{
				// Same landing steps as fire(): the hit goes to attackedTarget, the held target is
				// checked again, and the recharge starts.
				if (this.attackedTarget != null)
				{
					if (!this.isRanged)
					{
						// Melee damage applies at once, with one critical-hit roll per hit.
						this.targetHitDamage(this.attackedTarget, this.hasCriticalHitCrystal(this.actor, this.attackedTarget));
						this.triggerFireEvent(this.attackedTarget, null);
					}
					else
					{
						// For ranged attacks the bullet deals the damage; it is queued on the
						// battle with no extra delay.
						Bullet bullet = getBullet();
						bullet.delayTicksLeft = 0;
						bullet.target = attackedTarget;
						this.actor.owner.battle.bullets.bullets.push(bullet);
					}
				}
				// The target is checked again after the hit, since it may have died or left range
				// during the delay.
				if (!this.checkTarget(this.target))
				{
					this.lastTarget = this.target;
					this.target = null;
					this.supporting = false;
				}
				// a wall target is dropped once the unit's path has become invalid
				if (this.target != null && haxe.lang.Runtime.valEq(this.target.actorData.kind, "building") && haxe.lang.Runtime.valEq(((Building) this.target).data.buildingKind, "wall"))
				{
					Unit unit = (Unit) this.actor;
					if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid())
					{
						unit.movement.clearPath();
						this.lastTarget = this.target;
						this.target = null;
					}
				}
				// Example: an interval of 20 with speedFactor 1.25 gives round(16.0) = 16 ticks.
				this.rechargeTicksLeft = (int) Math.round(this.rechargeTicksInterval / this.speedFactor);
				// Clearing this ends the landing, so isAttackInProgress now depends on the
				// recharge counter alone.
				this.attackedTarget = null;
			}
			return ;
		}
		else if (this.target == null)
		{
			this.findTarget();
			return ;
		}
		this.beginNextAttack();
	}
	
	/**
	 * With unaffectedTargetPriority, each cycle drops the current target and asks findTarget for a
	 * new one instead of hitting the same target again; otherwise it attacks the held target.
	 */
	public void beginNextAttack()
	{
		if (this.unaffectedTargetPriority)
		{
			this.lastTarget = this.target;
			this.target = null;
			this.findTarget();
		}
		else
		{
			this.startAttack();
		}
	}
	
	/**
	 * Empty here. The cycle calls it whenever no target is held, so with this body an actor stays
	 * idle until setTarget, support or setAttackTarget supplies a target.
	 */
	public void findTarget()
	{
	}
	
	/**
	 * A target is valid when it is alive, not shielded by its aiming mode, within radiusMax and,
	 * when radiusMin is above 1, not within radiusMin. With radiusMin 3 and radiusMax 6, a target
	 * within 2 is rejected. Null gives false.
	 */
	public boolean checkTarget(Actor actor_)
	{
		boolean toReturn = false;
		if (actor_ != null)
		{
			if (actor_.life != null && actor_.life.hp > 0)
			{
				boolean trap = isTrap();
				// aiming mode bit 4 protects from traps, bit 1 from other attacks
				toReturn = actor_.life != null && (trap ? (actor_.life.aimingMode & 4) == 0 : (actor_.life.aimingMode & 1) == 0)
						&& this.actor.distanceInRange(actor_, this.radiusMax)
						&& (this.radiusMin <= 1 || !this.actor.distanceInRange(actor_, this.radiusMin));
			}
			if (this.supporting && toReturn)
			{
				// a supporting attack needs someone else actively attacking the same target
				toReturn = false;
				Array attackers = actor_.attackers;
				int i = 0;
				// One live, non-supporting, non-bomber attacker aimed at the same target is
				// enough; the loop goes on but never turns the result back to false.
				while (i < attackers.length)
				{
					Actor attacker = (Actor) attackers.__get(i);
					i++;
					if (attacker.life != null && attacker.life.hp > 0 && attacker.attack != null && attacker.attack.target == actor_ && !attacker.attack.supporting && !attacker.isBomber())
					{
						toReturn = true;
					}
				}
			}
		}
		return toReturn;
	}
	
	public final boolean hasTarget()
	{
		return this.target != null;
	}
	
	/**
	 * Order matters here. setTarget clears supporting and may start an attack first, so that first
	 * checkTarget runs without the supporting rule; the flag applies only from the next check.
	 */
	public final void support(Actor target)
	{
		this.setTarget(target);
		this.supporting = true;
	}
	
	/**
	 * The target is not checked here. startAttack checks it only when no start delay or recharge
	 * is pending. Passing null clears the target.
	 */
	public void setTarget(Actor target_)
	{
		this.lastTarget = this.target;
		this.target = target_;
		this.supporting = false;
		if (this.rechargeTicksLeft <= 0 && this.startDelayTicksLeft <= 0)
		{
			this.startAttack();
		}
	}
	
	/**
	 * Like setTarget, but guarded by checkTarget; an invalid candidate leaves the current target,
	 * the supporting flag and the phase unchanged.
	 */
	public void setAttackTarget(Actor target_)
	{
		if (this.checkTarget(target_))
		{
			this.lastTarget = this.target;
			this.target = target_;
			this.supporting = false;
			if (this.rechargeTicksLeft <= 0 && this.startDelayTicksLeft <= 0)
			{
				this.startAttack();
			}
		}
	}
	
	/**
	 * Drops a target that no longer passes checkTarget, then asks findTarget for a new one; a
	 * target that still passes is kept.
	 */
	public final void updateTarget()
	{
		if (!this.checkTarget(this.target))
		{
			this.lastTarget = this.target;
			this.target = null;
			this.supporting = false;
		}
		if (this.target == null)
		{
			this.findTarget();
		}
	}
	
	/**
	 * Same drop as updateTarget, without looking for a replacement.
	 */
	public final void verifyTarget()
	{
		if (!this.checkTarget(this.target))
		{
			this.lastTarget = this.target;
			this.target = null;
			this.supporting = false;
		}
	}
	
	// Recalculates the cached activation chance (in 1/10000) of a crystal for an enemy town hall level
	private static void updateCrystalChance(CrystalConfig crystal, int townHallLevel)
	{
		// The result is cached on the crystal and recomputed only when the level changes; no
		// random roll happens here.
		if (crystal.lastEnemyTownHalllevel != townHallLevel)
		{
			crystal.lastEnemyTownHalllevel = townHallLevel;
			double successChance;
			int minTown = townHallLevel - 4;
			
			// Example with town hall 10 and crystal level 7: minTown is 6, so the chance is
			// 1/(2+1) × (1+1) × 0.28 ≈ 0.1867, plus 0.07 for the level, stored as round(2566.7) =
			// 2567.
			if (crystal.level >= minTown)
			{
				successChance = 1.0 / (Math.max(-4.0, Math.min(6.0, crystal.level + 1 - minTown)) + 1.0) * (Math.max(-5.0, Math.min(5.0, crystal.level - minTown)) + 1.0) * 0.28;
			}
			else 
			{
				// Example with town hall 10 and crystal level 3: the chance is 1/(3+1) / 1.3 ×
				// 0.28 ≈ 0.0538, plus 0.03, stored as round(838.5) = 838.
				successChance = 1.0 / (Math.max(-5.0, Math.min(5.0, minTown - crystal.level)) + 1.0) / 1.3 * 0.28;
			}
			// In both branches level/100 is added before scaling to parts per 10000.
			crystal.lastCalculatedChance = (int) Math.round((successChance + crystal.level / 100.0) * 10000.0);
		}
	}
	
	// Advances the battle's deterministic random sequence and tests it against a chance in 1/10000
	private static boolean rollChance(Battle battle, int chance)
	{
		// Every roll changes the shared seed, so adding, removing or reordering a roll shifts
		// every later outcome in the battle. Example: seed 1 becomes 131071 mod 10000 = 1071,
		// which succeeds for any chance above 1071.
		battle.rndSeed = battle.rndSeed * 131071 % 10000;
		// Seeds divisible by 25 go up by one, which also stops a seed of 0 from staying at 0,
		// since it becomes 1.
		if (battle.rndSeed % 25 == 0)
		{
			battle.rndSeed++;
		}
		return battle.rndSeed < chance;
	}
	
	/**
	 * Rolls each critical-hit crystal of the source in order and returns true on the first
	 * success, after a crystal event; later crystals are not rolled. The enemy's town hall level
	 * sets the chance: the target's owner when a target is given, otherwise the defender for units
	 * and the attacker for other actors. A level of 0 or less skips that crystal without touching
	 * the seed.
	 */
	private boolean hasCriticalHitCrystal(Actor source, Actor target)
	{
		Array crystals = source.crystals;
		int i = 0;
		while (i < crystals.length)
		{
			CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
			i++;
			if (!haxe.lang.Runtime.toString(crystal.effect).equals("criticalHitChance"))
			{
				continue;
			}
			int townHallLevel;
			if (target != null)
			{
				townHallLevel = target.owner.townHallLevel;
			}
			else if (haxe.lang.Runtime.valEq(source.actorData.kind, "unit"))
			{
				townHallLevel = source.owner.battle.defender.townHallLevel;
			}
			else
			{
				townHallLevel = source.owner.battle.attacker.townHallLevel;
			}
			
			if (townHallLevel <= 0)
			{
				continue;
			}
			
			updateCrystalChance(crystal, townHallLevel);
			if (rollChance(source.owner.battle, crystal.lastCalculatedChance))
			{
				Dispatcher events = source.owner.battle.events;
				if (events._onCrystalEvent != null) 
				{
					events._onCrystalEvent.__hx_invoke2_o(source.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lands the current attack at once and starts the recharge, the same steps tick runs when the
	 * start delay ends. With no attackedTarget it still checks the target again and starts the
	 * recharge.
	 */
	public final void fire()
	{
		if (this.attackedTarget != null)
		{
			if (!this.isRanged)
			{
				this.targetHitDamage(this.attackedTarget, this.hasCriticalHitCrystal(this.actor, this.attackedTarget));
				this.triggerFireEvent(this.attackedTarget, null);
			}
			else
			{
				Bullet bullet = getBullet();
				bullet.delayTicksLeft = 0;
				bullet.target = attackedTarget;
				this.actor.owner.battle.bullets.bullets.push(bullet);
			}
		}
		if (!this.checkTarget(this.target))
		{
			this.lastTarget = this.target;
			this.target = null;
			this.supporting = false;
		}
		// A wall target is dropped, and the path cleared, when the unit follows a path that is no
		// longer valid and is not a bomber; the cast assumes the actor is a Unit.
		if (this.target != null && haxe.lang.Runtime.valEq(this.target.actorData.kind, "building") && haxe.lang.Runtime.valEq(((Building) this.target).data.buildingKind, "wall"))
		{
			Unit unit = (Unit) this.actor;
			if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid())
			{
				unit.movement.clearPath();
				this.lastTarget = this.target;
				this.target = null;
			}
		}
		// Scaled by speedFactor in the same way as the start delay.
		this.rechargeTicksLeft = (int) Math.round(this.rechargeTicksInterval / this.speedFactor);
		this.attackedTarget = null;
	}
	
	/**
	 * Runs only when setMeleeAfterRecharge is set on a ranged attack, and returns whether it ran
	 * so startAttack can drop the attack. The attack shrinks to one cell and stops; a unit also
	 * switches to its pending priority targets, halts, clears its path and leaves its squad.
	 */
	public final boolean convertToMelee()
	{
		boolean converted = this.setMeleeAfterRecharge && this.isRanged;
		if (converted)
		{
			this.radiusMax = 1;
			this.radiusMaxSquare = 1;
			this.bulletSpeed = 0;
			this.isRanged = false;
			this.setMeleeAfterRecharge = false;
			this.stopAttack();
			if (haxe.lang.Runtime.valEq(this.actor.actorData.kind, "unit"))
			{
				Unit unit = (Unit) this.actor;
				if (!haxe.lang.Runtime.eq(unit.nextPriorityTargets, null))
				{
					// The pending priority targets are used once and then cleared.
					unit.priorityTargets = haxe.lang.Runtime.toInt(unit.nextPriorityTargets);
					unit.nextPriorityTargets = null;
				}
				unit.movement.stopMovement();
				unit.attack.stopAttack();
				unit.movement.clearPath();
				SquadBehavior squadBehavior = unit.squad;
				if (squadBehavior.squad != null)
				{
					Squad squad = squadBehavior.squad;
					Unit member = squadBehavior.unit;
					// When the leaver led the squad, the first remaining member that is not
					// supporting takes over; if every member is supporting, the squad is left
					// without a leader.
					squad.units.remove(member);
					if (member == squad.leader)
					{
						squad.leader = null;
						Array units = squad.units;
						int i = 0;
						while (i < units.length)
						{
							Unit unit_ = (Unit) units.__get(i);
							i++;
							if (!unit_.attack.supporting)
							{
								squad.leader = unit_;
								break;
							}
						}
					}
					squadBehavior.squad = null;
				}
			}
		}
		return converted;
	}
	
	/**
	 * Steps: optional melee conversion, target check, attack-start skills, then the start delay.
	 * The delay is scaled by speedFactor, and with a delay of 0 ticks the hit lands in this same
	 * call. A positive skill delay replaces the whole attack with that many recharge ticks, not
	 * scaled by speedFactor.
	 */
	public void startAttack()
	{
		if (this.convertToMelee())
		{
			return ;
		}
		if (!this.checkTarget(this.target))
		{
			this.lastTarget = this.target;
			this.target = null;
			this.supporting = false;
		}
		if (this.target != null)
		{
			// a positive value returned by an attack start skill replaces the attack with a recharge
			int skillDelay = 0;
			if (this.actor.skills != null)
			{
				Skills skills = this.actor.skills;
				if (skills.attackStartSkills != null)
				{
					Array attackStartSkills = skills.attackStartSkills;
					int i = 0;
					while (i < attackStartSkills.length)
					{
						Skill skill = (Skill) attackStartSkills.__get(i);
						i++;
						// Live skills run in order until one returns a positive delay; the skills
						// after it are not called.
						if (skill.isAlive && skillDelay <= 0)
						{
							skillDelay = skill.onAttackStart(this.target);
						}
					}
				}
			}
			if (skillDelay > 0)
			{
				this.rechargeTicksLeft = skillDelay;
				return ;
			}
			
			this.startDelayTicksLeft = (int) Math.round(this.startDelayTicksInterval / this.speedFactor);
			this.attackedTarget = this.target;
			
			// The start event goes out before any immediate hit, so listeners see it before the
			// fire event.
			this.triggerStartAttackEvent(this.attackedTarget);
			
			if (this.startDelayTicksLeft <= 0)
			{
				// Same landing steps as fire().
				if (this.attackedTarget != null)
				{
					if (!this.isRanged)
					{
						this.targetHitDamage(this.attackedTarget, this.hasCriticalHitCrystal(this.actor, this.attackedTarget));
						this.triggerFireEvent(this.attackedTarget, null);
					}
					else
					{
						Bullet bullet = getBullet();
						bullet.delayTicksLeft = 0;
						bullet.target = attackedTarget;
						this.actor.owner.battle.bullets.bullets.push(bullet);
					}
				}
				if (!this.checkTarget(this.target))
				{
					this.lastTarget = this.target;
					this.target = null;
					this.supporting = false;
				}
				if (this.target != null && haxe.lang.Runtime.valEq(this.target.actorData.kind, "building") && haxe.lang.Runtime.valEq(((Building) this.target).data.buildingKind, "wall"))
				{
					Unit unit = (Unit) this.actor;
					if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid())
					{
						unit.movement.clearPath();
						this.lastTarget = this.target;
						this.target = null;
					}
				}
				this.rechargeTicksLeft = (int) Math.round(this.rechargeTicksInterval / this.speedFactor);
				this.attackedTarget = null;
			}
		}
	}
	
	/**
	 * Reports a hit or a launch. The delay in ticks is ceil(distanceLeft / speed × 50), so 100 and
	 * 1000 give ceil(5.0) = 5; without a bullet it is 0. A bullet keeps its own id, otherwise a
	 * new id comes from the shared counter. Non-splash attacks with a target get a target event;
	 * all other cases get a cell event.
	 */
	public void triggerFireEvent(Actor actor_, Bullet bullet)
	{
		int delay = (bullet != null) ? (int) Math.ceil((double) bullet.distanceLeft / bullet.speed * 50.0) : 0;
		int id = (bullet != null) ? bullet.id : idAutoIncrement++;
		
		if (!(this.bulletSplashRadius > 0.0) && actor_ != null && !this.useFireCellEvent)
		{
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onFireTarget != null) 
			{
				events._onFireTarget.__hx_invoke4_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, delay, haxe.lang.Runtime.undefined, actor_.actorData.id, haxe.lang.Runtime.undefined, id, haxe.lang.Runtime.undefined);
			}
		}
		else
		{
			// The cell is the bullet's target cell if present, else the actor's own centre: col 10
			// with width 3 gives 10 + 1 = 11, width 2 gives 10.5 truncated to 10, and width 0
			// gives col itself.
			int col = (int) ((bullet != null && bullet.targetCell != null) ? bullet.targetCell.col : ((this.actor.actorData.width == 0) ? this.actor.actorData.col : (this.actor.actorData.col + (this.actor.actorData.width - 1) * 0.5)));
			int row = (int) ((bullet != null && bullet.targetCell != null) ? bullet.targetCell.row : ((this.actor.actorData.width == 0) ? this.actor.actorData.row : (this.actor.actorData.row + (this.actor.actorData.width - 1) * 0.5)));
			
			Dispatcher events = this.actor.owner.battle.events;
			if (events._onFireCell != null) 
			{
				events._onFireCell.__hx_invoke5_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, delay, haxe.lang.Runtime.undefined, col, haxe.lang.Runtime.undefined, row, haxe.lang.Runtime.undefined, id, haxe.lang.Runtime.undefined);
			}
		}
	}
	
	/**
	 * Each coordinate is clamped into the target's span. For a target at col 8 with width 3 (cols
	 * 8 to 10), an attacker at col 12 reports 10, at col 9 reports 9 and at col 5 reports 8; a
	 * zero-width target reports its own col. actor_ must not be null.
	 */
	public final void triggerStartAttackEvent(Actor actor_)
	{
		// the cell of the target closest to this actor
		int col = (this.actor.actorData.col >= actor_.actorData.col) ? ((this.actor.actorData.col >= (actor_.actorData.col + actor_.actorData.width)) ? ((actor_.actorData.width > 0) ? ((actor_.actorData.col + actor_.actorData.width) - 1) : actor_.actorData.col) : this.actor.actorData.col) : actor_.actorData.col;
		int row = (this.actor.actorData.row >= actor_.actorData.row) ? ((this.actor.actorData.row >= (actor_.actorData.row + actor_.actorData.height)) ? ((actor_.actorData.height > 0) ? ((actor_.actorData.row + actor_.actorData.height) - 1) : actor_.actorData.row) : this.actor.actorData.row) : actor_.actorData.row;
		
		Dispatcher events = this.actor.owner.battle.events;
		if (events._onStartAttack != null) 
		{
			events._onStartAttack.__hx_invoke3_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, col, haxe.lang.Runtime.undefined, row, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Goes through setTarget, so lastTarget is recorded and supporting is cleared. The startAttack
	 * that setTarget may call finds no target, though it can still run convertToMelee first.
	 */
	public void stopAttack()
	{
		if (this.target != null)
		{
			this.setTarget(null);
		}
	}
	
	/**
	 * Returns false here, so checkTarget tests aiming-mode bit 1; an override returning true
	 * switches the test to bit 4.
	 */
	public boolean isTrap()
	{
		return false;
	}
	
	/**
	 * Deals the configured power; a null critical flag counts as no critical hit. splashDamage
	 * calls this for each actor, and targetHitDamage goes through it.
	 */
	public void targetDamage(Actor actor, Object isCriticalHit)
	{
		boolean criticalHit = (haxe.lang.Runtime.eq(isCriticalHit, null)) ? false : haxe.lang.Runtime.toBool(isCriticalHit);
		
		this.strikeWithPower(actor.life, this.power, criticalHit);
	}
	
	/**
	 * Same as targetDamage, but with a power given by the caller instead of the configured one.
	 */
	public final void targetDamageWithPower(Actor actor, int power, Object isCriticalHit)
	{
		boolean criticalHit = (haxe.lang.Runtime.eq(isCriticalHit, null)) ? false : haxe.lang.Runtime.toBool(isCriticalHit);
		
		this.strikeWithPower(actor.life, power, criticalHit);
	}
	
	/**
	 * Turns the flag into a boolean and hands it to targetDamage, the step a subclass can
	 * override.
	 */
	public void targetHitDamage(Actor actor, Object isCriticalHit)
	{
		this.targetDamage(actor, (haxe.lang.Runtime.eq(isCriticalHit, null)) ? false : haxe.lang.Runtime.toBool(isCriticalHit));
	}
	
	/**
	 * Order: dead-target and evasion checks, boosted power, attack skills, damage, then effects. A
	 * final power below 0 cancels both damage and effects; 0 still deals zero damage and applies
	 * effects. A critical hit doubles the final power, so 150 becomes 300.
	 */
	public void strikeWithPower(LifeBehavior lifeBehavior, int power, Object isCriticalHit)
	{
		boolean criticalHit = (haxe.lang.Runtime.eq(isCriticalHit, null)) ? false : haxe.lang.Runtime.toBool(isCriticalHit);
		
		Actor enemy = lifeBehavior.actor;
		Actor attacker = this.actor;
		
		// dead targets and evaded hits take no damage
		boolean missed = !(enemy.life != null && enemy.life.hp > 0);
		if (!missed)
		{
			Array crystals = enemy.crystals;
			int i = 0;
			while (i < crystals.length)
			{
				CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
				i++;
				if (!haxe.lang.Runtime.toString(crystal.effect).equals("evasionChance"))
				{
					continue;
				}
				// Evasion uses the attacker's town hall level and rolls on the enemy's battle
				// seed; the first crystal that succeeds turns the hit into a miss and ends the
				// loop.
				updateCrystalChance(crystal, attacker.owner.townHallLevel);
				if (rollChance(enemy.owner.battle, crystal.lastCalculatedChance))
				{
					Dispatcher events = enemy.owner.battle.events;
					if (events._onCrystalEvent != null) 
					{
						events._onCrystalEvent.__hx_invoke2_o(enemy.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
					}
					missed = true;
					break;
				}
			}
		}
		
		if (missed)
		{
			return ;
		}
		
		// Boosts apply before skills; each live attack skill gets the previous result, in order.
		int finalPower = BattleBoostMechanics.getFinalAttackPowerWithPower(this.actor, lifeBehavior.actor, power);
		if (this.actor.skills != null)
		{
			Skills skills = this.actor.skills;
			if (skills.attackSkills != null)
			{
				Array attackSkills = skills.attackSkills;
				int i = 0;
				while (i < attackSkills.length)
				{
					Skill skill = (Skill) attackSkills.__get(i);
					i++;
					if (skill.isAlive)
					{
						finalPower = skill.onAttack(finalPower, lifeBehavior.actor);
					}
				}
			}
		}
		if (finalPower < 0)
		{
			return ;
		}
		
		lifeBehavior.damage((criticalHit ? finalPower * 2 : finalPower), this.damageType, this.actor);
		
		Array<EffectConfig> targetEffects = this.targetEffects;
		// Each config builds a new effect. The target's groups either absorb it or keep it, and
		// when it is kept the combined result is recomputed.
		if (targetEffects != null)
		{
			int i = 0;
			while (i < targetEffects.length)
			{
				EffectConfig config = targetEffects.__get(i);
				i++;
				Actor source = this.actor;
				Actor target = lifeBehavior.actor;
				if (source == null || target == null)
				{
					continue;
				}
				Effect effect;
				// The effect type number picks the class. An unknown number throws after the
				// damage and any earlier effects have already been applied.
				switch (config.effectType)
				{
					case 1:
						effect = new MovementSpeedEffect(source, target);
						break;
					case 2:
						effect = new AttackSpeedEffect(source, target);
						break;
					case 3:
						effect = new VisualEffect(source, target);
						break;
					case 4:
						effect = new InvisibilityEffect(source, target);
						break;
					case 5:
						effect = new CounterEffect(source, target);
						break;
					case 6:
						effect = new StunEffect(source, target);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null,
								new DynamicObject(new String[]{"className", "fileName", "methodName"},
								new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
								new String[]{"lineNumber"}, new double[]{73.0})));
				}
				effect.configure(config);
				
				Effects effects;
				// Each effect on a building queues it on the defending owner's
				// buildingsToActivate. The list is created on first use, the same building can be
				// pushed more than once, and the cast assumes building owners are Defenders.
				if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
				{
					Building building = (Building) target;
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
					effects = target.effects;
				}
				
				// Null means the effect was merged into an existing one (prolonged or dropped), so
				// nothing more is needed.
				EffectGroup group = addEffect(effects, effect);
				if (group == null)
				{
					continue;
				}
				// Recompute: reset the best effect, then add back every group of the same type,
				// including this one. Single-best groups contribute their best effect; stacking
				// groups (negative group or type 5) contribute every applied effect. The best
				// effect is then applied.
				group.best.resetEffect();
				Array groups = effects.groups;
				int j = 0;
				while (j < groups.length)
				{
					EffectGroup otherGroup = (EffectGroup) groups.__get(j);
					j++;
					if (otherGroup.best.type != group.best.type)
					{
						continue;
					}
					if (otherGroup.best.group >= 0 && otherGroup.best.type != 5)
					{
						if (otherGroup.best != null)
						{
							otherGroup.best.appendEffect();
						}
						continue;
					}
					Array appliedEffects = otherGroup.appliedEffects;
					int k = 0;
					while (k < appliedEffects.length)
					{
						Effect applied = (Effect) appliedEffects.__get(k);
						k++;
						applied.appendEffect();
					}
				}
				group.best.applyEffect();
			}
		}
	}
	
	// Merges a new effect into the matching group; returns null when the effect was absorbed by an existing one
	private static EffectGroup addEffect(Effects effects, Effect effect)
	{
		// The first group whose best effect matches both the type and the group number is used.
		Array groups = effects.groups;
		EffectGroup group = null;
		int i = 0;
		while (i < groups.length)
		{
			EffectGroup candidate = (EffectGroup) groups.__get(i);
			i++;
			if (candidate.best.type == effect.type && candidate.best.group == effect.group)
			{
				group = candidate;
				break;
			}
		}
		// A new group takes this effect as its best.
		if (group == null)
		{
			group = new EffectGroup(effect);
			effects.groups.push(group);
			return group;
		}
		
		// stacking effects keep one entry per owner
		if (group.best.group < 0 || group.best.type == 5)
		{
			// A repeat hit from the same owner replaces that entry's duration with the new one,
			// even if shorter, and discards the new effect; a different owner adds a separate
			// entry.
			Array appliedEffects = group.appliedEffects;
			int j = 0;
			while (j < appliedEffects.length)
			{
				Effect applied = (Effect) appliedEffects.__get(j);
				j++;
				if (applied.owner == effect.owner)
				{
					prolongEffect(applied, effect);
					return null;
				}
			}
			group.appliedEffects.push(effect);
			dispatchEffectAdded(effect);
			dispatchEffectApplied(effect);
			return group;
		}
		
		// A group with no entries left takes the new effect as its best.
		if (group.appliedEffects.length == 0)
		{
			group.best = effect;
			group.appliedEffects.push(effect);
			dispatchEffectAdded(effect);
			dispatchEffectApplied(effect);
			return group;
		}
		
		// A negative result means the new effect ranks above the current best. The old best is
		// reported as removed (only while its target is alive), then replaced, and entries the new
		// best outlasts are removed.
		int compare = group.best.compare(effect);
		if (compare < 0)
		{
			Effect best = group.best;
			Actor target = best.target;
			if (target.life != null && target.life.hp > 0)
			{
				Dispatcher events = best.owner.owner.battle.events;
				if (events._onEffectRemoved != null)
				{
					events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
				}
			}
			group.best = effect;
			removeOutlastedEffects(group);
			group.appliedEffects.push(effect);
			dispatchEffectAdded(effect);
			dispatchEffectApplied(effect);
			return group;
		}
		
		Effect best = group.best;
		// A weaker or equal effect is dropped unless it outlasts the best: it is dropped when the
		// best is infinite, or when it is no longer and is not infinite against a finite best.
		// With a best of 100 ticks, a new 80-tick effect is dropped and a 120-tick one goes on.
		if (best.infiniteDuration || effect.durationTicks <= best.durationTicks && (!effect.infiniteDuration || best.infiniteDuration))
		{
			return null;
		}
		
		// At equal strength the best takes the longer duration instead of gaining a new entry.
		if (compare == 0)
		{
			prolongEffect(group.best, effect);
			removeOutlastedEffects(group);
			return null;
		}
		
		// A weaker but longer effect is compared with each other entry. A stronger entry that also
		// lasts longer causes the new effect to be dropped. An equal entry is prolonged if the new
		// one lasts longer, and the new one is dropped. A weaker entry that the new one outlasts
		// is removed; any other entry is skipped.
		Array appliedEffects = group.appliedEffects;
		Array outlasted = null;
		boolean keep = true;
		int j = 0;
		// The scan stops at the first entry that causes the new effect to be dropped.
		while (j < appliedEffects.length)
		{
			Effect applied = (Effect) appliedEffects.__get(j);
			j++;
			if (applied == group.best)
			{
				continue;
			}
			int appliedCompare = applied.compare(effect);
			if (appliedCompare > 0)
			{
				if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
				{
					continue;
				}
			}
			else if (appliedCompare != 0)
			{
				if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
				{
					continue;
				}
				if (outlasted == null)
				{
					outlasted = new Array<>();
				}
				outlasted.push(applied);
				continue;
			}
			else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
			{
				prolongEffect(applied, effect);
			}
			keep = false;
			break;
		}
		if (keep)
		{
			group.appliedEffects.push(effect);
		}
		// Outlasted entries collected before the scan stopped are removed even when the new effect
		// is dropped.
		if (outlasted != null)
		{
			int k = 0;
			while (k < outlasted.length)
			{
				Effect removed = (Effect) outlasted.__get(k);
				k++;
				group.appliedEffects.remove(removed);
			}
		}
		return keep ? group : null;
	}
	
	// Removes the applied effects of a group that its best effect outlasts
	private static void removeOutlastedEffects(EffectGroup group)
	{
		if (group.best == null)
		{
			return ;
		}
		Array appliedEffects = group.appliedEffects;
		Array outlasted = null;
		int i = 0;
		while (i < appliedEffects.length)
		{
			Effect applied = (Effect) appliedEffects.__get(i);
			i++;
			// An entry is outlasted when the best is infinite, or when the entry is finite and the
			// best has at least as many ticks. With a best of 100 and entries of 100, 150 and
			// infinite, only the 100-tick entry goes.
			if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
			{
				if (outlasted == null)
				{
					outlasted = new Array<>();
				}
				outlasted.push(applied);
			}
		}
		// Entries are removed after the scan so the loop's indexes stay valid.
		if (outlasted != null)
		{
			int j = 0;
			while (j < outlasted.length)
			{
				Effect removed = (Effect) outlasted.__get(j);
				j++;
				group.appliedEffects.remove(removed);
			}
		}
	}
	
	/**
	 * Copies the duration and infinite flag from the source whichever is longer; the callers check
	 * this first, except the same-owner stacking path. The event goes through the battle of the
	 * prolonged effect's owner.
	 */
	private static void prolongEffect(Effect prolonged, Effect source)
	{
		prolonged.durationTicks = source.durationTicks;
		prolonged.infiniteDuration = source.infiniteDuration;
		Dispatcher events = prolonged.owner.owner.battle.events;
		if (events._onEffectProlonged != null)
		{
			events._onEffectProlonged.__hx_invoke2_o(prolonged.id, haxe.lang.Runtime.undefined, prolonged.target.actorData.id, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Reports the effect by id, type name and target id, with 0.0 in the second slot.
	 */
	private static void dispatchEffectAdded(Effect effect)
	{
		Dispatcher events = effect.owner.owner.battle.events;
		String type = EffectType_Impl_.toString(effect.type);
		if (events._onEffectAdded != null)
		{
			events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Like the added event, plus the effect's view type.
	 */
	private static void dispatchEffectApplied(Effect effect)
	{
		Dispatcher events = effect.owner.owner.battle.events;
		String type = EffectType_Impl_.toString(effect.type);
		if (events._onEffectApplied != null)
		{
			events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Hits each actor in the bullet's radius cells at most once, using the targetTypes mask and
	 * the bullet's critical flag. It throws when the bullet or its cell list is missing. diff
	 * places each radius cell around the target cell on the map and returns null off the map.
	 */
	public void splashDamage(Bullet bullet)
	{
		if (bullet == null || bullet.cellsInRadius == null)
		{
			throw HaxeException.wrap(new haxe.root.Exception("Not a splash attack",
					new DynamicObject(new String[]{"className", "fileName", "methodName"},
					new Object[]{"nortavo.haxe.battle.actors.behaviors.AttackBehavior", "AttackBehavior.hx", "splashDamage"},
					new String[]{"lineNumber"}, new double[]{396.0})));
		}
		
		Array attacked = new Array<>();
		Array cellsInRadius = bullet.cellsInRadius;
		int i = 0;
		while (i < cellsInRadius.length)
		{
			DynamicCell cell = (DynamicCell) cellsInRadius.__get(i);
			i++;
			Cell mapCell = cell.diff(this.actor.owner.battle.map, bullet.targetCell.col, bullet.targetCell.row);
			if (mapCell == null)
			{
				continue;
			}
			Array cellActors = this.actor.owner.battle.map.actors.__get(mapCell.col).__get(mapCell.row);
			int length = cellActors.length;
			int j = 0;
			while (j < length)
			{
				Actor item = (Actor) cellActors.__get(j);
				// Example: targetTypes 6 hits actors with movement kind 2 or 4 but not actors
				// without movement, which count as kind 1. The attacked list keeps an actor that
				// covers several cells from being hit twice.
				if ((targetTypes & (item.movement == null ? 1 : item.movement.kind)) != 0 && attacked.indexOf(item, null) < 0)
				{
					attacked.push(item);
					this.targetDamage(item, bullet.criticalHit);
				}
				// an actor left the cell after the hit, so the same index holds the next one
				if (length > cellActors.length)
				{
					length = cellActors.length;
					continue;
				}
				j++;
			}
		}
	}
	
	
	public final boolean isAttackInProgress()
	{
		return this.rechargeTicksLeft > 0 || this.startDelayTicksLeft > 0;
	}
	
	public final boolean isSplash()
	{
		return (this.bulletSplashRadius > 0.0);
	}
	
	/**
	 * Turns a melee unit outside any squad into a ranged attacker, with bullet speed scaled as in
	 * configure (0.8 becomes 40000). It returns false and changes nothing for ranged attacks,
	 * non-units, squad members or speeds of zero or less. setMeleeAfterRecharge is not touched.
	 */
	public final boolean setRange(int radius, double bulletSpeed)
	{
		if (!this.isRanged && bulletSpeed > 0.0 && haxe.lang.Runtime.valEq(this.actor.actorData.kind, "unit") && ((Unit) this.actor).squad.squad == null)
		{
			this.radiusMax = radius;
			this.radiusMaxSquare = radius * radius;
			this.bulletSpeed = (int) Math.round(bulletSpeed * 10.0 * 50.0 * 10.0);
			this.isRanged = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Stored as given, without the recharge-time scaling configure uses.
	 */
	public final void setPower(int value)
	{
		this.power = value;
	}
	
	/**
	 * Starts the recharge without landing anything and discards attackedTarget.
	 * startDelayTicksLeft is not reset, and tick handles the recharge before it.
	 */
	public final void resetRecharge()
	{
		if (!this.checkTarget(this.target))
		{
			this.lastTarget = this.target;
			this.target = null;
			this.supporting = false;
		}
		if (this.target != null && haxe.lang.Runtime.valEq(this.target.actorData.kind, "building") && haxe.lang.Runtime.valEq(((Building) this.target).data.buildingKind, "wall"))
		{
			Unit unit = (Unit) this.actor;
			if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid())
			{
				unit.movement.clearPath();
				this.lastTarget = this.target;
				this.target = null;
			}
		}
		this.rechargeTicksLeft = (int) Math.round(this.rechargeTicksInterval / this.speedFactor);
		this.attackedTarget = null;
	}
	
	/**
	 * Takes the last pooled bullet, or makes a new one when the pool is empty or the slot is null.
	 * Each bullet gets a fresh id, this attack, the fire-event flag and the current speed and
	 * splash radius, so later changes to these affect only later bullets. The caller must queue
	 * it.
	 */
	public final Bullet getBullet()
	{
		ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
		Bullet bullet = null;
		if (pool.length > 0)
		{
			pool.length--;
			bullet = pool.__pool.__get(pool.length);
		}
		if (bullet == null)
		{
			bullet = new Bullet();
		}
		bullet.id = idAutoIncrement++;
		bullet.attack = this;
		bullet.sendFireEvent = true;
		bullet.initialize(bulletSpeed, bulletSplashRadius);
		
		return bullet;
	}
	
	/**
	 * Queues a bullet after a given delay; immediate launches elsewhere use 0.
	 */
	public final void createBullet(Actor target, int delayTicksLeft)
	{
		Bullet bullet = getBullet();
		bullet.delayTicksLeft = delayTicksLeft;
		bullet.target = target;
		this.actor.owner.battle.bullets.bullets.push(bullet);
	}
	
	/**
	 * Factors add their excess over 1 instead of multiplying: from 1.0, adding 1.25 and then 1.5
	 * gives 1.75, and adding 0.8 lowers it by 0.2.
	 */
	public final void addSpeedFactor(double factor)
	{
		this.speedFactor += factor - 1.0;
	}
	
	/**
	 * Null restores 1.0.
	 */
	public final void resetSpeedFactor(Object factor)
	{
		this.speedFactor = ((haxe.lang.Runtime.eq(factor, null)) ? 1.0 : haxe.lang.Runtime.toDouble(factor));
	}
	
	/**
	 * Clamps into [first, second]: with 0.5 and 2.0, a value of 0.3 becomes 0.5, 2.4 becomes 2.0
	 * and 1.2 stays. The event goes out on every call, even when nothing changed.
	 */
	public void applySpeedFactor(double effectSpeedFactor, double effectSpeedFactor2)
	{
		if (this.speedFactor < effectSpeedFactor)
		{
			this.speedFactor = effectSpeedFactor;
		}
		else if (this.speedFactor > effectSpeedFactor2)
		{
			this.speedFactor = effectSpeedFactor2;
		}
		
		Dispatcher events = this.actor.owner.battle.events;
		if (events._onAttackSpeedFactor != null) 
		{
			events._onAttackSpeedFactor.__hx_invoke2_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, this.speedFactor, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Empty here; tick's own stun check is what freezes the counters.
	 */
	public void onStun()
	{
	}
	
	
/**
 * Reflection factory for an empty instance whose fields all hold Java defaults.
 */
public static Object __hx_createEmpty()
{
	return new AttackBehavior(EmptyObject.EMPTY);
}

/**
 * Uses the first array element as the actor and runs the full init.
 */
public static Object __hx_create(Array arr)
{
	return new AttackBehavior((Actor) arr.__get(0));
}

  @Override
  @SuppressWarnings("unchecked")
  public Object __hx_setField(String field, Object value, boolean handleProperties) {
    switch(field) {
      case "useFireCellEvent":
			this.useFireCellEvent = haxe.lang.Runtime.toBool(value);
			return value;

      case "setMeleeAfterRecharge":
			this.setMeleeAfterRecharge = haxe.lang.Runtime.toBool(value);
			return value;

      case "unaffectedTargetPriority":
			this.unaffectedTargetPriority = haxe.lang.Runtime.toBool(value);
			return value;

      case "speedFactor":
			this.speedFactor = haxe.lang.Runtime.toDouble(value);
			return value;

      case "power":
			this.power = haxe.lang.Runtime.toInt(value);
			return value;

      case "originalPower":
			this.originalPower = haxe.lang.Runtime.toInt(value);
			return value;

      case "dpt":
			this.dpt = haxe.lang.Runtime.toDouble(value);
			return value;

      case "isRanged":
			this.isRanged = haxe.lang.Runtime.toBool(value);
			return value;

      case "bulletSplashRadius":
			this.bulletSplashRadius = haxe.lang.Runtime.toDouble(value);
			return value;

      case "supporting":
			this.supporting = haxe.lang.Runtime.toBool(value);
			return value;

      case "targetTypes":
			this.targetTypes = haxe.lang.Runtime.toInt(value);
			return value;

      case "target":
			if (handleProperties)  
			{
				this.set_target((Actor) value);
			}
			else
			{
				this.target = (Actor) value;
			}
			return value;

      case "bulletSpeed":
			this.bulletSpeed = haxe.lang.Runtime.toInt(value);
			return value;

      case "rechargeTicksInterval":
			this.rechargeTicksInterval = haxe.lang.Runtime.toInt(value);
			return value;

      case "rechargeTicksLeft":
			this.rechargeTicksLeft = haxe.lang.Runtime.toInt(value);
			return value;

      case "startDelayTicksInterval":
			this.startDelayTicksInterval = haxe.lang.Runtime.toInt(value);
			return value;

      case "startDelayTicksLeft":
			this.startDelayTicksLeft = haxe.lang.Runtime.toInt(value);
			return value;

      case "radiusMax":
			this.radiusMax = haxe.lang.Runtime.toInt(value);
			return value;

      case "radiusMaxSquare":
			this.radiusMaxSquare = haxe.lang.Runtime.toInt(value);
			return value;

      case "radiusMin":
			this.radiusMin = haxe.lang.Runtime.toInt(value);
			return value;

      case "targetEffects":
			this.targetEffects = (Array<EffectConfig>) value;
			return value;

      case "attackViewId":
			this.attackViewId = haxe.lang.Runtime.toInt(value);
			return value;

      case "attackedTarget":
			this.attackedTarget = (Actor) value;
			return value;

      case "lastTarget":
			this.lastTarget = (Actor) value;
			return value;

      case "damageType":
			this.damageType = haxe.lang.Runtime.toString(value);
			return value;

      default:
      return super.__hx_setField(field, value, handleProperties);
    }
  }
  
  @Override
  public double __hx_setField_f(String field, double value, boolean handleProperties) {
    switch(field) {
      case "speedFactor":
			this.speedFactor = value;
			return value;

      case "power":
			this.power = (int) value;
			return value;

      case "originalPower":
			this.originalPower = (int) value;
			return value;

      case "dpt":
			this.dpt = value;
			return value;

      case "bulletSplashRadius":
			this.bulletSplashRadius = value;
			return value;

      case "targetTypes":
			this.targetTypes = (int) value;
			return value;

      case "bulletSpeed":
			this.bulletSpeed = (int) value;
			return value;

      case "rechargeTicksInterval":
			this.rechargeTicksInterval = (int) value;
			return value;

      case "rechargeTicksLeft":
			this.rechargeTicksLeft = (int) value;
			return value;

      case "startDelayTicksInterval":
			this.startDelayTicksInterval = (int) value;
			return value;

      case "startDelayTicksLeft":
			this.startDelayTicksLeft = (int) value;
			return value;

      case "radiusMax":
			this.radiusMax = (int) value;
			return value;

      case "radiusMaxSquare":
			this.radiusMaxSquare = (int) value;
			return value;

      case "radiusMin":
			this.radiusMin = (int) value;
			return value;

      case "attackViewId":
			this.attackViewId = (int) value;
			return value;

      default:
      return super.__hx_setField_f(field, value, handleProperties);
    }
  }
  
  @Override
  public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
    switch(field) {
      case "useFireCellEvent":
			return this.useFireCellEvent;

      case "setMeleeAfterRecharge":
			return this.setMeleeAfterRecharge;

      case "unaffectedTargetPriority":
			return this.unaffectedTargetPriority;

      case "speedFactor":
			return this.speedFactor;

      case "power":
			return this.power;

      case "originalPower":
			return this.originalPower;

      case "dpt":
			return this.dpt;

      case "isRanged":
			return this.isRanged;

      case "bulletSplashRadius":
			return this.bulletSplashRadius;

      case "supporting":
			return this.supporting;

      case "targetTypes":
			return this.targetTypes;

      case "target":
			return this.target;

      case "bulletSpeed":
			return this.bulletSpeed;

      case "rechargeTicksInterval":
			return this.rechargeTicksInterval;

      case "rechargeTicksLeft":
			return this.rechargeTicksLeft;

      case "startDelayTicksInterval":
			return this.startDelayTicksInterval;

      case "startDelayTicksLeft":
			return this.startDelayTicksLeft;

      case "radiusMax":
			return this.radiusMax;

      case "radiusMaxSquare":
			return this.radiusMaxSquare;

      case "radiusMin":
			return this.radiusMin;

      case "targetEffects":
			return this.targetEffects;

      case "attackViewId":
			return this.attackViewId;

      case "attackedTarget":
			return this.attackedTarget;

      case "lastTarget":
			return this.lastTarget;

      case "damageType":
			return this.damageType;

      case "set_target":
			return new Closure(this, "set_target");

      case "setAttackTarget":
			return new Closure(this, "setAttackTarget");

      case "startAttack":
			return new Closure(this, "startAttack");

      case "beginNextAttack":
			return new Closure(this, "beginNextAttack");

      case "targetDamage":
			return new Closure(this, "targetDamage");

      case "findTarget":
			return new Closure(this, "findTarget");

      case "checkTarget":
			return new Closure(this, "checkTarget");

      case "hasTarget":
			return new Closure(this, "hasTarget");

      case "support":
			return new Closure(this, "support");

      case "setTarget":
			return new Closure(this, "setTarget");

      case "updateTarget":
			return new Closure(this, "updateTarget");

      case "verifyTarget":
			return new Closure(this, "verifyTarget");

      case "triggerFireEvent":
			return new Closure(this, "triggerFireEvent");

      case "triggerStartAttackEvent":
			return new Closure(this, "triggerStartAttackEvent");

      case "stopAttack":
			return new Closure(this, "stopAttack");

      case "isTrap":
			return new Closure(this, "isTrap");

      case "targetHitDamage":
			return new Closure(this, "targetHitDamage");

      case "targetDamageWithPower":
			return new Closure(this, "targetDamageWithPower");

      case "strikeWithPower":
			return new Closure(this, "strikeWithPower");

      case "splashDamage":
			return new Closure(this, "splashDamage");

      case "isAttackInProgress":
			return new Closure(this, "isAttackInProgress");

      case "isSplash":
			return new Closure(this, "isSplash");

      case "resetRecharge":
			return new Closure(this, "resetRecharge");

      case "getBullet":
			return new Closure(this, "getBullet");

      case "addSpeedFactor":
			return new Closure(this, "addSpeedFactor");

      case "resetSpeedFactor":
			return new Closure(this, "resetSpeedFactor");

      case "applySpeedFactor":
			return new Closure(this, "applySpeedFactor");

      case "onStun":
			return new Closure(this, "onStun");

      case "setPower":
			return new Closure(this, "setPower");

      case "setRange":
			return new Closure(this, "setRange");

      case "fire":
			return new Closure(this, "fire");

      case "convertToMelee":
			return new Closure(this, "convertToMelee");

      case "createBullet":
			return new Closure(this, "createBullet");

      case "configure":
			return new Closure(this, "configure");

      case "tick":
			return new Closure(this, "tick");

      default:
      return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
  }
  
  @Override
  public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
    switch(field) {
      case "speedFactor":
			return this.speedFactor;

      case "power":
			return this.power;

      case "originalPower":
			return this.originalPower;

      case "dpt":
			return this.dpt;

      case "bulletSplashRadius":
			return this.bulletSplashRadius;

      case "targetTypes":
			return this.targetTypes;

      case "bulletSpeed":
			return this.bulletSpeed;

      case "rechargeTicksInterval":
			return this.rechargeTicksInterval;

      case "rechargeTicksLeft":
			return this.rechargeTicksLeft;

      case "startDelayTicksInterval":
			return this.startDelayTicksInterval;

      case "startDelayTicksLeft":
			return this.startDelayTicksLeft;

      case "radiusMax":
			return this.radiusMax;

      case "radiusMaxSquare":
			return this.radiusMaxSquare;

      case "radiusMin":
			return this.radiusMin;

      case "attackViewId":
			return this.attackViewId;

      default:
      return super.__hx_getField_f(field, throwErrors, handleProperties);
    }
  }
  
  @Override
  public Object __hx_invokeField(String field, Array dynamicArgs) {
    switch(field) {
      case "set_target":
			return this.set_target((Actor) dynamicArgs.__get(0));

      case "setAttackTarget":
			this.setAttackTarget((Actor) dynamicArgs.__get(0));
			break;

      case "startAttack":
			this.startAttack();
			break;

      case "beginNextAttack":
			this.beginNextAttack();
			break;

      case "targetDamage":
			this.targetDamage((Actor) dynamicArgs.__get(0), dynamicArgs.__get(1));
			break;

      case "findTarget":
			this.findTarget();
			break;

      case "checkTarget":
			return this.checkTarget((Actor) dynamicArgs.__get(0));

      case "hasTarget":
			return this.hasTarget();

      case "support":
			this.support((Actor) dynamicArgs.__get(0));
			break;

      case "setTarget":
			this.setTarget((Actor) dynamicArgs.__get(0));
			break;

      case "updateTarget":
			this.updateTarget();
			break;

      case "verifyTarget":
			this.verifyTarget();
			break;

      case "triggerFireEvent":
			this.triggerFireEvent((Actor) dynamicArgs.__get(0), (Bullet) dynamicArgs.__get(1));
			break;

      case "triggerStartAttackEvent":
			this.triggerStartAttackEvent((Actor) dynamicArgs.__get(0));
			break;

      case "stopAttack":
			this.stopAttack();
			break;

      case "isTrap":
			return this.isTrap();

      case "targetHitDamage":
			this.targetHitDamage((Actor) dynamicArgs.__get(0), dynamicArgs.__get(1));
			break;

      case "targetDamageWithPower":
			this.targetDamageWithPower((Actor) dynamicArgs.__get(0), haxe.lang.Runtime.toInt(dynamicArgs.__get(1)), dynamicArgs.__get(2));
			break;

      case "strikeWithPower":
			this.strikeWithPower((LifeBehavior) dynamicArgs.__get(0), haxe.lang.Runtime.toInt(dynamicArgs.__get(1)), dynamicArgs.__get(2));
			break;

      case "splashDamage":
			this.splashDamage((Bullet) dynamicArgs.__get(0));
			break;

      case "isAttackInProgress":
			return this.isAttackInProgress();

      case "isSplash":
			return this.isSplash();

      case "resetRecharge":
			this.resetRecharge();
			break;

      case "getBullet":
			return this.getBullet();

      case "addSpeedFactor":
			this.addSpeedFactor(haxe.lang.Runtime.toDouble(dynamicArgs.__get(0)));
			break;

      case "resetSpeedFactor":
			this.resetSpeedFactor(dynamicArgs.__get(0));
			break;

      case "applySpeedFactor":
			this.applySpeedFactor(haxe.lang.Runtime.toDouble(dynamicArgs.__get(0)), haxe.lang.Runtime.toDouble(dynamicArgs.__get(1)));
			break;

      case "onStun":
			this.onStun();
			break;

      case "setPower":
			this.setPower(haxe.lang.Runtime.toInt(dynamicArgs.__get(0)));
			break;

      case "setRange":
			return this.setRange(haxe.lang.Runtime.toInt(dynamicArgs.__get(0)), haxe.lang.Runtime.toDouble(dynamicArgs.__get(1)));

      case "fire":
			this.fire();
			break;

      case "convertToMelee":
			return this.convertToMelee();

      case "createBullet":
			this.createBullet((Actor) dynamicArgs.__get(0), haxe.lang.Runtime.toInt(dynamicArgs.__get(1)));
			break;

      case "configure":
			this.configure((AttackConfig) dynamicArgs.__get(0), haxe.lang.Runtime.toDouble(dynamicArgs.__get(1)));
			break;

      case "tick":
			this.tick();
			break;

      default:
      return super.__hx_invokeField(field, dynamicArgs);
    }
    
    return null;
  }
  
  @Override
  public void __hx_getFields(Array<String> baseArr) {
    baseArr.push("useFireCellEvent");
    baseArr.push("setMeleeAfterRecharge");
    baseArr.push("attackViewId");
    baseArr.push("speedFactor");
    baseArr.push("targetEffects");
    baseArr.push("unaffectedTargetPriority");
    baseArr.push("damageType");
    baseArr.push("supporting");
    baseArr.push("startDelayTicksLeft");
    baseArr.push("startDelayTicksInterval");
    baseArr.push("rechargeTicksLeft");
    baseArr.push("rechargeTicksInterval");
    baseArr.push("bulletSplashRadius");
    baseArr.push("bulletSpeed");
    baseArr.push("attackedTarget");
    baseArr.push("lastTarget");
    baseArr.push("target");
    baseArr.push("isRanged");
    baseArr.push("targetTypes");
    baseArr.push("radiusMin");
    baseArr.push("radiusMaxSquare");
    baseArr.push("radiusMax");
    baseArr.push("dpt");
    baseArr.push("originalPower");
    baseArr.push("power");
    super.__hx_getFields(baseArr);
  }
  
}
