/*
 * Intercepts damage to its owner and turns a hit that would drop the owner below 1000 hp into a
 * scripted death. On that first hit, changeDamage latches isStarted, applies each configured
 * effect to the owner itself, and launches the first matching spell from the attacker's cast
 * reserves at the owner's centre cell. It then either kills the owner at once or, when a death
 * animation length is configured, caps the damage, applies the effect built in configure, delays
 * the owner's actions and leaves the kill to onTick. configure must run before the trigger so that
 * spellId, spellLevel, animDuration, effects and invisibleEffectCofig hold real values. The
 * remaining overrides expose the six fields and four methods to Haxe's dynamic access by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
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
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.spells.HiddenSpell;
import nortavo.haxe.battle.spells.LaunchedSpell;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Skill whose whole trigger runs inside changeDamage; isStarted and animDuration are the only
 * state that changes after configure.
 */
public class OnDeathSpell extends Skill
{
/**
 * Builds an instance without running the static initialiser below, so every field keeps its Java
 * default: 0, false or null, with no owner bound.
 */
@SuppressWarnings("unchecked")
public OnDeathSpell(EmptyObject empty)
{
	super(EmptyObject.EMPTY);
}


/**
 * Hands all setup to the static initialiser below, which assigns this class's defaults and then
 * runs the Skill initialiser with the owner.
 */
public OnDeathSpell(Actor owner)
{
	super(EmptyObject.EMPTY);
	__hx_ctor_nortavo_haxe_battle_skills_OnDeathSpell(this, owner);
}


/**
 * Sets the defaults before Skill's initialiser binds the owner; they hold until configure
 * overwrites them, so an unconfigured skill looks for spell 0 at level 1 and dies instantly.
 */
public static void __hx_ctor_nortavo_haxe_battle_skills_OnDeathSpell(OnDeathSpell spell, Actor owner)
{
	spell.isStarted = false;
	spell.animDuration = 0;
	spell.spellLevel = 1;
	spell.spellId = 0;
	Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(spell, owner);
}


/**
 * The returned instance skips the defaults above, so spellLevel here is 0, not 1.
 */
public static Object __hx_createEmpty()
{
	return new OnDeathSpell(EmptyObject.EMPTY);
}


/**
 * Reads the owner from the first element of arr; the cast throws ClassCastException if that
 * element is not an Actor.
 */
public static Object __hx_create(Array arr)
{
	return new OnDeathSpell(((Actor) (arr.__get(0)) ));
}


/**
 * Matched against HiddenSpell.typeId when the skill searches the attacker's cast reserves on
 * trigger.
 */
public  int spellId;

/**
 * Matched against HiddenSpell.level together with spellId; both must agree for a reserve to be
 * launched.
 */
public  int spellLevel;

/**
 * Length of the death animation in ticks, set by configure; it also picks the path, since 0 or
 * less means the owner dies inside changeDamage, and onTick counts it down once started.
 */
public  int animDuration;

/**
 * Effect configs applied to the owner on trigger, in list order; null skips that step.
 */
public  Array<EffectConfig> effects;

/**
 * One-way latch set on the first qualifying hit and never cleared here; every later hit returns 0
 * damage and onTick counts down only while it is true.
 */
public  boolean isStarted;

/**
 * Built by configure only when an owner exists and animDuration is positive; while null, the
 * second effect step in changeDamage is skipped.
 */
public  EffectConfig invisibleEffectCofig;

/**
 * Returns the damage the caller should apply. There are three outcomes: 0 once started, the
 * unchanged dmg when the hit leaves 1000 hp or more, and on the triggering hit either hp minus
 * 1000 (animation path) or the original dmg after the owner has already been killed (instant
 * path).
 */
@Override public int changeDamage(int dmg, Actor attacker)
{
	// After the trigger, the owner takes no further damage through this skill; the only ways it
	// dies are the countdown in onTick, the instant path, or a direct suicide call.
	if (this.isStarted)
	{
		dmg = 0;
	}
	// the skill triggers once the damage would bring hp below 1000
	else if (this.owner != null && this.owner.life != null && this.owner.life.hp - dmg < 1000)
	{
		// The latch is set before any effect or event runs, so any re-entry into this method from
		// those handlers takes the zero-damage branch instead of triggering twice.
		this.isStarted = true;
		Array<EffectConfig> configs = this.effects;
		if (configs != null)
		{
			// The index is advanced before the body uses the config, so the loop cannot stall on
			// any path through it.
			int configIndex = 0;
			while (configIndex < configs.length)
			{
				EffectConfig effectCfg = configs.__get(configIndex);
				configIndex++;
				// Owner and target are the same actor, so every configured effect is self-applied
				// and owns itself for the same-owner checks below.
				Actor effectOwner = this.owner;
				Actor target = this.owner;
				if (effectOwner != null && target != null)
				{
					Effect effect;
					// Maps the numeric effectType to a concrete effect class. Any value outside 1
					// to 6 throws out of changeDamage with isStarted already true, so the
					// remaining effects, the spell launch and the death step are all skipped for
					// good.
					switch (effectCfg.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(effectOwner, target);
							break;
						case 2:
							effect = new AttackSpeedEffect(effectOwner, target);
							break;
						case 3:
							effect = new VisualEffect(effectOwner, target);
							break;
						case 4:
							effect = new InvisibilityEffect(effectOwner, target);
							break;
						case 5:
							effect = new CounterEffect(effectOwner, target);
							break;
						case 6:
							effect = new StunEffect(effectOwner, target);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73})));
					}

					// The grouping below reads effect.type, group, durationTicks and
					// infiniteDuration, so configure has to come first.
					effect.configure(effectCfg);
					EffectGroup eg = null;
					// Building targets take this branch, which differs from the actor branch below
					// only in first queueing the building on its owning Defender.
					if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
					{
						Building building = (Building) target;
						// The cast assumes a building's owner is a Defender; anything else throws
						// ClassCastException. The list is created lazily, and the building is
						// pushed on every call whether or not the effect lands, so it can appear
						// more than once.
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						Effects effects = building.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						// Finds the first group keyed by the pair (type, group) of its best
						// effect; groups of the same type with a different group value stay
						// separate.
						while (groupIndex < groups.length)
						{
							EffectGroup e = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (e.best.type == effect.type && e.best.group == effect.group)
							{
								eg = e;
								break;
							}
						}

						// With no match, a fresh group seeded with the effect is added, and eg
						// stays non-null so the modifier recompute below still runs.
						if (eg == null)
						{
							eg = new EffectGroup(effect);
							effects.groups.push(eg);
						}
						else
						{
							boolean res;
							// Groups with a negative group value, or whose best has type 5, stack
							// one entry per owner instead of keeping a single strongest effect.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: prolong the effect of the same owner, otherwise add a new one
								res = true;
								Array applied = eg.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									Effect e = (Effect) applied.__get(appliedIndex);
									appliedIndex++;
									// Owners are compared by reference. The matching entry takes
									// the new duration even when it is shorter, and res becomes
									// false, so no recompute follows.
									if (e.owner == effect.owner)
									{
										e.durationTicks = effect.durationTicks;
										e.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = e.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										res = false;
										break;
									}
								}
								// A new owner adds its own entry, followed by an added event and
								// then an applied event for the same effect id.
								if (res)
								{
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								// The group exists but holds no applied effects, so the new effect
								// becomes best without any strength comparison.
								eg.best = effect;
								eg.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								events = effect.owner.owner.battle.events;
								typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectApplied != null)
								{
									events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								res = true;
							}
							else
							{
								// A result of 0 or more means the current best is at least as
								// strong as the new effect; a negative result goes to the
								// replacement branch further down.
								int cmpResult = eg.best.compare(effect);
								if (cmpResult >= 0)
								{
									Effect best = eg.best;
									// A new effect that is no stronger than best and lasts no
									// longer is dropped without any event.
									res = false;
									// Since && binds tighter than ||, this reads: best is finite
									// and the new one is longer, or the new one is infinite and
									// best is not. Example: best 100 finite ticks, new 150, true;
									// new 80, the effect is dropped.
									if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
									{
										// A weaker but longer effect may sit beside best; an
										// equally strong one only extends best in the else branch.
										if (cmpResult != 0)
										{
											// keep the new effect beside the best one unless an applied effect covers it
											res = true;
											Array applied = eg.appliedEffects;
											Array<Effect> removeList = null;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												Effect e = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												if (e == eg.best)
												{
													continue;
												}
												// A stronger entry e that ends no later than the new
												// effect does not cover it, so scanning continues.
												// Otherwise control falls to the res=false break
												// below and the new effect is dropped.
												int appliedCmp = e.compare(effect);
												if (appliedCmp > 0)
												{
													if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
												}
												else if (appliedCmp != 0)
												{
													// A weaker entry that lasts at least as long stays;
													// a weaker and shorter one is queued for removal,
													// because the new effect outlasts and outranks it.
													if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
													if (removeList == null)
													{
														removeList = new Array<>();
													}
													removeList.push(e);
													continue;
												}
												else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
												{
													// An equally strong entry is extended when the new
													// effect is longer, and in every case it takes the
													// new effect's place, so the new effect is not
													// added.
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												// Reached both by a stronger, longer-lasting entry
												// and by an equally strong one; the break stops the
												// scan, and removals already queued still happen
												// below.
												res = false;
												break;
											}
											if (res)
											{
												eg.appliedEffects.push(effect);
											}
											// Removal runs after the scan so the list being
											// iterated never shrinks mid-loop and shifts the
											// indexes.
											if (removeList != null)
											{
												int removeIndex = 0;
												while (removeIndex < removeList.length)
												{
													Effect e = removeList.__get(removeIndex);
													removeIndex++;
													eg.appliedEffects.remove(e);
												}
											}
										}
										else
										{
											// Equal strength extends best in place with no new
											// entry; the prune then drops every other entry that
											// best now outlasts.
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (eg.best != null)
											{
												Array applied = eg.appliedEffects;
												Array<Effect> removeList = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													Effect e = (Effect) applied.__get(appliedIndex);
													appliedIndex++;
													// Removes any other entry that best outlasts: best
													// infinite, or e finite and no longer than best.
													// Example: best 200 ticks, e 150, removed; e 250,
													// kept.
													if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
													{
														if (removeList == null)
														{
															removeList = new Array<>();
														}
														removeList.push(e);
													}
												}
												if (removeList != null)
												{
													int removeIndex = 0;
													while (removeIndex < removeList.length)
													{
														Effect e = removeList.__get(removeIndex);
														removeIndex++;
														eg.appliedEffects.remove(e);
													}
												}
											}
										}
									}
								}
								else
								{
									// the new effect is stronger and replaces the current best one
									Effect best = eg.best;
									// The removed event fires only while the old best's target
									// still has life and positive hp; with null life it is skipped
									// silently.
									Actor bestTarget = best.target;
									if (bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									// The old best is still in appliedEffects and counts as an
									// ordinary entry in the prune, so it is dropped only if the
									// new best outlasts it.
									eg.best = effect;
									if (eg.best != null)
									{
										Array applied = eg.appliedEffects;
										Array<Effect> removeList = null;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											Effect e = (Effect) applied.__get(appliedIndex);
											appliedIndex++;
											if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
											{
												if (removeList == null)
												{
													removeList = new Array<>();
												}
												removeList.push(e);
											}
										}
										if (removeList != null)
										{
											int removeIndex = 0;
											while (removeIndex < removeList.length)
											{
												Effect e = removeList.__get(removeIndex);
												removeIndex++;
												eg.appliedEffects.remove(e);
											}
										}
									}
									// Pushed after the prune so the new best joins the list once;
									// the added and applied events then report it.
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									res = true;
								}
							}
							// A rejected or merged effect clears eg so the recompute below is
							// skipped; any duration changes stand without reapplying modifiers.
							if (!res)
							{
								eg = null;
							}
						}

