/*
 * Wraps a two-argument comparison of Command objects as a callable function object, with a static
 * field that can hold an instance.
 */
package nortavo.haxe.battle.commands;

public  class CommandLog_mergeList_143__Fun extends haxe.lang.Function
{
	public static CommandLog_mergeList_143__Fun __hx_current;
	
	public CommandLog_mergeList_143__Fun(){
		super(2, 1); 
	}
	
	// Compares two commands by id, giving ascending order
	@Override public  double __hx_invoke2_f(double __fn_float1, java.lang.Object __fn_exp1, double __fn_float2, java.lang.Object __fn_exp2)
	{
		// When an argument equals the runtime's undefined marker, the command is taken from its
		// numeric slot instead.
		Command __temp_cmd21 = ( (( __fn_exp2 == haxe.lang.Runtime.undefined )) ? ((Command) ((java.lang.Object) (__fn_float2)) ) : ((Command) ((Command) (__fn_exp2)) ) );
		Command __temp_cmd11 = ( (( __fn_exp1 == haxe.lang.Runtime.undefined )) ? ((Command) ((java.lang.Object) (__fn_float1)) ) : ((Command) ((Command) (__fn_exp1)) ) );
		// For ids 3 and 7 this gives -4, so the first command sorts earlier.
		return  (__temp_cmd11.id - __temp_cmd21.id) ;
	}
}
