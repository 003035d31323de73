/*
 * Caches the per-cell actor lists the battle map holds for a circle of cells, so range checks can
 * reuse them while the center stays put. findRangeCells centers the circle on an attacker, shifted
 * for its width, and findRangeCellsForCell centers it on a given column and row. Both write the
 * same cache fields, so whichever ran last owns actorsInRange, and the cache is keyed only by the
 * center, not by the range. Cells come from BattleMap's static cells grid, are created on first
 * use and are shared by every instance. configure sets the radius; with the default range 0, only
 * a cell lying exactly on the center qualifies.
 */
package nortavo.haxe.battle.skills;

import haxe.lang.EmptyObject;
import haxe.root.Array;

public class RangeCells extends haxe.lang.HxObject {
    public RangeCells() {
        __hx_ctor_nortavo_haxe_battle_skills_RangeCells(this);
    }
    
    public RangeCells(EmptyObject empty) {
    }
    
    public static Object __hx_create(Array args) {
        return new RangeCells();
    }
    
    public static Object __hx_createEmpty() {
        return new RangeCells(EmptyObject.EMPTY);
    }
    
    
    public static void __hx_ctor_nortavo_haxe_battle_skills_RangeCells(nortavo.haxe.battle.skills.RangeCells __hx_this) {
        __hx_this.oldRow = 0;
        __hx_this.oldCol = 0;
        __hx_this.range = 0;
    }
    
    
    /**
     * Holds one entry per cell in range: the value map.actors holds at that cell's column and row.
     * Entries follow scan order, column by column with rows ascending. It is null until the first
     * lookup, and a null value forces a recompute.
     */
    public haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> actorsInRange;
    
    /**
     * Center of the last computed lookup: the actor's raw col and row for findRangeCells, or the
     * given cell for findRangeCellsForCell. It is compared through fuzzyEqual.
     */
    public double oldRow;
    
    public double oldCol;
    
    /**
     * Radius in cells. It is compared squared against squared distances, so cells on the edge of
     * the circle are included.
     */
    public double range;
    
