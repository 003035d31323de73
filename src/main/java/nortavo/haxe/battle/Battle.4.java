package nortavo.haxe.battle;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.ClanUnits;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.Bullet;
import nortavo.haxe.battle.actors.behaviors.attack.BulletManager;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.commands.Commander;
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
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.battle.spells.LaunchedSpell;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * Battle state advanced one fixed step per tick; every step advances the clock by 50, so time and
 * timeLeft stay in the same units as the command schedule.
 */
public class Battle extends HxObject
{
    public boolean started;

    public boolean finished;

    public int timeLeft;

    public int time;

    public BattleMap map;

    public Commander cmd;

    public Attacker attacker;

    public Defender defender;

    public BulletManager bullets;

    public Dispatcher events;

    /**
     * One simulation step in a fixed order: scheduled commands, bullets, attacker spells, clan
     * reinforcements, attacker units, defender buildings, then the end check. Changing the order
     * changes what each phase sees in the same step.
     */
    public void tick()
    {
        // A finished battle is frozen; further calls change nothing.
        if (this.finished)
            return ;

        // The first tick starts the battle itself, so callers need not call start beforehand.
        if (!this.started)
        {
            this.start();
        }

        // Both counters move by 50 per tick; with timeLeft at 200, finish runs at the end of the
        // fourth tick.
        this.timeLeft -= 50;
        this.time += 50;
        Commander cmd = this.cmd;
        // Commands run in schedule order while their time has been reached, so the schedule must
        // stay sorted by time. A command at time 100 runs on the tick that brings time to 100,
        // before any actor moves.
        while (cmd.schedule.length > 0 && cmd.schedule.__get(0).time <= cmd.battle.time)
        {
            cmd.schedule.__get(0).execute(cmd.battle);
            // The command is removed only after it has executed, so it is still at the head of the
            // schedule while it runs.
            cmd.schedule.shift();
        }

        {
            BulletManager bulletManager = this.bullets;
            Array activeBullets = bulletManager.bullets;
            int deadBulletCount = 0;
            int c = 0;
            while (c < activeBullets.length)
            {
                Bullet b = (Bullet) activeBullets.__get(c);
                ++c;
                // Bullets with a non-negative delay are still waiting. At zero they deploy, and
                // the counter then drops to -1, so deploy runs exactly once and flight starts on
                // the next tick.
                if (b.delayTicksLeft >= 0)
                {
                    if (b.delayTicksLeft == 0)
                    {
                        b.deploy();
                    }

                    --b.delayTicksLeft;
                }
                else if (b.distanceLeft > 0)
                {
                    b.distanceLeft -= b.speed;
                    if (b.distanceLeft <= 0)
                    {
                        b.hit();
                    }
                }

                // A waiting bullet with no distance left also counts as dead here.
                if (b.distanceLeft <= 0)
                {
                    ++deadBulletCount;
                }
            }

            // compact the bullet list once enough bullets are spent
            if (deadBulletCount >= 100)
            {
                Array oldBullets = bulletManager.bullets;
                // Rebuilding into a fresh array keeps live bullets in order; dead ones are
                // released so the manager can reuse them.
                bulletManager.bullets = new Array<Bullet>();
                int c1 = 0;
                while (c1 < oldBullets.length)
                {
                    Bullet b1 = (Bullet) oldBullets.__get(c1);
                    ++c1;
                    if (b1.distanceLeft > 0)
                    {
                        bulletManager.bullets.push(b1);
                    }
                    else
                    {
                        b1.release();
                    }
                }
            }
        }

        Attacker attacker = this.attacker;
        // A spell's arrivalTicksLeft runs positive while in flight, hits zero on arrival, and is
        // -1 afterwards, which marks it as active.
        if (attacker.launchedSpells.length > 0)
        {
            Array endedSpells = null;
            Array launchedSpells = attacker.launchedSpells;
            int spellIndex = 0;
            while (spellIndex < launchedSpells.length)
            {
                LaunchedSpell spell = (LaunchedSpell) launchedSpells.__get(spellIndex);
                ++spellIndex;
                boolean applyNow = false;
                if (spell.arrivalTicksLeft > 0)
                {
                    --spell.arrivalTicksLeft;
                }
                else if (spell.arrivalTicksLeft != 0)
                {
                    // An active spell counts down its lifetime and reapplies each time the repeat
                    // counter reaches zero, then reloads it from repeatInterval.
                    if (spell.removeTicksLeft > 0)
                    {
                        --spell.removeTicksLeft;
                        --spell.repeatTicksLeft;
                        if (spell.repeatTicksLeft <= 0)
                        {
                            spell.repeatTicksLeft = spell.spell.repeatInterval;
                            applyNow = true;
                        }
                    }
                }
                else
                {
                    // the spell arrives on this tick
                    spell.arrivalTicksLeft = -1;
                    // The arrival tick already uses one tick of the spell's lifetime.
                    --spell.removeTicksLeft;
                    spell.repeatTicksLeft = spell.spell.repeatInterval;
                    applyNow = true;
                }

                if (applyNow)
                {
                    Dispatcher spellEvents = spell.spell.battle.events;
                    if (spellEvents._onSpellApplied != null)
                    {
                        spellEvents._onSpellApplied.__hx_invoke4_o(spell.id, haxe.lang.Runtime.undefined, spell.spell.typeId, haxe.lang.Runtime.undefined, spell.col, haxe.lang.Runtime.undefined, spell.row, haxe.lang.Runtime.undefined);
                    }

                    // The actors in range are collected once, on the first application, as
                    // references to the per-cell actor lists. Later applications therefore see
                    // actors that have moved into or out of those cells.
                    if (spell.actorsInRange == null)
                    {
                        if (spellEvents._onSpellArrived != null)
                        {
                            spellEvents._onSpellArrived.__hx_invoke3_o(spell.spell.typeId, haxe.lang.Runtime.undefined, spell.col, haxe.lang.Runtime.undefined, spell.row, haxe.lang.Runtime.undefined);
                        }

                        spell.actorsInRange = new Array<>();
                        BattleMap map = spell.spell.battle.map;
                        double centerCol = spell.col;
                        double centerRow = spell.row;
                        double radius = spell.spell.radius;
                        // The bounding box is clamped at zero on the low side and at the map size
                        // on the high side. With centre 2.5 and radius 1, columns 1 through 3 are
                        // scanned when the map has more than 3.5 columns.
                        double minCol = centerCol - radius;
                        if (minCol < 0.0)
                        {
                            minCol = 0.0;
                        }

                        double minRow = centerRow - radius;
                        if (minRow < 0.0)
                        {
                            minRow = 0.0;
                        }

                        int fromCol = (int) minCol;
                        int fromRow = (int) minRow;
                        double maxCol = centerCol + radius;
                        // When the box is not clipped, one is added before ceil so that the cell
                        // holding the far edge is still scanned.
                        int toCol = (int) Math.ceil(maxCol >= map.cols ? map.cols : maxCol + 1.0);
                        double maxRow = centerRow + radius;
                        int toRow = (int) Math.ceil(maxRow >= map.rows ? map.rows : maxRow + 1.0);
                        Array cellsInRange = new Array<>();
                        double radiusSquare = radius * radius;
                        for (int col = fromCol; col < toCol; col++)
                        {
                            for (int row = fromRow; row < toRow; row++)
                            {
                                double dx = col - centerCol;
                                double dy = row - centerRow;
                                // A cell is included only if its corner coordinate lies within the
                                // radius of the spell's centre.
                                if (dx * dx + dy * dy <= radiusSquare)
                                {
                                    // Shared Cell objects are created on demand, so each
                                    // coordinate is allocated at most once.
                                    if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null)
                                    {
                                        BattleMap.cells.__set(col, new Array<>());
                                    }

                                    if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null)
                                    {
                                        BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                                    }

                                    cellsInRange.push((Cell) BattleMap.cells.__get(col).__get(row));
                                }
                            }
                        }

                        int cellIndex = 0;
                        while (cellIndex < cellsInRange.length)
                        {
                            Cell cell = (Cell) cellsInRange.__get(cellIndex);
                            ++cellIndex;
                            spell.actorsInRange.push(map.actors.__get(cell.col).__get(cell.row));
                        }
                    }

                    // hitActors keeps one application from hitting an actor twice, even when it is
                    // listed in more than one cell.
                    Array hitActors = new Array<>();
                    Array actorsInRange = spell.actorsInRange;
                    int rangeIndex = 0;
                    while (rangeIndex < actorsInRange.length)
                    {
                        Array cellActors = (Array) actorsInRange.__get(rangeIndex);
                        ++rangeIndex;
                        int actorIndex = 0;
                        while (actorIndex < cellActors.length)
                        {
                            Actor actor = (Actor) cellActors.__get(actorIndex);
                            ++actorIndex;
                            // With targetTypes zero, targeting compares actor flags: the target
                            // flags must all be set, and the boost and spell flags must match the
                            // spell's own. Otherwise targetTypes is a mask over the movement kind,
                            // and an actor without movement counts as kind 1.
                            boolean isTarget = spell.spell.targetTypes == 0
                                    ? ((spell.spell.targetFlags ^ actor.flags) & (spell.spell.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFSpell | ActorFlags.AFBoostCustom)) == 0
                                    : (spell.spell.targetTypes & (actor.movement == null ? 1 : actor.movement.kind)) != 0;
                            if (!isTarget || hitActors.indexOf(actor, null) >= 0)
                            {
                                continue;
                            }

                            if (spell.spell.targetEffects != null)
                            {
                                Array targetEffects = spell.spell.targetEffects;
                                int configIndex = 0;
                                while (configIndex < targetEffects.length)
                                {
                                    EffectConfig config = (EffectConfig) targetEffects.__get(configIndex);
                                    ++configIndex;
                                    if (actor == null)
                                    {
                                        continue;
                                    }

                                    Effect effect;
                                    // Effect type numbers 1 through 6 map to effect classes here.
                                    // Any other type throws, so a new type needs a case.
                                    switch (config.effectType)
                                    {
                                        case 1:
                                            effect = new MovementSpeedEffect(actor, actor);
                                            break;
                                        case 2:
                                            effect = new AttackSpeedEffect(actor, actor);
                                            break;
                                        case 3:
                                            effect = new VisualEffect(actor, actor);
                                            break;
                                        case 4:
                                            effect = new InvisibilityEffect(actor, actor);
                                            break;
                                        case 5:
                                            effect = new CounterEffect(actor, actor);
                                            break;
                                        case 6:
                                            effect = new StunEffect(actor, actor);
                                            break;
                                        default:
                                            throw HaxeException.wrap(new NotImplementedException(null,
                                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                            new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                                                            new String[]{"lineNumber"}, new double[]{73.0})));
                                    }

                                    effect.configure(config);
                                    Effects effects;
                                    // Buildings hit by an effect are queued to be activated, so
                                    // the defender pass will tick their effects.
                                    if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("building")))
                                    {
                                        Building building = (Building) actor;
                                        Defender owner = (Defender) building.owner;
                                        if (owner.buildingsToActivate == null)
                                        {
                                            owner.buildingsToActivate = new Array<>();
                                        }

                                        owner.buildingsToActivate.push(building);
                                        effects = building.effects;
                                    }
                                    else
                                    {
                                        effects = actor.effects;
                                    }

                                    EffectGroup group = null;
                                    Array groups = effects.groups;
                                    int groupIndex = 0;
                                    while (groupIndex < groups.length)
                                    {
                                        EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                        ++groupIndex;
                                        // Groups are keyed by effect type together with group
                                        // number, and at most one group exists per pair.
                                        if (candidate.best.type == effect.type && candidate.best.group == effect.group)
                                        {
                                            group = candidate;
                                            break;
                                        }
                                    }

                                    EffectGroup changedGroup;
                                    if (group == null)
                                    {
                                        changedGroup = new EffectGroup(effect);
                                        effects.groups.push(changedGroup);
                                    }
                                    else
                                    {
                                        boolean added;
                                        // A negative group number or type 5 marks a stacking
                                        // group. All effects stay applied, but one owner holds at
                                        // most one, so a repeat from that owner only refreshes its
                                        // duration.
                                        if (group.best.group < 0 || group.best.type == 5)
                                        {
                                            // stacking group: an effect from the same owner is only prolonged
                                            added = true;
                                            Array applied = group.appliedEffects;
                                            int k = 0;
                                            while (k < applied.length)
                                            {
                                                Effect other = (Effect) applied.__get(k);
                                                ++k;
                                                if (other.owner != effect.owner)
                                                {
                                                    continue;
                                                }

                                                other.durationTicks = effect.durationTicks;
                                                other.infiniteDuration = effect.infiniteDuration;
                                                Dispatcher prolongEvents = other.owner.owner.battle.events;
                                                if (prolongEvents._onEffectProlonged != null)
                                                {
                                                    prolongEvents._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                added = false;
                                                break;
                                            }

                                            if (added)
                                            {
                                                group.appliedEffects.push(effect);
                                                Dispatcher addEvents = effect.owner.owner.battle.events;
                                                if (addEvents._onEffectAdded != null)
                                                {
                                                    addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                if (addEvents._onEffectApplied != null)
                                                {
                                                    addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                            }
                                        }
                                        else if (group.appliedEffects.length == 0)
                                        {
                                            group.best = effect;
                                            group.appliedEffects.push(effect);
                                            Dispatcher addEvents = effect.owner.owner.battle.events;
                                            if (addEvents._onEffectAdded != null)
                                            {
                                                addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }

                                            if (addEvents._onEffectApplied != null)
                                            {
                                                addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }

                                            added = true;
                                        }
                                        else
                                        {
                                            // A compare result of zero or more means the current
                                            // best is at least as strong as the new effect.
                                            int compare = group.best.compare(effect);
                                            if (compare >= 0)
                                            {
                                                added = false;
                                                Effect best = group.best;
                                                // A weaker or equal effect is kept only if it lasts
                                                // longer, where an infinite duration beats any
                                                // finite one.
                                                if (effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
                                                {
                                                    if (compare != 0)
                                                    {
                                                        // weaker but longer: kept beside the best one unless another effect covers it
                                                        added = true;
                                                        Array applied = group.appliedEffects;
                                                        Array weaker = null;
                                                        int k = 0;
                                                        while (k < applied.length)
                                                        {
                                                            Effect other = (Effect) applied.__get(k);
                                                            ++k;
                                                            if (other == group.best)
                                                            {
                                                                continue;
                                                            }

                                                            // Another applied effect that is stronger and lasts
                                                            // at least as long makes the new one redundant. One
                                                            // that is weaker and shorter is dropped in favour of
                                                            // it. One of equal strength just takes the longer
                                                            // duration.
                                                            int otherCompare = other.compare(effect);
                                                            if (otherCompare > 0)
                                                            {
                                                                if (other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration))
                                                                {
                                                                    continue;
                                                                }
                                                            }
                                                            else if (otherCompare != 0)
                                                            {
                                                                if (effect.durationTicks <= other.durationTicks && (!effect.infiniteDuration || other.infiniteDuration))
                                                                {
                                                                    continue;
                                                                }

                                                                if (weaker == null)
                                                                {
                                                                    weaker = new Array<>();
                                                                }

                                                                weaker.push(other);
                                                                continue;
                                                            }
                                                            else if (effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration)
                                                            {
                                                                other.durationTicks = effect.durationTicks;
                                                                other.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher prolongEvents = other.owner.owner.battle.events;
                                                                if (prolongEvents._onEffectProlonged != null)
                                                                {
                                                                    prolongEvents._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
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
                                                            int w = 0;
                                                            while (w < weaker.length)
                                                            {
                                                                Effect removed = (Effect) weaker.__get(w);
                                                                ++w;
                                                                group.appliedEffects.remove(removed);
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // An equal-strength effect only extends the best
                                                        // one, and is not itself added.
                                                        best.durationTicks = effect.durationTicks;
                                                        best.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher prolongEvents = best.owner.owner.battle.events;
                                                        if (prolongEvents._onEffectProlonged != null)
                                                        {
                                                            prolongEvents._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }

                                                        // Applied effects that the best one now outlasts are
                                                        // removed, since they could never take over.
                                                        if (group.best != null)
                                                        {
                                                            Array applied = group.appliedEffects;
                                                            Array outlasted = null;
                                                            int k = 0;
                                                            while (k < applied.length)
                                                            {
                                                                Effect other = (Effect) applied.__get(k);
                                                                ++k;
                                                                if (other != group.best && (group.best.infiniteDuration || group.best.durationTicks >= other.durationTicks))
                                                                {
                                                                    if (outlasted == null)
                                                                    {
                                                                        outlasted = new Array<>();
                                                                    }

                                                                    outlasted.push(other);
                                                                }
                                                            }

                                                            if (outlasted != null)
                                                            {
                                                                int w = 0;
                                                                while (w < outlasted.length)
                                                                {
                                                                    Effect removed = (Effect) outlasted.__get(w);
                                                                    ++w;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // the new effect is stronger and becomes the best one
                                                Effect best = group.best;
                                                Actor bestTarget = best.target;
                                                // No removal event is sent for a dead target.
                                                if (bestTarget.life != null && bestTarget.life.hp > 0)
                                                {
                                                    Dispatcher removeEvents = best.owner.owner.battle.events;
                                                    if (removeEvents._onEffectRemoved != null)
                                                    {
                                                        removeEvents._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }

                                                group.best = effect;
                                                if (group.best != null)
                                                {
                                                    Array applied = group.appliedEffects;
                                                    Array outlasted = null;
                                                    int k = 0;
                                                    while (k < applied.length)
                                                    {
                                                        Effect other = (Effect) applied.__get(k);
                                                        ++k;
                                                        if (other != group.best && (group.best.infiniteDuration || group.best.durationTicks >= other.durationTicks))
                                                        {
                                                            if (outlasted == null)
                                                            {
                                                                outlasted = new Array<>();
                                                            }

                                                            outlasted.push(other);
                                                        }
                                                    }

                                                    if (outlasted != null)
                                                    {
                                                        int w = 0;
                                                        while (w < outlasted.length)
                                                        {
                                                            Effect removed = (Effect) outlasted.__get(w);
                                                            ++w;
                                                            group.appliedEffects.remove(removed);
                                                        }
                                                    }
                                                }

                                                // After pruning, the new best effect is also listed
                                                // among the applied effects, keeping best within
                                                // appliedEffects.
                                                group.appliedEffects.push(effect);
                                                Dispatcher addEvents = effect.owner.owner.battle.events;
                                                if (addEvents._onEffectAdded != null)
                                                {
                                                    addEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                if (addEvents._onEffectApplied != null)
                                                {
                                                    addEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                added = true;
                                            }
                                        }

                                        changedGroup = added ? group : null;
                                    }

                                    if (changedGroup != null)
                                    {
                                        // Stats for this effect type are rebuilt from scratch:
                                        // reset, then append every group of the same type, then
                                        // apply. Stacking groups add each applied effect;
                                        // exclusive groups add only their best one.
                                        changedGroup.best.resetEffect();
                                        Array allGroups = effects.groups;
                                        int k = 0;
                                        while (k < allGroups.length)
                                        {
                                            EffectGroup other = (EffectGroup) allGroups.__get(k);
                                            ++k;
                                            if (other.best.type == changedGroup.best.type)
                                            {
                                                if (other.best.group >= 0 && other.best.type != 5)
                                                {
                                                    if (other.best != null)
                                                    {
                                                        other.best.appendEffect();
                                                    }
                                                }
                                                else
                                                {
                                                    Array applied = other.appliedEffects;
                                                    int m = 0;
                                                    while (m < applied.length)
                                                    {
                                                        Effect e = (Effect) applied.__get(m);
                                                        ++m;
                                                        e.appendEffect();
                                                    }
                                                }
                                            }
                                        }

                                        changedGroup.best.applyEffect();
                                    }
                                }
                            }

                            // Damage is dealt even when the spell has no target effects, and only
                            // to actors that pass the target filter.
                            actor.life.damage(BattleBoostMechanics.getSpellAttackPower(spell.spell, actor), haxe.lang.Runtime.toString("spellDamage"), null);
                            hitActors.push(actor);
                        }
                    }
                }

                // A spell ends once it has arrived and its lifetime has run out. Removal is
                // deferred so the list is not changed while it is being iterated.
                if (spell.removeTicksLeft <= 0 && spell.arrivalTicksLeft < 0)
                {
                    if (endedSpells == null)
                    {
                        endedSpells = new Array<>();
                    }

                    endedSpells.push(spell);
                }
            }

            if (endedSpells != null)
            {
                int endedIndex = 0;
                while (endedIndex < endedSpells.length)
                {
                    LaunchedSpell endedSpell = (LaunchedSpell) endedSpells.__get(endedIndex);
                    ++endedIndex;
                    Dispatcher endEvents = endedSpell.spell.battle.events;
                    if (endEvents._onSpellEnded != null)
                    {
                        endEvents._onSpellEnded.__hx_invoke4_o(endedSpell.id, haxe.lang.Runtime.undefined, endedSpell.spell.typeId, haxe.lang.Runtime.undefined, endedSpell.col, haxe.lang.Runtime.undefined, endedSpell.row, haxe.lang.Runtime.undefined);
                    }

                    attacker.launchedSpells.remove(endedSpell);
                }

                // The battle ends when no units except support units remain and every unit and
                // spell reserve is empty. This check runs only on ticks where a spell ended.
                boolean nothingLeft = attacker.units.length <= attacker.supportUnitsAlive
                        && attacker.totalUnitsReserve <= 0
                        && attacker.launchedSpells.length == 0
                        && attacker.totalSpellReserve <= 0
                        && attacker.army.totalSpellReserve <= 0 && attacker.army.totalUnitsReserve <= 0
                        && attacker.clanUnits.totalUnitsReserve == 0;
                if (nothingLeft)
                {
                    Battle battle = attacker.battle;
                    Attacker battleAttacker = battle.attacker;
                    // When shouldSpawnAll is set, every remaining reserve is placed at 0,0 before
                    // finishing. The flag is cleared first, so this happens once.
                    if (battleAttacker.shouldSpawnAll)
                    {
                        battleAttacker.shouldSpawnAll = false;
                        Object reserveKeys = battleAttacker.unitsReserves.keys();
                        while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(reserveKeys, "hasNext", null)))
                        {
                            int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(reserveKeys, "next", null));
                            UnitsReserve reserve = (UnitsReserve) battleAttacker.unitsReserves.get(key);
                            int amount = reserve.amount;
                            int n = 0;
                            while (n < amount)
                            {
                                ++n;
                                int innerAmount = reserve.amount;
                                int m = 0;
                                while (m < innerAmount)
                                {
                                    ++m;
                                    battleAttacker.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                                    battleAttacker.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
                                }
                            }
                        }

                        Army army = battleAttacker.army;
                        army.useArmy();
                        Object armyReserves = army.units.iterator();
                        while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(armyReserves, "hasNext", null)))
                        {
                            UnitsReserve reserve = (UnitsReserve) haxe.lang.Runtime.callField(armyReserves, "next", null);
                            Attacker armyOwner = army.attacker;
                            int amount = reserve.amount;
                            int n = 0;
                            while (n < amount)
                            {
                                ++n;
                                armyOwner.placeUnitFromReserve(reserve, 0, 0, reserve.armyId);
                                armyOwner.battle.cmd.runInternal(haxe.lang.Runtime.toString("spawn"), reserve.typeId, 0, 0, reserve.armyId, false);
                            }
                        }
                    }

                    battle.finished = true;
                }
            }
        }

        {
            ClanUnits clanUnits = attacker.clanUnits;
            // A negative column means clan units have no drop point and are not spawned.
            if (clanUnits.col >= 0 && clanUnits.totalUnitsReserve > 0)
            {
                // At most one pack is released per interval. Reserves are taken from the end of
                // the sorted list until packCapacity slots are filled, but the first reserve
                // always goes even if it is larger than the capacity.
                if (clanUnits.spawnIntervalTicksLeft <= 0)
                {
                    clanUnits.spawnIntervalTicksLeft = clanUnits.spawnIntervalTicks;
                    int spawnedSlots = 0;
                    boolean res;
                    do
                    {
                        if (spawnedSlots >= clanUnits.packCapacity || clanUnits.sortedUnitsReserves.length <= 0)
                        {
                            break;
                        }

                        UnitsReserve reserve = clanUnits.sortedUnitsReserves.__get(clanUnits.sortedUnitsReserves.length - 1);
                        if (reserve.slots + spawnedSlots > clanUnits.packCapacity && spawnedSlots != 0)
                        {
                            break;
                        }

                        Attacker clanOwner = clanUnits.attacker;
                        int col = clanUnits.col;
                        int row = clanUnits.row;
                        BattleMap map = clanOwner.battle.map;
                        // If the drop cell is off the map or blocked, the reserve is dropped from
                        // the list, and its units are not deducted from totalUnitsReserve.
                        boolean isFree = col >= 0 && col < map.cols && row >= 0 && row < map.rows
                                && haxe.lang.Runtime.toBool(map.data.__get(col).__get(row));
                        Unit spawned = isFree ? clanOwner.placeUnitFromReserve(reserve, col, row, 0) : null;
                        if (spawned == null)
                        {
                            res = true;
                        }
                        else
                        {
                            // A reserve stays at the end of the list until its amount reaches
                            // zero, so the loop keeps drawing from it.
                            res = reserve.amount == 0;
                        }

                        if (res)
                        {
                            clanUnits.sortedUnitsReserves.pop();
                        }

                        if (spawned != null)
                        {
                            spawnedSlots += reserve.slots;
                            --clanUnits.totalUnitsReserve;
                        }
                    }
                    while (!res);
                }
                else
                {
                    --clanUnits.spawnIntervalTicksLeft;
                }
            }
        }

        {
            Array units = attacker.units;
            int unitIndex = 0;
            while (unitIndex < units.length)
            {
                Unit u = (Unit) units.__get(unitIndex);
                ++unitIndex;
                if (u.state != null)
                {
                    u.state.tick();
                }

                // A unit with an action delay only counts the delay down and does nothing else
                // this tick.
                if (u.actionDelay <= 0)
                {
                    if (!u.isStunned)
                    {
                        if (u.squad.squad != null)
                        {
                            AttackBehavior attack = u.attack;
                            // An ongoing or recharging attack has priority over movement, and
                            // movement over asking for new orders.
                            boolean busy = attack.target != null || attack.rechargeTicksLeft > 0 || attack.startDelayTicksLeft > 0;
                            if (busy)
                            {
                                u.attack.tick();
                            }
                            else if (u.movement.get_followingPath())
                            {
                                u.movement.tick();
                            }
                            else if (!u.owner.battle.isFinished())
                            {
                                // A ranged unit flagged to switch becomes melee with range 1. It
                                // drops its target and path, takes any pending priority targets,
                                // and leaves its squad so it can regroup.
                                boolean setMelee = attack.setMeleeAfterRecharge && attack.isRanged;
                                if (setMelee)
                                {
                                    attack.radiusMax = 1;
                                    attack.radiusMaxSquare = 1;
                                    attack.bulletSpeed = 0;
                                    attack.isRanged = false;
                                    attack.setMeleeAfterRecharge = false;
                                    attack.stopAttack();
                                    if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
                                    {
                                        Unit meleeUnit = (Unit) attack.actor;
                                        if (!haxe.lang.Runtime.eq(meleeUnit.nextPriorityTargets, null))
                                        {
                                            meleeUnit.priorityTargets = haxe.lang.Runtime.toInt(meleeUnit.nextPriorityTargets);
                                            meleeUnit.nextPriorityTargets = null;
                                        }

                                        meleeUnit.movement.stopMovement();
                                        meleeUnit.attack.stopAttack();
                                        meleeUnit.movement.clearPath();
                                        SquadBehavior behavior = meleeUnit.squad;
                                        if (behavior.squad != null)
                                        {
                                            Squad s = behavior.squad;
                                            Unit member = behavior.unit;
                                            s.units.remove(member);
                                            // When the leader leaves, the first non-supporting
                                            // member becomes leader. If there is none, the squad
                                            // has no leader.
                                            if (member == s.leader)
                                            {
                                                s.leader = null;
                                                Array squadUnits = s.units;
                                                int k = 0;
                                                while (k < squadUnits.length)
                                                {
                                                    Unit candidate = (Unit) squadUnits.__get(k);
                                                    ++k;
                                                    if (!candidate.attack.supporting)
                                                    {
                                                        s.leader = candidate;
                                                        break;
                                                    }
                                                }
                                            }

                                            behavior.squad = null;
                                        }
                                    }
                                }

                                // After switching to melee, the unit joins a squad that fits, or
                                // creates a new one, so readyForOrders always has a squad.
                                if (setMelee && u.squad.squad == null)
                                {
                                    SquadBehavior behavior = u.squad;
                                    Squad found = behavior.find();
                                    if (found != null)
                                    {
                                        if (behavior.squad != null)
                                        {
                                            Squad s = behavior.squad;
                                            Unit member = behavior.unit;
                                            s.units.remove(member);
                                            if (member == s.leader)
                                            {
                                                s.leader = null;
                                                Array squadUnits = s.units;
                                                int k = 0;
                                                while (k < squadUnits.length)
                                                {
                                                    Unit candidate = (Unit) squadUnits.__get(k);
                                                    ++k;
                                                    if (!candidate.attack.supporting)
                                                    {
                                                        s.leader = candidate;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        behavior.squad = found;
                                        Squad joined = behavior.squad;
                                        Unit member = behavior.unit;
                                        joined.units.push(member);
                                        if (joined.leader == null)
                                        {
                                            joined.leader = member;
                                        }
                                    }
                                    else if (behavior.squad == null)
                                    {
                                        Squad result = behavior.CreateNewSquad();
                                        if (behavior.squad != null)
                                        {
                                            Squad s = behavior.squad;
                                            Unit member = behavior.unit;
                                            s.units.remove(member);
                                            if (member == s.leader)
                                            {
                                                s.leader = null;
                                                Array squadUnits = s.units;
                                                int k = 0;
                                                while (k < squadUnits.length)
                                                {
                                                    Unit candidate = (Unit) squadUnits.__get(k);
                                                    ++k;
                                                    if (!candidate.attack.supporting)
                                                    {
                                                        s.leader = candidate;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        behavior.squad = result;
                                        Squad joined = behavior.squad;
                                        Unit member = behavior.unit;
                                        joined.units.push(member);
                                        if (joined.leader == null)
                                        {
                                            joined.leader = member;
                                        }
                                    }
                                }

                                u.squad.squad.readyForOrders(u);
                            }
                        }
                        else if (!u.owner.battle.isFinished())
                        {
                            {
                                SquadBehavior behavior = u.squad;
                                Squad found = behavior.find();
                                if (found != null)
                                {
                                    if (behavior.squad != null)
                                    {
                                        Squad s = behavior.squad;
                                        Unit member = behavior.unit;
                                        s.units.remove(member);
                                        if (member == s.leader)
                                        {
                                            s.leader = null;
                                            Array squadUnits = s.units;
                                            int k = 0;
                                            while (k < squadUnits.length)
                                            {
                                                Unit candidate = (Unit) squadUnits.__get(k);
                                                ++k;
                                                if (!candidate.attack.supporting)
                                                {
                                                    s.leader = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    behavior.squad = found;
                                    Squad joined = behavior.squad;
                                    Unit member = behavior.unit;
                                    joined.units.push(member);
                                    if (joined.leader == null)
                                    {
                                        joined.leader = member;
                                    }
                                }
                                else if (behavior.squad == null)
                                {
                                    Squad result = behavior.CreateNewSquad();
                                    if (behavior.squad != null)
                                    {
                                        Squad s = behavior.squad;
                                        Unit member = behavior.unit;
                                        s.units.remove(member);
                                        if (member == s.leader)
                                        {
                                            s.leader = null;
                                            Array squadUnits = s.units;
                                            int k = 0;
                                            while (k < squadUnits.length)
                                            {
                                                Unit candidate = (Unit) squadUnits.__get(k);
                                                ++k;
                                                if (!candidate.attack.supporting)
                                                {
                                                    s.leader = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    behavior.squad = result;
                                    Squad joined = behavior.squad;
                                    Unit member = behavior.unit;
                                    joined.units.push(member);
                                    if (joined.leader == null)
                                    {
                                        joined.leader = member;
                                    }
                                }
                            }

                            AttackBehavior attack = u.attack;
                            boolean setMelee = attack.setMeleeAfterRecharge && attack.isRanged;
                            if (setMelee)
                            {
                                attack.radiusMax = 1;
                                attack.radiusMaxSquare = 1;
                                attack.bulletSpeed = 0;
                                attack.isRanged = false;
                                attack.setMeleeAfterRecharge = false;
                                attack.stopAttack();
                                if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
                                {
                                    Unit meleeUnit = (Unit) attack.actor;
                                    if (!haxe.lang.Runtime.eq(meleeUnit.nextPriorityTargets, null))
                                    {
                                        meleeUnit.priorityTargets = haxe.lang.Runtime.toInt(meleeUnit.nextPriorityTargets);
                                        meleeUnit.nextPriorityTargets = null;
                                    }

                                    meleeUnit.movement.stopMovement();
                                    meleeUnit.attack.stopAttack();
                                    meleeUnit.movement.clearPath();
                                    SquadBehavior behavior = meleeUnit.squad;
                                    if (behavior.squad != null)
                                    {
                                        Squad s = behavior.squad;
                                        Unit member = behavior.unit;
                                        s.units.remove(member);
                                        if (member == s.leader)
                                        {
                                            s.leader = null;
                                            Array squadUnits = s.units;
                                            int k = 0;
                                            while (k < squadUnits.length)
                                            {
                                                Unit candidate = (Unit) squadUnits.__get(k);
                                                ++k;
                                                if (!candidate.attack.supporting)
                                                {
                                                    s.leader = candidate;
                                                    break;
                                                }
                                            }
                                        }

                                        behavior.squad = null;
                                    }
                                }
                            }

                            if (setMelee && u.squad.squad == null)
                            {
                                SquadBehavior behavior = u.squad;
                                Squad found = behavior.find();
                                if (found != null)
                                {
                                    if (behavior.squad != null)
                                    {
                                        Squad s = behavior.squad;
                                        Unit member = behavior.unit;
                                        s.units.remove(member);
                                        if (member == s.leader)
                                        {
                                            s.leader = null;
                                            Array squadUnits = s.units;
                                            int k = 0;
                                            while (k < squadUnits.length)
                                            {
                                                Unit candidate = (Unit) squadUnits.__get(k);
                                                ++k;
                                                if (!candidate.attack.supporting)
                                                {
                                                    s.leader = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    behavior.squad = found;
                                    Squad joined = behavior.squad;
                                    Unit member = behavior.unit;
                                    joined.units.push(member);
                                    if (joined.leader == null)
                                    {
                                        joined.leader = member;
                                    }
                                }
                                else if (behavior.squad == null)
                                {
                                    Squad result = behavior.CreateNewSquad();
                                    if (behavior.squad != null)
                                    {
                                        Squad s = behavior.squad;
                                        Unit member = behavior.unit;
                                        s.units.remove(member);
                                        if (member == s.leader)
                                        {
                                            s.leader = null;
                                            Array squadUnits = s.units;
                                            int k = 0;
                                            while (k < squadUnits.length)
                                            {
                                                Unit candidate = (Unit) squadUnits.__get(k);
                                                ++k;
                                                if (!candidate.attack.supporting)
                                                {
                                                    s.leader = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    behavior.squad = result;
                                    Squad joined = behavior.squad;
                                    Unit member = behavior.unit;
                                    joined.units.push(member);
                                    if (joined.leader == null)
                                    {
                                        joined.leader = member;
                                    }
                                }
                            }

                            u.squad.squad.readyForOrders(u);
                        }
                    }
                }
                else
                {
                    --u.actionDelay;
                }

                {
                    Effects effects = u.effects;
                    Array removedGroups = null;
                    Array bestGroups = null;
                    Array unitGroups = effects.groups;
                    int c2 = 0;
                    while (c2 < unitGroups.length)
                    {
                        EffectGroup g = (EffectGroup) unitGroups.__get(c2);
                        ++c2;
                        boolean isUpdated;
                        // In exclusive groups every applied effect counts down. Only whether the
                        // last expiring one is the best one decides a change, so an expired
                        // non-best effect stays listed.
                        if (g.best.group >= 0 && g.best.type != 5)
                        {
                            // the last expired effect decides whether the best one is dropped
                            boolean bestExpired = false;
                            Array applied = g.appliedEffects;
                            int i6 = 0;
                            while (i6 < applied.length)
                            {
                                Effect e = (Effect) applied.__get(i6);
                                ++i6;
                                boolean isExpired;
                                if (!e.infiniteDuration)
                                {
                                    --e.durationTicks;
                                    // Expiry happens when the duration goes below zero, so an
                                    // effect with durationTicks 2 lasts three more ticks.
                                    isExpired = e.durationTicks < 0;
                                }
                                else
                                {
                                    isExpired = false;
                                }

                                if (isExpired)
                                {
                                    bestExpired = e == g.best;
                                }
                            }

                            if (bestExpired)
                            {
                                Effect expiredBest = g.best;
                                Actor expiredTarget = expiredBest.target;
                                if (expiredTarget.life != null && expiredTarget.life.hp > 0)
                                {
                                    Dispatcher removeEvents = expiredBest.owner.owner.battle.events;
                                    if (removeEvents._onEffectRemoved != null)
                                    {
                                        removeEvents._onEffectRemoved.__hx_invoke2_o(expiredBest.id, haxe.lang.Runtime.undefined, expiredBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }

                                g.appliedEffects.remove(g.best);
                                if (g.appliedEffects.length > 0)
                                {
                                    Effect current = g.best;
                                    g.best = null;
                                    Array remaining = g.appliedEffects;
                                    int i7 = 0;
                                    while (i7 < remaining.length)
                                    {
                                        Effect ae = (Effect) remaining.__get(i7);
                                        ++i7;
                                        // The strongest remaining effect becomes best. On a tie,
                                        // the earlier one in the list wins.
                                        if (g.best == null || ae.compare(g.best) > 0)
                                        {
                                            g.best = ae;
                                        }
                                    }

                                    if (g.best != null)
                                    {
                                        Effect newBest = g.best;
                                        Dispatcher addEvents = newBest.owner.owner.battle.events;
                                        if (addEvents._onEffectAdded != null)
                                        {
                                            addEvents._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        if (addEvents._onEffectApplied != null)
                                        {
                                            addEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.viewType, haxe.lang.Runtime.undefined, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        g.best = current;
                                    }
                                }
                            }

                            isUpdated = bestExpired;
                        }
                        else
                        {
                            Array applied = g.appliedEffects;
                            Array expired = null;
                            int i6 = 0;
                            while (i6 < applied.length)
                            {
                                Effect e = (Effect) applied.__get(i6);
                                ++i6;
                                boolean isExpired;
                                if (!e.infiniteDuration)
                                {
                                    --e.durationTicks;
                                    isExpired = e.durationTicks < 0;
                                }
                                else
                                {
                                    isExpired = false;
                                }

                                if (isExpired)
                                {
                                    if (expired == null)
                                    {
                                        expired = new Array<>();
                                    }

                                    expired.push(e);
                                }
                            }

                            isUpdated = false;
                            if (expired != null)
                            {
                                int i7 = 0;
                                while (i7 < expired.length)
                                {
                                    Effect e = (Effect) expired.__get(i7);
                                    ++i7;
                                    Actor expiredTarget = e.target;
                                    if (expiredTarget.life != null && expiredTarget.life.hp > 0)
                                    {
                                        Dispatcher removeEvents = e.owner.owner.battle.events;
                                        if (removeEvents._onEffectRemoved != null)
                                        {
                                            removeEvents._onEffectRemoved.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    g.appliedEffects.remove(e);
                                }

                                // In stacking groups the first remaining applied effect becomes
                                // best, so the group keeps a best for its type key.
                                if (g.appliedEffects.length > 0)
                                {
                                    g.best = (Effect) g.appliedEffects.__get(0);
                                }

                                isUpdated = true;
                            }
                        }

                        if (isUpdated)
                        {
                            // Only one group per effect type is queued for recalculation, because
                            // the recalculation covers every group of that type.
                            if (bestGroups != null)
                            {
                                boolean exists = false;
                                int i8 = 0;
                                while (i8 < bestGroups.length)
                                {
                                    EffectGroup g2 = (EffectGroup) bestGroups.__get(i8);
                                    ++i8;
                                    if (g2.best.type == g.best.type)
                                    {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists)
                                {
                                    bestGroups.push(g);
                                }
                            }
                            else
                            {
                                bestGroups = new Array<EffectGroup>();
                                bestGroups.push(g);
                            }

                            if (g.appliedEffects.length == 0)
                            {
                                if (removedGroups == null)
                                {
                                    removedGroups = new Array<EffectGroup>();
                                }

                                removedGroups.push(g);
                            }
                        }
                    }

                    // Empty groups are removed only after the scan, so the group list does not
                    // change while it is being iterated.
                    if (removedGroups != null)
                    {
                        int i9 = 0;
                        while (i9 < removedGroups.length)
                        {
                            EffectGroup g3 = (EffectGroup) removedGroups.__get(i9);
                            ++i9;
                            effects.groups.remove(g3);
                        }
                    }

                    if (bestGroups != null)
                    {
                        int i11 = 0;
                        while (i11 < bestGroups.length)
                        {
                            EffectGroup g5 = (EffectGroup) bestGroups.__get(i11);
                            ++i11;
                            g5.best.resetEffect();
                            Array allGroups = effects.groups;
                            int i12 = 0;
                            while (i12 < allGroups.length)
                            {
                                EffectGroup g6 = (EffectGroup) allGroups.__get(i12);
                                ++i12;
                                if (g6.best.type == g5.best.type)
                                {
                                    if (g6.best.group >= 0 && g6.best.type != 5)
                                    {
                                        if (g6.best != null)
                                        {
                                            g6.best.appendEffect();
                                        }
                                    }
                                    else
                                    {
                                        int i13 = 0;
                                        Array a15 = g6.appliedEffects;
                                        while (i13 < a15.length)
                                        {
                                            Effect e1 = (Effect) a15.__get(i13);
                                            ++i13;
                                            e1.appendEffect();
                                        }
                                    }
                                }
                            }

                            g5.best.applyEffect();
                        }
                    }
                }

                if (u.skills != null)
                {
                    Skills skills = u.skills;
                    if (skills.tickSkills != null)
                    {
                        int skillIndex = 0;
                        Array tickSkills = skills.tickSkills;
                        while (skillIndex < tickSkills.length)
                        {
                            Skill s11 = (Skill) tickSkills.__get(skillIndex);
                            ++skillIndex;
                            if (s11.isAlive)
                            {
                                s11.onTick();
                            }
                        }
                    }
                }
            }
        }

        {
            Defender defender = this.defender;
            int i14 = 0;
            Array activeTurrets = defender.activeTurrets;
            while (i14 < activeTurrets.length)
            {
                Building t = (Building) activeTurrets.__get(i14);
                ++i14;
                // Dead or disabled turrets are collected here and removed after the pass, so the
                // list is never changed while it is being iterated.
                if (t.life != null && t.life.hp > 0 && !t.disabled)
                {
                    t.attack.tick();
                    continue;
                }

                if (defender.activeTurretsToRemove == null)
                {
                    defender.activeTurretsToRemove = new Array<Building>();
                }

                defender.activeTurretsToRemove.push(t);
            }

            // Buildings queued this tick by spell effects join the effect list at most once, and
            // only while alive and enabled.
            if (defender.buildingsToActivate != null)
            {
                int i15 = 0;
                Array buildingsToActivate = defender.buildingsToActivate;
                while (i15 < buildingsToActivate.length)
                {
                    Building b2 = (Building) buildingsToActivate.__get(i15);
                    ++i15;
                    if (b2.life != null && b2.life.hp > 0 && !b2.disabled && defender.effectBuildigs.indexOf(b2, null) < 0)
                    {
                        defender.effectBuildigs.push(b2);
                    }
                }

                defender.buildingsToActivate = null;
            }

            int i16 = 0;
            Array effectBuildigs = defender.effectBuildigs;
            while (i16 < effectBuildigs.length)
            {
                Building b3 = (Building) effectBuildigs.__get(i16);
                ++i16;
                if (b3.life == null || b3.life.hp <= 0 || b3.disabled)
                {
                    if (defender.effectBuildigsToRemove == null)
                    {
                        defender.effectBuildigsToRemove = new Array<Building>();
                    }

                    defender.effectBuildigsToRemove.push(b3);
                    continue;
                }

                if (b3.state != null)
                {
                    b3.state.tick();
                }

                {
                    Effects effects1 = b3.effects;
                    Array removedGroups1 = null;
                    Array bestGroups1 = null;
                    Array buildingGroups = effects1.groups;
                    int i17 = 0;
                    while (i17 < buildingGroups.length)
                    {
                        EffectGroup g7 = (EffectGroup) buildingGroups.__get(i17);
                        ++i17;
                        boolean isUpdated1;
                        if (g7.best.group >= 0 && g7.best.type != 5)
                        {
                            // the last expired effect decides whether the best one is dropped
                            boolean bestExpired1 = false;
                            Array applied = g7.appliedEffects;
                            int i18 = 0;
                            while (i18 < applied.length)
                            {
                                Effect e2 = (Effect) applied.__get(i18);
                                ++i18;
                                boolean isExpired;
                                if (!e2.infiniteDuration)
                                {
                                    --e2.durationTicks;
                                    isExpired = e2.durationTicks < 0;
                                }
                                else
                                {
                                    isExpired = false;
                                }

                                if (isExpired)
                                {
                                    bestExpired1 = e2 == g7.best;
                                }
                            }

                            if (bestExpired1)
                            {
                                Effect expiredBest = g7.best;
                                Actor expiredTarget = expiredBest.target;
                                if (expiredTarget.life != null && expiredTarget.life.hp > 0)
                                {
                                    Dispatcher removeEvents = expiredBest.owner.owner.battle.events;
                                    if (removeEvents._onEffectRemoved != null)
                                    {
                                        removeEvents._onEffectRemoved.__hx_invoke2_o(expiredBest.id, haxe.lang.Runtime.undefined, expiredBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }

                                g7.appliedEffects.remove(g7.best);
                                if (g7.appliedEffects.length > 0)
                                {
                                    Effect current1 = g7.best;
                                    g7.best = null;
                                    Array remaining = g7.appliedEffects;
                                    int i19 = 0;
                                    while (i19 < remaining.length)
                                    {
                                        Effect ae1 = (Effect) remaining.__get(i19);
                                        ++i19;
                                        if (g7.best == null || ae1.compare(g7.best) > 0)
                                        {
                                            g7.best = ae1;
                                        }
                                    }

                                    if (g7.best != null)
                                    {
                                        Effect newBest = g7.best;
                                        Dispatcher addEvents = newBest.owner.owner.battle.events;
                                        if (addEvents._onEffectAdded != null)
                                        {
                                            addEvents._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }

                                        if (addEvents._onEffectApplied != null)
                                        {
                                            addEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(newBest.type), newBest.viewType, haxe.lang.Runtime.undefined, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        g7.best = current1;
                                    }
                                }
                            }

                            isUpdated1 = bestExpired1;
                        }
                        else
                        {
                            Array applied = g7.appliedEffects;
                            Array expired = null;
                            int i18 = 0;
                            while (i18 < applied.length)
                            {
                                Effect e2 = (Effect) applied.__get(i18);
                                ++i18;
                                boolean isExpired;
                                if (!e2.infiniteDuration)
                                {
                                    --e2.durationTicks;
                                    isExpired = e2.durationTicks < 0;
                                }
                                else
                                {
                                    isExpired = false;
                                }

                                if (isExpired)
                                {
                                    if (expired == null)
                                    {
                                        expired = new Array<>();
                                    }

                                    expired.push(e2);
                                }
                            }

                            isUpdated1 = false;
                            if (expired != null)
                            {
                                int i19 = 0;
                                while (i19 < expired.length)
                                {
                                    Effect e2 = (Effect) expired.__get(i19);
                                    ++i19;
                                    Actor expiredTarget = e2.target;
                                    if (expiredTarget.life != null && expiredTarget.life.hp > 0)
                                    {
                                        Dispatcher removeEvents = e2.owner.owner.battle.events;
                                        if (removeEvents._onEffectRemoved != null)
                                        {
                                            removeEvents._onEffectRemoved.__hx_invoke2_o(e2.id, haxe.lang.Runtime.undefined, e2.target.actorData.id, haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    g7.appliedEffects.remove(e2);
                                }

                                if (g7.appliedEffects.length > 0)
                                {
                                    g7.best = (Effect) g7.appliedEffects.__get(0);
                                }

                                isUpdated1 = true;
                            }
                        }

                        if (isUpdated1)
                        {
                            if (bestGroups1 != null)
                            {
                                boolean exists1 = false;
                                int i20 = 0;
                                while (i20 < bestGroups1.length)
                                {
                                    EffectGroup g8 = (EffectGroup) bestGroups1.__get(i20);
                                    ++i20;
                                    if (g8.best.type == g7.best.type)
                                    {
                                        exists1 = true;
                                        break;
                                    }
                                }

                                if (!exists1)
                                {
                                    bestGroups1.push(g7);
                                }
                            }
                            else
                            {
                                bestGroups1 = new Array<EffectGroup>();
                                bestGroups1.push(g7);
                            }

                            if (g7.appliedEffects.length == 0)
                            {
                                if (removedGroups1 == null)
                                {
                                    removedGroups1 = new Array<EffectGroup>();
                                }

                                removedGroups1.push(g7);
                            }
                        }
                    }

                    if (removedGroups1 != null)
                    {
                        int i21 = 0;
                        while (i21 < removedGroups1.length)
                        {
                            EffectGroup g9 = (EffectGroup) removedGroups1.__get(i21);
                            ++i21;
                            effects1.groups.remove(g9);
                        }
                    }

                    if (bestGroups1 != null)
                    {
                        int i23 = 0;
                        while (i23 < bestGroups1.length)
                        {
                            EffectGroup g11 = (EffectGroup) bestGroups1.__get(i23);
                            ++i23;
                            g11.best.resetEffect();
                            Array allGroups = effects1.groups;
                            int i24 = 0;
                            while (i24 < allGroups.length)
                            {
                                EffectGroup g12 = (EffectGroup) allGroups.__get(i24);
                                ++i24;
                                if (g12.best.type == g11.best.type)
                                {
                                    if (g12.best.group >= 0 && g12.best.type != 5)
                                    {
                                        if (g12.best != null)
                                        {
                                            g12.best.appendEffect();
                                        }
                                    }
                                    else
                                    {
                                        int i25 = 0;
                                        Array a29 = g12.appliedEffects;
                                        while (i25 < a29.length)
                                        {
                                            Effect e3 = (Effect) a29.__get(i25);
                                            ++i25;
                                            e3.appendEffect();
                                        }
                                    }
                                }
                            }

                            g11.best.applyEffect();
                        }
                    }
                }

                if (b3.skills != null)
                {
                    Skills skills = b3.skills;
                    if (skills.tickSkills != null)
                    {
                        int skillIndex = 0;
                        Array tickSkills = skills.tickSkills;
                        while (skillIndex < tickSkills.length)
                        {
                            Skill s12 = (Skill) tickSkills.__get(skillIndex);
                            ++skillIndex;
                            if (s12.isAlive)
                            {
                                s12.onTick();
                            }
                        }
                    }
                }

                // a building with nothing left to tick leaves the effect list
                if (b3.state != null || b3.effects.groups.length > 0 || (b3.skills != null && b3.skills.tickSkills != null))
                {
                    continue;
                }

                if (defender.effectBuildigsToRemove == null)
                {
                    defender.effectBuildigsToRemove = new Array<Building>();
                }

                defender.effectBuildigsToRemove.push(b3);
            }

            if (defender.activeTurretsToRemove != null)
            {
                int i26 = 0;
                Array activeTurretsToRemove = defender.activeTurretsToRemove;
                while (i26 < activeTurretsToRemove.length)
                {
                    Building t1 = (Building) activeTurretsToRemove.__get(i26);
                    ++i26;
                    defender.activeTurrets.remove(t1);
                }

                defender.activeTurretsToRemove = null;
            }

            if (defender.effectBuildigsToRemove != null)
            {
                int i27 = 0;
                Array effectBuildigsToRemove = defender.effectBuildigsToRemove;
                while (i27 < effectBuildigsToRemove.length)
                {
                    Building b4 = (Building) effectBuildigsToRemove.__get(i27);
                    ++i27;
                    defender.effectBuildigs.remove(b4);
                }

                // Removal lists are reset to null so the next tick starts empty.
                defender.effectBuildigsToRemove = null;
            }
        }

        // Finishing happens at the end of the step, after every phase has run, including the tick
        // where the time runs out.
        if (this.timeLeft <= 0 || this.finished)
        {
            this.finish();
        }
    }


    public void traceProfilerStats()
    {
    }

}
