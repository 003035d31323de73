/*
 * Adds a range value to the flag-based boost settings of BoostFlagsConfig and converts it to and
 * from a delimited text record. pack emits the version, the range and a ~depth~ footer, then the
 * base class record at the same depth. unpack consumes them in that order and passes the base
 * class the position after the footer, so any field added to one method must be added to the
 * other. Reflective access covers range by name and sends every other name to BoostFlagsConfig.
 */
package nortavo.haxe.battle.configs;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class AreaBoostFlagsConfig extends BoostFlagsConfig {

    /**
     * Integer written to and read from the packed record; it is 5 after the no-argument
     * constructor and 0 after the EmptyObject constructor.
     */
    public int range;

    /**
     * EMPTY makes the base constructor skip its own setup; the static initializer then sets range
     * and runs the base initializer.
     */
    public AreaBoostFlagsConfig() {
        super(EmptyObject.EMPTY);

        __hx_ctor_nortavo_haxe_battle_configs_AreaBoostFlagsConfig(this);
    }

    /**
     * Performs no initialization at all, leaving range at 0; this is the path __hx_createEmpty
     * takes.
     */
    public AreaBoostFlagsConfig(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    public static Object __hx_createEmpty() {
        return new AreaBoostFlagsConfig(EmptyObject.EMPTY);
    }

    /**
     * Ignores args and returns an instance built by the no-argument constructor.
     */
    public static Object __hx_create(Array args) {
        return new AreaBoostFlagsConfig();
    }

    /**
     * Sets range before handing the same object to the BoostFlagsConfig initializer.
     */
    public static void __hx_ctor_nortavo_haxe_battle_configs_AreaBoostFlagsConfig(AreaBoostFlagsConfig config) {
        config.range = 5;
        nortavo.haxe.battle.configs.BoostFlagsConfig.__hx_ctor_nortavo_haxe_battle_configs_BoostFlagsConfig(config);
    }

    /**
     * Method names yield bound Closures, range yields its boxed value, and unknown names are
     * resolved by the base class.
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
        // range comes first, before the base class appends its own field names.
        baseArr.push("range");
        super.__hx_getFields(baseArr);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch ((field)) {
            case "range":
                // Keeps the Runtime.toInt conversion in the field and returns the original
                // argument.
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
                // Truncates toward zero: 7.8 becomes 7 and -7.8 becomes -7.
                this.range = (int) value;
                return value;
            default:
                return super.__hx_setField_f(field, value, handleProperties);
        }
    }

    /**
     * Null depth is treated as 0. At depth 2 with range 3 the record opens with 1^3`~2~, and the
     * base class output for depth 2 follows.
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
     * Returns the position after the base class has read its part. If the version is below 1,
     * range keeps its current value.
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
        // Looking for ~cdepth~ from the current index skips any extra fields written after range.
        // If the footer is missing, the base class starts reading at the current last_end.
        String footer = "~" + cdepth + "~";
        idx = StringExt.indexOf(str, footer, (Integer) last_end);
        if(idx >= 0)
            last_end =(idx + footer.length());
        last_end = super.unpack(str, last_end, cdepth);
        return (int) last_end;
    }
}
