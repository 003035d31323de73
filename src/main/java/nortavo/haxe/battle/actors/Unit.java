/*
 * Implements an attacking battle unit that is configured from a UnitsReserve, steps itself once
 * per tick and tracks the building it targets. configure derives flag bits once per reserve and
 * caches them there, then builds life, attack, movement and squad behaviors, using the healer,
 * one-tile and support variants when skill bit 4 is set. tick runs attack, movement, squad joining
 * or orders, then ages effects grouped in Effects and re-applies changed types, then fires tick
 * skills. set_target and die keep each building's incoming DPT sum and count balanced, and die can
 * also end the battle. The __hx_ methods expose fields and methods by name to the Haxe runtime.
 */
package nortavo.haxe.battle.actors;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors._BuildingTargetType.BuildingTargetPriorityList_Impl_;
import nortavo.haxe.battle.actors.army.Army;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.actors.behaviors.MovementBehavior;
import nortavo.haxe.battle.actors.behaviors.SquadBehavior;
import nortavo.haxe.battle.actors.behaviors.attack.HealerAttackBehavior;
import nortavo.haxe.battle.actors.behaviors.movement.OneTileMovementBehavior;
import nortavo.haxe.battle.actors.behaviors.squad.SupportSquadBehavior;
import nortavo.haxe.battle.actors.data.UnitData;
import nortavo.haxe.battle.actors.listeners.ActorDieListener;
import nortavo.haxe.battle.actors.skills._UnitSkill.UnitSkillsList_Impl_;
import nortavo.haxe.battle.client.model.UnitModel;
import nortavo.haxe.battle.effects.Effect;
import nortavo.haxe.battle.effects.EffectGroup;
import nortavo.haxe.battle.effects.Effects;
import nortavo.haxe.battle.effects._EffectType.EffectType_Impl_;
import nortavo.haxe.battle.events.Dispatcher;
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.participants.Attacker;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.participants.Participant;
import nortavo.haxe.battle.result.Grave;
import nortavo.haxe.battle.result.UsedUnit;
import nortavo.haxe.battle.skills.Skill;

import haxe.lang.Closure;
import haxe.lang.EmptyObject;
import haxe.root.Array;

/**
 * Юнит.
 */
public class Unit extends Actor {
    /**
     * Клиентская модель юнита, создаётся лениво.
     */
    public UnitModel _model;

    /**
     * Данные юнита.
     */
    public UnitData data;

    /**
     * Поведение отряда.
     */
    public SquadBehavior squad;

    /**
     * true если юнит ещё не имел цель на поле боя
     */
    public boolean neverHadTarget;

    /**
     * Видимая зона юнита
     */
    public int visibleRange;

    /**
     * visibleRange в квадрате
     */
    public int visibleRangeSquare;

    /**
     * Приоритеты атаки
     */
    public int priorityTargets;

    /**
     * Отложенные приоритеты атаки, применяются в nextPriorities
     */
    public Object nextPriorityTargets;

    /**
     * Призванный юнит.
     */
    public boolean isSummon;

    /**
     * Герой.
     */
    public boolean isHero;

    /**
     * Юнит-лидер.
     */
    public boolean isLeader;

    /**
     * Параметры умений юнита.
     */
    public int unitSkills;

    /**
     * Результат использования юнита.
     */
    public UsedUnit result;

    /**
     * Цель.
     */
    public Building target;

    /**
     * Passes EMPTY to Actor so no real setup happens in the super call; the static __hx_ctor below
     * does all initialisation, including Actor's, in a fixed order.
     */
    public Unit(Participant owner) {
        super(EmptyObject.EMPTY);
        __hx_ctor_nortavo_haxe_battle_actors_Unit(this, owner);
    }

