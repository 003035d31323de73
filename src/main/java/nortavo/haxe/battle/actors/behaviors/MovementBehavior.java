package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.configs.MovementConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class MovementBehavior extends Behavior {

    public Unit unit;

    public int kind;
    public int speed;
    public int originalSpeed;

    public double speedFactor;

    // For diagonal movements
    public static double DIAGONAL_TIME_FACTOR = 1.414213562;

    public int distanceTicksTotal;
    public int distanceTicksLeft;

    public boolean eventOnNextTick;

    public boolean firstStep;
    public boolean secondStep;

    public boolean attackingObstacle;
    public Building nextObstacle;

    public Path path;

    public MovementBehavior(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_MovementBehavior(this, actor);
    }

    public MovementBehavior(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    public static Object __hx_create(Array args) {
        return new MovementBehavior((Actor) args.__get(0));
    }

    public static Object __hx_createEmpty() {
        return new MovementBehavior(EmptyObject.EMPTY);
    }

    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_MovementBehavior(MovementBehavior behavior,
            Actor actor) {
        // Every field gets its default before the base constructor runs, so the base constructor
        // sees an initialised movement state.
        behavior.eventOnNextTick = false;
        behavior.originalSpeed = 0;
        behavior.speedFactor = 1.0;
        behavior.secondStep = false;
        behavior.firstStep = false;
        behavior.attackingObstacle = false;
        behavior.distanceTicksTotal = 0;
        behavior.distanceTicksLeft = 0;
        behavior.speed = 0;
        Behavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_Behavior(behavior, actor);
        // The actor must be a Unit. Any other actor type makes this cast throw.
        behavior.unit = (Unit) actor;
        // Kind starts at 1 until configure replaces it with the configured value.
        behavior.kind = 1;
    }

    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "startStep":
                return new Closure(this, "startStep");
            case "relocateUnit":
                return new Closure(this, "relocateUnit");
            case "addSpeedFactor":
                return new Closure(this, "addSpeedFactor");
            case "applySpeedFactor":
                return new Closure(this, "applySpeedFactor");
            case "distanceSquareFrom":
                return new Closure(this, "distanceSquareFrom");
            case "stopMovement":
                return new Closure(this, "stopMovement");
            case "clearPath":
                return new Closure(this, "clearPath");
            case "getCol":
                return new Closure(this, "getCol");
            case "getRow":
                return new Closure(this, "getRow");
            case "followOtherActor":
                return new Closure(this, "followOtherActor");
            case "resetSpeedFactor":
                return new Closure(this, "resetSpeedFactor");
            case "distanceTicksTotal":
                return distanceTicksTotal;
            case "moveTo":
                return new Closure(this, "moveTo");
            case "onStun":
                return new Closure(this, "onStun");
            case "setActionDelay":
                return new Closure(this, "setActionDelay");
            case "configure":
                return new Closure(this, "configure");
            case "getNextCell":
                return new Closure(this, "getNextCell");
            case "distanceTicksLeft":
                return distanceTicksLeft;
            case "nextObstacle":
                return nextObstacle;
            case "eventOnNextTick":
                return eventOnNextTick;
            case "pathIsValid":
                return new Closure(this, "pathIsValid");
            case "findPathTo":
                return new Closure(this, "findPathTo");
            case "kind":
                return kind;
            case "path":
                return path;
            case "tick":
                return new Closure(this, "tick");
            case "unit":
                return unit;
            case "speed":
                return speed;
            case "firstStep":
                return firstStep;
            case "get_pathfinder":
                return new Closure(this, "get_pathfinder");
            case "secondStep":
                return secondStep;
            case "ignoresWalls":
                return new Closure(this, "ignoresWalls");
            case "moveEvent":
                return new Closure(this, "moveEvent");
            case "validatePath":
                return new Closure(this, "validatePath");
            case "get_followingPath":
                return new Closure(this, "get_followingPath");
            case "followingPath":
                return get_followingPath();
            case "attackingObstacle":
                return attackingObstacle;
            case "pathfinder":
                return get_pathfinder();
            case "tryAttackObstacle":
                return new Closure(this, "tryAttackObstacle");
            case "speedFactor":
                return speedFactor;
            case "checkActorToFollow":
                return new Closure(this, "checkActorToFollow");
            case "originalSpeed":
                return originalSpeed;
            case "setPath":
                return new Closure(this, "setPath");
            case "set_nextObstacle":
                return new Closure(this, "set_nextObstacle");
            default:
                break;
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "distanceTicksTotal":
                return distanceTicksTotal;
            case "distanceTicksLeft":
                return distanceTicksLeft;
            case "kind":
                return kind;
            case "speed":
                return speed;
            case "speedFactor":
                return speedFactor;
            case "originalSpeed":
                return originalSpeed;
            default:
                break;
        }
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    @Override
    public void __hx_getFields(Array<String> fields) {
        fields.push("eventOnNextTick");
        fields.push("originalSpeed");
        fields.push("speedFactor");
        fields.push("secondStep");
        fields.push("firstStep");
        fields.push("nextObstacle");
        fields.push("attackingObstacle");
        fields.push("pathfinder");
        fields.push("unit");
        fields.push("distanceTicksTotal");
        fields.push("distanceTicksLeft");
        fields.push("path");
        fields.push("followingPath");
        fields.push("kind");
        fields.push("speed");
        super.__hx_getFields(fields);
    }

    @Override
    public Object __hx_invokeField(String field, Array args) {
        switch (field) {
            case "startStep":
                startStep();
                return null;
            case "relocateUnit":
                relocateUnit();
                return null;
            case "addSpeedFactor":
                addSpeedFactor(haxe.lang.Runtime.toDouble(args.__get(0)));
                return null;
            case "applySpeedFactor":
                applySpeedFactor(haxe.lang.Runtime.toDouble(args.__get(0)), haxe.lang.Runtime.toDouble(args.__get(1)));
                return null;
            case "distanceSquareFrom":
                return distanceSquareFrom(haxe.lang.Runtime.toDouble(args.__get(0)),
                        haxe.lang.Runtime.toDouble(args.__get(1)));
            case "stopMovement":
                stopMovement();
                return null;
            case "clearPath":
                clearPath();
                return null;
            case "getCol":
                return getCol();
            case "getRow":
                return getRow();
            case "followOtherActor":
                return followOtherActor((Actor) args.__get(0));
            case "resetSpeedFactor":
                resetSpeedFactor();
                return null;
            case "moveTo":
                moveTo((Actor) args.__get(0), (Path) args.__get(1));
                return null;
            case "onStun":
                onStun();
                return null;
            case "setActionDelay":
                setActionDelay();
                return null;
            case "configure":
                configure((MovementConfig) args.__get(0));
                return null;
            case "getNextCell":
                return getNextCell();
            case "pathIsValid":
                return pathIsValid();
            case "findPathTo":
                return findPathTo((Actor) args.__get(0));
            case "tick":
                tick();
                return null;
            case "get_pathfinder":
                return get_pathfinder();
            case "ignoresWalls":
                return ignoresWalls();
            case "moveEvent":
                moveEvent();
                return null;
            case "validatePath":
                return validatePath();
            case "get_followingPath":
                return get_followingPath();
            case "tryAttackObstacle":
                tryAttackObstacle();
                return null;
            case "checkActorToFollow":
                return checkActorToFollow((Actor) args.__get(0), haxe.lang.Runtime.toInt(args.__get(1)));
            case "setPath":
                setPath((Path) args.__get(0));
                return null;
            case "set_nextObstacle":
                return set_nextObstacle((Building) args.__get(0));
            default:
                break;
        }
        return super.__hx_invokeField(field, args);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
            case "distanceTicksTotal":
                distanceTicksTotal = haxe.lang.Runtime.toInt(value);
                return value;
            case "distanceTicksLeft":
                distanceTicksLeft = haxe.lang.Runtime.toInt(value);
                return value;
            // When handleProperties is set, the value is routed through set_nextObstacle so its
            // setter logic runs. Otherwise the field is written directly.
            case "nextObstacle": {
                Building building = (Building) value;
                if (handleProperties) {
                    set_nextObstacle(building);
                    return value;
                }
                nextObstacle = building;
                return value;
            }
            case "eventOnNextTick":
                eventOnNextTick = haxe.lang.Runtime.toBool(value);
                return value;
            case "kind":
                kind = haxe.lang.Runtime.toInt(value);
                return value;
            case "path":
                path = (Path) value;
                return value;
            case "unit":
                unit = (Unit) value;
                return value;
            case "speed":
                speed = haxe.lang.Runtime.toInt(value);
                return value;
            case "firstStep":
                firstStep = haxe.lang.Runtime.toBool(value);
                return value;
            case "secondStep":
                secondStep = haxe.lang.Runtime.toBool(value);
                return value;
            case "attackingObstacle":
                attackingObstacle = haxe.lang.Runtime.toBool(value);
                return value;
            case "speedFactor":
                speedFactor = haxe.lang.Runtime.toDouble(value);
                return value;
            case "originalSpeed":
                originalSpeed = haxe.lang.Runtime.toInt(value);
                return value;
            default:
                break;
        }
        return super.__hx_setField(field, value, handleProperties);
    }

    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
            case "distanceTicksTotal":
                distanceTicksTotal = (int) value;
                return value;
            case "distanceTicksLeft":
                distanceTicksLeft = (int) value;
                return value;
            case "kind":
                kind = (int) value;
                return value;
            case "speed":
                speed = (int) value;
                return value;
            case "speedFactor":
                speedFactor = value;
                return value;
            case "originalSpeed":
                originalSpeed = (int) value;
                return value;
            default:
                break;
        }
        return super.__hx_setField_f(field, value, handleProperties);
    }

    public final void addSpeedFactor(double factor) {
        // Factors combine additively around 1.0. Two calls with 1.2 give 1.4, not 1.44, and 1.2
        // followed by 0.8 returns the factor to 1.0. Nothing is clamped here; applySpeedFactor
        // does the clamping and applies the result.
        speedFactor += factor - 1.0;
    }

    /**
     * Clamps speedFactor into [minFactor, maxFactor], rescales any move in progress, then
     * rederives speed. Both listeners are notified if they are registered. The clamped factor is
     * kept, so later addSpeedFactor calls start from the clamped value.
     */
    public final void applySpeedFactor(double minFactor, double maxFactor) {
        double currentFactor = speedFactor;
        if (currentFactor < minFactor) {
            speedFactor = minFactor;
        } else if (currentFactor > maxFactor) {
            speedFactor = maxFactor;
        }
        if (distanceTicksLeft > 0) {
            double ticksLeft = distanceTicksLeft;
            // The remaining ticks are divided by the new factor, and the result is truncated
            // toward zero. With 10 ticks left and a factor of 2.0 this gives 5, and with a factor
            // of 0.8 it gives 12. A result of 0 is raised to 1, so a move in progress always lasts
            // at least one more tick.
            distanceTicksLeft = (int) (ticksLeft / speedFactor);
            if (distanceTicksLeft <= 0) {
                distanceTicksLeft = 1;
            }
            // The new remaining count is added to the running total rather than replacing it. The
            // total therefore grows with every call made mid-move.
            distanceTicksTotal += distanceTicksLeft;
            Path currentPath = path;
            if (currentPath != null && !eventOnNextTick) {
                // Path nodes are read from the end of the array. nextIndex 0 maps to the last
                // element, and a negative index means no node is left.
                int nodeIndex = currentPath.nodes.length - currentPath.nextIndex - 1;
                if (nodeIndex >= 0) {
                    PathNode node = currentPath.nodes.__get(nodeIndex);
                }
                // The duration event is sent only for a living unit on a path whose move event is
                // not already queued for the next tick.
                if (unit.life != null && unit.life.hp > 0) {
                    Dispatcher events = actor.owner.battle.events;
                    if (events._onMoveDurationChanged != null) {
                        // The listener receives the total tick count multiplied by 50. For
                        // example, 7 ticks are reported as 350.
                        events._onMoveDurationChanged.__hx_invoke2_o(unit.actorData.id,
                                haxe.lang.Runtime.undefined, distanceTicksTotal * 50, haxe.lang.Runtime.undefined);
                    }
                }
            }
        }
        double baseSpeed = originalSpeed;
        // The speed is always recomputed from originalSpeed, never from the current speed, so
        // repeated calls do not compound. With originalSpeed 5 and factor 1.25 the speed becomes
        // 4. With factor 3.0 it becomes 1, because 1.67 is truncated.
        speed = (int) (baseSpeed / speedFactor);
        Dispatcher events = actor.owner.battle.events;
        if (events._onMovementSpeedFactor != null) {
            events._onMovementSpeedFactor.__hx_invoke2_o(actor.actorData.id, haxe.lang.Runtime.undefined,
                    speedFactor, haxe.lang.Runtime.undefined);
        }
    }

    // True when the other actor is a unit following a path to the given target with the same
    // movement type and the same maximum attack radius as this unit.
    public final boolean checkActorToFollow(Actor other, int targetId) {
        boolean result = false;
        if (haxe.lang.Runtime.valEq(other.actorData.kind, haxe.lang.Runtime.toString("unit"))) {
            Unit otherUnit = (Unit) other;
            if (otherUnit.target != null
                    && otherUnit.target.actorData.id == targetId
                    && otherUnit.movement != null
                    && otherUnit.movement.get_followingPath()) {
                MovementBehavior otherMovement = otherUnit.movement;
                // Kind 2 and skill bit 1 are treated alike. Two units can only share a route when
                // both have this property or both lack it.
                boolean otherFreeMove = otherMovement.kind == 2 || (otherMovement.unit.unitSkills & 1) != 0;
                boolean ownFreeMove = kind == 2 || (unit.unitSkills & 1) != 0;
                if (otherFreeMove == ownFreeMove
                        && otherUnit.attack != null
                        && otherUnit.attack.radiusMax == unit.attack.radiusMax) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only the path reference is dropped. The tick counters and obstacle fields are left
     * untouched.
     */
    public void clearPath() {
        path = null;
    }

    public final void configure(MovementConfig config) {
        kind = config.kind;
        // Speed is stored as a rounded tick count derived from the configured speed. A config
        // speed of 4 gives 1000/4/50 = 5, and a speed of 3 gives 6.67, which rounds to 7.
        // originalSpeed keeps this base value so that speed factors can be reapplied to it later.
        originalSpeed = speed = (int) Math.round(1000.0 / config.speed / 50.0);
    }

    // Squared distance from the point to the centre of the actor's cell, interpolated towards the next path node
    public double distanceSquareFrom(double col, double row) {
        double actorCol = actor.actorData.col;
        double actorRow = actor.actorData.row;
        Path currentPath = path;
        // Interpolation only happens when a move has a duration. The distanceTicksTotal > 0 check
        // also keeps the division below from dividing by zero.
        if (currentPath != null && distanceTicksTotal > 0) {
            int nodeIndex = currentPath.nodes.length - currentPath.nextIndex - 1;
            PathNode node;
            if (nodeIndex < 0) {
                node = null;
            } else {
                node = currentPath.nodes.__get(nodeIndex);
            }
            if (node != null) {
                double ticksLeft = distanceTicksLeft;
                double ticksTotal = distanceTicksTotal;
                // Progress runs from 0 at the start of a step to 1 when no ticks are left. With 2
                // of 8 ticks left it is 0.75, which puts the unit three quarters of the way toward
                // the node.
                double progress = 1.0 - ticksLeft / ticksTotal;
                double nodeCol = node.col;
                actorCol += (nodeCol - actorCol) * progress;
                double nodeRow = node.row;
                actorRow += progress * (nodeRow - actorRow);
            }
        }
        // Adding 0.5 measures from the centre of the cell rather than its corner. For a unit at
        // col 3, row 4 and a point at (3, 4), the result is 0.25 + 0.25 = 0.5.
        double deltaCol = actorCol + 0.5 - col;
        double deltaRow = actorRow + 0.5 - row;
        return deltaCol * deltaCol + deltaRow * deltaRow;
    }
}
