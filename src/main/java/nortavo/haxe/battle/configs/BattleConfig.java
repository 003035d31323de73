/*
 * Holds the full setup of one battle (attacker, defender, map, regions, resource lists, PvP score
 * settings, a top event, boost limits and a random seed) and turns it to and from a compact text
 * form. The initializer fills every list and sub-config except topEvent and pvpSettings, which
 * stay null until their add methods or unpack create them. The add methods append entries to the
 * lists. _getAllResources merges these lists with the defender's building loot, applies optional
 * custom boosts, and sums the amounts per resource id. pack and unpack must keep the same field
 * order, and the version number gates which fields unpack reads.
 */
package nortavo.haxe.battle.configs;

public class BattleConfig extends haxe.lang.HxObject implements nortavo.haxe.utils.IConfigPacker
{
	/**
	 * Leaves every field at its Java default, so references are null and ints are zero, and it
	 * skips the initializer. __hx_createEmpty uses it so a reflective caller can fill the fields
	 * itself. pack and _getAllResources read the list fields directly, so those lists must be set
	 * before either is called.
	 */
	public BattleConfig(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Runs the static initializer, so a config built this way has non-null lists, attacker,
	 * defender, map and boost limits, a fresh random seed, and the current battle version.
	 */
	public BattleConfig()
	{
		nortavo.haxe.battle.configs.BattleConfig.__hx_ctor_nortavo_haxe_battle_configs_BattleConfig(this);
	}
	
	
	/**
	 * The arr argument is ignored, so the result is always a fully initialized default config.
	 */
	public static   java.lang.Object __hx_create(haxe.root.Array arr)
	{
		return new nortavo.haxe.battle.configs.BattleConfig();
	}
	
	
	public static   java.lang.Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.configs.BattleConfig(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	/**
	 * A static initializer is used so that the constructor and reflective creation share one setup
	 * path. topEvent and pvpSettings are left null on purpose; the getters return null until
	 * addTopEvent or addPvpScoreSettings runs.
	 */
	public static   void __hx_ctor_nortavo_haxe_battle_configs_BattleConfig(nortavo.haxe.battle.configs.BattleConfig config)
	{
		config.maxPvpScore = 5000;
		config.duration = 0;
		config.rndSeed = 0;
		config.type = "pvp";
		// Std.random(9999) gives 0 to 9998, so the seed lands in 1 to 9999 and is never 0. This
		// overwrites the zero set just above. unpack later replaces the seed with the packed one,
		// so a rebuilt config replays with the same seed.
		config.rndSeed = (haxe.root.Std.random(9999) + 1);
		config.map = new nortavo.haxe.battle.configs.MapConfig();
		config.attacker = new nortavo.haxe.battle.configs.AttackerConfig();
		config.defender = new nortavo.haxe.battle.configs.DefenderConfig();
		config.resources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
		config.baseResources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
		config.starsResources = new haxe.root.Array<nortavo.haxe.battle.configs.StarsResourceConfig>();
		config.regions = new haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig>();
		// Taken from Battle at construction time and packed as plain text from format version 3
		// on. After unpack it holds whatever version wrote the data, not the running one.
		config.battleVersion = nortavo.haxe.battle.Battle.getVersion();
		config.boostLimitConfig = new nortavo.haxe.battle.configs.BoostLimitConfig();
		config.battleCost = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
	}
	
	
	/**
	 * Static and shared by every instance.
	 */
	public static  boolean SHOW_RESOURCES_WITH_BOOSTS = false;
	
	public   nortavo.haxe.battle.configs.AttackerConfig attacker;
	
	public   java.lang.String battleVersion;
	
	public   nortavo.haxe.battle.configs.MapConfig map;
	
	/**
	 * Set randomly at construction and overwritten by unpack or reflection.
	 */
	public   int rndSeed;
	
	/**
	 * Defaults to "pvp". pack writes it raw up to a "`", so the value must not contain a backtick
	 * or unpack will split it there.
	 */
	public   java.lang.String type;
	
	public   int duration;
	
	/**
	 * Null until addPvpScoreSettings or unpack creates it. pack writes a "`" for null, and unpack
	 * turns that back into null.
	 */
	public   nortavo.haxe.battle.configs.PvpScoreConfig pvpSettings;
	
	/**
	 * Defaults to 5000. It is only restored by unpack when the format version is 2 or higher.
	 */
	public   int maxPvpScore;
	
	/**
	 * Explicit resources. getResourcesForDistribution hands out this same array, and
	 * _getAllResources copies it before merging.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> resources;
	
	public   nortavo.haxe.battle.configs.BoostLimitConfig boostLimitConfig;
	
	public   nortavo.haxe.battle.configs.DefenderConfig defender;
	
	/**
	 * Optional. It contributes a synthetic resource to _getAllResources only when its totalAmount
	 * is above zero.
	 */
	public   nortavo.haxe.battle.configs.TopEventConfig topEvent;
	
	public   haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig> regions;
	
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> baseResources;
	
	public   haxe.root.Array<nortavo.haxe.battle.configs.StarsResourceConfig> starsResources;
	
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> battleCost;
	
	/**
	 * Creates the event on first call only. Later calls return the same object, so callers use
	 * this both to enable the event and to get it for editing.
	 */
	public   nortavo.haxe.battle.configs.TopEventConfig addTopEvent()
	{
		if ((this.topEvent == null))
		{
			this.topEvent = new nortavo.haxe.battle.configs.TopEventConfig();
		}
		
		return this.topEvent;
	}
	
	
	/**
	 * Creates the PvP settings once and returns the same instance on repeated calls, so settings
	 * written through it persist in this config.
	 */
	public   nortavo.haxe.battle.configs.PvpScoreConfig addPvpScoreSettings()
	{
		if ((this.pvpSettings == null))
		{
			this.pvpSettings = new nortavo.haxe.battle.configs.PvpScoreConfig();
		}
		
		return this.pvpSettings;
	}
	
	
	/**
	 * Returns the field's own array, not a copy, so pushes or edits by the caller change this
	 * config and what pack writes.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> getResourcesForDistribution()
	{
		return this.resources;
	}
	
	
	/**
	 * Only id and amount are set here. The entry goes into battleCost, which pack writes last and
	 * unpack reads only for format version 6 or higher.
	 */
	public   void addBattleCostResource(int id, int amount)
	{
		nortavo.haxe.battle.configs.ResourceConfig r = new nortavo.haxe.battle.configs.ResourceConfig();
		r.id = id;
		r.amount = amount;
		this.battleCost.push(r);
	}
	
	
	/**
	 * Returns the stored instance, so later edits by the caller show up in regions. No bounds
	 * check is made against the map size.
	 */
	public   nortavo.haxe.battle.configs.RegionConfig addRegion(int col, int row, int width, int height)
	{
		nortavo.haxe.battle.configs.RegionConfig r = new nortavo.haxe.battle.configs.RegionConfig();
		r.col = col;
		r.row = row;
		r.width = width;
		r.height = height;
		this.regions.push(r);
		return r;
	}
	
	
	public   nortavo.haxe.battle.configs.ResourceConfig addResource(int id, int amount, boolean isTakenFromDefender, java.lang.Object dropCount)
	{
		// dropCount is an optional boxed value: null becomes 0, and anything else goes through
		// Runtime.toInt.
		int dropCountN = ( ( haxe.lang.Runtime.eq(dropCount, null) ) ? ((int) (0) ) : (haxe.lang.Runtime.toInt(dropCount)) );
		nortavo.haxe.battle.configs.ResourceConfig r = new nortavo.haxe.battle.configs.ResourceConfig();
		r.id = id;
		r.amount = amount;
		r.isTakenFromDefender = isTakenFromDefender;
		r.dropCount = dropCountN;
		this.resources.push(r);
		return r;
	}
	
	
	/**
	 * Stars resources always start as not taken from the defender, with productionBuildingId 0 and
	 * dropCount 1, whatever the caller wants. The caller can change the returned object
	 * afterwards.
	 */
	public   nortavo.haxe.battle.configs.StarsResourceConfig addStarsResource(int id, int amount, int stars)
	{
		nortavo.haxe.battle.configs.StarsResourceConfig r = new nortavo.haxe.battle.configs.StarsResourceConfig();
		r.id = id;
		r.amount = amount;
		r.stars = stars;
		r.isTakenFromDefender = false;
		r.productionBuildingId = 0;
		r.dropCount = 1;
		this.starsResources.push(r);
		return r;
	}
	
	
	/**
	 * Base resources live in their own list. _getAllResources never reads them, so they are not
	 * included in the merged totals.
	 */
	public   void addBaseResource(int id, int amount)
	{
		nortavo.haxe.battle.configs.ResourceConfig r = new nortavo.haxe.battle.configs.ResourceConfig();
		r.id = id;
		r.amount = amount;
		this.baseResources.push(r);
	}
	
	
	public final   nortavo.haxe.battle.configs.TopEventConfig getTopEvent()
	{
		return this.topEvent;
	}
	
	
	public final   nortavo.haxe.battle.configs.PvpScoreConfig getPvpSettings()
	{
		return this.pvpSettings;
	}
	
	
	public final   nortavo.haxe.battle.configs.BoostLimitConfig getBoostLimitConfig()
	{
		return this.boostLimitConfig;
	}
	
	
	/**
	 * Passes false, so every modifier stays 1.0 and amounts are only merged by id. For example,
	 * resources [id 1: 50] plus a building holding [id 1: 30, id 2: 10] gives id 1 at 80 and id 2
	 * at 10.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> getAllResources()
	{
		return this._getAllResources(false);
	}
	
	
	/**
	 * Sums lootedStarmoney across all defender buildings. This returns 0 when there are no
	 * buildings. Explicit resources are not counted.
	 */
	public   int getAllStarmoney()
	{
		int total = 0;
		haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig> buildings = this.defender.getBuildings();
		int buildingIndex = 0;
		
		while (( buildingIndex < buildings.length ))
		{
			nortavo.haxe.battle.configs.BuildingConfig b = buildings.__get(buildingIndex);
			++ buildingIndex;
			total += b.lootedStarmoney;
		}
		
		return total;
	}
	
	
	/**
	 * Builds one list from the explicit resources, the loot of each defender building, and the top
	 * event amount. With withBoosts set, it scales each entry by its custom bonus, clamped by the
	 * boost limits. It then merges entries with equal id into one, summing the amounts. The source
	 * objects are copied first, so the method never changes this config's lists or the buildings'
	 * resources.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> _getAllResources(boolean withBoosts)
	{
		// The copy keeps this.resources itself out of the concat and push below. It is a shallow
		// array copy, so each entry is copied again further down before its amount is changed.
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> localResources = this.resources.copy();
		haxe.root.Array<nortavo.haxe.battle.configs.BuildingConfig> buildings = this.defender.getBuildings();
		int buildingIndex = 0;
		
		while (( buildingIndex < buildings.length ))
		{
			nortavo.haxe.battle.configs.BuildingConfig b = buildings.__get(buildingIndex);
			++ buildingIndex;
			haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> rr = b.getResources();
			
			// concat returns a new array, so only the local list grows. Empty building lists are
			// skipped to avoid building a new array for nothing.
			if ((rr.length > 0))
			{
				localResources = localResources.concat(rr);
			}
			
		}
		
		// The event becomes a plain resource entry with the event's resourceId and totalAmount,
		// marked as not taken from the defender. A missing event, or one with no amount, adds
		// nothing.
		if (( ( (this.topEvent != null) ) && ((this.topEvent.totalAmount > 0)) ))
		{
			nortavo.haxe.battle.configs.ResourceConfig topEventResource = new nortavo.haxe.battle.configs.ResourceConfig();
			topEventResource.id = this.topEvent.resourceId;
			topEventResource.amount = this.topEvent.totalAmount;
			topEventResource.isTakenFromDefender = false;
			localResources.push(topEventResource);
		}
		
		nortavo.haxe.battle.boosts.CustomBoosts localBoosts = null;
		
		if (withBoosts)
		{
			// The limits come from boostLimitConfig and are read later to clamp each modifier. The
			// CustomBoosts object is local to this call, so its modifier cache starts empty every
			// time.
			localBoosts = new nortavo.haxe.battle.boosts.CustomBoosts();
			localBoosts.boostLimit.configure(this.boostLimitConfig);
			haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> flagBoosts = this.attacker.getFlagBoosts();
			int boostIndex = 0;
			
			// attacker contributes its offensive custom boosts
			while (( boostIndex < flagBoosts.length ))
			{
				nortavo.haxe.battle.configs.BoostFlagsConfig bf = flagBoosts.__get(boostIndex);
				++ boostIndex;
				int flags = bf.flags;
				
				// An attacker boost counts only when its custom bit is set and its defensive bit
				// is clear.
				if ((( ( nortavo.haxe.battle.actors.ActorFlags.AFBoostDefensive & flags ) == 0 ) && (( nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom & flags ) != 0)))
				{
					localBoosts.boosts.push(bf);
				}
				
			}
			
			flagBoosts = this.defender.getFlagBoosts();
			boostIndex = 0;
			
			// defender contributes its defensive custom boosts
			while (( boostIndex < flagBoosts.length ))
			{
				nortavo.haxe.battle.configs.BoostFlagsConfig bf1 = flagBoosts.__get(boostIndex);
				++ boostIndex;
				int flags1 = bf1.flags;
				
				// A defender boost counts only when both its defensive and custom bits are set,
				// which is the opposite choice from the attacker loop.
				if (( ( ( nortavo.haxe.battle.actors.ActorFlags.AFBoostDefensive & flags1 ) != 0 ) && (( (flags1 & nortavo.haxe.battle.actors.ActorFlags.AFBoostCustom) != 0 )) ))
				{
					localBoosts.boosts.push(bf1);
				}
				
			}
			
		}
		
		{
			// Keyed by resource id. The first entry seen for an id becomes the stored one, and
			// later entries only add their amount to it.
			haxe.ds.IntMap<nortavo.haxe.battle.configs.ResourceConfig> resourcesStore = new haxe.ds.IntMap<nortavo.haxe.battle.configs.ResourceConfig>();
			this.attacker.getBoosts();
			
			int resourceIndex = 0;
			
			while (( resourceIndex < localResources.length ))
			{
				nortavo.haxe.battle.configs.ResourceConfig resource = localResources.__get(resourceIndex);
				++ resourceIndex;
				// Each entry gets a fresh object because the stored one is mutated by += below.
				// Without this copy, merged totals would be written into the config's own resource
				// and building entries.
				nortavo.haxe.battle.configs.ResourceConfig localResource = new nortavo.haxe.battle.configs.ResourceConfig();
				localResource.id = resource.id;
				localResource.amount = resource.amount;
				localResource.isTakenFromDefender = resource.isTakenFromDefender;
				localResource.productionBuildingId = resource.productionBuildingId;
				localResource.dropCount = resource.dropCount;
				// Stays 1.0 when boosts are off, so the amount is only truncated to int, which
				// changes nothing for whole numbers.
				double modifier = 1.0;
				
				if (( localBoosts != null ))
				{
					int cfId = localResource.id;
					
					// The modifier for each id is computed once per call and cached in
					// resourceModifiers, so the boost list is scanned only on the first entry with
					// that id.
					nortavo.haxe.battle.boosts.FloatResource cfZero = ((nortavo.haxe.battle.boosts.FloatResource) (localBoosts.resourceModifiers.get(cfId)) );
					
					if (( cfZero == null ))
					{
						cfZero = new nortavo.haxe.battle.boosts.FloatResource();
						cfZero.value = 1.0;
						haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> customBoosts = localBoosts.boosts;
						int customIndex = 0;
						
						while (( customIndex < customBoosts.length ))
						{
							nortavo.haxe.battle.configs.BoostFlagsConfig bf2 = customBoosts.__get(customIndex);
							++ customIndex;
							int flags2 = bf2.flags;
							
							// A boost matches when its bonus-resources bit is set and its data
							// part equals the resource id. Matches add their excess over 1 instead
							// of multiplying: boosts of 1.2 and 1.1 for id 3 give 1 + 0.2 + 0.1 =
							// 1.3.
							if (( ( (flags2 & nortavo.haxe.battle.actors.CustomFlags.CFBonusResources) != 0 ) && (( (flags2 & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == cfId )) ))
							{
								cfZero.value += ( bf2.value - 1.0 );
							}
							
						}
						
						localBoosts.resourceModifiers.set(cfId, cfZero);
					}
					
					modifier = cfZero.value;
					
					// looted and produced resources also get the bonus stored under id 0
					if (( ( localResource.isTakenFromDefender ) || ((localResource.productionBuildingId != 0)) ))
					{
						// Key 0 caches the common bonus, built from bonus-resource boosts whose
						// data part is 0. It is shared by every looted or produced entry.
						cfZero = ((nortavo.haxe.battle.boosts.FloatResource) (localBoosts.resourceModifiers.get(0)) );
						
						if (( cfZero == null ))
						{
							cfZero = new nortavo.haxe.battle.boosts.FloatResource();
							cfZero.value = 1.0;
							haxe.root.Array<nortavo.haxe.battle.configs.BoostFlagsConfig> commonBoosts = localBoosts.boosts;
							int commonIndex = 0;
							
							while (( commonIndex < commonBoosts.length ))
							{
								nortavo.haxe.battle.configs.BoostFlagsConfig bf3 = commonBoosts.__get(commonIndex);
								++ commonIndex;
								int flags3 = bf3.flags;
								
								if (( ( (nortavo.haxe.battle.actors.CustomFlags.CFBonusResources & flags3) != 0 ) && (( (flags3 & nortavo.haxe.battle.actors.CustomFlags.CFDataMask) == 0 )) ))
								{
									cfZero.value += ( bf3.value - 1.0 );
								}
								
							}
							
							localBoosts.resourceModifiers.set(0, cfZero);
						}
						
						// The common bonus is added to the id bonus, not multiplied. An id
						// modifier of 1.2 plus a common 1.1 gives 1.3.
						modifier += ( cfZero.value - 1.0 );
					}
					
					nortavo.haxe.battle.boosts.BoostLimit limit = localBoosts.boostLimit;
					
					// A limit of zero or less turns that side of the clamp off. With maxModifier
					// 1.25, a modifier of 1.3 becomes 1.25. The min check runs second, so if the
					// limits cross, the min value wins.
					if (( ( limit.maxModifier > 0 ) && ((limit.maxModifier < modifier)) ))
					{
						modifier = limit.maxModifier;
					}
					
					if (( ( limit.minModifier > 0 ) && ((limit.minModifier > modifier)) ))
					{
						modifier = limit.minModifier;
					}
					
				}
				
				double amount = localResource.amount;
				// The int cast truncates toward zero, so 101 at modifier 1.3 is 131.3 and becomes
				// 131. Each entry is scaled before merging, so looted and plain entries with the
				// same id can get different modifiers.
				localResource.amount = ((int) (amount * modifier) );
				
				nortavo.haxe.battle.configs.ResourceConfig res = ((nortavo.haxe.battle.configs.ResourceConfig) (resourcesStore.get(localResource.id)) );
				
				// In a merged entry, isTakenFromDefender, productionBuildingId and dropCount come
				// only from the first entry with that id.
				if (( res == null ))
				{
					resourcesStore.set(localResource.id, localResource);
				}
				else
				{
					res.amount += localResource.amount;
				}
				
			}
			
			// The result is rebuilt from the map's values, so its order follows IntMap iteration
			// and not the input order.
			localResources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
			java.lang.Object iterator = resourcesStore.iterator();
			
			while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(iterator, "hasNext", null)))
			{
				nortavo.haxe.battle.configs.ResourceConfig resource1 = ((nortavo.haxe.battle.configs.ResourceConfig) (haxe.lang.Runtime.callField(iterator, "next", null)) );
				localResources.push(resource1);
			}
			
		}
		
		return localResources;
	}
	
	
	/**
	 * Returns the live array, not a copy.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> getBaseResources()
	{
		return this.baseResources;
	}
	
	
	/**
	 * Returns the live array, so regions added through it are packed with this config.
	 */
	public   haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig> getRegions()
	{
		return this.regions;
	}
	
	
	/**
	 * Configures a new Battle from this config, runs the automatic fight with the given class
	 * name, and returns the battle so the caller can read its outcome.
	 */
	public   nortavo.haxe.battle.Battle autoFight(java.lang.String battleClass)
	{
		nortavo.haxe.battle.Battle b = new nortavo.haxe.battle.Battle();
		b.configure(this);
		b.autoFight(battleClass);
		return b;
	}
	
	
	/**
	 * Writes a block that starts with the format version "6^" and ends with "~depth~". Scalars end
	 * with "`", each list is written as "count!" followed by its items, and a null nested block is
	 * written as a single "`". Nested blocks get depth + 1, so their end markers differ from this
	 * block's. The field order here must match unpack exactly.
	 */
	public   java.lang.String pack(java.lang.Object depth)
	{
		// depth is optional: null means 0, the top level.
		int depthValue = ( ( haxe.lang.Runtime.eq(depth, null) ) ? ((int) (0) ) : (haxe.lang.Runtime.toInt(depth)) );
		java.lang.String data = "";
		
		if ((this.attacker == null))
		{
			data = ( data + "6^`" );
		}
		else
		{
			// The attacker writes its own nested block at depth + 1, which unpack reads back
			// through AttackerConfig.unpack.
			data = ( data + "6^" + this.attacker.pack(( depthValue + 1 )) );
		}
		
		// The count is written before the items so unpack knows how many entries to read.
		data = ( data + this.baseResources.length );
		data = ( data + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> baseList = this.baseResources;
		int baseIndex = 0;
		
		while (( baseIndex < baseList.length ))
		{
			nortavo.haxe.battle.configs.ResourceConfig c1 = baseList.__get(baseIndex);
			++ baseIndex;
			
			// A null list item is written as "`" in place of a packed entry.
			if ((c1 == null))
			{
				data = ( data + "`" );
			}
			else
			{
				data = ( data + c1.pack(( 1 + depthValue )) );
			}
			
		}
		
		if ((this.defender == null))
		{
			data = ( data + "`" );
		}
		else
		{
			data = ( data + this.defender.pack(( depthValue + 1 )) );
		}
		
		// Written between the defender and the map, in the place where unpack reads it.
		data = ( data + this.duration );
		data = ( data + "`" );
		
		if ((this.map == null))
		{
			data = ( data + "`" );
		}
		else
		{
			// The map is written inline with its own version "1^". Its cells sit one level deeper,
			// at depth + 2 from this block, and the map closes with "~depth+1~".
			int mapDepth = ( 1 + depthValue );
			java.lang.String mapData = ( "1^" + this.map.blockingCells.length + "!" );
			haxe.root.Array<nortavo.haxe.battle.configs.CoordinateConfig> cells = this.map.blockingCells;
			int cellIndex = 0;
			
			while (( cellIndex < cells.length ))
			{
				nortavo.haxe.battle.configs.CoordinateConfig cell = cells.__get(cellIndex);
				++ cellIndex;
				
				if ((cell == null))
				{
					mapData = ( mapData + "`" );
				}
				else
				{
					// A cell at col 3, row 7 in a top-level config packs as "1^3`7`~2~".
					mapData = ( mapData + "1^" + cell.col + "`" + cell.row + "`" + "~" + ( mapDepth + 1 ) + "~" );
				}
				
			}
			
			// cols and rows come after the cell list, matching the order unpack reads.
			mapData = ( mapData + this.map.cols + "`" );
			mapData = ( mapData + this.map.rows + "`" );
			mapData = ( mapData + "~" + mapDepth + "~" );
			data = ( data + mapData );
		}
		
		data = ( data + this.regions.length );
		data = ( data + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig> regionList = this.regions;
		int regionIndex = 0;
		
		while (( regionIndex < regionList.length ))
		{
			nortavo.haxe.battle.configs.RegionConfig c2 = regionList.__get(regionIndex);
			++ regionIndex;
			
			if ((c2 == null))
			{
				data = ( data + "`" );
			}
			else
			{
				// Fields are written in the order col, height, row, width, and unpack must read
				// them in that same order. A region at col 2, height 3, row 4, width 5 at depth 0
				// packs as "1^2`3`4`5`~1~".
				data = ( data + "1^" + c2.col + "`" + c2.height + "`" + c2.row + "`" + c2.width + "`" + "~" + ( depthValue + 1 ) + "~" );
			}
			
		}
		
		data = ( data + this.resources.length );
		data = ( data + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> resourceList = this.resources;
		int resourceIndex = 0;
		
		while (( resourceIndex < resourceList.length ))
		{
			nortavo.haxe.battle.configs.ResourceConfig c3 = resourceList.__get(resourceIndex);
			++ resourceIndex;
			
			if ((c3 == null))
			{
				data = ( data + "`" );
			}
			else
			{
				data = ( data + c3.pack(( 1 + depthValue )) );
			}
			
		}
		
		// rndSeed is written so that an unpacked copy replays the same random sequence.
		data = ( data + this.rndSeed );
		data = ( data + "`" );
		data = ( data + this.maxPvpScore );
		data = ( data + "`" );
		
		if ((this.pvpSettings == null))
		{
			data = ( data + "`" );
		}
		else
		{
			nortavo.haxe.battle.configs.PvpScoreConfig pvp = this.pvpSettings;
			// Written as version 2 with eleven values. The one float, playersBdDiffK, goes through
			// Runtime.toString, and unpack reads it with parseFloat.
			java.lang.String pvpData = ( "2^" + pvp.maxPlayersBdDiff + "`" );
			pvpData = ( pvpData + pvp.minBdPerStar + "`" );
			pvpData = ( pvpData + haxe.lang.Runtime.toString(java.lang.Double.valueOf(pvp.playersBdDiffK)) + "`" );
			pvpData = ( pvpData + pvp.minLooseBd + "`" );
			pvpData = ( pvpData + pvp.minWinBd + "`" );
			pvpData = ( pvpData + pvp.progressLooseBd + "`" );
			pvpData = ( pvpData + pvp.progressWinBd + "`" );
			pvpData = ( pvpData + pvp.spawnLooseBd + "`" );
			pvpData = ( pvpData + pvp.spawnWinBd + "`" );
			pvpData = ( pvpData + pvp.starLooseBd + "`" );
			pvpData = ( pvpData + pvp.starWinBd + "`" );
			pvpData = ( pvpData + "~" + ( depthValue + 1 ) + "~" );
			data = ( data + pvpData );
		}
		
		if ((this.topEvent == null))
		{
			data = ( data + "`" );
		}
		else
		{
			nortavo.haxe.battle.configs.TopEventConfig event = this.topEvent;
			// Written as version 2: the multiplier count with "!", each multiplier as float text,
			// then resourceId, progressEnd, progressStart and totalAmount.
			java.lang.String eventData = ( "2^" + event.multipliers.length + "!" );
			haxe.root.Array<java.lang.Object> multipliers = event.multipliers;
			int multiplierIndex = 0;
			
			while (( multiplierIndex < multipliers.length ))
			{
				double multiplier = haxe.lang.Runtime.toDouble(multipliers.__get(multiplierIndex));
				++ multiplierIndex;
				eventData = ( eventData + haxe.lang.Runtime.toString(java.lang.Double.valueOf(multiplier)) + "`" );
			}
			
			eventData = ( eventData + event.resourceId + "`" );
			eventData = ( eventData + event.progressEnd + "`" );
			eventData = ( eventData + event.progressStart + "`" );
			eventData = ( eventData + event.totalAmount + "`" );
			eventData = ( eventData + "~" + ( depthValue + 1 ) + "~" );
			data = ( data + eventData );
		}
		
		// type and battleVersion are written raw, each ending at the next "`", so neither may
		// contain a backtick.
		data = ( data + this.type );
		data = ( data + "`" );
		data = ( data + this.battleVersion );
		data = ( data + "`" );
		
		if ((this.boostLimitConfig == null))
		{
			data = ( data + "`" );
		}
		else
		{
			// The nested block is at depth + 1. Unpack reads it only for format version 4 and
			// above.
			data = ( data + this.boostLimitConfig.pack(( 1 + depthValue )) );
		}
		
		// The stars list and then battleCost are written last, matching the version 5 and 6
		// branches in unpack.
		data = ( data + this.starsResources.length );
		data = ( data + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.StarsResourceConfig> starsList = this.starsResources;
		int starsIndex = 0;
		
		while (( starsIndex < starsList.length ))
		{
			nortavo.haxe.battle.configs.StarsResourceConfig c4 = starsList.__get(starsIndex);
			++ starsIndex;
			
			if ((c4 == null))
			{
				data = ( data + "`" );
			}
			else
			{
				data = ( data + c4.pack(( 1 + depthValue )) );
			}
			
		}
		
		data = ( data + this.battleCost.length );
		data = ( data + "!" );
		haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig> costList = this.battleCost;
		int costIndex = 0;
		
		while (( costIndex < costList.length ))
		{
			nortavo.haxe.battle.configs.ResourceConfig c5 = costList.__get(costIndex);
			++ costIndex;
			
			if ((c5 == null))
			{
				data = ( data + "`" );
			}
			else
			{
				data = ( data + c5.pack(( 1 + depthValue )) );
			}
			
		}
		
		// The closing "~depth~" lets unpack skip anything it did not read and find the end of this
		// block.
		data = ( data + "~" );
		data = ( data + depthValue );
		data = ( data + "~" );
		return data;
	}
	
	
	/**
	 * Reads a block written by pack, starting at offset, into this object and returns the position
	 * just past the block's end marker. Nested configs reuse existing objects when present, and a
	 * "`" in place of a block sets that field to null. Fields added in later format versions are
	 * read only when the header version allows.
	 */
	public   int unpack(java.lang.String data, java.lang.Object offset, java.lang.Object depth)
	{
		int depthValue = ( ( haxe.lang.Runtime.eq(depth, null) ) ? ((int) (0) ) : (haxe.lang.Runtime.toInt(depth)) );
		int offsetValue = ( ( haxe.lang.Runtime.eq(offset, null) ) ? ((int) (0) ) : (haxe.lang.Runtime.toInt(offset)) );
		int apos = 0;
		int ppos = 0;
		int count = 0;
		// The header version is the text between offset and the first "^". If no "^" is found,
		// indexOf gives -1 and the substring bounds no longer describe a header.
		apos = haxe.lang.StringExt.indexOf(data, "^", offsetValue);
		int version = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, offsetValue, apos)));
		ppos = ( apos + 1 );
		
		// Below version 1 nothing is read, and the position jumps straight to the end marker.
		if ((version >= 1))
		{
			// a single "`" in place of a nested block means null
			if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
			{
				this.attacker = null;
				++ ppos;
			}
			else
			{
				if ((this.attacker == null))
				{
					this.attacker = new nortavo.haxe.battle.configs.AttackerConfig();
				}
				
				// Nested unpack calls return the position after their own block, and parsing
				// continues from there.
				ppos = this.attacker.unpack(data, ppos, ( 1 + depthValue ));
			}
			
			// A list is created only when it is null. Entries are then pushed onto the existing
			// array, so unpacking into a config that already has entries keeps the old ones in
			// front of the new ones.
			if ((this.baseResources == null))
			{
				this.baseResources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
			}
			
			apos = haxe.lang.StringExt.indexOf(data, "!", ppos);
			count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
			ppos = ( apos + 1 );
			
			{
				int baseIndex = 0;
				
				// Each item is unpacked with no check for the "`" that pack writes for a null
				// item.
				while (( baseIndex < count ))
				{
					++ baseIndex;
					nortavo.haxe.battle.configs.ResourceConfig n = new nortavo.haxe.battle.configs.ResourceConfig();
					ppos = n.unpack(data, ppos, ( 1 + depthValue ));
					this.baseResources.push(n);
				}
				
			}
			
			if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
			{
				this.defender = null;
				++ ppos;
			}
			else
			{
				if ((this.defender == null))
				{
					this.defender = new nortavo.haxe.battle.configs.DefenderConfig();
				}
				
				ppos = this.defender.unpack(data, ppos, ( 1 + depthValue ));
			}
			
			// Reads up to the next "`", so duration must sit right after the defender block.
			apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
			this.duration = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
			ppos = ( apos + 1 );
			
			if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
			{
				this.map = null;
				++ ppos;
			}
			else
			{
				if ((this.map == null))
				{
					this.map = new nortavo.haxe.battle.configs.MapConfig();
				}
				
				// Mirrors the inline map writer in pack: version, cell count, cells, cols and
				// rows, then the map's end marker.
				nortavo.haxe.battle.configs.MapConfig mapConfig = this.map;
				int mapDepth = ( 1 + depthValue );
				int mapApos = 0;
				int mapPos = 0;
				mapApos = haxe.lang.StringExt.indexOf(data, "^", ppos);
				int mapVersion = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, mapApos)));
				mapPos = ( mapApos + 1 );
				
				if ((mapVersion >= 1))
				{
					if ((mapConfig.blockingCells == null))
					{
						mapConfig.blockingCells = new haxe.root.Array<nortavo.haxe.battle.configs.CoordinateConfig>();
					}
					
					mapApos = haxe.lang.StringExt.indexOf(data, "!", mapPos);
					int cellCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
					mapPos = ( mapApos + 1 );
					
					{
						int cellIndex = 0;
						
						while (( cellIndex < cellCount ))
						{
							++ cellIndex;
							nortavo.haxe.battle.configs.CoordinateConfig n1 = new nortavo.haxe.battle.configs.CoordinateConfig(null, null);
							mapApos = haxe.lang.StringExt.indexOf(data, "^", mapPos);
							int cellVersion = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
							mapPos = ( mapApos + 1 );
							
							if ((cellVersion >= 1))
							{
								mapApos = haxe.lang.StringExt.indexOf(data, "`", mapPos);
								n1.col = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
								mapPos = ( mapApos + 1 );
								mapApos = haxe.lang.StringExt.indexOf(data, "`", mapPos);
								n1.row = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
								mapPos = ( mapApos + 1 );
							}
							
							{
								// Jumping to the cell's "~depth~" marker skips any fields a newer
								// cell version may add. When the marker is missing, parsing
								// continues from where the fields ended.
								java.lang.String stopPrefix = "~";
								stopPrefix = ( stopPrefix + ( mapDepth + 1 ) );
								stopPrefix = ( stopPrefix + "~" );
								int stopPos = haxe.lang.StringExt.indexOf(data, stopPrefix, mapPos);
								
								if ((stopPos >= 0))
								{
									mapPos = ( stopPos + stopPrefix.length() );
								}
								
							}
							
							mapConfig.blockingCells.push(n1);
						}
						
					}
					
					mapApos = haxe.lang.StringExt.indexOf(data, "`", mapPos);
					mapConfig.cols = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
					mapPos = ( mapApos + 1 );
					mapApos = haxe.lang.StringExt.indexOf(data, "`", mapPos);
					mapConfig.rows = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, mapPos, mapApos)));
					mapPos = ( mapApos + 1 );
				}
				
