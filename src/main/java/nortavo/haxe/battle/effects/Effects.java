/*
 * Keeps the active battle effects in groups, one for each pair of effect type and group number,
 * and recomputes the combined value of a type whenever a group of that type changes. addEffect
 * merges an incoming effect into its group, tick counts every finite effect down once per call and
 * drops expired ones, and clearEffects removes everything; all three report changes through the
 * battle's event dispatcher whenever a handler is set. A group's mode comes from its best effect:
 * with a group number of zero or more and a type other than 5, only the strongest effect counts
 * and weaker but longer ones wait as backups; otherwise each owner's effect counts. Each recompute
 * in addEffect, tick and the update methods runs resetEffect on one best effect, appendEffect on
 * every contributing effect of that type across all groups, then applyEffect, in that order. The
 * __hx_ methods expose fields and methods by name to the Haxe dynamic runtime.
 */
package nortavo.haxe.battle.effects;

@SuppressWarnings(value = "unchecked")
public class Effects extends haxe.lang.HxObject
{
	/**
	 * Methods here read each group's best without a null check, so a group kept in this list must
	 * hold a best effect; clearEffects nulls them only after it has read them for the last time,
	 * and then it replaces the whole list.
	 */
	public haxe.root.Array< nortavo.haxe.battle.effects.EffectGroup > groups;
	
    /**
     * Starts with an empty group list through the shared static initializer.
     */
    public Effects()
    {
        nortavo.haxe.battle.effects.Effects.__hx_ctor_nortavo_haxe_battle_effects_Effects(this);
    }
	
    /**
     * Skips initialization, so groups stays null until it is set.
     */
    public Effects(haxe.lang.EmptyObject empty)
    {
    }

    /**
     * Reflection factory; the argument array is ignored and the result has an empty group list.
     */
    public static java.lang.Object __hx_create(haxe.root.Array args)
    {
        return new nortavo.haxe.battle.effects.Effects();
    }
	
    /**
     * Reflection factory that skips initialization, leaving groups null.
     */
    public static java.lang.Object __hx_createEmpty()
    {
        return new nortavo.haxe.battle.effects.Effects(haxe.lang.EmptyObject.EMPTY);
    }
	
    /**
     * Shared body of the default constructor.
     */
    public static void __hx_ctor_nortavo_haxe_battle_effects_Effects(nortavo.haxe.battle.effects.Effects 
    me)
    {
        me.groups = new haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>();
    }
	
	@Override
	public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		// Methods come back as closures bound to this object, groups comes back as its value, and
		// unknown names fall through to the parent.
		switch (field)
		{
			case "hasEffectType":
				return new haxe.lang.Closure(this, "hasEffectType");
			case "clearEffects":
				return new haxe.lang.Closure(this, "clearEffects");
			case "hasActiveEffects":
				return new haxe.lang.Closure(this, "hasActiveEffects");
			case "updateGroups":
				return new haxe.lang.Closure(this, "updateGroups");
			case "groups":
				return this.groups;
			case "updateGroup":
				return new haxe.lang.Closure(this, "updateGroup");
			case "addEffect":
				return new haxe.lang.Closure(this, "addEffect");
			case "tick":
				return new haxe.lang.Closure(this, "tick");
			case "getCounterEffectCount":
				return new haxe.lang.Closure(this, "getCounterEffectCount");
			default:
				break;
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	@Override
	public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// groups is the only data field this class adds.
		baseArr.push("groups");
		
		super.__hx_getFields(baseArr);
	}
	
	@Override
	public java.lang.Object __hx_invokeField(java.lang.String field, haxe.root.Array dynargs)
	{
		// Arguments are cast by position from the dynamic array; methods without a result return
		// null, and the argument of getCounterEffectCount is converted with Runtime.toInt.
		switch (field)
		{
			case "hasEffectType":
				return this.hasEffectType(((nortavo.haxe.battle.configs.effects.EffectConfig) (dynargs.__get(0)) ));
			case "clearEffects":
				this.clearEffects();
				return null;
			case "hasActiveEffects":
				return this.hasActiveEffects();
			case "updateGroups":
				this.updateGroups(((haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>) (dynargs.__get(0)) ));
				return null;
			case "updateGroup":
				this.updateGroup(((nortavo.haxe.battle.effects.EffectGroup) (dynargs.__get(0)) ));
				return null;
			case "addEffect":
				this.addEffect(((nortavo.haxe.battle.effects.Effect) (dynargs.__get(0)) ));
				return null;
			case "tick":
				this.tick();
				return null;
			case "getCounterEffectCount":
				return this.getCounterEffectCount(haxe.lang.Runtime.toInt(dynargs.__get(0)));
			default:
				return super.__hx_invokeField(field, dynargs);
		}
	}
	
