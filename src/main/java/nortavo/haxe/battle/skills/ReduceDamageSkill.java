/*
 * Scales the damage passed to changeDamage by a configured factor for a limited number of 50 ms
 * ticks, starting at the first call after configuration, and shows effects on the owner before,
 * during and after that window. configure reads the SkillConfig, can add a short start effect at
 * once and arms a 3-tick pulse that onTick renews until changeDamage activates the skill. onTick
 * then counts ticksLeft down, adds the end effect at zero and retires the skill unless bit 256 of
 * actions is set. Every effect is built from the shared startEffectCofig and merged into the
 * owner's effect groups by one inline routine repeated throughout.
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
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * A Skill whose state lives in public fields so the Haxe runtime can read and write them by name.
 * Ticks are counted at 50 ms each throughout, so a duration of d seconds becomes round(d * 20)
 * ticks, e.g. 2.5 s gives 50 ticks.
 */
public class ReduceDamageSkill extends Skill
{
	/**
	 * Ticks between re-adds of the start effect while the skill waits for its first damage call.
	 * It is -1 from the constructor and again after activation, which tells onTick to skip the
	 * pulse; configure sets it to 3 for the 0.2 s start effect.
	 */
	public int startEffectTicksInterval;
	
	/**
	 * Countdown to the next start-effect re-add; onTick decrements it and refills it from
	 * startEffectTicksInterval each time it reaches 0.
	 */
	public int startEffectTicksLeft;
	
	/**
	 * Ticks the reduction still lasts. -1 means not yet activated, which makes the next
	 * changeDamage call start it; 0 means spent, or a duration that rounded to zero, after which
	 * damage passes through unchanged.
	 */
	public int ticksLeft;
	
	/**
	 * Multiplier applied to damage while ticksLeft is above 0. It defaults to 1.0, so an
	 * unconfigured skill leaves damage as is; 0.5 turns 80 into 40.
	 */
	public double factor;
	
	/**
	 * Length of the reduction in seconds, copied from config.duration; changeDamage also uses it
	 * as the duration of the self effect.
	 */
	public double skillDuration;
	
	/**
	 * One effect config shared by the start, self and end effects. Each use overwrites duration
	 * and view type, but effectType and group stay as set by whichever code created the object
	 * first.
	 */
	public nortavo.haxe.battle.configs.effects.EffectConfig startEffectCofig;
	
	/**
	 * View type of the effect shown when the reduction runs out, taken from config.range; it is
	 * also the group when onTick has to build the config itself. A value of 0 or below shows no
	 * end effect.
	 */
	public int endEffectId;
	
	/**
	 * View type of the effect shown for the whole reduction, taken from config.spawnId; 0 or below
	 * shows none.
	 */
	public int selfEffectId;
	
	/**
	 * Builds a live skill for owner. The EmptyObject super call skips the parent's setup, which
	 * the static __hx_ctor method then runs after setting this class's defaults.
	 */
	public ReduceDamageSkill(Actor owner)
	{
		super(EmptyObject.EMPTY);
		ReduceDamageSkill.__hx_ctor_nortavo_haxe_battle_skills_ReduceDamageSkill(this, owner);
	}
	