				{
					// The map's own end marker at mapDepth is consumed here, so the outer parse
					// resumes right after the map.
					java.lang.String stopPrefix1 = "~";
					stopPrefix1 = ( stopPrefix1 + mapDepth );
					stopPrefix1 = ( stopPrefix1 + "~" );
					int stopPos1 = haxe.lang.StringExt.indexOf(data, stopPrefix1, mapPos);
					
					if ((stopPos1 >= 0))
					{
						mapPos = ( stopPos1 + stopPrefix1.length() );
					}
					
				}
				
				ppos = mapPos;
			}
			
			if ((this.regions == null))
			{
				this.regions = new haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig>();
			}
			
			apos = haxe.lang.StringExt.indexOf(data, "!", ppos);
			count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
			ppos = ( apos + 1 );
			
			{
				int regionIndex = 0;
				
				while (( regionIndex < count ))
				{
					++ regionIndex;
					nortavo.haxe.battle.configs.RegionConfig n2 = new nortavo.haxe.battle.configs.RegionConfig();
					// Regions are parsed inline in the pack order col, height, row, width.
					apos = haxe.lang.StringExt.indexOf(data, "^", ppos);
					int regionVersion = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
					ppos = ( apos + 1 );
					
					if ((regionVersion >= 1))
					{
						apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
						n2.col = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
						ppos = ( apos + 1 );
						apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
						n2.height = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
						ppos = ( apos + 1 );
						apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
						n2.row = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
						ppos = ( apos + 1 );
						apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
						n2.width = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
						ppos = ( apos + 1 );
					}
					
					{
						// Skipping to the region's end marker lets newer region versions carry
						// extra fields that this reader ignores.
						java.lang.String stopPrefix2 = "~";
						stopPrefix2 = ( stopPrefix2 + ( depthValue + 1 ) );
						stopPrefix2 = ( stopPrefix2 + "~" );
						int stopPos2 = haxe.lang.StringExt.indexOf(data, stopPrefix2, ppos);
						
						if ((stopPos2 >= 0))
						{
							ppos = ( stopPos2 + stopPrefix2.length() );
						}
						
					}
					
					this.regions.push(n2);
				}
				
			}
			
			if ((this.resources == null))
			{
				this.resources = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
			}
			
			apos = haxe.lang.StringExt.indexOf(data, "!", ppos);
			count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
			ppos = ( apos + 1 );
			
			{
				int resourceIndex = 0;
				
				while (( resourceIndex < count ))
				{
					++ resourceIndex;
					nortavo.haxe.battle.configs.ResourceConfig n3 = new nortavo.haxe.battle.configs.ResourceConfig();
					ppos = n3.unpack(data, ppos, ( 1 + depthValue ));
					this.resources.push(n3);
				}
				
			}
			
			// Overwrites the random seed made at construction, so an unpacked config reproduces
			// the packed battle.
			apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
			this.rndSeed = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
			ppos = ( apos + 1 );
			
			// Data with version 1 stops after rndSeed. maxPvpScore, pvpSettings, topEvent and type
			// then keep whatever values this object already had.
			if ((version >= 2))
			{
				apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
				this.maxPvpScore = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
				ppos = ( apos + 1 );
				
				if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
				{
					this.pvpSettings = null;
					++ ppos;
				}
				else
				{
					if ((this.pvpSettings == null))
					{
						this.pvpSettings = new nortavo.haxe.battle.configs.PvpScoreConfig();
					}
					
					nortavo.haxe.battle.configs.PvpScoreConfig pvp = this.pvpSettings;
					int pvpApos = 0;
					int pvpPos = 0;
					pvpApos = haxe.lang.StringExt.indexOf(data, "^", ppos);
					int pvpVersion = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, pvpApos)));
					pvpPos = ( pvpApos + 1 );
					
					if ((pvpVersion >= 1))
					{
						pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
						pvp.maxPlayersBdDiff = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
						pvpPos = ( pvpApos + 1 );
						pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
						pvp.minBdPerStar = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
						pvpPos = ( pvpApos + 1 );
						pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
						// The only float in the PvP block, so it is read with parseFloat instead
						// of parseInt.
						pvp.playersBdDiffK = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(data, pvpPos, pvpApos));
						pvpPos = ( pvpApos + 1 );
						
						// PvP version 1 holds only the first three values. The eight win and lose
						// values need version 2.
						if ((pvpVersion >= 2))
						{
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.minLooseBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.minWinBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.progressLooseBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.progressWinBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.spawnLooseBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.spawnWinBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.starLooseBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
							pvpApos = haxe.lang.StringExt.indexOf(data, "`", pvpPos);
							pvp.starWinBd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, pvpPos, pvpApos)));
							pvpPos = ( pvpApos + 1 );
						}
						
					}
					
					{
						java.lang.String stopPrefix3 = "~";
						stopPrefix3 = ( stopPrefix3 + ( depthValue + 1 ) );
						stopPrefix3 = ( stopPrefix3 + "~" );
						int stopPos3 = haxe.lang.StringExt.indexOf(data, stopPrefix3, pvpPos);
						
						if ((stopPos3 >= 0))
						{
							pvpPos = ( stopPos3 + stopPrefix3.length() );
						}
						
					}
					
					ppos = pvpPos;
				}
				
				if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
				{
					this.topEvent = null;
					++ ppos;
				}
				else
				{
					if ((this.topEvent == null))
					{
						this.topEvent = new nortavo.haxe.battle.configs.TopEventConfig();
					}
					
					nortavo.haxe.battle.configs.TopEventConfig event = this.topEvent;
					int eventApos = 0;
					int eventPos = 0;
					eventApos = haxe.lang.StringExt.indexOf(data, "^", ppos);
					int eventVersion = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, eventApos)));
					eventPos = ( eventApos + 1 );
					
					// Event version 1 carries the multipliers and resourceId. Version 2 adds
					// progressEnd, progressStart and totalAmount.
					if ((eventVersion >= 1))
					{
						if ((event.multipliers == null))
						{
							event.multipliers = new haxe.root.Array<java.lang.Object>();
						}
						
						eventApos = haxe.lang.StringExt.indexOf(data, "!", eventPos);
						int multiplierCount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, eventPos, eventApos)));
						eventPos = ( eventApos + 1 );
						
						{
							int multiplierIndex = 0;
							
							while (( multiplierIndex < multiplierCount ))
							{
								++ multiplierIndex;
								eventApos = haxe.lang.StringExt.indexOf(data, "`", eventPos);
								double n4 = haxe.root.Std.parseFloat(haxe.lang.StringExt.substring(data, eventPos, eventApos));
								eventPos = ( eventApos + 1 );
								// Multipliers are appended to any that already exist, the same as
								// the other lists.
								event.multipliers.push(n4);
							}
							
						}
						
						eventApos = haxe.lang.StringExt.indexOf(data, "`", eventPos);
						event.resourceId = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, eventPos, eventApos)));
						eventPos = ( eventApos + 1 );
						
						// Without version 2, totalAmount keeps its previous value.
						// _getAllResources adds the event resource only when that value is above
						// zero.
						if ((eventVersion >= 2))
						{
							eventApos = haxe.lang.StringExt.indexOf(data, "`", eventPos);
							event.progressEnd = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, eventPos, eventApos)));
							eventPos = ( eventApos + 1 );
							eventApos = haxe.lang.StringExt.indexOf(data, "`", eventPos);
							event.progressStart = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, eventPos, eventApos)));
							eventPos = ( eventApos + 1 );
							eventApos = haxe.lang.StringExt.indexOf(data, "`", eventPos);
							event.totalAmount = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, eventPos, eventApos)));
							eventPos = ( eventApos + 1 );
						}
						
					}
					
					{
						java.lang.String stopPrefix4 = "~";
						stopPrefix4 = ( stopPrefix4 + ( depthValue + 1 ) );
						stopPrefix4 = ( stopPrefix4 + "~" );
						int stopPos4 = haxe.lang.StringExt.indexOf(data, stopPrefix4, eventPos);
						
						if ((stopPos4 >= 0))
						{
							eventPos = ( stopPos4 + stopPrefix4.length() );
						}
						
					}
					
					ppos = eventPos;
				}
				
				apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
				// Read raw up to the next "`", with no number parsing.
				this.type = haxe.lang.StringExt.substring(data, ppos, apos);
				ppos = ( apos + 1 );
				
				// Each newer format version adds fields after the ones before it, so the checks
				// nest: a version 6 reader passes through the 3, 4 and 5 branches first.
				if ((version >= 3))
				{
					apos = haxe.lang.StringExt.indexOf(data, "`", ppos);
					this.battleVersion = haxe.lang.StringExt.substring(data, ppos, apos);
					ppos = ( apos + 1 );
					
					if ((version >= 4))
					{
						if (( ( ( ppos < data.length() ) ? ((int) (data.charAt(ppos)) ) : -1 ) == 96 ))
						{
							this.boostLimitConfig = null;
							++ ppos;
						}
						else
						{
							if ((this.boostLimitConfig == null))
							{
								this.boostLimitConfig = new nortavo.haxe.battle.configs.BoostLimitConfig();
							}
							
							// Returns the position after the boost-limit block, where the stars
							// list count begins.
							ppos = this.boostLimitConfig.unpack(data, ppos, ( 1 + depthValue ));
						}
						
						if ((version >= 5))
						{
							if ((this.starsResources == null))
							{
								this.starsResources = new haxe.root.Array<nortavo.haxe.battle.configs.StarsResourceConfig>();
							}
							
							apos = haxe.lang.StringExt.indexOf(data, "!", ppos);
							count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
							ppos = ( apos + 1 );
							
							{
								int starsIndex = 0;
								
								while (( starsIndex < count ))
								{
									++ starsIndex;
									nortavo.haxe.battle.configs.StarsResourceConfig n5 = new nortavo.haxe.battle.configs.StarsResourceConfig();
									ppos = n5.unpack(data, ppos, ( 1 + depthValue ));
									this.starsResources.push(n5);
								}
								
							}
							
							if ((version >= 6))
							{
								if ((this.battleCost == null))
								{
									this.battleCost = new haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>();
								}
								
								apos = haxe.lang.StringExt.indexOf(data, "!", ppos);
								count = haxe.lang.Runtime.toInt(haxe.root.Std.parseInt(haxe.lang.StringExt.substring(data, ppos, apos)));
								ppos = ( apos + 1 );
								
								{
									int costIndex = 0;
									
									while (( costIndex < count ))
									{
										++ costIndex;
										nortavo.haxe.battle.configs.ResourceConfig n6 = new nortavo.haxe.battle.configs.ResourceConfig();
										ppos = n6.unpack(data, ppos, ( 1 + depthValue ));
										this.battleCost.push(n6);
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// skip to the end marker of this block
		java.lang.String stopPrefix5 = "~";
		stopPrefix5 = ( stopPrefix5 + depthValue );
		stopPrefix5 = ( stopPrefix5 + "~" );
		// The first "~depth~" after the current position closes this block. If no marker is found,
		// the position stays where parsing stopped.
		int stopPos5 = haxe.lang.StringExt.indexOf(data, stopPrefix5, ppos);
		
		if ((stopPos5 >= 0))
		{
			ppos = ( stopPos5 + stopPrefix5.length() );
		}
		
		return ppos;
	}
	
	
	/**
	 * Reflective read by name. Fields return their values, with ints boxed. Method names return a
	 * Closure bound to this object. Unknown names go to the superclass.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "starsResources":
			{
				return this.starsResources;
			}
			
			case "duration":
			{
				return this.duration;
			}
			
			case "resources":
			{
				return this.resources;
			}
			
			case "addTopEvent":
			{
				return new haxe.lang.Closure(this, "addTopEvent");
			}
			
			case "getResourcesForDistribution":
			{
				return new haxe.lang.Closure(this, "getResourcesForDistribution");
			}
			
			case "addBattleCostResource":
			{
				return new haxe.lang.Closure(this, "addBattleCostResource");
			}
			
			case "addResource":
			{
				return new haxe.lang.Closure(this, "addResource");
			}
			
			case "topEvent":
			{
				return this.topEvent;
			}
			
			case "unpack":
			{
				return new haxe.lang.Closure(this, "unpack");
			}
			
			case "getPvpSettings":
			{
				return new haxe.lang.Closure(this, "getPvpSettings");
			}
			
			case "_getAllResources":
			{
				return new haxe.lang.Closure(this, "_getAllResources");
			}
			
			case "pvpSettings":
			{
				return this.pvpSettings;
			}
			
			case "addRegion":
			{
				return new haxe.lang.Closure(this, "addRegion");
			}
			
			case "map":
			{
				return this.map;
			}
			
			case "pack":
			{
				return new haxe.lang.Closure(this, "pack");
			}
			
			case "type":
			{
				return this.type;
			}
			
			case "addBaseResource":
			{
				return new haxe.lang.Closure(this, "addBaseResource");
			}
			
			case "maxPvpScore":
			{
				return this.maxPvpScore;
			}
			
			case "getBoostLimitConfig":
			{
				return new haxe.lang.Closure(this, "getBoostLimitConfig");
			}
			
			case "attacker":
			{
				return this.attacker;
			}
			
			case "getAllStarmoney":
			{
				return new haxe.lang.Closure(this, "getAllStarmoney");
			}
			
			case "defender":
			{
				return this.defender;
			}
			
			case "getAllResources":
			{
				return new haxe.lang.Closure(this, "getAllResources");
			}
			
			case "getBaseResources":
			{
				return new haxe.lang.Closure(this, "getBaseResources");
			}
			
			case "regions":
			{
				return this.regions;
			}
			
			case "getTopEvent":
			{
				return new haxe.lang.Closure(this, "getTopEvent");
			}
			
			case "rndSeed":
			{
				return this.rndSeed;
			}
			
			case "addStarsResource":
			{
				return new haxe.lang.Closure(this, "addStarsResource");
			}
			
			case "autoFight":
			{
				return new haxe.lang.Closure(this, "autoFight");
			}
			
			case "battleVersion":
			{
				return this.battleVersion;
			}
			
			case "addPvpScoreSettings":
			{
				return new haxe.lang.Closure(this, "addPvpScoreSettings");
			}
			
			case "boostLimitConfig":
			{
				return this.boostLimitConfig;
			}
			
			case "battleCost":
			{
				return this.battleCost;
			}
			
			case "baseResources":
			{
				return this.baseResources;
			}
			
			case "getRegions":
			{
				return new haxe.lang.Closure(this, "getRegions");
			}
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Numeric path for the three int fields, which returns them widened to double without boxing.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "duration":
			{
				return ((double) (this.duration) );
			}
			
			case "rndSeed":
			{
				return ((double) (this.rndSeed) );
			}
			
			case "maxPvpScore":
			{
				return ((double) (this.maxPvpScore) );
			}
			
			default:
			{
				return super.__hx_getField_f(field, throwErrors, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * Adds the sixteen instance field names before the superclass adds its own. Methods and the
	 * static flag are not listed.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("battleCost");
		baseArr.push("starsResources");
		baseArr.push("boostLimitConfig");
		baseArr.push("battleVersion");
		baseArr.push("topEvent");
		baseArr.push("pvpSettings");
		baseArr.push("type");
		baseArr.push("maxPvpScore");
		baseArr.push("regions");
		baseArr.push("baseResources");
		baseArr.push("resources");
		baseArr.push("defender");
		baseArr.push("attacker");
		baseArr.push("duration");
		baseArr.push("map");
		baseArr.push("rndSeed");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
	/**
	 * Reflective call by name with positional arguments taken from dynargs and converted with
	 * Runtime helpers. Void methods give null. addResource passes its fourth argument through
	 * unconverted, so a null there still means dropCount 0.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		switch (field)
		{
			case "addTopEvent":
			{
				return this.addTopEvent();
			}
			
			case "getResourcesForDistribution":
			{
				return this.getResourcesForDistribution();
			}
			
			case "addBattleCostResource":
			{
				this.addBattleCostResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			}
			
			case "addResource":
			{
				return this.addResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toBool(dynargs.__get(2)), dynargs.__get(3));
			}
			
			case "unpack":
			{
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			}
			
			case "getPvpSettings":
			{
				return this.getPvpSettings();
			}
			
			case "_getAllResources":
			{
				return this._getAllResources(haxe.lang.Runtime.toBool(dynargs.__get(0)));
			}
			
			case "addRegion":
			{
				return this.addRegion(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
			}
			
			case "pack":
			{
				return this.pack(dynargs.__get(0));
			}
			
			case "addBaseResource":
			{
				this.addBaseResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			}
			
			case "getBoostLimitConfig":
			{
				return this.getBoostLimitConfig();
			}
			
			case "getAllStarmoney":
			{
				return this.getAllStarmoney();
			}
			
			case "getAllResources":
			{
				return this.getAllResources();
			}
			
			case "getBaseResources":
			{
				return this.getBaseResources();
			}
			
			case "getTopEvent":
			{
				return this.getTopEvent();
			}
			
			case "addStarsResource":
			{
				return this.addStarsResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)));
			}
			
			case "autoFight":
			{
				return this.autoFight(haxe.lang.Runtime.toString(dynargs.__get(0)));
			}
			
			case "addPvpScoreSettings":
			{
				return this.addPvpScoreSettings();
			}
			
			case "getRegions":
			{
				return this.getRegions();
			}
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
	}
	
	
	/**
	 * Reflective write. Object fields are cast, so a value of the wrong type throws
	 * ClassCastException. Int and string fields go through Runtime converters. The value passed in
	 * is returned unchanged.
	 */
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "starsResources":
			{
				this.starsResources = ((haxe.root.Array<nortavo.haxe.battle.configs.StarsResourceConfig>) (value) );
				return value;
			}
			
			case "duration":
			{
				this.duration = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "resources":
			{
				this.resources = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
				return value;
			}
			
			case "topEvent":
			{
				this.topEvent = ((nortavo.haxe.battle.configs.TopEventConfig) (value) );
				return value;
			}
			
			case "pvpSettings":
			{
				this.pvpSettings = ((nortavo.haxe.battle.configs.PvpScoreConfig) (value) );
				return value;
			}
			
			case "map":
			{
				this.map = ((nortavo.haxe.battle.configs.MapConfig) (value) );
				return value;
			}
			
			case "type":
			{
				this.type = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			case "maxPvpScore":
			{
				this.maxPvpScore = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "attacker":
			{
				this.attacker = ((nortavo.haxe.battle.configs.AttackerConfig) (value) );
				return value;
			}
			
			case "defender":
			{
				this.defender = ((nortavo.haxe.battle.configs.DefenderConfig) (value) );
				return value;
			}
			
			case "regions":
			{
				this.regions = ((haxe.root.Array<nortavo.haxe.battle.configs.RegionConfig>) (value) );
				return value;
			}
			
			case "rndSeed":
			{
				this.rndSeed = haxe.lang.Runtime.toInt(value);
				return value;
			}
			
			case "battleVersion":
			{
				this.battleVersion = haxe.lang.Runtime.toString(value);
				return value;
			}
			
			case "boostLimitConfig":
			{
				this.boostLimitConfig = ((nortavo.haxe.battle.configs.BoostLimitConfig) (value) );
				return value;
			}
			
			case "battleCost":
			{
				this.battleCost = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
				return value;
			}
			
			case "baseResources":
			{
				this.baseResources = ((haxe.root.Array<nortavo.haxe.battle.configs.ResourceConfig>) (value) );
				return value;
			}
			
			default:
			{
				return super.__hx_setField(field, value, handleProperties);
			}
			
		}
		
	}
	
	
	/**
	 * The double is cast to int, so 12.9 is stored as 12. The original double is still returned.
	 */
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "duration":
			{
				this.duration = ((int) (value) );
				return value;
			}
			
			case "rndSeed":
			{
				this.rndSeed = ((int) (value) );
				return value;
			}
			
			case "maxPvpScore":
			{
				this.maxPvpScore = ((int) (value) );
				return value;
			}
			
			default:
			{
				return super.__hx_setField_f(field, value, handleProperties);
			}
			
		}
		
	}
	
	
}
