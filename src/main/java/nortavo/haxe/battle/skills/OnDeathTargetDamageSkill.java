/*
 * Implements a skill that triggers when a hit would bring its owner's hp below 1000. After a cast
 * countdown and an animation countdown, it applies configured effects to a chosen target, deals
 * area damage around that target, and then kills its own owner. changeDamage is the trigger: it
 * sets isStarted, puts the invisibility config on the owner, and either calls applyEffects at once
 * or leaves that to onTick once castTime runs out. applyEffects picks the target, merges each
 * configured effect into the target's effect groups, and then damages matching actors within
 * rangeCells' radius. onTick counts both countdowns, and once the effects are applied it sets the
 * owner's hp to 0 and detaches the skill. configure must run first, since it builds rangeCells and
 * turns config values into ticks; the __hx_ members expose fields and methods by name to the
 * haxe.lang runtime.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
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
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Builds on Skill and uses its owner, actions, isAlive, skillId and type members. Instances come
 * either from the owner constructor or, without any initialization, from __hx_createEmpty.
 */
public class OnDeathTargetDamageSkill extends Skill
{
    /**
     * The base is built with EmptyObject, and the static init below then does the real setup.
     * Until configure runs, rangeCells is null, so neither applyEffects nor changeDamage's call
     * into it can run usefully.
     */
    public OnDeathTargetDamageSkill(Actor owner) {
        super( EmptyObject.EMPTY );
        __hx_ctor_nortavo_haxe_battle_skills_OnDeathTargetDamageSkill(this, owner);
    }

    /**
     * Runs no init, neither for this class nor for Skill. Every field stays at its Java default,
     * with owner unset, until it is written through __hx_setField or the init function.
     */
    public OnDeathTargetDamageSkill( EmptyObject empty ) {
        super(EmptyObject.EMPTY);
    }

    /// Target effects
    public Array<EffectConfig> targetEffects;

    // Invisibility effect applied to the owner when the skill starts
    public EffectConfig invisibleEffectCofig;

    /// Range cells configuration
    public RangeCells rangeCells;

    /// Is attack effect applyed to target?
    public boolean isApplyed;

    /// Is skill triggered attack
    public boolean isStarted;

    /// Values >= 1 allow falling back to the unit's own target
    public int directionOffset;

    /// Targets mask
    public int targetFlags;

    /// Skill multiplier
    public double multiplier;

    /// Cast time ticks
    public int castTime;

    /// Anim duration ticks
    public int animDuration;

    /**
     * Runtime factory that returns an instance with no owner and all defaults, through the
     * constructor that skips init.
     */
    static public Object __hx_createEmpty() {
        return new OnDeathTargetDamageSkill(EmptyObject.EMPTY);
    }

    /**
     * Runtime factory that takes the owner from element 0 of arr. A value there that is not an
     * Actor fails the cast before any construction happens.
     */
    @SuppressWarnings("unchecked")
    static public Object __hx_create(haxe.root.Array arr) {
        return new OnDeathTargetDamageSkill((nortavo.haxe.battle.actors.Actor) arr.__get(0));
    }

    /**
     * Clears both flags and the five numeric settings, then hands owner to Skill's init.
     * targetEffects, invisibleEffectCofig and rangeCells stay null here and are only filled by
     * configure.
     */
    static public void __hx_ctor_nortavo_haxe_battle_skills_OnDeathTargetDamageSkill( OnDeathTargetDamageSkill __hx_this, Actor owner ) {
        __hx_this.isApplyed = false;
        __hx_this.isStarted = false;
        __hx_this.directionOffset = 0;
        __hx_this.targetFlags = 0;
        __hx_this.multiplier = 0.00;
        __hx_this.castTime = 0;
        __hx_this.animDuration = 0;
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
    }

    /**
     * Reads a member by name for the runtime. Fields come back boxed, and the names applyEffects,
     * suicide, onTick, configure and changeDamage come back as Closure objects bound to this
     * instance. Any other name goes to Skill.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
        case "targetFlags":
            return this.targetFlags;

        case "applyEffects":
            return (new haxe.lang.Closure(this, "applyEffects"));

        case "suicide":
            return (new haxe.lang.Closure(this, "suicide"));

        case "rangeCells":
            return this.rangeCells;

        case "isApplyed":
            return this.isApplyed;

        case "onTick":
            return new haxe.lang.Closure(this, "onTick");

        case "animDuration":
            return this.animDuration;

        case "configure":
            return new haxe.lang.Closure(this, "configure");

        case "changeDamage":
            return (new haxe.lang.Closure(this, "changeDamage"));

        case "castTime":
            return this.castTime;

        case "targetEffects":
            return this.targetEffects;

        case "invisibleEffectCofig":
            return this.invisibleEffectCofig;

        case "multiplier":
            return this.multiplier;

        case "directionOffset":
            return this.directionOffset;

        case "isStarted":
            return this.isStarted;

        default:
            return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    /**
     * Numeric read path: only the five number fields answer here, widened to double, so castTime
     * 30 reads as 30.0. Booleans and object fields fall through to Skill.
     */
    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
        case "targetFlags":
            return  (this.targetFlags);

        case "animDuration":
            return  (this.animDuration);

        case "castTime":
            return  (this.castTime);

        case "multiplier":
            return  (this.multiplier);

        case "directionOffset":
            return  (this.directionOffset);

