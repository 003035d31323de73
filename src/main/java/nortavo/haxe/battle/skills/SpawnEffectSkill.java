/*
 * Applies a skill's configured effects to the skill's own owner and merges each new effect into
 * that actor's effect groups, then announces the skill. configure first runs the base Skill
 * configuration, then for each EffectConfig builds an Effect, finds the group matching its type
 * and group number, and either starts a new group, adds the effect beside others, prolongs an
 * existing effect, or drops the new one. Buildings and other actors go through the same merge
 * rules; a building is also queued on its owning Defender. When a group is created or gains an
 * effect, its best effect is reset, same-type effects on the actor are appended again, and the
 * best is applied. Listeners on the battle's Dispatcher are told of each added, applied, prolonged
 * or removed effect, and of the skill itself.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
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
import haxe.root.Array;

/**
 * Skill whose configure step spawns effects; the reflection hooks below let the runtime build
 * instances and look up configure by name.
 */
public class SpawnEffectSkill extends Skill {
	/**
	 * Passes EMPTY to the parent so the super call does no setup, then runs the static
	 * initializer, which does the real setup with the actor.
	 */
	public SpawnEffectSkill(Actor actor) {
		super(EmptyObject.EMPTY);
		SpawnEffectSkill.__hx_ctor_nortavo_haxe_battle_skills_SpawnEffectSkill(this, actor);
	}

