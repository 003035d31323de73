package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.AttackConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;
import haxe.root.Array;

/**
 * Attack behavior of traps: splash damage to units around the trap and damage over time.
 */
public class TrapAttackBehavior extends TurretAttackBehavior {

    public int dotCount;
    public int dotDelay;

    public boolean isCrit;

    public Array<Actor> affectedActors;
    public boolean isWaitingForDotInit;
    public int     dotCountLeft;
    public int     dotDelayLeft;

    @Override
    public void setTarget(Actor target) {

        // A trap keeps the target it already holds. A new one is accepted only after target has
        // been cleared to null.
        if(this.target != null) {
            return;
        }

        super.setTarget(target);
    }

    @Override
    public void setAttackTarget(Actor target) {

        // This uses the same lock as setTarget, so an attack target cannot replace the current
        // target either.
        if(this.target != null) {
            return;
        }

        super.setAttackTarget(target);
    }

    @Override
    public void configure(AttackConfig settings, double multiplier) {
        super.configure(settings, multiplier);

        // Damage over time only applies with at least two ticks. With one or none, dotCount and
        // dotDelay keep their earlier values.
        if(settings.dotCount > 1) {

            dotCount = settings.dotCount;

            int dotInterval = rechargeTicksInterval - 1;
            // The ticks are spread over the recharge interval minus one tick, so all of them land
            // before the next round. For example, an interval of 31 with dotCount 4 gives 30 / 3 =
            // 10 ticks between damage ticks.
            dotDelay = (int) Math.floor(dotInterval / (double)(dotCount - 1));
        }
    }

