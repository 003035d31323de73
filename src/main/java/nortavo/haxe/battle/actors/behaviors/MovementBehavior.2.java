package nortavo.haxe.battle.actors.behaviors;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Squad;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.Path;
import nortavo.haxe.battle.map.PathNode;
import nortavo.haxe.battle.map.Pathfinder;
import haxe.root.Array;

/**
 * Movement behavior, responsible for movement and path following.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MovementBehavior extends nortavo.haxe.battle.actors.behaviors.Behavior
{
	public    Unit unit;
	public    Path path;
	public    int kind;
	public    boolean attackingObstacle;
	public    int distanceTicksLeft;
	public    int distanceTicksTotal;
	public    boolean eventOnNextTick;


	public  final  Path findPathTo(Actor target)
	{
		int targetCol = target.actorData.col;
		int targetRow = target.actorData.row;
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
		// Width and height are reduced by one so that col + width is the last covered column. A
		// width of 0 is treated like a width of 1.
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
		// Path reuse is only tried when the squared distance to the target footprint exceeds 100,
		// i.e. more than 10 cells straight-line; closer units always get a fresh weighted path
		// from the pathfinder.
		if (dc * dc + dr * dr > 100)
		{
			// first try to reuse the path of a similar unit standing on the same cell
			Array here = this.actor.owner.battle.map.actors.__get(this.unit.actorData.col).__get(this.unit.actorData.row);
			int hereIndex = 0;
			while (hereIndex < here.length)
			{
				Actor other = (Actor) here.__get(hereIndex);
				hereIndex++;
				// A donor path must be from another unit with the same target, the same wall
				// handling and the same maximum attack radius, so the borrowed route ends where
				// this unit would also stop.
				if (other.actorData.id == this.unit.actorData.id
						|| !haxe.lang.Runtime.valEq(other.actorData.kind, haxe.lang.Runtime.toString("unit")))
				{
					continue;
				}
				Unit otherUnit = (Unit) other;
				if (otherUnit.target != null && otherUnit.target.actorData.id == target.actorData.id
						&& otherUnit.movement != null && otherUnit.movement.get_followingPath()
						&& otherUnit.movement.ignoresWalls() == this.ignoresWalls()
						&& otherUnit.attack != null && otherUnit.attack.radiusMax == this.unit.attack.radiusMax)
				{
					Path otherPath = other.movement.path;
					re_use_path = new Path(otherPath.passabilityVersion);
					int amount = otherPath.nodes.length - otherPath.nextIndex;
					// When the other unit has consumed every node, the copy keeps only node 0, the
					// final destination, so the borrowed path is never empty.
					if (amount <= 0)
					{
						re_use_path.nodes = new Array<>();
						re_use_path.nodes.push(otherPath.nodes.__get(0));
					}
					else
					{
						// Keeping the first nodes.length - nextIndex elements drops the nodes the
						// other unit has already passed, because visited nodes sit at the end of
						// the array. Example: 8 nodes with nextIndex 3 keeps indices 0..4.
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
				// The upper bounds are exclusive in the loops below. Capping them at cols or rows
				// means the column or row at col + 1 or row + 1 is never scanned.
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

									// Path nodes are stored in reverse: the next node to visit
									// sits at index nodes.length - nextIndex - 1, and the first
									// node of the route is the last element. A copied path starts
									// with nextIndex 0, so this is its tail element.
									int idx = re_use_path.nodes.length - re_use_path.nextIndex - 1;
									PathNode cell = idx < 0 ? null : re_use_path.nodes.__get(idx);
									// skip the node the unit is already standing on
									if (cell.col == this.unit.actorData.col && cell.row == this.unit.actorData.row)
									{
										re_use_path.nextIndex++;
										// If skipping the node the unit stands on leaves nothing
										// to follow, or the path was force-finished, this
										// candidate is dropped and the scan goes on.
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
											// This bridge search uses a 1x1 footprint, passes true
											// as false and no squad damage, unlike the final
											// search to the target.
											Path path4 = this.actor.owner.battle.map.pathfinder.findPath(this.unit, destination, 1, 1, false, null);
											// The bridging path is appended after the current last
											// element; a step equal to that node is dropped so the
											// junction cell is not visited twice.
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
														// The weight is only taken from the first bridging
														// step when the borrowed path had no nodes at all.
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
									re_use_path = null;
								}
								if (re_use_path != null)
								{
									break;
								}
							}
						}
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

		return re_use_path == null
				? this.actor.owner.battle.map.pathfinder.findPath(this.unit, targetCell, target.actorData.width,
						target.actorData.height, true, squadDpt)
				: re_use_path;
	}


	// This builds a copy of another actor's remaining path, starting from this unit's position. It
	// returns null when the other actor has no movement or no path, and also when only the current
	// cell would remain.
	public  final  Path followOtherActor(Actor actor)
	{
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
					Path path1 = this.actor.owner.battle.map.pathfinder.findPath(this.unit, destination1, 1, 1, false, null);
					// The copy must not be null here. Reaching this point requires cell2, and
					// cell2 is only set when path2 was kept.
					PathNode from = path2.nodes.__get(path2.nodes.length - 1);
					Array<PathNode> steps = path1.nodes;
					int stepIndex = 0;
					while (stepIndex < steps.length)
					{
						PathNode step = steps.__get(stepIndex);
						stepIndex++;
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


	// This interpolates between the current cell and the next path node, using the fraction of the
	// move ticks already spent. The 0.5 shifts the value to the cell centre. Example: col 4, next
	// col 5, 3 of 4 ticks left gives 4 + 0.25 + 0.5 = 4.75.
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


	public  final  Cell getNextCell()
	{
		Cell next = new Cell(this.actor.actorData.col, this.actor.actorData.row);
		Path path = this.path;
		// The next path node is only reported while a move is in progress (distanceTicksTotal >
		// 0). Otherwise this returns a new cell at the actor's current position.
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


	public  boolean get_followingPath()
	{
		return this.path != null;
	}


	public  final  Pathfinder get_pathfinder()
	{
		return this.actor.owner.battle.map.pathfinder;
	}


	public  final  boolean ignoresWalls()
	{
		// movement kind 2 or skill bit 1
		return this.kind == 2 || (this.unit.unitSkills & 1) != 0;
	}


	// The move event is only raised for a living unit that is not attacking an obstacle and has a
	// next node. The pending flag is cleared in every case.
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


}
