/*
 * Scales outgoing attack damage by a configured factor and, while configuring, attaches the
 * config's status effects to the skill's own owner. configure builds each effect from its numeric
 * type and merges it into a matching EffectGroup on the target's Effects. It queues building
 * targets on their Defender, fires the battle dispatcher's optional effect callbacks, and rebuilds
 * that effect type's combined value with resetEffect, appendEffect and applyEffect. When the
 * factor is not 1.0, configure also sets bits in the inherited actions mask and turns the
 * configured duration into a tick count. onTick counts that duration down to retire the skill, and
 * onAttack applies the factor to each damage value.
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
 * Adds a damage multiplier and a tick countdown to Skill, plus reflective get and set access for
 * both fields through the Haxe runtime.
 */
public class AttackPowerSkill extends Skill
{
	/**
	 * The base is built empty first; the static initializer below then sets the defaults and runs
	 * the base setup for the owner.
	 */
	public AttackPowerSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_AttackPowerSkill(this, owner);
	}

	/**
	 * Skips all initialization, so multiplier stays 0.0 and duration 0 until they are set by
	 * reflection or configure.
	 */
	public AttackPowerSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory: element 0 of args must be the owning Actor, which is passed to the full
	 * constructor.
	 */
	public static Object __hx_create(Array args)
	{
		return new AttackPowerSkill((Actor) args.__get(0));
	}

	public static Object __hx_createEmpty()
	{
		return new AttackPowerSkill(EmptyObject.EMPTY);
	}

	/**
	 * Sets duration to 0 and multiplier to 1.0 before the base Skill setup runs, so both defaults
	 * are already in place during that setup.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AttackPowerSkill(AttackPowerSkill skill, Actor owner)
	{
		skill.duration = 0;
		skill.multiplier = 1.0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}

	/**
	 * Factor applied to every damage value in onAttack; it comes from config.factor, and a value
	 * of exactly 1.0 skips the timed setup in configure.
	 */
	public double multiplier;
	/**
	 * Remaining lifetime in ticks, decremented once per onTick call; 0 unless configure set a
	 * positive config duration.
	 */
	public int duration;

	/**
	 * Resolves names for the runtime: numeric fields are returned boxed, and the three method
	 * names return closures bound to this instance; anything else goes to Skill.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "duration":
				return duration;
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "onAttack":
				return new Closure(this, "onAttack");
			case "multiplier":
				return multiplier;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path; duration is widened to double, so a value of 40 comes back as 40.0.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
				return multiplier;
			case "duration":
				return duration;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Adds this class's two field names ahead of the names Skill contributes.
	 */
	@Override
	public void __hx_getFields(Array<String> fields)
	{
		fields.push("duration");
		fields.push("multiplier");
		super.__hx_getFields(fields);
	}

	/**
	 * Boxed values are converted with the runtime helpers; the original value, not the converted
	 * one, is returned.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
				multiplier = haxe.lang.Runtime.toDouble(value);
				return value;
			case "duration":
				duration = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * The double is cast straight to int for duration, which truncates: 2.7 becomes 2 and -2.7
	 * becomes -2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "multiplier":
				multiplier = value;
				return value;
			case "duration":
				duration = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The base result is returned unchanged; this override only adds effect setup and the
		// timed multiplier settings.
		SkillStartData startData = super.configure(config);
		multiplier = config.factor;
		// Without an effects block no effects are created, and only the multiplier logic at the
		// end runs.
		if( config.effects != null)
		{
			Array effectConfigs = config.effects.effects;
			for (int i = 0; i < effectConfigs.length; i++)
			{
				EffectConfig effectCfg = (EffectConfig) effectConfigs.__get(i);
				// Both owner and target are the skill's owner, so every configured effect lands on
				// the actor that owns the skill.
				Actor effectOwner = owner;
				Actor effectTarget = owner;
				// A skill that has lost its owner creates no effects at all for this config.
				if( effectOwner == null || effectTarget == null) continue;

				Effect effect;
				// Effect types 1 to 6 each map to one effect class; any other value ends
				// configuration with a wrapped NotImplementedException.
				switch (effectCfg.effectType)
				{
					case 1:
						effect = new MovementSpeedEffect(effectOwner, effectTarget);
						break;
					case 2:
						effect = new AttackSpeedEffect(effectOwner, effectTarget);
						break;
					case 3:
						effect = new VisualEffect(effectOwner, effectTarget);
						break;
					case 4:
						effect = new InvisibilityEffect(effectOwner, effectTarget);
						break;
					case 5:
						effect = new CounterEffect(effectOwner, effectTarget);
						break;
					case 6:
						effect = new StunEffect(effectOwner, effectTarget);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null,
								new DynamicObject(new String[]{"className", "fileName", "methodName"},
								new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
								"createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
				}
				// The effect is configured from its own entry before grouping, because the merge
				// below compares durationTicks, infiniteDuration and strength.
				effect.configure(effectCfg);

				EffectGroup group = null;

				// Buildings take a separate path that also queues the building for activation on
				// its owning Defender; other actors skip that step.
				if( haxe.lang.Runtime.valEq(effectTarget.actorData.kind, "building"))
				{
					Building building = (Building) effectTarget;

					// The building's owner is cast to Defender, and its activation list is created
					// lazily on first use. A building already queued is pushed again, because no
					// duplicate check is made.
					Defender defender = (Defender) building.owner;
					if( defender.buildingsToActivate == null)
						defender.buildingsToActivate = new Array<>();
					defender.buildingsToActivate.push(building);

					Effects buildingEffects = building.effects;
					// Finds the first group whose best effect has the same type and group number;
					// at most one group per pair is expected.
					for (int g = 0; g < buildingEffects.groups.length; g++)
					{
						EffectGroup candidate = (EffectGroup) buildingEffects.groups.__get(g);
						if( candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					// A new group starts with this effect and no events are fired here; it still
					// goes through the reset and append pass below.
					if( group == null)
					{
						group = new EffectGroup(effect);
						buildingEffects.groups.push(group);
					}
					else
					{
						// Set by each merge branch. When false, group becomes null and the effect
						// is discarded without the rebuild and applyEffect step.
						boolean applied;
						// ungrouped effects and type 5 stack per source instead of competing for the best slot
						if (group.best.group < 0 || group.best.type == 5)
						{
							applied = true;
							// Looks for an existing effect from the same owner; if one is found,
							// it takes the new duration and a prolonged event is fired instead of
							// adding a second copy.
							for (int k = 0; k < group.appliedEffects.length; k++)
							{
								Effect e = (Effect) group.appliedEffects.__get(k);
								if( e.owner != effect.owner) continue;
								e.durationTicks = effect.durationTicks;
								e.infiniteDuration = effect.infiniteDuration;
								Dispatcher events = e.owner.owner.battle.events;
								if( events._onEffectProlonged != null)
									events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
											e.target.actorData.id, haxe.lang.Runtime.undefined);
								applied = false;
								break;
							}
							// Only effects from a new source are appended, so each owner holds at
							// most one entry in a stacking group.
							if( applied)
							{
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if( events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher appliedEvents = effect.owner.owner.battle.events;
								String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if( appliedEvents._onEffectApplied != null)
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
											effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else
						{
							// An empty group simply adopts the new effect as its best and fires
							// both added and applied.
							if( group.appliedEffects.length == 0)
							{
								group.best = effect;
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if( events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher appliedEvents = effect.owner.owner.battle.events;
								String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if( appliedEvents._onEffectApplied != null)
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
											effect.target.actorData.id, haxe.lang.Runtime.undefined);
								applied = true;
							}
							else
							{
								// A negative result means the new effect replaces the current
								// best, as in the last branch below; zero or above keeps the
								// current best.
								int diff = group.best.compare(effect);
								if( diff >= 0)
								{
									Effect best = group.best;
									// Proceeds only if the new effect outlasts the best. For
									// example, best at 40 finite ticks and new at 60 proceeds; new
									// at 30 is dropped, and any new effect is dropped while the
									// best is infinite.
									if( !best.infiniteDuration && effect.durationTicks > best.durationTicks || (effect.infiniteDuration && !best.infiniteDuration))
									{
										// Equal strength: the best is extended to the new duration
										// instead of keeping two copies, then weaker-lived entries
										// are pruned.
										if( diff == 0)
										{
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if( events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
														best.target.actorData.id, haxe.lang.Runtime.undefined);
											// Removes every other applied effect that the best now
											// outlasts: all of them if it is infinite, or finite
											// ones with durationTicks at or below its own. Entries
											// are collected first so the array is not changed
											// mid-loop.
											if( group.best != null)
											{
												Array<Effect> toRemove = null;
												for (int k = 0; k < group.appliedEffects.length; k++)
												{
													Effect e = (Effect) group.appliedEffects.__get(k);
													if( e != group.best && (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks))
													{
														if( toRemove == null)
															toRemove = new Array<>();
														toRemove.push(e);
													}
												}
												if( toRemove != null)
													for (int k = 0; k < toRemove.length; k++)
														group.appliedEffects.remove(toRemove.__get(k));
											}
											applied = false;
										}
										else
										{
											// Weaker but longer-lived than the best: the new
											// effect is checked against the other applied effects
											// and may be kept as a backup entry.
											applied = true;
											Array<Effect> toRemove = null;
											for (int k = 0; k < group.appliedEffects.length; k++)
											{
												Effect existingEffect = (Effect) group.appliedEffects.__get(k);
												if( existingEffect == group.best) continue;
												// The current best was skipped, so only secondary
												// entries decide whether the new effect is kept,
												// absorbed or replaces others.
												int cmp = existingEffect.compare(effect);
												if( cmp > 0)
												{
													// The existing entry compares higher. If it does not
													// outlast the new effect, it is skipped; otherwise
													// control falls to the end of the loop, which drops
													// the new effect.
													if( effect.infiniteDuration || existingEffect.durationTicks <= effect.durationTicks && (!existingEffect.infiniteDuration || effect.infiniteDuration))
														continue;
												}
												else if( cmp != 0)
												{
													// The existing entry is outranked by the new effect,
													// so it is queued for removal unless it lasts at
													// least as long. For example, existing at 20 ticks
													// with new at 50 gets removed.
													if( existingEffect.infiniteDuration || effect.durationTicks <= existingEffect.durationTicks && (!effect.infiniteDuration || existingEffect.infiniteDuration))
														continue;
													if( toRemove == null)
														toRemove = new Array<>();
													toRemove.push(existingEffect);
													continue;
												}
												else if( !existingEffect.infiniteDuration && effect.durationTicks > existingEffect.durationTicks || (effect.infiniteDuration && !existingEffect.infiniteDuration))
												{
													// Equal strength: the existing entry takes over the
													// longer duration, and the new effect is dropped by
													// the lines that follow.
													existingEffect.durationTicks = effect.durationTicks;
													existingEffect.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existingEffect.owner.owner.battle.events;
													if( events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(existingEffect.id, haxe.lang.Runtime.undefined,
																existingEffect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												applied = false;
												break;
											}
											// Queued removals happen even when the loop stopped
											// early and the new effect was dropped.
											if( applied) group.appliedEffects.push(effect);
											if( toRemove != null)
												for (int k = 0; k < toRemove.length; k++)
													group.appliedEffects.remove(toRemove.__get(k));
										}
									}
									else applied = false;
								}
								else
								{
									// The outgoing best gets a removed event only when its target
									// has a life component with hp above 0.
									Effect best = group.best;
									Actor bestTarget = best.target;
									if( bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if( events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
													best.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									// The new effect becomes best before pruning, so the prune
									// below measures the others against its duration; the old best
									// may survive if it outlasts the new one.
									group.best = effect;

									if( group.best != null)
									{
										Array<Effect> toRemove = null;
										for (int k = 0; k < group.appliedEffects.length; k++)
										{
											Effect e = (Effect) group.appliedEffects.__get(k);
											if( e != group.best && (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks))
											{
												if( toRemove == null)
													toRemove = new Array<>();
												toRemove.push(e);
											}
										}
										if( toRemove != null)
											for (int k = 0; k < toRemove.length; k++)
												group.appliedEffects.remove(toRemove.__get(k));
									}

									// The new best is pushed after pruning, because the prune loop
									// skips group.best and would otherwise keep it in the removal
									// scan.
									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if( events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
												0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher appliedEvents = effect.owner.owner.battle.events;
									String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if( appliedEvents._onEffectApplied != null)
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
												0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
												effect.target.actorData.id, haxe.lang.Runtime.undefined);
									applied = true;
								}
							}
						}
						// Dropped and prolonged-only effects end here, and the continue below
						// skips their rebuild and applyEffect.
						if( !applied) group = null;
					}

					if( group == null) continue;

					// Rebuilds the combined value for this effect type from scratch: reset the
					// best, then append every contributor from all groups of the same type.
					group.best.resetEffect();
					for (int g = 0; g < buildingEffects.groups.length; g++)
					{
						EffectGroup other = (EffectGroup) buildingEffects.groups.__get(g);
						if( other.best.type == group.best.type)
						{
							// Stacking groups (negative group number, or type 5) append every
							// applied entry, one per source; other groups append only their best.
							if( other.best.group < 0 || other.best.type == 5)
							{
								for (int k = 0; k < other.appliedEffects.length; k++)
								{
									Effect e = (Effect) other.appliedEffects.__get(k);
									e.appendEffect();
								}
							}
							else
							{
								if( other.best != null)
								{
									other.best.appendEffect();
								}
							}
						}
					}
				}
				else
				{
					// Same merge rules as the building branch, applied to the target actor's own
					// Effects, with no activation queue.
					Effects ownerEffects = effectTarget.effects;

					for (int g = 0; g < ownerEffects.groups.length; g++)
					{
						EffectGroup candidate = (EffectGroup) ownerEffects.groups.__get(g);
						if( candidate.best.type == effect.type && candidate.best.group == effect.group)
						{
							group = candidate;
							break;
						}
					}
					if( group == null)
					{
						group = new EffectGroup(effect);
						ownerEffects.groups.push(group);
					}
					else
					{
						boolean applied;
						if (group.best.group < 0 || group.best.type == 5)
						{
							applied = true;
							for (int k = 0; k < group.appliedEffects.length; k++)
							{
								Effect e = (Effect) group.appliedEffects.__get(k);
								if( e.owner != effect.owner) continue;
								e.durationTicks = effect.durationTicks;
								e.infiniteDuration = effect.infiniteDuration;
								Dispatcher events = e.owner.owner.battle.events;
								if( events._onEffectProlonged != null)
									events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
											e.target.actorData.id, haxe.lang.Runtime.undefined);
								applied = false;
								break;
							}
							if( applied)
							{
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if( events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher appliedEvents = effect.owner.owner.battle.events;
								String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if( appliedEvents._onEffectApplied != null)
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
											effect.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else
						{
							if( group.appliedEffects.length == 0)
							{
								group.best = effect;
								group.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if( events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher appliedEvents = effect.owner.owner.battle.events;
								String appliedTypeName = EffectType_Impl_.toString(effect.type);
								if( appliedEvents._onEffectApplied != null)
									appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
											0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
											effect.target.actorData.id, haxe.lang.Runtime.undefined);
								applied = true;
							}
							else
							{
								// For example, if the best has strength equal to the new effect
								// and 30 ticks while the new one has 50, compare gives 0 and the
								// best is extended to 50.
								int diff = group.best.compare(effect);
								if( diff >= 0)
								{
									Effect best = group.best;
									if( !best.infiniteDuration && effect.durationTicks > best.durationTicks || (effect.infiniteDuration && !best.infiniteDuration))
									{
										if( diff == 0)
										{
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if( events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
														best.target.actorData.id, haxe.lang.Runtime.undefined);
											if( group.best != null)
											{
												Array<Effect> toRemove = null;
												for (int k = 0; k < group.appliedEffects.length; k++)
												{
													Effect e = (Effect) group.appliedEffects.__get(k);
													if( e != group.best && (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks))
													{
														if( toRemove == null)
															toRemove = new Array<>();
														toRemove.push(e);
													}
												}
												if( toRemove != null)
													for (int k = 0; k < toRemove.length; k++)
														group.appliedEffects.remove(toRemove.__get(k));
											}
											applied = false;
										}
										else
										{
											applied = true;
											Array<Effect> toRemove = null;
											for (int k = 0; k < group.appliedEffects.length; k++)
											{
												Effect existingEffect = (Effect) group.appliedEffects.__get(k);
												if( existingEffect == group.best) continue;
												int cmp = existingEffect.compare(effect);
												if( cmp > 0)
												{
													if( effect.infiniteDuration || existingEffect.durationTicks <= effect.durationTicks && (!existingEffect.infiniteDuration || effect.infiniteDuration))
														continue;
												}
												else if( cmp != 0)
												{
													if( existingEffect.infiniteDuration || effect.durationTicks <= existingEffect.durationTicks && (!effect.infiniteDuration || existingEffect.infiniteDuration))
														continue;
													if( toRemove == null)
														toRemove = new Array<>();
													toRemove.push(existingEffect);
													continue;
												}
												else if( !existingEffect.infiniteDuration && effect.durationTicks > existingEffect.durationTicks || (effect.infiniteDuration && !existingEffect.infiniteDuration))
												{
													existingEffect.durationTicks = effect.durationTicks;
													existingEffect.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = existingEffect.owner.owner.battle.events;
													if( events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(existingEffect.id, haxe.lang.Runtime.undefined,
																existingEffect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												applied = false;
												break;
											}
											if( applied) group.appliedEffects.push(effect);
											if( toRemove != null)
												for (int k = 0; k < toRemove.length; k++)
													group.appliedEffects.remove(toRemove.__get(k));
										}
									}
									else applied = false;
								}
								else
								{
									Effect best = group.best;
									Actor bestTarget = best.target;
									if( bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if( events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
													best.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									group.best = effect;

									if( group.best != null)
									{
										Array<Effect> toRemove = null;
										for (int k = 0; k < group.appliedEffects.length; k++)
										{
											Effect e = (Effect) group.appliedEffects.__get(k);
											if( e != group.best && (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks))
											{
												if( toRemove == null)
													toRemove = new Array<>();
												toRemove.push(e);
											}
										}
										if( toRemove != null)
											for (int k = 0; k < toRemove.length; k++)
												group.appliedEffects.remove(toRemove.__get(k));
									}

									group.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if( events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined,
												0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher appliedEvents = effect.owner.owner.battle.events;
									String appliedTypeName = EffectType_Impl_.toString(effect.type);
									if( appliedEvents._onEffectApplied != null)
										appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined,
												0.0, appliedTypeName, effect.viewType, haxe.lang.Runtime.undefined,
												effect.target.actorData.id, haxe.lang.Runtime.undefined);
									applied = true;
								}
							}
						}
						if( !applied) group = null;
					}

					// As in the building branch, a group that was merged away skips the rebuild
					// below.
					if( group == null) continue;

					group.best.resetEffect();
					for (int g = 0; g < ownerEffects.groups.length; g++)
					{
						EffectGroup other = (EffectGroup) ownerEffects.groups.__get(g);
						if( other.best.type == group.best.type)
						{
							if( other.best.group < 0 || other.best.type == 5)
							{
								for (int k = 0; k < other.appliedEffects.length; k++)
								{
									Effect e = (Effect) other.appliedEffects.__get(k);
									e.appendEffect();
								}
							}
							else
							{
								if( other.best != null)
								{
									other.best.appendEffect();
								}
							}
						}
					}
				}

				// Runs for both branches once the group was created or took the effect, after the
				// reset and append pass has collected every contributor.
				group.best.applyEffect();
			}
		}
		// A factor of exactly 1.0 leaves actions and duration untouched, even if the config gives
		// a duration.
		if( multiplier != 1.0)
		{
			// Only a positive duration sets a countdown and bit 1; for example, 2.5 seconds gives
			// round(2500 / 50) = 50 ticks.
			if( config.duration > 0.0)
			{
				// seconds to 50 ms ticks
				duration = (int) Math.round(config.duration * 1000.0 / 50.0);
				actions |= 1;
			}

			// Bit 2 is always set for a multiplier other than 1.0; bit 0x100 is added only when
			// the owner has a ranged attack.
			actions |= 2;

			if( owner != null && owner.attack != null && owner.attack.isRanged)
				actions |= 0x100;

		}
		return startData;
	}

	/**
	 * Pre-decrements first, so a duration of 50 ends the skill on the 50th call. A duration left
	 * at 0 ends it on the first call.
	 */
	@Override
	public void onTick()
	{
		if( --duration <= 0 && isAlive)
		{
			// Clears the skill and drops the owner reference once; the isAlive check stops later
			// ticks from clearing again.
			clear();
			isAlive = false;
			owner = null;
		}
	}

	/**
	 * Rounds the scaled damage to the nearest integer. For example, 7 × 1.5 = 10.5 gives 11, and
	 * 100 × 1.25 gives 125; the cause is not used.
	 */
	@Override
	public int onAttack(int damage, Actor cause)
	{
		return (int) Math.round(damage * multiplier);
	}
}
