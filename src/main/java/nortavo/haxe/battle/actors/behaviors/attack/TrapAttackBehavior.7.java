package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.CrystalConfig;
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
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class TrapAttackBehavior extends TurretAttackBehavior {
  public Array<Actor> affectedActors;
  public int dotCount;
  public int dotCountLeft;
  public int dotDelay;
  public int dotDelayLeft;
  public boolean isCrit;

  // Deals one tick of the trap's damage over time to the caught actors: evasion checks,
  // attack skill modifiers and, if requested, the application of the trap's effects.
  public final void tryDamageAffectedTargets(boolean applyEffect) {

    // Nothing happens once all damage ticks are used up; dotCountLeft counts damage ticks still to
    // come and dotDelayLeft counts idle ticks before the next one.
    if (dotCountLeft > 0) {
      if (dotDelayLeft > 0) {
        dotDelayLeft--;
      } else {

        // With no caught actors left the remaining ticks are dropped, so a later call does nothing
        // until dotCountLeft is set again.
        if (affectedActors == null || affectedActors.length <= 0) {
          dotCountLeft = 0; // отмена дальнейшей атаки, все враги исчезли
          return;
        }

        Array<Actor> targets = affectedActors;
        for (int targetIndex = 0; targetIndex < targets.length; targetIndex++) {
          Actor target = targets.__get(targetIndex);
          LifeBehavior targetBehavior = target.life;
          Actor victim = targetBehavior.actor;
          // Actors already dead or without a life behavior count as evaded, so they take no damage
          // or effects and do not consume a crystal roll.
          boolean isEvaded = victim.life == null || victim.life.hp <= 0;
          // checking evasion chance from enemy's crystal
          if (!isEvaded) {
            Array crystals = victim.crystals;
            for (int crystalIndex = 0; crystalIndex < crystals.length; crystalIndex++) {
              CrystalConfig crystal = (CrystalConfig) crystals.__get(crystalIndex);
              String crystalEffect = haxe.lang.Runtime.toString(crystal.effect);
              if (!crystalEffect.equals("evasionChance")) {
                continue;
              }
              // the chance is cached per enemy town hall level
              int townHallLevel = actor.owner.townHallLevel;
              // The chance depends only on the crystal level and the attacker's town hall level,
              // so it is recomputed only when that town hall level differs from the last one seen
              // by this crystal.
              if (crystal.lastEnemyTownHalllevel != townHallLevel) {
                crystal.lastEnemyTownHalllevel = townHallLevel;
                int nextLevel = crystal.level + 1;
                // The crystal is compared against a reference level four below the attacker's town
                // hall; a town hall of 10 gives a reference of 6.
                int referenceLevel = townHallLevel - 4;
                // Worked numbers: crystal level 6 against reference 6 gives 1/(1+1)*(0+1)*0.28 =
                // 0.14; adding level/100 = 0.06 gives 0.20, stored as 2000. A crystal below the
                // reference goes through the second branch, so the chance falls off with the gap
                // and is further divided by 1.3.
                double levelChance = (crystal.level >= referenceLevel
                    ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - referenceLevel)) + 1.0)
                        * (Math.max(-5.0, Math.min(5.0, crystal.level - referenceLevel)) + 1.0)
                    : 1.0 / (Math.max(-5.0, Math.min(5.0, referenceLevel - crystal.level)) + 1.0)
                        / 1.3) * 0.28;
                crystal.lastCalculatedChance = (int) Math.round((levelChance + crystal.level / 100.0) * 10000.0);
              }
              int evasionChance = crystal.lastCalculatedChance;
              Battle battle = victim.owner.battle;
              // Linear-congruential roll kept in 0..9999 on the battle's shared seed, so every
              // crystal check advances the same sequence other battle rolls use; the order of
              // these calls must stay fixed for battles to replay the same way.
              battle.rndSeed = battle.rndSeed * 131071 % 10000;
              // Multiples of 25 are nudged up by one, so a seed of 25 becomes 26 before the
              // comparison below; the seed is then never left on one of those values.
              if (battle.rndSeed % 25 == 0) {
                battle.rndSeed++;
              }
              // The cached chance is in hundredths of a percent (0..10000), matching the 0..9999
              // roll, so a chance of 2800 evades when the roll is below 2800.
              if (battle.rndSeed < evasionChance) {
                Dispatcher events = victim.owner.battle.events;
                if (events._onCrystalEvent != null) {
                  events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                }
                isEvaded = true;
                // One successful evasion crystal is enough; later crystals are not rolled, so they
                // do not advance the seed for this target.
                break;
              }
            }
          }
          if (!isEvaded) {
            // Attack power is computed per target because boosts may depend on the target, and
            // each live attack skill may rewrite it in skill order.
            int finalAttackPower = BattleBoostMechanics.getFinalAttackPower(actor, targetBehavior.actor);

            if (actor.skills != null) {       // apply actor's attack skills.
              Skills skills = actor.skills;
              Actor skillTarget = targetBehavior.actor;
              if (skills.attackSkills != null) {
                Array attackSkills = skills.attackSkills;
                for (int skillIndex = 0; skillIndex < attackSkills.length; skillIndex++) {
                  Skill skill = (Skill) attackSkills.__get(skillIndex);
                  if (skill.isAlive) {
                    finalAttackPower = skill.onAttack(finalAttackPower, skillTarget);
                  }
                }
              }
            }
            // If power is not negative do the damage.
            if (finalAttackPower >= 0) {
              if (isCrit) {
                // A critical trap doubles every tick, not only the first, because isCrit is kept
                // on the behavior for the whole damage-over-time run.
                finalAttackPower *= 2;
              }
              // Each tick deals one dotCount-th of the full power, rounded; power 100 over 3 ticks
              // gives 33 per tick, so the total can differ slightly from the full power. dotCount
              // must not be zero.
              targetBehavior.damage((int) Math.round(finalAttackPower * (1.0 / dotCount)), damageType, actor);

              if (applyEffect && targetEffects != null) {
                Array effectConfigs = targetEffects;
                for (int configIndex = 0; configIndex < effectConfigs.length; configIndex++) {
                  EffectConfig effectConfig = (EffectConfig) effectConfigs.__get(configIndex);
                  Actor sourceActor = actor;
                  Actor targetActor = targetBehavior.actor;

                  if (sourceActor == null || targetActor == null) {
                    continue;
                  }

                  Effect effect;
                  // Effect type codes map one-to-one to effect classes; any other code throws,
                  // aborting the rest of this tick.
                  switch (effectConfig.effectType) {
                    case 1:
                      effect = new MovementSpeedEffect(sourceActor, targetActor);
                      break;
                    case 2:
                      effect = new AttackSpeedEffect(sourceActor, targetActor);
                      break;
                    case 3:
                      effect = new VisualEffect(sourceActor, targetActor);
                      break;
                    case 4:
                      effect = new InvisibilityEffect(sourceActor, targetActor);
                      break;
                    case 5:
                      effect = new CounterEffect(sourceActor, targetActor);
                      break;
                    case 6:
                      effect = new StunEffect(sourceActor, targetActor);
                      break;
                    default:
                      throw HaxeException.wrap(new NotImplementedException(null,
                          new DynamicObject(new String[]{"className", "fileName", "methodName"},
                              new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                              new String[]{"lineNumber"}, new double[]{73.0})));
                  }
                  effect.configure(effectConfig);

                  Effects effects;
                  // Affected buildings are queued for activation on their defending owner so they
                  // are processed afterwards; a building hit by several effects is queued once per
                  // effect.
                  if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building")) {
                    Building building = (Building) targetActor;
                    Defender player = (Defender) building.owner;

                    if (player.buildingsToActivate == null) {
                      player.buildingsToActivate = new Array<>();
                    }
                    player.buildingsToActivate.push(building);
                    effects = building.effects;
                  } else {
                    effects = targetActor.effects;
                  }

                  EffectGroup group = null;
                  Array groups = effects.groups;
                  for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                    EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                    // An existing group is reused only if its best effect matches both type and
                    // group id.
                    if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                      group = candidate;
                      break;
                    }
                  }

                  if (group == null) {
                    group = new EffectGroup(effect);
                    effects.groups.push(group);
                  } else {
                    boolean found;
                    // effect type 5 is the counter effect
                    if (group.best.group < 0 || group.best.type == 5) {
                      boolean prolonged = false;

                      Array appliedEffects = group.appliedEffects;
                      for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                        Effect e = (Effect) appliedEffects.__get(appliedIndex);
                        if (e.owner != effect.owner) {
                          continue;
                        }

                        e.durationTicks = effect.durationTicks;
                        e.infiniteDuration = effect.infiniteDuration;

                        Dispatcher events = e.owner.owner.battle.events;
                        if (events._onEffectProlonged != null) {
                          events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
                              e.target.actorData.id, haxe.lang.Runtime.undefined);
                        }

                        prolonged = true;
                        break;
                      }

                      if (!prolonged) {
                        group.appliedEffects.push(effect);

                        Dispatcher events = effect.owner.owner.battle.events;
                        if (events._onEffectAdded != null) {
                          events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                              EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }

                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                        if (appliedEvents._onEffectApplied != null) {
                          appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                              EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                              effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                      }
                      found = !prolonged;
                    } else if (group.appliedEffects.length == 0) {
                      group.best = effect;
                      group.appliedEffects.push(effect);

                      Dispatcher events = effect.owner.owner.battle.events;
                      if (events._onEffectAdded != null) {
                        events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                            EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                      }

                      Dispatcher appliedEvents = effect.owner.owner.battle.events;
                      if (appliedEvents._onEffectApplied != null) {
                        appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                            EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                            effect.target.actorData.id, haxe.lang.Runtime.undefined);
                      }
                      found = true;
                    } else {
                      int compare = group.best.compare(effect);
                      // A compare result of zero or more means the current best is at least as
                      // strong; the new effect then only matters if it lasts longer.
                      if (compare >= 0) {
                        Effect best = group.best;
                        if (effect.durationTicks > best.durationTicks || (effect.infiniteDuration && !best.infiniteDuration)) {
                          if (compare != 0) {
                            found = true;
                            Array effectsToRemove = null;

                            Array appliedEffects = group.appliedEffects;
                            for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                              Effect e = (Effect) appliedEffects.__get(appliedIndex);
                              if (e == group.best) {
                                continue;
                              }

                              int c = e.compare(effect);

                              // A weaker applied effect that does not outlast the new one is left
                              // alone; an applied effect the new one both outranks and outlasts is
                              // removed.
                              if (c > 0) {
                                if (e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration)) {
                                  continue;
                                }
                              } else if (c != 0) {
                                if (effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration)) {
                                  continue;
                                }
                                if (effectsToRemove == null) {
                                  effectsToRemove = new Array<>();
                                }
                                effectsToRemove.push(e);
                                continue;
                              } else {
                                // продлить существующий
                                if (effect.durationTicks > e.durationTicks || (effect.infiniteDuration && !e.infiniteDuration)) {
                                  e.durationTicks = effect.durationTicks;
                                  e.infiniteDuration = effect.infiniteDuration;
                                  Dispatcher events = e.owner.owner.battle.events;
                                  if (events._onEffectProlonged != null) {
                                    events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
                                        e.target.actorData.id, haxe.lang.Runtime.undefined);
                                  }
                                }
                              }
                              // Reaching here means an applied effect already covers the new one,
                              // so the new effect is not added and no reapply happens.
                              found = false;
                              break;
                            }

                            if (found) {
                              group.appliedEffects.push(effect);
                            }

                            if (effectsToRemove != null) {
                              for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                                Effect e = (Effect) effectsToRemove.__get(removeIndex);
                                group.appliedEffects.remove(e);
                              }
                            }
                          } else {
                            // имеет равную силу: происходит только продление таймера
                            Effect prolongedBest = group.best;
                            prolongedBest.durationTicks = effect.durationTicks;
                            prolongedBest.infiniteDuration = effect.infiniteDuration;
                            Dispatcher events = prolongedBest.owner.owner.battle.events;
                            if (events._onEffectProlonged != null) {
                              events._onEffectProlonged.__hx_invoke2_o(prolongedBest.id, haxe.lang.Runtime.undefined,
                                  prolongedBest.target.actorData.id, haxe.lang.Runtime.undefined);
                            }

                            if (group.best != null) {
                              Array effectsToRemove = null;

                              Array appliedEffects = group.appliedEffects;
                              for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                if (e == group.best) {
                                  continue;
                                }

                                if (group.best.infiniteDuration || group.best.durationTicks >= e.durationTicks) {
                                  if (effectsToRemove == null) {
                                    effectsToRemove = new Array<>();
                                  }
                                  effectsToRemove.push(e);
                                }
                              }

                              if (effectsToRemove != null) {
                                for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                                  Effect e = (Effect) effectsToRemove.__get(removeIndex);
                                  group.appliedEffects.remove(e);
                                }
                              }
                            }
                            found = false;
                          }
                        } else {
                          found = false;
                        }
                      } else {
                        Effect best = group.best;
                        // The outgoing best is reported as removed only while its target is still
                        // alive.
                        if (best.target.life != null && best.target.life.hp > 0) {
                          Dispatcher events = best.owner.owner.battle.events;
                          if (events._onEffectRemoved != null) {
                            events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
                                best.target.actorData.id, haxe.lang.Runtime.undefined);
                          }
                        }
                        // A stronger effect replaces the best, and applied effects it outlasts are
                        // discarded before it is added.
                        group.best = effect;

                        if (group.best != null) {
                          Array effectsToRemove = null;

                          Array appliedEffects = group.appliedEffects;
                          for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                            Effect e = (Effect) appliedEffects.__get(appliedIndex);
                            if (e == group.best) {
                              continue;
                            }

                            if (group.best.infiniteDuration || group.best.durationTicks >= e.durationTicks) {
                              if (effectsToRemove == null) {
                                effectsToRemove = new Array<>();
                              }
                              effectsToRemove.push(e);
                            }
                          }

                          if (effectsToRemove != null) {
                            for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                              Effect e = (Effect) effectsToRemove.__get(removeIndex);
                              group.appliedEffects.remove(e);
                            }
                          }
                        }

                        group.appliedEffects.push(effect);

                        Dispatcher events = effect.owner.owner.battle.events;
                        if (events._onEffectAdded != null) {
                          events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                              EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }

                        Dispatcher appliedEvents = effect.owner.owner.battle.events;
                        if (appliedEvents._onEffectApplied != null) {
                          appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                              EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                              effect.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                        found = true;
                      }
                    }

                    // A null group means nothing new took effect for this target, so the reset and
                    // reapply below are skipped.
                    if (!found) {
                      group = null;
                    }
                  }

                  if (group == null) {
                    continue;
                  }

                  // Effects of the same type are reset and then summed over all groups before
                  // applying, so stacking across groups is recomputed from scratch each time one
                  // changes.
                  group.best.resetEffect();
                  Array allGroups = effects.groups;
                  for (int groupIndex = 0; groupIndex < allGroups.length; groupIndex++) {
                    EffectGroup g = (EffectGroup) allGroups.__get(groupIndex);
                    if (g.best.type == group.best.type) {
                      // For stacking groups every applied effect contributes; for other groups
                      // only the best one does.
                      if (g.best.group < 0 || g.best.type == 5) {
                        Array appliedEffects = g.appliedEffects;
                        for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                          Effect e = (Effect) appliedEffects.__get(appliedIndex);
                          e.appendEffect();
                        }
                      } else {
                        if (g.best != null) {
                          g.best.appendEffect();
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
        // сколько осталось тиков нанести урон
        dotCountLeft--;
        // сколько осталось тиков между нанесением урона
        dotDelayLeft = dotDelay;
      }
    }
  }

}
