/*
 * Holds the view-type numbers that an effect carries in its viewType field, which EffectGroup
 * passes to the applied callback as an int. Each name has its own value, the values have gaps, and
 * zero stands for no effect.
 */
package nortavo.haxe.battle.effects;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class EffectViewType extends HxObject
{
	/**
	 * The constructor body is empty; the class is used only for its static values.
	 */
	public    EffectViewType()
	{
		EffectViewType.__hx_ctor_nortavo_haxe_battle_effects_EffectViewType(this);
	}
	
	
	public EffectViewType(EmptyObject empty)
	{
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_effects_EffectViewType(EffectViewType instance)
	{
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new EffectViewType(EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		return new EffectViewType();
	}
	
	
	/**
	 * These fields are static but not final, so any code can reassign them at run time.
	 */
	public static  int EVTHeroCircleSpeedUp = 1;
	
	public static  int EVTUnitSpeedDown = 2;
	
	public static  int EVTTowerSpeedDown = 3;
	
	public static  int EVTGrow = 4;
	
	public static  int EVTCannonBall = 6;
	
	public static  int EVTCrit = 8;
	
	public static  int EVTHide = 9;
	
	public static  int EVTAnimateDead = 12;
	
	public static  int EVTAntifreezeCircle = 13;
	
	public static  int EVTTowerRush = 15;
	
	public static  int EVTWallCrush = 20;
	
	public static  int EVTPainDispatcher = 21;
	
	public static  int EVTAggroEffect = 22;
	
	public static  int EVTNoEffect = 0;
	
	public static  int EVTReborn = 666;
	
	public static  int EVTWallCrushTarget = 667;
	
	public static  int EVTAnrifreezeCircleForUnit = 668;
	
	
}
