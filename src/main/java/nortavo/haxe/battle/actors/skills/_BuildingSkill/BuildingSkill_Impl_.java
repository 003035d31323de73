/*
 * Converts building skill names to single-bit codes (roundDamage 1, beamAttack 2, fullDrop 4) and
 * back, so several skills can share one int bit set. code throws a wrapped InvalidSkillException
 * for an unknown name; decode returns null for any value that is not exactly one known bit.
 */
package nortavo.haxe.battle.actors.skills._BuildingSkill;

import nortavo.haxe.battle.exceptions.InvalidSkillException;

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;

public final  class BuildingSkill_Impl_
{
	public static int BSRoundDamage = 1;
	
	public static int BSBeamAttack = 2;
	
	public static int BSFullDrop = 4;
	
	public static int code(java.lang.String str)
	{
		java.lang.String skillName = ( (java.lang.String) (str) );
		// The hash only selects a candidate name, and equals confirms it, so another string with
		// the same hash still reaches the exception. A null name fails here with a
		// NullPointerException.
		int hash = skillName.hashCode();
		int roundDamageHash = -1019591011;
		
		java.lang.Integer step = null;
		if (( hash == roundDamageHash )) 
		{
			if (skillName.equals("roundDamage")) 
			{
				step = 1;
			}
			
		}
		else if (( hash == 1330570782 )) 
		{
			if (skillName.equals("fullDrop")) 
			{
				step = 4;
			}
			
		}
		else if (( hash == 1526345431 )) 
		{
			if (skillName.equals("beamAttack")) 
			{
				step = 2;
			}
			
		}
		
		if (( step != null )) 
		{
			return step;
		}
		
		throw HaxeException.wrap(new InvalidSkillException(str, new DynamicObject(new java.lang.String[]{ "className", "fileName", "methodName" }, new java.lang.Object[]{ "nortavo.haxe.battle.actors.skills._BuildingSkill.BuildingSkill_Impl_", "BuildingSkill.hx", "code" }, new java.lang.String[]{ "lineNumber" }, new double[]{ ((double) (33) ) })));
	}
	
	
	public static java.lang.String decode(int value)
	{
		java.lang.String step = null;
		// Combined flags such as 3 match no case and yield null.
		switch (value)
		{
			case 1:
			{
				step = "roundDamage";
				break;
			}
			
			
			case 2:
			{
				step = "beamAttack";
				break;
			}
			
			
			case 4:
			{
				step = "fullDrop";
				break;
			}
			
			
			default:
			{
				step = ( (java.lang.String) (null) );
				break;
			}
			
		}
		
		return step;
	}
	
	
	public BuildingSkill_Impl_()
	{
	}
	
	
}
