/*
 * Heals a target instead of damaging it, and drives the attack cycle of the actor that owns this
 * behavior. Each tick first spends down rechargeTicksLeft, then startDelayTicksLeft. When the
 * start delay runs out, the hit goes to attackedTarget: melee actors get it directly after a
 * crystal critical roll, ranged actors launch a pooled Bullet. The target is then rechecked and
 * recharge restarts, and once both counters are idle beginNextAttack clears the target.
 * strikeWithPower adds boosted, skill-adjusted power to the target's hp up to its maximum, then
 * merges each configured effect into the target's effect groups and recomputes that effect type
 * from all of its groups.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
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
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Works on state held by AttackBehavior: actor, target, attackedTarget, lastTarget, the range and
 * targetTypes filters, targetEffects and the recharge and start-delay counters are all read and
 * written here.
 */
public class HealerAttackBehavior extends AttackBehavior {
    /**
     * Builds in two steps: super(EMPTY) goes through the base's empty constructor, and the actor
     * is wired in afterwards by the static constructor chain below.
     */
    public HealerAttackBehavior(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_HealerAttackBehavior(this,
                actor);
    }

    /**
     * Produces an instance with no actor attached; this path never calls the static constructor,
     * so no base setup with an actor runs.
     */
    public HealerAttackBehavior(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * Creates an instance from an argument array whose element 0 is cast to Actor, so the array
     * must hold the actor in that slot.
     */
    public static Object __hx_create(Array array) {
        return new HealerAttackBehavior((Actor) array.__get(0));
    }

    /**
     * Creates an instance without an actor through the EmptyObject constructor.
     */
    public static Object __hx_createEmpty() {
        return new HealerAttackBehavior(EmptyObject.EMPTY);
    }

    /**
     * Adds no setup of its own and passes the actor to the AttackBehavior static constructor, so
     * all shared fields are initialised there.
     */
    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_HealerAttackBehavior(
            HealerAttackBehavior healerAttackBehavior, Actor actor) {
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_AttackBehavior(healerAttackBehavior, actor);
    }

    /**
     * Answers name lookups for the four overridden methods with a Closure bound to this instance,
     * so calls made by name reach these overrides instead of the base versions. Every other name
     * falls through to the base lookup with the same flags.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck,
            boolean handleProperties) {
        switch (field) {
            case "beginNextAttack":
                return new Closure(this, "beginNextAttack");
            case "strikeWithPower":
                return new Closure(this, "strikeWithPower");
            case "checkTarget":
                return new Closure(this, "checkTarget");
            case "tick":
                return new Closure(this, "tick");
            default:
                break;
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    /**
     * Only clears the target through setTarget(null). tick calls it when no recharge or start
     * delay is pending, and also on the tick a recharge reaches zero.
     */
    @Override
    public void beginNextAttack() {
        setTarget(null);
    }

    /**
     * Accepts a target only if it exists, has a life behavior with hp above 0, and lies within
     * radiusMax. When radiusMin exceeds 1 it must also lie outside radiusMin, so a radiusMin of 0
     * or 1 removes the inner dead zone. The movement check is a bit mask where an actor with no
     * movement counts as kind 1: targetTypes 3 accepts kinds 1 and 2, while targetTypes 2 rejects
     * actors without movement.
     */
    @Override
    public boolean checkTarget(Actor target) {
        return (target != null) && target.life != null && (target.life.hp > 0)
                && actor.distanceInRange(target, radiusMax) && ((radiusMin <= 1) || !actor.distanceInRange(target, radiusMin))
                && ((targetTypes & (target.movement == null ? 1
                        : target.movement.kind)) != 0);
    }

    /**
     * Steps run in a fixed order: alive check, power adjustment by boosts and skills, heal, then
     * one effect per configured entry. An exception from an unknown effect type therefore leaves
     * any heal already done in place.
     */
    @Override
    public void strikeWithPower(LifeBehavior target, int power, Object isCritical) {
        boolean validIsCritical = Runtime.eq(isCritical, null) ? false : Runtime.toBool(isCritical);
        // A target whose actor has no life behavior or is at 0 hp gets nothing from this strike:
        // no heal, no events and no effects.
        if (target.actor.life != null && (target.actor.life.hp > 0)) {
            Actor targetActor = target.actor;
            // Boost mechanics adjust the raw power for this attacker and this target before any
            // skill sees it.
            power = BattleBoostMechanics.getFinalAttackPowerWithPower(actor, targetActor, power);
            // Each alive attack skill rewrites the power in array order, receiving the previous
            // skill's result, so one skill can raise, lower or zero it for the next. The null
            // checks let actors without skills or without attack skills skip this step.
            if (actor.skills != null) {
                Skills skills = actor.skills;
                if (skills.attackSkills != null) {
                    Array attackSkills = skills.attackSkills;
                    for (int i = 0; i < attackSkills.length; i++) {
                        Skill skill = (Skill) attackSkills.__get(i);
                        if (skill.isAlive) {
                            power = skill.onAttack(power, targetActor);
                        }
                    }
                }
            }
            // A negative power after skills cancels the whole strike, effects included. A power of
            // exactly 0 heals nothing but still applies the effects.
            if (power >= 0) {
                // Only a living target below max hp is healed. A target at full hp gets no heal
                // and no hp event, yet still receives the effects below.
                if (target.hp > 0 && power > 0 && target.hp < target.maxHp) {
                    if (target.hp < target.maxHp) {
                        // Adds the power and clamps to maxHp: hp 80 with maxHp 100 and power 30
                        // gives 110, which is cut back to 100.
                        target.hp += power;
                        if (target.hp > target.maxHp) {
                            target.hp = target.maxHp;
                        }
                    }
                    // Reports the new hp under the target actor's id. The listener is optional and
                    // is only called when one is registered.
                    if (target.actor.owner.battle.events._onActorHpChanged != null) {
                        target.actor.owner.battle.events._onActorHpChanged.__hx_invoke2_o(
                                target.actor.actorData.id, Runtime.undefined,
                                target.hp, Runtime.undefined);
                    }
                }
                // Configs are handled one by one in array order, so each later config sees the
                // effect groups as changed by the earlier ones.
                if (targetEffects != null) {
                    Array effectConfigs = targetEffects;
                    for (int i = 0; i < effectConfigs.length; i++) {
                        EffectConfig ec = (EffectConfig) effectConfigs.__get(i);
                        Actor sourceActor = actor;
                        Actor t2 = target.actor;
                        // A fresh Effect is made per config with this actor as source and the
                        // healed actor as target; if either is null the config is skipped.
                        if (sourceActor != null && t2 != null) {
                            Effect effect;
                            // Maps effectType 1 to 6 onto the six concrete effect classes. Any
                            // other value throws NotImplementedException wrapped in a
                            // HaxeException, which stops the remaining configs of this strike.
                            switch (ec.effectType) {
                                case 1:
                                    effect = new MovementSpeedEffect(sourceActor, t2);
                                    break;
                                case 2:
                                    effect = new AttackSpeedEffect(sourceActor, t2);
                                    break;
                                case 3:
                                    effect = new VisualEffect(sourceActor, t2);
                                    break;
                                case 4:
                                    effect = new InvisibilityEffect(sourceActor, t2);
                                    break;
                                case 5:
                                    effect = new CounterEffect(sourceActor, t2);
                                    break;
                                case 6:
                                    effect = new StunEffect(sourceActor, t2);
                                    break;
                                default:
                                    throw HaxeException.wrap(new NotImplementedException(null,
                                            new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                            new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                            "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                            new double[]{73.0})));
                            }
                            // Configured before merging, because the matching and ranking below
                            // read the effect's type, group, durations and compare result.
                            effect.configure(ec);
                            // Buildings go through the same merge as other actors, plus
                            // registration with their owner. The owner is cast to Defender, so
                            // this path requires a building's owner to be a Defender.
                            if (Runtime.valEq(t2.actorData.kind, "building")) {
                                Building b = (Building) t2;
                                Defender owner = (Defender) b.owner;
                                // The list is created on first use. The building is pushed once
                                // per applied effect config with no lookup for an existing entry,
                                // so repeated strikes add repeated entries.
                                if (owner.buildingsToActivate == null)
                                    owner.buildingsToActivate = new Array<>();
                                owner.buildingsToActivate.push(b);
                                Effects effects = b.effects;
                                EffectGroup addedEffectGroup = null;
                                // Looks for the group whose current best has the same type and the
                                // same group number as the new effect; the first match in groups
                                // order is used.
                                for (int j = 0; j < effects.groups.length; j++) {
                                    EffectGroup candidate = (EffectGroup) effects.groups.__get(j);
                                    // Matching uses the group's best effect, so a group is
                                    // identified by the type and group number of whichever effect
                                    // currently leads it.
                                    if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                        addedEffectGroup = candidate;
                                        break;
                                    }
                                }
                                // With no matching group, the effect starts a new group as its
                                // best. addedEffectGroup stays non-null, so the recalculation
                                // below runs for it.
                                if (addedEffectGroup == null) {
                                    addedEffectGroup = new EffectGroup(effect);
                                    effects.groups.push(addedEffectGroup);
                                } else {
                                    boolean added;
                                    // Groups with a negative group number, or whose best has type
                                    // 5, stack one effect per owner. All other groups keep a best
                                    // effect plus applied effects ranked with compare.
                                    if (addedEffectGroup.best.group < 0 || addedEffectGroup.best.type == 5) {
                                        // Effects in this group stack per owner; a repeat from the same owner is only prolonged
                                        Effect sameOwnerEffect = null;
                                        // Owners are matched by reference, so only the very same
                                        // source actor counts as a repeat.
                                        for (int k = 0; k < addedEffectGroup.appliedEffects.length; k++) {
                                            Effect applied = (Effect) addedEffectGroup.appliedEffects.__get(k);
                                            if (applied.owner == effect.owner) {
                                                sameOwnerEffect = applied;
                                                break;
                                            }
                                        }
                                        if (sameOwnerEffect != null) {
                                            // The duration is overwritten rather than extended or
                                            // maxed, so a repeat with fewer ticks shortens the
                                            // existing effect. added is false because no new
                                            // effect joined, and the recalculation is skipped.
                                            sameOwnerEffect.durationTicks = effect.durationTicks;
                                            sameOwnerEffect.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher prolongEvents = sameOwnerEffect.owner.owner.battle.events;
                                            if (prolongEvents._onEffectProlonged != null) {
                                                prolongEvents._onEffectProlonged.__hx_invoke2_o(sameOwnerEffect.id,
                                                        Runtime.undefined, sameOwnerEffect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = false;
                                        } else {
                                            // A first effect from this owner joins the others with
                                            // both the added and applied events, and then triggers
                                            // recalculation.
                                            addedEffectGroup.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type),
                                                        effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null) {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                        Runtime.undefined, effect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    } else if (addedEffectGroup.appliedEffects.length == 0) {
                                        // When the matching group has no applied effects, the new
                                        // effect becomes both the best and the sole applied
                                        // effect.
                                        addedEffectGroup.best = effect;
                                        addedEffectGroup.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null) {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                    0.0, EffectType_Impl_.toString(effect.type),
                                                    effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null) {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                    0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                    Runtime.undefined, effect.target.actorData.id,
                                                    Runtime.undefined);
                                        }
                                        added = true;
                                    } else {
                                        // compare is called on the current best with the new
                                        // effect as argument. A non-negative result keeps the
                                        // current best; a negative one replaces it in the last
                                        // branch.
                                        int compare = addedEffectGroup.best.compare(effect);
                                        if (compare >= 0) {
                                            added = false;
                                            Effect currentBest = addedEffectGroup.best;
                                            // Outlasting means the current effect is finite and
                                            // the new one has more ticks, or the new one is
                                            // infinite and the current one is not. Against a best
                                            // of 100 finite ticks, a new effect of 150 ticks
                                            // outlasts it and one of 100 does not. A new effect
                                            // that does not outlast the best is dropped without
                                            // any event.
                                            if (!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks
                                                    || effect.infiniteDuration && !currentBest.infiniteDuration) {
                                                // The best ranks differently and is outlived, so the
                                                // new effect may still join as a lesser applied
                                                // effect, depending on the other applied effects
                                                // scanned next.
                                                if (compare != 0) {
                                                    added = true;
                                                    Array outlasted = null;
                                                    // Every applied effect other than the best is
                                                    // checked against the new effect. A higher-ranked
                                                    // one that lasts longer blocks it. A lower-ranked
                                                    // one it outlasts is marked for removal. An
                                                    // equal-ranked one absorbs it.
                                                    for (int k = 0; k < addedEffectGroup.appliedEffects.length; k++) {
                                                        Effect applied = (Effect) addedEffectGroup.appliedEffects.__get(k);
                                                        if (applied == addedEffectGroup.best) {
                                                            continue;
                                                        }
                                                        int appliedCompare = applied.compare(effect);
                                                        // A higher-ranked applied effect lets the scan go on
                                                        // only if the new effect lasts at least as long. For
                                                        // example, an applied effect of 200 ticks against a
                                                        // new one of 150 falls through to the break and
                                                        // rejects the new effect.
                                                        if (appliedCompare > 0) {
                                                            if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks
                                                                    && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                continue;
                                                            }
                                                        } else if (appliedCompare < 0) {
                                                            // A lower-ranked applied effect that the new one
                                                            // outlasts is collected for removal; in both
                                                            // outcomes the scan continues with the next entry.
                                                            if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                    || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                if (outlasted == null) {
                                                                    outlasted = new Array<>();
                                                                }
                                                                outlasted.push(applied);
                                                            }
                                                            continue;
                                                        } else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                            // With an equal-ranked applied effect, that effect
                                                            // takes over the longer duration and the new effect
                                                            // is not added, so equal-ranked effects do not pile
                                                            // up in one group.
                                                            applied.durationTicks = effect.durationTicks;
                                                            applied.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher prolongEvents = applied.owner.owner.battle.events;
                                                            if (prolongEvents._onEffectProlonged != null) {
                                                                prolongEvents._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                        Runtime.undefined, applied.target.actorData.id,
                                                                        Runtime.undefined);
                                                            }
                                                        }
                                                        // Reached for an equal-ranked effect or for a
                                                        // higher-ranked one that lasts longer. The scan
                                                        // stops and the new effect stays out of the group.
                                                        added = false;
                                                        break;
                                                    }
                                                    // Marked effects are removed after the scan even
                                                    // when a later entry rejected the new effect, so
                                                    // weaker effects that were outlasted are dropped
                                                    // either way.
                                                    if (added) {
                                                        addedEffectGroup.appliedEffects.push(effect);
                                                    }
                                                    if (outlasted != null) {
                                                        for (int m = 0; m < outlasted.length; m++) {
                                                            addedEffectGroup.appliedEffects.remove((Effect) outlasted.__get(m));
                                                        }
                                                    }
                                                } else {
                                                    // The new effect ranks the same as the best and
                                                    // outlasts it. The best simply takes the new
                                                    // duration and the new effect itself is discarded.
                                                    currentBest.durationTicks = effect.durationTicks;
                                                    currentBest.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher prolongEvents = currentBest.owner.owner.battle.events;
                                                    if (prolongEvents._onEffectProlonged != null) {
                                                        prolongEvents._onEffectProlonged.__hx_invoke2_o(currentBest.id,
                                                                Runtime.undefined, currentBest.target.actorData.id,
                                                                Runtime.undefined);
                                                    }
                                                    // Drop applied effects that the best one outlasts
                                                    if (addedEffectGroup.best != null) {
                                                        Array outlasted = null;
                                                        for (int k = 0; k < addedEffectGroup.appliedEffects.length; k++) {
                                                            Effect applied = (Effect) addedEffectGroup.appliedEffects.__get(k);
                                                            if (applied != addedEffectGroup.best
                                                                    && (addedEffectGroup.best.infiniteDuration
                                                                    || !applied.infiniteDuration && addedEffectGroup.best.durationTicks >= applied.durationTicks)) {
                                                                if (outlasted == null) {
                                                                    outlasted = new Array<>();
                                                                }
                                                                outlasted.push(applied);
                                                            }
                                                        }
                                                        if (outlasted != null) {
                                                            for (int m = 0; m < outlasted.length; m++) {
                                                                addedEffectGroup.appliedEffects.remove((Effect) outlasted.__get(m));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // The new effect ranks above the current best and
                                            // replaces it. The removed event for the old best
                                            // fires only while its target is alive, and the old
                                            // best stays in appliedEffects unless the pruning
                                            // below drops it.
                                            Effect previousBest = addedEffectGroup.best;
                                            Actor previousTarget = previousBest.target;
                                            if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                Dispatcher removeEvents = previousBest.owner.owner.battle.events;
                                                if (removeEvents._onEffectRemoved != null) {
                                                    removeEvents._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                            Runtime.undefined, previousBest.target.actorData.id,
                                                            Runtime.undefined);
                                                }
                                            }
                                            // The new best must be set before pruning, because the
                                            // pruning measures durations against
                                            // addedEffectGroup.best. A new best of 300 ticks drops
                                            // an old best of 200 ticks but keeps one that is
                                            // infinite.
                                            addedEffectGroup.best = effect;
                                            // Drop applied effects that the new best one outlasts
                                            if (addedEffectGroup.best != null) {
                                                Array outlasted = null;
                                                for (int k = 0; k < addedEffectGroup.appliedEffects.length; k++) {
                                                    Effect applied = (Effect) addedEffectGroup.appliedEffects.__get(k);
                                                    if (applied != addedEffectGroup.best
                                                            && (addedEffectGroup.best.infiniteDuration
                                                            || !applied.infiniteDuration && addedEffectGroup.best.durationTicks >= applied.durationTicks)) {
                                                        if (outlasted == null) {
                                                            outlasted = new Array<>();
                                                        }
                                                        outlasted.push(applied);
                                                    }
                                                }
                                                if (outlasted != null) {
                                                    for (int m = 0; m < outlasted.length; m++) {
                                                        addedEffectGroup.appliedEffects.remove((Effect) outlasted.__get(m));
                                                    }
                                                }
                                            }
                                            // Pushed only after pruning, so the new best is
                                            // appended once at the end of appliedEffects.
                                            addedEffectGroup.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type),
                                                        effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null) {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                        Runtime.undefined, effect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    }
                                    // Only an outcome that put a new effect into the group goes on
                                    // to recalculation; prolong-only and rejected outcomes stop
                                    // here.
                                    if (!added) {
                                        addedEffectGroup = null;
                                    }
                                }
                                // Recalculates the whole effect type: resetEffect on this group's
                                // best, then appendEffect for every group of the same type, and
                                // finally applyEffect on that same best. A ranked group
                                // contributes only its best, while a stacking group contributes
                                // every applied effect.
                                if (addedEffectGroup != null) {
                                    addedEffectGroup.best.resetEffect();
                                    for (int j = 0; j < effects.groups.length; j++) {
                                        EffectGroup g = (EffectGroup) effects.groups.__get(j);
                                        // The loop also meets this group itself, so its best is
                                        // both the one reset and one of the effects appended.
                                        if (g.best.type == addedEffectGroup.best.type) {
                                            if (g.best.group >= 0 && g.best.type != 5) {
                                                g.best.appendEffect();
                                            } else {
                                                for (int k = 0; k < g.appliedEffects.length; k++) {
                                                    Effect e2 = (Effect) g.appliedEffects.__get(k);
                                                    e2.appendEffect();
                                                }
                                            }
                                        }
                                    }
                                    // applyEffect runs only after all same-type groups have been
                                    // appended, so the applied result covers every group of that
                                    // type on the building.
                                    addedEffectGroup.best.applyEffect();
                                }
                            } else {
                                // Non-building actors use their own effects collection with the
                                // same matching, ranking and recalculation rules as buildings;
                                // only the buildingsToActivate registration is absent.
                                Effects effects = t2.effects;
                                EffectGroup addedEffectGroup2 = null;
                                for (int j = 0; j < effects.groups.length; j++) {
                                    EffectGroup candidate = (EffectGroup) effects.groups.__get(j);
                                    if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                        addedEffectGroup2 = candidate;
                                        break;
                                    }
                                }
                                if (addedEffectGroup2 == null) {
                                    addedEffectGroup2 = new EffectGroup(effect);
                                    effects.groups.push(addedEffectGroup2);
                                } else {
                                    boolean added;
                                    // Stacking example: two different owners each add one effect
                                    // and both stay applied. A second hit from the first owner
                                    // only resets that owner's duration to the new value.
                                    if (addedEffectGroup2.best.group < 0 || addedEffectGroup2.best.type == 5) {
                                        // Effects in this group stack per owner; a repeat from the same owner is only prolonged
                                        Effect sameOwnerEffect = null;
                                        for (int k = 0; k < addedEffectGroup2.appliedEffects.length; k++) {
                                            Effect applied = (Effect) addedEffectGroup2.appliedEffects.__get(k);
                                            if (applied.owner == effect.owner) {
                                                sameOwnerEffect = applied;
                                                break;
                                            }
                                        }
                                        if (sameOwnerEffect != null) {
                                            sameOwnerEffect.durationTicks = effect.durationTicks;
                                            sameOwnerEffect.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher prolongEvents = sameOwnerEffect.owner.owner.battle.events;
                                            if (prolongEvents._onEffectProlonged != null) {
                                                prolongEvents._onEffectProlonged.__hx_invoke2_o(sameOwnerEffect.id,
                                                        Runtime.undefined, sameOwnerEffect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = false;
                                        } else {
                                            addedEffectGroup2.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type),
                                                        effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null) {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                        Runtime.undefined, effect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    } else if (addedEffectGroup2.appliedEffects.length == 0) {
                                        addedEffectGroup2.best = effect;
                                        addedEffectGroup2.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null) {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                    0.0, EffectType_Impl_.toString(effect.type),
                                                    effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null) {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                    0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                    Runtime.undefined, effect.target.actorData.id,
                                                    Runtime.undefined);
                                        }
                                        added = true;
                                    } else {
                                        // Worked case: with a best of 100 finite ticks and a new
                                        // effect of 150 ticks, compare 0 gives the best 150 ticks
                                        // and a prolonged event. A positive compare instead lets
                                        // the new effect try to join as a lesser applied effect.
                                        int compare = addedEffectGroup2.best.compare(effect);
                                        if (compare >= 0) {
                                            added = false;
                                            Effect currentBest = addedEffectGroup2.best;
                                            if (!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks
                                                    || effect.infiniteDuration && !currentBest.infiniteDuration) {
                                                if (compare != 0) {
                                                    added = true;
                                                    Array outlasted = null;
                                                    for (int k = 0; k < addedEffectGroup2.appliedEffects.length; k++) {
                                                        Effect applied = (Effect) addedEffectGroup2.appliedEffects.__get(k);
                                                        if (applied == addedEffectGroup2.best) {
                                                            continue;
                                                        }
                                                        // The existing applied effect is the receiver here,
                                                        // as the best is in the compare above, so the sign
                                                        // convention is the same in both calls.
                                                        int appliedCompare = applied.compare(effect);
                                                        if (appliedCompare > 0) {
                                                            if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks
                                                                    && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                continue;
                                                            }
                                                        } else if (appliedCompare < 0) {
                                                            if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                    || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                if (outlasted == null) {
                                                                    outlasted = new Array<>();
                                                                }
                                                                outlasted.push(applied);
                                                            }
                                                            continue;
                                                        } else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                            applied.durationTicks = effect.durationTicks;
                                                            applied.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher prolongEvents = applied.owner.owner.battle.events;
                                                            if (prolongEvents._onEffectProlonged != null) {
                                                                prolongEvents._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                        Runtime.undefined, applied.target.actorData.id,
                                                                        Runtime.undefined);
                                                            }
                                                        }
                                                        added = false;
                                                        break;
                                                    }
                                                    // The lesser effect joins only if no applied effect
                                                    // blocked it during the scan.
                                                    if (added) {
                                                        addedEffectGroup2.appliedEffects.push(effect);
                                                    }
                                                    if (outlasted != null) {
                                                        for (int m = 0; m < outlasted.length; m++) {
                                                            addedEffectGroup2.appliedEffects.remove((Effect) outlasted.__get(m));
                                                        }
                                                    }
                                                } else {
                                                    // At equal rank only durations change. The pruning
                                                    // then drops applied effects whose finite durations
                                                    // the updated best covers.
                                                    currentBest.durationTicks = effect.durationTicks;
                                                    currentBest.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher prolongEvents = currentBest.owner.owner.battle.events;
                                                    if (prolongEvents._onEffectProlonged != null) {
                                                        prolongEvents._onEffectProlonged.__hx_invoke2_o(currentBest.id,
                                                                Runtime.undefined, currentBest.target.actorData.id,
                                                                Runtime.undefined);
                                                    }
                                                    // Drop applied effects that the best one outlasts
                                                    if (addedEffectGroup2.best != null) {
                                                        Array outlasted = null;
                                                        for (int k = 0; k < addedEffectGroup2.appliedEffects.length; k++) {
                                                            Effect applied = (Effect) addedEffectGroup2.appliedEffects.__get(k);
                                                            if (applied != addedEffectGroup2.best
                                                                    && (addedEffectGroup2.best.infiniteDuration
                                                                    || !applied.infiniteDuration && addedEffectGroup2.best.durationTicks >= applied.durationTicks)) {
                                                                if (outlasted == null) {
                                                                    outlasted = new Array<>();
                                                                }
                                                                outlasted.push(applied);
                                                            }
                                                        }
                                                        if (outlasted != null) {
                                                            for (int m = 0; m < outlasted.length; m++) {
                                                                addedEffectGroup2.appliedEffects.remove((Effect) outlasted.__get(m));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            Effect previousBest = addedEffectGroup2.best;
                                            Actor previousTarget = previousBest.target;
                                            // Removal is reported for the replaced best only while
                                            // its target actor has life and hp above 0; a dead
                                            // target gets no removed event.
                                            if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                Dispatcher removeEvents = previousBest.owner.owner.battle.events;
                                                if (removeEvents._onEffectRemoved != null) {
                                                    removeEvents._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                            Runtime.undefined, previousBest.target.actorData.id,
                                                            Runtime.undefined);
                                                }
                                            }
                                            addedEffectGroup2.best = effect;
                                            // Drop applied effects that the new best one outlasts
                                            if (addedEffectGroup2.best != null) {
                                                Array outlasted = null;
                                                for (int k = 0; k < addedEffectGroup2.appliedEffects.length; k++) {
                                                    Effect applied = (Effect) addedEffectGroup2.appliedEffects.__get(k);
                                                    if (applied != addedEffectGroup2.best
                                                            && (addedEffectGroup2.best.infiniteDuration
                                                            || !applied.infiniteDuration && addedEffectGroup2.best.durationTicks >= applied.durationTicks)) {
                                                        if (outlasted == null) {
                                                            outlasted = new Array<>();
                                                        }
                                                        outlasted.push(applied);
                                                    }
                                                }
                                                if (outlasted != null) {
                                                    for (int m = 0; m < outlasted.length; m++) {
                                                        addedEffectGroup2.appliedEffects.remove((Effect) outlasted.__get(m));
                                                    }
                                                }
                                            }
                                            // The new best joins last with the added and applied
                                            // events, and added=true sends the group on to
                                            // recalculation.
                                            addedEffectGroup2.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type),
                                                        effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null) {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined,
                                                        0.0, EffectType_Impl_.toString(effect.type), effect.viewType,
                                                        Runtime.undefined, effect.target.actorData.id,
                                                        Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    }
                                    if (!added) {
                                        addedEffectGroup2 = null;
                                    }
                                }
                                // Runs the same reset, append and apply order as for buildings,
                                // over the non-building actor's groups.
                                if (addedEffectGroup2 != null) {
                                    addedEffectGroup2.best.resetEffect();
                                    for (int j = 0; j < effects.groups.length; j++) {
                                        EffectGroup g2 = (EffectGroup) effects.groups.__get(j);
                                        if (g2.best.type == addedEffectGroup2.best.type) {
                                            // A group counts as ranked when its best has a group
                                            // number of 0 or more and a type other than 5. Ranked
                                            // groups contribute one effect; stacking groups
                                            // contribute all of their applied effects.
                                            if (g2.best.group >= 0 && g2.best.type != 5) {
                                                g2.best.appendEffect();
                                            } else {
                                                for (int k = 0; k < g2.appliedEffects.length; k++) {
                                                    Effect e3 = (Effect) g2.appliedEffects.__get(k);
                                                    e3.appendEffect();
                                                }
                                            }
                                        }
                                    }
                                    addedEffectGroup2.best.applyEffect();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances one attack step per call. Three phases never share a tick: the recharge countdown,
     * the start-delay countdown with hit delivery at zero, or beginNextAttack when both are idle.
     * The tick on which recharge reaches 0 also falls through to beginNextAttack.
     */
    @Override
    public void tick() {
        if (rechargeTicksLeft > 0) {
            --rechargeTicksLeft;
            if (rechargeTicksLeft > 0) {
                return; //Continue to recharge
            }
        } else if (startDelayTicksLeft > 0) {
            --startDelayTicksLeft;
            if (startDelayTicksLeft <= 0) {
                // attackedTarget is the target fixed for this attack. If it is null, delivery is
                // skipped but the target check and recharge below still run.
                if (attackedTarget != null) {
                    // Melee hits resolve immediately here; ranged hits become a bullet handed to
                    // the battle.
                    if (!isRanged) {
                        // Roll the critical hit chance of the actor's crystals
                        boolean isCritical = false;
                        // Crystals are tried in order, and each criticalHitChance crystal consumes
                        // one draw from the battle's seed. The first success stops the loop, so
                        // later crystals are not rolled.
                        Array crystals = actor.crystals;
                        for (int i = 0; i < crystals.length; i++) {
                            CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
                            String crystalEffect = Runtime.toString(crystal.effect);
                            if (!crystalEffect.equals("criticalHitChance")) {
                                continue;
                            }
                            int townHallLevel;
                            if (attackedTarget != null) {
                                // attackedTarget is non-null here, so the town-hall level comes
                                // from the attacked target's owner.
                                townHallLevel = attackedTarget.owner.townHallLevel;
                            } else if (Runtime.valEq(actor.actorData.kind, "unit")) {
                                townHallLevel = actor.owner.battle.defender.townHallLevel;
                            } else {
                                townHallLevel = actor.owner.battle.attacker.townHallLevel;
                            }
                            // A level of 0 or less skips the crystal without drawing from the
                            // seed.
                            if (townHallLevel <= 0) {
                                continue;
                            }
                            // The chance is cached on the crystal and recalculated only when the
                            // enemy town-hall level differs from the last one seen.
                            if (crystal.lastEnemyTownHalllevel != townHallLevel) {
                                crystal.lastEnemyTownHalllevel = townHallLevel;
                                int nextLevel = crystal.level + 1;
                                // Worked numbers: crystal level 5 against town hall 8 gives
                                // adjustedLevel 4, and since 5 >= 4, chance = 1/(2+1) * (1+1) *
                                // 0.28 = 0.1867. Crystal level 3 takes the other branch:
                                // 1/(1+1)/1.3*0.28 = 0.1077.
                                int adjustedLevel = townHallLevel - 4;
                                double chance = crystal.level >= adjustedLevel
                                        ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - adjustedLevel)) + 1.0)
                                        * (Math.max(-5.0, Math.min(5.0, crystal.level - adjustedLevel)) + 1.0) * 0.28
                                        : 1.0 / (Math.max(-5.0, Math.min(5.0, adjustedLevel - crystal.level)) + 1.0)
                                        / 1.3 * 0.28;
                                // Stored as parts per 10000 with a bonus of level/100: level 5
                                // above gives round((0.1867+0.05)*10000) = 2367, and level 3 gives
                                // round((0.1077+0.03)*10000) = 1377.
                                crystal.lastCalculatedChance = (int) Math.round((chance + crystal.level / 100.0) * 10000.0);
                            }
                            int lastCalculatedChance = crystal.lastCalculatedChance;
                            Battle battle = actor.owner.battle;
                            // Advances the battle's seed, and every roll changes the value the
                            // next draw starts from. Seed 3 becomes 393213 % 10000 = 3213. A
                            // multiple of 25 is bumped by one: 25 gives 6775, then 6776, and 0
                            // becomes 1 instead of staying at 0.
                            battle.rndSeed = battle.rndSeed * 131071 % 10000;
                            if (battle.rndSeed % 25 == 0) {
                                battle.rndSeed++;
                            }
                            // A hit needs the drawn value below the cached chance: with 2367,
                            // seeds 0 to 2366 are critical.
                            if (battle.rndSeed >= lastCalculatedChance) {
                                continue;
                            }
                            // The crystal event reports the actor id and the crystal's effect
                            // value before the hit is applied.
                            Dispatcher events = actor.owner.battle.events;
                            if (events._onCrystalEvent != null) {
                                events._onCrystalEvent.__hx_invoke2_o(actor.actorData.id, Runtime.undefined,
                                        0.0, crystal.effect);
                            }
                            isCritical = true;
                            break;
                        }
                        // Damage is applied first, then the fire event is triggered, and both
                        // receive the attacked target.
                        targetHitDamage(attackedTarget, isCritical);
                        triggerFireEvent(attackedTarget, null);
                    } else {
                        // Bullets come from a shared pool, taken from its end by shrinking length.
                        // An empty pool, or a null slot, yields a new Bullet.
                        ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
                        Bullet bullet;
                        // Decrementing before the read picks the last live slot: with length 3 the
                        // bullet at index 2 is taken and length becomes 2.
                        if (pool.length > 0) {
                            pool.length--;
                            bullet = pool.__pool.__get(pool.length);
                        } else {
                            bullet = null;
                        }
                        if (bullet == null) {
                            bullet = new Bullet();
                        }
                        // Each bullet gets a fresh id from the counter shared by all attack
                        // behaviors, and a reused bullet has these fields reassigned.
                        bullet.id = AttackBehavior.idAutoIncrement++;
                        bullet.attack = this;
                        bullet.sendFireEvent = true;
                        bullet.initialize(bulletSpeed, bulletSplashRadius);
                        // This path does no crystal roll. It sets sendFireEvent on the bullet,
                        // where the melee path calls triggerFireEvent itself.
                        bullet.delayTicksLeft = 0;
                        bullet.target = attackedTarget;
                        actor.owner.battle.bullets.bullets.push(bullet);
                    }
                }
                // After delivery the current target is rechecked with checkTarget's rules.
                // Recharge restarts on both outcomes, so losing the target does not skip the
                // cooldown.
                if (checkTarget(target)) {
                    // While following a path, a non-bomber unit hitting a wall drops the wall as
                    // target once its path is no longer valid, and the path is cleared. This
                    // branch casts the actor to Unit.
                    if (target != null && Runtime.valEq(target.actorData.kind, "building") && Runtime.valEq(((Building) target).data.buildingKind, "wall")) {
                        Unit u = (Unit) actor;
                        if (u.movement.get_followingPath() && !u.isBomber()) {
                            if (!u.movement.pathIsValid()) {
                                u.movement.clearPath();
                                lastTarget = target;
                                target = null;
                            }
                        }
                    }
                    // Recharge scales inversely with speedFactor: an interval of 30 ticks at
                    // speedFactor 1.5 gives round(20.0) = 20, and at 0.8 gives round(37.5) = 38.
                    rechargeTicksLeft = (int) Math.round(rechargeTicksInterval / speedFactor);
                } else {
                    // The lost target is kept in lastTarget and support mode ends before the
                    // target is cleared.
                    lastTarget = target;
                    supporting = false;
                    target = null;
                    rechargeTicksLeft = (int) Math.round(rechargeTicksInterval / speedFactor);
                }
                // Clearing attackedTarget ends this attack, so no later tick can deliver it again.
                attackedTarget = null;
            }
            return;
        }
        // Reached when both counters are idle, or on the tick the recharge just finished.
        beginNextAttack();
    }
}
