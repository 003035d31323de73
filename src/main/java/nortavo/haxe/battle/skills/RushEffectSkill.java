/*
 * Implements a rush skill that locks onto one target, boosts the damage of the next hit on it and,
 * while the lock holds, repeatedly applies configured effects to the caster and to the target.
 * configure loads the self-effect list and converts second-based config values into 50 ms ticks.
 * setParams supplies the target-effect list and a RunCircleSkill companion, and start stores the
 * target, pauses the companion, raises the owner's action delay and arms the tick counter. onTick
 * then runs an effect pass each time the counter passes ticksInterval, while onAttack, newTarget
 * and clear release the target and resume the companion. Every pass builds Effect objects from
 * their configs and merges them into the receiver's effect groups, reporting prolonged, added,
 * applied and removed changes through the battle's event dispatcher, and the __hx_ methods expose
 * fields and methods by name to the Haxe runtime's reflection.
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
 * Skill that multiplies damage on the first hit against its chosen target and applies configured
 * effects to the caster and the target through effect groups.
 *
 * Skill that, once started against a target, re-applies selfEffects to its owner and targetEffects
 * to the target every interval while appliableEffects stays set.
 */
public class RushEffectSkill extends Skill
{

    /**
     * True from a successful start until clearTarget runs (through onAttack, newTarget or clear)
     * or a reflective write replaces the field. onTick tests the same field before doing any work,
     * so a false result here also means no timed effect passes are running.
     */
    public final boolean hasTarget() {
        return this.target != null;
    }

    /**
     * The actor the rush is aimed at. start writes it, clearTarget sets it back to null, and
     * __hx_setField can overwrite it. onAttack and newTarget compare it by reference, so a
     * different Actor object is treated as a different target even if it describes the same unit.
     */
    public Actor target;

    /**
     * Effect configs whose effects are applied to the owner itself. configure fills it from
     * configData.effects.effects and leaves the old list in place when that block is null, so a
     * later configure without effects keeps the earlier self list.
     */
    public Array<EffectConfig> selfEffects;
    /**
     * Effect configs applied to the stored target. configure does not set this field; setParams
     * and __hx_setField do. While it is null, the target half of each effect pass is skipped.
     */
    public Array<EffectConfig> targetEffects;

    /**
     * Multiplier that onAttack applies to a hit on the stored target. It is copied straight from
     * the config with no range check, so 1.5 turns 120 damage into 180, 0.5 halves it, and 0 wipes
     * the hit out.
     */
    public double factor;

    /**
     * Rush length in 50 ms ticks. start raises the owner's actionDelay to this value when it is
     * larger. A value of zero or less skips that step entirely and fires no action-delay event.
     */
    public int skillDuration;
    /**
     * Ticks from start to the first timed effect pass, minus one. start subtracts it from
     * ticksInterval to seed ticksPassed, so a larger castTime delays the first pass by that many
     * ticks.
     */
    public int castTime;
    /**
     * Ticks between timed effect passes. onTick pre-increments ticksPassed and fires when it
     * exceeds this value, then resets the counter to 0, so consecutive passes are ticksInterval +
     * 1 ticks apart: 20 gives a pass every 21 ticks.
     */
    public int ticksInterval;

    /**
     * Companion skill passed in by setParams. start sets its paused flag and clearTarget clears
     * it, so it stays paused from a successful start until the next clearTarget. When it is null,
     * both of those steps are skipped.
     */
    public RunCircleSkill runCircleSkill;
    /**
     * Gate for the timed passes in onTick. In this class only start sets it to true and only
     * __hx_setField can change it later; clearTarget leaves it alone, so after the first start the
     * timer is gated in practice by whether target is set.
     */
    public boolean appliableEffects;
    /**
     * Tick counter for onTick. start seeds it to ticksInterval - castTime, onTick pre-increments
     * it while a target is held, and it goes back to 0 after each pass.
     */
    public int ticksPassed;

    /**
     * Builds a usable skill in two phases. The super(EmptyObject.EMPTY) call skips the base
     * initializer, then the static ctor runs Skill's initializer with owner. Fields declared here
     * keep Java defaults (null lists, zero ticks, factor 0, appliableEffects false) until
     * configure, setParams and start fill them.
     */
    public RushEffectSkill(Actor owner) {
        super(EmptyObject.EMPTY);
        RushEffectSkill.__hx_ctor_nortavo_haxe_battle_skills_RushEffectSkill(this, owner);
    }

