/*
 * Implements a skill that, when its owner takes non-negative damage while alive and not stunned,
 * rolls the battle's shared random seed against a configured chance and, on success, absorbs the
 * whole hit. configure must run first: it scales the config's chance by 10000, converts its
 * duration into ticks and keeps its effect configs, all of which changeDamage reads. On a
 * successful roll, each effect config becomes an effect on the owner and is merged into the
 * owner's effect groups by stacking and ranking rules, with events sent through the battle
 * dispatcher. Then the owner's action delay is raised and a skill-applied event fires. Because
 * every roll advances battle.rndSeed, the order in which skills roll changes the outcomes they all
 * see.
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
import haxe.root.Array;

/**
 * A Skill whose only combat hook is changeDamage; the __hx_ members below let the Haxe runtime
 * build instances and reach fields by name.
 */
public class HideSkill extends Skill {
	/**
	 * Normal construction path: the base constructor gets the EMPTY marker so that no base setup
	 * runs there, and the static ctor function below does the real initialisation.
	 */
	public HideSkill(Actor owner) {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_HideSkill(this, owner);
	}
	/**
	 * Length of the owner's action delay in ticks, set by configure as round(duration * 1000 /
	 * 50); for example, a duration of 1.5 gives 30.
	 */
	public int skillDuration;
	/**
	 * Success threshold compared with the rolled seed, set by configure as round(cfg.chance *
	 * 10000); for example, 0.25 gives 2500, and 0 makes every roll fail because the seed check is
	 * a strict less-than.
	 */
	public int chance;
	/**
	 * Effect configs applied to the owner on each successful roll; this stays null when the skill
	 * config has no effects block, and then the roll only changes delay and events.
	 */
	public Array<EffectConfig> effects;
	/**
	 * Bare constructor used by __hx_createEmpty; it leaves every field at the Java default and
	 * does not set the owner.
	 */
	public HideSkill(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}
	public static Object __hx_createEmpty() {
		return new HideSkill(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	/**
	 * Reflective factory: the owner is taken from the first array element and cast to Actor, so a
	 * non-Actor there fails with a ClassCastException.
	 */
	public static Object __hx_create(Array arr) {
		return new HideSkill(((Actor) (arr.__get(0)) ));
	}
	/**
	 * Zeroes this class's numeric fields before running the Skill ctor function, so those fields
	 * hold 0 even if the base ctor reads them; effects stays null until configure runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_HideSkill(HideSkill skill, Actor owner) {
		skill.skillDuration = 0;
		skill.chance = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	/**
	 * Name-based field lookup for the runtime: method names return a Closure bound to this
	 * instance, and unknown names fall through to Skill.
	 */
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheckCall, boolean handleProperties) {
		switch (field) {
			case "changeDamage":return new Closure(this, "changeDamage");
			case "configure":return new Closure(this, "configure");
			case "chance":return this.chance;
			case "skillDuration":return this.skillDuration;
			case "effects":return this.effects;
		}
		return super.__hx_getField(field, throwErrors, isCheckCall, handleProperties);
	}
	/**
	 * Numeric variant of the lookup; it covers only the two int fields, widened to double, and
	 * defers to Skill for anything else.
	 */
	@Override public double __hx_getField_f(String field, boolean throwErrors, boolean isCheckCall) {
		switch (field) {
			case "chance":return ((double) (this.chance) );
			case "skillDuration":return ((double) (this.skillDuration) );
		}
		return super.__hx_getField_f(field, throwErrors, isCheckCall);
	}
	/**
	 * Own field names are pushed before the superclass adds its names, so this class's names come
	 * first in the array.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr) {
		baseArr.push("skillDuration");
		baseArr.push("chance");
		baseArr.push("effects");
		{
			super.__hx_getFields(baseArr);
		}
	}
	/**
	 * Dynamic assignment: ints go through Runtime.toInt and the effects value is cast unchecked to
	 * Array<EffectConfig>. The incoming value, not the converted one, is returned.
	 */
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "effects":this.effects = ((Array<EffectConfig>) (value) );return value;
			case "chance":this.chance = ((int) (haxe.lang.Runtime.toInt(value)) );return value;
			case "skillDuration":this.skillDuration = ((int) (haxe.lang.Runtime.toInt(value)) );return value;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	/**
	 * The double is narrowed with a plain Java cast, which truncates toward zero, so 2.9 stores 2
	 * and -2.9 stores -2.
	 */
	@Override public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
			case "chance":this.chance = ((int) (value) );return value;
			case "skillDuration":this.skillDuration = ((int) (value) );return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	/**
	 * Returns the damage unchanged unless the skill triggers; on a trigger it applies the
	 * configured effects to the owner, raises its action delay, fires events and returns 0, so the
	 * hit is fully absorbed.
	 */
	@Override public int changeDamage(int damage, Actor dmgActor) {
		// Each guard must hold before any roll: there must be an owner that is not stunned, has a
		// life component with hp above 0, and the damage must be non-negative. Otherwise the seed
		// is left untouched.
		if (((((this.owner != null) && (!this.owner.isStunned)) && (this.owner.life != null)) && (this.owner.life.hp > 0)) && (damage >= 0)) {
			// These three flags record how far the chain owner.owner.battle could be followed and
			// whether the roll succeeded; all three must be true for the skill to trigger.
			boolean flag = this.owner.owner != null;
			boolean flag1 = false;
			boolean flag2 = false;
			if (flag) {
				flag1 = this.owner.owner.battle != null;
				if (flag1) {
					// Roll the battle's deterministic random generator against the chance
					Battle battle = this.owner.owner.battle;
					// Multiplicative step kept within 0..9999 for non-negative seeds; for example,
					// seed 1234 becomes 1234 * 131071 = 161741614, which leaves 1614.
					battle.rndSeed = (battle.rndSeed * 131071) % 10000;
					// Results divisible by 25 are nudged up by one; in particular, a seed of 0
					// would otherwise map to 0 on every later step.
					if ((battle.rndSeed % 25) == 0) {
						battle.rndSeed++;
					}
					// For example, a rolled 1614 against a chance of 2500 succeeds, while 2600
					// fails; the seed keeps its new value either way.
					flag2 = battle.rndSeed < this.chance;
				}
			}
			if ((flag && flag1) && flag2) {
				if (this.effects != null) {
					int cfgIndex = 0;
					Array<EffectConfig> configs = this.effects;
					// Configs are applied in list order, and each one reworks the owner's groups
					// before the next, so a later config can replace or prolong an effect added by
					// an earlier one in the same call.
					while (cfgIndex < configs.length) {
						EffectConfig cfg = configs.__get(cfgIndex);
						++cfgIndex;
						// The effect both targets and is owned by the skill's owner, so the
						// same-owner checks in the stacking branches match effects this actor
						// placed on itself.
						Actor target = this.owner;
						Actor owner = this.owner;
						if ((target != null) && (owner != null)) {
							Effect eff;
							// The effect class is chosen by the config's numeric effectType; only
							// the six values listed here are handled.
							switch (cfg.effectType) {
								case 1:
								eff = new MovementSpeedEffect(target, owner);
								break;
								
								case 2:
								eff = new AttackSpeedEffect(target, owner);
								break;
								
								case 3:
								eff = new VisualEffect(target, owner);
								break;
								
								case 4:
								eff = new InvisibilityEffect(target, owner);
								break;
								
								case 5:
								eff = new CounterEffect(target, owner);
								break;
								
								case 6:
								eff = new StunEffect(target, owner);
								break;
								
								// Any other effectType throws a wrapped NotImplementedException,
								// which ends the call with the seed already advanced and with the
								// effects from earlier configs already applied.
								default:
								throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73})));
							}
							// The effect is configured before it is ranked, because the group
							// logic below reads its type, group, duration and compare result.
							eff.configure(cfg);
							// Building owners take a separate path that also queues the building
							// on its Defender participant; the else branch repeats the same group
							// logic without that step.
							if (haxe.lang.Runtime.valEq(owner.actorData.kind, haxe.lang.Runtime.toString("building"))) {
								Building building = ((Building) (owner) );
								Effects effects = building.effects;
								// This is an unchecked cast: a building whose owner is not a
								// Defender throws a ClassCastException here.
								Defender defender = ((Defender) (building.owner) );
								if (defender.buildingsToActivate == null) {
									defender.buildingsToActivate = new Array<Building>();
								}
								// The building is pushed once for each applied config, with no
								// duplicate check, and it is pushed even if the effect is dropped
								// later.
								defender.buildingsToActivate.push(building);
								// Find the group holding effects of the same type and group
								Array<EffectGroup> groups = effects.groups;
								// The first group whose best effect matches the new effect's type
								// and group number is the one that gets merged into.
								EffectGroup group = null;
								int groupIndex = 0;
								while (groupIndex < groups.length) {
									EffectGroup candidate = groups.__get(groupIndex);
									++groupIndex;
									if ((candidate.best.type == eff.type) && (candidate.best.group == eff.group)) {
										group = candidate;
										break;
									}
								}
								// When there is no matching group, a new group is built around the
								// effect and appended; group stays non-null, so the effect is then
								// applied below.
								if (group == null) {
									group = new EffectGroup(eff);
									effects.groups.push(group);
								} else if ((group.best.group < 0) || (group.best.type == 5)) {
									// Stacking group: prolong the effect from the same owner or add a new one
									Array<Effect> applied = group.appliedEffects;
									boolean doPush = true;
									int appliedIndex = 0;
									while (appliedIndex < applied.length) {
										Effect appliedEff = applied.__get(appliedIndex);
										++appliedIndex;
										if (appliedEff.owner == eff.owner) {
											doPush = false;
											appliedEff.durationTicks = eff.durationTicks;
											appliedEff.infiniteDuration = eff.infiniteDuration;
											Dispatcher events3 = appliedEff.owner.owner.battle.events;
											if (events3._onEffectProlonged != null) {
												events3._onEffectProlonged.__hx_invoke2_o(appliedEff.id, haxe.lang.Runtime.undefined, appliedEff.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											break;
										}
									}
									if (doPush) {
										group.appliedEffects.push(eff);
										Dispatcher events4 = eff.owner.owner.battle.events;
										String types = EffectType_Impl_.toString(eff.type);
										if (events4._onEffectAdded != null) {
											events4._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events5 = eff.owner.owner.battle.events;
										String t = EffectType_Impl_.toString(eff.type);
										if (events5._onEffectApplied != null) {
											events5._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									} else {
										// Clearing group skips the re-application block below,
										// since only a duration was refreshed.
										group = null;
									}
								} else {
									// An empty applied list means nothing is competing, so the new
									// effect becomes best directly, with no comparison.
									if (group.appliedEffects.length == 0) {
										group.best = eff;
										group.appliedEffects.push(eff);
										Dispatcher events6 = eff.owner.owner.battle.events;
										String types1 = EffectType_Impl_.toString(eff.type);
										if (events6._onEffectAdded != null) {
											events6._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types1, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events7 = eff.owner.owner.battle.events;
										String t1 = EffectType_Impl_.toString(eff.type);
										if (events7._onEffectApplied != null) {
											events7._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t1, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									} else {
										boolean doAdd = true;
										// A non-negative sign means the current best ranks at or
										// above the new effect by compare; a negative sign means
										// the new effect outranks it.
										int sign = group.best.compare(eff);
										if (sign >= 0) {
											// True when the new effect outlasts the best: either
											// the best is finite and the new effect has more
											// ticks, or the new effect is infinite and the best is
											// not. For example, best 40 ticks against new 60 gives
											// true, while an infinite best always gives false.
											if ((!group.best.infiniteDuration && eff.durationTicks > group.best.durationTicks) || ((eff.infiniteDuration && (!group.best.infiniteDuration))) ? true : false) {
												// An equal-ranked, longer effect does not join the
												// group; instead it extends the existing best in
												// place.
												if (sign == 0) {
													group.best.durationTicks = eff.durationTicks;
													group.best.infiniteDuration = eff.infiniteDuration;
													Dispatcher events8 = group.best.owner.owner.battle.events;
													if (events8._onEffectProlonged != null) {
														events8._onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													if (group.best != null) {
														Array<Effect> applied = group.appliedEffects;
														Array<Effect> toRemove = null;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect effs = applied.__get(appliedIndex);
															++appliedIndex;
															// Every other applied effect that the best now lasts
															// at least as long as is pruned; for example, with a
															// best of 60 ticks, others at 40 and 60 go, while
															// others at 80 or infinite stay.
															if ((effs != group.best) && ((group.best.infiniteDuration || (!effs.infiniteDuration && group.best.durationTicks >= effs.durationTicks)))) {
																if (toRemove == null) {
																	toRemove = new Array<Effect>();
																}
																toRemove.push(effs);
															}
														}
														// Removal runs as a second pass so that the index
														// walk above never sees the array shift underneath
														// it.
														if (toRemove != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove.length) {
																Effect e1 = toRemove.__get(removeIndex);
																++removeIndex;
																group.appliedEffects.remove(e1);
															}
														}
													}
													// The group is still cleared below because the
													// effect was merged rather than added, so no
													// re-application happens.
													doAdd = false;
												} else {
													// The new effect ranks below the best but lasts
													// longer, so it is checked against each other
													// applied effect before it may be added alongside.
													Array<Effect> toRemove1 = null;
													Array<Effect> applied = group.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect effs1 = applied.__get(appliedIndex);
														++appliedIndex;
														if (effs1 != group.best) {
															int sign1 = effs1.compare(eff);
															if (sign1 > 0) {
																// A stronger and longer effect makes the new one useless
																if ((!eff.infiniteDuration && effs1.durationTicks > eff.durationTicks) || ((effs1.infiniteDuration && (!eff.infiniteDuration)))) {
																	doAdd = false;
																	break;
																}
															} else if (sign1 < 0) {
																// A weaker and shorter effect gets replaced
																if ((!effs1.infiniteDuration && eff.durationTicks > effs1.durationTicks) || ((eff.infiniteDuration && (!effs1.infiniteDuration)))) {
																	if (toRemove1 == null) {
																		toRemove1 = new Array<Effect>();
																	}
																	toRemove1.push(effs1);
																}
															} else {
																// An equal-ranked peer takes the longer duration
																// when the new effect outlasts it, and in every
																// equal case the new effect is not added.
																if ((!effs1.infiniteDuration && eff.durationTicks > effs1.durationTicks) || ((eff.infiniteDuration && (!effs1.infiniteDuration))) ? true : false) {
																	effs1.durationTicks = eff.durationTicks;
																	effs1.infiniteDuration = eff.infiniteDuration;
																	Dispatcher events9 = effs1.owner.owner.battle.events;
																	if (events9._onEffectProlonged != null) {
																		events9._onEffectProlonged.__hx_invoke2_o(effs1.id, haxe.lang.Runtime.undefined, effs1.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																doAdd = false;
																break;
															}
														}
													}
													// The new effect is pushed before the pruning pass,
													// which only removes the weaker, shorter entries
													// collected in toRemove1.
													if (doAdd) {
														group.appliedEffects.push(eff);
													}
													if (toRemove1 != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove1.length) {
															Effect e2 = toRemove1.__get(removeIndex);
															++removeIndex;
															group.appliedEffects.remove(e2);
														}
													}
												}
											} else {
												// A lower-ranked effect that does not last longer
												// than the best is dropped without any event.
												doAdd = false;
											}
											if (!doAdd) {
												group = null;
											}
										} else {
											// The new effect outranks the best; the old best's
											// removal is announced only while its target still has
											// a life component with hp above 0.
											Actor bestTarget = group.best.target;
											boolean doEv = (bestTarget.life != null) ? (bestTarget.life.hp > 0) : false;
											if (doEv) {
												Dispatcher events10 = group.best.owner.owner.battle.events;
												if (events10._onEffectRemoved != null) {
													events10._onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											// The new effect becomes best before the prune, so
											// every applied effect it outlasts is discarded,
											// including the old best when it is shorter.
											group.best = eff;
											if (group.best != null) {
												Array<Effect> applied = group.appliedEffects;
												Array<Effect> toRemove2 = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length) {
													Effect effs2 = applied.__get(appliedIndex);
													++appliedIndex;
													if ((effs2 != group.best) && ((group.best.infiniteDuration || (!effs2.infiniteDuration && group.best.durationTicks >= effs2.durationTicks)))) {
														if (toRemove2 == null) {
															toRemove2 = new Array<Effect>();
														}
														toRemove2.push(effs2);
													}
												}
												if (toRemove2 != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove2.length) {
														Effect e3 = toRemove2.__get(removeIndex);
														++removeIndex;
														group.appliedEffects.remove(e3);
													}
												}
											}
											// The new best joins the applied list after pruning,
											// so the prune's self-check never applies to it.
											group.appliedEffects.push(eff);
											Dispatcher events11 = eff.owner.owner.battle.events;
											String types2 = EffectType_Impl_.toString(eff.type);
											if (events11._onEffectAdded != null) {
												events11._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types2, eff.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events12 = eff.owner.owner.battle.events;
											String t2 = EffectType_Impl_.toString(eff.type);
											if (events12._onEffectApplied != null) {
												events12._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t2, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
									}
								}
								// Re-application runs only when the effect was actually added or a
								// new group was created; each branch above that merely prolonged
								// an effect or dropped the new one has cleared group.
								if (group != null) {
									// The best effect is reset first; then every effect of the
									// same type in all of the actor's groups is appended, and only
									// after that is the best applied, so the apply step sees all
									// of those appends.
									group.best.resetEffect();
									Array<EffectGroup> allGroups = effects.groups;
									int allIndex = 0;
									while (allIndex < allGroups.length) {
										EffectGroup other = allGroups.__get(allIndex);
										++allIndex;
										// Groups are matched by type alone here, unlike the lookup
										// above, so groups with other group numbers but the same
										// type also contribute.
										if (other.best.type == group.best.type) {
											// A non-stacking group contributes only its best
											// effect, while a stacking group (negative group
											// number or type 5) contributes every applied entry.
											if ((other.best.group >= 0) && (other.best.type != 5)) {
												if (other.best != null) {
													other.best.appendEffect();
												}
											} else {
												Array<Effect> otherApplied = other.appliedEffects;
												int otherIndex = 0;
												while (otherIndex < otherApplied.length) {
													Effect effs3 = otherApplied.__get(otherIndex);
													++otherIndex;
													effs3.appendEffect();
												}
											}
										}
									}
									group.best.applyEffect();
								}
							} else {
								// Same merge as in the building branch, run on the owner's own
								// effects with no Defender queueing.
								EffectGroup group1;
								Effects effects1 = owner.effects;
								Array<EffectGroup> groups = effects1.groups;
								group1 = null;
								int groupIndex = 0;
								while (groupIndex < groups.length) {
									EffectGroup candidate = groups.__get(groupIndex);
									++groupIndex;
									if ((candidate.best.type == eff.type) && (candidate.best.group == eff.group)) {
										group1 = candidate;
										break;
									}
								}
								if (group1 == null) {
									group1 = new EffectGroup(eff);
									effects1.groups.push(group1);
								} else if ((group1.best.group < 0) || (group1.best.type == 5)) {
									Array<Effect> applied = group1.appliedEffects;
									boolean doPush1 = true;
									int appliedIndex = 0;
									while (appliedIndex < applied.length) {
										Effect appliedEff2 = applied.__get(appliedIndex);
										++appliedIndex;
										if (appliedEff2.owner == eff.owner) {
											doPush1 = false;
											appliedEff2.durationTicks = eff.durationTicks;
											appliedEff2.infiniteDuration = eff.infiniteDuration;
											Dispatcher events13 = appliedEff2.owner.owner.battle.events;
											if (events13._onEffectProlonged != null) {
												events13._onEffectProlonged.__hx_invoke2_o(appliedEff2.id, haxe.lang.Runtime.undefined, appliedEff2.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											break;
										}
									}
									if (doPush1) {
										group1.appliedEffects.push(eff);
										Dispatcher events14 = eff.owner.owner.battle.events;
										String types3 = EffectType_Impl_.toString(eff.type);
										if (events14._onEffectAdded != null) {
											events14._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types3, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events15 = eff.owner.owner.battle.events;
										String t3 = EffectType_Impl_.toString(eff.type);
										if (events15._onEffectApplied != null) {
											events15._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t3, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									} else {
										group1 = null;
									}
								} else {
									if (group1.appliedEffects.length == 0) {
										group1.best = eff;
										group1.appliedEffects.push(eff);
										Dispatcher events16 = eff.owner.owner.battle.events;
										String types4 = EffectType_Impl_.toString(eff.type);
										if (events16._onEffectAdded != null) {
											events16._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types4, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events17 = eff.owner.owner.battle.events;
										String t4 = EffectType_Impl_.toString(eff.type);
										if (events17._onEffectApplied != null) {
											events17._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t4, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									} else {
										boolean doAdd1 = true;
										// The ranking rules mirror the building branch: sign is
										// the current best compared with the new effect.
										int sign2 = group1.best.compare(eff);
										if (sign2 >= 0) {
											if ((!group1.best.infiniteDuration && eff.durationTicks > group1.best.durationTicks) || ((eff.infiniteDuration && (!group1.best.infiniteDuration))) ? true : false) {
												if (sign2 == 0) {
													group1.best.durationTicks = eff.durationTicks;
													group1.best.infiniteDuration = eff.infiniteDuration;
													Dispatcher events18 = group1.best.owner.owner.battle.events;
													if (events18._onEffectProlonged != null) {
														events18._onEffectProlonged.__hx_invoke2_o(group1.best.id, haxe.lang.Runtime.undefined, group1.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													if (group1.best != null) {
														Array<Effect> applied = group1.appliedEffects;
														Array<Effect> toRemove3 = null;
														int appliedIndex = 0;
														while (appliedIndex < applied.length) {
															Effect effs4 = applied.__get(appliedIndex);
															++appliedIndex;
															if ((effs4 != group1.best) && ((group1.best.infiniteDuration || (!effs4.infiniteDuration && group1.best.durationTicks >= effs4.durationTicks)))) {
																if (toRemove3 == null) {
																	toRemove3 = new Array<Effect>();
																}
																toRemove3.push(effs4);
															}
														}
														if (toRemove3 != null) {
															int removeIndex = 0;
															while (removeIndex < toRemove3.length) {
																Effect e4 = toRemove3.__get(removeIndex);
																++removeIndex;
																group1.appliedEffects.remove(e4);
															}
														}
													}
													doAdd1 = false;
												} else {
													Array<Effect> toRemove4 = null;
													Array<Effect> applied = group1.appliedEffects;
													int appliedIndex = 0;
													while (appliedIndex < applied.length) {
														Effect effs5 = applied.__get(appliedIndex);
														++appliedIndex;
														if (effs5 != group1.best) {
															int sign3 = effs5.compare(eff);
															if (sign3 > 0) {
																if ((!eff.infiniteDuration && effs5.durationTicks > eff.durationTicks) || ((effs5.infiniteDuration && (!eff.infiniteDuration)))) {
																	doAdd1 = false;
																	break;
																}
															} else if (sign3 < 0) {
																if ((!effs5.infiniteDuration && eff.durationTicks > effs5.durationTicks) || ((eff.infiniteDuration && (!effs5.infiniteDuration)))) {
																	if (toRemove4 == null) {
																		toRemove4 = new Array<Effect>();
																	}
																	toRemove4.push(effs5);
																}
															} else {
																if ((!effs5.infiniteDuration && eff.durationTicks > effs5.durationTicks) || ((eff.infiniteDuration && (!effs5.infiniteDuration))) ? true : false) {
																	effs5.durationTicks = eff.durationTicks;
																	effs5.infiniteDuration = eff.infiniteDuration;
																	Dispatcher events19 = effs5.owner.owner.battle.events;
																	if (events19._onEffectProlonged != null) {
																		events19._onEffectProlonged.__hx_invoke2_o(effs5.id, haxe.lang.Runtime.undefined, effs5.target.actorData.id, haxe.lang.Runtime.undefined);
																	}
																}
																doAdd1 = false;
																break;
															}
														}
													}
													if (doAdd1) {
														group1.appliedEffects.push(eff);
													}
													if (toRemove4 != null) {
														int removeIndex = 0;
														while (removeIndex < toRemove4.length) {
															Effect e5 = toRemove4.__get(removeIndex);
															++removeIndex;
															group1.appliedEffects.remove(e5);
														}
													}
												}
											} else {
												doAdd1 = false;
											}
											if (!doAdd1) {
												group1 = null;
											}
										} else {
											// The new effect outranks the best, so the old best's
											// removal is announced only while its target is alive.
											Actor bestTarget1 = group1.best.target;
											boolean doEv1 = (bestTarget1.life != null) ? (bestTarget1.life.hp > 0) : false;
											if (doEv1) {
												Dispatcher events20 = group1.best.owner.owner.battle.events;
												if (events20._onEffectRemoved != null) {
													events20._onEffectRemoved.__hx_invoke2_o(group1.best.id, haxe.lang.Runtime.undefined, group1.best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											group1.best = eff;
											if (group1.best != null) {
												Array<Effect> applied = group1.appliedEffects;
												Array<Effect> toRemove5 = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length) {
													Effect effs6 = applied.__get(appliedIndex);
													++appliedIndex;
													if ((effs6 != group1.best) && ((group1.best.infiniteDuration || (!effs6.infiniteDuration && group1.best.durationTicks >= effs6.durationTicks)))) {
														if (toRemove5 == null) {
															toRemove5 = new Array<Effect>();
														}
														toRemove5.push(effs6);
													}
												}
												if (toRemove5 != null) {
													int removeIndex = 0;
													while (removeIndex < toRemove5.length) {
														Effect e6 = toRemove5.__get(removeIndex);
														++removeIndex;
														group1.appliedEffects.remove(e6);
													}
												}
											}
											group1.appliedEffects.push(eff);
											Dispatcher events21 = eff.owner.owner.battle.events;
											String types5 = EffectType_Impl_.toString(eff.type);
											if (events21._onEffectAdded != null) {
												events21._onEffectAdded.__hx_invoke3_o(eff.id, haxe.lang.Runtime.undefined, 0.0, types5, eff.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events22 = eff.owner.owner.battle.events;
											String t5 = EffectType_Impl_.toString(eff.type);
											if (events22._onEffectApplied != null) {
												events22._onEffectApplied.__hx_invoke4_o(eff.id, haxe.lang.Runtime.undefined, 0.0, t5, eff.viewType, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
									}
								}
								// As above, re-application follows only an addition or a new
								// group.
								if (group1 != null) {
									group1.best.resetEffect();
									Array<EffectGroup> allGroups = effects1.groups;
									int allIndex = 0;
									while (allIndex < allGroups.length) {
										EffectGroup other = allGroups.__get(allIndex);
										++allIndex;
										if (other.best.type == group1.best.type) {
											if ((other.best.group >= 0) && (other.best.type != 5)) {
												if (other.best != null) {
													other.best.appendEffect();
												}
											} else {
												Array<Effect> otherApplied = other.appliedEffects;
												int otherIndex = 0;
												while (otherIndex < otherApplied.length) {
													Effect effs7 = otherApplied.__get(otherIndex);
													++otherIndex;
													effs7.appendEffect();
												}
											}
										}
									}
									group1.best.applyEffect();
								}
							}
						}
					}
				}
				// After the effects are applied, the skill also holds its owner: the action delay
				// is raised to skillDuration but never lowered.
				Actor act = this.owner;
				int duration = this.skillDuration;
				// The strict comparison means that an existing delay equal to or longer than
				// skillDuration is kept, and then no delay event fires.
				if (duration > act.actionDelay) {
					act.actionDelay = duration;
					Dispatcher events23 = act.owner.battle.events;
					if (events23._onActionDelay != null) {
						// The delay is reported as ticks times 50; for example, 30 ticks is
						// reported as 1500.
						events23._onActionDelay.__hx_invoke2_o(act.actorData.id, haxe.lang.Runtime.undefined, duration * 50, haxe.lang.Runtime.undefined);
					}
					// A positive delay sets a flag on the owner's movement component, if it has
					// one.
					if ((duration > 0) && (act.movement != null)) {
						act.movement.eventOnNextTick = true;
					}
				}
				// The skill-applied event depends on this skill's isAlive flag, separately from
				// the owner's state checked at entry.
				if (this.isAlive && (this.owner != null)) {
					Dispatcher events24 = this.owner.owner.battle.events;
					if (events24._onSkillApplied != null) {
						events24._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
					}
				}
				// A trigger absorbs the whole hit regardless of its size.
				return 0;
			}
		}
		// This covers every case where the guards failed, the owner.owner.battle chain was broken,
		// or the roll missed.
		return damage;
	}
	/**
	 * Fills the fields that changeDamage reads; the base configure runs first, and its result is
	 * returned unchanged.
	 */
	@Override public SkillStartData configure(SkillConfig cfg) {
		SkillStartData data = super.configure(cfg);
		this.chance = ((int) (Math.round(cfg.chance * 10000.0)) );
		// When the config has no effects block, any effects list held from an earlier configure is
		// kept rather than cleared.
		if (cfg.effects != null) {
			this.effects = cfg.effects.effects;
		}
		// The duration is scaled to thousandths and then divided into 50-unit ticks; for example,
		// 0.26 gives 260 / 50 = 5.2, which rounds to 5.
		this.skillDuration = ((int) (Math.round((cfg.duration * 1000.0) / 50.0)) );
		this.actions = 16;
		return data;
	}
	
}
