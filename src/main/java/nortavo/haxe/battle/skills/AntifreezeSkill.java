/*
 * Scales incoming damage for an actor while it is linked to a live AntifreezeCircleSkill, the
 * attacker matches that circle's target flags, and the attacker stands within the circle's range.
 * setTarget must link the circle first: onAttack with no link, or with a dead circle, retires this
 * skill and returns the damage unchanged. The __hx_ methods expose the skill field and the methods
 * by name to the Haxe runtime's reflection, and pass any other name on to Skill.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class AntifreezeSkill extends Skill {
    public AntifreezeCircleSkill skill;
    
    /**
     * Passes EmptyObject.EMPTY to the superclass constructor and does the real setup through the
     * static initializer below, which chains to Skill's initializer with the actor.
     */
    public AntifreezeSkill(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_AntifreezeSkill(this, actor);
    }
    
    public AntifreezeSkill(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }
    
    public static Object __hx_create(Array args) {
        return new AntifreezeSkill((Actor) args.__get(0));
    }
    
    public static Object __hx_createEmpty() {
        return new AntifreezeSkill(EmptyObject.EMPTY);
    }
    
    public static void __hx_ctor_nortavo_haxe_battle_skills_AntifreezeSkill(AntifreezeSkill __hx_this, Actor actor) {
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, actor);
    }
    
    
    @Override
    public SkillStartData configure(SkillConfig skillConfig) {
        SkillStartData result = super.configure(skillConfig);
        // ORs bits 2 and 0x100 into the action mask after the base configure has run, so any bits
        // the base set are kept.
        actions |= 2 | 0x100;
        return result;
    }
    
    @Override
    public int onAttack(int damage, Actor attacker) {
        //Apply only if attacker is within the antifreeze circle range.
        if (skill != null && skill.isAlive){
            // The flag test passes only when the attacker's flags agree with targetFlags on every
            // bit of the mask. The attacker must carry all of targetFlags, and its AFSpell,
            // AFBoostBuilding and AFBoostCustom bits must equal the circle's, so a circle without
            // AFSpell rejects attackers that have it.
            if (skill.isAlive && skill.owner != null && attacker != null
                && ((skill.targetFlags ^ attacker.flags) & (ActorFlags.AFSpell | skill.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom)) == 0
                && skill.owner.distanceInRange(attacker, skill.range)) {
                // Math.round rounds halves up before the cast to int: damage 25 with factor 0.5
                // gives 12.5, and 13 is returned.
                damage = (int) Math.round(damage * skill.factor);
            }
        } else if (isAlive) {
            clear();
            isAlive = false;
            owner = null;
        }
        return damage;
    }
    
    
    public final void setTarget(AntifreezeCircleSkill skill){
        this.skill = skill;
    }
    
    
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        // The switch runs on the name's hash code, then equals confirms the name, so a different
        // name with the same hash does not match; unmatched names go to Skill.
        switch (field.hashCode()) {
            case -804429082:
            {
                if (field.equals("configure")) {
                    return new Closure(this, "configure");
                }
                
                break;
            }
            
            
            case 109496913:
            {
                if (field.equals("skill")) {
                    return this.skill;
                }
                
                break;
            }
            
            
            case 600492179:
            {
                if (field.equals("setTarget")) {
                    return new Closure(this, "setTarget");
                }
                
                break;
            }
            
            
            case 991151367:
            {
                if (field.equals("onAttack")) {
                    return new Closure(this, "onAttack");
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("skill");
        super.__hx_getFields(baseArr);
    }
    
    
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch (field.hashCode()) {
            case 991151367:
            case -804429082:
            {
                if (field.equals("onAttack") || field.equals("configure")) {
                    // These two take the generic reflective call path, while setTarget below is
                    // cast and called directly and returns null.
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
                
                break;
            }
            
            
            case 600492179:
            {
                if (field.equals("setTarget")) {
                    this.setTarget((AntifreezeCircleSkill) dynargs.__get(0));
                    return null;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_invokeField(field, dynargs);
    }
    
    
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        if (field.hashCode() == 109496913 && field.equals("skill")) {
            // A value that is neither null nor an AntifreezeCircleSkill fails the cast with
            // ClassCastException.
            this.skill = (AntifreezeCircleSkill) value;
            return value;
        }
        
        return super.__hx_setField(field, value, handleProperties);
    }
    
}
