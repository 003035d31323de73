/*
 * Declares bit flags for actors, packed into one int. The AFSpell and AFU flags sit in the low 16
 * bits, the AFB flags in bits 16 to 23 and the boost flags in bits 27 to 31. The class itself
 * holds no state.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.HxObject;

public class ActorFlags extends HxObject
{
	public    ActorFlags()
	{
		nortavo.haxe.battle.actors.ActorFlags.__hx_ctor_nortavo_haxe_battle_actors_ActorFlags(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_ActorFlags(nortavo.haxe.battle.actors.ActorFlags __hx_this)
	{
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.ActorFlags();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.ActorFlags(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    ActorFlags(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Each flag is a distinct power of two, so several combine with bitwise OR and are tested with
	 * AND.
	 */
	public static  int AFSpell = 1;
	public static  int AFUFactionLife = 2;
	public static  int AFUFactionChaos = 4;
	public static  int AFUFactionSand = 8;
	public static  int AFUMovementAir = 16;
	public static  int AFUMovementGround = 32;
	public static  int AFURanged = 64;
	public static  int AFUMelee = 128;
	public static  int AFUHero = 256;
	public static  int AFUNonHero = 512;
	public static  int AFUSummon = 1024;
	public static  int AFUNonSummon = 2048;
	public static  int AFUSupport = 4096;
	public static  int AFUNonSupport = 8192;
	/**
	 * 65535 selects bits 0 to 15, which covers AFSpell through AFUNonSupport, so value & AFUMask
	 * isolates those flags.
	 */
	public static  int AFUMask = 65535;
	public static  int AFBoostCustom = 134217728;
	public static  int AFBoostDefensive = 268435456;
	public static  int AFBoostAttack = 536870912;
	public static  int AFBoostHealth = 1073741824;
	/**
	 * Bit 31 is the int sign bit, which is why this value is negative; test it with masks, never
	 * with greater-than or less-than comparisons.
	 */
	public static  int AFBoostBuilding = -2147483648;
	public static  int AFBWall = 65536;
	public static  int AFBDefense = 131072;
	public static  int AFBStorage = 262144;
	public static  int AFBTrap = 524288;
	public static  int AFBNonTrap = 1048576;
	/**
	 * 16711680 is 0xFF0000, bits 16 to 23, which covers AFBWall through AFBNonTrap.
	 */
	public static  int AFBMask = 16711680;
	public static  int AFBad = 8421376;
	
}
