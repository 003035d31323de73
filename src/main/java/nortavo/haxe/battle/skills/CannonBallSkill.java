/*
 * A battle skill that counts events and fires once the count reaches a configured threshold, adds
 * a flat bonus to damage, and on firing places configured effects on its own owner. The counter is
 * shared state: updateCounter raises it and reports progress, and trySkill resets it to zero once
 * it reaches everyNth, then sends applied and progress events through the battle's dispatcher.
 * Each new effect is merged into the owner's effect groups by type and group, where it may be
 * stored, extend an existing effect, replace the group's best or be dropped. After a merge,
 * same-type effects are reset, appended and applied again. The remaining overrides expose fields
 * and methods by name to the haxe dynamic runtime.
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

public class CannonBallSkill extends Skill
{
	public CannonBallSkill(Actor actor)
	{
		// The empty-marker super call is followed by the static init routine below, which does the
		// real setup.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_CannonBallSkill(this, actor);
	}

	/**
	 * Sets counter to zero before running the base Skill init with the actor.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_CannonBallSkill(CannonBallSkill skill, Actor actor)
	{
		skill.counter = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
	}

	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The base result is returned unchanged; this override only adds the fields set below.
		final SkillStartData startData = super.configure(config);
		// The interval is rounded to the nearest whole count, for example 2.5 becomes 3 and 3.4
		// becomes 3.
		this.everyNth = (int)Math.round(config.interval);
		// The config value is scaled by 1000, so a value of 3 gives a bonus of 3000; values above
		// 2,147,483 overflow int.
		this.bonusDamage = config.value * 1000;
		// Without an effects block targetEffects keeps its previous value, which is null on a
		// fresh instance, and trySkill then returns before creating any effect.
		if (config.effects != null)
		{
			this.targetEffects = config.effects.effects;
		}
        return startData;
	}

	/**
	 * Count threshold for firing. When it is zero or negative, sendProgress reports nothing and
	 * trySkill fires on every call, because counter is never below it.
	 */
	public int everyNth;
	/**
	 * Flat amount added to every damage value by applyDamage.
	 */
	public int bonusDamage;
	/**
	 * Effect configs applied to the owner each time the skill fires; null means none.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Events counted since the last firing; only trySkill sets it back to zero.
	 */
	public int counter;

	/**
	 * Adds the configured bonus, for example 500 damage with a bonus of 3000 returns 3500; the int
	 * sum wraps on overflow.
	 */
	public final int applyDamage(int damage)
	{
		return damage + bonusDamage;
	}

	/**
	 * Increments without an upper bound and reports the new percentage at once.
	 */
	public final void updateCounter()
	{
		counter++;
		sendProgress();
	}

	public final void sendProgress()
	{
		// No event is sent for a dead or ownerless skill, or when the threshold is zero or
		// negative.
		if (!isAlive || owner == null || everyNth <= 0) return;

		// Percentage of the threshold reached, rounded: counter 2 of everyNth 3 gives 200 / 3 =
		// 66.67, which becomes 67. Values above 100 are possible when counter has passed the
		// threshold, for example 4 of 3 gives 133.
		final int progress = !(everyNth > 0) ? 0 : (int)Math.round((double)(counter * 100) / everyNth);

		// The dispatcher is reached through the owning actor, its participant and the battle.
		final Dispatcher events = this.owner.owner.battle.events;
		// Arguments go in pairs of a numeric slot and a dynamic slot; undefined in the dynamic
		// slot selects the numeric value.
		if (events._onSkillProgress != null) events._onSkillProgress.__hx_invoke4_o(skillId, (( Object )(haxe.lang.Runtime.undefined) ), type, (( Object )(haxe.lang.Runtime.undefined) ), this.owner.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ), progress, (( Object )(haxe.lang.Runtime.undefined) ));
	}

	public final boolean trySkill()
	{
		// With everyNth 3, counts 0, 1 and 2 return false and a count of 3 fires.
		if (counter < everyNth) return false;
		// Reset comes before the events so the progress sent below reads 0.
		counter = 0;

		if (isAlive && owner != null)
		{
			final Dispatcher events = this.owner.owner.battle.events;
			// Reports the firing with a progress argument of 0.0.
			if (events._onSkillApplied != null) events._onSkillApplied.__hx_invoke4_o(skillId, (( Object )(haxe.lang.Runtime.undefined) ), type, (( Object )(haxe.lang.Runtime.undefined) ), this.owner.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, null);
		}

		// Tells listeners that a new counting cycle has started.
		sendProgress();

		// The skill still counts as fired when there is no owner or no effect config.
		if (owner == null || targetEffects == null) return true;

		for (int i = 0; i < targetEffects.length; i++)
		{
			final EffectConfig effectConfig = targetEffects.__get(i);
			{
				// the owner applies the effect to itself
				Actor owner = this.owner;
				final Actor target = this.owner;

				// Each effect is created fresh with the owner as both source and target.
				if (owner == null || target == null) continue;

				final Effect effect;
				// Codes 1 to 6 select the effect class; any other code throws, which stops the
				// remaining configs from being processed.
				switch (effectConfig.effectType)
				{
					case 1:
						effect = new MovementSpeedEffect(owner, target);
						break;
					case 2:
						effect = new AttackSpeedEffect(owner, target);
						break;
					case 3:
						effect = new VisualEffect(owner, target);
						break;
					case 4:
						effect = new InvisibilityEffect(owner, target);
						break;
					case 5:
						effect = new CounterEffect(owner, target);
						break;
					case 6:
						effect = new StunEffect(owner, target);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null,
								new DynamicObject(new String[]{"className", "fileName", "methodName"},
								new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
								"EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
								new double[]{73.0})));
				}
				// The effect is configured before it is compared with or stored alongside others.
				effect.configure(effectConfig);

				// Buildings take a separate path that also queues them on their defender for
				// activation.
				if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
				{
					Building building = (Building)target;
					// The cast requires the building's owner to be a Defender; any other owner
					// throws ClassCastException.
					Defender defender = (Defender)building.owner;
					if(defender.buildingsToActivate==null)
						defender.buildingsToActivate = new Array<>();

					// Pushed on every firing with no check for an existing entry, so a building
					// can appear more than once.
					defender.buildingsToActivate.push(building);

					EffectGroup targetEffectGroup = null;
					// A matching group is one whose best effect has the same type and group number
					// as the new effect.
					for (int j = 0; j < building.effects.groups.length; j++)
					{
						final EffectGroup group = (EffectGroup)building.effects.groups.__get(j);
						if (group.best.type == effect.type && group.best.group == effect.group)
						{
							targetEffectGroup = group;
							break;
						}
					}

					// A new group holding only the new effect counts as added, so it goes on to
					// the reset, append and apply step below.
					if (targetEffectGroup == null)
					{
						targetEffectGroup = new EffectGroup(effect);

						building.effects.groups.push(targetEffectGroup);
					}
					else
					{
						boolean added = false;
						// A negative group number or type 5 marks a stacking group, which keeps
						// one effect per owner instead of a single best.
						boolean flag = targetEffectGroup.best.group < 0 || targetEffectGroup.best.type == 5;
						if (flag)
						{
							boolean flag2 = true;
							// An entry from the same owner has its duration overwritten, even with
							// a shorter one, and blocks the new effect from being added.
							for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
							{
								final Effect existingEffect = (Effect)targetEffectGroup.appliedEffects.__get(k);

								if (existingEffect.owner != effect.owner) continue;

								existingEffect.durationTicks = effect.durationTicks;
								existingEffect.infiniteDuration = effect.infiniteDuration;

								final Dispatcher events = existingEffect.owner.owner.battle.events;
								if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(existingEffect.id, (( Object )(haxe.lang.Runtime.undefined) ), existingEffect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));

								flag2 = false;
								break;
							}

							// An effect from a new owner joins the stack and is announced as added
							// and applied.
							if (flag2)
							{
								targetEffectGroup.appliedEffects.push(effect);

								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							}
							added = flag2;
						}
						else if (targetEffectGroup.appliedEffects.length == 0)
						{
							// An empty group adopts the new effect as its best.
							targetEffectGroup.best = effect;
							targetEffectGroup.appliedEffects.push(effect);

							final Dispatcher events = effect.owner.owner.battle.events;
							final String typeName = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							added = true;
						}
						else
						{
							// Comparison with the current best decides which of the three paths
							// below is taken. If cmp is zero or positive and the new effect does
							// not outlast the best, no path runs and the effect is dropped.
							final int cmp = targetEffectGroup.best.compare(effect);
							// The new effect outlasts the best when the best is finite and has
							// fewer ticks, or when the new one is infinite and the best is not.
							// Example: a finite best of 100 ticks and a new effect of 150 ticks
							// pass this test.
							if (cmp >= 0 && (!targetEffectGroup.best.infiniteDuration && effect.durationTicks > targetEffectGroup.best.durationTicks || effect.infiniteDuration && !targetEffectGroup.best.infiniteDuration))
							{
								// On an equal comparison the best takes the longer duration, and
								// the new effect itself is not stored, so added stays false.
								if (cmp == 0)
								{
									final Effect best = targetEffectGroup.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;

									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(best.id, (( Object )(haxe.lang.Runtime.undefined) ), best.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));

									if (targetEffectGroup.best != null)
									{
										Array<Effect> effectsToRemove = null;
										for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
										{
											final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

											// An infinite best removes every other entry; a finite
											// best removes the finite entries whose ticks are less
											// than or equal to its own.
											if (_effect != targetEffectGroup.best && (targetEffectGroup.best.infiniteDuration || !_effect.infiniteDuration && targetEffectGroup.best.durationTicks >= _effect.durationTicks))
											{
												if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
												effectsToRemove.push(_effect);
											}
										}

										// Entries are collected first and removed afterwards so
										// the list is not changed while it is being scanned.
										if (effectsToRemove != null)
											for (int k = 0; k < effectsToRemove.length; k++)
											{
												final Effect effectToRemove = effectsToRemove.__get(k);
												targetEffectGroup.appliedEffects.remove(effectToRemove);
											}
									}
								}
								else
								{
									// When the best compares higher, other non-best entries are
									// checked. A higher one that outlasts the new effect blocks
									// it. An equal one takes the longer duration and also blocks
									// it. Lower entries that the new effect outlasts are marked
									// for removal.
									boolean flag3 = true;
									Array<Effect> effectsToRemove = null;
									for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
									{
										final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

										if (_effect == targetEffectGroup.best)
										{
											continue;
										}

										final int _cmp = _effect.compare(effect);
										if (_cmp > 0)
										{
											if (!effect.infiniteDuration && _effect.durationTicks > effect.durationTicks || _effect.infiniteDuration && !effect.infiniteDuration)
											{
												flag3 = false;
												break;
											}
										}
										else if (_cmp == 0)
										{
											if (!_effect.infiniteDuration && effect.durationTicks > _effect.durationTicks || effect.infiniteDuration && !_effect.infiniteDuration)
											{
												_effect.durationTicks = effect.durationTicks;
												_effect.infiniteDuration = effect.infiniteDuration;

												final Dispatcher events = _effect.owner.owner.battle.events;
												if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(_effect.id, (( Object )(haxe.lang.Runtime.undefined) ), _effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
											}

											flag3 = false;
											break;
										}
										else if (!_effect.infiniteDuration && effect.durationTicks > _effect.durationTicks || effect.infiniteDuration && !_effect.infiniteDuration)
										{
											if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
											effectsToRemove.push(_effect);
										}
									}

									// The new effect is stored only when nothing blocked it, while
									// marked entries are removed either way.
									if (flag3)
									{
										targetEffectGroup.appliedEffects.push(effect);
									}

									if (effectsToRemove != null)
										for (int k = 0; k < effectsToRemove.length; k++)
										{
											final Effect effectToRemove = effectsToRemove.__get(k);
											targetEffectGroup.appliedEffects.remove(effectToRemove);
										}

									added = flag3;
								}
							}
							else if (cmp < 0)
							{
								// When the new effect compares higher than the best, it replaces
								// the best whatever its duration. The old best's removal is
								// announced only while its target is alive.
								final Effect best = targetEffectGroup.best;
								final Actor bestTarget = best.target;
								if (bestTarget.life != null && bestTarget.life.hp > 0)
								{
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(best.id, (( Object )(haxe.lang.Runtime.undefined) ), best.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								}

								targetEffectGroup.best = effect;

								// Prunes entries the new best outlasts, by the same rule as the
								// equal-comparison path.
								if (targetEffectGroup.best != null)
								{
									Array<Effect> effectsToRemove = null;
									for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
									{
										final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

										if (_effect != targetEffectGroup.best && (targetEffectGroup.best.infiniteDuration || !_effect.infiniteDuration && targetEffectGroup.best.durationTicks >= _effect.durationTicks))
										{
											if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
											effectsToRemove.push(_effect);
										}
									}

									if (effectsToRemove != null)
										for (int k = 0; k < effectsToRemove.length; k++)
										{
											final Effect effectToRemove = effectsToRemove.__get(k);
											targetEffectGroup.appliedEffects.remove(effectToRemove);
										}
								}

								targetEffectGroup.appliedEffects.push(effect);

								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								added = true;
							}
						}

						// A dropped effect leaves the group null, so the reset, append and apply
						// step is skipped.
						if (!added)
						{
							targetEffectGroup = null;
						}
					}

					if (targetEffectGroup != null)
					{
						// The order matters: the best is reset first, then every same-type group
						// adds its share back, then the best is applied. Stacking groups add every
						// entry, and other groups add only their best.
						targetEffectGroup.best.resetEffect();

						for (int k = 0; k < building.effects.groups.length; k++)
						{
							final EffectGroup otherEffectGroup = (EffectGroup)building.effects.groups.__get(k);
							if (otherEffectGroup.best.type == targetEffectGroup.best.type)
							{
								if (otherEffectGroup.best.group < 0 || otherEffectGroup.best.type == 5)
								{
									for (int m = 0; m < otherEffectGroup.appliedEffects.length; m++)
									{
										final Effect actorEffect = (Effect)otherEffectGroup.appliedEffects.__get(m);
										actorEffect.appendEffect();
									}
								}
								else if (otherEffectGroup.best != null)
								{
									otherEffectGroup.best.appendEffect();
								}
							}
						}

						targetEffectGroup.best.applyEffect();
					}



				}
				else
				{
					// any other actor
					EffectGroup targetEffectGroup = null;
					// Other actors get the same merge on their own effect groups, without queuing
					// for activation.
					for (int j = 0; j < target.effects.groups.length; j++)
					{
						final EffectGroup group = (EffectGroup)target.effects.groups.__get(j);
						if (group.best.type == effect.type && group.best.group == effect.group)
						{
							targetEffectGroup = group;
							break;
						}
					}

					if (targetEffectGroup == null)
					{
						targetEffectGroup = new EffectGroup(effect);

						target.effects.groups.push(targetEffectGroup);
					}
					else
					{
						boolean added = false;
						boolean flag = targetEffectGroup.best.group < 0 || targetEffectGroup.best.type == 5;
						if (flag)
						{
							boolean flag2 = true;
							for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
							{
								final Effect existingEffect = (Effect)targetEffectGroup.appliedEffects.__get(k);

								if (existingEffect.owner != effect.owner) continue;

								existingEffect.durationTicks = effect.durationTicks;
								existingEffect.infiniteDuration = effect.infiniteDuration;

								final Dispatcher events = existingEffect.owner.owner.battle.events;
								if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(existingEffect.id, (( Object )(haxe.lang.Runtime.undefined) ), existingEffect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));

								flag2 = false;
								break;
							}

							if (flag2)
							{
								targetEffectGroup.appliedEffects.push(effect);

								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							}
							added = flag2;
						}
						else if (targetEffectGroup.appliedEffects.length == 0)
						{
							targetEffectGroup.best = effect;
							targetEffectGroup.appliedEffects.push(effect);

							final Dispatcher events = effect.owner.owner.battle.events;
							final String typeName = EffectType_Impl_.toString(effect.type);
							if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
							added = true;
						}
						else
						{
							// Same three paths as the building branch: extend an equal best, check
							// other entries under a higher best, or replace a lower best.
							final int cmp = targetEffectGroup.best.compare(effect);
							if (cmp >= 0 && (!targetEffectGroup.best.infiniteDuration && effect.durationTicks > targetEffectGroup.best.durationTicks || effect.infiniteDuration && !targetEffectGroup.best.infiniteDuration))
							{
								if (cmp == 0)
								{
									final Effect best = targetEffectGroup.best;
									best.durationTicks = effect.durationTicks;
									best.infiniteDuration = effect.infiniteDuration;

									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(best.id, (( Object )(haxe.lang.Runtime.undefined) ), best.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));

									if (targetEffectGroup.best != null)
									{
										Array<Effect> effectsToRemove = null;
										for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
										{
											final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

											if (_effect != targetEffectGroup.best && (targetEffectGroup.best.infiniteDuration || !_effect.infiniteDuration && targetEffectGroup.best.durationTicks >= _effect.durationTicks))
											{
												if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
												effectsToRemove.push(_effect);
											}
										}

										if (effectsToRemove != null)
											for (int k = 0; k < effectsToRemove.length; k++)
											{
												final Effect effectToRemove = effectsToRemove.__get(k);
												targetEffectGroup.appliedEffects.remove(effectToRemove);
											}
									}
								}
								else
								{
									boolean flag3 = true;
									Array<Effect> effectsToRemove = null;
									for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
									{
										final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

										if (_effect == targetEffectGroup.best)
										{
											continue;
										}

										final int _cmp = _effect.compare(effect);
										if (_cmp > 0)
										{
											if (!effect.infiniteDuration && _effect.durationTicks > effect.durationTicks || _effect.infiniteDuration && !effect.infiniteDuration)
											{
												flag3 = false;
												break;
											}
										}
										else if (_cmp == 0)
										{
											if (!_effect.infiniteDuration && effect.durationTicks > _effect.durationTicks || effect.infiniteDuration && !_effect.infiniteDuration)
											{
												_effect.durationTicks = effect.durationTicks;
												_effect.infiniteDuration = effect.infiniteDuration;

												final Dispatcher events = _effect.owner.owner.battle.events;
												if (events._onEffectProlonged != null) events._onEffectProlonged.__hx_invoke2_o(_effect.id, (( Object )(haxe.lang.Runtime.undefined) ), _effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
											}

											flag3 = false;
											break;
										}
										else if (!_effect.infiniteDuration && effect.durationTicks > _effect.durationTicks || effect.infiniteDuration && !_effect.infiniteDuration)
										{
											if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
											effectsToRemove.push(_effect);
										}
									}

									if (flag3)
									{
										targetEffectGroup.appliedEffects.push(effect);
									}

									if (effectsToRemove != null)
										for (int k = 0; k < effectsToRemove.length; k++)
										{
											final Effect effectToRemove = effectsToRemove.__get(k);
											targetEffectGroup.appliedEffects.remove(effectToRemove);
										}

									added = flag3;
								}
							}
							else if (cmp < 0)
							{
								final Effect best = targetEffectGroup.best;
								final Actor bestTarget = best.target;
								if (bestTarget.life != null && bestTarget.life.hp > 0)
								{
									final Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null) events._onEffectRemoved.__hx_invoke2_o(best.id, (( Object )(haxe.lang.Runtime.undefined) ), best.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								}

								targetEffectGroup.best = effect;

								if (targetEffectGroup.best != null)
								{
									Array<Effect> effectsToRemove = null;
									for (int k = 0; k < targetEffectGroup.appliedEffects.length; k++)
									{
										final Effect _effect = (Effect)targetEffectGroup.appliedEffects.__get(k);

										if (_effect != targetEffectGroup.best && (targetEffectGroup.best.infiniteDuration || !_effect.infiniteDuration && targetEffectGroup.best.durationTicks >= _effect.durationTicks))
										{
											if (effectsToRemove == null) effectsToRemove = new Array<Effect>();
											effectsToRemove.push(_effect);
										}
									}

									if (effectsToRemove != null)
										for (int k = 0; k < effectsToRemove.length; k++)
										{
											final Effect effectToRemove = effectsToRemove.__get(k);
											targetEffectGroup.appliedEffects.remove(effectToRemove);
										}
								}

								targetEffectGroup.appliedEffects.push(effect);

								final Dispatcher events = effect.owner.owner.battle.events;
								final String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null) events._onEffectAdded.__hx_invoke3_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								if (events._onEffectApplied != null) events._onEffectApplied.__hx_invoke4_o(effect.id, (( Object )(haxe.lang.Runtime.undefined) ), 0.0, typeName, effect.viewType, (( Object )(haxe.lang.Runtime.undefined) ), effect.target.actorData.id, (( Object )(haxe.lang.Runtime.undefined) ));
								added = true;
							}
						}

						if (!added)
						{
							targetEffectGroup = null;
						}
					}

					if (targetEffectGroup != null)
					{
						// Same reset, append and apply order as for buildings.
						targetEffectGroup.best.resetEffect();

						for (int k = 0; k < target.effects.groups.length; k++)
						{
							final EffectGroup otherEffectGroup = (EffectGroup)target.effects.groups.__get(k);
							if (otherEffectGroup.best.type == targetEffectGroup.best.type)
							{
								if (otherEffectGroup.best.group < 0 || otherEffectGroup.best.type == 5)
								{
									for (int m = 0; m < otherEffectGroup.appliedEffects.length; m++)
									{
										final Effect actorEffect = (Effect)otherEffectGroup.appliedEffects.__get(m);
										actorEffect.appendEffect();
									}
								}
								else if (otherEffectGroup.best != null)
								{
									otherEffectGroup.best.appendEffect();
								}
							}
						}

						targetEffectGroup.best.applyEffect();
					}


				}

			}
		}// end foreach effect config

		// Any effects that were dropped during merging do not change the result; firing alone
		// returns true.
		return true;
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Methods are returned as closures bound to this instance and fields as their current
		// values. Names not listed here go to the superclass.
		switch (field)
		{
			case "configure":
				return new Closure(this, "configure");
			case "sendProgress":
				return new Closure(this, "sendProgress");
			case "updateCounter":
				return new Closure(this, "updateCounter");
			case "everyNth":
				return everyNth;
			case "targetEffects":
				return targetEffects;
			case "counter":
				return counter;
			case "bonusDamage":
				return bonusDamage;
			case "trySkill":
				return new Closure(this, "trySkill");
			case "applyDamage":
				return new Closure(this, "applyDamage");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric lookup for the int fields; other names go to the superclass.
		switch (field)
		{
			case "bonusDamage":
				return bonusDamage;
			case "counter":
				return counter;
			case "everyNth":
				return everyNth;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		// This class's field names are pushed before the superclass adds its own.
		baseArr.push("targetEffects");
		baseArr.push("bonusDamage");
		baseArr.push("everyNth");
		baseArr.push("counter");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "configure":
				// configure is routed through the runtime's slow call path instead of a direct
				// call.
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "sendProgress":
				sendProgress();
				return null;
			case "updateCounter":
				updateCounter();
				return null;
			case "trySkill":
				return trySkill();
			case "applyDamage":
				// The first dynamic argument is converted to int before the bonus is added.
				return applyDamage(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// The value passed in is returned, not the converted int.
		switch (field)
		{
			case "everyNth":
				everyNth = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array<EffectConfig>) value;
				return value;
			case "counter":
				counter = haxe.lang.Runtime.toInt(value);
				return value;
			case "bonusDamage":
				bonusDamage = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "bonusDamage":
				// The cast truncates toward zero, so 2.9 stores 2.
				bonusDamage = (int) value;
				return value;
			case "counter":
				counter = (int) value;
				return value;
			case "everyNth":
				everyNth = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Builds an instance without running the init routine, so fields keep their Java defaults.
	 */
	public static Object __hx_createEmpty() {
		return new CannonBallSkill(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * Skips all setup; the runtime fills in the fields afterwards.
	 */
	public CannonBallSkill(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		// Element 0 of the array must be an Actor; it is passed to the normal constructor.
		return new CannonBallSkill(((Actor) (arr.__get(0)) ));
	}

}
