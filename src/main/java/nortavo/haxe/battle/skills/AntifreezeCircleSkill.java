/*
 * Applies a list of effect configs, once per interval, to every actor in a circle around the owner
 * whose flags match a target mask, and scales a damage value by a factor for matching targets in
 * range. configure must run before onTick. It copies range, factor, target flags and the tick
 * interval from the SkillConfig, may attach a permanent visual effect to the owner, reports the
 * skill, and hands a follow-up skill to matching defender buildings, linking antifreeze-type
 * results back to this instance. onTick counts effectTicks down and, on each pulse, rebuilds the
 * cached per-cell actor lists in rangeCells when the owner has moved, then merges one new effect
 * per config into each matching actor's effect groups. The merge, repeated inline for buildings
 * and other actors, adds a new effect, prolongs an existing one, replaces the group's best or
 * drops the new one, and then recalculates the actor's effects of that type.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.root.Array;

/**
 * Keeps the range, damage factor, flag mask and pulse timing that configure reads from a
 * SkillConfig; the inherited owner, isAlive, actions, skillId and type are read and written by the
 * methods here.
 */
public class AntifreezeCircleSkill extends Skill
{
	/**
	 * Builds an instance without running any field setup; __hx_createEmpty uses it, so rangeCells
	 * stays null and the numeric fields keep Java defaults, including a factor of 0.0, until
	 * something assigns them.
	 */
	public AntifreezeCircleSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	/**
	 * Passes EMPTY to the base constructor so it skips its own setup, then runs the static
	 * initializer below, which sets the defaults and runs the base Skill setup with the actor.
	 */
	public AntifreezeCircleSkill(Actor actor)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_AntifreezeCircleSkill(this, actor);
	}
	
	
	/**
	 * Sets neutral defaults (no flags, no range, factor 1 so checkDamage returns damage unchanged,
	 * zero interval and countdown), runs the base Skill initializer with the actor, and then
	 * allocates the RangeCells that configure and onTick depend on. configure calls
	 * rangeCells.configure, so it needs an instance built through this path.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AntifreezeCircleSkill(nortavo.haxe.battle.skills.AntifreezeCircleSkill skill, nortavo.haxe.battle.actors.Actor actor)
	{
		
		skill.targetFlags = 0;
		skill.effectTicks = 0;
		skill.interval = 0;
		skill.factor = 1;
		skill.range = 0;
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(((nortavo.haxe.battle.skills.AntifreezeCircleSkill) (skill) ), actor);
		skill.rangeCells = new nortavo.haxe.battle.skills.RangeCells();
	}
	
	
	/**
	 * Reflection factory: element 0 of arr must be the owning Actor; any other type fails the cast
	 * with ClassCastException.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.skills.AntifreezeCircleSkill(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Reflection factory for an uninitialized instance; see the EmptyObject constructor for what
	 * stays unset.
	 */
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.skills.AntifreezeCircleSkill(((haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Returns damage scaled by factor only when this skill is alive, has an owner, and the target
	 * is non-null, passes the flag mask and lies within range of the owner; every other case
	 * returns damage unchanged.
	 */
	public final int checkDamage(int damage, nortavo.haxe.battle.actors.Actor target)
	{
		if (this.isAlive)
		{
			boolean done = false;
			if (( this.owner != null ))
			{
				if (( target != null ))
				{
					// The mask is targetFlags plus AFSpell, AFBoostBuilding and AFBoostCustom, and
					// the XOR leaves a bit set wherever the two flag sets differ. The test passes
					// only if they agree on every masked bit: the target must carry every bit of
					// targetFlags and must lack each of the three fixed bits that targetFlags
					// leaves out. For example, with no AFSpell bit in targetFlags, any target
					// carrying AFSpell fails.
					boolean eq = (((( this.targetFlags ^ target.flags ) & (( ( ( nortavo.haxe.battle.actors.ActorFlags.AFSpell | this.targetFlags ) | nortavo.haxe.battle.actors.ActorFlags.AFBoostBuilding ) | nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom ) )) == ( (int) (0) )));
					if (eq)
					{
						// The distance test is left to the owner's distanceInRange, using the
						// integer range copied in configure.
						done = this.owner.distanceInRange(target, this.range);
					}
					else
					{
						done = false;
					}
				}
				else
				{
					done = false;
				}
			}
			else
			{
				done = false;
			}
			
			if (done)
			{
				// Math.round rounds half up to a long, and the result is cast back to int. Damage
				// 101 with factor 0.5 gives 50.5, which rounds to 51; the default factor 1 returns
				// the input.
				damage = ((int) (java.lang.Math.round((( (double) (damage) ) * this.factor))) );
			}
			
		}
		
		// A dead skill or a failed check reaches this return with the input untouched.
		return damage;
	}
	
	
	/**
	 * Must run before onTick. The base configure runs first, and its SkillStartData is returned
	 * unchanged after every step below.
	 */
	public nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
	{
		nortavo.haxe.battle.skills.SkillStartData res = super.configure(config);
		// Copies range, factor and the flag mask straight from the config; targetTypes becomes the
		// mask that both checkDamage and onTick test actor flags against.
		this.range = config.range;
		this.factor = config.factor;
		this.targetFlags = config.targetTypes;
		// seconds to 50 ms ticks
		this.interval = ((int) (java.lang.Math.round((( (( config.interval * 1000.0 )) / 50.0 ) ))) );
		// The interval above turns 1.5 seconds into 1500 / 50 = 30 ticks, and 0.02 seconds rounds
		// to 0. Starting the countdown at zero makes the first onTick after configure pulse at
		// once, because 0 - 1 is already at or below zero.
		this.effectTicks = 0;
		// Hands the new range to rangeCells, whose range field onTick later reads as the circle
		// radius.
		this.rangeCells.configure(this.range);
		// Without effect configs targetEffects is left as it was, and onTick applies nothing while
		// it is null; with them, bit 1 is set in the inherited actions mask.
		if (( ( config.effects != null ) ))
		{
			this.actions |= 1;
			this.targetEffects = config.effects.effects;
		}
		
		// A positive value becomes the view type of a visual effect on the owner; zero or a
		// negative value skips it.
		if (( config.value > 0 && this.owner != null && config.value != 0 ))
		{
			// permanent visual effect on the owner
			EffectConfig effConfig = new EffectConfig();
			// Type 3 selects the VisualEffect branch of the switch below. Group -1 is negative,
			// and the merge below treats a group whose best effect has a negative group number as
			// stacking.
			effConfig.effectType = 3;
			effConfig.duration = -1.0;
			effConfig.group = -1;
			effConfig.viewType = config.value;
			
			// target only ever takes the owner's value, so the effect is placed on the actor that
			// owns this skill.
			nortavo.haxe.battle.actors.Actor target = ((nortavo.haxe.battle.actors.Actor) (null) );
			nortavo.haxe.battle.actors.Actor owner = this.owner;
			if (( ( owner != null ) ))
			{
				target = owner;
			}
			
			if (( ( target != null ) ))
			{
				nortavo.haxe.battle.effects.Effect effect = ((nortavo.haxe.battle.effects.Effect) (null) );
				// Maps the config's effect type to an Effect subclass, with owner as source and
				// target as holder; any type outside 1 to 6 throws a wrapped
				// NotImplementedException. The type is fixed above, so only one branch runs here.
				switch (( effConfig.effectType ))
				{
					case 1:
					{
						effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(owner, target);
						break;
					}
					
					
					case 2:
					{
						effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(owner, target);
						break;
					}
					
					
					case 3:
					{
						effect = new nortavo.haxe.battle.effects.VisualEffect(owner, target);
						break;
					}
					
					
					case 4:
					{
						effect = new nortavo.haxe.battle.effects.InvisibilityEffect(owner, target);
						break;
					}
					
					
					case 5:
					{
						effect = new nortavo.haxe.battle.effects.CounterEffect(owner, target);
						break;
					}
					
					
					case 6:
					{
						effect = new nortavo.haxe.battle.effects.StunEffect(owner, target);
						break;
					}
					
					
					default:
					{
						throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{((double) (73) )})));
					}
					
				}
				
				
				(( nortavo.haxe.battle.effects.Effect ) effect ).configure(effConfig);
				
				// Buildings first get queued on their owning Defender; the merge that follows is
				// the same one the else branch runs for other actors.
				if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
				{
					Building building = (Building) target;
					// building.owner is cast to Defender, so a building owned by any other
					// participant type throws ClassCastException here.
					Defender player = (Defender) building.owner;
					// The activation list is created on first use; the building is then pushed
					// onto it.
					if (( player.buildingsToActivate == null ))
					{
						player.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>(new nortavo.haxe.battle.actors.Building[]{});
					}
					
					player.buildingsToActivate.push(building);
					
					// Finds the first group on the building whose best effect has the new effect's
					// type and group number; the search stops at that match.
					Effects effects = building.effects;
					EffectGroup group = null;
					Array<EffectGroup> groups = effects.groups;
					int groupIndex = 0;
					while (groupIndex < groups.length)
					{
						EffectGroup candidate = groups.__get(groupIndex++);
						if (candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					
					// done stays true while the new effect still needs the recalculation at the
					// end. Each branch that ends by only prolonging or by ignoring the effect sets
					// it false, and group is then set to null so nothing is recalculated.
					boolean done = true;
					if (group == null)
					{
						// No matching group: the new effect seeds its own group, which joins the
						// building's list, and the recalculation below runs.
						group = new EffectGroup(effect);
						effects.groups.push(group);
					}
					else
					{
						// A negative group number, or best.type 5, makes the group stacking:
						// several effects stay active side by side, and this code adds at most one
						// per owning actor.
						if (group.best.group < 0 || group.best.type == 5)
						{
							// stacking group: prolong the effect of the same owner or add a new one
							Array<Effect> appliedEffects = group.appliedEffects;
							int j = 0;
							while (j < appliedEffects.length)
							{
								Effect applied = appliedEffects.__get(j++);
								if (applied.owner != effect.owner)
								{
									continue;
								}
								
								// The duration is overwritten, not added to or compared, so a
								// shorter new duration shortens the existing entry; the new Effect
								// object is discarded.
								applied.durationTicks = effect.durationTicks;
								applied.infiniteDuration = effect.infiniteDuration;
								Dispatcher events = applied.owner.owner.battle.events;
								if (events._onEffectProlonged != null)
								{
									events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								// Prolonging sets done to false, so the group is not recalculated.
								done = false;
								break;
							}
							
							// No entry from this owner yet: the new one joins the group, and added
							// then applied events are sent with its id, a 0.0 value, its type name
							// and the target id, each only when its handler is set.
							if (done)
							{
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String tp = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events1 = effect.owner.owner.battle.events;
								String tp1 = EffectType_Impl_.toString(effect.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							// A non-stacking group with no applied effects is taken over by the
							// new effect, which becomes best and the only applied entry.
							group.best = effect;
							group.appliedEffects.push(effect);
							Dispatcher events = effect.owner.owner.battle.events;
							String tp = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							Dispatcher events1 = effect.owner.owner.battle.events;
							String tp1 = EffectType_Impl_.toString(effect.type);
							if (events1._onEffectApplied != null)
							{
								events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else
						{
							// From here the group is non-stacking and has applied effects. The
							// sign of best.compare(effect) picks the path: zero or positive keeps
							// the current best, negative makes the new effect the best.
							int compare = group.best.compare(effect);
							if (compare >= 0)
							{
								// A finite best is outlasted by an effect with more ticks or by an
								// infinite one; an infinite best can never be outlasted, so the
								// new effect is then ignored.
								Effect best = group.best;
								// a weaker or equal effect only matters if it lasts longer
								if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || ( effect.infiniteDuration && !best.infiniteDuration ))
								{
									// Non-zero compare: the new effect is checked against every
									// other applied entry and may join the group as a secondary
									// entry, but never as best.
									if (compare != 0)
									{
										Array<Effect> appliedEffects = group.appliedEffects;
										Array<Effect> toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = appliedEffects.__get(j++);
											if (applied == group.best)
											{
												continue;
											}
											
											// applied.compare(effect) decides each entry's fate.
											// Positive: the entry stays and blocks the new effect
											// unless the new one lasts at least as long. Negative:
											// the entry is queued for removal if the new effect
											// outlasts it. Zero: the entry is prolonged when the
											// new effect lasts longer, and the new effect is not
											// added.
											int compareApplied = applied.compare(effect);
											if (compareApplied > 0)
											{
												// Example: applied has 100 ticks and the effect 80,
												// both finite. 100 <= 80 fails, so control falls
												// through to done = false and break, and the new
												// effect is rejected; with the effect at 120 the
												// scan continues.
												if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && ( !applied.infiniteDuration || effect.infiniteDuration ))
												{
													continue;
												}
											}
											else if (compareApplied != 0)
											{
												// An entry lasting at least as long as the new
												// effect is kept; a shorter one is queued for
												// removal and the scan moves on.
												if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && ( !effect.infiniteDuration || applied.infiniteDuration ))
												{
													continue;
												}
												
												// Removals are collected and done after the scan;
												// removing inside the index loop would shift the
												// array and skip the entry that follows.
												if (toRemove == null)
												{
													toRemove = new Array<Effect>();
												}
												
												toRemove.push(applied);
												continue;
											}
											else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || ( effect.infiniteDuration && !applied.infiniteDuration ))
											{
												// Equal rank: the existing entry takes the longer
												// duration and a prolonged event is sent. Prolonged
												// or not, the new effect is then dropped.
												applied.durationTicks = effect.durationTicks;
												applied.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = applied.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											
											done = false;
											break;
										}
										
										// The new effect is appended only when no entry blocked or
										// absorbed it during the scan.
										if (done)
										{
											group.appliedEffects.push(effect);
										}
										
										// Queued entries are removed even when a later entry
										// rejected the new effect, because the queue is kept
										// either way.
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												group.appliedEffects.remove(toRemove.__get(k++));
											}
										}
									}
									else
									{
										// Same rank as best and longer-lasting: best takes the new
										// duration instead of gaining a duplicate, and a prolonged
										// event is sent.
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										// Prunes every other applied entry that best now covers:
										// all of them when best is infinite, otherwise finite
										// entries with no more ticks than best. For example, best
										// at 200 ticks removes finite entries of 150 or 200 but
										// keeps one of 250 and any infinite one.
										if (group.best != null)
										{
											Array<Effect> appliedEffects = group.appliedEffects;
											Array<Effect> toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = appliedEffects.__get(j++);
												if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
												{
													if (toRemove == null)
													{
														toRemove = new Array<Effect>();
													}
													
													toRemove.push(applied);
												}
											}
											
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													group.appliedEffects.remove(toRemove.__get(k++));
												}
											}
										}
										
										done = false;
									}
								}
								else
								{
									// Same or higher rank and not longer-lasting: the new effect
									// is ignored.
									done = false;
								}
							}
							else
							{
								// Negative compare: the new effect takes over as best. A removed
								// event is sent for the old best only while its target has a life
								// with hp above zero.
								Effect best = group.best;
								Actor bestTarget = best.target;
								if (bestTarget.life != null && bestTarget.life.hp > 0)
								{
									Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								
								// The old best is not taken out of appliedEffects here; it leaves
								// only if the pruning below finds it covered by the new best's
								// duration.
								group.best = effect;
								if (group.best != null)
								{
									Array<Effect> appliedEffects = group.appliedEffects;
									Array<Effect> toRemove = null;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = appliedEffects.__get(j++);
										if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
										{
											if (toRemove == null)
											{
												toRemove = new Array<Effect>();
											}
											
											toRemove.push(applied);
										}
									}
									
									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											group.appliedEffects.remove(toRemove.__get(k++));
										}
									}
								}
								
								// The new best is appended after pruning and reported with added
								// and then applied events.
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String tp = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events1 = effect.owner.owner.battle.events;
								String tp1 = EffectType_Impl_.toString(effect.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						
						if (!done)
						{
							group = null;
						}
					}
					
					// A changed group triggers recalculation: resetEffect on its best, then
					// appendEffect for every same-type effect on the building (only the best of a
					// non-stacking group, each applied entry of a stacking group), and finally
					// applyEffect on the best. Every same-type effect is thus visited before
					// apply.
					if (group != null)
					{
						group.best.resetEffect();
						Array<EffectGroup> allGroups = effects.groups;
						int g = 0;
						while (g < allGroups.length)
						{
							EffectGroup effGroup = allGroups.__get(g++);
							if (effGroup.best.type == group.best.type)
							{
								// Uses the same stacking test as the merge above to decide between
								// the best alone and each applied entry.
								if (effGroup.best.group >= 0 && effGroup.best.type != 5)
								{
									if (effGroup.best != null)
									{
										effGroup.best.appendEffect();
									}
								}
								else
								{
									Array<Effect> groupEffects = effGroup.appliedEffects;
									int e = 0;
									while (e < groupEffects.length)
									{
										groupEffects.__get(e++).appendEffect();
									}
								}
							}
						}
						
						group.best.applyEffect();
					}
				}
				else
				{
					// Non-building targets run the same lookup, merge and recalculation on the
					// actor's own effects, with no activation queue.
					Effects effects = target.effects;
					EffectGroup group = null;
					Array<EffectGroup> groups = effects.groups;
					int groupIndex = 0;
					while (groupIndex < groups.length)
					{
						EffectGroup candidate = groups.__get(groupIndex++);
						if (candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					
					// As in the building branch, done marks that the group changed and must be
					// recalculated.
					boolean done = true;
					if (group == null)
					{
						group = new EffectGroup(effect);
						effects.groups.push(group);
					}
					else
					{
						// Same stacking test by group number or best type as in the building
						// branch.
						if (group.best.group < 0 || group.best.type == 5)
						{
							// stacking group: prolong the effect of the same owner or add a new one
							Array<Effect> appliedEffects = group.appliedEffects;
							int j = 0;
							while (j < appliedEffects.length)
							{
								Effect applied = appliedEffects.__get(j++);
								if (applied.owner != effect.owner)
								{
									continue;
								}
								
								// Same owner found: its duration is replaced, so an entry with 40
								// ticks left and a new effect of 30 ends up at 30.
								applied.durationTicks = effect.durationTicks;
								applied.infiniteDuration = effect.infiniteDuration;
								Dispatcher events = applied.owner.owner.battle.events;
								if (events._onEffectProlonged != null)
								{
									events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								done = false;
								break;
							}
							
							if (done)
							{
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String tp = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events1 = effect.owner.owner.battle.events;
								String tp1 = EffectType_Impl_.toString(effect.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							// An empty non-stacking group is taken over outright by the new
							// effect.
							group.best = effect;
							group.appliedEffects.push(effect);
							Dispatcher events = effect.owner.owner.battle.events;
							String tp = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							Dispatcher events1 = effect.owner.owner.battle.events;
							String tp1 = EffectType_Impl_.toString(effect.type);
							if (events1._onEffectApplied != null)
							{
								events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else
						{
							// The rank comparison against the current best picks between keeping,
							// prolonging, adding as a secondary entry and replacing.
							int compare = group.best.compare(effect);
							if (compare >= 0)
							{
								Effect best = group.best;
								// a weaker or equal effect only matters if it lasts longer
								if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || ( effect.infiniteDuration && !best.infiniteDuration ))
								{
									if (compare != 0)
									{
										Array<Effect> appliedEffects = group.appliedEffects;
										Array<Effect> toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = appliedEffects.__get(j++);
											if (applied == group.best)
											{
												continue;
											}
											
											// Per-entry ranking, as in the building branch:
											// higher-ranked entries can block the new effect,
											// lower-ranked shorter ones are queued for removal,
											// and an equal one absorbs it.
											int compareApplied = applied.compare(effect);
											if (compareApplied > 0)
											{
												if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && ( !applied.infiniteDuration || effect.infiniteDuration ))
												{
													continue;
												}
											}
											else if (compareApplied != 0)
											{
												if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && ( !effect.infiniteDuration || applied.infiniteDuration ))
												{
													continue;
												}
												
												if (toRemove == null)
												{
													toRemove = new Array<Effect>();
												}
												
												toRemove.push(applied);
												continue;
											}
											else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || ( effect.infiniteDuration && !applied.infiniteDuration ))
											{
												applied.durationTicks = effect.durationTicks;
												applied.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = applied.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											
											done = false;
											break;
										}
										
										if (done)
										{
											group.appliedEffects.push(effect);
										}
										
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												group.appliedEffects.remove(toRemove.__get(k++));
											}
										}
									}
									else
									{
										// An equal-rank, longer effect prolongs best in place;
										// covered entries are then pruned and no recalculation
										// follows.
										best.durationTicks = effect.durationTicks;
										best.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										
										if (group.best != null)
										{
											Array<Effect> appliedEffects = group.appliedEffects;
											Array<Effect> toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = appliedEffects.__get(j++);
												if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
												{
													if (toRemove == null)
													{
														toRemove = new Array<Effect>();
													}
													
													toRemove.push(applied);
												}
											}
											
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													group.appliedEffects.remove(toRemove.__get(k++));
												}
											}
										}
										
										done = false;
									}
								}
								else
								{
									done = false;
								}
							}
							else
							{
								// The new effect outranks best; the old best gets a removed event
								// only while its target is alive.
								Effect best = group.best;
								Actor bestTarget = best.target;
								if (bestTarget.life != null && bestTarget.life.hp > 0)
								{
									Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								
								group.best = effect;
								if (group.best != null)
								{
									Array<Effect> appliedEffects = group.appliedEffects;
									Array<Effect> toRemove = null;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = appliedEffects.__get(j++);
										if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
										{
											if (toRemove == null)
											{
												toRemove = new Array<Effect>();
											}
											
											toRemove.push(applied);
										}
									}
									
									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											group.appliedEffects.remove(toRemove.__get(k++));
										}
									}
								}
								
								// The new best is added after the pruning pass and announced.
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String tp = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								
								Dispatcher events1 = effect.owner.owner.battle.events;
								String tp1 = EffectType_Impl_.toString(effect.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
						}
						
						if (!done)
						{
							group = null;
						}
					}
					
					// Recalculates this actor's same-type effects in the order reset, append for
					// each, then apply.
					if (group != null)
					{
						group.best.resetEffect();
						Array<EffectGroup> allGroups = effects.groups;
						int g = 0;
						while (g < allGroups.length)
						{
							EffectGroup effGroup = allGroups.__get(g++);
							if (effGroup.best.type == group.best.type)
							{
								if (effGroup.best.group >= 0 && effGroup.best.type != 5)
								{
									if (effGroup.best != null)
									{
										effGroup.best.appendEffect();
									}
								}
								else
								{
									Array<Effect> groupEffects = effGroup.appliedEffects;
									int e = 0;
									while (e < groupEffects.length)
									{
										groupEffects.__get(e++).appendEffect();
									}
								}
							}
						}
						
						group.best.applyEffect();
					}
				}
			}
			
		}
		
		// Reports the skill as applied for the owner whether or not a visual effect was added; the
		// event carries the skill id, the type as a double, the owner's id, 0 and null, and is
		// sent only when its handler is set.
		if (( this.isAlive && ( this.owner != null ) ))
		{
			Dispatcher events = this.owner.owner.battle.events;
			if (( events._onSkillApplied != null ))
			{
				events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, ((double) (this.type) ), haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, ((double) (0) ), ((java.lang.Object) (null) ));
			}
			
		}
		
		// chance is rounded and used as a second building type id. For example, chance 12.0 gives
		// msgId 12, so buildings with typeId 12 match as well as those with typeId spawnId; a
		// msgId of 0 or less disables this second match.
		int msgId = ((int) (java.lang.Math.round(config.chance)) );
		// The follow-up step needs the whole chain from owner through participant and battle to
		// the defender; any missing link skips it.
		if (( (( (((( this.owner != null ) && ( this.owner.owner != null )) && ( this.owner.owner.battle != null )) && ( this.owner.owner.battle.defender != null )) ) )))
		{
			if (( config.skills.length > 0 ))
			{
				// Only the first entry of config.skills is used, converted with Runtime.toInt.
				int skillId = haxe.lang.Runtime.toInt(config.skills.__get(0));
				{
					int buildingIndex = 0;
					// Walks the defender's buildings in list order; the walk can end early at the
					// break below.
					haxe.root.Array<nortavo.haxe.battle.actors.Building> buildings = this.owner.owner.battle.defender.buildings;
					while (( buildingIndex < buildings.length ))
					{
						nortavo.haxe.battle.actors.Building building = buildings.__get(((int) (buildingIndex++) ));
						boolean done = false;
						if (( building.actorData.typeId != config.spawnId ))
						{
							done = ( (( msgId > 0 )) && ( building.actorData.typeId == msgId ) );
						}
						else
						{
							done = true;
						}
						
						if (done)
						{
							// appendSkill receives the owner's participant; a null result moves on
							// to the next building.
							nortavo.haxe.battle.skills.Skill sk = ((nortavo.haxe.battle.skills.Skill) (building.appendSkill(skillId, this.owner.owner)) );
							if (( sk != null ))
							{
								// An antifreeze-type skill is linked back to this instance through
								// its skill field, and the walk continues, so every matching
								// building can receive one.
								if (( sk.type == SkillType.STAntifreeze ))
								{
									( (( nortavo.haxe.battle.skills.AntifreezeSkill ) sk ) ).skill = this;
								}
								else
								{
									// Any other skill type is shut down at once when bit 256 is
									// clear in its actions and it is alive: it is cleared, marked
									// dead and detached from its owner. Either way the loop then
									// breaks, so later buildings are not visited.
									if (( (( (sk.actions & 256) == 0) && sk.isAlive ) ))
									{
										sk.clear();
										sk.isAlive = false;
										sk.owner = ((nortavo.haxe.battle.actors.Actor) (null) );
									}
									
									break;
								}
								
							}
							
						}
						
						
					}
					
				}
				
			}
			
		}
		
		// Returns the base class's start data; nothing above changes it.
		return res;
	}
	
	
	/**
	 * Counts effectTicks down and pulses when it reaches zero or below, then restarts it from
	 * interval. With interval 30, a pulse happens on the first call after configure and then on
	 * every 30th call; with interval 0 every call pulses.
	 */
	public void onTick()
	{
		this.effectTicks -= 1;
		if (( this.effectTicks <= 0 ))
		{
			this.effectTicks = this.interval;
			// A pulse needs an owner and effect configs; without them the countdown still restarts
			// but nothing is applied.
			if (( (( this.owner != null ) && ( this.targetEffects != null )) ))
			{
				{
					// recollect the actor lists of the cells in range when the owner has moved
					RangeCells rangeCells = this.rangeCells;
					// Rebuilding happens when no lists exist yet or when the owner's col or row is
					// not fuzzyEqual to the stored position; a battle without a map skips it.
					Actor owner = this.owner;
					if (owner != null && owner.owner.battle.map != null && ( rangeCells.actorsInRange == null
							|| !rangeCells.fuzzyEqual(rangeCells.oldCol, owner.actorData.col)
							|| !rangeCells.fuzzyEqual(rangeCells.oldRow, owner.actorData.row) ))
					{
						BattleMap map = owner.owner.battle.map;
						double radius = rangeCells.range;
						double centerCol;
						// A zero-width actor is centered on its own col; a sized one is offset by
						// (width - 1) / 2, so col 10 with width 3 gives center 11.
						if (owner.actorData.width == 0)
						{
							centerCol = owner.actorData.col;
						}
						else
						{
							double col = owner.actorData.col;
							double halfWidth = owner.actorData.width - 1;
							centerCol = col + halfWidth * 0.5;
						}
						
						double centerRow;
						if (owner.actorData.width == 0)
						{
							centerRow = owner.actorData.row;
						}
						else
						{
							double row = owner.actorData.row;
							double halfWidth = owner.actorData.width - 1;
							centerRow = row + halfWidth * 0.5;
						}
						
						// The bounding box of the circle is clamped at 0 at the low end, and its
						// upper limits are exclusive. Example: center 11 and radius 2.5 give
						// minCol 8.5, floored to 8, and maxCol 13.5 plus 1, ceiled to 15, so cols
						// 8 through 14 are tried.
						double minCol = centerCol - radius;
						int startCol = (int) Math.floor(minCol > 0.0 ? minCol : 0.0);
						double minRow = centerRow - radius;
						int startRow = (int) Math.floor(minRow > 0.0 ? minRow : 0.0);
						double maxCol = centerCol + radius;
						double colLimit;
						// At or past the map edge the limit becomes map.cols itself, so the loop
						// stops before col map.cols.
						if (maxCol < map.cols)
						{
							colLimit = maxCol + 1.0;
						}
						else
						{
							colLimit = map.cols;
						}
						
						int endCol = (int) Math.ceil(colLimit);
						double maxRow = centerRow + radius;
						double rowLimit;
						if (maxRow < map.rows)
						{
							rowLimit = maxRow + 1.0;
						}
						else
						{
							rowLimit = map.rows;
						}
						
						int endRow = (int) Math.ceil(rowLimit);
						Array<Cell> cells = new Array<Cell>();
						// Squared distances avoid a square root. With radius 2.5 the bound is
						// 6.25, so at dy 0 col 13 (4) is inside and col 8 (9) is not.
						double radiusSquared = radius * radius;
						for (int col = startCol; col < endCol; col++)
						{
							for (int row = startRow; row < endRow; row++)
							{
								double dx = col - centerCol;
								double dy = row - centerRow;
								double distanceSquared = dx * dx + dy * dy;
								if (0.0 <= distanceSquared && distanceSquared <= radiusSquared)
								{
									// BattleMap.cells is static and shared by every skill; missing
									// columns and Cell objects are created on first use, and a
									// Haxe Array grows when set past its length.
									if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null)
									{
										BattleMap.cells.__set(col, new Array<>());
									}
									
									if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null)
									{
										BattleMap.cells.__get(col).__set(row, new Cell(col, row));
									}
									
									cells.push((Cell) BattleMap.cells.__get(col).__get(row));
								}
							}
						}
						
						// Stores the map's own per-cell actor arrays, one per in-range cell, as
						// references rather than copies of their contents.
						rangeCells.actorsInRange = new Array<>();
						int cellIndex = 0;
						while (cellIndex < cells.length)
						{
							Cell cell = cells.__get(cellIndex++);
							rangeCells.actorsInRange.push(owner.owner.battle.map.actors.__get(cell.col).__get(cell.row));
						}
						
						// Saves the position the lists were built for, which the fuzzyEqual test
						// above compares against on later pulses.
						rangeCells.oldCol = owner.actorData.col;
						rangeCells.oldRow = owner.actorData.row;
					}
				}
				
				{
					int fieldIndex = 0;
					haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> actorsInRange = this.rangeCells.actorsInRange;
					// Every actor in every cached cell is considered, the owner included when it
					// stands in range; the flag test matches the one in checkDamage.
					while (( fieldIndex < actorsInRange.length ))
					{
						haxe.root.Array<nortavo.haxe.battle.actors.Actor> fieldCell = actorsInRange.__get(fieldIndex++);
						int actorIndex = 0;
						while (( actorIndex < fieldCell.length ))
						{
							nortavo.haxe.battle.actors.Actor target = fieldCell.__get(actorIndex++);
							boolean eq = (((( this.targetFlags ^ target.flags ) & (( ( ( nortavo.haxe.battle.actors.ActorFlags.AFSpell | this.targetFlags ) | nortavo.haxe.battle.actors.ActorFlags.AFBoostBuilding ) | nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom ) )) == ( (int) (0) )));
							if (eq)
							{
								// Each matching actor gets one new effect per entry of
								// targetEffects, in list order, and each is merged on its own.
								int configIndex = 0;
								haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects = this.targetEffects;
								while (( configIndex < targetEffects.length ))
								{
									EffectConfig config = targetEffects.__get(configIndex++);
									nortavo.haxe.battle.actors.Actor owner = this.owner;
									if (( owner != null && target != null ))
									{
										nortavo.haxe.battle.effects.Effect effect = ((nortavo.haxe.battle.effects.Effect) (null) );
										// Same factory switch as in configure, here driven by each
										// config's effectType; any type outside 1 to 6 throws.
										switch (( config.effectType ))
										{
											case 1:
											{
												effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(owner, target);
												break;
											}
											
											
											case 2:
											{
												effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(owner, target);
												break;
											}
											
											
											case 3:
											{
												effect = new nortavo.haxe.battle.effects.VisualEffect(owner, target);
												break;
											}
											
											
											case 4:
											{
												effect = new nortavo.haxe.battle.effects.InvisibilityEffect(owner, target);
												break;
											}
											
											
											case 5:
											{
												effect = new nortavo.haxe.battle.effects.CounterEffect(owner, target);
												break;
											}
											
											
											case 6:
											{
												effect = new nortavo.haxe.battle.effects.StunEffect(owner, target);
												break;
											}
											
											
											default:
											{
												throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new java.lang.String[]{"lineNumber"}, new double[]{((double) (73) )})));
											}
											
										}
										
										
										(( nortavo.haxe.battle.effects.Effect ) effect ).configure(config);
										// A building is queued for activation on every pulse that
										// reaches it, before its effects are merged as in
										// configure.
										if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
										{
											Building building = (Building) target;
											Defender player = (Defender) building.owner;
											if (( player.buildingsToActivate == null ))
											{
												player.buildingsToActivate = new haxe.root.Array<nortavo.haxe.battle.actors.Building>(new nortavo.haxe.battle.actors.Building[]{});
											}
											
											player.buildingsToActivate.push(building);
											
											// Looks up the building's group for this effect's type
											// and group number, as in configure.
											Effects effects = building.effects;
											EffectGroup group = null;
											Array<EffectGroup> groups = effects.groups;
											int groupIndex = 0;
											while (groupIndex < groups.length)
											{
												EffectGroup candidate = groups.__get(groupIndex++);
												if (candidate.best.type == effect.type && candidate.best.group == effect.group)
												{
													group = candidate;
													break;
												}
											}
											
											// done tracks whether the building's group changed and
											// needs recalculation.
											boolean done = true;
											if (group == null)
											{
												group = new EffectGroup(effect);
												effects.groups.push(group);
											}
											else
											{
												// Stacking groups keep one entry per owner; another
												// pulse from this owner only renews that entry's
												// duration.
												if (group.best.group < 0 || group.best.type == 5)
												{
													// stacking group: prolong the effect of the same owner or add a new one
													Array<Effect> appliedEffects = group.appliedEffects;
													int j = 0;
													while (j < appliedEffects.length)
													{
														Effect applied = appliedEffects.__get(j++);
														if (applied.owner != effect.owner)
														{
															continue;
														}
														
														// Renewal copies the new duration outright, so each
														// pulse resets the entry to the config's duration
														// rather than adding to it.
														applied.durationTicks = effect.durationTicks;
														applied.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = applied.owner.owner.battle.events;
														if (events._onEffectProlonged != null)
														{
															events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														done = false;
														break;
													}
													
													if (done)
													{
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String tp = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null)
														{
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events1 = effect.owner.owner.battle.events;
														String tp1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null)
														{
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												else if (group.appliedEffects.length == 0)
												{
													// Empty non-stacking group: the new effect becomes
													// best.
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String tp = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null)
													{
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events1 = effect.owner.owner.battle.events;
													String tp1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null)
													{
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												else
												{
													// Rank against the current best decides whether this
													// pulse's effect is ignored, prolongs best, joins as
													// a secondary entry or replaces best.
													int compare = group.best.compare(effect);
													if (compare >= 0)
													{
														Effect best = group.best;
														// a weaker or equal effect only matters if it lasts longer
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || ( effect.infiniteDuration && !best.infiniteDuration ))
														{
															if (compare != 0)
															{
																Array<Effect> appliedEffects = group.appliedEffects;
																Array<Effect> toRemove = null;
																int j = 0;
																while (j < appliedEffects.length)
																{
																	Effect applied = appliedEffects.__get(j++);
																	if (applied == group.best)
																	{
																		continue;
																	}
																	
																	// Each other entry is ranked against the new effect;
																	// blocking, absorbing and queued removal follow the
																	// rules in configure.
																	int compareApplied = applied.compare(effect);
																	if (compareApplied > 0)
																	{
																		if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && ( !applied.infiniteDuration || effect.infiniteDuration ))
																		{
																			continue;
																		}
																	}
																	else if (compareApplied != 0)
																	{
																		if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && ( !effect.infiniteDuration || applied.infiniteDuration ))
																		{
																			continue;
																		}
																		
																		if (toRemove == null)
																		{
																			toRemove = new Array<Effect>();
																		}
																		
																		toRemove.push(applied);
																		continue;
																	}
																	else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || ( effect.infiniteDuration && !applied.infiniteDuration ))
																	{
																		applied.durationTicks = effect.durationTicks;
																		applied.infiniteDuration = effect.infiniteDuration;
																		Dispatcher events = applied.owner.owner.battle.events;
																		if (events._onEffectProlonged != null)
																		{
																			events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	done = false;
																	break;
																}
																
																if (done)
																{
																	group.appliedEffects.push(effect);
																}
																
																if (toRemove != null)
																{
																	int k = 0;
																	while (k < toRemove.length)
																	{
																		group.appliedEffects.remove(toRemove.__get(k++));
																	}
																}
															}
															else
															{
																// Equal rank and longer: best is prolonged in place,
																// which is the usual result when the same config
																// reaches the same building again.
																best.durationTicks = effect.durationTicks;
																best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = best.owner.owner.battle.events;
																if (events._onEffectProlonged != null)
																{
																	events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
																if (group.best != null)
																{
																	Array<Effect> appliedEffects = group.appliedEffects;
																	Array<Effect> toRemove = null;
																	int j = 0;
																	while (j < appliedEffects.length)
																	{
																		Effect applied = appliedEffects.__get(j++);
																		if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
																		{
																			if (toRemove == null)
																			{
																				toRemove = new Array<Effect>();
																			}
																			
																			toRemove.push(applied);
																		}
																	}
																	
																	if (toRemove != null)
																	{
																		int k = 0;
																		while (k < toRemove.length)
																		{
																			group.appliedEffects.remove(toRemove.__get(k++));
																		}
																	}
																}
																
																done = false;
															}
														}
														else
														{
															done = false;
														}
													}
													else
													{
														// Outranking effect: the old best is announced as
														// removed if its target is alive, then replaced.
														Effect best = group.best;
														Actor bestTarget = best.target;
														if (bestTarget.life != null && bestTarget.life.hp > 0)
														{
															Dispatcher events = best.owner.owner.battle.events;
															if (events._onEffectRemoved != null)
															{
																events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														
														group.best = effect;
														if (group.best != null)
														{
															Array<Effect> appliedEffects = group.appliedEffects;
															Array<Effect> toRemove = null;
															int j = 0;
															while (j < appliedEffects.length)
															{
																Effect applied = appliedEffects.__get(j++);
																if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	
																	toRemove.push(applied);
																}
															}
															
															if (toRemove != null)
															{
																int k = 0;
																while (k < toRemove.length)
																{
																	group.appliedEffects.remove(toRemove.__get(k++));
																}
															}
														}
														
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String tp = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null)
														{
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events1 = effect.owner.owner.battle.events;
														String tp1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null)
														{
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												
												if (!done)
												{
													group = null;
												}
											}
											
											// Recalculates the building's same-type effects:
											// reset, append for each, apply.
											if (group != null)
											{
												group.best.resetEffect();
												Array<EffectGroup> allGroups = effects.groups;
												int g = 0;
												while (g < allGroups.length)
												{
													EffectGroup effGroup = allGroups.__get(g++);
													if (effGroup.best.type == group.best.type)
													{
														if (effGroup.best.group >= 0 && effGroup.best.type != 5)
														{
															if (effGroup.best != null)
															{
																effGroup.best.appendEffect();
															}
														}
														else
														{
															Array<Effect> groupEffects = effGroup.appliedEffects;
															int e = 0;
															while (e < groupEffects.length)
															{
																groupEffects.__get(e++).appendEffect();
															}
														}
													}
												}
												
												group.best.applyEffect();
											}
										}
										else
										{
											// Non-building actors in range go through the same
											// merge on their own effects.
											Effects effects = target.effects;
											EffectGroup group = null;
											Array<EffectGroup> groups = effects.groups;
											int groupIndex = 0;
											while (groupIndex < groups.length)
											{
												EffectGroup candidate = groups.__get(groupIndex++);
												if (candidate.best.type == effect.type && candidate.best.group == effect.group)
												{
													group = candidate;
													break;
												}
											}
											
											// done records whether this actor's group changed.
											boolean done = true;
											if (group == null)
											{
												group = new EffectGroup(effect);
												effects.groups.push(group);
											}
											else
											{
												// Stacking test by negative group number or best
												// type 5.
												if (group.best.group < 0 || group.best.type == 5)
												{
													// stacking group: prolong the effect of the same owner or add a new one
													Array<Effect> appliedEffects = group.appliedEffects;
													int j = 0;
													while (j < appliedEffects.length)
													{
														Effect applied = appliedEffects.__get(j++);
														if (applied.owner != effect.owner)
														{
															continue;
														}
														
														// The same owner's entry takes the new duration,
														// e.g. 12 ticks left becomes the config's full
														// duration again.
														applied.durationTicks = effect.durationTicks;
														applied.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = applied.owner.owner.battle.events;
														if (events._onEffectProlonged != null)
														{
															events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														done = false;
														break;
													}
													
													if (done)
													{
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String tp = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null)
														{
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events1 = effect.owner.owner.battle.events;
														String tp1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null)
														{
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												else if (group.appliedEffects.length == 0)
												{
													// The new effect takes over an empty non-stacking
													// group.
													group.best = effect;
													group.appliedEffects.push(effect);
													Dispatcher events = effect.owner.owner.battle.events;
													String tp = EffectType_Impl_.toString(effect.type);
													if (events._onEffectAdded != null)
													{
														events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													
													Dispatcher events1 = effect.owner.owner.battle.events;
													String tp1 = EffectType_Impl_.toString(effect.type);
													if (events1._onEffectApplied != null)
													{
														events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												else
												{
													// Rank against best picks between ignoring,
													// prolonging, adding as a secondary entry and
													// replacing.
													int compare = group.best.compare(effect);
													if (compare >= 0)
													{
														Effect best = group.best;
														// a weaker or equal effect only matters if it lasts longer
														if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || ( effect.infiniteDuration && !best.infiniteDuration ))
														{
															if (compare != 0)
															{
																Array<Effect> appliedEffects = group.appliedEffects;
																Array<Effect> toRemove = null;
																int j = 0;
																while (j < appliedEffects.length)
																{
																	Effect applied = appliedEffects.__get(j++);
																	if (applied == group.best)
																	{
																		continue;
																	}
																	
																	// Per-entry ranking against the new effect, with
																	// removals queued until after the scan.
																	int compareApplied = applied.compare(effect);
																	if (compareApplied > 0)
																	{
																		if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks && ( !applied.infiniteDuration || effect.infiniteDuration ))
																		{
																			continue;
																		}
																	}
																	else if (compareApplied != 0)
																	{
																		if (applied.infiniteDuration || effect.durationTicks <= applied.durationTicks && ( !effect.infiniteDuration || applied.infiniteDuration ))
																		{
																			continue;
																		}
																		
																		if (toRemove == null)
																		{
																			toRemove = new Array<Effect>();
																		}
																		
																		toRemove.push(applied);
																		continue;
																	}
																	else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || ( effect.infiniteDuration && !applied.infiniteDuration ))
																	{
																		applied.durationTicks = effect.durationTicks;
																		applied.infiniteDuration = effect.infiniteDuration;
																		Dispatcher events = applied.owner.owner.battle.events;
																		if (events._onEffectProlonged != null)
																		{
																			events._onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																	}
																	
																	done = false;
																	break;
																}
																
																if (done)
																{
																	group.appliedEffects.push(effect);
																}
																
																if (toRemove != null)
																{
																	int k = 0;
																	while (k < toRemove.length)
																	{
																		group.appliedEffects.remove(toRemove.__get(k++));
																	}
																}
															}
															else
															{
																// Equal rank and longer: best is prolonged and
																// covered entries are pruned, with no recalculation.
																best.durationTicks = effect.durationTicks;
																best.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = best.owner.owner.battle.events;
																if (events._onEffectProlonged != null)
																{
																	events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																
																if (group.best != null)
																{
																	Array<Effect> appliedEffects = group.appliedEffects;
																	Array<Effect> toRemove = null;
																	int j = 0;
																	while (j < appliedEffects.length)
																	{
																		Effect applied = appliedEffects.__get(j++);
																		if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
																		{
																			if (toRemove == null)
																			{
																				toRemove = new Array<Effect>();
																			}
																			
																			toRemove.push(applied);
																		}
																	}
																	
																	if (toRemove != null)
																	{
																		int k = 0;
																		while (k < toRemove.length)
																		{
																			group.appliedEffects.remove(toRemove.__get(k++));
																		}
																	}
																}
																
																done = false;
															}
														}
														else
														{
															done = false;
														}
													}
													else
													{
														// The new effect outranks best and replaces it after
														// a removed event for a living target.
														Effect best = group.best;
														Actor bestTarget = best.target;
														if (bestTarget.life != null && bestTarget.life.hp > 0)
														{
															Dispatcher events = best.owner.owner.battle.events;
															if (events._onEffectRemoved != null)
															{
																events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
															}
														}
														
														group.best = effect;
														if (group.best != null)
														{
															Array<Effect> appliedEffects = group.appliedEffects;
															Array<Effect> toRemove = null;
															int j = 0;
															while (j < appliedEffects.length)
															{
																Effect applied = appliedEffects.__get(j++);
																if (applied != group.best && ( group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks ))
																{
																	if (toRemove == null)
																	{
																		toRemove = new Array<Effect>();
																	}
																	
																	toRemove.push(applied);
																}
															}
															
															if (toRemove != null)
															{
																int k = 0;
																while (k < toRemove.length)
																{
																	group.appliedEffects.remove(toRemove.__get(k++));
																}
															}
														}
														
														group.appliedEffects.push(effect);
														Dispatcher events = effect.owner.owner.battle.events;
														String tp = EffectType_Impl_.toString(effect.type);
														if (events._onEffectAdded != null)
														{
															events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														
														Dispatcher events1 = effect.owner.owner.battle.events;
														String tp1 = EffectType_Impl_.toString(effect.type);
														if (events1._onEffectApplied != null)
														{
															events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, tp1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
													}
												}
												
												if (!done)
												{
													group = null;
												}
											}
											
											// Recalculates the actor's same-type effects in the
											// order reset, append, apply.
											if (group != null)
											{
												group.best.resetEffect();
												Array<EffectGroup> allGroups = effects.groups;
												int g = 0;
												while (g < allGroups.length)
												{
													EffectGroup effGroup = allGroups.__get(g++);
													if (effGroup.best.type == group.best.type)
													{
														if (effGroup.best.group >= 0 && effGroup.best.type != 5)
														{
															if (effGroup.best != null)
															{
																effGroup.best.appendEffect();
															}
														}
														else
														{
															Array<Effect> groupEffects = effGroup.appliedEffects;
															int e = 0;
															while (e < groupEffects.length)
															{
																groupEffects.__get(e++).appendEffect();
															}
														}
													}
												}
												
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
	
	
	/**
	 * Circle geometry, the cached per-cell actor lists and the owner position they were built for;
	 * created in the initializer and refilled by onTick.
	 */
	public nortavo.haxe.battle.skills.RangeCells rangeCells;
	
	/**
	 * Effect configs applied to each matching actor on every pulse; while null, pulses apply
	 * nothing.
	 */
	public haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects;
	
	/**
	 * Flag mask from config.targetTypes, joined with three fixed actor flags in the match test of
	 * checkDamage and onTick.
	 */
	public int targetFlags;
	
	/**
	 * Pulse period in 50 ms ticks, derived from the config's seconds in configure.
	 */
	public int interval;
	
	/**
	 * Range in cells, used for the distance test in checkDamage and passed to
	 * rangeCells.configure.
	 */
	public int range;
	
	/**
	 * Multiplier for damage in checkDamage; 1 after the initializer, so damage is unchanged until
	 * configure sets it.
	 */
	public double factor;
	
	/**
	 * Countdown to the next pulse; set back to interval each time it reaches zero or below.
	 */
	public int effectTicks;
	
	
	/**
	 * Reflection read by name: fields return their current value, the three methods return a
	 * Closure bound to this, and unknown names go to the base Skill.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (( field ))
		{
			case "rangeCells":
			{
				return this.rangeCells;
				
			}
			
			
			case "configure":
			{
				return (new Closure(this, "configure") );
				
			}
			
			
			case "checkDamage":
			{
				return (new Closure(this, "checkDamage") );
				
			}
			
			
			case "onTick":
			{
				return (new Closure(this, "onTick") );
				
			}
			
			
			case "targetEffects":
			{
				return this.targetEffects;
				
			}
			
			
			case "targetFlags":
			{
				return this.targetFlags;
				
			}
			
			
			case "interval":
			{
				return this.interval;
				
			}
			
			
			case "range":
			{
				return this.range;
				
			}
			
			
			case "effectTicks":
			{
				return this.effectTicks;
				
			}
			
			
			case "factor":
			{
				return this.factor;
				
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric reflection read: int fields widen to double, factor is returned as is, other names
	 * are delegated.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (( field ))
		{
			case "targetFlags":
			{
				return ((double) (this.targetFlags) );
				
			}
			
			
			case "interval":
			{
				return ((double) (this.interval) );
				
			}
			
			
			case "range":
			{
				return ((double) (this.range) );
				
			}
			
			
			case "effectTicks":
			{
				return ((double) (this.effectTicks) );
				
			}
			
			
			case "factor":
			{
				return this.factor;
				
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Adds this class's field names to baseArr before the base adds its own; method names are not
	 * listed.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("targetFlags");
		baseArr.push("rangeCells");
		baseArr.push("effectTicks");
		baseArr.push("interval");
		baseArr.push("targetEffects");
		baseArr.push("factor");
		baseArr.push("range");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Dynamic call: switches on the name's hashCode and confirms with equals, since different
	 * strings can share a hash. checkDamage is called directly with argument 0 converted to int
	 * and argument 1 cast to Actor; configure and onTick go through Runtime.slowCallField; any
	 * other name falls through to the base.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (( field.hashCode() ))
		{
			case 321484439:
			{
				if (field.equals("checkDamage"))
				{
					return this.checkDamage(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(1)) ));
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
			
			
			case -1012937700:
			{
				if (field.equals("onTick"))
				{
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (( field ))
		{
			case "rangeCells":
			{
				this.rangeCells = ((nortavo.haxe.battle.skills.RangeCells) (value) );
				return value;
				
			}
			
			
			case "targetEffects":
			{
				this.targetEffects = ((haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
				return value;
				
			}
			
			
			case "targetFlags":
			{
				this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
				
			}
			
			
			case "interval":
			{
				this.interval = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
				
			}
			
			
			case "range":
			{
				this.range = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
				
			}
			
			
			case "effectTicks":
			{
				this.effectTicks = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
				
			}
			
			
			case "factor":
			{
				this.factor = ((double) (haxe.lang.Runtime.toDouble(value)) );
				return value;
				
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric write: int fields take the double through a Java cast, which truncates toward zero,
	 * so 2.9 stores 2 and -2.9 stores -2; the original double is returned.
	 */
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (( field ))
		{
			case "targetFlags":
			{
				this.targetFlags = ((int) (value) );
				return value;
				
			}
			
			
			case "interval":
			{
				this.interval = ((int) (value) );
				return value;
				
			}
			
			
			case "range":
			{
				this.range = ((int) (value) );
				return value;
				
			}
			
			
			case "effectTicks":
			{
				this.effectTicks = ((int) (value) );
				return value;
				
			}
			
			
			case "factor":
			{
				this.factor = value;
				return value;
				
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
}
