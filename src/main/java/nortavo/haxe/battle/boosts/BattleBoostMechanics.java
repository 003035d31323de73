/*
 * Applies configured boosts to buildings, spells and units, and works out final attack power from
 * the boosts they have collected. Each apply method tests the boost's flags against the target's
 * flags. If the boost names no opposing actor, it changes hp or power on the spot. If it does, the
 * apply method stores it in situationalBoosts instead. The getFinal and getSpell methods go
 * through those stored lists when an attack is made, matching each boost against the opponent's
 * flags, and then clamp the sum with the attacker's BoostLimit.
 */
package nortavo.haxe.battle.boosts;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_;
import nortavo.haxe.battle.spells.Spell;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BattleBoostMechanics extends HxObject
{
	/**
	 * The multiplicative sign; _modifyValue adds originalValue * (boost - 1) to the value for it.
	 */
	public static String BOOST_TYPE = "*";
	
	public BattleBoostMechanics( EmptyObject empty )
	{
	}
	
	public BattleBoostMechanics()
	{
		BattleBoostMechanics.__hx_ctor_nortavo_haxe_battle_boosts_BattleBoostMechanics(this);
	}
	
	
	public static Object __hx_create( Array array )
	{
		return new BattleBoostMechanics();
	}
	
	
	public static Object __hx_createEmpty( )
	{
		return new BattleBoostMechanics(EmptyObject.EMPTY);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_boosts_BattleBoostMechanics( BattleBoostMechanics mechanics )
	{
	}
	
	
	// "*" scales the original value by (boost - 1), "+" adds the boost directly
	public static double _modifyValue( double value, String sign, double boost, double originalValue, Object percentStyle )
	{
		// A null percentStyle counts as true, so "+" boosts are rounded unless the caller passes
		// false explicitly.
		boolean percents = ( haxe.lang.Runtime.eq(percentStyle, null) ? (( true )) : (haxe.lang.Runtime.toBool(percentStyle)) );
		// For a one-character string, hashCode is its char code, so 42 matches "*" and 43 matches
		// "+"; the equals check guards the match. Any other sign returns value unchanged. Example:
		// value 100, originalValue 100, "*" with boost 1.2 gives 120.
		switch (sign.hashCode())
		{
			case 42:
			{
				if (sign.equals("*"))
				{
					value += ( originalValue * ( boost - 1. ) );
				}
				
				break;
			}
			
			
			case 43:
			{
				if (sign.equals("+"))
				{
					{
						// In percent style the boost is rounded to three decimals before it is
						// added, so 0.12345 becomes round(123.45)/1000 = 0.123.
						value += ( percents ? (( ((double) ((int) Math.round(( boost * 1000. ))) ) / 1000. )) : (boost) );
					}
					
				}
				
				break;
			}
			
			
		}
		
		return value;
	}
	
	
	public static boolean actorFitsFlags( int flags, int flagsFilter )
	{
		// The mask holds every bit of flagsFilter plus AFSpell, AFBoostBuilding and AFBoostCustom.
		// Flags therefore passes when it has every bit the filter sets and agrees with the filter
		// on those three named bits.
		return ( 0 == ( ( ( flags ^ flagsFilter ) & ( ( ( ActorFlags.AFSpell | flagsFilter ) | ActorFlags.AFBoostBuilding ) | ActorFlags.AFBoostCustom ) ) ) );
	}
	
	
	public static void applyBuildingBoost( Building building, nortavo.haxe.battle.configs.BoostFlagsConfig boostData )
	{
		int filterFlags = boostData.flags;
		// The building passes when it carries every AFBMask bit the boost names; building bits the
		// boost leaves clear are not checked.
		if ( 0 == ( ( building.flags ^ filterFlags ) & ( ActorFlags.AFBMask & filterFlags ) ) )
		{
			// A boost that also names AFUMask bits depends on the attacking unit. It is kept for
			// the damage calculation only when it is an attack boost, and other kinds are dropped.
			if (0 != ( ( ActorFlags.AFUMask & filterFlags ) ))
			{
				if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
				{
					building.situationalBoosts.push(boostData);
				}
				
			}
			else
			{
				if (0 != ( ( ActorFlags.AFBoostHealth & filterFlags ) ))
				{
					// Health scales by a ratio so that hp and maxHp grow together. Example: hp 80,
					// baseHp 100, maxHp 100, value 1.5 gives round(130)/80 = 1.625, so maxHp
					// becomes 162 (truncated) and hp becomes 130.
					double diffToBoost = ( ((double) ((int) Math.round(( ( building.life.hp + ( ((double) (building.life.baseHp) ) * ( boostData.value -1 ) ) )) ) ) ) / ((double) (building.life.hp ) ) );
					building.life.maxHp = ((int) ( (( ((double) (building.life.maxHp) ) * diffToBoost )) ) );
					building.life.hp = ( (int) (( ((double) (building.life.hp) ) * diffToBoost )) );
					// Listeners get the actor id together with the new maxHp and hp, after both
					// have been updated.
					if (null != building.life.actor.owner.battle.events._onBoostHp)
					{
						building.life.actor.owner.battle.events._onBoostHp.__hx_invoke3_o(building.life.actor.actorData.id, haxe.lang.Runtime.undefined, building.life.maxHp, haxe.lang.Runtime.undefined, building.life.hp, haxe.lang.Runtime.undefined);
					}
					
				}
				else
				{
					if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
					{
						if (null != building.attack)
						{
							// The increase is based on originalPower, so repeated boosts add up
							// linearly. With originalPower 10, two 1.2 boosts give 12 and then 14,
							// not 14.4.
							building.attack.power = ((int) Math.round( (( ((double) (building.attack.power) ) + ( ((double) (building.attack.originalPower) ) * ( boostData.value -1 ) ))) ) );
						}
						
					}
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	public static void applyGeoBoost( Building building, nortavo.haxe.battle.configs.BoostFlagsConfig boostData )
	{
		int filterFlags = boostData.flags;
		// Custom boosts are skipped here, and a geo boost needs AFBoostDefensive to have any
		// effect.
		if ( 0 == ( ( ActorFlags.AFBoostCustom & filterFlags ) ) )
		{
			if (0 != ( ( ActorFlags.AFBoostDefensive & filterFlags ) ))
			{
				// When the boost has AFBoostBuilding set, it takes the same route as
				// applyBuildingBoost.
				if (0 != ( ( ActorFlags.AFBoostBuilding & filterFlags ) ))
				{
					if ( 0 == ( ( ( building.flags ^ filterFlags ) & ( ActorFlags.AFBMask & filterFlags ) ) ) )
					{
						if (0 != ( ( ActorFlags.AFUMask & filterFlags ) ))
						{
							if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
							{
								building.situationalBoosts.push(boostData);
							}
							
						}
						else
						{
							if (0 != ( ( ActorFlags.AFBoostHealth & filterFlags ) ))
							{
								double diffToBoost = ( ((double) ((int) Math.round(( ( building.life.hp + ( ((double) (building.life.baseHp) ) * ( boostData.value -1 ) ) )) ) ) ) / ((double) (building.life.hp ) ) );
								building.life.maxHp = ((int) ( (( ((double) (building.life.maxHp) ) * diffToBoost )) ) );
								building.life.hp = ( (int) (( ((double) (building.life.hp) ) * diffToBoost )) );
								if (null != building.life.actor.owner.battle.events._onBoostHp)
								{
									building.life.actor.owner.battle.events._onBoostHp.__hx_invoke3_o(building.life.actor.actorData.id, haxe.lang.Runtime.undefined, building.life.maxHp, haxe.lang.Runtime.undefined, building.life.hp, haxe.lang.Runtime.undefined);
								}
								
							}
							else
							{
								if (( ( ( 0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) )) && ( null != building.attack ) )))
								{
									building.attack.power = ((int) Math.round( (( ((double) (building.attack.power) ) + ( ((double) (building.attack.originalPower) ) * ( boostData.value -1 ) ))) ) );
								}
								
							}
							
							
						}
						
						
					}
					
				}
				else
				{
					// A geo boost without AFBoostBuilding can only be stored as a situational
					// attack boost, and only on a building that matches it.
					if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
					{
						if ( 0 == ( ( ( building.flags ^ filterFlags ) & ( ( filterFlags & ActorFlags.AFBMask ) ) ) ) )
						{
							building.situationalBoosts.push(boostData);
						}
						
					}
					
				}
				
			}
			
			
		}
		
		
	}
	
	
	public static void applySpellBoost( Spell spell, nortavo.haxe.battle.configs.BoostFlagsConfig boostData )
	{
		int filterFlags = boostData.flags;
		// The boost's AFUMask bits must all be contained in AFSpell, so a boost aimed at unit
		// traits other than the spell bit misses.
		if ( 0 == ( ( ( ActorFlags.AFSpell ^ filterFlags ) & ( ActorFlags.AFUMask & filterFlags ) ) ) )
		{
			// Boosts that name building bits depend on what the spell hits, so they are resolved
			// later in getSpellAttackPower.
			if (0 != ( ( filterFlags & ActorFlags.AFBMask ) ))
			{
				spell.situationalBoosts.push(boostData);
			}
			else
			{
				// As with buildings, the gain is counted from basePower, so stacked boosts add up
				// linearly.
				spell.power = ((int) Math.round( (( ((double) (spell.power) ) + ( ((double) (spell.basePower) ) * ( boostData.value -1 ) ))) ) );
			}
			
			
		}
		
		
	}
	
	
	public static void applyUnitBoost( nortavo.haxe.battle.actors.UnitsReserve unitData, nortavo.haxe.battle.configs.BoostFlagsConfig boostData )
	{
		int filterFlags = boostData.flags;
		// unit flags are computed lazily on the first boost
		if ( false == ( unitData.isFlagsInited ) )
		{
			// The flag is set first, so every later call reuses the cached flags. A change to
			// faction, movement or skills made afterwards is not reflected in them.
			unitData.isFlagsInited = true;
			unitData.flags = 0;
			if (haxe.lang.Runtime.valEq(unitData.faction, haxe.lang.Runtime.toString("life")))
			{
				unitData.flags = ( unitData.flags | ActorFlags.AFUFactionLife );
			}
			else
			{
				if (haxe.lang.Runtime.valEq(unitData.faction, haxe.lang.Runtime.toString("chaos")))
				{
					unitData.flags = ( unitData.flags | ActorFlags.AFUFactionChaos );
				}
				else
				{
					if (haxe.lang.Runtime.valEq(unitData.faction, haxe.lang.Runtime.toString("sand")))
					{
						unitData.flags = ( unitData.flags | ActorFlags.AFUFactionSand );
					}
					
				}
				
				
			}
			
			
			// Movement kind 2 sets AFUMovementAir and kind 4 sets AFUMovementGround. Any other
			// kind sets neither.
			if ((unitData.movement.kind == 2))
			{
				unitData.flags = ( unitData.flags | ActorFlags.AFUMovementAir );
			}
			else
			{
				if ((unitData.movement.kind == 4))
				{
					unitData.flags = ( unitData.flags | ActorFlags.AFUMovementGround );
				}
				
			}
			
			
			// Each of these four lines sets exactly one flag of a pair, so a filter can ask for
			// either side of a trait. For example, a unit with bulletSpeed 0 is marked AFUMelee.
			unitData.flags = ( unitData.flags | ( ( ( unitData.attack.bulletSpeed > 0 ) ) ? (( ActorFlags.AFURanged )) : (( ActorFlags.AFUMelee )) ) );
			unitData.flags = ( unitData.flags | ( ( ( unitData.isHero ) ) ? (( ActorFlags.AFUHero )) : (( ActorFlags.AFUNonHero )) ) );
			unitData.flags = ( unitData.flags | ( ( ( unitData.isSummon ) ) ? (( ActorFlags.AFUSummon )) : (( ActorFlags.AFUNonSummon )) ) );
			// Support is taken from bit 4 of the unit's skill list.
			unitData.flags = ( unitData.flags | ( ( ( ( ( UnitSkillsList_Impl_._new(unitData.unitSkills) & 4 ) != 0 ) ) ) ? (( ActorFlags.AFUSupport )) : (( ActorFlags.AFUNonSupport )) ) );
		}
		
		// The unit must carry every AFUMask bit the boost names.
		if ( 0 == ( ( ( unitData.flags ^ filterFlags ) & ( ActorFlags.AFUMask & filterFlags ) ) ) )
		{
			if (0 != ( ( ActorFlags.AFBMask & filterFlags ) ))
			{
				if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
				{
					unitData.addSituationalBoost(boostData);
				}
				
			}
			else
			{
				if (0 != ( ( ActorFlags.AFBoostHealth & filterFlags ) ))
				{
					// Hp and attack power grow by originalHp or originalPower times (value - 1).
					// Unlike the building path, no rounding is done here.
					unitData.hp += ( unitData.originalHp * ( boostData.value -1 ) );
				}
				else
				{
					if (0 != ( ( filterFlags & ActorFlags.AFBoostAttack ) ))
					{
						unitData.attack.power += ( unitData.attack.originalPower * ( boostData.value -1 ) );
					}
					
				}
				
				
			}
			
			
		}
		
		
	}
	
	
	public static boolean boostFitsTarget( int filterFlags, int targetFlags, int filterMask )
	{
		// Passes when targetFlags has every bit that is set both in filterFlags and in filterMask.
		// The damage loops below inline this same test.
		return ( 0 == ( ( filterFlags & filterMask & ( targetFlags ^ filterFlags ) ) ) );
	}
	
	
	public static boolean flagsFitsFlags( int flagsA, int flagsB, int denyMask )
	{
		// Passes when both inputs agree on every bit in denyMask.
		return ( 0 == ( ( ( flagsA ^ flagsB ) & denyMask ) ) );
	}
	
	
	/**
	 * Sums the stored attack boosts whose AFBoostBuilding bit equals isBuildingFlags and whose
	 * masked flags are all present in filterFlags. Each match adds round((value - 1) * unitPower)
	 * to the running total. Example: originalPower 10, unitPower 10, and boosts 1.5 and 0.8 give
	 * 15 and then 13.
	 */
	public static int getFinalAttackByFlags( int originalPower, int unitPower, Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts, int filterFlags, int filterMask, boolean isBuildingFlags )
	{
		int finalPower = originalPower;
		{
			int index = 0;
			while (( index < situationalBoosts.length ))
			{
				nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts.__get(index);
				++ index;
				if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
				{
					if ( ( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) ) == isBuildingFlags )
					{
						if ( 0 == ( ( boost.flags & filterMask & ( filterFlags ^ boost.flags ) ) ) )
						{
							finalPower = ((int) Math.round( ( ( finalPower + ( ( boost.value - 1 ) * ((double) (unitPower) ) ) )) ) );
						}
						
					}
					
				}
				
			}
			
		}
		
		return finalPower;
	}
	
	
	public static int getFinalAttackPower( Actor attackerData, Actor targetData )
	{
		// Starts from the attacker's current power, which already includes any unconditional
		// attack boosts.
		return (nortavo.haxe.battle.boosts.BattleBoostMechanics.getFinalAttackPowerWithPower(attackerData, targetData, attackerData.attack.power));
	}
	
	
	public static int getFinalAttackPowerWithPower( Actor attackerData, Actor targetData, int unitPower )
	{
		int finalPower = unitPower;
		// Only a unit attacking a building gets situational boosts in this branch. A unit
		// attacking anything else keeps unitPower apart from the clamp.
		if (haxe.lang.Runtime.valEq(attackerData.actorData.kind, haxe.lang.Runtime.toString("unit")))
		{
			if (haxe.lang.Runtime.valEq(targetData.actorData.kind, haxe.lang.Runtime.toString("building")))
			{
				Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts = attackerData.situationalBoosts;
				int unitPowerInner = attackerData.attack.originalPower;
				int flags = targetData.flags;
				int filterMask = ActorFlags.AFBMask;
				{
					int index = 0;
					while (( index < situationalBoosts.length ))
					{
						nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts.__get(index);
						++ index;
						if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
						{
							if ( ! (( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) )) )
							{
								if ( 0 == ( ( boost.flags & filterMask & ( flags ^ boost.flags ) ) ) )
								{
									finalPower = ((int) Math.round( ( ( finalPower + ( ( boost.value - 1 ) * ((double) (unitPowerInner) ) ) )) ) );
								}
								
							}
							
						}
						
					}
					
				}
				
				// Boosts stored on the target building are also counted when they match the
				// attacking unit's flags. A value below 1 lowers the damage.
				Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts1 = targetData.situationalBoosts;
				int unitPowerInner1 = attackerData.attack.originalPower;
				int flags1 = attackerData.flags;
				int filterMask1 = ActorFlags.AFUMask;
				{
					int index = 0;
					while (( index < situationalBoosts1.length ))
					{
						nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts1.__get(index);
						++ index;
						if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
						{
							if ( ! (( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) )) )
							{
								if ( 0 == ( ( boost.flags & filterMask1 & ( flags1 ^ boost.flags ) ) ) )
								{
									finalPower = ((int) Math.round( ( ( finalPower + ( ( boost.value - 1 ) * ((double) (unitPowerInner1) ) ) )) ) );
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		else
		{
			// Any attacker whose kind is not "unit" is treated as a Building and the target as a
			// Unit. Only boosts with AFBoostBuilding count here.
			Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts2 = ((Building) (attackerData) ).situationalBoosts;
			int unitPowerInner2 = attackerData.attack.originalPower;
			int flags2 = ((Unit) (targetData) ).flags;
			int filterMask2 = ActorFlags.AFUMask;
			{
				int index = 0;
				while (( index < situationalBoosts2.length ))
				{
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts2.__get(index);
					++ index;
					if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
					{
						if (( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) ))
						{
							if ( 0 == ( ( boost.flags & filterMask2 & ( flags2 ^ boost.flags ) ) ) )
							{
								finalPower = ((int) Math.round( ( ( finalPower + ( ( boost.value - 1 ) * ((double) (unitPowerInner2) ) ) )) ) );
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		
		nortavo.haxe.battle.boosts.BoostLimit boostLimit = attackerData.boostLimit;
		int basePower = attackerData.attack.originalPower;
		// Clamps against originalPower. Example: originalPower 10 with maxModifier 2 caps damage
		// at 20. The default minModifier of 0.05 raises any result below round(0.5) = 1 up to 1.
		if (boostLimit.maxModifier > 0)
		{
			if (( (((int) Math.round( (( ((double) (boostLimit.maxModifier
			) ) * ((double) (basePower) ) )) ) )) < finalPower ))
			{
				finalPower = ((int) Math.round( (( ((double) (boostLimit.maxModifier) ) * ((double) (basePower) ) )) ) );
			}
			
		}
		
		
		if (boostLimit.minModifier > 0)
		{
			if (( (((int) Math.round( (( ((double) (boostLimit.minModifier
			) ) * ((double) (basePower) ) )) ) )) > finalPower ))
			{
				finalPower = ((int) Math.round( (( ((double) (boostLimit.minModifier) ) * ((double) (basePower) ) )) ) );
			}
			
		}
		
		
		return finalPower;
	}
	
	
	public static int getSpellAttackPower( Spell spellData, Actor targetData )
	{
		int basePower = spellData.power;
		// Situational boosts apply only when a spell hits a building. Spell-side boosts add (value
		// - 1) * basePower.
		if (haxe.lang.Runtime.valEq(targetData.actorData.kind, haxe.lang.Runtime.toString("building")))
		{
			Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts = spellData.situationalBoosts;
			int unitPower = spellData.basePower;
			int flags = targetData.flags;
			int filterMask = ActorFlags.AFBMask;
			{
				int index = 0;
				while (( index < situationalBoosts.length ))
				{
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts.__get(index);
					++ index;
					if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
					{
						if (  ! (( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) )) )
						{
							if ( 0 == ( ( boost.flags & filterMask & ( flags ^ boost.flags ) ) ) )
							{
								basePower = ((int) Math.round( ( ( basePower + ( ( boost.value - 1 ) * ((double) (unitPower) ) ) )) ) );
							}
							
						}
						
					}
					
				}
				
			}
			
			Array<nortavo.haxe.battle.configs.BoostFlagsConfig> situationalBoosts1 = targetData.situationalBoosts;
			{
				int index1 = 0;
				while (( index1 < situationalBoosts1.length ))
				{
					nortavo.haxe.battle.configs.BoostFlagsConfig boost = situationalBoosts1.__get(index1);
					++ index1;
					if (0 != ( ( boost.flags & ActorFlags.AFBoostAttack ) ))
					{
						if ( ! (( 0 != ( ( boost.flags & ActorFlags.AFBoostBuilding ) ) )) )
						{
							// Among the building's boosts, only those with AFSpell set change
							// spell damage, and no other flags are checked.
							if (0 != ( ( boost.flags & ActorFlags.AFSpell ) ))
							{
								basePower = ((int) Math.round( ( ( basePower + ( ( boost.value - 1 ) * ((double) (spellData.basePower) ) ) )) ) );
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		
		nortavo.haxe.battle.boosts.BoostLimit boostLimit = spellData.boostLimit;
		// Limits here are taken relative to the spell's current power, not its basePower.
		int power = spellData.power;
		if (boostLimit.maxModifier > 0)
		{
			if (( (((int) Math.round( (( ((double) (boostLimit.maxModifier
			) ) * ((double) (power) ) )) ) )) < basePower ))
			{
				basePower = ((int) Math.round( (( ((double) (boostLimit.maxModifier) ) * ((double) (power) ) )) ) );
			}
			
		}
		
		
		if (boostLimit.minModifier > 0)
		{
			if (( (((int) Math.round( (( ((double) (boostLimit.minModifier
			) ) * ((double) (power) ) )) ) )) > basePower ))
			{
				basePower = ((int) Math.round( (( ((double) (boostLimit.minModifier) ) * ((double) (power) ) )) ) );
			}
			
		}
		
		
		return basePower;
	}
	
	
}
