/*
 * Gives an actor a chance to survive a heavy hit: when positive damage plus 1000 exceeds current
 * hp, onDamage rolls the battle's shared random seed against the configured chance. On success it
 * strips every effect group from the actor and sets hp from maxHp times a factor. It then adds the
 * configured effects to the actor through the same group-merging rules used elsewhere, and extends
 * the actor's action delay. configure must run first, because the constructor leaves chance at 0
 * and the roll can never succeed. Unless bit 256 is set in actions, any hit that meets the trigger
 * ends the skill, whether or not the roll succeeded.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.Battle;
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
import haxe.lang.Runtime;
import haxe.root.Array;

public class ResurrectSkill extends Skill
{

	/**
	 * Regular construction path: the base is built empty, then the static initializer sets the
	 * field defaults and runs the Skill initializer for the owner.
	 */
	public ResurrectSkill(Actor actor)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_ResurrectSkill(this, actor);
	}

	/**
	 * Builds an uninitialised instance with no defaults and no owner, for __hx_createEmpty when
	 * the runtime fills fields itself.
	 */
	public ResurrectSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_createEmpty()
	{
		return new ResurrectSkill(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory: takes the owning Actor from slot 0 of the argument array and runs the
	 * full constructor.
	 */
	public static Object __hx_create(Array arr)
	{
		return new ResurrectSkill(((Actor) (Actor) arr.__get(0)));
	}

	/**
	 * Length of the action delay applied after a successful roll, in the units configure produces
	 * (config.duration * 1000 / 50, rounded).
	 */
	public int skillDuration;

	/**
	 * Multiplier applied to maxHp when hp is restored; configure copies config.factor here.
	 */
	public double hpRestore;

	/**
	 * Success threshold compared against the battle seed, which lies in 0..9999 after each roll,
	 * so 0 never succeeds and 10000 always does.
	 */
	public int chance;

	/**
	 * Effect configs applied to the owner on success; stays null when the config has no effects,
	 * which skips that step.
	 */
	public haxe.root.Array<EffectConfig> targetEffects;

	/**
	 * Defaults are set before the Skill initializer runs, so anything the base initializer reads
	 * already has a value; chance 0 keeps the skill inert until configured.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_ResurrectSkill(ResurrectSkill skill, Actor owner)
	{
		skill.skillDuration = 0;
		skill.hpRestore = 1.0;
		skill.chance = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}

	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The base configuration runs first and its result is returned unchanged; the lines after
		// it only add this skill's own fields.
		SkillStartData res = super.configure(config);
		this.hpRestore = config.factor;
		// Scales the chance to the roll's 0..9999 range, for example 0.25 gives 2500, so the roll
		// succeeds when the seed is below 2500.
		this.chance = ((int) (Math.round((config.chance * 10000.0))));
		// For example, a duration of 2.0 gives round(2000 / 50) = 40, and onDamage later reports
		// 40 * 50 = 2000 back to listeners.
		this.skillDuration = ((int) (Math.round(((config.duration * 1000.0) / 50.0))));
		if (config.effects != null)
		{
			this.targetEffects = config.effects.effects;
		}

		// Bit 8 is ORed in, so bits already set in actions by super.configure are kept.
		this.actions |= 8;
		return res;
	}

	@Override
	public void onDamage(int dmg, Actor dealSource)
	{
		// Trigger rule: the owner must be alive with hp above 0, damage must be positive, and dmg
		// + 1000 must exceed hp. For example, hp 1500 with dmg 600 triggers because 1600 > 1500,
		// but dmg 400 does not.
		if ((this.owner != null) && (this.owner.life != null) && (this.owner.life.hp > 0)
				&& (dmg > 0) && ((dmg + 1000) > this.owner.life.hp))
		{
			boolean success = false;
			boolean cond = (this.owner.owner != null);
			int val = 0;
			if (cond)
			{
				boolean cond1 = (this.owner.owner.battle != null);
				int val1 = 0;
				if (cond1)
				{
					// deterministic battle random roll against the resurrect chance
					Battle battle = this.owner.owner.battle;
					// Keeps the seed in 0..9999 and advances the battle's shared sequence, so
					// every roll anywhere in the battle shifts later results. For example, seed 1
					// becomes 131071 % 10000 = 1071.
					battle.rndSeed = battle.rndSeed * 131071 % 10000;
					// A seed of 0 would map to 0 forever, and it is a multiple of 25, so the bump
					// moves it to 1 and the sequence keeps going.
					if ((battle.rndSeed % 25) == 0)
					{
						battle.rndSeed++;
					}

					// The roll succeeds only if the seed is strictly below chance.
					val1 = (battle.rndSeed < this.chance) ? 1 : 0;
				}

				val = val1;
			}

			// No battle, or no participant owning the actor, counts as a failed roll.
			success = ((cond && (val != 0)) ? true : false);

			if (success)
			{
				Effects effects = this.owner.effects;
				// Records effect types already reset and reapplied, so a type shared by several
				// groups is reset and reapplied only once.
				haxe.root.Array resetTypes = new haxe.root.Array();
				{
					haxe.root.Array<EffectGroup> group = effects.groups;
					{
						int groupIndex = 0;
						while ((groupIndex < group.length))
						{
							EffectGroup item = group.__get(groupIndex);
							groupIndex++;
							if (((resetTypes.indexOf(item.best.type, null)) < 0))
							{
								item.best.resetEffect();
								item.best.applyEffect();
								resetTypes.push(item.best.type);
							}

							// Groups with a negative group id or type 5 keep every applied effect,
							// so a removal event is sent for each one. Other groups send it only
							// for their best.
							if (((item.best.group < 0) || (item.best.type == 5)))
							{
								{
									haxe.root.Array<Effect> group1 = item.appliedEffects;
									int appliedIndex = 0;
									while ((appliedIndex < group1.length))
									{
										Effect item1 = group1.__get(appliedIndex);
										appliedIndex++;
										// Removal events are sent only while the target has a life
										// with hp above 0.
										if ((item1.target.life != null) ? (item1.target.life.hp > 0) : false)
										{
											Dispatcher events = item1.owner.owner.battle.events;
											if (events._onEffectRemoved != null)
												events._onEffectRemoved.__hx_invoke2_o(item1.id, Runtime.undefined, item1.target.actorData.id, Runtime.undefined);

										}

									}

								}

							}
							else
							{
								if ((item.best.target.life != null) ? (item.best.target.life.hp > 0) : false)
								{
									Dispatcher events1 = item.best.owner.owner.battle.events;
									if (events1._onEffectRemoved != null)
										events1._onEffectRemoved.__hx_invoke2_o(item.best.id, Runtime.undefined, item.best.target.actorData.id, Runtime.undefined);

								}

							}

							// Each group is emptied in place during the walk, and afterwards the
							// whole list is replaced, so no group or effect from before the hit
							// survives.
							item.appliedEffects = new haxe.root.Array<Effect>();
							item.best = null;
						}

					}

				}

				effects.groups = new haxe.root.Array<EffectGroup>();
				double restoredHp = this.owner.life.maxHp;
				restoredHp = (restoredHp * this.hpRestore);
				// The damage is added on top of the restored amount. For example, maxHp 2000,
				// factor 0.5 and dmg 300 give hp 1300.
				this.owner.life.hp = ((int) (Math.round(restoredHp))) + dmg;
				if (this.targetEffects != null)
				{
					{
						int configIndex = 0;
						haxe.root.Array<EffectConfig> configs = this.targetEffects;
						while ((configIndex < configs.length))
						{
							EffectConfig item2 = configs.__get(configIndex);
							configIndex = (configIndex + 1);
							// Owner and sender are the same actor, so each configured effect
							// targets and is owned by the actor being restored.
							Actor owner = this.owner;
							Effect effect;
							Actor sender = this.owner;
							if ((owner == null) || (sender == null))
							{
								continue;
							}

							// Builds the concrete effect for the config's type. Any type outside
							// 1..6 throws NotImplementedException and aborts the rest of onDamage,
							// so hp has already been restored but the action delay and
							// skill-applied event never happen.
							switch (item2.effectType)
							{
								case 1:
								{
									effect = new MovementSpeedEffect(owner, sender);
									break;
								}

								case 2:
								{
									effect = new AttackSpeedEffect(owner, sender);
									break;
								}

								case 3:
								{
									effect = new VisualEffect(owner, sender);
									break;
								}

								case 4:
								{
									effect = new InvisibilityEffect(owner, sender);
									break;
								}

								case 5:
								{
									effect = new CounterEffect(owner, sender);
									break;
								}

								case 6:
								{
									effect = new StunEffect(owner, sender);
									break;
								}

								default:
								{
									throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
								}

							}

							effect.configure(item2);
							// A building sender is cast to Building and its owner to Defender, and
							// it is queued on buildingsToActivate; the list is created on first
							// use.
							if (Runtime.valEq(sender.actorData.kind, Runtime.toString("building")))
							{
								Building building = ((Building) (Building) (sender));
								Defender defender = ((Defender) (Defender) (building.owner));
								if (defender.buildingsToActivate == null)
								{
									defender.buildingsToActivate = new haxe.root.Array<Building>();
								}

								defender.buildingsToActivate.push(building);
							}

							Effects effects1 = sender.effects;
							EffectGroup group1 = null;
							{
								haxe.root.Array<EffectGroup> group2 = effects1.groups;
								int lookupIndex = 0;
								// Finds the existing group whose best matches the new effect in
								// both type and group id. If none matches, a new group is created
								// with the effect as its best.
								while ((lookupIndex < group2.length))
								{
									EffectGroup item3 = group2.__get(lookupIndex);
									lookupIndex++;
									if (((item3.best.type == effect.type) && (item3.best.group == effect.group)))
									{
										group1 = item3;
										break;
									}

								}

							}

							if ((group1 == null))
							{
								group1 = new EffectGroup(effect);
								effects1.groups.push(group1);
							}
							else
							{
								boolean added;
								// Stacking groups: an effect already applied by the same owner
								// takes the new duration and sends a prolonged event. Otherwise
								// the new effect is appended and gets added and applied events.
								if (((group1.best.group < 0) || (group1.best.type == 5)))
								{
									// stacking group: prolong the effect from the same owner or add a new one
									added = true;
									{
										haxe.root.Array<Effect> group2 = group1.appliedEffects;
										int appliedIndex = 0;
										while ((appliedIndex < group2.length))
										{
											Effect item3 = group2.__get(appliedIndex);
											appliedIndex++;
											if ((item3.owner == effect.owner))
											{
												item3.durationTicks = effect.durationTicks;
												item3.infiniteDuration = effect.infiniteDuration;
												Dispatcher events3 = item3.owner.owner.battle.events;
												if (events3._onEffectProlonged != null)
													events3._onEffectProlonged.__hx_invoke2_o(item3.id, Runtime.undefined, item3.target.actorData.id, Runtime.undefined);

												added = false;
												break;
											}

										}

									}

									if (added)
									{
										group1.appliedEffects.push(effect);
										Dispatcher events2 = effect.owner.owner.battle.events;
										String name1 = EffectType_Impl_.toString(effect.type);
										if (events2._onEffectAdded != null)
											events2._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, name1, effect.target.actorData.id, Runtime.undefined);

										Dispatcher events3 = effect.owner.owner.battle.events;
										String name2 = EffectType_Impl_.toString(effect.type);
										if (events3._onEffectApplied != null)
											events3._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, name2, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);

									}

								}
								else if ((group1.appliedEffects.length == 0))
								{
									// A group with no applied effects adopts the new effect as its
									// best directly.
									group1.best = effect;
									group1.appliedEffects.push(effect);
									Dispatcher events2 = effect.owner.owner.battle.events;
									String name = EffectType_Impl_.toString(effect.type);
									if (events2._onEffectAdded != null)
										events2._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, name, effect.target.actorData.id, Runtime.undefined);

									Dispatcher events3 = effect.owner.owner.battle.events;
									String name1 = EffectType_Impl_.toString(effect.type);
									if (events3._onEffectApplied != null)
										events3._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, name1, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);

									added = true;
								}
								else
								{
									// A non-negative compare keeps the current best. A negative
									// result makes the new effect the best and drops the effects
									// it outlasts.
									int compare = group1.best.compare(effect);
									if (compare >= 0)
									{
										added = false;
										Effect best = group1.best;
										// Only a longer or newly infinite duration changes
										// anything; otherwise nothing is added and the group is
										// left as it was.
										if ((!best.infiniteDuration && effect.durationTicks > best.durationTicks) || (effect.infiniteDuration && !best.infiniteDuration))
										{
											if (compare != 0)
											{
												// weaker but longer effect is kept beside the best one
												added = true;
												haxe.root.Array<Effect> group2 = group1.appliedEffects;
												haxe.root.Array<Effect> removedEffects = null;
												int appliedIndex = 0;
												while ((appliedIndex < group2.length))
												{
													Effect item3 = group2.__get(appliedIndex);
													appliedIndex++;
													if (item3 == group1.best)
													{
														continue;
													}

													// Each non-best effect is compared to the new one. A
													// stronger effect that already lasts as long ends
													// the scan without adding; a weaker effect that the
													// new one outlasts is marked for removal.
													int compare1 = item3.compare(effect);
													if (compare1 > 0)
													{
														if ((effect.infiniteDuration || item3.durationTicks <= effect.durationTicks) && (!item3.infiniteDuration || effect.infiniteDuration))
														{
															continue;
														}

													}
													else if (compare1 != 0)
													{
														if ((item3.infiniteDuration || effect.durationTicks <= item3.durationTicks) && (!effect.infiniteDuration || item3.infiniteDuration))
														{
															continue;
														}

														if (removedEffects == null)
														{
															removedEffects = new haxe.root.Array<Effect>();
														}

														removedEffects.push(item3);
														continue;
													}
													else if ((!item3.infiniteDuration && effect.durationTicks > item3.durationTicks) || (effect.infiniteDuration && !item3.infiniteDuration))
													{
														item3.durationTicks = effect.durationTicks;
														item3.infiniteDuration = effect.infiniteDuration;
														Dispatcher events4 = item3.owner.owner.battle.events;
														if (events4._onEffectProlonged != null)
															events4._onEffectProlonged.__hx_invoke2_o(item3.id, Runtime.undefined, item3.target.actorData.id, Runtime.undefined);

													}

													added = false;
													break;
												}

												if (added)
												{
													group1.appliedEffects.push(effect);
												}

												// Removal waits until after the scan so the array
												// being walked is not changed during the loop.
												if (removedEffects != null)
												{
													int removeIndex = 0;
													while ((removeIndex < removedEffects.length))
													{
														Effect item4 = removedEffects.__get(removeIndex);
														removeIndex++;
														group1.appliedEffects.remove(item4);
													}

												}

											}
											else
											{
												// An equal-strength effect with a longer duration
												// extends the best in place. Other entries that the
												// extended best now outlasts are then removed.
												Effect best1 = group1.best;
												best1.durationTicks = effect.durationTicks;
												best1.infiniteDuration = effect.infiniteDuration;
												Dispatcher events2 = best1.owner.owner.battle.events;
												if (events2._onEffectProlonged != null)
													events2._onEffectProlonged.__hx_invoke2_o(best1.id, Runtime.undefined, best1.target.actorData.id, Runtime.undefined);

												if ((group1.best != null))
												{
													// drop effects outlasted by the best one
													haxe.root.Array<Effect> group2 = group1.appliedEffects;
													haxe.root.Array<Effect> removedEffects = null;
													int appliedIndex = 0;
													while ((appliedIndex < group2.length))
													{
														Effect item3 = group2.__get(appliedIndex);
														appliedIndex++;
														if (((item3 != group1.best) && ((group1.best.infiniteDuration || (!item3.infiniteDuration && group1.best.durationTicks >= item3.durationTicks)))))
														{
															if (removedEffects == null)
															{
																removedEffects = new haxe.root.Array<Effect>();
															}

															removedEffects.push(item3);
														}

													}

													if (removedEffects != null)
													{
														int removeIndex = 0;
														while ((removeIndex < removedEffects.length))
														{
															Effect item4 = removedEffects.__get(removeIndex);
															removeIndex++;
															group1.appliedEffects.remove(item4);
														}

													}

												}

												added = false;
											}

										}

									}
									else
									{
										Effect best = group1.best;
										// The old best gets a removal event only while its target
										// is alive, and then it is replaced.
										if ((best.target.life != null) ? (best.target.life.hp > 0) : false)
										{
											Dispatcher events4 = best.owner.owner.battle.events;
											if (events4._onEffectRemoved != null)
												events4._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);

										}

										group1.best = effect;
										if ((group1.best != null))
										{
											// drop effects outlasted by the new best one
											haxe.root.Array<Effect> group2 = group1.appliedEffects;
											haxe.root.Array<Effect> removedEffects = null;
											int appliedIndex = 0;
											while ((appliedIndex < group2.length))
											{
												Effect item3 = group2.__get(appliedIndex);
												appliedIndex++;
												if (((item3 != group1.best) && ((group1.best.infiniteDuration || (!item3.infiniteDuration && group1.best.durationTicks >= item3.durationTicks)))))
												{
													if (removedEffects == null)
													{
														removedEffects = new haxe.root.Array<Effect>();
													}

													removedEffects.push(item3);
												}

											}

											if (removedEffects != null)
											{
												int removeIndex = 0;
												while ((removeIndex < removedEffects.length))
												{
													Effect item4 = removedEffects.__get(removeIndex);
													removeIndex++;
													group1.appliedEffects.remove(item4);
												}

											}

										}

										// The new best joins appliedEffects only after the pruning
										// pass, so that pass cannot remove it.
										group1.appliedEffects.push(effect);
										Dispatcher events5 = effect.owner.owner.battle.events;
										String o = EffectType_Impl_.toString(effect.type);
										if (events5._onEffectAdded != null)
											events5._onEffectAdded.__hx_invoke3_o(effect.id, Runtime.undefined, 0.0, o, effect.target.actorData.id, Runtime.undefined);

										Dispatcher events6 = effect.owner.owner.battle.events;
										String o1 = EffectType_Impl_.toString(effect.type);
										if (events6._onEffectApplied != null)
											events6._onEffectApplied.__hx_invoke4_o(effect.id, Runtime.undefined, 0.0, o1, effect.viewType, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);

										added = true;
									}

								}

								// A null group1 here tells the step below that nothing changed, so
								// no effect is reset or reapplied.
								if (!added)
								{
									group1 = null;
								}

							}

							if ((group1 != null))
							{
								// Reapply order: reset the best, let every group of the same type
								// append its contribution (all effects in stacking groups, only
								// the best in others), then apply the best.
								group1.best.resetEffect();
								{
									haxe.root.Array<EffectGroup> group2 = effects1.groups;
									int groupIndex = 0;
									while ((groupIndex < group2.length))
									{
										EffectGroup item3 = group2.__get(groupIndex);
										groupIndex++;
										if ((item3.best.type == group1.best.type))
										{
											if (((item3.best.group < 0) || (item3.best.type == 5)))
											{
												haxe.root.Array<Effect> group3 = item3.appliedEffects;
												int appliedIndex = 0;
												while ((appliedIndex < group3.length))
												{
													Effect item4 = group3.__get(appliedIndex);
													appliedIndex++;
													item4.appendEffect();
												}

											}
											else
											{
												if ((item3.best != null))
												{
													item3.best.appendEffect();
												}

											}

										}

									}

								}

								group1.best.applyEffect();
							}

						}

					}

				}

				Actor target = this.owner;
				int duration = this.skillDuration;
				// The action delay is only raised, never shortened. For example, an existing delay
				// of 60 is kept over a skillDuration of 40.
				if ((duration > target.actionDelay))
				{
					target.actionDelay = duration;
					Dispatcher events2 = target.owner.battle.events;
					if (events2._onActionDelay != null)
						events2._onActionDelay.__hx_invoke2_o(target.actorData.id, Runtime.undefined, duration * 50, Runtime.undefined);

					// A positive delay on an actor that can move flags its movement to raise an
					// event on the next tick.
					if (((duration > 0) && (target.movement != null)))
					{
						target.movement.eventOnNextTick = true;
					}

				}

				// The skill-applied event is sent only after all effects and the delay are in
				// place.
				if ((this.isAlive && (this.owner != null)))
				{
					Dispatcher events2 = this.owner.owner.battle.events;
					if (events2._onSkillApplied != null)
						events2._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);

				}

			}

			// Runs whenever the trigger condition held, even after a failed roll, so without bit
			// 256 the skill clears itself and drops its owner after the first qualifying hit.
			if ((((this.actions & 256) == 0)) && this.isAlive)
			{
				this.clear();
				this.isAlive = false;
				this.owner = null;
			}

		}

	}


	/**
	 * Dynamic read: own fields are returned boxed, configure and onDamage come back as Closures
	 * bound to this instance, and any other name is passed to Skill.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
			{
				return this.skillDuration;
			}

			case "chance":
			{
				return this.chance;
			}

			case "configure":
			{
				return new Closure(this, "configure");
			}

			case "targetEffects":
			{
				return this.targetEffects;
			}

			case "onDamage":
			{
				return new Closure(this, "onDamage");
			}

			case "hpRestore":
			{
				return this.hpRestore;
			}

			default:
			{
				break;
			}

		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Switches on the string hash and confirms with equals, so a different name with the same
		// hash falls through to super. targetEffects is absent because it is not numeric.
		switch (field.hashCode())
		{
			case -1763534075:
			{
				if (field.equals("skillDuration"))
				{
					return ((double) (this.skillDuration));
				}

				break;
			}

			case -1361636556:
			{
				if (field.equals("chance"))
				{
					return ((double) (this.chance));
				}

				break;
			}

			case 1391731814:
			{
				if (field.equals("hpRestore"))
				{
					return this.hpRestore;
				}

				break;
			}

		}

		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	@Override
	public void __hx_getFields(haxe.root.Array<String> baseArr)
	{
		// Adds this class's field names before the base class adds its own.
		baseArr.push("targetEffects");
		baseArr.push("skillDuration");
		baseArr.push("hpRestore");
		baseArr.push("chance");
		super.__hx_getFields(baseArr);
	}


	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
			{
				this.skillDuration = Runtime.toInt(value);
				return value;
			}

			case "chance":
			{
				this.chance = Runtime.toInt(value);
				return value;
			}

			case "targetEffects":
			{
				// The unchecked cast assigns whatever array is passed without checking its element
				// type.
				this.targetEffects = ((haxe.root.Array<EffectConfig>) (value));
				return value;
			}

			case "hpRestore":
			{
				this.hpRestore = Runtime.toDouble(value);
				return value;
			}

			default:
			{
				break;
			}

		}

		return super.__hx_setField(field, value, handleProperties);
	}


	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -1763534075:
			{
				if (field.equals("skillDuration"))
				{
					// The int cast truncates toward zero, so 2.9 sets 2, unlike the rounding used
					// in configure.
					this.skillDuration = ((int) (value));
					return value;
				}

				break;
			}

			case -1361636556:
			{
				if (field.equals("chance"))
				{
					this.chance = ((int) (value));
					return value;
				}

				break;
			}

			case 1391731814:
			{
				if (field.equals("hpRestore"))
				{
					this.hpRestore = value;
					return value;
				}

				break;
			}

		}

		return super.__hx_setField_f(field, value, handleProperties);
	}

}
