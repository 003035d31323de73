/*
 * Holds a walk over PathNode grid steps stored in reverse: the next node sits at index
 * nodes.length - nextIndex - 1, so with nextIndex 0 the last element comes first and each advance
 * moves one slot toward index 0. Nodes are added with addNode or concat, and finished reports true
 * once every step is consumed or finish was called. weight takes the g of the node at index 0,
 * copy trims away consumed steps, and getNextObstacle scans the remaining steps for a standing
 * building, remembering when none is left.
 */
package nortavo.haxe.battle.map;

import haxe.lang.HxObject;

public class Path
extends HxObject
{
	public Path(int passabilityVersion)
	{
		Path.__hx_ctor_nortavo_haxe_battle_map_Path(this, passabilityVersion);
	}
	
	
	/**
	 * hasObstacles starts true so the first getNextObstacle call scans; weight is not set here and
	 * stays 0.0 until a node is added.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_map_Path(Path path, int passabilityVersion)
	{
		path.forcedFinish = false;
		path.hasObstacles = true;
		path.nextIndex = 0;
		path.passabilityVersion = 0;
		path.nodes = new haxe.root.Array<nortavo.haxe.battle.map.PathNode>();
		path.passabilityVersion = passabilityVersion;
	}
	
	/**
	 * Set from the g value of the node that lands at index 0, through addNode or concat; later
	 * additions leave it unchanged.
	 */
	public double weight;
	
	public int passabilityVersion;
	
	public int nextIndex;
	
	public haxe.root.Array<PathNode> nodes;
	
	public boolean forcedFinish;
	
	public boolean hasObstacles;
	
	public final void addNode(PathNode node)
	{
		if (((this.nodes).length == 0))
		{
			this.weight = node.g;
		}
		this.nodes.push(node);
	}
	
	
	public final void advance()
	{
		this.nextIndex++;
	}
	
	
	// Appends the other path's nodes, skipping those on this path's last node
	public final void concat(Path path)
	{
		// last is read once before the loop, so every node of the other path at that same col and
		// row is skipped, not just the first; the null check lets all nodes through when there is
		// no last node. Example: this ending at (2,3) and other [(2,3),(2,4)] appends only (2,4).
		PathNode last = this.nodes.__get(this.nodes.length - 1);
		haxe.root.Array<PathNode> otherNodes = path.nodes;
		{
			int i = 0;
			
			while ((i < otherNodes.length))
			{
				PathNode node = otherNodes.__get(i);
				++i;
				if (((last == null) || ! ((((last.col == node.col) && (last.row == node.row))))))
				{
					if (((this.nodes).length == 0))
					{
						this.weight = node.g;
					}
					this.nodes.push(node);
				}
				
			}
			
		}
		
	}
	
	
	public final Path copy()
	{
		 Path path = new Path(this.passabilityVersion);
		// nodesCount is the number of unconsumed steps; e.g. 5 nodes with nextIndex 2 gives 3.
		int nodesCount = (this.nodes.length - this.nextIndex);
		// With nothing left, the copy holds just nodes[0] and keeps the default weight of 0.0.
		if ((nodesCount <= 0))
		{
			path.nodes = new haxe.root.Array<PathNode>();
			path.nodes.push(this.nodes.__get(0));
		}
		 else
		{
			// Slicing keeps indices 0 to nodesCount-1, the unconsumed steps; because the copy
			// starts at nextIndex 0, its next node is nodes[nodesCount-1], the same PathNode this
			// path would return next. The array is new but the node objects are shared.
			path.nodes = this.nodes.slice(0, nodesCount);
			path.weight = this.weight;
		}
		
		return path;
	}
	
	
	public final void finish()
	{
		this.forcedFinish = true;
	}
	
	
	public final boolean finished()
	{
		// True once nextIndex reaches nodes.length (3 nodes with nextIndex 3 gives index -1), or
		// whenever finish was called.
		return (this.forcedFinish || ((( (( this.nodes.length - this.nextIndex )) - 1 )) < 0));
	}
	
	
	public final PathNode getNextNode()
	{
		 int index = (( (( this.nodes.length - this.nextIndex )) - 1 ));
		// A negative index means all steps are consumed, so null is returned instead of reading
		// outside the array.
		if ((index < 0))
		{
			return null;
		}
		 else
		{
			return this.nodes.__get(index);
		}
		
	}
	
	
	public final int getNextNodeIndex()
	{
		return (( (( this.nodes.length - this.nextIndex )) - 1 ));
	}
	
	
	public final nortavo.haxe.battle.actors.Building getNextObstacle()
	{
		 nortavo.haxe.battle.actors.Building obstacle = null;
		if (this.hasObstacles)
		{
			 // i runs from -(remaining - 1) up to 0 and the node read is at -i, so the scan covers
			 // the next node down to index 0 in walking order; e.g. 4 nodes with nextIndex 1 visit
			 // indices 2, 1, 0.
			 int i = -(( (( this.nodes.length - this.nextIndex )) - 1 ));
			while ((i < 1))
			{
				 nortavo.haxe.battle.actors.Building obs = this.nodes.__get(-(i++)).building;
				// Only a building with a life component and positive hp counts; destroyed or
				// lifeless ones are passed over.
				if (((obs != null) && ((((obs.life != null) && (obs.life.hp > 0)))) ))
				{
					return obs;
				}
				
			}
			
			// obstacle is never assigned in the loop, so reaching here means none was found;
			// clearing hasObstacles makes later calls return null at once without scanning.
			if ((obstacle == null))
			{
				this.hasObstacles = false;
			}
			
		}
		
		return obstacle;
	}
	
	
	public final boolean isEqual(Path path)
	{
		// Compares only the next-node index of both paths, not the nodes; e.g. 5 nodes with
		// nextIndex 2 and 3 nodes with nextIndex 0 both give 2 and count as equal.
		return ((( (( this.nodes.length - this.nextIndex )) - 1 )) == (( (( path.nodes.length - path.nextIndex )) - 1 )));
	}
	
	
	public final int nodesCount()
	{
		return this.nodes.length;
	}
	
	
	public final void stepBack()
	{
		this.nextIndex--;
	}
	
	
	public java.lang.String toString()
	{
		int curPos = (( (( this.nodes.length - this.nextIndex )) - 1 ));
		 haxe.root.Array<java.lang.String> positions = new haxe.root.Array<java.lang.String>(new java.lang.String[]{});
		int n = this.nodes.length;
		{
			int index = 0;
			while ((index < n))
			{
				int i = index++;
				PathNode node = this.nodes.__get(i);
				// Nodes print in storage order with > marking the next one; e.g. nodes (0,0),(1,0)
				// at nextIndex 0 print as {col: 0, row: 0}, >{col: 1, row: 0}.
				positions.push((((curPos == i)) ? (">") : (""))+"{col: "+node.col+", row: "+node.row+"}");
			}
			
		}
		
		java.lang.String separator = ", ";
		return positions.join(separator);
	}
	
	
	/**
	 * Skips the static initializer, so nodes stays null and hasObstacles false until set through
	 * setField.
	 */
	public Path(@SuppressWarnings("unused") haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new Path(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new Path(haxe.lang.Runtime.toInt(arr.__get(0)));
	}
	
	
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			
			case "advance":
			{
				return new haxe.lang.Closure(this, "advance");
			}
			
			
			case "weight":
			{
				return this.weight;
			}
			
			
			case "nodes":
			{
				return this.nodes;
			}
			
			
			case "finished":
			{
				return new haxe.lang.Closure(this, "finished");
			}
			
			
			case "stepBack":
			{
				return new haxe.lang.Closure(this, "stepBack");
			}
			
			
			case "nextIndex":
			{
				return this.nextIndex;
			}
			
			
			case "toString":
			{
				return new haxe.lang.Closure(this, "toString");
			}
			
			
			case "finish":
			{
				return new haxe.lang.Closure(this, "finish");
			}
			
			
			case "getNextNode":
			{
				return new haxe.lang.Closure(this, "getNextNode");
			}
			
			
			case "nodesCount":
			{
				return new haxe.lang.Closure(this, "nodesCount");
			}
			
			
			case "getNextNodeIndex":
			{
				return new haxe.lang.Closure(this, "getNextNodeIndex");
			}
			
			
			case "addNode":
			{
				return new haxe.lang.Closure(this, "addNode");
			}
			
			
			case "isEqual":
			{
				return new haxe.lang.Closure(this, "isEqual");
			}
			
			
			case "forcedFinish":
			{
				return this.forcedFinish;
			}
			
			
			case "copy":
			{
				return new haxe.lang.Closure(this, "copy");
			}
			
			
			case "getNextObstacle":
			{
				return new haxe.lang.Closure(this, "getNextObstacle");
			}
			
			
			case "concat":
			{
				return new haxe.lang.Closure(this, "concat");
			}
			
			
			case "hasObstacles":
			{
				return this.hasObstacles;
			}
			
			
			case "passabilityVersion":
			{
				return this.passabilityVersion;
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			
			case "weight":
			{
				return this.weight;
			}
			
			
			case "nextIndex":
			{
				return ((double) (this.nextIndex) );
			}
			
			
			case "passabilityVersion":
			{
				return ((double) (this.passabilityVersion) );
			}
			
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			
			case "weight":
			{
				this.weight = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "nodes":
			{
				this.nodes = ((haxe.root.Array<nortavo.haxe.battle.map.PathNode>) (value) );
				return value;
			}
			
			
			case "forcedFinish":
			{
				this.forcedFinish = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "nextIndex":
			{
				this.nextIndex = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "passabilityVersion":
			{
				this.passabilityVersion = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "hasObstacles":
			{
				this.hasObstacles = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			
			case "weight":
			{
				this.weight = value;
				return value;
			}
			
			
			case "nextIndex":
			{
				this.nextIndex = ((int) (value) );
				return value;
			}
			
			
			case "passabilityVersion":
			{
				this.passabilityVersion = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("forcedFinish");
		baseArr.push("weight");
		baseArr.push("hasObstacles");
		baseArr.push("nextIndex");
		baseArr.push("nodes");
		baseArr.push("passabilityVersion");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			
			case "addNode":
			{
				this.addNode(((nortavo.haxe.battle.map.PathNode) (dynargs.__get(0)) ));
				break;
			}
			
			
			case "advance":
			{
				this.advance();
				break;
			}
			
			
			case "concat":
			{
				this.concat(((nortavo.haxe.battle.map.Path) (dynargs.__get(0)) ));
				break;
			}
			
			
			case "copy":
			{
				return this.copy();
			}
			
			
			case "finish":
			{
				this.finish();
				break;
			}
			
			
			case "finished":
			{
				return this.finished();
			}
			
			
			case "getNextNode":
			{
				return this.getNextNode();
			}
			
			
			case "getNextNodeIndex":
			{
				return this.getNextNodeIndex();
			}
			
			
			case "getNextObstacle":
			{
				return this.getNextObstacle();
			}
			
			
			case "isEqual":
			{
				return this.isEqual(((nortavo.haxe.battle.map.Path) (dynargs.__get(0)) ));
			}
			
			
			case "nodesCount":
			{
				return this.nodesCount();
			}
			
			
			case "stepBack":
			{
				this.stepBack();
				break;
			}
			
			
			case "toString":
			{
				return this.toString();
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		// Reached only by the void methods, which break out of the switch and report null.
		return null;
	}
	
	
}
