/*
 * Applies damage to a building actor and turns the health the building loses into loot entries in
 * the battle result. damage first lets the parent behaviour handle the hit. It then goes through
 * each resource on the building, takes out the parts that are due to drop, and adds their amounts
 * to lists on battle.result that are keyed by resource id. Those lists are resources or
 * defenderResources, then productionLoot, then attackerResources. Along the way it fires loot and
 * fill events, then drops starmoney parts, and finally calls updateResult to record final hp and
 * which kind of attacker hit the building. Parts are removed from, or reduced in, the building's
 * own arrays, so each amount is paid out only once across repeated damage calls.
 */
package nortavo.haxe.battle.actors.behaviors.life;

/**
 * Life behaviour for building actors; it keeps a typed reference to the building so damage can
 * reach its resources, fill behaviour, starmoney and result record.
 */
public class BuildingLifeBehavior extends nortavo.haxe.battle.actors.behaviors.LifeBehavior
{
	/**
	 * Passes EMPTY to the parent so the parent constructor does no setup, then runs the static
	 * initializer, which does the real LifeBehavior setup and stores the building.
	 */
	public BuildingLifeBehavior(nortavo.haxe.battle.actors.Actor actor)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_life_BuildingLifeBehavior(this, actor);
	}
	
	
	/**
	 * Builds an instance with no setup at all; building stays null until the static initializer or
	 * __hx_setField assigns it, and damage or updateResult must not run before that.
	 */
	public BuildingLifeBehavior(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * The parent's initializer runs before building is assigned, so parent setup cannot read this
	 * field; the cast throws ClassCastException when actor is not a Building.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_life_BuildingLifeBehavior(nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior __hx_this, nortavo.haxe.battle.actors.Actor actor)
	{
		nortavo.haxe.battle.actors.behaviors.LifeBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_LifeBehavior(__hx_this, actor);
		__hx_this.building = ((nortavo.haxe.battle.actors.Building) (actor) );
	}
	
	
	@SuppressWarnings(value={"rawtypes"})
	public static java.lang.Object __hx_createEmpty()
	{
		// Used by the runtime to make a blank instance whose fields are filled in later by name,
		// so building is null on return.
		return new nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	@SuppressWarnings(value={"rawtypes"})
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		// Takes the actor from the first element of arr; any further elements are ignored.
		return new nortavo.haxe.battle.actors.behaviors.life.BuildingLifeBehavior(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * The same object as the actor given to the constructor, held as a Building; damage and
	 * updateResult read it without a null check.
	 */
	public nortavo.haxe.battle.actors.Building building;
	
	public void damage(int damage, java.lang.String damageType, nortavo.haxe.battle.actors.Actor source)
	{
		// Runs before any part is examined, so every hp threshold below is compared with the hp
		// left by the parent's damage handling.
		super.damage(damage, damageType, source);
		nortavo.haxe.battle.actors.Building building = this.building;
		// The damage type only matters while the building has a life behaviour and positive hp;
		// otherwise the last branch drops parts by hp threshold alone and leaves the fill
		// behaviour untouched.
		if ((building.life != null) && (building.life.hp > 0))
		{
			// A Java switch on a null String throws NullPointerException, so damageType must be
			// non-null here; any other string drops no resources in this branch, though starmoney
			// and updateResult still run.
			switch (damageType)
			{
				case "groundDamage":
				case "airDamage":
				case "heroDamage":
				{
					int resourceIndex = 0;
					haxe.root.Array<nortavo.haxe.battle.result.Resource> resources = building.resources;
					while (resourceIndex < resources.length)
					{
						nortavo.haxe.battle.result.Resource resource = resources.__get(resourceIndex);
						resourceIndex = (resourceIndex + 1);
						int resourceAmountDropped = 0;
						int resourceBoostedAmountDropped = 0;
						// Only the last part is tested, so parts must be ordered with thresholds
						// rising toward the end; e.g. thresholds [200, 500, 800] and hp 450 pop
						// 800 and 500, then stop at 200.
						while ((resource.parts.length > 0) && (resource.building.life.hp <= resource.parts.__get((resource.parts.length - 1)).hp))
						{
							nortavo.haxe.battle.result.ResourcePart part = ((nortavo.haxe.battle.result.ResourcePart) (resource.parts.pop()) );
							resourceBoostedAmountDropped += part.boostedAmount;
							resourceAmountDropped += part.amount;
						}
						
						// A resource with nothing popped leaves every result list and event alone.
						if ((resourceBoostedAmountDropped != 0) || (resourceAmountDropped != 0))
						{
							nortavo.haxe.battle.Battle battle = resource.building.owner.battle;
							nortavo.haxe.battle.result.LootResource resourceResult;
							// Own resources from a production building skip this list and are
							// counted only in productionLoot below, while resources taken from the
							// defender always go to defenderResources.
							if (! (resource.isTakenFromDefender) )
							{
								if (resource.productionBuildingId == 0)
								{
									int id = resource.id;
									nortavo.haxe.battle.result.LootResource found = null;
									// Find-or-create by id: a linear search takes the first entry
									// with a matching id, and a new entry is appended only when
									// none matches, so each id appears once in the list.
									haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.resources;
									int searchIndex = 0;
									while (searchIndex < result.length)
									{
										nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if (f.id == id)
										{
											found = f;
											break;
										}
										
									}
									
									resourceResult = found;
									if (resourceResult == null)
									{
										resourceResult = new nortavo.haxe.battle.result.LootResource();
										resourceResult.id = id;
										// Here isTakenFromDefender is false and
										// productionBuildingId is 0, so the flag is stored as
										// false.
										resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
										result.push(resourceResult);
									}
									
									// Only the unboosted amount counts toward this list; boosted
									// amounts go to attackerResources.
									resourceResult.amount += resourceAmountDropped;
								}
								
							}
							else
							{
								int id = resource.id;
								nortavo.haxe.battle.result.LootResource found = null;
								haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.defenderResources;
								{
									int searchIndex = 0;
									while (searchIndex < result.length)
									{
										nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if (f.id == id)
										{
											found = f;
											break;
										}
										
									}
									
								}
								
								resourceResult = found;
								if (resourceResult == null)
								{
									resourceResult = new nortavo.haxe.battle.result.LootResource();
									resourceResult.id = id;
									// In this branch isTakenFromDefender is true, so the flag is
									// always stored as true.
									resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
									result.push(resourceResult);
								}
								
								resourceResult.amount += resourceAmountDropped;
							}
							
							// Production loot is keyed by the pair of resource id and production
							// building id, so the same resource from two buildings gives two
							// entries.
							if (resource.productionBuildingId != 0)
							{
								nortavo.haxe.battle.result.BattleResult result = battle.result;
								int productionbuildingId = resource.productionBuildingId;
								nortavo.haxe.battle.result.LootProduction found = null;
								haxe.root.Array<nortavo.haxe.battle.result.LootProduction> result1 = result.productionLoot;
								int searchIndex = 0;
								while (searchIndex < result1.length)
								{
									nortavo.haxe.battle.result.LootProduction f = result1.__get(searchIndex);
									searchIndex = (searchIndex + 1);
									if ((f.id == resource.id) && (f.buildingId == productionbuildingId))
									{
										found = f;
										break;
									}
									
								}
								
								nortavo.haxe.battle.result.LootProduction productionResult = found;
								if (productionResult == null)
								{
									productionResult = new nortavo.haxe.battle.result.LootProduction();
									productionResult.id = resource.id;
									// Inside this branch productionBuildingId is non-zero, so the
									// flag is always true.
									productionResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
									productionResult.buildingId = productionbuildingId;
									result.productionLoot.push(productionResult);
								}
								
								productionResult.amount += resourceAmountDropped;
							}
							
							int id = resource.id;
							nortavo.haxe.battle.result.LootResource found = null;
							// attackerResources is updated for every drop, whatever its origin,
							// and is keyed by resource id alone.
							haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = resource.building.owner.battle.result.attackerResources;
							{
								int searchIndex = 0;
								while (searchIndex < result.length)
								{
									nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
									searchIndex = (searchIndex + 1);
									if (f.id == id)
									{
										found = f;
										break;
									}
									
								}
								
							}
							
							nortavo.haxe.battle.result.LootResource attackerResourceResult = found;
							if (attackerResourceResult == null)
							{
								attackerResourceResult = new nortavo.haxe.battle.result.LootResource();
								attackerResourceResult.id = id;
								attackerResourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
								result.push(attackerResourceResult);
							}
							
							// The attacker's total grows by the boosted amount, not by the base
							// amount added to the lists above.
							attackerResourceResult.amount += resourceBoostedAmountDropped;
							// The loot event is fired only for a non-zero unboosted amount, so a
							// drop made only of boosted amount updates attackerResources silently;
							// the payload is the building's actor id, the resource id and the
							// unboosted amount.
							if (0 != resourceAmountDropped)
							{
								if (battle.events._onLoot != null)
								{
									battle.events._onLoot.__hx_invoke3_o(resource.building.actorData.id, haxe.lang.Runtime.undefined, resource.id, haxe.lang.Runtime.undefined, resourceAmountDropped, haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						
						// The fill display reacts only to a positive drop of the resource it
						// tracks.
						if (building.fill != null)
						{
							nortavo.haxe.battle.actors.behaviors.FillBehavior fill = building.fill;
							if ((resourceAmountDropped > 0) && (resource.id == fill.resourceId))
							{
								// On first use initialAmount is the sum of the amount field of
								// every resource on the fill's actor with the tracked id, and
								// amount starts at that sum.
								if (! (fill.initialized) )
								{
									fill.initialized = true;
									fill.initialAmount = 0;
									{
										int fillIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.result.Resource> fillResources = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).resources;
										while (fillIndex < fillResources.length)
										{
											nortavo.haxe.battle.result.Resource fillResource = fillResources.__get(fillIndex);
											fillIndex = (fillIndex + 1);
											if (fillResource.id == fill.resourceId)
											{
												fill.initialAmount += fillResource.amount;
											}
											
										}
										
									}
									
									fill.amount = fill.initialAmount;
								}
								
								fill.amount -= resourceAmountDropped;
								// The remaining share is scaled by fill.part; e.g. part 4,
								// initialAmount 1000 and amount 750 after the drop give
								// currentPart 3.0.
								fill.currentPart = ((double) ((fill.part * fill.amount)) ) / ((double) (fill.initialAmount) );
								if (! (fill.initialized) )
								{
									fill.initialized = true;
									fill.initialAmount = 0;
									{
										int fillIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.result.Resource> fillResources = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).resources;
										while (fillIndex < fillResources.length)
										{
											nortavo.haxe.battle.result.Resource fillResource = fillResources.__get(fillIndex);
											fillIndex = (fillIndex + 1);
											if (fillResource.id == fill.resourceId)
											{
												fill.initialAmount += fillResource.amount;
											}
											
										}
										
									}
									
									fill.amount = fill.initialAmount;
								}
								
								// Listeners get the fill actor's id and the new currentPart.
								nortavo.haxe.battle.events.Dispatcher events = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).owner.battle.events;
								if (events._onBuildingFillChanged != null)
								{
									events._onBuildingFillChanged.__hx_invoke2_o(((nortavo.haxe.battle.actors.Building) (fill.actor) ).actorData.id, haxe.lang.Runtime.undefined, fill.currentPart, haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						
					}
					
				}
				
				break;
				
				// Spells use proportional loss while dropCount is 0 or less, and the same
				// threshold popping as unit damage otherwise.
				case "spellDamage":
				{
					int resourceIndex = 0;
					haxe.root.Array<nortavo.haxe.battle.result.Resource> resources = building.resources;
					while (resourceIndex < resources.length)
					{
						nortavo.haxe.battle.result.Resource resource = resources.__get(resourceIndex);
						resourceIndex = (resourceIndex + 1);
						int resourceAmountDropped = 0;
						int resourceBoostedAmountDropped = 0;
						if (resource.dropCount <= 0)
						{
							// Each non-empty part loses the same share of its amount as the building lost of its initial hp
							double damagePercent = ((double) (damage) ) / ((double) (resource.building.initialHp) );
							int currentIx = 0;
							int count = resource.parts.length;
							while (currentIx < count)
							{
								int partIndex = currentIx++;
								// Parts whose base and boosted amounts are both 0 are skipped;
								// parts are reduced in place and never popped on this path.
								if ((resource.parts.__get(partIndex).amount != 0) || (resource.parts.__get(partIndex).boostedAmount != 0))
								{
									nortavo.haxe.battle.result.ResourcePart resourcePart = resource.parts.__get(partIndex);
									// Rounding up means any positive share removes at least 1;
									// e.g. damage 150 and initialHp 1000 give 0.15, so amount 100
									// loses 15 and amount 7 loses ceil(1.05) = 2.
									int deletedAmount = ((int) (Math.ceil(resourcePart.amount * damagePercent)) );
									int deletedBoostedAmount = ((int) (Math.ceil(resourcePart.boostedAmount * damagePercent)) );
									resourcePart.amount -= deletedAmount;
									resourcePart.boostedAmount -= deletedBoostedAmount;
									resourceAmountDropped += deletedAmount;
									resourceBoostedAmountDropped += deletedBoostedAmount;
								}
								
							}
							
							// Unlike the threshold paths, nothing checks for a zero total here, so
							// an entry for the resource id is found or created even when both
							// totals are 0.
							nortavo.haxe.battle.result.LootResource resourceResult;
							nortavo.haxe.battle.Battle battle = resource.building.owner.battle;
							if (! (resource.isTakenFromDefender) )
							{
								if (resource.productionBuildingId == 0)
								{
									int id = resource.id;
									nortavo.haxe.battle.result.LootResource found = null;
									haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.resources;
									int searchIndex = 0;
									while (searchIndex < result.length)
									{
										nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if (f.id == id)
										{
											found = f;
											break;
										}
										
									}
									
									resourceResult = found;
									if (resourceResult == null)
									{
										resourceResult = new nortavo.haxe.battle.result.LootResource();
										resourceResult.id = id;
										resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
										result.push(resourceResult);
									}
									
									resourceResult.amount += resourceAmountDropped;
								}
								
							}
							else
							{
								int id = resource.id;
								nortavo.haxe.battle.result.LootResource found = null;
								haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.defenderResources;
								{
									int searchIndex = 0;
									while (searchIndex < result.length)
									{
										nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if (f.id == id)
										{
											found = f;
											break;
										}
										
									}
									
								}
								
								resourceResult = found;
								if (resourceResult == null)
								{
									resourceResult = new nortavo.haxe.battle.result.LootResource();
									resourceResult.id = id;
									resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
									result.push(resourceResult);
								}
								
								resourceResult.amount += resourceAmountDropped;
							}
							
							if (resource.productionBuildingId != 0)
							{
								nortavo.haxe.battle.result.BattleResult result = battle.result;
								int productionbuildingId = resource.productionBuildingId;
								nortavo.haxe.battle.result.LootProduction found = null;
								haxe.root.Array<nortavo.haxe.battle.result.LootProduction> result1 = result.productionLoot;
								int searchIndex = 0;
								while (searchIndex < result1.length)
								{
									nortavo.haxe.battle.result.LootProduction f = result1.__get(searchIndex);
									searchIndex = (searchIndex + 1);
									if ((f.id == resource.id) && (f.buildingId == productionbuildingId))
									{
										found = f;
										break;
									}
									
								}
								
								nortavo.haxe.battle.result.LootProduction productionResult = found;
								if (productionResult == null)
								{
									productionResult = new nortavo.haxe.battle.result.LootProduction();
									productionResult.id = resource.id;
									productionResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
									productionResult.buildingId = productionbuildingId;
									result.productionLoot.push(productionResult);
								}
								
								productionResult.amount += resourceAmountDropped;
							}
							
							int id = resource.id;
							nortavo.haxe.battle.result.LootResource found = null;
							haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = resource.building.owner.battle.result.attackerResources;
							{
								int searchIndex = 0;
								while (searchIndex < result.length)
								{
									nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
									searchIndex = (searchIndex + 1);
									if (f.id == id)
									{
										found = f;
										break;
									}
									
								}
								
							}
							
							nortavo.haxe.battle.result.LootResource attackerResourceResult = found;
							if (attackerResourceResult == null)
							{
								attackerResourceResult = new nortavo.haxe.battle.result.LootResource();
								attackerResourceResult.id = id;
								attackerResourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
								result.push(attackerResourceResult);
							}
							
							attackerResourceResult.amount += resourceBoostedAmountDropped;
							// As in the other paths, the event fires only when the unboosted
							// amount is non-zero.
							if (0 != resourceAmountDropped)
							{
								if (battle.events._onLoot != null)
								{
									battle.events._onLoot.__hx_invoke3_o(resource.building.actorData.id, haxe.lang.Runtime.undefined, resource.id, haxe.lang.Runtime.undefined, resourceAmountDropped, haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						else
						{
							// With a positive dropCount, a spell drops whole parts by hp
							// threshold, exactly as unit damage does.
							while ((resource.parts.length > 0) && (resource.building.life.hp <= resource.parts.__get((resource.parts.length - 1)).hp))
							{
								nortavo.haxe.battle.result.ResourcePart part = ((nortavo.haxe.battle.result.ResourcePart) (resource.parts.pop()) );
								resourceBoostedAmountDropped += part.boostedAmount;
								resourceAmountDropped += part.amount;
							}
							
							if ((resourceBoostedAmountDropped != 0) || (resourceAmountDropped != 0))
							{
								nortavo.haxe.battle.Battle battle = resource.building.owner.battle;
								nortavo.haxe.battle.result.LootResource resourceResult;
								if (! (resource.isTakenFromDefender) )
								{
									if (resource.productionBuildingId == 0)
									{
										int id = resource.id;
										nortavo.haxe.battle.result.LootResource found = null;
										haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.resources;
										int searchIndex = 0;
										while (searchIndex < result.length)
										{
											nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
											searchIndex = (searchIndex + 1);
											if (f.id == id)
											{
												found = f;
												break;
											}
											
										}
										
										resourceResult = found;
										if (resourceResult == null)
										{
											resourceResult = new nortavo.haxe.battle.result.LootResource();
											resourceResult.id = id;
											resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
											result.push(resourceResult);
										}
										
										resourceResult.amount += resourceAmountDropped;
									}
									
								}
								else
								{
									int id = resource.id;
									nortavo.haxe.battle.result.LootResource found = null;
									haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.defenderResources;
									{
										int searchIndex = 0;
										while (searchIndex < result.length)
										{
											nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
											searchIndex = (searchIndex + 1);
											if (f.id == id)
											{
												found = f;
												break;
											}
											
										}
										
									}
									
									resourceResult = found;
									if (resourceResult == null)
									{
										resourceResult = new nortavo.haxe.battle.result.LootResource();
										resourceResult.id = id;
										resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
										result.push(resourceResult);
									}
									
									resourceResult.amount += resourceAmountDropped;
								}
								
								if (resource.productionBuildingId != 0)
								{
									nortavo.haxe.battle.result.BattleResult result = battle.result;
									int productionbuildingId = resource.productionBuildingId;
									nortavo.haxe.battle.result.LootProduction found = null;
									haxe.root.Array<nortavo.haxe.battle.result.LootProduction> result1 = result.productionLoot;
									int searchIndex = 0;
									while (searchIndex < result1.length)
									{
										nortavo.haxe.battle.result.LootProduction f = result1.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if ((f.id == resource.id) && (f.buildingId == productionbuildingId))
										{
											found = f;
											break;
										}
										
									}
									
									nortavo.haxe.battle.result.LootProduction productionResult = found;
									if (productionResult == null)
									{
										productionResult = new nortavo.haxe.battle.result.LootProduction();
										productionResult.id = resource.id;
										productionResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
										productionResult.buildingId = productionbuildingId;
										result.productionLoot.push(productionResult);
									}
									
									productionResult.amount += resourceAmountDropped;
								}
								
								int id = resource.id;
								nortavo.haxe.battle.result.LootResource found = null;
								haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = resource.building.owner.battle.result.attackerResources;
								{
									int searchIndex = 0;
									while (searchIndex < result.length)
									{
										nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
										searchIndex = (searchIndex + 1);
										if (f.id == id)
										{
											found = f;
											break;
										}
										
									}
									
								}
								
								nortavo.haxe.battle.result.LootResource attackerResourceResult = found;
								if (attackerResourceResult == null)
								{
									attackerResourceResult = new nortavo.haxe.battle.result.LootResource();
									attackerResourceResult.id = id;
									attackerResourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
									result.push(attackerResourceResult);
								}
								
								attackerResourceResult.amount += resourceBoostedAmountDropped;
								if (0 != resourceAmountDropped)
								{
									if (battle.events._onLoot != null)
									{
										battle.events._onLoot.__hx_invoke3_o(resource.building.actorData.id, haxe.lang.Runtime.undefined, resource.id, haxe.lang.Runtime.undefined, resourceAmountDropped, haxe.lang.Runtime.undefined);
									}
									
								}
								
							}
							
						}
						
						// Both spell modes feed the same fill update, so proportional losses also
						// lower the fill display.
						if (building.fill != null)
						{
							nortavo.haxe.battle.actors.behaviors.FillBehavior fill = building.fill;
							// resourceAmountDropped holds either the popped amounts or the
							// proportional deletions, whichever mode ran.
							if ((resourceAmountDropped > 0) && (resource.id == fill.resourceId))
							{
								if (! (fill.initialized) )
								{
									fill.initialized = true;
									fill.initialAmount = 0;
									{
										int fillIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.result.Resource> fillResources = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).resources;
										while (fillIndex < fillResources.length)
										{
											nortavo.haxe.battle.result.Resource fillResource = fillResources.__get(fillIndex);
											fillIndex = (fillIndex + 1);
											if (fillResource.id == fill.resourceId)
											{
												fill.initialAmount += fillResource.amount;
											}
											
										}
										
									}
									
									fill.amount = fill.initialAmount;
								}
								
								fill.amount -= resourceAmountDropped;
								fill.currentPart = ((double) ((fill.part * fill.amount)) ) / ((double) (fill.initialAmount) );
								if (! (fill.initialized) )
								{
									fill.initialized = true;
									fill.initialAmount = 0;
									{
										int fillIndex = 0;
										haxe.root.Array<nortavo.haxe.battle.result.Resource> fillResources = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).resources;
										while (fillIndex < fillResources.length)
										{
											nortavo.haxe.battle.result.Resource fillResource = fillResources.__get(fillIndex);
											fillIndex = (fillIndex + 1);
											if (fillResource.id == fill.resourceId)
											{
												fill.initialAmount += fillResource.amount;
											}
											
										}
										
									}
									
									fill.amount = fill.initialAmount;
								}
								
								nortavo.haxe.battle.events.Dispatcher events = ((nortavo.haxe.battle.actors.Building) (fill.actor) ).owner.battle.events;
								if (events._onBuildingFillChanged != null)
								{
									events._onBuildingFillChanged.__hx_invoke2_o(((nortavo.haxe.battle.actors.Building) (fill.actor) ).actorData.id, haxe.lang.Runtime.undefined, fill.currentPart, haxe.lang.Runtime.undefined);
								}
								
							}
							
						}
						
					}
					
				}
				
				break;
				
			}
			
		}
		else
		{
			// Without remaining hp every part at or above the current hp drops at once
			int resourceIndex = 0;
			// The same threshold popping and result bookkeeping as for unit damage, applied
			// whatever the damage type.
			haxe.root.Array<nortavo.haxe.battle.result.Resource> resources = building.resources;
			while (resourceIndex < resources.length)
			{
				nortavo.haxe.battle.result.Resource resource = resources.__get(resourceIndex);
				resourceIndex = (resourceIndex + 1);
				int resourceAmountDropped = 0;
				int resourceBoostedAmountDropped = 0;
				while ((resource.parts.length > 0) && (resource.building.life.hp <= resource.parts.__get((resource.parts.length - 1)).hp))
				{
					nortavo.haxe.battle.result.ResourcePart part = ((nortavo.haxe.battle.result.ResourcePart) (resource.parts.pop()) );
					resourceBoostedAmountDropped += part.boostedAmount;
					resourceAmountDropped += part.amount;
				}
				
				if ((resourceBoostedAmountDropped != 0) || (resourceAmountDropped != 0))
				{
					nortavo.haxe.battle.Battle battle = resource.building.owner.battle;
					nortavo.haxe.battle.result.LootResource resourceResult;
					if (! (resource.isTakenFromDefender) )
					{
						if (resource.productionBuildingId == 0)
						{
							int id = resource.id;
							nortavo.haxe.battle.result.LootResource found = null;
							haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.resources;
							int searchIndex = 0;
							while (searchIndex < result.length)
							{
								nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
								searchIndex = (searchIndex + 1);
								if (f.id == id)
								{
									found = f;
									break;
								}
								
							}
							
							resourceResult = found;
							if (resourceResult == null)
							{
								resourceResult = new nortavo.haxe.battle.result.LootResource();
								resourceResult.id = id;
								resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
								result.push(resourceResult);
							}
							
							resourceResult.amount += resourceAmountDropped;
						}
						
					}
					else
					{
						int id = resource.id;
						nortavo.haxe.battle.result.LootResource found = null;
						haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = battle.result.defenderResources;
						{
							int searchIndex = 0;
							while (searchIndex < result.length)
							{
								nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
								searchIndex = (searchIndex + 1);
								if (f.id == id)
								{
									found = f;
									break;
								}
								
							}
							
						}
						
						resourceResult = found;
						if (resourceResult == null)
						{
							resourceResult = new nortavo.haxe.battle.result.LootResource();
							resourceResult.id = id;
							resourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
							result.push(resourceResult);
						}
						
						resourceResult.amount += resourceAmountDropped;
					}
					
					if (resource.productionBuildingId != 0)
					{
						nortavo.haxe.battle.result.BattleResult result = battle.result;
						int productionbuildingId = resource.productionBuildingId;
						nortavo.haxe.battle.result.LootProduction found = null;
						haxe.root.Array<nortavo.haxe.battle.result.LootProduction> result1 = result.productionLoot;
						int searchIndex = 0;
						while (searchIndex < result1.length)
						{
							nortavo.haxe.battle.result.LootProduction f = result1.__get(searchIndex);
							searchIndex = (searchIndex + 1);
							if ((f.id == resource.id) && (f.buildingId == productionbuildingId))
							{
								found = f;
								break;
							}
							
						}
						
						nortavo.haxe.battle.result.LootProduction productionResult = found;
						if (productionResult == null)
						{
							productionResult = new nortavo.haxe.battle.result.LootProduction();
							productionResult.id = resource.id;
							productionResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
							productionResult.buildingId = productionbuildingId;
							result.productionLoot.push(productionResult);
						}
						
						productionResult.amount += resourceAmountDropped;
					}
					
					int id = resource.id;
					nortavo.haxe.battle.result.LootResource found = null;
					haxe.root.Array<nortavo.haxe.battle.result.LootResource> result = resource.building.owner.battle.result.attackerResources;
					{
						int searchIndex = 0;
						while (searchIndex < result.length)
						{
							nortavo.haxe.battle.result.LootResource f = result.__get(searchIndex);
							searchIndex = (searchIndex + 1);
							if (f.id == id)
							{
								found = f;
								break;
							}
							
						}
						
					}
					
					nortavo.haxe.battle.result.LootResource attackerResourceResult = found;
					if (attackerResourceResult == null)
					{
						attackerResourceResult = new nortavo.haxe.battle.result.LootResource();
						attackerResourceResult.id = id;
						attackerResourceResult.isDefenderOwnResource = (resource.isTakenFromDefender || (0 != resource.productionBuildingId) );
						result.push(attackerResourceResult);
					}
					
					attackerResourceResult.amount += resourceBoostedAmountDropped;
					// The loot event again needs a non-zero unboosted amount.
					if (0 != resourceAmountDropped)
					{
						if (battle.events._onLoot != null)
						{
							battle.events._onLoot.__hx_invoke3_o(resource.building.actorData.id, haxe.lang.Runtime.undefined, resource.id, haxe.lang.Runtime.undefined, resourceAmountDropped, haxe.lang.Runtime.undefined);
						}
						
					}
					
				}
				
			}
			
		}
		
		// Starmoney parts follow the same rule as resource parts, with the last part tested
		// against the building's hp, and this runs for every damage type and hp state.
		if (building.starmoney != null)
		{
			nortavo.haxe.battle.result.Starmoney starmoney = building.starmoney;
			int starmoneyDropped = 0;
			while ((starmoney.parts.length > 0) && (starmoney.building.life.hp <= starmoney.parts.__get((starmoney.parts.length - 1)).hp))
			{
				starmoneyDropped += ((nortavo.haxe.battle.result.StarmoneyPart) (starmoney.parts.pop()) ).amount;
			}
			
			// droppedReward is created on the first drop only, and later drops add to the same
			// reward.
			if (starmoneyDropped > 0)
			{
				nortavo.haxe.battle.Battle battle = starmoney.building.owner.battle;
				nortavo.haxe.battle.result.BattleResult result = battle.result;
				if (result.droppedReward == null)
				{
					result.droppedReward = new nortavo.haxe.battle.configs.RewardConfig();
				}
				
				result.droppedReward.starmoney += starmoneyDropped;
				if (battle.events._onLootStarmoney != null)
				{
					// Listeners get the building's actor id and the starmoney dropped by this
					// call.
					battle.events._onLootStarmoney.__hx_invoke2_o(starmoney.building.actorData.id, haxe.lang.Runtime.undefined, starmoneyDropped, haxe.lang.Runtime.undefined);
				}
				
			}
			
		}
		
		// Runs last on every call, including unknown damage types, so the building's result record
		// always reflects the latest hp.
		this.updateResult(damageType);
	}
	
	
	/**
	 * Gets the building's result record, creating it on the first call and registering it once in
	 * battle.result.buildings; it then refreshes finalHp and sets the flag for the attacker kind.
	 */
	public final void updateResult(java.lang.String damageType)
	{
		nortavo.haxe.battle.actors.Building building = this.building;
		if (building.result == null)
		{
			nortavo.haxe.battle.result.BuildingResult result = new nortavo.haxe.battle.result.BuildingResult();
			result.buildingId = building.buildingId;
			building.owner.battle.result.buildings.push(result);
			// Caching the record on the building is what keeps later calls from pushing duplicate
			// entries.
			building.result = result;
		}
		
		nortavo.haxe.battle.result.BuildingResult result = building.result;
		// Stores hp divided by 1000, so finalHp is on a scale 1000 times smaller than life.hp.
		result.finalHp = this.building.life.hp / 1000;
		// Flags are only ever set and never cleared, so they record whether each kind of attack
		// happened at any point; heroDamage and other types set no flag.
		switch (damageType)
		{
			case "groundDamage":
			{
				result.attackedByGroundUnit = true;
			}
			
			break;
			
			case "airDamage":
			{
				result.attackedByAirUnit = true;
			}
			
			break;
			
			case "spellDamage":
			{
				result.attackedBySpell = true;
			}
			
			break;
			
		}
		
	}
	
	
	/**
	 * Sets a field by name: it switches on the name's hash and then confirms with equals, so a
	 * different name with the same hash falls through to the parent like any unknown name.
	 */
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1430646092:
			{
				if (field.equals("building"))
				{
					// The value is cast without a check, so a non-Building value throws
					// ClassCastException.
					this.building = ((nortavo.haxe.battle.actors.Building) (value) );
					return value;
				}
				
			}
			
			break;
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Reads a field by name: building returns the field, and the two method names return closures
	 * bound to this instance; every other name is passed to the parent.
	 */
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1430646092:
			{
				if (field.equals("building"))
				{
					return this.building;
				}
				
			}
			
			break;
			
			case -982683066:
			{
				if (field.equals("updateResult"))
				{
					return new haxe.lang.Closure(this, "updateResult");
				}
				
			}
			
			break;
			
			case -1339126929:
			{
				if (field.equals("damage"))
				{
					return new haxe.lang.Closure(this, "damage");
				}
				
			}
			
			break;
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Calls a method by name with runtime arguments; updateResult converts its first argument to a
	 * String and returns null, damage goes through the runtime's generic call path, and other
	 * names go to the parent.
	 */
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field.hashCode())
		{
			case -982683066:
			{
				if (field.equals("updateResult"))
				{
					this.updateResult(haxe.lang.Runtime.toString(dynargs.__get(0)));
					return null;
				}
				
			}
			
			break;
			
			case -1339126929:
			{
				if (field.equals("damage"))
				{
					return ((java.lang.Object) (haxe.lang.Runtime.slowCallField(this, field, dynargs)) );
				}
				
			}
			
			break;
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Lists this class's only field, building, ahead of the names the parent adds.
	 */
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("building");
		super.__hx_getFields(baseArr);
	}
	
	
}
