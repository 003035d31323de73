/*
 * Comparator that CommandLog.mergeList uses to sort merged commands, kept as one static instance
 * that is created the first time it is needed.
 */
package nortavo.haxe.battle.commands;

@SuppressWarnings(value={"rawtypes", "unchecked"})
public class CommandLog_mergeList_160__Fun extends haxe.lang.Function
{
	public CommandLog_mergeList_160__Fun()
	{
		super(2, 1);
	}
	
	
	// Orders commands by ascending id
	@Override public  double __hx_invoke2_f(double leftFloat, java.lang.Object leftObject, double rightFloat, java.lang.Object rightObject)
	{
		// The runtime may pass a value in the float slot with the object slot set to undefined; in
		// that case the float is boxed and cast.
		nortavo.haxe.battle.commands.Command left = ( (leftObject == haxe.lang.Runtime.undefined) ? ((nortavo.haxe.battle.commands.Command) ((java.lang.Object) (leftFloat)) ) : ((nortavo.haxe.battle.commands.Command) (leftObject) ) );
		nortavo.haxe.battle.commands.Command right = ( (rightObject == haxe.lang.Runtime.undefined) ? ((nortavo.haxe.battle.commands.Command) ((java.lang.Object) (rightFloat)) ) : ((nortavo.haxe.battle.commands.Command) (rightObject) ) );
		return ((double) (( left.id - right.id )) );
	}
	
	// Null until mergeList first needs a comparator and stores the new instance here.
	public static CommandLog_mergeList_160__Fun __hx_current;
}
