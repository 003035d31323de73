package nortavo.haxe.battle.actors;

import haxe.lang.HxObject;

public class CustomFlags extends HxObject
{
	public    CustomFlags()
	{
		nortavo.haxe.battle.actors.CustomFlags.__hx_ctor_nortavo_haxe_battle_actors_CustomFlags(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_CustomFlags(nortavo.haxe.battle.actors.CustomFlags __hx_this)
	{
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.CustomFlags();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.CustomFlags(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    CustomFlags(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * CFDataMask covers the low 12 bits (0 to 4095). CFTypeMask covers bits 12 to 23.
	 * CFBonusResources, 65536 (bit 16), lies inside the type field.
	 */
	public static  int CFDataMask = 4095;
	public static  int CFTypeMask = 16773120;
	public static  int CFBonusResources = 65536;
	
}
