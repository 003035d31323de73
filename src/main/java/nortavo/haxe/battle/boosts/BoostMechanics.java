/*
 * Static flag and value arithmetic for boosts: it turns an attacker's flags into spell flags,
 * decides by bit tests whether a boost applies to a target, and applies matching boosts to a
 * number. getFinalValueByFlags filters a boost list through boostFitsTarget and applies "*" and
 * "+" boosts in list order. _modifyValue applies one such step to a double without rounding it to
 * an integer. The class keeps no state.
 */
package nortavo.haxe.battle.boosts;

import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.CustomFlags;

import haxe.lang.HxObject;

public class BoostMechanics extends HxObject {
	public BoostMechanics(haxe.lang.EmptyObject empty) {
	}
	
	
	public BoostMechanics() {
		BoostMechanics.__hx_ctor_nortavo_haxe_battle_boosts_BoostMechanics(this);
	}
	
	
	public static void __hx_ctor_nortavo_haxe_battle_boosts_BoostMechanics(nortavo.haxe.battle.boosts.BoostMechanics mechanics) {
	}
	
	
	public static Object __hx_createEmpty() {
		return new BoostMechanics(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(haxe.root.Array arr) {
		return new BoostMechanics();
	}
	
	
	public static int getAttackerSpellFlags(int attackerFlags) {
		int buildingFlags = (ActorFlags.AFBMask & attackerFlags);
		// без флага здания заклинание бьёт как AFBad, иначе берутся флаги здания без AFBNonTrap
		int spellFlags = ( (( 0 == (attackerFlags & ActorFlags.AFBoostBuilding) )) ? (ActorFlags.AFBad) : ((~ActorFlags.AFBNonTrap) & buildingFlags) );
		// Both branches end with AFSpell and AFBoostAttack set, whatever the attacker's flags
		// were.
		spellFlags = (spellFlags | (nortavo.haxe.battle.actors.ActorFlags.AFSpell | nortavo.haxe.battle.actors.ActorFlags.AFBoostAttack));
		return spellFlags;
	}
	
	
	/**
	 * Each boost that passes boostFitsTarget is applied to baseValue in list order, and the value
	 * is clamped at zero and rounded to an int after every boost, so order and intermediate
	 * rounding both shape the result. An empty list returns baseValue unchanged.
	 */
	public static int getFinalValueByFlags(int baseValue, int destroyedAmount, haxe.root.Array<nortavo.haxe.battle.configs.BoostConfig> boosts, int targetFlags, int boostMask) {
		{
			int i = 0;
			while (( (i < boosts.length) )) {
				nortavo.haxe.battle.configs.BoostConfig boost = boosts.__get(i);
				i++;
				boolean passed = boostFitsTarget(boost.flags, targetFlags, boostMask);
				if (passed) {
					int rounded;
					{
						double resultF = ((double) (baseValue) );
						{
							double boostValue = ((double) (boost.value) );
							String type = boost.type;
							{
								boolean matched = false;
								if (type == null) {
								}
								else {
									if (type.equals("*")) {
										{
											matched = true;
											// A "*" boost scales destroyedAmount, not baseValue:
											// base 100, destroyed 10 and boost 1.5 give 100 + 10 ×
											// 0.5 = 105.
											resultF += ((( ((double) (destroyedAmount) )) * (( boostValue - 1.0 )) ));
										}
									}
								}
								
								// A "+" boost adds its own value whatever destroyedAmount is. Any
								// other type, null included, adds nothing, yet the clamp below
								// still turns a negative base into 0.
								if (!matched) {
									if (( type != null ) && type.equals("+")) {
										{
											// A "+" boost is rounded to thousandths before adding:
											// value 0.25 adds 0.25.
											resultF += (((double) ((int) Math.round(boostValue * 1000.0))) / 1000.0);
										}
									}
								}
							}
							
						}
						
						if (( resultF < 0.0 )) {
							resultF = 0.0;
						}
						
						rounded = ((int) (java.lang.Math.round(resultF)) );
					}
					
					baseValue = rounded;
				}
				
			}
			
		}
		
		return baseValue;
	}
	
	
	/**
	 * Applies one boost step to a double: "*" adds amount × (neutralValue − 1), "+" adds
	 * neutralValue, and any other type adds nothing. The result is clamped at zero. For example,
	 * value 10, "*", neutralValue 1.2 and amount 5 give 11.
	 */
	public static double _modifyValue(double value, String type, double neutralValue, double amount, java.lang.Object round) {
		// A null round argument counts as true, so "+" steps are rounded by default.
		boolean shouldRound = ( (( round == null )) ? (true) : (haxe.lang.Runtime.toBool(round)) );
		{
			boolean matched = false;
			if (type == null) {
			}
			else {
				if (type.equals("*")) {
					{
						matched = true;
						value += (( amount * (( neutralValue - 1.0 )) ));
					}
				}
			}
			
			if (!matched) {
				if (( type != null ) && type.equals("+")) {
					{
						// при округлении прибавка округляется до тысячных
						if (shouldRound) {
							value += (((double) ((int) Math.round(neutralValue * 1000.0))) / 1000.0);
						}
						else {
							value += neutralValue;
						}
						
					}
				}
			}
		}
		
		if (( value < 0.0 )) {
			return 0.0;
		}
		else {
			return value;
		}
		
	}
	
	
	/**
	* Буст подходит цели, если все его флаги в пределах маски есть и у цели
	**/
	public static boolean boostFitsTarget(int boostFlags, int targetFlags, int boostMask) {
		// boostFlags & (boostFlags ^ targetFlags) keeps the bits the boost has and the target
		// lacks. Boost 0b0110, target 0b0100 and mask 0b1111 leave 0b0010, so that boost does not
		// fit. Extra target bits never block a match.
		return (( 0 == (( boostFlags & (( boostFlags ^ targetFlags )) & boostMask )) ));
	}
	
	
	/**
	 * The rule is picked from the boost's kind, tested in order: custom, building,
	 * defensive-and-attack, then any other. A custom boost needs nonzero customFlags, the next two
	 * kinds need a building target, and the last needs a non-building one. Every path that fails
	 * its test returns false.
	 */
	public static boolean boostFitsToCustom(int boostFlags, int targetFlags, int customFlags) {
		if (( 0 != (ActorFlags.AFBoostCustom & boostFlags) )) {
			// тип должен совпасть, пустые данные буста подходят к любым данным цели
			if (( customFlags != 0 ) && ( 0 == (((customFlags ^ boostFlags) & boostFlags) & CustomFlags.CFTypeMask) )) {
				int data = (boostFlags & CustomFlags.CFDataMask);
				return ( data == 0 ) || ( data == (CustomFlags.CFDataMask & customFlags) );
			}
			
		}
		else if (( 0 != (ActorFlags.AFBoostBuilding & boostFlags) )) {
			if (( 0 != (ActorFlags.AFBoostBuilding & targetFlags) )) {
				// Every boost bit inside the building mask and the air and ground movement bits
				// must also be set on the target.
				return ( 0 == ((boostFlags & (targetFlags ^ boostFlags)) & (ActorFlags.AFBMask | (ActorFlags.AFUMovementAir | ActorFlags.AFUMovementGround))) );
			}
			
		}
		else if (( 0 != (ActorFlags.AFBoostDefensive & boostFlags) ) && ( 0 != (ActorFlags.AFBoostAttack & boostFlags) )) {
			if (( 0 != (ActorFlags.AFBoostBuilding & targetFlags) )) {
				return ( 0 == ((boostFlags & (targetFlags ^ boostFlags)) & ActorFlags.AFBMask) );
			}
			
		}
		else if (( 0 == (ActorFlags.AFBoostBuilding & targetFlags) )) {
			if (( 0 == (ActorFlags.AFSpell & targetFlags) )) {
				return ( 0 == ((boostFlags & (targetFlags ^ boostFlags)) & ActorFlags.AFUMask) );
			}
			
			int diff = (targetFlags ^ boostFlags);
			// For a spell target the test runs both ways: unit-mask bits of the boost must be on
			// the target, and building-mask bits of the target must be on the boost.
			return !( (( 0 != ((diff & boostFlags) & ActorFlags.AFUMask) )) || (( 0 != ((diff & targetFlags) & ActorFlags.AFBMask) )) );
		}
		
		return false;
	}
	
	
}
