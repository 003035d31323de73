package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.participants.Defender;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Skill that multiplies damage on the first hit against its chosen target and applies configured
 * effects to the caster and the target through effect groups.
 */
public class RushEffectSkill extends Skill
{

    /**
     * A target is present only between a rush start and the next attack, clear or target change.
     */
    public final boolean hasTarget() {
        return this.target != null;
    }

    public Actor target;

    public Array<EffectConfig> selfEffects;
    public Array<EffectConfig> targetEffects;

    /**
     * Damage multiplier applied to a hit on the rush target.
     */
    public double factor;

    public int skillDuration;
    public int castTime;
    public int ticksInterval;

    public RunCircleSkill runCircleSkill;

    @Override
    public SkillStartData configure(SkillConfig configData) {
        SkillStartData skillData = super.configure(configData);

        // Without an effects block, selfEffects keeps whatever value it had before.
        if (configData.effects != null)
        {
            selfEffects = configData.effects.effects;
        }

        factor = configData.factor;

        // seconds to ticks of 50 ms
        skillDuration = (int)Math.round((double)configData.duration * 1000 / 50);
        // Cast time uses the same tick rate. Example: 1.2 s gives 24 ticks.
        castTime = (int)Math.round((double)configData.castTime * 1000 / 50);
        // An interval of 0 seconds gives 0 ticks.
        ticksInterval = (int)Math.round((double)configData.interval * 1000 / 50);

        // These flags are ORed in, so any action bits the base configure set are kept.
        actions |= 1;
        actions |= 2;
        actions |= 4;
        actions |= 0x80;

        return skillData;
    }

    /**
     * Any change of target, or a null on either side, drops the current target and unpauses the
     * circle-run skill. Passing the same non-null target again keeps it. The argument is never
     * stored here.
     */
    public final void newTarget(Actor target) {
        if (this.target == null || target == null || target != this.target) {
            clearTarget();
        }
    }

    @Override
    public int onAttack(int damage, Actor target) {
        // The bonus applies only to a hit on the remembered target. It is matched by reference, so
        // a different actor of the same kind gets no bonus.
        if (this.target != null && target != null && target == this.target) {
            // The damage multiplier is rounded to the nearest int. Example: 100 with factor 1.5
            // gives 150; 7 with factor 1.5 gives 10.5, which rounds to 11.
            damage = (int)Math.round((double)damage * factor);

            // The applied event is sent only while the skill is alive and has an owner. The damage
            // is still scaled without them.
            if (isAlive && owner != null) {
                Dispatcher dispatcher = owner.owner.battle.events;
                if (dispatcher._onSkillApplied != null) dispatcher._onSkillApplied.__hx_invoke4_o(skillId, haxe.lang.Runtime.undefined
                    , type, haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined
                    , 0, null);
            }
        }

        // Every attack ends the rush, with or without the bonus, so the factor applies at most
        // once per target.
        clearTarget();

        return damage;
    }

    /**
     * Clearing the target also unpauses the linked circle-run skill, if there is one. Otherwise it
     * would stay paused after the rush ends.
     */
    public void clearTarget() {
        target = null;
        if (runCircleSkill != null) {
            runCircleSkill.paused = false;
        }
    }

    @Override
    public void clear() {
        // Resetting the skill has the same effect as losing the target.
        clearTarget();
    }