        default:
            return super.__hx_getField_f(field, throwErrors, handleProperties);
        }
    }

    /**
     * Adds this class's ten instance field names before Skill appends its own, so a full listing
     * names this class's fields first.
     */
    @Override
    public void __hx_getFields(haxe.root.Array<String> baseArr) {
        baseArr.push("isApplyed");
        baseArr.push("isStarted");
        baseArr.push("directionOffset");
        baseArr.push("targetFlags");
        baseArr.push("rangeCells");
        baseArr.push("multiplier");
        baseArr.push("castTime");
        baseArr.push("animDuration");
        baseArr.push("invisibleEffectCofig");
        baseArr.push("targetEffects");

        super.__hx_getFields(baseArr);
    }

    /**
     * Invokes a method by name. The switch is on String.hashCode and each case re-checks with
     * equals, so another name with the same hash still falls through to Skill. applyEffects and
     * suicide are called directly and return null; onTick, configure and changeDamage go through
     * Runtime.slowCallField with dynargs.
     */
    @Override
    public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
        switch (field.hashCode()) {
        case -1967819340:
            if (field.equals("applyEffects")) {
                this.applyEffects();
                return null;
            }
            break;

        case -1012937700:
            if (field.equals("onTick")) {
                return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            }
            break;
        case -1861625298:
            if (field.equals("suicide")) {
                this.suicide();
                return null;
            }
            break;

        case -804429082:
            if (field.equals("configure")) {
                return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            }
            break;

        case -539424961:
            if (field.equals("changeDamage")) {
                return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            }
            break;
        }
        return super.__hx_invokeField(field, dynargs);
    }

    /**
     * Writes a field by name. Numbers and booleans go through the Runtime conversion helpers,
     * while rangeCells, targetEffects and invisibleEffectCofig take a plain cast, so a value of
     * the wrong type throws ClassCastException. The value passed in is returned, not the converted
     * one.
     */
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
        case "targetFlags":
            this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)));

            return value;

        case "rangeCells":
            this.rangeCells = ((RangeCells) (value));

            return value;

        case "isApplyed":
            this.isApplyed = haxe.lang.Runtime.toBool(value);

            return value;

        case "animDuration":
            this.animDuration = ((int) (haxe.lang.Runtime.toInt(value)));

            return value;

        case "castTime":
            this.castTime = ((int) (haxe.lang.Runtime.toInt(value)));

            return value;

        case "targetEffects":
            this.targetEffects = ((haxe.root.Array<EffectConfig>) (value));

            return value;

        case "invisibleEffectCofig":
            this.invisibleEffectCofig = ((EffectConfig) (value));

            return value;

        case "multiplier":
            this.multiplier = (haxe.lang.Runtime.toDouble(value));

            return value;

        case "directionOffset":
            this.directionOffset = ((int) (haxe.lang.Runtime.toInt(value)));

            return value;

        case "isStarted":
            this.isStarted = haxe.lang.Runtime.toBool(value);

            return value;

        default:
            return super.__hx_setField(field, value, handleProperties);
        }
    }

    /**
     * Double write path for the number fields. The int fields take a Java narrowing cast, which
     * truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. multiplier keeps the value
     * unchanged.
     */
    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
        case "targetFlags":
            this.targetFlags = ((int) (value));

            return value;

        case "animDuration":
            this.animDuration = ((int) (value));

            return value;

        case "castTime":
            this.castTime = ((int) (value));

            return value;

        case "multiplier":
            this.multiplier = (value);

            return value;

        case "directionOffset":
            this.directionOffset = ((int) (value));

            return value;

        default:
            return super.__hx_setField_f(field, value, handleProperties);
        }
    }

    /**
     * Runs the skill's payload once: choose a target, merge each configured effect into it, then
     * damage the actors around it. It is called from changeDamage when castTime is already spent,
     * from onTick otherwise, and by name through __hx_invokeField.
     */
    public void applyEffects()
    {
        Actor target = null;

        // With no owner or no attack behaviour no target can be chosen, so the method only marks
        // itself applied.
        if ((this.owner != null) && (this.owner.attack != null))
        {
            // The fallback to the unit's own target needs both directionOffset of at least 1 and
            // an owner of kind "unit". The cast to Unit below is only made when this flag holds.
            // directionOffset is config.chance rounded, so a chance of 0.7 enables the fallback
            // and 0.3 does not.
            boolean needUseDirection = this.directionOffset >= 1 && haxe.lang.Runtime.valEq(this.owner.actorData.kind, "unit");

            boolean hasAttackTarget = this.owner.attack.target != null;
            // The attack target only counts while an attack is under way, meaning a recharge or a
            // start delay still has ticks left. Example: rechargeTicksLeft 0 and
            // startDelayTicksLeft 3 still uses attack.target, while both at 0 ignore it and leave
            // the choice to the fallback.
            boolean isAttacking =
                hasAttackTarget &&
                ((this.owner.attack.rechargeTicksLeft > 0) || (this.owner.attack.startDelayTicksLeft > 0));

            if (isAttacking)
            {
                target = this.owner.attack.target;
            }
            else if (needUseDirection == true)
            {
                target = ((Unit)this.owner).target;
            }

            // With no target, neither the effects nor the area damage happen, but isApplyed is
            // still set at the end.
            if (target != null) {
                if (this.targetEffects != null) {
                    // One Effect is built and merged per config entry, in order. Later entries
                    // therefore see the groups that earlier entries created or changed on the same
                    // target.
                    for (int i = 0; i < this.targetEffects.length; i++) {
                        final EffectConfig config = this.targetEffects.__get(i);
                        if (this.owner == null) {
                            continue;
                        }

                        // Create effect instance by its configured type
                        final Effect effect;
                        // effectType picks the class: 1 movement speed, 2 attack speed, 3 visual,
                        // 4 invisibility, 5 counter, 6 stun. Any other value throws a wrapped
                        // NotImplementedException. That ends applyEffects there, so the area
                        // damage does not run and isApplyed stays false.
                        switch (config.effectType) {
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
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                    "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                    new double[]{73.0})));
                        }

                        // Configuration happens before the group lookup and the merge, both of
                        // which read the effect's type, group and duration fields.
                        effect.configure(config);

                        /*
                         * Override building owner with defender
                         */
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building")) {
                            // A building target is queued on its owner, which must be a Defender
                            // or the cast throws. The list is created on first use, and the
                            // building is pushed once per configured effect, so it can appear in
                            // the list several times.
                            final Building building = ((Building)target);
                            final Defender defender = (Defender)building.owner;

                            if (defender.buildingsToActivate == null) {
                                defender.buildingsToActivate = new haxe.root.Array<>();
                            }

                            defender.buildingsToActivate.push(building);
                        }

                        /*
                         * If target is building, we have to operate over the building
                         */
                        Effects targetEffects = target.effects;

                        /*
                         * First of all, we need to find EffectGroup in target
                         */
                        EffectGroup group = null;
                        // Groups are matched on the pair best.type and best.group. The first match
                        // wins, so an effect joins at most one existing group.
                        for (int groupIndex = 0; groupIndex < targetEffects.groups.length; groupIndex++) {
                            final EffectGroup g = (EffectGroup) targetEffects.groups.__get(groupIndex);
                            if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
                                group = g;
                                break;
                            }
                        }

                        // A new group is the simplest outcome: nothing is compared, and since
                        // group stays non-null, the reset and apply pass below runs for it.
                        if (group == null) {
                            /*
                             * Create group and add it to groups list of Effects of actor
                             */
                            group = new EffectGroup(effect);
                            targetEffects.groups.push(group);
                        } else {
                            // isHandled decides whether the group goes on to the reset and apply
                            // pass. Each path that leaves it false has group set to null below.
                            boolean isHandled = false;

                            /// Handle suiside effects (-1) or effects of type 5
                            if ((group.best.group < 0) || (group.best.type == 5)) {
                                /*
                                 * There could be only one effect from suiside, so, it is different from others
                                 */
                                boolean isProlonged = false;
                                // In the branch for negative groups or type 5, each owner keeps at
                                // most one applied effect. The scan looks for one from the same
                                // owner; if found, its durations are replaced by the new effect's,
                                // even when shorter, and a prolonged event is sent. Example:
                                // existing 200 ticks and new 50 leaves it at 50. isHandled stays
                                // false on that path, so the reset and apply pass is skipped.
                                for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                    final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                    if ( e.owner != effect.owner )
                                        continue;

                                    // Apply duration
                                    e.durationTicks = effect.durationTicks;
                                    e.infiniteDuration = effect.infiniteDuration;

                                    // The dispatcher is reached through the effect owner's own
                                    // owner and its battle, so each effect merged here needs an
                                    // owner attached to a battle.
                                    final Dispatcher dispatcher = e.owner.owner.battle.events;
                                    if (dispatcher._onEffectProlonged != null) {
                                        dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    isProlonged = true;

                                    break;
                                }

                                // No effect from this owner is present, so the new one is added
                                // beside the others with no strength comparison, and both the
                                // added and the applied events fire.
                                if (isProlonged == false) {
                                    isHandled = true;
                                    group.appliedEffects.push(effect);

                                    /*
                                    * Notify about effect added
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectAdded != null) {
                                            dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    /*
                                    * Notify about Effect applied
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectApplied != null) {
                                            dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                            } else {
                                // A group found with an empty applied list takes the new effect as
                                // best outright, whatever its strength or duration.
                                if (group.appliedEffects.length == 0) {
                                    /*
                                    * On first effect - just add it to appliedEffects
                                    */
                                    isHandled = true;

                                    group.best = effect;
                                    group.appliedEffects.push(effect);

                                    /*
                                    * Notify about added effect
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectAdded != null) {
                                            dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    /*
                                    * Notify about applied Effect
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectApplied != null) {
                                            dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                } else {
                                    /*
                                    * Second and other effects - need to compare them to find best over the main best
                                    */
                                    final int compareValue = group.best.compare(effect);

                                    // Three outcomes follow from compareValue and the durations. A
                                    // stronger effect replaces best. A weaker or equal one that
                                    // outlasts best is kept aside or extends best. A weaker or
                                    // equal one that does not outlast best leaves the group
                                    // unchanged, isHandled stays false, and the effect is dropped.
                                    if (compareValue < 0) {
                                        /*
                                        * CompareValue < 0 in this case means, that effect is better, rather than
                                        * group.best.
                                        */

                                        /*
                                        * Notify about removing current best effect
                                        * in case of current best effect is not dead
                                        */
                                        if ( group.best.target.life != null && group.best.target.life.hp > 0 ) {
                                            // The removed event for the old best is skipped when
                                            // its target has no life behaviour or hp at or below
                                            // 0.
                                            final Dispatcher dispatcher = group.best.owner.owner.battle.events;
                                            if (dispatcher._onEffectRemoved != null) {
                                                dispatcher._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        isHandled = true;

                                        /*
                                        * Replace best effect and try to remove bad effects from applied list
                                        */
                                        group.best = effect;

                                        // Pruning drops every other applied effect that the new
                                        // best outlasts: all of them when the new best is
                                        // infinite, otherwise each finite one whose durationTicks
                                        // is at most the new best's. Example: new best 100 ticks
                                        // with applied effects of 80, 120 and infinite keeps only
                                        // the 120 and infinite ones.
                                        if (group.best != null) {
                                            Array<Effect> removeEffects = null;
                                            for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                if (e == group.best) {
                                                    continue;
                                                }

                                                if ((group.best.infiniteDuration) || ((!e.infiniteDuration && group.best.durationTicks >= e.durationTicks) == true)) {
                                                    if (removeEffects == null) {
                                                        removeEffects = new haxe.root.Array<>();
                                                    }

                                                    removeEffects.push(e);
                                                }
                                            }

                                            // Removal waits until the scan ends, so that taking
                                            // entries out does not shift indexes under the running
                                            // loop.
                                            if (removeEffects != null) {
                                                for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                    group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                }
                                            }
                                        }

                                        // The new best is pushed only after pruning, so it never
                                        // lands on its own removal list.
                                        group.appliedEffects.push( effect );

                                        /*
                                         * Notify about added effect
                                         */
                                        {
                                            final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                            if (dispatcher._onEffectAdded != null) {
                                                dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        /*
                                        * Notify about applied effect
                                        */
                                        {
                                            final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                            if (dispatcher._onEffectApplied != null) {
                                                dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    } else if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) || ((effect.infiniteDuration == true) && (group.best.infiniteDuration == false))) {
                                        // Reached only when the new effect is not stronger than
                                        // best but outlasts it: either best is finite and the new
                                        // one has more ticks, or the new one is infinite and best
                                        // is not. Example: best 60 ticks and new 90 ticks, with
                                        // best stronger, takes this path.
                                        if (compareValue > 0) {
                                            /*
                                            * In this case compareValue > 0 means that group.best is better, than current effect.
                                            * Effect is kept aside only if no other applied effect covers it
                                            */
                                            isHandled = true;
                                            // Each other applied effect e is checked against the
                                            // new one. A stronger e that lasts no longer, or a
                                            // weaker e that lasts at least as long, lets the scan
                                            // continue. A weaker e that the new effect outlasts is
                                            // queued for removal. A stronger e that outlasts it,
                                            // or any e of equal strength, ends the scan with
                                            // isHandled false, so the new effect is not added.
                                            Array<Effect> removeEffects = null;
                                            for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                if (e == group.best) {
                                                    continue;
                                                }

                                                final int compareApplied = e.compare(effect);
                                                if (compareApplied > 0) {
                                                    if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) && (!e.infiniteDuration || effect.infiniteDuration)) {
                                                        continue;
                                                    }
                                                } else if (compareApplied < 0) {
                                                    if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) && (!effect.infiniteDuration || e.infiniteDuration)) {
                                                        continue;
                                                    }

                                                    if (removeEffects == null) {
                                                        removeEffects = new haxe.root.Array<>();
                                                    }

                                                    removeEffects.push(e);
                                                    continue;
                                                } else {
                                                    // An equal-strength applied effect absorbs the new
                                                    // one: it takes the new durations and sends a
                                                    // prolonged event when the new one outlasts it.
                                                    // Either way, the break below keeps the new effect
                                                    // out of the list.
                                                    if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) || (effect.infiniteDuration && !e.infiniteDuration)) {
                                                        e.durationTicks = effect.durationTicks;
                                                        e.infiniteDuration = effect.infiniteDuration;

                                                        /*
                                                        * Notify about prolonged effect
                                                        */
                                                        final Dispatcher dispatcher = e.owner.owner.battle.events;
                                                        if (dispatcher._onEffectProlonged != null) {
                                                            dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                }

                                                // Reaching this point means an existing effect
                                                // already covers the new one. Removals queued
                                                // earlier in the scan are still carried out below.
                                                isHandled = false;
                                                break;
                                            }

                                            // The push comes before the queued removals, which
                                            // only hold entries found in the scan and so never
                                            // include the new effect.
                                            if (isHandled) {
                                                group.appliedEffects.push(effect);
                                            }

                                            if (removeEffects != null) {
                                                for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                    group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                }
                                            }
                                        } else {
                                            /*
                                             * In this case compareValue == 0 meand, that effect and group.best are similar.
                                             * We are able to prolong effect in case of durationTicks > group.best.durationTicks
                                             */
                                            group.best.durationTicks = effect.durationTicks;
                                            // Here compareValue is 0 and the new effect outlasts
                                            // best, so best takes its durations. isHandled stays
                                            // false, so the new effect itself is dropped and the
                                            // reset and apply pass is skipped even though best
                                            // changed.
                                            group.best.infiniteDuration = effect.infiniteDuration;

                                            /*
                                            * Notify about prolonged effect
                                            */
                                            final Dispatcher dispatcher = group.best.owner.owner.battle.events;
                                            if (dispatcher._onEffectProlonged != null) {
                                                dispatcher._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }

                                            // Same pruning as when best is replaced: other applied
                                            // effects that the extended best now outlasts are
                                            // removed. Example: best extended to infinite removes
                                            // every other applied effect.
                                            if (group.best != null) {
                                                Array<Effect> removeEffects = null;
                                                for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                    final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                    if (e == group.best) {
                                                        continue;
                                                    }

                                                    if ((group.best.infiniteDuration) || ((!e.infiniteDuration && group.best.durationTicks >= e.durationTicks) == true)) {
                                                        if (removeEffects == null) {
                                                            removeEffects = new haxe.root.Array<>();
                                                        }

                                                        removeEffects.push(e);
                                                    }
                                                }

                                                if (removeEffects != null) {
                                                    for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                        group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Clearing group here is what keeps every unhandled path out of the
                            // pass below.
                            if (isHandled == false) {
                                group = null;
                            }
                        }

                        /*
                        * If effect is applicaled, we need to reset it
                        * After effect group is on its place and any changes are done,
                        * we need to call applyEffect() on every group
                        */
                        if (group != null) {
                            // The pass resets the changed group's best, then calls appendEffect on
                            // every group on the target whose best has the same type, not only on
                            // this group, and only then calls applyEffect on this best. Ordinary
                            // groups append just their best; negative-group and type 5 groups
                            // append each applied effect.
                            group.best.resetEffect();

                            for (int groupIndex = 0; groupIndex < targetEffects.groups.length; groupIndex++) {
                                final EffectGroup grp = (EffectGroup) targetEffects.groups.__get(groupIndex);
                                if (grp.best.type == group.best.type) {
                                    if ( (grp.best.group >= 0) && (grp.best.type != 5) ) {
                                        if (grp.best != null) {
                                            grp.best.appendEffect();
                                        }
                                    } else {
                                        for (int effectIndex = 0; effectIndex < grp.appliedEffects.length; effectIndex++) {
                                            ((Effect) grp.appliedEffects.__get(effectIndex)).appendEffect();
                                        }
                                    }
                                }
                            }
                            group.best.applyEffect();
                        }
                    }
                }

                /// Damage actors around the target
                {
                    // targets holds each actor already seen, so an actor listed in several cells
                    // is handled once.
                    final Array<Actor> targets = new haxe.root.Array<>();
                    final RangeCells cfg = this.rangeCells;
                    // The centre is the target's cell, shifted to the middle of its footprint when
                    // width is above 0; the row uses width as well. Example: col 10, row 4, width
                    // 3 gives centre (11, 5), while width 1 or 0 gives the cell itself.
                    final double x = target.actorData.width == 0 ? target.actorData.col : target.actorData.col + 0.5 * (target.actorData.width - 1);
                    final double y = target.actorData.width == 0 ? target.actorData.row : target.actorData.row + 0.5 * (target.actorData.width - 1);
                    // The map is reached through the skill owner's owner and battle. rangeCells
                    // must already exist from configure, since cfg is read without a null check.
                    final BattleMap m = this.owner.owner.battle.map;

                    // With no map, the cache is not rebuilt, and the loop below reads whatever
                    // actorsInRange already holds.
                    if (m != null) {
                        // The list of actors in range is cached in rangeCells and rebuilt only
                        // when the centre moves, judged with fuzzyEqual. On the first call
                        // actorsInRange is null, which forces a build.
                        if ( (cfg.actorsInRange == null) ||
                                (cfg.fuzzyEqual(cfg.oldCol, x) == false) ||
                                (cfg.fuzzyEqual(cfg.oldRow, y) == false) ) {
                            // The scan box is the square of side 2r around the centre, clipped to
                            // the map. Starts are clamped at 0 and truncated. Ends are exclusive
                            // and use ceil(x + r + 1) unless x + r reaches the map edge. Example:
                            // x 11, r 2 on 30 columns scans columns 9 through 13.
                            final double r = cfg.range;

                            final int startCol = (int)((x - r) < 0 ? 0 : (x - r));
                            final int startRow = (int)((y - r) < 0 ? 0 : (y - r));
                            final int endCol = (int)Math.ceil((x + r) >= m.cols ? m.cols : (x + r + 1));
                            final int endRow = (int)Math.ceil((y + r) >= m.rows ? m.rows : (y + r + 1));

                            final Array<Cell> cells = new haxe.root.Array<>();
                            final double rSquared = r * r;

                            for (int col = startCol; col < endCol; col++) {
                                for (int row = startRow; row < endRow; row++) {
                                    final double colDelta = col - x;
                                    final double rowDelta = row - y;

                                    // A cell is in range when its integer position lies within
                                    // distance r of the centre, compared squared to avoid a square
                                    // root. Example: with centre (11, 5) and r 2, cell (13, 5)
                                    // gives 4, which is in, and (13, 6) gives 5, which is out.
                                    if (((colDelta * colDelta) + (rowDelta * rowDelta)) <= rSquared) {
                                        // BattleMap.cells is a static grid, shared by every map
                                        // instance and filled lazily. A missing column array or
                                        // Cell is created on first use, so later scans reuse the
                                        // same Cell objects.
                                        if ((BattleMap.cells.length <= col) || (BattleMap.cells.__get(col) == null)) {
                                            BattleMap.cells.__set(col, new Array<>());
                                        }

                                        if ((BattleMap.cells.__get(col).length <= row) || (BattleMap.cells.__get(col).__get(row) == null)) {
                                            BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                                        }

                                        cells.push((Cell) BattleMap.cells.__get(col).__get(row));
                                    }
                                }
                            }

                            // The cache stores, for each cell in range, the list that m.actors
                            // holds for that cell, plus the centre it was built for. The next call
                            // with the same centre, within fuzzyEqual, reuses it.
                            cfg.actorsInRange = new haxe.root.Array<>();
                            for (int cellIndex = 0; cellIndex < cells.length; cellIndex++) {
                                final Cell cellTemp = cells.__get(cellIndex);
                                cfg.actorsInRange.push(m.actors.__get(cellTemp.col).__get(cellTemp.row));
                            }
                            cfg.oldCol = x;
                            cfg.oldRow = y;
                        }
                    }

                    // Every cell list is walked. Each actor is recorded in targets before the flag
                    // test, so an actor rejected by the flags is not tested again from another
                    // cell.
                    for (int listIndex = 0; listIndex < cfg.actorsInRange.length; listIndex++) {
                        final Array list = (Array) cfg.actorsInRange.__get(listIndex);
                        for (int actorIndex = 0; actorIndex < list.length; actorIndex++) {
                            final Actor actor = (Actor) list.__get(actorIndex);
                            if (targets.indexOf(actor, null) >= 0) {
                                continue;
                            }

                            // The owner is never hit by its own area damage; it is matched by
                            // actorData.id rather than by reference.
                            if (actor.actorData.id == this.owner.actorData.id) {
                                continue;
                            }

                            targets.push(actor);

                            // A targetFlags of 0 means every actor in range is damaged, with no
                            // flag test at all.
                            final boolean needAllTargets = this.targetFlags == 0;
                            boolean needCheckFlags = false;

                            if (needAllTargets == false) {
                                // The mask is targetFlags plus the AFSpell, AFBoostBuilding and
                                // AFBoostCustom bits. An actor passes when its flags agree with
                                // targetFlags on every masked bit: it must carry each requested
                                // bit and none of those three unless they are requested. Example:
                                // targetFlags A with actor A|AFSpell is rejected, while actor A
                                // plus a bit outside the mask is accepted.
                                final int typeMask = ActorFlags.AFSpell | this.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom;
                                final int notActualType = (this.targetFlags ^ actor.flags) & typeMask;

                                needCheckFlags = notActualType == 0;
                            }

                            if ((needAllTargets == false) && (needCheckFlags == false)) {
                                continue;
                            }

                            // Damage is the owner's attack power as adjusted by
                            // BattleBoostMechanics for this owner and actor, then scaled by
                            // multiplier (config.factor) and rounded half up. Example: 120 final
                            // power and multiplier 1.5 deal 180, tagged "skillDamage" with the
                            // owner as source.
                            final int damage = BattleBoostMechanics.getFinalAttackPowerWithPower(this.owner, actor, this.owner.attack.power);

                            actor.life.damage((int) Math.round(damage * this.multiplier), "skillDamage", this.owner);
                        }
                    }
                }
            }
        }

        // Set on every normal exit, even with no owner, attack or target, so onTick never calls
        // applyEffects twice and can go on to the owner's death once animDuration is spent.
        this.isApplyed = true;
    }

    /**
     * Takes a damage amount aimed at the owner and returns the amount to use. Before the trigger,
     * hits that keep hp at 1000 or more come back unchanged. The first hit that would take hp
     * below 1000 starts the skill, and every later call returns 0. Example: hp 1500 with incoming
     * 800 leaves 700, so the skill starts and returns 500 when animDuration is positive.
     */
    @Override
    public int changeDamage(int damage, nortavo.haxe.battle.actors.Actor actor)
    {
        // isStarted is set only here and never reset by this class, so the trigger fires once per
        // instance.
        if (this.isStarted == false) {
            // The test is on hp after this hit, so a hit leaving exactly 1000 does not start the
            // skill. With no owner or no life, the hit passes through unchanged.
            if ((this.owner != null) && (this.owner.life != null) && ((this.owner.life.hp - damage) < 1000)) {
                this.isStarted = true;

                if (this.invisibleEffectCofig != null) {
                    // The invisibility config targets the owner itself, so the owner is both
                    // source and target. It is only present when configure saw a positive spawnId.
                    final Actor target = this.owner;

                    if (this.owner != null && target != null) {
                        // Create effect instance by its configured type
                        final Effect effect;
                        // Same effectType mapping as in applyEffects. configure sets type 4, so
                        // this builds an InvisibilityEffect unless invisibleEffectCofig was
                        // replaced through __hx_setField with another type, which could also throw
                        // here.
                        switch (this.invisibleEffectCofig.effectType) {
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
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                    "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                        }

                        effect.configure(this.invisibleEffectCofig);

                        /*
                        * Override building owner with defender
                        */
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building")) {
                            // Reached only when the owner itself is a building, in which case its
                            // owner must be a Defender for the cast to succeed.
                            final Building building = ((Building)target);
                            final Defender defender = (Defender)building.owner;

                            if (defender.buildingsToActivate == null) {
                                defender.buildingsToActivate = new haxe.root.Array<>();
                            }

                            defender.buildingsToActivate.push(building);
                        }

                        /*
                        * If target is building, we have to operate over the building
                        */
                        final Effects targetEffects = target.effects;

                        /*
                        * First of all, we need to find EffectGroup in target
                        */
                        EffectGroup group = null;
                        // The lookup and the merge from here on follow the same rules as in
                        // applyEffects, applied to the owner's own effect groups.
                        for (int groupIndex = 0; groupIndex < targetEffects.groups.length; groupIndex++) {
                            final EffectGroup g = (EffectGroup) targetEffects.groups.__get(groupIndex);
                            if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
                                group = g;
                                break;
                            }
                        }

                        // No matching group on the owner means a new group is created and always
                        // goes through the reset and apply pass.
                        if (group == null) {
                            /*
                            * Create group and add it to groups list of Effects of actor
                            */
                            group = new EffectGroup(effect);
                            targetEffects.groups.push(group);
                        } else {
                            boolean isHandled = false;

                            /// Handle suiside effects (-1) or effects of type 5
                            if ((group.best.group < 0) || (group.best.type == 5)) {
                                /*
                                * There could be only one effect from suicide, so, it is different from others
                                */
                                boolean isProlonged = false;
                                // One effect per owner in this branch. Since source and target are
                                // the same actor, an earlier effect from this owner has its
                                // durations overwritten, and the new effect is not added.
                                for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                    final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                    if (e.owner != effect.owner) {
                                        continue;
                                    }

                                    // Apply duration
                                    e.durationTicks = effect.durationTicks;
                                    e.infiniteDuration = effect.infiniteDuration;

                                    {
                                        final Dispatcher dispatcher = e.owner.owner.battle.events;
                                        if (dispatcher._onEffectProlonged != null) {
                                            dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    isProlonged = true;

                                    break;
                                }

                                // No earlier effect from this owner is in the group, so the new
                                // one is appended and both events fire.
                                if (isProlonged == false) {
                                    isHandled = true;
                                    group.appliedEffects.push(effect);

                                    /*
                                     * Notify about effect added
                                     */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectAdded != null) {
                                            dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    /*
                                     * Notify about Effect applied
                                     */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectApplied != null) {
                                            dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                            } else {
                                // An empty group simply adopts the new effect as best.
                                if (group.appliedEffects.length == 0) {
                                    /*
                                    * On first effect - just add it to appliedEffects
                                    */
                                    isHandled = true;

                                    group.best = effect;
                                    group.appliedEffects.push(effect);

                                    /*
                                    * Notify about added effect
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectAdded != null) {
                                            dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    /*
                                    * Notify about applied Effect
                                    */
                                    {
                                        final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                        if (dispatcher._onEffectApplied != null) {
                                            dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                } else {
                                    /*
                                    * Second and other effects - need to compare them to find best over the main best
                                    */
                                    final int compareValue = group.best.compare(effect);

                                    // A stronger new effect replaces best. Pruning then removes
                                    // the others it outlasts; for example, a new infinite best
                                    // clears every other applied effect.
                                    if (compareValue < 0) {
                                        /*
                                        * CompareValue < 0 in this case means, that effect is better, rather than
                                        * group.best.
                                        */

                                        /*
                                        * Notify about removing current best effect
                                        * in case of current best effect is not dead
                                        */
                                        if ( group.best.target.life != null && group.best.target.life.hp > 0 ) {
                                            final Dispatcher dispatcher = group.best.owner.owner.battle.events;
                                            if (dispatcher._onEffectRemoved != null) {
                                                dispatcher._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        isHandled = true;

                                        /*
                                        * Replace best effect and try to remove bad effects from applied list
                                        */
                                        group.best = effect;

                                        // Collect first, then remove, so the index walk stays
                                        // valid while entries leave the list.
                                        if (group.best != null) {
                                            Array<Effect> removeEffects = null;
                                            for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                if (e == group.best) {
                                                    continue;
                                                }

                                                if (group.best.infiniteDuration || (!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
                                                    if (removeEffects == null) {
                                                        removeEffects = new haxe.root.Array<>();
                                                    }

                                                    removeEffects.push(e);
                                                }
                                            }

                                            if (removeEffects != null) {
                                                for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                    group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                }
                                            }
                                        }

                                        group.appliedEffects.push(effect);

                                        /*
                                         * Notify about added effect
                                         */
                                        {
                                            final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                            if (dispatcher._onEffectAdded != null) {
                                                dispatcher._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }

                                        /*
                                        * Notify about applied effect
                                        */
                                        {
                                            final Dispatcher dispatcher = effect.owner.owner.battle.events;
                                            if (dispatcher._onEffectApplied != null) {
                                                dispatcher._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    } else if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) || ((effect.infiniteDuration == true) && (group.best.infiniteDuration == false))) {
                                        // Best is stronger but the new effect outlasts it.
                                        // Example: best 40 ticks and new infinite takes this path
                                        // when compareValue is positive.
                                        if (compareValue > 0) {
                                            /*
                                            * In this case compareValue > 0 means that group.best is better, than current effect.
                                            * Effect is kept aside only if no other applied effect covers it
                                            */
                                            isHandled = true;
                                            Array<Effect> removeEffects = null;
                                            for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                if (e == group.best) {
                                                    continue;
                                                }

                                                // Same rules as in applyEffects: the scan stops with
                                                // the new effect rejected at the first applied
                                                // effect that is equal in strength, or stronger and
                                                // longer lasting.
                                                final int compareApplied = e.compare(effect);
                                                if (compareApplied > 0) {
                                                    if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) && (!e.infiniteDuration || effect.infiniteDuration)) {
                                                        continue;
                                                    }
                                                } else if (compareApplied < 0) {
                                                    if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) && (!effect.infiniteDuration || e.infiniteDuration)) {
                                                        continue;
                                                    }

                                                    if (removeEffects == null) {
                                                        removeEffects = new haxe.root.Array<>();
                                                    }

                                                    removeEffects.push(e);
                                                    continue;
                                                } else {
                                                    // Example: an equal-strength applied effect at 30
                                                    // ticks meeting a new one at 45 is extended to 45
                                                    // and sends a prolonged event.
                                                    if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) || (effect.infiniteDuration && !e.infiniteDuration)) {
                                                        e.durationTicks = effect.durationTicks;
                                                        e.infiniteDuration = effect.infiniteDuration;

                                                        /*
                                                        * Notify about prolonged effect
                                                        */
                                                        final Dispatcher dispatcher = e.owner.owner.battle.events;
                                                        if (dispatcher._onEffectProlonged != null) {
                                                            dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                }

                                                isHandled = false;
                                                break;
                                            }

                                            // The new effect joins the list only if the scan
                                            // finished without finding a covering effect.
                                            if (isHandled) {
                                                group.appliedEffects.push(effect);
                                            }

                                            if (removeEffects != null) {
                                                for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                    group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                }
                                            }
                                        } else {
                                            /*
                                            * In this case compareValue == 0 meand, that effect and group.best are similar.
                                            * We are able to prolong effect in case of durationTicks > group.best.durationTicks
                                            */
                                            group.best.durationTicks = effect.durationTicks;
                                            // Equal strength and longer duration: best is extended
                                            // in place, and the new effect is discarded since
                                            // isHandled stays false.
                                            group.best.infiniteDuration = effect.infiniteDuration;

                                            /*
                                            * Notify about prolonged effect
                                            */
                                            final Dispatcher dispatcher = group.best.owner.owner.battle.events;
                                            if (dispatcher._onEffectProlonged != null) {
                                                dispatcher._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }

                                            if (group.best != null) {
                                                Array<Effect> removeEffects = null;
                                                for (int effectIndex = 0; effectIndex < group.appliedEffects.length; effectIndex++) {
                                                    final Effect e = (Effect) group.appliedEffects.__get(effectIndex);
                                                    if (e == group.best) {
                                                        continue;
                                                    }

                                                    // Removes applied effects the extended best now
                                                    // outlasts. Example: best at 90 ticks removes a
                                                    // finite 60-tick one and keeps a 120-tick one.
                                                    if (group.best.infiniteDuration || (!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
                                                        if (removeEffects == null) {
                                                            removeEffects = new haxe.root.Array<>();
                                                        }

                                                        removeEffects.push(e);
                                                    }
                                                }

                                                if (removeEffects != null) {
                                                    for (int removeIndex = 0; removeIndex < removeEffects.length; removeIndex++) {
                                                        group.appliedEffects.remove(removeEffects.__get(removeIndex));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Null group skips the reset and apply pass for every unhandled
                            // outcome.
                            if (isHandled == false) {
                                group = null;
                            }
                        }

                        /*
                        * If effect is applicaled, we need to reset it
                        * After effect group is on its place and any changes are done,
                        * we need to call applyEffect() on every group
                        */
                        if (group != null) {
                            // Order matches applyEffects: reset this best, append every same-type
                            // group on the owner, then apply this best.
                            group.best.resetEffect();

                            for (int groupIndex = 0; groupIndex < targetEffects.groups.length; groupIndex++) {
                                final EffectGroup grp = (EffectGroup) targetEffects.groups.__get(groupIndex);
                                if (grp.best.type == group.best.type) {
                                    if ( (grp.best.group >= 0) && (grp.best.type != 5) ) {
                                        if (grp.best != null) {
                                            grp.best.appendEffect();
                                        }
                                    } else {
                                        for (int effectIndex = 0; effectIndex < grp.appliedEffects.length; effectIndex++) {
                                            ((Effect) grp.appliedEffects.__get(effectIndex)).appendEffect();
                                        }
                                    }
                                }
                            }
                            group.best.applyEffect();
                        }
                    }
                }

                // No cast time, apply effects immediately
                if (this.castTime <= 0)
                {
                    // With castTime 0 or less at trigger time, the payload runs inside the damage
                    // call. isApplyed is then set, so onTick only counts animDuration down to the
                    // owner's death.
                    applyEffects();
                }

                if (this.animDuration > 0) {
                    // The returned value is hp - 1000, so hp minus it comes to 1000. Example: hp
                    // 1500 returns 500. With animDuration at 0 or below, the hit's own amount is
                    // returned instead.
                    damage = this.owner.life.hp - 1000;

                    // Apply animation duration
                    if (this.owner != null) {
                        final Actor owner = this.owner;
                        final int delay = this.animDuration;

                        // The action delay only ever grows: a longer delay already on the owner is
                        // kept, and then no event fires. The event reports delay * 50, the reverse
                        // of configure's 1000 / 50 scaling, so 30 ticks is reported as 1500.
                        if (delay > owner.actionDelay) {
                            owner.actionDelay = delay;

                            {
                                final Dispatcher dispatcher = owner.owner.battle.events;
                                if (dispatcher._onActionDelay != null) {
                                    dispatcher._onActionDelay.__hx_invoke2_o(owner.actorData.id, haxe.lang.Runtime.undefined, delay * 50, haxe.lang.Runtime.undefined);
                                }
                            }

                            // delay is always positive here because of the outer check, so an
                            // owner with movement always gets eventOnNextTick set.
                            if ( (delay > 0) && (owner.movement != null) ) {
                                owner.movement.eventOnNextTick = true;
                            }
                        }
                    }
                }

                /*
                Notify about skill applying
                */
                if (this.isAlive == true && this.owner != null) {
                    // The applied event fires at trigger time, before any cast ticks pass, and
                    // only while the skill is alive and has an owner.
                    final Dispatcher dispatcher = this.owner.owner.battle.events;
                    if (dispatcher._onSkillApplied != null) {
                        dispatcher._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
                    }
                }
            }
        } else {
            // Once started, every later hit routed through this method becomes 0.
            damage = 0;
        }

        return damage;
    }

    /**
     * Runs Skill's configure first and returns its result unchanged. The values below are rounded
     * at 1000 / 50 = 20 ticks per config unit: duration 1.5 gives 30 animation ticks, and castTime
     * 0.25 gives 5 cast ticks.
     */
    @Override
    public SkillStartData configure(SkillConfig config)
    {
        final SkillStartData cfg = super.configure(config);
        this.animDuration = (int)Math.round(config.duration * 1000. / 50.);
        this.castTime = (int)Math.round(config.castTime * 1000. / 50.);
        this.targetFlags = config.targetTypes;
        this.multiplier = config.factor;
        // chance is rounded half up: 0.4 gives 0 and keeps the fallback off, while 0.5 gives 1 and
        // turns it on.
        this.directionOffset = (int)Math.round(config.chance);

        // A config without effects leaves targetEffects as it was, which is null on a fresh
        // instance, and applyEffects then skips the effect step.
        if (config.effects != null) {
            this.targetEffects = config.effects.effects;
        }

        // Create an effect for invisibility
        if ( (config.spawnId > 0) && (this.owner != null) ) {
            // Built only for a positive spawnId with an owner present; spawnId becomes the
            // effect's viewType. A later configure with spawnId 0 leaves an earlier config in
            // place.
            this.invisibleEffectCofig = new EffectConfig();
            invisibleEffectCofig.effectType = 4;
            invisibleEffectCofig.duration = -1.0;
            invisibleEffectCofig.factor = 3.0;
            invisibleEffectCofig.group = -1;
            invisibleEffectCofig.viewType = config.spawnId;
        }

        // A fresh RangeCells on each configure also discards any actorsInRange cached under an
        // earlier setup.
        this.rangeCells = new RangeCells();
        this.rangeCells.configure(config.range);

        // Sets bits 0x10 and 1 on top of whatever Skill's configure left in actions. The 0x100 bit
        // tested in onTick and suicide is not touched here.
        this.actions |= 0x10 | 1;

        return cfg;
    }

    /**
     * Per-tick driver that does nothing until changeDamage sets isStarted. Both counters drop by
     * one each call and run together. applyEffects runs on the first tick castTime is at or below
     * 0, and the owner dies on the first tick where animDuration is at or below 0 and the effects
     * are applied. Example: castTime 10 and animDuration 4 put both on the tenth tick.
     */
    @Override
    public void onTick()
    {
        if(!this.isStarted) return;

        // castTime keeps falling below 0 after the apply; isApplyed blocks a second call.
        castTime -= 1;
        if(this.castTime <= 0 && !this.isApplyed ){
            this.applyEffects();
        }

        this.animDuration -= 1;

        // After a detach, owner is null, so later ticks reach this check and stop.
        if(this.animDuration <= 0 && this.isApplyed && this.owner != null && this.owner.life != null  ){
            // Make owner suicide
            final LifeBehavior life = this.owner.life;
            // hp is forced to 0 before die(), and the hp-changed event sent afterwards reports
            // that 0.
            life.hp = 0;
            life.actor.die();

            final Dispatcher dispatcher = life.actor.owner.battle.events;
            if (dispatcher._onActorHpChanged != null) {
                dispatcher._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
            }

            // Unless bit 0x100 is set in actions, the skill clears itself, marks itself dead and
            // lets go of its owner. With the bit set, the owner stays attached and this block runs
            // again on each later tick.
            if ((this.actions & 0x100) == 0 && this.isAlive) {
                this.clear();
                this.isAlive = false;
                this.owner = null;
            }
        }
    }

    /**
     * Kills the owner at once with the same steps as the end of onTick, without checking
     * isStarted, castTime or animDuration. It is exposed by name through __hx_invokeField and does
     * nothing when the owner or its life is missing.
     */
    public final void suicide()
    {
        if ( (this.owner != null) && (this.owner.life != null) ) {
            final LifeBehavior life = this.owner.life;
            life.hp = 0;
            life.actor.die();

            final Dispatcher dispatcher = life.actor.owner.battle.events;
            if (dispatcher._onActorHpChanged != null) {
                dispatcher._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
            }

            // Same detach rule as onTick: with bit 0x100 clear and the skill alive, it clears,
            // marks itself dead and drops the owner, so a second call finds no owner and returns
            // without effect.
            if ((actions & 0x100) == 0 && isAlive) {
                clear();
                isAlive = false;
                owner = null;
            }
        }
    }
}
