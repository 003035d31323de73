/*
 * Holds a battle participant's roster: top-level spells, units and heroes, clan reinforcements, an
 * optional fixed reward and per-army loadouts. It also converts that roster to and from a compact
 * text form. Callers build it with the create* helpers and getArmy, which append new children to
 * the shared lists and return them for filling in. pack then walks those lists in a fixed order,
 * writing version tags, counts and backtick-terminated values, and unpack reads them back in the
 * same order, reading later fields only when the stored version allows. Both finish by delegating
 * to ParticipantConfig for the inherited data, which always follows this class's section.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.configs.effects.EffectConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

/**
 * Extends ParticipantConfig, whose own packed section is written and read after this class's
 * section, so the two must stay in step.
 */
public class AttackerConfig extends ParticipantConfig {
  /**
   * Full construction. The parent is built through its empty-object constructor so nothing is
   * initialised there, then the static initialiser below sets defaults for both this class and
   * ParticipantConfig in one pass.
   */
  public AttackerConfig() {
    super(EmptyObject.EMPTY);
    AttackerConfig.__hx_ctor_nortavo_haxe_battle_configs_AttackerConfig(this);
  }
  
  /**
   * Allocation only: every field keeps its Java default (null lists, zero numbers, false flag).
   * unpack copes with this by creating any list it finds null.
   */
  public AttackerConfig(EmptyObject empty) {
    super(EmptyObject.EMPTY);
  }
  
  /**
   * Sets this class's scalar defaults before running the parent initialiser, then gives each list
   * a fresh empty Array and clanUnits a new ClanUnitsConfig. fixedReward is left null, so pack
   * writes a lone backtick for it until createFixedReward is called.
   */
  public static void __hx_ctor_nortavo_haxe_battle_configs_AttackerConfig(AttackerConfig config) {
    config.spendAllUseCost = true;
    config.maxArmySize = 0;
    config.starMoney = 0;
    ParticipantConfig.__hx_ctor_nortavo_haxe_battle_configs_ParticipantConfig(config);
    config.units = new Array<>();
    config.heroes = new Array<>();
    config.spells = new Array<>();
    config.clanUnits = new ClanUnitsConfig();
    config.armies = new Array<>();
  }
  
  /**
   * Creation from an argument list: the arguments are ignored and a fully initialised instance
   * with empty lists is returned.
   */
  public static Object __hx_create(Array args) {
    return new AttackerConfig();
  }
  
  /**
   * Creation without initialisation, leaving every list null and spendAllUseCost false, suited to
   * being filled in afterwards, for example by unpack.
   */
  public static Object __hx_createEmpty() {
    return new AttackerConfig(EmptyObject.EMPTY);
  }
  
  /**
   * Top-level units; pack writes them after starMoney, each through UnitConfig.pack one level
   * below this object.
   */
  public Array<UnitConfig> units;
  
  /**
   * Always packed, but unpack reads them only when the stored version is 2 or higher.
   */
  public Array<HeroConfig> heroes;
  
  /**
   * Top-level spells, written inline field by field by pack rather than through a SpellConfig
   * method.
   */
  public Array<SpellConfig> spells;
  
  /**
   * Written right after the spell list with no marker between them; also readable as a double
   * through __hx_getField_f.
   */
  public int starMoney;
  
  /**
   * Non-null after full construction; unpack sets it to null when it finds a lone backtick where
   * the clan block would be.
   */
  public ClanUnitsConfig clanUnits;
  
  /**
   * Packed after the heroes; streams below version 2 leave it unchanged.
   */
  public int maxArmySize;
  
  /**
   * Any entry at all makes isArmyBattle true; getArmy both searches and grows this list.
   */
  public Array<ArmyConfig> armies;
  
  /**
   * Null until createFixedReward or unpack creates one; the null case is encoded and decoded as a
   * lone backtick.
   */
  public RewardConfig fixedReward;
  
  /**
   * Stored as the text 1 or 0 and defaults to true after full construction; streams below version
   * 5 leave its current value.
   */
  public boolean spendAllUseCost;
  
