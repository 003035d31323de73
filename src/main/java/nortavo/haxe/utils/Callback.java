/*
 * Declares a generic type with no fields or methods beyond construction; the type parameter T is
 * not used by any member here.
 */
package nortavo.haxe.utils;

import haxe.lang.HxObject;
import haxe.root.Array;

public  class Callback<T> extends HxObject
{
		public    Callback()
		{
			nortavo.haxe.utils.Callback.__hx_ctor_nortavo_haxe_utils_Callback(this);
		}
		
		
		/**
		 * Takes the runtime's EmptyObject marker and skips the constructor hook, which is what
		 * __hx_createEmpty below relies on.
		 */
		public   Callback(haxe.lang.EmptyObject empty)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static <T_c> void __hx_ctor_nortavo_haxe_utils_Callback(nortavo.haxe.utils.Callback<T_c> callback)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.Callback<java.lang.Object>(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.Callback<java.lang.Object>();
		}
		
		
}
