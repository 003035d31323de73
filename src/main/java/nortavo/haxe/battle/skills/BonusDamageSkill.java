/*
 * Implements a skill that scales an actor's damage on a repeating attack cycle and, on bonus
 * attacks, places configured effects on the target. configure reads the interval, factor and
 * effect list from a SkillConfig, and it can also attach an effect to the owner itself.
 * onAttackStart counts attacks down in the shared counter field and reloads it from everyNth once
 * it runs out. onAttack reads that counter to choose between bonus and plain damage. Placing an
 * effect finds a matching EffectGroup in the receiver's Effects, resolves stacking, replacement or
 * prolonging, fires Dispatcher events, then rebuilds that type's totals with resetEffect,
 * appendEffect and applyEffect; the __hx_ methods give the Haxe runtime access to the fields by
 * name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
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

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Each instance keeps its own countdown in counter, so two actors holding one instance would
 * advance a single bonus cycle between them rather than one cycle each.
 */
public class BonusDamageSkill extends Skill
{
    /**
     * Factor applied to damage on bonus attacks, copied from config.factor. The product is rounded
     * to the nearest int, so 1.5 on 37 damage gives 55.5 and then 56, and a factor of 0 turns a
     * bonus hit into 0 damage.
     */
    public double multiplier;
    /**
     * Cycle length, taken from config.interval rounded to the nearest int; onAttackStart reloads
     * counter from it once counter is zero or below. A value of 0 or less makes every attack a
     * bonus attack, because after the reload and the decrement counter is still at or below zero.
     */
    public int everyNth;
    /**
     * Attacks left before the next bonus; zero or below means the current attack is a bonus one.
     * It is zeroed by the initialiser, set to 1 by configure, lowered by onAttackStart and read by
     * onAttack, which never changes it.
     */
    public int counter;
    /**
     * Effect configs placed on the target on each bonus attack, in array order. While it is null,
     * which it is until configure finds config.effects, a bonus attack only scales the damage. The
     * array reference is taken from the config as is.
     */
    public Array<EffectConfig> targetEffects;

    /**
     * Normal construction path: Skill's constructor is handed the EMPTY marker, and the field
     * setup, including the owner handed on to Skill, then runs through the static initialiser
     * below.
     */
    public BonusDamageSkill(Actor owner)
    {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_BonusDamageSkill(this, owner);
    }


    /**
     * Creates an instance without running either initialiser, so this class's own fields keep Java
     * defaults: counter 0, everyNth 0, multiplier 0.0 and targetEffects null. __hx_createEmpty
     * relies on it, and configure must still run before the skill uses its configured values.
     */
    public BonusDamageSkill(EmptyObject empty)
    {
        super(EmptyObject.EMPTY);
    }


    /**
     * Shared initialiser for this class. Zeroing counter means a skill that was never configured
     * treats its first attack as a bonus: onAttackStart sees 0, reloads from everyNth (also 0) and
     * decrements to -1, which onAttack reads as a bonus.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_BonusDamageSkill(BonusDamageSkill skill, Actor owner)
    {
        // Written before Skill's initialiser runs; configure later replaces it with 1.
        skill.counter = 0;
        // Skill's initialiser receives the owner, which onAttack and configure later read through
        // this.owner.
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
    }


    /**
     * Factory the Haxe runtime uses for an uninitialised instance; it goes through the EmptyObject
     * constructor, so neither initialiser runs and the owner is not handed on.
     */
    public static Object __hx_createEmpty()
    {
        return new BonusDamageSkill(EmptyObject.EMPTY);
    }


    /**
     * Reflective factory that takes the owner from slot 0 of the argument array. A value there
     * that is not an Actor makes the cast throw ClassCastException, while null passes through as a
     * null owner.
     */
    public static Object __hx_create(Array arr)
    {
        return new BonusDamageSkill((Actor) arr.__get(0));
    }


    /**
     * Dynamic read by field name. The data fields are returned boxed, and the three overridden
     * methods come back as Closure objects bound to this instance so dynamic callers can invoke
     * them later. Any other name goes to Skill, and the three flags are only passed on to it.
     */
    @Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
    {
        switch (field)
        {
            case "everyNth":
                return this.everyNth;
            case "counter":
                return this.counter;
            case "targetEffects":
                return this.targetEffects;
            case "onAttack":
                return new Closure(this, "onAttack");
            case "configure":
                return new Closure(this, "configure");
            case "onAttackStart":
                return new Closure(this, "onAttackStart");
            case "multiplier":
                return this.multiplier;
            default:
                break;
        }

        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }


    /**
     * Numeric fast path of the dynamic read. It switches on field.hashCode() and then confirms the
     * name with equals, so a different name that happens to share a hash still falls through to
     * Skill instead of returning the wrong field.
     */
    @Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
    {
        int tmp = field.hashCode();
        switch (tmp)
        {
            case 281945671:
            {
                if (field.equals("everyNth"))
                {
                    return (double) this.everyNth;
                }
                break;
            }

            case 957830652:
            {
                if (field.equals("counter"))
                {
                    return (double) this.counter;
                }
                break;
            }

            case 1265073601:
            {
                if (field.equals("multiplier"))
                {
                    return this.multiplier;
                }
                break;
            }
        }

        // Any name that is not one of the three numeric fields, targetEffects included, is
        // resolved by Skill.
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }


    @Override public Object __hx_setField(String field, Object value, boolean handleProperties)
    {
        switch (field)
        {
            case "everyNth":
                // A new everyNth leaves counter alone, so the new cycle length only takes effect
                // at the next reload in onAttackStart, once counter has reached zero or below.
                this.everyNth = Runtime.toInt(value);
                return value;
            case "counter":
                this.counter = Runtime.toInt(value);
                return value;
            case "targetEffects":
                // Unchecked generic cast: a value that is not an Array fails here with
                // ClassCastException, but wrong element types only show up when onAttack reads an
                // entry as an EffectConfig.
                this.targetEffects = (Array<EffectConfig>) value;
                return value;
            case "multiplier":
                this.multiplier = Runtime.toDouble(value);
                return value;
            default:
                break;
        }

        // Names not handled above, Skill's own fields among them, are written by the superclass.
        return super.__hx_setField(field, value, handleProperties);
    }


    /**
     * Numeric fast write with the same hash-then-equals dispatch as the read. The int fields take
     * (int) value, which truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2, while the
     * unconverted double is returned.
     */
    @Override public double __hx_setField_f(String field, double value, boolean handleProperties)
    {
        int tmp = field.hashCode();
        switch (tmp)
        {
            case 281945671:
            {
                if (field.equals("everyNth"))
                {
                    this.everyNth = (int) value;
                    return value;
                }
                break;
            }

            case 957830652:
            {
                if (field.equals("counter"))
                {
                    this.counter = (int) value;
                    return value;
                }
                break;
            }

            case 1265073601:
            {
                if (field.equals("multiplier"))
                {
                    this.multiplier = value;
                    return value;
                }
                break;
            }
        }

        return super.__hx_setField_f(field, value, handleProperties);
    }


