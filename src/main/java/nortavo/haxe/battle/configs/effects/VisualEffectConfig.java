/*
 * Builds a `VisualEffect` for a target and caster, reports type 3, and adds no data fields of its
 * own. Name-based lookups return `Closure`s for `createBlankEffect`, `getType`, `pack` and
 * `unpack`, and pass other names to `EffectConfig`. The packed form is the version `1^`, then a
 * `~index~` marker, then the superclass's text; `unpack` locates the marker and continues parsing
 * in the superclass from the position after it.
 */
package nortavo.haxe.battle.configs.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.VisualEffect;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.StringExt;
import haxe.root.Array;
import haxe.root.Std;

public class VisualEffectConfig extends EffectConfig {

	@Override
	public Object __hx_getField(String field, boolean throwIfMissing, boolean handleProperties,
			boolean includeDynamicFields)  {
		// Each case compares the full string after the hash matches, so a collision cannot select
		// the wrong member.
		switch (field.hashCode()) {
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

	public VisualEffectConfig() {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_configs_effects_VisualEffectConfig(this);
	}

	public VisualEffectConfig(EmptyObject empty) {
		// This constructor skips the initializer and only runs the superclass's empty
		// construction.
		super(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr) {
		return new VisualEffectConfig();
	}

	public static Object __hx_createEmpty() {
		return new VisualEffectConfig(EmptyObject.EMPTY);
	}

	public static void __hx_ctor_nortavo_haxe_battle_configs_effects_VisualEffectConfig(final VisualEffectConfig __hx_this) {
		EffectConfig.__hx_ctor_nortavo_haxe_battle_configs_effects_EffectConfig(__hx_this);
	}

	@Override
	public Effect createBlankEffect(Actor target, Actor caster) {
		return new VisualEffect(target, caster);
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String pack(Object hint) {
		// When no hint is given, the marker uses 0, producing `1^~0~` before the superclass data.
		int startIndex = haxe.lang.Runtime.eq(hint, null) ? 0 : haxe.lang.Runtime.toInt(hint);
		String buf = "1^";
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
		// The version is parsed but this config has no versioned fields
		haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(packedString, startPos, versionEnd)));
		// `pos` points just past the `^`; with no versioned fields, the marker search starts
		// there.
		int pos = versionEnd + 1;
		String separator = "~" + index;
		separator += "~";
		// The index must match the one used by `pack`. A text packed with `~2~` but unpacked with
		// hint 0 finds no marker, and `pos` stays after the `^`.
		int nextSeparatorIndex = StringExt.indexOf(packedString, separator, pos);
		if (nextSeparatorIndex >= 0) {
			pos = nextSeparatorIndex + separator.length();
		}
		// The superclass continues from `pos`, and its return value is passed back unchanged.
		return super.unpack(packedString, pos, index);
	}

}
