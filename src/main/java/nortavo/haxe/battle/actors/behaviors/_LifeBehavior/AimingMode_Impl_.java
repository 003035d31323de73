/*
 * Integer codes for an aiming mode: Normal is zero and the other three are distinct single bits;
 * toInt returns the code unchanged.
 */
package nortavo.haxe.battle.actors.behaviors._LifeBehavior;

@SuppressWarnings(value={"rawtypes"})
public final class AimingMode_Impl_ {
    public static int CantBeDamaged = 2;
    public static int Invisible = 1;
    public static int Normal = 0;
    public static int NotTriggerTraps = 4;


    public static int toInt(int this1) {
        return this1;
    }
}
