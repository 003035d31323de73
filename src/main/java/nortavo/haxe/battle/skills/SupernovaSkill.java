/*
 * Implements a skill that waits for a hit that would take its owner below 1000 hp, caps that hit,
 * and then runs a timed self-destruct. changeDamage applies the configured effects to the owner,
 * sets skillReady, raises the owner's action delay, and may deal area damage and kill the owner at
 * once when a delay is already zero. Afterwards onTick counts damageDelay and suicideDelay down
 * once per call and runs the area damage and the owner's death on the call that brings each to
 * exactly zero. Area damage reaches only actors whose kind is building, inside a circle of cells
 * around the owner's centre that RangeCells caches until the owner's column or row changes.
 * configure must run before any of this, since it sets the delays, the damage, the range cache and
 * the effect list.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.configs.SkillConfig;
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
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * A Skill whose state is two countdowns, a per-building damage value, a cached range and a list of
 * owner effects; skillReady switches it from waiting for the triggering hit to counting down.
 */
public class SupernovaSkill extends Skill {
	/**
	 * onTick calls left before area damage; it fires on the call that brings it to exactly 0, or
	 * at once inside changeDamage when it is already 0 or below.
	 */
	public int damageDelay;
	/**
	 * onTick calls left before the owner is killed; at trigger it is also copied into the owner's
	 * actionDelay when larger.
	 */
	public int suicideDelay;
	/**
	 * Cache of per-cell actor lists around the owner; created in configure, so every area-damage
	 * path needs configure to have run.
	 */
	public RangeCells rangeCells;
	/**
	 * Damage dealt to each building in range, config.value times 1000.
	 */
	public int skillDamage;
	/**
	 * Effect configs put on the owner at trigger; stays null when the config has no effects, and
	 * then none are applied.
	 */
	public Array<EffectConfig> targetEffects;
	/**
	 * False until the triggering hit; once true, changeDamage returns 0 and onTick runs the
	 * countdowns.
	 */
	public boolean skillReady;
	/**
	 * Passes EMPTY so the superclass constructor does no setup, then the static initializer does
	 * the full setup in one place.
	 */
	public SupernovaSkill(Actor owner) {
		super((haxe.lang.EmptyObject.EMPTY));
		__hx_ctor_nortavo_haxe_battle_skills_SupernovaSkill(this, owner);
	}
	
	
	/**
	 * Sets this class's fields to their defaults and then runs Skill's initializer with the owner.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_SupernovaSkill(SupernovaSkill __hx_this, Actor owner) {
		__hx_this.damageDelay = 0;
		__hx_this.suicideDelay = 0;
		__hx_this.skillDamage = 0;
		__hx_this.skillReady = false;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
	}
	
	
	/**
	 * Reflective factory: the first element of arr is taken as the owner Actor.
	 */
	public static Object __hx_create(Array arr) {
		return new SupernovaSkill(((Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Leaves every field at its Java default and sets no owner.
	 */
	public  SupernovaSkill(haxe.lang.EmptyObject empty) {
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Returns an instance built through the empty constructor, with no owner and no initializer
	 * run.
	 */
	public static Object __hx_createEmpty() {
		return new SupernovaSkill(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Filters every hit on the owner. After the trigger it returns 0, so no later damage gets
	 * through; with no owner or no life the damage passes unchanged. A hit that would take hp
	 * below 1000 triggers the skill and returns hp - 1000 in place of the damage: hp 5000 and
	 * damage 4500 give 500 < 1000, so 4000 is returned. A hit leaving 1000 or more passes
	 * unchanged.
	 */
	@Override
	public  int changeDamage(int damage, Actor attacker) {
		if (this.skillReady) {
			return 0;
		}
		if ((this.owner == null)) {
			return damage;
		}
		if ((this.owner.life == null)) {
			return damage;
		}
		// Damage that would drop the owner below 1000 hp triggers the supernova instead.
		if ((this.owner.life.hp - damage) < 1000) {
			// With hp already under 1000 this value is negative, e.g. hp 800 gives -200.
			int res = (this.owner.life.hp - 1000);
			// Each config is built into an effect and placed on the owner, which is both its
			// target and its source.
			if (this.targetEffects != null) {
				int effectIndex = 0;
				Array<EffectConfig> configs = this.targetEffects;
				while ((effectIndex < configs.length)) {
					EffectConfig effectConfig = configs.__get(effectIndex);
					++effectIndex;
					Actor target = this.owner;
					Actor source = this.owner;
					if ((target != null) && (source != null)) {
						// The blank effect is configured from its config before any comparison,
						// since type, group and duration come from it.
						Effect effect = effectConfig.createBlankEffect(target, source);
						effect.configure(effectConfig);
						// Both branches file the effect into source.effects with the same group
						// rules; the building branch also records the building in its Defender's
						// buildingsToActivate.
						if (haxe.lang.Runtime.valEq(source.actorData.kind, "building")) {
							Building building = ((Building) (source) );
							// The cast assumes a building's owner is a Defender; the list is
							// created on first use.
							Defender defender = ((Defender) (building.owner) );
							if ((defender.buildingsToActivate == null)) {
								defender.buildingsToActivate = new Array<>();
							}
							// Pushed once per effect config, so one trigger can add the same
							// building several times.
							defender.buildingsToActivate.push(building);
							Effects effects = building.effects;
							// The effect joins the first group whose best matches both its type
							// and group number; with no match, a new group with this effect as
							// best is added and recalculated below.
							Array groups = effects.groups;
							EffectGroup group = null;
							int groupIndex = 0;
							while ((groupIndex < groups.length)) {
								EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
								++groupIndex;
								if ((candidate.best.type == effect.type) && (candidate.best.group == effect.group)) {
									group = candidate;
									break;
								}
							}
							
							if ((group == null)) {
								group = new EffectGroup(effect);
								effects.groups.push(group);
							}
							else {
								// Tracks whether the new effect ended up in the group; when false
								// the group is set to null at the end and no recalculation runs.
								boolean effectApplied = true;
								if (group.best.group < 0 || group.best.type == 5) {
									// Ungrouped effects stack; one from the same owner is only prolonged.
									Array appliedEffects = group.appliedEffects;
									int appliedIndex = 0;
									while ((appliedIndex < appliedEffects.length)) {
										Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
										++appliedIndex;
										// An entry from the same owner takes the new effect's
										// duration and infinite flag and fires onEffectProlonged,
										// and the new effect is not added.
										if (appliedEffect.owner == effect.owner) {
											appliedEffect.durationTicks = effect.durationTicks;
											appliedEffect.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = appliedEffect.owner.owner.battle.events;
											if ((events._onEffectProlonged != null)) {
												events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											effectApplied = false;
											break;
										}
									}
									
									// Appended to the stack; onEffectAdded and then
									// onEffectApplied fire, each only when its listener is set.
									if (effectApplied) {
										group.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if ((addedEvents._onEffectAdded != null)) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if ((appliedEvents._onEffectApplied != null)) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									
								}
								else {
									// best.compare(effect) decides the case: negative means the
									// new effect is stronger, 0 equal, positive weaker.
									int v = group.best.compare(effect);
									if (v < 0) {
										// The new effect is stronger and becomes the group's best.
										Effect replacedBest = group.best;
										// The removal event fires only if the replaced best's
										// target still has life with hp above 0.
										if ((replacedBest.target.life != null) && (replacedBest.target.life.hp > 0)) {
											Dispatcher events = replacedBest.owner.owner.battle.events;
											if ((events._onEffectRemoved != null)) {
												events._onEffectRemoved.__hx_invoke2_o(replacedBest.id, haxe.lang.Runtime.undefined, replacedBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
										
										// Every finite entry other than the new best, the old best
										// included, shifts by this difference. Old best 100 ticks,
										// new 60: diff -40, so the old best drops to 60 and an
										// entry at 30 goes to -10 and is removed.
										int durationDiff = (effect.durationTicks - group.best.durationTicks);
										group.best = effect;
										boolean isInfinite = group.best.infiniteDuration;
										Array appliedEffects = group.appliedEffects;
										Array<Effect> ignoredEffects = null;
										int appliedIndex = 0;
										while ((appliedIndex < appliedEffects.length)) {
											Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
											++appliedIndex;
											// When the new best is infinite every other entry is
											// collected for removal; when it is finite, infinite
											// entries are left alone.
											if (appliedEffect != group.best && (isInfinite || (!appliedEffect.infiniteDuration))) {
												if ((!appliedEffect.infiniteDuration)) {
													appliedEffect.durationTicks += durationDiff;
												}
												
												if (isInfinite || ((!appliedEffect.infiniteDuration) && (appliedEffect.durationTicks <= 0))) {
													if ((ignoredEffects == null)) {
														ignoredEffects = new Array<Effect>();
													}
													ignoredEffects.push(appliedEffect);
												}
											}
										}
										
										// Removal waits until the scan ends so appliedEffects is
										// not changed while it is being iterated.
										if ((ignoredEffects != null)) {
											int ignoredIndex = 0;
											while ((ignoredIndex < ignoredEffects.length)) {
												Effect ignored = ignoredEffects.__get(ignoredIndex);
												++ignoredIndex;
												group.appliedEffects.remove(ignored);
											}
										}
										
										// The new best is appended only after the removals, so it
										// is never itself removed.
										group.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if ((addedEvents._onEffectAdded != null)) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if ((appliedEvents._onEffectApplied != null)) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									else {
										Effect currentBest = group.best;
										// True when the best is finite and the new effect lasts
										// longer, or when the new effect is infinite and the best
										// is not; otherwise the new effect is dropped.
										boolean lastsLonger = !currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks || (effect.infiniteDuration && !currentBest.infiniteDuration);
										if (lastsLonger) {
											if ((v != 0)) {
												// A weaker effect only keeps the time it outlasts the best one.
												effect.durationTicks -= group.best.durationTicks;
												// Each other entry is compared with the trimmed
												// effect, e.g. best 100 ticks and new 150 leave 50.
												Array appliedEffects = group.appliedEffects;
												Array<Effect> ignoredEffects = null;
												int appliedIndex = 0;
												while ((appliedIndex < appliedEffects.length)) {
													Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
													++appliedIndex;
													if (appliedEffect == group.best) {
														continue;
													}
													
													// v1 > 0 means the entry is stronger. Weaker entries
													// and stronger ones of equal length are skipped.
													// Stronger entries the effect outlasts are collected
													// for removal. An equal entry it outlasts is
													// prolonged to its duration. A stronger entry
													// lasting longer, or an equal one lasting as long,
													// ends the scan and drops the effect.
													int v1 = appliedEffect.compare(effect);
													if (v1 <= 0 || (effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks && (!appliedEffect.infiniteDuration || effect.infiniteDuration))) {
														if (v1 != 0) {
															if (v1 > 0 && (!appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks || (effect.infiniteDuration && !appliedEffect.infiniteDuration))) {
																if ((ignoredEffects == null)) {
																	ignoredEffects = new Array<Effect>();
																}
																ignoredEffects.push(appliedEffect);
															}
															continue;
														}
														
														if (!appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks || (effect.infiniteDuration && !appliedEffect.infiniteDuration)) {
															appliedEffect.durationTicks = effect.durationTicks;
															appliedEffect.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = appliedEffect.owner.owner.battle.events;
															if ((events._onEffectProlonged != null)) {
																events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															// The scan continues after a prolong so that weaker
															// or outlasted entries are still handled.
															effectApplied = false;
															continue;
														}
													}
													
													effectApplied = false;
													break;
												}
												
												if (effectApplied) {
													group.appliedEffects.push(effect);
													Dispatcher addedEvents = effect.owner.owner.battle.events;
													String addedType = EffectType_Impl_.toString(effect.type);
													if ((addedEvents._onEffectAdded != null)) {
														addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher appliedEvents = effect.owner.owner.battle.events;
													String appliedType = EffectType_Impl_.toString(effect.type);
													if ((appliedEvents._onEffectApplied != null)) {
														appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												
												// Collected entries are removed even when the new
												// effect was not added.
												if ((ignoredEffects != null)) {
													int ignoredIndex = 0;
													while ((ignoredIndex < ignoredEffects.length)) {
														Effect ignored = ignoredEffects.__get(ignoredIndex);
														++ignoredIndex;
														group.appliedEffects.remove(ignored);
													}
												}
												
											}
											else {
												// Equal strength and longer: the best is extended in
												// place. The difference is negative: best 100, new
												// 150 gives -50, so each other finite entry loses 50
												// and those reaching 0 or below are removed; an
												// infinite new effect removes all others.
												int durationDiff = (group.best.durationTicks - effect.durationTicks);
												boolean isInfinite = effect.infiniteDuration;
												Array appliedEffects = group.appliedEffects;
												Array<Effect> ignoredEffects = null;
												int appliedIndex = 0;
												while ((appliedIndex < appliedEffects.length)) {
													Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
													++appliedIndex;
													if (appliedEffect != group.best && (isInfinite || (!appliedEffect.infiniteDuration))) {
														if ((!appliedEffect.infiniteDuration)) {
															appliedEffect.durationTicks += durationDiff;
														}
														
														if (isInfinite || ((!appliedEffect.infiniteDuration) && (appliedEffect.durationTicks <= 0))) {
															if ((ignoredEffects == null)) {
																ignoredEffects = new Array<Effect>();
															}
															ignoredEffects.push(appliedEffect);
														}
													}
												}
												
												if ((ignoredEffects != null)) {
													int ignoredIndex = 0;
													while ((ignoredIndex < ignoredEffects.length)) {
														Effect ignored = ignoredEffects.__get(ignoredIndex);
														++ignoredIndex;
														group.appliedEffects.remove(ignored);
													}
												}
												
												Effect prolongedBest = group.best;
												prolongedBest.durationTicks = effect.durationTicks;
												prolongedBest.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = prolongedBest.owner.owner.battle.events;
												if ((events._onEffectProlonged != null)) {
													events._onEffectProlonged.__hx_invoke2_o(prolongedBest.id, haxe.lang.Runtime.undefined, prolongedBest.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												// The best took over the new duration, so the new
												// effect itself is not added.
												effectApplied = false;
											}
										}
										else {
											effectApplied = false;
										}
									}
								}
								
								if ((!effectApplied)) {
									group = null;
								}
							}
							
							// Recalculation order: reset the group's best, then have every group
							// of the same type add back its share (fixed groups through their
							// best, stacking groups through each entry, this group included), then
							// apply the best.
							if ((group != null)) {
								group.best.resetEffect();
								Array allGroups = effects.groups;
								int otherIndex = 0;
								while ((otherIndex < allGroups.length)) {
									EffectGroup otherGroup = (EffectGroup) allGroups.__get(otherIndex);
									++otherIndex;
									if (otherGroup.best.type == group.best.type) {
										if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
											if (otherGroup.best != null) {
												otherGroup.best.appendEffect();
											}
											continue;
										}
										Array otherEffects = otherGroup.appliedEffects;
										int otherEffectIndex = 0;
										while ((otherEffectIndex < otherEffects.length)) {
											Effect otherEffect = (Effect) otherEffects.__get(otherEffectIndex);
											++otherEffectIndex;
											otherEffect.appendEffect();
										}
									}
								}
								
								group.best.applyEffect();
							}
							
						}
						else {
							// Non-building owner: same group rules on the owner's effects, with no
							// buildingsToActivate bookkeeping.
							Effects effects = source.effects;
							Array groups = effects.groups;
							EffectGroup group = null;
							int groupIndex = 0;
							while ((groupIndex < groups.length)) {
								EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
								++groupIndex;
								if ((candidate.best.type == effect.type) && (candidate.best.group == effect.group)) {
									group = candidate;
									break;
								}
							}
							
							// As above, no matching type and group makes a new group that is
							// recalculated below.
							if ((group == null)) {
								group = new EffectGroup(effect);
								effects.groups.push(group);
							}
							else {
								boolean effectApplied = true;
								// Same stacking rule: negative group numbers or type 5 stack, and
								// an entry from the same owner is prolonged in place.
								if (group.best.group < 0 || group.best.type == 5) {
									Array appliedEffects = group.appliedEffects;
									int appliedIndex = 0;
									while ((appliedIndex < appliedEffects.length)) {
										Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
										++appliedIndex;
										if (appliedEffect.owner == effect.owner) {
											appliedEffect.durationTicks = effect.durationTicks;
											appliedEffect.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = appliedEffect.owner.owner.battle.events;
											if ((events._onEffectProlonged != null)) {
												events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											effectApplied = false;
											break;
										}
									}
									
									if (effectApplied) {
										group.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if ((addedEvents._onEffectAdded != null)) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if ((appliedEvents._onEffectApplied != null)) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									
								}
								else {
									// Same strength comparison: negative replaces the best and
									// shifts the other entries by the duration difference.
									int v = group.best.compare(effect);
									if (v < 0) {
										Effect replacedBest = group.best;
										if ((replacedBest.target.life != null) && (replacedBest.target.life.hp > 0)) {
											Dispatcher events = replacedBest.owner.owner.battle.events;
											if ((events._onEffectRemoved != null)) {
												events._onEffectRemoved.__hx_invoke2_o(replacedBest.id, haxe.lang.Runtime.undefined, replacedBest.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
										
										int durationDiff = (effect.durationTicks - group.best.durationTicks);
										group.best = effect;
										boolean isInfinite = group.best.infiniteDuration;
										Array appliedEffects = group.appliedEffects;
										Array<Effect> ignoredEffects = null;
										int appliedIndex = 0;
										while ((appliedIndex < appliedEffects.length)) {
											Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
											++appliedIndex;
											if (appliedEffect != group.best && (isInfinite || (!appliedEffect.infiniteDuration))) {
												if ((!appliedEffect.infiniteDuration)) {
													appliedEffect.durationTicks += durationDiff;
												}
												
												if (isInfinite || ((!appliedEffect.infiniteDuration) && (appliedEffect.durationTicks <= 0))) {
													if ((ignoredEffects == null)) {
														ignoredEffects = new Array<Effect>();
													}
													ignoredEffects.push(appliedEffect);
												}
											}
										}
										
										if ((ignoredEffects != null)) {
											int ignoredIndex = 0;
											while ((ignoredIndex < ignoredEffects.length)) {
												Effect ignored = ignoredEffects.__get(ignoredIndex);
												++ignoredIndex;
												group.appliedEffects.remove(ignored);
											}
										}
										
										group.appliedEffects.push(effect);
										Dispatcher addedEvents = effect.owner.owner.battle.events;
										String addedType = EffectType_Impl_.toString(effect.type);
										if ((addedEvents._onEffectAdded != null)) {
											addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher appliedEvents = effect.owner.owner.battle.events;
										String appliedType = EffectType_Impl_.toString(effect.type);
										if ((appliedEvents._onEffectApplied != null)) {
											appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									else {
										Effect currentBest = group.best;
										// Same rule: a weaker or equal effect counts only if it
										// outlasts the current best; otherwise it is dropped.
										boolean lastsLonger = !currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks || (effect.infiniteDuration && !currentBest.infiniteDuration);
										if (lastsLonger) {
											if ((v != 0)) {
												effect.durationTicks -= group.best.durationTicks;
												Array appliedEffects = group.appliedEffects;
												Array<Effect> ignoredEffects = null;
												int appliedIndex = 0;
												while ((appliedIndex < appliedEffects.length)) {
													Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
													++appliedIndex;
													if (appliedEffect == group.best) {
														continue;
													}
													
													int v1 = appliedEffect.compare(effect);
													if (v1 <= 0 || (effect.infiniteDuration || appliedEffect.durationTicks <= effect.durationTicks && (!appliedEffect.infiniteDuration || effect.infiniteDuration))) {
														if (v1 != 0) {
															if (v1 > 0 && (!appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks || (effect.infiniteDuration && !appliedEffect.infiniteDuration))) {
																if ((ignoredEffects == null)) {
																	ignoredEffects = new Array<Effect>();
																}
																ignoredEffects.push(appliedEffect);
															}
															continue;
														}
														
														if (!appliedEffect.infiniteDuration && effect.durationTicks > appliedEffect.durationTicks || (effect.infiniteDuration && !appliedEffect.infiniteDuration)) {
															appliedEffect.durationTicks = effect.durationTicks;
															appliedEffect.infiniteDuration = effect.infiniteDuration;
															Dispatcher events = appliedEffect.owner.owner.battle.events;
															if ((events._onEffectProlonged != null)) {
																events._onEffectProlonged.__hx_invoke2_o(appliedEffect.id, haxe.lang.Runtime.undefined, appliedEffect.target.actorData.id, haxe.lang.Runtime.undefined);
															}
															effectApplied = false;
															continue;
														}
													}
													
													effectApplied = false;
													break;
												}
												
												if (effectApplied) {
													group.appliedEffects.push(effect);
													Dispatcher addedEvents = effect.owner.owner.battle.events;
													String addedType = EffectType_Impl_.toString(effect.type);
													if ((addedEvents._onEffectAdded != null)) {
														addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0., addedType, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													Dispatcher appliedEvents = effect.owner.owner.battle.events;
													String appliedType = EffectType_Impl_.toString(effect.type);
													if ((appliedEvents._onEffectApplied != null)) {
														appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0., appliedType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												
												if ((ignoredEffects != null)) {
													int ignoredIndex = 0;
													while ((ignoredIndex < ignoredEffects.length)) {
														Effect ignored = ignoredEffects.__get(ignoredIndex);
														++ignoredIndex;
														group.appliedEffects.remove(ignored);
													}
												}
												
											}
											else {
												// Equal strength and longer: other entries shift by
												// best minus new, and the best takes the new
												// duration.
												int durationDiff = (group.best.durationTicks - effect.durationTicks);
												boolean isInfinite = effect.infiniteDuration;
												Array appliedEffects = group.appliedEffects;
												Array<Effect> ignoredEffects = null;
												int appliedIndex = 0;
												while ((appliedIndex < appliedEffects.length)) {
													Effect appliedEffect = (Effect) appliedEffects.__get(appliedIndex);
													++appliedIndex;
													if (appliedEffect != group.best && (isInfinite || (!appliedEffect.infiniteDuration))) {
														if ((!appliedEffect.infiniteDuration)) {
															appliedEffect.durationTicks += durationDiff;
														}
														
														if (isInfinite || ((!appliedEffect.infiniteDuration) && (appliedEffect.durationTicks <= 0))) {
															if ((ignoredEffects == null)) {
																ignoredEffects = new Array<Effect>();
															}
															ignoredEffects.push(appliedEffect);
														}
													}
												}
												
												if ((ignoredEffects != null)) {
													int ignoredIndex = 0;
													while ((ignoredIndex < ignoredEffects.length)) {
														Effect ignored = ignoredEffects.__get(ignoredIndex);
														++ignoredIndex;
														group.appliedEffects.remove(ignored);
													}
												}
												
												Effect prolongedBest = group.best;
												prolongedBest.durationTicks = effect.durationTicks;
												prolongedBest.infiniteDuration = effect.infiniteDuration;
												Dispatcher events = prolongedBest.owner.owner.battle.events;
												if ((events._onEffectProlonged != null)) {
													events._onEffectProlonged.__hx_invoke2_o(prolongedBest.id, haxe.lang.Runtime.undefined, prolongedBest.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												effectApplied = false;
											}
										}
										else {
											effectApplied = false;
										}
									}
								}
								
								if ((!effectApplied)) {
									group = null;
								}
							}
							
							// Same reset, append and apply order as in the building branch.
							if ((group != null)) {
								group.best.resetEffect();
								Array allGroups = effects.groups;
								int otherIndex = 0;
								while ((otherIndex < allGroups.length)) {
									EffectGroup otherGroup = (EffectGroup) allGroups.__get(otherIndex);
									++otherIndex;
									if (otherGroup.best.type == group.best.type) {
										if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
											if (otherGroup.best != null) {
												otherGroup.best.appendEffect();
											}
											continue;
										}
										Array otherEffects = otherGroup.appliedEffects;
										int otherEffectIndex = 0;
										while ((otherEffectIndex < otherEffects.length)) {
											Effect otherEffect = (Effect) otherEffects.__get(otherEffectIndex);
											++otherEffectIndex;
											otherEffect.appendEffect();
										}
									}
								}
								
								group.best.applyEffect();
							}
							
						}
						
					}
					
				}
				
			}
			
			// The owner's actionDelay is only raised, never lowered; the event reports
			// suicideDelay times 50, e.g. 40 gives 2000.
			if ((this.suicideDelay > this.owner.actionDelay)) {
				this.owner.actionDelay = this.suicideDelay;
				Dispatcher events = this.owner.owner.battle.events;
				if ((events._onActionDelay != null)) {
					events._onActionDelay.__hx_invoke2_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, (this.suicideDelay * 50), haxe.lang.Runtime.undefined);
				}
				// The movement flag is set only for a positive delay and only when the owner has
				// movement.
				if (((this.suicideDelay > 0) && (this.owner.movement != null))) {
					this.owner.movement.eventOnNextTick = true;
				}
				
			}
			
			// Set before the immediate damage and death below, so any further hit on the owner
			// returns 0.
			this.skillReady = true;
			if ((this.isAlive && (this.owner != null))) {
				Dispatcher events = this.owner.owner.battle.events;
				if ((events._onSkillApplied != null)) {
					events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0., null);
				}
				
			}
			
			// With no cast time the area damage happens now. onTick later decrements damageDelay
			// below 0, so it never equals 0 again and the damage is not repeated.
			if (this.damageDelay <= 0 && this.owner != null) {
				Array hitActors = new Array<>();
				RangeCells rangeCells = this.rangeCells;
				Actor caster = this.owner;
				if (caster != null && caster.owner.battle.map != null && (rangeCells.actorsInRange == null || rangeCells.oldCol != caster.actorData.col || rangeCells.oldRow != caster.actorData.row)) {
					// Rebuild the cached actor lists of all cells within range of the caster's centre.
					BattleMap map = caster.owner.battle.map;
					double range = rangeCells.range;
					// Same range and hit logic as splashDamage: the cache is rebuilt when missing
					// or when the owner's column or row changed.
					double col = (caster.actorData.width == 0 ? caster.actorData.col : caster.actorData.col + (caster.actorData.width - 1) * 0.5);
					double row = (caster.actorData.width == 0 ? caster.actorData.row : caster.actorData.row + (caster.actorData.width - 1) * 0.5);
					double minCol = (col - range);
					int startCol = (int) Math.floor(minCol > 0. ? minCol : 0.);
					double minRow = (row - range);
					int startRow = (int) Math.floor(minRow > 0. ? minRow : 0.);
					double maxCol = (col + range);
					int endCol = (int) Math.ceil(maxCol < map.cols ? maxCol + 1. : map.cols);
					double maxRow = (row + range);
					int endRow = (int) Math.ceil(maxRow < map.rows ? maxRow + 1. : map.rows);
					Array<Cell> cellsInRange = new Array<>();
					double rangeSquared = range * range;
					int cellCol = startCol;
					while ((cellCol < endCol)) {
						int cellRow = startRow;
						while ((cellRow < endRow)) {
							double colDistance = cellCol - col;
							double rowDistance = cellRow - row;
							double distanceSquared = colDistance * colDistance + rowDistance * rowDistance;
							if (0. <= distanceSquared && distanceSquared <= rangeSquared) {
								if (BattleMap.cells.length <= cellCol || BattleMap.cells.__get(cellCol) == null) {
									BattleMap.cells.__set(cellCol, new Array<>());
								}
								if (BattleMap.cells.__get(cellCol).length <= cellRow || BattleMap.cells.__get(cellCol).__get(cellRow) == null) {
									BattleMap.cells.__get(cellCol).__set(cellRow, new Cell(cellCol, cellRow));
								}
								cellsInRange.push(((Cell) (BattleMap.cells.__get(cellCol).__get(cellRow)) ));
							}
							cellRow++;
						}
						cellCol++;
					}
					
					rangeCells.actorsInRange = new Array<>();
					int cellIndex = 0;
					while ((cellIndex < cellsInRange.length)) {
						Cell cell = cellsInRange.__get(cellIndex);
						++cellIndex;
						rangeCells.actorsInRange.push(caster.owner.battle.map.actors.__get(cell.col).__get(cell.row));
					}
					
					rangeCells.oldCol = caster.actorData.col;
					rangeCells.oldRow = caster.actorData.row;
				}
				
				// Each building is damaged once even if it is listed in several in-range cells.
				Array actorsInRange = this.rangeCells.actorsInRange;
				int listIndex = 0;
				while ((listIndex < actorsInRange.length)) {
					Array cellActors = (Array) actorsInRange.__get(listIndex);
					++listIndex;
					int actorIndex = 0;
					while ((actorIndex < cellActors.length)) {
						Actor actor = (Actor) cellActors.__get(actorIndex);
						++actorIndex;
						if (hitActors.indexOf(actor, null) < 0) {
							hitActors.push(actor);
							if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building")) {
								actor.life.damage(this.skillDamage, "skillDamage", this.owner);
							}
						}
					}
				}
				
			}
			
			// With no suicide delay the owner dies now; onTick later decrements the delay below 0,
			// so death is not repeated.
			if (this.suicideDelay <= 0 && this.owner != null && this.owner.life != null) {
				LifeBehavior life = this.owner.life;
				life.hp = 0;
				life.actor.die();
				Dispatcher events = life.actor.owner.battle.events;
				if ((events._onActorHpChanged != null)) {
					events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
				}
				// Unless bit 256 of actions is set, the skill is cleared, marked dead and
				// detached. With owner null, the onTick countdown checks that need an owner fail.
				if ((((this.actions & 256) == 0) && this.isAlive)) {
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
				
			}
			
			// The capped amount, computed before any effect, damage or death.
			return res;
		}
		
		return damage;
	}
	
	
	/**
	 * Converts config values to counts of onTick calls: duration and castTime are multiplied by
	 * 1000, divided by 50 and rounded, so duration 2.5 gives 50 and castTime 0.12 gives round(2.4)
	 * = 2. value 3 gives skillDamage 3000.
	 */
	@Override
	public  SkillStartData configure(SkillConfig config) {
		SkillStartData ssd = super.configure(config);
		this.suicideDelay = ((int)(Math.round((((config.duration * 1000.)) / 50.))));
		this.damageDelay = ((int)(Math.round((((config.castTime * 1000.)) / 50.))));
		this.skillDamage = (config.value * 1000);
		// A fresh RangeCells on each configure, so the cache is empty until the first area damage.
		this.rangeCells = new RangeCells();
		this.rangeCells.configure(config.range);
		if (config.effects != null) {
			this.targetEffects = config.effects.getArray();
		}
		
		// ORs flags 16 and 1 into actions, keeping whatever bits Skill's configure set.
		this.actions = this.actions | 16;
		this.actions = this.actions | 1;
		
		return ssd;
	}
	
	
	/**
	 * Runs only after the trigger. Each call decrements both delays before testing them, and each
	 * action fires on the call that reaches exactly 0: damageDelay 3 gives area damage on the
	 * third call. When both reach 0 together, the damage runs first while the owner is still set.
	 */
	@Override
	public  void onTick() {
		if (this.skillReady) {
			// The decrement sits inside the condition and runs before the owner check, so the
			// count keeps moving even with no owner.
			if ((this.damageDelay = (this.damageDelay - 1)) == 0 && this.owner != null) {
				Array hitActors = new Array<>();
				RangeCells rangeCells = this.rangeCells;
				Actor caster = this.owner;
				// Same cached range and building-only hit as splashDamage.
				if (caster != null && caster.owner.battle.map != null && (rangeCells.actorsInRange == null || rangeCells.oldCol != caster.actorData.col || rangeCells.oldRow != caster.actorData.row)) {
					BattleMap map = caster.owner.battle.map;
					double range = rangeCells.range;
					double col = (caster.actorData.width == 0 ? caster.actorData.col : caster.actorData.col + (caster.actorData.width - 1) * 0.5);
					double row = (caster.actorData.width == 0 ? caster.actorData.row : caster.actorData.row + (caster.actorData.width - 1) * 0.5);
					double minCol = (col - range);
					int startCol = (int) Math.floor(minCol > 0. ? minCol : 0.);
					double minRow = (row - range);
					int startRow = (int) Math.floor(minRow > 0. ? minRow : 0.);
					double maxCol = (col + range);
					int endCol = (int) Math.ceil(maxCol < map.cols ? maxCol + 1. : map.cols);
					double maxRow = (row + range);
					int endRow = (int) Math.ceil(maxRow < map.rows ? maxRow + 1. : map.rows);
					Array<Cell> cellsInRange = new Array<>();
					double rangeSquared = range * range;
					int cellCol = startCol;
					while ((cellCol < endCol)) {
						int cellRow = startRow;
						while ((cellRow < endRow)) {
							double colDistance = cellCol - col;
							double rowDistance = cellRow - row;
							double distanceSquared = colDistance * colDistance + rowDistance * rowDistance;
							if (0. <= distanceSquared && distanceSquared <= rangeSquared) {
								if (BattleMap.cells.length <= cellCol || BattleMap.cells.__get(cellCol) == null) {
									BattleMap.cells.__set(cellCol, new Array<>());
								}
								if (BattleMap.cells.__get(cellCol).length <= cellRow || BattleMap.cells.__get(cellCol).__get(cellRow) == null) {
									BattleMap.cells.__get(cellCol).__set(cellRow, new Cell(cellCol, cellRow));
								}
								cellsInRange.push(((Cell) (BattleMap.cells.__get(cellCol).__get(cellRow)) ));
							}
							cellRow++;
						}
						cellCol++;
					}
					
					rangeCells.actorsInRange = new Array<>();
					int cellIndex = 0;
					while ((cellIndex < cellsInRange.length)) {
						Cell cell = cellsInRange.__get(cellIndex);
						++cellIndex;
						rangeCells.actorsInRange.push(caster.owner.battle.map.actors.__get(cell.col).__get(cell.row));
					}
					
					rangeCells.oldCol = caster.actorData.col;
					rangeCells.oldRow = caster.actorData.row;
				}
				
				// An actor listed in several cells is added to hitActors once and damaged once.
				Array actorsInRange = this.rangeCells.actorsInRange;
				int listIndex = 0;
				while ((listIndex < actorsInRange.length)) {
					Array cellActors = (Array) actorsInRange.__get(listIndex);
					++listIndex;
					int actorIndex = 0;
					while ((actorIndex < cellActors.length)) {
						Actor actor = (Actor) cellActors.__get(actorIndex);
						++actorIndex;
						if (hitActors.indexOf(actor, null) < 0) {
							hitActors.push(actor);
							if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building")) {
								actor.life.damage(this.skillDamage, "skillDamage", this.owner);
							}
						}
					}
				}
				
			}
			
			// Decremented on every call; with suicideDelay 0 at trigger it already went below 0
			// and cannot fire here.
			if ((this.suicideDelay = (this.suicideDelay - 1)) == 0 && this.owner != null && this.owner.life != null) {
				LifeBehavior life = this.owner.life;
				life.hp = 0;
				life.actor.die();
				Dispatcher events = life.actor.owner.battle.events;
				if ((events._onActorHpChanged != null)) {
					events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
				}
				if ((((this.actions & 256) == 0) && this.isAlive)) {
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Deals skillDamage to every building within range of the owner's centre, doing nothing when
	 * the owner is gone.
	 */
	public final void splashDamage() {
		if (this.owner == null) {
			return;
		}
		Array hitActors = new Array<>();
		RangeCells rangeCells = this.rangeCells;
		Actor caster = this.owner;
		if (caster != null && caster.owner.battle.map != null && (rangeCells.actorsInRange == null || rangeCells.oldCol != caster.actorData.col || rangeCells.oldRow != caster.actorData.row)) {
			BattleMap map = caster.owner.battle.map;
			double range = rangeCells.range;
			// Centre of the owner: with width 0 it is col itself, otherwise col + (width - 1) / 2,
			// so col 10 with width 3 gives 11 and width 1 gives 10. Rows use width as well.
			double col = (caster.actorData.width == 0 ? caster.actorData.col : caster.actorData.col + (caster.actorData.width - 1) * 0.5);
			double row = (caster.actorData.width == 0 ? caster.actorData.row : caster.actorData.row + (caster.actorData.width - 1) * 0.5);
			double minCol = (col - range);
			// Bounding box clamped at 0 below and map size above, with exclusive ends: centre 11,
			// range 2.5 gives startCol floor(8.5) = 8 and endCol ceil(14.5) = 15 when 13.5 <
			// map.cols.
			int startCol = (int) Math.floor(minCol > 0. ? minCol : 0.);
			double minRow = (row - range);
			int startRow = (int) Math.floor(minRow > 0. ? minRow : 0.);
			double maxCol = (col + range);
			int endCol = (int) Math.ceil(maxCol < map.cols ? maxCol + 1. : map.cols);
			double maxRow = (row + range);
			int endRow = (int) Math.ceil(maxRow < map.rows ? maxRow + 1. : map.rows);
			Array<Cell> cellsInRange = new Array<>();
			// Squared distances avoid a square root: with centre 11 and range 2.5, col 9 (distance
			// 2) is kept and col 8 (distance 3 > 2.5) is dropped.
			double rangeSquared = range * range;
			int cellCol = startCol;
			while ((cellCol < endCol)) {
				int cellRow = startRow;
				while ((cellRow < endRow)) {
					double colDistance = cellCol - col;
					double rowDistance = cellRow - row;
					double distanceSquared = colDistance * colDistance + rowDistance * rowDistance;
					if (0. <= distanceSquared && distanceSquared <= rangeSquared) {
						// BattleMap.cells is a static grid of Cell objects filled on demand, so
						// each coordinate keeps a single Cell across calls.
						if (BattleMap.cells.length <= cellCol || BattleMap.cells.__get(cellCol) == null) {
							BattleMap.cells.__set(cellCol, new Array<>());
						}
						if (BattleMap.cells.__get(cellCol).length <= cellRow || BattleMap.cells.__get(cellCol).__get(cellRow) == null) {
							BattleMap.cells.__get(cellCol).__set(cellRow, new Cell(cellCol, cellRow));
						}
						cellsInRange.push(((Cell) (BattleMap.cells.__get(cellCol).__get(cellRow)) ));
					}
					cellRow++;
				}
				cellCol++;
			}
			
			// Stores the per-cell actor arrays found in map.actors for each in-range cell; actors
			// are read from them when damage is dealt.
			rangeCells.actorsInRange = new Array<>();
			int cellIndex = 0;
			while ((cellIndex < cellsInRange.length)) {
				Cell cell = cellsInRange.__get(cellIndex);
				++cellIndex;
				rangeCells.actorsInRange.push(caster.owner.battle.map.actors.__get(cell.col).__get(cell.row));
			}
			
			// The cache key is only the owner's column and row; the next call reuses the list
			// until one of them changes.
			rangeCells.oldCol = caster.actorData.col;
			rangeCells.oldRow = caster.actorData.row;
		}
		
		Array actorsInRange = this.rangeCells.actorsInRange;
		int listIndex = 0;
		while ((listIndex < actorsInRange.length)) {
			Array cellActors = (Array) actorsInRange.__get(listIndex);
			++listIndex;
			int actorIndex = 0;
			while ((actorIndex < cellActors.length)) {
				Actor actor = (Actor) cellActors.__get(actorIndex);
				++actorIndex;
				// hitActors stops an actor listed in several cells from being damaged twice; only
				// kind building takes damage.
				if (hitActors.indexOf(actor, null) < 0) {
					hitActors.push(actor);
					if (haxe.lang.Runtime.valEq(actor.actorData.kind, "building")) {
						actor.life.damage(this.skillDamage, "skillDamage", this.owner);
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Sets hp to 0, calls die, and reports the new hp; does nothing when the owner or its life is
	 * missing.
	 */
	public final void suicide() {
		if (this.owner == null || this.owner.life == null) {
			return;
		}
		LifeBehavior life = this.owner.life;
		life.hp = 0;
		life.actor.die();
		Dispatcher events = life.actor.owner.battle.events;
		if ((events._onActorHpChanged != null)) {
			events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
		}
		// Bit 256 of actions keeps the skill attached after death; without it the skill is
		// cleared, marked dead and loses its owner.
		if ((((this.actions & 256) == 0) && this.isAlive)) {
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
		
	}
	
	
	/**
	 * Numeric reflective read: switches on the name's hash, confirms with equals so a hash
	 * collision falls through, and returns the int field as a double; other names go to Skill.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field.hashCode()) {
			case -8709131:
			{
				if (field.equals("suicideDelay")) {
					return ((double) (this.suicideDelay) );
				}
				
				break;
			}
			
			
			case 1798537504:
			{
				if (field.equals("skillDamage")) {
					return ((double) (this.skillDamage) );
				}
				
				break;
			}
			
			
			case 797444948:
			{
				if (field.equals("damageDelay")) {
					return ((double) (this.damageDelay) );
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Reflective write: ints and booleans go through Runtime.toInt and toBool, object fields are
	 * cast, and unknown names go to Skill.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "suicideDelay":
				this.suicideDelay = haxe.lang.Runtime.toInt(value);
				return value;
			
			case "skillDamage":
				this.skillDamage = haxe.lang.Runtime.toInt(value);
				return value;
			
			case "targetEffects":
				this.targetEffects = ((Array<EffectConfig>) value );
				return value;
			
			case "damageDelay":
				this.damageDelay = haxe.lang.Runtime.toInt(value);
				return value;
			
			case "skillReady":
				this.skillReady = haxe.lang.Runtime.toBool(value);
				return value;
			
			case "rangeCells":
				this.rangeCells = ((RangeCells) value );
				return value;
			
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric reflective write; the double is truncated by the cast, so 2.9 stores 2.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field.hashCode()) {
			case -8709131:
			{
				if (field.equals("suicideDelay")) {
					this.suicideDelay = ((int)(value) );
					return value;
				}
				
				break;
			}
			
			
			case 1798537504:
			{
				if (field.equals("skillDamage")) {
					this.skillDamage = ((int)(value) );
					return value;
				}
				
				break;
			}
			
			
			case 797444948:
			{
				if (field.equals("damageDelay")) {
					this.damageDelay = ((int)(value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Reflective read: methods come back as Closures bound to this instance and fields as boxed
	 * values; other names go to Skill.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "suicideDelay":
				return this.suicideDelay;
			
			case "rangeCells":
				return this.rangeCells;
			
			case "skillDamage":
				return this.skillDamage;
			
			case "targetEffects":
				return this.targetEffects;
			
			case "changeDamage":
				return new Closure(this, "changeDamage");
			
			case "splashDamage":
				return new Closure(this, "splashDamage");
			
			case "suicide":
				return new Closure(this, "suicide");
			
			case "damageDelay":
				return this.damageDelay;
			
			case "skillReady":
				return this.skillReady;
			
			case "onTick":
				return new Closure(this, "onTick");
			
			case "configure":
				return new Closure(this, "configure");
			
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Adds the six field names of this class before Skill's own.
	 */
	@Override public void __hx_getFields(Array<String> fields) {
		fields.push("damageDelay");
		fields.push("suicideDelay");
		fields.push("rangeCells");
		fields.push("skillDamage");
		fields.push("targetEffects");
		fields.push("skillReady");
		super.__hx_getFields(fields);
	}
	
	
	/**
	 * Reflective call: changeDamage, onTick and configure take arguments and go through
	 * slowCallField with dynargs; splashDamage and suicide take none, are called directly and
	 * return null.
	 */
	@Override public Object __hx_invokeField(String field, Array dynargs) {
		switch (field) {
			case "changeDamage":
			case "onTick":
			case "configure":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			
			case "splashDamage":
				this.splashDamage();
				break;
			
			case "suicide":
				this.suicide();
				break;
			
			default:
				return super.__hx_invokeField(field, dynargs);
		}
		
		return null;
	}
	
	
}
