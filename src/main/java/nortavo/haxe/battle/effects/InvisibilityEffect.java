/*
 * Puts a bit set into the target actor's life behavior as its aiming mode while the effect is
 * active, and sets the mode back to 0 when it ends. The mode comes from the rounded config factor
 * and is 3 until configure runs. appendEffect and resetEffect both go through setAimingMode. When
 * a change clears bit 1 or bit 4, that method activates every turret listed on the actor's map
 * cell. Reflective lookups expose kind and the overridden methods by name.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class InvisibilityEffect extends Effect {
   /**
    * Aiming-mode bit set that is written into the target's life behavior; compare also orders
    * effects by it.
    */
   public int kind;

   public InvisibilityEffect(Actor actor, Actor otherActor) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_effects_InvisibilityEffect(this, actor, otherActor);
   }

   /**
    * Builds a bare instance without running the base initializer, so target and kind keep Java
    * defaults; __hx_createEmpty depends on this.
    */
   public InvisibilityEffect(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   /**
    * kind is set before the base initializer runs, and configure later replaces it.
    */
   public static void __hx_ctor_nortavo_haxe_battle_effects_InvisibilityEffect(InvisibilityEffect effect, Actor actor, Actor otherActor) {
      effect.kind = 3;
      Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, actor, otherActor);
   }

   public static Object __hx_createEmpty() {
      return new InvisibilityEffect(EmptyObject.EMPTY);
   }

   /**
    * The first two entries of args must be the two actors that the main constructor takes.
    */
   public static Object __hx_create(Array args) {
      return new InvisibilityEffect((Actor)args.__get(0), (Actor)args.__get(1));
   }

   public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      switch(field) {
      case "resetEffect":
         return new Closure(this, "resetEffect");
      case "configure":
         return new Closure(this, "configure");
      case "kind":
         return Integer.valueOf(this.kind);
      case "appendEffect":
         return new Closure(this, "appendEffect");
      case "compare":
         return new Closure(this, "compare");
      default:
         break;
      }

      return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
   }

   public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
      // The hash comparison only filters; the equals check decides, and any other name goes to the
      // base class.
      return field.hashCode() == 3292052 && field.equals("kind")?(double)this.kind:super.__hx_getField_f(field, throwErrors, handleProperties);
   }

   public void __hx_getFields(Array<String> fields) {
      fields.push("kind");
      super.__hx_getFields(fields);
   }

   public Object __hx_setField(String field, Object value, boolean handleProperties) {
      if(field.hashCode() != 3292052 || !field.equals("kind")) {
         return super.__hx_setField(field, value, handleProperties);
      }

      this.kind = haxe.lang.Runtime.toInt(value);
      return value;
   }

   public double __hx_setField_f(String field, double value, boolean handleProperties) {
      if(field.hashCode() != 3292052 || !field.equals("kind")) {
         return super.__hx_setField_f(field, value, handleProperties);
      }

      this.kind = (int)value;
      return value;
   }

   /**
    * Does nothing when the target has no life behavior.
    */
   public void appendEffect() {
      if(super.target.life != null) {
         this.setAimingMode(super.target.life, this.kind);
      }

   }

   public int compare(Effect effect) {
      InvisibilityEffect other = (InvisibilityEffect)effect;
      // Positive when this effect's kind is larger: 5 against 3 gives 2. Passing another Effect
      // subclass fails the cast.
      return this.kind - other.kind;
   }

   public void configure(EffectConfig config) {
      super.configure(config);
      // Rounds the factor to the nearest whole number, so 4.6 becomes 5.
      this.kind = (int)Math.round(config.factor);
   }

   public void resetEffect() {
      if(super.target.life != null) {
         // Setting 0 clears every bit, so a mode that had bit 1 or 4 set activates turrets here.
         this.setAimingMode(super.target.life, 0);
      }

   }

   // When flag 1 or 4 is cleared, the turrets covering the actor's cell are activated against it.
   protected void setAimingMode(LifeBehavior life, int mode) {
      // An unchanged mode does nothing, so reapplying the same kind never activates turrets again.
      if(life.aimingMode != mode) {
         int previousMode = life.aimingMode;
         boolean becameVisible = false;
         // Must run before the assignment below, while life.aimingMode still holds the old mode.
         // Example: going from 5 to 0 clears both bits, while going from 2 to 0 clears neither.
         if((previousMode & 1) != 0 && (mode & 1) == 0 || (life.aimingMode & 4) != 0 && (mode & 4) == 0) {
            becameVisible = true;
         }

         life.aimingMode = mode;
         if(becameVisible) {
            // Turrets are found in the map grid by the actor's column, then its row.
            BattleMap map = life.actor.owner.battle.map;
            Actor actor = life.actor;
            if(map.turrets.__get(actor.actorData.col).__get(actor.actorData.row).length > 0) {
               Array turrets = map.turrets.__get(actor.actorData.col).__get(actor.actorData.row);
               int index = 0;

               while(index < turrets.length) {
                  // Each turret's owner is cast to Defender, and activateTurret receives the
                  // turret and this actor.
                  Building building = (Building)turrets.__get(index);
                  ++index;
                  ((Defender)building.owner).activateTurret(building, actor);
               }
            }
         }
      }

   }
}
