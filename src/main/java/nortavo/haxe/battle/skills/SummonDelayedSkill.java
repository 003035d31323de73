/*
 * Replaces the owning actor with a unit taken from its participant's summon reserves once a
 * countdown runs out, then kills the owner. configure converts the skill config's seconds into 50
 * ms tick counts, raises the owner's action delay and stores the spawn id, level, HP multiplier,
 * optional attack-power skill and effect list. Each onTick call decrements delay, and at zero or
 * below it places the matching reserve unit at the owner's centre cell. It then stacks each
 * configured effect onto that unit, scales its HP, adds the attack skill, sets its action delay
 * and finally calls suicide. The remaining methods expose the fields and methods by name to the
 * Haxe runtime's dynamic access.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.SkillConfig;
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
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Skill whose whole effect happens in one onTick call, so configure must run before ticking starts
 * or delay stays 0 and the swap fires on the first tick with spawnId 0.
 */
public class SummonDelayedSkill extends Skill {
    /**
     * Action delay in ticks given to the spawned unit, taken from the config's castTime; never
     * clamped, so 0 or negative values are possible.
     */
    public int spawnDuration;
    /**
     * Ticks left before the swap; configure sets it to at least 1 and onTick counts it down by one
     * per call.
     */
    public int delay;
    /**
     * Reserve typeId that must match exactly for a unit to be placed; together with spawnLevel it
     * picks the first matching reserve.
     */
    public int spawnId;
    /**
     * Factor applied to the spawned unit's maxHp and hp; stays 1 unless the config's chance is
     * positive, and 1 means no scaling.
     */
    public double spawnHpMultiplier;
    /**
     * Reserve level that must match alongside spawnId; defaults to 1 until configure overwrites
     * it.
     */
    public int spawnLevel;
    /**
     * Extra skill config added to the spawned unit; stays null unless the config's factor is
     * positive and not 1.
     */
    public SkillConfig spawnAttackSkillConfig;
    /**
     * Effect configs applied to the spawned unit, in list order; null when the skill config has no
     * effects, in which case no effects are applied.
     */
    public Array<EffectConfig> targetEffects;

    /**
     * Passes EmptyObject to the base constructor so it does no setup there, then runs the static
     * initialiser that sets the defaults and calls Skill's real initialiser.
     */
    public SummonDelayedSkill(final Actor ownerActor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_SummonDelayedSkill(this, ownerActor);
    }

