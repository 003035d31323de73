/*
 * Adds a summoner skill to the owning actor when this skill is configured, choosing the summoner
 * and effect-change configs from the ids in its own config. configure first runs the base setup.
 * It then looks each listed id up in the owner's owner's skill table, adds the summoner through
 * owner.addSkill and hands it the effects of the change-effect config. __hx_getField exposes
 * configure by name as a closure and passes every other name to Skill.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SpiderDispatcherSkill extends Skill {

	public SpiderDispatcherSkill(Actor actor) {
		super( (EmptyObject.EMPTY));
		__hx_ctor_nortavo_haxe_battle_skills_SpiderDispatcherSkill(this, actor);
	}
	
	
	public SpiderDispatcherSkill(EmptyObject empty) {
		super( (EmptyObject.EMPTY));
	}
	

	public static Object __hx_createEmpty() {
		return new SpiderDispatcherSkill( EmptyObject.EMPTY );
	}
	
	public static Object __hx_create( Array arr ) {
		return new SpiderDispatcherSkill( ((Actor) (arr.__get(0)) ));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_SpiderDispatcherSkill( SpiderDispatcherSkill skill, Actor owner) {
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	

	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			// The case value is the hashCode of "configure"; the equals check guards against other
			// names that share that hash.
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}
				break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}	
	
	@Override
	public SkillStartData configure(SkillConfig config) {
		SkillStartData r = super.configure(config);
		SkillConfig summonConfig = null;
		SkillConfig effectsConfig = null;
		if (owner != null && owner.owner != null) {
			Array skills = config.skills;
			// If several listed ids resolve to the same type, the later one wins, because each
			// match overwrites the variable.
			for (int i = 0; i < skills.length; i++) {
				int id = Runtime.toInt(skills.__get(i));
				SkillConfig conf = (SkillConfig) owner.owner.skills.get(id);
				if( conf == null ) continue;
				if( conf.type == SkillType.STSummonerSkill ) {
					summonConfig = conf;
				}
				if( conf.type == SkillType.STChangeEffect ) {
					effectsConfig = conf;
				}
			}
		} 
		
		if( summonConfig != null ) {
			Skill summon = ((Skill) (owner.addSkill(summonConfig)));
			if( summon != null && effectsConfig != null && effectsConfig.effects != null)
				((SummonerSkill) summon).setSummonEffects( effectsConfig.effects.effects );
		}
		return r;
	}


}
