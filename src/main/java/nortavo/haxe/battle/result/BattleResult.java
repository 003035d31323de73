/*
 * Records one battle's outcome and derives results from it: loot flows, units, heroes, spells,
 * graves, buildings, traps, rewards, and the inputs for the PvP score. During a battle the add*,
 * *LostResource and *GotResource methods add to the lists, merging entries that share a resource
 * id. Afterwards recalculateAttackerLoot rebuilds attackerResources from the neutral, defender and
 * production loot and applies boost multipliers. getAttackerPvpScoreEarned combines stars,
 * progress and army usage with pvpSettings into a signed score. pack writes the whole state to a
 * versioned text string, and unpack reads it back, accepting older versions and jumping over
 * unknown trailing fields by using depth markers. Reflection hooks expose each field and method by
 * name.
 */
package nortavo.haxe.battle.result;

import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.CustomFlags;
import nortavo.haxe.battle.boosts.BoostLimit;
import nortavo.haxe.battle.boosts.CustomBoosts;
import nortavo.haxe.battle.boosts.FloatResource;
import nortavo.haxe.battle.configs.BoostFlagsConfig;
import nortavo.haxe.battle.configs.PvpScoreConfig;
import nortavo.haxe.battle.configs.RewardConfig;
import nortavo.haxe.battle.configs.TopEventConfig;
import nortavo.haxe.battle.exceptions.InvalidBattleTypeException;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 * Has two ways to be built. The no-argument constructor runs the initializer below and gives empty
 * lists. The EmptyObject constructor leaves every reference null and relies on unpack or the
 * reflection setters to fill it.
 */
public class BattleResult extends HxObject implements IConfigPacker
{
	/**
	 * Ids of traps that fired, held boxed as Object. addActivatedTrap pushes one per call,
	 * duplicates included, and pack converts each one back to int with Runtime.toInt before
	 * writing it.
	 */
	public Array<Object> activatedTraps;
	/**
	 * Army id most recently passed with a positive value to addUnit or addSpell. It stays 0 when
	 * every unit and spell came with a non-positive army id. It is packed from version 16 on.
	 */
	public int armyId;
	/**
	 * Slot capacity of the attacker's army. getAttackerPvpScoreEarned divides the used slots by it
	 * to get spawnMult, and a value of 0 or below forces spawnMult to 0.
	 */
	public int attackerMaxArmySize;
	/**
	 * Attacker's score before the battle, set with setInitialPvpScore. defenderPvpScore minus this
	 * value is the difference that getAttackerMaxPvpScoreEarn turns into kBDDiff.
	 */
	public int attackerPvpScore;
	/**
	 * Loot credited to the attacker. attackerGotResource adds to it entry by entry, but
	 * recalculateAttackerLoot replaces the whole list with boosted totals built from resources,
	 * defenderResources and productionLoot.
	 */
	public Array<LootResource> attackerResources;
	/**
	 * Checked against seven allowed names only when it is set through setBattleType. unpack and
	 * the reflection setter assign it directly.
	 */
	public java.lang.String battleType;
	public Array<BuildingResult> buildings;
	public boolean clanFlagDeployed;
	/**
	 * Resource ids recorded by customResourceLoot, one per call, boxed as Object. The same id
	 * appears again for each call that loots it.
	 */
	public Array<Object> customResources;
	public int defenderPvpScore;
	public Array<LootResource> defenderResources;
	/**
	 * Optional extra reward. null is written as a bare '`' by pack. getDroppedReward, addReward
	 * and addStarmoneyToDropped create it on first use.
	 */
	public RewardConfig droppedReward;
	public int duration;
	/**
	 * Optional fixed reward. getFinalStarmoney scales its starmoney by progress, and a null value
	 * yields 0.
	 */
	public RewardConfig fixedReward;
	public Array<Grave> graves;
	public boolean hadClanUnits;
	/**
	 * Logistic weight between 0 and 1 that getAttackerMaxPvpScoreEarn computes from the players'
	 * score difference. Win scores scale by 1 - kBDDiff and loss scores by kBDDiff. pack does not
	 * write it, so an unpacked result gets it only by recomputing.
	 */
	public double kBDDiff;
	/**
	 * Cache for getAttackerMaxPvpScoreEarn, where 0 means not yet computed. It is not packed.
	 */
	public int maxAttackerPvpScoreEarn;
	public Array<PaidItem> paidItems;
	public Array<LootProduction> productionLoot;
	/**
	 * Battle progress in percent. The score code clamps progress/100 into 0..1, and
	 * getFinalStarmoney divides it by 100.
	 */
	public int progress;
	public PvpScoreConfig pvpSettings;
	/**
	 * Neutral loot, which the getters call neutral resources. neutralLostResource and
	 * customResourceLoot merge into it by id, and getNeutralResourcesWithMult reads a
	 * top-event-adjusted copy of it.
	 */
	public Array<LootResource> resources;
	/**
	 * Attacker resources recorded by saveAttackerResource, merged by id. It is packed from version
	 * 17 on.
	 */
	public Array<LootResource> savedResources;
	public Array<SpellChange> spells;
	/**
	 * Attacker resources recorded by spendAttackerResource, merged by id. It is packed from
	 * version 17 on.
	 */
	public Array<LootResource> spentResources;
	/**
	 * Running total of premium currency spent, raised by spent(). A negative argument lowers it.
	 */
	public int starMoneySpent;
	/**
	 * Star count, raised one at a time by addStar. Score code treats any value above 2 as three
	 * stars, and any value of 0 or below as a loss.
	 */
	public int stars;
	public TopEventConfig topEvent;
	public Array<SpellChange> usedArmySpells;
	public Array<UsedUnit> usedArmyUnits;
	public Array<UsedUnit> usedClanUnits;
	public Array<UsedHero> usedHeroes;
	public Array<UsedUnit> usedUnits;
	public boolean victory;
	
