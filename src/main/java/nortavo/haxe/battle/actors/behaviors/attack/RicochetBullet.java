/*
 * Models a pooled bullet that, after it strikes, sends itself from the struck cell toward a new
 * cell, up to a set number of times. Instances come from get(), which reuses the ones that
 * release() hands back through the shared static pool. hit() spends one bounce and, while bounces
 * remain, re-aims from targetCell; bounceBullet runs the same re-aim from another bullet's cell
 * and target. Re-aiming picks the nearest eligible actor through findNearestTarget when
 * isFindTaret is set, or else moves on by a stored or derived step, and then reports the new leg
 * through the battle's fire-cell event. The remaining overrides expose the five fields and the
 * methods to the Haxe runtime's name-based field access.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

public class RicochetBullet extends Bullet
{
	/**
	 * Runs the full field setup below, so a bullet built here starts with no direction,
	 * isFindTaret false, and one bounce of range one.
	 */
	public RicochetBullet()
	{
		super(( (haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(this);
	}
	
	
	/**
	 * Skips all field setup. __hx_createEmpty uses it to get a bare instance whose fields keep
	 * their Java defaults.
	 */
	public RicochetBullet(haxe.lang.EmptyObject empty)
	{
		super(( (haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet(( (haxe.lang.EmptyObject) (haxe.lang.EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Ignores arr and always runs the constructor that sets up the fields.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet();
	}
	
	
	/**
	 * Shared by every instance: get() pops from its tail and release() stores at index length, so
	 * length counts the bullets ready for reuse.
	 */
	public static nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet ricochetPool = new nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet();
	
	/**
	 * Step per leg in columns and rows. When both are 0, a bounce that finds no target derives a
	 * fresh step from the shooter; otherwise it keeps travelling by this step.
	 */
	public int bulletDRow;
	
	public int bulletDCol;
	
	public boolean isFindTaret;
	
	/**
	 * Counted down in hit(); a further leg starts only while it stays above zero after the
	 * decrement.
	 */
	public int bounceAmount;
	
	/**
	 * Radius in cells that findNearestTarget searches, and the length of the step taken when no
	 * target is found.
	 */
	public int bounceRange;
	
	/**
	 * Sets this class's defaults before Bullet's own setup runs.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet(nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet __hx_this)
	{
		__hx_this.bulletDRow = 0;
		__hx_this.bulletDCol = 0;
		__hx_this.isFindTaret = false;
		__hx_this.bounceAmount = 1;
		__hx_this.bounceRange = 1;
		nortavo.haxe.battle.actors.behaviors.attack.Bullet.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_Bullet(__hx_this);
	}
	
	
	/**
	 * Takes a bullet from the pool, or builds one if the pool is empty or its tail slot is null.
	 * It then stamps the bullet with a fresh id from the shared counter and with the given
	 * settings.
	 */
	public static nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet get(nortavo.haxe.battle.actors.behaviors.AttackBehavior attack, int startDistance, int bounceAmount, int bounceRange, double speed, boolean isFindTaret)
	{
		nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet pool = nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet.ricochetPool;
		nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet result;
		if ((pool.length > 0)) 
		{
			// Decrementing first makes length point at the last stored bullet.
			pool.length--;
			result = pool.__pool.__get(pool.length);
		}
		 else 
		{
			result = null;
		}
		
		if ((result == null)) 
		{
			result = new nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet();
		}
		
		result.id = nortavo.haxe.battle.actors.behaviors.AttackBehavior.idAutoIncrement++;
		result.attack = attack;
		result.initialize(startDistance, speed);
		result.bounceAmount = bounceAmount;
		result.bounceRange = bounceRange;
		result.isFindTaret = isFindTaret;
		// The step is cleared here because a reused bullet would otherwise keep its previous leg's
		// step, and the no-target path reuses any step that is non-zero.
		result.bulletDCol = 0;
		result.bulletDRow = 0;
		return result;
	}
	
	
	/**
	 * Re-aims this bullet from the cell and target of b, doing the same steps as the bounce in
	 * hit() but leaving bounceAmount and id alone. A null b, or one with no targetCell, leaves
	 * this bullet unchanged.
	 */
	public final void bounceBullet(nortavo.haxe.battle.actors.behaviors.attack.Bullet b)
	{
		if (( ( (b == null) ) || ( (b.targetCell == null) ) )) 
		{
			return;
		}
		
		int ccol = b.targetCell.col;
		int crow = b.targetCell.row;
		// The actor b was aimed at is passed as the excluded actor, and the fallback pick below
		// skips it too, so the bounce lands elsewhere.
		nortavo.haxe.battle.actors.Actor trapTarget = b.target;
		this.delayTicksLeft = -1;
		boolean failed = true;
		if (this.isFindTaret) 
		{
			this.target = this.findNearestTarget(ccol, crow, trapTarget);
			if ((this.target != null)) 
			{
				failed = false;
				// cell of the target closest to the bounce point
				int tcol = ( (( (ccol < this.target.actorData.col) )) ? (this.target.actorData.col) : ((( (ccol < ( (this.target.actorData.col + this.target.actorData.width) )) )) ? (ccol) : ((( (this.target.actorData.width > 0) )) ? (( (this.target.actorData.col + this.target.actorData.width) - 1 )) : (this.target.actorData.col))) );
				int trow = ( (( (crow < this.target.actorData.row) )) ? (this.target.actorData.row) : ((( (crow < ( (this.target.actorData.row + this.target.actorData.height) )) )) ? (crow) : ((( (this.target.actorData.height > 0) )) ? (( (this.target.actorData.row + this.target.actorData.height) - 1 )) : (this.target.actorData.row))) );
				// BattleMap.cells is a shared [col][row] cache of Cell objects that is filled
				// lazily. Missing columns or cells are created here, so targetCell always refers
				// to the cached instance.
				if (( ( (nortavo.haxe.battle.map.BattleMap.cells.length <= tcol) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol) == null) ) )) 
				{
					nortavo.haxe.battle.map.BattleMap.cells.__set(tcol, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
				}
				
				if (( ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).length <= trow) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__get(trow) == null) ) )) 
				{
					nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__set(trow, new nortavo.haxe.battle.map.Cell(tcol, trow));
				}
				
				this.targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__get(trow);
				int deltaCol = ( (tcol - ccol) );
				int deltaRow = ( (trow - crow) );
				double dist = java.lang.Math.sqrt( ( ( (deltaCol * deltaCol) + (deltaRow * deltaRow) ) ) );
				// distanceLeft holds the leg length in cells, scaled by 10000 and rounded; for
				// example, an offset of (3,4) gives 5 cells and 50000.
				this.distanceLeft = ((int) (java.lang.Math.round( ( ( dist * 10000 ) ) )) );
				// When dist is 0, the bounce point already lies inside the target, and the
				// previous step is kept.
				if ((dist > 0)) 
				{
					// The unit direction is scaled to bounceRange and rounded. An offset of (3,4)
					// with range 2 gives 1.2 and 1.6, so the step is (1,2).
					this.bulletDCol = ((int) (java.lang.Math.round( ( ( ( deltaCol * this.bounceRange ) ) / dist ) )) );
					this.bulletDRow = ((int) (java.lang.Math.round( ( ( ( deltaRow * this.bounceRange ) ) / dist ) )) );
				}
				
			}
			
		}
		
		// Reached when isFindTaret is off or when no eligible actor lies within range.
		if (failed) 
		{
			// Clears the target, so the leg has none unless the destination cell holds an eligible
			// actor.
			this.target = null;
			if (( ( (this.bulletDCol == 0) ) && ( (this.bulletDRow == 0) ) )) 
			{
				// The shooter's centre along columns is col plus half of width-1, so col 4 and
				// width 3 give 5. A width of 0 uses col as it is.
				double sourceCol = ( ( (( (this.attack.actor.actorData.width == 0) )) ? (this.attack.actor.actorData.col) : (( (this.attack.actor.actorData.col + ( 0.5 * ( (this.attack.actor.actorData.width - 1) ) )) )) ) );
				double deltaCol = ( ( ( ((double) (ccol) ) ) - sourceCol ) );
				double sourceRow = ( ( (( (this.attack.actor.actorData.width == 0) )) ? (this.attack.actor.actorData.row) : (( (this.attack.actor.actorData.row + ( 0.5 * ( (this.attack.actor.actorData.width - 1) ) )) )) ) );
				double deltaRow = ( ( ( ((double) (crow) ) ) - sourceRow ) );
				double dist = java.lang.Math.sqrt( ( ( (deltaCol * deltaCol) + (deltaRow * deltaRow) ) ) );
				// The step continues the line from shooter to bounce cell for bounceRange cells.
				// If the bounce cell sits at the shooter's centre, the step defaults to
				// bounceRange columns and no rows.
				double dumpCol = ( (dist > 0) ? ( ( ( (this.bounceRange * deltaCol) ) / dist ) ) : (this.bounceRange ) );
				double dumpRow = ( (dist > 0) ? ( ( ( (this.bounceRange * deltaRow) ) / dist ) ) : (0) );
				this.bulletDCol = ((int) (java.lang.Math.round( dumpCol )) );
				this.bulletDRow = ((int) (java.lang.Math.round( dumpRow )) );
			}
			
			// distanceLeft comes from the rounded step, not from bounceRange; a step of (1,2)
			// gives sqrt(5), about 2.236, which becomes 22361.
			double dist = java.lang.Math.sqrt( ( ( ( ( ((double) (this.bulletDCol) ) ) * ((double) (this.bulletDCol) ) ) + ( ((double) (this.bulletDRow) ) * ((double) (this.bulletDRow) ) ) ) ) );
			this.distanceLeft = ((int) (java.lang.Math.round( ( ( dist * 10000 ) ) )) );
			// The destination is one step from the bounce cell: bounce cell (10,4) with step (2,0)
			// gives (12,4).
			int dcol = ( (this.bulletDCol) + (ccol) );
			int drow = ( (this.bulletDRow) + (crow) );
			if (( ( (nortavo.haxe.battle.map.BattleMap.cells.length <= dcol) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol) == null) ) )) 
			{
				nortavo.haxe.battle.map.BattleMap.cells.__set(dcol, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
			}
			
			if (( ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).length <= drow) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__get(drow) == null) ) )) 
			{
				nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__set(drow, new nortavo.haxe.battle.map.Cell(dcol, drow));
			}
			
			this.targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__get(drow);
			// Actors are looked up only when the destination lies inside the map bounds; otherwise
			// the leg flies with a null target.
			if (( (( (this.attack.actor.owner.battle.map != null) ) && ( ( ( ( dcol >= 0 ) && ( dcol < this.attack.actor.owner.battle.map.cols ) ) ) && ( ( ( drow >= 0 ) && ( drow < this.attack.actor.owner.battle.map.rows ) ) ) ) ))) 
			{
				haxe.root.Array<nortavo.haxe.battle.actors.Actor> actors = this.attack.actor.owner.battle.map.actors.__get(dcol).__get(drow);
				{
					int index = 0;
					while (( index < actors.length ))
					{
						nortavo.haxe.battle.actors.Actor actor = actors.__get(index);
						index = ( index + 1 );
						// Takes the first actor in the destination cell that is alive, differs in
						// kind from the shooter, and is not the excluded actor. Its aimingMode
						// must also have bit 4 clear for trap attacks, or bit 1 clear otherwise.
						// Unlike findNearestTarget, this pick does not check the AFBWall flag.
						if (( ( ( ( (actor != null) ) && ( (( ((this.attack.isTrap()) ? ( (( (actor.life != null) ) && ( (( (actor.life.aimingMode & 4) ) == 0) )) ) : ( (( (actor.life != null) ) && ( (( (actor.life.aimingMode & 1) ) == 0) )) ) )) ) ) && ( ( ( ( (actor.life != null) ) && ( (actor.life.hp > 0) ) ) ) ) ) && ( (actor != trapTarget) ) ) && ( ( !( (haxe.lang.Runtime.valEq(actor.actorData.kind, this.attack.actor.actorData.kind)) ) ) ) )) 
						{
							this.target = actor;
							break;
						}
						
					}
					
				}
				
			}
			
		}
		
		if ((this.targetCell != null)) 
		{
			nortavo.haxe.battle.events.Dispatcher events = this.attack.actor.owner.battle.events;
			double distance = this.distanceLeft;
			double velocity = this.speed;
			// Flight time in ticks is ceil(distanceLeft / speed * 50); for example, 50000 at speed
			// 5000 gives 500.
			int tickLeft = ((int) (java.lang.Math.ceil( ( ( ((( ( distance / velocity ) )) * 50) ) )) ));
			if ((events._onFireCellFrom != null)) 
			{
				// The listener receives the shooter's id, the bounce cell, the tick count, the
				// destination cell and this bullet's id. Both cells are passed as new Cell
				// objects, not the cached ones.
				events._onFireCellFrom.__hx_invoke5_o(this.attack.actor.actorData.id, haxe.lang.Runtime.undefined, 0.0, (new nortavo.haxe.battle.map.Cell(ccol,crow)), tickLeft, haxe.lang.Runtime.undefined, 0.0, (new nortavo.haxe.battle.map.Cell(this.targetCell.col,this.targetCell.row)), this.id, haxe.lang.Runtime.undefined);
			}
			
		}
		
	}
	
	
	/**
	 * Returns the eligible actor whose occupied rectangle comes closest to (col,row), searching
	 * the cells within bounceRange. Returns null when the map is missing or no actor qualifies.
	 */
	public nortavo.haxe.battle.actors.Actor findNearestTarget(int col, int row, nortavo.haxe.battle.actors.Actor exclude)
	{
		if ((this.attack.actor.owner.battle.map != null)) 
		{
			nortavo.haxe.battle.map.BattleMap map = this.attack.actor.owner.battle.map;
			double range = ((double) (this.bounceRange) );
			double fromCol = ( ( (((double) (col) )) - range ) );
			double fromRow = ( ( (((double) (row) )) - range ) );
			// The scan box is clipped to the map: it starts no lower than 0 and ends at cols or
			// rows, exclusive.
			fromCol = ( (( (fromCol < 0) )) ? (0.0) : (fromCol) );
			fromRow = ( (( (fromRow < 0) )) ? (0.0) : (fromRow) );
			double toCol = ( ( ((double) (col) ) ) + range );
			// For col 0 and range 1 on a wide map, the columns scanned are 0..1: fromCol -1 clamps
			// to 0, and toColEnd is ceil(2) = 2.
			int toColEnd = ((int) (java.lang.Math.ceil( ( (( (toCol >= ((double) (map.cols) ))) ? ((double) (map.cols) ) : ( toCol + 1.0 ) ) ) )) );
			double toRow = ( ( ((double) (row) ) ) + range );
			int toRowEnd = ((int) (java.lang.Math.ceil( ( (( (toRow >= ((double) (map.rows) ))) ? ((double) (map.rows) ) : ( toRow + 1.0 ) ) ) )) );
			double distance = ( range * range );
			haxe.root.Array<nortavo.haxe.battle.map.Cell> cells = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
			{
				// Cells are visited column by column, and row by row within each column; this
				// order later settles ties.
				int c = ((int) (fromCol) );
				while (( c < toColEnd ))
				{
					int r = ((int) (fromRow) );
					while (( r < toRowEnd ))
					{
						int deltaCol = ( ( c ) - col );
						int deltaRow = ( ( r ) - row );
						// Keeps only the cells within a circle of radius bounceRange. With range 1
						// around (0,0), cell (1,1) at squared distance 2 is dropped, while (1,0)
						// and (0,1) stay.
						if ((( ( ( ( (((double) (deltaCol) )) * ((double) (deltaCol) ) ) ) + ( ( ( ((double) (deltaRow) )) * ((double) (deltaRow) ) ) ) )) <= distance)) 
						{
							if (( ( (nortavo.haxe.battle.map.BattleMap.cells.length <= c) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(c) == null) ) )) 
							{
								nortavo.haxe.battle.map.BattleMap.cells.__set(c, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
							}
							
							if (( ( (nortavo.haxe.battle.map.BattleMap.cells.__get(c).length <= r) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(c).__get(r) == null) ) )) 
							{
								nortavo.haxe.battle.map.BattleMap.cells.__get(c).__set(r, new nortavo.haxe.battle.map.Cell(c, r));
							}
							
							cells.push(nortavo.haxe.battle.map.BattleMap.cells.__get(c).__get(r));
						}
						
						r++;
					}
					
					c++;
				}
				
			}
			
			haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> actorsTargets = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
			{
				int index = 0;
				while (( index < cells.length ))
				{
					nortavo.haxe.battle.map.Cell cc = cells.__get(index);
					index = ( index + 1 );
					// Collects the map's actor list for each cell that was kept, in the same order
					// as cells.
					actorsTargets.push(this.attack.actor.owner.battle.map.actors.__get(cc.col).__get(cc.row));
				}
				
			}
			
			// The finalTarget null check lets the first eligible actor win whatever this start
			// value is.
			double minDistance = ((double) (16777215 ));
			nortavo.haxe.battle.actors.Actor finalTarget = null;
			{
				int index = 0;
				while (( index < actorsTargets.length ))
				{
					haxe.root.Array<nortavo.haxe.battle.actors.Actor> ats = actorsTargets.__get(index);
					index = ( index + 1 );
					{
						int actorIndex = 0;
						while (( actorIndex < ats.length ))
						{
							nortavo.haxe.battle.actors.Actor target = ats.__get(actorIndex);
							actorIndex = ( actorIndex + 1 );
							// Uses the same rules as the fallback pick in bounceBullet and hit,
							// and also skips actors that carry the AFBWall flag.
							if (( ( ( (( ( ( ( (target != null) ) && ( ( ( ( (target.life != null) ) && ( (( ((this.attack.isTrap()) ? ( (( (target.life != null) ) && ( (( (target.life.aimingMode & 4) ) == 0) )) ) : ( (( (target.life != null) ) && ( (( (target.life.aimingMode & 1) ) == 0) )) ) )) ) ) ) && ( ( ( ( (target.life != null) ) && ( (target.life.hp > 0) ) ) ) ) ) && ( (target != exclude) ) ) && ( ( !( (haxe.lang.Runtime.valEq(target.actorData.kind, this.attack.actor.actorData.kind)) ) ) ) ) && ( ( ( (target.flags & nortavo.haxe.battle.actors.ActorFlags.AFBWall) ) == 0) ) ))))))) 
							{
								int colDist;
								{
									// Measures the distance along columns to the nearest occupied
									// column. With targetCol 5 and width 3 (columns 5..7), col 2
									// gives 3, col 6 gives 0 and col 9 gives 2.
									int targetCol = target.actorData.col;
									int targetWidth = target.actorData.width;
									if ((targetWidth > 0)) 
									{
										targetWidth--;
									}
									
									if ((col < targetCol)) 
									{
										colDist = ( (col - targetCol) );
										if ((colDist < 0)) 
										{
											colDist = -colDist;
										}
										
									}
									 else  if ((col < ( targetCol + targetWidth ))) 
									{
										colDist = 0;
									}
									 else 
									{
										colDist = ( (col - targetCol - targetWidth) );
										if ((colDist < 0)) 
										{
											colDist = -colDist;
										}
										
									}
									
								}
								
								int rowDist;
								{
									// Applies the same rule along rows, using height.
									int targetRow = target.actorData.row;
									int targetHeight = target.actorData.height;
									if ((targetHeight > 0)) 
									{
										targetHeight--;
									}
									
									if ((row < targetRow)) 
									{
										rowDist = ( (row - targetRow) );
										if ((rowDist < 0)) 
										{
											rowDist = -rowDist;
										}
										
									}
									 else  if ((row < ( targetRow + targetHeight ))) 
									{
										rowDist = 0;
									}
									 else 
									{
										rowDist = ( (row - targetRow - targetHeight) );
										if ((rowDist < 0)) 
										{
											rowDist = -rowDist;
										}
										
									}
									
								}
								
								// The squared distance is enough for comparing. The strict
								// greater-than keeps the earlier target on a tie, so the scan
								// order of the cells decides.
								double dist = ( ( ((double) (( (colDist * colDist) + (rowDist * rowDist) )) ) ) );
								if (( ( (finalTarget == null) ) || ( (minDistance > dist) ) )) 
								{
									minDistance = dist;
									finalTarget = target;
								}
								
								// only the first eligible actor of each cell is considered
								break;
							}
							
						}
						
					}
					
				}
				
			}
			
			return finalTarget;
		}
		
		return null;
	}
	
	
	/**
	 * Applies Bullet's hit first, then spends one bounce. A bounceAmount of 3 gives re-aims after
	 * the first and second hits, and none after the third.
	 */
	@Override public void hit()
	{
		super.hit();
		this.bounceAmount--;
		if ((this.bounceAmount > 0)) 
		{
			// Each leg gets a new id from the shared counter, and the fire event reports that id.
			this.id = nortavo.haxe.battle.actors.behaviors.AttackBehavior.idAutoIncrement++;
			// Repeats the re-aim steps of bounceBullet, starting from this bullet's own targetCell
			// and excluding the actor it just struck. Both copies need the same changes to keep
			// the two bounce paths alike.
			if ((this.targetCell != null)) 
			{
				int ccol = this.targetCell.col;
				int crow = this.targetCell.row;
				nortavo.haxe.battle.actors.Actor trapTarget = this.target;
				this.delayTicksLeft = -1;
				boolean failed = true;
				if (this.isFindTaret) 
				{
					this.target = this.findNearestTarget(ccol, crow, trapTarget);
					if ((this.target != null)) 
					{
						failed = false;
						// cell of the target closest to the bounce point
						int tcol = ( (( (ccol < this.target.actorData.col) )) ? (this.target.actorData.col) : ((( (ccol < ( (this.target.actorData.col + this.target.actorData.width) )) )) ? (ccol) : ((( (this.target.actorData.width > 0) )) ? (( (this.target.actorData.col + this.target.actorData.width) - 1 )) : (this.target.actorData.col))) );
						int trow = ( (( (crow < this.target.actorData.row) )) ? (this.target.actorData.row) : ((( (crow < ( (this.target.actorData.row + this.target.actorData.height) )) )) ? (crow) : ((( (this.target.actorData.height > 0) )) ? (( (this.target.actorData.row + this.target.actorData.height) - 1 )) : (this.target.actorData.row))) );
						if (( ( (nortavo.haxe.battle.map.BattleMap.cells.length <= tcol) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol) == null) ) )) 
						{
							nortavo.haxe.battle.map.BattleMap.cells.__set(tcol, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
						}
						
						if (( ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).length <= trow) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__get(trow) == null) ) )) 
						{
							nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__set(trow, new nortavo.haxe.battle.map.Cell(tcol, trow));
						}
						
						this.targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(tcol).__get(trow);
						int deltaCol = ( (tcol - ccol) );
						int deltaRow = ( (trow - crow) );
						double dist = java.lang.Math.sqrt( ( ( (deltaCol * deltaCol) + (deltaRow * deltaRow) ) ) );
						this.distanceLeft = ((int) (java.lang.Math.round( ( ( dist * 10000 ) ) )) );
						if ((dist > 0)) 
						{
							this.bulletDCol = ((int) (java.lang.Math.round( ( ( ( deltaCol * this.bounceRange ) ) / dist ) )) );
							this.bulletDRow = ((int) (java.lang.Math.round( ( ( ( deltaRow * this.bounceRange ) ) / dist ) )) );
						}
						
					}
					
				}
				
				if (failed) 
				{
					this.target = null;
					if (( ( (this.bulletDCol == 0) ) && ( (this.bulletDRow == 0) ) )) 
					{
						double sourceCol = ( ( (( (this.attack.actor.actorData.width == 0) )) ? (this.attack.actor.actorData.col) : (( (this.attack.actor.actorData.col + ( 0.5 * ( (this.attack.actor.actorData.width - 1) ) )) )) ) );
						double deltaCol = ( ( ( ((double) (ccol) ) ) - sourceCol ) );
						double sourceRow = ( ( (( (this.attack.actor.actorData.width == 0) )) ? (this.attack.actor.actorData.row) : (( (this.attack.actor.actorData.row + ( 0.5 * ( (this.attack.actor.actorData.width - 1) ) )) )) ) );
						double deltaRow = ( ( ( ((double) (crow) ) ) - sourceRow ) );
						double dist = java.lang.Math.sqrt( ( ( (deltaCol * deltaCol) + (deltaRow * deltaRow) ) ) );
						double dumpCol = ( (dist > 0) ? ( ( ( (this.bounceRange * deltaCol) ) / dist ) ) : (this.bounceRange ) );
						double dumpRow = ( (dist > 0) ? ( ( ( (this.bounceRange * deltaRow) ) / dist ) ) : (0) );
						this.bulletDCol = ((int) (java.lang.Math.round( dumpCol )) );
						this.bulletDRow = ((int) (java.lang.Math.round( dumpRow )) );
					}
					
					double dist = java.lang.Math.sqrt( ( ( ( ( ((double) (this.bulletDCol) ) ) * ((double) (this.bulletDCol) ) ) + ( ((double) (this.bulletDRow) ) * ((double) (this.bulletDRow) ) ) ) ) );
					this.distanceLeft = ((int) (java.lang.Math.round( ( ( dist * 10000 ) ) )) );
					int dcol = ( (this.bulletDCol) + (ccol) );
					int drow = ( (this.bulletDRow) + (crow) );
					if (( ( (nortavo.haxe.battle.map.BattleMap.cells.length <= dcol) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol) == null) ) )) 
					{
						nortavo.haxe.battle.map.BattleMap.cells.__set(dcol, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
					}
					
					if (( ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).length <= drow) ) || ( (nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__get(drow) == null) ) )) 
					{
						nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__set(drow, new nortavo.haxe.battle.map.Cell(dcol, drow));
					}
					
					this.targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(dcol).__get(drow);
					if (( (( (this.attack.actor.owner.battle.map != null) ) && ( ( ( ( dcol >= 0 ) && ( dcol < this.attack.actor.owner.battle.map.cols ) ) ) && ( ( ( drow >= 0 ) && ( drow < this.attack.actor.owner.battle.map.rows ) ) ) ) ))) 
					{
						haxe.root.Array<nortavo.haxe.battle.actors.Actor> actors = this.attack.actor.owner.battle.map.actors.__get(dcol).__get(drow);
						{
							int index = 0;
							while (( index < actors.length ))
							{
								nortavo.haxe.battle.actors.Actor actor = actors.__get(index);
								index = ( index + 1 );
								if (( ( ( ( (actor != null) ) && ( (( ((this.attack.isTrap()) ? ( (( (actor.life != null) ) && ( (( (actor.life.aimingMode & 4) ) == 0) )) ) : ( (( (actor.life != null) ) && ( (( (actor.life.aimingMode & 1) ) == 0) )) ) )) ) ) && ( ( ( ( (actor.life != null) ) && ( (actor.life.hp > 0) ) ) ) ) ) && ( (actor != trapTarget) ) ) && ( ( !( (haxe.lang.Runtime.valEq(actor.actorData.kind, this.attack.actor.actorData.kind)) ) ) ) )) 
								{
									this.target = actor;
									break;
								}
								
							}
							
						}
						
					}
					
				}
				
				if ((this.targetCell != null)) 
				{
					nortavo.haxe.battle.events.Dispatcher events = this.attack.actor.owner.battle.events;
					double distance = this.distanceLeft;
					double velocity = this.speed;
					int tickLeft = ((int) (java.lang.Math.ceil( ( ( ((( ( distance / velocity ) )) * 50) ) )) ));
					if ((events._onFireCellFrom != null)) 
					{
						events._onFireCellFrom.__hx_invoke5_o(this.attack.actor.actorData.id, haxe.lang.Runtime.undefined, 0.0, (new nortavo.haxe.battle.map.Cell(ccol,crow)), tickLeft, haxe.lang.Runtime.undefined, 0.0, (new nortavo.haxe.battle.map.Cell(this.targetCell.col,this.targetCell.row)), this.id, haxe.lang.Runtime.undefined);
					}
					
				}
				
			}
			
		}
		
	}
	
	
	@Override public boolean isRicochet()
	{
		return true;
	}
	
	
	/**
	 * Drops the attack and target references and stores this bullet at the pool's tail. get() may
	 * hand it out again, so callers must stop using it after this call.
	 */
	@Override public void release()
	{
		this.attack = null;
		this.target = null;
		nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_RicochetBullet pool = nortavo.haxe.battle.actors.behaviors.attack.RicochetBullet.ricochetPool;
		pool.__pool.__set(pool.length, this);
		pool.length++;
	}
	
	/**
	 * Name-based read for the Haxe runtime. A method name gives a Closure bound to this, a field
	 * name gives the current value, and any other name goes to Bullet.
	 */
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "hit":
			{
				return new haxe.lang.Closure(this, "hit");
			}
			
			
			case "findNearestTarget":
			{
				return new haxe.lang.Closure(this, "findNearestTarget");
			}
			
			
			case "bulletDCol":
			{
				return this.bulletDCol;
			}
			
			
			case "bulletDRow":
			{
				return this.bulletDRow;
			}
			
			
			case "release":
			{
				return new haxe.lang.Closure(this, "release");
			}
			
			
			case "bounceAmount":
			{
				return this.bounceAmount;
			}
			
			
			case "bounceBullet":
			{
				return new haxe.lang.Closure(this, "bounceBullet");
			}
			
			
			case "isFindTaret":
			{
				return this.isFindTaret;
			}
			
			
			case "isRicochet":
			{
				return new haxe.lang.Closure(this, "isRicochet");
			}
			
			
			case "bounceRange":
			{
				return this.bounceRange;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Numeric read path that covers only the four int fields, returned as doubles; isFindTaret and
	 * any other name fall through to Bullet.
	 */
	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "bulletDCol":
			{
				return ((double) (this.bulletDCol) );
			}
			
			
			case "bulletDRow":
			{
				return ((double) (this.bulletDRow) );
			}
			
			
			case "bounceAmount":
			{
				return ((double) (this.bounceAmount) );
			}
			
			
			case "bounceRange":
			{
				return ((double) (this.bounceRange) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Numeric write path. The cast truncates the double to an int, so 2.9 stores 2, and the value
	 * passed in is returned.
	 */
	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "bulletDCol":
			{
				this.bulletDCol = ((int) (value) );
				return value;
			}
			
			
			case "bulletDRow":
			{
				this.bulletDRow = ((int) (value) );
				return value;
			}
			
			
			case "bounceAmount":
			{
				this.bounceAmount = ((int) (value) );
				return value;
			}
			
			
			case "bounceRange":
			{
				this.bounceRange = ((int) (value) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Boxed write path that converts through Runtime.toInt or Runtime.toBool; unknown names go to
	 * Bullet.
	 */
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "bulletDCol":
			{
				this.bulletDCol = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "bulletDRow":
			{
				this.bulletDRow = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "bounceAmount":
			{
				this.bounceAmount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "isFindTaret":
			{
				this.isFindTaret = haxe.lang.Runtime.toBool(value);
				return value;
			}
			
			
			case "bounceRange":
			{
				this.bounceRange = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Adds this class's five field names before Bullet adds its own.
	 */
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("bulletDRow");
		baseArr.push("bulletDCol");
		baseArr.push("isFindTaret");
		baseArr.push("bounceAmount");
		baseArr.push("bounceRange");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Dynamic call entry. findNearestTarget and bounceBullet are unpacked from dynargs and called
	 * directly, while isRicochet, release and hit go through Runtime.slowCallField.
	 */
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "isRicochet":
			case "release":
			case "hit":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			case "findNearestTarget":
			{
				return this.findNearestTarget(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((nortavo.haxe.battle.actors.Actor) (dynargs.__get(2)) ));
			}
			
			
			case "bounceBullet":
			{
				// bounceBullet returns nothing, so the dynamic call yields null.
				this.bounceBullet(((nortavo.haxe.battle.actors.behaviors.attack.Bullet) (dynargs.__get(0)) ));
				return null;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
