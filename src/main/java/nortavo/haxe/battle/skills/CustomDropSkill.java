/*
 * Drops a configured resource when the actor last passed to onTarget dies, up to a configured
 * number of times. configure reads the resource id, the count and the chance. When the battle
 * chain and the owner's drop counter allow it, configure registers this skill as a die listener on
 * the battle's defender; otherwise it retires the skill. onActorDie reacts to that target only: it
 * asks the drop counter to roll, notifies the battle's skill-applied callback on success, and
 * counts down. Every retirement path spares the skill while bit 0x100 is set in actions.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class CustomDropSkill extends Skill implements ActorDieListener {
    /**
     * Drops left. It is decremented after each successful roll, and the skill retires at zero or
     * below.
     */
    public int amount;
    /**
     * Id of the resource to drop. It starts at -1, so configure registers nothing until a config
     * supplies a positive spawnId.
     */
    public int resourceId;
    /**
     * Probability passed to the drop counter's tryDrop on each roll.
     */
    public double chance;
    /**
     * Actor last passed to onTarget; only that actor's death triggers a roll. clear sets it to
     * null.
     */
    public Actor target;
    public CustomDropSkill(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_CustomDropSkill(this, actor);
    }
    
    public CustomDropSkill(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }
    
    public static Object __hx_create(Array args) {
        return new CustomDropSkill((Actor) args.__get(0));
    }
    
    public static Object __hx_createEmpty() {
        return new CustomDropSkill(EmptyObject.EMPTY);
    }
    
    /**
     * Sets the defaults before chaining to Skill's initializer with the actor.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_CustomDropSkill(CustomDropSkill __hx_this, Actor actor) {
        __hx_this.amount = 0;
        __hx_this.chance = 0;
        __hx_this.resourceId = -1;
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, actor);
    }


    
    /**
     * The fields are copied from the config before the check, so a rejected configuration still
     * leaves them set. A config with value 0 or spawnId 0 fails the check. Each call that passes
     * pushes this instance onto the defender's listener array again, with no test for an earlier
     * entry.
     */
    public SkillStartData configure(SkillConfig skillConfig) {
        SkillStartData result = super.configure(skillConfig);
        resourceId = skillConfig.spawnId;
        amount = skillConfig.value;
        chance = skillConfig.chance;
        if (resourceId > 0 && amount > 0 && owner != null && owner.owner != null && owner.owner.battle != null && owner.owner.battle.defender != null &&
                owner.owner.customDropCounter != null && owner.owner.customDropCounter.canDrop) {
            owner.owner.battle.defender.actorDieListeners.push(this);
            // Sets bit 0x40 in actions once the listener is registered.
            actions |= 0x40;
        } else if ((actions & 0x100) == 0 && isAlive) {
            clear();
            isAlive = false;
            owner = null;
        }
        return result;
    }
    
    /**
     * Replaces Skill's clear without calling it, so retiring this skill only drops the target
     * reference.
     */
    public void clear() {
        target = null;
        
    }
    
    public void onActorDie(Actor actor) {
        // The death of any other actor, or any death while no target is set, is ignored.
        if (target != null && target == actor) {
            if (owner != null && owner.owner.customDropCounter.canDrop) {
                //Check that drop is allowed.
                if (owner.owner.customDropCounter.tryDrop(target.actorData.id, chance, resourceId)) {
                    //Notify client that spell applied.
                    if (isAlive && owner != null) {
                        Dispatcher events = this.owner.owner.battle.events;
                        if (events._onSkillApplied != null) {
                            // Fires only when a callback is registered on the battle's dispatcher.
                            // It passes this skill's id and type and the owner's actor id.
                            events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined,
                                    this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
                        }
                    }

                    // Counted only after a successful roll. With amount 2, the first drop leaves
                    // 1, and the second leaves 0 and retires the skill.
                    amount--;
                    if (amount <= 0) {
                        if ((actions & 0x100) == 0 && isAlive) {
                            clear();
                            isAlive = false;
                            owner = null;
                        }
                    }
                }
            } else if ((actions & 0x100) == 0 && isAlive) {
                clear();
                isAlive = false;
                owner = null;
            }
        }
    }
    
    /**
     * Replaces any earlier target; no roll happens for the one replaced.
     */
    public void onTarget(Actor target) {
        this.target = target;
    }
    
    
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field.hashCode()) {
            case -1413853096:
            {
                if (field.equals("amount")) {
                    return this.amount;
                }
                
                break;
            }
            
            
            case -1361636556:
            {
                if (field.equals("chance")) {
                    return this.chance;
                }
                
                break;
            }
            
            
            case -1345650231:
            {
                if (field.equals("resourceId")) {
                    return this.resourceId;
                }
                
                break;
            }
            
            
            case -880905839:
            {
                if (field.equals("target")) {
                    return this.target;
                }
                
                break;
            }
            
            
            case -804429082:
            {
                if (field.equals("configure")) {
                    return new Closure(this, "configure");
                }
                
                break;
            }
            
            
            case 94746189:
            {
                if (field.equals("clear")) {
                    return new Closure(this, "clear");
                }
                
                break;
            }
            
            
            case 1119372618:
            {
                if (field.equals("onActorDie")) {
                    return new Closure(this, "onActorDie");
                }
                
                break;
            }
            
            
            case 1517504592:
            {
                if (field.equals("onTarget")) {
                    return new Closure(this, "onTarget");
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck) {
        // Numeric view of the fields: amount and resourceId widen to double, and target is not
        // numeric, so it falls through to Skill.
        switch (field.hashCode()) {
            case -1413853096:
            {
                if (field.equals("amount")) {
                    return this.amount;
                }
                
                break;
            }
            
            
            case -1361636556:
            {
                if (field.equals("chance")) {
                    return this.chance;
                }
                
                break;
            }
            
            
            case -1345650231:
            {
                if (field.equals("resourceId")) {
                    return this.resourceId;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_getField_f(field, throwErrors, isCheck);
    }
    
    
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("target");
        baseArr.push("amount");
        baseArr.push("chance");
        baseArr.push("resourceId");
        super.__hx_getFields(baseArr);
    }
    
    
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch (field.hashCode()) {
            // onTarget, clear and configure go through the generic reflective call, while
            // onActorDie is cast and called directly.
            case -804429082:
            case 94746189:
            case 1517504592:
            {
                if (field.equals("onTarget") || field.equals("clear") || field.equals("configure")) {
                    return haxe.lang.Runtime.slowCallField(this, field, dynargs);
                }
                
                break;
            }
            
            
            case 1119372618:
            {
                if (field.equals("onActorDie")) {
                    this.onActorDie((Actor) dynargs.__get(0));
                    return null;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_invokeField(field, dynargs);
    }
    
    
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field.hashCode()) {
            case -1413853096:
            {
                if (field.equals("amount")) {
                    // Runtime.toInt converts the boxed value, unlike the plain cast in the double
                    // setter below.
                    this.amount = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                
                break;
            }
            
            
            case -1361636556:
            {
                if (field.equals("chance")) {
                    this.chance = haxe.lang.Runtime.toDouble(value);
                    return value;
                }
                
                break;
            }
            
            
            case -1345650231:
            {
                if (field.equals("resourceId")) {
                    this.resourceId = haxe.lang.Runtime.toInt(value);
                    return value;
                }
                
                break;
            }
            
            
            case -880905839:
            {
                if (field.equals("target")) {
                    this.target = (Actor) value;
                    return value;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_setField(field, value, handleProperties);
    }
    
    
    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field.hashCode()) {
            case -1413853096:
            {
                if (field.equals("amount")) {
                    // The cast truncates toward zero, so 2.9 sets amount to 2.
                    this.amount = (int) value;
                    return value;
                }
                
                break;
            }
            
            
            case -1361636556:
            {
                if (field.equals("chance")) {
                    this.chance = value;
                    return value;
                }
                
                break;
            }
            
            
            case -1345650231:
            {
                if (field.equals("resourceId")) {
                    this.resourceId = (int) value;
                    return value;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_setField_f(field, value, handleProperties);
    }
    
}
