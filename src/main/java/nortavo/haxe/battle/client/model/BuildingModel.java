/*
 * Wraps a Building and adds a lookup of the buildings reached by its area flag boosts. For each
 * boost, affectedBuildings scans a box of cells around the footprint centre and keeps the cells
 * within Euclidean range. It then collects each distinct building standing on those cells and
 * wraps each one in a new BuildingModel. The list is cached in _affectedBuildings, and later calls
 * return it unchanged. Missing entries in the static BattleMap.cells grid are created as the scan
 * reaches them.
 */
package nortavo.haxe.battle.client.model;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.AreaBoostFlagsConfig;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

public class BuildingModel extends ActorModel
{
    /**
     * The wrapped actor, returned by get_actor, so every ActorModel accessor reads this building.
     */
    public Building building;
    /**
     * Stays null until the first affectedBuildings call. Setting it back to null through
     * __hx_setField makes the next call recompute the list.
     */
    protected Array<BuildingModel> _affectedBuildings;

    /**
     * super(EMPTY) skips ActorModel's constructor body. The chained static ctor then runs that
     * body itself before it stores the building.
     */
    public BuildingModel(Building building) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_client_model_BuildingModel(this, building);
    }

    public BuildingModel(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    @Override
    public Actor get_actor() {
        return this.building;
    }

    public Array<BuildingModel> affectedBuildings() {
        if (this._affectedBuildings != null) {
            return this._affectedBuildings;
        }

        // Gathers buildings across all boosts, so a building within reach of two boosts still
        // appears only once.
        Array<Building> out = new Array<>();

        Array boosts = this.building.areaFlagBoosts;
        for (int boostIndex = 0; boostIndex < boosts.length; ++boostIndex) {
            AreaBoostFlagsConfig aB = (AreaBoostFlagsConfig) boosts.__get(boostIndex);
            BattleMap map = this.building.owner.battle.map;
            Actor a = this.building;
            double range = aB.range;
            // Centre of the actor's footprint; columns are offset by the width, rows by the height
            double centerCol = (a.actorData.width == 0)
                ? a.actorData.col
                : (a.actorData.col + ((a.actorData.width - 1) * 0.5));
            // Row centre is offset by the height; for a 3-high footprint at row 4 the centre
            // is 5.0.
            double centerRow = (a.actorData.height == 0)
                ? a.actorData.row
                : (a.actorData.row + ((a.actorData.height - 1) * 0.5));
            // Builds the box to scan. Left and top are clamped to 0 and floored. Right and bottom
            // get +1 to act as exclusive bounds, capped at map.cols and map.rows. For example,
            // centre column 5.0 with range 2 gives columns 3 to 7 (aCol 3, acCol 8).
            double left = centerCol - range;
            int aCol = (int) Math.floor(left > 0.0 ? left : 0.0);
            double top = centerRow - range;
            int aRow = (int) Math.floor(top > 0.0 ? top : 0.0);
            double right = centerCol + range;
            int acCol = (int) Math.ceil(right < map.cols ? right + 1.0 : map.cols);
            double bottom = centerRow + range;
            int arRow = (int) Math.ceil(bottom < map.rows ? bottom + 1.0 : map.rows);
            Array<Cell> cellsInRange = new Array<>();
            int col = aCol;
            // Squared distances are compared, so no square root is needed. With range 2 the limit
            // is 4: a cell offset by (1,1) gives 2 and is kept, while an offset of (2,1) gives 5
            // and is dropped.
            double consider_range = range * range;
            while (col < acCol) {
                // col1 and row1 hold the current index, taken before the post-increment moves the
                // loop on.
                int col1 = col++;
                int row = aRow;
                while (row < arRow) {
                    int row1 = row++;
                    double dCol = col1 - centerCol;
                    double dRow = row1 - centerRow;
                    double distance = dCol * dCol + dRow * dRow;
                    if (0.0 <= distance && distance <= consider_range) {
                        // BattleMap.cells is a static grid shared by every caller. A missing
                        // column array or Cell is created here and stored, so later lookups reuse
                        // the same Cell object.
                        if((BattleMap.cells.length <= col1) || 
                            (BattleMap.cells.__get(col1) == null)) {
                            BattleMap.cells.__set(col1, new Array<>());
                        }

                        if((BattleMap.cells.__get(col1).length <= row1) || 
                             (BattleMap.cells.__get(col1).__get(row1) == null)) {
                            BattleMap.cells.__get(col1).__set(row1, new Cell(col1, row1));
                        }

                        Cell cell = (Cell) BattleMap.cells.__get(col1).__get(row1);
                        cellsInRange.push(cell);
                    }
                }
            }

            for (int cellIndex = 0; cellIndex < cellsInRange.length; ++cellIndex) {
                Cell cell1 = (Cell) cellsInRange.__get(cellIndex);
                // map.actors is indexed by column, then row. A building that covers several cells
                // in range is met more than once, which is why the indexOf check follows.
                Array cellActors = this.building.owner.battle.map.actors.__get(cell1.col).__get(cell1.row);

                for (int actorIndex = 0; actorIndex < cellActors.length; ++actorIndex) {
                    Actor actor = (Actor) cellActors.__get(actorIndex);
                    // Only actors whose kind equals "building" are cast and kept. Actors of any
                    // other kind are skipped.
                    if (haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("building"))) {
                        Building b = ((Building) (actor));
                        if (out.indexOf(b, null) < 0) {
                            out.push(b);
                        }
                    }
                }
            }
        }

        // Each result is a fresh BuildingModel, so its own _affectedBuildings cache starts empty.
        Array<BuildingModel> ret = new Array<>(new BuildingModel[]{});
        for (int outIndex = 0; outIndex < out.length; ++outIndex) {
            Building b = (Building) out.__get(outIndex);
            ret.push(new BuildingModel(b));
        }
        this._affectedBuildings = ret;

        return this._affectedBuildings;
    }

    /**
     * Returns the largest boost range, or 0 when the building has no area flag boosts.
     */
    public int effectRange() {
        int max = 0;
        Array boosts = this.building.areaFlagBoosts;
        for (int boostIndex = 0; boostIndex < boosts.length; ++boostIndex) {
            AreaBoostFlagsConfig c = (AreaBoostFlagsConfig) boosts.__get(boostIndex);
            if (c.range > max) {
                max = c.range;
            }
        }
        return max;
    }

    /**
     * Runs ActorModel's constructor body first, then stores the building.
     */
    public static void __hx_ctor_nortavo_haxe_battle_client_model_BuildingModel(BuildingModel model, Building building) {
        ActorModel.__hx_ctor_nortavo_haxe_battle_client_model_ActorModel(model);
        model.building = building;
    }

    /**
     * Expects the Building at index 0 of the argument array.
     */
    public static Object __hx_create(Array arr) {
        return new BuildingModel(((Building) (arr.__get(0))));
    }

    public static Object __hx_createEmpty() {
        return new BuildingModel(EmptyObject.EMPTY);
    }

    /**
     * Data fields come back as values and methods as bound closures. Anything else goes on to
     * ActorModel, which handles the remaining accessors and "actor".
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck,
                                             boolean handleProperties) {
        switch(field) {
            case "building":
                 return this.building;
            case "get_actor":
                 return (new Closure(this, "get_actor"));
            case "_affectedBuildings":
                 return this._affectedBuildings;
            case "effectRange":
                 return (new Closure(this, "effectRange"));
            case "affectedBuildings":
                 return (new Closure(this, "affectedBuildings"));
            default:
                 return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("_affectedBuildings");
        baseArr.push("building");
        super.__hx_getFields(baseArr);
    }

    /**
     * affectedBuildings and effectRange are called directly. get_actor goes through the runtime's
     * slowCallField, and other names are resolved by ActorModel.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch(field) {
            case "affectedBuildings":
                 return this.affectedBuildings();
            case "effectRange":
                 return this.effectRange();
            case "get_actor":
                 return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            default:
                 return super.__hx_invokeField(field, dynargs);
        }
    }

    /**
     * Replacing building does not clear _affectedBuildings, so a cached list still belongs to the
     * old building until that field is reset too.
     */
    @Override
    public Object __hx_setField(String field, Object _hx_value, boolean handleProperties) {
        switch(field) {
            case "_affectedBuildings":
                 this._affectedBuildings = ((Array) (_hx_value));
                 return _hx_value;
            case "building":
                 this.building = ((Building) (_hx_value));
                 return _hx_value;
            default:
                 return super.__hx_setField(field, _hx_value, handleProperties);
        }
    }

}
