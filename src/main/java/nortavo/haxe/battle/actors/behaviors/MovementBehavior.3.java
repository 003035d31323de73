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

/**
 * Moves a unit along a path whose nodes are stored in reverse order. Units heading to the same
 * target share paths, and buildings lying on the path are marked as obstacles to break.
 */
public class MovementBehavior extends Behavior {
    public int kind;
    public int speed;

    //Общие переменные
    public Unit unit;
    public Path path;
    public int distanceTicksLeft;
    public int distanceTicksTotal;
    public boolean firstStep;
    public boolean secondStep;
    //Переменные для ломания зданий
    public Building nextObstacle;
    public boolean attackingObstacle;

    /**
     * If path is null, a path is borrowed from a nearby unit with the same target, or else
     * searched for. A given path is used as it is. Arriving at the end, or having no nodes left,
     * hands the unit back to its squad.
     */
    public void moveTo(Actor target, Path path) {
        Path shortPath = null;
        if(path == null) {
            int x = target.actorData.col;
            int y = target.actorData.row;

            if(BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) BattleMap.cells.__set(x, new Array<>());
            if(BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) BattleMap.cells.__get(x).__set(y, new Cell(x, y));
            Cell targetCell = BattleMap.cells.__get(x).__get(y);

            // The combined damage per tick of the whole squad is passed to the pathfinder for the
            // fallback search.
            double dpt = 0;
            Array units = unit.squad.squad.units;
            int unitIndex = 0;
            while(unitIndex < units.length) {
                Unit currentUnit = (Unit) units.__get(unitIndex);
                ++unitIndex;
                dpt += currentUnit.attack.dpt;
            }

            //Ищем ближнего друга, который идет туда же
            int n = target.actorData.width;
            // This is the distance along one axis from the unit to the target's footprint; it is 0
            // when the unit lies inside the span. For example, a target at col 5 with width 3
            // covers cols 5..7. A unit at col 9 gives 9 - 5 - 2 = 2, and a unit at col 3 gives |3
            // - 5| = 2.
            int a = (n > 0) ? n - 1 : n;
            int n1 = unit.actorData.col;
            int b = (n1 < target.actorData.col) ? n1 - target.actorData.col : ((n1 < target.actorData.col + a) ? 0 : n1 - target.actorData.col - a);
            int dx1 = (b < 0) ? -b : b;

            int n2 = target.actorData.height;
            int a1 = (n2 > 0) ? n2 - 1 : n2;
            int n3 = unit.actorData.row;
            int b1 = (n3 < target.actorData.row) ? n3 - target.actorData.row : ((n3 < target.actorData.row + a1) ? 0 : n3 - target.actorData.row - a1);
            int dy1 = (b1 < 0) ? -b1 : b1;

            // Path sharing is tried only when the unit is more than 10 cells from the target's
            // footprint, that is squared distance above 100. Nearer units always get their own
            // pathfinder search aimed at the target.
            if(dx1 * dx1 + dy1 * dy1 > 10 * 10) {
                Array cellActors = actor.owner.battle.map.actors.__get(unit.actorData.col).__get(unit.actorData.row);

                int actorIndex = 0;
                while(actorIndex < cellActors.length) {
                    Actor other = (Actor) cellActors.__get(actorIndex);
                    ++actorIndex;
                    // First the other units standing on this very cell are checked. A unit
                    // qualifies only if it has the same target, is currently following a path, has
                    // the same value of (kind 2 or skill bit 1), and has the same maximum attack
                    // radius. Units whose movement rules or stopping distance differ would not end
                    // up on a path that fits this unit.
                    if((other.actorData.id != unit.actorData.id) && haxe.lang.Runtime.valEq(other.actorData.kind, "unit")) {
                        Unit other_Unit = (Unit) other;
                        if(other_Unit.target != null && other_Unit.target.actorData.id == target.actorData.id
                                && other_Unit.movement != null && other_Unit.movement.get_followingPath()
                                && (other_Unit.movement.kind == 2 || (other_Unit.movement.unit.unitSkills & 1) != 0) == (this.kind == 2 || (this.unit.unitSkills & 1) != 0)
                                && other_Unit.attack != null && other_Unit.attack.radiusMax == unit.attack.radiusMax) {
                            //Копируем оставшуюся часть его пути
                            Path otherPath = other.movement.path;
                            shortPath = new Path(otherPath.passabilityVersion);
                            // The other unit's path is stored reversed, so slice(0, count) keeps
                            // only the nodes it has not yet reached. For example, 8 nodes with
                            // nextIndex 3 gives count 5, which keeps nodes 0..4. The copy starts
                            // with nextIndex 0, so its next node is the other unit's next node.
                            int count = otherPath.nodes.length - otherPath.nextIndex;
                            // When the other unit has no nodes left, only the end node (index 0)
                            // is copied. The weight stays unset in that case.
                            if(count <= 0) {
                                shortPath.nodes = new Array<>();
                                shortPath.nodes.push(otherPath.nodes.__get(0));
                            } else {
                                shortPath.nodes = otherPath.nodes.slice(0, count);
                                shortPath.weight = otherPath.weight;
                            }
                            break;
                        }
                    }
                }

                // Next the 8 neighbouring cells are scanned for a qualifying unit. The upper
                // bounds are exclusive, so aEnd and bEnd stop at col + 1 and row + 1. Both are
                // also clamped to the map edges.
                if(shortPath == null) {
                    int v = unit.actorData.col - 1;
                    int aStart;
                    if(v > 0) aStart = v;
                    else aStart = 0;
                    int v1 = unit.actorData.col + 1;
                    int aEnd;
                    if(v1 < actor.owner.battle.map.cols) aEnd = v1;
                    else aEnd = actor.owner.battle.map.cols;
                    int v2 = unit.actorData.row - 1;
                    int bStart;
                    if(v2 > 0) bStart = v2;
                    else bStart = 0;
                    int v3 = unit.actorData.row + 1;
                    int bEnd;
                    if(v3 < actor.owner.battle.map.rows) bEnd = v3;
                    else bEnd = actor.owner.battle.map.rows;

                    int col = aStart;
                    int row;
                    while(col < aEnd) {
                        row = bStart;
                        while(row < bEnd) {
                            if((col != unit.actorData.col) || (row != unit.actorData.row)) {
                                Array neighbours = actor.owner.battle.map.actors.__get(col).__get(row);

                                int neighbourIndex = 0;
                                while(neighbourIndex < neighbours.length) {
                                    Actor other = (Actor) neighbours.__get(neighbourIndex);
                                    ++neighbourIndex;

                                    if(!haxe.lang.Runtime.valEq(other.actorData.kind, "unit")) continue;
                                    Unit other_Unit = (Unit) other;
                                    if(other_Unit.target != null && other_Unit.target.actorData.id == target.actorData.id
                                            && other_Unit.movement != null && other_Unit.movement.get_followingPath()
                                            && (other_Unit.movement.kind == 2 || (other_Unit.movement.unit.unitSkills & 1) != 0) == (this.kind == 2 || (this.unit.unitSkills & 1) != 0)
                                            && other_Unit.attack != null && other_Unit.attack.radiusMax == unit.attack.radiusMax) {
                                        if(other.movement != null && other.movement.path != null) {
                                            Path otherPath = other.movement.path;
                                            shortPath = new Path(otherPath.passabilityVersion);
                                            int count = otherPath.nodes.length - otherPath.nextIndex;
                                            if(count <= 0) {
                                                shortPath.nodes = new Array<>();
                                                shortPath.nodes.push(otherPath.nodes.__get(0));
                                            } else {
                                                shortPath.nodes = otherPath.nodes.slice(0, count);
                                                shortPath.weight = otherPath.weight;
                                            }

                                            // This picks the first node of the copied path. If it
                                            // is this unit's own cell, it is skipped by advancing
                                            // nextIndex. If nothing then remains, the borrowed
                                            // path is dropped and the search continues with the
                                            // next neighbour.
                                            int lastIndex = shortPath.nodes.length - shortPath.nextIndex - 1;
                                            PathNode lastNode = (lastIndex < 0) ? null : shortPath.nodes.__get(lastIndex);

                                            if((lastNode.col == unit.actorData.col) && (lastNode.row == unit.actorData.row)) {
                                                ++shortPath.nextIndex;
                                                if(!shortPath.forcedFinish && (shortPath.nodes.length - shortPath.nextIndex - 1) >= 0) {
                                                    lastNode = shortPath.nodes.__get(shortPath.nodes.length - shortPath.nextIndex - 1);
                                                } else {
                                                    lastNode = null;
                                                    shortPath = null;
                                                }
                                            }

                                            if(lastNode != null) {
                                                int dx = (lastNode.col - unit.actorData.col < 0) ? -(lastNode.col - unit.actorData.col) : lastNode.col - unit.actorData.col;
                                                int dy = (lastNode.row - unit.actorData.row < 0) ? -(lastNode.row - unit.actorData.row) : lastNode.row - unit.actorData.row;

                                                //Достраиваем путь от себя до его пути
                                                if((dx > 1) || (dy > 1)) {
                                                    int x1 = lastNode.col;
                                                    int y1 = lastNode.row;
                                                    if(BattleMap.cells.length <= x1 || BattleMap.cells.__get(x1) == null) BattleMap.cells.__set(x1, new Array<>());
                                                    if(BattleMap.cells.__get(x1).length <= y1 || BattleMap.cells.__get(x1).__get(y1) == null) BattleMap.cells.__get(x1).__set(y1, new Cell(x1, y1));
                                                    Cell cell = BattleMap.cells.__get(x1).__get(y1);

                                                    Path xPath = actor.owner.battle.map.pathfinder.findPath(unit, cell, 1, 1, false, null);
                                                    PathNode endNode = shortPath.nodes.__get(shortPath.nodes.length - 1);

                                                    Array xNodes = xPath.nodes;

                                                    int xIndex = 0;
                                                    while(xIndex < xNodes.length) {
                                                        PathNode pathNode = (PathNode) xNodes.__get(xIndex);
                                                        ++xIndex;
                                                        // The bridge is appended node by node. Any node
                                                        // equal to the current last entry of the borrowed
                                                        // path is skipped, so the joining cell is not
                                                        // duplicated.
                                                        if((endNode == null) || ((endNode.col != pathNode.col) || (endNode.row != pathNode.row))) {

                                                            // The weight is taken from the bridge only when the
                                                            // borrowed path had no nodes at all.
                                                            if(shortPath.nodes.length == 0) shortPath.weight = pathNode.g;

                                                            shortPath.nodes.push(pathNode);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            shortPath = null;
                                        }
                                        if(shortPath != null) {
                                            break;
                                        }
                                    }
                                }
                            }

                            if(shortPath != null) {
                                break;
                            }

                            ++row;
                        }

                        if(shortPath != null) {
                            break;
                        }

                        ++col;
                    }
                }
            }

            // If no path could be borrowed, the path is searched straight to the target's full
            // footprint, using the squad's damage per tick.
            if(shortPath == null) shortPath = actor.owner.battle.map.pathfinder.findPath(unit, targetCell, target.actorData.width, target.actorData.height, true, dpt);
        } else shortPath = path;

        // A null path leaves every movement field untouched, including any obstacle reservation.
        if(shortPath == null) return;
        firstStep = true;
        secondStep = false;
        // Release this unit's share of incoming damage on the obstacle it was heading for. This
        // keeps incomingDpt and incomingDptCount balanced with the increments made when the
        // obstacle was chosen.
        if(nextObstacle != null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            --nextObstacle.incomingDptCount;
        }
        nextObstacle = null;
        attackingObstacle = false;

        this.path = shortPath;

        // Nodes are stored last-to-first, so the next node sits at index nodes.length - nextIndex
        // - 1. A negative index or forcedFinish means there is nothing left to walk, so the unit
        // is treated as arrived and handed back to its squad.
        if(shortPath.forcedFinish || (shortPath.nodes.length - shortPath.nextIndex - 1) < 0) {
            clearPath();
            AttackBehavior attack = unit.attack;
            // Arrival is also where a ranged attacker flagged to switch to melee is converted. Its
            // radius becomes 1 and bullets become instant. It is then pulled out of its squad, so
            // it can join or form a melee squad below.
            boolean toMelee = attack.setMeleeAfterRecharge && attack.isRanged;
            if(toMelee) {
                attack.radiusMax = 1;
                attack.radiusMaxSquare = 1;
                attack.bulletSpeed = 0;
                attack.isRanged = false;
                attack.setMeleeAfterRecharge = false;

                attack.stopAttack();
                if(haxe.lang.Runtime.valEq(attack.actor.actorData.kind, "unit")) {
                    Unit attacker = (Unit) attack.actor;
                    // A pending priority mask, if set, replaces the current one at the moment of
                    // the switch.
                    if(!haxe.lang.Runtime.eq(attacker.nextPriorityTargets, null)) {
                        attacker.priorityTargets = haxe.lang.Runtime.toInt(attacker.nextPriorityTargets);
                        attacker.nextPriorityTargets = null;
                    }
                    attacker.movement.stopMovement();
                    attacker.attack.stopAttack();
                    attacker.movement.clearPath();

                    SquadBehavior ub_sq = attacker.squad;
                    if(ub_sq.squad != null) {
                        Squad s = ub_sq.squad;
                        Unit u = ub_sq.unit;
                        s.units.remove(u);
                        // When the leader leaves, leadership passes to the first remaining unit
                        // that is not supporting. If every remaining unit is supporting, the squad
                        // is left without a leader.
                        if(u == s.leader) {
                            s.leader = null;
                            Array squadUnits = s.units;
                            int k = 0;
                            while(k < squadUnits.length) {
                                Unit a = (Unit) squadUnits.__get(k);
                                ++k;
                                if(!a.attack.supporting) {
                                    s.leader = a;
                                    break;
                                }
                            }
                        }

                        ub_sq.squad = null;
                    }
                }
            }

            // The converted unit joins a squad found by find() if there is one; otherwise a new
            // squad is created. Any former squad is left first, so the unit is never listed in two
            // squads. It becomes leader only if the squad has none.
            if(toMelee && unit.squad.squad == null) {
                SquadBehavior ub = unit.squad;
                Squad s = ub.find();
                if(s != null) {
                    if(ub.squad != null) {
                        Squad old = ub.squad;
                        Unit u = ub.unit;
                        old.units.remove(u);
                        if(u == old.leader) {
                            old.leader = null;
                            Array squadUnits = old.units;
                            int k = 0;
                            while(k < squadUnits.length) {
                                Unit a = (Unit) squadUnits.__get(k);
                                ++k;
                                if(!a.attack.supporting) {
                                    old.leader = a;
                                    break;
                                }
                            }
                        }
                    }
                    ub.squad = s;
                    ub.squad.units.push(ub.unit);
                    if(ub.squad.leader == null) ub.squad.leader = ub.unit;
                } else if(ub.squad == null) {
                    Squad s1 = ub.CreateNewSquad();
                    if(ub.squad != null) {
                        Squad old = ub.squad;
                        Unit u = ub.unit;
                        old.units.remove(u);
                        if(u == old.leader) {
                            old.leader = null;
                            Array squadUnits = old.units;
                            int k = 0;
                            while(k < squadUnits.length) {
                                Unit a = (Unit) squadUnits.__get(k);
                                ++k;
                                if(!a.attack.supporting) {
                                    old.leader = a;
                                    break;
                                }
                            }
                        }
                    }
                    ub.squad = s1;
                    ub.squad.units.push(ub.unit);
                    if(ub.squad.leader == null) ub.squad.leader = ub.unit;
                }
            }

            // The squad is told this unit has finished its move and can take orders.
            unit.squad.squad.readyForOrders(unit);
        } else {
            boolean doStep;
            // On the first step the current path is kept as it is. secondStep is armed so that the
            // retargeting check below runs on the next call.
            if(firstStep) {
                secondStep = true;
                doStep = true;
            } else {
                Path oldPath = this.path;
                Squad ub_sq = unit.squad.squad;
                ub_sq.updateLeader();
                // Only the squad leader re-evaluates the squad's target. The others just follow
                // the path they were given.
                if(unit == ub_sq.leader) {
                    // A target may be re-chosen when the squad target is not locked or is null, or
                    // when the locked target has no life or has hp at or below 0.
                    boolean unlocked = !ub_sq.lockTarget || ub_sq.target == null;
                    boolean lockedTargetDead = !unlocked && (ub_sq.target.life == null || ub_sq.target.life.hp <= 0);
                    if(unlocked || lockedTargetDead) {
                        //Выбираем ближайшую цель, приоритетные в зоне видимости важнее
                        boolean bomber = unit.isBomber();
                        boolean pT = !bomber && (unit.priorityTargets != 0);
                        // Units for which isBomber() is true look only at the defender's walls.
                        // They fall back to all buildings once no walls are left.
                        Array buildings = bomber ? unit.owner.battle.defender.walls : unit.owner.battle.defender.buildings;
                        if(bomber && (unit.owner.battle.defender.walls.length == 0)) buildings = unit.owner.battle.defender.buildings;

                        int localMin = 0;
                        boolean localPriority = false;
                        Building localT = null;
                        int ii = 0;
                        while(ii < buildings.length) {
                            Building structure = (Building) buildings.__get(ii);
                            ++ii;

                            int width = structure.actorData.width;
                            if(width > 0) width--;
                            int col = unit.actorData.col;
                            int sCol = structure.actorData.col;
                            // This is the same distance to a footprint as above, but measured to
                            // the far edge width - 1. A building at col 4 with width 2 spans cols
                            // 4..5, so a unit at col 8 has dx 3.
                            int dx = (col < sCol) ? sCol - col : ((col >= sCol + width) ? col - sCol - width : 0);

                            int height = structure.actorData.height;
                            if(height > 0) height--;
                            int row = unit.actorData.row;
                            int sRow = structure.actorData.row;
                            int dy = (row < sRow) ? sRow - row : ((row >= sRow + height) ? row - sRow - height : 0);

                            int dist = dx * dx + dy * dy;
                            // The first building seeds the minimum distance. It counts as a
                            // priority target only if it lies within visible range.
                            if(localT == null) {
                                if(dist <= unit.visibleRangeSquare) {
                                    localPriority = (unit.priorityTargets & structure.targetType) != 0;
                                }
                                localMin = dist;
                            } else {
                                // Within visible range, a building that matches the unit's
                                // priority mask beats any non-priority choice even if it is
                                // farther away. Among priority buildings, the nearest one wins.
                                // Once a priority building is held, non-priority buildings are
                                // skipped.
                                if(pT && dist <= unit.visibleRangeSquare) {
                                    if((unit.priorityTargets & structure.targetType) != 0) {
                                        if(!localPriority) {
                                            localMin = dist;
                                            localT = structure;
                                            localPriority = true;
                                            continue;
                                        }
                                        if(dist >= localMin) continue;
                                    } else if(dist >= localMin || localPriority) {
                                        continue;
                                    }
                                } else if(dist >= localMin) {
                                    continue;
                                }
                                localMin = dist;
                            }
                            localT = structure;
                        }

                        boolean retargeted = false;
                        if(localT != ub_sq.target) {
                            Building current = ub_sq.target;
                            boolean currentPriority = current != null && (current.targetType & unit.priorityTargets) != 0;
                            boolean newPriority = localT != null && (unit.priorityTargets & localT.targetType) != 0;
                            boolean currentDead = current.life == null || current.life.hp <= 0;
                            // The squad switches to the new choice if the old target is dead, if
                            // it was not a priority target, or if the new one is a priority
                            // target.
                            if(currentDead || !currentPriority || newPriority) {
                                ub_sq.setTarget(localT, false);
                                retargeted = true;
                            }
                        }
                        // Even without a new target, the leader recomputes its path on the step
                        // after moveTo. This uses the same borrow-or-search rules as above,
                        // applied to the squad target.
                        if(!retargeted && unit.movement.secondStep) {
                            MovementBehavior mb1 = unit.movement;
                            Actor squadTarget = ub_sq.target;

                            int x = squadTarget.actorData.col;
                            int y = squadTarget.actorData.row;

                            if(BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) BattleMap.cells.__set(x, new Array<>());
                            if(BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) BattleMap.cells.__get(x).__set(y, new Cell(x, y));
                            Cell targetCell = BattleMap.cells.__get(x).__get(y);

                            double dpt = 0;
                            Array units = mb1.unit.squad.squad.units;
                            int unitIndex = 0;
                            while(unitIndex < units.length) {
                                Unit squadUnit = (Unit) units.__get(unitIndex);
                                ++unitIndex;
                                dpt += squadUnit.attack.dpt;
                            }

                            Path newPath = null;

                            //Ищем ближнего друга, который идет туда же
                            int n2 = squadTarget.actorData.width;
                            int a1 = (n2 > 0) ? n2 - 1 : n2;
                            int n3 = mb1.unit.actorData.col;
                            int b1 = (n3 < squadTarget.actorData.col) ? n3 - squadTarget.actorData.col : ((n3 < squadTarget.actorData.col + a1) ? 0 : n3 - squadTarget.actorData.col - a1);
                            int dx1 = (b1 < 0) ? -b1 : b1;

                            int n4 = squadTarget.actorData.height;
                            int a2 = (n4 > 0) ? n4 - 1 : n4;
                            int n5 = mb1.unit.actorData.row;
                            int b2 = (n5 < squadTarget.actorData.row) ? n5 - squadTarget.actorData.row : ((n5 < squadTarget.actorData.row + a2) ? 0 : n5 - squadTarget.actorData.row - a2);
                            int dy1 = (b2 < 0) ? -b2 : b2;

                            if(dx1 * dx1 + dy1 * dy1 > 10 * 10) {
                                Array cellActors = mb1.actor.owner.battle.map.actors.__get(mb1.unit.actorData.col).__get(mb1.unit.actorData.row);

                                int actorIndex = 0;
                                while(actorIndex < cellActors.length) {
                                    Actor other = (Actor) cellActors.__get(actorIndex);
                                    ++actorIndex;
                                    if((other.actorData.id != mb1.unit.actorData.id) && haxe.lang.Runtime.valEq(other.actorData.kind, "unit")) {
                                        Unit other_Unit = (Unit) other;
                                        if(other_Unit.target != null && other_Unit.target.actorData.id == squadTarget.actorData.id
                                                && other_Unit.movement != null && other_Unit.movement.get_followingPath()
                                                && (other_Unit.movement.kind == 2 || (other_Unit.movement.unit.unitSkills & 1) != 0) == (mb1.kind == 2 || (mb1.unit.unitSkills & 1) != 0)
                                                && other_Unit.attack != null && other_Unit.attack.radiusMax == mb1.unit.attack.radiusMax) {
                                            Path otherPath = other.movement.path;
                                            newPath = new Path(otherPath.passabilityVersion);
                                            int count = otherPath.nodes.length - otherPath.nextIndex;
                                            if(count <= 0) {
                                                newPath.nodes = new Array<>();
                                                newPath.nodes.push(otherPath.nodes.__get(0));
                                            } else {
                                                newPath.nodes = otherPath.nodes.slice(0, count);
                                                newPath.weight = otherPath.weight;
                                            }
                                            break;
                                        }
                                    }
                                }

                                if(newPath == null) {
                                    int v = mb1.unit.actorData.col - 1;
                                    int aStart1;
                                    if(v > 0) aStart1 = v;
                                    else aStart1 = 0;
                                    int v1 = mb1.unit.actorData.col + 1;
                                    int aEnd1;
                                    if(v1 < mb1.actor.owner.battle.map.cols) aEnd1 = v1;
                                    else aEnd1 = mb1.actor.owner.battle.map.cols;
                                    int v2 = mb1.unit.actorData.row - 1;
                                    int bStart1;
                                    if(v2 > 0) bStart1 = v2;
                                    else bStart1 = 0;
                                    int v3 = mb1.unit.actorData.row + 1;
                                    int bEnd1;
                                    if(v3 < mb1.actor.owner.battle.map.rows) bEnd1 = v3;
                                    else bEnd1 = mb1.actor.owner.battle.map.rows;

                                    int a3 = aStart1;
                                    int b3;
                                    while(a3 < aEnd1) {
                                        b3 = bStart1;
                                        while(b3 < bEnd1) {
                                            if((a3 != mb1.unit.actorData.col) || (b3 != mb1.unit.actorData.row)) {
                                                Array neighbours = mb1.actor.owner.battle.map.actors.__get(a3).__get(b3);

                                                int neighbourIndex = 0;
                                                while(neighbourIndex < neighbours.length) {
                                                    Actor other = (Actor) neighbours.__get(neighbourIndex);
                                                    ++neighbourIndex;

                                                    if(!haxe.lang.Runtime.valEq(other.actorData.kind, "unit")) continue;
                                                    Unit other_Unit = (Unit) other;
                                                    if(other_Unit.target != null && other_Unit.target.actorData.id == squadTarget.actorData.id
                                                            && other_Unit.movement != null && other_Unit.movement.get_followingPath()
                                                            && (other_Unit.movement.kind == 2 || (other_Unit.movement.unit.unitSkills & 1) != 0) == (mb1.kind == 2 || (mb1.unit.unitSkills & 1) != 0)
                                                            && other_Unit.attack != null && other_Unit.attack.radiusMax == mb1.unit.attack.radiusMax) {
                                                        if(other.movement != null && other.movement.path != null) {
                                                            Path otherPath = other.movement.path;
                                                            newPath = new Path(otherPath.passabilityVersion);
                                                            int count = otherPath.nodes.length - otherPath.nextIndex;
                                                            if(count <= 0) {
                                                                newPath.nodes = new Array<>();
                                                                newPath.nodes.push(otherPath.nodes.__get(0));
                                                            } else {
                                                                newPath.nodes = otherPath.nodes.slice(0, count);
                                                                newPath.weight = otherPath.weight;
                                                            }

                                                            int lastIndex = newPath.nodes.length - newPath.nextIndex - 1;
                                                            PathNode lastNode = (lastIndex < 0) ? null : newPath.nodes.__get(lastIndex);

                                                            if((lastNode.col == mb1.unit.actorData.col) && (lastNode.row == mb1.unit.actorData.row)) {
                                                                ++newPath.nextIndex;
                                                                if(!newPath.forcedFinish && (newPath.nodes.length - newPath.nextIndex - 1) >= 0) {
                                                                    lastNode = newPath.nodes.__get(newPath.nodes.length - newPath.nextIndex - 1);
                                                                } else {
                                                                    lastNode = null;
                                                                    newPath = null;
                                                                }
                                                            }

                                                            if(lastNode != null) {
                                                                int dx = (lastNode.col - mb1.unit.actorData.col < 0) ? -(lastNode.col - mb1.unit.actorData.col) : lastNode.col - mb1.unit.actorData.col;
                                                                int dy = (lastNode.row - mb1.unit.actorData.row < 0) ? -(lastNode.row - mb1.unit.actorData.row) : lastNode.row - mb1.unit.actorData.row;

                                                                if((dx > 1) || (dy > 1)) {
                                                                    int x1 = lastNode.col;
                                                                    int y1 = lastNode.row;

                                                                    if(BattleMap.cells.length <= x1 || BattleMap.cells.__get(x1) == null) BattleMap.cells.__set(x1, new Array<>());
                                                                    if(BattleMap.cells.__get(x1).length <= y1 || BattleMap.cells.__get(x1).__get(y1) == null) BattleMap.cells.__get(x1).__set(y1, new Cell(x1, y1));
                                                                    Cell cell = BattleMap.cells.__get(x1).__get(y1);

                                                                    Path xPath = mb1.actor.owner.battle.map.pathfinder.findPath(mb1.unit, cell, 1, 1, false, null);

                                                                    PathNode endNode = newPath.nodes.__get(newPath.nodes.length - 1);

                                                                    Array xNodes = xPath.nodes;

                                                                    int xIndex = 0;
                                                                    while(xIndex < xNodes.length) {
                                                                        PathNode pathNode = (PathNode) xNodes.__get(xIndex);
                                                                        ++xIndex;
                                                                        if((endNode == null) || ((endNode.col != pathNode.col) || (endNode.row != pathNode.row))) {

                                                                            if(newPath.nodes.length == 0) newPath.weight = pathNode.g;

                                                                            newPath.nodes.push(pathNode);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            newPath = null;
                                                        }
                                                        if(newPath != null) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if(newPath != null) {
                                                break;
                                            }
                                            ++b3;
                                        }
                                        if(newPath != null) {
                                            break;
                                        }
                                        ++a3;
                                    }
                                }
                            }

                            if(newPath == null) newPath = mb1.actor.owner.battle.map.pathfinder.findPath(mb1.unit, targetCell, squadTarget.actorData.width, squadTarget.actorData.height, true, dpt);

                            Path currentPath = unit.movement.path;
                            // Paths count as equal here when they have the same number of
                            // remaining nodes. Only a different count triggers a new moveTo for
                            // the leader, and every other squad member is stopped so it can pick
                            // up fresh orders.
                            boolean samePath = newPath != null
                                    && (newPath.nodes.length - newPath.nextIndex - 1) == (currentPath.nodes.length - currentPath.nextIndex - 1);
                            if(!samePath) {
                                unit.movement.moveTo(ub_sq.target, newPath);

                                Array squadUnits = ub_sq.units;
                                int k = 0;
                                while(k < squadUnits.length) {
                                    Unit squadUnit = (Unit) squadUnits.__get(k);
                                    ++k;
                                    if(unit == squadUnit) continue;
                                    squadUnit.movement.stopMovement();
                                    squadUnit.attack.stopAttack();
                                }
                            }
                        }
                    }
                }
                // A step is taken only if this.path is the same object as before. A nested moveTo
                // call with a new path already resets the step flags and runs its own first step,
                // so stepping again here would move twice.
                doStep = oldPath == this.path;
            }

            if(doStep) {
                Path current = this.path;
                // Nodes are stored in reverse, so this index is the next cell to enter. With 5
                // nodes and nextIndex 1 it is index 3. Index 0 is the far end of the path.
                int nodeIndex = current.nodes.length - current.nextIndex - 1;
                PathNode node = (nodeIndex < 0) ? null : current.nodes.__get(nodeIndex);
                // speed is the number of ticks needed to cross one cell.
                distanceTicksTotal = speed;

                //По диагонали шаг длиннее
                if(this.actor.actorData.col != node.col && this.actor.actorData.row != node.row) distanceTicksTotal = (int) (distanceTicksTotal * 1.414213562);

                distanceTicksLeft = distanceTicksTotal;

                attackingObstacle = false;

                // Obstacle handling is skipped when kind is 2 or skill bit 1 is set. Those units
                // are never given a building to break.
                if(!(this.kind == 2 || (this.unit.unitSkills & 1) != 0)) {

                    // An obstacle that has lost its life or reached 0 hp is released, together
                    // with this unit's damage reservation, so a new one can be chosen.
                    if(nextObstacle != null && !(nextObstacle.life != null && nextObstacle.life.hp > 0)) {
                        if(nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            --nextObstacle.incomingDptCount;
                        }
                        nextObstacle = null;
                    }

                    if(nextObstacle == null) {
                        Building localT = null;

                        if(current.hasObstacles) {

                            // k runs from minus the next node's index up to 0, so -k walks from
                            // the next node toward the path end. The first live building found is
                            // the nearest obstacle still ahead.
                            int k = -(current.nodes.length - current.nextIndex - 1);
                            for(; k < 1; ++k) {
                                PathNode nn = current.nodes.__get(-k);

                                if(nn.building != null && (nn.building.life != null && nn.building.life.hp > 0)) {
                                    localT = nn.building;
                                    break;
                                }
                            }

                            // If no standing building remains on the rest of the path, clearing
                            // the flag skips this scan on later steps.
                            if(localT == null) current.hasObstacles = false;
                        }

                        if(nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            --nextObstacle.incomingDptCount;
                        }

                        // The chosen obstacle records this unit as an attacker only once. It also
                        // counts this unit's damage per tick as incoming, and this is undone
                        // whenever the obstacle is released.
                        if(localT != null) {
                            if(localT.attackers.indexOf(unit, null) < 0) localT.attackers.push(unit);
                            localT.incomingDpt += unit.attack.dpt;
                            ++localT.incomingDptCount;
                        }
                        nextObstacle = localT;
                    }

                    // The obstacle is attacked only once it is within the unit's maximum attack
                    // radius. Until then the unit keeps walking toward it.
                    if(nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                        attackingObstacle = true;
                        unit.attack.setTarget(nextObstacle);
                    }
                }

                moveEvent();

                // The first step clears firstStep and leaves secondStep set for the following
                // call. Any later step clears secondStep.
                if(firstStep) {
                    firstStep = false;
                } else {
                    secondStep = false;
                }
            }
        }
    }

}
