/*
 * Finds the nearest actor around the owner that matches the target flags, starts this skill
 * against it, and gives that actor one delayed-effect skill per entry of skills. The delay comes
 * from a travel time derived from bulletSpeed. configure reads the config, builds optional visual
 * effects for the owner and runs a first scanForTarget. onTick repeats the scan on a countdown
 * while no target is held and re-applies the start visual at intervals. startSkill applies the
 * visuals, picks the aimed cell and sends onStartAttack, and applySkillEffect hands out the
 * effects and, unless action flag 0x100 is set, ends the skill. target, lastCol/lastRow, the
 * rangeCells cache and the vusualUp counters are the state these methods share: startSkill reads
 * target without a null check, and applySkillEffect does nothing until a scan has set it.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.configs.EffectsConfig;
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
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

/**
 * Also reads and writes owner, wait, castTicks, skillReady, waitForDelay, waitForAttack, actions
 * and isAlive, which are declared in AnimatedSkill rather than here.
 */
public class AddSkillForTargetInRange extends AnimatedSkill
{
	/**
	 * The parent is built with the empty marker and the real setup runs in the static initialiser
	 * below, which itself calls AnimatedSkill's initialiser with the owner.
	 */
	public AddSkillForTargetInRange(final Actor owner)
	{
		super(EmptyObject.EMPTY);
		AddSkillForTargetInRange.__hx_ctor_nortavo_haxe_battle_skills_AddSkillForTargetInRange(this, owner);
	}


	/**
	 * Sets this class's numeric fields and skills to their defaults before the parent initialiser
	 * runs. target and the three effect-config fields are not touched and stay null on a new
	 * instance until configure or a scan fills them.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_AddSkillForTargetInRange(AddSkillForTargetInRange __hx_this, Actor owner)
	{
		__hx_this.skills = null;
		__hx_this.vusualUpPassed = 0;
		__hx_this.vusualUpInterval = 0;
		__hx_this.ticksTillScan = 0;
		// -1 differs from any non-negative owner cell, so the first scan after construction sees a
		// changed position and runs.
		__hx_this.lastRow = -1;
		__hx_this.lastCol = -1;
		__hx_this.bulletSpeed = 0;
		__hx_this.scanInterval = 0;
		__hx_this.targetFlags = 0;
		AnimatedSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(__hx_this, owner);
		// Created only after the parent initialiser. configure and both scan paths use rangeCells
		// without a null check, so an instance needs this path before configure is called.
		__hx_this.rangeCells = new RangeCells();
	}


	/**
	 * Bare construction used by the dynamic runtime: no initialiser runs, so lastRow and lastCol
	 * are 0 instead of -1, every other numeric field is 0, and rangeCells is null until it is set
	 * by name.
	 */
	public AddSkillForTargetInRange(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}


	/**
	 * Gives the runtime an uninitialised instance; its field values are the ones described at the
	 * empty-marker constructor.
	 */
	public static java.lang.Object __hx_createEmpty()
	{
		return new AddSkillForTargetInRange(EmptyObject.EMPTY);
	}


	/**
	 * Builds a fully initialised instance from a dynamic argument list whose first element must be
	 * the owner Actor; any other type there fails the cast.
	 */
	public static java.lang.Object __hx_create(Array arr)
	{
		return new AddSkillForTargetInRange(((Actor) (arr.__get(0))));
	}


	/**
	 * Only the number of entries matters. Each entry makes applySkillEffect add one delayed-effect
	 * skill to the target, and the entry value itself is converted to int and dropped. A null list
	 * hands out nothing.
	 */
	public Array<java.lang.Object> skills;

	/**
	 * Bit mask copied from config.targetTypes. During a scan, an actor qualifies only if it has
	 * every bit set here and has none of AFSpell, AFBoostBuilding and AFBoostCustom that are not
	 * also set here.
	 */
	public int targetFlags;

	/**
	 * Nearest qualifying actor chosen by a scan. While this is non-null, onTick neither scans nor
	 * counts down; startSkill and applySkillEffect both read it.
	 */
	public Actor target;

	/**
	 * Ticks counted since onTick last applied startVisualEffect; reset to 0 after each
	 * application.
	 */
	public int vusualUpPassed;

	/**
	 * Number of ticks between re-applications of startVisualEffect in onTick, derived from its
	 * duration in configure. -1 turns the repeats off, and startSkill sets it after its own
	 * application.
	 */
	public int vusualUpInterval;

	/**
	 * Countdown that onTick decrements only while no target is held; a scan runs when it drops
	 * below 0.
	 */
	public int ticksTillScan;

	/**
	 * Holds the per-cell actor lists within range of the owner and rebuilds them only when the
	 * owner's cell changes.
	 */
	public RangeCells rangeCells;

	/**
	 * Before a shot, this is the owner's row at the last scan, and a scan is skipped while the
	 * owner stays there. startSkill then overwrites it with the aimed row on the target, which
	 * applySkillEffect uses for distance.
	 */
	public int lastRow;

	/**
	 * Same dual use as lastRow, for the column.
	 */
	public int lastCol;

	/**
	 * Scaled speed taken from config.factor. A value of 0 or below makes applySkillEffect hand the
	 * effects out with duration 0 and no onFireCell event.
	 */
	public int bulletSpeed;

	/**
	 * Ticks to wait after a scan finds nothing before the next one is attempted.
	 */
	public int scanInterval;

	/**
	 * Visual effect put on the owner at every startSkill; it is built only when config.spawnId is
	 * positive and the owner is set.
	 */
	public EffectConfig selfVisualEffect;

	/**
	 * Effect configs assigned by reference to every delayed-effect skill built for the target;
	 * configure leaves this unchanged when config.effects is null.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Visual effect put on the owner once in configure, repeated by onTick and applied again at
	 * startSkill. It is built only when config.value is positive and the owner is set.
	 */
	public EffectConfig startVisualEffect;

