/*
 * Attaches a decrease-attack skill to its owner when configured, optionally with effects taken
 * from a change-effect config. configure looks up each id in the config's skills list in the
 * owner's owner's skill table. It keeps the last STDecreaseAttackSkill config and the last
 * STChangeEffect config it finds, adds the first through owner.addSkill, and hands the added skill
 * the second's effects.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.SkillConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class NymphDispatcherSkill extends Skill {
    public NymphDispatcherSkill(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_skills_NymphDispatcherSkill(this, actor);
    }

    public NymphDispatcherSkill(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    public static Object __hx_create(Array args) {
        return new NymphDispatcherSkill((Actor) args.__get(0));
    }

    public static Object __hx_createEmpty() {
        return new NymphDispatcherSkill(EmptyObject.EMPTY);
    }

    public static void __hx_ctor_nortavo_haxe_battle_skills_NymphDispatcherSkill(NymphDispatcherSkill __hx_this, Actor actor) {
        Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, actor);
    }

    public SkillStartData configure(SkillConfig skillConfig) {
        SkillStartData result = super.configure(skillConfig);
        // Both stay null when the owner chain is missing, and then everything below is skipped.
        SkillConfig acid = null;
        SkillConfig changeEffect = null;
        if ((owner != null) && (owner.owner != null)) {
            for (int f = 0, l = skillConfig.skills.length; f < l; f++) {
                int skillId = haxe.lang.Runtime.toInt(skillConfig.skills.__get(f));
                SkillConfig config = (SkillConfig) owner.owner.skills.get(skillId);
                // Ids with no config in the table are skipped, and a later match of either type
                // replaces an earlier one.
                if (config != null) {
                    if (config.type == SkillType.STDecreaseAttackSkill) {
                        acid = config;
                    } else if (config.type == SkillType.STChangeEffect) {
                        changeEffect = config;
                    }
                }
            }
        }
        if (acid != null) {
            // owner cannot be null here, because acid is set only inside the owner check above.
            Skill skill = owner.addSkill(acid);
            // The added skill is cast to DecreaseAttackSkill, so if addSkill returns any other
            // type this fails with ClassCastException. It receives the nested effects.effects
            // list.
            if ((skill != null) && (changeEffect != null) && (changeEffect.effects != null)) {
                ((DecreaseAttackSkill) (DecreaseAttackSkill) (skill)).setEffects(changeEffect.effects.effects);
            }
        }
        // Returns the base configure result; nothing from the added skill is merged into it.
        return result;
    }

    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        if (field.hashCode() == -804429082 && field.equals("configure")) {
            return new Closure(this, "configure");
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
}
