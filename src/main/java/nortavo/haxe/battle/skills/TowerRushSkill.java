/*
 * Lets a unit find the nearest building that matches configured target flags within a cell range,
 * then rush it through a companion RushEffectSkill. configure reads the companion skill id, range,
 * target flags, minimum distance and effects, and retires this skill when the id is not positive.
 * getClosestActor keeps the actor lists of the cells in range in rangeCells and rebuilds them only
 * when the owner's cell changes. onMove, onTarget and trySkill run one shared sequence: create the
 * rush skill if needed, aim it, pause the run-circle skill, give the rusher its own squad locked
 * on the building, attack or approach, and raise a skill-applied event. The __hx_ methods expose
 * fields and methods to Haxe's access by name.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.ActorFlags;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class TowerRushSkill extends Skill {
	/**
	 * Square of the config value. getClosestActor returns null if any matching building's squared
	 * centre distance is below it.
	 */
	public double minRangeSquare;

	/**
	 * Holds the search range, the cached per-cell actor arrays and the owner cell (oldCol, oldRow)
	 * that the cache was built for.
	 */
	public RangeCells rangeCells;

	/**
	 * Handed on to the rush skill, which pauses it when a rush starts.
	 */
	public RunCircleSkill runCircleSkill;

	/**
	 * Companion skill appended to the owner on first use. It stays null until a building is found
	 * or initWithRunCircleSkill succeeds.
	 */
	public RushEffectSkill rushEffectSkill;

	/**
	 * First entry of the config's skills list. A value of zero or less makes configure retire this
	 * skill.
	 */
	public int rushEffectSkillId;

	/**
	 * The same array reference is assigned to the rush skill, so both skills see one list.
	 */
	public Array<EffectConfig> targetEffects;

	/**
	 * Compared with each actor's flags under a mask in getClosestActor.
	 */
	public int targetFlags;

	/**
	 * Skips all field setup and is used by __hx_createEmpty; fields keep Java defaults until set
	 * by name.
	 */
	public TowerRushSkill(EmptyObject __hx_empty_param) {
		super(((EmptyObject) (EmptyObject.EMPTY)));
	}

	/**
	 * Normal constructor: passes the empty marker to the base class, then runs the real
	 * initialisation with the owner.
	 */
	public TowerRushSkill(Actor owner) {
		super(((EmptyObject) (EmptyObject.EMPTY)));
		nortavo.haxe.battle.skills.TowerRushSkill.__hx_ctor_nortavo_haxe_battle_skills_TowerRushSkill(this, owner);
	}

	/**
	 * Dynamic factory. Element 0 of the argument array must be the owning Actor, or the cast
	 * throws.
	 */
	public static Object __hx_create(Array arr) {
		return new nortavo.haxe.battle.skills.TowerRushSkill(((Actor) (arr.__get(0))));
	}

	public static Object __hx_createEmpty() {
		return new nortavo.haxe.battle.skills.TowerRushSkill(((EmptyObject) (EmptyObject.EMPTY)));
	}

	/**
	 * Zeroes the numeric fields, runs the base Skill setup with the owner, and only then creates
	 * rangeCells.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_skills_TowerRushSkill(
			nortavo.haxe.battle.skills.TowerRushSkill __hx_this, Actor owner) {
		__hx_this.minRangeSquare = 0;
		__hx_this.rushEffectSkillId = 0;
		__hx_this.targetFlags = 0;
		nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(__hx_this, owner);
		__hx_this.rangeCells = new RangeCells();
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "targetFlags" :
				return this.targetFlags;
			case "minRangeSquare" :
				return this.minRangeSquare;
			case "rangeCells" :
				return this.rangeCells;
			case "getClosestActor" :
				return new haxe.lang.Closure(this, "getClosestActor");
			case "initWithRunCircleSkill" :
				return new haxe.lang.Closure(this, "initWithRunCircleSkill");
			case "onMove" :
				return new haxe.lang.Closure(this, "onMove");
			case "onTarget" :
				return new haxe.lang.Closure(this, "onTarget");
			case "runCircleSkill" :
				return this.runCircleSkill;
			case "rushEffectSkill" :
				return this.rushEffectSkill;
			case "rushEffectSkillId" :
				return this.rushEffectSkillId;
			case "targetEffects" :
				return this.targetEffects;
			case "configure" :
				return new haxe.lang.Closure(this, "configure");
			case "trySkill" :
				return new haxe.lang.Closure(this, "trySkill");
			default :
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
		}
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		// Numeric fast path. The switch uses hashCode and each branch also checks equals, so a
		// different name with the same hash still reaches the base class.
		switch (field.hashCode()) {
			case -2107908234 :
				if (field.equals("targetFlags")) {
					return ((double) (this.targetFlags));
				}
				break;
			case -2105665784 :
				if (field.equals("minRangeSquare")) {
					return this.minRangeSquare;
				}
				break;
			case 2095104899 :
				if (field.equals("rushEffectSkillId")) {
					return ((double) (this.rushEffectSkillId));
				}
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<java.lang.String> baseArr) {
		baseArr.push("minRangeSquare");
		baseArr.push("targetEffects");
		baseArr.push("runCircleSkill");
		baseArr.push("rushEffectSkill");
		baseArr.push("rushEffectSkillId");
		baseArr.push("rangeCells");
		baseArr.push("targetFlags");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs) {
		switch (field.hashCode()) {
			case -1013139888 :
			case -804429082 :
			case 1517504592 :
				if (field.equals("onMove") || field.equals("onTarget") || field.equals("configure")) {
					return haxe.lang.Runtime.slowCallField(this, field, dynargs);
				}
				break;
			case 984550802 :
				if (field.equals("getClosestActor")) {
					return this.getClosestActor();
				}
				break;
			case 1806417772 :
				if (field.equals("initWithRunCircleSkill")) {
					this.initWithRunCircleSkill(((RunCircleSkill) (dynargs.__get(0))));
					return null;
				}
				break;
			case 1942811990 :
				if (field.equals("trySkill")) {
					this.trySkill();
					return null;
				}
				break;
		}
		return super.__hx_invokeField(field, dynargs);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean throwErrors) {
		switch (field) {
			case "targetFlags" :
				this.targetFlags = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "minRangeSquare" :
				this.minRangeSquare = haxe.lang.Runtime.toDouble(value);
				return value;
			case "rangeCells" :
				this.rangeCells = ((RangeCells) (value));
				return value;
			case "runCircleSkill" :
				this.runCircleSkill = ((RunCircleSkill) (value));
				return value;
			case "rushEffectSkill" :
				this.rushEffectSkill = ((RushEffectSkill) (value));
				return value;
			case "rushEffectSkillId" :
				this.rushEffectSkillId = ((int) (haxe.lang.Runtime.toInt(value)));
				return value;
			case "targetEffects" :
				this.targetEffects = ((Array) (value));
				return value;
			default :
				return super.__hx_setField(field, value, throwErrors);
		}
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean throwErrors) {
		switch (field.hashCode()) {
			case -2107908234 :
				if (field.equals("targetFlags")) {
					this.targetFlags = ((int) (value));
					return value;
				}
				break;
			case -2105665784 :
				if (field.equals("minRangeSquare")) {
					this.minRangeSquare = value;
					return value;
				}
				break;
			case 2095104899 :
				if (field.equals("rushEffectSkillId")) {
					this.rushEffectSkillId = ((int) (value));
					return value;
				}
				break;
		}
		return super.__hx_setField_f(field, value, throwErrors);
	}

	@Override
	public SkillStartData configure(SkillConfig c) {
		SkillStartData data = super.configure(c);
		// Only the first listed skill is used. An empty list keeps the current id, which is 0
		// after construction, so the skill is retired below.
		if (c.skills.length > 0) {this.rushEffectSkillId = haxe.lang.Runtime.toInt(c.skills.__get(0));}
		// Retirement applies only when bit 256 of actions is clear. The isAlive check means
		// clear() runs at most once.
		if (this.rushEffectSkillId <= 0) {
			if (((this.actions & 256) == 0)) {
				if (this.isAlive) {
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
			}
		} else {
			this.rangeCells.configure(c.range);
			this.targetFlags = c.targetTypes;
			// Squared so it can be compared with squared distances without a square root. For
			// example, value 3 gives 9, so a matching building 2 cells away (4) blocks the search.
			this.minRangeSquare = c.value * c.value;
			// With no effects block, targetEffects keeps its previous value, which may be null.
			if (c.effects != null) {this.targetEffects = c.effects.effects;}
			// Sets bits 32 and 64 of actions; the rest of actions is left as it was.
			this.actions = ((this.actions | 32) | 64);
		}
		return data;
	}

	/**
	 * Returns the nearest actor of kind "building" whose flags match, measured centre to centre.
	 * It returns null if the owner is null, if none match, or if any match lies inside the minimum
	 * range.
	 */
	public Actor getClosestActor() {
		Actor result = null;
		if (this.owner != null) {
			RangeCells rangeCells = this.rangeCells;
			Actor source = this.owner;
			// Rebuilds the cell cache only when there is none yet or the owner's column or row
			// differs from the stored one. If the map is null, the existing cache is used as it
			// is.
			if (source != null && source.owner.battle.map != null && ((rangeCells.actorsInRange == null
					|| (rangeCells.fuzzyEqual(rangeCells.oldCol, source.actorData.col) == false
							|| rangeCells.fuzzyEqual(rangeCells.oldRow, source.actorData.row) == false)))) {
				BattleMap map = source.owner.battle.map;
				double range = rangeCells.range;
				// Actor centre: with width 0 the column is used as is, otherwise it is shifted by
				// (width-1)/2. Width 3 at column 10 gives 11. The row below also uses width.
				double col = (source.actorData.width == 0 ? source.actorData.col
						: (source.actorData.col + ((source.actorData.width - 1) * 0.5)));
				double row = (source.actorData.width == 0 ? source.actorData.row
						: (source.actorData.row + ((source.actorData.width - 1) * 0.5)));
				// Bounding box of the circle, clamped to 0 and to the map size, with exclusive
				// upper ends. Centre 11, range 2.5 and 40 columns give x0 = 8 and x1 = 15, so
				// columns 8 to 14.
				int x0 = ((int) (Math.floor(!((col - range) > 0) ? 0 : (col - range))));
				int y0 = ((int) (Math.floor(!((row - range) > 0) ? 0 : (row - range))));
				int x1 = ((int) (Math.ceil((col + range) < map.cols ? col + range + 1.0 : map.cols)));
				int y1 = ((int) (Math.ceil((row + range) < map.rows ? row + range + 1.0 : map.rows)));
				Array<nortavo.haxe.battle.map.Cell> cells = new Array<nortavo.haxe.battle.map.Cell>();
				double r = range * range;
				{
					int nextCol = x0;
					while (nextCol < x1) {
						int i = nextCol++;
						{
							int nextRow = y0;
							while (nextRow < y1) {
								int j = nextRow++;
								double dist = ((i - col) * (i - col)) + ((j - row) * (j - row));
								// Keeps only cells inside the circle of radius range. The distance
								// is a sum of squares, so the 0 <= dist test always passes.
								if ((0 <= dist && dist <= r) == false) {continue;}
								// BattleMap.cells is a static grid filled on demand, so every
								// caller shares one Cell object per (column, row).
								if ((BattleMap.cells.length <= i || BattleMap.cells.__get(i) == null)) {
									BattleMap.cells.__set(i, new Array<nortavo.haxe.battle.map.Cell>());
								}
								if ((BattleMap.cells.__get(i).length <= j || BattleMap.cells.__get(i).__get(j) == null)) {
									BattleMap.cells.__get(i).__set(j, new nortavo.haxe.battle.map.Cell(i, j));
								}
								cells.push(((nortavo.haxe.battle.map.Cell) (BattleMap.cells.__get(i).__get(j))));
							}
						}
					}
				}
				// A fresh list on each rebuild. It stores the map's own per-cell actor arrays, so
				// actors that later enter those cells are seen without a rebuild.
				rangeCells.actorsInRange = new Array<Array<Actor>>();
				{
					int cellIndex = 0;
					while (cellIndex < cells.length) {
						nortavo.haxe.battle.map.Cell cell = cells.__get(cellIndex);
						cellIndex++;
						rangeCells.actorsInRange.push(
								((Array) (source.owner.battle.map.actors.__get(cell.col).__get(cell.row))));
					}
				}
				// Stores the raw cell, not the centred one, because the rebuild test compares raw
				// values.
				rangeCells.oldCol = source.actorData.col;
				rangeCells.oldRow = source.actorData.row;
			}
			Actor source1 = this.owner;
			double col1 = (source1.actorData.width == 0 ? source1.actorData.col
					: (source1.actorData.col + ((source1.actorData.width - 1) * 0.5)));
			Actor source2 = this.owner;
			double row1 = (source2.actorData.width == 0 ? source2.actorData.row
					: (source2.actorData.row + ((source2.actorData.width - 1) * 0.5)));
			Array<Array<Actor>> actorsInRange1 = this.rangeCells.actorsInRange;
			// The result == null test below takes the first candidate whatever this start value
			// is.
			double minDist = 100000;
			{
				int listIndex = 0;
				while (listIndex < actorsInRange1.length) {
					Array<Actor> points = actorsInRange1.__get(listIndex);
					listIndex++;
					{
						int actorIndex = 0;
						while (actorIndex < points.length) {
							Actor actor = points.__get(actorIndex);
							actorIndex++;
							// the actor's flags under this mask must equal the target flags
							int mask = ActorFlags.AFSpell | this.targetFlags | ActorFlags.AFBoostBuilding
									| ActorFlags.AFBoostCustom;
							// XOR test example: if targetFlags lacks AFSpell, an actor with
							// AFSpell is rejected. Any bit set in targetFlags must also be set on
							// the actor.
							if ((((this.targetFlags ^ actor.flags) & mask) == 0)
									&& haxe.lang.Runtime.valEq(actor.actorData.kind,
											haxe.lang.Runtime.toString("building"))) {
								double row2 = (actor.actorData.width == 0
										? actor.actorData.row
										: (actor.actorData.row + ((actor.actorData.width - 1) * 0.5)));
								double col2 = (actor.actorData.width == 0
										? actor.actorData.col
										: (actor.actorData.col + ((actor.actorData.width - 1) * 0.5)));
								// Squared distance between the two centres, using the same
								// width-based centring as for the owner.
								double dist1 = ((col2 - col1) * (col2 - col1))
										+ ((row2 - row1) * (row2 - row1));
								if ((result == null || minDist > dist1)) {
									// Any matching building inside the minimum range is examined
									// as a new best at some point, so the search stops with null
									// as soon as one is seen.
									if (dist1 < this.minRangeSquare) {return null;}
									result = actor;
									minDist = dist1;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Requires a non-null owner. Each call appends a fresh skill with rushEffectSkillId. If the
	 * result is not an STRushEffect, both that skill and this one are retired unless bit 256 of
	 * their actions is set.
	 */
	public final void initWithRunCircleSkill(RunCircleSkill runCircleSkill) {
		this.runCircleSkill = runCircleSkill;
		Skill rush = this.owner.appendSkill(this.rushEffectSkillId, this.owner.owner);
		if (rush != null && rush.type == nortavo.haxe.battle.skills.SkillType.STRushEffect) {
			this.rushEffectSkill = ((RushEffectSkill) (rush));
			// The companion gets this skill's effects and the given run-circle skill.
			this.rushEffectSkill.targetEffects = this.targetEffects;
			this.rushEffectSkill.runCircleSkill = this.runCircleSkill;
		} else {
			if (rush != null) {
				if (((rush.actions & 256) == 0)) {
					if (rush.isAlive) {
						rush.clear();
						rush.isAlive = false;
						rush.owner = null;
					}
				}
			}
			if (((this.actions & 256) == 0)) {
				if (this.isAlive) {
					this.clear();
					this.isAlive = false;
					this.owner = null;
				}
			}
		}
	}

	@Override
	public void onMove() {
		if (((this.rushEffectSkill == null || this.rushEffectSkill.target == null)
				&& (this.owner != null && haxe.lang.Runtime.valEq(this.owner.actorData.kind,
						haxe.lang.Runtime.toString("unit"))))) {
			// Null when no building matches or one is too close; then nothing in this call
			// changes.
			Actor closestTower = this.getClosestActor();
			if (closestTower != null) {
				// Creates the companion only once. If the appended skill has the wrong type, this
				// skill may retire itself, and rushEffectSkill stays null so the block below is
				// skipped.
				if (this.rushEffectSkill == null) {
					this.runCircleSkill = this.runCircleSkill;
					Skill rush = this.owner.appendSkill(this.rushEffectSkillId, this.owner.owner);
					if (rush != null && rush.type == nortavo.haxe.battle.skills.SkillType.STRushEffect) {
						this.rushEffectSkill = ((RushEffectSkill) (rush));
						this.rushEffectSkill.targetEffects = this.targetEffects;
						this.rushEffectSkill.runCircleSkill = this.runCircleSkill;
					} else {
						if (rush != null) {
							if (((rush.actions & 256) == 0)) {
								if (rush.isAlive) {
									rush.clear();
									rush.isAlive = false;
									rush.owner = null;
								}
							}
						}
						if (((this.actions & 256) == 0)) {
							if (this.isAlive) {
								this.clear();
								this.isAlive = false;
								this.owner = null;
							}
						}
					}
				}
				if (this.rushEffectSkill != null) {
					// These casts rely on "unit" owners being Unit instances and "building" actors
					// being Building instances.
					Unit rusher = ((Unit) (this.owner));
					Building tower = ((Building) (closestTower));
					RushEffectSkill me = this.rushEffectSkill;
					// A stunned or ownerless rush skill leaves its target null, so a later call
					// searches again. No event is raised in that case.
					boolean shouldRush = me.owner != null && !me.owner.isStunned;
					if (shouldRush) {
						me.target = tower;
						if (me.runCircleSkill != null) {
							{
								RunCircleSkill runCircleSkill = me.runCircleSkill;
								runCircleSkill.paused = true;
								// Only a run-circle skill that is waiting has its wait cleared and
								// its ready flag dropped; the pause is set in every case.
								if (runCircleSkill.wait > 0) {
									runCircleSkill.wait = 0;
									runCircleSkill.skillReady = false;
								}
							}
						}
						if (me.owner != null && me.skillDuration > 0) {
							// The action delay is only ever raised to skillDuration, never
							// shortened. The event reports skillDuration * 50; a duration of 4
							// gives 200.0.
							if (me.skillDuration > me.owner.actionDelay) {
								me.owner.actionDelay = me.skillDuration;
								if (me.owner.owner.battle.events._onActionDelay != null) {
									me.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(me.owner.actorData.id,
											haxe.lang.Runtime.undefined, ((double) ((me.skillDuration * 50))),
											haxe.lang.Runtime.undefined);
								}
								if (me.skillDuration > 0 && me.owner.movement != null) {
									me.owner.movement.eventOnNextTick = true;
								}
							}
						}
						me.appliableEffects = true;
						// Example: ticksInterval 10 and castTime 3 set ticksPassed to 7.
						me.ticksPassed = (me.ticksInterval - me.castTime);
					}
					if (shouldRush) {
						if (rusher != null) {
							if (tower != null) {
								Squad squad = rusher.squad.squad;
								// A rusher that is alone in its squad keeps that squad. Otherwise,
								// including when it has no squad, it moves to a new Squad.
								if ((squad == null || squad.units.length > 1)) {
									squad = new Squad();
									SquadBehavior squadBehavior = rusher.squad;
									if (squadBehavior.squad != null) {
										squadBehavior.squad.units.remove(squadBehavior.unit);
										// If the rusher led its old squad, the first remaining
										// unit that is not supporting takes over. If there is
										// none, the old squad is left with no leader.
										if (squadBehavior.unit == squadBehavior.squad.leader) {
											squadBehavior.squad.leader = null;
											{
												Array<Unit> remaining = squadBehavior.squad.units;
												int index = 0;
												while (index < remaining.length) {
													Unit unit = remaining.__get(index);
													index++;
													if (!unit.attack.supporting) {
														squadBehavior.squad.leader = unit;
														break;
													}
												}
											}
										}
									}
									squadBehavior.squad = squad;
									squadBehavior.squad.units.push(squadBehavior.unit);
									// In a new squad the rusher becomes the leader.
									if (squadBehavior.squad.leader == null) {squadBehavior.squad.leader =
											squadBehavior.unit;}
								}
								if (squad != null) {
									squad.target = tower;
									// Locks the squad onto the building, so the squad keeps this
									// target.
									squad.lockTarget = true;
									if (squad.target != null) {
										Building target = squad.target;
										Unit leader = squad.leader;
										// The leader stops moving and attacking before it is
										// retargeted.
										leader.movement.stopMovement();
										leader.attack.stopAttack();
										Unit attacker = squad.leader;
										// Load bookkeeping runs only on a real target change, so
										// incomingDpt and incomingDptCount are not counted twice
										// for the same building.
										if (attacker.target != target) {
											if (attacker.target != null) {
												Building prevTarget = attacker.target;
												// The attacker's dpt is taken off its previous
												// target and off any pending obstacle, and the
												// obstacle link is cleared.
												prevTarget.incomingDpt -= attacker.attack.dpt;
												--prevTarget.incomingDptCount;
												MovementBehavior movement = attacker.movement;
												if (movement.nextObstacle != null) {
													Building nextObstacle = movement.nextObstacle;
													nextObstacle.incomingDpt -= movement.unit.attack.dpt;
													--nextObstacle.incomingDptCount;
												}
												movement.nextObstacle = null;
											}
											if (target != null) {
												// indexOf prevents adding the same attacker to the
												// building's list twice.
												if (target.attackers.indexOf(attacker, null) < 0) {
													target.attackers.push(attacker);
												}
												target.incomingDpt += attacker.attack.dpt;
												++target.incomingDptCount;
											}
											if (attacker.skills != null) {
												Skills skills = attacker.skills;
												if (skills.targetSkills != null) {
													{
														Array<Skill> targetSkills = skills.targetSkills;
														int skillIndex = 0;
														while (skillIndex < targetSkills.length) {
															Skill skill = targetSkills.__get(skillIndex);
															skillIndex++;
															// Only skills that are still alive are told about
															// the new target.
															if (skill.isAlive) {
																skill.onTarget(target);
															}
														}
													}
												}
											}
										}
										attacker.target = target;
										int row3 = target.actorData.row;
										int col3 = target.actorData.col;
										double range = ((double) (attacker.attack.radiusMax));
										int row4 = attacker.actorData.row;
										int col4 = attacker.actorData.col;
										// Gap from the attacker's cell to the building's column
										// span [col3, col3+colW]. Target column 10 with width 3
										// covers 10 to 12, so an attacker at 15 gives 3, at 11
										// gives 0 and at 7 gives 3.
										int colW =
												target.actorData.width > 0 ? (target.actorData.width - 1) : 0;
										int rowH =
												target.actorData.height > 0 ? (target.actorData.height - 1) : 0;
										int dc = (col4 < col3 ? ((col3 - col4) < 0 ? -(col3 - col4) : (col3 - col4))
												: (col4 < (col3 + colW)
														? 0
														: ((col4 - (col3 + colW)) < 0
																? -(col4 - (col3 + colW))
																: (col4 - (col3 + colW)))));
										int dr = (row4 < row3 ? ((row3 - row4) < 0 ? -(row3 - row4) : (row3 - row4))
												: (row4 < (row3 + rowH)
														? 0
														: ((row4 - (row3 + rowH)) < 0
																? -(row4 - (row3 + rowH))
																: (row4 - (row3 + rowH)))));
										// In reach when neither gap exceeds range and either their
										// sum is within range or the squared gap is within range
										// squared. Range 1 uses 1.5² = 2.25, so a diagonal (1,1)
										// passes. With range 3, (2,2) passes (8 ≤ 9) but (3,2)
										// does not (13 > 9).
										boolean moveToAttack = ((!(((double) (dc)) > range)
												&& !(((double) (dr)) > range))
												&& (((dc + dr) <= range)
														|| ((range == 1 ? ((range + 0.5)
																* (range + 0.5)) >= (((double) (dc)) * dc
																		+ ((double) (dr)) * dr)
																:
																(range * range) >= (((double) (dc)) * dc
																		+ ((double) (dr)) * dr)))));
										// In reach, the unit attacks from where it stands;
										// otherwise it walks toward the building.
										if (moveToAttack) {
											attacker.attack.setTarget(target);
										} else {
											attacker.movement.moveTo(target, null);
										}
										{
											Array<Unit> units = squad.units;
											int unitIndex = 0;
											while (unitIndex < units.length) {
												Unit unit = units.__get(unitIndex);
												unitIndex++;
												// Every squad member except the leader is halted.
												if (unit != squad.leader) {
													unit.movement.stopMovement();
													unit.attack.stopAttack();
												}
											}
										}
									}
								}
							}
						}
						// Raised whenever shouldRush is true, even if the squad step was skipped,
						// provided this skill is still alive and owned. The value argument is
						// always 0.
						SkillData data = new SkillData();
						data.targetId = tower.actorData.id;
						if (this.isAlive && this.owner != null) {
							if (this.owner.owner.battle.events._onSkillApplied != null) {
								this.owner.owner.battle.events._onSkillApplied
										.__hx_invoke4_o(
												((double) ((this.skillId))), haxe.lang.Runtime.undefined,
												((double) ((this.type))), haxe.lang.Runtime.undefined,
												((double) ((this.owner.actorData.id))), haxe.lang.Runtime.undefined,
												0, data);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onTarget(Actor actor) {
		// The rush target is cleared unless the new actor is exactly the current rush target.
		if (((this.rushEffectSkill != null)
				&& (this.rushEffectSkill.target == null || actor == null || (actor != this.rushEffectSkill.target)))) {
			this.rushEffectSkill.clearTarget();
		}
		// If the actor equals the current rush target, this test fails and nothing else changes.
		// Otherwise the search runs only if clearTarget left the target null.
		if (((this.rushEffectSkill == null || this.rushEffectSkill.target == null)
				&& (this.owner != null && haxe.lang.Runtime.valEq(this.owner.actorData.kind,
						haxe.lang.Runtime.toString("unit"))))) {
			Actor closestTower = this.getClosestActor();
			if (closestTower != null) {
				// Same lazy creation and retirement rule as onMove.
				if (this.rushEffectSkill == null) {
					this.runCircleSkill = this.runCircleSkill;
					Skill rush = this.owner.appendSkill(this.rushEffectSkillId, this.owner.owner);
					if (rush != null && rush.type == nortavo.haxe.battle.skills.SkillType.STRushEffect) {
						this.rushEffectSkill = ((RushEffectSkill) (rush));
						this.rushEffectSkill.targetEffects = this.targetEffects;
						this.rushEffectSkill.runCircleSkill = this.runCircleSkill;
					} else {
						if (rush != null) {
							if (((rush.actions & 256) == 0)) {
								if (rush.isAlive) {
									rush.clear();
									rush.isAlive = false;
									rush.owner = null;
								}
							}
						}
						if (((this.actions & 256) == 0)) {
							if (this.isAlive) {
								this.clear();
								this.isAlive = false;
								this.owner = null;
							}
						}
					}
				}
				if (this.rushEffectSkill != null) {
					Unit rusher = ((Unit) (this.owner));
					Building tower = ((Building) (closestTower));
					RushEffectSkill me = this.rushEffectSkill;
					// A stunned rusher leaves the rush unarmed; a later call can try again.
					boolean shouldRush = me.owner != null && !me.owner.isStunned;
					if (shouldRush) {
						me.target = tower;
						if (me.runCircleSkill != null) {
							{
								RunCircleSkill p = me.runCircleSkill;
								p.paused = true;
								if (p.wait > 0) {
									p.wait = 0;
									p.skillReady = false;
								}
							}
						}
						if (me.owner != null && me.skillDuration > 0) {
							if (me.skillDuration > me.owner.actionDelay) {
								me.owner.actionDelay = me.skillDuration;
								if (me.owner.owner.battle.events._onActionDelay != null) {
									me.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(me.owner.actorData.id,
											haxe.lang.Runtime.undefined, ((double) ((me.skillDuration * 50))),
											haxe.lang.Runtime.undefined);
								}
								if (me.skillDuration > 0 && me.owner.movement != null) {
									me.owner.movement.eventOnNextTick = true;
								}
							}
						}
						me.appliableEffects = true;
						// As in onMove, the rush skill's tick counter is set to interval minus
						// cast time.
						me.ticksPassed = (me.ticksInterval - me.castTime);
					}
					if (shouldRush) {
						if (rusher != null) {
							if (tower != null) {
								Squad squad = rusher.squad.squad;
								// Same squad split as onMove: an alone rusher keeps its squad,
								// otherwise it gets a new one.
								if ((squad == null || squad.units.length > 1)) {
									squad = new Squad();
									SquadBehavior squadBehavior = rusher.squad;
									if (squadBehavior.squad != null) {
										squadBehavior.squad.units.remove(squadBehavior.unit);
										if (squadBehavior.unit == squadBehavior.squad.leader) {
											squadBehavior.squad.leader = null;
											{
												Array<Unit> remaining = squadBehavior.squad.units;
												int index = 0;
												while (index < remaining.length) {
													Unit unit = remaining.__get(index);
													index++;
													if (!unit.attack.supporting) {
														squadBehavior.squad.leader = unit;
														break;
													}
												}
											}
										}
									}
									squadBehavior.squad = squad;
									squadBehavior.squad.units.push(squadBehavior.unit);
									if (squadBehavior.squad.leader == null) {squadBehavior.squad.leader =
											squadBehavior.unit;}
								}
								if (squad != null) {
									squad.target = tower;
									squad.lockTarget = true;
									if (squad.target != null) {
										Building target = squad.target;
										Unit leader = squad.leader;
										leader.movement.stopMovement();
										leader.attack.stopAttack();
										Unit attacker = squad.leader;
										// On a target change, dpt and attacker counts move from
										// the old target and obstacle to this building.
										if (attacker.target != target) {
											if (attacker.target != null) {
												Building prevTarget = attacker.target;
												prevTarget.incomingDpt -= attacker.attack.dpt;
												--prevTarget.incomingDptCount;
												MovementBehavior movement = attacker.movement;
												if (movement.nextObstacle != null) {
													Building nextObstacle = movement.nextObstacle;
													nextObstacle.incomingDpt -= movement.unit.attack.dpt;
													--nextObstacle.incomingDptCount;
												}
												movement.nextObstacle = null;
											}
											if (target != null) {
												if (target.attackers.indexOf(attacker, null) < 0) {
													target.attackers.push(attacker);
												}
												target.incomingDpt += attacker.attack.dpt;
												++target.incomingDptCount;
											}
											if (attacker.skills != null) {
												Skills skills = attacker.skills;
												if (skills.targetSkills != null) {
													{
														Array<Skill> targetSkills = skills.targetSkills;
														int skillIndex = 0;
														while (skillIndex < targetSkills.length) {
															Skill skill = targetSkills.__get(skillIndex);
															skillIndex++;
															if (skill.isAlive) {
																skill.onTarget(target);
															}
														}
													}
												}
											}
										}
										attacker.target = target;
										int row5 = target.actorData.row;
										int col5 = target.actorData.col;
										double range1 = ((double) (attacker.attack.radiusMax));
										int row6 = attacker.actorData.row;
										int col6 = attacker.actorData.col;
										int colW1 =
												target.actorData.width > 0 ? (target.actorData.width - 1) : 0;
										int rowH1 =
												target.actorData.height > 0 ? (target.actorData.height - 1) : 0;
										// Column and row gaps to the building's footprint,
										// computed the same way as in onMove.
										int dc1 = (col6 < col5
												? ((col5 - col6) < 0 ? -(col5 - col6) : (col5 - col6))
												: (col6 < (col5 + colW1)
														? 0
														: ((col6 - (col5 + colW1)) < 0
																? -(col6 - (col5 + colW1))
																: (col6 - (col5 + colW1)))));
										int dr = (row6 < row5
												? ((row5 - row6) < 0 ? -(row5 - row6) : (row5 - row6))
												: (row6 < (row5 + rowH1)
														? 0
														: ((row6 - (row5 + rowH1)) < 0
																? -(row6 - (row5 + rowH1))
																: (row6 - (row5 + rowH1)))));
										// Same reach test as onMove; range 1 accepts diagonal
										// neighbours.
										boolean moveToAttack1 = ((!(((double) (dc1)) > range1)
												&& !(((double) (dr)) > range1))
												&& (((dc1 + dr) <= range1)
														|| ((range1 == 1 ? ((range1 + 0.5)
																* (range1 + 0.5)) >= (((double) (dc1)) * dc1
																		+ ((double) (dr)) * dr)
																:
																(range1 * range1) >= (((double) (dc1)) * dc1
																		+ ((double) (dr)) * dr)))));
										if (moveToAttack1) {
											attacker.attack.setTarget(target);
										} else {
											attacker.movement.moveTo(target, null);
										}
										{
											Array<Unit> units = squad.units;
											int unitIndex = 0;
											while (unitIndex < units.length) {
												Unit unit = units.__get(unitIndex);
												unitIndex++;
												if (unit != squad.leader) {
													unit.movement.stopMovement();
													unit.attack.stopAttack();
												}
											}
										}
									}
								}
							}
						}
						// The skill-applied event carries the building's id in SkillData.targetId.
						SkillData data = new SkillData();
						data.targetId = tower.actorData.id;
						if (this.isAlive && this.owner != null) {
							if (this.owner.owner.battle.events._onSkillApplied != null) {
								this.owner.owner.battle.events._onSkillApplied
										.__hx_invoke4_o(
												((double) ((this.skillId))), haxe.lang.Runtime.undefined,
												((double) ((this.type))), haxe.lang.Runtime.undefined,
												((double) ((this.owner.actorData.id))), haxe.lang.Runtime.undefined,
												0, data);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a rush on demand with the same guard and steps as onMove. It can also be called by
	 * name through __hx_invokeField.
	 */
	public final void trySkill() {
		if (((this.rushEffectSkill == null || this.rushEffectSkill.target == null)
				&& (this.owner != null && haxe.lang.Runtime.valEq(this.owner.actorData.kind,
						haxe.lang.Runtime.toString("unit"))))) {
			// If no building qualifies or one is inside the minimum range, trySkill does nothing.
			Actor closestTower = this.getClosestActor();
			if (closestTower != null) {
				if (this.rushEffectSkill == null) {
					this.runCircleSkill = this.runCircleSkill;
					Skill rush = this.owner.appendSkill(this.rushEffectSkillId, this.owner.owner);
					if (rush != null && rush.type == nortavo.haxe.battle.skills.SkillType.STRushEffect) {
						this.rushEffectSkill = ((RushEffectSkill) (rush));
						this.rushEffectSkill.targetEffects = this.targetEffects;
						this.rushEffectSkill.runCircleSkill = this.runCircleSkill;
					} else {
						if (rush != null) {
							if (((rush.actions & 256) == 0)) {
								if (rush.isAlive) {
									rush.clear();
									rush.isAlive = false;
									rush.owner = null;
								}
							}
						}
						if (((this.actions & 256) == 0)) {
							if (this.isAlive) {
								this.clear();
								this.isAlive = false;
								this.owner = null;
							}
						}
					}
				}
				if (this.rushEffectSkill != null) {
					Unit rusher = ((Unit) (this.owner));
					Building tower = ((Building) (closestTower));
					RushEffectSkill me = this.rushEffectSkill;
					// Stun is checked on the rush skill's owner, not on this skill's owner.
					boolean shouldRush = me.owner != null && !me.owner.isStunned;
					if (shouldRush) {
						me.target = tower;
						if (me.runCircleSkill != null) {
							{
								RunCircleSkill runCircleSkill = me.runCircleSkill;
								runCircleSkill.paused = true;
								if (runCircleSkill.wait > 0) {
									runCircleSkill.wait = 0;
									runCircleSkill.skillReady = false;
								}
							}
						}
						if (me.owner != null && me.skillDuration > 0) {
							if (me.skillDuration > me.owner.actionDelay) {
								me.owner.actionDelay = me.skillDuration;
								if (me.owner.owner.battle.events._onActionDelay != null) {
									me.owner.owner.battle.events._onActionDelay.__hx_invoke2_o(me.owner.actorData.id,
											haxe.lang.Runtime.undefined, ((double) ((me.skillDuration * 50))),
											haxe.lang.Runtime.undefined);
								}
								if (me.skillDuration > 0 && me.owner.movement != null) {
									me.owner.movement.eventOnNextTick = true;
								}
							}
						}
						me.appliableEffects = true;
						me.ticksPassed = (me.ticksInterval - me.castTime);
					}
					if (shouldRush) {
						if (rusher != null) {
							if (tower != null) {
								Squad squad = rusher.squad.squad;
								// Isolates the rusher so that locking the squad target does not
								// pull other units in.
								if ((squad == null || squad.units.length > 1)) {
									squad = new Squad();
									SquadBehavior squadBehavior = rusher.squad;
									if (squadBehavior.squad != null) {
										squadBehavior.squad.units.remove(squadBehavior.unit);
										if (squadBehavior.unit == squadBehavior.squad.leader) {
											squadBehavior.squad.leader = null;
											{
												Array<Unit> remaining = squadBehavior.squad.units;
												int index = 0;
												while (index < remaining.length) {
													Unit unit = remaining.__get(index);
													index++;
													if (!unit.attack.supporting) {
														squadBehavior.squad.leader = unit;
														break;
													}
												}
											}
										}
									}
									squadBehavior.squad = squad;
									squadBehavior.squad.units.push(squadBehavior.unit);
									if (squadBehavior.squad.leader == null) {squadBehavior.squad.leader =
											squadBehavior.unit;}
								}
								if (squad != null) {
									squad.target = tower;
									squad.lockTarget = true;
									if (squad.target != null) {
										Building target = squad.target;
										Unit leader = squad.leader;
										leader.movement.stopMovement();
										leader.attack.stopAttack();
										Unit attacker = squad.leader;
										// Counters and target-skill notifications change only when
										// the leader's target actually changes.
										if (attacker.target != target) {
											if (attacker.target != null) {
												Building prevTarget = attacker.target;
												prevTarget.incomingDpt -= attacker.attack.dpt;
												--prevTarget.incomingDptCount;
												MovementBehavior movement = attacker.movement;
												if (movement.nextObstacle != null) {
													Building nextObstacle = movement.nextObstacle;
													nextObstacle.incomingDpt -= movement.unit.attack.dpt;
													--nextObstacle.incomingDptCount;
												}
												movement.nextObstacle = null;
											}
											if (target != null) {
												if (target.attackers.indexOf(attacker, null) < 0) {
													target.attackers.push(attacker);
												}
												target.incomingDpt += attacker.attack.dpt;
												++target.incomingDptCount;
											}
											if (attacker.skills != null) {
												Skills skills = attacker.skills;
												if (skills.targetSkills != null) {
													{
														Array<Skill> targetSkills = skills.targetSkills;
														int skillIndex = 0;
														while (skillIndex < targetSkills.length) {
															Skill skill = targetSkills.__get(skillIndex);
															skillIndex++;
															if (skill.isAlive) {
																skill.onTarget(target);
															}
														}
													}
												}
											}
										}
										attacker.target = target;
										int row3 = target.actorData.row;
										int col3 = target.actorData.col;
										double range = ((double) (attacker.attack.radiusMax));
										int row4 = attacker.actorData.row;
										int col4 = attacker.actorData.col;
										int colW =
												target.actorData.width > 0 ? (target.actorData.width - 1) : 0;
										int rowH =
												target.actorData.height > 0 ? (target.actorData.height - 1) : 0;
										// Distance is measured to the nearest cell of the
										// building's footprint, so standing inside the span gives
										// 0.
										int dc = (col4 < col3 ? ((col3 - col4) < 0 ? -(col3 - col4) : (col3 - col4))
												: (col4 < (col3 + colW)
														? 0
														: ((col4 - (col3 + colW)) < 0
																? -(col4 - (col3 + colW))
																: (col4 - (col3 + colW)))));
										int dr = (row4 < row3 ? ((row3 - row4) < 0 ? -(row3 - row4) : (row3 - row4))
												: (row4 < (row3 + rowH)
														? 0
														: ((row4 - (row3 + rowH)) < 0
																? -(row4 - (row3 + rowH))
																: (row4 - (row3 + rowH)))));
										// True means attack in place; false sends the unit moving
										// toward the building.
										boolean moveToAttack = ((!(((double) (dc)) > range)
												&& !(((double) (dr)) > range))
												&& (((dc + dr) <= range)
														|| ((range == 1 ? ((range + 0.5)
																* (range + 0.5)) >= (((double) (dc)) * dc
																		+ ((double) (dr)) * dr)
																:
																(range * range) >= (((double) (dc)) * dc
																		+ ((double) (dr)) * dr)))));
										if (moveToAttack) {
											attacker.attack.setTarget(target);
										} else {
											attacker.movement.moveTo(target, null);
										}
										{
											Array<Unit> units = squad.units;
											int unitIndex = 0;
											while (unitIndex < units.length) {
												Unit unit = units.__get(unitIndex);
												unitIndex++;
												if (unit != squad.leader) {
													unit.movement.stopMovement();
													unit.attack.stopAttack();
												}
											}
										}
									}
								}
							}
						}
						// No event is raised when this skill has been retired or has lost its
						// owner.
						SkillData data = new SkillData();
						data.targetId = tower.actorData.id;
						if (this.isAlive && this.owner != null) {
							if (this.owner.owner.battle.events._onSkillApplied != null) {
								this.owner.owner.battle.events._onSkillApplied
										.__hx_invoke4_o(
												((double) ((this.skillId))), haxe.lang.Runtime.undefined,
												((double) ((this.type))), haxe.lang.Runtime.undefined,
												((double) ((this.owner.actorData.id))), haxe.lang.Runtime.undefined,
												0, data);
							}
						}
					}
				}
			}
		}
	}
}
