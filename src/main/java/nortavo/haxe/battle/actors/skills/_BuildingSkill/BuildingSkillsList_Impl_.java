/*
 * Treats an int as a bit set of building skills: has ANDs the bits (list 5 has skill 4), and _new
 * maps null to the empty set 0.
 */
package nortavo.haxe.battle.actors.skills._BuildingSkill;

public final  class BuildingSkillsList_Impl_
{
	public static boolean has(int list, int skill)
	{
		return ( ( list & skill ) != 0 );
	}
	
	
	public static int _new(java.lang.Object skills)
	{
		return haxe.lang.Runtime.eq(skills, null) ? 0 : ( (int) (haxe.lang.Runtime.toInt(skills)) );
	}
	
	
	public static void add(int list, int skill)
	{
	}
	
	
	public BuildingSkillsList_Impl_()
	{
	}
	
	
}
