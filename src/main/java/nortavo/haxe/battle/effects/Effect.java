/*
 * Base class for timed effects that one actor places on another. It holds owner, target, duration
 * in ticks, group and view data, and an id taken from a static counter. configure turns a config
 * into the duration and type fields, and onApply, prolong and onEnd report the lifecycle to the
 * battle's event dispatcher, reached through owner.owner.battle. applyEffect, appendEffect,
 * resetEffect and compare are hooks for subclasses to override. The __hx_ methods expose the same
 * members by name to the Haxe runtime's reflection.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

public class Effect extends HxObject
{
	
	public Effect(Actor owner, Actor target)
	{
		nortavo.haxe.battle.effects.Effect.__hx_ctor_nortavo_haxe_battle_effects_Effect(this, owner, target);
	}
	
	/**
	 * Sets the defaults (20 ticks, finite, zero type, group and view) and then takes the next id,
	 * and subclasses call this after their own field setup. Effects built through the empty
	 * constructor never get an id.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_effects_Effect(Effect effect, Actor owner, Actor target)
	{
		effect.viewType = 0;
		effect.group = 0;
		effect.infiniteDuration = false;
		effect.durationTicks = 20;
		effect.type = 0;
		effect.id = 0;
		effect.owner = owner;
		effect.target = target;
		effect.id = (nortavo.haxe.battle.effects.Effect.idAutoincrement)++;
	}
	
	public int type;
	
	public Actor owner;
	
	public Actor target;
	
	public int group;
	
	public int viewType;
	
	public int durationTicks;
	
	public boolean infiniteDuration;
	
	public int id;
	
	/**
	 * Follows owner and then the owner's own owner to reach the battle; onApply, prolong and onEnd
	 * use the same chain.
	 */
	public final Battle get_battle()
	{
		return this.owner.owner.battle;
	}
	
	/**
	 * An infinite effect beats a finite one whatever their tick
	 * counts are.
	 */
	public final boolean isLongerThan(Effect newEff)
	{
		// Two infinite effects give false, and equal finite tick counts give false, so only a
		// strictly longer effect wins.
		return this.infiniteDuration ? !newEff.infiniteDuration : !newEff.infiniteDuration && this.durationTicks > newEff.durationTicks;
	}
	
	public boolean isBetterThan(Effect eff)
	{
		// Compares tick counts alone and ignores infiniteDuration, so an infinite effect still
		// holding the default 20 ticks loses to a finite 40-tick one.
		return this.durationTicks > eff.durationTicks;
	}
	
	public int compare(Effect newEff)
	{
		// The default ranking treats any two effects as equal.
		return 0;
	}
	
	public void  configure(EffectConfig cfg)
	{
		// A duration of zero or less means infinite, and durationTicks then keeps its previous
		// value.
		this.infiniteDuration = cfg.duration <= 0;
		if (!this.infiniteDuration)
			this.durationTicks = (int) (cfg.duration * 1000 / 50.0);
		this.group = cfg.group;
		this.viewType = cfg.viewType;
		this.type = cfg.getType();
		this.viewType = cfg.viewType;
	}
	
	// вызывается, когда эффект только добавлен на цель
	public final void  onApply()
	{
		// Fires the added event and then the applied event, each only if a listener is set. Both
		// send the effect id, the type name and the target's actor id, and the applied event also
		// sends viewType.
		Dispatcher events = this.owner.owner.battle.events;
		String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(type);
		if (events._onEffectAdded != null)
			events._onEffectAdded.__hx_invoke3_o(this.id, haxe.lang.Runtime.undefined, 0.0, typeName, this.target.actorData.id, haxe.lang.Runtime.undefined);
		Dispatcher appliedEvents = this.owner.owner.battle.events;
		String appliedTypeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(type);
		if (appliedEvents._onEffectApplied != null)
			appliedEvents._onEffectApplied.__hx_invoke4_o(this.id, haxe.lang.Runtime.undefined, 0.0, appliedTypeName, this.viewType, haxe.lang.Runtime.undefined, this.target.actorData.id, haxe.lang.Runtime.undefined);
	}
	
	// выполняется, когда эффект добавлен на цель
	public void  applyEffect()
	{
	}
	
	// вызывается, когда эффект сброшен с цели
	public void  resetEffect()
	{
	}
	
	// вызывается, когда эффект у цели был продлен
	public final void  prolong(Effect eff)
	{
		// Takes the other effect's duration outright, even when it is shorter, and does not call
		// appendEffect itself.
		this.durationTicks = eff.durationTicks;
		this.infiniteDuration = eff.infiniteDuration;
		Dispatcher events = this.owner.owner.battle.events;
		if (events._onEffectProlonged != null)
			events._onEffectProlonged.__hx_invoke2_o(this.id, haxe.lang.Runtime.undefined, this.target.actorData.id, haxe.lang.Runtime.undefined);
	}
	
	// выполняется, когда эффект у цели был продлен
	public void  appendEffect()
	{
	}
	
	// вызывается, когда эффект закончился у цели
	public final void  onEnd()
	{
		// The removed event is skipped when the target has no life component or its hp is zero or
		// below.
		if (this.target.life != null && this.target.life.hp > 0)
		{
			Dispatcher events = this.owner.owner.battle.events;
			if (events._onEffectRemoved != null)
				events._onEffectRemoved.__hx_invoke2_o(this.id, haxe.lang.Runtime.undefined, this.target.actorData.id, haxe.lang.Runtime.undefined);
		}
	}

	@SuppressWarnings({"overloads","unchecked"})
	public Effect(haxe.lang.EmptyObject empty)
	{
	}
	
	public static Object __hx_createEmpty()
	{
		return new Effect(haxe.lang.EmptyObject.EMPTY);
	}
	
	public static Object __hx_create(haxe.root.Array arr)
	{
		return new Effect( ((nortavo.haxe.battle.actors.Actor) arr.__get(0) ), ((nortavo.haxe.battle.actors.Actor) arr.__get(1) ) );
	}

	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Data fields return their values and methods return a Closure bound to this effect, while
		// battle is computed through get_battle; unknown names go to HxObject.
		switch (field)
		{
			case "battle":
				return this.get_battle();
			case "onApply":
				return new Closure(this, "onApply");
			case "resetEffect":
				return new Closure(this, "resetEffect");
			case "target":
				return this.target;
			case "configure":
				return new Closure(this, "configure");
			case "prolong":
				return new Closure(this, "prolong");
			case "id":
				return this.id;
			case "type":
				return this.type;
			case "group":
				return this.group;
			case "onEnd":
				return new Closure(this, "onEnd");
			case "owner":
				return this.owner;
			case "durationTicks":
				return this.durationTicks;
			case "infiniteDuration":
				return this.infiniteDuration;
			case "get_battle":
				return new Closure(this, "get_battle");
			case "appendEffect":
				return new Closure(this, "appendEffect");
			case "compare":
				return new Closure(this, "compare");
			case "isBetterThan":
				return new Closure(this, "isBetterThan");
			case "viewType":
				return this.viewType;
			case "applyEffect":
				return new Closure(this, "applyEffect");
			case "isLongerThan":
				return new Closure(this, "isLongerThan");
			default:
				break;
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// This numeric path covers only the int fields, and every other name goes to the parent.
		switch (field)
		{
			case "id":
				return this.id;
			case "type":
				return this.type;
			case "group":
				return this.group;
			case "durationTicks":
				return this.durationTicks;
			case "viewType":
				return this.viewType;
			default:
				break;
		}
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override
	public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("viewType");
		baseArr.push("group");
		baseArr.push("battle");
		baseArr.push("target");
		baseArr.push("owner");
		baseArr.push("infiniteDuration");
		baseArr.push("durationTicks");
		baseArr.push("type");
		baseArr.push("id");
		super.__hx_getFields(baseArr);
	}

	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		// Void methods fall through to return null and the others return their result; each
		// argument is read from index 0 of dynargs.
		switch (field)
		{
			case "onApply":
				this.onApply();
				break;
			case "resetEffect":
				this.resetEffect();
				break;
			case "configure":
				this.configure((EffectConfig) dynargs.__get(0));
				break;
			case "prolong":
				this.prolong((Effect) dynargs.__get(0));
				break;
			case "onEnd":
				this.onEnd();
				break;
			case "get_battle":
				return this.get_battle();
			case "appendEffect":
				this.appendEffect();
				break;
			case "compare":
				return this.compare((Effect) dynargs.__get(0));
			case "isBetterThan":
				return this.isBetterThan((Effect) dynargs.__get(0));
			case "applyEffect":
				this.applyEffect();
				break;
			case "isLongerThan":
				return this.isLongerThan((Effect) dynargs.__get(0));
			default:
				return super.__hx_invokeField(field, dynargs);
		}
		return null;
	}

	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// Numbers and booleans are converted through the runtime helpers, and actors are cast
		// directly.
		switch (field)
		{
			case "target":
				this.target = (Actor) value;
				return value;
			case "id":
				this.id = haxe.lang.Runtime.toInt(value);
				return value;
			case "type":
				this.type = haxe.lang.Runtime.toInt(value);
				return value;
			case "group":
				this.group = haxe.lang.Runtime.toInt(value);
				return value;
			case "owner":
				this.owner = (Actor) value;
				return value;
			case "durationTicks":
				this.durationTicks = haxe.lang.Runtime.toInt(value);
				return value;
			case "infiniteDuration":
				this.infiniteDuration = haxe.lang.Runtime.toBool(value);
				return value;
			case "viewType":
				this.viewType = haxe.lang.Runtime.toInt(value);
				return value;
			default:
				break;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override
	public double __hx_setField_f(String field, double value, boolean handleProperties)
	{
		// Doubles are cast to int, which drops any fraction, so 2.9 becomes 2.
		switch (field)
		{
			case "id":
				this.id = (int) value;
				return value;
			case "type":
				this.type = (int) value;
				return value;
			case "group":
				this.group = (int) value;
				return value;
			case "durationTicks":
				this.durationTicks = (int) value;
				return value;
			case "viewType":
				this.viewType = (int) value;
				return value;
			default:
				break;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	static
	{
		// The first effect constructed gets id 1.
		nortavo.haxe.battle.effects.Effect.idAutoincrement = 1;
	}
	
	/**
	 * Next id to hand out, shared by every effect type and advanced once per full construction.
	 */
	public static int idAutoincrement;

}