	@Override
	public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		// Only groups is handled here; the value is cast without a check, and other names go to
		// the parent.
		if (field.equals("groups"))
		{
			this.groups = ((haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>) (value) );
			
			return value;
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	/**
	 * Merges one effect into the group that matches its type and group number, or opens a new
	 * group for it; the type's value is recomputed at the end unless the effect was folded into an
	 * existing one or discarded, which leaves updated false.
	 */
	public final void addEffect(nortavo.haxe.battle.effects.Effect ef)
    {
        nortavo.haxe.battle.effects.EffectGroup gr = null;
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToSearch = this.groups;
		int searchIndex = 0;
		
		// Linear search; the first group whose best has the same type and group number is used, so
		// one group number can hold separate groups for different types.
		while (searchIndex < groupsToSearch.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup grr = groupsToSearch.__get(searchIndex);
			
			searchIndex++;
			if ((grr.best.type == ef.type && grr.best.group == ef.group))
			{
				
				gr = grr;
				break;
			}
			
		}
		
		// No match: the effect starts its own group, and because gr stays set the recompute below
		// runs for it.
		if ((gr == null))
		{
			gr = new nortavo.haxe.battle.effects.EffectGroup(ef);
			
			this.groups.push(gr);
		}
		else
		{
			boolean updated;
			
			// The mode is read from the existing group's best; it shares the new effect's type and
			// group number, so both give the same answer.
			if (((gr.best.group < 0) || (gr.best.type == 5)))
			{
				// each owner keeps its own effect; a repeated effect of the same owner is only prolonged
				updated = true;
				
				haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
				int appliedIndex = 0;
				
				while (appliedIndex < applied.length)
				{
					
					final nortavo.haxe.battle.effects.Effect effect = applied.__get(appliedIndex);
					
					appliedIndex++;
					// Owners are matched by reference. The matching entry takes the new duration
					// even when that is shorter, and updated becomes false, so no recompute runs.
					if ((effect.owner == ef.owner))
					{
						effect.durationTicks = ef.durationTicks;
						
						effect.infiniteDuration = ef.infiniteDuration;
						
						// The dispatcher is reached through the effect's owner chain, and each
						// event is sent only when its handler is set.
						nortavo.haxe.battle.events.Dispatcher events = effect.owner.owner.battle.events;
						if ((events._onEffectProlonged != null))
						{
							events._onEffectProlonged.__hx_invoke2_o(effect.id, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						
						updated = false;
						
						break;
					}
					
				}
				
				// An owner with no entry yet joins the stack, and both the added and the applied
				// events fire.
				if (updated)
				{
					gr.appliedEffects.push(ef);
					
					nortavo.haxe.battle.events.Dispatcher events = ef.owner.owner.battle.events;
					java.lang.String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(ef.type);
					if ((events._onEffectAdded != null))
					{
						events._onEffectAdded.__hx_invoke3_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.target.actorData.id, haxe.lang.Runtime.undefined);
					}
					
					if ((events._onEffectApplied != null))
					{
						events._onEffectApplied.__hx_invoke4_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.viewType, haxe.lang.Runtime.undefined, ef.target.actorData.id, haxe.lang.Runtime.undefined);
					}
				}
				
			}
			else if ((gr.appliedEffects.length == 0))
			{
				// An exclusive group with no entries takes the effect as its best outright,
				// without any comparison.
				gr.best = ef;
				
				gr.appliedEffects.push(ef);
				
				nortavo.haxe.battle.events.Dispatcher events = ef.owner.owner.battle.events;
				java.lang.String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(ef.type);
				if ((events._onEffectAdded != null))
				{
					events._onEffectAdded.__hx_invoke3_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.target.actorData.id, haxe.lang.Runtime.undefined);
				}
				
				if ((events._onEffectApplied != null))
				{
					events._onEffectApplied.__hx_invoke4_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.viewType, haxe.lang.Runtime.undefined, ef.target.actorData.id, haxe.lang.Runtime.undefined);
				}
				
				updated = true;
			}
			else
			{
				// compare runs on the current best: a negative result means the new effect is
				// stronger, zero means equal and a positive result means the best is stronger.
				int cmp = gr.best.compare(ef);
				
				if ((cmp < 0))
				{
					// the new effect is stronger and replaces the current best one
					if (((gr.best.target.life != null) && (gr.best.target.life.hp > 0)))
					{
						// The removed event fires only while the target has a life with hp above
						// zero; the old best stays in appliedEffects unless the pruning below
						// drops it.
						nortavo.haxe.battle.events.Dispatcher removedEvents = gr.best.owner.owner.battle.events;
						if ((removedEvents._onEffectRemoved != null))
						{
							removedEvents._onEffectRemoved.__hx_invoke2_o(gr.best.id, haxe.lang.Runtime.undefined, gr.best.target.actorData.id, haxe.lang.Runtime.undefined);
						}
					}
					
					gr.best = ef;
					
					// Entries that can never outlast the new best are dropped: the best is
					// infinite, or the entry is finite with no more ticks. For example, a best with 10
					// ticks drops entries with 10 or fewer ticks and keeps one with 12 as a
					// fallback.
					if ((gr.best != null))
					{
						// Pruning runs before the new effect is pushed, so it can't remove itself;
						// entries are collected first and removed after the scan so that removing
						// during the indexed loop can't skip any.
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> effects = null;
						
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
						int appliedIndex = 0;
						
						while (appliedIndex < applied.length)
						{
							
							final nortavo.haxe.battle.effects.Effect effect = applied.__get(appliedIndex);
							
							appliedIndex++;
							if (((effect != gr.best) && (gr.best.infiniteDuration || (!effect.infiniteDuration && (gr.best.durationTicks >= effect.durationTicks)))))
							{
								if ((effects == null))
								{
									effects = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
								}
								
								effects.push(effect);
							}
							
						}
						
						if ((effects != null))
						{
							int removeIndex = 0;
							
							while (removeIndex < effects.length)
							{
								
								final nortavo.haxe.battle.effects.Effect e = effects.__get(removeIndex);
								
								removeIndex++;
								gr.appliedEffects.remove(e);
							}
							
						}
						
					}
					
					// Added and applied events fire for the new best, while the replaced best only
					// got the removed event above.
					gr.appliedEffects.push(ef);
					
					nortavo.haxe.battle.events.Dispatcher events = ef.owner.owner.battle.events;
					java.lang.String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(ef.type);
					if ((events._onEffectAdded != null))
					{
						events._onEffectAdded.__hx_invoke3_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.target.actorData.id, haxe.lang.Runtime.undefined);
					}
					
					if ((events._onEffectApplied != null))
					{
						events._onEffectApplied.__hx_invoke4_o(ef.id, haxe.lang.Runtime.undefined, 0.0, typeName, ef.viewType, haxe.lang.Runtime.undefined, ef.target.actorData.id, haxe.lang.Runtime.undefined);
					}
					
					updated = true;
				}
				else if (((!gr.best.infiniteDuration && ef.durationTicks > gr.best.durationTicks) || (ef.infiniteDuration && (!gr.best.infiniteDuration))))
				{
					// Reached when the new effect is not stronger but outlasts the best: finite
					// with more ticks than a finite best, or infinite against a finite best, for
					// example a best with 4 ticks and a new one with 9.
					if ((cmp == 0))
					{
						// same strength but longer: the best one takes over the new duration
						nortavo.haxe.battle.effects.Effect e = gr.best;
						
						e.durationTicks = ef.durationTicks;
						
						e.infiniteDuration = ef.infiniteDuration;
						
						nortavo.haxe.battle.events.Dispatcher events = e.owner.owner.battle.events;
						if ((events._onEffectProlonged != null))
						{
							events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
						}
						
						// The same pruning as for a new best, now measured against the extended
						// duration: after 4 becomes 9 ticks, a backup with 7 ticks is dropped and
						// one with 11 stays.
						if ((gr.best != null))
						{
							haxe.root.Array<nortavo.haxe.battle.effects.Effect> effects = null;
							
							haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
							int appliedIndex = 0;
							
							while (appliedIndex < applied.length)
							{
								
								final nortavo.haxe.battle.effects.Effect effect = applied.__get(appliedIndex);
								
								appliedIndex++;
								if (((effect != gr.best) && (gr.best.infiniteDuration || (!effect.infiniteDuration && gr.best.durationTicks >= effect.durationTicks))))
								{
									if ((effects == null))
									{
										effects = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
									}
									
									effects.push(effect);
								}
								
							}
							
							if ((effects != null))
							{
								int removeIndex = 0;
								
								while (removeIndex < effects.length)
								{
									
									final nortavo.haxe.battle.effects.Effect removed = effects.__get(removeIndex);
									
									removeIndex++;
									gr.appliedEffects.remove(removed);
								}
								
							}
							
						}
						
						// The new effect itself is discarded; the best object stays, so no
						// recompute runs.
						updated = false;
					}
					else
					{
						// weaker but longer: kept as a backup unless a stronger or equal effect already covers it
						updated = true;
						
						// Non-best entries are checked against the newcomer: a stronger one that
						// outlasts it rejects it, a weaker one it outlasts is marked for removal,
						// and an equal one may be extended and then rejects it.
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> effects = null;
						
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
						int appliedIndex = 0;
						
						while (appliedIndex < applied.length)
						{
							
							final nortavo.haxe.battle.effects.Effect effect = applied.__get(appliedIndex);
							
							appliedIndex++;
							if ((effect == gr.best))
							{
								continue;
							}
							
							// A positive effect.compare(ef) means this entry is stronger than the
							// newcomer, the same sign rule used against the best.
							int effectCmp = effect.compare(ef);
							
							if (effectCmp > 0)
							{
								// For example, a stronger entry with 15 ticks rejects a newcomer
								// with 12, while one with 10 ticks lets the scan continue.
								if (((!ef.infiniteDuration && effect.durationTicks > ef.durationTicks) || (effect.infiniteDuration && (!ef.infiniteDuration))))
								{
									updated = false;
									
									break;
								}
								
							}
							else if (effectCmp < 0)
							{
								// A weaker entry that the newcomer outlasts could never take over,
								// so it is marked and removed after the scan.
								if (((!effect.infiniteDuration && ef.durationTicks > effect.durationTicks) || (ef.infiniteDuration && (!effect.infiniteDuration))))
								{
									if ((effects == null))
									{
										effects = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
									}
									
									effects.push(effect);
								}
								
							}
							else
							{
								// Equal strength rejects the newcomer in every case; only a longer
								// duration is kept, by copying it into the existing entry.
								if (((!effect.infiniteDuration && ef.durationTicks > effect.durationTicks) || (ef.infiniteDuration && (!effect.infiniteDuration))))
								{
									effect.durationTicks = ef.durationTicks;
									
									effect.infiniteDuration = ef.infiniteDuration;
									
									nortavo.haxe.battle.events.Dispatcher events = effect.owner.owner.battle.events;
									if ((events._onEffectProlonged != null))
									{
										events._onEffectProlonged.__hx_invoke2_o(effect.id, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
									}
								}
								
								updated = false;
								
								break;
							}
							
						}
						
						if (updated)
						{
							gr.appliedEffects.push(ef);
						}
						
						// Removal waits until after the scan so indexes stay valid; entries marked
						// before a rejection are removed as well.
						if ((effects != null))
						{
							int removeIndex = 0;
							
							while (removeIndex < effects.length)
							{
								
								final nortavo.haxe.battle.effects.Effect e = effects.__get(removeIndex);
								
								removeIndex++;
								gr.appliedEffects.remove(e);
							}
							
						}
						
					}
					
				}
				else
				{
					// Neither stronger nor longer than the best: the effect is ignored.
					updated = false;
				}
				
			}
			
			if (!(updated))
			{
				// Clearing gr is what skips the recompute below.
				gr = null;
			}
			
		}
		
