/*
 * Runs a trap's attack cycle: it waits out a start delay, then fires either an instant hit or a
 * pooled Bullet. When configure has set dotCount above 1, each hit becomes a damage-over-time
 * round instead of a single blow. Units caught by a hit are collected into affectedActors through
 * targetDamage. Before restarting a round with dotCountLeft = dotCount, targetHitDamage,
 * splashDamage and initDotDamage deal the unspent share of the previous round at once. Later ticks
 * from tick, tryDamageAffectedTargets and the tails of targetHitDamage and splashDamage each deal
 * a 1/dotCount share, every dotDelay + 1 calls. Each damage step here repeats one chain: a dead
 * target or a successful evasion roll on the shared battle rndSeed cancels it,
 * BattleBoostMechanics gives the power, alive attack skills modify it, a negative result deals
 * nothing, and some steps then merge targetEffects into the target's effect groups.
 */
package nortavo.haxe.battle.actors.behaviors.attack;

import nortavo.haxe.battle.Battle;
import nortavo.haxe.battle.actors.Actor;
import nortavo.haxe.battle.actors.Building;
import nortavo.haxe.battle.actors.Unit;
import nortavo.haxe.battle.actors.behaviors.AttackBehavior;
import nortavo.haxe.battle.actors.behaviors.LifeBehavior;
import nortavo.haxe.battle.boosts.BattleBoostMechanics;
import nortavo.haxe.battle.configs.AttackConfig;
import nortavo.haxe.battle.configs.CrystalConfig;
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
import nortavo.haxe.battle.map.BattleMap;
import nortavo.haxe.battle.map.Cell;
import nortavo.haxe.battle.participants.Defender;
import nortavo.haxe.battle.skills.Skill;
import nortavo.haxe.battle.skills.Skills;
import nortavo.haxe.utils.ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet;
import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HaxeException;
import haxe.lang.Runtime;
import haxe.root.Array;

/**
 * Trap variant of turret attack: applyDotDamage resolves evasion, damage and target effects for
 * one hit, so each call is one tick of damage.
 *
 * Attack behavior of traps: splash damage to units around the trap and damage over time.
 *
 * Trap turret that also runs a damage-over-time (DoT): each tick deals 1/dotCount of the attack to
 * every actor in affectedActors, with the crit state fixed when the DoT started.
 *
 * Trap attack that can deal its hit as damage over time. dotCount is the number of ticks,
 * dotCountLeft is how many remain, and dotDelayLeft counts calls until the next tick.
 * affectedActors holds the actors the running damage over time applies to and is refilled outside
 * this method.
 *
 * Trap attack: damage-over-time ticks on the affected actors, per-tick
 * targeting and firing, and disabling of the building once it is spent.
 */
@SuppressWarnings("rawtypes")
public class TrapAttackBehavior extends TurretAttackBehavior {
    /**
     * Actors caught by the running damage-over-time round. targetDamage appends to it only when
     * dotCount is above 1, and never adds the same actor twice. Each round restart replaces it
     * with a new empty array, so actors caught in an older round are not carried over. It stays
     * null until the first catch, and every reader in this class checks for null or emptiness
     * before walking it.
     */
    public Array<Actor> affectedActors;
    /**
     * Number of ticks a round is split into. It stays 0 until configure copies a setting above 1.
     * The branches that start a round all test dotCount > 1, so a trap left at 0 or 1 behaves as a
     * plain turret. The tick code only runs while dotCountLeft is above 0, which only a restart
     * sets. Per-tick damage is the power times 1.0 / dotCount.
     */
    public int dotCount;
    /**
     * Ticks still owed in the current round. A restart sets it to dotCount, each tick lowers it by
     * one, and it is forced to 0 when a tick finds no caught actors. If it is above 1 when the
     * next hit lands, that part of the round is unspent and is dealt as one lump before the
     * restart.
     */
    public int dotCountLeft;
    /**
     * Calls to skip between two ticks, computed in configure. Ticks come every dotDelay + 1 calls.
     * With dotDelay 12 a round deals a tick, spends the next 12 calls only counting down, then
     * deals the next tick.
     */
    public int dotDelay;
    /**
     * Countdown to the next tick. A restart sets it to 0, so the first tick of a new round comes
     * on the very next damage-over-time pass, which in targetHitDamage and splashDamage is the
     * same call. After each tick it is reset to dotDelay.
     */
    public int dotDelayLeft;
    /**
     * Crit state of the running round, fixed when the round starts. Every tick of that round
     * doubles the power while this is true. A flush of the unspent share at the next hit also
     * reads this old value, before the field is overwritten with the new hit's crit.
     */
    public boolean isCrit;
    /**
     * Gates the turret part of tick: recharge, start delay, firing and the suicide countdown. It
     * is cleared once the suicide counter reaches suicideAfterHitDelay. After that, tick only
     * keeps an unfinished round going and then marks the building disabled.
     */
    public boolean isEnabled;
    /**
     * True from the moment a damage-over-time trap fires until the hit lands. targetHitDamage,
     * splashDamage and initDotDamage clear it when they restart the round. While it is set, a
     * disarmed trap does not mark its building disabled, so a bullet still in flight can land and
     * its round can still run.
     */
    public boolean isWaitingForDotInit;

    /**
     * Builds a working instance. The parent part is first created empty, and then the static
     * constructor below initialises this level and the parent, in that order.
     */
    public TrapAttackBehavior(Actor actor) {
        super(EmptyObject.EMPTY);
        TrapAttackBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TrapAttackBehavior(this, actor);
    }

    /**
     * Builds an instance with no initialisation at all, so every field keeps its Java default:
     * isEnabled false, dotCount 0, affectedActors null. __hx_createEmpty uses it.
     */
    public TrapAttackBehavior(EmptyObject empty) {
        super(EmptyObject.EMPTY);
    }

    /**
     * Reflection entry point that returns an uninitialised instance through the EmptyObject
     * constructor.
     */
    public static Object __hx_createEmpty() {
        return new TrapAttackBehavior(EmptyObject.EMPTY);
    }

    /**
     * Reflection entry point that builds a full instance from an argument array. Element 0 must be
     * the owning Actor, or the cast fails.
     */
    public static Object __hx_create(Array arr) {
        return new TrapAttackBehavior(((Actor) (arr.__get(0))));
    }

    /**
     * Sets this level's field before running the parent's initialisation for the same instance.
     * Other fields keep their Java defaults unless the parent constructor changes them, so
     * dotCount stays 0 and damage over time stays off until configure raises it.
     */
    public static void __hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TrapAttackBehavior(TrapAttackBehavior __hx_this, Actor actor) {
        // Enabled from the start: tick runs the turret part only while this is set, and the
        // suicide delay clears it once the trap is spent.
        __hx_this.isEnabled = true;
        // Turret initialisation for this instance and actor; this level adds no other setup after
        // it.
        TurretAttackBehavior.__hx_ctor_nortavo_haxe_battle_actors_behaviors_attack_TurretAttackBehavior(__hx_this, actor);
    }

    @Override
    public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        // Dynamic read access by name. State fields return their current value, with ints and
        // booleans boxed. Method names return a new Closure bound to this instance, created on
        // every lookup. Any other name, including every field the parent declares, falls through
        // to TurretAttackBehavior.
        switch (field) {
            case "affectedActors":
                return this.affectedActors;
            case "dotCount":
                return this.dotCount;
            case "dotCountLeft":
                return this.dotCountLeft;
            case "dotDelay":
                return this.dotDelay;
            case "dotDelayLeft":
                return this.dotDelayLeft;
            case "isCrit":
                return this.isCrit;
            case "isEnabled":
                return this.isEnabled;
            case "isWaitingForDotInit":
                return this.isWaitingForDotInit;
            case "tick":
                return new Closure(this, "tick");
            case "triggerFireEvent":
                return new Closure(this, "triggerFireEvent");
            case "setTarget":
                return new Closure(this, "setTarget");
            case "setAttackTarget":
                return new Closure(this, "setAttackTarget");
            case "configure":
                return new Closure(this, "configure");
            case "isTrap":
                return new Closure(this, "isTrap");
            case "splashDamage":
                return new Closure(this, "splashDamage");
            case "startAttack":
                return new Closure(this, "startAttack");
            case "targetDamage":
                return new Closure(this, "targetDamage");
            case "targetHitDamage":
                return new Closure(this, "targetHitDamage");
            case "applyDotDamage":
                return new Closure(this, "applyDotDamage");
            case "hitTarget":
                return new Closure(this, "hitTarget");
            case "initDotDamage":
                return new Closure(this, "initDotDamage");
            case "applyTrapRoundDamage":
                return new Closure(this, "applyTrapRoundDamage");
            case "startNextAttack":
                return new Closure(this, "startNextAttack");
            case "tryDamageAffectedTargets":
                return new Closure(this, "tryDamageAffectedTargets");
            default:
                break;
        }

