/*
 * Adds a range value to the boost settings of BoostConfig and converts it to and from a delimited
 * text record. pack writes a version number, the range and a depth footer, then appends the base
 * class record at the same depth. unpack reads these in the same order and hands the base class
 * the position just past the footer, so the two methods must stay in step. The reflective getters
 * and setters handle range by name and pass every other name to the base class.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class AreaBoostConfig extends BoostConfig {

    /**
     * Integer carried in the packed record; the no-argument constructor sets it to 5, while the
     * EmptyObject constructor leaves it at 0.
     */
    public int range;

    /**
     * Passes EMPTY up so the base constructor skips its own setup, then runs the static
     * initializer, which sets range and afterwards the base fields.
     */
    public AreaBoostConfig() {
        super(EmptyObject.EMPTY);

        __hx_ctor_nortavo_haxe_battle_configs_AreaBoostConfig(this);
    }

    /**
     * Builds an instance without running any initializer, so range stays 0; __hx_createEmpty uses
     * this path.
     */
    public AreaBoostConfig(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    public static Object __hx_createEmpty() {
        return new AreaBoostConfig(EmptyObject.EMPTY);
    }

    /**
     * The args array is ignored; the result is always a fully initialized instance with range 5.
     */
    public static Object __hx_create(Array args) {
        return new AreaBoostConfig();
    }

    /**
     * Range is assigned before the base class initializer runs on the same object.
     */
    public static void __hx_ctor_nortavo_haxe_battle_configs_AreaBoostConfig(AreaBoostConfig config) {
        config.range = 5;
        nortavo.haxe.battle.configs.BoostConfig.__hx_ctor_nortavo_haxe_battle_configs_BoostConfig(config);
    }

    /**
     * pack and unpack come back as bound Closures so a lookup by name yields something callable;
     * range comes back boxed; any other name goes to the base class.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch ((field)) {
            case "pack":
                return new Closure(this, "pack");
            case "range":
                return this.range;
            case "unpack":
                return new Closure(this, "unpack");
            default:
                return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
        }
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean isCheck) {
        switch ((field)) {
            case "range":
                return this.range;
            default:
                return super.__hx_getField_f(field, throwErrors, isCheck);
        }
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        // range is listed ahead of the names the base class adds.
        baseArr.push("range");
        super.__hx_getFields(baseArr);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch ((field)) {
            case "range":
                // Stores the value after Runtime.toInt converts it, but returns the argument
                // unchanged.
                this.range = haxe.lang.Runtime.toInt(value);
                return value;
            default:
                return super.__hx_setField(field, value, handleProperties);
        }
    }

    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch ((field)) {
            case "range":
                // The cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2.
                this.range = (int) value;
                return value;
            default:
                return super.__hx_setField_f(field, value, handleProperties);
        }
    }

    /**
     * A null depth counts as 0. With range 5 and depth 0 the output starts with 1^5`~0~, followed
     * by the base class record packed at depth 0.
     */
    @Override
    public String pack(Object depth) {
        int cdepth = haxe.lang.Runtime.eq(depth, null) ? 0 : haxe.lang.Runtime.toInt(depth);
        String str = "1^";
        str = (str + this.range);
        str = (str + new String("`"));
        // The depth footer precedes the base class payload.
        str = (str + new String("~"));
        str = (str + cdepth);
        str = (str + new String("~"));
        str = (str + super.pack(cdepth));
        return str;
    }

    /**
     * Returns the index just past everything the base class consumed. A version below 1 skips the
     * range read and leaves range unchanged.
     */
    @Override
    public int unpack(String str, Object last_end, Object cdepth) {
        cdepth = haxe.lang.Runtime.eq(cdepth, null) ? 0 : haxe.lang.Runtime.toInt(cdepth);
        last_end = !haxe.lang.Runtime.eq(last_end, null) ? haxe.lang.Runtime.toInt(last_end) : 0;
        int idx = StringExt.indexOf(str, "^", (Integer) last_end);
        int num = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) idx)));
        last_end = (idx + 1);
        if (num >= 1) {
            idx = StringExt.indexOf(str, "`", (Integer) last_end);
            this.range = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(str, (Integer) last_end, (Integer) idx)));
            last_end = (idx + 1);
        }
        // The search for the footer starts at the current position, so it steps over any fields a
        // newer version placed after range. If no footer is found, last_end stays where it is and
        // the base class reads from there.
        String footer = "~" + cdepth + "~";
        idx = StringExt.indexOf(str, footer, (Integer) last_end);
        if(idx >= 0)
            last_end =(idx + footer.length());
        last_end = super.unpack(str, last_end, cdepth);
        return (int) last_end;
    }
}
