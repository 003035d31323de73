/*
 * Logs the current Haxe call stack under a header line through haxe.Log.trace; the class has no
 * state and only trace does work.
 */
package nortavo.haxe.utils;

import haxe.lang.DynamicObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public  class CallStack extends HxObject
{
		public    CallStack()
		{
			nortavo.haxe.utils.CallStack.__hx_ctor_nortavo_haxe_utils_CallStack(this);
		}
		
		
		public   CallStack(haxe.lang.EmptyObject empty)
		{
		}
		
		
		public static   void __hx_ctor_nortavo_haxe_utils_CallStack(nortavo.haxe.utils.CallStack callStack)
		{
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_createEmpty()
		{
			return new nortavo.haxe.utils.CallStack(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		}
		
		
		@SuppressWarnings(value="unchecked")
		public static  java.lang.Object __hx_create(Array arr)
		{
			return new nortavo.haxe.utils.CallStack();
		}
		
		
		public static  void trace(java.lang.String info)
		{
			if (( info == null ))
			{
				info = "-----> CallStack <-----";
			}
			
			// The stack is captured here, at call time, then rendered by haxe.CallStack.toString
			// and appended after the header with a trailing newline.
			Array com = haxe.CallStack.callStack();
			String tmp1 = info;
			// The position object is constant, so every call logs the same class, method and line
			// whatever the caller.
			haxe.Log.trace.__hx_invoke2_o(0.0, ( ( tmp1 + haxe.CallStack.toString(((Array) (com) )) ) + "\n" ), 0.0, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.utils.CallStack", "CallStack.hx", "trace"}, new String[]{"lineNumber"}, new double[]{19.0}));
		}
		
		
}
