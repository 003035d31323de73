/*
 * Holds a list of spell settings and converts it to and from a compact text form. pack walks every
 * spell and writes its scalar fields, its price list, a nested target-effects block and its cost
 * list, handing single effects and resources to their own pack methods. unpack reads the same
 * layout back, using a version number on each record to decide which groups of fields are present.
 * Both methods must agree on the id arithmetic that forms the closing ~id~ markers. The __hx_
 * methods let the Haxe runtime read, write and call members by name.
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

public class HiddenSpellsConfig extends HxObject implements IConfigPacker
{

	/**
	 * The EmptyObject constructor leaves this unset, which is why unpack creates the list when it
	 * finds null.
	 */
	public Array<SpellConfig> spells;

	public HiddenSpellsConfig()
	{
		__hx_ctor_nortavo_haxe_battle_configs_HiddenSpellsConfig(this);
	}

	public static void __hx_ctor_nortavo_haxe_battle_configs_HiddenSpellsConfig(HiddenSpellsConfig config)
	{
		config.spells = new Array<SpellConfig>();
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors,
								boolean isCheck, boolean handleProperties)
	{
		// Method names yield a Closure bound to this instance, so the runtime can call them later
		// through __hx_invokeField; spells yields the list itself, and any other name goes to the
		// base class.
		switch (field)
		{
			case "getSpells":
				return new Closure(this, "getSpells");
			case "pack":
				return new Closure(this, "pack");
			case "hasSpells":
				return new Closure(this, "hasSpells");
			case "createSpell":
				return new Closure(this, "createSpell");
			case "unpack":
				return new Closure(this, "unpack");
			case "spells":
				return this.spells;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("spells");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		switch (field)
		{
			case "getSpells":
				return this.getSpells();
			case "pack":
				// Arguments arrive untyped; pack and unpack treat a null id or offset as 0.
				return this.pack(dynargs.__get(0));
			case "hasSpells":
				return this.hasSpells();
			case "createSpell":
				return this.createSpell();
			case "unpack":
				return this.unpack(haxe.lang.Runtime.toString(
					dynargs.__get(0)),
						dynargs.__get(1),
						dynargs.__get(2));
		}
		return super.__hx_invokeField(field, dynargs);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// The hash comparison narrows the match cheaply and equals confirms it; the value is cast
		// to the list type without checking its contents.
		if (field.hashCode() == -896064437 && field.equals("spells"))
		{
			return this.spells = ((Array<SpellConfig>) ((Array) (value)));
		}

		return super.__hx_setField(field, value, handleProperties);
	}

	/**
	 * Appends the new spell before returning it, so the caller fills it in place and it is already
	 * part of what pack writes.
	 */
	public SpellConfig createSpell()
	{
		SpellConfig spell = new SpellConfig();
		this.spells.push(spell);
		return spell;
	}

	public final Array<SpellConfig> getSpells()
	{
		return this.spells;
	}

	public final boolean hasSpells()
	{
		return (this.spells.length != 0);
	}

	/**
	 * Layout is "1^N!" (version 1, spell count), one record per spell, then the closing ~id~ for
	 * the given id. With no spells and a null id the result is "1^0!~0~".
	 */
	public final String pack(Object stringId)
	{
		int sid = (haxe.lang.Runtime.eq(stringId, null) ? (0) : haxe.lang.Runtime.toInt(stringId));
		StringBuilder s = new StringBuilder();
		s.append(haxe.lang.Runtime.concat("1^", this.spells.length));
		s.append("!");
		Array<SpellConfig> spells = this.spells;
		int index = 0;
		while (index < spells.length)
		{
			SpellConfig x = spells.__get(index);
			index = (index + 1);
			// A null entry becomes a single backquote in place of a record.
			if (x == null)
			{
				s.append("`");
			}
			else
			{
				// Each spell record closes with id+1, so under pack(5) every spell ends in ~6~;
				// unpack derives the same value from its own id.
				int spellSid = sid + 1;
				// Version 4 tells unpack that all four field groups, including the cost list,
				// follow.
				s.append("4^");
				s.append(x.amount);
				s.append("`");
				s.append(haxe.lang.Runtime.toString(Double.valueOf(x.castTime)));
				s.append("`");
				s.append(x.level);
				s.append("`");
				s.append(x.paidAmount);
				s.append("`");
				s.append(x.power);
				s.append("`");
				// Prices go out as their count and '!', then each value followed by a backquote,
				// so unpack knows how many to read.
				s.append(x.prices.length);
				s.append("!");
				Array prices = x.prices;
				int i = 0;
				while (true)
				{
					if (i < prices.length)
					{
						int v = haxe.lang.Runtime.toInt(prices.__get(i));
						i++;
						s.append(v);
						s.append("`");
					}
					else
					{
						break;
					}

				}

				s.append(x.radius);
				s.append("`");
				s.append(x.typeId);
				s.append("`");
				s.append(haxe.lang.Runtime.toString(Double.valueOf(x.lifeTime)));
				s.append("`");
				s.append(haxe.lang.Runtime.toString(Double.valueOf(x.repeatInterval)));
				s.append("`");
				// When there is no effects block, one more backquote follows the repeatInterval
				// separator; unpack detects it by peeking at the next character.
				if (x.targetEffects == null)
				{
					s.append("`");
				}
				else
				{
					// target effects are written as a nested block with their own id marker
					EffectsConfig targetEffects = x.targetEffects;
					// The effects block closes with id+2, and each effect inside is packed with
					// id+3; under pack(0) that gives ~2~ and 3.
					int effectsSid = spellSid + 1;
					s.append("1^" + targetEffects.effects.length + "!");
					Array effects = targetEffects.effects;
					int e = 0;
					while (e < effects.length)
					{
						EffectConfig effect = (EffectConfig) effects.__get(e);
						e++;
						if (effect == null)
						{
							s.append("`");
						}
						else
						{
							s.append(effect.pack(effectsSid + 1));
						}
					}
					s.append("~" + effectsSid + "~");
				}

				s.append(x.targetTypes);
				s.append("`");
				s.append(x.group);
				s.append("`");
				s.append(x.targetFlags);
				s.append("`");
				// The cost list uses the same count-then-items layout, and each resource is packed
				// with id+2.
				s.append(x.cost.length);
				s.append("!");
				Array cost = x.cost;
				int c = 0;
				while (c < cost.length)
				{
					ResourceConfig resource = (ResourceConfig) cost.__get(c);
					c++;
					if (resource == null)
					{
						s.append("`");
					}
					else
					{
						s.append(resource.pack(spellSid + 1));
					}

				}

				s.append("~" + spellSid + "~");
			}

		}

		s.append(haxe.lang.Runtime.concat("~", haxe.lang.Runtime.toString(sid)));
		s.append("~");
		return haxe.lang.Runtime.toString(s);
	}

	/**
	 * Parses one record from offset sidValue and returns the offset just past its closing
	 * ~stringId~, or the current read position if that marker is absent; for "1^0!~0~" from offset
	 * 0 it returns 7. Parsed spells are appended to the existing list rather than replacing it.
	 */
	public final int unpack(String s, Object sidValue, Object stringIdValue)
	{
		int stringId = (haxe.lang.Runtime.eq(stringIdValue, null) ? (0) : haxe.lang.Runtime.toInt(stringIdValue));
		int sid = (haxe.lang.Runtime.eq(sidValue, null) ? (0) : haxe.lang.Runtime.toInt(sidValue));
		int i = StringExt.indexOf(s, "^", sid);
		int n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
		sid = (i + 1);
		// A version below 1 means no count or spells follow, so only the closing marker is
		// searched for.
		if (n >= 1)
		{
			if (this.spells == null)
			{
				this.spells = new Array<SpellConfig>();
			}

			i = StringExt.indexOf(s, "!", sid);
			n = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
			sid = (i + 1);
			int count = 0;
			while (count < n)
			{
				count = (count + 1);
				SpellConfig x = new SpellConfig();
				int spellId = stringId + 1;
				i = StringExt.indexOf(s, "^", sid);
				int n1 = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
				sid = (i + 1);
				// Fields are read in groups by the spell's version: 1 gives amount through typeId;
				// 2 adds lifeTime, repeatInterval, effects and targetTypes; 3 adds group and
				// targetFlags; 4 adds cost. A lower version leaves the later fields as the new
				// SpellConfig set them.
				if (n1 >= 1)
				{
					i = StringExt.indexOf(s, "`", sid);
					x.amount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.castTime = Std.parseFloat(StringExt.substring(s, sid, i));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.level = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.paidAmount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.power = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					if (x.prices == null)
					{
						x.prices = new Array<>();
					}

					i = StringExt.indexOf(s, "!", sid);
					int len = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					int k = 0;
					while (k < len)
					{
						k = (k + 1);
						i = StringExt.indexOf(s, "`", sid);
						int v = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
						x.prices.push(v);
						sid = (i + 1);
					}

					i = StringExt.indexOf(s, "`", sid);
					x.radius = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					i = StringExt.indexOf(s, "`", sid);
					x.typeId = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
					sid = (i + 1);
					if (n1 >= 2)
					{
						i = StringExt.indexOf(s, "`", sid);
						x.lifeTime = Std.parseFloat(StringExt.substring(s, sid, i));
						sid = (i + 1);
						i = StringExt.indexOf(s, "`", sid);
						x.repeatInterval = Std.parseFloat(StringExt.substring(s, sid, i));
						sid = (i + 1);
						// a lone '`' means there are no target effects
						if ((sid < s.length() ? (int) s.charAt(sid) : -1) == 96)
						{
							x.targetEffects = null;
							sid = (sid + 1);
						}
						else
						{
							if (x.targetEffects == null)
							{
								x.targetEffects = new EffectsConfig();
							}

							EffectsConfig targetEffects = x.targetEffects;
							// stringId+2 matches pack's effects id, and each effect is read with
							// one more, as pack wrote it.
							int effectsId = spellId + 1;
							i = StringExt.indexOf(s, "^", sid);
							int effectsVersion = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
							sid = (i + 1);
							if (effectsVersion >= 1)
							{
								if (targetEffects.effects == null)
								{
									targetEffects.effects = new Array<>();
								}

								i = StringExt.indexOf(s, "!", sid);
								int effectsCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
								sid = (i + 1);
								int e = 0;
								while (e < effectsCount)
								{
									e = (e + 1);
									EffectConfig effect = new EffectConfig();
									// Each nested unpack returns the offset after its own record,
									// and that offset becomes the start of the next one.
									sid = effect.unpack(s, sid, effectsId + 1);
									targetEffects.effects.push(effect);
								}
							}

							// skip the closing ~id~ marker of the effects block
							String marker = "~" + effectsId + "~";
							// Searching forward for the marker also skips any text left before it;
							// if it is not found the read position stays where it is.
							i = StringExt.indexOf(s, marker, sid);
							if (i >= 0)
							{
								sid = i + marker.length();
							}
						}

						i = StringExt.indexOf(s, "`", sid);
						x.targetTypes = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
						sid = (i + 1);
						if (n1 >= 3)
						{
							i = StringExt.indexOf(s, "`", sid);
							x.group = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
							sid = (i + 1);
							i = StringExt.indexOf(s, "`", sid);
							x.targetFlags = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
							sid = (i + 1);
							if (n1 >= 4)
							{
								if (x.cost == null)
								{
									x.cost = new Array<>();
								}

								i = StringExt.indexOf(s, "!", sid);
								int costCount = haxe.lang.Runtime.toInt(Std.parseInt(StringExt.substring(s, sid, i)));
								sid = (i + 1);
								int c = 0;
								while (c < costCount)
								{
									c = (c + 1);
									ResourceConfig val = new ResourceConfig();
									sid = val.unpack(s, sid, spellId + 1);
									x.cost.push(val);
								}

							}

						}

					}

				}

				// skip the closing ~id~ marker of the spell
				String marker = "~" + spellId + "~";
				i = StringExt.indexOf(s, marker, sid);
				if (i >= 0)
				{
					sid = i + marker.length();
				}
				this.spells.push(x);
			}

		}

		String marker = "~" + stringId + "~";
		i = StringExt.indexOf(s, marker, sid);
		return (i >= 0 ? i + marker.length() : sid);
	}


	/**
	 * Leaves spells unset; __hx_createEmpty uses it to build an instance without running the
	 * normal constructor.
	 */
	public HiddenSpellsConfig(EmptyObject empty)
	{
	}


	public static Object __hx_createEmpty()
	{
		return new HiddenSpellsConfig(EmptyObject.EMPTY);
	}

	public static Object __hx_create(Array arr)
	{
		// The argument array is ignored, and the normal constructor gives an empty spell list.
		return new HiddenSpellsConfig();
	}


}
