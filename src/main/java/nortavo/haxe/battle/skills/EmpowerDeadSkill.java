/*
 * Implements a skill that turns another actor near its caster into a newly summoned unit.
 * configure copies a SkillConfig into the fields, and startSkill does the work. startSkill
 * refreshes the cached cells around the caster, takes the first other actor whose type and flags
 * match, and places a unit from the caster's summon reserves at that actor's position. It then
 * kills the actor and merges the configured effects into the new unit's effect groups. Finally it
 * sets action delays on both actors and either begins the cast or applies the skill at once. The
 * __hx_ methods expose the fields by name for Haxe dynamic access.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.UnitsReserve;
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
import nortavo.haxe.battle.participants.Participant;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class EmpowerDeadSkill extends AnimatedTickSkill {
	/**
	 * Cache of the cells within range of the caster and of each cell's actor list, plus the caster
	 * position it was built for.
	 */
	public RangeCells rangeCells;
	/**
	 * Effects copied onto each summoned unit; stays null when the config has no effects block.
	 */
	public Array<EffectConfig> targetEffects;
	/**
	 * Ticks the summoned unit must wait before acting, derived from the config factor in
	 * configure.
	 */
	public int inactiveTime;
	/**
	 * Type id a summon reserve must have to be used for the replacement unit; it is matched
	 * together with spawnLevel.
	 */
	public int spawnId;
	public int spawnLevel;
	/**
	 * Flag bits a target must carry; see the mask test in startSkill.
	 */
	public int targetFlags;
	/**
	 * Required target type id; zero or a negative value accepts any type.
	 */
	public int targetTypeId;

	/**
	 * Haxe two-phase construction: the EMPTY marker keeps the parent constructors from
	 * initialising, and the static constructor below does all setup.
	 */
	public EmpowerDeadSkill(Actor owner) {
		super(haxe.lang.EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_skills_EmpowerDeadSkill(this, owner);
	}

	/**
	 * Leaves every field at its Java default, with rangeCells null, so __hx_createEmpty can build
	 * instances whose fields are filled in later.
	 */
	public EmpowerDeadSkill(haxe.lang.EmptyObject empty) {
		super(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * Sets this class's defaults before running the parent initialisation, then creates the empty
	 * range cache; spawnLevel defaults to 1, while every other number starts at 0.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_EmpowerDeadSkill(EmpowerDeadSkill skill, Actor owner) {
		skill.inactiveTime = 0;
		skill.spawnLevel = 1;
		skill.spawnId = 0;
		skill.targetTypeId = 0;
		skill.targetFlags = 0;
		AnimatedTickSkill.__hx_ctor_nortavo_haxe_battle_skills_AnimatedTickSkill(skill, owner);
		skill.rangeCells = new RangeCells();
	}

	public static Object __hx_createEmpty() {
		return new EmpowerDeadSkill(haxe.lang.EmptyObject.EMPTY);
	}

	/**
	 * Expects the owning Actor at index 0 of the argument array.
	 */
	public static Object __hx_create(Array arr) {
		return new EmpowerDeadSkill(((Actor) (arr.__get(0)) ));
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return targetFlags;
			case "spawnId":
				return spawnId;
			case "rangeCells":
				return rangeCells;
			case "inactiveTime":
				return inactiveTime;
			case "startSkill":
				return new Closure(this, "startSkill");
			case "configure":
				return new Closure(this, "configure");
			case "targetTypeId":
				return targetTypeId;
			case "targetEffects":
				return targetEffects;
			case "spawnLevel":
				return spawnLevel;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				return targetFlags;
			case "spawnId":
				return spawnId;
			case "inactiveTime":
				return inactiveTime;
			case "targetTypeId":
				return targetTypeId;
			case "spawnLevel":
				return spawnLevel;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("targetEffects");
		baseArr.push("inactiveTime");
		baseArr.push("spawnLevel");
		baseArr.push("spawnId");
		baseArr.push("targetTypeId");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				targetFlags = haxe.lang.Runtime.toInt(value);
				return value;
			case "spawnId":
				spawnId = haxe.lang.Runtime.toInt(value);
				return value;
			case "rangeCells":
				rangeCells = (RangeCells) value;
				return value;
			case "inactiveTime":
				inactiveTime = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetTypeId":
				targetTypeId = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetEffects":
				targetEffects = (Array<EffectConfig>) value;
				return value;
			case "spawnLevel":
				spawnLevel = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
			case "targetFlags":
				targetFlags = (int) value;
				return value;
			case "spawnId":
				spawnId = (int) value;
				return value;
			case "inactiveTime":
				inactiveTime = (int) value;
				return value;
			case "targetTypeId":
				targetTypeId = (int) value;
				return value;
			case "spawnLevel":
				spawnLevel = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override
	public SkillStartData configure(SkillConfig c) {
		SkillStartData result = super.configure(c);
		rangeCells.configure(c.range);
		targetFlags = c.targetTypes;
		// The config's generic value field serves as the target type id.
		targetTypeId = c.value;
		// factor is scaled by 1000 and divided by 50, then rounded, so a factor of 1.5 gives 1500
		// / 50 = 30 ticks and 0.01 gives round(0.2) = 0.
		inactiveTime = ((int) (Math.round((((c.factor * 1000.0) / 50.0))) ));
		// When the config has no effects block, the previous targetEffects value is kept rather
		// than cleared.
		if (null != c.effects) {
			targetEffects = c.effects.effects;
		}
		spawnId = c.spawnId;
		spawnLevel = c.spawnLevel;
		return result;
	}

	@Override
	public void startSkill() {
		if (owner == null || owner.owner == null) {
			return;
		}
		{
			RangeCells rc = rangeCells;
			Actor owner = this.owner;
			// the cached cells are rebuilt only when the caster has moved
			if (owner != null && owner.owner.battle.map != null && (rc.actorsInRange == null || !rc.fuzzyEqual(rc.oldCol, owner.actorData.col) || !rc.fuzzyEqual(rc.oldRow, owner.actorData.row))) {
				BattleMap map = owner.owner.battle.map;
				double range = rc.range;
				// Multi-cell actors are measured from their centre: col 4 with width 3 gives 4 + 2
				// * 0.5 = 5.0. The row also uses width, so a square footprint is assumed.
				double col = ((double) (owner.actorData.width == 0 ? owner.actorData.col : ((owner.actorData.col + (((double) (owner.actorData.width - 1) )) * 0.5)) ));
				double row = ((double) (owner.actorData.width == 0 ? owner.actorData.row : ((owner.actorData.row + (((double) (owner.actorData.width - 1) )) * 0.5)) ));
				// The lower bounds are clamped at 0. The upper bounds are exclusive and are either
				// one past centre plus range or the map size.
				int cellMinCol = ((int) (Math.floor((col - range > 0 ? (col - range) : 0)) ));
				int cellMinRow = ((int) (Math.floor((row - range > 0 ? (row - range) : 0)) ));
				double maxColBound;
				// Example: centre col 5, range 2 on a 20-column map gives cellMinCol 3 and
				// cellMaxCol ceil(8) = 8, so columns 3 to 7 are scanned.
				if (col + range < ((double) (map.cols) )) {
					maxColBound = col + range + 1;
				} else {
					maxColBound = ((double) (map.cols) );
				}
				int cellMaxCol = ((int) (Math.ceil((maxColBound)) ));
				double maxRowBound;
				if (row + range < ((double) (map.rows) )) {
					maxRowBound = row + range + 1;
				} else {
					maxRowBound = ((double) (map.rows) );
				}
				int cellMaxRow = ((int) (Math.ceil((maxRowBound)) ));
				Array<Cell> cells = new Array<Cell>();
				// Cells are kept only inside the circle: with range 2, offset (2, 0) passes at
				// distance² 4, while (2, 1) fails at distance² 5.
				double r2 = range * range;
				for (int cellCol = cellMinCol; cellCol < cellMaxCol; cellCol++) {
					for (int cellRow = cellMinRow; cellRow < cellMaxRow; cellRow++) {
						double dx = ((double) (cellCol) ) - col;
						double dy = ((double) (cellRow) ) - row;
						double distance2 = dx * dx + dy * dy;
						if (0.0 <= distance2 && distance2 <= r2) {
							// BattleMap.cells is a shared static grid of Cell objects that is
							// filled lazily, so each column and cell is created the first time any
							// range reaches it.
							if (BattleMap.cells.length <= cellCol || BattleMap.cells.__get(cellCol) == null) {
								BattleMap.cells.__set(cellCol, new Array<>());
							}
							if (BattleMap.cells.__get(cellCol).length <= cellRow || BattleMap.cells.__get(cellCol).__get(cellRow) == null) {
								BattleMap.cells.__get(cellCol).__set(cellRow, new Cell(cellCol, cellRow));
							}
							cells.push((Cell) BattleMap.cells.__get(cellCol).__get(cellRow));
						}
					}
				}
				// Each entry is the actor list of one cell, taken from map.actors in the same
				// order as cells.
				rc.actorsInRange = new Array<>();
				{
					int cellIndex = 0;
					while (cellIndex < cells.length) {
						Cell cell = cells.__get(cellIndex);
						++cellIndex;
						rc.actorsInRange.push(owner.owner.battle.map.actors.__get(cell.col).__get(cell.row));
					}
				}
				// The raw col and row are stored, not the centre, because the staleness check
				// above compares against these raw values.
				rc.oldCol = owner.actorData.col;
				rc.oldRow = owner.actorData.row;
			}
		}
		Array actorsInRange = rangeCells.actorsInRange;
		for (int cellIndex = 0; cellIndex < actorsInRange.length; ) {
			// Each entry is itself an Array of the actors standing on one cell.
			Array cell = (Array) actorsInRange.__get(cellIndex);
			++cellIndex;
			for (int actorIndex = 0; actorIndex < cell.length; ) {
				Actor target = ((Actor) (cell.__get(actorIndex)) );
				++actorIndex;
				// The type, then the action delay, then the flags are checked. An actor that is
				// still waiting to act, with actionDelay above 0, is never chosen.
				boolean typeMatches = targetTypeId <= 0 || targetTypeId == target.actorData.typeId;
				boolean ready = typeMatches && target.actionDelay <= 0;
				// For every bit in the mask, the target must agree with targetFlags. So all
				// targetFlags bits must be set, and AFSpell, AFBoostBuilding and AFBoostCustom
				// must be absent unless targetFlags asks for them. With targetFlags 0, any actor
				// lacking those three flags passes.
				boolean flagsMatch = ready && (((targetFlags ^ target.flags) & (targetFlags | ActorFlags.AFSpell | ActorFlags.AFBoostBuilding | ActorFlags.AFBoostCustom)) == 0);
				// The caster itself is skipped even when it matches.
				if (!flagsMatch || target == this.owner) {
					continue;
				}
				// only the first matching actor is replaced, then the skill is applied
				Participant participant = this.owner.owner;
				int unitId = spawnId;
				int unitLevel = spawnLevel;
				Unit summoned = null;
				if (target != null) {
					// The target's centre is rounded to the nearest cell for placement: col 4 with
					// width 2 gives 4.5, which Math.round turns into 5.
					double targetCol = target.actorData.width == 0 ? target.actorData.col : ((target.actorData.col + (((double) (target.actorData.width - 1) )) * 0.5));
					int col1 = ((int) (Math.round((targetCol)) ));
					double targetRow = target.actorData.width == 0 ? target.actorData.row : ((target.actorData.row + (((double) (target.actorData.width - 1) )) * 0.5));
					int row1 = ((int) (Math.round((targetRow)) ));
					Array reserves = participant.summonReserves;
					int reserveIndex = 0;
					// Only the first reserve matching both spawnId and spawnLevel is used. Its
					// amount is forced to 1 before placing, so the replacement never depends on
					// the reserve's stock.
					while (reserveIndex < reserves.length) {
						UnitsReserve reserve = ((UnitsReserve) (reserves.__get(reserveIndex)) );
						reserveIndex = reserveIndex + 1;
						if (reserve.typeId == unitId && reserve.level == unitLevel) {
							reserve.amount = 1;
							summoned = participant.placeUnitFromReserve(reserve, col1, row1, 0);
							break;
						}
					}
					// Listeners hear of the replacement only when a unit was actually placed. The
					// target is killed below even when no reserve matched or placement returned
					// null.
					if (summoned != null) {
						Dispatcher events = participant.battle.events;
						Function onUnitReplaced = events._onUnitReplaced;
						if (onUnitReplaced != null) {
							onUnitReplaced.__hx_invoke3_o(summoned.actorData.id, haxe.lang.Runtime.undefined, target.actorData.id, haxe.lang.Runtime.undefined, 0.0, true);
						}
					}
					// Zeroing hp before die() makes sure the target ends with no life left. An
					// actor already at 0 hp is not killed a second time.
					if (target.life != null && target.life != null && target.life.hp > 0) {
						target.life.hp = 0;
						target.life.actor.die();
					}
				}
				// Effects and the inactive delay apply only when a unit was placed.
				if (summoned != null) {
					Array<EffectConfig> effectConfigs = this.targetEffects;
					if (effectConfigs != null) {
						int configIndex = 0;
						while (configIndex < effectConfigs.length) {
							EffectConfig effectConfig = effectConfigs.__get(configIndex);
							configIndex = configIndex + 1;
							Actor owner1 = this.owner;
							Effect effect = null;
							if (owner1 != null && summoned != null) {
								// Each effect config produces one new effect aimed at the summoned
								// unit and owned by the caster. Effect types outside 1 to 6 throw
								// a wrapped NotImplementedException, which stops the rest of the
								// skill.
								switch (effectConfig.effectType) {
									case 1 :
									{
										effect = new MovementSpeedEffect(owner1, summoned);
									}
									break;
									case 2 :
									{
										effect = new AttackSpeedEffect(owner1, summoned);
									}
									break;
									case 3 :
									{
										effect = new VisualEffect(owner1, summoned);
									}
									break;
									case 4 :
									{
										effect = new InvisibilityEffect(owner1, summoned);
									}
									break;
									case 5 :
									{
										effect = new CounterEffect(owner1, summoned);
									}
									break;
									case 6 :
									{
										effect = new StunEffect(owner1, summoned);
									}
									break;
									default :
									{
										throw HaxeException.wrap(new NotImplementedException(null, new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{((double) (73) )})));
									}
								}
							}
							if (effect == null) {
								continue;
							}
							effect.configure(effectConfig);
							// A summoned building is queued on its Defender's buildingsToActivate
							// list, which is created on first use; this happens once for each
							// effect created.
							if (haxe.lang.Runtime.valEq(summoned.actorData.kind, "building")) {
								Building building = ((Building) ((Object) summoned) );
								Defender defender = ((Defender) (building.owner) );
								if (defender.buildingsToActivate == null) {
									defender.buildingsToActivate = new Array<>();
								}
								defender.buildingsToActivate.push(building);
							}
							Effects unitEffects = summoned.effects;
							Array groups = unitEffects.groups;
							EffectGroup group = null;
							int groupIndex = 0;
							// Effects are grouped by their best effect's type plus group id. A new
							// effect either starts a fresh group or competes inside the existing
							// one.
							while (groupIndex < groups.length) {
								EffectGroup candidate = ((EffectGroup) (groups.__get(groupIndex)) );
								groupIndex = groupIndex + 1;
								Effect best = candidate.best;
								if (best.type == effect.type && best.group == effect.group) {
									group = candidate;
									break;
								}
							}
							if (group == null) {
								group = new EffectGroup(effect);
								unitEffects.groups.push(group);
							}
							else {
								boolean added = false;
								// A negative group id, or type 5, marks a stacking group. In such
								// a group, effects from different casters sit side by side.
								if (group.best.group < 0 || group.best.type == 5) {
									// stacking group: an effect from the same caster is prolonged instead of added again
									Array appliedEffects = group.appliedEffects;
									int appliedIndex = 0;
									boolean notFound = true;
									while (appliedIndex < appliedEffects.length) {
										Effect applied = ((Effect) (appliedEffects.__get(appliedIndex)) );
										appliedIndex = appliedIndex + 1;
										if (applied.owner == effect.owner) {
											notFound = false;
											applied.durationTicks = effect.durationTicks;
											applied.infiniteDuration = effect.infiniteDuration;
											Dispatcher events = applied.owner.owner.battle.events;
											Function onEffectProlonged = events._onEffectProlonged;
											if (onEffectProlonged != null) {
												onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											break;
										}
									}
									added = notFound;
									if (added) {
										group.appliedEffects.push(effect);
										Dispatcher events = effect.owner.owner.battle.events;
										String typeName = EffectType_Impl_.toString(effect.type);
										Function onEffectAdded = events._onEffectAdded;
										if (onEffectAdded != null) {
											onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events1 = effect.owner.owner.battle.events;
										String typeName1 = EffectType_Impl_.toString(effect.type);
										Function onEffectApplied = events1._onEffectApplied;
										if (onEffectApplied != null) {
											onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
								}
								else {
									// A non-stacking group with no applied effects takes the new
									// effect as its best without any comparison.
									if (group.appliedEffects.length == 0) {
										group.best = effect;
										group.appliedEffects.push(effect);
										added = true;
										Dispatcher events = effect.owner.owner.battle.events;
										String typeName = EffectType_Impl_.toString(effect.type);
										Function onEffectAdded = events._onEffectAdded;
										if (onEffectAdded != null) {
											onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
										Dispatcher events1 = effect.owner.owner.battle.events;
										String typeName1 = EffectType_Impl_.toString(effect.type);
										Function onEffectApplied = events1._onEffectApplied;
										if (onEffectApplied != null) {
											onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
										}
									}
									else {
										// The outcome depends on compare between the current best
										// and the new effect: zero or more means the best is kept,
										// and a negative value means the new effect takes over as
										// best.
										int bestCompared = group.best.compare(effect);
										if (bestCompared >= 0) {
											// The new effect is dropped when the best already
											// lasts at least as long, that is when the best is
											// infinite, or when the new one is finite and no
											// longer.
											if (group.best.infiniteDuration || effect.durationTicks <= group.best.durationTicks && (!effect.infiniteDuration || group.best.infiniteDuration)) {
												added = false;
											}
											else {
												// The best outranks the new effect but the new one
												// lasts longer, so the other applied effects decide.
												// Any that outranks it and outlasts it blocks the
												// add. An equal-ranked one is prolonged in place and
												// also blocks. Lower-ranked ones it outlasts are
												// removed.
												if (bestCompared != 0) {
													Array appliedEffects = group.appliedEffects;
													int appliedIndex = 0;
													boolean notBlocked = true;
													Array<Effect> forRemoval = null;
													while (appliedIndex < appliedEffects.length) {
														Effect applied = ((Effect) (appliedEffects.__get(appliedIndex)) );
														appliedIndex = appliedIndex + 1;
														if (applied != group.best) {
															int compared = applied.compare(effect);
															if (compared > 0) {
																if (!effect.infiniteDuration && applied.durationTicks > effect.durationTicks || applied.infiniteDuration && !effect.infiniteDuration) {
																	notBlocked = false;
																	break;
																}
															}
															else {
																if (compared != 0) {
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration) {
																		if (forRemoval == null) {
																			forRemoval = new Array<Effect>();
																		}
																		forRemoval.push(applied);
																	}
																}
																else {
																	if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks || effect.infiniteDuration && !applied.infiniteDuration) {
																		applied.durationTicks = effect.durationTicks;
																		applied.infiniteDuration = effect.infiniteDuration;
																		Dispatcher events = applied.owner.owner.battle.events;
																		Function onEffectProlonged = events._onEffectProlonged;
																		if (onEffectProlonged != null) {
																			onEffectProlonged.__hx_invoke2_o(applied.id, haxe.lang.Runtime.undefined, applied.target.actorData.id, haxe.lang.Runtime.undefined);
																		}
																	}
																	notBlocked = false;
																	break;
																}
															}
														}
													}
													added = notBlocked;
													if (added) {
														group.appliedEffects.push(effect);
													}
													// Removal waits until after the scan so the applied
													// list is not changed while it is being iterated.
													if (forRemoval != null) {
														int removalIndex = 0;
														while (removalIndex < forRemoval.length) {
															Effect removed = forRemoval.__get(removalIndex);
															removalIndex = removalIndex + 1;
															group.appliedEffects.remove(removed);
														}
													}
												}
												else {
													// An equal-ranked new effect only extends the
													// current best's duration. Other applied effects
													// that the best now covers are pruned, and nothing
													// is added.
													group.best.durationTicks = effect.durationTicks;
													group.best.infiniteDuration = effect.infiniteDuration;
													Dispatcher events = group.best.owner.owner.battle.events;
													Function onEffectProlonged = events._onEffectProlonged;
													if (onEffectProlonged != null) {
														onEffectProlonged.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
													}
													if (group.best != null) {
														Array appliedEffects = group.appliedEffects;
														int appliedIndex = 0;
														Array<Effect> forRemoval = null;
														while (appliedIndex < appliedEffects.length) {
															Effect found = ((Effect) (appliedEffects.__get(appliedIndex)) );
															appliedIndex = appliedIndex + 1;
															if (found != group.best && (group.best.infiniteDuration || !found.infiniteDuration && group.best.durationTicks >= found.durationTicks)) {
																if (forRemoval == null) {
																	forRemoval = new Array<Effect>();
																}
																forRemoval.push(found);
															}
														}
														if (forRemoval != null) {
															int removalIndex = 0;
															while (removalIndex < forRemoval.length) {
																Effect removed = forRemoval.__get(removalIndex);
																removalIndex = removalIndex + 1;
																group.appliedEffects.remove(removed);
															}
														}
													}
													added = false;
												}
											}
										}
										else {
											// The new effect replaces the best. The removal event
											// for the old best is sent only while its target is
											// alive, and applied effects the new best outlasts are
											// pruned before it joins the list.
											if (group.best.target.life != null && group.best.target.life.hp > 0) {
												Dispatcher events = group.best.owner.owner.battle.events;
												Function onEffectRemoved = events._onEffectRemoved;
												if (onEffectRemoved != null) {
													onEffectRemoved.__hx_invoke2_o(group.best.id, haxe.lang.Runtime.undefined, group.best.target.actorData.id, haxe.lang.Runtime.undefined);
												}
											}
											group.best = effect;
											if (group.best != null) {
												Array appliedEffects = group.appliedEffects;
												int appliedIndex = 0;
												Array<Effect> forRemoval = null;
												while (appliedIndex < appliedEffects.length) {
													Effect found = ((Effect) (appliedEffects.__get(appliedIndex)) );
													appliedIndex = appliedIndex + 1;
													if (found != group.best && (group.best.infiniteDuration || !found.infiniteDuration && group.best.durationTicks >= found.durationTicks)) {
														if (forRemoval == null) {
															forRemoval = new Array<Effect>();
														}
														forRemoval.push(found);
													}
												}
												if (forRemoval != null) {
													int removalIndex = 0;
													while (removalIndex < forRemoval.length) {
														Effect removed = forRemoval.__get(removalIndex);
														removalIndex = removalIndex + 1;
														group.appliedEffects.remove(removed);
													}
												}
											}
											group.appliedEffects.push(effect);
											added = true;
											Dispatcher events = effect.owner.owner.battle.events;
											String typeName = EffectType_Impl_.toString(effect.type);
											Function onEffectAdded = events._onEffectAdded;
											if (onEffectAdded != null) {
												onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
											Dispatcher events1 = effect.owner.owner.battle.events;
											String typeName1 = EffectType_Impl_.toString(effect.type);
											Function onEffectApplied = events1._onEffectApplied;
											if (onEffectApplied != null) {
												onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, typeName1, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
											}
										}
									}
								}
								// A rejected or merged effect clears group, so the apply steps
								// below run only when the effect was actually added.
								if (!added) {
									group = null;
								}
							}
							if (group == null) {
								continue;
							}
							// The type's combined result is rebuilt from scratch. The best is
							// reset, each group of that type on the unit appends its contribution,
							// and only then is it applied.
							group.best.resetEffect();
							// re-append every group of the same effect type after the reset
							Array groups1 = unitEffects.groups;
							int groupIndex1 = 0;
							while (groupIndex1 < groups1.length) {
								EffectGroup sameType = ((EffectGroup) (groups1.__get(groupIndex1)) );
								groupIndex1 = groupIndex1 + 1;
								if (sameType.best.type == group.best.type) {
									// Non-stacking groups contribute only their best effect, while
									// stacking groups contribute every applied effect.
									if (sameType.best.group >= 0 && sameType.best.type != 5) {
										if (sameType.best != null) {
											sameType.best.appendEffect();
										}
									}
									else {
										Array appliedEffects = sameType.appliedEffects;
										int appliedIndex = 0;
										while (appliedIndex < appliedEffects.length) {
											Effect applied = ((Effect) (appliedEffects.__get(appliedIndex)) );
											appliedIndex = appliedIndex + 1;
											applied.appendEffect();
										}
									}
								}
							}
							group.best.applyEffect();
						}
					}
					int inactiveTime = this.inactiveTime;
					// The summoned unit's delay is only raised, never shortened. The event reports
					// the delay multiplied back by 50, so 30 ticks are sent as 1500.
					if (inactiveTime > summoned.actionDelay) {
						summoned.actionDelay = inactiveTime;
						Dispatcher events = summoned.owner.battle.events;
						Function onActionDelay = events._onActionDelay;
						if (onActionDelay != null) {
							onActionDelay.__hx_invoke2_o(summoned.actorData.id, haxe.lang.Runtime.undefined, inactiveTime * 50, haxe.lang.Runtime.undefined);
						}
						// eventOnNextTick is set on the mover only for a positive delay.
						if (inactiveTime > 0 && summoned.movement != null) {
							summoned.movement.eventOnNextTick = true;
						}
					}
				}
				// The caster's delay follows the same rule, raised to skillDuration and never
				// lowered.
				if (owner != null && skillDuration > owner.actionDelay) {
					owner.actionDelay = skillDuration;
					Dispatcher events = owner.owner.battle.events;
					Function onActionDelay = events._onActionDelay;
					if (onActionDelay != null) {
						onActionDelay.__hx_invoke2_o(owner.actorData.id, haxe.lang.Runtime.undefined, skillDuration * 50, haxe.lang.Runtime.undefined);
					}
					if (skillDuration > 0 && owner.movement != null) {
						owner.movement.eventOnNextTick = true;
					}
				}
				// With a cast time, castTicks starts the countdown and the skill stays pending.
				// Without one, the effect is applied at once and the skill is marked not ready.
				wait = 0;
				if (skillCast > 0) {
					castTicks = skillCast;
				}
				else {
					applySkillEffect();
					wait = 0;
					castTicks = 0;
					skillReady = false;
				}
				// The skill-applied event is sent only while the skill is alive. Its value
				// arguments are the skill id, the skill type and the caster id.
				if (isAlive && owner != null) {
					Dispatcher events = owner.owner.battle.events;
					Object onSkillApplied = events._onSkillApplied;
					if (onSkillApplied != null) {
						events._onSkillApplied.__hx_invoke4_o(((double) (skillId) ), haxe.lang.Runtime.undefined, ((double) (type) ), haxe.lang.Runtime.undefined, owner.actorData.id, haxe.lang.Runtime.undefined, 0.0, null);
					}
				}
				return;
			}
		}
	}

}
