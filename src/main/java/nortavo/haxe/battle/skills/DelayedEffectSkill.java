/*
 * Implements a skill that waits a configured time and then applies a list of effects to the actor
 * that owns it. configure reads the skill config, stores the effect list and turns the duration
 * into a tick countdown. Each onTick call then counts down; when the countdown expires, it builds
 * every listed effect, merges it into the owner's effect groups and recomputes that effect type.
 * When bit 0x100 of the inherited actions mask is clear, the skill then clears itself and drops
 * its owner, so it fires once. The remaining methods give the Haxe runtime read and write access
 * to delay and targetEffects by name.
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

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Holds the countdown and the effect list that configure fills in and onTick consumes.
 */
public class DelayedEffectSkill extends Skill
{
	
	public DelayedEffectSkill(Actor owner)
	{
		// Real initialisation happens in the static initialiser called next, which sets this
		// class's fields and then runs Skill's initialiser with the owner.
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_DelayedEffectSkill(this, owner);
	}
	
	/**
	 * Builds an instance without running any initialiser, so delay is 0 and targetEffects is null
	 * only through Java defaults; __hx_createEmpty uses this.
	 */
	public DelayedEffectSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	/**
	 * Runtime factory: the first argument must be the owning Actor; other elements are ignored.
	 */
	public static Object __hx_create(Array args)
	{
		return new DelayedEffectSkill((Actor) args.__get(0));
	}
	
	public static Object __hx_createEmpty()
	{
		return new DelayedEffectSkill(EmptyObject.EMPTY);
	}
	
	/**
	 * Both fields are reset before the owner goes to Skill's initialiser; a new skill has no
	 * effects and a zero countdown until configure runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_DelayedEffectSkill(DelayedEffectSkill skill, Actor owner)
	{
		skill.delay = 0;
		skill.targetEffects = null;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	/**
	 * Effects applied when the countdown ends. It stays null if the config had no effects block,
	 * and then onTick neither counts down nor applies anything.
	 */
	public Array<EffectConfig> targetEffects;
	
