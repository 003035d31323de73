/*
 * Combines a crit skill and a cannonball skill on one actor and decides, attack by attack, which
 * of them changes the next hit. configure appends the child skills listed in the config to the
 * owner and keeps the crit and cannonball ones in fields. onAttackStart rolls the battle-wide
 * random seed against the crit chance and counts attacks toward the cannonball's every-Nth
 * trigger. It applies the triggering skill's effects to the owner itself and raises a pending
 * flag, which onAttack reads to scale or raise the damage before clearing it, so the two must run
 * in that order for a modifier to land. The __hx_ members expose the four fields to the Haxe
 * runtime's lookup by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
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

import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Both child skills stay separate Skill objects; this class reads their chance, multiplier,
 * bonusDamage and everyNth and drives the cannonball's counter.
 */
public class GnomeDispatcherSkill extends nortavo.haxe.battle.skills.Skill {
	/**
	 * Passes EmptyObject.EMPTY to the base constructor and does the real setup in the static
	 * initializer below, which clears both flags and then calls Skill's initializer with the
	 * owner.
	 */
	public GnomeDispatcherSkill(nortavo.haxe.battle.actors.Actor owner) {
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.skills.GnomeDispatcherSkill.__hx_ctor_nortavo_haxe_battle_skills_GnomeDispatcherSkill(this, owner);
	}

	/**
	 * Sets nothing here, so the fields keep Java defaults (false and null) until something assigns
	 * them.
	 */
	public GnomeDispatcherSkill(haxe.lang.EmptyObject __hx_empty_param) {
		super(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * Builds an instance from a runtime argument array; element 0 must be the owning Actor, or the
	 * cast throws ClassCastException.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr) {
		return new nortavo.haxe.battle.skills.GnomeDispatcherSkill(((nortavo.haxe.battle.actors.Actor) (arr.__get(0))));
	}

	/**
	 * Creates an instance without running
	 * __hx_ctor_nortavo_haxe_battle_skills_GnomeDispatcherSkill, so neither the flags nor Skill's
	 * owner setup are applied on this path.
	 */
	public static java.lang.Object __hx_createEmpty() {
		return new nortavo.haxe.battle.skills.GnomeDispatcherSkill(haxe.lang.EmptyObject.EMPTY);
	}

	public static void __hx_ctor_nortavo_haxe_battle_skills_GnomeDispatcherSkill(nortavo.haxe.battle.skills.GnomeDispatcherSkill __hx_this, nortavo.haxe.battle.actors.Actor owner) {
		// Both flags start false, so the first onAttackStart call is free to roll the crit and
		// test the cannonball counter.
		__hx_this.secondSkillApply = false;
		__hx_this.firstSkillApply = false;
		// Skill's initializer runs after the flags are set and receives the owner.
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
	}

	/**
	 * Pending crit: set by onAttackStart when the roll succeeds, consumed and cleared by the next
	 * onAttack, and while true it blocks both the crit roll and the cannonball trigger.
	 */
	public boolean firstSkillApply;

	/**
	 * Pending cannonball bonus: set when the counter reaches everyNth, consumed by onAttack only
	 * when no crit is pending.
	 */
	public boolean secondSkillApply;

	/**
	 * Chosen in configure from appended skills of type STCrit; null turns off the crit roll.
	 */
	public nortavo.haxe.battle.skills.CritSkill firstSkill;

	/**
	 * Chosen in configure from appended skills of type STCannonBall; null turns off counting and
	 * the cannonball trigger.
	 */
	public nortavo.haxe.battle.skills.CannonBallSkill secondSkill;

	/**
	 * Lookup by name: the three overridden methods come back as Closures bound to this instance,
	 * the four fields come back as values, and any other name goes to Skill's lookup.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "configure":
			{
				return (new haxe.lang.Closure(this, "configure"));
			}

			case "secondSkillApply":
			{
				return this.secondSkillApply;
			}

			case "onAttackStart":
			{
				return (new haxe.lang.Closure(this, "onAttackStart"));
			}

			case "firstSkill":
			{
				return this.firstSkill;
			}

			case "secondSkill":
			{
				return this.secondSkill;
			}

			case "onAttack":
			{
				return (new haxe.lang.Closure(this, "onAttack"));
			}

			case "firstSkillApply":
			{
				return this.firstSkillApply;
			}

		}

		// Names not handled here, including inherited ones such as owner, resolve in the base
		// class.
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Appends this class's four field names before the base class adds its own.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
		baseArr.push("secondSkillApply");
		baseArr.push("firstSkillApply");
		baseArr.push("secondSkill");
		baseArr.push("firstSkill");
		super.__hx_getFields(baseArr);
	}

	/**
	 * Name-based writes for the four fields; method names are not assignable here and fall through
	 * to Skill.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
		switch (field) {
			case "secondSkillApply":
			{
				// Runtime.toBool converts the dynamic value before it is stored, while the
				// original value is what gets returned.
				this.secondSkillApply = ((boolean) (haxe.lang.Runtime.toBool(value)) );
				return value;
			}

			case "firstSkill":
			{
				// Plain Java cast: a value of another class throws ClassCastException, and null is
				// stored, which turns off the crit roll.
				this.firstSkill = ((nortavo.haxe.battle.skills.CritSkill) (value) );
				return value;
			}

			case "secondSkill":
			{
				// Same rule for the cannonball slot; storing null stops counting entirely.
				this.secondSkill = ((nortavo.haxe.battle.skills.CannonBallSkill) (value) );
				return value;
			}

			case "firstSkillApply":
			{
				this.firstSkillApply = ((boolean) (haxe.lang.Runtime.toBool(value)) );
				return value;
			}

		}

		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Runs Skill's configuration first and returns its result unchanged; this override only adds
	 * child-skill lookup and action bits.
	 */
	@Override public nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config) {
		nortavo.haxe.battle.skills.SkillStartData rv = super.configure(config);
		// Child skills are appended only when the owner and its own owner exist, because
		// appendSkill is passed that second-level owner; otherwise both child fields keep their
		// current values.
		if (this.owner != null && this.owner.owner != null) {
			{
				haxe.root.Array skills = config.skills;
				int i = 0;
				while (i < skills.length) {
					// Each entry of config.skills is converted with Runtime.toInt before use as a
					// skill id.
					int skillId = ((int) (haxe.lang.Runtime.toInt(skills.__get(i))) );
					i++;
					// Every id is appended through the owner whatever its type; only the returned
					// skill decides below whether it is kept in a field, and a null return is
					// skipped.
					nortavo.haxe.battle.skills.Skill skill = this.owner.appendSkill(skillId, this.owner.owner);
					if (skill != null) {
						// If the list holds two crit ids, the later one wins the field; skills of
						// other types are not referenced by this class.
						if (skill.type == nortavo.haxe.battle.skills.SkillType.STCrit) {
							this.firstSkill = ((nortavo.haxe.battle.skills.CritSkill) (skill) );
						}
						else if (skill.type == nortavo.haxe.battle.skills.SkillType.STCannonBall) {
							this.secondSkill = ((nortavo.haxe.battle.skills.CannonBallSkill) (skill) );
						}
					}
				}
			}

		}

		// Adds bits 2 and 4 to whatever mask Skill's configure left; for example a mask of 1
		// becomes 7, and a mask already holding 6 is unchanged.
		this.actions = ((int) (((this.actions | 2) | 4)) );
		return rv;
	}

