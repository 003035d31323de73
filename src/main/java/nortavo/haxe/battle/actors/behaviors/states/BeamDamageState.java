/*
 * Runs a beam's damage phase as a series of timed strikes on units near the attack point.
 * configure splits the attack's power over strikesCount hits spaced interval ticks apart. It also
 * caches the map's per-cell actor lists around the attack point and the squared splash radius.
 * Each tick counts strikeTicksLeft down. At zero, it hits every matching unit within splashRadius,
 * rolling criticals from the actor's crystals and the battle-wide rndSeed, then uses up one
 * strike. A stun cancels all remaining strikes. configure must run before tick or strike, because
 * actorsInRange is only created there.
 */
package nortavo.haxe.battle.actors.behaviors.states;

public class BeamDamageState extends BeamBasicState
{
	public BeamDamageState(nortavo.haxe.battle.actors.Actor actor)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		nortavo.haxe.battle.actors.behaviors.states.BeamDamageState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamDamageState(this, actor);
	}
	
	
	/**
	 * Zeroes the state fields before the base constructor runs. strikeTicksLeft starts at 0 and
	 * configure leaves it there, so the first tick after configure already fires a strike whenever
	 * the countdown step is non-negative.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamDamageState(nortavo.haxe.battle.actors.behaviors.states.BeamDamageState __hx_this, nortavo.haxe.battle.actors.Actor actor)
	{
		__hx_this.damage = 0;
		__hx_this.interval = 0;
		__hx_this.strikeTicksLeft = 0.0;
		__hx_this.radius2 = 0.0;
		__hx_this.splashRadius = 0.0;
		__hx_this.strikesCount = 0;
		nortavo.haxe.battle.actors.behaviors.states.BeamBasicState.__hx_ctor_nortavo_haxe_battle_actors_behaviors_states_BeamBasicState(((nortavo.haxe.battle.actors.behaviors.states.BeamBasicState) (__hx_this) ), actor);
	}
	
	
	/**
	 * Skips both constructor bodies, so the actor and all strike fields stay at their Java
	 * defaults; __hx_createEmpty builds instances this way.
	 */
	public BeamDamageState(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public static java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamDamageState(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * Expects the actor at index 0 of arr.
	 */
	public static java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.actors.behaviors.states.BeamDamageState(((nortavo.haxe.battle.actors.Actor) (arr.__get(0)) ));
	}
	
	
	/**
	 * Hit points each target loses per strike, fixed by configure.
	 */
	public int damage;
	
	/**
	 * Ticks between consecutive strikes; it stays 0 unless configure saw more than one strike.
	 */
	public int interval;
	
	/**
	 * Countdown to the next strike, lowered each tick and refilled from interval after each
	 * strike.
	 */
	public double strikeTicksLeft;
	
	/**
	 * splashRadius squared, so range checks can compare squared distances without taking a square
	 * root.
	 */
	public double radius2;
	
	public double splashRadius;
	
	/**
	 * Strikes still to deliver; finished reports true once this is 0 or below.
	 */
	public int strikesCount;
	
	/**
	 * One entry per cell near the attack point, each being the map's actor array for that cell
	 * itself rather than a copy of its contents.
	 */
	public haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> actorsInRange;
	
	public  void configure(nortavo.haxe.battle.configs.states.StateConfig stateConfig)
	{
		super.configure(stateConfig);
		// Rebuilt on every configure call, so no cells carry over from an earlier attack point;
		// with no attack the list stays empty and strikes hit nothing.
		this.actorsInRange = new haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>();
		if (this.attack != null)
		{
			if (this.strikesCount > 1)
			{
				// Spreads the strikes over the remaining ticks, with the first at once: ticksLeft
				// 61 and 4 strikes give floor(60 / 3) = 20, so hits land 20 ticks apart.
				this.interval = ((int) (java.lang.Math.floor(((this.ticksLeft - 1) / ((double) ((this.strikesCount - 1)) ))) ) );
				// Each strike carries a rounded share of the power, so the total can differ
				// slightly: power 100 over 3 strikes gives round(33.33) = 33, 99 in all.
				this.damage = ((int) (java.lang.Math.round(((this.attack.power) / ((double) (this.strikesCount) ))) ) );
			}
			else if (this.strikesCount > 0)
			{
				// A single strike deals the full power; with strikesCount 0, damage stays 0 and
				// finished is already true.
				this.damage = this.attack.power;
			}
			
			nortavo.haxe.battle.map.BattleMap map = this.actor.owner.battle.map;
			double col = ((int) (java.lang.Math.floor(this.attack.attackCol)) );
			double row = ((int) (java.lang.Math.floor(this.attack.attackRow)) );
			// Cell search radius, one cell wider than the splash and rounded up: splashRadius 1.5
			// gives ceil(2.5) = 3.
			int radius = ((int) (java.lang.Math.ceil(((this.splashRadius + 1) / ((double) (1) ))) ) );
			// Bounds clamp to the map and the stop values are exclusive: col 5 and radius 3 on a
			// 20-column map give columns 2 to 8; col 18 gives 15 to 19, since 21 >= 20 stops at
			// cols.
			int iStart = ((int) (((col - radius) < 0) ? 0 : (col - radius)) );
			int iStop = ((int) (java.lang.Math.ceil(((col + radius) >= map.cols) ? map.cols : ((col + radius) + 1))) );
			int jStart = ((int) (((row - radius) < 0) ? 0 : (row - radius)) );
			int jStop = ((int) (java.lang.Math.ceil(((row + radius) >= map.rows) ? map.rows : ((row + radius) + 1))) );
			haxe.root.Array<nortavo.haxe.battle.map.Cell> cellsInRange = new haxe.root.Array<nortavo.haxe.battle.map.Cell>();
			double distance2 = radius * radius;
			
			// collect the map cells inside the circle around the attack point
			{
				int nextCol = iStart;
				while (( nextCol < iStop ))
				{
					int i = nextCol++;
					{
						int nextRow = jStart;
						while (( nextRow < jStop ))
						{
							int j = nextRow++;
							// Keeps cells whose grid point lies within the widened radius; this is
							// only a coarse filter, because the exact splash test against radius2
							// happens per actor when a strike lands.
							if ((((i - col) * (i - col)) + ((j - row) * (j - row))) <= distance2)
							{
								// BattleMap.cells is static, so it is shared across all maps;
								// missing columns and cells are created on demand, so later
								// lookups reuse the same Cell objects.
								if (( ( nortavo.haxe.battle.map.BattleMap.cells.length <= i ) || ( nortavo.haxe.battle.map.BattleMap.cells.__get(i) == null ) ))
								{
									nortavo.haxe.battle.map.BattleMap.cells.__set(i, new haxe.root.Array<nortavo.haxe.battle.map.Cell>());
								}
								
								if (( ( nortavo.haxe.battle.map.BattleMap.cells.__get(i).length <= j ) || ( nortavo.haxe.battle.map.BattleMap.cells.__get(i).__get(j) == null ) ))
								{
									nortavo.haxe.battle.map.BattleMap.cells.__get(i).__set(j, new nortavo.haxe.battle.map.Cell(i, j));
								}
								
								cellsInRange.push(nortavo.haxe.battle.map.BattleMap.cells.__get(i).__get(j));
							}
							
						}
						
					}
					
				}
				
			}
			
			{
				int cellIndex = 0;
				while (( cellIndex < cellsInRange.length ))
				{
					nortavo.haxe.battle.map.Cell c = cellsInRange.__get(cellIndex);
					++ cellIndex;
					// map.actors is indexed by column first, then row, matching the Cell
					// coordinates.
					this.actorsInRange.push(this.actor.owner.battle.map.actors.__get(c.col).__get(c.row));
				}
				
			}
			
			this.radius2 = (this.splashRadius * this.splashRadius);
		}
		
	}
	
	
	public  boolean finished()
	{
		return (this.strikesCount <= 0);
	}
	
	
	public  void tick()
	{
		// A stun ends the state at once: zeroing strikesCount makes finished true, and the beam is
		// set invisible if that event handler exists.
		if (this.actor.isStunned)
		{
			this.strikesCount = 0;
			if (this.attack != null && this.actor.owner.battle.events._onChangeVisible != null)
			{
				this.actor.owner.battle.events._onChangeVisible.__hx_invoke2_o(this.attack.beam.actorData.id, haxe.lang.Runtime.undefined, 0.0, false);
			}
			
		}
		else if (this.strikesCount > 0)
		{
			// The countdown runs at the actor's attack speedFactor when it has an attack.
			// Otherwise it drops by one per tick.
			this.strikeTicksLeft = ((this.actor.attack != null) ? (this.strikeTicksLeft - this.actor.attack.speedFactor) : (this.strikeTicksLeft - 1));
			// Any overshoot below zero is dropped because the countdown is set to interval, not
			// added to it: at -0.5 with interval 20 it becomes 20, not 19.5.
			if (this.strikeTicksLeft <= 0)
			{
				// With no attack a strike is still used up, so the state ends on schedule without
				// hitting anything.
				if (this.attack != null)
				{
					{
						int cellIndex = 0;
						haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> cells = this.actorsInRange;
						while (( cellIndex < cells.length ))
						{
							haxe.root.Array<nortavo.haxe.battle.actors.Actor> cell = cells.__get(cellIndex);
							++ cellIndex;
							{
								int actorIndex = 0;
								while (( actorIndex < cell.length ))
								{
									nortavo.haxe.battle.actors.Actor actor = cell.__get(actorIndex);
									++ actorIndex;
									// A target must be a unit, must have a movement whose kind bit
									// is set in targetTypes, and must stand within splashRadius of
									// the exact attack point; one column and one row away (2.0)
									// passes when splashRadius is 1.5 (2.25).
									if (((haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("unit")) && ((this.attack.targetTypes & ((( (actor.movement == null) ) ? 1 : actor.movement.kind ))) != 0)) && actor.movement != null) && (this.radius2 >= ((((actor.movement.getRow() - this.attack.attackRow)) * ((actor.movement.getRow() - this.attack.attackRow))) + (((actor.movement.getCol() - this.attack.attackCol)) * ((actor.movement.getCol() - this.attack.attackCol))))))
									{
										boolean isCritical = false;
										{
											int crystalIndex = 0;
											haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig> crystals = this.actor.crystals;
											crystalLoop:
											while (( crystalIndex < crystals.length ))
											{
												nortavo.haxe.battle.configs.CrystalConfig crystal = crystals.__get(crystalIndex);
												++ crystalIndex;
												switch (haxe.lang.Runtime.toString(crystal.effect))
												{
													case "criticalHitChance":
													{
														// The target was already dereferenced above, so this
														// takes the level of the target owner's town hall; a
														// level of 0 or below skips the critical roll.
														int enemyTownHallLevel = ( ( actor == null ) ? ( ( haxe.lang.Runtime.valEq(this.actor.actorData.kind, haxe.lang.Runtime.toString("unit")) ) ? ( this.actor.owner.battle.defender.townHallLevel ) : ( this.actor.owner.battle.attacker.townHallLevel ) ) : ( actor.owner.townHallLevel ) );
														if (enemyTownHallLevel > 0)
														{
															// the chance scales with the crystal level relative to the enemy town hall
															if (crystal.lastEnemyTownHalllevel != enemyTownHallLevel)
															{
																// The chance is cached on the crystal and recomputed
																// only when the enemy town hall level differs from
																// the last one seen.
																crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
																int nextLevel = ( crystal.level + 1 );
																enemyTownHallLevel = ( enemyTownHallLevel - 4 );
																double baseChance;
																// Compares against the town hall level minus 4; both
																// branches clamp the level gap and keep the divisor
																// at least 2, so there is no division by zero.
																if (crystal.level >= enemyTownHallLevel)
																{
																	// Example: level 6 against town hall 8 gives a gap
																	// of 2 and nextLevel 7, so 1 / (3 + 1) * (2 + 1) =
																	// 0.75, then 0.21 after the 0.28 factor.
																	baseChance = ( ( 1 / ((double) (( java.lang.Math.max(-4, ( java.lang.Math.min(6, ( ( nextLevel - enemyTownHallLevel ) )) ) )) + 1) ) ) * ( (double) (( java.lang.Math.max(-5, ( java.lang.Math.min(5, ( crystal.level - enemyTownHallLevel )) ) )) + 1) ) );
																}
																else
																{
																	// Example: level 3 against town hall 8 gives a gap
																	// of 4 - 3 = 1, so 1 / 2 / 1.3 = 0.3846, then 0.1077
																	// after the 0.28 factor.
																	baseChance = ( ( 1 / ((double) (( java.lang.Math.max(-5, ( java.lang.Math.min(5, ( enemyTownHallLevel - crystal.level )) ) )) + 1) ) ) / 1.3 );
																}
																
																baseChance = ( baseChance * 0.28 );
																// Adds one percent per crystal level and scales to
																// the seed's 0..9999 range: 0.1077 + 0.03 = 0.1377
																// is stored as 1377, about a 13.8% chance.
																crystal.lastCalculatedChance = ((int) (java.lang.Math.round(( ( baseChance + ( ( crystal.level ) / ((double) (100) ) ) ) * 10000 )) ) );
															}
															
															// advance the deterministic battle random seed
															this.actor.owner.battle.rndSeed = ( ( this.actor.owner.battle.rndSeed * 131071 ) % 10000 );
															// A result divisible by 25 is bumped by one, which
															// keeps the seed off 0, since 0 would repeat
															// forever. Seed 1 becomes 131071 % 10000 = 1071,
															// which passes unchanged.
															if (( this.actor.owner.battle.rndSeed % 25 ) == 0)
															{
																this.actor.owner.battle.rndSeed = ( this.actor.owner.battle.rndSeed + 1 );
															}
															
															// rndSeed is shared by the whole battle, so each
															// roll shifts all later rolls, and the order of
															// strikes and targets decides the outcome; seed 1071
															// against chance 1377 is a critical.
															if (this.actor.owner.battle.rndSeed < crystal.lastCalculatedChance)
															{
																if (this.actor.owner.battle.events._onCrystalEvent != null)
																{
																	this.actor.owner.battle.events._onCrystalEvent.__hx_invoke2_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
																}
																
																isCritical = true;
																// The first crystal that rolls a critical ends the
																// scan, so at most one crystal event fires per
																// target per strike.
																break crystalLoop;
															}
															
														}
														
														break;
													}
													
													
													// evasionChance and any other effect leave this
													// strike unchanged.
													case "evasionChance":
													{
														
														break;
													}
													
													
													default:
													{
														
														break;
													}
													
												}
												
											}
											
										}
										
										// Every matching target takes the same per-strike damage;
										// only the critical flag differs between targets.
										this.attack.strikeWithPower(actor.life, this.damage, isCritical);
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
				// Reset only after a strike, so when interval is 0 (for example ticksLeft 1 with 3
				// strikes) each later tick strikes again while strikes remain.
				this.strikeTicksLeft = this.interval;
				this.strikesCount--;
			}
			
		}
		
	}
	
	
	/**
	 * Assigns a field by its name, converting the value to the field's type; names this class does
	 * not own go to the base class.
	 */
	public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "strikesCount":
			{
				this.strikesCount = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "splashRadius":
			{
				this.splashRadius = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "actorsInRange":
			{
				this.actorsInRange = ((haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>>) (value) );
				return value;
			}
			
			
			case "damage":
			{
				this.damage = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "interval":
			{
				this.interval = ((int) (haxe.lang.Runtime.toInt(value)) );
				return value;
			}
			
			
			case "radius2":
			{
				this.radius2 = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			
			
			case "strikeTicksLeft":
			{
				this.strikeTicksLeft = haxe.lang.Runtime.toDouble(value);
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
	 * Numeric variant; actorsInRange is absent because it is not a number, so that name falls
	 * through to the base class.
	 */
	public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "strikesCount":
			{
				this.strikesCount = ((int) (value) );
				return value;
			}
			
			
			case "splashRadius":
			{
				this.splashRadius = value;
				return value;
			}
			
			
			case "damage":
			{
				this.damage = ((int) (value) );
				return value;
			}
			
			
			case "interval":
			{
				this.interval = ((int) (value) );
				return value;
			}
			
			
			case "radius2":
			{
				this.radius2 = value;
				return value;
			}
			
			
			case "strikeTicksLeft":
			{
				this.strikeTicksLeft = value;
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
	 * Reads a field by name; method names yield a Closure bound to this instance, and unknown
	 * names go to the base class.
	 */
	public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "strikesCount":
			{
				return this.strikesCount;
			}
			
			
			case "configure":
			{
				return new haxe.lang.Closure(this, "configure");
			}
			
			
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "actorsInRange":
			{
				return this.actorsInRange;
			}
			
			
			case "damage":
			{
				return this.damage;
			}
			
			
			case "interval":
			{
				return this.interval;
			}
			
			
			case "finished":
			{
				return new haxe.lang.Closure(this, "finished");
			}
			
			
			case "tick":
			{
				return new haxe.lang.Closure(this, "tick");
			}
			
			
			case "radius2":
			{
				return this.radius2;
			}
			
			
			case "strike":
			{
				return new haxe.lang.Closure(this, "strike");
			}
			
			
			case "strikeTicksLeft":
			{
				return this.strikeTicksLeft;
			}
			
			
			default:
			{
				
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "strikesCount":
			{
				return ((double) (this.strikesCount) );
			}
			
			
			case "splashRadius":
			{
				return this.splashRadius;
			}
			
			
			case "damage":
			{
				return ((double) (this.damage) );
			}
			
			
			case "interval":
			{
				return ((double) (this.interval) );
			}
			
			
			case "radius2":
			{
				return this.radius2;
			}
			
			
			case "strikeTicksLeft":
			{
				return this.strikeTicksLeft;
			}
			
			
			default:
			{
				
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * strike is called directly, while configure, finished and tick go through
	 * Runtime.slowCallField; other names go to the base class.
	 */
	public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "strike":
			{
				this.strike();
				return null;
			}
			
			
			case "configure":
			case "finished":
			case "tick":
			{
				return haxe.lang.Runtime.slowCallField(this, field, dynargs);
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
	/**
	 * Appends this class's field names before the base class adds its own.
	 */
	public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("actorsInRange");
		baseArr.push("damage");
		baseArr.push("interval");
		baseArr.push("strikeTicksLeft");
		baseArr.push("radius2");
		baseArr.push("splashRadius");
		baseArr.push("strikesCount");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Delivers one strike immediately, outside the tick countdown, with the same target and
	 * critical rules that tick uses.
	 */
	public final void strike()
	{
		if (this.attack != null)
		{
			{
				int cellIndex = 0;
				haxe.root.Array<haxe.root.Array<nortavo.haxe.battle.actors.Actor>> cells = this.actorsInRange;
				while (( cellIndex < cells.length ))
				{
					haxe.root.Array<nortavo.haxe.battle.actors.Actor> cell = cells.__get(cellIndex);
					++ cellIndex;
					{
						int actorIndex = 0;
						while (( actorIndex < cell.length ))
						{
							nortavo.haxe.battle.actors.Actor actor = cell.__get(actorIndex);
							++ actorIndex;
							if (((haxe.lang.Runtime.valEq(actor.actorData.kind, haxe.lang.Runtime.toString("unit")) && ((this.attack.targetTypes & ((( (actor.movement == null) ) ? 1 : actor.movement.kind ))) != 0)) && actor.movement != null) && (this.radius2 >= ((((actor.movement.getRow() - this.attack.attackRow)) * ((actor.movement.getRow() - this.attack.attackRow))) + (((actor.movement.getCol() - this.attack.attackCol)) * ((actor.movement.getCol() - this.attack.attackCol))))))
							{
								boolean isCritical = false;
								{
									int crystalIndex = 0;
									haxe.root.Array<nortavo.haxe.battle.configs.CrystalConfig> crystals = this.actor.crystals;
									crystalLoop:
									while (( crystalIndex < crystals.length ))
									{
										nortavo.haxe.battle.configs.CrystalConfig crystal = crystals.__get(crystalIndex);
										++ crystalIndex;
										switch (haxe.lang.Runtime.toString(crystal.effect))
										{
											case "criticalHitChance":
											{
												int enemyTownHallLevel = ( ( actor == null ) ? ( ( haxe.lang.Runtime.valEq(this.actor.actorData.kind, haxe.lang.Runtime.toString("unit")) ) ? ( this.actor.owner.battle.defender.townHallLevel ) : ( this.actor.owner.battle.attacker.townHallLevel ) ) : ( actor.owner.townHallLevel ) );
												if (enemyTownHallLevel > 0)
												{
													// the chance scales with the crystal level relative to the enemy town hall
													if (crystal.lastEnemyTownHalllevel != enemyTownHallLevel)
													{
														crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
														int nextLevel = ( crystal.level + 1 );
														enemyTownHallLevel = ( enemyTownHallLevel - 4 );
														double baseChance;
														if (crystal.level >= enemyTownHallLevel)
														{
															baseChance = ( ( 1 / ((double) (( java.lang.Math.max(-4, ( java.lang.Math.min(6, ( ( nextLevel - enemyTownHallLevel ) )) ) )) + 1) ) ) * ( (double) (( java.lang.Math.max(-5, ( java.lang.Math.min(5, ( crystal.level - enemyTownHallLevel )) ) )) + 1) ) * 0.28 );
														}
														else
														{
															baseChance = ( 0.28 * ( ( 1 / ((double) (( java.lang.Math.max(-5, ( java.lang.Math.min(5, ( enemyTownHallLevel - crystal.level )) ) )) + 1) ) ) / 1.3 ) );
														}
														
														crystal.lastCalculatedChance = ((int) (java.lang.Math.round(( ( baseChance + ( ( crystal.level ) / ((double) (100) ) ) ) * 10000 )) ) );
													}
													
													// advance the deterministic battle random seed
													this.actor.owner.battle.rndSeed = ( ( this.actor.owner.battle.rndSeed * 131071 ) % 10000 );
													if (( this.actor.owner.battle.rndSeed % 25 ) == 0)
													{
														this.actor.owner.battle.rndSeed = ( this.actor.owner.battle.rndSeed + 1 );
													}
													
													if (this.actor.owner.battle.rndSeed < crystal.lastCalculatedChance)
													{
														if (this.actor.owner.battle.events._onCrystalEvent != null)
														{
															this.actor.owner.battle.events._onCrystalEvent.__hx_invoke2_o(this.actor.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
														}
														
														isCritical = true;
														break crystalLoop;
													}
													
												}
												
												break;
											}
											
											
											case "evasionChance":
											{
												
												break;
											}
											
											
											default:
											{
												
												break;
											}
											
										}
										
									}
									
								}
								
								this.attack.strikeWithPower(actor.life, this.damage, isCritical);
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Unlike in tick, the countdown is reset and a strike is used up on every call, even with
		// no attack.
		this.strikeTicksLeft = this.interval;
		this.strikesCount--;
	}
	
	
}
