/*
 * Stores a multiplier `factor` (initially 1.0) and, for a target and caster, creates a
 * `MovementSpeedEffect`; it reports type 1. The `__hx_` accessors let `factor` and the four
 * overridden methods be read or written by their string name, and pass any other name on to
 * `EffectConfig`. `pack` writes a version prefix, the factor ended by a backtick, a `~index~`
 * marker and then the superclass's packed text. `unpack` reads the same pieces in the same order
 * and hands the position after the marker to the superclass.
 */
package nortavo.haxe.battle.configs.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class MovementSpeedEffectConfig extends EffectConfig {
	/**
	 * The no-argument constructor sets this to 1.0. The `EmptyObject` constructor skips that step,
	 * so `factor` stays at Java's default of 0.0 until `unpack` or `__hx_setField` assigns it.
	 */
	public double factor;

	@Override
	public Object __hx_getField(String field, boolean throwIfMissing, boolean handleProperties,
			boolean includeDynamicFields)  {
		// The switch matches on `String.hashCode` and then confirms with `equals`, so a different
		// name with the same hash still falls through to the superclass. Method names return a
		// `Closure` bound to this instance rather than a value.
		switch (field.hashCode()) {
		case -1282148017:
			if (field.equals("factor")) {
				return factor;
			}
			break;
		case -1541621399:
			if (field.equals("createBlankEffect")) {
				return new Closure(this, "createBlankEffect");
			}
			break;
		case -75106384:
			if (field.equals("getType")) {
				return new Closure(this, "getType");
			}
			break;
		case -840336334:
			if (field.equals("unpack")) {
				return new Closure(this, "unpack");
			}
			break;
		case 3432985:
			if (field.equals("pack")) {
				return new Closure(this, "pack");
			}
			break;
		}
		return super.__hx_getField(field, throwIfMissing, handleProperties, includeDynamicFields);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwIfMissing, boolean handleProperties) {
		switch (field.hashCode()) {
		case -1282148017:
			if (field.equals("factor")) {
				return factor;
			}
			break;
		}
		return super.__hx_getField_f(field, throwIfMissing, handleProperties);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean throwIfMissing) {
		switch (field.hashCode()) {
		case -1282148017:
			if (field.equals("factor")) {
				this.factor = haxe.lang.Runtime.toDouble(value);
				return value;
			}
			break;
		}
		return super.__hx_setField(field, value, throwIfMissing);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean throwIfMissing) {
		switch (field.hashCode()) {
		case -1282148017:
			if (field.equals("factor")) {
				this.factor = value;
				return value;
			}
			break;
		}
		return super.__hx_setField_f(field, value, throwIfMissing);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr) {
		// This class's own field name is added before the superclass appends its names.
		baseArr.push("factor");
		super.__hx_getFields(baseArr);
	}

	public MovementSpeedEffectConfig() {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_configs_effects_MovementSpeedEffectConfig(this);
	}

	public MovementSpeedEffectConfig(EmptyObject empty) {
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr) {
		return new MovementSpeedEffectConfig();
	}

	public static Object __hx_createEmpty() {
		return new MovementSpeedEffectConfig(EmptyObject.EMPTY);
	}

	public static void __hx_ctor_nortavo_haxe_battle_configs_effects_MovementSpeedEffectConfig(final MovementSpeedEffectConfig __hx_this) {
		// `factor` is set before the base initializer runs, so it already holds 1.0 by then.
		__hx_this.factor = 1.0;
		EffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(__hx_this);
	}

	@Override
	public Effect createBlankEffect(Actor target, Actor caster) {
		return new MovementSpeedEffect(target, caster);
	}

	@Override
	public int getType() {
		return 1;
	}

	// Format: version^factor`~index~ followed by the base config data
	@Override
	public String pack(Object hint) {
		// A null hint counts as index 0. With factor 0.5 and a null hint, the result is
		// `1^0.5`~0~` followed by `super.pack(0)`.
		int startIndex = haxe.lang.Runtime.eq(hint, null) ? 0 : haxe.lang.Runtime.toInt(hint);
		String buf = "1^";
		buf += haxe.lang.Runtime.toString(Double.valueOf(factor));
		buf += "`";
		buf += "~";
		buf += startIndex;
		buf += "~";
		buf += super.pack(startIndex);
		return buf;
	}

	@Override
	public int unpack(String packedString, Object startIndex, Object hint) {
		int index = haxe.lang.Runtime.eq(hint, null) ? 0 : haxe.lang.Runtime.toInt(hint);
		int startPos = haxe.lang.Runtime.eq(startIndex, null) ? 0 : haxe.lang.Runtime.toInt(startIndex);
		int versionEnd = StringExt.indexOf(packedString, "^", startPos);
		int version = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packedString, startPos, versionEnd)));
		int pos = versionEnd + 1;
		// For a version below 1 the factor is not read, and `factor` keeps whatever value it
		// already had.
		if (version >= 1) {
			int endPos = StringExt.indexOf(packedString, "`", pos);
			factor = Std.parseFloat(StringExt.substring(packedString, pos, endPos));
			pos = endPos + 1;
		}
		String separator = "~" + index;
		separator += "~";
		// Tracing the `pack` example from position 0: `versionEnd` is 1, the factor spans
		// positions 2 to 4, and `pos` becomes 6. The `~0~` marker is found at 6, which moves `pos`
		// to 9. If the marker is missing, `pos` stays just after the last field that was read.
		int nextSeparatorIndex = StringExt.indexOf(packedString, separator, pos);
		if (nextSeparatorIndex >= 0) {
			pos = nextSeparatorIndex + separator.length();
		}
		// The returned int is whatever the superclass `unpack` returns for the remaining text.
		return super.unpack(packedString, pos, index);
	}

}
