/*
 * Reduces incoming damage by a configured fraction, and on each reduction applies a configured
 * list of effects from the skill's owner back onto that same owner. configure copies factor and
 * the effect configs from a SkillConfig. reduceDamage then fires a skill-applied event and
 * computes the reduced amount. For every effect config it builds an Effect, merges it into the
 * receiver's effect groups and rebuilds that effect type's stat; a building receiver is also
 * queued on its Defender for activation. The remaining methods expose factor, effects, configure
 * and reduceDamage to name-based dynamic access and pass every other name to Skill.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Holds the reduction factor and the effect configs between configure and reduceDamage. With
 * factor still at 0.0, reduceDamage returns positive damage unchanged and returns 0 for zero
 * damage.
 */
@SuppressWarnings("unchecked")
public  class PainKillerSkill extends Skill
{
	/**
	 * Builds an instance without running the owner-based initialisation; the argument is ignored.
	 * __hx_createEmpty uses this so that fields can be filled in afterwards.
	 */
	public PainKillerSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Goes through the same empty-object path as the other constructor, then runs the real
	 * initialisation through the static helper below.
	 */
	public PainKillerSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		PainKillerSkill.__hx_ctor_nortavo_haxe_battle_skills_PainKillerSkill(this, owner);
	}
	
	
	/**
	 * Initialises an already allocated instance by delegating to Skill's helper with the owner.
	 * This class adds no start-up state, so factor and effects keep their defaults (0.0 and null)
	 * until configure runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_PainKillerSkill(PainKillerSkill __hx_this, Actor owner)
	{
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
	}
	
	
	/**
	 * Creates an uninitialised instance for reflective creation.
	 */
	public static java.lang.Object __hx_createEmpty()
	{
		return new PainKillerSkill(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Element 0 of the argument array becomes the owner; a non-Actor element fails the cast.
	 */
	public static java.lang.Object __hx_create(Array arr)
	{
		return new PainKillerSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Fraction of incoming damage that is removed; reduceDamage multiplies damage by it and rounds
	 * the product. It is set by configure or by the dynamic setters.
	 */
	public  double factor;
	
	/**
	 * Effect configs applied to the owner on every reduceDamage call; null means that no effects
	 * are applied.
	 */
	public  Array<EffectConfig> effects;
	
	/**
	 * Runs Skill's configure first and returns its start data unchanged, then copies this skill's
	 * own settings.
	 */
	@Override public  SkillStartData configure(SkillConfig config)
	{
		SkillStartData result = super.configure(config);
		this.factor = config.factor;
		// A config without an effects block leaves the previous list in place (null on a fresh
		// skill), and reduceDamage then skips effect application.
		if (( config.effects != null )) 
		{
			this.effects = config.effects.effects;
		}
		
		return result;
	}
	
	
	/**
	 * Returns damage minus round(damage * factor), floored at 0. As a side effect it creates and
	 * merges every configured effect onto the owner before returning.
	 */
	public final int reduceDamage(int damage)
	{
		// The skill-applied event fires only while the skill is alive and has an owner; the
		// reduction below is computed regardless of isAlive.
		if ((this.isAlive && ( this.owner != null ) )) 
		{
			Dispatcher events = this.owner.owner.battle.events;
			if (( events._onSkillApplied != null )) 
			{
				events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
			}
			
		}
		
		// Example: damage 100 with factor 0.3 gives delta 30 and result 70. Factor 1.5 gives delta
		// 150, which is at least damage, so the result is 0. Math.round rounds halves up, so
		// damage 5 with factor 0.5 gives delta 3 and result 2.
		int delta = ((int) (java.lang.Math.round((damage * this.factor))) );
		int result = ((damage <= delta) ? 0 : (damage - delta));
		// Effects are applied on each call, even when the skill is not alive or the reduced damage
		// is 0. Only a null list or a missing owner skips them.
		if ((( this.effects != null ) && ( this.owner != null ) )) 
		{
			EffectConfig config;
			int _g = 0;
			Array<EffectConfig> _g1 = this.effects;
			while ((_g < _g1.length)) 
			{
				config = _g1.__get(_g);
				_g++;
				// Owner and target are the same actor, so every effect is cast by the owner onto
				// itself.
				Actor owner = this.owner;
				Actor target = this.owner;
				if ((( owner == null ) || ( target == null ) )) 
				{
					continue;
				}
				
				Effect effect;
				// Maps the numeric kind to an Effect class. Any kind outside 1 to 6 throws a
				// wrapped NotImplementedException, which skips the remaining configs and the
				// return of result.
				int kind = config.effectType;
				if (( kind == 1 )) 
				{
					effect = new MovementSpeedEffect(owner, target);
				}
				else if (( kind == 2 )) 
				{
					effect = new AttackSpeedEffect(owner, target);
				}
				else if (( kind == 3 )) 
				{
					effect = new VisualEffect(owner, target);
				}
				else if (( kind == 4 )) 
				{
					effect = new InvisibilityEffect(owner, target);
				}
				else if (( kind == 5 )) 
				{
					effect = new CounterEffect(owner, target);
				}
				else if (( kind == 6 )) 
				{
					effect = new StunEffect(owner, target);
				}
				else 
				{
					throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{73.0})));
				}
				
				// The effect is configured before merging because the merge compares its type,
				// group, strength and duration.
				effect.configure(config);
				// Building receivers are queued for activation on their Defender and merged into
				// building.effects. The continue at the end of this branch skips the non-building
				// path.
				if (haxe.lang.Runtime.valEq(target.actorData.kind, "building")) 
				{
					// A building-kind actor is cast to Building and its owner to Defender; a
					// receiver of any other class fails these casts.
					Building building = ((Building) (target) );
					Defender defender = ((Defender) (building.owner) );
					if (( defender.buildingsToActivate == null )) 
					{
						defender.buildingsToActivate = new Array<Building>();
					}
					
					// The building is pushed on every application, so repeated effects queue it
					// more than once.
					defender.buildingsToActivate.push(building);
					Effects receiverEffects = building.effects;
					EffectGroup group;
					{
						// Selects the first group whose current best matches both the effect type
						// and the group id. The best stands for the whole group in this match.
						group = null;
						Array<EffectGroup> _this = receiverEffects.groups;
						int index = 0;
						while ((index < _this.length)) 
						{
							EffectGroup element = _this.__get(index);
							index++;
							if ((( element.best.type != effect.type ) || ( element.best.group != effect.group ) )) 
							{
								continue;
							}
							
							group = element;
							break;
						}
						
					}
					
					// With no matching group, the effect starts a new one. Because group stays
					// non-null, the stat is rebuilt below.
					if (( group == null )) 
					{
						group = new EffectGroup(effect);
						receiverEffects.groups.push(group);
					}
					else 
					{
						// applied stays true only when the new effect ends up in the group's
						// applied list. False sets group to null and skips the stat rebuild.
						boolean applied = true;
						header: 
						{
							if ((( group.best.group < 0 ) || ( group.best.type == 5 ) )) 
							{
								// stacking group: an effect from the same owner is prolonged, others are added
								Array<Effect> _g2 = group.appliedEffects;
								int _g3 = 0;
								while ((_g3 < _g2.length)) 
								{
									Effect effect1 = _g2.__get(_g3);
									_g3++;
									if (( effect1.owner != effect.owner )) 
									{
										continue;
									}
									
									// The duration is overwritten, not extended. A same-owner
									// entry with 100 ticks prolonged by a 40-tick effect is left
									// with 40 ticks.
									effect1.durationTicks = effect.durationTicks;
									effect1.infiniteDuration = effect.infiniteDuration;
									Dispatcher this1 = effect1.owner.owner.battle.events;
									if (( this1._onEffectProlonged != null )) 
									{
										this1._onEffectProlonged.__hx_invoke2_o(effect1.id, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									applied = false;
									break;
								}
								
								// No same-owner entry was found, so the effect stacks. The added
								// event fires before the applied event, and both carry the type
								// name from EffectType_Impl_.toString.
								if (applied) 
								{
									group.appliedEffects.push(effect);
									Dispatcher this2 = effect.owner.owner.battle.events;
									java.lang.String value = EffectType_Impl_.toString(effect.type);
									if (( this2._onEffectAdded != null )) 
									{
										this2._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									Dispatcher this3 = effect.owner.owner.battle.events;
									java.lang.String value1 = EffectType_Impl_.toString(effect.type);
									if (( this3._onEffectApplied != null )) 
									{
										this3._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
								}
								
								break header;
							}
							
							// A group can exist with no applied effects. The new effect then
							// becomes best without any comparison.
							if (( group.appliedEffects.length == 0 )) 
							{
								group.best = effect;
								group.appliedEffects.push(effect);
								Dispatcher this1 = effect.owner.owner.battle.events;
								java.lang.String value = EffectType_Impl_.toString(effect.type);
								if (( this1._onEffectAdded != null )) 
								{
									this1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher this2 = effect.owner.owner.battle.events;
								java.lang.String value1 = EffectType_Impl_.toString(effect.type);
								if (( this2._onEffectApplied != null )) 
								{
									this2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								break header;
							}
							
							// A non-negative result keeps the current best, and a zero result
							// means equal strength. A negative result makes the new effect the
							// best.
							int comparison = group.best.compare(effect);
							if ((comparison >= 0)) 
							{
								// the current best is at least as strong; only a longer duration matters
								applied = false;
								// Only a longer-lasting new effect matters here: a finite best
								// beaten by more ticks, or a finite best against an infinite new
								// effect. Otherwise nothing changes and applied stays false.
								if ((( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks ) || ( effect.infiniteDuration && !group.best.infiniteDuration ) )) 
								{
									// Here the best is strictly stronger but shorter-lived, so the
									// new effect may be kept as a backup that outlasts it.
									// Example: a best of strength 10 for 50 ticks and a new effect
									// of strength 5 for 100 ticks, with no other entries, results
									// in the new effect being pushed.
									if ((comparison != 0)) 
									{
										applied = true;
										Array<Effect> _g2 = group.appliedEffects;
										int _g3 = 0;
										Array<Effect> toRemove = null;
										while ((_g3 < _g2.length)) 
										{
											Effect effect1 = _g2.__get(_g3);
											_g3++;
											if (( effect1 == group.best )) 
											{
												continue;
											}
											
											// Scans the non-best entries. A stronger entry that
											// lasts at least as long makes the new effect
											// redundant. An equal-strength entry also makes it
											// redundant, after taking the longer duration. Weaker
											// entries that the new effect outlasts are marked for
											// removal.
											int order = effect1.compare(effect);
											if (( order > 0 )) 
											{
												if ((( effect.infiniteDuration || effect1.durationTicks <= effect.durationTicks ) && ( !effect1.infiniteDuration || effect.infiniteDuration ) )) 
												{
													continue;
												}
												
											}
											else if (( order < 0 )) 
											{
												if ((( effect1.infiniteDuration || effect.durationTicks <= effect1.durationTicks ) && ( !effect.infiniteDuration || effect1.infiniteDuration ) )) 
												{
													continue;
												}
												
												if (( toRemove == null )) 
												{
													toRemove = new Array<Effect>();
												}
												
												// Removal is deferred until after the scan so that
												// the list being iterated is not changed mid-loop.
												toRemove.push(effect1);
												continue;
											}
											else if ((( !effect1.infiniteDuration && effect.durationTicks > effect1.durationTicks ) || ( effect.infiniteDuration && !effect1.infiniteDuration ) )) 
											{
												effect1.durationTicks = effect.durationTicks;
												effect1.infiniteDuration = effect.infiniteDuration;
												Dispatcher this1 = effect1.owner.owner.battle.events;
												if (( this1._onEffectProlonged != null )) 
												{
													this1._onEffectProlonged.__hx_invoke2_o(effect1.id, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												
											}
											
											applied = false;
											break;
										}
										
										// This backup insert sends no added or applied events,
										// unlike the other insert paths.
										if (applied) 
										{
											group.appliedEffects.push(effect);
										}
										
										// Marked entries are removed even when the scan ended with
										// applied set to false.
										if (( toRemove != null )) 
										{
											int _g4 = 0;
											while ((_g4 < toRemove.length)) 
											{
												Effect effect2 = toRemove.__get(_g4);
												_g4++;
												group.appliedEffects.remove(effect2);
											}
											
										}
										
										break header;
									}
									
									// At equal strength and longer duration, the best itself takes
									// the new duration instead of gaining a twin.
									Effect best = group.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;
									Dispatcher this1 = best.owner.owner.battle.events;
									if (( this1._onEffectProlonged != null )) 
									{
										this1._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									
									// Prunes every other entry that the best now outlasts: all of
									// them if the best is infinite, otherwise the finite ones with
									// no more ticks than the best. applied is still false here, so
									// no stat rebuild follows.
									if (( group.best != null )) 
									{
										Array<Effect> _g2 = group.appliedEffects;
										int _g3 = 0;
										Array<Effect> toRemove = null;
										while ((_g3 < _g2.length)) 
										{
											Effect effect1 = _g2.__get(_g3);
											_g3++;
											if ((( effect1 != group.best ) && ( group.best.infiniteDuration || ( !effect1.infiniteDuration && group.best.durationTicks >= effect1.durationTicks ) ) )) 
											{
												if (( toRemove == null )) 
												{
													toRemove = new Array<Effect>();
												}
												
												toRemove.push(effect1);
											}
											
										}
										
										if (( toRemove != null )) 
										{
											int _g4 = 0;
											while ((_g4 < toRemove.length)) 
											{
												Effect effect2 = toRemove.__get(_g4);
												_g4++;
												group.appliedEffects.remove(effect2);
											}
											
										}
										
									}
									
								}
								
								break header;
							}
							
							// the new effect is stronger and replaces the current best
							Effect best = group.best;
							// The removal event for the old best is sent only while its target has
							// a life with positive hp.
							Actor bestTarget = best.target;
							if ((( bestTarget.life != null ) && ( bestTarget.life.hp > 0 ) )) 
							{
								Dispatcher this1 = best.owner.owner.battle.events;
								if (( this1._onEffectRemoved != null )) 
								{
									this1._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							// The old best stays in the list only if it outlasts the new best,
							// where it serves as a fallback. Every entry that the new best
							// outlasts is pruned before the new best is pushed.
							group.best = effect;
							if (( group.best != null )) 
							{
								Array<Effect> _g2 = group.appliedEffects;
								int _g3 = 0;
								Array<Effect> toRemove = null;
								while ((_g3 < _g2.length)) 
								{
									Effect effect1 = _g2.__get(_g3);
									_g3++;
									if ((( effect1 != group.best ) && ( group.best.infiniteDuration || ( !effect1.infiniteDuration && group.best.durationTicks >= effect1.durationTicks ) ) )) 
									{
										if (( toRemove == null )) 
										{
											toRemove = new Array<Effect>();
										}
										
										toRemove.push(effect1);
									}
									
								}
								
								if (( toRemove != null )) 
								{
									int _g4 = 0;
									while ((_g4 < toRemove.length)) 
									{
										Effect effect2 = toRemove.__get(_g4);
										_g4++;
										group.appliedEffects.remove(effect2);
									}
									
								}
								
							}
							
							group.appliedEffects.push(effect);
							Dispatcher this2 = effect.owner.owner.battle.events;
							java.lang.String value = EffectType_Impl_.toString(effect.type);
							if (( this2._onEffectAdded != null )) 
							{
								this2._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							Dispatcher this3 = effect.owner.owner.battle.events;
							java.lang.String value1 = EffectType_Impl_.toString(effect.type);
							if (( this3._onEffectApplied != null )) 
							{
								this3._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
						}
						
						if (!applied) 
						{
							group = null;
						}
						
					}
					
					if (( group != null )) 
					{
						// recompute the stat of this effect type from all groups
						group.best.resetEffect();
						Array<EffectGroup> _g2 = receiverEffects.groups;
						int _g3 = 0;
						while ((_g3 < _g2.length)) 
						{
							EffectGroup group1 = _g2.__get(_g3);
							_g3++;
							if (( group1.best.type != group.best.type )) 
							{
								continue;
							}
							
							// Non-stacking groups (group id 0 or more and a type other than 5)
							// contribute only their best. Stacking groups contribute every applied
							// entry, so two stacked copies count twice.
							if ((( group1.best.group >= 0 ) && ( group1.best.type != 5 ) )) 
							{
								if (( group1.best != null )) 
								{
									group1.best.appendEffect();
								}
								
							}
							else 
							{
								Array<Effect> _g4 = group1.appliedEffects;
								int _g5 = 0;
								while ((_g5 < _g4.length)) 
								{
									Effect effect1 = _g4.__get(_g5);
									_g5++;
									effect1.appendEffect();
								}
								
							}
							
						}
						
						// applyEffect runs last, after resetEffect and every appendEffect, so it
						// sees contributions from all groups of this type.
						group.best.applyEffect();
					}
					
					// Skips the non-building path below, which repeats the same merge on
					// target.effects.
					continue;
				}
				
				// Non-building receivers use the same lookup, merge rules and stat rebuild as the
				// building path, applied to the target's own effect groups.
				Effects receiverEffects1 = target.effects;
				EffectGroup group3;
				{
					group3 = null;
					Array<EffectGroup> _g8 = receiverEffects1.groups;
					int index = 0;
					while ((index < _g8.length)) 
					{
						EffectGroup element1 = _g8.__get(index);
						index++;
						if ((( element1.best.type != effect.type ) || ( element1.best.group != effect.group ) )) 
						{
							continue;
						}
						
						group3 = element1;
						break;
					}
					
				}
				
				if (( group3 == null )) 
				{
					group3 = new EffectGroup(effect);
					receiverEffects1.groups.push(group3);
				}
				else 
				{
					boolean applied = true;
					header1: 
					{
						// Stacking is decided by the current best of the group, not by the
						// incoming effect.
						if ((( group3.best.group < 0 ) || ( group3.best.type == 5 ) )) 
						{
							// stacking group: an effect from the same owner is prolonged, others are added
							Array<Effect> _g2 = group3.appliedEffects;
							int _g3 = 0;
							while ((_g3 < _g2.length)) 
							{
								Effect effect1 = _g2.__get(_g3);
								_g3++;
								if (( effect1.owner != effect.owner )) 
								{
									continue;
								}
								
								effect1.durationTicks = effect.durationTicks;
								effect1.infiniteDuration = effect.infiniteDuration;
								Dispatcher this1 = effect1.owner.owner.battle.events;
								if (( this1._onEffectProlonged != null )) 
								{
									this1._onEffectProlonged.__hx_invoke2_o(effect1.id, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								applied = false;
								break;
							}
							
							if (applied) 
							{
								group3.appliedEffects.push(effect);
								Dispatcher this2 = effect.owner.owner.battle.events;
								java.lang.String value = EffectType_Impl_.toString(effect.type);
								if (( this2._onEffectAdded != null )) 
								{
									this2._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher this3 = effect.owner.owner.battle.events;
								java.lang.String value1 = EffectType_Impl_.toString(effect.type);
								if (( this3._onEffectApplied != null )) 
								{
									this3._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
							}
							
							break header1;
						}
						
						if (( group3.appliedEffects.length == 0 )) 
						{
							group3.best = effect;
							group3.appliedEffects.push(effect);
							Dispatcher this1 = effect.owner.owner.battle.events;
							java.lang.String value = EffectType_Impl_.toString(effect.type);
							if (( this1._onEffectAdded != null )) 
							{
								this1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							Dispatcher this2 = effect.owner.owner.battle.events;
							java.lang.String value1 = EffectType_Impl_.toString(effect.type);
							if (( this2._onEffectApplied != null )) 
							{
								this2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							break header1;
						}
						
						int comparison1 = group3.best.compare(effect);
						if ((comparison1 >= 0)) 
						{
							// the current best is at least as strong; only a longer duration matters
							applied = false;
							if ((( !group3.best.infiniteDuration && effect.durationTicks > group3.best.durationTicks ) || ( effect.infiniteDuration && !group3.best.infiniteDuration ) )) 
							{
								// A strictly stronger best with a shorter duration lets the new
								// effect join as a longer-lasting backup, as in the building path.
								if ((comparison1 != 0)) 
								{
									applied = true;
									Array<Effect> _g2 = group3.appliedEffects;
									int _g3 = 0;
									Array<Effect> toRemove = null;
									while ((_g3 < _g2.length)) 
									{
										Effect effect1 = _g2.__get(_g3);
										_g3++;
										if (( effect1 == group3.best )) 
										{
											continue;
										}
										
										int order = effect1.compare(effect);
										if (( order > 0 )) 
										{
											if ((( effect.infiniteDuration || effect1.durationTicks <= effect.durationTicks ) && ( !effect1.infiniteDuration || effect.infiniteDuration ) )) 
											{
												continue;
											}
											
										}
										else if (( order < 0 )) 
										{
											if ((( effect1.infiniteDuration || effect.durationTicks <= effect1.durationTicks ) && ( !effect.infiniteDuration || effect1.infiniteDuration ) )) 
											{
												continue;
											}
											
											if (( toRemove == null )) 
											{
												toRemove = new Array<Effect>();
											}
											
											toRemove.push(effect1);
											continue;
										}
										else if ((( !effect1.infiniteDuration && effect.durationTicks > effect1.durationTicks ) || ( effect.infiniteDuration && !effect1.infiniteDuration ) )) 
										{
											effect1.durationTicks = effect.durationTicks;
											effect1.infiniteDuration = effect.infiniteDuration;
											Dispatcher this1 = effect1.owner.owner.battle.events;
											if (( this1._onEffectProlonged != null )) 
											{
												this1._onEffectProlonged.__hx_invoke2_o(effect1.id, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											
										}
										
										applied = false;
										break;
									}
									
									if (applied) 
									{
										group3.appliedEffects.push(effect);
									}
									
									if (( toRemove != null )) 
									{
										int _g4 = 0;
										while ((_g4 < toRemove.length)) 
										{
											Effect effect2 = toRemove.__get(_g4);
											_g4++;
											group3.appliedEffects.remove(effect2);
										}
										
									}
									
									break header1;
								}
								
								Effect best = group3.best;
								best.durationTicks = effect.durationTicks;
								best.infiniteDuration = effect.infiniteDuration;
								Dispatcher this1 = best.owner.owner.battle.events;
								if (( this1._onEffectProlonged != null )) 
								{
									this1._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								if (( group3.best != null )) 
								{
									Array<Effect> _g2 = group3.appliedEffects;
									int _g3 = 0;
									Array<Effect> toRemove = null;
									while ((_g3 < _g2.length)) 
									{
										Effect effect1 = _g2.__get(_g3);
										_g3++;
										if ((( effect1 != group3.best ) && ( group3.best.infiniteDuration || ( !effect1.infiniteDuration && group3.best.durationTicks >= effect1.durationTicks ) ) )) 
										{
											if (( toRemove == null )) 
											{
												toRemove = new Array<Effect>();
											}
											
											toRemove.push(effect1);
										}
										
									}
									
									if (( toRemove != null )) 
									{
										int _g4 = 0;
										while ((_g4 < toRemove.length)) 
										{
											Effect effect2 = toRemove.__get(_g4);
											_g4++;
											group3.appliedEffects.remove(effect2);
										}
										
									}
									
								}
								
							}
							
							break header1;
						}
						
						// the new effect is stronger and replaces the current best
						Effect best = group3.best;
						Actor bestTarget = best.target;
						if ((( bestTarget.life != null ) && ( bestTarget.life.hp > 0 ) )) 
						{
							Dispatcher this1 = best.owner.owner.battle.events;
							if (( this1._onEffectRemoved != null )) 
							{
								this1._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
						}
						
						// Replacing the best happens before pruning, so pruning is measured
						// against the new effect's duration.
						group3.best = effect;
						if (( group3.best != null )) 
						{
							Array<Effect> _g2 = group3.appliedEffects;
							int _g3 = 0;
							Array<Effect> toRemove = null;
							while ((_g3 < _g2.length)) 
							{
								Effect effect1 = _g2.__get(_g3);
								_g3++;
								if ((( effect1 != group3.best ) && ( group3.best.infiniteDuration || ( !effect1.infiniteDuration && group3.best.durationTicks >= effect1.durationTicks ) ) )) 
								{
									if (( toRemove == null )) 
									{
										toRemove = new Array<Effect>();
									}
									
									toRemove.push(effect1);
								}
								
							}
							
							if (( toRemove != null )) 
							{
								int _g4 = 0;
								while ((_g4 < toRemove.length)) 
								{
									Effect effect2 = toRemove.__get(_g4);
									_g4++;
									group3.appliedEffects.remove(effect2);
								}
								
							}
							
						}
						
						group3.appliedEffects.push(effect);
						Dispatcher this2 = effect.owner.owner.battle.events;
						java.lang.String value = EffectType_Impl_.toString(effect.type);
						if (( this2._onEffectAdded != null )) 
						{
							this2._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value, effect.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						
						Dispatcher this3 = effect.owner.owner.battle.events;
						java.lang.String value1 = EffectType_Impl_.toString(effect.type);
						if (( this3._onEffectApplied != null )) 
						{
							this3._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, value1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						
					}
					
					if (!applied) 
					{
						group3 = null;
					}
					
				}
				
				// A prolonged or discarded effect leaves group3 null, so no stat rebuild runs for
				// it.
				if (( group3 == null )) 
				{
					continue;
				}
				
				// recompute the stat of this effect type from all groups
				group3.best.resetEffect();
				Array<EffectGroup> _g15 = receiverEffects1.groups;
				int _g16 = 0;
				while ((_g16 < _g15.length)) 
				{
					EffectGroup group7 = _g15.__get(_g16);
					_g16++;
					if (( group7.best.type != group3.best.type )) 
					{
						continue;
					}
					
					if ((( group7.best.group >= 0 ) && ( group7.best.type != 5 ) )) 
					{
						if (( group7.best != null )) 
						{
							group7.best.appendEffect();
						}
						
					}
					else 
					{
						Array<Effect> _g17 = group7.appliedEffects;
						int _g18 = 0;
						while ((_g18 < _g17.length)) 
						{
							Effect effect7 = _g17.__get(_g18);
							_g18++;
							effect7.appendEffect();
						}
						
					}
					
				}
				
				group3.best.applyEffect();
			}
			
		}
		
		// The returned value was fixed before the loop and does not depend on the effects just
		// applied.
		return result;
	}
	
	
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		// The hash comparison is a cheap pre-filter and equals confirms the name. Every other name
		// goes to Skill.
		if (( ( field.hashCode() == -1282148017 ) && field.equals("factor") )) 
		{
			this.factor = value;
			return value;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Returns factor without boxing; every other name goes to Skill.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if (( ( field.hashCode() == -1282148017 ) && field.equals("factor") )) 
		{
			return this.factor;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1833928446:
			{
				if (field.equals("effects")) 
				{
					this.effects = ((Array<EffectConfig>) (value) );
					return value;
				}
				
				break;
			}
			
			
			case -1282148017:
			{
				if (field.equals("factor")) 
				{
					this.factor = haxe.lang.Runtime.toDouble(value);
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
	
	
	/**
	 * Method names return a Closure bound to this instance, and field names return the current
	 * value. Unmatched names, including hash collisions that fail equals, go to Skill.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -540391307:
			{
				if (field.equals("reduceDamage")) 
				{
					return new Closure(this, "reduceDamage");
				}
				
				break;
			}
			
			
			case -804429082:
			{
				if (field.equals("configure")) 
				{
					return new Closure(this, "configure");
				}
				
				break;
			}
			
			
			case -1833928446:
			{
				if (field.equals("effects")) 
				{
					return this.effects;
				}
				
				break;
			}
			
			
			case -1282148017:
			{
				if (field.equals("factor")) 
				{
					return this.factor;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * reduceDamage is called directly with its first argument converted to int. configure goes
	 * through Runtime.slowCallField.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field.hashCode())
		{
			case -804429082:
			{
				if (field.equals("configure")) 
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
			case -540391307:
			{
				if (field.equals("reduceDamage")) 
				{
					return this.reduceDamage(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * This class's own field names are appended before Skill's, so effects and factor come first
	 * in the list.
	 */
	@Override public  void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("effects");
		baseArr.push("factor");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
