/*
 * Models a projectile fired by an AttackBehavior. Bullet.get takes an instance from a shared LIFO
 * pool or creates one, stamps an id, and initialize precomputes the splash cells. schedule,
 * scheduleToCell or setTargetCell then set the target and a launch delay. Each tick counts the
 * delay down, calls deploy at zero to roll a crystal critical hit and measure distanceLeft, then
 * subtracts speed until the distance is used up and hit applies skills, damage and the landed
 * event. release clears references and pushes the instance back, while BattleMap's cell grids act
 * as shared, lazily filled caches.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.configs.CrystalConfig;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.map.DynamicCell;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;

import haxe.lang.HxObject;
import haxe.root.Array;

public class Bullet extends HxObject {
	/**
	 * Shared by all bullets and used as a stack: length counts stored instances, so get pops the
	 * most recently released bullet first.
	 */
	public static ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = new ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet();
	
	/**
	 * When true, deploy ends by calling the attack's triggerFireEvent.
	 */
	public boolean sendFireEvent;
	
	/**
	 * Target actor
	 */
	public Actor target;
	
	/**
	 * Target cell
	 */
	public Cell targetCell;
	
	/**
	 * if set to positive number, then also inflict some damage in a radius around
	 */
	public double radius;
	
	/**
	 * for radius - calculate dynamic cells only ONCE when bullet is initialized
	 */
	public Array<DynamicCell> cellsInRadius;
	
	/**
	 * reference to the attack behavior that has launched a bullet
	 */
	public AttackBehavior attack;
	
	/**
	 * remaining distance until bullet will hit the target (can be negative and then it's ignored)
	 */
	public int distanceLeft;
	
	/**
	 * bullet speed per one tick
	 */
	public int speed;
	
	/**
	 * whether this bullet deals a critical hit
	 */
	public boolean criticalHit;
	
	/**
	 * # ticks left until this bullet is deployed (i.e. starts moving towards the target)
	 */
	public int delayTicksLeft;
	
	/**
	 * sequential bullet id
	 */
	public int id;
	
	
	/**
	 * 
	 * @param	attack		attack behavior that has launched this bullet
	 * @param	speed		bullet speed
	 * @param	radius		0 - no splash damage
	 * @param	sendFireEvent	null is treated as true
	 * @return
	 */
	static public Bullet get(AttackBehavior attack, int speed, double radius, Object sendFireEvent) {
		Bullet bullet = null;
		// A null argument counts as true; any other value goes through the runtime's boolean
		// conversion.
		boolean fireEvent = haxe.lang.Runtime.eq(sendFireEvent, null) ? true : haxe.lang.Runtime.toBool(sendFireEvent);
		
		// take a pooled bullet if there is one
		ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet bulletPool = Bullet.pool;
		// Pops from the top of the pool by shrinking length first, then reading the slot at the
		// new length.
		if (bulletPool.length > 0) {
			bulletPool.length--;
			bullet = bulletPool.__pool.__get(bulletPool.length);
		}
		// Covers both an empty pool and a null slot in the stack.
		if (bullet == null) {
			bullet = new Bullet();
		}
		
		// The counter lives on AttackBehavior and is post-incremented, so this bullet gets its
		// current value.
		bullet.id = AttackBehavior.idAutoIncrement++;
		bullet.attack = attack;
		bullet.sendFireEvent = fireEvent;
		// initialize overwrites speed and radius on pooled bullets too, but rebuilds cellsInRadius
		// only when radius is positive.
		bullet.initialize(speed, radius);
		
		return bullet;
	}
	
	public Bullet(){
		__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_Bullet(this);
	}
	
	/**
	 * With delayTicksLeft 0 a fresh bullet deploys on its first tick, and speed 1 keeps flyTime's
	 * division off zero.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_Bullet(Bullet bullet) {
		bullet.sendFireEvent = true;
		bullet.delayTicksLeft = 0;
		bullet.criticalHit = false;
		bullet.distanceLeft = 0;
		bullet.speed = 1;
		bullet.radius = 0.0;
		bullet.id = 0;
	}
	
	public void initialize(int speed, double radius) {
		this.radius = radius;
		this.speed = speed;
		
		// Example radius 1.5: offsets run from -1 to 2, and the offsets with x*x+y*y <= 2.25 are
		// the 3x3 block around the centre, so 9 cells; offset 2 gives 4 and is left out.
		if (radius > 0){
			Array<DynamicCell> cells = new Array<DynamicCell>();
			// The exclusive upper bound ceil(1+radius) equals ceil(radius)+1, so the positive side
			// reaches ceil(radius).
			int xMin = -(int)Math.floor(radius);
			int xMax = (int)Math.ceil(1.0 + radius);
			int yMin = xMin;
			int yMax = xMax;
			
			for (int xx = xMin; xx < xMax; ++xx) {
				for (int yy = yMin; yy < yMax; ++yy) {
					// Add only those cells that are inside the circle
					if (xx*xx + yy*yy <= radius*radius)
					{
						// dynamic cells are stored with an offset of 30
						int col = xx + 30;
						// With the +30 offset, column and row stay non-negative only while
						// floor(radius) is at most 30.
						int row = yy + 30;
						// The shared grid grows lazily: a missing column gets a new array, and a
						// missing cell is created once and reused by every later bullet whose
						// radius covers that offset.
						if (BattleMap.dynamicCells.length <= col || BattleMap.dynamicCells.__get(col) == null) {
							BattleMap.dynamicCells.__set(col, new Array<DynamicCell>());
						}
						
						if (BattleMap.dynamicCells.__get(col).length <= row || BattleMap.dynamicCells.__get(col).__get(row) == null) {
							BattleMap.dynamicCells.__get(col).__set(row, new DynamicCell(xx, yy));
						}
						
						// cellsInRadius holds references into the shared cache, so all bullets
						// with the same offset share one DynamicCell.
						cells.push(BattleMap.dynamicCells.__get(col).__get(row));
					}
				}
			}
			cellsInRadius = cells;
		}
	}
	
	/**
	 * Only attack, target and targetCell are cleared; other fields keep their values until get,
	 * initialize or deploy overwrite them. Once released, the instance can be handed out again by
	 * the next get.
	 */
	public void release() {
		attack = null;
		target = null;
		targetCell = null;
		
		// return this bullet to the pool
		ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet bulletPool = Bullet.pool;
		bulletPool.__pool.__set(bulletPool.length, this);
		bulletPool.length++;
	}
	
	public final boolean isActive() {
		// False for a fresh bullet before deploy and after the tick that calls hit; deploy always
		// leaves it true.
		return distanceLeft > 0;
	}
	
	/**
	 * set bullet's delay and target cell
	 *
	 * @param	col
	 * @param	row
	 * @param	ticks
	 */
	public final void scheduleToCell(int col, int row, int ticks) {
		// target is not touched, so deploy and calculateDistance measure to this cell only when
		// target is null.
		delayTicksLeft = ticks;
		
		if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
			nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
		}
		
		if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
			nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
		}
		
		targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
	}
	
	/**
	 * Same lazy lookup in BattleMap.cells as scheduleToCell but without a delay, so equal
	 * coordinates always yield the same Cell object.
	 */
	public final void setTargetCell(int col, int row) {
		if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
			nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
		}
		
		if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
			nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
		}
		
		targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
	}
	
	public final void schedule(Actor target, int ticks) {
		// With an actor target, deploy later replaces targetCell with a cell inside the actor's
		// bounds.
		delayTicksLeft = ticks;
		this.target = target;
	}
	
	/**
	 * Compute distance between the source center and the target center
	 *
	 */
	public final void calculateDistance() {
		// Same placement and distance rules as the second half of deploy, without the critical
		// roll or the fire event.
		double srcX = 0;
		double srcY = 0;
		double dstX = 0;
		double dstY = 0;
		
		// center of the source actor
		Actor src = attack.actor;
		
		// Example: col 4 with width 3 gives a centre of 4 + 2 * 0.5 = 5.0; width 0 uses col and
		// row directly. Both axes are offset by width.
		srcX = ((src.actorData.width == 0) ? src.actorData.col : (src.actorData.col + (src.actorData.width - 1) * 0.5));
		srcY = ((src.actorData.width == 0) ? src.actorData.row : (src.actorData.row + (src.actorData.width - 1) * 0.5));
		
		// Bit 1 of buildingSkills on a building marks round splash damage; the cast relies on
		// "building" actors being Building instances.
		boolean isRoundSplashDmg = haxe.lang.Runtime.valEq(src.actorData.kind, "building") && ((((Building)(src)).buildingSkills & 1) != 0);
		
		if (isRoundSplashDmg){
			// for round splash units bullet is bound to the source center
			int col = (int)srcX;
			int row = (int)srcY;
			if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
				nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
			}
			
			if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
				nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
			}
			
			targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
			
			// A distance of 1 makes the bullet land on its first travelling tick for any positive
			// speed.
			distanceLeft = 1;
		} else {
			if (null != target){
				dstX = ((target.actorData.width == 0) ? target.actorData.col : (target.actorData.col + (target.actorData.width - 1) * 0.5));
				dstY = ((target.actorData.width == 0) ? target.actorData.row : (target.actorData.row + (target.actorData.width - 1) * 0.5));
				
				// clamp the source cell into the target's bounds
				int col = src.actorData.col < target.actorData.col ? target.actorData.col : src.actorData.col >= target.actorData.col + target.actorData.width ? target.actorData.col + (target.actorData.width > 0 ? target.actorData.width - 1 : 0) : src.actorData.col;
				int row = src.actorData.row < target.actorData.row ? target.actorData.row : src.actorData.row >= target.actorData.row + target.actorData.height ? target.actorData.row + (target.actorData.height > 0 ? target.actorData.height - 1 : 0) : src.actorData.row;
				
				if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
					nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
				}
				
				if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
					nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
				}
				
				targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
				
				double dx = Math.abs(srcX - dstX);
				double dy = Math.abs(srcY - dstY);
				// Distance is fixed-point in 1/10000 of a cell: centres 3 apart on one axis and 4
				// on the other give 5.0, stored as 50000.
				distanceLeft = (int)(Math.round(Math.sqrt(dx * dx + dy * dy) * 10000.0));
			} else {
				// When neither target nor targetCell is set, distanceLeft keeps its previous
				// value.
				if (null != targetCell){
					// target that is not an actor
					dstX = Math.abs(srcX - targetCell.col);
					dstY = Math.abs(srcY - targetCell.row);
					distanceLeft = (int)(Math.round(Math.sqrt(dstX * dstX + dstY * dstY) * 10000.0));
				}
			}
		}
		
		// Raising zero or negative to 1 keeps isActive true and makes hit fire on the first
		// travelling tick.
		if (distanceLeft <= 0){
			distanceLeft = 1;
		}
	}
	
	public void deploy() {
		// Rolls the critical hit first, then recomputes targetCell and distanceLeft from positions
		// at deployment time, then sends the fire event.
		Actor src = attack.actor;
		Actor target = this.target;
		
		// Calculate a crit chance for a target
		boolean isCriticalHit = false;
		{
			Array crystals = src.crystals;
			// Only criticalHitChance crystals roll, and the loop stops at the first success, so at
			// most one crystal event is sent per bullet.
			for (int i = 0; i < crystals.length; i++) {
				CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
				String effect = haxe.lang.Runtime.toString(crystal.effect);
				if ("criticalHitChance".equals(effect)) {
					int targetHallLevel = 0;
					
					if (null != target) {
						// Without an actor target, a unit measures against the defender's hall and
						// anything else against the attacker's.
						targetHallLevel = target.owner.townHallLevel;
					} else {
						if (haxe.lang.Runtime.valEq(src.actorData.kind,"unit")) {
							targetHallLevel = src.owner.battle.defender.townHallLevel;
						} else {
							targetHallLevel = src.owner.battle.attacker.townHallLevel;
						}
					}
					
					// A hall level of 0 or less skips the roll, and this crystal then cannot cause
					// a critical hit.
					if (targetHallLevel > 0) {
						// Do cache a value to speed up calculations
						if (crystal.lastEnemyTownHalllevel != targetHallLevel) {
							crystal.lastEnemyTownHalllevel = targetHallLevel;
							double calulatedChance = 0.0;
							
							// Example crystal level 1 against hall 10: delta = 6 - 1 = 5, so
							// 1/6/1.3 = 0.1282, times 0.28 plus 0.01 gives about 0.0459, stored as
							// 459.
							if (crystal.level < targetHallLevel - 4) {
								int delta = (targetHallLevel - 4) - crystal.level;
								calulatedChance = 1 / (Math.max(-5.0, Math.min(5.0, delta)) + 1) / 1.3;

							} else {
								// Example crystal level 3 against hall 5: delta = 3 - 1 = 2, so
								// (2+1) * 1/(3+1) = 0.75, times 0.28 = 0.21, plus 0.03 gives 0.24,
								// stored as 2400.
								int delta = crystal.level - (targetHallLevel - 4);
								calulatedChance = (Math.max(-5.0, Math.min(5.0, delta)) + 1) * (1 / (Math.max(-4.0, Math.min(6.0, delta + 1)) + 1));
							}
							   
							calulatedChance *= 0.28;
							// Stored as an integer out of 10000 so it can be compared with the
							// seed.
							crystal.lastCalculatedChance = (int) Math.round((calulatedChance + crystal.level / 100.0) * 10000);
						}
						
						int targetChance = crystal.lastCalculatedChance;
						Battle src2 = src.owner.battle;
						// The battle-wide seed advances once per rolled crystal, so the order of
						// rolls shapes later results; multiples of 25 are bumped by one, which
						// also moves a seed of 0 to 1 instead of repeating 0.
						src2.rndSeed = (src2.rndSeed * 131071) % 10000;
						
						if (src2.rndSeed % 25 == 0) {
							src2.rndSeed++;
						}
						
						// A non-negative seed falls in 0..9999 here, so a stored chance of 2400
						// succeeds for 2400 of those values.
						if (src2.rndSeed < targetChance) {
							isCriticalHit = true;
							Dispatcher dispatcher = src.owner.battle.events;
							if (dispatcher._onCrystalEvent != null) {
								dispatcher._onCrystalEvent.__hx_invoke2_o(src.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
							}
							
							break;
						}
					}
				} else if ("evasionChance".equals(effect)) {
					// evasion has no effect on the bullet itself
				}
			}
		}
		
		// Overwritten on every deploy, so a pooled bullet never carries an old result.
		criticalHit = isCriticalHit;
		
		double srcX = 0.0;
		double srcY = 0.0;
		double dstX = 0.0;
		double dstY = 0.0;
		
		// center of the source actor
		
		srcX = ((src.actorData.width == 0) ? src.actorData.col : (src.actorData.col + (src.actorData.width - 1) * 0.5));
		srcY = ((src.actorData.width == 0) ? src.actorData.row : (src.actorData.row + (src.actorData.width - 1) * 0.5));
		
		boolean isRoundSplashDmg = haxe.lang.Runtime.valEq(src.actorData.kind,"building") && ((((Building)(src)).buildingSkills & 1) != 0);
		
		// Same round-splash placement as calculateDistance: the bullet lands on the source centre
		// cell.
		if (isRoundSplashDmg){
			// for round splash units bullet is bound to the source center
			int col = (int)srcX;
			int row = (int)srcY;
			if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
				nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
			}
			
			if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
				nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
			}
			
			targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
			
			distanceLeft = 1;
		} else {
			// Same bounds clamping and fixed-point distance as calculateDistance, using positions
			// at this tick.
			if (null != target){
				dstX = ((target.actorData.width == 0) ? target.actorData.col : (target.actorData.col + (target.actorData.width - 1) * 0.5));
				dstY = ((target.actorData.width == 0) ? target.actorData.row : (target.actorData.row + (target.actorData.width - 1) * 0.5));
				
				// clamp the source cell into the target's bounds
				int col = src.actorData.col < target.actorData.col ? target.actorData.col : src.actorData.col >= target.actorData.col + target.actorData.width ? target.actorData.col + (target.actorData.width > 0 ? target.actorData.width - 1 : 0) : src.actorData.col;
				int row = src.actorData.row < target.actorData.row ? target.actorData.row : src.actorData.row >= target.actorData.row + target.actorData.height ? target.actorData.row + (target.actorData.height > 0 ? target.actorData.height - 1 : 0) : src.actorData.row;
				
				if (nortavo.haxe.battle.map.BattleMap.cells.length <= col || nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null) {
					nortavo.haxe.battle.map.BattleMap.cells.__set(col, new Array<Cell>());
				}
				
				if (nortavo.haxe.battle.map.BattleMap.cells.__get(col).length <= row || nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null) {
					nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
				}
				
				targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
				
				double dx = Math.abs(srcX - dstX);
				double dy = Math.abs(srcY - dstY);
				distanceLeft = (int)(Math.round(Math.sqrt(dx * dx + dy * dy) * 10000.0));
			} else {
				if (null != targetCell){
					// target that is not an actor
					dstX = Math.abs(srcX - targetCell.col);
					dstY = Math.abs(srcY - targetCell.row);
					distanceLeft = (int)(Math.round(Math.sqrt(dstX * dstX + dstY * dstY) * 10000.0));
				}
			}
		}
		
		// Guarantees a positive distance so the bullet is active and lands on its first travelling
		// tick.
		if (distanceLeft <= 0){
			distanceLeft = 1;
		}
		
		// Sent last, so a handler sees the final distanceLeft, targetCell and criticalHit.
		if (this.sendFireEvent) {
			this.attack.triggerFireEvent(this.target, this);
		}
	}
	
	/**
	 * Public and non-final, so a subclass can override it; this class always answers false.
	 */
	public boolean isRicochet() {
		return false;
	}
	
	/**
	 * Same building bit-1 test that deploy and calculateDistance apply to the source actor.
	 */
	public final boolean isRoundDamage(Actor actor) {
		return haxe.lang.Runtime.valEq(actor.actorData.kind, "building") && ((((Building)(actor)).buildingSkills & 1) != 0);
	}
	
	public final int flyTime() {
		// Example: distanceLeft 50000 at speed 1000 gives 50 ticks of travel, times 50 = 2500.
		return (int)Math.ceil((distanceLeft/(double)speed) * 50);
	}
	
	public final void tick() {
		// With schedule(target, 2), calls one and two count the delay to 0, call three deploys and
		// sets it to -1, and call four starts moving.
		if (delayTicksLeft>=0) {
			// bullet that is not yet been deployed (i.e. still on the tower)
			if (delayTicksLeft == 0) {
				this.deploy();
			}
			delayTicksLeft--;
		} else {
			// After hit, distanceLeft is no longer positive, so later ticks do nothing and hit
			// runs once per deployment.
			if (distanceLeft > 0){
				distanceLeft -= speed;
				if (distanceLeft <= 0){
					this.hit();
				}
			}
		}
	}
	

	
	
	public void hit() {
		// bulletLandedSkills run before damage, so a skill sees the bullet before its damage is
		// applied; skills whose isAlive is false are skipped.
		if (null != attack.actor.skills && null != attack.actor.skills.bulletLandedSkills) {
			Array bulletLandedSkills = attack.actor.skills.bulletLandedSkills;
			for (int i = 0; i < bulletLandedSkills.length; i++) {
				Skill skill = (Skill) bulletLandedSkills.__get(i);
				if (skill.isAlive){
					skill.onBulletLanded(this);
				}
			}
		}
		
		// A positive radius sends the whole bullet to splashDamage; otherwise only an actor target
		// takes damage, with the critical flag, and a cell-only bullet deals none here.
		if (this.radius > 0) {
			this.attack.splashDamage(this);
		} else if (this.target != null) {
			this.attack.targetHitDamage(this.target, this.criticalHit);
		}
		
		// Reported by bullet id, so listeners can match it with the fire event.
		Dispatcher dispatcher = attack.actor.owner.battle.events;
		if (dispatcher._onBulletLanded != null) {
			dispatcher._onBulletLanded.__hx_invoke1_o(this.id, haxe.lang.Runtime.undefined);
		}
	}
	
	/**
	 * Dynamic field writes: numeric and boolean fields go through runtime conversion, and unknown
	 * names fall through to HxObject.
	 */
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch(field)
		{
			case "cellsInRadius":
				this.cellsInRadius = (Array<DynamicCell>) value;
				return value;
			case "attack":
				this.attack = (AttackBehavior) value;
				return value;
			case "distanceLeft":
				this.distanceLeft = haxe.lang.Runtime.toInt(value);
				return value;
			case "speed":
				this.speed = haxe.lang.Runtime.toInt(value);
				return value;
			case "criticalHit":
				this.criticalHit = haxe.lang.Runtime.toBool(value);
				return value;
			case "delayTicksLeft":
				this.delayTicksLeft = haxe.lang.Runtime.toInt(value);
				return value;
			case "id":
				this.id = haxe.lang.Runtime.toInt(value);
				return value;
			case "sendFireEvent":
				this.sendFireEvent = haxe.lang.Runtime.toBool(value);
				return value;
			case "radius":
				this.radius = haxe.lang.Runtime.toDouble(value);
				return value;
			case "targetCell":
				this.targetCell = (Cell) value;
				return value;
			case "target":
				this.target = (Actor) value;
				return value;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Numeric fast path: int fields truncate toward zero, so 2.9 stores 2.
	 */
	public double __hx_setField_f(String field, double value, boolean handleProperties){
		switch(field)
		{
			case "distanceLeft":
				this.distanceLeft = (int) value;
				return value;
			case "speed":
				this.speed = (int) value;
				return value;
			case "delayTicksLeft":
				this.delayTicksLeft = (int) value;
				return value;
			case "id":
				this.id = (int) value;
				return value;
			case "radius":
				this.radius = value;
				return value;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	@Override
	public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		// Names every stored field for reflection, then appends the base class's fields.
		baseArr.push("sendFireEvent");
		baseArr.push("delayTicksLeft");
		baseArr.push("attack");
		baseArr.push("criticalHit");
		baseArr.push("cellsInRadius");
		baseArr.push("distanceLeft");
		baseArr.push("speed");
		baseArr.push("radius");
		baseArr.push("targetCell");
		baseArr.push("target");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}
	
	/**
	 * Field names return values, and method names return closures bound to this bullet.
	 */
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheckField, boolean handleProperties)
	{
		switch(field)
		{
			case "cellsInRadius":
				return this.cellsInRadius;
			case "attack":
				return this.attack;
			case "distanceLeft":
				return this.distanceLeft;
			case "speed":
				return this.speed;
			case "criticalHit":
				return this.criticalHit;
			case "delayTicksLeft":
				return this.delayTicksLeft;
			case "id":
				return this.id;
			case "sendFireEvent":
				return this.sendFireEvent;
			case "radius":
				return this.radius;
			case "targetCell":
				return this.targetCell;
			case "target":
				return this.target;
			case "deploy":
				return new haxe.lang.Closure(this, "deploy");
			case "isActive":
				return new haxe.lang.Closure(this, "isActive");
			case "tick":
				return new haxe.lang.Closure(this, "tick");
			case "hit":
				return new haxe.lang.Closure(this, "hit");
			case "isRicochet":
				return new haxe.lang.Closure(this, "isRicochet");
			case "flyTime":
				return new haxe.lang.Closure(this, "flyTime");
			case "release":
				return new haxe.lang.Closure(this, "release");
			case "schedule":
				return new haxe.lang.Closure(this, "schedule");
			case "scheduleToCell":
				return new haxe.lang.Closure(this, "scheduleToCell");
			case "isRoundDamage":
				return new haxe.lang.Closure(this, "isRoundDamage");
			case "calculateDistance":
				return new haxe.lang.Closure(this, "calculateDistance");
			case "initialize":
				return new haxe.lang.Closure(this, "initialize");
			case "setTargetCell":
				return new haxe.lang.Closure(this, "setTargetCell");
		}
		
		return super.__hx_getField(field, throwErrors, isCheckField, handleProperties);
	}
	
	/**
	 * Numeric read path covering the int and double fields; other names go to the base class.
	 */
	public double __hx_getField_f(String field, boolean throwErrors, boolean isCheckField){
		switch(field)
		{
			case "distanceLeft":
				return this.distanceLeft;
			case "speed":
				return this.speed;
			case "delayTicksLeft":
				return this.delayTicksLeft;
			case "id":
				return this.id;
			case "radius":
				return this.radius;
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheckField);
	}
	
	/**
	 * Void methods run and then return null; unknown names go to the base class.
	 */
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch(field)
		{
			case "deploy":
				this.deploy();
				break;
			case "isActive":
				return this.isActive();
			case "tick":
				this.tick();
				break;
			case "hit":
				this.hit();
				break;
			case "isRicochet":
				return this.isRicochet();
			case "flyTime":
				return this.flyTime();
			case "release":
				this.release();
				break;
			case "schedule":
				this.schedule((nortavo.haxe.battle.actors.Actor) dynargs.__get(0), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				break;
			case "scheduleToCell":
				this.scheduleToCell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)));
				break;
			case "isRoundDamage":
				return this.isRoundDamage((nortavo.haxe.battle.actors.Actor) dynargs.__get(0));
			case "calculateDistance":
				this.calculateDistance();
				break;
			case "initialize":
				this.initialize(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
				break;
			case "setTargetCell":
				this.setTargetCell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				break;
			default:
				return super.__hx_invokeField(field, dynargs);
		}
		
		return null;
	}
	
	/**
	 * Skips the default setup, leaving Java defaults such as speed 0 and sendFireEvent false.
	 */
	public Bullet(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new Bullet(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static Object __hx_create(Array arr)
	{
		// arr is ignored, and the bullet gets the normal defaults.
		return new Bullet();
	}
	
	
}
