package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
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

/**
 * Skill that, once started against a target, re-applies selfEffects to its owner and targetEffects
 * to the target every interval while appliableEffects stays set.
 */
public class RushEffectSkill extends Skill {
   public int castTime;
   public int skillDuration;
   public int ticksInterval;
   public Actor target;
   public RunCircleSkill runCircleSkill;
   public boolean appliableEffects;
   public int ticksPassed;
   public haxe.root.Array<EffectConfig> selfEffects;
   public haxe.root.Array<EffectConfig> targetEffects;

   @Override
   public void onTick() {
      if (this.target != null && this.appliableEffects) {
         // ticksPassed is pre-incremented and must exceed ticksInterval, so effects fire every
         // ticksInterval plus one ticks; with ticksInterval 4 they fire on ticks 5, 10, 15 after
         // each reset.
         if (++this.ticksPassed > this.ticksInterval) {
            // Effects are only cast while the owner exists and the target is alive
            boolean canCastEffects = this.owner != null && this.target != null && this.target.life != null && this.target.life.hp > 0;
            // Self effects use the owner both as source and as target of every effect built below.
            if (canCastEffects && this.selfEffects != null) {
               int i = 0;
               haxe.root.Array<EffectConfig> tmp = this.selfEffects;

               while(i < tmp.length) {
                  EffectConfig config = tmp.__get(i);
                  ++i;
                  Actor ref = this.owner;
                  Actor target = this.owner;
                  if (ref != null && target != null) {
                     Effect effect = null;
                     // Each config's effectType picks the effect class; any value outside 1 to 6
                     // throws, which aborts the whole tick including the remaining configs.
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
                     // An effect landing on a building queues that building on its defending owner
                     // so it is reactivated; the cast assumes every building's owner is a
                     // Defender.
                     if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                        Building building = (Building)(Building)target;
                        Defender ref1 = (Defender)(Defender)building.owner;
                        if (ref1.buildingsToActivate == null) {
                           ref1.buildingsToActivate = new haxe.root.Array<>();
                        }

                        ref1.buildingsToActivate.push(building);
                     }

                     // Merge the new effect into the group of the same type and group, or start a new group
                     Effects effectTarget = target.effects;
                     EffectGroup targetEffect = null;
                     haxe.root.Array<EffectGroup> tmp1 = effectTarget.groups;
                     int groupIndex = 0;

                     while(groupIndex < tmp1.length) {
                        EffectGroup item = (EffectGroup)tmp1.__get(groupIndex);
                        ++groupIndex;
                        // Groups are matched on the best effect's type and group, so each type and
                        // group pair has at most one EffectGroup.
                        if (item.best.type == effectToAdd.type && item.best.group == effectToAdd.group) {
                           targetEffect = item;
                           break;
                        }
                     }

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
                           // Only the first effect found from the same owner is prolonged; its
                           // duration is overwritten even when the new one is shorter.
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

                        // A null targetEffect tells the recompute block below that nothing new was
                        // applied.
                        if (!applied) {
                           targetEffect = null;
                        }
                     } else {
                        boolean applied;
                        // An empty group has no meaningful best left, so the new effect becomes
                        // best without any comparison.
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
                           int compResult = targetEffect.best.compare(effectToAdd);
                           // A non-negative compare means the current best is at least as strong
                           // as the new effect.
                           if (compResult >= 0) {
                              // Only an effect lasting longer than the best one changes the group
                              if (effectToAdd.durationTicks > targetEffect.best.durationTicks || effectToAdd.infiniteDuration && !targetEffect.best.infiniteDuration) {
                                 // A weaker but longer effect is kept as a backup in
                                 // appliedEffects so it can take over once the best expires.
                                 if (compResult != 0) {
                                    applied = true;
                                    haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                    haxe.root.Array<Effect> toRemove = null;
                                    int j = 0;

                                    while(j < tmp2.length) {
                                       Effect item = (Effect)tmp2.__get(j);
                                       ++j;
                                       if (item != targetEffect.best) {
                                          int compResult1 = item.compare(effectToAdd);
                                          // A stronger backup that outlasts the new effect makes
                                          // the new one redundant, so it is not added; equal
                                          // infinite durations count as not outlasting.
                                          if (compResult1 > 0) {
                                             if (item.durationTicks <= effectToAdd.durationTicks) {
                                                if (!item.infiniteDuration) {
                                                   continue;
                                                }

                                                if (item.infiniteDuration && effectToAdd.infiniteDuration) {
                                                   continue;
                                                }
                                             }
                                          } else if (compResult1 == 0) {
                                             // An equally strong backup is prolonged in place
                                             // rather than duplicated.
                                             if (effectToAdd.durationTicks > item.durationTicks || effectToAdd.infiniteDuration && !item.infiniteDuration) {
                                                item.durationTicks = effectToAdd.durationTicks;
                                                item.infiniteDuration = effectToAdd.infiniteDuration;
                                                Dispatcher ref2 = item.owner.owner.battle.events;
                                                if (ref2._onEffectProlonged != null) {
                                                   ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                             }
                                          } else {
                                             // Backups weaker than the new effect and not
                                             // outlasting it are collected and removed after the
                                             // loop, since removing during the scan would shift
                                             // indices.
                                             if (effectToAdd.durationTicks <= item.durationTicks) {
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

                                          applied = false;
                                          break;
                                       }
                                    }

                                    if (applied) {
                                       targetEffect.appliedEffects.push(effectToAdd);
                                    }

                                    if (toRemove != null) {
                                       int k = 0;

                                       while(k < toRemove.length) {
                                          Effect item = (Effect)toRemove.__get(k);
                                          ++k;
                                          targetEffect.appliedEffects.remove(item);
                                       }
                                    }
                                 } else {
                                    // Equal strength and longer duration: the best is prolonged in
                                    // place and backups it now outlasts are dropped.
                                    Effect best = targetEffect.best;
                                    best.durationTicks = effectToAdd.durationTicks;
                                    best.infiniteDuration = effectToAdd.infiniteDuration;
                                    Dispatcher ref2 = best.owner.owner.battle.events;
                                    if (ref2._onEffectProlonged != null) {
                                       ref2._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    if (targetEffect.best != null) {
                                       haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                       haxe.root.Array<Effect> toRemove = null;
                                       int j = 0;

                                       while(j < tmp2.length) {
                                          Effect item = (Effect)tmp2.__get(j);
                                          ++j;
                                          // A backup survives only when it outlasts the best;
                                          // anything ending no later is redundant.
                                          if (item != targetEffect.best && (targetEffect.best.infiniteDuration || targetEffect.best.durationTicks >= item.durationTicks)) {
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

                                    applied = false;
                                 }
                              } else {
                                 // A weaker or equal effect that does not outlast the best is
                                 // discarded with no event.
                                 applied = false;
                              }
                           } else {
                              // The new effect is stronger and replaces the best; a removal event
                              // for the old best is sent only while its target is still alive.
                              Effect best = targetEffect.best;
                              if (best.target.life != null && best.target.life.hp > 0) {
                                 Dispatcher ref2 = best.owner.owner.battle.events;
                                 if (ref2._onEffectRemoved != null) {
                                    ref2._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                 }
                              }

                              targetEffect.best = effectToAdd;
                              if (targetEffect.best != null) {
                                 haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                 haxe.root.Array<Effect> toRemove = null;
                                 int j = 0;

                                 while(j < tmp2.length) {
                                    Effect item = (Effect)tmp2.__get(j);
                                    ++j;
                                    // Backups the new best outlasts are dropped; longer-lasting
                                    // weaker ones remain to take over later.
                                    if (item != targetEffect.best && (targetEffect.best.infiniteDuration || targetEffect.best.durationTicks >= item.durationTicks)) {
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

                        if (!applied) {
                           targetEffect = null;
                        }
                     }

                     // The type's modifiers are rebuilt from scratch: reset, re-append every group
                     // of the same type, then apply the best.
                     if (targetEffect != null) {
                        targetEffect.best.resetEffect();
                        haxe.root.Array<EffectGroup> tmp2 = effectTarget.groups;
                        int j = 0;

                        while(j < tmp2.length) {
                           EffectGroup effectGroup = (EffectGroup)tmp2.__get(j);
                           ++j;
                           if (effectGroup.best.type == targetEffect.best.type) {
                              // Non-stacking groups contribute only their best effect; stacking
                              // groups contribute every applied effect.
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

                        targetEffect.best.applyEffect();
                     }
                  }
               }
            }

            // Target effects repeat the same merge as self effects, but on this.target with the
            // owner as source.
            if (canCastEffects && this.targetEffects != null) {
               int i = 0;
               haxe.root.Array<EffectConfig> tmp = this.targetEffects;

               while(i < tmp.length) {
                  EffectConfig config = tmp.__get(i);
                  ++i;
                  Actor ref = this.owner;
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
                     // Same building activation as for self effects, here for the skill's target.
                     if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                        Building building = (Building)(Building)target;
                        Defender ref1 = (Defender)(Defender)building.owner;
                        if (ref1.buildingsToActivate == null) {
                           ref1.buildingsToActivate = new haxe.root.Array<>();
                        }

                        ref1.buildingsToActivate.push(building);
                     }

                     // Merge the new effect into the group of the same type and group, or start a new group
                     Effects effectTarget = target.effects;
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
                           // Non-negative compare means the target's current best is at least as
                           // strong as the new effect.
                           int compResult = targetEffect.best.compare(effectToAdd);
                           if (compResult >= 0) {
                              // Only an effect lasting longer than the best one changes the group
                              if (effectToAdd.durationTicks > targetEffect.best.durationTicks || effectToAdd.infiniteDuration && !targetEffect.best.infiniteDuration) {
                                 if (compResult != 0) {
                                    applied = true;
                                    haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                    haxe.root.Array<Effect> toRemove = null;
                                    int j = 0;

                                    while(j < tmp2.length) {
                                       Effect item = (Effect)tmp2.__get(j);
                                       ++j;
                                       if (item != targetEffect.best) {
                                          int compResult1 = item.compare(effectToAdd);
                                          if (compResult1 > 0) {
                                             if (item.durationTicks <= effectToAdd.durationTicks) {
                                                if (!item.infiniteDuration) {
                                                   continue;
                                                }

                                                if (item.infiniteDuration && effectToAdd.infiniteDuration) {
                                                   continue;
                                                }
                                             }
                                          } else if (compResult1 == 0) {
                                             if (effectToAdd.durationTicks > item.durationTicks || effectToAdd.infiniteDuration && !item.infiniteDuration) {
                                                item.durationTicks = effectToAdd.durationTicks;
                                                item.infiniteDuration = effectToAdd.infiniteDuration;
                                                Dispatcher ref2 = item.owner.owner.battle.events;
                                                if (ref2._onEffectProlonged != null) {
                                                   ref2._onEffectProlonged.__hx_invoke2_o(item.id, haxe.lang.Runtime.undefined, item.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                             }
                                          } else {
                                             if (effectToAdd.durationTicks <= item.durationTicks) {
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

                                          applied = false;
                                          break;
                                       }
                                    }

                                    if (applied) {
                                       targetEffect.appliedEffects.push(effectToAdd);
                                    }

                                    if (toRemove != null) {
                                       int k = 0;

                                       while(k < toRemove.length) {
                                          Effect item = (Effect)toRemove.__get(k);
                                          ++k;
                                          targetEffect.appliedEffects.remove(item);
                                       }
                                    }
                                 } else {
                                    Effect best = targetEffect.best;
                                    best.durationTicks = effectToAdd.durationTicks;
                                    best.infiniteDuration = effectToAdd.infiniteDuration;
                                    Dispatcher ref2 = best.owner.owner.battle.events;
                                    if (ref2._onEffectProlonged != null) {
                                       ref2._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }

                                    if (targetEffect.best != null) {
                                       haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                       haxe.root.Array<Effect> toRemove = null;
                                       int j = 0;

                                       while(j < tmp2.length) {
                                          Effect item = (Effect)tmp2.__get(j);
                                          ++j;
                                          if (item != targetEffect.best && (targetEffect.best.infiniteDuration || targetEffect.best.durationTicks >= item.durationTicks)) {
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

                                    applied = false;
                                 }
                              } else {
                                 applied = false;
                              }
                           } else {
                              // The stronger new effect replaces the target's best; removal is
                              // announced only while the target is alive.
                              Effect best = targetEffect.best;
                              if (best.target.life != null && best.target.life.hp > 0) {
                                 Dispatcher ref2 = best.owner.owner.battle.events;
                                 if (ref2._onEffectRemoved != null) {
                                    ref2._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                 }
                              }

                              targetEffect.best = effectToAdd;
                              if (targetEffect.best != null) {
                                 haxe.root.Array<Effect> tmp2 = targetEffect.appliedEffects;
                                 haxe.root.Array<Effect> toRemove = null;
                                 int j = 0;

                                 while(j < tmp2.length) {
                                    Effect item = (Effect)tmp2.__get(j);
                                    ++j;
                                    if (item != targetEffect.best && (targetEffect.best.infiniteDuration || targetEffect.best.durationTicks >= item.durationTicks)) {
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

                        if (!applied) {
                           targetEffect = null;
                        }
                     }

                     // The target's modifiers for this type are reset and rebuilt from all its
                     // groups before the best is applied.
                     if (targetEffect != null) {
                        targetEffect.best.resetEffect();
                        haxe.root.Array<EffectGroup> tmp2 = effectTarget.groups;
                        int j = 0;

                        while(j < tmp2.length) {
                           EffectGroup effectGroup = (EffectGroup)tmp2.__get(j);
                           ++j;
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

                        targetEffect.best.applyEffect();
                     }
                  }
               }
            }

            // The counter resets even when canCastEffects was false, so a dead target or missing
            // owner still consumes a full interval before the next try.
            this.ticksPassed = 0;
         }
      }
   }

   /**
    * selfEffects is not set here; it stays as configured elsewhere, and a null targetEffects
    * simply skips the target pass in onTick.
    */
   public final void setParams(haxe.root.Array<EffectConfig> targetEffects, RunCircleSkill runCircleSkill) {
      this.targetEffects = targetEffects;
      this.runCircleSkill = runCircleSkill;
   }

   /**
    * Returns false and changes nothing when there is no owner or the owner is stunned; otherwise
    * binds the target and arms the periodic effects.
    */
   public final boolean start(Actor target) {
      boolean canStart = this.owner != null && !this.owner.isStunned;
      if (canStart) {
         this.target = target;
         // Pausing the circle skill and clearing a pending wait keeps it from firing while the
         // rush runs; skillReady is dropped only when a wait was actually cut short.
         if (this.runCircleSkill != null) {
            this.runCircleSkill.paused = true;
            if (this.runCircleSkill.wait > 0) {
               this.runCircleSkill.wait = 0;
               this.runCircleSkill.skillReady = false;
            }
         }

         // skillDuration is only imposed as an action delay when it is longer than the delay the
         // owner already has, so a longer existing delay is never shortened.
         if (this.owner != null && this.skillDuration > 0) {
            final Actor actor = this.owner;
            final int duration = this.skillDuration;
            if (duration > actor.actionDelay) {
               actor.actionDelay = duration;
               Dispatcher ref = actor.owner.battle.events;
               if (ref._onActionDelay != null) {
                  // The delay is reported as duration times 50, so a 20-tick duration is sent as
                  // 1000.
                  ref._onActionDelay.__hx_invoke2_o(actor.actorData.id, haxe.lang.Runtime.undefined, duration * 50, haxe.lang.Runtime.undefined);
               }

               if (duration > 0 && actor.movement != null) {
                  // Flags the movement to emit an event on the next tick so the delay shows up in
                  // movement updates.
                  actor.movement.eventOnNextTick = true;
               }
            }
         }

         this.appliableEffects = true;
         // Starting the counter at ticksInterval minus castTime makes the first cast land castTime
         // ticks after start; with ticksInterval 10 and castTime 3 it starts at 7, the
         // pre-increment gives 8 and the interval is passed on the third tick.
         this.ticksPassed = this.ticksInterval - this.castTime;
      }

      return canStart;
   }
}
