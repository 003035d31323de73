/*
 * Battle skill that fires when a hit would leave its owner with less than 1000 hp: a unit owner
 * applies its configured effects to itself, then shoots at its target building, shoots at a
 * building or a cell near a point toward that target, or reports a shot at that cell. configure
 * runs first; it may attach a visual effect to the owner and stores the range, damage multiplier,
 * splash radius, bullet speed and effect list in fields that onDamage reads later. launchBullet
 * and launchBulletToCell take bullets from the shared pool and store the new bullet's id in
 * bulletId. onBulletLanded checks each landed bullet against bulletId and sets doApply, which
 * onAttack reads to scale damage. The reflection methods at the end expose these fields and
 * methods by name to the haxe runtime.
 */
package nortavo.haxe.battle.skills;

import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;

import haxe.lang.Closure;

/**
 * Умение: когда здоровье владельца падает ниже порога, он выпускает пулю в свою цель или в её сторону
 */
public class OnDeathBullet extends Skill
{
    /**
     * Активация эффекта в данный тик (по полету пули - она влетела в цель)
     */
    public boolean doApply;

    /**
     * Радиус урона
     */
    public double splashRange;

    /**
     * Множитель урона
     */
    public double multiplier;

    /**
     * ID пули
     */
    public int bulletId;

    /**
     * Скорость пули
     */
    public int bulletSpeed;

    /**
     * Дальность полета
     */
    public int range;

    /**
     * Эффекты, накладываемые на владельца при срабатывании
     */
    public haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> targetEffects;

    /**
     * Конструктор
     */
    public OnDeathBullet(nortavo.haxe.battle.actors.Actor owner)
    {
        // EmptyObject.EMPTY makes the base constructor skip its own initialisation. The static
        // helper called next does the real set-up, so both calls must stay together and in this
        // order.
        super(haxe.lang.EmptyObject.EMPTY);
        // Construction is delegated to a static helper so that the same logic can run on an
        // instance built through the empty path, as the haxe runtime does for reflection-created
        // objects.
        nortavo.haxe.battle.skills.OnDeathBullet.__hx_ctor_nortavo_haxe_battle_skills_OnDeathBullet(this, owner);
    }

    /**
     * Конструктор
     */
    public static void __hx_ctor_nortavo_haxe_battle_skills_OnDeathBullet(nortavo.haxe.battle.skills.OnDeathBullet instance, nortavo.haxe.battle.actors.Actor owner)
    {
        // Defaults are assigned before the Skill constructor runs. With multiplier at 1.0,
        // onAttack leaves damage unchanged until configure reads a factor. bulletId 0 is the value
        // onBulletLanded resets to after a match, so it acts as the "no skill bullet pending"
        // marker.
        instance.doApply = false;
        instance.splashRange = 0.0;
        instance.multiplier = 1.0;
        instance.bulletId = 0;
        instance.bulletSpeed = 0;
        instance.range = 0;
        // The base Skill constructor receives the owner only after this skill's fields hold their
        // defaults, so anything the base constructor reads from them sees 0, 1.0 or false, not
        // garbage.
        nortavo.haxe.battle.skills.Skill.__hx_ctor_nortavo_haxe_battle_skills_Skill(instance, owner);
    }

    /**
     * Конструктор
     */
    public OnDeathBullet(haxe.lang.EmptyObject empty)
    {
        // This constructor passes EMPTY on and assigns nothing. An instance built this way keeps
        // plain Java defaults until its fields are set some other way, for example through
        // __hx_setField: multiplier is 0.0 rather than 1.0, doApply is false and targetEffects is
        // null.
        super(haxe.lang.EmptyObject.EMPTY);
    }

    /**
     * Конструктор
     */
    public static Object __hx_createEmpty()
    {
        // Returns an instance with no owner and Java default fields. Callers that use it must fill
        // the fields themselves before configure or onDamage can do anything useful.
        return new nortavo.haxe.battle.skills.OnDeathBullet(haxe.lang.EmptyObject.EMPTY);
    }

    /**
     * Конструктор
     */
    public static Object __hx_create(haxe.root.Array arr)
    {
        // Element 0 of the argument array is taken as the owner and cast to Actor. Any other
        // object type in that slot fails with ClassCastException before the skill exists.
        return new nortavo.haxe.battle.skills.OnDeathBullet(((nortavo.haxe.battle.actors.Actor) (arr.__get(0))));
    }

