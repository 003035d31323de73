package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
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
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.participants.Participant;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SummonerSkill extends AnimatedTickSkill {
    public int amountToSummon;
    public int spawnId;
    public int spawnLevel;
    public Array<EffectConfig> summonEffects;
    public int summonInnerDelay;
    public Cell summonTargetCell;
    public Array<Actor> summons;
    public int ticksToSummon;

    /**
     * Fills free summon slots in index order, spawning from the owner participant's summon
     * reserves and applying summonEffects to each new unit.
     */
    public final void createSummon() {
        // Nothing happens without an owning participant, a target cell, or a positive
        // amountToSummon; every summon spawns on the same target cell.
        if (owner != null && owner.owner != null && amountToSummon > 0 && summonTargetCell != null) {
            int length = summons.length;
            for (int index = 0; index < length; ++index) {
                // A slot counts as free when it is null or holds an actor with no life or with hp
                // of 0 or below; only such slots are refilled.
                boolean emptyOrDeadSummon = summons.__get(index) == null ? true : false;
                if (!emptyOrDeadSummon) {
                    Actor current = summons.__get(index);
                    emptyOrDeadSummon = current.life != null && current.life.hp > 0 ? false : true;
                }

                if (emptyOrDeadSummon) {
                    Participant participant = owner.owner;
                    int col = summonTargetCell.col;
                    int row = summonTargetCell.row;
                    Array summonReserves = participant.summonReserves;
                    Unit summon = null;
                    for (int r = 0; r < summonReserves.length; r++) {
                        UnitsReserve reserve = (UnitsReserve) summonReserves.__get(r);
                        if (reserve.typeId == spawnId && reserve.level == spawnLevel) {
                            // place exactly one unit from the matching reserve
                            reserve.amount = 1;
                            summon = participant.placeUnitFromReserve(reserve, col, row, 0);
                            break;
                        }
                    }

                    // The effects are applied only when a unit was actually placed; otherwise
                    // nothing is applied but the slot and the count are still updated below.
                    if (summonEffects != null) {
                        for (int e = 0; e < summonEffects.length; e++) {
                            EffectConfig effectCfg = summonEffects.__get(e);
                            if (owner != null && summon != null) {
                                Effect newEffect;
                                switch (effectCfg.effectType) {
                                    case 1:
                                        newEffect = new MovementSpeedEffect(owner, summon);
                                        break;
                                    case 2:
                                        newEffect = new AttackSpeedEffect(owner, summon);
                                        break;
                                    case 3:
                                        newEffect = new VisualEffect(owner, summon);
                                        break;
                                    case 4:
                                        newEffect = new InvisibilityEffect(owner, summon);
                                        break;
                                    case 5:
                                        newEffect = new CounterEffect(owner, summon);
                                        break;
                                    case 6:
                                        newEffect = new StunEffect(owner, summon);
                                        break;
                                    default:
                                        throw HaxeException.wrap(new NotImplementedException(null,
                                                new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                                "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                                new double[]{73.0})));
                                }
                                newEffect.configure(effectCfg);

                                Effects effects;
                                // A summon whose kind is "building" is also queued in its
                                // defender's buildingsToActivate, created on first use, and that
                                // queue gains one entry per effect config.
                                if (Runtime.valEq(summon.actorData.kind, "building")) {
                                    Building building = (Building) (Object) summon;
                                    Defender defender = (Defender) building.owner;
                                    if (defender.buildingsToActivate == null) {
                                        defender.buildingsToActivate = new Array<>();
                                    }

                                    defender.buildingsToActivate.push(building);
                                    effects = building.effects;
                                } else {
                                    effects = summon.effects;
                                }

                                EffectGroup effectGroup = null;
                                Array groups = effects.groups;
                                for (int g = 0; g < groups.length; g++) {
                                    EffectGroup group = (EffectGroup) groups.__get(g);
                                    // Groups are matched on both type and group of their best
                                    // effect; the first match is used.
                                    if (group.best.type == newEffect.type && group.best.group == newEffect.group) {
                                        effectGroup = group;
                                        break;
                                    }
                                }

                                if (effectGroup == null) {
                                    effectGroup = new EffectGroup(newEffect);
                                    effects.groups.push(effectGroup);
                                } else {
                                    boolean applied;
                                    // Negative groups and type 5 keep one entry per owner instead
                                    // of competing for best; a second effect from the same owner
                                    // only copies its duration and raises a prolonged event.
                                    if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
                                        // one effect per owner: a repeated effect of the same owner only prolongs it
                                        applied = true;
                                        for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                            Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
                                            if (effect.owner == newEffect.owner) {
                                                effect.durationTicks = newEffect.durationTicks;
                                                effect.infiniteDuration = newEffect.infiniteDuration;
                                                Dispatcher events = effect.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null) {
                                                    events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                                }

                                                applied = false;
                                                break;
                                            }
                                        }
                                        if (applied) {
                                            effectGroup.appliedEffects.push(newEffect);
                                            Dispatcher events = newEffect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
                                            }

                                            Dispatcher events1 = newEffect.owner.owner.battle.events;
                                            if (events1._onEffectApplied != null) {
                                                events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
                                            }
                                        }
                                    } else if (effectGroup.appliedEffects.length == 0) {
                                        effectGroup.best = newEffect;
                                        effectGroup.appliedEffects.push(newEffect);
                                        Dispatcher events = newEffect.owner.owner.battle.events;
                                        if (events._onEffectAdded != null) {
                                            events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
                                        }

                                        Dispatcher events1 = newEffect.owner.owner.battle.events;
                                        if (events1._onEffectApplied != null) {
                                            events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
                                        }
                                        applied = true;
                                    } else {
                                        // A negative result means the new effect outranks the
                                        // current best; the old best gets a removed event only
                                        // while its target is still alive.
                                        int newEffectCompare = effectGroup.best.compare(newEffect);
                                        if (newEffectCompare < 0) {
                                            Effect best = effectGroup.best;
                                            if (best.target.life != null && best.target.life.hp > 0) {
                                                Dispatcher events = best.owner.owner.battle.events;
                                                if (events._onEffectRemoved != null) {
                                                    events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                                }
                                            }

                                            effectGroup.best = newEffect;
                                            if (effectGroup.best != null) {
                                                Array<Effect> disposables = null;
                                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                    Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
                                                    // After a best is replaced or prolonged, every other
                                                    // applied effect whose duration the best covers (an
                                                    // infinite best, or one lasting at least as many
                                                    // ticks) is dropped.
                                                    if (effect != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= effect.durationTicks)) {
                                                        if (disposables == null) {
                                                            disposables = new Array<>();
                                                        }

                                                        disposables.push(effect);
                                                    }
                                                }

                                                if (disposables != null) {
                                                    for (int k = 0; k < disposables.length; k++) {
                                                        Effect disposable = disposables.__get(k);
                                                        effectGroup.appliedEffects.remove(disposable);
                                                    }
                                                }
                                            }

                                            effectGroup.appliedEffects.push(newEffect);
                                            Dispatcher events = newEffect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.target.actorData.id, Runtime.undefined);
                                            }

                                            Dispatcher events1 = newEffect.owner.owner.battle.events;
                                            if (events1._onEffectApplied != null) {
                                                events1._onEffectApplied.__hx_invoke4_o(newEffect.id, Runtime.undefined, 0.0D, EffectType_Impl_.toString(newEffect.type), newEffect.viewType, Runtime.undefined, newEffect.target.actorData.id, Runtime.undefined);
                                            }
                                            applied = true;
                                        } else if (newEffect.durationTicks > effectGroup.best.durationTicks || newEffect.infiniteDuration && !effectGroup.best.infiniteDuration) {
                                            if (newEffectCompare != 0) {
                                                applied = true;
                                                Array<Effect> disposables = null;
                                                for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                    Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
                                                    if (effect == effectGroup.best) {
                                                        continue;
                                                    }

                                                    int effectCompare = effect.compare(newEffect);
                                                    // A stronger existing effect that already outlasts
                                                    // the new one makes the new one redundant, so the
                                                    // loop stops and nothing is added.
                                                    if (effectCompare > 0) {
                                                        if (effect.durationTicks <= newEffect.durationTicks && (!effect.infiniteDuration || newEffect.infiniteDuration)) {
                                                            continue;
                                                        }
                                                    } else if (effectCompare != 0) {
                                                        if (newEffect.durationTicks <= effect.durationTicks && (!newEffect.infiniteDuration || effect.infiniteDuration)) {
                                                            continue;
                                                        }

                                                        if (disposables == null) {
                                                            disposables = new Array<>();
                                                        }

                                                        disposables.push(effect);
                                                        continue;
                                                    } else if (newEffect.durationTicks > effect.durationTicks || newEffect.infiniteDuration && !effect.infiniteDuration) {
                                                        effect.durationTicks = newEffect.durationTicks;
                                                        effect.infiniteDuration = newEffect.infiniteDuration;
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
                                                        }
                                                    }

                                                    applied = false;
                                                    break;
                                                }

                                                if (applied) {
                                                    effectGroup.appliedEffects.push(newEffect);
                                                }

                                                if (disposables != null) {
                                                    for (int k = 0; k < disposables.length; k++) {
                                                        Effect disposable = disposables.__get(k);
                                                        effectGroup.appliedEffects.remove(disposable);
                                                    }
                                                }
                                            } else {
                                                Effect best = effectGroup.best;
                                                best.durationTicks = newEffect.durationTicks;
                                                best.infiniteDuration = newEffect.infiniteDuration;
                                                Dispatcher events = best.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null) {
                                                    events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
                                                }

                                                if (effectGroup.best != null) {
                                                    Array<Effect> disposables = null;
                                                    for (int j = 0; j < effectGroup.appliedEffects.length; j++) {
                                                        Effect effect = (Effect) effectGroup.appliedEffects.__get(j);
                                                        if (effect != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= effect.durationTicks)) {
                                                            if (disposables == null) {
                                                                disposables = new Array<>();
                                                            }

                                                            disposables.push(effect);
                                                        }
                                                    }

                                                    if (disposables != null) {
                                                        for (int k = 0; k < disposables.length; k++) {
                                                            Effect disposable = disposables.__get(k);
                                                            effectGroup.appliedEffects.remove(disposable);
                                                        }
                                                    }
                                                }

                                                applied = false;
                                            }
                                        } else {
                                            applied = false;
                                        }
                                    }

                                    // When an effect is merged into an existing one or rejected,
                                    // nothing is re-evaluated below.
                                    if (!applied) {
                                        effectGroup = null;
                                    }
                                }

                                if (effectGroup != null) {
                                    // The best is reset, then every group of the same type
                                    // re-appends its contribution (only the best for ranked
                                    // groups, all entries for per-owner groups), and after that
                                    // the aggregate is applied, so stacking across groups is
                                    // rebuilt from scratch.
                                    effectGroup.best.resetEffect();
                                    Array allGroups = effects.groups;
                                    for (int g = 0; g < allGroups.length; g++) {
                                        EffectGroup group = (EffectGroup) allGroups.__get(g);
                                        if (group.best.type == effectGroup.best.type) {
                                            if (group.best.group >= 0 && group.best.type != 5) {
                                                if (group.best != null) {
                                                    group.best.appendEffect();
                                                }
                                            } else {
                                                for (int j = 0; j < group.appliedEffects.length; j++) {
                                                    Effect effect = (Effect) group.appliedEffects.__get(j);
                                                    effect.appendEffect();
                                                }
                                            }
                                        }
                                    }

                                    effectGroup.best.applyEffect();
                                }
                            }
                        }
                    }

                    // The slot is overwritten even when summon is null, which happens when no
                    // reserve matches spawnId and spawnLevel; the slot then stays free for a later
                    // call, yet the count still goes down.
                    summons.__set(index, summon);
                    --amountToSummon;
                    ticksToSummon = summonInnerDelay;
                    // One summon is placed per call while summonInnerDelay is positive; only a
                    // zero delay lets the loop fill further free slots in the same call.
                    if (amountToSummon <= 0 || ticksToSummon > 0) {
                        return;
                    }
                } else if (index == summons.length - 1) {
                    amountToSummon = 0;
                }
            }
        }
    }

    /**
     * Returns -1 when the start cell lies outside maxRadius of the owner; otherwise it returns the
     * squared distance from the start cell to (point1, point2).
     */
    public final int getDistance(int startCol, int startRow, int point1, int point2, int maxRadius) {
        int fromX = startCol - owner.actorData.col;
        int fromY = startRow - owner.actorData.row;
        int radius = fromX * fromX + fromY * fromY;
        // Squared distance is compared against maxRadius directly, so maxRadius must be a squared
        // radius: with the owner at (10,10), a start of (13,14) gives 9+16=25, which passes only
        // if maxRadius >= 25.
        if (radius > maxRadius) return -1;
        int fromTargetX = point1 - startCol;
        int fromTargetY = point2 - startRow;
        // The result is also squared and never square-rooted, so callers can only compare it
        // against other squared values; for example, the start (13,14) and target (16,18) give 25.
        return fromTargetX * fromTargetX + fromTargetY * fromTargetY;
    }
}
