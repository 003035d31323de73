/*
 * Describes an army as an id, a list of spells and a list of units, and converts the whole tree to
 * one delimited string and back. pack writes each spell inline and leaves effects, costs and units
 * to their own pack methods. unpack reads the same layout, creating SpellConfig, EffectsConfig,
 * EffectConfig, ResourceConfig and UnitConfig objects as it goes. Both walk the tree with a depth
 * counter that rises by one per level, and each record ends with a ~depth~ footer so the reader
 * can jump past fields it does not know. createSpell and createUnit add blank entries for callers
 * to fill in.
 */
package nortavo.haxe.battle.configs;

import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.utils.IConfigPacker;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class ArmyConfig extends HxObject implements IConfigPacker {

    /**
     * Written first in the packed record, right after the version.
     */
    public int id;
    /**
     * Order is kept through pack and unpack; pack writes a null entry as a single backtick.
     */
    public Array<SpellConfig> spells;
    /**
     * Each non-null unit is packed by UnitConfig.pack one level deeper than the army.
     */
    public Array<UnitConfig> units;

    /**
     * Starts with id 0 and empty spell and unit lists.
     */
    public ArmyConfig() {
        __hx_ctor_nortavo_haxe_battle_configs_ArmyConfig(this);
    }

    /**
     * Leaves id at 0 and both lists null; unpack creates the lists when they are null, so an
     * instance built here can still be filled by unpack.
     */
    public ArmyConfig(EmptyObject empty) {
    }

    public static Object __hx_createEmpty() {
        return new ArmyConfig(EmptyObject.EMPTY);
    }

    public static Object __hx_create(Array args) {
        return new ArmyConfig();
    }

    public static void __hx_ctor_nortavo_haxe_battle_configs_ArmyConfig(ArmyConfig config) {
        config.id = 0;
        config.units = new Array<>();
        config.spells = new Array<>();
    }

    /**
     * Appends a new spell and returns that same object, so later edits to it show up in spells and
     * in the output of later pack calls.
     */
    public SpellConfig createSpell() {
        SpellConfig spellConfig = new SpellConfig();
        this.spells.push(spellConfig);
        return spellConfig;
    }

    /**
     * Same pattern as createSpell: the returned unit is the one stored in units.
     */
    public UnitConfig createUnit() {
        UnitConfig unitConfig = new UnitConfig();
        this.units.push(unitConfig);
        return unitConfig;
    }

    /**
     * Methods come back as bound Closures; spells and units return the live arrays held in the
     * fields.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch ((field)) {
            case "createSpell":
                return new Closure(this, "createSpell");
            case "createUnit":
                return new Closure(this, "createUnit");
            case "id":
                return this.id;
            case "pack":
                return new Closure(this, "pack");
            case "spells":
                return this.spells;
            case "unpack":
                return new Closure(this, "unpack");
            case "units":
                return this.units;
            default:
                return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck) {
        switch ((field)) {
            case "id":
                return this.id;
            default:
                return super.__hx_getField_f(field, throwErrors, isCheck);
        }
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        baseArr.push("spells");
        baseArr.push("units");
        baseArr.push("id");
        super.__hx_getFields(baseArr);
    }

    /**
     * Calls a method by name with positional arguments: pack takes the depth at index 0, and
     * unpack takes the string, start index and depth at indexes 0 to 2.
     */
    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        switch ((field)) {
            case "createSpell":
                return this.createSpell();
            case "createUnit":
                return this.createUnit();
            case "pack":
                return this.pack(dynargs.__get(0));
            case "unpack":
                return this.unpack(haxe.lang.Runtime.toString(dynargs.__get(0)), dynargs.__get(1), dynargs.__get(2));
            default:
                return super.__hx_invokeField(field, dynargs);
        }
    }

    /**
     * spells and units must be Array instances or the cast throws ClassCastException; element
     * types are not checked.
     */
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch ((field)) {
            case "id":
                this.id = haxe.lang.Runtime.toInt(value);
                return value;
            case "spells":
                this.spells = ((Array<nortavo.haxe.battle.configs.SpellConfig>) value);
                return value;
            case "units":
                this.units = ((Array<nortavo.haxe.battle.configs.UnitConfig>) value);
                return value;
            default:
                return super.__hx_setField(field, value, handleProperties);
        }
    }

    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch ((field)) {
            case "id":
                // Truncates toward zero, as a Java int cast does.
                this.id = (int) value;
                return value;
            default:
                return super.__hx_setField_f(field, value, handleProperties);
        }
    }

    /**
     * A null depth makes this the top level, 0. An army with id 7, no spells and no units packs as
     * 1^7`0!0!~0~.
     */
    public final String pack(Object depth) {
        int cdepth = haxe.lang.Runtime.eq(depth, null) ? 0 : haxe.lang.Runtime.toInt(depth);
        String str = "1^";
        str = (str + this.id);
        str = (str + new String("`"));
        str = (str + this.spells.length);
        str = (str + new String("!"));
        Array<SpellConfig> spellConfigs = this.spells;
        int spellIndex = 0;
        while ((spellIndex < spellConfigs.length)) {
            SpellConfig spellConfig = spellConfigs.__get(spellIndex);
            ++spellIndex;
            if (spellConfig == null) {
                str = (str + new String("`"));
            }
            else {
                // Spell fields are written inline under version 4. The spell sits one level below
                // the army, its effects block two levels below, and each effect three levels
                // below, so every footer names a different level.
                int spellDepth = (cdepth + 1);
                str = (str + new String("4^"));
                str = (str + spellConfig.amount);
                str = (str + new String("`"));
                str = (str + haxe.lang.Runtime.toString(Double.valueOf(spellConfig.castTime)));
                str = (str + new String("`"));
                str = (str + spellConfig.level);
                str = (str + new String("`"));
                str = (str + spellConfig.paidAmount);
                str = (str + new String("`"));
                str = (str + spellConfig.power);
                str = (str + new String("`"));
                // A list is written as its count, then !, then its items; each price ends with a
                // backtick, so prices 10 and 20 become 2!10`20`.
                str = (str + spellConfig.prices.length);
                str = (str + new String("!"));
                Array prices = spellConfig.prices;
                int priceIndex = 0;
                while ((priceIndex < prices.length)) {
                    int price = haxe.lang.Runtime.toInt(prices.__get(priceIndex));
                    ++priceIndex;
                    str = (str + price);
                    str = (str + new String("`"));
                }
                str = (str + spellConfig.radius);
                str = (str + new String("`"));
                str = (str + spellConfig.typeId);
                str = (str + new String("`"));
                str = (str + haxe.lang.Runtime.toString(Double.valueOf(spellConfig.lifeTime)));
                str = (str + new String("`"));
                str = (str + haxe.lang.Runtime.toString(Double.valueOf(spellConfig.repeatInterval)));
                str = (str + new String("`"));
                // A null targetEffects is written as a single backtick, and unpack reads that back
                // as null.
                if (spellConfig.targetEffects == null) {
                    str = (str + new String("`"));
                }
                else {
                    EffectsConfig effectsConfig = spellConfig.targetEffects;
                    int effectsDepth = (spellDepth + 1);
                    str = (str + new String("1^"));
                    str = (str + effectsConfig.effects.length);
                    str = (str + new String("!"));
                    Array effects = effectsConfig.effects;
                    int effectIndex = 0;
                    while ((effectIndex < effects.length)) {
                        EffectConfig effectConfig = (EffectConfig) effects.__get(effectIndex);
                        ++effectIndex;
                        if (effectConfig == null) {
                            str = (str + new String("`"));
                        }
                        else {
                            str = (str + effectConfig.pack(effectsDepth + 1));
                        }
                    }
                    // Closes the effects block at its depth, for example ~2~ when the army is at
                    // depth 0.
                    str = (str + new String("~"));
                    str = (str + effectsDepth);
                    str = (str + new String("~"));
                }
                str = (str + spellConfig.targetTypes);
                str = (str + new String("`"));
                str = (str + spellConfig.group);
                str = (str + new String("`"));
                str = (str + spellConfig.targetFlags);
                str = (str + new String("`"));
                str = (str + spellConfig.cost.length);
                str = (str + new String("!"));
                Array cost = spellConfig.cost;
                int costIndex = 0;
                while ((costIndex < cost.length)) {
                    ResourceConfig resourceConfig = (ResourceConfig) cost.__get(costIndex);
                    ++costIndex;
                    if (resourceConfig == null) {
                        str = (str + new String("`"));
                    }
                    else {
                        // Costs are packed at spellDepth + 1, which is depth 2 when the army is at
                        // depth 0.
                        str = (str + resourceConfig.pack((spellDepth + 1)));
                    }
                }
                // The spell footer, ~1~ for an army at depth 0, is the marker unpack searches for
                // to finish this spell.
                str = (str + new String("~"));
                str = (str + spellDepth);
                str = (str + new String("~"));
            }
        }
        str = (str + this.units.length);
        str = (str + new String("!"));
        Array<UnitConfig> unitConfigs = this.units;
        int unitIndex = 0;
        while ((unitIndex < unitConfigs.length)) {
            UnitConfig unitConfig = unitConfigs.__get(unitIndex);
            ++unitIndex;
            if (unitConfig == null) {
                str = (str + new String("`"));
            }
            else {
                str = (str + unitConfig.pack(cdepth + 1));
            }
        }
        // The army footer closes the record at the caller's depth.
        str = (str + new String("~"));
        str = (str + cdepth);
        str = (str + new String("~"));
        return str;
    }

    /**
     * Returns the index just past the army footer, or the position after the last field read if
     * the footer is missing. Spells and units that are read are appended to the current lists, not
     * swapped in. With a version below 1 no field is read and only the footer search runs.
     */
    public final int unpack(String str, Object last_end, Object cdepth) {
        cdepth = haxe.lang.Runtime.eq(cdepth, null) ? 0 : haxe.lang.Runtime.toInt(cdepth);
        last_end = !haxe.lang.Runtime.eq(last_end, null) ? haxe.lang.Runtime.toInt(last_end) : 0;
        int idx = StringExt.indexOf(str, "^", (Integer) last_end);
        int num = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) idx)));
        last_end = (idx + 1);
        if ((num >= 1)) {
            idx = StringExt.indexOf(str, "`", (Integer) last_end);
            this.id = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) idx)));
            last_end = (idx + 1);
            // Covers instances built by the EmptyObject constructor, whose lists are null.
            if (this.spells == null) {
                this.spells = new Array<>();
            }
            int spellsIdx = StringExt.indexOf(str, "!", (Integer) last_end);
            int spellCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellsIdx)));
            last_end = (spellsIdx + 1);
            int spellIndex = 0;
            while ((spellIndex < spellCount)) {
                ++spellIndex;
                // The bounds check gives -1 at the end of the string, so running out of input is
                // never taken as the null marker.
                int spellPos = (Integer) last_end;
                // A lone backtick marks a null spell entry.
                if ((spellPos < str.length() ? (int) str.charAt(spellPos) : -1) == '`') {
                    this.spells.push(null);
                    last_end = (spellPos + 1);
                    continue;
                }
                SpellConfig spellConfig = new SpellConfig();
                // Must match the spellDepth used by pack, so the footer search below finds this
                // spell's own ~depth~.
                int spellDepth = ((Integer) cdepth + 1);
                int spellIdx = StringExt.indexOf(str, "^", (Integer) last_end);
                // Each spell record carries its own version; later versions append more fields.
                int spellVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                last_end = (spellIdx + 1);
                // Fields are gated by version: 1 reads amount through typeId; 2 adds lifeTime,
                // repeatInterval, targetEffects and targetTypes; 3 adds group and targetFlags; 4
                // adds cost. Fields a record lacks keep the values the new SpellConfig was built
                // with.
                if ((spellVersion >= 1)) {
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.amount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    // Std.parseFloat reads back the number that pack wrote with Runtime.toString.
                    spellConfig.castTime = Std.parseFloat(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx));
                    last_end = (spellIdx + 1);
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.paidAmount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.power = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    // Read prices are pushed onto this list, after any values it already holds.
                    if (spellConfig.prices == null) {
                        spellConfig.prices = new Array<>();
                    }
                    spellIdx = StringExt.indexOf(str, "!", (Integer) last_end);
                    int priceCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    int priceIndex = 0;
                    while ((priceIndex < priceCount)) {
                        ++priceIndex;
                        int priceIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                        int price = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) priceIdx)));
                        spellConfig.prices.push(price);
                        last_end = (priceIdx + 1);
                    }
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.radius = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                    spellConfig.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                    last_end = (spellIdx + 1);
                    if ((spellVersion >= 2)) {
                        spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                        spellConfig.lifeTime = Std.parseFloat(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx));
                        last_end = (spellIdx + 1);
                        spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                        spellConfig.repeatInterval = Std.parseFloat(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx));
                        last_end = (spellIdx + 1);
                        int pos = (Integer) last_end;
                        // A lone backtick marks a missing targetEffects entry.
                        if ((pos < str.length() ? (int) str.charAt(pos) : -1) == '`') {
                            spellConfig.targetEffects = null;
                            last_end = (pos + 1);
                        }
                        else {
                            // An EffectsConfig already present on the new spell is reused and
                            // filled, not replaced.
                            if (spellConfig.targetEffects == null) {
                                spellConfig.targetEffects = new EffectsConfig();
                            }
                            EffectsConfig effectsConfig = spellConfig.targetEffects;
                            int effectsDepth = (spellDepth + 1);
                            int effectsIdx = StringExt.indexOf(str, "^", (Integer) last_end);
                            int effectsVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) effectsIdx)));
                            last_end = (effectsIdx + 1);
                            if ((effectsVersion >= 1)) {
                                if (effectsConfig.effects == null) {
                                    effectsConfig.effects = new Array<>();
                                }
                                effectsIdx = StringExt.indexOf(str, "!", (Integer) last_end);
                                int effectCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) effectsIdx)));
                                last_end = (effectsIdx + 1);
                                int effectIndex = 0;
                                // Each EffectConfig.unpack returns the position after its own
                                // record, and that position is where the next effect starts.
                                while ((effectIndex < effectCount)) {
                                    ++effectIndex;
                                    EffectConfig effectConfig = new EffectConfig();
                                    last_end = effectConfig.unpack(str, last_end, (effectsDepth + 1));
                                    effectsConfig.effects.push(effectConfig);
                                }
                            }
                            // Moves last_end just past the effects footer, skipping anything after
                            // the last effect that this reader does not parse; if the footer is
                            // not found, reading goes on from the current position.
                            String effectsFooter = "~" + effectsDepth + "~";
                            effectsIdx = StringExt.indexOf(str, effectsFooter, (Integer) last_end);
                            if(effectsIdx >= 0)
                                last_end =(effectsIdx + effectsFooter.length());
                        }
                        spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                        spellConfig.targetTypes = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                        last_end = (spellIdx + 1);
                        if ((spellVersion >= 3)) {
                            spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                            spellConfig.group = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                            last_end = (spellIdx + 1);
                            spellIdx = StringExt.indexOf(str, "`", (Integer) last_end);
                            spellConfig.targetFlags = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) spellIdx)));
                            last_end = (spellIdx + 1);
                            if ((spellVersion >= 4)) {
                                // Costs are pushed onto this list, created here when the new spell
                                // has none.
                                if (spellConfig.cost == null) {
                                    spellConfig.cost = new Array<>();
                                }
                                int costIdx = StringExt.indexOf(str, "!", (Integer) last_end);
                                int costCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) costIdx)));
                                last_end = (costIdx + 1);
                                int costIndex = 0;
                                while ((costIndex < costCount)) {
                                    ++costIndex;
                                    ResourceConfig resourceConfig = new ResourceConfig();
                                    // Costs are read at spellDepth + 1, the same depth pack used.
                                    last_end = resourceConfig.unpack(str, last_end, (spellDepth + 1));
                                    spellConfig.cost.push(resourceConfig);
                                }
                            }
                        }
                    }
                }
                // Searching for ~spellDepth~ from the current index lets a spell written with more
                // fields than this reader knows still end in the right place; for an army at depth
                // 0 the search is for ~1~.
                String spellFooter = "~" + spellDepth + "~";
                int spellFooterIdx = StringExt.indexOf(str, spellFooter, (Integer) last_end);
                if(spellFooterIdx >= 0)
                    last_end =(spellFooterIdx + spellFooter.length());
                // The spell is added only after its footer is consumed, so spells keeps the order
                // in which the spells were written.
                this.spells.push(spellConfig);
            }
            if (this.units == null) {
                this.units = new Array<>();
            }
            // The unit count is read up to the next !, just after the last spell.
            int unitsIdx = StringExt.indexOf(str, "!", (Integer) last_end);
            int unitCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) unitsIdx)));
            last_end = (unitsIdx + 1);
            int unitIndex = 0;
            // Each unit slot goes to a new UnitConfig.unpack at depth + 1, and its return value
            // moves last_end forward.
            while ((unitIndex < unitCount)) {
                ++unitIndex;
                UnitConfig unitConfig = new UnitConfig();
                last_end = unitConfig.unpack(str, last_end, ((Integer) cdepth + 1));
                this.units.push(unitConfig);
            }
        }
        // Searching for ~cdepth~ skips any trailing data a newer army version added before the
        // index is returned.
        String footer = "~" + cdepth + "~";
        idx = StringExt.indexOf(str, footer, (Integer) last_end);
        if(idx >= 0)
            last_end = (idx + footer.length());
        return (int) last_end;
    }
}
