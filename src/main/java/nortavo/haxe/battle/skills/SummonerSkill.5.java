package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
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
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.participants.Participant;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Summons up to amountToSummon copies of the spawnId/spawnLevel unit into the slots of summons, at
 * summonTargetCell. Nothing happens until summonDelay runs out, and after that at most one batch
 * is placed every summonInnerDelay ticks. Each new summon also receives every effect listed in
 * summonEffects.
 */
public class SummonerSkill extends AnimatedTickSkill {
	public int spawnId;
	public int spawnLevel;
	public int amountToSummon;

	public int summonDelay;
	public int summonInnerDelay;
	public int ticksToSummon;
	public Array<Actor> summons;
	public Cell summonTargetCell;

	public Array<EffectConfig> summonEffects;

	@Override
	public void onTick() {
		if (this.owner != null) {
			// The opening delay drops by one per tick, and nothing is summoned while it is above
			// zero. With summonDelay 2, the first summon check runs on the third tick.
			if (this.summonDelay > 0) {
				this.summonDelay--;
			} else {
				if (this.amountToSummon > 0) {
					// check summon cooldown
					if (--this.ticksToSummon <= 0) {
						if (this.owner != null && this.owner.owner != null && this.amountToSummon > 0 && this.summonTargetCell != null) {
							for (int index = 0, n = this.summons.length; index < n; index++) {
								Actor summoned = this.summons.__get(index);
								// an empty slot or a dead summon gets a new summon
								boolean slotIsFree = summoned == null || !(summoned.life != null && summoned.life.hp > 0);
								if (slotIsFree) {
									Participant participant = this.owner.owner;
									Unit unit = null;
									Array reserves = participant.summonReserves;
									int reserveIndex = 0;
									while (reserveIndex < reserves.length) {
										UnitsReserve reserve = (UnitsReserve) reserves.__get(reserveIndex);
										reserveIndex = reserveIndex + 1;
										// Only a reserve that matches both type and level is used.
										// Setting amount to 1 means a single unit is placed from
										// it. If no reserve matches, unit stays null and no
										// effects are applied.
										if (reserve.typeId == this.spawnId && reserve.level == this.spawnLevel) {
											reserve.amount = 1;
											unit = participant.placeUnitFromReserve(reserve, this.summonTargetCell.col, this.summonTargetCell.row, 0);
											break;
										}
									}
									Array<EffectConfig> summonEffects = this.summonEffects;
									Actor unit2 = unit;
									if (summonEffects != null) {
										int configIndex = 0;
										while (configIndex < summonEffects.length) {
											EffectConfig effectData = summonEffects.__get(configIndex);
											configIndex = configIndex + 1;
											Actor skillOwner = this.owner;
											if (skillOwner != null && unit2 != null) {
												Effect effect;
												// Effect types 1 to 6 map to effect classes here.
												// Type 5 is the counter type that the stacking rules
												// below treat specially. Any other type throws and
												// aborts the whole tick, so a new type has to be
												// added here.
												switch (effectData.effectType) {
													case 1:
														effect = new MovementSpeedEffect(skillOwner, unit);
														break;
													case 2:
														effect = new AttackSpeedEffect(skillOwner, unit);
														break;
													case 3:
														effect = new VisualEffect(skillOwner, unit);
														break;
													case 4:
														effect = new InvisibilityEffect(skillOwner, unit);
														break;
													case 5:
														effect = new CounterEffect(skillOwner, unit);
														break;
													case 6:
														effect = new StunEffect(skillOwner, unit);
														break;
													default:
														throw HaxeException.wrap(new NotImplementedException(null,
																new DynamicObject(new String[]{"className", "fileName", "methodName"},
																		new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
																		new String[]{"lineNumber"}, new double[]{73.0})));
												}
												// The effect is configured before it is grouped,
												// because grouping reads type, group, duration and
												// compare().
												effect.configure(effectData);
												// Buildings are also queued on their owner's
												// buildingsToActivate list, which is created on
												// first use. The cast assumes that a building's
												// owner is a Defender.
												if (haxe.lang.Runtime.valEq(unit2.actorData.kind, haxe.lang.Runtime.toString("building"))) {
													Building building = ((Building) (unit2));
													Defender defender = ((Defender) (building.owner));
													if (defender.buildingsToActivate == null) {
														defender.buildingsToActivate = new Array<>();
													}
													defender.buildingsToActivate.push(building);
													Effects buildingEffects = building.effects;
													EffectGroup effectGroup = null;
													Array groups = buildingEffects.groups;
													int groupIndex = 0;
													while (groupIndex < groups.length) {
														EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
														groupIndex = groupIndex + 1;
														// Effects share a group only when both type and
														// group number match the group's current best.
														if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
															effectGroup = candidate;
															break;
														}
													}
													if (effectGroup == null) {
														// new group
														effectGroup = new EffectGroup(effect);
														buildingEffects.groups.push(effectGroup);
													} else {
														// update group
														boolean applied;
														// ungrouped effects and counters (type 5)
														if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
															applied = true;
															Array effects = effectGroup.appliedEffects;
															int effectIndex = 0;
															while (effectIndex < effects.length) {
																Effect existing = (Effect) effects.__get(effectIndex);
																effectIndex = effectIndex + 1;
																if (existing.owner == effect.owner) {
																	existing.durationTicks = effect.durationTicks;
																	existing.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = existing.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	applied = false;
																	break;
																}
															}
															if (applied) {
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
															}
														} else if (effectGroup.appliedEffects.length == 0) {
															effectGroup.best = effect;
															effectGroup.appliedEffects.push(effect);
															Dispatcher addedEvents = effect.owner.owner.battle.events;
															{
																if (addedEvents._onEffectAdded != null) {
																	addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																;
															}
															Dispatcher appliedEvents = effect.owner.owner.battle.events;
															{
																if (appliedEvents._onEffectApplied != null) {
																	appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																;
															}
															applied = true;
														} else {
															Effect best = effectGroup.best;
															// A negative result means the new effect outranks
															// the current best. The old best's removal event
															// fires only while its target is alive. After the
															// swap, any applicant whose duration the new best
															// covers (infinite, or at least as many ticks) is
															// dropped as redundant.
															int compareResult = best.compare(effect);
															if (compareResult < 0) {
																Actor target = effectGroup.best.target;
																if (target.life != null && target.life.hp > 0) {
																	Dispatcher removedEvents = effectGroup.best.owner.owner.battle.events;
																	{
																		if (removedEvents._onEffectRemoved != null) {
																			removedEvents._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																}
																effectGroup.best = effect;
																Effect currentBest = effectGroup.best;
																if (currentBest != null) {
																	Array effects1 = effectGroup.appliedEffects;
																	Array<Effect> toRemove = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects1.length) {
																		Effect applicant = (Effect) effects1.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= applicant.durationTicks)) {
																			if (toRemove == null) {
																				toRemove = new Array<Effect>();
																			}
																			toRemove.push(applicant);
																		}
																	}
																	if (toRemove != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove.length) {
																			Effect removed = toRemove.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																}
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
																applied = true;
															} else if (effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)) {
																if (compareResult != 0) {
																	applied = true;
																	Array effects2 = effectGroup.appliedEffects;
																	Array<Effect> toRemove1 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects2.length) {
																		Effect applicant = (Effect) effects2.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant != effectGroup.best) {
																			compareResult = applicant.compare(effect);
																			if (compareResult > 0) {
																				if (applicant.durationTicks > applicant.durationTicks - applicant.durationTicks + effect.durationTicks || (applicant.infiniteDuration && !effect.infiniteDuration)) {
																					applied = false;
																					break;
																				}
																			} else if (compareResult != 0) {
																				if (effect.durationTicks > applicant.durationTicks || (effect.infiniteDuration && !applicant.infiniteDuration)) {
																					if (toRemove1 == null) {
																						toRemove1 = new Array<Effect>();
																					}
																					toRemove1.push(applicant);
																				}
																			} else {
																				// An applicant of equal strength is extended to the
																				// new duration instead of gaining a duplicate entry.
																				if (effect.durationTicks > applicant.durationTicks || (effect.infiniteDuration && !applicant.infiniteDuration)) {
																					applicant.durationTicks = effect.durationTicks;
																					applicant.infiniteDuration = effect.infiniteDuration;
																					Dispatcher prolongedEvents = applicant.owner.owner.battle.events;
																					{
																						if (prolongedEvents._onEffectProlonged != null) {
																							prolongedEvents._onEffectProlonged.__hx_invoke2_o(applicant.id, haxe.lang.Runtime.undefined, applicant.target.actorData.id, haxe.lang.Runtime.undefined);
																						}
																						;
																					}
																				}
																				applied = false;
																				break;
																			}
																		}
																	}
																	if (applied) {
																		effectGroup.appliedEffects.push(effect);
																	}
																	// Removals wait until the loop ends so that
																	// appliedEffects is not changed while it is being
																	// walked.
																	if (toRemove1 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove1.length) {
																			Effect removed = toRemove1.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																} else {
																	// Equal to the best but longer, so the best is
																	// simply extended. Applicants now covered by its
																	// longer duration are then pruned.
																	best.durationTicks = effect.durationTicks;
																	best.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = best.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	Effect currentBest1 = effectGroup.best;
																	if (currentBest1 != null) {
																		Array effects3 = effectGroup.appliedEffects;
																		Array<Effect> toRemove2 = null;
																		int applicantIndex = 0;
																		while (applicantIndex < effects3.length) {
																			Effect applicant1 = (Effect) effects3.__get(applicantIndex);
																			applicantIndex = applicantIndex + 1;
																			if (applicant1 != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= applicant1.durationTicks)) {
																				if (toRemove2 == null) {
																					toRemove2 = new Array<Effect>();
																				}
																				toRemove2.push(applicant1);
																			}
																		}
																		if (toRemove2 != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove2.length) {
																				Effect removed = toRemove2.__get(removeIndex);
																				removeIndex = removeIndex + 1;
																				effectGroup.appliedEffects.remove(removed);
																			}
																		}
																	}
																	applied = false;
																}
															} else {
																// A weaker effect that does not last longer brings
																// nothing, so it is discarded.
																applied = false;
															}
														}
														// A null group signals the step below to skip
														// recomputing stats.
														if (!applied) {
															effectGroup = null;
														}
													}
													// apply effect if wasn't reapplied
													if (effectGroup != null) {
														// Stats for this effect type are rebuilt from
														// scratch. The best effect is reset, then every
														// group of the same type re-appends its
														// contribution, and only then is the best applied.
														// Grouped types contribute only their best.
														// Ungrouped and counter groups contribute every
														// applied effect.
														effectGroup.best.resetEffect();
														Array sameTypeGroups = buildingEffects.groups;
														int sameTypeIndex = 0;
														while (sameTypeIndex < sameTypeGroups.length) {
															EffectGroup otherGroup = (EffectGroup) sameTypeGroups.__get(sameTypeIndex);
															sameTypeIndex = sameTypeIndex + 1;
															if (otherGroup.best.type == effectGroup.best.type) {
																if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
																	if (otherGroup.best != null) {
																		otherGroup.best.appendEffect();
																	}
																} else {
																	Array otherEffects = otherGroup.appliedEffects;
																	int otherIndex = 0;
																	while (otherIndex < otherEffects.length) {
																		Effect other = (Effect) otherEffects.__get(otherIndex);
																		otherIndex = otherIndex + 1;
																		other.appendEffect();
																	}
																}
															}
														}
														effectGroup.best.applyEffect();
													}
													// regular unit
												} else {
													// Regular units follow the same grouping and
													// stacking rules as buildings, but are not queued
													// for activation.
													Effects unitEffects = unit2.effects;
													EffectGroup effectGroup = null;
													Array groups = unitEffects.groups;
													int groupIndex = 0;
													while (groupIndex < groups.length) {
														EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
														groupIndex = groupIndex + 1;
														if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
															effectGroup = candidate;
															break;
														}
													}
													if (effectGroup == null) {
														// new group
														effectGroup = new EffectGroup(effect);
														unitEffects.groups.push(effectGroup);
													} else {
														// update group
														boolean applied;
														// ungrouped effects and counters (type 5)
														if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
															applied = true;
															Array effects5 = effectGroup.appliedEffects;
															int effectIndex = 0;
															while (effectIndex < effects5.length) {
																Effect existing = (Effect) effects5.__get(effectIndex);
																effectIndex = effectIndex + 1;
																if (existing.owner == effect.owner) {
																	existing.durationTicks = effect.durationTicks;
																	existing.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = existing.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(existing.id, haxe.lang.Runtime.undefined, existing.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	applied = false;
																	break;
																}
															}
															if (applied) {
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
															}
														} else if (effectGroup.appliedEffects.length == 0) {
															effectGroup.best = effect;
															effectGroup.appliedEffects.push(effect);
															Dispatcher addedEvents = effect.owner.owner.battle.events;
															{
																if (addedEvents._onEffectAdded != null) {
																	addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																}
																;
															}
															Dispatcher appliedEvents = effect.owner.owner.battle.events;
															{
																if (appliedEvents._onEffectApplied != null) {
																	appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																			haxe.lang.Runtime.undefined);
																}
																;
															}
															applied = true;
														} else {
															Effect best1 = effectGroup.best;
															int compareResult1 = best1.compare(effect);
															// The new effect outranks the best. It replaces the
															// best, and applicants that the new best outlasts
															// are dropped.
															if (compareResult1 < 0) {
																Actor target1 = effectGroup.best.target;
																if (target1.life != null && target1.life.hp > 0) {
																	Dispatcher removedEvents = effectGroup.best.owner.owner.battle.events;
																	{
																		if (removedEvents._onEffectRemoved != null) {
																			removedEvents._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																}
																effectGroup.best = effect;
																Effect currentBest2 = effectGroup.best;
																if (currentBest2 != null) {
																	Array effects6 = effectGroup.appliedEffects;
																	Array<Effect> toRemove3 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects6.length) {
																		Effect applicant2 = (Effect) effects6.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant2 != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= applicant2.durationTicks)) {
																			if (toRemove3 == null) {
																				toRemove3 = new Array<Effect>();
																			}
																			toRemove3.push(applicant2);
																		}
																	}
																	if (toRemove3 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove3.length) {
																			Effect removed = toRemove3.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																}
																effectGroup.appliedEffects.push(effect);
																Dispatcher addedEvents = effect.owner.owner.battle.events;
																{
																	if (addedEvents._onEffectAdded != null) {
																		addedEvents._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																	;
																}
																Dispatcher appliedEvents = effect.owner.owner.battle.events;
																{
																	if (appliedEvents._onEffectApplied != null) {
																		appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id,
																				haxe.lang.Runtime.undefined);
																	}
																	;
																}
																applied = true;
															} else if (effect.durationTicks > effectGroup.best.durationTicks || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)) {
																if (compareResult1 != 0) {
																	applied = true;
																	Array effects7 = effectGroup.appliedEffects;
																	Array<Effect> toRemove4 = null;
																	int applicantIndex = 0;
																	while (applicantIndex < effects7.length) {
																		Effect applicant3 = (Effect) effects7.__get(applicantIndex);
																		applicantIndex = applicantIndex + 1;
																		if (applicant3 != effectGroup.best) {
																			compareResult1 = applicant3.compare(effect);
																			if (compareResult1 > 0) {
																				if (applicant3.durationTicks > effect.durationTicks || (applicant3.infiniteDuration && !effect.infiniteDuration)) {
																					applied = false;
																					break;
																				}
																			} else if (compareResult1 != 0) {
																				if (effect.durationTicks > applicant3.durationTicks || (effect.infiniteDuration && !applicant3.infiniteDuration)) {
																					if (toRemove4 == null) {
																						toRemove4 = new Array<Effect>();
																					}
																					toRemove4.push(applicant3);
																				}
																			} else {
																				if (effect.durationTicks > applicant3.durationTicks || (effect.infiniteDuration && !applicant3.infiniteDuration)) {
																					applicant3.durationTicks = effect.durationTicks;
																					applicant3.infiniteDuration = effect.infiniteDuration;
																					Dispatcher prolongedEvents = applicant3.owner.owner.battle.events;
																					{
																						if (prolongedEvents._onEffectProlonged != null) {
																							prolongedEvents._onEffectProlonged.__hx_invoke2_o(applicant3.id, haxe.lang.Runtime.undefined, applicant3.target.actorData.id, haxe.lang.Runtime.undefined);
																						}
																						;
																					}
																				}
																				applied = false;
																				break;
																			}
																		}
																	}
																	if (applied) {
																		effectGroup.appliedEffects.push(effect);
																	}
																	// Removal is deferred until after the scan of
																	// appliedEffects.
																	if (toRemove4 != null) {
																		int removeIndex = 0;
																		while (removeIndex < toRemove4.length) {
																			Effect removed = toRemove4.__get(removeIndex);
																			removeIndex = removeIndex + 1;
																			effectGroup.appliedEffects.remove(removed);
																		}
																	}
																} else {
																	// Equal strength to the best, so the best is
																	// extended and applicants it now covers are pruned.
																	best1.durationTicks = effect.durationTicks;
																	best1.infiniteDuration = effect.infiniteDuration;
																	Dispatcher prolongedEvents = best1.owner.owner.battle.events;
																	{
																		if (prolongedEvents._onEffectProlonged != null) {
																			prolongedEvents._onEffectProlonged.__hx_invoke2_o(best1.id, haxe.lang.Runtime.undefined, best1.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																		;
																	}
																	Effect currentBest3 = effectGroup.best;
																	if (currentBest3 != null) {
																		Array effects8 = effectGroup.appliedEffects;
																		Array<Effect> toRemove5 = null;
																		int applicantIndex = 0;
																		while (applicantIndex < effects8.length) {
																			Effect applicant4 = (Effect) effects8.__get(applicantIndex);
																			applicantIndex = applicantIndex + 1;
																			if (applicant4 != effectGroup.best && (effectGroup.best.infiniteDuration || effectGroup.best.durationTicks >= applicant4.durationTicks)) {
																				if (toRemove5 == null) {
																					toRemove5 = new Array<Effect>();
																				}
																				toRemove5.push(applicant4);
																			}
																		}
																		if (toRemove5 != null) {
																			int removeIndex = 0;
																			while (removeIndex < toRemove5.length) {
																				Effect removed = toRemove5.__get(removeIndex);
																				removeIndex = removeIndex + 1;
																				effectGroup.appliedEffects.remove(removed);
																			}
																		}
																	}
																	applied = false;
																}
															} else {
																applied = false;
															}
														}
														if (!applied) {
															effectGroup = null;
														}
													}
													// apply effect if it wasn't reapplied
													if (effectGroup != null) {
														effectGroup.best.resetEffect();
														Array sameTypeGroups = unitEffects.groups;
														int sameTypeIndex = 0;
														while (sameTypeIndex < sameTypeGroups.length) {
															EffectGroup otherGroup = (EffectGroup) sameTypeGroups.__get(sameTypeIndex);
															sameTypeIndex = sameTypeIndex + 1;
															if (otherGroup.best.type == effectGroup.best.type) {
																if (otherGroup.best.group >= 0 && otherGroup.best.type != 5) {
																	if (otherGroup.best != null) {
																		otherGroup.best.appendEffect();
																	}
																} else {
																	Array otherEffects = otherGroup.appliedEffects;
																	int otherIndex = 0;
																	while (otherIndex < otherEffects.length) {
																		Effect other = (Effect) otherEffects.__get(otherIndex);
																		otherIndex = otherIndex + 1;
																		other.appendEffect();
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

									// The slot is overwritten even when no unit could be placed,
									// and the count still drops. A missing reserve therefore uses
									// up summons without placing anything.
									this.summons.__set(index, unit);
									this.amountToSummon = this.amountToSummon - 1;
									this.ticksToSummon = this.summonInnerDelay;
									// A positive inner delay limits placement to one summon per
									// cooldown. With summonInnerDelay 0, every free slot is filled
									// on the same tick until the count runs out.
									if (this.amountToSummon <= 0 || this.ticksToSummon > 0) {
										break;
									}
								} else if (index == this.summons.length - 1) {
									this.amountToSummon = 0;
								}
							}
						}
					}
				}
			}
			// The base tick runs on every tick that has an owner, including the opening delay
			// ticks and ticks with nothing left to summon.
			super.onTick();
		}
	}
}
