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
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Trap variant of turret attack: applyDotDamage resolves evasion, damage and target effects for
 * one hit, so each call is one tick of damage.
 */
public class TrapAttackBehavior extends TurretAttackBehavior {

    public final void applyDotDamage(LifeBehavior target, double multiplier, boolean effects, Object fullHit) {
        // A null fullHit counts as false; any other value goes through the Haxe runtime's boolean
        // conversion, and true doubles the base damage further down.
        final boolean doubleHit = haxe.lang.Runtime.eq(fullHit, null) ? false : haxe.lang.Runtime.toBool(fullHit);

        boolean ghost;
        final Actor ta = target.actor;
        final Actor a = this.actor;

        // A target with no life behavior, or with hp at or below zero, is treated as already dead:
        // the hit misses and no crystal roll is made.
        if (ta.life != null) {
            ghost = (ta.life.hp <= 0);
        } else {
            ghost = true;
        }

        boolean miss = false;
        if (ghost) {
            miss = true;
        } else {
            final Array crystals = ta.crystals;
            crystalLoop:
            for (int i = 0; i < crystals.length; i++) {
                final CrystalConfig c = (CrystalConfig) crystals.__get(i);
                switch (haxe.lang.Runtime.toString(c.effect)) {
                    case "criticalHitChance": {
                        break;
                    }
                    case "evasionChance": {
                        // The evasion chance depends on the attacker owner's town hall level, so
                        // it is cached on the crystal and recomputed only when that level changes
                        // from the last one seen.
                        final int num = a.owner.townHallLevel;
                        if (c.lastEnemyTownHalllevel != num) {
                            c.lastEnemyTownHalllevel = num;
                            final int nextLevel = c.level + 1;
                            // Example: crystal level 3 against town hall 5 gives threshold 1, so
                            // the first branch runs: 1/(min(6,3)+1) * (min(5,2)+1) * 0.28 = 0.21.
                            // Adding 3/100 gives 0.24, stored as 2400 out of 10000.
                            final int threshold = num - 4;
                            final double calc1 = c.level >= threshold
                                    ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - threshold)) + 1.0)
                                    * (Math.max(-5.0, Math.min(5.0, c.level - threshold)) + 1.0) * 0.28
                                    : 0.28
                                    * (1.0 / (Math.max(-5.0, Math.min(5.0, threshold - c.level)) + 1.0) / 1.3);
                            final double calc2 = c.level;
                            // The chance is stored in hundredths of a percent (0..10000 scale) so
                            // it can be compared directly with the seed, which is always in
                            // 0..9999.
                            c.lastCalculatedChance = (int) Math.round((calc1 + calc2 / 100.0) * 10000.0);
                        }

                        final int les = c.lastCalculatedChance;
                        final Battle b = ta.owner.battle;

                        // deterministic battle random
                        b.rndSeed = b.rndSeed * 131071 % 10000;
                        // Seeds divisible by 25 are bumped by one. This also keeps a seed of 0
                        // from sticking at 0, since 0 * 131071 stays 0.
                        if ((b.rndSeed % 25) == 0) {
                            b.rndSeed++;
                        }

                        // A successful evasion stops the crystal scan, so at most one crystal
                        // event fires per hit. Later evasion crystals are not rolled and do not
                        // advance the seed.
                        if (b.rndSeed < les) {
                            final Dispatcher events = ta.owner.battle.events;
                            if (events._onCrystalEvent != null) {
                                events._onCrystalEvent.__hx_invoke2_o(ta.actorData.id, haxe.lang.Runtime.undefined,
                                        0.0, c.effect);
                            }
                            miss = true;
                            break crystalLoop;
                        }
                        break;
                    }
                    default: {
                    }
                }
            }
        }

        if (!miss) {
            // Attack skills run in list order, each one taking the previous skill's output. Dead
            // skills are skipped.
            int baseDmg = BattleBoostMechanics.getFinalAttackPower(a, ta);

            if (a.skills != null) {
                final Skills skills = a.skills;
                if (skills.attackSkills != null) {
                    final Array attackSkills = skills.attackSkills;
                    for (int i = 0; i < attackSkills.length; i++) {
                        final Skill skill = (Skill) attackSkills.__get(i);
                        if (skill.isAlive) {
                            baseDmg = skill.onAttack(baseDmg, ta);
                        }
                    }
                }
            }

            // A negative result from the skills cancels the hit entirely: no damage is dealt and
            // no effects are applied. Zero still applies the effects.
            if (baseDmg >= 0) {
                final double dmg = doubleHit ? baseDmg * 2 : baseDmg;
                // The multiplier is applied after doubling, and the result is rounded once to an
                // int.
                target.damage((int) Math.round(dmg * multiplier), this.damageType, a);

                if (effects && (this.targetEffects != null)) {
                    final Array targetEffects = this.targetEffects;
                    for (int i = 0; i < targetEffects.length; i++) {
                        final EffectConfig config = (EffectConfig) targetEffects.__get(i);
                        final Actor from = this.actor;
                        final Actor to = target.actor;
                        // Effects are skipped, not failed, when either end of the effect is
                        // missing.
                        if ((from == null) || (to == null)) {
                            continue;
                        }

                        final Effect effect1;
                        // Effect type codes 1 to 6 map to the effect classes. Any other code
                        // throws, which aborts the remaining effects of this hit after the damage
                        // has already been dealt.
                        switch (config.effectType) {
                            case 1: {
                                effect1 = new MovementSpeedEffect(from, to);
                                break;
                            }
                            case 2: {
                                effect1 = new AttackSpeedEffect(from, to);
                                break;
                            }
                            case 3: {
                                effect1 = new VisualEffect(from, to);
                                break;
                            }
                            case 4: {
                                effect1 = new InvisibilityEffect(from, to);
                                break;
                            }
                            case 5: {
                                effect1 = new CounterEffect(from, to);
                                break;
                            }
                            case 6: {
                                effect1 = new StunEffect(from, to);
                                break;
                            }
                            default: {
                                throw HaxeException.wrap(new NotImplementedException(null,
                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                        new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                        "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                        new double[]{73.0})));
                            }
                        }

                        effect1.configure(config);

                        final Effects effects1;
                        // A building that receives an effect is queued on its defender for
                        // activation. The same building can be pushed more than once, once per
                        // effect per hit.
                        if (haxe.lang.Runtime.valEq(to.actorData.kind, "building")) {
                            final Building b = (Building) to;
                            final Defender d = (Defender) b.owner;
                            if (d.buildingsToActivate == null) {
                                d.buildingsToActivate = new Array<>();
                            }

                            d.buildingsToActivate.push(b);
                            effects1 = b.effects;
                        } else {
                            effects1 = to.effects;
                        }

                        EffectGroup g = null;
                        final Array groups = effects1.groups;
                        // Groups are keyed by the pair (type, group) taken from the group's best
                        // effect, and at most one group per pair is matched.
                        for (int j = 0; j < groups.length; j++) {
                            final EffectGroup candidate = (EffectGroup) groups.__get(j);
                            if (candidate.best.type == effect1.type && candidate.best.group == effect1.group) {
                                g = candidate;
                                break;
                            }
                        }

                        if (g == null) {
                            g = new EffectGroup(effect1);
                            effects1.groups.push(g);
                        } else {
                            boolean added;
                            // ungrouped effects and type 5 keep one entry per owner
                            if ((g.best.group < 0) || (g.best.type == 5)) {
                                added = true;
                                final Array applied = g.appliedEffects;
                                for (int k = 0; k < applied.length; k++) {
                                    final Effect ea = (Effect) applied.__get(k);
                                    if (ea.owner != effect1.owner) {
                                        continue;
                                    }

                                    ea.durationTicks = effect1.durationTicks;
                                    ea.infiniteDuration = effect1.infiniteDuration;
                                    final Dispatcher events = ea.owner.owner.battle.events;
                                    if (events._onEffectProlonged != null) {
                                        events._onEffectProlonged.__hx_invoke2_o(ea.id, haxe.lang.Runtime.undefined,
                                                ea.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = false;
                                    break;
                                }

                                if (added) {
                                    g.appliedEffects.push(effect1);
                                    final Dispatcher events = effect1.owner.owner.battle.events;
                                    final String typeName = EffectType_Impl_.toString(effect1.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.target.actorData.id,
                                                haxe.lang.Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null) {
                                        events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                                effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }
                            } else if (g.appliedEffects.length == 0) {
                                g.best = effect1;
                                g.appliedEffects.push(effect1);
                                final Dispatcher events = effect1.owner.owner.battle.events;
                                final String typeName = EffectType_Impl_.toString(effect1.type);
                                if (events._onEffectAdded != null) {
                                    events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                            0.0, typeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                if (events._onEffectApplied != null) {
                                    events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                            0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                            effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                added = true;
                            } else {
                                final int compare = g.best.compare(effect1);
                                // compare >= 0 means the current best is at least as strong as the
                                // new effect, so the new effect can only add time, never strength.
                                if (compare >= 0) {
                                    added = false;
                                    final Effect best = g.best;
                                    // the new effect only matters if it lasts longer than the current best
                                    if ((effect1.durationTicks > best.durationTicks)
                                            || (effect1.infiniteDuration && !best.infiniteDuration)) {
                                        // A weaker but longer effect is kept alongside the best.
                                        // If another stored effect is stronger and lasts at least
                                        // as long, the new one is dropped. Weaker, shorter entries
                                        // are pruned, and an equal-strength entry is just
                                        // prolonged.
                                        if (compare != 0) {
                                            added = true;
                                            Array toRemove = null;
                                            final Array applied = g.appliedEffects;
                                            for (int k = 0; k < applied.length; k++) {
                                                final Effect ea1 = (Effect) applied.__get(k);
                                                if (ea1 == g.best) {
                                                    continue;
                                                }

                                                final int cr = ea1.compare(effect1);
                                                if (cr > 0) {
                                                    if ((ea1.durationTicks <= effect1.durationTicks)
                                                            && (!ea1.infiniteDuration || effect1.infiniteDuration)) {
                                                        continue;
                                                    }
                                                    added = false;
                                                    break;
                                                }

                                                if (cr != 0) {
                                                    if ((effect1.durationTicks <= ea1.durationTicks)
                                                            && (!effect1.infiniteDuration || ea1.infiniteDuration)) {
                                                        continue;
                                                    }
                                                    if (toRemove == null) {
                                                        toRemove = new Array<>();
                                                    }
                                                    toRemove.push(ea1);
                                                    continue;
                                                }

                                                if ((effect1.durationTicks > ea1.durationTicks)
                                                        || (effect1.infiniteDuration && !ea1.infiniteDuration)) {
                                                    ea1.durationTicks = effect1.durationTicks;
                                                    ea1.infiniteDuration = effect1.infiniteDuration;
                                                    final Dispatcher events = ea1.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null) {
                                                        events._onEffectProlonged.__hx_invoke2_o(ea1.id,
                                                                haxe.lang.Runtime.undefined, ea1.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                added = false;
                                                break;
                                            }

                                            if (added) {
                                                g.appliedEffects.push(effect1);
                                            }

                                            if (toRemove != null) {
                                                for (int k = 0; k < toRemove.length; k++) {
                                                    final Effect ea2 = (Effect) toRemove.__get(k);
                                                    g.appliedEffects.remove(ea2);
                                                }
                                            }
                                        } else {
                                            // An equal-strength, longer effect replaces the best's
                                            // duration in place instead of adding an entry. Any
                                            // entries that now expire no later than the best are
                                            // pruned.
                                            final Effect best1 = g.best;
                                            best1.durationTicks = effect1.durationTicks;
                                            best1.infiniteDuration = effect1.infiniteDuration;
                                            final Dispatcher events = best1.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null) {
                                                events._onEffectProlonged.__hx_invoke2_o(best1.id,
                                                        haxe.lang.Runtime.undefined, best1.target.actorData.id,
                                                        haxe.lang.Runtime.undefined);
                                            }
                                            if (g.best != null) {
                                                Array toRemove1 = null;
                                                final Array applied = g.appliedEffects;
                                                for (int k = 0; k < applied.length; k++) {
                                                    final Effect ea3 = (Effect) applied.__get(k);
                                                    if ((ea3 != g.best) && (g.best.infiniteDuration
                                                            || (g.best.durationTicks >= ea3.durationTicks))) {
                                                        if (toRemove1 == null) {
                                                            toRemove1 = new Array<>();
                                                        }
                                                        toRemove1.push(ea3);
                                                    }
                                                }

                                                if (toRemove1 != null) {
                                                    for (int k = 0; k < toRemove1.length; k++) {
                                                        final Effect ea4 = (Effect) toRemove1.__get(k);
                                                        g.appliedEffects.remove(ea4);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A stronger effect replaces the best. The removed event fires
                                    // only while the target is still alive. Entries that would
                                    // expire no later than the new best are then pruned before it
                                    // is pushed.
                                    final Effect best = g.best;
                                    final Actor bestTarget = best.target;
                                    if ((bestTarget.life != null) && (bestTarget.life.hp > 0)) {
                                        final Dispatcher events = best.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null) {
                                            events._onEffectRemoved.__hx_invoke2_o(best.id,
                                                    haxe.lang.Runtime.undefined, best.target.actorData.id,
                                                    haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    g.best = effect1;
                                    if (g.best != null) {
                                        Array toRemove2 = null;
                                        final Array applied = g.appliedEffects;
                                        for (int k = 0; k < applied.length; k++) {
                                            final Effect ea5 = (Effect) applied.__get(k);
                                            if ((ea5 != g.best) && (g.best.infiniteDuration
                                                    || (g.best.durationTicks >= ea5.durationTicks))) {
                                                if (toRemove2 == null) {
                                                    toRemove2 = new Array<>();
                                                }
                                                toRemove2.push(ea5);
                                            }
                                        }

                                        if (toRemove2 != null) {
                                            for (int k = 0; k < toRemove2.length; k++) {
                                                final Effect ea6 = (Effect) toRemove2.__get(k);
                                                g.appliedEffects.remove(ea6);
                                            }
                                        }
                                    }

                                    g.appliedEffects.push(effect1);
                                    final Dispatcher events = effect1.owner.owner.battle.events;
                                    final String typeName = EffectType_Impl_.toString(effect1.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.target.actorData.id,
                                                haxe.lang.Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null) {
                                        events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                                effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = true;
                                }
                            }

                            // A null g here means nothing changed, so stat recomputation below is
                            // skipped.
                            if (!added) {
                                g = null;
                            }
                        }

                        if (g == null) {
                            continue;
                        }

                        // All effects of this type on the target are reset and re-appended from
                        // every matching group before applyEffect runs, so stats are rebuilt from
                        // scratch rather than stacked on the old result. Single-winner groups
                        // contribute only their best, while per-owner groups contribute every
                        // entry.
                        g.best.resetEffect();
                        final Array allGroups = effects1.groups;
                        for (int j = 0; j < allGroups.length; j++) {
                            final EffectGroup eg = (EffectGroup) allGroups.__get(j);
                            if (eg.best.type != g.best.type) {
                                continue;
                            }

                            if ((eg.best.group >= 0) && (eg.best.type != 5)) {
                                if (eg.best != null) {
                                    eg.best.appendEffect();
                                }

                                continue;
                            }

                            final Array applied = eg.appliedEffects;
                            for (int k = 0; k < applied.length; k++) {
                                final Effect ea7 = (Effect) applied.__get(k);
                                ea7.appendEffect();
                            }
                        }

                        g.best.applyEffect();
                    }
                }
            }
        }
    }
}
