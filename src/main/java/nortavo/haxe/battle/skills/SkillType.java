/*
 * Maps skill type names to int codes and back. Each ST constant holds one code from 1 to 48; toInt
 * turns a name into its code and toString turns a code into its name. No constant uses 0, which
 * toInt answers for a name it does not know, and toString answers the empty string for any code
 * outside 1 to 48. Instances carry no state, so the class is used through its static members.
 */
package nortavo.haxe.battle.skills;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class SkillType extends HxObject
{
    public SkillType( EmptyObject empty ) {
    }
    
    public SkillType() {
        SkillType.__hx_ctor_nortavo_haxe_battle_skills_SkillType( this );
    }
    
    public static Object __hx_createEmpty() {
        return new SkillType( EmptyObject.EMPTY );
    }
    
    /**
     * arr is ignored and the new instance has nothing to set.
     */
    public static Object __hx_create( haxe.root.Array arr ) {
        SkillType skillType = new SkillType();
        return skillType;
    }
    
    /**
     * Empty because SkillType has no instance fields to initialise.
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_SkillType( SkillType type )
    {
    }
    
    /**
     * These fields are public static but not final. toInt reads them, while toString switches on
     * fixed numbers, so the two agree only while each field keeps its starting value.
     */
    public static int STCannonBall = 1;
    public static int STCrit = 2;
    public static int STSpeedCircle = 3;
    public static int STHide = 4;
    public static int STFrenzy = 5;
    public static int STAggro = 6;
    public static int STAnimateDead = 7;
    public static int STEmpowerDead = 8;
    public static int STAntifreezeCircle = 9;
    public static int STAntifreeze = 10;
    public static int STAggroIllusion = 11;
    public static int STTowerRush = 12;
    public static int STRunCircle = 13;
    public static int STReborn = 14;
    public static int STWallCrush = 15;
    public static int STHealCircle = 16;
    public static int STResurrect = 17;
    public static int STTransferPain = 18;
    public static int STPainKiller = 19;
    public static int STStunTurret = 20;
    public static int STSuccubusDispatcher = 21;
    public static int STRushEffect = 22;
    public static int STGnomeDispatcher = 23;
    public static int STPainDispatcher = 24;
    public static int STCustomDrop = 25;
    /**
     * Its name in both directions is "SpawnEffect", not the field name without the ST prefix, so
     * toInt("SpawnSelfEffect") returns 0.
     */
    public static int STSpawnSelfEffect = 26;
    public static int STFirstAttackBoost = 27;
    public static int STOnDeathEffect = 28;
    public static int STSummonOnSpawn = 29;
    public static int STSuicideAfterAttack = 30;
    public static int STDecreaseAttackSkill = 31;
    /**
     * The string "TemporaryRange" maps to 32 in toInt and back in toString.
     */
    public static int STTemporaryRange = 32;
    public static int STOnDeathBullet = 33;
    public static int STBuffBrothersSkill = 34;
    public static int STOnDeathSpell = 35;
    public static int STRicochetSkill = 36;
    public static int STSummonerSkill = 37;
    public static int STOnSpawnEffectInRangeSkill = 38;
    public static int STNymphDispatcherSkill = 39;
    public static int STChangeEffect = 40;
    public static int STReduceDamageSkill = 41;
    public static int STAttackPowerSkill = 42;
    public static int STSpiderDispatcherSkill = 43;
    /**
     * Code 43 maps to and from "SpiderDispatcherSkill" in toInt and toString as well.
     */
    public static int STDelayedEffectForTargetInRange = 44;
    public static int STDelayedEffectSkill = 45;
    public static int STBonusDamageSkill = 46;
    public static int STSummonConfig = 47;
    /**
     * 48 is the highest code. A new type needs a constant plus a case in toInt and one in toString
     * with the same number and name, or it will not round-trip.
     */
    public static int STSummonDelayedSkill = 48;
    
    /**
     * Matching is exact and case-sensitive, so "Crit" gives 2 but "crit" gives 0. A null name
     * throws NullPointerException from the String switch.
     */
    public static int toInt( String c ) {
    	switch (c) {
    		case "CannonBall": return SkillType.STCannonBall;
    		case "Crit": return SkillType.STCrit;
    		case "SpeedCircle": return SkillType.STSpeedCircle;
    		case "Hide": return SkillType.STHide;
    		case "Frenzy": return SkillType.STFrenzy;
    		case "Aggro": return SkillType.STAggro;
    		case "AnimateDead": return SkillType.STAnimateDead;
    		case "EmpowerDead": return SkillType.STEmpowerDead;
    		case "AntifreezeCircle": return SkillType.STAntifreezeCircle;
    		case "Antifreeze": return SkillType.STAntifreeze;
    		case "AggroIllusion": return SkillType.STAggroIllusion;
    		case "TowerRush": return SkillType.STTowerRush;
    		case "RunCircle": return SkillType.STRunCircle;
    		case "Reborn": return SkillType.STReborn;
    		case "WallCrush": return SkillType.STWallCrush;
    		case "HealCircle": return SkillType.STHealCircle;
    		case "Resurrect": return SkillType.STResurrect;
    		case "TransferPain": return SkillType.STTransferPain;
    		case "PainKiller": return SkillType.STPainKiller;
    		case "StunTurret": return SkillType.STStunTurret;
    		case "SuccubusDispatcher": return SkillType.STSuccubusDispatcher;
    		case "RushEffect": return SkillType.STRushEffect;
    		case "GnomeDispatcher": return SkillType.STGnomeDispatcher;
    		case "PainDispatcher": return SkillType.STPainDispatcher;
    		case "CustomDrop": return SkillType.STCustomDrop;
    		// The one name that differs from its field: "SpawnEffect" yields STSpawnSelfEffect,
    		// 26.
    		case "SpawnEffect": return SkillType.STSpawnSelfEffect;
    		case "FirstAttackBoost": return SkillType.STFirstAttackBoost;
    		case "OnDeathEffect": return SkillType.STOnDeathEffect;
    		case "SummonOnSpawn": return SkillType.STSummonOnSpawn;
    		case "SuicideAfterAttack": return SkillType.STSuicideAfterAttack;
    		case "DecreaseAttackSkill": return SkillType.STDecreaseAttackSkill;
    		case "TemporaryRange": return SkillType.STTemporaryRange;
    		case "OnDeathBullet": return SkillType.STOnDeathBullet;
    		case "BuffBrothersSkill": return SkillType.STBuffBrothersSkill;
    		case "OnDeathSpell": return SkillType.STOnDeathSpell;
    		case "RicochetSkill": return SkillType.STRicochetSkill;
    		case "SummonerSkill": return SkillType.STSummonerSkill;
    		case "OnSpawnEffectInRangeSkill": return SkillType.STOnSpawnEffectInRangeSkill;
    		case "NymphDispatcherSkill": return SkillType.STNymphDispatcherSkill;
    		case "ChangeEffect": return SkillType.STChangeEffect;
    		case "ReduceDamageSkill": return SkillType.STReduceDamageSkill;
    		case "AttackPowerSkill": return SkillType.STAttackPowerSkill;
    		case "SpiderDispatcherSkill": return SkillType.STSpiderDispatcherSkill;
    		case "DelayedEffectForTargetInRange": return SkillType.STDelayedEffectForTargetInRange;
    		case "DelayedEffectSkill": return SkillType.STDelayedEffectSkill;
    		case "BonusDamageSkill": return SkillType.STBonusDamageSkill;
    		case "SummonConfig": return SkillType.STSummonConfig;
    		case "SummonDelayedSkill": return SkillType.STSummonDelayedSkill;
    		// 0 marks an unrecognised name and matches none of the constants.
    		default: return 0;
    	}
    }
    
    
    /**
     * Unknown codes, including 0, return the empty string.
     */
    public static String toString( int c )
    {
    	// Each case label repeats a constant's starting value, so toString(2) gives "Crit" and
    	// toInt of that gives 2 again.
    	switch (c) {
    		case 1: return "CannonBall";
    		case 2: return "Crit";
    		case 3: return "SpeedCircle";
    		case 4: return "Hide";
    		case 5: return "Frenzy";
    		case 6: return "Aggro";
    		case 7: return "AnimateDead";
    		case 8: return "EmpowerDead";
    		case 9: return "AntifreezeCircle";
    		case 10: return "Antifreeze";
    		case 11: return "AggroIllusion";
    		case 12: return "TowerRush";
    		case 13: return "RunCircle";
    		case 14: return "Reborn";
    		case 15: return "WallCrush";
    		case 16: return "HealCircle";
    		case 17: return "Resurrect";
    		case 18: return "TransferPain";
    		case 19: return "PainKiller";
    		case 20: return "StunTurret";
    		case 21: return "SuccubusDispatcher";
    		case 22: return "RushEffect";
    		case 23: return "GnomeDispatcher";
    		case 24: return "PainDispatcher";
    		case 25: return "CustomDrop";
    		// Returns "SpawnEffect", the string toInt accepts for 26.
    		case 26: return "SpawnEffect";
    		case 27: return "FirstAttackBoost";
    		case 28: return "OnDeathEffect";
    		case 29: return "SummonOnSpawn";
    		case 30: return "SuicideAfterAttack";
    		case 31: return "DecreaseAttackSkill";
    		case 32: return "TemporaryRange";
    		case 33: return "OnDeathBullet";
    		case 34: return "BuffBrothersSkill";
    		case 35: return "OnDeathSpell";
    		case 36: return "RicochetSkill";
    		case 37: return "SummonerSkill";
    		case 38: return "OnSpawnEffectInRangeSkill";
    		case 39: return "NymphDispatcherSkill";
    		case 40: return "ChangeEffect";
    		case 41: return "ReduceDamageSkill";
    		case 42: return "AttackPowerSkill";
    		case 43: return "SpiderDispatcherSkill";
    		case 44: return "DelayedEffectForTargetInRange";
    		case 45: return "DelayedEffectSkill";
    		case 46: return "BonusDamageSkill";
    		case 47: return "SummonConfig";
    		case 48: return "SummonDelayedSkill";
    		// toString(49) and toString(-1), for example, both give "".
    		default: return "";
    	}
    }
}
