package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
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
import nortavo.haxe.battle.participants.Participant;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Skill that summons units from the owner's participant's summon reserves, either on the owner's
 * cell or on a cell picked towards the owner's target. When bulletSpeed is positive, the summons
 * arrive with a projectile delay. Each summon lives in a fixed-size slot of summons, and a slot
 * holding null or a dead actor may be refilled.
 */
public class SummonerSkill extends AnimatedTickSkill {
    /**
     * Units still to place in the current cast. It is reset to spawnAmount on every
     * applySkillEffect and counted down per placed unit.
     */
    public int amountToSummon;
    public int bulletSpeed;
    public int range;
    public int spawnAmount;
    public int spawnId;
    public int spawnLevel;
    /**
     * Ticks before the summons land. It stays 0 when no projectile is used, and is at least 1 when
     * one is.
     */
    public int summonDelay;
    public Array<EffectConfig> summonEffects;
    /**
     * Gap in ticks between two consecutive summons. It is copied into ticksToSummon after each
     * placement.
     */
    public int summonInnerDelay;
    /**
     * Cell the summons are placed on. It is null only when no owner existed while a range was set.
     */
    public Cell summonTargetCell;
    /**
     * Fixed-size slot array. Its length caps how many summons can be alive at once, and its
     * entries may be null.
     */
    public Array<Actor> summons;
    public Array<EffectConfig> targetEffects;
    /**
     * Countdown set from summonInnerDelay. While it is positive, placement stops for this call.
     */
    public int ticksToSummon;