	/**
	 * Applies at most one pending modifier to the damage of the hit and returns the result; with
	 * no flag set the damage passes through unchanged.
	 */
	@Override public int onAttack(int damage, nortavo.haxe.battle.actors.Actor target) {
		// The else-if gives the crit precedence: if both flags were pending, only the crit applies
		// here and the cannonball flag waits for a later hit.
		if (this.firstSkillApply) {
			{
				double base = ((double) (damage) );
				double v = this.firstSkill.multiplier;
				// Math.round rounds half up on the double product; damage 30 with multiplier 1.25
				// gives 37.5 and then 38, and damage 40 with 1.5 gives 60.
				damage = ((int) (java.lang.Math.round(((base * v)))) );
			}

			// Clearing here makes the crit one-shot, so the next onAttackStart may roll again.
			this.firstSkillApply = false;
		}
		else if (this.secondSkillApply) {
			{
				int base = damage;
				// Flat bonus added to the incoming damage; for example 40 with bonusDamage 15
				// yields 55.
				damage = ((int) (base + this.secondSkill.bonusDamage) );
			}

			// Clears the one-shot cannonball flag so counting can trigger it again.
			this.secondSkillApply = false;
		}

		return damage;
	}

	/**
	 * Decides which child skill will modify the coming hit, applies that skill's effects to the
	 * owner, and returns 0; the crit is tried first and the cannonball trigger only when no flag
	 * is pending after that. A NotImplementedException from an unknown effect type leaves the
	 * method before the matching flag is set.
	 */
	@Override public int onAttackStart(nortavo.haxe.battle.actors.Actor target) {
		// While a modifier from an earlier start still waits for onAttack, no new roll is made, so
		// a crit cannot be stacked on a pending one.
		if (!this.firstSkillApply && !this.secondSkillApply) {
			// Without a crit skill there is no roll, and the battle seed is left untouched.
			if (this.firstSkill != null) {
				// The seed lives on the battle, reached through the crit skill's owner and that
				// actor's owner, so every roll here advances a sequence that other battle code may
				// also draw from.
				Battle battle = this.firstSkill.owner.owner.battle;
				{
					// Each draw multiplies the seed by 131071 and keeps the remainder modulo
					// 10000. For a seed from 0 to 9999 the product stays inside int range (9999 ×
					// 131071 = 1310598929), so the result also lies in 0..9999. Example: seed 3
					// gives 393213, remainder 3213.
					battle.rndSeed = ((int) (((battle.rndSeed * 131071) % 10000)) );
					// A result that is a multiple of 25 moves up by one; this lifts 0 to 1, so the
					// seed cannot settle at 0, which would otherwise give 0 on every later draw.
					// The largest such result, 9975, becomes 9976, so the draw stays below 10000.
					if (battle.rndSeed % 25 == 0) {
						battle.rndSeed++;
					}

				}

				// The new seed is the roll; continuing the example, 3213 % 25 is 13, so 3213 was
				// kept as drawn.
				int v = battle.rndSeed;
				// The crit triggers when the roll is strictly below chance, so chance is read on
				// the same scale as the draw; with roll 3213, a chance of 5000 triggers and 3000
				// does not.
				if (v < this.firstSkill.chance) {
					// The applied event needs the crit skill alive and owned, while the effect
					// loop below checks the owner but not isAlive.
					if (this.firstSkill.isAlive && this.firstSkill.owner != null) {
						Dispatcher events = this.firstSkill.owner.owner.battle.events;
						if (events._onSkillApplied != null) {
							// Arguments travel as a numeric slot paired with an object slot; the
							// skill id, type and the owner's actor id are sent, and the last pair
							// is 0.0 with null.
							events._onSkillApplied.__hx_invoke4_o(this.firstSkill.skillId, haxe.lang.Runtime.undefined, this.firstSkill.type, haxe.lang.Runtime.undefined, this.firstSkill.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
						}
					}

					// Each configured effect of the crit skill is built and merged into the
					// owner's effect groups in list order; a null list skips this step, but the
					// crit flag is still set below.
					if (this.firstSkill.owner != null && this.firstSkill.targetEffects != null) {
						Array targetEffects = this.firstSkill.targetEffects;
						int effectIndex = 0;
						while (effectIndex < targetEffects.length) {
							EffectConfig effectConfig = (EffectConfig) targetEffects.__get(effectIndex);
							effectIndex++;
							// Source and target are both the crit skill's owner, so these effects
							// land on the attacking actor itself, not on the attack target.
							Actor source = this.firstSkill.owner;
							Actor effectTarget = this.firstSkill.owner;
							if (source != null && effectTarget != null) {
								Effect effect;
								// effectType picks the effect class for the values 1 to 6.
								switch (effectConfig.effectType) {
									case 1:
										effect = new MovementSpeedEffect(source, effectTarget);
										break;
									case 2:
										effect = new AttackSpeedEffect(source, effectTarget);
										break;
									case 3:
										effect = new VisualEffect(source, effectTarget);
										break;
									case 4:
										effect = new InvisibilityEffect(source, effectTarget);
										break;
									case 5:
										effect = new CounterEffect(source, effectTarget);
										break;
									case 6:
										effect = new StunEffect(source, effectTarget);
										break;
									default:
										// Any other effectType throws a wrapped
										// NotImplementedException; effects earlier in the list
										// stay applied, and firstSkillApply is not set because the
										// throw leaves the method first.
										throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
								}

								// The effect is configured from its EffectConfig before the merge,
								// since the merge reads its type, group, durationTicks and
								// infiniteDuration.
								effect.configure(effectConfig);
								// An actor whose actorData.kind equals "building" is handled as a
								// Building and queued on its Defender; other actors take the
								// branch further down, which skips the queue.
								if (haxe.lang.Runtime.valEq(effectTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
									Building building = (Building) effectTarget;
									// The building's owner is cast to Defender, so a building
									// owned by another participant type throws ClassCastException
									// here.
									Defender defender = (Defender) building.owner;
									// The activation queue is created on first use.
									if (defender.buildingsToActivate == null) {
										defender.buildingsToActivate = new Array<>();
									}

									// The building is pushed on every application, so the same
									// building can appear in the queue more than once.
									defender.buildingsToActivate.push(building);
									Effects effects = building.effects;
									EffectGroup group = null;
									{
										// Finds the first existing group whose best effect matches
										// the new one in both type and group number; no match
										// leaves group null.
										Array groups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup gr = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											if (gr.best.type == effect.type && gr.best.group == effect.group) {
												group = gr;
												break;
											}
										}
									}

									// With no matching group the effect founds a new one that is
									// appended; this path raises none of the added, applied or
									// prolonged events in this method and goes straight to the
									// rebuild at the end.
									if (group == null) {
										group = new EffectGroup(effect);
										effects.groups.push(group);
									}
									else {
										// toAdd records whether the merge changed what the group
										// contributes; when it stays false, group is cleared and
										// the rebuild is skipped.
										boolean toAdd = false;
										// effect type 5 is the counter effect
										if (group.best.group < 0 || group.best.type == 5) {
											// A negative group number or type 5 makes the group
											// stacking: each source actor keeps its own entry, so
											// the new effect is added unless its owner already has
											// one.
											toAdd = true;
											Array applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length) {
												Effect eff = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												// An entry from the same owner is refreshed instead:
												// it takes the new duration and infinite flag even
												// when they are shorter, the prolonged event fires,
												// and the new effect is dropped.
												if (eff.owner == effect.owner) {
													eff.durationTicks = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = eff.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													toAdd = false;
													break;
												}
											}

											// No entry from this owner exists, so the new effect
											// joins the stack and both the added and applied
											// events fire for it.
											if (toAdd) {
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
										}
										else if (group.appliedEffects.length == 0) {
											// A non-stacking group whose applied list is empty
											// takes the new effect as its best and only entry and
											// reports it as added and applied.
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String type = EffectType_Impl_.toString(effect.type);
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events1 = effect.owner.owner.battle.events;
											String type1 = EffectType_Impl_.toString(effect.type);
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											toAdd = true;
										}
										else {
											// In a non-stacking group with entries, the sign of
											// best.compare picks the route: a non-negative result
											// goes through the duration checks below, a negative
											// one makes the new effect the best.
											int compare = group.best.compare(effect);
											if (compare >= 0) {
												Effect best = group.best;
												// The new effect outlasts the best when the best is
												// finite and the new one has more ticks, or when
												// only the new one is infinite; best 100 ticks
												// against new 150 passes, against new 80 it does
												// not. Without this, nothing changes and toAdd stays
												// false.
												if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
													// A non-zero comparison keeps the current best and
													// weighs the new, longer-lasting effect as an extra
													// entry against the others.
													if (compare != 0) {
														toAdd = true;
														Array toRemove = null;
														Array applied = group.appliedEffects;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect eff = (Effect) applied.__get(appliedIndex);
															appliedIndex++;
															// The best itself was already judged above and is
															// skipped.
															if (eff == group.best) {
																continue;
															}
															int compareOther = eff.compare(effect);
															// An entry that compares above the new effect is
															// passed over when the new effect lasts at least as
															// long; otherwise it already covers the new one and
															// the loop ends with no add. Entry 100 ticks against
															// new 150 continues; entry 200 stops the add.
															if (compareOther > 0) {
																if (effect.infiniteDuration || eff.durationTicks <= effect.durationTicks && (!eff.infiniteDuration || effect.infiniteDuration)) {
																	continue;
																}
															}
															else if (compareOther != 0) {
																// An entry that compares below is kept when it is
																// infinite or lasts at least as long; otherwise, as
																// with entry 100 ticks against new 150, it is
																// scheduled for removal.
																if (eff.infiniteDuration || effect.durationTicks <= eff.durationTicks && (!effect.infiniteDuration || eff.infiniteDuration)) {
																	continue;
																}
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																// Removals are collected instead of done in place,
																// because removing from appliedEffects while walking
																// it by index would shift later entries and skip
																// one.
																toRemove.push(eff);
																continue;
															}
															else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks || effect.infiniteDuration && !eff.infiniteDuration) {
																// An equal-ranked entry takes the longer duration
																// when the new effect outlasts it and reports
																// prolonged; either way the loop stops and the new
																// effect is not added.
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
															// Reached for a higher-ranked entry that outlasts
															// the new effect or for any equal-ranked entry.
															toAdd = false;
															break;
														}

														// The new effect joins only if no entry blocked it;
														// the scheduled removals run in either case.
														if (toAdd) {
															group.appliedEffects.push(effect);
														}
														if (toRemove != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove.length) {
																Effect eff = (Effect) toRemove.__get(removeIndex);
																removeIndex++;
																group.appliedEffects.remove(eff);
															}
														}
													}
													else {
														// Equal to the best and lasting longer: the best
														// simply takes the new duration and infinite flag,
														// the new object is discarded, and toAdd stays false
														// so no rebuild follows.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectProlonged != null) {
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														// After the best grew, every other entry it now
														// covers is pruned: all of them when the best is
														// infinite, otherwise finite entries with no more
														// ticks. A best of 300 ticks removes entries of 200
														// and 300 but keeps 400 or infinite ones.
														if (group.best != null) {
															Array toRemove = null;
															Array applied = group.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < applied.length) {
																Effect eff = (Effect) applied.__get(appliedIndex);
																appliedIndex++;
																if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect eff = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(eff);
																}
															}
														}
													}
												}
											}
											else {
												// A negative comparison makes the new effect the
												// best of the group.
												Effect best = group.best;
												Actor bestTarget = best.target;
												// The removed event for the old best is raised only
												// while its target still has a life with hp above
												// zero.
												if (bestTarget.life != null && bestTarget.life.hp > 0) {
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectRemoved != null) {
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// The old best is not taken out of appliedEffects
												// directly; it leaves only if the prune below finds
												// the new best covers it.
												group.best = effect;
												if (group.best != null) {
													Array toRemove = null;
													Array applied = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														// Same covering rule, now measured from the new
														// best; a new best of 150 finite ticks removes an
														// entry of 100 and keeps one of 200.
														if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect eff = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(eff);
														}
													}
												}
												// The new best is appended after pruning, so the
												// prune never weighs it against itself.
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												// Marks the group for the rebuild below.
												toAdd = true;
											}
										}

										// Clearing group is how a merge that changed nothing skips
										// the rebuild.
										if (!toAdd) {
											group = null;
										}
									}

									// Rebuilds the stat type: the changed group's best resets
									// first, every group of the same type then appends its share,
									// and the best applies last; each merge block in this method
									// keeps this order.
									if (group != null) {
										group.best.resetEffect();
										Array allGroups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < allGroups.length) {
											EffectGroup gr2 = (EffectGroup) allGroups.__get(groupIndex);
											groupIndex++;
											if (gr2.best.type == group.best.type) {
												// A non-stacking group contributes only its best; a
												// stacking group, with a negative group number or
												// type 5, contributes each applied entry.
												if (gr2.best.group >= 0 && gr2.best.type != 5) {
													if (gr2.best != null) {
														gr2.best.appendEffect();
													}
												}
												else {
													Array applied = gr2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														eff.appendEffect();
													}
												}
											}
										}
										// Applied once, after every contribution of this type has
										// been appended.
										group.best.applyEffect();
									}
								}
								else {
									// Non-building actors run the same merge and rebuild as above
									// on their own effects, without the Defender queue.
									Effects effects = effectTarget.effects;
									EffectGroup group = null;
									{
										Array groups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup gr = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											// Match rule as before: the first group equal in both
											// type and group number.
											if (gr.best.type == effect.type && gr.best.group == effect.group) {
												group = gr;
												break;
											}
										}
									}