    /**
     * Changing the radius does not reset actorsInRange, so a new value takes effect only once the
     * center moves or actorsInRange is set to null.
     */
    public void configure(int ranged) {
        this.range = ranged;
    }
    
    
    public final void findRangeCells(nortavo.haxe.battle.actors.Actor attacker) {
        // A null attacker, or a battle without a map, leaves the previous result in place.
        if (attacker != null && attacker.owner.battle.map != null) {
            //Do not recalculate if attacker is at the same place.
            if ((actorsInRange == null) || !(fuzzyEqual(oldCol, attacker.actorData.col)) || !(fuzzyEqual(oldRow, attacker.actorData.row))) {
                nortavo.haxe.battle.map.BattleMap map = attacker.owner.battle.map;
                double attackerEffectiveRange = range;
                // For a wide actor, the center moves to the middle of its footprint: col 4 with
                // width 3 gives 4 + 2 * 0.5 = 5. Widths 0 and 1 both leave the col unchanged.
                double attackerActualCol = ((attacker.actorData.width == 0) ? attacker.actorData.col : (attacker.actorData.col + ((((double) ((attacker.actorData.width - 1))) * 0.5))));
                // The row is shifted by the same width, so the footprint is treated as square.
                double attackerActualRow = ((attacker.actorData.width == 0) ? attacker.actorData.row : (attacker.actorData.row + ((((double) ((attacker.actorData.width - 1))) * 0.5))));
                //Find cells in the range.
                double minX = attackerActualCol - attackerEffectiveRange;
                // The scan box is clamped to the map: it starts at 0 or above and ends, exclusive,
                // at most at cols or rows. With center 5, range 2 and 20 cols, startX is floor(3)
                // = 3 and endX is ceil(8) = 8, so x runs from 3 to 7.
                int startX = ((int) java.lang.Math.floor(((minX > 0 ? minX : 0))));
                double minY = attackerActualRow - attackerEffectiveRange;
                int startY = ((int) java.lang.Math.floor(((minY > 0 ? minY : 0))));
                double maxX = attackerActualCol + attackerEffectiveRange;
                int endX = ((int) java.lang.Math.ceil(((maxX < map.cols ? maxX + 1 : map.cols))));
                double maxY = attackerActualRow + attackerEffectiveRange;
                int endY = ((int) java.lang.Math.ceil(((maxY < map.rows ? maxY + 1 : map.rows))));
                
                haxe.root.Array<nortavo.haxe.battle.map.Cell> cellsInRange = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
                for (int x = startX; x < endX; x++) {
                    for (int y = startY; y < endY; y++) {
                        int y1 = y;
                        double ex = x - attackerActualCol;
                        double ey = y1 - attackerActualRow;
                        double distanceSquare = (ex * ex + ey * ey);
                        double rangeSquared = (attackerEffectiveRange * attackerEffectiveRange);
                        // 0 <= distanceSquare holds for any sum of squares, so the working test is
                        // the inclusive radius check. Range 2 around center (5, 5) takes x = 3 on
                        // row 5 (distance 4) but not on row 6 (distance 5).
                        if (0 <= distanceSquare && distanceSquare <= rangeSquared) {
                            // BattleMap.cells is a static grid shared across instances. A missing
                            // column array or cell is created here, so later lookups reuse the
                            // same Cell objects.
                            if (!(nortavo.haxe.battle.map.BattleMap.cells.length > x && nortavo.haxe.battle.map.BattleMap.cells.__get(x) != null)) {
                                nortavo.haxe.battle.map.BattleMap.cells.__set(x, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
                            }
                            if (!(nortavo.haxe.battle.map.BattleMap.cells.__get(x).length > y1 && nortavo.haxe.battle.map.BattleMap.cells.__get(x).__get(y1) != null)) {
                                nortavo.haxe.battle.map.BattleMap.cells.__get(x).__set(y1, new nortavo.haxe.battle.map.Cell(x, y1));
                            }
                            cellsInRange.push(((nortavo.haxe.battle.map.Cell) (nortavo.haxe.battle.map.BattleMap.cells.__get(x).__get(y1)) ));
                        }
                    }
                }
                
                //Convert cellsInRange into objects.
                this.actorsInRange = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
                {
                    int _g2 = 0;
                    while (_g2 < cellsInRange.length) {
                        nortavo.haxe.battle.map.Cell cell = ( cellsInRange.__get(_g2));
                        _g2++;
                        // Reads each cell's actor slot from the attacker's battle map, using the
                        // column and row stored in the Cell.
                        this.actorsInRange.push(((haxe.root.Array<nortavo.haxe.battle.actors.Actor>) (attacker.owner.battle.map.actors.__get(cell.col).__get(cell.row)) ));
                    }
                    
                }
                
                //Remember when the actors were found.
                this.oldCol = attacker.actorData.col;
                this.oldRow = attacker.actorData.row;
            }
        }
    }
    
    
    //Return true if two double values differ by less than 0.001.
    public boolean fuzzyEqual(double a, double b) {
        // Strict on both sides and absolute whatever the magnitude: 1.0005 matches 1.0, while
        // 1.002 does not.
        return a > b - 0.001 && a < b + 0.001;
    }
    
    
    /**
     * Same as findRangeCells, but centered exactly on the given col and row with no width shift.
     * The parameters shadow the cache fields, which is why the comparison reads this.oldCol. A
     * null map leaves the cache as it is.
     */
    public final void findRangeCellsForCell(double oldCol, double oldRow, nortavo.haxe.battle.map.BattleMap map) {
        if (map != null) {
            if ((actorsInRange == null) || !(fuzzyEqual(this.oldCol, oldCol)) || !(fuzzyEqual(this.oldRow, oldRow))) {
                //Find cells in the range.
                double attackerEffectiveRange = range;
                double minX = oldCol - attackerEffectiveRange;
                // A plain int cast gives the same result as the floor in findRangeCells, because
                // the clamped value is never negative.
                int startX = ((int) (((minX < 0 ? 0 : minX))));
                double minY = oldRow - attackerEffectiveRange;
                int startY = ((int) (((minY < 0 ? 0 : minY))));
                double maxX = oldCol + attackerEffectiveRange;
                // Same bound as in findRangeCells with the test reversed: maxX + 1 while maxX is
                // below cols, otherwise cols.
                int endX = ((int) java.lang.Math.ceil(((maxX >= map.cols ? map.cols : maxX + 1))));
                double maxY = oldRow + attackerEffectiveRange;
                int endY = ((int) java.lang.Math.ceil(((maxY >= map.rows ? map.rows : maxY + 1))));
                haxe.root.Array<nortavo.haxe.battle.map.Cell> cellsInRange = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
                double rangeSquared = (attackerEffectiveRange * attackerEffectiveRange);
                int x = startX;
                while (x < endX) {
                    int y = startY;
                    // x is incremented before the inner loop and every use subtracts 1, so columns
                    // startX to endX - 1 are visited, as in findRangeCells; y follows the same
                    // pattern.
                    ++x;
                    
                    while (y < endY) {
                        ++y;
                        int y1 = (y - 1);
                        double ex = (x - 1) - oldCol;
                        double ey = y1 - oldRow;
                        double distanceSquare = (ex * ex + ey * ey);
                        // No 0 <= guard is needed, since a sum of squares is never negative.
                        if (distanceSquare <= rangeSquared) {
                            if (!(nortavo.haxe.battle.map.BattleMap.cells.length > (x - 1) && nortavo.haxe.battle.map.BattleMap.cells.__get((x - 1)) != null)) {
                                nortavo.haxe.battle.map.BattleMap.cells.__set((x - 1), new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
                            }
                            if (!(nortavo.haxe.battle.map.BattleMap.cells.__get((x - 1)).length > y1 && nortavo.haxe.battle.map.BattleMap.cells.__get((x - 1)).__get(y1) != null)) {
                                nortavo.haxe.battle.map.BattleMap.cells.__get((x - 1)).__set(y1, new nortavo.haxe.battle.map.Cell((x - 1), y1));
                            }
                            cellsInRange.push(((nortavo.haxe.battle.map.Cell) (nortavo.haxe.battle.map.BattleMap.cells.__get((x - 1)).__get(y1)) ));
                        }
                    }
                }
                
                //Convert cellsInRange into objects.
                this.actorsInRange = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
                {
                    int _g = 0;
                    while (_g < cellsInRange.length) {
                        nortavo.haxe.battle.map.Cell cell = ( cellsInRange.__get(_g));
                        _g++;
                        // Reads actor slots from the map argument rather than from an actor's
                        // battle.
                        this.actorsInRange.push(((haxe.root.Array<nortavo.haxe.battle.actors.Actor>) (map.actors.__get(cell.col).__get(cell.row)) ));
                    }
                    
                }
                
                //Remember when the actors were found.
                this.oldCol = oldCol;
                this.oldRow = oldRow;
            }
        }
    }
    
    
    @Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        // Java string switch on the name; unmatched names go to HxObject's lookup.
        switch (field) {
            case "range":
            {
                return this.range;
            }
            
            
            case "findRangeCells":
            {
                return ((haxe.lang.Closure) (new haxe.lang.Closure(this, "findRangeCells")) );
            }
            
            
            case "oldCol":
            {
                return this.oldCol;
            }
            
            
            case "actorsInRange":
            {
                return this.actorsInRange;
            }
            
            
            case "oldRow":
            {
                return this.oldRow;
            }
            
            
            case "fuzzyEqual":
            {
                return ((haxe.lang.Closure) (new haxe.lang.Closure(this, "fuzzyEqual")) );
            }
            
            
            case "configure":
            {
                return ((haxe.lang.Closure) (new haxe.lang.Closure(this, "configure")) );
            }
            
            
            case "findRangeCellsForCell":
            {
                return ((haxe.lang.Closure) (new haxe.lang.Closure(this, "findRangeCellsForCell")) );
            }
            
            
            default:
                break;
        }
        
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }
    
    
    /**
     * Only the three numeric fields answer here; actorsInRange and the methods fall through to the
     * superclass.
     */
    @Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean isCheck) {
        switch (field.hashCode()) {
            case 108280125:
            {
                if (field.equals("range")) {
                    return this.range;
                }
                
                break;
            }
            
            
            case -1014329805:
            {
                if (field.equals("oldRow")) {
                    return this.oldRow;
                }
                
                break;
            }
            
            
            case -1014344231:
            {
                if (field.equals("oldCol")) {
                    return this.oldCol;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_getField_f(field, throwErrors, isCheck);
    }
    
    
    @Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties) {
        switch (field) {
            case "range":
            {
                this.range = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            
            case "oldRow":
            {
                this.oldRow = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            
            case "actorsInRange":
            {
                // Setting this to null forces the next lookup to recompute.
                this.actorsInRange = ((haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>) (value) );
                return value;
            }
            
            
            case "oldCol":
            {
                this.oldCol = ((double) (haxe.lang.Runtime.toDouble(value)) );
                return value;
            }
            
            
            default:
                break;
        }
        
        return super.__hx_setField(field, value, handleProperties);
    }
    
    
    @Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties) {
        switch (field.hashCode()) {
            case -1014344231:
            {
                if (field.equals("oldCol")) {
                    this.oldCol = ((double) (value) );
                    return value;
                }
                
                break;
            }
            
            
            case 108280125:
            {
                if (field.equals("range")) {
                    this.range = ((double) (value) );
                    return value;
                }
                
                break;
            }
            
            
            case -1014329805:
            {
                if (field.equals("oldRow")) {
                    this.oldRow = ((double) (value) );
                    return value;
                }
                
                break;
            }
            
            
        }
        
        return super.__hx_setField_f(field, value, handleProperties);
    }
    
    
    @Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr) {
        baseArr.push("oldRow");
        baseArr.push("oldCol");
        baseArr.push("actorsInRange");
        baseArr.push("range");
        super.__hx_getFields(baseArr);
    }
    
    
    @Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs) {
        switch (field) {
            case "configure":
            {
                this.configure(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ));
                return null;
            }
            
            
            case "findRangeCells":
            {
                this.findRangeCells(((nortavo.haxe.battle.actors.Actor) (dynargs.__get(0)) ));
                return null;
            }
            
            
            case "fuzzyEqual":
            {
                // The only invokable method here that returns a result, its boolean boxed; the
                // others return null.
                return this.fuzzyEqual(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ));
            }
            
            
            case "findRangeCellsForCell":
            {
                this.findRangeCellsForCell(((double) (haxe.lang.Runtime.toDouble(dynargs.__get(0))) ), ((double) (haxe.lang.Runtime.toDouble(dynargs.__get(1))) ), ((nortavo.haxe.battle.map.BattleMap) (dynargs.__get(2)) ));
                return null;
            }
            
            
            default:
                break;
        }
        
        return super.__hx_invokeField(field, dynargs);
    }
    
    
}
