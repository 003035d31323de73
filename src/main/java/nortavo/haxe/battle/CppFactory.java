/*
 * Defines a type with no fields or logic. Its constructors and static create hooks only build
 * instances, so the Haxe runtime can make one by reflection.
 */
package nortavo.haxe.battle;

import haxe.lang.HxObject;

public class CppFactory extends HxObject
{
	public    CppFactory()
	{
		CppFactory.__hx_ctor_nortavo_haxe_battle_CppFactory(this);
	}
	
	
	public static   void __hx_ctor_nortavo_haxe_battle_CppFactory(nortavo.haxe.battle.CppFactory __hx_this)
	{
	}
	
	
	/**
	 * The argument array is ignored because the constructor takes no parameters.
	 */
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.CppFactory();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.CppFactory(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public    CppFactory(haxe.lang.EmptyObject empty)
	{
	}
	
	
}