	/**
	 * Bare instance with no owner and no Skill setup; this is what __hx_createEmpty returns.
	 */
	public SpawnEffectSkill(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	/**
	 * Reflective factory: element 0 of arr must be an Actor or the cast throws ClassCastException;
	 * any further elements are ignored.
	 */
	public static Object __hx_create(Array arr) {
		return new SpawnEffectSkill((Actor) arr.__get(0));
	}

	public static Object __hx_createEmpty() {
		return new SpawnEffectSkill(EmptyObject.EMPTY);
	}

	/**
	 * Initializer used by the actor constructor; it adds nothing of its own and just chains to
	 * Skill's initializer with the same actor.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_SpawnEffectSkill(SpawnEffectSkill skill,
			Actor actor) {
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, actor);
	}

	/**
	 * Dynamic field lookup: the hash comparison is a cheap filter and equals confirms the name, so
	 * reading configure yields a Closure bound to this instance that reaches the override below;
	 * every other name goes to the parent lookup.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		int hash = field.hashCode();
		if (hash == -804429082) {
			if (field.equals("configure")) {
				return new Closure(this, "configure");
			}
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Runs the base configuration, merges each configured effect into the owner's effects, then
	 * fires the skill-applied event; the returned start data is the base result, untouched by the
	 * effect work.
	 */
	@Override
	public SkillStartData configure(SkillConfig config) {
		SkillStartData data = super.configure(config);
		// A null effects list skips straight to the skill-applied event; an empty list does the
		// same through a loop that never runs.
		if (config.effects != null) {
			Array<EffectConfig> array = config.effects.getArray();
			{
				int configIndex = 0;
				while (configIndex < array.length) {
					EffectConfig effectConfig = array.__get(configIndex);
					++configIndex;
					// Caster and target are both the skill's owner, so every effect lands on the
					// actor that owns this skill; with no owner the config is skipped and no
					// effect is created.
					Actor owner = this.owner;
					Actor target = this.owner;
					if (owner != null && target != null) {
						// The effect is configured from the same EffectConfig that created it
						// before the merge below reads its type, group and duration.
						Effect effect = effectConfig.createBlankEffect(owner, target);
						effect.configure(effectConfig);
						Effect best;
						// Kind is matched by runtime value equality against the string building;
						// only that kind is queued on a Defender, while all other kinds take the
						// else branch, which merges in the same way.
						if (haxe.lang.Runtime.valEq(target.actorData.kind, haxe.lang.Runtime.toString("building"))) {
							Building building = (Building) target;
							// Precondition: a building's owner must be a Defender, or this cast
							// throws ClassCastException.
							Defender defender = (Defender) building.owner;
							if (defender.buildingsToActivate == null) {
								defender.buildingsToActivate = new Array<>();
							}
							// The building is pushed once per effect config, with no check for an
							// earlier entry, so a skill with three configs queues it three times.
							defender.buildingsToActivate.push(building);
							Effects effects = building.effects;
							Array<EffectGroup> groups = effects.groups;
							// look for the group holding effects of the same type and group
							EffectGroup eGroup = null;
							{
								// Linear scan; the first group whose best effect matches both type
								// and group number is used.
								int groupIndex = 0;
								while (groupIndex < groups.length) {
									EffectGroup group = groups.__get(groupIndex);
									++groupIndex;
									if (group.best.type == effect.type) {
										if (group.best.group == effect.group) {
											eGroup = group;
											break;
										}
									}
								}
							}
							// No matching group: the effect starts its own group and goes straight
							// on to the reset, append and apply steps; this method sends no added
							// or applied event in that case.
							if (eGroup == null) {
								eGroup = new EffectGroup(effect);
								effects.groups.push(eGroup);
							} else {
								boolean added;
								// A negative group number or type 5 puts the group in per-caster
								// mode, where effects from different casters sit side by side in
								// appliedEffects.
								if (eGroup.best.group < 0 || eGroup.best.type == 5) {
									// one effect per caster: prolong the caster's own effect or add a new one
									added = true;
									Array<Effect> appliedEffects = eGroup.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < appliedEffects.length) {
										Effect eff = appliedEffects.__get(appliedIndex);
										++appliedIndex;
										// Casters are compared by reference; a match copies the
										// new duration and infinite flag onto the old effect,
										// sends prolonged, and leaves the new effect unused.
										if (eff.owner == effect.owner) {
											eff.durationTicks = effect.durationTicks;
											eff.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = eff.owner.owner.battle.events;
											if (events._onEffectProlonged != null) {
												events._onEffectProlonged.__hx_invoke2_o(eff.id,
														haxe.lang.Runtime.undefined, eff.target.actorData.id,
														haxe.lang.Runtime.undefined);
											}
											added = false;
											break;
										}
									}
									// Reached only when no effect in the group has this caster;
									// the new effect joins appliedEffects and both added and
									// applied events fire.
									if (added) {
										eGroup.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if (addedEvents._onEffectAdded != null) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0., addedType,
													effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType,
													haxe.lang.Runtime.undefined, effect.target.actorData.id,
													haxe.lang.Runtime.undefined);
										}
									}
								} else {
									// The sign of compare picks the case: below zero the new
									// effect outranks the best, zero is equal rank, above zero the
									// best outranks it.
									int comp = eGroup.best.compare(effect);
									if (comp < 0) {
										// the new effect replaces the current best one
										Effect oldBest = eGroup.best;
										// The removed event for the old best is sent only while
										// its target still has a life with hp above zero.
										if (oldBest.target.life != null && oldBest.target.life.hp > 0) {
											Dispatcher events = oldBest.owner.owner.battle.events;
											if (events._onEffectRemoved != null) {
												events._onEffectRemoved.__hx_invoke2_o(oldBest.id,
														haxe.lang.Runtime.undefined, oldBest.target.actorData.id,
														haxe.lang.Runtime.undefined);
											}
										}
										// Example: old best 100 ticks and new 150 give a delta of
										// 50, so a finite entry at 20 becomes 70, and one at -60
										// becomes -10 and is dropped.
										int durationDelta = effect.durationTicks - eGroup.best.durationTicks;
										eGroup.best = effect;
										boolean infiniteDuration = eGroup.best.infiniteDuration;
										Array<Effect> appliedEffects = eGroup.appliedEffects;
										Array<Effect> toRemove = null;
										{
											int appliedIndex = 0;
											while (appliedIndex < appliedEffects.length) {
												Effect eff = appliedEffects.__get(appliedIndex);
												++appliedIndex;
												// Entries are touched only if the new best is
												// infinite or they are finite; with a finite new
												// best, infinite entries are left alone. With an
												// infinite new best, every other entry ends up in
												// toRemove.
												if (eff != eGroup.best && (infiniteDuration || !eff.infiniteDuration)) {
													if (!eff.infiniteDuration) {
														eff.durationTicks += durationDelta;
													}
													// An entry is kept only when the new best is finite
													// and the entry still has ticks above zero; a finite
													// entry at zero or below is removed.
													if (!infiniteDuration
															&& (eff.infiniteDuration || eff.durationTicks > 0)) {
														continue;
													}
													// removed after the loop
													if (toRemove == null) {
														toRemove = new Array<>();
													}
													toRemove.push(eff);
												}
											}
										}
										// Removal waits until the scan ends, so the loop never
										// shrinks the array it is indexing.
										if (toRemove != null) {
											int removeIndex = 0;
											while (removeIndex < toRemove.length) {
												Effect r = toRemove.__get(removeIndex);
												++removeIndex;
												eGroup.appliedEffects.remove(r);
											}
										}
										// The new best is pushed after pruning, so appliedEffects
										// ends up holding the survivors plus the new best.
										eGroup.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if (addedEvents._onEffectAdded != null) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0., addedType,
													effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType,
													haxe.lang.Runtime.undefined, effect.target.actorData.id,
													haxe.lang.Runtime.undefined);
										}
										// Replacing the best counts as an addition, so the group
										// is reset and reapplied below.
										added = true;
									} else {
										Effect currentBest = eGroup.best;
										// A weaker or equal effect matters only when the best is
										// finite and the new effect either runs longer or never
										// expires; otherwise it is dropped through the else below.
										if (!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks
												|| effect.infiniteDuration && !currentBest.infiniteDuration) {
											if (comp != 0) {
												// The weaker effect is stored as the ticks left
												// after the best ends; with a best of 100 and a new
												// effect of 160, 60 is kept.
												effect.durationTicks -= eGroup.best.durationTicks;
												Array<Effect> appliedEffects = eGroup.appliedEffects;
												Array<Effect> toRemove = null;
												added = true;
												{
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect eff = appliedEffects.__get(appliedIndex);
														++appliedIndex;
														if (eff == eGroup.best) {
															continue;
														}
														// Each other entry is ranked against the new effect;
														// a negative comp2 means the entry is weaker.
														int comp2 = eff.compare(effect);
														// This test fails only when the entry outranks the
														// new effect, the new effect is finite, and the
														// entry lasts longer or never expires; the new
														// effect is then redundant and the scan stops at the
														// break below.
														if (comp2 <= 0 || effect.infiniteDuration || eff.durationTicks <= effect.durationTicks
																&& (!eff.infiniteDuration || effect.infiniteDuration)) {
															if (comp2 != 0) {
																// Weaker entries are left as they are; a stronger
																// entry that the new effect outlasts is queued for
																// removal.
																if (comp2 > 0 && (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
																		|| effect.infiniteDuration && !eff.infiniteDuration)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
																continue;
															}
															// At equal rank, if the new effect outlasts the
															// entry, the entry takes its duration and infinite
															// flag and a prolonged event fires; the new effect
															// is not added, but the scan goes on. An equal entry
															// that already lasts as long falls through to the
															// break.
															if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
																	|| effect.infiniteDuration && !eff.infiniteDuration) {
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id,
																			haxe.lang.Runtime.undefined,
																			eff.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																added = false;
																continue;
															}
														}
														// Once added is false it stays false, since nothing
														// later in the scan sets it back to true.
														added = false;
														break;
													}
												}
												// Events for the new effect fire before the queued
												// entries are removed, and toRemove is applied
												// whether or not the effect was added.
												if (added) {
													eGroup.appliedEffects.push(effect);
													Dispatcher addedEvents = effect.owner.owner.battle.events;
													String addedType = EffectType_Impl_.toString(effect.type);
													if (addedEvents._onEffectAdded != null) {
														addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0., addedType,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher appliedEvents = effect.owner.owner.battle.events;
													String appliedType = EffectType_Impl_.toString(effect.type);
													if (appliedEvents._onEffectApplied != null) {
														appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0., appliedType,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);
													}
												}
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect r = toRemove.__get(removeIndex);
														++removeIndex;
														eGroup.appliedEffects.remove(r);
													}
												}
											} else {
												// same priority: prolong the best effect and shift the others
												int durationDelta = eGroup.best.durationTicks - effect.durationTicks;
												// The delta above is negative when the new effect is
												// longer: best 100 and new 150 give -50, so a finite
												// entry at 70 drops to 20 and one at 30 drops to -20
												// and is removed. An infinite new effect removes
												// every other entry.
												boolean infiniteDuration = effect.infiniteDuration;
												Array<Effect> appliedEffects = eGroup.appliedEffects;
												Array<Effect> toRemove = null;
												{
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect eff = appliedEffects.__get(appliedIndex);
														++appliedIndex;
														if (eff != eGroup.best
																&& (infiniteDuration || !eff.infiniteDuration)) {
															if (!eff.infiniteDuration) {
																eff.durationTicks += durationDelta;
															}
															if (!infiniteDuration
																	&& (eff.infiniteDuration || eff.durationTicks > 0)) {
																continue;
															}
															// removed after the loop
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
												}
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect r = toRemove.__get(removeIndex);
														++removeIndex;
														eGroup.appliedEffects.remove(r);
													}
												}
												// The existing best object is kept and only its
												// duration and infinite flag change, so no removed
												// or added event fires on this path.
												Effect prolonged = eGroup.best;
												prolonged.durationTicks = effect.durationTicks;
												prolonged.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = prolonged.owner.owner.battle.events;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
															haxe.lang.Runtime.undefined, prolonged.target.actorData.id,
															haxe.lang.Runtime.undefined);
												}
												// Prolonging counts as not added, so the reset,
												// append and apply steps are skipped for this
												// config.
												added = false;
											}
										} else {
											added = false;
										}
									}
								}
								// Clearing eGroup signals that nothing new joined, so the check
								// below moves on to the next config.
								if (!added) {
									eGroup = null;
								}
							}
							if (eGroup == null) {
								continue;
							}
							// With the effect placed, the group's best is reset, every same-type
							// effect on the actor is appended again, including this group's own,
							// and the best is applied at the end of the iteration.
							eGroup.best.resetEffect();
							Array<EffectGroup> allGroups = effects.groups;
							{
								int groupIndex = 0;
								while (groupIndex < allGroups.length) {
									EffectGroup other = allGroups.__get(groupIndex);
									++groupIndex;
									if (other.best.type == eGroup.best.type) {
										// Ranked groups add only their best effect; per-caster
										// groups (negative group number or type 5) add every
										// applied effect, the same split the merge uses.
										if (other.best.group >= 0 && other.best.type != 5) {
											if (other.best != null) {
												other.best.appendEffect();
											}
											continue;
										}
										Array<Effect> appliedEffects = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < appliedEffects.length) {
											Effect ae = appliedEffects.__get(appliedIndex);
											++appliedIndex;
											ae.appendEffect();
										}
									}
								}
							}
							// best is set on both branches before the shared applyEffect call,
							// because every path that adds nothing leaves earlier through
							// continue.
							best = eGroup.best;
						} else {
							// Non-building targets go through the same group search and merge
							// rules as the building branch, without queueing on a Defender; the
							// two branches have to be changed together to stay in step.
							Effects effects = target.effects;
							Array<EffectGroup> groups = effects.groups;
							// look for the group holding effects of the same type and group
							EffectGroup eGroup = null;
							{
								int groupIndex = 0;
								while (groupIndex < groups.length) {
									EffectGroup group = groups.__get(groupIndex);
									++groupIndex;
									if (group.best.type == effect.type) {
										if (group.best.group == effect.group) {
											eGroup = group;
											break;
										}
									}
								}
							}
							if (eGroup == null) {
								eGroup = new EffectGroup(effect);
								effects.groups.push(eGroup);
							} else {
								boolean added;
								// Per-caster mode here works as in the building branch: the same
								// caster is prolonged, a new caster is added.
								if (eGroup.best.group < 0 || eGroup.best.type == 5) {
									// one effect per caster: prolong the caster's own effect or add a new one
									added = true;
									Array<Effect> appliedEffects = eGroup.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < appliedEffects.length) {
										Effect eff = appliedEffects.__get(appliedIndex);
										++appliedIndex;
										if (eff.owner == effect.owner) {
											eff.durationTicks = effect.durationTicks;
											eff.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = eff.owner.owner.battle.events;
											if (events._onEffectProlonged != null) {
												events._onEffectProlonged.__hx_invoke2_o(eff.id,
														haxe.lang.Runtime.undefined, eff.target.actorData.id,
														haxe.lang.Runtime.undefined);
											}
											added = false;
											break;
										}
									}
									if (added) {
										eGroup.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if (addedEvents._onEffectAdded != null) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0., addedType,
													effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType,
													haxe.lang.Runtime.undefined, effect.target.actorData.id,
													haxe.lang.Runtime.undefined);
										}
									}
								} else {
									// Ranking is the same as above: below zero replaces the best;
									// zero or above may prolong, store a remainder, or drop the
									// effect.
									int comp = eGroup.best.compare(effect);
									if (comp < 0) {
										// the new effect replaces the current best one
										Effect oldBest = eGroup.best;
										if (oldBest.target.life != null && oldBest.target.life.hp > 0) {
											Dispatcher events = oldBest.owner.owner.battle.events;
											if (events._onEffectRemoved != null) {
												events._onEffectRemoved.__hx_invoke2_o(oldBest.id,
														haxe.lang.Runtime.undefined, oldBest.target.actorData.id,
														haxe.lang.Runtime.undefined);
											}
										}
										// Same shift as the building branch: a finite best of 40
										// replaced by one of 90 moves finite entries up by 50.
										int durationDelta = effect.durationTicks - eGroup.best.durationTicks;
										eGroup.best = effect;
										boolean infiniteDuration = eGroup.best.infiniteDuration;
										Array<Effect> appliedEffects = eGroup.appliedEffects;
										Array<Effect> toRemove = null;
										{
											int appliedIndex = 0;
											while (appliedIndex < appliedEffects.length) {
												Effect eff = appliedEffects.__get(appliedIndex);
												++appliedIndex;
												if (eff != eGroup.best && (infiniteDuration || !eff.infiniteDuration)) {
													if (!eff.infiniteDuration) {
														eff.durationTicks += durationDelta;
													}
													if (!infiniteDuration
															&& (eff.infiniteDuration || eff.durationTicks > 0)) {
														continue;
													}
													// removed after the loop
													if (toRemove == null) {
														toRemove = new Array<>();
													}
													toRemove.push(eff);
												}
											}
										}
										if (toRemove != null) {
											int removeIndex = 0;
											while (removeIndex < toRemove.length) {
												Effect r = toRemove.__get(removeIndex);
												++removeIndex;
												eGroup.appliedEffects.remove(r);
											}
										}
										eGroup.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if (addedEvents._onEffectAdded != null) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0., addedType,
													effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if (appliedEvents._onEffectApplied != null) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType,
													haxe.lang.Runtime.undefined, effect.target.actorData.id,
													haxe.lang.Runtime.undefined);
										}
										added = true;
									} else {
										Effect currentBest = eGroup.best;
										if (!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks
												|| effect.infiniteDuration && !currentBest.infiniteDuration) {
											if (comp != 0) {
												// Stored relative to the best's end: best 100 and
												// new 130 leave 30.
												effect.durationTicks -= eGroup.best.durationTicks;
												Array<Effect> appliedEffects = eGroup.appliedEffects;
												Array<Effect> toRemove = null;
												added = true;
												{
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect eff = appliedEffects.__get(appliedIndex);
														++appliedIndex;
														if (eff == eGroup.best) {
															continue;
														}
														// Each entry is tested exactly as in the building
														// branch; a stronger, longer entry stops the scan
														// and drops the new effect.
														int comp2 = eff.compare(effect);
														if (comp2 <= 0 || effect.infiniteDuration || eff.durationTicks <= effect.durationTicks
																&& (!eff.infiniteDuration || effect.infiniteDuration)) {
															if (comp2 != 0) {
																if (comp2 > 0 && (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
																		|| effect.infiniteDuration && !eff.infiniteDuration)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
																continue;
															}
															if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks
																	|| effect.infiniteDuration && !eff.infiniteDuration) {
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id,
																			haxe.lang.Runtime.undefined,
																			eff.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																added = false;
																continue;
															}
														}
														added = false;
														break;
													}
												}
												if (added) {
													eGroup.appliedEffects.push(effect);
													Dispatcher addedEvents = effect.owner.owner.battle.events;
													String addedType = EffectType_Impl_.toString(effect.type);
													if (addedEvents._onEffectAdded != null) {
														addedEvents._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0., addedType,
																effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher appliedEvents = effect.owner.owner.battle.events;
													String appliedType = EffectType_Impl_.toString(effect.type);
													if (appliedEvents._onEffectApplied != null) {
														appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0., appliedType,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);
													}
												}
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect r = toRemove.__get(removeIndex);
														++removeIndex;
														eGroup.appliedEffects.remove(r);
													}
												}
											} else {
												// same priority: prolong the best effect and shift the others
												int durationDelta = eGroup.best.durationTicks - effect.durationTicks;
												// With best 80 and new 200 the delta is -120, so
												// finite entries at 120 ticks or below are removed
												// and the rest shrink by 120.
												boolean infiniteDuration = effect.infiniteDuration;
												Array<Effect> appliedEffects = eGroup.appliedEffects;
												Array<Effect> toRemove = null;
												{
													int appliedIndex = 0;
													while (appliedIndex < appliedEffects.length) {
														Effect eff = appliedEffects.__get(appliedIndex);
														++appliedIndex;
														if (eff != eGroup.best
																&& (infiniteDuration || !eff.infiniteDuration)) {
															if (!eff.infiniteDuration) {
																eff.durationTicks += durationDelta;
															}
															if (!infiniteDuration
																	&& (eff.infiniteDuration || eff.durationTicks > 0)) {
																continue;
															}
															// removed after the loop
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
												}
												if (toRemove != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove.length) {
														Effect r = toRemove.__get(removeIndex);
														++removeIndex;
														eGroup.appliedEffects.remove(r);
													}
												}
												Effect prolonged = eGroup.best;
												prolonged.durationTicks = effect.durationTicks;
												prolonged.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = prolonged.owner.owner.battle.events;
												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
															haxe.lang.Runtime.undefined, prolonged.target.actorData.id,
															haxe.lang.Runtime.undefined);
												}
												added = false;
											}
										} else {
											added = false;
										}
									}
								}
								if (!added) {
									eGroup = null;
								}
							}
							// Paths that prolonged or dropped the effect end here without
							// resetting or reapplying anything.
							if (eGroup == null) {
								continue;
							}
							eGroup.best.resetEffect();
							Array<EffectGroup> allGroups = effects.groups;
							{
								int groupIndex = 0;
								while (groupIndex < allGroups.length) {
									EffectGroup other = allGroups.__get(groupIndex);
									++groupIndex;
									if (other.best.type == eGroup.best.type) {
										if (other.best.group >= 0 && other.best.type != 5) {
											if (other.best != null) {
												other.best.appendEffect();
											}
											continue;
										}
										Array<Effect> appliedEffects = other.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < appliedEffects.length) {
											Effect ae = appliedEffects.__get(appliedIndex);
											++appliedIndex;
											ae.appendEffect();
										}
									}
								}
							}
							best = eGroup.best;
						}
						// Runs only after a group was created or gained an effect; it applies the
						// group's best, which is still the older effect when the new one was
						// stored below it.
						best.applyEffect();
					}
				}
			}
		}

		// Sent once per configure call, after all configs, and only while the skill is alive and
		// has an owner; it is sent even when no effect was added.
		if (this.isAlive && this.owner != null) {
			Dispatcher events = this.owner.owner.battle.events;
			if (events._onSkillApplied != null) {
				events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type,
						haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0., null);
			}
		}
		// The start data is whatever the base configure returned; the effect work above does not
		// change it.
		return data;
	}
}
