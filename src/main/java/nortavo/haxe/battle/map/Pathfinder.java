/*
 * Runs a grid A* search that moves a unit toward any cell from which a rectangular target lies
 * within its attack radius, and returns the cheapest such path. findPath sets a padded search box
 * and expands nodes outward from the unit's cell. Newly found nodes with a heuristic above
 * requiredHeuristic go into an open list ordered by f, and the rest are set aside in inRangeNodes
 * as goal candidates. Step costs combine movement speed with a building term of hit points over
 * damage rate, and buildPath follows parent links back from the chosen goal. All nodes live in the
 * static nodeCache shared by every instance, so per-search fields are reset from the three lists
 * after each search, while cached building lookups stay until cleanNodes runs.
 */
package nortavo.haxe.battle.map;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * A* path search for units on the battle map grid.
 */
public class Pathfinder extends HxObject
{
/**
 * Stores only the map; every per-search field is overwritten by findPath on each call.
 */
public Pathfinder(BattleMap map) {
		nortavo.haxe.battle.map.Pathfinder.__hx_ctor_nortavo_haxe_battle_map_Pathfinder(this, map);
	}
	/**
	 * Speed 20 and radius 1 are placeholders until findPath reads them from the unit.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_Pathfinder(Pathfinder __hx_this, BattleMap map) {
		{
			__hx_this.cumulativeDpt = 0.0;
			__hx_this.tillRow = 0;
			__hx_this.minRow = 0;
			__hx_this.tillCol = 0;
			__hx_this.minCol = 0;
			__hx_this.requiredHeuristic = 0.0;
			__hx_this.ignoreObstacles = false;
			__hx_this.movementSpeed = 20;
			__hx_this.attackRadius = 1;
			__hx_this.targetHeight = 0;
			__hx_this.targetWidth = 0;
			__hx_this.map = map;
		}
	}
		/**
		 * Reflective creation hooks for the Haxe runtime; __hx_create expects the map as element 0
		 * of the argument array.
		 */
		public static Object __hx_createEmpty() {
return new nortavo.haxe.battle.map.Pathfinder(EmptyObject.EMPTY);}
		public static Object __hx_create(Array arr) {
return new nortavo.haxe.battle.map.Pathfinder(((nortavo.haxe.battle.map.BattleMap) (arr.__get(0)) ));}
	/**
	 * Leaves every field at its Java default, map included, so the instance needs fields set
	 * before any search.
	 */
	public Pathfinder(EmptyObject empty){
	}
  /**
   * HSQRT2 is SQRT2 minus one: the extra cost of a diagonal over a straight step in the octile
   * distance used for h.
   */
  public static double HSQRT2 = ((double) (0.4142) );
	public static double SQRT2 = ((double) (1.4142) );
	/**
	 * Multiplied by movement speed to form requiredHeuristic, but only when attackRadius is 1.
	 */
	public static double MELEE_REACHABLE_DISTANCE = ((double) (0.5) );
	/**
	 * Cells of slack added on every side of the unit-and-target bounding box before clamping to
	 * the map.
	 */
	public static int SEARCH_FIELD_PAD = 5;
	public static boolean TRACE = false;
	/**
	 * Indexed [col][row]; a node's g, f, h, parent and list flags are left over from the previous
	 * search unless a reset loop cleared them.
	 */
	public static Array<Array<PathNode>> nodeCache = new Array<Array<PathNode>>();
	public BattleMap map;
	public Array<PathNode> openList;
	public Array<PathNode> closedList;
	public Cell targetCell;
	/**
	 * Target size in cells along columns and rows; with targetCell as the first corner it defines
	 * the rectangle the heuristic measures to.
	 */
	public int targetWidth;
	public int targetHeight;
	public Unit unit;
	/**
	 * Extra damage rate added to a building's incomingDpt when pricing a step into it; only
	 * replaced when findPath runs with calcAttack true.
	 */
	public double cumulativeDpt;
	public int movementSpeed;
	/**
	 * Nodes found with h at or below requiredHeuristic; they are never expanded, only compared as
	 * possible goals.
	 */
	public Array<PathNode> inRangeNodes;
	public int attackRadius;
	public boolean ignoreObstacles;
	public double requiredHeuristic;
	/**
	 * Search box: minCol and minRow are inclusive, tillCol and tillRow exclusive, clamped to the
	 * map.
	 */
	public int tillRow;
	public int minRow;
	public int tillCol;
	public int minCol;
	/**
	 * Full reset of every cached node, including needBuildingCheck and building, which the
	 * per-search resets leave alone; without it a node keeps the building found on its first
	 * visit. Null columns and null holes in sparse columns are skipped.
	 */
	public static  void cleanNodes() {
		{
			{
				int _g = 0;
				Array<Array<PathNode>> _g1_a = nortavo.haxe.battle.map.Pathfinder.nodeCache;
				while (_g < _g1_a.length) {
					Array<PathNode> col = _g1_a.__get(_g);
					++ _g;
					if ((col == null)) {
						continue;
					}
					else {
						int _g1 = 0;
						while (_g1 < col.length) {
							PathNode node = col.__get(_g1);
							++ _g1;
							if ((node == null)) {
								continue;
							}
							else {
								{
									node.h = ((double) (0) );
									node.g = ((double) (0) );
									node.f = ((double) (0) );
									node.needBuildingCheck = true;
									node.inClosed = false;
									node.inOpen = false;
									node.building = null;
									node.parent = null;
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Lazily grows nodeCache so the same (col, row) always yields the same PathNode instance;
	 * findPath inlines identical lookups.
	 */
	public static  PathNode getNode(int col, int row) {
		if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.length <= col) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col) == null)) {
			nortavo.haxe.battle.map.Pathfinder.nodeCache.__set(col, new Array<PathNode>());
		}
		if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).length <= row) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__get(row) == null)) {
			nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__set(row, new PathNode(((java.lang.Object) (col) ), ((java.lang.Object) (row) )));
		}
		return nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__get(row);
	}
	
	
	/**
	 * Reads a field by name for dynamic access; method names return a Closure bound to this
	 * instance, and unknown names go to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		switch (field) {
			case "targetWidth":
				return this.targetWidth;
			case "closedList":
				return this.closedList;
			case "movementSpeed":
				return this.movementSpeed;
			case "buildPath":
				return new Closure(this, "buildPath");
			case "tillCol":
				return this.tillCol;
			case "tillRow":
				return this.tillRow;
			case "minCol":
				return this.minCol;
			case "minRow":
				return this.minRow;
			case "targetHeight":
				return this.targetHeight;
			case "cleanLists":
				return new Closure(this, "cleanLists");
			case "setBoundaries":
				return new Closure(this, "setBoundaries");
			case "findPath":
				return new Closure(this, "findPath");
			case "requiredHeuristic":
				return this.requiredHeuristic;
			case "addToOpenList":
				return new Closure(this, "addToOpenList");
			case "openList":
				return this.openList;
			case "map":
				return this.map;
			case "unit":
				return this.unit;
			case "attackRadius":
				return this.attackRadius;
			case "targetCell":
				return this.targetCell;
			case "inRangeNodes":
				return this.inRangeNodes;
			case "heuristic":
				return new Closure(this, "heuristic");
			case "ignoreObstacles":
				return this.ignoreObstacles;
			case "getNeighbourCost":
				return new Closure(this, "getNeighbourCost");
			case "cumulativeDpt":
				return this.cumulativeDpt;
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric fields only, widened to double; other names go to the base class.
	 */
	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
		switch (field) {
			case "targetWidth":
				return ((double) (this.targetWidth) );
			case "movementSpeed":
				return ((double) (this.movementSpeed) );
			case "tillCol":
				return ((double) (this.tillCol) );
			case "tillRow":
				return ((double) (this.tillRow) );
			case "minCol":
				return ((double) (this.minCol) );
			case "minRow":
				return ((double) (this.minRow) );
			case "targetHeight":
				return ((double) (this.targetHeight) );
			case "requiredHeuristic":
				return this.requiredHeuristic;
			case "attackRadius":
				return ((double) (this.attackRadius) );
			case "cumulativeDpt":
				return this.cumulativeDpt;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Adds this class's reflective field names before the base class adds its own.
	 */
	@Override
	public void __hx_getFields(Array<String> baseArr) {
		baseArr.push("cumulativeDpt");
		baseArr.push("tillRow");
		baseArr.push("minRow");
		baseArr.push("tillCol");
		baseArr.push("minCol");
		baseArr.push("requiredHeuristic");
		baseArr.push("ignoreObstacles");
		baseArr.push("movementSpeed");
		baseArr.push("attackRadius");
		baseArr.push("inRangeNodes");
		baseArr.push("closedList");
		baseArr.push("openList");
		baseArr.push("targetHeight");
		baseArr.push("targetWidth");
		baseArr.push("targetCell");
		baseArr.push("unit");
		baseArr.push("map");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Calls a method by name; findPath's last two arguments are passed unconverted, so null there
	 * selects that method's defaults.
	 */
	@Override
	public Object __hx_invokeField(String field, Array dynargs) {
		switch (field) {
			case "buildPath":
				return this.buildPath(((PathNode) (dynargs.__get(0)) ), haxe.lang.Runtime.toInt(dynargs.__get(1)));
			case "cleanLists":
				this.cleanLists();
				return null;
			case "setBoundaries":
				this.setBoundaries();
				return null;
			case "findPath":
				return this.findPath(((Unit) (dynargs.__get(0)) ), ((Cell) (dynargs.__get(1)) ), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)), dynargs.__get(4), dynargs.__get(5));
			case "addToOpenList":
				this.addToOpenList(((PathNode) (dynargs.__get(0)) ));
				return null;
			case "heuristic":
				return this.heuristic(((PathNode) (dynargs.__get(0)) ));
			case "getNeighbourCost":
				return this.getNeighbourCost(((PathNode) (dynargs.__get(0)) ), ((PathNode) (dynargs.__get(1)) ));
			default:
				break;
		}
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Assigns a field by name, converting numbers and booleans through the Haxe runtime before
	 * storing.
	 */
	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties) {
		switch (field) {
			case "targetWidth":
				this.targetWidth = haxe.lang.Runtime.toInt(value);
				return value;
			case "closedList":
				this.closedList = ((Array<PathNode>) (value) );
				return value;
			case "movementSpeed":
				this.movementSpeed = haxe.lang.Runtime.toInt(value);
				return value;
			case "tillCol":
				this.tillCol = haxe.lang.Runtime.toInt(value);
				return value;
			case "tillRow":
				this.tillRow = haxe.lang.Runtime.toInt(value);
				return value;
			case "minCol":
				this.minCol = haxe.lang.Runtime.toInt(value);
				return value;
			case "minRow":
				this.minRow = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetHeight":
				this.targetHeight = haxe.lang.Runtime.toInt(value);
				return value;
			case "requiredHeuristic":
				this.requiredHeuristic = haxe.lang.Runtime.toDouble(value);
				return value;
			case "openList":
				this.openList = ((Array<PathNode>) (value) );
				return value;
			case "map":
				this.map = ((BattleMap) (value) );
				return value;
			case "unit":
				this.unit = ((Unit) (value) );
				return value;
			case "attackRadius":
				this.attackRadius = haxe.lang.Runtime.toInt(value);
				return value;
			case "targetCell":
				this.targetCell = ((Cell) (value) );
				return value;
			case "inRangeNodes":
				this.inRangeNodes = ((Array<PathNode>) (value) );
				return value;
			case "ignoreObstacles":
				this.ignoreObstacles = haxe.lang.Runtime.toBool(value);
				return value;
			case "cumulativeDpt":
				this.cumulativeDpt = haxe.lang.Runtime.toDouble(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Numeric setter; int fields take the value truncated toward zero.
	 */
	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties) {
		switch (field) {
			case "targetWidth":
				this.targetWidth = ((int) (value) );
				return value;
			case "movementSpeed":
				this.movementSpeed = ((int) (value) );
				return value;
			case "tillCol":
				this.tillCol = ((int) (value) );
				return value;
			case "tillRow":
				this.tillRow = ((int) (value) );
				return value;
			case "minCol":
				this.minCol = ((int) (value) );
				return value;
			case "minRow":
				this.minRow = ((int) (value) );
				return value;
			case "targetHeight":
				this.targetHeight = ((int) (value) );
				return value;
			case "requiredHeuristic":
				this.requiredHeuristic = value;
				return value;
			case "attackRadius":
				this.attackRadius = ((int) (value) );
				return value;
			case "cumulativeDpt":
				this.cumulativeDpt = value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Same insertion that findPath inlines; the open list is kept with f descending from front to
	 * back.
	 */
	public final  void addToOpenList(PathNode node) {
		if ((node.h > this.requiredHeuristic)) {
			// the open list stays ordered so that pop() yields the lowest f
			int max = this.openList.length;
			// Index runs from length-1 down to 0, moving the insertion point left past each tail
			// entry whose f is not larger than node.f. For f values [9,7,4] and node.f 5 it stops
			// at 7 and inserts at 2, giving [9,7,5,4]. On an empty list i starts at 1, so the node
			// goes to index 0.
			int i = -(((max - 1)));
			while ((i < 1)) {
				int index = -(i);
				++ i;
				if ((this.openList.__get(index).f > node.f)) {
					break;
				}
				max = index;
			}
			this.openList.insert(max, node);
		}
		else {
			// These nodes bypass the open list, so pop() never returns them and their neighbours
			// are never explored through them.
			this.inRangeNodes.push(node);
		}
		node.inOpen = true;
	}
	
	
	/**
	 * Walks parent links from the goal; the start node has a null parent, so it is left out and
	 * nodes are stored goal first. Links are read before the reset below clears them, so the node
	 * must come from the search that just ran.
	 */
	public  Path buildPath(PathNode node, int passabilityVersion) {
		Path path = new Path(passabilityVersion);
		while ((node.parent != null)) {
			// Only the first node pushed, the goal, sets weight, so weight is the total g of the
			// path.
			if ((path.nodes.length == 0)) {
				path.weight = node.g;
			}
			path.nodes.push(node);
			node = node.parent;
		}
		{
			// Clears the search fields of every node this search touched, so the shared cache
			// starts clean for the next search; building data stays.
			int _g = 0;
			Array<PathNode> _g1 = this.openList;
			while (_g < _g1.length) {
				PathNode n = _g1.__get(_g);
				++ _g;
				n.g = ((double) (0) );
				n.f = ((double) (0) );
				n.h = ((double) (0) );
				n.inClosed = false;
				n.inOpen = false;
				n.parent = null;
			}
		}
		{
			int _g2 = 0;
			Array<PathNode> _g3 = this.closedList;
			while (_g2 < _g3.length) {
				PathNode n1 = _g3.__get(_g2);
				++ _g2;
				n1.g = ((double) (0) );
				n1.f = ((double) (0) );
				n1.h = ((double) (0) );
				n1.inClosed = false;
				n1.inOpen = false;
				n1.parent = null;
			}
		}
		{
			int _g4 = 0;
			Array<PathNode> _g5 = this.inRangeNodes;
			while (_g4 < _g5.length) {
				PathNode n2 = _g5.__get(_g4);
				++ _g4;
				n2.g = ((double) (0) );
				n2.f = ((double) (0) );
				n2.h = ((double) (0) );
				n2.inClosed = false;
				n2.inOpen = false;
				n2.parent = null;
			}
		}
		return path;
	}
	
	
	/**
	 * Same reset as the end of buildPath without building a path; needBuildingCheck and building
	 * stay as they are.
	 */
	public final  void cleanLists() {
		{
			int _g = 0;
			Array<PathNode> _g1 = this.openList;
			while (_g < _g1.length) {
				PathNode n = _g1.__get(_g);
				++ _g;
				n.g = ((double) (0) );
				n.f = ((double) (0) );
				n.h = ((double) (0) );
				n.inClosed = false;
				n.inOpen = false;
				n.parent = null;
			}
		}
		{
			int _g2 = 0;
			Array<PathNode> _g3 = this.closedList;
			while (_g2 < _g3.length) {
				PathNode n1 = _g3.__get(_g2);
				++ _g2;
				n1.g = ((double) (0) );
				n1.f = ((double) (0) );
				n1.h = ((double) (0) );
				n1.inClosed = false;
				n1.inOpen = false;
				n1.parent = null;
			}
		}
		{
			int _g4 = 0;
			Array<PathNode> _g5 = this.inRangeNodes;
			while (_g4 < _g5.length) {
				PathNode n2 = _g5.__get(_g4);
				++ _g4;
				n2.g = ((double) (0) );
				n2.f = ((double) (0) );
				n2.h = ((double) (0) );
				n2.inClosed = false;
				n2.inOpen = false;
				n2.parent = null;
			}
		}
	}
	
	
	/**
	 * calcAttackValue defaults to true when null. When false, the radius is 1 and cumulativeDpt
	 * keeps whatever the previous call left. Returns null if the open list empties before any
	 * in-range node is seen.
	 */
	public  Path findPath(Unit unit, Cell targetCell, int targetWidth, int targetHeight, java.lang.Object calcAttackValue, java.lang.Object cumulativeDptValue) {
		double cumulativeDpt = haxe.lang.Runtime.eq(cumulativeDptValue, null) ? (0.0) : haxe.lang.Runtime.toDouble(cumulativeDptValue);
		boolean calcAttack = haxe.lang.Runtime.eq(calcAttackValue, null) ? (true) : haxe.lang.Runtime.toBool(calcAttackValue);
{
			this.unit = unit;
			this.targetCell = targetCell;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;
			// Box example: unit at (3,4), target (10,2) sized 2x1 on a 12x12 map gives minCol 0,
			// minRow 0, tillCol min(12+5,12)=12, tillRow max(4,3)+5=9.
			this.minCol = (((this.unit.actorData.col < this.targetCell.col)) ? (this.unit.actorData.col) : (this.targetCell.col)) - nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
			if ((this.minCol < 0)) {
				this.minCol = 0;
			}
			this.minRow = (((this.unit.actorData.row < this.targetCell.row)) ? (this.unit.actorData.row) : (this.targetCell.row)) - nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
			if ((this.minRow < 0)) {
				this.minRow = 0;
			}
			this.tillCol = ((((this.unit.actorData.col > (this.targetCell.col + this.targetWidth))) ? (this.unit.actorData.col) : ((this.targetCell.col + this.targetWidth)))) + nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
			if ((this.tillCol > this.map.cols)) {
				this.tillCol = this.map.cols;
			}
			this.tillRow = ((((this.unit.actorData.row > (this.targetCell.row + this.targetHeight))) ? (this.unit.actorData.row) : ((this.targetCell.row + this.targetHeight)))) + nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
			if ((this.tillRow > this.map.rows)) {
				this.tillRow = this.map.rows;
			}
			// cumulativeDpt is only replaced here; skipping it leaves the last search's value.
			if (calcAttack) {
				this.cumulativeDpt = cumulativeDpt;
			}
			if (calcAttack) {
				this.attackRadius = unit.attack.radiusMax;
			}
			else {
				this.attackRadius = 1;
			}
			this.movementSpeed = unit.movement.speed;
			MovementBehavior movement = unit.movement;
			// movement kind 2 or unit skill flag 1 make building costs irrelevant
			this.ignoreObstacles = (movement.kind == 2) || ((movement.unit.unitSkills & 1) != 0);
			this.openList = new Array<PathNode>();
			this.closedList = new Array<PathNode>();
			this.inRangeNodes = new Array<PathNode>();
			int col = unit.actorData.col;
			int row = unit.actorData.row;
			// Start node fetched as in getNode; parent, f and g are reset, but it is never marked
			// open and its h is not computed.
			if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.length <= col) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col) == null)) {
				nortavo.haxe.battle.map.Pathfinder.nodeCache.__set(col, new Array<PathNode>());
			}
			if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).length <= row) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__get(row) == null)) {
				nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__set(row, new PathNode(((java.lang.Object) (col) ), ((java.lang.Object) (row) )));
			}
			PathNode node = nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col).__get(row);
			node.parent = null;
			node.f = ((double) (0) );
			node.g = ((double) (0) );
			PathNode reachableNode = null;
			// Budget of in-range neighbour evaluations; a 2x1 target gives 9. After the first
			// candidate appears, the search keeps going until the budget is spent, so a lower-f
			// candidate can replace it.
			int reachableFetches = 3 * (this.targetWidth + this.targetHeight);
			// With a positive speed, h is either 0 or octile distance times speed with that
			// distance above the radius. So at radius 1 the 0.5*speed threshold admits only h ==
			// 0, just as the 0.0 threshold does.
			if ((this.attackRadius == 1)) {
				this.requiredHeuristic = ((double) (this.movementSpeed) ) * nortavo.haxe.battle.map.Pathfinder.MELEE_REACHABLE_DISTANCE;
			}
			else {
				this.requiredHeuristic = ( (0.0) );
			}
			while (true) {
				if ((node != null)) {
					double deltaY;
					if (node.inOpen) {
						node.inOpen = false;
					}
					// Neighbour window is the 3x3 block around the node clipped to the box; the
					// upper bounds are exclusive, hence +2.
					int minCol = ((((node.col - 1) >= this.minCol)) ? ((node.col - 1)) : (this.minCol));
					int tillCol = ((((node.col + 2) <= this.tillCol)) ? ((node.col + 2)) : (this.tillCol));
					int minRow = ((((node.row - 1) >= this.minRow)) ? ((node.row - 1)) : (this.minRow));
					int tillRow = ((((node.row + 2) <= this.tillRow)) ? ((node.row + 2)) : (this.tillRow));
					{
						int _g2 = minCol;
						int _g3 = tillCol;
						while (_g2 < _g3) {
							int col1 = (_g2)++;
							{
								int _g4 = minRow;
								int _g5 = tillRow;
								while (_g4 < _g5) {
									int row1 = (_g4)++;
									if (((col1 != node.col) || (row1 != node.row))) {
										if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.length <= col1) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col1) == null)) {
											nortavo.haxe.battle.map.Pathfinder.nodeCache.__set(col1, new Array<PathNode>());
										}
										if ((nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col1).length <= row1) || (nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col1).__get(row1) == null)) {
											nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col1).__set(row1, new PathNode(((java.lang.Object) (col1) ), ((java.lang.Object) (row1) )));
										}
										PathNode neighbour = nortavo.haxe.battle.map.Pathfinder.nodeCache.__get(col1).__get(row1);
										// Closed nodes are skipped entirely, so their g is never
										// lowered again.
										if (!neighbour.inClosed) {
											// h is computed only on discovery; a node already open
											// keeps its h.
											if (!neighbour.inOpen) {
												int dx;
												// Per-axis distance to the span [targetCell,
												// targetCell+size-1], zero inside it. With target
												// col 10, width 3 and node col 14, max is 2 and dx
												// is 14-10-2 = 2.
												int colAttackWidth = neighbour.col;
												int col2 = this.targetCell.col;
												int rx = this.targetWidth;
												int max = (((rx > 0)) ? ((rx - 1)) : (rx));
												if ((colAttackWidth < col2)) {
													dx = colAttackWidth - col2;
													if ((dx < 0)) {
														dx = -(dx);
													}
												}
												else if ((colAttackWidth < (col2 + max))) {
													dx = 0;
												}
												else {
													dx = (colAttackWidth - col2) - max;
													if ((dx < 0)) {
														dx = -(dx);
													}
												}
												int dy;
												int rowAttackWidth = neighbour.row;
												int row2 = this.targetCell.row;
												int ry = this.targetHeight;
												int max1 = (((ry > 0)) ? ((ry - 1)) : (ry));
												if ((rowAttackWidth < row2)) {
													dy = rowAttackWidth - row2;
													if ((dy < 0)) {
														dy = -(dy);
													}
												}
												else if ((rowAttackWidth < (row2 + max1))) {
													dy = 0;
												}
												else {
													dy = (rowAttackWidth - row2) - max1;
													if ((dy < 0)) {
														dy = -(dy);
													}
												}
												// Octile distance: the larger axis plus 0.4142 times
												// the smaller one. With dx 3, dy 1 and radius 1: 9+1
												// > 1 and 3+0.4142 = 3.4142, which is above 1, so h
												// = 3.4142*speed, e.g. 68.28 at speed 20. Otherwise
												// the node is in range and h is 0.
												if (((((dx * dx) + (dy * dy)) > (this.attackRadius * this.attackRadius))) && ((deltaY = (((dx < dy)) ? (((nortavo.haxe.battle.map.Pathfinder.HSQRT2 * dx) + ((double) (dy) ))) : ((((double) (dx) ) + (nortavo.haxe.battle.map.Pathfinder.HSQRT2 * dy))))) - this.attackRadius) > 0.0) {
													neighbour.h = deltaY * this.movementSpeed;
												}
												else {
													neighbour.h = 0.0;
												}
											}
											// Diagonal steps cost SQRT2 times speed and straight
											// steps cost speed; speed is read from the unit, not
											// the movementSpeed field.
											double distance = ((((node.col != neighbour.col) && (node.row != neighbour.row))) ? (nortavo.haxe.battle.map.Pathfinder.SQRT2) : (1.0));
											double phi_cost = distance * ((double) (this.unit.movement.speed) );
											// Actor lookup runs once per node until cleanNodes.
											// Only a building that is alive and not a trap at that
											// moment is cached.
											if (neighbour.needBuildingCheck) {
												neighbour.needBuildingCheck = false;
												Array a = this.map.actors.__get(neighbour.col).__get(neighbour.row);
												if ((a.length > 0) && (haxe.lang.Runtime.valEq(((Actor) (a.__get(0)) ).actorData.kind, "building"))) {
													Actor this1 = ((Actor) (a.__get(0)) );
													if (((this1.life == null)) ? (false) : ((this1.life.hp > 0))) {
														if (!haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(a.__get(0), "isTrap", null))) {
															neighbour.building = ((Building) (a.__get(0)) );
														}
													}
												}
											}
											double building_cost = 0.0;
											// Price of entering a live building: hp / (incomingDpt
											// + cumulativeDpt), e.g. 300 / (10 + 20) = 10. No
											// charge when the current node holds the same
											// building, so crossing one building's footprint is
											// charged once.
											if ((neighbour.building != null) && !this.ignoreObstacles) {
												Building this2 = neighbour.building;
												boolean building_is_alive = ((this2.life == null)) ? (false) : ((this2.life.hp > 0));
												if (building_is_alive && (neighbour.building != node.building)) {
													double sum = neighbour.building.incomingDpt + this.cumulativeDpt;
													if ((sum == 0.0)) {
														// With no damage rate at all the crossing gets a
														// fixed large cost instead of dividing by zero.
														building_cost = 1.6777215E7;
													}
													else {
														building_cost = neighbour.building.life.hp / sum;
													}
												}
											}
											double neighbour_cost = phi_cost + building_cost;
											double g_cost = node.g + neighbour_cost;
											double f_cost = g_cost + neighbour.h;
											// A newly discovered node takes this parent and cost,
											// then goes either to the ordered open list or to
											// inRangeNodes.
											if ((!neighbour.inOpen && !neighbour.inClosed)) {
												neighbour.parent = node;
												neighbour.g = g_cost;
												neighbour.f = f_cost;
												if ((neighbour.h > this.requiredHeuristic)) {
													int max2 = this.openList.length;
													int i = -(((max2 - 1)));
													while ((i < 1)) {
														int index = -(i);
														++ i;
														if ((this.openList.__get(index).f > neighbour.f)) {
															break;
														}
														max2 = index;
													}
													this.openList.insert(max2, neighbour);
												}
												else {
													this.inRangeNodes.push(neighbour);
												}
												neighbour.inOpen = true;
											}
											else if ((neighbour.f > f_cost)) {
												neighbour.f = f_cost;
												neighbour.g = g_cost;
												neighbour.parent = node;
											}
											// Each evaluation of an in-range neighbour spends
											// budget, revisits included; reachableNode keeps the
											// lowest f seen, taking the first one when still null.
											if ((neighbour.h <= this.requiredHeuristic)) {
												--reachableFetches;
												if (((reachableNode == null)) ? (reachableNode == null) : ((reachableNode.f > neighbour.f))) {
													reachableNode = neighbour;
												}
											}
										}
									}
								}
							}
						}
					}
					// The stop check runs only after the node's whole neighbourhood has been
					// evaluated.
					if ((reachableNode != null) && !(reachableFetches > 0)) {
						break;
					}
					node.inClosed = true;
					this.closedList.push(node);
					// The tail holds the lowest f; pop() on an empty list gives null, which leads
					// to the else branch.
					node = this.openList.pop();
				}
				else {
					// Search exhausted with no candidate: reset all touched nodes and report
					// failure with null.
					if ((reachableNode == null)) {
						{
							int _g6 = 0;
							Array<PathNode> _g7 = this.openList;
							while (_g6 < _g7.length) {
								PathNode n = _g7.__get(_g6);
								++ _g6;
								n.g = ((double) (0) );
								n.f = ((double) (0) );
								n.h = ((double) (0) );
								n.inClosed = false;
								n.inOpen = false;
								n.parent = null;
							}
						}
						{
							int _g8 = 0;
							Array<PathNode> _g9 = this.closedList;
							while (_g8 < _g9.length) {
								PathNode n1 = _g9.__get(_g8);
								++ _g8;
								n1.g = ((double) (0) );
								n1.f = ((double) (0) );
								n1.h = ((double) (0) );
								n1.inClosed = false;
								n1.inOpen = false;
								n1.parent = null;
							}
						}
						{
							int _g10 = 0;
							Array<PathNode> _g11 = this.inRangeNodes;
							while (_g10 < _g11.length) {
								PathNode n2 = _g11.__get(_g10);
								++ _g10;
								n2.g = ((double) (0) );
								n2.f = ((double) (0) );
								n2.h = ((double) (0) );
								n2.inClosed = false;
								n2.inOpen = false;
								n2.parent = null;
							}
						}
						return null;
					}
					break;
				}
			}
			// passabilityVersion is read through the unit's owner, not through this.map.
			return this.buildPath(reachableNode, unit.owner.battle.map.passabilityVersion);
		}
	}
	
	
	/**
	 * Standalone form of the step cost that findPath inlines; on a node's first call it also fills
	 * to.building.
	 */
	public final  double getNeighbourCost(PathNode from, PathNode to) {
		double distance = ((((from.col != to.col) && (from.row != to.row))) ? (nortavo.haxe.battle.map.Pathfinder.SQRT2) : (1.0));
		double phi_cost = distance * ((double) (this.unit.movement.speed) );
		if (to.needBuildingCheck) {
			to.needBuildingCheck = false;
			Array a = this.map.actors.__get(to.col).__get(to.row);
			if ((a.length > 0) && (haxe.lang.Runtime.valEq(((Actor) (a.__get(0)) ).actorData.kind, "building"))) {
				Actor this1 = ((Actor) (a.__get(0)) );
				if (((this1.life == null)) ? (false) : ((this1.life.hp > 0))) {
					if (!haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(a.__get(0), "isTrap", null))) {
						to.building = ((Building) (a.__get(0)) );
					}
				}
			}
		}
		double building_cost = 0.0;
		if ((to.building != null) && !this.ignoreObstacles) {
			Building this2 = to.building;
			boolean building_is_alive = ((this2.life == null)) ? (false) : ((this2.life.hp > 0));
			if (building_is_alive && (to.building != from.building)) {
				double sum = to.building.incomingDpt + this.cumulativeDpt;
				if ((sum == 0.0)) {
					building_cost = 1.6777215E7;
				}
				else {
					building_cost = to.building.life.hp / sum;
				}
			}
		}
		return phi_cost + building_cost;
	}
	
	
	/**
	 * Standalone form of the inlined heuristic, using targetCell, the target size, attackRadius
	 * and movementSpeed set by findPath; returns 0 when the node is within attackRadius of the
	 * target rectangle.
	 */
	public final  double heuristic(PathNode node) {
		double h = 0.0;
		int dx;
		int colAttackWidth = node.col;
		int col = this.targetCell.col;
		int rx = this.targetWidth;
		int max = (((rx > 0)) ? ((rx - 1)) : (rx));
		if ((colAttackWidth < col)) {
			dx = colAttackWidth - col;
			if ((dx < 0)) {
				dx = -(dx);
			}
		}
		else if ((colAttackWidth < (col + max))) {
			dx = 0;
		}
		else {
			dx = (colAttackWidth - col) - max;
			if ((dx < 0)) {
				dx = -(dx);
			}
		}
		int dy;
		int rowAttackWidth = node.row;
		int row = this.targetCell.row;
		int ry = this.targetHeight;
		int max1 = (((ry > 0)) ? ((ry - 1)) : (ry));
		if ((rowAttackWidth < row)) {
			dy = rowAttackWidth - row;
			if ((dy < 0)) {
				dy = -(dy);
			}
		}
		else if ((rowAttackWidth < (row + max1))) {
			dy = 0;
		}
		else {
			dy = (rowAttackWidth - row) - max1;
			if ((dy < 0)) {
				dy = -(dy);
			}
		}
		if (((((dx * dx) + (dy * dy)) > (this.attackRadius * this.attackRadius))) && ((h = (((dx < dy)) ? (((nortavo.haxe.battle.map.Pathfinder.HSQRT2 * dx) + ((double) (dy) ))) : ((((double) (dx) ) + (nortavo.haxe.battle.map.Pathfinder.HSQRT2 * dy))))) - this.attackRadius) > 0.0) {
			h = h * this.movementSpeed;
		}
		else {
			h = 0.0;
		}
		return h;
	}
	
	
	/**
	 * Standalone form of the box computation in findPath; unit, targetCell, targetWidth and
	 * targetHeight must be set first.
	 */
	public final  void setBoundaries() {
		this.minCol = (((this.unit.actorData.col < this.targetCell.col)) ? (this.unit.actorData.col) : (this.targetCell.col)) - nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
		if ((this.minCol < 0)) {
			this.minCol = 0;
		}
		this.minRow = (((this.unit.actorData.row < this.targetCell.row)) ? (this.unit.actorData.row) : (this.targetCell.row)) - nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
		if ((this.minRow < 0)) {
			this.minRow = 0;
		}
		this.tillCol = ((((this.unit.actorData.col > (this.targetCell.col + this.targetWidth))) ? (this.unit.actorData.col) : ((this.targetCell.col + this.targetWidth)))) + nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
		if ((this.tillCol > this.map.cols)) {
			this.tillCol = this.map.cols;
		}
		this.tillRow = ((((this.unit.actorData.row > (this.targetCell.row + this.targetHeight))) ? (this.unit.actorData.row) : ((this.targetCell.row + this.targetHeight)))) + nortavo.haxe.battle.map.Pathfinder.SEARCH_FIELD_PAD;
		if ((this.tillRow > this.map.rows)) {
			this.tillRow = this.map.rows;
		}
	}
}
