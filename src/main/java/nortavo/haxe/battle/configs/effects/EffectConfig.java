/*
 * Holds the settings for one battle effect, turns them into an Effect instance, and attaches that
 * instance to a target actor's effect groups. appendEffect calls createEffect, which picks the
 * Effect class by effectType and configures it from these fields. appendEffect then finds or
 * creates the EffectGroup with the same type and group on the target and decides whether the new
 * effect stacks, prolongs, replaces or is dropped. It reports each outcome through the battle's
 * event dispatcher and, when the group changed, rebuilds the combined result for that effect type.
 * pack and unpack write and read the five fields as a text record, and the __hx_ methods give the
 * Haxe runtime access to fields and methods by name.
 */
package nortavo.haxe.battle.configs.effects;

import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.HxObject;

/**
 * The five public fields are the whole configuration. pack and unpack satisfy IConfigPacker, and
 * the reflection overrides further down expose the same fields and methods by name.
 */
public class EffectConfig extends HxObject implements IConfigPacker
{
	
	/**
	 * Runs the static initialiser so that a config built with new starts from the default values
	 * instead of Java's zeros.
	 */
	public EffectConfig()
	{
		
		nortavo.haxe.battle.configs.effects.EffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(this);
	}
	
	/**
	 * Leaves every field at Java's default of zero, so effectType is 0 here and createEffect would
	 * throw until a value is set, for example through unpack or __hx_setField.
	 */
	public EffectConfig(haxe.lang.EmptyObject t) { }
	
	/**
	 * Defaults are duration 1, factor 1, group 0, viewType 0 and effectType 3, which createEffect
	 * maps to VisualEffect.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(nortavo.haxe.battle.configs.effects.EffectConfig __hx_this)
	{
		__hx_this.viewType = 0;
		__hx_this.group = 0;
		__hx_this.duration = 1;
		__hx_this.factor = 1;
		__hx_this.effectType = 3;
	}
	
	
	/**
	 * Builds an instance without running the defaults, for a caller that fills the fields itself.
	 */
	public static  java.lang.Object __hx_createEmpty() { return new nortavo.haxe.battle.configs.effects.EffectConfig(haxe.lang.EmptyObject.EMPTY); }
	
	/**
	 * The argument array is ignored, so every instance made this way starts from the defaults.
	 */
	public static  java.lang.Object __hx_create(haxe.root.Array arr) { return new nortavo.haxe.battle.configs.effects.EffectConfig(); }
	
	
	/**
	 * Copied into pack output and reflection, and handed to the effect only through
	 * configure(this) in createEffect.
	 */
	public  int viewType;
	
	/**
	 * Written by pack and unpack; this class does not compare it with the group field that
	 * appendEffect reads from Effect objects.
	 */
	public  int group;
	
	/**
	 * Stored as a double and printed through the Haxe runtime's number-to-text conversion in pack.
	 */
	public  double duration;
	
	public  double factor;
	
