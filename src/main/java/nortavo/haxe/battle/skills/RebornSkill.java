/*
 * Turns an actor's death into a replacement. When a hit would drop the owner below 1000 hp,
 * changeDamage takes the first matching unit from the owner's summon reserves and places it at the
 * owner's centre cell. It then merges the configured effects into that unit's effect groups,
 * scales its hp, adds an attack-power skill and delays its first action. With a positive animation
 * length the owner becomes invulnerable and gets an invisibility effect, held at 1000 hp until
 * onTick kills it; otherwise it dies at once. configure must run first, because it converts
 * seconds to 50 ms ticks and builds the derived configs that changeDamage reads.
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
import haxe.root.Array;

/**
 * The nine fields below are set by the static initialiser and by configure, or by reflective
 * writes. After that, only the animation countdown changes them: changeDamage sets isStarted and
 * onTick decrements animDuration. changeDamage, onTick and suicide read the rest.
 */
public class RebornSkill extends Skill
{
    /**
     * Skill's constructor receives only the empty marker. The actor reaches Skill through the
     * static initialiser called next, which sets this class's defaults before it runs Skill's own
     * initialiser.
     */
    public RebornSkill(Actor actor)
    {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_RebornSkill(this, actor);
    }

    /**
     * Animation length in 50 ms ticks, converted from config.duration. A positive value makes
     * changeDamage start the timed death instead of killing the owner at once. onTick then
     * decrements this same field as its countdown, so the configured value does not survive one
     * use.
     */
    public int animDuration;
    /**
     * Invisibility config built by configure only when the owner is set and animDuration is
     * positive. When it is null, changeDamage starts the animation without giving the owner any
     * effect.
     */
    public EffectConfig invisibleEffectCofig;
    /**
     * Set by changeDamage when the animation starts. From then on every incoming hit is cut to 0
     * and onTick counts down. Only the initialiser and reflective writes set it back to false.
     */
    public boolean isStarted;
    /**
     * Attack-power skill config handed to the spawned unit through addSkill. It stays null unless
     * config.factor was positive and not exactly 1.
     */
    public SkillConfig spawnAttackSkillConfig;
    /**
     * Action delay in ticks for the spawned unit, converted from config.castTime. It can only
     * raise the unit's existing delay, never lower it.
     */
    public int spawnDuration;
    /**
     * Multiplier for the spawned unit's maxHp and hp. The default of 1.0 skips scaling, and
     * configure replaces it only with a positive chance, so 0 or negative chances keep the
     * previous value.
     */
    public double spawnHpMultiplier;
    /**
     * Reserve typeId to spawn. It must match a reserve's typeId together with spawnLevel,
     * otherwise no unit is placed.
     */
    public int spawnId;
    /**
     * Reserve level that must match alongside spawnId. It defaults to 1 when configure has not
     * run.
     */
    public int spawnLevel;
    /**
     * Effect configs applied one by one to the spawned unit. The array is shared by reference with
     * config.effects.effects. When it is null the effect loop is skipped entirely.
     */
    public Array<EffectConfig> targetEffects;

