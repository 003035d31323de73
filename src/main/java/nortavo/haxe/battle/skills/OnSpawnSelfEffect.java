/*
 * Builds the effects listed in a skill config and applies each one to the skill's own owner,
 * merging it into that actor's effect groups. configure first runs Skill's configuration. It then
 * turns each EffectConfig into an Effect subclass chosen by its numeric effectType and configures
 * it. It looks up a group on the target's Effects with the same type and group, and either starts
 * a new group, stacks the effect per owner, extends an existing entry, keeps it as a longer
 * backup, or makes it the group's new best, firing Dispatcher events along the way. When the group
 * accepts the effect, the type's totals are rebuilt through resetEffect and appendEffect, and the
 * best is applied. Building targets are also queued on their Defender, and a final skill-applied
 * event reports the skill.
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
import haxe.root.Array;

/**
 * Skill subclass with no fields of its own; its behaviour lives entirely in configure and relies
 * on Skill's owner, isAlive, skillId and type.
 */
public class OnSpawnSelfEffect extends Skill
{
    /**
     * Passing EMPTY to super skips the base constructor body; the static helper below then runs
     * the real initialisation with the owner.
     */
    public OnSpawnSelfEffect(Actor owner) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_OnSpawnSelfEffect(this, owner);
    }

    /**
     * Leaves the object uninitialised; __hx_createEmpty uses it when fields are to be filled in
     * afterwards.
     */
    public OnSpawnSelfEffect(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * Reflective factory: the owner is read from slot 0 of args, and a non-Actor value there fails
     * the cast.
     */
    public static Object __hx_create(Array args) {
        return new OnSpawnSelfEffect((Actor) args.__get(0));
    }

    public static Object __hx_createEmpty() {
        return new OnSpawnSelfEffect(EmptyObject.EMPTY);
    }

    /**
     * Only chains to Skill's helper, so an instance carries exactly the state Skill sets up for
     * the owner.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_OnSpawnSelfEffect(OnSpawnSelfEffect self, Actor owner) {
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(self, owner);
    }

    /**
     * Dynamic lookup of "configure" returns a Closure bound to this instance, so dynamic calls
     * reach the override below; every other name goes to the parent lookup.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "configure":
                return new Closure(this, "configure");
            default:
                return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }
    
    /**
     * Returns the base result unchanged; everything else here is side effects on the owner's
     * effect groups and events. With a null effects list only the skill-applied event at the end
     * can fire.
     */
    @Override public SkillStartData configure(SkillConfig config){
        SkillStartData ret = super.configure(config);
        if (config.effects != null) {
            Array configs = config.effects.effects;
            // Configs are processed in order, so each later effect is merged into groups already
            // changed by the earlier ones.
            for (int i = 0; i < configs.length; i++) {
                EffectConfig effectconf = (EffectConfig) configs.__get(i);
                // Owner and target are the same actor, so every effect lands on the actor that
                // owns the skill; a null owner skips the effect without error.
                Actor owner = this.owner;
                Actor target = this.owner;
                if (owner != null && target != null) {
                    Effect effect;
                    // Only effectType values 1 to 6 are mapped; any other value throws a wrapped
                    // NotImplementedException, which aborts configure after earlier configs were
                    // already applied and before the skill-applied event.
                    switch (effectconf.effectType) {
                        case 1:
                            effect = new MovementSpeedEffect(owner,target);
                            break;
                        case 2:
                            effect = new AttackSpeedEffect(owner,target);
                            break;
                        case 3:
                            effect = new VisualEffect(owner,target);
                            break;
                        case 4:
                            effect = new InvisibilityEffect(owner,target);
                            break;
                        case 5:
                            effect = new CounterEffect(owner,target);
                            break;
                        case 6:
                            effect = new StunEffect(owner,target);
                            break;
                        default:
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                    "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                    }

                    // Runs before the grouping logic below, which reads the effect's type, group,
                    // duration fields and compare result.
                    effect.configure(effectconf);

                    // Stays null when the new effect is absorbed or dropped; a non-null group at
                    // the end means it accepted the effect, and only then are the type totals
                    // rebuilt and the best applied.
                    EffectGroup effectGroup = null;

                    // Building targets take this branch, which also queues the building on its
                    // owner; the cast assumes the building's owner is a Defender.
                    if (new String("building").equals(target.actorData.kind)) {
                        Building building = (Building)target;
                        Defender defender = (Defender) building.owner;

                        // The list is created lazily on the first building queued for this
                        // defender.
                        if (defender.buildingsToActivate == null)
                            defender.buildingsToActivate = new Array<>();
                        // Pushed once per effect config with no duplicate check, so a building
                        // with three configured effects is queued three times.
                        defender.buildingsToActivate.push(building);
                        Effects effects = building.effects;

                        // find the group holding effects of the same type and group
                        for (int j = 0; j < effects.groups.length; j++) {
                            // Both type and group must match; the first matching group wins and
                            // the search stops.
                            EffectGroup eg = (EffectGroup) effects.groups.__get(j);
                            if (eg.best.type == effect.type && eg.best.group == effect.group) {
                                effectGroup = eg;
                                break;
                            }
                        }

                        // No match: a fresh group is built around the effect and appended; no
                        // added or applied events are fired on this path here.
                        if (effectGroup == null) {
                            effectGroup = new EffectGroup(effect);
                            effects.groups.push(effectGroup);
                        }
                        else {
                            // Groups whose best has a negative group number or type 5 keep one
                            // entry per owner; all others keep a single best plus longer-lasting
                            // weaker entries.
                            if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
                                // stacking group: an effect from the same owner is only prolonged
                                boolean newEffect = true;
                                // Owners are matched by reference, and at most one member per
                                // owner is touched because the loop breaks on the first match.
                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                    Effect member = (Effect) effectGroup.appliedEffects.__get(j);
                                    if (member.owner != effect.owner)
                                        continue;
                                    // The duration is overwritten, not maximised: a member with
                                    // 300 ticks left that receives a 100-tick effect ends up with
                                    // 100.
                                    member.infiniteDuration = effect.infiniteDuration;
                                    member.durationTicks = effect.durationTicks;

                                    Dispatcher events = member.owner.owner.battle.events;
                                    if (events._onEffectProlonged != null)
                                        events._onEffectProlonged.__hx_invoke2_o(member.id, haxe.lang.Runtime.undefined,
                                                member.target.actorData.id, haxe.lang.Runtime.undefined);

                                    newEffect = false;
                                    break;
                                }

                                // No member from this owner yet, so the effect joins the stack and
                                // both added and applied events fire with 0.0 and the type's
                                // string name; otherwise the group is set to null and nothing is
                                // reapplied.
                                if (newEffect) {
                                    effectGroup.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);

                                    if (events._onEffectApplied != null)
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                                effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                else
                                    effectGroup = null;
                            }
                            else if (effectGroup.appliedEffects.length == 0) {
                                // An emptied group adopts the effect as its best with no
                                // comparison.
                                effectGroup.best = effect;
                                effectGroup.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                String typeName = EffectType_Impl_.toString(effect.type);
                                if (events._onEffectAdded != null)
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                            typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);

                                if (events._onEffectApplied != null)
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                            typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                            effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            else {
                                // A result of zero or more keeps the current best, which then only
                                // gains duration; a negative result makes the new effect the best
                                // in the branch further down.
                                int compare = effectGroup.best.compare(effect);
                                if (compare >= 0) {
                                    boolean newEffect = false;
                                    // The new effect matters only when the best is finite and the
                                    // new one lasts longer or is infinite. With best at 200 ticks,
                                    // a 150-tick effect is dropped and a 250-tick one continues
                                    // here.
                                    if (!effectGroup.best.infiniteDuration && (effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration)) {
                                        // An equally strong effect extends the best instead of
                                        // being added, so the group is set to null afterwards and
                                        // nothing is reapplied.
                                        if (compare == 0) {
                                            // With the best at 200 ticks and a new 250-tick
                                            // effect, the best now runs for 250 ticks.
                                            effectGroup.best.durationTicks = effect.durationTicks;
                                            effectGroup.best.infiniteDuration = effect.infiniteDuration;

                                            Dispatcher events = effectGroup.best.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                                events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined,
                                                        effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);

                                            // Prunes entries the extended best now outlasts: an
                                            // entry goes if the best is infinite, or if the entry
                                            // is finite and lasts no longer. With best at 250, a
                                            // finite 240 entry goes and an infinite one stays.
                                            if (effectGroup.best != null) {
                                                Array<Effect> rem = null;
                                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                    Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                                    if (remove != effectGroup.best && (effectGroup.best.infiniteDuration || !remove.infiniteDuration && effectGroup.best.durationTicks >= remove.durationTicks)) {
                                                        if (rem == null)
                                                            rem = new Array<>();
                                                        rem.push(remove);
                                                    }
                                                }
                                                // Removal waits for a second loop so the index walk
                                                // above never runs over a shrinking array.
                                                if (rem != null) {
                                                    for (int j = 0; j < rem.length; j++) {
                                                        effectGroup.appliedEffects.remove(rem.__get(j));
                                                    }
                                                }
                                            }
                                        }
                                        else {
                                            // A weaker but longer effect is kept as a backup
                                            // beside the best, unless a non-best entry already
                                            // covers it.
                                            newEffect = true;
                                            Array<Effect> rem = null;
                                            for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                                if (remove == effectGroup.best)
                                                    continue;
                                                // Each non-best entry is compared with the new
                                                // effect: a stronger entry can cover it, an equal
                                                // one absorbs it, and a weaker one may be pushed
                                                // out.
                                                int compare2 = remove.compare(effect);
                                                // A stronger entry is skipped when the new effect
                                                // lasts at least as long; otherwise it covers the
                                                // new one. With both finite, an entry at 300 ticks
                                                // and a new one at 200 means the new effect is
                                                // dropped.
                                                if (compare2 > 0) {
                                                    if (effect.infiniteDuration || remove.durationTicks <= effect.durationTicks && (!remove.infiniteDuration || effect.infiniteDuration))
                                                        continue;
                                                }
                                                else if (compare2 == 0) {
                                                    // An equal entry takes the longer duration if the
                                                    // new one outlasts it, then falls through so that
                                                    // the new effect itself is not added.
                                                    if (!remove.infiniteDuration && effect.durationTicks > remove.durationTicks || effect.infiniteDuration && !remove.infiniteDuration) {
                                                        remove.durationTicks = effect.durationTicks;
                                                        remove.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = remove.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                            events._onEffectProlonged.__hx_invoke2_o(remove.id, haxe.lang.Runtime.undefined,
                                                                    remove.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                else {
                                                    // A weaker entry stays when it lasts at least as
                                                    // long as the new effect; otherwise it is queued for
                                                    // removal and the scan goes on. An entry at 100
                                                    // ticks against a new 200-tick effect is removed.
                                                    if (remove.infiniteDuration || effect.durationTicks <= remove.durationTicks && (!effect.infiniteDuration || remove.infiniteDuration))
                                                        continue;
                                                    if (rem == null)
                                                        rem = new Array<>();
                                                    rem.push(remove);
                                                    continue;
                                                }
                                                // an existing effect already covers the new one
                                                newEffect = false;
                                                break;
                                            }

                                            // Entries queued before a break are still removed even
                                            // when the new effect itself was not added.
                                            if (newEffect)
                                                effectGroup.appliedEffects.push(effect);
                                            if (rem != null) {
                                                for (int j = 0; j < rem.length; j++)
                                                    effectGroup.appliedEffects.remove(rem.__get(j));
                                            }
                                        }
                                    }
                                    // A null group here means the best kept its place, possibly
                                    // extended, so no reset or apply follows.
                                    if (!newEffect)
                                        effectGroup = null;
                                }
                                else {
                                    // The new effect is stronger, so the old best is displaced;
                                    // its removal event fires only while the target still has life
                                    // and hp above zero.
                                    Effect prv = effectGroup.best;
                                    if (prv.target.life != null && prv.target.life.hp > 0) {
                                        Dispatcher events = prv.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null)
                                            events._onEffectRemoved.__hx_invoke2_o(prv.id, haxe.lang.Runtime.undefined,
                                                    prv.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    // The old best leaves appliedEffects only if the pruning below
                                    // catches it. An old best at 500 ticks under a new 100-tick
                                    // best stays as a backup.
                                    effectGroup.best = effect;

                                    if (effectGroup.best != null) {
                                        Array<Effect> rem = null;
                                        for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                            Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                            if (remove != effectGroup.best && (effectGroup.best.infiniteDuration || !remove.infiniteDuration && effectGroup.best.durationTicks >= remove.durationTicks)) {
                                                if (rem == null)
                                                    rem = new Array<>();
                                                rem.push(remove);
                                            }
                                        }
                                        if (rem != null) {
                                            for (int j = 0; j < rem.length; j++) {
                                                effectGroup.appliedEffects.remove(rem.__get(j));
                                            }
                                        }
                                    }

                                    // The new best is added after the pruning, so the pruning
                                    // never considers it.
                                    effectGroup.appliedEffects.push(effect);

                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);

                                    if (events._onEffectApplied != null)
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                                effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                            }
                        }

                        // Resets the accepted best, then calls appendEffect on every group of the
                        // same type, so the type's combined result is rebuilt from all of its
                        // groups and not just this one.
                        if (effectGroup != null) {
                            effectGroup.best.resetEffect();
                            for (int j = 0; j < effects.groups.length; j++) {
                                EffectGroup other = (EffectGroup) effects.groups.__get(j);
                                if (other.best.type == effectGroup.best.type) {
                                    // Stacking groups append every member, since each owner's
                                    // entry counts; other groups append only their best.
                                    if (other.best.group < 0 || other.best.type == 5) {
                                        for (int k = 0; k < other.appliedEffects.length; k++) {
                                            Effect tmpeffect = (Effect) other.appliedEffects.__get(k);
                                            tmpeffect.appendEffect();
                                        }
                                    }
                                    else if (other.best != null) {
                                        // Backups in non-stacking groups are never appended; they
                                        // only matter once they become a best.
                                        other.best.appendEffect();
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Non-building targets go through the same merge on their own Effects,
                        // without queuing anything on a defender.
                        Effects e = target.effects;
                        // find the group holding effects of the same type and group
                        for (int j = 0; j < e.groups.length; j++) {
                            EffectGroup eg = (EffectGroup) e.groups.__get(j);
                            // Matching again needs an equal type and group, so effects of one type
                            // with different group numbers live side by side in separate groups.
                            if (eg.best.type == effect.type && eg.best.group == effect.group) {
                                effectGroup = eg;
                                break;
                            }
                        }

                        if (effectGroup == null) {
                            effectGroup = new EffectGroup(effect);
                            e.groups.push(effectGroup);
                        }
                        else {
                            // Same per-owner stacking rule as for buildings: an owner's existing
                            // member is retimed instead of adding another.
                            if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
                                // stacking group: an effect from the same owner is only prolonged
                                boolean newEffect = true;
                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                    Effect member = (Effect) effectGroup.appliedEffects.__get(j);
                                    if (member.owner != effect.owner)
                                        continue;
                                    member.infiniteDuration = effect.infiniteDuration;
                                    // The duration is overwritten here as well, so a shorter new
                                    // effect shortens the owner's existing member.
                                    member.durationTicks = effect.durationTicks;

                                    Dispatcher events = member.owner.owner.battle.events;
                                    if (events._onEffectProlonged != null)
                                        events._onEffectProlonged.__hx_invoke2_o(member.id, haxe.lang.Runtime.undefined,
                                                member.target.actorData.id, haxe.lang.Runtime.undefined);

                                    newEffect = false;
                                    break;
                                }

                                if (newEffect) {
                                    effectGroup.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);

                                    if (events._onEffectApplied != null)
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                                effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                else
                                    effectGroup = null;
                            }
                            else if (effectGroup.appliedEffects.length == 0) {
                                // An emptied group takes the effect as its best at once, with
                                // added and applied events and no comparison.
                                effectGroup.best = effect;
                                effectGroup.appliedEffects.push(effect);
                                Dispatcher events = effect.owner.owner.battle.events;
                                String typeName = EffectType_Impl_.toString(effect.type);
                                if (events._onEffectAdded != null)
                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                            typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);

                                if (events._onEffectApplied != null)
                                    events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                            typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                            effect.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                            else {
                                // Zero or more keeps the current best; negative makes the new
                                // effect the best after the old one is reported removed.
                                int compare = effectGroup.best.compare(effect);
                                if (compare >= 0) {
                                    boolean newEffect = false;
                                    // A finite best at 200 ticks rejects a 150-tick effect here,
                                    // leaving newEffect false and the group null.
                                    if (!effectGroup.best.infiniteDuration && (effect.durationTicks > effectGroup.best.durationTicks || effect.infiniteDuration)) {
                                        if (compare == 0) {
                                            effectGroup.best.durationTicks = effect.durationTicks;
                                            effectGroup.best.infiniteDuration = effect.infiniteDuration;

                                            Dispatcher events = effectGroup.best.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                                events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined,
                                                        effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);

                                            if (effectGroup.best != null) {
                                                Array<Effect> rem = null;
                                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                    Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                                    if (remove != effectGroup.best && (effectGroup.best.infiniteDuration || !remove.infiniteDuration && effectGroup.best.durationTicks >= remove.durationTicks)) {
                                                        if (rem == null)
                                                            rem = new Array<>();
                                                        rem.push(remove);
                                                    }
                                                }
                                                if (rem != null) {
                                                    for (int j = 0; j < rem.length; j++)
                                                        effectGroup.appliedEffects.remove(rem.__get(j));
                                                }
                                            }
                                        }
                                        else {
                                            // Collects weaker entries the new effect outlasts,
                                            // while any stronger or equal entry that already
                                            // covers it cancels the addition.
                                            newEffect = true;
                                            Array<Effect> rem = null;
                                            for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                                if (remove == effectGroup.best)
                                                    continue;
                                                int compare2 = remove.compare(effect);
                                                if (compare2 > 0) {
                                                    if (effect.infiniteDuration || remove.durationTicks <= effect.durationTicks && (!remove.infiniteDuration || effect.infiniteDuration))
                                                        continue;
                                                }
                                                else if (compare2 == 0) {
                                                    // Extends an equal entry only when the new effect
                                                    // runs longer or turns it infinite, and fires the
                                                    // prolonged event for that entry.
                                                    if (!remove.infiniteDuration && effect.durationTicks > remove.durationTicks || effect.infiniteDuration && !remove.infiniteDuration) {
                                                        remove.durationTicks = effect.durationTicks;
                                                        remove.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = remove.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                            events._onEffectProlonged.__hx_invoke2_o(remove.id, haxe.lang.Runtime.undefined,
                                                                    remove.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                else {
                                                    // An infinite weaker entry is always kept, since
                                                    // nothing finite can outlast it.
                                                    if (remove.infiniteDuration || effect.durationTicks <= remove.durationTicks && (!effect.infiniteDuration || remove.infiniteDuration))
                                                        continue;
                                                    if (rem == null)
                                                        rem = new Array<>();
                                                    rem.push(remove);
                                                    continue;
                                                }
                                                // an existing effect already covers the new one
                                                newEffect = false;
                                                break;
                                            }

                                            if (newEffect)
                                                effectGroup.appliedEffects.push(effect);
                                            if (rem != null) {
                                                for (int j = 0; j < rem.length; j++) {
                                                    effectGroup.appliedEffects.remove(rem.__get(j));
                                                }
                                            }
                                        }
                                    }
                                    // A rejected or absorbed effect leaves the group null, so the
                                    // last steps leave the type's totals as they were.
                                    if (!newEffect)
                                        effectGroup = null;
                                }
                                else {
                                    // Displacing the best on a target with no life or zero hp
                                    // skips the removal event but still replaces the best.
                                    Effect prv = effectGroup.best;
                                    if (prv.target.life != null && prv.target.life.hp > 0) {
                                        Dispatcher events = prv.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null)
                                            events._onEffectRemoved.__hx_invoke2_o(prv.id, haxe.lang.Runtime.undefined,
                                                    prv.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    effectGroup.best = effect;

                                    // Pruning against the new best removes every other entry it
                                    // outlasts, or all of them if it is infinite.
                                    if (effectGroup.best != null) {
                                        Array<Effect> rem = null;
                                        for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                            Effect remove = (Effect) effectGroup.appliedEffects.__get(j);
                                            if (remove != effectGroup.best && (effectGroup.best.infiniteDuration || !remove.infiniteDuration && effectGroup.best.durationTicks >= remove.durationTicks)) {
                                                if (rem == null)
                                                    rem = new Array<>();
                                                rem.push(remove);
                                            }
                                        }
                                        if (rem != null) {
                                            for (int j = 0; j < rem.length; j++) {
                                                effectGroup.appliedEffects.remove(rem.__get(j));
                                            }
                                        }
                                    }

                                    // Added last, after the removed event and the pruning, so
                                    // observers see the old best removed before the new one is
                                    // added and applied.
                                    effectGroup.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    if (events._onEffectApplied != null)
                                        events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                typeName, effect.viewType, haxe.lang.Runtime.undefined,
                                                effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                            }
                        }

                        // Only an accepted effect triggers the reset and the re-append across
                        // same-type groups.
                        if (effectGroup != null) {
                            effectGroup.best.resetEffect();
                            for (int j = 0; j < e.groups.length; j++) {
                                EffectGroup other = (EffectGroup) e.groups.__get(j);
                                if (other.best.type == effectGroup.best.type) {
                                    if (other.best.group < 0 || other.best.type == 5) {
                                        for (int k = 0; k < other.appliedEffects.length; k++) {
                                            Effect tmpeffect = (Effect) other.appliedEffects.__get(k);
                                            tmpeffect.appendEffect();
                                        }
                                    }
                                    else if (other.best != null) {
                                        other.best.appendEffect();
                                    }
                                }
                            }
                        }
                    }

                    // a null group means the effect only prolonged an existing one
                    if (effectGroup != null)
                        effectGroup.best.applyEffect();
                }
            }
        }
        // Fires whenever the skill is alive and has an owner, even if every effect was absorbed or
        // the list was empty; it reports skillId, type and the owner's actor id.
        if (isAlive && owner != null) {
            Dispatcher events = owner.owner.battle.events;
            if (events._onSkillApplied != null)
                events._onSkillApplied.__hx_invoke4_o(skillId, haxe.lang.Runtime.undefined, type,
                        haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
        }
        // The base Skill result is passed back untouched.
        return ret;
    }

}
