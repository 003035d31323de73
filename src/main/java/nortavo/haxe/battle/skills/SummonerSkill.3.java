package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.configs.SkillConfig;
import nortavo.haxe.battle.configs.effects.EffectConfig;
import nortavo.haxe.battle.effects.AttackSpeedEffect;
import nortavo.haxe.battle.effects.CounterEffect;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects.InvisibilityEffect;
import nortavo.haxe.battle.effects.MovementSpeedEffect;
import nortavo.haxe.battle.effects.StunEffect;
import nortavo.haxe.battle.effects.VisualEffect;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.exceptions.NotImplementedException;
import nortavo.haxe.battle.participants.Defender;
import haxe.lang.DynamicObject;
import haxe.lang.HaxeException;
import haxe.root.Array;

public class SummonerSkill extends AnimatedTickSkill
{
    
    public int summonInnerDelay;
    public int range;
    public int bulletSpeed;
    public int spawnId;
    public int spawnLevel;
    public int spawnAmount;
    public Array<Actor> summons;
    public Array<EffectConfig> targetEffects;
    
    /**
     * Reads the summoner settings, prepares the summon slots and puts a permanent visual
     * effect on the owner. A skill whose owner is not a unit is switched off instead.
     */
    @Override
    public SkillStartData configure(SkillConfig config)
    {
        SkillStartData result = super.configure(config);
        
        // Settings are read only when the owner exists and its kind is "unit". Any other owner
        // falls through to the switch-off at the end.
        if (this.owner != null && haxe.lang.Runtime.valEq(this.owner.actorData.kind, "unit"))
        {
            // The delay is fixed at 2 no matter what is configured.
            this.summonInnerDelay = (int)(Math.round(2));
            this.range = config.range;
            this.spawnId = config.spawnId;
            this.spawnLevel = config.spawnLevel;
            // The summon count is taken from the chance field and rounded. For example, a chance
            // of 2.6 gives 3 summons.
            this.spawnAmount = (int)(Math.round(config.chance));
            
            // A positive factor is scaled by 5000 (10 times 50 times 10). For example, a factor of
            // 0.2 gives a bullet speed of 1000. Otherwise the owner's attack speed is used, and
            // with no attack the value stays 0.
            if (config.factor > 0)
                this.bulletSpeed = (int) (Math.round(config.factor * 10 * 50 * 10));
            else if (this.owner.attack != null)
                this.bulletSpeed = this.owner.attack.bulletSpeed;
            
            // Without effects in the config, targetEffects stays null, so readers must handle
            // null.
            if (config.effects != null)
            {
                this.targetEffects = config.effects.effects;
            }
            
            // one empty slot per target type
            this.summons = new Array<Actor >();
            // The slots start as nulls and mark free places. A target type count of zero or less
            // leaves the list empty.
            int slotCount = config.targetTypes;
            int slot = 0;
            while (slot < slotCount)
            {
                slot++;
                this.summons.push(null);
            }
            
            // permanent visual effect on the owner, shown with the configured view type
            if (config.value > 0)
            {
                EffectConfig visualConfig = new EffectConfig();
                visualConfig.effectType = 3;
                // A duration of -1 and a group of -1 make the effect permanent and put it in a
                // stacking group, which is keyed per owner as handled below.
                visualConfig.duration = - 1;
                visualConfig.group = - 1;
                visualConfig.viewType = config.value;
                
                
                Actor from = this.owner;
                Actor target = this.owner;
                // Both the source and the target are the owner, so the owner only ever prolongs
                // its own visual effect and never stacks a duplicate.
                if (from != null && target != null)
                {
                    Effect effect;
                    // The type was just set to 3, so only the visual branch is taken here. The
                    // other cases mirror the general effect factory, and an unknown type throws.
                    switch (visualConfig.effectType)
                    {
                        case 1:
                            effect = new MovementSpeedEffect(from, target);
                            break;
                        case 2:
                            effect = new AttackSpeedEffect(from, target);
                            break;
                        case 3:
                            effect = new VisualEffect(from, target);
                            break;
                        case 4:
                            effect = new InvisibilityEffect(from, target);
                            break;
                        case 5:
                            effect = new CounterEffect(from, target);
                            break;
                        case 6:
                            effect = new StunEffect(from, target);
                            break;
                        default:
                            throw HaxeException.wrap(new NotImplementedException(null,
                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                    new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx",
                                    "createEffect"}, new String[]{"lineNumber"}, new double[]{73.0})));
                    }
                    effect.configure(visualConfig);
                    EffectGroup group = null;
                    Effects effects;
                    // Buildings take a separate path. The building is queued on its defender's
                    // activation list before its effects are updated; units go straight to the
                    // effect update.
                    if (haxe.lang.Runtime.valEq(target.actorData.kind, "building"))
                    {
                        Building bld = ( (Building) (target) );
                        // The building's owner is cast to Defender without a check. This path
                        // assumes every building belongs to a defender.
                        Defender defender = ( (Defender) (bld.owner) );
                        
                        // The activation list is created lazily. A building is pushed each time,
                        // with no duplicate check.
                        if (defender.buildingsToActivate == null)
                            defender.buildingsToActivate = new Array<>();
                        defender.buildingsToActivate.push(bld);
                        
                        effects = bld.effects;
                        int groupIndex = 0;
                        while (groupIndex < effects.groups.length)
                        {
                            EffectGroup candidate = (EffectGroup) effects.groups.__get(groupIndex);
                            groupIndex++;
                            // A group matches only when both the effect type and the group number
                            // agree. Two effects of the same type with different group numbers
                            // live in separate groups and never compete with each other.
                            if (candidate.best.type == effect.type && candidate.best.group == effect.group)
                            {
                                group = candidate;
                                break;
                            }
                        }
                        
                        if (group == null)
                        {
                            group = new EffectGroup(effect);
                            effects.groups.push(group);
                        }
                        else 
                        {
                            boolean applied = true;
                            // type 5 is the counter effect
                            if (group.best.group < 0 || group.best.type == 5)
                            {
                                // prolong the effect from the same owner, otherwise add the new one
                                Array<Effect> appliedEffects = group.appliedEffects;
                                int index = 0;
                                while (index < appliedEffects.length)
                                {
                                    Effect e = (Effect) appliedEffects.__get(index);
                                    index++;
                                    // Only an effect from the same owner is prolonged. Its
                                    // duration is overwritten, not maximised, so a shorter new
                                    // duration also shortens the running one.
                                    if (e.owner != effect.owner)
                                        continue;
                                    
                                    e.durationTicks = effect.durationTicks;
                                    e.infiniteDuration = effect.infiniteDuration;
                                    
                                    Dispatcher dispatcher = e.owner.owner.battle.events;
                                    if (dispatcher._onEffectProlonged != null)
                                        dispatcher._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined, e.target.actorData.id, haxe.lang.Runtime.undefined);
                                    
                                    // A prolonged effect means the new instance is not stored. The
                                    // group is cleared further down so the reset and reapply pass
                                    // does not run.
                                    applied = false;
                                    break;
                                }
                                
                                if (applied)
                                {
                                    group.appliedEffects.push(effect);
                                    {
                                        Dispatcher dispatcher1 = effect.owner.owner.battle.events;
                                        String strType1 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher1._onEffectAdded != null)
                                            dispatcher1._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType1, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    {
                                        Dispatcher dispatcher2 = effect.owner.owner.battle.events;
                                        String strType = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher2._onEffectApplied != null)
                                            dispatcher2._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                }
                            }
                            else if (group.appliedEffects.length == 0)
                            {
                                group.best = effect;
                                group.appliedEffects.push(effect);
                                {
                                    Dispatcher dispatcher3 = effect.owner.owner.battle.events;
                                    String strType2 = EffectType_Impl_.toString(effect.type);
                                    if (dispatcher3._onEffectAdded != null)
                                        dispatcher3._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                                {
                                    Dispatcher dispatcher4 = effect.owner.owner.battle.events;
                                    String strType3 = EffectType_Impl_.toString(effect.type);
                                    if (dispatcher4._onEffectApplied != null)
                                        dispatcher4._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                            }
                            else 
                            {
                                // The sign of compare decides the branch. Negative means the new
                                // effect is stronger and takes over, zero means equal strength,
                                // and positive means the current best is stronger.
                                int compareResult = group.best.compare(effect);
                                if (compareResult < 0)
                                {
                                    // the new effect replaces the current best
                                    Effect tmp = group.best;
                                    // The removal event for the displaced best is sent only while
                                    // its target still has life and positive hp. A dead target
                                    // gets no removal notice.
                                    if (tmp.target.life != null && tmp.target.life.hp > 0)
                                    {
                                        Dispatcher dispatcher5 = tmp.owner.owner.battle.events;
                                        if (dispatcher5._onEffectRemoved != null)
                                            dispatcher5._onEffectRemoved.__hx_invoke2_o(tmp.id, haxe.lang.Runtime.undefined, tmp.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    // The new best is set before the sweep, so the sweep measures
                                    // every other applied effect against the new one.
                                    group.best = effect;
                                    
                                    if (group.best != null)
                                    {
                                        Array<Effect> toRemove = null;
                                        Array<Effect> appliedEffects = group.appliedEffects;
                                        int index = 0;
                                        while (index < appliedEffects.length)
                                        {
                                            Effect e1 = (Effect) appliedEffects.__get(index);
                                            index++;
                                            // An effect is dropped when the best outlasts or
                                            // equals it: the best is infinite, or its ticks are at
                                            // least the other's. For example, a best with 300
                                            // ticks removes entries with 300 or fewer ticks and
                                            // keeps one with 400.
                                            if (e1 != group.best && ( ( group.best.infiniteDuration || group.best.durationTicks >= e1.durationTicks ) ))
                                            {
                                                if (toRemove == null)
                                                    toRemove = new Array<Effect>();
                                                toRemove.push(e1);
                                            }
                                        }
                                        
                                        // Removals are collected first and done afterwards, so the
                                        // applied list is not changed while it is being walked.
                                        if (toRemove != null)
                                        {
                                            int removeIndex = 0;
                                            while (removeIndex < toRemove.length)
                                            {
                                                Effect r = (Effect) toRemove.__get(removeIndex);
                                                ++removeIndex;
                                                group.appliedEffects.remove(r);
                                            }
                                        }
                                    }
                                    
                                    // The new effect is pushed after the sweep, so the sweep never
                                    // removes it, and it ends up both as best and in the applied
                                    // list.
                                    group.appliedEffects.push(effect);
                                    {
                                        Dispatcher dispatcher6 = effect.owner.owner.battle.events;
                                        String strType4 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher6._onEffectAdded != null)
                                            dispatcher6._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType4, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    {
                                        Dispatcher dispatcher7 = effect.owner.owner.battle.events;
                                        String strType5 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher7._onEffectApplied != null)
                                            dispatcher7._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType5, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                }
                                else if (compareResult == 0)
                                {
                                    // equal strength: only the duration of the best is extended
                                    if (effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
                                    {
                                        group.best.durationTicks = effect.durationTicks;
                                        group.best.infiniteDuration = effect.infiniteDuration;
                                        
                                        Effect best = group.best;
                                        
                                        Dispatcher dispatcher8 = best.owner.owner.battle.events;
                                        if (dispatcher8._onEffectProlonged != null)
                                            dispatcher8._onEffectProlonged.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined, best.target.actorData.id, haxe.lang.Runtime.undefined);
                                        
                                        // After prolonging, the best may now cover shorter applied
                                        // effects, so the same sweep as on replacement runs again.
                                        Effect currentBest = group.best;
                                        if (currentBest != null)
                                        {
                                            Array<Effect> toRemove1 = null;
                                            Array<Effect> appliedEffects = group.appliedEffects;
                                            int index = 0;
                                            while (index < appliedEffects.length)
                                            {
                                                Effect e2 = (Effect) appliedEffects.__get(index);
                                                ++index;
                                                if (e2 != currentBest && ( ( currentBest.infiniteDuration || currentBest.durationTicks >= e2.durationTicks ) ))
                                                {
                                                    if (toRemove1 == null)
                                                        toRemove1 = new Array<Effect>();
                                                    toRemove1.push(e2);
                                                }
                                            }
                                            
                                            if (toRemove1 != null)
                                            {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove1.length)
                                                {
                                                    Effect r1 = (Effect) toRemove1.__get(removeIndex);
                                                    ++removeIndex;
                                                    group.appliedEffects.remove(r1);
                                                }
                                            }
                                        }
                                        
                                    }
                                    
                                    // With equal strength the new effect is never added, whether
                                    // or not the duration was extended.
                                    applied = false;
                                }
                                else if (effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
                                {
                                    // weaker but longer: kept beside the best unless another effect covers it
                                    Array<Effect> toRemove2 = null;
                                    Array<Effect> appliedEffects = group.appliedEffects;
                                    int index = 0;
                                    while (index < appliedEffects.length)
                                    {
                                        Effect e4 = (Effect) appliedEffects.__get(index);
                                        index++;
                                        // The best is skipped here. Only the other kept effects
                                        // decide whether the weaker, longer one is redundant.
                                        if (e4 == group.best)
                                            continue;
                                        
                                        int innerCompareResult = e4.compare(effect);
                                        if (innerCompareResult > 0)
                                        {
                                            // A stronger entry that does not last longer than the
                                            // new effect does not block it. The loop moves on to
                                            // the next entry.
                                            if (e4.durationTicks <= effect.durationTicks && ( !e4.infiniteDuration || effect.infiniteDuration ))
                                                continue;
                                            
                                            // A stronger entry that lasts longer fully covers the
                                            // new effect, so the new effect is not added.
                                            applied = false;
                                            break;
                                        }
                                        else if (innerCompareResult == 0)
                                        {
                                            // An entry of equal strength absorbs the new effect by
                                            // taking over its longer duration. The new effect is
                                            // never added in this case.
                                            if (effect.durationTicks > e4.durationTicks || ( effect.infiniteDuration && !e4.infiniteDuration ))
                                            {
                                                e4.durationTicks = effect.durationTicks;
                                                e4.infiniteDuration = effect.infiniteDuration;
                                                
                                                Dispatcher dispatcher10 = e4.owner.owner.battle.events;
                                                if (dispatcher10._onEffectProlonged != null)
                                                    dispatcher10._onEffectProlonged.__hx_invoke2_o(e4.id, haxe.lang.Runtime.undefined, e4.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            
                                            applied = false;
                                            break;
                                        }
                                        else if (effect.durationTicks <= e4.durationTicks && ( !effect.infiniteDuration || e4.infiniteDuration ))
                                        {
                                            continue;
                                        }
                                        
                                        if (toRemove2 == null)
                                            toRemove2 = new Array<Effect>();
                                        toRemove2.push(e4);
                                    }
                                    
                                    // Covered entries are removed even when the new effect itself
                                    // was rejected, because the push and the removal are decided
                                    // separately.
                                    if (applied)
                                        group.appliedEffects.push(effect);
                                    if (toRemove2 != null)
                                    {
                                        int removeIndex = 0;
                                        while (removeIndex < toRemove2.length)
                                        {
                                            Effect n = (Effect) toRemove2.__get(removeIndex);
                                            ++removeIndex;
                                            group.appliedEffects.remove(n);
                                        }
                                    }
                                }
                                else 
                                {
                                    applied = false;
                                }
                                
                            }
                            
                            // Clearing the group marks that nothing new was applied, so the
                            // recalculation pass below is skipped.
                            if (!applied)
                                group = null;
                        }
                        
                    }
                    else 
                    {
                        // This is the same grouping and stacking logic as for buildings, applied
                        // to a non-building target without the activation queue.
                        effects = target.effects;
                        int groupIndex = 0;
                        while (groupIndex < effects.groups.length)
                        {
                            EffectGroup candidate = (EffectGroup) effects.groups.__get(groupIndex);
                            groupIndex++;
                            if (candidate.best.type == effect.type && candidate.best.group == effect.group)
                            {
                                group = candidate;
                                break;
                            }
                        }
                        
                        if (group == null)
                        {
                            group = new EffectGroup(effect);
                            effects.groups.push(group);
                        }
                        else 
                        {
                            boolean applied1 = true;
                            // type 5 is the counter effect
                            if (group.best.group < 0 || group.best.type == 5)
                            {
                                // prolong the effect from the same owner, otherwise add the new one
                                Array<Effect> appliedEffects = group.appliedEffects;
                                int index = 0;
                                while (index < appliedEffects.length)
                                {
                                    Effect e5 = (Effect) appliedEffects.__get(index);
                                    index++;
                                    if (e5.owner != effect.owner)
                                        continue;
                                    
                                    e5.durationTicks = effect.durationTicks;
                                    e5.infiniteDuration = effect.infiniteDuration;
                                    
                                    Dispatcher dispatcher11 = e5.owner.owner.battle.events;
                                    if (dispatcher11._onEffectProlonged != null)
                                        dispatcher11._onEffectProlonged.__hx_invoke2_o(e5.id, haxe.lang.Runtime.undefined, e5.target.actorData.id, haxe.lang.Runtime.undefined);
                                    
                                    applied1 = false;
                                    break;
                                }
                                
                                if (applied1)
                                {
                                    group.appliedEffects.push(effect);
                                    {
                                        Dispatcher dispatcher12 = effect.owner.owner.battle.events;
                                        String strType1 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher12._onEffectAdded != null)
                                            dispatcher12._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType1, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    {
                                        Dispatcher dispatcher13 = effect.owner.owner.battle.events;
                                        String strType = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher13._onEffectApplied != null)
                                            dispatcher13._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                }
                            }
                            else if (group.appliedEffects.length == 0)
                            {
                                group.best = effect;
                                group.appliedEffects.push(effect);
                                {
                                    Dispatcher dispatcher14 = effect.owner.owner.battle.events;
                                    String strType2 = EffectType_Impl_.toString(effect.type);
                                    if (dispatcher14._onEffectAdded != null)
                                        dispatcher14._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType2, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                                {
                                    Dispatcher dispatcher15 = effect.owner.owner.battle.events;
                                    String strType3 = EffectType_Impl_.toString(effect.type);
                                    if (dispatcher15._onEffectApplied != null)
                                        dispatcher15._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType3, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                
                            }
                            else 
                            {
                                int compareResult1 = group.best.compare(effect);
                                if (compareResult1 < 0)
                                {
                                    // the new effect replaces the current best
                                    Effect tmp1 = group.best;
                                    if (tmp1.target.life != null && tmp1.target.life.hp > 0)
                                    {
                                        Dispatcher dispatcher16 = tmp1.owner.owner.battle.events;
                                        if (dispatcher16._onEffectRemoved != null)
                                            dispatcher16._onEffectRemoved.__hx_invoke2_o(tmp1.id, haxe.lang.Runtime.undefined, tmp1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    group.best = effect;
                                    
                                    if (group.best != null)
                                    {
                                        Array<Effect> toRemove3 = null;
                                        Array<Effect> appliedEffects = group.appliedEffects;
                                        int index = 0;
                                        while (index < appliedEffects.length)
                                        {
                                            Effect e6 = (Effect) appliedEffects.__get(index);
                                            index++;
                                            if (e6 != group.best && ( ( group.best.infiniteDuration || group.best.durationTicks >= e6.durationTicks ) ))
                                            {
                                                if (toRemove3 == null)
                                                    toRemove3 = new Array<Effect>();
                                                toRemove3.push(e6);
                                            }
                                        }
                                        
                                        if (toRemove3 != null)
                                        {
                                            int removeIndex = 0;
                                            while (removeIndex < toRemove3.length)
                                            {
                                                Effect r2 = (Effect) toRemove3.__get(removeIndex);
                                                ++removeIndex;
                                                group.appliedEffects.remove(r2);
                                            }
                                        }
                                    }
                                    
                                    group.appliedEffects.push(effect);
                                    {
                                        Dispatcher dispatcher17 = effect.owner.owner.battle.events;
                                        String strType4 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher17._onEffectAdded != null)
                                            dispatcher17._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType4, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                    {
                                        Dispatcher dispatcher18 = effect.owner.owner.battle.events;
                                        String strType5 = EffectType_Impl_.toString(effect.type);
                                        if (dispatcher18._onEffectApplied != null)
                                            dispatcher18._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, strType5, effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    
                                }
                                else if (compareResult1 == 0)
                                {
                                    // equal strength: only the duration of the best is extended
                                    if (effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
                                    {
                                        group.best.durationTicks = effect.durationTicks;
                                        group.best.infiniteDuration = effect.infiniteDuration;
                                        
                                        Effect best1 = group.best;
                                        
                                        Dispatcher dispatcher19 = best1.owner.owner.battle.events;
                                        if (dispatcher19._onEffectProlonged != null)
                                            dispatcher19._onEffectProlonged.__hx_invoke2_o(best1.id, haxe.lang.Runtime.undefined, best1.target.actorData.id, haxe.lang.Runtime.undefined);
                                        
                                        Effect currentBest1 = group.best;
                                        if (currentBest1 != null)
                                        {
                                            Array<Effect> toRemove4 = null;
                                            Array<Effect> appliedEffects = group.appliedEffects;
                                            int index = 0;
                                            while (index < appliedEffects.length)
                                            {
                                                Effect e7 = (Effect) appliedEffects.__get(index);
                                                ++index;
                                                if (e7 != currentBest1 && ( ( currentBest1.infiniteDuration || currentBest1.durationTicks >= e7.durationTicks ) ))
                                                {
                                                    if (toRemove4 == null)
                                                        toRemove4 = new Array<Effect>();
                                                    toRemove4.push(e7);
                                                }
                                            }
                                            
                                            if (toRemove4 != null)
                                            {
                                                int removeIndex = 0;
                                                while (removeIndex < toRemove4.length)
                                                {
                                                    Effect r3 = (Effect) toRemove4.__get(removeIndex);
                                                    ++removeIndex;
                                                    group.appliedEffects.remove(r3);
                                                }
                                            }
                                        }
                                        
                                    }
                                    
                                    applied1 = false;
                                }
                                else if (effect.durationTicks > group.best.durationTicks || ( effect.infiniteDuration && !group.best.infiniteDuration ))
                                {
                                    // weaker but longer: kept beside the best unless another effect covers it
                                    Array<Effect> toRemove5 = null;
                                    Array<Effect> appliedEffects = group.appliedEffects;
                                    int index = 0;
                                    while (index < appliedEffects.length)
                                    {
                                        Effect e9 = (Effect) appliedEffects.__get(index);
                                        index++;
                                        if (e9 == group.best)
                                            continue;
                                        
                                        int innerCompareResult1 = e9.compare(effect);
                                        if (innerCompareResult1 > 0)
                                        {
                                            if (e9.durationTicks <= effect.durationTicks && ( !e9.infiniteDuration || effect.infiniteDuration ))
                                                continue;
                                            
                                            applied1 = false;
                                            break;
                                        }
                                        else if (innerCompareResult1 == 0)
                                        {
                                            if (effect.durationTicks > e9.durationTicks || ( effect.infiniteDuration && !e9.infiniteDuration ))
                                            {
                                                e9.durationTicks = effect.durationTicks;
                                                e9.infiniteDuration = effect.infiniteDuration;
                                                
                                                Dispatcher dispatcher21 = e9.owner.owner.battle.events;
                                                if (dispatcher21._onEffectProlonged != null)
                                                    dispatcher21._onEffectProlonged.__hx_invoke2_o(e9.id, haxe.lang.Runtime.undefined, e9.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            
                                            applied1 = false;
                                            break;
                                        }
                                        else if (effect.durationTicks <= e9.durationTicks && ( !effect.infiniteDuration || e9.infiniteDuration ))
                                        {
                                            continue;
                                        }
                                        
                                        if (toRemove5 == null)
                                            toRemove5 = new Array<Effect>();
                                        toRemove5.push(e9);
                                    }
                                    
                                    if (applied1)
                                        group.appliedEffects.push(effect);
                                    if (toRemove5 != null)
                                    {
                                        int removeIndex = 0;
                                        while (removeIndex < toRemove5.length)
                                        {
                                            Effect n1 = (Effect) toRemove5.__get(removeIndex);
                                            ++removeIndex;
                                            group.appliedEffects.remove(n1);
                                        }
                                    }
                                }
                                else 
                                {
                                    applied1 = false;
                                }
                                
                            }
                            
                            if (!applied1)
                                group = null;
                        }
                        
                    }
                    
                    
                    // When an effect was stored, the best is reset and every group of the same
                    // type appends its contribution before the best applies. The order reset,
                    // append, apply must hold, or effects would be counted twice or lost.
                    if (group != null)
                    {
                        Effect group_best = group.best;
                        // The reset comes first so that the appends rebuild the combined value for
                        // this type from scratch.
                        group_best.resetEffect();
                        int groupIndex = 0;
                        while (groupIndex < effects.groups.length)
                        {
                            EffectGroup other = (EffectGroup) effects.groups.__get(groupIndex);
                            ++groupIndex;
                            if (other.best.type == group.best.type)
                            {
                                // Groups that keep only their best contribute just that effect.
                                // Stacking groups, meaning a negative group number or type 5,
                                // contribute every applied entry.
                                if (other.best.group >= 0 && other.best.type != 5)
                                {
                                    if (other.best != null)
                                        other.best.appendEffect();
                                }
                                else 
                                {
                                    Array<Effect> otherApplied = other.appliedEffects;
                                    int index = 0;
                                    while (index < otherApplied.length)
                                    {
                                        Effect f = (Effect) otherApplied.__get(index);
                                        ++index;
                                        f.appendEffect();
                                    }
                                }
                                
                            }
                            
                        }
                        
                        Effect group_best1 = group.best;
                        group_best1.applyEffect();
                    }
                                
                }
            }
            
            // The tick counter starts one short of the interval, so the first interval check after
            // configuration is reached one tick after start rather than after a full interval.
            ticksPassed = ticksInterval - 1;
            
            // A unit owner returns here and never reaches the switch-off below.
            return result;
        }
        
        // only units can summon: the skill is switched off otherwise
        if ((actions & 0x100) == 0 && isAlive)
        {
            clear();
            isAlive = false;
            this.owner = null;
        }
        
        return result;
    }
    
}