	/**
	 * Copies the config into fields, builds the optional visuals and puts the start visual on the
	 * owner, then runs the first scan. A qualifying actor already in range therefore starts the
	 * skill before this returns. The parent's result is passed back unchanged.
	 */
	@Override public SkillStartData configure(SkillConfig config)
	{
		SkillStartData head = super.configure(config);
		this.targetFlags = config.targetTypes;
		// Range in cells. The scans compare squared cell distances with the square of this value.
		this.rangeCells.configure(config.range);
		// Rounded to the nearest tick count: an interval of 1.5 gives round(1500 / 50) = 30, and
		// 1.51 gives round(30.2) = 30.
		this.scanInterval = (int) Math.round(config.interval * 1000.0 / 50.0);
		// The factor is scaled by 5000, so a factor of 0.4 gives 2000. applySkillEffect divides
		// 500000 per cell by this value, so 5 cells at factor 0.4 take ceil(5 * 500000 / 2000) =
		// 1250 ms. A factor that scales to less than 0.5 leaves bulletSpeed at 0 or below. This
		// includes zero and negative factors. The effects then land at once with no onFireCell
		// event.
		this.bulletSpeed = (int) Math.round(config.factor * 10.0 * 50.0 * 10.0);

		// With no effects config, targetEffects keeps its previous value, which is null on a fresh
		// instance.
		if (config.effects != null)
			this.targetEffects = config.effects.effects;

		// May be null. In that case applySkillEffect creates no delayed-effect skills but still
		// ends the skill.
		this.skills = config.skills;

		// With no owner, neither visual effect is built, so startSkill and onTick have nothing to
		// show.
		if (this.owner != null)
		{
			// spawnId serves as both the group number and the view type of the self visual.
			if (config.spawnId > 0)
			{
				this.selfVisualEffect = new EffectConfig();
				// Type 3 is the case that the effect switch turns into a VisualEffect.
				this.selfVisualEffect.effectType = 3;
				this.selfVisualEffect.duration = config.duration;
				this.selfVisualEffect.group = config.spawnId;
				this.selfVisualEffect.viewType = config.spawnId;
			}

			// config.value serves as both the group number and the view type of the start visual.
			if (config.value > 0)
			{
				this.startVisualEffect = new EffectConfig();
				this.startVisualEffect.effectType = 3;
				// The duration has a floor of 0.2: a cast time of 0.1 still gives 0.2, while 0.5
				// is kept.
				if (config.castTime > 0.2)
				{
					this.startVisualEffect.duration = config.castTime;
				}
				else
				{
					this.startVisualEffect.duration = 0.2;
				}

				this.startVisualEffect.group = config.value;
				this.startVisualEffect.viewType = config.value;
				// Truncated, then reduced by one. A 0.5 duration gives (int)(500 / 50) - 1 = 9, so
				// onTick re-applies the visual every 9 ticks. The 0.2 floor gives 4 - 1 = 3.
				this.vusualUpInterval = (int) (this.startVisualEffect.duration * 1000.0 / 50.0) - 1;
				// The start visual goes on the owner at once, with the owner as both creator and
				// target of the effect.
				EffectConfig config1 = this.startVisualEffect;
				Actor creator = this.owner;
				Actor target1 = this.owner;
				if (creator != null && target1 != null)
				{
					Effect effect;
					// effectType picks the Effect class. Here it was set to 3 just above, so a
					// VisualEffect is built and the default branch, which throws a wrapped
					// NotImplementedException, cannot be reached from this call.
					switch (config1.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(creator, target1);
							break;
						case 2:
							effect = new AttackSpeedEffect(creator, target1);
							break;
						case 3:
							effect = new VisualEffect(creator, target1);
							break;
						case 4:
							effect = new InvisibilityEffect(creator, target1);
							break;
						case 5:
							effect = new CounterEffect(creator, target1);
							break;
						case 6:
							effect = new StunEffect(creator, target1);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[] {"className", "fileName", "methodName"}, new java.lang.Object[] {"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[] {"lineNumber"}, new double[] {73.0})));
					}

					// Configured before the merge below, which reads the effect's type, group,
					// durationTicks and infiniteDuration.
					effect.configure(config1);
					Effect effect1 = effect;
					// Buildings are handled separately: the building is added to its Defender
					// owner's buildingsToActivate before the effect is merged into the building's
					// own effects. Other actors only get the merge.
					if (haxe.lang.Runtime.valEq(target1.actorData.kind, haxe.lang.Runtime.toString("building")))
					{
						Building building = (Building) target1;
						Defender owner = (Defender) building.owner;
						// The list is created on first use, and the building is pushed on every
						// application, so it can appear in the list more than once.
						if (owner.buildingsToActivate == null)
							owner.buildingsToActivate = new Array<Building>();

						owner.buildingsToActivate.push(building);
						Effects e = building.effects;
						// Takes the first group whose best effect has the same type and the same
						// group number as the new effect; eg stays null if there is none.
						EffectGroup eg = null;
						{
							Array<EffectGroup> groups = e.groups;
							int gi = 0;
							while (gi < groups.length)
							{
								EffectGroup g = groups.__get(gi);
								gi = gi + 1;
								if (g.best.type == effect1.type && g.best.group == effect1.group)
								{
									eg = g;
									break;
								}
							}
						}

						// No matching group: the effect starts a new group and goes straight to
						// the reset-and-apply step below.
						if (eg == null)
						{
							eg = new EffectGroup(effect1);
							e.groups.push(eg);
						}
						else
						{
							// append ends up false when the new effect was absorbed by an existing
							// entry or dropped instead of being added; that skips the
							// reset-and-apply step.
							boolean append = true;
							// Groups with a negative group number, or with a best of type 5, keep
							// one entry per owner instead of a single winner.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: an effect of the same owner is only prolonged
								Array<Effect> applied = eg.appliedEffects;
								int i = 0;
								while (i < applied.length)
								{
									Effect e1 = applied.__get(i);
									i = i + 1;
									// Owners are compared by identity. The matching entry takes
									// the new duration and infinite flag even when they are
									// shorter, and a prolonged event is sent instead of an added
									// one.
									if (e1.owner == effect1.owner)
									{
										e1.durationTicks = effect1.durationTicks;
										e1.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = e1.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
										append = false;
										break;
									}
								}

								// No entry from this owner yet: the effect is appended, and added
								// and applied events are sent with time 0.0 and the type's name.
								// The applied event also carries the view type.
								if (append)
								{
									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								// A non-stacking group whose applied list has emptied takes the
								// new effect as its best without any comparison.
								eg.best = effect1;
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							else
							{
								// compare runs on the current best. A result of 0 or more keeps
								// the best; a result below 0 makes the new effect the best.
								int cp = eg.best.compare(effect1);
								if (cp >= 0)
								{
									append = false;
									// Nothing changes unless the new effect outlasts the best:
									// more finite ticks against a finite best, or infinite against
									// a finite best. With a best of 40 ticks, a finite 60 passes
									// and a finite 30 does not.
									if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
									{
										// Equal rank: the best itself is extended to the new
										// duration, and the new effect object is discarded.
										if (cp == 0)
										{
											eg.best.durationTicks = effect1.durationTicks;
											eg.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events = eg.best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

											// Then every other applied effect that the extended
											// best now outlasts is dropped: all of them if the
											// best is infinite, otherwise each finite one with no
											// more ticks than the best. Removals are collected
											// first so the list is not changed while it is walked.
											if (eg.best != null)
											{
												Array<Effect> toRemove = null;
												Array<Effect> applied = eg.appliedEffects;
												int i = 0;
												while (i < applied.length)
												{
													Effect e1 = applied.__get(i);
													i = i + 1;
													if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
													{
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e1);
													}
												}

												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect r = toRemove.__get(k);
														k = k + 1;
														eg.appliedEffects.remove(r);
													}
												}
											}
										}
										else
										{
											// Lower rank but longer duration: the new effect is
											// kept beside the best unless another applied entry
											// already covers it.
											append = true;
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 == eg.best)
													continue;
												// cp2 ranks one existing entry against the new
												// effect.
												int cp2 = e1.compare(effect1);
												if (cp2 > 0)
												{
													// Entry ranks higher: the search goes on when the
													// new effect lasts at least as long. Otherwise the
													// stronger and longer entry makes the new effect
													// redundant, and the search stops with append false.
													if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
														continue;
												}
												else if (cp2 != 0)
												{
													// Entry ranks lower: it is kept if it lasts at least
													// as long as the new effect; otherwise it is marked
													// for removal and the search goes on.
													if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
													continue;
												}
												else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
												{
													// Equal rank: that entry absorbs the new effect,
													// taking its duration when it is longer, and the new
													// effect is not appended.
													e1.durationTicks = effect1.durationTicks;
													e1.infiniteDuration = effect1.infiniteDuration;
													Dispatcher events = e1.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												append = false;
												break;
											}

											// The new effect is appended only when no entry
											// stopped the search, and no added or applied event is
											// sent for it here. Entries marked before a stop are
											// still removed.
											if (append)
												eg.appliedEffects.push(effect1);

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
								}
								else
								{
									// The new effect outranks the best. A removed event for the
									// old best is sent only while its target has life with hp
									// above 0.
									if (eg.best.target.life != null && eg.best.target.life.hp > 0)
									{
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									// The new effect becomes best, and every other entry it
									// outlasts is removed, which can include the old best. The new
									// effect is then appended and announced with added and applied
									// events.
									eg.best = effect1;
									if (eg.best != null)
									{
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
											{
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
											}
										}

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}

									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}

							// The effect was absorbed or dropped, so this application needs no
							// reset or apply.
							if (!append)
								eg = null;
						}

						if (eg != null)
						{
							// The best is reset first. appendEffect then runs for every group of
							// the same type, this one included, and applyEffect runs only after
							// that pass.
							eg.best.resetEffect();
							Array<EffectGroup> groups1 = e.groups;
							int gi = 0;
							while (gi < groups1.length)
							{
								EffectGroup g1 = groups1.__get(gi);
								gi = gi + 1;
								if (g1.best.type == eg.best.type)
								{
									// A non-stacking group contributes only its best; a stacking
									// group, with a negative group number or type 5, contributes
									// every applied entry.
									if (g1.best.group >= 0 && g1.best.type != 5)
									{
										if (g1.best != null)
											g1.best.appendEffect();
									}
									else
									{
										Array<Effect> applied = g1.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											e1.appendEffect();
										}
									}
								}
							}

							// Applied last, after all same-type groups have been appended.
							eg.best.applyEffect();
						}
					}
					else
					{
						// Same lookup and merge as the building branch above, run on the actor's
						// own effects without touching any buildingsToActivate list.
						Effects e = target1.effects;
						EffectGroup eg = null;
						{
							Array<EffectGroup> groups = e.groups;
							int gi = 0;
							while (gi < groups.length)
							{
								EffectGroup g = groups.__get(gi);
								gi = gi + 1;
								if (g.best.type == effect1.type && g.best.group == effect1.group)
								{
									eg = g;
									break;
								}
							}
						}

						if (eg == null)
						{
							eg = new EffectGroup(effect1);
							e.groups.push(eg);
						}
						else
						{
							boolean append = true;
							// Same per-owner stacking rule as for buildings: a repeat from the
							// same effect owner only prolongs its entry.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: an effect of the same owner is only prolonged
								Array<Effect> applied = eg.appliedEffects;
								int i = 0;
								while (i < applied.length)
								{
									Effect e1 = applied.__get(i);
									i = i + 1;
									if (e1.owner == effect1.owner)
									{
										e1.durationTicks = effect1.durationTicks;
										e1.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = e1.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
										append = false;
										break;
									}
								}

								if (append)
								{
									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect1;
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							else
							{
								int cp = eg.best.compare(effect1);
								if (cp >= 0)
								{
									append = false;
									// The best stays. Only a longer new effect leads to an
									// extension, a side entry or a silent drop.
									if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
									{
										if (cp == 0)
										{
											eg.best.durationTicks = effect1.durationTicks;
											eg.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events = eg.best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

											if (eg.best != null)
											{
												Array<Effect> toRemove = null;
												Array<Effect> applied = eg.appliedEffects;
												int i = 0;
												while (i < applied.length)
												{
													Effect e1 = applied.__get(i);
													i = i + 1;
													if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
													{
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e1);
													}
												}

												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect r = toRemove.__get(k);
														k = k + 1;
														eg.appliedEffects.remove(r);
													}
												}
											}
										}
										else
										{
											append = true;
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 == eg.best)
													continue;
												int cp2 = e1.compare(effect1);
												if (cp2 > 0)
												{
													if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
														continue;
												}
												else if (cp2 != 0)
												{
													if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
													continue;
												}
												else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
												{
													e1.durationTicks = effect1.durationTicks;
													e1.infiniteDuration = effect1.infiniteDuration;
													Dispatcher events = e1.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												append = false;
												break;
											}

											// Appended beside the best with no added or applied
											// event, then the marked entries are dropped.
											if (append)
												eg.appliedEffects.push(effect1);

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
								}
								else
								{
									// The replaced best is reported as removed only while its
									// target is alive with hp above 0.
									if (eg.best.target.life != null && eg.best.target.life.hp > 0)
									{
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									eg.best = effect1;
									if (eg.best != null)
									{
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
											{
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
											}
										}

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}

									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}

							if (!append)
								eg = null;
						}

						// Reached for a new group or an appended effect; merges that only extended
						// or dropped the new effect skip this.
						if (eg != null)
						{
							eg.best.resetEffect();
							Array<EffectGroup> groups1 = e.groups;
							int gi = 0;
							while (gi < groups1.length)
							{
								EffectGroup g1 = groups1.__get(gi);
								gi = gi + 1;
								if (g1.best.type == eg.best.type)
								{
									if (g1.best.group >= 0 && g1.best.type != 5)
									{
										if (g1.best != null)
											g1.best.appendEffect();
									}
									else
									{
										Array<Effect> applied = g1.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											e1.appendEffect();
										}
									}
								}
							}

							eg.best.applyEffect();
						}
					}
				}
			}
		}

