package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;
import haxe.lang.Runtime;
import haxe.root.Array;

// Trap attack: damage-over-time ticks on the affected actors, per-tick
// targeting and firing, and disabling of the building once it is spent.
public class TrapAttackBehavior extends TurretAttackBehavior {
    /**
     * Actors that take the damage-over-time ticks; when null or empty, the pending DOT ticks are
     * cancelled rather than counted down.
     */
    public Array<Actor> affectedActors;
    /**
     * Total number of DOT ticks per trigger; each tick deals 1/dotCount of the attack power, so
     * dotCount 4 and power 100 gives 25 per tick.
     */
    public int dotCount;
    /**
     * DOT ticks still to apply; tick damage is only processed while this is above zero.
     */
    public int dotCountLeft;
    /**
     * Ticks to wait between two DOT ticks; copied into dotDelayLeft after every applied tick.
     */
    public int dotDelay;
    public int dotDelayLeft;
    public boolean isCrit;
    public boolean isEnabled;
    /**
     * Set on firing when dotCount is above 1, so the disabled branch keeps the turret active until
     * the DOT starts.
     */
    public boolean isWaitingForDotInit;

    @Override
    public void tick() {
        if (this.dotCountLeft > 0) {
            // damage over time mechanic
            if (this.dotDelayLeft > 0) {
                this.dotDelayLeft--;
            } else {
                // With no affected actors the remaining DOT is dropped at once instead of waiting
                // out dotCount ticks.
                if (this.affectedActors != null && (this.affectedActors.length > 0)) {
                    Array<Actor> array = this.affectedActors;
                    for (int i = 0; i < array.length; i++) {
                        Actor affected = array.__get(i);
                        boolean missed = false;
                        LifeBehavior life = affected.life;
                        // The victim is read back from the life behavior, so damage and checks
                        // both refer to the actor that owns that life.
                        Actor victim = life.actor;

                        // dead or already destroyed victims take no damage
                        if ((victim.life == null) || (victim.life.hp <= 0)) {
                            missed = true;
                        }
                        if (!missed) {
                            Array crystals = victim.crystals;
                            {
                                int i1 = 0;
                                crystalLoop:
                                while (i1 < crystals.length) {
                                    CrystalConfig crystal = ((CrystalConfig) (crystals.__get(i1)));
                                    ++i1;
                                    // evasion functionality
                                    String effect = Runtime.toString(crystal.effect);
                                    // Switching on the hash first and then comparing the string is
                                    // the usual string switch; a hash match alone is not enough.
                                    switch (effect.hashCode()) {
                                    case -619263975:
                                        if (effect.equals("evasionChance")) {
                                            // Chance to evade the hit. Depends on the crystal level relative to
                                            // the attacker's town hall level; cached until that level changes.
                                            int enemyTownHallLevel = this.actor.owner.townHallLevel;

                                            // The chance is recomputed only when the enemy town
                                            // hall level changes, so the cached value is tied to
                                            // one level at a time.
                                            if (crystal.lastEnemyTownHalllevel != (enemyTownHallLevel)) {
                                                crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
                                                double chance;

                                                // Example: crystal level 6, town hall 8 gives offset
                                                // 2; chance = (1/(1+3))*(1+2) = 0.75, and stored
                                                // value round((0.75*0.28 + 0.06)*10000) = 2700.
                                                if (crystal.level >= (enemyTownHallLevel - 4)) {
                                                    chance = (1.0 / ((1 + java.lang.Math.max(-4.0, (java.lang.Math.min(
                                                            6.0, ((crystal.level + 1) - (enemyTownHallLevel - 4))))))))
                                                            * ((1 + java.lang.Math
                                                                    .max(-5.0, java.lang.Math.min(5.0, (crystal.level - (enemyTownHallLevel - 4))))));
                                                } else {
                                                    // Example: crystal level 2, town hall 8 gives offset
                                                    // 2 the other way; chance = (1/3)/1.3 ≈ 0.256.
                                                    chance = ((1.0 / ((1 + java.lang.Math.max(-5.0,
                                                            java.lang.Math.min(5.0, ((enemyTownHallLevel - 4) - crystal.level))))))
                                                            / 1.3);
                                                }
                                                // Stored in hundredths of a percent (0 to 10000), to
                                                // match the roll range of rndSeed below.
                                                crystal.lastCalculatedChance = ((int) Math
                                                        .round((chance * 0.28 + crystal.level / 100.0) * 10000));
                                            }
                                            int chance1 = crystal.lastCalculatedChance;
                                            Battle battle = victim.owner.battle;
                                            {
                                                // Shared battle random sequence; the order of rolls
                                                // decides outcomes, so adding or removing a roll
                                                // changes later results.
                                                battle.rndSeed = (battle.rndSeed * 131071) % 10000;
                                                // Multiples of 25 are bumped by one, so the seed
                                                // never settles on 0, which would keep returning 0.
                                                if ((battle.rndSeed % 25) == 0) {
                                                    battle.rndSeed++;
                                                }
                                                // A roll below the stored chance evades; 2700 means
                                                // about 27% of rolls evade.
                                                if ((battle.rndSeed < chance1)) {
                                                    // evasion happens
                                                    Dispatcher events = victim.owner.battle.events;

                                                    if (events._onCrystalEvent != null) {
                                                        events._onCrystalEvent.__hx_invoke2_o(
                                                                victim.actorData.id, Runtime.undefined, 0.0, crystal.effect);
                                                    }
                                                    missed = true;
                                                    // The first crystal that evades stops the loop, so
                                                    // one hit rolls at most once per evading crystal up
                                                    // to that point.
                                                    break crystalLoop;
                                                }
                                            }
                                        }
                                        break;
                                    case -564059192:
                                        if (effect.equals("criticalHitChance")) {
                                            // Chance to do double damage.
                                        }
                                    }
                                }
                            }
                        }
                        if (!missed) {
                            int amount = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);

                            if (this.actor.skills != null) {
                                Skills skills = this.actor.skills;
                                Actor target1 = life.actor;

                                if (skills.attackSkills != null) {
                                    Array attackSkills = skills.attackSkills;
                                    {
                                        int i2 = 0;
                                        while (i2 < attackSkills.length) {
                                            Skill skill = ((Skill) (attackSkills.__get(i2)));
                                            ++i2;
                                            if (skill.isAlive) {
                                                // Each living attack skill may change the amount in
                                                // turn; the order of attackSkills matters.
                                                amount = skill.onAttack(amount, target1);
                                            }
                                        }
                                    }
                                }
                            }
                            // A negative amount from the skills skips the damage.
                            if (amount >= 0) {
                                if (this.isCrit) {
                                    amount *= 2;
                                }
                                // Damage per tick is spread evenly, and rounding is applied per
                                // tick, so the total may differ slightly from the full amount.
                                double share = (1.0 / this.dotCount);
                                double power = amount;
                                life.damage(((int) Math.round((share * power))), this.damageType,
                                        this.actor);
                            }
                        }
                    }
                    // One DOT tick is used up per processed round, regardless of how many actors
                    // were hit or missed.
                    --this.dotCountLeft;
                    this.dotDelayLeft = (this.dotDelay);
                } else {
                    this.dotCountLeft = 0;
                }
            }
        }
        if (this.isEnabled) {
            if (this.rechargeTicksLeft > 0) {
                --this.rechargeTicksLeft;
                if (this.rechargeTicksLeft <= 0) {
                    // With unaffectedTargetPriority the target is always re-picked after recharge,
                    // even if it is still valid.
                    if (this.unaffectedTargetPriority) {
                        // Recharge ended, Stop tracking last target
                        this.lastTarget = this.target;
                        this.target = null;
                        this.findTarget();
                    } else {
                        // First check if current target is good for attack
                        if (!this.checkTarget(this.target)) {
                            this.lastTarget = this.target;
                            this.target = null;
                            this.supporting = false;
                        }
                        // If target is lost, find a new one
                        if (this.target == null) {
                            this.findTarget();
                        }
                    }
                }
            } else {
                if (this.startDelayTicksLeft > 0) {
                    --this.startDelayTicksLeft;
                    if (this.startDelayTicksLeft <= 0) {
                        if (this.target != null) {
                            // Firing with a multi-tick DOT keeps the turret from being disabled
                            // before the DOT begins.
                            this.isWaitingForDotInit = (this.dotCount > 1);
                            if (this.isRanged) {
                                ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
                                Bullet bullet;

                                // Bullets come from the pool's top slot when possible; a null slot
                                // is replaced by a new bullet.
                                if (pool.length > 0) {
                                    pool.length--;
                                    bullet = pool.__pool.__get(pool.length);
                                } else {
                                    bullet = null;
                                }
                                if (bullet == null) {
                                    bullet = new Bullet();
                                }

                                // Each bullet gets a unique id from the shared counter, also used
                                // as the fire id in triggerFireEvent.
                                bullet.id = AttackBehavior.idAutoIncrement++;
                                bullet.attack = this;
                                bullet.sendFireEvent = true;
                                bullet.initialize(this.bulletSpeed, this.bulletSplashRadius);
                                bullet.delayTicksLeft = 0;
                                bullet.target = this.target;
                                this.actor.owner.battle.bullets.bullets.push(bullet);
                            } else {
                                boolean crit = false;
                                final Actor attacker = this.actor;
                                final Actor victim = this.target;
                                Array crystals = attacker.crystals;
                                {
                                    int i = 0;
                                    crystalLoop:
                                    while (i < crystals.length) {
                                        CrystalConfig crystal = ((CrystalConfig) (crystals.__get(i)));
                                        ++i;
                                        String effect = Runtime.toString(crystal.effect);
                                        switch (effect.hashCode()) {
                                        case -619263975:
                                            if (effect.equals("evasionChance")) {
                                            }
                                            break;
                                        case -564059192:
                                            if (effect.equals("criticalHitChance")) {
                                                // Chance to do double damage. Depends on the crystal level relative
                                                // to the enemy town hall level; cached until that level changes.
                                                int enemyTownHallLevel = 0;

                                                // The enemy level comes from the victim's owner;
                                                // without a victim a unit is taken to face the
                                                // defender and any other actor the attacker.
                                                if (victim != null) {
                                                    enemyTownHallLevel = victim.owner.townHallLevel;
                                                } else if (Runtime
                                                        .valEq(attacker.actorData.kind, Runtime.toString("unit"))) {
                                                    enemyTownHallLevel = attacker.owner.battle.defender.townHallLevel;
                                                } else {
                                                    enemyTownHallLevel = attacker.owner.battle.attacker.townHallLevel;
                                                }
                                                // Without a positive enemy town hall level this
                                                // crystal gets no crit roll and the loop moves on.
                                                if (enemyTownHallLevel <= 0) {
                                                    break;
                                                }
                                                if (crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {
                                                    crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
                                                    double chance;

                                                    // Same formula as evasion, but the 0.28 factor is
                                                    // applied before caching, so both store the same
                                                    // scale.
                                                    if (crystal.level >= (enemyTownHallLevel - 4)) {
                                                        chance = (((1.0 / ((1
                                                                + java.lang.Math.max(-4.0, (java.lang.Math.min(6.0,
                                                                        ((crystal.level + 1) - (enemyTownHallLevel - 4))))))))
                                                                * ((1 + java.lang.Math.max(-5.0, java.lang.Math.min(5.0,
                                                                        (crystal.level - (enemyTownHallLevel - 4)))))))
                                                                * 0.28);
                                                    } else {
                                                        chance = (((1.0 / (((1
                                                                + java.lang.Math.max(-5.0, java.lang.Math.min(5.0,
                                                                        ((enemyTownHallLevel - 4) - crystal.level))))))
                                                                / 1.3))
                                                                * 0.28);
                                                    }
                                                    crystal.lastCalculatedChance = ((int) Math
                                                            .round((chance + crystal.level / 100.0) * 10000));
                                                }
                                                int chance1 = crystal.lastCalculatedChance;
                                                Battle battle2 = attacker.owner.battle;
                                                {
                                                    // Uses the same shared seed as the evasion rolls, so
                                                    // crit and evasion rolls consume one sequence.
                                                    battle2.rndSeed = (battle2.rndSeed * 131071) % 10000;
                                                    if ((battle2.rndSeed % 25) == 0) {
                                                        battle2.rndSeed++;
                                                    }
                                                    if ((battle2.rndSeed < chance1)) {
                                                        // critical hit happens
                                                        Dispatcher events2 = attacker.owner.battle.events;

                                                        if (events2._onCrystalEvent != null) {
                                                            events2._onCrystalEvent.__hx_invoke2_o(attacker.actorData.id,
                                                                    Runtime.undefined, 0.0, crystal.effect);
                                                        }

                                                        crit = true;
                                                        break crystalLoop;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Apply instant damage attack (no projectile)
                                this.targetHitDamage(this.target, crit);
                                this.triggerFireEvent(this.target, ((Bullet) (null)));
                            }
                            // Check if target is good for attack, if not stop attacking:
                            if (!this.checkTarget(this.target)) {
                                this.lastTarget = this.target;
                                this.target = null;
                                // End supporting, stay in default idle state
                                this.supporting = false;
                            }
                            // A wall target is dropped when the unit's path to it is no longer valid
                            if ((this.target != null) && (Runtime.valEq(this.target.actorData.kind,
                                    Runtime.toString("building"))
                                    && Runtime.valEq(
                                            (((Building) (Building) (this.target)).data.buildingKind),
                                            Runtime.toString("wall")))) {
                                // This cast assumes the actor is a Unit whenever it targets a
                                // wall.
                                Unit unit = ((Unit) ((Unit) (this.actor)));

                                if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid()) {
                                    unit.movement.clearPath();
                                    this.lastTarget = this.target;
                                    this.target = null;
                                }
                            }
                            // Initiate recharge period
                            double rechargeTicks = (this.rechargeTicksInterval / this.speedFactor);
                            this.rechargeTicksLeft = (int) Math.round(rechargeTicks);
                            this.attackedTarget = null;
                            // Support suicide after hit
                            if (this.suicideAfterHitDelay >= 0 && (this.suicideTicks <= 0)) {
                                this.suicideTicks = 0;
                            }
                        }
                    }
                } else {
                    if (this.rechargeTicksInterval <= 0) {
                        if (this.unaffectedTargetPriority) {
                            // Stop tracking last target
                            this.lastTarget = this.target;
                            this.target = null;
                            // find new target
                            this.findTarget();
                        } else {
                            // First check if current target is good for attack
                            if (!this.checkTarget(this.target)) {
                                this.lastTarget = this.target;
                                this.target = null;
                                // End supporting, stay in default idle state
                                this.supporting = false;
                            }
                            // If target is lost, find a new one
                            if (this.target == null) {
                                this.findTarget();
                            }
                        }
                    } else {
                        // First check if current target is good for attack
                        if (!this.checkTarget(this.target)) {
                            this.lastTarget = this.target;
                            this.target = null;
                            // End supporting, stay in default idle state
                            this.supporting = false;
                        }
                        // If target is lost, find a new one
                        if (this.target == null) {
                            this.findTarget();
                        }
                    }
                }
            }
            // A negative suicideTicks means no suicide is pending, so the turret stays enabled.
            if (this.suicideTicks < 0) {
                return;
            }
            ++this.suicideTicks;
            if (this.suicideTicks < this.suicideAfterHitDelay) {
                return;
            }
            // Once the suicide delay has passed the behavior is switched off; with a multi-tick
            // DOT the building is disabled later, after the DOT ends.
            this.isEnabled = (false);
            if (this.dotCount > 1) {
                return;
            }
            this.turret.disabled = true;
            Dispatcher events3 = this.turret.owner.battle.events;
            {
                if (events3._onBuildingDisabled != null) {
                    events3._onBuildingDisabled.__hx_invoke1_o(this.turret.actorData.id, Runtime.undefined);
                }
                return;
            }
        } else {
            // Disabling waits until the DOT has started and all of its ticks are used up.
            if (this.isWaitingForDotInit || (this.dotCountLeft >= 1)) {
                return;
            }
            this.turret.disabled = true;
            Dispatcher events = this.turret.owner.battle.events;
            {
                if (events._onBuildingDisabled != null) {
                    events._onBuildingDisabled.__hx_invoke1_o(this.turret.actorData.id, Runtime.undefined);
                }
                return;
            }
        }
    }

    @Override
    public void triggerFireEvent(Actor target, Bullet bullet) {
        if (target != null) {
            // Bullet travel time is turned into ticks at 50 per second: distance 100 at speed 200
            // gives ceil(0.5*50) = 25.
            int delayTicks = (bullet == null ? 0 : ((int) Math.ceil((((double) (bullet.distanceLeft)) / bullet.speed)
                    * 50)));
            // the fire id is taken even when no listener is attached
            int fireId = ((bullet == null) ? (AttackBehavior.idAutoIncrement++) : bullet.id);
            Dispatcher events = this.actor.owner.battle.events;

            {
                if (events._onFireTarget != null) {
                    events._onFireTarget.__hx_invoke4_o(this.actor.actorData.id, Runtime.undefined,
                            delayTicks,
                            Runtime.undefined, target.actorData.id, Runtime.undefined,
                            fireId, Runtime.undefined);
                }
            }
        }
    }
}