  /**
   * Appends a new default SpellConfig to spells and returns that same instance, so edits the
   * caller makes to it are included in the next pack.
   */
  public SpellConfig createSpell() {
    SpellConfig spell = new SpellConfig();
    this.spells.push(spell);
    return spell;
  }
  
  
  /**
   * Appends a new UnitConfig to units and returns it, so the caller fills in the object that is
   * already stored.
   */
  public UnitConfig createUnit() {
    UnitConfig unit = new UnitConfig();
    this.units.push(unit);
    return unit;
  }
  
  
  /**
   * Appends a new HeroConfig to heroes and returns it for the caller to fill in.
   */
  public HeroConfig createHero() {
    HeroConfig hero = new HeroConfig();
    this.heroes.push(hero);
    return hero;
  }
  
  
  /**
   * Scans armies in order and returns the first entry with a matching id; if none matches, a new
   * ArmyConfig with that id is appended and returned. The result is therefore never null, and a
   * second call with the same id yields the same object. Example: with armies holding ids 3 and 7,
   * getArmy(7) returns the second entry, while getArmy(5) appends a third entry with id 5.
   */
  public ArmyConfig getArmy(int id) {
    {
      Array<ArmyConfig> armies = this.armies;
      int index = 0;
      while (index < armies.length) {
        ArmyConfig army = armies.__get(index);
        ++index;
        if (army.id == id) {
          return army;
        }
      }
    }
    // No match: the new army is stored in the config, which also makes isArmyBattle true from then
    // on.
    ArmyConfig army = new ArmyConfig();
    army.id = id;
    this.armies.push(army);
    return army;
  }
  
  
  /**
   * True once any army exists, including one created only as a side effect of calling getArmy.
   */
  public final boolean isArmyBattle() {
    return this.armies.length > 0;
  }
  
  
  /**
   * Creates the reward only on the first call; later calls return the same instance, so values
   * already set on it are never discarded.
   */
  public RewardConfig createFixedReward() {
    if (this.fixedReward == null) {
      this.fixedReward = new RewardConfig();
    }
    
    return this.fixedReward;
  }
  
  
  /**
   * Returns null until createFixedReward is called or unpack reads a non-empty reward block.
   */
  public RewardConfig getFixedReward() {
    return this.fixedReward;
  }
  
  
  /**
   * Returns the stored list itself, so entries the caller pushes onto it are included in the next
   * pack.
   */
  public Array<UnitConfig> getUnits() {
    return this.units;
  }
  
  
  public Array<HeroConfig> getHeroes() {
    return this.heroes;
  }
  
  
  public Array<SpellConfig> getSpells() {
    return this.spells;
  }
  
  
  // A lone backtick stands for a null entry; nested blocks end with "~" + their tag + "~".
  @Override public String pack(Object otag) {
    // A null tag means top level and becomes 0. Nested blocks use tag + 1, tag + 2 and so on, so
    // each closing marker names its own depth.
    int tag = (Runtime.eq(otag, null)
      ? 0
      : Runtime.toInt(otag));
    // 5 is the highest layout the version checks in unpack handle; raising it needs a matching
    // version branch there.
    String ret = "5^" + this.spells.length + "!";
    {
      Array<SpellConfig> spells = this.spells;
      int index = 0;
      while (index < spells.length) {
        SpellConfig spell = spells.__get(index);
        ++index;
        if (spell == null) {
          ret = ret + "`";
          continue;
        }
        
        // Spells sit one level below this object, their effects container one deeper, and each
        // effect one deeper again: depths 1, 2 and 3 when tag is 0.
        int spellTag = tag + 1;
        // Each spell is written as version 4, which carries every field that unpack's spell
        // branches read, up to the cost list.
        ret = ret + "4^" + spell.amount + "`";
        // Floats go through Runtime.toString so unpack can read them back with Std.parseFloat.
        ret = ret + Runtime.toString(Double.valueOf(spell.castTime)) + "`";
        ret = ret + spell.level + "`";
        ret = ret + spell.paidAmount + "`";
        ret = ret + spell.power + "`";
        // Prices are plain ints, each followed by a backtick, with no per-entry null marker.
        ret = ret + spell.prices.length + "!";
        {
          Array prices = spell.prices;
          int priceIndex = 0;
          while (priceIndex < prices.length) {
            // The prices array is untyped here, so each entry is converted with Runtime.toInt
            // before being appended.
            int price = Runtime.toInt(prices.__get(priceIndex));
            ++priceIndex;
            ret = ret + price + "`";
          }
        }
        ret = ret + spell.radius + "`";
        ret = ret + spell.typeId + "`";
        ret = ret + Runtime.toString(Double.valueOf(spell.lifeTime)) + "`";
        ret = ret + Runtime.toString(Double.valueOf(spell.repeatInterval)) + "`";
        // A missing effects object is written as a single backtick in place of the whole effects
        // block.
        if (spell.targetEffects == null) {
          ret = ret + "`";
        }
        else {
          EffectsConfig targetEffects = spell.targetEffects;
          int effectsTag = spellTag + 1;
          // The effects container writes version 1 and its entry count, then each effect packs
          // itself two levels below the spell.
          ret = ret + "1^" + targetEffects.effects.length + "!";
          {
            Array effects = targetEffects.effects;
            int effectIndex = 0;
            while (effectIndex < effects.length) {
              // Untyped entries are cast to EffectConfig; a null entry becomes a lone backtick
              // instead of a packed block.
              EffectConfig effect = (EffectConfig) effects.__get(effectIndex);
              ++effectIndex;
              if (effect == null) {
                ret = ret + "`";
              }
              else {
                ret = ret + effect.pack(effectsTag + 1);
              }
            }
          }
          // Closes the effects block; unpack searches for this exact marker to step past the
          // block.
          ret = ret + "~" + effectsTag + "~";
        }
        ret = ret + spell.targetTypes + "`";
        ret = ret + spell.group + "`";
        ret = ret + spell.targetFlags + "`";
        // Cost entries pack themselves at spellTag + 1, the same depth as the effects container.
        ret = ret + spell.cost.length + "!";
        {
          Array cost = spell.cost;
          int costIndex = 0;
          while (costIndex < cost.length) {
            ResourceConfig resource = (ResourceConfig) cost.__get(costIndex);
            ++costIndex;
            if (resource == null) {
              ret = ret + "`";
              continue;
            }
            
            ret = ret + resource.pack(spellTag + 1);
          }
        }
        // Closes the spell block with its depth marker, which unpack searches for before storing
        // the spell.
        ret = ret + "~" + spellTag + "~";
      }
    }
    ret = ret + this.starMoney + "`";
    ret = ret + this.units.length + "!";
    {
      Array<UnitConfig> units = this.units;
      int index = 0;
      while (index < units.length) {
        UnitConfig unit = units.__get(index);
        ++index;
        if (unit == null) {
          ret = ret + "`";
          continue;
        }
        
        // Units, and the heroes below, delegate to their own pack one level below this object.
        ret = ret + unit.pack((tag + 1));
      }
    }
    ret = ret + this.heroes.length + "!";
    {
      Array<HeroConfig> heroes = this.heroes;
      int index = 0;
      while (index < heroes.length) {
        HeroConfig hero = heroes.__get(index);
        ++index;
        if (hero == null) {
          ret = ret + "`";
          continue;
        }
        
        ret = ret + hero.pack((tag + 1));
      }
    }
    ret = ret + this.maxArmySize + "`";
    // A null clan config becomes a single backtick; otherwise an inline version-1 block follows.
    ClanUnitsConfig clanUnitsConfig = this.clanUnits;
    if (clanUnitsConfig == null) {
      ret = ret + "`";
    }
    else {
      // Clan block: capacity, spawn interval, then its unit list, with each unit one level below
      // the clan block.
      int clanTag = tag + 1;
      ret = ret + "1^" + clanUnitsConfig.packCapacity + "`";
      ret = ret + Runtime.toString(Double.valueOf(clanUnitsConfig.spawnInterval)) + "`";
      ret = ret + clanUnitsConfig.units.length + "!";
      {
        Array clanUnitList = clanUnitsConfig.units;
        int index = 0;
        while (index < clanUnitList.length) {
          ClanUnitConfig clanUnit = (ClanUnitConfig) clanUnitList.__get(index);
          ++index;
          if (clanUnit == null) {
            ret = ret + "`";
            continue;
          }
          
          ret = ret + clanUnit.pack((clanTag + 1));
        }
      }
      ret = ret + "~" + clanTag + "~";
    }
    
    // The reward follows the clan block and uses the same null encoding.
    RewardConfig reward = this.fixedReward;
    if (reward == null) {
      ret = ret + "`";
    }
    else {
      // Written inline as version 2: shopItem, then starmoney, closed by the tag + 1 marker.
      // unpack reads starmoney only when it finds version 2 or higher.
      int rewardTag = tag + 1;
      String rewardRet = "2^" + reward.shopItem + "`";
      rewardRet = rewardRet + reward.starmoney + "`";
      rewardRet = rewardRet + "~" + rewardTag + "~";
      ret = ret + rewardRet;
    }
    
    // Each army block is version 1: id, then its spells written exactly like the top-level ones
    // but one level deeper, then its units.
    ret = ret + this.armies.length + "!";
    {
      Array<ArmyConfig> armies = this.armies;
      int index = 0;
      while (index < armies.length) {
        ArmyConfig army = armies.__get(index);
        ++index;
        if (army == null) {
          ret = ret + "`";
          continue;
        }
        
        int armyTag = tag + 1;
        ret = ret + "1^" + army.id + "`";
        ret = ret + army.spells.length + "!";
        {
          Array armySpells = army.spells;
          int spellIndex = 0;
          while (spellIndex < armySpells.length) {
            SpellConfig spell = (SpellConfig) armySpells.__get(spellIndex);
            ++spellIndex;
            if (spell == null) {
              ret = ret + "`";
              continue;
            }
            
            // Army spells are at armyTag + 1, so with tag 0 their effects container lands at depth
            // 3 and each effect at depth 4.
            int spellTag = armyTag + 1;
            ret = ret + "4^" + spell.amount + "`";
            ret = ret + Runtime.toString(Double.valueOf(spell.castTime)) + "`";
            ret = ret + spell.level + "`";
            ret = ret + spell.paidAmount + "`";
            ret = ret + spell.power + "`";
            ret = ret + spell.prices.length + "!";
            {
              Array prices = spell.prices;
              int priceIndex = 0;
              while (priceIndex < prices.length) {
                int price = Runtime.toInt(prices.__get(priceIndex));
                ++priceIndex;
                ret = ret + price + "`";
              }
            }
            ret = ret + spell.radius + "`";
            ret = ret + spell.typeId + "`";
            ret = ret + Runtime.toString(Double.valueOf(spell.lifeTime)) + "`";
            ret = ret + Runtime.toString(Double.valueOf(spell.repeatInterval)) + "`";
            if (spell.targetEffects == null) {
              ret = ret + "`";
            }
            else {
              EffectsConfig targetEffects = spell.targetEffects;
              int effectsTag = spellTag + 1;
              ret = ret + "1^" + targetEffects.effects.length + "!";
              {
                Array effects = targetEffects.effects;
                int effectIndex = 0;
                while (effectIndex < effects.length) {
                  EffectConfig effect = (EffectConfig) effects.__get(effectIndex);
                  ++effectIndex;
                  if (effect == null) {
                    ret = ret + "`";
                  }
                  else {
                    ret = ret + effect.pack(effectsTag + 1);
                  }
                }
              }
              ret = ret + "~" + effectsTag + "~";
            }
            ret = ret + spell.targetTypes + "`";
            ret = ret + spell.group + "`";
            ret = ret + spell.targetFlags + "`";
            ret = ret + spell.cost.length + "!";
            {
              Array cost = spell.cost;
              int costIndex = 0;
              while (costIndex < cost.length) {
                ResourceConfig resource = (ResourceConfig) cost.__get(costIndex);
                ++costIndex;
                if (resource == null) {
                  ret = ret + "`";
                  continue;
                }
                
                ret = ret + resource.pack(spellTag + 1);
              }
            }
            ret = ret + "~" + spellTag + "~";
          }
        }
        // Army units pack at armyTag + 1, the same depth as the army's spells.
        ret = ret + army.units.length + "!";
        {
          Array armyUnits = army.units;
          int unitIndex = 0;
          while (unitIndex < armyUnits.length) {
            UnitConfig unit = (UnitConfig) armyUnits.__get(unitIndex);
            ++unitIndex;
            if (unit == null) {
              ret = ret + "`";
              continue;
            }
            
            ret = ret + unit.pack((armyTag + 1));
          }
        }
        // Closes the army block; unpack searches for this marker to reach the next army's version
        // tag.
        ret = ret + "~" + armyTag + "~";
      }
    }
    // The flag is encoded as 1 or 0; unpack treats only the exact text 1 as true.
    ret = ret + (this.spendAllUseCost
    ? "1"
    : "0") + "`";
    // This section closes before the parent's section starts, so unpack can skip to this marker
    // and then hand the rest of the text to ParticipantConfig.unpack.
    ret = ret + "~" + tag + "~";
    ret = ret + super.pack(tag);
    return ret;
  }
  
  
  /**
   * Reads the layout that pack writes, starting at ostart (null means 0), and returns the index at
   * which the parent's unpack stops, so a caller can keep parsing after this object. Fields are
   * read only once the stored version reaches their level: 1 for spells, starMoney and units; 2
   * for heroes and maxArmySize; 3 for clanUnits and fixedReward; 4 for armies; 5 for
   * spendAllUseCost. Entries are appended to existing lists, so the lists should start empty or
   * null.
   */
  @Override public int unpack(String data, Object ostart, Object otag) {
    int tag = (Runtime.eq(otag, null)
      ? 0
      : Runtime.toInt(otag));
    int start = (Runtime.eq(ostart, null)
      ? 0
      : Runtime.toInt(ostart));
    // Each read takes the text from start up to the next delimiter. Java evaluates substring's
    // arguments left to right, so start serves as the begin index before it is reassigned to the
    // delimiter's position, and the following ++start steps past the delimiter. Example: for data
    // beginning 5^0! with start 0, indexOf finds ^ at 1, the version is 5 and start ends at 2.
    int version = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
    ++start;
    {
      if (version >= 1) {
        // Lists are null when the object came from the empty constructor, so each one is created
        // on demand before entries are pushed.
        if (this.spells == null) {
          this.spells = new Array<>();
        }
        
        int len = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
        ++start;
        {
          int spellIndex = 0;
          // The counter is only a count, not an index; entries are pushed in stream order.
          while (spellIndex < len) {
            ++spellIndex;
            SpellConfig spell = new SpellConfig();
            int spellTag = tag + 1;
            // Spell version 1 holds the basic numbers and prices. Version 2 adds lifetime, repeat
            // interval, effects and target types, version 3 adds group and flags, and version 4
            // adds the cost list.
            int ver = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
            ++start;
            if (ver >= 1) {
              spell.amount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              spell.castTime = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
              ++start;
              spell.level = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              spell.paidAmount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              spell.power = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              if (spell.prices == null) {
                spell.prices = new Array<>();
              }
              
              // Prices are read as a count followed by that many backtick-terminated ints.
              int priceCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
              ++start;
              {
                int priceIndex = 0;
                while (priceIndex < priceCount) {
                  ++priceIndex;
                  int price = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                  spell.prices.push(price);
                  ++start;
                }
              }
              spell.radius = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              spell.typeId = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
              ++start;
              if (ver >= 2) {
                spell.lifeTime = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                ++start;
                spell.repeatInterval = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                ++start;
                // 96 is the backtick character, which marks a null effects block. Past the end of
                // the data the check sees -1 and fails.
                if ((start < data.length()
                  ? ((int) data.charAt(start) )
                  : -1) == 96) {
                  spell.targetEffects = null;
                  ++start;
                }
                else {
                  // Reuses an effects object already present on the spell, otherwise creates one.
                  if (spell.targetEffects == null) {
                    spell.targetEffects = new EffectsConfig();
                  }
                  
                  EffectsConfig targetEffects = spell.targetEffects;
                  int effectsTag = spellTag + 1;
                  int effectsVersion = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
                  ++start;
                  if (effectsVersion >= 1) {
                    if (targetEffects.effects == null) {
                      targetEffects.effects = new Array<>();
                    }
                    
                    int effectCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                    ++start;
                    {
                      int effectIndex = 0;
                      while (effectIndex < effectCount) {
                        ++effectIndex;
                        EffectConfig effect = new EffectConfig();
                        // Each effect returns the index just after its own data, and that index
                        // becomes the new start.
                        start = effect.unpack(data, start, (effectsTag + 1));
                        targetEffects.effects.push(effect);
                      }
                    }
                  }
                  
                  // Jumps past the effects block's closing marker, passing over any fields this
                  // code did not read. If the marker is absent, start stays where reading stopped.
                  String delim = "~" + effectsTag + "~";
                  int pos = StringExt.indexOf(data, delim, start);
                  if (pos >= 0) {
                    start = pos + delim.length();
                  }
                }
                
                // targetTypes is read right after the effects block or its null marker, whichever
                // was present.
                spell.targetTypes = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                ++start;
                if (ver >= 3) {
                  spell.group = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                  ++start;
                  spell.targetFlags = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                  ++start;
                  if (ver >= 4) {
                    if (spell.cost == null) {
                      spell.cost = new Array<>();
                    }
                    
                    int costCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                    ++start;
                    {
                      int costIndex = 0;
                      while (costIndex < costCount) {
                        ++costIndex;
                        ResourceConfig resource = new ResourceConfig();
                        // Each cost entry parses itself and reports where it stopped.
                        start = resource.unpack(data, start, (spellTag + 1));
                        spell.cost.push(resource);
                      }
                    }
                  }
                }
              }
            }
            
            // Skipping to the spell's closing marker passes over any spell fields not read above,
            // so the next read begins at the following entry.
            String delim = "~" + spellTag + "~";
            int pos = StringExt.indexOf(data, delim, start);
            if (pos >= 0) {
              start = pos + delim.length();
            }
            
            this.spells.push(spell);
          }
        }
        // starMoney follows the spell list directly; no marker separates them.
        this.starMoney = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
        ++start;
        if (this.units == null) {
          this.units = new Array<>();
        }
        
        int unitCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
        ++start;
        {
          int unitIndex = 0;
          while (unitIndex < unitCount) {
            ++unitIndex;
            UnitConfig unit = new UnitConfig();
            // Units parse themselves one level below this object and report where they stopped.
            start = unit.unpack(data, start, (tag + 1));
            this.units.push(unit);
          }
        }
        // Version 2 adds heroes and maxArmySize; an older stream leaves both as they were.
        if (version >= 2) {
          if (this.heroes == null) {
            this.heroes = new Array<>();
          }
          
          int heroCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
          ++start;
          {
            int heroIndex = 0;
            while (heroIndex < heroCount) {
              ++heroIndex;
              HeroConfig hero = new HeroConfig();
              start = hero.unpack(data, start, (tag + 1));
              this.heroes.push(hero);
            }
          }
          this.maxArmySize = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
          ++start;
          if (version >= 3) {
            // A backtick here means the stream has no clan block, and clanUnits becomes null,
            // replacing any default object.
            if ((start < data.length()
              ? ((int) data.charAt(start) )
              : -1) == 96) {
              this.clanUnits = null;
              ++start;
            }
            else {
              if (this.clanUnits == null) {
                this.clanUnits = new ClanUnitsConfig();
              }
              
              ClanUnitsConfig clanUnitsConfig = this.clanUnits;
              int clanTag = tag + 1;
              // Clan version 1 holds capacity, spawn interval and the unit list. The closing
              // marker below is still searched for when the version is 0.
              int ver = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
              ++start;
              if (ver >= 1) {
                clanUnitsConfig.packCapacity = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                ++start;
                // spawnInterval is a float, parsed with Std.parseFloat to match how pack wrote it.
                clanUnitsConfig.spawnInterval = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                ++start;
                if (clanUnitsConfig.units == null) {
                  clanUnitsConfig.units = new Array<>();
                }
                
                int clanUnitCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                ++start;
                {
                  int clanUnitIndex = 0;
                  while (clanUnitIndex < clanUnitCount) {
                    ++clanUnitIndex;
                    ClanUnitConfig clanUnit = new ClanUnitConfig();
                    start = clanUnit.unpack(data, start, (clanTag + 1));
                    clanUnitsConfig.units.push(clanUnit);
                  }
                }
              }
              
              String delim = "~" + clanTag + "~";
              int pos = StringExt.indexOf(data, delim, start);
              if (pos >= 0) {
                start = pos + delim.length();
              }
            }
            
            // The reward follows the clan block, with the same null handling.
            if ((start < data.length()
              ? ((int) data.charAt(start) )
              : -1) == 96) {
              this.fixedReward = null;
              ++start;
            }
            else {
              if (this.fixedReward == null) {
                this.fixedReward = new RewardConfig();
              }
              
              RewardConfig reward = this.fixedReward;
              // Reward version 1 holds only shopItem; version 2, which pack writes, adds
              // starmoney.
              int ver = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
              ++start;
              if (ver >= 1) {
                reward.shopItem = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                ++start;
                if (ver >= 2) {
                  reward.starmoney = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                  ++start;
                }
              }
              
              // The marker is built from tag + 1 directly, the depth pack used for the reward.
              String delim = "~" + (tag + 1) + "~";
              int pos = StringExt.indexOf(data, delim, start);
              if (pos >= 0) {
                start = pos + delim.length();
              }
            }
            
            // Version 4 adds the army list.
            if (version >= 4) {
              if (this.armies == null) {
                this.armies = new Array<>();
              }
              
              int armyCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
              ++start;
              {
                int armyIndex = 0;
                while (armyIndex < armyCount) {
                  ++armyIndex;
                  ArmyConfig army = new ArmyConfig();
                  int armyTag = tag + 1;
                  // Army version 1 holds id, spells and units. With version 0 only the closing
                  // marker is consumed, and the army is pushed with its default values.
                  int armyVersion = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
                  ++start;
                  if (armyVersion >= 1) {
                    army.id = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                    ++start;
                    if (army.spells == null) {
                      army.spells = new Array<>();
                    }
                    
                    int armySpellCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                    ++start;
                    {
                      int spellIndex = 0;
                      while (spellIndex < armySpellCount) {
                        ++spellIndex;
                        // A lone backtick marks a null spell entry.
                        if ((start < data.length()
                          ? ((int) data.charAt(start) )
                          : -1) == 96) {
                          // Null entries are kept as nulls, so the count and order of army.spells
                          // match the packed list.
                          army.spells.push(null);
                          ++start;
                          continue;
                        }
                        
                        SpellConfig spell = new SpellConfig();
                        // Army spells sit at armyTag + 1, one level deeper than top-level spells,
                        // so their closing markers differ from those read earlier.
                        int spellTag = armyTag + 1;
                        int spellVersion = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
                        ++start;
                        if (spellVersion >= 1) {
                          spell.amount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          spell.castTime = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                          ++start;
                          spell.level = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          spell.paidAmount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          spell.power = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          if (spell.prices == null) {
                            spell.prices = new Array<>();
                          }
                          
                          int priceCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                          ++start;
                          {
                            int priceIndex = 0;
                            while (priceIndex < priceCount) {
                              ++priceIndex;
                              int price = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                              spell.prices.push(price);
                              ++start;
                            }
                          }
                          spell.radius = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          spell.typeId = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                          ++start;
                          if (spellVersion >= 2) {
                            spell.lifeTime = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                            ++start;
                            spell.repeatInterval = Std.parseFloat(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start))));
                            ++start;
                            if ((start < data.length()
                              ? ((int) data.charAt(start) )
                              : -1) == 96) {
                              spell.targetEffects = null;
                              ++start;
                            }
                            else {
                              if (spell.targetEffects == null) {
                                spell.targetEffects = new EffectsConfig();
                              }
                              
                              EffectsConfig targetEffects = spell.targetEffects;
                              int effectsTag = spellTag + 1;
                              int effectsVersion = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "^", start)))));
                              ++start;
                              if (effectsVersion >= 1) {
                                if (targetEffects.effects == null) {
                                  targetEffects.effects = new Array<>();
                                }
                                
                                int effectCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                                ++start;
                                {
                                  int effectIndex = 0;
                                  while (effectIndex < effectCount) {
                                    ++effectIndex;
                                    EffectConfig effect = new EffectConfig();
                                    // Effect parsing returns the index just past the effect, which
                                    // becomes the new start.
                                    start = effect.unpack(data, start, (effectsTag + 1));
                                    targetEffects.effects.push(effect);
                                  }
                                }
                              }
                              
                              String delim1 = "~" + effectsTag + "~";
                              int pos = StringExt.indexOf(data, delim1, start);
                              if (pos >= 0) {
                                start = pos + delim1.length();
                              }
                            }
                            
                            spell.targetTypes = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                            ++start;
                            if (spellVersion >= 3) {
                              spell.group = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                              ++start;
                              spell.targetFlags = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)))));
                              ++start;
                              if (spellVersion >= 4) {
                                if (spell.cost == null) {
                                  spell.cost = new Array<>();
                                }
                                
                                int costCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                                ++start;
                                {
                                  int costIndex = 0;
                                  while (costIndex < costCount) {
                                    ++costIndex;
                                    ResourceConfig resource = new ResourceConfig();
                                    start = resource.unpack(data, start, (spellTag + 1));
                                    spell.cost.push(resource);
                                  }
                                }
                              }
                            }
                          }
                        }
                        
                        // Skips to this army spell's closing marker before the entry is stored.
                        String delim1 = "~" + spellTag + "~";
                        int pos = StringExt.indexOf(data, delim1, start);
                        if (pos >= 0) {
                          start = pos + delim1.length();
                        }
                        
                        army.spells.push(spell);
                      }
                    }
                    if (army.units == null) {
                      army.units = new Array<>();
                    }
                    
                    // Army units follow the army's spells and parse at armyTag + 1.
                    int armyUnitCount = Runtime.toInt(Std.parseInt(StringExt.substring(data, start, (start = StringExt.indexOf(data, "!", start)))));
                    ++start;
                    {
                      int unitIndex = 0;
                      while (unitIndex < armyUnitCount) {
                        ++unitIndex;
                        UnitConfig unit = new UnitConfig();
                        start = unit.unpack(data, start, (armyTag + 1));
                        army.units.push(unit);
                      }
                    }
                  }
                  
                  // Closing the army block at its depth marker leaves start at the next army's
                  // version tag.
                  String delim = "~" + armyTag + "~";
                  int pos = StringExt.indexOf(data, delim, start);
                  if (pos >= 0) {
                    start = pos + delim.length();
                  }
                  
                  this.armies.push(army);
                }
              }
              if (version >= 5) {
                // Version 5 adds the flag. Any text other than exactly 1 reads as false, and older
                // streams leave the current value: true after the full constructor, false after
                // the empty one.
                String val = StringExt.substring(data, start, (start = StringExt.indexOf(data, "`", start)));
                if (Runtime.valEq(val, "1")) {
                  this.spendAllUseCost = true;
                }
                else {
                  this.spendAllUseCost = false;
                }
                
                ++start;
              }
            }
          }
        }
      }
    }
    // Skips past this object's own closing marker, including any fields written before it that
    // were not read, so the parent starts at its own version tag.
    String delim = "~" + tag + "~";
    int pos = StringExt.indexOf(data, delim, start);
    if (pos >= 0) {
      start = pos + delim.length();
    }
    
    // The parent reads the inherited section, and its returned index is passed back unchanged.
    return super.unpack(data, start, tag);
  }
  
  
  /**
   * Read by name: stored fields return their current value, with ints boxed. Method names return a
   * Closure bound to this object for later calls, and any other name falls through to
   * ParticipantConfig.
   */
  @Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
    switch (field) {
      case "spendAllUseCost":
        return this.spendAllUseCost;
      case "armies":
        return this.armies;
      case "heroes":
        return this.heroes;
      case "isArmyBattle":
        return new Closure(this, "isArmyBattle");
      case "spells":
        return this.spells;
      case "unpack":
        return new Closure(this, "unpack");
      case "createSpell":
        return new Closure(this, "createSpell");
      case "clanUnits":
        return this.clanUnits;
      case "getArmy":
        return new Closure(this, "getArmy");
      case "pack":
        return new Closure(this, "pack");
      case "units":
        return this.units;
      case "getFixedReward":
        return new Closure(this, "getFixedReward");
      case "getHeroes":
        return new Closure(this, "getHeroes");
      case "maxArmySize":
        return this.maxArmySize;
      case "getSpells":
        return new Closure(this, "getSpells");
      case "fixedReward":
        return this.fixedReward;
      case "createHero":
        return new Closure(this, "createHero");
      case "createUnit":
        return new Closure(this, "createUnit");
      case "createFixedReward":
        return new Closure(this, "createFixedReward");
      case "getUnits":
        return new Closure(this, "getUnits");
      case "starMoney":
        return this.starMoney;
      default:
        break;
    }
    return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
  }
  
  
  /**
   * Numeric read path that returns the two int fields widened to double; other names defer to the
   * parent.
   */
  @Override public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck) {
    switch (field) {
      case "starMoney":
        return ((double) (this.starMoney) );
      case "maxArmySize":
        return ((double) (this.maxArmySize) );
      default:
        break;
    }
    return super.__hx_getField_f(field, throwErrors, isCheck);
  }
  
  
  /**
   * Write by name: list and object fields are cast to their declared types, and the flag and ints
   * are converted with Runtime.toBool and Runtime.toInt. The value is returned as passed in. Names
   * not listed, including method names, go to the parent.
   */
  @Override public Object __hx_setField(String field, Object value, boolean throwErrors) {
    switch (field) {
      case "spendAllUseCost":
        this.spendAllUseCost = Runtime.toBool(value);
        return value;
      case "armies":
        this.armies = ((Array<ArmyConfig>) (value) );
        return value;
      case "heroes":
        this.heroes = ((Array<HeroConfig>) (value) );
        return value;
      case "spells":
        this.spells = ((Array<SpellConfig>) (value) );
        return value;
      case "clanUnits":
        this.clanUnits = ((ClanUnitsConfig) (value) );
        return value;
      case "units":
        this.units = ((Array<UnitConfig>) (value) );
        return value;
      case "maxArmySize":
        this.maxArmySize = Runtime.toInt(value);
        return value;
      case "fixedReward":
        this.fixedReward = ((RewardConfig) (value) );
        return value;
      case "starMoney":
        this.starMoney = Runtime.toInt(value);
        return value;
      default:
        break;
    }
    return super.__hx_setField(field, value, throwErrors);
  }
  
  
  /**
   * Numeric write path: the int cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2,
   * while the unchanged double is returned.
   */
  @Override public double __hx_setField_f(String field, double value, boolean throwErrors) {
    switch (field) {
      case "starMoney":
        this.starMoney = ((int) (value) );
        return value;
      case "maxArmySize":
        this.maxArmySize = ((int) (value) );
        return value;
      default:
        break;
    }
    return super.__hx_setField_f(field, value, throwErrors);
  }
  
  
  /**
   * Adds this class's nine stored field names before the parent appends its own, so the combined
   * list begins with these; method names are not included.
   */
  @Override public void __hx_getFields(Array<String> baseArr) {
    baseArr.push("spendAllUseCost");
    baseArr.push("armies");
    baseArr.push("fixedReward");
    baseArr.push("clanUnits");
    baseArr.push("maxArmySize");
    baseArr.push("heroes");
    baseArr.push("spells");
    baseArr.push("units");
    baseArr.push("starMoney");
    super.__hx_getFields(baseArr);
  }
  
  
  /**
   * Calls a method by name with an argument array. pack and unpack take optional arguments, so
   * they go through Runtime.slowCallField, and getArmy converts its first argument with
   * Runtime.toInt. The other listed methods take no arguments, and unknown names fall through to
   * the parent.
   */
  @Override public Object __hx_invokeField(String field, Array dynargs) {
    switch (field) {
      case "isArmyBattle":
        return this.isArmyBattle();
      case "unpack":
      case "pack":
        return Runtime.slowCallField(this, field, dynargs);
      case "createSpell":
        return this.createSpell();
      case "getArmy":
        return this.getArmy(Runtime.toInt(dynargs.__get(0)));
      case "getFixedReward":
        return this.getFixedReward();
      case "getHeroes":
        return this.getHeroes();
      case "getSpells":
        return this.getSpells();
      case "createHero":
        return this.createHero();
      case "createUnit":
        return this.createUnit();
      case "createFixedReward":
        return this.createFixedReward();
      case "getUnits":
        return this.getUnits();
      default:
        break;
    }
    return super.__hx_invokeField(field, dynargs);
  }
  
  
}