		// Runs after the start visual is in place. If it finds a target and calls startSkill, the
		// visuals are applied again and the vusualUp repeats end before configure returns.
		this.scanForTarget();
		return head;
	}


	/**
	 * Each tick runs the parent's tick first, then a target scan if no target is held and the
	 * countdown has run out, then the periodic start visual. The scan part makes the same choices
	 * as scanForTarget.
	 */
	@Override public void onTick()
	{
		super.onTick();
		// The decrement sits after the null check, so the countdown only moves while no target is
		// held. Starting from 0, the first tick scans; after a failed scan with scanInterval 30,
		// the next one comes 31 ticks later as the counter goes from 30 down to -1.
		if (this.target == null && --this.ticksTillScan < 0)
		{
			// A scan runs only when the owner's cell differs from lastCol/lastRow, and an owner
			// standing still only gets the countdown reset. After startSkill these fields hold the
			// aimed cell, so the comparison is then made against that cell.
			if (this.owner != null && this.target == null
					&& (this.lastCol != this.owner.actorData.col || this.lastRow != this.owner.actorData.row))
			{
				this.lastCol = this.owner.actorData.col;
				this.lastRow = this.owner.actorData.row;
				// An actor spanning several cells appears in several cell lists, and visited makes
				// sure it is tested only once. indexOf is a linear search, so the cost grows with
				// the square of the actors seen.
				Array<Actor> visited = new Array<Actor>();
				{
					RangeCells rangeCells = this.rangeCells;
					Actor actor = this.owner;
					BattleMap map = null;
					if (actor != null && actor.owner.battle.map != null)
					{
						map = actor.owner.battle.map;
						boolean needCalc = true;
						// The cached lists are reused when RangeCells.fuzzyEqual accepts both the
						// stored column and the stored row; otherwise they are rebuilt.
						if (rangeCells.actorsInRange != null && rangeCells.fuzzyEqual(rangeCells.oldCol, actor.actorData.col))
						{
							needCalc = !rangeCells.fuzzyEqual(rangeCells.oldRow, actor.actorData.row);
						}

						if (needCalc)
						{
							double range = rangeCells.range;
							// Footprint centre: col 4 with width 3 gives 4 + (3 - 1) * 0.5 = 5,
							// and width 0 uses the cell itself. The row centre is also taken from
							// width.
							double Xc = (actor.actorData.width == 0) ? (double) actor.actorData.col : (double) actor.actorData.col + ((double) actor.actorData.width - 1) * 0.5;
							double Yc = (actor.actorData.width == 0) ? (double) actor.actorData.row : (double) actor.actorData.row + ((double) actor.actorData.width - 1) * 0.5;
							int minX;
							// The bounding box is clamped to the map, with lower bounds at 0 and
							// exclusive upper bounds at map.cols and map.rows. With Xc 5 and range
							// 2.5, minX is floor(2.5) = 2 and maxX is ceil(8.5) = 9 when 7.5 lies
							// inside the map, so x runs from 2 to 8.
							double left = Xc - range;
							if (left > 0.0)
							{
								minX = (int) Math.floor(left);
							}
							else
							{
								minX = (int) Math.floor(0.0);
							}

							int minY;
							double top = Yc - range;
							if (top > 0.0)
							{
								minY = (int) Math.floor(top);
							}
							else
							{
								minY = (int) Math.floor(0.0);
							}

							int maxX;
							double right = Xc + range;
							if (right < map.cols)
							{
								maxX = (int) Math.ceil(right + 1.0);
							}
							else
							{
								maxX = (int) Math.ceil((double) map.cols);
							}

							int maxY;
							double bottom = Yc + range;
							if (bottom < map.rows)
							{
								maxY = (int) Math.ceil(bottom + 1.0);
							}
							else
							{
								maxY = (int) Math.ceil((double) map.rows);
							}

							Array<Cell> tmp = new Array<Cell>();
							// Squared so that cells can be tested without a square root.
							double rangeInCells = range * range;
							{
								int nextX = minX;
								while (nextX < maxX)
								{
									int x = nextX++;
									{
										int nextY = minY;
										while (nextY < maxY)
										{
											int y = nextY++;
											// Integer cell coordinates are measured from the
											// possibly fractional centre. In the example above, x
											// = 2 and x = 8 lie 3 columns away, and 9 > 6.25, so
											// they drop out on the centre row.
											double distance = ((double) x - Xc) * ((double) x - Xc) + ((double) y - Yc) * ((double) y - Yc);
											if (0.0 <= distance && distance <= rangeInCells)
											{
												// BattleMap.cells is static, so each Cell is created
												// once on demand and then shared with every other
												// use of this table; missing columns and rows are
												// filled in as they are reached.
												if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
												{
													BattleMap.cells.__set(x, new Array<Cell>());
												}

												if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
												{
													BattleMap.cells.__get(x).__set(y, new Cell(x, y));
												}

												tmp.push(BattleMap.cells.__get(x).__get(y));
											}
										}
									}
								}
							}

							// A fresh list replaces the cache. Each entry is the very list object
							// that map.actors holds for that cell, not a copy of it.
							rangeCells.actorsInRange = new Array<Array<Actor>>();
							{
								int cellIndex = 0;
								while (cellIndex < tmp.length)
								{
									Cell c = tmp.__get(cellIndex);
									cellIndex = cellIndex + 1;
									rangeCells.actorsInRange.push(map.actors.__get(c.col).__get(c.row));
								}
							}

							// Recorded so that the next call can skip the rebuild while the owner
							// stays on this cell.
							rangeCells.oldCol = actor.actorData.col;
							rangeCells.oldRow = actor.actorData.row;
						}
					}
				}

				// target is null on entry, so the first qualifying actor is taken unconditionally,
				// and this 0.0 start never decides a comparison.
				double bestDistance = 0.0;
				{
					Array<Array<Actor>> actorsInRange = this.rangeCells.actorsInRange;
					int cellIndex = 0;
					while (cellIndex < actorsInRange.length)
					{
						Array<Actor> actors = actorsInRange.__get(cellIndex);
						cellIndex = cellIndex + 1;
						{
							int actorIndex = 0;
							while (actorIndex < actors.length)
							{
								Actor actor1 = actors.__get(actorIndex);
								actorIndex = actorIndex + 1;
								if (visited.indexOf(actor1, null) < 0)
								{
									visited.push(actor1);
									// The XOR is zero on the mask only when the actor agrees with
									// targetFlags on each masked bit. The actor must have every
									// bit of targetFlags and must lack AFSpell, AFBoostBuilding
									// and AFBoostCustom unless targetFlags has them too. Bits
									// outside the mask are ignored.
									boolean targetApproved = ((this.targetFlags ^ actor1.flags) & (ActorFlags.AFSpell | this.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom)) == 0;
									// Actors without life, or with bit 0 of aimingMode set, are
									// skipped.
									boolean available = actor1.life != null && (actor1.life.aimingMode & 1) == 0;
									if (targetApproved && available)
									{
										// Distance uses the anchor cells of owner and actor, not
										// footprint centres. With the owner at (5, 5), actors at
										// (7, 5) and (6, 7) give 4 and 5, so the first wins; with
										// equal distances, whichever actor came first is kept.
										int dx = this.owner.actorData.col - actor1.actorData.col;
										int dy = this.owner.actorData.row - actor1.actorData.row;
										int dist = dx * dx + dy * dy;
										if (this.target == null || bestDistance > dist)
										{
											this.target = actor1;
											bestDistance = (double) dist;
										}
									}
								}
							}
						}
					}
				}

				if (this.target != null)
				{
					// A found target clears wait and castTicks and marks the skill ready before
					// deciding whether it may start now.
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = true;
					// A stunned owner only sets wait to 20; the skill is not started.
					if (this.owner != null && this.owner.isStunned)
					{
						this.wait = 20;
					}
					else if (this.waitForDelay && this.owner != null && this.owner.actionDelay > 0)
					{
						// With waitForDelay set and a pending actionDelay, wait becomes the
						// smaller of the delay and 20: a delay of 7 gives 7, and a delay of 35
						// gives 20. The skill is not started in either case.
						if (this.owner.actionDelay < 20)
						{
							this.wait = this.owner.actionDelay;
						}
						else
						{
							this.wait = 20;
						}
					}
					else
					{
						// the owner's own attack is busy or charging
						boolean attackBusy = this.waitForAttack && this.owner != null && this.owner.attack != null
								&& (this.owner.attack.target != null || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0);
						// The skill starts now only when waitForAttack is off or the owner's
						// attack has no target, no recharge and no start delay left. wait is set
						// to 20 in both outcomes.
						if (!attackBusy)
						{
							this.wait = 20;
							this.startSkill();
						}
						else
						{
							this.wait = 20;
						}
					}
				}
				else
				{
					// Nothing qualified, so a full scanInterval passes before the next try.
					this.ticksTillScan = this.scanInterval;
				}
			}
			else
			{
				// Owner null or unmoved: the countdown restarts without a scan.
				this.ticksTillScan = this.scanInterval;
			}
		}

		// Periodic start visual: configure sets the interval and startSkill switches it off with
		// -1. With the initial 0 and no start visual, the counter still runs but nothing is
		// applied.
		if (this.vusualUpInterval >= 0)
		{
			// Pre-increment: an interval of 9 applies the effect on every ninth tick, and an
			// interval of 0 applies it on every tick.
			if (++this.vusualUpPassed >= this.vusualUpInterval)
			{
				EffectConfig config = this.startVisualEffect;
				Actor creator = this.owner;
				Actor target1 = this.owner;
				// Unlike configure, this also checks the config, since the interval can be 0 or
				// above while no start visual exists.
				if (creator != null && target1 != null && config != null)
				{
					Effect effect;
					// The config can be replaced by name through __hx_setField, so an effectType
					// outside 1 to 6 reaches the throwing default here.
					switch (config.effectType)
					{
						case 1:
							effect = new MovementSpeedEffect(creator, target1);
							break;
						case 2:
							effect = new AttackSpeedEffect(creator, target1);
							break;
						case 3:
							effect = new VisualEffect(creator, target1);
							break;
						case 4:
							effect = new InvisibilityEffect(creator, target1);
							break;
						case 5:
							effect = new CounterEffect(creator, target1);
							break;
						case 6:
							effect = new StunEffect(creator, target1);
							break;
						default:
							throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[] {"className", "fileName", "methodName"}, new java.lang.Object[] {"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[] {"lineNumber"}, new double[] {73.0})));
					}

					effect.configure(config);
					Effect effect1 = effect;
					// Same building bookkeeping and merge as in configure: the Defender records
					// the building, then the effect joins the building's groups.
					if (haxe.lang.Runtime.valEq(target1.actorData.kind, haxe.lang.Runtime.toString("building")))
					{
						Building building = (Building) target1;
						Defender owner = (Defender) building.owner;
						if (owner.buildingsToActivate == null)
							owner.buildingsToActivate = new Array<Building>();

						owner.buildingsToActivate.push(building);
						Effects e = building.effects;
						EffectGroup eg = null;
						{
							Array<EffectGroup> groups = e.groups;
							int gi = 0;
							while (gi < groups.length)
							{
								EffectGroup g = groups.__get(gi);
								gi = gi + 1;
								if (g.best.type == effect1.type && g.best.group == effect1.group)
								{
									eg = g;
									break;
								}
							}
						}

						if (eg == null)
						{
							eg = new EffectGroup(effect1);
							e.groups.push(eg);
						}
						else
						{
							boolean append = true;
							// Per-owner stacking again, so each repeat from this owner prolongs
							// its existing entry rather than adding a new one.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: an effect of the same owner is only prolonged
								Array<Effect> applied = eg.appliedEffects;
								int i = 0;
								while (i < applied.length)
								{
									Effect e1 = applied.__get(i);
									i = i + 1;
									if (e1.owner == effect1.owner)
									{
										e1.durationTicks = effect1.durationTicks;
										e1.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = e1.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
										append = false;
										break;
									}
								}

								if (append)
								{
									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect1;
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							else
							{
								// The ranking against the current best decides between keeping it,
								// adding beside it and replacing it, with the same rules as in
								// configure.
								int cp = eg.best.compare(effect1);
								if (cp >= 0)
								{
									append = false;
									if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
									{
										if (cp == 0)
										{
											eg.best.durationTicks = effect1.durationTicks;
											eg.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events = eg.best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

											if (eg.best != null)
											{
												Array<Effect> toRemove = null;
												Array<Effect> applied = eg.appliedEffects;
												int i = 0;
												while (i < applied.length)
												{
													Effect e1 = applied.__get(i);
													i = i + 1;
													if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
													{
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e1);
													}
												}

												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect r = toRemove.__get(k);
														k = k + 1;
														eg.appliedEffects.remove(r);
													}
												}
											}
										}
										else
										{
											append = true;
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 == eg.best)
													continue;
												int cp2 = e1.compare(effect1);
												if (cp2 > 0)
												{
													if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
														continue;
												}
												else if (cp2 != 0)
												{
													if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
													continue;
												}
												else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
												{
													e1.durationTicks = effect1.durationTicks;
													e1.infiniteDuration = effect1.infiniteDuration;
													Dispatcher events = e1.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												append = false;
												break;
											}

											if (append)
												eg.appliedEffects.push(effect1);

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
								}
								else
								{
									// Replacement path: the old best is announced as removed only
									// for a target with life and hp above 0.
									if (eg.best.target.life != null && eg.best.target.life.hp > 0)
									{
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									eg.best = effect1;
									if (eg.best != null)
									{
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
											{
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
											}
										}

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}

									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}

							if (!append)
								eg = null;
						}

						// Reached only when a group was created or the effect was appended: reset,
						// the same-type append pass, then apply.
						if (eg != null)
						{
							eg.best.resetEffect();
							Array<EffectGroup> groups1 = e.groups;
							int gi = 0;
							while (gi < groups1.length)
							{
								EffectGroup g1 = groups1.__get(gi);
								gi = gi + 1;
								if (g1.best.type == eg.best.type)
								{
									if (g1.best.group >= 0 && g1.best.type != 5)
									{
										if (g1.best != null)
											g1.best.appendEffect();
									}
									else
									{
										Array<Effect> applied = g1.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											e1.appendEffect();
										}
									}
								}
							}

							eg.best.applyEffect();
						}
					}
					else
					{
						// Non-building owner: the merge works directly on the owner's own effects.
						Effects e = target1.effects;
						EffectGroup eg = null;
						{
							Array<EffectGroup> groups = e.groups;
							int gi = 0;
							while (gi < groups.length)
							{
								EffectGroup g = groups.__get(gi);
								gi = gi + 1;
								if (g.best.type == effect1.type && g.best.group == effect1.group)
								{
									eg = g;
									break;
								}
							}
						}

						if (eg == null)
						{
							eg = new EffectGroup(effect1);
							e.groups.push(eg);
						}
						else
						{
							boolean append = true;
							// A negative group number or a best of type 5 keeps entries per owner,
							// so repeats from the same owner only prolong.
							if (eg.best.group < 0 || eg.best.type == 5)
							{
								// stacking group: an effect of the same owner is only prolonged
								Array<Effect> applied = eg.appliedEffects;
								int i = 0;
								while (i < applied.length)
								{
									Effect e1 = applied.__get(i);
									i = i + 1;
									if (e1.owner == effect1.owner)
									{
										e1.durationTicks = effect1.durationTicks;
										e1.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = e1.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
										append = false;
										break;
									}
								}

								if (append)
								{
									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}
							else if (eg.appliedEffects.length == 0)
							{
								eg.best = effect1;
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							else
							{
								// compare decides keep, add beside or replace, as in the other
								// merges.
								int cp = eg.best.compare(effect1);
								if (cp >= 0)
								{
									append = false;
									if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
									{
										if (cp == 0)
										{
											eg.best.durationTicks = effect1.durationTicks;
											eg.best.infiniteDuration = effect1.infiniteDuration;
											Dispatcher events = eg.best.owner.owner.battle.events;
											if (events._onEffectProlonged != null)
												events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

											if (eg.best != null)
											{
												Array<Effect> toRemove = null;
												Array<Effect> applied = eg.appliedEffects;
												int i = 0;
												while (i < applied.length)
												{
													Effect e1 = applied.__get(i);
													i = i + 1;
													if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
													{
														if (toRemove == null)
															toRemove = new Array<Effect>();
														toRemove.push(e1);
													}
												}

												if (toRemove != null)
												{
													int k = 0;
													while (k < toRemove.length)
													{
														Effect r = toRemove.__get(k);
														k = k + 1;
														eg.appliedEffects.remove(r);
													}
												}
											}
										}
										else
										{
											append = true;
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 == eg.best)
													continue;
												int cp2 = e1.compare(effect1);
												if (cp2 > 0)
												{
													if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
														continue;
												}
												else if (cp2 != 0)
												{
													if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
														continue;
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
													continue;
												}
												else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
												{
													e1.durationTicks = effect1.durationTicks;
													e1.infiniteDuration = effect1.infiniteDuration;
													Dispatcher events = e1.owner.owner.battle.events;
													if (events._onEffectProlonged != null)
														events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
												}

												append = false;
												break;
											}

											if (append)
												eg.appliedEffects.push(effect1);

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
								}
								else
								{
									// The old best is reported as removed only while its target
									// still has positive hp.
									if (eg.best.target.life != null && eg.best.target.life.hp > 0)
									{
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectRemoved != null)
											events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
									}

									eg.best = effect1;
									if (eg.best != null)
									{
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
											{
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
											}
										}

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}

									eg.appliedEffects.push(effect1);
									Dispatcher events = effect1.owner.owner.battle.events;
									String effectTypeName = EffectType_Impl_.toString(effect1.type);
									if (events._onEffectAdded != null)
										events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
									Dispatcher events1 = effect1.owner.owner.battle.events;
									String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
									if (events1._onEffectApplied != null)
										events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								}
							}

							if (!append)
								eg = null;
						}

						// Reset, append for each group of the same type, then apply, as after
						// every merge that appended.
						if (eg != null)
						{
							eg.best.resetEffect();
							Array<EffectGroup> groups1 = e.groups;
							int gi = 0;
							while (gi < groups1.length)
							{
								EffectGroup g1 = groups1.__get(gi);
								gi = gi + 1;
								if (g1.best.type == eg.best.type)
								{
									if (g1.best.group >= 0 && g1.best.type != 5)
									{
										if (g1.best != null)
											g1.best.appendEffect();
									}
									else
									{
										Array<Effect> applied = g1.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											e1.appendEffect();
										}
									}
								}
							}

							eg.best.applyEffect();
						}
					}
				}

				// The counter restarts even when no effect could be built because the owner or the
				// config was null.
				this.vusualUpPassed = 0;
			}
		}
	}


	/**
	 * Same scan as in onTick, callable directly without the countdown check; configure uses it for
	 * the first look. When a target is found it returns without touching ticksTillScan. Every
	 * other path, including a null owner, a target already held, an unmoved owner and an empty
	 * result, resets the countdown to scanInterval.
	 */
	public final void scanForTarget()
	{
		if (this.owner != null && this.target == null)
		{
			// lastCol and lastRow start at -1 after construction, so the call from configure scans
			// unless the owner sits at -1, -1.
			if (this.lastCol != this.owner.actorData.col || this.lastRow != this.owner.actorData.row)
			{
				this.lastCol = this.owner.actorData.col;
				this.lastRow = this.owner.actorData.row;
				Array<Actor> visited = new Array<Actor>();
				{
					RangeCells rangeCells = this.rangeCells;
					Actor actor = this.owner;
					BattleMap map = null;
					if (actor != null && actor.owner.battle.map != null)
					{
						map = actor.owner.battle.map;
						boolean needCalc = true;
						if (rangeCells.actorsInRange != null && rangeCells.fuzzyEqual(rangeCells.oldCol, actor.actorData.col))
						{
							needCalc = !rangeCells.fuzzyEqual(rangeCells.oldRow, actor.actorData.row);
						}

						if (needCalc)
						{
							double range = rangeCells.range;
							// Both centres come from width; the worked numbers are in onTick.
							double Xc = (actor.actorData.width == 0) ? (double) actor.actorData.col : (double) actor.actorData.col + ((double) actor.actorData.width - 1) * 0.5;
							double Yc = (actor.actorData.width == 0) ? (double) actor.actorData.row : (double) actor.actorData.row + ((double) actor.actorData.width - 1) * 0.5;
							int minX;
							double left = Xc - range;
							if (left > 0.0)
							{
								minX = (int) Math.floor(left);
							}
							else
							{
								minX = (int) Math.floor(0.0);
							}

							int minY;
							double top = Yc - range;
							if (top > 0.0)
							{
								minY = (int) Math.floor(top);
							}
							else
							{
								minY = (int) Math.floor(0.0);
							}

							int maxX;
							double right = Xc + range;
							// An upper edge inside the map is raised by one before rounding up, so
							// the last partly covered column is included; an edge past the map
							// clamps to map.cols.
							if (right < map.cols)
							{
								maxX = (int) Math.ceil(right + 1.0);
							}
							else
							{
								maxX = (int) Math.ceil((double) map.cols);
							}

							int maxY;
							double bottom = Yc + range;
							if (bottom < map.rows)
							{
								maxY = (int) Math.ceil(bottom + 1.0);
							}
							else
							{
								maxY = (int) Math.ceil((double) map.rows);
							}

							Array<Cell> tmp = new Array<Cell>();
							double rangeInCells = range * range;
							{
								int nextX = minX;
								while (nextX < maxX)
								{
									int x = nextX++;
									{
										int nextY = minY;
										while (nextY < maxY)
										{
											int y = nextY++;
											double distance = ((double) x - Xc) * ((double) x - Xc) + ((double) y - Yc) * ((double) y - Yc);
											if (0.0 <= distance && distance <= rangeInCells)
											{
												// Fills the shared static cell table on demand,
												// column first, then row.
												if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null)
												{
													BattleMap.cells.__set(x, new Array<Cell>());
												}

												if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null)
												{
													BattleMap.cells.__get(x).__set(y, new Cell(x, y));
												}

												tmp.push(BattleMap.cells.__get(x).__get(y));
											}
										}
									}
								}
							}

							rangeCells.actorsInRange = new Array<Array<Actor>>();
							{
								int cellIndex = 0;
								while (cellIndex < tmp.length)
								{
									Cell c = tmp.__get(cellIndex);
									cellIndex = cellIndex + 1;
									rangeCells.actorsInRange.push(map.actors.__get(c.col).__get(c.row));
								}
							}

							rangeCells.oldCol = actor.actorData.col;
							rangeCells.oldRow = actor.actorData.row;
						}
					}
				}

				double bestDistance = 0.0;
				{
					Array<Array<Actor>> actorsInRange = this.rangeCells.actorsInRange;
					int cellIndex = 0;
					while (cellIndex < actorsInRange.length)
					{
						Array<Actor> actors = actorsInRange.__get(cellIndex);
						cellIndex = cellIndex + 1;
						{
							int actorIndex = 0;
							while (actorIndex < actors.length)
							{
								Actor actor1 = actors.__get(actorIndex);
								actorIndex = actorIndex + 1;
								if (visited.indexOf(actor1, null) < 0)
								{
									visited.push(actor1);
									// Same flag rule as in onTick: every targetFlags bit present,
									// and each excluded flag bit absent unless targetFlags holds
									// it.
									boolean targetApproved = ((this.targetFlags ^ actor1.flags) & (ActorFlags.AFSpell | this.targetFlags | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom)) == 0;
									boolean available = actor1.life != null && (actor1.life.aimingMode & 1) == 0;
									if (targetApproved && available)
									{
										int dx = this.owner.actorData.col - actor1.actorData.col;
										int dy = this.owner.actorData.row - actor1.actorData.row;
										// Squared distance between anchor cells; only a strictly
										// smaller value replaces the current pick.
										int dist = dx * dx + dy * dy;
										if (this.target == null || bestDistance > dist)
										{
											this.target = actor1;
											bestDistance = (double) dist;
										}
									}
								}
							}
						}
					}
				}

				if (this.target != null)
				{
					this.wait = 0;
					this.castTicks = 0;
					this.skillReady = true;
					// Outcomes match onTick. A stunned owner, a delay of 20 or more and a busy
					// attack each end at wait 20 without starting; a shorter delay becomes the
					// wait; otherwise the skill starts with wait 20.
					if (this.owner == null || !this.owner.isStunned)
					{
						if (this.waitForDelay && this.owner != null && this.owner.actionDelay > 0)
						{
							if (this.owner.actionDelay < 20)
							{
								this.wait = this.owner.actionDelay;
								return;
							}
						}
						else
						{
							// the owner's own attack is busy or charging
							boolean attackBusy = this.waitForAttack && this.owner != null && this.owner.attack != null
									&& (this.owner.attack.target != null || this.owner.attack.rechargeTicksLeft > 0 || this.owner.attack.startDelayTicksLeft > 0);
							if (!attackBusy)
							{
								this.wait = 20;
								this.startSkill();
								return;
							}
						}
					}

					// Reached for a stunned owner, a delay of 20 or more, or a busy attack.
					// ticksTillScan is left alone because a target is now held.
					this.wait = 20;
					return;
				}
			}
		}

		// Also reached when no actor qualified, so the next onTick scan waits a full interval.
		this.ticksTillScan = this.scanInterval;
	}


	/**
	 * Starts a shot at the held target: the parent starts first, the self and start visuals go on
	 * the owner, the aimed cell is chosen and onStartAttack is sent. owner and target are read
	 * without null checks at the end, so both must be set, and the scans call this only after
	 * choosing a target.
	 */
	@Override public void startSkill()
	{
		super.startSkill();
		EffectConfig selfVisualEffect = this.selfVisualEffect;
		// Present only when spawnId was positive; every start adds it to the owner again through
		// the usual merge.
		if (selfVisualEffect != null)
		{
			Actor creator = this.owner;
			Actor target1 = this.owner;
			if (creator != null && target1 != null)
			{
				Effect effect;
				// configure sets effectType to 3, but the config can be replaced by name, so the
				// default branch can still throw here.
				switch (selfVisualEffect.effectType)
				{
					case 1:
						effect = new MovementSpeedEffect(creator, target1);
						break;
					case 2:
						effect = new AttackSpeedEffect(creator, target1);
						break;
					case 3:
						effect = new VisualEffect(creator, target1);
						break;
					case 4:
						effect = new InvisibilityEffect(creator, target1);
						break;
					case 5:
						effect = new CounterEffect(creator, target1);
						break;
					case 6:
						effect = new StunEffect(creator, target1);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[] {"className", "fileName", "methodName"}, new java.lang.Object[] {"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[] {"lineNumber"}, new double[] {73.0})));
				}

				effect.configure(selfVisualEffect);
				Effect effect1 = effect;
				// A building owner is pushed to its Defender's buildingsToActivate every time the
				// self visual is applied.
				if (haxe.lang.Runtime.valEq(target1.actorData.kind, haxe.lang.Runtime.toString("building")))
				{
					Building building = (Building) target1;
					Defender owner = (Defender) building.owner;
					if (owner.buildingsToActivate == null)
						owner.buildingsToActivate = new Array<Building>();

					owner.buildingsToActivate.push(building);
					Effects e = building.effects;
					EffectGroup eg = null;
					{
						Array<EffectGroup> groups = e.groups;
						int gi = 0;
						while (gi < groups.length)
						{
							EffectGroup g = groups.__get(gi);
							gi = gi + 1;
							if (g.best.type == effect1.type && g.best.group == effect1.group)
							{
								eg = g;
								break;
							}
						}
					}

					// First self visual of this type and group on the building: a new group is
					// created and goes to reset-and-apply.
					if (eg == null)
					{
						eg = new EffectGroup(effect1);
						e.groups.push(eg);
					}
					else
					{
						boolean append = true;
						// A stacking group only prolongs an entry from the same effect owner and
						// appends entries from others.
						if (eg.best.group < 0 || eg.best.type == 5)
						{
							// stacking group: an effect of the same owner is only prolonged
							Array<Effect> applied = eg.appliedEffects;
							int i = 0;
							while (i < applied.length)
							{
								Effect e1 = applied.__get(i);
								i = i + 1;
								if (e1.owner == effect1.owner)
								{
									e1.durationTicks = effect1.durationTicks;
									e1.infiniteDuration = effect1.infiniteDuration;
									Dispatcher events = e1.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
										events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
									append = false;
									break;
								}
							}

							if (append)
							{
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else if (eg.appliedEffects.length == 0)
						{
							eg.best = effect1;
							eg.appliedEffects.push(effect1);
							Dispatcher events = effect1.owner.owner.battle.events;
							String effectTypeName = EffectType_Impl_.toString(effect1.type);
							if (events._onEffectAdded != null)
								events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							Dispatcher events1 = effect1.owner.owner.battle.events;
							String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
							if (events1._onEffectApplied != null)
								events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						else
						{
							// Ranking against the best, as in configure: keep it and possibly
							// extend it, add beside it, or replace it.
							int cp = eg.best.compare(effect1);
							if (cp >= 0)
							{
								append = false;
								if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
								{
									if (cp == 0)
									{
										eg.best.durationTicks = effect1.durationTicks;
										eg.best.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

										if (eg.best != null)
										{
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
												}
											}

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
									else
									{
										append = true;
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 == eg.best)
												continue;
											int cp2 = e1.compare(effect1);
											if (cp2 > 0)
											{
												if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
													continue;
											}
											else if (cp2 != 0)
											{
												if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
													continue;
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
												continue;
											}
											else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
											{
												e1.durationTicks = effect1.durationTicks;
												e1.infiniteDuration = effect1.infiniteDuration;
												Dispatcher events = e1.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
													events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											append = false;
											break;
										}

										if (append)
											eg.appliedEffects.push(effect1);

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}
								}
							}
							else
							{
								// Replacing the best sends a removed event only while its target
								// has positive hp.
								if (eg.best.target.life != null && eg.best.target.life.hp > 0)
								{
									Dispatcher events = eg.best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
										events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								eg.best = effect1;
								if (eg.best != null)
								{
									Array<Effect> toRemove = null;
									Array<Effect> applied = eg.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
										{
											if (toRemove == null)
												toRemove = new Array<Effect>();
											toRemove.push(e1);
										}
									}

									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect r = toRemove.__get(k);
											k = k + 1;
											eg.appliedEffects.remove(r);
										}
									}
								}

								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}

						if (!append)
							eg = null;
					}

					// Appended or newly grouped: reset, re-append each same-type group, then
					// apply.
					if (eg != null)
					{
						eg.best.resetEffect();
						Array<EffectGroup> groups1 = e.groups;
						int gi = 0;
						while (gi < groups1.length)
						{
							EffectGroup g1 = groups1.__get(gi);
							gi = gi + 1;
							if (g1.best.type == eg.best.type)
							{
								if (g1.best.group >= 0 && g1.best.type != 5)
								{
									if (g1.best != null)
										g1.best.appendEffect();
								}
								else
								{
									Array<Effect> applied = g1.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										e1.appendEffect();
									}
								}
							}
						}

						eg.best.applyEffect();
					}
				}
				else
				{
					// Non-building owner: the self visual is merged into the owner's own effects.
					Effects e = target1.effects;
					EffectGroup eg = null;
					{
						Array<EffectGroup> groups = e.groups;
						int gi = 0;
						while (gi < groups.length)
						{
							EffectGroup g = groups.__get(gi);
							gi = gi + 1;
							if (g.best.type == effect1.type && g.best.group == effect1.group)
							{
								eg = g;
								break;
							}
						}
					}

					if (eg == null)
					{
						eg = new EffectGroup(effect1);
						e.groups.push(eg);
					}
					else
					{
						boolean append = true;
						if (eg.best.group < 0 || eg.best.type == 5)
						{
							// stacking group: an effect of the same owner is only prolonged
							Array<Effect> applied = eg.appliedEffects;
							int i = 0;
							while (i < applied.length)
							{
								Effect e1 = applied.__get(i);
								i = i + 1;
								if (e1.owner == effect1.owner)
								{
									e1.durationTicks = effect1.durationTicks;
									e1.infiniteDuration = effect1.infiniteDuration;
									Dispatcher events = e1.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
										events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
									append = false;
									break;
								}
							}

							if (append)
							{
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else if (eg.appliedEffects.length == 0)
						{
							eg.best = effect1;
							eg.appliedEffects.push(effect1);
							Dispatcher events = effect1.owner.owner.battle.events;
							String effectTypeName = EffectType_Impl_.toString(effect1.type);
							if (events._onEffectAdded != null)
								events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							Dispatcher events1 = effect1.owner.owner.battle.events;
							String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
							if (events1._onEffectApplied != null)
								events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						else
						{
							// The outcome depends on compare against the best, followed by the
							// duration checks used throughout.
							int cp = eg.best.compare(effect1);
							if (cp >= 0)
							{
								append = false;
								if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
								{
									if (cp == 0)
									{
										eg.best.durationTicks = effect1.durationTicks;
										eg.best.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

										if (eg.best != null)
										{
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
												}
											}

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
									else
									{
										append = true;
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 == eg.best)
												continue;
											int cp2 = e1.compare(effect1);
											if (cp2 > 0)
											{
												if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
													continue;
											}
											else if (cp2 != 0)
											{
												if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
													continue;
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
												continue;
											}
											else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
											{
												e1.durationTicks = effect1.durationTicks;
												e1.infiniteDuration = effect1.infiniteDuration;
												Dispatcher events = e1.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
													events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											append = false;
											break;
										}

										if (append)
											eg.appliedEffects.push(effect1);

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}
								}
							}
							else
							{
								// The old best's removal is announced only for a living target.
								if (eg.best.target.life != null && eg.best.target.life.hp > 0)
								{
									Dispatcher events = eg.best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
										events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								eg.best = effect1;
								if (eg.best != null)
								{
									Array<Effect> toRemove = null;
									Array<Effect> applied = eg.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
										{
											if (toRemove == null)
												toRemove = new Array<Effect>();
											toRemove.push(e1);
										}
									}

									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect r = toRemove.__get(k);
											k = k + 1;
											eg.appliedEffects.remove(r);
										}
									}
								}

								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}

						if (!append)
							eg = null;
					}

					// Reset, same-type append pass, apply; skipped when the self visual only
					// prolonged or was dropped.
					if (eg != null)
					{
						eg.best.resetEffect();
						Array<EffectGroup> groups1 = e.groups;
						int gi = 0;
						while (gi < groups1.length)
						{
							EffectGroup g1 = groups1.__get(gi);
							gi = gi + 1;
							if (g1.best.type == eg.best.type)
							{
								if (g1.best.group >= 0 && g1.best.type != 5)
								{
									if (g1.best != null)
										g1.best.appendEffect();
								}
								else
								{
									Array<Effect> applied = g1.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										e1.appendEffect();
									}
								}
							}
						}

						eg.best.applyEffect();
					}
				}
			}
		}

		EffectConfig startVisualEffect = this.startVisualEffect;
		// The start visual is applied once more here, and then the onTick repeats stop; without a
		// start visual, vusualUpInterval is left as it is.
		if (startVisualEffect != null)
		{
			Actor creator = this.owner;
			Actor target1 = this.owner;
			if (creator != null && target1 != null)
			{
				Effect effect;
				// Same switch as for the self visual; only types 1 to 6 build an effect.
				switch (startVisualEffect.effectType)
				{
					case 1:
						effect = new MovementSpeedEffect(creator, target1);
						break;
					case 2:
						effect = new AttackSpeedEffect(creator, target1);
						break;
					case 3:
						effect = new VisualEffect(creator, target1);
						break;
					case 4:
						effect = new InvisibilityEffect(creator, target1);
						break;
					case 5:
						effect = new CounterEffect(creator, target1);
						break;
					case 6:
						effect = new StunEffect(creator, target1);
						break;
					default:
						throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[] {"className", "fileName", "methodName"}, new java.lang.Object[] {"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[] {"lineNumber"}, new double[] {73.0})));
				}

				effect.configure(startVisualEffect);
				Effect effect1 = effect;
				// Same building bookkeeping as for the self visual above.
				if (haxe.lang.Runtime.valEq(target1.actorData.kind, haxe.lang.Runtime.toString("building")))
				{
					Building building = (Building) target1;
					Defender owner = (Defender) building.owner;
					if (owner.buildingsToActivate == null)
						owner.buildingsToActivate = new Array<Building>();

					owner.buildingsToActivate.push(building);
					Effects e = building.effects;
					EffectGroup eg = null;
					{
						Array<EffectGroup> groups = e.groups;
						int gi = 0;
						while (gi < groups.length)
						{
							EffectGroup g = groups.__get(gi);
							gi = gi + 1;
							if (g.best.type == effect1.type && g.best.group == effect1.group)
							{
								eg = g;
								break;
							}
						}
					}

					if (eg == null)
					{
						eg = new EffectGroup(effect1);
						e.groups.push(eg);
					}
					else
					{
						boolean append = true;
						// One entry per owner in stacking groups, so a second start from the same
						// owner only prolongs.
						if (eg.best.group < 0 || eg.best.type == 5)
						{
							// stacking group: an effect of the same owner is only prolonged
							Array<Effect> applied = eg.appliedEffects;
							int i = 0;
							while (i < applied.length)
							{
								Effect e1 = applied.__get(i);
								i = i + 1;
								if (e1.owner == effect1.owner)
								{
									e1.durationTicks = effect1.durationTicks;
									e1.infiniteDuration = effect1.infiniteDuration;
									Dispatcher events = e1.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
										events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
									append = false;
									break;
								}
							}

							if (append)
							{
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else if (eg.appliedEffects.length == 0)
						{
							eg.best = effect1;
							eg.appliedEffects.push(effect1);
							Dispatcher events = effect1.owner.owner.battle.events;
							String effectTypeName = EffectType_Impl_.toString(effect1.type);
							if (events._onEffectAdded != null)
								events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							Dispatcher events1 = effect1.owner.owner.battle.events;
							String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
							if (events1._onEffectApplied != null)
								events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						else
						{
							// Rank decides keep, add or replace, as above.
							int cp = eg.best.compare(effect1);
							if (cp >= 0)
							{
								append = false;
								if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
								{
									if (cp == 0)
									{
										eg.best.durationTicks = effect1.durationTicks;
										eg.best.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

										if (eg.best != null)
										{
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
												}
											}

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
									else
									{
										append = true;
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 == eg.best)
												continue;
											int cp2 = e1.compare(effect1);
											if (cp2 > 0)
											{
												if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
													continue;
											}
											else if (cp2 != 0)
											{
												if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
													continue;
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
												continue;
											}
											else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
											{
												e1.durationTicks = effect1.durationTicks;
												e1.infiniteDuration = effect1.infiniteDuration;
												Dispatcher events = e1.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
													events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											append = false;
											break;
										}

										if (append)
											eg.appliedEffects.push(effect1);

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}
								}
							}
							else
							{
								// The removed event for the old best requires its target to have
								// life with hp above 0.
								if (eg.best.target.life != null && eg.best.target.life.hp > 0)
								{
									Dispatcher events = eg.best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
										events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								eg.best = effect1;
								if (eg.best != null)
								{
									Array<Effect> toRemove = null;
									Array<Effect> applied = eg.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
										{
											if (toRemove == null)
												toRemove = new Array<Effect>();
											toRemove.push(e1);
										}
									}

									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect r = toRemove.__get(k);
											k = k + 1;
											eg.appliedEffects.remove(r);
										}
									}
								}

								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}

						if (!append)
							eg = null;
					}

					// Rebuilds the type's contribution through reset, append and apply after an
					// append.
					if (eg != null)
					{
						eg.best.resetEffect();
						Array<EffectGroup> groups1 = e.groups;
						int gi = 0;
						while (gi < groups1.length)
						{
							EffectGroup g1 = groups1.__get(gi);
							gi = gi + 1;
							if (g1.best.type == eg.best.type)
							{
								if (g1.best.group >= 0 && g1.best.type != 5)
								{
									if (g1.best != null)
										g1.best.appendEffect();
								}
								else
								{
									Array<Effect> applied = g1.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										e1.appendEffect();
									}
								}
							}
						}

						eg.best.applyEffect();
					}
				}
				else
				{
					// Non-building owner: the start visual merges into its own effects.
					Effects e = target1.effects;
					EffectGroup eg = null;
					{
						Array<EffectGroup> groups = e.groups;
						int gi = 0;
						while (gi < groups.length)
						{
							EffectGroup g = groups.__get(gi);
							gi = gi + 1;
							if (g.best.type == effect1.type && g.best.group == effect1.group)
							{
								eg = g;
								break;
							}
						}
					}

					if (eg == null)
					{
						eg = new EffectGroup(effect1);
						e.groups.push(eg);
					}
					else
					{
						boolean append = true;
						if (eg.best.group < 0 || eg.best.type == 5)
						{
							// stacking group: an effect of the same owner is only prolonged
							Array<Effect> applied = eg.appliedEffects;
							int i = 0;
							while (i < applied.length)
							{
								Effect e1 = applied.__get(i);
								i = i + 1;
								if (e1.owner == effect1.owner)
								{
									e1.durationTicks = effect1.durationTicks;
									e1.infiniteDuration = effect1.infiniteDuration;
									Dispatcher events = e1.owner.owner.battle.events;
									if (events._onEffectProlonged != null)
										events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
									append = false;
									break;
								}
							}

							if (append)
							{
								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else if (eg.appliedEffects.length == 0)
						{
							eg.best = effect1;
							eg.appliedEffects.push(effect1);
							Dispatcher events = effect1.owner.owner.battle.events;
							String effectTypeName = EffectType_Impl_.toString(effect1.type);
							if (events._onEffectAdded != null)
								events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							Dispatcher events1 = effect1.owner.owner.battle.events;
							String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
							if (events1._onEffectApplied != null)
								events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						else
						{
							// Same ranking and duration rules as the other merges.
							int cp = eg.best.compare(effect1);
							if (cp >= 0)
							{
								append = false;
								if (!eg.best.infiniteDuration && effect1.durationTicks > eg.best.durationTicks || (effect1.infiniteDuration && !eg.best.infiniteDuration))
								{
									if (cp == 0)
									{
										eg.best.durationTicks = effect1.durationTicks;
										eg.best.infiniteDuration = effect1.infiniteDuration;
										Dispatcher events = eg.best.owner.owner.battle.events;
										if (events._onEffectProlonged != null)
											events._onEffectProlonged.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);

										if (eg.best != null)
										{
											Array<Effect> toRemove = null;
											Array<Effect> applied = eg.appliedEffects;
											int i = 0;
											while (i < applied.length)
											{
												Effect e1 = applied.__get(i);
												i = i + 1;
												if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
												{
													if (toRemove == null)
														toRemove = new Array<Effect>();
													toRemove.push(e1);
												}
											}

											if (toRemove != null)
											{
												int k = 0;
												while (k < toRemove.length)
												{
													Effect r = toRemove.__get(k);
													k = k + 1;
													eg.appliedEffects.remove(r);
												}
											}
										}
									}
									else
									{
										append = true;
										Array<Effect> toRemove = null;
										Array<Effect> applied = eg.appliedEffects;
										int i = 0;
										while (i < applied.length)
										{
											Effect e1 = applied.__get(i);
											i = i + 1;
											if (e1 == eg.best)
												continue;
											int cp2 = e1.compare(effect1);
											if (cp2 > 0)
											{
												if (effect1.infiniteDuration || e1.durationTicks <= effect1.durationTicks && (!e1.infiniteDuration || effect1.infiniteDuration))
													continue;
											}
											else if (cp2 != 0)
											{
												if (e1.infiniteDuration || effect1.durationTicks <= e1.durationTicks && (!effect1.infiniteDuration || e1.infiniteDuration))
													continue;
												if (toRemove == null)
													toRemove = new Array<Effect>();
												toRemove.push(e1);
												continue;
											}
											else if (!e1.infiniteDuration && effect1.durationTicks > e1.durationTicks || (effect1.infiniteDuration && !e1.infiniteDuration))
											{
												e1.durationTicks = effect1.durationTicks;
												e1.infiniteDuration = effect1.infiniteDuration;
												Dispatcher events = e1.owner.owner.battle.events;
												if (events._onEffectProlonged != null)
													events._onEffectProlonged.__hx_invoke2_o(e1.id, haxe.lang.Runtime.undefined, e1.target.actorData.id, haxe.lang.Runtime.undefined);
											}

											append = false;
											break;
										}

										if (append)
											eg.appliedEffects.push(effect1);

										if (toRemove != null)
										{
											int k = 0;
											while (k < toRemove.length)
											{
												Effect r = toRemove.__get(k);
												k = k + 1;
												eg.appliedEffects.remove(r);
											}
										}
									}
								}
							}
							else
							{
								// The replaced best is reported only while its target is alive.
								if (eg.best.target.life != null && eg.best.target.life.hp > 0)
								{
									Dispatcher events = eg.best.owner.owner.battle.events;
									if (events._onEffectRemoved != null)
										events._onEffectRemoved.__hx_invoke2_o(eg.best.id, haxe.lang.Runtime.undefined, eg.best.target.actorData.id, haxe.lang.Runtime.undefined);
								}

								eg.best = effect1;
								if (eg.best != null)
								{
									Array<Effect> toRemove = null;
									Array<Effect> applied = eg.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										if (e1 != eg.best && (eg.best.infiniteDuration || !e1.infiniteDuration && eg.best.durationTicks >= e1.durationTicks))
										{
											if (toRemove == null)
												toRemove = new Array<Effect>();
											toRemove.push(e1);
										}
									}

									if (toRemove != null)
									{
										int k = 0;
										while (k < toRemove.length)
										{
											Effect r = toRemove.__get(k);
											k = k + 1;
											eg.appliedEffects.remove(r);
										}
									}
								}

								eg.appliedEffects.push(effect1);
								Dispatcher events = effect1.owner.owner.battle.events;
								String effectTypeName = EffectType_Impl_.toString(effect1.type);
								if (events._onEffectAdded != null)
									events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
								Dispatcher events1 = effect1.owner.owner.battle.events;
								String effectTypeName1 = EffectType_Impl_.toString(effect1.type);
								if (events1._onEffectApplied != null)
									events1._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined, 0.0, effectTypeName1, effect1.viewType, haxe.lang.Runtime.undefined, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}

						if (!append)
							eg = null;
					}

					// Runs only when the start visual was appended or started a new group.
					if (eg != null)
					{
						eg.best.resetEffect();
						Array<EffectGroup> groups1 = e.groups;
						int gi = 0;
						while (gi < groups1.length)
						{
							EffectGroup g1 = groups1.__get(gi);
							gi = gi + 1;
							if (g1.best.type == eg.best.type)
							{
								if (g1.best.group >= 0 && g1.best.type != 5)
								{
									if (g1.best != null)
										g1.best.appendEffect();
								}
								else
								{
									Array<Effect> applied = g1.appliedEffects;
									int i = 0;
									while (i < applied.length)
									{
										Effect e1 = applied.__get(i);
										i = i + 1;
										e1.appendEffect();
									}
								}
							}
						}

						eg.best.applyEffect();
					}
				}
			}

			// Set only inside this branch, so the repeats end at the first start that has a start
			// visual.
			this.vusualUpInterval = -1;
		}

		// aim at the target cell closest to the owner along each axis
		int col = this.owner.actorData.col;
		// With the target at col 10 and width 3, covering cols 10 to 12, an owner at col 15 aims
		// at 12, one at col 11 aims at 11, and one at col 4 aims at 10. A width of 0 aims at col1
		// itself.
		int col1 = this.target.actorData.col;
		int width = this.target.actorData.width;
		if (col >= col1)
		{
			if (col < col1 + width)
			{
				// This overwrites the owner position kept for scans; from here on, lastCol and
				// lastRow mean the aimed cell.
				this.lastCol = col;
			}
			else if (width > 0)
			{
				this.lastCol = col1 + width - 1;
			}
			else
			{
				this.lastCol = col1;
			}
		}
		else
		{
			this.lastCol = col1;
		}

		int row = this.owner.actorData.row;
		int row1 = this.target.actorData.row;
		// Rows use the target's height in the same way that columns use its width.
		int height = this.target.actorData.height;
		if (row >= row1)
		{
			if (row < row1 + height)
			{
				this.lastRow = row;
			}
			else if (height > 0)
			{
				this.lastRow = row1 + height - 1;
			}
			else
			{
				this.lastRow = row1;
			}
		}
		else
		{
			this.lastRow = row1;
		}

		Dispatcher events = this.owner.owner.battle.events;
		// The listener gets the owner's id and the aimed cell; nothing is sent when no listener is
		// set.
		if (events._onStartAttack != null)
			events._onStartAttack.__hx_invoke3_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, this.lastCol, haxe.lang.Runtime.undefined, this.lastRow, haxe.lang.Runtime.undefined);
	}


	/**
	 * Hands the target its delayed-effect skills, either at once or with a travel time, and ends
	 * the skill unless action flag 0x100 is set. When owner, owner.owner, owner.attack or target
	 * is null, nothing happens and the skill stays alive.
	 */
	@Override public void applySkillEffect()
	{
		if (this.owner != null && this.owner.owner != null && this.owner.attack != null)
		{
			Actor target = this.target;
			if (target != null)
			{
				// Only a positive bulletSpeed gives a travel time and an onFireCell event; the
				// else branch hands out the effects with duration 0.
				if (this.bulletSpeed > 0)
				{
					// Distance runs from the owner's cell to the aimed cell that startSkill stored
					// in lastCol and lastRow.
					int dx = this.owner.actorData.col - this.lastCol;
					int dy = this.owner.actorData.row - this.lastRow;
					double distanceInCells = Math.sqrt(dx * dx + dy * dy);
					// Owner already on the aimed cell: effects with duration 0 and no fire event,
					// and the early return skips the travel code below.
					if (distanceInCells <= 0.0)
					{
						Array<java.lang.Object> skills = this.skills;
						if (skills != null && this.target != null)
						{
							int i = 0;
							while (i < skills.length)
							{
								// one delayed-effect skill per listed entry; the entry value itself is not used
								haxe.lang.Runtime.toInt(skills.__get(i));
								i = i + 1;
								// A fresh config for each entry, all sharing the same
								// targetEffects list.
								SkillConfig config = new SkillConfig();
								config.type = SkillType.STDelayedEffectSkill;
								config.duration = 0.0;
								if (config.effects == null)
									config.effects = new EffectsConfig();

								config.effects.effects = this.targetEffects;
								this.target.addSkill(config);
							}
						}

						// End of a one-shot skill: clear it, mark it not alive and drop the owner.
						// After that, the owner checks in onTick and scanForTarget skip their
						// work.
						if ((this.actions & 0x100) == 0 && this.isAlive)
						{
							this.clear();
							this.isAlive = false;
							this.owner = null;
						}

						return;
					}

					// With bulletSpeed 2000 and the aimed cell one column and one row away, this
					// gives ceil(1.4142 * 500000 / 2000) = ceil(353.55) = 354.
					int travelTime = (int) Math.ceil(distanceInCells * 10000.0 * 50.0 / (double) this.bulletSpeed);
					Dispatcher events = this.owner.owner.battle.events;
					// The shared counter in AttackBehavior advances on every shot, whether or not
					// an onFireCell listener is set.
					int fireId = AttackBehavior.idAutoIncrement++;
					if (events._onFireCell != null)
						events._onFireCell.__hx_invoke5_o(this.owner.actorData.id, haxe.lang.Runtime.undefined, travelTime, haxe.lang.Runtime.undefined, this.lastCol, haxe.lang.Runtime.undefined, this.lastRow, haxe.lang.Runtime.undefined, fireId, haxe.lang.Runtime.undefined);

					// 354 becomes 0.354, which is used as the duration of each delayed-effect
					// skill below.
					double timeAsDouble = (double) travelTime / 1000.0;
					Array<java.lang.Object> skills = this.skills;
					if (skills != null && this.target != null)
					{
						int i = 0;
						while (i < skills.length)
						{
							haxe.lang.Runtime.toInt(skills.__get(i));
							i = i + 1;
							// The duration carries the travel time, unlike the 0.0 used for zero
							// distance and for a bulletSpeed of 0 or below.
							SkillConfig config1 = new SkillConfig();
							config1.type = SkillType.STDelayedEffectSkill;
							config1.duration = timeAsDouble;
							if (config1.effects == null)
								config1.effects = new EffectsConfig();

							config1.effects.effects = this.targetEffects;
							this.target.addSkill(config1);
						}
					}

					// Ends after the hand-out, under the same rule as the other two paths.
					if ((this.actions & 0x100) == 0 && this.isAlive)
					{
						this.clear();
						this.isAlive = false;
						this.owner = null;
					}
				}
				else
				{
					// Zero or negative bulletSpeed: the same steps as applyTargetEffects(0.0),
					// with no onFireCell event and no fire id taken.
					Array<java.lang.Object> skills = this.skills;
					if (skills != null && target != null)
					{
						int i = 0;
						while (i < skills.length)
						{
							haxe.lang.Runtime.toInt(skills.__get(i));
							i = i + 1;
							SkillConfig config2 = new SkillConfig();
							config2.type = SkillType.STDelayedEffectSkill;
							config2.duration = 0.0;
							if (config2.effects == null)
								config2.effects = new EffectsConfig();

							config2.effects.effects = this.targetEffects;
							this.target.addSkill(config2);
						}
					}

					if ((this.actions & 0x100) == 0 && this.isAlive)
					{
						this.clear();
						this.isAlive = false;
						this.owner = null;
					}
				}
			}
		}
	}


	/**
	 * Adds one delayed-effect skill with the given duration to the target for each entry of
	 * skills, then ends the skill as applySkillEffect does. It is reached by name through
	 * __hx_invokeField; applySkillEffect carries its own copies of these steps.
	 */
	public final void applyTargetEffects(double duration)
	{
		Array<java.lang.Object> skills = this.skills;
		// A null skills list or a null target skips the hand-out but not the ending below.
		if (skills != null && this.target != null)
		{
			int i = 0;
			while (i < skills.length)
			{
				haxe.lang.Runtime.toInt(skills.__get(i));
				i = i + 1;
				SkillConfig config = new SkillConfig();
				config.type = SkillType.STDelayedEffectSkill;
				// On the same scale as the travelTime / 1000.0 that applySkillEffect uses.
				config.duration = duration;
				if (config.effects == null)
					config.effects = new EffectsConfig();

				config.effects.effects = this.targetEffects;
				this.target.addSkill(config);
			}
		}

		// a skill without action flag 0x100 ends once its effects are handed out
		if ((this.actions & 0x100) == 0 && this.isAlive)
		{
			this.clear();
			this.isAlive = false;
			this.owner = null;
		}
	}


	/**
	 * Writes a field named by a string: numbers go through Runtime.toInt, objects are cast, and
	 * names not listed here fall through to the parent. The value passed in is returned, not the
	 * converted one that was stored.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				this.targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "rangeCells":
				this.rangeCells = (RangeCells) value;
				return value;
			case "bulletSpeed":
				this.bulletSpeed = haxe.lang.Runtime.toInt(value);
				return value;
			case "skills":
				this.skills = (Array<java.lang.Object>) value;
				return value;
			case "target":
				this.target = (Actor) value;
				return value;
			case "vusualUpPassed":
				this.vusualUpPassed = haxe.lang.Runtime.toInt(value);
				return value;
			case "lastCol":
				this.lastCol = haxe.lang.Runtime.toInt(value);
				return value;
			case "lastRow":
				this.lastRow = haxe.lang.Runtime.toInt(value);
				return value;
			case "ticksTillScan":
				this.ticksTillScan = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				this.targetEffects = (Array<EffectConfig>) value;
				return value;
			case "vusualUpInterval":
				this.vusualUpInterval = haxe.lang.Runtime.toInt(value);
				return value;
			case "selfVisualEffect":
				this.selfVisualEffect = (EffectConfig) value;
				return value;
			case "scanInterval":
				this.scanInterval = haxe.lang.Runtime.toInt(value);
				return value;
			case "startVisualEffect":
				this.startVisualEffect = (EffectConfig) value;
				return value;
			default:
				break;
		}

		return super.__hx_setField(field, value, handleProperties);
	}


	/**
	 * Numeric-only variant. The double is cast to int, which truncates toward zero, so 2.9 stores
	 * 2 and -1.5 stores -1.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				this.targetFlags = (int) value;
				return value;
			case "bulletSpeed":
				this.bulletSpeed = (int) value;
				return value;
			case "vusualUpPassed":
				this.vusualUpPassed = (int) value;
				return value;
			case "lastCol":
				this.lastCol = (int) value;
				return value;
			case "lastRow":
				this.lastRow = (int) value;
				return value;
			case "ticksTillScan":
				this.ticksTillScan = (int) value;
				return value;
			case "vusualUpInterval":
				this.vusualUpInterval = (int) value;
				return value;
			case "scanInterval":
				this.scanInterval = (int) value;
				return value;
			default:
				break;
		}

		return super.__hx_setField_f(field, value, handleProperties);
	}


	/**
	 * Reads a field by name. Method names return a Closure bound to this instance, and unknown
	 * names go to the parent with the same flags.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				return this.targetFlags;
			case "rangeCells":
				return this.rangeCells;
			case "startSkill":
				return new Closure(this, "startSkill");
			case "applySkillEffect":
				return new Closure(this, "applySkillEffect");
			case "bulletSpeed":
				return this.bulletSpeed;
			case "onTick":
				return new Closure(this, "onTick");
			case "skills":
				return this.skills;
			case "target":
				return this.target;
			case "configure":
				return new Closure(this, "configure");
			case "vusualUpPassed":
				return this.vusualUpPassed;
			case "lastCol":
				return this.lastCol;
			case "lastRow":
				return this.lastRow;
			case "ticksTillScan":
				return this.ticksTillScan;
			case "targetEffects":
				return this.targetEffects;
			case "scanForTarget":
				return new Closure(this, "scanForTarget");
			case "vusualUpInterval":
				return this.vusualUpInterval;
			case "selfVisualEffect":
				return this.selfVisualEffect;
			case "applyTargetEffects":
				return new Closure(this, "applyTargetEffects");
			case "scanInterval":
				return this.scanInterval;
			case "startVisualEffect":
				return this.startVisualEffect;
			default:
				break;
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	/**
	 * Numeric fields are returned widened to double; other names go to the parent.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "targetFlags":
				return (double) this.targetFlags;
			case "bulletSpeed":
				return (double) this.bulletSpeed;
			case "vusualUpPassed":
				return (double) this.vusualUpPassed;
			case "lastCol":
				return (double) this.lastCol;
			case "lastRow":
				return (double) this.lastRow;
			case "ticksTillScan":
				return (double) this.ticksTillScan;
			case "vusualUpInterval":
				return (double) this.vusualUpInterval;
			case "scanInterval":
				return (double) this.scanInterval;
			default:
				break;
		}

		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	/**
	 * Adds this class's 14 field names before the parent adds its own.
	 */
	@Override public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("skills");
		baseArr.push("vusualUpPassed");
		baseArr.push("vusualUpInterval");
		baseArr.push("ticksTillScan");
		baseArr.push("target");
		baseArr.push("lastRow");
		baseArr.push("lastCol");
		baseArr.push("bulletSpeed");
		baseArr.push("scanInterval");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("startVisualEffect");
		baseArr.push("selfVisualEffect");
		baseArr.push("targetEffects");
		super.__hx_getFields(baseArr);
	}


	/**
	 * The four overridden methods go through Runtime.slowCallField with the raw arguments.
	 * scanForTarget and applyTargetEffects are called directly and return null, and the first
	 * argument of applyTargetEffects is converted to double.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field)
		{
			case "onTick":
			case "startSkill":
			case "applySkillEffect":
			case "configure":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			case "scanForTarget":
				this.scanForTarget();
				return null;
			case "applyTargetEffects":
				this.applyTargetEffects(haxe.lang.Runtime.toDouble(dynargs.__get(0)));
				return null;
			default:
				break;
		}

		return super.__hx_invokeField(field, dynargs);
	}
}
