/*
 * Moves a unit cell by cell along a Path, reading the next node from the end of the node array and
 * spending ticks on each step. tick counts a step down and relocates the unit when it ends. It
 * then either finishes the path, possibly turning a ranged unit melee and moving it to another
 * squad, or starts the next step, where the squad leader may pick a new target and re-plan. Paths
 * come from the pathfinder or are borrowed from a nearby unit heading for the same target, and
 * living buildings on a path become obstacles the unit stops to attack. Speed changes use
 * resetSpeedFactor, addSpeedFactor, applySpeedFactor in that order.
 */
package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.configs.MovementConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.map.Pathfinder;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Movement behavior, responsible for movement and path following.
 *
 * Moves a unit along a path whose nodes are stored in reverse order. Units heading to the same
 * target share paths, and buildings lying on the path are marked as obstacles to break.
 *
 * Drives a unit along a Path and decides when to stop and attack a blocking building;
 * attackingObstacle is recomputed on every tryAttackObstacle call, so it reflects only the latest
 * check.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MovementBehavior extends Behavior {

    //Общие переменные
    public Unit unit;

    // Movement kind copied from MovementConfig, 1 until configure runs. Kind 2, like bit 1 of
    // unit.unitSkills, makes ignoresWalls true: such a unit never picks obstacles and only borrows
    // routes from units that give the same ignoresWalls answer.
    public int kind;
    // Ticks one straight step takes under the current speedFactor: originalSpeed divided by the
    // factor and truncated, e.g. 10 / 2.0 = 5. It is copied into distanceTicksTotal at the start
    // of each step.
    public int speed;
    // Ticks per straight step at factor 1, set by configure; applySpeedFactor recomputes speed
    // from it each time, so repeated factor changes do not compound on an already scaled speed.
    public int originalSpeed;

    // Divisor for step durations: above 1 the unit is faster, below 1 slower. addSpeedFactor
    // accumulates changes additively, applySpeedFactor clamps it and resetSpeedFactor puts it back
    // to 1.
    public double speedFactor;

    // For diagonal movements
    public static double DIAGONAL_TIME_FACTOR = 1.414213562;

    // Length in ticks of the current step, set from speed when the step starts; with
    // distanceTicksLeft it gives the progress 1 - left / total used by getCol, getRow and
    // distanceSquareFrom. At 0 those methods skip interpolation.
    public int distanceTicksTotal;
    // Ticks still to go before tick moves the unit into the next node; it drops by one per tick
    // unless the unit is attacking an obstacle.
    public int distanceTicksLeft;

    // Raised by onStun and setActionDelay so that tick sends one extra moveEvent at its end;
    // moveEvent lowers it. While it is raised, applySpeedFactor sends no move-duration event.
    public boolean eventOnNextTick;

    // True from setPath or moveTo until the first step of the new path has started; that step
    // skips the leader's re-targeting and raises secondStep instead.
    public boolean firstStep;
    // Raised on the first step of a path and lowered after the second; the leader re-plans its
    // route to the squad target only while it is raised, so each fresh path gets one re-check
    // against a new search.
    public boolean secondStep;

    // True while the unit stands still to attack nextObstacle: tick stops counting
    // distanceTicksLeft down and moveEvent sends nothing. Every obstacle check clears it and sets
    // it again only for a living obstacle in range.
    public boolean attackingObstacle;
    //Переменные для ломания зданий
    public Building nextObstacle;

    // Current route, or null when the unit is not moving, which get_followingPath reports. Most
    // step methods read it without a null check, so they must only run while a path is set.
    public Path path;

    // Full constructor: resets the movement state and binds the behavior to the actor, which must
    // be a Unit.
    public MovementBehavior(Actor actor) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_behaviors_MovementBehavior(this, actor);
    }

    // Bare constructor that runs no initialization and leaves every field at its Java default;
    // __hx_createEmpty uses it.
    public MovementBehavior(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    // Factory for the haxe.lang runtime, taking the actor from the first element of the argument
    // Array.
    public static Object __hx_create(Array args) {
        return new MovementBehavior((Actor) args.__get(0));
    }

    // Factory for an uninitialized instance, paired with the bare constructor.
    public static Object __hx_createEmpty() {
        return new MovementBehavior(EmptyObject.EMPTY);
    }

    // Initializer shared by the full constructor: zeroes the counters and flags, sets speedFactor
    // to 1, runs the Behavior init, then casts the actor to Unit, so a non-Unit actor fails here
    // with ClassCastException. speed stays 0 until configure is called.
    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_MovementBehavior(MovementBehavior behavior,
            Actor actor) {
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
        behavior.unit = (Unit) actor;
        // Default kind 1 counts as not free-moving; only kind 2 or the unit's skill bit changes
        // that.
        behavior.kind = 1;
    }

    // Name lookup for the haxe.lang runtime: a method name returns a Closure bound to this, a
    // field name returns its current value, followingPath and pathfinder call their getters, and
    // any other name goes to Behavior.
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

    // Numeric lookup returning the number fields as double; any other name goes to the base class.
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

    // Lists the field names this class adds, including the getter-backed followingPath and
    // pathfinder, then lets the base class append its own.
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

    // Calls a method by name with arguments unpacked from the Array through Runtime conversions;
    // void methods return null and unknown names go to the base class.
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

    // Assigns a field by name with Runtime conversions and returns the value passed in.
    // followingPath and pathfinder have no setter here and fall through to the base class.
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
            case "distanceTicksTotal":
                distanceTicksTotal = haxe.lang.Runtime.toInt(value);
                return value;
            case "distanceTicksLeft":
                distanceTicksLeft = haxe.lang.Runtime.toInt(value);
                return value;
            case "nextObstacle": {
                Building building = (Building) value;
                // With handleProperties the assignment goes through set_nextObstacle, so the
                // buildings' incomingDpt, incomingDptCount and attackers stay in step; without it
                // only the field changes.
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

    // Numeric assignment; int fields truncate toward zero, so 7.9 stores 7.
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

    // Factors combine additively around 1: starting at 1.0, adding 1.5 and then 1.2 gives 1.0 +
    // 0.5 + 0.2 = 1.7, not 1.8. Only the field changes; applySpeedFactor makes it take effect on
    // speed and the current step.
    public final void addSpeedFactor(double factor) {
        speedFactor += factor - 1.0;
    }

    // Clamps speedFactor into [minFactor, maxFactor], rescales the rest of the current step and
    // speed, and reports both. It adds the rescaled remainder onto distanceTicksTotal, so it
    // expects resetSpeedFactor to have removed the old remainder first. Example: 10 left of 20,
    // reset at factor 1 gives total 10, left 10; addSpeedFactor(2) then this call gives left 5 and
    // total 15.
    public final void applySpeedFactor(double minFactor, double maxFactor) {
        double currentFactor = speedFactor;
        if (currentFactor < minFactor) {
            speedFactor = minFactor;
        } else if (currentFactor > maxFactor) {
            speedFactor = maxFactor;
        }
        // Only a step in progress is rescaled; between steps only speed changes.
        if (distanceTicksLeft > 0) {
            double ticksLeft = distanceTicksLeft;
            // A larger factor shortens the remainder; truncation can reach 0, so it is raised to 1
            // to keep at least one tick before the cell change.
            distanceTicksLeft = (int) (ticksLeft / speedFactor);
            if (distanceTicksLeft <= 0) {
                distanceTicksLeft = 1;
            }
            distanceTicksTotal += distanceTicksLeft;
            Path currentPath = path;
            // The duration event goes out only for a unit on a path with no pending
            // eventOnNextTick; the tick count is multiplied by 50, the same factor configure
            // divides by, so it is back in the units of 1000 / config.speed.
            if (currentPath != null && !eventOnNextTick) {
                int nodeIndex = currentPath.nodes.length - currentPath.nextIndex - 1;
                if (nodeIndex >= 0) {
                    PathNode node = currentPath.nodes.__get(nodeIndex);
                }
                // A unit without life or with hp at or below 0 sends no movement events.
                if (unit.life != null && unit.life.hp > 0) {
                    Dispatcher events = actor.owner.battle.events;
                    if (events._onMoveDurationChanged != null) {
                        events._onMoveDurationChanged.__hx_invoke2_o(unit.actorData.id,
                                haxe.lang.Runtime.undefined, distanceTicksTotal * 50, haxe.lang.Runtime.undefined);
                    }
                }
            }
        }
        // speed is rebuilt from originalSpeed on every call, e.g. 10 at factor 1.7 gives (int)
        // 5.88 = 5.
        double baseSpeed = originalSpeed;
        speed = (int) (baseSpeed / speedFactor);
        // The factor event is sent on every call, whether or not a step was rescaled.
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
        // Only actors whose kind compares equal to the string unit are considered; any other actor
        // gives false.
        if (haxe.lang.Runtime.valEq(other.actorData.kind, haxe.lang.Runtime.toString("unit"))) {
            Unit otherUnit = (Unit) other;
            if (otherUnit.target != null
                    && otherUnit.target.actorData.id == targetId
                    && otherUnit.movement != null
                    && otherUnit.movement.get_followingPath()) {
                MovementBehavior otherMovement = otherUnit.movement;
                // Free movement means kind 2 or bit 1 of unitSkills, the same test as
                // ignoresWalls; both units must agree on it, so a route planned for one kind of
                // mover is not handed to the other.
                boolean otherFreeMove = otherMovement.kind == 2 || (otherMovement.unit.unitSkills & 1) != 0;
                boolean ownFreeMove = kind == 2 || (unit.unitSkills & 1) != 0;
                // Equal radiusMax means both units stop at the same distance from the target, so a
                // shared route ends where this unit can attack too.
                if (otherFreeMove == ownFreeMove
                        && otherUnit.attack != null
                        && otherUnit.attack.radiusMax == unit.attack.radiusMax) {
                    result = true;
                }
            }
        }
        return result;
    }

    // Dropping the path makes get_followingPath false, and tick does nothing for this unit until a
    // new path is set.
    public void clearPath() {
        path = null;
    }

    // Turns the configured speed into whole ticks per straight step: speed 2 gives 1000 / 2 / 50 =
    // 10 ticks, speed 3 gives 6.67, rounded to 7. A speed of 0 divides to infinity, Math.round
    // saturates at Long.MAX_VALUE and the int cast yields -1. Both speed and originalSpeed are
    // overwritten, so any current factor no longer shows in speed until applySpeedFactor runs.
    public final void configure(MovementConfig config) {
        kind = config.kind;
        originalSpeed = speed = (int) Math.round(1000.0 / config.speed / 50.0);
    }

    // Squared distance from the point to the centre of the actor's cell, interpolated towards the next path node
    public double distanceSquareFrom(double col, double row) {
        double actorCol = actor.actorData.col;
        double actorRow = actor.actorData.row;
        Path currentPath = path;
        // Interpolation needs a step in progress (total above 0) and a next node; otherwise the
        // plain cell position is used.
        if (currentPath != null && distanceTicksTotal > 0) {
            // Path nodes are stored last-to-first, so the next node sits at length - nextIndex -
            // 1, and a negative index means the path is used up.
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
                // Progress runs from 0 at step start to 1 on arrival. Example: actor at col 4,
                // next node col 5, 3 of 10 ticks left gives progress 0.7 and col 4.7; with the
                // half-cell offset below the centre is at 5.2 before the offset to the given point
                // is squared.
                double progress = 1.0 - ticksLeft / ticksTotal;
                double nodeCol = node.col;
                actorCol += (nodeCol - actorCol) * progress;
                double nodeRow = node.row;
                actorRow += progress * (nodeRow - actorRow);
            }
        }
        double deltaCol = actorCol + 0.5 - col;
        double deltaRow = actorRow + 0.5 - row;
        return deltaCol * deltaCol + deltaRow * deltaRow;
    }

    // Returns a route to the target without storing it. Targets within a squared footprint
    // distance of 100 always go to the pathfinder; farther ones first try to borrow the remaining
    // route of a unit on the same cell, then of units on neighbouring cells, matching target,
    // wall-ignoring and attack range. A neighbour's route drops a next node on this unit's cell
    // and gets a pathfinder detour when its next node is not adjacent.
    public  final  Path findPathTo(Actor target)
    {
        int targetCol = target.actorData.col;
        int targetRow = target.actorData.row;
        // BattleMap.cells is a static grid filled on demand: a missing column array or Cell is
        // created, so later lookups of the same coordinates return the same Cell object.
        if (BattleMap.cells.length <= targetCol || BattleMap.cells.__get(targetCol) == null)
        {
            BattleMap.cells.__set(targetCol, new Array<>());
        }
        if (BattleMap.cells.__get(targetCol).length <= targetRow || BattleMap.cells.__get(targetCol).__get(targetRow) == null)
        {
            BattleMap.cells.__get(targetCol).__set(targetRow, new Cell(targetCol, targetRow));
        }
        Cell targetCell = BattleMap.cells.__get(targetCol).__get(targetRow);

        // total damage per tick of the unit's squad
        Squad squad = this.unit.squad.squad;
        // Sum of attack.dpt over every squad member, passed to the pathfinder as its last
        // argument; reading unit.squad.squad needs the unit to belong to a squad.
        double squadDpt = 0.0;
        Array units = squad.units;
        int unitIndex = 0;
        while (unitIndex < units.length)
        {
            Unit u = (Unit) units.__get(unitIndex);
            unitIndex++;
            squadDpt += u.attack.dpt;
        }

        // distance from the unit to the nearest cell covered by the target
        int unitCol = this.unit.actorData.col;
        // A footprint of width w covers cols col..col+w-1, so w is reduced by one to reach the far
        // edge. Example: target at col 10 with width 3 and the unit at col 15 gives 15 - 10 - 2 =
        // 3; a unit at col 11 gives 0.
        int width = target.actorData.width;
        if (width > 0)
        {
            width--;
        }
        int dc;
        if (unitCol < target.actorData.col)
        {
            dc = Math.abs(unitCol - target.actorData.col);
        }
        else if (unitCol < target.actorData.col + width)
        {
            dc = 0;
        }
        else
        {
            dc = Math.abs(unitCol - target.actorData.col - width);
        }

        int unitRow = this.unit.actorData.row;
        // Rows use the same footprint rule as columns, with the height reduced by one.
        int height = target.actorData.height;
        if (height > 0)
        {
            height--;
        }
        int dr;
        if (unitRow < target.actorData.row)
        {
            dr = Math.abs(unitRow - target.actorData.row);
        }
        else if (unitRow < target.actorData.row + height)
        {
            dr = 0;
        }
        else
        {
            dr = Math.abs(unitRow - target.actorData.row - height);
        }

        Path re_use_path = null;
        // 100 is ten cells squared: dc 6 and dr 8 give exactly 100 and skip borrowing, while dc 7
        // and dr 8 give 113 and try it.
        if (dc * dc + dr * dr > 100)
        {
            // first try to reuse the path of a similar unit standing on the same cell
            Array here = this.actor.owner.battle.map.actors.__get(this.unit.actorData.col).__get(this.unit.actorData.row);
            int hereIndex = 0;
            while (hereIndex < here.length)
            {
                Actor other = (Actor) here.__get(hereIndex);
                hereIndex++;
                if (other.actorData.id == this.unit.actorData.id
                        || !haxe.lang.Runtime.valEq(other.actorData.kind, haxe.lang.Runtime.toString("unit")))
                {
                    continue;
                }
                Unit otherUnit = (Unit) other;
                // The first other unit on this cell with the same target id, a path, the same
                // ignoresWalls answer and the same radiusMax lends its route; units sharing the
                // cell need no connection, so the copy is used as is.
                if (otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id
                        && otherUnit.movement != null && otherUnit.movement.get_followingPath()
                        && otherUnit.movement.ignoresWalls() == this.ignoresWalls()
                        && otherUnit.attack != null && otherUnit.attack.radiusMax == this.unit.attack.radiusMax)
                {
                    Path otherPath = other.movement.path;
                    // The copy keeps the source's passabilityVersion, so pathIsValid judges it by
                    // when the source route was computed.
                    re_use_path = new Path(otherPath.passabilityVersion);
                    // length - nextIndex counts the nodes not yet walked, and they sit at the
                    // front of the array, so slicing from 0 keeps them: 8 nodes with nextIndex 3
                    // copy the first 5. With none left, only the final node at index 0 is copied
                    // and weight is not carried over.
                    int amount = otherPath.nodes.length - otherPath.nextIndex;
                    if (amount <= 0)
                    {
                        re_use_path.nodes = new Array<>();
                        re_use_path.nodes.push(otherPath.nodes.__get(0));
                    }
                    else
                    {
                        re_use_path.nodes = otherPath.nodes.slice(0, amount);
                        re_use_path.weight = otherPath.weight;
                    }
                    break;
                }
            }

            if (re_use_path == null)
            {
                // then look at similar units on the surrounding cells
                int minCol = this.unit.actorData.col - 1 > 0 ? this.unit.actorData.col - 1 : 0;
                int maxCol = this.unit.actorData.col + 1 < this.actor.owner.battle.map.cols
                        ? this.unit.actorData.col + 1 : this.actor.owner.battle.map.cols;
                int minRow = this.unit.actorData.row - 1 > 0 ? this.unit.actorData.row - 1 : 0;
                int maxRow = this.unit.actorData.row + 1 < this.actor.owner.battle.map.rows
                        ? this.unit.actorData.row + 1 : this.actor.owner.battle.map.rows;
                for (int col = minCol; col < maxCol; col++)
                {
                    for (int row = minRow; row < maxRow; row++)
                    {
                        if (col != this.unit.actorData.col || row != this.unit.actorData.row)
                        {
                            Array nearby = this.actor.owner.battle.map.actors.__get(col).__get(row);
                            int nearbyIndex = 0;
                            while (nearbyIndex < nearby.length)
                            {
                                Actor other = (Actor) nearby.__get(nearbyIndex);
                                nearbyIndex++;
                                if (!haxe.lang.Runtime.valEq(other.actorData.kind, haxe.lang.Runtime.toString("unit")))
                                {
                                    continue;
                                }
                                Unit otherUnit = (Unit) other;
                                if (!(otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id
                                        && otherUnit.movement != null && otherUnit.movement.get_followingPath()
                                        && otherUnit.movement.ignoresWalls() == this.ignoresWalls()
                                        && otherUnit.attack != null && otherUnit.attack.radiusMax == this.unit.attack.radiusMax))
                                {
                                    continue;
                                }
                                // Unlike the same-cell case, a neighbour's movement and path are
                                // checked before copying.
                                if (other.movement != null && other.movement.path != null)
                                {
                                    Path otherPath = other.movement.path;
                                    re_use_path = new Path(otherPath.passabilityVersion);
                                    int amount1 = otherPath.nodes.length - otherPath.nextIndex;
                                    if (amount1 <= 0)
                                    {
                                        re_use_path.nodes = new Array<>();
                                        re_use_path.nodes.push(otherPath.nodes.__get(0));
                                    }
                                    else
                                    {
                                        re_use_path.nodes = otherPath.nodes.slice(0, amount1);
                                        re_use_path.weight = otherPath.weight;
                                    }

                                    // Next node of the copy; if it is this unit's own cell the
                                    // unit is already there, so nextIndex moves past it. If that
                                    // leaves nothing or the copy is force-finished, the copy is
                                    // dropped and the scan goes on.
                                    int idx = re_use_path.nodes.length - re_use_path.nextIndex - 1;
                                    PathNode cell = idx < 0 ? null : re_use_path.nodes.__get(idx);
                                    // skip the node the unit is already standing on
                                    if (cell.col == this.unit.actorData.col && cell.row == this.unit.actorData.row)
                                    {
                                        re_use_path.nextIndex++;
                                        if (!re_use_path.forcedFinish && re_use_path.nodes.length - re_use_path.nextIndex - 1 >= 0)
                                        {
                                            int idx1 = re_use_path.nodes.length - re_use_path.nextIndex - 1;
                                            cell = idx1 < 0 ? null : re_use_path.nodes.__get(idx1);
                                        }
                                        else
                                        {
                                            cell = null;
                                            re_use_path = null;
                                        }
                                    }

                                    if (cell != null)
                                    {
                                        // connect to the borrowed path when its next node is not adjacent
                                        if (Math.abs(cell.col - this.unit.actorData.col) > 1 || Math.abs(cell.row - this.unit.actorData.row) > 1)
                                        {
                                            int col3 = cell.col;
                                            int row3 = cell.row;
                                            if (BattleMap.cells.length <= col3 || BattleMap.cells.__get(col3) == null)
                                            {
                                                BattleMap.cells.__set(col3, new Array<>());
                                            }
                                            if (BattleMap.cells.__get(col3).length <= row3 || BattleMap.cells.__get(col3).__get(row3) == null)
                                            {
                                                BattleMap.cells.__get(col3).__set(row3, new Cell(col3, row3));
                                            }
                                            Cell destination = BattleMap.cells.__get(col3).__get(row3);
                                            // The detour is searched to a 1x1 cell with a false
                                            // flag and no dpt, unlike the main search. Its nodes,
                                            // stored last-to-first like every path, are pushed
                                            // after the copied ones, so the unit walks the detour
                                            // first and then the borrowed route.
                                            Path path4 = this.actor.owner.battle.map.pathfinder.findPath(this.unit, destination, 1, 1, false, null);
                                            // The copy's last stored node is compared with each
                                            // detour node, so a detour node equal to it is not
                                            // stored twice.
                                            PathNode from = re_use_path.nodes.__get(re_use_path.nodes.length - 1);
                                            Array<PathNode> steps = path4.nodes;
                                            int stepIndex = 0;
                                            while (stepIndex < steps.length)
                                            {
                                                PathNode step = steps.__get(stepIndex);
                                                stepIndex++;
                                                if (from == null || from.col != step.col || from.row != step.row)
                                                {
                                                    if (re_use_path.nodes.length == 0)
                                                    {
                                                        re_use_path.weight = step.g;
                                                    }
                                                    re_use_path.nodes.push(step);
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // A matching neighbour without a path clears the result, so
                                    // the scan continues to later actors.
                                    re_use_path = null;
                                }
                                if (re_use_path != null)
                                {
                                    break;
                                }
                            }
                        }
                        // These checks leave all three loops at the first usable route, so the
                        // earliest match in scan order wins.
                        if (re_use_path != null)
                        {
                            break;
                        }
                    }
                    if (re_use_path != null)
                    {
                        break;
                    }
                }
            }
        }

        // A borrowed route skips the pathfinder; otherwise the target cell is searched with the
        // target's footprint, a true flag and the squad's dpt.
        return re_use_path == null
                ? this.actor.owner.battle.map.pathfinder.findPath(this.unit, targetCell, target.actorData.width,
                        target.actorData.height, true, squadDpt)
                : re_use_path;
    }

    // Builds a route that follows another actor's remaining path: copies its unwalked nodes, skips
    // a next node on this unit's cell, and adds a pathfinder detour when the next node is not
    // adjacent. Returns null when the other actor has no movement or path, or when skipping the
    // own cell leaves nothing to walk. Nothing is stored; the caller installs the result.
    public  final  Path followOtherActor(Actor actor)
    {
        // The parameter shadows the behavior's own actor field; this.actor and this.unit below
        // refer to the follower.
        MovementBehavior moved = actor.movement;
        PathNode cell2 = null;
        if (moved != null && actor.movement.path != null)
        {
            Path path = actor.movement.path;
            Path path2 = new Path(path.passabilityVersion);
            int amount = path.nodes.length - path.nextIndex;
            if (amount <= 0)
            {
                path2.nodes = new Array<>();
                path2.nodes.push(path.nodes.__get(0));
            }
            else
            {
                path2.nodes = path.nodes.slice(0, amount);
                path2.weight = path.weight;
            }

            int idx1 = path2.nodes.length - path2.nextIndex - 1;
            PathNode current = idx1 < 0 ? null : path2.nodes.__get(idx1);
            // skip the node the unit is already standing on
            if (current.col == this.unit.actorData.col && current.row == this.unit.actorData.row)
            {
                // The follower already stands on that node, so it is skipped; if no node remains
                // or the copy is force-finished, null is returned.
                path2.nextIndex++;
                if (!path2.forcedFinish && path2.nodes.length - path2.nextIndex - 1 >= 0)
                {
                    int idx2 = path2.nodes.length - path2.nextIndex - 1;
                    if (idx2 >= 0)
                    {
                        cell2 = path2.nodes.__get(idx2);
                    }
                }
                else
                {
                    path2 = null;
                }
            }
            else
            {
                cell2 = current;
            }

            if (cell2 != null)
            {
                // connect to the followed path when its next node is not adjacent
                if (Math.abs(cell2.col - this.unit.actorData.col) > 1 || Math.abs(cell2.row - this.unit.actorData.row) > 1)
                {
                    int col3 = cell2.col;
                    int row3 = cell2.row;
                    if (BattleMap.cells.length <= col3 || BattleMap.cells.__get(col3) == null)
                    {
                        BattleMap.cells.__set(col3, new Array<>());
                    }
                    if (BattleMap.cells.__get(col3).length <= row3 || BattleMap.cells.__get(col3).__get(row3) == null)
                    {
                        BattleMap.cells.__get(col3).__set(row3, new Cell(col3, row3));
                    }
                    Cell destination1 = BattleMap.cells.__get(col3).__get(row3);
                    // Detour from this unit to the followed route's next node, searched as a 1x1
                    // target with no dpt; its reversed nodes go after the copied ones so they are
                    // walked first.
                    Path path1 = this.actor.owner.battle.map.pathfinder.findPath(this.unit, destination1, 1, 1, false, null);
                    PathNode from = path2.nodes.__get(path2.nodes.length - 1);
                    Array<PathNode> steps = path1.nodes;
                    int stepIndex = 0;
                    while (stepIndex < steps.length)
                    {
                        PathNode step = steps.__get(stepIndex);
                        stepIndex++;
                        // A detour node equal to the copy's last stored node is left out, so that
                        // cell appears once.
                        if (from != null && from.col == step.col && from.row == step.row)
                        {
                            continue;
                        }
                        if (path2.nodes.length == 0)
                        {
                            path2.weight = step.g;
                        }
                        path2.nodes.push(step);
                    }
                }
            }
            return path2;
        }
        return null;
    }

    // Column of the unit's centre, interpolated mid-step toward the next node: col 3 moving to col
    // 2 with 4 of 8 ticks left gives 3 + 0.5 × (2 − 3) = 2.5, plus 0.5 = 3.0. Without a path or
    // between steps it is the cell column plus 0.5.
    public  double getCol()
    {
        double middle = this.actor.actorData.col;
        Path path = this.path;
        if (path != null && this.distanceTicksTotal > 0)
        {
            int idx = path.nodes.length - path.nextIndex - 1;
            PathNode next = idx < 0 ? null : path.nodes.__get(idx);
            if (next != null)
            {
                middle += (1.0 - (double) this.distanceTicksLeft / (double) this.distanceTicksTotal) * (next.col - middle);
            }
        }

        return middle + 0.5;
    }

    // Cell the unit occupies or is moving into: the next path node while a step is in progress,
    // otherwise its current cell. Each call returns a new Cell rather than the shared
    // BattleMap.cells entry.
    public  final  Cell getNextCell()
    {
        Cell next = new Cell(this.actor.actorData.col, this.actor.actorData.row);
        Path path = this.path;
        if (path != null && this.distanceTicksTotal > 0)
        {
            int idx = path.nodes.length - path.nextIndex - 1;
            PathNode node = idx < 0 ? null : path.nodes.__get(idx);
            if (node != null)
            {
                next = new Cell(node.col, node.row);
            }
        }

        return next;
    }

    // Row counterpart of getCol, with the same interpolation toward the next node and the same
    // half-cell offset.
    public  double getRow()
    {
        double middle = this.actor.actorData.row;
        Path path = this.path;
        if (path != null && this.distanceTicksTotal > 0)
        {
            int idx = path.nodes.length - path.nextIndex - 1;
            PathNode next = idx < 0 ? null : path.nodes.__get(idx);
            if (next != null)
            {
                middle += (1.0 - (double) this.distanceTicksLeft / (double) this.distanceTicksTotal) * (next.row - middle);
            }
        }

        return middle + 0.5;
    }

    // Having a path counts as moving; a path force-finished by stopMovement still counts until
    // tick clears it.
    public  boolean get_followingPath()
    {
        return this.path != null;
    }

    // The battle map's pathfinder, reached through the owner's battle.
    public  final  Pathfinder get_pathfinder()
    {
        return this.actor.owner.battle.map.pathfinder;
    }

    // Test shared by obstacle handling and route borrowing: units for which it is true never pick
    // obstacles and only borrow routes from units giving the same answer. It reads
    // unit.unitSkills, so unit must be set.
    public  final  boolean ignoresWalls()
    {
        // movement kind 2 or skill bit 1
        return this.kind == 2 || (this.unit.unitSkills & 1) != 0;
    }

    // Reports the step in progress to _onUnitMove with the remaining ticks times 50 and the next
    // node's col and row. Nothing is sent while attacking an obstacle, without a path, for a dead
    // unit or when the path is used up; eventOnNextTick is cleared in every case.
    public  void moveEvent()
    {
        if (!this.attackingObstacle && this.get_followingPath())
        {
            Path path = this.path;
            int idx = path.nodes.length - path.nextIndex - 1;
            PathNode cell = idx < 0 ? null : path.nodes.__get(idx);
            if (this.unit.life != null && this.unit.life.hp > 0 && cell != null)
            {
                Dispatcher events = this.actor.owner.battle.events;
                if (events._onUnitMove != null)
                {
                    events._onUnitMove.__hx_invoke4_o(this.unit.actorData.id, haxe.lang.Runtime.undefined,
                            this.distanceTicksLeft * 50, haxe.lang.Runtime.undefined, cell.col, haxe.lang.Runtime.undefined,
                            cell.row, haxe.lang.Runtime.undefined);
                }
            }
        }

        this.eventOnNextTick = false;
    }

    // Installs a route to the target and starts its first step. A null path is replaced by the
    // same borrow-or-search as findPathTo; if that yields null nothing changes. Installing resets
    // the step flags and releases the current obstacle, as setPath does. A used-up or
    // force-finished path ends movement at once and the unit reports to its squad through
    // readyForOrders; otherwise the first step gets its duration, obstacle check and move event.
    public void moveTo(Actor target, Path path) {
        Path shortPath = null;
        if(path == null) {
            int x = target.actorData.col;
            int y = target.actorData.row;

            // Same on-demand creation of the shared target Cell as in findPathTo.
            if(BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) BattleMap.cells.__set(x, new Array<>());
            if(BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) BattleMap.cells.__get(x).__set(y, new Cell(x, y));
            Cell targetCell = BattleMap.cells.__get(x).__get(y);

            // Squad dpt sum for the pathfinder; the unit must belong to a squad.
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
            // Same footprint distance as findPathTo, written with conditionals: b keeps the sign
            // and dx1 takes the absolute value. Example: target col 10 width 3 and unit col 8 give
            // b = -2 and dx1 = 2.
            int a = (n > 0) ? n - 1 : n;
            int n1 = unit.actorData.col;
            int b = (n1 < target.actorData.col) ? n1 - target.actorData.col : ((n1 < target.actorData.col + a) ? 0 : n1 - target.actorData.col - a);
            int dx1 = (b < 0) ? -b : b;

            int n2 = target.actorData.height;
            int a1 = (n2 > 0) ? n2 - 1 : n2;
            int n3 = unit.actorData.row;
            int b1 = (n3 < target.actorData.row) ? n3 - target.actorData.row : ((n3 < target.actorData.row + a1) ? 0 : n3 - target.actorData.row - a1);
            int dy1 = (b1 < 0) ? -b1 : b1;

            // Borrowing is tried only beyond ten cells squared, as in findPathTo.
            if(dx1 * dx1 + dy1 * dy1 > 10 * 10) {
                Array cellActors = actor.owner.battle.map.actors.__get(unit.actorData.col).__get(unit.actorData.row);

                int actorIndex = 0;
                while(actorIndex < cellActors.length) {
                    Actor other = (Actor) cellActors.__get(actorIndex);
                    ++actorIndex;
                    // The first other unit on this cell with the same target, movement type and
                    // attack radius lends its remaining route as is.
                    if((other.actorData.id != unit.actorData.id) && haxe.lang.Runtime.valEq(other.actorData.kind, "unit")) {
                        Unit other_Unit = (Unit) other;
                        if(other_Unit.target != null && other_Unit.target.actorData.id == target.actorData.id
                                && other_Unit.movement != null && other_Unit.movement.get_followingPath()
                                && (other_Unit.movement.kind == 2 || (other_Unit.movement.unit.unitSkills & 1) != 0) == (this.kind == 2 || (this.unit.unitSkills & 1) != 0)
                                && other_Unit.attack != null && other_Unit.attack.radiusMax == unit.attack.radiusMax) {
                            //Копируем оставшуюся часть его пути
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
                            break;
                        }
                    }
                }

                if(shortPath == null) {
                    // Neighbour bounds clamp to 0 and to the map size; with exclusive upper bounds
                    // the scan visits columns col-1..col and rows row-1..row.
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
                                        // A matching neighbour without movement or path clears the
                                        // result so the scan continues.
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

                                            // Next node of the copy; if it is this unit's cell it
                                            // is skipped, and a copy left empty or force-finished
                                            // is dropped.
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
                                                // A next node more than one cell away on either axis
                                                // is not adjacent and needs a detour; a diagonal
                                                // neighbour at distance 1 on both axes does not.
                                                int dx = (lastNode.col - unit.actorData.col < 0) ? -(lastNode.col - unit.actorData.col) : lastNode.col - unit.actorData.col;
                                                int dy = (lastNode.row - unit.actorData.row < 0) ? -(lastNode.row - unit.actorData.row) : lastNode.row - unit.actorData.row;

                                                //Достраиваем путь от себя до его пути
                                                if((dx > 1) || (dy > 1)) {
                                                    int x1 = lastNode.col;
                                                    int y1 = lastNode.row;
                                                    if(BattleMap.cells.length <= x1 || BattleMap.cells.__get(x1) == null) BattleMap.cells.__set(x1, new Array<>());
                                                    if(BattleMap.cells.__get(x1).length <= y1 || BattleMap.cells.__get(x1).__get(y1) == null) BattleMap.cells.__get(x1).__set(y1, new Cell(x1, y1));
                                                    Cell cell = BattleMap.cells.__get(x1).__get(y1);

                                                    // The detour is searched as a 1x1 target with no
                                                    // dpt; its reversed nodes go after the copied ones
                                                    // so they are walked first.
                                                    Path xPath = actor.owner.battle.map.pathfinder.findPath(unit, cell, 1, 1, false, null);
                                                    PathNode endNode = shortPath.nodes.__get(shortPath.nodes.length - 1);

                                                    Array xNodes = xPath.nodes;

                                                    int xIndex = 0;
                                                    while(xIndex < xNodes.length) {
                                                        PathNode pathNode = (PathNode) xNodes.__get(xIndex);
                                                        ++xIndex;
                                                        // A detour node equal to the copy's last stored node
                                                        // is left out, so that cell appears once.
                                                        if((endNode == null) || ((endNode.col != pathNode.col) || (endNode.row != pathNode.row))) {

                                                            if(shortPath.nodes.length == 0) shortPath.weight = pathNode.g;

                                                            shortPath.nodes.push(pathNode);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            shortPath = null;
                                        }
                                        // These checks leave all three loops at the first usable
                                        // route.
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

            // Fallback search to the target cell, sized by the target's footprint, with the
            // squad's dpt.
            if(shortPath == null) shortPath = actor.owner.battle.map.pathfinder.findPath(unit, targetCell, target.actorData.width, target.actorData.height, true, dpt);
        } else shortPath = path;

        // No route at all: the previous path, flags and obstacle are left untouched.
        if(shortPath == null) return;
        // A new path restarts the two-step cycle: its first step starts at once and the second may
        // re-plan.
        firstStep = true;
        secondStep = false;
        // The old obstacle no longer expects this unit's damage, so its incomingDpt and
        // incomingDptCount drop by this unit's share.
        if(nextObstacle != null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            --nextObstacle.incomingDptCount;
        }
        nextObstacle = null;
        attackingObstacle = false;

        this.path = shortPath;

        // A force-finished path or one with no node left ends here without any step being taken.
        if(shortPath.forcedFinish || (shortPath.nodes.length - shortPath.nextIndex - 1) < 0) {
            clearPath();
            AttackBehavior attack = unit.attack;
            // A ranged attacker flagged with setMeleeAfterRecharge turns melee when its path ends:
            // radius 1, no bullet speed, and the flag cleared so this happens once.
            boolean toMelee = attack.setMeleeAfterRecharge && attack.isRanged;
            if(toMelee) {
                attack.radiusMax = 1;
                attack.radiusMaxSquare = 1;
                attack.bulletSpeed = 0;
                attack.isRanged = false;
                attack.setMeleeAfterRecharge = false;

                // The attacker stops attacking and moving, and a queued nextPriorityTargets
                // replaces its priority mask before it leaves its squad.
                attack.stopAttack();
                if(haxe.lang.Runtime.valEq(attack.actor.actorData.kind, "unit")) {
                    Unit attacker = (Unit) attack.actor;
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
                        // Leaving the squad: if the unit led it, the first remaining member whose
                        // attack is not supporting becomes leader, or the squad has none if all
                        // are supporting.
                        s.units.remove(u);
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

            // A melee unit now without a squad joins one returned by SquadBehavior.find or,
            // failing that, a new one from CreateNewSquad, and leads it when it has no leader.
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

            // Tells the squad the unit is free for orders; reading unit.squad.squad needs the unit
            // to be in a squad here.
            unit.squad.squad.readyForOrders(unit);
        } else {
            boolean doStep;
            // On the first step of a path no re-targeting happens; secondStep is raised so the
            // next step can re-plan.
            if(firstStep) {
                secondStep = true;
                doStep = true;
            } else {
                // Path before the check; if anything during it installs another path, moveTo has
                // already started that path's step, so this call does not start a second one.
                Path oldPath = this.path;
                Squad ub_sq = unit.squad.squad;
                // After updateLeader, only the squad leader re-targets; other members just take
                // their step.
                ub_sq.updateLeader();
                if(unit == ub_sq.leader) {
                    // The leader may re-target when the squad target is unlocked or missing, or
                    // locked but dead.
                    boolean unlocked = !ub_sq.lockTarget || ub_sq.target == null;
                    boolean lockedTargetDead = !unlocked && (ub_sq.target.life == null || ub_sq.target.life.hp <= 0);
                    if(unlocked || lockedTargetDead) {
                        //Выбираем ближайшую цель, приоритетные в зоне видимости важнее
                        boolean bomber = unit.isBomber();
                        // Priorities count only for non-bombers with a non-zero priorityTargets
                        // mask; bombers scan walls while any exist, otherwise all buildings.
                        boolean pT = !bomber && (unit.priorityTargets != 0);
                        Array buildings = bomber ? unit.owner.battle.defender.walls : unit.owner.battle.defender.buildings;
                        if(bomber && (unit.owner.battle.defender.walls.length == 0)) buildings = unit.owner.battle.defender.buildings;

                        int localMin = 0;
                        boolean localPriority = false;
                        Building localT = null;
                        int ii = 0;
                        while(ii < buildings.length) {
                            Building structure = (Building) buildings.__get(ii);
                            ++ii;

                            // Squared distance from the unit to the building's footprint, with
                            // width and height reduced by one as in findPathTo.
                            int width = structure.actorData.width;
                            if(width > 0) width--;
                            int col = unit.actorData.col;
                            int sCol = structure.actorData.col;
                            int dx = (col < sCol) ? sCol - col : ((col >= sCol + width) ? col - sCol - width : 0);

                            int height = structure.actorData.height;
                            if(height > 0) height--;
                            int row = unit.actorData.row;
                            int sRow = structure.actorData.row;
                            int dy = (row < sRow) ? sRow - row : ((row >= sRow + height) ? row - sRow - height : 0);

                            int dist = dx * dx + dy * dy;
                            // The first building is taken whatever its distance; its priority flag
                            // is set only when it is within visibleRangeSquare.
                            if(localT == null) {
                                if(dist <= unit.visibleRangeSquare) {
                                    localPriority = (unit.priorityTargets & structure.targetType) != 0;
                                }
                                localMin = dist;
                            } else {
                                // Within sight, a priority building beats a non-priority best at
                                // any distance and a priority best only when closer; a
                                // non-priority one wins only when closer and no priority building
                                // is held. Example with visibleRangeSquare 25: A at 4,
                                // non-priority, is taken first; priority B at 16 replaces it;
                                // non-priority C at 9 is then ignored.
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
                                    // Out of sight or without priorities, a building not strictly
                                    // closer is skipped, so ties keep the earlier one.
                                    continue;
                                }
                                localMin = dist;
                            }
                            localT = structure;
                        }

                        boolean retargeted = false;
                        // The squad switches to the new choice when its target is dead, is not a
                        // priority, or the new one is a priority; a living priority target is kept
                        // against a non-priority choice.
                        if(localT != ub_sq.target) {
                            Building current = ub_sq.target;
                            boolean currentPriority = current != null && (current.targetType & unit.priorityTargets) != 0;
                            boolean newPriority = localT != null && (unit.priorityTargets & localT.targetType) != 0;
                            boolean currentDead = current.life == null || current.life.hp <= 0;
                            if(currentDead || !currentPriority || newPriority) {
                                ub_sq.setTarget(localT, false);
                                retargeted = true;
                            }
                        }
                        // Without a switch, the leader re-plans only during its second step, with
                        // the same borrow-or-search as findPathTo toward the squad target.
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

                            // Borrowing again only beyond ten cells squared.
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
                                    // Same clamped scan of columns col-1..col and rows row-1..row
                                    // as above.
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

                                                            // A borrowed next node on this unit's own cell is
                                                            // skipped; if that ends the copy, it is dropped and
                                                            // the scan continues.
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

                            // Fallback search with the squad target's footprint and the squad's
                            // dpt.
                            if(newPath == null) newPath = mb1.actor.owner.battle.map.pathfinder.findPath(mb1.unit, targetCell, squadTarget.actorData.width, squadTarget.actorData.height, true, dpt);

                            Path currentPath = unit.movement.path;
                            // Routes count as the same when the same number of nodes remain,
                            // whatever those nodes are: 7 left on each keeps the current path;
                            // only a different count installs the new one.
                            boolean samePath = newPath != null
                                    && (newPath.nodes.length - newPath.nextIndex - 1) == (currentPath.nodes.length - currentPath.nextIndex - 1);
                            if(!samePath) {
                                // The leader switches to the new route, which starts its own first
                                // step, and the other members stop moving and attacking.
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
                // A path replaced during the check means moveTo already started a step, so no step
                // is taken here.
                doStep = oldPath == this.path;
            }

            if(doStep) {
                Path current = this.path;
                int nodeIndex = current.nodes.length - current.nextIndex - 1;
                PathNode node = (nodeIndex < 0) ? null : current.nodes.__get(nodeIndex);
                // Step duration: speed ticks, times the square root of 2 and truncated for a
                // diagonal move, so 10 becomes 14 and 7 becomes 9.
                distanceTicksTotal = speed;

                //По диагонали шаг длиннее
                if(this.actor.actorData.col != node.col && this.actor.actorData.row != node.row) distanceTicksTotal = (int) (distanceTicksTotal * 1.414213562);

                distanceTicksLeft = distanceTicksTotal;

                // Obstacle state is recomputed for each new step.
                attackingObstacle = false;

                // Units that ignore walls skip obstacle handling entirely.
                if(!(this.kind == 2 || (this.unit.unitSkills & 1) != 0)) {

                    // A destroyed obstacle is released, giving back this unit's share of its
                    // incomingDpt.
                    if(nextObstacle != null && !(nextObstacle.life != null && nextObstacle.life.hp > 0)) {
                        if(nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            --nextObstacle.incomingDptCount;
                        }
                        nextObstacle = null;
                    }

                    if(nextObstacle == null) {
                        Building localT = null;

                        // hasObstacles works as a cache: once a scan finds no living building it
                        // is cleared, so later steps skip the scan.
                        if(current.hasObstacles) {

                            // The negated counter reads indices from the next node down to 0, the
                            // destination end: with 5 nodes and nextIndex 1, k runs -3..0 and
                            // reads nodes 3, 2, 1, 0. The first living building found becomes the
                            // obstacle.
                            int k = -(current.nodes.length - current.nextIndex - 1);
                            for(; k < 1; ++k) {
                                PathNode nn = current.nodes.__get(-k);

                                if(nn.building != null && (nn.building.life != null && nn.building.life.hp > 0)) {
                                    localT = nn.building;
                                    break;
                                }
                            }

                            if(localT == null) current.hasObstacles = false;
                        }

                        if(nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            --nextObstacle.incomingDptCount;
                        }

                        // The new obstacle lists this unit once among its attackers and adds its
                        // dpt to the damage it expects.
                        if(localT != null) {
                            if(localT.attackers.indexOf(unit, null) < 0) localT.attackers.push(unit);
                            localT.incomingDpt += unit.attack.dpt;
                            ++localT.incomingDptCount;
                        }
                        nextObstacle = localT;
                    }

                    // Only an obstacle within attack radiusMax stops the unit; the attack then
                    // targets it and tick holds the countdown until it is gone or out of range.
                    if(nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                        attackingObstacle = true;
                        unit.attack.setTarget(nextObstacle);
                    }
                }

                // Reports the new step; while the unit attacks the obstacle moveEvent sends
                // nothing.
                moveEvent();

                // The first step clears firstStep and leaves secondStep raised; the second clears
                // secondStep, closing the re-plan window.
                if(firstStep) {
                    firstStep = false;
                } else {
                    secondStep = false;
                }
            }
        }
    }

    // A stun only marks that the move event must be sent again at the end of the next tick; it
    // does not stop the step itself.
    public void onStun() {
        this.eventOnNextTick = true;
    }

    // A path is valid while the map's passabilityVersion still equals the one it was computed or
    // copied with; any passability change since then makes it stale. It needs a path to be set.
    public boolean pathIsValid() {
        return path.passabilityVersion == actor.owner.battle.map.passabilityVersion;
    }

    // Moves the unit into the next path node: removes it from every map.actors cell of its
    // footprint, or one cell when width and height are 0, writes the node's coordinates, adds it
    // to the new cell, activates turrets covering that cell and fires living move skills. It does
    // not advance nextIndex.
    public final void relocateUnit() {
        int index = path.nodes.length - path.nextIndex - 1;
        PathNode node = index < 0 ? null : path.nodes.__get(index);

        BattleMap map = unit.owner.battle.map;
        if (unit.actorData.width == 0 && unit.actorData.height == 0) {
            map.actors.__get(unit.actorData.col).__get(unit.actorData.row).remove(unit);
        } else {
            int endX = unit.actorData.col + unit.actorData.width;
            int endY = unit.actorData.row + unit.actorData.height;
            for (int i = unit.actorData.col; i < endX; ++i) {
                for (int j = unit.actorData.row; j < endY; ++j) {
                    map.actors.__get(i).__get(j).remove(unit);
                }
            }
        }

        unit.data.col = node.col;
        unit.data.row = node.row;

        map = unit.owner.battle.map;
        map.actors.__get(unit.actorData.col).__get(unit.actorData.row).push(unit);

        // Activate the turrets covering the new cell
        if (unit.life != null
                && ((unit.life.aimingMode & 4) == 0 || (unit.life.aimingMode & 1) == 0)
                && map.turrets.__get(unit.actorData.col).__get(unit.actorData.row).length > 0) {
            // Each turret listed for the new cell is activated through its owning Defender against
            // this unit; the aimingMode test skips activation only when bits 4 and 1 are both set.
            Array list = map.turrets.__get(unit.actorData.col).__get(unit.actorData.row);
            for (int i = 0; i < list.length; i++) {
                Building tower = (Building) list.__get(i);
                Defender defender = (Defender) tower.owner;
                defender.activateTurret(tower, unit);
            }
        }

        if (unit.skills != null && unit.skills.moveSkills != null) {
            Array moveSkills = unit.skills.moveSkills;
            for (int i = 0; i < moveSkills.length; i++) {
                Skill move = (Skill) moveSkills.__get(i);
                // Only move skills still alive react to the step.
                if (move.isAlive) {
                    move.onMove();
                }
            }
        }
    }

    // Undoes the factor on the step in progress: removes the remaining ticks from
    // distanceTicksTotal and scales them back to factor 1, so 5 left at factor 2 become 10 and a
    // total of 15 becomes 10. speed keeps its scaled value until applySpeedFactor recomputes it.
    public final void resetSpeedFactor() {
        if (distanceTicksLeft > 0) {
            distanceTicksTotal -= distanceTicksLeft;
            distanceTicksLeft = (int) (distanceTicksLeft * speedFactor);
            if (distanceTicksLeft <= 0) {
                distanceTicksLeft = 1;
            }
        }
        speedFactor = 1;
    }

    // Like onStun, asks tick to send the move event again at its end.
    public final void setActionDelay() {
        eventOnNextTick = true;
    }

    // Installs a path without starting a step: resets the two-step flags, releases the current
    // obstacle's dpt share and clears attackingObstacle. A null path stops movement; unlike moveTo
    // nothing checks whether the path is already finished.
    public final void setPath(Path path) {
        firstStep = true;
        secondStep = false;
        if (nextObstacle!= null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            nextObstacle.incomingDptCount--;
        }
        nextObstacle = null;
        attackingObstacle = false;
        this.path = path;
    }

    // Setter that keeps obstacle bookkeeping: the old obstacle loses this unit's dpt and one from
    // incomingDptCount, the new one gains them and lists the unit once among its attackers.
    // Setting the same building again subtracts and re-adds, leaving its totals unchanged.
    public final Building set_nextObstacle(Building value) {
        if (nextObstacle != null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            nextObstacle.incomingDptCount--;
        }
        if (value != null) {
            if (value.attackers.indexOf(unit, null) < 0) {
                value.attackers.push(unit);
            }
            value.incomingDpt += unit.attack.dpt;
            value.incomingDptCount++;
        }
        return nextObstacle = value;
    }

    // Starts the next step of the current path, or ends movement when the path is force-finished
    // or used up. Ending clears the path, may turn a flagged ranged unit melee and move it to
    // another squad, and calls readyForOrders. Starting lets the squad leader re-target and, on
    // the second step, re-plan; if that did not replace the path, the step gets its duration,
    // obstacle check and move event. A path must be set.
    public final void startStep() {
        Path currentPath = this.path;
        if (currentPath.forcedFinish || currentPath.nodes.length - currentPath.nextIndex - 1 < 0) {
            clearPath();
            Unit unit = this.unit;
            AttackBehavior attack = unit.attack;
            // дальнобойный юнит после перезарядки переходит в ближний бой
            final boolean melee = attack.setMeleeAfterRecharge && attack.isRanged;

            // Switch to melee: radius 1, no bullet speed, ranged flag and melee request cleared.
            if (melee) {
                attack.radiusMax = 1;
                attack.radiusMaxSquare = 1;
                attack.bulletSpeed = 0;
                attack.isRanged = false;
                attack.setMeleeAfterRecharge = false;
                attack.stopAttack();
                if ("unit".equals(attack.actor.actorData.kind)) {
                    Unit attacker = (Unit) attack.actor;
                    // A queued priority mask takes effect now and the queue is emptied.
                    if (attacker.nextPriorityTargets != null) {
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
                        // Leader handover picks the first remaining member whose attack is not
                        // supporting, or leaves none.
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
            // Only a unit that switched to melee and now has no squad looks for one: find() first,
            // else CreateNewSquad.
            final boolean lastMeleeAttack = melee && unit.squad.squad == null;
            if (melee && lastMeleeAttack) {
                // ищем себе squad для ближнего боя
                SquadBehavior squadBehavior = unit.squad;
                Squad found = squadBehavior.find();
                if (found != null) {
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
                    // A joining unit leads the squad when it has no leader.
                    if (joined.leader == null) {
                        joined.leader = member;
                    }
                } else if (squadBehavior.squad == null) {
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
            // readyForOrders is reached through unit.squad.squad, so the unit must be in a squad
            // here.
            unit.squad.squad.readyForOrders(unit);
        } else {
            boolean proceed;
            // The first step of a path skips re-targeting and raises secondStep for the next one.
            if (firstStep) {
                secondStep = true;
                proceed = true;
            } else {
                // Compared with the field afterwards; a path installed during the check has
                // already started its own step.
                final Path oldPath = this.path;

                // лидер отряда выбирает новую цель, если текущая не закреплена или уничтожена
                Squad squad = this.unit.squad.squad;
                Unit unit = this.unit;
                squad.updateLeader();
                if (unit == squad.leader) {
                    // targetFree is true when the target is unlocked or missing; a locked target
                    // can still be replaced once dead.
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
                        // For bombers the walls list is kept while it has entries; the assignment
                        // inside the condition supplies it, and non-bombers or an empty walls list
                        // fall to all buildings.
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

                            // Squared distance from the leader to the candidate's footprint; a
                            // position inside the span gives 0 on that axis.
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
                            // The first candidate is taken whatever its distance; its priority
                            // flag counts only within visibleRangeSquare.
                            if (targetNew == null) {
                                if (dist2 <= unit.visibleRangeSquare) {
                                    priorityBuilding = (unit.priorityTargets & candidate.targetType) != 0;
                                }
                            } else if (moreNormalSquad && dist2 <= unit.visibleRangeSquare) {
                                // A priority candidate in sight replaces a non-priority best at
                                // any distance, and a priority best only when closer.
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
                                // Out of sight or with no priority mask, a candidate must be
                                // strictly closer to replace the best.
                                continue;
                            }
                            minDist = dist2;
                            targetNew = candidate;
                        }

                        boolean rebuildPath;
                        // The squad switches when its target is dead, not a priority, or the new
                        // choice is a priority.
                        if (targetNew != squad.target) {
                            Building target = squad.target;
                            boolean priorityOld = target != null
                                    && (target.targetType & unit.priorityTargets) != 0;
                            boolean priorityNew = targetNew != null
                                    && (unit.priorityTargets & targetNew.targetType) != 0;
                            boolean targetLost = !(squad.target.life != null && squad.target.life.hp > 0);
                            if (targetLost || !priorityOld || priorityNew) {
                                squad.setTarget(targetNew, false);
                                rebuildPath = true;
                            } else {
                                rebuildPath = false;
                            }
                        } else {
                            rebuildPath = false;
                        }

                        // Re-planning happens only during the leader's second step and only when
                        // no switch was made.
                        if (!rebuildPath && unit.movement.secondStep) {
                            MovementBehavior movement = unit.movement;
                            Actor target = squad.target;
                            int col = target.actorData.col;
                            int row = target.actorData.row;
                            if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null) {
                                BattleMap.cells.__set(col, new Array<>());
                            }
                            if (BattleMap.cells.__get(col).length <= row
                                    || BattleMap.cells.__get(col).__get(row) == null) {
                                BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                            }
                            Cell targetCell = BattleMap.cells.__get(col).__get(row);

                            // weightTotal is the squad's summed dpt, passed to the pathfinder.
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
                            // Borrowing only beyond ten cells squared; nearer targets are searched
                            // directly.
                            if (colDiff * colDiff + rowDiff * rowDiff > 100) {
                                // если юнит рядом идёт к той же цели тем же способом, берём его путь
                                newPath = null;

                                // проверка своей ячейки
                                Array ownCell = movement.actor.owner.battle.map.actors
                                        .__get(movement.unit.actorData.col)
                                        .__get(movement.unit.actorData.row);
                                // First, a unit on the same cell with the same target, movement
                                // type and attack radius lends its remaining route without
                                // changes.
                                int cellIndex = 0;
                                while (cellIndex < ownCell.length) {
                                    Actor other = (Actor) ownCell.__get(cellIndex);
                                    cellIndex++;
                                    boolean followUnit = false;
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
                                    // Clamped bounds with exclusive upper ends, so columns
                                    // col-1..col and rows row-1..row are visited.
                                    int col0 = movement.unit.actorData.col - 1 > 0
                                            ? movement.unit.actorData.col - 1 : 0;
                                    int col1 = movement.unit.actorData.col + 1 < movement.actor.owner.battle.map.cols
                                            ? movement.unit.actorData.col + 1 : movement.actor.owner.battle.map.cols;
                                    int row0 = movement.unit.actorData.row - 1 > 0
                                            ? movement.unit.actorData.row - 1 : 0;
                                    int row1 = movement.unit.actorData.row + 1 < movement.actor.owner.battle.map.rows
                                            ? movement.unit.actorData.row + 1 : movement.actor.owner.battle.map.rows;
                                    // The labelled loop lets the first usable neighbour route end
                                    // both loops at once.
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
                                                // A matching neighbour without movement or path
                                                // clears the result and the scan goes on.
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
                                                            // Detour searched as a 1x1 target with no dpt; its
                                                            // reversed nodes go after the borrowed ones so they
                                                            // are walked first, minus any node equal to the last
                                                            // stored one.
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
                            if (newPath == null) {
                                // Fallback search with the target's footprint and the squad's dpt.
                                newPath = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit,
                                        targetCell, target.actorData.width, target.actorData.height, true,
                                        weightTotal);
                            }

                            // ставим задачу на исполнение движения
                            boolean sameLength = newPath != null
                                    && newPath.nodes.length - newPath.nextIndex - 1
                                    == unit.movement.path.nodes.length - unit.movement.path.nextIndex - 1;
                            // Equal counts of remaining nodes keep the current path even if the
                            // two routes differ.
                            if (!sameLength) {
                                unit.movement.moveTo(squad.target, newPath);
                                Array orderedUnits = squad.units;
                                int orderIndex = 0;
                                while (orderIndex < orderedUnits.length) {
                                    Unit member = (Unit) orderedUnits.__get(orderIndex);
                                    orderIndex++;
                                    if (unit != member) {
                                        // Other members stop at their next node, since
                                        // stopMovement only force-finishes their paths, and stop
                                        // attacking, leaving the leader on the new route.
                                        member.movement.stopMovement();
                                        member.attack.stopAttack();
                                    }
                                }
                            }
                        }
                    }
                }
                // False when the path was replaced during the check, so the old path takes no step
                // here.
                proceed = oldPath == this.path;
            }

            if (proceed) {
                Path stepPath = this.path;
                int nextIndex = stepPath.nodes.length - stepPath.nextIndex - 1;
                PathNode next = nextIndex < 0 ? null : stepPath.nodes.__get(nextIndex);
                // Step duration: speed ticks, times the square root of 2 and truncated for a
                // diagonal move, e.g. 10 becomes 14.
                distanceTicksTotal = speed;
                // расстояние до соседней клетки, координатами отличающейся по x и y одновременно
                if (this.actor.actorData.col != next.col && this.actor.actorData.row != next.row) {
                    distanceTicksTotal = (int) (distanceTicksTotal * 1.414213562);
                }
                distanceTicksLeft = distanceTicksTotal;
                attackingObstacle = false;
                // Units that ignore walls skip obstacle handling.
                if (!(kind == 2 || (unit.unitSkills & 1) != 0)) {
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
                            // Counter from minus the next node's index up to 0, negated to read
                            // indices from the next node down to 0; the post-increment sits inside
                            // the index expression.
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
                                path.hasObstacles = false;
                            }
                        }
                        if (nextObstacle != null) {
                            nextObstacle.incomingDpt -= unit.attack.dpt;
                            nextObstacle.incomingDptCount--;
                        }
                        if (obstacle != null) {
                            if (obstacle.attackers.indexOf(unit, null) < 0) {
                                obstacle.attackers.push(unit);
                            }
                            obstacle.incomingDpt += unit.attack.dpt;
                            obstacle.incomingDptCount++;
                        }
                        nextObstacle = obstacle;
                    }
                    // Only an obstacle within attack radiusMax stops the unit and becomes the
                    // attack target.
                    if (nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                        attackingObstacle = true;
                        unit.attack.setTarget(nextObstacle);
                    }
                }
                moveEvent();
                // The first step clears firstStep and keeps secondStep raised; the second step
                // clears secondStep.
                if (!firstStep) {
                    secondStep = false;
                } else {
                    firstStep = false;
                }
            }
        }
    }

    // Marks the current path force-finished rather than dropping it: the unit still completes the
    // step it is on, and tick clears the path after relocating. It acts on unit.movement; without
    // a path nothing happens.
    public void stopMovement() {
        if (unit.movement.get_followingPath()) {
            unit.movement.path.forcedFinish = true;
        }
    }

    // Advances movement by one tick. While attacking an obstacle the check is redone and the
    // countdown pauses; otherwise distanceTicksLeft drops by one and at zero the unit moves into
    // the next node, turrets and move skills react, and the path either ends or its next step
    // starts as in startStep. A pending eventOnNextTick sends one more move event at the end.
    // Without a path nothing happens.
    public void tick()
    {
        if (get_followingPath())
        {
            // The flag is cleared and the obstacle re-checked, so it is raised again only while a
            // living obstacle stays in range.
            if (attackingObstacle)
            {
                attackingObstacle = false;
                // units of kind 2 and units with skill flag 1 do not stop at obstacles
                if (!(kind == 2 || (unit.unitSkills & 1) != 0))
                {
                    // A destroyed obstacle is released and a new one is searched for along the
                    // rest of the path.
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
                            // No living building left on the path: the cached flag turns off so
                            // later checks skip the scan.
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
                        // In range the unit keeps attacking and the countdown pauses; otherwise it
                        // resumes walking this same tick.
                        if (unit.distanceInRange(nextObstacle, unit.attack.radiusMax))
                        {
                            attackingObstacle = true;
                            unit.attack.setTarget(nextObstacle);
                        }
                    }
                }
                // Sent after the re-check; it reports the step only when the unit is no longer
                // attacking.
                moveEvent();
            }
            // The predecrement means a step of 10 ticks moves the unit on the tenth counting call.
            if (!attackingObstacle && --distanceTicksLeft <= 0)
            {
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
                // Footprint removal as in relocateUnit: a unit with width and height 0 occupies
                // one cell.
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
                // The unit takes the reached node's coordinates and is added to that one cell.
                unitA.data.col = node.col;
                unitA.data.row = node.row;
                BattleMap gameField1 = unitA.owner.battle.map;
                gameField1.actors.__get(unitA.actorData.col).__get(unitA.actorData.row).push(unitA);
                // Turrets covering the new cell are activated unless both aimingMode bits 4 and 1
                // are set.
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
                // A path force-finished during the step, for example by stopMovement, is dropped
                // now that the unit stands on the node.
                if (path.forcedFinish || path.nodes.length - path.nextIndex - 1 < 0)
                {
                    clearPath();
                }
                else if (path != null && distanceTicksLeft <= 0)
                {
                    // The reached node is consumed by advancing nextIndex.
                    path.nextIndex++;
                    // With no node left the path ends as in startStep: possible melee switch,
                    // squad change, then readyForOrders.
                    if (path.forcedFinish || path.nodes.length - path.nextIndex - 1 < 0)
                    {
                        clearPath();
                        Unit unitA2 = unit;
                        AttackBehavior attack = unitA2.attack;
                        // a ranged attacker marked for it switches to melee when its path ends
                        boolean switchedMode = attack.setMeleeAfterRecharge && attack.isRanged;
                        if (switchedMode)
                        {
                            attack.radiusMax = 1;
                            attack.radiusMaxSquare = 1;
                            attack.bulletSpeed = 0;
                            attack.isRanged = false;
                            attack.setMeleeAfterRecharge = false;
                            attack.stopAttack();
                            if (haxe.lang.Runtime.valEq(attack.actor.actorData.kind, haxe.lang.Runtime.toString("unit")))
                            {
                                Unit attacker = (Unit) attack.actor;
                                // A queued priority mask takes effect now and the queue is
                                // emptied.
                                if (!haxe.lang.Runtime.eq(attacker.nextPriorityTargets, null))
                                {
                                    attacker.priorityTargets = haxe.lang.Runtime.toInt(attacker.nextPriorityTargets);
                                    attacker.nextPriorityTargets = null;
                                }
                                attacker.movement.stopMovement();
                                attacker.attack.stopAttack();
                                attacker.movement.clearPath();
                                SquadBehavior squad = attacker.squad;
                                if (squad.squad != null)
                                {
                                    Squad oldSquad = squad.squad;
                                    Unit member = squad.unit;
                                    // Leaving the squad: a departing leader is replaced by the
                                    // first remaining non-supporting member, or by none.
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
                        // A melee unit without a squad joins one from find() or else a new one,
                        // and leads it when it has no leader.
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
                        // readyForOrders is reached through the unit's squad, which the steps
                        // above ensure for a switched unit.
                        unitA2.squad.squad.readyForOrders(unitA2);
                    }
                    else
                    {
                        boolean stepReady;
                        // The first step of a path skips re-targeting and raises secondStep.
                        if (firstStep)
                        {
                            secondStep = true;
                            stepReady = true;
                        }
                        else
                        {
                            // Path before the check; if it is replaced, moveTo has already started
                            // a step for the new one.
                            Path pathBefore = this.path;
                            Squad squad = this.unit.squad.squad;
                            Unit leader = this.unit;
                            squad.updateLeader();
                            if (leader == squad.leader)
                            {
                                // noTarget is true for an unlocked or missing target; a locked
                                // target may still be replaced once dead.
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
                                    // Priorities count only for non-bombers with a priority mask;
                                    // bombers use walls while any exist.
                                    boolean bomber = leader.isBomber();
                                    boolean usePriority = !bomber && leader.priorityTargets != 0;
                                    Array nearTarget;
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
                                        // Squared distance to the candidate's footprint; a
                                        // position inside the span gives 0 on that axis.
                                        int leftX = leader.actorData.col;
                                        int rightX = buildingTarget.actorData.col;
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
                                        int distance = distX * distX + distY * distY;
                                        // The first candidate is taken whatever its distance; its
                                        // priority flag counts only within sight.
                                        if (nearest == null)
                                        {
                                            if (distance <= leader.visibleRangeSquare)
                                            {
                                                priorityFound = (leader.priorityTargets & buildingTarget.targetType) != 0;
                                            }
                                        }
                                        else if (usePriority && distance <= leader.visibleRangeSquare)
                                        {
                                            // A priority candidate in sight replaces a
                                            // non-priority best at any distance, and a priority
                                            // best only when closer; a non-priority one never
                                            // replaces a priority best.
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
                                    // The squad switches when its target is dead, not a priority,
                                    // or the new choice is a priority.
                                    if (nearest != squad.target)
                                    {
                                        Building currentTarget = squad.target;
                                        boolean currentIsPriority = currentTarget != null
                                                && (currentTarget.targetType & leader.priorityTargets) != 0;
                                        boolean newTargetIsPriority = nearest != null
                                                && (leader.priorityTargets & nearest.targetType) != 0;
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
                                    // Re-planning only during the leader's second step and only
                                    // without a switch.
                                    if (!resetAndFind && leader.movement.secondStep)
                                    {
                                        MovementBehavior m = leader.movement;
                                        Actor target = squad.target;
                                        int tX = target.actorData.col;
                                        int tY = target.actorData.row;
                                        if (BattleMap.cells.length <= tX || BattleMap.cells.__get(tX) == null)
                                        {
                                            BattleMap.cells.__set(tX, new Array<>());
                                        }
                                        if (BattleMap.cells.__get(tX).length <= tY || BattleMap.cells.__get(tX).__get(tY) == null)
                                        {
                                            BattleMap.cells.__get(tX).__set(tY, new Cell(tX, tY));
                                        }
                                        Cell destination = BattleMap.cells.__get(tX).__get(tY);
                                        // Squad dpt sum passed to the pathfinder.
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
                                        // Borrowing only beyond ten cells squared; nearer targets
                                        // are searched directly.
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
                                                // A route borrowed from the same cell is used
                                                // without skipping or detour.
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
                                                break;
                                            }
                                            if (newPath == null)
                                            {
                                                // Clamped bounds with exclusive upper ends: columns
                                                // col-1..col and rows row-1..row.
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
                                                                        // A next node on this unit's cell is skipped; if
                                                                        // that ends the copy or it is force-finished, it is
                                                                        // dropped and the scan continues.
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
                                                                                // Detour as a 1x1 target with no dpt; its reversed
                                                                                // nodes go after the borrowed ones so they are
                                                                                // walked first, minus any node equal to the last
                                                                                // stored one.
                                                                                Path tail = m.actor.owner.battle.map.pathfinder.findPath(m.unit,
                                                                                        destination1, 1, 1, false, null);
                                                                                PathNode lastNode = newPath.nodes.__get(newPath.nodes.length - 1);
                                                                                Array tailNodes = tail.nodes;
                                                                                int tailIndex = 0;
                                                                                while (tailIndex < tailNodes.length)
                                                                                {
                                                                                    PathNode node2 = (PathNode) tailNodes.__get(tailIndex);
                                                                                    tailIndex++;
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
                                            // Fallback search with the target's footprint and the
                                            // squad's dpt.
                                            newPath = m.actor.owner.battle.map.pathfinder.findPath(m.unit, destination,
                                                    target.actorData.width, target.actorData.height, true, dpt);
                                        }
                                        // Only a different count of remaining nodes replaces the
                                        // current path.
                                        boolean samePathLength = false;
                                        if (newPath != null)
                                        {
                                            Path currentPath = leader.movement.path;
                                            if (newPath.nodes.length - newPath.nextIndex - 1
                                                    == currentPath.nodes.length - currentPath.nextIndex - 1)
                                            {
                                                samePathLength = true;
                                            }
                                        }
                                        if (!samePathLength)
                                        {
                                            // The leader moves on the new route; the other members
                                            // are stopped at their next node and stop attacking.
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
                            // False when the path was replaced during the check, so no second step
                            // starts.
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
                            // Step duration from speed; a diagonal move multiplies it by the
                            // square root of 2 and truncates, e.g. 7 becomes 9.
                            distanceTicksTotal = speed;
                            // diagonal steps take longer
                            if (this.actor.actorData.col != nextNode.col && this.actor.actorData.row != nextNode.row)
                            {
                                double newSpeed = distanceTicksTotal;
                                distanceTicksTotal = (int) (newSpeed * 1.414213562);
                            }
                            distanceTicksLeft = distanceTicksTotal;
                            attackingObstacle = false;
                            // Units that ignore walls skip obstacle handling.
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
                                        // Scans from the next node down to index 0, the
                                        // destination end, for the first living building.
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
                                // Only an obstacle within radiusMax stops the unit and becomes its
                                // attack target.
                                if (nextObstacle != null)
                                {
                                    if (unit.distanceInRange(nextObstacle, unit.attack.radiusMax))
                                    {
                                        attackingObstacle = true;
                                        unit.attack.setTarget(nextObstacle);
                                    }
                                }
                            }
                            // Reports the new step; nothing is sent while the unit attacks the
                            // obstacle.
                            moveEvent();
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
            // Runs last, after any step change, so the extra event describes the step now in
            // progress.
            if (eventOnNextTick)
            {
                moveEvent();
            }
        }
    }

    // Recomputes whether the unit must stop for a building on its path: releases a destroyed
    // nextObstacle, finds the first living building from the next node toward the destination when
    // none is held, records this unit's dpt on it, and raises attackingObstacle with an attack
    // target when it is within radiusMax. For free movers only the flag is cleared. A path must be
    // set.
    public final void tryAttackObstacle() {
        attackingObstacle = false;
        // movement kind 2 and unit skill flag 1 exempt a unit from attacking obstacles on its path
        if(kind != 2 && (unit.unitSkills & 1) == 0) {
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
                    // No living building remains, so the cached flag turns off and later checks
                    // skip the scan.
                    if(newObstacle == null) {
                        path.hasObstacles = false;
                    }
                }
                if(nextObstacle != null) {
                    nextObstacle.incomingDpt -= unit.attack.dpt;
                    nextObstacle.incomingDptCount -= 1;
                }
                // The new obstacle lists this unit once among its attackers and adds its dpt to
                // the expected damage.
                if(newObstacle != null) {
                    if(newObstacle.attackers.indexOf(unit, null) < 0) {
                        newObstacle.attackers.push(unit);
                    }
                    newObstacle.incomingDpt += unit.attack.dpt;
                    newObstacle.incomingDptCount += 1;
                }
                nextObstacle = newObstacle;
            }
            // A held obstacle out of range leaves the flag false, so the unit keeps walking toward
            // it.
            if(nextObstacle != null && unit.distanceInRange(nextObstacle, unit.attack.radiusMax)) {
                attackingObstacle = true;
                unit.attack.setTarget(nextObstacle);
            }
        }
    }

    // Runs the step-start check of startStep without taking the step: on the first step it raises
    // secondStep and returns true; otherwise the squad leader may re-target and, during the second
    // step, re-plan and move the squad. Returns false when that replaced the unit's path, so the
    // caller must not step on the old one.
    public final boolean validatePath() {
        if(firstStep) {
            secondStep = true;
            return true;
        }

        // Path before the check, compared with the field at the end.
        Path path = this.path;
        Squad squad = unit.squad.squad;
        Unit unit = this.unit;

        squad.updateLeader();
        if(unit == squad.leader) {
            Building squadTarget = squad.target;
            // Re-targeting is allowed when the target is unlocked or missing, or locked but dead.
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
                // Bombers use walls only while any exist; everyone else uses all buildings.
                Array buildings = isBomber && unit.owner.battle.defender.walls.length > 0 ? unit.owner.battle.defender.walls : unit.owner.battle.defender.buildings;
                for(int index = 0; index < buildings.length; index++) {
                    Building building = (Building) buildings.__get(index);

                    // Distance to the footprint; inside the span the offset stays 0. Example: a
                    // building at col 5 with width 2 covers 5..6, and a unit at col 9 gives 9 - 5
                    // - 1 = 3.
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

                    int distance = dcol * dcol + drow * drow;
                    boolean isPriority;
                    // isPriority records whether the candidate that becomes best is a priority
                    // one; it is copied into bestIsPriority below.
                    if(bestTarget == null) {
                        if(distance <= unit.visibleRangeSquare) {
                            isPriority = (unit.priorityTargets & building.targetType) != 0;
                        } else {
                            isPriority = false;
                        }
                    } else {
                        if(mayHaveTarget && distance <= unit.visibleRangeSquare) {
                            if((unit.priorityTargets & building.targetType) != 0) {
                                // A priority candidate in sight replaces a non-priority best at
                                // any distance, and a priority best only when closer.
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
                            // Out of sight or without priorities only a strictly closer candidate
                            // wins, and the best's priority status is carried over unchanged.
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

                // The squad switches to the best building when its target is missing or dead, is
                // not a priority, or the best one is a priority.
                if(bestTarget != squad.target) {
                    boolean targetIsPriority = squad.target != null && (unit.priorityTargets & squad.target.targetType) != 0;
                    boolean bestTargetIsPriority = bestTarget != null && (unit.priorityTargets & bestTarget.targetType) != 0;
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
                    // Re-planning only during the second step, and only when no switch was made.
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
                        for(int k = 0; k < squadUnits.length; k++) {
                            Unit squadUnit = (Unit) squadUnits.__get(k);
                            targetDpt += squadUnit.attack.dpt;
                        }
                        // A unit inside the target's column span keeps dcol1 at 0.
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

                        // Borrowing only beyond ten cells squared; nearer targets are searched
                        // directly.
                        if(distance1 > 100) {
                            Array cellActors = movement.actor.owner.battle.map.actors.__get(movement.unit.actorData.col).__get(movement.unit.actorData.row);
                            for(int k = 0; k < cellActors.length; k++) {
                                Actor actor = (Actor) cellActors.__get(k);
                                if(actor.actorData.id != movement.unit.actorData.id && haxe.lang.Runtime.valEq(actor.actorData.kind, "unit")) {
                                    Unit otherUnit = (Unit) actor;
                                    // ignoresWalls is compared here in negated form; equal
                                    // negations mean equal values.
                                    if(otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id && otherUnit.movement != null && otherUnit.movement.get_followingPath() && (otherUnit.movement.kind != 2 && (otherUnit.movement.unit.unitSkills & 1) == 0 ? true : false) == (movement.kind != 2 && (movement.unit.unitSkills & 1) == 0 ? true : false) && otherUnit.attack != null && otherUnit.attack.radiusMax == movement.unit.attack.radiusMax) {
                                        Path followerPath = actor.movement.path;
                                        // Remaining nodes are copied from the front of the array;
                                        // with none left only the final node is kept.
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
                                // Clamped bounds with exclusive upper ends: columns col-1..col and
                                // rows row-1..row, skipping the unit's own cell.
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
                                                            // Next node of the copy; if it is this unit's cell
                                                            // it is skipped, and a copy left empty or
                                                            // force-finished is dropped.
                                                            PathNode followerFinalPathNode = followerPath.nodes.length - followerPath.nextIndex - 1 < 0 ? null : followerPath.nodes.__get(followerPath.nodes.length - followerPath.nextIndex - 1); 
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
                                                                    // Detour as a 1x1 target with no dpt; its reversed
                                                                    // nodes are pushed after the borrowed ones, minus
                                                                    // any node equal to the last stored one, so the unit
                                                                    // walks it first.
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
                                                        // The first usable neighbour route ends the scan;
                                                        // the continue and break pairs below leave both
                                                        // loops only once followingPath is set.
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

                        // Fallback search with the target's footprint and the squad's dpt.
                        if(followingPath == null) {
                            followingPath = movement.actor.owner.battle.map.pathfinder.findPath(movement.unit, targetCell, target.actorData.width, target.actorData.height, true, targetDpt);
                        }
                        Path currentPath = unit.movement.path;
                        // A null result or a different count of remaining nodes triggers moveTo;
                        // given null, moveTo runs its own search.
                        boolean needMove = followingPath == null || followingPath.nodes.length - followingPath.nextIndex - 1 != currentPath.nodes.length - currentPath.nextIndex - 1;
                        if(needMove) {
                            // The leader moves on the new route while the other members are
                            // stopped at their next node and stop attacking.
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

        // True when the path field is still the one seen on entry.
        return path == this.path;

    }
}
