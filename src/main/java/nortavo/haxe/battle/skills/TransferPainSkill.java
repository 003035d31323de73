/*
 * Implements a linked damage-sharing skill. configure reads a factor, effect configs and a pulse
 * interval; setTarget links a PainDispatcherSkill and clear unlinks it. While linked, changeDamage
 * moves a rounded share of each incoming hit to the dispatcher's owner. When that dispatcher has a
 * PainKillerSkill, it first absorbs part of the share and applies its own effects to its owner.
 * onTick counts ticks and, each time the count passes the interval, applies every configured
 * effect to the dispatcher's owner and to this skill's owner. Each effect is merged into the
 * target's effect groups and reported through the battle's event dispatcher.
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
 * Holds the link (target), the transfer share (factor) and the pulse state. All fields are public
 * and can also be read and written by name through the __hx_ overrides below. A write through
 * __hx_setField therefore changes the same field that changeDamage and onTick read on their next
 * call.
 */
public class TransferPainSkill extends Skill {
   /**
    * Share of each incoming hit moved to the linked owner, copied from the skill config by
    * configure. changeDamage multiplies, rounds and caps it at the hit: with a hit of 100, 0.25
    * moves 25 and 1.5 moves the whole 100. Zero or negative values move nothing.
    */
   public double factor;
   /**
    * Linked dispatcher skill; null means unlinked. It is set by setTarget and nulled by clear.
    * While it is null, onTick does nothing, and the next changeDamage call retires this skill
    * unless bit 256 of actions is set.
    */
   public PainDispatcherSkill target;
   /**
    * Ticks counted since the last pulse. configure seeds it with the value of ticksInterval, so
    * the first onTick already goes past the threshold. Each pulse resets it to 0.
    */
   public int ticksPassed;
   /**
    * Pulse threshold in ticks, derived in configure from the config interval. onTick pulses when
    * ticksPassed goes above it, so after the first pulse one follows every ticksInterval + 1
    * ticks. A threshold of 0 pulses on every tick.
    */
   public int ticksInterval;
   /**
    * Effect configs applied on each pulse, taken from the skill config's effect block. A config
    * without that block leaves this field as it was, which is null on a fresh skill; a pulse with
    * null effects only resets the counter.
    */
   public Array<EffectConfig> effects;