						if (eg != null)
						{
							// recompute the modifiers of every effect of this type
							eg.best.resetEffect();
							// Every group of the same type contributes, not only the one just
							// changed: resetEffect on the best runs first, then each contribution
							// is appended, and applyEffect runs once at the end after all of them.
							Array allGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(otherIndex);
								otherIndex++;
								if (other.best.type == eg.best.type)
								{
									// Non-stacking groups contribute only their best; stacking
									// groups fall through so that each applied entry is appended.
									if (other.best.group >= 0 && other.best.type != 5)
									{
										if (other.best != null)
										{
											other.best.appendEffect();
										}
										continue;
									}
									// This list includes the group's best whenever it was pushed
									// into appliedEffects, as happens in every add path above.
									Array otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										Effect e = (Effect) otherApplied.__get(appliedIndex);
										appliedIndex++;
										e.appendEffect();
									}
								}
							}
							eg.best.applyEffect();
						}
					}
					else
					{
						// Same placement rules as the building branch, applied to the actor's own
						// effect list without queueing anything on a Defender.
						Effects effects = target.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							EffectGroup e = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (e.best.type == effect.type && e.best.group == effect.group)
							{
								eg = e;
								break;
							}
						}

						// The first effect of a given (type, group) pair on this actor starts its
						// own group.
						if (eg == null)
						{
							eg = new EffectGroup(effect);
							effects.groups.push(eg);
						}
						else
						{
							boolean res;
							// Same stacking test as above: a negative group value or a best of
							// type 5 keeps one entry per owner.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: prolong the effect of the same owner, otherwise add a new one
								res = true;
								Array applied = eg.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									Effect e = (Effect) applied.__get(appliedIndex);
									appliedIndex++;
									if (e.owner == effect.owner)
									{
										e.durationTicks = effect.durationTicks;
										e.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = e.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										res = false;
										break;
									}
								}
								if (res)
								{
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect;
								eg.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								events = effect.owner.owner.battle.events;
								typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectApplied != null)
								{
									events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								res = true;
							}
							else
							{
								// The sign convention matches the building branch: 0 or more keeps
								// the current best, below 0 replaces it.
								int cmpResult = eg.best.compare(effect);
								if (cmpResult >= 0)
								{
									Effect best = eg.best;
									res = false;
									if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
									{
										if (cmpResult != 0)
										{
											// keep the new effect beside the best one unless an applied effect covers it
											res = true;
											// The scan decides whether the weaker but longer
											// effect is kept, collecting weaker and shorter
											// entries to remove after the loop.
											Array applied = eg.appliedEffects;
											Array<Effect> removeList = null;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												Effect e = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												if (e == eg.best)
												{
													continue;
												}
												int appliedCmp = e.compare(effect);
												if (appliedCmp > 0)
												{
													if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
												}
												else if (appliedCmp != 0)
												{
													if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
													if (removeList == null)
													{
														removeList = new Array<>();
													}
													removeList.push(e);
													continue;
												}
												else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
												{
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												res = false;
												break;
											}
											if (res)
											{
												eg.appliedEffects.push(effect);
											}
											if (removeList != null)
											{
												int removeIndex = 0;
												while (removeIndex < removeList.length)
												{
													Effect e = removeList.__get(removeIndex);
													removeIndex++;
													eg.appliedEffects.remove(e);
												}
											}
										}
										else
										{
											// Equally strong: only best's duration and infinite
											// flag change, and a prolonged event reports best's
											// id.
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (eg.best != null)
											{
												Array applied = eg.appliedEffects;
												Array<Effect> removeList = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													Effect e = (Effect) applied.__get(appliedIndex);
													appliedIndex++;
													if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
													{
														if (removeList == null)
														{
															removeList = new Array<>();
														}
														removeList.push(e);
													}
												}
												if (removeList != null)
												{
													int removeIndex = 0;
													while (removeIndex < removeList.length)
													{
														Effect e = removeList.__get(removeIndex);
														removeIndex++;
														eg.appliedEffects.remove(e);
													}
												}
											}
										}
									}
								}
								else
								{
									// the new effect is stronger and replaces the current best one
									Effect best = eg.best;
									Actor bestTarget = best.target;
									// The old best's removal is announced only if its target is
									// alive; its modifiers are rebuilt by the recompute that
									// follows.
									if (bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									eg.best = effect;
									if (eg.best != null)
									{
										Array applied = eg.appliedEffects;
										Array<Effect> removeList = null;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											Effect e = (Effect) applied.__get(appliedIndex);
											appliedIndex++;
											if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
											{
												if (removeList == null)
												{
													removeList = new Array<>();
												}
												removeList.push(e);
											}
										}
										if (removeList != null)
										{
											int removeIndex = 0;
											while (removeIndex < removeList.length)
											{
												Effect e = removeList.__get(removeIndex);
												removeIndex++;
												eg.appliedEffects.remove(e);
											}
										}
									}
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									res = true;
								}
							}
							if (!res)
							{
								eg = null;
							}
						}

						// Runs for new groups, added entries and replacements; merges and drops
						// skip it.
						if (eg != null)
						{
							// recompute the modifiers of every effect of this type
							eg.best.resetEffect();
							Array allGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(otherIndex);
								otherIndex++;
								if (other.best.type == eg.best.type)
								{
									if (other.best.group >= 0 && other.best.type != 5)
									{
										if (other.best != null)
										{
											other.best.appendEffect();
										}
										continue;
									}
									Array otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										Effect e = (Effect) otherApplied.__get(appliedIndex);
										appliedIndex++;
										e.appendEffect();
									}
								}
							}
							eg.best.applyEffect();
						}
					}
				}
			}
		}

		// No spell is launched when the owner has no battle participant. The spell always comes
		// from the battle's attacker reserves, whichever side owns the actor.
		if (this.owner.owner != null)
		{
			// launch the matching reserved spell at the owner's centre
			Attacker battleAttacker = this.owner.owner.battle.attacker;
			// The ids are copied before the search; the centre cell is computed from the owner's
			// footprint.
			int id = this.spellId;
			int level = this.spellLevel;
			Actor self = this.owner;
			double colCenter;
			// Width 0 uses the stored column as is; otherwise the centre offset is (width-1)/2.
			// Example: col 4, width 3, 5.0, cell 5; width 2, 4.5, truncated to cell 4.
			if (self.actorData.width == 0)
			{
				colCenter = self.actorData.col;
			}
			else
			{
				colCenter = (self.actorData.width - 1) * 0.5 + self.actorData.col;
			}
			int col = (int) colCenter;

			double rowCenter;
			// The row offset is also taken from width. Example: row 7, width 3 gives 8.0, so cell
			// 8.
			if (self.actorData.width == 0)
			{
				rowCenter = self.actorData.row;
			}
			else
			{
				rowCenter = self.actorData.row + (self.actorData.width - 1) * 0.5;
			}
			int row = (int) rowCenter;

			Array castReserves = battleAttacker.castReserves;
			int reserveIndex = 0;
			// Only the first reserve with the same typeId and level is used, and the loop stops
			// there even if consume returns false, in which case null is passed to
			// addLaunchedSpell.
			while (reserveIndex < castReserves.length)
			{
				HiddenSpell hSpell = (HiddenSpell) castReserves.__get(reserveIndex);
				reserveIndex++;
				if (hSpell.typeId == id && hSpell.level == level)
				{
					battleAttacker.addLaunchedSpell(hSpell.consume() ? new LaunchedSpell(hSpell, col, row, hSpell.armyId) : null);
					break;
				}
			}
		}

		// A positive length picks the delayed path; 0 or less kills the owner now in the else
		// branch.
		if (this.animDuration > 0)
		{
			EffectConfig config = this.invisibleEffectCofig;
			// The config is null when configure ran without an owner, and the effect step is then
			// skipped while the delay and damage cap still apply.
			if (config != null)
			{
				Actor effectOwner = this.owner;
				Actor target = this.owner;
				if (effectOwner != null && target != null)
				{
					Effect effect;
					// Same type mapping as the loop above; configure sets this config's effectType
					// to 4, which selects InvisibilityEffect.
					switch (config.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(effectOwner, target);
							break;
						case 2:
							effect = new AttackSpeedEffect(effectOwner, target);
							break;
						case 3:
							effect = new VisualEffect(effectOwner, target);
							break;
						case 4:
							effect = new InvisibilityEffect(effectOwner, target);
							break;
						case 5:
							effect = new CounterEffect(effectOwner, target);
							break;
						case 6:
							effect = new StunEffect(effectOwner, target);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73})));
					}

					effect.configure(config);
					EffectGroup eg = null;
					// The effect built in configure has group -1, so wherever it lands it takes
					// the per-owner stacking path.
					if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
					{
						Building building = (Building) target;
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						Effects effects = building.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							EffectGroup e = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (e.best.type == effect.type && e.best.group == effect.group)
							{
								eg = e;
								break;
							}
						}

						if (eg == null)
						{
							eg = new EffectGroup(effect);
							effects.groups.push(eg);
						}
						else
						{
							boolean res;
							// With group -1, this test always holds for an existing group holding
							// this effect.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: prolong the effect of the same owner, otherwise add a new one
								res = true;
								Array applied = eg.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									Effect e = (Effect) applied.__get(appliedIndex);
									appliedIndex++;
									if (e.owner == effect.owner)
									{
										e.durationTicks = effect.durationTicks;
										e.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = e.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										res = false;
										break;
									}
								}
								if (res)
								{
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect;
								eg.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								events = effect.owner.owner.battle.events;
								typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectApplied != null)
								{
									events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								res = true;
							}
							else
							{
								// Reached only for groups whose best does not stack; the
								// comparison rules match the ones above.
								int cmpResult = eg.best.compare(effect);
								if (cmpResult >= 0)
								{
									Effect best = eg.best;
									res = false;
									if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
									{
										if (cmpResult != 0)
										{
											// keep the new effect beside the best one unless an applied effect covers it
											res = true;
											Array applied = eg.appliedEffects;
											Array<Effect> removeList = null;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												Effect e = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												if (e == eg.best)
												{
													continue;
												}
												int appliedCmp = e.compare(effect);
												if (appliedCmp > 0)
												{
													if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
												}
												else if (appliedCmp != 0)
												{
													if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
													if (removeList == null)
													{
														removeList = new Array<>();
													}
													removeList.push(e);
													continue;
												}
												else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
												{
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												res = false;
												break;
											}
											if (res)
											{
												eg.appliedEffects.push(effect);
											}
											if (removeList != null)
											{
												int removeIndex = 0;
												while (removeIndex < removeList.length)
												{
													Effect e = removeList.__get(removeIndex);
													removeIndex++;
													eg.appliedEffects.remove(e);
												}
											}
										}
										else
										{
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (eg.best != null)
											{
												Array applied = eg.appliedEffects;
												Array<Effect> removeList = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													Effect e = (Effect) applied.__get(appliedIndex);
													appliedIndex++;
													if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
													{
														if (removeList == null)
														{
															removeList = new Array<>();
														}
														removeList.push(e);
													}
												}
												if (removeList != null)
												{
													int removeIndex = 0;
													while (removeIndex < removeList.length)
													{
														Effect e = removeList.__get(removeIndex);
														removeIndex++;
														eg.appliedEffects.remove(e);
													}
												}
											}
										}
									}
								}
								else
								{
									// the new effect is stronger and replaces the current best one
									Effect best = eg.best;
									Actor bestTarget = best.target;
									if (bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									eg.best = effect;
									if (eg.best != null)
									{
										Array applied = eg.appliedEffects;
										Array<Effect> removeList = null;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											Effect e = (Effect) applied.__get(appliedIndex);
											appliedIndex++;
											if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
											{
												if (removeList == null)
												{
													removeList = new Array<>();
												}
												removeList.push(e);
											}
										}
										if (removeList != null)
										{
											int removeIndex = 0;
											while (removeIndex < removeList.length)
											{
												Effect e = removeList.__get(removeIndex);
												removeIndex++;
												eg.appliedEffects.remove(e);
											}
										}
									}
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									res = true;
								}
							}
							if (!res)
							{
								eg = null;
							}
						}

						// The recompute runs whenever this effect was added or started a group.
						if (eg != null)
						{
							// recompute the modifiers of every effect of this type
							eg.best.resetEffect();
							Array allGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(otherIndex);
								otherIndex++;
								if (other.best.type == eg.best.type)
								{
									if (other.best.group >= 0 && other.best.type != 5)
									{
										if (other.best != null)
										{
											other.best.appendEffect();
										}
										continue;
									}
									Array otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										Effect e = (Effect) otherApplied.__get(appliedIndex);
										appliedIndex++;
										e.appendEffect();
									}
								}
							}
							eg.best.applyEffect();
						}
					}
					else
					{
						// An actor target keeps the effect on its own list, with no Defender
						// bookkeeping.
						Effects effects = target.effects;
						Array groups = effects.groups;
						int groupIndex = 0;
						while (groupIndex < groups.length)
						{
							EffectGroup e = (EffectGroup) groups.__get(groupIndex);
							groupIndex++;
							if (e.best.type == effect.type && e.best.group == effect.group)
							{
								eg = e;
								break;
							}
						}

						if (eg == null)
						{
							eg = new EffectGroup(effect);
							effects.groups.push(eg);
						}
						else
						{
							boolean res;
							// Re-triggering from the same owner would only prolong, though the
							// isStarted latch lets this block run once per skill.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: prolong the effect of the same owner, otherwise add a new one
								res = true;
								Array applied = eg.appliedEffects;
								int appliedIndex = 0;
								while (appliedIndex < applied.length)
								{
									Effect e = (Effect) applied.__get(appliedIndex);
									appliedIndex++;
									if (e.owner == effect.owner)
									{
										e.durationTicks = effect.durationTicks;
										e.infiniteDuration = effect.infiniteDuration;
										Dispatcher events = e.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										res = false;
										break;
									}
								}
								if (res)
								{
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect;
								eg.appliedEffects.push(effect);
								Dispatcher events = effect.owner.owner.battle.events;
								String typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								events = effect.owner.owner.battle.events;
								typeName = EffectType_Impl_.toString(effect.type);
								if (events._onEffectApplied != null)
								{
									events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
								}
								res = true;
							}
							else
							{
								// Same strength comparison as the earlier copies; 0 or more keeps
								// the existing best.
								int cmpResult = eg.best.compare(effect);
								if (cmpResult >= 0)
								{
									Effect best = eg.best;
									res = false;
									if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || effect.infiniteDuration && !best.infiniteDuration)
									{
										if (cmpResult != 0)
										{
											// keep the new effect beside the best one unless an applied effect covers it
											res = true;
											Array applied = eg.appliedEffects;
											Array<Effect> removeList = null;
											int appliedIndex = 0;
											while (appliedIndex < applied.length)
											{
												Effect e = (Effect) applied.__get(appliedIndex);
												appliedIndex++;
												if (e == eg.best)
												{
													continue;
												}
												int appliedCmp = e.compare(effect);
												if (appliedCmp > 0)
												{
													if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration))
													{
														continue;
													}
												}
												else if (appliedCmp != 0)
												{
													if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
													if (removeList == null)
													{
														removeList = new Array<>();
													}
													removeList.push(e);
													continue;
												}
												else if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || effect.infiniteDuration && !e.infiniteDuration)
												{
													e.durationTicks = effect.durationTicks;
													e.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = e.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
													}
												}
												res = false;
												break;
											}
											if (res)
											{
												eg.appliedEffects.push(effect);
											}
											if (removeList != null)
											{
												int removeIndex = 0;
												while (removeIndex < removeList.length)
												{
													Effect e = removeList.__get(removeIndex);
													removeIndex++;
													eg.appliedEffects.remove(e);
												}
											}
										}
										else
										{
											best.durationTicks = effect.durationTicks;
											best.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											if (eg.best != null)
											{
												Array applied = eg.appliedEffects;
												Array<Effect> removeList = null;
												int appliedIndex = 0;
												while (appliedIndex < applied.length)
												{
													Effect e = (Effect) applied.__get(appliedIndex);
													appliedIndex++;
													if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
													{
														if (removeList == null)
														{
															removeList = new Array<>();
														}
														removeList.push(e);
													}
												}
												if (removeList != null)
												{
													int removeIndex = 0;
													while (removeIndex < removeList.length)
													{
														Effect e = removeList.__get(removeIndex);
														removeIndex++;
														eg.appliedEffects.remove(e);
													}
												}
											}
										}
									}
								}
								else
								{
									// the new effect is stronger and replaces the current best one
									Effect best = eg.best;
									Actor bestTarget = best.target;
									if (bestTarget.life != null && bestTarget.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									eg.best = effect;
									if (eg.best != null)
									{
										Array applied = eg.appliedEffects;
										Array<Effect> removeList = null;
										int appliedIndex = 0;
										while (appliedIndex < applied.length)
										{
											Effect e = (Effect) applied.__get(appliedIndex);
											appliedIndex++;
											if (e != eg.best && (eg.best.infiniteDuration || !e.infiniteDuration && eg.best.durationTicks >= e.durationTicks))
											{
												if (removeList == null)
												{
													removeList = new Array<>();
												}
												removeList.push(e);
											}
										}
										if (removeList != null)
										{
											int removeIndex = 0;
											while (removeIndex < removeList.length)
											{
												Effect e = removeList.__get(removeIndex);
												removeIndex++;
												eg.appliedEffects.remove(e);
											}
										}
									}
									eg.appliedEffects.push(effect);
									Dispatcher events = effect.owner.owner.battle.events;
									String typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									events = effect.owner.owner.battle.events;
									typeName = EffectType_Impl_.toString(effect.type);
									if (events._onEffectApplied != null)
									{
										events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
									res = true;
								}
							}
							if (!res)
							{
								eg = null;
							}
						}

						if (eg != null)
						{
							// recompute the modifiers of every effect of this type
							eg.best.resetEffect();
							Array allGroups = effects.groups;
							int otherIndex = 0;
							while (otherIndex < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(otherIndex);
								otherIndex++;
								if (other.best.type == eg.best.type)
								{
									if (other.best.group >= 0 && other.best.type != 5)
									{
										if (other.best != null)
										{
											other.best.appendEffect();
										}
										continue;
									}
									Array otherApplied = other.appliedEffects;
									int appliedIndex = 0;
									while (appliedIndex < otherApplied.length)
									{
										Effect e = (Effect) otherApplied.__get(appliedIndex);
										appliedIndex++;
										e.appendEffect();
									}
								}
							}
							eg.best.applyEffect();
						}
					}
				}
			}

			// The delay is only ever raised to animDuration, never lowered. The event reports
			// milliseconds at 50 ms per tick: 30 ticks gives 1500.
			Actor self = this.owner;
			int durationUpdates = this.animDuration;
			if (durationUpdates > self.actionDelay)
			{
				self.actionDelay = durationUpdates;
				Dispatcher events = self.owner.battle.events;
				if (events._onActionDelay != null)
				{
					events._onActionDelay.__hx_invoke2_o(self.actorData.id, haxe.lang.Runtime.undefined, durationUpdates * 50, haxe.lang.Runtime.undefined);
				}
				// durationUpdates is always positive in this branch; the flag is set only for
				// actors that have a movement behaviour.
				if (durationUpdates > 0 && self.movement != null)
				{
					self.movement.eventOnNextTick = true;
				}
			}

			// the owner is left at 1000 hp while the animation plays
			dmg = this.owner.life.hp - 1000;
			// Example for the damage cap: hp 1200 and a 500 hit return 200, leaving 1000 hp. The
			// skill-applied event fires afterwards only while the skill is alive and still has an
			// owner.
			if (this.isAlive && this.owner != null)
			{
				Dispatcher events = this.owner.owner.battle.events;
				if (events._onSkillApplied != null)
				{
					events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
				}
			}
		}
		else
		{
			// On the instant path the skill-applied event fires before the kill, so listeners see
			// the owner still alive.
			if (this.isAlive && this.owner != null)
			{
				Dispatcher events = this.owner.owner.battle.events;
				if (events._onSkillApplied != null)
				{
					events._onSkillApplied.__hx_invoke4_o(this.skillId, haxe.lang.Runtime.undefined, this.type, haxe.lang.Runtime.undefined, this.owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
				}
			}

			// Kill sequence: hp forced to 0, die called, and the hp-changed event reports 0. The
			// skill then detaches only when bit 256 of actions is clear and it is still alive.
			if (this.owner != null && this.owner.life != null)
			{
				LifeBehavior life = this.owner.life;
				life.hp = 0;
				life.actor.die();
				Dispatcher events = life.actor.owner.battle.events;
				if (events._onActorHpChanged != null)
				{
					events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
				}
				if ((this.actions & 256) == 0 && this.isAlive)
				{
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
			}
		}
	}

	// On the instant path the original dmg is returned even though hp is already 0.
	return dmg;
}


