package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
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
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Trap attack that can deal its hit as damage over time. dotCount is the number of ticks,
 * dotCountLeft is how many remain, and dotDelayLeft counts calls until the next tick.
 * affectedActors holds the actors the running damage over time applies to and is refilled outside
 * this method.
 */
public class TrapAttackBehavior extends TurretAttackBehavior {
    public Array<Actor> affectedActors;
    public int dotCount;
    public int dotCountLeft;
    public int dotDelay;
    public int dotDelayLeft;
    public boolean isCrit;
    public boolean isWaitingForDotInit;

    @Override
    public void targetHitDamage(Actor target, Object isCritValue) {
        boolean isCritHit;
        if (haxe.lang.Runtime.eq(isCritValue, null)) {
            isCritHit = false;
        } else {
            isCritHit = haxe.lang.Runtime.toBool(isCritValue);
        }

        // Cleared on every call, whichever branch follows.
        isWaitingForDotInit = false;
        // With dotCount of 1 or less there is no damage over time, so the state below is never
        // reset or settled.
        if (this.dotCount > 1) {
            // A new trigger deals the rest of the running damage over time at once
            if (this.dotCountLeft > 1) {
                // The unused share is dotCountLeft / dotCount of a full hit. For example, dotCount
                // 4, dotCountLeft 3 and a final power of 100 deal round(100 * 3 / 4) = 75 at once.
                // The crit flag used here is from the previous trigger, because isCrit is replaced
                // only after this loop.
                if (this.affectedActors != null && this.affectedActors.length > 0) {
                    Array<Actor> actors = this.affectedActors;
                    int incrementReference = 0;

                    while (incrementReference < actors.length) {
                        Actor actor = actors.__get(incrementReference);
                        incrementReference++;
                        LifeBehavior life = actor.life;
                        Actor victim = life.actor;
                        Actor attacker = this.actor;
                        // Actors with no life behavior or no hp left are skipped, so they roll no
                        // evasion and take no damage.
                        boolean missed = victim.life == null || victim.life.hp <= 0;
                        if (!missed) {
                            // Evasion crystals of the victim may cancel the hit
                            Array crystals = victim.crystals;
                            int crystalIndex = 0;

                            while (crystalIndex < crystals.length) {
                                CrystalConfig config = (CrystalConfig) crystals.__get(crystalIndex);
                                crystalIndex++;
                                boolean evaded = false;
                                switch (haxe.lang.Runtime.toString(config.effect)) {
                                    case "criticalHitChance":
                                        break;
                                    case "evasionChance": {
                                        int enemyTownHalllevel = attacker.owner.townHallLevel;
                                        // The chance is cached per crystal and recomputed only
                                        // when the enemy town hall level differs from the one used
                                        // last time.
                                        if (config.lastEnemyTownHalllevel != enemyTownHalllevel) {
                                            config.lastEnemyTownHalllevel = enemyTownHalllevel;
                                            int nextLevel = config.level + 1;
                                            int baseLevel = enemyTownHalllevel - 4;
                                            double chance;
                                            // Worked example: crystal level 8 and town hall 10
                                            // give baseLevel 6. That is (1 / (3 + 1)) * (2 + 1) =
                                            // 0.75, then round((0.75 * 0.28 + 0.08) * 10000) =
                                            // 2900. The clamps keep each factor in a fixed range,
                                            // so a large level gap cannot grow the chance without
                                            // limit.
                                            if (config.level >= baseLevel) {
                                                chance = 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - baseLevel)) + 1.0)
                                                        * (Math.max(-5.0, Math.min(5.0, config.level - baseLevel)) + 1.0);
                                            } else {
                                                // Worked example: crystal level 5 and town hall 10
                                                // give baseLevel 6. That is 1 / (1 + 1) / 1.3 ≈
                                                // 0.3846, then round((0.3846 * 0.28 + 0.05) * 10000)
                                                // = 1577.
                                                chance = 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - config.level)) + 1.0)
                                                        / 1.3;
                                            }
                                            // Stored on a scale of 10000, so 1577 means about
                                            // 15.77 percent. It is compared against a roll between
                                            // 0 and 9999.
                                            config.lastCalculatedChance = (int) Math.round(
                                                    (chance * 0.28 + config.level / 100.0) * 10000.0);
                                        }
                                        int lastCalculatedChance = config.lastCalculatedChance;
                                        Battle battle = victim.owner.battle;
                                        // Advances the shared battle seed, so each roll changes
                                        // every later roll in the battle. Changing how many rolls
                                        // happen, or their order, changes the outcome of a replay.
                                        // For example, seed 7 gives 7 * 131071 % 10000 = 7497.
                                        // Once the seed is below 10000, the product fits in an
                                        // int.
                                        battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                        // Multiples of 25 are bumped by one. Because of this the
                                        // seed never stays at 0, which would otherwise repeat
                                        // forever.
                                        if (battle.rndSeed % 25 == 0) {
                                            battle.rndSeed++;
                                        }
                                        // Evades when the roll is below the cached chance. A
                                        // chance of 0 never evades, and 10000 or more always does.
                                        evaded = battle.rndSeed < lastCalculatedChance;
                                        break;
                                    }
                                }
                                // The first crystal that evades ends the check. Only evasionChance
                                // crystals roll. criticalHitChance crystals and any other effect
                                // consume no roll.
                                if (evaded) {
                                    Dispatcher events = victim.owner.battle.events;
                                    if (events._onCrystalEvent != null) {
                                        events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id,
                                                haxe.lang.Runtime.undefined, 0.0, config.effect);
                                    }
                                    missed = true;
                                    break;
                                }
                            }
                        }

                        if (!missed) {
                            // Attack skills run in list order, and each one receives the damage
                            // returned by the one before. Skills that are not alive are skipped.
                            int damage = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);
                            if (this.actor.skills != null) {
                                Skills skills = this.actor.skills;
                                Actor skillTarget = life.actor;
                                if (skills.attackSkills != null) {
                                    Array attackSkills = skills.attackSkills;
                                    int skillIndex = 0;

                                    while (skillIndex < attackSkills.length) {
                                        Skill skill = (Skill) attackSkills.__get(skillIndex);
                                        skillIndex++;
                                        if (skill.isAlive) {
                                            damage = skill.onAttack(damage, skillTarget);
                                        }
                                    }
                                }
                            }

                            // A negative result from the skills means no damage is dealt. Zero
                            // still calls damage.
                            if (damage >= 0) {
                                if (this.isCrit) {
                                    // A crit doubles the power before the fraction is applied.
                                    damage = damage * 2;
                                }
                                life.damage((int) Math.round((double) damage
                                        * ((double) this.dotCountLeft / (double) this.dotCount)), this.damageType, this.actor);
                            }
                        }
                    }
                }
            }

            // Starts a fresh damage-over-time cycle: a new actor list, a full tick count, the
            // first tick due on this very call, and the crit state of this trigger.
            this.affectedActors = new Array<>();
            this.dotCountLeft = this.dotCount;
            this.dotDelayLeft = 0;
            this.isCrit = isCritHit;
        }

        // With skill bit 1 set, the trap hits every matching unit in its splash radius. Otherwise
        // it hits only the given target through the turret logic.
        if ((this.turret.buildingSkills & 1) != 0) {
            BattleMap map = this.actor.owner.battle.map;
            Actor trap = this.actor;
            double radius = this.bulletSplashRadius;
            double centerX;
            // Center of the trap footprint. Width 3 at col 10 gives 10 + 1 = 11. Width 0 uses the
            // corner as it is, the same result as width 1. The row offset also uses width, so the
            // footprint is treated as square.
            if (trap.actorData.width == 0) {
                centerX = trap.actorData.col;
            } else {
                centerX = trap.actorData.col + (double) (trap.actorData.width - 1) * 0.5;
            }

            double centerY;
            if (trap.actorData.width == 0) {
                centerY = trap.actorData.row;
            } else {
                centerY = trap.actorData.row + (double) (trap.actorData.width - 1) * 0.5;
            }

            // Bounding box of the circle, clamped to the map. The end bounds are exclusive, hence
            // the +1 before ceil. Center 11 with radius 2.5 scans columns floor(8.5) = 8 through
            // ceil(14.5) - 1 = 14.
            double left = centerX - radius;
            int startCol = (int) Math.floor(left > 0.0 ? left : 0.0);
            double top = centerY - radius;
            int startRow = (int) Math.floor(top > 0.0 ? top : 0.0);
            double right = centerX + radius;
            int endCol = (int) Math.ceil(right < map.cols ? right + 1.0 : map.cols);
            double bottom = centerY + radius;
            int endRow = (int) Math.ceil(bottom < map.rows ? bottom + 1.0 : map.rows);

            Array<Cell> cellsInRadius = new Array<>();
            double radiusSquared = radius * radius;
            for (int col = startCol; col < endCol; col++) {
                for (int row = startRow; row < endRow; row++) {
                    double dx = (double) col - centerX;
                    double dy = (double) row - centerY;
                    double distSq = dx * dx + dy * dy;
                    // Keeps only cells whose center lies inside or on the circle. The 0.0 bound is
                    // always true for a sum of squares.
                    if (0.0 <= distSq && distSq <= radiusSquared) {
                        // Cell objects are created lazily in the static BattleMap.cells cache, so
                        // every battle reuses the same instance for the same coordinate.
                        if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null) {
                            BattleMap.cells.__set(col, new Array<>());
                        }

                        if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null) {
                            BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                        }

                        cellsInRadius.push((Cell) BattleMap.cells.__get(col).__get(row));
                    }
                }
            }

            int cellIndex = 0;
            while (cellIndex < cellsInRadius.length) {
                Cell cell = cellsInRadius.__get(cellIndex);
                cellIndex++;
                // This uses the per-battle actor grid, which is separate from the static cell
                // cache above.
                Array actorsInCell = this.actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
                int count = actorsInCell.length;
                int index = 0;

                while (index < count) {
                    Actor unit = (Actor) actorsInCell.__get(index);
                    // Only units are hit, and only if their movement kind shares a bit with
                    // targetTypes. Buildings and other kinds in the cell are ignored.
                    if (haxe.lang.Runtime.valEq(unit.actorData.kind, "unit")
                            && (this.targetTypes & unit.movement.kind) != 0) {
                        targetDamage(unit, isCritHit);
                    }

                    // The hit may have removed actors from the cell
                    if (count > actorsInCell.length) {
                        count = actorsInCell.length;
                        continue;
                    }

                    index++;
                }
            }
        } else {
            // The resolved flag is passed on, so a null crit value reaches the turret logic as
            // false.
            super.targetHitDamage(target, isCritHit);
        }

        // Tick handling. dotDelayLeft counts down once per call. When it reaches 0, one tick is
        // applied and the delay restarts from dotDelay.
        if (this.dotCountLeft > 0) {
            int nextDelay;
            if (this.dotDelayLeft > 0) {
                nextDelay = this.dotDelayLeft - 1;
            } else {
                // With no affected actors the damage over time ends at once. The early return
                // leaves dotDelayLeft unchanged.
                if (this.affectedActors == null || this.affectedActors.length <= 0) {
                    this.dotCountLeft = 0;
                    return;
                }

                Array<Actor> actors = this.affectedActors;
                int incrementReference = 0;

                while (incrementReference < actors.length) {
                    Actor actor = actors.__get(incrementReference);
                    incrementReference++;
                    LifeBehavior life = actor.life;
                    Actor victim = life.actor;
                    Actor attacker = this.actor;
                    // Same rule as in the settlement above: dead actors and actors without life
                    // are skipped.
                    boolean missed = victim.life == null || victim.life.hp <= 0;
                    if (!missed) {
                        // Evasion crystals of the victim may cancel the hit
                        Array crystals = victim.crystals;
                        int crystalIndex = 0;

                        while (crystalIndex < crystals.length) {
                            CrystalConfig config = (CrystalConfig) crystals.__get(crystalIndex);
                            crystalIndex++;
                            boolean evaded = false;
                            switch (haxe.lang.Runtime.toString(config.effect)) {
                                case "criticalHitChance":
                                    break;
                                case "evasionChance": {
                                    int enemyTownHalllevel = attacker.owner.townHallLevel;
                                    // Same cached evasion chance as above. Each tick rolls again
                                    // per crystal and advances the shared seed.
                                    if (config.lastEnemyTownHalllevel != enemyTownHalllevel) {
                                        config.lastEnemyTownHalllevel = enemyTownHalllevel;
                                        int nextLevel = config.level + 1;
                                        int baseLevel = enemyTownHalllevel - 4;
                                        double chance;
                                        if (config.level >= baseLevel) {
                                            chance = 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - baseLevel)) + 1.0)
                                                    * (Math.max(-5.0, Math.min(5.0, config.level - baseLevel)) + 1.0);
                                        } else {
                                            chance = 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - config.level)) + 1.0)
                                                    / 1.3;
                                        }
                                        config.lastCalculatedChance = (int) Math.round(
                                                (chance * 0.28 + config.level / 100.0) * 10000.0);
                                    }
                                    int lastCalculatedChance = config.lastCalculatedChance;
                                    Battle battle = victim.owner.battle;
                                    battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                    if (battle.rndSeed % 25 == 0) {
                                        battle.rndSeed++;
                                    }
                                    evaded = battle.rndSeed < lastCalculatedChance;
                                    break;
                                }
                            }
                            if (evaded) {
                                Dispatcher events = victim.owner.battle.events;
                                if (events._onCrystalEvent != null) {
                                    events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id,
                                            haxe.lang.Runtime.undefined, 0.0, config.effect);
                                }
                                missed = true;
                                break;
                            }
                        }
                    }

                    // Evaded or dead actors receive neither damage nor target effects on this
                    // tick.
                    if (!missed) {
                        int damage = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);
                        if (this.actor.skills != null) {
                            Skills skills = this.actor.skills;
                            Actor skillTarget = life.actor;
                            if (skills.attackSkills != null) {
                                Array attackSkills = skills.attackSkills;
                                int skillIndex = 0;

                                while (skillIndex < attackSkills.length) {
                                    Skill skill = (Skill) attackSkills.__get(skillIndex);
                                    skillIndex++;
                                    if (skill.isAlive) {
                                        damage = skill.onAttack(damage, skillTarget);
                                    }
                                }
                            }
                        }

                        if (damage >= 0) {
                            if (this.isCrit) {
                                damage = damage * 2;
                            }
                            // Each tick deals 1 / dotCount of the (possibly doubled) power. With
                            // dotCount 4 and power 100, that is 25 per tick. Rounding per tick
                            // means the ticks need not add up to exactly the full power.
                            life.damage((int) Math.round((double) damage * (1.0 / (double) this.dotCount)),
                                    this.damageType, this.actor);
                            // Target effects are applied on every tick that deals damage, not once
                            // per trigger.
                            if (this.targetEffects != null) {
                                Array targetEffects = this.targetEffects;
                                int effectIndex = 0;

                                while (effectIndex < targetEffects.length) {
                                    EffectConfig effectConfig = (EffectConfig) targetEffects.__get(effectIndex);
                                    effectIndex++;
                                    Actor effectOwner = this.actor;
                                    Actor effectTarget = life.actor;
                                    if (effectOwner != null && effectTarget != null) {
                                        Effect effect;
                                        // The effect type selects the class. Any type outside 1 to
                                        // 6 throws, which aborts this call partway through the
                                        // ticks.
                                        switch (effectConfig.effectType) {
                                            case 1:
                                                effect = new MovementSpeedEffect(effectOwner, effectTarget);
                                                break;
                                            case 2:
                                                effect = new AttackSpeedEffect(effectOwner, effectTarget);
                                                break;
                                            case 3:
                                                effect = new VisualEffect(effectOwner, effectTarget);
                                                break;
                                            case 4:
                                                effect = new InvisibilityEffect(effectOwner, effectTarget);
                                                break;
                                            case 5:
                                                effect = new CounterEffect(effectOwner, effectTarget);
                                                break;
                                            case 6:
                                                effect = new StunEffect(effectOwner, effectTarget);
                                                break;
                                            default:
                                                throw HaxeException.wrap(new NotImplementedException(null,
                                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                                                        "EffectConfig.hx", "createEffect"},
                                                                new String[]{"lineNumber"}, new double[]{73.0})));
                                        }
                                        // The config must be applied before grouping, because
                                        // type, group, duration and the comparisons below read the
                                        // configured values.
                                        effect.configure(effectConfig);

                                        Effect best;
                                        // Buildings hit by an effect are queued on their defender
                                        // for activation. They are pushed each time without a
                                        // duplicate check.
                                        if (haxe.lang.Runtime.valEq(effectTarget.actorData.kind, "building")) {
                                            Building building = (Building) effectTarget;
                                            Defender defender = (Defender) building.owner;
                                            if (defender.buildingsToActivate == null) {
                                                defender.buildingsToActivate = new Array<>();
                                            }

                                            defender.buildingsToActivate.push(building);
                                            Effects effects = building.effects;
                                            Array groups = effects.groups;
                                            EffectGroup group = null;
                                            int groupIndex = 0;

                                            while (groupIndex < groups.length) {
                                                EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                groupIndex++;
                                                // An effect joins the first group whose best effect
                                                // has the same type and group id. If none matches, a
                                                // new group is created with this effect as best.
                                                if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                    group = candidate;
                                                    break;
                                                }
                                            }

                                            if (group == null) {
                                                group = new EffectGroup(effect);
                                                effects.groups.push(group);
                                            } else {
                                                boolean added;
                                                // Groups with a negative id, and effects of type 5,
                                                // stack: one effect per owner. The same owner's
                                                // existing effect is refreshed with the new
                                                // duration, even if that is shorter, and is reported
                                                // as prolonged rather than added.
                                                if (group.best.group < 0 || group.best.type == 5) {
                                                    // Such effects stack, one per owner
                                                    Effect sameOwner = null;
                                                    Array appliedEffects = group.appliedEffects;
                                                    int appliedIndex = 0;

                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied.owner == effect.owner) {
                                                            sameOwner = applied;
                                                            break;
                                                        }
                                                    }

                                                    if (sameOwner != null) {
                                                        sameOwner.durationTicks = effect.durationTicks;
                                                        sameOwner.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = sameOwner.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
                                                                    haxe.lang.Runtime.undefined,
                                                                    sameOwner.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = false;
                                                    } else {
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                } else if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String typeName = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String typeName1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                effect.viewType, haxe.lang.Runtime.undefined,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    added = true;
                                                } else {
                                                    // A result of zero or more means the current best is
                                                    // at least as strong. In that case the new effect
                                                    // matters only if it lasts longer, or is infinite
                                                    // where the best is not.
                                                    int bestComparisonResult = group.best.compare(effect);
                                                    if (bestComparisonResult >= 0) {
                                                        Effect groupBest = group.best;
                                                        if (effect.durationTicks > groupBest.durationTicks
                                                                || effect.infiniteDuration && !groupBest.infiniteDuration) {
                                                            // The best is strictly stronger. The new effect is
                                                            // kept as a secondary unless another applied effect
                                                            // is stronger and at least as lasting, or is equal
                                                            // in strength. An equal effect is extended instead.
                                                            // Weaker applied effects that the new one outlasts
                                                            // are dropped.
                                                            if (bestComparisonResult != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array<Effect> toRemove = null;
                                                                boolean valid = true;
                                                                int appliedIndex = 0;

                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (applied == group.best) {
                                                                        continue;
                                                                    }

                                                                    int comparisonResult = applied.compare(effect);
                                                                    if (comparisonResult > 0) {
                                                                        if (applied.durationTicks <= effect.durationTicks
                                                                                && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                            continue;
                                                                        }
                                                                    } else if (comparisonResult != 0) {
                                                                        if (effect.durationTicks > applied.durationTicks
                                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                        continue;
                                                                    } else if (effect.durationTicks > applied.durationTicks
                                                                            || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                                    haxe.lang.Runtime.undefined,
                                                                                    applied.target.actorData.id,
                                                                                    haxe.lang.Runtime.undefined);
                                                                        }
                                                                    }

                                                                    valid = false;
                                                                    break;
                                                                }

                                                                if (valid) {
                                                                    group.appliedEffects.push(effect);
                                                                }

                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect removed = toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                                added = valid;
                                                            } else {
                                                                // Equal in strength to the best: the best takes the
                                                                // new duration, and the new effect itself is
                                                                // discarded. Secondaries that the best now outlasts,
                                                                // or all of them if it is infinite, are removed.
                                                                Effect prolonged = group.best;
                                                                prolonged.durationTicks = effect.durationTicks;
                                                                prolonged.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = prolonged.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
                                                                            haxe.lang.Runtime.undefined,
                                                                            prolonged.target.actorData.id,
                                                                            haxe.lang.Runtime.undefined);
                                                                }

                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array<Effect> toRemove = null;
                                                                    int appliedIndex = 0;

                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (applied != group.best && (group.best.infiniteDuration
                                                                                || group.best.durationTicks >= applied.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                    }

                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect removed = toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(removed);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        // The new effect is stronger and becomes best. The
                                                        // removal event for the old best is sent only while
                                                        // its target is still alive. Applied effects that
                                                        // the new best outlasts are pruned before it is
                                                        // pushed.
                                                        Effect previousBest = group.best;
                                                        Actor previousTarget = previousBest.target;
                                                        if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                            Dispatcher events = previousBest.owner.owner.battle.events;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                                        haxe.lang.Runtime.undefined,
                                                                        previousBest.target.actorData.id,
                                                                        haxe.lang.Runtime.undefined);
                                                            }
                                                        }

                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array<Effect> toRemove = null;
                                                            int appliedIndex = 0;

                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (applied != group.best && (group.best.infiniteDuration
                                                                        || group.best.durationTicks >= applied.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array<>();
                                                                    }
                                                                    toRemove.push(applied);
                                                                }
                                                            }

                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect removed = toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                        }

                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                }

                                                // When nothing new was added, group is cleared so
                                                // the reapply below is skipped for this config.
                                                if (!added) {
                                                    group = null;
                                                }
                                            }

                                            if (group == null) {
                                                continue;
                                            }

                                            // The best is reset, then every group of the same type
                                            // appends its effects again. Grouped types append only
                                            // their best, and stacking types append all applied
                                            // effects, so the combined result is rebuilt from
                                            // scratch. Appending before the reset would count
                                            // effects twice.
                                            group.best.resetEffect();
                                            Array updatedGroups = effects.groups;
                                            int updatedIndex = 0;

                                            while (updatedIndex < updatedGroups.length) {
                                                EffectGroup other = (EffectGroup) updatedGroups.__get(updatedIndex);
                                                updatedIndex++;
                                                if (other.best.type == group.best.type) {
                                                    if (other.best.group >= 0 && other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }

                                                    Array appliedEffects = other.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        applied.appendEffect();
                                                    }
                                                }
                                            }
                                            best = group.best;
                                        } else {
                                            // Same grouping rules as for buildings, without
                                            // queuing the target for activation.
                                            Effects effects = effectTarget.effects;
                                            Array groups = effects.groups;
                                            EffectGroup group = null;
                                            int groupIndex = 0;

                                            while (groupIndex < groups.length) {
                                                EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                groupIndex++;
                                                if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                    group = candidate;
                                                    break;
                                                }
                                            }

                                            if (group == null) {
                                                group = new EffectGroup(effect);
                                                effects.groups.push(group);
                                            } else {
                                                boolean added;
                                                if (group.best.group < 0 || group.best.type == 5) {
                                                    // Such effects stack, one per owner
                                                    Effect sameOwner = null;
                                                    Array appliedEffects = group.appliedEffects;
                                                    int appliedIndex = 0;

                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied.owner == effect.owner) {
                                                            sameOwner = applied;
                                                            break;
                                                        }
                                                    }

                                                    if (sameOwner != null) {
                                                        sameOwner.durationTicks = effect.durationTicks;
                                                        sameOwner.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = sameOwner.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
                                                                    haxe.lang.Runtime.undefined,
                                                                    sameOwner.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = false;
                                                    } else {
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                } else if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String typeName = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String typeName1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                effect.viewType, haxe.lang.Runtime.undefined,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    added = true;
                                                } else {
                                                    int bestComparisonResult = group.best.compare(effect);
                                                    if (bestComparisonResult >= 0) {
                                                        Effect groupBest = group.best;
                                                        if (effect.durationTicks > groupBest.durationTicks
                                                                || effect.infiniteDuration && !groupBest.infiniteDuration) {
                                                            if (bestComparisonResult != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array<Effect> toRemove = null;
                                                                boolean valid = true;
                                                                int appliedIndex = 0;

                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (applied == group.best) {
                                                                        continue;
                                                                    }

                                                                    int comparisonResult = applied.compare(effect);
                                                                    if (comparisonResult > 0) {
                                                                        if (applied.durationTicks <= effect.durationTicks
                                                                                && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                            continue;
                                                                        }
                                                                    } else if (comparisonResult != 0) {
                                                                        if (effect.durationTicks > applied.durationTicks
                                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                        continue;
                                                                    } else if (effect.durationTicks > applied.durationTicks
                                                                            || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                                    haxe.lang.Runtime.undefined,
                                                                                    applied.target.actorData.id,
                                                                                    haxe.lang.Runtime.undefined);
                                                                        }
                                                                    }

                                                                    valid = false;
                                                                    break;
                                                                }

                                                                if (valid) {
                                                                    group.appliedEffects.push(effect);
                                                                }

                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect removed = toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                                added = valid;
                                                            } else {
                                                                Effect prolonged = group.best;
                                                                prolonged.durationTicks = effect.durationTicks;
                                                                prolonged.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = prolonged.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
                                                                            haxe.lang.Runtime.undefined,
                                                                            prolonged.target.actorData.id,
                                                                            haxe.lang.Runtime.undefined);
                                                                }

                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array<Effect> toRemove = null;
                                                                    int appliedIndex = 0;

                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (applied != group.best && (group.best.infiniteDuration
                                                                                || group.best.durationTicks >= applied.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                    }

                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect removed = toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(removed);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        Effect previousBest = group.best;
                                                        Actor previousTarget = previousBest.target;
                                                        if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                            Dispatcher events = previousBest.owner.owner.battle.events;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                                        haxe.lang.Runtime.undefined,
                                                                        previousBest.target.actorData.id,
                                                                        haxe.lang.Runtime.undefined);
                                                            }
                                                        }

                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array<Effect> toRemove = null;
                                                            int appliedIndex = 0;

                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (applied != group.best && (group.best.infiniteDuration
                                                                        || group.best.durationTicks >= applied.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array<>();
                                                                    }
                                                                    toRemove.push(applied);
                                                                }
                                                            }

                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect removed = toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                        }

                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                }

                                                if (!added) {
                                                    group = null;
                                                }
                                            }

                                            if (group == null) {
                                                continue;
                                            }

                                            group.best.resetEffect();
                                            Array updatedGroups = effects.groups;
                                            int updatedIndex = 0;

                                            while (updatedIndex < updatedGroups.length) {
                                                EffectGroup other = (EffectGroup) updatedGroups.__get(updatedIndex);
                                                updatedIndex++;
                                                if (other.best.type == group.best.type) {
                                                    if (other.best.group >= 0 && other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }

                                                    Array appliedEffects = other.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        applied.appendEffect();
                                                    }
                                                }
                                            }
                                            best = group.best;
                                        }

                                        // Only reached when the effect changed its group. It
                                        // applies the combined best of the group the effect
                                        // joined.
                                        best.applyEffect();
                                    }
                                }
                            }
                        }
                    }
                }

                // A tick was spent. When dotCountLeft reaches 0, later calls skip tick handling
                // until the next trigger starts a new cycle.
                this.dotCountLeft--;
                nextDelay = this.dotDelay;
            }

            this.dotDelayLeft = nextDelay;
        }
    }
}
