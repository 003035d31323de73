/*
 * Splits a building's stock of one resource into parts that are released as the building loses
 * health, and credits each release to the battle's result lists. prepare must run first: it builds
 * the parts, ordered by rising health threshold. After that, drop releases every part whose
 * threshold the building's current health has reached, and dropSpell either does the same or takes
 * a share of every part in proportion to the damage. Both write into the shared battle.result
 * lists, matching entries by resource id, and may fire the battle's onLoot event. The __hx_
 * methods give the Haxe runtime access to fields and methods by name.
 */
package nortavo.haxe.battle.result;

import haxe.lang.HxObject;

public class Resource extends HxObject
{
    
	/**
	 * Initialises every field except parts, which stays null until prepare runs.
	 */
	public    Resource(nortavo.haxe.battle.actors.Building building)
	{
		__hx_ctor_nortavo_haxe_battle_result_Resource(this, building);
	}
	
	
	/**
	 * Skips all initialisation, so every field keeps its Java default: isTakenFromDefender is
	 * false here rather than true, and building and parts are null.
	 */
	public    Resource(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Builds an uninitialised instance through the EmptyObject constructor, so the defaults
	 * described there apply.
	 */
	public static  java.lang.Object __hx_createEmpty()
	{
		return new Resource(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Takes the building from the first array element and runs the normal constructor.
	 */
	public static  java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new Resource(((nortavo.haxe.battle.actors.Building) (nortavo.haxe.battle.actors.Building) arr.__get(0) ));
	}
	
	
	/**
	 * The field defaults live here so that the constructor can share them. parts is left unset, so
	 * drop, dropSpell and getResourceAmount fail until prepare has built it.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_result_Resource(Resource resource, nortavo.haxe.battle.actors.Building building)
	{
		resource.dropCount = 0;
		resource.productionBuildingId = 0;
		// A new resource counts as taken from the defender until something sets this field to
		// false.
		resource.isTakenFromDefender = true;
		resource.boostedAmount = 0;
		resource.amount = 0;
		resource.id = 0;
		resource.building = building;
	}
	
	
	/**
	 * Total of the plain resource that prepare spreads across the parts; drop reports this kind to
	 * the defender, resource and production lists.
	 */
	public  int amount;
	
	public  nortavo.haxe.battle.actors.Building building;
	
	/**
	 * Total of the boosted resource that prepare spreads in the same way; drop and dropSpell add
	 * this kind only to attackerResources.
	 */
	public  int boostedAmount;
	
	/**
	 * When above zero, it fixes the number of parts and makes dropSpell release parts by
	 * threshold; at zero or below, prepare draws a count from the battle seed and dropSpell takes
	 * proportional shares.
	 */
	public  int dropCount;
	
	public  boolean isTakenFromDefender;
	
	public  int id;
	
	/**
	 * Filled by prepare, with index 0 holding threshold 0 and each later part a higher threshold,
	 * so the end of the array is the first part to be released.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.result.ResourcePart> parts;
	
	/**
	 * Non-zero means the resource came from a production building; this routes loot into
	 * productionLoot and keeps it out of the plain resources list.
	 */
	public  int productionBuildingId;
	
	
	/**
	 * Returns the plain amount released by this call, or 0 when the building's health is still
	 * above the top remaining threshold or when parts is empty.
	 */
	public final  int drop()
	{
		int lootAmount = 0;
		int eventAmount = 0;
		{
			// Pops from the end because the highest threshold is reached first as health falls;
			// each popped part is gone for good, so a repeated call releases nothing new.
			while (( this.parts.length > 0 ))
			{
				// Equal health counts as reached: a part with threshold 143 is released once
				// health falls to 143.
				if (( this.building.life.hp > this.parts.__get(( this.parts.length - 1 )).hp ))
				{
					break;
				}
				
				nortavo.haxe.battle.result.ResourcePart part = this.parts.pop();
				eventAmount += part.boostedAmount;
				lootAmount += part.amount;
			}
			
		}
		
		// When both totals are zero, no result entry is created and no event is fired.
		if (( ( eventAmount != 0 ) || ( lootAmount != 0 ) ))
		{
			nortavo.haxe.battle.Battle battle = this.building.owner.battle;
			// Defender-owned stock is credited to defenderResources; non-defender stock goes to
			// resources only when it has no production building.
			if (this.isTakenFromDefender)
			{
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot = battle.result.defenderResources;
				int looterId = this.id;
				nortavo.haxe.battle.result.LootResource found = null;
				{
					// Linear find-or-create: the first entry with this id gets the amount, and a
					// new entry is appended only when no entry matches.
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootResource current = entries.__get(index);
						 ++ index;
						if (( current.id == looterId ))
						{
							found = current;
							break;
						}
						
					}
					
				}
				
				nortavo.haxe.battle.result.LootResource looter = found;
				if (( looter == null ))
				{
					looter = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
					looter.id = looterId;
					// Set only when the entry is created; in this branch the expression is true
					// because isTakenFromDefender is true.
					looter.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					loot.push(looter);
				}
				
				looter.amount += lootAmount;
			}
			else
			{
				// Production loot skips the resources list and is recorded only in productionLoot
				// below.
				if (( this.productionBuildingId == 0 ))
				{
					int looterId1 = this.id;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot1 = battle.result.resources;
					nortavo.haxe.battle.result.LootResource found1 = null;
					{
						int index = 0;
						haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot1;
						while (( index < entries.length ))
						{
							nortavo.haxe.battle.result.LootResource current1 = entries.__get(index);
							 ++ index;
							if (( current1.id == looterId1 ))
							{
								found1 = current1;
								break;
							}
							
						}
						
					}
					
					nortavo.haxe.battle.result.LootResource looter1 = found1;
					if (( looter1 == null ))
					{
						looter1 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
						looter1.id = looterId1;
						looter1.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
						loot1.push(looter1);
					}
					
					looter1.amount += lootAmount;
				}
				
			}
			
			// Production entries are matched on both resource id and building id, so the same
			// resource from two buildings stays in separate entries.
			if (( this.productionBuildingId != 0 ))
			{
				nortavo.haxe.battle.result.BattleResult battleResult = battle.result;
				int buildingId = this.productionBuildingId;
				haxe.root.Array<nortavo.haxe.battle.result.LootProduction> loot2 = battleResult.productionLoot;
				nortavo.haxe.battle.result.LootProduction prodLooterRes = null;
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootProduction> entries = loot2;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootProduction current2 = entries.__get(index);
						 ++ index;
						if (( ( current2.id == this.id ) && ( current2.buildingId == buildingId ) ))
						{
							prodLooterRes = current2;
							break;
						}
						
					}
					
				}
				
				if (( prodLooterRes == null ))
				{
					prodLooterRes = ((nortavo.haxe.battle.result.LootProduction) (new nortavo.haxe.battle.result.LootProduction() ) );
					prodLooterRes.id = this.id;
					prodLooterRes.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					prodLooterRes.buildingId = buildingId;
					battleResult.productionLoot.push(prodLooterRes);
				}
				
				prodLooterRes.amount += lootAmount;
			}
			
			// The attacker side receives eventAmount, the boosted total, not lootAmount.
			nortavo.haxe.battle.Battle battle1 = this.building.owner.battle;
			haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot3 = battle1.result.attackerResources;
			int looterId2 = this.id;
			nortavo.haxe.battle.result.LootResource found3 = null;
			{
				int index = 0;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot3;
				while (( index < entries.length ))
				{
					nortavo.haxe.battle.result.LootResource current3 = entries.__get(index);
					 ++ index;
					if (( current3.id == looterId2 ))
					{
						found3 = current3;
						break;
					}
					
				}
				
			}
			
			nortavo.haxe.battle.result.LootResource looter2 = found3;
			if (( looter2 == null ))
			{
				looter2 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
				looter2.id = looterId2;
				looter2.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
				loot3.push(looter2);
			}
			
			looter2.amount += eventAmount;
			// The event reports the plain amount, so a release of only boosted resource fires
			// nothing.
			if (( lootAmount != 0 ))
			{
				{
					nortavo.haxe.battle.events.Dispatcher dispatcher = battle1.events;
					if (( dispatcher._onLoot != null ))
					{
						// Passes building actor id, resource id and amount; each one goes in its
						// numeric slot, with Runtime.undefined in the paired object slot.
						dispatcher._onLoot.__hx_invoke3_o(( 0.0 + this.building.actorData.id ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + this.id )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + lootAmount )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ));
					}
					
				}
				
			}
			
		}
		
		// Only the plain total is returned; the boosted total is visible only through
		// attackerResources.
		return lootAmount;
	}
	
	
	/**
	 * hp is the damage that was dealt. It is used only when dropCount is zero or less, where it is
	 * divided by the building's initialHp to give the share taken from each part.
	 */
	public final  int dropSpell(int hp)
	{
		int lootAmount = 0;
		int eventAmount = 0;
		// A positive dropCount makes this branch repeat drop exactly, releasing parts whose
		// threshold has been reached.
		if (( this.dropCount > 0 ))
		{
			{
				while (( this.parts.length > 0 ))
				{
					if (( this.building.life.hp > this.parts.__get(( this.parts.length - 1 )).hp ))
					{
						break;
					}
					
					nortavo.haxe.battle.result.ResourcePart part = this.parts.pop();
					eventAmount += part.boostedAmount;
					lootAmount += part.amount;
				}
				
			}
			
			// Same bookkeeping as drop: none happens when both totals are zero.
			if (( ( eventAmount != 0 ) || ( lootAmount != 0 ) ))
			{
				nortavo.haxe.battle.Battle battle = this.building.owner.battle;
				if (this.isTakenFromDefender)
				{
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot = battle.result.defenderResources;
					int looterId = this.id;
					nortavo.haxe.battle.result.LootResource found = null;
					{
						int index = 0;
						haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot;
						while (( index < entries.length ))
						{
							nortavo.haxe.battle.result.LootResource current = entries.__get(index);
							 ++ index;
							if (( current.id == looterId ))
							{
								found = current;
								break;
							}
							
						}
						
					}
					
					nortavo.haxe.battle.result.LootResource looter = found;
					if (( looter == null ))
					{
						looter = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
						looter.id = looterId;
						looter.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
						loot.push(looter);
					}
					
					looter.amount += lootAmount;
				}
				else
				{
					if (( this.productionBuildingId == 0 ))
					{
						int looterId1 = this.id;
						haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot1 = battle.result.resources;
						nortavo.haxe.battle.result.LootResource found1 = null;
						{
							int index = 0;
							haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot1;
							while (( index < entries.length ))
							{
								nortavo.haxe.battle.result.LootResource current1 = entries.__get(index);
								 ++ index;
								if (( current1.id == looterId1 ))
								{
									found1 = current1;
									break;
								}
								
							}
							
						}
						
						nortavo.haxe.battle.result.LootResource looter1 = found1;
						if (( looter1 == null ))
						{
							looter1 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
							looter1.id = looterId1;
							looter1.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
							loot1.push(looter1);
						}
						
						looter1.amount += lootAmount;
					}
					
				}
				
				if (( this.productionBuildingId != 0 ))
				{
					nortavo.haxe.battle.result.BattleResult battleResult = battle.result;
					int buildingId = this.productionBuildingId;
					haxe.root.Array<nortavo.haxe.battle.result.LootProduction> loot2 = battleResult.productionLoot;
					nortavo.haxe.battle.result.LootProduction prodLooterRes = null;
					{
						int index = 0;
						haxe.root.Array<nortavo.haxe.battle.result.LootProduction> entries = loot2;
						while (( index < entries.length ))
						{
							nortavo.haxe.battle.result.LootProduction current2 = entries.__get(index);
							 ++ index;
							if (( ( current2.id == this.id ) && ( current2.buildingId == buildingId ) ))
							{
								prodLooterRes = current2;
								break;
							}
							
						}
						
					}
					
					if (( prodLooterRes == null ))
					{
						prodLooterRes = ((nortavo.haxe.battle.result.LootProduction) (new nortavo.haxe.battle.result.LootProduction() ) );
						prodLooterRes.id = this.id;
						prodLooterRes.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
						prodLooterRes.buildingId = buildingId;
						battleResult.productionLoot.push(prodLooterRes);
					}
					
					prodLooterRes.amount += lootAmount;
				}
				
				nortavo.haxe.battle.Battle battle1 = this.building.owner.battle;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot3 = battle1.result.attackerResources;
				int looterId2 = this.id;
				nortavo.haxe.battle.result.LootResource found3 = null;
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot3;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootResource current3 = entries.__get(index);
						 ++ index;
						if (( current3.id == looterId2 ))
						{
							found3 = current3;
							break;
						}
						
					}
					
				}
				
				nortavo.haxe.battle.result.LootResource looter2 = found3;
				if (( looter2 == null ))
				{
					looter2 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
					looter2.id = looterId2;
					looter2.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					loot3.push(looter2);
				}
				
				looter2.amount += eventAmount;
				if (( lootAmount != 0 ))
				{
					{
						nortavo.haxe.battle.events.Dispatcher dispatcher = battle1.events;
						if (( dispatcher._onLoot != null ))
						{
							dispatcher._onLoot.__hx_invoke3_o(( 0.0 + this.building.actorData.id ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + this.id )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + lootAmount )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ));
						}
						
					}
					
				}
				
			}
			
		}
		else
		{
			// each part gives up a share proportional to the damage dealt
			double a = ((double) (hp) );
			double b = this.building.initialHp;
			// Example: hp 100 against initialHp 1000 gives a factor of 0.1.
			double dmgFactor = ( a / b );
			int partIndex = 0;
			int partCount = this.parts.length;
			// The count is read once; this branch only changes parts and never removes them.
			while (( partIndex < partCount ))
			{
				int i = partIndex++;
				// Parts already emptied by earlier spells are skipped.
				if (( ( this.parts.__get(i).amount == 0 ) && ( this.parts.__get(i).boostedAmount == 0 ) ))
				{
					continue;
				}
				
				nortavo.haxe.battle.result.ResourcePart part = this.parts.__get(i);
				double operand = ((double) (part.amount) );
				// Rounds up, so every non-empty part gives at least 1: 15 × 0.1 = 1.5 becomes 2,
				// leaving 13 in the part.
				int lootAmount1 = ((int) (Math.ceil(( operand * dmgFactor ))) );
				double operand1 = ((double) (part.boostedAmount) );
				int eventAmount1 = ((int) (Math.ceil(( operand1 * dmgFactor ))) );
				// The remainder stays in the part, so a later drop or dropSpell can still release
				// it.
				part.amount -= lootAmount1;
				part.boostedAmount -= eventAmount1;
				lootAmount += lootAmount1;
				eventAmount += eventAmount1;
			}
			
			// Unlike the threshold branch, this bookkeeping has no check for zero totals, so
			// entries holding zero can be created and the attacker entry is updated even when
			// nothing was taken.
			nortavo.haxe.battle.Battle battle2 = this.building.owner.battle;
			if (this.isTakenFromDefender)
			{
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot4 = battle2.result.defenderResources;
				int looterId3 = this.id;
				nortavo.haxe.battle.result.LootResource found5 = null;
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot4;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootResource current4 = entries.__get(index);
						 ++ index;
						if (( current4.id == looterId3 ))
						{
							found5 = current4;
							break;
						}
						
					}
					
				}
				
				nortavo.haxe.battle.result.LootResource looter3 = found5;
				if (( looter3 == null ))
				{
					looter3 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
					looter3.id = looterId3;
					looter3.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					loot4.push(looter3);
				}
				
				looter3.amount += lootAmount;
			}
			else
			{
				if (( this.productionBuildingId == 0 ))
				{
					int looterId4 = this.id;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot5 = battle2.result.resources;
					nortavo.haxe.battle.result.LootResource found7 = null;
					{
						int index = 0;
						haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot5;
						while (( index < entries.length ))
						{
							nortavo.haxe.battle.result.LootResource current5 = entries.__get(index);
							 ++ index;
							if (( current5.id == looterId4 ))
							{
								found7 = current5;
								break;
							}
							
						}
						
					}
					
					nortavo.haxe.battle.result.LootResource looter4 = found7;
					if (( looter4 == null ))
					{
						looter4 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
						looter4.id = looterId4;
						looter4.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
						loot5.push(looter4);
					}
					
					looter4.amount += lootAmount;
				}
				
			}
			
			if (( this.productionBuildingId != 0 ))
			{
				nortavo.haxe.battle.result.BattleResult battleResult1 = battle2.result;
				int buildingId1 = this.productionBuildingId;
				haxe.root.Array<nortavo.haxe.battle.result.LootProduction> loot6 = battleResult1.productionLoot;
				nortavo.haxe.battle.result.LootProduction prodLooterRes1 = null;
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootProduction> entries = loot6;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootProduction current6 = entries.__get(index);
						 ++ index;
						if (( ( current6.id == this.id ) && ( current6.buildingId == buildingId1 ) ))
						{
							prodLooterRes1 = current6;
							break;
						}
						
					}
					
				}
				
				if (( prodLooterRes1 == null ))
				{
					prodLooterRes1 = ((nortavo.haxe.battle.result.LootProduction) (new nortavo.haxe.battle.result.LootProduction() ) );
					prodLooterRes1.id = this.id;
					prodLooterRes1.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					prodLooterRes1.buildingId = buildingId1;
					battleResult1.productionLoot.push(prodLooterRes1);
				}
				
				prodLooterRes1.amount += lootAmount;
			}
			
			nortavo.haxe.battle.Battle battle3 = this.building.owner.battle;
			haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot7 = battle3.result.attackerResources;
			int looterId5 = this.id;
			nortavo.haxe.battle.result.LootResource found9 = null;
			{
				int index = 0;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot7;
				while (( index < entries.length ))
				{
					nortavo.haxe.battle.result.LootResource current7 = entries.__get(index);
					 ++ index;
					if (( current7.id == looterId5 ))
					{
						found9 = current7;
						break;
					}
					
				}
				
			}
			
			nortavo.haxe.battle.result.LootResource looter5 = found9;
			if (( looter5 == null ))
			{
				looter5 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
				looter5.id = looterId5;
				looter5.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
				loot7.push(looter5);
			}
			
			// As in drop, the attacker list receives the boosted total, and the event below fires
			// only for a non-zero plain total.
			looter5.amount += eventAmount;
			if (( lootAmount != 0 ))
			{
				{
					nortavo.haxe.battle.events.Dispatcher dispatcher1 = battle3.events;
					if (( dispatcher1._onLoot != null ))
					{
						dispatcher1._onLoot.__hx_invoke3_o(( 0.0 + this.building.actorData.id ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + this.id )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + lootAmount )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ));
					}
					
				}
				
			}
			
		}
		
		return lootAmount;
	}
	
	
	/**
	 * Sums what is still held in the parts, boosted or plain according to the flag; this is 0 once
	 * every part has been popped.
	 */
	public final  int getResourceAmount(boolean ofBoostedResource)
	{
		int amount = 0;
		{
			int index = 0;
			haxe.root.Array<nortavo.haxe.battle.result.ResourcePart> resourceParts = this.parts;
			while (( index < resourceParts.length ))
			{
				nortavo.haxe.battle.result.ResourcePart part = resourceParts.__get(index);
				 ++ index;
				amount += ( ofBoostedResource ? part.boostedAmount : part.amount );
			}
			
		}
		
		return amount;
	}
	
	
	/**
	 * True for stock taken from the defender and for any stock tied to a production building; the
	 * drop methods store the same expression on each result entry they create.
	 */
	public final  boolean isDefenderOwnResource()
	{
		return ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
	}
	
	
	/**
	 * Rebuilds parts from amount and boostedAmount using the building's current health, so calling
	 * it again discards earlier parts and their progress.
	 */
	public final  void prepare()
	{
		// A fresh array is created on every call, so parts left from an earlier call are
		// discarded.
		this.parts = new haxe.root.Array<nortavo.haxe.battle.result.ResourcePart>();
		int numDrops = this.dropCount;
		if (( numDrops <= 0 ))
		{
			// advance the battle's seed and derive a drop count of 5..9
			nortavo.haxe.battle.Battle battle = this.building.owner.battle;
			// The seed is shared battle state, so the order in which resources are prepared
			// changes the counts that each one receives.
			battle.rndSeed = ( ( 131071 * battle.rndSeed ) % 10000 );
			// A seed of 0 would stay 0 under the multiplication; bumping multiples of 25, which
			// include 0, keeps it from getting stuck there.
			if (( ( battle.rndSeed % 25 ) == 0 ))
			{
				 ++ battle.rndSeed;
			}
			
			numDrops = ( ( battle.rndSeed % 5 ) + 5 );
		}
		
		// This keeps the plain amount at one or more per part. If amount is 0, no part is built
		// and later drops release nothing, boosted stock included.
		if (( numDrops > this.amount ))
		{
			numDrops = this.amount;
		}
		
		// Thresholds come from the current life.hp, not initialHp; for hp 1000 and 7 drops,
		// round(142.86) gives a step of 143.
		double operand = (( ( ( double)Math.round(( this.building.life.hp / ((double) (numDrops) ) )) ) ));
		int hpStep = ((int) (operand) );
		double operand1 = ((double) (this.amount) );
		// Rounds up, so the parts together may hold more than amount; the last part corrects this
		// below. For amount 100 over 7 drops, the step is 15.
		int amountStep = ((int) (Math.ceil(( operand1 / ((double) (numDrops) ) ))) );
		double operand2 = ((double) (this.boostedAmount) );
		int boostedAmountStep = ((int) (Math.ceil(( operand2 / ((double) (numDrops) ) ))) );
		int nextHp = 0;
		// Thresholds run 0, 143, 286 and so on up to 858 in the example, so the part at 0 is
		// released only when health reaches 0.
		while (( numDrops > 0 ))
		{
			nortavo.haxe.battle.result.ResourcePart part = new nortavo.haxe.battle.result.ResourcePart(nextHp, amountStep, boostedAmountStep);
			this.parts.push(part);
			 -- numDrops;
			nextHp += hpStep;
		}
		
		// the last part absorbs the rounding difference
		if (( this.parts.length > 0 ))
		{
			nortavo.haxe.battle.result.ResourcePart part1 = this.parts.__get(( this.parts.length - 1 ));
			// With 7 parts of 15 (105 in all), the last part gets 100 − 105 = −5 and ends at 10.
			// With amount 11 over 9 parts of 2, it would end at −5.
			part1.amount += ( this.amount - ( this.parts.length * amountStep ) );
			part1.boostedAmount += ( this.boostedAmount - ( this.parts.length * boostedAmountStep ) );
			// Must run after the correction above, since that is the only step that can leave a
			// part below zero.
			this.carryShortfall();
			
		}
		
	}
	
	
	/**
	 * A shortfall larger than one part is carried back to the earlier parts, so no part holds
	 * less than zero.
	 */
	public final  void carryShortfall()
	{
		// Walks from the end toward the front, so a debt passed back can be passed on again. For
		// 11 over 9 parts of 2, the last three parts become 0 and part 5 becomes 1, giving parts
		// 2,2,2,2,2,1,0,0,0, which sum to 11.
		int carryIndex = ( this.parts.length - 1 );
		// Stops at index 1, so index 0 is never checked; it only ever receives carried debt.
		while (( carryIndex > 0 ))
		{
			nortavo.haxe.battle.result.ResourcePart carryPart = this.parts.__get(carryIndex);
			nortavo.haxe.battle.result.ResourcePart prevPart = this.parts.__get(( carryIndex - 1 ));
			if (( carryPart.amount < 0 ))
			{
				prevPart.amount += carryPart.amount;
				carryPart.amount = 0;
			}
			
			if (( carryPart.boostedAmount < 0 ))
			{
				prevPart.boostedAmount += carryPart.boostedAmount;
				carryPart.boostedAmount = 0;
			}
			
			 -- carryIndex;
		}
	}
	
	
	/**
	 * Credits lootAmount to the attacker entry for this id, and fires onLoot with eventAmount only
	 * when that is non-zero. It does not touch parts or the defender, resource or production
	 * lists.
	 */
	public final  void reportAttackerDrop(int lootAmount, int eventAmount)
	{
		nortavo.haxe.battle.Battle battle = this.building.owner.battle;
		haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot = battle.result.attackerResources;
		int looterId = this.id;
		nortavo.haxe.battle.result.LootResource found = null;
		{
			int index = 0;
			haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot;
			while (( index < entries.length ))
			{
				nortavo.haxe.battle.result.LootResource current = entries.__get(index);
				 ++ index;
				if (( current.id == looterId ))
				{
					found = current;
					break;
				}
				
			}
			
		}
		
		nortavo.haxe.battle.result.LootResource looter = found;
		if (( looter == null ))
		{
			looter = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
			looter.id = looterId;
			// Set only when the entry is first created; later credits leave it unchanged.
			looter.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
			loot.push(looter);
		}
		
		looter.amount += lootAmount;
		if (( eventAmount != 0 ))
		{
			{
				nortavo.haxe.battle.events.Dispatcher dispatcher = battle.events;
				if (( dispatcher._onLoot != null ))
				{
					dispatcher._onLoot.__hx_invoke3_o(( 0.0 + this.building.actorData.id ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + this.id )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ), (  (( 0 + eventAmount )) ), ((java.lang.Object) (haxe.lang.Runtime.undefined) ));
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Performs the defender, resource and production crediting of drop for an amount given by the
	 * caller, without touching parts, attackerResources or the event.
	 */
	public final  void reportOriginalDrop(int lootAmount)
	{
		nortavo.haxe.battle.Battle battle = this.building.owner.battle;
		if (this.isTakenFromDefender)
		{
			haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot = battle.result.defenderResources;
			int looterId = this.id;
			nortavo.haxe.battle.result.LootResource found = null;
			{
				int index = 0;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot;
				while (( index < entries.length ))
				{
					nortavo.haxe.battle.result.LootResource current = entries.__get(index);
					 ++ index;
					if (( current.id == looterId ))
					{
						found = current;
						break;
					}
					
				}
				
			}
			
			nortavo.haxe.battle.result.LootResource looter = found;
			if (( looter == null ))
			{
				looter = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
				looter.id = looterId;
				looter.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
				loot.push(looter);
			}
			
			looter.amount += lootAmount;
		}
		else
		{
			// As in drop, non-defender stock tied to a production building is skipped here and
			// recorded only in productionLoot.
			if (( this.productionBuildingId == 0 ))
			{
				int looterId1 = this.id;
				haxe.root.Array<nortavo.haxe.battle.result.LootResource> loot1 = battle.result.resources;
				nortavo.haxe.battle.result.LootResource found1 = null;
				{
					int index = 0;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> entries = loot1;
					while (( index < entries.length ))
					{
						nortavo.haxe.battle.result.LootResource current1 = entries.__get(index);
						 ++ index;
						if (( current1.id == looterId1 ))
						{
							found1 = current1;
							break;
						}
						
					}
					
				}
				
				nortavo.haxe.battle.result.LootResource looter1 = found1;
				if (( looter1 == null ))
				{
					looter1 = ((nortavo.haxe.battle.result.LootResource) (new nortavo.haxe.battle.result.LootResource() ) );
					looter1.id = looterId1;
					looter1.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
					loot1.push(looter1);
				}
				
				looter1.amount += lootAmount;
			}
			
		}
		
		if (( this.productionBuildingId != 0 ))
		{
			nortavo.haxe.battle.result.BattleResult battleResult = battle.result;
			int buildingId = this.productionBuildingId;
			haxe.root.Array<nortavo.haxe.battle.result.LootProduction> loot2 = battleResult.productionLoot;
			nortavo.haxe.battle.result.LootProduction prodLooterRes = null;
			{
				int index = 0;
				haxe.root.Array<nortavo.haxe.battle.result.LootProduction> entries = loot2;
				while (( index < entries.length ))
				{
					nortavo.haxe.battle.result.LootProduction current2 = entries.__get(index);
					 ++ index;
					// Matching needs both ids, as in drop.
					if (( ( current2.id == this.id ) && ( current2.buildingId == buildingId ) ))
					{
						prodLooterRes = current2;
						break;
					}
					
				}
				
			}
			
			if (( prodLooterRes == null ))
			{
				prodLooterRes = ((nortavo.haxe.battle.result.LootProduction) (new nortavo.haxe.battle.result.LootProduction() ) );
				prodLooterRes.id = this.id;
				prodLooterRes.isDefenderOwnResource = ( this.isTakenFromDefender || ( this.productionBuildingId != 0 ) );
				prodLooterRes.buildingId = buildingId;
				battleResult.productionLoot.push(prodLooterRes);
			}
			
			prodLooterRes.amount += lootAmount;
		}
		
	}
	
	
	/**
	 * Dynamic field write for the Haxe runtime: numbers go through Runtime.toInt and booleans
	 * through Runtime.toBool, and the value passed in is returned as given.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		{
			java.lang.String name = field;
			switch (name)
			{
				case "isTakenFromDefender":
				{
					this.isTakenFromDefender = haxe.lang.Runtime.toBool(value);
					return value;
				}
				
				
				case "boostedAmount":
				{
					this.boostedAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "id":
				{
					this.id = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "amount":
				{
					this.amount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "dropCount":
				{
					this.dropCount = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "productionBuildingId":
				{
					this.productionBuildingId = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				
				case "building":
				{
					// A plain cast; a value of another type fails here with a ClassCastException.
					this.building = ((nortavo.haxe.battle.actors.Building) (value) );
					return value;
				}
				
				
				case "parts":
				{
					this.parts = ((haxe.root.Array<nortavo.haxe.battle.result.ResourcePart>) (value) );
					return value;
				}
				
				
				default:
					break;
			}
			
		}
		
		// Names with no case here, including unknown ones, are passed to HxObject.
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Float-typed write, limited to the int fields; the Java cast drops any fraction, so 2.9 is
	 * stored as 2.
	 */
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		{
			java.lang.String name = field;
			switch (name)
			{
				case "boostedAmount":
				{
					this.boostedAmount = ((int) (value) );
					return value;
				}
				
				
				case "id":
				{
					this.id = ((int) (value) );
					return value;
				}
				
				
				case "amount":
				{
					this.amount = ((int) (value) );
					return value;
				}
				
				
				case "dropCount":
				{
					this.dropCount = ((int) (value) );
					return value;
				}
				
				
				case "productionBuildingId":
				{
					this.productionBuildingId = ((int) (value) );
					return value;
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Field names return their current values, boxed, and method names return a Closure bound to
	 * this instance, to be invoked later through __hx_invokeField.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		{
			java.lang.String name = field;
			switch (name)
			{
				case "isTakenFromDefender":
				{
					return this.isTakenFromDefender;
				}
				
				
				case "reportOriginalDrop":
				{
					return new haxe.lang.Closure(this, "reportOriginalDrop");
				}
				
				
				case "boostedAmount":
				{
					return this.boostedAmount;
				}
				
				
				case "prepare":
				{
					return new haxe.lang.Closure(this, "prepare");
				}
				
				
				case "id":
				{
					return this.id;
				}
				
				
				case "drop":
				{
					return new haxe.lang.Closure(this, "drop");
				}
				
				
				case "amount":
				{
					return this.amount;
				}
				
				
				case "dropCount":
				{
					return this.dropCount;
				}
				
				
				case "productionBuildingId":
				{
					return this.productionBuildingId;
				}
				
				
				case "dropSpell":
				{
					return new haxe.lang.Closure(this, "dropSpell");
				}
				
				
				case "reportAttackerDrop":
				{
					return new haxe.lang.Closure(this, "reportAttackerDrop");
				}
				
				
				case "getResourceAmount":
				{
					return new haxe.lang.Closure(this, "getResourceAmount");
				}
				
				
				case "isDefenderOwnResource":
				{
					return new haxe.lang.Closure(this, "isDefenderOwnResource");
				}
				
				
				case "building":
				{
					return this.building;
				}
				
				
				case "parts":
				{
					return this.parts;
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Float-typed read for the int fields only; other names, including building, parts and the
	 * boolean, go to the superclass.
	 */
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		{
			java.lang.String name = field;
			switch (name)
			{
				case "boostedAmount":
				{
					return ((double) (this.boostedAmount) );
				}
				
				
				case "id":
				{
					return ((double) (this.id) );
				}
				
				
				case "amount":
				{
					return ((double) (this.amount) );
				}
				
				
				case "dropCount":
				{
					return ((double) (this.dropCount) );
				}
				
				
				case "productionBuildingId":
				{
					return ((double) (this.productionBuildingId) );
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Converts arguments from the dynamic array by position; methods without a return value give
	 * null.
	 */
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		{
			java.lang.String name = field;
			switch (name)
			{
				case "reportOriginalDrop":
				{
					this.reportOriginalDrop(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
					return null;
				}
				
				
				case "prepare":
				{
					this.prepare();
					return null;
				}
				
				
				case "drop":
				{
					return this.drop();
				}
				
				
				case "dropSpell":
				{
					// The spell damage is read from argument 0 and converted with Runtime.toInt.
					return this.dropSpell(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
				}
				
				
				case "reportAttackerDrop":
				{
					this.reportAttackerDrop(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
					return null;
				}
				
				
				case "getResourceAmount":
				{
					return this.getResourceAmount(haxe.lang.Runtime.toBool(dynargs.__get(0)));
				}
				
				
				case "isDefenderOwnResource":
				{
					return this.isDefenderOwnResource();
				}
				
				
				default:
					break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Adds this class's field names before the superclass adds its own; methods are not listed.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		{
			baseArr.push("parts");
			baseArr.push("building");
			baseArr.push("dropCount");
			baseArr.push("productionBuildingId");
			baseArr.push("isTakenFromDefender");
			baseArr.push("boostedAmount");
			baseArr.push("amount");
			baseArr.push("id");
			{
				super.__hx_getFields(baseArr);
			}
			
		}
		
	}
	
	
}