									// A new group is created silently, with no event from this
									// method.
									if (group == null) {
										group = new EffectGroup(effect);
										effects.groups.push(group);
									}
									else {
										boolean toAdd = false;
										// effect type 5 is the counter effect
										if (group.best.group < 0 || group.best.type == 5) {
											// Stacking group: one entry per source actor.
											toAdd = true;
											Array applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length) {
												Effect eff = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												// Same-owner entry refreshed unconditionally, new
												// effect dropped.
												if (eff.owner == effect.owner) {
													eff.durationTicks = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = eff.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													toAdd = false;
													break;
												}
											}

											if (toAdd) {
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
										}
										else if (group.appliedEffects.length == 0) {
											// An emptied non-stacking group is refilled with the
											// new effect as best.
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String type = EffectType_Impl_.toString(effect.type);
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events1 = effect.owner.owner.battle.events;
											String type1 = EffectType_Impl_.toString(effect.type);
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											toAdd = true;
										}
										else {
											// Non-negative sign means duration checks, negative
											// sign means replacement of the best.
											int compare = group.best.compare(effect);
											if (compare >= 0) {
												Effect best = group.best;
												// Nothing happens here unless the new effect lasts
												// longer than the best or is the only infinite one.
												if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
													if (compare != 0) {
														toAdd = true;
														Array toRemove = null;
														Array applied = group.appliedEffects;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect eff = (Effect) applied.__get(appliedIndex);
															appliedIndex++;
															if (eff == group.best) {
																continue;
															}
															// Each remaining entry is weighed against the new
															// effect with the same three-way rule as in the
															// building branch.
															int compareOther = eff.compare(effect);
															if (compareOther > 0) {
																if (effect.infiniteDuration || eff.durationTicks <= effect.durationTicks && (!eff.infiniteDuration || effect.infiniteDuration)) {
																	continue;
																}
															}
															else if (compareOther != 0) {
																if (eff.infiniteDuration || effect.durationTicks <= eff.durationTicks && (!effect.infiniteDuration || eff.infiniteDuration)) {
																	continue;
																}
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																// Deferred so the index walk over appliedEffects is
																// not disturbed.
																toRemove.push(eff);
																continue;
															}
															else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks || effect.infiniteDuration && !eff.infiniteDuration) {
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
															// Equal-ranked or outlasting higher-ranked entry
															// found, so the new effect is not added.
															toAdd = false;
															break;
														}

														if (toAdd) {
															group.appliedEffects.push(effect);
														}
														if (toRemove != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove.length) {
																Effect eff = (Effect) toRemove.__get(removeIndex);
																removeIndex++;
																group.appliedEffects.remove(eff);
															}
														}
													}
													else {
														// Equal rank: the best is extended in place and no
														// rebuild follows.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectProlonged != null) {
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														if (group.best != null) {
															Array toRemove = null;
															Array applied = group.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < applied.length) {
																Effect eff = (Effect) applied.__get(appliedIndex);
																appliedIndex++;
																// Other entries no longer than the extended best, or
																// all of them if it is infinite, are pruned.
																if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect eff = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(eff);
																}
															}
														}
													}
												}
											}
											else {
												// The new effect outranks the best and takes its
												// place.
												Effect best = group.best;
												Actor bestTarget = best.target;
												if (bestTarget.life != null && bestTarget.life.hp > 0) {
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectRemoved != null) {
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// The old best stays listed unless the prune below
												// finds it covered.
												group.best = effect;
												if (group.best != null) {
													Array toRemove = null;
													Array applied = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect eff = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(eff);
														}
													}
												}
												// The new best joins after pruning and is reported
												// as added and applied.
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												toAdd = true;
											}
										}

										// No change in contribution, so no rebuild.
										if (!toAdd) {
											group = null;
										}
									}

									// Reset, append across same-type groups, then apply, as in the
									// building branch.
									if (group != null) {
										group.best.resetEffect();
										Array allGroups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < allGroups.length) {
											EffectGroup gr2 = (EffectGroup) allGroups.__get(groupIndex);
											groupIndex++;
											if (gr2.best.type == group.best.type) {
												if (gr2.best.group >= 0 && gr2.best.type != 5) {
													if (gr2.best != null) {
														gr2.best.appendEffect();
													}
												}
												else {
													Array applied = gr2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														eff.appendEffect();
													}
												}
											}
										}
										// The best of the changed group applies once all same-type
										// shares are appended.
										group.best.applyEffect();
									}
								}
							}
						}
					}

					// The crit flag is set whenever the roll succeeded, even with no effects
					// configured, so the next onAttack scales damage and the cannonball trigger
					// below waits this time.
					this.firstSkillApply = true;
				}
				else {
					// A failed roll leaves the flag false, as it already was when the roll began.
					this.firstSkillApply = false;
				}

			}

		}

		// The cannonball part runs on every call when the skill exists, even while a flag is
		// pending: the counter still advances and only the trigger waits.
		if (this.secondSkill != null) {
			// Counted before the trigger test, so with everyNth 3 the third attack start reaches 3
			// and fires.
			this.secondSkill.counter++;
			// Progress is reported only for a live, owned cannonball skill with positive everyNth;
			// zero or negative everyNth skips the report.
			if (this.secondSkill.isAlive && this.secondSkill.owner != null && this.secondSkill.everyNth > 0) {
				int percent = 0;
				if (this.secondSkill.everyNth > 0) {
					{
						// Percent is counter × 100 / everyNth, rounded; counter 2 of 3 gives
						// 66.67, reported as 67. When a pending flag delayed the reset, the
						// counter can pass everyNth and the percent passes 100, as with 4 of 3
						// giving 133.
						double scaled = ((double) ((this.secondSkill.counter * 100)) );
						double total = ((double) (this.secondSkill.everyNth) );
						percent = ((int) (java.lang.Math.round(((scaled / total)))) );
					}

				}

				// The progress event carries the skill id, type, the owner's actor id and the
				// percent.
				Dispatcher events = this.secondSkill.owner.owner.battle.events;
				if (events._onSkillProgress != null) {
					events._onSkillProgress.__hx_invoke4_o(this.secondSkill.skillId, haxe.lang.Runtime.undefined, this.secondSkill.type, haxe.lang.Runtime.undefined, this.secondSkill.owner.actorData.id, haxe.lang.Runtime.undefined, percent, haxe.lang.Runtime.undefined);
				}
			}

			// Rechecked after the crit part, so a crit that triggered on this same call holds the
			// cannonball back, with its counter still at or above everyNth, until a later free
			// start.
			if (!this.firstSkillApply && !this.secondSkillApply) {
				// Using >= instead of == lets a delayed trigger fire on the first free start.
				if (this.secondSkill.counter >= this.secondSkill.everyNth) {
					// The counter resets before the events, so the progress report below shows 0
					// percent.
					this.secondSkill.counter = 0;
					if (this.secondSkill.isAlive && this.secondSkill.owner != null) {
						// Applied event with the same argument pattern as the crit's.
						Dispatcher events = this.secondSkill.owner.owner.battle.events;
						if (events._onSkillApplied != null) {
							events._onSkillApplied.__hx_invoke4_o(this.secondSkill.skillId, haxe.lang.Runtime.undefined, this.secondSkill.type, haxe.lang.Runtime.undefined, this.secondSkill.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
						}
					}

					if (this.secondSkill.isAlive && this.secondSkill.owner != null && this.secondSkill.everyNth > 0) {
						int percent = 0;
						if (this.secondSkill.everyNth > 0) {
							{
								// With the counter just reset this computes 0.
								double scaled = ((double) ((this.secondSkill.counter * 100)) );
								double total = ((double) (this.secondSkill.everyNth) );
								percent = ((int) (java.lang.Math.round(((scaled / total)))) );
							}

						}

						Dispatcher events = this.secondSkill.owner.owner.battle.events;
						if (events._onSkillProgress != null) {
							events._onSkillProgress.__hx_invoke4_o(this.secondSkill.skillId, haxe.lang.Runtime.undefined, this.secondSkill.type, haxe.lang.Runtime.undefined, this.secondSkill.owner.actorData.id, haxe.lang.Runtime.undefined, percent, haxe.lang.Runtime.undefined);
						}
					}

					// Cannonball effects go through the same build, merge and rebuild steps as the
					// crit's.
					if (this.secondSkill.owner != null && this.secondSkill.targetEffects != null) {
						Array targetEffects = this.secondSkill.targetEffects;
						int effectIndex = 0;
						while (effectIndex < targetEffects.length) {
							EffectConfig effectConfig = (EffectConfig) targetEffects.__get(effectIndex);
							effectIndex++;
							Actor source = this.secondSkill.owner;
							// Again the skill owner is both source and target, so the effects land
							// on the attacker.
							Actor effectTarget = this.secondSkill.owner;
							if (source != null && effectTarget != null) {
								Effect effect;
								switch (effectConfig.effectType) {
									case 1:
										effect = new MovementSpeedEffect(source, effectTarget);
										break;
									case 2:
										effect = new AttackSpeedEffect(source, effectTarget);
										break;
									case 3:
										effect = new VisualEffect(source, effectTarget);
										break;
									case 4:
										effect = new InvisibilityEffect(source, effectTarget);
										break;
									case 5:
										effect = new CounterEffect(source, effectTarget);
										break;
									case 6:
										effect = new StunEffect(source, effectTarget);
										break;
									default:
										// An unknown type throws here, after the counter was
										// already reset to 0 and before secondSkillApply is set.
										throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
								}

								effect.configure(effectConfig);
								// Buildings are queued on their Defender before the merge, as in
								// the crit part.
								if (haxe.lang.Runtime.valEq(effectTarget.actorData.kind, haxe.lang.Runtime.toString("building"))) {
									Building building = (Building) effectTarget;
									// Cast to Defender; another owner type throws
									// ClassCastException.
									Defender defender = (Defender) building.owner;
									if (defender.buildingsToActivate == null) {
										defender.buildingsToActivate = new Array<>();
									}

									// Pushed on each application, duplicates included.
									defender.buildingsToActivate.push(building);
									Effects effects = building.effects;
									EffectGroup group = null;
									{
										Array groups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup gr = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											// First group matching both type and group number.
											if (gr.best.type == effect.type && gr.best.group == effect.group) {
												group = gr;
												break;
											}
										}
									}

									// No match: new group appended without events.
									if (group == null) {
										group = new EffectGroup(effect);
										effects.groups.push(group);
									}
									else {
										boolean toAdd = false;
										// effect type 5 is the counter effect
										if (group.best.group < 0 || group.best.type == 5) {
											// Stacking group: the effect joins unless its source
											// already has an entry.
											toAdd = true;
											Array applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length) {
												Effect eff = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												// Same-source entry takes the new duration outright
												// and reports prolonged.
												if (eff.owner == effect.owner) {
													eff.durationTicks = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = eff.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													toAdd = false;
													break;
												}
											}

											if (toAdd) {
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
										}
										else if (group.appliedEffects.length == 0) {
											// Empty non-stacking group: new effect becomes best
											// and only entry.
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String type = EffectType_Impl_.toString(effect.type);
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events1 = effect.owner.owner.battle.events;
											String type1 = EffectType_Impl_.toString(effect.type);
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											toAdd = true;
										}
										else {
											// The sign of best.compare decides between duration
											// checks and replacement.
											int compare = group.best.compare(effect);
											if (compare >= 0) {
												Effect best = group.best;
												// Only a longer or newly infinite effect gets past
												// this test; otherwise nothing changes.
												if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
													if (compare != 0) {
														toAdd = true;
														Array toRemove = null;
														Array applied = group.appliedEffects;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect eff = (Effect) applied.__get(appliedIndex);
															appliedIndex++;
															if (eff == group.best) {
																continue;
															}
															// Higher, lower and equal ranks are handled with the
															// same rules as in the crit part.
															int compareOther = eff.compare(effect);
															if (compareOther > 0) {
																if (effect.infiniteDuration || eff.durationTicks <= effect.durationTicks && (!eff.infiniteDuration || effect.infiniteDuration)) {
																	continue;
																}
															}
															else if (compareOther != 0) {
																if (eff.infiniteDuration || effect.durationTicks <= eff.durationTicks && (!effect.infiniteDuration || eff.infiniteDuration)) {
																	continue;
																}
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																// Scheduled for removal after the walk.
																toRemove.push(eff);
																continue;
															}
															else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks || effect.infiniteDuration && !eff.infiniteDuration) {
																// Equal-ranked entry extended if outlasted; the add
																// is cancelled either way.
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
															toAdd = false;
															break;
														}

														if (toAdd) {
															group.appliedEffects.push(effect);
														}
														if (toRemove != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove.length) {
																Effect eff = (Effect) toRemove.__get(removeIndex);
																removeIndex++;
																group.appliedEffects.remove(eff);
															}
														}
													}
													else {
														// Equal to the best: extend it, discard the new
														// object, skip the rebuild.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectProlonged != null) {
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														if (group.best != null) {
															Array toRemove = null;
															Array applied = group.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < applied.length) {
																Effect eff = (Effect) applied.__get(appliedIndex);
																appliedIndex++;
																// Prune entries the extended best now covers.
																if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect eff = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(eff);
																}
															}
														}
													}
												}
											}
											else {
												// Replacement of the best; removed event only for a
												// target still alive by hp.
												Effect best = group.best;
												Actor bestTarget = best.target;
												if (bestTarget.life != null && bestTarget.life.hp > 0) {
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectRemoved != null) {
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// New best set before the prune so the covering test
												// uses its duration.
												group.best = effect;
												if (group.best != null) {
													Array toRemove = null;
													Array applied = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect eff = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(eff);
														}
													}
												}
												// Appended after the prune and reported as added and
												// applied.
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												toAdd = true;
											}
										}

										// Nothing changed, so the rebuild is skipped.
										if (!toAdd) {
											group = null;
										}
									}

									// Rebuild in the fixed order: reset, append for every
									// same-type group, apply.
									if (group != null) {
										group.best.resetEffect();
										Array allGroups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < allGroups.length) {
											EffectGroup gr2 = (EffectGroup) allGroups.__get(groupIndex);
											groupIndex++;
											if (gr2.best.type == group.best.type) {
												if (gr2.best.group >= 0 && gr2.best.type != 5) {
													if (gr2.best != null) {
														gr2.best.appendEffect();
													}
												}
												else {
													Array applied = gr2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														eff.appendEffect();
													}
												}
											}
										}
										// Single apply after all same-type shares.
										group.best.applyEffect();
									}
								}
								else {
									// Non-building owner: merge straight into its own effects, no
									// Defender queue.
									Effects effects = effectTarget.effects;
									EffectGroup group = null;
									{
										Array groups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < groups.length) {
											EffectGroup gr = (EffectGroup) groups.__get(groupIndex);
											groupIndex++;
											// Match on type and group number, first hit wins.
											if (gr.best.type == effect.type && gr.best.group == effect.group) {
												group = gr;
												break;
											}
										}
									}

									// No match founds a new group, silently.
									if (group == null) {
										group = new EffectGroup(effect);
										effects.groups.push(group);
									}
									else {
										boolean toAdd = false;
										// effect type 5 is the counter effect
										if (group.best.group < 0 || group.best.type == 5) {
											// Stacking group: one entry per source actor.
											toAdd = true;
											Array applied = group.appliedEffects;
											int appliedIndex = 0;
											while (appliedIndex < applied.length) {
												Effect eff = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												// Same-source entry refreshed and the new effect
												// dropped.
												if (eff.owner == effect.owner) {
													eff.durationTicks = effect.durationTicks;
													eff.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = eff.owner.owner.battle.events;
													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													toAdd = false;
													break;
												}
											}

											if (toAdd) {
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
										}
										else if (group.appliedEffects.length == 0) {
											// Empty list refilled with the new effect as best.
											group.best = effect;
											group.appliedEffects.push(effect);
											Dispatcher events = effect.owner.owner.battle.events;
											String type = EffectType_Impl_.toString(effect.type);
											if (events._onEffectAdded != null) {
												events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events1 = effect.owner.owner.battle.events;
											String type1 = EffectType_Impl_.toString(effect.type);
											if (events1._onEffectApplied != null) {
												events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											toAdd = true;
										}
										else {
											// Non-negative compare leads to duration checks,
											// negative to replacement.
											int compare = group.best.compare(effect);
											if (compare >= 0) {
												Effect best = group.best;
												// Requires the new effect to outlast the best.
												if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration) {
													if (compare != 0) {
														toAdd = true;
														Array toRemove = null;
														Array applied = group.appliedEffects;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect eff = (Effect) applied.__get(appliedIndex);
															appliedIndex++;
															if (eff == group.best) {
																continue;
															}
															// Per-entry weighing as in the other merge blocks.
															int compareOther = eff.compare(effect);
															if (compareOther > 0) {
																if (effect.infiniteDuration || eff.durationTicks <= effect.durationTicks && (!eff.infiniteDuration || effect.infiniteDuration)) {
																	continue;
																}
															}
															else if (compareOther != 0) {
																if (eff.infiniteDuration || effect.durationTicks <= eff.durationTicks && (!effect.infiniteDuration || eff.infiniteDuration)) {
																	continue;
																}
																if (toRemove == null) {
																	toRemove = new Array<>();
																}
																// Deferred removal keeps the index walk intact.
																toRemove.push(eff);
																continue;
															}
															else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks || effect.infiniteDuration && !eff.infiniteDuration) {
																// Equal-ranked entry takes the longer duration if
																// outlasted.
																eff.durationTicks = effect.durationTicks;
																eff.infiniteDuration = effect.infiniteDuration;
																Dispatcher events = eff.owner.owner.battle.events;
																if (events._onEffectProlonged != null) {
																	events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
																}
															}
															toAdd = false;
															break;
														}

														if (toAdd) {
															group.appliedEffects.push(effect);
														}
														if (toRemove != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove.length) {
																Effect eff = (Effect) toRemove.__get(removeIndex);
																removeIndex++;
																group.appliedEffects.remove(eff);
															}
														}
													}
													else {
														// Equal to best: extended in place, no rebuild.
														best.durationTicks = effect.durationTicks;
														best.infiniteDuration = effect.infiniteDuration;
														Dispatcher events = best.owner.owner.battle.events;
														if (events._onEffectProlonged != null) {
															events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
														}
														if (group.best != null) {
															Array toRemove = null;
															Array applied = group.appliedEffects;
															int appliedIndex = 0;
															while (appliedIndex < applied.length) {
																Effect eff = (Effect) applied.__get(appliedIndex);
																appliedIndex++;
																// Removes entries covered by the extended best.
																if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
																	if (toRemove == null) {
																		toRemove = new Array<>();
																	}
																	toRemove.push(eff);
																}
															}
															if (toRemove != null) {
																int removeIndex = 0;
																while (removeIndex < toRemove.length) {
																	Effect eff = (Effect) toRemove.__get(removeIndex);
																	removeIndex++;
																	group.appliedEffects.remove(eff);
																}
															}
														}
													}
												}
											}
											else {
												// Outranked best is replaced; its removed event
												// needs a living target.
												Effect best = group.best;
												Actor bestTarget = best.target;
												if (bestTarget.life != null && bestTarget.life.hp > 0) {
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectRemoved != null) {
														events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// Covering test now measured from the new best.
												group.best = effect;
												if (group.best != null) {
													Array toRemove = null;
													Array applied = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														if (eff != group.best && (group.best.infiniteDuration || !eff.infiniteDuration && group.best.durationTicks >= eff.durationTicks)) {
															if (toRemove == null) {
																toRemove = new Array<>();
															}
															toRemove.push(eff);
														}
													}
													if (toRemove != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove.length) {
															Effect eff = (Effect) toRemove.__get(removeIndex);
															removeIndex++;
															group.appliedEffects.remove(eff);
														}
													}
												}
												// New best appended last and reported.
												group.appliedEffects.push(effect);
												Dispatcher events = effect.owner.owner.battle.events;
												String type = EffectType_Impl_.toString(effect.type);
												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												Dispatcher events1 = effect.owner.owner.battle.events;
												String type1 = EffectType_Impl_.toString(effect.type);
												if (events1._onEffectApplied != null) {
													events1._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, type1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
												}
												toAdd = true;
											}
										}

										// No change leads to no rebuild.
										if (!toAdd) {
											group = null;
										}
									}

									// Reset, append across same-type groups, then apply.
									if (group != null) {
										group.best.resetEffect();
										Array allGroups = effects.groups;
										int groupIndex = 0;
										while (groupIndex < allGroups.length) {
											EffectGroup gr2 = (EffectGroup) allGroups.__get(groupIndex);
											groupIndex++;
											if (gr2.best.type == group.best.type) {
												if (gr2.best.group >= 0 && gr2.best.type != 5) {
													if (gr2.best != null) {
														gr2.best.appendEffect();
													}
												}
												else {
													Array applied = gr2.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect eff = (Effect) applied.__get(appliedIndex);
														appliedIndex++;
														eff.appendEffect();
													}
												}
											}
										}
										// The changed group's best applies after all same-type
										// contributions.
										group.best.applyEffect();
									}
								}
							}
						}
					}

					// Set after all effects are merged; the bonus lands on the next onAttack
					// unless a crit is pending by then.
					this.secondSkillApply = true;
				}
				else {
					// Below everyNth the flag stays false and counting continues.
					this.secondSkillApply = false;
				}

			}

		}

		// The outcome of this method is carried by the flags and the merged effects; the returned
		// value is 0 on every normal exit.
		return 0;
	}


}
