/*
 * Applies configured effects to every actor in a circle of cells around the skill's owner, and
 * paces the skill with a tick counter. configure stores the target effects, the target flag mask
 * and the interval in ticks, while setRange sets the radius and the effects the owner puts on
 * itself. onTick counts unpaused ticks and, once the interval has passed, marks the skill ready
 * and may call startSkill. applySkillEffect rebuilds the cached cell list in rangeCells only when
 * the owner's position changed, filters the actors in those cells by flags, and merges each new
 * effect into the target's effect groups. It then recombines every group of that type. The fields
 * double as entries in the runtime's name-based field table, so the dynamic getters, setters and
 * invokers must list the same names as the declarations.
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
 * Area skill built on AnimatedSkill: the timer state lives in ticksPassed, ticksInterval and
 * paused, and the area cache lives in rangeCells.
 */
public class RunCircleSkill extends AnimatedSkill {
	/**
	 * Effect configs applied to each matching actor in range; replaced by configure only when the
	 * skill config carries an effects block, and skipped entirely while null.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Bit mask taken from config.targetTypes; an actor qualifies only if its flags contain all
	 * these bits and no spell or boost bit outside them.
	 */
	public int targetFlags;

	/**
	 * Number of unpaused ticks that must pass, plus one, before onTick marks the skill ready;
	 * derived from the config interval in configure.
	 */
	public int ticksInterval;

	/**
	 * While true, onTick still runs the parent tick but neither counts nor readies the skill.
	 */
	public boolean paused;

	/**
	 * Unpaused ticks counted since the last time the skill became ready; reset to zero by
	 * configure and whenever the interval is reached.
	 */
	public int ticksPassed;

	/**
	 * Holds the radius, the owner position the cache was built for, and the per-cell actor lists
	 * found at that position.
	 */
	public RangeCells rangeCells;

	/**
	 * Effect configs the owner applies to itself on every applySkillEffect call; set only through
	 * setRange with a non-null config.
	 */
	public Array<EffectConfig> selfEffects;

	/**
	 * Normal construction path: the parent is built empty first, then the static initializer fills
	 * in both the parent state and this class's state for the given actor.
	 */
	public RunCircleSkill(Actor actor) {
		super(EmptyObject.EMPTY);

		RunCircleSkill.__hx_ctor_nortavo_haxe_battle_skills_RunCircleSkill(this, actor);
	}

	/**
	 * Builds an instance with no field setup at all, so rangeCells stays null until something
	 * assigns it; used by __hx_createEmpty.
	 */
	public RunCircleSkill(EmptyObject empty) {
		super(EmptyObject.EMPTY);

	}

	/**
	 * Shared initializer, so that subclasses and the actor constructor reach the same state; the
	 * counters and flags are zeroed before the parent initializer runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_RunCircleSkill(RunCircleSkill skill,
			Actor actor) {
		skill.ticksPassed = 0;

		skill.ticksInterval = 0;

		skill.paused = false;

		skill.targetFlags = 0;

		// The parent initializer binds the skill to its actor; rangeCells is only created after it
		// returns.
		AnimatedSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedSkill(skill, actor);
		// A fresh cache has no actor lists yet, so the first applySkillEffect with a map always
		// computes the cells.
		skill.rangeCells = new RangeCells();

	}

	/**
	 * Factory that skips all initialization; callers must set every field themselves before use.
	 */
	public static Object __hx_createEmpty() {
		return new RunCircleSkill(EmptyObject.EMPTY);
	}

	/**
	 * Factory for reflective creation: the first argument array element must be the owning Actor.
	 */
	public static Object __hx_create(Array arr) {
		return new RunCircleSkill(((Actor) (arr.__get(0))));
	}