	/**
	 * Selects the Effect subclass in createEffect and createBlankEffect; values other than 1 to 6
	 * make both throw NotImplementedException.
	 */
	public  int effectType;
	
	
	/**
	 * Returns the new effect, even when it was only used to prolong or was dropped. Returns null,
	 * creating nothing, when caster or target is null. The building and non-building branches run
	 * the same grouping steps; only the building branch also queues the building on its owner.
	 */
	public final   nortavo.haxe.battle.effects.Effect appendEffect(nortavo.haxe.battle.actors.Actor caster, nortavo.haxe.battle.actors.Actor target)
	{
		if (((caster != null) && (target != null)))
		{
			// The effect is built and configured before any grouping decision, so a configuration
			// with an unknown effectType throws here before the target is touched.
			nortavo.haxe.battle.effects.Effect effect = this.createEffect(caster, target);
			// Runtime.valEq compares the kind value with the text "building" by value, not by
			// reference.
			if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
			{
				nortavo.haxe.battle.actors.Building target1 = ((nortavo.haxe.battle.actors.Building) (target) );
				// The owner is cast to Defender without a type check, so a building whose owner is
				// another participant type throws ClassCastException here.
				nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (target1.owner) );
				// The list is created on first use, so it stays null on a defender that has had no
				// effects appended to its buildings.
				if (defender.buildingsToActivate == null)
				{
					defender.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>(new nortavo.haxe.battle.actors.Building[]{});
				}
				
				// The building is pushed on every call with no check for duplicates, so two
				// effects on one building add it twice.
				defender.buildingsToActivate.push(target1);
				nortavo.haxe.battle.effects.Effects effects = target1.effects;
				nortavo.haxe.battle.effects.EffectGroup group = null;
				{
					// Looks for the first group whose current best effect matches the new effect
					// on both type and group; groups with the same type but a different group stay
					// separate.
					haxe.root.Array groups = effects.groups;
					int groupIndex = 0;
					while ((groupIndex < groups.length))
					{
						nortavo.haxe.battle.effects.EffectGroup item = ((nortavo.haxe.battle.effects.EffectGroup) (groups.__get(groupIndex)) );
						++ groupIndex;
						if (((item.best.type == effect.type) && (item.best.group == effect.group)))
						{
							group = item;
							break;
						}
						
					}
					
				}
				
				// A new group gets no added or applied event from this method. It still counts as
				// changed, so the recompute step below runs for it.
				if ((group == null))
				{
					group = new nortavo.haxe.battle.effects.EffectGroup(effect);
					effects.groups.push(group);
				}
				else
				{
					boolean isChanged = false;
					// effects from different owners stack; a repeated owner only prolongs its own
					if (((group.best.group < 0) || (group.best.type == 5)))
					{
						// In stacking mode one effect per owner is kept; canAdd turns false once
						// an effect from the same owner is found.
						boolean canAdd = true;
						{
							haxe.root.Array applied = group.appliedEffects;
							int appliedIndex = 0;
							// The loop stops at the first effect from the same owner, so at most
							// one existing effect is prolonged.
							while (((appliedIndex < applied.length) && canAdd))
							{
								nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
								++ appliedIndex;
								if ((other.owner == effect.owner))
								{
									// The duration is copied even when it is shorter. For example,
									// an owner's effect with 300 ticks left drops to 100 if the
									// same owner appends a 100-tick effect.
									other.durationTicks = effect.durationTicks;
									other.infiniteDuration = effect.infiniteDuration;
									nortavo.haxe.battle.events.Dispatcher dp = other.owner.owner.battle.events;
									// A null listener means nobody subscribed, and the event is
									// skipped.
									if (( dp._onEffectProlonged != null) ){
										// Arguments go in number-and-object pairs.
										// Runtime.undefined in the object slot means the number is
										// used, so this passes the effect id and the target's
										// actor id.
										dp._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									canAdd = false;
								}
								
							}
							
						}
						
						// No effect from this owner was found, so the new one is added beside the
						// others and counts as a change.
						if (canAdd)
						{
							group.appliedEffects.push(effect);
							{
								nortavo.haxe.battle.events.Dispatcher dp1 = effect.owner.owner.battle.events;
								// The type is turned into its name once for the event payload; the
								// added and applied events both carry it.
								java.lang.String inp = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp1._onEffectAdded != null) )
								{
									// Here the 0.0 is paired with the type name, which goes in the
									// object slot of the middle pair.
									dp1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							{
								nortavo.haxe.battle.events.Dispatcher dp2 = effect.owner.owner.battle.events;
								java.lang.String inp1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp2._onEffectApplied != null) )
								{
									// The applied event also carries the effect's viewType, and it
									// always follows the added event for the same effect.
									dp2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							isChanged = true;
						}
						
						
					}
					else
					{
						// An exclusive group whose applied list has emptied takes the new effect
						// as its best without any comparison.
						if ((group.appliedEffects.length == 0))
						{
							group.best = effect;
							group.appliedEffects.push(effect);
							{
								nortavo.haxe.battle.events.Dispatcher dp3 = effect.owner.owner.battle.events;
								java.lang.String inp2 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp3._onEffectAdded != null) )
								{
									dp3._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							{
								nortavo.haxe.battle.events.Dispatcher dp4 = effect.owner.owner.battle.events;
								java.lang.String inp3 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp4._onEffectApplied != null) )
								{
									dp4._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							isChanged = true;
						}
						else
						{
							// Only the sign of compare is used: 0 or more keeps the current best,
							// and a negative value makes the new effect the best.
							int res = group.best.compare(effect);
							if ((res >= 0))
							{
								// Tests whether the new effect outlasts the best. A finite best of
								// 100 ticks loses to 150 ticks or to an infinite effect; an
								// infinite best is never outlasted. When the test fails, the new
								// effect is dropped and nothing changes.
								if (((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) || (effect.infiniteDuration && (! group.best.infiniteDuration))))
								{
									// A nonzero result means the new effect is weaker than the
									// best but lasts longer, so it may be kept as a backup beside
									// the best.
									if ((res != 0))
									{
										haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove = null;
										// Set to true in advance; the loop clears it if an
										// existing non-best effect blocks the addition.
										isChanged = true;
										{
											haxe.root.Array applied = group.appliedEffects;
											int appliedIndex = 0;
											while ((appliedIndex < applied.length))
											{
												nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
												++ appliedIndex;
												// The best was already compared above, so only the
												// other applied effects are checked.
												if ((other == group.best))
												{
													continue;
												}
												
												int res1 = other.compare(effect);
												if ((res1 > 0))
												{
													// When the other effect compares higher, it is
													// passed over if the new effect lasts at least as
													// long. For example, other 100 ticks and new 200
													// ticks continues; other 300 ticks falls through and
													// blocks the addition.
													if (((effect.infiniteDuration || other.durationTicks <= effect.durationTicks) && ((! other.infiniteDuration) || (effect.infiniteDuration))))
													{
														continue;
													}
													
												}
												else if ((res1 < 0))
												{
													// When the new effect compares higher, an other that
													// lasts at least as long is left alone. For example,
													// other 300 and new 200 continues, while other 100
													// and new 200 is queued for removal because the new
													// one covers it in strength and time.
													if (((other.infiniteDuration || effect.durationTicks <= other.durationTicks) && ((! effect.infiniteDuration) || (other.infiniteDuration))))
													{
														continue;
													}
													
													// The removal list is created only when needed, so
													// it stays null when nothing is replaced.
													if ((toRemove == null))
													{
														toRemove = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
													}
													
													toRemove.push(other);
													continue;
												}
												else
												{
													// An equal-strength effect is prolonged instead of
													// duplicated when the new one lasts longer, and in
													// either case the new effect is not added.
													if (((!other.infiniteDuration && effect.durationTicks > other.durationTicks) || (effect.infiniteDuration && (! other.infiniteDuration))))
													{
														other.durationTicks = effect.durationTicks;
														other.infiniteDuration = effect.infiniteDuration;
														{
															nortavo.haxe.battle.events.Dispatcher dp5 = other.owner.owner.battle.events;
															if (( dp5._onEffectProlonged != null) )
															{
																dp5._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															
														}
														
													}
													
												}
												
												// Reached for a higher-strength other that outlasts
												// the new effect, or for any equal-strength other.
												// The new effect is then not added, and the scan
												// stops without queueing further removals.
												isChanged = false;
												break;
											}
											
										}
										
										// The new effect is added after the scan. No added or
										// applied event is dispatched on this path.
										if (isChanged)
										{
											group.appliedEffects.push(effect);
										}
										
										// Removals are applied after the loop so the list being
										// walked is not changed during iteration.
										if ((toRemove != null))
										{
											{
												int removeIndex = 0;
												while ((removeIndex < toRemove.length))
												{
													nortavo.haxe.battle.effects.Effect e = toRemove.__get(removeIndex);
													++ removeIndex;
													group.appliedEffects.remove(e);
												}
												
											}
											
										}
										
									}
									else
									{
										// Equal strength and longer duration: the existing best
										// takes over the new duration and the new effect is not
										// added. isChanged stays false, so no recompute follows.
										nortavo.haxe.battle.effects.Effect best = group.best;
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										{
											nortavo.haxe.battle.events.Dispatcher dp6 = best.owner.owner.battle.events;
											if (( dp6._onEffectProlonged != null) )
											{
												dp6._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
										if ((group.best != null))
										{
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove1 = null;
											{
												haxe.root.Array applied = group.appliedEffects;
												int appliedIndex = 0;
												while ((appliedIndex < applied.length))
												{
													nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
													++ appliedIndex;
													// After the best is prolonged, any other effect it
													// now outlasts is cleared. With the best at 200
													// ticks, an other with 150 ticks is removed, while
													// one with 250 or an infinite one stays.
													boolean shouldClear = ((other != group.best) && (group.best.infiniteDuration || (!other.infiniteDuration && group.best.durationTicks >= other.durationTicks)));
													if (shouldClear)
													{
														if ((toRemove1 == null))
														{
															toRemove1 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
														}
														
														toRemove1.push(other);
													}
													
												}
												
											}
											
											// Removals happen after the scan so the applied list
											// is not changed while it is walked.
											if ((toRemove1 != null))
											{
												{
													int removeIndex = 0;
													while ((removeIndex < toRemove1.length))
													{
														nortavo.haxe.battle.effects.Effect e1 = toRemove1.__get(removeIndex);
														++ removeIndex;
														group.appliedEffects.remove(e1);
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							else
							{
								// The new effect is stronger, so it replaces the best regardless
								// of duration.
								nortavo.haxe.battle.effects.Effect best1 = group.best;
								// The removed event for the old best fires only while its target
								// has a life component with hp above zero.
								if (((best1.target.life != null) && (best1.target.life.hp > 0)))
								{
									{
										nortavo.haxe.battle.events.Dispatcher dp7 = best1.owner.owner.battle.events;
										if (( dp7._onEffectRemoved != null) )
										{
											dp7._onEffectRemoved.__hx_invoke2_o(best1.id, haxe.lang.Runtime.undefined, best1.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
									}
									
								}
								
								// The old best stays in the applied list unless the new best
								// outlasts it in the clearing pass below.
								group.best = effect;
								if ((group.best != null))
								{
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove2 = null;
									{
										haxe.root.Array applied = group.appliedEffects;
										int appliedIndex = 0;
										while ((appliedIndex < applied.length))
										{
											nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
											++ appliedIndex;
											// Same outlast rule as the clearing pass above,
											// measured against the new best. For example, a new
											// best with 120 ticks clears an old best with 80 ticks
											// but keeps one with 200.
											boolean shouldClear1 = ((other != group.best) && (group.best.infiniteDuration || (!other.infiniteDuration && group.best.durationTicks >= other.durationTicks)));
											if (shouldClear1)
											{
												if ((toRemove2 == null))
												{
													toRemove2 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
												}
												
												toRemove2.push(other);
											}
											
										}
										
									}
									
									if ((toRemove2 != null))
									{
										{
											int removeIndex = 0;
											while ((removeIndex < toRemove2.length))
											{
												nortavo.haxe.battle.effects.Effect e2 = toRemove2.__get(removeIndex);
												++ removeIndex;
												group.appliedEffects.remove(e2);
											}
											
										}
										
									}
									
								}
								
								// Pushed after the clearing pass, so the new best is never in the
								// removal list.
								group.appliedEffects.push(effect);
								{
									nortavo.haxe.battle.events.Dispatcher dp8 = effect.owner.owner.battle.events;
									java.lang.String inp4 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
									if (( dp8._onEffectAdded != null) )
									{
										dp8._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp4, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
								}
								
								{
									nortavo.haxe.battle.events.Dispatcher dp9 = effect.owner.owner.battle.events;
									java.lang.String inp5 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
									if (( dp9._onEffectApplied != null) )
									{
										dp9._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp5, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
								}
								
								// Only a new best or a new stacked entry sets the flag; prolongs
								// and dropped effects leave it false.
								isChanged = true;
							}
							
						}
						
					}
					
					
					// Clearing the group skips the recompute below when nothing was added.
					if ((! isChanged))
					{
						group = null;
					}
					
				}
				
				// Rebuilds the effect type's combined result. resetEffect runs first, then every
				// group of the same type contributes again, and applyEffect runs once at the end.
				if ((group != null))
				{
					// Reset comes before the re-append pass so that pass starts from a cleared
					// state instead of adding on top of earlier totals.
					group.best.resetEffect();
					{
						haxe.root.Array groups = effects.groups;
						int groupIndex = 0;
						while ((groupIndex < groups.length))
						{
							nortavo.haxe.battle.effects.EffectGroup g = ((nortavo.haxe.battle.effects.EffectGroup) (groups.__get(groupIndex)) );
							++ groupIndex;
							// Matches on type only, so groups with a different group number but
							// the same type all contribute.
							if ((g.best.type == group.best.type))
							{
								// Exclusive groups add only their best, so a weaker backup effect
								// adds nothing while it waits.
								if (((g.best.group >= 0) && (g.best.type != 5)))
								{
									if ((g.best != null))
									{
										g.best.appendEffect();
									}
									
								}
								else
								{
									{
										haxe.root.Array applied = g.appliedEffects;
										int appliedIndex = 0;
										while ((appliedIndex < applied.length))
										{
											nortavo.haxe.battle.effects.Effect effect1 = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
											++ appliedIndex;
											// Stacking groups add every applied effect, one per
											// owner, so their values accumulate.
											effect1.appendEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
					// Called on the changed group's best after every same-type group has been
					// appended.
					group.best.applyEffect();
				}
				
				
				return effect;
			}
			else
			{
				// Same grouping steps as the building branch, but no defender bookkeeping and no
				// cast of the target.
				nortavo.haxe.battle.effects.Effects effects1 = target.effects;
				nortavo.haxe.battle.effects.EffectGroup group1 = null;
				{
					haxe.root.Array groups = effects1.groups;
					int groupIndex = 0;
					while ((groupIndex < groups.length))
					{
						nortavo.haxe.battle.effects.EffectGroup item1 = ((nortavo.haxe.battle.effects.EffectGroup) (groups.__get(groupIndex)) );
						++ groupIndex;
						if (((item1.best.type == effect.type) && (item1.best.group == effect.group)))
						{
							group1 = item1;
							break;
						}
						
					}
					
				}
				
				// As above, a brand-new group dispatches no event here but still triggers the
				// recompute.
				if ((group1 == null))
				{
					group1 = new nortavo.haxe.battle.effects.EffectGroup(effect);
					effects1.groups.push(group1);
				}
				else
				{
					boolean isChanged1 = false;
					// effects from different owners stack; a repeated owner only prolongs its own
					if (((group1.best.group < 0) || (group1.best.type == 5)))
					{
						// Stacking mode again: an existing effect from the same owner is
						// prolonged, otherwise the new one is added.
						boolean canAdd1 = true;
						{
							haxe.root.Array applied = group1.appliedEffects;
							int appliedIndex = 0;
							while (((appliedIndex < applied.length) && canAdd1))
							{
								nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
								++ appliedIndex;
								if ((other.owner == effect.owner))
								{
									// The owner's effect takes the new duration even if it is
									// shorter than what it had left.
									other.durationTicks = effect.durationTicks;
									other.infiniteDuration = effect.infiniteDuration;
									nortavo.haxe.battle.events.Dispatcher dp10 = other.owner.owner.battle.events;
									if (( dp10._onEffectProlonged != null) ){
										dp10._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									canAdd1 = false;
								}
								
							}
							
						}
						
						if (canAdd1)
						{
							group1.appliedEffects.push(effect);
							{
								nortavo.haxe.battle.events.Dispatcher dp11 = effect.owner.owner.battle.events;
								java.lang.String inp6 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp11._onEffectAdded != null) )
								{
									dp11._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp6, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							{
								nortavo.haxe.battle.events.Dispatcher dp12 = effect.owner.owner.battle.events;
								java.lang.String inp7 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp12._onEffectApplied != null) )
								{
									dp12._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp7, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							isChanged1 = true;
						}
						
						
					}
					else
					{
						// An emptied exclusive group adopts the new effect as best without
						// comparing.
						if ((group1.appliedEffects.length == 0))
						{
							group1.best = effect;
							group1.appliedEffects.push(effect);
							{
								nortavo.haxe.battle.events.Dispatcher dp13 = effect.owner.owner.battle.events;
								java.lang.String inp8 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp13._onEffectAdded != null) )
								{
									dp13._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp8, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							{
								nortavo.haxe.battle.events.Dispatcher dp14 = effect.owner.owner.battle.events;
								java.lang.String inp9 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
								if (( dp14._onEffectApplied != null) )
								{
									dp14._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp9, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							isChanged1 = true;
						}
						else
						{
							// The sign decides between keeping the current best (0 or more) and
							// replacing it (negative).
							int res2 = group1.best.compare(effect);
							if ((res2 >= 0))
							{
								// Same outlast test as in the building branch; if it fails, the
								// new effect is discarded.
								if (((!group1.best.infiniteDuration && effect.durationTicks > group1.best.durationTicks) || (effect.infiniteDuration && (! group1.best.infiniteDuration))))
								{
									if ((res2 != 0))
									{
										// Collects weaker effects the new backup covers; the scan
										// may still cancel the addition by clearing isChanged1.
										haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove3 = null;
										isChanged1 = true;
										{
											haxe.root.Array applied = group1.appliedEffects;
											int appliedIndex = 0;
											while ((appliedIndex < applied.length))
											{
												nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
												++ appliedIndex;
												if ((other == group1.best))
												{
													continue;
												}
												
												int res3 = other.compare(effect);
												if ((res3 > 0))
												{
													if (((effect.infiniteDuration || other.durationTicks <= effect.durationTicks) && ((! other.infiniteDuration) || (effect.infiniteDuration))))
													{
														continue;
													}
													
												}
												else if ((res3 < 0))
												{
													if (((other.infiniteDuration || effect.durationTicks <= other.durationTicks) && ((! effect.infiniteDuration) || (other.infiniteDuration))))
													{
														continue;
													}
													
													if ((toRemove3 == null))
													{
														toRemove3 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
													}
													
													toRemove3.push(other);
													continue;
												}
												else
												{
													if (((!other.infiniteDuration && effect.durationTicks > other.durationTicks) || (effect.infiniteDuration && (! other.infiniteDuration))))
													{
														other.durationTicks = effect.durationTicks;
														other.infiniteDuration = effect.infiniteDuration;
														{
															nortavo.haxe.battle.events.Dispatcher dp15 = other.owner.owner.battle.events;
															if (( dp15._onEffectProlonged != null) )
															{
																dp15._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															
														}
														
													}
													
												}
												
												isChanged1 = false;
												break;
											}
											
										}
										
										if (isChanged1)
										{
											// Added only when no higher-strength longer-lasting or
											// equal-strength effect blocked it, and with no events
											// dispatched.
											group1.appliedEffects.push(effect);
										}
										
										if ((toRemove3 != null))
										{
											{
												int removeIndex = 0;
												while ((removeIndex < toRemove3.length))
												{
													nortavo.haxe.battle.effects.Effect e3 = toRemove3.__get(removeIndex);
													++ removeIndex;
													group1.appliedEffects.remove(e3);
												}
												
											}
											
										}
										
									}
									else
									{
										// Equal strength: only the best's duration is extended,
										// and isChanged1 remains false.
										nortavo.haxe.battle.effects.Effect best2 = group1.best;
										best2.durationTicks = effect.durationTicks;
										best2.infiniteDuration = effect.infiniteDuration;
										{
											nortavo.haxe.battle.events.Dispatcher dp16 = best2.owner.owner.battle.events;
											if (( dp16._onEffectProlonged != null) )
											{
												dp16._onEffectProlonged.__hx_invoke2_o(best2.id, haxe.lang.Runtime.undefined, best2.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
										if ((group1.best != null))
										{
											haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove4 = null;
											{
												haxe.root.Array applied = group1.appliedEffects;
												int appliedIndex = 0;
												while ((appliedIndex < applied.length))
												{
													nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
													++ appliedIndex;
													boolean shouldClear2 = ((other != group1.best) && (group1.best.infiniteDuration || (!other.infiniteDuration && group1.best.durationTicks >= other.durationTicks)));
													if (shouldClear2)
													{
														if ((toRemove4 == null))
														{
															toRemove4 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
														}
														
														toRemove4.push(other);
													}
													
												}
												
											}
											
											if ((toRemove4 != null))
											{
												{
													int removeIndex = 0;
													while ((removeIndex < toRemove4.length))
													{
														nortavo.haxe.battle.effects.Effect e4 = toRemove4.__get(removeIndex);
														++ removeIndex;
														group1.appliedEffects.remove(e4);
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							else
							{
								// Stronger new effect: the old best is announced as removed if its
								// target still has hp, then it is replaced.
								nortavo.haxe.battle.effects.Effect best3 = group1.best;
								if (((best3.target.life != null) && (best3.target.life.hp > 0)))
								{
									{
										nortavo.haxe.battle.events.Dispatcher dp17 = best3.owner.owner.battle.events;
										if (( dp17._onEffectRemoved != null) )
										{
											dp17._onEffectRemoved.__hx_invoke2_o(best3.id, haxe.lang.Runtime.undefined, best3.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
									}
									
								}
								
								group1.best = effect;
								if ((group1.best != null))
								{
									haxe.root.Array<nortavo.haxe.battle.effects.Effect> toRemove5 = null;
									{
										haxe.root.Array applied = group1.appliedEffects;
										int appliedIndex = 0;
										while ((appliedIndex < applied.length))
										{
											nortavo.haxe.battle.effects.Effect other = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
											++ appliedIndex;
											boolean shouldClear3 = ((other != group1.best) && (group1.best.infiniteDuration || (!other.infiniteDuration && group1.best.durationTicks >= other.durationTicks)));
											if (shouldClear3)
											{
												if ((toRemove5 == null))
												{
													toRemove5 = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>(new nortavo.haxe.battle.effects.Effect[]{});
												}
												
												toRemove5.push(other);
											}
											
										}
										
									}
									
									if ((toRemove5 != null))
									{
										{
											int removeIndex = 0;
											while ((removeIndex < toRemove5.length))
											{
												nortavo.haxe.battle.effects.Effect e5 = toRemove5.__get(removeIndex);
												++ removeIndex;
												group1.appliedEffects.remove(e5);
											}
											
										}
										
									}
									
								}
								
								// The new best is appended after the clearing pass and then
								// announced with added and applied events.
								group1.appliedEffects.push(effect);
								{
									nortavo.haxe.battle.events.Dispatcher dp18 = effect.owner.owner.battle.events;
									java.lang.String inp10 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
									if (( dp18._onEffectAdded != null) )
									{
										dp18._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp10, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
								}
								
								{
									nortavo.haxe.battle.events.Dispatcher dp19 = effect.owner.owner.battle.events;
									java.lang.String inp11 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
									if (( dp19._onEffectApplied != null) )
									{
										dp19._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, inp11, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
								}
								
								isChanged1 = true;
							}
							
						}
						
					}
					
					
					// Nothing was added, so the recompute is skipped for prolongs and rejected
					// effects.
					if ((! isChanged1))
					{
						group1 = null;
					}
					
				}
				
				// Reset, re-append every same-type group, then apply, in the same order as in the
				// building branch.
				if ((group1 != null))
				{
					group1.best.resetEffect();
					{
						haxe.root.Array groups = effects1.groups;
						int groupIndex = 0;
						while ((groupIndex < groups.length))
						{
							nortavo.haxe.battle.effects.EffectGroup g1 = ((nortavo.haxe.battle.effects.EffectGroup) (groups.__get(groupIndex)) );
							++ groupIndex;
							if ((g1.best.type == group1.best.type))
							{
								if (((g1.best.group >= 0) && (g1.best.type != 5)))
								{
									if ((g1.best != null))
									{
										g1.best.appendEffect();
									}
									
								}
								else
								{
									{
										haxe.root.Array applied = g1.appliedEffects;
										int appliedIndex = 0;
										while ((appliedIndex < applied.length))
										{
											nortavo.haxe.battle.effects.Effect effect2 = ((nortavo.haxe.battle.effects.Effect) (applied.__get(appliedIndex)) );
											++ appliedIndex;
											effect2.appendEffect();
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
					// Applies once all same-type contributions have been appended.
					group1.best.applyEffect();
				}
				
				// The effect is returned even when it was not stored, so callers cannot tell from
				// the return value alone whether it took hold.
				return effect;
			}
			
		}
		
		// Reached only when caster or target is null.
		return null;
	}
	
	
	/**
	 * Constructs the Effect subclass matching effectType with caster first and target second, then
	 * lets it read this config.
	 */
	public final   nortavo.haxe.battle.effects.Effect createEffect(nortavo.haxe.battle.actors.Actor caster, nortavo.haxe.battle.actors.Actor target)
	{
		nortavo.haxe.battle.effects.Effect effect;
		// Cases 1 to 6 select MovementSpeedEffect, AttackSpeedEffect, VisualEffect,
		// InvisibilityEffect, CounterEffect and StunEffect in that order.
		switch (this.effectType)
		{
			case 1:
			{
				effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(caster, target);
				break;
			}
			
			
			case 2:
			{
				effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(caster, target);
				break;
			}
			
			
			case 3:
			{
				effect = new nortavo.haxe.battle.effects.VisualEffect(caster, target);
				break;
			}
			
			
			case 4:
			{
				effect = new nortavo.haxe.battle.effects.InvisibilityEffect(caster, target);
				break;
			}
			
			
			case 5:
			{
				effect = new nortavo.haxe.battle.effects.CounterEffect(caster, target);
				break;
			}
			
			
			case 6:
			{
				effect = new nortavo.haxe.battle.effects.StunEffect(caster, target);
				break;
			}
			
			
			// Any other value, including the 0 left by the EmptyObject constructor, throws
			// NotImplementedException wrapped for the Haxe runtime.
			default:
			{
				throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
			}
			
		}
		
		// configure runs after construction, so every effect returned by this method has already
		// seen this config's fields.
		effect.configure(this);
		return effect;
	}
	
	
	/**
	 * Builds the effect for effectType without configuring it (the caller runs configure), with
	 * target and caster passed to the constructor in that order, as the typed configs do. Any
	 * other effectType throws NotImplementedException, as in createEffect.
	 */
	public   nortavo.haxe.battle.effects.Effect createBlankEffect(nortavo.haxe.battle.actors.Actor target, nortavo.haxe.battle.actors.Actor caster)
	{
		switch (this.effectType)
		{
			case 1:
				return new nortavo.haxe.battle.effects.MovementSpeedEffect(target, caster);
			case 2:
				return new nortavo.haxe.battle.effects.AttackSpeedEffect(target, caster);
			case 3:
				return new nortavo.haxe.battle.effects.VisualEffect(target, caster);
			case 4:
				return new nortavo.haxe.battle.effects.InvisibilityEffect(target, caster);
			case 5:
				return new nortavo.haxe.battle.effects.CounterEffect(target, caster);
			case 6:
				return new nortavo.haxe.battle.effects.StunEffect(target, caster);
			default:
				throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createBlankEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
		}
	}
	
	
	/**
	 * Exposes effectType; no other fields are involved.
	 */
	public   int getType()
	{
		return this.effectType;
	}
	
	
	/**
	 * Writes format version 1 followed by duration, effectType, factor, group and viewType, each
	 * ended by a backtick, and closes with the terminator "~prefix~". With prefix 2 the record
	 * ends in "`~2~".
	 */
	public   java.lang.String pack(java.lang.Object prefixValue)
	{
		// A null prefix becomes 0, so pack(null) ends its record with "~0~".
		int prefix = (haxe.lang.Runtime.eq(prefixValue, null) ? (0) : (((int) (haxe.lang.Runtime.toInt(prefixValue)) )));
		// The field order here must match the read order in unpack; swapping two fields would load
		// values into the wrong fields.
		java.lang.String output = "1^" + haxe.lang.Runtime.toString(java.lang.Double.valueOf(duration)) + "`" + effectType + "`" + haxe.lang.Runtime.toString(java.lang.Double.valueOf(factor)) + "`";
		output = output + group + "`" + viewType + "`" + "~" + prefix + "~";
		return output;
	}
	
	
	/**
	 * Reads a record written by pack, starting at offset, into this object's fields. Returns the
	 * position just past the terminator, or just past the last field when no terminator is found,
	 * so a caller can continue reading from there.
	 */
	public   int unpack(java.lang.String input, java.lang.Object offsetValue, java.lang.Object prefixValue)
	{
		int prefix = (haxe.lang.Runtime.eq(prefixValue, null) ? (0) : (((int) (haxe.lang.Runtime.toInt(prefixValue)) )));
		// A null offset starts reading at the beginning of the input.
		int offset = (haxe.lang.Runtime.eq(offsetValue, null) ? (0) : (((int) (haxe.lang.Runtime.toInt(offsetValue)) )));
		int versionStart = offset;
		// The version number runs from the start offset up to the next caret. For input "1^..."
		// read from 0, the caret is at 1, the version text is "1", and reading resumes at 2.
		offset = haxe.lang.StringExt.indexOf(input, "^", offset);
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(input, versionStart, offset)));
		// Steps over the caret so the first field starts right after it.
		offset += "^".length();
		// the fields are only present from format version 1 on
		if (( version >= 1 ))
		{
			// Each field is read up to the next backtick and the offset is moved past that
			// backtick. The five fields are read in pack's order.
			int tempOffset = offset;
			offset = haxe.lang.StringExt.indexOf(input, "`", offset);
			// parseFloat reads duration as a double, matching how pack printed it.
			this.duration = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(input, tempOffset, offset));
			offset += "`".length();
			{
				int tempOffset1 = offset;
				offset = haxe.lang.StringExt.indexOf(input, "`", offset);
				// Integer fields go through parseInt and Runtime.toInt; factor is read with
				// parseFloat.
				this.effectType = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(input, tempOffset1, offset)));
				offset += "`".length();
				{
					int tempOffset2 = offset;
					offset = haxe.lang.StringExt.indexOf(input, "`", offset);
					this.factor = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(input, tempOffset2, offset));
					offset += "`".length();
					{
						int tempOffset3 = offset;
						offset = haxe.lang.StringExt.indexOf(input, "`", offset);
						this.group = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(input, tempOffset3, offset)));
						offset += "`".length();
						{
							int tempOffset4 = offset;
							offset = haxe.lang.StringExt.indexOf(input, "`", offset);
							this.viewType = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(input, tempOffset4, offset)));
							offset += "`".length();
						}
						
					}
					
				}
				
			}
			
		}
		
		// The prefix must match the one given to pack, otherwise the search looks for a different
		// terminator.
		java.lang.String terminator = "~" + prefix + "~";
		// The search starts at the current offset, so for a version below 1 it skips everything
		// between the caret and the terminator, leaving the fields unchanged.
		int terminatorIndex = haxe.lang.StringExt.indexOf(input, terminator, offset);
		// A missing terminator gives -1, and the offset is then left just past the last field
		// read.
		if (( terminatorIndex >= 0 ))
		{
			offset = terminatorIndex + terminator.length();
		}
		
		return offset;
	}
	
	
	/**
	 * Returns a field value boxed as an object, or a Closure bound to this instance for a method
	 * name; other names go to HxObject.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "effectType":
			{
				return this.effectType;
			}
			
			
			case "factor":
			{
				return this.factor;
			}
			
			
			case "duration":
			{
				return this.duration;
			}
			
			
			case "group":
			{
				return this.group;
			}
			
			
			case "viewType":
			{
				return this.viewType;
			}
			
			
			case "getType":
			{
				return ( new haxe.lang.Closure(this, "getType") );
			}
			
			
			case "appendEffect":
			{
				return ( new haxe.lang.Closure(this, "appendEffect") );
			}
			
			
			case "unpack":
			{
				return ( new haxe.lang.Closure(this, "unpack") );
			}
			
			
			case "createEffect":
			{
				return ( new haxe.lang.Closure(this, "createEffect") );
			}
			
			
			case "createBlankEffect":
			{
				return ( new haxe.lang.Closure(this, "createBlankEffect") );
			}
			
			
			case "pack":
			{
				return ( new haxe.lang.Closure(this, "pack") );
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric read path: the int fields are widened to double, and unknown names go to the
	 * superclass.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "effectType":
			{
				return this.effectType;
			}
			
			
			case "factor":
			{
				return this.factor;
			}
			
			
			case "duration":
			{
				return this.duration;
			}
			
			
			case "group":
			{
				return this.group;
			}
			
			
			case "viewType":
			{
				return this.viewType;
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "effectType":
			{
				this.effectType = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "factor":
			{
				this.factor = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "duration":
			{
				this.duration = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "group":
			{
				this.group = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "viewType":
			{
				this.viewType = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric write: int fields take the value by a Java cast, which truncates toward zero, so 2.9
	 * stores 2 and -2.9 stores -2.
	 */
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "effectType":
			{
				this.effectType = ((int) (value) );
				return value;
			}
			
			
			case "factor":
			{
				this.factor = value;
				return value;
			}
			
			
			case "duration":
			{
				this.duration = value;
				return value;
			}
			
			
			case "group":
			{
				this.group = ((int) (value) );
				return value;
			}
			
			
			case "viewType":
			{
				this.viewType = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Adds the five field names before the superclass adds its own, so reflection lists this
	 * class's fields first.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		{
			baseArr.push("viewType");
		}
		
		{
			baseArr.push("group");
		}
		
		{
			baseArr.push("duration");
		}
		
		{
			baseArr.push("factor");
		}
		
		{
			baseArr.push("effectType");
		}
		
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Calls a method by name with arguments taken from dynargs by position; the casts throw if an
	 * argument has the wrong type.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "getType":
			{
				return this.getType();
			}
			
			
			case "appendEffect":
			{
				return this.appendEffect(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "createEffect":
			{
				return this.createEffect(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "createBlankEffect":
			{
				return this.createBlankEffect(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
			}
			
			
			case "unpack":
			{
				// The input is converted to text, while offset and prefix are passed through
				// unchanged so that null still selects unpack's defaults of 0.
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
}
