/*
 * Treats an int as a bit set of movement kinds, where null input gives the empty set 0.
 */
package nortavo.haxe.battle.actors.behaviors._MovementKind;

import haxe.lang.Runtime;

@SuppressWarnings(value={"rawtypes"})
public final class TargetMovementKinds_Impl_ {


    public static int _new(Object kinds) {
        return Runtime.eq(kinds, null) ? 0 : Runtime.toInt(kinds);
    }


    public static void add(int this1, int kinds) {
    }


    // Tests for any shared bit, not all of them: with this1 = 6 (air and ground), kinds = 1 gives
    // false and kinds = 3 gives true.
    public static boolean contains(int this1, int kinds) {
        return (this1 & kinds) != 0;
    }
}
