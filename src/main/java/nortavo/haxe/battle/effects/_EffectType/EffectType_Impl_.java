/*
 * Maps integer effect codes to effect names, and the static fields hold the same codes, 1 to 6.
 * toString switches on literal numbers rather than reading the fields, so a code and its case must
 * change together.
 */
package nortavo.haxe.battle.effects._EffectType;

import nortavo.haxe.battle.exceptions.InvalidEffectTypeException;

public final class EffectType_Impl_ {
	
	public static String toString(int this1) {
		switch (this1) {
			case 2:
				return "AttackSpeedEffect";
			case 5:
				return "CounterEffect";
			case 4:
				return "InvisibilityEffect";
			case 1:
				return "MovementSpeedEffect";
			case 6:
				return "StunEffect";
			case 3:
				return "VisualEffect";
			default:
				// Any code outside 1 to 6, such as 0 or 7, becomes an InvalidEffectTypeException.
				// The exception carries a position record naming this class, file and method, and
				// is wrapped by HaxeException.wrap before it is thrown.
				throw haxe.lang.HaxeException.wrap(((InvalidEffectTypeException)(((InvalidEffectTypeException) (new InvalidEffectTypeException(this1, new haxe.lang.DynamicObject(new String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.effects._EffectType.EffectType_Impl_", "EffectType.hx", "toString"}, new String[]{"lineNumber"}, new double[]{(double) (33)})))))));
		}
	}
	
	
	public static int ETAttackSpeed = 2;
	
	public static int ETCounter = 5;
	
	public static int ETInvisibility = 4;
	
	public static int ETMovementSpeed = 1;
	
	public static int ETStun = 6;
	
	public static int ETVisual = 3;
	
	
	public EffectType_Impl_() {
	}
}
