/*
 * Summons one unit onto the caster's grid cell when the skill is configured, applies the skill's
 * configured effects to that unit, then sets action delays on both actors and reports the skill as
 * applied. configure runs the base Skill setup first, finds the owner participant's summon reserve
 * by type and level, and places a unit through that participant. For each effect config it builds
 * an Effect, merges it into the target's EffectGroup list by type and group, and then re-applies
 * every same-type effect on that target. Effects on a building also queue the building on its
 * Defender owner for activation. Unless action flag 256 is set, the skill clears itself and
 * detaches from its owner at the end of configure.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;

/**
 * Skill subclass with no fields of its own; its behaviour is all in configure, which works on the
 * inherited owner, actions, isAlive, skillId and type.
 */
public class SummonOnSpawnSkill extends Skill
{
	/**
	 * The super call takes the EmptyObject marker, and the owner-specific setup then runs through
	 * the static helper below, which forwards owner to Skill's own helper.
	 */
	public SummonOnSpawnSkill(Actor owner)
	{ 
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_SummonOnSpawnSkill(this, owner);
	}
	
	
	
	/**
	 * Marker constructor used by __hx_createEmpty; it runs none of the setup that the static
	 * helper does with an owner.
	 */
	public SummonOnSpawnSkill(haxe.lang.EmptyObject empty) { super((haxe.lang.EmptyObject.EMPTY)); }
	
	
	/**
	 * Reflective factory that takes the owner from element 0 of the argument array; a non-Actor
	 * value there makes the cast throw ClassCastException.
	 */
	public static  Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.SummonOnSpawnSkill(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Reflective factory that builds an instance through the marker constructor, with no owner
	 * passed.
	 */
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.SummonOnSpawnSkill(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Shared initialization for the public constructor; it adds nothing beyond what Skill's helper
	 * does with owner.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_skills_SummonOnSpawnSkill(nortavo.haxe.battle.skills.SummonOnSpawnSkill skill, nortavo.haxe.battle.actors.Actor owner)
	{
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(((nortavo.haxe.battle.skills.Skill) (skill) ), owner);
	}
	
	
	/**
	 * Dynamic field lookup. A hash match is confirmed with equals, because different strings can
	 * share a hash, and it returns a Closure bound to this instance, so a dynamic call reaches
	 * this class's configure. Any other name, or a hash match that fails equals, goes to the
	 * superclass lookup.
	 */
	@Override public   Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Returns the base class's start data unchanged, and everything else it does is a side effect.
	 * Nothing is summoned when spawnId is zero or less or the skill has no owner, but the
	 * end-of-skill check at the bottom still runs in those cases.
	 */
	@Override public   SkillStartData configure(SkillConfig skillConfig)
	{
		// Base configuration runs before the summon, and its result is what this method returns.
		SkillStartData ret = super.configure(skillConfig);
		if (( skillConfig.spawnId > 0 ))
		{
			if (( this.owner != null ))
			{
				// The caster's participant supplies the summon reserves and places the unit, and
				// the unit goes to the caster's own column and row.
				nortavo.haxe.battle.participants.Participant owner = this.owner.owner;
				int typeId = skillConfig.spawnId;
				int level = skillConfig.spawnLevel;
				int x = this.owner.actorData.col;
				int y = this.owner.actorData.row;
				nortavo.haxe.battle.actors.Unit unit = null;
				
				haxe.root.Array<UnitsReserve> reserves = owner.summonReserves;
				
				// only the first matching reserve is used, and it places a single unit
				int reserveIndex = 0;
				while (( reserveIndex < reserves.length ))
				{
					UnitsReserve reserve = reserves.__get(reserveIndex);
					++ reserveIndex;
					// A reserve matches only when both typeId and level are equal. With no match,
					// unit stays null and the whole effect, delay and event section below is
					// skipped.
					if (( ( ( reserve.typeId == typeId ) && ( reserve.level == level ) ) ))
					{
						// The reserve's previous amount is overwritten, not decremented, before
						// the participant places the unit with the caster's x, y and a trailing 0.
						reserve.amount = 1;
						unit = owner.placeUnitFromReserve(reserve, x, y, 0);
						break;
					}
					
				}
				
				
				// If placeUnitFromReserve returns null, this check skips everything that needs the
				// unit, including the skill-applied event.
				if (( unit != null ))
				{
					// A missing effects list skips only the effect loop; the delays and the
					// skill-applied event still follow.
					if (( skillConfig.effects != null ))
					{
						haxe.root.Array<EffectConfig> effectConfigs = skillConfig.effects.effects;
						
						int configIndex = 0;
						while (( configIndex < effectConfigs.length ))
						{
							EffectConfig effectConfig = effectConfigs.__get(configIndex);
							++ configIndex;
							// The caster of every effect is the skill's owner actor, and the
							// target is always the newly summoned unit.
							nortavo.haxe.battle.actors.Actor caster = this.owner;
							if (( ( caster != null ) && ( unit != null ) ))
							{
								nortavo.haxe.battle.effects.Effect effect;
								// The config's effect type picks the Effect subclass. Types 1 to 6
								// are handled, and any other value throws a wrapped
								// NotImplementedException. That throw leaves configure with the
								// unit already placed and earlier effects already merged, and no
								// delays or events are sent.
								switch (effectConfig.effectType)
								{
									case 1:
									{
										effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(caster, unit);
										break;
									}
									
									
									case 2:
									{
										effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(caster, unit);
										break;
									}
									
									
									case 3:
									{
										effect = new nortavo.haxe.battle.effects.VisualEffect(caster, unit);
										break;
									}
									
									
									case 5:
									{
										effect = new nortavo.haxe.battle.effects.CounterEffect(caster, unit);
										break;
									}
									
									
									case 6:
									{
										effect = new nortavo.haxe.battle.effects.StunEffect(caster, unit);
										break;
									}
									
									
									case 4:
									{
										effect = new nortavo.haxe.battle.effects.InvisibilityEffect(caster, unit);
										break;
									}
									
									
									default:
									{
										throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, ((haxe.lang.DynamicObject) (new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73}))) ));
									}
									
								}
								
								// The effect is configured before merging, because the merge below
								// reads its type, group, durations and viewType.
								effect.configure(effectConfig);
								// Buildings and other units go through the same merge. This branch
								// also adds the building to its Defender owner's activation list
								// and reads effects through the Building cast.
								if (haxe.lang.Runtime.valEq(unit.actorData.kind, haxe.lang.Runtime.toString("building")))
								{
									Building building = ((Building) ((Object) unit) );
									Defender defender = ((Defender) (building.owner) );
									// The activation list is created on first use. The push
									// happens once per effect config, so a building given two
									// effects appears in the list twice.
									if (( defender.buildingsToActivate == null ))
									{
										defender.buildingsToActivate = new haxe.root.Array<>();
									}
									
									defender.buildingsToActivate.push(building);
									Effects targetEffects = building.effects;
									
									EffectGroup group = null;
									
									// Groups are matched on the best effect's type and group, and
									// the first group matching both is reused. Otherwise a new
									// group built from this effect is appended.
									haxe.root.Array<EffectGroup> groups = targetEffects.groups;
									
									int groupIndex = 0;
									while (( groupIndex < groups.length ))
									{
										EffectGroup candidate = groups.__get(groupIndex);
										++ groupIndex;
										if (( ( candidate.best.type == effect.type ) && ( candidate.best.group == effect.group ) ))
										{
											group = candidate;
											break;
										}
										
									}
									
									
									// A new group skips the merge entirely and goes straight to
									// the re-apply step.
									if (( group == null ))
									{
										group = new EffectGroup(effect);
										targetEffects.groups.push(group);
									}
									else
									{
										boolean added;
										// stacking groups keep one effect per caster; a repeated one only takes over the duration
										if (( ( group.best.group < 0 ) || ( group.best.type == 5 ) ))
										{
											added = true;
											
											haxe.root.Array<Effect> applied = group.appliedEffects;
											
											int appliedIndex = 0;
											while (( appliedIndex < applied.length ))
											{
												Effect existing = applied.__get(appliedIndex);
												++ appliedIndex;
												// Matching is by owner identity, so a repeat cast by
												// the same actor copies its duration onto the
												// existing entry even if that duration is shorter.
												// The existing entry keeps its id, and the new
												// effect object is dropped.
												if (( existing.owner == effect.owner ))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existing.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														// The prolonged event carries only the effect id and
														// the target actor id, not the new duration.
														events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													added = false;
													break;
												}
												
											}
											
											
											// A first effect from this caster joins the stack and
											// sends two events: added, with its type name, then
											// applied, with its viewType, both at time 0.0.
											if (added)
											{
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												Dispatcher appliedEvents = effect.owner.owner.battle.events;
												String appliedTypeName = EffectType_Impl_.toString(effect.type);
												if (( appliedEvents._onEffectApplied != null ))
												{
													appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										else if (( group.appliedEffects.length == 0 ))
										{
											// An emptied group takes the new effect as its best
											// directly, with no comparison against the old best.
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											Dispatcher appliedEvents = effect.owner.owner.battle.events;
											String appliedTypeName = EffectType_Impl_.toString(effect.type);
											if (( appliedEvents._onEffectApplied != null ))
											{
												appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											added = true;
										}
										else
										{
											// The code keeps the current best when res is zero or
											// more and replaces it when res is negative.
											int res = group.best.compare(effect);
											if (( res >= 0 ))
											{
												Effect best = group.best;
												// The new effect matters here only if it outlasts
												// the best: a longer finite duration against a
												// finite best, or infinite against finite. Example:
												// a finite best at 100 ticks with a new effect at
												// 160 passes, a new effect at 80 sets added to
												// false, and an infinite best fails both clauses.
												if (( ( !best.infiniteDuration && effect.durationTicks > best.durationTicks ) || ( effect.infiniteDuration && ( ! best.infiniteDuration ) ) ))
												{
													// res above zero means the current best wins but the
													// new effect lasts longer, so the new effect may
													// join appliedEffects beside the best after a check
													// against every other entry.
													if (( res != 0 ))
													{
														added = true;
														
														haxe.root.Array<Effect> applied = group.appliedEffects;
														
														haxe.root.Array<Effect> toRemove = null;
														
														int appliedIndex = 0;
														while (( appliedIndex < applied.length ))
														{
															Effect other = applied.__get(appliedIndex);
															++ appliedIndex;
															if (( other == group.best ))
															{
																continue;
															}
															
															// An entry that outranks the new effect and strictly
															// outlasts it rejects it. A weaker entry is marked
															// for removal unless it lasts at least as long. An
															// equal entry takes the longer duration and rejects
															// the new effect. Example: best 100 ticks, new 200
															// ticks, weaker entry 150 ticks, so the weaker entry
															// is removed and the new effect is added.
															int otherRes = other.compare(effect);
															if (( otherRes > 0 ))
															{
																if (( ( effect.infiniteDuration || other.durationTicks <= effect.durationTicks ) && ( ( ! other.infiniteDuration ) || effect.infiniteDuration ) ))
																{
																	continue;
																}
																
																added = false;
																break;
															}
															else if (( otherRes < 0 ))
															{
																if (( ( other.infiniteDuration || effect.durationTicks <= other.durationTicks ) && ( ( ! effect.infiniteDuration ) || other.infiniteDuration ) ))
																{
																	continue;
																}
																
																if (( toRemove == null ))
																{
																	toRemove = new haxe.root.Array<Effect>();
																}
																
																toRemove.push(other);
															}
															else
															{
																if (( ( !other.infiniteDuration && effect.durationTicks > other.durationTicks ) || ( effect.infiniteDuration && ( ! other.infiniteDuration ) ) ))
																{
																	other.durationTicks = effect.durationTicks;
																	other.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = other.owner.owner.battle.events;
																	if (( events._onEffectProlonged != null ))
																	{
																		events._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																added = false;
																break;
															}
															
														}
														
														
														if (added)
														{
															group.appliedEffects.push(effect);
														}
														
														// Removal waits until the scan ends, so
														// appliedEffects is not changed while it is being
														// walked. Marked entries are removed even when the
														// new effect was rejected.
														if (( toRemove != null ))
														{
															int removeIndex = 0;
															while (( removeIndex < toRemove.length ))
															{
																Effect stale = toRemove.__get(removeIndex);
																++ removeIndex;
																group.appliedEffects.remove(stale);
															}
															
														}
														
													}
													else
													{
														// res of zero: an equal-ranked, longer effect only
														// extends the existing best, which keeps its id and
														// sends a prolonged event, and the new object is
														// discarded.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														// The extended best may now outlast other entries.
														// Any entry it lasts at least as long as is pruned,
														// or every other entry if the best is infinite.
														if (( group.best != null ))
														{
															haxe.root.Array<Effect> applied = group.appliedEffects;
															
															haxe.root.Array<Effect> toRemove = null;
															
															int appliedIndex = 0;
															while (( appliedIndex < applied.length ))
															{
																Effect other = applied.__get(appliedIndex);
																++ appliedIndex;
																if (( ( other != group.best ) && ( group.best.infiniteDuration || ( !other.infiniteDuration && group.best.durationTicks >= other.durationTicks ) ) ))
																{
																	if (( toRemove == null ))
																	{
																		toRemove = new haxe.root.Array<Effect>();
																	}
																	
																	toRemove.push(other);
																}
																
															}
															
															
															if (( toRemove != null ))
															{
																int removeIndex = 0;
																while (( removeIndex < toRemove.length ))
																{
																	Effect stale = toRemove.__get(removeIndex);
																	++ removeIndex;
																	group.appliedEffects.remove(stale);
																}
																
															}
															
														}
														
														added = false;
													}
													
												}
												else
												{
													added = false;
												}
												
											}
											else
											{
												// res below zero: the new effect outranks the best.
												// A removal event for the old best is sent only
												// while its target still has life with hp above
												// zero.
												Effect best = group.best;
												Actor target = best.target;
												if (( ( target.life != null ) && ( target.life.hp > 0 ) ))
												{
													Dispatcher events = best.owner.owner.battle.events;
													if (( events._onEffectRemoved != null ))
													{
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												group.best = effect;
												// Pruning drops every entry that the new best lasts
												// at least as long as, which can include the old
												// best. Entries that outlast it stay as secondaries.
												if (( group.best != null ))
												{
													haxe.root.Array<Effect> applied = group.appliedEffects;
													
													haxe.root.Array<Effect> toRemove = null;
													
													int appliedIndex = 0;
													while (( appliedIndex < applied.length ))
													{
														Effect other = applied.__get(appliedIndex);
														++ appliedIndex;
														if (( ( other != group.best ) && ( group.best.infiniteDuration || ( !other.infiniteDuration && group.best.durationTicks >= other.durationTicks ) ) ))
														{
															if (( toRemove == null ))
															{
																toRemove = new haxe.root.Array<Effect>();
															}
															
															toRemove.push(other);
														}
														
													}
													
													
													if (( toRemove != null ))
													{
														int removeIndex = 0;
														while (( removeIndex < toRemove.length ))
														{
															Effect stale = toRemove.__get(removeIndex);
															++ removeIndex;
															group.appliedEffects.remove(stale);
														}
														
													}
													
												}
												
												// The new best is pushed after pruning, so pruning
												// never removes it, and its added and applied events
												// follow.
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												Dispatcher appliedEvents = effect.owner.owner.battle.events;
												String appliedTypeName = EffectType_Impl_.toString(effect.type);
												if (( appliedEvents._onEffectApplied != null ))
												{
													appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												added = true;
											}
											
										}
										
										// A rejected or merely prolonged effect clears group, so
										// this effect config skips the re-apply step.
										if (( ! added ))
										{
											group = null;
										}
										
									}
									
									// continue moves on to the next effect config; the delay and
									// event steps after the loop are unaffected.
									if (( group == null ))
									{
										continue;
									}
									
									// Re-application runs resetEffect on this group's best, then
									// appendEffect on same-type effects across all of this
									// target's groups, including this group, then applyEffect on
									// the best. Groups of other types are untouched.
									group.best.resetEffect();
									{
										haxe.root.Array<EffectGroup> sameTypeGroups = targetEffects.groups;
										
										int sameTypeIndex = 0;
										while (( sameTypeIndex < sameTypeGroups.length ))
										{
											EffectGroup other = sameTypeGroups.__get(sameTypeIndex);
											++ sameTypeIndex;
											if (( other.best.type == group.best.type ))
											{
												// stacking groups append all applied effects, the others only their best one
												if (( ( other.best.group < 0 ) || ( other.best.type == 5 ) ))
												{
													haxe.root.Array<Effect> stacked = other.appliedEffects;
													
													int stackedIndex = 0;
													while (( stackedIndex < stacked.length ))
													{
														Effect stackedEffect = stacked.__get(stackedIndex);
														++ stackedIndex;
														stackedEffect.appendEffect();
													}
													
												}
												else
												{
													if (( other.best != null ))
													{
														other.best.appendEffect();
													}
													
												}
												
											}
											
										}
										
									}
									
									// applyEffect is called once, on the best only, even when the
									// group stacks several effects.
									group.best.applyEffect();
								}
								else
								{
									// Non-building targets run the same merge and re-apply on the
									// unit's own effects and do not touch any activation list.
									Effects targetEffects = unit.effects;
									
									EffectGroup group = null;
									
									haxe.root.Array<EffectGroup> groups = targetEffects.groups;
									
									int groupIndex = 0;
									while (( groupIndex < groups.length ))
									{
										EffectGroup candidate = groups.__get(groupIndex);
										++ groupIndex;
										// A match needs both the type and the group of the current
										// best, so effects of one type but different group values
										// live in separate groups.
										if (( ( candidate.best.type == effect.type ) && ( candidate.best.group == effect.group ) ))
										{
											group = candidate;
											break;
										}
										
									}
									
									
									if (( group == null ))
									{
										group = new EffectGroup(effect);
										targetEffects.groups.push(group);
									}
									else
									{
										boolean added;
										// stacking groups keep one effect per caster; a repeated one only takes over the duration
										if (( ( group.best.group < 0 ) || ( group.best.type == 5 ) ))
										{
											added = true;
											
											haxe.root.Array<Effect> applied = group.appliedEffects;
											
											int appliedIndex = 0;
											while (( appliedIndex < applied.length ))
											{
												Effect existing = applied.__get(appliedIndex);
												++ appliedIndex;
												// A repeat from the same caster replaces that
												// entry's duration outright, longer or shorter, and
												// sends only a prolonged event.
												if (( existing.owner == effect.owner ))
												{
													existing.durationTicks = effect.durationTicks;
													existing.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existing.owner.owner.battle.events;
													if (( events._onEffectProlonged != null ))
													{
														events._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													added = false;
													break;
												}
												
											}
											
											
											if (added)
											{
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												Dispatcher appliedEvents = effect.owner.owner.battle.events;
												String appliedTypeName = EffectType_Impl_.toString(effect.type);
												if (( appliedEvents._onEffectApplied != null ))
												{
													appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
										}
										else if (( group.appliedEffects.length == 0 ))
										{
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											if (( events._onEffectAdded != null ))
											{
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											Dispatcher appliedEvents = effect.owner.owner.battle.events;
											String appliedTypeName = EffectType_Impl_.toString(effect.type);
											if (( appliedEvents._onEffectApplied != null ))
											{
												appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
											added = true;
										}
										else
										{
											// Same ranking rule as for buildings: zero or more
											// keeps the current best, negative replaces it.
											int res = group.best.compare(effect);
											if (( res >= 0 ))
											{
												Effect best = group.best;
												// Example: a finite best at 100 ticks with a new
												// infinite effect passes through the second clause,
												// while an infinite best can never be extended or
												// supplemented here.
												if (( ( !best.infiniteDuration && effect.durationTicks > best.durationTicks ) || ( effect.infiniteDuration && ( ! best.infiniteDuration ) ) ))
												{
													if (( res != 0 ))
													{
														added = true;
														
														haxe.root.Array<Effect> applied = group.appliedEffects;
														
														haxe.root.Array<Effect> toRemove = null;
														
														int appliedIndex = 0;
														while (( appliedIndex < applied.length ))
														{
															Effect other = applied.__get(appliedIndex);
															++ appliedIndex;
															if (( other == group.best ))
															{
																continue;
															}
															
															// Each non-best entry is compared with the new
															// effect. Ranking and duration together decide
															// whether the new effect is rejected, the entry is
															// pruned, or the entry is extended.
															int otherRes = other.compare(effect);
															if (( otherRes > 0 ))
															{
																if (( ( effect.infiniteDuration || other.durationTicks <= effect.durationTicks ) && ( ( ! other.infiniteDuration ) || effect.infiniteDuration ) ))
																{
																	continue;
																}
																
																added = false;
																break;
															}
															else if (( otherRes < 0 ))
															{
																if (( ( other.infiniteDuration || effect.durationTicks <= other.durationTicks ) && ( ( ! effect.infiniteDuration ) || other.infiniteDuration ) ))
																{
																	continue;
																}
																
																if (( toRemove == null ))
																{
																	toRemove = new haxe.root.Array<Effect>();
																}
																
																toRemove.push(other);
															}
															else
															{
																if (( ( !other.infiniteDuration && effect.durationTicks > other.durationTicks ) || ( effect.infiniteDuration && ( ! other.infiniteDuration ) ) ))
																{
																	other.durationTicks = effect.durationTicks;
																	other.infiniteDuration = effect.infiniteDuration;
																	Dispatcher events = other.owner.owner.battle.events;
																	if (( events._onEffectProlonged != null ))
																	{
																		events._onEffectProlonged.__hx_invoke2_o(other.id, haxe.lang.Runtime.undefined, other.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	
																}
																
																added = false;
																break;
															}
															
														}
														
														
														if (added)
														{
															group.appliedEffects.push(effect);
														}
														
														// Pruned entries are removed after the loop, whether
														// or not the new effect was added.
														if (( toRemove != null ))
														{
															int removeIndex = 0;
															while (( removeIndex < toRemove.length ))
															{
																Effect stale = toRemove.__get(removeIndex);
																++ removeIndex;
																group.appliedEffects.remove(stale);
															}
															
														}
														
													}
													else
													{
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (( events._onEffectProlonged != null ))
														{
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														if (( group.best != null ))
														{
															haxe.root.Array<Effect> applied = group.appliedEffects;
															
															haxe.root.Array<Effect> toRemove = null;
															
															int appliedIndex = 0;
															while (( appliedIndex < applied.length ))
															{
																Effect other = applied.__get(appliedIndex);
																++ appliedIndex;
																if (( ( other != group.best ) && ( group.best.infiniteDuration || ( !other.infiniteDuration && group.best.durationTicks >= other.durationTicks ) ) ))
																{
																	if (( toRemove == null ))
																	{
																		toRemove = new haxe.root.Array<Effect>();
																	}
																	
																	toRemove.push(other);
																}
																
															}
															
															
															if (( toRemove != null ))
															{
																int removeIndex = 0;
																while (( removeIndex < toRemove.length ))
																{
																	Effect stale = toRemove.__get(removeIndex);
																	++ removeIndex;
																	group.appliedEffects.remove(stale);
																}
																
															}
															
														}
														
														added = false;
													}
													
												}
												else
												{
													added = false;
												}
												
											}
											else
											{
												// The old best's removal event depends on its target
												// being alive. The old best itself leaves
												// appliedEffects only if the prune below covers it.
												Effect best = group.best;
												Actor target = best.target;
												if (( ( target.life != null ) && ( target.life.hp > 0 ) ))
												{
													Dispatcher events = best.owner.owner.battle.events;
													if (( events._onEffectRemoved != null ))
													{
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
												}
												
												group.best = effect;
												if (( group.best != null ))
												{
													haxe.root.Array<Effect> applied = group.appliedEffects;
													
													haxe.root.Array<Effect> toRemove = null;
													
													int appliedIndex = 0;
													while (( appliedIndex < applied.length ))
													{
														Effect other = applied.__get(appliedIndex);
														++ appliedIndex;
														if (( ( other != group.best ) && ( group.best.infiniteDuration || ( !other.infiniteDuration && group.best.durationTicks >= other.durationTicks ) ) ))
														{
															if (( toRemove == null ))
															{
																toRemove = new haxe.root.Array<Effect>();
															}
															
															toRemove.push(other);
														}
														
													}
													
													
													if (( toRemove != null ))
													{
														int removeIndex = 0;
														while (( removeIndex < toRemove.length ))
														{
															Effect stale = toRemove.__get(removeIndex);
															++ removeIndex;
															group.appliedEffects.remove(stale);
														}
														
													}
													
												}
												
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String typeName = EffectType_Impl_.toString(effect.type);
												if (( events._onEffectAdded != null ))
												{
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												Dispatcher appliedEvents = effect.owner.owner.battle.events;
												String appliedTypeName = EffectType_Impl_.toString(effect.type);
												if (( appliedEvents._onEffectApplied != null ))
												{
													appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
												added = true;
											}
											
										}
										
										// Clearing group here is what stops a rejected or merely
										// prolonged effect from triggering a re-apply.
										if (( ! added ))
										{
											group = null;
										}
										
									}
									
									if (( group == null ))
									{
										continue;
									}
									
									// Same reset, append and apply order as the building branch,
									// over the unit's groups.
									group.best.resetEffect();
									{
										haxe.root.Array<EffectGroup> sameTypeGroups = targetEffects.groups;
										
										int sameTypeIndex = 0;
										while (( sameTypeIndex < sameTypeGroups.length ))
										{
											EffectGroup other = sameTypeGroups.__get(sameTypeIndex);
											++ sameTypeIndex;
											if (( other.best.type == group.best.type ))
											{
												// stacking groups append all applied effects, the others only their best one
												if (( ( other.best.group < 0 ) || ( other.best.type == 5 ) ))
												{
													haxe.root.Array<Effect> stacked = other.appliedEffects;
													
													int stackedIndex = 0;
													while (( stackedIndex < stacked.length ))
													{
														Effect stackedEffect = stacked.__get(stackedIndex);
														++ stackedIndex;
														stackedEffect.appendEffect();
													}
													
												}
												else
												{
													if (( other.best != null ))
													{
														other.best.appendEffect();
													}
													
												}
												
											}
											
										}
										
									}
									
									// Only the group's best is applied; stacked entries took part
									// only through appendEffect.
									group.best.applyEffect();
								}
								
							}
							
						}
						
					}
					
					
					// seconds converted to 50 ms battle ticks
					int castDelayTicks = ((int) (java.lang.Math.round(( ( ( skillConfig.castTime * 1000.0 ) / 50.0 ) ))) );
					// Example: castTime 0.75 gives round(750 / 50) = 15 ticks, and duration 2.01
					// gives round(40.2) = 40. Math.round on a double returns a long, which is
					// narrowed to int.
					int durationTicks = ((int) (java.lang.Math.round(( ( ( skillConfig.duration * 1000.0 ) / 50.0 ) ))) );
					// The cast delay can only raise the summoned unit's actionDelay, never shorten
					// it. The event reports the delay in milliseconds as ticks times 50, and the
					// unit's movement, if any, is flagged to emit an event on its next tick.
					if (( ( castDelayTicks > 0 ) && ( castDelayTicks > unit.actionDelay ) ))
					{
						unit.actionDelay = castDelayTicks;
						Dispatcher events = unit.owner.battle.events;
						if (( events._onActionDelay != null ))
						{
							events._onActionDelay.__hx_invoke2_o(unit.actorData.id, haxe.lang.Runtime.undefined, ( unit.actionDelay * 50 ), haxe.lang.Runtime.undefined);
						}
						
						if (( ( castDelayTicks > 0 ) && ( unit.movement != null ) ))
						{
							unit.movement.eventOnNextTick = true;
						}
						
					}
					
					// The skill's duration delays the caster, not the unit, by the same raise-only
					// rule. Example: duration 40 ticks against a current delay of 60 leaves 60 and
					// sends no event.
					if (( ( durationTicks > 0 ) && ( durationTicks > this.owner.actionDelay ) ))
					{
						this.owner.actionDelay = durationTicks;
						Dispatcher events = this.owner.owner.battle.events;
						if (( events._onActionDelay != null ))
						{
							events._onActionDelay.__hx_invoke2_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, ( this.owner.actionDelay * 50 ), haxe.lang.Runtime.undefined);
						}
						
						if (( ( durationTicks > 0 ) && ( this.owner.movement != null ) ))
						{
							this.owner.movement.eventOnNextTick = true;
						}
						
					}
					
					// The skill-applied event is sent only after a unit was placed. It carries
					// skillId, type, the caster's id and time 0.0.
					if (( isAlive && ( this.owner != null ) ))
					{
						Dispatcher events = this.owner.owner.battle.events;
						if (( events._onSkillApplied != null ))
						{
							events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
						}
						
					}
					
				}
				
			}
			
		}
		
		// unless action flag 256 is set, the skill ends right after it is configured
		if (( ( ( this.actions & 256 ) == 0 ) && isAlive ))
		{
			// clear runs while owner is still set, before isAlive and owner are reset. With flag
			// 256 set, the skill keeps its owner and stays alive after configure.
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
		
		// The base result is returned whether or not a unit was summoned.
		return ret;
	}
	
	
}
