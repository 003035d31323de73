/*
 * Changes how fast the target's attack runs, using a multiplier in factor that configure reads
 * from the effect config. The inherited hooks act on target.attack only when the target has one:
 * appendEffect adds factor minus one to the attack's speedFactor, and resetEffect puts it back to
 * 1. compare ranks two such effects by factor, and the direction depends on whether both factors
 * raise speed.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.effects.EffectConfig;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

@SuppressWarnings(value={"rawtypes"})
public class AttackSpeedEffect extends Effect
{
	
	// Passing the empty marker makes the base constructor do no setup, then this class's
	// initializer sets factor before running the shared Effect initialization.
	public AttackSpeedEffect(Actor owner, Actor target)
	{
		super(EmptyObject.EMPTY);
		nortavo.haxe.battle.effects.AttackSpeedEffect.__hx_ctor_nortavo_haxe_battle_effects_AttackSpeedEffect(this, owner, target);
	}
	
	public AttackSpeedEffect(EmptyObject empty)
	{
		super(EmptyObject.EMPTY);
	}
	
	public static Object __hx_create(Array arr)
	{
		return new AttackSpeedEffect( ((nortavo.haxe.battle.actors.Actor) arr.__get(0) ), ((nortavo.haxe.battle.actors.Actor) arr.__get(1) ) );
	}
	
	public static Object __hx_createEmpty()
	{
		return new AttackSpeedEffect(EmptyObject.EMPTY);
	}
	
	public static void __hx_ctor_nortavo_haxe_battle_effects_AttackSpeedEffect(AttackSpeedEffect effect, Actor owner, Actor target)
	{
		effect.factor = 1;
		nortavo.haxe.battle.effects.Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(effect, owner, target);
	}
	
	// Speed multiplier where 1 means no change; it defaults to 1 and configure replaces it.
	public double factor;

	@Override
	public void  applyEffect()
	{	
		// Actors without an attack component are left untouched, and resetEffect and appendEffect
		// use the same guard.
		if (this.target.attack != null)
			this.target.attack.applySpeedFactor(0.1, 10.0);
	}

	@Override
	public void  resetEffect()
	{
		if (this.target.attack != null)
			this.target.attack.speedFactor = 1;
	}
	
	@Override
	public int compare(Effect newEff)
	{
		// The cast throws ClassCastException if newEff is any other Effect subclass.
		AttackSpeedEffect agiEff = (nortavo.haxe.battle.effects.AttackSpeedEffect)(newEff);
		// When both factors are at least 1 the larger one ranks higher, otherwise the smaller one
		// does: 1.5 against 1.2 gives 1, 0.8 against 0.5 gives -1, and 1.2 against 0.9 gives -1.
		boolean isGood = this.factor >= 1 && agiEff.factor >= 1;
		
		if (this.factor > agiEff.factor)
		{
			if (isGood)
				return 1;
			return -1;
		}
		
		if (this.factor < agiEff.factor)
		{
			if (isGood)
				return -1;
			return 1;
		}
		return 0;
	}
	
	@Override
	public void  appendEffect()
	{
		if (this.target.attack != null)
			this.target.attack.speedFactor += this.factor - 1;
	}

	@Override
	public void  configure(EffectConfig cfg)
	{
		super.configure(cfg);
		this.factor = cfg.factor;
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "factor":
				return this.factor;
			case "resetEffect":
				return new Closure(this, "resetEffect");
			case "configure":
				return new Closure(this, "configure");
			case "appendEffect":
				return new Closure(this, "appendEffect");
			case "compare":
				return new Closure(this, "compare");
			case "applyEffect":
				return new Closure(this, "applyEffect");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		if (!field.equals("factor"))
			return super.__hx_getField_f(field, throwErrors, handleProperties);
		return this.factor;
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("factor");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		if (!field.equals("factor"))
			return super.__hx_setField(field, value, handleProperties);
		this.factor = haxe.lang.Runtime.toDouble(value);
		return value;
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		if (!field.equals("factor"))
			return super.__hx_setField_f(field, value, handleProperties);
		this.factor = value;
		return value;
	}

}
