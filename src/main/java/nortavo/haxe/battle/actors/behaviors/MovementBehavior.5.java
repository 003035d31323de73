package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import haxe.root.Array;

public class MovementBehavior extends Behavior {
    public int kind;
    public int speed;

    public Unit unit;
    public boolean firstStep;
    public boolean secondStep;
    public Path path;
    public int distanceTicksTotal;
    public int distanceTicksLeft;
    public boolean attackingObstacle;
    public Building nextObstacle;

    public final void startStep() {
        Path currentPath = this.path;
        // The path is finished when it was force-stopped or when no node remains ahead (the
        // reversed index drops below zero). Only then does the unit leave movement and hand
        // control back to its squad.
        if (currentPath.forcedFinish || currentPath.nodes.length - currentPath.nextIndex - 1 < 0) {
            clearPath();
            Unit unit = this.unit;
            AttackBehavior attack = unit.attack;
            // дальнобойный юнит после перезарядки переходит в ближний бой
            final boolean melee = attack.setMeleeAfterRecharge && attack.isRanged;

            if (melee) {
                // Melee means adjacent range only: radius 1 and squared radius 1, with no bullet
                // travel time.
                attack.radiusMax = 1;
                attack.radiusMaxSquare = 1;
                attack.bulletSpeed = 0;
                attack.isRanged = false;
                attack.setMeleeAfterRecharge = false;
                attack.stopAttack();
                if ("unit".equals(attack.actor.actorData.kind)) {
                    Unit attacker = (Unit) attack.actor;
                    if (attacker.nextPriorityTargets != null) {
                        // A pending priority set replaces the current one only here, at the
                        // ranged-to-melee switch, and is then dropped so it is applied once.
                        attacker.priorityTargets = haxe.lang.Runtime.toInt(attacker.nextPriorityTargets);
                        attacker.nextPriorityTargets = null;
                    }
                    attacker.movement.stopMovement();
                    attacker.attack.stopAttack();
                    attacker.movement.clearPath();
                    // забываем о squad
                    SquadBehavior squadBehavior = attacker.squad;
                    if (squadBehavior.squad != null) {
                        Squad squadTemp = squadBehavior.squad;
                        Unit member = squadBehavior.unit;
                        squadTemp.units.remove(member);
                        // When the leaving unit was the leader, leadership passes to the first
                        // remaining member that is not supporting. If every remaining member is
                        // supporting, or none remain, the squad is left without a leader.
                        if (member == squadTemp.leader) {
                            squadTemp.leader = null;
                            Array units = squadTemp.units;
                            int leaderIndex = 0;
                            while (leaderIndex < units.length) {
                                Unit candidate = (Unit) units.__get(leaderIndex);
                                leaderIndex++;
                                if (!candidate.attack.supporting) {
                                    squadTemp.leader = candidate;
                                    break;
                                }
                            }
                        }
                        squadBehavior.squad = null;
                    }
                }
            }
            // Because the unit was just removed from its squad above, this is true whenever melee
            // is true. A melee unit therefore always ends up either joining a found squad or
            // getting a new one.
            final boolean lastMeleeAttack = melee && unit.squad.squad == null;
            if (melee && lastMeleeAttack) {
                // ищем себе squad для ближнего боя
                SquadBehavior squadBehavior = unit.squad;
                Squad found = squadBehavior.find();
                if (found != null) {
                    // The unit leaves any current squad before it is pushed into the found one, so
                    // it never sits in two unit lists at once.
                    if (squadBehavior.squad != null) {
                        Squad squadTemp = squadBehavior.squad;
                        Unit member = squadBehavior.unit;
                        squadTemp.units.remove(member);
                        if (member == squadTemp.leader) {
                            squadTemp.leader = null;
                            Array units = squadTemp.units;
                            int leaderIndex = 0;
                            while (leaderIndex < units.length) {
                                Unit candidate = (Unit) units.__get(leaderIndex);
                                leaderIndex++;
                                if (!candidate.attack.supporting) {
                                    squadTemp.leader = candidate;
                                    break;
                                }
                            }
                        }
                    }
                    squadBehavior.squad = found;
                    Squad joined = squadBehavior.squad;
                    Unit member = squadBehavior.unit;
                    joined.units.push(member);
                    // A squad with no leader takes the joining unit as leader. This also covers a
                    // squad left without a leader by a departure.
                    if (joined.leader == null) {
                        joined.leader = member;
                    }
                } else if (squadBehavior.squad == null) {
                    // A new squad is created only when no squad was found and the unit has none.
                    Squad created = squadBehavior.CreateNewSquad();
                    if (squadBehavior.squad != null) {
                        Squad squadTemp = squadBehavior.squad;
                        Unit member = squadBehavior.unit;
                        squadTemp.units.remove(member);
                        if (member == squadTemp.leader) {
                            squadTemp.leader = null;
                            Array units = squadTemp.units;
                            int leaderIndex = 0;
                            while (leaderIndex < units.length) {
                                Unit candidate = (Unit) units.__get(leaderIndex);
                                leaderIndex++;
                                if (!candidate.attack.supporting) {
                                    squadTemp.leader = candidate;
                                    break;
                                }
                            }
                        }
                    }
                    squadBehavior.squad = created;
                    Squad joined = squadBehavior.squad;
                    Unit member = squadBehavior.unit;
                    joined.units.push(member);
                    if (joined.leader == null) {
                        joined.leader = member;
                    }
                }
            }
            // This assumes the unit always belongs to a squad at this point, because
            // readyForOrders is called through unit.squad.squad without a null check.
            unit.squad.squad.readyForOrders(unit);
        } else {
            boolean proceed;
            // The first step of a fresh path skips target reselection and pathing and moves at
            // once. It also raises secondStep so that the next call may refine the path.
            if (firstStep) {
                secondStep = true;
                proceed = true;
            } else {
                final Path oldPath = this.path;

                // лидер отряда выбирает новую цель, если текущая не закреплена или уничтожена
                Squad squad = this.unit.squad.squad;
                Unit unit = this.unit;
                // Only the current leader re-evaluates the target. Other members just keep
                // following their paths, and after a leader repath they get stopped.
                squad.updateLeader();
                if (unit == squad.leader) {
                    // A locked, existing target is kept unless it is dead. A target that is not
                    // locked, or is missing, is always re-evaluated.
                    boolean targetFree = !(squad.lockTarget && squad.target != null);
                    boolean targetDead = false;
                    if (!targetFree) {
                        Building target = squad.target;
                        targetDead = target.life == null || target.life.hp <= 0;
                    }
                    if (targetFree || targetDead) {
                        final boolean bomber = unit.isBomber();
                        final boolean moreNormalSquad = !bomber && unit.priorityTargets != 0;

                        // если бомбер, то в первую очередь смотреть на стены
                        Array possibleTargets;
                        // Bombers look at walls first and fall back to buildings only when no
                        // walls exist. All other units always look at buildings.
                        if (!bomber || (possibleTargets = unit.owner.battle.defender.walls).length == 0) {
                            // иначе смотрим на остальные здания
                            possibleTargets = unit.owner.battle.defender.buildings;
                        }

                        // к кому бежать?
                        Building targetNew = null;
                        int targetIndex = 0;
                        int minDist = 0;
                        boolean priorityBuilding = false;
                        while (targetIndex < possibleTargets.length) {
                            Building candidate = (Building) possibleTargets.__get(targetIndex);
                            targetIndex++;

                            // This is the distance from the unit to the nearest cell of the
                            // building's footprint on each axis. The footprint spans col to col +
                            // width - 1. With width 3 at col 10, a unit at col 14 is 14 - 10 - 2 =
                            // 2 away, and a unit at col 11 is 0 away.
                            int selfCol = unit.actorData.col;
                            int otherCol = candidate.actorData.col;
                            int width = candidate.actorData.width;
                            if (width > 0) {
                                width--;
                            }
                            int absDiff;
                            if (selfCol < otherCol) {
                                absDiff = Math.abs(selfCol - otherCol);
                            } else if (selfCol >= otherCol + width) {
                                absDiff = Math.abs(selfCol - otherCol - width);
                            } else {
                                absDiff = 0;
                            }

                            int selfRow = unit.actorData.row;
                            int otherRow = candidate.actorData.row;
                            int height = candidate.actorData.height;
                            if (height > 0) {
                                height--;
                            }
                            int absDiff1;
                            if (selfRow < otherRow) {
                                absDiff1 = Math.abs(selfRow - otherRow);
                            } else if (selfRow >= otherRow + height) {
                                absDiff1 = Math.abs(selfRow - otherRow - height);
                            } else {
                                absDiff1 = 0;
                            }

                            int dist2 = absDiff * absDiff + absDiff1 * absDiff1;
                            // The first candidate is always taken as the starting minimum. It is
                            // only marked as priority when it is within visible range.
                            if (targetNew == null) {
                                if (dist2 <= unit.visibleRangeSquare) {
                                    priorityBuilding = (unit.priorityTargets & candidate.targetType) != 0;
                                }
                            } else if (moreNormalSquad && dist2 <= unit.visibleRangeSquare) {
                                if ((unit.priorityTargets & candidate.targetType) != 0) {
                                    if (!priorityBuilding) {
                                        minDist = dist2;
                                        targetNew = candidate;
                                        priorityBuilding = true;
                                        continue;
                                    }
                                    if (dist2 >= minDist) {
                                        continue;
                                    }
                                } else if (dist2 >= minDist || priorityBuilding) {
                                    continue;
                                }
                            } else if (dist2 >= minDist) {
                                continue;
                            }
                            minDist = dist2;
                            targetNew = candidate;
                        }

                        boolean rebuildPath;
                        if (targetNew != squad.target) {
                            Building target = squad.target;
                            boolean priorityOld = target != null
                                    && (target.targetType & unit.priorityTargets) != 0;
                            boolean priorityNew = targetNew != null
                                    && (unit.priorityTargets & targetNew.targetType) != 0;
                            // This dereferences squad.target without a null check. It assumes that
                            // a target differing from the new choice is non-null.
                            boolean targetLost = !(squad.target.life != null && squad.target.life.hp > 0);
                            // The target is switched when the old one is lost, when it was not a
                            // priority, or when the new one is a priority. Otherwise a live
                            // priority target is kept and no repath is done.
                            if (targetLost || !priorityOld || priorityNew) {
                                squad.setTarget(targetNew, false);
                                rebuildPath = true;
                            } else {
                                rebuildPath = false;
                            }
                        } else {
                            rebuildPath = false;
                        }

                        // The path is refined only on the step right after the first one, and only
                        // when the target did not change.
                        if (!rebuildPath && unit.movement.secondStep) {
                            MovementBehavior movement = unit.movement;
                            Actor target = squad.target;
                            int col = target.actorData.col;
                            int row = target.actorData.row;
                            // BattleMap.cells is a lazily filled static grid, so a missing column
                            // or cell is created on first access before it is read.
                            if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null) {
                                BattleMap.cells.__set(col, new Array<>());
                            }
                            if (BattleMap.cells.__get(col).length <= row
                                    || BattleMap.cells.__get(col).__get(row) == null) {
                                BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                            }
                            Cell targetCell = BattleMap.cells.__get(col).__get(row);

                            // The sum of the squad's damage per tick is passed to the pathfinder
                            // as a weight when a fresh path is computed.
                            double weightTotal = 0.0;
                            Array squadUnits = movement.unit.squad.squad.units;
                            int unitIndex = 0;
                            while (unitIndex < squadUnits.length) {
                                Unit member = (Unit) squadUnits.__get(unitIndex);
                                unitIndex++;
                                weightTotal += member.attack.dpt;
                            }

                            int unitCol = movement.unit.actorData.col;
                            int targetCol = target.actorData.col;
                            int targetWidth = target.actorData.width;
                            if (targetWidth > 0) {
                                targetWidth--;
                            }
                            int colDiff;
                            if (unitCol < targetCol) {
                                colDiff = Math.abs(unitCol - targetCol);
                            } else if (unitCol < targetCol + targetWidth) {
                                colDiff = 0;
                            } else {
                                colDiff = Math.abs(unitCol - targetCol - targetWidth);
                            }
                            int unitRow = movement.unit.actorData.row;
                            int targetRow = target.actorData.row;
                            int targetHeight = target.actorData.height;
                            if (targetHeight > 0) {
                                targetHeight--;
                            }
                            int rowDiff;
                            if (unitRow < targetRow) {
                                rowDiff = Math.abs(unitRow - targetRow);
                            } else if (unitRow < targetRow + targetHeight) {
                                rowDiff = 0;
                            } else {
                                rowDiff = Math.abs(unitRow - targetRow - targetHeight);
                            }

                            Path newPath;
                            // Path sharing is tried only when the target is more than 10 cells
                            // away, since 100 is the squared distance. Nearer targets always get a
                            // fresh path.
                            if (colDiff * colDiff + rowDiff * rowDiff > 100) {
                                // если юнит рядом идёт к той же цели тем же способом, берём его путь
                                newPath = null;

                                // проверка своей ячейки
                                Array ownCell = movement.actor.owner.battle.map.actors
                                        .__get(movement.unit.actorData.col)
                                        .__get(movement.unit.actorData.row);
                                int cellIndex = 0;
                                while (cellIndex < ownCell.length) {
                                    Actor other = (Actor) ownCell.__get(cellIndex);
                                    cellIndex++;
                                    boolean followUnit = false;
                                    // A unit may borrow a path from another unit only when that
                                    // unit heads for the same target, is following a path, has the
                                    // same movement mode, and has the same attack range. The
                                    // movement mode is whether it is kind 2 or has skill bit 1,
                                    // which also marks units that ignore obstacles below.
                                    if (other.actorData.id != movement.unit.actorData.id
                                            && "unit".equals(other.actorData.kind)) {
                                        Unit otherUnit = (Unit) other;
                                        followUnit = otherUnit.target != null
                                                && otherUnit.target.actorData.id == target.actorData.id
                                                && otherUnit.movement != null
                                                && otherUnit.movement.get_followingPath()
                                                && (otherUnit.movement.kind == 2
                                                || (otherUnit.movement.unit.unitSkills & 1) != 0)
                                                == (movement.kind == 2 || (movement.unit.unitSkills & 1) != 0)
                                                && otherUnit.attack != null
                                                && otherUnit.attack.radiusMax == movement.unit.attack.radiusMax;
                                    }
                                    if (!followUnit) {
                                        continue;
                                    }
                                    Path followedPath = other.movement.path;
                                    newPath = new Path(followedPath.passabilityVersion);
                                    // Only the nodes still ahead are copied: slice(0, remaining)
                                    // keeps the far end of the reversed list. With 8 nodes and
                                    // nextIndex 3, nodes 0 to 4 are copied. A used-up path still
                                    // yields its final node, index 0, but without a weight.
                                    int copyAt = followedPath.nodes.length - followedPath.nextIndex;
                                    if (copyAt <= 0) {
                                        newPath.nodes = new Array<>();
                                        newPath.nodes.push(followedPath.nodes.__get(0));
                                    } else {
                                        newPath.nodes = followedPath.nodes.slice(0, copyAt);
                                        newPath.weight = followedPath.weight;
                                    }
                                    break;
                                }

                                if (newPath == null) {
                                    // The scan covers the 3x3 block around the unit, clamped to
                                    // the map. The upper bounds are exclusive, so at the far edge
                                    // only the inner side is scanned.
                                    int col0 = movement.unit.actorData.col - 1 > 0
                                            ? movement.unit.actorData.col - 1 : 0;
                                    int col1 = movement.unit.actorData.col + 1 < movement.actor.owner.battle.map.cols
                                            ? movement.unit.actorData.col + 1 : movement.actor.owner.battle.map.cols;
                                    int row0 = movement.unit.actorData.row - 1 > 0
                                            ? movement.unit.actorData.row - 1 : 0;
                                    int row1 = movement.unit.actorData.row + 1 < movement.actor.owner.battle.map.rows
                                            ? movement.unit.actorData.row + 1 : movement.actor.owner.battle.map.rows;
                                    search:
                                    for (int cellCol = col0; cellCol < col1; cellCol++) {
                                        for (int cellRow = row0; cellRow < row1; cellRow++) {
                                            if (cellCol == movement.unit.actorData.col
                                                    && cellRow == movement.unit.actorData.row) {
                                                continue;
                                            }
                                            Array neighbours = movement.actor.owner.battle.map.actors
                                                    .__get(cellCol).__get(cellRow);
                                            int neighbourIndex = 0;
                                            while (neighbourIndex < neighbours.length) {
                                                Actor other = (Actor) neighbours.__get(neighbourIndex);
                                                neighbourIndex++;
                                                boolean followUnit = false;
                                                if ("unit".equals(other.actorData.kind)) {
                                                    Unit otherUnit = (Unit) other;
                                                    followUnit = otherUnit.target != null
                                                            && otherUnit.target.actorData.id == target.actorData.id
                                                            && otherUnit.movement != null
                                                            && otherUnit.movement.get_followingPath()
                                                            && (otherUnit.movement.kind == 2
                                                            || (otherUnit.movement.unit.unitSkills & 1) != 0)
                                                            == (movement.kind == 2
                                                            || (movement.unit.unitSkills & 1) != 0)
                                                            && otherUnit.attack != null
                                                            && otherUnit.attack.radiusMax
                                                            == movement.unit.attack.radiusMax;
                                                }
                                                if (!followUnit) {
                                                    continue;
                                                }
                                                if (other.movement != null && other.movement.path != null) {
                                                    Path followedPath = other.movement.path;
                                                    newPath = new Path(followedPath.passabilityVersion);
                                                    int copyAt = followedPath.nodes.length - followedPath.nextIndex;
                                                    if (copyAt <= 0) {
                                                        newPath.nodes = new Array<>();
                                                        newPath.nodes.push(followedPath.nodes.__get(0));
                                                    } else {
                                                        newPath.nodes = followedPath.nodes.slice(0, copyAt);
                                                        newPath.weight = followedPath.weight;
                                                    }
                                                    int nextIndex = newPath.nodes.length - newPath.nextIndex - 1;
                                                    PathNode next = nextIndex < 0 ? null : newPath.nodes.__get(nextIndex);
                                                    // первая точка чужого пути совпадает с нашей клеткой
                                                    if (next.col == movement.unit.actorData.col
                                                            && next.row == movement.unit.actorData.row) {
                                                        newPath.nextIndex++;
                                                        if (!newPath.forcedFinish
                                                                && newPath.nodes.length - newPath.nextIndex - 1 >= 0) {
                                                            int nextIndex1 = newPath.nodes.length - newPath.nextIndex - 1;
                                                            next = nextIndex1 < 0 ? null : newPath.nodes.__get(nextIndex1);
                                                        } else {
                                                            next = null;
                                                            newPath = null;
                                                        }
                                                    }
                                                    if (next != null) {
                                                        int dCol = Math.abs(next.col - movement.unit.actorData.col);
                                                        int dRow = Math.abs(next.row - movement.unit.actorData.row);
                                                        // до чужого пути не соседняя клетка: достраиваем путь к нему
                                                        if (dCol > 1 || dRow > 1) {
                                                            int joinCol = next.col;
                                                            int joinRow = next.row;
                                                            if (BattleMap.cells.length <= joinCol
                                                                    || BattleMap.cells.__get(joinCol) == null) {
                                                                BattleMap.cells.__set(joinCol, new Array<>());
                                                            }
                                                            if (BattleMap.cells.__get(joinCol).length <= joinRow
                                                                    || BattleMap.cells.__get(joinCol).__get(joinRow) == null) {
                                                                BattleMap.cells.__get(joinCol)
                                                                        .__set(joinRow, new Cell(joinCol, joinRow));
                                                            }
                                                            Cell joinCell = BattleMap.cells.__get(joinCol).__get(joinRow);
                                                            Path detour = movement.actor.owner.battle.map.pathfinder
                                                                    .findPath(movement.unit, joinCell, 1, 1, false, null);
                                                            PathNode last = newPath.nodes.__get(newPath.nodes.length - 1);
                                                            Array detourNodes = detour.nodes;
                                                            int detourIndex = 0;
                                                            while (detourIndex < detourNodes.length) {
                                                                PathNode node = (PathNode) detourNodes.__get(detourIndex);
                                                                detourIndex++;
                                                                if (last == null || last.col != node.col
                                                                        || last.row != node.row) {
                                                                    if (newPath.nodes.length == 0) {
                                                                        newPath.weight = node.g;
                                                                    }
                                                                    newPath.nodes.push(node);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    newPath = null;
                                                }
                                                if (newPath != null) {
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                newPath = null;
                            }
                            // A fresh full path to the whole target footprint is computed only
                            // when no path could be borrowed.
                            if (newPath == null) {
                                newPath = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit,
                                        targetCell, target.actorData.width, target.actorData.height, true,
                                        weightTotal);
                            }

                            // ставим задачу на исполнение движения
                            boolean sameLength = newPath != null
                                    && newPath.nodes.length - newPath.nextIndex - 1
                                    == unit.movement.path.nodes.length - unit.movement.path.nextIndex - 1;
                            // The leader gets the new path only when its remaining length differs
                            // from the current one. When it does, every other member is stopped
                            // and will re-queue for orders.
                            if (!sameLength) {
                                unit.movement.moveTo(squad.target, newPath);
                                Array orderedUnits = squad.units;
                                int orderIndex = 0;
                                while (orderIndex < orderedUnits.length) {
                                    Unit member = (Unit) orderedUnits.__get(orderIndex);
                                    orderIndex++;
                                    if (unit != member) {
                                        member.movement.stopMovement();
                                        member.attack.stopAttack();
                                    }
                                }
                            }
                        }
                    }
                }
                // A step only proceeds when the path was not replaced meanwhile. After moveTo the
                // new path starts on its own cycle.
                proceed = oldPath == this.path;
            }

            if (proceed) {
                Path stepPath = this.path;
                // Path nodes are stored in reverse: the next node sits at nodes.length - nextIndex
                // - 1, so advancing means incrementing nextIndex. With 5 nodes and nextIndex 0 the
                // next node is index 4; once nextIndex reaches 5 the index is -1 and the path is
                // used up.
                int nextIndex = stepPath.nodes.length - stepPath.nextIndex - 1;
                PathNode next = nextIndex < 0 ? null : stepPath.nodes.__get(nextIndex);
                distanceTicksTotal = speed;
                // расстояние до соседней клетки, координатами отличающейся по x и y одновременно
                if (this.actor.actorData.col != next.col && this.actor.actorData.row != next.row) {
                    // A diagonal move takes about √2 times the ticks of a straight one. A speed of
                    // 10 gives 14 ticks after truncation.
                    distanceTicksTotal = (int) (distanceTicksTotal * 1.414213562);
                }
                distanceTicksLeft = distanceTicksTotal;
                attackingObstacle = false;
                // Units of kind 2 or with skill bit 1 ignore obstacles. All other units track the
                // first live building on the rest of their path.
                if (!(kind == 2 || (unit.unitSkills & 1) != 0)) {
                    // A dead obstacle is released: its incoming damage and attacker count are
                    // lowered by this unit's share before another obstacle is chosen.
                    if (nextObstacle != null && !(nextObstacle.life != null && nextObstacle.life.hp > 0)) {
                        if (nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            nextObstacle.incomingDptCount--;
                        }
                        nextObstacle = null;
                    }
                    if (nextObstacle == null) {
                        Building obstacle = null;
                        if (path.hasObstacles) {
                            // The loop uses a negated counter so that it walks reversed indices
                            // from the next node down to index 0, the path's end.
                            int obstacleNextIndex = -(path.nodes.length - path.nextIndex - 1);
                            while (obstacleNextIndex < 1) {
                                PathNode node = path.nodes.__get(-(obstacleNextIndex++));
                                if (node.building != null
                                        && node.building.life != null
                                        && node.building.life.hp > 0) {
                                    obstacle = node.building;
                                    break;
                                }
                            }
                            if (obstacle == null) {
                                // hasObstacles is cleared once no live building remains ahead, so
                                // later steps skip the scan.
                                path.hasObstacles = false;
                            }
                        }
                        if (nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            nextObstacle.incomingDptCount--;
                        }
                        if (obstacle != null) {
                            // The unit is added to the obstacle's attackers only once. Its
                            // incoming damage is added here once for each assignment and taken
                            // back when the obstacle is released.
                            if (obstacle.attackers.indexOf(unit, null) < 0) {
                                obstacle.attackers.push(unit);
                            }
                            obstacle.incomingDpt += unit.attack.dpt;
                            obstacle.incomingDptCount++;
                        }
                        nextObstacle = obstacle;
                    }
                    // The unit attacks the obstacle only once it is within attack radius. Until
                    // then it keeps walking toward it.
                    if (nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                        attackingObstacle = true;
                        unit.attack.setTarget(nextObstacle);
                    }
                }
                moveEvent();
                if (!firstStep) {
                    secondStep = false;
                } else {
                    firstStep = false;
                }
            }
        }
    }

    public void stopMovement() {
        // Stopping only marks the path as force-finished. The next startStep then treats it as
        // done and returns the unit to its squad.
        if (unit.movement.get_followingPath()) {
            unit.movement.path.forcedFinish = true;
        }
    }
}
