/*
 * Declares a class with no fields or behavior; it can be built directly or through the Haxe
 * runtime creation hooks below.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

public  class Commit extends HxObject
{
		public    Commit()
		{
			nortavo.haxe.utils.Commit.__hx_ctor_nortavo_haxe_utils_Commit(this);
		}
		
		
		public   Commit(haxe.lang.EmptyObject empty)
		{
		}
		
		
		public static   void __hx_ctor_nortavo_haxe_utils_Commit(nortavo.haxe.utils.Commit commit)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.Commit(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		/**
		 * The argument array is ignored; creation always goes through the no-argument constructor.
		 */
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.Commit();
		}
		
		
}