   @Override
   public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck) {
      switch(field.hashCode()) {
      case -1426631333:
         if (field.equals("ticksInterval")) {
            return (double)this.ticksInterval;
         }
         break;
      case -1282148017:
         if (field.equals("factor")) {
            return (double)this.factor;
         }
         break;
      case -1127068026:
         if (field.equals("ticksPassed")) {
            return (double)this.ticksPassed;
         }
      }

      // Reached for unknown names and for hash matches whose name differs. The last case has no
      // break but leaves the switch and arrives here too. throwErrors and isCheck pass through
      // unchanged, so Skill decides what an unknown name does.
      return super.__hx_getField_f(field, throwErrors, isCheck);
   }

   @Override
   public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      switch(field) {
      case "ticksInterval":
         return this.ticksInterval;
      case "factor":
         return this.factor;
      case "ticksPassed":
         return this.ticksPassed;
      // A new Closure is built on each read, so two reads of the same method name return two
      // distinct objects.
      case "onTick":
         return new Closure(this, "onTick");
      case "effects":
         return this.effects;
      case "changeDamage":
         return new Closure(this, "changeDamage");
      case "configure":
         return new Closure(this, "configure");
      case "target":
         return this.target;
      case "clear":
         return new Closure(this, "clear");
      case "setTarget":
         return new Closure(this, "setTarget");
      default:
         break;
      }

      // Names this class does not declare are resolved by Skill with the same flags, including
      // handleProperties.
      return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
   }

   @Override
   public Object __hx_setField(String field, Object value, boolean handleProperties) {
      switch(field) {
      case "ticksInterval":
         this.ticksInterval = Runtime.toInt(value);
         return value;
      case "factor":
         this.factor = Runtime.toDouble(value);
         return value;
      case "ticksPassed":
         this.ticksPassed = Runtime.toInt(value);
         return value;
      case "effects":
         // Only the Array type is checked at run time. Elements of another type surface only when
         // changeDamage or onTick reads them as EffectConfig.
         this.effects = (Array<EffectConfig>)value;
         return value;
      case "target":
         this.target = (PainDispatcherSkill)value;
         return value;
      default:
         break;
      }

      // Names not handled above, including those declared by Skill, are written by the superclass.
      return super.__hx_setField(field, value, handleProperties);
   }

   @Override
   public double __hx_setField_f(String field, double value, boolean handleProperties) {
      switch(field.hashCode()) {
      case -1426631333:
         if (field.equals("ticksInterval")) {
            // The Java cast drops the fraction toward zero: 2.9 stores 2 and -2.9 stores -2. The
            // method still returns the original double.
            this.ticksInterval = (int)value;
            return value;
         }
         break;
      case -1282148017:
         if (field.equals("factor")) {
            this.factor = value;
            return value;
         }
         break;
      case -1127068026:
         if (field.equals("ticksPassed")) {
            this.ticksPassed = (int)value;
            return value;
         }
      }

      return super.__hx_setField_f(field, value, handleProperties);
   }

   @Override
   public void __hx_getFields(Array<String> baseArr) {
      baseArr.push("ticksPassed");
      baseArr.push("ticksInterval");
      baseArr.push("effects");
      baseArr.push("factor");
      baseArr.push("target");
      super.__hx_getFields(baseArr);
   }

   @Override
   public Object __hx_invokeField(String field, Array dynamicArgs) {
      switch(field) {
      case "changeDamage":
      case "configure":
      case "clear":
      case "onTick":
         // The arguments are passed on as one Array, so the callee's parameter count and types are
         // matched only at run time.
         return Runtime.slowCallField(this, field, dynamicArgs);
      case "setTarget":
         // Only argument 0 is read; it is cast to PainDispatcherSkill, which throws
         // ClassCastException for another type. The result is null because setTarget is void.
         this.setTarget((PainDispatcherSkill)dynamicArgs.__get(0));
         return null;
      default:
         return super.__hx_invokeField(field, dynamicArgs);
      }
   }

   /**
    * Normal construction path. The superclass is built from the empty marker first, and then the
    * static helper does the real initialisation for this class and for Skill. __hx_create goes
    * through this same constructor, so field setup lives in one place.
    */
   public TransferPainSkill(Actor owner) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_skills_TransferPainSkill(this, owner);
   }

   /**
    * Builds an instance without running this class's helper. Fields stay at Java defaults (null,
    * 0, 0.0, false), and Skill receives the empty marker as well. __hx_createEmpty uses it.
    */
   public TransferPainSkill(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   /**
    * Reflective factory. It reads argument 0 as the owning Actor, throwing ClassCastException if
    * it is another type, and returns a fully initialised skill.
    */
   public static Object __hx_create(Array args) {
      return new TransferPainSkill((Actor) args.__get(0));
   }

   /**
    * Returns an instance from the empty constructor. Nothing here sets owner, target or the tick
    * fields.
    */
   public static Object __hx_createEmpty() {
      return new TransferPainSkill(EmptyObject.EMPTY);
   }

   /**
    * Initialisation body used by the Actor constructor. It zeroes both tick counters on the given
    * instance and then runs Skill's helper with the same owner. Field setup added to this class
    * belongs here, because the empty constructor does not reach it.
    */
   public static void __hx_ctor_nortavo_haxe_battle_skills_TransferPainSkill(TransferPainSkill skill, Actor owner) {
      skill.ticksPassed = 0;
      skill.ticksInterval = 0;
      // Skill's helper runs last with the owner passed through. The two zeros above stay in place
      // until configure assigns the real interval.
      Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
   }

   @Override
   public SkillStartData configure(SkillConfig skill) {
      // Skill's configure runs first and its result is held to be returned at the end. actions,
      // written below, replaces whatever Skill's configure stored there.
      SkillStartData data = super.configure(skill);
      // Copied with no range check. changeDamage caps the moved share at the hit, and it moves
      // nothing when the rounded share is zero or negative.
      this.factor = skill.factor;
      // effects is only replaced when the config carries an effect block. Reconfiguring with a
      // config that has none keeps the previous list.
      if (null != skill.effects) {
         this.effects = skill.effects.effects;
      }

      // interval is given in seconds, one tick lasts 50 ms
      this.ticksPassed = this.ticksInterval = (int) Math.round((double)skill.interval * 1000.0 / 50.0);
      // Replaces the action flags set by Skill's configure with a fixed mask. 17 is 16 + 1, so
      // bits 1 and 16 are set. Bit 256, which changeDamage tests before retiring an unlinked
      // skill, is clear, so with this mask an unlinked, alive skill retires on its next hit.
      this.actions = 17;
      // Worked interval: 1.5 s gives 1500 / 50 = 30 ticks, and 0.01 s gives 0.2, which rounds to 0
      // and makes onTick pulse on every tick. Both counters hold the same value after configure,
      // so the first onTick pulses at once.
      return data;
   }

   // Moves a share of the incoming damage to the owner of the linked pain dispatcher;
   // its pain killer, if any, absorbs part of it and applies its effects to its own owner.
   @Override
   public int changeDamage(int dmg, Actor source) {
      // Unlinked case. When actions has bit 256 set, or the skill is already retired, the hit
      // passes through unchanged. Otherwise the skill retires on this hit: clear, isAlive set to
      // false and owner set to null. The full hit is still returned. Later calls take the
      // not-alive exit immediately.
      if (null == this.target) {
         if ((this.actions & 256) != 0 || !this.isAlive) {
            return dmg;
         }

         this.clear();
         this.isAlive = false;
         // With owner null, onTick's owner check fails. A later setTarget relinks the dispatcher
         // but neither pulses nor fires its event.
         this.owner = null;
      } else {
         // Math.round rounds half up: a hit of 45 with factor 0.5 gives 22.5, so 23 moves and 22
         // stays. The long result is narrowed to int before the cap below.
         int damage = (int)Math.round((double)dmg * this.factor);
         // Caps the share at the hit so the returned damage cannot go below zero. With a hit of 40
         // and factor 1.25, the share of 50 is cut to 40 and the method returns 0.
         if (damage > dmg) {
            damage = dmg;
         }

         // A share of zero or less skips the transfer and returns the hit unchanged. A hit of 1
         // with factor 0.4 rounds to 0, so all of it stays.
         if (damage > 0) {
            // The share is taken off the returned damage here, before the checks on the
            // dispatcher's owner and life below. When either of those is null, the share leaves
            // the hit but is not dealt to anyone.
            dmg -= damage;
            PainDispatcherSkill t = this.target;
            // A life object is needed because the transfer ends with life.damage on the
            // dispatcher's owner.
            if (null != t.owner && null != t.owner.life) {
               // The event fires only for a pain killer that is alive and owned. The absorption
               // below needs only a non-null pain killer, so a retired one still absorbs, and one
               // without an owner absorbs but applies no effects.
               if (null != t.painKillerSkill && t.painKillerSkill.isAlive && null != t.painKillerSkill.owner) {
                  // The dispatcher is reached through the pain killer owner's chain
                  // owner.owner.battle.events, so each link in that chain must be non-null at this
                  // point.
                  Dispatcher events = t.painKillerSkill.owner.owner.battle.events;
                  if (null != events._onSkillApplied) {
                     // Each argument is passed as a double slot plus an object slot.
                     // Runtime.undefined in the object slot marks the double as the value. This
                     // call reports the pain killer's skillId, its type and its owner's id, and
                     // the last pair passes null.
                     events._onSkillApplied.__hx_invoke4_o(t.painKillerSkill.skillId, Runtime.undefined, t.painKillerSkill.type, Runtime.undefined, (double)t.painKillerSkill.owner.actorData.id, Runtime.undefined, 0.0, null);
                  }
               }

               // The amount finally dealt to the dispatcher's owner: the share minus what a pain
               // killer absorbs, or the whole share when there is none.
               int dmgRest;
               // Decided by presence alone: isAlive and owner are not checked for the absorption
               // itself.
               if (null != t.painKillerSkill) {
                  PainKillerSkill p = t.painKillerSkill;
                  // The absorbed part is rounded the same way as the share. A share of 30 with
                  // pain killer factor 0.5 absorbs 15 and lets 15 through; factor 0.25 gives 7.5,
                  // rounded to 8, leaving 22.
                  int dmgAbs = (int)Math.round((double)damage * p.factor);
                  // An absorbed part that covers the whole share, as with factor 1 or more, leaves
                  // nothing to deal. The pain killer's effects below still apply in that case.
                  if (damage <= dmgAbs) {
                     dmgRest = 0;
                  } else {
                     dmgRest = damage - dmgAbs;
                  }

                  // Effects are applied once for every hit that reaches this point. A hit of any
                  // size that survives the earlier checks triggers all of the pain killer's
                  // configs again.
                  if (p.effects != null && null != p.owner) {
                     Array<EffectConfig> configs = p.effects;
                     int index = 0;

                     // Each config in order builds a new Effect and merges it into the owner's
                     // effect groups. If a config has an unknown type, the exception leaves
                     // changeDamage: earlier configs stay applied, and the life damage below does
                     // not happen.
                     while(index < configs.length) {
                        EffectConfig config = configs.__get(index);
                        ++index;
                        // Both locals read p.owner, so the pain killer's owner is both source and
                        // target of every effect built in this loop.
                        Actor source1 = p.owner;
                        Actor target = p.owner;
                        if (null != source1 && null != target) {
                           Effect effect;
                           // Maps the config's effectType to an Effect class: 1 movement speed, 2
                           // attack speed, 3 visual, 4 invisibility, 5 counter, 6 stun. Type 5 is
                           // also the one the group code below treats as stacking.
                           switch(config.effectType) {
                           default:
                              // Any other type throws a NotImplementedException wrapped in
                              // HaxeException, carrying position info that names
                              // EffectConfig.createEffect. No effect is built for it.
                              throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                           case 1:
                              effect = new MovementSpeedEffect(source1, target);
                              break;
                           case 2:
                              effect = new AttackSpeedEffect(source1, target);
                              break;
                           case 3:
                              effect = new VisualEffect(source1, target);
                              break;
                           case 4:
                              effect = new InvisibilityEffect(source1, target);
                              break;
                           case 5:
                              effect = new CounterEffect(source1, target);
                              break;
                           case 6:
                              effect = new StunEffect(source1, target);
                           }

                           // The effect is configured from its config before the group search,
                           // which reads the effect's type and group.
                           effect.configure(config);
                           // Buildings take a separate branch that first queues the building on
                           // its Defender owner; the merge that follows matches the one for other
                           // actors. Runtime.valEq compares the kind by value, not by reference.
                           if (Runtime.valEq(target.actorData.kind, "building")) {
                              Building building = (Building)target;
                              // A building's owner is cast to Defender. Any other owner type
                              // throws ClassCastException here, before any effect is merged.
                              Defender defender = (Defender)building.owner;
                              // The queue is created on first use.
                              if (null == defender.buildingsToActivate) {
                                 defender.buildingsToActivate = new Array<>();
                              }

                              // The building is pushed on every application with no duplicate
                              // check, so one building can sit in the queue several times.
                              defender.buildingsToActivate.push(building);
                              Effects targetEffects = building.effects;
                              EffectGroup group = null;
                              Array<EffectGroup> groups = targetEffects.groups;

                              // Finds the first group whose current best has the same type and
                              // group id as the new effect. Within this code, a new group is added
                              // only when this search finds none.
                              for(int j = 0; j < groups.length; ++j) {
                                 EffectGroup g = groups.__get(j);
                                 if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                 }
                              }

                              // No matching group: the effect starts a group of its own and the
                              // recalculation at the end runs for it. This path fires no added or
                              // applied event itself.
                              if (null == group) {
                                 group = new EffectGroup(effect);
                                 targetEffects.groups.push(group);
                              } else {
                                 boolean applied;
                                 // ungrouped effects and type 5 stack, one entry per owner
                                 if (group.best.group < 0 || group.best.type == 5) {
                                    // An existing entry from the same owner takes the new effect's
                                    // duration and infinite flag, even when they are shorter than
                                    // its own, and is reported as prolonged. The new effect is
                                    // then dropped.
                                    Array<Effect> list = group.appliedEffects;
                                    int j = 0;
                                    applied = true;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       // Owners are compared by reference, so effects from two
                                       // distinct owner objects become two separate entries.
                                       if (other.owner == effect.owner) {
                                          other.durationTicks = effect.durationTicks;
                                          other.infiniteDuration = effect.infiniteDuration;
                                          Dispatcher events = other.owner.owner.battle.events;
                                          if (null != events._onEffectProlonged) {
                                             events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                          }

                                          // A refreshed entry leaves applied false, so group is
                                          // nulled below and no reset, append or apply runs for
                                          // this effect.
                                          applied = false;
                                          break;
                                       }
                                    }

                                    // No entry from this owner yet: the effect joins the stack and
                                    // is announced with added and applied events before the
                                    // recalculation.
                                    if (applied) {
                                       group.appliedEffects.push(effect);
                                       Dispatcher events = effect.owner.owner.battle.events;
                                       String typeName = EffectType_Impl_.toString(effect.type);
                                       if (null != events._onEffectAdded) {
                                          events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != events._onEffectApplied) {
                                          events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                       }
                                    }
                                 } else if (0 == group.appliedEffects.length) {
                                    // A group with no applied entries adopts the new effect as its
                                    // best outright, without comparing it to the previous best.
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (null != events._onEffectAdded) {
                                       events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                    }

                                    if (null != events._onEffectApplied) {
                                       events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = true;
                                 } else {
                                    // compare ranks the current best against the new effect. A
                                    // result of 0 or more keeps the current best; a negative
                                    // result hands the best slot to the new effect.
                                    int c = group.best.compare(effect);
                                    // From here applied starts false. Only a successful join as a
                                    // lesser entry sets it back to true.
                                    if (c >= 0) {
                                       Effect best = group.best;
                                       applied = false;
                                       // Lasts-longer test: the new effect outlasts the best when
                                       // the best is finite and the new one has more ticks, or
                                       // when the new one is infinite and the best is not. A best
                                       // of 100 ticks against a new effect of 150 passes. A new
                                       // effect of 80, or any new effect against an infinite best,
                                       // changes nothing.
                                       if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                          // The best outranks the new effect (c > 0), but the new
                                          // one lasts longer, so it may still join as a lesser
                                          // entry. The scan below decides by comparing it with
                                          // every other entry.
                                          if (c != 0) {
                                             Array<Effect> list = group.appliedEffects;
                                             Array<Effect> removed = null;
                                             int j = 0;
                                             applied = true;

                                             // Checks each entry other than the best. A stronger
                                             // entry that also outlasts the new effect blocks the
                                             // join. A weaker entry that the new effect outlasts
                                             // is queued for removal. An equal-ranked entry takes
                                             // the new duration if that is longer, and blocks the
                                             // join either way.
                                             while(j < list.length) {
                                                Effect other = list.__get(j);
                                                ++j;
                                                if (other == group.best) {
                                                   continue;
                                                }

                                                // The sign of c1 gives the entry's rank against the
                                                // new effect: positive stronger, negative weaker,
                                                // zero equal.
                                                int c1 = other.compare(effect);
                                                // A stronger entry is passed over when the new
                                                // effect is infinite, or when the entry is finite
                                                // and lasts no longer than the new effect. For
                                                // example, an entry of 150 ticks against a new 200
                                                // is passed over, while an entry of 250 or an
                                                // infinite one falls through and blocks the join.
                                                if (c1 > 0) {
                                                   if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                      continue;
                                                   }
                                                } else if (c1 != 0) {
                                                   // A weaker entry that the new effect outlasts is
                                                   // only queued here. Removing it while the loop
                                                   // indexes the list would shift the entries and skip
                                                   // one.
                                                   if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                      if (null == removed) {
                                                         removed = new Array<>();
                                                      }

                                                      removed.push(other);
                                                   }

                                                   // Weaker entries never stop the scan, whether they
                                                   // were queued or not.
                                                   continue;
                                                } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                   // Equal rank and longer life: the existing entry
                                                   // takes the new duration instead of gaining a
                                                   // duplicate, and listeners receive a prolonged
                                                   // event.
                                                   other.durationTicks = effect.durationTicks;
                                                   other.infiniteDuration = effect.infiniteDuration;
                                                   Dispatcher events = other.owner.owner.battle.events;
                                                   if (null != events._onEffectProlonged) {
                                                      events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                                   }
                                                }

                                                // Reached for a blocking stronger entry or for any
                                                // equal-ranked one. The scan stops and the new
                                                // effect is not added, but entries queued before
                                                // this point are still removed below.
                                                applied = false;
                                                break;
                                             }

                                             // Joined as a lesser entry: the effect is pushed with
                                             // no added or applied event on this path.
                                             if (applied) {
                                                group.appliedEffects.push(effect);
                                             }

                                             // Queued entries are removed after the scan. This
                                             // runs even when the join was refused.
                                             if (null != removed) {
                                                int k = 0;

                                                while(k < removed.length) {
                                                   Effect other = removed.__get(k);
                                                   ++k;
                                                   group.appliedEffects.remove(other);
                                                }
                                             }
                                          } else {
                                             // Equal rank with the best and longer life: the best
                                             // itself takes the new duration, and the new effect
                                             // is discarded. applied stays false, so no
                                             // recalculation follows.
                                             best.durationTicks = effect.durationTicks;
                                             best.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = best.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                             }

                                             // Prunes the entries the extended best now covers:
                                             // every other entry when the best is infinite,
                                             // otherwise the finite entries lasting no longer than
                                             // it. With the best at 200 ticks, entries of 120 and
                                             // 200 go, while an entry of 260 or an infinite one
                                             // stays.
                                             if (null != group.best) {
                                                Array<Effect> list = group.appliedEffects;
                                                Array<Effect> removed = null;
                                                int j = 0;

                                                while(j < list.length) {
                                                   Effect other = list.__get(j);
                                                   ++j;
                                                   if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                      if (null == removed) {
                                                         removed = new Array<>();
                                                      }

                                                      removed.push(other);
                                                   }
                                                }

                                                if (null != removed) {
                                                   int k = 0;

                                                   while(k < removed.length) {
                                                      Effect other = removed.__get(k);
                                                      ++k;
                                                      group.appliedEffects.remove(other);
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    } else {
                                       // The new effect outranks the best. The old best is
                                       // reported as removed only while its target still has life
                                       // with hp above 0, and is then replaced.
                                       Effect best = group.best;
                                       Actor bestTarget = best.target;
                                       if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                          Dispatcher events = best.owner.owner.battle.events;
                                          if (null != events._onEffectRemoved) {
                                             events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                          }
                                       }

                                       // Nothing removes the old best directly. If it is still in
                                       // appliedEffects, the prune below decides whether it stays
                                       // as a lesser entry.
                                       group.best = effect;
                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }

                                       // The new best is pushed after pruning and announced with
                                       // added and applied events. applied is true, so the
                                       // recalculation runs.
                                       group.appliedEffects.push(effect);
                                       Dispatcher events = effect.owner.owner.battle.events;
                                       String typeName = EffectType_Impl_.toString(effect.type);
                                       if (null != events._onEffectAdded) {
                                          events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != events._onEffectApplied) {
                                          events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       applied = true;
                                    }
                                 }

                                 // Every path that neither added nor adopted an effect nulls
                                 // group, which skips the reset, append and apply steps below.
                                 if (!applied) {
                                    group = null;
                                 }
                              }

                              // Recalculation. resetEffect runs once on the group's best before
                              // the loop. Every group on the target whose best has the same type
                              // then contributes through appendEffect, whatever its group id,
                              // including this group. applyEffect runs last on the same best.
                              if (null != group) {
                                 group.best.resetEffect();
                                 Array<EffectGroup> allGroups = targetEffects.groups;

                                 for(int j = 0; j < allGroups.length; ++j) {
                                    EffectGroup g = allGroups.__get(j);
                                    if (g.best.type == group.best.type) {
                                       // Exclusive groups, those with a group id of 0 or more and
                                       // a type other than 5, contribute only their best. Stacking
                                       // groups contribute every applied entry.
                                       if (g.best.group >= 0 && g.best.type != 5) {
                                          if (null != g.best) {
                                             g.best.appendEffect();
                                          }
                                       } else {
                                          Array<Effect> list = g.appliedEffects;
                                          int k = 0;

                                          while(k < list.length) {
                                             Effect other = list.__get(k);
                                             ++k;
                                             other.appendEffect();
                                          }
                                       }
                                    }
                                 }

                                 // applyEffect is called only after every same-type group has
                                 // appended, and only on the group that triggered the
                                 // recalculation.
                                 group.best.applyEffect();
                              }
                           } else {
                              // Non-building targets merge into their own effect groups with the
                              // same rules as the building branch, and nothing is queued on a
                              // Defender.
                              Effects targetEffects = target.effects;
                              EffectGroup group = null;
                              Array<EffectGroup> groups = targetEffects.groups;

                              for(int j = 0; j < groups.length; ++j) {
                                 EffectGroup g = groups.__get(j);
                                 if (g.best.type == effect.type && g.best.group == effect.group) {
                                    group = g;
                                    break;
                                 }
                              }

                              if (null == group) {
                                 group = new EffectGroup(effect);
                                 targetEffects.groups.push(group);
                              } else {
                                 boolean applied;
                                 // Same stacking rule as above: a negative group id or type 5
                                 // keeps one entry per owner and refreshes that owner's entry
                                 // instead of adding a second.
                                 if (group.best.group < 0 || group.best.type == 5) {
                                    Array<Effect> list = group.appliedEffects;
                                    int j = 0;
                                    applied = true;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       if (other.owner == effect.owner) {
                                          other.durationTicks = effect.durationTicks;
                                          other.infiniteDuration = effect.infiniteDuration;
                                          Dispatcher events = other.owner.owner.battle.events;
                                          if (null != events._onEffectProlonged) {
                                             events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                          }

                                          applied = false;
                                          break;
                                       }
                                    }

                                    if (applied) {
                                       group.appliedEffects.push(effect);
                                       Dispatcher events = effect.owner.owner.battle.events;
                                       String typeName = EffectType_Impl_.toString(effect.type);
                                       if (null != events._onEffectAdded) {
                                          events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != events._onEffectApplied) {
                                          events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                       }
                                    }
                                 } else if (0 == group.appliedEffects.length) {
                                    group.best = effect;
                                    group.appliedEffects.push(effect);
                                    Dispatcher events = effect.owner.owner.battle.events;
                                    String typeName = EffectType_Impl_.toString(effect.type);
                                    if (null != events._onEffectAdded) {
                                       events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                    }

                                    if (null != events._onEffectApplied) {
                                       events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = true;
                                 } else {
                                    // Exclusive group with entries. Rank and duration decide
                                    // between extending an entry, joining as a lesser entry,
                                    // replacing the best, or doing nothing.
                                    int c = group.best.compare(effect);
                                    if (c >= 0) {
                                       Effect best = group.best;
                                       applied = false;
                                       // A new effect that does not outlast the best, such as 90
                                       // ticks against a best of 120, is dropped with no event.
                                       if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                          // A stronger best with a shorter life: the new effect
                                          // can join beneath it only if no other
                                          // stronger-and-longer or equal-ranked entry is found.
                                          if (c != 0) {
                                             Array<Effect> list = group.appliedEffects;
                                             Array<Effect> removed = null;
                                             int j = 0;
                                             applied = true;

                                             while(j < list.length) {
                                                Effect other = list.__get(j);
                                                ++j;
                                                if (other == group.best) {
                                                   continue;
                                                }

                                                int c1 = other.compare(effect);
                                                if (c1 > 0) {
                                                   if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                      continue;
                                                   }
                                                } else if (c1 != 0) {
                                                   if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                      if (null == removed) {
                                                         removed = new Array<>();
                                                      }

                                                      removed.push(other);
                                                   }

                                                   continue;
                                                } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                   other.durationTicks = effect.durationTicks;
                                                   other.infiniteDuration = effect.infiniteDuration;
                                                   Dispatcher events = other.owner.owner.battle.events;
                                                   if (null != events._onEffectProlonged) {
                                                      events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                                   }
                                                }

                                                applied = false;
                                                break;
                                             }

                                             if (applied) {
                                                group.appliedEffects.push(effect);
                                             }

                                             if (null != removed) {
                                                int k = 0;

                                                while(k < removed.length) {
                                                   Effect other = removed.__get(k);
                                                   ++k;
                                                   group.appliedEffects.remove(other);
                                                }
                                             }
                                          } else {
                                             best.durationTicks = effect.durationTicks;
                                             best.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = best.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                             }

                                             if (null != group.best) {
                                                Array<Effect> list = group.appliedEffects;
                                                Array<Effect> removed = null;
                                                int j = 0;

                                                while(j < list.length) {
                                                   Effect other = list.__get(j);
                                                   ++j;
                                                   if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                      if (null == removed) {
                                                         removed = new Array<>();
                                                      }

                                                      removed.push(other);
                                                   }
                                                }

                                                if (null != removed) {
                                                   int k = 0;

                                                   while(k < removed.length) {
                                                      Effect other = removed.__get(k);
                                                      ++k;
                                                      group.appliedEffects.remove(other);
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    } else {
                                       // The best is replaced by a stronger effect. Its removed
                                       // event depends on its target's hp being above 0, so a dead
                                       // target gets no removal report.
                                       Effect best = group.best;
                                       Actor bestTarget = best.target;
                                       if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                          Dispatcher events = best.owner.owner.battle.events;
                                          if (null != events._onEffectRemoved) {
                                             events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                          }
                                       }

                                       group.best = effect;
                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }

                                       group.appliedEffects.push(effect);
                                       Dispatcher events = effect.owner.owner.battle.events;
                                       String typeName = EffectType_Impl_.toString(effect.type);
                                       if (null != events._onEffectAdded) {
                                          events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != events._onEffectApplied) {
                                          events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                       }

                                       applied = true;
                                    }
                                 }

                                 if (!applied) {
                                    group = null;
                                 }
                              }

                              // The recalculation for the pain killer's owner runs once per config
                              // that was added or adopted, not once per hit.
                              if (null != group) {
                                 group.best.resetEffect();
                                 Array<EffectGroup> allGroups = targetEffects.groups;

                                 for(int j = 0; j < allGroups.length; ++j) {
                                    EffectGroup g = allGroups.__get(j);
                                    if (g.best.type == group.best.type) {
                                       if (g.best.group >= 0 && g.best.type != 5) {
                                          if (null != g.best) {
                                             g.best.appendEffect();
                                          }
                                       } else {
                                          Array<Effect> list = g.appliedEffects;
                                          int k = 0;

                                          while(k < list.length) {
                                             Effect other = list.__get(k);
                                             ++k;
                                             other.appendEffect();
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
               } else {
                  // No pain killer: the whole share goes to the dispatcher's owner, for example
                  // all 30 of a 30-point share.
                  dmgRest = damage;
               }

               // The remaining share is dealt as skillDamage with the dispatcher's owner named as
               // its own source. Any pain killer effects have been applied before this call.
               t.owner.life.damage(dmgRest, "skillDamage", t.owner);
            }
         }
      }

      // Returns the hit minus the moved share. A hit of 100 with factor 0.3 returns 70, whether or
      // not a pain killer absorbed part of the 30 on the other side.
      return dmg;
   }

   /**
    * Pulses only while linked to an alive dispatcher and while both owners exist. Otherwise
    * ticksPassed is left untouched, so counting resumes from the same value once the conditions
    * hold again. Each pulse applies every config twice, as two separate Effect objects. The first
    * goes to the dispatcher's owner, the second to this skill's owner, and this skill's owner is
    * the source of both.
    */
   @Override
   public void onTick() {
      if (null != this.target && this.target.isAlive && null != this.owner && null != this.target.owner) {
         // The count advances only on ticks where all four conditions above hold.
         ++this.ticksPassed;
         // Pulse when the count passes the threshold. With ticksInterval at 30, a pulse fires on
         // the 31st counted tick after each reset.
         if (this.ticksPassed > this.ticksInterval) {
            // The counter is reset before any effect is built, so a config that throws mid-pulse
            // still leaves the counter restarted.
            this.ticksPassed = 0;
            // With no effect configs, a pulse only resets the counter.
            if (null != this.effects) {
               Array<EffectConfig> configs = this.effects;
               int index = 0;

               // Configs are handled in order, and each one is fully applied, first to the
               // dispatcher's owner and then to this skill's owner, before the next config starts.
               while(index < configs.length) {
                  EffectConfig config = configs.__get(index);
                  ++index;
                  // effect on the owner of the linked pain dispatcher
                  Actor source = this.owner;
                  // The target is the dispatcher's current owner, read through this.target. The
                  // source is this skill's owner.
                  Actor target = this.target.owner;
                  if (null != source && null != target) {
                     Effect effect;
                     // Same type table as in changeDamage. An unknown type throws out of onTick
                     // before either actor receives this config's effect, while effects from
                     // earlier configs remain.
                     switch(config.effectType) {
                     default:
                        throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                     case 1:
                        effect = new MovementSpeedEffect(source, target);
                        break;
                     case 2:
                        effect = new AttackSpeedEffect(source, target);
                        break;
                     case 3:
                        effect = new VisualEffect(source, target);
                        break;
                     case 4:
                        effect = new InvisibilityEffect(source, target);
                        break;
                     case 5:
                        effect = new CounterEffect(source, target);
                        break;
                     case 6:
                        effect = new StunEffect(source, target);
                     }

                     // The effect is configured before the building check and the group search,
                     // both of which depend on the configured effect.
                     effect.configure(config);
                     // If the dispatcher's owner is a building, it is queued on its Defender owner
                     // on every pulse, so a building target is pushed again each time the interval
                     // passes.
                     if (Runtime.valEq(target.actorData.kind, "building")) {
                        Building building = (Building)target;
                        Defender defender = (Defender)building.owner;
                        if (null == defender.buildingsToActivate) {
                           defender.buildingsToActivate = new Array<>();
                        }

                        // Repeated pulses add the building to the queue again, with no duplicate
                        // check.
                        defender.buildingsToActivate.push(building);
                        Effects targetEffects = building.effects;
                        EffectGroup group = null;
                        Array<EffectGroup> groups = targetEffects.groups;

                        for(int j = 0; j < groups.length; ++j) {
                           EffectGroup g = groups.__get(j);
                           if (g.best.type == effect.type && g.best.group == effect.group) {
                              group = g;
                              break;
                           }
                        }

                        // The first pulse on a target with no matching group creates the group
                        // silently, since this path fires no added or applied event.
                        if (null == group) {
                           group = new EffectGroup(effect);
                           targetEffects.groups.push(group);
                        } else {
                           boolean applied;
                           // On later pulses, a stacking group refreshes this owner's entry to the
                           // new duration. A steady interval therefore keeps one entry alive
                           // instead of piling up copies.
                           if (group.best.group < 0 || group.best.type == 5) {
                              Array<Effect> list = group.appliedEffects;
                              int j = 0;
                              applied = true;

                              while(j < list.length) {
                                 Effect other = list.__get(j);
                                 ++j;
                                 if (other.owner == effect.owner) {
                                    other.durationTicks = effect.durationTicks;
                                    other.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = other.owner.owner.battle.events;
                                    if (null != events._onEffectProlonged) {
                                       events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = false;
                                    break;
                                 }
                              }

                              if (applied) {
                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }
                              }
                           } else if (0 == group.appliedEffects.length) {
                              group.best = effect;
                              group.appliedEffects.push(effect);
                              Dispatcher events = effect.owner.owner.battle.events;
                              String typeName = EffectType_Impl_.toString(effect.type);
                              if (null != events._onEffectAdded) {
                                 events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              if (null != events._onEffectApplied) {
                                 events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              applied = true;
                           } else {
                              // For exclusive groups, a pulse that brings an equal-ranked effect
                              // with a longer life extends the existing best instead of adding a
                              // new entry.
                              int c = group.best.compare(effect);
                              if (c >= 0) {
                                 Effect best = group.best;
                                 applied = false;
                                 // When the pulse effect does not outlast the best, for example 40
                                 // ticks against 60, nothing changes and no event fires.
                                 if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                    if (c != 0) {
                                       Array<Effect> list = group.appliedEffects;
                                       Array<Effect> removed = null;
                                       int j = 0;
                                       applied = true;

                                       while(j < list.length) {
                                          Effect other = list.__get(j);
                                          ++j;
                                          if (other == group.best) {
                                             continue;
                                          }

                                          int c1 = other.compare(effect);
                                          if (c1 > 0) {
                                             if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                continue;
                                             }
                                          } else if (c1 != 0) {
                                             if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }

                                             continue;
                                          } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                             other.durationTicks = effect.durationTicks;
                                             other.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = other.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                             }
                                          }

                                          applied = false;
                                          break;
                                       }

                                       if (applied) {
                                          group.appliedEffects.push(effect);
                                       }

                                       if (null != removed) {
                                          int k = 0;

                                          while(k < removed.length) {
                                             Effect other = removed.__get(k);
                                             ++k;
                                             group.appliedEffects.remove(other);
                                          }
                                       }
                                    } else {
                                       // The best takes the pulse effect's duration; the pruning
                                       // that follows then drops shorter entries the best now
                                       // covers.
                                       best.durationTicks = effect.durationTicks;
                                       best.infiniteDuration = effect.infiniteDuration;
                                       Dispatcher events = best.owner.owner.battle.events;
                                       if (null != events._onEffectProlonged) {
                                          events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }
                                    }
                                 }
                              } else {
                                 // A pulse effect that outranks the best takes over the group, and
                                 // the old best is reported as removed if its target is still
                                 // alive.
                                 Effect best = group.best;
                                 Actor bestTarget = best.target;
                                 if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                    Dispatcher events = best.owner.owner.battle.events;
                                    if (null != events._onEffectRemoved) {
                                       events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                    }
                                 }

                                 group.best = effect;
                                 if (null != group.best) {
                                    Array<Effect> list = group.appliedEffects;
                                    Array<Effect> removed = null;
                                    int j = 0;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                          if (null == removed) {
                                             removed = new Array<>();
                                          }

                                          removed.push(other);
                                       }
                                    }

                                    if (null != removed) {
                                       int k = 0;

                                       while(k < removed.length) {
                                          Effect other = removed.__get(k);
                                          ++k;
                                          group.appliedEffects.remove(other);
                                       }
                                    }
                                 }

                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 applied = true;
                              }
                           }

                           if (!applied) {
                              group = null;
                           }
                        }

                        // Recalculation on the building after a pulse: reset on the group's best,
                        // then append from every same-type group, then apply.
                        if (null != group) {
                           group.best.resetEffect();
                           Array<EffectGroup> allGroups = targetEffects.groups;

                           for(int j = 0; j < allGroups.length; ++j) {
                              EffectGroup g = allGroups.__get(j);
                              if (g.best.type == group.best.type) {
                                 if (g.best.group >= 0 && g.best.type != 5) {
                                    if (null != g.best) {
                                       g.best.appendEffect();
                                    }
                                 } else {
                                    Array<Effect> list = g.appliedEffects;
                                    int k = 0;

                                    while(k < list.length) {
                                       Effect other = list.__get(k);
                                       ++k;
                                       other.appendEffect();
                                    }
                                 }
                              }
                           }

                           group.best.applyEffect();
                        }
                     } else {
                        // If the dispatcher's owner is not a building, the pulse merges into its
                        // own effect groups directly, with no Defender queue.
                        Effects targetEffects = target.effects;
                        EffectGroup group = null;
                        Array<EffectGroup> groups = targetEffects.groups;

                        for(int j = 0; j < groups.length; ++j) {
                           EffectGroup g = groups.__get(j);
                           if (g.best.type == effect.type && g.best.group == effect.group) {
                              group = g;
                              break;
                           }
                        }

                        if (null == group) {
                           group = new EffectGroup(effect);
                           targetEffects.groups.push(group);
                        } else {
                           boolean applied;
                           // Stacking rule for the dispatcher's owner: a second pulse from the
                           // same owner refreshes the first entry rather than adding a new one.
                           if (group.best.group < 0 || group.best.type == 5) {
                              Array<Effect> list = group.appliedEffects;
                              int j = 0;
                              applied = true;

                              while(j < list.length) {
                                 Effect other = list.__get(j);
                                 ++j;
                                 if (other.owner == effect.owner) {
                                    other.durationTicks = effect.durationTicks;
                                    other.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = other.owner.owner.battle.events;
                                    if (null != events._onEffectProlonged) {
                                       events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = false;
                                    break;
                                 }
                              }

                              if (applied) {
                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }
                              }
                           } else if (0 == group.appliedEffects.length) {
                              group.best = effect;
                              group.appliedEffects.push(effect);
                              Dispatcher events = effect.owner.owner.battle.events;
                              String typeName = EffectType_Impl_.toString(effect.type);
                              if (null != events._onEffectAdded) {
                                 events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              if (null != events._onEffectApplied) {
                                 events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              applied = true;
                           } else {
                              // Rank decides the outcome: a result of 0 or more keeps the current
                              // best, and a negative result lets the pulse effect replace it.
                              int c = group.best.compare(effect);
                              if (c >= 0) {
                                 Effect best = group.best;
                                 applied = false;
                                 if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                    if (c != 0) {
                                       Array<Effect> list = group.appliedEffects;
                                       Array<Effect> removed = null;
                                       int j = 0;
                                       applied = true;

                                       while(j < list.length) {
                                          Effect other = list.__get(j);
                                          ++j;
                                          if (other == group.best) {
                                             continue;
                                          }

                                          int c1 = other.compare(effect);
                                          if (c1 > 0) {
                                             if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                continue;
                                             }
                                          } else if (c1 != 0) {
                                             if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }

                                             continue;
                                          } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                             other.durationTicks = effect.durationTicks;
                                             other.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = other.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                             }
                                          }

                                          applied = false;
                                          break;
                                       }

                                       if (applied) {
                                          group.appliedEffects.push(effect);
                                       }

                                       if (null != removed) {
                                          int k = 0;

                                          while(k < removed.length) {
                                             Effect other = removed.__get(k);
                                             ++k;
                                             group.appliedEffects.remove(other);
                                          }
                                       }
                                    } else {
                                       best.durationTicks = effect.durationTicks;
                                       best.infiniteDuration = effect.infiniteDuration;
                                       Dispatcher events = best.owner.owner.battle.events;
                                       if (null != events._onEffectProlonged) {
                                          events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }
                                    }
                                 }
                              } else {
                                 // Replacement: the old best is reported as removed, the pulse
                                 // effect becomes the best, shorter entries are pruned, and added
                                 // and applied events announce the new best.
                                 Effect best = group.best;
                                 Actor bestTarget = best.target;
                                 if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                    Dispatcher events = best.owner.owner.battle.events;
                                    if (null != events._onEffectRemoved) {
                                       events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                    }
                                 }

                                 group.best = effect;
                                 if (null != group.best) {
                                    Array<Effect> list = group.appliedEffects;
                                    Array<Effect> removed = null;
                                    int j = 0;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                          if (null == removed) {
                                             removed = new Array<>();
                                          }

                                          removed.push(other);
                                       }
                                    }

                                    if (null != removed) {
                                       int k = 0;

                                       while(k < removed.length) {
                                          Effect other = removed.__get(k);
                                          ++k;
                                          group.appliedEffects.remove(other);
                                       }
                                    }
                                 }

                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 applied = true;
                              }
                           }

                           if (!applied) {
                              group = null;
                           }
                        }

                        // The recalculation runs only when the pulse added or adopted an effect.
                        // Refreshes and refused joins skip it.
                        if (null != group) {
                           group.best.resetEffect();
                           Array<EffectGroup> allGroups = targetEffects.groups;

                           for(int j = 0; j < allGroups.length; ++j) {
                              EffectGroup g = allGroups.__get(j);
                              if (g.best.type == group.best.type) {
                                 if (g.best.group >= 0 && g.best.type != 5) {
                                    if (null != g.best) {
                                       g.best.appendEffect();
                                    }
                                 } else {
                                    Array<Effect> list = g.appliedEffects;
                                    int k = 0;

                                    while(k < list.length) {
                                       Effect other = list.__get(k);
                                       ++k;
                                       other.appendEffect();
                                    }
                                 }
                              }
                           }

                           group.best.applyEffect();
                        }
                     }
                  }

                  // the same effect on this skill's owner
                  Actor source1 = this.owner;
                  Actor target1 = this.owner;
                  // Second copy of the same config, with this skill's owner as both source and
                  // target. It goes through its own group search, so it can refresh, join or
                  // replace independently of the copy just given to the dispatcher's owner.
                  if (null != source1 && null != target1) {
                     Effect effect;
                     switch(config.effectType) {
                     default:
                        throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                     case 1:
                        effect = new MovementSpeedEffect(source1, target1);
                        break;
                     case 2:
                        effect = new AttackSpeedEffect(source1, target1);
                        break;
                     case 3:
                        effect = new VisualEffect(source1, target1);
                        break;
                     case 4:
                        effect = new InvisibilityEffect(source1, target1);
                        break;
                     case 5:
                        effect = new CounterEffect(source1, target1);
                        break;
                     case 6:
                        effect = new StunEffect(source1, target1);
                     }

                     // This is a distinct Effect object from the one applied to the dispatcher's
                     // owner, with its own configured duration.
                     effect.configure(config);
                     // When this skill's owner is a building, it is also queued on its Defender
                     // owner on every pulse.
                     if (Runtime.valEq(target1.actorData.kind, "building")) {
                        Building building = (Building)target1;
                        Defender defender = (Defender)building.owner;
                        if (null == defender.buildingsToActivate) {
                           defender.buildingsToActivate = new Array<>();
                        }

                        defender.buildingsToActivate.push(building);
                        Effects targetEffects = building.effects;
                        EffectGroup group = null;
                        Array<EffectGroup> groups = targetEffects.groups;

                        for(int j = 0; j < groups.length; ++j) {
                           EffectGroup g = groups.__get(j);
                           if (g.best.type == effect.type && g.best.group == effect.group) {
                              group = g;
                              break;
                           }
                        }

                        if (null == group) {
                           group = new EffectGroup(effect);
                           targetEffects.groups.push(group);
                        } else {
                           boolean applied;
                           // Since this skill's owner is both source and target, a stacking group
                           // holds one entry from it, refreshed on each pulse.
                           if (group.best.group < 0 || group.best.type == 5) {
                              Array<Effect> list = group.appliedEffects;
                              int j = 0;
                              applied = true;

                              while(j < list.length) {
                                 Effect other = list.__get(j);
                                 ++j;
                                 if (other.owner == effect.owner) {
                                    other.durationTicks = effect.durationTicks;
                                    other.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = other.owner.owner.battle.events;
                                    if (null != events._onEffectProlonged) {
                                       events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = false;
                                    break;
                                 }
                              }

                              if (applied) {
                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }
                              }
                           } else if (0 == group.appliedEffects.length) {
                              group.best = effect;
                              group.appliedEffects.push(effect);
                              Dispatcher events = effect.owner.owner.battle.events;
                              String typeName = EffectType_Impl_.toString(effect.type);
                              if (null != events._onEffectAdded) {
                                 events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              if (null != events._onEffectApplied) {
                                 events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              applied = true;
                           } else {
                              // Exclusive group on this skill's owner: the same rank and duration
                              // rules decide whether the pulse copy extends, joins, replaces or is
                              // dropped.
                              int c = group.best.compare(effect);
                              if (c >= 0) {
                                 Effect best = group.best;
                                 applied = false;
                                 if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                    if (c != 0) {
                                       Array<Effect> list = group.appliedEffects;
                                       Array<Effect> removed = null;
                                       int j = 0;
                                       applied = true;

                                       while(j < list.length) {
                                          Effect other = list.__get(j);
                                          ++j;
                                          if (other == group.best) {
                                             continue;
                                          }

                                          int c1 = other.compare(effect);
                                          if (c1 > 0) {
                                             if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                continue;
                                             }
                                          } else if (c1 != 0) {
                                             if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }

                                             continue;
                                          } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                             other.durationTicks = effect.durationTicks;
                                             other.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = other.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                             }
                                          }

                                          applied = false;
                                          break;
                                       }

                                       if (applied) {
                                          group.appliedEffects.push(effect);
                                       }

                                       if (null != removed) {
                                          int k = 0;

                                          while(k < removed.length) {
                                             Effect other = removed.__get(k);
                                             ++k;
                                             group.appliedEffects.remove(other);
                                          }
                                       }
                                    } else {
                                       best.durationTicks = effect.durationTicks;
                                       best.infiniteDuration = effect.infiniteDuration;
                                       Dispatcher events = best.owner.owner.battle.events;
                                       if (null != events._onEffectProlonged) {
                                          events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }
                                    }
                                 }
                              } else {
                                 // The old best on this building is reported removed only while
                                 // the building's life has hp above 0.
                                 Effect best = group.best;
                                 Actor bestTarget = best.target;
                                 if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                    Dispatcher events = best.owner.owner.battle.events;
                                    if (null != events._onEffectRemoved) {
                                       events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                    }
                                 }

                                 group.best = effect;
                                 if (null != group.best) {
                                    Array<Effect> list = group.appliedEffects;
                                    Array<Effect> removed = null;
                                    int j = 0;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                          if (null == removed) {
                                             removed = new Array<>();
                                          }

                                          removed.push(other);
                                       }
                                    }

                                    if (null != removed) {
                                       int k = 0;

                                       while(k < removed.length) {
                                          Effect other = removed.__get(k);
                                          ++k;
                                          group.appliedEffects.remove(other);
                                       }
                                    }
                                 }

                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 applied = true;
                              }
                           }

                           if (!applied) {
                              group = null;
                           }
                        }

                        // The recalculation on this building includes every same-type group, not
                        // only the one the pulse copy landed in.
                        if (null != group) {
                           group.best.resetEffect();
                           Array<EffectGroup> allGroups = targetEffects.groups;

                           for(int j = 0; j < allGroups.length; ++j) {
                              EffectGroup g = allGroups.__get(j);
                              if (g.best.type == group.best.type) {
                                 if (g.best.group >= 0 && g.best.type != 5) {
                                    if (null != g.best) {
                                       g.best.appendEffect();
                                    }
                                 } else {
                                    Array<Effect> list = g.appliedEffects;
                                    int k = 0;

                                    while(k < list.length) {
                                       Effect other = list.__get(k);
                                       ++k;
                                       other.appendEffect();
                                    }
                                 }
                              }
                           }

                           group.best.applyEffect();
                        }
                     } else {
                        // A non-building owner receives its copy in its own effect groups.
                        Effects targetEffects = target1.effects;
                        EffectGroup group = null;
                        Array<EffectGroup> groups = targetEffects.groups;

                        for(int j = 0; j < groups.length; ++j) {
                           EffectGroup g = groups.__get(j);
                           if (g.best.type == effect.type && g.best.group == effect.group) {
                              group = g;
                              break;
                           }
                        }

                        if (null == group) {
                           group = new EffectGroup(effect);
                           targetEffects.groups.push(group);
                        } else {
                           boolean applied;
                           // A stacking group on this skill's owner refreshes the entry made by
                           // this owner on the previous pulse.
                           if (group.best.group < 0 || group.best.type == 5) {
                              Array<Effect> list = group.appliedEffects;
                              int j = 0;
                              applied = true;

                              while(j < list.length) {
                                 Effect other = list.__get(j);
                                 ++j;
                                 if (other.owner == effect.owner) {
                                    other.durationTicks = effect.durationTicks;
                                    other.infiniteDuration = effect.infiniteDuration;
                                    Dispatcher events = other.owner.owner.battle.events;
                                    if (null != events._onEffectProlonged) {
                                       events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                    }

                                    applied = false;
                                    break;
                                 }
                              }

                              if (applied) {
                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }
                              }
                           } else if (0 == group.appliedEffects.length) {
                              group.best = effect;
                              group.appliedEffects.push(effect);
                              Dispatcher events = effect.owner.owner.battle.events;
                              String typeName = EffectType_Impl_.toString(effect.type);
                              if (null != events._onEffectAdded) {
                                 events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              if (null != events._onEffectApplied) {
                                 events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                              }

                              applied = true;
                           } else {
                              // If the best ranks above the pulse copy and lasts at least as long,
                              // for example 100 ticks against 80, the copy is dropped without an
                              // event.
                              int c = group.best.compare(effect);
                              if (c >= 0) {
                                 Effect best = group.best;
                                 applied = false;
                                 if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
                                    if (c != 0) {
                                       Array<Effect> list = group.appliedEffects;
                                       Array<Effect> removed = null;
                                       int j = 0;
                                       applied = true;

                                       while(j < list.length) {
                                          Effect other = list.__get(j);
                                          ++j;
                                          if (other == group.best) {
                                             continue;
                                          }

                                          int c1 = other.compare(effect);
                                          if (c1 > 0) {
                                             if (effect.infiniteDuration || other.durationTicks <= effect.durationTicks && (!other.infiniteDuration || effect.infiniteDuration)) {
                                                continue;
                                             }
                                          } else if (c1 != 0) {
                                             if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }

                                             continue;
                                          } else if (!other.infiniteDuration && effect.durationTicks > other.durationTicks || effect.infiniteDuration && !other.infiniteDuration) {
                                             other.durationTicks = effect.durationTicks;
                                             other.infiniteDuration = effect.infiniteDuration;
                                             Dispatcher events = other.owner.owner.battle.events;
                                             if (null != events._onEffectProlonged) {
                                                events._onEffectProlonged.__hx_invoke2_o((double)other.id, Runtime.undefined, (double)other.target.actorData.id, Runtime.undefined);
                                             }
                                          }

                                          applied = false;
                                          break;
                                       }

                                       if (applied) {
                                          group.appliedEffects.push(effect);
                                       }

                                       if (null != removed) {
                                          int k = 0;

                                          while(k < removed.length) {
                                             Effect other = removed.__get(k);
                                             ++k;
                                             group.appliedEffects.remove(other);
                                          }
                                       }
                                    } else {
                                       best.durationTicks = effect.durationTicks;
                                       best.infiniteDuration = effect.infiniteDuration;
                                       Dispatcher events = best.owner.owner.battle.events;
                                       if (null != events._onEffectProlonged) {
                                          events._onEffectProlonged.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                       }

                                       if (null != group.best) {
                                          Array<Effect> list = group.appliedEffects;
                                          Array<Effect> removed = null;
                                          int j = 0;

                                          while(j < list.length) {
                                             Effect other = list.__get(j);
                                             ++j;
                                             if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                                if (null == removed) {
                                                   removed = new Array<>();
                                                }

                                                removed.push(other);
                                             }
                                          }

                                          if (null != removed) {
                                             int k = 0;

                                             while(k < removed.length) {
                                                Effect other = removed.__get(k);
                                                ++k;
                                                group.appliedEffects.remove(other);
                                             }
                                          }
                                       }
                                    }
                                 }
                              } else {
                                 // The pulse copy outranks the current best: the best is replaced
                                 // and reported as removed while its target still has hp above 0.
                                 Effect best = group.best;
                                 Actor bestTarget = best.target;
                                 if (null != bestTarget.life && bestTarget.life.hp > 0) {
                                    Dispatcher events = best.owner.owner.battle.events;
                                    if (null != events._onEffectRemoved) {
                                       events._onEffectRemoved.__hx_invoke2_o((double)best.id, Runtime.undefined, (double)best.target.actorData.id, Runtime.undefined);
                                    }
                                 }

                                 group.best = effect;
                                 if (null != group.best) {
                                    Array<Effect> list = group.appliedEffects;
                                    Array<Effect> removed = null;
                                    int j = 0;

                                    while(j < list.length) {
                                       Effect other = list.__get(j);
                                       ++j;
                                       if (other != group.best && (group.best.infiniteDuration || !other.infiniteDuration && group.best.durationTicks >= other.durationTicks)) {
                                          if (null == removed) {
                                             removed = new Array<>();
                                          }

                                          removed.push(other);
                                       }
                                    }

                                    if (null != removed) {
                                       int k = 0;

                                       while(k < removed.length) {
                                          Effect other = removed.__get(k);
                                          ++k;
                                          group.appliedEffects.remove(other);
                                       }
                                    }
                                 }

                                 group.appliedEffects.push(effect);
                                 Dispatcher events = effect.owner.owner.battle.events;
                                 String typeName = EffectType_Impl_.toString(effect.type);
                                 if (null != events._onEffectAdded) {
                                    events._onEffectAdded.__hx_invoke3_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 if (null != events._onEffectApplied) {
                                    events._onEffectApplied.__hx_invoke4_o((double)effect.id, Runtime.undefined, 0.0, typeName, (double)effect.viewType, Runtime.undefined, (double)effect.target.actorData.id, Runtime.undefined);
                                 }

                                 applied = true;
                              }
                           }

                           if (!applied) {
                              group = null;
                           }
                        }

                        // The recalculation on this skill's owner follows the same order: one
                        // reset, appends from each same-type group, then one apply.
                        if (null != group) {
                           group.best.resetEffect();
                           Array<EffectGroup> allGroups = targetEffects.groups;

                           for(int j = 0; j < allGroups.length; ++j) {
                              EffectGroup g = allGroups.__get(j);
                              if (g.best.type == group.best.type) {
                                 if (g.best.group >= 0 && g.best.type != 5) {
                                    if (null != g.best) {
                                       g.best.appendEffect();
                                    }
                                 } else {
                                    Array<Effect> list = g.appliedEffects;
                                    int k = 0;

                                    while(k < list.length) {
                                       Effect other = list.__get(k);
                                       ++k;
                                       other.appendEffect();
                                    }
                                 }
                              }
                           }

                           // After this apply, the next config, if any, starts again with the
                           // dispatcher's owner.
                           group.best.applyEffect();
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Unlinks the dispatcher without retiring the skill. onTick stops pulsing, and the next hit to
    * reach changeDamage retires the skill unless actions has bit 256 set.
    */
   @Override
   public void clear() {
      this.target = null;
   }

   /**
    * Links a dispatcher and, when this skill is alive and has an owner, reports itself as applied
    * through its owner's battle events with its skillId, type and owner id. Passing null unlinks
    * like clear, but the event still fires.
    */
   public final void setTarget(PainDispatcherSkill t) {
      this.target = t;
      // The link is stored even on a retired or ownerless skill; only the event depends on isAlive
      // and owner.
      if (this.isAlive && null != this.owner) {
         Dispatcher events = this.owner.owner.battle.events;
         if (null != events._onSkillApplied) {
            // Uses the same argument slot layout as the pain killer report in changeDamage, with
            // this skill's own id, type and owner id.
            events._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, (double)this.owner.actorData.id, Runtime.undefined, 0.0, null);
         }
      }

   }
}
