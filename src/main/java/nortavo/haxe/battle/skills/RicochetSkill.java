/*
 * RicochetSkill makes a ranged actor's shots bounce on landing and hang effects on whatever they
 * hit. configure copies the bounce settings from a SkillConfig. For an owner without a ranged
 * attack it tears the skill down; otherwise it sets the bullet speed, splash radius and target
 * effects and raises action bits. onBulletLanded runs on each landing and first merges every
 * configured effect into the hit actor's effect groups, rebuilding that effect type's totals.
 * Then, unless the landed bullet was itself a ricochet, it takes a RicochetBullet from a shared
 * pool, aims it, announces it and queues it in the battle's bullet list. onAttack applies the
 * multiplier only while the flag stored by the latest landing is set, and the remaining members
 * expose the fields to Haxe runtime reflection by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.Bullet;
import nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet;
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
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class RicochetSkill extends Skill
  {
    /**
     * Splash radius passed to each ricochet's initialize; configure changes it only when
     * config.interval exceeds 0.1, so 0.0 stays after construction otherwise.
     */
    public double splashRadius;
    /**
     * True when config.spawnId is positive; copied to each ricochet's isFindTaret, which selects
     * between searching for the nearest target and flying on away from the shooter.
     */
    public boolean isFindTarget;
    /**
     * Ricochet speed handed to initialize: config.duration times 5000 when the duration is
     * positive, otherwise the owner attack's own bulletSpeed.
     */
    public int bulletSpeed;
    /**
     * Overwritten on every landing with bullet.isRicochet() and read by onAttack, so it reflects
     * only the most recent landing.
     */
    public boolean isRicochetBullet;
    /**
     * Damage factor taken from config.factor; the default of 1.0 leaves damage unchanged until
     * configure runs.
     */
    public double multiplier;
    /**
     * Bounce length in cells from config.range; it becomes the ricochet's bounceRange and sets the
     * length of its step vector.
     */
    public int range;
    /**
     * Copied from config.value into each ricochet's bounceAmount; 1 after construction.
     */
    public int bounceAmount;
    /**
     * Effect configs applied to the struck actor on every landing; null means landings apply no
     * effects.
     */
    public Array<EffectConfig> targetEffects;
    /**
     * Public constructor for a skill owned by owner; the real setup happens in the static
     * initializer, which __hx_create reaches through this constructor as well.
     */
    public RicochetSkill( Actor owner )
    {
        super( EmptyObject.EMPTY );
        // Passing through the shared initializer gives every owned instance the same defaults,
        // however it was created.
        RicochetSkill.__hx_ctor_nortavo_haxe_battle_skills_RicochetSkill(this, owner);
    }
    
    
    /**
     * The defaults are assigned before Skill's initializer runs, so any code that initializer
     * reaches already sees bounceAmount 1, multiplier 1.0 and range 1 rather than zeros.
     */
    public static  void __hx_ctor_nortavo_haxe_battle_skills_RicochetSkill( RicochetSkill skill, Actor owner )
    {
        skill.isRicochetBullet = false;
        skill.splashRadius = 0.0;
        skill.isFindTarget = false;
        skill.bulletSpeed = 0;
        skill.bounceAmount = 1;
        skill.multiplier = 1.0;
        skill.range = 1;
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
    }
    
    
    /**
     * Copies the bounce settings first and unconditionally, then either disables the skill or
     * hooks it into the owner's ranged attack; the SkillStartData from Skill.configure is returned
     * on both paths.
     */
    @Override public  SkillStartData configure( SkillConfig config )
    {
        // Skill.configure runs before any field here is touched, and its result is what this
        // method returns.
        SkillStartData startData = super.configure(config);
        this.range = config.range;
        this.multiplier = config.factor;
        // config.value is reused as the number of bounces; a config without it gives whatever
        // default SkillConfig holds.
        this.bounceAmount = config.value;
        // Any positive spawnId turns target search on; zero or a negative value leaves it off.
        this.isFindTarget = config.spawnId > 0;
        // A missing owner, a missing attack behaviour or a non-ranged attack all take the
        // disabling path.
        if (( this.owner == null || this.owner.attack == null ) || ! this.owner.attack.isRanged )
        {
            // Bit 256 of actions, which the ranged path below sets, keeps the skill from being
            // torn down here.
            if ((( this.actions & 256 ) ) == 0)
            {
                // Teardown runs once: isAlive guards clear(), and the owner reference is dropped
                // only after clear has run.
                if (this.isAlive)
                {
                    this.clear();
                    this.isAlive = false;
                    this.owner = null;
                }
            }
        }
        else
        {
            // Example: duration 0.2 gives round(0.2 × 10 × 50 × 10) = 1000; a duration of zero or
            // below takes the attack's own bulletSpeed instead.
            this.bulletSpeed = ( config.duration > 0.0 ) ? ( ( int )( Math.round(( ( ( config.duration * 10.0 ) * 50.0 ) * 10 ) ) ) ) : this.owner.attack.bulletSpeed;
            this.owner.attack.useFireCellEvent = true;
            // The threshold is strict: an interval of exactly 0.1 or less keeps splashRadius at
            // its previous value.
            if (config.interval > 0.1)
            {
                this.splashRadius = config.interval;
            }
            // Without an effects block targetEffects keeps its earlier value, which is null on a
            // freshly built skill.
            if (config.effects != null)
            {
                this.targetEffects = config.effects.effects;
            }
            // Bits 2, 512 and 256 are added to whatever actions already holds; bit 256 is the one
            // the disabling check above tests.
            this.actions = ( ( this.actions | 2 ) | 512 ) | 256;
        }
        return startData;
    }
    
    
    /**
     * Returns damage unchanged unless the last landing was a ricochet; then it rounds damage ×
     * multiplier, e.g. 40 × 1.5 = 60 and 5 × 1.25 = 6.25, which rounds to 6.
     */
    @Override public  int onAttack( int damage, Actor target )
    {
        if (this.isRicochetBullet)
        {
            damage = ( ( int )( Math.round(damage *  this.multiplier ) ) );
        }
        return damage;
    }
    
    
    /**
     * Two phases per landing: every target effect config is turned into an Effect and merged into
     * the struck actor's container, then a ricochet may be launched from the landing cell. A null
     * bullet.target skips the effects but not the ricochet, which works from bullet.targetCell
     * instead.
     */
    @Override public  void onBulletLanded( Bullet bullet )
    {
        // The loop reads a local reference to the array; a null targetEffects makes it do nothing.
        final Array<EffectConfig> effectConfigs = this.targetEffects;
        int configIndex = 0;
        while (( effectConfigs != null && configIndex < effectConfigs.length ))
        {
            // configIndex is advanced right after the read so the continue statements below cannot
            // stall the loop.
            EffectConfig targetEffect = effectConfigs.__get(configIndex);
            ++ configIndex;
            Actor actor = this.owner;
            Actor targetActor = bullet.target;
            // An effect needs both a source and a target actor. When the owner or the bullet's
            // target is missing, every entry is skipped.
            if ((actor == null || targetActor == null))
            {
                continue;
            }
            Effect effect = null;
            // Effect types 1 to 6 map to concrete effect classes; any other value throws out of
            // the method, abandoning the remaining configs and the ricochet for this landing.
            switch (targetEffect.effectType)
            {
                case 1:
                    {
                        effect = new MovementSpeedEffect(actor, targetActor);
                        break;
                    }
                
                
                case 2:
                    {
                        effect = new AttackSpeedEffect(actor, targetActor);
                        break;
                    }
                
                
                case 3:
                    {
                        effect = new VisualEffect(actor, targetActor);
                        break;
                    }
                
                
                case 4:
                    {
                        effect = new InvisibilityEffect(actor, targetActor);
                        break;
                    }
                
                
                case 5:
                    {
                        effect = new CounterEffect(actor, targetActor);
                        break;
                    }
                
                
                case 6:
                    {
                        effect = new StunEffect(actor, targetActor);
                        break;
                    }
                
                
                default:
                    throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                
            }
            // Configured before the merge, which reads its type, group, durationTicks and
            // infiniteDuration and calls compare on it.
            effect.configure(targetEffect);
            // group ends up as the group whose totals must be rebuilt, or null when the effect was
            // folded into an existing entry or dropped; effectContainer is the container searched.
            EffectGroup group = null;
            Effects effectContainer;
            // Buildings are queued on their Defender owner before the merge; every other actor
            // goes to the else branch, which runs the same merge on targetActor.effects.
            if (( haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building") ))
            {
                Building building = ( (Building)(targetActor) );
                // The casts assume a building's owner is a Defender and that an actor of kind
                // "building" is a Building.
                Defender owner = ( (Defender)(building.owner) );
                // The list is created on first use and appended to for every applied effect, so
                // one building can appear in it several times.
                if (( owner.buildingsToActivate == null ))
                {
                    owner.buildingsToActivate = new Array<Building>();
                }
                owner.buildingsToActivate.push(building);
                effectContainer = building.effects;
                {
                    // A group matches when its best effect has both the same type and the same
                    // group number; the first match ends the search.
                    final Array<EffectGroup> groups = effectContainer.groups;
                    int groupIndex = 0;
                    while (( groupIndex < groups.length ))
                    {
                        EffectGroup eGroup = groups.__get(groupIndex);
                        ++ groupIndex;
                        if ((( eGroup.best.type != effect.type ) ))
                        {
                            continue;
                        }
                        if (( eGroup.best.group != effect.group ))
                        {
                            continue;
                        }
                        group = eGroup;
                        break;
                    }
                }
                EffectGroup existingGroup = group;
                // With no matching group, a new group seeded with this effect is added, and it is
                // rebuilt and applied below.
                if (( existingGroup == null ))
                {
                    group = new EffectGroup(effect);
                    effectContainer.groups.push(group);
                }
                else if (( ( ( existingGroup.best.group < 0 ) || ( existingGroup.best.type == 5 ) ) ))
                {
                    // stacking group: an effect from the same source is only prolonged
                    boolean isAdd = true;
                    {
                        // Entries are matched by their owner actor; the first match takes over the
                        // new duration even when it is shorter, and no second entry is added.
                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                        int effectIndex = 0;
                        while (( effectIndex < appliedEffects.length ))
                        {
                            Effect eff = appliedEffects.__get(effectIndex);
                            ++ effectIndex;
                            if ((( eff.owner != effect.owner )))
                            {
                                continue;
                            }
                            eff.durationTicks = effect.durationTicks;
                            eff.infiniteDuration = effect.infiniteDuration;
                            // Events go through the dispatcher of the battle the effect owner's
                            // owner belongs to, each only when a listener is set.
                            Dispatcher events = eff.owner.owner.battle.events;
                            if (( events._onEffectProlonged != null ))
                            {
                                events._onEffectProlonged.__hx_invoke2_o(( ( double )( eff.id ) ), haxe.lang.Runtime.undefined, ( ( double )( eff.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            isAdd = false;
                            break;
                        }
                    }
                    // An effect from a new owner is appended and announced with the added event
                    // and then the applied event; group stays set so the rebuild below runs.
                    if (( isAdd ))
                    {
                        existingGroup.appliedEffects.push(effect);
                        Dispatcher events = effect.owner.owner.battle.events;
                        if (( events._onEffectAdded != null ))
                        {
                            events._onEffectAdded.__hx_invoke3_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        events = effect.owner.owner.battle.events;
                        if (( events._onEffectApplied != null ))
                        {
                            events._onEffectApplied.__hx_invoke4_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                    }
                    else
                    {
                        // Only a duration changed, so this container's totals are not rebuilt.
                        group = null;
                    }
                }
                else
                {
                    // Non-stacking group: a single best effect plus other applied entries;
                    // isNewBest decides whether the group is kept for the rebuild.
                    boolean isNewBest = false;
                    // A group whose applied list has been emptied simply adopts the new effect as
                    // its best.
                    if (( existingGroup.appliedEffects.length == 0 ))
                    {
                        existingGroup.best = effect;
                        existingGroup.appliedEffects.push(effect);
                        Dispatcher events = effect.owner.owner.battle.events;
                        if (( events._onEffectAdded != null ))
                        {
                            events._onEffectAdded.__hx_invoke3_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        events = effect.owner.owner.battle.events;
                        if (( events._onEffectApplied != null ))
                        {
                            events._onEffectApplied.__hx_invoke4_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        isNewBest = true;
                    }
                    else
                    {
                        Effect effectToAppend = effect;
                        Effect effectToReplace = effect;
                        // A negative result means the new effect ranks above the current best;
                        // zero means equal rank; positive means the best ranks higher.
                        int compare = existingGroup.best.compare(effectToAppend);
                        if (( compare < 0 ))
                        {
                            // the new effect is stronger and replaces the current best one
                            Actor bestTarget = existingGroup.best.target;
                            // The removal event for the replaced best is sent only while its
                            // target still has life and positive hp.
                            if ((( ( ( bestTarget.life == null || bestTarget.life.hp <= 0 ) ) ) == false))
                            {
                                Dispatcher events = existingGroup.best.owner.owner.battle.events;
                                if (( events._onEffectRemoved != null ))
                                {
                                    events._onEffectRemoved.__hx_invoke2_o(( ( double )( existingGroup.best.id ) ), haxe.lang.Runtime.undefined, ( ( double )( existingGroup.best.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                }
                            }
                            existingGroup.best = effectToReplace;
                            if (( existingGroup.best != null ))
                            {
                                // Drops every other entry the new best lasts at least as long as:
                                // all of them when the new best is infinite, otherwise finite
                                // entries whose durationTicks do not exceed the best's. Example:
                                // best 300 ticks, entries of 200 and 400 ticks; the 200 entry
                                // goes, the 400 one stays.
                                final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                Array<Effect> toRemove = null;
                                int effectIndex = 0;
                                while (( effectIndex < appliedEffects.length ))
                                {
                                    Effect eff = appliedEffects.__get(effectIndex);
                                    ++ effectIndex;
                                    if ((( ( eff == existingGroup.best ) )))
                                    {
                                        continue;
                                    }
                                    if (( existingGroup.best.infiniteDuration || ( !eff.infiniteDuration && existingGroup.best.durationTicks >= eff.durationTicks ) ))
                                    {
                                        if (( toRemove == null ))
                                        {
                                            toRemove = new Array<Effect>();
                                        }
                                        toRemove.push(eff);
                                    }
                                }
                                // Removal waits for a second pass so the scan never changes the
                                // array it is walking.
                                if (( toRemove != null ))
                                {
                                    int removeIndex = 0;
                                    while (( removeIndex < toRemove.length ))
                                    {
                                        Effect eff = toRemove.__get(removeIndex);
                                        ++ removeIndex;
                                        existingGroup.appliedEffects.remove(eff);
                                    }
                                }
                            }
                            // The new best joins the applied list only after pruning, so the
                            // pruning scan never meets it.
                            existingGroup.appliedEffects.push(effectToReplace);
                            Dispatcher events1 = effectToReplace.owner.owner.battle.events;
                            if (( events1._onEffectAdded != null ))
                            {
                                events1._onEffectAdded.__hx_invoke3_o(( ( double )( effectToReplace.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effectToReplace.type), ( ( double )( effectToReplace.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            events1 = effectToReplace.owner.owner.battle.events;
                            if (( events1._onEffectApplied != null ))
                            {
                                events1._onEffectApplied.__hx_invoke4_o(( ( double )( effectToReplace.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effectToReplace.type), ( ( double )( effectToReplace.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effectToReplace.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            isNewBest = true;
                        }
                        else
                        {
                            // An effect that ranks no higher than the best and does not outlast it
                            // enters neither branch, so isNewBest stays false and it is dropped.
                            // Outlasting means the best is finite and the newcomer has more ticks,
                            // or the newcomer is infinite and the best is not.
                            if (( ( ( !existingGroup.best.infiniteDuration && effectToAppend.durationTicks > existingGroup.best.durationTicks ) || ( effectToAppend.infiniteDuration && ! existingGroup.best.infiniteDuration ) ) ))
                            {
                                // Equal rank but longer: the best takes over the new duration
                                // instead of a second entry being added; isNewBest stays false, so
                                // no rebuild follows.
                                if (( compare == 0 ))
                                {
                                    existingGroup.best.durationTicks = effectToAppend.durationTicks;
                                    existingGroup.best.infiniteDuration = effectToAppend.infiniteDuration;
                                    Dispatcher events1 = existingGroup.best.owner.owner.battle.events;
                                    if (( events1._onEffectProlonged != null ))
                                    {
                                        events1._onEffectProlonged.__hx_invoke2_o(( ( double )( existingGroup.best.id ) ), haxe.lang.Runtime.undefined, ( ( double )( existingGroup.best.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                    }
                                    // The same pruning as on replacement, now measured against the
                                    // prolonged best.
                                    if (( existingGroup.best != null ))
                                    {
                                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                        Array<Effect> toRemove = null;
                                        int effectIndex = 0;
                                        while (( effectIndex < appliedEffects.length ))
                                        {
                                            Effect eff = appliedEffects.__get(effectIndex);
                                            ++ effectIndex;
                                            if ((( ( eff == existingGroup.best ) )))
                                            {
                                                continue;
                                            }
                                            if (( existingGroup.best.infiniteDuration || ( !eff.infiniteDuration && existingGroup.best.durationTicks >= eff.durationTicks ) ))
                                            {
                                                if (( toRemove == null ))
                                                {
                                                    toRemove = new Array<Effect>();
                                                }
                                                toRemove.push(eff);
                                            }
                                        }
                                        if (( toRemove != null ))
                                        {
                                            int removeIndex = 0;
                                            while (( removeIndex < toRemove.length ))
                                            {
                                                Effect eff = toRemove.__get(removeIndex);
                                                ++ removeIndex;
                                                existingGroup.appliedEffects.remove(eff);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // Weaker but longer than the best: each non-best entry decides
                                    // whether the new effect is redundant, should prolong an
                                    // equal-rank entry, or should push out weaker entries it
                                    // outlasts.
                                    boolean isAdd1 = true;
                                    Array<Effect> toDeactivate = null;
                                    {
                                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                        int effectIndex = 0;
                                        while (( effectIndex < appliedEffects.length ))
                                        {
                                            Effect eff = appliedEffects.__get(effectIndex);
                                            ++ effectIndex;
                                            if ((( ( eff == existingGroup.best ) )))
                                            {
                                                continue;
                                            }
                                            // A stronger entry that also outlasts the new effect
                                            // makes it redundant and stops the scan; a stronger
                                            // entry that does not outlast it is passed over.
                                            int eCompare = eff.compare(effectToAppend);
                                            if (( eCompare > 0 ))
                                            {
                                                if (( ( !effectToAppend.infiniteDuration && eff.durationTicks > effectToAppend.durationTicks ) || ( eff.infiniteDuration && ! effectToAppend.infiniteDuration ) ) == false)
                                                {
                                                    continue;
                                                }
                                            }
                                            else if (( eCompare != 0 ))
                                            {
                                                // A weaker entry that the new effect outlasts is
                                                // queued for removal and the scan goes on. Example:
                                                // new effect 300 ticks, weaker entry 200 ticks; the
                                                // entry is queued.
                                                if (( ( !eff.infiniteDuration && effectToAppend.durationTicks > eff.durationTicks ) || ( effectToAppend.infiniteDuration && ! eff.infiniteDuration ) ))
                                                {
                                                    if (( toDeactivate == null ))
                                                    {
                                                        toDeactivate = new Array<Effect>();
                                                    }
                                                    toDeactivate.push(eff);
                                                }
                                                continue;
                                            }
                                            else if (( ( !eff.infiniteDuration && effectToAppend.durationTicks > eff.durationTicks ) || ( effectToAppend.infiniteDuration && ! eff.infiniteDuration ) ))
                                            {
                                                // Equal rank: the entry is prolonged when the new
                                                // effect lasts longer, and in either case the new
                                                // effect is not added.
                                                eff.durationTicks = effectToAppend.durationTicks;
                                                eff.infiniteDuration = effectToAppend.infiniteDuration;
                                                Dispatcher events1 = eff.owner.owner.battle.events;
                                                if (( events1._onEffectProlonged != null ))
                                                {
                                                    events1._onEffectProlonged.__hx_invoke2_o(( ( double )( eff.id ) ), haxe.lang.Runtime.undefined, ( ( double )( eff.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            isAdd1 = false;
                                            break;
                                        }
                                    }
                                    // When appended, the new effect sits beside the unchanged best
                                    // and can be weighed against later arrivals.
                                    if (( isAdd1 ))
                                    {
                                        existingGroup.appliedEffects.push(effectToAppend);
                                    }
                                    // Queued weaker entries are removed after the scan, whether or
                                    // not the new effect was appended.
                                    if (( toDeactivate != null ))
                                    {
                                        int removeIndex = 0;
                                        while (( removeIndex < toDeactivate.length ))
                                        {
                                            Effect e = toDeactivate.__get(removeIndex);
                                            ++ removeIndex;
                                            existingGroup.appliedEffects.remove(e);
                                        }
                                    }
                                    // The group is kept for the rebuild only when the new effect
                                    // was appended.
                                    isNewBest = isAdd1;
                                }
                            }
                        }
                    }
                    // A null group tells the code after the merge to skip resetEffect,
                    // appendEffect and applyEffect for this config.
                    if ((isNewBest == false))
                    {
                        group = null;
                    }
                }
            }
            else 
            {
                // Non-building targets get the identical merge on their own container, with
                // nothing queued on a Defender.
                effectContainer = targetActor.effects;
                {
                    // Lookup is again by the best effect's type together with its group number; a
                    // type match alone is not enough.
                    final Array<EffectGroup> groups = effectContainer.groups;
                    int groupIndex = 0;
                    while (( groupIndex < groups.length ))
                    {
                        EffectGroup eGroup = groups.__get(groupIndex);
                        ++ groupIndex;
                        if ((( eGroup.best.type != effect.type ) ))
                        {
                            continue;
                        }
                        if (( eGroup.best.group != effect.group ))
                        {
                            continue;
                        }
                        group = eGroup;
                        break;
                    }
                }
                EffectGroup existingGroup = group;
                if (( existingGroup == null ))
                {
                    // A fresh group holding only this effect; it is rebuilt and applied below like
                    // any kept group.
                    group = new EffectGroup(effect);
                    effectContainer.groups.push(group);
                }
                else if (( ( ( existingGroup.best.group < 0 ) || ( existingGroup.best.type == 5 ) ) ))
                {
                    // stacking group: an effect from the same source is only prolonged
                    boolean isAdd = true;
                    {
                        // As in the building branch, matching is by effect owner, and a match only
                        // adopts the new duration.
                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                        int effectIndex = 0;
                        while (( effectIndex < appliedEffects.length ))
                        {
                            Effect eff = appliedEffects.__get(effectIndex);
                            ++ effectIndex;
                            if ((( eff.owner != effect.owner )))
                            {
                                continue;
                            }
                            eff.durationTicks = effect.durationTicks;
                            eff.infiniteDuration = effect.infiniteDuration;
                            Dispatcher events = eff.owner.owner.battle.events;
                            if (( events._onEffectProlonged != null ))
                            {
                                events._onEffectProlonged.__hx_invoke2_o(( ( double )( eff.id ) ), haxe.lang.Runtime.undefined, ( ( double )( eff.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            isAdd = false;
                            break;
                        }
                    }
                    // Appending announces the effect in the same order as for buildings: added
                    // first, then applied.
                    if (( isAdd ))
                    {
                        existingGroup.appliedEffects.push(effect);
                        Dispatcher events = effect.owner.owner.battle.events;
                        if (( events._onEffectAdded != null ))
                        {
                            events._onEffectAdded.__hx_invoke3_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        events = effect.owner.owner.battle.events;
                        if (( events._onEffectApplied != null ))
                        {
                            events._onEffectApplied.__hx_invoke4_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                    }
                    else
                    {
                        // A pure prolongation leaves the target's totals untouched.
                        group = null;
                    }
                }
                else
                {
                    // isNewBest here also decides whether the target's totals for this type are
                    // rebuilt.
                    boolean isNewBest = false;
                    if (( existingGroup.appliedEffects.length == 0 ))
                    {
                        // The emptied group takes the new effect as best and announces it; no
                        // comparison is needed.
                        existingGroup.best = effect;
                        existingGroup.appliedEffects.push(effect);
                        Dispatcher events = effect.owner.owner.battle.events;
                        if (( events._onEffectAdded != null ))
                        {
                            events._onEffectAdded.__hx_invoke3_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        events = effect.owner.owner.battle.events;
                        if (( events._onEffectApplied != null ))
                        {
                            events._onEffectApplied.__hx_invoke4_o(( ( double )( effect.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), ( ( double )( effect.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effect.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                        }
                        isNewBest = true;
                    }
                    else
                    {
                        Effect effectToAppend = effect;
                        Effect effectToReplace = effect;
                        // Example: a result of -1 replaces the best; 0 or more leads to the
                        // duration checks further down.
                        int compare = existingGroup.best.compare(effectToAppend);
                        if (( compare < 0 ))
                        {
                            // the new effect is stronger and replaces the current best one
                            Actor bestTarget = existingGroup.best.target;
                            // A target without life, or with hp at zero or below, gets no removal
                            // event for the old best.
                            if ((( ( ( bestTarget.life == null || bestTarget.life.hp <= 0 ) ) ) == false))
                            {
                                Dispatcher events = existingGroup.best.owner.owner.battle.events;
                                if (( events._onEffectRemoved != null ))
                                {
                                    events._onEffectRemoved.__hx_invoke2_o(( ( double )( existingGroup.best.id ) ), haxe.lang.Runtime.undefined, ( ( double )( existingGroup.best.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                }
                            }
                            existingGroup.best = effectToReplace;
                            if (( existingGroup.best != null ))
                            {
                                // Pruning example: when the new best is infinite, every other
                                // entry goes, finite or infinite.
                                final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                Array<Effect> toRemove = null;
                                int effectIndex = 0;
                                while (( effectIndex < appliedEffects.length ))
                                {
                                    Effect eff = appliedEffects.__get(effectIndex);
                                    ++ effectIndex;
                                    if ((( ( eff == existingGroup.best ) )))
                                    {
                                        continue;
                                    }
                                    if (( existingGroup.best.infiniteDuration || ( !eff.infiniteDuration && existingGroup.best.durationTicks >= eff.durationTicks ) ))
                                    {
                                        if (( toRemove == null ))
                                        {
                                            toRemove = new Array<Effect>();
                                        }
                                        toRemove.push(eff);
                                    }
                                }
                                if (( toRemove != null ))
                                {
                                    int removeIndex = 0;
                                    while (( removeIndex < toRemove.length ))
                                    {
                                        Effect eff = toRemove.__get(removeIndex);
                                        ++ removeIndex;
                                        existingGroup.appliedEffects.remove(eff);
                                    }
                                }
                            }
                            // The replacing effect is pushed and announced after the pruning,
                            // mirroring the building branch.
                            existingGroup.appliedEffects.push(effectToReplace);
                            Dispatcher events1 = effectToReplace.owner.owner.battle.events;
                            if (( events1._onEffectAdded != null ))
                            {
                                events1._onEffectAdded.__hx_invoke3_o(( ( double )( effectToReplace.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effectToReplace.type), ( ( double )( effectToReplace.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            events1 = effectToReplace.owner.owner.battle.events;
                            if (( events1._onEffectApplied != null ))
                            {
                                events1._onEffectApplied.__hx_invoke4_o(( ( double )( effectToReplace.id ) ), haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effectToReplace.type), ( ( double )( effectToReplace.viewType ) ), haxe.lang.Runtime.undefined, ( ( double )( effectToReplace.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                            }
                            isNewBest = true;
                        }
                        else
                        {
                            // Example: with a finite best of 100 ticks, an equal-or-weaker
                            // newcomer of 150 ticks goes on; one of 80 ticks is dropped.
                            if (( ( ( !existingGroup.best.infiniteDuration && effectToAppend.durationTicks > existingGroup.best.durationTicks ) || ( effectToAppend.infiniteDuration && ! existingGroup.best.infiniteDuration ) ) ))
                            {
                                if (( compare == 0 ))
                                {
                                    // The prolonged best may now outlast entries it used to trail,
                                    // hence the pruning that follows.
                                    existingGroup.best.durationTicks = effectToAppend.durationTicks;
                                    existingGroup.best.infiniteDuration = effectToAppend.infiniteDuration;
                                    Dispatcher events1 = existingGroup.best.owner.owner.battle.events;
                                    if (( events1._onEffectProlonged != null ))
                                    {
                                        events1._onEffectProlonged.__hx_invoke2_o(( ( double )( existingGroup.best.id ) ), haxe.lang.Runtime.undefined, ( ( double )( existingGroup.best.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                    }
                                    if (( existingGroup.best != null ))
                                    {
                                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                        Array<Effect> toRemove = null;
                                        int effectIndex = 0;
                                        while (( effectIndex < appliedEffects.length ))
                                        {
                                            Effect eff = appliedEffects.__get(effectIndex);
                                            ++ effectIndex;
                                            if ((( ( eff == existingGroup.best ) )))
                                            {
                                                continue;
                                            }
                                            if (( existingGroup.best.infiniteDuration || ( !eff.infiniteDuration && existingGroup.best.durationTicks >= eff.durationTicks ) ))
                                            {
                                                if (( toRemove == null ))
                                                {
                                                    toRemove = new Array<Effect>();
                                                }
                                                toRemove.push(eff);
                                            }
                                        }
                                        if (( toRemove != null ))
                                        {
                                            int removeIndex = 0;
                                            while (( removeIndex < toRemove.length ))
                                            {
                                                Effect eff = toRemove.__get(removeIndex);
                                                ++ removeIndex;
                                                existingGroup.appliedEffects.remove(eff);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // The scan ends at the first equal-rank entry or at the first
                                    // stronger entry that outlasts the new effect; either way the
                                    // new effect is not added.
                                    boolean isAdd1 = true;
                                    Array<Effect> toDeactivate = null;
                                    {
                                        final Array<Effect> appliedEffects = existingGroup.appliedEffects;
                                        int effectIndex = 0;
                                        while (( effectIndex < appliedEffects.length ))
                                        {
                                            Effect eff = appliedEffects.__get(effectIndex);
                                            ++ effectIndex;
                                            if ((( ( eff == existingGroup.best ) )))
                                            {
                                                continue;
                                            }
                                            // Compared from the entry's side: positive means that
                                            // entry ranks above the new effect.
                                            int eCompare = eff.compare(effectToAppend);
                                            if (( eCompare > 0 ))
                                            {
                                                if (( ( !effectToAppend.infiniteDuration && eff.durationTicks > effectToAppend.durationTicks ) || ( eff.infiniteDuration && ! effectToAppend.infiniteDuration ) ) == false)
                                                {
                                                    continue;
                                                }
                                            }
                                            else if (( eCompare != 0 ))
                                            {
                                                // Example: new effect infinite, weaker entry finite;
                                                // the entry is queued however many ticks it has.
                                                if (( ( !eff.infiniteDuration && effectToAppend.durationTicks > eff.durationTicks ) || ( effectToAppend.infiniteDuration && ! eff.infiniteDuration ) ))
                                                {
                                                    if (( toDeactivate == null ))
                                                    {
                                                        toDeactivate = new Array<Effect>();
                                                    }
                                                    toDeactivate.push(eff);
                                                }
                                                continue;
                                            }
                                            else if (( ( !eff.infiniteDuration && effectToAppend.durationTicks > eff.durationTicks ) || ( effectToAppend.infiniteDuration && ! eff.infiniteDuration ) ))
                                            {
                                                // The equal-rank entry keeps its identity and only
                                                // takes the longer duration.
                                                eff.durationTicks = effectToAppend.durationTicks;
                                                eff.infiniteDuration = effectToAppend.infiniteDuration;
                                                Dispatcher events1 = eff.owner.owner.battle.events;
                                                if (( events1._onEffectProlonged != null ))
                                                {
                                                    events1._onEffectProlonged.__hx_invoke2_o(( ( double )( eff.id ) ), haxe.lang.Runtime.undefined, ( ( double )( eff.target.actorData.id ) ), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            isAdd1 = false;
                                            break;
                                        }
                                    }
                                    if (( isAdd1 ))
                                    {
                                        existingGroup.appliedEffects.push(effectToAppend);
                                    }
                                    // Removal of outlasted weaker entries happens after the scan
                                    // so it does not disturb the iteration.
                                    if (( toDeactivate != null ))
                                    {
                                        int removeIndex = 0;
                                        while (( removeIndex < toDeactivate.length ))
                                        {
                                            Effect e = toDeactivate.__get(removeIndex);
                                            ++ removeIndex;
                                            existingGroup.appliedEffects.remove(e);
                                        }
                                    }
                                    isNewBest = isAdd1;
                                }
                            }
                        }
                    }
                    // With no new entry, the target's totals stay as they were.
                    if ((isNewBest == false))
                    {
                        group = null;
                    }
                }
            }
            
            // From here on group is non-null only when the container's totals for this effect type
            // must be recomputed.
            EffectGroup effectGroup = group;
            if (( effectGroup == null ))
            {
                continue;
            }
            // Rebuild order: the best is reset, every group of the same type in the container,
            // this one included, contributes through appendEffect, and then the best applies the
            // result.
            effectGroup.best.resetEffect();
            {
                final Array<EffectGroup> allGroups = effectContainer.groups;
                int groupIndex = 0;
                while (( groupIndex < allGroups.length ))
                {
                    EffectGroup otherGroup = allGroups.__get(groupIndex);
                    ++ groupIndex;
                    // Groups of other types are left alone; groups of this type with a different
                    // group number still contribute.
                    if ((   otherGroup.best.type != effectGroup.best.type ))
                    {
                        continue;
                    }
                    // Stacking groups contribute every applied effect; non-stacking groups
                    // contribute only their best.
                    if (( ( otherGroup.best.group < 0 ) || ( otherGroup.best.type == 5 ) ))
                    {
                        final Array<Effect> appliedEffects = otherGroup.appliedEffects;
                        int effectIndex = 0;
                        while (( effectIndex < appliedEffects.length ))
                        {
                            Effect e = appliedEffects.__get(effectIndex);
                            ++ effectIndex;
                            e.appendEffect();
                        }
                    }
                    else if (( otherGroup.best == null ))
                    {
                        continue;
                    }
                    else 
                    {
                        otherGroup.best.appendEffect();
                    }
                }
            }
            // Applied once per config, after all same-type groups have contributed.
            effectGroup.best.applyEffect();
        }
        // The assignment runs first, so isRicochetBullet records every landing even when no
        // ricochet follows. A landed ricochet spawns none, and neither does a landing without
        // owner, attack, battle owner, bullet list or target cell.
        if (( ! ( this.isRicochetBullet = bullet.isRicochet() ) && this.owner != null && this.owner.attack != null && this.owner.owner != null && this.owner.owner.battle.bullets != null && bullet.targetCell != null ))
        {
            // The pool works as a stack: length is decremented first and the slot at the new
            // length is read.
            ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet ricochetPool = RicochetBullet.ricochetPool;
            RicochetBullet pooled;
            if (( ricochetPool.length > 0 ))
            {
                ricochetPool.length--;
                pooled = ricochetPool.__pool.__get(ricochetPool.length);
            }
            else
            {
                pooled = null;
            }
            // An empty pool allocates a new RicochetBullet.
            RicochetBullet r = ( pooled == null ) ? new RicochetBullet() : pooled;
            // Each ricochet takes the next value of the counter shared with AttackBehavior,
            // including reused instances.
            r.id = AttackBehavior.idAutoIncrement++;
            r.attack = this.owner.attack;
            // initialize receives the speed and splash radius stored by configure.
            r.initialize(this.bulletSpeed, this.splashRadius);
            // Bounce count, bounce length and the search switch are copied from the skill onto the
            // bullet.
            r.bounceAmount = this.bounceAmount;
            r.bounceRange = this.range;
            r.isFindTaret = this.isFindTarget;
            // The step is cleared so a reused instance starts with no direction; the fallback
            // below treats a zero step as not yet aimed.
            r.bulletDCol = 0;
            r.bulletDRow = 0;
            if (( bullet != null ))
            {
                if ((bullet.targetCell != null))
                {
                    // col and row are the landing cell, the origin of the ricochet; targetActor is
                    // the actor the first bullet was aimed at.
                    int col = bullet.targetCell.col;
                    int row = bullet.targetCell.row;
                    Actor targetActor = bullet.target;
                    r.delayTicksLeft = -1;
                    boolean isFindNearestTarget = r.isFindTaret;
                    boolean found = false;
                    if (( isFindNearestTarget ))
                    {
                        // findNearestTarget receives the landing cell and the first bullet's
                        // target.
                        r.target = r.findNearestTarget(col, row, targetActor);
                        if ((r.target != null))
                        {
                            // clamp the landing cell into the target's footprint
                            int targetCol = r.target.actorData.col;
                            // Example: a target at col 5 with width 3 spans cols 5 to 7; landing
                            // col 9 clamps to 7, col 6 stays 6, and col 2 gives 5 because a column
                            // left of the target keeps the target's own col.
                            int width = r.target.actorData.width;
                            if (( col >= targetCol ))
                            {
                                if (( col >= targetCol + width ))
                                {
                                    if (( width > 0 ))
                                    {
                                        targetCol = targetCol + width - 1;
                                    }
                                }
                                else
                                {
                                    targetCol = col;
                                }
                            }
                            // Rows use the same clamp with row and height; with width or height 0
                            // the target's own col or row is kept whenever the landing lies at or
                            // beyond it.
                            int targetRow = r.target.actorData.row;
                            int height = r.target.actorData.height;
                            if (( row >= targetRow ))
                            {
                                if (( row >= targetRow + height ))
                                {
                                    if (( height > 0 ))
                                    {
                                        targetRow = targetRow + height - 1;
                                    }
                                }
                                else
                                {
                                    targetRow = row;
                                }
                            }
                            // BattleMap.cells is a static grid filled on demand: a missing column
                            // array or Cell is created here, so later lookups of the same
                            // coordinates return the same Cell.
                            if ((( BattleMap.cells.length > targetCol ) && ( BattleMap.cells.__get(targetCol) != null )) == false)
                            {
                                BattleMap.cells.__set(targetCol, new Array<Cell>());
                            }
                            if ((( BattleMap.cells.__get(targetCol).length > targetRow ) && ( BattleMap.cells.__get(targetCol).__get(targetRow) != null )) == false)
                            {
                                BattleMap.cells.__get(targetCol).__set(targetRow, new Cell(targetCol, targetRow));
                            }
                            r.targetCell = BattleMap.cells.__get(targetCol).__get(targetRow);
                            // dCol and dRow are signed, so the step computed below points from
                            // the landing cell toward the target.
                            int dCol = targetCol - col;
                            int dRow = targetRow - row;
                            // Example: landing (3, 4) and target cell (6, 8) give dCol 3, dRow 4
                            // and distance 5, so distanceLeft is 50000; with bounceRange 2 the
                            // step is round(6/5) = 1 column and round(8/5) = 2 rows.
                            double factor = Math.sqrt(( ( dCol * dCol ) + ( dRow * dRow ) ));
                            r.distanceLeft = ( int )( Math.round(factor * 10000.0) );
                            // When the clamped cell is the landing cell, distance is 0, so the
                            // step stays (0, 0) and distanceLeft is 0.
                            if (( factor > 0.0 ))
                            {
                                double dcolreal = ( dCol * r.bounceRange );
                                r.bulletDCol = ( int )( Math.round(( dcolreal / factor )) );
                                double drowreal = ( dRow * r.bounceRange );
                                r.bulletDRow = ( int )( Math.round(( drowreal / factor )) );
                            }
                            found = true;
                        }
                    }
                    // Also reached when search is off, since found is set only after a target is
                    // located.
                    if (( ! found ))
                    {
                        // no target to jump to: keep flying away from the shooter
                        r.target = null;
                        // The step is still zero here, because only the found branch could have
                        // changed it after the reset.
                        if ((( r.bulletDCol == 0 ) && ( r.bulletDRow == 0 )))
                        {
                            Actor actor = r.attack.actor;
                            // px and py are the shooter's position: col + 0.5 × (width − 1) and
                            // row + 0.5 × (width − 1) when width is nonzero, otherwise col and
                            // row; col 4 with width 2 gives px 4.5.
                            double px = 0.0;
                            double py = 0.0;
                            {
                                boolean isCenter = actor.actorData.width != 0;
                                if (( isCenter ))
                                {
                                    px = ( actor.actorData.col + ( 0.5 * ( actor.actorData.width - 1 ) ) );
                                }
                                else
                                {
                                    px = actor.actorData.col;
                                }
                            }
                            
                            {
                                boolean isCenter = actor.actorData.width != 0;
                                if (( isCenter ))
                                {
                                    py = ( actor.actorData.row + ( 0.5 * ( actor.actorData.width - 1 ) ) );
                                }
                                else
                                {
                                    py = actor.actorData.row;
                                }
                            }
                            
                            // The step points from the shooter to the landing cell and is scaled
                            // to bounceRange. Example: shooter at (0, 0) with width 1, landing (3,
                            // 4), bounceRange 5: distance 5 and step (3, 4).
                            double dcolreal = ( col - px );
                            double drowdreal = ( row - py );
                            double factor = Math.sqrt(( ( dcolreal * dcolreal ) + ( drowdreal * drowdreal ) ));
                            if (( factor > 0.0 ))
                            {
                                double dcolreal1 = ( dcolreal * r.bounceRange );
                                r.bulletDCol = ( int )( Math.round(( dcolreal1 / factor )) );
                                double drowreal = ( drowdreal * r.bounceRange );
                                r.bulletDRow = ( int )( Math.round(( drowreal / factor )) );
                            }
                            else 
                            {
                                // A landing exactly at the shooter's position gives no direction,
                                // so the step is bounceRange columns along the column axis.
                                r.bulletDCol = ( int )( Math.round(( double )( r.bounceRange )) );
                                r.bulletDRow = 0;
                            }
                        }
                        // distanceLeft is the step length scaled by 10000 and rounded; step (1, 2)
                        // gives round(2.2360… × 10000) = 22361.
                        r.distanceLeft = ( int )( Math.round(Math.sqrt(( ( r.bulletDCol * r.bulletDCol ) + ( r.bulletDRow * r.bulletDRow ) )) * 10000.0) );
                        // The next cell is one step from the landing cell; it may lie outside the
                        // map, which matters only for the actor scan below.
                        int nextCol = ( col + r.bulletDCol );
                        int nextRow = ( row + r.bulletDRow );
                        if ((( BattleMap.cells.length > nextCol ) && ( BattleMap.cells.__get(nextCol) != null )) == false)
                        {
                            BattleMap.cells.__set(nextCol, new Array<Cell>());
                        }
                        if ((( BattleMap.cells.__get(nextCol).length > nextRow ) && ( BattleMap.cells.__get(nextCol).__get(nextRow) != null )) == false)
                        {
                            BattleMap.cells.__get(nextCol).__set(nextRow, new Cell(nextCol, nextRow));
                        }
                        // The destination Cell comes from the same on-demand grid as above,
                        // whether or not it is on the map.
                        r.targetCell = BattleMap.cells.__get(nextCol).__get(nextRow);
                        BattleMap map = r.attack.actor.owner.battle.map;
                        // Without a map, or with the next cell outside map.cols and map.rows, no
                        // target is chosen and the ricochet flies at an empty cell.
                        boolean isMapCellValid = ( map != null ) && ( nextCol >= 0 ) && ( nextCol < map.cols ) && ( nextRow >= 0 ) && ( nextRow < map.rows );
                        if (( isMapCellValid ))
                        {
                            // hit the first aimable, alive, hostile actor standing in the cell
                            Array<Actor> actorsInCell = map.actors.__get(nextCol).__get(nextRow);
                            int actorIndex = 0;
                            while (( actorIndex < actorsInCell.length ))
                            {
                                Actor a = actorsInCell.__get(actorIndex);
                                ++ actorIndex;
                                if (( a == null ))
                                {
                                    continue;
                                }
                                // Which aiming bit is tested depends on the attack, 4 for a trap
                                // attack and 1 otherwise; a candidate qualifies only when its life
                                // has that bit clear.
                                boolean isTrap = r.attack.isTrap();
                                boolean isAimable = ( a.life != null ) && (( a.life.aimingMode & ( ( ( isTrap ) ? 4 : 1 ) ) )) == 0;
                                if (( ! isAimable ))
                                {
                                    continue;
                                }
                                // A candidate needs life with positive hp; wrecked or lifeless
                                // actors in the cell are passed over.
                                boolean isAlive = ( a.life != null ) && ( a.life.hp > 0 );
                                if (( ! isAlive ))
                                {
                                    continue;
                                }
                                // Excludes the actor the first bullet was aimed at and any actor
                                // whose kind equals the shooter's kind, compared by value.
                                boolean isEnemy = ( a != targetActor ) && ! haxe.lang.Runtime.valEq(a.actorData.kind, r.attack.actor.actorData.kind);
                                if (( isEnemy ))
                                {
                                    r.target = a;
                                    break;
                                }
                            }
                        }
                    }
                    // Both aiming paths above set targetCell, so the event depends only on a
                    // listener being registered.
                    if ((r.targetCell != null))
                    {
                        Dispatcher events = r.attack.actor.owner.battle.events;
                        // Flight time rounds up: distanceLeft 50000 at r.speed 1000 gives
                        // ceil(50000 / 1000 × 50) = 2500.
                        int flightTicks = ( int )( Math.ceil(( ( double )( r.distanceLeft ) ) / r.speed * 50.0) );
                        if (( events._onFireCellFrom != null ))
                        {
                            // The listener receives the shooter id, a new Cell for the landing
                            // point, the flight ticks, a new Cell for the destination and the
                            // ricochet id; neither Cell is a shared grid instance.
                            events._onFireCellFrom.__hx_invoke5_o(( ( double )( r.attack.actor.actorData.id ) ), haxe.lang.Runtime.undefined, 0.0, new Cell(col, row), flightTicks, haxe.lang.Runtime.undefined, 0.0, new Cell(r.targetCell.col, r.targetCell.row), r.id, haxe.lang.Runtime.undefined);
                        }
                    }
                }
            }
            // The ricochet enters the battle's bullet list only after its target, direction,
            // distance and event have all been set.
            this.owner.owner.battle.bullets.bullets.push(r);
        }
    }
    
    
    /**
     * Bare constructor used for empty instances: no owner is attached and fields keep Java
     * defaults, so bounceAmount is 0, multiplier 0.0 and range 0.
     */
    public  RicochetSkill(EmptyObject empty)
    {
        super( EmptyObject.EMPTY );
    }
    
    
    /**
     * Creates an instance through the bare constructor, without an owner and without the
     * initializer's defaults.
     */
    public static  Object __hx_createEmpty()
    {
        return new RicochetSkill(EmptyObject.EMPTY);
    }
    
    
    /**
     * Builds a full instance from an argument array whose element 0 must be the owning Actor;
     * anything else there fails the cast.
     */
    public static  Object __hx_create(Array arr)
    {
        return new RicochetSkill(((Actor) (arr.__get(0)) ));
    }
    
    
    /**
     * Numeric setter: int fields truncate the double, e.g. bounceAmount set to 2.9 stores 2, and
     * the argument is returned, not the stored value. Names not listed here fall through to Skill.
     */
    @Override public  double __hx_setField_f( String field, double value, boolean handleProperties )
    {
        switch (field)
        {
            case "bulletSpeed":
            {
                this.bulletSpeed = ( ( int )( value ) );
                return value;
            }
            
            
            case "multiplier":
            {
                this.multiplier = value;
                return value;
            }
            
            
            case "splashRadius":
            {
                this.splashRadius = value;
                return value;
            }
            
            
            case "bounceAmount":
            {
                this.bounceAmount = ( ( int )( value ) );
                return value;
            }
            
            
            case "range":
            {
                this.range = ( ( int )( value ) );
                return value;
            }
            
            
            default:
                break;
        }
        
        return super.__hx_setField_f(field, value, handleProperties);
    }
    
    
    /**
     * Boxed setter: numbers and booleans go through the Haxe runtime converters and targetEffects
     * is cast to an EffectConfig array; any other name falls through to Skill.
     */
    @Override public  Object __hx_setField( String field, Object value, boolean handleProperties )
    {
        switch (field)
        {
            case "bulletSpeed":
            {
                this.bulletSpeed = haxe.lang.Runtime.toInt(value);
                return value;
            }
            
            
            case "multiplier":
            {
                this.multiplier = haxe.lang.Runtime.toDouble(value);
                return value;
            }
            
            
            case "splashRadius":
            {
                this.splashRadius = haxe.lang.Runtime.toDouble(value);
                return value;
            }
            
            
            case "isFindTarget":
            {
                this.isFindTarget = haxe.lang.Runtime.toBool(value);
                return value;
            }
            
            
            case "targetEffects":
            {
                this.targetEffects = ( (Array<EffectConfig>)(value) );
                return value;
            }
            
            
            case "isRicochetBullet":
            {
                this.isRicochetBullet = haxe.lang.Runtime.toBool(value);
                return value;
            }
            
            
            case "bounceAmount":
            {
                this.bounceAmount = haxe.lang.Runtime.toInt(value);
                return value;
            }
            
            
            case "range":
            {
                this.range = haxe.lang.Runtime.toInt(value);
                return value;
            }
            
            
            default:
                break;
        }
        
        return super.__hx_setField(field, value, handleProperties);
    }
    
    
    /**
     * Boxed getter: fields come back boxed, and the names configure, onAttack and onBulletLanded
     * yield a Closure over this instance and that method name.
     */
    @Override public  Object __hx_getField( String field, boolean throwErrors, boolean isCheck, boolean handleProperties )
    {
        switch (field)
        {
            case "bulletSpeed":
            {
                return this.bulletSpeed;
            }
            
            
            case "multiplier":
            {
                return this.multiplier;
            }
            
            
            case "onBulletLanded":
            {
                return new Closure(this, "onBulletLanded");
            }
            
            
            case "splashRadius":
            {
                return this.splashRadius;
            }
            
            
            case "isFindTarget":
            {
                return this.isFindTarget;
            }
            
            
            case "configure":
            {
                return new Closure(this, "configure");
            }
            
            
            case "targetEffects":
            {
                return this.targetEffects;
            }
            
            
            case "onAttack":
            {
                return new Closure(this, "onAttack");
            }
            
            
            case "isRicochetBullet":
            {
                return this.isRicochetBullet;
            }
            
            
            case "bounceAmount":
            {
                return this.bounceAmount;
            }
            
            
            case "range":
            {
                return this.range;
            }
            
            
            default:
                break;
        }
        
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    /**
     * Numeric getter covering only the five numeric fields, widening the int ones to double;
     * booleans, targetEffects and method names are left to Skill's version.
     */
    @Override public  double __hx_getField_f( String field, boolean throwErrors, boolean handleProperties )
    {
        switch (field)
        {
            case "bulletSpeed":
            {
                return ( ( double )( this.bulletSpeed ) );
            }
            
            
            case "multiplier":
            {
                return this.multiplier;
            }
            
            
            case "splashRadius":
            {
                return this.splashRadius;
            }
            
            
            case "bounceAmount":
            {
                return ( ( double )( this.bounceAmount ) );
            }
            
            
            case "range":
            {
                return ( ( double )( this.range ) );
            }
            
            
            default:
                break;
        }
        
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }
    
    
    /**
     * Pushes this class's eight field names and then lets Skill add its own, so these names come
     * before Skill's in the array.
     */
    @Override public  void __hx_getFields( Array<java.lang.String> baseArr )
    {
        baseArr.push("isRicochetBullet");
        baseArr.push("splashRadius");
        baseArr.push("isFindTarget");
        baseArr.push("bulletSpeed");
        baseArr.push("bounceAmount");
        baseArr.push("multiplier");
        baseArr.push("range");
        baseArr.push("targetEffects");
        super.__hx_getFields(baseArr);
    }
    
    
}
