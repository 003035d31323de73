/*
 * An effect with no state of its own that changes only how two effects compare, using their
 * viewType. Its name lookup exposes only compare.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class VisualEffect extends Effect {
   public VisualEffect(Actor actor, Actor otherActor) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_effects_VisualEffect(this, actor, otherActor);
   }

   public VisualEffect(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   public static void __hx_ctor_nortavo_haxe_battle_effects_VisualEffect(VisualEffect effect, Actor actor, Actor otherActor) {
      Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, actor, otherActor);
   }

   public static Object __hx_createEmpty() {
      return new VisualEffect(EmptyObject.EMPTY);
   }

   public static Object __hx_create(Array args) {
      return new VisualEffect((Actor)args.__get(0), (Actor)args.__get(1));
   }

   public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      return field.hashCode() == 950484197 && field.equals("compare")?new Closure(this, "compare"):super.__hx_getField(field, throwErrors, isCheck, handleProperties);
   }

   public int compare(Effect effect) {
      // Gives 0 when the viewTypes match and -1 otherwise, never a positive value, so two effects
      // with different viewTypes each report -1 against the other.
      return effect.viewType == super.viewType?0:-1;
   }
}