    /**
     * Конфигурация данной удасти на основе пришедшего конфига
     */
    @Override public nortavo.haxe.battle.skills.SkillStartData configure(nortavo.haxe.battle.configs.SkillConfig config)
    {
        // The base configure runs first. Its SkillStartData is returned unchanged at the end, so
        // this override only adds side effects on its own fields and on the owner's effects.
        nortavo.haxe.battle.skills.SkillStartData data = super.configure(config);
        // A marker effect is attached only when config.value is positive and there is an owner.
        // The same value becomes the effect's viewType, so value 7 produces an effect whose
        // onEffectApplied event carries viewType 7.
        if (( config.value > 0 ) && ( this.owner != null ))
        {
            // The effect description is built in place rather than read from the config.
            // effectType is fixed at 3, and duration and group are both set to -1.
            nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = new nortavo.haxe.battle.configs.effects.EffectConfig();
            effectConfig.effectType = 3;
            effectConfig.duration = -1;
            effectConfig.group = -1;
            effectConfig.viewType = config.value;
            // Source and target are the same actor, so the owner places the marker on itself. Both
            // were already checked non-null by the enclosing condition.
            nortavo.haxe.battle.actors.Actor source = this.owner;
            nortavo.haxe.battle.actors.Actor target = this.owner;
            if (( source != null ) && ( target != null ))
            {
                nortavo.haxe.battle.effects.Effect effect = null;
                // Maps effectType 1 to 6 onto one Effect subclass each. Any other value throws.
                // With effectType fixed at 3 above, this call site takes only the VisualEffect
                // branch.
                int effectType = effectConfig.effectType;
                if ( effectType == 1 )
                {
                    effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(source, target);
                }
                else if ( effectType == 2 )
                {
                    effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(source, target);
                }
                else if ( effectType == 3 )
                {
                    effect = new nortavo.haxe.battle.effects.VisualEffect(source, target);
                }
                else if ( effectType == 4 )
                {
                    effect = new nortavo.haxe.battle.effects.InvisibilityEffect(source, target);
                }
                else if ( effectType == 5 )
                {
                    effect = new nortavo.haxe.battle.effects.CounterEffect(source, target);
                }
                else if ( effectType == 6 )
                {
                    effect = new nortavo.haxe.battle.effects.StunEffect(source, target);
                }
                else
                {
                    // The NotImplementedException carries a DynamicObject with class, file and
                    // method names and a line number as position data. HaxeException.wrap turns it
                    // into a Java throwable, which ends configure before any field below is set.
                    throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73})));
                }
                // configure copies the settings from effectConfig into the effect. Everything
                // after this line reads type, group, durationTicks, infiniteDuration and viewType
                // from the effect itself, not from effectConfig.
                effect.configure(effectConfig);
                nortavo.haxe.battle.effects.Effects effects;
                nortavo.haxe.battle.effects.EffectGroup group = null;
                // false, если эффект не добавлен в группу как новый (продлён существующий или он слабее)
                boolean isApplied = true;
                // Building targets and other targets differ only in this prelude. A building is
                // also queued on its Defender's buildingsToActivate list, and its effects
                // container is read through the Building cast. The grouping steps that follow are
                // identical in both branches.
                if (haxe.lang.Runtime.valEq(target.actorData.kind, ((Object) ("building"))))
                {
                    // Both casts assume that any actor of kind "building" is a Building whose
                    // owner is a Defender. Any other combination throws ClassCastException at this
                    // point.
                    nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (target));
                    nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (building.owner));
                    // The list is created on first use. The building is pushed every time an
                    // effect reaches it, so the list can hold the same building several times when
                    // several effects land on it.
                    if (defender.buildingsToActivate == null)
                    {
                        defender.buildingsToActivate = new haxe.root.Array<>();
                    }
                    defender.buildingsToActivate.push(building);
                    effects = building.effects;
                    // Finds the first existing group whose current best effect matches the new
                    // effect in both type and group. The loop stops at the first match, so at most
                    // one group is changed by this call.
                    for ( int index = 0; index < effects.groups.length; index++ )
                    {
                        nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(index)) );
                        if (_group.best.type == effect.type)
                        {
                            if (_group.best.group == effect.group)
                            {
                                group = _group;
                                break;
                            }
                        }
                    }
                    // When no group matches, the effect starts a new group on its own. isApplied
                    // stays true, so the reset, append and apply pass at the end runs for it.
                    if ( group == null )
                    {
                        group = new nortavo.haxe.battle.effects.EffectGroup(effect);
                        effects.groups.push(group);
                    }
                    else
                    {
                        // A best effect with a negative group, or with type 5, marks a stacking
                        // group. Such a group keeps one entry per effect owner instead of one
                        // winner, so the new effect is matched by owner rather than ranked with
                        // compare.
                        if ((( group.best.group < 0 ) || ( group.best.type == 5 )))
                        {
                            boolean bIsFound = false;

                            //для всех эффектов в группе
                            for ( int index = 0; index < group.appliedEffects.length; index++ )
                            {
                                // Entries are matched by identity of effect.owner. Only the first
                                // entry with the same owner as the new effect is touched, because
                                // the loop breaks right after updating it.
                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                if (_effect.owner != effect.owner)
                                    continue;
                                // The matching entry takes the new duration outright, whether it
                                // is longer or shorter. For example, an entry with 300 ticks left
                                // that meets a new 120-tick effect ends up with 120.
                                _effect.durationTicks = effect.durationTicks;
                                _effect.infiniteDuration = effect.infiniteDuration;
                                // Events go through the dispatcher reached via effect owner, its
                                // owner and the battle. Each handler is optional, so an event
                                // fires only when its handler is set. Numeric arguments are passed
                                // as doubles, each paired with Runtime.undefined in its object
                                // slot.
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = _effect.owner.owner.battle.events;
                                if (eventDispatcher._onEffectProlonged != null)
                                {
                                    eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect.id)), haxe.lang.Runtime.undefined, ((double) (_effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                bIsFound = true;
                                // A refreshed entry sets isApplied to false, so the reset, append
                                // and apply pass at the end is skipped. The new effect object
                                // itself is never stored.
                                isApplied = false;
                                break;
                            }
                            // No entry from this owner was found, so the new effect joins the
                            // stack as a separate entry. onEffectAdded fires first with id, 0.0,
                            // the type name and the target id, then onEffectApplied with the same
                            // data plus viewType.
                            if (bIsFound == false)
                            {

                                group.appliedEffects.push(effect);
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                // EffectType_Impl_.toString turns the numeric effect type into the
                                // name that the added and applied events carry.
                                String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher._onEffectAdded != null)
                                {
                                    eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher1._onEffectApplied != null)
                                {
                                    eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                            }
                        }
                        else if (group.appliedEffects.length == 0)
                        {
                            // An existing group with no entries left has no meaningful winner, so
                            // the new effect becomes best without any compare call and is
                            // announced like a brand-new entry.
                            group.best = effect;
                            group.appliedEffects.push(effect);

                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                            if (eventDispatcher._onEffectAdded != null)
                            {
                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                            }
                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                            if (eventDispatcher1._onEffectApplied != null)
                            {
                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                            }
                        }
                        else
                        {
                            // group.best.compare decides how the new effect is handled. A negative
                            // result means the new effect replaces the best. Zero or a positive
                            // result keeps the current best, and only durations are weighed after
                            // that.
                            int compareResult = group.best.compare(effect);
                            if (compareResult >= 0)
                            {
                                // Checks whether the new effect outlasts the best. It does when
                                // the best is finite and the new one has more ticks, or when the
                                // new one is infinite and the best is not. Example: a finite best
                                // with 200 ticks and a new effect with 350 gives true, while an
                                // infinite best always gives false.
                                if (( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( group.best.infiniteDuration == false ) ))
                                {
                                    // The best strictly ranks ahead of the new effect, but the new
                                    // one lasts longer. It can still join as a secondary entry,
                                    // depending on how it compares with the other entries in the
                                    // scan below.
                                    if (compareResult != 0)
                                    {
                                        haxe.root.Array toRemove = null;
                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                        {
                                            // The best is skipped because it has already been
                                            // weighed. Every other entry is compared with the new
                                            // effect, and one of the three branches below settles
                                            // its fate.
                                            nortavo.haxe.battle.effects.Effect _effect1 = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                            if (_effect1 == group.best)
                                                continue;
                                            int _compareResult = _effect1.compare(effect);
                                            // The entry ranks ahead of the new effect. If the
                                            // entry strictly outlasts it, execution falls through
                                            // to isApplied = false, and the new effect is dropped
                                            // as redundant. Otherwise the scan moves on to the
                                            // next entry.
                                            if (_compareResult > 0)
                                            {
                                                if (!( ( !effect.infiniteDuration && _effect1.durationTicks > effect.durationTicks ) || ( ( _effect1.infiniteDuration == true ) && ( effect.infiniteDuration == false ) ) ))
                                                {
                                                    continue;
                                                }
                                            }
                                            else if (_compareResult < 0)
                                            {
                                                if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                {
                                                    if (toRemove == null)
                                                    {
                                                        toRemove = new haxe.root.Array<Object>();
                                                    }
                                                    toRemove.push(_effect1);
                                                }
                                                continue;
                                            }
                                            else if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                            {
                                                _effect1.durationTicks = effect.durationTicks;
                                                _effect1.infiniteDuration = effect.infiniteDuration;
                                                nortavo.haxe.battle.events.Dispatcher _eventDispatcher = _effect1.owner.owner.battle.events;
                                                if (_eventDispatcher._onEffectProlonged != null)
                                                {
                                                    _eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect1.id)), haxe.lang.Runtime.undefined, ((double) (_effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            isApplied = false;
                                            break;
                                        }
                                        // An effect that survived the scan is appended as a
                                        // secondary entry. group.best is unchanged, and no added
                                        // or applied event is fired for it. The recalculation at
                                        // the end still runs because isApplied is true.
                                        if (isApplied)
                                        {
                                            group.appliedEffects.push(effect);
                                        }
                                        // Entries queued during the scan are removed only now.
                                        // This happens whether or not the new effect was appended.
                                        if (toRemove != null)
                                        {
                                            for ( int index = 0; index < toRemove.length; index++ )
                                            {
                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (toRemove.__get(index)) );
                                                group.appliedEffects.remove(_effect);
                                            }
                                        }
                                    }
                                    else
                                    {

                                        // The new effect ranks equal to the best but lasts longer,
                                        // so the best takes over its duration. onEffectProlonged
                                        // is fired for the best's id instead of adding a second
                                        // equal entry.
                                        group.best.durationTicks = effect.durationTicks;
                                        group.best.infiniteDuration = effect.infiniteDuration;
                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                        if (eventDispatcher._onEffectProlonged != null)
                                        {
                                            eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }

                                        // Prunes every other entry that the extended best now
                                        // covers: any entry when the best is infinite, otherwise
                                        // each finite entry whose duration is at most the best's.
                                        // Example: a best with 400 ticks removes entries with 400
                                        // and 150 ticks but keeps an infinite one.
                                        if (group.best != null)
                                        {
                                            haxe.root.Array _toRemove = null;

                                            for ( int index = 0; index < group.appliedEffects.length; index++ )
                                            {
                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                if (_effect == group.best)
                                                    continue;
                                                if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                {
                                                    if (_toRemove == null)
                                                    {
                                                        _toRemove = new haxe.root.Array<Object>();
                                                    }
                                                    _toRemove.push(_effect);
                                                }
                                            }
                                            if (_toRemove != null)
                                            {
                                                for ( int index = 0; index < _toRemove.length; index++ )
                                                {
                                                    nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove.__get(index)) );
                                                    group.appliedEffects.remove(_effect);
                                                }
                                            }

                                        }
                                        // The prolonged best replaces the new effect, so isApplied
                                        // is false and no recalculation pass runs.
                                        isApplied = false;
                                    }
                                }
                                else
                                {
                                    // The new effect neither ranks ahead of the best nor lasts
                                    // longer, so it is discarded without any event.
                                    isApplied = false;
                                }
                            }
                            else
                            {

                                // The new effect outranks the current best. onEffectRemoved is
                                // fired for the old best only while its target is alive, meaning
                                // it has a life component with hp above zero, so dead actors get
                                // no removal event.
                                if ((( group.best.target.life != null ) && ( group.best.target.life.hp > 0 )))
                                {
                                    nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                    if (eventDispatcher._onEffectRemoved != null)
                                    {
                                        eventDispatcher._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                    }
                                }
                                // The new effect becomes best before pruning. The prune below
                                // therefore measures the other entries against the new best's
                                // duration, which can remove the old best too when it lasts no
                                // longer.
                                group.best = effect;

                                if (group.best != null)
                                {
                                    haxe.root.Array _toRemove1 = null;

                                    for ( int index = 0; index < group.appliedEffects.length; index++ )
                                    {
                                        nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                        if (_effect == group.best)
                                            continue;
                                        if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                        {
                                            if (_toRemove1 == null)
                                            {
                                                _toRemove1 = new haxe.root.Array<Object>();
                                            }
                                            _toRemove1.push(_effect);
                                        }
                                    }
                                    if (_toRemove1 != null)
                                    {
                                        for ( int index = 0; index < _toRemove1.length; index++ )
                                        {
                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove1.__get(index)) );
                                            group.appliedEffects.remove(_effect);
                                        }
                                    }
                                }

                                // The new best is pushed only after pruning, then announced with
                                // onEffectAdded followed by onEffectApplied, in the same order as
                                // the other insertion paths.
                                group.appliedEffects.push(effect);
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher._onEffectAdded != null)
                                {
                                    eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher1._onEffectApplied != null)
                                {
                                    eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                            }
                        }
                    }

                }
                else
                {
                    // For a target that is not a building, the same grouping procedure runs on
                    // target.effects, without the buildingsToActivate step.
                    effects = target.effects;

                    // The lookup again picks the first group whose best matches both type and
                    // group. Effects of the same type but a different group start or join separate
                    // groups.
                    for ( int index = 0; index < effects.groups.length; index++ )
                    {
                        nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(index)) );
                        if (_group.best.type == effect.type)
                        {
                            if (_group.best.group == effect.group)
                            {
                                group = _group;
                                break;
                            }
                        }
                    }
                    // No matching group on this actor, so a new group is created around the
                    // effect, and the recalculation at the end runs for it.
                    if ( group == null )
                    {
                        group = new nortavo.haxe.battle.effects.EffectGroup(effect);
                        effects.groups.push(group);
                    }
                    else
                    {
                        // Same stacking test as in the building branch: a negative group or type 5
                        // on the best means one entry per owner.
                        if ((( group.best.group < 0 ) || ( group.best.type == 5 )))
                        {
                            boolean bIsFound = false;

                            //для всех эффектов в группе
                            for ( int index = 0; index < group.appliedEffects.length; index++ )
                            {
                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                if (_effect.owner != effect.owner)
                                    continue;
                                // The existing entry from the same owner takes both durationTicks
                                // and infiniteDuration from the new effect, so a finite refresh
                                // can end an infinite entry's infinite status.
                                _effect.durationTicks = effect.durationTicks;
                                _effect.infiniteDuration = effect.infiniteDuration;
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = _effect.owner.owner.battle.events;
                                if (eventDispatcher._onEffectProlonged != null)
                                {
                                    eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect.id)), haxe.lang.Runtime.undefined, ((double) (_effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                bIsFound = true;
                                isApplied = false;
                                break;
                            }
                            if (bIsFound == false)
                            {

                                group.appliedEffects.push(effect);
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher._onEffectAdded != null)
                                {
                                    eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher1._onEffectApplied != null)
                                {
                                    eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                            }
                        }
                        else if (group.appliedEffects.length == 0)
                        {
                            // An empty group adopts the new effect as best directly, and the
                            // effect is announced as added and applied.
                            group.best = effect;
                            group.appliedEffects.push(effect);

                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                            if (eventDispatcher._onEffectAdded != null)
                            {
                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                            }
                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                            if (eventDispatcher1._onEffectApplied != null)
                            {
                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                            }
                        }
                        else
                        {
                            // compare ordering as in the building branch. For example, a result of
                            // -1 replaces the best, while 0 or 1 leads to the duration checks.
                            int compareResult = group.best.compare(effect);
                            if (compareResult >= 0)
                            {
                                // When a finite best has 90 ticks, a new effect with 90 ticks does
                                // not count as longer, because the test is strict. It therefore
                                // falls to the else branch and is discarded.
                                if (( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( group.best.infiniteDuration == false ) ))
                                {
                                    if (compareResult != 0)
                                    {
                                        haxe.root.Array toRemove = null;
                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                        {
                                            nortavo.haxe.battle.effects.Effect _effect1 = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                            if (_effect1 == group.best)
                                                continue;
                                            // Each non-best entry is ranked against the new
                                            // effect. An equal or higher-ranked entry can end the
                                            // scan early, while a lower-ranked one is only queued
                                            // for removal when the new effect lasts longer.
                                            int _compareResult = _effect1.compare(effect);
                                            if (_compareResult > 0)
                                            {
                                                if (!( ( !effect.infiniteDuration && _effect1.durationTicks > effect.durationTicks ) || ( ( _effect1.infiniteDuration == true ) && ( effect.infiniteDuration == false ) ) ))
                                                {
                                                    continue;
                                                }
                                            }
                                            else if (_compareResult < 0)
                                            {
                                                if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                {
                                                    if (toRemove == null)
                                                    {
                                                        toRemove = new haxe.root.Array<Object>();
                                                    }
                                                    toRemove.push(_effect1);
                                                }
                                                continue;
                                            }
                                            else if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                            {
                                                _effect1.durationTicks = effect.durationTicks;
                                                _effect1.infiniteDuration = effect.infiniteDuration;
                                                nortavo.haxe.battle.events.Dispatcher _eventDispatcher = _effect1.owner.owner.battle.events;
                                                if (_eventDispatcher._onEffectProlonged != null)
                                                {
                                                    _eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect1.id)), haxe.lang.Runtime.undefined, ((double) (_effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            isApplied = false;
                                            break;
                                        }
                                        if (isApplied)
                                        {
                                            // Appended silently as a secondary entry. Listeners
                                            // learn of it only through any later event on the
                                            // group.
                                            group.appliedEffects.push(effect);
                                        }
                                        if (toRemove != null)
                                        {
                                            for ( int index = 0; index < toRemove.length; index++ )
                                            {
                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (toRemove.__get(index)) );
                                                group.appliedEffects.remove(_effect);
                                            }
                                        }
                                    }
                                    else
                                    {

                                        // Same-rank refresh: the best is extended to the new
                                        // duration, and the others it now covers are pruned below.
                                        group.best.durationTicks = effect.durationTicks;
                                        group.best.infiniteDuration = effect.infiniteDuration;
                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                        if (eventDispatcher._onEffectProlonged != null)
                                        {
                                            eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }

                                        if (group.best != null)
                                        {
                                            haxe.root.Array _toRemove = null;

                                            for ( int index = 0; index < group.appliedEffects.length; index++ )
                                            {
                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                if (_effect == group.best)
                                                    continue;
                                                if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                {
                                                    if (_toRemove == null)
                                                    {
                                                        _toRemove = new haxe.root.Array<Object>();
                                                    }
                                                    _toRemove.push(_effect);
                                                }
                                            }
                                            if (_toRemove != null)
                                            {
                                                for ( int index = 0; index < _toRemove.length; index++ )
                                                {
                                                    nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove.__get(index)) );
                                                    group.appliedEffects.remove(_effect);
                                                }
                                            }

                                        }
                                        isApplied = false;
                                    }
                                }
                                else
                                {
                                    isApplied = false;
                                }
                            }
                            else
                            {

                                // Old best is being replaced. For example, with a target at 0 hp,
                                // no onEffectRemoved event is sent, but the replacement still
                                // happens.
                                if ((( group.best.target.life != null ) && ( group.best.target.life.hp > 0 )))
                                {
                                    nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                    if (eventDispatcher._onEffectRemoved != null)
                                    {
                                        eventDispatcher._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                    }
                                }
                                // The new best is installed first, so the prune loop's identity
                                // check skips it. The effect is not in the array yet at this point
                                // anyway.
                                group.best = effect;

                                if (group.best != null)
                                {
                                    haxe.root.Array _toRemove1 = null;

                                    for ( int index = 0; index < group.appliedEffects.length; index++ )
                                    {
                                        nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                        if (_effect == group.best)
                                            continue;
                                        if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                        {
                                            if (_toRemove1 == null)
                                            {
                                                _toRemove1 = new haxe.root.Array<Object>();
                                            }
                                            _toRemove1.push(_effect);
                                        }
                                    }
                                    if (_toRemove1 != null)
                                    {
                                        for ( int index = 0; index < _toRemove1.length; index++ )
                                        {
                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove1.__get(index)) );
                                            group.appliedEffects.remove(_effect);
                                        }
                                    }
                                }

                                // Insertion and announcement of the new best follow pruning, as in
                                // the building branch.
                                group.appliedEffects.push(effect);
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher._onEffectAdded != null)
                                {
                                    eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                                nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                if (eventDispatcher1._onEffectApplied != null)
                                {
                                    eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                }
                            }
                        }
                    }

                }
                // Refreshed or discarded effects clear the group reference, so only a path that
                // stored the new effect as an entry or as a new group's best reaches the
                // recalculation.
                if (!isApplied)
                {
                    group = null;
                }
                if (group != null)
                {
                    // Recalculation order: the changed group's best is reset first, then every
                    // group of the same type on this actor appends its share, and applyEffect on
                    // the best runs last. The appends cover all same-type groups, not only the one
                    // that changed.
                    group.best.resetEffect();
                    for ( int groupIndex = 0; groupIndex < effects.groups.length; groupIndex++ )
                    {
                        nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(groupIndex)) );
                        // Groups are matched by type only, ignoring group, so effects of one type
                        // held in different groups all contribute to the recalculated value.
                        if (_group.best.type == group.best.type)
                        {
                            // Stacking groups contribute every entry they hold, while other groups
                            // contribute only their best. This matches how the entries were stored
                            // above.
                            if (( ( _group.best.group < 0 ) || ( _group.best.type == 5 ) ))
                            {

                                for ( int index = 0; index < _group.appliedEffects.length; index++ )
                                {
                                    nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_group.appliedEffects.__get(index)) );
                                    _effect.appendEffect();
                                }
                            }
                            else if (_group.best != null)
                            {
                                _group.best.appendEffect();
                            }
                        }
                    }
                    group.best.applyEffect();
                }
            }
        }
        // Stores the skill parameters from the config. range comes from range, multiplier from
        // factor and splashRange from interval. For example, factor 1.5 makes skill bullets deal
        // one and a half times their damage in onAttack.
        this.range = config.range;
        this.multiplier = config.factor;
        this.splashRange = config.interval;
        // When the config has no effects block, targetEffects keeps whatever it held before. That
        // is null on a freshly built skill, and onDamage then applies no effects.
        if (config.effects != null)
        {
            this.targetEffects = config.effects.effects;
        }
        // A duration above 0.01 is scaled by 10, 50 and 10, which is 5000 in total, and then
        // rounded. For example, 0.35 gives 1750. At or below 0.01 the owner's attack bulletSpeed
        // is used instead, which reads owner.attack here.
        this.bulletSpeed = ( ( config.duration > 0.01 ) ? (( (int) (Math.round(( ( config.duration * 10 ) * 50 ) * 10)) )) : this.owner.attack.bulletSpeed );
        // Bit 8 of actions is always set. Bits 2, 0x100 and 0x200 are added only when multiplier
        // differs from 1, so a factor of exactly 1.0 leaves them clear.
        this.actions = ( this.actions | 8 );
        if (this.multiplier != 1)
        {
            this.actions = ( this.actions | 2 | 0x200 | 0x100 );
        }
        return data;
    }

    /**
     * Запуск пули в цель
     */
    public final void launchBullet(nortavo.haxe.battle.actors.Actor target)
    {
        // Without an owner, the owner's participant or an attack behaviour, nothing is launched
        // and bulletId keeps its previous value.
        if (( ( this.owner != null ) && ( this.owner.owner != null ) ) && ( this.owner.attack != null ))
        {
            ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = nortavo.haxe.battle.actors.behaviors.attack.Bullet.pool;
            // The pool is used as a stack: length is decremented and the element at the new length
            // is taken. For example, length 3 yields element 2 and leaves length 2. An empty pool,
            // or a null slot, falls back to a new Bullet.
            nortavo.haxe.battle.actors.behaviors.attack.Bullet bullet = ( ( pool.length > 0 ) ? pool.__pool.__get(( pool.length -= 1 )) : null );
            if (bullet == null)
            {
                bullet = new nortavo.haxe.battle.actors.behaviors.attack.Bullet();
            }
            // Ids come from the counter that AttackBehavior also uses, so skill bullets and
            // ordinary bullets never share an id. That is what lets onBulletLanded tell them
            // apart.
            bullet.id = nortavo.haxe.battle.actors.behaviors.AttackBehavior.idAutoIncrement++;
            // The bullet is attributed to the owner's attack behaviour, and sendFireEvent is set
            // so that its launch is reported.
            bullet.attack = this.owner.attack;
            bullet.sendFireEvent = true;
            // delayTicksLeft is reset after initialize, so the bullet starts flying without delay
            // whatever initialize set there. The target is assigned last.
            bullet.initialize(this.bulletSpeed, this.splashRange);
            bullet.delayTicksLeft = 0;
            bullet.target = target;
            // The bullet joins the battle's list of flying bullets. Only the newest skill bullet's
            // id is remembered, so an earlier pending one would no longer match in onBulletLanded.
            this.owner.owner.battle.bullets.bullets.push(bullet);
            this.bulletId = bullet.id;
        }
    }

    /**
     * Запуск пули в ячейку
     */
    public final void launchBulletToCell(int col, int row)
    {
        // Same preconditions as launchBullet. When they fail, no cell is created and no bullet is
        // taken from the pool.
        if (( ( this.owner != null ) && ( this.owner.owner != null ) ) && ( this.owner.attack != null ))
        {
            ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = nortavo.haxe.battle.actors.behaviors.attack.Bullet.pool;
            nortavo.haxe.battle.actors.behaviors.attack.Bullet bullet = ( ( pool.length > 0 ) ? pool.__pool.__get(( pool.length -= 1 )) : null );
            if (bullet == null)
            {
                bullet = new nortavo.haxe.battle.actors.behaviors.attack.Bullet();
            }
            bullet.id = nortavo.haxe.battle.actors.behaviors.AttackBehavior.idAutoIncrement++;
            bullet.attack = this.owner.attack;
            bullet.sendFireEvent = true;
            bullet.initialize(this.bulletSpeed, this.splashRange);
            bullet.delayTicksLeft = 0;
            // BattleMap.cells is a static grid, shared by everything in this process. A missing or
            // null column is replaced by a new empty array before the row lookup.
            if (( !(nortavo.haxe.battle.map.BattleMap.cells.length > col) || ( nortavo.haxe.battle.map.BattleMap.cells.__get(col) == null ) ))
            {
                nortavo.haxe.battle.map.BattleMap.cells.__set(col, new haxe.root.Array<>());
            }
            // The Cell for this coordinate is created on demand and stored, so later shots at the
            // same column and row reuse the same Cell object.
            if (( !(nortavo.haxe.battle.map.BattleMap.cells.__get(col).length > row) || ( nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row) == null ) ))
            {
                nortavo.haxe.battle.map.BattleMap.cells.__get(col).__set(row, new nortavo.haxe.battle.map.Cell(col, row));
            }
            // The bullet gets a targetCell rather than a target actor, so it flies to a map
            // location instead of following an actor.
            bullet.targetCell = nortavo.haxe.battle.map.BattleMap.cells.__get(col).__get(row);
            this.owner.owner.battle.bullets.bullets.push(bullet);
            this.bulletId = bullet.id;
        }
    }

    /**
     * Умножение урона, если попала пуля умения
     */
    @Override public int onAttack(int damage, nortavo.haxe.battle.actors.Actor target)
    {
        // The multiplier applies only while doApply is set by the last landed bullet. Math.round
        // rounds halves up: damage 7 at 1.5 gives 10.5, which becomes 11, and damage 5 at 0.5
        // gives 2.5, which becomes 3.
        if (this.doApply)
        {
            damage = (int) (Math.round(damage * this.multiplier));
        }
        return damage;
    }

    /**
     * Событие об попадании пули с удасти
     */
    @Override public void onBulletLanded(nortavo.haxe.battle.actors.behaviors.attack.Bullet bullet)
    {
        // doApply is recomputed on every landing, so a later landing of another bullet turns it
        // off again. A match resets bulletId to 0, so the same bullet cannot match twice.
        this.doApply = ( this.bulletId == bullet.id );
        if (this.doApply)
        {
            this.bulletId = 0;
        }
    }

    /**
     * Событие об получении урона
     */
    @Override public void onDamage(int damage, nortavo.haxe.battle.actors.Actor source)
    {
        // Triggers when the damage would leave fewer than 1000 hp. For example, 1800 hp and 900
        // damage leaves 900 and triggers, while 700 damage leaves 1100 and does not. Only the
        // check happens here; hp is not changed.
        if (( ( this.owner != null ) && ( this.owner.life != null ) ) && ( ( this.owner.life.hp - damage ) < 1000 ))
        {
            // onSkillApplied is reported only while the skill is alive, with skillId, type, the
            // owner's actor id, 0.0 and null as arguments.
            if (( this.isAlive && ( this.owner != null ) ))
            {
                nortavo.haxe.battle.events.Dispatcher events = this.owner.owner.battle.events;
                if (events._onSkillApplied != null)
                {
                    events._onSkillApplied.__hx_invoke4_o(((double) (this.skillId)), haxe.lang.Runtime.undefined, ((double) (this.type)), haxe.lang.Runtime.undefined, ((double) (this.owner.actorData.id)), haxe.lang.Runtime.undefined, 0.0, null);
                }
            }
            // Only a unit owner with an attack behaviour and a battle goes on to apply effects and
            // shoot. Any other owner falls straight through to the retirement step at the end.
            if ((( this.owner.attack != null ) && haxe.lang.Runtime.valEq(this.owner.actorData.kind, ((Object) ("unit")))) && ( this.owner.owner.battle != null ))
            {
                // The owner is cast to Unit, and its current target is read as a Building. With no
                // target, the effects and the shot are skipped, and the skill retires.
                nortavo.haxe.battle.actors.Unit owner = ((nortavo.haxe.battle.actors.Unit) (this.owner));
                nortavo.haxe.battle.actors.Building target = owner.target;
                if (target != null)
                {
                    // Each entry of targetEffects is applied in list order. A null list applies
                    // nothing, and an entry with an unknown effectType throws, which ends onDamage
                    // before the shot and before retirement.
                    int configIndex = 0;
                    haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig> effectConfigs = this.targetEffects;
                    while ( ( effectConfigs != null ) && ( configIndex < effectConfigs.length ))
                    {
                        nortavo.haxe.battle.configs.effects.EffectConfig effectConfig = effectConfigs.__get(configIndex);
                        configIndex++;
                        // Both source and target of every configured effect are the owner itself,
                        // so these effects buff or mark the dying unit rather than its target.
                        nortavo.haxe.battle.actors.Actor source1 = this.owner;
                        nortavo.haxe.battle.actors.Actor target1 = this.owner;
                        if (( source1 != null ) && ( target1 != null ))
                        {
                            nortavo.haxe.battle.effects.Effect effect = null;
                            int effectType = effectConfig.effectType;
                            if ( effectType == 1 )
                            {
                                effect = new nortavo.haxe.battle.effects.MovementSpeedEffect(source1, target1);
                            }
                            else if ( effectType == 2 )
                            {
                                effect = new nortavo.haxe.battle.effects.AttackSpeedEffect(source1, target1);
                            }
                            else if ( effectType == 3 )
                            {
                                effect = new nortavo.haxe.battle.effects.VisualEffect(source1, target1);
                            }
                            else if ( effectType == 4 )
                            {
                                effect = new nortavo.haxe.battle.effects.InvisibilityEffect(source1, target1);
                            }
                            else if ( effectType == 5 )
                            {
                                effect = new nortavo.haxe.battle.effects.CounterEffect(source1, target1);
                            }
                            else if ( effectType == 6 )
                            {
                                effect = new nortavo.haxe.battle.effects.StunEffect(source1, target1);
                            }
                            else
                            {
                                throw haxe.lang.HaxeException.wrap(new nortavo.haxe.battle.exceptions.NotImplementedException(null, new haxe.lang.DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"}, new double[]{73})));
                            }
                            // As in configure, the effect reads its settings from the config
                            // entry, and all later checks use the effect's own fields.
                            effect.configure(effectConfig);
                            nortavo.haxe.battle.effects.Effects effects;
                            nortavo.haxe.battle.effects.EffectGroup group = null;
                            // false, если эффект не добавлен в группу как новый (продлён существующий или он слабее)
                            boolean isApplied = true;
                            // The owner's kind was checked to be "unit" above. This building test
                            // therefore fails here, and the non-building branch below is the one
                            // that runs.
                            if (haxe.lang.Runtime.valEq(target1.actorData.kind, ((Object) ("building"))))
                            {
                                nortavo.haxe.battle.actors.Building building = ((nortavo.haxe.battle.actors.Building) (target1));
                                nortavo.haxe.battle.participants.Defender defender = ((nortavo.haxe.battle.participants.Defender) (building.owner));
                                if (defender.buildingsToActivate == null)
                                {
                                    defender.buildingsToActivate = new haxe.root.Array<>();
                                }
                                defender.buildingsToActivate.push(building);
                                effects = building.effects;
                                for ( int index = 0; index < effects.groups.length; index++ )
                                {
                                    nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(index)) );
                                    if (_group.best.type == effect.type)
                                    {
                                        if (_group.best.group == effect.group)
                                        {
                                            group = _group;
                                            break;
                                        }
                                    }
                                }
                                if ( group == null )
                                {
                                    group = new nortavo.haxe.battle.effects.EffectGroup(effect);
                                    effects.groups.push(group);
                                }
                                else
                                {
                                    // Stacking groups on the owner are refreshed per owner, as in
                                    // configure, so re-triggering this skill updates the owner's
                                    // earlier entry instead of adding a second one.
                                    if ((( group.best.group < 0 ) || ( group.best.type == 5 )))
                                    {
                                        boolean bIsFound = false;

                                        //для всех эффектов в группе
                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                        {
                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                            if (_effect.owner != effect.owner)
                                                continue;
                                            _effect.durationTicks = effect.durationTicks;
                                            _effect.infiniteDuration = effect.infiniteDuration;
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = _effect.owner.owner.battle.events;
                                            if (eventDispatcher._onEffectProlonged != null)
                                            {
                                                eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect.id)), haxe.lang.Runtime.undefined, ((double) (_effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            bIsFound = true;
                                            isApplied = false;
                                            break;
                                        }
                                        if (bIsFound == false)
                                        {

                                            group.appliedEffects.push(effect);
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher._onEffectAdded != null)
                                            {
                                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher1._onEffectApplied != null)
                                            {
                                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                    else if (group.appliedEffects.length == 0)
                                    {
                                        group.best = effect;
                                        group.appliedEffects.push(effect);

                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                        String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                        if (eventDispatcher._onEffectAdded != null)
                                        {
                                            eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }
                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                        String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                        if (eventDispatcher1._onEffectApplied != null)
                                        {
                                            eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        // Ranking against the current best uses the same compare
                                        // rules as in configure: negative replaces the best, zero
                                        // or positive means the durations decide.
                                        int compareResult = group.best.compare(effect);
                                        if (compareResult >= 0)
                                        {
                                            if (( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( group.best.infiniteDuration == false ) ))
                                            {
                                                if (compareResult != 0)
                                                {
                                                    haxe.root.Array toRemove = null;
                                                    for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                    {
                                                        nortavo.haxe.battle.effects.Effect _effect1 = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                        if (_effect1 == group.best)
                                                            continue;
                                                        int _compareResult = _effect1.compare(effect);
                                                        if (_compareResult > 0)
                                                        {
                                                            if (!( ( !effect.infiniteDuration && _effect1.durationTicks > effect.durationTicks ) || ( ( _effect1.infiniteDuration == true ) && ( effect.infiniteDuration == false ) ) ))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        else if (_compareResult < 0)
                                                        {
                                                            if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                            {
                                                                if (toRemove == null)
                                                                {
                                                                    toRemove = new haxe.root.Array<Object>();
                                                                }
                                                                toRemove.push(_effect1);
                                                            }
                                                            continue;
                                                        }
                                                        else if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                        {
                                                            _effect1.durationTicks = effect.durationTicks;
                                                            _effect1.infiniteDuration = effect.infiniteDuration;
                                                            nortavo.haxe.battle.events.Dispatcher _eventDispatcher = _effect1.owner.owner.battle.events;
                                                            if (_eventDispatcher._onEffectProlonged != null)
                                                            {
                                                                _eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect1.id)), haxe.lang.Runtime.undefined, ((double) (_effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        isApplied = false;
                                                        break;
                                                    }
                                                    if (isApplied)
                                                    {
                                                        group.appliedEffects.push(effect);
                                                    }
                                                    if (toRemove != null)
                                                    {
                                                        for ( int index = 0; index < toRemove.length; index++ )
                                                        {
                                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (toRemove.__get(index)) );
                                                            group.appliedEffects.remove(_effect);
                                                        }
                                                    }
                                                }
                                                else
                                                {

                                                    group.best.durationTicks = effect.durationTicks;
                                                    group.best.infiniteDuration = effect.infiniteDuration;
                                                    nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                                    if (eventDispatcher._onEffectProlonged != null)
                                                    {
                                                        eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                    }

                                                    if (group.best != null)
                                                    {
                                                        haxe.root.Array _toRemove = null;

                                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                        {
                                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                            if (_effect == group.best)
                                                                continue;
                                                            if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                            {
                                                                if (_toRemove == null)
                                                                {
                                                                    _toRemove = new haxe.root.Array<Object>();
                                                                }
                                                                _toRemove.push(_effect);
                                                            }
                                                        }
                                                        if (_toRemove != null)
                                                        {
                                                            for ( int index = 0; index < _toRemove.length; index++ )
                                                            {
                                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove.__get(index)) );
                                                                group.appliedEffects.remove(_effect);
                                                            }
                                                        }

                                                    }
                                                    isApplied = false;
                                                }
                                            }
                                            else
                                            {
                                                isApplied = false;
                                            }
                                        }
                                        else
                                        {

                                            if ((( group.best.target.life != null ) && ( group.best.target.life.hp > 0 )))
                                            {
                                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                                if (eventDispatcher._onEffectRemoved != null)
                                                {
                                                    eventDispatcher._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            group.best = effect;

                                            if (group.best != null)
                                            {
                                                haxe.root.Array _toRemove1 = null;

                                                for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                {
                                                    nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                    if (_effect == group.best)
                                                        continue;
                                                    if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                    {
                                                        if (_toRemove1 == null)
                                                        {
                                                            _toRemove1 = new haxe.root.Array<Object>();
                                                        }
                                                        _toRemove1.push(_effect);
                                                    }
                                                }
                                                if (_toRemove1 != null)
                                                {
                                                    for ( int index = 0; index < _toRemove1.length; index++ )
                                                    {
                                                        nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove1.__get(index)) );
                                                        group.appliedEffects.remove(_effect);
                                                    }
                                                }
                                            }

                                            group.appliedEffects.push(effect);
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher._onEffectAdded != null)
                                            {
                                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher1._onEffectApplied != null)
                                            {
                                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                }

                            }
                            else
                            {
                                // The owner's own effects container receives the effect, since the
                                // target of the effect is the owner.
                                effects = target1.effects;

                                for ( int index = 0; index < effects.groups.length; index++ )
                                {
                                    nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(index)) );
                                    if (_group.best.type == effect.type)
                                    {
                                        if (_group.best.group == effect.group)
                                        {
                                            group = _group;
                                            break;
                                        }
                                    }
                                }
                                if ( group == null )
                                {
                                    group = new nortavo.haxe.battle.effects.EffectGroup(effect);
                                    effects.groups.push(group);
                                }
                                else
                                {
                                    // For example, when the best in the matching group has group
                                    // -1, an entry from the same owner is only refreshed, and no
                                    // recalculation runs.
                                    if ((( group.best.group < 0 ) || ( group.best.type == 5 )))
                                    {
                                        boolean bIsFound = false;

                                        //для всех эффектов в группе
                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                        {
                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                            if (_effect.owner != effect.owner)
                                                continue;
                                            _effect.durationTicks = effect.durationTicks;
                                            _effect.infiniteDuration = effect.infiniteDuration;
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = _effect.owner.owner.battle.events;
                                            if (eventDispatcher._onEffectProlonged != null)
                                            {
                                                eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect.id)), haxe.lang.Runtime.undefined, ((double) (_effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            bIsFound = true;
                                            isApplied = false;
                                            break;
                                        }
                                        if (bIsFound == false)
                                        {

                                            group.appliedEffects.push(effect);
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher._onEffectAdded != null)
                                            {
                                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher1._onEffectApplied != null)
                                            {
                                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                    else if (group.appliedEffects.length == 0)
                                    {
                                        group.best = effect;
                                        group.appliedEffects.push(effect);

                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                        String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                        if (eventDispatcher._onEffectAdded != null)
                                        {
                                            eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }
                                        nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                        String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                        if (eventDispatcher1._onEffectApplied != null)
                                        {
                                            eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                        }
                                    }
                                    else
                                    {
                                        // compare result picks between the replace path and the
                                        // duration paths, with the same outcomes as in the
                                        // building branch above.
                                        int compareResult = group.best.compare(effect);
                                        if (compareResult >= 0)
                                        {
                                            if (( !group.best.infiniteDuration && effect.durationTicks > group.best.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( group.best.infiniteDuration == false ) ))
                                            {
                                                if (compareResult != 0)
                                                {
                                                    haxe.root.Array toRemove = null;
                                                    for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                    {
                                                        nortavo.haxe.battle.effects.Effect _effect1 = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                        if (_effect1 == group.best)
                                                            continue;
                                                        int _compareResult = _effect1.compare(effect);
                                                        if (_compareResult > 0)
                                                        {
                                                            if (!( ( !effect.infiniteDuration && _effect1.durationTicks > effect.durationTicks ) || ( ( _effect1.infiniteDuration == true ) && ( effect.infiniteDuration == false ) ) ))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                        else if (_compareResult < 0)
                                                        {
                                                            if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                            {
                                                                if (toRemove == null)
                                                                {
                                                                    toRemove = new haxe.root.Array<Object>();
                                                                }
                                                                toRemove.push(_effect1);
                                                            }
                                                            continue;
                                                        }
                                                        else if (( ( !_effect1.infiniteDuration && effect.durationTicks > _effect1.durationTicks ) || ( ( effect.infiniteDuration == true ) && ( _effect1.infiniteDuration == false ) ) ))
                                                        {
                                                            _effect1.durationTicks = effect.durationTicks;
                                                            _effect1.infiniteDuration = effect.infiniteDuration;
                                                            nortavo.haxe.battle.events.Dispatcher _eventDispatcher = _effect1.owner.owner.battle.events;
                                                            if (_eventDispatcher._onEffectProlonged != null)
                                                            {
                                                                _eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (_effect1.id)), haxe.lang.Runtime.undefined, ((double) (_effect1.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                            }
                                                        }
                                                        isApplied = false;
                                                        break;
                                                    }
                                                    if (isApplied)
                                                    {
                                                        group.appliedEffects.push(effect);
                                                    }
                                                    if (toRemove != null)
                                                    {
                                                        for ( int index = 0; index < toRemove.length; index++ )
                                                        {
                                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (toRemove.__get(index)) );
                                                            group.appliedEffects.remove(_effect);
                                                        }
                                                    }
                                                }
                                                else
                                                {

                                                    group.best.durationTicks = effect.durationTicks;
                                                    group.best.infiniteDuration = effect.infiniteDuration;
                                                    nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                                    if (eventDispatcher._onEffectProlonged != null)
                                                    {
                                                        eventDispatcher._onEffectProlonged.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                    }

                                                    if (group.best != null)
                                                    {
                                                        haxe.root.Array _toRemove = null;

                                                        for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                        {
                                                            nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                            if (_effect == group.best)
                                                                continue;
                                                            if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                            {
                                                                if (_toRemove == null)
                                                                {
                                                                    _toRemove = new haxe.root.Array<Object>();
                                                                }
                                                                _toRemove.push(_effect);
                                                            }
                                                        }
                                                        if (_toRemove != null)
                                                        {
                                                            for ( int index = 0; index < _toRemove.length; index++ )
                                                            {
                                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove.__get(index)) );
                                                                group.appliedEffects.remove(_effect);
                                                            }
                                                        }

                                                    }
                                                    isApplied = false;
                                                }
                                            }
                                            else
                                            {
                                                isApplied = false;
                                            }
                                        }
                                        else
                                        {

                                            // Old best replaced. The removal event is only sent
                                            // while the best's target still has positive hp.
                                            if ((( group.best.target.life != null ) && ( group.best.target.life.hp > 0 )))
                                            {
                                                nortavo.haxe.battle.events.Dispatcher eventDispatcher = group.best.owner.owner.battle.events;
                                                if (eventDispatcher._onEffectRemoved != null)
                                                {
                                                    eventDispatcher._onEffectRemoved.__hx_invoke2_o(((double) (group.best.id)), haxe.lang.Runtime.undefined, ((double) (group.best.target.actorData.id)), haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            group.best = effect;

                                            if (group.best != null)
                                            {
                                                haxe.root.Array _toRemove1 = null;

                                                for ( int index = 0; index < group.appliedEffects.length; index++ )
                                                {
                                                    nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (group.appliedEffects.__get(index)) );
                                                    if (_effect == group.best)
                                                        continue;
                                                    if (( group.best.infiniteDuration || ( !_effect.infiniteDuration && group.best.durationTicks >= _effect.durationTicks ) ))
                                                    {
                                                        if (_toRemove1 == null)
                                                        {
                                                            _toRemove1 = new haxe.root.Array<Object>();
                                                        }
                                                        _toRemove1.push(_effect);
                                                    }
                                                }
                                                if (_toRemove1 != null)
                                                {
                                                    for ( int index = 0; index < _toRemove1.length; index++ )
                                                    {
                                                        nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_toRemove1.__get(index)) );
                                                        group.appliedEffects.remove(_effect);
                                                    }
                                                }
                                            }

                                            group.appliedEffects.push(effect);
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher = effect.owner.owner.battle.events;
                                            String eventName = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher._onEffectAdded != null)
                                            {
                                                eventDispatcher._onEffectAdded.__hx_invoke3_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                            nortavo.haxe.battle.events.Dispatcher eventDispatcher1 = effect.owner.owner.battle.events;
                                            String eventName1 = nortavo.haxe.battle.effects._EffectType.EffectType_Impl_.toString(effect.type);
                                            if (eventDispatcher1._onEffectApplied != null)
                                            {
                                                eventDispatcher1._onEffectApplied.__hx_invoke4_o(((double) (effect.id)), haxe.lang.Runtime.undefined, 0.0, eventName1, ((double) (effect.viewType)), haxe.lang.Runtime.undefined, ((double) (effect.target.actorData.id)), haxe.lang.Runtime.undefined);
                                            }
                                        }
                                    }
                                }

                            }
                            // Effects that were only refreshed or discarded skip the
                            // recalculation. New groups, new entries and new bests go on to it.
                            if (!isApplied)
                            {
                                group = null;
                            }
                            if (group != null)
                            {
                                // Recalculation for the owner: reset the best, append every
                                // same-type group's share, then apply.
                                group.best.resetEffect();
                                for ( int groupIndex = 0; groupIndex < effects.groups.length; groupIndex++ )
                                {
                                    nortavo.haxe.battle.effects.EffectGroup _group = ( (nortavo.haxe.battle.effects.EffectGroup) (effects.groups.__get(groupIndex)) );
                                    if (_group.best.type == group.best.type)
                                    {
                                        if (( ( _group.best.group < 0 ) || ( _group.best.type == 5 ) ))
                                        {

                                            for ( int index = 0; index < _group.appliedEffects.length; index++ )
                                            {
                                                nortavo.haxe.battle.effects.Effect _effect = ( (nortavo.haxe.battle.effects.Effect) (_group.appliedEffects.__get(index)) );
                                                _effect.appendEffect();
                                            }
                                        }
                                        else if (_group.best != null)
                                        {
                                            _group.best.appendEffect();
                                        }
                                    }
                                }
                                group.best.applyEffect();
                            }
                        }
                    }
                    // A range of zero or less means no distance limit, so the bullet goes straight
                    // at the target. Otherwise the owner's distanceInRange decides with range as
                    // the limit.
                    int distanceLimit = this.range;
                    if (( distanceLimit <= 0 ) || owner.distanceInRange(target, distanceLimit))
                    {
                        // умение остаётся живым, чтобы применить множитель при попадании пули
                        this.launchBullet(target);
                        // Returning here skips retirement. The skill keeps its owner and stays
                        // alive for onBulletLanded and onAttack, and nothing in this method stops
                        // a later onDamage under 1000 hp from running the whole sequence again.
                        return;
                    }
                    // Out of range: a launch point is computed range cells from the owner, in the
                    // direction of the nearest cell of the target's footprint.
                    nortavo.haxe.battle.actors.Actor source2 = this.owner;
                    nortavo.haxe.battle.actors.Building target2 = target;
                    int value = this.range;
                    // ближайшая к владельцу клетка цели
                    int minCol = source2.actorData.col;
                    // The owner's column is clamped into the target's columns, from col to col +
                    // width - 1, or to col itself when width is 0. For example, owner column 2 and
                    // a target at column 10 with width 3 give 10, while owner column 14 gives 12.
                    int maxCol = target2.actorData.col;
                    int maxColWidth = target2.actorData.width;
                    if (( minCol < maxCol ))
                    {
                        minCol = maxCol;
                    }
                    else if (( minCol >= ( maxCol + maxColWidth ) ))
                    {
                        minCol = ( maxColWidth > 0 ) ? ( maxCol + maxColWidth - 1 ) : maxCol;
                    }
                    // dCol is the column step from the owner to the nearest target cell. Inside
                    // the footprint it is 0.
                    int dCol = minCol - source2.actorData.col;
                    // The same clamp is reused for rows, with height in place of width. For
                    // example, owner row 5 and a target at row 4 with height 2 stays at 5, so dRow
                    // is 0.
                    minCol = source2.actorData.row;
                    maxCol = target2.actorData.row;
                    maxColWidth = target2.actorData.height;
                    if (( minCol < maxCol ))
                    {
                        minCol = maxCol;
                    }
                    else if (( minCol >= ( maxCol + maxColWidth ) ))
                    {
                        minCol = ( maxColWidth > 0 ) ? ( maxCol + maxColWidth - 1 ) : maxCol;
                    }
                    int dRow = minCol - source2.actorData.row;
                    // точка на дальности полета в направлении цели
                    double vec = Math.sqrt(( ( dCol * dCol ) + ( dRow * dRow ) ));
                    int vecX = (int) Math.round(( (double) ( dCol * value ) ) / vec);
                    int vecY = (int) Math.round(( (double) ( dRow * value ) ) / vec);
                    int launchCellCol = source2.actorData.col + vecX;
                    int launchCellRow = source2.actorData.row + vecY;
                    // The launch cell is valid only when the battle has a map and the cell lies
                    // inside 0 to cols-1 and 0 to rows-1. An invalid cell skips the actor search
                    // below.
                    boolean isCellCorrect = (( source2.owner.battle.map != null ) && ( ( launchCellCol >= 0 ) && ( ( launchCellCol < source2.owner.battle.map.cols ) && ( ( launchCellRow >= 0 ) && ( launchCellRow < source2.owner.battle.map.rows ) ) ) ) ? true : false);
                    if ((( source2.owner.battle.map != null ) && isCellCorrect))
                    {
                        // The actors listed on the launch cell are scanned in order, and the first
                        // one that qualifies receives an actor-targeted bullet.
                        haxe.root.Array actors = source2.owner.battle.map.actors.__get(launchCellCol).__get(launchCellRow);
                        int actorIndex = 0;
                        while ( ( actorIndex < actors.length ))
                        {
                            nortavo.haxe.battle.actors.Actor actor = ( (nortavo.haxe.battle.actors.Actor) (actors.__get(actorIndex)) );
                            actorIndex++;
                            // Only actors with a life component whose aimingMode has bit 1 clear
                            // qualify, and among them only buildings get the bullet.
                            if (( ( actor.life != null ) && ( ( actor.life.aimingMode & 1 ) == 0 ) ))
                            {
                                if (haxe.lang.Runtime.valEq(actor.actorData.kind, ((Object) ("building"))))
                                {
                                    this.launchBullet(actor);
                                    // Like the direct shot, hitting an actor returns before
                                    // retirement, so the multiplier can still apply when this
                                    // bullet lands.
                                    return;
                                }
                            }
                        }
                    }
                    // With a splash radius, a real bullet flies to the launch cell. Without one,
                    // no bullet is created, and only an onFireCell event describes the shot.
                    if (this.splashRange > 0)
                    {
                        this.launchBulletToCell(launchCellCol, launchCellRow);
                    }
                    else
                    {
                        // The distance in cells is scaled by 10000 and rounded. For example, vecX
                        // 4 and vecY 0 give 40000, and zero is raised to 1 so the division below
                        // always has a positive numerator.
                        int distance = ((int) (Math.round(Math.sqrt((( vecX * vecX ) + ( vecY * vecY ))) * 10000.0)));
                        double flightDistance = distance;
                        if (( distance <= 0 ))
                        {
                            flightDistance = 1;
                        }
                        // Ticks of flight are distance divided by bulletSpeed, times 50, rounded
                        // up. For example, 40000 at speed 1500 gives 26.67 × 50 = 1333.3, which
                        // becomes 1334. A bulletSpeed of 0 divides to infinity, which the int cast
                        // turns into Integer.MAX_VALUE.
                        int ticksToFly = (int) Math.ceil(( flightDistance / this.bulletSpeed ) * 50.0);
                        // The event key takes an id from the shared bullet counter, so it cannot
                        // collide with the id of any real bullet.
                        int key = nortavo.haxe.battle.actors.behaviors.AttackBehavior.idAutoIncrement++;
                        nortavo.haxe.battle.events.Dispatcher eventDispatcher = this.owner.owner.battle.events;
                        if (eventDispatcher._onFireCell != null)
                        {
                            // onFireCell receives the owner's actor id, the flight ticks, the
                            // launch column and row, and the key, each as a double paired with
                            // Runtime.undefined.
                            eventDispatcher._onFireCell.__hx_invoke5_o(((double) (this.owner.actorData.id)), haxe.lang.Runtime.undefined, ((double) (ticksToFly)), haxe.lang.Runtime.undefined, ((double) (launchCellCol)), haxe.lang.Runtime.undefined, ((double) (launchCellRow)), haxe.lang.Runtime.undefined, ((double) (key)), haxe.lang.Runtime.undefined);
                        }
                    }
                }
            }
            // Retirement: clear, mark the skill dead and drop the owner. Later onDamage calls then
            // fail the owner check at the top and do nothing.
            if (this.isAlive)
            {
                this.clear();
                this.isAlive = false;
                this.owner = null;
            }
        }
    }

    /**
     * Значение поля
     */
    @Override public Object __hx_setField(String field, Object value, boolean handleProperties)
    {
        // Sets a field by name for the haxe runtime's dynamic access. Each branch converts the
        // incoming Object to the field's type and returns the value it was given. Names not listed
        // here go to Skill.
        switch ( field )
        {
            case "range": //field
            {
                // Runtime.toInt converts any number value to int, so a boxed Double such as 3.0 is
                // accepted for an int field.
                this.range = haxe.lang.Runtime.toInt(value);
                
                return value;
            }


            case "bulletId": //field
            {
                this.bulletId = haxe.lang.Runtime.toInt(value);
                
                return value;
            }


            case "bulletSpeed": //field
            {
                this.bulletSpeed = haxe.lang.Runtime.toInt(value);
                
                return value;
            }


            // Runtime.toBool converts the dynamic value to a boolean flag. Setting doApply this
            // way changes whether the next onAttack call scales damage.
            case "doApply": //field
            {
                this.doApply = haxe.lang.Runtime.toBool(value);
                
                return value;
            }


            case "multiplier": //field
            {
                this.multiplier = haxe.lang.Runtime.toDouble(value);
                
                return value;
            }


            case "splashRange": //field
            {
                this.splashRange = haxe.lang.Runtime.toDouble(value);
                
                return value;
            }


            case "targetEffects": //field
            {
                // The list is cast without checking its elements. A list holding other objects
                // only fails later, when onDamage reads its entries as EffectConfig.
                this.targetEffects = ( (haxe.root.Array<nortavo.haxe.battle.configs.effects.EffectConfig>) (value) );
                
                return value;
            }


            default:
            {
                // Unknown names are handed to Skill, so base fields stay settable by name through
                // this subclass.
                return super.__hx_setField(field, value, handleProperties);
            }

        }

    }

    /**
     * Значение поля
     */
    @Override public double __hx_setField_f(String field, double value, boolean handleProperties)
    {
        // Numeric variant of the setter. Int fields are set by a Java cast that truncates toward
        // zero, so 2.9 becomes 2 and -2.9 becomes -2. doApply and targetEffects are not numeric
        // and are passed on to Skill.
        switch ( field )
        {
            case "range": //field
            {
                this.range = ( (int) (value) );
                
                return value;
            }


            case "bulletId": //field
            {
                this.bulletId = ( (int) (value) );
                
                return value;
            }


            case "bulletSpeed": //field
            {
                this.bulletSpeed = ( (int) (value) );
                
                return value;
            }


            case "multiplier": //field
            {
                this.multiplier = ( (double) (value) );
                
                return value;
            }


            case "splashRange": //field
            {
                this.splashRange = ( (double) (value) );
                
                return value;
            }


            default:
            {
                return super.__hx_setField_f(field, value, handleProperties);
            }

        }

    }

    /**
     * Значение поля
     */
    @Override public Object __hx_getField(String field, boolean throwErrors, boolean handleProperties, boolean checkFields)
    {
        // Reads a field by name. Data fields return their current values, with ints and doubles
        // boxed, and method names return a Closure bound to this instance, so the caller can
        // invoke the method later.
        switch ( field )
        {
            case "range": //field
            {
                return this.range;
            }


            case "configure": //field
            {
                // Each Closure records the instance and the method name. Calling it routes back
                // through __hx_invokeField with the same name.
                return new Closure(this, "configure");
            }


            case "launchBullet": //field
            {
                return new Closure(this, "launchBullet");
            }


            case "launchBulletToCell": //field
            {
                return new Closure(this, "launchBulletToCell");
            }


            case "bulletId": //field
            {
                return this.bulletId;
            }


            case "bulletSpeed": //field
            {
                return this.bulletSpeed;
            }


            case "targetEffects": //field
            {
                return this.targetEffects;
            }


            case "onBulletLanded": //field
            {
                return new Closure(this, "onBulletLanded");
            }


            case "multiplier": //field
            {
                return this.multiplier;
            }


            case "onAttack": //field
            {
                return new Closure(this, "onAttack");
            }


            case "onDamage": //field
            {
                return new Closure(this, "onDamage");
            }


            case "doApply": //field
            {
                return this.doApply;
            }


            case "splashRange": //field
            {
                return this.splashRange;
            }


            default:
            {
                // Names not found here, including those of base fields and methods, are resolved
                // by Skill.
                return super.__hx_getField(field, throwErrors, handleProperties, checkFields);
            }

        }

    }

    /**
     * Значение поля
     */
    @Override public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties)
    {
        // Numeric read by name, limited to the five number fields. An int such as range 6 is
        // returned as 6.0.
        switch ( field )
        {
            case "range": //field
            {
                return this.range;
            }


            case "bulletId": //field
            {
                return this.bulletId;
            }


            case "bulletSpeed": //field
            {
                return this.bulletSpeed;
            }


            case "multiplier": //field
            {
                return this.multiplier;
            }


            case "splashRange": //field
            {
                return this.splashRange;
            }


            default:
            {
                return super.__hx_getField_f(field, throwErrors, handleProperties);
            }

        }

    }

    /**
     * Вызов метода по его имени
     */
    @Override public Object __hx_invokeField(String field, haxe.root.Array dynargs)
    {
        // Calls a method by name with arguments from a dynamic array. The two launch methods are
        // called directly here and return null, since they are void.
        switch ( field )
        {
            case "launchBullet": //field
            {
                // Element 0 is cast to Actor. A missing element or a non-Actor fails before any
                // bullet is taken from the pool.
                this.launchBullet(( ( (Actor) (dynargs.__get(0)) ) ));
                
                return null;
            }


            case "launchBulletToCell": //field
            {
                // Column and row are converted with Runtime.toInt, so numeric values of any boxed
                // type work. For example, 3.0 and 4.0 target cell (3,4).
                this.launchBulletToCell(haxe.lang.Runtime.toInt(dynargs.__get(0)), haxe.lang.Runtime.toInt(dynargs.__get(1)));
                
                return null;
            }


            // The overrides shared with Skill go through Runtime.slowCallField, which finds the
            // method on this object by name at run time.
            case "configure": //field
            case "onAttack": //field
            case "onBulletLanded": //field
            case "onDamage": //field
            {
                return haxe.lang.Runtime.slowCallField(this, field, dynargs);
            }


            default:
            {
                return super.__hx_invokeField(field, dynargs);
            }

        }

    }

    /**
     * Список полей
     */
    @Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
    {
        // Adds this class's seven field names to the caller's array before the base class adds its
        // own, so the list covers every level of the hierarchy.
        baseArr.push("doApply");
        baseArr.push("splashRange");
        baseArr.push("multiplier");
        baseArr.push("bulletId");
        baseArr.push("bulletSpeed");
        baseArr.push("range");
        baseArr.push("targetEffects");
        super.__hx_getFields(baseArr);
    }

}