    /**
     * Leaves every field at its Java default; __hx_createEmpty uses this for reflective creation
     * where fields are filled in afterwards.
     */
    public Unit(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * The owner is the first element of args; any further elements are ignored.
     */
    public static Object __hx_create(Array args) {
        return new Unit((Participant) args.__get(0));
    }

    public static Object __hx_createEmpty() {
        return new Unit(EmptyObject.EMPTY);
    }

    /**
     * Unit defaults are set before Actor's constructor runs. priorityTargets is built only after
     * it, from a null list, and configure later replaces it with the reserve's list. The visible
     * range stays zero until configure copies the reserve's value.
     */
    public static void __hx_ctor_nortavo_haxe_battle_actors_Unit(Unit unit, Participant owner) {
        unit.neverHadTarget = true;
        unit.isSummon = false;
        unit.isHero = false;
        unit.isLeader = false;
        unit.visibleRangeSquare = 0;
        unit.visibleRange = 0;
        Actor.__hx_ctor_nortavo_haxe_battle_actors_Actor(unit, owner);
        unit.priorityTargets = BuildingTargetPriorityList_Impl_._new(null);
    }

    /**
     * Data fields return their current value, and method names return a Closure bound to this
     * unit. faction, air and model are properties, so they are answered through their getters. Any
     * name not listed falls through to Actor.
     */
    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        switch (field) {
            case "unitSkills":
                return unitSkills;
            case "neverHadTarget":
                return neverHadTarget;
            case "stopAllActions":
                return new Closure(this, "stopAllActions");
            case "startAt":
                return new Closure(this, "startAt");
            case "nextPriorityTargets":
                return nextPriorityTargets;
            case "isPriorityTarget":
                return new Closure(this, "isPriorityTarget");
            case "teleportTo":
                return new Closure(this, "teleportTo");
            case "_model":
                return _model;
            case "isHero":
                return isHero;
            case "set_target":
                return new Closure(this, "set_target");
            case "faction":
                return get_faction();
            case "get_faction":
                return new Closure(this, "get_faction");
            case "result":
                return result;
            case "target":
                return target;
            case "configure":
                return new Closure(this, "configure");
            case "isBomber":
                return new Closure(this, "isBomber");
            case "finishedMovement":
                return new Closure(this, "finishedMovement");
            case "priorityTargets":
                return priorityTargets;
            case "isLeader":
                return isLeader;
            case "distanceInRange":
                return new Closure(this, "distanceInRange");
            case "readyForOrders":
                return new Closure(this, "readyForOrders");
            case "nextPriorities":
                return new Closure(this, "nextPriorities");
            case "visibleRange":
                return visibleRange;
            case "isSummon":
                return isSummon;
            case "findBestTarget":
                return new Closure(this, "findBestTarget");
            case "get_air":
                return new Closure(this, "get_air");
            case "targetInRange":
                return new Closure(this, "targetInRange");
            case "air":
                return get_air();
            case "die":
                return new Closure(this, "die");
            case "data":
                return data;
            case "init":
                return new Closure(this, "init");
            case "tick":
                return new Closure(this, "tick");
            case "getBuildingDistanceSquare":
                return new Closure(this, "getBuildingDistanceSquare");
            // Reading "model" calls get_model, which creates the UnitModel on first access, so a
            // reflective read can allocate.
            case "model":
                return get_model();
            case "squad":
                return squad;
            case "attackObstacle":
                return new Closure(this, "attackObstacle");
            case "setResult":
                return new Closure(this, "setResult");
            case "getCumulativeDpt":
                return new Closure(this, "getCumulativeDpt");
            case "visibleRangeSquare":
                return visibleRangeSquare;
            case "get_model":
                return new Closure(this, "get_model");
            case "spawnGrave":
                return new Closure(this, "spawnGrave");
            default:
                break;
        }
        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        switch (field) {
            case "unitSkills":
                return unitSkills;
            case "nextPriorityTargets":
                return haxe.lang.Runtime.toDouble(nextPriorityTargets);
            case "priorityTargets":
                return priorityTargets;
            case "visibleRange":
                return visibleRange;
            case "visibleRangeSquare":
                return visibleRangeSquare;
            default:
                break;
        }
        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    /**
     * Lists the stored fields and then the three properties model, air and faction, before Actor
     * appends its own names.
     */
    @Override
    public void __hx_getFields(Array<String> fields) {
        fields.push("neverHadTarget");
        fields.push("isSummon");
        fields.push("isHero");
        fields.push("nextPriorityTargets");
        fields.push("priorityTargets");
        fields.push("result");
        fields.push("isLeader");
        fields.push("target");
        fields.push("data");
        fields.push("squad");
        fields.push("visibleRangeSquare");
        fields.push("visibleRange");
        fields.push("unitSkills");
        fields.push("_model");
        fields.push("model");
        fields.push("air");
        fields.push("faction");
        super.__hx_getFields(fields);
    }

    /**
     * Arguments are taken by position and converted to the parameter types. A wrong count or type
     * fails inside the __get or the cast rather than being checked here.
     */
    @Override
    public Object __hx_invokeField(String field, Array args) {
        switch (field) {
            case "stopAllActions":
                stopAllActions();
                return null;
            case "startAt":
                startAt(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
                return null;
            case "isPriorityTarget":
                return isPriorityTarget((Building) args.__get(0));
            case "teleportTo":
                teleportTo(haxe.lang.Runtime.toInt(args.__get(0)), haxe.lang.Runtime.toInt(args.__get(1)));
                return null;
            case "set_target":
                return set_target((Building) args.__get(0));
            case "get_faction":
                return get_faction();
            case "configure":
                configure((UnitsReserve) args.__get(0));
                return null;
            // These four names override Actor methods and are routed through the runtime's
            // reflective slowCallField instead of a direct call.
            case "isBomber":
            case "distanceInRange":
            case "die":
            case "init":
                return haxe.lang.Runtime.slowCallField(this, field, args);
            case "finishedMovement":
                finishedMovement();
                return null;
            case "readyForOrders":
                readyForOrders();
                return null;
            case "nextPriorities":
                nextPriorities();
                return null;
            case "findBestTarget":
                return findBestTarget();
            case "get_air":
                return get_air();
            case "targetInRange":
                // Arguments are col, row, width and height, all converted to int, then range as a
                // double.
                return targetInRange(haxe.lang.Runtime.toInt(args.__get(0)),
                        haxe.lang.Runtime.toInt(args.__get(1)), haxe.lang.Runtime.toInt(args.__get(2)),
                        haxe.lang.Runtime.toInt(args.__get(3)), haxe.lang.Runtime.toDouble(args.__get(4)));
            case "tick":
                tick();
                return null;
            case "getBuildingDistanceSquare":
                return getBuildingDistanceSquare((Building) args.__get(0));
            case "attackObstacle":
                attackObstacle((Building) args.__get(0));
                return null;
            case "setResult":
                setResult((UsedUnit) args.__get(0));
                return null;
            case "getCumulativeDpt":
                return getCumulativeDpt((Actor) args.__get(0));
            case "get_model":
                return get_model();
            case "spawnGrave":
                spawnGrave();
                return null;
            default:
                break;
        }
        return super.__hx_invokeField(field, args);
    }

    /**
     * Integers and booleans are converted through the runtime. Object fields are cast directly, so
     * a value of the wrong type throws ClassCastException.
     */
    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        switch (field) {
            case "unitSkills":
                unitSkills = haxe.lang.Runtime.toInt(value);
                return value;
            case "neverHadTarget":
                neverHadTarget = haxe.lang.Runtime.toBool(value);
                return value;
            case "nextPriorityTargets":
                nextPriorityTargets = value;
                return value;
            case "_model":
                _model = (UnitModel) value;
                return value;
            case "isHero":
                isHero = haxe.lang.Runtime.toBool(value);
                return value;
            case "result":
                result = (UsedUnit) value;
                return value;
            // With handleProperties set, target is assigned through set_target, so building DPT
            // counters and target skills are updated. Without it the field is overwritten raw and
            // no counters change.
            case "target": {
                Building building = (Building) value;
                if (handleProperties) {
                    set_target(building);
                    return value;
                }
                target = building;
                return value;
            }
            case "priorityTargets":
                priorityTargets = haxe.lang.Runtime.toInt(value);
                return value;
            case "isLeader":
                isLeader = haxe.lang.Runtime.toBool(value);
                return value;
            case "visibleRange":
                visibleRange = haxe.lang.Runtime.toInt(value);
                return value;
            case "isSummon":
                isSummon = haxe.lang.Runtime.toBool(value);
                return value;
            case "data":
                data = (UnitData) value;
                return value;
            case "squad":
                squad = (SquadBehavior) value;
                return value;
            case "visibleRangeSquare":
                visibleRangeSquare = haxe.lang.Runtime.toInt(value);
                return value;
            default:
                break;
        }
        return super.__hx_setField(field, value, handleProperties);
    }

    /**
     * Integer fields are truncated by the cast, so 2.9 becomes 2. nextPriorityTargets stores the
     * value boxed as a Double.
     */
    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        switch (field) {
            case "unitSkills":
                unitSkills = (int) value;
                return value;
            case "nextPriorityTargets":
                nextPriorityTargets = value;
                return value;
            case "priorityTargets":
                priorityTargets = (int) value;
                return value;
            case "visibleRange":
                visibleRange = (int) value;
                return value;
            case "visibleRangeSquare":
                visibleRangeSquare = (int) value;
                return value;
            default:
                break;
        }
        return super.__hx_setField_f(field, value, handleProperties);
    }