	/**
	 * Name-based setter: each known field converts the incoming value with the runtime helpers,
	 * and any other name falls through to AnimatedSkill.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "paused":
				this.paused = haxe.lang.Runtime.toBool(value);

				// The original value is returned, not the converted one, so a caller that passes
				// true for paused gets back the same object it passed.
				return value;

			case "targetEffects":
				this.targetEffects = ((Array) (value));

				return value;

			case "targetFlags":
				this.targetFlags = haxe.lang.Runtime.toInt(value);

				return value;

			case "ticksInterval":
				this.ticksInterval = haxe.lang.Runtime.toInt(value);

				return value;

			case "ticksPassed":
				this.ticksPassed = haxe.lang.Runtime.toInt(value);

				return value;

			case "rangeCells":
				this.rangeCells = ((RangeCells) (value));

				return value;

			case "selfEffects":
				this.selfEffects = ((Array) (value));

				return value;

			// Names not declared here, such as parent fields, are handled by the parent setter.
			default: {
				return super.__hx_setField(field, value, handleProperties);
			}

		}

	}

	/**
	 * Float setter for the three int fields; values are truncated by the cast, so 2.9 stored in
	 * ticksInterval becomes 2.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				// A cast rather than rounding: 19.99 becomes 19, which would end the interval one
				// tick earlier than rounding would.
				this.targetFlags = ((int) (value));

				return value;

			case "ticksInterval":
				this.ticksInterval = ((int) (value));

				return value;

			case "ticksPassed":
				this.ticksPassed = ((int) (value));

				return value;

			default: {
				return super.__hx_setField_f(field, value, handleProperties);
			}

		}

	}

	/**
	 * Name-based getter: plain fields return their value, and the methods this class declares
	 * return a Closure bound to this instance so they can be called later by name.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck,
			boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return this.targetFlags;

			case "rangeCells":
				return this.rangeCells;

			case "ticksInterval":
				return this.ticksInterval;

			// A new Closure is created on every lookup, so two lookups of the same method return
			// distinct objects.
			case "applySkillEffect":
				return (new Closure(this, "applySkillEffect"));

			case "ticksPassed":
				return this.ticksPassed;

			case "onTick":
				return (new Closure(this, "onTick"));

			case "paused":
				return this.paused;

			case "resume":
				return (new Closure(this, "resume"));

			case "configure":
				return (new Closure(this, "configure"));

			case "pause":
				return (new Closure(this, "pause"));

			case "targetEffects":
				return this.targetEffects;

			case "selfEffects":
				return this.selfEffects;

			case "setRange":
				return (new Closure(this, "setRange"));

			default: {
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}

		}

	}

	/**
	 * Float getter limited to the int fields; every other name is resolved by the parent.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return this.targetFlags;

			case "ticksInterval":
				return this.ticksInterval;

			case "ticksPassed":
				return this.ticksPassed;

			default: {
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}

		}

	}

	/**
	 * Name-based invoker: pause, resume and setRange are called directly and yield null, while
	 * onTick, applySkillEffect and configure are routed through the runtime's slow call path.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs) {
		switch (field) {
			case "pause":
				this.pause();
				break;

			case "setRange":
				// The first argument is converted to int for the radius; the second must already
				// be an EffectsConfig or null.
				this.setRange(haxe.lang.Runtime.toInt(dynargs.__get(0)),
							((EffectsConfig) (dynargs.__get(1))));
				break;

			case "onTick":
				// These three methods are dispatched through the runtime instead of being called
				// directly; configure's SkillStartData result is returned from that path.
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);

			case "applySkillEffect":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);

			case "resume":
				this.resume();
				break;

			case "configure":
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);

			default: {
				return super.__hx_invokeField(field, dynargs);
			}

		}

		// Reached only by the three direct calls, which have no result of their own.
		return null;
	}

	/**
	 * Lists this class's seven field names before the parent's, so reflection sees the subclass
	 * fields first.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("ticksPassed");
		baseArr.push("ticksInterval");
		baseArr.push("paused");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		baseArr.push("selfEffects");
		baseArr.push("targetEffects");
		{
			super.__hx_getFields(baseArr);
		}

	}

	/**
	 * Runs one pulse of the area effect: refresh the cell cache if needed, apply targetEffects to
	 * every matching actor in range, then apply selfEffects to the owner.
	 */
	@Override
	public void applySkillEffect() {
		// With no owner nothing happens at all, neither the target effects nor the self effects.
		Actor owner = this.owner;

		if (owner != null) {
			RangeCells rangeCells = this.rangeCells;

			// The cells in range are only recomputed after the owner has moved.
			if (owner.owner.battle.map != null && (rangeCells.actorsInRange == null
					|| !rangeCells.fuzzyEqual(rangeCells.oldCol, owner.actorData.col)
					|| !rangeCells.fuzzyEqual(rangeCells.oldRow, owner.actorData.row))) {
				// The map grid is scanned only in the bounding square of the circle, clipped to
				// the map edges.
				BattleMap map = owner.owner.battle.map;

				Array<Cell> cells = new Array<Cell>();

				// Distances are compared squared to avoid square roots; a range of 2 gives
				// radSquare 4.
				double radSquare = (rangeCells.range * rangeCells.range);

				double circleCol;

				// The circle is centred on the middle of the owner's footprint: col 10 with width
				// 3 gives a centre column of 10 + (3 - 1) * 0.5 = 11, and width 2 gives 10.5.
				if (owner.actorData.width == 0) {
					circleCol = owner.actorData.col;

				} else {
					circleCol = (owner.actorData.col
							+ (owner.actorData.width - 1.0D) * 0.5);

				}

				double circleRow;

				// The row offset also uses width, so a footprint is centred the same distance down
				// as across.
				if (owner.actorData.width == 0) {
					circleRow = owner.actorData.row;

				} else {
					circleRow = (owner.actorData.row
							+ (owner.actorData.width - 1.0D) * 0.5);

				}

				double startColValue;

				// The left edge is clamped at column 0; with centre 11 and range 2 the scan starts
				// at floor(9) = 9.
				if ((circleCol - rangeCells.range) > 0) {
					startColValue = circleCol - rangeCells.range;

				} else {
					startColValue = 0.0D;

				}

				// floor keeps a fractional centre such as 10.5 from skipping the column the circle
				// starts in.
				int startCol = ((int) (Math.floor(startColValue)));

				double startRowValue;

				if ((circleRow - rangeCells.range) > 0) {
					startRowValue = circleRow - rangeCells.range;

				} else {
					startRowValue = 0.0D;

				}

				int startRow = ((int) (Math.floor(startRowValue)));

				double endColValue;

				// The end is exclusive, hence the extra 1: centre 11 and range 2 give ceil(14) =
				// 14, so columns 9 to 13 are scanned, unless that reaches map.cols, which then
				// becomes the limit.
				if ((circleCol + rangeCells.range) < map.cols) {
					endColValue = circleCol + rangeCells.range + 1;

				} else {
					endColValue = map.cols;

				}

				int endCol = ((int) (Math.ceil(endColValue)));

				double endRowValue;

				if ((circleRow + rangeCells.range) < map.rows) {
					endRowValue = circleRow + rangeCells.range + 1;

				} else {
					endRowValue = map.rows;

				}

				int endRow = ((int) (Math.ceil(endRowValue)));

				int nextCol = startCol;

				// Columns are the outer loop and rows the inner one, so cells are collected column
				// by column.
				while (nextCol < endCol) {
					int col = nextCol++;

					int nextRow = startRow;

					while (nextRow < endRow) {
						int row = nextRow++;

						// Squared distance from the cell to the centre: cell (9, 11) with centre
						// (11, 11) gives 4, which is inside a range-2 circle; (9, 10) gives 5 and
						// is skipped.
						double distSquare = (col - circleCol) * (col - circleCol)
								+ (row - circleRow) * (row - circleRow);

						if (0.0 <= distSquare && distSquare <= radSquare) {
							// BattleMap.cells is a static, shared grid of Cell objects created on
							// first use, so every skill on every map reuses the same Cell
							// instances for a given column and row.
							if ((BattleMap.cells.length <= col)
									|| (BattleMap.cells.__get(col) == null)) {
								BattleMap.cells.__set(col, new Array<Cell>());

							}

							// A missing or null slot in the column gets a new Cell before it is
							// read.
							if ((BattleMap.cells
									.__get(col).length <= row)
									|| (BattleMap.cells.__get(col)
											.__get(row) == null)) {
								BattleMap.cells.__get(col).__set(row,
										new Cell(col, row));

							}

							// Only cells inside the circle are kept; corners of the bounding
							// square are dropped.
							cells.push(
									((Cell) (BattleMap.cells.__get(col).__get(row))));

						}

					}

				}

				// The cache is replaced, not appended to, so actors of cells that left the circle
				// after a move are no longer targeted.
				rangeCells.actorsInRange = new Array<Array<Actor>>();

				{
					int cellIndex = 0;

					while (cellIndex < cells.length) {
						Cell cell = cells.__get(cellIndex);

						cellIndex++;

						// Stores the map's actor list for each cell in the order the cells were
						// collected; the per-pulse loop below reads these lists rather than the
						// map.
						rangeCells.actorsInRange
								.push(owner.owner.battle.map.actors
										.__get(cell.col)
										.__get(cell.row));

					}

				}

				// Recording the position used for this scan is what lets the next pulse skip
				// recomputation while the owner stays put.
				rangeCells.oldCol = owner.actorData.col;

				rangeCells.oldRow = owner.actorData.row;

			}

			// Each entry is one cell's actor list; an actor standing on several cells in range
			// appears in several lists and is processed once per list.
			Array<Array<Actor>> actorsInRange = this.rangeCells.actorsInRange;

			int rowIndex = 0;

			while (rowIndex < actorsInRange.length) {
				Array<Actor> actorsInCell = actorsInRange.__get(rowIndex);

				rowIndex++;

				int actorIndex = 0;

				while (actorIndex < actorsInCell.length) {
					Actor target = actorsInCell.__get(actorIndex);

					actorIndex++;

					int targetFlags = this.targetFlags;

					// With targetFlags = A, checkedFlags = A | spell | boost-building |
					// boost-custom; an actor flagged A plus an unrelated bit passes, one missing A
					// or carrying a spell bit fails.
					int checkedFlags = targetFlags | ActorFlags.AFSpell | ActorFlags.AFBoostBuilding
							| ActorFlags.AFBoostCustom;

					// The actor needs every target flag and no spell or boost flag beyond them.
					if (((target.flags ^ targetFlags) & checkedFlags) == 0) {
						Array<EffectConfig> targetEffects = this.targetEffects;

						// A skill configured without an effects block still runs the filtering
						// loop but applies nothing to targets.
						if (targetEffects != null) {
							int effectIndex = 0;

							while (effectIndex < targetEffects.length) {
								EffectConfig config = targetEffects.__get(effectIndex);

								effectIndex++;

								// The owner is read again per effect; both source and target must
								// be non-null before an effect is built.
								Actor source = this.owner;

								if (((source != null) && (target != null))) {
									Effect effect;

									// Picks the effect class from the config's type code; codes 1
									// to 6 each map to one class.
									switch (config.effectType) {
										case 1: {
											effect = new MovementSpeedEffect(source, target);

											break;

										}

										case 2: {
											effect = new AttackSpeedEffect(source, target);

											break;

										}

										case 3: {
											effect = new VisualEffect(source, target);

											break;

										}

										case 4: {
											effect = new InvisibilityEffect(source, target);

											break;

										}

										case 5: {
											effect = new CounterEffect(source, target);

											break;

										}

										case 6: {
											effect = new StunEffect(source, target);

											break;

										}

										// Any other type code raises NotImplementedException
										// wrapped for the runtime, which aborts the whole pulse,
										// including the self effects.
										default: {
											throw HaxeException.wrap(new NotImplementedException(null,
													new DynamicObject(
															new String[]{"className", "fileName", "methodName"},
															new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
																	"EffectConfig.hx", "createEffect"},
															new String[]{"lineNumber"}, new double[]{73.0})));

										}

									}

									// The effect's type, group, duration and strength used below
									// are assumed to come from this call.
									effect.configure(config);

									// Buildings take a separate path that also queues them on
									// their Defender owner; the kind is compared by value as a
									// string.
									if (haxe.lang.Runtime.valEq(target.actorData.kind,
											haxe.lang.Runtime.toString("building"))) {
										Building building = ((Building) (target));

										// The building's owner is cast to Defender, so a building
										// owned by any other participant type fails here with a
										// ClassCastException.
										Defender defender = ((Defender) (building.owner));

										if ((defender.buildingsToActivate == null)) {
											defender.buildingsToActivate = new Array<Building>();

										}

										// The building is pushed on every application, so one
										// pulse with several effects, or several pulses, queue it
										// several times.
										defender.buildingsToActivate.push(building);

										Effects effects = building.effects;

										Array<EffectGroup> groups = effects.groups;

										EffectGroup group = null;

										int groupIndex = 0;

										// A group matches only when both the effect type and the
										// group number equal those of its current best effect.
										while (groupIndex < groups.length) {
											EffectGroup candidate = groups.__get(groupIndex);

											groupIndex++;

											if (candidate.best.type == effect.type
													&& candidate.best.group == effect.group) {
												group = candidate;

												break;

											}

										}

										// An unmatched effect opens a new group built around it;
										// the group stays non-null, so the recombination below
										// still runs for it.
										if (group == null) {
											group = new EffectGroup(effect);

											effects.groups.push(group);

										} else {
											boolean added;

											// Groups with a negative group number, or whose best
											// effect has type equal to 5, keep one entry per owner
											// instead of one winner.
											if ((group.best.group < 0) || (group.best.type == 5)) {
												// Stacking group: an effect of the same owner is prolonged instead of added.
												Effect sameOwner = null;

												Array<Effect> appliedEffects = group.appliedEffects;

												int appliedIndex = 0;

												while (appliedIndex < appliedEffects.length) {
													Effect applied = appliedEffects.__get(appliedIndex);

													appliedIndex++;

													if (applied.owner == effect.owner) {
														sameOwner = applied;

														break;

													}

												}

												if (sameOwner != null) {
													// The existing entry takes the new duration
													// unconditionally, even if it is shorter than what
													// it had left.
													sameOwner.durationTicks = effect.durationTicks;

													sameOwner.infiniteDuration = effect.infiniteDuration;

													Dispatcher events = sameOwner.owner.owner.battle.events;

													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
																haxe.lang.Runtime.undefined,
																sameOwner.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													// A prolonged entry does not count as added, so the
													// recombination step is skipped for it.
													added = false;

												} else {
													// A new owner's effect joins the stack and announces
													// itself through both the added and the applied
													// event.
													group.appliedEffects.push(effect);

													Dispatcher events = effect.owner.owner.battle.events;

													String typeName = EffectType_Impl_.toString(effect.type);

													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													if (events._onEffectApplied != null) {
														events._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													added = true;

												}

											} else if (group.appliedEffects.length == 0) {
												// A group emptied of all effects is reused: the
												// newcomer becomes best without any comparison.
												group.best = effect;

												group.appliedEffects.push(effect);

												Dispatcher events = effect.owner.owner.battle.events;

												String typeName = EffectType_Impl_.toString(effect.type);

												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id,
															haxe.lang.Runtime.undefined, 0.0, typeName,
															effect.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												if (events._onEffectApplied != null) {
													events._onEffectApplied.__hx_invoke4_o(effect.id,
															haxe.lang.Runtime.undefined, 0.0, typeName,
															effect.viewType, haxe.lang.Runtime.undefined,
															effect.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												added = true;

											} else {
												// compare returns a positive value when the best
												// effect outranks the newcomer, zero when they tie
												// and a negative value when the newcomer wins.
												int comparison = group.best.compare(effect);

												if (comparison >= 0) {
													Effect best = group.best;

													// The newcomer lasts longer if the best is finite
													// and has fewer ticks left, or if the newcomer is
													// infinite and the best is not; 50 against 30 ticks
													// qualifies.
													if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
															|| effect.infiniteDuration && !best.infiniteDuration) {
														if (comparison != 0) {
															// A weaker but longer effect is kept beside the best one.
															Array<Effect> appliedEffects = group.appliedEffects;

															Array<Effect> outlasted = null;

															added = true;

															int appliedIndex = 0;

															// Each non-best entry is checked against the
															// newcomer; the best itself is skipped since it was
															// handled above.
															while (appliedIndex < appliedEffects.length) {
																Effect applied = appliedEffects.__get(appliedIndex);

																appliedIndex++;

																if (applied == group.best) {
																	continue;

																}

																int appliedComparison = applied.compare(effect);

																// A stronger entry that also outlasts the newcomer
																// makes it redundant, so it is not added and the
																// scan stops.
																if (appliedComparison > 0) {
																	if (!effect.infiniteDuration && applied.durationTicks > effect.durationTicks
																			|| applied.infiniteDuration
																			&& !effect.infiniteDuration) {
																		added = false;

																		break;

																	}

																} else if (appliedComparison < 0) {
																	// A weaker entry that the newcomer outlasts is
																	// collected for removal after the loop, not during
																	// it, so the indices stay valid.
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																			|| effect.infiniteDuration
																			&& !applied.infiniteDuration) {
																		if (outlasted == null) {
																			outlasted = new Array<Effect>();

																		}

																		outlasted.push(applied);

																	}

																} else {
																	// An equally strong entry absorbs the newcomer: it
																	// takes the longer duration if the newcomer has one,
																	// and in every case the newcomer is dropped.
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																			|| effect.infiniteDuration
																			&& !applied.infiniteDuration) {
																		applied.durationTicks = effect.durationTicks;

																		applied.infiniteDuration = effect.infiniteDuration;

																		Dispatcher events = applied.owner.owner.battle.events;

																		if (events._onEffectProlonged != null) {
																			events._onEffectProlonged.__hx_invoke2_o(
																					applied.id,
																					haxe.lang.Runtime.undefined,
																					applied.target.actorData.id,
																					haxe.lang.Runtime.undefined);

																		}

																	}

																	added = false;

																	break;

																}

															}

															// Even when the scan stopped early and the newcomer
															// was rejected, entries already collected as
															// outlasted are still removed below.
															if (added) {
																group.appliedEffects.push(effect);

															}

															if (outlasted != null) {
																int outlastedIndex = 0;

																while (outlastedIndex < outlasted.length) {
																	Effect removed = outlasted.__get(outlastedIndex);

																	outlastedIndex++;

																	group.appliedEffects.remove(removed);

																}

															}

														} else {
															// Equally strong: the best effect takes over the longer duration.
															best.durationTicks = effect.durationTicks;

															best.infiniteDuration = effect.infiniteDuration;

															// The best effect's duration has just been
															// overwritten, so the sweep below compares every
															// other entry with the new value.
															Dispatcher events = best.owner.owner.battle.events;

															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(best.id,
																		haxe.lang.Runtime.undefined,
																		best.target.actorData.id,
																		haxe.lang.Runtime.undefined);

															}

															// Sweeps out entries the best now covers: with best
															// at 200 ticks, a 150-tick entry is removed, while
															// an infinite entry stays unless the best is
															// infinite too.
															if (group.best != null) {
																Array<Effect> appliedEffects = group.appliedEffects;

																Array<Effect> covered = null;

																int appliedIndex = 0;

																while (appliedIndex < appliedEffects.length) {
																	Effect applied = appliedEffects.__get(appliedIndex);

																	appliedIndex++;

																	if (applied != group.best
																			&& (group.best.infiniteDuration
																			|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
																		if (covered == null) {
																			covered = new Array<Effect>();

																		}

																		covered.push(applied);

																	}

																}

																if (covered != null) {
																	int coveredIndex = 0;

																	while (coveredIndex < covered.length) {
																		Effect removed = covered.__get(coveredIndex);

																		coveredIndex++;

																		group.appliedEffects.remove(removed);

																	}

																}

															}

															added = false;

														}

													} else {
														// A newcomer that is no stronger and no longer than
														// the best changes nothing.
														added = false;

													}

												} else {
													// A stronger effect replaces the best one.
													Effect best = group.best;

													// The outranked best gets a removal event only while
													// its target is still alive, so a dead target gets
													// no notification.
													Actor bestTarget = best.target;

													if (bestTarget.life != null && bestTarget.life.hp > 0) {
														Dispatcher bestEvents = best.owner.owner.battle.events;

														if (bestEvents._onEffectRemoved != null) {
															bestEvents._onEffectRemoved.__hx_invoke2_o(best.id,
																	haxe.lang.Runtime.undefined,
																	best.target.actorData.id,
																	haxe.lang.Runtime.undefined);

														}

													}

													// The newcomer becomes best before the sweep, so
													// entries are measured against its duration; the old
													// best stays listed if it outlasts the newcomer.
													group.best = effect;

													if (group.best != null) {
														Array<Effect> appliedEffects = group.appliedEffects;

														Array<Effect> covered = null;

														int appliedIndex = 0;

														while (appliedIndex < appliedEffects.length) {
															Effect applied = appliedEffects.__get(appliedIndex);

															appliedIndex++;

															if (applied != group.best
																	&& (group.best.infiniteDuration
																	|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
																if (covered == null) {
																	covered = new Array<Effect>();

																}

																covered.push(applied);

															}

														}

														if (covered != null) {
															int coveredIndex = 0;

															while (coveredIndex < covered.length) {
																Effect removed = covered.__get(coveredIndex);

																coveredIndex++;

																group.appliedEffects.remove(removed);

															}

														}

													}

													// The new best is appended last, after the covered
													// entries are gone.
													group.appliedEffects.push(effect);

													Dispatcher events = effect.owner.owner.battle.events;

													String typeName = EffectType_Impl_.toString(effect.type);

													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													if (events._onEffectApplied != null) {
														events._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													added = true;

												}

											}

											// Clearing group marks that nothing new entered, which
											// skips the recombination.
											if (!added) {
												group = null;

											}

										}

										if (group != null) {
											// Rebuild the combined result of all groups of this effect type.
											group.best.resetEffect();

											Array<EffectGroup> typeGroups = effects.groups;

											int typeGroupIndex = 0;

											while (typeGroupIndex < typeGroups.length) {
												EffectGroup other = typeGroups.__get(typeGroupIndex);

												typeGroupIndex++;

												// Every group of the same effect type takes part,
												// whatever its group number, after the changed
												// group's best resets the shared result.
												if ((other.best.type == group.best.type)) {
													// Stacking groups contribute each listed entry,
													// while winner-takes-all groups contribute only
													// their best.
													if ((other.best.group < 0) || (other.best.type == 5)) {
														Array<Effect> otherEffects = other.appliedEffects;

														int otherIndex = 0;

														while (otherIndex < otherEffects.length) {
															Effect stacked = otherEffects.__get(otherIndex);

															otherIndex++;

															stacked.appendEffect();

														}

													} else if (other.best != null) {
														other.best.appendEffect();

													}

												}

											}

											// Applying last, after every group has been appended,
											// puts the combined value into effect on the building.
											group.best.applyEffect();

										}

									} else {
										// Non-building targets keep their groups in their own
										// effects; the merge rules are the same as for buildings,
										// without the Defender queue.
										Effects effects = target.effects;

										Array<EffectGroup> groups = effects.groups;

										EffectGroup group = null;

										int groupIndex = 0;

										while (groupIndex < groups.length) {
											EffectGroup candidate = groups.__get(groupIndex);

											groupIndex++;

											// Matching again on type and group number of the
											// current best, so a group whose best was replaced is
											// found by the new best's values.
											if (candidate.best.type == effect.type
													&& candidate.best.group == effect.group) {
												group = candidate;

												break;

											}

										}

										if (group == null) {
											group = new EffectGroup(effect);

											effects.groups.push(group);

										} else {
											boolean added;

											// Stacking rule: one entry per owner, and an owner
											// reapplying its effect only refreshes that entry's
											// duration.
											if ((group.best.group < 0) || (group.best.type == 5)) {
												// Stacking group: an effect of the same owner is prolonged instead of added.
												Effect sameOwner = null;

												Array<Effect> appliedEffects = group.appliedEffects;

												int appliedIndex = 0;

												while (appliedIndex < appliedEffects.length) {
													Effect applied = appliedEffects.__get(appliedIndex);

													appliedIndex++;

													if (applied.owner == effect.owner) {
														sameOwner = applied;

														break;

													}

												}

												if (sameOwner != null) {
													// The duration is copied as is, so a shorter
													// reapplication can cut the remaining time.
													sameOwner.durationTicks = effect.durationTicks;

													sameOwner.infiniteDuration = effect.infiniteDuration;

													Dispatcher events = sameOwner.owner.owner.battle.events;

													if (events._onEffectProlonged != null) {
														events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
																haxe.lang.Runtime.undefined,
																sameOwner.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													added = false;

												} else {
													group.appliedEffects.push(effect);

													Dispatcher events = effect.owner.owner.battle.events;

													String typeName = EffectType_Impl_.toString(effect.type);

													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													if (events._onEffectApplied != null) {
														events._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													added = true;

												}

											} else if (group.appliedEffects.length == 0) {
												// An existing but empty group hands the best slot
												// straight to the newcomer.
												group.best = effect;

												group.appliedEffects.push(effect);

												Dispatcher events = effect.owner.owner.battle.events;

												String typeName = EffectType_Impl_.toString(effect.type);

												if (events._onEffectAdded != null) {
													events._onEffectAdded.__hx_invoke3_o(effect.id,
															haxe.lang.Runtime.undefined, 0.0, typeName,
															effect.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												if (events._onEffectApplied != null) {
													events._onEffectApplied.__hx_invoke4_o(effect.id,
															haxe.lang.Runtime.undefined, 0.0, typeName,
															effect.viewType, haxe.lang.Runtime.undefined,
															effect.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												added = true;

											} else {
												// Positive means the current best wins, zero a tie
												// and negative a win for the newcomer.
												int comparison = group.best.compare(effect);

												if (comparison >= 0) {
													Effect best = group.best;

													// Example: a weaker newcomer with 80 ticks beside a
													// best with 40 is kept as a backup; with 30 ticks it
													// would be discarded.
													if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
															|| effect.infiniteDuration && !best.infiniteDuration) {
														if (comparison != 0) {
															// A weaker but longer effect is kept beside the best one.
															Array<Effect> appliedEffects = group.appliedEffects;

															Array<Effect> outlasted = null;

															added = true;

															int appliedIndex = 0;

															while (appliedIndex < appliedEffects.length) {
																Effect applied = appliedEffects.__get(appliedIndex);

																appliedIndex++;

																if (applied == group.best) {
																	continue;

																}

																int appliedComparison = applied.compare(effect);

																// A stronger entry that also lasts longer leaves no
																// use for the newcomer.
																if (appliedComparison > 0) {
																	if (!effect.infiniteDuration && applied.durationTicks > effect.durationTicks
																			|| applied.infiniteDuration
																			&& !effect.infiniteDuration) {
																		added = false;

																		break;

																	}

																} else if (appliedComparison < 0) {
																	// Weaker entries the newcomer outlasts are gathered
																	// and removed only after the scan finishes.
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																			|| effect.infiniteDuration
																			&& !applied.infiniteDuration) {
																		if (outlasted == null) {
																			outlasted = new Array<Effect>();

																		}

																		outlasted.push(applied);

																	}

																} else {
																	// An equal entry inherits the longer duration and
																	// the newcomer is not added.
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																			|| effect.infiniteDuration
																			&& !applied.infiniteDuration) {
																		applied.durationTicks = effect.durationTicks;

																		applied.infiniteDuration = effect.infiniteDuration;

																		Dispatcher events = applied.owner.owner.battle.events;

																		if (events._onEffectProlonged != null) {
																			events._onEffectProlonged.__hx_invoke2_o(
																					applied.id,
																					haxe.lang.Runtime.undefined,
																					applied.target.actorData.id,
																					haxe.lang.Runtime.undefined);

																		}

																	}

																	added = false;

																	break;

																}

															}

															if (added) {
																group.appliedEffects.push(effect);

															}

															// Removal of gathered entries happens whether or not
															// the newcomer itself was added.
															if (outlasted != null) {
																int outlastedIndex = 0;

																while (outlastedIndex < outlasted.length) {
																	Effect removed = outlasted.__get(outlastedIndex);

																	outlastedIndex++;

																	group.appliedEffects.remove(removed);

																}

															}

														} else {
															// Equally strong: the best effect takes over the longer duration.
															best.durationTicks = effect.durationTicks;

															best.infiniteDuration = effect.infiniteDuration;

															Dispatcher events = best.owner.owner.battle.events;

															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(best.id,
																		haxe.lang.Runtime.undefined,
																		best.target.actorData.id,
																		haxe.lang.Runtime.undefined);

															}

															// The best now carries the newcomer's duration; any
															// other entry lasting no longer than that is
															// dropped.
															if (group.best != null) {
																Array<Effect> appliedEffects = group.appliedEffects;

																Array<Effect> covered = null;

																int appliedIndex = 0;

																while (appliedIndex < appliedEffects.length) {
																	Effect applied = appliedEffects.__get(appliedIndex);

																	appliedIndex++;

																	if (applied != group.best
																			&& (group.best.infiniteDuration
																			|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
																		if (covered == null) {
																			covered = new Array<Effect>();

																		}

																		covered.push(applied);

																	}

																}

																if (covered != null) {
																	int coveredIndex = 0;

																	while (coveredIndex < covered.length) {
																		Effect removed = covered.__get(coveredIndex);

																		coveredIndex++;

																		group.appliedEffects.remove(removed);

																	}

																}

															}

															added = false;

														}

													} else {
														// Neither stronger nor longer, so the group is left
														// as it was.
														added = false;

													}

												} else {
													// A stronger effect replaces the best one.
													Effect best = group.best;

													Actor bestTarget = best.target;

													// The removal event for the replaced best fires only
													// if its target has life and positive hp.
													if (bestTarget.life != null && bestTarget.life.hp > 0) {
														Dispatcher bestEvents = best.owner.owner.battle.events;

														if (bestEvents._onEffectRemoved != null) {
															bestEvents._onEffectRemoved.__hx_invoke2_o(best.id,
																	haxe.lang.Runtime.undefined,
																	best.target.actorData.id,
																	haxe.lang.Runtime.undefined);

														}

													}

													// The new best is set before sweeping, so the sweep
													// keeps any entry that outlasts it, including the
													// old best.
													group.best = effect;

													if (group.best != null) {
														Array<Effect> appliedEffects = group.appliedEffects;

														Array<Effect> covered = null;

														int appliedIndex = 0;

														while (appliedIndex < appliedEffects.length) {
															Effect applied = appliedEffects.__get(appliedIndex);

															appliedIndex++;

															if (applied != group.best
																	&& (group.best.infiniteDuration
																	|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
																if (covered == null) {
																	covered = new Array<Effect>();

																}

																covered.push(applied);

															}

														}

														if (covered != null) {
															int coveredIndex = 0;

															while (coveredIndex < covered.length) {
																Effect removed = covered.__get(coveredIndex);

																coveredIndex++;

																group.appliedEffects.remove(removed);

															}

														}

													}

													// Appended after the sweep, then announced through
													// the added and applied events.
													group.appliedEffects.push(effect);

													Dispatcher events = effect.owner.owner.battle.events;

													String typeName = EffectType_Impl_.toString(effect.type);

													if (events._onEffectAdded != null) {
														events._onEffectAdded.__hx_invoke3_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													if (events._onEffectApplied != null) {
														events._onEffectApplied.__hx_invoke4_o(effect.id,
																haxe.lang.Runtime.undefined, 0.0, typeName,
																effect.viewType, haxe.lang.Runtime.undefined,
																effect.target.actorData.id,
																haxe.lang.Runtime.undefined);

													}

													added = true;

												}

											}

											// No rebuild of the combined value when the newcomer
											// was merged or rejected.
											if (!added) {
												group = null;

											}

										}

										if (group != null) {
											// Rebuild the combined result of all groups of this effect type.
											group.best.resetEffect();

											// Recombining walks all groups of the target, picking
											// those whose best shares the changed group's type.
											Array<EffectGroup> typeGroups = effects.groups;

											int typeGroupIndex = 0;

											while (typeGroupIndex < typeGroups.length) {
												EffectGroup other = typeGroups.__get(typeGroupIndex);

												typeGroupIndex++;

												if ((other.best.type == group.best.type)) {
													if ((other.best.group < 0) || (other.best.type == 5)) {
														Array<Effect> otherEffects = other.appliedEffects;

														int otherIndex = 0;

														while (otherIndex < otherEffects.length) {
															Effect stacked = otherEffects.__get(otherIndex);

															otherIndex++;

															stacked.appendEffect();

														}

													} else if (other.best != null) {
														other.best.appendEffect();

													}

												}

											}

											// The newly merged best applies the total built by the
											// appends above.
											group.best.applyEffect();

										}

									}

								}

							}

						}

					}

				}

			}

			// Self effects run on every pulse after the target effects, even when no actor is in
			// range.
			Array<EffectConfig> selfEffects = this.selfEffects;

			if ((selfEffects != null)) {
				int effectIndex = 0;

				while (effectIndex < selfEffects.length) {
					EffectConfig config = selfEffects.__get(effectIndex);

					effectIndex++;

					// Source and target are both the owner, so each self effect is owned by and
					// applied to the caster.
					Actor source = this.owner;

					Actor target = this.owner;

					if (((source != null) && (target != null))) {
						Effect effect;

						// Same type-code mapping as for targets; an unknown code throws here too.
						switch (config.effectType) {
							case 1: {
								effect = new MovementSpeedEffect(source, target);

								break;

							}

							case 2: {
								effect = new AttackSpeedEffect(source, target);

								break;

							}

							case 3: {
								effect = new VisualEffect(source, target);

								break;

							}

							case 4: {
								effect = new InvisibilityEffect(source, target);

								break;

							}

							case 5: {
								effect = new CounterEffect(source, target);

								break;

							}

							case 6: {
								effect = new StunEffect(source, target);

								break;

							}

							default: {
								throw HaxeException.wrap(new NotImplementedException(null,
										new DynamicObject(new String[]{"className", "fileName", "methodName"},
												new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
														"EffectConfig.hx", "createEffect"},
												new String[]{"lineNumber"}, new double[]{73.0})));

							}

						}

						effect.configure(config);

						// An owner that is a building is queued on its Defender and merged into
						// its building effects, just as a building target would be.
						if (haxe.lang.Runtime.valEq(target.actorData.kind,
								haxe.lang.Runtime.toString("building"))) {
							Building building = ((Building) (target));

							Defender defender = ((Defender) (building.owner));

							if ((defender.buildingsToActivate == null)) {
								defender.buildingsToActivate = new Array<Building>();

							}

							// Each self effect pushes the owner again, so two self effects queue
							// it twice per pulse.
							defender.buildingsToActivate.push(building);

							Effects effects = building.effects;

							Array<EffectGroup> groups = effects.groups;

							EffectGroup group = null;

							int groupIndex = 0;

							while (groupIndex < groups.length) {
								EffectGroup candidate = groups.__get(groupIndex);

								groupIndex++;

								if (candidate.best.type == effect.type
										&& candidate.best.group == effect.group) {
									group = candidate;

									break;

								}

							}

							if (group == null) {
								group = new EffectGroup(effect);

								effects.groups.push(group);

							} else {
								boolean added;

								// Stacking groups keep one entry per owner; since the owner is
								// always the source here, a repeated self effect refreshes its own
								// entry.
								if ((group.best.group < 0) || (group.best.type == 5)) {
									// Stacking group: an effect of the same owner is prolonged instead of added.
									Effect sameOwner = null;

									Array<Effect> appliedEffects = group.appliedEffects;

									int appliedIndex = 0;

									while (appliedIndex < appliedEffects.length) {
										Effect applied = appliedEffects.__get(appliedIndex);

										appliedIndex++;

										if (applied.owner == effect.owner) {
											sameOwner = applied;

											break;

										}

									}

									if (sameOwner != null) {
										// The refreshed entry takes the new duration even if it is
										// shorter.
										sameOwner.durationTicks = effect.durationTicks;

										sameOwner.infiniteDuration = effect.infiniteDuration;

										Dispatcher events = sameOwner.owner.owner.battle.events;

										if (events._onEffectProlonged != null) {
											events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
													haxe.lang.Runtime.undefined,
													sameOwner.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = false;

									} else {
										group.appliedEffects.push(effect);

										Dispatcher events = effect.owner.owner.battle.events;

										String typeName = EffectType_Impl_.toString(effect.type);

										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										if (events._onEffectApplied != null) {
											events._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.viewType, haxe.lang.Runtime.undefined,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = true;

									}

								} else if (group.appliedEffects.length == 0) {
									// An empty existing group takes the self effect as its best
									// without comparison.
									group.best = effect;

									group.appliedEffects.push(effect);

									Dispatcher events = effect.owner.owner.battle.events;

									String typeName = EffectType_Impl_.toString(effect.type);

									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id,
												haxe.lang.Runtime.undefined, 0.0, typeName,
												effect.target.actorData.id,
												haxe.lang.Runtime.undefined);

									}

									if (events._onEffectApplied != null) {
										events._onEffectApplied.__hx_invoke4_o(effect.id,
												haxe.lang.Runtime.undefined, 0.0, typeName,
												effect.viewType, haxe.lang.Runtime.undefined,
												effect.target.actorData.id,
												haxe.lang.Runtime.undefined);

									}

									added = true;

								} else {
									// The rank comparison decides between keeping the best, tying
									// with it or replacing it.
									int comparison = group.best.compare(effect);

									if (comparison >= 0) {
										Effect best = group.best;

										// Only a longer-lasting newcomer can still enter when it
										// does not outrank the best.
										if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
												|| effect.infiniteDuration && !best.infiniteDuration) {
											if (comparison != 0) {
												// A weaker but longer effect is kept beside the best one.
												Array<Effect> appliedEffects = group.appliedEffects;

												Array<Effect> outlasted = null;

												added = true;

												int appliedIndex = 0;

												while (appliedIndex < appliedEffects.length) {
													Effect applied = appliedEffects.__get(appliedIndex);

													appliedIndex++;

													if (applied == group.best) {
														continue;

													}

													int appliedComparison = applied.compare(effect);

													// A stronger, longer entry already covers the
													// newcomer, so the scan stops without adding it.
													if (appliedComparison > 0) {
														if (!effect.infiniteDuration && applied.durationTicks > effect.durationTicks
																|| applied.infiniteDuration
																&& !effect.infiniteDuration) {
															added = false;

															break;

														}

													} else if (appliedComparison < 0) {
														// Weaker entries the newcomer outlasts are gathered
														// for removal after the scan.
														if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																|| effect.infiniteDuration
																&& !applied.infiniteDuration) {
															if (outlasted == null) {
																outlasted = new Array<Effect>();

															}

															outlasted.push(applied);

														}

													} else {
														// A tying entry takes the longer duration and the
														// newcomer is dropped.
														if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																|| effect.infiniteDuration
																&& !applied.infiniteDuration) {
															applied.durationTicks = effect.durationTicks;

															applied.infiniteDuration = effect.infiniteDuration;

															Dispatcher events = applied.owner.owner.battle.events;

															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(applied.id,
																		haxe.lang.Runtime.undefined,
																		applied.target.actorData.id,
																		haxe.lang.Runtime.undefined);

															}

														}

														added = false;

														break;

													}

												}

												if (added) {
													group.appliedEffects.push(effect);

												}

												if (outlasted != null) {
													int outlastedIndex = 0;

													while (outlastedIndex < outlasted.length) {
														Effect removed = outlasted.__get(outlastedIndex);

														outlastedIndex++;

														group.appliedEffects.remove(removed);

													}

												}

											} else {
												// Equally strong: the best effect takes over the longer duration.
												best.durationTicks = effect.durationTicks;

												best.infiniteDuration = effect.infiniteDuration;

												Dispatcher events = best.owner.owner.battle.events;

												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(best.id,
															haxe.lang.Runtime.undefined,
															best.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												// Other entries not outlasting the prolonged best
												// are swept out.
												if (group.best != null) {
													Array<Effect> appliedEffects = group.appliedEffects;

													Array<Effect> covered = null;

													int appliedIndex = 0;

													while (appliedIndex < appliedEffects.length) {
														Effect applied = appliedEffects.__get(appliedIndex);

														appliedIndex++;

														if (applied != group.best
																&& (group.best.infiniteDuration
																|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
															if (covered == null) {
																covered = new Array<Effect>();

															}

															covered.push(applied);

														}

													}

													if (covered != null) {
														int coveredIndex = 0;

														while (coveredIndex < covered.length) {
															Effect removed = covered.__get(coveredIndex);

															coveredIndex++;

															group.appliedEffects.remove(removed);

														}

													}

												}

												added = false;

											}

										} else {
											// No stronger and no longer: the self effect is
											// discarded.
											added = false;

										}

									} else {
										// A stronger effect replaces the best one.
										Effect best = group.best;

										Actor bestTarget = best.target;

										// The removal event for the outranked best fires only
										// while its target is alive.
										if (bestTarget.life != null && bestTarget.life.hp > 0) {
											Dispatcher bestEvents = best.owner.owner.battle.events;

											if (bestEvents._onEffectRemoved != null) {
												bestEvents._onEffectRemoved.__hx_invoke2_o(best.id,
														haxe.lang.Runtime.undefined,
														best.target.actorData.id,
														haxe.lang.Runtime.undefined);

											}

										}

										// The newcomer becomes best before the sweep, so only
										// entries it outlasts or matches are removed.
										group.best = effect;

										if (group.best != null) {
											Array<Effect> appliedEffects = group.appliedEffects;

											Array<Effect> covered = null;

											int appliedIndex = 0;

											while (appliedIndex < appliedEffects.length) {
												Effect applied = appliedEffects.__get(appliedIndex);

												appliedIndex++;

												if (applied != group.best
														&& (group.best.infiniteDuration
														|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
													if (covered == null) {
														covered = new Array<Effect>();

													}

													covered.push(applied);

												}

											}

											if (covered != null) {
												int coveredIndex = 0;

												while (coveredIndex < covered.length) {
													Effect removed = covered.__get(coveredIndex);

													coveredIndex++;

													group.appliedEffects.remove(removed);

												}

											}

										}

										group.appliedEffects.push(effect);

										Dispatcher events = effect.owner.owner.battle.events;

										String typeName = EffectType_Impl_.toString(effect.type);

										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										if (events._onEffectApplied != null) {
											events._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.viewType, haxe.lang.Runtime.undefined,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = true;

									}

								}

								// Nothing changed in the group's makeup, so no recombination
								// follows.
								if (!added) {
									group = null;

								}

							}

							if (group != null) {
								// Rebuild the combined result of all groups of this effect type.
								group.best.resetEffect();

								Array<EffectGroup> typeGroups = effects.groups;

								int typeGroupIndex = 0;

								while (typeGroupIndex < typeGroups.length) {
									EffectGroup other = typeGroups.__get(typeGroupIndex);

									typeGroupIndex++;

									// All groups of the same type feed the combined result,
									// regardless of group number.
									if ((other.best.type == group.best.type)) {
										if ((other.best.group < 0) || (other.best.type == 5)) {
											Array<Effect> otherEffects = other.appliedEffects;

											int otherIndex = 0;

											while (otherIndex < otherEffects.length) {
												Effect stacked = otherEffects.__get(otherIndex);

												otherIndex++;

												stacked.appendEffect();

											}

										} else if (other.best != null) {
											other.best.appendEffect();

										}

									}

								}

								// The caster's new best applies the combined total last.
								group.best.applyEffect();

							}

						} else {
							// Ordinary owners keep self effects in their own effects, merged by
							// the same rules.
							Effects effects = target.effects;

							Array<EffectGroup> groups = effects.groups;

							EffectGroup group = null;

							int groupIndex = 0;

							while (groupIndex < groups.length) {
								EffectGroup candidate = groups.__get(groupIndex);

								groupIndex++;

								if (candidate.best.type == effect.type
										&& candidate.best.group == effect.group) {
									group = candidate;

									break;

								}

							}

							if (group == null) {
								group = new EffectGroup(effect);

								effects.groups.push(group);

							} else {
								boolean added;

								// Stacking group: the caster's earlier entry is refreshed rather
								// than duplicated.
								if ((group.best.group < 0) || (group.best.type == 5)) {
									// Stacking group: an effect of the same owner is prolonged instead of added.
									Effect sameOwner = null;

									Array<Effect> appliedEffects = group.appliedEffects;

									int appliedIndex = 0;

									while (appliedIndex < appliedEffects.length) {
										Effect applied = appliedEffects.__get(appliedIndex);

										appliedIndex++;

										if (applied.owner == effect.owner) {
											sameOwner = applied;

											break;

										}

									}

									if (sameOwner != null) {
										// The duration is overwritten even if the new one is
										// shorter.
										sameOwner.durationTicks = effect.durationTicks;

										sameOwner.infiniteDuration = effect.infiniteDuration;

										Dispatcher events = sameOwner.owner.owner.battle.events;

										if (events._onEffectProlonged != null) {
											events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
													haxe.lang.Runtime.undefined,
													sameOwner.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = false;

									} else {
										group.appliedEffects.push(effect);

										Dispatcher events = effect.owner.owner.battle.events;

										String typeName = EffectType_Impl_.toString(effect.type);

										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										if (events._onEffectApplied != null) {
											events._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.viewType, haxe.lang.Runtime.undefined,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = true;

									}

								} else if (group.appliedEffects.length == 0) {
									// Reused empty group: the self effect becomes best
									// immediately.
									group.best = effect;

									group.appliedEffects.push(effect);

									Dispatcher events = effect.owner.owner.battle.events;

									String typeName = EffectType_Impl_.toString(effect.type);

									if (events._onEffectAdded != null) {
										events._onEffectAdded.__hx_invoke3_o(effect.id,
												haxe.lang.Runtime.undefined, 0.0, typeName,
												effect.target.actorData.id,
												haxe.lang.Runtime.undefined);

									}

									if (events._onEffectApplied != null) {
										events._onEffectApplied.__hx_invoke4_o(effect.id,
												haxe.lang.Runtime.undefined, 0.0, typeName,
												effect.viewType, haxe.lang.Runtime.undefined,
												effect.target.actorData.id,
												haxe.lang.Runtime.undefined);

									}

									added = true;

								} else {
									// Ranks the current best against the self effect before any
									// duration checks.
									int comparison = group.best.compare(effect);

									if (comparison >= 0) {
										Effect best = group.best;

										// The self effect must outlast the best to be kept when it
										// does not outrank it.
										if (!best.infiniteDuration && effect.durationTicks > best.durationTicks
												|| effect.infiniteDuration && !best.infiniteDuration) {
											if (comparison != 0) {
												// A weaker but longer effect is kept beside the best one.
												Array<Effect> appliedEffects = group.appliedEffects;

												Array<Effect> outlasted = null;

												added = true;

												int appliedIndex = 0;

												while (appliedIndex < appliedEffects.length) {
													Effect applied = appliedEffects.__get(appliedIndex);

													appliedIndex++;

													if (applied == group.best) {
														continue;

													}

													int appliedComparison = applied.compare(effect);

													// A stronger and longer entry makes the self effect
													// redundant and ends the scan.
													if (appliedComparison > 0) {
														if (!effect.infiniteDuration && applied.durationTicks > effect.durationTicks
																|| applied.infiniteDuration
																&& !effect.infiniteDuration) {
															added = false;

															break;

														}

													} else if (appliedComparison < 0) {
														// Weaker entries it outlasts are collected for
														// removal after the scan.
														if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																|| effect.infiniteDuration
																&& !applied.infiniteDuration) {
															if (outlasted == null) {
																outlasted = new Array<Effect>();

															}

															outlasted.push(applied);

														}

													} else {
														// An equal entry absorbs the self effect, taking its
														// longer duration if it has one.
														if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
																|| effect.infiniteDuration
																&& !applied.infiniteDuration) {
															applied.durationTicks = effect.durationTicks;

															applied.infiniteDuration = effect.infiniteDuration;

															Dispatcher events = applied.owner.owner.battle.events;

															if (events._onEffectProlonged != null) {
																events._onEffectProlonged.__hx_invoke2_o(applied.id,
																		haxe.lang.Runtime.undefined,
																		applied.target.actorData.id,
																		haxe.lang.Runtime.undefined);

															}

														}

														added = false;

														break;

													}

												}

												if (added) {
													group.appliedEffects.push(effect);

												}

												if (outlasted != null) {
													int outlastedIndex = 0;

													while (outlastedIndex < outlasted.length) {
														Effect removed = outlasted.__get(outlastedIndex);

														outlastedIndex++;

														group.appliedEffects.remove(removed);

													}

												}

											} else {
												// Equally strong: the best effect takes over the longer duration.
												best.durationTicks = effect.durationTicks;

												best.infiniteDuration = effect.infiniteDuration;

												Dispatcher events = best.owner.owner.battle.events;

												if (events._onEffectProlonged != null) {
													events._onEffectProlonged.__hx_invoke2_o(best.id,
															haxe.lang.Runtime.undefined,
															best.target.actorData.id,
															haxe.lang.Runtime.undefined);

												}

												// The sweep drops entries that last no longer than
												// the freshly prolonged best.
												if (group.best != null) {
													Array<Effect> appliedEffects = group.appliedEffects;

													Array<Effect> covered = null;

													int appliedIndex = 0;

													while (appliedIndex < appliedEffects.length) {
														Effect applied = appliedEffects.__get(appliedIndex);

														appliedIndex++;

														if (applied != group.best
																&& (group.best.infiniteDuration
																|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
															if (covered == null) {
																covered = new Array<Effect>();

															}

															covered.push(applied);

														}

													}

													if (covered != null) {
														int coveredIndex = 0;

														while (coveredIndex < covered.length) {
															Effect removed = covered.__get(coveredIndex);

															coveredIndex++;

															group.appliedEffects.remove(removed);

														}

													}

												}

												added = false;

											}

										} else {
											// No advantage in rank or duration, so nothing is
											// stored.
											added = false;

										}

									} else {
										// A stronger effect replaces the best one.
										Effect best = group.best;

										Actor bestTarget = best.target;

										// A removal event for the outranked best is sent only
										// while its target lives.
										if (bestTarget.life != null && bestTarget.life.hp > 0) {
											Dispatcher bestEvents = best.owner.owner.battle.events;

											if (bestEvents._onEffectRemoved != null) {
												bestEvents._onEffectRemoved.__hx_invoke2_o(best.id,
														haxe.lang.Runtime.undefined,
														best.target.actorData.id,
														haxe.lang.Runtime.undefined);

											}

										}

										// The new best is installed, then entries it covers are
										// removed before it is appended.
										group.best = effect;

										if (group.best != null) {
											Array<Effect> appliedEffects = group.appliedEffects;

											Array<Effect> covered = null;

											int appliedIndex = 0;

											while (appliedIndex < appliedEffects.length) {
												Effect applied = appliedEffects.__get(appliedIndex);

												appliedIndex++;

												if (applied != group.best
														&& (group.best.infiniteDuration
														|| !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
													if (covered == null) {
														covered = new Array<Effect>();

													}

													covered.push(applied);

												}

											}

											if (covered != null) {
												int coveredIndex = 0;

												while (coveredIndex < covered.length) {
													Effect removed = covered.__get(coveredIndex);

													coveredIndex++;

													group.appliedEffects.remove(removed);

												}

											}

										}

										group.appliedEffects.push(effect);

										Dispatcher events = effect.owner.owner.battle.events;

										String typeName = EffectType_Impl_.toString(effect.type);

										if (events._onEffectAdded != null) {
											events._onEffectAdded.__hx_invoke3_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										if (events._onEffectApplied != null) {
											events._onEffectApplied.__hx_invoke4_o(effect.id,
													haxe.lang.Runtime.undefined, 0.0, typeName,
													effect.viewType, haxe.lang.Runtime.undefined,
													effect.target.actorData.id,
													haxe.lang.Runtime.undefined);

										}

										added = true;

									}

								}

								// Merged or rejected self effects skip the recombination.
								if (!added) {
									group = null;

								}

							}

							if (group != null) {
								// Rebuild the combined result of all groups of this effect type.
								group.best.resetEffect();

								Array<EffectGroup> typeGroups = effects.groups;

								int typeGroupIndex = 0;

								while (typeGroupIndex < typeGroups.length) {
									EffectGroup other = typeGroups.__get(typeGroupIndex);

									typeGroupIndex++;

									// Every group of the changed type contributes, stacking groups
									// through all their entries.
									if ((other.best.type == group.best.type)) {
										if ((other.best.group < 0) || (other.best.type == 5)) {
											Array<Effect> otherEffects = other.appliedEffects;

											int otherIndex = 0;

											while (otherIndex < otherEffects.length) {
												Effect stacked = otherEffects.__get(otherIndex);

												otherIndex++;

												stacked.appendEffect();

											}

										} else if (other.best != null) {
											other.best.appendEffect();

										}

									}

								}

								// The combined value is applied to the owner through the new best.
								group.best.applyEffect();

							}

						}

					}

				}

			}

		}

	}

	/**
	 * Reads the skill config on top of the parent's setup and always returns start data carrying
	 * the interval.
	 */
	@Override
	public SkillStartData configure(SkillConfig config) {
		SkillStartData startData = super.configure(config);

		// Without an effects block the previous targetEffects are kept, not cleared.
		if (((config.effects != null))) {
			this.targetEffects = config.effects.effects;

		}

		// Replaces the flag mask used by the per-actor filter in applySkillEffect.
		this.targetFlags = config.targetTypes;

		// The interval is multiplied by 1000, divided by 50 and rounded: 1.5 becomes 30 ticks, and
		// 0.02 becomes round(0.4) = 0.
		this.ticksInterval = ((int) (Math.round(config.interval * 1000.0D / 50.0D)));

		// Restarting the count means a reconfigured skill waits a full interval before it is ready
		// again.
		this.ticksPassed = 0;

		// The parent may return no start data, in which case a fresh object is made so the
		// interval can still be reported.
		if ((startData == null)) {
			startData = new SkillStartData();

		}

		startData.interval = config.interval;

		// Sets bit 1 of the parent's actions mask while leaving any other bits as they were.
		this.actions |= 1;

		return startData;
	}

	/**
	 * Advances the interval timer each tick and, once it expires, either starts the skill or
	 * schedules a wait, depending on stun, action delay and attack state.
	 */
	@Override
	public void onTick() {
		// The parent tick runs first and runs even while paused.
		super.onTick();

		if ((!(this.paused))) {
			int previousTicks = this.ticksPassed;

			this.ticksPassed = (previousTicks + 1);

			if ((!(this.skillReady))) {
				// With ticksInterval 30 the skill becomes ready on the 31st counted tick, since 30
				// > 30 fails; an interval of 0 readies it on the first tick.
				if ((this.ticksPassed > this.ticksInterval)) {
					this.wait = 0;

					this.castTicks = 0;

					this.skillReady = true;

					// An actor that is absent counts as not stunned.
					boolean actorIsNotStunned = true;

					if ((this.owner != null)) {
						actorIsNotStunned = !(this.owner.isStunned);

					}

					if ((actorIsNotStunned)) {
						// When waiting for the owner's action delay is enabled and the delay is
						// positive, the skill only waits, capped at 20.
						if (((this.waitForDelay && (this.owner != null))
								&& (this.owner.actionDelay > 0))) {
							// An action delay of 7 gives wait 7; a delay of 35 is capped to 20.
							if ((this.owner.actionDelay < 20)) {
								this.wait = this.owner.actionDelay;

							} else {
								this.wait = 20;

							}

						} else {
							// Without a pending delay the owner's attack state decides; a null
							// attack or disabled waitForAttack counts as not busy.
							boolean attackIsBusy = false;

							if (((this.waitForAttack && (this.owner != null))
									&& (this.owner.attack != null))) {
								AttackBehavior attack = this.owner.attack;

								// The attack is busy while it has a target, is recharging or is
								// still in its start delay.
								attackIsBusy = (attack.target != null)
										|| (attack.rechargeTicksLeft > 0)
										|| (attack.startDelayTicksLeft > 0);

							}

							if ((!(attackIsBusy))) {
								this.wait = 20;

								// Only this path starts the skill; wait is set to 20 before the
								// call.
								this.startSkill();

							} else {
								this.wait = 20;

							}

						}

					} else {
						// A stunned owner only gets a wait of 20; the skill is marked ready but
						// not started.
						this.wait = 20;

					}

					// The counter restarts on every ready transition, and it does not count again
					// until skillReady becomes false.
					this.ticksPassed = 0;

				}

			}

		}

	}

	/**
	 * Stops the countdown; if a wait is pending it is dropped and the skill is made not ready, so
	 * after resume the interval must elapse again before readiness.
	 */
	public final void pause() {
		this.paused = true;

		// When wait is zero, skillReady is left as it was.
		if ((this.wait > 0)) {
			this.wait = 0;

			this.skillReady = false;

		}

	}

	/**
	 * Only clears the flag; ticksPassed continues from the value it had when paused.
	 */
	public final void resume() {
		this.paused = false;

	}

	/**
	 * Sets the radius of the area and, optionally, the effects the owner applies to itself on each
	 * pulse.
	 */
	public final void setRange(int range, EffectsConfig effectConfig) {
		this.rangeCells.configure(range);

		// A null effects config keeps the previous selfEffects instead of clearing them.
		if ((effectConfig != null)) {
			this.selfEffects = effectConfig.effects;

		}

	}

}