    /**
     * Sets this class's defaults before calling Skill's initialiser, so those defaults are in
     * place by the time base initialisation runs; multiplier and level start at 1, the rest at 0.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_SummonDelayedSkill(final SummonDelayedSkill __hx_this,
            final Actor ownerActor) {
        __hx_this.spawnDuration = 0;
        __hx_this.delay = 0;
        __hx_this.spawnHpMultiplier = 1;
        __hx_this.spawnLevel = 1;
        __hx_this.spawnId = 0;
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, ownerActor);
    }

    @Override
    public SkillStartData configure(final SkillConfig skillConfig) {
        // Base configuration runs first and its result is returned unchanged; the fields below are
        // set only after it.
        final SkillStartData sData = super.configure(skillConfig);
        this.spawnId = skillConfig.spawnId;
        this.spawnLevel = skillConfig.spawnLevel;
        // A chance of zero or below leaves the multiplier at its current value, which is 1 on a
        // fresh skill.
        if (skillConfig.chance > 0) {
            this.spawnHpMultiplier = skillConfig.chance;
        }
        // Factor 1 would add a skill that changes nothing, and a non-positive factor is ignored;
        // in both cases spawnAttackSkillConfig stays as it was, which is null on a fresh skill.
        if (skillConfig.factor > 0 && skillConfig.factor != 1) {
            this.spawnAttackSkillConfig = new SkillConfig();
            this.spawnAttackSkillConfig.type = SkillType.STAttackPowerSkill;
            this.spawnAttackSkillConfig.factor = skillConfig.factor;
            this.spawnAttackSkillConfig.duration = -1;
        }
        // durations are given in seconds and counted in 50 ms ticks
        this.delay = (int)Math.round(skillConfig.duration * 1000 / 50.0);
        // The clamp guarantees at least one tick, so the swap never happens inside configure
        // itself and the first onTick call is the earliest it can fire.
        if (this.delay < 1) {
            this.delay = 1;
        }
        final Actor ownerActor = this.owner;
        final int delay = this.delay;
        // The owner's action delay is only ever raised, never lowered. Example: delay 30 against
        // an actionDelay of 10 sets it to 30 and reports 30 × 50 = 1500 ms; an actionDelay of 40
        // is left untouched with no event.
        if (delay > ownerActor.actionDelay) {
            ownerActor.actionDelay = delay;
            Dispatcher events = ownerActor.owner.battle.events;
            if (events._onActionDelay != null) {
                // Listeners receive the delay converted back to milliseconds.
                events._onActionDelay.__hx_invoke2_o(ownerActor.actorData.id, Runtime.undefined, delay * 50, Runtime.undefined);
            }
            // The delay is at least 1 here because of the clamp, so the flag is set whenever the
            // owner has a movement behaviour.
            if (delay > 0 && ownerActor.movement != null) {
                ownerActor.movement.eventOnNextTick = true;
            }
        }
        // Uses the same seconds-to-ticks conversion as delay but with no lower bound. Example: a
        // castTime of 2 s gives 40 ticks, while 0 s gives 0, which never exceeds a non-negative
        // actionDelay, so the spawn then gets no extra delay.
        this.spawnDuration = (int)Math.round(skillConfig.castTime * 1000 / 50.0);

        // Keeps a reference to the config's list rather than a copy, so later changes to that list
        // are seen here.
        if(skillConfig.effects != null) {
            this.targetEffects = skillConfig.effects.effects;
        }

        // Adds bit 0x1 to the action flags while keeping any bits the base configure set.
        this.actions |= 0x1;

        return sData;
    }

    @Override
    public void onTick() {
        // Counts down once per call; every call after zero is reached would fire again, but
        // suicide releases the skill on the firing call unless flag 0x100 is set.
        this.delay--;
        // once the delay runs out the owner is replaced by the summoned unit and dies
        if (this.delay <= 0) {
            final Participant owner = this.owner.owner;
            final int spawnId = this.spawnId;
            final int spawnLevel = this.spawnLevel;
            Unit unit = null;
            final Actor ownerActor = this.owner;
            if (ownerActor != null) {
                // Spawn column is the centre of the owner's footprint. Example: col 10 and width 3
                // give 10 + 2 × 0.5 = 11; width 2 gives 10.5, which Math.round turns into 11;
                // width 0 or 1 gives col itself.
                final double position = (ownerActor.actorData.width == 0) ? ownerActor.actorData.col : (ownerActor.actorData.col + (ownerActor.actorData.width - 1) * 0.5);
                final int iCol = (int)Math.round(position);
                // Row is centred the same way, using width for both axes, so the footprint is
                // treated as square.
                final double position2 = (ownerActor.actorData.width == 0) ? ownerActor.actorData.row : (ownerActor.actorData.row + (ownerActor.actorData.width - 1) * 0.5);
                final int iRow = (int)Math.round(position2);
                final Array array = owner.summonReserves;
                int num = 0;
                // Linear scan that stops at the first reserve matching both type and level; when
                // none matches, unit stays null, no effects or boosts apply, and the owner still
                // dies below.
                while (num < array.length) {
                    final UnitsReserve reserve = (UnitsReserve)array.__get(num);
                    ++num;
                    if (reserve.typeId == spawnId && reserve.level == spawnLevel) {
                        // The reserve amount is set to 1 immediately before placement, whatever it
                        // held before.
                        reserve.amount = 1;
                        // Placement happens at the computed centre cell; a null result from
                        // placeUnitFromReserve skips all spawn setup but not the owner's death.
                        unit = owner.placeUnitFromReserve(reserve, iCol, iRow, 0);
                        break;
                    }
                }
            }
            if (unit != null) {
                final Dispatcher events = owner.battle.events;
                if (events._onUnitReplaced != null) {
                    // Tells listeners the new unit's id first and the replaced owner's id second.
                    events._onUnitReplaced.__hx_invoke3_o(unit.actorData.id, (Object)Runtime.undefined, ownerActor.actorData.id, (Object)Runtime.undefined, 0.0, false);
                }
            }
            // Each configured effect is built, stacked into the unit's effect groups, and then
            // reapplied, one at a time in list order.
            if(unit != null && this.targetEffects != null) {
                int index = 0;
                while (index < this.targetEffects.length) {
                    final EffectConfig effectConfig = this.targetEffects.__get(index);
                    ++index;
                    Actor ownerActor1 = this.owner;

                    // An owner gone between entries skips that entry, since the effect needs an
                    // owner to be built.
                    if(ownerActor1 == null || unit == null) {
                        continue;
                    }

                    Effect effect;

                    // Maps effect type numbers 1 to 6 to their classes with the owner as source
                    // and the new unit as target; any other number throws, which aborts the rest
                    // of onTick, including the HP boost and suicide.
                    switch(effectConfig.effectType) {
                        case 1: effect = new MovementSpeedEffect(ownerActor1, unit); break;
                        case 2: effect = new AttackSpeedEffect(ownerActor1, unit); break;
                        case 3: effect = new VisualEffect(ownerActor1, unit); break;
                        case 4: effect = new InvisibilityEffect(ownerActor1, unit); break;
                        case 5: effect = new CounterEffect(ownerActor1, unit); break;
                        case 6: effect = new StunEffect(ownerActor1, unit); break;
                        default:
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                    "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                    new double[]{73.0})));
                    }

                    // Loads duration and other settings from the config before the effect is
                    // compared with existing effects.
                    effect.configure(effectConfig);

                    Effects effects;
                    // A unit whose kind equals "building" is treated as a Building: it is queued
                    // in its Defender owner's buildingsToActivate list, created on first use, and
                    // its own effects container is used.
                    if (Runtime.valEq(unit.actorData.kind, Runtime.toString("building"))) {
                        Building building = (Building) (Object) unit;
                        if (((Defender) building.owner).buildingsToActivate == null)
                            ((Defender) building.owner).buildingsToActivate = new Array<Building>();

                        ((Defender) building.owner).buildingsToActivate.push(building);
                        effects = building.effects;
                    } else {
                        effects = unit.effects;
                    }

                    // Finds the first group whose best effect has the same type and group number
                    // as the new one; a null result means this is the first such effect on the
                    // unit.
                    EffectGroup group = null;
                    Array<EffectGroup> groups = effects.groups;
                    int i = 0;

                    while (i < groups.length) {
                        EffectGroup g = groups.__get(i);
                        ++i;
                        if (g.best.type == effect.type && g.best.group == effect.group) {
                            group = g;
                            break;
                        }
                    }

                    // No matching group: the new effect starts its own group as its best.
                    if (group == null) {
                        group = new EffectGroup(effect);
                        effects.groups.push(group);
                    } else {
                        // A negative group number or type 5 marks a stacking group, where each
                        // source owner keeps its own effect instead of competing for best.
                        if (group.best.group < 0 || group.best.type == 5) {
                            boolean done = false;
                            Array<Effect> appliedEffects = group.appliedEffects;
                            int i1 = 0;
                            while (i1 < appliedEffects.length) {
                                Effect e = appliedEffects.__get(i1);
                                ++i1;
                                // Owners are compared by reference; an effect from the same owner
                                // is refreshed to the new duration and the new one is discarded,
                                // ending with group set to null.
                                if (!(e.owner != effect.owner)) {
                                    e.durationTicks = effect.durationTicks;
                                    e.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events1 = e.owner.owner.battle.events;
                                    if (events1._onEffectProlonged != null) {
                                        events1._onEffectProlonged.__hx_invoke2_o(e.id, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
                                    }
                                    done = true;
                                    break;
                                }
                            }

                            // A new owner's effect joins the stack and fires the added and applied
                            // events, both with a 0.0 second argument.
                            if (!done) {
                                group.appliedEffects.push(effect);
                                Dispatcher events1 = effect.owner.owner.battle.events;
                                String type1 = EffectType_Impl_.toString(effect.type);
                                if (events1._onEffectAdded != null) {
                                    events1._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, type1, effect.target.actorData.id, Runtime.undefined);
                                }
                                Dispatcher events2 = effect.owner.owner.battle.events;
                                String type2 = EffectType_Impl_.toString(effect.type);
                                if (events2._onEffectApplied != null) {
                                    events2._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, type2, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            }
                            if (done) {
                                group = null;
                            }
                        } else {
                            // An exclusive group with no applied effects takes the new effect as
                            // best directly.
                            if (group.appliedEffects.length == 0) {
                                group.best = effect;
                                group.appliedEffects.push(effect);
                                Dispatcher events1 = effect.owner.owner.battle.events;
                                String type1 = EffectType_Impl_.toString(effect.type);
                                if (events1._onEffectAdded != null) {
                                    events1._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, type1, effect.target.actorData.id, Runtime.undefined);
                                }
                                Dispatcher events2 = effect.owner.owner.battle.events;
                                String type2 = EffectType_Impl_.toString(effect.type);
                                if (events2._onEffectApplied != null) {
                                    events2._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, type2, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            } else {
                                // Only the sign of compare matters: zero or above keeps the
                                // current best in place, below zero makes the new effect replace
                                // it.
                                int compare = group.best.compare(effect);
                                boolean done = false;
                                if (compare >= 0) {
                                    Effect best = group.best;
                                    boolean prolongBehavior;
                                    // prolongBehavior is true when the best is finite and the new
                                    // effect lasts longer, or when the new one is infinite and the
                                    // best is not. Example: best 100 ticks, new 150 gives true;
                                    // best infinite gives false.
                                    if (!(!best.infiniteDuration && effect.durationTicks > best.durationTicks)) {
                                        if (effect.infiniteDuration)
                                            prolongBehavior = !best.infiniteDuration;
                                        else
                                            prolongBehavior = false;
                                    } else
                                        prolongBehavior = true;

                                    // When the new effect neither outranks nor outlasts the best
                                    // it is dropped, with group set to null and no events.
                                    if (prolongBehavior) {
                                        // The best strictly outranks the new effect but the new
                                        // one lasts longer, so it is checked against each other
                                        // applied effect before being kept as a weaker, longer
                                        // entry.
                                        if (compare != 0) {
                                            Array<Effect> appliedEffects = group.appliedEffects;
                                            Array<Effect> toRemove = null;
                                            int i1 = 0;
                                            while (i1 < appliedEffects.length) {
                                                Effect e2 = (Effect) appliedEffects.__get(i1);
                                                ++i1;
                                                if (!(e2 == group.best)) {
                                                    int cmp2 = e2.compare(effect);
                                                    boolean addToRemove = false;
                                                    // An effect that outranks the new one and lasts at
                                                    // least as long, finite against finite with more
                                                    // ticks or infinite against finite, makes the new
                                                    // effect redundant and ends the scan.
                                                    if (cmp2 > 0) {
                                                        if (!(!effect.infiniteDuration && e2.durationTicks > effect.durationTicks)) {
                                                            if (e2.infiniteDuration)
                                                                addToRemove = !effect.infiniteDuration;
                                                            else
                                                                addToRemove = false;
                                                        } else
                                                            addToRemove = true;
                                                        if (addToRemove) {
                                                            done = true;
                                                            break;
                                                        }
                                                    } else if (cmp2 == 0) {
                                                        if (!(!e2.infiniteDuration && effect.durationTicks > e2.durationTicks)) {
                                                            if (effect.infiniteDuration)
                                                                addToRemove = !e2.infiniteDuration;
                                                            else
                                                                addToRemove = false;
                                                        } else
                                                            addToRemove = true;
                                                        if (addToRemove) {
                                                            e2.durationTicks = effect.durationTicks;
                                                            e2.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events1 = e2.owner.owner.battle.events;
                                                            if (events1._onEffectProlonged != null) {
                                                                events1._onEffectProlonged.__hx_invoke2_o(e2.id, Runtime.undefined, e2.target.actorData.id, Runtime.undefined);
                                                            }
                                                        }
                                                        done = true;
                                                        break;
                                                    } else {
                                                        // Effects the new one outranks and outlasts are
                                                        // collected for removal after the scan, so the array
                                                        // is never changed while it is being walked.
                                                        if (!(!e2.infiniteDuration && effect.durationTicks > e2.durationTicks)) {
                                                            if (effect.infiniteDuration)
                                                                addToRemove = !e2.infiniteDuration;
                                                            else
                                                                addToRemove = false;
                                                        } else
                                                            addToRemove = true;
                                                        if (addToRemove) {
                                                            if (toRemove == null) toRemove = new Array<Effect>();
                                                            toRemove.push(e2);
                                                        }
                                                    }
                                                }
                                            }
                                            // The new effect joins the group only if no applied
                                            // effect made it redundant; removals run afterwards.
                                            if (!done) group.appliedEffects.push(effect);
                                            if (toRemove != null) {
                                                int i2 = 0;
                                                while (i2 < toRemove.length) {
                                                    Effect x = toRemove.__get(i2);
                                                    ++i2;
                                                    group.appliedEffects.remove(x);
                                                }
                                            }
                                            if (done) group = null;
                                        } else {
                                            // Equal rank: the best takes the new duration, so the
                                            // new effect object is never added to the group.
                                            Effect best2 = group.best;
                                            best2.durationTicks = effect.durationTicks;
                                            best2.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher events1 = best2.owner.owner.battle.events;
                                            if (events1._onEffectProlonged != null) {
                                                events1._onEffectProlonged.__hx_invoke2_o(best2.id, Runtime.undefined, best2.target.actorData.id, Runtime.undefined);
                                            }
                                            if (group.best != null) {
                                                Array<Effect> appliedEffects = group.appliedEffects;
                                                Array<Effect> toRemove = null;
                                                int i1 = 0;
                                                while (i1 < appliedEffects.length) {
                                                    Effect e2 = (Effect) appliedEffects.__get(i1);
                                                    ++i1;
                                                    if (!(e2 == group.best)) {
                                                        boolean remove = true;
                                                        // Prunes effects the prolonged best now covers: if
                                                        // best is infinite every other effect goes;
                                                        // otherwise only finite ones at or below best's
                                                        // ticks go. Example: best 200 ticks removes 150 and
                                                        // 200 but keeps 250 and any infinite one.
                                                        if (!group.best.infiniteDuration)
                                                            remove = !e2.infiniteDuration && group.best.durationTicks >= e2.durationTicks;
                                                        if (remove) {
                                                            if (toRemove == null) toRemove = new Array<Effect>();
                                                            toRemove.push(e2);
                                                        }
                                                    }
                                                }
                                                if (toRemove != null) {
                                                    int i2 = 0;
                                                    while (i2 < toRemove.length) {
                                                        Effect e3 = toRemove.__get(i2);
                                                        ++i2;
                                                        group.appliedEffects.remove(e3);
                                                    }
                                                }
                                            }
                                            // Group is cleared here, so no reset or reapply
                                            // follows a pure prolongation.
                                            group = null;
                                        }
                                    } else {
                                        group = null;
                                    }
                                } else {
                                    // The new effect outranks the best. The old best's removal is
                                    // announced only when its target has a life behaviour and
                                    // positive HP; a target without one counts as dead.
                                    Effect best = group.best;
                                    boolean notDead = false;
                                    Actor target = best.target;
                                    if (target.life != null) notDead = target.life.hp > 0;
                                    if (notDead) {
                                        Dispatcher events1 = best.owner.owner.battle.events;
                                        if (events1._onEffectRemoved != null) {
                                            events1._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                        }
                                    }
                                    // The new effect becomes best before pruning, so the same
                                    // coverage rule as for prolongation decides which older
                                    // effects are removed; the new one is added to the list only
                                    // afterwards.
                                    group.best = effect;
                                    if (group.best != null) {
                                        Array<Effect> appliedEffects = group.appliedEffects;
                                        Array<Effect> toRemove = null;
                                        int i1 = 0;
                                        while (i1 < appliedEffects.length) {
                                            Effect e2 = (Effect) appliedEffects.__get(i1);
                                            ++i1;
                                            if (!(e2 == group.best)) {
                                                boolean remove = true;
                                                if (!group.best.infiniteDuration)
                                                    remove = !e2.infiniteDuration && group.best.durationTicks >= e2.durationTicks;
                                                if (remove) {
                                                    if (toRemove == null) toRemove = new Array<Effect>();
                                                    toRemove.push(e2);
                                                }
                                            }
                                        }
                                        if (toRemove != null) {
                                            int i2 = 0;
                                            while (i2 < toRemove.length) {
                                                Effect e3 = toRemove.__get(i2);
                                                ++i2;
                                                group.appliedEffects.remove(e3);
                                            }
                                        }
                                    }
                                    // Added and applied events fire after pruning, so listeners
                                    // see the replacement after any removals.
                                    group.appliedEffects.push(effect);
                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                    String type1 = EffectType_Impl_.toString(effect.type);
                                    if (events1._onEffectAdded != null) {
                                        events1._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, type1, effect.target.actorData.id, Runtime.undefined);
                                    }
                                    Dispatcher events2 = effect.owner.owner.battle.events;
                                    String type2 = EffectType_Impl_.toString(effect.type);
                                    if (events2._onEffectApplied != null) {
                                        events2._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, type2, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                    }
                                }
                            }
                        }
                    }

                    // a null group here means the new effect only prolonged an existing one
                    if (group != null) {
                        // Order matters: best is reset, then every group sharing its type
                        // contributes through appendEffect, and only then is applyEffect called on
                        // best. The result therefore combines all groups of that type, not only
                        // the one just changed.
                        group.best.resetEffect();
                        Array<EffectGroup> groups1 = effects.groups;
                        int i1 = 0;
                        while (i1 < groups1.length) {
                            EffectGroup g = groups1.__get(i1);
                            ++i1;
                            // Exclusive groups contribute only their best effect; stacking groups,
                            // with a negative group number or type 5, contribute every applied
                            // effect.
                            if (g.best.type == group.best.type) {
                                if (g.best.group >= 0 && g.best.type != 5) {
                                    if (g.best != null) g.best.appendEffect();
                                } else {
                                    Array<Effect> appliedEffects = g.appliedEffects;
                                    int i2 = 0;
                                    while (i2 < appliedEffects.length) {
                                        Effect ae = appliedEffects.__get(i2);
                                        ++i2;
                                        ae.appendEffect();
                                    }
                                }
                            }
                        }
                        group.best.applyEffect();
                    }
                }
            }
            if(unit != null) {
                // HP is scaled only when a multiplier other than 1 was set. Example: maxHp 200 and
                // hp 150 with multiplier 1.5 become 300 and 225; the int casts truncate, so maxHp
                // 101 at 0.5 becomes 50.
                if(this.spawnHpMultiplier != 1 && unit.life != null) {
                    final LifeBehavior life = unit.life;
                    final double multiplier = this.spawnHpMultiplier;
                    if (multiplier > 0 && multiplier != 1) {
                        life.maxHp = (int)(life.maxHp * multiplier);
                        life.hp = (int)(life.hp * multiplier);
                        Dispatcher events = life.actor.owner.battle.events;
                        if (events._onBoostHp != null) {
                            // Two events follow: one with the new maxHp and hp, then a plain HP
                            // change with hp alone.
                            events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id, Runtime.undefined, life.maxHp, Runtime.undefined, life.hp, Runtime.undefined);
                        }
                        Dispatcher events1 = life.actor.owner.battle.events;
                        if (events1._onActorHpChanged != null) {
                            events1._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, Runtime.undefined, life.hp, Runtime.undefined);
                        }
                    }
                }
                // The attack skill is added using the shared config object, not a copy.
                if(this.spawnAttackSkillConfig != null) {
                    unit.addSkill(this.spawnAttackSkillConfig);
                }
                // Like the owner's delay in configure, the spawn's action delay is only raised,
                // never lowered, and is reported in milliseconds (ticks × 50).
                if(this.spawnDuration > unit.actionDelay) {
                    unit.actionDelay = this.spawnDuration;
                    Dispatcher events = unit.owner.battle.events;
                    if (events._onActionDelay != null) {
                        events._onActionDelay.__hx_invoke2_o(unit.actorData.id, Runtime.undefined, this.spawnDuration * 50, Runtime.undefined);
                    }

                    if(this.spawnDuration > 0 && unit.movement != null) {
                        unit.movement.eventOnNextTick = true;
                    }
                }
            }
            // Runs whether or not a unit was placed, so the owner dies even when no reserve
            // matched.
            this.suicide();
        }
    }

    /**
     * Sets the owner's HP to 0, calls die, and reports the HP value read after die returns; does
     * nothing when there is no owner or no life behaviour.
     */
    public final void suicide() {
        if (this.owner != null && this.owner.life != null) {
            final LifeBehavior life = this.owner.life;
            life.hp = 0;
            life.actor.die();
            Dispatcher events = life.actor.owner.battle.events;
            if (events._onActorHpChanged != null) {
                events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, Runtime.undefined, life.hp, Runtime.undefined);
            }
            // the skill is released together with its owner unless flag 0x100 keeps it
            if ((this.actions & 0x100) == 0 && this.isAlive) {
                // Releasing clears the owner reference, so any later suicide call returns without
                // doing anything.
                this.clear();
                this.isAlive = false;
                this.owner = null;
            }
        }
    }

    @Override
    public Object __hx_invokeField(final String field, final Array dynamicArgs) {
        switch (field) {
            case "onTick":
                return haxe.lang.Runtime.slowCallField(this, field, dynamicArgs);

            case "suicide":
                this.suicide();
                break;

            case "configure":
                return haxe.lang.Runtime.slowCallField(this, field, dynamicArgs);

            default:
                return super.__hx_invokeField(field, dynamicArgs);
        }
        return null;
    }

    @Override
    public Object __hx_getField(final String field, final boolean throwErrors, final boolean isCheck,
            final boolean handleProperties) {
        switch (field) {
            case "spawnHpMultiplier":
                return this.spawnHpMultiplier;
            case "spawnId":
                return this.spawnId;
            case "suicide":
                return new Closure(this, "suicide");
            case "spawnDuration":
                return this.spawnDuration;
            case "onTick":
                return new Closure(this, "onTick");
            case "configure":
                return new Closure(this, "configure");
            case "spawnAttackSkillConfig":
                return this.spawnAttackSkillConfig;
            case "delay":
                return this.delay;
            case "targetEffects":
                return this.targetEffects;
            case "spawnLevel":
                return this.spawnLevel;
            default:
                break;
        }

        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public double __hx_getField_f(final String field, final boolean throwErrors, final boolean handleProperties) {
        switch (field) {
            case "spawnDuration":
                return this.spawnDuration;
            case "delay":
                return this.delay;
            case "spawnId":
                return this.spawnId;
            case "spawnHpMultiplier":
                return this.spawnHpMultiplier;
            case "spawnLevel":
                return this.spawnLevel;
            default:
                return super.__hx_getField_f(field, throwErrors, handleProperties);
        }
    }

    @Override
    public Object __hx_setField(final String field, final Object value, final boolean handleProperties) {
        switch (field) {
            case "spawnHpMultiplier":
                this.spawnHpMultiplier = Runtime.toDouble(value);
                return value;
            case "spawnId":
                this.spawnId = Runtime.toInt(value);
                return value;
            case "spawnDuration":
                this.spawnDuration = Runtime.toInt(value);
                return value;
            case "spawnAttackSkillConfig":
                this.spawnAttackSkillConfig = ((SkillConfig) value);
                return value;
            case "delay":
                this.delay = Runtime.toInt(value);
                return value;
            case "targetEffects":
                this.targetEffects = ((Array<EffectConfig>) value);
                return value;
            case "spawnLevel":
                this.spawnLevel = Runtime.toInt(value);
                return value;
            default:
                return super.__hx_setField(field, value, handleProperties);
        }
    }

    @Override
    public double __hx_setField_f(final String field, final double value, final boolean handleProperties) {
        switch (field) {
            case "spawnHpMultiplier":
                return this.spawnHpMultiplier = value;
            case "spawnId":
                this.spawnId = (int)value;
                return value;
            case "spawnDuration":
                this.spawnDuration = (int)value;
                return value;
            case "delay":
                this.delay = (int)value;
                return value;
            case "spawnLevel":
                this.spawnLevel = (int)value;
                return value;
            default:
                return super.__hx_setField_f(field, value, handleProperties);
        }
    }

    @Override
    public void __hx_getFields(final Array<String> baseArr) {
        baseArr.push("spawnDuration");
        baseArr.push("delay");
        baseArr.push("targetEffects");
        baseArr.push("spawnAttackSkillConfig");
        baseArr.push("spawnHpMultiplier");
        baseArr.push("spawnLevel");
        baseArr.push("spawnId");
        super.__hx_getFields(baseArr);
    }

    /**
     * Builds a skill from a dynamic argument list whose first element must be the owning Actor.
     */
    public static Object __hx_create(final Array args) {
        return new SummonDelayedSkill((Actor) args.__get(0));
    }

    /**
     * Builds an instance without running the initialiser, so the fields keep Java defaults: 0 for
     * ints, 0.0 for spawnHpMultiplier and null for objects, not the 1 the normal constructor sets.
     */
    public static Object __hx_createEmpty() {
        return new SummonDelayedSkill(EmptyObject.EMPTY);
    }

    /**
     * Skips all initialisation in this class and in Skill; used only by the empty-instance path.
     */
    public SummonDelayedSkill(final EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }
}
