/*
 * Scales an actor's movement by a factor that adds onto the movement behavior's speedFactor.
 * appendEffect adds factor minus 1. applyEffect clamps the sum, rescales the ticks left on the
 * current leg and the step speed, then notifies listeners. resetEffect reverses the tick scaling
 * and sets speedFactor back to 1. Between them, resetEffect and applyEffect keep
 * distanceTicksTotal consistent by removing and re-adding the remaining ticks, and compare ranks
 * effects of this type against each other.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class MovementSpeedEffect extends Effect {
   /**
    * Config multiplier: 1 leaves movement unchanged, values above 1 shorten ticks and speed, and
    * values below 1 lengthen them.
    */
   public double factor;

   public MovementSpeedEffect(Actor actor, Actor otherActor) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_effects_MovementSpeedEffect(this, actor, otherActor);
   }

   public MovementSpeedEffect(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   public static void __hx_ctor_nortavo_haxe_battle_effects_MovementSpeedEffect(MovementSpeedEffect effect, Actor actor, Actor otherActor) {
      effect.factor = 0.0D;
      Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, actor, otherActor);
   }

   public static Object __hx_createEmpty() {
      return new MovementSpeedEffect(EmptyObject.EMPTY);
   }

   public static Object __hx_create(Array args) {
      return new MovementSpeedEffect((Actor)args.__get(0), (Actor)args.__get(1));
   }

   public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      switch(field) {
      case "factor":
         return Double.valueOf(this.factor);
      case "resetEffect":
         return new Closure(this, "resetEffect");
      case "configure":
         return new Closure(this, "configure");
      case "appendEffect":
         return new Closure(this, "appendEffect");
      case "compare":
         return new Closure(this, "compare");
      case "applyEffect":
         return new Closure(this, "applyEffect");
      default:
         break;
      }

      return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
   }

   public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
      return field.hashCode() == -1282148017 && field.equals("factor")?this.factor:super.__hx_getField_f(field, throwErrors, handleProperties);
   }

   public void __hx_getFields(Array<String> fields) {
      fields.push("factor");
      super.__hx_getFields(fields);
   }

   public Object __hx_setField(String field, Object value, boolean handleProperties) {
      if(field.hashCode() != -1282148017 || !field.equals("factor")) {
         return super.__hx_setField(field, value, handleProperties);
      }

      this.factor = haxe.lang.Runtime.toDouble(value);
      return value;
   }

   public double __hx_setField_f(String field, double value, boolean handleProperties) {
      return field.hashCode() == -1282148017 && field.equals("factor")?(this.factor = value):super.__hx_setField_f(field, value, handleProperties);
   }

   public void appendEffect() {
      if(super.target.movement != null) {
         MovementBehavior movement = super.target.movement;
         // Factors add onto each other: starting from 1.0, factors 1.5 and 0.8 give 1 + 0.5 - 0.2
         // = 1.3.
         movement.speedFactor += this.factor - 1.0D;
      }

   }

   public void applyEffect() {
      if(super.target.movement != null) {
         MovementBehavior movement = super.target.movement;
         // Keep the accumulated factor within [0.1, 10]
         if(movement.speedFactor < 0.1D) {
            movement.speedFactor = 0.1D;
         } else if(movement.speedFactor > 10.0D) {
            movement.speedFactor = 10.0D;
         }

         // Only a leg that is still in progress is rescaled.
         if(movement.distanceTicksLeft > 0) {
            double ticksLeft = movement.distanceTicksLeft;
            double speedFactor = movement.speedFactor;
            // A higher factor means fewer ticks: 30 ticks at 1.5 become 20. Truncation can give 0,
            // which is why the floor of 1 follows.
            movement.distanceTicksLeft = (int)(ticksLeft / speedFactor);
            if(movement.distanceTicksLeft <= 0) {
               movement.distanceTicksLeft = 1;
            }

            // Adds back the rescaled remainder, which resetEffect took out of the total.
            movement.distanceTicksTotal += movement.distanceTicksLeft;
            // The duration event is sent only when a path exists and no event is pending for the
            // next tick, and below only for a unit with hp above 0.
            if(movement.path != null && !movement.eventOnNextTick) {
               Path path = movement.path;
               int nodeIndex = path.nodes.length - path.nextIndex - 1;
               if(nodeIndex >= 0) {
                  PathNode node = path.nodes.__get(nodeIndex);
               }

               Unit unit = movement.unit;
               if(unit.life != null && unit.life.hp > 0) {
                  Dispatcher events = movement.actor.owner.battle.events;
                  if(events._onMoveDurationChanged != null) {
                     // Reports the unit id and distanceTicksTotal multiplied by 50.
                     events._onMoveDurationChanged.__hx_invoke2_o((double)movement.unit.actorData.id, (Object)haxe.lang.Runtime.undefined, (double)(movement.distanceTicksTotal * 50), (Object)haxe.lang.Runtime.undefined);
                  }
               }
            }
         }

         double originalSpeed = movement.originalSpeed;
         double speedFactor = movement.speedFactor;
         // Truncated division: an originalSpeed of 100 with factor 1.3 gives 76, so this value
         // shrinks as the factor grows.
         movement.speed = (int)(originalSpeed / speedFactor);
         Dispatcher events = movement.actor.owner.battle.events;
         if(events._onMovementSpeedFactor != null) {
            events._onMovementSpeedFactor.__hx_invoke2_o((double)movement.actor.actorData.id, (Object)haxe.lang.Runtime.undefined, movement.speedFactor, (Object)haxe.lang.Runtime.undefined);
         }
      }

   }

   /**
    * Two speed-ups, both at least 1, favour the larger factor with 1. Otherwise the smaller factor
    * gets 1: 0.5 against 0.8 gives 1, and 1.2 against 0.8 gives -1.
    */
   public int compare(Effect effect) {
      MovementSpeedEffect other = (MovementSpeedEffect)effect;
      boolean bothSpeedUps;
      if(this.factor >= 1.0D && other.factor >= 1.0D) {
         bothSpeedUps = true;
      } else {
         bothSpeedUps = false;
      }

      if(this.factor > other.factor) {
         return bothSpeedUps?1:-1;
      } else if(this.factor < other.factor) {
         return bothSpeedUps?-1:1;
      } else {
         return 0;
      }
   }

   public void configure(EffectConfig config) {
      super.configure(config);
      // Stored as is; clamping applies only to the summed speedFactor in applyEffect.
      this.factor = config.factor;
   }

   public void resetEffect() {
      if(super.target.movement != null) {
         MovementBehavior movement = super.target.movement;
         if(movement.distanceTicksLeft > 0) {
            // Reverses applyEffect: removes the remainder from the total and multiplies it back by
            // the current factor, so 20 ticks at 1.5 return to 30, with a floor of 1.
            movement.distanceTicksTotal -= movement.distanceTicksLeft;
            double ticksLeft = movement.distanceTicksLeft;
            double speedFactor = movement.speedFactor;
            movement.distanceTicksLeft = (int)(ticksLeft * speedFactor);
            if(movement.distanceTicksLeft <= 0) {
               movement.distanceTicksLeft = 1;
            }
         }

         // Assigning 1 rather than subtracting this effect's share drops every added contribution,
         // so appendEffect starts the sum again from the baseline.
         movement.speedFactor = 1.0D;
      }

   }
}
