/*
 * Lets a caster raise units that die near it. configure copies tuning from a SkillConfig, may give
 * the caster a permanent visual effect, and registers the skill as a death listener on the
 * caster's participant; clear unregisters it. On each reported death, onActorDie filters the
 * victim by kind, flags and range, advances the battle's shared seed to roll against chance,
 * places one unit from a matching summon reserve on the victim's cell, applies the configured
 * effects to it and may lengthen its action delay. Each effect is merged into its target's effect
 * groups by one inline procedure, repeated four times, which fires prolong, remove and add events
 * through the static helpers. The __hx_ members expose the seven fields and three methods to the
 * haxe.lang runtime by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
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
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class AnimateDeadSkill extends Skill implements ActorDieListener {
	/**
	 * Spawn probability in parts of 10000, set by configure from config.chance; a roll succeeds
	 * when the seed is below it, so 0 never raises anything.
	 */
	public int chance;

	/**
	 * Bit mask the victim's flags are tested against in onActorDie; it also widens which bits of
	 * that test count.
	 */
	public int targetFlags;

	/**
	 * Action delay given to a raised unit, in steps of 50 as derived in configure; it can only
	 * lengthen a delay the unit already has.
	 */
	public int skillDuration;

	/**
	 * Effect configs applied in order to each raised unit; while null, that step is skipped.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Level a summon reserve must have to be used; 1 by default through the owner constructor.
	 */
	public int spawnLevel;

	/**
	 * Type id a summon reserve must have; with no matching reserve nothing is raised.
	 */
	public int spawnId;

	/**
	 * Passed to the owner's distanceInRange check against the victim.
	 */
	public int range;

	/**
	 * The base constructor gets the empty marker and the static initialiser below does the real
	 * setup with owner.
	 */
	public AnimateDeadSkill(final Actor owner) {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_AnimateDeadSkill(this, owner);
	}

	/**
	 * Builds an instance with no setup: fields keep Java defaults, so spawnLevel is 0 here, not 1,
	 * until set.
	 */
	public AnimateDeadSkill(final EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflection factory that takes the owner from the first element of the argument array.
	 */
	public static Object __hx_create(final Array array) {
		return new AnimateDeadSkill((Actor)array.__get(0));
	}

	public static Object __hx_createEmpty() {
		return new AnimateDeadSkill(EmptyObject.EMPTY);
	}

	/**
	 * Sets this class's defaults, then runs the Skill initialiser with the owner; configure later
	 * overwrites every one of these fields, and targetEffects only when the config has effects.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AnimateDeadSkill(final AnimateDeadSkill skill,
			final Actor owner) {
		skill.chance = 0;
		skill.targetFlags = 0;
		skill.skillDuration = 0;
		skill.spawnLevel = 1;
		skill.spawnId = 0;
		skill.range = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}

	/**
	 * Reads a member by name: int fields come back boxed, method names come back as closures bound
	 * to this, and unknown names fall through to Skill.
	 */
	@Override
	public Object __hx_getField(final String field, final boolean throwErrors, final boolean isCheck,
			final boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return targetFlags;
			case "spawnId":
				return spawnId;
			case "skillDuration":
				return skillDuration;
			case "chance":
				return chance;
			case "configure":
				return new Closure(this, "configure");
			case "clear":
				return new Closure(this, "clear");
			case "range":
				return range;
			case "targetEffects":
				return targetEffects;
			case "onActorDie":
				return new Closure(this, "onActorDie");
			case "spawnLevel":
				return spawnLevel;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Numeric read path: only the six int fields are answered here; targetEffects and the methods
	 * go to Skill's version.
	 */
	@Override
	public double __hx_getField_f(final String field, final boolean throwErrors, final boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return targetFlags;
			case "spawnId":
				return spawnId;
			case "skillDuration":
				return skillDuration;
			case "chance":
				return chance;
			case "range":
				return range;
			case "spawnLevel":
				return spawnLevel;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	/**
	 * Appends this class's seven field names, then lets Skill append its own.
	 */
	@Override
	public void __hx_getFields(final Array<String> baseArr) {
		baseArr.push("chance");
		baseArr.push("targetFlags");
		baseArr.push("skillDuration");
		baseArr.push("targetEffects");
		baseArr.push("spawnLevel");
		baseArr.push("spawnId");
		baseArr.push("range");
		super.__hx_getFields(baseArr);
	}

	/**
	 * Calls a member by name: clear and configure go through the runtime's generic slow call,
	 * while onActorDie is called directly with the first argument cast to Actor and returns null.
	 */
	@Override
	public Object __hx_invokeField(final String field, final Array dynargs) {
		switch (field) {
			case "clear":
			case "configure":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "onActorDie":
				onActorDie((Actor)dynargs.__get(0));
				return null;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}

	/**
	 * Writes a member by name: int fields pass through Runtime.toInt, targetEffects is cast
	 * without a check, and the incoming value is returned rather than the stored one.
	 */
	@Override
	public Object __hx_setField(final String field, final Object value, final boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnId":
				spawnId = haxe.lang.Runtime.toInt(value);
				return value;
			case "skillDuration":
				skillDuration = haxe.lang.Runtime.toInt(value);
				return value;
			case "chance":
				chance = haxe.lang.Runtime.toInt(value);
				return value;
			case "range":
				range = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array<EffectConfig>)value;
				return value;
			case "spawnLevel":
				spawnLevel = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Numeric write path: the double is cast to int, which truncates toward zero, so 2.9 stores 2
	 * and -2.9 stores -2.
	 */
	@Override
	public double __hx_setField_f(final String field, final double value, final boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				targetFlags = (int)value;
				return value;
			case "spawnId":
				spawnId = (int)value;
				return value;
			case "skillDuration":
				skillDuration = (int)value;
				return value;
			case "chance":
				chance = (int)value;
				return value;
			case "range":
				range = (int)value;
				return value;
			case "spawnLevel":
				spawnLevel = (int)value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	/**
	 * Undoes the listener registration that configure makes; with no owner nothing is removed.
	 */
	@Override
	public void clear() {
		if (owner != null)
			owner.owner.actorDieListeners.remove(this);
	}

	@Override
	public SkillStartData configure(final SkillConfig config) {
		// Base configuration runs first and its result is returned unchanged; the fields below are
		// then read from the same config.
		final SkillStartData data = super.configure(config);
		range = config.range;
		spawnId = config.spawnId;
		spawnLevel = config.spawnLevel;
		// A fraction becomes parts of 10000, rounded: 0.25 gives 2500, later compared against a
		// seed between 0 and 9999.
		chance = (int)Math.round(config.chance * 10000.0);
		// factor is scaled by 1000 and divided into steps of 50, rounded: 1.5 gives 1500 / 50 =
		// 30, and onActorDie reports 30 * 50 = 1500 in its event.
		skillDuration = (int)Math.round(config.factor * 1000.0 / 50.0);
		// With no effects in the config the previous targetEffects is kept.
		if (config.effects != null)
			targetEffects = config.effects.effects;
		targetFlags = config.targetTypes;

		// The marker, the listener registration and the skill event all need a participant on the
		// owner; without one only the fields above are set.
		if ((owner != null) && (owner.owner != null)) {
			// A positive value doubles as the view type of the marker; zero or less adds no
			// effect.
			if (config.value > 0) {
				// permanent visual marker on the caster
				final EffectConfig effectConfig = new EffectConfig();
				// Type 3 makes createEffect build a VisualEffect; the -1 duration and group are
				// read by Effect.configure.
				effectConfig.effectType = 3;
				effectConfig.duration = -1;
				effectConfig.group = -1;
				effectConfig.viewType = config.value;
				// Owner is both source and target, so the marker lands in the caster's own
				// effects.
				final Effect effect = createEffect(effectConfig, owner, owner);
				if ((owner != null) && (owner != null)) {
					effect.configure(effectConfig);
					// A building also queues itself on its Defender's buildingsToActivate, created
					// on first use; every pass pushes again, so a building can appear there more
					// than once.
					if (haxe.lang.Runtime.valEq(owner.actorData.kind, "building")) {
						final Building building = (Building)owner;
						final Defender buildingOwner = (Defender)building.owner;
						if (buildingOwner.buildingsToActivate == null)
							buildingOwner.buildingsToActivate = new Array<Building>();
						buildingOwner.buildingsToActivate.push(building);
						// Merge step one: the matching group is the first whose best effect shares
						// both type and group id with the new effect; with none, a new group is
						// built around it and counts as updated.
						final Effects unitEffects = building.effects;
						EffectGroup group = null;
						for (int i = 0; i < unitEffects.groups.length; i++) {
							final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
							if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
								group = g;
								break;
							}
						}
						if (group == null) {
							group = new EffectGroup(effect);
							unitEffects.groups.push(group);
						} else {
							// updated ends false when the new effect was folded into an existing
							// entry or rejected, which skips the recompute step at the end.
							boolean updated = true;
							// ungrouped and counter (type 5) effects stack per owner
							if ((group.best.group < 0) || (group.best.type == 5)) {
								// One entry per owner: an entry from the same owner takes the new
								// duration and a prolong event instead of a second entry, so
								// configuring twice refreshes the first marker.
								for (int i = 0; i < group.appliedEffects.length; i++) {
									final Effect e = (Effect)group.appliedEffects.__get(i);
									if (e.owner != effect.owner)
										continue;
									e.durationTicks = effect.durationTicks;
									e.infiniteDuration = effect.infiniteDuration;
									prolongEffect(e);
									updated = false;
									break;
								}
								if (updated) {
									group.appliedEffects.push(effect);
									newEffect(effect);
								}
							} else if (group.appliedEffects.length == 0) {
								group.best = effect;
								group.appliedEffects.push(effect);
								newEffect(effect);
							} else {
								// The sign of compare ranks the current best against the new
								// effect: zero or more keeps the best, negative replaces it in the
								// branch further down.
								final int res2 = group.best.compare(effect);
								if (res2 >= 0) {
									updated = false;
									// When the best stays, the newcomer matters only if it
									// outlasts the best: the best is finite and the newcomer has
									// more ticks, or the newcomer is infinite and the best is not.
									if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) ||
											(effect.infiniteDuration && !group.best.infiniteDuration)) {
										// A weaker but longer effect is kept as a secondary entry
										// unless another entry makes it redundant.
										if (res2 != 0) {
											updated = true;
											Array<Effect> toRemove = null;
											for (int i = 0; i < group.appliedEffects.length; i++) {
												final Effect e = (Effect)group.appliedEffects.__get(i);
												if (e == group.best)
													continue;
												// Against each other entry e: a stronger e that
												// outlasts the newcomer rejects it, a weaker e that
												// it outlasts is queued for removal, and an equal e
												// takes the longer duration while the newcomer is
												// dropped. Example: e weaker at 20 ticks, newcomer
												// at 40, so e is removed and the newcomer added.
												final int res = e.compare(effect);
												if (res > 0) {
													if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) &&
															(!e.infiniteDuration || effect.infiniteDuration))
														continue;
												} else if (res < 0) {
													if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) &&
															(!effect.infiniteDuration || e.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e);
													continue;
												} else if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) ||
														(effect.infiniteDuration && !e.infiniteDuration)) {
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													prolongEffect(e);
												}
												updated = false;
												break;
											}
											if (updated)
												group.appliedEffects.push(effect);
											// Removal waits until the scan ends so the indices of
											// appliedEffects do not shift mid-loop.
											if (toRemove != null) {
												for (int i = 0; i < toRemove.length; i++)
													group.appliedEffects.remove(toRemove.__get(i));
											}
										} else {
											// Equal strength: the best itself takes the longer
											// duration, then drops every other entry it now
											// outlasts, meaning the best is infinite, or both are
											// finite and the best has at least as many ticks.
											group.best.durationTicks = effect.durationTicks;
											group.best.infiniteDuration = effect.infiniteDuration;
											prolongEffect(group.best);
											if (group.best != null) {
												Array<Effect> toRemove = null;
												for (int i = 0; i < group.appliedEffects.length; i++) {
													final Effect e = (Effect)group.appliedEffects.__get(i);
													if (e != group.best &&
															(group.best.infiniteDuration ||
																	!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e);
													}
												}
												if (toRemove != null) {
													for (int i = 0; i < toRemove.length; i++)
														group.appliedEffects.remove(toRemove.__get(i));
												}
											}
										}
									}
								} else {
									// A stronger newcomer replaces the best; the old best's
									// removal is announced only while its target still has hp, and
									// entries the new best outlasts are dropped before the
									// newcomer is added.
									if (group.best.target.life != null && group.best.target.life.hp > 0)
										removeEffect(group.best);
									group.best = effect;
									if (group.best != null) {
										Array<Effect> toRemove = null;
										for (int i = 0; i < group.appliedEffects.length; i++) {
											final Effect e = (Effect)group.appliedEffects.__get(i);
											if (e != group.best &&
													(group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e);
											}
										}
										if (toRemove != null) {
											for (int i = 0; i < toRemove.length; i++)
												group.appliedEffects.remove(toRemove.__get(i));
										}
									}
									group.appliedEffects.push(effect);
									newEffect(effect);
								}
							}
							// A null group tells the step below that nothing new needs applying.
							if (!updated)
								group = null;
						}
						// Recompute: resetEffect on the best, then appendEffect for every group of
						// the same type (only the best for grouped non-counter groups, every entry
						// otherwise), and applyEffect last; applying earlier would miss
						// contributions appended after it.
						if (group != null) {
							group.best.resetEffect();
							for (int i = 0; i < unitEffects.groups.length; i++) {
								final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
								if (g.best.type == group.best.type) {
									if ((g.best.group >= 0) && (g.best.type != 5)) {
										if (g.best != null)
											g.best.appendEffect();
									} else {
										for (int j = 0; j < g.appliedEffects.length; j++)
											((Effect)g.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					} else {
						// Non-building owner: the same merge runs on the owner's own effects, with
						// no activation queue.
						final Effects unitEffects = owner.effects;
						EffectGroup group = null;
						for (int i = 0; i < unitEffects.groups.length; i++) {
							final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
							if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
								group = g;
								break;
							}
						}
						if (group == null) {
							group = new EffectGroup(effect);
							unitEffects.groups.push(group);
						} else {
							boolean updated = true;
							// ungrouped and counter (type 5) effects stack per owner
							if ((group.best.group < 0) || (group.best.type == 5)) {
								for (int i = 0; i < group.appliedEffects.length; i++) {
									final Effect e = (Effect)group.appliedEffects.__get(i);
									if (e.owner != effect.owner)
										continue;
									e.durationTicks = effect.durationTicks;
									e.infiniteDuration = effect.infiniteDuration;
									prolongEffect(e);
									updated = false;
									break;
								}
								if (updated) {
									group.appliedEffects.push(effect);
									newEffect(effect);
								}
							} else if (group.appliedEffects.length == 0) {
								group.best = effect;
								group.appliedEffects.push(effect);
								newEffect(effect);
							} else {
								// Same ranking as the building branch: a non-negative result keeps
								// the current best.
								final int res2 = group.best.compare(effect);
								if (res2 >= 0) {
									updated = false;
									if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) ||
											(effect.infiniteDuration && !group.best.infiniteDuration)) {
										if (res2 != 0) {
											updated = true;
											Array<Effect> toRemove = null;
											for (int i = 0; i < group.appliedEffects.length; i++) {
												final Effect e = (Effect)group.appliedEffects.__get(i);
												if (e == group.best)
													continue;
												final int res = e.compare(effect);
												if (res > 0) {
													if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) &&
															(!e.infiniteDuration || effect.infiniteDuration))
														continue;
												} else if (res < 0) {
													if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) &&
															(!effect.infiniteDuration || e.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e);
													continue;
												} else if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) ||
														(effect.infiniteDuration && !e.infiniteDuration)) {
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													prolongEffect(e);
												}
												updated = false;
												break;
											}
											if (updated)
												group.appliedEffects.push(effect);
											if (toRemove != null) {
												for (int i = 0; i < toRemove.length; i++)
													group.appliedEffects.remove(toRemove.__get(i));
											}
										} else {
											group.best.durationTicks = effect.durationTicks;
											group.best.infiniteDuration = effect.infiniteDuration;
											prolongEffect(group.best);
											if (group.best != null) {
												Array<Effect> toRemove = null;
												for (int i = 0; i < group.appliedEffects.length; i++) {
													final Effect e = (Effect)group.appliedEffects.__get(i);
													if (e != group.best &&
															(group.best.infiniteDuration ||
																	!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e);
													}
												}
												if (toRemove != null) {
													for (int i = 0; i < toRemove.length; i++)
														group.appliedEffects.remove(toRemove.__get(i));
												}
											}
										}
									}
								} else {
									if (group.best.target.life != null && group.best.target.life.hp > 0)
										removeEffect(group.best);
									group.best = effect;
									if (group.best != null) {
										Array<Effect> toRemove = null;
										for (int i = 0; i < group.appliedEffects.length; i++) {
											final Effect e = (Effect)group.appliedEffects.__get(i);
											if (e != group.best &&
													(group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e);
											}
										}
										if (toRemove != null) {
											for (int i = 0; i < toRemove.length; i++)
												group.appliedEffects.remove(toRemove.__get(i));
										}
									}
									group.appliedEffects.push(effect);
									newEffect(effect);
								}
							}
							if (!updated)
								group = null;
						}
						// Same reset, append and apply order as for buildings.
						if (group != null) {
							group.best.resetEffect();
							for (int i = 0; i < unitEffects.groups.length; i++) {
								final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
								if (g.best.type == group.best.type) {
									if ((g.best.group >= 0) && (g.best.type != 5)) {
										if (g.best != null)
											g.best.appendEffect();
									} else {
										for (int j = 0; j < g.appliedEffects.length; j++)
											((Effect)g.appliedEffects.__get(j)).appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
				}
			}

			// Registration happens on every configure that has a participant, whether or not a
			// marker was added.
			owner.owner.actorDieListeners.push(this);
			// isAlive comes from Skill; the event reports skillId, type and the caster's id with a
			// value of 0.0.
			if (isAlive) {
				if (owner != null) {
					final Dispatcher events = owner.owner.battle.events;
					if (events._onSkillApplied != null)
						events._onSkillApplied.__hx_invoke4_o(skillId, haxe.lang.Runtime.undefined, type,
								haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined, 0.0,
								null);
				}
			}
		}
		return data;
	}

	@Override
	public void onActorDie(final Actor victim) {
		// Only deaths of other actors of kind unit count, and only while the caster has a
		// participant in a battle, since the roll and the placement use both.
		if ((owner != null) && (victim != null) && (victim != owner) &&
				haxe.lang.Runtime.valEq(victim.actorData.kind,
						"unit") &&
				owner.owner != null && owner.owner.battle != null) {
			final Unit victimUnit = (Unit)victim;
			// The XOR marks bits where victim and mask differ, and only masked bits count. The
			// victim needs every bit of targetFlags, and must lack AFSpell, AFBoostBuilding and
			// AFBoostCustom unless targetFlags holds them; other bits are ignored. Example:
			// targetFlags A with a victim holding A and AFSpell fails.
			if ((((targetFlags ^ victim.flags) & (ActorFlags.AFSpell | targetFlags |
					ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom)) == 0) &&
					owner.distanceInRange(victimUnit, range)) {
				// seeded roll deciding whether the dead unit rises
				final Battle battle = owner.owner.battle;
				// Each qualifying death advances the battle-wide seed once, so adding or removing
				// a roll shifts every later roll. Example: seed 7 gives 917497 % 10000 = 7497;
				// 7497 % 25 is 22, so it stays, and with chance 2500 no unit rises.
				battle.rndSeed = battle.rndSeed * 131071 % 10000;
				// Seeds that are multiples of 25 are nudged up by one; a seed of 0 would otherwise
				// map to 0 on every step.
				if (battle.rndSeed % 25 == 0)
					battle.rndSeed++;
				// With a non-negative seed the highest value is 9999, so chance 10000 always
				// passes and chance 0 never does.
				if (battle.rndSeed < chance) {
					// The raised unit belongs to the caster's participant and is placed at the
					// victim's position.
					final Unit spawnedUnit = placeSummonedUnit(owner.owner, spawnId, spawnLevel,
							victim);
					if (spawnedUnit != null) {
						// Each configured effect gets its own Effect with the caster as owner and
						// the raised unit as target, merged by the same procedure as the caster's
						// marker.
						if (targetEffects != null) {
							for (int index = 0; index < targetEffects.length; index++) {
								final EffectConfig effectConfig = targetEffects.__get(index);
								if (owner != null && spawnedUnit != null) {
									final Effect effect = createEffect(effectConfig, owner, spawnedUnit);
									effect.configure(effectConfig);
									// The kind string decides the path, so a raised actor
									// reporting kind building takes the building branch with its
									// activation queue.
									if (haxe.lang.Runtime.valEq(spawnedUnit.actorData.kind, "building")) {
										final Building building = (Building)(Object)spawnedUnit;
										final Defender buildingOwner = (Defender)building.owner;
										if (buildingOwner.buildingsToActivate == null)
											buildingOwner.buildingsToActivate = new Array<Building>();
										buildingOwner.buildingsToActivate.push(building);
										final Effects unitEffects = building.effects;
										EffectGroup group = null;
										for (int i = 0; i < unitEffects.groups.length; i++) {
											final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
											if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
												group = g;
												break;
											}
										}
										if (group == null) {
											group = new EffectGroup(effect);
											unitEffects.groups.push(group);
										} else {
											boolean updated = true;
											// ungrouped and counter (type 5) effects stack per owner
											if ((group.best.group < 0) || (group.best.type == 5)) {
												for (int i = 0; i < group.appliedEffects.length; i++) {
													final Effect e = (Effect)group.appliedEffects.__get(i);
													if (e.owner != effect.owner)
														continue;
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													prolongEffect(e);
													updated = false;
													break;
												}
												if (updated) {
													group.appliedEffects.push(effect);
													newEffect(effect);
												}
											} else if (group.appliedEffects.length == 0) {
												group.best = effect;
												group.appliedEffects.push(effect);
												newEffect(effect);
											} else {
												// Ranking and duration rules match the marker merge
												// in configure.
												final int res2 = group.best.compare(effect);
												if (res2 >= 0) {
													updated = false;
													if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) ||
															(effect.infiniteDuration && !group.best.infiniteDuration)) {
														if (res2 != 0) {
															updated = true;
															Array<Effect> toRemove = null;
															for (int i = 0; i < group.appliedEffects.length; i++) {
																final Effect e = (Effect)group.appliedEffects.__get(i);
																if (e == group.best)
																	continue;
																final int res = e.compare(effect);
																if (res > 0) {
																	if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) &&
																			(!e.infiniteDuration || effect.infiniteDuration))
																		continue;
																} else if (res < 0) {
																	if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) &&
																			(!effect.infiniteDuration || e.infiniteDuration))
																		continue;
																	if (toRemove == null)
																		toRemove = new Array<Effect>();
																	toRemove.push(e);
																	continue;
																} else if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) ||
																		(effect.infiniteDuration && !e.infiniteDuration)) {
																	e.durationTicks = effect.durationTicks;
																	e.infiniteDuration = effect.infiniteDuration;
																	prolongEffect(e);
																}
																updated = false;
																break;
															}
															if (updated)
																group.appliedEffects.push(effect);
															if (toRemove != null) {
																for (int i = 0; i < toRemove.length; i++)
																	group.appliedEffects.remove(toRemove.__get(i));
															}
														} else {
															group.best.durationTicks = effect.durationTicks;
															group.best.infiniteDuration = effect.infiniteDuration;
															prolongEffect(group.best);
															if (group.best != null) {
																Array<Effect> toRemove = null;
																for (int i = 0; i < group.appliedEffects.length; i++) {
																	final Effect e = (Effect)group.appliedEffects.__get(i);
																	if (e != group.best &&
																			(group.best.infiniteDuration ||
																					!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
																		if (toRemove == null)
																			toRemove = new Array<Effect>();
																		toRemove.push(e);
																	}
																}
																if (toRemove != null) {
																	for (int i = 0; i < toRemove.length; i++)
																		group.appliedEffects.remove(toRemove.__get(i));
																}
															}
														}
													}
												} else {
													if (group.best.target.life != null && group.best.target.life.hp > 0)
														removeEffect(group.best);
													group.best = effect;
													if (group.best != null) {
														Array<Effect> toRemove = null;
														for (int i = 0; i < group.appliedEffects.length; i++) {
															final Effect e = (Effect)group.appliedEffects.__get(i);
															if (e != group.best &&
																	(group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
																if (toRemove == null)
																	toRemove = new Array<Effect>();
																toRemove.push(e);
															}
														}
														if (toRemove != null) {
															for (int i = 0; i < toRemove.length; i++)
																group.appliedEffects.remove(toRemove.__get(i));
														}
													}
													group.appliedEffects.push(effect);
													newEffect(effect);
												}
											}
											if (!updated)
												group = null;
										}
										if (group != null) {
											group.best.resetEffect();
											for (int i = 0; i < unitEffects.groups.length; i++) {
												final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
												if (g.best.type == group.best.type) {
													if ((g.best.group >= 0) && (g.best.type != 5)) {
														if (g.best != null)
															g.best.appendEffect();
													} else {
														for (int j = 0; j < g.appliedEffects.length; j++)
															((Effect)g.appliedEffects.__get(j)).appendEffect();
													}
												}
											}
											group.best.applyEffect();
										}
									} else {
										// Unit path: the merge runs on the raised unit's own
										// effects.
										final Effects unitEffects = spawnedUnit.effects;
										EffectGroup group = null;
										for (int i = 0; i < unitEffects.groups.length; i++) {
											final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
											if ((g.best.type == effect.type) && (g.best.group == effect.group)) {
												group = g;
												break;
											}
										}
										if (group == null) {
											group = new EffectGroup(effect);
											unitEffects.groups.push(group);
										} else {
											boolean updated = true;
											// ungrouped and counter (type 5) effects stack per owner
											if ((group.best.group < 0) || (group.best.type == 5)) {
												for (int i = 0; i < group.appliedEffects.length; i++) {
													final Effect e = (Effect)group.appliedEffects.__get(i);
													if (e.owner != effect.owner)
														continue;
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													prolongEffect(e);
													updated = false;
													break;
												}
												if (updated) {
													group.appliedEffects.push(effect);
													newEffect(effect);
												}
											} else if (group.appliedEffects.length == 0) {
												group.best = effect;
												group.appliedEffects.push(effect);
												newEffect(effect);
											} else {
												final int res2 = group.best.compare(effect);
												if (res2 >= 0) {
													updated = false;
													if ((!group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks) ||
															(effect.infiniteDuration && !group.best.infiniteDuration)) {
														if (res2 != 0) {
															updated = true;
															Array<Effect> toRemove = null;
															for (int i = 0; i < group.appliedEffects.length; i++) {
																final Effect e = (Effect)group.appliedEffects.__get(i);
																if (e == group.best)
																	continue;
																final int res = e.compare(effect);
																if (res > 0) {
																	if ((effect.infiniteDuration || e.durationTicks <= effect.durationTicks) &&
																			(!e.infiniteDuration || effect.infiniteDuration))
																		continue;
																} else if (res < 0) {
																	if ((e.infiniteDuration || effect.durationTicks <= e.durationTicks) &&
																			(!effect.infiniteDuration || e.infiniteDuration))
																		continue;
																	if (toRemove == null)
																		toRemove = new Array<Effect>();
																	toRemove.push(e);
																	continue;
																} else if ((!e.infiniteDuration && effect.durationTicks > e.durationTicks) ||
																		(effect.infiniteDuration && !e.infiniteDuration)) {
																	e.durationTicks = effect.durationTicks;
																	e.infiniteDuration = effect.infiniteDuration;
																	prolongEffect(e);
																}
																updated = false;
																break;
															}
															if (updated)
																group.appliedEffects.push(effect);
															if (toRemove != null) {
																for (int i = 0; i < toRemove.length; i++)
																	group.appliedEffects.remove(toRemove.__get(i));
															}
														} else {
															group.best.durationTicks = effect.durationTicks;
															group.best.infiniteDuration = effect.infiniteDuration;
															prolongEffect(group.best);
															if (group.best != null) {
																Array<Effect> toRemove = null;
																for (int i = 0; i < group.appliedEffects.length; i++) {
																	final Effect e = (Effect)group.appliedEffects.__get(i);
																	if (e != group.best &&
																			(group.best.infiniteDuration ||
																					!e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
																		if (toRemove == null)
																			toRemove = new Array<Effect>();
																		toRemove.push(e);
																	}
																}
																if (toRemove != null) {
																	for (int i = 0; i < toRemove.length; i++)
																		group.appliedEffects.remove(toRemove.__get(i));
																}
															}
														}
													}
												} else {
													if (group.best.target.life != null && group.best.target.life.hp > 0)
														removeEffect(group.best);
													group.best = effect;
													if (group.best != null) {
														Array<Effect> toRemove = null;
														for (int i = 0; i < group.appliedEffects.length; i++) {
															final Effect e = (Effect)group.appliedEffects.__get(i);
															if (e != group.best &&
																	(group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks)) {
																if (toRemove == null)
																	toRemove = new Array<Effect>();
																toRemove.push(e);
															}
														}
														if (toRemove != null) {
															for (int i = 0; i < toRemove.length; i++)
																group.appliedEffects.remove(toRemove.__get(i));
														}
													}
													group.appliedEffects.push(effect);
													newEffect(effect);
												}
											}
											if (!updated)
												group = null;
										}
										if (group != null) {
											group.best.resetEffect();
											for (int i = 0; i < unitEffects.groups.length; i++) {
												final EffectGroup g = (EffectGroup)unitEffects.groups.__get(i);
												if (g.best.type == group.best.type) {
													if ((g.best.group >= 0) && (g.best.type != 5)) {
														if (g.best != null)
															g.best.appendEffect();
													} else {
														for (int j = 0; j < g.appliedEffects.length; j++)
															((Effect)g.appliedEffects.__get(j)).appendEffect();
													}
												}
											}
											group.best.applyEffect();
										}
									}
								}
							}
						}
						// The delay is only lengthened: a unit whose delay already exceeds
						// skillDuration keeps it and no event fires. The event carries
						// skillDuration * 50, so 30 becomes 1500.
						if (skillDuration > spawnedUnit.actionDelay) {
							spawnedUnit.actionDelay = skillDuration;
							final Dispatcher events = spawnedUnit.owner.battle.events;
							if (events._onActionDelay != null)
								events._onActionDelay.__hx_invoke2_o(spawnedUnit.actorData.id,
										haxe.lang.Runtime.undefined, skillDuration * 50, haxe.lang.Runtime.undefined);
							// A positive delay also flags the unit's movement for an event on the
							// next tick, when it has movement.
							if ((skillDuration > 0) && (spawnedUnit.movement != null))
								spawnedUnit.movement.eventOnNextTick = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Maps effectType 1 to 6 to its effect class; any other value throws a NotImplementedException
	 * wrapped in HaxeException, which propagates out of configure or onActorDie.
	 */
	private static Effect createEffect(final EffectConfig config, final Actor owner, final Actor target) {
		switch (config.effectType) {
			case 1:
				return new MovementSpeedEffect(owner, target);
			case 2:
				return new AttackSpeedEffect(owner, target);
			case 3:
				return new VisualEffect(owner, target);
			case 4:
				return new InvisibilityEffect(owner, target);
			case 5:
				return new CounterEffect(owner, target);
			case 6:
				return new StunEffect(owner, target);
			default:
				throw HaxeException.wrap(new NotImplementedException(null,
						new DynamicObject(new String[]{"className", "fileName", "methodName"},
								new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
										"createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
		}
	}

	// Places one unit from the first matching summon reserve at the victim's cell.
	private static Unit placeSummonedUnit(final Participant participant, final int spawnId, final int spawnLevel,
			final Actor victim) {
		// Without a victim there is no position to place at.
		if (victim == null)
			return null;
		// With width 0 the victim's col is used as is; otherwise half of width minus one is added
		// and Math.round rounds half up, so col 4 gives 5 with width 3 and 4.5, rounded to 5, with
		// width 2. row is shifted by the same width term.
		final int col = (int)Math.round(victim.actorData.width == 0 ? victim.actorData.col
				: victim.actorData.col + (victim.actorData.width - 1) * 0.5);
		final int row = (int)Math.round(victim.actorData.width == 0 ? victim.actorData.row
				: victim.actorData.row + (victim.actorData.width - 1) * 0.5);
		// Later reserves are never a fallback: the first match's placement result is returned even
		// when it is null.
		for (int i = 0; i < participant.summonReserves.length; i++) {
			final UnitsReserve reserve = (UnitsReserve)participant.summonReserves.__get(i);
			if (reserve.typeId != spawnId || reserve.level != spawnLevel)
				continue;
			// The reserve's amount is overwritten with one before placing, whatever it held.
			reserve.amount = 1;
			final Unit unit = participant.placeUnitFromReserve(reserve, col, row, 0);
			// The replacement event links the new unit to the dead one and fires only when
			// placement succeeded.
			if (unit != null) {
				final Dispatcher events = participant.battle.events;
				if (events._onUnitReplaced != null)
					events._onUnitReplaced.__hx_invoke3_o(unit.actorData.id, haxe.lang.Runtime.undefined,
							victim.actorData.id, haxe.lang.Runtime.undefined, 0.0, false);
			}
			return unit;
		}
		return null;
	}

	/**
	 * Only notifies listeners; the caller has already changed the duration fields. The dispatcher
	 * comes from the battle of the effect owner's participant.
	 */
	private static void prolongEffect(final Effect effect) {
		final Dispatcher events = effect.owner.owner.battle.events;
		if (events._onEffectProlonged != null)
			events._onEffectProlonged.__hx_invoke2_o(effect.id, haxe.lang.Runtime.undefined,
					effect.target.actorData.id, haxe.lang.Runtime.undefined);
	}

	/**
	 * Only announces removal to listeners; it changes no effect list.
	 */
	private static void removeEffect(final Effect effect) {
		final Dispatcher events = effect.owner.owner.battle.events;
		if (events._onEffectRemoved != null)
			events._onEffectRemoved.__hx_invoke2_o(effect.id, haxe.lang.Runtime.undefined,
					effect.target.actorData.id, haxe.lang.Runtime.undefined);
	}

	// Reports a newly added effect as both added and applied.
	private static void newEffect(final Effect effect) {
		// Added fires first, then applied with the effect's viewType, each only when a listener is
		// set; both send the type's string name from EffectType_Impl_.
		Dispatcher events = effect.owner.owner.battle.events;
		final String addedType = EffectType_Impl_.toString(effect.type);
		if (events._onEffectAdded != null)
			events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, addedType,
					effect.target.actorData.id, haxe.lang.Runtime.undefined);
		events = effect.owner.owner.battle.events;
		final String appliedType = EffectType_Impl_.toString(effect.type);
		if (events._onEffectApplied != null)
			events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, appliedType,
					effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
					haxe.lang.Runtime.undefined);
	}

}
