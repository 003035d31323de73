/*
 * Maps the three movement-kind names to single-bit integer codes and back. The codes 1, 2 and 4
 * are distinct bits, so they can be combined into a set like the one TargetMovementKinds_Impl_
 * tests.
 */
package nortavo.haxe.battle.actors.behaviors._MovementKind;

import nortavo.haxe.battle.exceptions.InvalidMovementKindException;

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;

@SuppressWarnings(value={"rawtypes"})
public final class MovementKind_Impl_ {
    public static int MKAir = 2;
    public static int MKGround = 4;
    public static int MKStatic = 1;


    // Unknown keys throw rather than return a default, so a bad name fails at once; the thrown
    // exception carries the class, file, method and line position.
    public static int code(String key) {
        switch (key) {
            case "airUnit":
                return MovementKind_Impl_.MKAir;
            case "groundUnit":
                return MovementKind_Impl_.MKGround;
            case "staticObject":
                return MovementKind_Impl_.MKStatic;
            default:
                throw HaxeException.wrap(new InvalidMovementKindException(key, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.actors.behaviors._MovementKind.MovementKind_Impl_", "MovementKind.hx", "code"}, new String[]{"lineNumber"}, new double[]{(double) 33})));
        }
    }


    // Only the three exact single codes decode; anything else, including a combination such as 3
    // (static and air), returns null.
    public static String decode(int kind) {
        switch (kind) {
            case 1:
                return "staticObject";
            case 2:
                return "airUnit";
            case 4:
                return "groundUnit";
            default:
                return null;
        }
    }
}
