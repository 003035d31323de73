/*
 * Names the two boost type symbols, "+" for add and "*" for multiply, and checks strings against
 * them. validate returns silently for either symbol and throws for anything else.
 */
package nortavo.haxe.battle.boosts._BoostType;

import nortavo.haxe.battle.exceptions.InvalidBoostTypeException;

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;

public class BoostType_Impl_
{
    public static String Add = haxe.lang.Runtime.toString("+");
    public static String Multiply = haxe.lang.Runtime.toString("*");

    /**
     * Any other string, including the empty one, throws an InvalidBoostTypeException wrapped in a
     * HaxeException, with the call position attached. A null type makes the Java string switch
     * throw NullPointerException before any case is reached.
     */
    public static void validate(String type) {
        switch (type) {
            case "+":
            case "*":
                return;
            default:
                throw HaxeException.wrap(new InvalidBoostTypeException(type, new DynamicObject(
                    new String[] { "className", "fileName", "methodName" },
                    new Object[] {
                        "nortavo.haxe.battle.boosts._BoostType.BoostType_Impl_",
                        "BoostType.hx", "validate"
                    },
                    new String[] { "lineNumber" },
                    new double[] { 26.0 }
                )));
        }
    }
}