    public final void hitTarget() {

        if(target == null) {
            return;
        }

        boolean isCrit = false;
        // This flags that a new damage-over-time round must be started by initDotDamage after this
        // hit.
        isWaitingForDotInit = dotCount > 1;

        if(!isRanged) {

            // Roll the attacker's critical hit crystals
            Array crystals = actor.crystals;

            for(int i = 0; i < crystals.length; i++) {

                CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
                String effect = haxe.lang.Runtime.toString(crystal.effect);

                if(!effect.equals("criticalHitChance")) {
                    continue;
                }

                int enemyTownHallLevel;
                if(target != null) {
                    enemyTownHallLevel = target.owner.townHallLevel;
                } else if(haxe.lang.Runtime.valEq(actor.actorData.kind, "unit")) {
                    enemyTownHallLevel = actor.owner.battle.defender.townHallLevel;
                } else {
                    enemyTownHallLevel = actor.owner.battle.attacker.townHallLevel;
                }

                // With no known town hall level, no chance can be derived, so the crystal never
                // crits.
                if(enemyTownHallLevel > 0) {

                    // The chance is cached per enemy town hall level
                    if(crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {

                        crystal.lastEnemyTownHalllevel = enemyTownHallLevel;

                        int levelBase = enemyTownHallLevel - 4;
                        double chance;
                        // At or above the base level: crystal level 6 against town hall 10 gives
                        // base 6, so 1/(1+1) * (0+1) * 0.28 = 0.14.
                        if(crystal.level >= levelBase) {
                            chance = 1.0 / (Math.max(-4.0, Math.min(6.0, crystal.level + 1 - levelBase)) + 1.0)
                                   * (Math.max(-5.0, Math.min(5.0, crystal.level - levelBase)) + 1.0) * 0.28;
                        } else {
                            // Below the base level the chance shrinks with the gap: level 3
                            // against base 6 gives 1/(3+1)/1.3 * 0.28 = about 0.054.
                            chance = 1.0 / (Math.max(-5.0, Math.min(5.0, levelBase - crystal.level)) + 1.0)
                                   / 1.3 * 0.28;
                        }

                        // The chance plus one percent per crystal level is stored in hundredths of
                        // a percent. Level 6 gives (0.14 + 0.06) * 10000 = 2000, which is compared
                        // with a roll from 0 to 9999.
                        crystal.lastCalculatedChance = (int) Math.round((chance + crystal.level / 100.0) * 10000.0);
                    }

                    // Deterministic battle random roll
                    Battle battle = actor.owner.battle;
                    // The seed is shared battle state, so every roll advances it for all actors.
                    // Adding, removing or reordering a roll changes every later outcome in the
                    // battle. After the first step the seed stays below 10000, so the product fits
                    // in an int.
                    battle.rndSeed = battle.rndSeed * 131071 % 10000;
                    // Seeds that are multiples of 25 are bumped by one before the comparison.
                    if(battle.rndSeed % 25 == 0) {
                        battle.rndSeed++;
                    }

                    if(battle.rndSeed < crystal.lastCalculatedChance) {

                        Dispatcher events = actor.owner.battle.events;
                        if(events._onCrystalEvent != null) {
                            events._onCrystalEvent.__hx_invoke2_o(actor.actorData.id,
                                    haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                        }

                        isCrit = true;
                        // Only the first crystal that succeeds counts. Later crit crystals are not
                        // rolled, so the seed is not advanced for them.
                        break;
                    }
                }
            }

            targetHitDamage(target, isCrit);
            triggerFireEvent(target, null);

        } else {

            // This reuses a pooled bullet when one is available and creates a new one only when
            // the pool is empty.
            ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
            Bullet bullet = null;

            if(pool.length > 0) {
                pool.length--;
                bullet = pool.__pool.__get(pool.length);
            }

            if(bullet == null) {
                bullet = new Bullet();
            }

            bullet.id = AttackBehavior.idAutoIncrement++;
            bullet.attack          = this;
            bullet.sendFireEvent   = true;

            bullet.initialize(
                bulletSpeed,
                bulletSplashRadius
            );

            bullet.delayTicksLeft = 0;
            bullet.target = target;

            actor.owner.battle.bullets.bullets.push(bullet);
        }

        // A target that no longer passes checkTarget is dropped and kept in lastTarget.
        if(!checkTarget(target)) {

            lastTarget = target;
            target     = null;
            supporting = false;
        }

        if(target != null) {

            // The conditions short-circuit, so actor is cast to Unit only when the target is a
            // wall building.
            boolean needResetPath = haxe.lang.Runtime.valEq(target.actorData.kind, "building")
                                   && haxe.lang.Runtime.valEq(((Building)target).data.buildingKind, "wall")
                                   && ((Unit)actor).movement.get_followingPath() && !((Unit)actor).isBomber()
                                   && !((Unit)actor).movement.pathIsValid()
                                   ;

            if(needResetPath) {

                Unit unit = ((Unit)actor);
                unit.movement.clearPath();

                lastTarget = target;
                target     = null;
            }
        }

        // For example, an interval of 30 at a speed factor of 1.5 gives 20 ticks until the next
        // attack.
        rechargeTicksLeft = (int) Math.round(rechargeTicksInterval / speedFactor);
        attackedTarget    = null;

        // This arms the suicide countdown to fire now when a delay is configured and no countdown
        // is running yet.
        if(suicideAfterHitDelay >= 0 && suicideTicks <= 0) {
            suicideTicks = 0;
        }
    }

    /** Deals the rest of the running damage over time to the affected actors and starts a new round */
    public final void initDotDamage(Object isCritArg) {
        // A null argument counts as no crit.
        boolean isCrit = haxe.lang.Runtime.eq(isCritArg, null) ? false : haxe.lang.Runtime.toBool(isCritArg);

        isWaitingForDotInit = false;

        if(dotCount > 1) {

            // Any ticks of the previous round that were still pending are dealt now in one lump
            // before the round is reset.
            if(dotCountLeft > 1) {

                if(affectedActors != null && affectedActors.length > 0) {

                    Array<Actor> actors = affectedActors;

                    for(int i = 0; i < actors.length; i++) {

                        Actor receiver = actors.__get(i);

                        boolean skip = false;

                        LifeBehavior life = receiver.life;

                        Actor receiverActor = life.actor;
                        Actor trap = this.actor;

                        // When receiver dies, don't deal more damage to him and just skip
                        if (receiverActor.life == null || receiverActor.life.hp <= 0) {
                            skip = true;
                        }

                        // Check if unit is evading trap
                        if (!skip) {

                            Array crystals = receiverActor.crystals;

                            for(int j = 0; j < crystals.length; j++) {

                                CrystalConfig crystal = (CrystalConfig) crystals.__get(j);
                                String effect = haxe.lang.Runtime.toString(crystal.effect);

                                if(!effect.equals("evasionChance")) {
                                    continue;
                                }

                                // Evasion is scaled by the trap owner's town hall level. It uses
                                // the same formula and cache as the crit chance.
                                int enemyTownHallLevel = trap.owner.townHallLevel;

                                // The chance is cached per enemy town hall level
                                if(crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {

                                    crystal.lastEnemyTownHalllevel = enemyTownHallLevel;

                                    int levelBase = enemyTownHallLevel - 4;
                                    double chance;
                                    if(crystal.level >= levelBase) {
                                        chance = 1.0 / (Math.max(-4.0, Math.min(6.0, crystal.level + 1 - levelBase)) + 1.0)
                                               * (Math.max(-5.0, Math.min(5.0, crystal.level - levelBase)) + 1.0) * 0.28;
                                    } else {
                                        chance = 1.0 / (Math.max(-5.0, Math.min(5.0, levelBase - crystal.level)) + 1.0)
                                               / 1.3 * 0.28;
                                    }

                                    crystal.lastCalculatedChance = (int) Math.round((chance + crystal.level / 100.0) * 10000.0);
                                }

                                // Deterministic battle random roll
                                Battle battle = receiverActor.owner.battle;
                                battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                if(battle.rndSeed % 25 == 0) {
                                    battle.rndSeed++;
                                }

                                if(battle.rndSeed < crystal.lastCalculatedChance) {

                                    Dispatcher events = receiverActor.owner.battle.events;
                                    if(events._onCrystalEvent != null) {
                                        events._onCrystalEvent.__hx_invoke2_o(receiverActor.actorData.id,
                                                haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                                    }

                                    skip = true;
                                    break;
                                }
                            }
                        }

                        // An evaded hit skips only this receiver. The rest of the list is still
                        // damaged.
                        if (!skip) {

                            // Attack power with boosts
                            int attackValue = BattleBoostMechanics.getFinalAttackPower(actor, life.actor);

                            // Process Skills: onAttack
                            if(this.actor.skills != null) {

                                Skills skills = this.actor.skills;

                                if(skills.attackSkills != null) {

                                    Array attackSkills = skills.attackSkills;

                                    for(int j = 0; j < attackSkills.length; j++) {

                                        Skill skill = (Skill) attackSkills.__get(j);
                                        if(skill.isAlive) {
                                            attackValue = skill.onAttack(attackValue, life.actor);
                                        }
                                    }
                                }
                            }

                            // Negative attack values deal no damage
                            if(attackValue >= 0) {

                                // This uses the crit flag of the round being finished. It must be
                                // read before this.isCrit is overwritten below.
                                if(this.isCrit) {
                                    attackValue *= 2;
                                }

                                // The damage is scaled by the share of ticks still left. For
                                // example, attack 100 with 3 of 4 ticks left deals 75.
                                int eachTickDamage = (int) Math.round(attackValue * (dotCountLeft / (double)dotCount));

                                life.damage(eachTickDamage, damageType, actor);
                            }
                        }
                    }
                }
            }

            // A fresh list and counters start the new round. This runs even when no ticks were
            // pending.
            affectedActors = new Array<Actor>();
            dotCountLeft = dotCount;
            dotDelayLeft = 0;
            this.isCrit  = isCrit;
        }
    }

    @Override
    public boolean isTrap() {
        return true;
    }

    public final void applyTrapRoundDamage(Object isCritArg) {

        boolean isCrit = haxe.lang.Runtime.eq(isCritArg, null) ? false : haxe.lang.Runtime.toBool(isCritArg);

        int gridCol;
        int gridRow;
        Cell cell;

        BattleMap battleMap  = actor.owner.battle.map;

        int actorWidth       = actor.actorData.width;

        // This uses the centre of the footprint: width 3 at column 5 gives 6. Width 0 and width 1
        // both use the origin cell. Rows also use the width, so the footprint is treated as
        // square.
        double actorCol = actor.actorData.col + ((actorWidth == 0) ? 0 : 0.5 * (actorWidth - 1));
        double actorRow = actor.actorData.row + ((actorWidth == 0) ? 0 : 0.5 * (actorWidth - 1));
        double splash = bulletSplashRadius;

        // The lower bounds are clamped to 0 so the scan never starts off the map.
        int minCol = (int) Math.floor((actorCol - splash) > 0 ? (actorCol - splash) : 0);
        int minRow = (int) Math.floor((actorRow - splash) > 0 ? (actorRow - splash) : 0);

        // One is added because the loops below stop before maxCol and maxRow. The upper bounds are
        // clamped to the map size.
        int maxCol = (int) Math.ceil( (actorCol + splash) < (battleMap.cols) ? (actorCol + splash) + 1 : (battleMap.cols));
        int maxRow = (int) Math.ceil( (actorRow + splash) < (battleMap.rows) ? (actorRow + splash) + 1 : (battleMap.rows));

        Array<Cell> cells = new Array<>();

        double sqrSplash = splash * splash;

        for(gridCol = minCol; gridCol < maxCol; gridCol++) {

            for(gridRow = minRow; gridRow < maxRow; gridRow++) {

                double dx = gridCol - actorCol;
                double dy = gridRow - actorRow;

                // Only cells whose centre lies within the splash radius are kept.
                if(dx * dx + dy * dy >= 0 && dx * dx + dy * dy <= sqrSplash) {

                    // Cell objects are created lazily in the static BattleMap.cells grid the first
                    // time a column or row is touched.
                    if(BattleMap.cells.length <= gridCol || BattleMap.cells.__get(gridCol) == null) {
                        BattleMap.cells.__set(gridCol, new Array<>());
                    }

                    if(BattleMap.cells.__get(gridCol).length <= gridRow || BattleMap.cells.__get(gridCol).__get(gridRow) == null) {
                        BattleMap.cells.__get(gridCol).__set(gridRow, new Cell(gridCol, gridRow));
                    }

                    cell = (Cell) BattleMap.cells.__get(gridCol).__get(gridRow);
                    cells.push(cell);
                }
            }
        }

        for(int c = 0; c < cells.length; c++) {

            cell = cells.__get(c);

            Array cellActors = actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
            int l = cellActors.length;

            for(int k = 0; k < l; k++) {

                Actor candidate = (Actor) cellActors.__get(k);
                // Only units whose movement kind matches the targetTypes bit mask are damaged.
                // Buildings in range are ignored.
                if(haxe.lang.Runtime.valEq(candidate.actorData.kind, "unit") && (targetTypes & candidate.movement.kind) != 0) {
                    targetDamage(candidate, isCrit);
                }

                // Actors may be removed from the cell while damaging: revisit the same index
                if(l > cellActors.length) {
                    l = cellActors.length;
                    k--;
                }
            }
        }
    }
}
