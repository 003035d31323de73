package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import haxe.root.Array;

public class MovementBehavior extends Behavior
{
	public Building nextObstacle;
	public boolean firstStep;
	public boolean secondStep;
	public int distanceTicksLeft;
	public int distanceTicksTotal;
	public int speed;
	public boolean eventOnNextTick;
	public Path path;
	public int kind;
	public boolean attackingObstacle;
	public Unit unit;

	public void tick()
	{
		if (get_followingPath())
		{
			if (attackingObstacle)
			{
				attackingObstacle = false;
				// units of kind 2 and units with skill flag 1 do not stop at obstacles
				if (!(kind == 2 || (unit.unitSkills & 1) != 0))
				{
					if (nextObstacle != null && (nextObstacle.life == null || nextObstacle.life.hp <= 0))
					{
						if (nextObstacle != null)
						{
							nextObstacle.incomingDpt -= unit.attack.dpt;
							nextObstacle.incomingDptCount--;
						}
						nextObstacle = null;
					}
					if (nextObstacle == null)
					{
						Building obstacle = null;
						if (path.hasObstacles)
						{
							// look for the nearest living building from the current node to the end of the path
							for (int index = path.nodes.length - path.nextIndex - 1; index >= 0; index--)
							{
								PathNode node = path.nodes.__get(index);
								if (node.building != null && node.building.life != null && node.building.life.hp > 0)
								{
									obstacle = node.building;
									break;
								}
							}
							if (obstacle == null)
							{
								path.hasObstacles = false;
							}
						}
						if (nextObstacle != null)
						{
							nextObstacle.incomingDpt -= unit.attack.dpt;
							nextObstacle.incomingDptCount--;
						}
						if (obstacle != null)
						{
							if (obstacle.attackers.indexOf(unit, null) < 0)
							{
								obstacle.attackers.push(unit);
							}
							obstacle.incomingDpt += unit.attack.dpt;
							obstacle.incomingDptCount++;
						}
						nextObstacle = obstacle;
					}
					if (nextObstacle != null)
					{
						if (unit.distanceInRange(nextObstacle, unit.attack.radiusMax))
						{
							attackingObstacle = true;
							unit.attack.setTarget(nextObstacle);
						}
					}
				}
				moveEvent();
			}
			if (!attackingObstacle && --distanceTicksLeft <= 0)
			{
				// Path nodes are stored in reverse: the node to step onto next sits at index
				// length - nextIndex - 1, so a negative index means no node is left.
				int nodeIndex = path.nodes.length - path.nextIndex - 1;
				PathNode node;
				if (nodeIndex < 0)
				{
					node = null;
				}
				else
				{
					node = path.nodes.__get(nodeIndex);
				}
				Unit unitA = unit;
				BattleMap gameField = unitA.owner.battle.map;
				// A zero-sized unit occupies only its anchor cell; larger ones are removed from
				// every cell of their footprint before the position changes.
				if (unitA.actorData.width == 0 && unitA.actorData.height == 0)
				{
					gameField.actors.__get(unitA.actorData.col).__get(unitA.actorData.row).remove(unitA);
				}
				else
				{
					int colEnd = unitA.actorData.col + unitA.actorData.width;
					int rowEnd = unitA.actorData.row + unitA.actorData.height;
					for (int col = unitA.actorData.col; col < colEnd; col++)
					{
						for (int row = unitA.actorData.row; row < rowEnd; row++)
						{
							gameField.actors.__get(col).__get(row).remove(unitA);
						}
					}
				}
				// Assumes a next node exists; with an empty remainder node is null and this
				// throws, so reaching here relies on the path still holding a node.
				unitA.data.col = node.col;
				unitA.data.row = node.row;
				BattleMap gameField1 = unitA.owner.battle.map;
				// The unit is re-registered only in its new anchor cell, whatever its width and
				// height.
				gameField1.actors.__get(unitA.actorData.col).__get(unitA.actorData.row).push(unitA);
				// Turrets on the entered cell fire unless both aiming flags 4 and 1 are set on the
				// unit.
				if (unitA.life != null && ((unitA.life.aimingMode & 4) == 0 || (unitA.life.aimingMode & 1) == 0)
						&& gameField1.turrets.__get(unitA.actorData.col).__get(unitA.actorData.row).length > 0)
				{
					Array turrets = gameField1.turrets.__get(unitA.actorData.col).__get(unitA.actorData.row);
					int turretIndex = 0;
					while (turretIndex < turrets.length)
					{
						Building building = (Building) turrets.__get(turretIndex);
						turretIndex++;
						((Defender) building.owner).activateTurret(building, unitA);
					}
				}
				if (unitA.skills != null)
				{
					Skills skills = unitA.skills;
					if (skills.moveSkills != null)
					{
						Array moveSkills = skills.moveSkills;
						int skillIndex = 0;
						while (skillIndex < moveSkills.length)
						{
							Skill skill = (Skill) moveSkills.__get(skillIndex);
							skillIndex++;
							if (skill.isAlive)
							{
								skill.onMove();
							}
						}
					}
				}
				// A path that was forced to finish or has run out is cleared before nextIndex is
				// advanced, so no index past the end is read.
				if (path.forcedFinish || path.nodes.length - path.nextIndex - 1 < 0)
				{
					clearPath();
				}
				else if (path != null && distanceTicksLeft <= 0)
				{
					// Advancing nextIndex consumes the node just entered; the same check below
					// then detects that this was the last node.
					path.nextIndex++;
					if (path.forcedFinish || path.nodes.length - path.nextIndex - 1 < 0)
					{
						clearPath();
						Unit unitA2 = unit;
						AttackBehavior attack = unitA2.attack;
						// a ranged attacker marked for it switches to melee when its path ends
						boolean switchedMode = attack.setMeleeAfterRecharge && attack.isRanged;
						if (switchedMode)
						{
							// Melee reach is one cell, and the squared radius is kept equal to it
							// (1 * 1 = 1).
							attack.radiusMax = 1;
							attack.radiusMaxSquare = 1;
							attack.bulletSpeed = 0;
							attack.isRanged = false;
							attack.setMeleeAfterRecharge = false;
							attack.stopAttack();
							if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
							{
								Unit attacker = (Unit) attack.actor;
								if (!haxe.lang.Runtime.eq(attacker.nextPriorityTargets, null))
								{
									attacker.priorityTargets = haxe.lang.Runtime.toInt(attacker.nextPriorityTargets);
									attacker.nextPriorityTargets = null;
								}
								attacker.movement.stopMovement();
								attacker.attack.stopAttack();
								attacker.movement.clearPath();
								// Leaving the old squad: if the leaving unit led it, the first
								// member that is not supporting becomes leader, or none if all are
								// supporting.
								SquadBehavior squad = attacker.squad;
								if (squad.squad != null)
								{
									Squad oldSquad = squad.squad;
									Unit member = squad.unit;
									oldSquad.units.remove(member);
									if (member == oldSquad.leader)
									{
										oldSquad.leader = null;
										Array units = oldSquad.units;
										int unitIndex = 0;
										while (unitIndex < units.length)
										{
											Unit candidate = (Unit) units.__get(unitIndex);
											unitIndex++;
											if (!candidate.attack.supporting)
											{
												oldSquad.leader = candidate;
												break;
											}
										}
									}
									squad.squad = null;
								}
							}
						}
						// After the mode switch the unit has no squad, so it joins a matching
						// squad or, failing that, a new one; readyForOrders below needs
						// squad.squad to be set.
						if (switchedMode && unitA2.squad.squad == null)
						{
							SquadBehavior squad = unitA2.squad;
							Squad targetSquad = squad.find();
							if (targetSquad != null)
							{
								if (squad.squad != null)
								{
									Squad oldSquad = squad.squad;
									Unit member = squad.unit;
									oldSquad.units.remove(member);
									if (member == oldSquad.leader)
									{
										oldSquad.leader = null;
										Array units = oldSquad.units;
										int unitIndex = 0;
										while (unitIndex < units.length)
										{
											Unit candidate = (Unit) units.__get(unitIndex);
											unitIndex++;
											if (!candidate.attack.supporting)
											{
												oldSquad.leader = candidate;
												break;
											}
										}
									}
								}
								squad.squad = targetSquad;
								Squad joinedSquad = squad.squad;
								Unit member = squad.unit;
								joinedSquad.units.push(member);
								if (joinedSquad.leader == null)
								{
									joinedSquad.leader = member;
								}
							}
							else if (squad.squad == null)
							{
								Squad newSquad = squad.CreateNewSquad();
								if (squad.squad != null)
								{
									Squad oldSquad = squad.squad;
									Unit member = squad.unit;
									oldSquad.units.remove(member);
									if (member == oldSquad.leader)
									{
										oldSquad.leader = null;
										Array units = oldSquad.units;
										int unitIndex = 0;
										while (unitIndex < units.length)
										{
											Unit candidate = (Unit) units.__get(unitIndex);
											unitIndex++;
											if (!candidate.attack.supporting)
											{
												oldSquad.leader = candidate;
												break;
											}
										}
									}
								}
								squad.squad = newSquad;
								Squad joinedSquad = squad.squad;
								Unit member = squad.unit;
								joinedSquad.units.push(member);
								if (joinedSquad.leader == null)
								{
									joinedSquad.leader = member;
								}
							}
						}
						// Only reached with a squad assigned; without a mode switch the unit must
						// already belong to one.
						unitA2.squad.squad.readyForOrders(unitA2);
					}
					else
					{
						boolean stepReady;
						if (firstStep)
						{
							// The very first step is taken without leader retargeting; secondStep
							// marks that the next step should run the path refresh below.
							secondStep = true;
							stepReady = true;
						}
						else
						{
							Path pathBefore = this.path;
							// Only the squad leader re-evaluates the target; other members keep
							// their path, and stepReady stays true unless this call replaced the
							// path.
							Squad squad = this.unit.squad.squad;
							Unit leader = this.unit;
							squad.updateLeader();
							if (leader == squad.leader)
							{
								// A locked, still-living target is kept; otherwise the nearest
								// building is searched again.
								boolean noTarget = !(squad.lockTarget && squad.target != null);
								boolean targetKilled = false;
								if (!noTarget)
								{
									Building target = squad.target;
									if (target.life == null || target.life.hp <= 0)
									{
										targetKilled = true;
									}
								}
								if (noTarget || targetKilled)
								{
									boolean bomber = leader.isBomber();
									boolean usePriority = !bomber && leader.priorityTargets != 0;
									Array nearTarget;
									// Bombers aim at walls when any stand; with no walls, or for
									// other units, all defender buildings are candidates.
									if (!bomber || (nearTarget = leader.owner.battle.defender.walls).length == 0)
									{
										nearTarget = leader.owner.battle.defender.buildings;
									}
									Building nearest = null;
									int nearestDistance = 0;
									boolean priorityFound = false;
									int candidateIndex = 0;
									while (candidateIndex < nearTarget.length)
									{
										Building buildingTarget = (Building) nearTarget.__get(candidateIndex);
										candidateIndex++;
										int leftX = leader.actorData.col;
										int rightX = buildingTarget.actorData.col;
										// Distance is measured to the building's footprint: with
										// width 3 at col 10 the span is cols 10..12, so a unit at
										// col 14 has distX = 14 - 10 - 2 = 2.
										int sizeX = buildingTarget.actorData.width;
										if (sizeX > 0)
										{
											sizeX--;
										}
										int distX;
										if (leftX < rightX)
										{
											distX = Math.abs(leftX - rightX);
										}
										else if (leftX < rightX + sizeX)
										{
											distX = 0;
										}
										else
										{
											distX = Math.abs(leftX - rightX - sizeX);
										}
										int leftY = leader.actorData.row;
										int rightY = buildingTarget.actorData.row;
										int sizeY = buildingTarget.actorData.height;
										if (sizeY > 0)
										{
											sizeY--;
										}
										int distY;
										if (leftY < rightY)
										{
											distY = Math.abs(leftY - rightY);
										}
										else if (leftY >= rightY + sizeY)
										{
											distY = Math.abs(leftY - rightY - sizeY);
										}
										else
										{
											distY = 0;
										}
										// Squared distance, compared against visibleRangeSquare
										// without a square root.
										int distance = distX * distX + distY * distY;
										// The first candidate is always taken, even outside
										// visible range; priorityFound is only set when it lies
										// within range.
										if (nearest == null)
										{
											if (distance <= leader.visibleRangeSquare)
											{
												priorityFound = (leader.priorityTargets & buildingTarget.targetType) != 0;
											}
										}
										else if (usePriority && distance <= leader.visibleRangeSquare)
										{
											if ((leader.priorityTargets & buildingTarget.targetType) != 0)
											{
												if (!priorityFound)
												{
													nearestDistance = distance;
													nearest = buildingTarget;
													priorityFound = true;
													continue;
												}
												if (distance >= nearestDistance)
												{
													continue;
												}
											}
											else if (distance >= nearestDistance || priorityFound)
											{
												continue;
											}
										}
										else if (distance >= nearestDistance)
										{
											continue;
										}
										nearestDistance = distance;
										nearest = buildingTarget;
									}
									boolean resetAndFind;
									// A new target replaces the current one if the current is
									// destroyed, is not a priority target, or the new one is a
									// priority target.
									if (nearest != squad.target)
									{
										Building currentTarget = squad.target;
										boolean currentIsPriority = currentTarget != null
												&& (currentTarget.targetType & leader.priorityTargets) != 0;
										boolean newTargetIsPriority = nearest != null
												&& (leader.priorityTargets & nearest.targetType) != 0;
										// Reads squad.target unchecked; this relies on the squad
										// already having a target when a new nearest is found.
										boolean targetIsDestroyed = squad.target.life == null || squad.target.life.hp <= 0;
										if (targetIsDestroyed || !currentIsPriority || newTargetIsPriority)
										{
											squad.setTarget(nearest, false);
											resetAndFind = true;
										}
										else
										{
											resetAndFind = false;
										}
									}
									else
									{
										resetAndFind = false;
									}
									// The path is recomputed only on the step after the first one,
									// and only when the target was not just reset by setTarget.
									if (!resetAndFind && leader.movement.secondStep)
									{
										MovementBehavior m = leader.movement;
										Actor target = squad.target;
										int tX = target.actorData.col;
										int tY = target.actorData.row;
										// The shared cell cache is filled lazily, so a Cell for
										// the target's anchor is created on first use.
										if (BattleMap.cells.length <= tX || BattleMap.cells.__get(tX) == null)
										{
											BattleMap.cells.__set(tX, new Array<>());
										}
										if (BattleMap.cells.__get(tX).length <= tY || BattleMap.cells.__get(tX).__get(tY) == null)
										{
											BattleMap.cells.__get(tX).__set(tY, new Cell(tX, tY));
										}
										Cell destination = BattleMap.cells.__get(tX).__get(tY);
										// Summed damage per tick of the whole squad is handed to
										// the pathfinder for weighing obstacles.
										double dpt = 0.0;
										Squad ownSquad = m.unit.squad.squad;
										Array squadUnits = ownSquad.units;
										int squadIndex = 0;
										while (squadIndex < squadUnits.length)
										{
											Unit u = (Unit) squadUnits.__get(squadIndex);
											squadIndex++;
											dpt += u.attack.dpt;
										}
										int sourceX = m.unit.actorData.col;
										int targetX = target.actorData.col;
										int sizeX = target.actorData.width;
										if (sizeX > 0)
										{
											sizeX--;
										}
										int distX;
										if (sourceX < targetX)
										{
											distX = Math.abs(sourceX - targetX);
										}
										else if (sourceX < targetX + sizeX)
										{
											distX = 0;
										}
										else
										{
											distX = Math.abs(sourceX - targetX - sizeX);
										}
										int sourceY = m.unit.actorData.row;
										int targetY = target.actorData.row;
										int sizeY = target.actorData.height;
										if (sizeY > 0)
										{
											sizeY--;
										}
										int distY;
										if (sourceY < targetY)
										{
											distY = Math.abs(sourceY - targetY);
										}
										else if (sourceY < targetY + sizeY)
										{
											distY = 0;
										}
										else
										{
											distY = Math.abs(sourceY - targetY - sizeY);
										}
										Path newPath = null;
										// Beyond a squared distance of 100, i.e. more than 10
										// cells, a path of another unit with the same target,
										// obstacle handling and reach is copied instead of
										// searched.
										if (distX * distX + distY * distY > 100)
										{
											// far from the target: try to reuse the path of a unit heading to the same target
											Array actorOnTheSameCell = m.actor.owner.battle.map.actors.__get(m.unit.actorData.col)
													.__get(m.unit.actorData.row);
											int actorIndex = 0;
											while (actorIndex < actorOnTheSameCell.length)
											{
												Actor actor = (Actor) actorOnTheSameCell.__get(actorIndex);
												actorIndex++;
												boolean sameGoal = false;
												if (actor.actorData.id != m.unit.actorData.id
														&& haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
												{
													Unit other = (Unit) actor;
													sameGoal = other.target != null
															&& other.target.actorData.id == target.actorData.id
															&& other.movement != null
															&& other.movement.get_followingPath()
															&& (other.movement.kind == 2 || (other.movement.unit.unitSkills & 1) != 0)
																	== (m.kind == 2 || (m.unit.unitSkills & 1) != 0)
															&& other.attack != null
															&& other.attack.radiusMax == m.unit.attack.radiusMax;
												}
												if (!sameGoal)
												{
													continue;
												}
												Path sample = actor.movement.path;
												// Only the unwalked remainder is copied: nodes 0 ..
												// length - nextIndex - 1, since the array runs from
												// goal to start.
												newPath = new Path(sample.passabilityVersion);
												int nodesLeft = sample.nodes.length - sample.nextIndex;
												if (nodesLeft <= 0)
												{
													newPath.nodes = new Array<>();
													newPath.nodes.push(sample.nodes.__get(0));
												}
												else
												{
													newPath.nodes = sample.nodes.slice(0, nodesLeft);
													newPath.weight = sample.weight;
												}
												break;
											}
											if (newPath == null)
											{
												// Scans the 3x3 block around the unit clipped to the
												// map; the upper bound is exclusive, so cells at col
												// + 1 and row + 1 are left out.
												int minX = m.unit.actorData.col - 1 > 0 ? m.unit.actorData.col - 1 : 0;
												int maxX = m.unit.actorData.col + 1 < m.actor.owner.battle.map.cols
														? m.unit.actorData.col + 1
														: m.actor.owner.battle.map.cols;
												int minY = m.unit.actorData.row - 1 > 0 ? m.unit.actorData.row - 1 : 0;
												int maxY = m.unit.actorData.row + 1 < m.actor.owner.battle.map.rows
														? m.unit.actorData.row + 1
														: m.actor.owner.battle.map.rows;
												for (int xx = minX; xx < maxX; xx++)
												{
													for (int yy = minY; yy < maxY; yy++)
													{
														if (xx != m.unit.actorData.col || yy != m.unit.actorData.row)
														{
															Array cellActors = m.actor.owner.battle.map.actors.__get(xx).__get(yy);
															int cellActorIndex = 0;
															while (cellActorIndex < cellActors.length)
															{
																Actor actor = (Actor) cellActors.__get(cellActorIndex);
																cellActorIndex++;
																boolean sameGoal = false;
																if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
																{
																	Unit other = (Unit) actor;
																	sameGoal = other.target != null
																			&& other.target.actorData.id == target.actorData.id
																			&& other.movement != null
																			&& other.movement.get_followingPath()
																			&& (other.movement.kind == 2 || (other.movement.unit.unitSkills & 1) != 0)
																					== (m.kind == 2 || (m.unit.unitSkills & 1) != 0)
																			&& other.attack != null
																			&& other.attack.radiusMax == m.unit.attack.radiusMax;
																}
																if (sameGoal)
																{
																	if (actor.movement != null && actor.movement.path != null)
																	{
																		Path sample = actor.movement.path;
																		newPath = new Path(sample.passabilityVersion);
																		int nodesLeft = sample.nodes.length - sample.nextIndex;
																		if (nodesLeft <= 0)
																		{
																			newPath.nodes = new Array<>();
																			newPath.nodes.push(sample.nodes.__get(0));
																		}
																		else
																		{
																			newPath.nodes = sample.nodes.slice(0, nodesLeft);
																			newPath.weight = sample.weight;
																		}
																		int endIndex = newPath.nodes.length - newPath.nextIndex - 1;
																		PathNode node1;
																		if (endIndex < 0)
																		{
																			node1 = null;
																		}
																		else
																		{
																			node1 = newPath.nodes.__get(endIndex);
																		}
																		// If the borrowed path's next node is this unit's
																		// own cell, it is skipped; a path with nothing after
																		// it is dropped.
																		if (node1.col == m.unit.actorData.col && node1.row == m.unit.actorData.row)
																		{
																			newPath.nextIndex++;
																			if (!newPath.forcedFinish && newPath.nodes.length - newPath.nextIndex - 1 >= 0)
																			{
																				int nextEndIndex = newPath.nodes.length - newPath.nextIndex - 1;
																				if (nextEndIndex < 0)
																				{
																					node1 = null;
																				}
																				else
																				{
																					node1 = newPath.nodes.__get(nextEndIndex);
																				}
																			}
																			else
																			{
																				node1 = null;
																				newPath = null;
																			}
																		}
																		if (node1 != null)
																		{
																			int deltaX = Math.abs(node1.col - m.unit.actorData.col);
																			int deltaY = Math.abs(node1.row - m.unit.actorData.row);
																			// the borrowed path does not start next to this unit: prepend a way to it
																			if (deltaX > 1 || deltaY > 1)
																			{
																				int col = node1.col;
																				int row = node1.row;
																				if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null)
																				{
																					BattleMap.cells.__set(col, new Array<>());
																				}
																				if (BattleMap.cells.__get(col).length <= row
																						|| BattleMap.cells.__get(col).__get(row) == null)
																				{
																					BattleMap.cells.__get(col).__set(row, new Cell(col, row));
																				}
																				Cell destination1 = BattleMap.cells.__get(col).__get(row);
																				Path tail = m.actor.owner.battle.map.pathfinder.findPath(m.unit,
																						destination1, 1, 1, false, null);
																				PathNode lastNode = newPath.nodes.__get(newPath.nodes.length - 1);
																				Array tailNodes = tail.nodes;
																				int tailIndex = 0;
																				while (tailIndex < tailNodes.length)
																				{
																					PathNode node2 = (PathNode) tailNodes.__get(tailIndex);
																					tailIndex++;
																					// Consecutive duplicate nodes are not pushed, so the
																					// joint between the two paths does not repeat a
																					// cell.
																					if (lastNode == null || lastNode.col != node2.col || lastNode.row != node2.row)
																					{
																						if (newPath.nodes.length == 0)
																						{
																							newPath.weight = node2.g;
																						}
																						newPath.nodes.push(node2);
																					}
																				}
																			}
																		}
																	}
																	else
																	{
																		newPath = null;
																	}
																	if (newPath != null)
																	{
																		break;
																	}
																}
															}
														}
														if (newPath != null)
														{
															break;
														}
													}
													if (newPath != null)
													{
														break;
													}
												}
											}
										}
										if (newPath == null)
										{
											newPath = m.actor.owner.battle.map.pathfinder.findPath(m.unit, destination,
													target.actorData.width, target.actorData.height, true, dpt);
										}
										boolean samePathLength = false;
										if (newPath != null)
										{
											Path currentPath = leader.movement.path;
											// A new path with the same number of remaining nodes
											// as the current one is ignored, so the squad does not
											// stop and restart for no gain.
											if (newPath.nodes.length - newPath.nextIndex - 1
													== currentPath.nodes.length - currentPath.nextIndex - 1)
											{
												samePathLength = true;
											}
										}
										if (!samePathLength)
										{
											// Other members stop moving and attacking so they can
											// take orders again from the leader's new route.
											leader.movement.moveTo(squad.target, newPath);
											Array members = squad.units;
											int memberIndex = 0;
											while (memberIndex < members.length)
											{
												Unit u = (Unit) members.__get(memberIndex);
												memberIndex++;
												if (leader != u)
												{
													u.movement.stopMovement();
													u.attack.stopAttack();
												}
											}
										}
									}
								}
							}
							// If the leader's path was replaced by moveTo, this step is abandoned;
							// the new path sets its own timing.
							stepReady = pathBefore == this.path;
						}
						if (stepReady)
						{
							Path current = this.path;
							int nextNodeIndex = current.nodes.length - current.nextIndex - 1;
							PathNode nextNode;
							if (nextNodeIndex < 0)
							{
								nextNode = null;
							}
							else
							{
								nextNode = current.nodes.__get(nextNodeIndex);
							}
							distanceTicksTotal = speed;
							// diagonal steps take longer
							if (this.actor.actorData.col != nextNode.col && this.actor.actorData.row != nextNode.row)
							{
								double newSpeed = distanceTicksTotal;
								distanceTicksTotal = (int) (newSpeed * 1.414213562);
							}
							distanceTicksLeft = distanceTicksTotal;
							attackingObstacle = false;
							// The obstacle check runs again at each new step so that a building
							// blocking the next node is attacked once it is in reach.
							if (!(kind == 2 || (unit.unitSkills & 1) != 0))
							{
								// Dropping a dead obstacle gives back this unit's share of its
								// incoming damage and count, keeping those totals matched to live
								// attackers.
								if (nextObstacle != null && (nextObstacle.life == null || nextObstacle.life.hp <= 0))
								{
									if (nextObstacle != null)
									{
										nextObstacle.incomingDpt -= unit.attack.dpt;
										nextObstacle.incomingDptCount--;
									}
									nextObstacle = null;
								}
								if (nextObstacle == null)
								{
									Building obstacle = null;
									if (path.hasObstacles)
									{
										for (int index = path.nodes.length - path.nextIndex - 1; index >= 0; index--)
										{
											PathNode pathNode = path.nodes.__get(index);
											if (pathNode.building != null && pathNode.building.life != null
													&& pathNode.building.life.hp > 0)
											{
												obstacle = pathNode.building;
												break;
											}
										}
										if (obstacle == null)
										{
											path.hasObstacles = false;
										}
									}
									if (nextObstacle != null)
									{
										nextObstacle.incomingDpt -= unit.attack.dpt;
										nextObstacle.incomingDptCount--;
									}
									if (obstacle != null)
									{
										if (obstacle.attackers.indexOf(unit, null) < 0)
										{
											obstacle.attackers.push(unit);
										}
										obstacle.incomingDpt += unit.attack.dpt;
										obstacle.incomingDptCount++;
									}
									nextObstacle = obstacle;
								}
								if (nextObstacle != null)
								{
									if (unit.distanceInRange(nextObstacle, unit.attack.radiusMax))
									{
										attackingObstacle = true;
										unit.attack.setTarget(nextObstacle);
									}
								}
							}
							moveEvent();
							// After the first step secondStep is true for exactly one further step
							// and is then cleared.
							if (!firstStep)
							{
								secondStep = false;
							}
							else
							{
								firstStep = false;
							}
						}
					}
				}
			}
			// A pending event is emitted at the end of the tick, after all movement changes.
			if (eventOnNextTick)
			{
				moveEvent();
			}
		}
	}

}