    /**
     * Pushes this class's four field names before calling Skill, so in the resulting list they
     * come ahead of the inherited names.
     */
    @Override public void __hx_getFields(Array<String> baseArr)
    {
        baseArr.push("targetEffects");
        baseArr.push("multiplier");
        baseArr.push("everyNth");
        baseArr.push("counter");
        super.__hx_getFields(baseArr);
    }


    /**
     * Returns the damage for this attack. When counter is positive the input comes back unchanged.
     * Otherwise it fires onSkillApplied, places each configured effect on the target, and returns
     * damage times multiplier rounded to the nearest int. With damage 40 and multiplier 1.25,
     * counter 0 gives 50 and counter 2 gives 40. An effect type outside 1 to 6 throws before any
     * damage is returned.
     */
    @Override public int onAttack(int damage, Actor target)
    {
        // the bonus only applies on the attack where the counter ran out
        if (this.counter <= 0)
        {
            // The skill-applied event needs a living skill and an owner. The listener receives the
            // skill id, the skill type and the owner's actor id.
            if (this.isAlive)
            {
                if (this.owner != null)
                {
                    // Reaches the battle's Dispatcher through owner.owner.battle, so the owner's
                    // own owner and its battle must be set before a bonus attack, or this chain
                    // throws NullPointerException.
                    Dispatcher events = this.owner.owner.battle.events;
                    if (events._onSkillApplied != null)
                    {
                        events._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
                    }
                }
            }

            // Without an owner there is no caster for effects, so the scaled damage is returned at
            // once and targetEffects is skipped; the skill-applied event above did not fire in
            // this case either.
            if (this.owner == null)
            {
                return (int) Math.round(damage * this.multiplier);
            }

            // Every configured effect is placed before the scaled damage is computed and returned.
            if (this.targetEffects != null)
            {
                int configIndex = 0;
                Array<EffectConfig> configs = this.targetEffects;
                // Walks the configs in order. Each config builds a fresh Effect, so two identical
                // entries yield two separate effects, and the second then meets the first under
                // the stacking rules below.
                while (configIndex < configs.length)
                {
                    EffectConfig effectConfig = configs.__get(configIndex);
                    configIndex++;
                    // A null target skips placement for this config, but the loop goes on and the
                    // bonus damage is still returned.
                    if (this.owner != null && target != null)
                    {
                        Effect effect;
                        // Maps the config's numeric effectType to a concrete Effect class, with
                        // the skill owner as caster and the attack target as receiver.
                        switch (effectConfig.effectType)
                        {
                            case 1:
                                effect = new MovementSpeedEffect(this.owner, target);
                                break;
                            case 2:
                                effect = new AttackSpeedEffect(this.owner, target);
                                break;
                            case 3:
                                effect = new VisualEffect(this.owner, target);
                                break;
                            case 4:
                                effect = new InvisibilityEffect(this.owner, target);
                                break;
                            case 5:
                                effect = new CounterEffect(this.owner, target);
                                break;
                            case 6:
                                effect = new StunEffect(this.owner, target);
                                break;
                            default:
                                // Any effectType outside 1 to 6 throws a NotImplementedException
                                // wrapped in HaxeException, with a record naming EffectConfig and
                                // createEffect. This aborts onAttack: effects placed earlier in
                                // the loop stay applied, but no damage is returned.
                                throw HaxeException.wrap(new NotImplementedException(null,
                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                        new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                        "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                        }

                        // The effect takes its settings from the config before placement, because
                        // the group search and the stacking rules below read its type, group,
                        // durationTicks and infiniteDuration.
                        effect.configure(effectConfig);
                        // Buildings get extra bookkeeping. The receiver is cast to Building and
                        // its owner to Defender, so a target of kind "building" that is not of
                        // these classes makes the casts throw ClassCastException.
                        if (Runtime.valEq(target.actorData.kind, Runtime.toString("building")))
                        {
                            Building building = (Building) target;
                            Defender defender = (Defender) building.owner;
                            // The activation list is created on first use, so a Defender whose
                            // buildings never received an effect keeps null here.
                            if (defender.buildingsToActivate == null)
                            {
                                defender.buildingsToActivate = new Array<>();
                            }

                            // The building is pushed on every placement with no check for
                            // presence, so three effects placed on one building in a single attack
                            // add it three times.
                            defender.buildingsToActivate.push(building);
                            Effects effectContainer = building.effects;
                            EffectGroup effectGroup = null;
                            {
                                int groupIndex = 0;
                                // Looks for an existing group whose best effect has the same type
                                // and the same group number; the first match is used and the
                                // search stops there.
                                while (groupIndex < effectContainer.groups.length)
                                {
                                    EffectGroup eg = (EffectGroup) effectContainer.groups.__get(groupIndex);
                                    groupIndex++;
                                    // Both keys must match, so a config with the same type but
                                    // another group number starts or joins a different group.
                                    if (eg.best.type == effect.type && eg.best.group == effect.group)
                                    {
                                        effectGroup = eg;
                                        break;
                                    }
                                }
                            }

                            // No matching group: a new EffectGroup is built around the effect and
                            // appended. Since effectGroup then stays non-null, placement goes
                            // straight to the recalculation below.
                            if (effectGroup == null)
                            {
                                effectGroup = new EffectGroup(effect);
                                effectContainer.groups.push(effectGroup);
                            }
                            else
                            {
                                boolean shouldApply = true;
                                // A negative group number or type 5 marks a group where entries
                                // from different casters sit side by side. Any other group keeps
                                // one best effect plus a list of competing entries.
                                if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
                                {
                                    // stacking group: prolong this caster's effect or add a new one
                                    {
                                        int effectIndex = 0;
                                        // Scans every entry of a stacking group for one already
                                        // cast by the same owner.
                                        while (effectIndex < effectGroup.appliedEffects.length)
                                        {
                                            Effect eff = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                            effectIndex++;
                                            // Owners are compared by reference. A repeat from the
                                            // same caster overwrites that entry's duration and
                                            // infinite flag, even with a shorter duration, so 120
                                            // remaining ticks can become 60.
                                            if (eff.owner == effect.owner)
                                            {
                                                eff.durationTicks = effect.durationTicks;
                                                eff.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = eff.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null)
                                                {
                                                    events._onEffectProlonged.__hx_invoke2_o(eff.id, Runtime.undefined, eff.target.actorData.id, Runtime.undefined);
                                                }
                                                // A prolonged entry is not added again, and clearing
                                                // this flag makes the group null below, so no
                                                // recalculation runs.
                                                shouldApply = false;
                                                break;
                                            }
                                        }
                                    }

                                    // A new caster's entry joins the list and fires the added and
                                    // applied events. The flag stays true, so totals are
                                    // recalculated afterwards.
                                    if (shouldApply)
                                    {
                                        effectGroup.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null)
                                        {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                        }
                                    }
                                }
                                else
                                {
                                    // An existing group with an empty list takes the newcomer as
                                    // its best without any comparison.
                                    if (effectGroup.appliedEffects.length == 0)
                                    {
                                        effectGroup.best = effect;
                                        effectGroup.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null)
                                        {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        // Ranks the current best against the newcomer. A negative
                                        // result moves the newcomer into the best slot; zero or
                                        // positive keeps the current best and leads to the
                                        // longer-life checks.
                                        int cmpResult = effectGroup.best.compare(effect);
                                        if (cmpResult < 0)
                                        {
                                            // the new effect is stronger and replaces the best one
                                            Effect oldBest = effectGroup.best;
                                            // The removed event for the outgoing best fires only
                                            // while its receiver has a life with positive hp, so
                                            // no removal is reported for a dead receiver.
                                            if (oldBest.target.life != null && oldBest.target.life.hp > 0)
                                            {
                                                Dispatcher events = oldBest.owner.owner.battle.events;
                                                if (events._onEffectRemoved != null)
                                                {
                                                    events._onEffectRemoved.__hx_invoke2_o(oldBest.id, Runtime.undefined, oldBest.target.actorData.id, Runtime.undefined);
                                                }
                                            }

                                            // The outgoing best is not taken out of the list here;
                                            // it survives the pruning below when it outlasts the
                                            // newcomer. With an old best of 200 finite ticks and a
                                            // newcomer of 100, the test 100 >= 200 fails, so the
                                            // old one stays as a weaker but longer entry.
                                            effectGroup.best = effect;
                                            if (effectGroup.best != null)
                                            {
                                                Array<Effect> toRemove = null;
                                                {
                                                    int effectIndex = 0;
                                                    while (effectIndex < effectGroup.appliedEffects.length)
                                                    {
                                                        Effect eff = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                        effectIndex++;
                                                        // Prune rule: another entry goes when the new best
                                                        // is infinite, or when both are finite and the best
                                                        // has at least as many ticks. With a best of 120
                                                        // ticks, entries of 80 and 120 ticks go, while
                                                        // entries of 150 ticks or infinite ones stay.
                                                        if (eff != effectGroup.best && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(eff);
                                                        }
                                                    }
                                                }

                                                // Removal runs after the scan, so the list is not
                                                // changed while it is being indexed; removing inside
                                                // the index loop would skip the entry that follows
                                                // each removed one.
                                                if (toRemove != null)
                                                {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length)
                                                    {
                                                        Effect val = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        effectGroup.appliedEffects.remove(val);
                                                    }
                                                }
                                            }

                                            // Listed after pruning, so the newcomer is both the
                                            // best and a list member; the prune scan could not
                                            // match it because it was not yet in the list.
                                            effectGroup.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null)
                                            {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                            }
                                        }
                                        else
                                        {
                                            // The newcomer ranks no higher, so it only matters if
                                            // it outlasts the best: the best must be finite, and
                                            // the newcomer must have more ticks or be infinite. A
                                            // best of 50 finite ticks against a newcomer of 80
                                            // passes; an infinite best fails whatever the newcomer
                                            // holds.
                                            if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration))
                                            {
                                                // A non-zero result here means the best ranks
                                                // strictly above the newcomer, so the newcomer can
                                                // at most join as a weaker but longer entry, checked
                                                // against every other list member.
                                                if (cmpResult != 0)
                                                {
                                                    Array<Effect> toRemove = null;
                                                    {
                                                        int effectIndex = 0;
                                                        while (effectIndex < effectGroup.appliedEffects.length)
                                                        {
                                                            Effect oldEffect = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                            effectIndex++;
                                                            if (oldEffect == effectGroup.best)
                                                            {
                                                                continue;
                                                            }

                                                            int cmp = oldEffect.compare(effect);
                                                            // An existing entry ranks above the newcomer. The
                                                            // scan carries on when the newcomer is infinite, or
                                                            // when the entry is finite with no more ticks than
                                                            // the newcomer. Otherwise the entry already covers
                                                            // it, as with an entry of 90 ticks against a
                                                            // newcomer of 60, and control falls through to the
                                                            // rejection below.
                                                            if (cmp > 0)
                                                            {
                                                                if (effect.infiniteDuration || oldEffect.durationTicks <= effect.durationTicks && (!oldEffect.infiniteDuration || effect.infiniteDuration))
                                                                {
                                                                    continue;
                                                                }
                                                            }
                                                            else if (cmp != 0)
                                                            {
                                                                // The entry ranks below the newcomer. It is queued
                                                                // for removal when the newcomer outlasts it, and the
                                                                // scan continues either way.
                                                                if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                                {
                                                                    if (toRemove == null)
                                                                    {
                                                                        toRemove = new Array<Effect>();
                                                                    }
                                                                    toRemove.push(oldEffect);
                                                                }
                                                                continue;
                                                            }
                                                            else if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                            {
                                                                // Equal rank: the entry takes the newcomer's timing
                                                                // when the newcomer outlasts it, and the newcomer is
                                                                // rejected below in either case, because an equal
                                                                // entry already exists.
                                                                oldEffect.durationTicks = effect.durationTicks;
                                                                oldEffect.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = oldEffect.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null)
                                                                {
                                                                    events._onEffectProlonged.__hx_invoke2_o(oldEffect.id, Runtime.undefined, oldEffect.target.actorData.id, Runtime.undefined);
                                                                }
                                                            }

                                                            // Reached through an equal-rank entry or a stronger
                                                            // entry that outlasts the newcomer. The scan stops
                                                            // here, but removals queued before this point are
                                                            // still carried out below.
                                                            shouldApply = false;
                                                            break;
                                                        }
                                                    }

                                                    // The newcomer joins as a listed entry below the
                                                    // best. This path fires no added or applied event,
                                                    // yet the recalculation still runs because the flag
                                                    // is true.
                                                    if (shouldApply)
                                                    {
                                                        effectGroup.appliedEffects.push(effect);
                                                    }

                                                    if (toRemove != null)
                                                    {
                                                        int removeIndex = 0;
                                                        while (removeIndex < toRemove.length)
                                                        {
                                                            Effect val = (Effect) toRemove.__get(removeIndex);
                                                            removeIndex++;
                                                            effectGroup.appliedEffects.remove(val);
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // Equal rank with the best and a longer life: the
                                                    // best takes over the newcomer's timing and fires
                                                    // prolonged, and the newcomer itself is discarded.
                                                    Effect best = effectGroup.best;
                                                    best.durationTicks = effect.durationTicks;
                                                    best.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = best.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null)
                                                    {
                                                        events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                                    }

                                                    // Applies the same prune rule as a replacement, now
                                                    // measured with the best's lengthened timing, so
                                                    // shorter finite entries that it now covers are
                                                    // dropped.
                                                    if (effectGroup.best != null)
                                                    {
                                                        Array<Effect> toRemove = null;
                                                        {
                                                            int effectIndex = 0;
                                                            while (effectIndex < effectGroup.appliedEffects.length)
                                                            {
                                                                Effect val = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                                effectIndex++;
                                                                if (val != effectGroup.best && (effectGroup.best.infiniteDuration || !val.infiniteDuration && effectGroup.best.durationTicks >= val.durationTicks))
                                                                {
                                                                    if (toRemove == null)
                                                                    {
                                                                        toRemove = new Array<Effect>();
                                                                    }
                                                                    toRemove.push(val);
                                                                }
                                                            }
                                                        }

                                                        if (toRemove != null)
                                                        {
                                                            int removeIndex = 0;
                                                            while (removeIndex < toRemove.length)
                                                            {
                                                                Effect val = (Effect) toRemove.__get(removeIndex);
                                                                removeIndex++;
                                                                effectGroup.appliedEffects.remove(val);
                                                            }
                                                        }
                                                    }

                                                    // No new entry, so the group is nulled below and
                                                    // totals are not recalculated, even though the
                                                    // best's timing changed.
                                                    shouldApply = false;
                                                }
                                            }
                                            else
                                            {
                                                // Neither stronger nor longer-lived than the best:
                                                // the newcomer is dropped without any event.
                                                shouldApply = false;
                                            }
                                        }
                                    }
                                }

                                // A null group signals that nothing new was listed and skips the
                                // reset, append and apply pass.
                                if (!shouldApply)
                                {
                                    effectGroup = null;
                                }
                            }

                            // Recalculation for the changed group: resetEffect on its best, then
                            // appendEffect for contributions from every group of the same type in
                            // this container, then applyEffect on the best.
                            if (effectGroup != null)
                            {
                                effectGroup.best.resetEffect();
                                {
                                    int groupIndex = 0;
                                    while (groupIndex < effectContainer.groups.length)
                                    {
                                        EffectGroup eg = (EffectGroup) effectContainer.groups.__get(groupIndex);
                                        groupIndex++;
                                        // Groups match on type alone here, so groups of the same
                                        // type with other group numbers are appended as well.
                                        if (eg.best.type == effectGroup.best.type)
                                        {
                                            // Single-best groups contribute only their best, while
                                            // stacking groups contribute every listed entry.
                                            if (eg.best.group >= 0 && eg.best.type != 5)
                                            {
                                                if (eg.best != null)
                                                {
                                                    eg.best.appendEffect();
                                                }
                                            }
                                            else
                                            {
                                                int effectIndex = 0;
                                                while (effectIndex < eg.appliedEffects.length)
                                                {
                                                    Effect eff = (Effect) eg.appliedEffects.__get(effectIndex);
                                                    effectIndex++;
                                                    eff.appendEffect();
                                                }
                                            }
                                        }
                                    }
                                }

                                // applyEffect runs last, after every same-type contribution has
                                // been appended.
                                effectGroup.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Any other kind of receiver follows the same placement rules against
                            // the target's own Effects container, without the Defender activation
                            // list.
                            Effects effectContainer1 = target.effects;
                            EffectGroup effectGroup1 = null;
                            {
                                int groupIndex = 0;
                                while (groupIndex < effectContainer1.groups.length)
                                {
                                    EffectGroup eg = (EffectGroup) effectContainer1.groups.__get(groupIndex);
                                    groupIndex++;
                                    // Same lookup as for buildings: the first group whose best
                                    // matches both type and group number.
                                    if (eg.best.type == effect.type && eg.best.group == effect.group)
                                    {
                                        effectGroup1 = eg;
                                        break;
                                    }
                                }
                            }

                            // When nothing matched, a fresh group is created and recalculated at
                            // once.
                            if (effectGroup1 == null)
                            {
                                effectGroup1 = new EffectGroup(effect);
                                effectContainer1.groups.push(effectGroup1);
                            }
                            else
                            {
                                boolean shouldApply1 = true;
                                // Stacking test on the group found: a negative group number or
                                // type 5 keeps one entry per caster instead of a single best.
                                if (effectGroup1.best.group < 0 || effectGroup1.best.type == 5)
                                {
                                    {
                                        int effectIndex = 0;
                                        while (effectIndex < effectGroup1.appliedEffects.length)
                                        {
                                            Effect eff = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                            effectIndex++;
                                            // The same caster, found by reference, has its timing
                                            // overwritten with the newcomer's, shorter or not, and
                                            // nothing is added.
                                            if (eff.owner == effect.owner)
                                            {
                                                eff.durationTicks = effect.durationTicks;
                                                eff.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = eff.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null)
                                                {
                                                    events._onEffectProlonged.__hx_invoke2_o(eff.id, Runtime.undefined, eff.target.actorData.id, Runtime.undefined);
                                                }
                                                shouldApply1 = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (shouldApply1)
                                    {
                                        effectGroup1.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null)
                                        {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                        }
                                    }
                                }
                                else
                                {
                                    // An empty list means the group has no live competitor, so the
                                    // newcomer becomes best directly.
                                    if (effectGroup1.appliedEffects.length == 0)
                                    {
                                        effectGroup1.best = effect;
                                        effectGroup1.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                        }
                                        if (events._onEffectApplied != null)
                                        {
                                            events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        // The rank test against the current best chooses between
                                        // replacement (negative) and the longer-life checks (zero
                                        // or positive).
                                        int cmpResult = effectGroup1.best.compare(effect);
                                        if (cmpResult < 0)
                                        {
                                            Effect oldBest = effectGroup1.best;
                                            // Removal is only reported for a receiver whose life
                                            // exists and whose hp is above zero.
                                            if (oldBest.target.life != null && oldBest.target.life.hp > 0)
                                            {
                                                Dispatcher events = oldBest.owner.owner.battle.events;
                                                if (events._onEffectRemoved != null)
                                                {
                                                    events._onEffectRemoved.__hx_invoke2_o(oldBest.id, Runtime.undefined, oldBest.target.actorData.id, Runtime.undefined);
                                                }
                                            }

                                            // The newcomer takes the best slot before pruning, so
                                            // the rule below measures every other entry against
                                            // its timing.
                                            effectGroup1.best = effect;
                                            if (effectGroup1.best != null)
                                            {
                                                Array<Effect> toRemove = null;
                                                {
                                                    int effectIndex = 0;
                                                    while (effectIndex < effectGroup1.appliedEffects.length)
                                                    {
                                                        Effect eff = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                        effectIndex++;
                                                        // An infinite best removes every other entry; a
                                                        // finite best removes finite entries with no more
                                                        // ticks than itself, so a best of 30 removes 30 and
                                                        // 10 but keeps 45.
                                                        if (eff != effectGroup1.best && (effectGroup1.best.infiniteDuration || !eff.infiniteDuration && effectGroup1.best.durationTicks >= eff.durationTicks))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(eff);
                                                        }
                                                    }
                                                }

                                                if (toRemove != null)
                                                {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length)
                                                    {
                                                        Effect eff = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        effectGroup1.appliedEffects.remove(eff);
                                                    }
                                                }
                                            }

                                            // Listed after pruning, then reported with the added
                                            // and applied events from the newcomer's battle
                                            // dispatcher.
                                            effectGroup1.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                            }
                                            if (events._onEffectApplied != null)
                                            {
                                                events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                            }
                                        }
                                        else
                                        {
                                            // Outlast test against the best: a finite best and a
                                            // newcomer with more ticks or infinite. A best of 100
                                            // against an infinite newcomer passes; 100 against 100
                                            // fails, so equal lengths never pass.
                                            if (!effectGroup1.best.infiniteDuration && effect.durationTicks > effectGroup1.best.durationTicks || (effect.infiniteDuration && !effectGroup1.best.infiniteDuration))
                                            {
                                                if (cmpResult != 0)
                                                {
                                                    Array<Effect> toRemove = null;
                                                    {
                                                        int effectIndex = 0;
                                                        while (effectIndex < effectGroup1.appliedEffects.length)
                                                        {
                                                            Effect oldEffect = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                            effectIndex++;
                                                            if (oldEffect == effectGroup1.best)
                                                            {
                                                                continue;
                                                            }

                                                            // Each other entry is ranked against the newcomer
                                                            // with the same compare call used for the best.
                                                            int cmp = oldEffect.compare(effect);
                                                            if (cmp > 0)
                                                            {
                                                                // Skip rule for a stronger entry: the scan only goes
                                                                // on when that entry does not outlast the newcomer.
                                                                if (effect.infiniteDuration || oldEffect.durationTicks <= effect.durationTicks && (!oldEffect.infiniteDuration || effect.infiniteDuration))
                                                                {
                                                                    continue;
                                                                }
                                                            }
                                                            else if (cmp != 0)
                                                            {
                                                                // A weaker entry that the newcomer outlasts is
                                                                // queued for removal; a weaker one that lasts at
                                                                // least as long stays.
                                                                if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                                {
                                                                    if (toRemove == null)
                                                                    {
                                                                        toRemove = new Array<Effect>();
                                                                    }
                                                                    toRemove.push(oldEffect);
                                                                }
                                                                continue;
                                                            }
                                                            else if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                            {
                                                                // An equal-rank entry inherits the newcomer's timing
                                                                // when it is shorter, and the newcomer is then
                                                                // rejected.
                                                                oldEffect.durationTicks = effect.durationTicks;
                                                                oldEffect.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = oldEffect.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null)
                                                                {
                                                                    events._onEffectProlonged.__hx_invoke2_o(oldEffect.id, Runtime.undefined, oldEffect.target.actorData.id, Runtime.undefined);
                                                                }
                                                            }

                                                            // Any fall-through to here rejects the newcomer and
                                                            // ends the scan.
                                                            shouldApply1 = false;
                                                            break;
                                                        }
                                                    }

                                                    // Only a newcomer that passed the whole scan is
                                                    // listed, and without events.
                                                    if (shouldApply1)
                                                    {
                                                        effectGroup1.appliedEffects.push(effect);
                                                    }

                                                    if (toRemove != null)
                                                    {
                                                        int removeIndex = 0;
                                                        while (removeIndex < toRemove.length)
                                                        {
                                                            Effect val = (Effect) toRemove.__get(removeIndex);
                                                            removeIndex++;
                                                            effectGroup1.appliedEffects.remove(val);
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // Equal to the best and longer-lived: the best is
                                                    // lengthened rather than a second entry added.
                                                    Effect best = effectGroup1.best;
                                                    best.durationTicks = effect.durationTicks;
                                                    best.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = best.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null)
                                                    {
                                                        events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                                    }

                                                    if (effectGroup1.best != null)
                                                    {
                                                        Array<Effect> toRemove = null;
                                                        {
                                                            int effectIndex = 0;
                                                            while (effectIndex < effectGroup1.appliedEffects.length)
                                                            {
                                                                Effect val = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                                effectIndex++;
                                                                // Prune with the lengthened best: a best now at 200
                                                                // ticks removes a finite entry of 150 but keeps one
                                                                // of 250.
                                                                if (val != effectGroup1.best && (effectGroup1.best.infiniteDuration || !val.infiniteDuration && effectGroup1.best.durationTicks >= val.durationTicks))
                                                                {
                                                                    if (toRemove == null)
                                                                    {
                                                                        toRemove = new Array<Effect>();
                                                                    }
                                                                    toRemove.push(val);
                                                                }
                                                            }
                                                        }

                                                        if (toRemove != null)
                                                        {
                                                            int removeIndex = 0;
                                                            while (removeIndex < toRemove.length)
                                                            {
                                                                Effect val = (Effect) toRemove.__get(removeIndex);
                                                                removeIndex++;
                                                                effectGroup1.appliedEffects.remove(val);
                                                            }
                                                        }
                                                    }

                                                    shouldApply1 = false;
                                                }
                                            }
                                            else
                                            {
                                                // A newcomer that is neither stronger nor
                                                // longer-lived than the best is discarded.
                                                shouldApply1 = false;
                                            }
                                        }
                                    }
                                }

                                // Nulling the group skips the recalculation on every path that did
                                // not list the newcomer.
                                if (!shouldApply1)
                                {
                                    effectGroup1 = null;
                                }
                            }

                            // Same reset, append and apply order as the building branch, over this
                            // container's groups.
                            if (effectGroup1 != null)
                            {
                                effectGroup1.best.resetEffect();
                                {
                                    int groupIndex = 0;
                                    while (groupIndex < effectContainer1.groups.length)
                                    {
                                        EffectGroup eg = (EffectGroup) effectContainer1.groups.__get(groupIndex);
                                        groupIndex++;
                                        // Type-only match: every same-type group contributes,
                                        // whatever its group number.
                                        if (eg.best.type == effectGroup1.best.type)
                                        {
                                            if (eg.best.group >= 0 && eg.best.type != 5)
                                            {
                                                if (eg.best != null)
                                                {
                                                    eg.best.appendEffect();
                                                }
                                            }
                                            else
                                            {
                                                int effectIndex = 0;
                                                while (effectIndex < eg.appliedEffects.length)
                                                {
                                                    Effect eff = (Effect) eg.appliedEffects.__get(effectIndex);
                                                    effectIndex++;
                                                    eff.appendEffect();
                                                }
                                            }
                                        }
                                    }
                                }

                                // Pushes the combined result through the best effect of the group
                                // that changed.
                                effectGroup1.best.applyEffect();
                            }
                        }
                    }
                }
            }

            // Math.round rounds halves up, so damage 5 with multiplier 1.5 gives 7.5 and then 8;
            // the long result is narrowed to int, which wraps for values outside the int range.
            return (int) Math.round(damage * this.multiplier);
        }
        else
        {
            // Non-bonus attack: the damage passes through unchanged, and no effects or events are
            // produced.
            return damage;
        }
    }


    /**
     * Advances the cycle and returns 0. When counter is zero or below it is first reloaded from
     * everyNth, then decremented. With everyNth 3 after configure (counter 1), successive calls
     * leave 0, 2, 1, 0, 2, so if onAttack follows each call, attacks 1, 4 and 7 get the bonus.
     */
    @Override public int onAttackStart(Actor target)
    {
        if (this.counter <= 0)
        {
            this.counter = this.everyNth;
        }

        // The decrement follows the reload, so a reloaded cycle of N leaves N-1 attacks before
        // counter reaches 0 again, which puts the bonus on every Nth attack.
        this.counter--;
        // Zero is returned on every call; the counting is the only work this method does.
        return 0;
    }


    /**
     * Applies a SkillConfig. Skill's configure runs first, and its SkillStartData is returned at
     * the end. The cycle is primed so the first attack after configuration is a bonus attack,
     * action flags 2 and 4 are added, and a positive config.value also places an effect on the
     * owner through the same placement rules onAttack uses.
     */
    @Override public SkillStartData configure(SkillConfig config)
    {
        SkillStartData startData = super.configure(config);
        // Math.round turns the interval into the cycle length, so 2.5 becomes 3 and 2.4 becomes 2,
        // and the long result is narrowed to int.
        this.everyNth = (int) Math.round(config.interval);
        // Setting counter to 1 rather than everyNth makes the first onAttackStart drop it to 0,
        // which makes that first attack a bonus one.
        this.counter = 1;
        this.multiplier = config.factor;
        // When config.effects is null, targetEffects keeps its previous value, which is null on a
        // fresh skill; a later configure without effects therefore keeps the earlier list.
        if (config.effects != null)
        {
            this.targetEffects = config.effects.effects;
        }

        // ORs in 6, bits 2 and 4; the 0 operand adds nothing, and any bits already set in actions
        // stay set.
        this.actions |= (0 | 2 | 4);
        // A positive value both turns on the owner effect and supplies its group number and view
        // type; zero or a negative value skips the whole block.
        if (config.value > 0)
        {
            // endless visual effect on the owner, using the configured value as group and view type
            EffectConfig effectConfig = new EffectConfig();
            // Type 3 selects VisualEffect in the switch below.
            effectConfig.effectType = 3;
            effectConfig.duration = -1.0;
            effectConfig.group = config.value;
            effectConfig.viewType = config.value;
            // Caster and receiver are both the owner, so the effect lands on the actor holding
            // this skill; with no owner set, the whole block is skipped.
            Actor caster = this.owner;
            Actor receiver = this.owner;
            if (caster != null && receiver != null)
            {
                Effect effect;
                // Same type-to-class mapping as in onAttack. effectType was fixed at 3 just above,
                // so the default case cannot be reached from this method.
                switch (effectConfig.effectType)
                {
                    case 1:
                        effect = new MovementSpeedEffect(caster, receiver);
                        break;
                    case 2:
                        effect = new AttackSpeedEffect(caster, receiver);
                        break;
                    case 3:
                        effect = new VisualEffect(caster, receiver);
                        break;
                    case 4:
                        effect = new InvisibilityEffect(caster, receiver);
                        break;
                    case 5:
                        effect = new CounterEffect(caster, receiver);
                        break;
                    case 6:
                        effect = new StunEffect(caster, receiver);
                        break;
                    default:
                        throw HaxeException.wrap(new NotImplementedException(null,
                                new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                }

                // Configured before placement, as in onAttack, so its type, group and timing are
                // known to the group search.
                effect.configure(effectConfig);
                // If the owner itself is a building, it goes on its Defender's activation list
                // before the effect is placed, with the same casts as in onAttack.
                if (Runtime.valEq(receiver.actorData.kind, Runtime.toString("building")))
                {
                    Building building = (Building) receiver;
                    Defender defender = (Defender) building.owner;
                    if (defender.buildingsToActivate == null)
                    {
                        defender.buildingsToActivate = new Array<>();
                    }

                    // Pushed with no check for presence, so configuring the skill again adds the
                    // building again.
                    defender.buildingsToActivate.push(building);
                    Effects effectContainer = building.effects;
                    EffectGroup effectGroup = null;
                    {
                        int groupIndex = 0;
                        while (groupIndex < effectContainer.groups.length)
                        {
                            EffectGroup eg = (EffectGroup) effectContainer.groups.__get(groupIndex);
                            groupIndex++;
                            // The lookup uses the type and group number of each group's best
                            // effect, and the first match is used.
                            if (eg.best.type == effect.type && eg.best.group == effect.group)
                            {
                                effectGroup = eg;
                                break;
                            }
                        }
                    }

                    if (effectGroup == null)
                    {
                        effectGroup = new EffectGroup(effect);
                        effectContainer.groups.push(effectGroup);
                    }
                    else
                    {
                        boolean shouldApply = true;
                        // Stacking groups, those with a negative group number or type 5, hold an
                        // entry per caster. Here the caster is the owner, so an owner that already
                        // has an entry in such a group gets its timing overwritten instead of a
                        // second entry.
                        if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
                        {
                            {
                                int effectIndex = 0;
                                while (effectIndex < effectGroup.appliedEffects.length)
                                {
                                    Effect eff = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                    effectIndex++;
                                    // Match by caster reference: the owner's earlier entry takes
                                    // the new timing, and no second entry is created.
                                    if (eff.owner == effect.owner)
                                    {
                                        eff.durationTicks = effect.durationTicks;
                                        eff.infiniteDuration = effect.infiniteDuration;
                                        Dispatcher events = eff.owner.owner.battle.events;
                                        if (events._onEffectProlonged != null)
                                        {
                                            events._onEffectProlonged.__hx_invoke2_o(eff.id, Runtime.undefined, eff.target.actorData.id, Runtime.undefined);
                                        }
                                        shouldApply = false;
                                        break;
                                    }
                                }
                            }

                            if (shouldApply)
                            {
                                effectGroup.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                if (events._onEffectAdded != null)
                                {
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                }
                                if (events._onEffectApplied != null)
                                {
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            }
                        }
                        else
                        {
                            // An empty list makes the newcomer the best, and it is reported as
                            // added and applied.
                            if (effectGroup.appliedEffects.length == 0)
                            {
                                effectGroup.best = effect;
                                effectGroup.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                if (events._onEffectAdded != null)
                                {
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                }
                                if (events._onEffectApplied != null)
                                {
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            }
                            else
                            {
                                // A negative rank result replaces the best; otherwise control
                                // falls through to the longer-life checks.
                                int cmpResult = effectGroup.best.compare(effect);
                                if (cmpResult < 0)
                                {
                                    Effect oldBest = effectGroup.best;
                                    // The removal event fires only for a receiver with a life and
                                    // positive hp.
                                    if (oldBest.target.life != null && oldBest.target.life.hp > 0)
                                    {
                                        Dispatcher events = oldBest.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null)
                                        {
                                            events._onEffectRemoved.__hx_invoke2_o(oldBest.id, Runtime.undefined, oldBest.target.actorData.id, Runtime.undefined);
                                        }
                                    }

                                    effectGroup.best = effect;
                                    if (effectGroup.best != null)
                                    {
                                        Array<Effect> toRemove = null;
                                        {
                                            int effectIndex = 0;
                                            while (effectIndex < effectGroup.appliedEffects.length)
                                            {
                                                Effect eff = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                effectIndex++;
                                                // Prune against the new best: a finite best of 50
                                                // ticks removes finite entries of 50 or fewer and
                                                // keeps longer or infinite ones.
                                                if (eff != effectGroup.best && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks))
                                                {
                                                    if (toRemove == null)
                                                    {
                                                        toRemove = new Array<Effect>();
                                                    }
                                                    toRemove.push(eff);
                                                }
                                            }
                                        }

                                        if (toRemove != null)
                                        {
                                            int removeIndex = 0;
                                            while (removeIndex < toRemove.length)
                                            {
                                                Effect val = (Effect) toRemove.__get(removeIndex);
                                                removeIndex++;
                                                effectGroup.appliedEffects.remove(val);
                                            }
                                        }
                                    }

                                    effectGroup.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    if (events._onEffectAdded != null)
                                    {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null)
                                    {
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                    }
                                }
                                else
                                {
                                    // Outlast test: a finite best and a newcomer with more ticks
                                    // or infinite; otherwise the newcomer is dropped.
                                    if (!effectGroup.best.infiniteDuration && effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration))
                                    {
                                        if (cmpResult != 0)
                                        {
                                            Array<Effect> toRemove = null;
                                            {
                                                int effectIndex = 0;
                                                while (effectIndex < effectGroup.appliedEffects.length)
                                                {
                                                    Effect oldEffect = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                    effectIndex++;
                                                    if (oldEffect == effectGroup.best)
                                                    {
                                                        continue;
                                                    }

                                                    // Each non-best entry is ranked against the
                                                    // newcomer: a stronger one that outlasts it blocks
                                                    // it, a weaker one it outlasts is queued for
                                                    // removal, and an equal one absorbs its timing.
                                                    int cmp = oldEffect.compare(effect);
                                                    if (cmp > 0)
                                                    {
                                                        if (effect.infiniteDuration || oldEffect.durationTicks <= effect.durationTicks && (!oldEffect.infiniteDuration || effect.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                    }
                                                    else if (cmp != 0)
                                                    {
                                                        if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(oldEffect);
                                                        }
                                                        continue;
                                                    }
                                                    else if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                    {
                                                        oldEffect.durationTicks = effect.durationTicks;
                                                        oldEffect.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = oldEffect.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                        {
                                                            events._onEffectProlonged.__hx_invoke2_o(oldEffect.id, Runtime.undefined, oldEffect.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }

                                                    shouldApply = false;
                                                    break;
                                                }
                                            }

                                            // A newcomer that passed every entry is listed without
                                            // events.
                                            if (shouldApply)
                                            {
                                                effectGroup.appliedEffects.push(effect);
                                            }

                                            if (toRemove != null)
                                            {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove.length)
                                                {
                                                    Effect val = (Effect) toRemove.__get(removeIndex);
                                                    removeIndex++;
                                                    effectGroup.appliedEffects.remove(val);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Equal to the best: the best's timing is extended and
                                            // reported as prolonged, instead of a new entry being
                                            // added.
                                            Effect best = effectGroup.best;
                                            best.durationTicks = effect.durationTicks;
                                            best.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher events = best.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                            {
                                                events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                            }

                                            if (effectGroup.best != null)
                                            {
                                                Array<Effect> toRemove = null;
                                                {
                                                    int effectIndex = 0;
                                                    while (effectIndex < effectGroup.appliedEffects.length)
                                                    {
                                                        Effect val = (Effect) effectGroup.appliedEffects.__get(effectIndex);
                                                        effectIndex++;
                                                        if (val != effectGroup.best && (effectGroup.best.infiniteDuration || !val.infiniteDuration && effectGroup.best.durationTicks >= val.durationTicks))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(val);
                                                        }
                                                    }
                                                }

                                                if (toRemove != null)
                                                {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length)
                                                    {
                                                        Effect val = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        effectGroup.appliedEffects.remove(val);
                                                    }
                                                }
                                            }

                                            shouldApply = false;
                                        }
                                    }
                                    else
                                    {
                                        shouldApply = false;
                                    }
                                }
                            }
                        }

                        // Any path that did not list the newcomer leaves the group null and skips
                        // the recalculation.
                        if (!shouldApply)
                        {
                            effectGroup = null;
                        }
                    }

                    if (effectGroup != null)
                    {
                        // Reset, then append over every same-type group, then apply, as in
                        // onAttack.
                        effectGroup.best.resetEffect();
                        {
                            int groupIndex = 0;
                            while (groupIndex < effectContainer.groups.length)
                            {
                                EffectGroup eg = (EffectGroup) effectContainer.groups.__get(groupIndex);
                                groupIndex++;
                                // Group numbers are ignored in this match.
                                if (eg.best.type == effectGroup.best.type)
                                {
                                    if (eg.best.group >= 0 && eg.best.type != 5)
                                    {
                                        if (eg.best != null)
                                        {
                                            eg.best.appendEffect();
                                        }
                                    }
                                    else
                                    {
                                        int effectIndex = 0;
                                        while (effectIndex < eg.appliedEffects.length)
                                        {
                                            Effect eff = (Effect) eg.appliedEffects.__get(effectIndex);
                                            effectIndex++;
                                            eff.appendEffect();
                                        }
                                    }
                                }
                            }
                        }

                        effectGroup.best.applyEffect();
                    }
                }
                else
                {
                    // A non-building owner gets the same rules against its own Effects container,
                    // with no activation list.
                    Effects effectContainer1 = receiver.effects;
                    EffectGroup effectGroup1 = null;
                    {
                        int groupIndex = 0;
                        while (groupIndex < effectContainer1.groups.length)
                        {
                            EffectGroup eg = (EffectGroup) effectContainer1.groups.__get(groupIndex);
                            groupIndex++;
                            if (eg.best.type == effect.type && eg.best.group == effect.group)
                            {
                                effectGroup1 = eg;
                                break;
                            }
                        }
                    }

                    if (effectGroup1 == null)
                    {
                        effectGroup1 = new EffectGroup(effect);
                        effectContainer1.groups.push(effectGroup1);
                    }
                    else
                    {
                        boolean shouldApply1 = true;
                        // Stacking test as elsewhere: a negative group number or type 5.
                        if (effectGroup1.best.group < 0 || effectGroup1.best.type == 5)
                        {
                            {
                                int effectIndex = 0;
                                while (effectIndex < effectGroup1.appliedEffects.length)
                                {
                                    Effect eff = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                    effectIndex++;
                                    // The same caster, found by reference, has its timing replaced
                                    // and blocks a second entry.
                                    if (eff.owner == effect.owner)
                                    {
                                        eff.durationTicks = effect.durationTicks;
                                        eff.infiniteDuration = effect.infiniteDuration;
                                        Dispatcher events = eff.owner.owner.battle.events;
                                        if (events._onEffectProlonged != null)
                                        {
                                            events._onEffectProlonged.__hx_invoke2_o(eff.id, Runtime.undefined, eff.target.actorData.id, Runtime.undefined);
                                        }
                                        shouldApply1 = false;
                                        break;
                                    }
                                }
                            }

                            if (shouldApply1)
                            {
                                effectGroup1.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                if (events._onEffectAdded != null)
                                {
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                }
                                if (events._onEffectApplied != null)
                                {
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            }
                        }
                        else
                        {
                            if (effectGroup1.appliedEffects.length == 0)
                            {
                                effectGroup1.best = effect;
                                effectGroup1.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                if (events._onEffectAdded != null)
                                {
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                }
                                if (events._onEffectApplied != null)
                                {
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                }
                            }
                            else
                            {
                                // The rank against the best decides between replacement and the
                                // longer-life handling.
                                int cmpResult = effectGroup1.best.compare(effect);
                                if (cmpResult < 0)
                                {
                                    Effect oldBest = effectGroup1.best;
                                    if (oldBest.target.life != null && oldBest.target.life.hp > 0)
                                    {
                                        Dispatcher events = oldBest.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null)
                                        {
                                            events._onEffectRemoved.__hx_invoke2_o(oldBest.id, Runtime.undefined, oldBest.target.actorData.id, Runtime.undefined);
                                        }
                                    }

                                    effectGroup1.best = effect;
                                    if (effectGroup1.best != null)
                                    {
                                        Array<Effect> toRemove = null;
                                        {
                                            int effectIndex = 0;
                                            while (effectIndex < effectGroup1.appliedEffects.length)
                                            {
                                                Effect eff = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                effectIndex++;
                                                // Removes the entries the new best covers: an
                                                // infinite best removes all others, and a finite
                                                // best removes finite entries with no more ticks.
                                                if (eff != effectGroup1.best && (effectGroup1.best.infiniteDuration || !eff.infiniteDuration && effectGroup1.best.durationTicks >= eff.durationTicks))
                                                {
                                                    if (toRemove == null)
                                                    {
                                                        toRemove = new Array<Effect>();
                                                    }
                                                    toRemove.push(eff);
                                                }
                                            }
                                        }

                                        if (toRemove != null)
                                        {
                                            int removeIndex = 0;
                                            while (removeIndex < toRemove.length)
                                            {
                                                Effect eff = (Effect) toRemove.__get(removeIndex);
                                                removeIndex++;
                                                effectGroup1.appliedEffects.remove(eff);
                                            }
                                        }
                                    }

                                    effectGroup1.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    if (events._onEffectAdded != null)
                                    {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null)
                                    {
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                    }
                                }
                                else
                                {
                                    // Only a newcomer that outlasts a finite best goes on; an
                                    // infinite best rejects it.
                                    if (!effectGroup1.best.infiniteDuration && effect.durationTicks > effectGroup1.best.durationTicks || (effect.infiniteDuration && !effectGroup1.best.infiniteDuration))
                                    {
                                        if (cmpResult != 0)
                                        {
                                            Array<Effect> toRemove = null;
                                            {
                                                int effectIndex = 0;
                                                while (effectIndex < effectGroup1.appliedEffects.length)
                                                {
                                                    Effect oldEffect = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                    effectIndex++;
                                                    if (oldEffect == effectGroup1.best)
                                                    {
                                                        continue;
                                                    }

                                                    // Each entry is ranked against the newcomer, as in
                                                    // the building branch.
                                                    int cmp = oldEffect.compare(effect);
                                                    if (cmp > 0)
                                                    {
                                                        if (effect.infiniteDuration || oldEffect.durationTicks <= effect.durationTicks && (!oldEffect.infiniteDuration || effect.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                    }
                                                    else if (cmp != 0)
                                                    {
                                                        // A weaker entry that the newcomer outlasts is
                                                        // queued for removal after the scan.
                                                        if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(oldEffect);
                                                        }
                                                        continue;
                                                    }
                                                    else if (!oldEffect.infiniteDuration && effect.durationTicks > oldEffect.durationTicks || (effect.infiniteDuration && !oldEffect.infiniteDuration))
                                                    {
                                                        oldEffect.durationTicks = effect.durationTicks;
                                                        oldEffect.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = oldEffect.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                        {
                                                            events._onEffectProlonged.__hx_invoke2_o(oldEffect.id, Runtime.undefined, oldEffect.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }

                                                    shouldApply1 = false;
                                                    break;
                                                }
                                            }

                                            if (shouldApply1)
                                            {
                                                effectGroup1.appliedEffects.push(effect);
                                            }

                                            if (toRemove != null)
                                            {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove.length)
                                                {
                                                    Effect val = (Effect) toRemove.__get(removeIndex);
                                                    removeIndex++;
                                                    effectGroup1.appliedEffects.remove(val);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Equal rank and a longer life: the best is extended
                                            // and used for pruning, and the newcomer is not
                                            // listed.
                                            Effect best = effectGroup1.best;
                                            best.durationTicks = effect.durationTicks;
                                            best.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher events = best.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                            {
                                                events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                            }

                                            if (effectGroup1.best != null)
                                            {
                                                Array<Effect> toRemove = null;
                                                {
                                                    int effectIndex = 0;
                                                    while (effectIndex < effectGroup1.appliedEffects.length)
                                                    {
                                                        Effect val = (Effect) effectGroup1.appliedEffects.__get(effectIndex);
                                                        effectIndex++;
                                                        if (val != effectGroup1.best && (effectGroup1.best.infiniteDuration || !val.infiniteDuration && effectGroup1.best.durationTicks >= val.durationTicks))
                                                        {
                                                            if (toRemove == null)
                                                            {
                                                                toRemove = new Array<Effect>();
                                                            }
                                                            toRemove.push(val);
                                                        }
                                                    }
                                                }

                                                if (toRemove != null)
                                                {
                                                    int removeIndex = 0;
                                                    while (removeIndex < toRemove.length)
                                                    {
                                                        Effect val = (Effect) toRemove.__get(removeIndex);
                                                        removeIndex++;
                                                        effectGroup1.appliedEffects.remove(val);
                                                    }
                                                }
                                            }

                                            shouldApply1 = false;
                                        }
                                    }
                                    else
                                    {
                                        shouldApply1 = false;
                                    }
                                }
                            }
                        }

                        // A null group means no recalculation.
                        if (!shouldApply1)
                        {
                            effectGroup1 = null;
                        }
                    }

                    if (effectGroup1 != null)
                    {
                        // Rebuild for the owner's container: reset, append from each same-type
                        // group, then apply.
                        effectGroup1.best.resetEffect();
                        {
                            int groupIndex = 0;
                            while (groupIndex < effectContainer1.groups.length)
                            {
                                EffectGroup eg = (EffectGroup) effectContainer1.groups.__get(groupIndex);
                                groupIndex++;
                                if (eg.best.type == effectGroup1.best.type)
                                {
                                    if (eg.best.group >= 0 && eg.best.type != 5)
                                    {
                                        if (eg.best != null)
                                        {
                                            eg.best.appendEffect();
                                        }
                                    }
                                    else
                                    {
                                        int effectIndex = 0;
                                        while (effectIndex < eg.appliedEffects.length)
                                        {
                                            Effect eff = (Effect) eg.appliedEffects.__get(effectIndex);
                                            effectIndex++;
                                            eff.appendEffect();
                                        }
                                    }
                                }
                            }
                        }

                        // The final apply on the changed group's best completes the owner effect
                        // that configure set up.
                        effectGroup1.best.applyEffect();
                    }
                }
            }
        }

        // Returns Skill's start data; this method does not modify it.
        return startData;
    }

}
