/*
 * Turns one config into a set of linked skills on the owning actor and then disposes of itself.
 * configure appends every listed skill id and keeps the last run-circle and tower-rush skills
 * found. It gives the run-circle this config's range and effects, and links the tower-rush to the
 * run-circle and to a newly appended rush-effect skill. Finally it reports the skill as applied
 * and clears this dispatcher.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.EffectsConfig;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SuccubusDispatcherSkill extends Skill {

	
	public SuccubusDispatcherSkill(Actor owner) {
		super( EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_SuccubusDispatcherSkill(this, owner);
	}
	
	public SuccubusDispatcherSkill(EmptyObject e) {
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_createEmpty() {
		return new SuccubusDispatcherSkill( EmptyObject.EMPTY );
	}
	
	public static Object __hx_create( Array arr ) {
		return new SuccubusDispatcherSkill( ((Actor) (arr.__get(0)) ));
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_skills_SuccubusDispatcherSkill( SuccubusDispatcherSkill skill, Actor owner) {
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	

	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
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

		RunCircleSkill runCircle = null;
		TowerRushSkill towerRush = null;
		Array skills = config.skills;
		for (int i = 0; i < skills.length; i++) {
			int skillId = Runtime.toInt(skills.__get(i));
			Skill skill = owner.appendSkill(skillId, owner.owner );
			if( skill == null ) continue;
			if( skill.type == SkillType.STTowerRush ) {
				towerRush = (TowerRushSkill) skill;
			}
			if( skill.type == SkillType.STRunCircle ) {
				runCircle = (RunCircleSkill) skill;
			}
		}
		
		if( runCircle != null  ) {
			EffectsConfig effConfig = config.effects;
			// The run-circle takes its range and self effects from the dispatcher's config rather
			// than from its own.
			runCircle.rangeCells.configure( config.range );
			if( effConfig != null ) {
				runCircle.selfEffects = effConfig.effects;
			}
		} 

		if( towerRush != null ) {
			// This is set even when no run-circle was appended, so the link may be null.
			towerRush.runCircleSkill = runCircle;
			Skill skill = towerRush.owner.appendSkill(towerRush.rushEffectSkillId, towerRush.owner.owner);
			// If the rush-effect id yields nothing or a skill of another type, both that skill and
			// the tower rush are cleared, marked dead and detached, unless bit 0x100 of their
			// actions is set.
			if( skill == null || skill.type != SkillType.STRushEffect) {
				if( skill != null ) {
					if( (skill.actions & 0x100) == 0 && skill.isAlive ) {
						skill.clear();
						skill.isAlive = false;
						skill.owner = null;
					}
				}
				if( towerRush != null ) {
					if( (towerRush.actions & 0x100) == 0 && towerRush.isAlive ) {
						towerRush.clear();
						towerRush.isAlive = false;
						towerRush.owner = null;
					}
				}
			} else {
				// The rush effect receives the same target-effects and run-circle references that
				// the tower rush holds.
				towerRush.rushEffectSkill = (RushEffectSkill) skill;
				towerRush.rushEffectSkill.targetEffects = towerRush.targetEffects;
				towerRush.rushEffectSkill.runCircleSkill = towerRush.runCircleSkill;
			}
		} 
		
		// The event fires before the self-disposal below because it reads owner.actorData.id, and
		// owner is nulled there.
		if( isAlive && owner != null ) {
			if( owner.owner.battle.events._onSkillApplied != null ) {
				owner.owner.battle.events._onSkillApplied.__hx_invoke4_o( skillId, Runtime.undefined, type, Runtime.undefined, owner.actorData.id, Runtime.undefined, 0.0, null );
			}
		} 
		if( (actions & 0x100) == 0 && isAlive ) {
			clear();
			owner = null;
			isAlive = false;
		}
		
		return r;
	}
}
