/*
 * Maps target-type names to bit codes and back; code throws on an unknown name, while decode
 * returns null for any int that is not exactly one of the four codes.
 */
package nortavo.haxe.battle.actors._BuildingTargetType;

import nortavo.haxe.battle.exceptions.InvalidTargetTypeException;

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;

public final class BuildingTargetType_Impl_ {
   /**
    * Each code is a distinct single bit, so codes can be ORed into one int and tested with a
    * bitwise AND; decode therefore returns null for a combined value such as 3.
    */
   public static int BTTBuilding = 1;
   public static int BTTWall = 2;
   public static int BTTStorage = 4;
   public static int BTTDefense = 8;

   public static int code(String type) {
      switch(type) {
      case "building":
         return BTTBuilding;
      case "defense":
         return BTTDefense;
      case "storage":
         return BTTStorage;
      case "wall":
         return BTTWall;
      default:
         // Any name other than the four lowercase strings, including a different letter case, ends
         // up here and is thrown as a wrapped InvalidTargetTypeException carrying the rejected
         // name.
         throw HaxeException.wrap(new InvalidTargetTypeException(type, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetType_Impl_", "BuildingTargetType.hx", "code"}, new String[]{"lineNumber"}, new double[]{35.0})));
      }
   }

   public static String decode(int code) {
      switch(code) {
      case 1:
         return "building";
      case 4:
         return "storage";
      case 8:
         return "defense";
      case 2:
         return "wall";
      default:
         return null;
      }
   }
}
