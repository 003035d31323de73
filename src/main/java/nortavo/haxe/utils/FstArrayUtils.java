/*
 * Defines a class with no members of its own beyond the standard constructors and creation hooks,
 * so it has no behavior to rely on.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

public  class FstArrayUtils extends HxObject
{
		public    FstArrayUtils()
		{
			nortavo.haxe.utils.FstArrayUtils.__hx_ctor_nortavo_haxe_utils_FstArrayUtils(this);
		}
		
		
		public   FstArrayUtils(haxe.lang.EmptyObject empty)
		{
		}
		
		
		public static   void __hx_ctor_nortavo_haxe_utils_FstArrayUtils(nortavo.haxe.utils.FstArrayUtils utils)
		{
		}
		
		
		/**
		 * Returns an instance built with the EmptyObject constructor, which bypasses the
		 * constructor hook even though that hook is empty.
		 */
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.FstArrayUtils(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.FstArrayUtils();
		}
		
		
}
