/*
 * Models a battle grid of columns by rows as nested arrays indexed [col][row]: a walkability flag
 * per cell in data, plus per-cell lists of occupying actors and of turrets whose range covers the
 * cell. Buildings and units are entered through placeBuilding and placeUnit, and taken out with
 * remove. Placing a unit on a cell covered by turrets calls each turret owner's activateTurret.
 * Walkability edits are paired with passabilityVersion so Path objects can tell when they are
 * stale. Cell and DynamicCell instances come from two static caches shared by every map, so the
 * same coordinates always yield the same object. The map also exposes its fields and methods by
 * name for dynamic access.
 */
package nortavo.haxe.battle.map;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.attack.TurretAttackBehavior;
import nortavo.haxe.battle.configs.CoordinateConfig;
import nortavo.haxe.battle.configs.MapConfig;
import nortavo.haxe.battle.participants.Defender;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BattleMap extends HxObject {
    /**
     * Created empty by the constructor; nothing in this class adds to it.
     */
    public Array<Unit> leaders;
    /**
     * Per-cell lists of turret buildings whose attack range covers the cell. registerTurret fills
     * them, and activateForAiming and placeUnit read them.
     */
    public Array<Array<Array<Building>>> turrets;
    /**
     * Per-cell occupant lists. A building appears in every cell of its footprint; a unit appears
     * only in the cell at its col and row.
     */
    public Array<Array<Array<Actor>>> actors;
    /**
     * Walkability per cell, stored as boxed booleans and read through Runtime.toBool. The outer
     * index is the column, so data.length equals cols.
     */
    public Array<Array<Object>> data;
    /**
     * Starts at 1 and only ever increases. Each Path stores the version it was computed under, and
     * pathIsValid compares that against this value.
     */
    public int passabilityVersion;
    public Pathfinder pathfinder;
    /**
     * Size along the inner index (data[col].length). isInBounds, toRow and the radius searches all
     * bound against it.
     */
    public int rows;
    public int cols;
    /**
     * Static cache of Cell objects indexed [x][y], shared across all BattleMap instances. It grows
     * lazily as cells are requested and never shrinks.
     */
    public static Array<Array<Cell>> cells = new Array<Array<Cell>>();

    /**
     * Static cache of relative-offset cells, stored with a +30 shift on both axes so negative
     * offsets fit.
     */
    public static Array<Array<DynamicCell>> dynamicCells = new Array<Array<DynamicCell>>();

    /**
     * Leaves every field at its default (null or 0) and builds no grids or pathfinder.
     * __hx_createEmpty uses this path.
     */
    public BattleMap(EmptyObject empty) {
    }

    public BattleMap(Array<Array<Object>> data) {
        __hx_ctor_nortavo_haxe_battle_map_BattleMap(this, data);
    }

    /**
     * Takes data as given and reads its size from the first column, so data must hold at least one
     * column. The actor and turret grids get one fresh empty list per cell. With null data, cols
     * and rows stay 0 and the grids stay null until configure builds them.
     */
    public static void __hx_ctor_nortavo_haxe_battle_map_BattleMap(BattleMap battlemap, Array<Array<Object>> data) {
        battlemap.passabilityVersion = 1;
        battlemap.rows = 0;
        battlemap.cols = 0;

        if (data != null) {
            battlemap.data = data;
            battlemap.cols = data.length;
            battlemap.rows = data.__get(0).length;
            battlemap.actors = new Array<>();

            for (int i = 0, _g = battlemap.cols; i < _g; ++i) {
                battlemap.actors.__set(i, new Array<>());
                for (int j = 0, _g1 = battlemap.rows; j < _g1; ++j) {
                    battlemap.actors.__get(i).__set(j, new Array<>());
                }
            }

            battlemap.turrets = new Array<>();

            for (int i = 0, _g = battlemap.cols; i < _g; ++i) {
                battlemap.turrets.__set(i, new Array<>());
                for (int j = 0, _g1 = battlemap.rows; j < _g1; ++j) {
                    battlemap.turrets.__get(i).__set(j, new Array<>());
                }
            }
        }

        // The Pathfinder is given this map while the map is still being initialised, and it is
        // created even when data is null.
        battlemap.pathfinder = new Pathfinder(battlemap);
        battlemap.leaders = new Array<>();
    }

    /**
     * Builds a cols × rows grid where every cell has the same walkability. For example, create(3,
     * 2, true) gives three columns of two true flags each.
     */
    public static BattleMap create(int cols, int rows, boolean defaultValue) {
        Array<Array<Object>> data = new Array<>();

        for (int x = 0; x < cols; ++x) {
            data.__set(x, new Array<>());
            for (int y = 0; y < rows; ++y)
                data.__get(x).__set(y, defaultValue);
        }

        return new BattleMap(data);
    }

    /**
     * Clamps first into the span [last, last + v - 1]. With last 3 and v 2: first 1 gives 3, first
     * 6 gives 4, and first 4 stays 4. When v ≤ 0, every input returns last.
     */
    public static int ncell(int first, int last, int v) {
        int lastIndex = last + v;
        if (first < last) return last;
        // Reached only when first ≥ last. For a positive span this returns the final index. For a
        // zero or negative span, lastIndex ≤ last, so every such first ends up here and gets last.
        if (first >= lastIndex) return v > 0 ? lastIndex - 1 : last;
        return first;
    }

    /**
     * Distance along one axis from cellCoord to an object occupying objectLen cells from
     * objectBegin; it is 0 inside the object. With begin 5 and length 3 (cells 5 to 7): coordinate
     * 2 gives 3, coordinate 9 gives 9-5-2 = 2, and coordinate 6 gives 0.
     */
    public static int dcell(int cellCoord, int objectBegin, int objectLen) {
        // Turns the length into the offset of the last occupied cell. A length of 0 stays 0, so
        // such an object occupies only objectBegin.
        if (objectLen > 0) --objectLen;
        if (cellCoord < objectBegin) {
            int distance = cellCoord - objectBegin;
            return distance < 0 ? -distance : distance;
        }

        // objectLen is now the last-cell offset, so the object's final cell lands here with
        // distance 0. Anything past it is measured from that final cell.
        if (cellCoord >= objectBegin + objectLen) {
            int distance = cellCoord - objectBegin - objectLen;
            return distance < 0 ? -distance : distance;
        }

        return 0;
    }

    /**
     * Returns the live list rather than a copy, and does no bounds check; col and row must be
     * inside the grid.
     */
    public final Array<Actor> actorsAt(int col, int row) {
        return actors.__get(col).__get(row);
    }

    /**
     * Uses only the actor's own col and row, not its footprint. Each turret's owner is cast to
     * Defender, so every registered turret must belong to one.
     */
    public final void activateForAiming(Actor actor) {
        if (turrets.__get(actor.actorData.col).__get(actor.actorData.row).length > 0) {
            Array<Building> cellTurrets = turrets.__get(actor.actorData.col).__get(actor.actorData.row);
            for (int i = 0; i < cellTurrets.length; ++i) {
                Building turret = cellTurrets.__get(i);
                ((Defender) turret.owner).activateTurret(turret, actor);
            }
        }
    }

    /**
     * Rebuilds data, actors and turrets at the configured size with every cell walkable, then
     * marks the config's blocking cells unwalkable. Existing actor and turret registrations are
     * dropped. passabilityVersion, pathfinder and leaders are left as they were. Each blocking
     * coordinate must lie inside the new grid, because it indexes data directly.
     */
    public void configure(MapConfig config) {
        cols = config.cols;
        rows = config.rows;
        data = new Array<>();

        for (int x = 0; x < cols; ++x) {
            data.__set(x, new Array<>());
            for (int y = 0; y < rows; ++y)
                data.__get(x).__set(y, true);
        }

        actors = new Array<>();

        for (int i = 0, _g = cols; i < _g; ++i) {
            actors.__set(i, new Array<>());
            for (int j = 0, _g1 = rows; j < _g1; ++j) {
                actors.__get(i).__set(j, new Array<>());
            }
        }

        turrets = new Array<>();

        for (int i = 0, _g = cols; i < _g; ++i) {
            turrets.__set(i, new Array<>());
            for (int j = 0, _g1 = rows; j < _g1; ++j) {
                turrets.__get(i).__set(j, new Array<>());
            }
        }

        Array blockingCells = config.getBlockingCells();
        for (int i = 0; i < blockingCells.length; ++i) {
            CoordinateConfig blockCell = (CoordinateConfig) blockingCells.__get(i);
            data.__get(blockCell.col).__set(blockCell.row, false);
        }
    }

    /**
     * Clamps a start index to 0 from below. There is no upper clamp.
     */
    public final int fromCol(int col) {
        return col < 0 ? 0 : col;
    }

    public final int fromRow(int row) {
        return row < 0 ? 0 : row;
    }

    /**
     * Gathers cached cells whose squared distance from the actor's centre is between distanceMin²
     * and distanceMax², so null distanceMin gives a full disc. Bounds are clipped to the grid. The
     * result is a new list, but it holds the shared static Cell objects.
     */
    public final Array<Cell> getCellsInRadiusByActor(Actor actor, double distanceMax, Object distanceMin) {
        double min = distanceMin == null ? 0 : haxe.lang.Runtime.toDouble(distanceMin);
        // For a sized actor the centre is the middle of its span. With col 4, row 2 and width 3,
        // the centre is (5, 3). width also drives the y offset on the next line.
        double centerX = actor.actorData.width == 0 ? actor.actorData.col : actor.actorData.col + (actor.actorData.width - 1) * 0.5;
        double centerY = actor.actorData.width == 0 ? actor.actorData.row : actor.actorData.row + (actor.actorData.width - 1) * 0.5;
        double begX = centerX - distanceMax;
        int fromX = (int) Math.floor(begX > 0 ? begX : 0);
        double begY = centerY - distanceMax;
        int fromY = (int) Math.floor(begY > 0 ? begY : 0);
        double endX = centerX + distanceMax;
        // The scan end is exclusive: one past the ceiling of the far edge, or cols when that edge
        // reaches the border. With centre x 5 and radius 2.5, x runs from floor(2.5) = 2 to
        // ceil(8.5) = 9 exclusive, and the distance test then trims the corners.
        int toX = (int) Math.ceil(endX < cols ? endX + 1 : cols);
        double endY = centerY + distanceMax;
        int toY = (int) Math.ceil(endY < rows ? endY + 1 : rows);
        Array<Cell> cellList = new Array<>();
        // Comparing squared distances avoids a square root per cell. Both ends are inclusive, so a
        // cell exactly at either radius is kept.
        double minSq = min * min;
        double maxSq = distanceMax * distanceMax;
        double dist;

        for (int x = fromX; x < toX; ++x) {
            for (int y = fromY; y < toY; ++y) {
                dist = (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY);
                if (minSq <= dist && dist <= maxSq) {
                    // Setting an index past an array's end grows it and leaves the gaps null, so
                    // both length and null are checked before a cached cell is reused.
                    if (cells.length <= x || cells.__get(x) == null) {
                        cells.__set(x, new Array<Cell>());
                    }
                    if (cells.__get(x).length <= y || cells.__get(x).__get(y) == null) {
                        cells.__get(x).__set(y, new Cell(x, y));
                    }
                    cellList.push(cells.__get(x).__get(y));
                }
            }
        }

        return cellList;
    }

    /**
     * Same disc search as getCellsInRadiusByActor, but around an explicit point and with no inner
     * radius. With centre (3, 3) and radius 1.5 on a 10×10 grid, x and y run from 1 to 5. (1, 3)
     * is rejected with 4 > 2.25, while (2, 2) is kept with 2.
     */
    public final Array<Cell> getCellsInRadius(double centerX, double centerY, double distanceMax) {
        double begX = centerX - distanceMax;
        // The start bound is clamped at 0 before the int cast, so the cast only truncates
        // non-negative values, which matches floor.
        int fromX = (int) (begX < 0 ? 0 : begX);
        double begY = centerY - distanceMax;
        int fromY = (int) (begY < 0 ? 0 : begY);
        double endX = centerX + distanceMax;
        int toX = (int) Math.ceil(endX >= cols ? cols : endX + 1);
        double endY = centerY + distanceMax;
        int toY = (int) Math.ceil(endY >= rows ? rows : endY + 1);
        Array<Cell> cellList = new Array<>();
        double maxSq = distanceMax * distanceMax;

        for (int x = fromX; x < toX; ++x) {
            for (int y = fromY; y < toY; ++y) {
                if ((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY) <= maxSq) {
                    if (cells.length <= x || cells.__get(x) == null) {
                        cells.__set(x, new Array<Cell>());
                    }
                    if (cells.__get(x).length <= y || cells.__get(x).__get(y) == null) {
                        cells.__get(x).__set(y, new Cell(x, y));
                    }
                    cellList.push(cells.__get(x).__get(y));
                }
            }
        }

        return cellList;
    }

    public final boolean isInBounds(int col, int row) {
        return col >= 0 && col < this.cols && row >= 0 && row < this.rows;
    }

    /**
     * An out-of-range coordinate counts as unwalkable instead of failing.
     */
    public final boolean isWalkable(int col, int row) {
        return col >= 0 && col < this.cols && row >= 0 && row < this.rows && haxe.lang.Runtime.toBool(data.__get(col).__get(row));
    }

    /**
     * Caps at cols, not cols - 1, so the result works as an exclusive end bound. For example,
     * toCol(12) on a 10-column map gives 10.
     */
    public final int toCol(int col) {
        return col > cols ? cols : col;
    }

    public final int toRow(int row) {
        return row > rows ? rows : row;
    }

    /**
     * setCell, configure and placeBuilding do not call this themselves. After changing
     * walkability, the caller must call it so that every existing Path fails pathIsValid.
     */
    public final void passabilityChanged() {
        ++passabilityVersion;
    }

    public final boolean pathIsValid(Path path) {
        return path.passabilityVersion == this.passabilityVersion;
    }

    /**
     * Registers the building in every cell of its width × height footprint, which must lie inside
     * the grid. A non-walkable building also blocks a one-cell border around that footprint,
     * clipped at the map edges. For a 2×2 building at (3, 4) on a 10×10 map, the footprint is 3–4
     * × 4–5 and the blocked area is 2–5 × 3–6.
     */
    public final void placeBuilding(Building building, boolean walkable) {
        int lastColumn = building.actorData.col + building.actorData.width;
        int lastRow = building.actorData.row + building.actorData.height;

        for (int col = building.actorData.col; col < lastColumn; ++col) {
            for (int row = building.actorData.row; row < lastRow; ++row) {
                actors.__get(col).__get(row).push(building);
            }
        }

        if (!walkable) {
            int startCol = building.actorData.col <= 0 ? 0 : building.actorData.col - 1;
            int startRow = building.actorData.row <= 0 ? 0 : building.actorData.row - 1;
            // The border is added only where it stays inside the grid. When the footprint already
            // reaches the last column, endCol stays at lastColumn.
            int endCol = lastColumn < data.length ? lastColumn + 1 : lastColumn;
            int endRow = lastRow < data.__get(0).length ? lastRow + 1 : lastRow;

            for (int x = startCol; x < endCol; ++x) {
                for (int y = startRow; y < endRow; ++y)
                    data.__get(x).__set(y, false);
            }
        }
    }


    /**
     * A unit is registered only in the single cell at its col and row, whatever its size.
     */
    public final void placeUnit(Unit unit) {
        actors.__get(unit.actorData.col).__get(unit.actorData.row).push(unit);

        // Turrets covering the cell are activated unless aimingMode has both bit 4 and bit 1 set.
        // Mode 5 skips activation, while modes 4 and 1 activate. Units without life never activate
        // turrets.
        if (unit.life != null && ((unit.life.aimingMode & 4) == 0 || (unit.life.aimingMode & 1) == 0) && turrets.__get(unit.actorData.col).__get(unit.actorData.row).length > 0) {
            Array<Building> cellTurrets = turrets.__get(unit.actorData.col).__get(unit.actorData.row);
            for (int i = 0; i < cellTurrets.length; ++i) {
                Building turret = cellTurrets.__get(i);
                ((Defender) turret.owner).activateTurret(turret, unit);
            }
        }

    }

    /**
     * Adds the building to the turret list of every cell in its range, so a unit entering any of
     * those cells can activate it. Calling this twice registers the building twice. Nothing is
     * registered when attack is null.
     */
    public final void registerTurret(Building building) {
        if (building.attack != null) {
            // A non-null attack must be a TurretAttackBehavior, or the cast throws
            // ClassCastException. Its cellsInRange must already be filled before registration.
            TurretAttackBehavior turretAttackBehavior = (TurretAttackBehavior) building.attack;

            Array cellsInRange = turretAttackBehavior.cellsInRange;
            for (int i = 0; i < cellsInRange.length; ++i) {
                Cell cell = (Cell) cellsInRange.__get(i);
                turrets.__get(cell.col).__get(cell.row).push(building);
            }
        }
    }

    /**
     * Removes the actor from the same cells it was entered into. An actor with zero width and
     * height uses only its own cell; otherwise the whole width × height footprint is cleared. The
     * actor's col, row and size must be unchanged since it was placed.
     */
    public final void remove(Actor actor) {
        if (actor.actorData.width == 0 && actor.actorData.height == 0) {
            actors.__get(actor.actorData.col).__get(actor.actorData.row).remove(actor);
        } else {
            int lastColumn = actor.actorData.col + actor.actorData.width;
            int lastRow = actor.actorData.row + actor.actorData.height;

            for (int col = actor.actorData.col; col < lastColumn; ++col) {
                for (int row = actor.actorData.row; row < lastRow; ++row) {
                    actors.__get(col).__get(row).remove(actor);
                }
            }
        }
    }

    /**
     * Writes the flag directly, with no bounds check and no passabilityVersion bump.
     */
    public final void setCell(int col, int row, boolean value) {
        data.__get(col).__set(row, value);
    }

    /**
     * Returns the shared cached Cell for the coordinates, creating it on first use. Repeated calls
     * give the same instance, so cells can be compared by identity.
     */
    public static Cell getCell(int col, int row) {
        if (cells.length <= col || cells.__get(col) == null) {
            cells.__set(col, new Array<Cell>());
        }
        if (cells.__get(col).length <= row || cells.__get(col).__get(row) == null) {
            cells.__get(col).__set(row, new Cell(col, row));
        }

        return cells.__get(col).__get(row);
    }

    /**
     * Returns the shared DynamicCell for a relative offset. The cached object keeps the unshifted
     * col and row, while only its storage index is shifted.
     */
    public static DynamicCell getDynamicCell(int col, int row) {
        // relative coordinates are shifted by 30 so negative offsets map to valid indices
        int gridX = col + 30;
        int gridY = row + 30;

        if (dynamicCells.length <= gridX || dynamicCells.__get(gridX) == null) {
            dynamicCells.__set(gridX, new Array<DynamicCell>());
        }
        if (dynamicCells.__get(gridX).length <= gridY || dynamicCells.__get(gridX).__get(gridY) == null) {
            dynamicCells.__get(gridX).__set(gridY, new DynamicCell(col, row));
        }

        return dynamicCells.__get(gridX).__get(gridY);
    }

    /**
     * Returns the relative offsets inside a disc of radius distanceMax around (0, 0), including
     * the origin, with no map clipping. With radius 2.5, x and y scan from -2 to 3 and the squared
     * test (≤ 6.25) drops 3. The list is new on each call, but its cells are shared.
     */
    public static Array<DynamicCell> getDynamicCellsInRadius(double distanceMax) {
        Array<DynamicCell> cellList = new Array<DynamicCell>();
        // floor on the negative side and ceil(1 + d) as the exclusive end cover every whole offset
        // within the radius on both sides.
        int fromX = -(int) Math.floor(distanceMax);
        int toX = (int) Math.ceil(1 + distanceMax);
        int fromY = -(int) Math.floor(distanceMax);
        int toY = (int) Math.ceil(1 + distanceMax);
        double maxSq = distanceMax * distanceMax;
        int gridX, gridY;

        for (int x = fromX; x < toX; ++x) {
            for (int y = fromY; y < toY; ++y) {
                if (x * x + y * y <= maxSq) {
                    gridX = x + 30;
                    gridY = y + 30;

                    if (dynamicCells.length <= gridX || dynamicCells.__get(gridX) == null) {
                        dynamicCells.__set(gridX, new Array<DynamicCell>());
                    }
                    if (dynamicCells.__get(gridX).length <= gridY || dynamicCells.__get(gridX).__get(gridY) == null) {
                        dynamicCells.__get(gridX).__set(gridY, new DynamicCell(x, y));
                    }
                    cellList.push(dynamicCells.__get(gridX).__get(gridY));
                }
            }
        }

        return cellList;
    }

    /**
     * Builds a map from the first element of the argument array, passed as the grid data to the
     * normal constructor.
     */
    public static Object __hx_create(Array arr) {
        return new BattleMap((Array<Array<Object>>) arr.__get(0));
    }

    /**
     * Creates an uninitialised map through the EmptyObject constructor, with no grids or
     * pathfinder.
     */
    public static Object __hx_createEmpty() {
        return new BattleMap(EmptyObject.EMPTY);
    }

    /**
     * Lists the instance field names for dynamic reflection, then appends the parent's. The static
     * caches are not included.
     */
    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("leaders");
        baseArr.push("turrets");
        baseArr.push("actors");
        baseArr.push("data");
        baseArr.push("passabilityVersion");
        baseArr.push("pathfinder");
        baseArr.push("rows");
        baseArr.push("cols");

        super.__hx_getFields(baseArr);
    }

    /**
     * Numeric setter for the three int fields. Doubles are truncated by the int cast, and unknown
     * names fall through to the parent.
     */
    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
            case "rows": {
                rows = (int) value;
                return value;
            }

            case "passabilityVersion": {
                passabilityVersion = (int) value;
                return value;
            }

            case "cols": {
                cols = (int) value;
                return value;
            }
        }
        return super.__hx_setField_f(field, value, handleProperties);
    }

    /**
     * Assigns a field by name with unchecked casts, so a value of the wrong type fails on a later
     * read rather than here.
     */
    @Override
    public Object __hx_setField(String str, Object value, boolean handleProperties) {
        switch (str) {
            case "leaders": {
                leaders = (Array<Unit>) value;
                return value;
            }

            case "rows": {
                rows = haxe.lang.Runtime.toInt(value);
                return value;
            }

            case "pathfinder": {
                pathfinder = (Pathfinder) value;
                return value;
            }

            case "actors": {
                actors = (Array<Array<Array<Actor>>>) value;
                return value;
            }

            case "data": {
                data = (Array<Array<Object>>) value;
                return value;
            }

            case "cols": {
                cols = haxe.lang.Runtime.toInt(value);
                return value;
            }

            case "passabilityVersion": {
                passabilityVersion = haxe.lang.Runtime.toInt(value);
                return value;
            }

            case "turrets": {
                turrets = (Array<Array<Array<Building>>>) value;
                return value;
            }
        }
        return super.__hx_setField(str, value, handleProperties);
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "rows": {
                return (double) rows;
            }

            case "passabilityVersion": {
                return (double) passabilityVersion;
            }

            case "cols": {
                return (double) cols;
            }
        }
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    /**
     * Returns field values directly. For method names it returns a Closure bound to this map,
     * which later dispatches through __hx_invokeField.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "actorsAt": {
                return new Closure(this, "actorsAt");
            }

            case "isInBounds": {
                return new Closure(this, "isInBounds");
            }

            case "placeBuilding": {
                return new Closure(this, "placeBuilding");
            }

            case "actors": {
                return actors;
            }

            case "turrets": {
                return turrets;
            }

            case "remove": {
                return new Closure(this, "remove");
            }

            case "configure": {
                return new Closure(this, "configure");
            }

            case "fromCol": {
                return new Closure(this, "fromCol");
            }

            case "fromRow": {
                return new Closure(this, "fromRow");
            }

            case "isWalkable": {
                return new Closure(this, "isWalkable");
            }

            case "registerTurret": {
                return new Closure(this, "registerTurret");
            }

            case "getCellsInRadiusByActor": {
                return new Closure(this, "getCellsInRadiusByActor");
            }

            case "pathIsValid": {
                return new Closure(this, "pathIsValid");
            }

            case "cols": {
                return cols;
            }

            case "data": {
                return data;
            }

            case "rows": {
                return rows;
            }

            case "leaders": {
                return leaders;
            }

            case "toCol": {
                return new Closure(this, "toCol");
            }

            case "toRow": {
                return new Closure(this, "toRow");
            }

            case "passabilityVersion": {
                return passabilityVersion;
            }

            case "passabilityChanged": {
                return new Closure(this, "passabilityChanged");
            }

            case "pathfinder": {
                return pathfinder;
            }

            case "getCellsInRadius": {
                return new Closure(this, "getCellsInRadius");
            }

            case "placeUnit": {
                return new Closure(this, "placeUnit");
            }

            case "activateForAiming": {
                return new Closure(this, "activateForAiming");
            }

            case "setCell": {
                return new Closure(this, "setCell");
            }
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    /**
     * Unpacks positional dynamic arguments, converting them through Runtime, and calls the named
     * method. Methods that return a value return it directly.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch (field) {
            case "actorsAt": {
                return this.actorsAt(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
            }

            case "isInBounds": {
                return this.isInBounds(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
            }

            case "placeBuilding": {
                this.placeBuilding(((Building) (dynargs.__get(0))), haxe.lang.Runtime.toBool(dynargs.__get(1)));
                break;
            }

            case "remove": {
                this.remove(((Actor) (dynargs.__get(0))));
                break;
            }

            case "configure": {
                this.configure(((MapConfig) (dynargs.__get(0))));
                break;
            }

            case "fromCol": {
                return this.fromCol(haxe.lang.Runtime.toInt(dynargs.__get(0)));
            }

            case "fromRow": {
                return this.fromRow(haxe.lang.Runtime.toInt(dynargs.__get(0)));
            }

            case "isWalkable": {
                return this.isWalkable(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
            }

            case "registerTurret": {
                this.registerTurret(((Building) (dynargs.__get(0))));
                break;
            }

            case "getCellsInRadiusByActor": {
                return this.getCellsInRadiusByActor(((Actor) (dynargs.__get(0))), haxe.lang.Runtime.toDouble(dynargs.__get(1)), dynargs.__get(2));
            }

            case "pathIsValid": {
                return this.pathIsValid(((Path) (dynargs.__get(0))));
            }

            case "toCol": {
                return this.toCol(haxe.lang.Runtime.toInt(dynargs.__get(0)));
            }

            case "toRow": {
                return this.toRow(haxe.lang.Runtime.toInt(dynargs.__get(0)));
            }

            case "passabilityChanged": {
                this.passabilityChanged();
                break;
            }

            case "getCellsInRadius": {
                return this.getCellsInRadius(haxe.lang.Runtime.toDouble(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)), haxe.lang.Runtime.toDouble(dynargs.__get(2)));
            }

            case "placeUnit": {
                this.placeUnit(((Unit) (dynargs.__get(0))));
                break;
            }

            case "activateForAiming": {
                this.activateForAiming(((Actor) (dynargs.__get(0))));
                break;
            }

            case "setCell": {
                this.setCell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toBool(dynargs.__get(2)));
                break;
            }

            default: {
                return super.__hx_invokeField(field, dynargs);
            }
        }
        // Reached after the void methods, which break out of the switch and so return null.
        return null;
    }
}
