/*
 * Tracks the effects of one group on one target and decides which of them is in force. The
 * constructor seeds the group with a first effect, addEffect decides whether a later effect joins,
 * prolongs an entry, replaces the best or is dropped, and tick counts durations down and picks a
 * new best when the active one expires. A group works in separate mode when best has a negative
 * group or type 5, where each entry acts on its own, and otherwise in merged mode, where only best
 * acts and the other entries are fallbacks that outlast it. Every change is reported through the
 * battle Dispatcher reached as owner.owner.battle.events, and each callback is skipped while null.
 * The remaining methods expose fields and methods to Haxe runtime lookup by name.
 */
package nortavo.haxe.battle.effects;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Most methods read best.group or best.type first, so they expect best to be set; after
 * clearEffects best is null and the list is empty.
 */
public class EffectGroup extends HxObject
{
	public EffectGroup(Effect best)
	{
		EffectGroup.__hx_ctor_nortavo_haxe_battle_effects_EffectGroup(this, best);
	}


	/**
	 * Seeds the list with the first effect and reports it as both added and applied. Each callback
	 * argument is a double with an Object beside it; where the Object is Runtime.undefined the
	 * double is the value, so the added callback receives the effect id, the type name and the
	 * target actor id.
	 */
	public static void __hx_ctor_nortavo_haxe_battle_effects_EffectGroup(EffectGroup instance, Effect best)
	{
		instance.best = best;
		instance.appliedEffects = new Array();
		instance.appliedEffects.push(best);
		Dispatcher events = best.owner.owner.battle.events;
		String typeName = EffectType_Impl_.toString(best.type);
		if (events._onEffectAdded != null)
			events._onEffectAdded.__hx_invoke3_o((double) best.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName)), (double) best.target.actorData.id, Runtime.undefined);
		
		Dispatcher events1 = best.owner.owner.battle.events;
		String typeName1 = EffectType_Impl_.toString(best.type);
		if (events1._onEffectApplied != null)
			events1._onEffectApplied.__hx_invoke4_o((double) best.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName1)), (int) best.viewType, Runtime.undefined, (double) best.target.actorData.id, Runtime.undefined);
		
	}


	/**
	 * Builds an instance without running the constructor body, so both fields stay null until set
	 * through __hx_setField.
	 */
	public static Object __hx_createEmpty()
	{
		return new EffectGroup(((EmptyObject) (EmptyObject.EMPTY)));
	}


	/**
	 * Takes the first effect from element 0 of the argument array.
	 */
	public static Object __hx_create(Array arr)
	{
		return new EffectGroup(((Effect) (arr.__get(0))));
	}


	public EffectGroup(EmptyObject empty)
	{
	}


	/**
	 * In merged mode this holds best plus fallbacks; in separate mode addEffect keeps at most one
	 * entry per owner.
	 */
	public Array<Effect> appliedEffects;

	/**
	 * The effect whose group and type decide the mode, and the only one applied, appended or reset
	 * in merged mode.
	 */
	public Effect best;

	/**
	 * Returns true only when the effect was pushed into the list, and false when it prolonged an
	 * existing entry or was dropped.
	 */
	public final boolean addEffect(Effect effect)
	{
		// negative groups and type 5 keep every applied effect on its own
		if ((this.best.group < 0) || (this.best.type == 5))
		{
			boolean added = true;
			{
				Array<Effect> effects = this.appliedEffects;
				for (int i = 0; i < effects.length; i++)
				{
					Effect otherEff = effects.__get(i);
					if (otherEff.owner == effect.owner)
					{
						// same owner: refresh the existing effect instead of adding another
						otherEff.durationTicks = effect.durationTicks;
						// The duration is overwritten, not extended: an entry with 5 ticks left
						// that gets a new effect with 2 ticks ends up with 2.
						otherEff.infiniteDuration = effect.infiniteDuration;
						Dispatcher events2 = otherEff.owner.owner.battle.events;
						if (events2._onEffectProlonged != null)
							events2._onEffectProlonged.__hx_invoke2_o((double) otherEff.id, Runtime.undefined, (double) otherEff.target.actorData.id, Runtime.undefined);
						
						added = false;
						break;
					}
					
				}
				
			}
			
			if (added)
			{
				this.appliedEffects.push(effect);
				Dispatcher events3 = effect.owner.owner.battle.events;
				String typeName2 = EffectType_Impl_.toString(effect.type);
				if (events3._onEffectAdded != null)
					events3._onEffectAdded.__hx_invoke3_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName2)), (double) effect.target.actorData.id, Runtime.undefined);
				
				Dispatcher events4 = effect.owner.owner.battle.events;
				String typeName3 = EffectType_Impl_.toString(effect.type);
				if (events4._onEffectApplied != null)
					events4._onEffectApplied.__hx_invoke4_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName3)), (int) effect.viewType, Runtime.undefined, (double) effect.target.actorData.id, Runtime.undefined);
				
			}
			
			return added;
		}
		else if (this.appliedEffects.length == 0)
		{
			// The list is empty here after tick has removed its last entry; best still points at
			// the expired effect, so the new one takes its place without comparison.
			this.best = effect;
			this.appliedEffects.push(effect);
			Dispatcher events = effect.owner.owner.battle.events;
			String typeName = EffectType_Impl_.toString(effect.type);
			if (events._onEffectAdded != null)
				events._onEffectAdded.__hx_invoke3_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName)), (double) effect.target.actorData.id, Runtime.undefined);
			
			Dispatcher events1 = effect.owner.owner.battle.events;
			String typeName1 = EffectType_Impl_.toString(effect.type);
			if (events1._onEffectApplied != null)
				events1._onEffectApplied.__hx_invoke4_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName1)), (int) effect.viewType, Runtime.undefined, (double) effect.target.actorData.id, Runtime.undefined);
			
			return true;
		}
		else
		{
			// A negative result sends the new effect into the replace branch; zero or positive
			// goes to the duration checks below.
			int cmp = this.best.compare(effect);
			if (cmp < 0)
			{
				// the new effect is stronger and replaces the current best
				Effect prevBest = this.best;
				Actor target = prevBest.target;
				// Removal is reported only while the target has a life component with hp above
				// zero.
				boolean alive = (target.life != null && (target.life.hp > 0));
				if (alive)
				{
					Dispatcher events5 = prevBest.owner.owner.battle.events;
					if (events5._onEffectRemoved != null)
						events5._onEffectRemoved.__hx_invoke2_o((double) prevBest.id, Runtime.undefined, (double) prevBest.target.actorData.id, Runtime.undefined);
					
				}
				
				this.best = effect;
				if (effect != null)
				{
					// Prunes every entry that the new best lasts at least as long as; an infinite
					// best prunes all of them. The old best is one of these entries, so it stays
					// as a fallback only when it outlasts the new one: old best with 8 ticks and
					// new best with 5 keeps the old one.
					Array<Effect> toRemove = null;
					Array<Effect> effects1 = this.appliedEffects;
					for (int i2 = 0; i2 < effects1.length; i2++)
					{
						Effect other = effects1.__get(i2);
						if (other != this.best && (this.best.infiniteDuration || !other.infiniteDuration && this.best.durationTicks >= other.durationTicks))
						{
							if (toRemove == null)
							{
								toRemove = new Array();
							}
							
							toRemove.push(other);
						}
						
					}
					
					// Removal waits until the scan ends so the list is not changed while it is
					// being walked.
					if (toRemove != null)
					{
						{
							int index = 0;
							while (index < toRemove.length)
							{
								Effect removed = ((Effect) (toRemove.__get(index)));
								++ index;
								this.appliedEffects.remove(removed);
							}
							
						}
						
					}
					
				}
				
				// Pushed after pruning, so the new best sits at the end of the list.
				this.appliedEffects.push(effect);
				Dispatcher events6 = effect.owner.owner.battle.events;
				String typeName4 = EffectType_Impl_.toString(effect.type);
				if (events6._onEffectAdded != null)
					events6._onEffectAdded.__hx_invoke3_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName4)), (double) effect.target.actorData.id, Runtime.undefined);
				
				Dispatcher events7 = effect.owner.owner.battle.events;
				String typeName5 = EffectType_Impl_.toString(effect.type);
				if (events7._onEffectApplied != null)
					events7._onEffectApplied.__hx_invoke4_o((double) effect.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName5)), (int) effect.viewType, Runtime.undefined, (double) effect.target.actorData.id, Runtime.undefined);
				
				return true;
			}
			else
			{
				Effect currentBest = this.best;
				// True when the new effect lasts strictly longer than a finite best, or is
				// infinite against a finite best. Best 4 ticks and new 6 gives true; equal 4 ticks
				// gives false and the effect is dropped at the end.
				boolean outlasts = ((!currentBest.infiniteDuration && effect.durationTicks > currentBest.durationTicks) || ((effect.infiniteDuration) && !(currentBest.infiniteDuration)));
				if (outlasts)
				{
					// A nonzero value here means the current best ranks above the new effect, so
					// the new one can only become a fallback.
					if (cmp != 0)
					{
						// weaker but longer lasting: kept as a fallback behind the best
						boolean added1 = true;
						Array<Effect> toRemove1 = null;
						Array<Effect> effects2 = this.appliedEffects;
						for (int i3 = 0; i3 < effects2.length; i3++)
						{
							Effect other1 = effects2.__get(i3);
							if (other1 == this.best)
							{
								continue;
							}
							
							// When this entry ranks above the new effect, it is passed over if it
							// does not outlast the new one; if it does, the new effect is
							// redundant and the scan ends with nothing added.
							int cmp1 = other1.compare(effect);
							if (cmp1 > 0)
							{
								if (effect.infiniteDuration || other1.durationTicks <= effect.durationTicks && (!other1.infiniteDuration || effect.infiniteDuration))
								{
									continue;
								}
								
							}
							else if (cmp1 != 0)
							{
								// A weaker entry that lasts at least as long as the new effect is
								// kept; one that the new effect outlasts is queued for removal.
								if (other1.infiniteDuration || effect.durationTicks <= other1.durationTicks && (!effect.infiniteDuration || other1.infiniteDuration))
								{
									continue;
								}
								
								if (toRemove1 == null)
								{
									toRemove1 = new Array();
								}
								
								toRemove1.push(other1);
								continue;
							}
							else if (!other1.infiniteDuration && effect.durationTicks > other1.durationTicks || effect.infiniteDuration && !other1.infiniteDuration)
							{
								other1.durationTicks = effect.durationTicks;
								other1.infiniteDuration = effect.infiniteDuration;
								Dispatcher events8 = other1.owner.owner.battle.events;
								if (events8._onEffectProlonged != null)
									events8._onEffectProlonged.__hx_invoke2_o((double) other1.id, Runtime.undefined, (double) other1.target.actorData.id, Runtime.undefined);
								
							}
							
							added1 = false;
							break;
						}
						
						if (added1)
						{
							this.appliedEffects.push(effect);
						}
						
						// Entries queued before a break are still removed even when the new effect
						// was not added.
						if (toRemove1 != null)
						{
							{
								int index1 = 0;
								while (index1 < toRemove1.length)
								{
									Effect removed1 = ((Effect) (toRemove1.__get(index1)));
									++ index1;
									this.appliedEffects.remove(removed1);
								}
								
							}
							
						}
						
						return added1;
					}
					
					// equally strong: only the duration of the current best is extended
					currentBest.durationTicks = effect.durationTicks;
					currentBest.infiniteDuration = effect.infiniteDuration;
					Dispatcher events9 = currentBest.owner.owner.battle.events;
					if (events9._onEffectProlonged != null)
						events9._onEffectProlonged.__hx_invoke2_o((double) currentBest.id, Runtime.undefined, (double) currentBest.target.actorData.id, Runtime.undefined);
					
					// Prolonging best can make fallbacks redundant: best prolonged to 10 drops a
					// fallback with 7.
					this.checkDurations();
				}
				
				// Also reached when the effect neither outranks nor outlasts best; it is dropped
				// with no event.
				return false;
			}
			
		}
		
	}


	/**
	 * Only best is applied, in either mode.
	 */
	public final void apply()
	{
		this.best.applyEffect();
	}


	/**
	 * Separate mode appends every entry; merged mode appends only best.
	 */
	public final void append()
	{
		boolean separate = (((this.best.group < 0) || (this.best.type == 5)) ? true : (this.best == null));
		if (separate)
		{
			Array<Effect> effects = this.appliedEffects;
			for (int i = 0; i < effects.length; i++)
			{
				Effect effect = effects.__get(i);
				effect.appendEffect();
			}
			
		}
		else
		{
			this.best.appendEffect();
		}
		
	}


	public final void reset()
	{
		this.best.resetEffect();
	}


	/**
	 * Returns true when the effect has expired. Infinite effects report false on every call and are
	 * never decremented. A finite effect expires once its count drops below zero, so 0 ticks
	 * survives one more call: 0 becomes -1, which means expired.
	 */
	public final boolean tickEffect(Effect eff)
	{
		boolean infinite = eff.infiniteDuration;
		if (!(infinite))
		{
			eff.durationTicks -= 1;
			if (! ((eff.durationTicks) < 0))
			{
				return false;
			}
			
		}
		
		// Reached only for an infinite effect, which gives false, or a finite one that has just
		// gone below zero, which gives true.
		return !(infinite);
	}


	/**
	 * Returns true when the list or best changed. Every entry is decremented in both modes, but in
	 * merged mode only the expiry of best changes the list.
	 */
	public final boolean tick()
	{
		boolean dirty = false;
		boolean separate = (((this.best.group < 0) || (this.best.type == 5)) ? true : (this.best == null));
		if (separate)
		{
			Array<Effect> toRemove = null;
			Array<Effect> effects = this.appliedEffects;
			for (int i = 0; i < effects.length; i++)
			{
				Effect effect = effects.__get(i);
				if (this.tickEffect(effect))
				{
					if (toRemove == null)
					{
						toRemove = new Array();
					}
					
					toRemove.push(effect);
				}
				
			}
			
			// Each expired entry is reported while its target lives and then removed after the
			// scan.
			if (toRemove != null)
			{
				{
					int index = 0;
					while (index < toRemove.length)
					{
						Effect effect1 = ((Effect) (toRemove.__get(index)));
						++ index;
						Actor target = effect1.target;
						if ((target.life != null && (target.life.hp > 0)))
						{
							Dispatcher events = effect1.owner.owner.battle.events;
							if (events._onEffectRemoved != null)
								events._onEffectRemoved.__hx_invoke2_o((double) effect1.id, Runtime.undefined, (double) effect1.target.actorData.id, Runtime.undefined);
							
						}
						
						this.appliedEffects.remove(effect1);
					}
					
				}
				
				if (this.appliedEffects.length > 0)
				{
					// In separate mode best is just the first remaining entry, with no ranking; if
					// no entry remains, best keeps pointing at the removed effect.
					this.best = this.appliedEffects.__get(0);
				}
				
				dirty = true;
			}
			
		}
		else
		{
			boolean bestExpired = false;
			{
				Array<Effect> effects2 = this.appliedEffects;
				for (int i1 = 0; i1 < effects2.length; i1++)
				{
					Effect effect2 = effects2.__get(i1);
					if (this.tickEffect(effect2))
					{
						// the best one is dropped if it is among the expired effects
						bestExpired = bestExpired || (effect2 == this.best);
					}
					
				}
				
			}
			
			if (bestExpired)
			{
				{
					Actor target1 = this.best.target;
					if ((target1.life != null && (target1.life.hp > 0)))
					{
						Dispatcher events1 = this.best.owner.owner.battle.events;
						if (events1._onEffectRemoved != null)
							events1._onEffectRemoved.__hx_invoke2_o((double) this.best.id, Runtime.undefined, (double) this.best.target.actorData.id, Runtime.undefined);
						
					}
					
				}
				
				// Only best is removed here; a fallback whose count has gone below zero stays in
				// the list.
				this.appliedEffects.remove(this.best);
				if (this.appliedEffects.length > 0)
				{
					Effect prevBest = this.best;
					this.best = null;
					Array<Effect> effects3 = this.appliedEffects;
					// Picks the highest-ranked remaining entry; because the test is strictly
					// greater than zero, the earlier of two equal entries wins.
					for (int i2 = 0; i2 < effects3.length; i2++)
					{
						Effect candidate = effects3.__get(i2);
						if (this.best == null || candidate.compare(this.best) > 0)
						{
							this.best = candidate;
						}
						
					}
					
					Effect effect3 = this.best;
					if (effect3 != null)
					{
						{
							// The new best is reported as added and applied, as a freshly added
							// effect is.
							Dispatcher events2 = effect3.owner.owner.battle.events;
							String typeName = EffectType_Impl_.toString(effect3.type);
							if (events2._onEffectAdded != null)
								events2._onEffectAdded.__hx_invoke3_o((double) effect3.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName)), (double) effect3.target.actorData.id, Runtime.undefined);
							
							Dispatcher events3 = effect3.owner.owner.battle.events;
							String typeName1 = EffectType_Impl_.toString(effect3.type);
							if (events3._onEffectApplied != null)
								events3._onEffectApplied.__hx_invoke4_o((double) effect3.id, Runtime.undefined, ((double) (0.0)), ((Object) (typeName1)), (int) effect3.viewType, Runtime.undefined, (double) effect3.target.actorData.id, Runtime.undefined);
							
						}
						
					}
					else
					{
						this.best = prevBest;
					}
					
				}
				
			}
			
			dirty = bestExpired;
		}
		
		return dirty;
	}


	/**
	 * Merged mode checks only best's type; separate mode reports true when any entry has that
	 * type.
	 */
	public final boolean hasEffectType(int effectType)
	{
		boolean found = (effectType == this.best.type);
		boolean separate = ((this.best.group < 0) || (this.best.type == 5));
		if (separate)
		{
			found = false;
			Array<Effect> effects = this.appliedEffects;
			for (int i = 0; i < effects.length; i++)
			{
				Effect effect = effects.__get(i);
				if (effectType == effect.type)
				{
					found = true;
					break;
				}
				
			}
			
		}
		
		return found;
	}


	/**
	 * True exactly when the group works in merged mode: a group of zero or more and a type other
	 * than 5.
	 */
	public final boolean mergeGroup()
	{
		boolean hasGroup = (this.best.group >= 0);
		if (hasGroup)
		{
			return ! ((this.best.type == 5));
		}
		else
		{
			return false;
		}
		
	}


	/**
	 * Read from best, so it follows whichever effect is best at the time.
	 */
	public final int get_group()
	{
		return this.best.group;
	}


	public final int get_type()
	{
		return this.best.type;
	}


	public final int getEffectsCount()
	{
		return this.appliedEffects.length;
	}


	/**
	 * Reports removal for every live entry in separate mode or only for best in merged mode, then
	 * drops them all; fallbacks in merged mode leave no event.
	 */
	public final void clearEffects()
	{
		boolean separate = (((this.best.group < 0) || (this.best.type == 5)) ? true : (this.best == null));
		if (separate)
		{
			Array<Effect> effects = this.appliedEffects;
			for (int i = 0; i < effects.length; i++)
			{
				Effect effect = effects.__get(i);
				Actor target = effect.target;
				if ((target.life != null && (target.life.hp > 0)))
				{
					Dispatcher events = effect.owner.owner.battle.events;
					if (events._onEffectRemoved != null)
						events._onEffectRemoved.__hx_invoke2_o((double) effect.id, Runtime.undefined, (double) effect.target.actorData.id, Runtime.undefined);
					
				}
				
			}
			
		}
		else
		{
			Actor target1 = this.best.target;
			if ((target1.life != null && (target1.life.hp > 0)))
			{
				Dispatcher events1 = this.best.owner.owner.battle.events;
				if (events1._onEffectRemoved != null)
					events1._onEffectRemoved.__hx_invoke2_o((double) this.best.id, Runtime.undefined, (double) this.best.target.actorData.id, Runtime.undefined);
				
			}
			
		}
		
		this.appliedEffects = new Array();
		this.best = null;
	}


	/**
	 * True once tick or clearEffects has left the list empty.
	 */
	public final boolean shouldBeRemoved()
	{
		return this.appliedEffects.length == 0;
	}


	/**
	 * Does nothing while best is null. It applies the same pruning rule as the replace branch of
	 * addEffect, so a finite best with 10 ticks removes finite entries with 10 or fewer, while an
	 * infinite best removes every other entry.
	 */
	public final void checkDurations()
	{
		Effect current = this.best;
		if (current != null)
		{
			Array<Effect> toRemove = null;
			Array<Effect> effects = this.appliedEffects;
			for (int i = 0; i < effects.length; i++)
			{
				Effect effect = effects.__get(i);
				// effects that do not outlast the best one are redundant
				boolean redundant = (effect != this.best) && (this.best.infiniteDuration || !effect.infiniteDuration && this.best.durationTicks >= effect.durationTicks);
				if (redundant)
				{
					if (toRemove == null)
					{
						toRemove = new Array();
					}
					
					toRemove.push(effect);
				}
				
			}
			
			if (toRemove != null)
			{
				{
					int index = 0;
					while (index < toRemove.length)
					{
						Effect effect1 = ((Effect) (toRemove.__get(index)));
						++ index;
						this.appliedEffects.remove(effect1);
					}
					
				}
				
			}
			
		}
		
	}


	/**
	 * Method names yield a Closure bound to this instance, field names yield their value, and
	 * group and type go through their getters; unknown names are passed to HxObject.
	 */
	@Override
	public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch (field)
		{
			case "addEffect":
			{
				return new Closure(this, "addEffect");
			}
			
			
			case "append":
			{
				return new Closure(this, "append");
			}
			
			
			case "appliedEffects":
			{
				return this.appliedEffects;
			}
			
			
			case "apply":
			{
				return new Closure(this, "apply");
			}
			
			
			case "best":
			{
				return this.best;
			}
			
			
			case "checkDurations":
			{
				return new Closure(this, "checkDurations");
			}
			
			
			case "clearEffects":
			{
				return new Closure(this, "clearEffects");
			}
			
			
			case "get_group":
			{
				return new Closure(this, "get_group");
			}
			
			
			case "get_type":
			{
				return new Closure(this, "get_type");
			}
			
			
			case "getEffectsCount":
			{
				return new Closure(this, "getEffectsCount");
			}
			
			
			case "group":
			{
				return this.get_group();
			}
			
			
			case "hasEffectType":
			{
				return new Closure(this, "hasEffectType");
			}
			
			
			case "mergeGroup":
			{
				return new Closure(this, "mergeGroup");
			}
			
			
			case "reset":
			{
				return new Closure(this, "reset");
			}
			
			
			case "shouldBeRemoved":
			{
				return new Closure(this, "shouldBeRemoved");
			}
			
			
			case "tick":
			{
				return new Closure(this, "tick");
			}
			
			
			case "tickEffect":
			{
				return new Closure(this, "tickEffect");
			}
			
			
			case "type":
			{
				return this.get_type();
			}
			
			
			default:
			{
				return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
			}
			
		}
		
	}


	@Override
	public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
	{
		// Each case label is matched on the name's hashCode and then confirmed with equals,
		// because different names can share a hash.
		switch (field.hashCode())
		{
			case 3575610:
			{
				if (field.equals("type"))
				{
					return ((double) (this.get_type()) );
				}
				
				break;
			}
			
			
			case 98629247:
			{
				if (field.equals("group"))
				{
					return ((double) (this.get_group()) );
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}


	@Override
	public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// Only appliedEffects and best can be written by name; group and type have no setters here
		// and fall through to HxObject.
		switch (field.hashCode())
		{
			case 1468910021:
			{
				if (field.equals("appliedEffects"))
				{
					this.appliedEffects = ((Array<Effect>) (value) );
					return value;
				}
				
				break;
			}
			
			
			case 3020260:
			{
				if (field.equals("best"))
				{
					this.best = ((Effect) (value) );
					return value;
				}
				
				break;
			}
			
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}


	/**
	 * Adds the two stored fields and the two getter-backed names ahead of the inherited ones.
	 */
	@Override
	public void __hx_getFields(Array<java.lang.String> baseArr)
	{
		baseArr.push("appliedEffects");
		baseArr.push("best");
		baseArr.push("group");
		baseArr.push("type");
		super.__hx_getFields(baseArr);
	}


	@Override
	public Object __hx_invokeField(String field, Array dynargs)
	{
		// Arguments are read from dynargs by position, and hasEffectType converts its argument
		// with Runtime.toInt.
		switch (field)
		{
			case "addEffect":
			{
				return this.addEffect(((Effect) (dynargs.__get(0))));
			}
			
			
			case "append":
			{
				this.append();
				break;
			}
			
			
			case "apply":
			{
				this.apply();
				break;
			}
			
			
			case "checkDurations":
			{
				this.checkDurations();
				break;
			}
			
			
			case "clearEffects":
			{
				this.clearEffects();
				break;
			}
			
			
			case "get_group":
			{
				return this.get_group();
			}
			
			
			case "get_type":
			{
				return this.get_type();
			}
			
			
			case "getEffectsCount":
			{
				return this.getEffectsCount();
			}
			
			
			case "hasEffectType":
			{
				return this.hasEffectType(Runtime.toInt(dynargs.__get(0)));
			}
			
			
			case "mergeGroup":
			{
				return this.mergeGroup();
			}
			
			
			case "reset":
			{
				this.reset();
				break;
			}
			
			
			case "shouldBeRemoved":
			{
				return this.shouldBeRemoved();
			}
			
			
			case "tick":
			{
				return this.tick();
			}
			
			
			case "tickEffect":
			{
				return this.tickEffect(((Effect) (dynargs.__get(0))));
			}
			
			
			default:
			{
				return super.__hx_invokeField(field, dynargs);
			}
			
		}
		
		// Reached only by the void methods, which give null to the dynamic caller.
		return null;
	}


}
