/*
 * Turns a flat, row-major grid of integer codes into a battle configuration, then drives the
 * battle that uses it. The constructor sets the duration and calls buildConfig, which sizes a
 * square map and passes each cell that is still nonzero when reached to setupCell. setupCell
 * measures the block a code covers, and setupObject turns the code into a wall, building, turret,
 * trap or marker cell. Units, spells and boosts are added separately through the add methods. run
 * creates the Battle on demand, configures it with cfg if it is not yet configured, and ticks it
 * until it finishes, while the __hx_ methods expose fields and methods by string name.
 */
package nortavo.haxe.battle;

import nortavo.haxe.battle.configs.BattleConfig;
import nortavo.haxe.battle.configs.BoostConfig;
import nortavo.haxe.battle.configs.BuildingConfig;
import nortavo.haxe.battle.configs.HeroConfig;
import nortavo.haxe.battle.configs.SpellConfig;
import nortavo.haxe.battle.configs.UnitConfig;
import nortavo.haxe.battle.effects.EffectViewType;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;

import haxe.ds.IntMap;
import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class BattleConfigurator extends HxObject
{
	/**
	 * Leaves every field at its Java default, so the counter is 0 and cfg, markers and battle are
	 * null. Any create method or buildConfig would then throw a NullPointerException until cfg and
	 * markers are set.
	 */
	public BattleConfigurator(EmptyObject empty)
	{
	}
	
	
	public BattleConfigurator(Array<Object> grid, Object duration)
	{
		__hx_ctor_nortavo_haxe_battle_BattleConfigurator(this, grid, duration);
	}
	
	
	/**
	 * Order matters here. The counter, cfg and markers must all exist before buildConfig runs,
	 * because building creation reads cfg.defender and takes ids from the counter, and marker
	 * codes write into markers.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_BattleConfigurator(BattleConfigurator self, Array<Object> grid, Object duration)
	{
		// Ids start at 1, so the first building met in the row-major scan gets id 1.
		self.buildingIdAutoIncrement = 1;
		// battle duration defaults to 120 when not given
		int durationValue = (int) ((haxe.lang.Runtime.eq(duration, null) ? 120 : ((int) (int) haxe.lang.Runtime.toInt(duration))));
		self.cfg = new BattleConfig();
		self.cfg.duration = durationValue;
		self.markers = new IntMap<>();
		self.buildConfig(grid);
	}
	
	
	public static Object __hx_createEmpty()
	{
		return new BattleConfigurator(((EmptyObject) (EmptyObject.EMPTY) ));
	}
	
	
	/**
	 * Reads the grid from slot 0 and the duration from slot 1, which may be null to get the
	 * default.
	 */
	public static Object __hx_create(Array arr)
	{
		return new BattleConfigurator(((Array<Object>) (arr.__get(0)) ), arr.__get(1));
	}
	
	
	/**
	 * Next building id. Every create method reads it and then increments it, so ids are unique
	 * within one configurator and follow call order, walls included.
	 */
	public  int buildingIdAutoIncrement;
	
	/**
	 * Maps grid codes 100, 101 and 102 to the cell where that code was found. A key is absent when
	 * the grid held no such code.
	 */
	public  IntMap<Cell> markers;
	
	public  BattleConfig cfg;
	
	/**
	 * Stays null until getBattle first creates it.
	 */
	public  Battle battle;
	
	/**
	 * Returns the cell recorded for grid code 100, or null if the grid had none.
	 */
	public  Cell x()
	{
		return (Cell) this.markers.get(100);
	}
	
	
	/**
	 * Same lookup as x() but for code 101.
	 */
	public  Cell y()
	{
		return (Cell) this.markers.get(101);
	}
	
	
	/**
	 * Same lookup as x() but for code 102.
	 */
	public  Cell z()
	{
		return (Cell) this.markers.get(102);
	}
	
	
	/**
	 * Adds a defender building created with purpose "turret", with a 10-cell range that targets
	 * both ground and air units. No minimum radius is set, unlike createCannonTurret.
	 */
	public  BuildingConfig createArchersTurret(int col, int row, int w, int h)
	{
		BuildingConfig b = cfg.defender.createBuilding("turret");
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = 12;
		b.hp = 500.0;
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
		b.attack.radiusMax = 10;
		b.attack.rechargeTime = 1.0;
		b.attack.bulletSpeed = 1.5;
		b.attack.power = 10.0;
		b.attack.addTargetType("groundUnit");
		b.attack.addTargetType("airUnit");
		return b;
	}
	
	
	/**
	 * Adds a defender trap with range and splash radius 1, the roundDamage skill and a
	 * suicideAfterHitDelay of 0.8. It targets ground units only.
	 */
	public  BuildingConfig createBomb(int col, int row, int w, int h)
	{
		BuildingConfig b = cfg.defender.createBuilding("trap");
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = 13;
		b.hp = 450.0;
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
		b.attack.radiusMax = 1;
		b.attack.rechargeTime = 1.0;
		b.attack.startDelay = 0.0;
		b.attack.bulletSpeed = 100.0;
		b.attack.power = 10.0;
		b.attack.splashRadius = 1.0;
		b.attack.suicideAfterHitDelay = 0.8;
		b.attack.addTargetType("groundUnit");
		b.addSkill("roundDamage");
		return b;
	}
	
	
	/**
	 * Compared with the archers turret it recharges slower (3.0 against 1.0) and fires slower
	 * bullets (0.2 against 1.5). It also has a minimum radius of 3 and a splash of 2, and targets
	 * ground units only.
	 */
	public  BuildingConfig createCannonTurret(int col, int row, int w, int h)
	{
		BuildingConfig b = cfg.defender.createBuilding("turret");
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = 13;
		b.hp = 450.0;
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
		b.attack.radiusMax = 12;
		b.attack.radiusMin = 3;
		b.attack.rechargeTime = 3.0;
		b.attack.bulletSpeed = 0.2;
		b.attack.power = 9.0;
		b.attack.splashRadius = 2.0;
		b.attack.addTargetType("groundUnit");
		return b;
	}
	
	
	/**
	 * Generic defender building with no attack settings. purpose goes straight to createBuilding
	 * and the integer hp is widened to double; setupObject uses this for codes 2, 3 and 4.
	 */
	public  BuildingConfig createSimpleBuilding(int type, int col, int row, int w, int h, int hp, String purpose)
	{
		BuildingConfig b = cfg.defender.createBuilding(purpose);
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = type;
		b.hp = ((double) (hp) );
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
		return b;
	}
	
	
	/**
	 * Built like createBomb, but with zero power and a 0.1 recharge. Its hits apply movement-speed
	 * and attack-speed effects to targets, and it also reaches air units.
	 */
	public  BuildingConfig createSlowBomb(int col, int row, int w, int h)
	{
		BuildingConfig b = cfg.defender.createBuilding("trap");
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = 13;
		b.hp = 450.0;
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
		b.attack.radiusMax = 1;
		b.attack.rechargeTime = 0.1;
		b.attack.startDelay = 0.0;
		b.attack.bulletSpeed = 100.0;
		b.attack.power = 0.0;
		b.attack.splashRadius = 1.0;
		b.attack.suicideAfterHitDelay = 0.8;
		b.attack.getTargetEffects().setMovementSpeed(0.5, 0.5, 2, null);
		b.attack.getTargetEffects().setAttackSpeed(0.5, 0.5, 2, null);
		b.attack.addTargetType("groundUnit");
		b.attack.addTargetType("airUnit");
		b.addSkill("roundDamage");
		return b;
	}
	
	
	/**
	 * Unlike the other create methods it returns nothing, so a caller cannot adjust the wall's
	 * config afterwards.
	 */
	public  void createWall(int col, int row, int w, int h)
	{
		BuildingConfig b = cfg.defender.createBuilding("wall");
		b.buildingId = this.buildingIdAutoIncrement++;
		b.typeId = 11;
		b.hp = 350.0;
		b.width = w;
		b.height = h;
		b.col = col;
		b.row = row;
	}
	
	
	/**
	 * Registers the boost twice on the attacker side: once as a flag boost from id and value, and
	 * once as a named boost with an empty first argument and the same id. Only the second is
	 * returned.
	 */
	public  BoostConfig addAttackerBoost(int id, String name, double value)
	{
		this.cfg.attacker.createFlagBoost(id, value);
		return this.cfg.attacker.createBoost("", name, value, id);
	}
	
	
	/**
	 * Same pair of registrations as addAttackerBoost, but on the defender side.
	 */
	public  BoostConfig addDefenderBoost(int id, String name, double value)
	{
		this.cfg.defender.createFlagBoost(id, value);
		return this.cfg.defender.createBoost("", name, value, id);
	}
	
	
	/**
	 * A null player falls back to cfg.attacker. Any other object has its createUnit method looked
	 * up and called by name with no arguments, so it must provide one. The unit is set up as an
	 * air unit with the ignoreWalls skill.
	 */
	public  UnitConfig addEagles(int amount, Object player)
	{
		UnitConfig ret = ((UnitConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createUnit", null)) );
		ret.typeId = 6;
		ret.amount = amount;
		ret.hp = 100.0;
		ret.faction = "life";
		ret.level = 1;
		ret.visibleRange = 15;
		ret.attack.power = 60.0;
		ret.attack.radiusMax = 4;
		ret.attack.rechargeTime = 1.33;
		ret.attack.startDelay = 0.26;
		ret.attack.bulletSpeed = 2.0;
		ret.movement.speed = 2.0;
		ret.slots = 5;
		ret.movement.setKind("airUnit");
		ret.addSkill("ignoreWalls");
		return ret;
	}
	
	
	/**
	 * Same player handling as addEagles. Neither visibleRange nor slots is set here, so they keep
	 * whatever createUnit gave them.
	 */
	public  UnitConfig addGoblins(int amount, Object player)
	{
		UnitConfig ret = ((UnitConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createUnit", null)) );
		ret.typeId = 2;
		ret.amount = amount;
		ret.hp = ((double) (20) );
		ret.faction = "chaos";
		ret.level = 1;
		ret.attack.power = 12.0;
		ret.attack.radiusMax = 2;
		ret.attack.rechargeTime = 0.85;
		ret.attack.startDelay = 0.55;
		ret.attack.bulletSpeed = 1.0;
		ret.movement.speed = 3.0;
		ret.movement.setKind("groundUnit");
		return ret;
	}
	
	
	/**
	 * Always adds to cfg.attacker, since unlike the unit methods it takes no player argument.
	 */
	public  HeroConfig addHero()
	{
		HeroConfig ret = this.cfg.attacker.createHero();
		ret.typeId = 16;
		ret.amount = 1;
		ret.hp = ((double) (500) );
		ret.level = 1;
		ret.visibleRange = 10;
		ret.attack.power = 120.0;
		ret.attack.radiusMax = 1;
		ret.attack.rechargeTime = 1.25;
		ret.attack.startDelay = 0.4;
		ret.movement.speed = 1.5;
		ret.movement.setKind("groundUnit");
		return ret;
	}
	
	
	/**
	 * Same player handling as addEagles; it is a melee ground unit with radiusMax 1.
	 */
	public  UnitConfig addKnights(int amount, Object player)
	{
		UnitConfig ret = ((UnitConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createUnit", null)) );
		ret.typeId = 1;
		ret.amount = amount;
		ret.hp = 35.0;
		ret.faction = "life";
		ret.level = 1;
		ret.attack.power = 8.0;
		ret.attack.radiusMax = 1;
		ret.attack.rechargeTime = 1.25;
		ret.attack.startDelay = 0.4;
		ret.movement.speed = 1.5;
		ret.movement.setKind("groundUnit");
		return ret;
	}
	
	
	/**
	 * A null n gives one charge; otherwise n is converted to int for the amount. A null player
	 * falls back to cfg.attacker, as in the unit methods.
	 */
	public  SpellConfig addLightningSpell(Object n, Object player)
	{
		int n1 = (int) ((haxe.lang.Runtime.eq(n, null) ? 1 : ((int) (int) haxe.lang.Runtime.toInt(n))));
		SpellConfig ret = ((SpellConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createSpell", null)) );
		ret.typeId = 1;
		ret.level = 1;
		ret.castTime = 0.5;
		ret.power = 350;
		ret.amount = n1;
		ret.targetTypes = 0x00000001;
		return ret;
	}
	
	
	/**
	 * Same player handling as addEagles; the unit carries the support skill and has 4 slots.
	 */
	public  UnitConfig addMages(int amount, Object player)
	{
		UnitConfig ret = ((UnitConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createUnit", null)) );
		ret.typeId = 7;
		ret.amount = amount;
		ret.hp = 50.0;
		ret.faction = "life";
		ret.level = 1;
		ret.visibleRange = 10;
		ret.attack.power = 120.0;
		ret.attack.radiusMax = 4;
		ret.attack.rechargeTime = 2.0;
		ret.attack.startDelay = 1.07;
		ret.attack.bulletSpeed = 2.0;
		ret.movement.speed = 1.5;
		ret.slots = 4;
		ret.movement.setKind("groundUnit");
		ret.addSkill("support");
		return ret;
	}
	
	
	/**
	 * Same player handling as addEagles. It is an air unit with the healer skill whose attack,
	 * unlike its movement kind, targets ground units.
	 */
	public  UnitConfig addNymph(int amount, Object player)
	{
		UnitConfig ret = ((UnitConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createUnit", null)) );
		ret.typeId = 200;
		ret.amount = amount;
		ret.hp = 4000.0;
		ret.faction = "life";
		ret.level = 1;
		ret.visibleRange = 10;
		ret.attack.power = 300.0;
		ret.attack.radiusMax = 6;
		ret.attack.rechargeTime = 1.8;
		ret.attack.startDelay = 1.0;
		ret.attack.bulletSpeed = 2.5;
		ret.attack.splashRadius = 2.0;
		ret.movement.speed = 2.0;
		ret.slots = 30;
		ret.movement.setKind("airUnit");
		ret.addSkill("healer");
		ret.attack.addTargetType("groundUnit");
		return ret;
	}
	
	
	/**
	 * Same n and player handling as addLightningSpell. It deals no damage, lasts 5.0 with repeats
	 * every 0.1 over radius 5, and applies movement, attack-speed and grow-visual effects to
	 * targets.
	 */
	public  SpellConfig addRageSpell(Object n, Object player)
	{
		int n1 = (int) ((haxe.lang.Runtime.eq(n, null) ? 1 : ((int) (int) haxe.lang.Runtime.toInt(n))));
		SpellConfig ret = ((SpellConfig) (haxe.lang.Runtime.callField((player == null) ? this.cfg.attacker : player, "createSpell", null)) );
		ret.typeId = 19;
		ret.level = 1;
		ret.castTime = 0.5;
		ret.power = 0;
		ret.amount = n1;
		ret.radius = 5;
		ret.lifeTime = 5.0;
		ret.repeatInterval = 0.1;
		ret.getTargetEffects().setMovementSpeed(0.5, 0.5, 3, null);
		ret.getTargetEffects().setAttackSpeed(0.5, 0.5, 3, null);
		ret.getTargetEffects().setVisual(0.0, 0.5, 3, EffectViewType.EVTGrow);
		ret.targetTypes = 0x00000004;
		return ret;
	}
	
	
	/**
	 * Worked sizing examples: 64 cells give an 8x8 map, while 10 cells give sqrt 3.16, which
	 * rounds up to 4 columns and 4 rows. The loop variable named col is really the flat index.
	 */
	public  void buildConfig(Array<Object> grid)
	{
		// the grid is square: side = ceil(sqrt(cell count))
		double _g = Math.sqrt(((double) (grid.length) ));
		this.cfg.map.cols = ((int) (Math.ceil(((double) (_g) ))) );
		this.cfg.map.rows = this.cfg.map.cols;
		{
			int _g1 = 0;
			int _g2 = grid.length;
			while (( _g1 < _g2 ))
			{
				int col = _g1++;
				int value = ((int) (int) haxe.lang.Runtime.toInt(grid.__get(col)) );
				// The value is read at visit time. setupCell zeroes the rest of each block it
				// handles, so a multi-cell block is configured once, from its top-left cell in
				// row-major order.
				if (( value != 0 ))
				{
					this.setupCell(grid, col);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Passes cfg on every call. run calls this only while battle.configured is false.
	 */
	public  void configure()
	{
		this.getBattle().configure(this.cfg);
	}
	
	
	/**
	 * Creates the Battle on first use and then returns the same instance.
	 */
	public  Battle getBattle()
	{
		Battle ret = this.battle;
		if (( ret == null ))
		{
			ret = new Battle();
			this.battle = ret;
		}
		
		return ret;
	}
	
	
	/**
	 * Runs the whole battle synchronously and returns only when isFinished is true. If it never
	 * becomes true, the loop never ends.
	 */
	public  void run()
	{
		Battle battle = this.getBattle();
		if (( !battle.configured ))
		{
			this.configure();
		}
		
		while (( !battle.isFinished() ))
		{
			battle.tick();
		}
		
	}
	
	
	public  void setupCell(Array<Object> grid, int i)
	{
		// Turns the flat index into a position. For example, index 19 on an 8-column map gives col
		// 19 % 8 = 3 and row 19 / 8 = 2.
		int col = (int) ((i % this.cfg.map.cols));
		int row = (int) ((((int) (i / this.cfg.map.cols) )));
		int value = ((int) (int) haxe.lang.Runtime.toInt(grid.__get(i)) );
		if (( value == 0 ))
		{
			return;
		}
		
		int width;
		int height;
		// Walls are never merged and their cell is not cleared. A run of adjacent 1s therefore
		// becomes one 1x1 wall per cell, each with its own id.
		if (( value == 1 ))
		{
			width = 1;
			height = 1;
		}
		else
		{
			// measure the block of equal values starting here and clear the consumed cells
			width = 0;
			height = 0;
			{
				int _g1 = col;
				int _g2 = this.cfg.map.cols;
				// Scans right along the starting row until the row ends or the code changes, and
				// for each matching column the inner loop walks down clearing cells. height is
				// reset per column, so the final height is the run length of the last column.
				// Example: a 2x2 block of 2 at row 0, col 3 on an 8-column map yields width 2,
				// height 2.
				while (( _g1 < _g2 ))
				{
					int w = _g1++;
					// The index is rebuilt from i / cols, which equals row. Cells to the right on
					// this row are still intact, because the inner loop clears only column w.
					if (( haxe.lang.Runtime.toInt(grid.__get(( (int) ((this.cfg.map.cols * (( (int) (i / this.cfg.map.cols) )))) ) + w)) != value ))
					{
						break;
					}
					
					width++;
					height = 0;
					{
						int _g11 = row;
						int _g3 = this.cfg.map.rows;
						while (( _g11 < _g3 ))
						{
							int h = _g11++;
							int i1 = ( (int) (h * this.cfg.map.cols) ) + w;
							if (( haxe.lang.Runtime.toInt(grid.__get(i1)) != value ))
							{
								break;
							}
							
							// Zeroing here is what makes buildConfig skip the rest of the block.
							// It writes into the grid array the caller passed in.
							grid.__set(i1, 0);
							height++;
						}
						
					}
					
				}
				
			}
			
		}
		
		// The block is placed by its top-left col and row.
		this.setupObject(value, col, row, width, height);
	}
	
	
	/**
	 * Codes 5, 8 and any unlisted value reach default and create nothing, even though setupCell
	 * already cleared their block. Codes 3 and 4 both make storage-targeted farms and differ only
	 * in typeId (4 against 2).
	 */
	public  void setupObject(int type, int col, int row, int w, int h)
	{
		switch (type)
		{
			case 1:
			{
				this.createWall(col, row, w, h);
				break;
			}
			
			
			case 2:
			{
				this.createSimpleBuilding(1, col, row, w, h, 2000, "townhall");
				break;
			}
			
			
			case 3:
			{
				this.createSimpleBuilding(4, col, row, w, h, 500, "farm").setTargetType("storage");
				break;
			}
			
			
			case 4:
			{
				this.createSimpleBuilding(2, col, row, w, h, 500, "farm").setTargetType("storage");
				break;
			}
			
			
			case 6:
			{
				this.createArchersTurret(col, row, w, h);
				break;
			}
			
			
			case 7:
			{
				this.createCannonTurret(col, row, w, h);
				break;
			}
			
			
			case 9:
			{
				this.createBomb(col, row, w, h);
				break;
			}
			
			
			case 10:
			{
				this.createSlowBomb(col, row, w, h);
				break;
			}
			
			
			case 100:
			{
				// BattleMap.cells is a static table shared by every configurator. A missing column
				// array or cell is created on demand and an existing one is reused, so two
				// configurators marking the same position get the same Cell.
				if (( ((BattleMap.cells.length > col)) && ((BattleMap.cells.__get(col) != null)) )){
					
				}
				else{
					BattleMap.cells.__set(col, new Array<>());
				}
				
				if (( ((BattleMap.cells.__get(col).length > row)) && ((BattleMap.cells.__get(col).__get(row) != null)) )){
					
				}
				else{
					BattleMap.cells.__get(col).__set(row, new Cell(col, row));
				}
				
				// w and h are ignored for markers. A second block with the same code overwrites
				// the earlier marker.
				this.markers.set(100, BattleMap.cells.__get(col).__get(row));
				break;
			}
			
			
			case 101:
			{
				if (( ((BattleMap.cells.length > col)) && ((BattleMap.cells.__get(col) != null)) )){
					
				}
				else{
					BattleMap.cells.__set(col, new Array<>());
				}
				
				if (( ((BattleMap.cells.__get(col).length > row)) && ((BattleMap.cells.__get(col).__get(row) != null)) )){
					
				}
				else{
					BattleMap.cells.__get(col).__set(row, new Cell(col, row));
				}
				
				this.markers.set(101, BattleMap.cells.__get(col).__get(row));
				break;
			}
			
			
			case 102:
			{
				if (( ((BattleMap.cells.length > col)) && ((BattleMap.cells.__get(col) != null)) )){
					
				}
				else{
					BattleMap.cells.__set(col, new Array<>());
				}
				
				if (( ((BattleMap.cells.__get(col).length > row)) && ((BattleMap.cells.__get(col).__get(row) != null)) )){
					
				}
				else{
					BattleMap.cells.__get(col).__set(row, new Cell(col, row));
				}
				
				this.markers.set(102, BattleMap.cells.__get(col).__get(row));
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
	}
	
	
	/**
	 * Methods come back as a Closure bound to this, and the four data fields return their current
	 * values. Any other name falls through to the superclass.
	 */
	public  java.lang.Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "addNymph":
			{
				return new Closure(this, "addNymph");
			}
			
			
			case "setupObject":
			{
				return new Closure(this, "setupObject");
			}
			
			
			case "addRageSpell":
			{
				return new Closure(this, "addRageSpell");
			}
			
			
			case "buildConfig":
			{
				return new Closure(this, "buildConfig");
			}
			
			
			case "addGoblins":
			{
				return new Closure(this, "addGoblins");
			}
			
			
			case "getBattle":
			{
				return new Closure(this, "getBattle");
			}
			
			
			case "addEagles":
			{
				return new Closure(this, "addEagles");
			}
			
			
			case "addHero":
			{
				return new Closure(this, "addHero");
			}
			
			
			case "buildingIdAutoIncrement":
			{
				return this.buildingIdAutoIncrement;
			}
			
			
			case "addKnights":
			{
				return new Closure(this, "addKnights");
			}
			
			
			case "createSimpleBuilding":
			{
				return new Closure(this, "createSimpleBuilding");
			}
			
			
			case "x":
			{
				return new Closure(this, "x");
			}
			
			
			case "y":
			{
				return new Closure(this, "y");
			}
			
			
			case "z":
			{
				return new Closure(this, "z");
			}
			
			
			case "cfg":
			{
				return this.cfg;
			}
			
			
			case "run":
			{
				return new Closure(this, "run");
			}
			
			
			case "battle":
			{
				return this.battle;
			}
			
			
			case "configure":
			{
				return new Closure(this, "configure");
			}
			
			
			case "addAttackerBoost":
			{
				return new Closure(this, "addAttackerBoost");
			}
			
			
			case "createCannonTurret":
			{
				return new Closure(this, "createCannonTurret");
			}
			
			
			case "createSlowBomb":
			{
				return new Closure(this, "createSlowBomb");
			}
			
			
			case "addMages":
			{
				return new Closure(this, "addMages");
			}
			
			
			case "createWall":
			{
				return new Closure(this, "createWall");
			}
			
			
			case "addLightningSpell":
			{
				return new Closure(this, "addLightningSpell");
			}
			
			
			case "createBomb":
			{
				return new Closure(this, "createBomb");
			}
			
			
			case "markers":
			{
				return this.markers;
			}
			
			
			case "addDefenderBoost":
			{
				return new Closure(this, "addDefenderBoost");
			}
			
			
			case "createArchersTurret":
			{
				return new Closure(this, "createArchersTurret");
			}
			
			
			case "setupCell":
			{
				return new Closure(this, "setupCell");
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * buildingIdAutoIncrement is the only numeric field answered here; it is widened to double.
	 */
	public  double __hx_getField_f(String field, boolean throwErrors, boolean isCheck)
	{
		switch (field)
		{
			case "buildingIdAutoIncrement":
			{
				return ((double) (this.buildingIdAutoIncrement) );
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField_f(field, throwErrors, isCheck);
	}
	
	
	/**
	 * Object fields are cast without checks, so a value of the wrong type throws
	 * ClassCastException. The counter goes through an int conversion instead.
	 */
	public  Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "buildingIdAutoIncrement":
			{
				this.buildingIdAutoIncrement = ((int) (int) haxe.lang.Runtime.toInt(value) );
				return value;
			}
			
			
			case "cfg":
			{
				this.cfg = ((BattleConfig) (value) );
				return value;
			}
			
			
			case "battle":
			{
				this.battle = ((Battle) (value) );
				return value;
			}
			
			
			case "markers":
			{
				this.markers = ((IntMap<Cell>) (value) );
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
	 * The int cast truncates toward zero, so 3.9 stores 3.
	 */
	public  double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "buildingIdAutoIncrement":
			{
				this.buildingIdAutoIncrement = ((int) (value) );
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
	 * Adds only the four data fields, not methods, ahead of the superclass's names.
	 */
	public  void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("battle");
		baseArr.push("buildingIdAutoIncrement");
		baseArr.push("markers");
		baseArr.push("cfg");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Arguments are read by position from dynargs and converted to the parameter types, and void
	 * methods answer null. Player and n arguments are passed through as they are, so a null still
	 * selects the default.
	 */
	public  java.lang.Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "createBomb":
			{
				return this.createBomb(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ));
			}
			
			
			case "createWall":
			{
				this.createWall(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ));
				return null;
			}
			
			
			case "createSlowBomb":
			{
				return this.createSlowBomb(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ));
			}
			
			
			case "createCannonTurret":
			{
				return this.createCannonTurret(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ));
			}
			
			
			case "createArchersTurret":
			{
				return this.createArchersTurret(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ));
			}
			
			
			case "addMages":
			{
				return this.addMages(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "addLightningSpell":
			{
				return this.addLightningSpell(((Object) (dynargs.__get(0)) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "addDefenderBoost":
			{
				return this.addDefenderBoost(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((String) (haxe.lang.Runtime.toString(dynargs.__get(1))) ), haxe.lang.Runtime.toDouble(dynargs.__get(2)));
			}
			
			
			case "setupObject":
			{
				this.setupObject(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(4))) ));
				return null;
			}
			
			
			case "getBattle":
			{
				return this.getBattle();
			}
			
			
			case "x":
			{
				return this.x();
			}
			
			
			case "y":
			{
				return this.y();
			}
			
			
			case "z":
			{
				return this.z();
			}
			
			
			case "setupCell":
			{
				this.setupCell(((Array<Object>) (dynargs.__get(0)) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ));
				return null;
			}
			
			
			case "addHero":
			{
				return this.addHero();
			}
			
			
			case "addGoblins":
			{
				return this.addGoblins(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "configure":
			{
				this.configure();
				return null;
			}
			
			
			case "addEagles":
			{
				return this.addEagles(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "createSimpleBuilding":
			{
				return this.createSimpleBuilding(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(1))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(2))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(3))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(4))) ), ((int) (haxe.lang.Runtime.toInt(dynargs.__get(5))) ), ((String) (haxe.lang.Runtime.toString(dynargs.__get(6))) ));
			}
			
			
			case "addRageSpell":
			{
				return this.addRageSpell(((Object) (dynargs.__get(0)) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "addKnights":
			{
				return this.addKnights(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			case "addAttackerBoost":
			{
				return this.addAttackerBoost(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((String) (haxe.lang.Runtime.toString(dynargs.__get(1))) ), haxe.lang.Runtime.toDouble(dynargs.__get(2)));
			}
			
			
			case "run":
			{
				this.run();
				return null;
			}
			
			
			case "buildConfig":
			{
				this.buildConfig(((Array<Object>) (dynargs.__get(0)) ));
				return null;
			}
			
			
			case "addNymph":
			{
				return this.addNymph(((int) (haxe.lang.Runtime.toInt(dynargs.__get(0))) ), ((Object) (dynargs.__get(1)) ));
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
