/*
 * Implements an attack skill that scales each hit's damage by how many counter effects with a
 * shared group id sit on the target. configure copies the multipliers and the group id from a
 * SkillConfig and builds a counter EffectConfig whose duration spans the owner's attack intervals.
 * On each hit, onAttack puts that counter and then every extra configured effect on the target
 * through one stacking routine, counts the counters of the group and multiplies the damage by
 * getPowerPecent's result. The fields that configure writes are the state onAttack reads, so
 * configure has to run before the first hit. The rest of the class exposes fields and methods by
 * name to the Haxe runtime's reflection.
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
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Skill subclass with two ways to be built: the owner constructor runs the full setup with
 * defaults, while the EmptyObject constructor leaves every field at its Java default.
 */
public class DecreaseAttackSkill extends Skill
{
	/**
	 * Extra effect configs put on every hit target after the counter, in list order; null means
	 * there are none. configure replaces it only when the config has an effects block, and
	 * setEffects replaces it directly.
	 */
	public Array<EffectConfig> effects;
	/**
	 * Counter config built by configure only when the owner has an attack; onAttack reads it on
	 * every hit while owner is set, so it must exist by then.
	 */
	public EffectConfig counterEffect;
	
	/**
	 * Group id stamped on the counter config and later used to find the counter group on the
	 * target; it stays -1 until configure copies spawnId into it.
	 */
	public int groupId;
	/**
	 * Weight that each counter past the fourth adds to the sum that getPowerPecent averages.
	 */
	public double over4Percent;
	/**
	 * percent3, percent2 and percent1 are the multipliers for exactly four, three and two
	 * counters; configure overwrites these defaults.
	 */
	public double percent3;
	public double percent2;
	public double percent1;
	
