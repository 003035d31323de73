/*
 * Battle skill that, when a hit would leave its owner below 1000 hp, puts a unit from the
 * participant's summon reserves at the owner's centre cell and then kills the owner. configure
 * fills the spawn fields that changeDamage reads. It scans the config's skill ids for summon
 * configs, taking spawn type, level and hp multiplier from the first and building a delayed-summon
 * config from the second. That config is added to the summoned unit as a skill, which lets the
 * replacement repeat. The __hx_ methods give the Haxe runtime name-based access to the four fields
 * and three methods, and pass any other name on to Skill.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.EffectsConfig;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class SummonCascadeSkill extends Skill {
   /**
    * Delayed-summon config built in configure from the second summon entry and added to the
    * summoned unit; it stays null when only one summon entry is found.
    */
   public SkillConfig secondSummonCfg;
   /**
    * Scale for the summoned unit's max and current hp; a value of 1.0, or any value not above
    * zero, leaves hp unchanged.
    */
   public double startHpMultiplier;
   /**
    * Level that a reserve must match, together with spawnId, to be used for the summon.
    */
   public int spawnLevel;
   /**
    * Type id matched against the summon reserves; 0 means configure has not yet taken a summon
    * entry.
    */
   public int spawnId;

   /**
    * Passes EMPTY to Skill so that base construction is left to the static ctor, which sets this
    * class's defaults and then runs Skill's own init.
    */
   public SummonCascadeSkill(Actor actor) {
      super(EmptyObject.EMPTY);
      __hx_ctor_nortavo_haxe_battle_skills_SummonCascadeSkill(this, actor);
   }

   /**
    * Builds an uninitialised instance whose fields keep Java defaults, so startHpMultiplier is 0.0
    * rather than 1.0 until it is set.
    */
   public SummonCascadeSkill(EmptyObject empty) {
      super(EmptyObject.EMPTY);
   }

   /**
    * Runtime factory; args must hold the owning Actor at index 0.
    */
   public static Object __hx_create(Array args) {
      return new SummonCascadeSkill((Actor)args.__get(0));
   }

   public static Object __hx_createEmpty() {
      return new SummonCascadeSkill(EmptyObject.EMPTY);
   }

   /**
    * The defaults are assigned before Skill's init runs, so they are already in place while it
    * runs.
    */
   public static void __hx_ctor_nortavo_haxe_battle_skills_SummonCascadeSkill(SummonCascadeSkill skill, Actor actor) {
      skill.secondSummonCfg = null;
      skill.startHpMultiplier = 1.0D;
      skill.spawnLevel = 0;
      skill.spawnId = 0;
      Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
   }

   @Override
   public Object __hx_getField(String name, boolean throwErrors, boolean isCheck, boolean handleProperties) {
      // Switches on the name's hash and confirms with equals, because different names can share a
      // hash. Methods come back as Closures bound to this, fields as their values, and unknown
      // names go to Skill.
      switch(name.hashCode()) {
      case -1861625298:
         if (name.equals("suicide")) {
            return new Closure(this, "suicide");
         }
         break;
      case -2011559434:
         if (name.equals("spawnId")) {
            return this.spawnId;
         }
         break;
      case -804429082:
         if (name.equals("configure")) {
            return new Closure(this, "configure");
         }
         break;
      case -539424961:
         if (name.equals("changeDamage")) {
            return new Closure(this, "changeDamage");
         }
         break;
      case 921391723:
         if (name.equals("startHpMultiplier")) {
            return this.startHpMultiplier;
         }
         break;
      case 1177071023:
         if (name.equals("secondSummonCfg")) {
            return this.secondSummonCfg;
         }
         break;
      case 1314499785:
         if (name.equals("spawnLevel")) {
            return this.spawnLevel;
         }
      }

      return super.__hx_getField(name, throwErrors, isCheck, handleProperties);
   }

   @Override
   public double __hx_getField_f(String name, boolean throwErrors, boolean handleProperties) {
      // Numeric read path: only the three number fields are handled here, with ints widened to
      // double; secondSummonCfg and every other name go to Skill.
      byte fieldIndex = -1;
      switch(name.hashCode()) {
      case -2011559434:
         if (name.equals("spawnId")) {
            fieldIndex = 0;
         }
         break;
      case 921391723:
         if (name.equals("startHpMultiplier")) {
            fieldIndex = 1;
         }
         break;
      case 1314499785:
         if (name.equals("spawnLevel")) {
            fieldIndex = 2;
         }
      }

      switch(fieldIndex) {
      case 0:
         return (double)this.spawnId;
      case 1:
         return this.startHpMultiplier;
      case 2:
         return (double)this.spawnLevel;
      default:
         return super.__hx_getField_f(name, throwErrors, handleProperties);
      }
   }

   @Override
   public void __hx_getFields(Array<String> fields) {
      // Appends this class's field names before Skill adds its own.
      fields.push("secondSummonCfg");
      fields.push("startHpMultiplier");
      fields.push("spawnLevel");
      fields.push("spawnId");
      super.__hx_getFields(fields);
   }

   @Override
   public Object __hx_invokeField(String name, Array args) {
      // configure and changeDamage take arguments, so they go through the runtime's reflective
      // call; suicide takes none, so it is called directly and null is returned.
      switch(name.hashCode()) {
      case -804429082:
         if (name.equals("configure")) {
            return Runtime.slowCallField(this, name, args);
         }
         break;
      case -539424961:
         if (name.equals("changeDamage")) {
            return Runtime.slowCallField(this, name, args);
         }
         break;
      case -1861625298:
         if (name.equals("suicide")) {
            this.suicide();
            return null;
         }
      }

      return super.__hx_invokeField(name, args);
   }

   @Override
   public Object __hx_setField(String name, Object value, boolean handleProperties) {
      byte fieldIndex = -1;
      switch(name.hashCode()) {
      case -2011559434:
         if (name.equals("spawnId")) {
            fieldIndex = 0;
         }
         break;
      case 1177071023:
         if (name.equals("secondSummonCfg")) {
            fieldIndex = 3;
         }
         break;
      case 921391723:
         if (name.equals("startHpMultiplier")) {
            fieldIndex = 1;
         }
         break;
      case 1314499785:
         if (name.equals("spawnLevel")) {
            fieldIndex = 2;
         }
      }

      switch(fieldIndex) {
      case 0:
         this.spawnId = Runtime.toInt(value);
         return value;
      case 1:
         this.startHpMultiplier = Runtime.toDouble(value);
         return value;
      case 2:
         this.spawnLevel = Runtime.toInt(value);
         return value;
      case 3:
         this.secondSummonCfg = (SkillConfig)value;
         return value;
      default:
         return super.__hx_setField(name, value, handleProperties);
      }
   }

   @Override
   public double __hx_setField_f(String name, double value, boolean handleProperties) {
      // Unboxed write path: the int cast truncates, so setting spawnLevel to 2.9 stores 2.
      byte fieldIndex = -1;
      switch(name.hashCode()) {
      case -2011559434:
         if (name.equals("spawnId")) {
            fieldIndex = 0;
         }
         break;
      case 921391723:
         if (name.equals("startHpMultiplier")) {
            fieldIndex = 1;
         }
         break;
      case 1314499785:
         if (name.equals("spawnLevel")) {
            fieldIndex = 2;
         }
      }

      switch(fieldIndex) {
      case 0:
         this.spawnId = (int)value;
         return value;
      case 1:
         this.startHpMultiplier = value;
         return value;
      case 2:
         this.spawnLevel = (int)value;
         return value;
      default:
         return super.__hx_setField_f(name, value, handleProperties);
      }
   }

   /**
    * Runs for each incoming hit and always returns the damage unchanged; the replacement happens
    * as a side effect. Example: owner hp 1500 and damage 600 gives 900, which is below 1000, so
    * the owner is swapped; damage 400 gives 1100 and nothing happens.
    */
   @Override
   public int changeDamage(int damage, Actor attacker) {
      // Once the owner is about to drop below the threshold, replace it with the summoned unit
      if (this.owner != null && this.owner.life != null && this.owner.life.hp - damage < 1000) {
         Unit summoned = null;
         Participant participant = this.owner.owner;
         int typeId = this.spawnId;
         int level = this.spawnLevel;
         Actor self = this.owner;
         if (self != null) {
            double centerCol;
            // Centre of the owner's footprint: width 3 at col 4 gives 4 + 1.0 = 5; width 2 gives
            // 4.5, which Math.round lifts to 5. A width of 0 uses col as it is, and the row is
            // centred the same way.
            if (self.actorData.width == 0) {
               centerCol = self.actorData.col;
            } else {
               centerCol = self.actorData.col + (double)(self.actorData.width - 1) * 0.5D;
            }

            int col = (int)Math.round(centerCol);
            double centerRow;
            if (self.actorData.width == 0) {
               centerRow = self.actorData.row;
            } else {
               centerRow = self.actorData.row + (double)(self.actorData.width - 1) * 0.5D;
            }

            int row = (int)Math.round(centerRow);
            Array reserves = participant.summonReserves;
            int index = 0;

            // Only the first reserve whose type and level both match is used, and its amount is
            // forced to 1 so that one unit is placed at the centre cell. If no reserve matches,
            // summoned stays null and no replacement event fires.
            while(index < reserves.length) {
               UnitsReserve reserve = (UnitsReserve)reserves.__get(index);
               ++index;
               if (reserve.typeId == typeId && reserve.level == level) {
                  reserve.amount = 1;
                  summoned = participant.placeUnitFromReserve(reserve, col, row, 0);
                  break;
               }
            }

            if (summoned != null) {
               Dispatcher events = participant.battle.events;
               // A null handler means no listener is subscribed, so the event is skipped.
               if (events._onUnitReplaced != null) {
                  events._onUnitReplaced.__hx_invoke3_o(summoned.actorData.id, Runtime.undefined, self.actorData.id, Runtime.undefined, 0.0D, true);
               }
            }

            // The owner is killed on this path only if it still has hp, so an owner already at 0
            // is not killed here a second time.
            if (self.life != null && self.life != null && self.life.hp > 0) {
               LifeBehavior selfLife = self.life;
               selfLife.hp = 0;
               selfLife.actor.die();
            }
         }

         if (summoned != null) {
            // Example: maxHp 2000 and hp 1800 with multiplier 0.5 become 1000 and 900. The int
            // casts truncate, so hp 1501 at 0.5 becomes 750. The boost and hp-change events then
            // report the new values.
            if (this.startHpMultiplier > 0.0D && this.startHpMultiplier != 1.0D && summoned.life != null) {
               LifeBehavior summonedLife = summoned.life;
               double multiplier = this.startHpMultiplier;
               if (multiplier > 0.0D && multiplier != 1.0D) {
                  summonedLife.maxHp = (int)((double)summonedLife.maxHp * multiplier);
                  summonedLife.hp = (int)((double)summonedLife.hp * multiplier);
                  Dispatcher boostEvents = summonedLife.actor.owner.battle.events;
                  if (boostEvents._onBoostHp != null) {
                     boostEvents._onBoostHp.__hx_invoke3_o(summonedLife.actor.actorData.id, Runtime.undefined, summonedLife.maxHp, Runtime.undefined, summonedLife.hp, Runtime.undefined);
                  }

                  Dispatcher hpEvents = summonedLife.actor.owner.battle.events;
                  if (hpEvents._onActorHpChanged != null) {
                     hpEvents._onActorHpChanged.__hx_invoke2_o(summonedLife.actor.actorData.id, Runtime.undefined, summonedLife.hp, Runtime.undefined);
                  }
               }
            }

            // Handing the delayed-summon config to the new unit is what lets the replacement
            // cascade to a further spawn.
            if (this.secondSummonCfg != null) {
               summoned.addSkill(this.secondSummonCfg);
            }
         }

         // Runs even when no unit was summoned: the owner is set to 0 hp, dies, and the hp change
         // is reported. Unless action bit 256 is set, the skill then clears itself and drops its
         // owner, so later calls fail the owner check and do nothing.
         if (this.owner != null && this.owner.life != null) {
            LifeBehavior ownerLife = this.owner.life;
            ownerLife.hp = 0;
            ownerLife.actor.die();
            Dispatcher events = ownerLife.actor.owner.battle.events;
            if (events._onActorHpChanged != null) {
               events._onActorHpChanged.__hx_invoke2_o(ownerLife.actor.actorData.id, Runtime.undefined, ownerLife.hp, Runtime.undefined);
            }

            if ((this.actions & 256) == 0 && this.isAlive) {
               this.clear();
               this.isAlive = false;
               this.owner = null;
            }
         }
      }

      return damage;
   }

   @Override
   public SkillStartData configure(SkillConfig config) {
      // Base configuration runs first. The summon scan needs both the owner and its participant,
      // whose skills map resolves each id in config.skills.
      SkillStartData startData = super.configure(config);
      if (this.owner != null && this.owner.owner != null) {
         Array skillIds = config.skills;

         for(int index = 0; index < skillIds.length; ++index) {
            int skillId = Runtime.toInt(skillIds.__get(index));
            SkillConfig summonConfig = (SkillConfig)this.owner.owner.skills.get(skillId);
            if (summonConfig != null && summonConfig.type == SkillType.STSummonConfig) {
               // The first summon entry fills the spawn fields, with its chance serving as the hp
               // multiplier; the next one becomes the delayed config and the scan stops. An entry
               // whose spawnId is 0 leaves spawnId at 0, so a later entry fills these fields
               // instead.
               if (this.spawnId == 0) {
                  this.spawnId = summonConfig.spawnId;
                  this.spawnLevel = summonConfig.spawnLevel;
                  this.startHpMultiplier = summonConfig.chance;
               } else {
                  this.secondSummonCfg = new SkillConfig();
                  this.secondSummonCfg.type = SkillType.STSummonDelayedSkill;
                  this.secondSummonCfg.spawnId = summonConfig.spawnId;
                  this.secondSummonCfg.spawnLevel = summonConfig.spawnLevel;
                  this.secondSummonCfg.chance = summonConfig.chance;
                  this.secondSummonCfg.factor = summonConfig.factor;
                  this.secondSummonCfg.duration = summonConfig.duration;
                  this.secondSummonCfg.castTime = summonConfig.castTime;
                  // Gives the source config, which is stored in the participant's skills, an empty
                  // effects object if it has none; the new config's effects then take the source's
                  // effects field.
                  if (summonConfig.effects == null) {
                     summonConfig.effects = new EffectsConfig();
                  }

                  EffectsConfig sourceEffects = summonConfig.effects;
                  SkillConfig secondConfig = this.secondSummonCfg;
                  if (secondConfig.effects == null) {
                     secondConfig.effects = new EffectsConfig();
                  }

                  secondConfig.effects.effects = sourceEffects.effects;
                  break;
               }
            }
         }
      }

      // Action bit 16 is set only when both a spawn type and a delayed config were found.
      if (this.spawnId > 0 && this.secondSummonCfg != null) {
         this.actions |= 16;
      }

      return startData;
   }

   /**
    * Kills the owner outright and reports the hp change, then detaches the skill unless action bit
    * 256 is set; does nothing when the owner or its life is missing.
    */
   public final void suicide() {
      if (this.owner != null && this.owner.life != null) {
         LifeBehavior life = this.owner.life;
         life.hp = 0;
         life.actor.die();
         Dispatcher events = life.actor.owner.battle.events;
         if (events._onActorHpChanged != null) {
            events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, Runtime.undefined, life.hp, Runtime.undefined);
         }

         if ((this.actions & 256) == 0 && this.isAlive) {
            this.clear();
            this.isAlive = false;
            this.owner = null;
         }
      }

   }
}