    /**
     * The same UnitData object is stored in both actorData and data before super.init, so Actor's
     * setup works on the unit's data. kind is set to "unit" afterwards; finishedMovement and
     * readyForOrders check that kind before casting the attack's actor to Unit.
     */
    @Override
    public void init() {
        actorData = data = new UnitData();
        super.init();
        data.kind = "unit";
    }

    /**
     * Requires init to have run, since data must exist, and an owner with a battle. The bits
     * describe the reserve, not the single unit, so the first unit built from a reserve computes
     * them and later units reuse reserve.flags.
     */
    public void configure(UnitsReserve reserve) {
        data.faction = reserve.faction;
        data.typeId = reserve.typeId;
        data.level = reserve.level;

        // The guard makes the flag derivation run once per reserve object. Changing the reserve's
        // faction, movement or skills afterwards does not refresh the cached flags.
        if (!reserve.isFlagsInited) {
            reserve.isFlagsInited = true;
            reserve.flags = 0;

            // A faction other than these three strings sets no faction bit at all.
            if (haxe.lang.Runtime.valEq(reserve.faction, "life")) {
                reserve.flags |= ActorFlags.AFUFactionLife;
            } else if (haxe.lang.Runtime.valEq(reserve.faction, "chaos")) {
                reserve.flags |= ActorFlags.AFUFactionChaos;
            } else if (haxe.lang.Runtime.valEq(reserve.faction, "sand")) {
                reserve.flags |= ActorFlags.AFUFactionSand;
            }

            // 2 — воздушное передвижение, 4 — наземное
            if (reserve.movement.kind == 2) {
                reserve.flags |= ActorFlags.AFUMovementAir;
            } else if (reserve.movement.kind == 4) {
                reserve.flags |= ActorFlags.AFUMovementGround;
            }

            // Any bullet speed above zero counts as ranged. Zero or a negative value counts as
            // melee, so exactly one of the two bits is set.
            if (reserve.attack.bulletSpeed > 0.0) {
                reserve.flags |= ActorFlags.AFURanged;
            } else {
                reserve.flags |= ActorFlags.AFUMelee;
            }

            if (reserve.isHero) {
                reserve.flags |= ActorFlags.AFUHero;
            } else {
                reserve.flags |= ActorFlags.AFUNonHero;
            }

            if (reserve.isSummon) {
                reserve.flags |= ActorFlags.AFUSummon;
            } else {
                reserve.flags |= ActorFlags.AFUNonSummon;
            }

            // бит 4 в умениях — юнит поддержки
            if ((UnitSkillsList_Impl_._new(reserve.unitSkills) & 4) != 0) {
                reserve.flags |= ActorFlags.AFUSupport;
            } else {
                reserve.flags |= ActorFlags.AFUNonSupport;
            }
        }

        // All units placed from one reserve share this flag set.
        flags = reserve.flags;

        isSummon = reserve.isSummon;
        visibleRange = reserve.visibleRange;
        // The square lets findBestTarget compare squared distances without a square root; a range
        // of 7 gives 49.
        visibleRangeSquare = visibleRange * visibleRange;
        unitSkills = UnitSkillsList_Impl_._new(reserve.unitSkills);
        priorityTargets = BuildingTargetPriorityList_Impl_._new(reserve.priorityTargets);

        life = new LifeBehavior(this);

        // The bit tested here is the same skill bit used for the support flag. die later
        // decrements supportUnitsAlive for units with it, so the two checks must stay in step.
        if ((unitSkills & 4) != 0) {
            attack = new HealerAttackBehavior(this);
            movement = new OneTileMovementBehavior(this);
            squad = new SupportSquadBehavior(this);
        } else {
            attack = new AttackBehavior(this);
            movement = new MovementBehavior(this);
            squad = new SquadBehavior(this);
        }

        // aimingMode 0 has both bits 1 and 4 clear, so teleportTo's turret activation check passes
        // for this unit until something changes the mode.
        life.aimingMode = 0;
        // HP is stored as a fixed-point int at 1000 per unit, so 12.5 becomes 12500; the cast
        // truncates anything finer. maxHp starts equal to hp, and baseHp comes from originalHp.
        life.hp = (int) (reserve.hp * 1000.0);
        life.maxHp = life.hp;
        life.baseHp = (int) (reserve.originalHp * 1000.0);

        movement.kind = reserve.movement.kind;
        // Converts the reserve speed to an integer: for speed 2.0, 1000/2 = 500, and 500/50 = 10.
        // Speed 3.0 gives 6.67, which rounds to 7, so a faster reserve speed yields a smaller
        // value. originalSpeed keeps this value as the unboosted baseline.
        movement.speed = (int) Math.round(1000.0 / reserve.movement.speed / 50.0);
        movement.originalSpeed = movement.speed;

        // The attack is configured from the reserve's attack data, passing that data's power as
        // the base power.
        attack.configure(reserve.attack, reserve.attack.power);

        situationalBoosts = reserve.getSituationalBoosts();
        crystals = reserve.getCrystals();

        boostLimit = owner.battle.boostLimit;
    }

