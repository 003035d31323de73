/*
 * Implements a critical-hit skill. configure turns a skill config into three things: a damage
 * multiplier, a roll threshold on a 0..10000 scale and an optional list of effect configs.
 * trySkill advances the battle's shared rndSeed and compares it with that threshold. On success it
 * fires the skill-applied event, builds each configured effect on the skill's owner, merges it
 * into the owner's effect groups, and recomputes same-type groups whenever the merge keeps a
 * group. applyDamage scales a damage value by the multiplier, so configure has to run first for
 * anything other than the defaults. The remaining methods expose the three fields and three
 * methods to Haxe's dynamic field access and invocation.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Skill subclass whose own state is the three public fields below; it overrides configure and adds
 * trySkill and applyDamage.
 */
public class CritSkill extends Skill
{
    /**
     * Regular constructor: the superclass receives the EmptyObject marker, and all real
     * initialization happens in the static __hx_ctor call that follows.
     */
    public CritSkill(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_CritSkill(this, actor);
    }
    /**
     * Marker constructor used by __hx_createEmpty. It leaves chance and multiplier at Java
     * defaults (0 and 0.0), so applyDamage on such an instance returns 0 until multiplier is set.
     */
    public CritSkill(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }
    /**
     * Reflective factory that expects the actor at index 0 of the argument array; anything there
     * that is not an Actor makes the cast throw ClassCastException.
     */
    public static Object __hx_create(Array arr) {
        return new CritSkill(((Actor) (arr.__get(0)) ));
    }
    /**
     * Reflective factory for an uninitialized instance; its fields keep Java defaults until set
     * through __hx_setField or configure.
     */
    public static Object __hx_createEmpty() {
        return new CritSkill(EmptyObject.EMPTY);
    }
    /**
     * Shared initializer: sets chance to 0 and multiplier to 1.0, then hands the actor to Skill's
     * initializer. With these defaults an unconfigured skill leaves damage unchanged (40 stays
     * 40), and no roll of 0 or above passes the chance test.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_CritSkill(CritSkill skill, Actor actor) {
        skill.chance = 0;
        skill.multiplier = 1.0;
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
    }
    /**
     * Roll threshold: trySkill succeeds only when the stepped seed is strictly below it, so 2500
     * lets seeds 0..2499 through and rejects 2500 and up.
     */
    public int chance;
    /**
     * Damage factor taken from config.factor; 1.0 after construction.
     */
    public double multiplier;
    /**
     * Effect configs applied to the owner on each successful roll. It holds the config's own array
     * reference, not a copy, and stays null when no config supplied effects.
     */
    public Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects;
    /**
     * Multiplies in double precision, rounds half up with Math.round, then narrows the long to
     * int. For example, 7 * 1.5 = 10.5 gives 11, 100 * 1.5 gives 150, and -7 * 1.5 = -10.5 gives
     * -10.
     */
    public final int applyDamage( int damage) {
        return (int) Math.round(((double) (((double) (damage) )) * multiplier ));
    }
    /**
     * Runs Skill's configure first and returns its result unchanged, then overwrites this class's
     * three fields from the same config.
     */
    @Override public SkillStartData configure( SkillConfig config) {
        SkillStartData attack = super.configure(config);
        // The factor is stored as given, with no range check: 0 makes every applyDamage result 0,
        // and values below 1 reduce damage.
        this.multiplier = config.factor;
        // chance is kept on a 0..10000 scale to match the random seed range
        this.chance = ((int) Math.round(((double) (config.chance) * 10000 )) );
        // Without an effects block, targetEffects keeps whatever it held before, which is null on
        // a fresh skill.
        if (config.effects != null) {
            this.targetEffects = config.effects.effects;
        }
        // Returns Skill's start data, so callers see the same result they would get from the base
        // configure.
        return attack;
    }
    /**
     * Rolls once per call and returns whether the crit happened; the effects are side work of a
     * success and never change the return value. Each call consumes one step of the battle-wide
     * seed, hit or miss, so any later reader of rndSeed sees the advanced value.
     */
    public final boolean trySkill( ) {
        // The battle is reached through the owner's owner, so this line needs a non-null owner
        // even though the code further down checks owner for null.
        Battle battle = this.owner.owner.battle;
        // advance the battle's deterministic random sequence
        battle.rndSeed = ((int) ((battle.rndSeed * 131071) % 10000) );
        // Seeds that are multiples of 25 are bumped by one: 0 becomes 1, 2500 becomes 2501, 9975
        // becomes 9976; 1614 from the example above is left alone.
        if (battle.rndSeed % 25 == 0) {
            (battle.rndSeed)++;
        }
        // With chance 2500, a stepped seed of 2499 hits and 2500 misses; with chance 0, only
        // negative seeds pass.
        if (battle.rndSeed < chance) {
            // The skill-applied event fires only for a live skill with an owner and a registered
            // listener; the effect loop below does not depend on isAlive.
            if (isAlive) {
                if (this.owner != null) {
                    if (this.owner.owner.battle.events._onSkillApplied != null) {
                        // Arguments go in object/number pairs, as Haxe's runtime expects. Runtime
                        // undefined in a number slot marks the object as the argument, while the
                        // last pair passes 0.0 as a plain number with a null object.
                        this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(skillId, ((Object) (haxe.lang.Runtime.undefined) ), type, ((Object) (haxe.lang.Runtime.undefined) ), this.owner.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, null);
                    }
                }
            }
            if (this.owner != null) {
                // Configs are processed in list order, each producing a fresh Effect; a null or
                // empty list adds nothing, and the call still returns true.
                Array<nortavo.haxe.battle.configs.effects.EffectConfig> effectConfigs = this.targetEffects;
                if (effectConfigs != null) {
                    int configIndex = 0;
                    while (configIndex < effectConfigs.length) {
                        nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = effectConfigs.__get(configIndex);
                        configIndex++;
                        // Source and target are both the skill's owner, so every effect lands on
                        // the owner itself, and the two null checks below pass whenever the outer
                        // owner check did.
                        Actor source = this.owner;
                        Actor target = this.owner;
                        if (source != null) {
                            if (target != null) {
                                Effect effect;
                                int effectType = effectConfig.effectType;
                                // effectType selects the concrete class: 1 MovementSpeedEffect, 2
                                // AttackSpeedEffect, 3 VisualEffect, 4 InvisibilityEffect, 5
                                // CounterEffect, 6 StunEffect.
                                switch(effectType) {
                                    case 1:
                                        effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(source, target);
                                        break;
                                    case 2:
                                        effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(source, target);
                                        break;
                                    case 3:
                                        effect = new nortavo.haxe.battle.effects.VisualEffect(source, target);
                                        break;
                                    case 4:
                                        effect = new nortavo.haxe.battle.effects.InvisibilityEffect(source, target);
                                        break;
                                    case 5:
                                        effect = new nortavo.haxe.battle.effects.CounterEffect(source, target);
                                        break;
                                    case 6:
                                        effect = new nortavo.haxe.battle.effects.StunEffect(source, target);
                                        break;
                                    default:
                                        // Any other effectType aborts trySkill with a wrapped
                                        // NotImplementedException whose position data names
                                        // EffectConfig.createEffect. Effects built earlier in the
                                        // loop stay applied, and the skill-applied event has
                                        // already fired.
                                        throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                                }
                                // The effect must be configured before grouping, because the
                                // lookups below read its type, group and duration fields.
                                effect.configure(effectConfig);
                                // A target whose kind equals "building" is first queued on its
                                // Defender and then goes through the same merge steps as any other
                                // actor.
                                if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                    // The casts assume that kind "building" always means a
                                    // Building owned by a Defender; any other pairing throws
                                    // ClassCastException here.
                                    Building building = ((Building)(target));
                                    Defender defender = ((Defender)(building.owner));
                                    // The queue is created lazily on first use.
                                    if (defender.buildingsToActivate == null) {
                                        defender.buildingsToActivate = new Array<Building>();
                                    }
                                    // The building is pushed once per effect with no duplicate
                                    // check, so two effects from one success list it twice.
                                    defender.buildingsToActivate.push(building);
                                    Effects effects = building.effects;
                                    // Linear search for the first group whose best effect has the
                                    // same type and group id as the new one; only that first match
                                    // is used.
                                    Array<EffectGroup> groups = effects.groups;
                                    int groupIndex = 0;
                                    EffectGroup group = null;
                                    while (groupIndex < groups.length) {
                                        EffectGroup candidate = groups.__get(groupIndex);
                                        groupIndex++;
                                        if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                            group = candidate;
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }
                                    boolean keepGroup;
                                    // With no matching group, the new effect starts its own group,
                                    // and the recalculation pass below runs for it.
                                    if (group == null) {
                                        group = new EffectGroup(effect);
                                        effects.groups.push(group);
                                        keepGroup = true;
                                    } else {
                                        // Stacking groups, those whose best has a negative group
                                        // id or type 5, keep one entry per owner instead of a
                                        // single winner.
                                        if (group.best.group < 0 || group.best.type == 5) {
                                            Array<Effect> appliedEffects = group.appliedEffects;
                                            int effectIndex = 0;
                                            boolean notFound = true;
                                            while (effectIndex < appliedEffects.length) {
                                                Effect applied = appliedEffects.__get(effectIndex);
                                                effectIndex++;
                                                // A second effect from the same owner refreshes the
                                                // existing entry rather than stacking. The entry
                                                // takes the new duration even when it is shorter,
                                                // and the new effect object is discarded.
                                                if (applied.owner == effect.owner) {
                                                    applied.durationTicks = effect.durationTicks;
                                                    applied.infiniteDuration = effect.infiniteDuration;
                                                    // The prolonged event carries the existing entry's
                                                    // id, not the new effect's.
                                                    if (applied.owner.owner.battle.events._onEffectProlonged != null) {
                                                        applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((Object) (haxe.lang.Runtime.undefined) ), applied.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    notFound = false;
                                                    break;
                                                }
                                            }
                                            // An effect from a new owner joins the stack,
                                            // announced by an added event and then an applied
                                            // event.
                                            if (notFound) {
                                                group.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                            }
                                            // Only a newly stacked effect triggers the
                                            // recalculation pass; a refresh does not.
                                            keepGroup = notFound;
                                        } else {
                                            // A group with no applied entries adopts the new
                                            // effect as both its best and its only entry.
                                            if (group.appliedEffects.length == 0) {
                                                group.best = effect;
                                                group.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                keepGroup = true;
                                            } else {
                                                // best.compare(effect) decides the winner: a
                                                // negative result makes the new effect the best,
                                                // while zero or positive keeps the current best.
                                                int effectVsBest = group.best.compare(effect);
                                                if (effectVsBest >= 0) {
                                                    Effect best = group.best;
                                                    boolean outlastsBest;
                                                    // outlastsBest is true only for a finite best paired
                                                    // with a new effect that is infinite or has more
                                                    // ticks. For example, best 100 ticks and new 150
                                                    // ticks gives true. New 80 ticks, or an infinite
                                                    // best, gives false, and the new effect is then
                                                    // dropped with no event.
                                                    if (best.infiniteDuration || effect.durationTicks <= best.durationTicks && (!effect.infiniteDuration || best.infiniteDuration)) {
                                                        outlastsBest = false;
                                                    } else {
                                                        outlastsBest = true;
                                                    }
                                                    // Effects that do not become best skip the
                                                    // recalculation pass unless the addEffect path below
                                                    // sets keepGroup back to true.
                                                    keepGroup = false;
                                                    if (outlastsBest) {
                                                        if (effectVsBest != 0) {
                                                            // weaker but longer than the best: keep it unless an applied effect already covers it
                                                            Array<Effect> appliedEffects = group.appliedEffects;
                                                            int effectIndex = 0;
                                                            // dominated collects entries to drop, and addEffect
                                                            // turns false once an existing entry already covers
                                                            // the new effect.
                                                            Array<Effect> dominated = null;
                                                            boolean addEffect = true;
                                                            while (effectIndex < appliedEffects.length) {
                                                                Effect applied = appliedEffects.__get(effectIndex);
                                                                effectIndex++;
                                                                // The best was already compared above, so it is
                                                                // skipped here and never removed by this scan.
                                                                if (applied == group.best) {
                                                                    continue;
                                                                }
                                                                // Same sign rule as with the best: a positive result
                                                                // means the applied entry ranks above the new
                                                                // effect.
                                                                int appliedVsEffect = applied.compare(effect);
                                                                // A higher-ranked entry is skipped when it does not
                                                                // outlast the new effect. If it also outlasts it,
                                                                // control falls through to stop the scan, and the
                                                                // new effect is not added.
                                                                if (appliedVsEffect > 0) {
                                                                    if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                        continue;
                                                                    }
                                                                } else if (appliedVsEffect < 0) {
                                                                    if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration)) {
                                                                        continue;
                                                                    }
                                                                    if (dominated == null) {
                                                                        dominated = new Array<Effect>();
                                                                    }
                                                                    dominated.push(applied);
                                                                    continue;
                                                                } else {
                                                                    if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        if (applied.owner.owner.battle.events._onEffectProlonged != null) {
                                                                            applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((Object) (haxe.lang.Runtime.undefined) ), applied.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                                        }
                                                                    }
                                                                }
                                                                // Reached only from the higher-ranked-and-longer
                                                                // case and the equal-rank case; entries collected
                                                                // before this break are still removed below.
                                                                addEffect = false;
                                                                break;
                                                            }
                                                            // A kept effect joins appliedEffects silently, with
                                                            // no added or applied event.
                                                            if (addEffect) {
                                                                group.appliedEffects.push(effect);
                                                            }
                                                            // Removal waits until after the scan so the index
                                                            // walk above never sees the list shift. For example,
                                                            // entry A ranks below the new effect and lasts 60
                                                            // ticks while the new effect lasts 120: A is removed
                                                            // and the new effect pushed.
                                                            if (dominated != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < dominated.length) {
                                                                    Effect removed = dominated.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                            // The recalculation pass runs only when the weaker,
                                                            // longer effect was actually stored.
                                                            keepGroup = addEffect;
                                                        } else {
                                                            // Equal rank and longer: the current best takes over
                                                            // the new duration instead of a second equal entry
                                                            // being stored.
                                                            best.durationTicks = effect.durationTicks;
                                                            best.infiniteDuration = effect.infiniteDuration;
                                                            if (best.owner.owner.battle.events._onEffectProlonged != null) {
                                                                best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(best.id, ((Object) (haxe.lang.Runtime.undefined) ), best.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                            }
                                                            // Prunes every other entry the extended best now
                                                            // covers: all of them when the best is infinite,
                                                            // otherwise finite ones with no more ticks than the
                                                            // best. For example, a best extended to 200 ticks
                                                            // removes a 150-tick entry but keeps an infinite
                                                            // one.
                                                            if (group.best != null) {
                                                                Array<Effect> appliedEffects = group.appliedEffects;
                                                                int effectIndex = 0;
                                                                Array<Effect> dominated = null;
                                                                while (effectIndex < appliedEffects.length) {
                                                                    Effect applied = appliedEffects.__get(effectIndex);
                                                                    effectIndex++;
                                                                    if (applied != group.best) {
                                                                        if (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks) {
                                                                            if (dominated == null) {
                                                                                dominated = new Array<Effect>();
                                                                            }
                                                                            dominated.push(applied);
                                                                        }
                                                                    }
                                                                }
                                                                if (dominated != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < dominated.length) {
                                                                        Effect removed = dominated.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The new effect wins the group. The old best gets a
                                                    // removed event only while its target has a life
                                                    // with hp above 0.
                                                    Effect best = group.best;
                                                    boolean targetAlive;
                                                    if (best.target.life != null && best.target.life.hp > 0) {
                                                        targetAlive = true;
                                                    } else {
                                                        targetAlive = false;
                                                    }
                                                    if (targetAlive) {
                                                        if (best.owner.owner.battle.events._onEffectRemoved != null) {
                                                            best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(best.id, ((Object) (haxe.lang.Runtime.undefined) ), best.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                        }
                                                    }
                                                    // The old best is not taken out directly; the prune
                                                    // below drops it only if the new best covers it. For
                                                    // example, an old best of 200 ticks under a new best
                                                    // of 100 ticks stays in appliedEffects.
                                                    group.best = effect;
                                                    if (group.best != null) {
                                                        Array<Effect> appliedEffects = group.appliedEffects;
                                                        int effectIndex = 0;
                                                        Array<Effect> dominated = null;
                                                        while (effectIndex < appliedEffects.length) {
                                                            Effect applied = appliedEffects.__get(effectIndex);
                                                            effectIndex++;
                                                            if (applied != group.best) {
                                                                if (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks) {
                                                                    if (dominated == null) {
                                                                        dominated = new Array<Effect>();
                                                                    }
                                                                    dominated.push(applied);
                                                                }
                                                            }
                                                        }
                                                        if (dominated != null) {
                                                            int removeIndex = 0;
                                                            while (removeIndex < dominated.length) {
                                                                Effect removed = dominated.__get(removeIndex);
                                                                removeIndex++;
                                                                group.appliedEffects.remove(removed);
                                                            }
                                                        }
                                                    }
                                                    // The new best is appended after pruning, then
                                                    // announced with an added event followed by an
                                                    // applied event.
                                                    group.appliedEffects.push(effect);
                                                    if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                        effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                        effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    keepGroup = true;
                                                }
                                            }
                                        }
                                    }
                                    // A dropped, refreshed, merged or extended effect skips the
                                    // recalculation pass.
                                    if (!keepGroup) {
                                        group = null;
                                    }
                                    if (group != null) {
                                        // Recalculation order: the touched group's best is reset,
                                        // then every group whose best shares its type appends its
                                        // contribution, this group included, and the touched
                                        // group's best is applied last.
                                        group.best.resetEffect();
                                        Array<EffectGroup> allGroups = effects.groups;
                                        int otherIndex = 0;
                                        while (otherIndex < allGroups.length) {
                                            EffectGroup other = allGroups.__get(otherIndex);
                                            otherIndex++;
                                            // Matching is by type alone, so groups that differ
                                            // only in group id still contribute.
                                            if (other.best.type == group.best.type) {
                                                // Non-stacking groups contribute only their best;
                                                // stacking groups, with a negative group id or type
                                                // 5, contribute every applied entry.
                                                if (other.best.group >= 0) {
                                                    if (other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }
                                                }
                                                Array<Effect> otherApplied = other.appliedEffects;
                                                int appliedIndex = 0;
                                                // Each stacked entry appends separately, so three
                                                // owners in one stacking group make three
                                                // appendEffect calls.
                                                while (appliedIndex < otherApplied.length) {
                                                    Effect applied = otherApplied.__get(appliedIndex);
                                                    appliedIndex++;
                                                    applied.appendEffect();
                                                }
                                            }
                                        }
                                        group.best.applyEffect();
                                    }
                                } else {
                                    // Non-building target: the same find, merge and recalculation
                                    // steps as the building branch, without queueing anything on a
                                    // Defender.
                                    Effects effects = target.effects;
                                    Array<EffectGroup> groups = effects.groups;
                                    int groupIndex = 0;
                                    EffectGroup group = null;
                                    while (groupIndex < groups.length) {
                                        EffectGroup candidate = groups.__get(groupIndex);
                                        groupIndex++;
                                        // Groups are keyed by the best effect's type plus group
                                        // id, both read from the configured effect.
                                        if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                            group = candidate;
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }
                                    boolean keepGroup;
                                    // First effect of its type and group id on this actor: a new
                                    // group is created and recalculated.
                                    if (group == null) {
                                        group = new EffectGroup(effect);
                                        effects.groups.push(group);
                                        keepGroup = true;
                                    } else {
                                        // Per-owner stacking applies here as well, for a negative
                                        // group id or type 5.
                                        if (group.best.group < 0 || group.best.type == 5) {
                                            Array<Effect> appliedEffects = group.appliedEffects;
                                            int effectIndex = 0;
                                            boolean notFound = true;
                                            while (effectIndex < appliedEffects.length) {
                                                Effect applied = appliedEffects.__get(effectIndex);
                                                effectIndex++;
                                                // Same-owner refresh overwrites the duration, so a
                                                // shorter new effect can shorten an existing one.
                                                if (applied.owner == effect.owner) {
                                                    applied.durationTicks = effect.durationTicks;
                                                    applied.infiniteDuration = effect.infiniteDuration;
                                                    if (applied.owner.owner.battle.events._onEffectProlonged != null) {
                                                        applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((Object) (haxe.lang.Runtime.undefined) ), applied.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    notFound = false;
                                                    break;
                                                }
                                            }
                                            if (notFound) {
                                                group.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                            }
                                            // keepGroup mirrors notFound, so only a genuinely new
                                            // stack entry is recalculated.
                                            keepGroup = notFound;
                                        } else {
                                            // An emptied group is reused by installing the new
                                            // effect as its best.
                                            if (group.appliedEffects.length == 0) {
                                                group.best = effect;
                                                group.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                }
                                                keepGroup = true;
                                            } else {
                                                // A negative comparison result replaces the best;
                                                // zero or positive keeps it.
                                                int effectVsBest = group.best.compare(effect);
                                                if (effectVsBest >= 0) {
                                                    Effect best = group.best;
                                                    boolean outlastsBest;
                                                    // A new effect that does not outlast the best is
                                                    // discarded here without any event.
                                                    if (best.infiniteDuration || effect.durationTicks <= best.durationTicks && (!effect.infiniteDuration || best.infiniteDuration)) {
                                                        outlastsBest = false;
                                                    } else {
                                                        outlastsBest = true;
                                                    }
                                                    keepGroup = false;
                                                    if (outlastsBest) {
                                                        // Rank below the best but longer: the effect is
                                                        // stored as a fallback entry unless an existing
                                                        // entry already covers it.
                                                        if (effectVsBest != 0) {
                                                            // weaker but longer than the best: keep it unless an applied effect already covers it
                                                            Array<Effect> appliedEffects = group.appliedEffects;
                                                            int effectIndex = 0;
                                                            Array<Effect> dominated = null;
                                                            boolean addEffect = true;
                                                            while (effectIndex < appliedEffects.length) {
                                                                Effect applied = appliedEffects.__get(effectIndex);
                                                                effectIndex++;
                                                                if (applied == group.best) {
                                                                    continue;
                                                                }
                                                                int appliedVsEffect = applied.compare(effect);
                                                                if (appliedVsEffect > 0) {
                                                                    if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                        continue;
                                                                    }
                                                                } else if (appliedVsEffect < 0) {
                                                                    if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration)) {
                                                                        continue;
                                                                    }
                                                                    if (dominated == null) {
                                                                        dominated = new Array<Effect>();
                                                                    }
                                                                    dominated.push(applied);
                                                                    continue;
                                                                } else {
                                                                    // The existing equal-rank entry inherits the longer
                                                                    // or infinite duration, and a prolonged event
                                                                    // reports it.
                                                                    if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        if (applied.owner.owner.battle.events._onEffectProlonged != null) {
                                                                            applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((Object) (haxe.lang.Runtime.undefined) ), applied.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                                        }
                                                                    }
                                                                }
                                                                addEffect = false;
                                                                break;
                                                            }
                                                            if (addEffect) {
                                                                group.appliedEffects.push(effect);
                                                            }
                                                            // Covered entries are removed only after the scan
                                                            // finishes, even when the scan broke early.
                                                            if (dominated != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < dominated.length) {
                                                                    Effect removed = dominated.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                            keepGroup = addEffect;
                                                        } else {
                                                            // Equal rank and longer: the best is extended in
                                                            // place, then entries it now covers are pruned.
                                                            best.durationTicks = effect.durationTicks;
                                                            best.infiniteDuration = effect.infiniteDuration;
                                                            if (best.owner.owner.battle.events._onEffectProlonged != null) {
                                                                best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(best.id, ((Object) (haxe.lang.Runtime.undefined) ), best.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                            }
                                                            if (group.best != null) {
                                                                Array<Effect> appliedEffects = group.appliedEffects;
                                                                int effectIndex = 0;
                                                                Array<Effect> dominated = null;
                                                                while (effectIndex < appliedEffects.length) {
                                                                    Effect applied = appliedEffects.__get(effectIndex);
                                                                    effectIndex++;
                                                                    if (applied != group.best) {
                                                                        if (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks) {
                                                                            if (dominated == null) {
                                                                                dominated = new Array<Effect>();
                                                                            }
                                                                            dominated.push(applied);
                                                                        }
                                                                    }
                                                                }
                                                                if (dominated != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < dominated.length) {
                                                                        Effect removed = dominated.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The replaced best gets a removed event only if its
                                                    // target still has positive hp.
                                                    Effect best = group.best;
                                                    boolean targetAlive;
                                                    if (best.target.life != null && best.target.life.hp > 0) {
                                                        targetAlive = true;
                                                    } else {
                                                        targetAlive = false;
                                                    }
                                                    if (targetAlive) {
                                                        if (best.owner.owner.battle.events._onEffectRemoved != null) {
                                                            best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(best.id, ((Object) (haxe.lang.Runtime.undefined) ), best.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                        }
                                                    }
                                                    // The new best takes over before pruning, so the
                                                    // prune measures other entries against its duration.
                                                    group.best = effect;
                                                    if (group.best != null) {
                                                        Array<Effect> appliedEffects = group.appliedEffects;
                                                        int effectIndex = 0;
                                                        Array<Effect> dominated = null;
                                                        while (effectIndex < appliedEffects.length) {
                                                            Effect applied = appliedEffects.__get(effectIndex);
                                                            effectIndex++;
                                                            if (applied != group.best) {
                                                                if (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks) {
                                                                    if (dominated == null) {
                                                                        dominated = new Array<Effect>();
                                                                    }
                                                                    dominated.push(applied);
                                                                }
                                                            }
                                                        }
                                                        if (dominated != null) {
                                                            int removeIndex = 0;
                                                            while (removeIndex < dominated.length) {
                                                                Effect removed = dominated.__get(removeIndex);
                                                                removeIndex++;
                                                                group.appliedEffects.remove(removed);
                                                            }
                                                        }
                                                    }
                                                    group.appliedEffects.push(effect);
                                                    if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                        effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                        effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, ((Object) (haxe.lang.Runtime.undefined) ), 0.0, nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type), effect.viewType, ((Object) (haxe.lang.Runtime.undefined) ), effect.target.actorData.id, ((Object) (haxe.lang.Runtime.undefined) ));
                                                    }
                                                    keepGroup = true;
                                                }
                                            }
                                        }
                                    }
                                    // Only a new group, a new stack entry, a stored fallback or a
                                    // new best reaches the pass below.
                                    if (!keepGroup) {
                                        group = null;
                                    }
                                    if (group != null) {
                                        // The reset, append, apply order used in the building
                                        // branch applies here as well.
                                        group.best.resetEffect();
                                        Array<EffectGroup> allGroups = effects.groups;
                                        int otherIndex = 0;
                                        while (otherIndex < allGroups.length) {
                                            EffectGroup other = allGroups.__get(otherIndex);
                                            otherIndex++;
                                            // Every same-type group on the actor contributes,
                                            // whatever its group id.
                                            if (other.best.type == group.best.type) {
                                                if (other.best.group >= 0) {
                                                    if (other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }
                                                }
                                                Array<Effect> otherApplied = other.appliedEffects;
                                                int appliedIndex = 0;
                                                while (appliedIndex < otherApplied.length) {
                                                    Effect applied = otherApplied.__get(appliedIndex);
                                                    appliedIndex++;
                                                    applied.appendEffect();
                                                }
                                            }
                                        }
                                        // applyEffect runs once per pass, on the touched group's
                                        // best only.
                                        group.best.applyEffect();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Success is reported even when there were no effects to apply or the owner was null.
            return true;
        }
        // A miss changes nothing but the seed.
        return false;
    }
    /**
     * Dynamic setter for this class's three fields; any other name goes to Skill. chance is
     * converted with Runtime.toInt, and targetEffects is cast to Array, so a non-Array value
     * throws here while element types go unchecked.
     */
    @Override public Object __hx_setField( String field, Object value, boolean handleProperties) {
        switch (field) {
            case "chance":
                {
                    this.chance = ((int) (haxe.lang.Runtime.toInt(value)) );
                    return value;
                }
            case "multiplier":
                {
                    this.multiplier = haxe.lang.Runtime.toDouble(value);
                    return value;
                }
            case "targetEffects":
                {
                    this.targetEffects = ((Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
                    return value;
                }
            default:
                {
                    return super.__hx_setField(field, value, handleProperties);
                }
        }
    }
    /**
     * Numeric setter: chance is narrowed with a plain cast that truncates toward zero, so 2500.9
     * stores 2500 and -3.7 stores -3. targetEffects has no numeric form, so that name reaches
     * Skill.
     */
    @Override public double __hx_setField_f( String field, double value, boolean handleProperties) {
        switch (field) {
            case "chance":
                {
                    this.chance = ((int) (value) );
                    return value;
                }
            case "multiplier":
                {
                    this.multiplier = value;
                    return value;
                }
            default:
                {
                    return super.__hx_setField_f(field, value, handleProperties);
                }
        }
    }
    /**
     * Dynamic getter: methods come back as Closure objects bound to this instance, and fields as
     * their current values (boxed for numbers); unknown names go to Skill.
     */
    @Override public Object __hx_getField( String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "applyDamage":
                {
                    return new Closure(this, "applyDamage");
                }
            case "chance":
                {
                    return this.chance;
                }
            case "configure":
                {
                    return new Closure(this, "configure");
                }
            case "multiplier":
                {
                    return this.multiplier;
                }
            case "targetEffects":
                {
                    return this.targetEffects;
                }
            case "trySkill":
                {
                    return new Closure(this, "trySkill");
                }
            default:
                {
                    return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
                }
        }
    }
    /**
     * Numeric getter for the two number fields, with chance widened to double; anything else is
     * resolved by Skill.
     */
    @Override public double __hx_getField_f( String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "chance":
                {
                    return ((double) (this.chance) );
                }
            case "multiplier":
                {
                    return this.multiplier;
                }
            default:
                {
                    return super.__hx_getField_f(field, throwErrors, handleProperties);
                }
        }
    }
    /**
     * Adds this class's field names before Skill adds its own; method names are not listed here.
     */
    @Override public void __hx_getFields( Array<String> baseArr) {
        baseArr.push("targetEffects");
        baseArr.push("chance");
        baseArr.push("multiplier");
        super.__hx_getFields(baseArr);
    }
    /**
     * Dynamic call entry: applyDamage converts its first argument with Runtime.toInt, configure
     * goes through Runtime.slowCallField, and trySkill takes no arguments; other names go to
     * Skill.
     */
    @Override public Object __hx_invokeField( String field, Array dynargs) {
        switch (field) {
            case "applyDamage":
                {
                    // A missing or non-numeric first argument is handed to Runtime.toInt as is,
                    // before the rounding in applyDamage.
                    return this.applyDamage(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
                }
            case "configure":
                {
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
            case "trySkill":
                {
                    return this.trySkill();
                }
            default:
                {
                    return super.__hx_invokeField(field, dynargs);
                }
        }
    }
}