    /**
     * Returns the damage the owner actually takes from incoming. While isStarted it returns 0.
     * When hp minus incoming stays at 1000 or more it returns incoming unchanged. Otherwise it
     * runs the reborn sequence. Example: an owner at 5000 hp hit for 4500 has 500 left, below
     * 1000, so the sequence runs. With a positive animDuration the result is 5000 - 1000 = 4000;
     * with none the owner is killed and 4500 is returned as is.
     */
    @Override
    public int changeDamage(int incoming, Actor attacker)
    {
        // Starts as the unchanged hit, so any branch that does not overwrite it passes the damage
        // straight through.
        int damage = incoming;
        if (isStarted)
        {
            // Absorbing every hit during the animation also stops a later hit from starting the
            // spawn a second time while the owner waits for onTick to kill it.
            damage = 0;
        }
        else if (this.owner != null && this.owner.life != null && this.owner.life.hp - incoming < 1000)
        {
            // participant is the owner's own owner. It supplies both the summon reserves and,
            // through its battle, the dispatcher used for the replacement event.
            Participant participant = this.owner.owner;
            int spawnId = this.spawnId;
            int spawnLevel = this.spawnLevel;
            Actor replaced = this.owner;
            Unit unit;
            // A null replaced leaves unit null, so nothing spawns, but the animation or
            // instant-death branch further down still runs.
            if (replaced != null)
            {
                // the replacement unit appears at the centre of the dying actor
                double centerCol;
                // A width of 0 uses col as is; otherwise the centre is col + (width - 1) * 0.5.
                // Example: col 10 with width 3 gives 11.0; width 2 gives 10.5.
                if (replaced.actorData.width == 0)
                {
                    centerCol = replaced.actorData.col;
                }
                else
                {
                    centerCol = replaced.actorData.col + (replaced.actorData.width - 1) * 0.5;
                }
                // Math.round rounds halves upward, so 10.5 becomes 11 and an even footprint lands
                // on the higher of its two middle columns.
                int col = (int) Math.round(centerCol);
                double centerRow;
                // The row offset also uses width rather than a separate height, so the footprint
                // is centred as if it were square. Example: row 4, width 3 gives 5.
                if (replaced.actorData.width == 0)
                {
                    centerRow = replaced.actorData.row;
                }
                else
                {
                    centerRow = replaced.actorData.row + (replaced.actorData.width - 1) * 0.5;
                }
                int row = (int) Math.round(centerRow);

                // unit stays null when no reserve matches or placement returns null. Everything
                // from the effect loop to the spawn delay is then skipped.
                unit = null;
                Array summonReserves = participant.summonReserves;
                int reserveIndex = 0;
                // Linear scan that stops at the first reserve with the same typeId and level. A
                // second matching reserve later in the list is never used.
                while (reserveIndex < summonReserves.length)
                {
                    UnitsReserve reserve = (UnitsReserve) summonReserves.__get(reserveIndex);
                    reserveIndex++;
                    if (reserve.typeId == spawnId && reserve.level == spawnLevel)
                    {
                        // amount is overwritten with 1 immediately before placement, whatever the
                        // reserve held. placeUnitFromReserve receives the rounded centre and a
                        // final argument of 0.
                        reserve.amount = 1;
                        unit = participant.placeUnitFromReserve(reserve, col, row, 0);
                        break;
                    }
                }
                // The replacement event fires only once placement has produced a unit. It passes
                // the new unit's id first and the replaced actor's id second.
                if (unit != null)
                {
                    Dispatcher events = participant.battle.events;
                    // Every listener on the dispatcher is optional. A null field means nobody
                    // listens, and the call is skipped; the same check guards each dispatch in
                    // this class.
                    if (events._onUnitReplaced != null)
                    {
                        events._onUnitReplaced.__hx_invoke3_o(unit.actorData.id, haxe.lang.Runtime.undefined, replaced.actorData.id, haxe.lang.Runtime.undefined, 0.0, false);
                    }
                }
            }
            else
            {
                unit = null;
            }

            if (unit != null)
            {
                // Each config becomes a fresh effect owned by the dying actor and targeted at the
                // spawned unit. Configs are handled in array order, and each one is merged and
                // applied before the next is built.
                Array<EffectConfig> targetEffects = this.targetEffects;
                if (targetEffects != null)
                {
                    int configIndex = 0;
                    while (configIndex < targetEffects.length)
                    {
                        EffectConfig config = targetEffects.__get(configIndex);
                        configIndex++;
                        // source is re-read from this.owner on every pass. A null owner skips the
                        // config without error instead of building an ownerless effect.
                        Actor source = this.owner;
                        if (source != null && unit != null)
                        {
                            Effect effect;
                            // effectType picks the effect class from 1 to 6. Any other value
                            // throws a wrapped NotImplementedException, which leaves changeDamage
                            // at once. Configs after it, hp scaling, the animation and the
                            // returned damage are then never reached.
                            switch (config.effectType)
                            {
                                case 1:
                                    effect = new MovementSpeedEffect(source, unit);
                                    break;
                                case 2:
                                    effect = new AttackSpeedEffect(source, unit);
                                    break;
                                case 3:
                                    effect = new VisualEffect(source, unit);
                                    break;
                                case 4:
                                    effect = new InvisibilityEffect(source, unit);
                                    break;
                                case 5:
                                    effect = new CounterEffect(source, unit);
                                    break;
                                case 6:
                                    effect = new StunEffect(source, unit);
                                    break;
                                default:
                                    throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                            }
                            // configure runs before the group search, and the search and the
                            // comparisons below read the effect's type, group, duration and
                            // viewType fields.
                            effect.configure(config);
                            Effect best;
                            // kind is compared by value as a string. A building target is queued
                            // on its Defender's activation list before the merge; every other kind
                            // skips that step.
                            if (haxe.lang.Runtime.valEq(unit.actorData.kind, haxe.lang.Runtime.toString("building")))
                            {
                                // The cast through Object lets a Unit reference be treated as a
                                // Building. It succeeds only if the runtime object really is a
                                // Building; otherwise Java throws ClassCastException.
                                Building building = (Building) (Object) unit;
                                // The building's owner is cast to Defender, so a building owned by
                                // another participant type fails with ClassCastException here.
                                Defender defender = (Defender) building.owner;
                                // The list is created lazily on first use. Nothing checks for
                                // duplicates, so a building reached by three configs is pushed
                                // three times.
                                if (defender.buildingsToActivate == null)
                                {
                                    defender.buildingsToActivate = new Array<>();
                                }
                                defender.buildingsToActivate.push(building);
                                // The merge works on the target's EffectGroups. Each group holds a
                                // best effect and an appliedEffects list, and is found by the type
                                // and group number of its best.
                                Effects effects = building.effects;
                                Array groups = effects.groups;
                                int groupIndex = 0;
                                EffectGroup group;
                                // do-while search that yields the first group whose best has the
                                // new effect's type and group, or null after the last one. The
                                // break leaves before the condition, so a null group is never
                                // dereferenced.
                                do
                                {
                                    if (groupIndex >= groups.length)
                                    {
                                        group = null;
                                        break;
                                    }
                                    group = (EffectGroup) groups.__get(groupIndex);
                                    groupIndex++;
                                }
                                while (group.best.type != effect.type || group.best.group != effect.group);
                                // No matching group: a new one is built from the effect and
                                // appended. The added flag is not involved, so this case always
                                // goes on to reset, append and apply.
                                if (group == null)
                                {
                                    group = new EffectGroup(effect);
                                    effects.groups.push(group);
                                }
                                else
                                {
                                    boolean added;
                                    // A negative group number or type 5, which the switch above
                                    // builds as a CounterEffect, selects per-owner handling. Other
                                    // groups keep a single best and weigh effects with compare.
                                    if (group.best.group < 0 || group.best.type == 5)
                                    {
                                        // ungrouped and counter effects stack once per owner
                                        added = true;
                                        Array appliedEffects = group.appliedEffects;
                                        int appliedIndex = 0;
                                        while (appliedIndex < appliedEffects.length)
                                        {
                                            Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                            appliedIndex++;
                                            // Only an effect from the same owner is refreshed. It
                                            // takes the new duration even when that is shorter,
                                            // and the new effect itself is dropped.
                                            if (applied.owner != effect.owner)
                                            {
                                                continue;
                                            }
                                            applied.durationTicks = effect.durationTicks;
                                            applied.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher events = applied.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                            {
                                                events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            // A false added makes the code further down null out
                                            // group, so the refreshed effect is not reset or
                                            // re-applied by this config.
                                            added = false;
                                            break;
                                        }
                                        // No earlier effect from this owner exists, so the new one
                                        // joins the list and both the added and the applied events
                                        // fire. group.best is left unchanged.
                                        if (added)
                                        {
                                            group.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            // EffectType_Impl_.toString turns the numeric type
                                            // into the name listeners receive. It is computed even
                                            // when no listener is set.
                                            String typeName = EffectType_Impl_.toString(effect.type);
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                            String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                            if (appliedEvents._onEffectApplied != null)
                                            {
                                                appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                    else if (group.appliedEffects.length == 0)
                                    {
                                        // An empty list means the group tracks nothing, so the new
                                        // effect becomes best outright and no comparison is made.
                                        group.best = effect;
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = true;
                                    }
                                    else
                                    {
                                        // compare is called on the current best with the newcomer.
                                        // A result of 0 or more keeps the best; a negative result
                                        // lets the newcomer replace it.
                                        int compare = group.best.compare(effect);
                                        if (compare >= 0)
                                        {
                                            added = false;
                                            Effect currentBest = group.best;
                                            // Passes only when the newcomer outlasts the best: the
                                            // best is finite, and the newcomer is infinite or has
                                            // more ticks. Example: a best at 40 ticks and a
                                            // newcomer at 60 passes; at 40 against 40 it fails,
                                            // and the weaker or equal newcomer is dropped.
                                            if (!(currentBest.infiniteDuration || effect.durationTicks <= currentBest.durationTicks && (!effect.infiniteDuration || currentBest.infiniteDuration)))
                                            {
                                                // A weaker newcomer that lasts longer is added next
                                                // to the best, unless another tracked effect already
                                                // covers it. added starts true and the scan below
                                                // can clear it.
                                                if (compare != 0)
                                                {
                                                    added = true;
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array weaker = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length)
                                                    {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        // The best was already weighed before the scan, so
                                                        // it is skipped here.
                                                        if (applied == group.best)
                                                        {
                                                            continue;
                                                        }
                                                        int appliedCompare = applied.compare(effect);
                                                        // A stronger tracked effect that the newcomer
                                                        // outlasts or matches lets the scan continue. One
                                                        // that lasts longer covers the newcomer and ends the
                                                        // scan with added false. Example: tracked 30 ticks,
                                                        // new 50 continues; tracked 80 discards the
                                                        // newcomer.
                                                        if (appliedCompare > 0)
                                                        {
                                                            if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        else if (appliedCompare != 0)
                                                        {
                                                            // A weaker tracked effect lasting at least as long
                                                            // as the newcomer is left alone. One the newcomer
                                                            // outlasts is only collected here, so the list being
                                                            // scanned is not changed mid-loop.
                                                            if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
                                                            {
                                                                continue;
                                                            }
                                                            if (weaker == null)
                                                            {
                                                                weaker = new Array<>();
                                                            }
                                                            weaker.push(applied);
                                                            continue;
                                                        }
                                                        else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
                                                        {
                                                            // Reached only for an equal-strength tracked effect
                                                            // that the newcomer outlasts: it takes over the
                                                            // newcomer's duration and reports a prolongation. An
                                                            // equal one that already lasts as long goes straight
                                                            // to the break, and in both cases the newcomer is
                                                            // not stored.
                                                            applied.durationTicks = effect.durationTicks;
                                                            applied.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = applied.owner.owner.battle.events;
                                                            if (events._onEffectProlonged != null)
                                                            {
                                                                events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        added = false;
                                                        break;
                                                    }
                                                    // The push comes before the removals, and the
                                                    // newcomer is never in weaker, so it survives the
                                                    // removal loop.
                                                    if (added)
                                                    {
                                                        group.appliedEffects.push(effect);
                                                    }
                                                    // Removal runs after the scan. Example: tracked
                                                    // weaker effects at 20 and 90 ticks against a
                                                    // newcomer at 50 leave only the 20-tick one
                                                    // collected and removed.
                                                    if (weaker != null)
                                                    {
                                                        int weakerIndex = 0;
                                                        while (weakerIndex < weaker.length)
                                                        {
                                                            Effect weak = (Effect) weaker.__get(weakerIndex);
                                                            weakerIndex++;
                                                            group.appliedEffects.remove(weak);
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // An equally strong newcomer that lasts longer
                                                    // extends the best instead of being stored. added
                                                    // stays false, so the group is neither reset nor
                                                    // re-applied.
                                                    currentBest.durationTicks = effect.durationTicks;
                                                    currentBest.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = currentBest.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null)
                                                    {
                                                        events._onEffectProlonged.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    if (group.best != null)
                                                    {
                                                        Array appliedEffects = group.appliedEffects;
                                                        Array lesser = null;
                                                        int appliedIndex = 0;
                                                        while (appliedIndex < appliedEffects.length)
                                                        {
                                                            Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                            appliedIndex++;
                                                            // Drops every other tracked effect that the
                                                            // prolonged best now outlasts or matches: the best
                                                            // is infinite, or the other is finite with no more
                                                            // ticks. Example: a best extended to 60 removes
                                                            // tracked effects at 60 and 45 ticks but keeps an
                                                            // infinite one.
                                                            if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                            {
                                                                if (lesser == null)
                                                                {
                                                                    lesser = new Array<>();
                                                                }
                                                                lesser.push(applied);
                                                            }
                                                        }
                                                        if (lesser != null)
                                                        {
                                                            int lesserIndex = 0;
                                                            while (lesserIndex < lesser.length)
                                                            {
                                                                Effect weak = (Effect) lesser.__get(lesserIndex);
                                                                lesserIndex++;
                                                                group.appliedEffects.remove(weak);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // A stronger newcomer replaces the best. The old
                                            // best's removal event fires only while its target
                                            // still has a life with hp above 0, so a dead target
                                            // gets no removal event.
                                            Effect currentBest = group.best;
                                            Actor bestTarget = currentBest.target;
                                            if (bestTarget.life != null && bestTarget.life.hp > 0)
                                            {
                                                Dispatcher events = currentBest.owner.owner.battle.events;
                                                if (events._onEffectRemoved != null)
                                                {
                                                    events._onEffectRemoved.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            // The newcomer becomes best before pruning, so the
                                            // outlast test below measures the other tracked
                                            // effects against the new best's duration.
                                            group.best = effect;
                                            if (group.best != null)
                                            {
                                                Array appliedEffects = group.appliedEffects;
                                                Array lesser = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length)
                                                {
                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    // The old best, if still listed, is pruned like any
                                                    // other entry: it goes when the new best is infinite
                                                    // or has at least as many ticks, and it stays as a
                                                    // lesser candidate when it would have lasted longer.
                                                    if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                    {
                                                        if (lesser == null)
                                                        {
                                                            lesser = new Array<>();
                                                        }
                                                        lesser.push(applied);
                                                    }
                                                }
                                                if (lesser != null)
                                                {
                                                    int lesserIndex = 0;
                                                    while (lesserIndex < lesser.length)
                                                    {
                                                        Effect weak = (Effect) lesser.__get(lesserIndex);
                                                        lesserIndex++;
                                                        group.appliedEffects.remove(weak);
                                                    }
                                                }
                                            }
                                            // The new best is appended after pruning, so the prune
                                            // cannot remove it; the added and applied events
                                            // follow.
                                            group.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            String typeName = EffectType_Impl_.toString(effect.type);
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                            String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                            if (appliedEvents._onEffectApplied != null)
                                            {
                                                appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    }
                                    // A merge that kept nothing new clears group, and the continue
                                    // below moves straight to the next config without touching the
                                    // effect values.
                                    if (!added)
                                    {
                                        group = null;
                                    }
                                }
                                if (group == null)
                                {
                                    continue;
                                }
                                // Only this group's best is reset, but appendEffect then runs over
                                // every group of the same type, this one included. Grouped
                                // non-counter groups contribute just their best, while per-owner
                                // groups contribute every tracked effect.
                                group.best.resetEffect();
                                Array otherGroups = effects.groups;
                                int otherIndex = 0;
                                while (otherIndex < otherGroups.length)
                                {
                                    EffectGroup other = (EffectGroup) otherGroups.__get(otherIndex);
                                    otherIndex++;
                                    // Groups are matched on type alone, ignoring group numbers, so
                                    // effects of one type in different groups all contribute to
                                    // the rebuilt value.
                                    if (other.best.type == group.best.type)
                                    {
                                        if (other.best.group >= 0 && other.best.type != 5)
                                        {
                                            if (other.best != null)
                                            {
                                                other.best.appendEffect();
                                            }
                                            continue;
                                        }
                                        // Per-owner and counter groups have no single winner, so
                                        // each tracked effect appends its own share.
                                        Array otherApplied = other.appliedEffects;
                                        int otherAppliedIndex = 0;
                                        while (otherAppliedIndex < otherApplied.length)
                                        {
                                            Effect applied = (Effect) otherApplied.__get(otherAppliedIndex);
                                            otherAppliedIndex++;
                                            applied.appendEffect();
                                        }
                                    }
                                }
                                // best is the group's best after the merge, which is not always
                                // the effect just built. For example, the per-owner path adds an
                                // effect without making it best.
                                best = group.best;
                            }
                            else
                            {
                                // Non-building targets run the same merge on unit.effects, without
                                // the Defender activation queue.
                                Effects effects = unit.effects;
                                Array groups = effects.groups;
                                int groupIndex = 0;
                                EffectGroup group;
                                // Same first-match search as the building path: type and group
                                // must both match the group's best, and falling off the end yields
                                // null.
                                do
                                {
                                    if (groupIndex >= groups.length)
                                    {
                                        group = null;
                                        break;
                                    }
                                    group = (EffectGroup) groups.__get(groupIndex);
                                    groupIndex++;
                                }
                                while (group.best.type != effect.type || group.best.group != effect.group);
                                if (group == null)
                                {
                                    group = new EffectGroup(effect);
                                    effects.groups.push(group);
                                }
                                else
                                {
                                    boolean added;
                                    // Same per-owner rule as above: a negative group or type 5
                                    // refreshes the owner's earlier effect instead of comparing
                                    // strengths.
                                    if (group.best.group < 0 || group.best.type == 5)
                                    {
                                        // ungrouped and counter effects stack once per owner
                                        added = true;
                                        Array appliedEffects = group.appliedEffects;
                                        int appliedIndex = 0;
                                        while (appliedIndex < appliedEffects.length)
                                        {
                                            Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                            appliedIndex++;
                                            // Effects from other owners are passed over. The first
                                            // one from this owner takes the newcomer's duration,
                                            // even a shorter one, and the scan stops there.
                                            if (applied.owner != effect.owner)
                                            {
                                                continue;
                                            }
                                            applied.durationTicks = effect.durationTicks;
                                            applied.infiniteDuration = effect.infiniteDuration;
                                            Dispatcher events = applied.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null)
                                            {
                                                events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            added = false;
                                            break;
                                        }
                                        // Added only when this owner had no effect in the group
                                        // yet; both events fire for it.
                                        if (added)
                                        {
                                            group.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            String typeName = EffectType_Impl_.toString(effect.type);
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                            String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                            if (appliedEvents._onEffectApplied != null)
                                            {
                                                appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                    else if (group.appliedEffects.length == 0)
                                    {
                                        // An emptied group takes the newcomer as best without
                                        // comparison and reports it as added and applied.
                                        group.best = effect;
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = true;
                                    }
                                    else
                                    {
                                        // A non-negative compare keeps the current best; only a
                                        // negative result lets the newcomer take over below.
                                        int compare = group.best.compare(effect);
                                        if (compare >= 0)
                                        {
                                            added = false;
                                            Effect currentBest = group.best;
                                            // Outlast test with infinite durations: a finite best
                                            // of 100 ticks loses to an infinite newcomer, so the
                                            // test passes. An infinite best blocks every newcomer
                                            // here, whatever its ticks.
                                            if (!(currentBest.infiniteDuration || effect.durationTicks <= currentBest.durationTicks && (!effect.infiniteDuration || currentBest.infiniteDuration)))
                                            {
                                                if (compare != 0)
                                                {
                                                    added = true;
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array weaker = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length)
                                                    {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied == group.best)
                                                        {
                                                            continue;
                                                        }
                                                        // Each other tracked effect is weighed against the
                                                        // newcomer; the best itself was skipped just above.
                                                        int appliedCompare = applied.compare(effect);
                                                        if (appliedCompare > 0)
                                                        {
                                                            // Example: a stronger tracked effect at 30 ticks
                                                            // against a newcomer at 50 lets the scan go on. At
                                                            // 80 ticks it covers the newcomer and ends the scan
                                                            // with added false.
                                                            if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        else if (appliedCompare != 0)
                                                        {
                                                            // Example: a weaker tracked effect at 90 ticks
                                                            // against a newcomer at 50 is kept. At 20 ticks it
                                                            // is queued in weaker and removed once the scan has
                                                            // ended.
                                                            if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
                                                            {
                                                                continue;
                                                            }
                                                            if (weaker == null)
                                                            {
                                                                weaker = new Array<>();
                                                            }
                                                            weaker.push(applied);
                                                            continue;
                                                        }
                                                        else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
                                                        {
                                                            // Only an equal-strength effect the newcomer
                                                            // outlasts is extended here. Either way the newcomer
                                                            // itself is discarded by the break that follows.
                                                            applied.durationTicks = effect.durationTicks;
                                                            applied.infiniteDuration = effect.infiniteDuration;
                                                            Dispatcher events = applied.owner.owner.battle.events;
                                                            if (events._onEffectProlonged != null)
                                                            {
                                                                events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        added = false;
                                                        break;
                                                    }
                                                    if (added)
                                                    {
                                                        // The newcomer joins the list only if no stronger or
                                                        // equal tracked effect covered it during the scan.
                                                        group.appliedEffects.push(effect);
                                                    }
                                                    if (weaker != null)
                                                    {
                                                        int weakerIndex = 0;
                                                        while (weakerIndex < weaker.length)
                                                        {
                                                            Effect weak = (Effect) weaker.__get(weakerIndex);
                                                            weakerIndex++;
                                                            group.appliedEffects.remove(weak);
                                                        }
                                                    }
                                                }
                                                else
                                                {
                                                    // Equal strength and longer duration: the best takes
                                                    // over the newcomer's ticks. The newcomer is not
                                                    // stored and the group is not re-applied.
                                                    currentBest.durationTicks = effect.durationTicks;
                                                    currentBest.infiniteDuration = effect.infiniteDuration;
                                                    Dispatcher events = currentBest.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null)
                                                    {
                                                        events._onEffectProlonged.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    if (group.best != null)
                                                    {
                                                        Array appliedEffects = group.appliedEffects;
                                                        Array lesser = null;
                                                        int appliedIndex = 0;
                                                        while (appliedIndex < appliedEffects.length)
                                                        {
                                                            Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                            appliedIndex++;
                                                            // Example: a best prolonged to 60 ticks drops
                                                            // tracked effects at 60 and 45 ticks but keeps one
                                                            // at 75 and any infinite one.
                                                            if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                            {
                                                                if (lesser == null)
                                                                {
                                                                    lesser = new Array<>();
                                                                }
                                                                lesser.push(applied);
                                                            }
                                                        }
                                                        if (lesser != null)
                                                        {
                                                            int lesserIndex = 0;
                                                            while (lesserIndex < lesser.length)
                                                            {
                                                                Effect weak = (Effect) lesser.__get(lesserIndex);
                                                                lesserIndex++;
                                                                group.appliedEffects.remove(weak);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Stronger newcomer: the outgoing best's removal event
                                            // is sent only while its target is alive, then the
                                            // newcomer replaces it.
                                            Effect currentBest = group.best;
                                            Actor bestTarget = currentBest.target;
                                            if (bestTarget.life != null && bestTarget.life.hp > 0)
                                            {
                                                Dispatcher events = currentBest.owner.owner.battle.events;
                                                if (events._onEffectRemoved != null)
                                                {
                                                    events._onEffectRemoved.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            // Pruning measures the remaining tracked effects
                                            // against the newcomer's duration, because it is
                                            // already best at this point.
                                            group.best = effect;
                                            if (group.best != null)
                                            {
                                                Array appliedEffects = group.appliedEffects;
                                                Array lesser = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length)
                                                {
                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                    {
                                                        if (lesser == null)
                                                        {
                                                            lesser = new Array<>();
                                                        }
                                                        lesser.push(applied);
                                                    }
                                                }
                                                if (lesser != null)
                                                {
                                                    int lesserIndex = 0;
                                                    while (lesserIndex < lesser.length)
                                                    {
                                                        Effect weak = (Effect) lesser.__get(lesserIndex);
                                                        lesserIndex++;
                                                        group.appliedEffects.remove(weak);
                                                    }
                                                }
                                            }
                                            // The newcomer is appended last, after pruning, and
                                            // reported as added and applied.
                                            group.appliedEffects.push(effect);
                                            Dispatcher events = effect.owner.owner.battle.events;
                                            String typeName = EffectType_Impl_.toString(effect.type);
                                            if (events._onEffectAdded != null)
                                            {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                            String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                            if (appliedEvents._onEffectApplied != null)
                                            {
                                                appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            added = true;
                                        }
                                    }
                                    // No change kept: group is nulled so the continue below skips
                                    // reset and apply for this config.
                                    if (!added)
                                    {
                                        group = null;
                                    }
                                }
                                // continue moves to the next config in targetEffects, leaving the
                                // spawned unit's effect values as they were.
                                if (group == null)
                                {
                                    continue;
                                }
                                // Same rebuild order as for buildings: reset the best first, then
                                // append every same-type contribution from all groups.
                                group.best.resetEffect();
                                Array otherGroups = effects.groups;
                                int otherIndex = 0;
                                while (otherIndex < otherGroups.length)
                                {
                                    EffectGroup other = (EffectGroup) otherGroups.__get(otherIndex);
                                    otherIndex++;
                                    if (other.best.type == group.best.type)
                                    {
                                        // A grouped, non-counter group contributes only its best;
                                        // the list branch below is for per-owner and counter
                                        // groups.
                                        if (other.best.group >= 0 && other.best.type != 5)
                                        {
                                            if (other.best != null)
                                            {
                                                other.best.appendEffect();
                                            }
                                            continue;
                                        }
                                        Array otherApplied = other.appliedEffects;
                                        int otherAppliedIndex = 0;
                                        while (otherAppliedIndex < otherApplied.length)
                                        {
                                            Effect applied = (Effect) otherApplied.__get(otherAppliedIndex);
                                            otherAppliedIndex++;
                                            applied.appendEffect();
                                        }
                                    }
                                }
                                // The effect to apply is the merged group's best, which may
                                // predate this config.
                                best = group.best;
                            }
                            // applyEffect runs once for each config whose merge kept a change, on
                            // whichever effect ended up best in its group.
                            best.applyEffect();
                        }
                    }
                }

                // Hp scaling runs after the effects are applied. Example: multiplier 1.5 on maxHp
                // 2000 and hp 1999 gives 3000 and 2998, since each product is truncated by the int
                // cast. A multiplier of 1.0 skips the block and its events.
                if (this.spawnHpMultiplier != 1.0 && unit.life != null)
                {
                    LifeBehavior life = unit.life;
                    double chance = this.spawnHpMultiplier;
                    // A local copy is tested again and must also be positive. configure stores
                    // only positive chances, so a zero or negative value can only come from a
                    // reflective write, and it leaves hp untouched.
                    if (chance > 0.0 && chance != 1.0)
                    {
                        life.maxHp = (int) (life.maxHp * chance);
                        life.hp = (int) (life.hp * chance);
                        // The boost event carries the new maxHp and then hp; a separate hp-changed
                        // event follows with hp alone.
                        Dispatcher events = life.actor.owner.battle.events;
                        if (events._onBoostHp != null)
                        {
                            events._onBoostHp.__hx_invoke3_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.maxHp, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
                        }
                        Dispatcher hpEvents = life.actor.owner.battle.events;
                        if (hpEvents._onActorHpChanged != null)
                        {
                            hpEvents._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
                        }
                    }
                }

                // The attack-power skill is added after hp scaling. It is skipped when configure
                // saw a factor of 1 or less than or equal to 0.
                SkillConfig attackSkillConfig = spawnAttackSkillConfig;
                if (attackSkillConfig != null)
                {
                    unit.addSkill(attackSkillConfig);
                }

                // The delay only grows: a unit already waiting longer keeps its own delay and no
                // event fires. Example: spawnDuration 40 against an actionDelay of 10 sets 40 and
                // reports 2000 ms.
                int dur = this.spawnDuration;
                if (dur > unit.actionDelay)
                {
                    unit.actionDelay = dur;
                    Dispatcher events = unit.owner.battle.events;
                    if (events._onActionDelay != null)
                    {
                        // a tick lasts 50 ms
                        events._onActionDelay.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, dur * 50, haxe.lang.Runtime.undefined);
                    }
                    // movement is flagged only for a positive delay; a unit without movement skips
                    // the flag.
                    if (dur > 0 && unit.movement != null)
                    {
                        unit.movement.eventOnNextTick = true;
                    }
                }
            }

            // The owner's fate depends on animDuration from configure. A positive value starts the
            // timed death with the damage capped; zero or less kills the owner now. This runs
            // whether or not a unit was spawned.
            if (this.animDuration > 0)
            {
                // isStarted is set before the effect and event work below, so any hit that reaches
                // changeDamage from that work is already cut to 0.
                this.isStarted = true;
                // With no invisibility config, only the action delay, the damage cap and the
                // applied event follow.
                EffectConfig invisibleConfig = this.invisibleEffectCofig;
                if (invisibleConfig != null)
                {
                    // Caster and target are both the dying owner, so the invisibility effect is
                    // owned by and applied to the same actor.
                    Actor caster = this.owner;
                    Actor target = this.owner;
                    if (caster != null && target != null)
                    {
                        Effect effect;
                        // Same construction as for target effects. configure stores effectType 4
                        // here, which this switch builds as an InvisibilityEffect.
                        switch (invisibleConfig.effectType)
                        {
                            case 1:
                                effect = new MovementSpeedEffect(caster, target);
                                break;
                            case 2:
                                effect = new AttackSpeedEffect(caster, target);
                                break;
                            case 3:
                                effect = new VisualEffect(caster, target);
                                break;
                            case 4:
                                effect = new InvisibilityEffect(caster, target);
                                break;
                            case 5:
                                effect = new CounterEffect(caster, target);
                                break;
                            case 6:
                                effect = new StunEffect(caster, target);
                                break;
                            default:
                                throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                        }
                        // Configured before the merge, which reads the type and group the config
                        // supplies.
                        effect.configure(invisibleConfig);

                        // A dying building goes through the same activation queue and group merge
                        // that a spawned building would.
                        if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")))
                        {
                            // Here target is an Actor, so a single cast suffices; a non-Building
                            // still throws ClassCastException.
                            Building building = (Building) target;
                            Defender defender = (Defender) building.owner;
                            if (defender.buildingsToActivate == null)
                            {
                                defender.buildingsToActivate = new Array<>();
                            }
                            defender.buildingsToActivate.push(building);
                            Effects effects = building.effects;
                            Array groups = effects.groups;
                            int groupIndex = 0;
                            EffectGroup group;
                            // Finds the owner's existing group with the same type and group number
                            // as the new invisibility effect, or null.
                            do
                            {
                                if (groupIndex >= groups.length)
                                {
                                    group = null;
                                    break;
                                }
                                group = (EffectGroup) groups.__get(groupIndex);
                                groupIndex++;
                            }
                            while (group.best.type != effect.type || group.best.group != effect.group);
                            // A first invisibility effect on the owner gets a new group, and the
                            // rebuild and apply below always follow.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                effects.groups.push(group);
                            }
                            else
                            {
                                boolean added;
                                // configure gives this effect group -1, so the per-owner branch is
                                // the one normally taken when a matching group exists.
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // ungrouped and counter effects stack once per owner
                                    added = true;
                                    Array appliedEffects = group.appliedEffects;
                                    int appliedIndex = 0;
                                    while (appliedIndex < appliedEffects.length)
                                    {
                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                        appliedIndex++;
                                        // Because the owner is also the effect's owner, an earlier
                                        // invisibility effect from this actor is refreshed instead
                                        // of a second one being added.
                                        if (applied.owner != effect.owner)
                                        {
                                            continue;
                                        }
                                        applied.durationTicks = effect.durationTicks;
                                        applied.infiniteDuration = effect.infiniteDuration;
                                        Dispatcher events = applied.owner.owner.battle.events;
                                        if (events._onEffectProlonged != null)
                                        {
                                            events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = false;
                                        break;
                                    }
                                    if (added)
                                    {
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                                else if (group.appliedEffects.length == 0)
                                {
                                    // An empty group takes the new effect as its best and reports
                                    // it.
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                    {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                    String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                    if (appliedEvents._onEffectApplied != null)
                                    {
                                        appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = true;
                                }
                                else
                                {
                                    // Strength comparison between the current best and the new
                                    // invisibility effect, with the same sign rule as for target
                                    // effects.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0)
                                    {
                                        added = false;
                                        Effect currentBest = group.best;
                                        // Only a newcomer outlasting the best gets further: the
                                        // best is finite, and the newcomer is infinite or has more
                                        // ticks.
                                        if (!(currentBest.infiniteDuration || effect.durationTicks <= currentBest.durationTicks && (!effect.infiniteDuration || currentBest.infiniteDuration)))
                                        {
                                            if (compare != 0)
                                            {
                                                added = true;
                                                Array appliedEffects = group.appliedEffects;
                                                Array weaker = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length)
                                                {
                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (applied == group.best)
                                                    {
                                                        continue;
                                                    }
                                                    // Scan of the other tracked effects, with the same
                                                    // keep, cover and remove rules as the spawned-unit
                                                    // merge.
                                                    int appliedCompare = applied.compare(effect);
                                                    if (appliedCompare > 0)
                                                    {
                                                        if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                    }
                                                    else if (appliedCompare != 0)
                                                    {
                                                        // A weaker tracked effect the newcomer outlasts is
                                                        // queued for removal after the scan.
                                                        if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                        if (weaker == null)
                                                        {
                                                            weaker = new Array<>();
                                                        }
                                                        weaker.push(applied);
                                                        continue;
                                                    }
                                                    else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
                                                    {
                                                        applied.durationTicks = effect.durationTicks;
                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                        {
                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                    added = false;
                                                    break;
                                                }
                                                if (added)
                                                {
                                                    group.appliedEffects.push(effect);
                                                }
                                                if (weaker != null)
                                                {
                                                    int weakerIndex = 0;
                                                    while (weakerIndex < weaker.length)
                                                    {
                                                        Effect weak = (Effect) weaker.__get(weakerIndex);
                                                        weakerIndex++;
                                                        group.appliedEffects.remove(weak);
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Equal strength: the best takes the longer duration
                                                // instead of storing the newcomer.
                                                currentBest.durationTicks = effect.durationTicks;
                                                currentBest.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = currentBest.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null)
                                                {
                                                    events._onEffectProlonged.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (group.best != null)
                                                {
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array lesser = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length)
                                                    {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        // Removes tracked effects that the prolonged best
                                                        // outlasts or matches; an infinite best removes
                                                        // every other entry.
                                                        if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                        {
                                                            if (lesser == null)
                                                            {
                                                                lesser = new Array<>();
                                                            }
                                                            lesser.push(applied);
                                                        }
                                                    }
                                                    if (lesser != null)
                                                    {
                                                        int lesserIndex = 0;
                                                        while (lesserIndex < lesser.length)
                                                        {
                                                            Effect weak = (Effect) lesser.__get(lesserIndex);
                                                            lesserIndex++;
                                                            group.appliedEffects.remove(weak);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Stronger newcomer: the old best's removal is reported
                                        // only while its target lives, then it is replaced.
                                        Effect currentBest = group.best;
                                        Actor bestTarget = currentBest.target;
                                        if (bestTarget.life != null && bestTarget.life.hp > 0)
                                        {
                                            Dispatcher events = currentBest.owner.owner.battle.events;
                                            if (events._onEffectRemoved != null)
                                            {
                                                events._onEffectRemoved.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                        // The newcomer is best before pruning, so the prune below
                                        // compares against its duration.
                                        group.best = effect;
                                        if (group.best != null)
                                        {
                                            Array appliedEffects = group.appliedEffects;
                                            Array lesser = null;
                                            int appliedIndex = 0;
                                            while (appliedIndex < appliedEffects.length)
                                            {
                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                appliedIndex++;
                                                if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                {
                                                    if (lesser == null)
                                                    {
                                                        lesser = new Array<>();
                                                    }
                                                    lesser.push(applied);
                                                }
                                            }
                                            if (lesser != null)
                                            {
                                                int lesserIndex = 0;
                                                while (lesserIndex < lesser.length)
                                                {
                                                    Effect weak = (Effect) lesser.__get(lesserIndex);
                                                    lesserIndex++;
                                                    group.appliedEffects.remove(weak);
                                                }
                                            }
                                        }
                                        // Appended after pruning and reported as added and
                                        // applied.
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = true;
                                    }
                                }
                                // A merge that kept nothing leaves group null, so neither rebuild
                                // nor apply runs.
                                if (!added)
                                {
                                    group = null;
                                }
                            }
                            // Where the spawned-unit loop uses continue, this single effect simply
                            // skips reset, append and apply when group is null.
                            if (group != null)
                            {
                                // Reset, then append from every same-type group, then apply: the
                                // same order as in the effect loop.
                                group.best.resetEffect();
                                Array otherGroups = effects.groups;
                                int otherIndex = 0;
                                while (otherIndex < otherGroups.length)
                                {
                                    EffectGroup other = (EffectGroup) otherGroups.__get(otherIndex);
                                    otherIndex++;
                                    // Groups are matched on type alone, so every invisibility
                                    // contribution on the owner is appended.
                                    if (other.best.type == group.best.type)
                                    {
                                        if (other.best.group >= 0 && other.best.type != 5)
                                        {
                                            if (other.best != null)
                                            {
                                                other.best.appendEffect();
                                            }
                                            continue;
                                        }
                                        Array otherApplied = other.appliedEffects;
                                        int otherAppliedIndex = 0;
                                        while (otherAppliedIndex < otherApplied.length)
                                        {
                                            Effect applied = (Effect) otherApplied.__get(otherAppliedIndex);
                                            otherAppliedIndex++;
                                            applied.appendEffect();
                                        }
                                    }
                                }
                                // Applied on the group's best, which is an earlier effect when the
                                // per-owner branch only refreshed it.
                                group.best.applyEffect();
                            }
                        }
                        else
                        {
                            // Non-building owner: the same merge runs on its own effect groups,
                            // with no activation queue.
                            Effects effects = target.effects;
                            Array groups = effects.groups;
                            int groupIndex = 0;
                            EffectGroup group;
                            do
                            {
                                if (groupIndex >= groups.length)
                                {
                                    group = null;
                                    break;
                                }
                                group = (EffectGroup) groups.__get(groupIndex);
                                groupIndex++;
                            }
                            while (group.best.type != effect.type || group.best.group != effect.group);
                            // No matching group on the owner: a new one is created and always
                            // rebuilt and applied.
                            if (group == null)
                            {
                                group = new EffectGroup(effect);
                                effects.groups.push(group);
                            }
                            else
                            {
                                boolean added;
                                // Per-owner branch, normally taken for this group -1 config: the
                                // owner's earlier copy is refreshed, or the newcomer is added.
                                if (group.best.group < 0 || group.best.type == 5)
                                {
                                    // ungrouped and counter effects stack once per owner
                                    added = true;
                                    Array appliedEffects = group.appliedEffects;
                                    int appliedIndex = 0;
                                    while (appliedIndex < appliedEffects.length)
                                    {
                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                        appliedIndex++;
                                        if (applied.owner != effect.owner)
                                        {
                                            continue;
                                        }
                                        applied.durationTicks = effect.durationTicks;
                                        applied.infiniteDuration = effect.infiniteDuration;
                                        Dispatcher events = applied.owner.owner.battle.events;
                                        if (events._onEffectProlonged != null)
                                        {
                                            events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = false;
                                        break;
                                    }
                                    if (added)
                                    {
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                }
                                else if (group.appliedEffects.length == 0)
                                {
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (events._onEffectAdded != null)
                                    {
                                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                    String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                    if (appliedEvents._onEffectApplied != null)
                                    {
                                        appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = true;
                                }
                                else
                                {
                                    // A non-negative compare keeps the current best; a negative
                                    // one makes the newcomer best.
                                    int compare = group.best.compare(effect);
                                    if (compare >= 0)
                                    {
                                        added = false;
                                        Effect currentBest = group.best;
                                        // Example: a finite best of 20 ticks against a newcomer of
                                        // 30 passes; an infinite best never does.
                                        if (!(currentBest.infiniteDuration || effect.durationTicks <= currentBest.durationTicks && (!effect.infiniteDuration || currentBest.infiniteDuration)))
                                        {
                                            if (compare != 0)
                                            {
                                                added = true;
                                                Array appliedEffects = group.appliedEffects;
                                                Array weaker = null;
                                                int appliedIndex = 0;
                                                while (appliedIndex < appliedEffects.length)
                                                {
                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                    appliedIndex++;
                                                    if (applied == group.best)
                                                    {
                                                        continue;
                                                    }
                                                    int appliedCompare = applied.compare(effect);
                                                    if (appliedCompare > 0)
                                                    {
                                                        if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && (!applied.infiniteDuration || effect.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                    }
                                                    else if (appliedCompare != 0)
                                                    {
                                                        if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && (!effect.infiniteDuration || applied.infiniteDuration))
                                                        {
                                                            continue;
                                                        }
                                                        if (weaker == null)
                                                        {
                                                            weaker = new Array<>();
                                                        }
                                                        weaker.push(applied);
                                                        continue;
                                                    }
                                                    else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration)
                                                    {
                                                        applied.durationTicks = effect.durationTicks;
                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null)
                                                        {
                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }
                                                    }
                                                    added = false;
                                                    break;
                                                }
                                                if (added)
                                                {
                                                    group.appliedEffects.push(effect);
                                                }
                                                if (weaker != null)
                                                {
                                                    int weakerIndex = 0;
                                                    while (weakerIndex < weaker.length)
                                                    {
                                                        Effect weak = (Effect) weaker.__get(weakerIndex);
                                                        weakerIndex++;
                                                        group.appliedEffects.remove(weak);
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Equal strength and longer: the best is extended,
                                                // and the newcomer is neither stored nor re-applied.
                                                currentBest.durationTicks = effect.durationTicks;
                                                currentBest.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher events = currentBest.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null)
                                                {
                                                    events._onEffectProlonged.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (group.best != null)
                                                {
                                                    Array appliedEffects = group.appliedEffects;
                                                    Array lesser = null;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length)
                                                    {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                        {
                                                            if (lesser == null)
                                                            {
                                                                lesser = new Array<>();
                                                            }
                                                            lesser.push(applied);
                                                        }
                                                    }
                                                    if (lesser != null)
                                                    {
                                                        int lesserIndex = 0;
                                                        while (lesserIndex < lesser.length)
                                                        {
                                                            Effect weak = (Effect) lesser.__get(lesserIndex);
                                                            lesserIndex++;
                                                            group.appliedEffects.remove(weak);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Stronger newcomer: removal is reported only for a living
                                        // target before the best is swapped.
                                        Effect currentBest = group.best;
                                        Actor bestTarget = currentBest.target;
                                        if (bestTarget.life != null && bestTarget.life.hp > 0)
                                        {
                                            Dispatcher events = currentBest.owner.owner.battle.events;
                                            if (events._onEffectRemoved != null)
                                            {
                                                events._onEffectRemoved.__hx_invoke2_o(currentBest.id, haxe.lang.Runtime.undefined, currentBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                        }
                                        // The newcomer becomes best first, then tracked effects it
                                        // outlasts or matches are pruned.
                                        group.best = effect;
                                        if (group.best != null)
                                        {
                                            Array appliedEffects = group.appliedEffects;
                                            Array lesser = null;
                                            int appliedIndex = 0;
                                            while (appliedIndex < appliedEffects.length)
                                            {
                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                appliedIndex++;
                                                if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
                                                {
                                                    if (lesser == null)
                                                    {
                                                        lesser = new Array<>();
                                                    }
                                                    lesser.push(applied);
                                                }
                                            }
                                            if (lesser != null)
                                            {
                                                int lesserIndex = 0;
                                                while (lesserIndex < lesser.length)
                                                {
                                                    Effect weak = (Effect) lesser.__get(lesserIndex);
                                                    lesserIndex++;
                                                    group.appliedEffects.remove(weak);
                                                }
                                            }
                                        }
                                        group.appliedEffects.push(effect);
                                        Dispatcher events = effect.owner.owner.battle.events;
                                        String typeName = EffectType_Impl_.toString(effect.type);
                                        if (events._onEffectAdded != null)
                                        {
                                            events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                        String appliedTypeName = EffectType_Impl_.toString(effect.type);
                                        if (appliedEvents._onEffectApplied != null)
                                        {
                                            appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                        added = true;
                                    }
                                }
                                if (!added)
                                {
                                    group = null;
                                }
                            }
                            // Rebuild and apply only when the merge kept a change.
                            if (group != null)
                            {
                                group.best.resetEffect();
                                Array otherGroups = effects.groups;
                                int otherIndex = 0;
                                while (otherIndex < otherGroups.length)
                                {
                                    EffectGroup other = (EffectGroup) otherGroups.__get(otherIndex);
                                    otherIndex++;
                                    if (other.best.type == group.best.type)
                                    {
                                        if (other.best.group >= 0 && other.best.type != 5)
                                        {
                                            if (other.best != null)
                                            {
                                                other.best.appendEffect();
                                            }
                                            continue;
                                        }
                                        Array otherApplied = other.appliedEffects;
                                        int otherAppliedIndex = 0;
                                        while (otherAppliedIndex < otherApplied.length)
                                        {
                                            Effect applied = (Effect) otherApplied.__get(otherAppliedIndex);
                                            otherAppliedIndex++;
                                            applied.appendEffect();
                                        }
                                    }
                                }
                                // applyEffect acts on the group's best after all same-type
                                // contributions have been appended.
                                group.best.applyEffect();
                            }
                        }
                    }
                }

                // The owner's delay follows the same only-grow rule as the spawned unit's.
                // Example: animDuration 50 against an actionDelay of 0 sets 50 and reports 2500
                // ms.
                Actor actor1 = this.owner;
                int dur2 = this.animDuration;
                if (dur2 > actor1.actionDelay)
                {
                    actor1.actionDelay = dur2;
                    Dispatcher events = actor1.owner.battle.events;
                    if (events._onActionDelay != null)
                    {
                        events._onActionDelay.__hx_invoke2_o(actor1.actorData.id, haxe.lang.Runtime.undefined, dur2 * 50, haxe.lang.Runtime.undefined);
                    }
                    // movement is flagged only for a positive delay and only when the owner has
                    // movement.
                    if (dur2 > 0 && actor1.movement != null)
                    {
                        actor1.movement.eventOnNextTick = true;
                    }
                }

                // leaves the owner at exactly 1000 hp while the animation plays
                damage = this.owner.life.hp - 1000;

                // onSkillApplied fires after the damage cap is set, and only while the skill is
                // alive and still has an owner.
                if (this.isAlive && this.owner != null)
                {
                    Dispatcher events = this.owner.owner.battle.events;
                    if (events._onSkillApplied != null)
                    {
                        events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
                    }
                }
            }
            else
            {
                // With no animation, the applied event fires first, while owner is still set, and
                // the owner is killed afterwards.
                if (this.isAlive && this.owner != null)
                {
                    Dispatcher events = this.owner.owner.battle.events;
                    if (events._onSkillApplied != null)
                    {
                        events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
                    }
                }
                // Instant death: hp goes to 0 before die() and the hp-changed event comes after
                // it. The returned damage is still the original incoming value.
                if (this.owner != null && this.owner.life != null)
                {
                    LifeBehavior life = this.owner.life;
                    life.hp = 0;
                    life.actor.die();
                    Dispatcher events = life.actor.owner.battle.events;
                    if (events._onActorHpChanged != null)
                    {
                        events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
                    }
                    // Unless bit 256 of actions is set, the skill clears itself, marks itself dead
                    // and drops its owner, so later calls see a null owner.
                    if ((this.actions & 256) == 0 && this.isAlive)
                    {
                        this.clear();
                        this.isAlive = false;
                        this.owner = null;
                    }
                }
            }
        }
        // The result is 0 while animating, incoming when the threshold is not crossed or the owner
        // dies at once, and hp - 1000 when the animation starts.
        return damage;
    }

    /**
     * Reads spawn and timing settings on top of Skill's own configure and returns Skill's start
     * data unchanged.
     */
    @Override
    public SkillStartData configure(SkillConfig config)
    {
        // Skill's configure runs first, so the actions mask it leaves is the base for the bits
        // added at the end.
        SkillStartData data = super.configure(config);
        spawnId = config.spawnId;
        spawnLevel = config.spawnLevel;
        // A chance of 0 or less keeps the previous multiplier, 1.0 by default, so no hp scaling
        // happens.
        if (config.chance > 0.0)
        {
            spawnHpMultiplier = config.chance;
        }
        // A factor of exactly 1, or of 0 or less, builds no attack skill and leaves any earlier
        // config in place.
        if (config.factor > 0.0 && config.factor != 1.0)
        {
            spawnAttackSkillConfig = new SkillConfig();
            // The derived config has skillId -1, type STAttackPowerSkill, the given factor and
            // duration -1.0.
            spawnAttackSkillConfig.skillId = -1;
            spawnAttackSkillConfig.type = SkillType.STAttackPowerSkill;
            spawnAttackSkillConfig.factor = config.factor;
            spawnAttackSkillConfig.duration = -1.0;
        }
        // seconds to 50 ms ticks
        animDuration = (int) Math.round(config.duration * 1000.0 / 50.0);
        // Example: duration 2.5 s gives 2500 / 50 = 50 ticks, and castTime 0.8 s gives 16. A
        // castTime of 0.02 s gives 0.4, which rounds to 0, so the spawned unit gets no extra
        // delay.
        spawnDuration = (int) Math.round(config.castTime * 1000.0 / 50.0);
        // The array is taken by reference, so later changes to config.effects.effects show in
        // targetEffects. A null effects object leaves the previous value.
        if (config.effects != null)
        {
            targetEffects = config.effects.effects;
        }
        // Needs the animDuration computed just above and an owner at configure time. Otherwise no
        // invisibility config is built and changeDamage skips the owner effect.
        if (this.owner != null && animDuration > 0)
        {
            invisibleEffectCofig = new EffectConfig();
            // The effect type 4 builds an InvisibilityEffect in changeDamage's switch. Group -1
            // sends it down the per-owner merge branch. It also gets duration -1.0 and factor 3.0.
            invisibleEffectCofig.effectType = 4;
            invisibleEffectCofig.duration = -1.0;
            invisibleEffectCofig.factor = 3.0;
            invisibleEffectCofig.group = -1;
            // A positive config.value becomes the viewType; zero or negative gives -1.
            if (config.value > 0)
            {
                invisibleEffectCofig.viewType = config.value;
            }
            else
            {
                invisibleEffectCofig.viewType = -1;
            }
        }
        // Sets bits 1 and 16 of the inherited actions mask, keeping whatever super.configure left
        // there.
        actions = actions | 16 | 1;
        return data;
    }

    /**
     * While isStarted, each call subtracts one tick, and reaching 0 kills the owner the same way
     * as the instant-death branch. Example: animDuration 50 kills on the 50th call after the
     * start. Calls before the start do nothing.
     */
    @Override
    public void onTick()
    {
        if (isStarted)
        {
            // The countdown consumes animDuration itself, so the configured length is gone after
            // the animation.
            animDuration -= 1;
            if (animDuration <= 0)
            {
                // Once the skill has detached, owner is null, and later calls only push the
                // counter below zero.
                if (this.owner != null && this.owner.life != null)
                {
                    LifeBehavior life = this.owner.life;
                    life.hp = 0;
                    life.actor.die();
                    Dispatcher events = life.actor.owner.battle.events;
                    if (events._onActorHpChanged != null)
                    {
                        events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
                    }
                    // Bit 256 of actions keeps the skill attached after the kill; otherwise it is
                    // cleared and detached.
                    if ((this.actions & 256) == 0 && this.isAlive)
                    {
                        clear();
                        isAlive = false;
                        this.owner = null;
                    }
                }
            }
        }
    }

    /**
     * Kills the owner at once, with no spawn and no changeDamage call, using the same hp, die and
     * event order as onTick. It does nothing when there is no owner or the owner has no life.
     */
    final public void suicide()
    {
        if (this.owner != null && this.owner.life != null)
        {
            LifeBehavior life = this.owner.life;
            life.hp = 0;
            life.actor.die();
            Dispatcher events = life.actor.owner.battle.events;
            if (events._onActorHpChanged != null)
            {
                events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
            }
            // The same detach rule applies: without bit 256 the skill clears itself and drops its
            // owner.
            if ((this.actions & 256) == 0 && this.isAlive)
            {
                clear();
                isAlive = false;
                this.owner = null;
            }
        }
    }

  /**
   * Builds an instance with no initialisation. Its fields keep Java defaults, so spawnHpMultiplier
   * is 0.0 rather than 1.0 until set by name.
   */
  public RebornSkill(EmptyObject empty) {
    super(EmptyObject.EMPTY);
  }

  /**
   * Runtime factory: element 0 of the argument array is cast to the actor and passed to the normal
   * constructor.
   */
  public static Object __hx_create(Array arr) {
    return new RebornSkill((Actor) arr.__get(0));
  }

  /**
   * Runtime factory returning an instance with no initialisation, whose fields are then expected
   * to be set by name.
   */
  public static Object __hx_createEmpty() {
      return new RebornSkill(EmptyObject.EMPTY);
  }

  /**
   * Sets this class's defaults before Skill's initialiser runs with the actor. Durations of 0 mean
   * no animation and no spawn delay, and a multiplier of 1.0 means no hp scaling.
   */
  public static void __hx_ctor_nortavo_haxe_battle_skills_RebornSkill(RebornSkill skill, Actor actor) {
    skill.isStarted = false;
    skill.spawnDuration = 0;
    skill.animDuration = 0;
    skill.spawnHpMultiplier = 1.0;
    skill.spawnLevel = 1;
    skill.spawnId = 0;
    // Skill's initialiser runs last, so these defaults are already in place for anything it does
    // with this object.
    Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
  }

  /**
   * Reports this class's nine field names ahead of Skill's, so reflective listing covers both
   * levels.
   */
  @Override
  public void __hx_getFields(Array<String> baseArr) {
    baseArr.push("isStarted");
    baseArr.push("invisibleEffectCofig");
    baseArr.push("spawnDuration");
    baseArr.push("animDuration");
    baseArr.push("targetEffects");
    baseArr.push("spawnAttackSkillConfig");
    baseArr.push("spawnHpMultiplier");
    baseArr.push("spawnLevel");
    baseArr.push("spawnId");
    // Skill appends its own names after these.
    super.__hx_getFields(baseArr);
  }

  /**
   * Reads a member by name. Fields return their values, with primitives boxed; method names return
   * a Closure bound to this instance; any other name goes to Skill.
   */
  @Override
  public Object __hx_getField(String field, boolean throwErr, boolean isCheck, boolean handleProperties) {
    switch (field) {
        case "spawnHpMultiplier":
            return this.spawnHpMultiplier;
        case "spawnId":
            return this.spawnId;
        // Each request builds a new Closure, so two reads of the same method name give distinct
        // objects.
        case "suicide":
            return new Closure(this, "suicide");
        case "spawnDuration":
            return this.spawnDuration;
        case "onTick":
            return new Closure(this, "onTick");
        case "animDuration":
            return this.animDuration;
        case "configure":
            return new Closure(this, "configure");
        case "changeDamage":
            return new Closure(this, "changeDamage");
        case "spawnAttackSkillConfig":
            return this.spawnAttackSkillConfig;
        case "targetEffects":
            return this.targetEffects;
        case "invisibleEffectCofig":
            return this.invisibleEffectCofig;
        case "spawnLevel":
            return this.spawnLevel;
        case "isStarted":
            return this.isStarted;
        default:
            break;
    }
      return super.__hx_getField(field, throwErr, isCheck, handleProperties);
  }

  /**
   * Numeric read path: the int fields are widened to double. Object and boolean fields are not
   * listed, so those names fall through to Skill.
   */
  @Override
  public double __hx_getField_f(String field, boolean throwErr, boolean handleProperties) {
    switch (field) {
        case "spawnHpMultiplier":
            return this.spawnHpMultiplier;
        case "spawnId":
            return this.spawnId;
        case "spawnDuration":
            return this.spawnDuration;
        case "animDuration":
            return this.animDuration;
        case "spawnLevel":
            return this.spawnLevel;
        default:
            break;
    }
      return super.__hx_getField_f(field, throwErr, handleProperties);
  }

  @Override
  public Object __hx_setField(String field, Object value, boolean handleProperties) {
      switch (field) {
          case "spawnHpMultiplier":
              this.spawnHpMultiplier = haxe.lang.Runtime.toDouble(value);
              return value;
          case "spawnId":
              this.spawnId = haxe.lang.Runtime.toInt(value);
              return value;
          case "spawnDuration":
              this.spawnDuration = haxe.lang.Runtime.toInt(value);
              return value;
          case "animDuration":
              this.animDuration = haxe.lang.Runtime.toInt(value);
              return value;
          case "spawnAttackSkillConfig":
              this.spawnAttackSkillConfig = (SkillConfig) value;
              return value;
          case "targetEffects":
              this.targetEffects = (Array<EffectConfig>) value;
              return value;
          case "invisibleEffectCofig":
              this.invisibleEffectCofig = (EffectConfig) value;
              return value;
          case "spawnLevel":
              this.spawnLevel = haxe.lang.Runtime.toInt(value);
              return value;
          case "isStarted":
              // Writing isStarted by name can start or stop the onTick countdown and the damage
              // immunity without going through changeDamage.
              this.isStarted = haxe.lang.Runtime.toBool(value);
              return value;
          default:
              break;
      }
      return super.__hx_setField(field, value, handleProperties);
  }

  /**
   * Numeric write path: int fields truncate, so 2.9 stores 2 while 2.9 itself is returned.
   */
  @Override
  public double __hx_setField_f(String field, double value, boolean handleProperties) {
      switch (field) {
          case "spawnHpMultiplier":
              this.spawnHpMultiplier = value;
              return value;
          case "spawnId":
              this.spawnId = (int) value;
              return value;
          case "spawnDuration":
              this.spawnDuration = (int) value;
              return value;
          case "animDuration":
              this.animDuration = (int) value;
              return value;
          case "spawnLevel":
              this.spawnLevel = (int) value;
              return value;
          default:
              break;
      }
      return super.__hx_setField_f(field, value, handleProperties);
  }

  /**
   * Calls a method by name. suicide is called directly and returns null. onTick, changeDamage and
   * configure go through Runtime.slowCallField with the argument array. Any other name goes to
   * Skill.
   */
  @Override
  public Object __hx_invokeField(String field, Array dynargs) {
      switch (field) {
          case "suicide":
              this.suicide();
              return null;
          case "onTick":
          case "changeDamage":
          case "configure":
              // The three methods share one generic call path, which passes the argument array on
              // without the checks this switch could make.
              return haxe.lang.Runtime.slowCallField(this, field, dynargs);
          default:
              break;
      }
      return super.__hx_invokeField(field, dynargs);
  }
}