    /**
     * Allocates an instance without running any initializer, neither Skill's nor this class's.
     * __hx_createEmpty uses it so the Haxe runtime can create an object first and fill its fields
     * reflectively afterwards.
     */
    public RushEffectSkill(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * Reflective factory for an uninitialised instance. owner and the other inherited state are
     * left unset until something assigns them.
     */
    public static Object __hx_createEmpty() {
        return new RushEffectSkill(EmptyObject.EMPTY);
    }

    /**
     * Reflective factory that takes the owner from element 0 of arr. The element is cast to Actor,
     * so a value of another type raises ClassCastException, and extra elements are ignored.
     */
    public static Object __hx_create(Array arr) {
        return new RushEffectSkill(((Actor) (arr.__get(0))));
    }

    /**
     * Shared initializer body reached from the owner constructor. It only delegates to Skill's
     * initializer, because this class sets no initial field values of its own.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_RushEffectSkill(RushEffectSkill __hx_this, Actor owner) {
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
    }

    /**
     * Reads a member by name for the Haxe runtime. Fields return their current value, with numbers
     * and booleans boxed. Method names return a Closure bound to this, and a new Closure is
     * allocated on every lookup. Names not matched here fall through to Skill's lookup.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "target":
                return this.target;
            case "selfEffects":
                return this.selfEffects;
            case "targetEffects":
                return this.targetEffects;
            case "factor":
                return this.factor;
            case "skillDuration":
                return this.skillDuration;
            case "castTime":
                return this.castTime;
            case "ticksInterval":
                return this.ticksInterval;
            case "runCircleSkill":
                return this.runCircleSkill;
            case "appliableEffects":
                return this.appliableEffects;
            case "ticksPassed":
                return this.ticksPassed;
            case "configure":
                return new Closure(this, "configure");
            case "onAttack":
                return new Closure(this, "onAttack");
            case "clear":
                return new Closure(this, "clear");
            case "onTick":
                return new Closure(this, "onTick");
            case "hasTarget":
                return new Closure(this, "hasTarget");
            case "newTarget":
                return new Closure(this, "newTarget");
            case "clearTarget":
                return new Closure(this, "clearTarget");
            case "applyEffects":
                return new Closure(this, "applyEffects");
            case "setParams":
                return new Closure(this, "setParams");
            case "start":
                return new Closure(this, "start");
            default:
                break;
        }

        // Inherited members such as owner, actions or isAlive are not in this switch and resolve
        // in the superclass.
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    /**
     * Numeric read path. The five numeric fields widen to double without loss; object and boolean
     * fields are not listed and fall through to the superclass.
     */
    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "factor":
                return this.factor;
            case "skillDuration":
                return this.skillDuration;
            case "castTime":
                return this.castTime;
            case "ticksInterval":
                return this.ticksInterval;
            case "ticksPassed":
                return this.ticksPassed;
            default:
                break;
        }

        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    /**
     * Adds this class's ten field names ahead of the superclass's, so a reflective listing shows
     * subclass fields first. Method names are not included.
     */
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("target");
        baseArr.push("selfEffects");
        baseArr.push("targetEffects");
        baseArr.push("factor");
        baseArr.push("skillDuration");
        baseArr.push("castTime");
        baseArr.push("ticksInterval");
        baseArr.push("runCircleSkill");
        baseArr.push("appliableEffects");
        baseArr.push("ticksPassed");
        super.__hx_getFields(baseArr);
    }

    /**
     * Calls a method by name with positional dynargs. configure, onAttack, clear and onTick go
     * through Runtime.slowCallField instead of a direct call; the other names unpack dynargs with
     * casts, so an argument of the wrong type raises ClassCastException.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch (field) {
            case "configure":
            case "onAttack":
            case "clear":
            case "onTick":
                return Runtime.slowCallField(this, field, dynargs);
            case "hasTarget":
                return this.hasTarget();
            case "newTarget":
                this.newTarget(((Actor) (dynargs.__get(0))));
                // Void methods give null back to the reflective caller.
                return null;
            case "clearTarget":
                this.clearTarget();
                return null;
            case "applyEffects":
                this.applyEffects();
                return null;
            case "setParams":
                this.setParams(((Array<EffectConfig>) (dynargs.__get(0))), ((RunCircleSkill) (dynargs.__get(1))));
                return null;
            case "start":
                // start's boolean result comes back boxed, so a reflective caller can still tell
                // whether the rush began.
                return this.start(((Actor) (dynargs.__get(0))));
            default:
                break;
        }

        return super.__hx_invokeField(field, dynargs);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
            case "target":
                this.target = ((Actor) (value));
                return value;
            case "selfEffects":
                this.selfEffects = ((Array<EffectConfig>) (value));
                return value;
            case "targetEffects":
                this.targetEffects = ((Array<EffectConfig>) (value));
                return value;
            case "factor":
                this.factor = Runtime.toDouble(value);
                return value;
            case "skillDuration":
                this.skillDuration = Runtime.toInt(value);
                return value;
            case "castTime":
                this.castTime = Runtime.toInt(value);
                return value;
            case "ticksInterval":
                this.ticksInterval = Runtime.toInt(value);
                return value;
            case "runCircleSkill":
                this.runCircleSkill = ((RunCircleSkill) (value));
                return value;
            case "appliableEffects":
                this.appliableEffects = Runtime.toBool(value);
                return value;
            case "ticksPassed":
                this.ticksPassed = Runtime.toInt(value);
                return value;
            default:
                break;
        }

        return super.__hx_setField(field, value, handleProperties);
    }

    /**
     * Numeric write path. The int fields take an (int) cast, which truncates toward zero: 2.9
     * written to ticksInterval stores 2, while the method still returns 2.9.
     */
    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
            case "factor":
                this.factor = value;
                return value;
            case "skillDuration":
                this.skillDuration = ((int) (value));
                return value;
            case "castTime":
                this.castTime = ((int) (value));
                return value;
            case "ticksInterval":
                this.ticksInterval = ((int) (value));
                return value;
            case "ticksPassed":
                this.ticksPassed = ((int) (value));
                return value;
            default:
                break;
        }

        return super.__hx_setField_f(field, value, handleProperties);
    }

    /**
     * Lets Skill parse the shared config first and returns its start data unchanged. This override
     * only loads the rush-specific values on top of what the base configure set.
     */
    @Override
    public SkillStartData configure(SkillConfig configData) {
        SkillStartData skillData = super.configure(configData);

        if (configData.effects != null)
        {
            // Only the self list comes from this config; the target list arrives separately
            // through setParams.
            selfEffects = configData.effects.effects;
        }

        // Read on every configure with no default, so a config without a meaningful factor still
        // overwrites the previous multiplier.
        factor = configData.factor;

        // seconds to ticks of 50 ms
        skillDuration = (int)Math.round((double)configData.duration * 1000 / 50);
        // Same 50 ms tick conversion as the duration, rounded half up by Math.round: 0.5 s gives
        // 10 ticks, and anything under 0.025 s rounds to 0, which makes the first pass fire on the
        // first tick after start.
        castTime = (int)Math.round((double)configData.castTime * 1000 / 50);
        // 1 s gives 20 ticks. Because onTick fires only when the counter exceeds this value, the
        // effective period is one tick longer, 21 ticks or 1.05 s.
        ticksInterval = (int)Math.round((double)configData.interval * 1000 / 50);

        // The bits are ORed into the inherited actions mask, so bits the base configure already
        // set are kept, and repeated configure calls never clear any.
        actions |= 1;
        actions |= 2;
        actions |= 4;
        actions |= 0x80;

        return skillData;
    }

    /**
     * Drops the stored target unless the given actor is the very same object as the stored one. A
     * null on either side also counts as a change. Switching targets mid-rush therefore cancels
     * the bonus and resumes runCircleSkill, re-selecting the same target keeps the rush, and with
     * no stored target the call still unpauses the companion.
     */
    public final void newTarget(Actor target) {
        if (this.target == null || target == null || target != this.target) {
            clearTarget();
        }
    }

    /**
     * Receives the damage of an attack and the actor hit, and returns the damage to use. The
     * multiplier applies only when the hit actor is the stored target by reference. The target is
     * released afterwards whether or not it matched, so at most one hit per start gets the bonus.
     */
    @Override
    public int onAttack(int damage, Actor target) {
        if (this.target != null && target != null && target == this.target) {
            // Math.round on the scaled double rounds half up before the cast to int: 75 damage
            // with factor 1.2 gives 90, and 5 with factor 1.3 gives 6.5, which becomes 7.
            damage = (int)Math.round((double)damage * factor);

            // The skill-applied event goes out only while the skill is alive and has an owner, and
            // only when the battle dispatcher has a listener registered. Its arguments are passed
            // as numeric-and-object slot pairs, the Haxe runtime's calling form for dynamic
            // functions.
            if (isAlive && owner != null) {
                Dispatcher dispatcher = owner.owner.battle.events;
                if (dispatcher._onSkillApplied != null) dispatcher._onSkillApplied.__hx_invoke4_o(skillId, haxe.lang.Runtime.undefined
                    , type, haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined
                    , 0, null);
            }
        }

        // Runs even for a miss on another actor or a null target, so any attack ends the rush lock
        // and unpauses runCircleSkill.
        clearTarget();

        return damage;
    }

    /**
     * Releases the target and resumes the companion. It does not touch appliableEffects or
     * ticksPassed; onTick goes idle only because target is now null, and the next start reseeds
     * the counter.
     */
    public void clearTarget() {
        target = null;
        if (runCircleSkill != null) {
            runCircleSkill.paused = false;
        }
    }

    /**
     * Clearing the skill resets only the rush lock. Configured lists, factor and tick settings
     * survive, ready for the next start.
     */
    @Override
    public void clear() {
        clearTarget();
    }

    /**
     * One immediate effect pass, separate from the tick timer: self configs are applied to the
     * owner, then target configs to the stored target, each built into an Effect and merged into
     * the receiver's effect groups. Unlike onTick, it does not check appliableEffects and leaves
     * ticksPassed untouched.
     */
    public final void applyEffects()
    {
        // A target whose life is null counts as not alive, so nothing is applied in that case. The
        // self pass is gated by the same check, so the owner gets no self effects while the target
        // is dead or has no life component.
        boolean isSuccess = owner != null && target != null && target.life != null && target.life.hp > 0;

        if (isSuccess)
        {
            if(selfEffects != null)
            {
                // The length is re-read each round, configs run in list order, and each merge sees
                // the groups left by the config before it.
                for(int i = 0; i < selfEffects.length; i++)
                {
                    EffectConfig effCfg = selfEffects.__get(i);
                    Actor owner = this.owner;
                    // For self effects the owner is both source and receiver. These locals shadow
                    // this.owner and this.target for the rest of the iteration, so "target" below
                    // means the owner.
                    Actor target = this.owner;

                    if(owner != null && target != null)
                    {
                        Effect effect;
                        // Maps the config's numeric effectType to a concrete Effect class
                        // constructed with (source, receiver). A code outside 1 to 6 throws a
                        // wrapped NotImplementedException, which ends the whole pass and leaves
                        // the effects already merged from earlier configs in place.
                        switch (effCfg.effectType) {
                            case 1:
                                effect = new MovementSpeedEffect(owner, target);
                                break;
                            case 2:
                                effect = new AttackSpeedEffect(owner, target);
                                break;
                            case 3:
                                effect = new VisualEffect(owner, target);
                                break;
                            case 4:
                                effect = new InvisibilityEffect(owner, target);
                                break;
                            case 5:
                                effect = new CounterEffect(owner, target);
                                break;
                            case 6:
                                effect = new StunEffect(owner, target);
                                break;
                            default:
                                throw HaxeException.wrap(new NotImplementedException(null,
                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                        new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                        "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                        new double[]{73.0})));
                        }
                        // The effect is configured before the merge because the grouping reads its
                        // type, group, durationTicks and infiniteDuration.
                        effect.configure(effCfg);

                        // A receiver whose actorData.kind equals "building" by Runtime.valEq takes
                        // this branch. The casts assume that such an actor is a Building owned by
                        // a Defender; any other class raises ClassCastException.
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
                        {
                            Building building = (Building) target;
                            // queue the building for activation by its defender
                            Defender defender = (Defender) building.owner;
                            // The list is created lazily. The building is appended on every merge
                            // attempt, even one rejected later, with no check for an entry that is
                            // already present.
                            if (defender.buildingsToActivate == null) defender.buildingsToActivate = new Array<>();
                            defender.buildingsToActivate.push(building);

                            EffectGroup group = null;
                            // Finds the first group whose best effect matches both type and group
                            // id. The same type under another group id counts as a separate group;
                            // those groups still take part in the append pass further down.
                            for (int j = 0; j < building.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

                            // With no matching group, a new EffectGroup is built around the effect
                            // and appended. This path fires no added or applied events itself, and
                            // because group stays non-null it goes on to the reset, append and
                            // apply pass.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                building.effects.groups.push(group);
                            }
                            else
                            {
                                // Records whether the new effect ended up in the group. When it is
                                // false, group is nulled further down and the reset, append and
                                // apply pass is skipped for this config.
                                boolean isAppliedEffect = true;

                                // stacking groups keep one effect per owner
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // The owner check is by reference. A matching entry gets the
                                    // new duration and infiniteDuration unconditionally, even when
                                    // they are shorter, fires prolonged, and no second entry is
                                    // added for that owner.
                                    for (int k = 0; k < group.appliedEffects.length; k++)
                                    {
                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                        if (eff.owner == effect.owner)
                                        {
                                            eff.durationTicks = effect.durationTicks;
                                            eff.infiniteDuration = effect.infiniteDuration;
                                            if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                , eff.target.actorData.id, haxe.lang.Runtime.undefined );

                                            isAppliedEffect = false;
                                            break;
                                        }
                                    }

                                    // An owner with no entry yet joins appliedEffects beside the
                                    // existing ones without changing best. The dispatcher then
                                    // gets added, followed by applied, for the new effect.
                                    if (isAppliedEffect) {
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }
                                else if (group.appliedEffects.length == 0) {
                                    // The group exists but its applied list is empty, so the new
                                    // effect becomes best outright without any compare, and added
                                    // and applied fire.
                                    group.best = effect;

                                    group.appliedEffects.push(effect);

                                    if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                    if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.viewType, haxe.lang.Runtime.undefined
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                }
                                else
                                {
                                    // For a non-empty group the new effect is ranked against best
                                    // with best.compare. Only the sign matters: zero or positive
                                    // keeps best in place, negative replaces it.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        // The new effect counts as longer when best is finite and
                                        // the new one has more ticks, or when the new one is
                                        // infinite and best is not. Best 40 against new 60 is
                                        // longer; 40 against 40 is not and is rejected below; an
                                        // infinite best is never outlasted.
                                        if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            // A nonzero compare means the new effect may sit
                                            // beside best. Each other applied effect is then
                                            // checked against it to decide whether it is added,
                                            // absorbed or blocked.
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    // best was already judged above and is skipped here.
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        // A positively comparing entry that outlasts the new
                                                        // effect blocks it and stops the scan. For example,
                                                        // an entry with 80 ticks against a new 60-tick
                                                        // effect means the new one is rejected.
                                                        if (compare2 > 0) {
                                                            if (!effect.infiniteDuration && eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            // An equally comparing entry absorbs the new effect.
                                                            // If the new one is longer, its duration moves onto
                                                            // the entry with a prolonged event; in both cases
                                                            // the new object is not added.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                eff.durationTicks = effect.durationTicks;
                                                                eff.infiniteDuration = effect.infiniteDuration;
                                                                if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                                    , eff.target.actorData.id, haxe.lang.Runtime.undefined );
                                                            }

                                                            isAppliedEffect = false;
                                                            break;
                                                        }
                                                        else {
                                                            // Negatively comparing entries that the new effect
                                                            // outlasts are collected for removal. An entry with
                                                            // 30 ticks goes when the new one has 60, while an
                                                            // entry with 90 ticks stays.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                                effectsToRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                }

                                                // The effect is added with no added or applied event
                                                // on this path, unlike the stacking and replace
                                                // branches.
                                                if (isAppliedEffect) {
                                                    group.appliedEffects.push(effect);
                                                }

                                                // Removal waits until the scan ends so the indexed
                                                // loop never sees the array shift. Entries collected
                                                // before a blocking break are still removed, even
                                                // though the new effect itself was rejected.
                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                // A zero compare with a longer new effect: best
                                                // takes over the new duration and fires prolonged,
                                                // and the new object is discarded.
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                // Other applied effects that best now outlasts are
                                                // removed: all of them when best is infinite,
                                                // otherwise the finite ones with durationTicks up to
                                                // best's. With best at 60 ticks, entries of 50 and
                                                // 60 go, while 80-tick and infinite entries stay.
                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                        {
                                                            if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                            effectsToRemove.push(eff);
                                                        }
                                                    }
                                                    if (effectsToRemove != null) {
                                                        for (int m = 0; m < effectsToRemove.length; m++) {
                                                            group.appliedEffects.remove(effectsToRemove.__get(m));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            // The new effect is not longer than best, so it is
                                            // dropped with no event and no change to the group.
                                            isAppliedEffect = false;
                                        }
                                    }
                                    else {
                                        // The new effect displaces best. A removed event for the
                                        // old best fires only while its receiver still has life
                                        // with hp above 0, so a dead receiver gets no removal
                                        // notice.
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        // From here on, best is the new effect, and the pruning
                                        // below measures the other entries against its duration.
                                        group.best = effect;

                                        // The old best, if it is still among appliedEffects, is
                                        // pruned like any other entry when the new best outlasts
                                        // it. An infinite new best clears every other entry.
                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                {
                                                    if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                    effectsToRemove.push(eff);
                                                }
                                            }
                                            if (effectsToRemove != null) {
                                                for (int m = 0; m < effectsToRemove.length; m++) {
                                                    group.appliedEffects.remove(effectsToRemove.__get(m));
                                                }
                                            }
                                        }

                                        // The new best is pushed only after pruning, so the
                                        // pruning loop cannot remove it, and then added and
                                        // applied fire.
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }

                                // A rejected or absorbed effect leaves nothing new to recompute,
                                // so the reset, append and apply pass is skipped.
                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                // resetEffect runs on the group's best before the append loop, and
                                // applyEffect runs after it, so every same-type contribution is
                                // appended between those two calls.
                                group.best.resetEffect();

                                for (int j = 0; j < building.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                    if (g.best.type == group.best.type) {
                                        // Groups of the same type are included whatever their
                                        // group id. A non-stacking group contributes only its
                                        // best, while a stacking one, with a negative group id or
                                        // type 5, contributes every applied effect.
                                        if (g.best.group >= 0 && g.best.type != 5) {
                                            if (g.best != null) g.best.appendEffect();
                                        }
                                        else
                                        {
                                            for (int k = 0; k < g.appliedEffects.length; k++) {
                                                ((Effect) g.appliedEffects.__get(k)).appendEffect();
                                            }
                                        }
                                    }
                                }

                                // Runs after all same-type groups have appended, including the
                                // group just merged.
                                group.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Non-building receivers merge straight into their own effects using
                            // the same rules as the building branch; only the step that queues a
                            // building for its defender is absent.
                            EffectGroup group = null;
                            for (int j = 0; j < target.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

                            // A first effect of its type and group on this actor starts a new
                            // group with no event from this code.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                target.effects.groups.push(group);
                            }
                            else
                            {
                                boolean isAppliedEffect = true;

                                // stacking groups keep one effect per owner
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // The owner is matched by reference: a second self effect from
                                    // the same owner into a stacking group overwrites the first
                                    // entry's duration, even with a smaller value, instead of
                                    // stacking.
                                    for (int k = 0; k < group.appliedEffects.length; k++)
                                    {
                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                        if (eff.owner == effect.owner)
                                        {
                                            eff.durationTicks = effect.durationTicks;
                                            eff.infiniteDuration = effect.infiniteDuration;
                                            if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                , eff.target.actorData.id, haxe.lang.Runtime.undefined );

                                            isAppliedEffect = false;
                                            break;
                                        }
                                    }

                                    if (isAppliedEffect) {
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }
                                else if (group.appliedEffects.length == 0) {
                                    // An emptied group takes the new effect as best with no
                                    // compare against the old best.
                                    group.best = effect;

                                    group.appliedEffects.push(effect);

                                    if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                    if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.viewType, haxe.lang.Runtime.undefined
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                }
                                else
                                {
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        // Example: best is finite with 100 ticks and the new one
                                        // has 120, so it is longer; if the new one is infinite and
                                        // best is not, it is also longer; any other case is
                                        // rejected below with no event.
                                        if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        // Here, ticks 50 on the new effect against 70 on an
                                                        // entry with positive compare2 blocks the new
                                                        // effect; an infinite entry blocks any finite
                                                        // newcomer.
                                                        if (compare2 > 0) {
                                                            if (!effect.infiniteDuration && eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            // The equal entry takes the longer duration in place
                                                            // of a second copy; a shorter or equal newcomer
                                                            // changes nothing but is still not added.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                eff.durationTicks = effect.durationTicks;
                                                                eff.infiniteDuration = effect.infiniteDuration;
                                                                if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                                    , eff.target.actorData.id, haxe.lang.Runtime.undefined );
                                                            }

                                                            isAppliedEffect = false;
                                                            break;
                                                        }
                                                        else {
                                                            // A finite entry with fewer ticks than the newcomer,
                                                            // or any finite entry when the newcomer is infinite,
                                                            // is marked for removal.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                                effectsToRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                }

                                                if (isAppliedEffect) {
                                                    group.appliedEffects.push(effect);
                                                }

                                                // Marked entries are removed after the loop, whether
                                                // or not the newcomer was blocked.
                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                // best keeps its place and object and takes on the
                                                // newcomer's duration and infinite flag.
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                // An entry with exactly best's tick count is also
                                                // removed, since the test is >=.
                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                        {
                                                            if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                            effectsToRemove.push(eff);
                                                        }
                                                    }
                                                    if (effectsToRemove != null) {
                                                        for (int m = 0; m < effectsToRemove.length; m++) {
                                                            group.appliedEffects.remove(effectsToRemove.__get(m));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            isAppliedEffect = false;
                                        }
                                    }
                                    else {
                                        // The removed event for the old best depends on its own
                                        // receiver's life, which in this branch is the same actor
                                        // as the newcomer's.
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        group.best = effect;

                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                {
                                                    if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                    effectsToRemove.push(eff);
                                                }
                                            }
                                            if (effectsToRemove != null) {
                                                for (int m = 0; m < effectsToRemove.length; m++) {
                                                    group.appliedEffects.remove(effectsToRemove.__get(m));
                                                }
                                            }
                                        }

                                        // The newcomer is appended after the pruning loop has
                                        // finished with the list.
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }

                                // group stays non-null for a new group, a stacking add, an
                                // empty-group add, a nonzero-compare add and a replacement; the
                                // other outcomes clear it.
                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                group.best.resetEffect();

                                for (int j = 0; j < target.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                    if (g.best.type == group.best.type) {
                                        // The stacking test reads each group's own best, so groups
                                        // of one type can mix both contribution styles.
                                        if (g.best.group >= 0 && g.best.type != 5) {
                                            if (g.best != null) g.best.appendEffect();
                                        }
                                        else
                                        {
                                            for (int k = 0; k < g.appliedEffects.length; k++) {
                                                ((Effect) g.appliedEffects.__get(k)).appendEffect();
                                            }
                                        }
                                    }
                                }

                                // The owner's same-type contributions are now recomputed with the
                                // new entry included.
                                group.best.applyEffect();
                            }
                        }
                    }
                }
            }

            // Target half of the pass. It reuses the isSuccess value computed once before the self
            // half, and the target's life is not rechecked between configs.
            if(targetEffects != null)
            {
                for(int i = 0; i < targetEffects.length; i++)
                {
                    EffectConfig effCfg = targetEffects.__get(i);
                    Actor owner = this.owner;
                    // The receiver is now the stored target; the locals again shadow the fields
                    // for the rest of this iteration.
                    Actor target = this.target;

                    if(owner != null && target != null)
                    {
                        Effect effect;
                        // Same type mapping as the self half. An unknown code throws here after
                        // every self effect has already been merged.
                        switch (effCfg.effectType) {
                            case 1:
                                effect = new MovementSpeedEffect(owner, target);
                                break;
                            case 2:
                                effect = new AttackSpeedEffect(owner, target);
                                break;
                            case 3:
                                effect = new VisualEffect(owner, target);
                                break;
                            case 4:
                                effect = new InvisibilityEffect(owner, target);
                                break;
                            case 5:
                                effect = new CounterEffect(owner, target);
                                break;
                            case 6:
                                effect = new StunEffect(owner, target);
                                break;
                            default:
                                throw HaxeException.wrap(new NotImplementedException(null,
                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                        new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                        "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                        new double[]{73.0})));
                        }
                        effect.configure(effCfg);

                        // The building check applies to the target's kind, so rushing a building
                        // adds it to its Defender's activation list once for each target config.
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
                        {
                            Building building = (Building) target;
                            // queue the building for activation by its defender
                            Defender defender = (Defender) building.owner;
                            // The list is created on first use and shared by every building of
                            // that defender.
                            if (defender.buildingsToActivate == null) defender.buildingsToActivate = new Array<>();
                            defender.buildingsToActivate.push(building);

                            // Uses building.effects, which is the same object as target.effects
                            // because building is target cast.
                            EffectGroup group = null;
                            for (int j = 0; j < building.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

                            // No existing group of this type and group id, so one is created and
                            // fed straight into the append pass.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                building.effects.groups.push(group);
                            }
                            else
                            {
                                boolean isAppliedEffect = true;

                                // stacking groups keep one effect per owner
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // Several owners can hold separate entries in a stacking group
                                    // on the target; only an entry from this same owner gets
                                    // prolonged.
                                    for (int k = 0; k < group.appliedEffects.length; k++)
                                    {
                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                        if (eff.owner == effect.owner)
                                        {
                                            eff.durationTicks = effect.durationTicks;
                                            eff.infiniteDuration = effect.infiniteDuration;
                                            if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                , eff.target.actorData.id, haxe.lang.Runtime.undefined );

                                            isAppliedEffect = false;
                                            break;
                                        }
                                    }

                                    // The dispatcher reports added before applied for the new
                                    // entry.
                                    if (isAppliedEffect) {
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }
                                else if (group.appliedEffects.length == 0) {
                                    // An empty group takes the newcomer as best directly.
                                    group.best = effect;

                                    group.appliedEffects.push(effect);

                                    if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                    if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.viewType, haxe.lang.Runtime.undefined
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                }
                                else
                                {
                                    // Only the sign of compare decides the branch taken below.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        // The same longer-than-best rule: an infinite newcomer
                                        // against a finite best, or a finite one with more ticks
                                        // than a finite best.
                                        if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            // A nonzero compare lets the newcomer sit beside best,
                                            // subject to the checks on the other entries.
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        // A blocking entry stops the scan at once, so later
                                                        // entries are not examined for removal.
                                                        if (compare2 > 0) {
                                                            if (!effect.infiniteDuration && eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            // The equal entry is prolonged only when the
                                                            // newcomer lasts longer; the newcomer is dropped in
                                                            // both cases.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                eff.durationTicks = effect.durationTicks;
                                                                eff.infiniteDuration = effect.infiniteDuration;
                                                                if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                                    , eff.target.actorData.id, haxe.lang.Runtime.undefined );
                                                            }

                                                            isAppliedEffect = false;
                                                            break;
                                                        }
                                                        else {
                                                            // Removal candidates are entries comparing lower
                                                            // that the newcomer outlasts.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                                effectsToRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                }

                                                // The newcomer joins with no added or applied event
                                                // on this path.
                                                if (isAppliedEffect) {
                                                    group.appliedEffects.push(effect);
                                                }

                                                // Removal happens after the loop so that indexing
                                                // over the array stays valid.
                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                // Equal under compare and longer: best absorbs the
                                                // new duration and fires prolonged.
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                // After the prolong, any entry best now outlasts is
                                                // pruned; an infinite best prunes all of them.
                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                        {
                                                            if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                            effectsToRemove.push(eff);
                                                        }
                                                    }
                                                    if (effectsToRemove != null) {
                                                        for (int m = 0; m < effectsToRemove.length; m++) {
                                                            group.appliedEffects.remove(effectsToRemove.__get(m));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            // Not longer than best: dropped silently.
                                            isAppliedEffect = false;
                                        }
                                    }
                                    else {
                                        // Removed is reported for the outgoing best only if its
                                        // receiver has life with hp above 0.
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        // The newcomer becomes best before pruning, so the pruning
                                        // measures against its duration.
                                        group.best = effect;

                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                {
                                                    if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                    effectsToRemove.push(eff);
                                                }
                                            }
                                            if (effectsToRemove != null) {
                                                for (int m = 0; m < effectsToRemove.length; m++) {
                                                    group.appliedEffects.remove(effectsToRemove.__get(m));
                                                }
                                            }
                                        }

                                        // The newcomer is pushed after pruning, then added and
                                        // applied fire.
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }

                                // Outcomes that leave the newcomer out of the group skip the
                                // recompute.
                                if (!isAppliedEffect) group = null;
                            }

                            // The recompute runs only for a group that changed membership or was
                            // created.
                            if (group != null)
                            {
                                group.best.resetEffect();

                                for (int j = 0; j < building.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                    // Matching is by best.type across every group on the building,
                                    // regardless of group id.
                                    if (g.best.type == group.best.type) {
                                        if (g.best.group >= 0 && g.best.type != 5) {
                                            if (g.best != null) g.best.appendEffect();
                                        }
                                        else
                                        {
                                            for (int k = 0; k < g.appliedEffects.length; k++) {
                                                ((Effect) g.appliedEffects.__get(k)).appendEffect();
                                            }
                                        }
                                    }
                                }

                                // applyEffect runs after all the appends, including this group's.
                                group.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Non-building targets merge into target.effects with the same rules.
                            EffectGroup group = null;
                            for (int j = 0; j < target.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

                            // A first effect of this type and group on the target creates the
                            // group.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                target.effects.groups.push(group);
                            }
                            else
                            {
                                // Starts true and turns false in every outcome that leaves the
                                // newcomer out of appliedEffects.
                                boolean isAppliedEffect = true;

                                // stacking groups keep one effect per owner
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // A repeated application by the same owner refreshes its own
                                    // entry to the newcomer's duration instead of stacking.
                                    for (int k = 0; k < group.appliedEffects.length; k++)
                                    {
                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                        if (eff.owner == effect.owner)
                                        {
                                            eff.durationTicks = effect.durationTicks;
                                            eff.infiniteDuration = effect.infiniteDuration;
                                            if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                , eff.target.actorData.id, haxe.lang.Runtime.undefined );

                                            isAppliedEffect = false;
                                            break;
                                        }
                                    }

                                    // A different owner stacks a new entry, reported as added then
                                    // applied.
                                    if (isAppliedEffect) {
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }
                                else if (group.appliedEffects.length == 0) {
                                    // The group had been emptied, so the newcomer fills it as
                                    // best.
                                    group.best = effect;

                                    group.appliedEffects.push(effect);

                                    if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                    if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                        , 0.0, EffectType_Impl_.toString(effect.type)
                                        , effect.viewType, haxe.lang.Runtime.undefined
                                        , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                }
                                else
                                {
                                    // Zero or positive keeps best; negative replaces it below.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        // Example: best at 30 ticks and newcomer at 30 ticks is
                                        // not longer and is rejected; newcomer at 31 ticks passes.
                                        if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            // With a nonzero compare, the newcomer is checked
                                            // against every non-best entry.
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        // The entry blocks when it outlasts the newcomer,
                                                        // either finite with more ticks than a finite
                                                        // newcomer or infinite against a finite one.
                                                        if (compare2 > 0) {
                                                            if (!effect.infiniteDuration && eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            // The equal entry may be prolonged, but the newcomer
                                                            // is never added beside it.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                eff.durationTicks = effect.durationTicks;
                                                                eff.infiniteDuration = effect.infiniteDuration;
                                                                if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                                    , eff.target.actorData.id, haxe.lang.Runtime.undefined );
                                                            }

                                                            isAppliedEffect = false;
                                                            break;
                                                        }
                                                        else {
                                                            // Shorter entries that compare lower are marked for
                                                            // removal.
                                                            if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                                effectsToRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                }

                                                // Added silently when no entry blocked or absorbed
                                                // it.
                                                if (isAppliedEffect) {
                                                    group.appliedEffects.push(effect);
                                                }

                                                // Marked entries are removed even if a later entry
                                                // blocked the newcomer.
                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                // best is prolonged in place and the new object is
                                                // discarded.
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                // Entries with ticks up to best's, or all entries if
                                                // best is infinite, are pruned.
                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                        {
                                                            if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                            effectsToRemove.push(eff);
                                                        }
                                                    }
                                                    if (effectsToRemove != null) {
                                                        for (int m = 0; m < effectsToRemove.length; m++) {
                                                            group.appliedEffects.remove(effectsToRemove.__get(m));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            // Not longer: rejected, with no event.
                                            isAppliedEffect = false;
                                        }
                                    }
                                    else {
                                        // The old best's removal is announced only while its
                                        // receiver is alive.
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        // The newcomer takes best before the pruning loop measures
                                        // against it.
                                        group.best = effect;

                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (!eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) )
                                                {
                                                    if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                    effectsToRemove.push(eff);
                                                }
                                            }
                                            if (effectsToRemove != null) {
                                                for (int m = 0; m < effectsToRemove.length; m++) {
                                                    group.appliedEffects.remove(effectsToRemove.__get(m));
                                                }
                                            }
                                        }

                                        // The newcomer is pushed last, then added and applied
                                        // fire.
                                        group.appliedEffects.push(effect);

                                        if( (effect.owner.owner.battle.events)._onEffectAdded != null)(effect.owner.owner.battle.events)._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );

                                        if( (effect.owner.owner.battle.events)._onEffectApplied != null)(effect.owner.owner.battle.events)._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined
                                            , 0.0, EffectType_Impl_.toString(effect.type)
                                            , effect.viewType, haxe.lang.Runtime.undefined
                                            , effect.target.actorData.id, haxe.lang.Runtime.undefined );
                                    }
                                }

                                // A discarded newcomer means no recompute.
                                if (!isAppliedEffect) group = null;
                            }

                            // Reset on best, append for every same-type group, then apply on best.
                            if (group != null)
                            {
                                group.best.resetEffect();

                                for (int j = 0; j < target.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                    if (g.best.type == group.best.type) {
                                        // A stacking group appends each of its entries; any other
                                        // group appends its best only.
                                        if (g.best.group >= 0 && g.best.type != 5) {
                                            if (g.best != null) g.best.appendEffect();
                                        }
                                        else
                                        {
                                            for (int k = 0; k < g.appliedEffects.length; k++) {
                                                ((Effect) g.appliedEffects.__get(k)).appendEffect();
                                            }
                                        }
                                    }
                                }

                                // The recompute finishes on the merged group's best.
                                group.best.applyEffect();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-tick driver for the timed passes. Without a target, or before start has set
     * appliableEffects, the method does nothing, not even counting. Otherwise it counts ticks and,
     * once the counter passes ticksInterval, runs a self pass and then a target pass with the same
     * merge rules as applyEffects, and finally resets the counter.
     */
    @Override
    public void onTick() {
        if (this.target != null && this.appliableEffects) {
            // The pre-increment means a pass fires when the counter reaches ticksInterval + 1.
            // With interval 20 and castTime 10, start seeds 10, so the first pass comes on the
            // 11th tick and later ones every 21 ticks.
            if (++this.ticksPassed > this.ticksInterval) {
                // Effects are only cast while the owner exists and the target is alive
                boolean canCastEffects = this.owner != null && this.target != null && this.target.life != null && this.target.life.hp > 0;
                // The counter is reset at the end of this block even when canCastEffects is false,
                // so a dead target still uses up the interval without receiving anything.
                if (canCastEffects && this.selfEffects != null) {
                    int i = 0;
                    // The list reference is captured once, so replacing selfEffects during the
                    // pass does not affect it, while its length is still re-read each round.
                    haxe.root.Array<EffectConfig> tmp = this.selfEffects;

                    while(i < tmp.length) {
                        EffectConfig config = tmp.__get(i);
                        ++i;
                        Actor ref = this.owner;
                        // For self effects the owner is both source and receiver, and this local
                        // shadows the target field.
                        Actor target = this.owner;
                        if (ref != null && target != null) {
                            Effect effect = null;
                            // Same numeric mapping as applyEffects. An unknown code throws out of
                            // onTick before ticksPassed is reset, so the counter keeps climbing
                            // past the interval and the next tick tries again.
                            switch (config.effectType) {
                                case 1:
                                    effect = new MovementSpeedEffect(ref, target);
                                    break;
                                case 2:
                                    effect = new AttackSpeedEffect(ref, target);
                                    break;
                                case 3:
                                    effect = new VisualEffect(ref, target);
                                    break;
                                case 4:
                                    effect = new InvisibilityEffect(ref, target);
                                    break;
                                case 5:
                                    effect = new CounterEffect(ref, target);
                                    break;
                                case 6:
                                    effect = new StunEffect(ref, target);
                                    break;
                                default:
                                    throw haxe.lang.HaxeException.wrap(new NotImplementedException(null, new haxe.lang.DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                            }

                            // A final alias of the built effect, used by the merge steps below.
                            final Effect effectToAdd = effect;
                            // Configured before the merge reads its type, group and duration.
                            effectToAdd.configure(config);
                            // In this method a building receiver is only queued for its Defender;
                            // the merge below uses target.effects for every kind.
                            if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                Building building = (Building)(Building)target;
                                Defender ref1 = (Defender)(Defender)building.owner;
                                // The activation list is created on first use.
                                if (ref1.buildingsToActivate == null) {
                                    ref1.buildingsToActivate = new haxe.root.Array<>();
                                }

                                // Appended once per config per pass, with no check for an entry
                                // already present.
                                ref1.buildingsToActivate.push(building);
                            }

                            // Merge the new effect into the group of the same type and group, or start a new group
                            Effects effectTarget = target.effects;
                            // Stays null until a matching group is found. It is set to null again
                            // when the newcomer is rejected, and that null is what skips the
                            // recompute at the end.
                            EffectGroup targetEffect = null;
                            haxe.root.Array<EffectGroup> tmp1 = effectTarget.groups;
                            int groupIndex = 0;

                            // The first group matching both best.type and best.group wins.
                            while(groupIndex < tmp1.length) {
                                EffectGroup item = (EffectGroup)tmp1.__get(groupIndex);
                                ++groupIndex;
                                if (item.best.type == effectToAdd.type && item.best.group == effectToAdd.group) {
                                    targetEffect = item;
                                    break;
                                }
                            }

                            // A new group fires no events here and goes straight to the recompute.
                            if (targetEffect == null) {
                                targetEffect = new EffectGroup(effectToAdd);
                                effectTarget.groups.push(targetEffect);
                            } else if (targetEffect.best.group < 0 || targetEffect.best.type == 5) {
                                boolean applied = true;
                                haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                int j = 0;

                                // An effect from the same owner is prolonged instead of stacked
                                while(j < tmp2.length) {
                                    Effect item = (Effect)tmp2.__get(j);
                                    ++j;
                                    // Owner identity is by reference. The existing entry takes the
                                    // new duration even when it is shorter.
                                    if (item.owner == effectToAdd.owner) {
                                        item.durationTicks = effectToAdd.durationTicks;
                                        item.infiniteDuration = effectToAdd.infiniteDuration;
                                        Dispatcher ref2 = item.owner.owner.battle.events;
                                        if (ref2._onEffectProlonged != null) {
                                            ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        applied = false;
                                        break;
                                    }
                                }

                                // A new owner's entry is added and reported as added, then
                                // applied.
                                if (applied) {
                                    targetEffect.appliedEffects.push(effectToAdd);
                                    Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                    String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectAdded != null) {
                                        ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    // The dispatcher is looked up again rather than reused, which
                                    // gives the same result for the same owner.
                                    ref2 = effectToAdd.owner.owner.battle.events;
                                    eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectApplied != null) {
                                        ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }

                                // A prolonged entry leaves the group unchanged in membership, so
                                // the recompute is skipped.
                                if (!applied) {
                                    targetEffect = null;
                                }
                            } else {
                                boolean applied;
                                // An emptied group takes the newcomer as best without any compare.
                                if (targetEffect.appliedEffects.length == 0) {
                                    targetEffect.best = effectToAdd;
                                    targetEffect.appliedEffects.push(effectToAdd);
                                    Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                    String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectAdded != null) {
                                        ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    ref2 = effectToAdd.owner.owner.battle.events;
                                    eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectApplied != null) {
                                        ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    applied = true;
                                } else {
                                    // best.compare decides the branch: zero or positive keeps
                                    // best, negative replaces it.
                                    int compResult = targetEffect.best.compare(effectToAdd);
                                    // Best is kept when compare is zero or positive; the newcomer
                                    // is judged against best's duration next.
                                    if (compResult >= 0) {
                                        // Only an effect lasting longer than the best one changes the group
                                        if (!targetEffect.best.infiniteDuration && effectToAdd.durationTicks > targetEffect.best.durationTicks || effectToAdd.infiniteDuration && !targetEffect.best.infiniteDuration) {
                                            // A nonzero compare lets the newcomer coexist with
                                            // best if no other entry blocks or absorbs it; applied
                                            // starts true for that scan.
                                            if (compResult != 0) {
                                                applied = true;
                                                haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                                haxe.root.Array<Effect> toRemove = null;
                                                int j = 0;

                                                // Each non-best entry is judged against the
                                                // newcomer; a continue keeps the scan going, and
                                                // falling through to the end of the body rejects the
                                                // newcomer.
                                                while(j < tmp2.length) {
                                                    Effect item = (Effect)tmp2.__get(j);
                                                    ++j;
                                                    // best was already handled by the duration check
                                                    // above.
                                                    if (item != targetEffect.best) {
                                                        int compResult1 = item.compare(effectToAdd);
                                                        // A positively comparing entry lets the scan
                                                        // continue only when it does not outlast the
                                                        // newcomer: for example, entry 40 ticks and newcomer
                                                        // 60 continues, while entry 80 and newcomer 60 falls
                                                        // through and rejects.
                                                        if (compResult1 > 0) {
                                                            if (effectToAdd.infiniteDuration || item.durationTicks <= effectToAdd.durationTicks) {
                                                                if (!item.infiniteDuration) {
                                                                    continue;
                                                                }

                                                                if (item.infiniteDuration && effectToAdd.infiniteDuration) {
                                                                    continue;
                                                                }
                                                            }
                                                        } else if (compResult1 == 0) {
                                                            // An equally comparing entry is prolonged when the
                                                            // newcomer is longer. No continue follows, so
                                                            // control reaches the reject below and the newcomer
                                                            // is not added beside it.
                                                            if (!item.infiniteDuration && effectToAdd.durationTicks > item.durationTicks || effectToAdd.infiniteDuration && !item.infiniteDuration) {
                                                                item.durationTicks = effectToAdd.durationTicks;
                                                                item.infiniteDuration = effectToAdd.infiniteDuration;
                                                                Dispatcher ref2 = item.owner.owner.battle.events;
                                                                if (ref2._onEffectProlonged != null) {
                                                                    ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                            }
                                                        } else {
                                                            // A lower-comparing entry is kept when it lasts at
                                                            // least as long as the newcomer, or when both are
                                                            // infinite. It is marked for removal when the
                                                            // newcomer is longer, or infinite against a finite
                                                            // entry.
                                                            if (item.infiniteDuration || effectToAdd.durationTicks <= item.durationTicks) {
                                                                if (!effectToAdd.infiniteDuration) {
                                                                    continue;
                                                                }

                                                                if (item.infiniteDuration) {
                                                                    continue;
                                                                }
                                                            }

                                                            // The removal list is allocated lazily, only when
                                                            // something is actually marked.
                                                            if (toRemove == null) {
                                                                toRemove = new haxe.root.Array<>();
                                                            }

                                                            toRemove.push(item);
                                                            continue;
                                                        }

                                                        // Reached only from the positive and equal cases
                                                        // that did not continue.
                                                        applied = false;
                                                        break;
                                                    }
                                                }

                                                // The newcomer joins without added or applied events
                                                // on this path.
                                                if (applied) {
                                                    targetEffect.appliedEffects.push(effectToAdd);
                                                }

                                                // Marked entries are removed after the scan,
                                                // including any marked before a reject.
                                                if (toRemove != null) {
                                                    int k = 0;

                                                    while(k < toRemove.length) {
                                                        Effect item = (Effect)toRemove.__get(k);
                                                        ++k;
                                                        targetEffect.appliedEffects.remove(item);
                                                    }
                                                }
                                            } else {
                                                // Equal under compare and longer: best itself is
                                                // prolonged and the newcomer is discarded.
                                                Effect best = targetEffect.best;
                                                best.durationTicks = effectToAdd.durationTicks;
                                                best.infiniteDuration = effectToAdd.infiniteDuration;
                                                Dispatcher ref2 = best.owner.owner.battle.events;
                                                if (ref2._onEffectProlonged != null) {
                                                    ref2._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                // Then every other entry that best now outlasts is
                                                // pruned; with best at 60 ticks, entries of 60 or
                                                // fewer ticks go.
                                                if (targetEffect.best != null) {
                                                    haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                                    haxe.root.Array<Effect> toRemove = null;
                                                    int j = 0;

                                                    while(j < tmp2.length) {
                                                        Effect item = (Effect)tmp2.__get(j);
                                                        ++j;
                                                        if (item != targetEffect.best && (targetEffect.best.infiniteDuration || !item.infiniteDuration && targetEffect.best.durationTicks >= item.durationTicks)) {
                                                            if (toRemove == null) {
                                                                toRemove = new haxe.root.Array<>();
                                                            }

                                                            toRemove.push(item);
                                                        }
                                                    }

                                                    if (toRemove != null) {
                                                        int k = 0;

                                                        while(k < toRemove.length) {
                                                            Effect item = (Effect)toRemove.__get(k);
                                                            ++k;
                                                            targetEffect.appliedEffects.remove(item);
                                                        }
                                                    }
                                                }

                                                // Prolonging does not change membership, so the
                                                // recompute is skipped.
                                                applied = false;
                                            }
                                        } else {
                                            // A newcomer no longer than best is dropped with no
                                            // event.
                                            applied = false;
                                        }
                                    } else {
                                        Effect best = targetEffect.best;
                                        // The old best's removal is reported only while its
                                        // receiver has life with hp above 0.
                                        if (best.target.life != null && best.target.life.hp > 0) {
                                            Dispatcher ref2 = best.owner.owner.battle.events;
                                            if (ref2._onEffectRemoved != null) {
                                                ref2._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        // The newcomer becomes best before pruning, so the pruning
                                        // measures against its duration.
                                        targetEffect.best = effectToAdd;
                                        // The old best, if still listed, is pruned like any other
                                        // entry the new best outlasts.
                                        if (targetEffect.best != null) {
                                            haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                            haxe.root.Array<Effect> toRemove = null;
                                            int j = 0;

                                            while(j < tmp2.length) {
                                                Effect item = (Effect)tmp2.__get(j);
                                                ++j;
                                                if (item != targetEffect.best && (targetEffect.best.infiniteDuration || !item.infiniteDuration && targetEffect.best.durationTicks >= item.durationTicks)) {
                                                    if (toRemove == null) {
                                                        toRemove = new haxe.root.Array<>();
                                                    }

                                                    toRemove.push(item);
                                                }
                                            }

                                            if (toRemove != null) {
                                                int k = 0;

                                                while(k < toRemove.length) {
                                                    Effect item = (Effect)toRemove.__get(k);
                                                    ++k;
                                                    targetEffect.appliedEffects.remove(item);
                                                }
                                            }
                                        }

                                        // The newcomer is pushed after pruning so it cannot prune
                                        // itself, then added and applied fire.
                                        targetEffect.appliedEffects.push(effectToAdd);
                                        Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                        String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                        if (ref2._onEffectAdded != null) {
                                            ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        ref2 = effectToAdd.owner.owner.battle.events;
                                        eventType = EffectType_Impl_.toString(effectToAdd.type);
                                        if (ref2._onEffectApplied != null) {
                                            ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        applied = true;
                                    }
                                }

                                // A rejected or absorbed newcomer clears targetEffect, which skips
                                // the recompute.
                                if (!applied) {
                                    targetEffect = null;
                                }
                            }

                            // Recomputes this effect type on the receiver after a change in
                            // membership.
                            if (targetEffect != null) {
                                // Reset comes first so that the appends below accumulate from a
                                // fresh state on best.
                                targetEffect.best.resetEffect();
                                haxe.root.Array<EffectGroup> tmp2 = effectTarget.groups;
                                int j = 0;

                                while(j < tmp2.length) {
                                    EffectGroup effectGroup = (EffectGroup)tmp2.__get(j);
                                    ++j;
                                    // Every group on the receiver whose best has the same type
                                    // takes part, whatever its group id.
                                    if (effectGroup.best.type == targetEffect.best.type) {
                                        // A non-stacking group contributes its best; a stacking
                                        // group contributes all of its entries.
                                        if (effectGroup.best.group >= 0 && effectGroup.best.type != 5) {
                                            if (effectGroup.best != null) {
                                                effectGroup.best.appendEffect();
                                            }
                                        } else {
                                            haxe.root.Array<Effect> tmp3 = effectGroup.appliedEffects;
                                            int k = 0;

                                            while(k < tmp3.length) {
                                                Effect item = (Effect)tmp3.__get(k);
                                                ++k;
                                                item.appendEffect();
                                            }
                                        }
                                    }
                                }

                                // Applied last, after every contribution has been appended.
                                targetEffect.best.applyEffect();
                            }
                        }
                    }
                }

                // The target pass shares the canCastEffects value computed before the self pass;
                // the target's life is not checked again between configs.
                if (canCastEffects && this.targetEffects != null) {
                    int i = 0;
                    // The list reference is captured once for the whole pass, while its length is
                    // re-read each round.
                    haxe.root.Array<EffectConfig> tmp = this.targetEffects;

                    while(i < tmp.length) {
                        EffectConfig config = tmp.__get(i);
                        ++i;
                        Actor ref = this.owner;
                        // The receiver is now the stored target, shadowing the field for this
                        // iteration.
                        Actor target = this.target;
                        if (ref != null && target != null) {
                            Effect effect = null;
                            switch (config.effectType) {
                                case 1:
                                    effect = new MovementSpeedEffect(ref, target);
                                    break;
                                case 2:
                                    effect = new AttackSpeedEffect(ref, target);
                                    break;
                                case 3:
                                    effect = new VisualEffect(ref, target);
                                    break;
                                case 4:
                                    effect = new InvisibilityEffect(ref, target);
                                    break;
                                case 5:
                                    effect = new CounterEffect(ref, target);
                                    break;
                                case 6:
                                    effect = new StunEffect(ref, target);
                                    break;
                                default:
                                    throw haxe.lang.HaxeException.wrap(new NotImplementedException(null, new haxe.lang.DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                            }

                            final Effect effectToAdd = effect;
                            effectToAdd.configure(config);
                            // Rushing a building queues it for its Defender once per target config
                            // per pass.
                            if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                                Building building = (Building)(Building)target;
                                Defender ref1 = (Defender)(Defender)building.owner;
                                if (ref1.buildingsToActivate == null) {
                                    ref1.buildingsToActivate = new haxe.root.Array<>();
                                }

                                // There is no check for a building already in the list, so
                                // repeated passes can add it again.
                                ref1.buildingsToActivate.push(building);
                            }

                            // Merge the new effect into the group of the same type and group, or start a new group
                            Effects effectTarget = target.effects;
                            // Null until a group matching both type and group id is found.
                            EffectGroup targetEffect = null;
                            haxe.root.Array<EffectGroup> tmp1 = effectTarget.groups;
                            int groupIndex = 0;

                            while(groupIndex < tmp1.length) {
                                EffectGroup item = (EffectGroup)tmp1.__get(groupIndex);
                                ++groupIndex;
                                if (item.best.type == effectToAdd.type && item.best.group == effectToAdd.group) {
                                    targetEffect = item;
                                    break;
                                }
                            }

                            // A fresh group goes straight to the recompute with no event here.
                            if (targetEffect == null) {
                                targetEffect = new EffectGroup(effectToAdd);
                                effectTarget.groups.push(targetEffect);
                            } else if (targetEffect.best.group < 0 || targetEffect.best.type == 5) {
                                boolean applied = true;
                                haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                int j = 0;

                                // An effect from the same owner is prolonged instead of stacked
                                while(j < tmp2.length) {
                                    Effect item = (Effect)tmp2.__get(j);
                                    ++j;
                                    // The same owner refreshes its entry to the newcomer's
                                    // duration, even a shorter one.
                                    if (item.owner == effectToAdd.owner) {
                                        item.durationTicks = effectToAdd.durationTicks;
                                        item.infiniteDuration = effectToAdd.infiniteDuration;
                                        Dispatcher ref2 = item.owner.owner.battle.events;
                                        if (ref2._onEffectProlonged != null) {
                                            ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        applied = false;
                                        break;
                                    }
                                }

                                // Another owner stacks a separate entry, reported as added then
                                // applied.
                                if (applied) {
                                    targetEffect.appliedEffects.push(effectToAdd);
                                    Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                    String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectAdded != null) {
                                        ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    ref2 = effectToAdd.owner.owner.battle.events;
                                    eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectApplied != null) {
                                        ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }

                                if (!applied) {
                                    targetEffect = null;
                                }
                            } else {
                                boolean applied;
                                // An empty group takes the newcomer as best without comparing.
                                if (targetEffect.appliedEffects.length == 0) {
                                    targetEffect.best = effectToAdd;
                                    targetEffect.appliedEffects.push(effectToAdd);
                                    Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                    String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectAdded != null) {
                                        ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    ref2 = effectToAdd.owner.owner.battle.events;
                                    eventType = EffectType_Impl_.toString(effectToAdd.type);
                                    if (ref2._onEffectApplied != null) {
                                        ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    applied = true;
                                } else {
                                    // Zero or positive keeps best, negative replaces it.
                                    int compResult = targetEffect.best.compare(effectToAdd);
                                    if (compResult >= 0) {
                                        // Only an effect lasting longer than the best one changes the group
                                        if (!targetEffect.best.infiniteDuration && effectToAdd.durationTicks > targetEffect.best.durationTicks || effectToAdd.infiniteDuration && !targetEffect.best.infiniteDuration) {
                                            // A nonzero compare with a longer newcomer: it may
                                            // join beside best, after the other entries are
                                            // checked.
                                            if (compResult != 0) {
                                                applied = true;
                                                haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                                haxe.root.Array<Effect> toRemove = null;
                                                int j = 0;

                                                while(j < tmp2.length) {
                                                    Effect item = (Effect)tmp2.__get(j);
                                                    ++j;
                                                    if (item != targetEffect.best) {
                                                        // Each non-best entry is compared with the newcomer
                                                        // using the entry's own compare.
                                                        int compResult1 = item.compare(effectToAdd);
                                                        // A positively comparing entry that outlasts the
                                                        // newcomer falls through to the reject; otherwise
                                                        // the scan continues.
                                                        if (compResult1 > 0) {
                                                            if (effectToAdd.infiniteDuration || item.durationTicks <= effectToAdd.durationTicks) {
                                                                if (!item.infiniteDuration) {
                                                                    continue;
                                                                }

                                                                if (item.infiniteDuration && effectToAdd.infiniteDuration) {
                                                                    continue;
                                                                }
                                                            }
                                                        } else if (compResult1 == 0) {
                                                            // An equal entry may be prolonged, and in every case
                                                            // the newcomer is rejected afterwards.
                                                            if (!item.infiniteDuration && effectToAdd.durationTicks > item.durationTicks || effectToAdd.infiniteDuration && !item.infiniteDuration) {
                                                                item.durationTicks = effectToAdd.durationTicks;
                                                                item.infiniteDuration = effectToAdd.infiniteDuration;
                                                                Dispatcher ref2 = item.owner.owner.battle.events;
                                                                if (ref2._onEffectProlonged != null) {
                                                                    ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                }
                                                            }
                                                        } else {
                                                            // A lower-comparing entry that the newcomer outlasts
                                                            // is marked for removal; any other lower entry is
                                                            // kept.
                                                            if (item.infiniteDuration || effectToAdd.durationTicks <= item.durationTicks) {
                                                                if (!effectToAdd.infiniteDuration) {
                                                                    continue;
                                                                }

                                                                if (item.infiniteDuration) {
                                                                    continue;
                                                                }
                                                            }

                                                            if (toRemove == null) {
                                                                toRemove = new haxe.root.Array<>();
                                                            }

                                                            toRemove.push(item);
                                                            continue;
                                                        }

                                                        // Rejects the newcomer and stops the scan.
                                                        applied = false;
                                                        break;
                                                    }
                                                }

                                                if (applied) {
                                                    targetEffect.appliedEffects.push(effectToAdd);
                                                }

                                                // Removal happens after the scan so indices stay
                                                // valid; entries marked before a reject are still
                                                // removed.
                                                if (toRemove != null) {
                                                    int k = 0;

                                                    while(k < toRemove.length) {
                                                        Effect item = (Effect)toRemove.__get(k);
                                                        ++k;
                                                        targetEffect.appliedEffects.remove(item);
                                                    }
                                                }
                                            } else {
                                                // best absorbs the longer duration in place; the
                                                // newcomer object is dropped.
                                                Effect best = targetEffect.best;
                                                best.durationTicks = effectToAdd.durationTicks;
                                                best.infiniteDuration = effectToAdd.infiniteDuration;
                                                Dispatcher ref2 = best.owner.owner.battle.events;
                                                if (ref2._onEffectProlonged != null) {
                                                    ref2._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                // Pruning after the prolong removes entries best now
                                                // outlasts, or every other entry when best is
                                                // infinite.
                                                if (targetEffect.best != null) {
                                                    haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                                    haxe.root.Array<Effect> toRemove = null;
                                                    int j = 0;

                                                    while(j < tmp2.length) {
                                                        Effect item = (Effect)tmp2.__get(j);
                                                        ++j;
                                                        if (item != targetEffect.best && (targetEffect.best.infiniteDuration || !item.infiniteDuration && targetEffect.best.durationTicks >= item.durationTicks)) {
                                                            if (toRemove == null) {
                                                                toRemove = new haxe.root.Array<>();
                                                            }

                                                            toRemove.push(item);
                                                        }
                                                    }

                                                    if (toRemove != null) {
                                                        int k = 0;

                                                        while(k < toRemove.length) {
                                                            Effect item = (Effect)toRemove.__get(k);
                                                            ++k;
                                                            targetEffect.appliedEffects.remove(item);
                                                        }
                                                    }
                                                }

                                                // No membership change, so no recompute.
                                                applied = false;
                                            }
                                        } else {
                                            // Not longer than best: dropped with no event.
                                            applied = false;
                                        }
                                    } else {
                                        // Replacing best reports the old one removed only while
                                        // its receiver is alive.
                                        Effect best = targetEffect.best;
                                        if (best.target.life != null && best.target.life.hp > 0) {
                                            Dispatcher ref2 = best.owner.owner.battle.events;
                                            if (ref2._onEffectRemoved != null) {
                                                ref2._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        // The newcomer becomes best, and the remaining entries are
                                        // measured against it.
                                        targetEffect.best = effectToAdd;
                                        if (targetEffect.best != null) {
                                            haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                            haxe.root.Array<Effect> toRemove = null;
                                            int j = 0;

                                            while(j < tmp2.length) {
                                                Effect item = (Effect)tmp2.__get(j);
                                                ++j;
                                                if (item != targetEffect.best && (targetEffect.best.infiniteDuration || !item.infiniteDuration && targetEffect.best.durationTicks >= item.durationTicks)) {
                                                    if (toRemove == null) {
                                                        toRemove = new haxe.root.Array<>();
                                                    }

                                                    toRemove.push(item);
                                                }
                                            }

                                            if (toRemove != null) {
                                                int k = 0;

                                                while(k < toRemove.length) {
                                                    Effect item = (Effect)toRemove.__get(k);
                                                    ++k;
                                                    targetEffect.appliedEffects.remove(item);
                                                }
                                            }
                                        }

                                        // Added last, then reported as added and applied.
                                        targetEffect.appliedEffects.push(effectToAdd);
                                        Dispatcher ref2 = effectToAdd.owner.owner.battle.events;
                                        String eventType = EffectType_Impl_.toString(effectToAdd.type);
                                        if (ref2._onEffectAdded != null) {
                                            ref2._onEffectAdded.__hx_invoke3_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        ref2 = effectToAdd.owner.owner.battle.events;
                                        eventType = EffectType_Impl_.toString(effectToAdd.type);
                                        if (ref2._onEffectApplied != null) {
                                            ref2._onEffectApplied.__hx_invoke4_o(effectToAdd.id, haxe.lang.Runtime.undefined, 0.0, eventType, effectToAdd.viewType, haxe.lang.Runtime.undefined, effectToAdd.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        applied = true;
                                    }
                                }

                                // targetEffect is cleared whenever the newcomer did not join,
                                // which skips the recompute.
                                if (!applied) {
                                    targetEffect = null;
                                }
                            }

                            // Reset, append across same-type groups, then apply, in that order.
                            if (targetEffect != null) {
                                targetEffect.best.resetEffect();
                                haxe.root.Array<EffectGroup> tmp2 = effectTarget.groups;
                                int j = 0;

                                while(j < tmp2.length) {
                                    EffectGroup effectGroup = (EffectGroup)tmp2.__get(j);
                                    ++j;
                                    // Same-type groups with any group id contribute to the
                                    // recompute.
                                    if (effectGroup.best.type == targetEffect.best.type) {
                                        if (effectGroup.best.group >= 0 && effectGroup.best.type != 5) {
                                            if (effectGroup.best != null) {
                                                effectGroup.best.appendEffect();
                                            }
                                        } else {
                                            haxe.root.Array<Effect> tmp3 = effectGroup.appliedEffects;
                                            int k = 0;

                                            while(k < tmp3.length) {
                                                Effect item = (Effect)tmp3.__get(k);
                                                ++k;
                                                item.appendEffect();
                                            }
                                        }
                                    }
                                }

                                // Finishes the recompute on the merged group's best.
                                targetEffect.best.applyEffect();
                            }
                        }
                    }
                }

                // Resets the counter after both halves, even when nothing was cast, so the next
                // pass is ticksInterval + 1 ticks away.
                this.ticksPassed = 0;
            }
        }
    }

    /**
     * Supplies the target list and the companion skill; to be paused, the companion has to be set
     * before start. Either may be null: a null list skips the target halves of the passes, and a
     * null companion skips the pause and unpause.
     */
    public final void setParams(haxe.root.Array<EffectConfig> targetEffects, RunCircleSkill runCircleSkill) {
        this.targetEffects = targetEffects;
        this.runCircleSkill = runCircleSkill;
    }

    /**
     * Begins a rush at target and reports whether it did. It is refused, returning false with
     * nothing changed, when owner is null or stunned. A null target is accepted, but onTick then
     * stays idle and onAttack gives no bonus.
     */
    public final boolean start(Actor target) {
        boolean canStart = this.owner != null && !this.owner.isStunned;
        if (canStart) {
            this.target = target;
            if (this.runCircleSkill != null) {
                // Paused until clearTarget runs. A pending wait is cancelled and skillReady is
                // cleared; a wait of zero or less leaves both fields as they are.
                this.runCircleSkill.paused = true;
                if (this.runCircleSkill.wait > 0) {
                    this.runCircleSkill.wait = 0;
                    this.runCircleSkill.skillReady = false;
                }
            }

            // actionDelay only grows here. skillDuration 50 with actionDelay 20 sets it to 50 and
            // reports 2500 ms, while actionDelay 60 stays as it is and no event fires.
            if (this.owner != null && this.skillDuration > 0) {
                final Actor actor = this.owner;
                final int duration = this.skillDuration;
                if (duration > actor.actionDelay) {
                    actor.actionDelay = duration;
                    Dispatcher ref = actor.owner.battle.events;
                    if (ref._onActionDelay != null) {
                        // duration * 50 turns ticks back into milliseconds for the listener.
                        ref._onActionDelay.__hx_invoke2_o(actor.actorData.id, haxe.lang.Runtime.undefined, duration * 50, haxe.lang.Runtime.undefined);
                    }

                    if (duration > 0 && actor.movement != null) {
                        // Set only when the owner has a movement component.
                        actor.movement.eventOnNextTick = true;
                    }
                }
            }

            // Arms onTick's timer; it stays true after clearTarget, so only the target field gates
            // later ticks.
            this.appliableEffects = true;
            // The seed makes the first pass fire castTime + 1 ticks after start. Interval 20 with
            // cast 10 seeds 10 and fires on the 11th tick; cast 0 seeds 20 and fires on the first
            // tick; cast 30 seeds -10 and fires on the 31st.
            this.ticksPassed = this.ticksInterval - this.castTime;
        }

        // false means nothing was changed, including the companion and the counter.
        return canStart;
    }
}
