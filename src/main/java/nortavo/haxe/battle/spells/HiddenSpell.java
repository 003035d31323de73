/*
 * A spell variant whose configure forces its amount to 1 and whose consume always reports success
 * without changing any state.
 */
package nortavo.haxe.battle.spells;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.configs.SpellConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.Runtime;
import haxe.root.Array;

public class HiddenSpell extends Spell {

	public HiddenSpell(Battle battle) {
		super(EmptyObject.EMPTY);
		__hx_ctor_nortavo_haxe_battle_spells_HiddenSpell(this, battle);
	}
	
	public HiddenSpell(EmptyObject e) {
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_createEmpty() {
		return new HiddenSpell(EmptyObject.EMPTY);
	}
	
	public static Object __hx_create(Array arr) {
		return new HiddenSpell(((Battle)(arr.__get(0))));
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_spells_HiddenSpell(HiddenSpell o,
			Battle battle) {
		Spell.__hx_ctor_nortavo_haxe_battle_spells_Spell(o, battle);
	}

	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field.hashCode())
		{
			case -804429082:
			{
				if (field.equals("configure"))
				{
					return new Closure(this, "configure");
				}
				break;
			}
			// Besides configure, this lookup exposes consume as a closure; all other names go to
			// Spell.
			case 951516156:
			{
				if (field.equals("consume"))
				{
					return new Closure(this, "consume");
				}
				break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	

	public void configure(SpellConfig config, Object context)
	{
		// A null context becomes false; any other value goes through Runtime.toBool before it
		// reaches Spell.configure.
		super.configure(config, Runtime.eq(context, null) ? false : Runtime.toBool(context));
		// This is set after the base call, so it overrides any amount that Spell.configure
		// assigned.
		this.amount = 1;
	}
	

	/**
	 * This always returns true and changes no state, so a caller that checks it never sees this
	 * spell refuse.
	 */
	public boolean consume() {
		return true;
	}
	
}