	/**
	 * Full constructor: passes EMPTY to the base constructor, then does the real setup, defaults
	 * included, in the static initialiser with the owner.
	 */
	public DecreaseAttackSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_DecreaseAttackSkill(this, owner);
	}
	
	/**
	 * Bare constructor used by __hx_createEmpty; it runs no initialiser, so groupId is 0, every
	 * percent is 0.0 and both references are null rather than the defaults set below.
	 */
	public DecreaseAttackSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	/**
	 * Writes this class's defaults and then hands the owner to Skill's initialiser. With the
	 * defaults, two counters give 0.95, three give 0.85, four give 0.75, and each counter past
	 * four adds 0.1 to the sum that getPowerPecent averages.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_skills_DecreaseAttackSkill(DecreaseAttackSkill skill, Actor owner)
	{
		skill.groupId = - 1;
		skill.over4Percent = 0.1;
		skill.percent3 = 0.75;
		skill.percent2 = 0.85;
		skill.percent1 = 0.95;
		// Runs after the defaults are written, so anything Skill's initialiser reads from these
		// fields already sees them.
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	
	/**
	 * Reflection factory that returns an instance with no setup done.
	 */
	public static  Object __hx_createEmpty()
	{
		return new DecreaseAttackSkill(EmptyObject.EMPTY);
	}
	
	/**
	 * Reflection factory that takes the owner from index 0 of arr; the cast to Actor throws
	 * ClassCastException if that element is something else.
	 */
	public static  Object __hx_create(Array arr)
	{
		return new DecreaseAttackSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Runs the base configure first and returns its result unchanged, then maps config fields onto
	 * this skill: chance goes to percent1, interval to percent2, castTime to percent3, factor to
	 * over4Percent and spawnId to groupId. The values are stored without conversion, so the config
	 * numbers are the damage multipliers themselves; for example chance 0.9 makes a hit against a
	 * target with two counters deal 0.9 of its damage.
	 */
	@Override
	public  SkillStartData configure(SkillConfig config)
	{
		SkillStartData data = super.configure(config);
		this.percent1 = config.chance;
		this.percent2 = config.interval;
		this.percent3 = config.castTime;
		this.over4Percent = config.factor;
		this.groupId = config.spawnId;
		// Without an effects block the earlier list stays in place, whether it came from
		// setEffects or from an earlier configure.
		if (config.effects != null)
		{
			this.effects = config.effects.effects;
		}
		// Sets the 2 bit in actions on every configure; the OR keeps any bits the base configure
		// or earlier calls already set.
		this.actions |= 2;
		// The counter config is built only when the owner has an attack, because its duration
		// comes from that attack's tick intervals; otherwise counterEffect keeps its previous
		// value.
		if (this.owner != null && this.owner.attack != null)
		{
			// For an attack with startDelayTicksInterval 10 and rechargeTicksInterval 20 the
			// duration becomes (10 + 20) * 50 / 1000.0 = 1.5 seconds; the 1000.0 keeps the
			// fraction, where integer division would give 1.
			this.counterEffect = new EffectConfig();
			// 5 - эффект-счётчик (CounterEffect)
			this.counterEffect.effectType = 5;
			// тики атаки по 50 мс, переводим в секунды
			this.counterEffect.duration = ((this.owner.attack.startDelayTicksInterval + this.owner.attack.rechargeTicksInterval) * 50) / 1000.0;
			// Reads the groupId assigned a few lines above, so this has to stay after that
			// assignment; onAttack later counts counters by the same id.
			this.counterEffect.group = this.groupId;
			// The counter's viewType of -1 is the value the applied event reports for it.
			this.counterEffect.viewType = - 1;
			// Ranged owners also get the 256 bit in actions, added to the 2 bit set above.
			if (this.owner.attack.isRanged)
			{
				this.actions |= 256;
			}
		}
		return data;
	}
	
	
	/**
	 * Maps the number of counters on the target to a damage multiplier: zero or one gives 1.0, two
	 * to four give percent1, percent2 and percent3, and above four the result is an average in
	 * which the first four counters weigh percent3 each and every further one weighs over4Percent.
	 * With the defaults, five counters give (0.75 * 4 + 1 * 0.1) / 5 = 0.62 and six give (3.0 +
	 * 0.2) / 6, about 0.533, so the multiplier keeps falling as counters build up.
	 */
	public final double getPowerPecent(int effectsCount)
	{
		// множитель урона по числу наложенных эффектов-счётчиков
		switch (effectsCount)
		{
			case 0:
			case 1:
			{
				return 1.0;
			}
			
			case 2:
			{
				return this.percent1;
			}
			
			case 3:
			{
				return this.percent2;
			}
			
			case 4:
			{
				return this.percent3;
			}
			
			default:
			{
				// Only counts not matched above reach here, so effectsCount is never 0 and the
				// division is defined; onAttack passes sums of list lengths, so in practice it is
				// 5 or more.
				double factor = this.percent3 * 4 + (effectsCount - 4 ) * this.over4Percent;
				return factor / effectsCount;
			}
			
		}
		
	}
	
	
	/**
	 * Handles one hit in three steps: put this skill's counter on the target, put every config
	 * from effects on the target, then count the counters of groupId on the target, scale damage
	 * by getPowerPecent and return the rounded result. The counter goes on before the count is
	 * taken, so this hit's own counter is included. When owner is null both effect steps are
	 * skipped but the scaling still runs. An unknown effectType throws out of the method, so that
	 * hit returns no damage.
	 */
	@Override
	public int onAttack(int damage, Actor target)
	{
		if (this.owner != null)
		{
			// Local copies of the counter config and the owner feed the same build, stack and
			// recompute steps that each entry of effects goes through below.
			EffectConfig effect = this.counterEffect;
			Actor source = this.owner;
			if (source != null && target != null)
			{
				Effect effect_to_apply;
				// Builds the concrete effect for the config's numeric type: 1 to 6 each pick one
				// effect class, and any other value throws.
				switch (effect.effectType)
				{
					case 1:
					{
						effect_to_apply = new MovementSpeedEffect(source, target);
						break;
					}
					
					case 2:
					{
						effect_to_apply = new AttackSpeedEffect(source, target);
						break;
					}
					
					case 3:
					{
						effect_to_apply = new VisualEffect(source, target);
						break;
					}
					
					case 4:
					{
						effect_to_apply = new InvisibilityEffect(source, target);
						break;
					}
					
					case 5:
					{
						effect_to_apply = new CounterEffect(source, target);
						break;
					}
					
					case 6:
					{
						effect_to_apply = new StunEffect(source, target);
						break;
					}
					
					default:
					{
						// Wraps a NotImplementedException carrying a position record in a
						// HaxeException; nothing is added to the target and the damage step is not
						// reached.
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					
				}
				
				// Runs before the group lookup, which compares effect_to_apply's type and group
				// and, in the stacking rules, its durationTicks and infiniteDuration.
				effect_to_apply.configure(effect);
				// effectGroup ends as the group whose totals need recomputing, or null when the
				// new effect was dropped or only extended an effect already there; targetEffects
				// is the container that was searched.
				EffectGroup effectGroup = null;
				Effects targetEffects;
				{
					EffectGroup found = null;
					
					// Buildings take a separate path that first registers the building with its
					// owning Defender; the stacking rules after that are the same as in the branch
					// for other actors.
					if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")))
					{
						Building building = ((Building) (target) );
						{
							// building.owner is cast to Defender, so a building owned by anything
							// else throws ClassCastException. The list is created on first use,
							// and the building is pushed on every hit with no check for an entry
							// already there, so one building can appear in it many times.
							Defender defender = ((Defender) (building.owner) );
							if (defender.buildingsToActivate == null)
							{
								defender.buildingsToActivate = new Array<Building>();
							}
							defender.buildingsToActivate.push(building);
						}
						// Finds the first group whose best effect has the same type and group as
						// the new effect; groups are matched on their best effect only, not on the
						// other applied effects.
						targetEffects = building.effects;
						{
							Array<EffectGroup> g_array = targetEffects.groups;
							int g_current = 0;
							while (g_current < g_array.length)
							{
								EffectGroup candidate = g_array.__get(g_current++);
								if (candidate.best.type == effect_to_apply.type && candidate.best.group == effect_to_apply.group)
								{
									found = candidate;
									break;
								}
								
							}
							
						}
						effectGroup = found;
						EffectGroup next = null;
						// No matching group yet: the new effect starts its own group, which is
						// appended to the target and marked for recompute.
						if (effectGroup == null)
						{
							EffectGroup created = new EffectGroup(effect_to_apply);
							targetEffects.groups.push(created);
							next = created;
						}
						else if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
						{
							// эффект того же владельца продлевается, а не накладывается повторно
							boolean sameFound = false;
							{
								// Stacking groups, those with a negative group or of counter type
								// 5, keep one entry per owner. A hit from an owner already present
								// overwrites that entry's duration and infinite flag, even with a
								// shorter duration, fires the prolonged event and adds nothing. An
								// owner not yet present is appended and announced with added and
								// applied events. Example: A hits, B hits, then A hits again; the
								// third hit only refreshes A's entry.
								Array<Effect> e_array = effectGroup.appliedEffects;
								int e_current = 0;
								for (; e_current < e_array.length; )
								{
									Effect applied = e_array.__get(e_current++);
									if (applied.owner == effect_to_apply.owner)
									{
										applied.durationTicks = effect_to_apply.durationTicks;
										applied.infiniteDuration = effect_to_apply.infiniteDuration;
										// Each event fires only when a handler is attached; the
										// entry is reported by its id and its target's actor id,
										// with undefined in the optional slots.
										if (applied.owner.owner.battle.events._onEffectProlonged != null)
										{
											applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (applied.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										sameFound = true;
										break;
									}
									
								}
								
							}
							if (! sameFound)
							{
								effectGroup.appliedEffects.push(effect_to_apply);
								if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
							}
							// Only a newly appended entry needs the recompute; a refreshed one
							// leaves next as null.
							next = sameFound ? null : effectGroup;
						}
						else
						{
							// Non-stacking groups keep one best effect plus a list of applied
							// effects. An empty list means the new effect simply becomes best, is
							// added to the list and is announced.
							if (effectGroup.appliedEffects.length == 0)
							{
								effectGroup.best = effect_to_apply;
								effectGroup.appliedEffects.push(effect_to_apply);
								if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								next = effectGroup;
							}
							else
							{
								// The code treats a negative compare result as the new effect
								// beating the current best and a positive one as the best beating
								// it; zero means equal strength.
								int c = effectGroup.best.compare(effect_to_apply);
								if (c < 0)
								{
									// The old best is reported removed only while its target has a
									// life with hp above 0, so a dead target gets no removed
									// event.
									if ( ((effectGroup.best.target.life == null || effectGroup.best.target.life.hp <= 0) ? false : true) )
									{
										if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
										{
											effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									// After the swap, every other applied effect that the new best
									// outlasts is pruned: all of them when the new best is
									// infinite, otherwise finite ones whose durationTicks is not
									// above the new best's. Example: a new best of 40 ticks with
									// entries of 30 and 60 ticks drops the 30 and keeps the 60.
									effectGroup.best = effect_to_apply;
									if (effectGroup.best != null)
									{
										Array<Effect> appliedEffects = effectGroup.appliedEffects;
										Array<Effect> remove = null;
										{
											int effects_current = 0;
											while (effects_current < appliedEffects.length)
											{
												Effect e = appliedEffects.__get(effects_current++);
												if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
												
											}
											
										}
										// Removals are collected first and applied afterwards, so
										// the list is not changed while the scan above is walking
										// it.
										if (remove != null)
										{
											int remove_current = 0;
											for (; remove_current < remove.length; )
											{
												Effect removed = remove.__get(remove_current++);
												effectGroup.appliedEffects.remove(removed);
											}
										}
									}
									// The new best is also appended to the list and announced with
									// added and applied events before the group is marked for
									// recompute.
									effectGroup.appliedEffects.push(effect_to_apply);
									if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
									{
										effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
									}
									if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
									{
										effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
									}
									next = effectGroup;
								}
								else if ( (effectGroup.best.infiniteDuration || effect_to_apply.durationTicks <= effectGroup.best.durationTicks && ( ! effect_to_apply.infiniteDuration || effectGroup.best.infiniteDuration )) )
								{
									// Reached when the new effect is not stronger and the best
									// lasts at least as long: the best is infinite, or the new one
									// is finite and no longer. The new effect is discarded; for
									// example a best of 50 ticks turns away an equal or weaker one
									// of 40 ticks.
									next = null;
								}
								else if (c != 0)
								{
									// The new effect is weaker than the best but outlasts it, so
									// whether it is kept depends on the other applied effects,
									// each compared with it in turn while the best is skipped.
									Array<Effect> appliedEffects = effectGroup.appliedEffects;
									Array<Effect> remove = null;
									
									boolean proceed = true;
									{
										int effects_current = 0;
										while (effects_current < appliedEffects.length)
										{
											Effect e = appliedEffects.__get(effects_current++);
											if (e == effectGroup.best)
											{
												continue;
											}
											// A stronger entry that lasts longer than the new
											// effect makes it redundant and stops the scan. A
											// weaker entry that the new effect outlasts is queued
											// for removal. Example: with a stronger 40-tick entry
											// and a weaker 20-tick entry, a new 60-tick effect
											// passes the first, queues the second and is appended.
											int cc = e.compare(effect_to_apply);
											if (cc > 0)
											{
												if ( ! ((effect_to_apply.infiniteDuration || e.durationTicks <= effect_to_apply.durationTicks && ( ! e.infiniteDuration || effect_to_apply.infiniteDuration )) ))
												{
													proceed = false;
													break;
												}
											}
											else if (cc != 0)
											{
												if ( ! ((e.infiniteDuration || effect_to_apply.durationTicks <= e.durationTicks && ( ! effect_to_apply.infiniteDuration || e.infiniteDuration )) ))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
											}
											else
											{
												// Equal strength: the entry takes the new duration
												// only when that is longer or makes it infinite, and
												// in either case the scan stops without adding the
												// new effect.
												if ((!e.infiniteDuration && effect_to_apply.durationTicks > e.durationTicks) || (effect_to_apply.infiniteDuration && ! e.infiniteDuration ))
												{
													e.durationTicks = effect_to_apply.durationTicks;
													e.infiniteDuration = effect_to_apply.infiniteDuration;
													if (e.owner.owner.battle.events._onEffectProlonged != null)
													{
														e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (e.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
													}
												}
												proceed = false;
												break;
											}
											
										}
										
									}
									// Removals queued before an early stop are still applied, so
									// an entry can be dropped even when the new effect is not
									// added.
									if (proceed)
									{
										effectGroup.appliedEffects.push(effect_to_apply);
									}
									if (remove != null)
									{
										int remove_current = 0;
										for (; remove_current < remove.length; )
										{
											Effect removed = remove.__get(remove_current++);
											effectGroup.appliedEffects.remove(removed);
										}
									}
									// Only an actual append marks the group for recompute.
									next = proceed ? effectGroup : null;
								}
								else
								{
									// Equal strength and the new effect outlasts the best: the
									// best takes the longer or infinite duration and fires
									// prolonged, then the entries it now outlasts are pruned by
									// the same rule as after a swap. The new effect is not stored
									// and no recompute follows.
									if ((!effectGroup.best.infiniteDuration && effect_to_apply.durationTicks > effectGroup.best.durationTicks) || (effect_to_apply.infiniteDuration && ! effectGroup.best.infiniteDuration ))
									{
										effectGroup.best.durationTicks = effect_to_apply.durationTicks;
										effectGroup.best.infiniteDuration = effect_to_apply.infiniteDuration;
										if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
										{
											effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									if (effectGroup.best != null)
									{
										Array<Effect> appliedEffects = effectGroup.appliedEffects;
										Array<Effect> remove = null;
										{
											int effects_current = 0;
											while (effects_current < appliedEffects.length)
											{
												Effect e = appliedEffects.__get(effects_current++);
												if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
												
											}
											
										}
										if (remove != null)
										{
											int remove_current = 0;
											for (; remove_current < remove.length; )
											{
												Effect removed = remove.__get(remove_current++);
												effectGroup.appliedEffects.remove(removed);
											}
										}
									}
									next = null;
								}
								
							}
							
						}
						
						// From here effectGroup is either the group to recompute or null.
						effectGroup = next;
					}
					else
					{
						// Other actors use their own effects container with the same lookup and
						// stacking rules, and register nothing with a Defender.
						targetEffects = target.effects;
						{
							Array<EffectGroup> g_array = targetEffects.groups;
							int g_current = 0;
							while (g_current < g_array.length)
							{
								EffectGroup candidate = g_array.__get(g_current++);
								if (candidate.best.type == effect_to_apply.type && candidate.best.group == effect_to_apply.group)
								{
									found = candidate;
									break;
								}
								
							}
							
						}
						effectGroup = found;
						EffectGroup next = null;
						// New type and group pair on this actor: a fresh group is created,
						// appended and marked for recompute.
						if (effectGroup == null)
						{
							EffectGroup created = new EffectGroup(effect_to_apply);
							targetEffects.groups.push(created);
							next = created;
						}
						else if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
						{
							// эффект того же владельца продлевается, а не накладывается повторно
							boolean sameFound = false;
							{
								// Per-owner refresh for stacking groups: an owner already listed
								// only gets its entry's duration overwritten, even when the new
								// one is shorter.
								Array<Effect> e_array = effectGroup.appliedEffects;
								int e_current = 0;
								for (; e_current < e_array.length; )
								{
									Effect applied = e_array.__get(e_current++);
									if (applied.owner == effect_to_apply.owner)
									{
										applied.durationTicks = effect_to_apply.durationTicks;
										applied.infiniteDuration = effect_to_apply.infiniteDuration;
										if (applied.owner.owner.battle.events._onEffectProlonged != null)
										{
											applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (applied.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										sameFound = true;
										break;
									}
									
								}
								
							}
							if (! sameFound)
							{
								// A new owner's entry is appended and announced with added and
								// applied events, and the group is marked for recompute.
								effectGroup.appliedEffects.push(effect_to_apply);
								if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
							}
							next = sameFound ? null : effectGroup;
						}
						else
						{
							// An empty list lets the new effect become best without any
							// comparison.
							if (effectGroup.appliedEffects.length == 0)
							{
								effectGroup.best = effect_to_apply;
								effectGroup.appliedEffects.push(effect_to_apply);
								if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
								{
									effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
								}
								next = effectGroup;
							}
							else
							{
								// Same strength ordering as the building branch: a negative result
								// means the new effect is stronger.
								int c = effectGroup.best.compare(effect_to_apply);
								if (c < 0)
								{
									// The removed event for the old best depends on its target
									// still having positive hp.
									if ( ((effectGroup.best.target.life == null || effectGroup.best.target.life.hp <= 0) ? false : true) )
									{
										if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
										{
											effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									// The stronger effect takes over and prunes every entry it
									// lasts at least as long as; an entry lasting longer than it
									// stays in the list.
									effectGroup.best = effect_to_apply;
									if (effectGroup.best != null)
									{
										Array<Effect> appliedEffects = effectGroup.appliedEffects;
										Array<Effect> remove = null;
										{
											int effects_current = 0;
											while (effects_current < appliedEffects.length)
											{
												Effect e = appliedEffects.__get(effects_current++);
												if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
												
											}
											
										}
										// Removal happens after the scan so the walked list stays
										// intact during it.
										if (remove != null)
										{
											int remove_current = 0;
											for (; remove_current < remove.length; )
											{
												Effect removed = remove.__get(remove_current++);
												effectGroup.appliedEffects.remove(removed);
											}
										}
									}
									effectGroup.appliedEffects.push(effect_to_apply);
									if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
									{
										effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
									}
									if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
									{
										effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
									}
									next = effectGroup;
								}
								else if ( (effectGroup.best.infiniteDuration || effect_to_apply.durationTicks <= effectGroup.best.durationTicks && ( ! effect_to_apply.infiniteDuration || effectGroup.best.infiniteDuration )) )
								{
									// The new effect is not stronger and does not outlast the
									// best, so it is dropped without touching the group.
									next = null;
								}
								else if (c != 0)
								{
									// Weaker but longer-lasting: kept only if no stronger entry
									// outlasts it; weaker entries it outlasts are removed, and an
									// equally strong entry is extended in its place.
									Array<Effect> appliedEffects = effectGroup.appliedEffects;
									Array<Effect> remove = null;
									
									boolean proceed = true;
									{
										int effects_current = 0;
										while (effects_current < appliedEffects.length)
										{
											Effect e = appliedEffects.__get(effects_current++);
											if (e == effectGroup.best)
											{
												continue;
											}
											int cc = e.compare(effect_to_apply);
											if (cc > 0)
											{
												// A stronger entry lasting longer than the new
												// effect ends the scan and keeps the new effect out.
												if ( ! ((effect_to_apply.infiniteDuration || e.durationTicks <= effect_to_apply.durationTicks && ( ! e.infiniteDuration || effect_to_apply.infiniteDuration )) ))
												{
													proceed = false;
													break;
												}
											}
											else if (cc != 0)
											{
												if ( ! ((e.infiniteDuration || effect_to_apply.durationTicks <= e.durationTicks && ( ! effect_to_apply.infiniteDuration || e.infiniteDuration )) ))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
											}
											else
											{
												// Equal strength: the entry may be extended, but the
												// new effect is never added on this path.
												if ((!e.infiniteDuration && effect_to_apply.durationTicks > e.durationTicks) || (effect_to_apply.infiniteDuration && ! e.infiniteDuration ))
												{
													e.durationTicks = effect_to_apply.durationTicks;
													e.infiniteDuration = effect_to_apply.infiniteDuration;
													if (e.owner.owner.battle.events._onEffectProlonged != null)
													{
														e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (e.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
													}
												}
												proceed = false;
												break;
											}
											
										}
										
									}
									// The append depends on the scan; removals queued before an
									// early stop happen either way.
									if (proceed)
									{
										effectGroup.appliedEffects.push(effect_to_apply);
									}
									if (remove != null)
									{
										int remove_current = 0;
										for (; remove_current < remove.length; )
										{
											Effect removed = remove.__get(remove_current++);
											effectGroup.appliedEffects.remove(removed);
										}
									}
									next = proceed ? effectGroup : null;
								}
								else
								{
									// Equal strength with a longer new duration extends the best
									// instead of storing a second copy, then prunes what the best
									// now outlasts.
									if ((!effectGroup.best.infiniteDuration && effect_to_apply.durationTicks > effectGroup.best.durationTicks) || (effect_to_apply.infiniteDuration && ! effectGroup.best.infiniteDuration ))
									{
										effectGroup.best.durationTicks = effect_to_apply.durationTicks;
										effectGroup.best.infiniteDuration = effect_to_apply.infiniteDuration;
										if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
										{
											effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									if (effectGroup.best != null)
									{
										Array<Effect> appliedEffects = effectGroup.appliedEffects;
										Array<Effect> remove = null;
										{
											int effects_current = 0;
											while (effects_current < appliedEffects.length)
											{
												Effect e = appliedEffects.__get(effects_current++);
												if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
												{
													if (remove == null)
													{
														remove = new Array<Effect>();
													}
													remove.push(e);
												}
												
											}
											
										}
										if (remove != null)
										{
											int remove_current = 0;
											for (; remove_current < remove.length; )
											{
												Effect removed = remove.__get(remove_current++);
												effectGroup.appliedEffects.remove(removed);
											}
										}
									}
									next = null;
								}
								
							}
							
						}
						
						// effectGroup is null unless the group's contents changed in a way that
						// needs a recompute.
						effectGroup = next;
					}
					
				}
				// Recompute for the touched effect type: reset the group's best, let every group
				// on the target whose best has the same type append its share, then apply.
				// Non-stacking groups contribute only their best, stacking groups contribute every
				// applied effect. Groups of that type with other group ids are included, so all of
				// them feed one result. The reset comes before any append and the apply after all
				// of them; moving any of the three changes what the final apply sees.
				if (effectGroup != null)
				{
					effectGroup.best.resetEffect();
					{
						Array<EffectGroup> g_array1 = targetEffects.groups;
						int g_current1 = 0;
						while (g_current1 < g_array1.length)
						{
							EffectGroup other = g_array1.__get(g_current1++);
							if (other.best.type == effectGroup.best.type)
							{
								// A group counts as non-stacking when its group is 0 or more and
								// it is not a counter, the same test as the stacking branch above,
								// inverted.
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
								else
								{
									{
										Array<Effect> e_array2 = other.appliedEffects;
										int e_current2 = 0;
										while (e_current2 < e_array2.length)
										{
											Effect applied = e_array2.__get(e_current2++);
											applied.appendEffect();
										}
										
									}
								}
							}
							
						}
						
					}
					// Apply is called on the touched group's best, after every group of the same
					// type has appended.
					effectGroup.best.applyEffect();
				}
			}
			
			// Each configured extra effect then goes through the same build, stack and recompute
			// steps against the same target, in list order; a null list skips this step.
			Array<EffectConfig> configs = this.effects;
			if (configs != null)
			{
				int configs_current = 0;
				while (configs_current < configs.length)
				{
					EffectConfig config = configs.__get(configs_current++);
					Actor effectSource = this.owner;
					// The owner and target check is repeated for each config, so a null target
					// skips every entry here.
					if (effectSource != null && target != null)
					{
						Effect effect_to_apply;
						// Same type-to-class mapping as for the counter; an unknown type throws
						// partway through, leaving the configs before it already applied.
						switch (config.effectType)
						{
							case 1:
							{
								effect_to_apply = new MovementSpeedEffect(effectSource, target);
								break;
							}
							
							case 2:
							{
								effect_to_apply = new AttackSpeedEffect(effectSource, target);
								break;
							}
							
							case 3:
							{
								effect_to_apply = new VisualEffect(effectSource, target);
								break;
							}
							
							case 4:
							{
								effect_to_apply = new InvisibilityEffect(effectSource, target);
								break;
							}
							
							case 5:
							{
								effect_to_apply = new CounterEffect(effectSource, target);
								break;
							}
							
							case 6:
							{
								effect_to_apply = new StunEffect(effectSource, target);
								break;
							}
							
							default:
							{
								throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							
						}
						
						// Configured before the lookup, because the lookup and stacking rules read
						// the effect's type, group and durations.
						effect_to_apply.configure(config);
						EffectGroup effectGroup = null;
						Effects targetEffects;
						{
							EffectGroup found = null;
							
							// Buildings are registered with their Defender again for each extra
							// effect, so one hit can add the same building once for the counter
							// and once per config.
							if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building")))
							{
								Building building = ((Building) (target) );
								{
									Defender defender = ((Defender) (building.owner) );
									if (defender.buildingsToActivate == null)
									{
										defender.buildingsToActivate = new Array<Building>();
									}
									defender.buildingsToActivate.push(building);
								}
								targetEffects = building.effects;
								{
									// First group whose best matches the new effect's type and
									// group, as in the counter step.
									Array<EffectGroup> g_array = targetEffects.groups;
									int g_current = 0;
									while (g_current < g_array.length)
									{
										EffectGroup candidate = g_array.__get(g_current++);
										if (candidate.best.type == effect_to_apply.type && candidate.best.group == effect_to_apply.group)
										{
											found = candidate;
											break;
										}
										
									}
									
								}
								effectGroup = found;
								EffectGroup next = null;
								// A type and group pair not yet on the building starts a new group
								// and is marked for recompute.
								if (effectGroup == null)
								{
									EffectGroup created = new EffectGroup(effect_to_apply);
									targetEffects.groups.push(created);
									next = created;
								}
								else if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
								{
									// эффект того же владельца продлевается, а не накладывается повторно
									boolean sameFound = false;
									{
										// Stacking groups keep one entry per owner; this skill's
										// owner refreshes its own entry instead of adding a second
										// one.
										Array<Effect> e_array = effectGroup.appliedEffects;
										int e_current = 0;
										for (; e_current < e_array.length; )
										{
											Effect applied = e_array.__get(e_current++);
											if (applied.owner == effect_to_apply.owner)
											{
												applied.durationTicks = effect_to_apply.durationTicks;
												applied.infiniteDuration = effect_to_apply.infiniteDuration;
												if (applied.owner.owner.battle.events._onEffectProlonged != null)
												{
													applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (applied.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
												sameFound = true;
												break;
											}
											
										}
										
									}
									if (! sameFound)
									{
										effectGroup.appliedEffects.push(effect_to_apply);
										if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									next = sameFound ? null : effectGroup;
								}
								else
								{
									// Non-stacking group with no applied effects: the new effect
									// becomes best without a comparison.
									if (effectGroup.appliedEffects.length == 0)
									{
										effectGroup.best = effect_to_apply;
										effectGroup.appliedEffects.push(effect_to_apply);
										if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										next = effectGroup;
									}
									else
									{
										// Negative means the new effect beats the current best.
										int c = effectGroup.best.compare(effect_to_apply);
										if (c < 0)
										{
											// No removed event when the old best's target has no
											// life or hp of 0 or below.
											if ( ((effectGroup.best.target.life == null || effectGroup.best.target.life.hp <= 0) ? false : true) )
											{
												if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
											}
											// The new best replaces the old one and prunes entries
											// it lasts at least as long as, as in the counter
											// step.
											effectGroup.best = effect_to_apply;
											if (effectGroup.best != null)
											{
												Array<Effect> appliedEffects = effectGroup.appliedEffects;
												Array<Effect> remove = null;
												{
													int effects_current = 0;
													while (effects_current < appliedEffects.length)
													{
														Effect e = appliedEffects.__get(effects_current++);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
														
													}
													
												}
												if (remove != null)
												{
													int remove_current = 0;
													for (; remove_current < remove.length; )
													{
														Effect removed = remove.__get(remove_current++);
														effectGroup.appliedEffects.remove(removed);
													}
												}
											}
											effectGroup.appliedEffects.push(effect_to_apply);
											if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
											{
												effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
											}
											if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
											{
												effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
											}
											next = effectGroup;
										}
										else if ( (effectGroup.best.infiniteDuration || effect_to_apply.durationTicks <= effectGroup.best.durationTicks && ( ! effect_to_apply.infiniteDuration || effectGroup.best.infiniteDuration )) )
										{
											// The new effect is neither stronger nor
											// longer-lasting than the best, so it is dropped.
											next = null;
										}
										else if (c != 0)
										{
											// Weaker but longer-lasting than the best: the other
											// entries decide whether the new effect is appended,
											// removed entries included.
											Array<Effect> appliedEffects = effectGroup.appliedEffects;
											Array<Effect> remove = null;
											
											boolean proceed = true;
											{
												int effects_current = 0;
												while (effects_current < appliedEffects.length)
												{
													Effect e = appliedEffects.__get(effects_current++);
													if (e == effectGroup.best)
													{
														continue;
													}
													int cc = e.compare(effect_to_apply);
													if (cc > 0)
													{
														if ( ! ((effect_to_apply.infiniteDuration || e.durationTicks <= effect_to_apply.durationTicks && ( ! e.infiniteDuration || effect_to_apply.infiniteDuration )) ))
														{
															proceed = false;
															break;
														}
													}
													else if (cc != 0)
													{
														if ( ! ((e.infiniteDuration || effect_to_apply.durationTicks <= e.durationTicks && ( ! effect_to_apply.infiniteDuration || e.infiniteDuration )) ))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
													}
													else
													{
														// Equal strength with another entry stops the scan
														// and can only extend that entry.
														if ((!e.infiniteDuration && effect_to_apply.durationTicks > e.durationTicks) || (effect_to_apply.infiniteDuration && ! e.infiniteDuration ))
														{
															e.durationTicks = effect_to_apply.durationTicks;
															e.infiniteDuration = effect_to_apply.infiniteDuration;
															if (e.owner.owner.battle.events._onEffectProlonged != null)
															{
																e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (e.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
															}
														}
														proceed = false;
														break;
													}
													
												}
												
											}
											// Queued removals are applied whether or not the new
											// effect was appended.
											if (proceed)
											{
												effectGroup.appliedEffects.push(effect_to_apply);
											}
											if (remove != null)
											{
												int remove_current = 0;
												for (; remove_current < remove.length; )
												{
													Effect removed = remove.__get(remove_current++);
													effectGroup.appliedEffects.remove(removed);
												}
											}
											next = proceed ? effectGroup : null;
										}
										else
										{
											// Equal strength to the best: the best may take the
											// longer duration, and the new effect is not stored.
											if ((!effectGroup.best.infiniteDuration && effect_to_apply.durationTicks > effectGroup.best.durationTicks) || (effect_to_apply.infiniteDuration && ! effectGroup.best.infiniteDuration ))
											{
												effectGroup.best.durationTicks = effect_to_apply.durationTicks;
												effectGroup.best.infiniteDuration = effect_to_apply.infiniteDuration;
												if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
											}
											if (effectGroup.best != null)
											{
												Array<Effect> appliedEffects = effectGroup.appliedEffects;
												Array<Effect> remove = null;
												{
													int effects_current = 0;
													while (effects_current < appliedEffects.length)
													{
														Effect e = appliedEffects.__get(effects_current++);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
														
													}
													
												}
												if (remove != null)
												{
													int remove_current = 0;
													for (; remove_current < remove.length; )
													{
														Effect removed = remove.__get(remove_current++);
														effectGroup.appliedEffects.remove(removed);
													}
												}
											}
											next = null;
										}
										
									}
									
								}
								
								effectGroup = next;
							}
							else
							{
								// Same lookup for any target that is not a building, against the
								// target's own effects container.
								targetEffects = target.effects;
								{
									Array<EffectGroup> g_array = targetEffects.groups;
									int g_current = 0;
									while (g_current < g_array.length)
									{
										EffectGroup candidate = g_array.__get(g_current++);
										if (candidate.best.type == effect_to_apply.type && candidate.best.group == effect_to_apply.group)
										{
											found = candidate;
											break;
										}
										
									}
									
								}
								effectGroup = found;
								EffectGroup next = null;
								// A new pair starts a group that is recomputed below.
								if (effectGroup == null)
								{
									EffectGroup created = new EffectGroup(effect_to_apply);
									targetEffects.groups.push(created);
									next = created;
								}
								else if (effectGroup.best.group < 0 || effectGroup.best.type == 5)
								{
									// эффект того же владельца продлевается, а не накладывается повторно
									boolean sameFound = false;
									{
										// One entry per owner in stacking groups; a repeat owner
										// only refreshes its duration.
										Array<Effect> e_array = effectGroup.appliedEffects;
										int e_current = 0;
										for (; e_current < e_array.length; )
										{
											Effect applied = e_array.__get(e_current++);
											if (applied.owner == effect_to_apply.owner)
											{
												applied.durationTicks = effect_to_apply.durationTicks;
												applied.infiniteDuration = effect_to_apply.infiniteDuration;
												if (applied.owner.owner.battle.events._onEffectProlonged != null)
												{
													applied.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(applied.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (applied.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
												sameFound = true;
												break;
											}
											
										}
										
									}
									if (! sameFound)
									{
										effectGroup.appliedEffects.push(effect_to_apply);
										if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
									}
									next = sameFound ? null : effectGroup;
								}
								else
								{
									// Empty list: the new effect becomes best directly.
									if (effectGroup.appliedEffects.length == 0)
									{
										effectGroup.best = effect_to_apply;
										effectGroup.appliedEffects.push(effect_to_apply);
										if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
										{
											effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
										}
										next = effectGroup;
									}
									else
									{
										// Strength ordering as in the other branches; negative
										// means the new effect is stronger.
										int c = effectGroup.best.compare(effect_to_apply);
										if (c < 0)
										{
											if ( ((effectGroup.best.target.life == null || effectGroup.best.target.life.hp <= 0) ? false : true) )
											{
												if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
											}
											// Swap in the stronger effect and prune what it
											// outlasts.
											effectGroup.best = effect_to_apply;
											if (effectGroup.best != null)
											{
												Array<Effect> appliedEffects = effectGroup.appliedEffects;
												Array<Effect> remove = null;
												{
													int effects_current = 0;
													while (effects_current < appliedEffects.length)
													{
														Effect e = appliedEffects.__get(effects_current++);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
														
													}
													
												}
												if (remove != null)
												{
													int remove_current = 0;
													for (; remove_current < remove.length; )
													{
														Effect removed = remove.__get(remove_current++);
														effectGroup.appliedEffects.remove(removed);
													}
												}
											}
											effectGroup.appliedEffects.push(effect_to_apply);
											if (effect_to_apply.owner.owner.battle.events._onEffectAdded != null)
											{
												effect_to_apply.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
											}
											if (effect_to_apply.owner.owner.battle.events._onEffectApplied != null)
											{
												effect_to_apply.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(((double) (effect_to_apply.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), 0.0, ((java.lang.Object) (EffectType_Impl_.toString(effect_to_apply.type)) ), ((double) (effect_to_apply.viewType) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effect_to_apply.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
											}
											next = effectGroup;
										}
										else if ( (effectGroup.best.infiniteDuration || effect_to_apply.durationTicks <= effectGroup.best.durationTicks && ( ! effect_to_apply.infiniteDuration || effectGroup.best.infiniteDuration )) )
										{
											// Weaker or equal and not outlasting the best:
											// dropped.
											next = null;
										}
										else if (c != 0)
										{
											// Weaker but outlasting the best: kept unless a
											// stronger, longer-lasting entry already covers it.
											Array<Effect> appliedEffects = effectGroup.appliedEffects;
											Array<Effect> remove = null;
											
											boolean proceed = true;
											{
												int effects_current = 0;
												while (effects_current < appliedEffects.length)
												{
													Effect e = appliedEffects.__get(effects_current++);
													if (e == effectGroup.best)
													{
														continue;
													}
													int cc = e.compare(effect_to_apply);
													if (cc > 0)
													{
														if ( ! ((effect_to_apply.infiniteDuration || e.durationTicks <= effect_to_apply.durationTicks && ( ! e.infiniteDuration || effect_to_apply.infiniteDuration )) ))
														{
															proceed = false;
															break;
														}
													}
													else if (cc != 0)
													{
														if ( ! ((e.infiniteDuration || effect_to_apply.durationTicks <= e.durationTicks && ( ! effect_to_apply.infiniteDuration || e.infiniteDuration )) ))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
													}
													else
													{
														if ((!e.infiniteDuration && effect_to_apply.durationTicks > e.durationTicks) || (effect_to_apply.infiniteDuration && ! e.infiniteDuration ))
														{
															e.durationTicks = effect_to_apply.durationTicks;
															e.infiniteDuration = effect_to_apply.infiniteDuration;
															if (e.owner.owner.battle.events._onEffectProlonged != null)
															{
																e.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(e.id, ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (e.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
															}
														}
														proceed = false;
														break;
													}
													
												}
												
											}
											if (proceed)
											{
												effectGroup.appliedEffects.push(effect_to_apply);
											}
											if (remove != null)
											{
												int remove_current = 0;
												for (; remove_current < remove.length; )
												{
													Effect removed = remove.__get(remove_current++);
													effectGroup.appliedEffects.remove(removed);
												}
											}
											next = proceed ? effectGroup : null;
										}
										else
										{
											// Equal strength to the best: extend the best at most,
											// with no new entry.
											if ((!effectGroup.best.infiniteDuration && effect_to_apply.durationTicks > effectGroup.best.durationTicks) || (effect_to_apply.infiniteDuration && ! effectGroup.best.infiniteDuration ))
											{
												effectGroup.best.durationTicks = effect_to_apply.durationTicks;
												effectGroup.best.infiniteDuration = effect_to_apply.infiniteDuration;
												if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null)
												{
													effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(((double) (effectGroup.best.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (effectGroup.best.target.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ));
												}
											}
											if (effectGroup.best != null)
											{
												Array<Effect> appliedEffects = effectGroup.appliedEffects;
												Array<Effect> remove = null;
												{
													int effects_current = 0;
													while (effects_current < appliedEffects.length)
													{
														Effect e = appliedEffects.__get(effects_current++);
														if (e != effectGroup.best && (effectGroup.best.infiniteDuration || !e.infiniteDuration && effectGroup.best.durationTicks >= e.durationTicks))
														{
															if (remove == null)
															{
																remove = new Array<Effect>();
															}
															remove.push(e);
														}
														
													}
													
												}
												if (remove != null)
												{
													int remove_current = 0;
													for (; remove_current < remove.length; )
													{
														Effect removed = remove.__get(remove_current++);
														effectGroup.appliedEffects.remove(removed);
													}
												}
											}
											next = null;
										}
										
									}
									
								}
								
								effectGroup = next;
							}
							
						}
						// Recompute for the touched type, as in the counter step.
						if (effectGroup != null)
						{
							effectGroup.best.resetEffect();
							{
								Array<EffectGroup> g_array1 = targetEffects.groups;
								int g_current1 = 0;
								while (g_current1 < g_array1.length)
								{
									EffectGroup other = g_array1.__get(g_current1++);
									if (other.best.type == effectGroup.best.type)
									{
										if (other.best.group >= 0 && other.best.type != 5)
										{
											if (other.best != null)
											{
												other.best.appendEffect();
											}
										}
										else
										{
											{
												Array<Effect> e_array2 = other.appliedEffects;
												int e_current2 = 0;
												while (e_current2 < e_array2.length)
												{
													Effect applied = e_array2.__get(e_current2++);
													applied.appendEffect();
												}
												
											}
										}
									}
									
								}
								
							}
							effectGroup.best.applyEffect();
						}
					}
				}
				
			}
		}
		
		
		// теперь урежение по группам. нужно найти
		// все эффекты с данной группой, для данной
		// цели. затем посчитать их количество
		int effectsCount = 0;
		
		// The count comes from the first type 5 group on target.effects whose best carries this
		// skill's groupId, whichever skill put it there; with no such group it stays 0 and the
		// multiplier is 1.0. This step reads target.effects directly, so it needs a non-null
		// target, and it runs even when owner is null.
		int groupId = this.groupId;
		{
			Array<EffectGroup> groups = target.effects.groups;
			int groups_current = 0;
			while (groups_current < groups.length)
			{
				EffectGroup counterGroup = groups.__get(groups_current++);
				if (counterGroup.best.type == 5 && counterGroup.best.group == groupId)
				{
					// Only the first matching group is counted; the break ends the scan.
					effectsCount += counterGroup.appliedEffects.length;
					break;
				}
				
			}
			
		}
		// Example: with three counters the factor is percent2; for damage 120 and percent2 0.85,
		// 120 * 0.85 = 102.0, which rounds to 102.
		double factor = getPowerPecent(effectsCount);
		double d = damage;
		// Math.round rounds halves up and returns a long, narrowed to int here; damage 7 with
		// factor 0.5 gives 3.5 and rounds to 4.
		damage = ( (int) (Math.round(d * factor)) );
		// The skill-applied event fires only for a live skill with an owner; it reports skillId,
		// type and the owner's actor id, with 0 and null in the last slots. The damage is scaled
		// either way.
		if (this.isAlive && this.owner != null)
		{
			if (this.owner.owner.battle.events._onSkillApplied != null)
			{
				this.owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(((double) (this.skillId) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (this.type) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (this.owner.actorData.id) ), ((java.lang.Object) (((java.lang.Object) (haxe.lang.Runtime.undefined) )) ), ((double) (0) ), null);
			}
		}
		return damage;
	}
	
	
	/**
	 * Replaces the extra-effect list with the given reference; each hit reads whatever list is set
	 * at that moment.
	 */
	public  void setEffects(Array<EffectConfig> effects)
	{
		this.effects = effects;
	}
	
	
	/**
	 * Reflective read by name: methods come back as Closures bound to this instance, fields as
	 * their current values, and any other name falls through to Skill.
	 */
	@Override
	public  Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "setEffects":
			{
				return new haxe.lang.Closure(this, "setEffects");
			}
			
			
			case "effects":
			{
				return this.effects;
			}
			
			
			case "over4Percent":
			{
				return this.over4Percent;
			}
			
			
			case "counterEffect":
			{
				return this.counterEffect;
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "getPowerPecent":
			{
				return new haxe.lang.Closure(this, "getPowerPecent");
			}
			
			
			case "groupId":
			{
				return this.groupId;
			}
			
			
			case "percent1":
			{
				return this.percent1;
			}
			
			
			case "percent2":
			{
				return this.percent2;
			}
			
			
			case "percent3":
			{
				return this.percent3;
			}
			
			
			case "onAttack":
			{
				return new haxe.lang.Closure(this, "onAttack");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric read fast path: switches on the name's hashCode and confirms with equals, so a
	 * different name with the same hash falls through to Skill. groupId is widened to double.
	 */
	@Override
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean isCheck)
	{
		switch (field.hashCode())
		{
			case -1285406139:
			{
				if (field.equals("over4Percent"))
				{
					return this.over4Percent;
				}
				
				break;
			}
			
			
			case 293428218:
			{
				if (field.equals("groupId"))
				{
					return ( (double) (this.groupId) );
				}
				
				break;
			}
			
			
			case 428090508:
			{
				if (field.equals("percent1"))
				{
					return this.percent1;
				}
				
				break;
			}
			
			
			case 428090509:
			{
				if (field.equals("percent2"))
				{
					return this.percent2;
				}
				
				break;
			}
			
			
			case 428090510:
			{
				if (field.equals("percent3"))
				{
					return this.percent3;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	
	@Override
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "effects":
			{
				// The cast to Array is checked at run time, but the element type is not, so a list
				// of the wrong element type only fails later when an element is used.
				this.effects = ((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (haxe.root.Array<?>) value );
				return value;
			}
			
			
			case "over4Percent":
			{
				this.over4Percent = ( (double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "counterEffect":
			{
				this.counterEffect = ((nortavo.haxe.battle.configs.effects.EffectConfig) (value) );
				return value;
			}
			
			
			case "groupId":
			{
				this.groupId = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			
			case "percent1":
			{
				this.percent1 = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "percent2":
			{
				this.percent2 = ( (double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			case "percent3":
			{
				this.percent3 = ( (double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric write fast path with the same hash-then-equals dispatch; groupId is narrowed with a
	 * plain cast that drops the fraction, so 2.9 becomes 2 and -1.5 becomes -1.
	 */
	@Override
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1285406139:
			{
				if (field.equals("over4Percent"))
				{
					this.over4Percent = value;
					return value;
				}
				
				break;
			}
			
			
			case 293428218:
			{
				if (field.equals("groupId"))
				{
					this.groupId = ( (int) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 428090508:
			{
				if (field.equals("percent1"))
				{
					this.percent1 = value;
					return value;
				}
				
				break;
			}
			
			
			case 428090509:
			{
				if (field.equals("percent2"))
				{
					this.percent2 = value;
					return value;
				}
				
				break;
			}
			
			
			case 428090510:
			{
				if (field.equals("percent3"))
				{
					this.percent3 = value;
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Reflective call by name: setEffects and getPowerPecent are called directly with arguments
	 * converted from dynargs, onAttack and configure go through the runtime's slow call path, and
	 * any other name reaches Skill.
	 */
	@Override
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field.hashCode())
		{
			case 991151367:
			{
				if (field.equals("onAttack"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
			case 1139737152:
			{
				if (field.equals("setEffects"))
				{
					this.setEffects(((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (dynargs.__get(0)) ));
					// setEffects has no result, so the dynamic call returns null.
					return null;
				}
				
				break;
			}
			
			
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
			case -299189940:
			{
				if (field.equals("getPowerPecent"))
				{
					// The argument is converted with toInt before the call, so 2.7 counts as 2
					// counters and returns percent1.
					return this.getPowerPecent(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Adds this class's field names for runtime reflection and then Skill's; only fields are
	 * listed, not methods.
	 */
	@Override
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("effects");
		baseArr.push("counterEffect");
		baseArr.push("groupId");
		baseArr.push("over4Percent");
		baseArr.push("percent3");
		baseArr.push("percent2");
		baseArr.push("percent1");
		super.__hx_getFields(baseArr);
	}
	
	
}