    /**
     * Builds each configured effect and merges it into the matching effect group of the receiving
     * actor, then recomputes that group's effect type. Self effects go to the owner and target
     * effects to the current target.
     */
    public final void applyEffects()
    {
        // Effects land only while there is a living target. A null target, missing life or hp of
        // zero or below skips both self and target effects.
        boolean isSuccess = owner != null && target != null && target.life != null && target.life.hp > 0;

        if (isSuccess)
        {
            if(selfEffects != null)
            {
                for(int i = 0; i < selfEffects.length; i++)
                {
                    EffectConfig effCfg = selfEffects.__get(i);
                    Actor owner = this.owner;
                    // Self effects use the skill owner both as source and as target, so they land
                    // on the caster even though the success check looked at the current target.
                    Actor target = this.owner;

                    if(owner != null && target != null)
                    {
                        Effect effect;
                        // The effect type code selects the effect class. Any code outside 1–6
                        // throws NotImplementedException, which aborts the rest of the loop, so
                        // later configs in the list are not applied.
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
                        // The effect is configured before grouping because its type, group,
                        // duration and infinite flag are read from the configured instance.
                        effect.configure(effCfg);

                        // Buildings and other actors get identical grouping rules. The building
                        // branch also queues the building on its defender before the effect lands.
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
                        {
                            // The cast assumes every actor whose kind is "building" is a Building
                            // owned by a Defender. Any other owner fails with a
                            // ClassCastException.
                            Building building = (Building) target;
                            // queue the building for activation by its defender
                            Defender defender = (Defender) building.owner;
                            // The queue is created lazily. A building is pushed once per applied
                            // effect config, so it can appear more than once.
                            if (defender.buildingsToActivate == null) defender.buildingsToActivate = new Array<>();
                            defender.buildingsToActivate.push(building);

                            EffectGroup group = null;
                            for (int j = 0; j < building.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                // A group is matched on both type and group id of its best effect.
                                // The same type under a different group id forms a separate group.
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

                            if (group == null)
                            {
                                // The first effect of a type/group pair creates its own group with
                                // this effect as best. No added or applied events are sent for it
                                // here.
                                group = new EffectGroup(effect);
                                building.effects.groups.push(group);
                            }
                            else
                            {
                                boolean isAppliedEffect = true;

                                // stacking groups keep one effect per owner
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    for (int k = 0; k < group.appliedEffects.length; k++)
                                    {
                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                        if (eff.owner == effect.owner)
                                        {
                                            eff.durationTicks = effect.durationTicks;
                                            eff.infiniteDuration = effect.infiniteDuration;
                                            // Only the duration is refreshed, not the strength, so
                                            // a same-owner recast with a different value keeps the
                                            // old entry's other settings.
                                            if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                , eff.target.actorData.id, haxe.lang.Runtime.undefined );

                                            isAppliedEffect = false;
                                            break;
                                        }
                                    }

                                    // A new owner in a stacking group is always added; stacking
                                    // groups have no strength comparison.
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
                                    // Exclusive groups keep one best effect plus extra entries. A
                                    // non-negative result from best.compare leaves the current
                                    // best in place; a negative result replaces it with the new
                                    // effect.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        // With the current best kept, the new effect matters only
                                        // if it outlasts the best: more ticks, or infinite against
                                        // finite. Otherwise it is dropped and the group is not
                                        // re-applied.
                                        if (effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            // A zero compare means the new effect ties the best,
                                            // so the best only takes the longer duration. A
                                            // non-zero compare means the new effect is kept as a
                                            // longer-lasting backup entry beside the best.
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        // Each non-best entry is compared with the new one.
                                                        // An entry with a positive result that also lasts
                                                        // longer makes the new effect redundant. An equal
                                                        // entry absorbs the new duration. Entries with a
                                                        // negative result that the new effect outlasts are
                                                        // collected for removal.
                                                        int compare2 = eff.compare(effect);

                                                        if (compare2 > 0) {
                                                            if (eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            if (effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                eff.durationTicks = effect.durationTicks;
                                                                eff.infiniteDuration = effect.infiniteDuration;
                                                                if( (eff.owner.owner.battle.events)._onEffectProlonged != null)(eff.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( eff.id, haxe.lang.Runtime.undefined
                                                                    , eff.target.actorData.id, haxe.lang.Runtime.undefined );
                                                            }

                                                            // An equal entry already covers this effect, so it
                                                            // is never pushed, whether or not the duration was
                                                            // extended.
                                                            isAppliedEffect = false;
                                                            break;
                                                        }
                                                        else {
                                                            if (effect.durationTicks > eff.durationTicks
                                                                || (effect.infiniteDuration && !eff.infiniteDuration) ) {
                                                                if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
                                                                effectsToRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                }

                                                // Removal happens after the scan so the loop above
                                                // never walks a list that is shrinking under it.
                                                if (isAppliedEffect) {
                                                    group.appliedEffects.push(effect);
                                                }

                                                // Collected entries are removed even when the new
                                                // effect was rejected; they were only collected
                                                // because the new effect outlasted them.
                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                // A tie with the best is never pushed as a separate
                                                // entry. The best takes the new duration, and any
                                                // entry that no longer outlasts it is pruned.
                                                isAppliedEffect = false;

                                                // This copies the new duration even when it is not
                                                // longer. The outer check has already ensured it is
                                                // longer, or infinite against finite.
                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        // An entry is pruned when the best is infinite or
                                                        // lasts at least as long. Example: best at 100
                                                        // ticks, entries at 80 and 120: only the 80-tick
                                                        // entry is removed.
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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
                                        // The old best gets a removed event only while its target
                                        // is alive, so a dead target does not send removal events
                                        // for effects it can no longer show.
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        // The new effect becomes best before pruning, so entries
                                        // are measured against its duration, and the best itself
                                        // is skipped by identity.
                                        group.best = effect;

                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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

                                        // The new best is pushed after pruning so that the
                                        // identity check in the loop above cannot match it while
                                        // it is still outside the list.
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

                                // A null group here means nothing changed for this building. The
                                // reset/append/apply pass below is then skipped entirely.
                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                // The best is reset and then rebuilt from every group of the same
                                // type, so effects from different groups of one type combine
                                // instead of overwriting each other. The order reset → append all
                                // → apply must hold, or earlier contributions are lost or counted
                                // twice.
                                group.best.resetEffect();

                                for (int j = 0; j < building.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                    if (g.best.type == group.best.type) {
                                        // Exclusive groups contribute only their best. Stacking
                                        // groups (negative id or type 5) contribute every entry,
                                        // one per owner.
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

                                // A freshly created group also passes through here, so a
                                // first-time effect is applied through the same path as a merged
                                // one.
                                group.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Non-building receivers skip the defender queue but otherwise merge
                            // the same way.
                            EffectGroup group = null;
                            for (int j = 0; j < target.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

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
                                    // Same best-versus-new rules as the building branch.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        if (effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        if (compare2 > 0) {
                                                            if (eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            if (effect.durationTicks > eff.durationTicks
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
                                                            if (effect.durationTicks > eff.durationTicks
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

                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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
                                                        group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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

                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                // Rebuild the combined value of this effect type across all groups
                                // before applying it.
                                group.best.resetEffect();

                                for (int j = 0; j < target.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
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

                                group.best.applyEffect();
                            }
                        }
                    }
                }
            }

            // Target effects follow the same grouping rules as self effects, but land on the
            // current target.
            if(targetEffects != null)
            {
                for(int i = 0; i < targetEffects.length; i++)
                {
                    EffectConfig effCfg = targetEffects.__get(i);
                    Actor owner = this.owner;
                    // The receiver here is the current target, unlike the self-effect loop.
                    Actor target = this.target;

                    if(owner != null && target != null)
                    {
                        Effect effect;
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

                        // Buildings hit by target effects are queued on their defender, just as
                        // with self effects.
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
                        {
                            Building building = (Building) target;
                            // queue the building for activation by its defender
                            Defender defender = (Defender) building.owner;
                            if (defender.buildingsToActivate == null) defender.buildingsToActivate = new Array<>();
                            defender.buildingsToActivate.push(building);

                            EffectGroup group = null;
                            for (int j = 0; j < building.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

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
                                    // Comparison rules are the same as in the self-effect merge.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        if (effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        if (compare2 > 0) {
                                                            if (eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            if (effect.durationTicks > eff.durationTicks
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
                                                            if (effect.durationTicks > eff.durationTicks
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

                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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
                                        boolean isTargetAlive = group.best.target.life != null && group.best.target.life.hp > 0;
                                        if (isTargetAlive) {
                                            if( (group.best.owner.owner.battle.events)._onEffectRemoved != null)(group.best.owner.owner.battle.events)._onEffectRemoved.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                , group.best.target.actorData.id, haxe.lang.Runtime.undefined );
                                        }

                                        // The new best replaces the old one before pruning, as in
                                        // the self-effect merge.
                                        group.best = effect;

                                        if (group.best != null)
                                        {
                                            Array<Effect> effectsToRemove = null;
                                            for (int k = 0; k < group.appliedEffects.length; k++)
                                            {
                                                Effect eff = (Effect) group.appliedEffects.__get(k);
                                                if (eff != group.best && (
                                                        group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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

                                // Nothing changed, so the group is not re-applied.
                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                // Reset, append all groups of the type, then apply, in the same
                                // order as for self effects.
                                group.best.resetEffect();

                                for (int j = 0; j < building.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) building.effects.groups.__get(j);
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

                                group.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Non-building targets go through the same grouping without the
                            // defender queue.
                            EffectGroup group = null;
                            for (int j = 0; j < target.effects.groups.length; j++)
                            {
                                EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
                                if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                }
                            }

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
                                    // A non-negative result keeps the existing best; a negative
                                    // one replaces it.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0) {
                                        if (effect.durationTicks > group.best.durationTicks
                                            || (effect.infiniteDuration && !group.best.infiniteDuration) )
                                        {
                                            if (compare != 0) {
                                                Array<Effect> effectsToRemove = null;
                                                for (int k = 0; k < group.appliedEffects.length; k++) {
                                                    Effect eff = (Effect) group.appliedEffects.__get(k);
                                                    if (eff != group.best) {
                                                        int compare2 = eff.compare(effect);

                                                        if (compare2 > 0) {
                                                            if (eff.durationTicks > effect.durationTicks
                                                                || (eff.infiniteDuration && !effect.infiniteDuration) ) {
                                                                isAppliedEffect = false;
                                                                break;
                                                            }
                                                        }
                                                        else if (compare2 == 0) {
                                                            if (effect.durationTicks > eff.durationTicks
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
                                                            if (effect.durationTicks > eff.durationTicks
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

                                                if (effectsToRemove != null) {
                                                    for (int m = 0; m < effectsToRemove.length; m++) {
                                                        group.appliedEffects.remove(effectsToRemove.__get(m));
                                                    }
                                                }
                                            }
                                            else {
                                                isAppliedEffect = false;

                                                group.best.durationTicks = effect.durationTicks;
                                                group.best.infiniteDuration = effect.infiniteDuration;
                                                if( (group.best.owner.owner.battle.events)._onEffectProlonged != null)(group.best.owner.owner.battle.events)._onEffectProlonged.__hx_invoke2_o( group.best.id, haxe.lang.Runtime.undefined
                                                    , group.best.target.actorData.id, haxe.lang.Runtime.undefined );

                                                if (group.best != null) {
                                                    Array<Effect> effectsToRemove = null;
                                                    for (int k = 0; k < group.appliedEffects.length; k++) {
                                                        Effect eff = (Effect) group.appliedEffects.__get(k);
                                                        if (eff != group.best && (
                                                                group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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
                                                        group.best.infiniteDuration || (group.best.durationTicks >= eff.durationTicks)) )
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

                                // Nothing changed, so the target's effects are not recomputed.
                                if (!isAppliedEffect) group = null;
                            }

                            if (group != null)
                            {
                                // The type's combined value is rebuilt from every group of that
                                // type before it is applied.
                                group.best.resetEffect();

                                for (int j = 0; j < target.effects.groups.length; j++)
                                {
                                    EffectGroup g = (EffectGroup) target.effects.groups.__get(j);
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

                                group.best.applyEffect();
                            }
                        }
                    }
                }
            }
        }
    }
}
