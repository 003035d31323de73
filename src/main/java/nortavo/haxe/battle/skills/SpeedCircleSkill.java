/*
 * Each time applySkillEffect runs, the skill finds the map cells inside a circle around its owner
 * and caches the actor lists of those cells in rangeCells until the owner's column or row changes.
 * It then gives every actor whose flags match targetFlags one new effect per configured
 * EffectConfig. Each effect is merged into the target's effect groups, where it may be added,
 * dropped, or used to prolong or replace existing effects, with Dispatcher events fired along the
 * way. configure supplies the radius, the flag mask and the effect list, so it has to run before
 * the skill can reach anyone. The __hx_ members expose the three fields to the Haxe runtime's
 * reflection by name.
 */
package nortavo.haxe.battle.skills;

/**
 * An area skill whose per-tick work happens in applySkillEffect; the range cache and the effect
 * merging are both done inline there.
 */
public class SpeedCircleSkill extends nortavo.haxe.battle.skills.AnimatedTickSkill
{
	/**
	 * Builds an empty instance through the parent, then runs the static initializer so field setup
	 * and owner binding happen in one place.
	 */
	public SpeedCircleSkill(nortavo.haxe.battle.actors.Actor owner)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.skills.SpeedCircleSkill.__hx_ctor_nortavo_haxe_battle_skills_SpeedCircleSkill(this, owner);
	}
	
	
	/**
	 * Allocates without running the initializer, so rangeCells stays null and targetFlags stays 0;
	 * __hx_createEmpty uses this path.
	 */
	public SpeedCircleSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * targetFlags is reset before the parent initializer runs, and rangeCells is created after it,
	 * so a RangeCells object exists before configure or applySkillEffect can touch it.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_skills_SpeedCircleSkill(nortavo.haxe.battle.skills.SpeedCircleSkill __hx_this, nortavo.haxe.battle.actors.Actor owner)
	{
		__hx_this.targetFlags = 0;
		nortavo.haxe.battle.skills.AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(((nortavo.haxe.battle.skills.AnimatedTickSkill) (__hx_this) ), owner);
		// A fresh RangeCells has a null actorsInRange, which forces the first applySkillEffect to
		// build the cache.
		__hx_this.rangeCells = new nortavo.haxe.battle.skills.RangeCells();
	}
	
	
	/**
	 * Used by the runtime to make an instance with no fields set.
	 */
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.SpeedCircleSkill(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Reflective construction: element 0 of the argument array is taken as the owning Actor.
	 */
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.SpeedCircleSkill(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Holds the radius plus the cached per-cell actor arrays and the column and row they were
	 * computed for.
	 */
	public  nortavo.haxe.battle.skills.RangeCells rangeCells;
	
	/**
	 * Bit mask set from config.targetTypes; the filter in applySkillEffect compares it bit by bit
	 * with each actor's flags.
	 */
	public  int targetFlags;
	
	/**
	 * Effect configs applied to each matching actor; when this is null the skill selects targets
	 * but changes nothing.
	 */
	public  haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects;
	
	/**
	 * Runs in two phases: refresh the cached cells when the owner has moved, then walk every
	 * cached cell's actors and merge the configured effects into each one that passes the flag
	 * filter.
	 */
	@Override public   void applySkillEffect()
	{
		nortavo.haxe.battle.skills.RangeCells rangeCells = this.rangeCells;
		{
			nortavo.haxe.battle.actors.Actor owner = this.owner;
			// Without an owner or a map the cache is not rebuilt, and the existing actorsInRange
			// is reused below.
			if (owner != null && owner.owner.battle.map != null)
			{
				{
					// rebuild the cached actor cells only when the owner has moved
					if (rangeCells.actorsInRange == null || !rangeCells.fuzzyEqual(rangeCells.oldCol, owner.actorData.col) || !rangeCells.fuzzyEqual(rangeCells.oldRow, owner.actorData.row))
					{
						nortavo.haxe.battle.map.BattleMap map = owner.owner.battle.map;
						double range = rangeCells.range;
						// The circle is centred on the middle of the owner's square footprint. For
						// example, col 4 and width 3 give 4 + 0.5 * 2 = 5, while widths 0 and 1
						// both leave the centre on col.
						double centerX = (owner.actorData.width == 0) ? owner.actorData.col : (owner.actorData.col + (0.5 * (((double) (owner.actorData.width - 1) ))));
						double centerY = (owner.actorData.width == 0) ? owner.actorData.row : (owner.actorData.row + (0.5 * (((double) (owner.actorData.width - 1) ))));
						// Bounds are clamped to the map. With centerX 5, range 2.5 and 20 columns,
						// left = floor(2.5) = 2 and right = ceil(8.5) = 9, so x runs from 2 to 8,
						// and the distance test below still drops x = 8, since dx² = 9 > 6.25.
						int left = ((int) (java.lang.Math.floor(((centerX - range > 0) ? centerX - range : 0))) );
						// The + 1 makes the exclusive upper bound reach the last column the circle
						// can touch; when the circle runs past the edge, map.cols itself is used.
						int right = ((int) (java.lang.Math.ceil(((centerX + range < map.cols) ? centerX + range + 1 : map.cols))) );
						int top = ((int) (java.lang.Math.floor(((centerY - range > 0) ? centerY - range : 0))) );
						int bottom = ((int) (java.lang.Math.ceil(((centerY + range < map.rows) ? centerY + range + 1 : map.rows))) );
						haxe.root.Array<nortavo.haxe.battle.map.Cell> temp = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
						// Comparing squared distances avoids a square root for every cell.
						double rangeSquare = range * range;
						{
							int _g = left;
							for (; _g < right; )
							{
								int x = _g++;
								{
									int _g1 = top;
									for (; _g1 < bottom; )
									{
										int y = _g1++;
										{
											double dx = (x - centerX);
											double dy = (y - centerY);
											double distSquare = dx * dx + dy * dy;
											// The test is inclusive, so a cell exactly range away
											// counts as inside.
											if (0 <= distSquare && distSquare <= rangeSquare)
											{
												// BattleMap.cells is a static grid shared by all
												// skills and filled lazily, so a missing column
												// array or Cell is created here and reused by later
												// calls.
												if (nortavo.haxe.battle.map.BattleMap.cells.length <= x || nortavo.haxe.battle.map.BattleMap.cells.__get(x) == null)
													nortavo.haxe.battle.map.BattleMap.cells.__set(x, new haxe.root.Array<>());
												if (nortavo.haxe.battle.map.BattleMap.cells.__get(x).length <= y || nortavo.haxe.battle.map.BattleMap.cells.__get(x).__get(y) == null)
													nortavo.haxe.battle.map.BattleMap.cells.__get(x).__set(y, new nortavo.haxe.battle.map.Cell(x, y));
												// temp keeps the matching cells in column-major
												// order, x outer and y inner.
												temp.push(((nortavo.haxe.battle.map.Cell) (nortavo.haxe.battle.map.BattleMap.cells.__get(x).__get(y)) ));
											}
										}
										
									}
								}
								
							}
						}
						
						// The cache stores each cell's actor array from map.actors[col][row]
						// rather than individual actors, so the second phase loops over arrays of
						// actors.
						rangeCells.actorsInRange = new haxe.root.Array<>();
						{
							int _g = 0;
							for (; _g < temp.length; )
							{
								nortavo.haxe.battle.map.Cell cell = temp.__get(_g);
								++ _g;
								rangeCells.actorsInRange.push(owner.owner.battle.map.actors.__get(cell.col).__get(cell.row));
							}
						}
						
						// The cached position is recorded last; the check above compares it with
						// the owner's current column and row through fuzzyEqual.
						rangeCells.oldCol = owner.actorData.col;
						rangeCells.oldRow = owner.actorData.row;
					}
					
				}
				
			}
			
		}
		
		// Second phase: runs on every call, whether or not the cache was rebuilt.
		haxe.root.Array a1 = rangeCells.actorsInRange;
		{
			int _g = 0;
			for (; _g < a1.length; )
			{
				haxe.root.Array<nortavo.haxe.battle.actors.Actor> a2 = ((haxe.root.Array) (a1.__get(_g)) );
				++ _g;
				{
					int _g1 = 0;
					for (; _g1 < a2.length; )
					{
						nortavo.haxe.battle.actors.Actor actor = a2.__get(_g1);
						++ _g1;
						// An actor qualifies only if every bit set in targetFlags is also set on
						// it, and the AFSpell, AFBoostBuilding and AFBoostCustom bits agree with
						// targetFlags. For example, if targetFlags lacks AFSpell and the actor has
						// it, the XOR keeps AFSpell, the mask keeps it too, and the actor is
						// skipped.
						if ((((this.targetFlags ^ actor.flags) & (nortavo.haxe.battle.actors.ActorFlags.AFSpell | this.targetFlags | nortavo.haxe.battle.actors.ActorFlags.AFBoostBuilding | nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom)) == 0))
						{
							{
								haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> configuredEffects = this.targetEffects;
								if (configuredEffects != null)
								{
									haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> _g2 = configuredEffects;
									{
										int _g3 = 0;
										for (; _g3 < _g2.length; )
										{
											nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = _g2.__get(_g3);
											++ _g3;
											{
												nortavo.haxe.battle.actors.Actor owner1 = this.owner;
												// A new effect is built for each config and target
												// pair, so no Effect instance is shared between
												// targets.
												if (owner1 != null && actor != null)
												{
													nortavo.haxe.battle.effects.Effect effect = null;
													// effectType selects the concrete Effect class: 1
													// MovementSpeed, 2 AttackSpeed, 3 Visual, 4
													// Invisibility, 5 Counter, 6 Stun.
													switch (effectConfig.effectType)
													{
														case 1:
														{
															effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(owner1, actor);
															break;
														}
														
														
														case 2:
														{
															effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(owner1, actor);
															break;
														}
														
														
														case 3:
														{
															effect = new nortavo.haxe.battle.effects.VisualEffect(owner1, actor);
															break;
														}
														
														
														case 4:
														{
															effect = new nortavo.haxe.battle.effects.InvisibilityEffect(owner1, actor);
															break;
														}
														
														
														case 5:
														{
															effect = new nortavo.haxe.battle.effects.CounterEffect(owner1, actor);
															break;
														}
														
														
														case 6:
														{
															effect = new nortavo.haxe.battle.effects.StunEffect(owner1, actor);
															break;
														}
														
														
														// Any other effectType throws a wrapped
														// NotImplementedException, which stops the rest of
														// this call.
														default:
														{
															throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
														}
													
													}
													
													// configure runs before the group lookup, because
													// that lookup reads the effect's type and group.
													effect.configure(effectConfig);
													nortavo.haxe.battle.effects.Effects this1;
													// For buildings, the effect goes into the building's
													// own effects, and the building is queued on its
													// Defender owner for activation. The queue is
													// created on first use and is pushed with no
													// duplicate check.
													if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("building")))
													{
														nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (actor) );
														nortavo.haxe.battle.participants.Defender owner2 = ((nortavo.haxe.battle.participants.Defender) (building.owner) );
														if (owner2.buildingsToActivate == null)
															owner2.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>();
														owner2.buildingsToActivate.push(building);
														this1 = building.effects;
													}
													else 
														this1 = actor.effects;
													
													// find the group of the same type and group id, then merge the new effect into it
													nortavo.haxe.battle.effects.EffectGroup group = null;
													{
														// Only the first group whose best effect has the
														// same type and the same group id is used.
														haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> _g4 = this1.groups;
														int _g5 = 0;
														for (; _g5 < _g4.length; )
														{
															nortavo.haxe.battle.effects.EffectGroup group_ = _g4.__get(_g5);
															++ _g5;
															if (group_.best.type == effect.type && group_.best.group == effect.group)
															{
																group = group_;
																break;
															}
															
														}
													}
													
													// With no matching group, the effect starts a new
													// group and goes on to be applied.
													if (group == null)
													{
														group = new nortavo.haxe.battle.effects.EffectGroup(effect);
														this1.groups.push(group);
													}
													else 
													{
														boolean applied = false;
														// Groups with a non-negative group id and a type
														// other than 5 keep one best effect and compete. The
														// rest, in the else branch, stack one effect per
														// owner.
														if (group.best.group >= 0 && group.best.type != 5)
														{
															// An empty group simply adopts the new effect as
															// best; otherwise compare decides the outcome.
															switch (group.appliedEffects.length)
															{
																case 0:
																{
																	group.best = effect;
																	group.appliedEffects.push(effect);
																	{
																		nortavo.haxe.battle.events.Dispatcher events = effect.owner.owner.battle.events;
																		java.lang.String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		// Listeners are optional, so each Dispatcher
																		// callback is invoked only when it is set.
																		if (events._onEffectAdded != null)
																			events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	
																	{
																		nortavo.haxe.battle.events.Dispatcher events1 = effect.owner.owner.battle.events;
																		java.lang.String typeName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																		if (events1._onEffectApplied != null)
																			events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																	}
																	
																	applied = true;
																	break;
																}
																
																
																default:
																{
																	// A negative result means the new effect beats the
																	// current best, a positive one means the best stays
																	// ahead, and zero means they rank equal.
																	int this2 = group.best.compare(effect);
																	if (((int) (this2) ) < 0)
																	{
																		// The removal event for the replaced best fires only
																		// while its target is still alive.
																		if (group.best.target.life != null && group.best.target.life.hp > 0)
																		{
																			nortavo.haxe.battle.events.Dispatcher events2 = group.best.owner.owner.battle.events;
																			if (events2._onEffectRemoved != null)
																				events2._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																		group.best = effect;
																		if (group.best != null)
																		{
																			haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToRemove = null;
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g6 = group.appliedEffects;
																				int _g7 = 0;
																				for (; _g7 < _g6.length; )
																				{
																					nortavo.haxe.battle.effects.Effect it = _g6.__get(_g7);
																					++ _g7;
																					// Drops every other applied effect that the new best
																					// outlasts. For example, a new best of 100 ticks
																					// removes an older one of 80 but keeps one of 120 or
																					// one with infinite duration.
																					if (it != group.best && (group.best.infiniteDuration || !(it).infiniteDuration && group.best.durationTicks >= it.durationTicks))
																					{
																						if (effectsToRemove == null)
																							effectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																						effectsToRemove.push(it);
																					}
																					
																				}
																			}
																			
																			if (effectsToRemove != null)
																			{
																				{
																					int _g8 = 0;
																					for (; _g8 < effectsToRemove.length; )
																					{
																						nortavo.haxe.battle.effects.Effect e = effectsToRemove.__get(_g8);
																						++ _g8;
																						// Removal waits until the scan is finished so the
																						// list being iterated is not changed inside the
																						// loop.
																						group.appliedEffects.remove(e);
																					}
																				}
																				
																			}
																			
																		}
																		
																		group.appliedEffects.push(effect);
																		{
																			nortavo.haxe.battle.events.Dispatcher events3 = effect.owner.owner.battle.events;
																			java.lang.String typeName3 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (events3._onEffectAdded != null)
																				events3._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName3, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		
																		{
																			nortavo.haxe.battle.events.Dispatcher events4 = effect.owner.owner.battle.events;
																			java.lang.String typeName4 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																			if (events4._onEffectApplied != null)
																				events4._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName4, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																		applied = true;
																	}
																	else if (((int) (this2) ) > 0)
																	{
																		// The weaker newcomer is rejected when the best
																		// lasts at least as long. For example, a best of 200
																		// ticks against a new 150 means nothing is applied.
																		if (group.best.infiniteDuration || effect.durationTicks <= group.best.durationTicks && (!(effect).infiniteDuration || group.best.infiniteDuration))
																			applied = false;
																		else 
																		{
																			applied = true;
																			// The newcomer outlasts the best, so it may still
																			// sit beside it as a longer, weaker effect, subject
																			// to the other applied effects.
																			haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToRemove = null;
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g9 = group.appliedEffects;
																				int _g10 = 0;
																				while (_g10 < _g9.length)
																				{
																					nortavo.haxe.battle.effects.Effect e = _g9.__get(_g10);
																					++ _g10;
																					if (e == group.best)
																						continue;
																					// Each non-best applied effect is ranked against the
																					// newcomer in the same way the best was.
																					int other = e.compare(effect);
																					if (((int) (other) ) > 0)
																					{
																						// A stronger effect that lasts at least as long
																						// makes the newcomer useless, so the scan stops with
																						// applied false.
																						if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!(e).infiniteDuration || effect.infiniteDuration))
																							continue;
																						applied = false;
																						break;
																					}
																					else if (((int) (other) ) < 0)
																					{
																						// A weaker effect that the newcomer outlasts is
																						// queued for removal; a weaker effect that lasts at
																						// least as long is left alone.
																						if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!(effect).infiniteDuration || e.infiniteDuration))
																							continue;
																						if (effectsToRemove == null)
																							effectsToRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																						effectsToRemove.push(e);
																					}
																					else 
																					{
																						// An equally ranked effect takes over the newcomer's
																						// duration if that is longer, and the newcomer
																						// itself is never added.
																						if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || (effect).infiniteDuration && !(e).infiniteDuration)
																						{
																							e.durationTicks = effect.durationTicks;
																							e.infiniteDuration = effect.infiniteDuration;
																							{
																								nortavo.haxe.battle.events.Dispatcher events7 = e.owner.owner.battle.events;
																								if (events7._onEffectProlonged != null)
																									events7._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, ((double) (e.target.actorData.id) ), haxe.lang.Runtime.undefined);
																							}
																							
																						}
																						
																						applied = false;
																						break;
																					}
																					
																				}
																			}
																			
																			// The newcomer is added only if no stronger or equal
																			// effect ended the scan; the queued weaker effects
																			// are removed either way.
																			if (applied)
																				group.appliedEffects.push(effect);
																			if (effectsToRemove != null)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g11 = effectsToRemove;
																				int _g12 = 0;
																				while (_g12 < _g11.length)
																				{
																					nortavo.haxe.battle.effects.Effect e = _g11.__get(_g12);
																					++ _g12;
																					group.appliedEffects.remove(e);
																				}
																			}
																			
																		}
																		
																	}
																	else 
																	{
																		// With equal rank, the newcomer only extends the
																		// best's duration, and only when it lasts longer.
																		if (group.best.infiniteDuration || effect.durationTicks <= group.best.durationTicks && (!(effect).infiniteDuration || group.best.infiniteDuration))
																			applied = false;
																		else 
																		{
																			// The best keeps its identity and takes the longer
																			// duration, so no add or apply events fire here,
																			// only a prolonged event.
																			group.best.durationTicks = effect.durationTicks;
																			group.best.infiniteDuration = effect.infiniteDuration;
																			{
																				nortavo.haxe.battle.events.Dispatcher events10 = group.best.owner.owner.battle.events;
																				if (events10._onEffectProlonged != null)
																					events10._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id) ), haxe.lang.Runtime.undefined);
																			}
																			
																			if (group.best != null)
																			{
																				haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectsToRemove1 = null;
																				{
																					haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g14 = group.appliedEffects;
																					int _g15 = 0;
																					for (; _g15 < _g14.length; )
																					{
																						nortavo.haxe.battle.effects.Effect it1 = _g14.__get(_g15);
																						++ _g15;
																						// After the extension, other applied effects the
																						// best now outlasts are pruned with the same rule
																						// used when a new best is installed.
																						if (it1 != group.best && (group.best.infiniteDuration || !it1.infiniteDuration && group.best.durationTicks >= it1.durationTicks))
																						{
																							if (effectsToRemove1 == null)
																								effectsToRemove1 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
																							effectsToRemove1.push(it1);
																						}
																						
																					}
																				}
																				
																				if (effectsToRemove1 != null)
																				{
																					{
																						int _g16 = 0;
																						for (; _g16 < effectsToRemove1.length; )
																						{
																							nortavo.haxe.battle.effects.Effect e1 = effectsToRemove1.__get(_g16);
																							++ _g16;
																							group.appliedEffects.remove(e1);
																						}
																					}
																					
																				}
																				
																			}
																			
																			// Prolonging counts as not applied, so the reapply
																			// step below is skipped.
																			applied = false;
																		}
																		
																	}
																	
																	break;
																}
															
															}
															
														}
														else 
														{
															// an effect from the same owner is only prolonged
															boolean success = false;
															{
																// The first applied effect with the same owner is
																// refreshed to the new duration and infinite flag
																// instead of being stacked.
																haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g17 = group.appliedEffects;
																int _g18 = 0;
																while (_g18 < _g17.length)
																{
																	nortavo.haxe.battle.effects.Effect e = _g17.__get(_g18);
																	++ _g18;
																	if (e.owner == effect.owner)
																	{
																		success = true;
																		e.durationTicks = effect.durationTicks;
																		e.infiniteDuration = effect.infiniteDuration;
																		{
																			nortavo.haxe.battle.events.Dispatcher events11 = e.owner.owner.battle.events;
																			if (events11._onEffectProlonged != null)
																				events11._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, ((double) (e.target.actorData.id) ), haxe.lang.Runtime.undefined);
																		}
																		
																		break;
																	}
																	
																}
															}
															
															// An owner with no effect in the group yet gets the
															// new effect added alongside the others.
															if (!(success))
															{
																group.appliedEffects.push(effect);
																{
																	nortavo.haxe.battle.events.Dispatcher events12 = effect.owner.owner.battle.events;
																	java.lang.String typeName5 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																	if (events12._onEffectAdded != null)
																		events12._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName5, effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
																{
																	nortavo.haxe.battle.events.Dispatcher events13 = effect.owner.owner.battle.events;
																	java.lang.String typeName6 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
																	if (events13._onEffectApplied != null)
																		events13._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName6, ((double) (effect.viewType) ), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id) ), haxe.lang.Runtime.undefined);
																}
																
																applied = true;
															}
															
														}
														
														// Clearing group tells the step below that nothing
														// new needs to be applied.
														if (!(applied))
															group = null;
													}
													
													if (group != null)
													{
														// The order is reset on the best, then appendEffect
														// on each contributor of the same type across all
														// groups, then applyEffect on the best.
														group.best.resetEffect();
														{
															haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> _g19 = this1.groups;
															int _g20 = 0;
															for (; _g20 < _g19.length; )
															{
																nortavo.haxe.battle.effects.EffectGroup grp = _g19.__get(_g20);
																++ _g20;
																// Groups are matched by type alone here, so groups
																// with other group ids also contribute.
																if (grp.best.type == group.best.type)
																{
																	// In stacking groups every applied effect
																	// contributes; in competing groups only the best
																	// does.
																	if (grp.best.group < 0 || grp.best.type == 5)
																	{
																		{
																			haxe.root.Array<nortavo.haxe.battle.effects.Effect> _g21 = grp.appliedEffects;
																			int _g22 = 0;
																			while (_g22 < _g21.length)
																			{
																				nortavo.haxe.battle.effects.Effect e = _g21.__get(_g22);
																				++ _g22;
																				e.appendEffect();
																			}
																		}
																		
																	}
																	else 
																	{
																		if (grp.best != null)
																			grp.best.appendEffect();
																	}
																	
																}
																
															}
														}
														
														// Applies the combined result through this group's
														// best effect.
														group.best.applyEffect();
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * The parent configures first and its SkillStartData is passed back unchanged; only the range,
	 * target mask and effect list are added here.
	 */
	@Override public   nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
	{
		nortavo.haxe.battle.skills.SkillStartData data = super.configure(config);
		// The range goes into RangeCells; the cached actors are rebuilt only when actorsInRange is
		// null or the owner's position differs.
		this.rangeCells.configure(config.range);
		this.targetFlags = config.targetTypes;
		// When the config has no effects block, targetEffects keeps its previous value, which is
		// null on a new instance.
		if (config.effects != null)
			this.targetEffects = config.effects.effects;
		return data;
	}
	
	
	/**
	 * Reflective read by name: fields return their values, methods return a Closure bound to this
	 * instance, and unknown names fall through to the parent.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
			{
				return this.targetFlags;
			}
			
			
			case "rangeCells":
			{
				return this.rangeCells;
			}
			
			
			case "applySkillEffect":
			{
				return new haxe.lang.Closure(this, "applySkillEffect");
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "targetEffects":
			{
				return this.targetEffects;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric read path, which only handles targetFlags; every other name is delegated to the
	 * parent.
	 */
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -2107908234:
			{
				if (field.equals("targetFlags"))
				{
					return ((double) (this.targetFlags) );
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		// The switch on hash code is followed by an equals check, because different names can
		// share a hash code; a mismatch falls through to the parent.
		switch (field.hashCode())
		{
			case 470018609:
			{
				if (field.equals("targetEffects"))
				{
					this.targetEffects = ((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -1841383404:
			{
				if (field.equals("rangeCells"))
				{
					this.rangeCells = ((nortavo.haxe.battle.skills.RangeCells) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -2107908234:
			{
				if (field.equals("targetFlags"))
				{
					// Runtime.toInt converts the boxed value before storing it, since targetFlags
					// is a primitive int.
					this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -2107908234:
			{
				if (field.equals("targetFlags"))
				{
					// The cast to int truncates, so 3.9 is stored as 3.
					this.targetFlags = ((int) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * This class's three field names are listed before the parent's.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("targetEffects");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