		// Recompute for the type: gr's best is reset, every group of the same type adds its
		// contribution (only the best in exclusive mode, every entry in stacking mode), and gr's
		// best then applies the result.
		if ((gr != null))
		{
			//update values
			
			gr.best.resetEffect();
			
			haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> allGroups = this.groups;
			int allIndex = 0;
			
			while (allIndex < allGroups.length)
			{
				
				final nortavo.haxe.battle.effects.EffectGroup grr = allGroups.__get(allIndex);
				
				allIndex++;
				if ((grr.best.type == gr.best.type))
				{
					// The mode is decided per group from that group's own best, not from gr.
					if ((((double) grr.best.group ) >= 0 && (((double) grr.best.type ) != 5)))
					{
						if ((grr.best != null))
						{
							grr.best.appendEffect();
						}
						
					}
					else
					{
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = grr.appliedEffects;
						int appliedIndex = 0;
						
						while (appliedIndex < applied.length)
						{
							
							final nortavo.haxe.battle.effects.Effect re = applied.__get(appliedIndex);
							
							appliedIndex++;
							re.appendEffect();
						}
						
					}
					
				}
				
			}
			
			
			gr.best.applyEffect();
		}
		
	}
    
	/**
	 * Removes every group and effect. Each type is reset and applied once with nothing appended
	 * before the removed events fire, and the recorded types keep a second group of the same type
	 * from triggering another reset.
	 */
	public final void clearEffects()
    {
        haxe.root.Array<java.lang.Object> effectsUpdated = new haxe.root.Array<java.lang.Object>();
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToClear = this.groups;
		int groupIndex = 0;
		
		while (groupIndex < groupsToClear.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup g = groupsToClear.__get(groupIndex);
			
			groupIndex++;
			// indexOf works on the boxed type value; only the first group of each type triggers
			// the reset.
			if ((effectsUpdated.indexOf(g.best.type, null) < 0))
			{
				g.best.resetEffect();
				
				g.best.applyEffect();
				
				effectsUpdated.push(g.best.type);
			}
			
			// Exclusive groups report only their best as removed and stacking groups report each
			// entry, in both cases only for targets with a life and hp above zero.
			if ((((double) g.best.group ) >= 0 && (((double) g.best.type ) != 5)))
			{
				if (((g.best.target.life != null) && (g.best.target.life.hp > 0)))
				{
					nortavo.haxe.battle.events.Dispatcher events = g.best.owner.owner.battle.events;
					if ((events._onEffectRemoved != null))
					{
						events._onEffectRemoved.__hx_invoke2_o(g.best.id, haxe.lang.Runtime.undefined, g.best.target.actorData.id, haxe.lang.Runtime.undefined);
					}
				}
				
			}
			else
			{
				haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = g.appliedEffects;
				int appliedIndex = 0;
				
				while (appliedIndex < applied.length)
				{
					
					final nortavo.haxe.battle.effects.Effect e = applied.__get(appliedIndex);
					
					appliedIndex++;
					if ((((e.target.life != null) && (e.target.life.hp > 0))))
					{
						nortavo.haxe.battle.events.Dispatcher events = e.owner.owner.battle.events;
						if ((events._onEffectRemoved != null))
						{
							events._onEffectRemoved.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
						}
					}
					
				}
				
			}
			
			// Each group is also emptied in place, and its best is nulled only after its last use
			// in this iteration.
			g.appliedEffects = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
			
			g.best = null;
		}
		
		
		// From here hasActiveEffects returns false until the next addEffect.
		this.groups = new haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>();
    }
    
	/**
	 * Counts the entries of the first type-5 group that has the given group number, or 0 when none
	 * matches; because such a group keeps one entry per owner, three owners applying the same
	 * effect give 3.
	 */
	public final int getCounterEffectCount(int group)
    {
        int cnt = 0;
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToCount = this.groups;
		int groupIndex = 0;
		
		while (groupIndex < groupsToCount.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup gr = groupsToCount.__get(groupIndex);
			
			groupIndex++;
			if ((((((double) gr.best.type ) == 5)) && ((gr.best.group == group))))
			{
				cnt += gr.appliedEffects.length;
				
				break;
			}
			
		}
		
		return cnt;
    }
    
	public final boolean hasActiveEffects()
    {
        // tick removes groups that lose their last effect, so this turns false once every such
        // group has emptied.
        return ((this.groups.length > 0));
    }
    
	/**
	 * Only the first group whose group number equals the config's is examined: in exclusive mode
	 * its best's type decides, in stacking mode any entry's type decides, and later groups with
	 * the same number are not looked at.
	 */
	public final boolean hasEffectType(nortavo.haxe.battle.configs.effects.EffectConfig effect)
    {
        int effectType = effect.getType();
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToSearch = this.groups;
		int groupIndex = 0;
		
		while (groupIndex < groupsToSearch.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup gr = groupsToSearch.__get(groupIndex);
			
			groupIndex++;
			if ((gr.best.group == effect.group))
			{
				if (((((double) gr.best.group ) >= 0 && (((double) gr.best.type ) != 5)) && ((effectType == gr.best.type))))
				{
					return true;
				}
				else if (((!(((double) gr.best.group ) >= 0)) || (((double) gr.best.type ) == 5)))
				{
					// In stacking mode the entries are checked one by one.
					haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
					int appliedIndex = 0;
					
					while (appliedIndex < applied.length)
					{
						
						final nortavo.haxe.battle.effects.Effect ef = applied.__get(appliedIndex);
						
						appliedIndex++;
						if ((effectType == ef.type))
						{
							return true;
						}
						
					}
					
					return false;
				}
				else
				{
					return false;
				}
				
			}
			
		}
		
		return false;
    }
    
	/**
	 * Advances every effect by one tick. Each finite effect loses a tick and expires once it drops
	 * below zero, so an effect with 0 ticks left survives this call and expires on the next.
	 * Changed groups are recomputed once per type, after the groups left empty are removed.
	 */
	public final void tick()
    {
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> effectsUpdated = null;
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsRemoved = null;
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToTick = this.groups;
		int groupIndex = 0;
		
		while (groupIndex < groupsToTick.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup gr = groupsToTick.__get(groupIndex);
			
			groupIndex++;
			boolean updated = false;
			
			// Exclusive mode: only the best's expiry acts here; backups are counted down too but
			// are not removed in this branch.
			if ((gr.best.group >= 0 && ((double) gr.best.type ) != 5))
			{
				boolean effectExpired = false;
				
				haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
				int appliedIndex = 0;
				
				while (appliedIndex < applied.length)
				{
					
					final nortavo.haxe.battle.effects.Effect e = applied.__get(appliedIndex);
					
					appliedIndex++;
					if ((!e.infiniteDuration && (--e.durationTicks < 0)))
					{
						// an expired best one stays marked for removal when later entries expire too
						if ((e == gr.best) || effectExpired)
						{
							effectExpired = true;
						}
						else
						{
							effectExpired = false;
						}
						
					}
					
				}
				
				// For example, with a best at 0 ticks and a backup at 3, the best reaches -1 and
				// is removed, and the backup, now at 2, becomes the new best and fires the added
				// and applied events.
				if (effectExpired)
				{
					if (((gr.best.target.life != null) && (gr.best.target.life.hp > 0)))
					{
						nortavo.haxe.battle.events.Dispatcher events = gr.best.owner.owner.battle.events;
						if ((events._onEffectRemoved != null))
						{
							events._onEffectRemoved.__hx_invoke2_o(gr.best.id, haxe.lang.Runtime.undefined, gr.best.target.actorData.id, haxe.lang.Runtime.undefined);
						}
					}
					
					gr.appliedEffects.remove(gr.best);
					
					// When nothing remains, best keeps pointing at the expired effect, so the type
					// lookup and the reset and apply below still have an effect to call on.
					if ((gr.appliedEffects.length > 0))
					{
						nortavo.haxe.battle.effects.Effect oldnewBest = gr.best;
						
						gr.best = null;
						
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> remaining = gr.appliedEffects;
						int remainingIndex = 0;
						
						// The strongest remaining entry wins; on equal strength the earlier entry
						// stays, since only a compare result above zero replaces it.
						while (remainingIndex < remaining.length)
						{
							
							final nortavo.haxe.battle.effects.Effect effect = remaining.__get(remainingIndex);
							
							remainingIndex++;
							if (((gr.best == null) || (effect.compare(gr.best) > 0)))
							{
								gr.best = effect;
							}
							
						}
						
						if ((gr.best != null))
						{
							nortavo.haxe.battle.effects.Effect newBest = gr.best;
							
							nortavo.haxe.battle.events.Dispatcher events = newBest.owner.owner.battle.events;
							java.lang.String typeName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(newBest.type);
							if ((events._onEffectAdded != null))
							{
								events._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, typeName, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
							}
							
							if ((events._onEffectApplied != null))
							{
								events._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined, 0.0, typeName, newBest.viewType, haxe.lang.Runtime.undefined, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						else
						{
							gr.best = oldnewBest;
						}
						
					}
					
					updated = true;
				}
				
			}
			else
			{
				// Stacking mode: every expired entry is reported and removed, not only the best.
				haxe.root.Array<nortavo.haxe.battle.effects.Effect> effectRemoved = null;
				
				haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
				int appliedIndex = 0;
				
				while (appliedIndex < applied.length)
				{
					
					final nortavo.haxe.battle.effects.Effect e = applied.__get(appliedIndex);
					
					appliedIndex++;
					if ((!e.infiniteDuration && (--e.durationTicks < 0)))
					{
						if ((effectRemoved == null))
						{
							effectRemoved = new haxe.root.Array<nortavo.haxe.battle.effects.Effect>();
						}
						
						effectRemoved.push(e);
					}
					
				}
				
				if ((effectRemoved != null))
				{
					int removedIndex = 0;
					
					while (removedIndex < effectRemoved.length)
					{
						
						final nortavo.haxe.battle.effects.Effect er = effectRemoved.__get(removedIndex);
						
						removedIndex++;
						if ((((er.target.life != null) && (er.target.life.hp > 0))))
						{
							nortavo.haxe.battle.events.Dispatcher events = er.owner.owner.battle.events;
							if ((events._onEffectRemoved != null))
							{
								events._onEffectRemoved.__hx_invoke2_o(er.id, haxe.lang.Runtime.undefined, er.target.actorData.id, haxe.lang.Runtime.undefined);
							}
						}
						
						gr.appliedEffects.remove(er);
					}
					
					// The first remaining entry becomes best; when none remain, best keeps an
					// expired effect for the recompute below.
					if ((gr.appliedEffects.length > 0))
					{
						gr.best = gr.appliedEffects.__get(0);
					}
					
					updated = true;
				}
				
			}
			
			// One group per type is enough in effectsUpdated, because the recompute covers every
			// group of that type.
			if (updated)
			{
				if ((effectsUpdated == null))
				{
					effectsUpdated = new haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>();
				}
				
				boolean canAdd = true;
				
				int updatedIndex = 0;
				
				while (updatedIndex < effectsUpdated.length)
				{
					
					final nortavo.haxe.battle.effects.EffectGroup effectGr = effectsUpdated.__get(updatedIndex);
					
					updatedIndex++;
					if ((effectGr.best.type == gr.best.type))
					{
						canAdd = false;
						
						break;
					}
					
				}
				
				if (canAdd)
				{
					effectsUpdated.push(gr);
				}
				
				// Emptied groups are collected and removed after the scan so the loop over
				// this.groups is not disturbed.
				if ((gr.appliedEffects.length == 0))
				{
					if ((groupsRemoved == null))
					{
						groupsRemoved = new haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup>();
					}
					
					groupsRemoved.push(gr);
				}
				
			}
			
		}
		
		
		// Removal comes before recomputing, so emptied groups no longer contribute to their type's
		// value.
		if ((groupsRemoved != null))
		{
			int removedIndex = 0;
			
			while (removedIndex < groupsRemoved.length)
			{
				
				final nortavo.haxe.battle.effects.EffectGroup gr = groupsRemoved.__get(removedIndex);
				
				removedIndex++;
				this.groups.remove(gr);
			}
			
		}
		
		if ((effectsUpdated != null))
		{
			int updatedIndex = 0;
			
			while (updatedIndex < effectsUpdated.length)
			{
				
				// Each listed group starts the same reset, append and apply sequence used in
				// addEffect, now over the groups that remain.
				final nortavo.haxe.battle.effects.EffectGroup gr = effectsUpdated.__get(updatedIndex);
				
				updatedIndex++;
				//update values
				
				gr.best.resetEffect();
				
				haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> allGroups = this.groups;
				int allIndex = 0;
				
				while (allIndex < allGroups.length)
				{
					
					final nortavo.haxe.battle.effects.EffectGroup grr = allGroups.__get(allIndex);
					
					allIndex++;
					if ((grr.best.type == gr.best.type))
					{
						if ((((double) grr.best.group ) >= 0 && (((double) grr.best.type ) != 5)))
						{
							if ((grr.best != null))
							{
								grr.best.appendEffect();
							}
							
						}
						else
						{
							haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = grr.appliedEffects;
							int appliedIndex = 0;
							
							while (appliedIndex < applied.length)
							{
								
								final nortavo.haxe.battle.effects.Effect re = applied.__get(appliedIndex);
								
								appliedIndex++;
								re.appendEffect();
							}
							
						}
						
					}
					
				}
				
				
				gr.best.applyEffect();
			}
			
		}
		
    }
    
	/**
	 * Recomputes the value of the given group's type from every group of that type in this list,
	 * with the same reset, append and apply sequence that addEffect and tick use.
	 */
	public final void updateGroup(nortavo.haxe.battle.effects.EffectGroup group)
    {
        group.best.resetEffect();
		
		haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> allGroups = this.groups;
		int groupIndex = 0;
		
		while (groupIndex < allGroups.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup gr = allGroups.__get(groupIndex);
			
			groupIndex++;
			if ((gr.best.type == group.best.type))
			{
				if ((((double) gr.best.group ) >= 0 && (((double) gr.best.type ) != 5)))
				{
					if ((gr.best != null))
					{
						gr.best.appendEffect();
					}
					
				}
				else
				{
					haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
					int appliedIndex = 0;
					
					while (appliedIndex < applied.length)
					{
						
						final nortavo.haxe.battle.effects.Effect e = applied.__get(appliedIndex);
						
						appliedIndex++;
						e.appendEffect();
					}
					
				}
				
			}
			
		}
		
		group.best.applyEffect();
    }
    
	/**
	 * Runs the updateGroup sequence for each given group in order; two groups of the same type
	 * recompute that type twice.
	 */
	public final void updateGroups(haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groups)
    {
        haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> groupsToUpdate = groups;
		int updateIndex = 0;
		
		while (updateIndex < groupsToUpdate.length)
		{
			
			final nortavo.haxe.battle.effects.EffectGroup group = groupsToUpdate.__get(updateIndex);
			
			updateIndex++;
			group.best.resetEffect();
			
			// The scan covers this.groups, not the groups passed in, so every group of the type in
			// this list contributes.
			haxe.root.Array<nortavo.haxe.battle.effects.EffectGroup> allGroups = this.groups;
			int groupIndex = 0;
			
			while (groupIndex < allGroups.length)
			{
				
				final nortavo.haxe.battle.effects.EffectGroup gr = allGroups.__get(groupIndex);
				
				groupIndex++;
				if ((gr.best.type == group.best.type))
				{
					if ((((double) gr.best.group ) >= 0 && (((double) gr.best.type ) != 5)))
					{
						if ((gr.best != null))
						{
							gr.best.appendEffect();
						}
						
					}
					else
					{
						haxe.root.Array<nortavo.haxe.battle.effects.Effect> applied = gr.appliedEffects;
						int appliedIndex = 0;
						
						while (appliedIndex < applied.length)
						{
							
							final nortavo.haxe.battle.effects.Effect e = applied.__get(appliedIndex);
							
							appliedIndex++;
							e.appendEffect();
						}
						
					}
					
				}
				
			}
			
			group.best.applyEffect();
		}
		
    }
}