/**
 * Sets a field by name from a dynamic value, converting ints with Runtime.toInt and the flag with
 * Runtime.toBool. It returns the unconverted value, and names it does not own go to Skill.
 */
@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
{
	switch (field)
	{
		case "spellId":
			this.spellId = haxe.lang.Runtime.toInt(value);
			return value;
		case "effects":
			this.effects = (Array<EffectConfig>) value;
			return value;
		case "spellLevel":
			this.spellLevel = haxe.lang.Runtime.toInt(value);
			return value;
		case "animDuration":
			this.animDuration = haxe.lang.Runtime.toInt(value);
			return value;
		case "invisibleEffectCofig":
			this.invisibleEffectCofig = (EffectConfig) value;
			return value;
		case "isStarted":
			this.isStarted = haxe.lang.Runtime.toBool(value);
			return value;
		default:
			break;
	}

	return super.__hx_setField(field, value, handleProperties);
}


/**
 * The numeric setter covers only the three int fields and truncates toward zero: 2.9 stores 2,
 * -2.9 stores -2.
 */
@Override public double __hx_setField_f(String field, double value, boolean handleProperties)
{
	switch ( field )
	{
		case "animDuration":
		{
			this.animDuration = ((int) (value) );
			return value;
		}
		
		case "spellId":
		{
			this.spellId = ((int) (value) );
			return value;
		}
		
		case "spellLevel":
		{
			this.spellLevel = ((int) (value) );
			return value;
		}
		
		default:
		{
			break;
		}
	}
	
	return super.__hx_setField_f(field, value, handleProperties);
}


