/*
 * Holds the seven battle-type names as string constants and sorts them into groups: isPve picks
 * out three of them as player-versus-environment types.
 */
package nortavo.haxe.battle._BattleType;

public class BattleType_Impl_
{
	public static  java.lang.String BTPvp = haxe.lang.Runtime.toString("pvp");
	public static  java.lang.String BTMission = haxe.lang.Runtime.toString("mission");
	public static  java.lang.String BTBastion = haxe.lang.Runtime.toString("bastion");
	public static  java.lang.String BTRevenge = haxe.lang.Runtime.toString("revenge");
	public static  java.lang.String BTAllianceRevenge = haxe.lang.Runtime.toString("allianceRevenge");
	public static  java.lang.String BTAllianceAttack = haxe.lang.Runtime.toString("allianceAttack");
	public static  java.lang.String BTCrusade = haxe.lang.Runtime.toString("crusade");
	/**
	 * Compares by value through Runtime.valEq against the literals, so only "mission", "bastion"
	 * and "crusade" return true; "pvp", "revenge" and both alliance types return false.
	 */
	public static   boolean isPve(java.lang.String this1)
	{
		return (haxe.lang.Runtime.valEq(this1, haxe.lang.Runtime.toString("mission")) || haxe.lang.Runtime.valEq(this1, haxe.lang.Runtime.toString("bastion"))) || haxe.lang.Runtime.valEq(this1, haxe.lang.Runtime.toString("crusade"));
	}
	
	
}