	/**
	 * Builds an uninitialised instance for __hx_createEmpty. Its fields keep Java defaults (0,
	 * 0.0, null) rather than the -1 and 1.0 set by __hx_ctor, so ticksLeft starts at 0 and
	 * changeDamage would not activate it until the runtime fills the fields in.
	 */
	public ReduceDamageSkill(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	/**
	 * Reflection factory: expects the owner Actor at index 0 of the argument array and runs the
	 * full constructor path.
	 */
	public static Object __hx_create(Array array)
	{
		return new ReduceDamageSkill((Actor) array.__get(0));
	}
	
	public static Object __hx_createEmpty()
	{
		return new ReduceDamageSkill(EmptyObject.EMPTY);
	}
	
	/**
	 * Sets this class's defaults before Skill's own initialisation for owner. The -1 tick values
	 * mark the skill as neither activated nor pulsing, and factor 1.0 leaves damage unchanged
	 * until configure runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_ReduceDamageSkill(ReduceDamageSkill skill, Actor owner)
	{
		skill.startEffectTicksInterval = - 1;
		skill.startEffectTicksLeft = - 1;
		skill.ticksLeft = - 1;
		skill.factor = 1.0;
		skill.skillDuration = 0;
		skill.endEffectId = 0;
		skill.selfEffectId = 0;
		Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(skill, owner);
	}
	
	/**
	 * Numeric setter by field name. Int fields take the value truncated toward zero by the cast,
	 * so 2.9 stores 2, while the original double is returned; names not listed here, including
	 * startEffectCofig, go to Skill.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
				this.skillDuration = value;
				return value;
			case "factor":
				this.factor = value;
				return value;
			case "startEffectTicksLeft":
				this.startEffectTicksLeft = ((int) (value) );
				return value;
			case "ticksLeft":
				this.ticksLeft = ((int) (value) );
				return value;
			case "selfEffectId":
				this.selfEffectId = ((int) (value) );
				return value;
			case "startEffectTicksInterval":
				this.startEffectTicksInterval = ((int) (value) );
				return value;
			case "endEffectId":
				this.endEffectId = ((int) (value) );
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
				this.skillDuration = Runtime.toDouble(value);
				return value;
			case "factor":
				this.factor = Runtime.toDouble(value);
				return value;
			case "startEffectTicksLeft":
				this.startEffectTicksLeft = Runtime.toInt(value);
				return value;
			case "ticksLeft":
				this.ticksLeft = Runtime.toInt(value);
				return value;
			case "startEffectCofig":
				this.startEffectCofig = ((EffectConfig) (value) );
				return value;
			case "selfEffectId":
				this.selfEffectId = Runtime.toInt(value);
				return value;
			case "startEffectTicksInterval":
				this.startEffectTicksInterval = Runtime.toInt(value);
				return value;
			case "endEffectId":
				this.endEffectId = Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Boxed getter by field name. The three method names return a Closure bound to this instance
	 * so the runtime can call onTick, configure or changeDamage dynamically; other names go to
	 * Skill.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
				return this.skillDuration;
			case "factor":
				return this.factor;
			case "onTick":
				return new Closure(this, "onTick");
			case "configure":
				return new Closure(this, "configure");
			case "startEffectTicksLeft":
				return this.startEffectTicksLeft;
			case "changeDamage":
				return new Closure(this, "changeDamage");
			case "ticksLeft":
				return this.ticksLeft;
			case "startEffectCofig":
				return this.startEffectCofig;
			case "selfEffectId":
				return this.selfEffectId;
			case "startEffectTicksInterval":
				return this.startEffectTicksInterval;
			case "endEffectId":
				return this.endEffectId;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	/**
	 * Numeric getter: int fields are widened to double. startEffectCofig and the methods have no
	 * numeric form here and fall through to Skill.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "skillDuration":
				return this.skillDuration;
			case "factor":
				return this.factor;
			case "startEffectTicksLeft":
				return ((double) (this.startEffectTicksLeft) );
			case "ticksLeft":
				return ((double) (this.ticksLeft) );
			case "selfEffectId":
				return ((double) (this.selfEffectId) );
			case "startEffectTicksInterval":
				return ((double) (this.startEffectTicksInterval) );
			case "endEffectId":
				return ((double) (this.endEffectId) );
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	/**
	 * Appends this class's eight field names before Skill appends its own, so the list holds
	 * subclass fields first.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("startEffectTicksInterval");
		baseArr.push("startEffectTicksLeft");
		baseArr.push("ticksLeft");
		baseArr.push("factor");
		baseArr.push("skillDuration");
		baseArr.push("startEffectCofig");
		baseArr.push("endEffectId");
		baseArr.push("selfEffectId");
		super.__hx_getFields(baseArr);
	}
	
	/**
	 * Called with each damage value. The first call while ticksLeft is still -1 activates the
	 * skill, and every call while ticksLeft is above 0 returns damage times factor, rounded;
	 * target is not read. Example: skillDuration 2.5 and factor 0.4 give ticksLeft 50, and damage
	 * 75 already returns round(30.0) = 30 on that first call.
	 */
	@Override public int changeDamage(int damage, Actor target)
	{
		// Only the first call after configuration passes this check: it sets ticksLeft to a value
		// of at least 0, and nothing in this class makes it negative again.
		if (this.ticksLeft < 0)
		{
			// skill duration is given in seconds, one tick lasts 50 ms
			this.ticksLeft = (int) Math.round(this.skillDuration * 1e3 / 50.0);
			// The self effect is added only for a positive selfEffectId, and its config asks for
			// the full skillDuration, e.g. 2.5 s for a 2.5 s reduction.
			if (this.selfEffectId > 0)
			{
				// When configure already built the config, it is reused: its effectType 3 and its
				// group config.value stay, and only duration and viewType change below.
				if (this.startEffectCofig == null)
				{
					this.startEffectCofig = new EffectConfig();
					this.startEffectCofig.effectType = 3;
					this.startEffectCofig.group = this.selfEffectId;
				}
				
				// Replaces the 0.2 s pulse duration configure may have left, so the self effect
				// spans the whole reduction.
				this.startEffectCofig.duration = this.skillDuration;
				this.startEffectCofig.viewType = this.selfEffectId;
				// With no owner, nothing is shown, but the interval reset, the event check and the
				// damage scaling below still run.
				Actor actor = this.owner;
				if (actor != null)
				{
					Effect e;
					// Maps effectType to an Effect subclass, built with the owner in both
					// constructor arguments. Every path in this class that builds the config sets
					// type 3, so a VisualEffect results unless the config was replaced through
					// __hx_setField; a type outside 1 to 6 throws a wrapped
					// NotImplementedException.
					switch (this.startEffectCofig.effectType)
					{
						case 1:
							e = new MovementSpeedEffect(actor, actor);
							break;
						case 2:
							e = new AttackSpeedEffect(actor, actor);
							break;
						case 3:
							e = new VisualEffect(actor, actor);
							break;
						case 4:
							e = new InvisibilityEffect(actor, actor);
							break;
						case 5:
							e = new CounterEffect(actor, actor);
							break;
						case 6:
							e = new StunEffect(actor, actor);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					// Loads the config's settings into the new effect; the merge below reads its
					// type, group and duration, so this has to come first.
					e.configure(this.startEffectCofig);
					// Buildings take a separate path that first queues them on their Defender
					// owner; all other actors merge into their own effects directly.
					if (Runtime.valEq(actor.actorData.kind, Runtime.toString("building")))
					{
						// The casts require every actor of kind building to be a Building owned by
						// a Defender; any other combination throws ClassCastException here.
						Building building = (Building) actor;
						Defender defender = (Defender) building.owner;
						// The queue list is created on first use. The building is pushed on every
						// effect added through this path, with no check for an earlier entry, so
						// it can appear several times.
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						// Groups are matched on the best effect's type and group id together,
						// taking the first match. An effect of the same type but another group id
						// lands in a separate group, whose contribution is still combined in the
						// recomputation at the end.
						Effects effects = building.effects;
						EffectGroup group = null;
						Array groups = effects.groups;
						int i = 0;
						while (i < groups.length)
						{
							EffectGroup candidate = (EffectGroup) groups.__get(i);
							i++;
							if (candidate.best.type == e.type && candidate.best.group == e.group)
							{
								group = candidate;
								break;
							}
						}
						// No matching group: the effect founds a new one as its best, group stays
						// non-null, and the recomputation below runs for it.
						if (group == null)
						{
							group = new EffectGroup(e);
							effects.groups.push(group);
						}
						else
						{
							// add tracks whether the new effect joined the group. Every branch
							// that only prolongs or discards sets it false, which skips the
							// recomputation of this type's totals.
							boolean add = true;
							// Stacking groups are those whose best has a negative group id or type
							// 5. Entries from different owners coexist side by side, and the
							// recomputation adds each entry rather than just the best.
							if (group.best.group < 0 || group.best.type == 5)
							{
								// only the first effect of the same owner gets prolonged
								Array appliedEffects = group.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect effect = (Effect) appliedEffects.__get(j);
									j++;
									// Owners are compared by reference, so only an entry created
									// with the same owner object counts as a match.
									if (effect.owner != e.owner)
									{
										continue;
									}
									// The duration is copied over, not maximised: a new effect of
									// 10 ticks turns an entry with 50 ticks left into one with 10.
									effect.durationTicks = e.durationTicks;
									effect.infiniteDuration = e.infiniteDuration;
									Dispatcher events = effect.owner.owner.battle.events;
									// Every event slot on the Dispatcher is optional and is
									// null-checked; the effect state changes whether or not a
									// listener is set.
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									// A refresh changes only the duration, and add = false skips
									// the stat recomputation for it.
									add = false;
									break;
								}
								// No entry from this owner yet: the effect stacks beside the
								// others, an added and an applied event fire, and add stays true
								// so the totals are recomputed.
								if (add)
								{
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									// The effect type is turned into its string name for the event
									// payloads; the added event passes 0.0, and the applied event
									// also passes the view type.
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								// The group exists but holds no entries, so the new effect takes
								// the best slot with no comparison; both events fire and add stays
								// true.
								group.best = e;
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
							else
							{
								// From here the sign of compare decides the outcome: c >= 0 keeps
								// the current best, c < 0 hands the best slot to the new effect.
								int c = group.best.compare(e);
								if (c >= 0)
								{
									Effect best = group.best;
									// The kept best can only gain from the new effect if the new
									// one lasts longer: finite against finite with more ticks, or
									// infinite against finite. Example: best 40 ticks and new 60
									// passes; new 30 is discarded further down.
									if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
									{
										// c != 0 means the best strictly outranks the new effect,
										// so the new one cannot replace or extend it; the other
										// entries are scanned instead to see whether the new
										// effect adds anything the group lacks.
										if (c != 0)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												// The best was already weighed above and is never
												// removed or prolonged by this scan.
												if (applied == group.best)
												{
													continue;
												}
												// Same three-way rule for each other entry: positive
												// when the entry outranks the new effect, negative
												// when it ranks lower, zero when equal.
												int c1 = applied.compare(e);
												if (c1 > 0)
												{
													// A stronger entry that the new effect outlasts does
													// not cover it, so the scan goes on. A stronger
													// entry that lasts longer makes the new effect
													// redundant, e.g. entry 80 ticks against new 60, and
													// falls through to add = false.
													if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
												}
												else if (c1 < 0)
												{
													// A weaker entry lasting at least as long as the new
													// effect is kept. One the new effect outlasts is
													// fully covered and queued for removal, e.g. entry
													// 20 ticks against new 60.
													if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
													{
														continue;
													}
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													// Weaker entries are only collected here; they are
													// removed after the scan ends.
													toRemove.push(applied);
													continue;
												}
												else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
												{
													// An equal entry absorbs the new effect, taking its
													// duration only if that is longer: entry 30 and new
													// 45 make the entry 45 with a prolonged event, while
													// new 20 leaves it at 30.
													applied.durationTicks = e.durationTicks;
													applied.infiniteDuration = e.infiniteDuration;
													Dispatcher events = applied.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
													}
												}
												// Reached for an equal entry or for a stronger one
												// that lasts longer. Either way the new effect is
												// not stored and the scan stops, while removals
												// queued so far still take place.
												add = false;
												break;
											}
											// A new effect that survived the scan joins the
											// entries; this branch sends no added or applied
											// event, but add stays true so the totals are
											// recomputed.
											if (add)
											{
												group.appliedEffects.push(e);
											}
											// Queued entries are removed only now, so the list did
											// not change while the scan walked it.
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										else
										{
											// Equal rank and a longer duration: the best is
											// prolonged in place, e.g. best 40 and new 70 give
											// best 70, and the new effect object is not stored.
											best.durationTicks = e.durationTicks;
											best.infiniteDuration = e.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													// An entry other than the best goes when the best is
													// infinite, or when the entry is finite and has no
													// more ticks than the best. With the best at 70,
													// entries of 50 and 70 go, while 90 and any infinite
													// one stay.
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											// Only durations changed, so the totals are not
											// recomputed.
											add = false;
										}
									}
									else
									{
										// The best outranks or equals the new effect and lasts at
										// least as long, so the new effect is dropped without any
										// event.
										add = false;
									}
								}
								else
								{
									// c < 0: the new effect outranks the best and takes its slot.
									// The removal event for the old best is sent only while its
									// target has a life record with hp above 0.
									Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									// The old best stays among the entries unless the sweep finds
									// the new best outlasts it; an old best of 100 ticks against a
									// new one of 60 stays listed.
									group.best = e;
									if (group.best != null)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
											{
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
											}
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									// The new best is pushed after the sweep, so the sweep cannot
									// remove it, and added and applied events announce it.
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							// Any path that prolonged or discarded clears group, so the
							// recomputation below is skipped.
							if (!add)
							{
								group = null;
							}
						}
						// Recomputes the stat for this effect type: the best is reset, each group
						// of the same type appends its share again, and the best then applies the
						// result. The appends cover other group ids too, so parallel groups of one
						// type combine.
						if (group != null)
						{
							group.best.resetEffect();
							Array allGroups = effects.groups;
							int k = 0;
							while (k < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(k);
								k++;
								if (other.best.type != group.best.type)
								{
									continue;
								}
								// A group with a non-negative group id and a type other than 5
								// contributes only its best; a stacking group contributes each
								// entry, so stacked effects of two owners both count.
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
								else
								{
									Array appliedEffects = other.appliedEffects;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										applied.appendEffect();
									}
								}
							}
							// Runs only after the reset and all appends for this type; keep that
							// reset, append, apply order when changing this loop.
							group.best.applyEffect();
						}
					}
					else
					{
						// Non-building owners take the same merge without the Defender queueing,
						// searching the actor's own effect groups.
						Effects effects = actor.effects;
						EffectGroup group = null;
						Array groups = effects.groups;
						int i = 0;
						while (i < groups.length)
						{
							EffectGroup candidate = (EffectGroup) groups.__get(i);
							i++;
							// Worked lookup: with groups for type 3 group 5 and type 3 group 7, an
							// effect of type 3 and group 7 matches the second; one of group 9
							// matches neither and starts a third group.
							if (candidate.best.type == e.type && candidate.best.group == e.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							group = new EffectGroup(e);
							effects.groups.push(group);
						}
						else
						{
							boolean add = true;
							// Trace for a stacking group: owners A and B each have an entry. A new
							// effect from A refreshes A's entry and stops; one from a third owner
							// C is appended as a third entry and the totals are recomputed.
							if (group.best.group < 0 || group.best.type == 5)
							{
								// only the first effect of the same owner gets prolonged
								Array appliedEffects = group.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect effect = (Effect) appliedEffects.__get(j);
									j++;
									if (effect.owner != e.owner)
									{
										continue;
									}
									effect.durationTicks = e.durationTicks;
									effect.infiniteDuration = e.infiniteDuration;
									Dispatcher events = effect.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									add = false;
									break;
								}
								if (add)
								{
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								group.best = e;
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
							else
							{
								// Trace: the best ranks above the new effect (c = 1), best 40
								// ticks, new 60. The duration check passes, c != 0 leads to the
								// scan, and with no other entries the new effect is appended and
								// the totals recomputed.
								int c = group.best.compare(e);
								if (c >= 0)
								{
									Effect best = group.best;
									// Infinite effects count as longest: a new infinite effect
									// always passes against a finite best, and a finite new effect
									// never passes against an infinite best.
									if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
									{
										if (c != 0)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												if (applied == group.best)
												{
													continue;
												}
												int c1 = applied.compare(e);
												if (c1 > 0)
												{
													// Trace: the entry outranks the new effect with 80
													// ticks and the new one has 60; the entry lasts
													// longer, the continue is skipped and the new effect
													// is discarded as redundant.
													if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
												}
												else if (c1 < 0)
												{
													// Trace: the entry ranks lower with 20 ticks and the
													// new one has 60; the new effect outlasts it, so the
													// entry is queued for removal and the scan
													// continues.
													if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
													{
														continue;
													}
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													toRemove.push(applied);
													continue;
												}
												else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
												{
													applied.durationTicks = e.durationTicks;
													applied.infiniteDuration = e.infiniteDuration;
													Dispatcher events = applied.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
													}
												}
												add = false;
												break;
											}
											if (add)
											{
												group.appliedEffects.push(e);
											}
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										else
										{
											// Trace: equal rank, best 40 ticks, new 70. The best
											// becomes 70, a prolonged event fires, and the sweep
											// drops other entries with at most 70 ticks.
											best.durationTicks = e.durationTicks;
											best.infiniteDuration = e.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											add = false;
										}
									}
									else
									{
										// A finite new effect cannot beat an infinite best on
										// duration, so against an infinite best of equal or higher
										// rank it always ends here.
										add = false;
									}
								}
								else
								{
									// Trace: c = -1, old best 50 ticks, new 80. The old best gets
									// a removal event if its target is alive, the sweep drops it
									// because 80 >= 50, and the new effect is pushed as best.
									Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									group.best = e;
									if (group.best != null)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
											{
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
											}
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							// Recomputation happens only for a freshly created group or when the
							// new effect was stored with add still true.
							if (!add)
							{
								group = null;
							}
						}
						if (group != null)
						{
							// resetEffect on the best comes before any append and applyEffect
							// after all of them, mirroring the building path above.
							group.best.resetEffect();
							Array allGroups = effects.groups;
							int k = 0;
							while (k < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(k);
								k++;
								if (other.best.type != group.best.type)
								{
									continue;
								}
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
								else
								{
									Array appliedEffects = other.appliedEffects;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										applied.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
				}
			}
			
			// Setting the interval to -1 stops the start-effect pulse in onTick and switches it to
			// counting ticksLeft down; this happens even when no self effect was added.
			this.startEffectTicksInterval = - 1;
			// The skill-applied event needs a live skill and an owner, since its dispatcher is
			// reached through owner.owner.battle.
			if (this.isAlive && this.owner != null)
			{
				Dispatcher events = this.owner.owner.battle.events;
				if (events._onSkillApplied != null)
				{
					events._onSkillApplied.__hx_invoke4_o(this.skillId, Runtime.undefined, this.type, Runtime.undefined, this.owner.actorData.id, Runtime.undefined, 0.0, null);
				}
			}
		}
		
		// Scales only while time remains. With skillDuration 0, ticksLeft is 0, so damage passes
		// through unchanged although the skill already counts as activated.
		if (this.ticksLeft > 0)
		{
			// Rounded to the nearest integer with halves going up, so damage 7 with factor 0.5
			// gives 3.5 and returns 4.
			damage = (int) Math.round(((double) (damage) ) * this.factor);
		}
		
		return damage;
	}
	
	/**
	 * Runs Skill.configure first and returns its SkillStartData unchanged. In between it can show
	 * the start effect at once and arm its pulse, then copies factor, duration and effect ids from
	 * config for later use by changeDamage and onTick.
	 */
	@Override public SkillStartData configure(SkillConfig config)
	{
		SkillStartData data = super.configure(config);
		// A positive config.value enables the start effect and serves as both its group and view
		// type; with no owner nothing is shown and the pulse stays off.
		if (config.value > 0 && this.owner != null)
		{
			// A fresh config replaces any earlier one, so a repeated configure call starts again
			// from type 3 and 0.2 s.
			this.startEffectCofig = new EffectConfig();
			this.startEffectCofig.effectType = 3;
			// 0.2 s is the pulse length and also fixes the pulse interval computed at the end of
			// this block.
			this.startEffectCofig.duration = 0.2;
			this.startEffectCofig.group = config.value;
			this.startEffectCofig.viewType = config.value;
			// The first pulse is added straight away; onTick adds the later ones every
			// startEffectTicksInterval ticks.
			Actor actor = this.owner;
			if (actor != null)
			{
				Effect e;
				// Same type dispatch as elsewhere; effectType was just set to 3 above, so the
				// VisualEffect case is taken here.
				switch (this.startEffectCofig.effectType)
				{
					case 1:
						e = new MovementSpeedEffect(actor, actor);
						break;
					case 2:
						e = new AttackSpeedEffect(actor, actor);
						break;
					case 3:
						e = new VisualEffect(actor, actor);
						break;
					case 4:
						e = new InvisibilityEffect(actor, actor);
						break;
					case 5:
						e = new CounterEffect(actor, actor);
						break;
					case 6:
						e = new StunEffect(actor, actor);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
				}
				e.configure(this.startEffectCofig);
				// A building owner is queued on its Defender at configuration time, before any
				// damage arrives.
				if (Runtime.valEq(actor.actorData.kind, Runtime.toString("building")))
				{
					Building building = (Building) actor;
					Defender defender = (Defender) building.owner;
					if (defender.buildingsToActivate == null)
					{
						defender.buildingsToActivate = new Array<>();
					}
					defender.buildingsToActivate.push(building);
					Effects effects = building.effects;
					EffectGroup group = null;
					Array groups = effects.groups;
					int i = 0;
					while (i < groups.length)
					{
						EffectGroup candidate = (EffectGroup) groups.__get(i);
						i++;
						// The lookup sees groups left by earlier effects on this actor, so a
						// repeated configure can merge with a group from a previous pulse instead
						// of starting a new one.
						if (candidate.best.type == e.type && candidate.best.group == e.group)
						{
							group = candidate;
							break;
						}
					}
					if (group == null)
					{
						group = new EffectGroup(e);
						effects.groups.push(group);
					}
					else
					{
						boolean add = true;
						if (group.best.group < 0 || group.best.type == 5)
						{
							// only the first effect of the same owner gets prolonged
							Array appliedEffects = group.appliedEffects;
							int j = 0;
							while (j < appliedEffects.length)
							{
								Effect effect = (Effect) appliedEffects.__get(j);
								j++;
								if (effect.owner != e.owner)
								{
									continue;
								}
								effect.durationTicks = e.durationTicks;
								effect.infiniteDuration = e.infiniteDuration;
								Dispatcher events = effect.owner.owner.battle.events;
								if (events._onEffectProlonged != null)
								{
									events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								add = false;
								break;
							}
							if (add)
							{
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							group.best = e;
							group.appliedEffects.push(e);
							Dispatcher events = e.owner.owner.battle.events;
							String effectType = EffectType_Impl_.toString(e.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
							}
							Dispatcher events1 = e.owner.owner.battle.events;
							String effectType1 = EffectType_Impl_.toString(e.type);
							if (events1._onEffectApplied != null)
							{
								events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
							}
						}
						else
						{
							// Same ranking rules as in changeDamage: if an earlier pulse ranks
							// equal and has fewer ticks left, it is prolonged here rather than a
							// second one stored.
							int c = group.best.compare(e);
							if (c >= 0)
							{
								Effect best = group.best;
								if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
								{
									if (c != 0)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied == group.best)
											{
												continue;
											}
											int c1 = applied.compare(e);
											if (c1 > 0)
											{
												if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
												{
													continue;
												}
											}
											else if (c1 < 0)
											{
												if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
												{
													continue;
												}
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
												continue;
											}
											else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
											{
												applied.durationTicks = e.durationTicks;
												applied.infiniteDuration = e.infiniteDuration;
												Dispatcher events = applied.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
												}
											}
											add = false;
											break;
										}
										if (add)
										{
											group.appliedEffects.push(e);
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									else
									{
										best.durationTicks = e.durationTicks;
										best.infiniteDuration = e.infiniteDuration;
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
												{
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													toRemove.push(applied);
												}
											}
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										add = false;
									}
								}
								else
								{
									add = false;
								}
							}
							else
							{
								Effect best = group.best;
								if (best.target.life != null && best.target.life.hp > 0)
								{
									Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
								}
								group.best = e;
								if (group.best != null)
								{
									Array appliedEffects = group.appliedEffects;
									Array toRemove = null;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
										{
											if (toRemove == null)
											{
												toRemove = new Array<>();
											}
											toRemove.push(applied);
										}
									}
									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect removed = (Effect) toRemove.__get(k);
											k++;
											group.appliedEffects.remove(removed);
										}
									}
								}
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
						}
						if (!add)
						{
							group = null;
						}
					}
					// A freshly created group, or any path that kept add true, recomputes this
					// type's totals on the building.
					if (group != null)
					{
						group.best.resetEffect();
						Array allGroups = effects.groups;
						int k = 0;
						while (k < allGroups.length)
						{
							EffectGroup other = (EffectGroup) allGroups.__get(k);
							k++;
							if (other.best.type != group.best.type)
							{
								continue;
							}
							if (other.best.group >= 0 && other.best.type != 5)
							{
								if (other.best != null)
								{
									other.best.appendEffect();
								}
							}
							else
							{
								Array appliedEffects = other.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect applied = (Effect) appliedEffects.__get(j);
									j++;
									applied.appendEffect();
								}
							}
						}
						group.best.applyEffect();
					}
				}
				else
				{
					// Non-building owner during configure: the start effect merges into the
					// actor's own effects.
					Effects effects = actor.effects;
					EffectGroup group = null;
					Array groups = effects.groups;
					int i = 0;
					while (i < groups.length)
					{
						EffectGroup candidate = (EffectGroup) groups.__get(i);
						i++;
						if (candidate.best.type == e.type && candidate.best.group == e.group)
						{
							group = candidate;
							break;
						}
					}
					if (group == null)
					{
						group = new EffectGroup(e);
						effects.groups.push(group);
					}
					else
					{
						boolean add = true;
						if (group.best.group < 0 || group.best.type == 5)
						{
							// only the first effect of the same owner gets prolonged
							Array appliedEffects = group.appliedEffects;
							int j = 0;
							while (j < appliedEffects.length)
							{
								Effect effect = (Effect) appliedEffects.__get(j);
								j++;
								if (effect.owner != e.owner)
								{
									continue;
								}
								effect.durationTicks = e.durationTicks;
								effect.infiniteDuration = e.infiniteDuration;
								Dispatcher events = effect.owner.owner.battle.events;
								if (events._onEffectProlonged != null)
								{
									events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
								}
								add = false;
								break;
							}
							if (add)
							{
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
						}
						else if (group.appliedEffects.length == 0)
						{
							group.best = e;
							group.appliedEffects.push(e);
							Dispatcher events = e.owner.owner.battle.events;
							String effectType = EffectType_Impl_.toString(e.type);
							if (events._onEffectAdded != null)
							{
								events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
							}
							Dispatcher events1 = e.owner.owner.battle.events;
							String effectType1 = EffectType_Impl_.toString(e.type);
							if (events1._onEffectApplied != null)
							{
								events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
							}
						}
						else
						{
							// Trace with equal rank (c = 0) and a longer new effect: the existing
							// best takes the new duration, and the new effect object is dropped
							// without added or applied events.
							int c = group.best.compare(e);
							if (c >= 0)
							{
								Effect best = group.best;
								if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
								{
									if (c != 0)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied == group.best)
											{
												continue;
											}
											int c1 = applied.compare(e);
											if (c1 > 0)
											{
												if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
												{
													continue;
												}
											}
											else if (c1 < 0)
											{
												if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
												{
													continue;
												}
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
												continue;
											}
											else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
											{
												applied.durationTicks = e.durationTicks;
												applied.infiniteDuration = e.infiniteDuration;
												Dispatcher events = applied.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
												{
													events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
												}
											}
											add = false;
											break;
										}
										if (add)
										{
											group.appliedEffects.push(e);
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									else
									{
										best.durationTicks = e.durationTicks;
										best.infiniteDuration = e.infiniteDuration;
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
										{
											events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
										if (group.best != null)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
												{
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													toRemove.push(applied);
												}
											}
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										add = false;
									}
								}
								else
								{
									add = false;
								}
							}
							else
							{
								// Trace when the new start effect outranks the best: the old best
								// may be announced as removed, and it is swept out if it is finite
								// and has no more ticks than the new one.
								Effect best = group.best;
								if (best.target.life != null && best.target.life.hp > 0)
								{
									Dispatcher events = best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
									{
										events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
									}
								}
								group.best = e;
								if (group.best != null)
								{
									Array appliedEffects = group.appliedEffects;
									Array toRemove = null;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
										{
											if (toRemove == null)
											{
												toRemove = new Array<>();
											}
											toRemove.push(applied);
										}
									}
									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect removed = (Effect) toRemove.__get(k);
											k++;
											group.appliedEffects.remove(removed);
										}
									}
								}
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
						}
						if (!add)
						{
							group = null;
						}
					}
					// Same reset, append, apply order as the other merges.
					if (group != null)
					{
						group.best.resetEffect();
						Array allGroups = effects.groups;
						int k = 0;
						while (k < allGroups.length)
						{
							EffectGroup other = (EffectGroup) allGroups.__get(k);
							k++;
							if (other.best.type != group.best.type)
							{
								continue;
							}
							if (other.best.group >= 0 && other.best.type != 5)
							{
								if (other.best != null)
								{
									other.best.appendEffect();
								}
							}
							else
							{
								Array appliedEffects = other.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect applied = (Effect) appliedEffects.__get(j);
									j++;
									applied.appendEffect();
								}
							}
						}
						group.best.applyEffect();
					}
				}
			}
			
			// Arms the pulse from the 0.2 s duration: round(0.2 * 1000 / 50) - 1 = 4 - 1 = 3, so
			// both counters become 3 and a new start effect follows every third tick. This sits
			// inside the if, so a non-positive config.value leaves both at their previous values,
			// -1 after the constructor.
			this.startEffectTicksLeft = (this.startEffectTicksInterval = (int) Math.round(this.startEffectCofig.duration * 1e3 / 50.0) - 1);
		}
		
		// Copied after the start effect was built, so selfEffectId and endEffectId play no part in
		// it; changeDamage and onTick read them later.
		this.selfEffectId = config.spawnId;
		// config.range supplies the end effect's view type, and config.factor and config.duration
		// set the reduction: factor 0.6 and duration 4 give 80 ticks of damage times 0.6.
		this.endEffectId = config.range;
		this.factor = config.factor;
		this.skillDuration = config.duration;
		// Sets bits 1 and 16 of actions on top of whatever Skill.configure set, leaving other bits
		// as they were.
		this.actions = ( ( ( this.actions | 16 ) | 1 ) );
		return data;
	}
	
	/**
	 * Called once per 50 ms tick. While the interval is positive the skill is waiting and re-adds
	 * its start effect; otherwise it counts an active reduction down and, on reaching zero, shows
	 * the end effect and retires.
	 */
	@Override public void onTick()
	{
		// Before activation ticksLeft is -1, so only this branch does anything; after activation
		// the interval is -1 and only the else branch does.
		if (this.startEffectTicksInterval > 0)
		{
			this.startEffectTicksLeft--;
			// Trace with interval 3: configure leaves the count at 3, ticks bring it to 2, 1 and
			// 0, and at 0 a new start effect is added and the count refilled to 3.
			if (this.startEffectTicksLeft == 0)
			{
				Actor actor = this.owner;
				if (actor != null)
				{
					Effect e;
					// Uses the config configure built, which stays unchanged until activation
					// unless replaced through __hx_setField, so each pulse is the same 0.2 s
					// type-3 effect.
					switch (this.startEffectCofig.effectType)
					{
						case 1:
							e = new MovementSpeedEffect(actor, actor);
							break;
						case 2:
							e = new AttackSpeedEffect(actor, actor);
							break;
						case 3:
							e = new VisualEffect(actor, actor);
							break;
						case 4:
							e = new InvisibilityEffect(actor, actor);
							break;
						case 5:
							e = new CounterEffect(actor, actor);
							break;
						case 6:
							e = new StunEffect(actor, actor);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
					}
					e.configure(this.startEffectCofig);
					// A building owner is queued on its Defender again with every pulse, so while
					// the skill waits the queue gains one entry every 3 ticks.
					if (Runtime.valEq(actor.actorData.kind, Runtime.toString("building")))
					{
						Building building = (Building) actor;
						Defender defender = (Defender) building.owner;
						if (defender.buildingsToActivate == null)
						{
							defender.buildingsToActivate = new Array<>();
						}
						defender.buildingsToActivate.push(building);
						Effects effects = building.effects;
						EffectGroup group = null;
						Array groups = effects.groups;
						int i = 0;
						while (i < groups.length)
						{
							EffectGroup candidate = (EffectGroup) groups.__get(i);
							i++;
							// A pulse whose type and group come out as on the previous pulse finds
							// that pulse's group here, and the merge below decides whether to
							// prolong, stack or replace.
							if (candidate.best.type == e.type && candidate.best.group == e.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							group = new EffectGroup(e);
							effects.groups.push(group);
						}
						else
						{
							boolean add = true;
							if (group.best.group < 0 || group.best.type == 5)
							{
								// only the first effect of the same owner gets prolonged
								Array appliedEffects = group.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect effect = (Effect) appliedEffects.__get(j);
									j++;
									if (effect.owner != e.owner)
									{
										continue;
									}
									effect.durationTicks = e.durationTicks;
									effect.infiniteDuration = e.infiniteDuration;
									Dispatcher events = effect.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									add = false;
									break;
								}
								if (add)
								{
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								group.best = e;
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
							else
							{
								// If the previous pulse still ranks equal and has fewer ticks left
								// than the new one, the c = 0 path prolongs it instead of storing
								// a second copy.
								int c = group.best.compare(e);
								if (c >= 0)
								{
									Effect best = group.best;
									if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
									{
										if (c != 0)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												if (applied == group.best)
												{
													continue;
												}
												int c1 = applied.compare(e);
												if (c1 > 0)
												{
													if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
												}
												else if (c1 < 0)
												{
													if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
													{
														continue;
													}
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													toRemove.push(applied);
													continue;
												}
												else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
												{
													applied.durationTicks = e.durationTicks;
													applied.infiniteDuration = e.infiniteDuration;
													Dispatcher events = applied.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
													}
												}
												add = false;
												break;
											}
											if (add)
											{
												group.appliedEffects.push(e);
											}
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										else
										{
											best.durationTicks = e.durationTicks;
											best.infiniteDuration = e.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											add = false;
										}
									}
									else
									{
										add = false;
									}
								}
								else
								{
									Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									group.best = e;
									if (group.best != null)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
											{
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
											}
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							if (!add)
							{
								group = null;
							}
						}
						// Recomputation for the pulse runs only if the new effect was stored or
						// founded a group.
						if (group != null)
						{
							group.best.resetEffect();
							Array allGroups = effects.groups;
							int k = 0;
							while (k < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(k);
								k++;
								if (other.best.type != group.best.type)
								{
									continue;
								}
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
								else
								{
									Array appliedEffects = other.appliedEffects;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										applied.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
					else
					{
						// Non-building owner: each pulse merges into the actor's own effects with
						// the same rules.
						Effects effects = actor.effects;
						EffectGroup group = null;
						Array groups = effects.groups;
						int i = 0;
						while (i < groups.length)
						{
							EffectGroup candidate = (EffectGroup) groups.__get(i);
							i++;
							if (candidate.best.type == e.type && candidate.best.group == e.group)
							{
								group = candidate;
								break;
							}
						}
						if (group == null)
						{
							group = new EffectGroup(e);
							effects.groups.push(group);
						}
						else
						{
							boolean add = true;
							if (group.best.group < 0 || group.best.type == 5)
							{
								// only the first effect of the same owner gets prolonged
								Array appliedEffects = group.appliedEffects;
								int j = 0;
								while (j < appliedEffects.length)
								{
									Effect effect = (Effect) appliedEffects.__get(j);
									j++;
									if (effect.owner != e.owner)
									{
										continue;
									}
									effect.durationTicks = e.durationTicks;
									effect.infiniteDuration = e.infiniteDuration;
									Dispatcher events = effect.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
									{
										events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
									}
									add = false;
									break;
								}
								if (add)
								{
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							else if (group.appliedEffects.length == 0)
							{
								group.best = e;
								group.appliedEffects.push(e);
								Dispatcher events = e.owner.owner.battle.events;
								String effectType = EffectType_Impl_.toString(e.type);
								if (events._onEffectAdded != null)
								{
									events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
								}
								Dispatcher events1 = e.owner.owner.battle.events;
								String effectType1 = EffectType_Impl_.toString(e.type);
								if (events1._onEffectApplied != null)
								{
									events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
								}
							}
							else
							{
								// For a stacking group the compare is never reached; the owner
								// match above decides between refreshing and appending.
								int c = group.best.compare(e);
								if (c >= 0)
								{
									Effect best = group.best;
									if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
									{
										if (c != 0)
										{
											Array appliedEffects = group.appliedEffects;
											Array toRemove = null;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												if (applied == group.best)
												{
													continue;
												}
												int c1 = applied.compare(e);
												if (c1 > 0)
												{
													if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
													{
														continue;
													}
												}
												else if (c1 < 0)
												{
													if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
													{
														continue;
													}
													if (toRemove == null)
													{
														toRemove = new Array<>();
													}
													toRemove.push(applied);
													continue;
												}
												else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
												{
													applied.durationTicks = e.durationTicks;
													applied.infiniteDuration = e.infiniteDuration;
													Dispatcher events = applied.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
													}
												}
												add = false;
												break;
											}
											if (add)
											{
												group.appliedEffects.push(e);
											}
											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect removed = (Effect) toRemove.__get(k);
													k++;
													group.appliedEffects.remove(removed);
												}
											}
										}
										else
										{
											best.durationTicks = e.durationTicks;
											best.infiniteDuration = e.infiniteDuration;
											Dispatcher events = best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
											}
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											add = false;
										}
									}
									else
									{
										add = false;
									}
								}
								else
								{
									Effect best = group.best;
									if (best.target.life != null && best.target.life.hp > 0)
									{
										Dispatcher events = best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
										{
											events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
										}
									}
									group.best = e;
									if (group.best != null)
									{
										Array appliedEffects = group.appliedEffects;
										Array toRemove = null;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect applied = (Effect) appliedEffects.__get(j);
											j++;
											if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
											{
												if (toRemove == null)
												{
													toRemove = new Array<>();
												}
												toRemove.push(applied);
											}
										}
										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect removed = (Effect) toRemove.__get(k);
												k++;
												group.appliedEffects.remove(removed);
											}
										}
									}
									group.appliedEffects.push(e);
									Dispatcher events = e.owner.owner.battle.events;
									String effectType = EffectType_Impl_.toString(e.type);
									if (events._onEffectAdded != null)
									{
										events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
									}
									Dispatcher events1 = e.owner.owner.battle.events;
									String effectType1 = EffectType_Impl_.toString(e.type);
									if (events1._onEffectApplied != null)
									{
										events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
									}
								}
							}
							if (!add)
							{
								group = null;
							}
						}
						if (group != null)
						{
							group.best.resetEffect();
							Array allGroups = effects.groups;
							int k = 0;
							while (k < allGroups.length)
							{
								EffectGroup other = (EffectGroup) allGroups.__get(k);
								k++;
								if (other.best.type != group.best.type)
								{
									continue;
								}
								if (other.best.group >= 0 && other.best.type != 5)
								{
									if (other.best != null)
									{
										other.best.appendEffect();
									}
								}
								else
								{
									Array appliedEffects = other.appliedEffects;
									int j = 0;
									while (j < appliedEffects.length)
									{
										Effect applied = (Effect) appliedEffects.__get(j);
										j++;
										applied.appendEffect();
									}
								}
							}
							group.best.applyEffect();
						}
					}
				}
				
				// Refilled only after a re-add, so the count restarts from the full interval each
				// time.
				this.startEffectTicksLeft = this.startEffectTicksInterval;
			}
		}
		else
		{
			// ticksLeft stays 0 once spent, and a duration that rounded to 0 ticks never starts
			// the countdown, so the end effect and retirement below never run in that case.
			if (this.ticksLeft > 0)
			{
				this.ticksLeft--;
				if (this.ticksLeft == 0)
				{
					// the skill has run out: show the end effect and drop the skill
					if (this.endEffectId > 0)
					{
						// Reuses the config shared with the start and self effects when present,
						// keeping its type and group; only a skill that never built one gets a new
						// type-3 config grouped under endEffectId.
						if (this.startEffectCofig == null)
						{
							this.startEffectCofig = new EffectConfig();
							this.startEffectCofig.effectType = 3;
							this.startEffectCofig.group = this.endEffectId;
						}
						
						// The end effect is a 0.2 s showing of the endEffectId view type,
						// replacing whatever duration the shared config held.
						this.startEffectCofig.duration = 0.2;
						this.startEffectCofig.viewType = this.endEffectId;
						// With no owner no end effect is shown, but the retirement check below
						// still runs.
						Actor actor = this.owner;
						if (actor != null)
						{
							Effect e;
							switch (this.startEffectCofig.effectType)
							{
								case 1:
									e = new MovementSpeedEffect(actor, actor);
									break;
								case 2:
									e = new AttackSpeedEffect(actor, actor);
									break;
								case 3:
									e = new VisualEffect(actor, actor);
									break;
								case 4:
									e = new InvisibilityEffect(actor, actor);
									break;
								case 5:
									e = new CounterEffect(actor, actor);
									break;
								case 6:
									e = new StunEffect(actor, actor);
									break;
								default:
									throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
							}
							e.configure(this.startEffectCofig);
							// A building owner is queued on its Defender once more for the end
							// effect.
							if (Runtime.valEq(actor.actorData.kind, Runtime.toString("building")))
							{
								Building building = (Building) actor;
								Defender defender = (Defender) building.owner;
								if (defender.buildingsToActivate == null)
								{
									defender.buildingsToActivate = new Array<>();
								}
								defender.buildingsToActivate.push(building);
								Effects effects = building.effects;
								EffectGroup group = null;
								Array groups = effects.groups;
								int i = 0;
								while (i < groups.length)
								{
									EffectGroup candidate = (EffectGroup) groups.__get(i);
									i++;
									if (candidate.best.type == e.type && candidate.best.group == e.group)
									{
										group = candidate;
										break;
									}
								}
								if (group == null)
								{
									group = new EffectGroup(e);
									effects.groups.push(group);
								}
								else
								{
									boolean add = true;
									// If the shared config kept a group from configure or
									// changeDamage, the end effect is matched against that group,
									// not one keyed on endEffectId.
									if (group.best.group < 0 || group.best.type == 5)
									{
										// only the first effect of the same owner gets prolonged
										Array appliedEffects = group.appliedEffects;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect effect = (Effect) appliedEffects.__get(j);
											j++;
											if (effect.owner != e.owner)
											{
												continue;
											}
											effect.durationTicks = e.durationTicks;
											effect.infiniteDuration = e.infiniteDuration;
											Dispatcher events = effect.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
											add = false;
											break;
										}
										if (add)
										{
											group.appliedEffects.push(e);
											Dispatcher events = e.owner.owner.battle.events;
											String effectType = EffectType_Impl_.toString(e.type);
											if (events._onEffectAdded != null)
											{
												events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
											}
											Dispatcher events1 = e.owner.owner.battle.events;
											String effectType1 = EffectType_Impl_.toString(e.type);
											if (events1._onEffectApplied != null)
											{
												events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else if (group.appliedEffects.length == 0)
									{
										group.best = e;
										group.appliedEffects.push(e);
										Dispatcher events = e.owner.owner.battle.events;
										String effectType = EffectType_Impl_.toString(e.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
										}
										Dispatcher events1 = e.owner.owner.battle.events;
										String effectType1 = EffectType_Impl_.toString(e.type);
										if (events1._onEffectApplied != null)
										{
											events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
										}
									}
									else
									{
										// The end effect goes through the same ranking, so an
										// equal effect already present with more ticks left
										// absorbs it without a new entry.
										int c = group.best.compare(e);
										if (c >= 0)
										{
											Effect best = group.best;
											if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
											{
												if (c != 0)
												{
													Array appliedEffects = group.appliedEffects;
													Array toRemove = null;
													int j = 0;
													while (j < appliedEffects.length)
													{
														Effect applied = (Effect) appliedEffects.__get(j);
														j++;
														if (applied == group.best)
														{
															continue;
														}
														int c1 = applied.compare(e);
														if (c1 > 0)
														{
															if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
															{
																continue;
															}
														}
														else if (c1 < 0)
														{
															if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
															{
																continue;
															}
															if (toRemove == null)
															{
																toRemove = new Array<>();
															}
															toRemove.push(applied);
															continue;
														}
														else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
														{
															applied.durationTicks = e.durationTicks;
															applied.infiniteDuration = e.infiniteDuration;
															Dispatcher events = applied.owner.owner.battle.events;
															if (events._onEffectProlonged != null)
															{
																events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
															}
														}
														add = false;
														break;
													}
													if (add)
													{
														group.appliedEffects.push(e);
													}
													if (toRemove != null)
													{
														int k = 0;
														while (k < toRemove.length)
														{
															Effect removed = (Effect) toRemove.__get(k);
															k++;
															group.appliedEffects.remove(removed);
														}
													}
												}
												else
												{
													best.durationTicks = e.durationTicks;
													best.infiniteDuration = e.infiniteDuration;
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
													}
													if (group.best != null)
													{
														Array appliedEffects = group.appliedEffects;
														Array toRemove = null;
														int j = 0;
														while (j < appliedEffects.length)
														{
															Effect applied = (Effect) appliedEffects.__get(j);
															j++;
															if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
															{
																if (toRemove == null)
																{
																	toRemove = new Array<>();
																}
																toRemove.push(applied);
															}
														}
														if (toRemove != null)
														{
															int k = 0;
															while (k < toRemove.length)
															{
																Effect removed = (Effect) toRemove.__get(k);
																k++;
																group.appliedEffects.remove(removed);
															}
														}
													}
													add = false;
												}
											}
											else
											{
												add = false;
											}
										}
										else
										{
											Effect best = group.best;
											if (best.target.life != null && best.target.life.hp > 0)
											{
												Dispatcher events = best.owner.owner.battle.events;
												if (events._onEffectRemoved != null)
												{
													events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
												}
											}
											group.best = e;
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											group.appliedEffects.push(e);
											Dispatcher events = e.owner.owner.battle.events;
											String effectType = EffectType_Impl_.toString(e.type);
											if (events._onEffectAdded != null)
											{
												events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
											}
											Dispatcher events1 = e.owner.owner.battle.events;
											String effectType1 = EffectType_Impl_.toString(e.type);
											if (events1._onEffectApplied != null)
											{
												events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
										}
									}
									if (!add)
									{
										group = null;
									}
								}
								// The building's totals for this type are recomputed only when the
								// end effect was stored or founded a group.
								if (group != null)
								{
									group.best.resetEffect();
									Array allGroups = effects.groups;
									int k = 0;
									while (k < allGroups.length)
									{
										EffectGroup other = (EffectGroup) allGroups.__get(k);
										k++;
										if (other.best.type != group.best.type)
										{
											continue;
										}
										if (other.best.group >= 0 && other.best.type != 5)
										{
											if (other.best != null)
											{
												other.best.appendEffect();
											}
										}
										else
										{
											Array appliedEffects = other.appliedEffects;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												applied.appendEffect();
											}
										}
									}
									group.best.applyEffect();
								}
							}
							else
							{
								// Non-building owner: the end effect merges into the actor's own
								// effects.
								Effects effects = actor.effects;
								EffectGroup group = null;
								Array groups = effects.groups;
								int i = 0;
								while (i < groups.length)
								{
									EffectGroup candidate = (EffectGroup) groups.__get(i);
									i++;
									if (candidate.best.type == e.type && candidate.best.group == e.group)
									{
										group = candidate;
										break;
									}
								}
								if (group == null)
								{
									group = new EffectGroup(e);
									effects.groups.push(group);
								}
								else
								{
									boolean add = true;
									if (group.best.group < 0 || group.best.type == 5)
									{
										// only the first effect of the same owner gets prolonged
										Array appliedEffects = group.appliedEffects;
										int j = 0;
										while (j < appliedEffects.length)
										{
											Effect effect = (Effect) appliedEffects.__get(j);
											j++;
											if (effect.owner != e.owner)
											{
												continue;
											}
											effect.durationTicks = e.durationTicks;
											effect.infiniteDuration = e.infiniteDuration;
											Dispatcher events = effect.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
											{
												events._onEffectProlonged.__hx_invoke2_o(effect.id, Runtime.undefined, effect.target.actorData.id, Runtime.undefined);
											}
											add = false;
											break;
										}
										if (add)
										{
											group.appliedEffects.push(e);
											Dispatcher events = e.owner.owner.battle.events;
											String effectType = EffectType_Impl_.toString(e.type);
											if (events._onEffectAdded != null)
											{
												events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
											}
											Dispatcher events1 = e.owner.owner.battle.events;
											String effectType1 = EffectType_Impl_.toString(e.type);
											if (events1._onEffectApplied != null)
											{
												events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
										}
									}
									else if (group.appliedEffects.length == 0)
									{
										group.best = e;
										group.appliedEffects.push(e);
										Dispatcher events = e.owner.owner.battle.events;
										String effectType = EffectType_Impl_.toString(e.type);
										if (events._onEffectAdded != null)
										{
											events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
										}
										Dispatcher events1 = e.owner.owner.battle.events;
										String effectType1 = EffectType_Impl_.toString(e.type);
										if (events1._onEffectApplied != null)
										{
											events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
										}
									}
									else
									{
										// Trace: an existing entry of equal rank with 2 ticks left
										// and the end effect longer; the best is prolonged to the
										// end effect's duration and a prolonged event fires
										// instead of an added one.
										int c = group.best.compare(e);
										if (c >= 0)
										{
											Effect best = group.best;
											if (!best.infiniteDuration && e.durationTicks > best.durationTicks || (e.infiniteDuration && !best.infiniteDuration))
											{
												if (c != 0)
												{
													Array appliedEffects = group.appliedEffects;
													Array toRemove = null;
													int j = 0;
													while (j < appliedEffects.length)
													{
														Effect applied = (Effect) appliedEffects.__get(j);
														j++;
														if (applied == group.best)
														{
															continue;
														}
														int c1 = applied.compare(e);
														if (c1 > 0)
														{
															if (e.infiniteDuration || applied.durationTicks <= e.durationTicks && (!applied.infiniteDuration || e.infiniteDuration))
															{
																continue;
															}
														}
														else if (c1 < 0)
														{
															if (applied.infiniteDuration || e.durationTicks <= applied.durationTicks && (!e.infiniteDuration || applied.infiniteDuration))
															{
																continue;
															}
															if (toRemove == null)
															{
																toRemove = new Array<>();
															}
															toRemove.push(applied);
															continue;
														}
														else if (!applied.infiniteDuration && e.durationTicks > applied.durationTicks || (e.infiniteDuration && !applied.infiniteDuration))
														{
															applied.durationTicks = e.durationTicks;
															applied.infiniteDuration = e.infiniteDuration;
															Dispatcher events = applied.owner.owner.battle.events;
															if (events._onEffectProlonged != null)
															{
																events._onEffectProlonged.__hx_invoke2_o(applied.id, Runtime.undefined, applied.target.actorData.id, Runtime.undefined);
															}
														}
														add = false;
														break;
													}
													if (add)
													{
														group.appliedEffects.push(e);
													}
													if (toRemove != null)
													{
														int k = 0;
														while (k < toRemove.length)
														{
															Effect removed = (Effect) toRemove.__get(k);
															k++;
															group.appliedEffects.remove(removed);
														}
													}
												}
												else
												{
													best.durationTicks = e.durationTicks;
													best.infiniteDuration = e.infiniteDuration;
													Dispatcher events = best.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
													{
														events._onEffectProlonged.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
													}
													if (group.best != null)
													{
														Array appliedEffects = group.appliedEffects;
														Array toRemove = null;
														int j = 0;
														while (j < appliedEffects.length)
														{
															Effect applied = (Effect) appliedEffects.__get(j);
															j++;
															if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
															{
																if (toRemove == null)
																{
																	toRemove = new Array<>();
																}
																toRemove.push(applied);
															}
														}
														if (toRemove != null)
														{
															int k = 0;
															while (k < toRemove.length)
															{
																Effect removed = (Effect) toRemove.__get(k);
																k++;
																group.appliedEffects.remove(removed);
															}
														}
													}
													add = false;
												}
											}
											else
											{
												add = false;
											}
										}
										else
										{
											Effect best = group.best;
											if (best.target.life != null && best.target.life.hp > 0)
											{
												Dispatcher events = best.owner.owner.battle.events;
												if (events._onEffectRemoved != null)
												{
													events._onEffectRemoved.__hx_invoke2_o(best.id, Runtime.undefined, best.target.actorData.id, Runtime.undefined);
												}
											}
											group.best = e;
											if (group.best != null)
											{
												Array appliedEffects = group.appliedEffects;
												Array toRemove = null;
												int j = 0;
												while (j < appliedEffects.length)
												{
													Effect applied = (Effect) appliedEffects.__get(j);
													j++;
													if (applied != group.best && (group.best.infiniteDuration || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks))
													{
														if (toRemove == null)
														{
															toRemove = new Array<>();
														}
														toRemove.push(applied);
													}
												}
												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect removed = (Effect) toRemove.__get(k);
														k++;
														group.appliedEffects.remove(removed);
													}
												}
											}
											group.appliedEffects.push(e);
											Dispatcher events = e.owner.owner.battle.events;
											String effectType = EffectType_Impl_.toString(e.type);
											if (events._onEffectAdded != null)
											{
												events._onEffectAdded.__hx_invoke3_o(e.id, Runtime.undefined, 0.0, effectType, e.target.actorData.id, Runtime.undefined);
											}
											Dispatcher events1 = e.owner.owner.battle.events;
											String effectType1 = EffectType_Impl_.toString(e.type);
											if (events1._onEffectApplied != null)
											{
												events1._onEffectApplied.__hx_invoke4_o(e.id, Runtime.undefined, 0.0, effectType1, e.viewType, Runtime.undefined, e.target.actorData.id, Runtime.undefined);
											}
										}
									}
									if (!add)
									{
										group = null;
									}
								}
								// Same recomputation order as every other merge in this class.
								if (group != null)
								{
									group.best.resetEffect();
									Array allGroups = effects.groups;
									int k = 0;
									while (k < allGroups.length)
									{
										EffectGroup other = (EffectGroup) allGroups.__get(k);
										k++;
										if (other.best.type != group.best.type)
										{
											continue;
										}
										if (other.best.group >= 0 && other.best.type != 5)
										{
											if (other.best != null)
											{
												other.best.appendEffect();
											}
										}
										else
										{
											Array appliedEffects = other.appliedEffects;
											int j = 0;
											while (j < appliedEffects.length)
											{
												Effect applied = (Effect) appliedEffects.__get(j);
												j++;
												applied.appendEffect();
											}
										}
									}
									group.best.applyEffect();
								}
							}
						}
					}
					
					// Bit 256 of actions keeps the skill in place after it runs out. Without it
					// the skill clears itself, marks itself dead and drops its owner, so later
					// changeDamage calls return damage unscaled and the isAlive check blocks a
					// second retirement.
					if ((this.actions & 256) == 0 && this.isAlive)
					{
						this.clear();
						this.isAlive = false;
						this.owner = null;
					}
				}
			}
		}
	}
}