	/**
	 * Builds a result that is ready to use, through the static initializer shared with reflection
	 * construction.
	 */
	public BattleResult()
	{
		nortavo.haxe.battle.result.BattleResult.__hx_ctor_nortavo_haxe_battle_result_BattleResult(this);
	}
	
	
	/**
	 * Sets each number to 0 and each flag to false, and gives each list a new empty Array.
	 * pvpSettings, topEvent, fixedReward, droppedReward and battleType stay null. pack and the add
	 * methods read list lengths and push without null checks, so they depend on the lists this
	 * initializer creates.
	 */
	public static  void __hx_ctor_nortavo_haxe_battle_result_BattleResult(nortavo.haxe.battle.result.BattleResult result)
	{
		result.armyId = 0;
		result.hadClanUnits = ( false );
		result.clanFlagDeployed = ( false );
		result.duration = 0;
		result.kBDDiff = ( 0 );
		result.maxAttackerPvpScoreEarn = ( 0 );
		result.attackerMaxArmySize = ( 0 );
		result.defenderPvpScore = ( 0 );
		result.attackerPvpScore = ( 0 );
		result.progress = ( 0 );
		result.stars = ( 0 );
		result.starMoneySpent = ( 0 );
		result.victory = ( false );
		result.resources = new Array<LootResource>();
		result.spells = new Array<SpellChange>();
		result.usedUnits = new Array<UsedUnit>();
		result.usedHeroes = new Array<UsedHero>();
		result.defenderResources = new Array<LootResource>();
		result.attackerResources = new Array<LootResource>();
		result.graves = new Array<Grave>();
		result.buildings = new Array<BuildingResult>();
		result.productionLoot = new Array<LootProduction>();
		result.usedClanUnits = new Array<UsedUnit>();
		result.activatedTraps = new Array<Object>();
		result.customResources = new Array<Object>();
		result.usedArmySpells = new Array<SpellChange>();
		result.usedArmyUnits = new Array<UsedUnit>();
		result.spentResources = new Array<LootResource>();
		result.savedResources = new Array<LootResource>();
		result.paidItems = new Array<PaidItem>();
	}
	
	
	/**
	 * Leaves every field at its Java default, so all lists and objects are null. unpack creates
	 * each list it reaches when that list is null, which lets it fill an instance made this way.
	 */
	public BattleResult(EmptyObject empty)
	{
	}
	
	
	/**
	 * Reflection hook that yields an instance with no fields initialized, through the EmptyObject
	 * constructor.
	 */
	public static  Object __hx_createEmpty()
	{
		return new nortavo.haxe.battle.result.BattleResult(EmptyObject.EMPTY);
	}
	
	
	/**
	 * Reflection hook that ignores its argument array and returns a fully initialized instance.
	 */
	public static  Object __hx_create(Array arr)
	{
		return new nortavo.haxe.battle.result.BattleResult();
	}
	
	
	// Reads the format written by pack(): "<version>^", fields ended by '`', list counts ended by '!',
	// nested objects closed by "~<depth>~"; newer fields are read only for newer versions.
	public final int unpack(java.lang.String data, java.lang.Object zstart, java.lang.Object zdeep)
	{
		// A null depth or start defaults to 0. Depth chooses the closing marker "~deep~", and each
		// nested item is read with depth + 1 so that its own marker differs from the caller's.
		int deep = ( (haxe.lang.Runtime.eq(zdeep, null)) ? (0) : (haxe.lang.Runtime.toInt(zdeep)) );
		int start = ( (haxe.lang.Runtime.eq(zstart, null)) ? (0) : (haxe.lang.Runtime.toInt(zstart)) );
		int end = 0;
		int currentStart = 0;
		// The header is the integer before the first '^' found at or after start. Text produced by
		// pack always carries 17 here.
		int version = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, start, StringExt.indexOf(data, "^", start))))) );
		currentStart = StringExt.indexOf(data, "^", start) + 1;
		// For a version of 0 or below no fields are read, and only the closing marker search at
		// the end runs.
		if (( version >= 1 ))
		{
			// Pattern used for each scalar field: find the next '`', parse the text in between as
			// an int, then move currentStart one past the delimiter.
			end = StringExt.indexOf(data, "`", currentStart);
			this.progress = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
			currentStart = end + 1;
			// The list can be null after the EmptyObject constructor. Parsed items are appended,
			// so entries already in the list stay in front of them.
			if (( this.resources == null ))
			{
				this.resources = new Array<LootResource>();
			}
			
			// A list is a count ended by '!', followed directly by its items. Each item's own
			// unpack gets depth + 1 and returns the index just after its closing marker, which
			// becomes the new position.
			end = StringExt.indexOf(data, "!", currentStart);
			int resourcesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
			currentStart = end + 1;
			int i = 0;
			while (( i < resourcesCount ))
			{
				i = ( i + 1 );
				LootResource lootResource = new LootResource();
				currentStart = lootResource.unpack(data, currentStart, deep + 1);
				this.resources.push(lootResource);
			}
			
			if (( this.spells == null ))
			{
				this.spells = new Array<SpellChange>();
			}
			
			end = StringExt.indexOf(data, "!", currentStart);
			int spellsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
			currentStart = end + 1;
			 i = 0;
			while (( i < spellsCount ))
			{
				i = ( i + 1 );
				SpellChange spellItem = new SpellChange();
				// Spell items are read inline here. Their own version header decides how many
				// fields follow: three for version 1, four for version 2 and five for version 3 or
				// higher.
				end = StringExt.indexOf(data, "^", currentStart);
				int spellItemVersion = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				if (( spellItemVersion >= 1 ))
				{
					end = StringExt.indexOf(data, "`", currentStart);
					spellItem.amountBought = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					end = StringExt.indexOf(data, "`", currentStart);
					spellItem.amountSpent = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					end = StringExt.indexOf(data, "`", currentStart);
					spellItem.typeId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					if (( spellItemVersion >= 2 ))
					{
						end = StringExt.indexOf(data, "`", currentStart);
						spellItem.level = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						if (( spellItemVersion >= 3 ))
						{
							end = StringExt.indexOf(data, "`", currentStart);
							spellItem.amountSpentPaid = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
						}
						
					}
					
				}
				
				// The item ends at the next "~deep+1~". Jumping to it also skips any fields that a
				// newer item version appended. If the marker is absent, currentStart stays where
				// the last field ended.
				java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
				end = StringExt.indexOf(data, endStr, currentStart);
				if (( end >= 0 ))
				{
					currentStart = end + endStr.length();
				}
				
				this.spells.push(spellItem);
			}
			
			end = StringExt.indexOf(data, "`", currentStart);
			this.starMoneySpent = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
			currentStart = end + 1;
			end = StringExt.indexOf(data, "`", currentStart);
			this.stars = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
			currentStart = end + 1;
			end = StringExt.indexOf(data, "`", currentStart);
			// A boolean is true only for the text "1". Any other text, including an empty field,
			// reads as false.
			if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
			{
				this.victory = true;
			}
			 else 
			{
				this.victory = false;
			}
			
			currentStart = end + 1;
			// From version 2 on, each later section sits inside the previous version test. A
			// string with a lower version stops reading where its version ends, and the fields it
			// lacks keep their current values.
			if (( version >= 2 ))
			{
				end = StringExt.indexOf(data, "`", currentStart);
				this.attackerMaxArmySize = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				end = StringExt.indexOf(data, "`", currentStart);
				this.attackerPvpScore = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				end = StringExt.indexOf(data, "`", currentStart);
				// Assigned from the text as it stands, without the name check in setBattleType.
				this.battleType = ((StringExt.substring(data, currentStart, end)) );
				currentStart = end + 1;
				end = StringExt.indexOf(data, "`", currentStart);
				this.defenderPvpScore = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				// A nullable object starts either with a bare '`' meaning null, or with its own
				// "version^" header. The next character is peeked as a char code into i, which is
				// reused here as a scratch variable, with -1 when the position is past the end of
				// the string.
				if (( currentStart < data.length() ))
				{
					 i = data.charAt(currentStart);
				}
				 else 
				{
					 i = -(1);
				}
				
				if (( i == (int) ('`') ))
				{
					// A stored null clears any pvpSettings set earlier, and only the single '`' is
					// consumed.
					this.pvpSettings = null;
					currentStart = currentStart + 1;
				}
				 else 
				{
					// An existing pvpSettings object is reused, and only the fields present in the
					// stored object version are overwritten.
					if (( this.pvpSettings == null ))
					{
						this.pvpSettings = new PvpScoreConfig();
					}
					
					PvpScoreConfig pvpCfg = this.pvpSettings;
					end = StringExt.indexOf(data, "^", currentStart);
					int currentPvpVer = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					if (( currentPvpVer >= 1 ))
					{
						end = StringExt.indexOf(data, "`", currentStart);
						pvpCfg.maxPlayersBdDiff = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						end = StringExt.indexOf(data, "`", currentStart);
						pvpCfg.minBdPerStar = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						end = StringExt.indexOf(data, "`", currentStart);
						// playersBdDiffK is the only fractional field in this block, so it is read
						// with parseFloat rather than parseInt.
						pvpCfg.playersBdDiffK = Std.parseFloat(StringExt.substring(data, currentStart, end));
						currentStart = end + 1;
						if (( currentPvpVer >= 2 ))
						{
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.minLooseBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.minWinBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.progressLooseBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.progressWinBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.spawnLooseBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.spawnWinBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.starLooseBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							pvpCfg.starWinBd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
						}
						
					}
					
					// Closes the pvpSettings block at its "~deep+1~" marker, which also skips
					// fields from any newer config version.
					java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
					end = StringExt.indexOf(data, endStr, currentStart);
					if (( end >= 0 ))
					{
						currentStart = end + endStr.length();
					}
					
				}
				
				if (( currentStart < data.length() ))
				{
					i = data.charAt(currentStart);
				}
				 else 
				{
					i = -1;
				}
				
				// topEvent uses the same null-or-versioned layout as pvpSettings.
				if (( i == (int) ('`') ))
				{
					this.topEvent = null;
					currentStart = currentStart + 1;
				}
				 else 
				{
					if (( this.topEvent == null ))
					{
						this.topEvent = new TopEventConfig();
					}
					
					TopEventConfig topEventCfg = this.topEvent;
					end = StringExt.indexOf(data, "^", currentStart);
					int currentTopVer = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					if (( currentTopVer >= 1 ))
					{
						// Multipliers come as a '!'-ended count followed by floats, each ended by
						// '`'. They are appended to any list the reused topEvent already holds.
						if (( topEventCfg.multipliers == null ))
						{
							topEventCfg.multipliers = new Array<>();
						}
						
						end = StringExt.indexOf(data, "!", currentStart);
						int count = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						 i = 0;
						while (( i < count ))
						{
							i = ( i + 1 );
							end = StringExt.indexOf(data, "`", currentStart);
							double val = Std.parseFloat(StringExt.substring(data, currentStart, end));
							currentStart = end + 1;
							topEventCfg.multipliers.push(val);
						}
						
						end = StringExt.indexOf(data, "`", currentStart);
						topEventCfg.resourceId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						// Version 2 of the top event block adds progressEnd, progressStart and
						// totalAmount after resourceId.
						if (( currentTopVer >= 2 ))
						{
							end = StringExt.indexOf(data, "`", currentStart);
							topEventCfg.progressEnd = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							topEventCfg.progressStart = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							end = StringExt.indexOf(data, "`", currentStart);
							topEventCfg.totalAmount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
						}
						
					}
					
					java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
					end = StringExt.indexOf(data, endStr, currentStart);
					if (( end >= 0 ))
					{
						currentStart = end + endStr.length();
					}
					
				}
				
				if (( this.usedHeroes == null ))
				{
					this.usedHeroes = new Array<UsedHero>();
				}
				
				// Heroes and plain units follow the two optional objects and are parsed by the
				// element classes' own unpack methods.
				end = StringExt.indexOf(data, "!", currentStart);
				int usedHeroesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				 i = 0;
				while (( i < usedHeroesCount ))
				{
					i = ( i + 1 );
					UsedHero heroItem = new UsedHero();
					currentStart = heroItem.unpack(data, currentStart, deep + 1);
					this.usedHeroes.push(heroItem);
				}
				
				if (( this.usedUnits == null ))
				{
					this.usedUnits = new Array<UsedUnit>();
				}
				
				end = StringExt.indexOf(data, "!", currentStart);
				int usedUnitsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
				currentStart = end + 1;
				 i = 0;
				while (( i < usedUnitsCount ))
				{
					i = ( i + 1 );
					UsedUnit unitItem = new UsedUnit();
					currentStart = unitItem.unpack(data, currentStart, deep + 1);
					this.usedUnits.push(unitItem);
				}
				
				// Versions 3 through 17 each add one section, in the same order that pack writes
				// them.
				if (( version >= 3 ))
				{
					if (( this.defenderResources == null ))
					{
						this.defenderResources = new Array<LootResource>();
					}
					
					end = StringExt.indexOf(data, "!", currentStart);
					int defResCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
					currentStart = end + 1;
					 i = 0;
					while (( i < defResCount ))
					{
						i = ( i + 1 );
						LootResource defRes = new LootResource();
						currentStart = defRes.unpack(data, currentStart, deep + 1);
						this.defenderResources.push(defRes);
					}
					
					if (( version >= 4 ))
					{
						if (( this.attackerResources == null ))
						{
							this.attackerResources = new Array<LootResource>();
						}
						
						end = StringExt.indexOf(data, "!", currentStart);
						int attackerResCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
						currentStart = end + 1;
						 i = 0;
						while (( i < attackerResCount ))
						{
							i = ( i + 1 );
							LootResource attackerRes = new LootResource();
							currentStart = attackerRes.unpack(data, currentStart, deep + 1);
							this.attackerResources.push(attackerRes);
						}
						
						if (( version >= 5 ))
						{
							if (( this.graves == null ))
							{
								this.graves = new Array<Grave>();
							}
							
							end = StringExt.indexOf(data, "!", currentStart);
							int gravesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
							currentStart = end + 1;
							 i = 0;
							while (( i < gravesCount ))
							{
								i = ( i + 1 );
								Grave gravesItem = new Grave();
								// Grave items are read inline. Version 1 carries four ints in the
								// order col, level, row, typeId, and the item is then closed by
								// its marker.
								end = StringExt.indexOf(data, "^", currentStart);
								int gravesItemVersion = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
								currentStart = end + 1;
								if (( gravesItemVersion >= 1 ))
								{
									end = StringExt.indexOf(data, "`", currentStart);
									gravesItem.col = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
									end = StringExt.indexOf(data, "`", currentStart);
									gravesItem.level = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
									end = StringExt.indexOf(data, "`", currentStart);
									gravesItem.row = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
									end = StringExt.indexOf(data, "`", currentStart);
									gravesItem.typeId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
								}
								
								java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
								end = StringExt.indexOf(data, endStr, currentStart);
								if (( end >= 0 ))
								{
									currentStart = end + endStr.length();
								}
								
								this.graves.push(gravesItem);
							}
							
							if (( version >= 6 ))
							{
								if (( this.buildings == null ))
								{
									this.buildings = new Array<BuildingResult>();
								}
								
								end = StringExt.indexOf(data, "!", currentStart);
								int buildingsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
								currentStart = end + 1;
								 i = 0;
								while (( i < buildingsCount ))
								{
									i = ( i + 1 );
									BuildingResult buildingResultItem = new BuildingResult();
									// Building items are read inline. Version 1 gives buildingId
									// and finalHp, and version 2 adds the air, ground and spell
									// attack flags, each stored as "1" or "0".
									end = StringExt.indexOf(data, "^", currentStart);
									int buildingResultItemVersion = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
									if (( buildingResultItemVersion >= 1 ))
									{
										end = StringExt.indexOf(data, "`", currentStart);
										buildingResultItem.buildingId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
										currentStart = end + 1;
										end = StringExt.indexOf(data, "`", currentStart);
										buildingResultItem.finalHp = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
										currentStart = end + 1;
										if (( buildingResultItemVersion >= 2 ))
										{
											end = StringExt.indexOf(data, "`", currentStart);
											if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
											{
												buildingResultItem.attackedByAirUnit = true;
											}
											 else 
											{
												buildingResultItem.attackedByAirUnit = false;
											}
											
											currentStart = end + 1;
											end = StringExt.indexOf(data, "`", currentStart);
											if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
											{
												buildingResultItem.attackedByGroundUnit = true;
											}
											 else 
											{
												buildingResultItem.attackedByGroundUnit = false;
											}
											
											currentStart = end + 1;
											end = StringExt.indexOf(data, "`", currentStart);
											if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
											{
												buildingResultItem.attackedBySpell = true;
											}
											 else 
											{
												buildingResultItem.attackedBySpell = false;
											}
											
											currentStart = end + 1;
										}
										
									}
									
									java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
									end = StringExt.indexOf(data, endStr, currentStart);
									if (( end >= 0 ))
									{
										currentStart = end + endStr.length();
									}
									
									this.buildings.push(buildingResultItem);
								}
								
								if (( version >= 7 ))
								{
									if (( this.productionLoot == null ))
									{
										this.productionLoot = new Array<LootProduction>();
									}
									
									// Production loot entries parse themselves, and the buildingId
									// that pack stores keeps them apart.
									end = StringExt.indexOf(data, "!", currentStart);
									int productionLootCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
									currentStart = end + 1;
									 i = 0;
									while (( i < productionLootCount ))
									{
										i = ( i + 1 );
										LootProduction lootProd = new LootProduction();
										currentStart = lootProd.unpack(data, currentStart, deep + 1);
										this.productionLoot.push(lootProd);
									}
									
									if (( version >= 8 ))
									{
										end = StringExt.indexOf(data, "`", currentStart);
										this.duration = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
										currentStart = end + 1;
										if (( version >= 9 ))
										{
											// fixedReward uses the null-or-versioned layout.
											// Reward version 1 carries shopItem, and version 2
											// adds starmoney.
											if (( currentStart < data.length() ))
											{
												 i = data.charAt(currentStart);
											}
											 else 
											{
												 i = -(1);
											}
											
											if (( i == '`' ))
											{
												this.fixedReward = null;
												currentStart = currentStart + 1;
											}
											 else 
											{
												if (( this.fixedReward == null ))
												{
													this.fixedReward = new RewardConfig();
												}
												
												RewardConfig fixedRewardCfg = this.fixedReward;
												end = StringExt.indexOf(data, "^", currentStart);
												int fixedRewardVer = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
												currentStart = end + 1;
												if (( fixedRewardVer >= 1 ))
												{
													end = StringExt.indexOf(data, "`", currentStart);
													fixedRewardCfg.shopItem = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
													currentStart = end + 1;
													if (( fixedRewardVer >= 2 ))
													{
														end = StringExt.indexOf(data, "`", currentStart);
														fixedRewardCfg.starmoney = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
														currentStart = end + 1;
													}
													
												}
												
												java.lang.String endStr2 = ( "~" + ( deep + 1 ) + "~" );
												end = StringExt.indexOf(data, endStr2, currentStart);
												if (( end >= 0 ))
												{
													currentStart = end + endStr2.length();
												}
												
											}
											
											if (( version >= 10 ))
											{
												// Versions 10 and 11 add one boolean flag each:
												// first clanFlagDeployed, then hadClanUnits.
												end = StringExt.indexOf(data, "`", currentStart);
												if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
												{
													this.clanFlagDeployed = true;
												}
												 else 
												{
													this.clanFlagDeployed = false;
												}
												
												currentStart = end + 1;
												if (( version >= 11 ))
												{
													end = StringExt.indexOf(data, "`", currentStart);
													if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
													{
														this.hadClanUnits = true;
													}
													 else 
													{
														this.hadClanUnits = false;
													}
													
													currentStart = end + 1;
													if (( version >= 12 ))
													{
														if (( this.usedClanUnits == null ))
														{
															this.usedClanUnits = new Array<UsedUnit>();
														}
														
														end = StringExt.indexOf(data, "!", currentStart);
														int usedClanUnitsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
														currentStart = end + 1;
														 i = 0;
														while (( i < usedClanUnitsCount ))
														{
															i = ( i + 1 );
															UsedUnit usedClanUnitsItem = new UsedUnit();
															currentStart = usedClanUnitsItem.unpack(data, currentStart, deep + 1);
															this.usedClanUnits.push(usedClanUnitsItem);
														}
														
														if (( version >= 13 ))
														{
															if (( currentStart < data.length() ))
															{
																 i = data.charAt(currentStart);
															}
															 else 
															{
																 i = -(1);
															}
															
															if (( i == '`' ))
															{
																// A bare '`' clears droppedReward. Otherwise an
																// existing droppedReward object is updated in place,
																// just as fixedReward is.
																this.droppedReward = null;
																currentStart = currentStart + 1;
															}
															 else 
															{
																if (( this.droppedReward == null ))
																{
																	this.droppedReward = new RewardConfig();
																}
																
																RewardConfig droppedRewardCfg = this.droppedReward;
																end = StringExt.indexOf(data, "^", currentStart);
																int droppedRewardVer = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																currentStart = end + 1;
																if (( droppedRewardVer >= 1 ))
																{
																	end = StringExt.indexOf(data, "`", currentStart);
																	droppedRewardCfg.shopItem = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																	currentStart = end + 1;
																	if (( droppedRewardVer >= 2 ))
																	{
																		end = StringExt.indexOf(data, "`", currentStart);
																		droppedRewardCfg.starmoney = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																		currentStart = end + 1;
																	}
																	
																}
																
																java.lang.String endStr3 = ( "~" + ( deep + 1 ) + "~" );
																end = StringExt.indexOf(data, endStr3, currentStart);
																if (( end >= 0 ))
																{
																	currentStart = end + endStr3.length();
																}
																
															}
															
															if (( version >= 14 ))
															{
																if (( this.activatedTraps == null ))
																{
																	this.activatedTraps = new Array<Object>();
																}
																
																end = StringExt.indexOf(data, "!", currentStart);
																int activatedTrapsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																currentStart = end + 1;
																 i = 0;
																while (( i < activatedTrapsCount ))
																{
																	i = ( i + 1 );
																	// Trap ids are plain ints, each ended by '`', with
																	// no item header and no closing marker.
																	end = StringExt.indexOf(data, "`", currentStart);
																	int id = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																	this.activatedTraps.push(id);
																	currentStart = end + 1;
																}
																
																if (( version >= 15 ))
																{
																	if (( this.customResources == null ))
																	{
																		this.customResources = new Array<Object>();
																	}
																	
																	end = StringExt.indexOf(data, "!", currentStart);
																	int customResourcesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																	currentStart = end + 1;
																	 i = 0;
																	while (( i < customResourcesCount ))
																	{
																		i = ( i + 1 );
																		end = StringExt.indexOf(data, "`", currentStart);
																		// Custom resource ids use the same bare int layout
																		// as trap ids.
																		int customResourcesItem = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																		this.customResources.push(customResourcesItem);
																		currentStart = end + 1;
																	}
																	
																	if (( version >= 16 ))
																	{
																		// armyId is stored just before the army spell list.
																		// Army spells use the same inline three-version item
																		// layout as spells.
																		end = StringExt.indexOf(data, "`", currentStart);
																		this.armyId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																		currentStart = end + 1;
																		if (( this.usedArmySpells == null ))
																		{
																			this.usedArmySpells = new Array<SpellChange>();
																		}
																		
																		end = StringExt.indexOf(data, "!", currentStart);
																		int usedArmySpellsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																		currentStart = end + 1;
																		 i = 0;
																		while (( i < usedArmySpellsCount ))
																		{
																			i = ( i + 1 );
																			SpellChange usedArmySpellsItem = new SpellChange();
																			end = StringExt.indexOf(data, "^", currentStart);
																			int usedArmySpellsItemVersion = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																			currentStart = end + 1;
																			if (( usedArmySpellsItemVersion >= 1 ))
																			{
																				end = StringExt.indexOf(data, "`", currentStart);
																				usedArmySpellsItem.amountBought = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																				currentStart = end + 1;
																				end = StringExt.indexOf(data, "`", currentStart);
																				usedArmySpellsItem.amountSpent = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																				currentStart = end + 1;
																				end = StringExt.indexOf(data, "`", currentStart);
																				usedArmySpellsItem.typeId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																				currentStart = end + 1;
																				if (( usedArmySpellsItemVersion >= 2 ))
																				{
																					end = StringExt.indexOf(data, "`", currentStart);
																					usedArmySpellsItem.level = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																					currentStart = end + 1;
																					if (( usedArmySpellsItemVersion >= 3 ))
																					{
																						end = StringExt.indexOf(data, "`", currentStart);
																						usedArmySpellsItem.amountSpentPaid = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																						currentStart = end + 1;
																					}
																					
																				}
																				
																			}
																			
																			java.lang.String endStr4 = ( "~" + ( deep + 1 ) + "~" );
																			end = StringExt.indexOf(data, endStr4, currentStart);
																			if (( end >= 0 ))
																			{
																				currentStart = end + endStr4.length();
																			}
																			
																			this.usedArmySpells.push(usedArmySpellsItem);
																		}
																		
																		if (( this.usedArmyUnits == null ))
																		{
																			this.usedArmyUnits = new Array<UsedUnit>();
																		}
																		
																		end = StringExt.indexOf(data, "!", currentStart);
																		int usedArmyUnitsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																		currentStart = end + 1;
																		 i = 0;
																		while (( i < usedArmyUnitsCount ))
																		{
																			i = ( i + 1 );
																			UsedUnit usedArmyUnitsItem = new UsedUnit();
																			// Army units parse themselves like usedUnits, at
																			// depth + 1.
																			currentStart = usedArmyUnitsItem.unpack(data, currentStart, deep + 1);
																			this.usedArmyUnits.push(usedArmyUnitsItem);
																		}
																		
																		if (( version >= 17 ))
																		{
																			if (( this.paidItems == null ))
																			{
																				this.paidItems = new Array<PaidItem>();
																			}
																			
																			end = StringExt.indexOf(data, "!", currentStart);
																			int paidItemsCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																			currentStart = end + 1;
																			 i = 0;
																			while (( i < paidItemsCount ))
																			{
																				i = ( i + 1 );
																				PaidItem paidItemsItem = new PaidItem();
																				end = StringExt.indexOf(data, "^", currentStart);
																				// Paid items are read inline. Version 1 carries
																				// amount, level, type, typeId and a "1"/"0" used
																				// flag.
																				int paidItemsItemVersion = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																				currentStart = end + 1;
																				if (( paidItemsItemVersion >= 1 ))
																				{
																					end = StringExt.indexOf(data, "`", currentStart);
																					paidItemsItem.amount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																					currentStart = end + 1;
																					end = StringExt.indexOf(data, "`", currentStart);
																					paidItemsItem.level = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																					currentStart = end + 1;
																					end = StringExt.indexOf(data, "`", currentStart);
																					paidItemsItem.type = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																					currentStart = end + 1;
																					end = StringExt.indexOf(data, "`", currentStart);
																					paidItemsItem.typeId = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																					currentStart = end + 1;
																					end = StringExt.indexOf(data, "`", currentStart);
																					if (haxe.lang.Runtime.valEq(StringExt.substring(data, currentStart, end), "1"))
																					{
																						paidItemsItem.used = true;
																					}
																					 else 
																					{
																						paidItemsItem.used = false;
																					}
																					
																					currentStart = end + 1;
																				}
																				
																				java.lang.String endStr5 = ( "~" + ( deep + 1 ) + "~" );
																				end = StringExt.indexOf(data, endStr5, currentStart);
																				if (( end >= 0 ))
																				{
																					currentStart = end + endStr5.length();
																				}
																				
																				this.paidItems.push(paidItemsItem);
																			}
																			
																			// savedResources and spentResources close the
																			// version 17 section. Both use the LootResource
																			// parser.
																			if (( this.savedResources == null ))
																			{
																				this.savedResources = new Array<LootResource>();
																			}
																			
																			end = StringExt.indexOf(data, "!", currentStart);
																			int savedResourcesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																			currentStart = end + 1;
																			 i = 0;
																			while (( i < savedResourcesCount ))
																			{
																				i = ( i + 1 );
																				LootResource savedResourcesItem = new LootResource();
																				currentStart = savedResourcesItem.unpack(data, currentStart, deep + 1);
																				this.savedResources.push(savedResourcesItem);
																			}
																			
																			if (( this.spentResources == null ))
																			{
																				this.spentResources = new Array<LootResource>();
																			}
																			
																			end = StringExt.indexOf(data, "!", currentStart);
																			int spentResourcesCount = ((int) (haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(data, currentStart, end)))) );
																			currentStart = end + 1;
																			 i = 0;
																			while (( i < spentResourcesCount ))
																			{
																				i = ( i + 1 );
																				LootResource spentResourcesItem = new LootResource();
																				currentStart = spentResourcesItem.unpack(data, currentStart, deep + 1);
																				this.spentResources.push(spentResourcesItem);
																			}
																			
																		}
																		
																	}
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		// Finally consumes the caller's own marker "~deep~", and the returned index is where the
		// caller resumes. Example: "0^~0~" gives version 0 and position 2, the marker is found at
		// 2, and 5 is returned, which is the string's length.
		java.lang.String endStr = ( "~" + deep + "~" );
		end = StringExt.indexOf(data, endStr, currentStart);
		if (( end >= 0 ))
		{
			currentStart = end + endStr.length();
		}
		
		return currentStart;
	}
	
	
	public final java.lang.String pack(java.lang.Object zdeep)
	{
		// A null depth defaults to 0. Nested items are written with depth + 1 so that their
		// closing markers match what unpack searches for.
		int deep = ( (haxe.lang.Runtime.eq(zdeep, null)) ? (0) : (haxe.lang.Runtime.toInt(zdeep)) );
		// Always writes version 17, the highest version that unpack handles, then the fields in
		// exactly the order unpack reads them. For a freshly built result the text begins
		// "17^0`0!0!0`0`0`".
		java.lang.String str = ( "17^" + this.progress + "`" );
		// Each list is written as its length plus '!', then its items. A null element is written
		// as a single '`'.
		str = ( str + this.resources.length + "!" );
		{
			Array<LootResource> list = this.resources;
			int index = 0;
			while (( index < list.length ))
			{
				LootResource elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					// Elements with their own pack get depth + 1, so their closing marker is the
					// "~deep+1~" that unpack expects after the item.
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.spells.length + "!" );
		{
			Array<SpellChange> list = this.spells;
			int index = 0;
			while (( index < list.length ))
			{
				SpellChange elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					// Spells are written inline as version 3 with all five fields, then the item's
					// closing marker.
					java.lang.String startStr = ( "3^" + elt.amountBought + "`" + elt.amountSpent + "`" + elt.typeId + "`" + elt.level + "`" + elt.amountSpentPaid + "`" );
					java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
					str = ( ( str + startStr ) + endStr );
				}
				
			}
			
		}
		
		str = ( str + this.starMoneySpent + "`" );
		str = ( str + this.stars + "`" );
		// Booleans are written as "1" or "0", which match the "1" test in unpack.
		str = ( str + (this.victory ? ("1") : ("0")) + "`" );
		str = ( str + this.attackerMaxArmySize + "`" );
		str = ( str + this.attackerPvpScore + "`" );
		// Java string concatenation writes a null battleType as the text null, and unpack then
		// reads that text back as the battle type.
		str = ( str + this.battleType + "`" );
		str = ( str + this.defenderPvpScore + "`" );
		// A lone '`' marks a null object, which is the case unpack detects by peeking at the next
		// character.
		if (( this.pvpSettings == null ))
		{
			str = ( str + "`" );
		}
		 else 
		{
			// Writes pvpSettings as version 2 with all eleven fields. playersBdDiffK goes through
			// Runtime.toString so that parseFloat can read it back.
			java.lang.String pvpStartStr = ( "2^" + this.pvpSettings.maxPlayersBdDiff + "`" + this.pvpSettings.minBdPerStar + "`" + haxe.lang.Runtime.toString(Double.valueOf(this.pvpSettings.playersBdDiffK)) + "`" + this.pvpSettings.minLooseBd + "`" + this.pvpSettings.minWinBd + "`" + this.pvpSettings.progressLooseBd + "`" + this.pvpSettings.progressWinBd + "`" + this.pvpSettings.spawnLooseBd + "`" + this.pvpSettings.spawnWinBd + "`" + this.pvpSettings.starLooseBd + "`" + this.pvpSettings.starWinBd + "`" );
			java.lang.String pvpEndStr = ( "~" + ( deep + 1 ) + "~" );
			str = ( ( str + pvpStartStr ) + pvpEndStr );
		}
		
		if (( this.topEvent == null ))
		{
			str = ( str + "`" );
		}
		 else 
		{
			// The top event block is version 2: a '!'-ended multiplier count, each multiplier as
			// text, then resourceId, progressEnd, progressStart and totalAmount.
			java.lang.String topStartStr = ( "2^" + this.topEvent.multipliers.length + "!" );
			{
				Array multipliers = this.topEvent.multipliers;
				int index = 0;
				while (( index < multipliers.length ))
				{
					double multiplier = haxe.lang.Runtime.toDouble(multipliers.__get(index));
					index = ( index + 1 );
					topStartStr = ( topStartStr + haxe.lang.Runtime.toString(Double.valueOf(multiplier)) + "`" );
				}
				
			}
			
			topStartStr = ( topStartStr + this.topEvent.resourceId + "`" + this.topEvent.progressEnd + "`" + this.topEvent.progressStart + "`" + this.topEvent.totalAmount + "`" );
			java.lang.String topEndStr = ( "~" + ( deep + 1 ) + "~" );
			str = ( ( str + topStartStr ) + topEndStr );
		}
		
		// Heroes, units and the defender and attacker loot lists follow in the order unpack checks
		// versions 2 to 4.
		str = ( str + this.usedHeroes.length + "!" );
		{
			Array<UsedHero> list = this.usedHeroes;
			int index = 0;
			while (( index < list.length ))
			{
				UsedHero elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.usedUnits.length + "!" );
		{
			Array<UsedUnit> list = this.usedUnits;
			int index = 0;
			while (( index < list.length ))
			{
				UsedUnit elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.defenderResources.length + "!" );
		{
			Array<LootResource> list = this.defenderResources;
			int index = 0;
			while (( index < list.length ))
			{
				LootResource elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.attackerResources.length + "!" );
		{
			Array<LootResource> list = this.attackerResources;
			int index = 0;
			while (( index < list.length ))
			{
				LootResource elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.graves.length + "!" );
		{
			Array<Grave> list = this.graves;
			int index = 0;
			while (( index < list.length ))
			{
				Grave elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					// Graves are written inline as version 1 with col, level, row and typeId.
					java.lang.String startStr = ( "1^" + elt.col + "`" + elt.level + "`" + elt.row + "`" + elt.typeId + "`" );
					java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
					str = ( ( str + startStr ) + endStr );
				}
				
			}
			
		}
		
		str = ( str + this.buildings.length + "!" );
		{
			Array<BuildingResult> list = this.buildings;
			int index = 0;
			while (( index < list.length ))
			{
				BuildingResult elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					// Buildings are written inline as version 2, with the three attack flags
					// written as "1"/"0".
					java.lang.String buildingStr = ( "2^" + elt.buildingId + "`" + elt.finalHp + "`" + (elt.attackedByAirUnit ? ("1") : ("0")) + "`" + (elt.attackedByGroundUnit ? ("1") : ("0")) + "`" + (elt.attackedBySpell ? ("1") : ("0")) + "`" );
					java.lang.String endStr = ( "~" + ( deep + 1 ) + "~" );
					str = ( ( str + buildingStr ) + endStr );
				}
				
			}
			
		}
		
		str = ( str + this.productionLoot.length + "!" );
		{
			Array<LootProduction> list = this.productionLoot;
			int index = 0;
			while (( index < list.length ))
			{
				LootProduction elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		// duration (version 8) precedes the fixed reward (version 9).
		str = ( str + this.duration + "`" );
		if (( this.fixedReward == null ))
		{
			str = ( str + "`" );
		}
		 else 
		{
			// Rewards are written as version 2 with shopItem and starmoney, and closed by their
			// own marker.
			java.lang.String fixedRewardStartStr = ( "2^" + this.fixedReward.shopItem + "`" + this.fixedReward.starmoney + "`" );
			java.lang.String fixedRewardEndStr = ( "~" + ( deep + 1 ) + "~" );
			str = ( ( str + fixedRewardStartStr ) + fixedRewardEndStr );
		}
		
		str = ( str + (this.clanFlagDeployed ? ("1") : ("0")) + "`" );
		str = ( str + (this.hadClanUnits ? ("1") : ("0")) + "`" );
		str = ( str + this.usedClanUnits.length + "!" );
		{
			Array<UsedUnit> list = this.usedClanUnits;
			int index = 0;
			while (( index < list.length ))
			{
				UsedUnit elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		if (( this.droppedReward == null ))
		{
			str = ( str + "`" );
		}
		 else 
		{
			java.lang.String droppedRewardStartStr = ( "2^" + this.droppedReward.shopItem + "`" + this.droppedReward.starmoney + "`" );
			java.lang.String droppedRewardEndStr = ( "~" + ( deep + 1 ) + "~" );
			str = ( ( str + droppedRewardStartStr ) + droppedRewardEndStr );
		}
		
		str = ( str + this.activatedTraps.length + "!" );
		{
			Array<Object> list = this.activatedTraps;
			int index = 0;
			while (( index < list.length ))
			{
				// Trap ids are converted to int and written with no null mark, matching the bare
				// int layout in unpack.
				int elt = ((int) (haxe.lang.Runtime.toInt(list.__get(index))) );
				index = ( index + 1 );
				str = ( str + elt + "`" );
			}
			
		}
		
		str = ( str + this.customResources.length + "!" );
		{
			Array<Object> list = this.customResources;
			int index = 0;
			while (( index < list.length ))
			{
				int elt = ((int) (haxe.lang.Runtime.toInt(list.__get(index))) );
				index = ( index + 1 );
				str = ( str + elt + "`" );
			}
			
		}
		
		// armyId is written before the army spell list, as unpack expects from version 16 on.
		str = ( str + this.armyId + "`" );
		str = ( str + this.usedArmySpells.length + "!" );
		{
			Array<SpellChange> list = this.usedArmySpells;
			int index = 0;
			while (( index < list.length ))
			{
				SpellChange elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					java.lang.String startStr2 = ( "3^" + elt.amountBought + "`" + elt.amountSpent + "`" + elt.typeId + "`" + elt.level + "`" + elt.amountSpentPaid + "`" );
					java.lang.String endStr3 = ( "~" + ( deep + 1 ) + "~" );
					str = ( ( str + startStr2 ) + endStr3 );
				}
				
			}
			
		}
		
		str = ( str + this.usedArmyUnits.length + "!" );
		{
			Array<UsedUnit> list = this.usedArmyUnits;
			int index = 0;
			while (( index < list.length ))
			{
				UsedUnit elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.paidItems.length + "!" );
		{
			Array<PaidItem> list = this.paidItems;
			int index = 0;
			while (( index < list.length ))
			{
				PaidItem elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					// Paid items are written inline as version 1, with the used flag as "1"/"0".
					java.lang.String startStr3 = ( "1^" + elt.amount + "`" + elt.level + "`" + elt.type + "`" + elt.typeId + "`" + (elt.used ? ("1") : ("0")) + "`" );
					java.lang.String endStr4 = ( "~" + ( deep + 1 ) + "~" );
					str = ( ( str + startStr3 ) + endStr4 );
				}
				
			}
			
		}
		
		str = ( str + this.savedResources.length + "!" );
		{
			Array<LootResource> list = this.savedResources;
			int index = 0;
			while (( index < list.length ))
			{
				LootResource elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		str = ( str + this.spentResources.length + "!" );
		{
			Array<LootResource> list = this.spentResources;
			int index = 0;
			while (( index < list.length ))
			{
				LootResource elt = list.__get(index);
				index = ( index + 1 );
				if (( elt == null ))
				{
					str = ( str + "`" );
				}
				 else 
				{
					str = ( str + elt.pack(( deep + 1 )) );
				}
				
			}
			
		}
		
		// Closes the whole object with "~deep~", which the caller's unpack consumes last.
		str = ( str + "~" + deep + "~" );
		return str;
	}
	
	
	/**
	 * Creates an empty reward on first use, so the return value is never null and later changes go
	 * straight into this result.
	 */
	public final RewardConfig getDroppedReward()
	{
		if (( this.droppedReward == null ))
		{
			this.droppedReward = new RewardConfig();
		}
		
		return this.droppedReward;
	}
	
	
	/**
	 * Creates droppedReward when it is missing, then lets RewardConfig.merge fold the given reward
	 * into it.
	 */
	public final void addReward(RewardConfig reward)
	{
		if (( this.droppedReward == null ))
		{
			this.droppedReward = new RewardConfig();
		}
		
		this.droppedReward.merge(reward);
	}
	
	
	/**
	 * Adds val to the dropped reward's starmoney, creating the reward first if needed. A negative
	 * val lowers it.
	 */
	public final void addStarmoneyToDropped(int val)
	{
		if (( this.droppedReward == null ))
		{
			this.droppedReward = new RewardConfig();
		}
		
		this.droppedReward.starmoney = ( this.droppedReward.starmoney + val );
	}
	
	
	/**
	 * Called once per star earned. Score code counts at most three.
	 */
	public final void addStar()
	{
		this.stars++;
	}
	
	
	public final void setAttackerMaxArmySize(int val)
	{
		this.attackerMaxArmySize = val;
	}
	
	
	/**
	 * Stores both players' scores from before the battle. kBDDiff depends on their difference, so
	 * this should run before any score method.
	 */
	public final void setInitialPvpScore(int attackerScore, int defenderScore)
	{
		this.attackerPvpScore = attackerScore;
		this.defenderPvpScore = defenderScore;
	}
	
	
	public final void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	
	/**
	 * Accepts only pvp, mission, revenge, allianceRevenge, allianceAttack, bastion or crusade.
	 * Comparison is by value, so an equal string built at runtime is accepted too.
	 */
	public final void setBattleType(java.lang.String battleType)
	{
		java.lang.String type = haxe.lang.Runtime.toString(battleType);
		if (( haxe.lang.Runtime.valEq(type, "pvp") || haxe.lang.Runtime.valEq(type, "mission") || haxe.lang.Runtime.valEq(type, "revenge") || haxe.lang.Runtime.valEq(type, "allianceRevenge") || haxe.lang.Runtime.valEq(type, "allianceAttack") || haxe.lang.Runtime.valEq(type, "bastion") || haxe.lang.Runtime.valEq(type, "crusade") ))
		{
			this.battleType = battleType;
		}
		 else 
		{
			// Any other name, including null, throws an InvalidBattleTypeException wrapped in
			// HaxeException, carrying a position record for this method. battleType keeps its
			// previous value.
			throw HaxeException.wrap(new InvalidBattleTypeException(battleType, new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.result.BattleResult", "BattleResult.hx", "setBattleType"}, new java.lang.String[]{"lineNumber"}, new double[]{653.0})));
		}
		
	}
	
	
	public final void setPvpSettings(PvpScoreConfig pvpScoreConfig)
	{
		this.pvpSettings = pvpScoreConfig;
	}
	
	
	public final void setTopEvent(TopEventConfig topEventConfig)
	{
		this.topEvent = topEventConfig;
	}
	
	
	public final void setVictory(boolean isVictory)
	{
		this.victory = isVictory;
	}
	
	
	/**
	 * Each call appends a separate grave. Graves at the same cell are not merged.
	 */
	public final void addGrave(int typeId, int level, int col, int row)
	{
		Grave grave = new Grave();
		grave.typeId = typeId;
		grave.level = level;
		grave.col = col;
		grave.row = row;
		this.graves.push(grave);
	}
	
	
	/**
	 * Only buildingId is copied. The BuildingResult is returned so that the caller can fill
	 * finalHp and the attack flags, which pack writes later.
	 */
	public final BuildingResult addBuilding(Building building)
	{
		BuildingResult buildingResult = new BuildingResult();
		buildingResult.buildingId = building.buildingId;
		this.buildings.push(buildingResult);
		return buildingResult;
	}
	
	
	/**
	 * The int is boxed when pushed, and pack converts it back with Runtime.toInt.
	 */
	public final void addActivatedTrap(int trapId)
	{
		this.activatedTraps.push(trapId);
	}
	
	
	/**
	 * Builds a UsedHero but returns it as UsedUnit, so UsedHero is a subtype of UsedUnit. Heroes
	 * count toward spawn slots in getAttackerPvpScoreEarned.
	 */
	public final UsedUnit addHero(int typeId, int slotsPerUnit)
	{
		UsedHero item = new UsedHero();
		item.typeId = typeId;
		item.slotsPerUnit = slotsPerUnit;
		this.usedHeroes.push(item);
		return item;
	}
	
	
	/**
	 * A positive armyId sends the unit to usedArmyUnits and makes that id the result's armyId, so
	 * the last positive id passed wins. A zero or negative id sends it to usedUnits.
	 */
	public final  UsedUnit addUnit(int typeId, int level, int slotsPerUnit, int armyId)
	{
		UsedUnit item = new UsedUnit();
		item.typeId = typeId;
		item.level = level;
		item.slotsPerUnit = slotsPerUnit;
		
		if (( armyId > 0 ))
		{
			if (( this.armyId != armyId ))
			{
				this.armyId = armyId;
			}
			
			this.usedArmyUnits.push(item);
		}
		 else 
		{
			this.usedUnits.push(item);
		}
		
		return item;
	}
	
	
	/**
	 * Clan units go only to usedClanUnits. getAttackerPvpScoreEarned does not add them to the
	 * spawn slots, and isCanceled does not check this list.
	 */
	public final UsedUnit addClanUnit(int typeId, int slotsPerUnit)
	{
		UsedUnit usedUnit = new UsedUnit();
		usedUnit.typeId = typeId;
		usedUnit.slotsPerUnit = slotsPerUnit;
		this.usedClanUnits.push(usedUnit);
		return usedUnit;
	}
	
	
	/**
	 * Routed by armyId the same way as addUnit: a positive id goes to usedArmySpells and updates
	 * armyId, anything else goes to spells.
	 */
	public final  SpellChange addSpell(int typeId, int level, int armyId)
	{
		SpellChange item = new SpellChange();
		item.typeId = typeId;
		item.level = level;
		
		if (( armyId > 0 ))
		{
			if (( this.armyId != armyId ))
			{
				this.armyId = armyId;
			}
			
			this.usedArmySpells.push(item);
		}
		 else 
		{
			this.spells.push(item);
		}
		
		return item;
	}
	
	
	/**
	 * A null item is ignored, so pack never writes the null mark for paid items added here.
	 */
	public final  void addPaidItem(PaidItem value)
	{
		if (( value != null ))
		{
			this.paidItems.push(value);
		}
		
	}
	
	
	/**
	 * Adds val to starMoneySpent. There is no bound, so a negative val reduces the total.
	 */
	public final  void spent(int val)
	{
		this.starMoneySpent = ( this.starMoneySpent + val );
	}
	
	
	/**
	 * Generic merge into any LootResource list the caller passes. It adds to the entry with the
	 * given id, or appends a new one.
	 */
	public final void addLoot(Array<LootResource> loot, int id, boolean isDefenderResource, int amount)
	{
		LootResource lootResource = null;
		{
			int index = 0;
			// Search pattern used throughout: a match falls through to break with the entry kept,
			// a miss continues, and running past the end also breaks with the result still null.
			// The first entry with the id wins.
			while (true)
			{
				if (( index < loot.length ))
				{
					LootResource elt = loot.__get(index);
					index = ( index + 1 );
					if (( elt.id == id ))
					{
						lootResource = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( lootResource == null ))
		{
			lootResource = new LootResource();
			lootResource.id = id;
			// The defender-ownership flag is set only when the entry is created. Later calls with
			// a different flag only change the amount.
			lootResource.isDefenderOwnResource = isDefenderResource;
			loot.push(lootResource);
		}
		
		lootResource.amount = ( lootResource.amount + amount );
	}
	
	
	public final void battleFinished()
	{
	}
	
	
	/**
	 * Merges the amount into the neutral resources as a non-defender entry, and records the id in
	 * customResources once per call.
	 */
	public final void customResourceLoot(int resourceId, int amount)
	{
		LootResource neutralResource = null;
		{
			int index = 0;
			Array<LootResource> list = this.resources;
			while (true)
			{
				if (( index < list.length ))
				{
					LootResource elt = list.__get(index);
					index = ( index + 1 );
					if (( elt.id == resourceId ))
					{
						neutralResource = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( neutralResource == null ))
		{
			neutralResource = new LootResource();
			neutralResource.id = resourceId;
			// Applies only to a newly created entry. An entry already created by
			// neutralLostResource keeps its own flag.
			neutralResource.isDefenderOwnResource = false;
			this.resources.push(neutralResource);
		}
		
		neutralResource.amount = ( neutralResource.amount + amount );
		this.customResources.push(resourceId);
	}
	
	
	/**
	 * Rebuilds attackerResources from the battle's loot lists and scales each total by boost
	 * multipliers from customBoosts. It also caches those modifiers into
	 * customBoosts.resourceModifiers.
	 */
	public final void recalculateAttackerLoot(CustomBoosts customBoosts)
	{
		// The list is replaced, not cleared, so any entries added earlier through
		// attackerGotResource are dropped.
		this.attackerResources = new Array<LootResource>();
		{
			int index = 0;
			Array<LootResource> list = this.resources;
			while (( index < list.length ))
			{
				// The first pass merges neutral loot by id. The first source that creates an entry
				// decides its isDefenderOwnResource flag.
				LootResource neutralResource = list.__get(index);
				index = ( index + 1 );
				LootResource attackerResource = null;
				{
					int innerIndex = 0;
					Array<LootResource> innerList = this.attackerResources;
					while (true)
					{
						if (( innerIndex < innerList.length ))
						{
							LootResource elt = innerList.__get(innerIndex);
							innerIndex = ( innerIndex + 1 );
							if (( elt.id == neutralResource.id ))
							{
								attackerResource = elt;
							}
							 else 
							{
								continue;
							}
							
						}
						
						break;
					}
					
				}
				
				if (( attackerResource == null ))
				{
					attackerResource = new LootResource();
					attackerResource.id = neutralResource.id;
					attackerResource.isDefenderOwnResource = neutralResource.isDefenderOwnResource;
					this.attackerResources.push(attackerResource);
				}
				
				attackerResource.amount = ( attackerResource.amount + neutralResource.amount );
			}
			
		}
		
		{
			int index = 0;
			Array<LootResource> list = this.defenderResources;
			while (( index < list.length ))
			{
				// Defender losses are added onto the same per-id totals.
				LootResource defenderResource = list.__get(index);
				index = ( index + 1 );
				int resourceId = defenderResource.id;
				LootResource attackerResource = null;
				{
					int innerIndex = 0;
					Array<LootResource> innerList = this.attackerResources;
					while (true)
					{
						if (( innerIndex < innerList.length ))
						{
							LootResource elt = innerList.__get(innerIndex);
							innerIndex = ( innerIndex + 1 );
							if (( elt.id == resourceId ))
							{
								attackerResource = elt;
							}
							 else 
							{
								continue;
							}
							
						}
						
						break;
					}
					
				}
				
				if (( attackerResource == null ))
				{
					attackerResource = new LootResource();
					attackerResource.id = resourceId;
					attackerResource.isDefenderOwnResource = defenderResource.isDefenderOwnResource;
					this.attackerResources.push(attackerResource);
				}
				
				attackerResource.amount = ( attackerResource.amount + defenderResource.amount );
			}
			
		}
		
		{
			int index = 0;
			Array<LootProduction> list = this.productionLoot;
			while (( index < list.length ))
			{
				// Production loot is merged by resource id only. Entries from different buildings
				// with the same id add up into one total.
				LootProduction productionResource = list.__get(index);
				index = ( index + 1 );
				int resourceId = productionResource.id;
				LootResource attackerResource = null;
				{
					int innerIndex = 0;
					Array<LootResource> innerList = this.attackerResources;
					while (true)
					{
						if (( innerIndex < innerList.length ))
						{
							LootResource elt = innerList.__get(innerIndex);
							innerIndex = ( innerIndex + 1 );
							if (( elt.id == resourceId ))
							{
								attackerResource = elt;
							}
							 else 
							{
								continue;
							}
							
						}
						
						break;
					}
					
				}
				
				if (( attackerResource == null ))
				{
					attackerResource = new LootResource();
					attackerResource.id = resourceId;
					attackerResource.isDefenderOwnResource = productionResource.isDefenderOwnResource;
					this.attackerResources.push(attackerResource);
				}
				
				attackerResource.amount = ( attackerResource.amount + productionResource.amount );
			}
			
		}
		
		{
			// The second phase computes a multiplier per merged entry and rounds the scaled amount
			// up.
			int index = 0;
			Array<LootResource> list = this.attackerResources;
			while (( index < list.length ))
			{
				LootResource attackerResourceItem = list.__get(index);
				index = ( index + 1 );
				int resourceId = attackerResourceItem.id;
				// A modifier already cached for the id is reused without rescanning boosts, so
				// boosts added after the first call do not affect that id.
				FloatResource resourceModifier = ((FloatResource) (customBoosts.resourceModifiers.get(resourceId)) );
				double multiplier = 0.0;
				if (( resourceModifier == null ))
				{
					// A new modifier starts at 1.0 and adds value - 1.0 for each matching boost.
					// Example: boosts 1.5 and 1.25 for the id give 1.75.
					resourceModifier = new FloatResource();
					resourceModifier.value = ( 1.0 );
					{
						int boostIndex = 0;
						Array boostList = customBoosts.boosts;
						while (( boostIndex < boostList.length ))
						{
							BoostFlagsConfig boostConfig = ((BoostFlagsConfig) (boostList.__get(boostIndex)) );
							boostIndex = ( boostIndex + 1 );
							int flags = boostConfig.flags;
							// A boost matches when its flags have the CFBonusResources bit and the
							// CFDataMask bits equal the resource id.
							if (( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == resourceId ) ))
							{
								resourceModifier.value = ( resourceModifier.value + ( boostConfig.value - 1.0 ) );
							}
							
						}
						
					}
					
					customBoosts.resourceModifiers.set(resourceId, resourceModifier);
				}
				
				multiplier = ( multiplier + resourceModifier.value );
				// Entries flagged as defender-owned also receive the shared modifier, added as its
				// excess over 1.0, so the two boosts add rather than multiply.
				if (
							( attackerResourceItem.isDefenderOwnResource )
							||
							( attackerResourceItem.isDefenderOwnResource )
			)
				{
					// Resource id 0 holds the modifier shared by all defender-owned resources.
					FloatResource commonResourceModifier = ((FloatResource) (customBoosts.resourceModifiers.get(0)) );
					if (( commonResourceModifier == null ))
					{
						commonResourceModifier = new FloatResource();
						commonResourceModifier.value = ( 1.0 );
						{
							int boostIndex = 0;
							Array boostList = customBoosts.boosts;
							while (( boostIndex < boostList.length ))
							{
								BoostFlagsConfig boostConfig = ((BoostFlagsConfig) (boostList.__get(boostIndex)) );
								boostIndex = ( boostIndex + 1 );
								int flags = boostConfig.flags;
								if (( ( ( CustomFlags.CFBonusResources & flags ) != 0 ) && ( ( flags & CustomFlags.CFDataMask ) == 0 ) ))
								{
									commonResourceModifier.value = ( commonResourceModifier.value + ( boostConfig.value - 1.0 ) );
								}
								
							}
							
						}
						
						customBoosts.resourceModifiers.set(0, commonResourceModifier);
					}
					
					multiplier = ( multiplier + ( commonResourceModifier.value - 1.0 ) );
				}
				
				BoostLimit boostLimit = customBoosts.boostLimit;
				// A bound of 0 or below disables that side of the clamp. The max check runs before
				// the min check, so when both apply the min wins.
				if (( ( boostLimit.maxModifier > 0.0 ) && ( boostLimit.maxModifier < multiplier ) ))
				{
					multiplier = boostLimit.maxModifier;
				}
				
				if (( ( boostLimit.minModifier > 0.0 ) && ( boostLimit.minModifier > multiplier ) ))
				{
					multiplier = boostLimit.minModifier;
				}
				
				// Rounds up after scaling. Example: 75 neutral plus 25 defender gives 100; a 1.5
				// boost plus a 1.25 shared boost gives 1.75, so the amount becomes 175; with
				// maxModifier 1.5 it becomes 150.
				double newAmount = ( ( attackerResourceItem.amount * multiplier ) );
				attackerResourceItem.amount = ((int) (java.lang.Math.ceil(newAmount)) );
			}
			
		}
		
	}
	
	
	/**
	 * Returns a new list with one entry per id. For the id matching the top event reward's
	 * resourceId, the top event amount is used instead of the stored amount.
	 */
	public  Array<LootResource> getAttackerResources()
	{
		TopEventReward topEvent = this.getTopEventReward();
		Array<LootResource> newAttResources = new Array<LootResource>();
		{
			int index = 0;
			Array<LootResource> list = this.attackerResources;
			while (( index < list.length ))
			{
				LootResource attackerResource = list.__get(index);
				index = ( index + 1 );
				// The top event substitution happens per source entry before merging, so two
				// source entries with that id would each add the top event amount.
				int amount = ( ( ( topEvent != null && topEvent.resourceId == attackerResource.id ) ) ? ( topEvent.amount ) : ( attackerResource.amount ) );
				int resourceId = attackerResource.id;
				LootResource newAttackResource = null;
				{
					int innerIndex = 0;
					while (true)
					{
						if (( innerIndex < newAttResources.length ))
						{
							LootResource elt = newAttResources.__get(innerIndex);
							innerIndex = ( innerIndex + 1 );
							if (( elt.id == resourceId ))
							{
								newAttackResource = elt;
							}
							 else 
							{
								continue;
							}
							
						}
						
						break;
					}
					
				}
				
				if (( newAttackResource == null ))
				{
					newAttackResource = new LootResource();
					newAttackResource.id = resourceId;
					newAttackResource.isDefenderOwnResource = attackerResource.isDefenderOwnResource;
					newAttResources.push(newAttackResource);
				}
				
				newAttackResource.amount = ( newAttackResource.amount + amount );
			}
			
		}
		
		return newAttResources;
	}
	
	
	/**
	 * Returns the live list, so changes made through it are seen by pack and
	 * recalculateAttackerLoot.
	 */
	public  Array<LootProduction> getProductionLostResources()
	{
		return this.productionLoot;
	}
	
	
	/**
	 * Adds a defender's loss to defenderResources, merged by resource id.
	 */
	public final void defenderLostResource(Resource resource, int amount)
	{
		LootResource defenderResource = null;
		{
			int index = 0;
			Array<LootResource> list = this.defenderResources;
			while (true)
			{
				if (( index < list.length ))
				{
					LootResource elt = list.__get(index);
					index = ( index + 1 );
					if (( elt.id == resource.id ))
					{
						defenderResource = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( defenderResource == null ))
		{
			defenderResource = new LootResource();
			defenderResource.id = resource.id;
			// A resource counts as defender-owned when it was taken from the defender or belongs
			// to a production building, meaning its productionBuildingId is not 0.
			defenderResource.isDefenderOwnResource = ( resource.isTakenFromDefender || (resource.productionBuildingId != 0) );
			this.defenderResources.push(defenderResource);
		}
		
		defenderResource.amount = ( defenderResource.amount + amount );
	}
	
	
	/**
	 * Credits loot to attackerResources, merged by id. A later recalculateAttackerLoot discards
	 * these entries when it rebuilds the list.
	 */
	public final void attackerGotResource(Resource resource, int amount)
	{
		LootResource attackerResource = null;
		{
			int index = 0;
			Array<LootResource> list = this.attackerResources;
			while (true)
			{
				if (( index < list.length ))
				{
					LootResource elt = list.__get(index);
					index = ( index + 1 );
					if (( elt.id == resource.id ))
					{
						attackerResource = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( attackerResource == null ))
		{
			attackerResource = new LootResource();
			attackerResource.id = resource.id;
			attackerResource.isDefenderOwnResource = ( resource.isTakenFromDefender || (resource.productionBuildingId != 0) );
			this.attackerResources.push(attackerResource);
		}
		
		attackerResource.amount = ( attackerResource.amount + amount );
	}
	
	
	/**
	 * Entries are keyed by the pair of resource id and building id, so the same resource lost from
	 * two buildings gives two entries.
	 */
	public final void productionLostResource(int buildingId, Resource resource, int amount)
	{
		LootProduction lootProduction = null;
		{
			int index = 0;
			Array<LootProduction> list = this.productionLoot;
			while (true)
			{
				if (( index < list.length ))
				{
					LootProduction elt = list.__get(index);
					index = ( index + 1 );
					if (( elt.id == resource.id && elt.buildingId == buildingId ))
					{
						lootProduction = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( lootProduction == null ))
		{
			lootProduction = new LootProduction();
			lootProduction.id = resource.id;
			lootProduction.isDefenderOwnResource = ( resource.isTakenFromDefender || (resource.productionBuildingId != 0) );
			lootProduction.buildingId = buildingId;
			this.productionLoot.push(lootProduction);
		}
		
		lootProduction.amount = ( lootProduction.amount + amount );
	}
	
	
	/**
	 * Adds to the neutral resources, merged by id. The ownership flag is taken from the first call
	 * that creates the entry.
	 */
	public final void neutralLostResource(int resourceId, boolean isDefenderResource, int amount)
	{
		LootResource neutralResource = null;
		{
			int index = 0;
			Array<LootResource> list = this.resources;
			while (true)
			{
				if (( index < list.length ))
				{
					LootResource elt = list.__get(index);
					index = ( index + 1 );
					if (( elt.id == resourceId ))
					{
						neutralResource = elt;
					}
					 else 
					{
						continue;
					}
					
				}
				
				break;
			}
			
		}
		
		if (( neutralResource == null ))
		{
			neutralResource = new LootResource();
			neutralResource.id = resourceId;
			neutralResource.isDefenderOwnResource = isDefenderResource;
			this.resources.push(neutralResource);
		}
		
		neutralResource.amount = ( neutralResource.amount + amount );
	}
	
	
	/**
	 * Returns the live list, as the other list getters below do, so caller changes become part of
	 * this result.
	 */
	public  Array<SpellChange> getSpells()
	{
		return this.spells;
	}
	
	
	public  Array<SpellChange> getArmySpells()
	{
		return this.usedArmySpells;
	}
	
	
	public  int getFinalStarmoney()
	{
		// The fixed reward's starmoney is scaled by percent progress and rounded up. Example: 50
		// at 33% gives 16.5, which becomes 17. No fixed reward gives 0.
		if (( this.fixedReward == null ))
		{
			return 0;
		}
		
		// starmoney * progress is multiplied as ints before the division by 100.0, so a very large
		// product wraps before it is scaled.
		return ( ( int )java.lang.Math.ceil(this.fixedReward.starmoney * this.progress / 100.0 )  );
	}
	
	
	/**
	 * Only reports whether a top event config is attached. It does not check the config's content.
	 */
	public  boolean isTopEvent()
	{
		return ( this.topEvent != null );
	}
	
	
	/**
	 * Builds a new TopEventReward from this result on each call. Neither of the two loot views
	 * that use it caches it.
	 */
	public  TopEventReward getTopEventReward()
	{
		return new TopEventReward(this);
	}
	
	
	public  Array<UsedHero> getHeroes()
	{
		return this.usedHeroes;
	}
	
	
	public  Array<UsedUnit> getUnits()
	{
		return this.usedUnits;
	}
	
	
	public  Array<UsedUnit> getClanUnits()
	{
		return this.usedClanUnits;
	}
	
	
	public  Array<UsedUnit> getArmyUnits()
	{
		return this.usedArmyUnits;
	}
	
	
	public  Array<BuildingResult> getBuildings()
	{
		return this.buildings;
	}
	
	
	public  Array<Grave> getGraves()
	{
		return this.graves;
	}
	
	
	public  Array<LootResource> getDefenderLostResources()
	{
		return this.defenderResources;
	}
	
	
	public  Array<LootResource> getNeutralResources()
	{
		return this.resources;
	}
	
	
	/**
	 * Same merge and top-event substitution as getAttackerResources, applied to the neutral
	 * resources.
	 */
	public  Array<LootResource> getNeutralResourcesWithMult()
	{
		TopEventReward topEvent = this.getTopEventReward();
		Array<LootResource> newResources = new Array<LootResource>();
		{
			int index = 0;
			Array<LootResource> list = this.resources;
			while (( index < list.length ))
			{
				LootResource resource = list.__get(index);
				index = ( index + 1 );
				int amount = ( ( ( topEvent != null && topEvent.resourceId == resource.id ) ) ? ( topEvent.amount ) : ( resource.amount ) );
				int resourceId = resource.id;
				LootResource newResource = null;
				{
					int innerIndex = 0;
					while (true)
					{
						if (( innerIndex < newResources.length ))
						{
							LootResource elt = newResources.__get(innerIndex);
							innerIndex = ( innerIndex + 1 );
							if (( elt.id == resourceId ))
							{
								newResource = elt;
							}
							 else 
							{
								continue;
							}
							
						}
						
						break;
					}
					
				}
				
				if (( newResource == null ))
				{
					newResource = new LootResource();
					newResource.id = resourceId;
					newResource.isDefenderOwnResource = resource.isDefenderOwnResource;
					newResources.push(newResource);
				}
				
				newResource.amount = ( newResource.amount + amount );
			}
			
		}
		
		return newResources;
	}
	
	
	/**
	 * The defender's score change is the exact negation of the attacker's, so the two always sum
	 * to zero.
	 */
	public  int getDefenderPvpScoreEarned()
	{
		return -(this.getAttackerPvpScoreEarned());
	}
	
	
	/**
	 * Lazily computes kBDDiff and the best score the attacker could earn. A cached value of 0
	 * counts as not computed, so a true maximum of 0 is recomputed on every call. Without
	 * pvpSettings it returns the stored value.
	 */
	public  int getAttackerMaxPvpScoreEarn()
	{
		if (( ( this.maxAttackerPvpScoreEarn == 0 ) && ( this.pvpSettings != null ) ))
		{
			// When playersBdDiffK is 0 or below, kBDDiff keeps its previous value, which is 0 in a
			// freshly built result.
			if (( this.pvpSettings.playersBdDiffK > 0 ))
			{
				int bdDiff = ( this.defenderPvpScore - this.attackerPvpScore );
				// The difference is clamped to plus or minus maxPlayersBdDiff. Example: a defender
				// at 1200 against an attacker at 1000 with a limit of 500 gives 200, while a gap
				// of 900 would be cut to 500.
				if (( bdDiff > this.pvpSettings.maxPlayersBdDiff ))
				{
					bdDiff = this.pvpSettings.maxPlayersBdDiff;
				}
				 else if (( bdDiff < -(this.pvpSettings.maxPlayersBdDiff) ))
				{
					bdDiff = -(this.pvpSettings.maxPlayersBdDiff);
				}
				
				// Logistic factor of the clamped score difference between the players.
				double diff = ( bdDiff )  ;
				double diffK = this.pvpSettings.playersBdDiffK;
				// Example with K = 400: a difference of 200 gives 1 / (10^0.5 + 1), about 0.24.
				// Equal scores give 0.5. An attacker 400 points higher gives 1 / 1.1, about 0.91,
				// so winning earns little and losing costs much.
				this.kBDDiff = ( 1.0 / ( java.lang.Math.pow(10.0, ( diff / diffK )) + 1.0 ) );
			}
			
			// The maximum assumes three stars, with full progress and spawn. A negative progress
			// or spawn weight gets multiplier 0 so that it cannot lower the maximum.
			this.maxAttackerPvpScoreEarn = ( this.getWinScoreBalanced(3,( (( this.pvpSettings.progressWinBd < 0 )) ? (0.0) : (1.0) ),( (( this.pvpSettings.spawnWinBd < 0 )) ? (0.0) : (1.0) )) );
		}
		
		return this.maxAttackerPvpScoreEarn;
	}
	
	
	/**
	 * Loss score: the weighted sum of star, progress and spawn loss weights is scaled by kBDDiff,
	 * rounded up and negated, then capped from above at minLooseBd. Example: weights 10, 10, 4
	 * with progress 0.5, spawn 0.75 and kBDDiff 0.5 give -9; minLooseBd -12 turns that into -12.
	 */
	public final int getLoseScoreBalanced(double progressMult, double spawnMult)
	{
		double mult = ( ( ( this.pvpSettings.starLooseBd + progressMult * this.pvpSettings.progressLooseBd + spawnMult * this.pvpSettings.spawnLooseBd ) * this.kBDDiff ) );
		int score = -(( ( int )java.lang.Math.ceil(mult)  ));
		if (( score > this.pvpSettings.minLooseBd ))
		{
			score = this.pvpSettings.minLooseBd;
		}
		
		return score;
	}
	
	
	/**
	 * Unbalanced win score: the weighted sum times 1 - kBDDiff, rounded up, with no per-star
	 * minimums or floor applied.
	 */
	public final int getWinScore(double starMult, double progressMult, double spawnMult)
	{
		double mult = ( ( ( this.pvpSettings.starWinBd * starMult + this.pvpSettings.progressWinBd * progressMult + this.pvpSettings.spawnWinBd * spawnMult ) * ( 1 - this.kBDDiff ) ) );
		return ( ( int )java.lang.Math.ceil(mult)  );
	}
	
	
	/**
	 * Win score for a given number of stars. It relies on kBDDiff having been set by
	 * getAttackerMaxPvpScoreEarn.
	 */
	public  int getWinScoreBalanced(int stars, double progressMult, double spawnMult)
	{
		// With a star weight of 0 or less, the stars enter one formula as stars / 3 clamped to
		// 0..1, and the result is raised to at least minWinBd.
		if (( this.pvpSettings.starWinBd <= 0 ))
		{
			double starMult = java.lang.Math.max(0.0, java.lang.Math.min(1.0, ( stars / 3.0 )));
			double mult = ( ( ( this.pvpSettings.starWinBd * starMult + this.pvpSettings.progressWinBd * progressMult + this.pvpSettings.spawnWinBd * spawnMult ) * ( 1 - this.kBDDiff ) ) );
			int score = ( ( int )java.lang.Math.ceil(mult)  );
			if (( score < this.pvpSettings.minWinBd ))
			{
				return this.pvpSettings.minWinBd;
			}
			 else 
			{
				return score;
			}
			
		}
		
		// Score of each star is the increase of the cumulative score for 1, 2 and 3 stars.
		int result = 0;
		// Example with starWinBd 30, other weights 0 and kBDDiff 0.24: the cumulative scores are
		// ceil(7.6) = 8, ceil(15.2) = 16 and ceil(22.8) = 23, so the per-star increments are 8, 8
		// and 7.
		int starsWinTemp0 = ( ( int )java.lang.Math.ceil(( ( ( this.pvpSettings.starWinBd * ( 1 / 3.0 ) + this.pvpSettings.progressWinBd * progressMult + this.pvpSettings.spawnWinBd * spawnMult ) * ( 1 - this.kBDDiff ) ) ) )  );
		int starsWin0 = ( ( starsWinTemp0 )  - ( 0 )  );
		int starsWinTemp1 = ( ( int )java.lang.Math.ceil(( ( ( this.pvpSettings.starWinBd * ( 2 / 3.0 ) + this.pvpSettings.progressWinBd * progressMult + this.pvpSettings.spawnWinBd * spawnMult ) * ( 1 - this.kBDDiff ) ) ) )  );
		int starsWin1 = ( ( ( starsWinTemp1 )  - ( 0 )  ) - starsWin0 );
		int starsWinTemp2 = ( ( int )java.lang.Math.ceil(( ( ( this.pvpSettings.starWinBd * ( 3 / 3.0 ) + this.pvpSettings.progressWinBd * progressMult + this.pvpSettings.spawnWinBd * spawnMult ) * ( 1 - this.kBDDiff ) ) ) )  );
		int starsWin2 = ( ( ( ( starsWinTemp2 )  - ( 0 )  ) - starsWin0 ) - starsWin1 );
		// Three compare-and-swap steps sort the increments in ascending order, so lower stars get
		// the smaller shares. Each swap goes through a sum. In the example 8, 8, 7 becomes 7, 8,
		// 8, and the three-star total stays 23.
		if (( starsWin1 < starsWin0 ))
		{
			int temp = ( starsWin1 + starsWin0 );
			starsWin1 = ( temp - starsWin1 );
			starsWin0 = ( temp - starsWin1 );
		}
		
		if (( starsWin2 < starsWin1 ))
		{
			int temp1 = ( starsWin2 + starsWin1 );
			starsWin2 = ( temp1 - starsWin2 );
			starsWin1 = ( temp1 - starsWin2 );
		}
		
		if (( starsWin1 < starsWin0 ))
		{
			int temp2 = ( starsWin1 + starsWin0 );
			starsWin1 = ( temp2 - starsWin1 );
			starsWin0 = ( temp2 - starsWin1 );
		}
		
		// A positive minBdPerStar raises each increment to at least that value, which can push the
		// total above the cumulative three-star score.
		if (( this.pvpSettings.minBdPerStar > 0 ))
		{
			if (( starsWin2 < this.pvpSettings.minBdPerStar ))
			{
				starsWin2 = this.pvpSettings.minBdPerStar;
			}
			
			if (( starsWin1 < this.pvpSettings.minBdPerStar ))
			{
				starsWin1 = this.pvpSettings.minBdPerStar;
			}
			
			if (( starsWin0 < this.pvpSettings.minBdPerStar ))
			{
				starsWin0 = this.pvpSettings.minBdPerStar;
			}
			
		}
		
		// minWinBd lifts only the first star's increment, which sets the floor for any win with at
		// least one star.
		if (( starsWin0 < this.pvpSettings.minWinBd ))
		{
			starsWin0 = this.pvpSettings.minWinBd;
		}
		
		// Sums the increments for the stars earned. In the example one star gives 7 and two give
		// 15, and any count above 2 gives all three.
		if (( stars > 0 ))
		{
			result = ( result + starsWin0 );
		}
		
		if (( stars > 1 ))
		{
			result = ( result + starsWin1 );
		}
		
		if (( stars > 2 ))
		{
			result = ( result + starsWin2 );
		}
		
		return result;
	}
	
	
	/**
	 * Signed score change for the attacker. It is 0 without pvpSettings or for a canceled battle;
	 * otherwise it is a win score when stars were earned, or a negative loss score when none were.
	 */
	public  int getAttackerPvpScoreEarned()
	{
		if (( this.pvpSettings == null ))
		{
			return 0;
		}
		
		if (this.isCanceled())
		{
			return 0;
		}
		
		// Progress is turned into a fraction and clamped to 0..1, so 150 becomes 1.0 and a
		// negative value becomes 0.
		double progressMult = ( java.lang.Math.min(1, this.progress / 100.0) );
		progressMult = java.lang.Math.max(0,progressMult);
		// Slots used by plain units, heroes and army units are summed. Clan units are not counted.
		int unitAmount = 0;
		{
			int index = 0;
			Array<UsedUnit> list = this.usedUnits;
			while (( index < list.length ))
			{
				UsedUnit unit = list.__get(index);
				index = ( index + 1 );
				unitAmount = ( unitAmount + unit.getTotalSlots() );
			}
			
		}
		
		{
			int index = 0;
			Array<UsedHero> list = this.usedHeroes;
			while (( index < list.length ))
			{
				UsedHero hero = list.__get(index);
				index = ( index + 1 );
				unitAmount = ( unitAmount + hero.getTotalSlots() );
			}
			
		}
		
		{
			int index = 0;
			Array<UsedUnit> list = this.usedArmyUnits;
			while (( index < list.length ))
			{
				UsedUnit item = list.__get(index);
				index = ( index + 1 );
				unitAmount = ( unitAmount + item.getTotalSlots() );
			}
			
		}
		
		// Spawn fraction of the army's capacity, capped at 1. Example: 30 slots of 40 give 0.75
		// and 50 of 40 give 1.0; an empty army or a capacity of 0 gives 0.
		double spawnMult = ( ( ( ( this.attackerMaxArmySize > 0 ) && ( unitAmount > 0 ) ) ) ? ( java.lang.Math.min(1,( unitAmount / ( (double) this.attackerMaxArmySize ) ) ) ) : ( 0 ) );
		spawnMult = java.lang.Math.max(0,spawnMult);
		// Called for its side effect: it sets kBDDiff, which both branches below multiply by, so
		// it must run first.
		this.getAttackerMaxPvpScoreEarn();
		int score = 0;
		if (( this.stars > 0 ))
		{
			score = this.getWinScoreBalanced(this.stars,progressMult,spawnMult);
		}
		 else 
		{
			// Same formula as getLoseScoreBalanced, including the cap at minLooseBd.
			score = -(( ( int )java.lang.Math.ceil(( ( this.pvpSettings.starLooseBd + progressMult * this.pvpSettings.progressLooseBd + spawnMult * this.pvpSettings.spawnLooseBd ) * this.kBDDiff )) ));
			if (( score > this.pvpSettings.minLooseBd ))
			{
				score = this.pvpSettings.minLooseBd;
			}
			
		}
		
		return score;
	}
	
	
	public  Array<Object> getCustomResources()
	{
		return this.customResources;
	}
	
	
	/**
	 * Adds to the saved entry for the id and returns early. Otherwise it appends a new entry that
	 * sets only id and amount.
	 */
	public  void saveAttackerResource(int resource, int amount)
	{
		{
			int index = 0;
			Array<LootResource> list = this.savedResources;
			while (( index < list.length ))
			{
				LootResource item = list.__get(index);
				index = ( index + 1 );
				if (( item.id == resource ))
				{
					item.amount = ( item.amount + amount );
					return;
				}
				
			}
			
		}
		
		LootResource item1 = new LootResource();
		item1.id = resource;
		item1.amount = amount;
		this.savedResources.push(item1);
	}
	
	
	/**
	 * Same merge-or-append rule as saveAttackerResource, applied to spentResources.
	 */
	public  void spendAttackerResource(int resource, int amount)
	{
		{
			int index = 0;
			Array<LootResource> list = this.spentResources;
			while (( index < list.length ))
			{
				LootResource item = list.__get(index);
				index = ( index + 1 );
				if (( item.id == resource ))
				{
					item.amount = ( item.amount + amount );
					return;
				}
				
			}
			
		}
		
		LootResource item1 = new LootResource();
		item1.id = resource;
		item1.amount = amount;
		this.spentResources.push(item1);
	}
	
	
	/**
	 * A battle counts as canceled only when no army unit, army spell, plain unit or hero was used.
	 * Even then, a deployed clan flag with clan units present, or any spell with a spent or
	 * paid-spent amount above 0, makes it not canceled.
	 */
	public  boolean isCanceled()
	{
		if (( ( ( ( ( this.usedArmyUnits.length <= 0 ) && ( this.usedArmySpells.length <= 0 ) ) && ( this.usedUnits.length <= 0 ) ) && ( this.usedHeroes.length <= 0 ) ) ))
		{
			if (( this.hadClanUnits && this.clanFlagDeployed ))
			{
				return false;
			}
			
			{
				int index = 0;
				Array<SpellChange> list = this.spells;
				while (( index < list.length ))
				{
					SpellChange spell = list.__get(index);
					index = ( index + 1 );
					if (( ( ( spell.amountSpent > 0 ) || ( spell.amountSpentPaid > 0 ) ) ))
					{
						return false;
					}
					
				}
				
			}
			
			return true;
		}
		 else 
		{
			return false;
		}
		
	}
	
	
	/**
	 * Reflection read by name: fields return their current value and method names return a Closure
	 * bound to this object. Unknown names go to HxObject.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean handleProperties, boolean isCheck)
	{
		switch (field)
		{
			case "getFinalStarmoney":
				return new Closure(this, "getFinalStarmoney");
			case "spentResources":
				return this.spentResources;
			case "duration":
				return this.duration;
			case "resources":
				return this.resources;
			case "savedResources":
				return this.savedResources;
			case "kBDDiff":
				return this.kBDDiff;
			case "clanFlagDeployed":
				return this.clanFlagDeployed;
			case "isTopEvent":
				return new Closure(this, "isTopEvent");
			case "setBattleType":
				return new Closure(this, "setBattleType");
			case "paidItems":
				return this.paidItems;
			case "getAttackerMaxPvpScoreEarn":
				return new Closure(this, "getAttackerMaxPvpScoreEarn");
			case "saveAttackerResource":
				return new Closure(this, "saveAttackerResource");
			case "getBuildings":
				return new Closure(this, "getBuildings");
			case "armyId":
				return this.armyId;
			case "buildings":
				return this.buildings;
			case "addGrave":
				return new Closure(this, "addGrave");
			case "addSpell":
				return new Closure(this, "addSpell");
			case "graves":
				return this.graves;
			case "addHero":
				return new Closure(this, "addHero");
			case "addLoot":
				return new Closure(this, "addLoot");
			case "addStar":
				return new Closure(this, "addStar");
			case "addUnit":
				return new Closure(this, "addUnit");
			case "progress":
				return this.progress;
			case "topEvent":
				return this.topEvent;
			case "activatedTraps":
				return this.activatedTraps;
			case "getArmyUnits":
				return new Closure(this, "getArmyUnits");
			case "isCanceled":
				return new Closure(this, "isCanceled");
			case "spells":
				return this.spells;
			case "setVictory":
				return new Closure(this, "setVictory");
			case "unpack":
				return new Closure(this, "unpack");
			case "defenderLostResource":
				return new Closure(this, "defenderLostResource");
			case "getDroppedReward":
				return new Closure(this, "getDroppedReward");
			case "starMoneySpent":
				return this.starMoneySpent;
			case "getNeutralResourcesWithMult":
				return new Closure(this, "getNeutralResourcesWithMult");
			case "getDefenderPvpScoreEarned":
				return new Closure(this, "getDefenderPvpScoreEarned");
			case "setAttackerMaxArmySize":
				return new Closure(this, "setAttackerMaxArmySize");
			case "usedArmyUnits":
				return this.usedArmyUnits;
			case "neutralLostResource":
				return new Closure(this, "neutralLostResource");
			case "addClanUnit":
				return new Closure(this, "addClanUnit");
			case "getProductionLostResources":
				return new Closure(this, "getProductionLostResources");
			case "getClanUnits":
				return new Closure(this, "getClanUnits");
			case "pvpSettings":
				return this.pvpSettings;
			case "usedUnits":
				return this.usedUnits;
			case "addPaidItem":
				return new Closure(this, "addPaidItem");
			case "addStarmoneyToDropped":
				return new Closure(this, "addStarmoneyToDropped");
			case "addReward":
				return new Closure(this, "addReward");
			case "pack":
				return new Closure(this, "pack");
			case "spent":
				return new Closure(this, "spent");
			case "stars":
				return this.stars;
			case "attackerGotResource":
				return new Closure(this, "attackerGotResource");
			case "productionLoot":
				return this.productionLoot;
			case "usedClanUnits":
				return this.usedClanUnits;
			case "attackerResources":
				return this.attackerResources;
			case "getCustomResources":
				return new Closure(this, "getCustomResources");
			case "maxAttackerPvpScoreEarn":
				return this.maxAttackerPvpScoreEarn;
			case "victory":
				return this.victory;
			case "getGraves":
				return new Closure(this, "getGraves");
			case "getHeroes":
				return new Closure(this, "getHeroes");
			case "droppedReward":
				return this.droppedReward;
			case "setInitialPvpScore":
				return new Closure(this, "setInitialPvpScore");
			case "attackerPvpScore":
				return this.attackerPvpScore;
			case "getWinScoreBalanced":
				return new Closure(this, "getWinScoreBalanced");
			case "defenderPvpScore":
				return this.defenderPvpScore;
			case "customResources":
				return this.customResources;
			case "getSpells":
				return new Closure(this, "getSpells");
			case "battleFinished":
				return new Closure(this, "battleFinished");
			case "getWinScore":
				return new Closure(this, "getWinScore");
			case "setProgress":
				return new Closure(this, "setProgress");
			case "attackerMaxArmySize":
				return this.attackerMaxArmySize;
			case "setTopEvent":
				return new Closure(this, "setTopEvent");
			case "fixedReward":
				return this.fixedReward;
			case "getNeutralResources":
				return new Closure(this, "getNeutralResources");
			case "getAttackerPvpScoreEarned":
				return new Closure(this, "getAttackerPvpScoreEarned");
			case "recalculateAttackerLoot":
				return new Closure(this, "recalculateAttackerLoot");
			case "getArmySpells":
				return new Closure(this, "getArmySpells");
			case "getLoseScoreBalanced":
				return new Closure(this, "getLoseScoreBalanced");
			case "addActivatedTrap":
				return new Closure(this, "addActivatedTrap");
			case "customResourceLoot":
				return new Closure(this, "customResourceLoot");
			case "spendAttackerResource":
				return new Closure(this, "spendAttackerResource");
			case "getDefenderLostResources":
				return new Closure(this, "getDefenderLostResources");
			case "getAttackerResources":
				return new Closure(this, "getAttackerResources");
			case "hadClanUnits":
				return this.hadClanUnits;
			case "setPvpSettings":
				return new Closure(this, "setPvpSettings");
			case "usedHeroes":
				return this.usedHeroes;
			case "usedArmySpells":
				return this.usedArmySpells;
			case "addBuilding":
				return new Closure(this, "addBuilding");
			case "defenderResources":
				return this.defenderResources;
			case "productionLostResource":
				return new Closure(this, "productionLostResource");
			case "getUnits":
				return new Closure(this, "getUnits");
			case "getTopEventReward":
				return new Closure(this, "getTopEventReward");
			case "battleType":
				return this.battleType;
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, handleProperties, isCheck);
	}
	
	
	/**
	 * Numeric reflection read that returns the int and double fields as double. Other names go to
	 * the parent.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		switch (field)
		{
			case "duration":
				return ( this.duration );
			case "kBDDiff":
				return ( this.kBDDiff );
			case "armyId":
				return ( this.armyId );
			case "progress":
				return ( this.progress );
			case "starMoneySpent":
				return ( this.starMoneySpent );
			case "stars":
				return ( this.stars );
			case "maxAttackerPvpScoreEarn":
				return ( this.maxAttackerPvpScoreEarn );
			case "attackerPvpScore":
				return ( this.attackerPvpScore );
			case "defenderPvpScore":
				return ( this.defenderPvpScore );
			case "attackerMaxArmySize":
				return ( this.attackerMaxArmySize );
			default:
				break;
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Numeric reflection write: int fields take the double cast to int, which truncates toward
	 * zero, so 2.9 stores 2. The original double is returned.
	 */
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		switch (field)
		{
			case "duration":
				this.duration = ((int) (value) );
				return value;
			case "kBDDiff":
				this.kBDDiff = ( value );
				return value;
			case "armyId":
				this.armyId = ((int) (value) );
				return value;
			case "progress":
				this.progress = ((int) (value) );
				return value;
			case "starMoneySpent":
				this.starMoneySpent = ((int) (value) );
				return value;
			case "stars":
				this.stars = ((int) (value) );
				return value;
			case "maxAttackerPvpScoreEarn":
				this.maxAttackerPvpScoreEarn = ((int) (value) );
				return value;
			case "attackerPvpScore":
				this.attackerPvpScore = ((int) (value) );
				return value;
			case "defenderPvpScore":
				this.defenderPvpScore = ((int) (value) );
				return value;
			case "attackerMaxArmySize":
				this.attackerMaxArmySize = ((int) (value) );
				return value;
			default:
				break;
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		switch (field)
		{
			case "spentResources":
				this.spentResources = ((Array<LootResource>) (value) );
				return value;
			case "duration":
				this.duration = haxe.lang.Runtime.toInt(value);
				return value;
			case "resources":
				this.resources = ((Array<LootResource>) (value) );
				return value;
			case "savedResources":
				this.savedResources = ((Array<LootResource>) (value) );
				return value;
			case "kBDDiff":
				this.kBDDiff = haxe.lang.Runtime.toDouble(value);
				return value;
			case "clanFlagDeployed":
				this.clanFlagDeployed = haxe.lang.Runtime.toBool(value);
				return value;
			case "paidItems":
				this.paidItems = ((Array<PaidItem>) (value) );
				return value;
			case "armyId":
				this.armyId = haxe.lang.Runtime.toInt(value);
				return value;
			case "buildings":
				this.buildings = ((Array<BuildingResult>) (value) );
				return value;
			case "graves":
				this.graves = ((Array<Grave>) (value) );
				return value;
			case "progress":
				this.progress = haxe.lang.Runtime.toInt(value);
				return value;
			case "topEvent":
				this.topEvent = ((TopEventConfig) (value) );
				return value;
			case "activatedTraps":
				this.activatedTraps = ((Array<java.lang.Object>) (value) );
				return value;
			case "spells":
				this.spells = ((Array<SpellChange>) (value) );
				return value;
			case "starMoneySpent":
				this.starMoneySpent = haxe.lang.Runtime.toInt(value);
				return value;
			case "usedArmyUnits":
				this.usedArmyUnits = ((Array<UsedUnit>) (value) );
				return value;
			case "pvpSettings":
				this.pvpSettings = ((PvpScoreConfig) (value) );
				return value;
			case "usedUnits":
				this.usedUnits = ((Array<UsedUnit>) (value) );
				return value;
			case "stars":
				this.stars = haxe.lang.Runtime.toInt(value);
				return value;
			case "productionLoot":
				this.productionLoot = ((Array<LootProduction>) (value) );
				return value;
			case "usedClanUnits":
				this.usedClanUnits = ((Array<UsedUnit>) (value) );
				return value;
			case "attackerResources":
				this.attackerResources = ((Array<LootResource>) (value) );
				return value;
			case "maxAttackerPvpScoreEarn":
				this.maxAttackerPvpScoreEarn = haxe.lang.Runtime.toInt(value);
				return value;
			case "victory":
				this.victory = haxe.lang.Runtime.toBool(value);
				return value;
			case "droppedReward":
				this.droppedReward = ((RewardConfig) (value) );
				return value;
			case "attackerPvpScore":
				this.attackerPvpScore = haxe.lang.Runtime.toInt(value);
				return value;
			case "defenderPvpScore":
				this.defenderPvpScore = haxe.lang.Runtime.toInt(value);
				return value;
			case "customResources":
				this.customResources = ((Array<java.lang.Object>) (value) );
				return value;
			case "attackerMaxArmySize":
				this.attackerMaxArmySize = haxe.lang.Runtime.toInt(value);
				return value;
			case "fixedReward":
				this.fixedReward = ((RewardConfig) (value) );
				return value;
			case "hadClanUnits":
				this.hadClanUnits = haxe.lang.Runtime.toBool(value);
				return value;
			case "usedHeroes":
				this.usedHeroes = ((Array<UsedHero>) (value) );
				return value;
			case "usedArmySpells":
				this.usedArmySpells = ((Array<SpellChange>) (value) );
				return value;
			case "defenderResources":
				this.defenderResources = ((Array<LootResource>) (value) );
				return value;
			case "battleType":
				this.battleType = haxe.lang.Runtime.toString(value);
				return value;
			default:
				break;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Adds the name of each declared field before the parent adds its own, which gives reflection
	 * the full field list.
	 */
	@Override public  void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("paidItems");
		baseArr.push("savedResources");
		baseArr.push("spentResources");
		baseArr.push("usedArmySpells");
		baseArr.push("usedArmyUnits");
		baseArr.push("armyId");
		baseArr.push("customResources");
		baseArr.push("activatedTraps");
		baseArr.push("droppedReward");
		baseArr.push("usedClanUnits");
		baseArr.push("hadClanUnits");
		baseArr.push("clanFlagDeployed");
		baseArr.push("fixedReward");
		baseArr.push("duration");
		baseArr.push("kBDDiff");
		baseArr.push("maxAttackerPvpScoreEarn");
		baseArr.push("productionLoot");
		baseArr.push("buildings");
		baseArr.push("graves");
		baseArr.push("attackerResources");
		baseArr.push("defenderResources");
		baseArr.push("topEvent");
		baseArr.push("pvpSettings");
		baseArr.push("attackerMaxArmySize");
		baseArr.push("defenderPvpScore");
		baseArr.push("attackerPvpScore");
		baseArr.push("battleType");
		baseArr.push("usedHeroes");
		baseArr.push("usedUnits");
		baseArr.push("spells");
		baseArr.push("resources");
		baseArr.push("progress");
		baseArr.push("stars");
		baseArr.push("starMoneySpent");
		baseArr.push("victory");
		super.__hx_getFields(baseArr);
	}
	
	
	/**
	 * Reflection call by name: it converts each dynamic argument to the parameter type and returns
	 * the method's result, or null for void methods.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, Array dynargs)
	{
		switch (field)
		{
			case "getFinalStarmoney":
				return this.getFinalStarmoney();
			case "isTopEvent":
				return this.isTopEvent();
			case "setBattleType":
				this.setBattleType(haxe.lang.Runtime.toString(dynargs.__get(0)));
				return null;
			case "getAttackerMaxPvpScoreEarn":
				return this.getAttackerMaxPvpScoreEarn();
			case "saveAttackerResource":
				this.saveAttackerResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "getBuildings":
				return this.getBuildings();
			case "addGrave":
				this.addGrave(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
				return null;
			case "addSpell":
				return this.addSpell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)));
			case "addHero":
				return this.addHero(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
			case "addLoot":
				this.addLoot(((Array<LootResource>) (dynargs.__get(0)) ), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toBool(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
				return null;
			case "addStar":
				this.addStar();
				return null;
			case "addUnit":
				return this.addUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)), haxe.lang.Runtime.toInt(dynargs.__get(3)));
			case "getArmyUnits":
				return this.getArmyUnits();
			case "isCanceled":
				return this.isCanceled();
			case "setVictory":
				this.setVictory(haxe.lang.Runtime.toBool(dynargs.__get(0)));
				return null;
			case "unpack":
				// Start and depth are passed through unconverted, so null arguments get the
				// defaults of 0 inside unpack.
				return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
			case "defenderLostResource":
				this.defenderLostResource(((Resource) (dynargs.__get(0)) ), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "getDroppedReward":
				return this.getDroppedReward();
			case "getNeutralResourcesWithMult":
				return this.getNeutralResourcesWithMult();
			case "getDefenderPvpScoreEarned":
				return this.getDefenderPvpScoreEarned();
			case "setAttackerMaxArmySize":
				this.setAttackerMaxArmySize(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "neutralLostResource":
				this.neutralLostResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toBool(dynargs.__get(1)), haxe.lang.Runtime.toInt(dynargs.__get(2)));
				return null;
			case "addClanUnit":
				return this.addClanUnit(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
			case "getProductionLostResources":
				return this.getProductionLostResources();
			case "getClanUnits":
				return this.getClanUnits();
			case "addPaidItem":
				this.addPaidItem(((PaidItem) (dynargs.__get(0)) ));
				return null;
			case "addStarmoneyToDropped":
				this.addStarmoneyToDropped(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "addReward":
				this.addReward(((RewardConfig) (dynargs.__get(0)) ));
				return null;
			case "pack":
				return this.pack(dynargs.__get(0));
			case "spent":
				this.spent(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "attackerGotResource":
				this.attackerGotResource(((Resource) (dynargs.__get(0)) ), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "getCustomResources":
				return this.getCustomResources();
			case "getGraves":
				return this.getGraves();
			case "getHeroes":
				return this.getHeroes();
			case "setInitialPvpScore":
				this.setInitialPvpScore(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "getWinScoreBalanced":
				return this.getWinScoreBalanced(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)), haxe.lang.Runtime.toDouble(dynargs.__get(2)));
			case "getSpells":
				return this.getSpells();
			case "battleFinished":
				this.battleFinished();
				return null;
			case "getWinScore":
				return this.getWinScore(haxe.lang.Runtime.toDouble(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)), haxe.lang.Runtime.toDouble(dynargs.__get(2)));
			case "setProgress":
				this.setProgress(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "setTopEvent":
				this.setTopEvent(((TopEventConfig) (dynargs.__get(0)) ));
				return null;
			case "getNeutralResources":
				return this.getNeutralResources();
			case "getAttackerPvpScoreEarned":
				return this.getAttackerPvpScoreEarned();
			case "recalculateAttackerLoot":
				this.recalculateAttackerLoot(((CustomBoosts) (dynargs.__get(0)) ));
				return null;
			case "getArmySpells":
				return this.getArmySpells();
			case "getLoseScoreBalanced":
				return this.getLoseScoreBalanced(haxe.lang.Runtime.toDouble(dynargs.__get(0)), haxe.lang.Runtime.toDouble(dynargs.__get(1)));
			case "addActivatedTrap":
				this.addActivatedTrap(haxe.lang.Runtime.toInt(dynargs.__get(0)));
				return null;
			case "customResourceLoot":
				this.customResourceLoot(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "spendAttackerResource":
				this.spendAttackerResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
				return null;
			case "getDefenderLostResources":
				return this.getDefenderLostResources();
			case "getAttackerResources":
				return this.getAttackerResources();
			case "setPvpSettings":
				this.setPvpSettings(((PvpScoreConfig) (dynargs.__get(0)) ));
				return null;
			case "addBuilding":
				return this.addBuilding(((Building) (dynargs.__get(0)) ));
			case "productionLostResource":
				this.productionLostResource(haxe.lang.Runtime.toInt(dynargs.__get(0)), ((Resource) (dynargs.__get(1)) ), haxe.lang.Runtime.toInt(dynargs.__get(2)));
				return null;
			case "getUnits":
				return this.getUnits();
			case "getTopEventReward":
				return this.getTopEventReward();
			default:
				break;
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