/**
 * Field values come back boxed; the four method names return a Closure bound to this instance,
 * created on every lookup.
 */
@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
{
	switch (field)
	{
		case "spellId":
			return this.spellId;
		case "suicide":
			return new Closure(this, "suicide");
		case "effects":
			return this.effects;
		case "spellLevel":
			return this.spellLevel;
		case "onTick":
			return new Closure(this, "onTick");
		case "animDuration":
			return this.animDuration;
		case "configure":
			return new Closure(this, "configure");
		case "changeDamage":
			return new Closure(this, "changeDamage");
		case "invisibleEffectCofig":
			return this.invisibleEffectCofig;
		case "isStarted":
			return this.isStarted;
		default:
			break;
	}

	return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
}


/**
 * Returns the three int fields widened to double; every other name is handled by Skill.
 */
@Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
{
	switch ( field )
	{
		case "animDuration":
		{
			return ((double) (this.animDuration) );
		}
		
		case "spellId":
		{
			return ((double) (this.spellId) );
		}
		
		case "spellLevel":
		{
			return ((double) (this.spellLevel) );
		}
		
		default:
		{
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
	}
	
}


/**
 * suicide is called directly and yields null; onTick, changeDamage and configure go through
 * Runtime.slowCallField with the dynamic arguments.
 */
@Override public Object __hx_invokeField(String field, Array dynargs)
{
	switch (field)
	{
		case "suicide":
			this.suicide();
			return null;
		case "onTick":
		case "changeDamage":
		case "configure":
			return haxe.lang.Runtime.slowCallField(this, field, dynargs);
		default:
			break;
	}

	return super.__hx_invokeField(field, dynargs);
}


/**
 * Appends this class's six field names before Skill appends its own.
 */
@Override public void __hx_getFields(Array<String> baseArr)
{
	baseArr.push("isStarted");
	baseArr.push("invisibleEffectCofig");
	baseArr.push("animDuration");
	baseArr.push("effects");
	baseArr.push("spellLevel");
	baseArr.push("spellId");
	{
		super.__hx_getFields(baseArr);
	}
	
}


/**
 * Runs the same kill sequence as the instant path, without touching isStarted or the damage logic;
 * with no owner or no life it does nothing.
 */
public final void suicide()
{
	if (this.owner != null && this.owner.life != null)
	{
		LifeBehavior life = this.owner.life;
		life.hp = 0;
		life.actor.die();
		Dispatcher events = life.actor.owner.battle.events;
		if (events._onActorHpChanged != null)
		{
			events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
		}
		if ((this.actions & 256) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
	}
}


/**
 * The pre-decrement runs only after the latch is set, because && stops at false. Example: 30 ticks
 * kill on the 30th call after the trigger; a count already at 0 drops to -1 and never reaches 0
 * again.
 */
@Override public void onTick()
{
	// the owner dies once the death animation has run out
	if (this.isStarted && --this.animDuration == 0 && this.owner != null && this.owner.life != null)
	{
		LifeBehavior life = this.owner.life;
		life.hp = 0;
		life.actor.die();
		Dispatcher events = life.actor.owner.battle.events;
		if (events._onActorHpChanged != null)
		{
			events._onActorHpChanged.__hx_invoke2_o(life.actor.actorData.id, haxe.lang.Runtime.undefined, life.hp, haxe.lang.Runtime.undefined);
		}
		if ((this.actions & 256) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
	}
}


/**
 * Skill's configure runs first, and its result is returned unchanged after the fields below are
 * filled.
 */
@Override public SkillStartData configure(SkillConfig config)
{
	SkillStartData data = super.configure(config);
	this.spellId = config.spawnId;
	this.spellLevel = config.spawnLevel;
	// duration in seconds converted to 50 ms ticks
	this.animDuration = (int) Math.round(config.duration * 1000.0 / 50.0);
	// A config without an effects holder leaves the current effects list as it was.
	if (( config.effects != null ))
			{
		
			this.effects = config.effects.effects;
		}
	
	// The effect config is built only when an owner exists and the animation is positive; type 4
	// selects InvisibilityEffect in the mapping above, and group -1 places it on the stacking
	// path.
	if (( ( this.owner != null ) && ( this.animDuration > 0 ) ))
			{
		
		
			{
				EffectConfig ecfg = new EffectConfig();
				ecfg.effectType = 4;
				ecfg.duration = -1;
				ecfg.factor = 3;
				ecfg.group = -1;
				ecfg.viewType = -1;
				this.invisibleEffectCofig = ecfg;
			}
			
		}
	
	// ORs bits 16 and 1 into the existing actions, keeping all other bits, including bit 256,
	// which gates the detach after a kill.
	this.actions = ( ( this.actions | 16 ) | 1 );
	return data;
}


}
