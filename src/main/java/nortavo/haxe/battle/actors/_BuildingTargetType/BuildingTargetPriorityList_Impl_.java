/*
 * Treats an int as a bit set of target-type codes: _new turns a null value into the empty set 0,
 * has tests a bit with a bitwise AND, and none and notEmpty check for zero.
 */
package nortavo.haxe.battle.actors._BuildingTargetType;

import haxe.lang.Runtime;

public final class BuildingTargetPriorityList_Impl_ {
   public static int _new(Object v) {
      return Runtime.eq(v, (Object)null) ? 0 : Runtime.toInt(v);
   }

   public static void add(int this1, int value) {
   }

   public static boolean has(int this1, int value) {
      return (this1 & value) != 0;
   }

   public static boolean none(int this1) {
      return this1 == 0;
   }

   public static boolean notEmpty(int this1) {
      return this1 != 0;
   }
}
