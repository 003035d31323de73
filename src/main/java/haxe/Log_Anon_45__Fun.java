/*
 * Prints a traced value to standard output. When a position-info object is given, the value is
 * prefixed with its file name and line number and followed by any custom parameters joined with
 * commas. The runtime calls __hx_invoke2_o with both arguments, and Log keeps one instance of this
 * class in __hx_current and in its trace field.
 */
package haxe;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.Std;

/**
* Outputs to system console.
**/
public class Log_Anon_45__Fun extends Function {
	public    Log_Anon_45__Fun() {
		super(2, 0);
	}
	
	
	@Override public   java.lang.Object __hx_invoke2_o(double valueFloat, java.lang.Object value, double infosFloat, java.lang.Object infos) {
		// An argument passed as a primitive arrives in the double slot, with its object slot set
		// to undefined, so it is boxed back into the object before use.
		if (infos == haxe.lang.Runtime.undefined)infos = (( infosFloat ));
		 else if (infos == null)infos = ((null));
		if (value == haxe.lang.Runtime.undefined)value = (( valueFloat ));
		{
			java.lang.String str;
			if ((infos != null)) {
				// With fileName "Main.hx", lineNumber 12 and value "hi", this gives "Main.hx:12:
				// hi"; customParams [a, b] then appends ",a,b".
				str = (( (((haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(infos, "fileName", true)) + ":")) + ((int) (haxe.lang.Runtime.getField_f(infos, "lineNumber", true)) )) + ": ")) + (((java.lang.String) (Std.string(value)) )) ;
				if ((((Array) (haxe.lang.Runtime.getField(infos, "customParams", true)) ) != null))str = (( str + "," )) + ((Array) (haxe.lang.Runtime.getField(infos, "customParams", true)) ).join(",");
			}
			 else str = haxe.lang.Runtime.toString(value);
			java.lang.System.out.println(((str)));
			return null;
		}
		
	}
	
	
	public static   Log_Anon_45__Fun __hx_current;
	
	
}
