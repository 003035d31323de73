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
 * Drives a unit along a Path and decides when to stop and attack a blocking building;
 * attackingObstacle is recomputed on every tryAttackObstacle call, so it reflects only the latest
 * check.
 */
public class MovementBehavior extends Behavior {
    public boolean attackingObstacle;
    public boolean firstStep;
    public int kind;
    public Building nextObstacle;
    public Path path;
    public boolean secondStep;
    public Unit unit;
    
    /**
     * Keeps nextObstacle's incomingDpt and incomingDptCount in step with this unit: every time
     * nextObstacle changes, this unit's dpt is taken off the old building and added to the new
     * one, so each building's totals count each assigned unit once.
     */
    public final void tryAttackObstacle() {
        attackingObstacle = false;
        // movement kind 2 and unit skill flag 1 exempt a unit from attacking obstacles on its path
        if(kind != 2 && (unit.unitSkills & 1) == 0) {
            // A dead or lifeless obstacle gives back this unit's share of incoming damage before
            // it is dropped, so the totals stay correct even though the building can no longer be
            // attacked.
            if(nextObstacle != null && (nextObstacle.life == null || nextObstacle.life.hp <= 0)) {
                if(nextObstacle != null) {
                    nextObstacle.incomingDpt -= unit.attack.dpt;
                    nextObstacle.incomingDptCount -= 1;
                }
                nextObstacle = null;
            }
            if(nextObstacle == null) {
                Building newObstacle = null;
                if(path.hasObstacles) {
                    // scan from the next node down to the first stored node for a living building
                    for(int index = path.nodes.length - path.nextIndex - 1; index >= 0; index--) {
                        Building building = path.nodes.__get(index).building;
                        if(building != null && building.life != null && building.life.hp > 0) {
                            newObstacle = building;
                            break;
                        }
                    }
                    // Once no living building remains on the path, hasObstacles is cleared so
                    // later calls skip the scan.
                    if(newObstacle == null) {
                        path.hasObstacles = false;
                    }
                }
                // nextObstacle is always null here, so this branch does not run; the release of
                // the old share happens in the dead-obstacle branch above.
                if(nextObstacle != null) {
                    nextObstacle.incomingDpt -= unit.attack.dpt;
                    nextObstacle.incomingDptCount -= 1;
                }
                if(newObstacle != null) {
                    // The attackers list holds a unit at most once, while incomingDptCount still
                    // rises on each assignment.
                    if(newObstacle.attackers.indexOf(unit, null) < 0) {
                        newObstacle.attackers.push(unit);
                    }
                    newObstacle.incomingDpt += unit.attack.dpt;
                    newObstacle.incomingDptCount += 1;
                }
                nextObstacle = newObstacle;
            }
            // The unit attacks only when the obstacle is within its maximum attack radius;
            // otherwise it keeps walking and attackingObstacle stays false.
            if(nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                attackingObstacle = true;
                unit.attack.setTarget(nextObstacle);
            }
        }
    }
    