	/**
	 * Ticks left before the effects fire; configure sets it to at least 1, onTick decrements it,
	 * and nothing resets it after firing.
	 */
	public int delay;
	
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Method names come back as closures bound to this instance, and delay comes back boxed as
		// an Integer; any other name falls through to Skill.
		switch (field)
		{
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "delay":
				return delay;
			case "targetEffects":
				return targetEffects;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Numeric path for the one numeric field: delay widens to double, so 30 comes back as
		// 30.0.
		if (field.equals("delay"))
			return delay;
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		// This class's names are pushed before the parent's, so a listing shows delay and
		// targetEffects first.
		baseArr.push("delay");
		baseArr.push("targetEffects");
		super.__hx_getFields(baseArr);
	}
	
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetEffects":
				// The cast checks only that the value is an Array; element types are not checked
				// until onTick reads them as EffectConfig.
				targetEffects = (Array<EffectConfig>) value;
				return value;
			case "delay":
				// The value arrives as an Object, so it goes through the runtime's integer
				// conversion rather than a plain cast.
				delay = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		if (field.equals("delay"))
		{
			// The Java cast truncates toward zero: 2.9 stores 2 and -0.5 stores 0.
			delay = (int) value;
			return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	@Override
	public SkillStartData configure(SkillConfig config)
	{
		// The parent configuration runs first, and its start data is returned unchanged.
		SkillStartData data = super.configure(config);
		
		// Without an effects block, targetEffects keeps its previous value, which is null on a new
		// skill.
		if (config.effects != null)
		{
			targetEffects = config.effects.effects;
		}
		
		// duration converted to ticks of 50 ms
		delay = (int) Math.round(config.duration * 1000.0 / 50.0);
		// Example: a duration of 1.5 gives 1500 / 50 = 30 ticks. A duration of 0.02 gives 0.4,
		// which rounds to 0 and is raised to 1, so the skill still waits one tick. Zero and
		// negative durations are raised to 1 the same way.
		if (delay <= 0)
			delay = 1;
		
		// Sets the lowest bit of the inherited actions mask and keeps any bits the parent
		// configuration set; bit 0x100, read in onTick, is not set here.
		actions |= 1;
		
		return data;
	}
	
	@Override
	public void onTick()
	{
		// A cleared skill has a null owner, so any call after a one-shot firing returns here at
		// once.
		if (owner == null)
			return;
		
		Array<EffectConfig> targetEffects = this.targetEffects;
		// The countdown only advances while there are effects to apply.
		if (targetEffects != null)
		{
			--delay;
			// Example: with delay 30, the 30th call brings it to 0 and fires. If the skill is not
			// cleared afterwards, delay keeps going negative and every later call fires again.
			if (delay <= 0)
			{
				// Effects are applied in list order. An unknown type throws partway through, after
				// the earlier effects in the list have already been merged and applied.
				for (int i = 0; i < targetEffects.length; i++)
				{
					EffectConfig effectConfig = targetEffects.__get(i);
					// Target and subject are both the owner, so every effect lands on the actor
					// that owns the skill.
					Actor target = owner;
					Actor subject = owner;
					
					if (target == null || subject == null)
						continue;
					
					Effect effect;
					// Maps the configured type code to an effect class; any code outside 1 to 6
					// throws a wrapped NotImplementedException.
					switch (effectConfig.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(target, subject);
							break;
						
						case 2:
							effect = new AttackSpeedEffect(target, subject);
							break;
						
						case 3:
							effect = new VisualEffect(target, subject);
							break;
						
						case 4:
							effect = new InvisibilityEffect(target, subject);
							break;
						
						case 5:
							effect = new CounterEffect(target, subject);
							break;
						
						case 6:
							effect = new StunEffect(target, subject);
							break;
						
						default:
							throw HaxeException.wrap(new NotImplementedException(null,
									new DynamicObject(new String[]{"className", "fileName", "methodName"},
									new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
									"EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
									new double[]{73.0})));
					}
					// The effect is configured before merging, because the grouping below reads
					// its type, group and duration fields.
					effect.configure(effectConfig);
					
					EffectGroup group = null;
					Effects effects;
					// Buildings are recognised by the actor kind string. A building subject is
					// also queued on its owner's buildingsToActivate list, created on first use,
					// and the cast requires that owner to be a Defender.
					if (haxe.lang.Runtime.valEq(subject.actorData.kind, haxe.lang.Runtime.toString("building")))
					{
						Building building = (Building) subject;
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
							defender.buildingsToActivate = new Array<>();
						defender.buildingsToActivate.push(building);
						
						effects = building.effects;
						// Finds the first group whose best effect has the same type and group
						// number as the new effect.
						for (int j = 0; j < effects.groups.length; j++)
						{
							EffectGroup g = (EffectGroup) effects.groups.__get(j);
							if (g.best.type == effect.type && g.best.group == effect.group)
							{
								group = g;
								break;
							}
						}
						
						// With no matching group, the effect starts a new group and goes straight
						// to the recompute step below, with no added or applied event sent here.
						if (group == null)
						{
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							// non-regular one (type 5 is the counter effect)
							if (group.best.group < 0 || group.best.type == 5)
							{
								// Non-regular groups keep one entry per owning actor. An entry
								// from the same owner takes the new duration, even a shorter one,
								// and is reported prolonged with no recompute. Otherwise the
								// effect is added beside the others and reported added and
								// applied.
								boolean found = true;
								for (int j = 0; j < group.appliedEffects.length; j++)
								{
									Effect groupEffect = (Effect) group.appliedEffects.__get(j);
									if (groupEffect.owner == effect.owner)
									{
										// prolong
										found = false;
										groupEffect.durationTicks = effect.durationTicks;
										groupEffect.infiniteDuration = effect.infiniteDuration;
										if (groupEffect.owner.owner.battle.events._onEffectProlonged != null)
											groupEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(groupEffect.id, haxe.lang.Runtime.undefined, groupEffect.target.actorData.id, haxe.lang.Runtime.undefined);
										break;
									}
								}
								if (found)
								{
									group.appliedEffects.push(effect);
									if (effect.owner.owner.battle.events._onEffectAdded != null)
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									if (effect.owner.owner.battle.events._onEffectApplied != null)
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								else
									group = null;
							}
							else
							{
								// A regular group with no entries left simply takes the new effect
								// as its best.
								if (group.appliedEffects.length == 0)
								{
									group.best = effect;
									group.appliedEffects.push(effect);
									if (effect.owner.owner.battle.events._onEffectAdded != null)
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
										
									if (effect.owner.owner.battle.events._onEffectApplied != null)
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								else
								{
									// The sign of best.compare(effect) picks the case: negative
									// means the new effect replaces best; zero or positive means
									// it is used only if it outlasts best.
									int compare = group.best.compare(effect);
									if (compare >= 0)
									{
										boolean found = false;
										// Outlasting means a longer finite duration against a
										// finite best, or infinite against finite. Example: with
										// best at 100 ticks, a new effect at 160 qualifies, while
										// one at 80 is dropped with no event and no recompute. An
										// infinite best is never outlasted.
										if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
										{
											// With a nonzero comparison, the new effect may sit
											// beside best as a longer-lasting entry. Each other
											// entry is compared with it: an entry comparing equal
											// absorbs it, and is prolonged only if the new one
											// lasts longer. An entry comparing positive that
											// outlasts it blocks it. An entry comparing negative
											// that it outlasts is queued for removal.
											if (compare != 0)
											{
												found = true;
												Array<Effect> toRemove = null;
												for (int j = 0; j < group.appliedEffects.length; j++)
												{
													Effect groupEffect = (Effect) group.appliedEffects.__get(j);
													if (groupEffect == group.best)
														continue;
													
													int compare2 = groupEffect.compare(effect);
													if (compare2 == 0)
													{
														// prolong
														if (!groupEffect.infiniteDuration && effect.durationTicks > groupEffect.durationTicks || (effect.infiniteDuration && !groupEffect.infiniteDuration))
														{
															groupEffect.durationTicks = effect.durationTicks;
															groupEffect.infiniteDuration = effect.infiniteDuration;
															if (groupEffect.owner.owner.battle.events._onEffectProlonged != null)
																groupEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(groupEffect.id, haxe.lang.Runtime.undefined, groupEffect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														found = false;
														break;
													}
													else if (compare2 > 0)
													{
														if (!effect.infiniteDuration && groupEffect.durationTicks > effect.durationTicks || (groupEffect.infiniteDuration && !effect.infiniteDuration))
														{
															found = false;
															break;
														}
													}
													else
													{
														if (!groupEffect.infiniteDuration && effect.durationTicks > groupEffect.durationTicks || (effect.infiniteDuration && !groupEffect.infiniteDuration))
														{
															if (toRemove == null)
																toRemove = new Array<>();
															toRemove.push(groupEffect);
														}
													}
												}
												
												// An effect that was neither absorbed nor blocked is
												// appended and the group is later recomputed, but no
												// added or applied event is sent for it.
												if (found)
												{
													group.appliedEffects.push(effect);
												}
												// Queued removals still happen when the loop ended
												// early, for the entries queued before that point.
												if (toRemove != null)
												{
													for (int j = 0; j < toRemove.length; j++)
														group.appliedEffects.remove(toRemove.__get(j));
												}
											}
											else
											{
												// prolong
												group.best.durationTicks = effect.durationTicks;
												group.best.infiniteDuration = effect.infiniteDuration;
												if (group.best.owner.owner.battle.events._onEffectProlonged != null)
													group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
												
												// Equal comparison: best takes the new duration, and
												// the other entries it now lasts at least as long as
												// are removed. Example: best at 160 ticks removes a
												// finite entry at 120 but keeps one at 200 or an
												// infinite one, while an infinite best removes every
												// other entry. The new effect itself is not added,
												// and found stays false, so nothing is recomputed.
												if (group.best != null)
												{
													Array<Effect> toRemove = null;
													for (int j = 0; j < group.appliedEffects.length; j++)
													{
														Effect entry = (Effect) group.appliedEffects.__get(j);
														if (entry != group.best && (group.best.infiniteDuration || !entry.infiniteDuration && group.best.durationTicks >= entry.durationTicks))
														{
															if (toRemove == null)
																toRemove = new Array<>();
															toRemove.push(entry);
														}
													}
													if (toRemove != null)
													{
														for (int j = 0; j < toRemove.length; j++)
															group.appliedEffects.remove(toRemove.__get(j));
													}
												}
											}
										}
										
										// A null group makes the code below skip the recompute for
										// this effect.
										if (!found)
											group = null;
									}
									else
									{
										// The old best is reported removed only while its target
										// still has a life with hp above 0.
										if (group.best.target.life != null && group.best.target.life.hp > 0)
										{
											if (group.best.owner.owner.battle.events._onEffectRemoved != null)
												group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										// The new effect becomes best, and entries it lasts at
										// least as long as are dropped by the same rule as in the
										// prolong case. The old best stays as an entry unless
										// dropped this way. The new best is then appended and
										// reported added and applied.
										group.best = effect;
										if (group.best != null)
										{
											Array<Effect> toRemove = null;
											for (int j = 0; j < group.appliedEffects.length; j++)
											{
												Effect entry = (Effect) group.appliedEffects.__get(j);
												if (entry != group.best && (group.best.infiniteDuration || !entry.infiniteDuration && group.best.durationTicks >= entry.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<>();
													toRemove.push(entry);
												}
											}
											if (toRemove != null)
											{
												for (int j = 0; j < toRemove.length; j++)
													group.appliedEffects.remove(toRemove.__get(j));
											}
										}
										group.appliedEffects.push(effect);
										
										if (effect.owner.owner.battle.events._onEffectAdded != null)
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
										if (effect.owner.owner.battle.events._onEffectApplied != null)
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							
							// Absorbed, prolonged, blocked or dropped effects on a building end
							// here without a recompute.
							if (group == null)
								continue;
						}
					}
					else
					{
						// Non-building subjects use their own effects collection; the merging
						// below follows the building path rule for rule.
						effects = subject.effects;
						for (int j = 0; j < effects.groups.length; j++)
						{
							EffectGroup g = (EffectGroup) effects.groups.__get(j);
							if (g.best.type == effect.type && g.best.group == effect.group)
							{
								group = g;
								break;
							}
						}
						
						if (group == null)
						{
							group = new EffectGroup(effect);
							effects.groups.push(group);
						}
						else
						{
							// non-regular one (type 5 is the counter effect)
							if (group.best.group < 0 || group.best.type == 5)
							{
								boolean found = true;
								for (int j = 0; j < group.appliedEffects.length; j++)
								{
									Effect groupEffect = (Effect) group.appliedEffects.__get(j);
									if (groupEffect.owner == effect.owner)
									{
										// prolong
										found = false;
										groupEffect.durationTicks = effect.durationTicks;
										groupEffect.infiniteDuration = effect.infiniteDuration;
										if (groupEffect.owner.owner.battle.events._onEffectProlonged != null)
											groupEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(groupEffect.id, haxe.lang.Runtime.undefined, groupEffect.target.actorData.id, haxe.lang.Runtime.undefined);
										break;
									}
								}
								if (found)
								{
									group.appliedEffects.push(effect);
									if (effect.owner.owner.battle.events._onEffectAdded != null)
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
									if (effect.owner.owner.battle.events._onEffectApplied != null)
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								else
									group = null;
							}
							else
							{
								if (group.appliedEffects.length == 0)
								{
									group.best = effect;
									group.appliedEffects.push(effect);
									if (effect.owner.owner.battle.events._onEffectAdded != null)
										effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);

									if (effect.owner.owner.battle.events._onEffectApplied != null)
										effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								else
								{
									int compare = group.best.compare(effect);
									if (compare >= 0)
									{
										boolean found = false;
										if (!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks || (effect.infiniteDuration && !group.best.infiniteDuration))
										{
											if (compare != 0)
											{
												found = true;
												Array<Effect> toRemove = null;
												for (int j = 0; j < group.appliedEffects.length; j++)
												{
													Effect groupEffect = (Effect) group.appliedEffects.__get(j);
													if (groupEffect == group.best)
														continue;
													
													int compare2 = groupEffect.compare(effect);
													if (compare2 == 0)
													{
														// prolong
														if (!groupEffect.infiniteDuration && effect.durationTicks > groupEffect.durationTicks || (effect.infiniteDuration && !groupEffect.infiniteDuration))
														{
															groupEffect.durationTicks = effect.durationTicks;
															groupEffect.infiniteDuration = effect.infiniteDuration;
															if (groupEffect.owner.owner.battle.events._onEffectProlonged != null)
																groupEffect.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(groupEffect.id, haxe.lang.Runtime.undefined, groupEffect.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														found = false;
														break;
													}
													else if (compare2 > 0)
													{
														if (!effect.infiniteDuration && groupEffect.durationTicks > effect.durationTicks || (groupEffect.infiniteDuration && !effect.infiniteDuration))
														{
															found = false;
															break;
														}
													}
													else
													{
														if (!groupEffect.infiniteDuration && effect.durationTicks > groupEffect.durationTicks || (effect.infiniteDuration && !groupEffect.infiniteDuration))
														{
															if (toRemove == null)
																toRemove = new Array<>();
															toRemove.push(groupEffect);
														}
													}
												}
												
												if (found)
												{
													group.appliedEffects.push(effect);
												}
												if (toRemove != null)
												{
													for (int j = 0; j < toRemove.length; j++)
														group.appliedEffects.remove(toRemove.__get(j));
												}
											}
											else
											{
												// prolong
												group.best.durationTicks = effect.durationTicks;
												group.best.infiniteDuration = effect.infiniteDuration;
												if (group.best.owner.owner.battle.events._onEffectProlonged != null)
													group.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
												
												if (group.best != null)
												{
													Array<Effect> toRemove = null;
													for (int j = 0; j < group.appliedEffects.length; j++)
													{
														Effect entry = (Effect) group.appliedEffects.__get(j);
														if (entry != group.best && (group.best.infiniteDuration || !entry.infiniteDuration && group.best.durationTicks >= entry.durationTicks))
														{
															if (toRemove == null)
																toRemove = new Array<>();
															toRemove.push(entry);
														}
													}
													if (toRemove != null)
													{
														for (int j = 0; j < toRemove.length; j++)
															group.appliedEffects.remove(toRemove.__get(j));
													}
												}
											}
										}
										
										if (!found)
											group = null;
									}
									else
									{
										if (group.best.target.life != null && group.best.target.life.hp > 0)
										{
											if (group.best.owner.owner.battle.events._onEffectRemoved != null)
												group.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										group.best = effect;
										if (group.best != null)
										{
											Array<Effect> toRemove = null;
											for (int j = 0; j < group.appliedEffects.length; j++)
											{
												Effect entry = (Effect) group.appliedEffects.__get(j);
												if (entry != group.best && (group.best.infiniteDuration || !entry.infiniteDuration && group.best.durationTicks >= entry.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<>();
													toRemove.push(entry);
												}
											}
											if (toRemove != null)
											{
												for (int j = 0; j < toRemove.length; j++)
													group.appliedEffects.remove(toRemove.__get(j));
											}
										}
										group.appliedEffects.push(effect);
										
										if (effect.owner.owner.battle.events._onEffectAdded != null)
											effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
										if (effect.owner.owner.battle.events._onEffectApplied != null)
											effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							
							// As on the building path, an effect that did not change the group's
							// membership or best skips the recompute.
							if (group == null)
								continue;
						}
					}
					
					// Recompute for the effect's type. It resets through the group's best, then
					// appends contributions from every group of that type across all group
					// numbers, not only the one that changed, and finally applies.
					group.best.resetEffect();
					for (int j = 0; j < effects.groups.length; j++)
					{
						EffectGroup entry = (EffectGroup) effects.groups.__get(j);
						if (entry.best.type == group.best.type)
						{
							// Regular groups contribute only their best effect, while non-regular
							// groups contribute every entry, so each owner's stacked effect
							// counts.
							if (entry.best.group >= 0 && entry.best.type != 5)
							{
								if (entry.best != null)
									entry.best.appendEffect();
							}
							else
							{
								for (int k = 0; k < entry.appliedEffects.length; k++)
									((Effect) entry.appliedEffects.__get(k)).appendEffect();
							}
						}
					}
					group.best.applyEffect();
				}
				// Reported once per firing, after all effects, and only while the skill is still
				// alive and owned.
				if (isAlive && owner != null && owner.owner.battle.events._onSkillApplied != null)
					owner.owner.battle.events._onSkillApplied.__hx_invoke4_o(skillId, haxe.lang.Runtime.undefined, type, haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
				
				// With bit 0x100 clear, the skill is cleared, marked dead and loses its owner, so
				// later calls stop at the owner check. With the bit set, it stays live and fires
				// again on the next call.
				if ((actions & 0x100) == 0)
				{
					if (isAlive)
					{
						clear();
						isAlive = false;
						owner = null;
					}
				}
			}
		}
	}
	
}