        return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
    }

    @Override
    public double __hx_getField_f(String field, boolean throwErrors, boolean handleProperties) {
        // Numeric read access for the four int fields, widened to double. The boolean fields and
        // the actor list are not numeric here and are passed to the parent.
        switch (field) {
            case "dotCount":
                return this.dotCount;
            case "dotCountLeft":
                return this.dotCountLeft;
            case "dotDelay":
                return this.dotDelay;
            case "dotDelayLeft":
                return this.dotDelayLeft;
            default:
                break;
        }

        return super.__hx_getField_f(field, throwErrors, handleProperties);
    }

    @Override
    public void __hx_getFields(Array<String> baseArr) {
        // Appends this level's field names ahead of the parent's. Only state fields are listed;
        // method names are not.
        baseArr.push("affectedActors");
        baseArr.push("dotCount");
        baseArr.push("dotCountLeft");
        baseArr.push("dotDelay");
        baseArr.push("dotDelayLeft");
        baseArr.push("isCrit");
        baseArr.push("isEnabled");
        baseArr.push("isWaitingForDotInit");
        super.__hx_getFields(baseArr);
    }

    @Override
    public Object __hx_invokeField(String field, Array dynargs) {
        // Dynamic call by name. Methods that override the parent are handed to
        // Runtime.slowCallField. The methods this class adds are called directly with arguments
        // unpacked from dynargs, and return null because they are void.
        switch (field) {
            case "tick":
            case "triggerFireEvent":
            case "setTarget":
            case "setAttackTarget":
            case "configure":
            case "isTrap":
            case "splashDamage":
            case "startAttack":
            case "targetDamage":
            case "targetHitDamage":
                return Runtime.slowCallField(this, field, dynargs);
            case "applyDotDamage":
                this.applyDotDamage(((LifeBehavior) (dynargs.__get(0))), Runtime.toDouble(dynargs.__get(1)), Runtime.toBool(dynargs.__get(2)), dynargs.__get(3));
                return null;
            case "hitTarget":
                this.hitTarget();
                return null;
            case "initDotDamage":
                // The crit flag is passed raw, so null reaches initDotDamage and counts as no
                // crit.
                this.initDotDamage(dynargs.__get(0));
                return null;
            case "applyTrapRoundDamage":
                // Same for the round's crit flag: passed raw, with null meaning no crit.
                this.applyTrapRoundDamage(dynargs.__get(0));
                return null;
            case "startNextAttack":
                this.startNextAttack();
                return null;
            case "tryDamageAffectedTargets":
                // Converted at once, because tryDamageAffectedTargets takes a primitive boolean.
                this.tryDamageAffectedTargets(Runtime.toBool(dynargs.__get(0)));
                return null;
            default:
                break;
        }

        // Any other name is dispatched by the parent.
        return super.__hx_invokeField(field, dynargs);
    }

    @Override
    public Object __hx_setField(String field, Object value, boolean handleProperties) {
        // Dynamic write access. Ints are converted with Runtime.toInt and booleans with
        // Runtime.toBool before storing, and the value object as given is returned to the caller.
        // Names not declared here go to the parent.
        switch (field) {
            case "affectedActors":
                this.affectedActors = ((Array<Actor>) (value));
                return value;
            case "dotCount":
                this.dotCount = Runtime.toInt(value);
                return value;
            case "dotCountLeft":
                this.dotCountLeft = Runtime.toInt(value);
                return value;
            case "dotDelay":
                this.dotDelay = Runtime.toInt(value);
                return value;
            case "dotDelayLeft":
                this.dotDelayLeft = Runtime.toInt(value);
                return value;
            case "isCrit":
                this.isCrit = Runtime.toBool(value);
                return value;
            case "isEnabled":
                this.isEnabled = Runtime.toBool(value);
                return value;
            case "isWaitingForDotInit":
                this.isWaitingForDotInit = Runtime.toBool(value);
                return value;
            default:
                break;
        }

        return super.__hx_setField(field, value, handleProperties);
    }

    @Override
    public double __hx_setField_f(String field, double value, boolean handleProperties) {
        // Numeric write access for the int fields. The double is narrowed with an int cast, which
        // truncates toward zero: 2.9 stores 2 and -2.9 stores -2. The double as given is returned.
        switch (field) {
            case "dotCount":
                this.dotCount = ((int) (value));
                return value;
            case "dotCountLeft":
                this.dotCountLeft = ((int) (value));
                return value;
            case "dotDelay":
                this.dotDelay = ((int) (value));
                return value;
            case "dotDelayLeft":
                this.dotDelayLeft = ((int) (value));
                return value;
            default:
                break;
        }

        return super.__hx_setField_f(field, value, handleProperties);
    }

    /**
     * Deals one hit to a single target. A target without life, or with hp at or below 0, misses
     * without any roll; otherwise each evasion crystal on the target may cancel the hit. A landed
     * hit deals the boosted, skill-modified power, doubled when fullHit is true, times multiplier
     * and rounded. If effects is true, it then creates and merges each effect from targetEffects.
     * None of the damage-over-time fields are read or changed here.
     */
    public final void applyDotDamage(LifeBehavior target, double multiplier, boolean effects, Object fullHit) {
        // fullHit is optional: null reads as false, and any other value is converted with
        // Runtime.toBool.
        final boolean doubleHit = haxe.lang.Runtime.eq(fullHit, null) ? false : haxe.lang.Runtime.toBool(fullHit);

        boolean ghost;
        final Actor ta = target.actor;
        final Actor a = this.actor;

        // A missing life behavior counts as a dead target. The miss is decided before the crystal
        // scan, so a dead target consumes no random roll and leaves the battle seed untouched.
        if (ta.life != null) {
            ghost = (ta.life.hp <= 0);
        } else {
            ghost = true;
        }

        boolean miss = false;
        if (ghost) {
            miss = true;
        } else {
            // Only evasion crystals act here; a criticalHitChance crystal on the target is
            // skipped. Evasion crystals are rolled in list order and the first success ends the
            // scan. A target with two evasion crystals therefore gets up to two chances, but at
            // most one crystal event.
            final Array crystals = ta.crystals;
            crystalLoop:
            for (int i = 0; i < crystals.length; i++) {
                final CrystalConfig c = (CrystalConfig) crystals.__get(i);
                switch (haxe.lang.Runtime.toString(c.effect)) {
                    case "criticalHitChance": {
                        break;
                    }
                    case "evasionChance": {
                        // The chance depends on the town hall level of the trap's owner, not on
                        // the target's own level.
                        final int num = a.owner.townHallLevel;
                        // lastCalculatedChance is cached on the crystal config. It is recomputed
                        // only when the town hall level it was built for differs, so hits from
                        // owners of the same level skip the formula.
                        if (c.lastEnemyTownHalllevel != num) {
                            c.lastEnemyTownHalllevel = num;
                            final int nextLevel = c.level + 1;
                            final int threshold = num - 4;
                            // Worked example: crystal level 6 against town hall 8 gives threshold
                            // 4. The upper branch yields 1/(min(6, 7 - 4) + 1) * (min(5, 6 - 4) +
                            // 1) * 0.28 = 1/4 * 3 * 0.28 = 0.21. A crystal of level 3 falls below
                            // the threshold and takes the lower branch: 0.28 * (1/(1 + 1)) / 1.3 ≈
                            // 0.1077.
                            final double calc1 = c.level >= threshold
                                    ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - threshold)) + 1.0)
                                    * (Math.max(-5.0, Math.min(5.0, c.level - threshold)) + 1.0) * 0.28
                                    : 0.28
                                    * (1.0 / (Math.max(-5.0, Math.min(5.0, threshold - c.level)) + 1.0) / 1.3);
                            final double calc2 = c.level;
                            // Stored as an integer out of 10000. For level 6 at town hall 8 this
                            // is round((0.21 + 6/100) * 10000) = 2700, so a later roll below 2700
                            // evades.
                            c.lastCalculatedChance = (int) Math.round((calc1 + calc2 / 100.0) * 10000.0);
                        }

                        final int les = c.lastCalculatedChance;
                        final Battle b = ta.owner.battle;

                        // deterministic battle random
                        b.rndSeed = b.rndSeed * 131071 % 10000;
                        // A result that is a multiple of 25 is bumped by one. Without this step a
                        // seed of 0 would stay 0 on every roll, since 0 * 131071 % 10000 is 0.
                        if ((b.rndSeed % 25) == 0) {
                            b.rndSeed++;
                        }

                        // For a non-negative seed the compared value lies in 0..9999 and is never
                        // a multiple of 25. A chance of 2700 therefore evades on most values below
                        // 2700.
                        if (b.rndSeed < les) {
                            // An evasion reports a crystal event for the target and marks the hit
                            // as missed. The labelled break leaves the whole crystal loop, not
                            // only the switch.
                            final Dispatcher events = ta.owner.battle.events;
                            if (events._onCrystalEvent != null) {
                                events._onCrystalEvent.__hx_invoke2_o(ta.actorData.id, haxe.lang.Runtime.undefined,
                                        0.0, c.effect);
                            }
                            miss = true;
                            break crystalLoop;
                        }
                        break;
                    }
                    default: {
                    }
                }
            }
        }

        if (!miss) {
            // Power starts from the boost rules for this attacker and target. Each alive attack
            // skill, in list order, receives the previous result and may replace it. A skill that
            // returns a negative value makes the hit deal nothing, unless a later skill turns it
            // non-negative again.
            int baseDmg = BattleBoostMechanics.getFinalAttackPower(a, ta);

            if (a.skills != null) {
                final Skills skills = a.skills;
                if (skills.attackSkills != null) {
                    final Array attackSkills = skills.attackSkills;
                    for (int i = 0; i < attackSkills.length; i++) {
                        final Skill skill = (Skill) attackSkills.__get(i);
                        if (skill.isAlive) {
                            baseDmg = skill.onAttack(baseDmg, ta);
                        }
                    }
                }
            }

            // A negative final power deals no damage and also skips every effect. Zero still
            // passes, so a hit for 0 damage still applies its effects.
            if (baseDmg >= 0) {
                // Example: base 120 with fullHit gives 240. With multiplier 0.25 the target takes
                // Math.round(60.0) = 60; a product of 60.5 would round up to 61.
                final double dmg = doubleHit ? baseDmg * 2 : baseDmg;
                target.damage((int) Math.round(dmg * multiplier), this.damageType, a);

                // Effects are applied only when the caller asks for them and targetEffects is not
                // null.
                if (effects && (this.targetEffects != null)) {
                    final Array targetEffects = this.targetEffects;
                    for (int i = 0; i < targetEffects.length; i++) {
                        final EffectConfig config = (EffectConfig) targetEffects.__get(i);
                        final Actor from = this.actor;
                        final Actor to = target.actor;
                        // If either end is missing, this config is skipped without creating an
                        // effect.
                        if ((from == null) || (to == null)) {
                            continue;
                        }

                        final Effect effect1;
                        // effectType picks the class: 1 movement speed, 2 attack speed, 3 visual,
                        // 4 invisibility, 5 counter, 6 stun. Any other value throws a wrapped
                        // NotImplementedException. That ends this call after the damage has been
                        // dealt and after any earlier configs were merged.
                        switch (config.effectType) {
                            case 1: {
                                effect1 = new MovementSpeedEffect(from, to);
                                break;
                            }
                            case 2: {
                                effect1 = new AttackSpeedEffect(from, to);
                                break;
                            }
                            case 3: {
                                effect1 = new VisualEffect(from, to);
                                break;
                            }
                            case 4: {
                                effect1 = new InvisibilityEffect(from, to);
                                break;
                            }
                            case 5: {
                                effect1 = new CounterEffect(from, to);
                                break;
                            }
                            case 6: {
                                effect1 = new StunEffect(from, to);
                                break;
                            }
                            default: {
                                throw HaxeException.wrap(new NotImplementedException(null,
                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                        new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                        "EffectConfig.hx", "createEffect"}, new String[]{"lineNumber"},
                                        new double[]{73.0})));
                            }
                        }

                        // The effect is configured from its config before the grouping below reads
                        // its type, group and duration fields.
                        effect1.configure(config);

                        final Effects effects1;
                        // A building target is added to its owner's buildingsToActivate. The owner
                        // is cast to Defender, and the list is created on first use. The push has
                        // no duplicate check, so every effect applied adds the building once more.
                        // The building's own effects then hold the groups; other actors use their
                        // effects field.
                        if (haxe.lang.Runtime.valEq(to.actorData.kind, "building")) {
                            final Building b = (Building) to;
                            final Defender d = (Defender) b.owner;
                            if (d.buildingsToActivate == null) {
                                d.buildingsToActivate = new Array<>();
                            }

                            d.buildingsToActivate.push(b);
                            effects1 = b.effects;
                        } else {
                            effects1 = to.effects;
                        }

                        // Finds the group whose current best has both the same type and the same
                        // group number as the new effect. Only the first match is used.
                        EffectGroup g = null;
                        final Array groups = effects1.groups;
                        for (int j = 0; j < groups.length; j++) {
                            final EffectGroup candidate = (EffectGroup) groups.__get(j);
                            if (candidate.best.type == effect1.type && candidate.best.group == effect1.group) {
                                g = candidate;
                                break;
                            }
                        }

                        // With no matching group, the effect starts a group of its own and is
                        // applied below without any comparison.
                        if (g == null) {
                            g = new EffectGroup(effect1);
                            effects1.groups.push(g);
                        } else {
                            boolean added;
                            // ungrouped effects and type 5 keep one entry per owner
                            if ((g.best.group < 0) || (g.best.type == 5)) {
                                // An entry from the same owner takes the new duration, even a
                                // shorter one, fires a prolonged event, and the new effect is
                                // dropped. Otherwise the new effect is appended beside the others
                                // and reported as added and applied.
                                added = true;
                                final Array applied = g.appliedEffects;
                                for (int k = 0; k < applied.length; k++) {
                                    final Effect ea = (Effect) applied.__get(k);
                                    if (ea.owner != effect1.owner) {
                                        continue;
                                    }

                                    ea.durationTicks = effect1.durationTicks;
                                    ea.infiniteDuration = effect1.infiniteDuration;
                                    final Dispatcher events = ea.owner.owner.battle.events;
                                    if (events._onEffectProlonged != null) {
                                        events._onEffectProlonged.__hx_invoke2_o(ea.id, haxe.lang.Runtime.undefined,
                                                ea.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = false;
                                    break;
                                }

                                if (added) {
                                    g.appliedEffects.push(effect1);
                                    final Dispatcher events = effect1.owner.owner.battle.events;
                                    final String typeName = EffectType_Impl_.toString(effect1.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.target.actorData.id,
                                                haxe.lang.Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null) {
                                        events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                                effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                }
                            } else if (g.appliedEffects.length == 0) {
                                g.best = effect1;
                                g.appliedEffects.push(effect1);
                                final Dispatcher events = effect1.owner.owner.battle.events;
                                final String typeName = EffectType_Impl_.toString(effect1.type);
                                if (events._onEffectAdded != null) {
                                    events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                            0.0, typeName, effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                if (events._onEffectApplied != null) {
                                    events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                            0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                            effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                }
                                added = true;
                            } else {
                                // The sign of best.compare(effect) decides the case. Zero or
                                // positive keeps the current best; negative makes the new effect
                                // the best.
                                final int compare = g.best.compare(effect1);
                                if (compare >= 0) {
                                    added = false;
                                    final Effect best = g.best;
                                    // the new effect only matters if it lasts longer than the current best
                                    if ((!best.infiniteDuration && effect1.durationTicks > best.durationTicks)
                                            || (effect1.infiniteDuration && !best.infiniteDuration)) {
                                        // With a nonzero result and a longer duration, the new
                                        // effect may join as an extra entry. The scan below skips
                                        // the best itself and checks every other entry for
                                        // something that blocks or absorbs it.
                                        if (compare != 0) {
                                            added = true;
                                            Array toRemove = null;
                                            final Array applied = g.appliedEffects;
                                            for (int k = 0; k < applied.length; k++) {
                                                final Effect ea1 = (Effect) applied.__get(k);
                                                if (ea1 == g.best) {
                                                    continue;
                                                }

                                                // If another entry compares positive and lasts
                                                // longer than the new effect, the new effect is
                                                // blocked. If it compares negative, it stays unless
                                                // the new effect outlasts it, in which case it is
                                                // queued for removal. If it compares equal, it takes
                                                // the longer duration and the new effect is dropped.
                                                final int cr = ea1.compare(effect1);
                                                if (cr > 0) {
                                                    if ((effect1.infiniteDuration || ea1.durationTicks <= effect1.durationTicks)
                                                            && (!ea1.infiniteDuration || effect1.infiniteDuration)) {
                                                        continue;
                                                    }
                                                    added = false;
                                                    break;
                                                }

                                                if (cr != 0) {
                                                    if ((ea1.infiniteDuration || effect1.durationTicks <= ea1.durationTicks)
                                                            && (!effect1.infiniteDuration || ea1.infiniteDuration)) {
                                                        continue;
                                                    }
                                                    if (toRemove == null) {
                                                        toRemove = new Array<>();
                                                    }
                                                    toRemove.push(ea1);
                                                    continue;
                                                }

                                                if ((!ea1.infiniteDuration && effect1.durationTicks > ea1.durationTicks)
                                                        || (effect1.infiniteDuration && !ea1.infiniteDuration)) {
                                                    ea1.durationTicks = effect1.durationTicks;
                                                    ea1.infiniteDuration = effect1.infiniteDuration;
                                                    final Dispatcher events = ea1.owner.owner.battle.events;
                                                    if (events._onEffectProlonged != null) {
                                                        events._onEffectProlonged.__hx_invoke2_o(ea1.id,
                                                                haxe.lang.Runtime.undefined, ea1.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                added = false;
                                                break;
                                            }

                                            if (added) {
                                                g.appliedEffects.push(effect1);
                                            }

                                            // Removals wait until the scan is over, so the list
                                            // being walked is never changed under it.
                                            if (toRemove != null) {
                                                for (int k = 0; k < toRemove.length; k++) {
                                                    final Effect ea2 = (Effect) toRemove.__get(k);
                                                    g.appliedEffects.remove(ea2);
                                                }
                                            }
                                        } else {
                                            // Equal rank: only the best's timer takes the new
                                            // duration and a prolonged event fires. The new effect
                                            // itself is never stored.
                                            final Effect best1 = g.best;
                                            best1.durationTicks = effect1.durationTicks;
                                            best1.infiniteDuration = effect1.infiniteDuration;
                                            final Dispatcher events = best1.owner.owner.battle.events;
                                            if (events._onEffectProlonged != null) {
                                                events._onEffectProlonged.__hx_invoke2_o(best1.id,
                                                        haxe.lang.Runtime.undefined, best1.target.actorData.id,
                                                        haxe.lang.Runtime.undefined);
                                            }
                                            if (g.best != null) {
                                                Array toRemove1 = null;
                                                final Array applied = g.appliedEffects;
                                                for (int k = 0; k < applied.length; k++) {
                                                    final Effect ea3 = (Effect) applied.__get(k);
                                                    // Prunes every other entry the best now outlasts. An
                                                    // infinite best removes all of them. A finite best
                                                    // of 100 ticks removes a finite 80-tick or 100-tick
                                                    // entry, but keeps a 120-tick or infinite one.
                                                    if ((ea3 != g.best) && (g.best.infiniteDuration
                                                            || (!ea3.infiniteDuration && g.best.durationTicks >= ea3.durationTicks))) {
                                                        if (toRemove1 == null) {
                                                            toRemove1 = new Array<>();
                                                        }
                                                        toRemove1.push(ea3);
                                                    }
                                                }

                                                if (toRemove1 != null) {
                                                    for (int k = 0; k < toRemove1.length; k++) {
                                                        final Effect ea4 = (Effect) toRemove1.__get(k);
                                                        g.appliedEffects.remove(ea4);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The new effect takes over as best. The old best's removal
                                    // event is only sent while its target is still alive, and the
                                    // old best stays in appliedEffects unless the prune below
                                    // removes it.
                                    final Effect best = g.best;
                                    final Actor bestTarget = best.target;
                                    if ((bestTarget.life != null) && (bestTarget.life.hp > 0)) {
                                        final Dispatcher events = best.owner.owner.battle.events;
                                        if (events._onEffectRemoved != null) {
                                            events._onEffectRemoved.__hx_invoke2_o(best.id,
                                                    haxe.lang.Runtime.undefined, best.target.actorData.id,
                                                    haxe.lang.Runtime.undefined);
                                        }
                                    }

                                    g.best = effect1;
                                    if (g.best != null) {
                                        Array toRemove2 = null;
                                        final Array applied = g.appliedEffects;
                                        for (int k = 0; k < applied.length; k++) {
                                            final Effect ea5 = (Effect) applied.__get(k);
                                            if ((ea5 != g.best) && (g.best.infiniteDuration
                                                    || (!ea5.infiniteDuration && g.best.durationTicks >= ea5.durationTicks))) {
                                                if (toRemove2 == null) {
                                                    toRemove2 = new Array<>();
                                                }
                                                toRemove2.push(ea5);
                                            }
                                        }

                                        if (toRemove2 != null) {
                                            for (int k = 0; k < toRemove2.length; k++) {
                                                final Effect ea6 = (Effect) toRemove2.__get(k);
                                                g.appliedEffects.remove(ea6);
                                            }
                                        }
                                    }

                                    g.appliedEffects.push(effect1);
                                    final Dispatcher events = effect1.owner.owner.battle.events;
                                    final String typeName = EffectType_Impl_.toString(effect1.type);
                                    if (events._onEffectAdded != null) {
                                        events._onEffectAdded.__hx_invoke3_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.target.actorData.id,
                                                haxe.lang.Runtime.undefined);
                                    }
                                    if (events._onEffectApplied != null) {
                                        events._onEffectApplied.__hx_invoke4_o(effect1.id, haxe.lang.Runtime.undefined,
                                                0.0, typeName, effect1.viewType, haxe.lang.Runtime.undefined,
                                                effect1.target.actorData.id, haxe.lang.Runtime.undefined);
                                    }
                                    added = true;
                                }
                            }

                            // A new effect that was dropped, merged or blocked leaves its group as
                            // it was, so no recomputation follows.
                            if (!added) {
                                g = null;
                            }
                        }

                        if (g == null) {
                            continue;
                        }

                        // Recomputes this effect type on the target in a fixed order: resetEffect
                        // on the new best, appendEffect for every contributing effect of the same
                        // type across all groups, then applyEffect on the best.
                        g.best.resetEffect();
                        final Array allGroups = effects1.groups;
                        for (int j = 0; j < allGroups.length; j++) {
                            final EffectGroup eg = (EffectGroup) allGroups.__get(j);
                            if (eg.best.type != g.best.type) {
                                continue;
                            }

                            // A numbered group that is not type 5 contributes only its best.
                            // Ungrouped and type 5 groups contribute every applied entry, since
                            // they keep one entry per owner.
                            if ((eg.best.group >= 0) && (eg.best.type != 5)) {
                                if (eg.best != null) {
                                    eg.best.appendEffect();
                                }

                                continue;
                            }

                            final Array applied = eg.appliedEffects;
                            for (int k = 0; k < applied.length; k++) {
                                final Effect ea7 = (Effect) applied.__get(k);
                                ea7.appendEffect();
                            }
                        }

                        g.best.applyEffect();
                    }
                }
            }
        }
    }

    /**
     * Called once per battle tick. It first advances any running damage-over-time round, whether
     * or not the trap is still enabled, so a round keeps ticking after the trap has disarmed
     * itself. Then, if still enabled, it runs the recharge, start delay, firing and suicide
     * countdown.
     */
    @Override
    public void tick() {
        if (this.dotCountLeft > 0) {
            // damage over time mechanic
            if (this.dotDelayLeft > 0) {
                // Between ticks only this countdown moves; the caught list, the count and the crit
                // state stay as they are.
                this.dotDelayLeft--;
            } else {
                // Ticks here deal damage only. Unlike the ticks inside targetHitDamage,
                // splashDamage or tryDamageAffectedTargets(true), they never apply target effects.
                if (this.affectedActors != null && (this.affectedActors.length > 0)) {
                    Array<Actor> array = this.affectedActors;
                    for (int i = 0; i < array.length; i++) {
                        Actor affected = array.__get(i);
                        boolean missed = false;
                        LifeBehavior life = affected.life;
                        Actor victim = life.actor;

                        // dead or already destroyed victims take no damage
                        if ((victim.life == null) || (victim.life.hp <= 0)) {
                            missed = true;
                        }
                        if (!missed) {
                            // The victim's evasion crystals are rolled against the trap owner's
                            // town hall level, as for a single hit. A success reports a crystal
                            // event and spares this victim only; the rest of the list is still
                            // damaged in the same pass.
                            Array crystals = victim.crystals;
                            {
                                int i1 = 0;
                                crystalLoop:
                                while (i1 < crystals.length) {
                                    CrystalConfig crystal = ((CrystalConfig) (crystals.__get(i1)));
                                    ++i1;
                                    // evasion functionality
                                    String effect = Runtime.toString(crystal.effect);
                                    // The switch runs on String.hashCode, and each case confirms
                                    // the name with equals, so another string sharing a hash falls
                                    // through with no effect.
                                    switch (effect.hashCode()) {
                                    case -619263975:
                                        if (effect.equals("evasionChance")) {
                                            // Chance to evade the hit. Depends on the crystal level relative to
                                            // the attacker's town hall level; cached until that level changes.
                                            int enemyTownHallLevel = this.actor.owner.townHallLevel;

                                            if (crystal.lastEnemyTownHalllevel != (enemyTownHallLevel)) {
                                                crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
                                                double chance;

                                                // Example: level 10 against town hall 5 gives base
                                                // level 1. The factors are 1/(min(6, 11 - 1) + 1) =
                                                // 1/7 and min(5, 10 - 1) + 1 = 6, so chance is 6/7.
                                                // After the 0.28 factor and level/100, the stored
                                                // value is round((0.24 + 0.10) * 10000) = 3400.
                                                if (crystal.level >= (enemyTownHallLevel - 4)) {
                                                    chance = (1.0 / ((1 + java.lang.Math.max(-4.0, (java.lang.Math.min(
                                                            6.0, ((crystal.level + 1) - (enemyTownHallLevel - 4))))))))
                                                            * ((1 + java.lang.Math
                                                                    .max(-5.0, java.lang.Math.min(5.0, (crystal.level - (enemyTownHallLevel - 4))))));
                                                } else {
                                                    // Below the base level the chance shrinks with the
                                                    // gap. A gap of 1 gives 1/2/1.3 ≈ 0.385 before the
                                                    // 0.28 factor; a gap of 5 or more is capped at
                                                    // 1/6/1.3 ≈ 0.128.
                                                    chance = ((1.0 / ((1 + java.lang.Math.max(-5.0,
                                                            java.lang.Math.min(5.0, ((enemyTownHallLevel - 4) - crystal.level))))))
                                                            / 1.3);
                                                }
                                                crystal.lastCalculatedChance = ((int) Math
                                                        .round((chance * 0.28 + crystal.level / 100.0) * 10000));
                                            }
                                            int chance1 = crystal.lastCalculatedChance;
                                            Battle battle = victim.owner.battle;
                                            {
                                                battle.rndSeed = (battle.rndSeed * 131071) % 10000;
                                                if ((battle.rndSeed % 25) == 0) {
                                                    battle.rndSeed++;
                                                }
                                                if ((battle.rndSeed < chance1)) {
                                                    // evasion happens
                                                    Dispatcher events = victim.owner.battle.events;

                                                    if (events._onCrystalEvent != null) {
                                                        events._onCrystalEvent.__hx_invoke2_o(
                                                                victim.actorData.id, Runtime.undefined, 0.0, crystal.effect);
                                                    }
                                                    missed = true;
                                                    break crystalLoop;
                                                }
                                            }
                                        }
                                        break;
                                    case -564059192:
                                        // A criticalHitChance crystal on the victim has no effect
                                        // here; crit rolls use the attacker's crystals when the
                                        // hit is fired.
                                        if (effect.equals("criticalHitChance")) {
                                            // Chance to do double damage.
                                        }
                                    }
                                }
                            }
                        }
                        if (!missed) {
                            // Power is recomputed on every tick, so whatever the boost rules and
                            // skills return at that moment decides each tick's damage, not their
                            // values when the round started.
                            int amount = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);

                            if (this.actor.skills != null) {
                                Skills skills = this.actor.skills;
                                Actor target1 = life.actor;

                                if (skills.attackSkills != null) {
                                    Array attackSkills = skills.attackSkills;
                                    {
                                        int i2 = 0;
                                        while (i2 < attackSkills.length) {
                                            Skill skill = ((Skill) (attackSkills.__get(i2)));
                                            ++i2;
                                            if (skill.isAlive) {
                                                amount = skill.onAttack(amount, target1);
                                            }
                                        }
                                    }
                                }
                            }
                            if (amount >= 0) {
                                // The round's crit doubles the whole power before it is split into
                                // a share.
                                if (this.isCrit) {
                                    amount *= 2;
                                }
                                // Example: power 100 with a crit becomes 200, and with dotCount 4
                                // each tick deals round(0.25 * 200) = 50, so four ticks deal 200.
                                // Rounding each share can change the total: power 100 over 3 ticks
                                // deals 33 per tick, 99 in all.
                                double share = (1.0 / this.dotCount);
                                double power = amount;
                                life.damage(((int) Math.round((share * power))), this.damageType,
                                        this.actor);
                            }
                        }
                    }
                    // The count and delay are reset only after every caught actor has been
                    // handled, so all of them are hit in the same call.
                    --this.dotCountLeft;
                    this.dotDelayLeft = (this.dotDelay);
                } else {
                    // With no caught actors the round ends at once; a later hit starts a fresh
                    // one.
                    this.dotCountLeft = 0;
                }
            }
        }
        // Turret part. While recharging, it counts down and re-checks the target when the recharge
        // runs out. Otherwise, while a start delay runs, it counts down and fires when the delay
        // reaches 0. With neither running, it keeps a valid target or looks for a new one.
        if (this.isEnabled) {
            if (this.rechargeTicksLeft > 0) {
                --this.rechargeTicksLeft;
                if (this.rechargeTicksLeft <= 0) {
                    // With unaffectedTargetPriority the previous target is never kept: it becomes
                    // lastTarget and findTarget runs again.
                    if (this.unaffectedTargetPriority) {
                        // Recharge ended, Stop tracking last target
                        this.lastTarget = this.target;
                        this.target = null;
                        this.findTarget();
                    } else {
                        // First check if current target is good for attack
                        if (!this.checkTarget(this.target)) {
                            this.lastTarget = this.target;
                            this.target = null;
                            this.supporting = false;
                        }
                        // If target is lost, find a new one
                        if (this.target == null) {
                            this.findTarget();
                        }
                    }
                }
            } else {
                if (this.startDelayTicksLeft > 0) {
                    // The shot is fired on the call that takes the start delay from 1 to 0. If the
                    // target was lost by then, nothing is fired and no recharge starts, so the
                    // next call goes straight to target selection.
                    --this.startDelayTicksLeft;
                    if (this.startDelayTicksLeft <= 0) {
                        if (this.target != null) {
                            // For damage-over-time traps, marks the hit as in flight so the
                            // disabling branch below waits for it. targetHitDamage, splashDamage
                            // or initDotDamage clears it when the round restarts.
                            this.isWaitingForDotInit = (this.dotCount > 1);
                            if (this.isRanged) {
                                // Bullets are reused from a shared pool. The pool's length is
                                // lowered first and the slot at that index is taken. An empty pool
                                // or an empty slot yields a new Bullet.
                                ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
                                Bullet bullet;

                                if (pool.length > 0) {
                                    pool.length--;
                                    bullet = pool.__pool.__get(pool.length);
                                } else {
                                    bullet = null;
                                }
                                if (bullet == null) {
                                    bullet = new Bullet();
                                }

                                // Each bullet takes a fresh id from the shared counter. Unlike the
                                // melee branch, no triggerFireEvent call is made here; the bullet
                                // is flagged with sendFireEvent instead.
                                bullet.id = AttackBehavior.idAutoIncrement++;
                                bullet.attack = this;
                                bullet.sendFireEvent = true;
                                // The bullet is fully set up, including its target, before it
                                // joins the battle's bullet list.
                                bullet.initialize(this.bulletSpeed, this.bulletSplashRadius);
                                bullet.delayTicksLeft = 0;
                                bullet.target = this.target;
                                this.actor.owner.battle.bullets.bullets.push(bullet);
                            } else {
                                // Melee: the attacker's own criticalHitChance crystals are rolled
                                // before the hit, and evasion crystals on the attacker are
                                // ignored.
                                boolean crit = false;
                                final Actor attacker = this.actor;
                                final Actor victim = this.target;
                                Array crystals = attacker.crystals;
                                {
                                    int i = 0;
                                    crystalLoop:
                                    while (i < crystals.length) {
                                        CrystalConfig crystal = ((CrystalConfig) (crystals.__get(i)));
                                        ++i;
                                        String effect = Runtime.toString(crystal.effect);
                                        switch (effect.hashCode()) {
                                        case -619263975:
                                            if (effect.equals("evasionChance")) {
                                            }
                                            break;
                                        case -564059192:
                                            if (effect.equals("criticalHitChance")) {
                                                // Chance to do double damage. Depends on the crystal level relative
                                                // to the enemy town hall level; cached until that level changes.
                                                int enemyTownHallLevel = 0;

                                                // The opponent's town hall level comes from the
                                                // victim. Without a victim, a unit attacker uses the
                                                // defender's level and any other actor uses the
                                                // attacking side's level.
                                                if (victim != null) {
                                                    enemyTownHallLevel = victim.owner.townHallLevel;
                                                } else if (Runtime
                                                        .valEq(attacker.actorData.kind, Runtime.toString("unit"))) {
                                                    enemyTownHallLevel = attacker.owner.battle.defender.townHallLevel;
                                                } else {
                                                    enemyTownHallLevel = attacker.owner.battle.attacker.townHallLevel;
                                                }
                                                if (enemyTownHallLevel <= 0) {
                                                    break;
                                                }
                                                // Same cache rule as for evasion: the chance is
                                                // rebuilt only for a new opponent town hall level.
                                                if (crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {
                                                    crystal.lastEnemyTownHalllevel = enemyTownHallLevel;
                                                    double chance;

                                                    // Example: crystal level 4 against town hall 8 sits
                                                    // exactly on base level 4. The factors are 1/(1 + 1)
                                                    // and (0 + 1), so chance is 0.5 * 0.28 = 0.14,
                                                    // stored as round((0.14 + 0.04) * 10000) = 1800.
                                                    if (crystal.level >= (enemyTownHallLevel - 4)) {
                                                        chance = (((1.0 / ((1
                                                                + java.lang.Math.max(-4.0, (java.lang.Math.min(6.0,
                                                                        ((crystal.level + 1) - (enemyTownHallLevel - 4))))))))
                                                                * ((1 + java.lang.Math.max(-5.0, java.lang.Math.min(5.0,
                                                                        (crystal.level - (enemyTownHallLevel - 4)))))))
                                                                * 0.28);
                                                    } else {
                                                        chance = (((1.0 / (((1
                                                                + java.lang.Math.max(-5.0, java.lang.Math.min(5.0,
                                                                        ((enemyTownHallLevel - 4) - crystal.level))))))
                                                                / 1.3))
                                                                * 0.28);
                                                    }
                                                    crystal.lastCalculatedChance = ((int) Math
                                                            .round((chance + crystal.level / 100.0) * 10000));
                                                }
                                                int chance1 = crystal.lastCalculatedChance;
                                                Battle battle2 = attacker.owner.battle;
                                                {
                                                    // The crit roll draws from the same battle seed as
                                                    // every evasion roll, so it shifts all later rolls
                                                    // too.
                                                    battle2.rndSeed = (battle2.rndSeed * 131071) % 10000;
                                                    if ((battle2.rndSeed % 25) == 0) {
                                                        battle2.rndSeed++;
                                                    }
                                                    if ((battle2.rndSeed < chance1)) {
                                                        // critical hit happens
                                                        Dispatcher events2 = attacker.owner.battle.events;

                                                        if (events2._onCrystalEvent != null) {
                                                            events2._onCrystalEvent.__hx_invoke2_o(attacker.actorData.id,
                                                                    Runtime.undefined, 0.0, crystal.effect);
                                                        }

                                                        crit = true;
                                                        break crystalLoop;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Apply instant damage attack (no projectile)
                                this.targetHitDamage(this.target, crit);
                                // A null bullet makes triggerFireEvent report a delay of 0 and
                                // take a fresh fire id.
                                this.triggerFireEvent(this.target, ((Bullet) (null)));
                            }
                            // Check if target is good for attack, if not stop attacking:
                            if (!this.checkTarget(this.target)) {
                                this.lastTarget = this.target;
                                this.target = null;
                                // End supporting, stay in default idle state
                                this.supporting = false;
                            }
                            // A wall target is dropped when the unit's path to it is no longer valid
                            if ((this.target != null) && (Runtime.valEq(this.target.actorData.kind,
                                    Runtime.toString("building"))
                                    && Runtime.valEq(
                                            (((Building) (Building) (this.target)).data.buildingKind),
                                            Runtime.toString("wall")))) {
                                Unit unit = ((Unit) ((Unit) (this.actor)));

                                if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid()) {
                                    unit.movement.clearPath();
                                    this.lastTarget = this.target;
                                    this.target = null;
                                }
                            }
                            // Initiate recharge period
                            double rechargeTicks = (this.rechargeTicksInterval / this.speedFactor);
                            // Example: an interval of 60 ticks with speedFactor 1.5 gives
                            // round(40.0) = 40 ticks, so a faster trap recharges sooner.
                            this.rechargeTicksLeft = (int) Math.round(rechargeTicks);
                            this.attackedTarget = null;
                            // Support suicide after hit
                            if (this.suicideAfterHitDelay >= 0 && (this.suicideTicks <= 0)) {
                                // A negative suicideAfterHitDelay leaves the counter alone.
                                // Otherwise a counter at or below 0 restarts at 0, while one
                                // already running keeps counting, so a second hit does not
                                // postpone the end.
                                this.suicideTicks = 0;
                            }
                        }
                    }
                } else {
                    // With no recharge interval, the target is re-checked on every call that is
                    // outside a start delay.
                    if (this.rechargeTicksInterval <= 0) {
                        if (this.unaffectedTargetPriority) {
                            // Stop tracking last target
                            this.lastTarget = this.target;
                            this.target = null;
                            // find new target
                            this.findTarget();
                        } else {
                            // First check if current target is good for attack
                            if (!this.checkTarget(this.target)) {
                                this.lastTarget = this.target;
                                this.target = null;
                                // End supporting, stay in default idle state
                                this.supporting = false;
                            }
                            // If target is lost, find a new one
                            if (this.target == null) {
                                this.findTarget();
                            }
                        }
                    } else {
                        // First check if current target is good for attack
                        if (!this.checkTarget(this.target)) {
                            this.lastTarget = this.target;
                            this.target = null;
                            // End supporting, stay in default idle state
                            this.supporting = false;
                        }
                        // If target is lost, find a new one
                        if (this.target == null) {
                            this.findTarget();
                        }
                    }
                }
            }
            // Suicide countdown; a negative counter means it was never armed. A hit arms it at 0
            // and the same call already raises it to 1. With suicideAfterHitDelay 0 or 1 the trap
            // disarms on the hit's own call; with 3 it disarms two calls later.
            if (this.suicideTicks < 0) {
                return;
            }
            ++this.suicideTicks;
            if (this.suicideTicks < this.suicideAfterHitDelay) {
                return;
            }
            // Disarming ends the turret part for good. A damage-over-time trap returns here and
            // leaves marking the building disabled to the branch below, once its round has ended.
            this.isEnabled = (false);
            if (this.dotCount > 1) {
                return;
            }
            // A trap without damage over time marks its building disabled right away and reports
            // the change to listeners.
            this.turret.disabled = true;
            Dispatcher events3 = this.turret.owner.battle.events;
            {
                if (events3._onBuildingDisabled != null) {
                    events3._onBuildingDisabled.__hx_invoke1_o(this.turret.actorData.id, Runtime.undefined);
                }
                return;
            }
        } else {
            // A disarmed damage-over-time trap waits while a hit is still in flight or ticks
            // remain. With no pending hit and dotCountLeft at 0, it marks the building disabled
            // and reports it.
            if (this.isWaitingForDotInit || (this.dotCountLeft >= 1)) {
                return;
            }
            this.turret.disabled = true;
            Dispatcher events = this.turret.owner.battle.events;
            {
                if (events._onBuildingDisabled != null) {
                    events._onBuildingDisabled.__hx_invoke1_o(this.turret.actorData.id, Runtime.undefined);
                }
                return;
            }
        }
    }

    /**
     * Reports a shot at target, with the expected travel time when a bullet carries it. A null
     * target sends nothing and consumes no id.
     */
    @Override
    public void triggerFireEvent(Actor target, Bullet bullet) {
        if (target != null) {
            // Travel delay is ceil(distanceLeft / speed * 50). Distance 6 at speed 2 gives 150,
            // and 5 at speed 3 gives ceil(83.33) = 84. A null bullet means an instant hit with a
            // delay of 0.
            int delayTicks = (bullet == null ? 0 : ((int) Math.ceil((((double) (bullet.distanceLeft)) / bullet.speed)
                    * 50)));
            // the fire id is taken even when no listener is attached
            int fireId = ((bullet == null) ? (AttackBehavior.idAutoIncrement++) : bullet.id);
            Dispatcher events = this.actor.owner.battle.events;

            {
                if (events._onFireTarget != null) {
                    events._onFireTarget.__hx_invoke4_o(this.actor.actorData.id, Runtime.undefined,
                            delayTicks,
                            Runtime.undefined, target.actorData.id, Runtime.undefined,
                            fireId, Runtime.undefined);
                }
            }
        }
    }

    /**
     * Keeps an existing target. A new one is only accepted after the current target has been
     * cleared, for example by a failed checkTarget, a wall path reset or startNextAttack.
     */
    @Override
    public void setTarget(Actor target) {

        if(this.target != null) {
            return;
        }

        super.setTarget(target);
    }

    /**
     * Same rule for attack targets: while target is set, the call is ignored, even for a different
     * actor.
     */
    @Override
    public void setAttackTarget(Actor target) {

        if(this.target != null) {
            return;
        }

        super.setAttackTarget(target);
    }

    @Override
    public void configure(AttackConfig settings, double multiplier) {
        // The parent configures first, so the rechargeTicksInterval read below is whatever that
        // call left.
        super.configure(settings, multiplier);

        // A setting of 1 or less leaves dotCount and dotDelay unchanged. A trap configured once
        // with damage over time therefore keeps it after a later call without it.
        if(settings.dotCount > 1) {

            dotCount = settings.dotCount;

            int dotInterval = rechargeTicksInterval - 1;
            // Spreads the ticks across the recharge interval. With an interval of 50 and dotCount
            // 5, the delay is floor(49 / 4) = 12, so ticks come 13 calls apart. With dotCount 2
            // the divisor is 1 and the delay is the interval minus one.
            dotDelay = (int) Math.floor(dotInterval / (double)(dotCount - 1));
        }
    }

    /**
     * Fires at the current target at once, without a start delay. A melee trap rolls its crits and
     * hits directly; a ranged one launches a pooled bullet. It then re-checks the target, drops a
     * wall target whose path has become invalid, starts the recharge and arms the suicide counter,
     * in the same order as the firing code in tick and startAttack.
     */
    public final void hitTarget() {

        // With no target, nothing is fired and no recharge starts.
        if(target == null) {
            return;
        }

        boolean isCrit = false;
        // Set before firing. For a melee trap, targetHitDamage below clears it again within the
        // same call.
        isWaitingForDotInit = dotCount > 1;

        if(!isRanged) {

            // Roll the attacker's critical hit crystals
            Array crystals = actor.crystals;

            // Only criticalHitChance crystals are rolled, and the first success ends the scan.
            for(int i = 0; i < crystals.length; i++) {

                CrystalConfig crystal = (CrystalConfig) crystals.__get(i);
                String effect = haxe.lang.Runtime.toString(crystal.effect);

                if(!effect.equals("criticalHitChance")) {
                    continue;
                }

                int enemyTownHallLevel;
                if(target != null) {
                    enemyTownHallLevel = target.owner.townHallLevel;
                } else if(haxe.lang.Runtime.valEq(actor.actorData.kind, "unit")) {
                    enemyTownHallLevel = actor.owner.battle.defender.townHallLevel;
                } else {
                    enemyTownHallLevel = actor.owner.battle.attacker.townHallLevel;
                }

                // A town hall level of 0 or below skips the roll and consumes no random value.
                if(enemyTownHallLevel > 0) {

                    // The chance is cached per enemy town hall level
                    if(crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {

                        crystal.lastEnemyTownHalllevel = enemyTownHallLevel;

                        int levelBase = enemyTownHallLevel - 4;
                        double chance;
                        // Example: level 2 against town hall 8 is two below base 4. The chance is
                        // 1/(2 + 1)/1.3 * 0.28 ≈ 0.0718, stored as round((0.0718 + 0.02) * 10000)
                        // = 918.
                        if(crystal.level >= levelBase) {
                            chance = 1.0 / (Math.max(-4.0, Math.min(6.0, crystal.level + 1 - levelBase)) + 1.0)
                                   * (Math.max(-5.0, Math.min(5.0, crystal.level - levelBase)) + 1.0) * 0.28;
                        } else {
                            chance = 1.0 / (Math.max(-5.0, Math.min(5.0, levelBase - crystal.level)) + 1.0)
                                   / 1.3 * 0.28;
                        }

                        crystal.lastCalculatedChance = (int) Math.round((chance + crystal.level / 100.0) * 10000.0);
                    }

                    // Deterministic battle random roll
                    Battle battle = actor.owner.battle;
                    // Draws from the shared battle seed. Seed 5000 yields 5000 * 131071 % 10000 =
                    // 5000, a multiple of 25, so it is bumped to 5001.
                    battle.rndSeed = battle.rndSeed * 131071 % 10000;
                    if(battle.rndSeed % 25 == 0) {
                        battle.rndSeed++;
                    }

                    if(battle.rndSeed < crystal.lastCalculatedChance) {

                        Dispatcher events = actor.owner.battle.events;
                        if(events._onCrystalEvent != null) {
                            events._onCrystalEvent.__hx_invoke2_o(actor.actorData.id,
                                    haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                        }

                        isCrit = true;
                        break;
                    }
                }
            }

            // The crit result reaches targetHitDamage, which for a damage-over-time trap stores it
            // as the new round's crit.
            targetHitDamage(target, isCrit);
            triggerFireEvent(target, null);

        } else {

            // Ranged traps roll no crits in this method; the shot is a pooled bullet set up as in
            // tick.
            ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
            Bullet bullet = null;

            if(pool.length > 0) {
                pool.length--;
                bullet = pool.__pool.__get(pool.length);
            }

            if(bullet == null) {
                bullet = new Bullet();
            }

            bullet.id = AttackBehavior.idAutoIncrement++;
            bullet.attack          = this;
            bullet.sendFireEvent   = true;

            bullet.initialize(
                bulletSpeed,
                bulletSplashRadius
            );

            bullet.delayTicksLeft = 0;
            bullet.target = target;

            actor.owner.battle.bullets.bullets.push(bullet);
        }

        // checkTarget runs on the target just fired at. A failed check moves it to lastTarget and
        // ends supporting.
        if(!checkTarget(target)) {

            lastTarget = target;
            target     = null;
            supporting = false;
        }

        if(target != null) {

            // The && chain short-circuits, so the Unit casts are only evaluated when the target is
            // a wall building.
            boolean needResetPath = haxe.lang.Runtime.valEq(target.actorData.kind, "building")
                                   && haxe.lang.Runtime.valEq(((Building)target).data.buildingKind, "wall")
                                   && ((Unit)actor).movement.get_followingPath() && !((Unit)actor).isBomber()
                                   && !((Unit)actor).movement.pathIsValid()
                                   ;

            if(needResetPath) {

                Unit unit = ((Unit)actor);
                unit.movement.clearPath();

                lastTarget = target;
                target     = null;
            }
        }

        // The recharge starts after every firing, even when the target was just dropped.
        rechargeTicksLeft = (int) Math.round(rechargeTicksInterval / speedFactor);
        attackedTarget    = null;

        // Arms the suicide counter as in tick; a count already running is not restarted.
        if(suicideAfterHitDelay >= 0 && suicideTicks <= 0) {
            suicideTicks = 0;
        }
    }

    /** Deals the rest of the running damage over time to the affected actors and starts a new round */
    public final void initDotDamage(Object isCritArg) {
        // isCritArg is optional; null counts as no crit.
        boolean isCrit = haxe.lang.Runtime.eq(isCritArg, null) ? false : haxe.lang.Runtime.toBool(isCritArg);

        // The hit that was awaited has landed, so tick may disable a spent trap once the new round
        // ends.
        isWaitingForDotInit = false;

        // A trap without damage over time only clears the waiting flag and changes nothing else.
        if(dotCount > 1) {

            // The unspent share is only dealt when more than one tick is owed. With exactly one
            // left, that last tick is not dealt before the round restarts.
            if(dotCountLeft > 1) {

                if(affectedActors != null && affectedActors.length > 0) {

                    Array<Actor> actors = affectedActors;

                    for(int i = 0; i < actors.length; i++) {

                        Actor receiver = actors.__get(i);

                        boolean skip = false;

                        LifeBehavior life = receiver.life;

                        Actor receiverActor = life.actor;
                        Actor trap = this.actor;

                        // When receiver dies, don't deal more damage to him and just skip
                        if (receiverActor.life == null || receiverActor.life.hp <= 0) {
                            skip = true;
                        }

                        // Check if unit is evading trap
                        if (!skip) {

                            Array crystals = receiverActor.crystals;

                            // Each victim rolls its evasion crystals against the trap owner's town
                            // hall level, and a success spares only that victim.
                            for(int j = 0; j < crystals.length; j++) {

                                CrystalConfig crystal = (CrystalConfig) crystals.__get(j);
                                String effect = haxe.lang.Runtime.toString(crystal.effect);

                                if(!effect.equals("evasionChance")) {
                                    continue;
                                }

                                int enemyTownHallLevel = trap.owner.townHallLevel;

                                // The chance is cached per enemy town hall level
                                if(crystal.lastEnemyTownHalllevel != enemyTownHallLevel) {

                                    crystal.lastEnemyTownHalllevel = enemyTownHallLevel;

                                    int levelBase = enemyTownHallLevel - 4;
                                    double chance;
                                    if(crystal.level >= levelBase) {
                                        // Example: crystal level 8 against town hall 8 (base 4):
                                        // 1/(min(6, 5) + 1) * (min(5, 4) + 1) * 0.28 = 5/6 * 0.28
                                        // ≈ 0.2333, stored as round((0.2333 + 0.08) * 10000) =
                                        // 3133.
                                        chance = 1.0 / (Math.max(-4.0, Math.min(6.0, crystal.level + 1 - levelBase)) + 1.0)
                                               * (Math.max(-5.0, Math.min(5.0, crystal.level - levelBase)) + 1.0) * 0.28;
                                    } else {
                                        chance = 1.0 / (Math.max(-5.0, Math.min(5.0, levelBase - crystal.level)) + 1.0)
                                               / 1.3 * 0.28;
                                    }

                                    crystal.lastCalculatedChance = (int) Math.round((chance + crystal.level / 100.0) * 10000.0);
                                }

                                // Deterministic battle random roll
                                Battle battle = receiverActor.owner.battle;
                                battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                if(battle.rndSeed % 25 == 0) {
                                    battle.rndSeed++;
                                }

                                if(battle.rndSeed < crystal.lastCalculatedChance) {

                                    Dispatcher events = receiverActor.owner.battle.events;
                                    if(events._onCrystalEvent != null) {
                                        events._onCrystalEvent.__hx_invoke2_o(receiverActor.actorData.id,
                                                haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                                    }

                                    skip = true;
                                    break;
                                }
                            }
                        }

                        if (!skip) {

                            // Attack power with boosts
                            int attackValue = BattleBoostMechanics.getFinalAttackPower(actor, life.actor);

                            // Process Skills: onAttack
                            if(this.actor.skills != null) {

                                Skills skills = this.actor.skills;

                                if(skills.attackSkills != null) {

                                    Array attackSkills = skills.attackSkills;

                                    for(int j = 0; j < attackSkills.length; j++) {

                                        Skill skill = (Skill) attackSkills.__get(j);
                                        if(skill.isAlive) {
                                            attackValue = skill.onAttack(attackValue, life.actor);
                                        }
                                    }
                                }
                            }

                            // Negative attack values deal no damage
                            if(attackValue >= 0) {

                                // The previous round's crit applies to its own unspent share. The
                                // new crit passed in is only stored at the restart below.
                                if(this.isCrit) {
                                    attackValue *= 2;
                                }

                                // Example: power 90 with 3 of 4 ticks unspent deals round(90 *
                                // 0.75) = round(67.5) = 68 at once, with no effects.
                                int eachTickDamage = (int) Math.round(attackValue * (dotCountLeft / (double)dotCount));

                                life.damage(eachTickDamage, damageType, actor);
                            }
                        }
                    }
                }
            }

            // Restart: the new round has no caught actors and a full tick count. targetDamage
            // fills the list, and because the delay is 0 the first tick comes on the next
            // damage-over-time pass.
            affectedActors = new Array<Actor>();
            dotCountLeft = dotCount;
            dotDelayLeft = 0;
            this.isCrit  = isCrit;
        }
    }

    @Override
    public boolean isTrap() {
        return true;
    }

    /**
     * Hits every unit of a matching movement kind within bulletSplashRadius of the trap's centre
     * by calling targetDamage on each. For a damage-over-time trap that call only adds the unit to
     * affectedActors, so the damage comes later from the round.
     */
    public final void applyTrapRoundDamage(Object isCritArg) {

        // Optional crit flag; null counts as no crit. It is passed on to each targetDamage call.
        boolean isCrit = haxe.lang.Runtime.eq(isCritArg, null) ? false : haxe.lang.Runtime.toBool(isCritArg);

        int gridCol;
        int gridRow;
        Cell cell;

        BattleMap battleMap  = actor.owner.battle.map;

        int actorWidth       = actor.actorData.width;

        // Centre of the footprint, using width on both axes. A trap at column 10 with width 3
        // centres on 11; width 1 or 0 centres on the corner cell itself.
        double actorCol = actor.actorData.col + ((actorWidth == 0) ? 0 : 0.5 * (actorWidth - 1));
        double actorRow = actor.actorData.row + ((actorWidth == 0) ? 0 : 0.5 * (actorWidth - 1));
        double splash = bulletSplashRadius;

        // The scan box is clamped to the map, with lower bounds floored at 0 and exclusive upper
        // bounds. Centre 11 with radius 2 scans up to ceil(13 + 1) = 14 exclusive, so columns
        // 9..13; near the far edge the bound becomes the map size.
        int minCol = (int) Math.floor((actorCol - splash) > 0 ? (actorCol - splash) : 0);
        int minRow = (int) Math.floor((actorRow - splash) > 0 ? (actorRow - splash) : 0);

        int maxCol = (int) Math.ceil( (actorCol + splash) < (battleMap.cols) ? (actorCol + splash) + 1 : (battleMap.cols));
        int maxRow = (int) Math.ceil( (actorRow + splash) < (battleMap.rows) ? (actorRow + splash) + 1 : (battleMap.rows));

        Array<Cell> cells = new Array<>();

        double sqrSplash = splash * splash;

        for(gridCol = minCol; gridCol < maxCol; gridCol++) {

            for(gridRow = minRow; gridRow < maxRow; gridRow++) {

                double dx = gridCol - actorCol;
                double dy = gridRow - actorRow;

                // Keeps cells whose squared distance from the centre is within the squared radius.
                // With radius 2 around (11, 11), cell (13, 11) at distance 2 is kept, but (13, 12)
                // at √5 is not.
                if(dx * dx + dy * dy >= 0 && dx * dx + dy * dy <= sqrSplash) {

                    // BattleMap.cells is a static cache of Cell objects grown on demand. A missing
                    // column or cell is created once and reused by later calls.
                    if(BattleMap.cells.length <= gridCol || BattleMap.cells.__get(gridCol) == null) {
                        BattleMap.cells.__set(gridCol, new Array<>());
                    }

                    if(BattleMap.cells.__get(gridCol).length <= gridRow || BattleMap.cells.__get(gridCol).__get(gridRow) == null) {
                        BattleMap.cells.__get(gridCol).__set(gridRow, new Cell(gridCol, gridRow));
                    }

                    cell = (Cell) BattleMap.cells.__get(gridCol).__get(gridRow);
                    cells.push(cell);
                }
            }
        }

        for(int c = 0; c < cells.length; c++) {

            cell = cells.__get(c);

            // Occupants come from map.actors, indexed by column and then by row.
            Array cellActors = actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
            int l = cellActors.length;

            for(int k = 0; k < l; k++) {

                Actor candidate = (Actor) cellActors.__get(k);
                // Only units are hit, and only when their movement kind shares a bit with
                // targetTypes. For example, targetTypes 3 matches kind 1 or 2 but not kind 4.
                if(haxe.lang.Runtime.valEq(candidate.actorData.kind, "unit") && (targetTypes & candidate.movement.kind) != 0) {
                    targetDamage(candidate, isCrit);
                }

                // Actors may be removed from the cell while damaging: revisit the same index
                if(l > cellActors.length) {
                    l = cellActors.length;
                    k--;
                }
            }
        }
    }

    /**
     * Handles a landed bullet. For a damage-over-time trap it first deals the unspent share of the
     * running round, then restarts the round with the bullet's crit. Next it damages the area:
     * around the trap when buildingSkills bit 1 is set, otherwise through the parent. Finally it
     * runs one tick of the round, which right after a restart is the first tick, dealt in this
     * same call.
     */
    @Override
    public void splashDamage(Bullet bullet) {
        // The bullet that was in flight has landed, so tick may later disable a spent trap.
        isWaitingForDotInit = false;

        if (dotCount > 1) {
            // a new hit deals the remaining part of the running damage-over-time at once
            if (dotCountLeft > 1) {
                if (affectedActors != null && affectedActors.length > 0) {
                    for (int a = 0; a < affectedActors.length; a++) {
                        Actor actor = affectedActors.__get(a);
                        boolean isEvaded;
                        final LifeBehavior damageable = actor.life;
                        final Actor target     = damageable.actor;
                        final Actor self       = this.actor;

                        // Dead or lifeless targets are skipped without a roll, as in the other
                        // damage paths.
                        isEvaded = target.life == null || target.life.hp <= 0;
                        if (!isEvaded) {
                            Array crystals = target.crystals;
                            for (int k = 0; k < crystals.length; k++) {
                                CrystalConfig crystal = (CrystalConfig) crystals.__get(k);
                                if (haxe.lang.Runtime.toString(crystal.effect).equals("evasionChance")) {
                                    final int ownerTownHallLevel = self.owner.townHallLevel;
                                    if (crystal.lastEnemyTownHalllevel != ownerTownHallLevel) {
                                        crystal.lastEnemyTownHalllevel = ownerTownHallLevel;
                                        final int townHallLevel      = ownerTownHallLevel;
                                        final int crystalLevel       = crystal.level;
                                        // Same chance formula as elsewhere, written with integer
                                        // clamps: y1 is capped at 6, y2 at 5, and the gap x1 below
                                        // the base at 5.
                                        final int levelDiff          = (townHallLevel - 4);
                                        final int crystalLevelY1     = crystal.level + 1;

                                        double diff = 0.;
                                        if (crystalLevel >= levelDiff) {
                                            int y1 = crystalLevelY1 - levelDiff;
                                            if (y1 > 6) {
                                                y1 = 6;
                                            } else {
                                                if (y1 < -4) {
                                                    y1 = -4;
                                                }
                                            }
                                            int y2 = crystalLevel - levelDiff;
                                            if (y2 > 5) {
                                                y2 = 5;
                                            } else {
                                                if (y2 < -5) {
                                                    y2 = -5;
                                                }
                                            }
                                            // Example: crystal level 5 against town hall 8
                                            // (levelDiff 4) gives y1 = 2 and y2 = 1, so diff = 1/3
                                            // * 2 * 0.28 ≈ 0.1867, stored as round((0.1867 + 0.05)
                                            // * 10000) = 2367.
                                            diff = 1.0 / (y1 + 1) * (y2 + 1) * 0.28;
                                        } else {
                                            int x1 = levelDiff - crystalLevel;
                                            if (x1 > 5) {
                                                x1 = 5;
                                            } else {
                                                if (x1 < -5) {
                                                    x1 = -5;
                                                }
                                            }
                                            diff = 1.0 / (x1 + 1) / 1.3 * 0.28;
                                        }

                                        crystal.lastCalculatedChance = (int) Math.round((diff + crystalLevel / 100.0) * 10000.0);
                                    }
                                    final int chance = crystal.lastCalculatedChance;
                                    Battle battle = target.owner.battle;
                                    // Rolls on the shared seed; adding or removing a roll here
                                    // shifts every later result in the battle.
                                    battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                    if (battle.rndSeed % 25 == 0) {
                                        battle.rndSeed++;
                                    }
                                    isEvaded = battle.rndSeed < chance;
                                    if (isEvaded) {
                                        if (battle.events._onCrystalEvent != null) {
                                            battle.events._onCrystalEvent.__hx_invoke2_o(target.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isEvaded) {
                            int attack  = BattleBoostMechanics.getFinalAttackPower(self, target);
                            if (self.skills != null && self.skills.attackSkills != null) {
                                Array attackSkills = self.skills.attackSkills;
                                for (int k = 0; k < attackSkills.length; k++) { 
                                    Skill skill = (Skill) attackSkills.__get(k);
                                    if(skill.isAlive) {
                                        attack = skill.onAttack(attack, target);
                                    }
                                }
                            }
                            if (attack >= 0) {
                                // isCrit here is the field, which still holds the old round's
                                // crit; the bullet's crit is only stored below.
                                if(isCrit) {
                                    attack *= 2;
                                }
                                // Example: power 80 with 2 of 5 ticks unspent deals round(80 *
                                // 0.4) = 32 at once, with no effects.
                                damageable.damage((int) Math.round(attack * ((double) dotCountLeft / dotCount)), damageType, self);
                            }
                        }
                    }
                }
            }
            // New round: the old caught list is dropped, the full count restarts, and the bullet's
            // crit is kept for every tick of the round.
            affectedActors = new Array<Actor>();
            dotCountLeft   = dotCount;
            dotDelayLeft   = 0;
            isCrit         = bullet.criticalHit;
        }

        // Bit 1 of buildingSkills switches to area damage centred on the trap itself instead of
        // the parent's splash handling. Caught units are passed to targetDamage with the bullet's
        // crit.
        if ((turret.buildingSkills & 1) != 0) {
            final boolean isCritted = bullet.criticalHit;
            final BattleMap map     = actor.owner.battle.map;
            final double col       = actor.actorData.width == 0 ? actor.actorData.col : actor.actorData.col + (actor.actorData.width - 1) * 0.5;
            final double row       = actor.actorData.width == 0 ? actor.actorData.row : actor.actorData.row + (actor.actorData.width - 1) * 0.5;
            int minCol  = (int) Math.floor((col - bulletSplashRadius > 0) ? col - bulletSplashRadius : 0);
            int minRow  = (int) Math.floor((row - bulletSplashRadius > 0) ? row - bulletSplashRadius : 0);
            // The bounds are clamped as in applyTrapRoundDamage: floored at 0 below, exclusive and
            // capped at the map size above.
            int maxCol  = (int) Math.ceil((col + bulletSplashRadius < map.cols) ? col + bulletSplashRadius + 1 : map.cols);
            int maxRow  = (int) Math.ceil((row + bulletSplashRadius < map.rows) ? row + bulletSplashRadius + 1 : map.rows);
            final Array<Cell> area  = new Array<Cell>();
            final double c     = bulletSplashRadius * bulletSplashRadius;
            for (int x = minCol; x < maxCol; x++) {
                for (int y = minRow; y < maxRow; y++) {
                    final double r2 = (x - col) * (x - col) + (y - row) * (y - row);
                    if (0 <= r2 && r2 <= c) {
                        if (BattleMap.cells.length <= x || BattleMap.cells.__get(x) == null) {
                            BattleMap.cells.__set(x, new Array<>());
                        }
                        if (BattleMap.cells.__get(x).length <= y || BattleMap.cells.__get(x).__get(y) == null) {
                            BattleMap.cells.__get(x).__set(y, new Cell(x, y));
                        }
                        area.push((Cell) BattleMap.cells.__get(x).__get(y));
                    }
                }
            }
            for (int k = 0; k < area.length; k++) {
                Cell cell = area.__get(k);
                final Array mapActors = actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
                int i = mapActors.length;
                int j = 0;
                while (j < i) {
                    final Actor mapActor = (Actor) mapActors.__get(j);
                    if (haxe.lang.Runtime.valEq(mapActor.actorData.kind, "unit") && (targetTypes & mapActor.movement.kind) != 0) {
                        targetDamage(mapActor, isCritted);
                    }
                    // an actor removed by the damage shortens the list; stay on the same index
                    if (i > mapActors.length) {
                        i = mapActors.length;
                    } else {
                        j++;
                    }
                }
            }
        } else {
            // Without bit 1, the parent handles the splash for this bullet.
            super.splashDamage(bullet);
        }
        // damage-over-time tick
        if (dotCountLeft > 0) {
            // Right after a restart dotDelayLeft is 0, so the first tick lands in this call. With
            // dotCount 4 and power 100, each caught unit takes 25 now.
            if (dotDelayLeft > 0) {
                dotDelayLeft--;
            } else {
                // If the splash caught nobody, the round ends here and the method returns early.
                if (affectedActors == null || affectedActors.length <= 0) {
                    dotCountLeft = 0;
                    return;
                }

                for (int a = 0; a < affectedActors.length; a++) {
                Actor actor = affectedActors.__get(a);
                boolean isEvaded;
                final LifeBehavior damageable = actor.life;
                final Actor target     = damageable.actor;
                final Actor self       = this.actor;

                isEvaded = target.life == null || target.life.hp <= 0;
                if (!isEvaded) {
                    Array crystals = target.crystals;
                    for (int k = 0; k < crystals.length; k++) {
                        CrystalConfig crystal = (CrystalConfig) crystals.__get(k);
                        if (haxe.lang.Runtime.toString(crystal.effect).equals("evasionChance")) {
                            final int ownerTownHallLevel = self.owner.townHallLevel;
                            if (crystal.lastEnemyTownHalllevel != ownerTownHallLevel) {
                                crystal.lastEnemyTownHalllevel = ownerTownHallLevel;
                                final int townHallLevel      = ownerTownHallLevel;
                                final int crystalLevel       = crystal.level;
                                final int levelDiff          = (townHallLevel - 4);
                                final int crystalLevelY1     = crystal.level + 1;

                                double diff = 0.;
                                if (crystalLevel >= levelDiff) {
                                    int y1 = crystalLevelY1 - levelDiff;
                                    if (y1 > 6) {
                                        y1 = 6;
                                    } else {
                                        if (y1 < -4) {
                                            y1 = -4;
                                        }
                                    }
                                    int y2 = crystalLevel - levelDiff;
                                    if (y2 > 5) {
                                        y2 = 5;
                                    } else {
                                        if (y2 < -5) {
                                            y2 = -5;
                                        }
                                    }
                                    diff = 1.0 / (y1 + 1) * (y2 + 1) * 0.28;
                                } else {
                                    int x1 = levelDiff - crystalLevel;
                                    if (x1 > 5) {
                                        x1 = 5;
                                    } else {
                                        if (x1 < -5) {
                                            x1 = -5;
                                        }
                                    }
                                    diff = 1.0 / (x1 + 1) / 1.3 * 0.28;
                                }

                                crystal.lastCalculatedChance = (int) Math.round((diff + crystalLevel / 100.0) * 10000.0);
                            }
                            final int chance = crystal.lastCalculatedChance;
                            Battle battle = target.owner.battle;
                            battle.rndSeed = battle.rndSeed * 131071 % 10000;
                            if (battle.rndSeed % 25 == 0) {
                                battle.rndSeed++;
                            }
                            isEvaded = battle.rndSeed < chance;
                            if (isEvaded) {
                                if (battle.events._onCrystalEvent != null) {
                                    battle.events._onCrystalEvent.__hx_invoke2_o(target.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                                }
                                break;
                            }
                        }
                    }
                }
                if (!isEvaded) {
                    int attack  = BattleBoostMechanics.getFinalAttackPower(self, target);
                    if (self.skills != null && self.skills.attackSkills != null) {
                        Array attackSkills = self.skills.attackSkills;
                        for (int k = 0; k < attackSkills.length; k++) { 
                            Skill skill = (Skill) attackSkills.__get(k);
                            if(skill.isAlive) {
                                attack = skill.onAttack(attack, target);
                            }
                        }
                    }
                    if (attack >= 0) {
                        if (isCrit) {
                            attack *= 2;
                        }
                        // Per-tick share with the round's crit: power 60 with a crit and dotCount
                        // 3 deals round(120 / 3) = 40.
                        damageable.damage((int) Math.round(attack * (1.0/dotCount)), damageType, self);
                        // Unlike tick, this tick also applies every configured target effect, but
                        // only to units that took damage.
                        if (targetEffects != null) {
                            Array confs = targetEffects;
                            for (int n = 0; n < confs.length; n++) {
                                EffectConfig conf = (EffectConfig) confs.__get(n);
                                if (self != null && target != null) {
                                    Effect effect;
                                    switch(conf.effectType) {
                                        case 1: effect = new MovementSpeedEffect(self, target); break;
                                        case 2: effect = new AttackSpeedEffect(self, target); break;
                                        case 3: effect = new VisualEffect(self, target); break;
                                        case 4: effect = new InvisibilityEffect(self, target); break;
                                        case 5: effect = new CounterEffect(self, target); break;
                                        case 6: effect = new StunEffect(self, target); break;
                                        default: throw HaxeException.wrap(new NotImplementedException(null,
                                                new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                                                new String[]{"lineNumber"}, new double[]{73.0})));
                                    }
                                    effect.configure(conf);
                                    EffectGroup effectGroup = null;
                                    boolean result = false;
                                    Effects effects;
                                    // Buildings and other actors follow the same merge rules. The
                                    // branches differ only in the activation list and in where the
                                    // effect groups live.
                                    if (haxe.lang.Runtime.valEq(target.actorData.kind, "building")) {
                                        Building building = (Building) target;
                                        Defender owner = (Defender) building.owner;
                                        if (owner.buildingsToActivate == null) {
                                            owner.buildingsToActivate = new Array<>();
                                        }
                                        owner.buildingsToActivate.push(building);

                                        effects = building.effects;
                                        Array groups = effects.groups;
                                        for (int g = 0; g < groups.length; g++) {
                                            EffectGroup group = (EffectGroup) groups.__get(g);
                                            if (group.best.type == effect.type 
                                                && group.best.group == effect.group) 
                                            {
                                                effectGroup = group;
                                                break;
                                            }
                                        }
                                        if (effectGroup == null) {
                                            effectGroup = new EffectGroup(effect);
                                            effects.groups.push(effectGroup);
                                            // result marks whether the new effect ended up stored;
                                            // only then is the type recomputed below.
                                            result = true;
                                        } else if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
                                            // ungrouped and counter effects are kept one per owner
                                            boolean found = false;
                                            Array applied = effectGroup.appliedEffects;
                                            for (int e = 0; e < applied.length; e++) {
                                                Effect eff = (Effect) applied.__get(e);
                                                // The same owner's entry takes the new duration,
                                                // even a shorter one, and the new effect is dropped.
                                                if (eff.owner == effect.owner) {
                                                    eff.durationTicks    = effect.durationTicks;
                                                    eff.infiniteDuration = effect.infiniteDuration;
                                                    if (eff.owner.owner.battle.events._onEffectProlonged != null) {
                                                        eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                effectGroup.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                        effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                            }
                                            result = !found;
                                        } else if (effectGroup.appliedEffects.length == 0) {
                                            effectGroup.best = effect;
                                            effectGroup.appliedEffects.push(effect);
                                            if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            result = true;
                                        } else {
                                            // A negative result replaces the best. With zero or
                                            // positive, the new effect counts only if it outlasts
                                            // the best: equal rank just extends the best's timer,
                                            // while a nonzero rank lets it join unless another
                                            // entry blocks it.
                                            int cmp = effectGroup.best.compare(effect);
                                            if (cmp < 0) {
                                                if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0) {
                                                    if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null) {
                                                        effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                effectGroup.best = effect;
                                                if (effectGroup.best != null) {
                                                    Array toRemove = null;
                                                    Array applied = effectGroup.appliedEffects;
                                                    for (int e = 0; e < applied.length; e++) {
                                                        Effect eff = (Effect) applied.__get(e);
                                                        if (eff != effectGroup.best 
                                                            && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks)
                                                        ) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array<>();
                                                            }
                                                            toRemove.push(eff);
                                                        }
                                                    }
                                                    if (toRemove != null) {
                                                        for (int e = 0; e < toRemove.length; e++) {
                                                            effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                        }
                                                    }
                                                }
                                                effectGroup.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                result = true;
                                            } else if (!effectGroup.best.infiniteDuration && effect.durationTicks   > effectGroup.best.durationTicks 
                                                || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)
                                            ) {
                                                // Equal rank: the best is extended and entries it
                                                // now outlasts are pruned. result stays false, so no
                                                // recomputation follows.
                                                if (cmp == 0) {
                                                    effectGroup.best.durationTicks    = effect.durationTicks;
                                                    effectGroup.best.infiniteDuration = effect.infiniteDuration;

                                                    if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null) {
                                                        effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    if (effectGroup.best != null) {
                                                        Array toRemove = null;
                                                        Array applied = effectGroup.appliedEffects;
                                                        for (int e = 0; e < applied.length; e++) {
                                                            Effect eff = (Effect) applied.__get(e);
                                                            if (eff != effectGroup.best 
                                                                && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks)
                                                            ) {
                                                                if (toRemove == null) {
                                                                    toRemove = new Array<>();
                                                                }
                                                                toRemove.push(eff);
                                                            }
                                                        }
                                                        if (toRemove != null) {
                                                            for (int e = 0; e < toRemove.length; e++) {
                                                                effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    Array toRemove = null;
                                                    // found here means the new effect was blocked or
                                                    // merged into an equal entry, the opposite of
                                                    // result.
                                                    boolean found = false;
                                                    Array applied = effectGroup.appliedEffects;
                                                    for (int e = 0; e < applied.length; e++) {
                                                        Effect eff = (Effect) applied.__get(e);
                                                        if (eff != effectGroup.best) {
                                                            cmp = eff.compare(effect);
                                                            // An entry that compares positive and outlasts the
                                                            // new effect blocks it. One that compares negative
                                                            // and is outlasted by the new effect is queued for
                                                            // removal. An equal one absorbs the longer duration.
                                                            if (cmp > 0) {
                                                                if (!effect.infiniteDuration && eff.durationTicks   > effect.durationTicks 
                                                                    || (eff.infiniteDuration && !effect.infiniteDuration)
                                                                ) {
                                                                    found = true;
                                                                    break;
                                                                }
                                                            } else if (cmp == 0) {
                                                                if (!eff.infiniteDuration && effect.durationTicks   > eff.durationTicks 
                                                                    || (effect.infiniteDuration && !eff.infiniteDuration)
                                                                ) {
                                                                    eff.durationTicks    = effect.durationTicks;
                                                                    eff.infiniteDuration = effect.infiniteDuration;
                                                                    if (eff.owner.owner.battle.events._onEffectProlonged != null) {
                                                                        eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                    }
                                                                }
                                                                found = true;
                                                                break;
                                                            } else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks 
                                                                || (effect.infiniteDuration && !eff.infiniteDuration)) 
                                                            {
                                                                if (toRemove == null) {
                                                                    toRemove = new Array<>();
                                                                }
                                                                toRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                    if (!found) {
                                                        effectGroup.appliedEffects.push(effect);
                                                    }
                                                    if (toRemove != null) {
                                                        for (int e = 0; e < toRemove.length; e++) {
                                                            effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                        }
                                                    }
                                                    result = !found;
                                                }
                                            }
                                        }
                                        // A dropped effect clears effectGroup, so the loop skips
                                        // recomputation for it.
                                        if(!result){
                                            effectGroup = null;
                                        }
                                    } else {
                                        // Non-building targets keep their groups on their own
                                        // effects; the rules match the building branch above.
                                        effects = target.effects;
                                        Array groups = effects.groups;
                                        for (int g = 0; g < groups.length; g++) {
                                            EffectGroup group = (EffectGroup) groups.__get(g);
                                            if (group.best.type == effect.type 
                                                && group.best.group == effect.group) 
                                            {
                                                effectGroup = group;
                                                break;
                                            }
                                        }
                                        if (effectGroup == null) {
                                            effectGroup = new EffectGroup(effect);
                                            effects.groups.push(effectGroup);
                                            result = true;
                                        } else if (effectGroup.best.group < 0 || effectGroup.best.type == 5) {
                                            // ungrouped and counter effects are kept one per owner
                                            boolean found = false;
                                            Array applied = effectGroup.appliedEffects;
                                            for (int e = 0; e < applied.length; e++) {
                                                Effect eff = (Effect) applied.__get(e);
                                                if (eff.owner == effect.owner) {
                                                    eff.durationTicks    = effect.durationTicks;
                                                    eff.infiniteDuration = effect.infiniteDuration;
                                                    if (eff.owner.owner.battle.events._onEffectProlonged != null) {
                                                        eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                effectGroup.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                        effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                            }
                                            result = !found;
                                        } else if (effectGroup.appliedEffects.length == 0) {
                                            effectGroup.best = effect;
                                            effectGroup.appliedEffects.push(effect);
                                            if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            result = true;
                                        } else {
                                            int cmp = effectGroup.best.compare(effect);
                                            if (cmp < 0) {
                                                if (effectGroup.best.target.life != null && effectGroup.best.target.life.hp > 0) {
                                                    if (effectGroup.best.owner.owner.battle.events._onEffectRemoved != null) {
                                                        effectGroup.best.owner.owner.battle.events._onEffectRemoved.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                effectGroup.best = effect;
                                                if (effectGroup.best != null) {
                                                    Array toRemove = null;
                                                    Array applied = effectGroup.appliedEffects;
                                                    for (int e = 0; e < applied.length; e++) {
                                                        Effect eff = (Effect) applied.__get(e);
                                                        if (eff != effectGroup.best 
                                                            && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks)
                                                        ) {
                                                            if (toRemove == null) {
                                                                toRemove = new Array<>();
                                                            }
                                                            toRemove.push(eff);
                                                        }
                                                    }
                                                    if (toRemove != null) {
                                                        for (int e = 0; e < toRemove.length; e++) {
                                                            effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                        }
                                                    }
                                                }
                                                effectGroup.appliedEffects.push(effect);
                                                if (effect.owner.owner.battle.events._onEffectAdded != null) {
                                                    effect.owner.owner.battle.events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                if (effect.owner.owner.battle.events._onEffectApplied != null) {
                                                    effect.owner.owner.battle.events._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0, EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined, effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                result = true;
                                            } else if (!effectGroup.best.infiniteDuration && effect.durationTicks   > effectGroup.best.durationTicks 
                                                || (effect.infiniteDuration && !effectGroup.best.infiniteDuration)
                                            ) {
                                                if (cmp == 0) {
                                                    effectGroup.best.durationTicks    = effect.durationTicks;
                                                    effectGroup.best.infiniteDuration = effect.infiniteDuration;
                                                    if (effectGroup.best.owner.owner.battle.events._onEffectProlonged != null) {
                                                        effectGroup.best.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(effectGroup.best.id, haxe.lang.Runtime.undefined, effectGroup.best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                    if (effectGroup.best != null) {
                                                        Array toRemove = null;
                                                        Array applied = effectGroup.appliedEffects;
                                                        for (int e = 0; e < applied.length; e++) {
                                                            Effect eff = (Effect) applied.__get(e);
                                                            if (eff != effectGroup.best 
                                                                && (effectGroup.best.infiniteDuration || !eff.infiniteDuration && effectGroup.best.durationTicks >= eff.durationTicks)
                                                            ) {
                                                                if (toRemove == null) {
                                                                    toRemove = new Array<>();
                                                                }
                                                                toRemove.push(eff);
                                                            }
                                                        }
                                                        if (toRemove != null) {
                                                            for (int e = 0; e < toRemove.length; e++) {
                                                                effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    Array toRemove = null;
                                                    boolean found = false;
                                                    Array applied = effectGroup.appliedEffects;
                                                    for (int e = 0; e < applied.length; e++) {
                                                        Effect eff = (Effect) applied.__get(e);
                                                        if (eff != effectGroup.best) {
                                                            cmp = eff.compare(effect);
                                                            if (cmp > 0) {
                                                                if (!effect.infiniteDuration && eff.durationTicks   > effect.durationTicks 
                                                                    || (eff.infiniteDuration && !effect.infiniteDuration)
                                                                ) {
                                                                    found = true;
                                                                    break;
                                                                }
                                                            } else if (cmp == 0) {
                                                                if (!eff.infiniteDuration && effect.durationTicks   > eff.durationTicks 
                                                                    || (effect.infiniteDuration && !eff.infiniteDuration)
                                                                ) {
                                                                    eff.durationTicks    = effect.durationTicks;
                                                                    eff.infiniteDuration = effect.infiniteDuration;
                                                                    if (eff.owner.owner.battle.events._onEffectProlonged != null) {
                                                                        eff.owner.owner.battle.events._onEffectProlonged.__hx_invoke2_o(eff.id, haxe.lang.Runtime.undefined, eff.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                    }
                                                                }
                                                                found = true;
                                                                break;
                                                            } else if (!eff.infiniteDuration && effect.durationTicks > eff.durationTicks 
                                                                || (effect.infiniteDuration && !eff.infiniteDuration)) 
                                                            {
                                                                if (toRemove == null) {
                                                                    toRemove = new Array<>();
                                                                }
                                                                toRemove.push(eff);
                                                            }
                                                        }
                                                    }
                                                    if (!found) {
                                                        effectGroup.appliedEffects.push(effect);
                                                    }
                                                    if (toRemove != null) {
                                                        for (int e = 0; e < toRemove.length; e++) {
                                                            effectGroup.appliedEffects.remove((Effect) toRemove.__get(e));
                                                        }
                                                    }
                                                    result = !found;
                                                }
                                            }
                                        }
                                        if(!result){
                                            effectGroup = null;
                                        }
                                    }
                                    if (effectGroup == null) {
                                        continue;
                                    }
                                    // Recomputes in the fixed order: reset the best, append each
                                    // contributing effect of this type, then apply the best.
                                    effectGroup.best.resetEffect();
                                    Array groups = effects.groups;
                                    for (int g = 0; g < groups.length; g++) {
                                        EffectGroup group = (EffectGroup) groups.__get(g);
                                        if (group.best.type == effectGroup.best.type) {
                                            // Numbered groups that are not type 5 contribute only
                                            // their best; the others contribute every applied
                                            // entry.
                                            if (group.best.group >= 0 && group.best.type != 5) {
                                                if (group.best != null) {
                                                    group.best.appendEffect();
                                                }
                                            } else {
                                                Array applied = group.appliedEffects;
                                                for (int e = 0; e < applied.length; e++) {
                                                    ((Effect) applied.__get(e)).appendEffect();
                                                }
                                            }
                                        }
                                    }
                                    effectGroup.best.applyEffect();
                                }
                            }
                        }
                    }
                }
                }
                // Tick done: one fewer tick is owed, and the full delay runs before the next.
                dotCountLeft--;
                dotDelayLeft = dotDelay;
            }
        }
    }

    /**
     * Begins an attack on the current target. Attack-start skills may postpone it. Otherwise the
     * trap is recorded as activated and revealed, its start delay is set, and the start event
     * reports the trap's cell clamped into the target's footprint. With a start delay of 0, the
     * hit is fired in the same call.
     */
    @Override
    public void startAttack() {
        if (this.target != null) {
            // A positive result of the attack start skills delays the attack by that many ticks.
            int delay;
            if (this.actor.skills != null) {
                Skills skills = this.actor.skills;
                Actor skillTarget = this.target;
                if (skills.attackStartSkills != null) {
                    Array attackStartSkills = skills.attackStartSkills;
                    int index = 0;
                    delay = 0;
                    while (index < attackStartSkills.length) {
                        Skill skill = (Skill) attackStartSkills.__get(index);
                        index++;
                        // Only alive skills are asked. Once one returns a positive delay, the rest
                        // are skipped, so the first positive value wins.
                        if (skill.isAlive && delay <= 0) {
                            delay = skill.onAttackStart(skillTarget);
                        }
                    }
                } else {
                    delay = 0;
                }
            } else {
                delay = 0;
            }
            // A delay of 0 or below starts the attack now.
            if (delay <= 0) {
                // The trap's building id is appended to the battle result on every started attack,
                // with no check for repeats.
                this.actor.owner.battle.result.activatedTraps.push(this.turret.buildingId);

                Dispatcher d = this.actor.owner.battle.events;
                if (d._onChangeVisible != null) {
                    // Tells listeners the trap is now visible; the event carries true.
                    d._onChangeVisible.__hx_invoke2_o(this.turret.actorData.id, Runtime.undefined, 0.0, true);
                }
                // Start delay scaled by the speed factor.
                this.startDelayTicksLeft = (int) Math
                        .round(this.startDelayTicksInterval / this.speedFactor);

                // Clamp the own cell into the target's area.
                Actor target = this.target;
                int col = this.actor.actorData.col;
                int targetCol = target.actorData.col;
                int targetWidth = target.actorData.width;
                // Example: a trap at column 5 with a target at column 7 and width 2 reports column
                // 7. A trap at column 10 reports 8, the target's last column. A trap already
                // inside the target keeps its own column.
                if (col >= targetCol) {
                    if (col >= targetCol + targetWidth) {
                        col = targetWidth > 0 ? targetCol + targetWidth - 1 : targetCol;
                    }
                } else {
                    col = targetCol;
                }
                int row = this.actor.actorData.row;
                int targetRow = target.actorData.row;
                int targetHeight = target.actorData.height;
                if (row >= targetRow) {
                    if (row >= targetRow + targetHeight) {
                        // A target of zero height clamps to its first row.
                        row = targetHeight > 0 ? targetRow + targetHeight - 1 : targetRow;
                    }
                } else {
                    row = targetRow;
                }

                Dispatcher startEvents = this.actor.owner.battle.events;
                if (startEvents._onStartAttack != null) {
                    startEvents._onStartAttack.__hx_invoke3_o(this.actor.actorData.id, Runtime.undefined, 
                            col, Runtime.undefined, row, Runtime.undefined);
                }

                // An immediate hit follows the same steps as tick's firing code and hitTarget: a
                // melee crit roll and hit, or a pooled bullet, then the target checks, the
                // recharge and suicide arming.
                if (this.startDelayTicksLeft <= 0 && this.target != null) {
                    this.isWaitingForDotInit = this.dotCount > 1;
                    if (!this.isRanged) {
                        Actor attacker = this.actor;
                        Actor hitTarget = this.target;
                        Array crystals = attacker.crystals;
                        boolean crystalEvent = false;
                        int index = 0;
                        crystalLoop:
                        while (index < crystals.length) {
                            CrystalConfig config = (CrystalConfig) crystals.__get(index);
                            index++;
                            // Switch on the effect name; only criticalHitChance rolls.
                            switch (Runtime.toString(config.effect)) {
                                case "criticalHitChance": {
                                    int townHallLevel;
                                    if (hitTarget != null) {
                                        townHallLevel = hitTarget.owner.townHallLevel;
                                    } else if (Runtime.valEq(attacker.actorData.kind, Runtime.toString("unit"))) {
                                        townHallLevel = attacker.owner.battle.defender.townHallLevel;
                                    } else {
                                        townHallLevel = attacker.owner.battle.attacker.townHallLevel;
                                    }
                                    if (townHallLevel > 0) {
                                        if (config.lastEnemyTownHalllevel != townHallLevel) {
                                            config.lastEnemyTownHalllevel = townHallLevel;
                                            int nextLevel = config.level + 1;
                                            // From here, townHallLevel holds the base level, four
                                            // below the opponent's town hall.
                                            townHallLevel -= 4;
                                            // Example: level 7 against town hall 8 (base 4):
                                            // 1/(min(6, 4) + 1) * (min(5, 3) + 1) * 0.28 = 4/5 *
                                            // 0.28 = 0.224, stored as round((0.224 + 0.07) *
                                            // 10000) = 2940.
                                            double baseChance = config.level >= townHallLevel
                                                    ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - townHallLevel)) + 1.0)
                                                    * (Math.max(-5.0, Math.min(5.0, config.level - townHallLevel)) + 1.0)
                                                    * 0.28
                                                    : 1.0 / (Math.max(-5.0, Math.min(5.0, townHallLevel - config.level))
                                                    + 1.0) / 1.3 * 0.28;
                                            double level = config.level;
                                            config.lastCalculatedChance = (int) Math.round((baseChance + level / 100.0) * 10000.0);
                                        }
                                        int chance = config.lastCalculatedChance;
                                        Battle battle = attacker.owner.battle;
                                        battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                        if (battle.rndSeed % 25 == 0) {
                                            battle.rndSeed++;
                                        }
                                        if (battle.rndSeed < chance) {
                                            Dispatcher crystalEvents = attacker.owner.battle.events;
                                            if (crystalEvents._onCrystalEvent != null) {
                                                crystalEvents._onCrystalEvent.__hx_invoke2_o(attacker.actorData.id,
                                                        Runtime.undefined, 0.0, config.effect);
                                            }
                                            crystalEvent = true;
                                            break crystalLoop;
                                        }
                                    }
                                    break;
                                }
                                case "evasionChance":
                                    break;
                                default:
                                    break;
                            }
                        }
                        // crystalEvent holds the crit result of the roll above.
                        this.targetHitDamage(this.target, crystalEvent);
                        this.triggerFireEvent(this.target, null);
                    } else {
                        ObjectPool_nortavo_haxe_battle_actors_behaviors_attack_Bullet pool = Bullet.pool;
                        Bullet b;
                        if (pool.length > 0) {
                            pool.length--;
                            b = pool.__pool.__get(pool.length);
                        } else {
                            b = null;
                        }
                        if (b == null) {
                            b = new Bullet();
                        }
                        b.id = AttackBehavior.idAutoIncrement++;
                        b.attack = this;
                        b.sendFireEvent = true;
                        b.initialize(this.bulletSpeed, this.bulletSplashRadius);
                        b.delayTicksLeft = 0;
                        b.target = this.target;
                        this.actor.owner.battle.bullets.bullets.push(b);
                    }

                    if (!this.checkTarget(this.target)) {
                        this.lastTarget = this.target;
                        this.target = null;
                        this.supporting = false;
                    }
                    if (this.target != null && Runtime.valEq(this.target.actorData.kind, Runtime.toString("building"))
                            && Runtime.valEq(((Building) this.target).data.buildingKind, Runtime.toString("wall"))) {
                        Unit unit = (Unit) this.actor;
                        if (unit.movement.get_followingPath() && !unit.isBomber() && !unit.movement.pathIsValid()) {
                            unit.movement.clearPath();
                            this.lastTarget = this.target;
                            this.target = null;
                        }
                    }
                    this.rechargeTicksLeft = (int) Math
                            .round(this.rechargeTicksInterval / this.speedFactor);
                    this.attackedTarget = null;

                    if (this.suicideAfterHitDelay >= 0 && this.suicideTicks <= 0) {
                        this.suicideTicks = 0;
                    }
                }
            } else {
                // A positive skill delay becomes the recharge countdown. tick spends those calls
                // recharging and then re-checks the target instead of firing.
                this.rechargeTicksLeft = delay;
            }
        }
    }

    /**
     * Chooses the next target. With unaffectedTargetPriority the current target is always released
     * and a new search runs. Otherwise a still valid target is kept, and findTarget only runs
     * after it has been dropped.
     */
    public final void startNextAttack() {
        if (this.unaffectedTargetPriority) {
            this.lastTarget = this.target;
            this.target = null;
        } else {
            if (!this.checkTarget(this.target)) {
                this.lastTarget = this.target;
                this.target = null;
                this.supporting = false;
            }
            if (this.target != null) return;
        }

        this.findTarget();
    }

    /**
     * A damage-over-time trap only records the caught actor here and does not damage it; its
     * damage comes from the round's ticks and flushes. Other traps pass the actor and crit flag to
     * the parent.
     */
    @Override
    public void targetDamage(Actor target, Object self_crystalEvent) {
        // Optional crit flag; null means no crit. It is ignored in damage-over-time mode, since
        // the round's crit is kept in isCrit.
        boolean crystalEvent = Runtime.eq(self_crystalEvent, null) ? false : Runtime.toBool((self_crystalEvent));
        if (this.dotCount > 1) {

            // Collect the target in the affected actors instead of damaging it directly
            if (this.affectedActors == null) {
                this.affectedActors = new Array<>();
            }

            // indexOf with no start index scans the whole list. An actor caught twice in the same
            // round is stored once, so its ticks are not doubled.
            if (this.affectedActors.indexOf(target, null) == -1) {
                this.affectedActors.push(target);
            }
        } else {
            super.targetDamage(target, crystalEvent);
        }
    }

    /**
     * Delivers a hit that reached its target. A damage-over-time trap first deals the unspent
     * share of the running round with the old crit, then restarts the round with this hit's crit.
     * Next it damages the area around the trap when buildingSkills bit 1 is set, or passes the hit
     * to the parent otherwise. Finally it runs one tick of the round with target effects, which
     * right after a restart is the first tick.
     */
    @Override
    public void targetHitDamage(Actor target, Object isCritValue) {
        // Optional crit flag; null means no crit.
        boolean isCritHit;
        if (haxe.lang.Runtime.eq(isCritValue, null)) {
            isCritHit = false;
        } else {
            isCritHit = haxe.lang.Runtime.toBool(isCritValue);
        }

        // The in-flight hit has landed; clearing the flag lets tick disable a spent trap later.
        isWaitingForDotInit = false;
        if (this.dotCount > 1) {
            // A new trigger deals the rest of the running damage over time at once
            if (this.dotCountLeft > 1) {
                if (this.affectedActors != null && this.affectedActors.length > 0) {
                    Array<Actor> actors = this.affectedActors;
                    int incrementReference = 0;

                    while (incrementReference < actors.length) {
                        Actor actor = actors.__get(incrementReference);
                        incrementReference++;
                        LifeBehavior life = actor.life;
                        Actor victim = life.actor;
                        Actor attacker = this.actor;
                        // Dead or lifeless victims miss without a roll.
                        boolean missed = victim.life == null || victim.life.hp <= 0;
                        if (!missed) {
                            // Evasion crystals of the victim may cancel the hit
                            Array crystals = victim.crystals;
                            int crystalIndex = 0;

                            while (crystalIndex < crystals.length) {
                                CrystalConfig config = (CrystalConfig) crystals.__get(crystalIndex);
                                crystalIndex++;
                                boolean evaded = false;
                                // Each crystal is handled by name and only evasionChance rolls.
                                // evaded is reset for every crystal, so only the current crystal's
                                // roll decides.
                                switch (haxe.lang.Runtime.toString(config.effect)) {
                                    case "criticalHitChance":
                                        break;
                                    case "evasionChance": {
                                        int enemyTownHalllevel = attacker.owner.townHallLevel;
                                        if (config.lastEnemyTownHalllevel != enemyTownHalllevel) {
                                            config.lastEnemyTownHalllevel = enemyTownHalllevel;
                                            int nextLevel = config.level + 1;
                                            int baseLevel = enemyTownHalllevel - 4;
                                            double chance;
                                            if (config.level >= baseLevel) {
                                                // Example: level 4 against town hall 4 (base 0):
                                                // 1/(min(6, 5) + 1) * (min(5, 4) + 1) = 5/6 before
                                                // the 0.28 factor, giving round((0.2333 + 0.04) *
                                                // 10000) = 2733.
                                                chance = 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - baseLevel)) + 1.0)
                                                        * (Math.max(-5.0, Math.min(5.0, config.level - baseLevel)) + 1.0);
                                            } else {
                                                chance = 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - config.level)) + 1.0)
                                                        / 1.3;
                                            }
                                            config.lastCalculatedChance = (int) Math.round(
                                                    (chance * 0.28 + config.level / 100.0) * 10000.0);
                                        }
                                        int lastCalculatedChance = config.lastCalculatedChance;
                                        Battle battle = victim.owner.battle;
                                        battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                        if (battle.rndSeed % 25 == 0) {
                                            battle.rndSeed++;
                                        }
                                        evaded = battle.rndSeed < lastCalculatedChance;
                                        break;
                                    }
                                }
                                if (evaded) {
                                    Dispatcher events = victim.owner.battle.events;
                                    if (events._onCrystalEvent != null) {
                                        events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id,
                                                haxe.lang.Runtime.undefined, 0.0, config.effect);
                                    }
                                    missed = true;
                                    break;
                                }
                            }
                        }

                        if (!missed) {
                            int damage = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);
                            if (this.actor.skills != null) {
                                Skills skills = this.actor.skills;
                                Actor skillTarget = life.actor;
                                if (skills.attackSkills != null) {
                                    Array attackSkills = skills.attackSkills;
                                    int skillIndex = 0;

                                    while (skillIndex < attackSkills.length) {
                                        Skill skill = (Skill) attackSkills.__get(skillIndex);
                                        skillIndex++;
                                        if (skill.isAlive) {
                                            damage = skill.onAttack(damage, skillTarget);
                                        }
                                    }
                                }
                            }

                            if (damage >= 0) {
                                // The flush uses this.isCrit, the old round's crit; isCritHit is
                                // only stored at the restart below.
                                if (this.isCrit) {
                                    damage = damage * 2;
                                }
                                // Example: power 50 with 4 of 5 ticks unspent deals round(50 *
                                // 0.8) = 40 at once.
                                life.damage((int) Math.round((double) damage
                                        * ((double) this.dotCountLeft / (double) this.dotCount)), this.damageType, this.actor);
                            }
                        }
                    }
                }
            }

            // New round: empty caught list, full tick count, a first tick due at once, and this
            // hit's crit.
            this.affectedActors = new Array<>();
            this.dotCountLeft = this.dotCount;
            this.dotDelayLeft = 0;
            this.isCrit = isCritHit;
        }

        // Bit 1 of buildingSkills: the hit reaches every matching unit around the trap itself, and
        // the target passed in gets no separate damage here.
        if ((this.turret.buildingSkills & 1) != 0) {
            BattleMap map = this.actor.owner.battle.map;
            Actor trap = this.actor;
            double radius = this.bulletSplashRadius;
            double centerX;
            // The centre uses width on both axes, so the footprint is treated as square.
            if (trap.actorData.width == 0) {
                centerX = trap.actorData.col;
            } else {
                centerX = trap.actorData.col + (double) (trap.actorData.width - 1) * 0.5;
            }

            double centerY;
            if (trap.actorData.width == 0) {
                centerY = trap.actorData.row;
            } else {
                centerY = trap.actorData.row + (double) (trap.actorData.width - 1) * 0.5;
            }

            double left = centerX - radius;
            int startCol = (int) Math.floor(left > 0.0 ? left : 0.0);
            double top = centerY - radius;
            int startRow = (int) Math.floor(top > 0.0 ? top : 0.0);
            double right = centerX + radius;
            // The upper bounds are exclusive. With centre 3 and radius 1.5, columns run from
            // floor(1.5) = 1 up to ceil(5.5) = 6 exclusive, so 1..5 on a wide enough map.
            int endCol = (int) Math.ceil(right < map.cols ? right + 1.0 : map.cols);
            double bottom = centerY + radius;
            int endRow = (int) Math.ceil(bottom < map.rows ? bottom + 1.0 : map.rows);

            Array<Cell> cellsInRadius = new Array<>();
            double radiusSquared = radius * radius;
            for (int col = startCol; col < endCol; col++) {
                for (int row = startRow; row < endRow; row++) {
                    double dx = (double) col - centerX;
                    double dy = (double) row - centerY;
                    double distSq = dx * dx + dy * dy;
                    if (0.0 <= distSq && distSq <= radiusSquared) {
                        if (BattleMap.cells.length <= col || BattleMap.cells.__get(col) == null) {
                            BattleMap.cells.__set(col, new Array<>());
                        }

                        if (BattleMap.cells.__get(col).length <= row || BattleMap.cells.__get(col).__get(row) == null) {
                            BattleMap.cells.__get(col).__set(row, new Cell(col, row));
                        }

                        cellsInRadius.push((Cell) BattleMap.cells.__get(col).__get(row));
                    }
                }
            }

            int cellIndex = 0;
            while (cellIndex < cellsInRadius.length) {
                Cell cell = cellsInRadius.__get(cellIndex);
                cellIndex++;
                Array actorsInCell = this.actor.owner.battle.map.actors.__get(cell.col).__get(cell.row);
                int count = actorsInCell.length;
                int index = 0;

                while (index < count) {
                    Actor unit = (Actor) actorsInCell.__get(index);
                    if (haxe.lang.Runtime.valEq(unit.actorData.kind, "unit")
                            && (this.targetTypes & unit.movement.kind) != 0) {
                        // targetDamage receives this hit's crit; in damage-over-time mode it only
                        // records the unit.
                        targetDamage(unit, isCritHit);
                    }

                    // The hit may have removed actors from the cell
                    if (count > actorsInCell.length) {
                        count = actorsInCell.length;
                        continue;
                    }

                    index++;
                }
            }
        } else {
            // Without bit 1, the parent decides how the target is damaged.
            super.targetHitDamage(target, isCritHit);
        }

        // One tick of the round, run right after any restart. nextDelay holds the countdown value
        // that is written back at the end.
        if (this.dotCountLeft > 0) {
            int nextDelay;
            if (this.dotDelayLeft > 0) {
                nextDelay = this.dotDelayLeft - 1;
            } else {
                // With nobody caught, the round ends and the method returns before nextDelay is
                // written, leaving dotDelayLeft as it was.
                if (this.affectedActors == null || this.affectedActors.length <= 0) {
                    this.dotCountLeft = 0;
                    return;
                }

                Array<Actor> actors = this.affectedActors;
                int incrementReference = 0;

                while (incrementReference < actors.length) {
                    Actor actor = actors.__get(incrementReference);
                    incrementReference++;
                    LifeBehavior life = actor.life;
                    Actor victim = life.actor;
                    Actor attacker = this.actor;
                    boolean missed = victim.life == null || victim.life.hp <= 0;
                    if (!missed) {
                        // Evasion crystals of the victim may cancel the hit
                        Array crystals = victim.crystals;
                        int crystalIndex = 0;

                        while (crystalIndex < crystals.length) {
                            CrystalConfig config = (CrystalConfig) crystals.__get(crystalIndex);
                            crystalIndex++;
                            boolean evaded = false;
                            switch (haxe.lang.Runtime.toString(config.effect)) {
                                case "criticalHitChance":
                                    break;
                                case "evasionChance": {
                                    int enemyTownHalllevel = attacker.owner.townHallLevel;
                                    if (config.lastEnemyTownHalllevel != enemyTownHalllevel) {
                                        config.lastEnemyTownHalllevel = enemyTownHalllevel;
                                        int nextLevel = config.level + 1;
                                        int baseLevel = enemyTownHalllevel - 4;
                                        double chance;
                                        if (config.level >= baseLevel) {
                                            chance = 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - baseLevel)) + 1.0)
                                                    * (Math.max(-5.0, Math.min(5.0, config.level - baseLevel)) + 1.0);
                                        } else {
                                            chance = 1.0 / (Math.max(-5.0, Math.min(5.0, baseLevel - config.level)) + 1.0)
                                                    / 1.3;
                                        }
                                        config.lastCalculatedChance = (int) Math.round(
                                                (chance * 0.28 + config.level / 100.0) * 10000.0);
                                    }
                                    int lastCalculatedChance = config.lastCalculatedChance;
                                    Battle battle = victim.owner.battle;
                                    battle.rndSeed = battle.rndSeed * 131071 % 10000;
                                    if (battle.rndSeed % 25 == 0) {
                                        battle.rndSeed++;
                                    }
                                    evaded = battle.rndSeed < lastCalculatedChance;
                                    break;
                                }
                            }
                            if (evaded) {
                                Dispatcher events = victim.owner.battle.events;
                                if (events._onCrystalEvent != null) {
                                    events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id,
                                            haxe.lang.Runtime.undefined, 0.0, config.effect);
                                }
                                missed = true;
                                break;
                            }
                        }
                    }

                    if (!missed) {
                        int damage = BattleBoostMechanics.getFinalAttackPower(this.actor, life.actor);
                        if (this.actor.skills != null) {
                            Skills skills = this.actor.skills;
                            Actor skillTarget = life.actor;
                            if (skills.attackSkills != null) {
                                Array attackSkills = skills.attackSkills;
                                int skillIndex = 0;

                                while (skillIndex < attackSkills.length) {
                                    Skill skill = (Skill) attackSkills.__get(skillIndex);
                                    skillIndex++;
                                    if (skill.isAlive) {
                                        damage = skill.onAttack(damage, skillTarget);
                                    }
                                }
                            }
                        }

                        if (damage >= 0) {
                            if (this.isCrit) {
                                damage = damage * 2;
                            }
                            // Per-tick share: power 70 with a crit and dotCount 4 deals round(140
                            // * 0.25) = 35.
                            life.damage((int) Math.round((double) damage * (1.0 / (double) this.dotCount)),
                                    this.damageType, this.actor);
                            // Effects are applied only to victims that took damage this tick.
                            if (this.targetEffects != null) {
                                Array targetEffects = this.targetEffects;
                                int effectIndex = 0;

                                while (effectIndex < targetEffects.length) {
                                    EffectConfig effectConfig = (EffectConfig) targetEffects.__get(effectIndex);
                                    effectIndex++;
                                    Actor effectOwner = this.actor;
                                    Actor effectTarget = life.actor;
                                    if (effectOwner != null && effectTarget != null) {
                                        Effect effect;
                                        switch (effectConfig.effectType) {
                                            case 1:
                                                effect = new MovementSpeedEffect(effectOwner, effectTarget);
                                                break;
                                            case 2:
                                                effect = new AttackSpeedEffect(effectOwner, effectTarget);
                                                break;
                                            case 3:
                                                effect = new VisualEffect(effectOwner, effectTarget);
                                                break;
                                            case 4:
                                                effect = new InvisibilityEffect(effectOwner, effectTarget);
                                                break;
                                            case 5:
                                                effect = new CounterEffect(effectOwner, effectTarget);
                                                break;
                                            case 6:
                                                effect = new StunEffect(effectOwner, effectTarget);
                                                break;
                                            default:
                                                throw HaxeException.wrap(new NotImplementedException(null,
                                                        new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                                new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig",
                                                                        "EffectConfig.hx", "createEffect"},
                                                                new String[]{"lineNumber"}, new double[]{73.0})));
                                        }
                                        effect.configure(effectConfig);

                                        Effect best;
                                        // A building target is added to its owner's activation
                                        // list, and its groups live in building.effects. Other
                                        // actors follow the same merge rules using their own
                                        // effects.
                                        if (haxe.lang.Runtime.valEq(effectTarget.actorData.kind, "building")) {
                                            Building building = (Building) effectTarget;
                                            Defender defender = (Defender) building.owner;
                                            if (defender.buildingsToActivate == null) {
                                                defender.buildingsToActivate = new Array<>();
                                            }

                                            defender.buildingsToActivate.push(building);
                                            Effects effects = building.effects;
                                            Array groups = effects.groups;
                                            EffectGroup group = null;
                                            int groupIndex = 0;

                                            while (groupIndex < groups.length) {
                                                EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                groupIndex++;
                                                if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                    group = candidate;
                                                    break;
                                                }
                                            }

                                            if (group == null) {
                                                group = new EffectGroup(effect);
                                                effects.groups.push(group);
                                            } else {
                                                boolean added;
                                                // Ungrouped and type 5 groups keep one entry per
                                                // owner, which is either refreshed or appended.
                                                if (group.best.group < 0 || group.best.type == 5) {
                                                    // Such effects stack, one per owner
                                                    Effect sameOwner = null;
                                                    Array appliedEffects = group.appliedEffects;
                                                    int appliedIndex = 0;

                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied.owner == effect.owner) {
                                                            sameOwner = applied;
                                                            break;
                                                        }
                                                    }

                                                    if (sameOwner != null) {
                                                        sameOwner.durationTicks = effect.durationTicks;
                                                        sameOwner.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = sameOwner.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
                                                                    haxe.lang.Runtime.undefined,
                                                                    sameOwner.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = false;
                                                    } else {
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                } else if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String typeName = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String typeName1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                effect.viewType, haxe.lang.Runtime.undefined,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    added = true;
                                                } else {
                                                    // Zero or positive keeps the best; negative replaces
                                                    // it.
                                                    int bestComparisonResult = group.best.compare(effect);
                                                    if (bestComparisonResult >= 0) {
                                                        Effect groupBest = group.best;
                                                        if (!groupBest.infiniteDuration && effect.durationTicks > groupBest.durationTicks
                                                                || effect.infiniteDuration && !groupBest.infiniteDuration) {
                                                            if (bestComparisonResult != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array<Effect> toRemove = null;
                                                                boolean valid = true;
                                                                int appliedIndex = 0;

                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (applied == group.best) {
                                                                        continue;
                                                                    }

                                                                    int comparisonResult = applied.compare(effect);
                                                                    // An entry that compares positive blocks the new
                                                                    // effect only if it outlasts it. One that compares
                                                                    // negative is queued for removal if the new effect
                                                                    // outlasts it. An equal one takes the longer
                                                                    // duration, and the new effect is dropped.
                                                                    if (comparisonResult > 0) {
                                                                        if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks
                                                                                && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                            continue;
                                                                        }
                                                                    } else if (comparisonResult != 0) {
                                                                        if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                        continue;
                                                                    } else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                            || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                                    haxe.lang.Runtime.undefined,
                                                                                    applied.target.actorData.id,
                                                                                    haxe.lang.Runtime.undefined);
                                                                        }
                                                                    }

                                                                    valid = false;
                                                                    break;
                                                                }

                                                                // valid stays true only if no other entry blocked or
                                                                // absorbed the new effect.
                                                                if (valid) {
                                                                    group.appliedEffects.push(effect);
                                                                }

                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect removed = toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                                added = valid;
                                                            } else {
                                                                // Equal rank with a longer duration: the best's
                                                                // timer is replaced and entries the best now
                                                                // outlasts are pruned. Nothing new is stored.
                                                                Effect prolonged = group.best;
                                                                prolonged.durationTicks = effect.durationTicks;
                                                                prolonged.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = prolonged.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
                                                                            haxe.lang.Runtime.undefined,
                                                                            prolonged.target.actorData.id,
                                                                            haxe.lang.Runtime.undefined);
                                                                }

                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array<Effect> toRemove = null;
                                                                    int appliedIndex = 0;

                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (applied != group.best && (group.best.infiniteDuration
                                                                                || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                    }

                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect removed = toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(removed);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        // The new effect becomes best; the old best's
                                                        // removal is only reported while its target is
                                                        // alive.
                                                        Effect previousBest = group.best;
                                                        Actor previousTarget = previousBest.target;
                                                        if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                            Dispatcher events = previousBest.owner.owner.battle.events;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                                        haxe.lang.Runtime.undefined,
                                                                        previousBest.target.actorData.id,
                                                                        haxe.lang.Runtime.undefined);
                                                            }
                                                        }

                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array<Effect> toRemove = null;
                                                            int appliedIndex = 0;

                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (applied != group.best && (group.best.infiniteDuration
                                                                        || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array<>();
                                                                    }
                                                                    toRemove.push(applied);
                                                                }
                                                            }

                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect removed = toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                        }

                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                }

                                                // A dropped effect skips recomputation of its type.
                                                if (!added) {
                                                    group = null;
                                                }
                                            }

                                            if (group == null) {
                                                continue;
                                            }

                                            // Recomputes in order: reset the best, append each
                                            // contributing effect of this type, then apply after
                                            // the branch.
                                            group.best.resetEffect();
                                            Array updatedGroups = effects.groups;
                                            int updatedIndex = 0;

                                            while (updatedIndex < updatedGroups.length) {
                                                EffectGroup other = (EffectGroup) updatedGroups.__get(updatedIndex);
                                                updatedIndex++;
                                                if (other.best.type == group.best.type) {
                                                    if (other.best.group >= 0 && other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }

                                                    Array appliedEffects = other.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        applied.appendEffect();
                                                    }
                                                }
                                            }
                                            // best is the group's best after merging;
                                            // best.applyEffect runs once both branches are done.
                                            best = group.best;
                                        } else {
                                            // Non-building branch: the same rules, with the groups
                                            // taken from the actor's own effects.
                                            Effects effects = effectTarget.effects;
                                            Array groups = effects.groups;
                                            EffectGroup group = null;
                                            int groupIndex = 0;

                                            while (groupIndex < groups.length) {
                                                EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                                groupIndex++;
                                                if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                                    group = candidate;
                                                    break;
                                                }
                                            }

                                            if (group == null) {
                                                group = new EffectGroup(effect);
                                                effects.groups.push(group);
                                            } else {
                                                boolean added;
                                                if (group.best.group < 0 || group.best.type == 5) {
                                                    // Such effects stack, one per owner
                                                    Effect sameOwner = null;
                                                    Array appliedEffects = group.appliedEffects;
                                                    int appliedIndex = 0;

                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        if (applied.owner == effect.owner) {
                                                            sameOwner = applied;
                                                            break;
                                                        }
                                                    }

                                                    if (sameOwner != null) {
                                                        sameOwner.durationTicks = effect.durationTicks;
                                                        sameOwner.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = sameOwner.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(sameOwner.id,
                                                                    haxe.lang.Runtime.undefined,
                                                                    sameOwner.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = false;
                                                    } else {
                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                } else if (group.appliedEffects.length == 0) {
                                                    group.best = effect;
                                                    group.appliedEffects.push(effect);
                                                    Dispatcher events = effect.owner.owner.battle.events;
                                                    String typeName = EffectType_Impl_.toString(effect.type);
                                                    if (events._onEffectAdded != null) {
                                                        events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    Dispatcher events1 = effect.owner.owner.battle.events;
                                                    String typeName1 = EffectType_Impl_.toString(effect.type);
                                                    if (events1._onEffectApplied != null) {
                                                        events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                effect.viewType, haxe.lang.Runtime.undefined,
                                                                effect.target.actorData.id,
                                                                haxe.lang.Runtime.undefined);
                                                    }
                                                    added = true;
                                                } else {
                                                    int bestComparisonResult = group.best.compare(effect);
                                                    if (bestComparisonResult >= 0) {
                                                        Effect groupBest = group.best;
                                                        if (!groupBest.infiniteDuration && effect.durationTicks > groupBest.durationTicks
                                                                || effect.infiniteDuration && !groupBest.infiniteDuration) {
                                                            if (bestComparisonResult != 0) {
                                                                Array appliedEffects = group.appliedEffects;
                                                                Array<Effect> toRemove = null;
                                                                boolean valid = true;
                                                                int appliedIndex = 0;

                                                                while (appliedIndex < appliedEffects.length) {
                                                                    Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                    appliedIndex++;
                                                                    if (applied == group.best) {
                                                                        continue;
                                                                    }

                                                                    int comparisonResult = applied.compare(effect);
                                                                    if (comparisonResult > 0) {
                                                                        if (effect.infiniteDuration || applied.durationTicks <= effect.durationTicks
                                                                                && (!applied.infiniteDuration || effect.infiniteDuration)) {
                                                                            continue;
                                                                        }
                                                                    } else if (comparisonResult != 0) {
                                                                        if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                                || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                        continue;
                                                                    } else if (!applied.infiniteDuration && effect.durationTicks > applied.durationTicks
                                                                            || effect.infiniteDuration && !applied.infiniteDuration) {
                                                                        applied.durationTicks = effect.durationTicks;
                                                                        applied.infiniteDuration = effect.infiniteDuration;
                                                                        Dispatcher events = applied.owner.owner.battle.events;
                                                                        if (events._onEffectProlonged != null) {
                                                                            events._onEffectProlonged.__hx_invoke2_o(applied.id,
                                                                                    haxe.lang.Runtime.undefined,
                                                                                    applied.target.actorData.id,
                                                                                    haxe.lang.Runtime.undefined);
                                                                        }
                                                                    }

                                                                    valid = false;
                                                                    break;
                                                                }

                                                                if (valid) {
                                                                    group.appliedEffects.push(effect);
                                                                }

                                                                if (toRemove != null) {
                                                                    int removeIndex = 0;
                                                                    while (removeIndex < toRemove.length) {
                                                                        Effect removed = toRemove.__get(removeIndex);
                                                                        removeIndex++;
                                                                        group.appliedEffects.remove(removed);
                                                                    }
                                                                }
                                                                added = valid;
                                                            } else {
                                                                Effect prolonged = group.best;
                                                                prolonged.durationTicks = effect.durationTicks;
                                                                prolonged.infiniteDuration = effect.infiniteDuration;
                                                                Dispatcher events = prolonged.owner.owner.battle.events;
                                                                if (events._onEffectProlonged != null) {
                                                                    events._onEffectProlonged.__hx_invoke2_o(prolonged.id,
                                                                            haxe.lang.Runtime.undefined,
                                                                            prolonged.target.actorData.id,
                                                                            haxe.lang.Runtime.undefined);
                                                                }

                                                                if (group.best != null) {
                                                                    Array appliedEffects = group.appliedEffects;
                                                                    Array<Effect> toRemove = null;
                                                                    int appliedIndex = 0;

                                                                    while (appliedIndex < appliedEffects.length) {
                                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                        appliedIndex++;
                                                                        if (applied != group.best && (group.best.infiniteDuration
                                                                                || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
                                                                            if (toRemove == null) {
                                                                                toRemove = new Array<>();
                                                                            }
                                                                            toRemove.push(applied);
                                                                        }
                                                                    }

                                                                    if (toRemove != null) {
                                                                        int removeIndex = 0;
                                                                        while (removeIndex < toRemove.length) {
                                                                            Effect removed = toRemove.__get(removeIndex);
                                                                            removeIndex++;
                                                                            group.appliedEffects.remove(removed);
                                                                        }
                                                                    }
                                                                }
                                                                added = false;
                                                            }
                                                        } else {
                                                            added = false;
                                                        }
                                                    } else {
                                                        Effect previousBest = group.best;
                                                        Actor previousTarget = previousBest.target;
                                                        if (previousTarget.life != null && previousTarget.life.hp > 0) {
                                                            Dispatcher events = previousBest.owner.owner.battle.events;
                                                            if (events._onEffectRemoved != null) {
                                                                events._onEffectRemoved.__hx_invoke2_o(previousBest.id,
                                                                        haxe.lang.Runtime.undefined,
                                                                        previousBest.target.actorData.id,
                                                                        haxe.lang.Runtime.undefined);
                                                            }
                                                        }

                                                        group.best = effect;
                                                        if (group.best != null) {
                                                            Array appliedEffects = group.appliedEffects;
                                                            Array<Effect> toRemove = null;
                                                            int appliedIndex = 0;

                                                            while (appliedIndex < appliedEffects.length) {
                                                                Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                                appliedIndex++;
                                                                if (applied != group.best && (group.best.infiniteDuration
                                                                        || !applied.infiniteDuration && group.best.durationTicks >= applied.durationTicks)) {
                                                                    if (toRemove == null) {
                                                                        toRemove = new Array<>();
                                                                    }
                                                                    toRemove.push(applied);
                                                                }
                                                            }

                                                            if (toRemove != null) {
                                                                int removeIndex = 0;
                                                                while (removeIndex < toRemove.length) {
                                                                    Effect removed = toRemove.__get(removeIndex);
                                                                    removeIndex++;
                                                                    group.appliedEffects.remove(removed);
                                                                }
                                                            }
                                                        }

                                                        group.appliedEffects.push(effect);
                                                        Dispatcher events = effect.owner.owner.battle.events;
                                                        String typeName = EffectType_Impl_.toString(effect.type);
                                                        if (events._onEffectAdded != null) {
                                                            events._onEffectAdded.__hx_invoke3_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        Dispatcher events1 = effect.owner.owner.battle.events;
                                                        String typeName1 = EffectType_Impl_.toString(effect.type);
                                                        if (events1._onEffectApplied != null) {
                                                            events1._onEffectApplied.__hx_invoke4_o(effect.id,
                                                                    haxe.lang.Runtime.undefined, 0.0, typeName1,
                                                                    effect.viewType, haxe.lang.Runtime.undefined,
                                                                    effect.target.actorData.id,
                                                                    haxe.lang.Runtime.undefined);
                                                        }
                                                        added = true;
                                                    }
                                                }

                                                if (!added) {
                                                    group = null;
                                                }
                                            }

                                            if (group == null) {
                                                continue;
                                            }

                                            group.best.resetEffect();
                                            Array updatedGroups = effects.groups;
                                            int updatedIndex = 0;

                                            while (updatedIndex < updatedGroups.length) {
                                                EffectGroup other = (EffectGroup) updatedGroups.__get(updatedIndex);
                                                updatedIndex++;
                                                if (other.best.type == group.best.type) {
                                                    if (other.best.group >= 0 && other.best.type != 5) {
                                                        if (other.best != null) {
                                                            other.best.appendEffect();
                                                        }
                                                        continue;
                                                    }

                                                    Array appliedEffects = other.appliedEffects;
                                                    int appliedIndex = 0;
                                                    while (appliedIndex < appliedEffects.length) {
                                                        Effect applied = (Effect) appliedEffects.__get(appliedIndex);
                                                        appliedIndex++;
                                                        applied.appendEffect();
                                                    }
                                                }
                                            }
                                            best = group.best;
                                        }

                                        best.applyEffect();
                                    }
                                }
                            }
                        }
                    }
                }

                // Tick done; nextDelay resets the countdown to dotDelay.
                this.dotCountLeft--;
                nextDelay = this.dotDelay;
            }

            // Written back on both paths: one lower between ticks, or dotDelay right after a tick.
            this.dotDelayLeft = nextDelay;
        }
    }

    // Deals one tick of the trap's damage over time to the caught actors: evasion checks,
    // attack skill modifiers and, if requested, the application of the trap's effects.
    public final void tryDamageAffectedTargets(boolean applyEffect) {

        // Does nothing outside a running round. Unlike tick it can apply target effects, and
        // unlike the tails of targetHitDamage and splashDamage it never restarts a round.
        if (dotCountLeft > 0) {
            // Between ticks only the countdown moves.
            if (dotDelayLeft > 0) {
                dotDelayLeft--;
            } else {

                if (affectedActors == null || affectedActors.length <= 0) {
                    dotCountLeft = 0; // отмена дальнейшей атаки, все враги исчезли
                    return;
                }

                Array<Actor> targets = affectedActors;
                for (int targetIndex = 0; targetIndex < targets.length; targetIndex++) {
                    Actor target = targets.__get(targetIndex);
                    LifeBehavior targetBehavior = target.life;
                    Actor victim = targetBehavior.actor;
                    // Dead or lifeless victims are skipped without a roll.
                    boolean isEvaded = victim.life == null || victim.life.hp <= 0;
                    // checking evasion chance from enemy's crystal
                    if (!isEvaded) {
                        Array crystals = victim.crystals;
                        for (int crystalIndex = 0; crystalIndex < crystals.length; crystalIndex++) {
                            CrystalConfig crystal = (CrystalConfig) crystals.__get(crystalIndex);
                            String crystalEffect = haxe.lang.Runtime.toString(crystal.effect);
                            if (!crystalEffect.equals("evasionChance")) {
                                continue;
                            }
                            // the chance is cached per enemy town hall level
                            int townHallLevel = actor.owner.townHallLevel;
                            if (crystal.lastEnemyTownHalllevel != townHallLevel) {
                                crystal.lastEnemyTownHalllevel = townHallLevel;
                                int nextLevel = crystal.level + 1;
                                int referenceLevel = townHallLevel - 4;
                                // Example: level 9 against town hall 6 (reference 2): 1/(min(6, 8)
                                // + 1) * (min(5, 7) + 1) = 6/7, which times 0.28 is 0.24, stored
                                // as round((0.24 + 0.09) * 10000) = 3300.
                                double levelChance = (crystal.level >= referenceLevel
                                        ? 1.0 / (Math.max(-4.0, Math.min(6.0, nextLevel - referenceLevel)) + 1.0)
                                                * (Math.max(-5.0, Math.min(5.0, crystal.level - referenceLevel)) + 1.0)
                                        : 1.0 / (Math.max(-5.0, Math.min(5.0, referenceLevel - crystal.level)) + 1.0)
                                                / 1.3) * 0.28;
                                crystal.lastCalculatedChance = (int) Math.round((levelChance + crystal.level / 100.0) * 10000.0);
                            }
                            int evasionChance = crystal.lastCalculatedChance;
                            Battle battle = victim.owner.battle;
                            // Example: seed 7041 becomes 922870911 % 10000 = 911, which is not a
                            // multiple of 25 and stays; against a chance of 3300 that roll evades.
                            battle.rndSeed = battle.rndSeed * 131071 % 10000;
                            if (battle.rndSeed % 25 == 0) {
                                battle.rndSeed++;
                            }
                            // An evasion reports the crystal event and ends the scan for this
                            // victim only.
                            if (battle.rndSeed < evasionChance) {
                                Dispatcher events = victim.owner.battle.events;
                                if (events._onCrystalEvent != null) {
                                    events._onCrystalEvent.__hx_invoke2_o(victim.actorData.id, haxe.lang.Runtime.undefined, 0.0, crystal.effect);
                                }
                                isEvaded = true;
                                break;
                            }
                        }
                    }
                    if (!isEvaded) {
                        // Power is rebuilt every tick from the boost rules and then passed through
                        // every alive attack skill in order.
                        int finalAttackPower = BattleBoostMechanics.getFinalAttackPower(actor, targetBehavior.actor);

                        if (actor.skills != null) {       // apply actor's attack skills.
                            Skills skills = actor.skills;
                            Actor skillTarget = targetBehavior.actor;
                            if (skills.attackSkills != null) {
                                Array attackSkills = skills.attackSkills;
                                for (int skillIndex = 0; skillIndex < attackSkills.length; skillIndex++) {
                                    Skill skill = (Skill) attackSkills.__get(skillIndex);
                                    if (skill.isAlive) {
                                        finalAttackPower = skill.onAttack(finalAttackPower, skillTarget);
                                    }
                                }
                            }
                        }
                        // If power is not negative do the damage.
                        if (finalAttackPower >= 0) {
                            // The round's crit, fixed at the restart, doubles the whole power
                            // before the split.
                            if (isCrit) {
                                finalAttackPower *= 2;
                            }
                            // Example: power 45 and dotCount 2 deals round(22.5) = 23 per tick, so
                            // two ticks deal 46.
                            targetBehavior.damage((int) Math.round(finalAttackPower * (1.0 / dotCount)), damageType, actor);

                            // Effects are applied only when the caller asks for them, and only to
                            // victims that took damage this tick.
                            if (applyEffect && targetEffects != null) {
                                Array effectConfigs = targetEffects;
                                for (int configIndex = 0; configIndex < effectConfigs.length; configIndex++) {
                                    EffectConfig effectConfig = (EffectConfig) effectConfigs.__get(configIndex);
                                    Actor sourceActor = actor;
                                    Actor targetActor = targetBehavior.actor;

                                    if (sourceActor == null || targetActor == null) {
                                        continue;
                                    }

                                    Effect effect;
                                    // An effectType outside 1..6 throws and ends the call after
                                    // this victim's damage. The remaining victims are not ticked,
                                    // and dotCountLeft and dotDelayLeft are not updated.
                                    switch (effectConfig.effectType) {
                                        case 1:
                                            effect = new MovementSpeedEffect(sourceActor, targetActor);
                                            break;
                                        case 2:
                                            effect = new AttackSpeedEffect(sourceActor, targetActor);
                                            break;
                                        case 3:
                                            effect = new VisualEffect(sourceActor, targetActor);
                                            break;
                                        case 4:
                                            effect = new InvisibilityEffect(sourceActor, targetActor);
                                            break;
                                        case 5:
                                            effect = new CounterEffect(sourceActor, targetActor);
                                            break;
                                        case 6:
                                            effect = new StunEffect(sourceActor, targetActor);
                                            break;
                                        default:
                                            throw HaxeException.wrap(new NotImplementedException(null,
                                                    new DynamicObject(new String[]{"className", "fileName", "methodName"},
                                                            new Object[]{"nortavo.haxe.battle.configs.effects.EffectConfig", "EffectConfig.hx", "createEffect"},
                                                            new String[]{"lineNumber"}, new double[]{73.0})));
                                    }
                                    effect.configure(effectConfig);

                                    Effects effects;
                                    // A building target is added to its owner's activation list
                                    // and uses its own effect groups; other actors use theirs.
                                    if (haxe.lang.Runtime.valEq(targetActor.actorData.kind, "building")) {
                                        Building building = (Building) targetActor;
                                        Defender player = (Defender) building.owner;

                                        if (player.buildingsToActivate == null) {
                                            player.buildingsToActivate = new Array<>();
                                        }
                                        player.buildingsToActivate.push(building);
                                        effects = building.effects;
                                    } else {
                                        effects = targetActor.effects;
                                    }

                                    // Finds the group whose best shares the new effect's type and
                                    // group number; only the first match is used.
                                    EffectGroup group = null;
                                    Array groups = effects.groups;
                                    for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                                        EffectGroup candidate = (EffectGroup) groups.__get(groupIndex);
                                        if (candidate.best.type == effect.type && candidate.best.group == effect.group) {
                                            group = candidate;
                                            break;
                                        }
                                    }

                                    if (group == null) {
                                        group = new EffectGroup(effect);
                                        effects.groups.push(group);
                                    } else {
                                        // found here means the new effect was stored in the group,
                                        // which triggers the recomputation below.
                                        boolean found;
                                        // effect type 5 is the counter effect
                                        if (group.best.group < 0 || group.best.type == 5) {
                                            // The same owner's entry is refreshed to the new
                                            // duration, even a shorter one, instead of gaining a
                                            // second entry.
                                            boolean prolonged = false;

                                            Array appliedEffects = group.appliedEffects;
                                            for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                                Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                                if (e.owner != effect.owner) {
                                                    continue;
                                                }

                                                e.durationTicks = effect.durationTicks;
                                                e.infiniteDuration = effect.infiniteDuration;

                                                Dispatcher events = e.owner.owner.battle.events;
                                                if (events._onEffectProlonged != null) {
                                                    events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
                                                            e.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                prolonged = true;
                                                break;
                                            }

                                            if (!prolonged) {
                                                group.appliedEffects.push(effect);

                                                Dispatcher events = effect.owner.owner.battle.events;
                                                if (events._onEffectAdded != null) {
                                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                            EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                                if (appliedEvents._onEffectApplied != null) {
                                                    appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                            EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                                                            effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                            }
                                            found = !prolonged;
                                        } else if (group.appliedEffects.length == 0) {
                                            group.best = effect;
                                            group.appliedEffects.push(effect);

                                            Dispatcher events = effect.owner.owner.battle.events;
                                            if (events._onEffectAdded != null) {
                                                events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                        EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }

                                            Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                            if (appliedEvents._onEffectApplied != null) {
                                                appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                        EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                                                        effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                            }
                                            found = true;
                                        } else {
                                            // Zero or positive keeps the current best; negative
                                            // replaces it.
                                            int compare = group.best.compare(effect);
                                            if (compare >= 0) {
                                                Effect best = group.best;
                                                if (!best.infiniteDuration && effect.durationTicks > best.durationTicks || (effect.infiniteDuration && !best.infiniteDuration)) {
                                                    // Nonzero rank with a longer duration: the new
                                                    // effect joins as an extra entry unless another
                                                    // entry blocks or absorbs it.
                                                    if (compare != 0) {
                                                        found = true;
                                                        Array effectsToRemove = null;

                                                        Array appliedEffects = group.appliedEffects;
                                                        for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                                            Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                                            if (e == group.best) {
                                                                continue;
                                                            }

                                                            // If c > 0, the entry blocks unless the new effect
                                                            // lasts at least as long. If c < 0, the entry is
                                                            // queued for removal when the new effect outlasts
                                                            // it. If c == 0, the new effect is merged into that
                                                            // entry.
                                                            int c = e.compare(effect);

                                                            if (c > 0) {
                                                                if (effect.infiniteDuration || e.durationTicks <= effect.durationTicks && (!e.infiniteDuration || effect.infiniteDuration)) {
                                                                    continue;
                                                                }
                                                            } else if (c != 0) {
                                                                if (e.infiniteDuration || effect.durationTicks <= e.durationTicks && (!effect.infiniteDuration || e.infiniteDuration)) {
                                                                    continue;
                                                                }
                                                                if (effectsToRemove == null) {
                                                                    effectsToRemove = new Array<>();
                                                                }
                                                                effectsToRemove.push(e);
                                                                continue;
                                                            } else {
                                                                // продлить существующий
                                                                if (!e.infiniteDuration && effect.durationTicks > e.durationTicks || (effect.infiniteDuration && !e.infiniteDuration)) {
                                                                    e.durationTicks = effect.durationTicks;
                                                                    e.infiniteDuration = effect.infiniteDuration;
                                                                    Dispatcher events = e.owner.owner.battle.events;
                                                                    if (events._onEffectProlonged != null) {
                                                                        events._onEffectProlonged.__hx_invoke2_o(e.id, haxe.lang.Runtime.undefined,
                                                                                e.target.actorData.id, haxe.lang.Runtime.undefined);
                                                                    }
                                                                }
                                                            }
                                                            // Any entry that reaches here, either an equal one
                                                            // or a positive one that outlasts the new effect,
                                                            // keeps the new effect out.
                                                            found = false;
                                                            break;
                                                        }

                                                        if (found) {
                                                            group.appliedEffects.push(effect);
                                                        }

                                                        // Removals happen after the scan, so the list is not
                                                        // changed while it is walked.
                                                        if (effectsToRemove != null) {
                                                            for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                                                                Effect e = (Effect) effectsToRemove.__get(removeIndex);
                                                                group.appliedEffects.remove(e);
                                                            }
                                                        }
                                                    } else {
                                                        // имеет равную силу: происходит только продление таймера
                                                        Effect prolongedBest = group.best;
                                                        prolongedBest.durationTicks = effect.durationTicks;
                                                        prolongedBest.infiniteDuration = effect.infiniteDuration;
                                                        Dispatcher events = prolongedBest.owner.owner.battle.events;
                                                        if (events._onEffectProlonged != null) {
                                                            events._onEffectProlonged.__hx_invoke2_o(prolongedBest.id, haxe.lang.Runtime.undefined,
                                                                    prolongedBest.target.actorData.id, haxe.lang.Runtime.undefined);
                                                        }

                                                        // After the extension, entries the best now outlasts
                                                        // are pruned.
                                                        if (group.best != null) {
                                                            Array effectsToRemove = null;

                                                            Array appliedEffects = group.appliedEffects;
                                                            for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                                                Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                                                if (e == group.best) {
                                                                    continue;
                                                                }

                                                                if (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks) {
                                                                    if (effectsToRemove == null) {
                                                                        effectsToRemove = new Array<>();
                                                                    }
                                                                    effectsToRemove.push(e);
                                                                }
                                                            }

                                                            if (effectsToRemove != null) {
                                                                for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                                                                    Effect e = (Effect) effectsToRemove.__get(removeIndex);
                                                                    group.appliedEffects.remove(e);
                                                                }
                                                            }
                                                        }
                                                        found = false;
                                                    }
                                                } else {
                                                    found = false;
                                                }
                                            } else {
                                                // The new effect becomes best; listeners hear of the
                                                // old best's removal only while its target is alive.
                                                Effect best = group.best;
                                                if (best.target.life != null && best.target.life.hp > 0) {
                                                    Dispatcher events = best.owner.owner.battle.events;
                                                    if (events._onEffectRemoved != null) {
                                                        events._onEffectRemoved.__hx_invoke2_o(best.id, haxe.lang.Runtime.undefined,
                                                                best.target.actorData.id, haxe.lang.Runtime.undefined);
                                                    }
                                                }
                                                group.best = effect;

                                                if (group.best != null) {
                                                    Array effectsToRemove = null;

                                                    Array appliedEffects = group.appliedEffects;
                                                    for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                                        Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                                        if (e == group.best) {
                                                            continue;
                                                        }

                                                        // Prune rule: an infinite best removes every other
                                                        // entry, and a finite best removes finite entries
                                                        // that do not last longer than it.
                                                        if (group.best.infiniteDuration || !e.infiniteDuration && group.best.durationTicks >= e.durationTicks) {
                                                            if (effectsToRemove == null) {
                                                                effectsToRemove = new Array<>();
                                                            }
                                                            effectsToRemove.push(e);
                                                        }
                                                    }

                                                    if (effectsToRemove != null) {
                                                        for (int removeIndex = 0; removeIndex < effectsToRemove.length; removeIndex++) {
                                                            Effect e = (Effect) effectsToRemove.__get(removeIndex);
                                                            group.appliedEffects.remove(e);
                                                        }
                                                    }
                                                }

                                                group.appliedEffects.push(effect);

                                                Dispatcher events = effect.owner.owner.battle.events;
                                                if (events._onEffectAdded != null) {
                                                    events._onEffectAdded.__hx_invoke3_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                            EffectType_Impl_.toString(effect.type), effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }

                                                Dispatcher appliedEvents = effect.owner.owner.battle.events;
                                                if (appliedEvents._onEffectApplied != null) {
                                                    appliedEvents._onEffectApplied.__hx_invoke4_o(effect.id, haxe.lang.Runtime.undefined, 0.0,
                                                            EffectType_Impl_.toString(effect.type), effect.viewType, haxe.lang.Runtime.undefined,
                                                            effect.target.actorData.id, haxe.lang.Runtime.undefined);
                                                }
                                                found = true;
                                            }
                                        }

                                        // Dropped or merged effects skip the recomputation.
                                        if (!found) {
                                            group = null;
                                        }
                                    }

                                    if (group == null) {
                                        continue;
                                    }

                                    // Recomputes this type in order: reset the best, append each
                                    // contributing effect, then apply the best.
                                    group.best.resetEffect();
                                    Array allGroups = effects.groups;
                                    for (int groupIndex = 0; groupIndex < allGroups.length; groupIndex++) {
                                        EffectGroup g = (EffectGroup) allGroups.__get(groupIndex);
                                        if (g.best.type == group.best.type) {
                                            // Ungrouped and type 5 groups contribute every entry;
                                            // numbered groups contribute only their best.
                                            if (g.best.group < 0 || g.best.type == 5) {
                                                Array appliedEffects = g.appliedEffects;
                                                for (int appliedIndex = 0; appliedIndex < appliedEffects.length; appliedIndex++) {
                                                    Effect e = (Effect) appliedEffects.__get(appliedIndex);
                                                    e.appendEffect();
                                                }
                                            } else {
                                                if (g.best != null) {
                                                    g.best.appendEffect();
                                                }
                                            }
                                        }
                                    }
                                    group.best.applyEffect();
                                }
                            }
                        }
                    }
                }
                // сколько осталось тиков нанести урон
                dotCountLeft--;
                // сколько осталось тиков между нанесением урона
                dotDelayLeft = dotDelay;
            }
        }
    }
}