    /**
     * Returns true when this.path is the same object at exit as at entry, and false when a new
     * path was assigned during the call. On the first step it only arms secondStep and returns
     * true, so target selection and path reuse wait until the next call.
     */
    public final boolean validatePath() {
        if(firstStep) {
            secondStep = true;
            return true;
        }

        Path path = this.path;
        Squad squad = unit.squad.squad;
        Unit unit = this.unit;

        // The leader is refreshed first, because only the leader picks the squad target and moves;
        // the other members are stopped below when the leader repaths.
        squad.updateLeader();
        if(unit == squad.leader) {
            Building squadTarget = squad.target;
            // A locked target is kept while it is alive; once it dies or has no life, a new target
            // may be chosen.
            boolean mayRetarget = !squad.lockTarget || squadTarget == null;
            if(!mayRetarget) {
                Building target = squadTarget;
                mayRetarget = target.life == null || target.life.hp <= 0;
            }
            if(mayRetarget) {
                boolean isBomber = unit.isBomber();
                boolean mayHaveTarget = !isBomber && unit.priorityTargets != 0;
                Building bestTarget = null;
                int bestDistance = 0;
                boolean bestIsPriority = false;
                // Bombers pick only among the defender's walls while any wall stands, and among
                // the buildings once none is left.
                Array buildings = isBomber && unit.owner.battle.defender.walls.length > 0 ? unit.owner.battle.defender.walls : unit.owner.battle.defender.buildings;
                for(int index = 0; index < buildings.length; index++) {
                    Building building = (Building) buildings.__get(index);
                    
                    // dcol is the column gap from the unit to the building footprint, measured
                    // from the nearest edge. A building at col 10 with width 3 gives 0 for cols 10
                    // to 11 and 2 for col 14. Inside the footprint the gap is 0.
                    int dcol = 0;
                    if(unit.actorData.col < building.actorData.col) {
                        dcol = unit.actorData.col - building.actorData.col;
                        if(dcol < 0) {
                            dcol =  -dcol;
                        }
                    } else if(unit.actorData.col >= building.actorData.col + (building.actorData.width > 0 ? building.actorData.width - 1 : building.actorData.width)) {
                        dcol = unit.actorData.col - building.actorData.col - (building.actorData.width > 0 ? building.actorData.width - 1 : building.actorData.width);
                        if(dcol < 0) {
                            dcol =  -dcol;
                        }
                    }
                    
                    int drow = 0;
                    if(unit.actorData.row < building.actorData.row) {
                        drow = unit.actorData.row - building.actorData.row;
                        if(drow < 0) {
                            drow =  -drow;
                        }
                    } else if(unit.actorData.row >= building.actorData.row + (building.actorData.height > 0 ? building.actorData.height - 1 : building.actorData.height)) {
                        drow = unit.actorData.row - building.actorData.row - (building.actorData.height > 0 ? building.actorData.height - 1 : building.actorData.height);
                        if(drow < 0) {
                            drow =  -drow;
                        }
                    }
                    
                    // Squared distance, compared with visibleRangeSquare so no square root is
                    // needed; a gap of 3 columns and 4 rows gives 25.
                    int distance = dcol * dcol + drow * drow;
                    boolean isPriority;
                    // The first building always becomes the candidate. It counts as priority only
                    // when it is within visible range and its targetType matches priorityTargets.
                    if(bestTarget == null) {
                        if(distance <= unit.visibleRangeSquare) {
                            isPriority = (unit.priorityTargets & building.targetType) != 0;
                        } else {
                            isPriority = false;
                        }
                    } else {
                        // A visible priority building replaces a non-priority best at any
                        // distance, and replaces a priority best only when it is strictly closer.
                        // A visible non-priority building never replaces a priority best.
                        // Buildings out of range, or all buildings when priorities do not apply,
                        // compete by distance alone. Ties keep the earlier building.
                        if(mayHaveTarget && distance <= unit.visibleRangeSquare) {
                            if((unit.priorityTargets & building.targetType) != 0) {
                                if(!bestIsPriority) {
                                    isPriority = true;
                                } else {
                                    isPriority = true;
                                    if(distance >= bestDistance) {
                                        continue;
                                    }
                                }
                            } else {
                                isPriority = false;
                                if(distance >= bestDistance || bestIsPriority) {
                                    continue;
                                }
                            }
                        } else {
                            isPriority = bestIsPriority;
                            if(distance >= bestDistance) {
                                continue;
                            }
                        }
                    }
                    bestTarget = building;
                    bestDistance = distance;
                    bestIsPriority = isPriority;
                }
                
                boolean needSync = false;

                if(bestTarget != squad.target) {
                    boolean targetIsPriority = squad.target != null && (unit.priorityTargets & squad.target.targetType) != 0;
                    boolean bestTargetIsPriority = bestTarget != null && (unit.priorityTargets & bestTarget.targetType) != 0;
                    // A dead or missing current target is always replaced. A living priority
                    // target is replaced only by another priority building.
                    boolean shouldReachTarget = squad.target == null || squad.target.life == null || squad.target.life.hp <= 0;
                    if(!shouldReachTarget) {
                        shouldReachTarget = !targetIsPriority;
                    }
                    if(!shouldReachTarget) {
                        shouldReachTarget = bestTargetIsPriority;
                    }
                    if(shouldReachTarget) {
                        squad.setTarget(bestTarget, false);
                        needSync = true;
                    }
                }
                if(!needSync) {
                    // The path is rebuilt here only when the target was kept, and only after the
                    // first step; a change of target leaves needSync set and skips this block.
                    if(unit.movement.secondStep) {
                        MovementBehavior movement = unit.movement;
                        Building target = squad.target;
                        int targetCol = target.actorData.col;
                        int targetRow = target.actorData.row;
                        // map cells are created on first access
                        if(BattleMap.cells.length <= targetCol || BattleMap.cells.__get(targetCol) == null) {
                            BattleMap.cells.__set(targetCol, new Array<>());
                        }
                        if(BattleMap.cells.__get(targetCol).length <= targetRow || BattleMap.cells.__get(targetCol).__get(targetRow) == null) {
                            BattleMap.cells.__get(targetCol).__set(targetRow, new Cell(targetCol, targetRow));
                        }
                        Cell targetCell = BattleMap.cells.__get(targetCol).__get(targetRow);
                        double targetDpt = 0;
                        Array squadUnits = movement.unit.squad.squad.units;
                        // The combined dpt of the whole squad is passed to the pathfinder as the
                        // weight for the target.
                        for(int k = 0; k < squadUnits.length; k++) {
                            Unit squadUnit = (Unit) squadUnits.__get(k);
                            targetDpt += squadUnit.attack.dpt;
                        }
                        int dcol1 = 0;
                        if(movement.unit.actorData.col < target.actorData.col) {
                            dcol1 = movement.unit.actorData.col - target.actorData.col;
                            if(dcol1 < 0) {
                                dcol1 = -dcol1;
                            }
                        } else if(movement.unit.actorData.col < target.actorData.col + (target.actorData.width > 0 ? target.actorData.width - 1 : target.actorData.width)) {
                            
                        } else {
                            dcol1 = movement.unit.actorData.col - target.actorData.col - (target.actorData.width > 0 ? target.actorData.width - 1 : target.actorData.width);
                            if(dcol1 < 0) {
                                dcol1 = -dcol1;
                            }
                        }
                        int drow1 = 0;
                        if(movement.unit.actorData.row < target.actorData.row) {
                            drow1 = movement.unit.actorData.row - target.actorData.row;
                            if(drow1 < 0) {
                                drow1 = -drow1;
                            }
                        } else if(movement.unit.actorData.row < target.actorData.row + (target.actorData.height > 0 ? target.actorData.height - 1 : target.actorData.height)) {
                            
                        } else {
                            drow1 = movement.unit.actorData.row - target.actorData.row - (target.actorData.height > 0 ? target.actorData.height - 1 : target.actorData.height);
                            if(drow1 < 0) {
                                drow1 = -drow1;
                            }
                        }
                        int distance1 = dcol1 * dcol1 + drow1 * drow1;
                        
                        // far from the target: try to reuse the path of a nearby unit heading for the same target
                        Path followingPath = null;
                        
                        // Sharing applies only beyond a squared distance of 100, that is more than
                        // 10 cells in a straight line. A unit qualifies to share a path only if it
                        // has the same target, follows a path, has the same obstacle-attacking
                        // mode, and has the same radiusMax.
                        if(distance1 > 100) {
                            Array cellActors = movement.actor.owner.battle.map.actors.__get(movement.unit.actorData.col).__get(movement.unit.actorData.row);
                            for(int k = 0; k < cellActors.length; k++) {
                                Actor actor = (Actor) cellActors.__get(k);
                                if(actor.actorData.id != movement.unit.actorData.id && haxe.lang.Runtime.valEq(actor.actorData.kind, "unit")) {
                                    Unit otherUnit = (Unit) actor;
                                    if(otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id && otherUnit.movement != null && otherUnit.movement.get_followingPath() && (otherUnit.movement.kind != 2 && (otherUnit.movement.unit.unitSkills & 1) == 0 ? true : false) == (movement.kind != 2 && (movement.unit.unitSkills & 1) == 0 ? true : false) && otherUnit.attack != null && otherUnit.attack.radiusMax == movement.unit.attack.radiusMax) {
                                        Path followerPath = actor.movement.path;
                                        // The copy holds the remaining nodes, counted as length -
                                        // nextIndex from the start of the array, and starts again
                                        // at index 0. If nothing remains, only node 0 is copied,
                                        // with no weight.
                                        int count = followerPath.nodes.length - followerPath.nextIndex;
                                        if(count <= 0) {
                                            followingPath = new Path(followerPath.passabilityVersion);
                                            followingPath.nodes = new Array<>();
                                            followingPath.nodes.push(followerPath.nodes.__get(0));
                                        } else {
                                            followingPath = new Path(followerPath.passabilityVersion);
                                            followingPath.nodes = followerPath.nodes.slice(0, count);
                                            followingPath.weight = followerPath.weight;
                                        }
                                        break;
                                    }
                                }
                            }
                            if(followingPath == null) {
                                // Next, the cells around the unit are searched. Both loop ends are
                                // exclusive, so this covers only col-1..col and row-1..row,
                                // clamped at 0; the unit's own cell is skipped.
                                for(
                                    int col = (movement.unit.actorData.col - 1 > 0 ? movement.unit.actorData.col - 1 : 0),
                                        colEnd = movement.unit.actorData.col + 1 < movement.actor.owner.battle.map.cols ? movement.unit.actorData.col + 1 : movement.actor.owner.battle.map.cols; 
                                    col < colEnd; 
                                    ++col
                                ) {
                                    for(
                                        int row = (movement.unit.actorData.row - 1 > 0 ? movement.unit.actorData.row - 1 : 0),
                                            rowEnd = movement.unit.actorData.row + 1 < movement.actor.owner.battle.map.rows ? movement.unit.actorData.row + 1 : movement.actor.owner.battle.map.rows; 
                                        row < rowEnd; 
                                        ++row
                                    ) {
                                        if(col == movement.unit.actorData.col && row == movement.unit.actorData.row) {
                                        } else {
                                            Array neighborActors = movement.actor.owner.battle.map.actors.__get(col).__get(row);
                                            for(int m = 0; m < neighborActors.length; m++) {
                                                Actor actor = (Actor) neighborActors.__get(m);
                                                if(haxe.lang.Runtime.valEq(actor.actorData.kind, "unit")) {
                                                    Unit otherUnit = (Unit) actor;
                                                    if(otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id && otherUnit.movement != null && otherUnit.movement.get_followingPath() && (otherUnit.movement.kind != 2 && (otherUnit.movement.unit.unitSkills & 1) == 0 ? true : false) == (movement.kind != 2 && (movement.unit.unitSkills & 1) == 0 ? true : false) && otherUnit.attack != null && otherUnit.attack.radiusMax == movement.unit.attack.radiusMax) {
                                                        Path followerPath = null;
                                                        if(actor.movement != null && actor.movement.path != null) {
                                                            Path sourcePath = actor.movement.path;
                                                            int count = sourcePath.nodes.length - sourcePath.nextIndex;
                                                            if(count <= 0) {
                                                                followerPath = new Path(sourcePath.passabilityVersion);
                                                                followerPath.nodes = new Array<>();
                                                                followerPath.nodes.push(sourcePath.nodes.__get(0));
                                                            } else {
                                                                followerPath = new Path(sourcePath.passabilityVersion);
                                                                followerPath.nodes = sourcePath.nodes.slice(0, count);
                                                                followerPath.weight = sourcePath.weight;
                                                            }
                                                            PathNode followerFinalPathNode = followerPath.nodes.length - followerPath.nextIndex - 1 < 0 ? null : followerPath.nodes.__get(followerPath.nodes.length - followerPath.nextIndex - 1); 
                                                            // If the copied path's next node is the unit's own
                                                            // cell, it is skipped. A forced finish or running
                                                            // out of nodes makes the path unusable.
                                                            if(followerFinalPathNode.col == movement.unit.actorData.col && followerFinalPathNode.row == movement.unit.actorData.row) {
                                                                ++followerPath.nextIndex;
                                                                if(followerPath.forcedFinish || followerPath.nodes.length - followerPath.nextIndex - 1 < 0) {
                                                                    followerPath = null;
                                                                }
                                                            }
                                                            if(followerPath != null) {
                                                                followerFinalPathNode = followerPath.nodes.length - followerPath.nextIndex - 1 < 0 ? null : followerPath.nodes.__get(followerPath.nodes.length - followerPath.nextIndex - 1);
                                                            }
                                                            if(followerFinalPathNode != null) {
                                                                int dcol = followerFinalPathNode.col - movement.unit.actorData.col;
                                                                if(dcol < 0) {
                                                                    dcol = -dcol;
                                                                }
                                                                int drow = followerFinalPathNode.row - movement.unit.actorData.row;
                                                                if(drow < 0) {
                                                                    drow = -drow;
                                                                }
                                                                // not adjacent: prepend a path from this unit to the follower's next node
                                                                if(dcol > 1 || drow > 1) {
                                                                    int nodeCol = followerFinalPathNode.col;
                                                                    int nodeRow = followerFinalPathNode.row;
                                                                    if(BattleMap.cells.length <= nodeCol || BattleMap.cells.__get(nodeCol) == null) {
                                                                        BattleMap.cells.__set(nodeCol, new Array<>());
                                                                    }
                                                                    if(BattleMap.cells.__get(nodeCol).length <= nodeRow || BattleMap.cells.__get(nodeCol).__get(nodeRow) == null) {
                                                                        BattleMap.cells.__get(nodeCol).__set(nodeRow, new Cell(nodeCol, nodeRow));
                                                                    }
                                                                    Cell nodeCell = BattleMap.cells.__get(nodeCol).__get(nodeRow);
                                                                    // The join path is pushed after the existing nodes.
                                                                    // Because nodes run backwards, these are walked
                                                                    // first. A node equal to the follower path's last
                                                                    // node is not added twice.
                                                                    Path joinPath = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit, nodeCell, 1, 1, false, null);
                                                                    PathNode node = followerPath.nodes.__get(followerPath.nodes.length - 1);
                                                                    Array joinNodes = joinPath.nodes;
                                                                    for(int n = 0; n < joinNodes.length; n++) {
                                                                        PathNode node1 = (PathNode) joinNodes.__get(n);
                                                                        if(node == null || node.col != node1.col || node.row != node1.row) {
                                                                            if(followerPath.nodes.length == 0) {
                                                                                followerPath.weight = node1.g;
                                                                            }
                                                                            followerPath.nodes.push(node1);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if(followerPath != null) {
                                                            followingPath = followerPath;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if(followingPath == null) {
                                                continue;
                                            }
                                            break;
                                        }
                                    }
                                    if(followingPath == null) {
                                        continue;
                                    }
                                    break;
                                }
                            }
                        }
                        
                        // When no nearby path can be shared, the pathfinder plans to the whole
                        // target footprint using the squad's dpt.
                        if(followingPath == null) {
                            followingPath = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit, targetCell, target.actorData.width, target.actorData.height, true, targetDpt);
                        }
                        Path currentPath = unit.movement.path;
                        // The leader moves only when the new path has a different number of
                        // remaining nodes from the current one, or when no path came back. The
                        // other squad members stop moving and attacking so that they resynchronise
                        // with the leader.
                        boolean needMove = followingPath == null || followingPath.nodes.length - followingPath.nextIndex - 1 != currentPath.nodes.length - currentPath.nextIndex - 1;
                        if(needMove) {
                            unit.movement.moveTo(squad.target, followingPath);
                            Array members = squad.units;
                            for(int k = 0; k < members.length; k++) {
                                Unit squadMember = (Unit) members.__get(k);
                                if(unit != squadMember) {
                                    squadMember.movement.stopMovement();
                                    squadMember.attack.stopAttack();
                                }
                            }
                        }
                    }
                }
            }
        }

        return path == this.path;
        
    }
    
}
