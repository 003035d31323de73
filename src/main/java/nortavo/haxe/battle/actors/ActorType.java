/*
 * Lists three actor kinds as plain integer codes 1, 2 and 3, with no instance state. Compare them
 * with equality, not bitwise AND: ATHero equals ATUnit | ATSpell, so a mask test would mix them
 * up.
 */
package nortavo.haxe.battle.actors;

import haxe.lang.HxObject;

public class ActorType extends HxObject
{
	public    ActorType()
	{
		nortavo.haxe.battle.actors.ActorType.__hx_ctor_nortavo_haxe_battle_actors_ActorType(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_actors_ActorType(nortavo.haxe.battle.actors.ActorType __hx_this)
	{
	}
	
	
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.ActorType();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.ActorType(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    ActorType(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static  int ATUnit = 1;
	public static  int ATSpell = 2;
	public static  int ATHero = 3;
	
}
