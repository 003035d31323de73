/*
 * Stuns the target actor. appendEffect sets its stun flag, applyEffect calls its stun routine, and
 * resetEffect clears the flag. Lookups of these three method names return closures bound to this
 * instance, and any other name goes to the base class.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class StunEffect extends Effect {
   public StunEffect(Actor actor, Actor otherActor) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_effects_StunEffect(this, actor, otherActor);
   }

   public StunEffect(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   public static void __hx_ctor_nortavo_haxe_battle_effects_StunEffect(StunEffect effect, Actor actor, Actor otherActor) {
      Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, actor, otherActor);
   }

   public static Object __hx_createEmpty() {
      return new StunEffect(EmptyObject.EMPTY);
   }

   public static Object __hx_create(Array args) {
      return new StunEffect((Actor)args.__get(0), (Actor)args.__get(1));
   }

   public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      // The hash only narrows the case. equals confirms the name, and a mismatch leaves the switch
      // for the base lookup.
      switch(field.hashCode()) {
      case 2014731935:
         if(field.equals("applyEffect")) {
            return new Closure(this, "applyEffect");
         }
         break;
      case 901462347:
         if(field.equals("appendEffect")) {
            return new Closure(this, "appendEffect");
         }
         break;
      case -1186706496:
         if(field.equals("resetEffect")) {
            return new Closure(this, "resetEffect");
         }
      }

      return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
   }

   public void appendEffect() {
      super.target.setStuned(true);
   }

   public void applyEffect() {
      super.target.stun();
   }

   public void resetEffect() {
      super.target.setStuned(false);
   }
}