    /**
     * super.die runs first. Then the unit releases its target's DPT counters, leaves its squad,
     * notifies the owner's die listeners and may end the battle. It ends by recording a grave at
     * its last position.
     */
    @Override
    public void die() {
        super.die();

        if (target != null) {
            if (target != null) {
                // Removes exactly what set_target added. The sum stays balanced only while
                // attack.dpt is unchanged since the target was set.
                target.incomingDpt -= attack.dpt;
                target.incomingDptCount--;

                // The next obstacle holds a contribution of its own, which is removed here before
                // the reference is cleared.
                if (movement.nextObstacle != null) {
                    Building bld = movement.nextObstacle;
                    bld.incomingDpt -= movement.unit.attack.dpt;
                    bld.incomingDptCount--;
                }

                movement.nextObstacle = null;
            }

            // Target skills hear about the loss of the target only when there was one; they
            // receive null.
            if (skills != null && skills.targetSkills != null) {
                for (int i = 0; i < skills.targetSkills.length; i++) {
                    Skill skill = (Skill) skills.targetSkills.__get(i);
                    if (skill.isAlive) {
                        skill.onTarget(null);
                    }
                }
            }
        }

        // Cleared directly rather than through set_target, so the counters just adjusted are not
        // subtracted a second time.
        target = null;

        if (squad.squad != null) {
            squad.squad.units.remove(squad.unit);

            if (squad.unit == squad.squad.leader) {
                squad.squad.leader = null;

                // The new leader is the first remaining member whose attack is not supporting. If
                // every remaining member supports, the squad is left with no leader.
                for (int i = 0; i < squad.squad.units.length; i++) {
                    Unit unit = (Unit) squad.squad.units.__get(i);
                    if (!unit.attack.supporting) {
                        squad.squad.leader = unit;
                        break;
                    }
                }
            }

            squad.squad = null;
        }

        // The cast requires the owner to be an Attacker; any other participant throws here.
        Attacker attackerOwner = (Attacker) owner;

        for (int i = 0; i < attackerOwner.actorDieListeners.length; i++) {
            ActorDieListener listener = (ActorDieListener) attackerOwner.actorDieListeners.__get(i);
            listener.onActorDie(this);
        }

        if ((unitSkills & 4) != 0) {
            attackerOwner.supportUnitsAlive--;
        }

        attackerOwner.units.remove(this);

        // Checks whether only support units remain. For example, with 2 units left that are both
        // support, 2 <= 2 holds. The battle ends only if, in addition, no unit, spell, army or
        // clan reserve is left and no spell is active.
        if (attackerOwner.units.length <= attackerOwner.supportUnitsAlive) {
            if (attackerOwner.totalUnitsReserve <= 0 && attackerOwner.launchedSpells.length == 0
                    && attackerOwner.totalSpellReserve <= 0 && attackerOwner.army.totalSpellReserve <= 0
                    && attackerOwner.army.totalUnitsReserve <= 0 && attackerOwner.clanUnits.totalUnitsReserve == 0) {
                Battle battle = attackerOwner.battle;
                Attacker attacker = battle.attacker;
                // The flag is cleared before spawning, so this block runs at most once per battle.
                // It places units from the attacker's reserves and then from the army at column 0,
                // row 0, and records a "spawn" command for each placement.
                if (attacker.shouldSpawnAll) {
                    attacker.shouldSpawnAll = false;

                    // The keys iterator is driven through dynamic hasNext and next calls.
                    Object keys = attacker.unitsReserves.keys();

                    while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(keys, "hasNext", null))) {
                        int key = haxe.lang.Runtime.toInt(haxe.lang.Runtime.callField(keys, "next", null));
                        UnitsReserve reserves = (UnitsReserve) attacker.unitsReserves.get(key);

                        int amount = reserves.amount;
                        for (int j = 0; j < amount; j++) {
                            int innerAmount = reserves.amount;
                            for (int i = 0; i < innerAmount; i++) {
                                attacker.placeUnitFromReserve(reserves, 0, 0, reserves.armyId);
                                attacker.battle.cmd.runInternal("spawn", reserves.typeId, 0, 0, reserves.armyId, false);
                            }
                        }
                    }

                    Army army = attacker.army;

                    // useArmy is called before iterating army.units.
                    army.useArmy();

                    Object iterator = army.units.iterator();

                    while (haxe.lang.Runtime.toBool(haxe.lang.Runtime.callField(iterator, "hasNext", null))) {
                        UnitsReserve reserves = (UnitsReserve) haxe.lang.Runtime.callField(iterator, "next", null);

                        Attacker ownerTmp = army.attacker;

                        int amount = reserves.amount;
                        for (int i = 0; i < amount; i++) {
                            ownerTmp.placeUnitFromReserve(reserves, 0, 0, reserves.armyId);
                            ownerTmp.battle.cmd.runInternal("spawn", reserves.typeId, 0, 0, reserves.armyId, false);
                        }
                    }
                }

                // Set whenever every pool is empty, whether or not the spawn-all block ran.
                battle.finished = true;
            }
        }

        // Builds the same grave record as spawnGrave, using the type, level and tile the unit had
        // when it died.
        Grave grave = new Grave();
        grave.typeId = actorData.typeId;
        grave.level = actorData.level;
        grave.col = actorData.col;
        grave.row = actorData.row;
        owner.battle.result.graves.push(grave);
    }

    /**
     * Bit 2 of the priority list marks a bomber; for example 6 & 2 = 2, which is true.
     */
    @Override
    public boolean isBomber() {
        return (priorityTargets & 2) != 0;
    }

    /**
     * Measures the gap on each axis from this unit's tile to the other actor's footprint, then
     * applies three tests. Any axis gap above range fails. A Manhattan sum within range passes.
     * For range 1, 1.5 squared is 2.25, which admits the diagonal (1,1) because 2 <= 2.25; other
     * ranges use the Euclidean test. For range 3 with gaps (2,2), 4 > 3 but 9 >= 8, so it passes;
     * gaps (3,1) fail because 9 < 10.
     */
    @Override
    public boolean distanceInRange(Actor other, double range) {
        int otherCol = other.actorData.col;
        int otherRow = other.actorData.row;
        int col = actorData.col;
        int width = other.actorData.width;
        // A width of 3 covers otherCol to otherCol+2, so the far edge is otherCol + width - 1. A
        // width of 0 is treated as a single tile.
        if (width > 0) {
            width--;
        }
        boolean inRange = false;
        int diffCol;
        if (col < otherCol) {
            diffCol = Math.abs(col - otherCol);
        } else if (col >= otherCol + width) {
            diffCol = Math.abs(col - otherCol - width);
        } else {
            diffCol = 0;
        }
        int row = actorData.row;
        int height = other.actorData.height;
        if (height > 0) {
            height--;
        }
        int diffRow;
        if (row < otherRow) {
            diffRow = Math.abs(row - otherRow);
        } else if (row >= otherRow + height) {
            diffRow = Math.abs(row - otherRow - height);
        } else {
            diffRow = 0;
        }
        if (!(diffCol > range) && !(diffRow > range)) {
            if (diffCol + diffRow <= range) {
                return true;
            }
            // для дистанции 1 допускаем диагональ
            if (range == 1.0) {
                double extended = range + 0.5;
                return extended * extended >= diffCol * diffCol + diffRow * diffRow;
            }
            if (range * range >= diffCol * diffCol + diffRow * diffRow) {
                inRange = true;
            }
        }
        return inRange;
    }

    /**
     * The order is fixed: state, then actions, then effect aging, then tick skills. Effects and
     * skills still advance while the unit is delayed, stunned or idle.
     */
    public final void tick() {
        if (state != null) {
            state.tick();
        }

        // A delay of N skips N ticks. With a delay of 2, the first two ticks only count down to 1
        // and then 0, and the unit acts on the third tick.
        if (actionDelay <= 0) {
            if (!isStunned) {
                if (squad.squad != null) {
                    boolean attacking = attack.target != null;
                    // The attack keeps ticking without a target while it recharges or waits out
                    // its start delay; for example, with no target and rechargeTicksLeft of 3, the
                    // attack still ticks.
                    boolean rechargeList = (!attacking && (attack.rechargeTicksLeft > 0 || attack.startDelayTicksLeft > 0));

                    if (attacking || rechargeList) {
                        attack.tick();
                    } else if (movement.get_followingPath()) {
                        movement.tick();
                    } else if (!owner.battle.isFinished()) {
                        readyForOrders();
                    }
                } else if (!owner.battle.isFinished()) {
                    // A unit outside any squad first tries find to join an existing squad, and
                    // otherwise creates one. It becomes leader if the squad it joins has none.
                    SquadBehavior sq = squad;

                    Squad find = sq.find();

                    if (find != null) {
                        if (sq.squad != null) {
                            sq.squad.units.remove(sq.unit);
                            if (sq.unit == sq.squad.leader) {
                                sq.squad.leader = null;

                                for (int i = 0; i < sq.squad.units.length; i++) {
                                    Unit curUnit = (Unit) sq.squad.units.__get(i);
                                    if (!curUnit.attack.supporting) {
                                        sq.squad.leader = curUnit;
                                        break;
                                    }
                                }
                            }
                        }

                        sq.squad = find;
                        sq.squad.units.push(sq.unit);
                        if (sq.squad.leader == null) {
                            sq.squad.leader = sq.unit;
                        }
                    } else if (sq.squad == null) {
                        Squad created = sq.CreateNewSquad();
                        if (sq.squad != null) {
                            sq.squad.units.remove(sq.unit);
                            if (sq.unit == sq.squad.leader) {
                                sq.squad.leader = null;

                                for (int i = 0; i < sq.squad.units.length; i++) {
                                    Unit curUnit = (Unit) sq.squad.units.__get(i);
                                    if (!curUnit.attack.supporting) {
                                        sq.squad.leader = curUnit;
                                        break;
                                    }
                                }
                            }
                        }

                        sq.squad = created;
                        sq.squad.units.push(sq.unit);
                        if (sq.squad.leader == null) {
                            sq.squad.leader = sq.unit;
                        }
                    }

                    // Joining must come first, because readyForOrders ends by calling
                    // readyForOrders on squad.squad.
                    readyForOrders();
                }
            }
        } else {
            actionDelay--;
        }

        // Effects are aged on every tick, including ticks where the unit was delayed or stunned.
        Effects effs = effects;
        Array<EffectGroup> groups = effs.groups;

        Array<EffectGroup> emptyGroups = null;
        Array<EffectGroup> recalcGroups = null;

        for (int i = 0; i < groups.length; i++) {
            EffectGroup group = groups.__get(i);

            boolean change = false;

            // Эффекты без группы или типа 5 обрабатываются все, иначе — только лучший в группе
            boolean forceRecalc = group.best.group < 0 || group.best.type == 5;

            if (!forceRecalc) {
                Array<Effect> activeEffects = group.appliedEffects;

                // Уменьшаем продолжительность эффектов и отмечаем, истёк ли лучший
                for (int j = 0; j < activeEffects.length; j++) {
                    Effect eff = activeEffects.__get(j);
                    if (!eff.infiniteDuration) {
                        eff.durationTicks--;
                        // The count drops before the test, so an effect with 2 ticks left survives
                        // at 1 and 0 and expires when it reaches -1. Effects with infinite
                        // duration are never decremented.
                        if (eff.durationTicks < 0) {
                            // change ends up true if the best effect expired on this tick, whatever
                            // expires after it in the list. Other expired effects in the group are
                            // not removed here.
                            change = change || eff == group.best;
                        }
                    }
                }

                // Лучший эффект истёк: убираем его и выбираем новый лучший
                if (change) {
                    Effect best = group.best;
                    Actor bestTarget = best.target;

                    // The removal event fires only while the effect's target still has life and
                    // positive HP. It goes through the events of the battle reached from the
                    // effect owner's owner.
                    if (bestTarget.life != null && bestTarget.life.hp > 0) {
                        Dispatcher events = best.owner.owner.battle.events;
                        if (events._onEffectRemoved != null) {
                            events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
                                    best.target.actorData.id, haxe.lang.Runtime.undefined);
                        }
                    }

                    group.appliedEffects.remove(group.best);

                    // The new best is the highest by compare. Only a strictly greater effect
                    // replaces the current choice, so on ties the earliest in the list wins. It is
                    // announced with an added event followed by an applied event. If no effects
                    // remain, group.best still refers to the removed effect.
                    if (group.appliedEffects.length > 0) {
                        Effect best1 = group.best;
                        group.best = null;
                        for (int j = 0; j < group.appliedEffects.length; j++) {
                            Effect eff = group.appliedEffects.__get(j);
                            if (group.best == null || eff.compare(group.best) > 0) {
                                group.best = eff;
                            }
                        }

                        if (group.best != null) {
                            Effect newBest = group.best;

                            Dispatcher events = newBest.owner.owner.battle.events;
                            String typeName = EffectType_Impl_.toString(newBest.type);
                            if (events._onEffectAdded != null) {
                                events._onEffectAdded.__hx_invoke3_o(newBest.id, haxe.lang.Runtime.undefined, 0.0,
                                        typeName, newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                            }

                            Dispatcher appliedEvents = newBest.owner.owner.battle.events;
                            String appliedTypeName = EffectType_Impl_.toString(newBest.type);
                            if (appliedEvents._onEffectApplied != null) {
                                appliedEvents._onEffectApplied.__hx_invoke4_o(newBest.id, haxe.lang.Runtime.undefined,
                                        0.0, appliedTypeName, newBest.viewType, haxe.lang.Runtime.undefined,
                                        newBest.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                        } else {
                            group.best = best1;
                        }
                    }
                }
            } else {
                // Expired effects are collected first and removed afterwards, so removing them
                // does not shift indices during the scan.
                Array<Effect> expiredEffects = null;
                for (int j = 0; j < group.appliedEffects.length; j++) {
                    Effect eff = group.appliedEffects.__get(j);

                    if (!eff.infiniteDuration) {
                        eff.durationTicks--;
                        if (eff.durationTicks < 0) {
                            if (expiredEffects == null) {
                                expiredEffects = new Array<Effect>();
                            }
                            expiredEffects.push(eff);
                        }
                    }
                }

                if (expiredEffects != null) {
                    change = true;
                    for (int e = 0; e < expiredEffects.length; e++) {
                        Effect eff = expiredEffects.__get(e);
                        Actor effTarget = eff.target;

                        if (effTarget.life != null && effTarget.life.hp > 0) {
                            Dispatcher events = eff.owner.owner.battle.events;
                            if (events._onEffectRemoved != null) {
                                events._onEffectRemoved.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined,
                                        eff.target.actorData.id, haxe.lang.Runtime.undefined);
                            }
                        }

                        group.appliedEffects.remove(eff);
                    }

                    // In a forced group, best is simply the first remaining effect, not chosen by
                    // compare.
                    if (group.appliedEffects.length > 0) {
                        group.best = group.appliedEffects.__get(0);
                    }
                }
            }

            if (change) {

                // At most one changed group per effect type is queued, matched on best.type,
                // because the recalculation below covers all groups of that type.
                if (recalcGroups != null) {
                    boolean containsEff = false;
                    for (int j = 0; j < recalcGroups.length; j++) {
                        EffectGroup gr1 = recalcGroups.__get(j);
                        if (gr1.best.type == group.best.type) {
                            containsEff = true;
                            break;
                        }
                    }
                    if (!containsEff) {
                        recalcGroups.push(group);
                    }
                } else {
                    recalcGroups = new Array<EffectGroup>();
                    recalcGroups.push(group);
                }

                // Empty groups are removed only after the loop, so effs.groups is not modified
                // while it is being iterated.
                if (group.appliedEffects.length == 0) {
                    if (emptyGroups == null) {
                        emptyGroups = new Array<EffectGroup>();
                    }
                    emptyGroups.push(group);
                }
            }
        }

        if (emptyGroups != null) {
            for (int i = 0; i < emptyGroups.length; i++) {
                EffectGroup gr = emptyGroups.__get(i);
                effs.groups.remove(gr);
            }
        }

        // Removing empty groups first keeps an expired best from being appended again. Each queued
        // type is reset, then every group of that type re-appends its contribution, then
        // applyEffect runs. A normal group appends only its best; an ungrouped or type-5 group
        // appends all its effects.
        if (recalcGroups != null) {
            for (int i = 0; i < recalcGroups.length; i++) {
                EffectGroup gr = recalcGroups.__get(i);
                gr.best.resetEffect();

                Array<EffectGroup> currentGroups = effs.groups;
                for (int j = 0; j < currentGroups.length; j++) {
                    EffectGroup grBestCheck = currentGroups.__get(j);
                    if (grBestCheck.best.type == gr.best.type) {
                        if (grBestCheck.best.group >= 0 && grBestCheck.best.type != 5) {
                            if (grBestCheck.best != null)
                                grBestCheck.best.appendEffect();
                        } else {
                            for (int k = 0; k < grBestCheck.appliedEffects.length; k++) {
                                Effect eff = grBestCheck.appliedEffects.__get(k);
                                eff.appendEffect();
                            }
                        }
                    }
                }

                gr.best.applyEffect();
            }
        }

        // Tick skills run last, so they see this tick's updated effects; skills that are not alive
        // are skipped.
        if (skills != null && skills.tickSkills != null) {
            for (int i = 0; i < skills.tickSkills.length; i++) {
                Skill skill = (Skill) skills.tickSkills.__get(i);
                if (skill.isAlive) {
                    skill.onTick();
                }
            }
        }
    }

    /**
     * Only the coordinates in data change. Unlike teleportTo, the unit is not moved between map
     * cells, and no turrets or move skills are triggered.
     */
    public final void startAt(int col, int row) {
        data.col = col;
        data.row = row;
    }

    /**
     * Movement is stopped before the attack.
     */
    public final void stopAllActions() {
        movement.stopMovement();
        attack.stopAttack();
    }

    /**
     * A ranged unit marked setMeleeAfterRecharge turns melee here: radius 1, bullet speed 0,
     * stopped attack and movement, cleared path, pending priorities applied, and removal from its
     * squad. It then rejoins or creates a squad. If no conversion happened, squad.squad must
     * already be set, because the last line dereferences it.
     */
    public final void finishedMovement() {
        AttackBehavior att = attack;

        boolean onMovementFinished = att.setMeleeAfterRecharge && att.isRanged;

        if (onMovementFinished) {
            // После перезарядки дальний юнит становится ближним: сбрасываем атаку и выводим юнита из отряда
            att.radiusMax = 1;
            att.radiusMaxSquare = 1;
            att.bulletSpeed = 0;
            att.isRanged = false;
            att.setMeleeAfterRecharge = false;

            att.stopAttack();

            // The cast to Unit is guarded by the kind that init sets to "unit".
            if (haxe.lang.Runtime.valEq(att.actor.actorData.kind, "unit")) {
                Unit unit = (Unit) att.actor;

                // Applies pending priorities the same way nextPriorities does.
                if (unit.nextPriorityTargets != null) {
                    unit.priorityTargets = haxe.lang.Runtime.toInt(unit.nextPriorityTargets);
                    unit.nextPriorityTargets = null;
                }

                unit.movement.stopMovement();
                unit.attack.stopAttack();
                unit.movement.clearPath();

                if (unit.squad.squad != null) {
                    unit.squad.squad.units.remove(unit.squad.unit);

                    if (unit.squad.unit == unit.squad.squad.leader) {
                        unit.squad.squad.leader = null;

                        for (int i = 0; i < unit.squad.squad.units.length; i++) {
                            Unit curUnit = (Unit) unit.squad.squad.units.__get(i);

                            if (!curUnit.attack.supporting) {
                                unit.squad.squad.leader = curUnit;
                                break;
                            }
                        }
                    }

                    unit.squad.squad = null;
                }
            }
        }
        boolean noSquad = squad.squad == null;

        // The conversion has just taken the unit out of its squad, so it finds or creates another
        // one before orders are requested.
        if (onMovementFinished && noSquad) {
            SquadBehavior sqb = squad;

            Squad find = sqb.find();

            if (find != null) {
                if (sqb.squad != null) {
                    sqb.squad.units.remove(sqb.unit);

                    if (sqb.unit == sqb.squad.leader) {
                        sqb.squad.leader = null;

                        for (int i = 0; i < sqb.squad.units.length; i++) {
                            Unit curUnit = (Unit) sqb.squad.units.__get(i);

                            if (!curUnit.attack.supporting) {
                                sqb.squad.leader = curUnit;
                                break;
                            }
                        }
                    }
                }

                sqb.squad = find;
                sqb.squad.units.push(sqb.unit);
                if (sqb.squad.leader == null) {
                    sqb.squad.leader = sqb.unit;
                }
            } else if (sqb.squad == null) {
                Squad created = sqb.CreateNewSquad();
                if (sqb.squad != null) {
                    sqb.squad.units.remove(sqb.unit);

                    if (sqb.unit == sqb.squad.leader) {
                        sqb.squad.leader = null;

                        for (int i = 0; i < sqb.squad.units.length; i++) {
                            Unit curUnit = (Unit) sqb.squad.units.__get(i);

                            if (!curUnit.attack.supporting) {
                                sqb.squad.leader = curUnit;
                                break;
                            }
                        }
                    }
                }

                sqb.squad = created;
                sqb.squad.units.push(sqb.unit);
                if (sqb.squad.leader == null) {
                    sqb.squad.leader = sqb.unit;
                }
            }
        }

        squad.squad.readyForOrders(this);
    }

    /**
     * Applies the same three-step test as distanceInRange, but to a raw rectangle instead of an
     * actor. For a unit at (4,4) and a 2x2 rectangle at (6,6), both gaps are 2. With range 2 it
     * fails, since 4 > 2 and 4 < 8. With range 3 it passes, since 4 > 3 but 9 >= 8.
     */
    public final boolean targetInRange(int col, int row, int width, int height, double range) {
        int unitCol = actorData.col;
        if (width > 0) {
            width--;
        }
        boolean inRange = false;
        int diffCol;
        if (unitCol < col) {
            diffCol = Math.abs(unitCol - col);
        } else if (unitCol >= col + width) {
            diffCol = Math.abs(unitCol - col - width);
        } else {
            diffCol = 0;
        }
        int unitRow = actorData.row;
        if (height > 0) {
            height--;
        }
        int diffRow;
        if (unitRow < row) {
            diffRow = Math.abs(unitRow - row);
        } else if (unitRow < row + height) {
            diffRow = 0;
        } else {
            diffRow = Math.abs(unitRow - row - height);
        }
        if (!(diffCol > range) && !(diffRow > range)) {
            if (diffCol + diffRow <= range) {
                return true;
            }
            // для дистанции 1 допускаем диагональ
            if (range == 1.0) {
                double extended = range + 0.5;
                return extended * extended >= diffCol * diffCol + diffRow * diffRow;
            }
            if (range * range >= diffCol * diffCol + diffRow * diffRow) {
                inRange = true;
            }
        }
        return inRange;
    }

    /**
     * Returns the squared gap to the building's footprint. A unit at (2,3) and a building at (5,3)
     * with width 3 and height 2 have a column gap of 5 - 2 = 3 and a row gap of 0, so the result
     * is 9.
     */
    public final int getBuildingDistanceSquare(Building other) {
        int col = actorData.col;
        int row = actorData.row;
        int boundCol = other.actorData.col;
        int boundRow = other.actorData.row;
        int colW = other.actorData.width > 0 ? other.actorData.width - 1 : 0;
        int rowW = other.actorData.height > 0 ? other.actorData.height - 1 : 0;

        int diffCol = col < boundCol ? boundCol - col :
                (col < boundCol + colW ? 0 : col - boundCol - colW);
        int diffRow = row < boundRow ? boundRow - row :
                (row < boundRow + rowW ? 0 : row - boundRow - rowW);

        return diffCol * diffCol + diffRow * diffRow;
    }

    /**
     * A bomber scans the defender's walls when any exist, and otherwise all buildings. The first
     * building scanned is taken as the starting choice, and an empty list returns null. Priority
     * matters only for non-bombers with a nonzero list, and only for buildings within visible
     * range. A priority building beats a non-priority one, nearer beats farther, and ties keep the
     * earlier building. For example, with a range square of 25, A (non-priority, 4) is replaced by
     * B (priority, 16), and a later C (non-priority, 1) is not taken.
     */
    public final Building findBestTarget() {
        Building best = null;
        int bestDist = 0;
        boolean bestHasPriority = false;

        boolean checkForPriority = !isBomber() && priorityTargets != 0;

        int col = actorData.col;
        int row = actorData.row;

        Array<Building> walls = isBomber() && owner.battle.defender.walls.length != 0 ? owner.battle.defender.walls :
                owner.battle.defender.buildings;

        for (int i = 0; i < walls.length; i++) {
            Building bld = walls.__get(i);

            int boundCol = bld.actorData.col;
            int boundRow = bld.actorData.row;
            int colW = bld.actorData.width > 0 ? bld.actorData.width - 1 : 0;
            int rowW = bld.actorData.height > 0 ? bld.actorData.height - 1 : 0;

            int diffCol = col < boundCol ? boundCol - col :
                    (col < boundCol + colW ? 0 : col - boundCol - colW);
            int diffRow = row < boundRow ? boundRow - row :
                    (row < boundRow + rowW ? 0 : row - boundRow - rowW);

            int dist = diffCol * diffCol + diffRow * diffRow;

            if (best == null) {
                if (dist <= visibleRangeSquare) {
                    // The first building counts as a priority pick only if it lies within visible
                    // range.
                    bestHasPriority = ((priorityTargets & bld.targetType) != 0);
                }
                best = bld;
                bestDist = dist;
            } else if (checkForPriority && dist <= visibleRangeSquare) {
                if ((priorityTargets & bld.targetType) != 0) {
                    if (!bestHasPriority || dist < bestDist) {
                        best = bld;
                        bestDist = dist;
                        bestHasPriority = true;
                    }
                } else {
                    if (dist < bestDist && bestHasPriority == false) {
                        best = bld;
                        bestDist = dist;
                        bestHasPriority = false;
                    }
                }
            } else if (dist < bestDist) {
                best = bld;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * Adds up attack.dpt over every member of this unit's squad, the unit included. It requires a
     * squad, and a squad with no members gives 0.
     */
    public final double getCumulativeDpt(Actor other) {
        int i = 0;
        double dpt = 0;

        while (i < squad.squad.units.length) {
            Unit el = (Unit) squad.squad.units.__get(i++);
            dpt += el.attack.dpt;
        }

        return dpt;
    }

    /**
     * Movement kind 2 is the air kind set by configure.
     */
    public final boolean get_air() {
        return movement.kind == 2;
    }

    /**
     * A null value means nothing is pending. Otherwise the stored value is converted to an int,
     * replaces the current list and is cleared, so it applies once.
     */
    public final void nextPriorities() {
        if (nextPriorityTargets != null) {
            priorityTargets = haxe.lang.Runtime.toInt(nextPriorityTargets);
            nextPriorityTargets = null;
        }
    }

    /**
     * Runs the same ranged-to-melee conversion and squad rejoin as finishedMovement, then hands
     * the unit to its squad for orders. tick calls this when the unit is idle.
     */
    public final void readyForOrders() {
        AttackBehavior att = attack;

        boolean onMoveIntoSquad = att.setMeleeAfterRecharge && att.isRanged;

        if (onMoveIntoSquad) {
            if (att.setMeleeAfterRecharge && att.isRanged) {
                // После перезарядки дальний юнит становится ближним: сбрасываем атаку и выводим юнита из отряда
                att.radiusMax = 1;
                att.radiusMaxSquare = 1;
                att.bulletSpeed = 0;
                att.isRanged = false;
                att.setMeleeAfterRecharge = false;

                att.stopAttack();

                if (haxe.lang.Runtime.valEq(att.actor.actorData.kind, "unit"))
                {
                    Unit unit = (Unit) att.actor;

                    if (unit.nextPriorityTargets != null)
                    {
                        unit.priorityTargets = haxe.lang.Runtime.toInt(unit.nextPriorityTargets);
                        unit.nextPriorityTargets = null;
                    }

                    unit.movement.stopMovement();
                    unit.attack.stopAttack();
                    unit.movement.clearPath();

                    if (unit.squad.squad != null)
                    {
                        unit.squad.squad.units.remove(unit.squad.unit);
                        if (unit.squad.unit == unit.squad.squad.leader)
                        {
                            unit.squad.squad.leader = null;

                            for (int i = 0; i < unit.squad.squad.units.length; i++) {
                                Unit curUnit = (Unit) unit.squad.squad.units.__get(i);
                                if (!curUnit.attack.supporting) {
                                    unit.squad.squad.leader = curUnit;
                                    break;
                                }
                            }
                        }
                        unit.squad.squad = null;
                    }
                }
            }

            boolean noSquad = squad.squad == null;

            if (onMoveIntoSquad && noSquad) {
                SquadBehavior sq = squad;

                Squad find = sq.find();

                if (find != null)
                {
                    if (sq.squad != null)
                    {
                        sq.squad.units.remove(sq.unit);
                        if (sq.unit == sq.squad.leader)
                        {
                            sq.squad.leader = null;

                            for (int i = 0; i < sq.squad.units.length; i++) {
                                Unit curUnit = (Unit) sq.squad.units.__get(i);
                                if (!curUnit.attack.supporting) {
                                    sq.squad.leader = curUnit;
                                    break;
                                }
                            }
                        }
                    }

                    sq.squad = find;
                    sq.squad.units.push(sq.unit);
                    if (sq.squad.leader == null)
                    {
                        sq.squad.leader = sq.unit;
                    }
                }
                else if (sq.squad == null)
                {
                    Squad created = sq.CreateNewSquad();
                    if (sq.squad != null)
                    {
                        sq.squad.units.remove(sq.unit);
                        if (sq.unit == sq.squad.leader)
                        {
                            sq.squad.leader = null;

                            for (int i = 0; i < sq.squad.units.length; i++) {
                                Unit curUnit = (Unit) sq.squad.units.__get(i);
                                if (!curUnit.attack.supporting) {
                                    sq.squad.leader = curUnit;
                                    break;
                                }
                            }
                        }
                    }

                    sq.squad = created;
                    sq.squad.units.push(sq.unit);
                    if (sq.squad.leader == null)
                    {
                        sq.squad.leader = sq.unit;
                    }
                }
            }
        }

        squad.squad.readyForOrders(this);
    }

    /**
     * Copies the unit's level into the result record; a null value just clears the result.
     */
    public final void setResult(UsedUnit val) {
        result = val;

        if (val != null) {
            val.level = actorData.level;
        }
    }

    /**
     * Nothing happens when the target is unchanged except the assignment itself. On a switch, the
     * old target and the next obstacle each lose this unit's dpt and one from their count. The new
     * target gains both and lists this unit in attackers once. For example, with dpt 10, A goes
     * from 30/2 to 20/1 and B gains 10/1.
     */
    public final Building set_target(Building val) {
        if (target != val) {
            if (target != null) {
                target.incomingDpt -= attack.dpt;
                target.incomingDptCount--;

                if (movement.nextObstacle != null) {
                    Building bld = movement.nextObstacle;
                    bld.incomingDpt -= movement.unit.attack.dpt;
                    bld.incomingDptCount--;
                }

                movement.nextObstacle = null;
            }

            if (val != null) {
                if (val.attackers.indexOf(this, null) < 0)
                    val.attackers.push(this);
                val.incomingDpt += attack.dpt;
                val.incomingDptCount++;
            }

            // Target skills are told about every change, including a change to null.
            if (skills != null && skills.targetSkills != null) {
                for (int i = 0; i < skills.targetSkills.length; i++) {
                    Skill skill = (Skill) skills.targetSkills.__get(i);
                    if (skill.isAlive) {
                        skill.onTarget(val);
                    }
                }
            }
        }

        return target = val;
    }

    /**
     * Takes the unit off every map cell its footprint covers, or off its single cell if it has no
     * size. It then adds the unit to the cell at the new position, triggers turrets registered on
     * that cell and fires move skills.
     */
    public final void teleportTo(int col, int row) {
        BattleMap map = owner.battle.map;

        if (actorData.width == 0 && actorData.height == 0) {
            map.actors.__get(actorData.col).__get(actorData.row).remove(this);
        } else {
            int mCol = actorData.col + actorData.width;
            int mRow = actorData.row + actorData.height;

            for (int mX = actorData.col; mX < mCol; mX++) {
                for (int mY = actorData.row; mY < mRow; mY++) {
                    map.actors.__get(mX).__get(mY).remove(this);
                }
            }
        }

        data.col = col;
        data.row = row;

        BattleMap battleMap = owner.battle.map;

        battleMap.actors.__get(actorData.col).__get(actorData.row).push(this);

        // Turrets are skipped only when aimingMode has both bits 4 and 1 set, as with mode 5. A
        // mode of 4 or 0 lets turrets on the new cell activate, and a unit without life never
        // triggers them.
        if (life != null && ((life.aimingMode & 4) == 0 || (life.aimingMode & 1) == 0)
                && battleMap.turrets.__get(actorData.col).__get(actorData.row).length > 0) {
            Array turrets = battleMap.turrets.__get(actorData.col).__get(actorData.row);
            for (int j = 0; j < turrets.length; j++) {
                Building turret = (Building) turrets.__get(j);
                ((Defender) turret.owner).activateTurret(turret, this);
            }
        }

        if (skills != null && skills.moveSkills != null) {
            for (int i = 0; i < skills.moveSkills.length; i++) {
                Skill skill = (Skill) skills.moveSkills.__get(i);
                if (skill.isAlive) {
                    skill.onMove();
                }
            }
        }
    }

    /**
     * Records the unit's type, level and current tile in the battle result's grave list.
     */
    public final void spawnGrave() {
        Grave grave = new Grave();
        grave.typeId = actorData.typeId;
        grave.level = actorData.level;
        grave.col = actorData.col;
        grave.row = actorData.row;

        owner.battle.result.graves.push(grave);
    }

    /**
     * Only the attack behavior's target changes; the unit's own target field and DPT bookkeeping
     * are left alone.
     */
    public final void attackObstacle(Building target) {
        attack.setTarget(target);
    }

    /**
     * Tests whether the building's type bits overlap the priority list; for example, priorities 5
     * and type 4 give 5 & 4 = 4, which is true. A null building is never a priority.
     */
    public final boolean isPriorityTarget(Building other) {
        if (other == null)
            return false;

        return (priorityTargets & other.targetType) != 0;
    }

    public final String get_faction() {
        return data.faction;
    }

    /**
     * Creates the model on first call and returns the cached instance afterwards.
     */
    public final UnitModel get_model() {
        if (_model == null)
            _model = new UnitModel(this);
        return _model;
    }
}