    /**
     * Applies the skill's own effects to its owner, picks the cell to summon on and
     * places the summoned units, giving each of them the summon effects.
     */
    @Override
    public void applySkillEffect() {
        // Without an owner there is nothing to buff and nowhere to summon, so the skill does
        // nothing.
        if (this.owner == null) {
            return;
        }
        // The owner is both source and target of these effects, so the skill buffs its own caster
        // before summoning.
        Array targetEffects = this.targetEffects;
        if (targetEffects != null) {
            int index = 0;
            while (true) {
                if (index >= targetEffects.length) {
                    break;
                }
                EffectConfig config = (EffectConfig) targetEffects.__get(index);
                index++;
                Actor source = this.owner;
                Actor targetActor = this.owner;
                if (source != null && targetActor != null) {
                    Effect effect;
                    // The config's effectType selects the effect class. Any value outside 1 to 6
                    // throws, which aborts the rest of the cast, including the summoning.
                    switch (config.effectType) {
                        case 1:
                            effect = new MovementSpeedEffect(source, targetActor);
                            break;
                        case 2:
                            effect = new AttackSpeedEffect(source, targetActor);
                            break;
                        case 3:
                            effect = new VisualEffect(source, targetActor);
                            break;
                        case 4:
                            effect = new InvisibilityEffect(source, targetActor);
                            break;
                        case 5:
                            effect = new CounterEffect(source, targetActor);
                            break;
                        case 6:
                            effect = new StunEffect(source, targetActor);
                            break;
                        default:
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                    "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                    }
                    // Configure must run before grouping, because the group lookup and the
                    // comparisons read type, group, duration and infiniteDuration from the
                    // configured effect.
                    effect.configure(config);
                    // Buildings get extra bookkeeping before their effects are merged. Other
                    // actors skip straight to the merge.
                    if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                        Building building = (Building) targetActor;
                        // The cast assumes a building's owner is a Defender.
                        Defender defender = (Defender) building.owner;
                        if (defender.buildingsToActivate == null) {
                            defender.buildingsToActivate = new Array();
                        }
                        // This push happens for every effect applied to a building, even one that
                        // ends up rejected, so the same building can be listed more than once.
                        defender.buildingsToActivate.push(building);
                        Effects effects = building.effects;
                        Array groups = effects.groups;
                        int groupIndex = 0;
                        EffectGroup group = null;
                        // Effects share a group only when both type and group number match the
                        // group's current best. The first match wins.
                        while (groupIndex < groups.length) {
                            EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                            groupIndex++;
                            if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                group = candidate;
                                break;
                            }
                        }
                        // "invalid" first means no group was found, and later means the effect was
                        // not added. group1 stays null when nothing changed, which skips the
                        // recalculation below.
                        boolean invalid = group == null;
                        EffectGroup group1 = null;
                        if (invalid) {
                            group1 = new EffectGroup(effect);
                            effects.groups.push(group1);
                        } else {
                            // Stacking groups, meaning a negative group number or type 5, keep one
                            // entry per owner rather than a single strongest effect.
                            if (group.best.group < 0 || group.best.type == 5) {
                                // stacking effects: an effect from the same owner is only prolonged
                                Array appliedEffects = group.appliedEffects;
                                int appliedIndex = 0;
                                boolean added = true;
                                while (appliedIndex < appliedEffects.length) {
                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                    appliedIndex++;
                                    // Entries from other owners stay as they are. Only an entry
                                    // with the same owner is refreshed.
                                    if (existing.owner != effect.owner) {
                                        continue;
                                    }
                                    // The existing entry takes over the new duration even if it is
                                    // shorter. The old value is replaced, not extended.
                                    existing.durationTicks = effect.durationTicks;
                                    existing.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = existing.owner.owner.battle.events;
                                    int id = existing.id;
                                    if (events._onEffectProlonged != null) {
                                        events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    // A refresh counts as "not added", yet invalid is set and
                                    // group1 stays null, so no reset/append/apply pass follows a
                                    // mere prolongation.
                                    added = false;
                                    break;
                                }
                                // No entry from this owner existed, so the new effect joins the
                                // stack and both the added and the applied events fire.
                                if (added) {
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String nameText = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                    if (events1._onEffectApplied != null) {
                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }
                                invalid = !added;
                            } else {
                                boolean added = true;
                                // An existing group with no applied effects is taken over by the
                                // new effect as its best.
                                if (group.appliedEffects.length == 0) {
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String nameText = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                    if (events1._onEffectApplied != null) {
                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                } else {
                                    // A non-negative result means the current best is at least as
                                    // strong as the new effect. A negative result means the new
                                    // effect becomes the best.
                                    int comparison = group.best.compare(effect);
                                    if (comparison >= 0) {
                                        Effect best = group.best;
                                        // a weaker effect only matters when it lasts longer than the best one
                                        if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                            // Weaker but longer: the new effect is kept as a
                                            // backup entry behind the best, unless another entry
                                            // already covers it.
                                            if (comparison != 0) {
                                                Array appliedEffects = group.appliedEffects;
                                                Array toRemove = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length) {
                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (existing == group.best) {
                                                        // The best itself is never compared or removed here.
                                                        continue;
                                                    }
                                                    int existingComparison = existing.compare(effect);
                                                    // A stronger entry that also outlasts the new effect
                                                    // makes it redundant, so it is not added.
                                                    if (existingComparison > 0) {
                                                        if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                            added = false;
                                                            break;
                                                        }
                                                    } else if (existingComparison == 0) {
                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                            existing.durationTicks = effect.durationTicks;
                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                            if (events._onEffectProlonged != null) {
                                                                events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        added = false;
                                                        break;
                                                    } else {
                                                        // Weaker entries that the new effect outlasts become
                                                        // redundant. They are collected first and removed
                                                        // after the scan, so the array is not changed while
                                                        // it is being iterated.
                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array();
                                                            }
                                                            toRemove.push(existing);
                                                        }
                                                    }
                                                }
                                                // The new effect is pushed before the removals, so
                                                // the removal pass never touches it.
                                                if (added) {
                                                    group.appliedEffects.push(effect);
                                                }
                                                // Removal happens even when the new effect was
                                                // rejected. An earlier entry could be queued before
                                                // a later one stopped the scan.
                                                if (toRemove != null) {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length) {
                                                        Effect existing = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        group.appliedEffects.remove(existing);
                                                    }
                                                }
                                            } else {
                                                best.durationTicks = effect.durationTicks;
                                                best.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = best.owner.owner.battle.events;
                                                int id = best.id;
                                                if (events._onEffectProlonged != null) {
                                                    events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (group.best != null) {
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array toRemove = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        // Entries that end no later than the prolonged best
                                                        // can never take over, so they are pruned. An
                                                        // infinite best prunes every other entry.
                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array();
                                                            }
                                                            toRemove.push(existing);
                                                        }
                                                    }
                                                    if (toRemove != null) {
                                                        int removeIndex = 0;
                                                        while (removeIndex < toRemove.length) {
                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                            removeIndex++;
                                                            group.appliedEffects.remove(existing);
                                                        }
                                                    }
                                                }
                                                // A prolongation of the best is reported as "not
                                                // added". That skips the recalculation, because the
                                                // strength is unchanged.
                                                added = false;
                                            }
                                        } else {
                                            added = false;
                                        }
                                    } else {
                                        Effect best = group.best;
                                        Actor target = best.target;
                                        // The removal event for the old best is only sent while
                                        // its target is still alive.
                                        if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                            Dispatcher events = best.owner.owner.battle.events;
                                            int id = best.id;
                                            if (events._onEffectRemoved != null) {
                                                events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                        // The new best takes over. Entries that do not outlast it
                                        // are pruned, the old best included when it was finite and
                                        // no longer than the new one.
                                        group.best = effect;
                                        if (group.best != null) {
                                            Array appliedEffects = group.appliedEffects;
                                            Array toRemove = null;
                                            int appliedIndex = 0;
                                            while (appliedIndex < appliedEffects.length) {
                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                appliedIndex++;
                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                    if (toRemove == null) {
                                                        toRemove = new Array();
                                                    }
                                                    toRemove.push(existing);
                                                }
                                            }
                                            if (toRemove != null) {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove.length) {
                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                    removeIndex++;
                                                    group.appliedEffects.remove(existing);
                                                }
                                            }
                                        }
                                        // The new best is pushed after the pruning, so the prune
                                        // loop cannot remove it.
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String nameText = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null) {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                        String nameText1 = EffectType_Impl_.toString(effect.type);
                                        if (events1._onEffectApplied != null) {
                                            events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                                invalid = !added;
                            }
                            if (!invalid) {
                                group1 = group;
                            }
                        }
                        // Nothing changed on the target, so the recalculation and re-application
                        // are skipped for this config.
                        if (group1 == null) {
                            continue;
                        }
                        // The aggregate for this type is rebuilt from scratch. resetEffect clears
                        // it, then every group of the same type appends its share, then
                        // applyEffect commits it. Changing this order would mix stale and new
                        // values.
                        group1.best.resetEffect();
                        Array groups1 = effects.groups;
                        int groupIndex1 = 0;
                        while (groupIndex1 < groups1.length) {
                            EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                            groupIndex1++;
                            if (group2.best.type == group1.best.type) {
                                // A single-best group contributes only its best. A stacking group
                                // contributes every applied entry.
                                if (group2.best.group >= 0 && group2.best.type != 5) {
                                    if (group2.best != null) {
                                        group2.best.appendEffect();
                                    }
                                } else {
                                    Array appliedEffects = group2.appliedEffects;
                                    int appliedIndex = 0;
                                    while (appliedIndex < appliedEffects.length) {
                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                        appliedIndex++;
                                        existing.appendEffect();
                                    }
                                }
                            }
                        }
                        // Called on the best of the changed group only, after all groups of the
                        // type have been appended.
                        group1.best.applyEffect();
                    } else {
                        // Non-building target. This is the same merge as the building branch,
                        // without the buildingsToActivate bookkeeping and with the single-best
                        // check written first.
                        Effects effects = targetActor.effects;
                        Array groups = effects.groups;
                        int groupIndex = 0;
                        EffectGroup group = null;
                        while (groupIndex < groups.length) {
                            EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                            groupIndex++;
                            if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                group = candidate;
                                break;
                            }
                        }
                        boolean invalid = group == null;
                        EffectGroup group1 = null;
                        if (invalid) {
                            group1 = new EffectGroup(effect);
                            effects.groups.push(group1);
                        } else {
                            boolean added = true;
                            // Single-best group: a non-negative group number and a type other than
                            // 5.
                            if (group.best.group >= 0 && group.best.type != 5) {
                                if (group.appliedEffects.length == 0) {
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String nameText = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                    if (events1._onEffectApplied != null) {
                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                } else {
                                    int comparison = group.best.compare(effect);
                                    if (comparison >= 0) {
                                        Effect best = group.best;
                                        // a weaker effect only matters when it lasts longer than the best one
                                        if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                            if (comparison != 0) {
                                                Array appliedEffects = group.appliedEffects;
                                                Array toRemove = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length) {
                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (existing == group.best) {
                                                        continue;
                                                    }
                                                    int existingComparison = existing.compare(effect);
                                                    if (existingComparison > 0) {
                                                        if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                            added = false;
                                                            break;
                                                        }
                                                    } else if (existingComparison == 0) {
                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                            existing.durationTicks = effect.durationTicks;
                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                            if (events._onEffectProlonged != null) {
                                                                events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        added = false;
                                                        break;
                                                    } else {
                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array();
                                                            }
                                                            toRemove.push(existing);
                                                        }
                                                    }
                                                }
                                                if (added) {
                                                    group.appliedEffects.push(effect);
                                                }
                                                if (toRemove != null) {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length) {
                                                        Effect existing = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        group.appliedEffects.remove(existing);
                                                    }
                                                }
                                            } else {
                                                best.durationTicks = effect.durationTicks;
                                                best.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = best.owner.owner.battle.events;
                                                int id = best.id;
                                                if (events._onEffectProlonged != null) {
                                                    events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (group.best != null) {
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array toRemove = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array();
                                                            }
                                                            toRemove.push(existing);
                                                        }
                                                    }
                                                    if (toRemove != null) {
                                                        int removeIndex = 0;
                                                        while (removeIndex < toRemove.length) {
                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                            removeIndex++;
                                                            group.appliedEffects.remove(existing);
                                                        }
                                                    }
                                                }
                                                added = false;
                                            }
                                        } else {
                                            added = false;
                                        }
                                    } else {
                                        Effect best = group.best;
                                        Actor target = best.target;
                                        if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                            Dispatcher events = best.owner.owner.battle.events;
                                            int id = best.id;
                                            if (events._onEffectRemoved != null) {
                                                events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                        group.best = effect;
                                        if (group.best != null) {
                                            Array appliedEffects = group.appliedEffects;
                                            Array toRemove = null;
                                            int appliedIndex = 0;
                                            while (appliedIndex < appliedEffects.length) {
                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                appliedIndex++;
                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                    if (toRemove == null) {
                                                        toRemove = new Array();
                                                    }
                                                    toRemove.push(existing);
                                                }
                                            }
                                            if (toRemove != null) {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove.length) {
                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                    removeIndex++;
                                                    group.appliedEffects.remove(existing);
                                                }
                                            }
                                        }
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String nameText = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null) {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                        String nameText1 = EffectType_Impl_.toString(effect.type);
                                        if (events1._onEffectApplied != null) {
                                            events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                                invalid = !added;
                            } else {
                                // stacking effects: an effect from the same owner is only prolonged
                                Array appliedEffects = group.appliedEffects;
                                int appliedIndex = 0;
                                while (appliedIndex < appliedEffects.length) {
                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                    appliedIndex++;
                                    if (existing.owner != effect.owner) {
                                        continue;
                                    }
                                    existing.durationTicks = effect.durationTicks;
                                    existing.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = existing.owner.owner.battle.events;
                                    int id = existing.id;
                                    if (events._onEffectProlonged != null) {
                                        events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = false;
                                    break;
                                }
                                if (added) {
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String nameText = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                    if (events1._onEffectApplied != null) {
                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }
                                invalid = !added;
                            }
                            if (!invalid) {
                                group1 = group;
                            }
                        }
                        if (group1 == null) {
                            continue;
                        }
                        group1.best.resetEffect();
                        Array groups1 = effects.groups;
                        int groupIndex1 = 0;
                        while (groupIndex1 < groups1.length) {
                            EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                            groupIndex1++;
                            if (group2.best.type == group1.best.type) {
                                if (group2.best.group >= 0 && group2.best.type != 5) {
                                    if (group2.best != null) {
                                        group2.best.appendEffect();
                                    }
                                } else {
                                    Array appliedEffects = group2.appliedEffects;
                                    int appliedIndex = 0;
                                    while (appliedIndex < appliedEffects.length) {
                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                        appliedIndex++;
                                        existing.appendEffect();
                                    }
                                }
                            }
                        }
                        group1.best.applyEffect();
                        // Moves on to the next config. This continue has no other effect.
                        continue;
                    }
                }
            }
        }
        // The full batch is restarted on every cast, even if the previous batch was not finished.
        this.amountToSummon = this.spawnAmount;
        // A positive range means the summon cell is chosen towards the owner's target. Otherwise
        // the summons appear on the owner's own cell.
        if (this.range > 0) {
            Cell targetCell;
            if (this.owner == null) {
                targetCell = null;
            } else {
                // Default: the owner's own cell. It is kept when the owner has no target, or when
                // the building search finds nothing better.
                targetCell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
                // The owner must be a Unit here. Any other actor kind makes this cast throw.
                Building target = ((Unit) this.owner).target;
                if (target != null) {
                    // cell of the target's footprint nearest to the owner
                    int col = this.owner.actorData.col;
                    int targetCol = target.actorData.col;
                    int width = target.actorData.width;
                    // The owner's column is clamped into the target's footprint. Example: owner at
                    // column 10, target at column 5 with width 3 gives column 7. Owner at column 2
                    // gives column 5.
                    if (col < targetCol) {
                        col = targetCol;
                    } else if (col >= targetCol + width) {
                        // A zero width falls back to the target's own column instead of going one
                        // left of it.
                        col = width > 0 ? targetCol + width - 1 : targetCol;
                    }
                    int row = this.owner.actorData.row;
                    int targetRow = target.actorData.row;
                    int height = target.actorData.height;
                    // The row is clamped the same way, using the target's height.
                    if (row < targetRow) {
                        row = targetRow;
                    } else if (row >= targetRow + height) {
                        row = height > 0 ? targetRow + height - 1 : targetRow;
                    }
                    // one step back towards the owner
                    if (col > this.owner.actorData.col) {
                        col--;
                    } else if (col < this.owner.actorData.col) {
                        col++;
                    }
                    if (row > this.owner.actorData.row) {
                        row--;
                    } else if (row < this.owner.actorData.row) {
                        row++;
                    }
                    int deltaCol = col - this.owner.actorData.col;
                    int deltaRow = row - this.owner.actorData.row;
                    // Squared distances are compared, so no square root is needed until the cell
                    // is out of range.
                    int distance = deltaCol * deltaCol + deltaRow * deltaRow;
                    int rangeSquared = this.range * this.range;
                    if (distance > rangeSquared) {
                        // pull the cell back onto the range circle
                        double ratio = this.range / Math.sqrt(distance);
                        col = (int) Math.round(deltaCol * ratio) + this.owner.actorData.col;
                        row = this.owner.actorData.row + (int) Math.round(deltaRow * ratio);
                    }
                    BattleMap map = this.owner.owner.battle.map;
                    Building foundBuilding = null;
                    // An out-of-map cell counts as not free. In that case the actors lookup below
                    // is still indexed with those coordinates.
                    boolean free = col >= 0 && col < map.cols && row >= 0 && row < map.rows
                            && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row));
                    if (!free) {
                        // only the first building in the blocked cell counts
                        Array actorsInCell = this.owner.owner.battle.map.actors.__get(col).__get(row);
                        int actorIndex = 0;
                        while (actorIndex < actorsInCell.length) {
                            Actor mapActor = (Actor) actorsInCell.__get(actorIndex);
                            actorIndex++;
                            if (haxe.lang.Runtime.valEq(mapActor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                Building prospectiveBuilding = (Building) mapActor;
                                if (prospectiveBuilding.life != null && prospectiveBuilding.life.hp > 0
                                        && !haxe.lang.Runtime.valEq(prospectiveBuilding.data.buildingKind, haxe.lang.Runtime.toString("trap"))
                                        && !haxe.lang.Runtime.valEq(prospectiveBuilding.data.buildingKind, haxe.lang.Runtime.toString("wall"))) {
                                    foundBuilding = prospectiveBuilding;
                                }
                                break;
                            }
                        }
                    }
                    // The summon cell becomes the ring of cells around the blocking building. Only
                    // ring cells within range of the owner are candidates, and the one nearest the
                    // clamped cell wins.
                    if (foundBuilding != null) {
                        // nearest cell in range around the building that blocks the way
                        int bestCol = 0;
                        int bestRow = 0;
                        // -1 marks "no candidate yet", because real squared distances are never
                        // negative.
                        int bestDistance = -1;
                        int topRow = foundBuilding.actorData.row - 1;
                        int currentCol = foundBuilding.actorData.col - 1;
                        // The top and bottom rows run from one column left to one column right of
                        // the footprint, so they include the ring's corners.
                        int endCol = foundBuilding.actorData.col + foundBuilding.actorData.width + 1;
                        while (currentCol < endCol) {
                            int candidateCol = currentCol;
                            currentCol++;
                            int dx = candidateCol - this.owner.actorData.col;
                            int dy = topRow - this.owner.actorData.row;
                            int candidateDistance;
                            // Cells out of the owner's range get -1 and are skipped by the check
                            // below.
                            if (dx * dx + dy * dy > rangeSquared) {
                                candidateDistance = -1;
                            } else {
                                int dx1 = col - candidateCol;
                                int dy1 = row - topRow;
                                candidateDistance = dx1 * dx1 + dy1 * dy1;
                            }
                            // The comparison is strict, so on a tie the first cell scanned is
                            // kept. The order is top, bottom, left, right.
                            if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
                                bestDistance = candidateDistance;
                                bestCol = candidateCol;
                                bestRow = topRow;
                            }
                        }
                        int bottomRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
                        currentCol = foundBuilding.actorData.col - 1;
                        endCol = foundBuilding.actorData.col + foundBuilding.actorData.width + 1;
                        while (currentCol < endCol) {
                            int candidateCol = currentCol;
                            currentCol++;
                            int dx = candidateCol - this.owner.actorData.col;
                            int dy = bottomRow - this.owner.actorData.row;
                            int candidateDistance;
                            if (dx * dx + dy * dy > rangeSquared) {
                                candidateDistance = -1;
                            } else {
                                int dx1 = col - candidateCol;
                                int dy1 = row - bottomRow;
                                candidateDistance = dx1 * dx1 + dy1 * dy1;
                            }
                            if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
                                bestDistance = candidateDistance;
                                bestCol = candidateCol;
                                bestRow = bottomRow;
                            }
                        }
                        int leftCol = foundBuilding.actorData.col - 1;
                        int currentRow = foundBuilding.actorData.row;
                        // The left and right columns only cover the footprint's rows, because the
                        // corners were already scanned in the top and bottom rows.
                        int endRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
                        while (currentRow < endRow) {
                            int candidateRow = currentRow;
                            currentRow++;
                            int dx = leftCol - this.owner.actorData.col;
                            int dy = candidateRow - this.owner.actorData.row;
                            int candidateDistance;
                            if (dx * dx + dy * dy > rangeSquared) {
                                candidateDistance = -1;
                            } else {
                                int dx1 = col - leftCol;
                                int dy1 = row - candidateRow;
                                candidateDistance = dx1 * dx1 + dy1 * dy1;
                            }
                            if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
                                bestCol = leftCol;
                                bestRow = candidateRow;
                                bestDistance = candidateDistance;
                            }
                        }
                        int rightCol = foundBuilding.actorData.col + foundBuilding.actorData.width;
                        currentRow = foundBuilding.actorData.row;
                        endRow = foundBuilding.actorData.row + foundBuilding.actorData.height;
                        while (currentRow < endRow) {
                            int candidateRow = currentRow;
                            currentRow++;
                            int dx = rightCol - this.owner.actorData.col;
                            int dy = candidateRow - this.owner.actorData.row;
                            int candidateDistance;
                            if (dx * dx + dy * dy > rangeSquared) {
                                candidateDistance = -1;
                            } else {
                                int dx1 = col - rightCol;
                                int dy1 = row - candidateRow;
                                candidateDistance = dx1 * dx1 + dy1 * dy1;
                            }
                            if (candidateDistance >= 0 && (bestDistance < 0 || bestDistance > candidateDistance)) {
                                bestCol = rightCol;
                                bestDistance = candidateDistance;
                                bestRow = candidateRow;
                            }
                        }
                        // A distance of 0 or no candidate leaves targetCell at the owner's own
                        // cell, not at the clamped cell.
                        if (bestDistance > 0) {
                            targetCell = new Cell(bestCol, bestRow);
                        }
                    } else {
                        targetCell = new Cell(col, row);
                    }
                }
            }
            this.summonTargetCell = targetCell;
            if (this.summonTargetCell != null) {
                // With a projectile, the summons only land after the flight. Otherwise they are
                // placed within this same call.
                if (this.bulletSpeed > 0) {
                    // summons arrive with a projectile; the delay depends on its flight distance
                    int deltaCol = this.summonTargetCell.col - this.owner.actorData.col;
                    int deltaRow = this.summonTargetCell.row - this.owner.actorData.row;
                    // Cell distance is scaled by 10000 to match the units of bulletSpeed. Example:
                    // offset (3, 4) gives 5 * 10000 = 50000. With bulletSpeed 20000 that is 2.5,
                    // which rounds to a summonDelay of 3 ticks.
                    double flightDistance = Math.sqrt(deltaCol * deltaCol + deltaRow * deltaRow) * 10000.0;
                    this.summonDelay = (int) Math.round(flightDistance / this.bulletSpeed);
                    if (this.summonDelay <= 0) {
                        // A delay of at least one tick keeps a very close or very fast shot from
                        // landing in the same tick.
                        this.summonDelay = 1;
                    }
                    if (this.owner.owner != null) {
                        // Both operands are ints, so ceil changes nothing. Example: summonDelay 3
                        // gives 150.
                        int flightTime = (int) Math.ceil(this.summonDelay * 50);
                        Dispatcher events = this.owner.owner.battle.events;
                        // The shot id is taken even when no listener is registered, so ids keep
                        // counting up across all shots.
                        int shotId = AttackBehavior.idAutoIncrement++;
                        if (events._onFireCell != null) {
                            events._onFireCell.__hx_invoke5_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, flightTime,
                                    haxe.lang.Runtime.undefined, this.summonTargetCell.col, haxe.lang.Runtime.undefined,
                                    this.summonTargetCell.row, haxe.lang.Runtime.undefined, shotId,
                                    haxe.lang.Runtime.undefined);
                        }
                    }
                } else {
                    // No flight, so the summons are placed at once in the loop below.
                    this.summonDelay = 0;
                    if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
                        int index = 0;
                        int length = this.summons.length;
                        // The slot count was captured before the loop. Each pass looks at one slot
                        // and places at most one unit there.
                        while (index < length) {
                            int currentIndex = index;
                            index++;
                            // a slot is free when it is empty or its summon is dead
                            boolean canSummon = this.summons.__get(currentIndex) == null;
                            if (!canSummon) {
                                Actor actor = this.summons.__get(currentIndex);
                                // A slot whose actor has no life component counts as free.
                                canSummon = (actor.life != null && actor.life.hp > 0 ? 1 : 0) == 0;
                            }
                            if (canSummon) {
                                Participant participant = this.owner.owner;
                                int unitId = this.spawnId;
                                int unitLevel = this.spawnLevel;
                                int col = this.summonTargetCell.col;
                                int row = this.summonTargetCell.row;
                                Array reserves = participant.summonReserves;
                                int reserveIndex = 0;
                                Unit summonTarget = null;
                                while (reserveIndex < reserves.length) {
                                    UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
                                    reserveIndex++;
                                    // Only the first reserve matching both spawnId and spawnLevel
                                    // is used. Without a match, summonTarget stays null.
                                    if (reserve.typeId != unitId || reserve.level != unitLevel) {
                                        continue;
                                    }
                                    // The reserve amount is forced to 1 before each placement, so
                                    // exactly one unit comes out per slot, whatever the reserve
                                    // held.
                                    reserve.amount = 1;
                                    summonTarget = participant.placeUnitFromReserve(reserve, col, row, 0);
                                    break;
                                }
                                Array summonEffects = this.summonEffects;
                                if (summonEffects != null) {
                                    int effectIndex = 0;
                                    while (effectIndex < summonEffects.length) {
                                        EffectConfig config = (EffectConfig) summonEffects.__get(effectIndex);
                                        effectIndex++;
                                        Actor owner = this.owner;
                                        // If no unit was placed, the effect configs are skipped
                                        // for this slot.
                                        if (owner != null && summonTarget != null) {
                                            Effect effect;
                                            switch (config.effectType) {
                                                case 1:
                                                    effect = new MovementSpeedEffect(owner, summonTarget);
                                                    break;
                                                case 2:
                                                    effect = new AttackSpeedEffect(owner, summonTarget);
                                                    break;
                                                case 3:
                                                    effect = new VisualEffect(owner, summonTarget);
                                                    break;
                                                case 4:
                                                    effect = new InvisibilityEffect(owner, summonTarget);
                                                    break;
                                                case 5:
                                                    effect = new CounterEffect(owner, summonTarget);
                                                    break;
                                                case 6:
                                                    effect = new StunEffect(owner, summonTarget);
                                                    break;
                                                default:
                                                    throw HaxeException.wrap(new NotImplementedException(null,
                                                            new DynamicObject(new String[]{"className", "fileName",
                                                            "methodName"},
                                                            new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                                            "EffectConfig.hx", "createEffect"},
                                                            new String[]{"lineNumber"}, new double[]{73.0})));
                                            }
                                            effect.configure(config);
                                            // Summon effects use the same merge as the owner's
                                            // effects, with the skill's owner as source and the
                                            // new summon as target.
                                            if (haxe.lang.Runtime.valEq(summonTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                                Building building = (Building) (Object) summonTarget;
                                                Defender defender = (Defender) building.owner;
                                                if (defender.buildingsToActivate == null) {
                                                    defender.buildingsToActivate = new Array();
                                                }
                                                defender.buildingsToActivate.push(building);
                                                Effects effects = building.effects;
                                                Array groups = effects.groups;
                                                int groupIndex = 0;
                                                EffectGroup group = null;
                                                while (groupIndex < groups.length) {
                                                    EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                    groupIndex++;
                                                    if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                        group = candidate;
                                                        break;
                                                    }
                                                }
                                                boolean invalid = group == null;
                                                EffectGroup group1 = null;
                                                if (invalid) {
                                                    group1 = new EffectGroup(effect);
                                                    effects.groups.push(group1);
                                                } else {
                                                    if (group.best.group < 0 || group.best.type == 5) {
                                                        Array appliedEffects = group.appliedEffects;
                                                        int appliedIndex = 0;
                                                        boolean added = true;
                                                        while (appliedIndex < appliedEffects.length) {
                                                            Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                            appliedIndex++;
                                                            if (existing.owner != effect.owner) {
                                                                continue;
                                                            }
                                                            existing.durationTicks = effect.durationTicks;
                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                            int id = existing.id;
                                                            if (events._onEffectProlonged != null) {
                                                                events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            added = false;
                                                            break;
                                                        }
                                                        if (added) {
                                                            group.appliedEffects.push(effect);
                                                            Dispatcher events = effect.owner.owner.battle.events;
                                                            String nameText = EffectType_Impl_.toString(effect.type);
                                                            if (events._onEffectAdded != null) {
                                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            Dispatcher events1 = effect.owner.owner.battle.events;
                                                            String nameText1 = EffectType_Impl_.toString(effect.type);
                                                            if (events1._onEffectApplied != null) {
                                                                events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        invalid = !added;
                                                    } else {
                                                        boolean added = true;
                                                        if (group.appliedEffects.length == 0) {
                                                            group.best = effect;
                                                            group.appliedEffects.push(effect);
                                                            Dispatcher events = effect.owner.owner.battle.events;
                                                            String nameText = EffectType_Impl_.toString(effect.type);
                                                            if (events._onEffectAdded != null) {
                                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            Dispatcher events1 = effect.owner.owner.battle.events;
                                                            String nameText1 = EffectType_Impl_.toString(effect.type);
                                                            if (events1._onEffectApplied != null) {
                                                                events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        } else {
                                                            int comparison = group.best.compare(effect);
                                                            if (comparison >= 0) {
                                                                Effect best = group.best;
                                                                if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                                                    if (comparison != 0) {
                                                                        Array appliedEffects = group.appliedEffects;
                                                                        Array toRemove = null;
                                                                        int appliedIndex = 0;
                                                                        while (appliedIndex < appliedEffects.length) {
                                                                            Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                            appliedIndex++;
                                                                            if (existing == group.best) {
                                                                                continue;
                                                                            }
                                                                            int existingComparison = existing.compare(effect);
                                                                            if (existingComparison > 0) {
                                                                                if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                                                    added = false;
                                                                                    break;
                                                                                }
                                                                            } else if (existingComparison == 0) {
                                                                                if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                                    existing.durationTicks = effect.durationTicks;
                                                                                    existing.infiniteDuration = effect.infiniteDuration;
                                                                                    Dispatcher events = existing.owner.owner.battle.events;
                                                                                    if (events._onEffectProlonged != null) {
                                                                                        events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                                    }
                                                                                }
                                                                                added = false;
                                                                                break;
                                                                            } else {
                                                                                if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                                    if (toRemove == null) {
                                                                                        toRemove = new Array();
                                                                                    }
                                                                                    toRemove.push(existing);
                                                                                }
                                                                            }
                                                                        }
                                                                        if (added) {
                                                                            group.appliedEffects.push(effect);
                                                                        }
                                                                        if (toRemove != null) {
                                                                            int removeIndex = 0;
                                                                            while (removeIndex < toRemove.length) {
                                                                                Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                                removeIndex++;
                                                                                group.appliedEffects.remove(existing);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        best.durationTicks = effect.durationTicks;
                                                                        best.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = best.owner.owner.battle.events;
                                                                        int id = best.id;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                        }
                                                                        if (group.best != null) {
                                                                            Array appliedEffects = group.appliedEffects;
                                                                            Array toRemove = null;
                                                                            int appliedIndex = 0;
                                                                            while (appliedIndex < appliedEffects.length) {
                                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                                appliedIndex++;
                                                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                                    if (toRemove == null) {
                                                                                        toRemove = new Array();
                                                                                    }
                                                                                    toRemove.push(existing);
                                                                                }
                                                                            }
                                                                            if (toRemove != null) {
                                                                                int removeIndex = 0;
                                                                                while (removeIndex < toRemove.length) {
                                                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                                    removeIndex++;
                                                                                    group.appliedEffects.remove(existing);
                                                                                }
                                                                            }
                                                                        }
                                                                        added = false;
                                                                    }
                                                                } else {
                                                                    added = false;
                                                                }
                                                            } else {
                                                                Effect best = group.best;
                                                                Actor target = best.target;
                                                                if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                                                    Dispatcher events = best.owner.owner.battle.events;
                                                                    int id = best.id;
                                                                    if (events._onEffectRemoved != null) {
                                                                        events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                    }
                                                                }
                                                                group.best = effect;
                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array toRemove = null;
                                                                    int appliedIndex = 0;
                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(existing);
                                                                        }
                                                                    }
                                                                }
                                                                group.appliedEffects.push(effect);
                                                                Dispatcher events = effect.owner.owner.battle.events;
                                                                String nameText = EffectType_Impl_.toString(effect.type);
                                                                if (events._onEffectAdded != null) {
                                                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                                Dispatcher events1 = effect.owner.owner.battle.events;
                                                                String nameText1 = EffectType_Impl_.toString(effect.type);
                                                                if (events1._onEffectApplied != null) {
                                                                    events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                            }
                                                        }
                                                        invalid = !added;
                                                    }
                                                    if (!invalid) {
                                                        group1 = group;
                                                    }
                                                }
                                                if (group1 == null) {
                                                    // Nothing changed, so the recalculation for this
                                                    // config is skipped. The loop continues with the
                                                    // next summon effect.
                                                    continue;
                                                }
                                                group1.best.resetEffect();
                                                Array groups1 = effects.groups;
                                                int groupIndex1 = 0;
                                                while (groupIndex1 < groups1.length) {
                                                    EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                                                    groupIndex1++;
                                                    if (group2.best.type == group1.best.type) {
                                                        if (group2.best.group >= 0 && group2.best.type != 5) {
                                                            if (group2.best != null) {
                                                                group2.best.appendEffect();
                                                            }
                                                        } else {
                                                            Array appliedEffects = group2.appliedEffects;
                                                            int appliedIndex = 0;
                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                existing.appendEffect();
                                                            }
                                                        }
                                                    }
                                                }
                                                group1.best.applyEffect();
                                            } else {
                                                Effects effects = summonTarget.effects;
                                                Array groups = effects.groups;
                                                int groupIndex = 0;
                                                EffectGroup group = null;
                                                while (groupIndex < groups.length) {
                                                    EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                    groupIndex++;
                                                    if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                        group = candidate;
                                                        break;
                                                    }
                                                }
                                                boolean invalid = group == null;
                                                EffectGroup group1 = null;
                                                if (invalid) {
                                                    group1 = new EffectGroup(effect);
                                                    effects.groups.push(group1);
                                                } else {
                                                    boolean added = true;
                                                    if (group.best.group >= 0 && group.best.type != 5) {
                                                        if (group.appliedEffects.length == 0) {
                                                            group.best = effect;
                                                            group.appliedEffects.push(effect);
                                                            Dispatcher events = effect.owner.owner.battle.events;
                                                            String nameText = EffectType_Impl_.toString(effect.type);
                                                            if (events._onEffectAdded != null) {
                                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            Dispatcher events1 = effect.owner.owner.battle.events;
                                                            String nameText1 = EffectType_Impl_.toString(effect.type);
                                                            if (events1._onEffectApplied != null) {
                                                                events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        } else {
                                                            int comparison = group.best.compare(effect);
                                                            if (comparison >= 0) {
                                                                Effect best = group.best;
                                                                if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                                                    if (comparison != 0) {
                                                                        Array appliedEffects = group.appliedEffects;
                                                                        Array toRemove = null;
                                                                        int appliedIndex = 0;
                                                                        while (appliedIndex < appliedEffects.length) {
                                                                            Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                            appliedIndex++;
                                                                            if (existing == group.best) {
                                                                                continue;
                                                                            }
                                                                            int existingComparison = existing.compare(effect);
                                                                            if (existingComparison > 0) {
                                                                                if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                                                    added = false;
                                                                                    break;
                                                                                }
                                                                            } else if (existingComparison == 0) {
                                                                                if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                                    existing.durationTicks = effect.durationTicks;
                                                                                    existing.infiniteDuration = effect.infiniteDuration;
                                                                                    Dispatcher events = existing.owner.owner.battle.events;
                                                                                    if (events._onEffectProlonged != null) {
                                                                                        events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                                    }
                                                                                }
                                                                                added = false;
                                                                                break;
                                                                            } else {
                                                                                if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                                    if (toRemove == null) {
                                                                                        toRemove = new Array();
                                                                                    }
                                                                                    toRemove.push(existing);
                                                                                }
                                                                            }
                                                                        }
                                                                        if (added) {
                                                                            group.appliedEffects.push(effect);
                                                                        }
                                                                        if (toRemove != null) {
                                                                            int removeIndex = 0;
                                                                            while (removeIndex < toRemove.length) {
                                                                                Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                                removeIndex++;
                                                                                group.appliedEffects.remove(existing);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        best.durationTicks = effect.durationTicks;
                                                                        best.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = best.owner.owner.battle.events;
                                                                        int id = best.id;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                        }
                                                                        if (group.best != null) {
                                                                            Array appliedEffects = group.appliedEffects;
                                                                            Array toRemove = null;
                                                                            int appliedIndex = 0;
                                                                            while (appliedIndex < appliedEffects.length) {
                                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                                appliedIndex++;
                                                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                                    if (toRemove == null) {
                                                                                        toRemove = new Array();
                                                                                    }
                                                                                    toRemove.push(existing);
                                                                                }
                                                                            }
                                                                            if (toRemove != null) {
                                                                                int removeIndex = 0;
                                                                                while (removeIndex < toRemove.length) {
                                                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                                    removeIndex++;
                                                                                    group.appliedEffects.remove(existing);
                                                                                }
                                                                            }
                                                                        }
                                                                        added = false;
                                                                    }
                                                                } else {
                                                                    added = false;
                                                                }
                                                            } else {
                                                                Effect best = group.best;
                                                                Actor target = best.target;
                                                                if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                                                    Dispatcher events = best.owner.owner.battle.events;
                                                                    int id = best.id;
                                                                    if (events._onEffectRemoved != null) {
                                                                        events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                    }
                                                                }
                                                                group.best = effect;
                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array toRemove = null;
                                                                    int appliedIndex = 0;
                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(existing);
                                                                        }
                                                                    }
                                                                }
                                                                group.appliedEffects.push(effect);
                                                                Dispatcher events = effect.owner.owner.battle.events;
                                                                String nameText = EffectType_Impl_.toString(effect.type);
                                                                if (events._onEffectAdded != null) {
                                                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                                Dispatcher events1 = effect.owner.owner.battle.events;
                                                                String nameText1 = EffectType_Impl_.toString(effect.type);
                                                                if (events1._onEffectApplied != null) {
                                                                    events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                            }
                                                        }
                                                        invalid = !added;
                                                    } else {
                                                        Array appliedEffects = group.appliedEffects;
                                                        int appliedIndex = 0;
                                                        while (appliedIndex < appliedEffects.length) {
                                                            Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                            appliedIndex++;
                                                            if (existing.owner != effect.owner) {
                                                                continue;
                                                            }
                                                            existing.durationTicks = effect.durationTicks;
                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                            int id = existing.id;
                                                            if (events._onEffectProlonged != null) {
                                                                events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            added = false;
                                                            break;
                                                        }
                                                        if (added) {
                                                            group.appliedEffects.push(effect);
                                                            Dispatcher events = effect.owner.owner.battle.events;
                                                            String nameText = EffectType_Impl_.toString(effect.type);
                                                            if (events._onEffectAdded != null) {
                                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                            Dispatcher events1 = effect.owner.owner.battle.events;
                                                            String nameText1 = EffectType_Impl_.toString(effect.type);
                                                            if (events1._onEffectApplied != null) {
                                                                events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        invalid = !added;
                                                    }
                                                    if (!invalid) {
                                                        group1 = group;
                                                    }
                                                }
                                                if (group1 == null) {
                                                    continue;
                                                }
                                                group1.best.resetEffect();
                                                Array groups1 = effects.groups;
                                                int groupIndex1 = 0;
                                                while (groupIndex1 < groups1.length) {
                                                    EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                                                    groupIndex1++;
                                                    if (group2.best.type == group1.best.type) {
                                                        if (group2.best.group >= 0 && group2.best.type != 5) {
                                                            if (group2.best != null) {
                                                                group2.best.appendEffect();
                                                            }
                                                        } else {
                                                            Array appliedEffects = group2.appliedEffects;
                                                            int appliedIndex = 0;
                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                existing.appendEffect();
                                                            }
                                                        }
                                                    }
                                                }
                                                group1.best.applyEffect();
                                            }
                                        }
                                    }
                                }
                                // The slot is filled even when placement found no reserve. The
                                // null stored there keeps the slot free for the next cast.
                                this.summons.__set(currentIndex, summonTarget);
                                this.amountToSummon--;
                                // The spacing between summons restarts after every placement.
                                this.ticksToSummon = this.summonInnerDelay;
                                // stop once everything is summoned or the next summon has to wait
                                if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
                                    return;
                                }
                            } else if (currentIndex == this.summons.length - 1) {
                                this.amountToSummon = 0;
                            }
                        }
                    }
                }
            }
        } else {
            // Without a range the summons appear on the owner's own cell, and there is never a
            // projectile delay.
            this.summonTargetCell = new Cell(this.owner.actorData.col, this.owner.actorData.row);
            this.summonDelay = 0;
            // Same placement loop as in the ranged branch, with the owner's cell as the target.
            if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
                int index = 0;
                int length = this.summons.length;
                while (index < length) {
                    int currentIndex = index;
                    index++;
                    // a slot is free when it is empty or its summon is dead
                    boolean canSummon = this.summons.__get(currentIndex) == null;
                    if (!canSummon) {
                        Actor actor = this.summons.__get(currentIndex);
                        canSummon = (actor.life != null && actor.life.hp > 0 ? 1 : 0) == 0;
                    }
                    if (canSummon) {
                        Participant participant = this.owner.owner;
                        int unitId = this.spawnId;
                        int unitLevel = this.spawnLevel;
                        int col = this.summonTargetCell.col;
                        int row = this.summonTargetCell.row;
                        Array reserves = participant.summonReserves;
                        int reserveIndex = 0;
                        Unit summonTarget = null;
                        while (reserveIndex < reserves.length) {
                            UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
                            reserveIndex++;
                            if (reserve.typeId != unitId || reserve.level != unitLevel) {
                                continue;
                            }
                            // The reserve amount is forced to 1 so each placement yields one unit.
                            reserve.amount = 1;
                            summonTarget = participant.placeUnitFromReserve(reserve, col, row, 0);
                            break;
                        }
                        Array summonEffects = this.summonEffects;
                        if (summonEffects != null) {
                            int effectIndex = 0;
                            while (effectIndex < summonEffects.length) {
                                EffectConfig config = (EffectConfig) summonEffects.__get(effectIndex);
                                effectIndex++;
                                Actor owner = this.owner;
                                if (owner != null && summonTarget != null) {
                                    Effect effect;
                                    switch (config.effectType) {
                                        case 1:
                                            effect = new MovementSpeedEffect(owner, summonTarget);
                                            break;
                                        case 2:
                                            effect = new AttackSpeedEffect(owner, summonTarget);
                                            break;
                                        case 3:
                                            effect = new VisualEffect(owner, summonTarget);
                                            break;
                                        case 4:
                                            effect = new InvisibilityEffect(owner, summonTarget);
                                            break;
                                        case 5:
                                            effect = new CounterEffect(owner, summonTarget);
                                            break;
                                        case 6:
                                            effect = new StunEffect(owner, summonTarget);
                                            break;
                                        default:
                                            throw HaxeException.wrap(new NotImplementedException(null,
                                                    new DynamicObject(new String[]{"className", "fileName",
                                                    "methodName"},
                                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                                    "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                                    new double[]{73.0})));
                                    }
                                    effect.configure(config);
                                    if (haxe.lang.Runtime.valEq(summonTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                        Building building = (Building) (Object) summonTarget;
                                        Defender defender = (Defender) building.owner;
                                        if (defender.buildingsToActivate == null) {
                                            defender.buildingsToActivate = new Array();
                                        }
                                        defender.buildingsToActivate.push(building);
                                        Effects effects = building.effects;
                                        Array groups = effects.groups;
                                        int groupIndex = 0;
                                        EffectGroup group = null;
                                        while (groupIndex < groups.length) {
                                            EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                            groupIndex++;
                                            if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                group = candidate;
                                                break;
                                            }
                                        }
                                        boolean invalid = group == null;
                                        EffectGroup group1 = null;
                                        if (invalid) {
                                            group1 = new EffectGroup(effect);
                                            effects.groups.push(group1);
                                        } else {
                                            if (group.best.group < 0 || group.best.type == 5) {
                                                Array appliedEffects = group.appliedEffects;
                                                int appliedIndex = 0;
                                                boolean added = true;
                                                while (appliedIndex < appliedEffects.length) {
                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (existing.owner != effect.owner) {
                                                        continue;
                                                    }
                                                    existing.durationTicks = effect.durationTicks;
                                                    existing.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = existing.owner.owner.battle.events;
                                                    int id = existing.id;
                                                    if (events._onEffectProlonged != null) {
                                                        events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    added = false;
                                                    break;
                                                }
                                                if (added) {
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String nameText = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                invalid = !added;
                                            } else {
                                                boolean added = true;
                                                if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String nameText = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                } else {
                                                    int comparison = group.best.compare(effect);
                                                    if (comparison >= 0) {
                                                        Effect best = group.best;
                                                        if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                                            if (comparison != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array toRemove = null;
                                                                int appliedIndex = 0;
                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (existing == group.best) {
                                                                        continue;
                                                                    }
                                                                    int existingComparison = existing.compare(effect);
                                                                    if (existingComparison > 0) {
                                                                        if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                                            added = false;
                                                                            break;
                                                                        }
                                                                    } else if (existingComparison == 0) {
                                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                            existing.durationTicks = effect.durationTicks;
                                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                                            if (events._onEffectProlonged != null) {
                                                                                events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                            }
                                                                        }
                                                                        added = false;
                                                                        break;
                                                                    } else {
                                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                }
                                                                if (added) {
                                                                    group.appliedEffects.push(effect);
                                                                }
                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(existing);
                                                                    }
                                                                }
                                                            } else {
                                                                best.durationTicks = effect.durationTicks;
                                                                best.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = best.owner.owner.battle.events;
                                                                int id = best.id;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array toRemove = null;
                                                                    int appliedIndex = 0;
                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(existing);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        Effect best = group.best;
                                                        Actor target = best.target;
                                                        if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                                            Dispatcher events = best.owner.owner.battle.events;
                                                            int id = best.id;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array toRemove = null;
                                                            int appliedIndex = 0;
                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array();
                                                                    }
                                                                    toRemove.push(existing);
                                                                }
                                                            }
                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(existing);
                                                                }
                                                            }
                                                        }
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String nameText = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String nameText1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                }
                                                invalid = !added;
                                            }
                                            if (!invalid) {
                                                group1 = group;
                                            }
                                        }
                                        if (group1 == null) {
                                            continue;
                                        }
                                        group1.best.resetEffect();
                                        Array groups1 = effects.groups;
                                        int groupIndex1 = 0;
                                        while (groupIndex1 < groups1.length) {
                                            EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                                            groupIndex1++;
                                            if (group2.best.type == group1.best.type) {
                                                if (group2.best.group >= 0 && group2.best.type != 5) {
                                                    if (group2.best != null) {
                                                        group2.best.appendEffect();
                                                    }
                                                } else {
                                                    Array appliedEffects = group2.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        existing.appendEffect();
                                                    }
                                                }
                                            }
                                        }
                                        group1.best.applyEffect();
                                    } else {
                                        Effects effects = summonTarget.effects;
                                        Array groups = effects.groups;
                                        int groupIndex = 0;
                                        EffectGroup group = null;
                                        while (groupIndex < groups.length) {
                                            EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                            groupIndex++;
                                            if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                group = candidate;
                                                break;
                                            }
                                        }
                                        boolean invalid = group == null;
                                        EffectGroup group1 = null;
                                        if (invalid) {
                                            group1 = new EffectGroup(effect);
                                            effects.groups.push(group1);
                                        } else {
                                            boolean added = true;
                                            if (group.best.group >= 0 && group.best.type != 5) {
                                                if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String nameText = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                } else {
                                                    int comparison = group.best.compare(effect);
                                                    if (comparison >= 0) {
                                                        Effect best = group.best;
                                                        if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                                            if (comparison != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array toRemove = null;
                                                                int appliedIndex = 0;
                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (existing == group.best) {
                                                                        continue;
                                                                    }
                                                                    int existingComparison = existing.compare(effect);
                                                                    if (existingComparison > 0) {
                                                                        if (existing.durationTicks > effect.durationTicks || (existing.infiniteDuration && !effect.infiniteDuration)) {
                                                                            added = false;
                                                                            break;
                                                                        }
                                                                    } else if (existingComparison == 0) {
                                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                            existing.durationTicks = effect.durationTicks;
                                                                            existing.infiniteDuration = effect.infiniteDuration;
                                                                            Dispatcher events = existing.owner.owner.battle.events;
                                                                            if (events._onEffectProlonged != null) {
                                                                                events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                            }
                                                                        }
                                                                        added = false;
                                                                        break;
                                                                    } else {
                                                                        if (effect.durationTicks > existing.durationTicks || (effect.infiniteDuration && !existing.infiniteDuration)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                }
                                                                if (added) {
                                                                    group.appliedEffects.push(effect);
                                                                }
                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(existing);
                                                                    }
                                                                }
                                                            } else {
                                                                best.durationTicks = effect.durationTicks;
                                                                best.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = best.owner.owner.battle.events;
                                                                int id = best.id;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array toRemove = null;
                                                                    int appliedIndex = 0;
                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array();
                                                                            }
                                                                            toRemove.push(existing);
                                                                        }
                                                                    }
                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(existing);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        Effect best = group.best;
                                                        Actor target = best.target;
                                                        if ((target.life != null && target.life.hp > 0 ? 1 : 0) != 0) {
                                                            Dispatcher events = best.owner.owner.battle.events;
                                                            int id = best.id;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array toRemove = null;
                                                            int appliedIndex = 0;
                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (existing != group.best && (group.best.infiniteDuration || group.best.durationTicks >= existing.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array();
                                                                    }
                                                                    toRemove.push(existing);
                                                                }
                                                            }
                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect existing = (Effect) toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(existing);
                                                                }
                                                            }
                                                        }
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String nameText = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String nameText1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                }
                                                invalid = !added;
                                            } else {
                                                Array appliedEffects = group.appliedEffects;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length) {
                                                    Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (existing.owner != effect.owner) {
                                                        continue;
                                                    }
                                                    existing.durationTicks = effect.durationTicks;
                                                    existing.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = existing.owner.owner.battle.events;
                                                    int id = existing.id;
                                                    if (events._onEffectProlonged != null) {
                                                        events._onEffectProlonged.__hx_invoke2_o(id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    added = false;
                                                    break;
                                                }
                                                if (added) {
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String nameText = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String nameText1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, nameText1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                invalid = !added;
                                            }
                                            if (!invalid) {
                                                group1 = group;
                                            }
                                        }
                                        if (group1 == null) {
                                            continue;
                                        }
                                        group1.best.resetEffect();
                                        Array groups1 = effects.groups;
                                        int groupIndex1 = 0;
                                        while (groupIndex1 < groups1.length) {
                                            EffectGroup group2 = (EffectGroup) groups1.__get(groupIndex1);
                                            groupIndex1++;
                                            if (group2.best.type == group1.best.type) {
                                                if (group2.best.group >= 0 && group2.best.type != 5) {
                                                    if (group2.best != null) {
                                                        group2.best.appendEffect();
                                                    }
                                                } else {
                                                    Array appliedEffects = group2.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect existing = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        existing.appendEffect();
                                                    }
                                                }
                                            }
                                        }
                                        group1.best.applyEffect();
                                    }
                                }
                            }
                        }
                        // A null result from the reserve search is stored as well, leaving the
                        // slot free.
                        this.summons.__set(currentIndex, summonTarget);
                        this.amountToSummon--;
                        this.ticksToSummon = this.summonInnerDelay;
                        // stop once everything is summoned or the next summon has to wait
                        if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
                            return;
                        }
                    } else if (currentIndex == this.summons.length - 1) {
                        this.amountToSummon = 0;
                    }
                }
            }
        }
    }
}
