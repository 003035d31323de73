package nortavo.haxe.battle.actors.behaviors;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import haxe.root.Array;

public class MovementBehavior extends Behavior {
    public Unit unit;
    public int distanceTicksTotal;
    public int distanceTicksLeft;
    public boolean eventOnNextTick;
    public Path path;
    public double speedFactor;
    public boolean firstStep;
    public boolean secondStep;
    public Building nextObstacle;
    public boolean attackingObstacle;

    public void onStun() {
        this.eventOnNextTick = true;
    }

    public boolean pathIsValid() {
        // A path holds only while the map's passability version is unchanged since the path was
        // built.
        return path.passabilityVersion == actor.owner.battle.map.passabilityVersion;
    }

    public final void relocateUnit() {
        // Nodes are read from the end of the array, so nextIndex 0 picks the last node.
        int index = path.nodes.length - path.nextIndex - 1;
        PathNode node = index < 0 ? null : path.nodes.__get(index);

        BattleMap map = unit.owner.battle.map;
        // The unit must leave every cell of its old footprint before its position changes, or
        // stale entries stay in the grid.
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
        // The unit is pushed into its anchor cell only, even when it spans several cells.
        map.actors.__get(unit.actorData.col).__get(unit.actorData.row).push(unit);

        // Activate the turrets covering the new cell
        if (unit.life != null
                && ((unit.life.aimingMode & 4) == 0 || (unit.life.aimingMode & 1) == 0)
                && map.turrets.__get(unit.actorData.col).__get(unit.actorData.row).length > 0) {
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
                if (move.isAlive) {
                    move.onMove();
                }
            }
        }
    }

    public final void resetSpeedFactor() {
        if (distanceTicksLeft > 0) {
            distanceTicksTotal -= distanceTicksLeft;
            // Scales only the remaining ticks, e.g. 10 left at factor 0.5 leaves 5; the old 10 is
            // first taken out of the total.
            distanceTicksLeft = (int) (distanceTicksLeft * speedFactor);
            // A step in progress always keeps at least one tick, so truncation never drops it.
            if (distanceTicksLeft <= 0) {
                distanceTicksLeft = 1;
            }
        }
        speedFactor = 1;
    }

    public final void setActionDelay() {
        eventOnNextTick = true;
    }

    public final void setPath(Path path) {
        firstStep = true;
        secondStep = false;
        // This undoes the obstacle's incoming damage directly, without going through
        // set_nextObstacle, before clearing it.
        if (nextObstacle!= null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            nextObstacle.incomingDptCount--;
        }
        nextObstacle = null;
        attackingObstacle = false;
        this.path = path;
    }
    
    /**
     * The old obstacle's incoming damage is withdrawn before the new one's is added, so each unit
     * counts toward one obstacle at a time.
     */
    public final Building set_nextObstacle(Building value) {
        if (nextObstacle != null) {
            nextObstacle.incomingDpt -= unit.attack.dpt;
            nextObstacle.incomingDptCount--;
        }
        if (value != null) {
            // The attackers list never gets duplicates, even when the same obstacle is set again.
            if (value.attackers.indexOf(unit, null) < 0) {
                value.attackers.push(unit);
            }
            value.incomingDpt += unit.attack.dpt;
            value.incomingDptCount++;
        }
        return nextObstacle = value;
    }

}
